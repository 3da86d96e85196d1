/*
 * Loads pictures from URLs into image views through one shared instance. A view first gets the
 * default resource and a tag holding its URL. A cache hit is shown at once. A miss is downloaded
 * on a single worker thread, cached, and posted back to the main thread, where it is shown only if
 * the view's tag still holds that URL.
 */
package com.eltevel.android.fw.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.eltevel.android.fw.util.TudouLog;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from URLs in image views: the default image first, then the picture from the
 * memory cache or, fetched on a worker thread, from the network.
 */
public class ImageWorkWrapper {

    private static final String TAG = ImageWorkWrapper.class.getSimpleName();

    private static ImageWorkWrapper sInstance;

    /**
     * Measured in bytes through sizeOf, so lruBytes limits bitmap memory rather than entry count.
     */
    private final LruCache<String, Bitmap> mCache;
    private final int mDefaultResId;
    /**
     * One thread, so downloads run one after another in the order they were asked for.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private ImageWorkWrapper(int lruBytes, int defaultResId) {
        mCache = new LruCache<String, Bitmap>(lruBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // For example, a 100x100 ARGB_8888 bitmap counts as 40000 bytes.
                return value.getByteCount();
            }
        };
        mDefaultResId = defaultResId;
    }

    /**
     * The first call makes the instance; later calls return it and ignore their arguments.
     */
    public static synchronized ImageWorkWrapper getInstance(Context context, int lruBytes, int defaultResId) {
        if (sInstance == null) {
            sInstance = new ImageWorkWrapper(lruBytes, defaultResId);
        }
        return sInstance;
    }

    public void loadImage(final String url, final ImageView imageView) {
        // The tag is replaced first, so a pending load for this view's previous URL is ignored
        // when it finishes.
        imageView.setTag(url);
        imageView.setImageResource(mDefaultResId);
        // A null URL leaves the default image in place.
        if (url == null) {
            return;
        }
        Bitmap cached = mCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread. A null result means nothing is cached and the default
                // image stays.
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                // LruCache synchronizes its own access, so this put on the worker can overlap gets
                // on the main thread.
                mCache.put(url, bitmap);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        // the view may have been reused for another picture meanwhile
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null when the stream cannot be opened or read, or when BitmapFactory cannot decode
     * it.
     */
    private Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            TudouLog.e(TAG, "image not loaded: " + url, e);
            return null;
        }
    }
}
