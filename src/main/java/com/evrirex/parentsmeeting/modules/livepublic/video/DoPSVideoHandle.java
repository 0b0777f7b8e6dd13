/*
 * Trims a playback URL down to its path part by scanning for letters that begin a segment.
 */
package com.evrirex.parentsmeeting.modules.livepublic.video;

public class DoPSVideoHandle {

    /**
     * 获取片段
     */
    public static String getPSVideoPath(String videoSrc) {
        int length = videoSrc.length();
        boolean first = true;
        char lastch = 'a';
        int i = 1;
        // Cut just before the second path-start letter found
        while (i < length) {
            char ch = videoSrc.charAt(i);
            if (((ch >= 'A') && (ch <= 'Z'))
                    || ((ch >= 'a') && (ch <= 'z')) && (lastch == '/')) {
                if (!first) {
                    break;
                }
                first = false;
            }
            i++;
            lastch = ch;
        }
        return videoSrc.substring(i - 1);
    }

    public static String getPlayBackVideoPath(String playUrl) {
        // Strings without "http" are returned unchanged.
        if (playUrl.contains("http") || playUrl.contains("https")) {
            playUrl = DoPSVideoHandle.getPSVideoPath(playUrl);
        }
        return playUrl;
    }
}
