/*
 * Contract for the watch-history list: it scrolls, shows WatchedVideoItemEntity rows that can be
 * replaced, extended or updated one at a time, takes loaded images, and reports clicks to a
 * listener.
 */
package com.eltevel.doubao.ui;

import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;

import java.util.List;

public interface IWatchedVideosComponent extends IScrollable {

    interface OnVideoClickListener {
        void onVideoClick(WatchedVideoItemEntity video);
    }

    void updateImage(ImageResEntity entity);

    void setVideos(List<WatchedVideoItemEntity> videos);

    void addVideos(List<WatchedVideoItemEntity> videos);

    void onVideoClick(WatchedVideoItemEntity video);

    void setOnVideoClickListener(OnVideoClickListener listener);

    List<WatchedVideoItemEntity> getVideos();

    /** Changes the last play position of the listed entry with the same code. */
    void updateVideo(WatchedVideoItemEntity video);
}
