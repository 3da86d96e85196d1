/*
 * Stand-in for the analytics SDK, which is not to be had here: each call is only written to
 * android.util.Log under the tag FlurryAgent, nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void setReportLocation(boolean report) {
        Log.i(TAG, "setReportLocation " + report);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static void setUseHttps(boolean useHttps) {
        Log.i(TAG, "setUseHttps " + useHttps);
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        Log.i(TAG, "setCaptureUncaughtExceptions " + capture);
    }

    /**
     * Only writes a log line with the class name and key, whereas the Flurry SDK starts an
     * analytics session for that context and reports it.
     */
    public static void onStartSession(Context context, String key) {
        Log.i(TAG, "onStartSession " + context.getClass().getSimpleName() + " " + key);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession " + context.getClass().getSimpleName());
    }

    public static void onPageView() {
        Log.i(TAG, "onPageView");
    }

    public static void logEvent(String event) {
        Log.i(TAG, "logEvent " + event);
    }

    public static void logEvent(String event, Map<String, String> parameters) {
        Log.i(TAG, "logEvent " + event + " " + parameters);
    }

    public static void logEvent(String event, Map<String, String> parameters, boolean timed) {
        Log.i(TAG, "logEvent " + event + " " + parameters + (timed ? " timed" : ""));
    }

    public static void endTimedEvent(String event) {
        Log.i(TAG, "endTimedEvent " + event);
    }
}
