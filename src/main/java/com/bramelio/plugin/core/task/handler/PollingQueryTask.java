/*
 * Asks the query URL for a trade's result and repeats while no answer comes or the trade status is
 * still pending. Retries are recursive calls to execute on the same thread with short sleeps, and
 * they share the retryCount field, which is never reset: once one call uses both retries, later
 * calls on the same object get none. All outcomes are written into one shared result object.
 */
package com.bramelio.plugin.core.task.handler;

import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.core.task.TaskCallback;
import com.bramelio.plugin.core.task.handler.api.TaskHandler;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.manager.pay.PayManager;
import com.bramelio.plugin.utils.HttpClient;
import com.bramelio.plugin.conf.UrlConfig;
import com.bramelio.plugin.utils.StringUtils;

import java.util.HashMap;

public final class PollingQueryTask
	implements TaskHandler
{
	private TaskMessage result;
	private TaskCallback callback;
	private PayManager manager;
	/**
	 * Retries used so far by this object, shared by the no-answer and pending paths; both stop at
	 * 2.
	 */
	private int retryCount;

	public PollingQueryTask(TaskCallback taskcallback)
	{
		manager = null;
		callback = null;
		result = null;
		callback = taskcallback;
		result = new TaskMessage();
		manager = PayManager.getInstance();
	}

	private TaskMessage buildSuccess(HashMap hashmap)
	{
		String s = (String)hashmap.get("responseCode");
		result.status = BASIC_STATUS_CODE.HANDLE_SUCCESS;
		result.respCode = s;
		result.mask = hashmap;
		return result;
	}

	/**
	 * The loop runs once: one post and, on failure, a one-second pause. Unlike BaseTask's retry,
	 * the failure text is returned as is, not as null.
	 */
	private static String postOnce(String url, String data)
	{
		String s = null;
		for (int i = 0; i <= 0; i++)
		{
			s = HttpClient.post(url, data);
			if (s != null && !s.equals("中小开发者HTTPS服务通讯失败"))
			{
				new StringBuilder("接收到原报文: ").append(s);
				break;
			}
			new StringBuilder("重发消息次数:").append(i + 1);
			try
			{
				Thread.sleep(1000L);
			} catch (InterruptedException interruptedexception)
			{
			}
		}
		return s;
	}

	// Re-queries up to twice while there is no answer or the trade is still pending (A003/A004).
	@Override
	public final TaskMessage execute(String... args)
	{
		callback.showMessage("查询交易结果...");
		
		String params = args[0];
		String post_result = postOnce(UrlConfig.getQueryUrl(), params);
		TaskMessage taskmessage;
		if (post_result == null)
		{
			// Example with no answer each time: retryCount goes 0 to 1 with a 100 ms pause, then 1
			// to 2 with 200 ms, and the third post ends here with PE002.
			if (retryCount >= 2)
			{
				result.status = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT;
				result.respCode = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT.getCode();
				result.errorCode = "PE002";
				result.respMsg = "网络通讯超时";
				taskmessage = result;
			} else
			{
				retryCount = 1 + retryCount;
				long sleep_time = 100 * retryCount;
				try
				{
					Thread.sleep(sleep_time);
				}
				catch (InterruptedException interruptedexception)
				{
				}
				// The nested call fills the shared result, so its return value is not needed.
				execute(params);
				taskmessage = result;
			}
		} else
		{
			PayManager paymanager = manager;
			HashMap get_response_map = StringUtils.parseFormString(post_result, true);
			
			String grn_response_code = ((String)get_response_map.get("responseCode"));
			
			boolean b = grn_response_code.equals("A002");
			if (b)
			{
				String s3 = (String)get_response_map.get("responseCode");
				String s4[];
				if (!s3.equals("A002"))
				{
					if (get_response_map.containsKey("responseMsg"))
					{
						// Not URL-decoded, unlike BaseTask. Example: "E7#Card blocked" gives E7
						// and Card blocked; "a#b#c" keeps a and b.
						s4 = (((String)get_response_map.get("responseMsg"))).split("#");
					} else
					{
						s4 = (new String[] {
							"A002", "未知错误"
						});
					}
				} else
				{
					if (get_response_map.containsKey("responseMsg"))
					{
						s4 = (((String)get_response_map.get("responseMsg"))).split("#");
					} else
					{
						s4 = (new String[] {
							"A002", "未知错误"
						});
					}
				}
				result.status = BASIC_STATUS_CODE.HANDLE_ERROR;
				result.respCode = s3;
				// A message without "code#" is the text alone, under the answer's own code.
				result.errorCode = s4.length > 1 ? s4[0] : "A002";
				result.respMsg = s4.length > 1 ? s4[1] : s4[0];
				result.mask = get_response_map;
				taskmessage = result;
			} else
			{
				HashMap hashmap3 = new HashMap();
				hashmap3.putAll(get_response_map);
				String trade_code = (String)get_response_map.get("transStatus");
				
				// transStatus must be present or this throws. When retries run out while still
				// pending, the pending reply is returned with HANDLE_SUCCESS, so callers must read
				// transStatus from mask.
				if (trade_code.equals("A003") || trade_code.equals("A004"))
				{
					if (retryCount >= 2)
					{
						return buildSuccess(hashmap3);
					}
					try
					{
						Thread.sleep(200L);
					} catch (InterruptedException interruptedexception1)
					{
					}
					retryCount = 1 + retryCount;
					return execute(params);
				}
				// Every other response code, not only success, is reported with HANDLE_SUCCESS.
				taskmessage = buildSuccess(hashmap3);
			}
		}
		return taskmessage;
	}

}
