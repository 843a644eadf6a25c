package com.bramelio.plugin.conf.flags;

/** 网关应答码 (responseCode) 与交易状态 (transStatus) */
public enum BRAMELIO_STATUS_CODE {
    /** 成功 / 交易成功 */
    SUCCESS("A001"),
    /** 交易处理中 */
    PROCESSING("A003"),
    /** 等待支付 */
    WAITING("A004");

    private final String code;

    BRAMELIO_STATUS_CODE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
