/*
 * Plain data holder for one video frame; its fields are public and unchecked.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 一帧采集的视频：宽高、Y平面的行跨度和YUV数据
 */
public class RTCVideoData {
    public int width;
    public int height;
    public int yStride;
    public byte[] yuvBuffer;
}
