package com.eltevel.doubao.flurry;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics key and settings of this build, and the events it reports.
 */
public class FlurryUtil {

    public static String KEY = "";

    public static long SESSION_CONTINUS_THRESHOLD = 10000L;

    /** Each key that initFlurry may pick, to the kind of build it reports for. */
    public static final Map<String, String> sKeyMap = new HashMap<String, String>();

    static {
        sKeyMap.put("YOUR_FLURRY_RELEASE_KEY", "release");
        sKeyMap.put("YOUR_FLURRY_ALT_PACKAGE_KEY", "release, other package");
        sKeyMap.put("YOUR_FLURRY_TEST_KEY", "test");
        sKeyMap.put("YOUR_FLURRY_DEBUG_KEY", "debug");
    }

    public static void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    public static void logEvent(String event, Map<String, String> parameters) {
        FlurryAgent.logEvent(event, parameters);
    }

    public static void logEvent(String event, Map<String, String> parameters, boolean timed) {
        FlurryAgent.logEvent(event, parameters, timed);
    }

    public static void endTimedEvent(String event) {
        FlurryAgent.endTimedEvent(event);
    }

    public static void onPageView() {
        FlurryAgent.onPageView();
    }
}
