/*
 * Robolectric tests of the albums entry page. Each test builds AlbumsActivity through startAlbums,
 * which waits for the three albums from the catalog server, then drives menus, keys, connectivity
 * changes or the lifecycle. The tests then check the started intents, dialogs, recorded requests
 * and analytics lines, which they read through the AppTestBase helpers (mRequests, analytics(),
 * nextStarted(), idle(), connectivityChanged()).
 */
package com.eltevel.doubao.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltevel.android.fw.activity.LogActivity;
import com.eltevel.doubao.AppTestBase;
import com.eltevel.doubao.Launcher;
import com.eltevel.doubao.R;
import com.eltevel.doubao.network.NetWorkService;
import com.eltevel.doubao.ui.AlbumsComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

public class AlbumsActivityTest extends AppTestBase {

    /**
     * Builds and sets up the page with the given intent (null in most tests). It then polls until
     * the list holds exactly three albums, so later checks see a loaded page.
     */
    private AlbumsActivity startAlbums(Intent intent) throws Exception {
        final AlbumsActivity page = Robolectric.buildActivity(AlbumsActivity.class, intent).setup().get();
        final AlbumsComponent albums = page.findViewById(R.id.albums);
        waitFor(() -> albums.getCount() == 3);
        return page;
    }

    @Test
    public void entryPageListsTheSuperAlbumsAlbums() throws Exception {
        // The two extras set the source name that the title bar shows and ask for the launch-end
        // event that is counted at the end of this test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumsActivity.class)
                .putExtra("sourceName", "豆包").putExtra("com.eltevel.doubao.EXTRA_LOG_LAUNCH", true);
        AlbumsActivity page = startAlbums(intent);
        AlbumsComponent albums = page.findViewById(R.id.albums);

        assertEquals("豆包", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        assertEquals("江南小镇", albums.getItemAtPosition(0).toString());
        // Startup leaves one recorded request, and the refresh below must add exactly one more.
        assertEquals(asList(2), mRequests);

        // refresh asks again and lists the answer; the launch end is logged once
        ((ArrayAdapter<?>) albums.getAdapter()).clear();
        // The adapter was just emptied, so the wait below can only pass once the refreshed answer
        // has been listed again.
        shadowOf(page).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> albums.getCount() == 3);
        assertEquals(asList(2, 2), mRequests);
        // frequency is used rather than contains, so a second APP_LAUNCH_END caused by the refresh
        // would fail here.
        assertEquals(1, Collections.frequency(analytics(), "logEvent APP_LAUNCH_END"));
    }

