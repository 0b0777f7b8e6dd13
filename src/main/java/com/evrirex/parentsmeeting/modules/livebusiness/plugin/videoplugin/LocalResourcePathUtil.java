/*
 * Finds a video that was downloaded earlier for a courseware. The path is the course directory for
 * the plan and time, then the courseWareId folder, then the path part of the url.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin;

import android.net.Uri;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;
import java.util.Date;

public class LocalResourcePathUtil {
    /**
     * 获取本地视频路径
    */
    public static String getVideoLocalPath(String url,String planId,String courseWareId,long timestamp){
        File videoDir;
        // A timestamp of 0 or less falls back to the current time divided by 1000, which is
        // seconds.
        if(timestamp>0){
            // planId must parse as an int, or Integer.valueOf throws NumberFormatException.
            videoDir=new File(DownloadFiler.getCourseDir(timestamp,Integer.valueOf(planId))
                    +File.separator
                    +courseWareId);
        }else{
            Date currentDate=new Date();
            videoDir=new File(DownloadFiler.getCourseDir(currentDate.getTime()/1000,Integer.valueOf(planId))
                    +File.separator
                    +courseWareId);
        }
        Uri uri=Uri.parse(url);
        String videoName=uri.getPath();
        File file = new File(videoDir,videoName);
        // Returns an empty string, not null, when no file exists at that path.
        return file.exists() ? file.getAbsolutePath() : "";
    }
}
