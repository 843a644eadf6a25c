/*
 * Encrypts a byte payload with an AES key derived from the given key and returns single-line
 * Base64 text; it keeps no state, and crypto or encoding failures propagate.
 */
package com.bramelio.plugin.core.crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** 下单报文加密: AES/ECB/PKCS5Padding, AES 密钥 = MD5(key), 输出 Base64(无换行) */
public final class RequestEncryptor {

    private RequestEncryptor() {
    }

    public static String encrypt(String key, byte[] data) throws Exception {
        // MD5 always yields 16 bytes, so the cipher runs as AES-128 whatever the length of the
        // input key.
        byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }
}
