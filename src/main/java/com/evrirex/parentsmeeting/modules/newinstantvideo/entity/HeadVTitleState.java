package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

/**
 * 主页视频区的标题行（示范视频入口）
 */
public class HeadVTitleState {
}
