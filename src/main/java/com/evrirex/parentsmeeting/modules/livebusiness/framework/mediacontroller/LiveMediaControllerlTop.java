/*
 * Top bar of the live player controller: it picks one of two layouts from the host Activity's
 * "skinType" extra, binds the back, all-view and mark-points views, and widens the back button's
 * touch area. Pressing back logs the exit through a lazily resolved LiveAndBackDebug, then stops
 * the player. The right-hand buttons can be hidden from any thread, and the auto-orientation and
 * mark-point operations are passed to the base class only while mode holds "in-training".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.module.videoplayer.media.FractionalTouchDelegate;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

/**
 * 播放控制器Top
 */
public class LiveMediaControllerlTop extends BaseLiveMediaControllerTop {

    /**
     * 右侧按钮的Container
     */
    private View mRightButtonContainer;
    /**
     * Skin read from the intent during inflation; 1 selects the alternate layout.
     */
    private int mSkinType;

    /**
     * Resolved on the first back press and reused after that.
     */
    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Gate for the two overrides at the end of the class.
     */
    String mode = "in-training";

    public LiveMediaControllerlTop(Context context, LiveMediaController root, LiveMediaController.MediaPlayerControl mediaPlayer) {
        super(context, root, mediaPlayer);
    }


    @Override
    protected View inflateLayout() {
        // mContext must be an Activity, or this cast throws; a missing extra defaults to 0, which
        // gives the standard layout.
        mSkinType = ((Activity)mContext).getIntent().getIntExtra("skinType",0);
        if (1 == mSkinType) {
            return LayoutInflater.from(mContext).inflate(R.layout.live_business_ps_mediactr_top, this);
        }
        return LayoutInflater.from(mContext).inflate(R.layout.live_business_mediactr_top, this);
    }

    @Override
    protected void findViewItems() {
        // These ids come from the livevideo module, so both layouts must define them; a missing
        // back view would make the setOnClickListener call below fail.
        mSystemInfoLayout = findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_video_mediacontroller_info_panel);
        tvFileName = (TextView) this.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_video_mediacontroller_filename);
        mBack = (ImageView) this.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_video_mediacontroller_back);
        mAllView = (ImageView) this.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_video_mediacontroller_controls_allview);
        mRightButtonContainer = findViewById(R.id.rl_top_right_btn);
        mBack.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // If the lookup returns null, logging is skipped but the player is still stopped.
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(getContext(), LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.back(contextLiveAndBackDebug);
                }
                mPlayer.stop();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAllView.setOnClickListener(mAllViewClickListener);
        vTitleRight = findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_video_mark_points);

        // Lets touches on the info panel near the back button reach it, using the fractional
        // bounds given here.
        FractionalTouchDelegate.setupDelegate(mSystemInfoLayout, mBack, new RectF(1.0f, 1.0f, 1.2f, 1.2f));
    }

    public void hideRightButtons(final boolean hide) {
        // Posting puts the change on the view's message queue, so callers on other threads are
        // allowed; INVISIBLE keeps the buttons' layout space.
        post(new Runnable() {
            @Override
            public void run() {
                // Null when the inflated layout has no rl_top_right_btn.
                if (mRightButtonContainer != null) {
                    mRightButtonContainer.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void setAutoOrientation(boolean selected) {
        // Otherwise the call is dropped and the base class state is left unchanged.
        if ("in-training".equals(mode)) {
            super.setAutoOrientation(selected);
        }
    }

    @Override
    public void setMarkPointsOp(boolean selected, OnClickListener clickListener) {
        if ("in-training".equals(mode)) {
            super.setMarkPointsOp(selected, clickListener);
        }
    }

}
