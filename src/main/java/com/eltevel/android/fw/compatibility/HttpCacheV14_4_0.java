/*
 * Turns on the platform HTTP response cache, which HttpURLConnection requests then use. Failure is
 * logged and the app runs on without a cache.
 */
package com.eltevel.android.fw.compatibility;

import android.net.http.HttpResponseCache;

import com.eltevel.android.fw.util.TudouLog;

import java.io.File;
import java.io.IOException;

public class HttpCacheV14_4_0 {

    private static final String TAG = HttpCacheV14_4_0.class.getSimpleName();

    public static void enableHttpResponseCache(File cacheDir, long size) {
        try {
            // The cache lives in an "http" subdirectory of cacheDir, and size is its limit in
            // bytes.
            HttpResponseCache.install(new File(cacheDir, "http"), size);
        } catch (IOException e) {
            TudouLog.e(TAG, "HTTP response cache installation failed", e);
        }
    }
}
