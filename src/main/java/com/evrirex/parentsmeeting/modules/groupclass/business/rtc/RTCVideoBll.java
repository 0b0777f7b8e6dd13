/*
 * Drives the small-group live video overlay. It creates and owns one RTCVideoPager and feeds it
 * microphone state, the user's and the teammate's gold, course progress, voice tests and show
 * interactions, and it plays recorded partner videos when the group is virtual. Events arrive as
 * onNotice status codes, as TCP messages in onMessage and as private IRC messages, and most pager
 * work is handed to post. Gold and microphone changes go out to teammates either as an IRC notice
 * or as a TCP message, chosen on each call by ircReplaceTcp. The expected order is constructor,
 * onLiveInited, then show, after which pager-dependent calls take effect; onDestroy releases the
 * pager, the show strategy and the sound pool.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.classreport.BackEventIntercept;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.GroupRollCallBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.config.RTCVideoConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.FalseAddGoldRquestParam;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowProgressPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.VoiceTestEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.pager.RTCPagerListener;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.LiveShowStragegy;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.ShowHttpParser;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.ShowPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.ShowStragey;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.config.SubgroupHttpConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity.SubGroupPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.http.SubgroupHttpManager;
import com.evrirex.parentsmeeting.modules.groupclass.businessbase.TestNoticeUtils;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.GroupClassActionInterface;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.ProgressAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.HonourRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.StandLiveMethod;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every method checks pager for null first, because pager stays null until show runs and
 * becomes null again after onDestroy. Calls made before show either do nothing or cache their
 * value, as onProgressChanged and initTeamInfo do.
 */
