package com.eltevel.android.fw.model.ambassador;

public interface IResponse {
    /** The code of the request this answers. */
    int getCode();

    Object getData();

    /** null on success, else the failure's message. */
    String getError();
}
