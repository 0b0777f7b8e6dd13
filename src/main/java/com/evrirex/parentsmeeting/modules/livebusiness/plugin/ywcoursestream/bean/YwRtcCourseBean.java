package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bean;

/**
 * <pre>
 *     @desc : RTC课件信息
 * </pre>
 */
public class YwRtcCourseBean {
    /**
     * 课件Id
     */
    public String coursewareId;
    /**
     * 收到课件信息的时间
     */
    public long timeStamp;
    /**
     * planId
     */
    public int planId;
    /**
     * bizId
     */
    public int bizId;
    /**
     * pageId
     */
    public String pageId;
    /**
     * 课件播放链接
     */
    public String backUpUrl;
    /**
     * mp4课件播放链接
     */
    public String rtmpBackUpUrl;
    /**
     * 课件高清图片
     */
    public String imgUrl;
    /**
     * 是否显示共享
     */
    public boolean pushStream;
    /**
     * 课件更新类型
     */
    public int category;
    /**
     * 课件开始时间：时间戳秒
     */
    public long beginTime;
    /**
     * 课件结束时间：时间戳秒
     */
    public long endTime;
    /**
     * 视频对应的开始播放位置
     */
    public long videobeginTime;
    /**
     * 视频对应的结束播放位置
     */
    public long videoEndTime;
    /**
     * 课件属性
     */
    public int blackBoardType;
    /**
     * 超过课件结束时间后是否仍继续播放该课件
     */
    public boolean isLast50Point;
}
