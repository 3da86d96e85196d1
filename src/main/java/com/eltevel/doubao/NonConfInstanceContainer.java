package com.eltevel.doubao;

/**
 * An entry to keep across a configuration change, sent with message 2001.
 */
public class NonConfInstanceContainer {
    private final String mKey;
    private final Object mData;

    public NonConfInstanceContainer(String key, Object data) {
        mKey = key;
        mData = data;
    }

    public String getKey() {
        return mKey;
    }

    public Object getData() {
        return mData;
    }
}
