/*
 * Prepares a playback video path: null is reported to crash reporting and returned as null, a path
 * containing "http" goes through DoPSVideoHandle, and any other path is returned unchanged.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.util.DoPSVideoHandle;

/**
 * 回放播放器的一些工具类
 */
public class LiveBackVideoPlayerUtils {
	
    public static String handleBackVideoPath(String videoPath){
        if(videoPath==null){
        	XrsCrashReport.postCatchedException(new Exception());
        	return null;
        }
        // contains matches anywhere in the string, so a local path such as
        // "/sdcard/http_cache/a.mp4" is also routed through DoPSVideoHandle.
        if(videoPath.contains("http")||videoPath.contains("https")){
            return DoPSVideoHandle.getPSVideoPath(videoPath);
        }else{
            return videoPath;
        }

    }
}
