package com.mivorio.dev730033.app810888;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's own switches for setting a wallpaper, and the system's wallpaper picker.
 */
public final class WallpaperUtil {

    /**
     * Whether the ATTACH_DATA chooser is used even where the asset could go to WallpaperManager
     * directly.
     */
    public static boolean isChooserForced() {
        // Always false here, so the asset goes to WallpaperManager wherever that is possible.
        return false;
    }

    /**
     * Whether the system's wallpaper picker is offered when no app takes the photo. Otherwise the
     * photo goes to WallpaperManager directly.
     */
    public static boolean canShowPicker() {
        return false;
    }

    public static void showPicker(Activity activity) {
        // Opens the system's picker for choosing a wallpaper.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
