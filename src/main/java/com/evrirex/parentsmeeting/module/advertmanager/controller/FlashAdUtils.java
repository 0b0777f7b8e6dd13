/*
 * Names splash-image cache files after a hash of the image address alone, so one address always
 * maps to the same pair of names. These are the final name and, with "temp_" in front, the name
 * used while downloading.
 */
package com.evrirex.parentsmeeting.module.advertmanager.controller;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 闪屏广告图片的本地文件名，只由图片地址得出
 */
public class FlashAdUtils {
    /**
     * 缓存的图片都以这个开头，FlashAdDataManager 按它找已下载的图片
     */
    private static final String FILE_PREFIX = "splash_ad_img_";
    private static final String TEMP_FILE_PREFIX = "temp_" + FILE_PREFIX;

    public static String getFileNameByUrl(String url) {
        return FILE_PREFIX + md5(url);
    }

    /**
     * 下载中的文件名，下载成功后改为 getFileNameByUrl 的名字
     */
    public static String getTempFileNameByUrl(String url) {
        return TEMP_FILE_PREFIX + md5(url);
    }

    private static String md5(String url) {
        // A null address is hashed as the empty string, so null and "" share one file name.
        String text = url == null ? "" : url;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as positive, and %032x pads to 32 hex digits so
            // leading zero bytes are kept.
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
