/*
 * Forwards any broadcast it receives to the page's onNetWorkChange; a context that is not an
 * AbsPageActivity is ignored, so registering it from another context does nothing.
 */
package com.eltevel.doubao.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltevel.android.fw.activity.AbsPageActivity;

/**
 * Tells the page that registered it that connectivity changed.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof AbsPageActivity) {
            ((AbsPageActivity) context).onNetWorkChange();
        }
    }
}
