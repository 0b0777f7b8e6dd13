/*
 * Runs the tutoring-accompany phase of a group live class. It gets an RTC token, either from
 * cached class info or from an HTTP request with retries, and joins a 3v3 or 1v6 tutor channel
 * through RTCControler. It then keeps local and remote audio, video, ban and link-mic state in
 * step with teacher commands. Commands arrive as topic snapshots (onTopic), notices (onNotice) and
 * private messages; they update shared UserRTCStatus entries and then refresh TutorAccompanyPager
 * and VideoLinkMicPager. A sticky CreatePageEvent starts the flow, group honor data supplies the
 * student ids that the per-student loops walk, and token or join failures go through handleRetry,
 * which schedules getRtcToken again up to a configured count.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.midatec.omni.RTCChannel;
import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.google.gson.Gson;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity.RaiseHandInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity.RaiseHandParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity.UpdateQueueInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.entity.UpdateQueueParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.groupdata.GroupData;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.groupdata.GroupLessonPolicy;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.http.TutorAccompanyHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.log.StudentTutorialLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.pager.TutorAccompanyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.pager.VideoLinkMicPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.CreatePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.VoiceSpeechEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.RtcPlayerLive;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroupAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GroupClassInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.RtcStateChangeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GetGroupHonorParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcToken;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassParser;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.RtcStateUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅导陪伴课业务入口
 */
public class TutorAccompanyBll extends BusinessBaseBll implements ITutorAccompanyAction {
    /**
     * Log tag handed to LogToFile in the constructor, so mLogtf output from this class is filed
     * under it.
     */
    public static final String TAG = "tutorAccompany";
    /**
     * Type codes shared by statusChange, handleBan and the 10127 status messages; syncPeerMessage
     * writes them into body.type and onNotice compares the received body.type against them, so
     * both ends must agree on 1 and 2.
     */
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;
    /**
     * Sends the link-mic queue update (updateQueue) and raise or cancel hand (raiseCancelHand)
     * requests.
     */
    private final TutorAccompanyHttpManager mTutorAccompanyHttpManager;
    /**
     * Null until createTutorPager runs and set back to null when the mode switches to in-class, so
     * callers null-check it before use.
     */
    private TutorAccompanyPager mTutorAccompanyPager;
    /**
     * 视频和音频互动开关、连麦开关
     */
    private boolean mVideoInteractOpen, mAudioInteractOpen, mVideoLinkMicOpen;
    /**
     * 加入 RTC 频道的 token
     */
    private String token;
    /**
     * token 失效后的重试次数
     */
    private int failCount = 0;
    /**
     * Incremented by handleRetry each time it schedules another getRtcToken; once it reaches
     * maxPollTimes (30 when that property is missing or unparsable), handleRetry schedules nothing
     * more.
     */
    private int rtcTokenRetryCount = 0;
    /**
     * Main-thread handler; topic and notice handlers post page and RTC changes to it so they run
     * on the UI thread.
     */
    private Handler mainHandler = LiveMainHandler.getMainHandler();
    /**
     * Parsed from the session's stuId in the constructor and left at 0 if parsing fails; loops
     * compare against it to skip the local student.
     */
    private long myStuId = 0;
    /**
     * Lets only one group-honor request run at a time. It is set just before sending and cleared
     * by onGetGroupHonourSuccess or by the failure and error callbacks.
     */
    boolean requesting = false;
    /**
     * Group honor data: the source of getAllIds, the rival and self lists and nicknames, replaced
     * by getGroupHonorDataPolicy and by each honor response.
     */
    private GroupHonorGroups3v3 mGroupsInfo;
    /**
     * Created lazily by getGroupHonorDataPolicy; it also stores each honor response through
     * setGroupData once a tutor pager exists.
     */
    private GroupData groupDataPoilcy;
    /** 是否需要重新计算排名 */
    private boolean isNeedRefresh;
    /**
     * Looked up through ProxUtil and possibly null; when it is null, getRtcToken asks for a token
     * even without a known pkId instead of forcing grouping.
     */
    private DivideGroupAction divideGroupAction;
    /**
     * Cached class info holding pkId, group id and the token strings; a pkId of 0 or -1 is treated
     * as "no group yet" by the constructor and getRtcToken.
     */
    private GroupClassInfo classInfo;
    /**
     * Passed to StudentTutorialLog when the local student goes up or comes down from the mic.
     */
    private final LiveAndBackDebug liveAndBackDebug;
    /**
     * Parses group honor responses in onGetGroupHonourSuccess.
     */
    private MainClassParser mMainClassParser;
    private LogToFile mLogtf;
    private LiveViewAction mLiveViewAction;
    private LiveHttpAction mLiveHttpAction;
    private LiveBll2 mLiveBll;
    /**
     * Created lazily on the main thread by createVideoLinkMicPager, and set to null when link mic
     * closes or the mode returns to in-class.
     */
    private VideoLinkMicPager videoLinkMicPager;
    /**
     * Interaction id of the current link-mic session. It comes from the tutorial_mic topic or
     * notice 153 and is sent with updateQueue and raiseCancelHand requests.
     */
    private String micInteractId;
    /**
     * Becomes true once the local student's id appears in a push list (topic tutorial_push_f or
     * notice 149); while video interaction is closed, it decides whether local video is unmuted.
     */
    private boolean isTutorialPush = false;
    /**
     * Local student's RTC status, fetched in the constructor (null if the stuId parse failed) and
     * filled lazily by getMyUserRtcStatus.
     */
    private UserRTCStatus myUserRtcStatus;

