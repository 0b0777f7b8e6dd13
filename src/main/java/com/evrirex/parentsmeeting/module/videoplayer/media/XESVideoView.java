/*
 * A video view built on XESVideoView2 whose orientation check reads an AtomicBoolean the page
 * hands in through setIsLand, and which keeps at most one MediaController2 child stretched over
 * the whole view.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.widget.XESVideoView2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 直播间里的小播放器（旁听课学生视频）：XESVideoView2 的播放，横竖屏由页面的标记决定，控制器用 MediaController2
 */
public class XESVideoView extends XESVideoView2 {
    /** 页面的横屏标记，与页面共用 */
    private AtomicBoolean isLand;
    private MediaController2 mediaController2;

    public XESVideoView(Context context) {
        super(context);
    }

    public XESVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsLand(AtomicBoolean isLand) {
        this.isLand = isLand;
    }

    @Override
    public boolean isLandSpace() {
        if (isLand != null) {
            // The shared flag is copied into the inherited mIsLand just before the parent's check,
            // so the parent sees the page's current value. Without a flag, mIsLand keeps whatever
            // it held.
            mIsLand = isLand.get();
        }
        return super.isLandSpace();
    }

    /**
     * 换上新的控制器，旧的移除
     */
    public void setMediaController(MediaController2 mediaController) {
        if (mediaController2 != null) {
            removeView(mediaController2);
        }
        mediaController2 = mediaController;
        addView(mediaController, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 停止播放（stop 是返回键的处理）
     */
    public void stop2() {
        stopPlayer();
    }
}
