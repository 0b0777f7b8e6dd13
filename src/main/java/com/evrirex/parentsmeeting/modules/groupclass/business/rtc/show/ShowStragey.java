/*
 * Drives one timed round of spoken answers over courseware: prepareShow resets per-round state,
 * picks the group and A/B role, then posts for the courseware page and, live in a group, for saved
 * scenes. The parsed page becomes a ShowPager whose callbacks come back here; on load complete the
 * answer index is restored and the subclass's show() starts the round, or it ends at once. Each
 * answer runs an AnswerCountDown, and voice results arrive through onVoiceTestEndListener, keyed
 * "pageId-wordId" in mVoiceResults and reported to the server when grouped. Teammates' TCP
 * progress can move the index forward, and quit() submits the averaged score at most once, guarded
 * by isSubmit. Subclasses supply show(), startVoice() and playNextShowAnimation().
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.midatec.omni.RTCEngine;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.http.GroupClassGameHttpConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBackBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBll;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowProgressPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.config.SubgroupHttpConfig;
import com.evrirex.parentsmeeting.modules.groupclass.businessbase.BusinessGroupUtils;
import com.evrirex.parentsmeeting.modules.groupclass.businessbase.SpeechSubmitManager;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.ShowUpLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:showingPlay 教学策略接口类
 */
public abstract class ShowStragey implements CousewareMessageListener, RtcPagerStateListener, AnswerTestHelper.OnShowVoiceEndListener {
    /**
     * Static and reassigned by both constructors just before each builds its LogToFile, so every
     * instance logs under the tag set by whichever constructor ran last.
     */
    public static String SHOW_BUSINESS_LOG_TAG = "showBusinessLogLive";
    //课件接口数据
    protected ShowCoursewareEntity mShowCoursewareEntity;
    //课件展示
    protected ShowPager mShowCoursewarePager;
    //pageId-wordId 语音评测结果
    protected Map<String, AnswerTestHelper.VoiceResult> mVoiceResults = new HashMap<>();
    private volatile int mCurProgress = 0;
    //评测进度同步到Tcp 实体类
    private ShowProgressPostEntity mTcpProgress;
    /**
     * Position in the answer list of the first courseware page. It is set by restoreScene and
     * syncProgress and moved by nextAnswer, which can push it to the list size; that value means
     * the round is over.
     */
    protected int mCurrentAnswerIndex;
    //当前展示的是A/B 还是 ALL
    protected String mCurrentShow = "";
    //我的角色
    protected String mMyRole;
    //服务端恢复的语音评测记录
    protected List<AnswerTestHelper.VoiceResult> scenes = new ArrayList<>();
    protected RTCVideoAction mRTCVideoAction;
    /**
     * Robot answers parsed from the group data for this interaction, one per entry, each keyed
     * with buildKey. The countdown's onTick pops them, and quit() averages them into robot gold.
     */
    protected List<AnswerTestHelper.VoiceResult> mFalseVideoResults = new ArrayList<>();
    /**
     * Only the live constructor sets this; playback always keeps false.
     */
    protected boolean mIsFalseVideo = false;
    protected LiveHttpManager liveHttpManager;
    protected LogToFile logger;
    protected RTCVideoPager mPager;
    protected LiveViewAction liveViewAction;
    /**
     * True only when the group has exactly two members; roleByGroup never clears it, and it is
     * passed along with every subject-info message.
     */
    protected boolean isGroup;
    protected SubGroupEntity subGroupEntity;
    protected AnswerTestHelper mAnswerTestHelpler;
    /**
     * Only one countdown is kept: startAnswerCountDown, syncProgress and quit each cancel the
     * current one before it is replaced or dropped.
     */
    protected AnswerCountDown mAnswerCountDown = null;
    protected Handler handler = LiveMainHandler.getMainHandler();
    protected boolean isPlayBack = false;
    /**
     * Set in onCourseDataLoadComplete to 21, 22 or 23 once the courseware arrives.
     */
    protected int mShowType = 21;
    private final LiveGetInfo mGetInfo;
    private Context mContext;
    private ShowHttpParser mHttpParser;
    private SpeechSubmitManager speechSubmitManager;
    /**
     * Average of the submitted sentence scores, written in submitResult and read later by its
     * success callback for the result event.
     */
    private int finalScore;
    /**
     * Set by prepareShow; submitResult sends the seconds elapsed since then, and timeout results
     * use it as their start time.
     */
    private long startTime;
    protected ShowPostEntity mShowEntity;
    /**
     * Stops a second submission: quit() submits only while false, the countdown's onFinish and
     * onVoiceTestEndListener ignore calls once it is true, and onLoadComplete sets it for
     * courseware already answered.
     */
    private boolean isSubmit;
    /**
     * Read right after playNextShowAnimation; when true, sending the subject, starting the
     * countdown and starting voice wait until onShowAnimationEnd, which then resets it.
     */
    protected boolean isNeedWaitAnmationEnd = false;
    /**
     * False until the first onShowAnimationEnd of the round. That first call starts the countdown
     * and voice; later calls act only while an animation wait is pending.
     */
    private boolean isGoUp;
    /**
     * Marks that a TCP progress message came in during an animation wait, so onShowAnimationEnd
     * replays that progress instead of starting local voice.
     */
    protected boolean isTcpMessageSynProgress = false;
    /**
     * Cleared by every voice result. If it is still true when a countdown finishes with no result
     * stored, checkVoiceResult creates a fallback result.
     */
    protected volatile boolean isNeedVoice = false;
    private ContextLiveAndBackDebug liveAndBackDebug;


    /**
     * Playback constructor: sets isPlayBack, which later skips group resolution, scene restore and
     * TCP sync. The answer helper receives true as its flag here, while the live constructor
     * passes isFalseVideo.
     */
    public ShowStragey(Context context, RTCVideoBackBll backBll, RTCVideoPager backPager, LiveGetInfo getInfo) {
        // Must run before the LogToFile below is built, so the logger picks up the playback tag.
        SHOW_BUSINESS_LOG_TAG = "showBusinessLogPlayBack";
        liveHttpManager = backBll.getmHttpManager();
        this.liveViewAction = backBll.getLiveViewAction();
        mRTCVideoAction = backBll;
        logger = new LogToFile(context, SHOW_BUSINESS_LOG_TAG);
        mPager = backPager;
        isPlayBack = true;
        mGetInfo = getInfo;
        mContext = context;
        liveAndBackDebug = new ContextLiveAndBackDebug(context);
        mHttpParser = new ShowHttpParser();
        speechSubmitManager = new SpeechSubmitManager(liveHttpManager, mGetInfo, logger);
        mAnswerTestHelpler = new AnswerTestHelper(context, backPager, true, this);
    }

