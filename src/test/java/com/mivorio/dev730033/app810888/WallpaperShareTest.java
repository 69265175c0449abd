/*
 * Checks the wallpaper and share actions of the photo screen and the thumbnail index in
 * Robolectric. It compares exported or served bytes with the packaged assets and inspects the
 * chooser intents the app starts. Each test opens its screen, triggers a menu action and then
 * drains the started-activity queue. Permission grants and denials are driven through the shadows.
 * The photo at a position follows from the assertions: 0 is red.jpg, 2 is blue.jpg and 3 is
 * yellow.jpg.
 */
package com.mivorio.dev730033.app810888;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {

    /**
     * Relative asset path of the photos; the share test expects the same path after the provider
     * authority.
     */
    private static final String FOLDER = "Gallery155545/gallery_810888_730033_155545/";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the whole packaged asset so exported files and provider streams can be compared with
     * it byte for byte.
     */
    private byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(FOLDER + name)) {
            return in.readAllBytes();
        }
    }

    /**
     * Exports land in a folder under the public Pictures directory; a first export is
     * wallpaper.jpg and a second is wallpaper1.jpg.
     */
    private static File exported(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Angry Bird Wallpaper"), name);
    }

    /** The chooser that was started last, and the intent that it offers. */
    private Intent offered(String chooserAction) {
        // Pops one intent off the application's started-activity queue, so each call consumes one
        // started chooser and calls must match starts in order.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(chooserAction, offered.getAction());
        return offered;
    }

    /**
     * The "index_position" extra selects which photo the content screen opens.
     */
    private static Gallery155545_Content photoScreen(int position) throws Exception {
        return PhotoScreenTest.open(new Intent().putExtra("index_position", position)).get();
    }

    /** Long-presses the thumbnail at the position and picks the menu item. */
    private static Gallery155545 pickOnThumbnail(int position, int item) throws Exception {
        // setup() runs the lifecycle up to resume; idling until photos load gives the RecyclerView
        // children, so getChildAt finds the thumbnail.
        Gallery155545 index = Robolectric.buildActivity(Gallery155545.class).setup().get();
        Screens.idleUntilPhotosLoaded(index.getWindow().getDecorView());
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position).performLongClick();
        // The long-press opens a platform AlertDialog whose list rows are the actions; item 0 is
        // the one these tests use to set a wallpaper.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, item, item);
        return index;
    }

    @Test
    public void setAsWallpaperExportsThePhotoAndOffersItsMediaStoreUri() throws Exception {
        // Granting up front lets the action export at once instead of requesting the permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        shadowOf(photoScreen(2)).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(asset("blue.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        Intent attach = offered(Intent.ACTION_ATTACH_DATA);
        // The attach intent carries a MediaStore images URI for the exported copy, not a file
        // path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // a second export, from a thumbnail, is numbered
        pickOnThumbnail(0, 0);
        assertArrayEquals(asset("red.jpg"), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
        offered(Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void withoutPermissionATapAsksForItADenialDoesNothingAndAGrantSetsThatPhoto() throws Exception {
        // No permission is granted here, so picking the item requests it with request code 2.
        Gallery155545 index = pickOnThumbnail(3, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Drains the permission dialog's start so the later null check sees only what the denial
        // started.
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog

        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(exported("wallpaper.jpg").exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("yellow.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
    }

    @Test
    public void theRationaleDialogsOkAsksForThePermission() throws Exception {
        Gallery155545_Content activity = photoScreen(1);
        // With the rationale flag set, the screen shows an explanation dialog before any request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The rationale uses the support-library AlertDialog, unlike the platform dialog on the
        // index screen.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the button click before checking for the request.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void whenNoAppTakesThePhotoItGoesToWallpaperManagerAndTheChangeIsConfirmedOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent no installed app resolves fails, which
        // sends the photo to WallpaperManager instead.
        shadowOf(app).checkActivities(true);
        Gallery155545_Content activity = photoScreen(1);

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts but exactly one toast, so the confirmation is shown once per set.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheProviderUriThatServesThePhoto() throws Exception {
        shadowOf(photoScreen(3)).clickMenuItem(R.id.share);

        Uri stream = offered(Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider authority followed by the asset path, here yellow.jpg for
        // position 3.
        assertEquals("content://com.mivorio.dev730033.app810888.provider.FileAssetProvider/" + FOLDER + "yellow.jpg",
                stream.toString());
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset("yellow.jpg"), in.readAllBytes());
        }
        // The content resolver reports image/jpeg for the .jpg asset.
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
    }
}
