/*
 * Video view whose layout step can be taken over by an outside hook. An overriding setVideoLayout
 * offers every call to the hook first and falls back to the base layout only when the hook is
 * absent or returns false. setVideoLayoutF always goes straight to the base layout.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;

public class LiveVideoView extends VideoView {
    public LiveVideoView(Context context) {
        super(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Bypasses the hook entirely, which lets the hook itself call this to apply the base layout
     * without recursing.
     */
    public void setVideoLayoutF(int layout, float aspectRatio, int videoWidth, int videoHeight,float curRatio) {
        super.setVideoLayout(layout,aspectRatio,videoWidth,videoHeight,curRatio);
    }

    @Override
    public void setVideoLayout(int layout, float aspectRatio, int videoWidth, int videoHeight,float curRatio) {
        if(videoLayoutInter!=null){
            boolean result = videoLayoutInter.setVideoLayout(layout,aspectRatio,videoWidth,videoHeight,curRatio);
            // A true result means the hook handled the layout, so the base class is skipped; false
            // lets the base class lay out as usual.
            if(result){
                return;
            }
        }
        super.setVideoLayout(layout,aspectRatio,videoWidth,videoHeight,curRatio);
    }
    VideoLayoutInter videoLayoutInter;
    public void setVideoLayoutInter(VideoLayoutInter videoLayoutInter) {
        this.videoLayoutInter = videoLayoutInter;
    }

    public interface VideoLayoutInter {
        boolean setVideoLayout(int layout, float aspectRatio, int videoWidth, int videoHeight, float curRatio);
    }
}
