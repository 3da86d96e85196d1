/*
 * Sets up the application process at startup: file locations, logging, image caches, analytics,
 * the source configuration read from resources, and the framework factories, then starts the
 * network service. Static fields hold process-wide configuration (mode, source type and id, video
 * type, player choice) that is set once in onCreate. The static mode value selects analytics keys
 * and settings, turns logging on or off, and decides whether the source type is checked.
 * onCreate's order matters, because logging reads the log directory from the file hierarchy set up
 * just before it. closeApplication stops the network service before the base class closes.
 */
package com.eltevel.doubao;

import android.content.Intent;
import android.os.Environment;

import com.flurry.android.FlurryAgent;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.application.FileHierachySpec;
import com.eltevel.android.fw.compatibility.HttpCacheV14_4_0;
import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.android.fw.model.ITudouSchedule;
import com.eltevel.android.fw.model.TudouScheduleFacotry;
import com.eltevel.android.fw.model.ambassador.AmbassadorFactory;
import com.eltevel.android.fw.model.ambassador.IAmbassador;
import com.eltevel.android.fw.model.ambassador.impl.DefaultAmbassador;
import com.eltevel.android.fw.model.task.TaskFactory;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.Scheduler;
import com.eltevel.doubao.model.task.DBTaskFactory;
import com.eltevel.doubao.network.NetWorkService;
import com.eltevel.doubao.util.CPUFeature;
import com.eltevel.doubao.util.LruImageCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;

public class DouBaoApplication extends App {

    public static final int MODE_RELEASE = 1;

    public static final int MODE_DEBUG = 2;

    public static final int MODE_TEST = 3;

    public static final int MODE_MONKEY = 4;

    /**
     * Starts as release; initFlurry, initLog and parseAppType all branch on this value.
     */
    protected static int sMode = MODE_RELEASE;

    public static final String PKG_NAME = "com.eltevel.doubao";

    public static final String PKG_ID = "";

    private static final String TAG = DouBaoApplication.class.getSimpleName();

    /**
     * Overwritten in onCreate with the app-name string resource.
     */
    public static String SOURCE_NAME = "";

    private static final String ROOT_LOG_TAG = "doubao";

    public static final String SOURCE_TYPE_ALBUM = "album";

    public static final String SOURCE_TYPE_PLAYLIST = "playlist";

    public static final String SOURCE_TYPE_SUPER_ALBUM = "superalbum";

    public static final String SOURCE_TYPE_SUPER_PLAYLIST = "superplaylist";

    public static boolean USE_SELF_PLAYER;

    /**
     * Replaced in parseAppType by the conf_source_type resource, so this default only holds before
     * onCreate.
     */
    public static String SOURCE_TYPE = SOURCE_TYPE_SUPER_ALBUM;

    public static String SOURCE_ID;

    public static final int VIDEO_TYPE_TV = 1;

    public static final int VIDEO_TYPE_ENT = 2;

    public static final int VIDEO_TYPE_UGC = 3;

    /**
     * Starts at -1, which matches none of the VIDEO_TYPE constants.
     */
    public static int VIDEO_TYPE = -1;