    /**
     * Live constructor. isFalseVideo enables the robot answers parsed from the group data and the
     * seek to restored positions in the pager's video.
     */
    public ShowStragey(Context context, RTCVideoBll bll, RTCVideoPager pager, LiveGetInfo getInfo, boolean isFalseVideo) {
        SHOW_BUSINESS_LOG_TAG = "showBusinessLogLive";
        liveHttpManager = bll.getHttpManager();
        this.liveViewAction = bll.getLiveViewAction();
        mRTCVideoAction = bll;
        logger = new LogToFile(context, SHOW_BUSINESS_LOG_TAG);
        mPager = pager;
        mGetInfo = getInfo;
        mContext = context;
        mIsFalseVideo = isFalseVideo;
        liveAndBackDebug = new ContextLiveAndBackDebug(context);
        mHttpParser = new ShowHttpParser();
        speechSubmitManager = new SpeechSubmitManager(liveHttpManager, mGetInfo, logger);
        mAnswerTestHelpler = new AnswerTestHelper(context, pager, isFalseVideo, this);
    }

    /**
     * Must be called before anything else for each interaction. It starts two network requests,
     * and everything after them runs from their callbacks and from the pager's callbacks.
     */
    public void prepareShow(ShowPostEntity showEntity) {
        mShowEntity = showEntity;
        ShowUpLog.reciveQuestion(liveAndBackDebug, isPlayBack, mShowEntity.getInteractionId());
        startTime = System.currentTimeMillis();
        isSubmit = false;
        if (mPager != null) {
            // Pager state callbacks route here until quit() detaches the listener.
            mPager.setRtcPagerStateListener(this);
        }
        mAnswerTestHelpler.setVoiceEndListener(this);
        // Clears results, restored scenes and TCP progress from any earlier interaction so they
        // cannot carry into the new round; scenes gets a fresh list rather than being cleared.
        mFalseVideoResults.clear();
        scenes = new ArrayList<>();
        mVoiceResults.clear();
        mTcpProgress = null;
        isGoUp = false;
        isNeedWaitAnmationEnd = false;
        //策略层，添加A/B/ALL 角色
        roleByGroup();//小班 正式播放 场景 判断A/B角色
        //发送网络请求
        getCoursewarePage();
        // Saved scenes are fetched only live, with a resolved group id above zero.
        if (!isPlayBack && subGroupEntity != null && subGroupEntity.getGroupId() > 0) {
            getShowTimeScene();
        }
    }

