/*
 * Process-wide holder for the factory that maps a request to its task. setFactory must run before
 * the first request, or createTask throws NullPointerException.
 */
package com.eltevel.android.fw.model.task;

import com.eltevel.android.fw.model.ambassador.IRequest;

public class TaskFactory {

    public interface ITaskFactory {
        ITask createTask(IRequest req);
    }

    private static final TaskFactory sInstance = new TaskFactory();
    private ITaskFactory mFactory;

    public static TaskFactory getInstance() {
        return sInstance;
    }

    public void setFactory(ITaskFactory factory) {
        mFactory = factory;
    }

    public ITask createTask(IRequest req) {
        return mFactory.createTask(req);
    }
}
