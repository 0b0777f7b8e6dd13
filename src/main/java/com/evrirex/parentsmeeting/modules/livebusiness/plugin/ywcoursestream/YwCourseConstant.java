package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream;

/**
 * <pre>
 *     @desc : 软件变量
 * </pre>
 */
public class YwCourseConstant {
    /**
     * 是否开启共享
     */
    public static boolean isPushStream;
    /**
     * 是否播放视频
     */
    public static boolean isPlayVideo;
}
