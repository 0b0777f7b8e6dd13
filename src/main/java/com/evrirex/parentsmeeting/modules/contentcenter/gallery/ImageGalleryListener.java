/*
 * Callbacks the gallery adapter fires once when its exit animation starts and once when it ends.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.gallery;

/**
 * 大图浏览的退出动画：开始时淡出背景，结束时关闭页面
 */
public interface ImageGalleryListener {

    void onExitAnimStarted();

    void onExitAnimFinished();
}
