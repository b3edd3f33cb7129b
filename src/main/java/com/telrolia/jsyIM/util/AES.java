/*
 * Decrypts Base64 text with AES in ECB mode, using the 16-byte MD5 digest of the given key bytes
 * as the AES key. Any failure, including bad Base64 or bad padding, yields null.
 */
package com.telrolia.jsyIM.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密：数据为 Base64（可为 URL 安全写法）的 AES/ECB/PKCS5Padding 密文，
 * 密钥为所给字节的 MD5（16 字节），任意长度的密钥字节都可用。失败时返回 null。
 */
public class AES {

    public byte[] decrypt(String data, byte[] key) {
        try {
            byte[] raw = MessageDigest.getInstance("MD5").digest(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "AES"));
            // URL-safe '-' and '_' are mapped back to '+' and '/', and spaces also become '+'.
            String normalized = data.trim().replace('-', '+').replace('_', '/').replace(' ', '+');
            return cipher.doFinal(Base64.decode(normalized, Base64.DEFAULT));
        } catch (Exception e) {
            return null;
        }
    }
}
