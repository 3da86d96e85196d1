/*
 * Process-wide holder for the factory that makes schedules. create needs setTudouScheduleFactory
 * to have been called first; otherwise it throws NullPointerException.
 */
package com.eltevel.android.fw.model;

public class TudouScheduleFacotry {

    public interface ITudouScheduleFactory {
        ITudouSchedule create();
    }

    private static final TudouScheduleFacotry sInstance = new TudouScheduleFacotry();
    private ITudouScheduleFactory mFactory;

    public static TudouScheduleFacotry getInstance() {
        return sInstance;
    }

    public void setTudouScheduleFactory(ITudouScheduleFactory factory) {
        mFactory = factory;
    }

    public ITudouSchedule create() {
        return mFactory.create();
    }
}
