/*
 * Contract for a paged video list that also scrolls and loads images: videos arrive by setVideos
 * or per page by addVideos, and clicks reach the listener registered with setOnVideoClickListener.
 */
package com.eltevel.doubao.ui;

import android.view.View;

import com.eltevel.doubao.model.entity.VideoItemEntity;

import java.util.List;

public interface IPlaylistComponent extends IScrollable, ILoadingComp, IImageComponentX {

    interface OnVideoClickListener {
        void onVideoClick(VideoItemEntity video);
    }

    List<VideoItemEntity> getVideos();

    void notifyDataChange();

    void addVideos(List<VideoItemEntity> videos, int pageIndex, int pageSize);

    void setVideos(List<VideoItemEntity> videos);

    void onVideoClick(VideoItemEntity video);

    void setOnVideoClickListener(OnVideoClickListener listener);

    void setTotalCount(int count);

    void setTitle(String title);

    void addFooterView(View v);
}
