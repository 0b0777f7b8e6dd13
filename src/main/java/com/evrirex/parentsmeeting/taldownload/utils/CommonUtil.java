/*
 * Two stateless helpers for the download code: a readable size string, and a stable task name
 * built from the file name plus an MD5 over all of a task's addresses.
 */
package com.evrirex.parentsmeeting.taldownload.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 下载通用工具
 */
public class CommonUtil {

    /**
     * 文件大小格式化，如 1536 -> 1.50KB
     */
    public static String formatFileSize(long size) {
        // Anything below 1024, negatives included, stays in bytes.
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 per step and stops at TB: 5,242,880 passes twice and gives 5.00MB, while
        // values past 1024 TB stay in TB. Locale.US keeps the dot as the decimal separator.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * 任务名：主地址的文件名加上主地址与备用地址一起的 MD5，同一组地址得到同一个名字
     */
    public static String getTaskName(String url, String[] backups) {
        // Backups are joined in order with '|', so the same addresses in another order give
        // another hash; a null url or backup becomes the text null.
        StringBuilder all = new StringBuilder(String.valueOf(url));
        if (backups != null) {
            for (String backup : backups) {
                all.append('|').append(backup);
            }
        }
        String name = String.valueOf(url);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // Drops the query and keeps what follows the last slash: a url ending in /v/a.mp4?t=1
        // gives a.mp4.
        name = name.substring(name.lastIndexOf('/') + 1);
        return name + "_" + md5(all.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 keeps the number positive and %032x restores leading zeros, giving 32 hex
            // digits; if MD5 or UTF-8 is unavailable, the string's hashCode in hex is used
            // instead.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
