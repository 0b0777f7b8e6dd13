/*
 * Runs a one-student courseware interaction that never waits for other students' results. The
 * constructor reads the courseware wait time and the minimum voice score from the live info. When
 * the web courseware finishes loading, onLoadComplete holds the init message until that wait time
 * has passed since the interaction started. coursewareOnloading then stops the loading view and
 * sends the message. Outside playback, init also opens the class structure pager and may route
 * player audio through RTC. destroy undoes both and sets isGameOver, so a delayed init that is
 * still pending is dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll.InteractionCourseWareBack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

/**
 * 单人答题，无需等待其他学生互动结果
 */

public class SingleInteractionNativePager extends BaseInteractionNativePager {
    /**
     * Minimum time, in milliseconds, that the loading view stays up before init is sent; after the
     * constructor it is never below 5000, and it is also sent to the courseware as loadTime.
     */
    long courseWareWaitTime;
    /**
     * Minimum voice evaluation score sent to the courseware; it stays 0 if the property fails to
     * parse.
     */
    int voiceMinScoreNumber;
    /**
     * Wall-clock time when the init message was sent, logged by snoSubmit; it is 0 until then.
     */
    private long initTime;

    public SingleInteractionNativePager(Context context, LiveGetInfo mGetInfo, int type, String coursewareId,
                                        int remindTime, int startTime, String interactId,
                                        InteractionCourseWareBack iBack,
                                        String tag, Boolean isPlayBack, Boolean IMAction,
                                        LiveAndBackDebug liveAndBackDebug) {
        super(context, mGetInfo, type, coursewareId, remindTime, startTime, interactId, iBack, tag, isPlayBack, IMAction,
                liveAndBackDebug);
        // A missing or non-numeric value makes the parse below throw NumberFormatException, which
        // the catch handles.
        String courseWareWaitMS = mGetInfo.getProperties(101, "coursewareWaitMS");
        String mVoiceMinScore = mGetInfo.getProperties(101, "voiceMinScore");
        try {
            courseWareWaitTime = Long.parseLong(courseWareWaitMS);
            if (courseWareWaitTime < 5000) {
                courseWareWaitTime = 5000;
            }
            voiceMinScoreNumber = Integer.valueOf(mVoiceMinScore);

        } catch (NumberFormatException e) {
            // A failure in either parse lands here with a 5000 ms wait, so a bad voiceMinScore
            // also replaces a valid wait (8000 becomes 5000), while voiceMinScoreNumber stays 0.
            courseWareWaitTime = 5000;
            e.printStackTrace();
        }
        isSingleMode = true;
    }

