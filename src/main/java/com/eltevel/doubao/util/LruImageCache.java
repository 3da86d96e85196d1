package com.eltevel.doubao.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by the digest of their URL, the least recently used dropped beyond the byte size given
 * by the first call.
 */
public class LruImageCache {

    private static LruImageCache sInstance;

    private final LruCache<String, Bitmap> mCache;

    private LruImageCache(int bytes) {
        mCache = new LruCache<String, Bitmap>(bytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized LruImageCache getInstance(int bytes) {
        if (sInstance == null) {
            sInstance = new LruImageCache(bytes);
        }
        return sInstance;
    }

    public void putImage(String digest, Bitmap bitmap) {
        mCache.put(digest, bitmap);
    }

    public Bitmap getImage(String digest) {
        return digest == null ? null : mCache.get(digest);
    }
}
