package com.eltevel.android.fw.model.cache;

import android.graphics.Bitmap;

/**
 * A fetched picture and the digest of its URL.
 */
public class ImageResEntity {
    private final String mUrlDigest;
    private final Bitmap mBitmap;

    public ImageResEntity(String urlDigest, Bitmap bitmap) {
        mUrlDigest = urlDigest;
        mBitmap = bitmap;
    }

    public String getUrlDigest() {
        return mUrlDigest;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
