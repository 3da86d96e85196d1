/*
 * Robolectric tests of the watched-video history page. save writes entries straight into the
 * ProviderImpl database. openHistory reaches the page as a user does, by clicking history on the
 * albums page and building the activity from the started intent, then waits for the expected
 * number of rows. The tests check row order and text, playing, the clear dialog, state and dialog
 * across recreation, and the rejection of an unknown local message. mHistory is reassigned after
 * recreation because the old component belonged to the destroyed page.
 */
package com.eltevel.doubao.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.eltevel.doubao.AppTestBase;
import com.eltevel.doubao.Launcher;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.NonConfInstanceContainer;
import com.eltevel.doubao.R;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.WatchedVideosComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HistoryActivityTest extends AppTestBase {

    private WatchedVideosComponent mHistory;

    /**
     * Stores a minimal video, with only code and title, as watched from source doubao, with
     * position and total in milliseconds.
     */
    private void save(String code, String title, long position, long total) {
        VideoItemEntity v = new VideoItemEntity();
        v.setCode(code);
        v.setTitle(title);
        ProviderImpl.getInstance(RuntimeEnvironment.getApplication()).saveWatchedVideo(v, "doubao", position, total);
    }

    /**
     * The albums page is paused and stopped before the history page is built, as when the new page
     * covers it; count is the number of rows to wait for.
     */
    private ActivityController<HistoryActivity> openHistory(int count) throws Exception {
        ActivityController<AlbumsActivity> albums = Robolectric.buildActivity(AlbumsActivity.class).setup();
        albums.get().findViewById(R.id.history).performClick();
        albums.pause().stop();
        ActivityController<HistoryActivity> page = Robolectric.buildActivity(HistoryActivity.class, nextStarted()).setup();
        mHistory = page.get().findViewById(R.id.history_page);
        waitFor(() -> mHistory.getVideos().size() == count);
        return page;
    }

    @Test
    public void historyListsWatchedVideosNewestFirstAndPlaysThem() throws Exception {
        // 3723000 ms is 3723 s, or 1 h 2 min 3 s, and renders as 01:02:03. The second entry, at
        // 599500 of 600000, renders as finished.
        save("a1-1", "江南小镇 1", 3723000, 7200000);
        save("a2-1", "周末综艺 1", 599500, 600000);
        HistoryActivity page = openHistory(2).get();

        // Rows are newest first: a2-1, saved second, comes before a1-1.
        assertEquals("周末综艺 1\ndoubao\n播放完成\n[播放]\n江南小镇 1\ndoubao\n播放至: 01:02:03\n",
                Launcher.screen(mHistory));
        // findViewById returns the first play button, that of the top row, so the started video
        // must be a2-1.
        mHistory.findViewById(R.id.play).performClick();
        assertEquals("a2-1", ((VideoItemEntity) nextStarted().getParcelableExtra("com.eltevel.doubao.extra_video")).getCode());
        // Position 1 is the second row, a1-1, and clicking it must open PlayerActivity.
        shadowOf((ListView) mHistory.findViewById(R.id.list)).performItemClick(1);
        Intent play = nextStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("a1-1", ((VideoItemEntity) play.getParcelableExtra("com.eltevel.doubao.extra_video")).getCode());

        // back on the network, the page asks again
        connectivityChanged(page);
        // Opening albums and then history left two entries, and the change adds one more equal to
        // the history page's own.
        assertEquals(asList(2, 4, 4), mRequests);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        connectivityChanged(page);
        // Without a network, the page shows the no-network dialog, checked here by its title.
        assertEquals(app.getString(R.string.dia_no_network_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void clearAsksFirstAndEmptiesTheHistory() throws Exception {
        save("a1-1", "江南小镇 1", 1000, 7200000);
        HistoryActivity page = openHistory(1).get();

        // Clear asks first. The negative button keeps the one saved entry and causes no new
        // request.
        page.findViewById(R.id.clear).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, ProviderImpl.getInstance(page).getWatchedVideos().size());
        assertEquals(asList(2, 4), mRequests);

        // Confirming must empty both the shown list and the database.
        page.findViewById(R.id.clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> mHistory.getVideos().isEmpty());
        assertTrue(ProviderImpl.getInstance(page).getWatchedVideos().isEmpty());

        // nothing to clear: no dialog
        ShadowAlertDialog.reset();
        // ShadowAlertDialog.reset() forgets the latest dialog, so a null afterwards proves that an
        // empty history opens none.
        page.findViewById(R.id.clear).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void stateAndClearDialogOutliveRotation() throws Exception {
        save("a1-1", "江南小镇 1", 1000, 7200000);
        ActivityController<HistoryActivity> controller = openHistory(1);
        // This message hands the page a container holding key/value, which must still be found in
        // mNonConfInstance after recreation.
        controller.get().dispatchMsg(new Msg(1, 2001, new NonConfInstanceContainer("key", "value")));
        controller.get().findViewById(R.id.clear).performClick();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        // recreate destroys the page and builds a new one, as a rotation does, and the change is
        // logged as CONF_CHANGE.
        HistoryActivity page = controller.recreate().get();
        assertEquals("value", page.mNonConfInstance.get("key"));
        assertTrue(analytics().contains("logEvent CONF_CHANGE {KEY_ACTIVITY_TAG=HistoryActivity, KEY_RES_CONF=default}"));
        mHistory = page.findViewById(R.id.history_page);
        // Android shows the page's dialog again after the rotation; Robolectric leaves that to us
        page.showDialog(PageActivity.DIALOG_CLEAR_HISTORY);
        AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
        // The reshown dialog is a new object, yet confirming it still clears the history.
        assertNotSame(before, after);
        after.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ProviderImpl.getInstance(page).getWatchedVideos().isEmpty());
        // the data goes once, also when the page that showed the dialog is gone
        assertNull(page.getDialogDataHandler());

        // dispatchMsg must throw IllegalStateException, with the code in its message, for a local
        // message it does not handle.
        try {
            page.dispatchMsg(new Msg(1, 999, null));
            fail("an unknown local message was taken");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("code=999"));
        }
    }
}
