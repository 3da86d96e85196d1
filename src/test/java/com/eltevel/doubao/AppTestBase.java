package com.eltevel.doubao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.task.ITask;
import com.eltevel.android.fw.model.task.TaskFactory;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.task.DBTaskFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import catalog.CatalogServer;

/**
 * Runs each test with the catalog stand-in, an empty watch history and the codes of the requests
 * the app makes recorded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected HttpServer mServer;
    protected final List<Integer> mRequests = new ArrayList<Integer>();

    /** The application in debug mode, for the jobs offered outside release mode. */
    public static class DebugApp extends DouBaoApplication {
        @Override
        public void onCreate() {
            sMode = MODE_DEBUG;
            super.onCreate();
        }
    }

    @Before
    public void startCatalog() throws Exception {
        mServer = CatalogServer.start();
        ProviderImpl.getInstance(RuntimeEnvironment.getApplication()).clearWatchedVideos();
        TaskFactory.getInstance().setFactory(new TaskFactory.ITaskFactory() {
            final DBTaskFactory mTasks = new DBTaskFactory();

            @Override
            public ITask createTask(IRequest req) {
                mRequests.add(req.getCode());
                return mTasks.createTask(req);
            }
        });
    }

    @After
    public void stopCatalog() {
        mServer.stop(0);
        DouBaoApplication.sMode = DouBaoApplication.MODE_RELEASE;
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        if (!Launcher.waitFor(condition)) {
            throw new AssertionError("timed out");
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Delivers a connectivity change to the registered receivers with the page as their context,
     * as Android does for a receiver that a page registered (Robolectric passes its base context).
     */
    protected static void connectivityChanged(Activity page) {
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.getContext() == page.getBaseContext()) {
                receiver.getBroadcastReceiver().onReceive(page, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
        idle();
    }

    /** What the analytics stand-in was told. */
    protected static List<String> analytics() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
