/*
 * Mutable set of merchant order fields that the caller fills directly. generatePreSignMessage
 * turns the non-empty ones into a sorted name=value string, with values inserted as they are and
 * not encoded, so a value holding & or = appears in the output unchanged.
 */
package com.bramelio.plugin.utils;

import java.util.Map;
import java.util.TreeMap;

/** 商户订单字段; generatePreSignMessage() 生成待签名串 */
public class PreSignMessageUtil {

    public String appId;
    public String mhtOrderStartTime;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public String mhtOrderAmt;
    public String mhtOrderDetail;
    public String mhtOrderTimeOut;
    public String notifyUrl;
    public String mhtCharset;
    public String mhtReserved;
    public String consumerId;
    public String consumerName;
    public String payChannelType;

    /** 非空字段按名称排序, 以 name=value(原值) 用 & 连接 */
    public String generatePreSignMessage() {
        // TreeMap fixes String key order rather than declaration order, so output starts appId,
        // consumerId, consumerName and ends notifyUrl, payChannelType.
        TreeMap<String, String> fields = new TreeMap<String, String>();
        fields.put("appId", appId);
        fields.put("mhtOrderStartTime", mhtOrderStartTime);
        fields.put("mhtOrderNo", mhtOrderNo);
        fields.put("mhtOrderName", mhtOrderName);
        fields.put("mhtOrderType", mhtOrderType);
        fields.put("mhtCurrencyType", mhtCurrencyType);
        fields.put("mhtOrderAmt", mhtOrderAmt);
        fields.put("mhtOrderDetail", mhtOrderDetail);
        fields.put("mhtOrderTimeOut", mhtOrderTimeOut);
        fields.put("notifyUrl", notifyUrl);
        fields.put("mhtCharset", mhtCharset);
        fields.put("mhtReserved", mhtReserved);
        fields.put("consumerId", consumerId);
        fields.put("consumerName", consumerName);
        fields.put("payChannelType", payChannelType);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // Null and zero-length values are skipped, but a value of only spaces is kept; appId
            // "A1" and mhtOrderAmt "100" with the rest null give "appId=A1&mhtOrderAmt=100".
            if (e.getValue() == null || e.getValue().length() == 0) {
                continue;
            }
            // The separator precedes every field after the first, so there is no leading or
            // trailing &, and all-empty fields give an empty string.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
