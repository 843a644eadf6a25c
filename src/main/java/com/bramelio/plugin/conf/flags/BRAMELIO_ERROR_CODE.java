/*
 * The constant name is sent as errorCode and getErrorMsg as respMsg whenever a result is built
 * from one.
 */
package com.bramelio.plugin.conf.flags;

/** 插件错误码 */
public enum BRAMELIO_ERROR_CODE {
    PE008("支付插件未安装"),
    PE009("缺少必要的权限"),
    PE010("交易失败"),
    PE011("报文校验失败"),
    PE012("用户未完成支付");

    private final String errorMsg;

    BRAMELIO_ERROR_CODE(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
