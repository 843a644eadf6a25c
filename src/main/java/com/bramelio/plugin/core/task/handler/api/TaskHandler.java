/*
 * Common contract for tasks that take string arguments and return a TaskMessage.
 */
package com.bramelio.plugin.core.task.handler.api;

import com.bramelio.plugin.core.task.dto.TaskMessage;

public interface TaskHandler {

    TaskMessage execute(String... args);
}
