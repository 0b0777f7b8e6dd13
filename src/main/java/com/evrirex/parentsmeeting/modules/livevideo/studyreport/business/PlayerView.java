package com.evrirex.parentsmeeting.modules.livevideo.studyreport.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.module.play.ui.widget.PlayerVideoView;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;

/**
 * 截直播间视频当前的画面（标记、截图分享、学习报告用）：播放器画在页面的 SurfaceView 上，从它取图；
 * RTC 的画面不在页面的 SurfaceView 上，取不到
 */
public class PlayerView {

    public interface OnGetBitmap {
        /**
         * @param bitmap          截图，截不到时为 null
         * @param currentDuration 截图时播放到的位置（毫秒）
         */
        void onGetBitmap(Bitmap bitmap, long currentDuration);
    }

    public void getBitmap(RtcScreenshot rtcScreenshot, final PlayerService playerService, Activity activity, final OnGetBitmap onGetBitmap) {
        SurfaceView surfaceView = rtcScreenshot == null && playerService != null ? findSurfaceView(activity.getWindow().getDecorView()) : null;
        if (surfaceView == null) {
            onGetBitmap.onGetBitmap(null, 0);
            return;
        }
        final long position = playerService.getCurrentPosition();
        new PlayerVideoView().getBitmap(playerService, surfaceView, surfaceView, new PlayerVideoView.OnGetBitmap() {
            @Override
            public void onGetBitmap(Bitmap bitmap) {
                onGetBitmap.onGetBitmap(bitmap, position);
            }
        });
    }

    private static SurfaceView findSurfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurfaceView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
