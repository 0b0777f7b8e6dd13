/*
 * Holds parsed topic data in public mutable fields with no checks. users stays null until it is
 * assigned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity;

import java.util.List;

/**
 * topic 里的视频连麦（video_mic / video_mic_f）：是否开启、发起方、互动 id、推流区域、
 * 选人方式，开启时麦上的学生和其中是否有自己
 */
public class VideoCallTopic {
    public String from;
    public String interactId;
    public boolean open;
    public int rtcPushArea;
    public int orderType;
    public List<StudentEntity> users;
    public boolean hasSelf;
}