    @Override
    protected void onLoadComplete(String url, JSONObject data) {
        super.onLoadComplete(url, data);
        // Once the base class has flagged a load timeout, init is not scheduled at all.
        if (isLoadTimeout) {
            return;
        }
        // If loading already took longer than the wait, init is posted at once; otherwise it is
        // delayed by the rest of the wait, e.g. a 5000 ms wait with 1200 ms elapsed gives a 3800
        // ms delay.
        if (startAnswerTime - startInteractionTime > courseWareWaitTime) {
            post(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                    coursewareOnloading();
                }
            });
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // destroy sets isGameOver, so a pager torn down during the delay never sends
                    // init.
                    if (isGameOver) {
                        return;
                    }
                    stopLoading();
                    coursewareOnloading();
                }
            }, courseWareWaitTime - (startAnswerTime - startInteractionTime));
        }
    }

    /**
     * Builds the init message from the live info, the interaction and package ids and the first
     * page's prefetch data, and sends it to the courseware web view. A failure before
     * sendToCourseware, such as a non-numeric id or an empty pageListInfo, is reported and logged;
     * init is then not sent and initTime stays 0.
     */
    private void coursewareOnloading() {
        JSONObject callData = new JSONObject();
        try {
            callData.put("type", "init");
            JSONObject dateJsonObject = new JSONObject();
            dateJsonObject.put("bizId", mGetInfo.getBizId());
            dateJsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
            dateJsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            dateJsonObject.put("pattern", 11);
            dateJsonObject.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            dateJsonObject.put("stuId", Integer.valueOf(mGetInfo.getStuId()));//学生id
            dateJsonObject.put("stuCouId", mGetInfo.getStuCouId());
            dateJsonObject.put("interactionId", interactId);
            dateJsonObject.put("courseWareId", coursewareId);
            dateJsonObject.put("packageId", packageId);//资源包id
            dateJsonObject.put("packageAttr", packageAttr);//资源包属性
            dateJsonObject.put("firstIn", true);//是否是第一次加载
            dateJsonObject.put("releaseTime", releaseTime);//课件发布时间
            dateJsonObject.put("nowTime", nowTime);
            // pageListInfo must hold at least one page; only the first page's prefetch and judge
            // data are sent.
            dateJsonObject.put("prefetch", new JSONObject(pageListInfo.get(0).getPrefetchJson()));
            dateJsonObject.put("isJudge", pageListInfo.get(0).getIsJudge());
            dateJsonObject.put("pageIds", pageIds);
            dateJsonObject.put("tag", "");
            if (isPlayBack) {
                dateJsonObject.put("isPlayback", 1);
            } else {
                dateJsonObject.put("isPlayback", 0);
            }
            //语音测评最低分
            dateJsonObject.put("voiceMinScore", voiceMinScoreNumber);
            dateJsonObject.put("loadTime", courseWareWaitTime);
            //小组答题数据，单人模式为空
            JSONObject teamData = new JSONObject();
            dateJsonObject.put("teamData", teamData);

            JSONObject extraData = new JSONObject();
            extraData.put("isSingleMode", true);
            dateJsonObject.put("sceneData", extraData);

            callData.put("data", dateJsonObject);
            sendToCourseware(wvSubjectWeb, callData);
            mLogtf.d("3v3互动-init初始化成功");
            initTime = System.currentTimeMillis();

            // Only live sessions open the class structure pager; if MainClassAction is not
            // registered, nothing below runs, including the audio switch.
            if (!isPlayBack) {
                MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                if (mainClassAction != null) {
                    mainClassAction.showInteractivePager(onlineStuList, true);
                    // Player audio moves to RTC only for new-record live sessions in the
                    // "in-class" mode.
                    boolean isLiveRecordRtcAudio = mGetInfo != null && mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode());
                    if (isLiveRecordRtcAudio) {
                        // Created once and reused on later inits; destroy stops it.
                        if (mSwitchPlayerAudioToRtc == null) {
                            mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(mContext, RTCControler.getInstance(mContext).getRTCEngine());
                        }
                        mSwitchPlayerAudioToRtc.start();
                    }
                }
            }

        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            logger.d("onLoadComplete", e);
        }
    }

    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;

    @Override
    public void destroy() {
        super.destroy();
        isGameOver = true;
        // Mirrors the live-only setup in coursewareOnloading: the pager is hidden and the audio
        // switch stopped, both only when MainClassAction is found.
        if (!isPlayBack) {
            mLogtf.d("3v3互动-移除课堂结构");
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (mainClassAction != null) {
                mainClassAction.hideInteractivePager();
                if (mSwitchPlayerAudioToRtc != null) {
                    mSwitchPlayerAudioToRtc.stop();
                }
            }
            mLogtf.d("3v3互动-移除课堂结构成功");
        }
    }

    @Override
    protected void snoSubmit() {
        super.snoSubmit();
        // initTime is still 0 here if init was never sent; then 0 is logged.
        TeachInteractionSnoLog.snoCommit(mLiveAndBackDebug, interactId, "0", "-", "-", initTime);
    }

    @Override
    protected void snoSubmitSucceed() {
        super.snoSubmitSucceed();
    }
}
