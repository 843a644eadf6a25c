/*
 * Maps each payment channel to the two-digit string code carried in payChannelType, read back
 * through getCode.
 */
package com.bramelio.plugin.conf.code;

/** 支付渠道 (payChannelType) */
public enum TRANS_TYPE {
    UPMP("11"),
    ALIPAY("12"),
    WECHAT_PLUGIN_PAY("13"),
    WECHAT_WAP_PAY("14"),
    QQ_PAY("15"),
    BAIDU_PAY("16");

    private final String code;

    TRANS_TYPE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
