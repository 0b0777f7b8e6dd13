package com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.itemview;

/**
 * 主页视频区的占位行：加载中或还没有视频（与讲堂列表的占位行相同）
 */
public class ItemMainNonePlace extends ItemLectureNone {
}
