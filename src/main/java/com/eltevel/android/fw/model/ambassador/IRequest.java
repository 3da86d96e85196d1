/*
 * A code and a payload. A task factory chooses the task from these values, and the response keeps
 * the code.
 */
package com.eltevel.android.fw.model.ambassador;

public interface IRequest {
    int getCode();

    Object getData();
}
