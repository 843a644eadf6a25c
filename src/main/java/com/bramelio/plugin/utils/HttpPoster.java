/*
 * Sends one POST per call over HttpURLConnection and returns the trimmed UTF-8 response body, or
 * the FAILURE marker. Both an exception and a status outside 200 to 299 map to that same marker.
 * The connection is opened, written, read and disconnected within the single call, so nothing is
 * kept between calls.
 */
package com.bramelio.plugin.utils;

import com.bramelio.plugin.conf.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 网关通讯: POST data, 返回应答正文; 通讯失败时返回 FAILURE */
public final class HttpPoster {

    /** 通讯失败的标记 */
    public static final String FAILURE = "中小开发者HTTPS服务通讯失败";

    /**
     * Connect and read each wait up to 15000 ms, and the two limits apply separately.
     */
    private static final int TIMEOUT = 15000;
    private static final String FORM_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    private static final String TEXT_TYPE = "text/plain; charset=UTF-8";

    private HttpPoster() {
    }

    /** 下单地址发送加密报文(text/plain), 其余地址发送表单 */
    public static String post(String url, String data) {
        HttpURLConnection conn = null;
        try {
            byte[] body = data.getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            // Only an exact match with the gateway address sends text/plain; the query address and
            // any other URL get the form type.
            conn.setRequestProperty("Content-Type", UrlConfig.getGatewayUrl().equals(url) ? TEXT_TYPE : FORM_TYPE);
            // Content-Length comes from the UTF-8 byte count, not the character count; two Chinese
            // characters count as 6 bytes.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // A non-2xx status returns FAILURE without reading any body.
            if (code < 200 || code >= 300) {
                return FAILURE;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                // trim removes surrounding whitespace and newlines, so form parsing sees clean
                // pairs.
                return new String(buf.toByteArray(), "UTF-8").trim();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return FAILURE;
        } finally {
            // disconnect runs on every path, including the early FAILURE returns, after the
            // streams have been closed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
