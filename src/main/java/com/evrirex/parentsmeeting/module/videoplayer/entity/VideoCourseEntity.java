package com.evrirex.parentsmeeting.module.videoplayer.entity;

import java.io.Serializable;

/**
 * 视频课程：列表页的 BasePager 以它为数据类型
 */
public class VideoCourseEntity implements Serializable {
}
