package com.eltevel.doubao.model;

import com.eltevel.android.fw.model.ambassador.IRequest;

/**
 * Codes: 2 albums of a super album, 3 a page of an album's videos, 4 watched videos, 5 clear
 * watched videos; the response keeps the code.
 */
public class Request implements IRequest {
    private final int mCode;
    private final Object mData;

    public Request(int code, Object data) {
        mCode = code;
        mData = data;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public Object getData() {
        return mData;
    }
}
