/*
 * Robolectric tests of the photo screen. It must open at the index_position extra, or at 0 without
 * it, and show each page's photo, title and caption. The captions menu item must hide the captions
 * of every loaded page, keep them hidden through recreation, and apply to pages made later. Pages
 * are read from the fragments the pager adapter gives for a position.
 */
package com.mivorio.dev730033.app810888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

    /**
     * Builds the activity with the intent, sets it up, and waits until the loaded pages have their
     * photos.
     */
    static ActivityController<Gallery155545_Content> open(Intent intent) throws InterruptedException {
        ActivityController<Gallery155545_Content> controller = Robolectric.buildActivity(Gallery155545_Content.class, intent).setup();
        Screens.idleUntilPhotosLoaded(controller.get().getWindow().getDecorView());
        return controller;
    }

    /**
     * Gives the view of the fragment the adapter holds for that position.
     */
    private static View page(Gallery155545_Content activity, int position) {
        return ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.pager, position)).getView();
    }

    private static int captionVisibility(Gallery155545_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensAtTheGivenPhotoWithItsTitleAndCaption() throws Exception {
        // The third photo must be titled Blue with the caption A blue photo, and its caption
        // starts visible.
        Gallery155545_Content activity = open(new Intent().putExtra("index_position", 2)).get();

        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A blue photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, captionVisibility(activity, 2));
    }

    @Test
    public void withoutAPositionItOpensAtTheFirstPhoto() throws Exception {
        assertEquals(0, open(new Intent()).get().pager.getCurrentItem());
    }

    @Test
    public void captionsItemHidesTheCaptionsOfEveryLoadedPageAcrossRecreationAndSwipes() throws Exception {
        ActivityController<Gallery155545_Content> controller = open(new Intent().putExtra("index_position", 2));
        Menu menu = shadowOf(controller.get()).getOptionsMenu();
        // The options menu must hold the wallpaper item and a share item with an icon.
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share).getIcon());

        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // After the toggle, pages 1 to 3, the current page and one on each side, must all have
        // their captions hidden.
        for (int position = 1; position <= 3; position++) {
            assertEquals(View.GONE, captionVisibility(controller.get(), position));
        }

        // Recreation rebuilds the pages from their arguments, where setCaptionsShown stored the
        // state, so the captions stay hidden.
        controller.recreate();
        Gallery155545_Content activity = controller.get();
        Screens.idleUntilPhotosLoaded(activity.getWindow().getDecorView());
        for (int position = 1; position <= 3; position++) {
            assertEquals(View.GONE, captionVisibility(activity, position));
        }

        // Moving to page 4 brings in page 5, whose view must be made with its caption already
        // hidden.
        activity.pager.setCurrentItem(4);
        Screens.idleUntilPhotosLoaded(activity.getWindow().getDecorView());
        assertEquals(View.GONE, captionVisibility(activity, 5));

        // A second click shows the captions again.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(activity, 3));
    }

    @Test
    public void theDetailStyleIsThePinnedOne() {
        // The activity is built without setup, so only the getDetailStyle override is checked: the
        // pinned style, not the base's unpinned one.
        Gallery155545_Content activity = Robolectric.buildActivity(Gallery155545_Content.class).get();

        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getDetailStyle());
    }
}
