package com.eltevel.doubao.network;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the application and stopped when it closes.
 */
public class NetWorkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
