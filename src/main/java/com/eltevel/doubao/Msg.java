/*
 * Immutable message that pages dispatch and build from responses. It carries the type, the code
 * and a payload.
 */
package com.eltevel.doubao;

import com.eltevel.android.fw.msgdispatch.IMsg;

public class Msg implements IMsg {
    private final int mType;
    private final int mCode;
    private final Object mData;

    /**
     * @param type 1 for a local message, 2 for a response.
     */
    public Msg(int type, int code, Object data) {
        mType = type;
        mCode = code;
        mData = data;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public String toString() {
        // This text appears in AbsPageActivity's warning for responses no handler took.
        return "Msg[type=" + mType + ", code=" + mCode + ", data=" + mData + "]";
    }
}
