/*
 * Decides whether the offline AI model should be downloaded by checking that the fixed SDK version
 * from getAiOfflineSdkVersion lies inside an inclusive min–max range. The check uses a
 * dotted-version comparison that returns a signed difference rather than only -1, 0 or 1.
 */
package com.evrirex.common.util;

public class AiModelVersionUtil {
    /**
     * 根据版本判断 是否需要下载离线包
     *
     * @param minVersion
     * @param maxVersion
     */
    public static boolean checkIsDownloadAiModel(String minVersion, String maxVersion) {
        return compareVersion(getAiOfflineSdkVersion(), minVersion) >= 0 &&
                compareVersion(getAiOfflineSdkVersion(), maxVersion) <= 0;
    }

    public static int compareVersion(String version1, String version2) {
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int minLength = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        for (int i = 0; i < minLength; i++) {
            // A longer segment counts as larger, so "10" beats "9", and equal-length segments
            // compare as strings. When every shared segment matches, the version with more
            // segments wins, so "2.9.0" against "2.9" gives 1.
            diff = version1Array[i].length() - version2Array[i].length();
            if (diff != 0) {
                break;
            }
            diff = version1Array[i].compareTo(version2Array[i]);
            if (diff != 0) {
                break;
            }
        }
        diff = diff != 0 ? diff : version1Array.length - version2Array.length;
        return diff;
    }

    public static String getAiOfflineSdkVersion() {
        return "2.9.0";
    }
}
