/*
 * Robolectric tests of the album playlist page. openAlbum builds PlaylistActivity with an album
 * extra and keeps its playlist component and inner list. The tests page through videos by
 * scrolling, check row markers and colors against the saved watch history, retry failed loads, and
 * follow a video into PlayerActivity and back into the database. Pages come from the catalog
 * server held in mServer, and stopping and restarting that server produces a failed page.
 */
package com.eltevel.doubao.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.eltevel.doubao.AppTestBase;
import com.eltevel.doubao.Launcher;
import com.eltevel.doubao.R;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.model.entity.AlbumEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.AlbumsComponent;
import com.eltevel.doubao.ui.PlaylistComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import catalog.CatalogServer;

public class PlaylistActivityTest extends AppTestBase {

    private PlaylistComponent mPlaylist;
    private ListView mList;

    /**
     * Each call replaces mPlaylist and mList, so scrollToEnd and the checks act on the page opened
     * last.
     */
    private PlaylistActivity openAlbum(AlbumEntity album) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaylistActivity.class)
                .putExtra("com.eltevel.doubao.extra_album", album);
        PlaylistActivity page = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        mPlaylist = page.findViewById(R.id.playlist);
        mList = mPlaylist.findViewById(R.id.list);
        return page;
    }

    private void scrollToEnd() {
        // the last video, with the footer below it
        mList.setSelection(mList.getCount() - 2);
        idle();
    }

    private static VideoItemEntity video(String code) {
        VideoItemEntity v = new VideoItemEntity();
        v.setCode(code);
        return v;
    }

    @Test
    public void albumListsItsVideosPageByPage() throws Exception {
        // Saved with zero position and total, these entries only mark a1-2 and a1-1 as watched for
        // the marker and color checks below.
        ProviderImpl db = ProviderImpl.getInstance(RuntimeEnvironment.getApplication());
        db.saveWatchedVideo(video("a1-2"), "doubao", 0, 0);
        db.saveWatchedVideo(video("a1-1"), "doubao", 0, 0);
        AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class).setup().get();
        final AlbumsComponent list = albums.findViewById(R.id.albums);
        waitFor(() -> list.getCount() == 3);
        // Clicking the first album starts PlaylistActivity, and the album extra from that intent
        // is used to open the page directly.
        shadowOf(list).performItemClick(0);
        PlaylistActivity page = openAlbum((AlbumEntity) nextStarted().getParcelableExtra("com.eltevel.doubao.extra_album"));

        // The first page brings 20 videos.
        waitFor(() -> mPlaylist.getVideos().size() == 20);
        String screen = Launcher.screen(page.getWindow().getDecorView());
        assertTrue(screen, screen.contains("江南小镇\n"));
        assertTrue(screen, screen.contains("江南小镇 1\n第1集\n90000\n"));
        View first = mList.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.marker).getVisibility());
        assertEquals(Color.GRAY, ((TextView) first.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, mList.getChildAt(1).findViewById(R.id.marker).getVisibility());
        assertEquals(Color.GRAY, ((TextView) mList.getChildAt(1).findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) mList.getChildAt(2).findViewById(R.id.title)).getCurrentTextColor());

        // the picture replaces the default thumbnail
        final ImageView icon = first.findViewById(R.id.icon);
        // The thumbnail arrives later, so the check waits until the image holds a bitmap 40 pixels
        // wide.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 40);

        scrollToEnd();
        // The second page adds 5, for 25 in all.
        waitFor(() -> mPlaylist.getVideos().size() == 25);
        assertEquals("江南小镇 25", mPlaylist.getVideos().get(24).getTitle());
        // the last page was short: no more requests
        scrollToEnd();
        // The sleep and idle give any unwanted request time to appear. The list must then hold
        // three entries: one from the albums page and one for each of the two playlist pages.
        Thread.sleep(200);
        idle();
        assertEquals(asList(2, 3, 3), mRequests);
    }

    @Test
    public void failedPagesOfferToLoadAgain() throws Exception {
        // An unknown album code makes the first page fail, which hides the list and shows the
        // reload container.
        openAlbum(new AlbumEntity("unknown", "?", null));
        final View reload = mPlaylist.findViewById(R.id.reload_container);
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mList.getVisibility());
        mPlaylist.findViewById(R.id.reload).performClick();
        // The reload click asks once more, giving two entries.
        assertEquals(asList(3, 3), mRequests);

        // a later page that fails leaves the rows and offers a retry in the footer
        openAlbum(new AlbumEntity("a1", "江南小镇", null));
        waitFor(() -> mPlaylist.getVideos().size() == 20);
        // Stopping the server after the first page makes the second one fail. The rows stay and
        // the footer shows the failure text.
        mServer.stop(0);
        scrollToEnd();
        waitFor(() -> Launcher.screen(mList).contains("加载失败"));
        // A fresh server is started, and the footer, the list's last child, is clicked to retry,
        // after which the second page arrives.
        mServer = CatalogServer.start();
        mList.getChildAt(mList.getChildCount() - 1).performClick();
        waitFor(() -> mPlaylist.getVideos().size() == 25);
    }

    @Test
    public void videoPlaysAndGoesToTheHistory() throws Exception {
        openAlbum(new AlbumEntity("a2", "周末综艺", null));
        waitFor(() -> mPlaylist.getVideos().size() == 6);
        // Position 1 plays the second video, a2-2.
        shadowOf(mList).performItemClick(1);
        Intent play = nextStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());

        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, play).setup();
        VideoView view = (VideoView) ((ViewGroup) player.get().findViewById(android.R.id.content)).getChildAt(0);
        // Setup alone gives the VideoView the video's URL, starts it and saves the video to the
        // history.
        assertEquals("http://localhost:8965/video/a2-2.mp4", shadowOf(view).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        ProviderImpl db = ProviderImpl.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("a2-2", db.getWatchedVideos().get(0).getCode());

        // The set duration and the seek decide what pause saves: position 5000 ms and total 600000
        // ms, under source doubao.
        shadowOf(view).setDuration(600000);
        view.seekTo(5000);
        player.pause();
        WatchedVideoItemEntity saved = db.getWatchedVideos().get(0);
        assertEquals("doubao", saved.getmSourceName());
        assertEquals(5000, saved.getLastPlayPosition());
        assertEquals(600000, saved.getTotalTime());
    }
}
