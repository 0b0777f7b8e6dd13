/*
 * Shows or hides the line-switch control in the live media controller's top bar, depending on
 * whether the live pattern counts as an RTC player. The check runs when live info arrives, but
 * only if a main teacher SD video exists, and again on every mode change. The top-bar controller
 * is looked up lazily and cached. The view change and the VideoRateBll refresh are posted to the
 * main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videorate.driver;

import android.app.Activity;
import android.view.View;

import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

import java.util.HashMap;

/**
 * 选择网络线路
 */
public class VideoRateDriver extends LiveBaseBll {
    protected BaseLiveMediaControllerTop baseLiveMediaControllerTop;

    public VideoRateDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onCreate(HashMap<String, Object> objectHashMap) {
        super.onCreate(objectHashMap);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // With no info or no SD stream, the visibility is left unchanged.
        if (getInfo != null) {
            if (getInfo.getMainTeacherVideoSD() != null) {
                if (isRtcPlayer()) {
                    setVedioRateVisbility(View.GONE);
                } else {
                    setVedioRateVisbility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onModeChange(String old, String newmode, boolean isPlayBack) {
        super.onModeChange(old, newmode, isPlayBack);
        // Unlike onLiveInited, this path does not check for an SD stream.
        if (isRtcPlayer()) {
            setVedioRateVisbility(View.GONE);
        } else {
            setVedioRateVisbility(View.VISIBLE);
        }
    }

    /**
     * Returns true only for pattern values 13 or 25. mGetInfo must already be set, or this throws
     * a NullPointerException.
     */
    public boolean isRtcPlayer() {
        return mGetInfo.getPattern() == 13
                || mGetInfo.getPattern() == 25;
    }

    private void setVedioRateVisbility(final int visbility) {
        // The lookup repeats on every call until it returns a controller. After that, the cached
        // one is reused, and with no controller nothing is posted.
        if (baseLiveMediaControllerTop == null) {
            baseLiveMediaControllerTop = getInstance(BaseLiveMediaControllerTop.class);
        }
        if (baseLiveMediaControllerTop != null) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // If the switch view is missing, only the VideoRateBll step runs.
                    // showModeChange is called for both GONE and VISIBLE.
                    View switch_flow = baseLiveMediaControllerTop.findViewById(R.id.live_business_tv_sw_flow);
                    if (switch_flow != null) {
                        switch_flow.setVisibility(visbility);
                    }

                    VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
                    if (videoRateBll != null) {
                        videoRateBll.showModeChange();
                    }
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
