/*
 * A video from an album page as the playlist shows it: catalog fields (code, title, episode,
 * picture, play count, channel, play URL) plus two flags. One flag says whether the video is in
 * the watch history, the other whether it is the history's first entry. DBTaskFactory fills it
 * from JSON, it travels between components through Parcel, and setPicUrl keeps a hex digest of the
 * picture URL next to the URL.
 */
package com.eltevel.doubao.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoItemEntity implements Parcelable {
    private String mCode;
    private String mTitle;
    private int mEpisode;
    private String mPicUrl;
    /**
     * Derived from mPicUrl by setPicUrl and never set on its own; it is the hex of the URL's
     * String.hashCode, e.g. a hash of 255 gives "ff", so two URLs with equal hash codes share a
     * digest.
     */
    private String mPicUrlDigest;
    private int mPlayTimes;
    private int mContainerChannelId;
    private String mPlayUrl;
    private boolean mHasWatched;
    private boolean mLastWatched;

    public VideoItemEntity() {
    }

    protected VideoItemEntity(Parcel in) {
        mCode = in.readString();
        mTitle = in.readString();
        mEpisode = in.readInt();
        // Goes through setPicUrl rather than assigning the field, so the digest, which is not
        // parcelled, is rebuilt from the URL.
        setPicUrl(in.readString());
        mPlayTimes = in.readInt();
        mContainerChannelId = in.readInt();
        mPlayUrl = in.readString();
        // Booleans travel as ints, 1 for true; the reads must stay in the same order as the writes
        // in writeToParcel or values land in the wrong fields.
        mHasWatched = in.readInt() == 1;
        mLastWatched = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        dest.writeString(mTitle);
        dest.writeInt(mEpisode);
        dest.writeString(mPicUrl);
        dest.writeInt(mPlayTimes);
        dest.writeInt(mContainerChannelId);
        dest.writeString(mPlayUrl);
        dest.writeInt(mHasWatched ? 1 : 0);
        dest.writeInt(mLastWatched ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoItemEntity> CREATOR = new Creator<VideoItemEntity>() {
        @Override
        public VideoItemEntity createFromParcel(Parcel in) {
            return new VideoItemEntity(in);
        }

        @Override
        public VideoItemEntity[] newArray(int size) {
            return new VideoItemEntity[size];
        }
    };

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getEpisode() {
        return mEpisode;
    }

    public void setEpisode(int episode) {
        mEpisode = episode;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    /**
     * Also sets the digest that keys the picture in the caches.
     */
    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
        // A null URL clears the digest too, so getPicUrlDigest returns null for a video without a
        // picture.
        mPicUrlDigest = picUrl == null ? null : Integer.toHexString(picUrl.hashCode());
    }

    public String getPicUrlDigest() {
        return mPicUrlDigest;
    }

    public int getPlayTimes() {
        return mPlayTimes;
    }

    public void setPlayTimes(int playTimes) {
        mPlayTimes = playTimes;
    }

    public int getContainerChannelId() {
        return mContainerChannelId;
    }

    public void setContainerChannelId(int channelId) {
        mContainerChannelId = channelId;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public void setPlayUrl(String playUrl) {
        mPlayUrl = playUrl;
    }

    public boolean isHasWatched() {
        return mHasWatched;
    }

    public void setHasWatched(boolean hasWatched) {
        mHasWatched = hasWatched;
    }

    public boolean lastWatched() {
        return mLastWatched;
    }

    public void setLastWatched(boolean lastWatched) {
        mLastWatched = lastWatched;
    }

    @Override
    public String toString() {
        return mTitle;
    }
}
