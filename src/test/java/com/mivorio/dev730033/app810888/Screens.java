package com.mivorio.dev730033.app810888;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * What the tests and StartApp read off a screen.
 */
final class Screens {

    /**
     * Runs the main looper until no image view waits for its photo, which ImageLoader decodes on
     * another thread: a waiting view carries the photo's path as its tag.
     */
    static void idleUntilPhotosLoaded(View root) throws InterruptedException {
        // Up to 200 rounds of 10 ms, about two seconds, before it fails.
        for (int i = 0; i < 200; i++) {
            // Runs the posted callbacks that set decoded photos and clear their tags.
            shadowOf(Looper.getMainLooper()).idle();
            if (!waiting(root)) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("photos not loaded");
    }

    private static boolean waiting(View view) {
        // Any String tag on an image view counts as waiting.
        if (view instanceof ImageView && view.getTag() instanceof String) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (waiting(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The texts of the shown text views, in the order of the view tree.
     */
    static void shownTexts(View view, List<String> texts) {
        // A view that is not shown hides its whole subtree, so its children are skipped too.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                shownTexts(group.getChildAt(i), texts);
            }
        }
    }
}
