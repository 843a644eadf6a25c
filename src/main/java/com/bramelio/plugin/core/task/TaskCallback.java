/*
 * Receives progress text from tasks; PayManager's implementation writes it to the debug log.
 */
package com.bramelio.plugin.core.task;

/** 任务进度提示 */
public interface TaskCallback {

    void showMessage(String message);
}
