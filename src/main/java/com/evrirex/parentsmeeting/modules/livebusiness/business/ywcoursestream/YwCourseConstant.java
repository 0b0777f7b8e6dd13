/*
 * Global switches for pushing the stream and playing video, both false until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream;

public class YwCourseConstant {
    public static boolean isPushStream;

    public static boolean isPlayVideo;
}
