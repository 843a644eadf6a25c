/*
 * Merchant callback; PayManager.deliver invokes it with each payment result.
 */
package com.bramelio.plugin.manager.route.impl;

import com.bramelio.plugin.manager.route.dto.ResponseParams;

/** 支付结果回调 (主线程) */
public interface ReceivePayResult {

    void onBramelioTransResult(ResponseParams response);
}
