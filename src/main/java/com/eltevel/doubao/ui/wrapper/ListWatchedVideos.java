/*
 * Lists watched-history entries in a plain list view with an empty view. Row 0 is drawn as a
 * larger header with a thumbnail and a play button, and later rows as text rows with source, title
 * and how far playback got. Row clicks and the header's play button both go through doVideoClick
 * to the click listener or to onVideoClick. updateVideo copies a new play position into the
 * matching entry and redraws. When a scroll ends, the first visible position goes to the scroll
 * listener.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.doubao.R;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.ui.IScrollable;
import com.eltevel.doubao.ui.IWatchedVideosComponent;

import java.util.ArrayList;
import java.util.List;

public class ListWatchedVideos extends FrameLayout implements IWatchedVideosComponent, AbsListView.OnScrollListener {

    private static final String TAG = ListWatchedVideos.class.getSimpleName();

    private ListView mList;
    private VideosAdapter mAdapter;

    private IWatchedVideosComponent.OnVideoClickListener mListener;
    private IScrollable.OnComponentScrollListener mScrollableListener;

    /**
     * A registered listener takes precedence over the onVideoClick fallback, which does nothing
     * here.
     */
    protected void doVideoClick(WatchedVideoItemEntity video) {
        if (mListener != null) {
            mListener.onVideoClick(video);
        } else {
            onVideoClick(video);
        }
    }
    
    public ListWatchedVideos(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListWatchedVideos(Context context) {
        this(context, null);
    }

    public ListWatchedVideos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.list_watched_videos_content, this);
        mList = (ListView) findViewById(R.id.list);
        // The list view shows this view by itself whenever the adapter has no items.
        mList.setEmptyView(findViewById(android.R.id.empty));
        mAdapter = new VideosAdapter(context, 0);
        mList.setAdapter(mAdapter);
        mList.setDivider(context.getResources().getDrawable(R.drawable.history_line));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to the list, so the click position indexes the adapter
                // directly, and row 0 is the header entry.
                final WatchedVideoItemEntity video = mAdapter.getItem(position);
                doVideoClick(video);
            }
        });
        mList.setOnScrollListener(this);
    }

    /**
     * Thumbnails are loaded by the image worker when rows are bound, so pushed images are not
     * needed.
     */
    @Override
    public void updateImage(ImageResEntity entity) {
        // DO NOTHING
    }

    @Override
    public void setVideos(List<WatchedVideoItemEntity> videos) {
        // Old entries are removed before the new ones are appended.
        mAdapter.clear();
        addVideos(videos);
    }

    @Override
    public void addVideos(List<WatchedVideoItemEntity> videos) {
        for (WatchedVideoItemEntity video : videos) {
            mAdapter.add(video);
        }
    }

    @Override
    public void onVideoClick(WatchedVideoItemEntity video) {
        // DO NOTHING
    }

    @Override
    public void setOnVideoClickListener(IWatchedVideosComponent.OnVideoClickListener listener) {
        mListener = listener;
    }

    @Override
    public List<WatchedVideoItemEntity> getVideos() {
        List<WatchedVideoItemEntity> videos = new ArrayList<WatchedVideoItemEntity>();
        final int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            videos.add(mAdapter.getItem(i));
        }
        return videos;
    }

    @Override
    public void updateVideo(WatchedVideoItemEntity video) {
        // Entries are matched by code; only the first match gets the argument's last play
        // position, and with no match nothing changes or redraws.
        final int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (mAdapter.getItem(i).getCode().equals(video.getCode())) {
                mAdapter.getItem(i).setLastWatchPosition(video.getLastPlayPosition());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /* Implementing IScrollable */

    public void setOnComponentScrollListener(IScrollable.OnComponentScrollListener listener) {
        mScrollableListener = listener;
    }

    @Override
    public void moveSelectionTo(int position) {
        mList.setSelection(position);

    }

    @Override
    public int getFirstVisibleItemPosition() {
        return mList.getFirstVisiblePosition();
    }

    class VideosAdapter extends ArrayAdapter<WatchedVideoItemEntity> {

        private ImageWorkWrapper mImageWorker = ImageWorkWrapper.getInstance(null, 0, 0);

        public VideosAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * If the total is known and the position is within 1000 ms of it, the finished text is
         * returned; for example, 599500 of 600000 counts as finished. Otherwise it returns a
         * zero-padded h:m:s string; 3725000 ms gives hour 1, min 2, sec 5 and "01:02:05". A total
         * of 0 always formats the position.
         */
        String toPosition(WatchedVideoItemEntity video) {
            final long position = video.getLastPlayPosition();
            final long totalTime = video.getTotalTime();
            // within one second of the end counts as finished
            final long DIFF = 1000;

            if (totalTime > 0 && (position + DIFF > totalTime)) {
                return "播放完成";
             } else {
                String s = "";

                int hour = (int) position / (3600 * 1000);
                if (hour != 0) {
                    s = s + hour + "小时";
                }

                int min = (int) position % (3600 * 1000) / (60 * 1000);
                if (min != 0 || (1 == min && hour != 0)) {
                    s = s + min + "分";
                }

                int sec = (int) position % (3600 * 1000) % (60 * 1000) / 1000;
                if (sec != 0) {
                    s = s + sec + "秒";
                }

                // Only single digits get padding, so an hour count of 100 or more is shown in
                // full.
                String shour = String.valueOf(hour);
                if (shour.length() == 1) {
                    shour = "0" + shour;
                }

                String smin = String.valueOf(min);
                if (smin.length() == 1) {
                    smin = "0" + smin;
                }

                String ssec = String.valueOf(sec);
                if (ssec.length() == 1) {
                    ssec = "0" + ssec;
                }
                return "播放至: " + shour + ":" + smin + ":" + ssec;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;

            // Both branches inflate a new view rather than reuse convertView, so a recycled header
            // is never rebound as a plain row or the other way round.
            if (position == 0) {
                v= getHeaderView(position, convertView, parent);
            } else {
                v = View.inflate(getContext(), R.layout.list_watched_videos_item, null);

                WatchedVideoItemEntity e = getItem(position);

                ((TextView) v.findViewById(R.id.source_name)).setText(e.getmSourceName());

                ((TextView) v.findViewById(R.id.label)).setText(VideoNamer.toTitle(e,
                        VideoType.channel2VideoType(e.getContainerChannelId())));

                ((TextView) v.findViewById(R.id.last_play_position)).setText(toPosition(e));
            }

            return v;
        }

        private View getHeaderView(int position, View convertView, ViewGroup parent) {
            View v;
            v = View.inflate(getContext(), R.layout.list_watched_videos_head_item, null);

            ((Button)v.findViewById(R.id.play)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is looked up when the button is pressed, so it plays whichever
                    // entry is first at that moment.
                    WatchedVideoItemEntity video = mAdapter.getItem(0);
                    doVideoClick(video);
                }
            });
            WatchedVideoItemEntity e = getItem(position);
            String title = VideoNamer.toTitle(e, VideoType.channel2VideoType(e.getContainerChannelId()));

            ((TextView) v.findViewById(R.id.label)).setText(title);

            ((TextView) v.findViewById(R.id.source_name)).setText(e.getmSourceName());

            ImageView icon = (ImageView) v.findViewById(R.id.icon);

            // Only the header loads a thumbnail; plain rows show text only.
            mImageWorker.loadImage(e.getPicUrl(), icon);

            ((TextView) v.findViewById(R.id.last_play_position)).setText(toPosition(e));
            return v;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state reports the first visible position; touch scroll and fling are
        // ignored.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                int position = getFirstVisibleItemPosition();
                if (mScrollableListener != null) {
                    mScrollableListener.onScrollEnded(position);
                }
                break;

            default:
                break;
        }
    }

}
