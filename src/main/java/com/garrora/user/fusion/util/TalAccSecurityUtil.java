/*
 * Encrypts text for shared-login data. The 16-byte MD5 digest of the UTF-8 password is the AES-128
 * key, the UTF-8 content is encrypted with PKCS5 padding, and the result is single-line Base64.
 */
package com.garrora.user.fusion.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 共享登录数据加密：AES，密钥为口令的MD5，结果Base64
 */
public class TalAccSecurityUtil {
    public static String encrypt(String content, String password) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
        // ECB takes no IV, so the same content and password always produce the same text.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
