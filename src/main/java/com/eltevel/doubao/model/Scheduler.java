/*
 * Process-wide pool on which submitted tasks run.
 */
package com.eltevel.doubao.model;

import com.eltevel.android.fw.model.ITudouSchedule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the tasks on a small thread pool.
 */
public class Scheduler implements ITudouSchedule {

    private static final Scheduler sInstance = new Scheduler();

    /**
     * At most three tasks run at once, and later ones queue in submission order.
     */
    private final ExecutorService mPool = Executors.newFixedThreadPool(3);

    public static Scheduler getInstance() {
        return sInstance;
    }

    @Override
    public void schedule(Runnable runnable) {
        // Returns at once. The runnable runs later on a pool thread.
        mPool.execute(runnable);
    }
}
