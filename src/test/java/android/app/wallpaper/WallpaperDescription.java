package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this class of Android 16 in its members, and
 * the Android 15 that the tests run on lacks it: without it, WallpaperManager cannot be loaded.
 */
public final class WallpaperDescription {
}
