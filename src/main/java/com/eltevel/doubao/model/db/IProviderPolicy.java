/*
 * Storage of the watch history: read it, save one entry with its playback state, or clear it.
 */
package com.eltevel.doubao.model.db;

import com.eltevel.doubao.model.entity.VideoItemEntity;

import java.util.List;

public interface IProviderPolicy {

    /** The watch history, newest first. */
    List<WatchedVideoItemEntity> getWatchedVideos();

    /**
     * Position and totalTime are stored as given, with no check of their range.
     */
    void saveWatchedVideo(VideoItemEntity video, String sourceName, long position, long totalTime);

    /**
     * Deletes every entry.
     */
    void clearWatchedVideos();
}
