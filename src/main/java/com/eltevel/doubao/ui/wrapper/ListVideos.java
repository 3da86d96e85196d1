/*
 * Shows a paged video list inside an auto-refreshing list view, with overlays for first-page
 * loading, empty and reload states. The host fills the list through setVideos and addVideos and
 * drives the overlays with startLoadingMore, stopLoadingMore and loadingError. Page 1 swaps whole
 * overlays, while later pages only touch the list's own loading indicator. When the list view
 * fires its onLoading callback, loadMore asks the loading listener for more. Item clicks read the
 * entity tagged on the row view. Scroll state is kept in mScrolling, which the base adapter checks
 * before asking for thumbnails.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.android.fw.widget.AutoRefreshListView;
import com.eltevel.doubao.R;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.IImageComponentX;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IPlaylistComponent;
import com.eltevel.doubao.ui.IScrollable;
import com.eltevel.doubao.util.LruImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListVideos extends FrameLayout implements IPlaylistComponent, AbsListView.OnScrollListener {

    private static final String TAG = ListVideos.class.getSimpleName();

    private static final boolean DEBUG = true;
    /**
     * Both flags are false whatever DEBUG is, because of the leading false.
     */
    private static final boolean DEBUG_IMAGE = false && DEBUG;
    private static final boolean DEBUG_LOADING = false && DEBUG;

    private ILoadingComp.OnLoadingListener mLoadingListener;
    /**
     * When set, item clicks go here instead of to onVideoClick.
     */
    private IPlaylistComponent.OnVideoClickListener mlistener;
    private VideosAdapter mAdapter;
    private AutoRefreshListView mContentView;
    private TextView mDate;
    /**
     * performImageRequest forwards URLs to this listener; while it is null, requests are dropped.
     */
    private IImageComponentX.OnRequestListener mRequestImageListener;

    /**
     * Refreshed on every onScroll callback with the count the list view reports.
     */
    private int mVisibleItemCount;

    /**
     * True during touch scroll, fling or any unknown state, and false only when idle; the base
     * adapter's getView skips image requests while it is true.
     */
    private boolean mScrolling;
    private IScrollable.OnComponentScrollListener onScrollListener;

    /**
     * Each of showLoadingOverlay, hideLoadingOverlay and showReloadOverlay leaves exactly one of
     * list, loading and reload visible and hides mEmpty.
     */
    private View mLoading;
    private View mEmpty;
    private View mReloadContainer;
    private Button mReload;

    public ListVideos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // The adapter is a VideosAdapterX, so its getView is the one used to bind rows.
        mAdapter = new VideosAdapterX(getContext(), 0);

        inflate(getContext(), R.layout.list_videos_content, this);
        mDate = (TextView)findViewById(R.id.date);
        // The header stays hidden until setTitle gets non-empty text.
        mDate.setVisibility(View.GONE);
        mContentView = (AutoRefreshListView)findViewById(R.id.list);
        mContentView.showLoading(false);
        // The list view's onLoading callback is routed to loadMore, so subclasses can change
        // paging by overriding that method.
        mContentView.setOnLoadingListener(new AutoRefreshListView.OnLoadingListener() {

            @Override
            public void onLoading() {
                loadMore();
            }
        });
        mContentView.setDivider(this.getResources().getDrawable(R.drawable.videos_list_divider));
        mContentView.setAdapter(mAdapter);
        
        
        /* Overlays on ListView */
        mLoading = findViewById(R.id.loading);
        // Used only as an overlay that the helpers hide; it is not registered as the list's empty
        // view here.
        mEmpty = findViewById(android.R.id.empty);
        mReloadContainer = findViewById(R.id.reload_container);
        mReload = (Button)findViewById(R.id.reload);
        mReload.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                performReLoad();
            }
        });
        
        mContentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null row view is logged and ignored.
                if (view == null) {
                    TudouLog.w(TAG, "a NULL view has been clicled??? ignore");
                } else {
                    // getView tags each row with its entity under this key, so a row without the
                    // tag is skipped.
                    VideoItemEntity video = (VideoItemEntity) view.getTag(R.id.view_tag_video_entity);
                    if (video == null) {
                        TudouLog.w(TAG, "on data attached to this view, ignore this click.");
                    } else {
                        // The registered listener takes precedence; the fallback onVideoClick does
                        // nothing unless overridden.
                        if (mlistener != null) {
                            mlistener.onVideoClick(video);
                        } else {
                            onVideoClick(video);
                        }
                    }
                }
            }

        });

        mContentView.setOnScrollListener(this);
    }

    /**
     * With no loading listener nothing happens. If hasMore is true it requests with arguments -1
     * and 0 and keeps the indicator; otherwise hideLoading removes it.
     */
    protected void loadMore() {
        if (mLoadingListener != null) {
            if (mLoadingListener.hasMore()) {
                mLoadingListener.onRequestLoadingMore(-1, 0);
                mContentView.showLoading(false);
            } else {
                mContentView.hideLoading();
            }
        }
    }

    /**
     * Requests with arguments 0 and 0, unlike the -1 that loadMore passes. It is wired to the
     * reload button shown after a page-1 error.
     */
    protected void performReLoad() {
        if (mLoadingListener != null) {
            mLoadingListener.onRequestLoadingMore(0, 0);
        }
    }

    public ListVideos(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListVideos(Context context) {
        this(context, null);
    }

    /**
     * Overrides the row binding so thumbnails go straight through the shared ImageWorkWrapper for
     * every bound row, without the base class's cache lookup or mScrolling check.
     */
    class VideosAdapterX extends VideosAdapter {

        private final String TAG = VideosAdapter.class.getSimpleName();
        private ImageWorkWrapper mImageWorker = ImageWorkWrapper.getInstance(null, 0, 0);

        public VideosAdapterX(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;

            // Rows share one layout, so a recycled view can be rebound as is.
            if (convertView == null) {
                v = View.inflate(getContext(), R.layout.list_videos_item, null);
            } else {
                v = convertView;
            }

            VideoItemEntity e = getItem(position);

            ((TextView) v.findViewById(R.id.label)).setText(VideoNamer.toSubTitle(e,
                    VideoType.channel2VideoType(e.getContainerChannelId())));

            ImageView icon = (ImageView) v.findViewById(R.id.icon);


            // INVISIBLE rather than GONE keeps the marker's space, so rows do not shift between
            // marked and unmarked entries.
            int visibility = View.INVISIBLE;
            if (e.lastWatched()) {
                visibility = View.VISIBLE;
            }

            v.findViewById(R.id.marker).setVisibility(visibility);

            TextView tvTitle = (TextView) v.findViewById(R.id.title);
            tvTitle.setText(VideoNamer.toTitle(e, VideoType.channel2VideoType(e.getContainerChannelId())));
            // Titles of watched videos are drawn grey, others black.
            tvTitle.setTextColor(e.isHasWatched() ? Color.GRAY : Color.BLACK);

            TextView playTimes = (TextView) v.findViewById(R.id.play_times);
            // The count is turned into a String before setText.
            String playTimesStr = "" + e.getPlayTimes();
            playTimes.setText(playTimesStr);

            mImageWorker.loadImage(e.getPicUrl(), icon);

            // The click listener reads this tag back to find the clicked entity.
            v.setTag(R.id.view_tag_video_entity, e);

            return v;
        }
    }

    /**
     * Base adapter that keeps per-digest requested and received flags and keeps bitmaps in the LRU
     * cache.
     */
    class VideosAdapter extends ArrayAdapter<VideoItemEntity>  {

        private final String TAG = VideosAdapter.class.getSimpleName();

        /**
         * Once a digest is marked true here it is never reset, so the first branch of
         * try2RequestImage fires at most once per digest.
         */
        private Map<String, Boolean> mImageRequested = new HashMap<String, Boolean>();
        /**
         * Set true by updateImage and reset to false when a bitmap evicted from the cache is
         * requested again.
         */
        private Map<String, Boolean> mImageRcvd = new HashMap<String, Boolean>();
        private LruImageCache mLruCache = LruImageCache.getInstance(0);

        public VideosAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Indexes outside the item range are ignored; with 5 items, index 5 or -1 returns at once.
         */
        public void requestImage(int index) {
            int COUNT = getCount();

            if (index >= COUNT || index < 0)
                return;

            VideoItemEntity e = getItem(index);
            try2RequestImage(e);
        }

        public void notifyDataChanged() {
            notifyDataSetChanged();
        }

        /**
         * Marks the digest received, caches the bitmap, then redraws so rows bound by the base
         * getView can take it from the cache.
         */
        public void updateImage(ImageResEntity entity) {
            String digest = entity.getUrlDigest();
            mImageRcvd.put(digest, true);
            mLruCache.putImage(digest, entity.getBitmap());

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;

            if (convertView == null) {
                v = View.inflate(getContext(), R.layout.list_videos_item, null);
            } else {
                v = convertView;
            }

            VideoItemEntity e = getItem(position);

            ((TextView) v.findViewById(R.id.label)).setText(VideoNamer.toSubTitle(e,
                    VideoType.channel2VideoType(e.getContainerChannelId())));

            String digest = e.getPicUrlDigest();

            ImageView icon = (ImageView) v.findViewById(R.id.icon);

            // A cache miss shows the default thumbnail centred; a hit is wrapped in MarkerDrawable
            // and stretched with FIT_XY.
            Bitmap bitmap = mLruCache.getImage(digest);
            if (bitmap == null) {
                icon.setScaleType(ImageView.ScaleType.CENTER);
                // 如果没有图片，加载默认的图片
                icon.setImageResource(R.drawable.video_thumbnail_play);
            } else {
                icon.setScaleType(ImageView.ScaleType.FIT_XY);
                icon.setImageDrawable(new MarkerDrawable(bitmap));
            }

            int visibility = View.INVISIBLE;
            if (e.lastWatched()) {
                visibility = View.VISIBLE;
            }

            v.findViewById(R.id.marker).setVisibility(visibility);

            TextView tvTitle = (TextView) v.findViewById(R.id.title);
            tvTitle.setText(VideoNamer.toTitle(e, VideoType.channel2VideoType(e.getContainerChannelId())));
            tvTitle.setTextColor(e.isHasWatched() ? Color.GRAY : Color.BLACK);

            TextView playTimes = (TextView) v.findViewById(R.id.play_times);
            String playTimesStr = "" + e.getPlayTimes();
            playTimes.setText(playTimesStr);

            // Rows bound during a scroll are not re-requested when the scroll ends; they are
            // requested the next time getView runs for them.
            if (!mScrolling) {
                try2RequestImage(e);
            }

            v.setTag(R.id.view_tag_video_entity, e);

            return v;
        }

        /**
         * First sight of digest d requests it and marks it requested. After updateImage marks it
         * received, if the cache later loses it, the next call requests again and clears the
         * received flag. Calls after that request nothing until updateImage arrives again. A null
         * digest is never requested.
         */
        protected void try2RequestImage(VideoItemEntity e) {
            String digest = e.getPicUrlDigest();
            String url = e.getPicUrl();
            boolean hasRequested = false;
            boolean hasRcvd = false;

            if (mImageRequested.containsKey(digest)) {
                hasRequested = mImageRequested.get(digest);
            }

            if (mImageRcvd.containsKey(digest)) {
                hasRcvd = mImageRcvd.get(digest);
            }

            if (!hasRequested && digest != null) {
                performImageRequest(url);
                mImageRequested.put(digest, true);
            } else if (hasRcvd && mLruCache.getImage(digest) == null && digest != null) {
                // received before but evicted from the cache, request it again
                performImageRequest(url);
                mImageRcvd.put(digest, false);
            }
        }
    }

    /**
     * Returns a new list in adapter order, so callers may change it without touching the adapter.
     */
    @Override
    public List<VideoItemEntity> getVideos() {
        List<VideoItemEntity> res = new ArrayList<VideoItemEntity>();

        int COUNT = mAdapter.getCount();
        for (int i = 0; i < COUNT; i++) {
            res.add(mAdapter.getItem(i));
        }

        return res;
    }

    @Override
    public void notifyDataChange() {
        mAdapter.notifyDataChanged();
    }

    /**
     * pageIndex and pageSize are ignored; each item is appended at the end.
     */
    @Override
    public void addVideos(List<VideoItemEntity> videos, int pageIndex, int pageSize) {
        for (VideoItemEntity v : videos) {
            mAdapter.add(v);
        }

        mContentView.showLoading(false);
    }

    @Override
    public void setVideos(List<VideoItemEntity> videos) {
        // The adapter is emptied and bound to the list again before the new items are appended.
        mAdapter.clear();
        mContentView.setAdapter(mAdapter);
        mContentView.showLoading(false);
        addVideos(videos, 0, 0);
    }

    /**
     * Fallback used when no click listener is set.
     */
    @Override
    public void onVideoClick(VideoItemEntity video) {
        // DO NOTHING
    }

    @Override
    public void setOnVideoClickListener(IPlaylistComponent.OnVideoClickListener listener) {
        mlistener = listener;
    }

    /**
     * The total count has no effect on this list.
     */
    @Override
    public void setTotalCount(int count) {
        // DO NOTHING
    }

    @Override
    public void updateImage(ImageResEntity entity) {
        mAdapter.updateImage(entity);
    }

    /**
     * On page 1 the list is still empty, so the full loading overlay replaces it; other pages use
     * only the list's indicator.
     */
    @Override
    public void startLoadingMore(int pageIndex, int pageSize) {
        if (1 == pageIndex) {
            showLoadingOverlay();
            mContentView.showLoading(false);
        } else {
            mContentView.showLoading(false);
        }
    }

    protected void showLoadingOverlay() {
        if (mLoading.getVisibility() != View.VISIBLE) {
            mLoading.setVisibility(View.VISIBLE);
        }
        if (View.GONE != mContentView.getVisibility()) {
            mContentView.setVisibility(View.GONE);
        }
        if (View.GONE != mEmpty.getVisibility()) {
            mEmpty.setVisibility(View.GONE);
        }
        if (View.GONE != mReloadContainer.getVisibility()) {
            mReloadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only page 1 brings the list back; for later pages the indicator is left to loadMore and
     * hideLoading.
     */
    @Override
    public void stopLoadingMore(int pageIndex, int pageSize) {
        if (1 == pageIndex) {
            // XXX 当列表加载时，列表为空，所以需要显示个浮层，包括 Loading 浮层和加载失败浮层
            hideLoadingOverlay();
        }
    }

    protected void hideLoadingOverlay() {
        if (mContentView.getVisibility() != View.VISIBLE) {
            mContentView.setVisibility(View.VISIBLE);
        }
        if (View.GONE != mLoading.getVisibility()) {
            mLoading.setVisibility(View.GONE);
        }
        if (View.GONE != mEmpty.getVisibility()) {
            mEmpty.setVisibility(View.GONE);
        }
        if (View.GONE != mReloadContainer.getVisibility()) {
            mReloadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * On page 1 the reload overlay appears, and its button calls performReLoad. Other pages keep
     * the list and call showLoading with true, the only call that passes true.
     */
    @Override
    public void loadingError(int pageIndex, String desc) {
        if (1 == pageIndex) {
            // XXX 当列表加载时，列表为空，所以需要显示个浮层，包括 Loading 浮层和加载失败浮层
            showReloadOverlay();
        } else {
            mContentView.showLoading(true);
        }
    }

    protected void showReloadOverlay() {
        if (mReloadContainer.getVisibility() != View.VISIBLE) {
            mReloadContainer.setVisibility(View.VISIBLE);
        }
        if (View.GONE != mContentView.getVisibility()) {
            mContentView.setVisibility(View.GONE);
        }
        if (View.GONE != mEmpty.getVisibility()) {
            mEmpty.setVisibility(View.GONE);
        }
        if (View.GONE != mLoading.getVisibility()) {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * The argument is not checked; any registered listener is cleared.
     */
    @Override
    public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        mLoadingListener = null;
    }

    /**
     * A null or empty title hides the header; other text is shown in it.
     */
    @Override
    public void setTitle(String title) {
        if (title != null && title.length() > 0) {
            mDate.setText(title);
            mDate.setVisibility(View.VISIBLE);
        } else {
            mDate.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnRequestImageListener(IImageComponentX.OnRequestListener listener) {
        mRequestImageListener = listener;
    }

    @Override
    public void unsetOnRequestImageListener(IImageComponentX.OnRequestListener listener) {
        mRequestImageListener = null;
    }

    /**
     * try2RequestImage marks a digest as requested even when no listener is set at the time.
     */
    protected void performImageRequest(String url) {
        if (mRequestImageListener != null) {
            mRequestImageListener.onRequestLoadingImage(url);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        mVisibleItemCount = visibleItemCount; // this is the number of visible
                                              // items

    }

    /**
     * Idle clears mScrolling and reports the first visible position to the scroll listener, if one
     * is set.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                mScrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mScrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                mScrolling = false;
                if (onScrollListener != null) {
                    onScrollListener.onScrollEnded(getFirstVisibleItemPosition());
                }
                break;

            default:
                mScrolling = true;
                break;
        }
    }

    @Override
    public void moveSelectionTo(int position) {
        if (mContentView != null) {
            mContentView.setSelection(position);
        }
    }

    @Override
    public int getFirstVisibleItemPosition() {
        // Returns 0 while the list view is null.
        return mContentView != null ? mContentView.getFirstVisiblePosition(): 0;
    }

    @Override
    public void setOnComponentScrollListener(IScrollable.OnComponentScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public void addFooterView(View v) {
        // Does nothing while the list view is null.
        if (mContentView != null) {
            mContentView.addFooterView(v);
        }
    }

}
