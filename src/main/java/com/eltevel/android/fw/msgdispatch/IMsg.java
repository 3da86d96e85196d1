package com.eltevel.android.fw.msgdispatch;

/**
 * A message passed between a page and its handlers. Type 1 is a local message sent by the UI,
 * type 2 wraps a response.
 */
public interface IMsg {
    int getType();

    int getCode();

    Object getData();
}
