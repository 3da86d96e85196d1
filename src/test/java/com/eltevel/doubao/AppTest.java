/*
 * Robolectric tests of application start-up. One checks that the started app has loaded its source
 * settings and analytics constants, registered the shared scheduler with the task framework and
 * started NetWorkService. The other builds a debug app whose source type is unrecognised and
 * expects onCreate to throw IllegalArgumentException naming that type.
 */
package com.eltevel.doubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.eltevel.android.fw.model.TudouScheduleFacotry;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.Scheduler;
import com.eltevel.doubao.network.NetWorkService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class AppTest extends AppTestBase {

    /** A debug build whose source type is one the app does not know. */
    static class UnknownSourceApp extends DebugApp {
        @Override
        public Resources getResources() {
            final Resources res = super.getResources();
            return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                @Override
                public CharSequence getText(int id) {
                    // Only conf_source_type is replaced; every other text resource comes from the
                    // real resources, so the rest of start-up sees normal configuration.
                    return id == R.string.conf_source_type ? "superplaylist" : res.getText(id);
                }
            };
        }
    }

    @Test
    public void startSetsUpTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("superalbum", DouBaoApplication.SOURCE_TYPE);
        assertEquals("1001", DouBaoApplication.SOURCE_ID);
        assertEquals("doubao", DouBaoApplication.SOURCE_NAME);
        assertEquals("YOUR_FLURRY_RELEASE_KEY", FlurryUtil.KEY);
        assertEquals(120000L, FlurryUtil.SESSION_CONTINUS_THRESHOLD);
        // Checks that the schedule factory hands out the app's Scheduler singleton itself, not
        // another instance.
        assertSame(Scheduler.getInstance(), TudouScheduleFacotry.getInstance().create());
        assertEquals(NetWorkService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void unknownSourceTypeStopsStartOutsideRelease() {
        UnknownSourceApp app = new UnknownSourceApp();
        // An Application built with new has no base context; calling the framework's hidden attach
        // by reflection gives it the test application's context before onCreate, as Android would.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class,
                        RuntimeEnvironment.getApplication().getBaseContext()));
        try {
            app.onCreate();
            fail("started with an unknown source type");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("superplaylist"));
        }
    }
}
