/*
 * Shows the gallery's photos, stored as app assets, in a swipeable pager, and lets the user toggle
 * captions, share a photo or set it as wallpaper. The adapter builds one PhotoViewerFragment for
 * each entry in the photo-file string array. It keeps weak references to loaded fragments so that
 * changes to the shared captionsShown flag can be pushed to pages already on screen. Setting a
 * wallpaper first asks for storage permission, then copies the asset into the public Pictures
 * folder, finds or inserts its MediaStore row and offers an ATTACH_DATA chooser, with
 * WallpaperManager as the fallback. A WALLPAPER_CHANGED receiver, registered in onCreate and
 * unregistered in onDestroy, confirms a direct set through wallpaperSetPending.
 */
package com.mivorio.dev730033.app810888;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own pager listener so that scrolling and selecting pages can refresh caption
 * visibility on the fragments involved.
 */
public class Gallery155545_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * A broadcast receiver for the WALLPAPER_CHANGED system intent. Confirms a wallpaper that was set directly with the WallpaperManager apis.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is raised only just before a direct WallpaperManager.setStream call, so
            // changes made through the chooser or by other apps show no toast here.
            if (wallpaperSetPending) {
                // user accepted the wallpaper
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so that a later unrelated wallpaper change does not repeat the toast.
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter destroys and recreates fragments as pages leave and enter range,
     * so the live fragments are tracked separately in fragmentRefs for caption updates.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        ////////////////////////////
        // members

        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        ////////////////////////////
        // construction

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        ////////////////////////////
        // overrides

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The base class removes the fragment first. Then the tracked reference for this
            // position is cleared, but the map entry stays, so later lookups get a null referent
            // rather than a missing key.
            super.destroyItem(container, position, object);

            // remove from map
            WeakReference fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count comes from the file-name array alone; getItem indexes the titles and
            // captions arrays with the same position, so they must be at least as long.
            return Gallery155545_Content.this.getResources().getStringArray(R.array.Gallery155545_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;

            // Arrays are read fresh on each call rather than cached, so the three arrays always
            // come from the current resources.
            Resources resources = Gallery155545_Content.this.getResources();
            if (resources != null) {
                final String[] file_names = resources.getStringArray(R.array.Gallery155545_photo_files);
                final String[] titles = resources.getStringArray(R.array.Gallery155545_photo_titles);
                final String[] captions = resources.getStringArray(R.array.Gallery155545_photo_captions);
                if (file_names != null && titles != null && captions != null) {
                    // The asset path is the gallery folder plus the file name, the same form
                    // getPhotoPath builds. The current caption state and the shared image loader
                    // are passed in, so a newly created page matches the last toggle.
                    fragment = PhotoViewerFragment.newInstance("Gallery155545" + "/gallery_810888_730033_155545" + "/" + file_names[position],
                            titles[position], captions[position], Gallery155545_Content.this.captionsShown,
                            Gallery155545_Content.this.imageLoader);
                }
            }

            // Null is returned when resources or any of the three arrays is missing.
            return fragment;
        }

        /**
         * Called by the framework when the fragment is created. we keep a weak reference to the fragment for later use.
         */
        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            // The base class returns the fragment already attached for this position if there is
            // one, and otherwise creates one through getItem. Either way, the tracked reference
            // below is refreshed.
            Object objectFragment = super.instantiateItem(container, position);

            if (objectFragment != null) {
                // The cast holds because getItem only ever creates PhotoViewerFragment instances.
                PhotoViewerFragment fragment = (PhotoViewerFragment) objectFragment;

                // save a weak reference so we can manipulate views
                WeakReference fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                // Replaces any older reference, so each position maps to at most one fragment.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return objectFragment;
        }

    }

    /**
     * Bundle key under which captionsShown is saved and restored.
     */
    private static final String INSTANCE_STATE_CAPTION_STATE = "CaptionState";
    /**
     * Intent extra that names the page to open first; onCreate reads it only when
     * useIntentPosition is set.
     */
    private static final String INTENT_EXTRA_INDEX_POSITION = "index_position";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * resume setting the wallpaper.
     */
    static final int WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST_SET_AS_WALLPAPER = 2;

    // context menu group ids
    static final int MENU_GROUP_SET_AS_WALLPAPER = 1;
    /**
     * Context-menu items are all added with item id 0, so onContextItemSelected dispatches on
     * these group ids.
     */
    static final int MENU_GROUP_CAPTIONS = 2;
    static final int MENU_GROUP_SHARE = 3;

    /**
     * Static, so every instance of this activity shares one interstitial helper.
     */
    private static InterstitialHelper adHelper = new InterstitialHelper();
    /**
     * Read by the rationale dialog's click listener. It is set at the start of every
     * requestWritePermissionAndSet call, so the later request carries the wallpaper code.
     */
    private int storagePermissionRequestCode;

    ////////////////////////////
    // methods

    private Uri copyAssetToPictures(int index, boolean is_wallpaper) {
        // get file name
        final String assetPath = getPhotoPath(index);
        String assetName = null;
        String assetExtension = null;

        File dstFile = null;
        // An empty path means the index had no file, and the method returns null.
        if (assetPath != "") {

            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // The last path segment is the bare file name, e.g. "photo.png" from
                // ".../photo.png".
                final String asset = assetUri.getLastPathSegment();
                String defaultName = "image";
                String dstPath = null;

                // Takes the extension from the last dot to the end, e.g. ".png"; both branches
                // below set assetExtension again.
                assetExtension = (String) asset.subSequence(asset.lastIndexOf("."), asset.length());
                // A wallpaper copy is always named "wallpaper" plus the asset's extension, e.g.
                // wallpaper.png. Any other copy passes the full asset name as the base name, and
                // uniqueFilePath appends ext to it.
                if (is_wallpaper) {
                    defaultName = "wallpaper";
                    // if we can't work out the real name, assume jpg
                    String ext = ".jpg";
                    if (asset != null && !"".equals(asset)) {
                        ext = asset.substring(asset.lastIndexOf("."));
                    }
                    assetName = defaultName;
                    assetExtension = ext;
                } else {
                    String file_name = asset;
                    // if we can't work out the real name, assume jpg
                    String ext = ".jpg";
                    if (file_name == null || "".equals(file_name)) {
                        file_name = defaultName;
                    } else {
                        ext = file_name.substring(file_name.lastIndexOf("."));
                    }
                    assetName = file_name;
                    assetExtension = ext;
                }
                File dstDir;
                // From FROYO on, the public Pictures directory comes from the platform API; older
                // versions build the same path from the external storage root. Both add the same
                // fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dstDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
                            + "Angry Bird Wallpaper");
                } else {
                    dstDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator
                            + "Angry Bird Wallpaper");
                }

                // If the folder cannot be created, opening the destination file below fails with
                // an IOException, and the method returns null.
                if (!dstDir.exists()) {
                    dstDir.mkdirs();
                }
                dstPath = dstDir != null ? dstDir.getAbsolutePath() : null;
                if (dstPath != null) {
                    dstPath = uniqueFilePath(dstPath, assetName, assetExtension);
                }
                Uri dstUri = null;
                if (dstPath != null) {
                    dstUri = Uri.parse(dstPath);
                    if (dstUri != null) {
                        dstFile = new File(dstUri.getPath());
                    }
                }
                if (dstFile != null) {
                    try {
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);

                        // Copy failures are rethrown by copyAssetToFile and caught below, so a
                        // partial copy returns null rather than a URI.
                        copyAssetToFile(assetFd, dstFile);

                        // scan file so it's added to the image gallery
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri);
                        // The scanner broadcast lets the copy appear in gallery apps and get a
                        // MediaStore row, which setAsWallpaper then looks up by path.
                        sendBroadcast(scanIntent);

                        return dstUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return dstUri;
            }
        }

        return null;
    }

    private static String uniqueFilePath(String path, String name, String ext) {
        String fileName = name + ext;
        File f = new File(path, fileName);
        int i = 0;
        while (f.exists()) {
            fileName = name + String.valueOf(++i) + ext;
            f = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    ///////////////////////////////
    // helpers

    private void updateFragmentAt(int index, boolean show_captions, boolean animate) {

        // Out-of-range indexes are ignored, which lets onPageScrolled pass currentIndex + 1 on the
        // last page.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            // instantiateItem returns the fragment already attached for the index if there is one,
            // and also refreshes its entry in fragmentRefs.
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionsShown(show_captions, animate);
            }
        }
    }

    /**
     * Streams the asset into the destination in 8 KB chunks until read returns -1 at end of
     * stream.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd_src, File file_dst) throws IOException {
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(fd_src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file_dst));

            byte[] buf = new byte[8192];
            while (true) {
                int len = in.read(buf);
                if (len == -1) {
                    break;
                }
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so that copyAssetToPictures sees the failure and returns
            // null.
            throw e;
        } finally {
            try {
                // Input is closed before output. Closing the BufferedOutputStream flushes its
                // remaining bytes, so a write failure at that point is also rethrown.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Intent createShareIntent(int shareIndex) {
        Intent shareIntent = null;
        // With sharing off, or when the index has no file, the method returns null.
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            final String assetPath = getPhotoPath(shareIndex);
            if (assetPath != "") {
                // The content URI uses the app's FileAssetProvider authority followed by the asset
                // path, so the receiving app reads the asset through that provider and no copy is
                // made.
                final Uri uri = Uri.parse("content://com.mivorio.dev730033.app810888" + ".provider.FileAssetProvider/" + assetPath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                shareIntent = null;
            }
        }

        // The send intent is wrapped in a chooser titled with the share_using string.
        if (shareIntent != null) {
            // return a chooser so the user can pick the app to share with
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return null;
    }

    private String getPhotoPath(int index) {
        final String[] photo_files = getResources().getStringArray(R.array.Gallery155545_photo_files);

        String assetPath = "";

        // Out-of-range indexes and empty entries give the empty string, which each caller in this
        // class tests before using the path.
        if (index >= 0 && index < photo_files.length && !"".equals(photo_files[index])) {
            assetPath = ("Gallery155545" + "/gallery_810888_730033_155545" + "/" + photo_files[index]);
        }

        return assetPath;
    }

    /**
     * Page change callback; nothing to do here.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Page scroll callback; refreshes the current page and the one after it.
     */
    @Override
    public final void onPageScrolled(int currentIndex, float offset, int offsetPixels) {
        // During a drag, the page at currentIndex and the page entering after it are both visible,
        // so both get the current caption state without animation.
        updateFragmentAt(currentIndex, captionsShown, false);
        updateFragmentAt(currentIndex + 1, captionsShown, false);
    }

    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // The chooser route runs on GINGERBREAD and later, or when WallpaperUtil forces it.
            // Otherwise the asset stream is handed straight to WallpaperManager in the else
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperUtil.isChooserForced()) {
                // get path of current photo
                final String currentAssetPath = getPhotoPath(index);

                // do nothing if there's no path to use
                if (currentAssetPath != "") {
                    // copy to the public Pictures folder so the media
                    // scanner picks it up
                    Uri fileUri = copyAssetToPictures(index, wallpaperEnabled);
                    // copyAssetToPictures returns null when the copy fails.
                    if (fileUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    final File file = new File(fileUri.getPath());
                    final String filePath = file.getAbsolutePath();

                    // get content uri via file path
                    Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        Images.Media._ID
                    }, Images.Media.DATA + "=? ", new String[] {
                        filePath
                    }, null);
                    Uri uri = null;
                    // A matching row gives a content URI built from its _ID, e.g.
                    // .../images/media/42. If the scanner has not indexed the copy yet, a new row
                    // holding only the path is inserted instead.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
                        uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(Images.Media.DATA, filePath);
                            uri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // The cursor is closed on both branches, after any insert.
                    if (cursor != null) {
                        cursor.close();
                    }

                    // Without a content URI, nothing happens and no toast is shown.
                    if (uri != null) {
                        // Launch intent to prompt set wallpaper
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        // set the mimeType extra too
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let whichever app the user picks open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app start in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // fall back on setting the wallpaper directly
                            if (WallpaperUtil.canShowPicker()) {
                                // When no app handles ATTACH_DATA, the system wallpaper picker is
                                // shown if WallpaperUtil allows it; otherwise the asset is set
                                // directly.
                                WallpaperUtil.showPicker(this);
                            } else {
                                try {
                                    try {
                                        // set as the flag, before
                                        // we set it
                                        wallpaperSetPending = true;
                                        // The flag is raised first so that the WALLPAPER_CHANGED
                                        // broadcast that follows setStream makes the receiver show
                                        // its success toast.
                                        InputStream is = getResources().getAssets().open(currentAssetPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(is);
                                        is.close();
                                    } catch (IOException e1) {
                                        // there was an error
                                        // rollback the change to the
                                        // global flag
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                } catch (NullPointerException npe) {
                                    // nothing more to do
                                }
                            }
                        }
                    }
                }
            } else {
                // The direct route for older versions needs no copy or MediaStore row; it streams
                // the asset itself.
                final String currentAssetPath = getPhotoPath(index);
                if (currentAssetPath != "") {
                    try {
                        // set as the flag, before we set it
                        wallpaperSetPending = true;
                        InputStream is = getResources().getAssets().open(currentAssetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(is);
                        is.close();
                    } catch (IOException e) {
                        // there was an error
                        // rollback the change to the global flag
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void requestWritePermissionAndSet() {
        // Stored before any branch so that the rationale dialog's listener requests with the same
        // code that onRequestPermissionsResult handles.
        storagePermissionRequestCode = WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST_SET_AS_WALLPAPER;
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If the permission is already granted, the current page is set at once and no request is
        // made.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog uses one listener for both buttons. Only the positive button
            // re-requests the permission; cancel closes the dialog and nothing else happens.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE : {
                                // The result arrives in onRequestPermissionsResult, which sets the
                                // current page as wallpaper if the permission was granted.
                                ActivityCompat.requestPermissions(Gallery155545_Content.this, new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, storagePermissionRequestCode);

                                break;
                            }
                        }
                    }
                };

                // Show an expanation to the user *asynchronously* -- don't
                // block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST_SET_AS_WALLPAPER);
            }
        } else {
            // Permission has already been granted, do the task
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    protected final boolean isAdEnabled() {
        return true;
    }

    @Override
    public final void onPageSelected(int index) {
        pager.e = null;

        // Applies the current caption state to the newly selected page without animation.
        updateFragmentAt(index, captionsShown, false);
    }

    @Override
    public final String[] getClassNames() {
        // Class names come from a shared resource array, not from this gallery.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    ///////////////////////////////
    // implements

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery155545_activity_title);
    }

    @Override
    protected final boolean showInterstitial() {
        // Delegates to the shared static helper; the return value tells the base class whether an
        // interstitial was shown.
        return adHelper.show(this, "none");
    }

    @Override
    protected final void setupLayout() {
        // The photo_main layout must contain the pager and contentAdLayout views that onCreate and
        // loadAds look up.
        setContentView(R.layout.photo_main);
    }

    /**
     * Gets the detail overrides style, switching the unpinned variants to their pinned counterparts.
     */
    @Override
    protected final int getDetailStyle() {
        // For example, UnpinnedNoImage becomes PinnedNoImage, and UnpinnedWithBackgroundImage
        // becomes PinnedWithBackgroundImage.
        int style = super.getDetailStyle();

        // if the default style was loaded, update it
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            style = R.style.DetailOverrides_PinnedNoImage;
        } else {
            // any other style stays unchanged.
        }

        return style;
    }

    @Override
    public final void loadAds() {
        super.loadAds();

        // Banner ads load into the same container that onCreate fills.
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, layout, AdSettings.Placement.CONTENT);
    }

    ///////////////////////////////
    // private methods

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // handle menu option selection and display
        final int groupId = item.getGroupId();
        // Every context-menu action applies to the page currently shown.
        final int currentItemIndex = pager.getCurrentItem();

        // make sure it's safe to process it
        if (currentItemIndex != -1) {
            switch (groupId) {
                case MENU_GROUP_SET_AS_WALLPAPER : {
                    if (wallpaperEnabled) {
                        requestWritePermissionAndSet();
                    }
                    // The event is consumed even when wallpapers are disabled, so it never reaches
                    // the superclass.
                    return true;
                }
                case MENU_GROUP_SHARE : {
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(currentItemIndex);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                }
                case MENU_GROUP_CAPTIONS : {
                    // The caption group is consumed with no action; captions are toggled from the
                    // options menu.
                    return true;
                }
            }
        }

        // Other groups, or an index of -1, go to the base activity.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any findViewById so the pager and ad container exist.
        initLayout();

        // pull the caption state from the instance state
        captionsShown = captionsEnabled;

        if (savedInstanceState != null) {
            // A saved value overrides the captionsEnabled default; a missing key reads as true.
            captionsShown = savedInstanceState.getBoolean(INSTANCE_STATE_CAPTION_STATE, true);
        }

        // One shared loader instance, which the adapter passes to every fragment it creates.
        imageLoader = ImageLoader.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registration here is paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperChangedReceiver, filter);

        // setup the pager adapter
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // The layout's pager view must be a PhotoViewPager for this cast.
        pager = (PhotoViewPager) findViewById(R.id.pager);

        // page margin of 16dp
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // 16 dp is converted to pixels for the current density, e.g. 32 px at density 2.0.
        pager.setPageMargin(pageMargin);

        pager.setAdapter(pagerAdapter);
        // Page callbacks come back to this activity's onPageScrolled and onPageSelected.
        pager.setOnPageChangeListener(this);

        if (useIntentPosition) {
            int startPosition = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                startPosition = bundle.getInt(INTENT_EXTRA_INDEX_POSITION, -1);
            }
            // -1 means the extra was absent, and the pager stays on its default first page.
            if (startPosition != -1) {
                // jump without smooth scrolling
                pager.setCurrentItem(startPosition, false);
            }
        }

        // The banner is also loaded here, separately from loadAds.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, view, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Item ids are all 0; onContextItemSelected tells items apart by these group ids.
            menu.add(MENU_GROUP_SET_AS_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(MENU_GROUP_SHARE, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Items for disabled features are removed from the inflated menu.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        // now we can modify it
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        MenuItem item = null;

        // place share icon on the action bar
        if (shareEnabled) {
            // The share item is added in code, not inflated, and only when sharing is enabled.
            item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        }

        if (item != null) {
            // Pinned to the action bar with a share icon.
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }

        // The base class adds its own items and decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    /**
     * Called when an options item is selected. This is called when an item in options menu is selected and will handle whichever item the user has
     * selected accordingly
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        switch (itemId) {
            case R.id.set_as_wallpaper : {
                // This item is present only when wallpaperEnabled, because onCreateOptionsMenu
                // removes it otherwise.
                requestWritePermissionAndSet();
                return true;
            }
            case R.id.share : {
                // The share item exists only when shareEnabled, as added in onCreateOptionsMenu.
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            }
            case R.id.captions : {
                // toggle caption state
                captionsShown = !captionsShown;

                // update the current screen right away
                final int currentIndex = pager.getCurrentItem();
                // Only the visible page animates its caption change.
                updateFragmentAt(currentIndex, captionsShown, true);

                // update the other loaded pages without animating them
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment loadedFragment = null;
                    // Only pages loaded at least once have entries; cleared or collected
                    // references give null and are skipped.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        loadedFragment = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) loadedFragment;
                    // The current page was already updated above, so it is skipped here.
                    if (i != currentIndex && fragment != null) {
                        fragment.setCaptionsShown(captionsShown, false);
                    }
                }

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Reached after either request path in requestWritePermissionAndSet; the page set is
            // whichever one is current when the result arrives.
            case WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST_SET_AS_WALLPAPER : {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, write the file.
                    setAsWallpaper(pager.getCurrentItem());
                }

                break;
            }
            default : {
                // Other request codes are left to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and true default as onCreate.
            captionsShown = savedInstanceState.getBoolean(INSTANCE_STATE_CAPTION_STATE, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // caption state
        if (outState != null) {
            // Saved so the toggled caption state survives activity recreation.
            outState.putBoolean(INSTANCE_STATE_CAPTION_STATE, captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Created in onCreate; its fragmentRefs are read when captions are toggled.
     */
    PhotoPagerAdapter pagerAdapter;
    /**
     * Found in onCreate. Its current item selects the page for every wallpaper and share action.
     */
    PhotoViewPager pager;

    int pendingIndex = -1;

    /**
     * An overriding flag to control whether intental index position extra will be processed. Default: true
     */
    private boolean useIntentPosition = true;

    /**
     * An overriding flag to control whether wallpaper set option in context menu will be enabled.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    /**
     * An overriding flag to control whether share option in context menu will be enabled. Default: true
     */
    private boolean shareEnabled = true;

    /**
     * An overriding flag to control whether caption option in options menu will be enabled. Default: true
     */
    private boolean captionsEnabled = true;

    // Private members

    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Shared between setAsWallpaper, which raises it before a direct set, and the receiver, which
     * clears it after confirming.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Starts from captionsEnabled; onCreate sets it again and may replace it with the saved value.
     */
    private boolean captionsShown = captionsEnabled;

    /**
     * Set in onCreate and handed to each new PhotoViewerFragment.
     */
    private ImageLoader imageLoader = null;
}