public class RTCVideoBll extends LiveBaseBll implements
        NoticeAction, RTCVideoAction, TcpMessageAction, ProgressAction, LivePagerBack, GroupClassActionInterface, BackEventIntercept.InterceptBackPressed, MessageAction {

    public static final String TAG = "rtcLog";
    private LogToFile mLogtf;
    /**
     * Created once in show and cleared only in onDestroy. close hides it but keeps the instance,
     * so a later show call returns early and reuses the same pager.
     */
    private RTCVideoPager pager;
    //浮层展开状态
    private boolean spreadState = true;

    private TcpMessageReg tcpMessageReg;
    private TestNoticeUtils testNoticeUtils;
    /**
     * true-虚拟分组
     */
    private boolean mIsFalseVideo;
    private SubgroupHttpManager subgroupHttpmanager;
    private ShowHttpParser mShowHttpParser;
    /**
     * Team fields are filled by initTeamInfo and sent to the pager again in show, so values that
     * arrive before the pager exists are kept.
     */
    private String token = null;
    private String userId = null;
    private String userName = null;
    private String userLogo = null;
    private String teamId = null;
    private String teamName = null;
    private String teamLogo = null;
    /**
     * Teammate or robot gold held as a string, cached by getStuGoldCount and getSession. While it
     * is non-null, getSession skips its request and only pushes this value to the pager.
     */
    private String teamGold = null;
    private boolean haveTeamUser = false;
    /**
     * One reused instance that getAchieveState refills with the current gold on each call.
     */
    private AchievementEntity achievementEntity;
    /** 传递给处理音频结果的数值 */
    private VoiceTestEntity mVoiceTestEntity = new VoiceTestEntity();
    /**
     * Show-interaction strategy. It is created in show or lazily in handleShowNotice, and set to
     * null after close or interrupt so that the next show notice builds a new one bound to the
     * current pager.
     */
    private ShowStragey showStragey = null;
    /**
     * Guards getSession against duplicate requests. It is set before the request goes out and
     * cleared again on failure or error, so a later call retries.
     */
    private boolean hasSession = false;

    /**
     * Created by the first updateGold call with positive gold and released in onDestroy.
     */
    private LiveSoundPool mLiveSoundPool;
    private LiveSoundPool.SoundPlayTask task;
    /**
     * 0 before show and after close, 1 while the overlay is shown; getRtcPagerState returns it.
     */
    private int rtcPagerState = 0;
    /**
     * -1 means no progress is cached. Any other value is progress that arrived before the pager
     * existed, and show passes it to initCourseProgress.
     */
    private int beginProgress = -1;
    /**
     * Filled lazily by getTargetViews with the pager's anchor view, and cleared in close and
     * onDestroy so that the next call reads the view again.
     */
    List<View> anchorViews = new ArrayList<>();
    /** 是否处理虚拟分组金币 */
    private boolean isHandleFalseGold;
    /**
     * Set to true by a status 115 or 112 notice with pub true. updateAchievementGold consumes it
     * once and resets it.
     */
    private int interactType;

    public RTCVideoBll(Activity activity, LiveBll2 mLiveBll2) {
        super(activity, mLiveBll2);
        mLogtf = new LogToFile(activity, TAG);
        testNoticeUtils = new TestNoticeUtils(mLiveBll2);

        // Registering under both action interfaces in the constructor lets other modules look this
        // object up through those interfaces before onLiveInited runs.
        putInstance(RTCVideoAction.class, this);
        putInstance(GroupClassActionInterface.class, this);
        achievementEntity = new AchievementEntity();
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Initial virtual-group flag, true for partner type 2. show later overwrites it with its
        // own argument.
        mIsFalseVideo = mGetInfo.getRecordStandliveEntity().getPartnerType() == 2;
        userName = LiveAppUserInfo.getInstance().getEnglishNameProcess();
        userLogo = getInfo.getHeadImgPath();
        subgroupHttpmanager = new SubgroupHttpManager(getHttpManager(), getInfo);
        mShowHttpParser = new ShowHttpParser();
        // Registering lets onMessage receive the TCP types listed in getMessageFilter. If no
        // TcpMessageReg is found, nothing is received here, and the sendTcpMessage overloads only
        // log.
        tcpMessageReg = ProxUtil.getProxUtil().get(activity, TcpMessageReg.class);
        if (null != tcpMessageReg) {
            tcpMessageReg.registTcpMessageAction(this);
        }
        // Hooks this object into back-press interception. onInterceptBack returns false, so this
        // class never consumes the back press.
        new BackEventIntercept(mContext).setInterceptBackPressed(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != pager) {
            pager.onResume();
        }
    }

    @Override
    public void onPause() {
        // The pager is paused before the base class pauses; onResume resumes it after the base
        // class resumes, in the opposite order.
        if (null != pager) {
            pager.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseRes runs before the pager's onDestroy. Anchor views are cleared only when a pager
        // existed, because they come from it.
        if (null != pager) {
            pager.releaseRes();
            pager.onDestroy();
            pager = null;
            anchorViews.clear();
        }
        if (null != showStragey) {
            showStragey.onDestroy();
            showStragey = null;
        }
        if (null != mLiveSoundPool) {
            mLiveSoundPool.release();
        }
    }

    /**
     * 麦控数据
     */
    @Override
    public void initTeamInfo(String token, String userid, String headUrl, String teamId, String teamInfo, String teamHeadUrl, boolean haveUser) {
        this.token = token;
        this.userId = userid;
        // userName is taken from the global user info, not from a parameter, so the headUrl
        // argument becomes the logo but no name is passed in.
        this.userName = LiveAppUserInfo.getInstance().getEnglishNameProcess();
        this.userLogo = headUrl;
        this.teamId = teamId;
        this.teamName = teamInfo;
        this.teamLogo = teamHeadUrl;
        this.haveTeamUser = haveUser;
        // In virtual mode with a live pager, robot gold is loaded through getSession; its
        // hasSession and cached-gold checks stop repeated requests when this runs again.
        if (mIsFalseVideo && pager != null) {
            getSession();
        }
        if (pager != null) {
            pager.setupParams(this.token, userId, userName, userLogo, this.teamId, teamName, teamLogo, haveUser);
        }
    }

    @Override
    public void show(boolean isFalseVideo) {
        // Only the first call builds the pager. Later calls update mIsFalseVideo and return, so
        // the pager keeps the virtual flag it was created with.
        this.mIsFalseVideo = isFalseVideo;
        logger.d("show falseVideo=" + isFalseVideo);
        if (pager != null) {
            return;
        }
        pager = new RTCVideoPager(mContext, false, isFalseVideo, activity);
        pager.setRtcPagerListener(new RTCPagerListener() {
            @Override
            public void startReadyGO() {
                if (pager != null) {
                    pager.showReadyGoAnimation();
                }
            }

            @Override
            public void endReadyGo() {

            }
        });
        // The pager root is added full-screen at level 30 before the listeners are wired and any
        // gold arrives.
        addView(new LiveVideoLevel(30), pager.getRootView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setOnMicrophoneStatusChanedListener(new OnMicrophoneStatusChanedListener() {
            @Override
            public void onMicrophoneStatusChaned(boolean isEnable) {
                // Microphone toggles go to teammates as type 2 with an enable flag: an IRC notice
                // when ircReplaceTcp is true, otherwise a TCP message.
                if (mGetInfo.ircReplaceTcp()) {
                    sendSyncRtcStatusAndGoldNotice(2, 0, isEnable);
                } else {
                    sendTcpMessage(2, isEnable);
                }
            }
        });
        pager.setOnVoiceTestEndListener(new OnVoiceTestEndListener() {
            @Override
            public void onVoiceTestEndListener(int score, int isForce, double voiceTime) {
                int relScore = score;
                int minScore = mGetInfo.getMinToFakeScore();
                int maxHighScore = mGetInfo.getMaxToFakeScore();
                // Scores inside the closed range from min to max are replaced by the fake score.
                // For example, with min 60, max 80 and fake score 85, a score of 70 is submitted
                // as 85, while 59 or 90 are submitted unchanged.
                if (relScore >= minScore && relScore <= maxHighScore) {
                    relScore = mGetInfo.getFakeScore();
                }

                submitVoiceTest(relScore, isForce, voiceTime);
            }
        });
        // Marked as shown before the gold requests start, so getRtcPagerState returns 1 while
        // their responses are pending.
        rtcPagerState = 1;
        // 处理金币
        getStuGoldCount(Integer.valueOf(mGetInfo.getStuId()));
        // Virtual groups read robot gold from the session store. Real groups ask for the
        // teammate's own gold, and teamStuId 0 means there is no teammate, so no request is made.
        if (mIsFalseVideo) {
            getSession();
        } else {
            SubGroupEntity subGroupEntity = mGetInfo.getSubGroupEntity();
            if (subGroupEntity != null) {
                int teamStuId = subGroupEntity.getTeamStuId();
                if (teamStuId != 0) {
                    getStuGoldCount(teamStuId);
                }
            }
        }
        pager.setupParams(token, userId, userName, userLogo, teamId, teamName, teamLogo, haveTeamUser);
        // Applies progress that onProgressChanged or onProgressBegin cached while the pager was
        // null.
        if (beginProgress != -1) {
            pager.initCourseProgress(beginProgress);
        }
        // A fresh strategy is bound to this pager and registered as its state listener.
        // handleShowNotice builds a new one only after this one has been set to null.
        showStragey = new LiveShowStragegy(mContext, this, pager, mGetInfo, mIsFalseVideo);
        pager.setRtcPagerStateListener(showStragey);
    }

    @Override
    public void close() {
        // Hides the overlay without releasing the pager. Resetting rtcPagerState and clearing
        // anchorViews makes the next getTargetViews call read the anchor again.
        mLogtf.d("[rtcdev] close RTCVideoPager");
        if (null != pager) {
            pager.closePager();
        }
        anchorViews.clear();
        rtcPagerState = 0;

    }

    @Override
    public void updateSpread(boolean isSpread) {
        spreadState = isSpread;
        if (null != pager) {
            pager.updateSpread(isSpread);
        }
    }

    /**
     * rtc浮层添加金币数
     *
     * @param gold 要添加的金币数
     * @param x    动画起点坐标
     * @param y
     * @param type
     */
    @Override
    public void updateGold(int gold, float x, float y, int type) {
        mLogtf.d("updateGold gold=" + gold + ",type=" + type + ",mIsFalseVideo=" + mIsFalseVideo);
        if (null == pager) {
            return;
        }
        // Teammates receive the new total, not the delta. With 20 gold shown and gold 5, they are
        // sent 25, and then the pager adds 5 with an animation from (x, y).
        if (mGetInfo.ircReplaceTcp()) {
            sendSyncRtcStatusAndGoldNotice(3, pager.getUserGoldNum() + gold, false);
        } else {
            sendTcpMessage(3, pager.getUserGoldNum() + gold);
        }
        pager.updateUserGold(gold, x, y, type);
        // The coin sound plays only for positive gold. The pool is created lazily and reused until
        // onDestroy releases it.
        if (gold > 0) {
            if (mLiveSoundPool == null) {
                mLiveSoundPool = LiveSoundPool.createSoundPool();
            }
            task = StandLiveMethod.goldFallDown(mLiveSoundPool);
        }
    }

    /**
     * rtc浮层添加金币数
     * 不添加动画
     *
     * @param gold 要添加的金币数
     */
    public void updateGoldNoAnima(int gold) {
        mLogtf.d("updateGoldNoAnima gold=" + gold);
        if (null == pager) {
            return;
        }
        // Uses the same total-based sync as updateGold, but addUserGold adds the gold without an
        // animation or a sound.
        if (mGetInfo.ircReplaceTcp()) {
            sendSyncRtcStatusAndGoldNotice(3, pager.getUserGoldNum() + gold, false);
        } else {
            sendTcpMessage(3, pager.getUserGoldNum() + gold);
        }
        pager.addUserGold(gold);
    }

    /**
     * 更新虚拟队友金币
     * @param gold
     */
    @Override
    public void updateRobotGold(int gold) {
        mLogtf.d("updateRobotGold gold=" + gold + ",mIsFalseVideo=" + mIsFalseVideo);
        // Only virtual groups have robot teammates. Zero gold is ignored, which also drops the 0
        // that getFalseGold returns when no robot gold applies.
        if (!mIsFalseVideo || gold == 0) {
            return;
        }
        if (pager != null) {
            pager.addTeamGold(gold);
            // The session is saved with the user's own gold; setSession reads the new team gold
            // from the pager itself.
            setSession(pager.getUserGoldNum());
        }
    }

    @Override
    public void startTeamGoldAnimition(int gold, float x, float y) {
        if (pager != null) {
            pager.startTeamGoldAnimition(gold, x, y);
        }
    }

    /** 提交音频测评的结果 */
    private void submitVoiceTest(final int finalScore, int isForce, double voiceTime) {
        // The ids are parsed from strings with Integer.valueOf and Long.parseLong, which throw on
        // non-numeric input and abort the submission.
        mVoiceTestEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        mVoiceTestEntity.setBizId(3);
        mVoiceTestEntity.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));

        if (mGetInfo.getSubGroupEntity() != null) {
            mVoiceTestEntity.setGroupId(mGetInfo.getSubGroupEntity().getGroupId());
        } else {
            mVoiceTestEntity.setGroupId(0);
        }
        if (mGetInfo.getStudentLiveInfo() != null) {
            mVoiceTestEntity.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        } else {
            mVoiceTestEntity.setClassId(0);
        }
        mVoiceTestEntity.setIsForce(isForce);
        mVoiceTestEntity.setIsPlayback(0);
        // Precondition: the field still holds the uptime stored when the voice test opened (status
        // -10000, packageAttr 7). Here it is replaced by the elapsed seconds; for example, a start
        // of 100000 ms and a current uptime of 112500 ms give 12.5.
        mVoiceTestEntity.setAnswerTimeDuration((SystemClock.uptimeMillis() - mVoiceTestEntity
                .getAnswerTimeDuration()) / 1000.0);
        List<VoiceTestEntity.AnswerItem> answerDetails = mVoiceTestEntity.getSpeechAnswerDetail();
        // Only the first answer item is filled, which is the single item built when the test
        // opened. A null or empty list is passed through unchanged.
        if (answerDetails != null && !answerDetails.isEmpty()) {
            VoiceTestEntity.AnswerItem item = answerDetails.get(0);
            item.setScore(finalScore);
            item.setSentenceNo(1);
            item.setVoiceTime((int) voiceTime);
        }
        mVoiceTestEntity.setSpeechAnswerDetail(answerDetails);
        mLogtf.d("submitVoiceTest data=" + JsonUtil.toJson(mVoiceTestEntity));

        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("data", JsonUtil.toJson(mVoiceTestEntity));
        getHttpManager().sendPostDefault(RTCVideoConfig.LIVE_HTTP_SUBMIT_VOICE_TEST, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The response must carry an integer gold, otherwise getInt throws and no event is
                // posted. The event has type 200 and carries the interaction type captured when
                // the test started and the score after the fake-score replacement.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                int gold = jsonObject.getInt("gold");
                mLogtf.d("submitVoiceTest onPmSuccess gold=" + gold);

                GroupClassAnswerResultEntity resultEntity = new GroupClassAnswerResultEntity();
                resultEntity.setType(200);
                resultEntity.setInteractType(mVoiceTestEntity.getInteractType());

                GroupClassAnswerResultEntity.Answer myAnswer = new GroupClassAnswerResultEntity.Answer();
                myAnswer.setGold(gold);
                myAnswer.setScore(finalScore);
                resultEntity.setMyAnswer(myAnswer);

                EventBus.getDefault().post(new ArtsAnswerResultEvent(resultEntity));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("submitVoiceTest onPmFailure");
            }
        });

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
    public void showAction(int giftId) {
        // Delegates to GroupRollCallBll when one is registered for this context; otherwise the
        // call does nothing.
        GroupRollCallBll mGroupRollCallBll = ProxUtil.getProxUtil().get(mContext, GroupRollCallBll.class);
        if (mGroupRollCallBll != null) {
            mGroupRollCallBll.showAction(giftId);
        }
    }

    /**
     * 金币数据
     */
    @Override
    public AchievementEntity getAchieveState() {
        // Gold comes from the pager when it exists and is 0 otherwise, so callers before show or
        // after onDestroy see 0.
        if (achievementEntity == null) {
            achievementEntity = new AchievementEntity();
        }
        if (pager != null) {
            achievementEntity.setGold(pager.getUserGoldNum());
        } else {
            achievementEntity.setGold(0);
        }
        return achievementEntity;
    }

    @Override
    public void seekVideoTime(int duration) {
        if (null != pager) {
            pager.seekVideoTime(duration);
        }
    }

    @Override
    public int getRtcPagerState() {
        return rtcPagerState;
    }

    @Override
    public void showShortToast(String msg) {
        if (null != pager) {
            pager.showShortToast(msg);
        }
    }

    @Override
    public void startVideoByInteractionId(final String interactionId, final int beginTime) {
        mLogtf.d("startVideoByInteractionId interactionId=" + interactionId +",beginTime=" + beginTime);
        // The group from mGetInfo is used unless it is missing or has groupId 0 or less; in that
        // case the cached group JSON is parsed instead.
        SubGroupEntity stuSubGroup = mGetInfo.getSubGroupEntity();
        if (stuSubGroup == null || stuSubGroup.getGroupId() <= 0) {
            stuSubGroup = getSubGroupCatchInfo();
        }
        //判断是否是虚拟视频做的互动
        if (mGetInfo.getRecordStandliveEntity().getPartnerType() == 2 && stuSubGroup != null) {
            if (mGetInfo.isUse1v2Sdk()) {
                JSONObject videoPathJson = stuSubGroup.getVideoPathJson();
                if (videoPathJson != null) {
                    final JSONObject item = videoPathJson.optJSONObject(interactionId);
                    if (item != null) {
                        final String hlsUrl = item.optString("hlsUrl");
                        if (hlsUrl != null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    mLogtf.d("startVideoByInteractionId hlsUrl=" + hlsUrl);
                                    startFalseVideo(interactionId, hlsUrl, beginTime);
                                    updateSpread(true);
                                }
                            });
                        }
                    }
                }
            } else {
                JSONObject videoJson = stuSubGroup.getVideoJson();
                if (videoJson != null) {
                    final String path = videoJson.optString(interactionId);
                    if (!TextUtils.isEmpty(path)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                //开始播放虚拟队友视频
                                startFalseVideo(interactionId, path, beginTime);
                                updateSpread(true);
                            }
                        });
                    }
                }
            }

        }
    }

    /**
     * Reads group info cached under a key that ends with the live id. When the stored text is not
     * valid JSON, the JSONException is caught and null is returned, and the caller then plays no
     * video.
     */
    private SubGroupEntity getSubGroupCatchInfo() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        String teamInfo = shareDataManager.getString(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO + mGetInfo.getId(),
                "", 1);
        try {
            mLogtf.d("getSubGroupCatchInfo:teamInfo=" + teamInfo);
            JSONObject jsonObject = new JSONObject(teamInfo);
            return mShowHttpParser.getGroupingInfoParese(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void stopVideoByInteractionId(String interactionId) {
        // Stopping goes through post like starting does, so a stop notice is handled after a start
        // that was posted earlier.
        post(new Runnable() {
            @Override
            public void run() {
                stopFalseVideo();
            }
        });
    }

    /**
     * 开始播放播放互动视频
     */
    public void startFalseVideo(String interactionId, String url, int beginTime) {
        mLogtf.d("startFalseVideo() interactionId = " + interactionId
                + ", url = " + url + ", beginTime = " + beginTime + ", isUse1v2Sdk = " + mGetInfo.isUse1v2Sdk());
        if (pager != null) {
            // Looks for a downloaded copy of this interaction's video under the live id.
            String falseVideoPath = DownloadFiler.getVitualVideo(mGetInfo.getId(), interactionId);
            File file = null;
            if (!TextUtils.isEmpty(falseVideoPath)) {
                file = new File(falseVideoPath);
            }
            // A local file is used only if it exists and is not empty. The third argument tells
            // the pager whether the path is local or the remote URL.
            if (file != null && file.exists() && file.length() > 0) {
                mLogtf.d("startFalseVideo from cache path=" + file.getAbsolutePath());
                pager.startFalseVideo(file.getAbsolutePath(), beginTime, true, mGetInfo.isUse1v2Sdk(), interactionId, mGetInfo.getId());
            } else {
                pager.startFalseVideo(url, beginTime, false, mGetInfo.isUse1v2Sdk(), interactionId, mGetInfo.getId());
            }
            // Playing a partner video always expands the overlay; stopFalseVideo collapses it
            // again.
            pager.updateSpread(true);
        }
    }

    /**
     * 停止播放播放互动视频
     */
    public void stopFalseVideo() {
        mLogtf.d("[rtcdev] stopFalseVideo()");

        if (null != pager) {
            pager.stopFalseVideo();
            pager.updateSpread(false);
        }
    }

    /**
     * One request per student. The callback compares stuId with the user's own id to decide
     * whether the gold is the user's or the teammate's. Plan and class ids must be numeric, and
     * getStudentLiveInfo must be non-null.
     */
    private void getStuGoldCount(final int stuId) {
        mLogtf.d("getStuGoldCount");
        HonourRequestParams honourRequestParams = new HonourRequestParams();
        honourRequestParams.setPlanId(Integer.parseInt(mGetInfo.getId()));
        honourRequestParams.setBizId(mGetInfo.getBizId());
        honourRequestParams.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
        honourRequestParams.setStuId(stuId);

        honourRequestParams.setIsPlayback(0);
        String url = mGetInfo.getProperties(200, "honourGetUrl");
        getHttpManager().requestHonour(url, honourRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                AchievementEntity entity = getHttpResponseParser().parseAchievement(responseEntity);
                if (entity != null) {
                    if (stuId == Integer.valueOf(mGetInfo.getStuId())) {
                        // The user's gold is stored in the live info as well as shown in the
                        // pager.
                        mGetInfo.setGoldCount(entity.getGold());
                        if (pager != null) {
                            pager.updateUserGold(entity.getGold());
                        }
                    } else {
                        // Cached as a string so that getSession can reuse it without another
                        // request.
                        teamGold = String.valueOf(entity.getGold());
                        if (pager != null && teamGold != null) {
                            pager.updateTeamGold(entity.getGold());
                        }
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    /**
     * Requests gold for a finished partner-video interaction. When the response gold is not zero,
     * an event of type 100 is posted with the same gold as both the user's and the team's answer;
     * zero gold posts nothing.
     */
    private void addGoldByVideoInteraction(String id) {
        mLogtf.d("addGoldByVideoInteraction");
        FalseAddGoldRquestParam falseAddGoldRquestParam = new FalseAddGoldRquestParam();
        falseAddGoldRquestParam.setBizId(3);
        falseAddGoldRquestParam.setPlanId(Integer.valueOf(mGetInfo.getId()));
        falseAddGoldRquestParam.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        falseAddGoldRquestParam.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        falseAddGoldRquestParam.setTeacherId(Integer.valueOf(mGetInfo.getMainTeacherId()));
        falseAddGoldRquestParam.setInteractionId(id);
        falseAddGoldRquestParam.setIsPlayback(0);
        String url = mGetInfo.getProperties(200, "oneV2AddGoldUrl");
        getHttpManager().sendJsonPost(url, falseAddGoldRquestParam, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                int gold = object.optInt("gold");
                if (gold != 0) {
                    GroupClassAnswerResultEntity resultEntity = new GroupClassAnswerResultEntity();
                    resultEntity.setType(100);
                    GroupClassAnswerResultEntity.Answer myAnswer = new GroupClassAnswerResultEntity.Answer();
                    myAnswer.setGold(gold);
                    resultEntity.setMyAnswer(myAnswer);

                    GroupClassAnswerResultEntity.Answer teamAnswer = new GroupClassAnswerResultEntity.Answer();
                    teamAnswer.setGold(gold);
                    resultEntity.setTeamAnswer(teamAnswer);
                    EventBus.getDefault().post(new ArtsAnswerResultEvent(resultEntity));
                }
            }
        });
    }

    public VoiceTestEntity getEntity() {
        return mVoiceTestEntity;
    }

    /**
     * Writes the user's gold to the group session store and, in virtual mode, the robots' gold as
     * well. It returns at once when there is no group. subgroupHttpmanager is created in
     * onLiveInited, which must have run first.
     */
    @Override
    public void setSession(int gold) {
        if (mGetInfo.getSubGroupEntity() == null) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        try {
            JSONObject json = new JSONObject();
            json.put("bizId", 3);
            json.put("planId", Integer.valueOf(mGetInfo.getId()));
            json.put("groupId", mGetInfo.getSubGroupEntity().getGroupId());
            JSONObject values = new JSONObject();
            // Gold is stored as a string inside values; getSession later reads the robot gold back
            // with getString.
            values.put("gold", String.valueOf(gold));
            if (mIsFalseVideo) {
                JSONObject robots = new JSONObject();
                JSONObject gjson = new JSONObject();
                try {
                    if (pager != null) {
                        gjson.put("gold", pager.getTeamGoldNum());
                    }
                    // The same gjson object is put for every member not marked isMy, so all robots
                    // carry the pager's current team gold. For example, members 11 (self), 12 and
                    // 13 with team gold 40 give robots {"12":{"gold":40},"13":{"gold":40}}, which
                    // is stored as a string. With no pager the entries are empty objects.
                    for (int i = 0; i < mGetInfo.getSubGroupEntity().getGroupList().size(); i++) {
                        if (!mGetInfo.getSubGroupEntity().getGroupList().get(i).isMy()) {
                            robots.put(String.valueOf(mGetInfo.getSubGroupEntity().getGroupList().get(i).getStuId()), gjson);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                values.put("robots", robots.toString());
            }
            json.put("values", values);
            mLogtf.d("setSession " + json.toString());
            params.setJson(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failures are only logged; the caller's local gold is not rolled back.
        subgroupHttpmanager.setSession(params, new HttpCallBack(false) {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("setSession : onPmFailure : msg = " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("setSession : onPmError : error = " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            }
        });
    }

    private void getSession() {
        // Returns when a request has succeeded or is still in flight, and when there is no group
        // or its member list is empty.
        if (hasSession) {
            return;
        }
        if (mGetInfo.getSubGroupEntity() == null || mGetInfo.getSubGroupEntity().getGroupList().isEmpty()) {
            return;
        }
        // A cached teamGold is pushed straight to the pager and no request is made.
        if (teamGold != null && pager != null) {
            pager.updateTeamGold(Integer.valueOf(teamGold));
            return;
        }
        SubGroupPostEntity subGroupPostEntity = new SubGroupPostEntity();
        subGroupPostEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        subGroupPostEntity.setGroupId(mGetInfo.getSubGroupEntity().getGroupId());
        int stuId = 0;
        // The last member not marked isMy becomes the teammate. In virtual mode the request
        // carries the user's own id instead, while finalStuId keeps the teammate id used to find
        // that robot's gold in the response.
        for (int i = 0; i < mGetInfo.getSubGroupEntity().getGroupList().size(); i++) {
            if (!mGetInfo.getSubGroupEntity().getGroupList().get(i).isMy()) {
                stuId = mGetInfo.getSubGroupEntity().getGroupList().get(i).getStuId();
                subGroupPostEntity.setStuId(stuId);
            }
        }
        if (mIsFalseVideo) {
            subGroupPostEntity.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        }
        final int finalStuId = stuId;
        // An id of 0 means no one was found, so no request is sent and hasSession stays false.
        if (subGroupPostEntity.getStuId() != 0) {
            hasSession = true;
            subgroupHttpmanager.getSession(subGroupPostEntity, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    hasSession = true;
                    // This local variable shadows the field. Outside virtual mode it stays null
                    // and clears the cached field. In virtual mode, values.robots is a JSON
                    // string; for example, robots {"12":{"gold":"40"}} with finalStuId 12 gives
                    // "40".
                    String teamGold = null;
                    try {
                        if (mIsFalseVideo) {
                            JSONObject json = (JSONObject) responseEntity.getJsonObject();
                            JSONObject values = json.getJSONObject("values");
                            teamGold = new JSONObject(values.getString("robots")).getJSONObject(String.valueOf(finalStuId)).getString("gold");
                        }
                    } catch (JSONException e) {
                        mLogtf.d(e.getMessage());
                    }
                    RTCVideoBll.this.teamGold = teamGold;
                    if (pager != null && teamGold != null) {
                        pager.updateTeamGold(Integer.valueOf(teamGold));
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    hasSession = false;
                    mLogtf.d("getSession : onPmFailure : msg = " + msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    hasSession = false;
                    mLogtf.d("getSession : onPmError : error = " + responseEntity.getErrorMsg());
                }
            });
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Every status handled by onNotice's switch appears in this list, so keep the two in step
        // when adding a case. 10150 and 10143 can also reach onNotice from onPrivateMessage.
        int noticeFilter[] = new int[] {
                -10000,
                -10001,
                -10002,
                -10003,
                115,
                105,
                112,
                10150,
                10143,
        };
        return noticeFilter;
    }
    /**
     * Wraps a fixed properties object under the key properties, the shape that handleShowNotice
     * unwraps, and sends it through the normal show path.
     */
    public void testShow() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject().put("properties", new JSONObject("{\"category\":\"2000\",\"begintime\":\"1278\",\"id\":\"7555292030540588\",\"type\":\"0\",\"url\":\"\",\"date\":\"1111-11-11 11-11-11\",\"packageId\":\"128440\",\"courseWareId\":\"1006277\",\"packageAttr\":\"29\",\"interactType\":\"2\",\"releaseInfos\":[{\"pageId\":\"150417\",\"id\":\"128440_150417\"}],\"endtime\":\"1319\"}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handleShowNotice(jsonObject);
    }

    /**
     * Closes the current strategy but leaves the field set, unlike the -10001 handler, which also
     * sets it to null.
     */
    public void testStop() {
        if (showStragey != null) {
            showStragey.close();
        }
    }

    private void handleShowNotice(JSONObject jsonObject) {
        // Expects the object that holds properties, such as the events object of a -10000 notice.
        // Missing int fields default to 0, and interactType does so explicitly.
        if (jsonObject == null) {
            return;
        }
        try {
            jsonObject = jsonObject.optJSONObject("properties");
            final ShowPostEntity showPostEntity = new ShowPostEntity();
            showPostEntity.setPackageAttr(jsonObject.optInt("packageAttr"));
            showPostEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
            showPostEntity.setInteractionId(jsonObject.optString("interactionId"));
            showPostEntity.setCourseWareId(jsonObject.optInt("coursewareId"));
            showPostEntity.setPackageId(jsonObject.optInt("packageId"));
            showPostEntity.setDate(jsonObject.optString("date"));
            showPostEntity.setBegintime(jsonObject.optInt("beginTime"));
            showPostEntity.setEndtime(jsonObject.optInt("endTime"));
            showPostEntity.setInteractType(jsonObject.optInt("interactType", 0));
            showPostEntity.setGold(jsonObject.optInt("gold"));
            if (mGetInfo.getSubGroupEntity() != null) {
                showPostEntity.setGroupId(mGetInfo.getSubGroupEntity().getGroupId());
            }
            showPostEntity.setIsPlayback(0);
            String pageIds = "";
            // Page ids are joined with commas: items with pageId 3, 5 and 9 give "3,5,9". An item
            // without a pageId counts as 1, and a missing or empty array gives no page ids.
            JSONArray testIdsArray = jsonObject.optJSONArray("testUIds");
            if (testIdsArray != null && testIdsArray.length() > 0) {
                for (int i = 0; i < testIdsArray.length(); i++) {
                    VoiceTestEntity.AnswerItem item = new VoiceTestEntity.AnswerItem();
                    JSONObject object = testIdsArray.getJSONObject(i);
                    item.setPageId(object.optInt("pageId", 1));
                    if (i == testIdsArray.length() - 1) {
                        pageIds += item.getPageId();
                    } else {
                        pageIds += item.getPageId() + ",";
                    }
                }
            }
            showPostEntity.setPageIds(pageIds);
            // After a -10001 notice or an interrupt on back press sets the strategy to null, the
            // next show notice recreates it here with the current pager, which may still be null.
            if (showStragey == null) {
                showStragey = new LiveShowStragegy(mContext, this, pager, mGetInfo, mIsFalseVideo);
                if (pager != null) {
                    pager.setRtcPagerStateListener(showStragey);
                }
            }
            showStragey.prepareShow(showPostEntity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject messageJson, int status) {
        mLogtf.d("onNotice: " + messageJson);
        switch (status) {
            case 115:
                // A pub value of false also turns off the new recognizer on the pager.
                final boolean isPubplatform = messageJson.optBoolean("pub");
                if (pager != null) {
                    pager.setReceiveVoice(isPubplatform);
                    if (!isPubplatform) {
                        pager.setUseNewRecognizer(false);
                    }
                }
                // pub true arms isHandleFalseGold, mutes the player fragment, collapses the
                // overlay and starts the voice wave. pub false unmutes the fragment and stops the
                // wave but leaves isHandleFalseGold unchanged.
                if (isPubplatform) {
                    isHandleFalseGold = true;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            BasePlayerFragment fragment = ProxUtil.getProxUtil()
                                    .get(mContext, BasePlayerFragment.class);
                            if (null != fragment) {
                                fragment.setMuteMode(true);
                            }
                            if (null != pager) {
                                pager.updateSpread(false);
                            }
                            updateAssessmentMode(true, true);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            BasePlayerFragment fragment = ProxUtil.getProxUtil()
                                    .get(mContext, BasePlayerFragment.class);
                            if (null != fragment) {
                                fragment.setMuteMode(false);
                            }
                            updateAssessmentMode(false, true);
                        }
                    });
                }
                break;
            case 105:
                // Random robot gold from 1 to 10 inclusive: nextInt(10) gives 0 to 9, and 1 is
                // added. updateRobotGold ignores it outside virtual mode.
                final int gold = new Random().nextInt(10) + 1;
                //模拟虚拟队友加金币
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateRobotGold(gold);
                    }
                });
                break;
            case 112:
                // Only arms the robot-gold flag; pub false does not clear it.
                boolean pub = messageJson.optBoolean("pub");
                if (pub) {
                    isHandleFalseGold = true;
                }
                break;
            case -10000: {
                if (messageJson != null) {
                    try {
                        // getJSONObject throws when events is missing, so that case ends in the
                        // catch block.
                        final JSONObject events = messageJson.getJSONObject("events");
                        if (events == null) {
                            return;
                        }
                        JSONObject properties = events.optJSONObject("properties");
                        String packageAttr = properties.optString("packageAttr");
                        String interactionId = properties.optString("interactionId");
                        int beginTime = events.optInt("beginTime");
                        // packageAttr is compared as text against "29" and "30". The whole events
                        // object is handed to handleShowNotice because it looks up properties
                        // inside, and the partner video starts from the beginTime at the events
                        // level.
                        if (String.valueOf(29).equals(packageAttr)
                                || String.valueOf(30).equals(packageAttr)) {
                            //作秀开始
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != pager) {
                                        pager.setWillStartShow(true);
                                    }
                                    handleShowNotice(events);
                                }
                            });
                            //播放虚拟视频
                            if (interactionId != null) {
                                startVideoByInteractionId(interactionId, beginTime);
                            }
                        }
                        // packageAttr "7" opens a voice test. The start uptime stored here is
                        // turned into seconds later in submitVoiceTest, and only the first
                        // testUIds entry, read from events rather than properties, becomes the
                        // single answer item.
                        if (String.valueOf(7).equals(packageAttr)) {
                            mVoiceTestEntity.setInteractionId(properties.optString("interactionId"));
                            mVoiceTestEntity.setPackageId(properties.optInt("packageId"));
                            mVoiceTestEntity.setCourseWareId(properties.optInt("coursewareId"));
                            mVoiceTestEntity.setInteractType(properties.optInt("interactType", 0));
                            mVoiceTestEntity.setAnswerTimeDuration(SystemClock.uptimeMillis());
                            String pageIds = "";
                            JSONArray testIdsArray = events.optJSONArray("testUIds");
                            if (testIdsArray != null && testIdsArray.length() > 0) {
                                List<VoiceTestEntity.AnswerItem> answerDetails = new ArrayList<>();
                                VoiceTestEntity.AnswerItem item = new VoiceTestEntity.AnswerItem();
                                answerDetails.add(item);
                                JSONObject object = testIdsArray.getJSONObject(0);
                                item.setAnswer(object.optString("answer"));
                                item.setPageId(object.optInt("pageId", 1));
                                pageIds += item.getPageId();
                                mVoiceTestEntity.setSpeechAnswerDetail(answerDetails);
                            }
                            mVoiceTestEntity.setPageIds(pageIds);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != pager) {
                                        pager.openVoiceTest(mVoiceTestEntity);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case -10001: {
                if (messageJson != null) {
                    final String packageAttr;
                    JSONObject jsonObject = null;
                    try {
                        // Same packageAttr split as -10000, now ending the show or closing the
                        // voice test.
                        jsonObject = messageJson.getJSONObject("events")
                                .optJSONObject("properties");
                        packageAttr = jsonObject.optString("packageAttr");
                        final String interactionId = jsonObject.optString("interactionId");
                        if (String.valueOf(29).equals(packageAttr)
                                || String.valueOf(30).equals(packageAttr)) {
                            //作秀结束
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != pager) {
                                        pager.setWillStartShow(false);
                                    }
                                    // Closing and setting the strategy to null means the next show
                                    // notice creates a new one in handleShowNotice.
                                    if (null != showStragey) {
                                        showStragey.close();
                                        showStragey = null;
                                    }
                                    //互动结束，收起浮层
                                    updateSpread(false);
                                }
                            });
                            //停止虚拟视频播放
                            if (interactionId != null) {
                                stopVideoByInteractionId(interactionId);
                            }
                        }
                        if (String.valueOf(7).equals(packageAttr)) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != pager) {
                                        pager.closeVoiceTest();
                                    }
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case -10002: {
                if (messageJson != null) {
                    try {
                        // The overlay is expanded at once, and startVideoByInteractionId expands
                        // it again when playback starts.
                        JSONObject events = messageJson.getJSONObject("events");
                        String interactionId = events.optJSONObject("properties").optString("interactionId");
                        int beginTime = events.optInt("beginTime");
                        post(new Runnable() {
                            @Override
                            public void run() {
                                updateSpread(true);
                            }
                        });
                        if (interactionId != null) {
                            startVideoByInteractionId(interactionId, beginTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case -10003: {
                if (messageJson != null) {
                    try {
                        // Collapses the overlay, stops the video and then asks the server for gold
                        // for this interaction, whatever the video state is.
                        String interactionId = messageJson.getJSONObject("events").optJSONObject("properties")
                                .optString("interactionId");
                        post(new Runnable() {
                            @Override
                            public void run() {
                                //互动结束，收起浮层
                                updateSpread(false);
                            }
                        });
                        if (interactionId != null) {
                            stopVideoByInteractionId(interactionId);
                        }
                        addGoldByVideoInteraction(interactionId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            //分组辅导 进度变化
            case 10143:
                // Only gameType 4 is forwarded. If extra or one of its fields is missing, the
                // Extra keeps its defaults and the entity is still sent to the strategy. The TCP
                // type 14 branch of onMessage builds the same entity.
                int gameType = messageJson.optInt("gameType");
                if (gameType == 4) {
                    {
                        final ShowProgressPostEntity tcpProgressEntity = new ShowProgressPostEntity();
                        tcpProgressEntity.setInteractionId(messageJson.optString("interactionId"));
                        tcpProgressEntity.setWordId(messageJson.optInt("wordId"));
                        tcpProgressEntity.setPageId(messageJson.optInt("pageId"));
                        tcpProgressEntity.setScore(messageJson.optInt("score"));
                        ShowProgressPostEntity.Extra extra = new ShowProgressPostEntity.Extra();
                        try {
                            JSONObject extraJson = messageJson.getJSONObject("extra");
                            extra.setRestTime(extraJson.getInt("restTime"));
                            extra.setVoiceTime(extraJson.getDouble("voiceTime"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tcpProgressEntity.setExtra(extra);
                        logger.d("LIVE_BUSINESS_1V2_GROUP_GAMEo=" + messageJson.toString());
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (showStragey != null) {
                                    showStragey.onTcpMessage(tcpProgressEntity);
                                }
                            }
                        });
                    }
                }
                break;
            case 10150: {
                // Returns unless there is a group and the message has body.data.
                if (mGetInfo.getSubGroupEntity() == null) {
                    return;
                }
                JSONObject body = messageJson.optJSONObject("body");
                if (body == null) {
                    return;
                }
                JSONObject data = body.optJSONObject("data");
                if (data == null) {
                    return;
                }
                int type = data.optInt("type");
                String stuId = data.optString("id");
                // The sender id is compared as a string with each member id, and the loop does not
                // skip entries marked isMy. Type 2 updates the team microphone and type 3 sets the
                // team gold to goldcount; other types are ignored.
                if (2 == type) {
                    boolean isEnable = data.optInt("enable") == 1;
                    SubGroupEntity subGroupEntity = mGetInfo.getSubGroupEntity();
                    for (int i = 0; i < subGroupEntity.getGroupList().size(); i++) {
                        if (stuId.equals(
                                String.valueOf(subGroupEntity.getGroupList().get(i).getStuId()))) {//同一分组
                            final boolean enable = isEnable;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != pager) {
                                        pager.updateTeamMacrophone(enable);
                                    }
                                }
                            });
                        }
                    }
                } else if (3 == type) {
                    final int goldcount = data.optInt("goldcount");
                    SubGroupEntity subGroupEntity = mGetInfo.getSubGroupEntity();
                    for (int i = 0; i < subGroupEntity.getGroupList().size(); i++) {
                        if (stuId.equals(
                                String.valueOf(subGroupEntity.getGroupList().get(i).getStuId()))) {//同一分组
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != pager) {
                                        pager.updateTeamGold(goldcount);
                                    }
                                }
                            });
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Robot gold to add after the user earns gold. Level 1 always gives the group's max score;
     * level 2 gives gold or gold minus 1, for example 4 or 5 for gold 5. Any other case, or not
     * being in virtual mode, gives 0, which updateRobotGold ignores.
     */
    private int getFalseGold(int gold) {
        int falseGold = 0;
        SubGroupEntity subGroupEntity = mGetInfo.getSubGroupEntity();
        int stuLevel = 0;
        if (subGroupEntity != null) {
            stuLevel = subGroupEntity.getStuLevel();
        }
        // For level 1 the gold is not required to be non-zero; for other levels a gold of 0 gives
        // 0.
        if (mGetInfo != null && mIsFalseVideo && (stuLevel == 1 || gold != 0) && subGroupEntity != null) {
            if (stuLevel == 1) {
                falseGold = subGroupEntity.getMaxScore();
                mLogtf.d("getFalseGold stuLevel 111=" + falseGold);
            } else if (stuLevel == 2) {
                int n = new Random().nextInt(2);
                falseGold = gold - n;
                mLogtf.d("getFalseGold stuLevel 222=" + falseGold);
            }
        }
        return falseGold;
    }

    /**
     * Builds {"type":10150,"body":{"live_id","team_mate":[ids],"data":{"id","type",...}}} and
     * returns at once when there is no group. The receiver's onPrivateMessage hands type 10150 to
     * onNotice.
     */
    private void sendSyncRtcStatusAndGoldNotice(int type, int goldcount, boolean enable) {
        mLogtf.d("RTCVideoBll sendIrcNotice: type = " + type + ", gold = " + goldcount + ", enable = " + enable);
        if (mGetInfo.getSubGroupEntity() == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", 10150);
            JSONObject body = new JSONObject();
            body.put("live_id", mGetInfo.getId());
            List<String> nicks = new ArrayList<String>();
            JSONArray groups = new JSONArray();
            SubGroupEntity subGroupEntity = mGetInfo.getSubGroupEntity();
            for (int i = 0; i < subGroupEntity.getGroupList().size(); i++) {
                SubMemberEntity item = subGroupEntity.getGroupList().get(i);
                if (!item.isMy()) {
                    groups.put(String.valueOf(item.getStuId()));
                    nicks.add(item.getNickName());
                }
            }
            body.put("team_mate", groups);
            JSONObject data = new JSONObject();
            data.put("id", mGetInfo.getStuId());
            data.put("type", type);
            int enableValue = 0;
            // Type 2 carries enable as 1 or 0, and type 3 carries goldcount; any other type sends
            // neither field.
            if (2 == type) {
                enableValue = enable ? 1 : 0;
                data.put("enable", enableValue);
            } else if (3 == type) {
                data.put("goldcount", goldcount);
            }
            body.put("data", data);
            json.put("body", body);

            mLogtf.d("RTCVideoBll sendIrcNotice sendTargetJSONObject = " + json.toString());
            // Sent to the nicknames of all members not marked isMy, the same members listed in
            // team_mate.
            mLiveBll.sendMessage(nicks, json, 1);
        } catch (JSONException e) {
            mLogtf.e("RTCVideoBll sendIrcNotice", e);
        }
    }

    /**
     * TCP counterpart for gold sync. The body has the same shape as the IRC body but without the
     * outer type, and it always includes goldcount, so it is used for type 3.
     */
    private void sendTcpMessage(int type, int goldcount) {
        if (mGetInfo.getSubGroupEntity() == null) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("live_id", mGetInfo.getId());
            JSONArray team_mate = new JSONArray();
            SubGroupEntity subGroupEntity = mGetInfo.getSubGroupEntity();
            for (int i = 0; i < subGroupEntity.getGroupList().size(); i++) {
                SubMemberEntity item = subGroupEntity.getGroupList().get(i);
                if (!item.isMy()) {
                    team_mate.put(String.valueOf(item.getStuId()));
                }
            }
            body.put("team_mate", team_mate);
            JSONObject data = new JSONObject();
            data.put("id", mGetInfo.getStuId());
            data.put("type", type);
            data.put("goldcount", goldcount);
            body.put("data", data);

            if (tcpMessageReg != null) {
                // Sent with type 11 and operation 16. Incoming sync messages are handled in
                // onMessage for type 11 with operation 18.
                tcpMessageReg.send((short) 11, 16, body.toString());
            } else {
                mLogtf.d("sync gold sendTcpMessage error tcpMessageReg is null");
            }
            mLogtf.d("sendTcpMessage : " + body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendTcpMessage : e = " + e.getMessage());
        }
    }

    /**
     * Overload for microphone sync; it sends enable as 1 or 0 instead of goldcount.
     */
    private void sendTcpMessage(int type, boolean enable) {
        if (mGetInfo.getSubGroupEntity() == null) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("live_id", mGetInfo.getId());
            JSONArray team_mate = new JSONArray();
            SubGroupEntity subGroupEntity = mGetInfo.getSubGroupEntity();
            for (int i = 0; i < subGroupEntity.getGroupList().size(); i++) {
                SubMemberEntity item = subGroupEntity.getGroupList().get(i);
                if (!item.isMy()) {
                    team_mate.put(String.valueOf(item.getStuId()));
                }
            }
            body.put("team_mate", team_mate);
            JSONObject data = new JSONObject();
            data.put("id", mGetInfo.getStuId());
            data.put("type", type);
            int enableValue = enable ? 1 : 0;
            data.put("enable", enableValue);
            body.put("data", data);

            if (tcpMessageReg != null) {
                tcpMessageReg.send((short) 11, 16, body.toString());
            } else {
                mLogtf.d("sync gold sendTcpMessage error tcpMessageReg is null");
            }
            mLogtf.d("sendTcpMessage : " + body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendTcpMessage : e = " + e.getMessage());
        }
    }

    @Override
    public void onMessage(short type, int operation, String sMessage) {
        mLogtf.d("receiveTcoMessage = " + sMessage);
        if (11 == type) {

            if (mGetInfo.getSubGroupEntity() == null) {
                return;
            }

            if (operation == 18) {
                if (mGetInfo.ircReplaceTcp()) {
                    mLogtf.d("RTCVideoBll onMessage: TCP消息已被忽略, type = " + type + ", operation = " + operation);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(sMessage);
                    // The id and type fields are required; getString and getInt throw when they
                    // are missing, and the catch block only logs.
                    final String stuId = json.getString("id");
                    int finalType = json.getInt("type");
                    if (finalType == 2) {
                        int enableValue = json.getInt("enable");
                        boolean isEnable = false;
                        if (enableValue == 1) {
                            isEnable = true;
                        }
                        SubGroupEntity subGroupEntity = mGetInfo.getSubGroupEntity();
                        for (int i = 0; i < subGroupEntity.getGroupList().size(); i++) {
                            if (stuId.equals(
                                    String.valueOf(subGroupEntity.getGroupList().get(i).getStuId()))) {//同一分组
                                final boolean enable = isEnable;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != pager) {
                                            pager.updateTeamMacrophone(enable);
                                        }
                                    }
                                });
                            }
                        }
                    } else if (finalType == 3) {
                        final int goldcount = json.getInt("goldcount");
                        SubGroupEntity subGroupEntity = mGetInfo.getSubGroupEntity();
                        for (int i = 0; i < subGroupEntity.getGroupList().size(); i++) {
                            if (stuId.equals(
                                    String.valueOf(subGroupEntity.getGroupList().get(i).getStuId()))) {//同一分组
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != pager) {
                                            pager.updateTeamGold(goldcount);
                                        }
                                    }
                                });
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mLogtf.d("receiveTcoMessage : e = " + e.getMessage());
                }
            }
        } else if (16 == type) {
        } else if (14 == type) {
            // For type 14 the ircReplaceTcp check comes before the operation check, unlike type
            // 11, which first requires a group.
            if (mGetInfo.ircReplaceTcp()) {
                mLogtf.d("RTCVideoBll onMessage: TCP消息已被忽略, type = " + type + ", operation = " + operation);
                return;
            }
            if (operation == 18) {
                try {
                    JSONObject jsonObject = new JSONObject(sMessage);
                    int gameType = (jsonObject.optInt("gameType"));
                    if (gameType == 4) {
                        final ShowProgressPostEntity tcpProgressEntity = new ShowProgressPostEntity();
                        tcpProgressEntity.setInteractionId(jsonObject.optString("interactionId"));
                        tcpProgressEntity.setWordId(jsonObject.optInt("wordId"));
                        tcpProgressEntity.setPageId(jsonObject.optInt("pageId"));
                        tcpProgressEntity.setScore(jsonObject.optInt("score"));
                        ShowProgressPostEntity.Extra extra = new ShowProgressPostEntity.Extra();
                        try {
                            JSONObject extraJson = jsonObject.getJSONObject("extra");
                            extra.setRestTime(extraJson.getInt("restTime"));
                            extra.setVoiceTime(extraJson.getDouble("voiceTime"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tcpProgressEntity.setExtra(extra);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (showStragey != null) {
                                    showStragey.onTcpMessage(tcpProgressEntity);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public short[] getMessageFilter() {
        // Must list every type that onMessage handles; 16 is listed but its branch is empty.
        return new short[]{11, 16, 14};
    }

    @Override
    public void onProgressChanged(int beginProgress) {
        if (pager != null) {
            pager.setCourseProgress(beginProgress);
        } else {
            this.beginProgress = beginProgress;
        }
        if (showStragey != null) {
            showStragey.onProgressChanged(beginProgress);
        }
    }

    @Override
    public void onProgressBegin(int beginProgress) {
        if (pager != null) {
            // Progress is set only while the pager's progress is still 0, so a later begin notice
            // does not reset progress that has already moved.
            if (pager.getCourseProgress() == 0) {
                pager.initCourseProgress(beginProgress);
            }

        } else {
            this.beginProgress = beginProgress;
        }
        if (showStragey != null) {
            showStragey.onProgressBegin(beginProgress);
        }
    }

    @Override
    public void onBack(LiveBasePager pager) {
        // Only a ShowPager triggers the dialog. Confirming clears the will-start-show flag,
        // interrupts the strategy and sets it to null, and collapses the overlay; cancelling
        // leaves the show running.
        if (pager instanceof ShowPager) {
            //作秀中返回，确认后中断作秀
            VerifyCancelAlertDialog mVerifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext,
                    ContextManager.getApplication(), false, 1);
            mVerifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (null != RTCVideoBll.this.pager) {
                        RTCVideoBll.this.pager.setWillStartShow(false);
                    }
                    if (null != showStragey) {
                        showStragey.interrupt();
                        showStragey = null;
                    }
                    //互动结束，收起浮层
                    updateSpread(false);
                    // The analytics click tracking runs after the click handling.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            mVerifyCancelAlertDialog.setCancelShowText("取消").setVerifyShowText("确定")
                    .initInfo("您正在答题，是否结束作答？", 200).showDialog();
        }
    }

    @Override
    public void testGame(int type, boolean isFalse) {
        // Types 14, 15 and 16 each choose a pair of testNoticeUtils helpers, and isFalse picks the
        // End one. Other types do nothing.
        if (type == 14) {
            if (isFalse) {
                testNoticeUtils.testYuyinpaodanEnd();
            } else {
                testNoticeUtils.testYuyinpaodanStart();
            }
        } else if (type == 15) {
            if (isFalse) {
                testNoticeUtils.testReqiqiuEnd();
            } else {
                testNoticeUtils.testReqiqiuStart();
            }
        } else if (type == 16) {
            if (isFalse) {
                testNoticeUtils.testQiangshuiguoEnd();
            } else {
                testNoticeUtils.testQiangshuiguoStart();
            }
        }
    }

    @Override
    public void updateAchievementGold(int level, int gold) {
        // Positive gold goes to the pager: level 1 uses updateUserGold, and level 2 uses
        // updateGoldNoAnima, which also syncs the new total to teammates. If a 115 or 112 notice
        // armed the flag, robot gold from getFalseGold is added once, even when gold is 0 at level
        // 1.
        mLogtf.d("updateAchievementGold type=" + level + " ,gold=" + gold + ",isHandleFalseGold=" + isHandleFalseGold);
        if(pager != null){
            if(gold>0){
                switch (level){
                    case 1:
                        pager.updateUserGold(gold);
                        break;
                    case 2:
                        updateGoldNoAnima(gold);
                        break;
                    default:
                        break;
                }
            }
            if(isHandleFalseGold){
                isHandleFalseGold = false;
                //模拟加队友金币
                updateRobotGold(getFalseGold(gold));
            }
        }
    }

    @Override
    public List<View> getTargetViews() {
        mLogtf.d("getTargetViews =");
        // The list is filled only while empty and only when the pager has an anchor view, so it
        // holds at most one view until close or onDestroy clears it.
        if (anchorViews.size() < 1) {
            if (pager != null && pager.getAnchorViews() != null) {
                anchorViews.add(pager.getAnchorViews());
            }
        }
        return anchorViews;
    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sourceNick, String login, String sourceHostname, String target, String message) {
        mLogtf.d("RTCVideoBll onPrivateMessage isSelf=" + isSelf + ",message=" + message + ",login=" + login);
        // A message T from this same account makes the activity show a toast and finish with
        // result code 104, with the text in the msg extra, using the main handler.
        if (isSelf && "T".equals(message)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    XesToastUtils.showToast("您的帐号已在其他设备登录，请重新进入直播间");
                    Intent data = new Intent();
                    data.putExtra("msg", "您的帐号已在其他设备登录，请重新进入直播间");
                    activity.setResult(104, data);
                    activity.finish();
                }
            });
        }
        try {
            // Private messages of type 10150 or 10143 are handed to onNotice with the type as the
            // status. Text that is not JSON, such as T, throws, and the catch block only logs it.
            JSONObject jsonObject = new JSONObject(message);
            int type = jsonObject.optInt("type");
            if (10150 == type || 10143 == type) {
                onNotice(null,null,jsonObject,type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUseNewRecognizer(boolean useNewRecognizer) {
        if (pager != null) {
            pager.setUseNewRecognizer(useNewRecognizer);
        }
    }

    @Override
    public void checkPermission() {
        if (pager != null) {
            pager.checkPermissons();
        }
    }

    /**
     * The remaining connection and channel callbacks have empty bodies; in this class only
     * onPrivateMessage acts on IRC traffic.
     */
    @Override
    public void onConnect(IRCConnection connection) {
    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean requested) {
    }
    @Override
    public void onMessage(String channel, String sourceNick, String login,
                          String sourceHostname, String message) {

    }
    @Override
    public void onJoin(String channel, String sender, String login,
                       String sourceHostname) {

    }
    @Override
    public void onQuit(String sourceNick, String sourceLogin,
                       String sourceHostname, String reason) {

    }
    @Override
    public void onUnknown(String line) {

    }
    @Override
    public void onUserList(String channelName, User[] users) {

    }
    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {
    }
    @Override
    public void onUserList(String channel, int userCount) {
    }
    @Override
    public void onStartConnect() {
    }
    @Override
    public void onRegister() {
    }
    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin,
                       String kickerHostname, String recipientNick, String reason) {

    }
    @Override
    public void onMediaControllerHide() {
    }
    @Override
    public void onMediaControllerShow() {
    }

    @Override
    public boolean onInterceptBack() {
        return false;
    }
}
