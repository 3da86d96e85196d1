package com.eltevel.android.fw.application;

import android.app.Application;

import com.eltevel.android.fw.activity.AbsPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base application: knows its mode and the pages still open, so that it can close them all.
 */
public abstract class App extends Application {

    private static App sInstance;

    private final List<AbsPageActivity> mPages = new ArrayList<AbsPageActivity>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * For code without a Context, such as the tasks.
     */
    public static App getInstance() {
        return sInstance;
    }

    public abstract String getLogTag();

    public abstract boolean isReleaseMode();

    public abstract boolean isMonkeyMode();

    public void addPage(AbsPageActivity page) {
        mPages.add(page);
    }

    public void removePage(AbsPageActivity page) {
        mPages.remove(page);
    }

    public void closeApplication() {
        for (AbsPageActivity page : new ArrayList<AbsPageActivity>(mPages)) {
            page.close();
        }
    }
}
