/*
 * Vertical-live controller that replaces the parent's icon-based brightness and volume feedback
 * with a light or voice progress layout. Each layout is created on first use inside
 * mOperationVolLum. If a LiveViewAction is set by then, mOperationVolLum is moved into its voice
 * control level. Only one of the two layouts is visible at a time. These overrides do not call the
 * parent's versions, so LiveMediaCtr's change flags are never set from them and no brightness or
 * volume log is uploaded on lift.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.module.play.ui.widget.VideoLightLayout;
import com.evrirex.parentsmeeting.module.play.ui.widget.VideoVoiceLayout;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

/**
 * 播放控制器(竖直布局)
 */
public class LiveMediaVerticalCtr extends LiveMediaCtr {

    private VideoVoiceLayout videoVoiceLayout;
    private VideoLightLayout videoLightLayout;

    /**
     * Must be set before the first brightness or volume gesture; once both layouts exist,
     * mOperationVolLum is not moved again.
     */
    protected LiveViewAction liveViewAction;

    public LiveMediaVerticalCtr(Context context, LiveMediaController.MediaPlayerControl mediaPlayer) {
        super(context, mediaPlayer);
        // Vertical icons are the starting state, replacing those set by the parent constructor.
        brightnessIconResid = R.drawable.live_business_ligth_vertical_live_max;
        volumnIconId = R.drawable.live_business_volum_vertical_live_up;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    @Override
    protected void setBrightnessScale(float percent) {
        // Created once; later calls only update visibility and progress.
        if(videoLightLayout==null) {
            videoLightLayout = new VideoLightLayout(getContext());
            if (liveViewAction != null) {
                // Detached first because a view can have only one parent, so adding it elsewhere
                // would otherwise throw.
                ViewGroup parent = (ViewGroup) mOperationVolLum.getParent();
                if (parent != null) {
                    parent.removeView(mOperationVolLum);
                }
                liveViewAction.addView(LiveVideoLevel.LEVEL_CTRl_VOICE, mOperationVolLum);
            }
            addView2RootView(videoLightLayout);
        }
        // Shows the light layout and hides the voice layout, which is still null if no volume
        // gesture has happened yet.
        setViewVisible(videoLightLayout, true);
        setViewVisible(videoVoiceLayout, false);
        setViewVisible(mOperationVolLum, true);
        videoLightLayout.setProgress(percent);
    }

    @Override
    protected void setVolumeScale(float percent) {
        if(videoVoiceLayout==null) {
            videoVoiceLayout = new VideoVoiceLayout(getContext());
            if (liveViewAction != null) {
                ViewGroup parent = (ViewGroup) mOperationVolLum.getParent();
                if (parent != null) {
                    parent.removeView(mOperationVolLum);
                }
                liveViewAction.addView(LiveVideoLevel.LEVEL_CTRl_VOICE, mOperationVolLum);
            }
            addView2RootView(videoVoiceLayout);
        }
        setViewVisible(videoLightLayout, false);
        setViewVisible(videoVoiceLayout, true);
        setViewVisible(mOperationVolLum,true);
        videoVoiceLayout.setProgress(percent);
    }

    /**
     * GONE also frees the layout space, unlike INVISIBLE.
     */
    private void setViewVisible(View view,boolean visible){
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Assumes mOperationVolLum is a ViewGroup; the child fills it.
     */
    private void addView2RootView(View view) {
        if(mOperationVolLum != null && view!=null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) mOperationVolLum).addView(view, lp);
        }
    }

    /**
     * Counterpart to addView2RootView, with the same null guards.
     */
    private void removeViewForRootView(View view) {
        if(mOperationVolLum != null && view!=null) {
            ((ViewGroup)mOperationVolLum).removeView(view);
        }
    }

    @Override
    protected View inflateLayout() {
        Intent intent = mContext.getIntent();
        // Only the pattern is read; skinType is ignored and one vertical layout is always used.
        patternType = intent.getIntExtra("pattern",1);
        return LayoutInflater.from(getContext()).inflate(R.layout.live_business_live_ps_media_vertical_live_ctr_layout, this);
    }
}
