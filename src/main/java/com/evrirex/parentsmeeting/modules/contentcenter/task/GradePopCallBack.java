package com.evrirex.parentsmeeting.modules.contentcenter.task;

/**
 * 首页年级选择弹窗：轮到 GradeTask 时由页面决定是否展示
 */
public interface GradePopCallBack {

    void show();
}
