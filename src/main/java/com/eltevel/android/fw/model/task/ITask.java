package com.eltevel.android.fw.model.task;

/**
 * The work behind one request; runs off the main thread.
 */
public interface ITask {
    Object execute() throws Exception;
}
