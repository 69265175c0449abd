/*
 * Robolectric tests of the index screen's grid and of ImageLoader. Every photo gets a square
 * thumbnail, a tap starts the photo screen at that index, and a long press offers wallpaper and
 * sharing through the asset provider. A late callback leaves a reused view alone, the cache
 * answers a second request at once, and decoding shrinks a photo to the recorded texture limits.
 * Photos are decoded on another thread, so each screen test waits with
 * Screens.idleUntilPhotosLoaded before reading views.
 */
package com.mivorio.dev730033.app810888;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

    /**
     * A photo from the assets; the texture test expects it to be 160 x 120.
     */
    private static final String RED = "Gallery155545/gallery_810888_730033_155545/red.jpg";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up the index activity, then waits until no thumbnail still carries a path
     * tag.
     */
    private static RecyclerView startGrid() throws InterruptedException {
        Gallery155545 activity = Robolectric.buildActivity(Gallery155545.class).setup().get();
        Screens.idleUntilPhotosLoaded(activity.getWindow().getDecorView());
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    @Test
    public void gridShowsASquareThumbnailForEveryPhotoWithSpacing() throws Exception {
        RecyclerView grid = startGrid();

        // One grid child per entry of the photo file array must be laid out, each showing a
        // decoded bitmap in a square.
        assertEquals(context.getResources().getStringArray(R.array.Gallery155545_photo_files).length, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        }
        // Neighbouring cells are one full spacing apart, because GridSpacingDecoration puts half
        // of it on each side of every cell: 2 + 2 gives 4.
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
    }

    @Test
    public void tapOpensThePhotoScreenAtThatPhoto() throws Exception {
        RecyclerView grid = startGrid();

        // Tapping the third cell must start Gallery155545_Content with index_position 2.
        grid.getChildAt(2).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Gallery155545_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOffersWallpaperAndShareOfThatPhoto() throws Exception {
        RecyclerView grid = startGrid();

        // Long-pressing the second cell opens a dialog of two items, wallpaper first and share
        // second.
        grid.getChildAt(1).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, items.getCount());
        assertEquals(context.getString(R.string.photo_context_menu_wallpaper), items.getItemAtPosition(0).toString());
        assertEquals(context.getString(R.string.photo_context_menu_share), items.getItemAtPosition(1).toString());

        // Choosing share starts a chooser. Its wrapped ACTION_SEND intent must stream the second
        // photo as the provider's authority followed by the asset path.
        items.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.mivorio.dev730033.app810888.provider.FileAssetProvider/"
                + "Gallery155545/gallery_810888_730033_155545/green.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aLateCallbackLeavesAViewThatNowWaitsForAnotherPhoto() {
        // The tag names another photo, as on a reused view, so a late result for RED must neither
        // set the drawable nor clear the tag.
        ImageView view = new ImageView(context);
        view.setTag("another photo");

        new ImageLoadCallback(view, RED).onImageLoaded(new BitmapDrawable(context.getResources(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));

        assertNull(view.getDrawable());
        assertEquals("another photo", view.getTag());
    }

    @Test
    public void aLoadedPhotoComesBackFromTheCacheAtOnce() throws Exception {
        ImageLoader loader = ImageLoader.getInstance(context);
        ImageView view = new ImageView(context);
        view.setTag(RED);

        // The first request misses the cache and returns null. After the decode, the same request
        // returns the cached drawable, the very one the callback set on the view.
        assertNull(loader.loadDrawable(RED, new ImageLoadCallback(view, RED)));
        Screens.idleUntilPhotosLoaded(view);

        assertSame(view.getDrawable(), loader.loadDrawable(RED, new ImageLoadCallback(view, RED)));
    }

    @Test
    public void thePhotoLayoutRecordsTheTextureLimitsAndPhotosAreDecodedWithinThem() throws Exception {
        // A canvas reporting hardware acceleration and a 50 x 100 bitmap limit, for
        // MaxTextureSizeLinearLayout to record in TextureLimits when it draws.
        Canvas hardwareCanvas = new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 50;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 100;
            }
        };
        try {
            new MaxTextureSizeLinearLayout(context, null).onDraw(hardwareCanvas);
            ImageView view = new ImageView(context);
            view.setTag(RED);
            ImageLoader.getInstance(context).loadDrawable(RED, new ImageLoadCallback(view, RED));
            Screens.idleUntilPhotosLoaded(view);

            // 160 x 120 halved until the width fits 50
            Bitmap photo = ((BitmapDrawable) view.getDrawable()).getBitmap();
            // Sample size 2 leaves a width of 80, still over 50; size 4 gives 40 x 30, within 50 x
            // 100.
            assertEquals(40, photo.getWidth());
            assertEquals(30, photo.getHeight());
        } finally {
            // The limits are static, so they are reset for the tests that follow, even when an
            // assertion fails.
            TextureLimits.maxWidth = 0;
            TextureLimits.maxHeight = 0;
        }
    }
}
