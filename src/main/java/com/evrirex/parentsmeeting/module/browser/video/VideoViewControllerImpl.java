/*
 * Implementers pass the page's resume, pause and destroy events on to its video and answer the
 * back-key check.
 */
package com.evrirex.parentsmeeting.module.browser.video;

/**
 * 浏览器页面里播放的视频随页面的生命周期暂停、恢复与释放
 */
public interface VideoViewControllerImpl {
    /** 视频还在播放时返回键只关闭视频 */
    boolean notCanBack();

    void onResume();

    void onPause();

    void onDestroy();
}
