/*
 * Caches one TextureView for the whole process and reuses it while the same activity asks for it.
 * A request from a different activity replaces the cached view. destroy drops the reference so the
 * view and its activity can be collected.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.app.Activity;
import android.view.TextureView;

/**
 * 首页视频共用的画面：各个播放器布局轮流把同一个TextureView加到自己下面，离开时由onDestroy释放
 */
public class ShouYeVideoView {
    private static TextureView sVideoView;

    private ShouYeVideoView() {
    }

    public static TextureView getVideoView(Activity activity) {
        if (sVideoView == null || sVideoView.getContext() != activity) {
            sVideoView = new TextureView(activity);
        }
        return sVideoView;
    }

    public static void destroy() {
        sVideoView = null;
    }
}
