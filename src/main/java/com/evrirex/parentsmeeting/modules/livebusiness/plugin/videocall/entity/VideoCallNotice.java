package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity;

/**
 * 视频连麦的 notice：状态（3 举手人数变化 ...）、发起方、互动 id 和举手人数
 */
public class VideoCallNotice {
    public String type;
    public int status;
    public String from;
    public String interactId;
    public int handNum;
}
