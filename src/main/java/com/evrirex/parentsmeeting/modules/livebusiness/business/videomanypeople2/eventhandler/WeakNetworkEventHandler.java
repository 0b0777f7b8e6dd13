/*
 * Shows or hides a weak-network tip according to the receive quality the RTC engine reports for
 * the main teacher's video uid. The observer is added to the RtcPlayer in the constructor and
 * removed in onDestroy; reports for other uids are dropped. Only a change of the weak state logs
 * and schedules UI work on the Android main thread, where the tip pager is built on first use.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;

import com.midatec.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.WeakNetworkTipPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

/**
 * 弱网提示
 */
public class WeakNetworkEventHandler extends AbsEventHandler {
    /**
     * Last weak state seen; written in the RTC callback and read later by the main-thread
     * runnable.
     */
    private boolean mWeakNetwork;
    private WeakNetworkTipPager mPager;
    /**
     * Teacher video uid from the RTC config, or "-1" when there is no config; it is parsed again
     * on each report.
     */
    private final String mTeacherId;

    public WeakNetworkEventHandler(Context context, LiveBaseBll liveBllDelegate,
                                   MultiVideoCallAction liveViewAction, LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, liveBllDelegate, liveViewAction, getInfo, logToFile);
        RtcConfigEngity rtcConfig = getInfo.getRtcConfig();
        mTeacherId = rtcConfig != null ? rtcConfig.getTeacherVideoUid() : "-1";
        RtcPlayer player = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (player != null) {
            player.addRtcEngineEventObserver(mRtcEventObserver);
        }
    }

    @Override
    public void handleTopic(JSONObject topicEvent) {
    }

    @Override
    public int[] getNoticeStatus() {
        return new int[0];
    }

    @Override
    public void handleNotice(int status, JSONObject noticeAction) {

    }

    @Override
    public boolean subscribeTopic() {
        return false;
    }

    /**
     * Removing the observer stops quality reports reaching a destroyed handler and its pager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RtcPlayer player = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (player != null) {
            player.removeRtcEngineEventObserver(mRtcEventObserver);
        }
    }

    private final RTCEngine.RtcEngineEventObserver mRtcEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            boolean isTeacher = uid == Util.safeParseLong(mTeacherId);
            if (!isTeacher) {
                return;
            }
            // Only the teacher's uid with rxQuality 5 or 6 counts as weak; reports for any other
            // uid are ignored.
            boolean weakNetWork = rxQuality <= 6 && rxQuality >= 5;
            // Only transitions act: reports of 5, 6, 5 show the tip once, and a later 3 hides it.
            if (mWeakNetwork != weakNetWork) {
                MajorTeacherLog.log("弱网提示：uid = " + uid + " , txQuality = " + txQuality + " , rxQuality = " + rxQuality);
                mWeakNetwork = weakNetWork;
                // The runnable reads mWeakNetwork when it runs, so if the state flips twice before
                // it runs, the latest state is applied.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (mPager == null) {
                            mPager = new WeakNetworkTipPager(mContext, getLiveViewAction());
                        }
                        if (mWeakNetwork) {
                            mPager.showTip();
                        } else {
                            mPager.hideTip();
                        }
                    }
                });
            }
        }
    };
}
