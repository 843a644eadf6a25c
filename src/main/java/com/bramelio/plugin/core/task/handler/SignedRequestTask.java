/*
 * Sends an encrypted, device-tagged request to the gateway and checks the reply's signature before
 * judging it. It replaces BaseTask.execute instead of using fetchResponse, but reuses BaseTask's
 * retrying post and result builders. Any Throwable on the way, including a missing argument, ends
 * as a timeout result.
 */
package com.bramelio.plugin.core.task.handler;

import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_STATUS_CODE;
import com.bramelio.plugin.core.crypto.RequestEncryptor;
import com.bramelio.plugin.core.crypto.SignatureVerifier;
import com.bramelio.plugin.core.task.TaskCallback;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.conf.KeyConfig;
import com.bramelio.plugin.conf.UrlConfig;
import com.bramelio.plugin.manager.pay.PayManager;
import com.bramelio.plugin.utils.StringUtils;

import java.util.HashMap;

public final class SignedRequestTask extends BaseTask
{
	@Override
	protected final String fetchResponse(String... params)
	{
		return null;
	}
	
	@Override
	public final TaskMessage execute(String... args)
	{
		TaskMessage taskmessage;
		try
		{
			String sign_info = args[0];
			
			String s = PayManager.appendDeviceInfo(sign_info);
			
			new StringBuilder("设备信息 = ").append(s);
			// String.getBytes() without a charset uses the platform default encoding.
			String request_info = RequestEncryptor.encrypt(KeyConfig.getKey(), s.getBytes());
			new StringBuilder("请求的原始报文 = ").append(sign_info);
			new StringBuilder("请求的加密报文 = ").append(request_info);
			
			String gateway_url = UrlConfig.getGatewayUrl();
			
			String s2 = postWithRetry(gateway_url, request_info);
			if (StringUtils.isBlank(s2))
			{
				taskmessage = buildTimeout();
			} else
			{
				HashMap request_info_map = PayManager.parseResponse(s2);
				
				String info_for_sign = PayManager.buildSignContent(request_info_map);
				
				// A bad signature gives PE011 without looking at responseCode.
				boolean flag = SignatureVerifier.verify(info_for_sign, (String)request_info_map.get("signature"), KeyConfig.getKey());
				if (!flag)
				{
					taskmessage = buildError(BRAMELIO_ERROR_CODE.PE011.name(), BRAMELIO_ERROR_CODE.PE011.getErrorMsg());
				} else
				{
					new StringBuilder("收到的报文 = ").append(s2);
					String s5 = (String)request_info_map.get("responseCode");
					
					// Example: a verified reply without responseCode fails this test, buildFailure
					// then throws on the null code, and the catch below reports a timeout.
					boolean flag1 = StringUtils.isEquals(BRAMELIO_STATUS_CODE.SUCCESS.getCode(), s5);
					if (!flag1)
						taskmessage = buildFailure(request_info_map);
					else
						taskmessage = buildSuccess(request_info_map);
				}
			}
		} catch (Throwable throwable)
		{
			// Catching Throwable turns Errors into the PE002 timeout result as well.
			throwable.printStackTrace();
			taskmessage = buildTimeout();
		}
		return taskmessage;
	}

	public SignedRequestTask(TaskCallback taskcallback)
	{
		super(taskcallback);
	}
}
