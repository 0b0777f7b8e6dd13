/*
 * Base for the group-class overlay during playback. It registers itself as the RTCVideoAction
 * instance and builds one RTCVideoPager when the view is set up. Most RTCVideoAction calls go
 * straight to that pager and do nothing while it is null. Subclasses handle the show question,
 * score submission and gold lookup, and the pager's voice-test-end listener calls submitVoiceTest.
 * onDestroy releases the pager and the show strategy and clears both fields, so later calls are
 * no-ops.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import android.app.Activity;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.VoiceTestEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.ShowStragey;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import org.json.JSONObject;

/**
 * 小组课回放的视频浮层：回放开始时放出麦位（不进 RTC 房间），回放到作秀、跟读测评时交给子类，
 * 测评结束后由子类提交得分
 */
public abstract class RTCVideoBackBll extends LiveBackBaseBll implements RTCVideoAction {
    protected RTCVideoPager pager;
    protected ShowStragey showStragey;
    /**
     * Starts non-null, so a subclass can fill it without creating one.
     */
    protected VoiceTestEntity mVoiceTestEntity = new VoiceTestEntity();

    public RTCVideoBackBll(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
        // Registered from the constructor, before initView builds the pager; any call that arrives
        // earlier meets the null-pager guards below.
        putInstance(RTCVideoAction.class, this);
    }

    public LiveHttpManager getmHttpManager() {
        // Uses the playback bll's shared http manager rather than creating another.
        return liveBackBll.getmHttpManager();
    }

    @Override
    public void show(boolean isFalseVideo) {
        // At most one pager exists: repeat calls return early. With no liveViewAction there is
        // nowhere to attach one, so nothing is built and getRtcPagerState keeps returning 0.
        if (pager != null || liveViewAction == null) {
            return;
        }
        pager = new RTCVideoPager(mContext, true, isFalseVideo, activity);
        // Added at LiveVideoLevel 30, filling the parent in both directions.
        liveViewAction.addView(new LiveVideoLevel(30), pager.getRootView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Forwards the final score, force flag and answer duration unchanged to the subclass's
        // submitVoiceTest.
        pager.setOnVoiceTestEndListener(new OnVoiceTestEndListener() {
            @Override
            public void onVoiceTestEndListener(int finalScore, int isForce, double answerTimeDuration) {
                submitVoiceTest(finalScore, isForce, answerTimeDuration);
            }
        });
        // Runs only when a pager was actually built, after both early returns.
        getStuGoldCount();
    }

    @Override
    public void initView() {
        // With no liveGetInfo no pager is built. A partnerType of 2 passes true to show, and any
        // other value passes false.
        if (liveGetInfo != null) {
            show(liveGetInfo.getRecordStandliveEntity().getPartnerType() == 2);
        }
    }

    /**
     * 作秀题开始
     */
    protected abstract void handleShowNotice(VideoQuestionEntity videoQuestionEntity, JSONObject jObject);

    /**
     * 提交跟读测评的得分
     */
    protected abstract void submitVoiceTest(int finalScore, int isForce, double answerTimeDuration);

    /**
     * 本人的金币
     */
    protected abstract void getStuGoldCount();

    @Override
    public void initTeamInfo(String token, String userid, String headUrl, String teamId, String teamInfo, String teamHeadUrl, boolean haveUser) {
        if (pager != null) {
            // Team data arriving before the pager exists is dropped; nothing keeps it for later.
            pager.setupParams(token, userid, null, headUrl, teamId, teamInfo, teamHeadUrl, haveUser);
        }
    }

    @Override
    public void updateSpread(boolean isSpread) {
        if (pager != null) {
            pager.updateSpread(isSpread);
        }
    }

    @Override
    public void updateGold(int gold, float x, float y, int type) {
        if (pager != null) {
            pager.updateUserGold(gold, x, y, type);
        }
    }

    @Override
    public void updateRobotGold(int gold) {
        // A zero amount is skipped: a gold of 5 adds 5 to the team total, while 0 changes nothing.
        if (pager != null && gold != 0) {
            pager.addTeamGold(gold);
        }
    }

    @Override
    public void startTeamGoldAnimition(int gold, float x, float y) {
        if (pager != null) {
            pager.startTeamGoldAnimition(gold, x, y);
        }
    }

    @Override
    public void setReceiveVoice(boolean pub) {
        if (pager != null) {
            pager.setReceiveVoice(pub);
        }
    }

    @Override
    public void updateAssessmentMode(boolean pub, boolean enterExitRoom) {
        if (pager == null) {
            return;
        }
        // pub true starts the user's voice wave and false stops it; the string passed names this
        // method as the caller.
        if (pub) {
            pager.startUserVoiceWave("updateAssessmentMode");
        } else {
            pager.stopUserVoiceWave("updateAssessmentMode");
        }
    }

    @Override
    public void onVolumeUpdate(int volume) {
        if (pager != null) {
            pager.onVolumeUpdate(volume);
        }
    }

    @Override
    public int getRtcPagerState() {
        // 1 while a pager exists, 0 before show builds one or after onDestroy.
        return pager != null ? 1 : 0;
    }

    @Override
    public void showShortToast(String msg) {
        if (pager != null) {
            pager.showShortToast(msg);
        }
    }

    /**
     * Does nothing here, while stopping by interaction id stops the pager's false video.
     */
    @Override
    public void startVideoByInteractionId(String interactionId, int beginTime) {
    }

    @Override
    public void stopVideoByInteractionId(String interactionId) {
        if (pager != null) {
            pager.stopFalseVideo();
        }
    }

    @Override
    public void setUseNewRecognizer(boolean useNewRecognizer) {
        if (pager != null) {
            pager.setUseNewRecognizer(useNewRecognizer);
        }
    }

    @Override
    public void close() {
        if (pager != null) {
            pager.closePager();
        }
    }

    @Override
    public void seekVideoTime(int duration) {
        if (pager != null) {
            pager.seekVideoTime(duration);
        }
    }

    /**
     * Does nothing in this class, like testGame and the media-controller callbacks below.
     */
    @Override
    public void setSession(int gold) {
    }

    @Override
    public void testGame(int type, boolean isFalse) {
    }

    @Override
    public void checkPermission() {
        if (pager != null) {
            pager.checkPermissons();
        }
    }

    @Override
    public void onMediaControllerShow() {
    }

    @Override
    public void onMediaControllerHide() {
    }

    @Override
    public void onResume() {
        // super runs first, then the pager, the same order as onPause.
        super.onResume();
        if (pager != null) {
            pager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pager != null) {
            pager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // super runs first, then the show strategy is destroyed and cleared. Nulling both fields
        // makes later forwarded calls no-ops and lets show build a fresh pager.
        super.onDestroy();
        if (showStragey != null) {
            showStragey.onDestroy();
            showStragey = null;
        }
        if (pager != null) {
            // The pager releases its resources before its own onDestroy runs.
            pager.releaseRes();
            pager.onDestroy();
            pager = null;
        }
    }
}
