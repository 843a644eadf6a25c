/*
 * Base for tasks that post a request and turn the reply into a TaskMessage. A subclass supplies
 * fetchResponse; execute shows a progress message, treats a null reply as a timeout, parses the
 * form-encoded reply and picks buildSuccess or buildFailure by responseCode. Every builder writes
 * into the same result object, so repeated calls on one task return that object again, and fields
 * a builder does not set, such as errorCode after a success, keep earlier values.
 */
package com.bramelio.plugin.core.task.handler;

import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_STATUS_CODE;
import com.bramelio.plugin.core.task.TaskCallback;
import com.bramelio.plugin.core.task.handler.api.TaskHandler;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.manager.pay.PayManager;
import com.bramelio.plugin.utils.HttpPoster;
import com.bramelio.plugin.utils.StringUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public abstract class BaseTask
	implements TaskHandler
{
	private PayManager manager;
	private TaskCallback callback;
	private TaskMessage result;

	public BaseTask(TaskCallback taskcallback)
	{
		manager = null;
		callback = null;
		result = null;
		callback = taskcallback;
		result = new TaskMessage();
		manager = PayManager.getInstance();
	}

	protected final TaskMessage buildTimeout()
	{
		result.status = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT;
		result.respCode = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT.getCode();
		result.errorCode = "PE002";
		result.respMsg = "网络通讯超时";
		return result;
	}
	
	

	// Splits "code#message"; anything else becomes PE011 with the whole text as message.
	private static String[] parseErrorPair(String s)
	{
		String as[] = new String[2];
		String as1[] = s.split("#");
		// Example: "E100#Bad card" gives E100 and Bad card; "E100#" splits to one part because
		// String.split drops trailing empty strings, so it becomes PE011 with the whole text;
		// "a#b#c" also becomes PE011.
		if (as1.length != 2)
		{
			as[0] = BRAMELIO_ERROR_CODE.PE011.name();
			as[1] = s;
			return as;
		} else
		{
			return as1;
		}
	}

	protected final TaskMessage buildSuccess(HashMap hashmap)
	{
		String s = (String)hashmap.get("responseCode");
		result.status = BASIC_STATUS_CODE.HANDLE_SUCCESS;
		result.respCode = s;
		result.mask = hashmap;
		return result;
	}

	/**
	 * Makes at most two posts and pauses one second after each failed one, the last included, so a
	 * total failure takes about two seconds. The failure text counts as no answer both for
	 * retrying and in the returned value.
	 */
	protected static String postWithRetry(String url, String data)
	{
		String result = null;
		for (int i = 0; i < 2; i++)
		{
			new StringBuilder("url = ").append(url).append("     data = ").append(data);
			result = HttpPoster.post(url, data);
			if (result != null && !result.equals("中小开发者HTTPS服务通讯失败"))
			{
				new StringBuilder("接收到原报文: ").append(result);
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
		
		/*如果中小开发者HTTPS服务通讯失败*/
		if ("中小开发者HTTPS服务通讯失败".equals(result))
			result = null;
		return result;
	}

	protected final TaskMessage buildError(String s, String s1)
	{
		result.status = BASIC_STATUS_CODE.HANDLE_ERROR;
		result.respCode = BASIC_STATUS_CODE.HANDLE_ERROR.getCode();
		result.errorCode = s;
		result.respMsg = s1;
		return result;
	}

	protected final TaskMessage buildFailure(HashMap hashmap)
	{
		String s = (String)hashmap.get("responseCode");
		String as[];
		// responseCode must be present or this throws NullPointerException. Both branches decode
		// responseMsg the same way, so A002 ends up like any other failure code.
		if (!s.equals("A002"))
		{
			if (hashmap.containsKey("responseMsg"))
			{
				as = parseErrorPair(URLDecoder.decode((String)hashmap.get("responseMsg")));
			} else
			{
				as = new String[2];
				as[0] = BRAMELIO_ERROR_CODE.PE011.name();
				as[1] = "未知错误";
			}
		} else
		if (hashmap.containsKey("responseMsg"))
		{
			as = parseErrorPair(URLDecoder.decode((String)hashmap.get("responseMsg")));
		} else
		{
			as = new String[2];
			as[0] = BRAMELIO_ERROR_CODE.PE011.name();
			as[1] = "未知错误";
		}
		result.status = BASIC_STATUS_CODE.HANDLE_ERROR;
		result.respCode = s;
		result.errorCode = as[0];
		result.respMsg = as[1];
		result.mask = hashmap;
		return result;
	}

	/**
	 * Returns the raw reply, or null when no answer arrived, which execute turns into a timeout.
	 */
	protected abstract String fetchResponse(String... s);

	@Override
	public TaskMessage execute(String... args)
	{
		callback.showMessage("处理中...");
		String post_result = fetchResponse(args);
		TaskMessage taskmessage;
		if (post_result == null)
		{
			taskmessage = buildTimeout();
		} else
		{
			PayManager paymanager = manager;
			HashMap get_response_map = StringUtils.parseFormString(post_result, true);
			
			String response_code = (String)get_response_map.get("responseCode");
			
			
			// Any code other than the SUCCESS code goes to buildFailure; a missing responseCode
			// throws here.
			boolean b = response_code.equals(BRAMELIO_STATUS_CODE.SUCCESS.getCode()) ? false : true;
			if(b)
				taskmessage = buildFailure(get_response_map);
			else
				taskmessage = buildSuccess(get_response_map);
			
		}
		return taskmessage;
	}

}
