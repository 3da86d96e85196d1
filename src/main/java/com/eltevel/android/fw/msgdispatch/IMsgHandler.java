package com.eltevel.android.fw.msgdispatch;

public interface IMsgHandler {
    /**
     * @return true when this handler took the message.
     */
    boolean handleMsg(IMsg msg);
}
