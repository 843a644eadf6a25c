/*
 * Wraps HttpPoster.post and turns its failure marker into null, so callers test for null instead
 * of comparing strings.
 */
package com.bramelio.plugin.utils;

/** 交易查询通讯: 表单 POST, 返回应答正文; 通讯失败时返回 null */
public final class HttpClient {

    private HttpClient() {
    }

    public static String post(String url, String data) {
        String response = HttpPoster.post(url, data);
        return HttpPoster.FAILURE.equals(response) ? null : response;
    }
}
