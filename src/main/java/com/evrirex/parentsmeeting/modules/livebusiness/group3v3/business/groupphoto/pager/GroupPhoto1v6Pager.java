/*
 * Camera page of the group photo that places a class-statistics panel beneath its content.
 * Construction builds the StatisticsPager and inserts its view, and setData passes each
 * ClassStatisticsEntity first to the base pager and then to that panel. show slides the frame up
 * from below, turns the local camera stream back on through the shared RTC engine and plays the
 * camera sound. onDestroy releases the sound pool that the last show created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.midatec.omni.RTCEngine;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.anim.interpolator.EaseElasticOutInterpolator;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

/**
 * 描述：拍照得金币页面
 */

public class GroupPhoto1v6Pager extends BaseGroupPhotoPager<ClassStatisticsEntity> {


    private StatisticsPager statisticsPager;
    /**
     * Rebuilt on each show after the previous one is released, so at most one pool is held at a
     * time.
     */
    private SoundPoolHelper soundPoolHelper;

    public GroupPhoto1v6Pager(Context context, LiveGetInfo liveGetBusiness, LiveViewAction liveViewAction) {
        super(context, liveGetBusiness, liveViewAction);
        initContentView();
    }

    public void initContentView() {
        statisticsPager = new StatisticsPager(mContext, mGetInfo, mViewManager);
        // Index 0 makes the panel the first child, so the container's later children draw over it;
        // its size is fixed at 190 by 124 dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(XesDensityUtils.dp2px(190), XesDensityUtils.dp2px(124));
        contentContainer.addView(statisticsPager.getRootView(), 0, layoutParams);
    }

    @Override
    public void setData(ClassStatisticsEntity data) {
        super.setData(data);
        if (statisticsPager != null) {
            statisticsPager.setData(data);
        }
    }


    @Override
    public void show() {
        super.show();
        if (mView != null) {
            // Moves from one full view height below (Y from 1.0 relative to self) to its resting
            // place, with X unchanged, over one second.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
                    0f);
            translateAnimation.setDuration(1000);
            translateAnimation.setInterpolator(new EaseElasticOutInterpolator(1f, 0.5f));
            frameRoot.startAnimation(translateAnimation);
        }
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            // Unmutes local video every time the page appears; if no engine exists yet, this step
            // is skipped.
            rtcEngine.muteLocalVideo(false);
        }

        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        soundPoolHelper.playMusic(R.raw.livebusiness_camera_show, 1, false);
    }

    @Override
    public void hide() {
        super.hide();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    /**
     * 检测是否关闭本地视频
     */
    private void checkAndMuteLocalVideo() {
        // Mutes local video when this student's RTC status has video disabled and passes the same
        // mute flag to auditSendMsg, so the engine and the report agree; the report is sent even
        // when there is no engine.
        RTCControler rtcControler = RTCControler.getInstance(mContext);
        UserRTCStatus userRTCStatus = rtcControler.getUserRTCStatus(myStuId);
        RTCEngine rtcEngine = rtcControler.getRTCEngine();
        if (rtcEngine != null) {
            rtcEngine.muteLocalVideo(!userRTCStatus.isEnableVideo());
        }
        auditSendMsg(!userRTCStatus.isEnableVideo());
    }

}
