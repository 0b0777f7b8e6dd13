/*
 * Mutable data holder for one courseware stream record, with public fields and no behavior; each
 * field stays null, 0 or false until assigned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.bean;

public class YwRtcCourseBean {

    public String coursewareId;
    public String pageId;

    public String backUpUrl;

    public int bizId;
    public int blackBoardType;
    public int category;
    public int planId;

    public long videoEndTime;
    public long videobeginTime;
    public int beginTime;
    public long endTime;

    public long timeStamp;

    public String imgUrl;

    public String rtmpBackUpUrl;

    public boolean pushStream;
}
