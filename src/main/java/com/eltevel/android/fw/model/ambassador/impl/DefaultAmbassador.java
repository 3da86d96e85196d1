/*
 * Gets a task for each request from TaskFactory and runs it on a schedule from
 * TudouScheduleFacotry. It wraps the result or failure in a Response and posts that to the main
 * looper, so every callback runs on the main thread, once per request.
 */
package com.eltevel.android.fw.model.ambassador.impl;

import android.os.Handler;
import android.os.Looper;

import com.eltevel.android.fw.model.TudouScheduleFacotry;
import com.eltevel.android.fw.model.ambassador.IAmbassador;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.model.task.ITask;
import com.eltevel.android.fw.model.task.TaskFactory;
import com.eltevel.android.fw.util.TudouLog;

/**
 * Runs the request's task on the schedule and posts its response to the main looper.
 */
public class DefaultAmbassador implements IAmbassador {

    private static final String TAG = DefaultAmbassador.class.getSimpleName();

    /**
     * Bound to the main looper, so posts from pool threads reach the UI thread.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());

    @Override
    public void sendRequest(final IRequest req, final Callback callback) {
        // The task is made on the calling thread, so a factory failure is thrown to the sender and
        // no callback follows.
        final ITask task = TaskFactory.getInstance().createTask(req);
        // A new schedule is asked of the factory for each request.
        TudouScheduleFacotry.getInstance().create().schedule(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                String error = null;
                try {
                    data = task.execute();
                } catch (Exception e) {
                    TudouLog.e(TAG, "request " + req.getCode() + " failed", e);
                    // String.valueOf turns a null message into the text "null", so error is
                    // non-null after every failure.
                    error = String.valueOf(e.getMessage());
                }
                // Built on success and on failure alike. After a failure, data stays null.
                final Response res = new Response(req.getCode(), data, error);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(res);
                    }
                });
            }
        });
    }

    /**
     * Immutable, so it can be built on the pool thread and read on the main thread.
     */
    static class Response implements IResponse {
        private final int mCode;
        private final Object mData;
        private final String mError;

        Response(int code, Object data, String error) {
            mCode = code;
            mData = data;
            mError = error;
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
        public String getError() {
            return mError;
        }
    }
}
