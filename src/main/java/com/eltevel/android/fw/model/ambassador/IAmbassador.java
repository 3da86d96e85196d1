package com.eltevel.android.fw.model.ambassador;

/**
 * Carries a request to its task and brings the response back on the main thread.
 */
public interface IAmbassador {
    void sendRequest(IRequest req, Callback callback);

    interface Callback {
        void onResponse(IResponse res);
    }
}
