/*
 * Immutable album reference (id, title, picture URL) that DBTaskFactory builds from the catalog
 * reply and AlbumsComponent lists and sends on in message 10. It can be parcelled, and toString
 * gives the title the list shows.
 */
package com.eltevel.doubao.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumEntity implements Parcelable {
    private final String mId;
    private final String mTitle;
    private final String mPicUrl;

    public AlbumEntity(String id, String title, String picUrl) {
        mId = id;
        mTitle = title;
        mPicUrl = picUrl;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mPicUrl);
    }

    public static final Creator<AlbumEntity> CREATOR = new Creator<AlbumEntity>() {
        @Override
        public AlbumEntity createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads map to id, title and
            // picture URL in the order writeToParcel wrote them.
            return new AlbumEntity(in.readString(), in.readString(), in.readString());
        }

        @Override
        public AlbumEntity[] newArray(int size) {
            return new AlbumEntity[size];
        }
    };
}
