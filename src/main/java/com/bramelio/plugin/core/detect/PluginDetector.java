/*
 * Finds out which payment SDK classes and built-in plugin screens are present, which companion
 * apps are installed, and whether the manifest requests the needed network permissions. Class
 * presence is tested with Class.forName, and missing pieces are written as false flags into the
 * shared MessageCache. The two check methods are static, while hasRequiredPermissions reads the
 * list built by the constructor and so needs an instance, such as the one from getInstance.
 */
package com.bramelio.plugin.core.detect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bramelio.plugin.conf.code.TRANS_TYPE;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class PluginDetector
{
	/**
	 * Permissions that must all be requested by the app; filled by the constructor and only read
	 * afterwards.
	 */
	private ArrayList<String> mReq;

	public PluginDetector()
	{
		mReq = new ArrayList<String>();
		mReq.add("android.permission.INTERNET");
		mReq.add("android.permission.ACCESS_NETWORK_STATE");
		mReq.add("android.permission.ACCESS_WIFI_STATE");
	}

	// Records every missing pay plugin; fails only when the plugin for the given pay type is missing.
	// A blank pay type always passes.
	public static boolean checkPayPlugin(String payType)
	{
		boolean passes = true;
		MessageCache cache = MessageCache.getInstance();
		
		
		// Read first, but all six checks still run for a blank type, so every missing plugin is
		// flagged before the result is forced to true.
		boolean blankPayType = StringUtils.isBlank(payType);
		
		if (!isAlipayPluginInstalled())
		{
			// Only false is ever written here; a present plugin leaves the cached flag as it was.
			cache.setAlipayPluginInstalledFlag(false);
			// Example: with payType equal to the ALIPAY code and that class absent, passes becomes
			// false, yet the later checks still run and record their flags.
			if (StringUtils.isEquals(TRANS_TYPE.ALIPAY.getCode(), payType))
				passes = false;
		}
		
		if (!isBaiduPayInstalled())
		{
			cache.setBaiduPayPluginInstalledFlag(false);
			if (StringUtils.isEquals(TRANS_TYPE.BAIDU_PAY.getCode(), payType))
				passes = false;
		}
		
		
		if (!isQqPayPluginInstalled())
		{
			cache.setQqPayPluginInstalledFlag(false);
			if (StringUtils.isEquals(TRANS_TYPE.QQ_PAY.getCode(), payType))
				passes = false;

		}

		if (!isUpmpInstalled())
		{
			cache.setUpmpPayPluginInstalledFlag(false);
			if (StringUtils.isEquals(TRANS_TYPE.UPMP.getCode(), payType))
				passes = false;

		}

		if (!isWechatWapInstalled())
		{
			cache.setWechatWapPluginInstalledFlag(false);
			if (StringUtils.isEquals(TRANS_TYPE.WECHAT_WAP_PAY.getCode(), payType))
				passes = false;
		}
		if (!isWechatPluginInstalled())
		{
			cache.setWechatPluginPluginInstalledFlag(false);
			if (StringUtils.isEquals(TRANS_TYPE.WECHAT_PLUGIN_PAY.getCode(), payType))
				passes = false;
		}
		
		
		if (blankPayType)
			passes = true;
		return passes;
	}
	
	
	/**
	 * Scans every package the package manager lists for this app, matching the name
	 * case-insensitively and stopping at the first hit.
	 */
	public static boolean isWechatInstalled(Context context)
	{
		boolean flag = false;
		List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).packageName.equalsIgnoreCase("com.tencent.mm"))
			{
				flag = true;
				break;
			}

		return flag;
	}
	

	public static boolean isQqInstalled(Context context)
	{
		boolean flag = false;
		List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).packageName.equalsIgnoreCase("com.tencent.mobileqq"))
			{
				flag = true;
				break;
			}

		return flag;
	}

	/**
	 * Returns the holder's shared instance; the public constructor still allows separate
	 * instances.
	 */
	public static PluginDetector getInstance()
	{
		return DetectorHolder.detector;
	}

	/**
	 * Class.forName loads and initialises the class, so its static setup runs on the first check;
	 * only ClassNotFoundException maps to false, and other loading errors reach the caller. Each
	 * is...Installed method below works the same way.
	 */
	private static boolean isBaiduPayInstalled()
	{
		boolean flag;
		try
		{
			Class.forName("com.baidu.paysdk.api.BaiduPay");
			flag = true;
		} catch (ClassNotFoundException classnotfoundexception)
		{
			flag = false;
		}
		return flag;
	}

	private static boolean isUpmpInstalled()
	{
		boolean flag;
		try
		{
			Class.forName("com.unionpay.UPPayAssistEx");
			flag = true;
		} catch (ClassNotFoundException classnotfoundexception)
		{
			flag = false;
		}
		return flag;
	}

	private static boolean isAlipayPluginInstalled()
	{
		boolean flag;
		try
		{
			Class.forName("com.alipay.sdk.app.PayTask");
			flag = true;
		} catch (ClassNotFoundException classnotfoundexception)
		{
			flag = false;
		}
		return flag;
	}

	private static boolean isQqPayPluginInstalled()
	{
		boolean flag;
		try
		{
			Class.forName("com.bramelio.plugin.inner_plugin.qqwp.activity.QQWapPayActivity");
			flag = true;
		} catch (ClassNotFoundException classnotfoundexception)
		{
			flag = false;
		}
		return flag;
	}

	private static boolean isViewPluginInstalled()
	{
		boolean flag;
		try
		{
			Class.forName("com.bramelio.plugin.view.template.layout.PayMethodUI");
			flag = true;
		} catch (ClassNotFoundException classnotfoundexception)
		{
			flag = false;
		}
		return flag;
	}

	private static boolean isWechatWapInstalled()
	{
		boolean flag;
		try
		{
			Class.forName("com.bramelio.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity");
			flag = true;
		} catch (ClassNotFoundException classnotfoundexception)
		{
			flag = false;
		}
		return flag;
	}

	private static boolean isWechatPluginInstalled()
	{
		boolean flag;
		try
		{
			Class.forName("com.bramelio.plugin.inner_plugin.wechatpg.activity.WXPayActivity");
			flag = true;
		} catch (ClassNotFoundException classnotfoundexception)
		{
			flag = false;
		}
		return flag;
	}

	/**
	 * Returns false and clears the cached view flag when the layout class is missing; otherwise
	 * the flag is left untouched.
	 */
	public static boolean checkViewPlugin()
	{
		boolean flag = true;
		if (!isViewPluginInstalled())
		{
			MessageCache messagecache = MessageCache.getInstance();
			flag = false;
			messagecache.setViewPluginInstalled(false);
		}
		return flag;
	}

	/**
	 * Checks the manifest's requested permissions, not run-time grants. Each listed permission is
	 * matched case-insensitively and counted once; the result is true only when the count equals
	 * the list size, and any exception gives false.
	 */
	public final boolean hasRequiredPermissions(Context context)
	{
		boolean flag;
		try
		{
			PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			String requested[] = packageinfo.requestedPermissions;
			int declared = 0;
			for (String permission : mReq)
			{
				boolean found;
				if (requested == null)
				{
					// No requested permissions at all keeps the count at 0, so the result is
					// false. Example: requesting only INTERNET and ACCESS_NETWORK_STATE counts 2
					// of 3, also false.
					declared = 0;
					continue;
				}
				found = false;
				for(int j=0;j<requested.length;j++){
					if (!requested[j].equalsIgnoreCase(permission))
						continue;
					found = true;
					break;
				}
				if (found)
					declared++;
				continue;
			}

			
			if (declared == mReq.size())
				flag = true;
			else
				flag = false;
		} catch (Exception exception)
		{
			flag = false;
		}
		return flag;
	}
}
