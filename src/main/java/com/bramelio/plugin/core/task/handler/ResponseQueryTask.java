/*
 * Posts its first argument to the query URL through BaseTask's two-try post; BaseTask.execute then
 * classifies the reply.
 */
package com.bramelio.plugin.core.task.handler;

import com.bramelio.plugin.conf.UrlConfig;
import com.bramelio.plugin.core.task.TaskCallback;

public final class ResponseQueryTask extends BaseTask
{

	@Override
	protected final String fetchResponse(String as[])
	{
		String s = postWithRetry(UrlConfig.getQueryUrl(), as[0]);
		return s;
	}

	public ResponseQueryTask(TaskCallback taskcallback)
	{
		super(taskcallback);
	}
}
