/*
 * Decodes photos from the assets on AsyncTask's shared thread pool, shrinking each by powers of
 * two to the limits in TextureLimits. The results go into a memory cache sized to an eighth of the
 * heap the VM may grow to. loadDrawable either answers from the cache at once or schedules a
 * decode; the decoded photo is cached and then posted to the main thread for the
 * ImageLoadCallback. getInstance keeps one loader per application context.
 */
package com.mivorio.dev730033.app810888;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the app's photos from its assets off the main thread, and keeps them in a memory cache.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final Context context;
    /**
     * Results are posted through this handler so that views are only touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The cache limit is in bytes, because sizeOf gives each bitmap's byte count; for example, a
     * 64 MB heap allows about 8 MB of decoded photos before the least recently used are dropped.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String assetPath, BitmapDrawable drawable) {
            return drawable.getBitmap().getByteCount();
        }
    };

    private ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * The loader of the context's application: one per app.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the loader, and its cache with it.
        if (instance == null || instance.context != app) {
            instance = new ImageLoader(app);
        }
        return instance;
    }

    /**
     * Returns the cached photo, or null after starting a load that hands the photo to the callback
     * on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                // A failed decode posts nothing, so the callback never runs and the view keeps its
                // path tag.
                if (drawable != null) {
                    cache.put(assetPath, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(drawable);
                        }
                    });
                }
            }
        });
        return null;
    }

    /**
     * Halves the photo until it fits within the texture limits that are known.
     */
    private BitmapDrawable decode(String assetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the photo's size into options and builds no bitmap.
            options.inJustDecodeBounds = true;
            decode(assetPath, options);
            int sampleSize = 1;
            // A limit of 0 (unknown) is skipped. Example with maxWidth 50 and a 160 x 120 photo:
            // 160 > 50 gives 2, 160 > 100 gives 4, and 160 ≤ 200 stops at 4.
            while ((TextureLimits.maxWidth > 0 && options.outWidth > TextureLimits.maxWidth * sampleSize)
                    || (TextureLimits.maxHeight > 0 && options.outHeight > TextureLimits.maxHeight * sampleSize)) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = decode(assetPath, options);
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(String assetPath, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
