package com.hi100.bdyh.utils;

import com.bramelio.plugin.utils.HttpPoster;

/**
 * Blocking HTTP helper. Call it off the UI thread.
 */
public class HttpUtil {

    private HttpUtil() {
    }

    /**
     * POSTs body as a UTF-8 form (through the pay plug-in's poster) and returns the response
     * text, or null on any failure or a non-2xx answer.
     */
    public static String post(String url, String body) {
        String result = HttpPoster.post(url, body);
        return HttpPoster.FAILURE.equals(result) ? null : result;
    }
}
