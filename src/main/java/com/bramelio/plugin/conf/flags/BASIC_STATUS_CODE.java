/*
 * Task outcomes read by PayManager: only HANDLE_SUCCESS lets the flow continue, and
 * HANDLE_NET_TIME_OUT becomes result "03".
 */
package com.bramelio.plugin.conf.flags;

/** 插件内部任务的处理结果; 代码与交给商户的 respCode 一致 */
public enum BASIC_STATUS_CODE {
    HANDLE_SUCCESS("00"),
    HANDLE_ERROR("01"),
    HANDLE_NET_TIME_OUT("03");

    private final String code;

    BASIC_STATUS_CODE(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
