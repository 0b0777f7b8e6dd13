/*
 * Shows a Lottie ready-go animation and reports its end through the listener. getRootView inflates
 * the layout once and looks up the animation view. It must run before bindData, which otherwise
 * returns without playing anything. bindData starts playback and calls endReadyGo on a fixed 2100
 * ms timer rather than on the animation's own completion.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.pager;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.pager.ISubgroupView;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;

public class ReadygoPager implements ISubgroupView {
    private View mRootView;
    Context mContext;
    LottieAnimationView lottieView;

    RTCPagerListener rtcPagerListener;

    public ReadygoPager(Context context) {
        mContext = context;
    }

    @Override
    public View getRootView() {
        if (mRootView == null) {
            mRootView = View.inflate(mContext, R.layout.pager_group_class_lottie_ready_go, null);
        }
        // Runs on every call, so the lookup and the hardware-acceleration setting are redone even
        // when the layout is cached.
        lottieView = mRootView.findViewById(R.id.lav_groupclass_ready_go_loading);
        lottieView.useHardwareAcceleration(true);
        return mRootView;
    }

    @Override
    public void bindData() {
        if (lottieView == null) {
            return;
        }
        // The timer is never cancelled and reads the listener only when it fires, so whichever
        // listener is set at that moment is notified.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rtcPagerListener != null) {
                    rtcPagerListener.endReadyGo();
                }
            }
        }, 2100);
        lottieView.playAnimation();
    }

    @Override
    public void upDataData(SubGroupEntity entity) {

    }

    @Override
    public void bindPresenter() {

    }

    public RTCPagerListener getRtcPagerListener() {
        return rtcPagerListener;
    }

    public void setRtcPagerListener(RTCPagerListener rtcPagerListener) {
        this.rtcPagerListener = rtcPagerListener;
    }
}
