/*
 * The hook through which DefaultAmbassador runs tasks off the main thread.
 */
package com.eltevel.android.fw.model;

public interface ITudouSchedule {
    void schedule(Runnable runnable);
}