    //只在正式播放/小班场景恢复数据时用
    private void getShowTimeScene() {
        logger.d("getShowTimeScene " + JsonUtil.toJson(mShowEntity));
        // The URL comes from the live info properties, looked up under type 200 and this name.
        String url = mGetInfo.getProperties(200, "puzzleGetShowTimeSceneUrl");
        liveHttpManager.sendJsonPost(url, mShowEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The whole list is kept in scenes, and restoreScene reads its last entry. Only
                // entries whose student id equals this student's go into mVoiceResults, so earlier
                // answers are submitted again at the end.
                List<AnswerTestHelper.VoiceResult> scenes = mHttpParser.parseShowScenes(responseEntity);
                if (scenes != null && !scenes.isEmpty()) {
                    ShowStragey.this.scenes = scenes;
                    for (int i = 0; i < scenes.size(); i++) {
                        AnswerTestHelper.VoiceResult scene = scenes.get(i);
                        // The student id is a String in the live info and a number in the scene,
                        // so it is compared as text.
                        if (mGetInfo.getStuId().equals(String.valueOf(scene.getStuId()))) {
                            mVoiceResults.put(scene.getKey(), scene);
                        }
                    }
                }
                logger.d("getShowTimeScene() -> onPmSuccess : " + responseEntity.getJsonObject().toString() + "size=" + mVoiceResults.size());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logger.d("getShowTimeScene() -> onPmFailure:msg=" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logger.d("getShowTimeScene() -> onPmError:msg=" + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Posts the show entity to fetch the courseware page, then builds the ShowPager, attaches its
     * root view and classifies the round.
     */
    private void getCoursewarePage() {
        liveHttpManager.sendJsonPost(GroupClassGameHttpConfig.LIVE_HTTP_COURSEWARE_PAGE_GET
                , mShowEntity, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        if (AppConfig.DEBUG) {
                            logger.d("getCoursewarePage() -> onPmSuccess : " + responseEntity.getJsonObject().toString());
                        }
                        mShowCoursewareEntity = mHttpParser.parseCourseWarePage(responseEntity);
                        // If parsing fails, no pager is built or attached, so no load-complete
                        // callback follows and the round never starts.
                        if (mShowCoursewareEntity == null) {
                            return;
                        }
                        if (mRTCVideoAction != null) {
                            if (!isPlayBack) {
                                // Only live rounds switch the video action's spread on; quit()
                                // switches it off again only on interrupt.
                                mRTCVideoAction.updateSpread(true);
                            }
                        }
                        // The request's page ids, date and package attribute are copied onto the
                        // parsed entity before the pager is built, so the pager sees them.
                        mShowCoursewareEntity.setPageIds(mShowEntity.getPageIds());
                        mShowCoursewareEntity.setDate(mShowEntity.getDate());
                        mShowCoursewareEntity.setPackageAttr(mShowEntity.getPackageAttr());
                        mShowCoursewarePager = new ShowPager(mContext, mGetInfo, mShowCoursewareEntity);
                        // After this, the pager's load, animation and progress callbacks come to
                        // this strategy.
                        mShowCoursewarePager.setCousewareListener(ShowStragey.this);
                        liveViewAction.addView(LiveVideoLevel.LEVEL_QUES, mShowCoursewarePager.getRootView());
                        logger.d("AX=" + mShowCoursewareEntity.getRoleAX() +
                                ",AY=" + mShowCoursewareEntity.getRoleAY() +
                                ",BX=" + mShowCoursewareEntity.getRoleBX() +
                                ",BY=" + mShowCoursewareEntity.getRoleBY());
                        // Runs as soon as the view is added, so the round type and the robot
                        // report times are ready before the pager reports load complete.
                        onCourseDataLoadComplete();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        logger.d("getCoursewarePage() -> onPmFailure : ");
                    }
                });
    }

    /**
     * Package attribute 29 gives type 21 when every answer has the same role as the first, or 22
     * at the first change: roles A,A,B stop at index 2 with 22. Any other attribute gives 23.
     * Robot data is parsed afterwards.
     */
    protected void onCourseDataLoadComplete() {
        if (29 == mShowEntity.getPackageAttr()) {
            mShowType = 21;
            List<ShowCoursewareEntity.Answer> answerList = getAnswerList();
            if (answerList != null && !answerList.isEmpty()) {
                String role = answerList.get(0).getRole();
                // Each role is compared with the one before it, but the loop breaks at the first
                // difference, so this is the same as comparing every role with the first one.
                for (int i = 1; i < answerList.size(); i++) {
                    ShowCoursewareEntity.Answer answer = answerList.get(i);
                    String roleType = answer.getRole();
                    if (!role.equals(answer.getRole())) {
                        mShowType = 22;
                        break;
                    }
                    role = roleType;
                }
            }
            if (mShowType == 21) {
                logger.d("single person");
            } else {
                logger.d("single person turn");
            }
        } else {
            mShowType = 23;
            logger.d("much person");
        }
        if (mIsFalseVideo) {
            // Order matters: setFalseAnswerReportTime matches answers against mFalseVideoResults,
            // which this call fills.
            parseFalseVideoData();
            setFalseAnswerReportTime();
        }
    }

    //只在正式播放/小班场景恢复数据时用
    private boolean restoreScene() {
        boolean getScene = true;
        if (!scenes.isEmpty()) {
            getScene = false;
            AnswerTestHelper.VoiceResult score = scenes.get(scenes.size() - 1);
            logger.d("restoreScene:pageId=" + score.getPageId() + "," + score.getId() + ",test=" + score.getText());
            List<ShowCoursewareEntity.Answer> answerList = getAnswerList();
            if (answerList != null && !answerList.isEmpty()) {
                int second = 0;
                for (int i = 0; i < answerList.size(); i++) {
                    ShowCoursewareEntity.Answer answer = answerList.get(i);
                    // The seconds are added before the match test, so the total includes the
                    // matched answer. Times 5, 6, 7 with a match at index 1 give 11.
                    second += answer.getSingleTime();
                    if (answer.getPageId() == score.getPageId() && answer.getId() == score.getId()) {
                        if (i < answerList.size() - 1) {
                            mCurrentAnswerIndex = i + 1;
                            getScene = true;
                        }
                        logger.d("restoreScene mCurrentAnswerIndex=" + mCurrentAnswerIndex +
                                ",key=" + buildKey(answer.getPageId(), answer.getId()) + ",text=" + answer.getText()
                                + ",find=" + getScene);
                        break;
                    }
                }
                if (getScene && mIsFalseVideo && mPager != null) {
                    // For robot rounds the pager's video is seeked to the summed seconds plus 3;
                    // the example above seeks to 14.
                    second += 3;
                    logger.d("restoreScene startfalsevide seek=" + second);
                    mPager.seekVideoTime(second);
                }
            }
        } else {
            mCurrentAnswerIndex = 0;
        }
        return getScene;
    }

    /**
     * 同步进度 单题小班就是同步进度算分
     */
    private void syncProgress(ShowProgressPostEntity tcpProgress) {
        List<ShowCoursewareEntity.Answer> answerList = getAnswerList();
        if (answerList == null || answerList.isEmpty()) {
            return;
        }
        mTcpProgress = tcpProgress;
        int teamProgess = 0;
        for (int i = 0; i < answerList.size(); i++) {
            ShowCoursewareEntity.Answer answer = answerList.get(i);
            if (answer.getPageId() == tcpProgress.getPageId()
                    && answer.getId() == tcpProgress.getWordId()) {
                teamProgess = i;
                break;
            }
        }
        logger.d("onTcpMessage key=" + buildKey(tcpProgress.getPageId(), tcpProgress.getWordId()) +
                ",teamProgess=" + teamProgess + ",mCurrentAnswerIndex=" + mCurrentAnswerIndex);
        // A message for an answer already passed locally arrives late and changes nothing.
        if (teamProgess < mCurrentAnswerIndex) {
            logger.d("onTcpMessage loss key"
                    + buildKey(tcpProgress.getPageId(), tcpProgress.getWordId()));
            //延迟消息
            return;
        } else if (teamProgess == mCurrentAnswerIndex) {
            //历史消息过来刷新分数
            logger.d("onTcpMessage send score key ="
                    + buildKey(tcpProgress.getPageId(), tcpProgress.getWordId()) +
                    ",score=" + tcpProgress.getScore() + ",isme=" + mCurrentShow.equals(mMyRole) +
                    ",isNeedWaitAnmationEnd=" + isNeedWaitAnmationEnd);
            // Same answer: show the reported score now, or, during an animation wait, flag it so
            // onShowAnimationEnd replays mTcpProgress.
            if (!isNeedWaitAnmationEnd) {
                mShowCoursewarePager.sendVoiceTestScore(tcpProgress.getScore());
            } else {
                isTcpMessageSynProgress = true;
            }
            return;
        }
        // The local countdown for the older answer is cancelled so its onFinish cannot call
        // nextAnswer on top of the jump.
        if (mAnswerCountDown != null) {
            mAnswerCountDown.cancel();
        }
        mCurrentAnswerIndex = teamProgess;
        ShowProgressPostEntity.Extra extra = tcpProgress.getExtra();
        logger.d("syncProgress follow =" + buildKey(tcpProgress.getPageId(), tcpProgress.getWordId()));
        playNextShowAnimation(getCurrentAnswer(mCurrentAnswerIndex));
        if (!isNeedWaitAnmationEnd) {
            // The subject carries the team's remaining time, but the new countdown still runs the
            // answer's full singleTime.
            sendSubjectInfo(tcpProgress.getPageId(), tcpProgress.getWordId(), extra.getRestTime());
            startAnswerCountDown(answerList.get(mCurrentAnswerIndex));
            // The score is posted 100 ms later, so the pager gets the subject before the score.
            // The runnable reads mShowCoursewarePager when it runs.
            LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mShowCoursewarePager.sendVoiceTestScore(tcpProgress.getScore());
                }
            }, 100);
        } else {
            isTcpMessageSynProgress = true;
        }
    }

    /**
     * Local starts pass -1 as the time; synced starts pass the rest time from the TCP extra.
     */
    private void sendSubjectInfo(int pageId, int wordId, long time) {
        mShowCoursewarePager.sendSubjectInfo(pageId, wordId, time, isGroup);
    }

    /**
     * Called by the pager once its content has loaded. It mutes the player, then either ends an
     * already-answered live round or restores the index and starts or ends the round.
     */
    @Override
    public void onLoadComplete() {
        ShowUpLog.loadCoursewareStatus(liveAndBackDebug, isPlayBack, true, mShowEntity.getInteractionId());
        // Player sound stays muted during the round; only quit() with force sets mute mode off
        // again.
        BasePlayerFragment playerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (playerFragment != null) {
            playerFragment.setMuteMode(true);
        }
        logger.d("courseware onLoadComplete");
        if (mShowCoursewareEntity == null) {
            return;
        }
        //单题已经答题，正式播放会走
        if (mShowCoursewareEntity.getIsAnswer() == 1 && !isPlayBack) {
            // Marking it submitted makes the later quit() skip submission, because this student
            // already answered.
            isSubmit = true;
            if (mShowCoursewarePager != null) {
                mShowCoursewarePager.sendAnswerEnd();
            }
            if (mRTCVideoAction != null) {
                mRTCVideoAction.stopVideoByInteractionId(mShowEntity.getInteractionId());
            }
        } else {
            // restoreScene reads whatever scenes have arrived by this point, since the two
            // requests from prepareShow run independently.
            if (restoreScene()) {
                show();
            } else {
                answerOver();
            }
        }
    }

    /**
     * 解析假视频
     */
    private void parseFalseVideoData() {
        if (subGroupEntity != null) {
            JSONObject replaceData = subGroupEntity.getDataJson();
            logger.d("total false video data=" + replaceData + "，id=" + mShowEntity.getInteractionId());
            if (replaceData != null) {
                JSONArray jsonArray = replaceData.optJSONArray(mShowEntity.getInteractionId());
                logger.d("current false video data=" + jsonArray);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject data = jsonArray.getJSONObject(i);
                            AnswerTestHelper.VoiceResult voiceResult = new AnswerTestHelper.VoiceResult();
                            voiceResult.setSecond(data.optInt("second"));
                            voiceResult.setPageId(data.optInt("pageId"));
                            voiceResult.setId(data.optInt("wordId"));
                            voiceResult.setScore(data.optInt("score"));
                            voiceResult.setKey(buildKey(voiceResult.getPageId(), voiceResult.getId()));
                            // Absolute start time: second 10 with begintime 100 gives 113.
                            voiceResult.setFalseStartTime(voiceResult.getSecond() + mShowEntity.getBegintime() + 3);
                            JSONObject extralJson = data.optJSONObject("extra");
                            if (extralJson != null) {
                                // Speech duration is set only when an extra object is present;
                                // reportProgress forwards it as voiceTime.
                                voiceResult.setSpeechDuration(extralJson.optDouble("voiceTime"));
                            }
                            mFalseVideoResults.add(voiceResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            printFalseVideoTimePoint();
        }
    }

    /**
     * Stores on each answer the second of its own countdown at which the robot result appears. It
     * uses the first matching robot entry for each answer and copies the answer text onto it.
     */
    protected void setFalseAnswerReportTime() {
        List<ShowCoursewareEntity.Answer> answerList = getAnswerList();
        if (answerList == null) {
            logger.d("setFalseAnswerReportTime answerList is null!!!");
            return;
        }
        int second = 0;
        String debug = "";
        for (int i = 0; i < answerList.size(); i++) {
            ShowCoursewareEntity.Answer answer = answerList.get(i);
            String key = buildKey(answer.getPageId(), answer.getId());
            for (int j = 0; j < mFalseVideoResults.size(); j++) {
                AnswerTestHelper.VoiceResult result = mFalseVideoResults.get(j);
                if (key.equals(result.getKey())) {
                    // Time relative to the start of this answer: answers of 10 s and 10 s with a
                    // robot result at second 14 for the second answer give 14 + 3 - 10 = 7.
                    int endReportTime = result.getSecond() + 3 - second;
                    // An offset that is negative or not inside the answer's time falls back to a
                    // third of singleTime by integer division, so 10 gives 3.
                    if (endReportTime < 0 || endReportTime >= answer.getSingleTime()) {
                        endReportTime = answer.getSingleTime() / 3;
                        logger.d("false video report time modify=" + endReportTime + ",key=" + key);
                    }
                    answer.setFalseVideoReportTime(endReportTime);
                    result.setText(answer.getText());
                    debug += answer.getText() + "---" + endReportTime + ",";
                    break;
                }
            }
            // Accumulates only after matching, so second is always the start of the current
            // answer.
            second += answer.getSingleTime();
        }
        logger.d("setFalseAnswerReportTime=" + debug);
    }

    /**
     * 打印假视频语音评测的时间点
     */
    private void printFalseVideoTimePoint() {
        String pointStr = "";
        for (int j = 0; j < mFalseVideoResults.size(); j++) {
            AnswerTestHelper.VoiceResult result = mFalseVideoResults.get(j);
            pointStr += result.getFalseStartTime() + ",";
        }
        logger.d("current false video timepoint=" + pointStr + ",falsevideosize=" + mFalseVideoResults.size());
    }

    @Override
    public void onReadyGoAnimationStart() {
        if (mShowCoursewarePager == null) {
            return;
        }
        ShowCoursewareEntity.Answer answer = getCurrentAnswer(mCurrentAnswerIndex);
        if (answer != null) {
            sendSubjectInfo(answer.getPageId(), answer.getId(), -1);
            logger.d("onReadyGoAnimationStart turn on " + buildKey(answer.getPageId(), answer.getId()));
        }
    }

    @Override
    public void onShowAnimationEnd() {
        ShowCoursewareEntity.Answer answer = getCurrentAnswer(mCurrentAnswerIndex);
        logger.d("onShowAnimationEnd key=" + buildKey(answer.getPageId(), answer.getId()) + ",text=" + answer.getText() +
                ",isNeedWaitAnmationEnd=" + isNeedWaitAnmationEnd + ",isTcpMessageSynProgress=" + isTcpMessageSynProgress
                + ",mTcpProgress=" + mTcpProgress + ",isGoUp=" + isGoUp);
        if (!isGoUp) {
            startAnswerCountDown(answer);
            startVoice(answer);
            isGoUp = true;
        } else {
            if (isNeedWaitAnmationEnd) {
                // Replays the progress that syncProgress put off: subject with rest time,
                // countdown, and the score 100 ms later, without starting local voice.
                if (isTcpMessageSynProgress) {
                    isTcpMessageSynProgress = false;
                    if (mTcpProgress == null) {
                        return;
                    }
                    sendSubjectInfo(mTcpProgress.getPageId(), mTcpProgress.getWordId(), mTcpProgress.getExtra().getRestTime());
                    startAnswerCountDown(answer);
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // mTcpProgress is read when the runnable runs, so a message that
                            // arrives during those 100 ms sets the score that is sent.
                            mShowCoursewarePager.sendVoiceTestScore(mTcpProgress.getScore());
                        }
                    }, 100);
                } else {
                    sendSubjectInfo(answer.getPageId(), answer.getId(), -1);
                    startAnswerCountDown(answer);
                    startVoice(answer);
                }
                // Cleared whichever branch ran, so the next animation end does nothing until
                // another wait is requested.
                isNeedWaitAnmationEnd = false;
            }
        }
    }

    @Override
    public void onReadyGoAnimationEnd() {
    }

    @Override
    public void onGoDownAnimationEnd() {

    }


    public void onProgressChanged(int progress) {
        mCurProgress = progress;
    }

    public void onProgressBegin(int progress) {
    }

    /**
     * 子类添加开始语音评测
     */
    protected abstract void startVoice(ShowCoursewareEntity.Answer answer);

    /**
     * Converts the answer's seconds to milliseconds with 1 s ticks, so 8 gives 8000 ms. The
     * previous timer is cancelled first, so its onFinish cannot move the index.
     */
    protected void startAnswerCountDown(ShowCoursewareEntity.Answer answer) {
        logger.d("startAnswerCountDown key=" + buildKey(answer.getPageId(), answer.getId()) +
                ",text=" + answer.getText() + ",time=" + answer.getSingleTime());
        if (mAnswerCountDown != null) {
            mAnswerCountDown.cancel();
        }
        mAnswerCountDown = new AnswerCountDown(answer.getSingleTime() * 1000, 1000, answer);
        mAnswerCountDown.start();
    }

    /**
     * Timer for one answer. onTick shows the robot result at its report second, and onFinish fills
     * in a missing result and moves to the next answer. The answer is held weakly and the timer
     * stops acting once it is gone.
     */
    class AnswerCountDown extends CountDownTimer {
        private WeakReference<ShowCoursewareEntity.Answer> answerWeakReference;
        private long secondInFuture;

        public AnswerCountDown(long millisInFuture, long countDownInterval, ShowCoursewareEntity.Answer answer) {
            super(millisInFuture, countDownInterval);
            answerWeakReference = new WeakReference<>(answer);
            // Total length in whole seconds, used to turn the remaining time into elapsed seconds.
            secondInFuture = millisInFuture / 1000;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ShowCoursewareEntity.Answer answer = answerWeakReference.get();
            if (answer == null) {
                return;
            }
            // Remaining seconds rounded up: with 8 s total and 4990 ms left, currentTime is 5 and
            // the elapsed value logged as poptime is 3.
            long currentTime = millisUntilFinished / 1000 + 1;
            logger.d("onTick =" + currentTime + ",poptime=" + (secondInFuture - currentTime));
            // Only robot rounds pop results on ticks; other rounds just log.
            if (mFalseVideoResults == null || !mIsFalseVideo) {
                return;
            }
            //假视频弹结果 不用锁定时间结束弹窗
            if (secondInFuture - currentTime == answer.getFalseVideoReportTime()) {
                for (int i = 0; i < mFalseVideoResults.size(); i++) {
                    AnswerTestHelper.VoiceResult result = mFalseVideoResults.get(i);
                    if (result.getKey().equals(buildKey(answer.getPageId(), answer.getId()))) {
                        onVoiceTestEndListener(result, true, false);
                        break;
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            if (isSubmit) {
                return;
            }
            checkVoiceResult();
            nextAnswer();
        }


        /**
         * When no result is stored under the answer's key and voice is still expected, a result
         * with a fixed score of 60 and the answer's page, id, text and time is sent through the
         * normal path with the timeout flag.
         */
        private void checkVoiceResult() {
            ShowCoursewareEntity.Answer answer = answerWeakReference.get();
            if (answer == null) {
                return;
            }
            String key = buildKey(answer.getPageId(), answer.getId());
            logger.d("time countdown over key=" + key + ",text=" + answer.getText() +
                    ",containskey=" + mVoiceResults.containsKey(key));
            if (!mVoiceResults.containsKey(key)) {
                if (isNeedVoice) {
                    AnswerTestHelper.VoiceResult result = new AnswerTestHelper.VoiceResult();
                    result.setKey(key);
                    result.setScore(60);
                    result.setStartTime(startTime);
                    result.setSingleTime(answer.getSingleTime());
                    result.setPageId(answer.getPageId());
                    result.setId(answer.getId());
                    result.setText(answer.getText());
                    // The timeout flag keeps the pager from showing this score when there is no
                    // group; grouped rounds still report it.
                    onVoiceTestEndListener(result, false, true);
                }
            }
        }
    }

    /**
     * Advances one answer. Past the last answer the round ends through answerOver; otherwise the
     * next animation plays, and unless an animation wait is pending, subject, countdown and voice
     * start at once.
     */
    protected void nextAnswer() {
        logger.d("nextAnswer method called");
        List<ShowCoursewareEntity.Answer> answerList = getAnswerList();
        if (answerList == null || answerList.isEmpty()) {
            return;
        }
        mCurrentAnswerIndex++;
        if (mCurrentAnswerIndex >= answerList.size()) {
            logger.d("anwser over");
            answerOver();
        } else {
            ShowCoursewareEntity.Answer answer = answerList.get(mCurrentAnswerIndex);
            logger.d("nextAnswer start key=" + buildKey(answer.getPageId(), answer.getId()) +
                    ",text=" + answer.getText());
            playNextShowAnimation(answer);
            if (!isNeedWaitAnmationEnd) {
                sendSubjectInfo(answer.getPageId(), answer.getId(), -1);
                startAnswerCountDown(answer);
                startVoice(answer);
            }
        }
    }

    /**
     * Posts one answer's score to the group progress endpoint, from which teammates receive it as
     * TCP progress. Robot results carry the virtual student's id, or -1 when the group has none.
     */
    private void reportProgress(AnswerTestHelper.VoiceResult result, boolean isFalseVideo) {
        ShowProgressPostEntity showProgress = new ShowProgressPostEntity();
        showProgress.setBizId(3);
        showProgress.setPlanId(mShowEntity.getPlanId());
        showProgress.setGroupId(subGroupEntity.getGroupId());
        showProgress.setPageId(result.getPageId());
        showProgress.setWordId(result.getId());
        showProgress.setScore(result.getScore());
        showProgress.setWordText(result.getText());
        if (isFalseVideo) {
            showProgress.setRobotId(subGroupEntity.getVirStuInfo() != null ? subGroupEntity.getVirStuInfo().getStuId() : -1);
            showProgress.setRobot(true);
        }
        ShowProgressPostEntity.Extra extra = new ShowProgressPostEntity.Extra();
        extra.setVoiceTime(result.getSpeechDuration());
        // Rest time is singleTime minus whole seconds since the result's start, floored at 0: 10 s
        // with 4 s gone gives 6.
        int time = (int) ((System.currentTimeMillis() - result.getStartTime()) / 1000);
        int restTime = result.getSingleTime() - time;
        if (restTime < 0) {
            restTime = 0;
        }
        extra.setRestTime(restTime);
        showProgress.setExtra(extra);
        showProgress.setInteractionId(mShowEntity.getInteractionId());
        logger.d("reportProgress" + JsonUtil.toJson(showProgress));
        String url = mGetInfo.getProperties(200, "puzzleShowTimeHitUrl");
        liveHttpManager.sendJsonPost(url, showProgress, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (AppConfig.DEBUG) {
                    logger.d("syncProgress() -> onPmSuccess : " + responseEntity.getJsonObject().toString());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logger.d("syncProgress() -> onPmFailure : ");
            }
        });
    }

    /**
     * Looks only at the first page's answer list and returns null when it is missing or the index
     * is past its end.
     */
    protected ShowCoursewareEntity.Answer getCurrentAnswer(int currentIndex) {
        List<ShowCoursewareEntity.Page> pageList = mShowCoursewareEntity.getPageList();
        if (pageList == null || pageList.isEmpty()) {
            return null;
        }
        ShowCoursewareEntity.CoursewareInfo info = pageList.get(0).getCoursewareInfo();
        if (info == null) {
            return null;
        }
        List<ShowCoursewareEntity.Answer> answerList = info.getAnswerList();
        if (answerList != null && !answerList.isEmpty() && currentIndex < answerList.size()) {
            return answerList.get(currentIndex);
        }
        return null;
    }

    /**
     * Builds the "pageId-wordId" key used by mVoiceResults, robot results and logs: page 3, word 7
     * gives "3-7".
     */
    protected String buildKey(int pageId, int wordId) {
        StringBuilder builder = new StringBuilder();
        builder.append(pageId);
        builder.append("-");
        builder.append(wordId);
        return builder.toString();
    }

    /**
     * Reverses buildKey: "3-7" with index 1 gives 7. Empty text, a part count other than two, an
     * index outside 0..1 or a non-numeric part all give 0.
     */
    protected int parseKey(String key, int index) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        String[] result = key.split("-");
        if (result != null && result.length == 2) {
            if (index >= 0 && index < 2) {
                try {
                    return Integer.parseInt(result[index]);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Finds the first answer on the first page whose page and word ids both match, or null.
     */
    protected ShowCoursewareEntity.Answer getCurrentAnswer(int pageId, int wordId) {
        List<ShowCoursewareEntity.Page> pageList = mShowCoursewareEntity.getPageList();
        if (pageList == null || pageList.isEmpty()) {
            return null;
        }
        ShowCoursewareEntity.CoursewareInfo info = pageList.get(0).getCoursewareInfo();
        if (info == null) {
            return null;
        }
        List<ShowCoursewareEntity.Answer> answerList = info.getAnswerList();
        for (int i = 0; i < answerList.size(); i++) {
            ShowCoursewareEntity.Answer answer = answerList.get(i);
            if (pageId == answer.getPageId() && wordId == answer.getId()) {
                return answer;
            }
        }
        return null;
    }

    /**
     * 退出显示，走后端算分白平分，销毁对象
     */
    public void close() {
        quit(true, false);
    }

    /**
     * 中断显示，不提交结果，销毁对象
     */
    public void interrupt() {
        quit(true, true);
    }

    /**
     * 完成显示并退出，前端按相应逻辑算分
     */
    public void answerOver() {
        quit(false, false);
    }

    /**
     * Same teardown as interrupt, with no submission.
     */
    public void onDestroy() {
        quit(true, true);
    }

    /**
     * isForce controls unmuting, the stop type and view removal, and isInterrupt skips submission.
     * Listeners and timers are detached first so no callback can reach this object during
     * teardown.
     */
    private void quit(boolean isForce, boolean isInterrupt) {
        logger.d("quit:isSubmit=" + isSubmit + ",isForce=" + isForce + ",isInterrupt=" + isInterrupt);
        //强制结束时恢复播放器声音
        if (isForce) {
            BasePlayerFragment fragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
            if (fragment != null) {
                fragment.setMuteMode(false);
            }
        }
        if (mShowCoursewarePager != null) {
            mShowCoursewarePager.setCousewareListener(null);
        }
        if (mAnswerCountDown != null) {
            mAnswerCountDown.cancel();
        }
        if (mAnswerTestHelpler != null) {
            mAnswerTestHelpler.cancel();
            mAnswerTestHelpler.setVoiceEndListener(null);
        }
        // Only interrupts switch the spread off here, and the pager goes down from the platform in
        // this branch too.
        if (mRTCVideoAction != null && isInterrupt) {
            mRTCVideoAction.updateSpread(false);
            if (mPager != null) {
                mPager.goDownPlatform();
            }
        }
        logger.d("quit:isSubmit=" + isSubmit + ",isInterrupt=" + isInterrupt);
        // The submission block runs at most once per round, because isSubmit is set at its end and
        // also by the answered-courseware path.
        if (!isSubmit && !isInterrupt) {
            //走下擂台
            if (mPager != null) {
                mPager.goDownPlatform();
            }
            if (mShowCoursewarePager != null) {
                mShowCoursewarePager.sendAnswerEnd();
            }
            // Robot gold is computed from the robot results before the student's own result is
            // submitted.
            if (mIsFalseVideo && !mFalseVideoResults.isEmpty()) {
                submitFalseVideoResult();
            }
            //提交结果
            if (isNeedDisplayResult()) {
                submitResult(isForce);
            }
            // Stop requests are sent only in live rounds without robot data.
            if (!isPlayBack && !mIsFalseVideo) {
                sendStop(isForce);
            }
            isSubmit = true;
        }
        // Only forced exits destroy the courseware pager and remove its root view from its parent.
        if (mShowCoursewarePager != null && isForce) {
            mShowCoursewarePager.onDestroy();
            View view = mShowCoursewarePager.getRootView();
            if (view != null) {
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(view);
                }
            }
        }
        // Team and self audio are unmuted on every quit, whatever the flags are.
        if (mPager != null) {
            mPager.muteTeamAudioByBusiness(false);
            mPager.muteSelfAudioByBusiness(false);
            mPager.setRtcPagerStateListener(null);
        }
    }

    /**
     * 请求服务器停止评测
     */
    private void sendStop(boolean isForce) {
        try {
            if (subGroupEntity == null || subGroupEntity.getGroupId() <= 0) {
                return;
            }
            if (mShowEntity == null) {
                return;
            }
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizId", 3);
            jsonObject.put("planId", mShowEntity.getPlanId());
            jsonObject.put("groupId", subGroupEntity.getGroupId());
            jsonObject.put("gameType", 4);
            jsonObject.put("stopType", isForce ? 2 : 1);//stopType 2-强制关闭，1-结题交卷
            jsonObject.put("interactionId", mShowEntity.getInteractionId());
            logger.d("sendStop data=" + jsonObject.toString());
            requestParams.setJson(jsonObject.toString());
            liveHttpManager.sendJsonPostDefault(GroupClassGameHttpConfig.LIVE_HTTP_GAME_STOP, requestParams, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //采集到的音频交给语音评测
    @Override
    public void didCapturedAuidoData(RTCEngine.RTCAudioData rtcAudioData) {
        if (mAnswerTestHelpler != null) {
            mAnswerTestHelpler.didCapturedAuidoData(rtcAudioData);
        }
    }


    //按照小班配置这个显示对象
    private void roleByGroup() {
        if (mShowEntity == null) {
            return;
        }
        if (isPlayBack) {
            return;
        }
        subGroupEntity = mGetInfo.getSubGroupEntity();
        if (subGroupEntity == null || subGroupEntity.getGroupId() <= 0) {
            subGroupEntity = getSubGroupCatchInfo();
        }
        if (subGroupEntity != null) {
            // The group id goes into the request body for any resolved group, even one that does
            // not have exactly two members.
            mShowEntity.setGroupId(subGroupEntity.getGroupId());
        }
        if (subGroupEntity != null && subGroupEntity.getGroupList() != null
                && subGroupEntity.getGroupList().size() == 2) {
            isGroup = true;
            mShowEntity.setGroupId(subGroupEntity.getGroupId());
            List<SubMemberEntity> subMemberEntityList = subGroupEntity.getGroupList();
            SubMemberEntity memberA = subMemberEntityList.get(0);
            if (memberA.getIndex() < subMemberEntityList.get(1).getIndex()) {
                if (memberA.isMy()) {
                    mMyRole = "A";
                } else {
                    mMyRole = "B";
                }
            } else {
                if (subMemberEntityList.get(1).isMy()) {
                    mMyRole = "A";
                } else {
                    mMyRole = "B";
                }
            }
        }
        logger.d("roleByGroup:isGroup=" + isGroup + ",mMyRole =" + mMyRole + ",subGroupEntity=" + subGroupEntity
                + ",groupid=" + (subGroupEntity != null ? subGroupEntity.getGroupId() : 0));
    }

    /**
     * Reads the team info cached under the key prefix plus the live id and parses it. Text that
     * cannot be parsed as JSON returns null.
     */
    private SubGroupEntity getSubGroupCatchInfo() {
        SubGroupEntity subGroupEntity = null;
        String jsonStr = ShareDataManager.getInstance().getString(SubgroupHttpConfig.LIVE_GROUP_CLASS_SUB_GROUP_TAEAM_INFO + mGetInfo.getId(), "", 1);
        try {
            logger.d("getSubGroupCatchInfo:teamInfo=" + jsonStr);
            JSONObject jsonObject = new JSONObject(jsonStr);
            subGroupEntity = mHttpParser.getGroupingInfoParese(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subGroupEntity;
    }


    /**
     * Ignored in playback or when the message is null; otherwise syncProgress applies it.
     */
    public void onTcpMessage(ShowProgressPostEntity tcpProgress) {
        logger.d("onTcpMessage subGroupEntity=" + subGroupEntity + ",groupId=" + (subGroupEntity != null ?
                subGroupEntity.getGroupId() : -1) + ",tcpProgress=" + tcpProgress);
        if (tcpProgress == null || isPlayBack) {
            return;
        }
        syncProgress(tcpProgress);
    }

    /**
     * 提交假视频答案
     */
    private void submitFalseVideoResult() {
        if (mShowEntity == null) {
            return;
        }
        if (mFalseVideoResults == null || mFalseVideoResults.isEmpty()) {
            return;
        }
        int totalScore = 0;
        for (int i = 0; i < mFalseVideoResults.size(); i++) {
            AnswerTestHelper.VoiceResult result = mFalseVideoResults.get(i);
            totalScore += result.getScore();
        }
        int averageScore = totalScore / mFalseVideoResults.size();
        int robleGold = BusinessGroupUtils.falseGoldCaculate(averageScore, mShowEntity.getGold());
        if (mRTCVideoAction != null) {
            mRTCVideoAction.updateRobotGold(robleGold);
            mFalseVideoResults.clear();
        }
    }

    /**
     * 提交语音答题数据
     */
    private void submitResult(boolean isForceDestory) {
        if (mShowEntity == null) {
            return;
        }
        List<ShowCoursewareEntity.Answer> answerList = getAnswerList();
        JSONArray resultArr = new JSONArray();
        int resultSize = 0;
        int tmpTolScore = 0;
        if (answerList != null && !answerList.isEmpty()) {
            for (int i = 0; i < answerList.size(); i++) {
                ShowCoursewareEntity.Answer answer = answerList.get(i);
                String key = buildKey(answer.getPageId(), answer.getId());
                if (mVoiceResults.containsKey(key)) {
                    resultSize++;
                    try {
                        JSONObject voiceObj = new JSONObject();
                        resultArr.put(voiceObj);
                        AnswerTestHelper.VoiceResult result = mVoiceResults.get(key);
                        voiceObj.put("sentenceNo", answer.getId());//答题句子 id
                        voiceObj.put("pageId", answer.getPageId());//课件答题页面 id
                        voiceObj.put("score", result.getScore());//句子得分
                        tmpTolScore += result.getScore();
                        voiceObj.put("voiceTime", (int) mVoiceResults.get(key).getSpeechDuration());//句子答题时长
                        ResultEntityDelegate resultEntity = result.getResultEntity();
                        if (resultEntity != null) {
                            voiceObj.put("accurateScore", resultEntity.getPronScore());//准确度
                            voiceObj.put("fluencyScore", resultEntity.getFluencyScore());//流利度
                            // Phoneme scores are joined into one "word:score" string, for example
                            // "h:90,i:80", and wrapped in a one-element array.
                            StringBuffer phoneContent = new StringBuffer();
                            if (resultEntity.getLstPhonemeScore().size() > 0) {
                                for (int iP = 0; iP < resultEntity.getLstPhonemeScore().size(); iP++) {
                                    PhoneScoreDelegate phoneScore = resultEntity.getLstPhonemeScore().get(iP);
                                    if (iP > 0) {
                                        phoneContent.append(",");
                                    }
                                    phoneContent.append(phoneScore.getWord());
                                    phoneContent.append(":");
                                    phoneContent.append(phoneScore.getScore());
                                }
                            }
                            JSONArray termsArray = new JSONArray();
                            termsArray.put(phoneContent.toString());
                            voiceObj.put("termsScore", termsArray);//单词准确性得分
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (resultSize > 0) {
                // With no stored results the division is skipped, so finalScore keeps whatever
                // value it already had.
                finalScore = tmpTolScore / resultSize;
            }
        }
        speechSubmitManager.coursewareSpeechSubmit(isPlayBack ? 1 : 0, subGroupEntity != null ?
                        subGroupEntity.getGroupId() : 0,
                isForceDestory ? 1 : 0, (int) (System.currentTimeMillis() - startTime) / 1000,
                mShowEntity.getInteractionId(), mShowEntity.getCourseWareId(),
                mShowEntity.getPackageId(), mShowEntity.getPageIds(), resultArr, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Reads gold from the response and posts a result event of type 200 with
                        // that gold and finalScore for the result page; stored results are then
                        // cleared.
                        JSONObject object = (JSONObject) responseEntity.getJsonObject();
                        if (AppConfig.DEBUG) {
                            logger.d("submitResult onPmSuccess result=" + object.toString() + ",score=" + finalScore);
                        }
                        int gold = object.getInt("gold");
                        GroupClassAnswerResultEntity resultEntity = new GroupClassAnswerResultEntity();
                        resultEntity.setType(200);
                        resultEntity.setInteractType(mShowEntity.getInteractType());
                        GroupClassAnswerResultEntity.Answer answer = new GroupClassAnswerResultEntity.Answer();
                        answer.setGold(gold);
                        answer.setScore(finalScore);
                        resultEntity.setMyAnswer(answer);
                        EventBus.getDefault().post(new ArtsAnswerResultEvent(resultEntity));
                        mVoiceResults.clear();
                        ShowUpLog.popResultPage(liveAndBackDebug, isPlayBack, mShowEntity.getInteractionId());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        logger.d("submitResult onPmFailure msg=" + msg);
                        mVoiceResults.clear();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        logger.d("submitResult onPmError msg=" + responseEntity.getErrorMsg());
                    }
                });
    }

    //语音评测结束回调
    @Override
    public void onVoiceTestEndListener(AnswerTestHelper.VoiceResult result, boolean isFalseVideo, boolean isTimeout) {
        if (mAnswerTestHelpler != null) {
            mAnswerTestHelpler.cancel();
        }
        isNeedVoice = false;
        if (isSubmit || result == null) {
            return;
        }
        logger.d("onVoiceTestEndListener key=" + result.getKey() + ",score=" + result.getScore() +
                ",text=" + result.getText() + ",isFalseVideo=" + isFalseVideo + ",isTimeout=" + isTimeout
                + ",isSubmit=" + isSubmit);
        ShowUpLog.voiceTestResult(liveAndBackDebug, result.getText(), result.getScore(), isPlayBack, mShowEntity.getInteractionId());
        if (!isFalseVideo) {
            int minToFakeScore = mGetInfo.getMinToFakeScore();
            int maxToFakeScore = mGetInfo.getMaxToFakeScore();
            int realScore = result.getScore();
            // A real score inside the configured range is replaced by the fake score: a range of
            // 40–59 with fake score 60 stores 45 as 60.
            if (realScore >= minToFakeScore && realScore <= maxToFakeScore) {
                result.setScore(mGetInfo.getFakeScore());
            }
            // Stored by key, so a second result for the same answer replaces the first, and only
            // stored results are submitted.
            mVoiceResults.put(result.getKey(), result);
        }
        // Grouped rounds report to the server and get the score back as TCP progress; ungrouped
        // rounds show it directly unless it came from a timeout.
        if (subGroupEntity != null && subGroupEntity.getGroupId() > 0) {
            reportProgress(result, isFalseVideo);
        } else {
            if (!isTimeout) {
                mShowCoursewarePager.sendVoiceTestScore(result.getScore());
            }
        }
    }

    /**
     * Returns null if the entity, first page or courseware info is missing; only the first page's
     * answers are used anywhere in this class.
     */
    private List<ShowCoursewareEntity.Answer> getAnswerList() {
        if (mShowCoursewareEntity == null) {
            return null;
        }
        List<ShowCoursewareEntity.Page> pageList = mShowCoursewareEntity.getPageList();
        if (pageList == null || pageList.isEmpty()) {
            return null;
        }
        ShowCoursewareEntity.CoursewareInfo info = pageList.get(0).getCoursewareInfo();
        if (info == null) {
            return null;
        }
        return info.getAnswerList();
    }

    /**
     * 播放下一道题
     */
    public abstract void playNextShowAnimation(ShowCoursewareEntity.Answer nextAnswer);

    public abstract void show();

    /**
     * Hook for subclasses; returning false keeps quit() from submitting the student's result.
     */
    protected boolean isNeedDisplayResult() {
        return true;
    }
}
