package com.bramelio.plugin.api;

import android.app.Activity;

import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.core.detect.PluginDetector;
import com.bramelio.plugin.manager.pay.PayManager;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.bramelio.plugin.utils.StringUtils;

import java.lang.ref.WeakReference;

/** 支付插件入口 */
public final class BramelioPlugin {

    private static final BramelioPlugin INSTANCE = new BramelioPlugin();

    private WeakReference<Activity> activity = new WeakReference<Activity>(null);
    private ReceivePayResult receiver;
    /** 权限检测结果; null 表示尚未检测 */
    private Boolean permissionsGranted;

    private BramelioPlugin() {
    }

    public static BramelioPlugin getInstance() {
        return INSTANCE;
    }

    public BramelioPlugin init(Activity act) {
        activity = new WeakReference<Activity>(act);
        permissionsGranted = null;
        return this;
    }

    /** 检测权限和支付插件并记录结果, 不中断流程 */
    public void unCkeckEnvironment() {
        checkPermissions();
        PluginDetector.checkPayPlugin("");
    }

    public BramelioPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String requestMessage) {
        ReceivePayResult target = receiver;
        String channel = (String) StringUtils.parseFormString(requestMessage, false).get("payChannelType");
        if (!PluginDetector.checkPayPlugin(channel)) {
            PayManager.deliver(target, new ResponseParams(PayManager.RESP_FAIL,
                    BRAMELIO_ERROR_CODE.PE008.name(), BRAMELIO_ERROR_CODE.PE008.getErrorMsg()));
        } else if (permissionsGranted == null ? !checkPermissions() : !permissionsGranted) {
            PayManager.deliver(target, new ResponseParams(PayManager.RESP_FAIL,
                    BRAMELIO_ERROR_CODE.PE009.name(), BRAMELIO_ERROR_CODE.PE009.getErrorMsg()));
        } else {
            PayManager.getInstance().pay(requestMessage, target);
        }
    }

    private boolean checkPermissions() {
        Activity act = activity.get();
        permissionsGranted = act != null && PluginDetector.getInstance().hasRequiredPermissions(act);
        return permissionsGranted;
    }
}