    protected FileHierachySpec mSpec;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before initLog, which reads the log directory from mSpec; mSpec is only
        // assigned inside initFileHierachy.
        initFileHierachy();
        initLog();
        SOURCE_NAME = getString(R.string.conf_app_name);
        // Both caches get the same byte size, and getLruSize is computed and logged again on each
        // call.
        LruImageCache.getInstance(getLruSize());
        ImageWorkWrapper.getInstance(this, getLruSize(), R.drawable.video_thumbnail_play);
        initFlurry();
        parseAppType();
        initScheduleFactory();
        initAmbassadorFactory();
        initTaskFactory();
        initPref();
        startService(new Intent(getApplicationContext(), NetWorkService.class));
        // True only when the CPU check returns exactly 1; any other value selects false.
        USE_SELF_PLAYER = new CPUFeature().getNeonSupported() == 1;
    }

    protected void initFlurry() {

        // In release mode a package name other than PKG_NAME switches to the alternate key. A mode
        // outside the four constants throws below, which aborts onCreate.
        if (sMode == MODE_RELEASE) {
            FlurryUtil.KEY = "YOUR_FLURRY_RELEASE_KEY";

            if (!PKG_NAME.equals(getPackageName())) {
                FlurryUtil.KEY = "YOUR_FLURRY_ALT_PACKAGE_KEY";
            }
        } else if (sMode == MODE_TEST) {
            FlurryUtil.KEY = "YOUR_FLURRY_TEST_KEY";
        } else if (sMode == MODE_DEBUG || sMode == MODE_MONKEY) {
            FlurryUtil.KEY = "YOUR_FLURRY_DEBUG_KEY";
        } else {
            throw new IllegalStateException("invalid mode: " + sMode);
        }

        /* Set Location Setting */
        FlurryAgent.setReportLocation(true);

        // Only release mode sets the 120000 ms (two minute) session threshold, disables Flurry
        // logging, forces HTTPS and captures uncaught exceptions; other modes leave these
        // untouched.
        if (sMode == MODE_RELEASE) {
            FlurryUtil.SESSION_CONTINUS_THRESHOLD = 120000L;
            FlurryAgent.setLogEnabled(false);
            FlurryAgent.setUseHttps(true);
            FlurryAgent.setCaptureUncaughtExceptions(true);
        }
    }

    private void parseAppType() {
        SOURCE_TYPE = getString(R.string.conf_source_type);
        SOURCE_ID = getString(R.string.conf_source_id);

        // Checked only outside release mode: playlist, superalbum and album pass, and anything
        // else, superplaylist included, throws. In release mode any resource string is kept as is.
        if (!isReleaseMode()
                && (!SOURCE_TYPE_PLAYLIST.equals(SOURCE_TYPE)
                && !SOURCE_TYPE_SUPER_ALBUM.equals(SOURCE_TYPE)
                && !SOURCE_TYPE_ALBUM.equals(SOURCE_TYPE)))
            throw new IllegalArgumentException("unKnown source type: "
                    + SOURCE_TYPE);

        TudouLog.d(TAG, "sourcType: " + SOURCE_TYPE + "\tsourceId: "
                + SOURCE_ID);
    }

    private void debugVMProperty() {
        TudouLog.d(TAG, "Property: " + System.getProperties());
    }

    @SuppressWarnings("unused")
    private void initHttpCache() {
        // 10 * 1024 * 1024 = 10485760 bytes.
        long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
        HttpCacheV14_4_0.enableHttpResponseCache(getCacheDir(), httpCacheSize);
    }

    @SuppressWarnings("unused")
    private void NPE() {
        String str = null;
        if (str.length() > 0) {
            ;
        }
    }

    protected void initPref() {

    }

    protected void initThreadHandler() {
        // Replaces the process-wide default handler, so each thread without its own handler ends
        // up here.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                TudouLog.e(TAG, "UncaughtException", ex);

                File errorLogFile = new File(FileHierachySpec.getInstance().getExtLogDirPath() + "/crash.txt");
                PrintStream ps = null;
                try {

                    // An existing crash.txt is deleted and recreated, so the file only ever holds
                    // the most recent crash trace.
                    if (!errorLogFile.exists()) {
                        errorLogFile.createNewFile();
                    } else {
                        errorLogFile.delete();
                        errorLogFile.createNewFile();
                    }
                    ps = new PrintStream(errorLogFile);
                } catch (FileNotFoundException e1) {
                    TudouLog.e(TAG, "FileNotFoundException", e1);
                } catch (IOException e2) {
                    TudouLog.e(TAG, "IOException", e2);
                }

                // If creating or opening the file failed, ps stays null and the trace is only
                // logged; the process is killed either way.
                if (ps != null) {
                    ex.printStackTrace(ps);
                }

                TudouLog.d(TAG, "kill myself");

                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    @Override
    public String getLogTag() {
        return ROOT_LOG_TAG;
    }

    protected void initTaskFactory() {
        TaskFactory.getInstance().setFactory(new DBTaskFactory());
    }

    protected void initAmbassadorFactory() {
        // Every policy gets a fresh DefaultAmbassador; the policy argument is not consulted.
        AmbassadorFactory.getInstance().setFactory(
                new AmbassadorFactory.IAmbassadorFactory() {

                    @Override
                    public IAmbassador createAmbassador(AmbassadorFactory.Policy policy) {
                        return new DefaultAmbassador();
                    }
                });
    }

    protected void initScheduleFactory() {
        // create delegates to Scheduler.getInstance rather than constructing a scheduler itself.
        TudouScheduleFacotry.getInstance().setTudouScheduleFactory(
                new TudouScheduleFacotry.ITudouScheduleFactory() {

                    @Override
                    public ITudouSchedule create() {
                        return Scheduler.getInstance();
                    }
                });
    }

    protected int getLruSize() {
        // A tenth of the configured minimum memory, in MiB, is truncated to whole MiB before
        // scaling to bytes: 64 gives 6.4, then 6, then 6291456 bytes, and any value below 10
        // yields 0.
        int minMemory = getResources().getInteger(R.integer.lib_app_memory);
        TudouLog.i(TAG, "app minimum memroy: " + minMemory + "M");
        //预留10%的内存, 1Mb为单位
        int cacheSize = 1024 * 1024 * (int) (minMemory * 0.1f);
        TudouLog.i(TAG, "app cache size: " + cacheSize);
        return cacheSize;
    }

    protected void initFileHierachy() {
        // The external root sits under the external storage directory, while the image cache goes
        // under the app's internal cache directory.
        String extDir = Environment.getExternalStorageDirectory() + "/tudou/android/doubao";

        mSpec = FileHierachySpec.getInstance();
        mSpec.setExtDirPath(extDir);
        mSpec.setExtCacheDirPath(getCacheDir().toString() + "/image");
    }

    protected void initLog() {
        // Outside release mode logging is enabled, written to file under mSpec's log directory
        // with the base name log, and tagged with the root tag; release mode only switches logging
        // off.
        if (!isReleaseMode()) {
            TudouLog.setLog(true);
            TudouLog.setLog2File(true);
            TudouLog.setRootTag(ROOT_LOG_TAG);
            TudouLog.init(mSpec.getExtLogDirPath(), "log");
            TudouLog.i(TAG, "Hi, world.");
        } else {
            TudouLog.setLog(false);
        }
    }

    @Override
    public final boolean isReleaseMode() {
        return sMode == MODE_RELEASE;
    }

    @Override
    public final boolean isMonkeyMode() {
        return sMode == MODE_MONKEY;
    }

    @Override
    public void closeApplication() {
        // Stops the service started in onCreate before the base class closes; in release mode the
        // final log line is suppressed because initLog turned logging off.
        stopService(new Intent(getApplicationContext(), NetWorkService.class));
        super.closeApplication();
        TudouLog.e(TAG, "bye bye, world.");
    }

}
