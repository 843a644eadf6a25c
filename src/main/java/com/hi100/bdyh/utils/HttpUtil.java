package com.hi100.bdyh.utils;

import com.bramelio.plugin.utils.HttpClient;

/**
 * Blocking HTTP helper. Call it off the UI thread.
 */
public class HttpUtil {

    private HttpUtil() {
    }

    /**
     * POSTs body as a UTF-8 form (through the pay plug-in's client) and returns the response
     * text, or null on any failure or a non-2xx answer.
     */
    public static String post(String url, String body) {
        return HttpClient.post(url, body);
    }
}
