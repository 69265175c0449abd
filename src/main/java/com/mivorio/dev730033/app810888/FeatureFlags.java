package com.mivorio.dev730033.app810888;

/**
 * The app's own feature switches.
 */
public final class FeatureFlags {

    /**
     * Always false here, so setting a wallpaper is never disabled.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
