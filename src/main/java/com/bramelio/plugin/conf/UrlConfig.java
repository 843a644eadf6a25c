/*
 * Provides the two fixed gateway addresses; HttpPoster compares a URL with getGatewayUrl by exact
 * equality to pick a text/plain body.
 */
package com.bramelio.plugin.conf;

/** 支付网关地址 */
public final class UrlConfig {

    private static final String GATEWAY_URL = "https://gateway.bramelio.example/gateway/pay.do";
    private static final String QUERY_URL = "https://gateway.bramelio.example/gateway/query.do";

    private UrlConfig() {
    }

    /** 下单(加密报文)地址 */
    public static String getGatewayUrl() {
        return GATEWAY_URL;
    }

    /** 交易查询地址 */
    public static String getQueryUrl() {
        return QUERY_URL;
    }
}
