package com.mivorio.dev730033.app810888;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a photo that ImageLoader has loaded on the view that asked for it.
 */
public class ImageLoadCallback {

    private final ImageView view;
    private final String assetPath;

    public ImageLoadCallback(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    /**
     * Runs on the main thread. Clearing the tag marks the view as no longer waiting, which Screens
     * in the tests relies on.
     */
    void onImageLoaded(BitmapDrawable drawable) {
        // A view that has been recycled for another photo carries that photo's path as its tag, and
        // keeps what it has.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
