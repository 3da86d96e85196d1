/*
 * Extends the catalog video with the source name, last play position and total time kept for the
 * watch history. The position setter is named setLastWatchPosition while its getter is
 * getLastPlayPosition; both use the same field.
 */
package com.eltevel.doubao.model.db;

import com.eltevel.doubao.model.entity.VideoItemEntity;

/**
 * A video of the watch history, with where it was left.
 */
public class WatchedVideoItemEntity extends VideoItemEntity {
    private String mSourceName;
    private long mLastPlayPosition;
    private long mTotalTime;

    public String getmSourceName() {
        return mSourceName;
    }

    public void setmSourceName(String sourceName) {
        mSourceName = sourceName;
    }

    public void setLastWatchPosition(long position) {
        mLastPlayPosition = position;
    }

    public long getLastPlayPosition() {
        return mLastPlayPosition;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(long totalTime) {
        mTotalTime = totalTime;
    }
}
