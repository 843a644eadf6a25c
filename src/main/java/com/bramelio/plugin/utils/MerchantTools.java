/*
 * URL-encodes text as UTF-8, so "a b&c" becomes "a+b%26c"; UTF-8 support is guaranteed by Java, so
 * the checked exception is only rethrown unchecked.
 */
package com.bramelio.plugin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class MerchantTools {

    private MerchantTools() {
    }

    /** UTF-8 URL 编码 */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