    /**
     * Engine event listener added in joinChannel and in onModeChange for accompany mode, and
     * removed when the mode returns to in-class; most callbacks just forward uid-level changes to
     * the tutor pager.
     */
    private RTCEngine.IRtcEngineEventListener listener = new RTCEngine.IRtcEngineEventListener() {

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String msg) {
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
            // Only invalid-token and expired-token errors are handled here; other engine errors
            // are ignored by this listener.
            if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == errorCode ||
                    RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == errorCode) {
                mLogtf.d(String.format("TutorAccompanyBll RTCEngine didOccurError[%s], retryCount[%s]",
                        errorCode, failCount));
                // Clearing the token makes the next getRtcToken request a fresh one instead of
                // rejoining with the rejected value.
                token = "";
                // Caps retries from this path at three: failCount 0, 1 and 2 each retry, and a
                // fourth token error does nothing.
                if (failCount < 3) {
                    failCount++;
                    handleRetry();
                }
            }
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
        }

        @Override
        public void localUserJoindWithUid(long uid) {
            // Applies the local student's audio and video state once the engine reports the join;
            // earlier enable or mute calls had no engine to act on.
            updateSelfAudioVideoState();
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.preview(myStuId);
                mTutorAccompanyPager.localUserJoindWithUid(uid);
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            mLogtf.d("TutorAccompanyBll remotefirstVideoRecvWithUid:" + "uid=" + uid);
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateVideoState(uid);
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateAudioState(uid);
            }
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.remoteUserJoin(uid);
            }
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
        }

        @Override
        public void didOfflineOfUid(long uid) {
            // The local student's own uid is skipped, so only other students' tiles refresh when
            // they go offline.
            if (uid != myStuId) {
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateStudentUI(uid);
                }
            }
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
        }

        // Speaker volumes go straight to the pager, which uses them to show who is speaking.
        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.reportAudioVolumeOfSpeaker(uid, volume);
            }
        }
    };

    /**
     * Registers itself in ProxUtil under ITutorAccompanyAction so other modules can reach it. It
     * loads class info and honor data, and in accompany mode it forces grouping when no group is
     * known.
     */
    public TutorAccompanyBll(Context context, LiveViewAction liveViewAction, LiveGetInfo info,
                             LiveHttpAction mLiveHttpAction, LiveBll2 mLiveBll) {
        super(context, liveViewAction, info);
        mLogtf = new LogToFile(context, TAG);
        mLiveViewAction = liveViewAction;
        this.mLiveHttpAction = mLiveHttpAction;
        this.mLiveBll = mLiveBll;
        mMainClassParser = new MainClassParser(context);
        mTutorAccompanyHttpManager = new TutorAccompanyHttpManager(this.mLiveHttpAction, info);
        ProxUtil.getProxUtil().put(mContext, ITutorAccompanyAction.class, this);
        // Class info must be loaded before the group check below reads its pkId.
        classInfo = getClassInfo();
        getGroupHonorDataPolicy();
        divideGroupAction = ProxUtil.getProxUtil().get(mContext, DivideGroupAction.class);
        // Example: in accompany mode with a cached pkId of -1, or with no honor data, forceGroup
        // is called so grouping happens before any token request.
        if ((mGetInfo != null && mGetInfo.getLiveStatus().isAccompany())
                && (mGroupsInfo == null || classInfo.getPkId() == 0 || classInfo.getPkId() == -1)) {
            if (divideGroupAction != null) {
                divideGroupAction.forceGroup();
            }
        }
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        // If stuId is not numeric, myStuId stays 0 and myUserRtcStatus stays null; the exception
        // is swallowed.
        try {
            myStuId = Long.parseLong(info.getStuId());
            myUserRtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        } catch (Exception e) {
        }
        // Registering with EventBus delivers any sticky CreatePageEvent already posted, so every
        // field above must be ready before this line.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the GroupData holder once and adds GroupLessonPolicy for 3v3 and 1v6 patterns. Each
     * call sets isNeedRefresh so that the next honor response recomputes ranking, and it stores
     * the result in mGroupsInfo.
     */
    private GroupHonorGroups3v3 getGroupHonorDataPolicy() {
        if (groupDataPoilcy == null) {
            groupDataPoilcy = new GroupData();
            if (LiveVideoConfig.is3v3(mGetInfo.getPattern())
                    || LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                groupDataPoilcy.setGroupDataPolicy(new GroupLessonPolicy());
            }
        }
        isNeedRefresh = true;
        mGroupsInfo = groupDataPoilcy.getGroupData(mGetInfo, mContext, mGroupsInfo, isNeedRefresh);
        return mGroupsInfo;
    }

    /**
     * Builds a new tutor pager and copies the current interaction switches into it, so a pager
     * created after a topic or notice starts in step with them.
     */
    public void createTutorPager() {
        mTutorAccompanyPager = new TutorAccompanyPager(this,
                mContext, mLogtf, mGroupsInfo, mGetInfo, mLiveViewAction);
        mTutorAccompanyPager.setVideoInteractOpen(mVideoInteractOpen);
        mTutorAccompanyPager.setAudioInteractOpen(mAudioInteractOpen);
    }

    /**
     * Posted to the main thread because the link-mic pager is a view; an existing pager is reused,
     * and raiseHand shows the raise-hand entry in either case.
     */
    public void createVideoLinkMicPager() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (videoLinkMicPager == null) {
                    videoLinkMicPager = new VideoLinkMicPager(mContext, mLiveViewAction, mGetInfo, TutorAccompanyBll.this);
                }
                videoLinkMicPager.raiseHand();
            }
        });
    }

    @Override
    public void onLiveInit() {
    }

    @Override
    public void onResume() {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onPause();
        }
    }

    /**
     * Removing the sticky CreatePageEvent stops a later registration from receiving it again and
     * rebuilding a tutor pager for a finished session.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        CreatePageEvent createPageEvent = EventBus.getDefault().getStickyEvent(CreatePageEvent.class);
        if (createPageEvent != null) {
            EventBus.getDefault().removeStickyEvent(createPageEvent);
        }
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onDestroy();
        }
    }

    @Override
    public void showGroupHonor(long pkId, long pkGroupId, HttpCallBack httpCallBack) {
        // Delegates to requestGroupHonor, which drops negative ids and does not send while another
        // honor request is running.
        requestGroupHonor(pkId, pkGroupId, httpCallBack);
    }

    @Override
    public String getTokenInCounselor() {
        // Reads from the class info loaded at construction or replaced by onCreatePageEvent,
        // filled from the token response in getRtcToken.
        return classInfo.getTokenInCounselor();
    }

    @Override
    public void onPrivateMessage(boolean isLogin, String uid, String from, String mode, String to, String msg) {
        // Parses the message body as JSON and reacts only to the queue-change type; malformed JSON
        // is printed and ignored.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int type = jsonObject.optInt("type");
            // 连麦排队变化通知
            if (10148 == type) {
                // The "notice" type makes updateQueue refresh the displayed queue position rather
                // than recover link-mic state.
                updateQueue(jsonObject.optString("interactionId"), "notice");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread; it acts only while the live status is accompany and an engine
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceSpeechEvent(VoiceSpeechEvent event) {
        RTCEngine rtcEngine = getRTCEngine();
        if (rtcEngine == null) {
            return;
        }
        if (mGetInfo != null && mGetInfo.getLiveStatus().isAccompany()) {
            // Event type 1 turns local audio on but keeps it muted and silences other students
            // (muteAllVolume(true)); types 2 and 3 restore their volumes and re-decide whether the
            // local student may be heard.
            if (event.eventType == 1) {
                mLogtf.d("TutorAccompanyBll onVoiceSpeechEvent=== startSpeech");
                rtcEngine.enableLocalAudio(true);
                rtcEngine.muteLocalAudio(true);
                muteAllVolume(true);
            } else if (event.eventType == 2 || event.eventType == 3) {
                muteAllVolume(false);
                if (myUserRtcStatus != null) {
                    // All four must hold to unmute. Example: hasMic true, audio state 1 and
                    // teacher mute flag 1, but audio interaction closed, gives canPush false, so
                    // local audio stays muted.
                    boolean canPush = myUserRtcStatus.hasMic()
                            && myUserRtcStatus.getUserAudioState() != 0
                            && myUserRtcStatus.getTeacherMuteAudio() != 0
                            && mAudioInteractOpen;
                    mLogtf.d("TutorAccompanyBll onVoiceSpeechEvent=== endSpeech canPush = " + canPush);
                    rtcEngine.muteLocalAudio(!canPush);
                }
            }
        }
    }

    /**
     * Sticky, so it also fires on registration in the constructor. The work is posted to the main
     * handler and runs in order: leave the old room and clear statuses, build the pager, reload
     * class info from cache, refresh honor data, and finally request or reuse the token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCreatePageEvent(CreatePageEvent createPageEvent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("TutorAccompanyBll -> onCreatePageEvent");
                RTCControler.getInstance(mContext).leaveRoom();
                RTCControler.getInstance(mContext).clearUserStatus();
                createTutorPager();
                // Reads the cache directly rather than the lazy getClassInfo, so a token or pkId
                // saved by an earlier request is picked up.
                classInfo = getClassInfoCache();
                getGroupHonorDataPolicy();
                getRtcToken();
            }
        });
    }


    /**
     * 静音或恢复除自己以外的学生的音量
     */
    private void muteAllVolume(boolean isEnd) {
        if (mGroupsInfo == null) {
            return;
        }
        RTCEngine rtcEngine = getRTCEngine();
        if (rtcEngine == null) {
            return;
        }
        List<GroupHonorStudent> allList = mGroupsInfo.getRivalList();
        List<GroupHonorStudent> selfList = mGroupsInfo.getSelfList();
        for (GroupHonorStudent memberInfo : allList) {
            if (memberInfo.isRobot()) {
                //机器人不用禁言
                continue;
            }
            rtcEngine.setRemoteVolume(memberInfo.getStuId()
                    , isEnd ? 0 : 100);
        }
        for (GroupHonorStudent memberInfo : selfList) {
            if (memberInfo.isMe()) {
                //自己按原始音量
                continue;
            }
            rtcEngine.setRemoteVolume(memberInfo.getStuId()
                    , isEnd ? 0 : 100);
        }

    }

    /**
     * Applies a topic snapshot in accompany mode only: interaction switches, bans, push list and
     * link-mic state, each read from its own optional key.
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isReplay) {
        mLogtf.d("TutorAccompanyBll onTopic===" + data.toString());
        if (!mGetInfo.getLiveStatus().isAccompany()) {
            return;
        }
        final JSONObject tutorialLookF = data.optJSONObject("tutorial_look_f");
        if (tutorialLookF != null) {
            final boolean pub = tutorialLookF.optBoolean("pub");
            // The switch change is posted to the main thread, and statusChange returns at once
            // when the value has not changed, so repeated snapshots are cheap.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    statusChange(VIDEO, pub);
                }
            });
        }
        final JSONObject tutorialListenF = data.optJSONObject("tutorial_listen_f");
        if (tutorialListenF != null) {
            final boolean pub = tutorialListenF.optBoolean("pub");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    statusChange(AUDIO, pub);
                }
            });
        }

        /**禁音、禁视频*/
        final JSONObject tutorial_ban_f = data.optJSONObject("tutorial_ban_f");
        if (tutorial_ban_f != null) {
            JSONArray banAudioList = tutorial_ban_f.optJSONArray("banAudioStuList");
            JSONArray banVideoStuList = tutorial_ban_f.optJSONArray("banVideoStuList");
            // Ban lists are applied directly on the calling thread, unlike the interaction
            // switches above.
            handleBan(banAudioList, AUDIO);
            handleBan(banVideoStuList, VIDEO);
        }
        /**推流*/
        final JSONObject tutorial_push_f = data.optJSONObject("tutorial_push_f");
        if (tutorial_push_f != null) {
            tutorial_push_f.optBoolean("pub");
            JSONArray stuIds = tutorial_push_f.optJSONArray("stuIds");
            updateSelfVideoState(stuIds);
        }
        /** tutorial_mic topic */
        final JSONObject tutorial_mic = data.optJSONObject("tutorial_mic");
        if (tutorial_mic != null && tutorial_mic.optBoolean("pub")) {
            // Runs 2000 ms later on the main thread; if link mic is already open it stops there,
            // otherwise it opens link mic and asks the server with "topic" to recover queue and
            // linking state.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    micInteractId = tutorial_mic.optString("interactId");
                    if (mVideoLinkMicOpen) {
                        return;
                    }
                    handleLinkMic(true);
                    updateQueue(micInteractId, "topic");
                }
            }, 2000);
        }
    }

    /**
     * Each list is treated as a full snapshot: every group member except the local student is
     * marked banned (teacher flag 0) if listed and unbanned (flag 1) if not. Example: ids {me,
     * 1002, 1003} and list [1002] set 1002 to 0 and 1003 to 1, and leave the local student
     * unchanged.
     */
    private void handleBan(JSONArray banList, int auido) {
        if (banList == null) {
            return;
        }
        // With no honor data the id array is empty and nothing changes.
        long[] selfIds = new long[0];
        if (mGroupsInfo != null) {
            selfIds = mGroupsInfo.getAllIds();
        }
        for (int i = 0, len = selfIds.length; i < len; i++) {
            boolean ban = false;
            long studentID = selfIds[i];
            if (studentID == myStuId) {
                //自己跳过
                continue;
            }
            for (int k = 0; k < banList.length(); k++) {
                try {
                    // Each list entry is read as an int and compared with the long member id; a
                    // JSON read error for one entry is printed and that entry skipped.
                    if (studentID == (int) banList.get(k)) {
                        ban = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The teacher mute flag written here is read later by onVoiceSpeechEvent, closeLinkMic
            // and resetLinkMicMuteRemoteAudio when deciding who is audible.
            UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(studentID);
            if (auido == VIDEO) {
                userRTCStatus.setTeacherMuteVideo(ban ? 0 : 1);
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateVideoState(studentID);
                }
            } else {
                userRTCStatus.setTeacherMuteAudio(ban ? 0 : 1);
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateAudioState(studentID);
                }
            }
        }
    }

    @Override
    public void onNotice(String s, String from, JSONObject data, int type) {
        // Dispatches teacher notices by numeric type; types not listed fall to default and are
        // ignored.
        mLogtf.d("tutorAccompany onNotice===" + type + " data==" + data.toString());
        switch (type) {
            case 149:
                /*推流学生列表*/
                final JSONArray stuIds = data.optJSONArray("stuIds");
                updateSelfVideoState(stuIds);
                break;
            case 150:
            case 151:
                /*150：视频互动开关，151：音频互动开关*/
                final boolean pub = data.optBoolean("pub");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Notice 150 maps to VIDEO and 151 to AUDIO before the shared statusChange
                        // runs.
                        int audioType = 150 == type ? VIDEO : AUDIO;
                        statusChange(audioType, pub);
                    }
                });
                break;
            // linkingType 1 means the student goes up to the mic and any other value means they
            // come down; the mic flag is recorded first so later UI refreshes see it.
            case 10149:
                long linkingStuId    = data.optLong("linkingStuId");
                int linkingType      = data.optInt("linkingType");
                String interactionId = data.optString("interactionId");
                final boolean isGo= linkingType==1;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setUserMicStatus(linkingStuId,isGo);
                        if(isGo){
                            // Before starting link mic the queue is refreshed, because the student
                            // who goes up leaves the waiting queue.
                            updateQueue( interactionId, "notice");
                            startLinkMic(linkingStuId);
                        }else{
                            closeLinkMic(linkingStuId);
                        }

                    }
                });

                break;
            case 153:
                /*连麦开关*/
                final boolean pub2 = data.optBoolean("pub");
                // Stores the interaction id before opening or closing, so later raise-hand and
                // queue requests use the current session.
                micInteractId = data.optString("interactId");
                handleLinkMic(pub2);
                break;
            case 152:
                /*禁音、禁视频*/
                JSONArray banAudioStuList = data.optJSONArray("banAudioStuList");
                JSONArray banVideoStuList = data.optJSONArray("banVideoStuList");
                handleBan(banAudioStuList, AUDIO);
                handleBan(banVideoStuList, VIDEO);
                break;
            case 10127:
                // Peer audio or video state change, sent by syncPeerMessage on another client. It
                // returns early when no status entry exists for the id, and the local student's
                // own echoes are ignored.
                RtcStateChangeEntity rtcStateChangeEntity = new Gson().fromJson(data.toString(), RtcStateChangeEntity.class);
                final long id = Long.parseLong(rtcStateChangeEntity.body.id);
                UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(mContext, id);
                if (userRTCStatus == null) {
                    return;
                }
                if (userRTCStatus.getStuId() != myStuId) {
                    // 1表示视频状态  2 表示音频状态变化
                    if (rtcStateChangeEntity.body.type == VIDEO) {
                        RtcStateUtils.setUserVideoState(mContext, userRTCStatus.getStuId(), rtcStateChangeEntity.body.status);
                    } else if (rtcStateChangeEntity.body.type == AUDIO) {
                        RtcStateUtils.setUserAudioState(mContext, userRTCStatus.getStuId(), rtcStateChangeEntity.body.status);
                        // Audio messages can also carry videoStatus (syncPeerMessage with
                        // withVideo), which updates video state in the same step.
                        if (null != rtcStateChangeEntity.body.videoStatus) {
                            RtcStateUtils.setUserVideoState(mContext, userRTCStatus.getStuId(), Integer.parseInt(rtcStateChangeEntity.body.videoStatus));
                        }
                    }
                    if (mTutorAccompanyPager != null) {
                        mTutorAccompanyPager.updateStudentUI(id);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ends link mic for one student. For the local student it logs, shows raise hand again, hides
     * the linked view, restores other students' audio and re-applies its own audio and video. For
     * another student it re-decides that student's audio and sets the teacher back to full volume.
     */
    private void closeLinkMic(long stuId) {
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
        if(videoLinkMicPager!=null){
            videoLinkMicPager.teacherHint(false);
        }
        if(stuId==myStuId){
            StudentTutorialLog.sno102_4(liveAndBackDebug);
            if(videoLinkMicPager!=null){
                videoLinkMicPager.raiseHand();
            }
            if(mTutorAccompanyPager!=null){
                mTutorAccompanyPager.hideLinkMicPager();
            }
            resetLinkMicMuteRemoteAudio();

            updateSelfAudioVideoState();
        }else{
            if(mTutorAccompanyPager!=null){
                mTutorAccompanyPager.updateStudentUI(stuId);
            }
            // Example: audio state 1, teacher flag 1 and audio interaction open enable the
            // student's audio; a teacher flag of 0 leaves the student muted after link mic ends.
            if(userRTCStatus.getUserAudioState() != 0
                    && userRTCStatus.getTeacherMuteAudio() != 0 && mAudioInteractOpen){
                userRTCStatus.setEnableAudio(true);
            }else{
                userRTCStatus.setEnableAudio(false);
            }
            muteRemoteAudio(stuId,userRTCStatus);
            setTeacherVolume(100);
        }
    }

    /**
     * Sets the teacher's volume on the sub channel; the teacher id is parsed from the session and
     * falls back to 0 if it is not numeric.
     */
    private void setTeacherVolume(int i) {
        GroupSpeechVideo videoFactory = ProxUtil.getProxUtil().get(mContext, GroupSpeechVideo.class);
        RTCChannel rtcChannel = videoFactory.getSubChannel();
        if (rtcChannel != null) {
            rtcChannel.setRemoteVolume(XesConvertUtils.tryParseInt(mGetInfo.getTeacherId(), 0), i);
        }
    }

    /**
     * Local audio is enabled unless the student's own audio state is 0; enabling and unmuting then
     * both follow that single flag.
     */
    private void setSelfRtcAudio(UserRTCStatus userRTCStatus) {
        if(userRTCStatus.getUserAudioState() == 0){
            userRTCStatus.setEnableAudio(false);
        }else{
            userRTCStatus.setEnableAudio(true);
        }
        //上麦
        enableSelfAudio(userRTCStatus.isEnableAudio());
        muteSelfAudio(!userRTCStatus.isEnableAudio());

    }

    /**
     * Same rule for video: disabled only when the student's own video state is 0, and enable and
     * mute follow the flag.
     */
    private void setSelfRtcVideo(UserRTCStatus userRTCStatus) {
        if(userRTCStatus.getUserVideoState() == 0){
            userRTCStatus.setEnableVideo(false);
        }else{
            userRTCStatus.setEnableVideo(true);
        }
        enableSelfVideo(userRTCStatus.isEnableVideo());
        muteSelfVideo(!userRTCStatus.isEnableVideo());
    }

    /**
     * Starts link mic for one student. The local student turns on its own audio and video, mutes
     * other students and shows the linked view, which needs both pagers. For another student, that
     * student's audio is disabled and muted and the teacher's volume goes to 0.
     */
    private void startLinkMic(long stuId) {
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
        if(videoLinkMicPager!=null){
            videoLinkMicPager.teacherHint(true);
        }
        if(stuId==myStuId){
            StudentTutorialLog.sno102_3(liveAndBackDebug);
            //设置本地声音
            setSelfRtcAudio(userRTCStatus);
            setSelfRtcVideo(userRTCStatus);
            linkMicMuteRemoteAudio();
            if(videoLinkMicPager!=null&&mTutorAccompanyPager!=null){
                videoLinkMicPager.linkSuccess();
                mTutorAccompanyPager.showLinkMicPager(userRTCStatus);
            }
            setTeacherVolume(100);
        }else{
            if(mTutorAccompanyPager!=null){
                mTutorAccompanyPager.updateStudentUI(stuId);
            }
            userRTCStatus.setEnableAudio(false);
            //音量设置
            muteRemoteAudio(stuId,userRTCStatus);
            setTeacherVolume(0);
        }
    }


    /**
     * 上麦相关处理
     */
    private void handleLinkMic(boolean open) {
        if (open) {
            mVideoLinkMicOpen = true;
            createVideoLinkMicPager();
        } else {
            mVideoLinkMicOpen = false;
            closeLinkMic();
        }
    }

    /**
     * Linked is stored as 2 and not linked as 0; a missing status entry is skipped.
     */
    private void setUserMicStatus(long stuId, boolean isUp) {
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
        if (userRTCStatus != null) {
            if (isUp) {
                userRTCStatus.setLinkMic(2);
            } else {
                userRTCStatus.setLinkMic(0);
            }
        }
    }

    /**
     * Reports queue state for an interaction. isRecover is set to 1 only for "topic", which is the
     * recovery path after a snapshot.
     */
    private void updateQueue(String interactionId, final String type) {
        UpdateQueueParams updateQueueParams = new UpdateQueueParams();
        updateQueueParams.setBizId(mGetInfo.getBizId());
        updateQueueParams.setPlanId((Integer.parseInt(mGetInfo.getId())));
        int classId = 0;
        if(mGetInfo.getStudentLiveInfo()!=null){
            classId = Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId());
        }
        updateQueueParams.setClassId(classId);
        updateQueueParams.setInteractionId(interactionId);
        updateQueueParams.setInteractType(1);
        if("topic".equals(type)){
            updateQueueParams.setIsRecover(1);
        }
        mTutorAccompanyHttpManager.updateQueue(updateQueueParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                UpdateQueueInfo updateQueueInfo = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),UpdateQueueInfo.class);
                // Example: ownPosition 3 and totalPosition 5. On the "topic" path this calls
                // raiseHandOnSuccess(3, 5); on the "notice" path it calls updateQueue(3, 5).
                int x = updateQueueInfo.getOwnPosition();
                int y =updateQueueInfo.getTotalPosition();
                if("topic".equals(type)){
                    // When recovering, the first id in linking is treated as the student on the
                    // mic, and link mic is started for that id.
                    if(updateQueueInfo.getLinking()!=null&&updateQueueInfo.getLinking().length>0){
                        setUserMicStatus(updateQueueInfo.getLinking()[0],true);
                        startLinkMic(updateQueueInfo.getLinking()[0]);
                    }
                    // An own position of 0 means the local student is not queued, so no
                    // raised-hand state is restored.
                    if(x!=0 && videoLinkMicPager!=null){
                        videoLinkMicPager.raiseHandOnSuccess(x,y);
                    }
                }else if(videoLinkMicPager!=null){
                    videoLinkMicPager.updateQueue(x,y);
                }

            }
        });

    }

    /**
     * 视频、音频互动状态，type=1:视频;type=2:音频;
     */
    private void statusChange(int type, boolean open) {
        /**刷新页面，更新状态**/
        if (type == VIDEO) {
            if (mVideoInteractOpen == open) {
                return;
            } else {
                mVideoInteractOpen = open;
            }
        } else {
            if (mAudioInteractOpen == open) {
                return;
            } else {
                mAudioInteractOpen = open;
            }
        }

        long[] selfIds = new long[0];
        if (mGroupsInfo != null) {
            selfIds = mGroupsInfo.getAllIds();
        }
        if (mTutorAccompanyPager != null) {
            if (type == VIDEO) {
                if (open) {
                    //老师开启全视频才提示
                    if (mGetInfo.isSmoothMode()) {
                        BigLiveToast.showToast(mContext.getString(R.string.group_class_fluent_tips), true, 1);
                    }
                }
                mTutorAccompanyPager.setVideoInteractOpen(open);
            } else {
                mTutorAccompanyPager.setAudioInteractOpen(open);
            }
            for (long studentID : selfIds) {
                if (type == VIDEO) {
                    if (mTutorAccompanyPager != null) {
                        mTutorAccompanyPager.updateVideoState(studentID);
                    }
                } else {
                    if (mTutorAccompanyPager != null) {
                        mTutorAccompanyPager.updateAudioState(studentID);
                    }
                }
            }
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.checkPermissionTips(false, false);
            }
        }
    }

    /**
     * Records whether the local student is in the push list. Local video is muted or unmuted here
     * only while video interaction is closed; when it is open, updateSelfAudioVideoState controls
     * the mute instead.
     */
    private void updateSelfVideoState(JSONArray stuIds) {
        if (stuIds == null) {
            return;
        }
        for (int k = 0; k < stuIds.length(); k++) {
            try {
                // Each entry is read as an Integer and checked with BusinessDataUtil.isMe; the
                // loop stops at the first match.
                Integer integer = (Integer) stuIds.get(k);
                if (BusinessDataUtil.isMe(mGetInfo, integer)) {
                    isTutorialPush = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mVideoInteractOpen) {
            return;
        }
        boolean disableVideo = false;
        UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(mContext, myStuId);
        if (userRTCStatus != null) {
            /**结果为 0的时候设置为禁用*/
            disableVideo = userRTCStatus.getUserVideoState() == 0;
        }
        if (getRTCEngine() != null) {
            // Example: own video state 1 and the local student in the list unmute local video; own
            // video state 0 mutes it whatever the push list says.
            if (disableVideo) {
                getRTCEngine().muteLocalVideo(true);
            } else {
                getRTCEngine().muteLocalVideo(!isTutorialPush);
            }
        }
    }

    /**
     * 模式切换
     */
    @Override
    public void onModeChange(String oldMode, String newMode, boolean isPresent) {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onModeChange(oldMode, newMode, isPresent);
        }
        if ("in-class".equals(newMode)) {
            // 切回课中，关闭辅导页面
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.closePopupWindow();
                mTutorAccompanyPager = null;
                RTCControler.getInstance(mContext).clearUserStatus();
                if (videoLinkMicPager != null) {
                    videoLinkMicPager.removeVideoLinkMicPager("");
                    mVideoLinkMicOpen = false;
                    videoLinkMicPager = null;
                }
            }
            RTCControler.getInstance(mContext).removeRtcEngineEventListener(listener);
        } else {
            if (mGetInfo.getLiveStatus().isAccompany()) {
                RTCControler.getInstance(mContext).addRtcEngineEventListener(listener);
            } else {
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.closePopupWindow();
                }
            }
        }
    }

    /**
     * 从班级信息中取出 RTC token
     */
    public void setRtcToken(GroupClassInfo splashInfo) {
        // Only a non-empty token replaces the current one, so a cache entry without a token does
        // not erase a token already held.
        if (splashInfo != null && !TextUtils.isEmpty(splashInfo.getRtcToken())) {
            token = splashInfo.getRtcToken();
        }
    }

    /**
     * 缓存 里面的信息
     */
    public GroupClassInfo getClassInfo() {
        if (classInfo == null) {
            String jsonString = mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(),
                    "", 1);
            if (TextUtils.isEmpty(jsonString)) {
                classInfo = new GroupClassInfo();
            } else {
                classInfo = JsonUtil.jsonToObject(jsonString, GroupClassInfo.class);
                setRtcToken(classInfo);
            }
        }
        return classInfo;
    }

    /**
     * 每次获取都从缓存中取值
     */
    public GroupClassInfo getClassInfoCache() {
        String jsonString = mShareDataManager.getString(
                ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(),
                "", 1);
        GroupClassInfo cacheInfo = JsonUtil.jsonToObject(jsonString, GroupClassInfo.class);
        setRtcToken(cacheInfo);
        return cacheInfo == null ? new GroupClassInfo() : cacheInfo;
    }

    /**
     * 获取Rtctoken 发起网络请求
     */
    private synchronized void getRtcToken() {
        if (mGetInfo == null) {
            return;
        }
        //已有分组信息时获取 token，否则强制分组
        if ((classInfo.getPkId() != 0 && classInfo.getPkId() != -1)
                || divideGroupAction == null) {
            if (!TextUtils.isEmpty(token)) {
                joinChannel(true);
                return;
            }
            mLogtf.d("TutorAccompanyBll -> getRtcToken");
            RtcTokenParams rtcTokenParams = new RtcTokenParams();
            rtcTokenParams.setBizId(mGetInfo.getBizId());
            rtcTokenParams.setPkId(classInfo.getPkId());
            rtcTokenParams.setPlanId(Integer.parseInt(mGetInfo.getId()));
            rtcTokenParams.setAppVersionNumber(String.valueOf(AppUtils.getAppVersionCode(mContext)));
            rtcTokenParams.setSystemName("android");
            rtcTokenParams.setPsId(LiveAppUserInfo.getInstance().getPsimId());
            // Both values come from module properties; a missing value parses to 0.
            int maxPollTimes = XesConvertUtils.tryParseInt(mGetInfo.getProperties(getModuleId(), "maxPollTimes"), 0);
            // pullPeriod is in milliseconds and is converted to whole seconds here: 3000 gives a
            // 3-second fixed wait, and 500 gives 0.
            int period = XesConvertUtils.tryParseInt(mGetInfo.getProperties(getModuleId(), "pullPeriod"), 0) / 1000;
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setJson(JsonUtil.toJson(rtcTokenParams));
            mLiveHttpAction.sendJsonPostDefaultWithAutoRetry(getTokenUrl(), httpRequestParams, createRetryParams(maxPollTimes, period), new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    RtcToken rtcToken = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), RtcToken.class);
                    token = rtcToken.getToken();
                    // getClassInfo makes sure classInfo is not null before the token fields are
                    // copied in and the class info is written back to the cache, so the next
                    // session can reuse the token.
                    if (getClassInfo() != null) {
                        classInfo.setRtcToken(rtcToken.getToken());
                        classInfo.setTokenInPlan(rtcToken.getTokenInPlan());
                        classInfo.setTokenInCounselor(rtcToken.getTokenInCounselor());
                        mShareDataManager.put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(),
                                JsonUtil.toJson(classInfo), 1);
                    }
                    joinChannel(true);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    // Network failure after the built-in retries falls back to handleRetry, which
                    // schedules a new getRtcToken after pullPeriod milliseconds.
                    handleRetry();
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (classInfo != null && TextUtils.isEmpty(classInfo.getTokenInCounselor())) {
                    }
                }
            });
        } else {
            mLogtf.d("TutorAccompanyBll -> 强制获取分组数据");
            divideGroupAction.forceGroup();
        }
    }

    public String getTokenUrl() {
        // URL comes from module properties keyed by getModuleId.
        return mGetInfo.getProperties(getModuleId(), "gropuingGetRtcToken");
    }

    /**
     * 返回一个重试策略
     */
    private RetryerParams createRetryParams(int maxPollTimes, int period) {
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(period, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterAttempt(maxPollTimes))
                .build();
    }

    /**
     * Joins only in accompany mode. The channel name is "3v3_tutor", or "1v6_tutor" for the 1v6
     * pattern, and lastmail is passed through unchanged to RTCControler.
     */
    public void joinChannel(boolean lastmail) {
        if (!mGetInfo.getLiveStatus().isAccompany()) {
            return;
        }

        mLogtf.d("TutorAccompanyBll,joinChannel=RtcToken：" + (TextUtils.isEmpty(token) ? "empty" : "***"));
        String channel = "3v3_tutor";
        if(LiveVideoConfig.is1v6(mGetInfo.getPattern())){
            channel = "1v6_tutor";
        }

        RTCControler.getInstance(mContext).joinChannel(channel, token, new RTCControler.RTCListener() {
            @Override
            public void onEngineCreate(RTCEngine mRtcEngine, String token) {
                mLogtf.d("TutorAccompanyBll onEngineCreate:" + "mRtcEngine=" + (mRtcEngine == null) + ", RtcToken: "
                        + (TextUtils.isEmpty(TutorAccompanyBll.this.token) ? "empty" : "***"));
                // Local video and audio start disabled here; localUserJoindWithUid turns them on
                // as the student's state allows once the join is confirmed.
                if (mRtcEngine != null) {
                    mRtcEngine.setVideoEncoderConfiguration(320, 240, 10,
                            120, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
                    mRtcEngine.enableLocalVideo(false);
                    mRtcEngine.enableLocalAudio(false);
                    // The observer shows the reconnect dialog when the engine reports a change.
                    mRtcEngine.setRtcEngineEventObserver(rtcEngineEventObserver);
                }
                BasePlayerFragment playerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                // An RTC-based player fragment is given the same engine instance.
                if (playerFragment instanceof RtcPlayerLive) {
                    ((RtcPlayerLive) playerFragment).setmRtcEngine(mRtcEngine);
                }
            }

            @Override
            public void onJoinChannel(int elapse) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Smooth mode stops receiving all remote video; otherwise remote video is
                        // received. The pager is then filled with the current group data.
                        if (getRTCEngine() != null) {
                            /**流畅模式不接收远端视频*/
                            if (mGetInfo.isSmoothMode()) {
                                getRTCEngine().muteAllRemoteVideo(true);
                            } else {
                                getRTCEngine().muteAllRemoteVideo(false);
                            }
                        }
                        if (mTutorAccompanyPager != null) {
                            mTutorAccompanyPager.updateData(mGroupsInfo);
                        }
                    }
                });
            }

            // Clearing tokenInPlan before retrying means the next token request result replaces
            // it.
            @Override
            public void onError(String msg) {
                /**清空 tokenInPlan 后重试*/
                classInfo.setTokenInPlan(null);
                handleRetry();
            }
        }, lastmail);
        // The listener is attached after the join request; onModeChange attaches it again when
        // returning to accompany mode.
        RTCControler.getInstance(mContext).addRtcEngineEventListener(listener);
    }

    /**
     * Re-derives the local student's publish state. Video is enabled unless its state is 0. With
     * video interaction open the mute follows that flag; otherwise video is muted unless the
     * student is in the push list. Audio state -1 counts as enabled. Audio is unmuted only when
     * linked and enabled, or when audio interaction is open.
     */
    public void updateSelfAudioVideoState() {
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        //videoState为0表明禁视频；为1表明正常使用；
        userRTCStatus.setEnableVideo(userRTCStatus.getUserVideoState()!=0);
        enableSelfVideo(userRTCStatus.isEnableVideo());
        if (mVideoInteractOpen) {
            muteSelfVideo(!userRTCStatus.isEnableVideo());
        }else if(rtcEngine!= null){
            if (userRTCStatus.getUserVideoState() == 0) {
                muteSelfVideo(true);
            } else{
                muteSelfVideo(!isTutorialPush);
            }
        }
        // Example: audio state 1, not linked and audio interaction closed leave audio enabled but
        // muted; opening audio interaction later unmutes it.
        if (userRTCStatus.getUserAudioState() == -1) {
            userRTCStatus.setEnableAudio(true);
        } else {
            userRTCStatus.setEnableAudio(userRTCStatus.getUserAudioState() != 0);
        }
        enableSelfAudio(userRTCStatus.isEnableAudio());
        if (userRTCStatus.isLinkMic()) {
            muteSelfAudio(!userRTCStatus.isEnableAudio());
        } else {
            muteSelfAudio(!mAudioInteractOpen);
        }
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.updateStudentUI(myStuId);
        }
    }

    /**
     * Reads maxPollTimes (default 30) and pullPeriod on each call. pullPeriod is used here as a
     * millisecond delay, so 3000 waits three seconds before getRtcToken runs again.
     */
    private void handleRetry() {
        int max = 30;
        int tryCount = rtcTokenRetryCount;
        try {
            max = Integer.parseInt(mGetInfo.getProperties(getModuleId(), "maxPollTimes"));
        } catch (Exception e) {
            mLogtf.d("getRtcToken onPmFailure get maxPollTimes error");
        }
        if (tryCount < max) {
            int period = 0;
            try {
                period = Integer.parseInt(mGetInfo.getProperties(getModuleId(), "pullPeriod"));
            } catch (Exception e) {
            }
            rtcTokenRetryCount = tryCount + 1;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRtcToken();
                }
            }, period);
        }
    }

    /**
     * 3v3 maps to 101, 1v6 to 218 and anything else to 0; the result is the module key for every
     * getProperties lookup in this class.
     */
    public int getModuleId() {
        return LiveVideoConfig.is3v3(mGetInfo.getPattern()) ? 101 :
                LiveVideoConfig.is1v6(mGetInfo.getPattern()) ? 218 : 0;
    }

    /**
     * 发送音视频状态消息
     */
    public void sendPeerMessage(int type, int goldCount, long... studentIds) {
        // Audio or video state message without the extra videoStatus field.
        syncPeerMessage(type, goldCount, false, studentIds);
    }

    /**
     * Builds a 10127 message that onNotice on other clients turns into state updates. team_mate
     * holds the given ids minus the local student, and strings holds their nicknames in the same
     * order. status is read from the local student's own RTC status.
     */
    public void syncPeerMessage(int type, int goldCount, boolean withVideo, long... studentIds) {
        if (mGetInfo == null) {
            return;
        }
        try {
            List<String> strings = new ArrayList<>();
            JSONObject data = new JSONObject();
            JSONArray stuIds = new JSONArray();
            if (studentIds != null && studentIds.length > 0) {
                for (long stuId : studentIds) {
                    // Example: ids {me, 1002} yield team_mate ["1002"] and one nickname, so the
                    // local student never messages itself.
                    if (!(mGetInfo.getStuId().equals(String.valueOf(stuId)))) {
                        stuIds.put(String.valueOf(stuId));
                        strings.add("" + mGroupsInfo.getNickname((int) stuId));
                    }
                }
            }
            data.put("team_mate", stuIds);

            data.put("type", String.valueOf(10127));

            JSONObject body = new JSONObject();
            body.put("id", mGetInfo.getStuId());
            body.put("type", type);
            body.put("goldcount", goldCount);
            data.put("body", body);
            /** 1表示视频状态  2 表示音频状态变化*/
            if (type == VIDEO) {
                body.put("status", RtcStateUtils.getRtcVideoState(RTCControler.getInstance(mContext).getUserRTCStatus(myStuId)));
            } else if (type == AUDIO) {
                body.put("status", RtcStateUtils.getRtcAudioState(RTCControler.getInstance(mContext).getUserRTCStatus(myStuId)));
                if (withVideo) {
                    body.put("videoStatus", RtcStateUtils.getRtcVideoState(RTCControler.getInstance(mContext).getUserRTCStatus(myStuId)));
                }
            }
            if (mLiveBll != null) {
                mLiveBll.sendMessage(strings, data, 1);
            }
            mLogtf.d("sendTcpMessage : " + data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * 本地预览
     */
    public void startPreView(SurfaceView surfaceView) {
        // Preview starts only once an engine exists; calls made before joinChannel creates the
        // engine have no effect.
        if (getRTCEngine() != null) {
            getRTCEngine().setupLocalVideo(surfaceView);
            getRTCEngine().startPreview();
        }
    }

    /**
     * 开启自己的视频
     */
    public void enableSelfVideo(boolean open) {
        // Like the other engine wrappers below, this does nothing without an engine;
        // localUserJoindWithUid re-applies the state after joining, which covers calls made
        // earlier.
        if (getRTCEngine() != null) {
            getRTCEngine().enableLocalVideo(open);
        }
    }

    /**
     * 开启自己的音频
     */
    public void enableSelfAudio(boolean open) {
        if (getRTCEngine() != null) {
            getRTCEngine().enableLocalAudio(open);
        }
    }

    /**
     * 停止推送自己的视频
     */
    public void muteSelfVideo(boolean mute) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteLocalVideo(mute);
        }
    }

    /**
     * 禁音
     */
    public void muteSelfAudio(boolean mute) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteLocalAudio(mute);
        }
    }

    /**
     * 禁止观看
     */
    public void muteRemoteVideo(long uid, UserRTCStatus userRTCStatus) {
        // Remote video is muted when the stored status has video disabled.
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteVideo(uid, !userRTCStatus.isEnableVideo());
        }
    }

    public void muteRemoteVideo(long uid, boolean muteVideo) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteVideo(uid, muteVideo);
        }
    }

    /**
     * 禁听
     */
    public void muteRemoteAudio(long uid, UserRTCStatus userRTCStatus) {
        // Remote audio is muted exactly when the stored status has audio disabled, so callers set
        // isEnableAudio first and then call this.
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteAudio(uid, !userRTCStatus.isEnableAudio());
        }
    }

    private RTCEngine getRTCEngine() {
        // Null until RTCControler has created an engine; onGetGroupHonourSuccess uses that null to
        // decide whether a token is still needed.
        return RTCControler.getInstance(mContext).getRTCEngine();
    }

    /**
     * 当前页面是否获取到推流
     */
    public boolean isTutorialPush() {
        // Read by other components to know whether the local student is in the push list.
        return isTutorialPush;
    }

    /**
     * 请求小组荣誉数据
     */
    public void requestGroupHonor(long pkId, long pkGroupId, HttpCallBack httpCallBack) {
        // Negative ids are logged and dropped.
        if (pkId < 0 || pkGroupId < 0) {
            mLogtf.d("TutorAccompanyBll 数据异常，拦截GroupHonor请求，pkId：" + pkId + "groupId" + pkGroupId);
            return;
        }
        // Group ids are recorded even when a request is already running, so class info holds the
        // latest ids.
        setGroupInfo(pkId, pkGroupId);
        if (requesting) {
            return;
        }
        GetGroupHonorParams getGroupHonorParams = new GetGroupHonorParams();
        getGroupHonorParams.setBizId(mGetInfo.getBizId());
        // If any id fails to parse, the remaining parameters in this block keep their defaults and
        // the request is still sent.
        try {
            getGroupHonorParams.setPlanId((Integer.parseInt(mGetInfo.getId())));
            getGroupHonorParams.setStuId((Integer.parseInt(mGetInfo.getStuId())));
            int classId = 0;
            if(mGetInfo.getStudentLiveInfo()!=null){
                classId = Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId());
            }
            getGroupHonorParams.setClassId(classId);
            getGroupHonorParams.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
            getGroupHonorParams.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getGroupHonorParams.setGroupId(pkGroupId);
        getGroupHonorParams.setSourceId(1);
        getGroupHonorParams.setPkId(pkId);
        getGroupHonorParams.setIsPlayback(0);
        requesting = true;
        mLiveHttpAction.sendJsonPost(getGroupHonorUrl(), getGroupHonorParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The shared handling runs first, so the caller's callback sees updated group
                // data.
                onGetGroupHonourSuccess(responseEntity);
                if (httpCallBack != null) {
                    httpCallBack.onPmSuccess(responseEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                requesting = false;
                if (httpCallBack != null) {
                    httpCallBack.onPmFailure(error, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                requesting = false;
                super.onPmError(responseEntity);
                if (httpCallBack != null) {
                    httpCallBack.onPmError(responseEntity);
                }
            }
        });
    }

    public String getGroupHonorUrl() {
        return mGetInfo.getProperties(getModuleId(), "getGroupAchievement");
    }

    /**
     * Parses the honor response with the current isNeedRefresh and then clears it, so ranking is
     * recomputed only after getGroupHonorDataPolicy sets it again. With no engine yet it requests
     * the token; otherwise it only refreshes the pager.
     */
    public void onGetGroupHonourSuccess(ResponseEntity responseEntity) {
        requesting = false;
        /**每次结果都会重新覆盖排名数据*/
        mGroupsInfo = mMainClassParser.parseHonorGroups(responseEntity.getJsonObject().toString(), mGetInfo, mGroupsInfo, isNeedRefresh);
        mLogtf.d("onGetGroupHonourSuccess ==" + mGroupsInfo.toString());
        isNeedRefresh = false;
        if (mTutorAccompanyPager != null) {
            // Group data is stored and permissions are checked only once a tutor pager exists.
            groupDataPoilcy.setGroupData(mGetInfo, responseEntity);
            mTutorAccompanyPager.onCheckPermission();
        }
        if (RTCControler.getInstance(mContext).getRTCEngine() == null) {
            getRtcToken();
        } else {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateData(mGroupsInfo);
            }
        }
    }

    /**
     * 设置班级状态信息
     */
    public void setGroupInfo(long pkId, long pkGroupId) {
        // Updates class info in memory only; the cache is rewritten when a token response arrives
        // in getRtcToken.
        classInfo = getClassInfo();
        classInfo.setGroupId(pkGroupId);
        classInfo.setPkId(pkId);
    }

    public void permissionUpdateLocalAudio() {
        // Turns local audio off and back on so the engine applies the audio setting again after a
        // permission change.
        RTCEngine rtcEngine = getRTCEngine();
        if (rtcEngine != null) {
            rtcEngine.enableLocalAudio(false);
            rtcEngine.enableLocalAudio(true);
        }
    }

    /**
     * Shown when the engine reports a change. The token is cleared both before showing and on
     * confirm, and confirming finishes the host, so mContext must be an Activity.
     */
    public void showChangeDialog() {
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 7);
        confirmAlertDialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        confirmAlertDialog.setVerifyShowText("好的");
        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
            confirmAlertDialog.setDarkStyle();
        }
        clearToken();
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classInfo != null) {
                    clearToken();
                }
                ((Activity) mContext).finish();
            }
        });
        confirmAlertDialog.showDialog();
    }


    /**
     * 过期的时候需要重新刷新它
     */
    private void clearToken() {
        // Writing an empty string makes the next cache read in getClassInfo or getClassInfoCache
        // produce a blank GroupClassInfo with no token.
        if (classInfo != null) {
            classInfo.setRtcToken(null);
            classInfo.setTokenInPlan(null);
            mShareDataManager.put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(),
                    "", 1);
        }
    }


    public boolean isVideoLinkMicOpen() {
        // True from an opening topic or notice until link mic is closed or the mode returns to
        // in-class.
        return mVideoLinkMicOpen;
    }

    public UserRTCStatus getMyUserRtcStatus() {
        // Filled on first use if the constructor could not get it.
        if(myUserRtcStatus==null){
            RTCControler.getInstance(mContext);
            myUserRtcStatus = RTCControler.getUserRTCStatus(mContext, myStuId);
        }
        return myUserRtcStatus;
    }

    /**
     * Sends a raise or cancel request for the current interaction. On success, applyStatus 1 shows
     * the queue position and any other value shows the cancelled state. courseId falls back to 0
     * when missing or not numeric.
     */
    public void raiseCancelHand(final int applyStatus) {
        RaiseHandParams params = new RaiseHandParams();
        params.setBizId(mGetInfo.getBizId());
        int planId =  XesConvertUtils.tryParseInt(mGetInfo.getId(),0);
        params.setPlanId(planId);
        int classId = 0;
        if(mGetInfo.getStudentLiveInfo()!=null){
            classId = Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId());
        }
        params.setClassId(classId);
        int courseId = mGetInfo.getStudentLiveInfo() != null
                ? XesConvertUtils.tryParseInt(mGetInfo.getStudentLiveInfo().getCourseId(),0) : 0;
        params.setCourseId(courseId);
        params.setInteractionId(micInteractId);
        params.setInteractType(1);
        params.setApplyStatus(applyStatus);
        params.setPkId(classInfo.getPkId());
        mTutorAccompanyHttpManager.raiseHand(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                RaiseHandInfo raiseHandInfo = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),RaiseHandInfo.class);

                if(videoLinkMicPager!=null){
                    if(applyStatus==1){
                        videoLinkMicPager.raiseHandOnSuccess(raiseHandInfo.getOwnPosition(),raiseHandInfo.getTotalPosition());
                    }else{
                        videoLinkMicPager.cancelHandOnSuccess();
                    }
                }
            }
        });

    }

    /**
     * Removes the link-mic pager with a closing message. It then clears the linked flag on the
     * first member marked as linked and stops there, hiding the linked view if that member is the
     * local student.
     */
    public void closeLinkMic() {
        if (videoLinkMicPager != null) {
            videoLinkMicPager.removeVideoLinkMicPager("老师已关闭连麦提问");
            videoLinkMicPager = null;
        }
        long[] selfIds = new long[0];
        if (mGroupsInfo != null) {
            selfIds = mGroupsInfo.getAllIds();
        }

        for (long studentID : selfIds) {
            UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(studentID);
            if(userRTCStatus.isLinkMic()){
                userRTCStatus.setLinkMic(0);
                if(studentID==myStuId){
                    if(mTutorAccompanyPager!=null){
                        mTutorAccompanyPager.hideLinkMicPager();
                    }
                }
                if(mTutorAccompanyPager!=null){
                    mTutorAccompanyPager.updateStudentUI(studentID);
                }
                break;
            }
        }
    }

    /**
     * Used while the local student is on the mic: every other group member's audio is disabled and
     * muted remotely.
     */
    public void linkMicMuteRemoteAudio() {
        //禁听他人音频
        long[] selfIds = new long[0];
        if (mGroupsInfo != null) {
            selfIds = mGroupsInfo.getAllIds();
        }

        for (long studentID : selfIds) {
            if(studentID!=myStuId){
                UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(studentID);
                if(userRTCStatus!=null){
                    userRTCStatus.setEnableAudio(false);
                }
                muteRemoteAudio(studentID,userRTCStatus);

            }
        }
    }
    //重置他人音频
    public void resetLinkMicMuteRemoteAudio() {
        long[] selfIds = new long[0];
        if (mGroupsInfo != null) {
            selfIds = mGroupsInfo.getAllIds();
        }

        for (long studentID : selfIds) {
            if(studentID!=myStuId){
                UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(studentID);
                if(userRTCStatus.getUserAudioState() != 0
                        && userRTCStatus.getTeacherMuteAudio() != 0 && mAudioInteractOpen){
                    userRTCStatus.setEnableAudio(true);
                }else{
                    userRTCStatus.setEnableAudio(false);
                }
                muteRemoteAudio(studentID,userRTCStatus);

            }
        }
    }

    /**
     * Returns "开启" for 1 and "关闭" for any other state.
     */
    public String getTestDes(int state) {
        return state == 1 ? "开启" : "关闭";
    }

    /**
     * Calls super first, then shows the reconnect dialog that clears the cached token.
     */
    private final RTCEngine.RtcEngineEventObserver rtcEngineEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onEngineChangeNotify() {
            super.onEngineChangeNotify();
            showChangeDialog();
        }
    };

}
