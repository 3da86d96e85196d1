package com.eltevel.doubao.model.entity;

/**
 * Asks for the albums of a super album.
 */
public class SuperAlbumReqEntity {
    private String mSuperId;
    private String mSourceName;

    public String getSuperId() {
        return mSuperId;
    }

    public void setSuperId(String superId) {
        mSuperId = superId;
    }

    public void setSourceName(String sourceName) {
        mSourceName = sourceName;
    }
}
