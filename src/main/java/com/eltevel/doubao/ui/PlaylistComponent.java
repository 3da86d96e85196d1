/*
 * Loads and shows one album's videos page by page. A type-1 message 10 sets the album and asks for
 * page 1, and the list's loading callbacks ask for later pages through onRequestLoadingMore, which
 * sends request 3 with album id, page and size. The type-2 reply with code 3 replaces the list for
 * page 1 and appends for later pages.
 */
package com.eltevel.doubao.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.activity.AbsPageActivity;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.IMsgHandler;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.Request;
import com.eltevel.doubao.model.entity.AlbumEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.wrapper.ListVideos;

import java.util.List;

/**
 * The videos of the album of message 10, loaded in pages of 20 (request 3); a click on a video
 * sends message 20.
 */
public class PlaylistComponent extends ListVideos implements IMsgHandler, ILoadingComp.OnLoadingListener {

    private static final int PAGE_SIZE = 20;

    private AlbumEntity mAlbum;
    /** Pages loaded so far, and the page asked for. */
    private int mLoadedPages;
    private int mRequestedPage;
    private boolean mHasMore;

    public PlaylistComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLoadingListener(this);
    }

    @Override
    public boolean handleMsg(IMsg msg) {
        if (msg.getType() == 1 && msg.getCode() == 10) {
            mAlbum = (AlbumEntity) msg.getData();
            onRequestLoadingMore(0, PAGE_SIZE);
            return true;
        }
        if (msg.getType() == 2 && msg.getCode() == 3) {
            IResponse res = (IResponse) msg.getData();
            if (res.getError() != null) {
                loadingError(mRequestedPage, res.getError());
                return true;
            }
            List<VideoItemEntity> videos = (List<VideoItemEntity>) res.getData();
            // A full page means more may follow: with 20 per page, a reply of 20 keeps loading on,
            // and a shorter one, even 0, stops it.
            mHasMore = videos.size() == PAGE_SIZE;
            stopLoadingMore(mRequestedPage, PAGE_SIZE);
            if (mRequestedPage == 1) {
                setVideos(videos);
            } else {
                addVideos(videos, mRequestedPage, PAGE_SIZE);
            }
            // Only a successful reply advances the count, so after an error the next -1 request
            // asks for the same page again.
            mLoadedPages = mRequestedPage;
            return true;
        }
        return false;
    }

    @Override
    public boolean hasMore() {
        return mHasMore;
    }

    @Override
    public void onRequestLoadingMore(int pageIndex, int pageSize) {
        // -1 means the page after the last loaded one, e.g. 3 after two pages; any other index
        // restarts at page 1, and the pageSize argument is ignored in favour of 20.
        mRequestedPage = pageIndex == -1 ? mLoadedPages + 1 : 1;
        startLoadingMore(mRequestedPage, PAGE_SIZE);
        ((AbsPageActivity) getContext()).sendRequest(new Request(3,
                "id=" + mAlbum.getId() + "&page=" + mRequestedPage + "&size=" + PAGE_SIZE));
    }

    @Override
    public void onVideoClick(VideoItemEntity video) {
        ((AbsPageActivity) getContext()).dispatchMsg(new Msg(1, 20, video));
    }
}
