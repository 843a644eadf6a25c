/*
 * Mutable result of one task: a status, the merchant-facing code and text, and the parsed gateway
 * fields.
 */
package com.bramelio.plugin.core.task.dto;

import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;

import java.util.HashMap;

/** 任务处理结果 */
public class TaskMessage {

    public BASIC_STATUS_CODE status;
    public String respCode;
    public String errorCode;
    public String respMsg;
    /** 网关应答的全部字段 */
    public HashMap mask;
}
