/*
 * Singleton entry point for a payment. init keeps the Activity weakly and setCallResultReceiver
 * stores the receiver. pay reads payChannelType from the request, checks the channel plugin and
 * then the permissions, and hands the request to PayManager. Every outcome, including the early
 * PE008 and PE009 rejections, reaches the receiver through PayManager.deliver on the main thread,
 * using whatever Activity and receiver are set when pay is called.
 */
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

    /**
     * Held weakly so the singleton does not keep a finished Activity alive; it starts empty, so
     * pay answers PE009 until init is called.
     */
    private WeakReference<Activity> activity = new WeakReference<Activity>(null);
    private ReceivePayResult receiver;

    private BramelioPlugin() {
    }

    public static BramelioPlugin getInstance() {
        return INSTANCE;
    }

    public BramelioPlugin init(Activity act) {
        activity = new WeakReference<Activity>(act);
        return this;
    }

    /** 检测支付插件并记录结果, 不中断流程 */
    public void unCkeckEnvironment() {
        PluginDetector.checkPayPlugin("");
    }

    public BramelioPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String requestMessage) {
        // Values are not URL-decoded, and a request without payChannelType passes null to the
        // plugin check.
        String channel = StringUtils.parseFormString(requestMessage, false).get("payChannelType");
        if (!PluginDetector.checkPayPlugin(channel)) {
            PayManager.deliver(receiver, new ResponseParams(PayManager.RESP_FAIL,
                    BRAMELIO_ERROR_CODE.PE008.name(), BRAMELIO_ERROR_CODE.PE008.getErrorMsg()));
        } else if (!hasPermissions()) {
            PayManager.deliver(receiver, new ResponseParams(PayManager.RESP_FAIL,
                    BRAMELIO_ERROR_CODE.PE009.name(), BRAMELIO_ERROR_CODE.PE009.getErrorMsg()));
        } else {
            PayManager.getInstance().pay(requestMessage, receiver);
        }
    }

    private boolean hasPermissions() {
        Activity act = activity.get();
        return act != null && PluginDetector.getInstance().hasRequiredPermissions(act);
    }
}
