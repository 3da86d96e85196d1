/*
 * Robolectric tests of the two list wrappers on their own, inside a bare Activity. ListVideos is
 * checked with its loading overlay, reload container, paged footer and title, and
 * ListWatchedVideos with its update of a single entry. Listener callbacks are appended to mCalls
 * as text, so one equality check shows both which callbacks ran and in what order.
 */
package com.eltevel.doubao.ui.wrapper;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.doubao.Launcher;
import com.eltevel.doubao.R;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.ILoadingComp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListComponentsTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and an empty
     * mCalls.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> mCalls = new ArrayList<String>();

    /**
     * Gives a video a code and the title "title " + code, e.g. "title w2". It is generic so that
     * it serves both entity types.
     */
    private static <T extends VideoItemEntity> T video(T v, String code) {
        v.setCode(code);
        v.setTitle("title " + code);
        return v;
    }

    private static List<String> codes(List<? extends VideoItemEntity> videos) {
        List<String> codes = new ArrayList<String>();
        for (VideoItemEntity v : videos) {
            codes.add(v.getCode());
        }
        return codes;
    }

    /**
     * Setting the content and idling the main looper lets the list lay out its rows and footer
     * before clicks and screen reads.
     */
    private void show(View view) {
        mActivity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoListLoadsByPagesWithOverlaysAndFooter() {
        // The one-element array lets the anonymous listener read a value the test changes later.
        final boolean[] hasMore = {true};
        ListVideos list = new ListVideos(mActivity);
        list.setOnLoadingListener(new ILoadingComp.OnLoadingListener() {
            @Override
            public boolean hasMore() {
                return hasMore[0];
            }

            @Override
            public void onRequestLoadingMore(int pageIndex, int pageSize) {
                mCalls.add("page " + pageIndex);
            }
        });
        list.setOnVideoClickListener(new com.eltevel.doubao.ui.IPlaylistComponent.OnVideoClickListener() {
            @Override
            public void onVideoClick(VideoItemEntity video) {
                mCalls.add("click " + video.getCode());
            }
        });
        show(list);
        View content = list.findViewById(R.id.list);

        // Starting page 1 shows the loading overlay in place of the list. An error on page 1 swaps
        // it for the reload container, and stopping page 1 shows the list again.
        list.startLoadingMore(1, 20);
        assertEquals(View.VISIBLE, list.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        list.loadingError(1, "failed");
        assertEquals(View.VISIBLE, list.findViewById(R.id.reload_container).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.loading).getVisibility());
        list.findViewById(R.id.reload).performClick();
        list.stopLoadingMore(1, 20);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.reload_container).getVisibility());

        list.setVideos(asList(video(new VideoItemEntity(), "v1"), video(new VideoItemEntity(), "v2")));
        // addVideos appends after the existing rows; here it gets page 2 and size 20.
        list.addVideos(asList(video(new VideoItemEntity(), "v3")), 2, 20);
        assertEquals(asList("v1", "v2", "v3"), codes(list.getVideos()));
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is v2, which the click listener records.
        shadowOf((ListView) content).performItemClick(1);

        // An error on a later page keeps the list visible and puts the failure text in the footer.
        list.loadingError(2, "failed");
        assertTrue(Launcher.screen(list).contains("加载失败"));
        assertEquals(View.VISIBLE, content.getVisibility());
        hasMore[0] = false;
        // With hasMore false, loadMore leaves no loading or failure text on screen.
        list.loadMore();
        assertFalse(Launcher.screen(list).contains("加载"));
        // the footer asked as it came into view, with no rows and again with rows
        assertEquals(asList("page -1", "page 0", "page -1", "click v2"), mCalls);

        list.setTitle("今天");
        assertEquals("今天", ((TextView) list.findViewById(R.id.date)).getText().toString());
        // An empty title hides the date view instead of showing an empty line.
        list.setTitle("");
        assertEquals(View.GONE, list.findViewById(R.id.date).getVisibility());
    }

    @Test
    public void watchedListUpdatesOnlyTheMatchingVideo() {
        ListWatchedVideos list = new ListWatchedVideos(mActivity);
        list.setOnVideoClickListener(new com.eltevel.doubao.ui.IWatchedVideosComponent.OnVideoClickListener() {
            @Override
            public void onVideoClick(WatchedVideoItemEntity video) {
                mCalls.add("click " + video.getCode());
            }
        });
        list.setVideos(asList(video(new WatchedVideoItemEntity(), "w1"), video(new WatchedVideoItemEntity(), "w2")));
        list.addVideos(asList(video(new WatchedVideoItemEntity(), "w3")));
        show(list);

        WatchedVideoItemEntity update = video(new WatchedVideoItemEntity(), "w2");
        update.setTitle("other");
        update.setLastWatchPosition(61000);
        // The update is matched by code. Only w2 takes the new position, while its title stays
        // "title w2", so only the watch position is copied from it.
        list.updateVideo(update);
        List<WatchedVideoItemEntity> videos = list.getVideos();
        assertEquals(asList("w1", "w2", "w3"), codes(videos));
        assertEquals(0, videos.get(0).getLastPlayPosition());
        assertEquals(61000, videos.get(1).getLastPlayPosition());
        assertEquals("title w2", videos.get(1).getTitle());
        assertEquals(0, videos.get(2).getLastPlayPosition());
        shadowOf(Looper.getMainLooper()).idle();
        // 61000 ms is 61 s, shown as 00:01:01.
        assertTrue(Launcher.screen(list), Launcher.screen(list).contains("title w2\n播放至: 00:01:01\n"));

        shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(2);
        // Row 2 is w3, and this click is the only entry because this list has no loading listener.
        assertEquals(asList("click w3"), mCalls);
    }
}
