/*
 * Checks a response signature against an MD5 hex digest of the content joined with the key's own
 * digest; it keeps no state, and digest exceptions propagate.
 */
package com.bramelio.plugin.core.crypto;

import java.security.MessageDigest;

/** 应答验签: md5hex(content + "&" + md5hex(key)) 与 signature 比较(忽略大小写) */
public final class SignatureVerifier {

    private SignatureVerifier() {
    }

    public static boolean verify(String content, String signature, String key) throws Exception {
        return md5Hex(content + "&" + md5Hex(key)).equalsIgnoreCase(signature);
    }

    private static String md5Hex(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte gives two lowercase hex digits, high nibble first; masking with 0xf drops
            // sign extension, so byte 0xAB gives "ab".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
