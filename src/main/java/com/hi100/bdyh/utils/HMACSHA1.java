package com.hi100.bdyh.utils;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request parameters with HmacSHA1.
 */
public class HMACSHA1 {

    private static final String MAC_NAME = "HmacSHA1";
    private static final String ENCODING = "UTF-8";
    // 应用签名密钥
    private static final String APP_KEY = "bdyh-app-sign-key";

    private HMACSHA1() {
    }

    /**
     * HmacSHA1 of data with the app key, as Base64 without line breaks.
     */
    public static String getSignature(byte[] data) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(APP_KEY.getBytes(ENCODING), MAC_NAME);
        Mac mac = Mac.getInstance(MAC_NAME);
        mac.init(keySpec);
        byte[] raw = mac.doFinal(data);
        return Base64.encodeToString(raw, Base64.NO_WRAP);
    }
}
