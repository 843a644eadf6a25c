/*
 * Supplies one constant key through a static getter; the class cannot be instantiated.
 */
package com.bramelio.plugin.conf;

/** 报文加密与验签的密钥 */
public final class KeyConfig {

    private static final String KEY = "YOUR_BRAMELIO_KEY";

    private KeyConfig() {
    }

    public static String getKey() {
        return KEY;
    }
}
