/*
 * Paths containing "http" are mapped through DoPSVideoHandle.getPSVideoPath. Other paths come back
 * unchanged. The path must not be null.
 */
package com.evrirex.parentsmeeting.modules.livepublic.utils;

import com.evrirex.parentsmeeting.modules.livepublic.video.DoPSVideoHandle;

public class LiveBackVideoPlayerUtils {
    public static String handleBackVideoPath(String path) {
        //在线地址
        if (path.contains("http") || path.contains("https")) {
            return DoPSVideoHandle.getPSVideoPath(path);
        }
        return path;
    }
}