    @Test
    public void connectivityChangeAsksOnceOrWarnsWithoutNetwork() throws Exception {
        AlbumsActivity page = startAlbums(null);
        Context app = RuntimeEnvironment.getApplication();

        // With the default network still active, a connectivity change adds no request to the one
        // from startup and shows no dialog.
        connectivityChanged(page);
        assertEquals(asList(2), mRequests);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A null active network info makes the page see no connection, so the next change must
        // bring up the no-network dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        connectivityChanged(page);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dia_no_network_message), shadowOf(dialog).getMessage().toString());

        // quit closes the app
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() lets the work posted by the click run before finishing and the service stop are
        // checked.
        idle();
        assertTrue(page.isFinishing());
        // Quitting also stops NetWorkService, and getNextStoppedService gives the intent of the
        // stop request Robolectric recorded.
        assertEquals(NetWorkService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void releaseMenuOffersFeedbackAndQuit() throws Exception {
        AlbumsActivity page = startAlbums(null);
        // RoboMenu is an in-memory menu, so calling onCreateOptionsMenu and onPrepareOptionsMenu
        // directly shows which items the default application gets: three, without logcat or about.
        Menu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        page.onPrepareOptionsMenu(menu);
        assertEquals(3, menu.size());
        assertNull(menu.findItem(R.id.logcat));
        assertNull(menu.findItem(R.id.about));

        shadowOf(page).clickMenuItem(R.id.feedback);
        // Feedback starts an intent whose data is the feedback address.
        assertEquals("http://feedback.example/app", nextStarted().getDataString());

        shadowOf(page).clickMenuItem(R.id.quit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Negative keeps the page open and positive then finishes it. An idle() follows each click
        // so that its effects have settled before the check.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(page.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(page.isFinishing());
    }

    /**
     * Under DebugApp the menu gains the logcat and about items, giving five instead of three.
     */
    @Test
    @Config(application = DebugApp.class)
    public void debugMenuOpensLogAndAboutPages() throws Exception {
        AlbumsActivity page = startAlbums(null);
        Menu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        page.onPrepareOptionsMenu(menu);
        assertEquals(5, menu.size());
        assertEquals("logcat", menu.findItem(R.id.logcat).getTitle());

        shadowOf(page).clickMenuItem(R.id.logcat);
        Intent log = nextStarted();
        assertEquals(LogActivity.class.getName(), log.getComponent().getClassName());
        // The log page is built from the very intent the menu started, and its screen text must
        // contain the application's log line.
        LogActivity logPage = Robolectric.buildActivity(LogActivity.class, log).setup().get();
        assertTrue(Launcher.screen(logPage.getWindow().getDecorView()).contains("DouBaoApplication: Hi, world."));

        // Selecting about through onOptionsItemSelected directly must start AboutActivity.
        page.onOptionsItemSelected(menu.findItem(R.id.about));
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backKeyGoesHome() throws Exception {
        AlbumsActivity page = startAlbums(null);
        // Back is consumed (true) and sends the user to the home screen without finishing the
        // page, and the exit is logged.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(page.isFinishing());
        assertTrue(analytics().contains("logEvent BACK_KEY_EXIT"));
    }

    @Test
    public void infoKeyOpensAboutPage() throws Exception {
        AlbumsActivity page = startAlbums(null);
        page.onKeyDown(KeyEvent.KEYCODE_INFO, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_INFO));
        Intent about = nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity aboutPage = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        String text = ((TextView) aboutPage.findViewById(R.id.about)).getText().toString();
        // The about text runs from package data through source and channel to the key and its
        // type. The key is shown by its tail only: YOUR_FLURRY_RELEASE_KEY loses YOUR_ and gets
        // the prefix ..., hence ...FLURRY_RELEASE_KEY. The text is passed as the message so that a
        // failing check prints it.
        assertTrue(text, text.startsWith("packageName: com.eltevel.doubao\nversionName: 1.0\nversionCode: 1\n"));
        assertTrue(text, text.contains("\nsourceType:superalbum\nsourceId:1001\nchannel: dev\n"));
        assertTrue(text, text.endsWith("\nkey: ...FLURRY_RELEASE_KEY\nkeyType: release"));
        // The about page starts its own analytics session with the release key.
        assertTrue(analytics().containsAll(asList("onStartSession AboutActivity YOUR_FLURRY_RELEASE_KEY", "onPageView")));
    }

    @Test
    public void pagesReportSessionsViewsAndEnvironmentAfterTheGap() throws Exception {
        // as in a new process: no page has paused yet
        ReflectionHelpers.setStaticField(PageActivity.class, "sLastPauseTime", 0L);
        // With sLastPauseTime at 0, the page counts as coming after the gap. Besides the session,
        // the page view and the timed OPEN_ACTIVITY event, it must therefore report KEY_ENV and
        // CPU_INFO exactly once each.
        ActivityController<AlbumsActivity> albums = Robolectric.buildActivity(AlbumsActivity.class).setup();
        List<String> calls = analytics();
        assertTrue(calls.contains("onStartSession AlbumsActivity YOUR_FLURRY_RELEASE_KEY"));
        assertTrue(calls.contains("onPageView"));
        assertTrue(calls.contains("logEvent OPEN_ACTIVITY {KEY_ACTIVITY_TAG=AlbumsActivity, KEY_RES_CONF=default} timed"));
        assertEquals(1, count(calls, "logEvent KEY_ENV "));
        assertEquals(1, count(calls, "logEvent CPU_INFO "));

        // Pausing and stopping must end the timed event and the session.
        albums.pause().stop();
        assertTrue(analytics().containsAll(asList("endTimedEvent OPEN_ACTIVITY", "onEndSession AlbumsActivity")));
        // back within the gap: the environment is not reported again
        albums.start().resume();
        // Starting and resuming again at once keeps KEY_ENV at one report.
        assertEquals(1, count(analytics(), "logEvent KEY_ENV "));
    }

    /**
     * Counts the calls that start with prefix. The trailing space in prefixes such as "logEvent
     * KEY_ENV " matches that event followed by its parameters and not a longer event name, e.g.
     * "logEvent KEY_ENV {..}" counts but "logEvent KEY_ENVX" does not.
     */
    private static int count(List<String> calls, String prefix) {
        int n = 0;
        for (String call : calls) {
            n += call.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }
}
