package com.evrirex.lib.framework.utils.string;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in ECB mode with PKCS7 padding over Base64 text, as the order service sends addresses.
 */
public class AesUtils {

    /** The plain text, or the input itself when it cannot be decrypted. */
    public static String aesPKCS7PaddingDecrypt(String content, String key) {
        if (content == null || content.length() == 0 || key == null) {
            return content;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            return content;
        }
    }
}
