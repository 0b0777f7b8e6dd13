/*
 * Runs one roleplay question inside a live or playback room, from the teacher's open notice to the
 * submitted result. Notices, topic snapshots and permission checks lead into acceptOpenPager. That
 * method fills a request entity from the room info, loads the question from the local cache or
 * over HTTP, and parses it with any group assignment into rolePlayerEntity before a
 * RolePlayerPagerThree page is shown. Other students' scores, MP3 links, DZ messages and the group
 * assignment arrive either as IRC notices in onNotice or through the TCP listeners from
 * setAllListener, and both paths change the same shared fields. A teacher close or a back press
 * submits through requestNewArtsResult, and closeCurPage then removes the page and clears the
 * per-question state. Whether the student plays with a group or a robot depends on whether
 * groupsEntity is null when the question loads.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garrora.speech.delegate.OnFileSuccessDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.constant.RoleplayConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.ITaskDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.RolePlayTaskRepository;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.irc.IRolePlayIRCAction;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.irc.RolePlayIRC;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.tcp.IRolePlayTCPAction;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayGroupEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerMP3Entity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.BusinessRolePlayerResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.log.RolePlayLog;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page.RolePlayerPagerThree;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room.BigRTCRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room.RTC3V3And1V6Room;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room.RTCRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.utils.Inject;
import com.evrirex.parentsmeeting.modules.livevideo.business.AudioRequest;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.AllLiveBasePagerIml;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * roleplay 组件业务入口
 */
public class RolePlayDrive extends LiveBaseBll implements NoticeAction, TopicAction, IRolePlayActionThree, LivePagerBack,
        RtcAuditStatusListener {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Topic key read by onTopic outside training mode; TOPIC_KEY_WORD_F below is read in training
     * mode.
     */
    private static final String TOPIC_KEY_WORD_T = "rolePlay";
    private static final String TOPIC_KEY_WORD_F = "rolePlay_f";
    /**
     * True when no group was assigned. It is set by createRolePlayPagerIfNull and startRoleplay.
     * While it is true, DZ and read-over messages from other students are dropped.
     */
    private boolean isGoToRobot = false;

    /**
     * Parsed question with one message per line to read. It stays null until the question loads,
     * and getRequestQuestionInfoSuccess treats a non-null value as a successful load. After a
     * submit it is replaced by the server's result entity.
     */
    protected RolePlayerEntity rolePlayerEntity;
    /**
     * Group assignment from notice 10145 or the TCP group callback. Null means robot mode, and it
     * is forced back to null when the RTC engine is missing or pre-grouping reports pmDataError.
     */
    protected volatile RolePlayGroupsEntity groupsEntity;
    /**
     * Built lazily by createRequestEntity from the room info, then filled with the interaction,
     * courseware and group ids. clearRoleGroupsInfo nulls it, so each question starts from a fresh
     * entity.
     */
    protected volatile RolePlayRequesEntity requesEntity;
    /**
     * Holds a question payload that acceptOpenPager received before requesEntity existed.
     * createTaskRepositoryAndRegiesterIfNull replays it once the request entity has been built.
     */
    protected volatile JSONObject questionJsonObj;

    /**
     * One page per question. It is created lazily and set back to null when the page is closed or
     * released.
     */
    protected RolePlayerPagerThree mRolePlayerPager;

    /**
     * Seconds the timeout chain in acceptOpenPager waits before it closes the page if the question
     * has still not loaded.
     */
    private final int MATCH_WAIT_SECOND = 4;
    /**
     * Set true by the group notice and false by both close paths.
     */
    private AtomicBoolean questionOpen = new AtomicBoolean(false);
    /**
     * Bound to the main looper so callbacks from network or socket threads can touch views.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private AnimationBusiness animationBusiness;

    protected RolePlayTaskRepository taskRepository;
    LiveBusinessRolePlayerHttpManager rolePlayerHttpManager;
    BusinessRolePlayerResponseParser businessRolePlayerResponseParser;
    private CompositeDisposable disposables;
    /**
     * Guards acceptOpenPager against starting a second fetch for the same question. It is set just
     * before the request and cleared by every close path.
     */
    private AtomicBoolean hasRequestHttp = new AtomicBoolean(false);
    protected int goldNum;
    protected SpeechManagerDelegate speechManagerDelegate;
    /**
     * Group id kept as a string for logging. Both close paths reset it to null.
     */
    private String groupdId;
    /**
     * Endpoint values taken from the plugin properties in onLiveInited and passed to the question
     * fetch and the result submit. They stay null when the plugin or its properties are missing.
     */
    private String getCourseWare;
    private String speechSubmit;
    protected LiveHttpAction liveHttpAction;
    /**
     * Defaults to live; only the playback constructor changes it. It is also sent to the server as
     * the isPlayback string, "0" or "1".
     */
    int liveType = LIVE_TYPE_LIVE;
    /**
     * 直播房间
     */
    public static final int LIVE_TYPE_LIVE = 0;
    /**
     * 直播回放
     */
    public static final int LIVE_TYPE_BACK = 1;

    /**
     * Derived once in onLiveInited. isLive and is3v3or1v6 together select the RTC room type and
     * gate the RTC-engine check on grouping.
     */
    boolean isLive;

    boolean is3v3or1v6;

    /**
     * True for the room patterns 13 and 25. It decides whether the RTC player is paused while a
     * question is open.
     */
    boolean isRtc;

    /**
     * RTC token handed to the page by startRoleplay. It is the empty string in robot mode or when
     * the token request fails.
     */
    String token;

    /**
     * Id of the current question. The 117 notice sets it only if it is empty, but acceptOpenPager
     * overwrites it from each payload it processes.
     */
    protected String interactionId;

    protected QuestionResultEvent questionResultEvent;

    AllLiveBasePagerIml allLiveBasePagerIml;

    public boolean getIsLive() {
        return liveType == LIVE_TYPE_LIVE;
    }

    /**
     * Status values carried by notice 117 and by the roleplay topic.
     */
    static final int TEST_GROUP = 1;
    public static final int TEST_OPEN = 2;
    public static final int TEST_CLOSE = 3;
    /**
     * Debug switch. getTest is true only when the build is a debug build and this flag is set; it
     * enables extra toasts and logs.
     */
    public static boolean rolePlayTest;
    /**
     * Set when the teacher closes the question. A question response that arrives afterwards is
     * ignored, and the result handlers close the page shortly after showing the result.
     */
    protected volatile boolean isCloseTest;
    /**
     * Last interaction id that acceptOpenPager fetched; the same id is then refused.
     * clearRoleGroupsInfo does not reset it, so only closePagerByModeChange lets the same question
     * load again.
     */
    private String filterTestId;
    public static boolean getTest() {
        return AppConfig.DEBUG && rolePlayTest;
    }
    private RTCRoomBridge rtcRoom;

    /**
     * Live-room constructor. It takes the HTTP and view actions from LiveBll2 and builds the IRC
     * sender used when the room sends over IRC instead of TCP.
     */
    public RolePlayDrive(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
        liveHttpAction = getLiveHttpAction();
        liveViewAction = getLiveViewAction();
        allLiveBasePagerIml = liveBll.getAllLiveBasePagerIml();
        isPrepareSuccess = false;
        rolePlayIRCAction = new RolePlayIRC(mLiveBll,mContext);
    }
    private LivePlugin plugin;

    /** 回放相关 以下 **/
    RolePlayBackDrive.ViewListener viewListener;

    /**
     * Playback constructor. It takes its actions from the caller and keeps viewListener, which is
     * told whenever the page view is removed. It does not build rolePlayIRCAction.
     */
    public RolePlayDrive(Activity context, LiveBll2 mLiveBll, int liveType, LiveHttpAction liveHttpAction,
                         LiveViewAction liveViewAction, RolePlayBackDrive.ViewListener viewListener) {
        super(context, mLiveBll);
        this.liveType = liveType;
        this.liveHttpAction = liveHttpAction;
        this.liveViewAction = liveViewAction;
        this.viewListener = viewListener;
    }

    /**
     * Start of the current answer. requestNewArtsResult sends the elapsed whole seconds, for
     * example 95,400 ms later gives 95.
     */
    protected long startTime;


    /**
     * 语音服务
     */
    void prepareSpeech(){
        // Reads the subject from the room properties under key 65. Only an exact "english" marks
        // the assessor as English; an empty or different value leaves it false.
        String subjectName = mGetInfo.getProperties(65,"subjectName");
        boolean isEnglish = false;
        if (!TextUtils.isEmpty(subjectName)){
            if (subjectName.equals("english")){
                isEnglish = true;
            }
        }
        // The delegate is a singleton bound to the application context, so it does not keep the
        // activity alive.
        speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext.getApplicationContext());
        Loger.i("RolePlayerPagerThree","当时是否时英语"+isEnglish);
        SpeechInitParam param = new SpeechInitParam("Roleplay",isEnglish,AppConfig.DEBUG);
        // Starts the offline speech assessor. Its callback holds this drive only weakly, so a late
        // onFileSuccess after the drive is gone just logs.
        speechManagerDelegate.initSpeechAssessOffline(param,new RolePlayOnFileSuccessDelegate(this));
    }

    /**
     * Set true by the assessor callback. getQuestionInfoSuccessHandle only shows a debug toast
     * when it is still false and loads the question anyway.
     */
    protected boolean isPrepareSuccess;

    /**
     * Static nested class, so it holds no hidden reference to the drive. The WeakReference below
     * is its only link back.
     */
    static class RolePlayOnFileSuccessDelegate implements OnFileSuccessDelegate{
        WeakReference<RolePlayDrive> rolePlayDriveWeakReference;

        RolePlayOnFileSuccessDelegate(RolePlayDrive rolePlayDrive){
            rolePlayDriveWeakReference = new WeakReference<>(rolePlayDrive);
        }
        @Override
        public void onFileInit(int i) {
            Loger.i("RolePlayerPagerThree","onFileInit");
        }

        @Override
        public void onFileSuccess() {
            RolePlayDrive rolePlayDrive = rolePlayDriveWeakReference.get();

            if (rolePlayDrive != null){
                rolePlayDrive.isPrepareSuccess = true;
            }
            Loger.i("RolePlayerPagerThree","onFileSuccess");
        }

        @Override
        public void onFileFail() {
            Loger.i("RolePlayerPagerThree","onFileFail");
        }
    }
    /**
     * The order matters here. The base class first stores mGetInfo, which prepareSpeech and the
     * plugin lookup read, and the live-mode flags must be set before the permission branch calls
     * initRoleplay.
     */
    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        logToFile = new LogToFile(mContext,"RolePlayerPagerThree");
        prepareSpeech();
        // Plugin 64 supplies the two endpoints. Without it they stay null and are passed on as
        // null.
        plugin = mGetInfo.getLivePluginByModuleId(64);
        if (plugin != null && plugin.properties != null) {
            getCourseWare = plugin.properties.get("getCourseWare");
            speechSubmit = plugin.properties.get("speechSubmit");
        }

        animationBusiness = new AnimationBusiness(mContext);

        isLive = (liveType == LIVE_TYPE_LIVE);
        is3v3or1v6 = (mGetInfo != null && (LiveVideoConfig.is1v6(mGetInfo.getPattern()) || LiveVideoConfig.is3v3(mGetInfo.getPattern())));
        isRtc = mGetInfo != null && (mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25);
        // In a live 3v3 or 1v6 room, permissions 202, 201 and 205 are only checked, and the page
        // closes if any is missing. Every other room goes through checkPermission, which can
        // prompt the user and starts initRoleplay once all are granted.
        if (isLive&&is3v3or1v6){
            if(XesPermission.checkPermissionHave(mContext,202,201,205)){
                initRoleplay();
            }else{
                closeCurPage();
            }
        }else {
            checkPermission();
        }

        // Playback creates its room up front. Live rooms build theirs lazily in
        // createRoleplayRoom, where the room type depends on the mode.
        if (!isLive) {
            rtcRoom = new BigRTCRoom(mContext, this);
        }
    }

    private LogToFile logToFile;

    /**
     * Receives only the types listed in getNoticeFilter. Type 10135 is listed but has no case, so
     * it falls through to default.
     */
    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int commonNoticeType) {
        Loger.i("RolePlayerPagerThree","data = "+data);
        switch (commonNoticeType) {
            case 111:
                // Reminder from the teacher. The toast is shown only while a question is loaded
                // and its result has not been shown yet.
                if (rolePlayerEntity != null && !rolePlayerEntity.isShowedResultPager()) {
                    XesToastUtils.showToast("老师在等你，快快作答哦");
                }
                break;

            case 117:
                // When the check fails, the room is still created, but nothing is opened or
                // closed.
                if (noticePermissionCheck(data)) {
                    int status = data.optInt("status");
                    if (status == TEST_OPEN) {
                        // Keeps an id that is already set. acceptOpenPager later replaces it with
                        // the payload's interactId anyway.
                        if (TextUtils.isEmpty(interactionId)) {
                            interactionId = data.optString("interactId");
                        }
                        isCloseTest = false;
                        // In live RTC rooms outside training mode, the RTC player is paused while
                        // the question is open. The close branch restarts it.
                        if (isLive && isRtc && !isInTraningMode()) {
                            ProxUtil.getProxUtil().get(activity, RtcPlayer.class).pauseRtcPlayer();
                        }
                        // The room must exist before the repository and request entity are built.
                        // acceptOpenPager needs requesEntity; without it the payload is only
                        // queued in questionJsonObj.
                        createRoleplayRoom();
                        Loger.i("RolePlayerPagerThree", "准备进入acceptOpenPager onNotice");
                        createTaskRepositoryAndRegiesterIfNullAndNotAddPager();
                        acceptOpenPager(data, "notice");
                        if (rtcRoom != null) {
                            rtcRoom.openQuestion();
                        }
                        RoleplayAssessLog.show(mContext, interactionId);
                        // Asks the contribute page to close and passes along the round number from
                        // the notice.
                        ForceCloseContributePageEvent forceCloseContributePageEvent = new ForceCloseContributePageEvent();
                        forceCloseContributePageEvent.setNoticeType(117);
                        forceCloseContributePageEvent
                                .setRoundNum(data.optInt("roundNum"));
                        EventBus.getDefault().post(forceCloseContributePageEvent);

                        questionPubEvent(interactionId);
                    } else if (status == TEST_CLOSE) {
                        // Close branch. It records the question as unanswered in the local cache,
                        // marks the submit as forced, and posts a result event without a result
                        // view. receiveClosePager then submits or closes directly.
                        QuestionManager.getInstance().submitUnAnswer(getHttpManager(), interactionId);
                        isCloseTest = true;
                        if (requesEntity != null) {
                            // The "1" set here turns into the force flag on ResultDataNotifyEvent
                            // when the new result view is used.
                            requesEntity.setIsForce("1");
                        }
                        if (questionResultEvent == null) {
                            questionResultEvent = new QuestionResultEvent();
                        }
                        if(TextUtils.isEmpty(interactionId)){
                            interactionId = data.optString("interactId");
                        }
                        questionResultEvent.setInteractionId(interactionId);
                        questionResultEvent.setNoticeType(117);
                        questionResultEvent.setShowResultView(false);
                        EventBus.getDefault().post(questionResultEvent);
                        receiveClosePager();
                        if (interactionId != null) {
                            RoleplayAssessLog.end(mContext, interactionId);
                        }
                        if (rtcRoom != null) {
                            rtcRoom.closedQuestions();
                        }
                        if (isLive && isRtc && !isInTraningMode()) {
                            ProxUtil.getProxUtil().get(activity, RtcPlayer.class).reStart();
                        }
                        if (rtcRoom != null) {
                            rtcRoom.openVolume();
                        }
                    } else if(status == TEST_GROUP){
                        // Group status only records the interaction id and starts RTC
                        // pre-grouping. It does not open the page.
                        createRoleplayRoom();
                        createTaskRepositoryAndRegiesterIfNullAndNotAddPager();
                        receiveIRCGroupNotice(data);
                    }
                }else{
                    // Permission refused: the room is still created so later notices find one, and
                    // the refusal is logged with the room mode.
                    String from = data.optString("from");
                    createRoleplayRoom();
                    mLogtf.d("RolePlayDrive_onNotice_permission refuse:from="+from+":mode="+(mGetInfo != null ? mGetInfo.getMode() : ""));
                }
                break;
            case 10145:
                mLogtf.d("onNotice 收到分组消息: data = " + data);
                logToFile.d("onNotice 收到分组消息: data = " + data);

                // Group notice. It is converted into the same RolePlayGroupsEntity shape that the
                // TCP group callback delivers, so both paths set the same fields.
                RolePlayGroupEntity rolePlayGroupEntity = JsonUtil.getEntityFromJson(data.toString(), RolePlayGroupEntity.class);
                RolePlayGroupsEntity rpGroupsEntity = new RolePlayGroupsEntity();
                rpGroupsEntity.setGroupId(rolePlayGroupEntity.getGroupId());
                rpGroupsEntity.setRolePlayGroupMemberEntities(rolePlayGroupEntity.getList());

                Loger.i(TAG, "IRC group success" + rpGroupsEntity.toString());
                // RTC 引擎未初始化时跳过分组
                if (isLive && is3v3or1v6 && !isInTraningMode() && (RTCControler.getInstance(mContext).getRTCEngine() == null)) {
                    groupsEntity = null;
                } else {
                    groupsEntity = rpGroupsEntity;
                    if (requesEntity == null) {
                        createRequestEntity();
                    }
                    requesEntity.setGroupId(rpGroupsEntity.getGroupId());
                    groupdId = rpGroupsEntity.getGroupId() + "";
                    // The group id is stored on requesEntity first because getRTCToken returns
                    // early while that id is 0.
                    getRTCToken();
                    if (getTest()) {
                        XesToastUtils.showToast("group success");
                    }

                }
                break;
            case 10151:
                mLogtf.d("onNotice 收到朗读、MP3、点赞消息: data = " + data);
                // The payload is nested twice: a JSON string under "body", holding another JSON
                // string under "data". If either parse fails, the whole notice is dropped.
                JSONObject dataObject = new JSONObject();
                try {
                    JSONObject body = new JSONObject(data.optString("body"));
                    dataObject = new JSONObject(body.optString("data"));
                } catch (JSONException e) {
                    mLogtf.e("onNotice getBody error", e);
                    return;
                }
                // Index of the script line that the message belongs to, used as the position by
                // the MP3 and read-over handlers.
                int index = dataObject.optInt("index");//消息归属顺序
                int rpConversionType= dataObject.optInt("type");

                // Message type 100 goes to the DZ handler, 110 to the read-over handler and 120 to
                // the MP3 handler. Any other type is ignored.
                switch (rpConversionType){
                    //点赞
                    case 100:
                        handDZNotice(dataObject);
                        break;
                    case 110:
                        handReadAloudOverNotice(dataObject);
                        break;
                    case 120:
                        handMp3LinkNotice(dataObject,index);
                        break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }


    /**
     * MP3链接
     */
    private void handMp3LinkNotice(JSONObject dataObject,int index){
        // Attaches another student's recording URL to one script line. The index must fall inside
        // the message list: with 6 messages, indexes 0 to 5 are used and 6 is dropped.
        String content = dataObject.optString("content");

        RolePlayerMP3Entity mp3Entity = new RolePlayerMP3Entity();
        mp3Entity.setIndex(index);
        mp3Entity.setMp3Url(content);

        mLogtf.d("handMp3LinkNotice mp3Entity = "+mp3Entity);

        String mp3Url = mp3Entity.getMp3Url();

        if (TextUtils.isEmpty(mp3Url)) {//mp3 地址为空，直接return
            return;
        }
        int position = mp3Entity.getIndex();
        if (position < 0||rolePlayerEntity==null) {//index为非法值，直接return
            return;
        }
        if (position < rolePlayerEntity.getLstRolePlayerMessage().size()) {
            RolePlayerEntity.RolePlayerMessage srcRolePlayMessage = rolePlayerEntity.getLstRolePlayerMessage()
                    .get(position);
            srcRolePlayMessage.setWebVoiceUrl(mp3Url);
        }
    }

    /**
     * 点赞消息
     */
    private void handDZNotice(JSONObject dataObject){
        // Looks for the first line whose player has the sending uid and shows that player's
        // nickname on the page. The break means one notice produces at most one display, even if
        // that student has several lines.
        final String uid = dataObject.optString("uid");
        mLogtf.d("收到"+uid+"的点赞");
        if (isGoToRobot || rolePlayerEntity == null) {
            return;
        }
        for (final RolePlayerEntity.RolePlayerMessage message : rolePlayerEntity.getLstRolePlayerMessage()) {
            if (message.getRolePlayer().getStuId().equals(uid)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message.getRolePlayer() != null) {
                            if (mRolePlayerPager != null) {
                                mRolePlayerPager.showDZ(message.getRolePlayer().getNickName());
                            }
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * 其他人读完回调
     *
     * @param dataObject
     */
    private void handReadAloudOverNotice(JSONObject dataObject) {
        // Copies another student's scores from the nested "data" JSON string. If that string does
        // not parse, detailData stays empty and every score reads as 0.
        RolePlayerEntity.RolePlayerMessage rolePlayerMessage = new RolePlayerEntity.RolePlayerMessage();
        JSONObject detailData = new JSONObject();
        try {
            detailData = new JSONObject(dataObject.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rolePlayerMessage.setPosition(dataObject.optInt("index"));
        rolePlayerMessage.setSpeechScore(detailData.optInt("totalScore"));
        rolePlayerMessage.setFluency(detailData.optInt("fluency"));
        rolePlayerMessage.setAccuracy(detailData.optInt("accuracy"));
        rolePlayerMessage.setOtherStart(detailData.optInt("stars"));
        mLogtf.d("message = "+rolePlayerMessage);
        // Robot mode has no other real players, so the parsed message is discarded.
        if (isGoToRobot) {
            return;
        }
        final int position = rolePlayerMessage.getPosition();
        int speechScore = rolePlayerMessage.getSpeechScore();
        int fluency = rolePlayerMessage.getFluency();
        int accuracy = rolePlayerMessage.getAccuracy();
        if (position < 0 || rolePlayerEntity==null) {// 非法值，直接返回
            return;
        }
        // The size check uses the list, but the lookup uses getMessageByIndex, which can still
        // return null, so the null check below is also needed.
        if (position < rolePlayerEntity.getLstRolePlayerMessage().size()) {
            final RolePlayerEntity.RolePlayerMessage message = rolePlayerEntity.getMessageByIndex(position);// 获取notice对应的对象
            if (message == null) {
                return;
            }
            message.setSpeechScore(speechScore);
            message.setFluency(fluency);
            message.setAccuracy(accuracy);
            message.setOtherStart(rolePlayerMessage.getOtherStars());
            // On the main thread, the page refreshes the scored row and then moves on from that
            // position to the next line.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRolePlayerPager != null) {
                        mRolePlayerPager.updateRolePlayList(message,true);
                        mRolePlayerPager.nextRextMessage(position);
                    }
                }
            });

        }
    }

    /**
     * Stores the interactId on the request entity only. getRTCToken checks the interactionId
     * field, so pre-grouping goes ahead only if an earlier open notice already set that field.
     */
    private void receiveIRCGroupNotice(JSONObject data) {
        String todoInteractionId = data.optString("interactId");
        if (requesEntity == null) {
            createRequestEntity();
        }
        requesEntity.setInteractionId(todoInteractionId);
        questionOpen.set(true);
        getRTCToken();
    }

    /**
     * 关闭 pager
     */
    void receiveClosePager() {
        // Teacher close or back press. If the result is already on screen, the page closes at
        // once. Otherwise the answers are submitted, and the submit callbacks decide when to
        // close.
        questionOpen.set(false);
        hasRequestHttp.set(false);
        if (rolePlayerEntity != null && rolePlayerEntity.isShowedResultPager()) {
            closeCurPage();
            return;
        }
        requestNewArtsResult();
        groupdId = null;
    }

    /**
     * 模式切换关闭 pager
     */
    void closePagerByModeChange() {
        // Clearing filterTestId lets the same question load again after the mode changes. The
        // normal close path keeps it.
        filterTestId = "";
        questionOpen.set(false);
        hasRequestHttp.set(false);
        perfromClosePager();
        if (disposables != null) {
            disposables.dispose();
        }
        if (hasRequestHttp != null) {
            hasRequestHttp.set(false);
        }
        groupdId = null;
    }

    /**
     * 打开RolePlayerPager
     *
     * @param questionJsonObj
     */
    public synchronized void acceptOpenPager(JSONObject questionJsonObj, String from) {
        Loger.i("RolePlayerPagerThree", "进入acceptOpenPager");
        logToFile.d("进入acceptOpenPager");
        if (!hasRequestHttp.get() && requesEntity != null) {
            RoleplayAssessLog.start(mContext, questionJsonObj.optString("interactId"), from);
            startTime = System.currentTimeMillis();
            Loger.i("RolePlayerPagerThree", "准备请求拉题接口0");
            try {
                // Removes any queued payload so createTaskRepositoryAndRegiesterIfNull does not
                // replay it after this fetch has started.
                this.questionJsonObj = null;
                // Playback payloads wrap the question in "properties" and use the key
                // interactionId. Live payloads are flat and use interactId.
                if (liveType == LIVE_TYPE_BACK) {
                    questionJsonObj = questionJsonObj.optJSONObject("properties");
                    interactionId = questionJsonObj.optString("interactionId");
                    requesEntity.setInteractionId(interactionId);
                } else {
                    interactionId = questionJsonObj.optString("interactId");
                    requesEntity.setInteractionId(interactionId);
                }
                // A repeated notice or topic for the same question returns here. hasRequestHttp
                // stays false in that case, and the timeout chain below is skipped.
                if ((requesEntity.getInteractionId() != null) && requesEntity.getInteractionId().equals(filterTestId)) {
                    logger.w("已经加载过这个题目了，不需要再次加载，直接返回");
                    return;
                }
                filterTestId = requesEntity.getInteractionId();
                Loger.i("RolePlayerPagerThree", "准备请求拉题接口1");
                // Set before the request so a notice that arrives meanwhile takes the else branch.
                hasRequestHttp.set(true);
                // One disposable container per question. closeCurPage and onDestroy dispose it,
                // which cancels the pending timeout.
                disposables = new CompositeDisposable();
                String courseWareId = questionJsonObj.optString("coursewareId");
                requesEntity.setCourseWareId(courseWareId);
                String packageId = questionJsonObj.optString("packageId");
                requesEntity.setPackageId(packageId);
                Loger.i("RolePlayerPagerThree", "准备请求拉题接口2");
                String pageIds = questionJsonObj.optString("pageIds");
                requesEntity.setPageIds(pageIds);
                requesEntity.setPointIds("");
                requesEntity.setIsPlayback(liveType + "");
                requesEntity.setLoadType("1");
                requesEntity.setRole(questionJsonObj.optString("role"));
                requesEntity.setTime(questionJsonObj.optInt("time"));
                Loger.i("RolePlayerPagerThree", "准备请求拉题接口3");
                // May finish synchronously from the cache by posting the parse to the main thread.
                // Otherwise it goes over HTTP.
                requestTestInfos();
            } catch (Exception e) {
                Loger.e("RolePlayerPagerThree",Log.getStackTraceString(e));
            }
            Loger.i("RolePlayerPagerThree", "准备请求拉题接口4");
            // Timeout chain. It shows the page at once in its waiting state, waits
            // MATCH_WAIT_SECOND seconds on the main thread, then closes the page if
            // rolePlayerEntity is still null. For example, a question that arrives after 5 seconds
            // finds the page already closed.
            Observable.just(true)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean o) throws Exception {
                            // Local value that shadows the field. createRolePlayPagerIfNull copies
                            // it into the field.
                            boolean isGoToRobot = (groupsEntity == null);
                            if (mRolePlayerPager == null) {
                                Loger.i("RolePlayerPagerThree", "rxjava初始化roleplaypager");
                                mRolePlayerPager = createRolePlayPagerIfNull(isGoToRobot, 0);
                                if (mRolePlayerPager != null) {
                                    Loger.i("RolePlayerPagerThree", "rxjava initDataPager");
                                    mRolePlayerPager.initData();
                                    Loger.i("RolePlayerPagerThree", "rxjava addView");
                                    addRolePlayPager();
                                }
                            }
                        }
                    })
                    .delay(MATCH_WAIT_SECOND, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .map(new Function<Boolean, Boolean>() {
                        @Override
                        public Boolean apply(Boolean o) throws Exception {
                            // True means still not loaded; the filter then lets only that case
                            // reach onNext.
                            return !getRequestQuestionInfoSuccess();
                        }
                    })
                    .filter(new Predicate<Boolean>() {
                        @Override
                        public boolean test(Boolean aBoolean) throws Exception {
                            return aBoolean;
                        }
                    })
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            Loger.i("RolePlayerPagerThree", "rxjava onNext拉题结果未返回，请退出重试");
                            closeCurPage();
                        }

                        @Override
                        public void onError(Throwable e) {
                            XesToastUtils.showToast(
                                    mContext.getString(com.evrirex.parentsmeeting.modules.livebusiness.R.string.fetch_roleplay_test_failure));
                            Loger.i("RolePlayerPagerThree", "rxjava onError拉题结果未返回，请退出重试" + Log.getStackTraceString(e));
                            closeCurPage();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Queued only when no fetch is running, so that the replay after createRequestEntity
            // can open it. While a fetch is running, the payload is dropped.
            if (!hasRequestHttp.get()) {
                this.questionJsonObj = questionJsonObj;
            }
            Loger.i("RolePlayerPagerThree", "requesEntity = " + (requesEntity == null) + " hasRequestHttp:" + (hasRequestHttp.get()));
            logToFile.d("requesEntity = " + (requesEntity == null) + " hasRequestHttp:" + (hasRequestHttp.get()));
        }
    }

    /**
     * A non-null entity means the question has loaded; the timeout chain reads this.
     */
    boolean getRequestQuestionInfoSuccess() {
        return rolePlayerEntity != null;
    }


    /**
     * Resets the per-question data only. The page, interactionId, filterTestId and
     * questionResultEvent are kept.
     */
    protected void clearRoleGroupsInfo() {
        groupsEntity = null;
        rolePlayerEntity = null;
        requesEntity = null;
        questionJsonObj = null;
        hasRequestHttp.set(false);
        isCloseTest = false;
    }
    void stopSpeech(){
        if (mRolePlayerPager != null) {
            mRolePlayerPager.stopSpeech();
        }
    }
    @Override
    public int[] getNoticeFilter() {
        // Notice types this class subscribes to; onNotice switches on the same values.
        return new int[]{117, 111, 10135, 10145, 10151};
    }

    @Override
    public void onTopic(LiveTopic topic, JSONObject data, boolean isPlayback) {
        Loger.i("RolePlayerPagerThree", "data = "+data);
        if (data.optJSONObject(isInTraningMode() ? TOPIC_KEY_WORD_F : TOPIC_KEY_WORD_T) != null) {
            data = data.optJSONObject(isInTraningMode() ? TOPIC_KEY_WORD_F : TOPIC_KEY_WORD_T);
            int status = data.optInt("status");
            if (status == TEST_OPEN) {
                createRoleplayRoom();
                Loger.i("RolePlayerPagerThree", "准备进入acceptOpenPager onTopic");
                createTaskRepositoryAndRegiesterIfNullAndNotAddPager();
                createRequestEntity();
                acceptOpenPager(data, "topic");
                if (rtcRoom != null) {
                    rtcRoom.openQuestion();
                }
            }
        }
    }

    /**
     * Runs after a submit. It gives every line status 6 and refreshes each row without animation.
     * It does nothing once the page or entity is gone.
     */
    @Override
    public synchronized void cancelDZ() {
        if (rolePlayerEntity != null && mRolePlayerPager != null) {
            List<RolePlayerEntity.RolePlayerMessage> roleInfos =  rolePlayerEntity.getLstRolePlayerMessage();
            for (int i = 0; i < roleInfos.size(); i++) {
                rolePlayerEntity.getLstRolePlayerMessage().get(i).getRolePlayer();
                rolePlayerEntity.getLstRolePlayerMessage().get(i).setMsgStatus(6);
                mRolePlayerPager.updateRolePlayList(roleInfos.get(i),false);
            }
        } else {
            Loger.i(" roleplay界面已经销毁，数据为空，不再向下执行 ");
            return;
        }
    }

    /**
     * Posted so it runs after the base class has handled the switch. Dropping rtcRoom lets the
     * next question build the room type that fits the new mode.
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean downTimeChange) {
        super.onModeChange(oldMode, mode, downTimeChange);
        post(new Runnable() {
            @Override
            public void run() {
                rtcRoom = null;
                if (mRolePlayerPager != null) {
                    closePagerByModeChange();
                }
            }
        });
    }

    /**
     * Removes the view and drops the page only. The question data and the disposables are left as
     * they are.
     */
    @Override
    public void release() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveViewAction != null) {
                    if (mRolePlayerPager != null) {
                        liveViewAction.removeView(mRolePlayerPager.getRootView());
                        if (viewListener != null) {
                            viewListener.close();
                        }
                        mRolePlayerPager = null;
                        logger.d("移除了原生页面");
                    }
                }
            }
        });
    }

    /**
     * Broadcasts this student's scores for one line, over IRC when the room sends IRC instead of
     * TCP and through the repository's TCP channel otherwise. The role list comes from the field
     * entity, and the parameter entity is passed along as well.
     */
    @Override
    public void selfReadEnd(final int speechScore, final int fluency, final int accuracy, final int stars, final int index,
                            final RolePlayerEntity rolePlayerEntity, final int number) {
        if (taskRepository != null && mGetInfo != null) {
            if(mGetInfo.ircReplaceTcp()){
                mLogtf.d("RolePlayDrive selfReadEnd 使用IRC发送");
                rolePlayIRCAction.sendReadOverIRCMessage(this.rolePlayerEntity.getLstRoleInfo(),mGetInfo.getStuId(),
                        mGetInfo.getId(),speechScore, fluency, accuracy, stars, index, rolePlayerEntity, number);
            }else{
                mLogtf.d("RolePlayDrive selfReadEnd 使用TCP发送");
                taskRepository.sendSelfReadEnd(this.rolePlayerEntity.getLstRoleInfo(), mGetInfo.getStuId(), mGetInfo.getId(),speechScore,
                        fluency, accuracy, stars, index, rolePlayerEntity, number);
            }
        }

    }


    /**
     * Submits the answers at most once. isResult marks a submit in flight, and isShowedResultPager
     * marks a result already shown; either one sends control to the else branch.
     */
    @Override
    public void requestNewArtsResult() {
        Loger.i("RolePlayerPagerThree", "isCloseTest = " + isCloseTest);
        if (rolePlayerEntity != null && !rolePlayerEntity.isResult() && !rolePlayerEntity.isShowedResultPager()) {
            RolePlayLog.sno6(getLiveAndBackDebug(), rolePlayerEntity,mContext);
            requesEntity.setAnswerTimeDuration((System.currentTimeMillis() - startTime)/1000);
            // Marks the submit as in flight. getDataFail clears it so a later close or back can
            // try again; pmDataError clears it too, but also marks the result shown, so no retry
            // happens.
            rolePlayerEntity.setResult(true);
            taskRepository.getResultDataAsyn(speechSubmit, rolePlayerEntity, requesEntity,
                    new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {

                        @Override
                        public void getDataSuccess(RolePlayerEntity result) {
                            Loger.i("RolePlayerPagerThree", "提交成功 isCloseTest = " + isCloseTest);
                            if (requesEntity != null) {
                                // Records the submit in the local answer cache so the question is
                                // not treated as still pending.
                                AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(
                                        requesEntity.getInteractionId());
                                if (answerStateEntity != null) {
                                    answerStateEntity.setIsSubmit(1);
                                    QuestionManager.getInstance().saveAnswerState(answerStateEntity);
                                }
                            }

                            // The result entity becomes the new rolePlayerEntity below. Its flags
                            // block any further submit, and the 111 reminder stops.
                            result.setResult(false);
                            result.setShowedResultPager(true);
                            questionResultEvent = new QuestionResultEvent();
                            questionResultEvent.setInteractionId(interactionId);
                            questionResultEvent.setNoticeType(117);
                            if (result != null) {
                                if (requesEntity != null) {
                                    RoleplayAssessLog.receive(mContext, requesEntity.getInteractionId());
                                }
                                rolePlayerEntity = result;
                                goldNum = result.getGoldCount();
                                Loger.i("RolePlayerPagerThree", "金币数量为:" + goldNum);
                                logToFile.d("roleplay金币数量为:" + goldNum);
                                result.setIsLive(liveType);
                                String subjectName = mGetInfo.getProperties(65,"subjectName");
                                boolean isEnglish = false;
                                if (!TextUtils.isEmpty(subjectName)){
                                    if (subjectName.equals("english")){
                                        isEnglish = true;
                                    }
                                }
                                // Stops the page's recording and animation, restores scrolling,
                                // leaves the RTC channel and marks every row as finished.
                                if(mRolePlayerPager!=null) {
                                    Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                                    mRolePlayerPager.setWaveViewGone();
                                    mRolePlayerPager.recoverScroll();
                                    mRolePlayerPager.leaveChannel();
                                    cancelDZ();
                                }
                                // The server's result JSON drives both result views. If it is
                                // null, a toast is shown and the question result event is not
                                // posted.
                                final JSONObject jsonObject = (JSONObject) result.getResponseEntity().getJsonObject();
                                if (jsonObject == null) {
                                    showToast("服务端返回结束页数据是空");
                                    return;
                                }
                                // Module 145 selects the event-based result view. Without it, a
                                // gold and energy toast view is built here.
                                if (!isNewResultView()) {
                                    final GoldEnergyToastView goldEnergyToastView =
                                            new GoldEnergyToastView(mContext, liveViewAction, mGetInfo , !getIsLive(),64);
                                    final boolean finalIsEnglish = isEnglish;
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            goldEnergyToastView.createGoldToastView(jsonObject, false, finalIsEnglish,false);
                                            activity.getWindow().getDecorView().requestLayout();
                                            activity.getWindow().getDecorView().invalidate();
                                        }
                                    });
                                    // After a teacher close, the toast and page are removed after
                                    // 2 seconds. Otherwise the toast view removes itself on its
                                    // own schedule and the page stays.
                                    if (isCloseTest) {
                                        Loger.i("RolePlayerPagerThree", "老师强制收题");//老师收题,2s后销毁所有界面
                                        mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                goldEnergyToastView.removeGoldEnergyToastViewNow();
                                                closeCurPage();
                                            }
                                        }, 2000);
                                    } else {
                                        goldEnergyToastView.removeCurrentResultShowDelayForSafe();
                                    }
                                } else {
                                    // New result view: the data goes out as an event, with gold
                                    // and energy animations on and the force flag taken from
                                    // requesEntity.
                                    ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
                                    resultDataNotifyEvent.setResultData(jsonObject);
                                    resultDataNotifyEvent.setDelayShowResult(false);
                                    resultDataNotifyEvent.setInteractId(interactionId);
                                    resultDataNotifyEvent.setFlyEnergy(true);
                                    resultDataNotifyEvent.setFlyGold(true);
                                    if(requesEntity.getIsForce()!=null){
                                        resultDataNotifyEvent.setForce("1".equals(requesEntity.getIsForce()));
                                    }
                                    resultDataNotifyEvent.setPluginId(64);

                                    //发送结果数据事件
                                    EventBus.getDefault().post(resultDataNotifyEvent);
                                    if (isCloseTest) {
                                        mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                closeCurPage();
                                            }
                                        }, 2000);
                                    }
                                }
                                // Only live rooms announce that a result view is now showing.
                                if(liveType == LIVE_TYPE_LIVE){
                                    questionResultEvent.setShowResultView(true);
                                    EventBus.getDefault().post(questionResultEvent);
                                }
                            }

                        }

                        // Submit failed: the page is stopped but stays open, and the in-flight
                        // flag is cleared so a retry is possible.
                        @Override
                        public void getDataFail() {
                            if (rolePlayerEntity != null) {
                                rolePlayerEntity.setResult(false);
                            }
                            if(mRolePlayerPager!=null) {
                                Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                                mRolePlayerPager.setWaveViewGone();
                                mRolePlayerPager.recoverScroll();
                                mRolePlayerPager.leaveChannel();
                                cancelDZ();
                            }
                            Loger.i("RolePlayerPagerThree", "提交失败");
                        }

                        // Server-side error: the result is marked shown so no resubmit happens,
                        // and the page closes only if the teacher closed the question.
                        @Override
                        public void pmDataError() {
                            Loger.i("RolePlayerPagerThree", "老师强制收题 pmDataError: " + isCloseTest);
                            if (rolePlayerEntity != null) {
                                rolePlayerEntity.setResult(false);
                                rolePlayerEntity.setShowedResultPager(true);
                            }
                            if(mRolePlayerPager!=null) {
                                Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                                mRolePlayerPager.setWaveViewGone();
                                mRolePlayerPager.recoverScroll();
                                mRolePlayerPager.leaveChannel();
                                cancelDZ();
                            }
                            if (isCloseTest) {//老师收题
                                Loger.i("RolePlayerPagerThree", "老师强制收题");
                                closeCurPage();
                            }
                            Loger.i("RolePlayerPagerThree", "提交失败");
                        }

                        @Override
                        public void getTestDataSuccess(Object data) {

                        }


                    });
        } else {
            Loger.e("RolePlayerPagerThree", "已经作答过或者正在提交 isCloseTest = " + isCloseTest);
            if (isCloseTest) {//老师收题
                closeCurPage();
            }
            return;
        }
    }

    /**
     * 是否使用新结果页
     */
    private boolean isNewResultView(){
        // Without room info, the old toast result view is used.
        if (mGetInfo != null){
            return mGetInfo.isMoudleAllowed(145);
        }else {
            return false;
        }
    }

    /**
     * Asks the registered achievement action, if there is one, to refresh with update type 2.
     */
    protected void upDateAchiveInfo(RolePlayerEntity result) {
        IAchievementAction iAchievementAction = ProxUtil.getProxUtil().get(mContext, IAchievementAction.class);
        if(iAchievementAction != null){
            UpdateRequest updateRequest = new UpdateRequest();
            updateRequest.setUpdateType(2);
            iAchievementAction.update(updateRequest);
        }
    }


    /**
     * Safe to call from any thread. Off the main thread it posts one reused CloseRun, so
     * perfromClosePager can remove duplicate posts with removeCallbacks.
     */
    @Override
    public void closeCurPage() {
        Loger.i("RolePlayerPagerThree", "closeCurPage:bottomContent=null?" + (liveViewAction == null) + ",pager=null?" + (mRolePlayerPager == null));
        if (Looper.getMainLooper() == Looper.myLooper()) {
            perfromClosePager();
        } else {
            if (closeRun == null) {
                closeRun = new CloseRun();
            }
            mainHandler.post(closeRun);
        }
        // Cancels the load timeout and allows the next question to be fetched, whichever thread
        // the close runs on.
        if (disposables != null) {
            disposables.dispose();
        }
        if (hasRequestHttp != null) {
            hasRequestHttp.set(false);
        }
        if (questionResultEvent != null) {
            RoleplayAssessLog.closeShow(mContext, questionResultEvent.getInteractionId());
        }
    }

    private class CloseRun implements Runnable {
        @Override
        public void run() {
            perfromClosePager();
        }
    }

    private CloseRun closeRun;

    /**
     * The order is kept: leave the RTC channel and stop speech before removing the view, then
     * destroy the page and release shared audio. clearRoleGroupsInfo runs even when no page
     * exists, so a close always resets the question data.
     */
    private void perfromClosePager() {
        if (mRolePlayerPager != null) {
            mRolePlayerPager.leaveChannel();
        }
        stopSpeech();
        if (liveViewAction != null) {
            if (mRolePlayerPager != null) {
                Loger.i("RolePlayerPagerThree", "onStopQuestion 关闭当前页面 rolePlayerEntity=" + (rolePlayerEntity == null));
                liveViewAction.removeView(mRolePlayerPager.getRootView());
                if (viewListener != null) {
                    viewListener.close();
                }
                mRolePlayerPager.onDestroy();
                releaseAudio();
                isTeamPk();
                goldNum = 0;
                mRolePlayerPager = null;
            }
        }
        clearRoleGroupsInfo();
        // Drops a CloseRun that is still queued, so one close request does not tear down a page
        // created after it.
        mainHandler.removeCallbacks(closeRun);
    }


    /**
     * Flies the gold animation only for a positive count; zero or negative does nothing.
     */
    private void updateAchievement(int goldCount) {
        if (goldCount > 0) {
            AchievementEntity achievementEntity = new AchievementEntity();
            achievementEntity.setGold(goldCount);
            if (animationBusiness != null) {
                animationBusiness.goldFlyAndUpdate(mContext, achievementEntity, liveViewAction, null);
            }
        }
    }

    /**
     * Releases the audio request registered for the activity, if there is one, after the page is
     * destroyed.
     */
    void releaseAudio() {
        AudioRequest audioRequest = ProxUtil.getProxUtil().get(mContext, AudioRequest.class);
        if (audioRequest != null) {
            audioRequest.release();
        }
    }

    /**
     * Records the robot flag even when the page already exists. The existing page keeps the mode
     * it was built with.
     */
    RolePlayerPagerThree createRolePlayPagerIfNull(boolean isGoToRobot, int backDebug) {
        this.isGoToRobot = isGoToRobot;
        Loger.i("RolePlayerPagerThree", "createRolePlayPagerIfNull " + (mRolePlayerPager == null) + ":" + isGoToRobot + ":" + backDebug);
        if (mRolePlayerPager == null) {
            mRolePlayerPager = RolePlayerPagerThree.getInstance(mContext, this, mGetInfo, isGoToRobot, this, backDebug, rtcRoom);
            mRolePlayerPager.setLivePagerBack(this);
        }
        return mRolePlayerPager;
    }

    /**
     * 实例化请求分组的类
     * 设置监听
     */
    protected synchronized void createTaskRepositoryAndRegiesterIfNull() {
        createTaskRepositoryAndRegiesterIfNullAndNotAddPager();
        if (questionJsonObj != null) {
            Loger.i("RolePlayerPagerThree", "准备进入acceptOpenPager createTaskRepositoryAndRegiesterIfNull");
            acceptOpenPager(questionJsonObj, "");
        }
    }

    /**
     * The repository and its listeners are created once. The view action and room info are handed
     * to it again on every call.
     */
    synchronized void createTaskRepositoryAndRegiesterIfNullAndNotAddPager() {
        createRolePlayerHttpManagerIfNull();
        createRolePlayerHttpResponseParser();
        createRequestEntity();
        if (taskRepository == null) {
            taskRepository = Inject.provideTasksRepository(mContext,
                    rolePlayerHttpManager,
                    businessRolePlayerResponseParser);
            setAllListener();
        }
        taskRepository.setLiveViewActionAndGetInfo(liveViewAction, mGetInfo);
    }

    /**
     * Registers the TCP counterparts of the IRC handlers in onNotice: group, DZ, MP3 and
     * read-over. Both paths update the same fields and page.
     */
    void setAllListener() {
        if (taskRepository == null) {
            return;
        }
        taskRepository.getGroupDataAsync(new IRolePlayTCPAction.TCPCallBack<RolePlayGroupsEntity>() {
            @Override
            public void getDataSuccess(RolePlayGroupsEntity groupsEntity) {
                Loger.i("RolePlayerPagerThree", "group success" + groupsEntity.toString());
                logToFile.d("roleplay分组消息"+groupsEntity.toString());
                // Same rule as the 10145 notice: no RTC engine in a live 3v3 or 1v6 room outside
                // training means robot mode.
                if (groupsEntity != null) {
                    // RTC 引擎未初始化时跳过分组
                    if (isLive && is3v3or1v6 && !isInTraningMode() && (RTCControler.getInstance(mContext).getRTCEngine() == null)) {
                        RolePlayDrive.this.groupsEntity = null;
                        return;
                    }
                    RolePlayDrive.this.groupsEntity = groupsEntity;
                    if (requesEntity == null) {
                        createRequestEntity();
                    }
                    requesEntity.setGroupId(groupsEntity.getGroupId());
                    groupdId = groupsEntity.getGroupId() + "";
                    getRTCToken();
                }
                if (getTest()) {
                    XesToastUtils.showToast("group success");
                }
            }

        });
        // TCP form of handDZNotice: the first line matching the uid shows that player's nickname.
        // It is skipped in robot mode or before the question loads.
        taskRepository.setTCPDZListener(new IRolePlayTCPAction.TCPCallBack<String>() {
            @Override
            public void getDataSuccess(String uid) {
                Loger.i("RolePlayerPagerThree", "收到" + uid + "的点赞");
                if (isGoToRobot || rolePlayerEntity == null) {
                    return;
                }

                for (final RolePlayerEntity.RolePlayerMessage message : rolePlayerEntity.getLstRolePlayerMessage()) {
                    if (message.getRolePlayer().getStuId().equals(uid)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (message.getRolePlayer() != null) {
                                    if (mRolePlayerPager != null) {
                                        mRolePlayerPager.showDZ(message.getRolePlayer().getNickName());
                                    }
                                }
                            }
                        });
                        break;
                    }

                }

            }
        });
        // TCP form of handMp3LinkNotice. The URL is stored only when the index is non-negative and
        // inside the loaded message list.
        taskRepository.setTCPMP3Listener(new IRolePlayTCPAction.TCPCallBack<RolePlayerMP3Entity>() {
            @Override
            public void getDataSuccess(RolePlayerMP3Entity entity) {
                Loger.i("RolePlayerPagerThree", "收到" + entity.getIndex() + "的mp3文件");
                logToFile.d("收到" + entity.getIndex() + "的mp3文件");
                if (entity == null) {
                    return;
                }
                String mp3Url = entity.getMp3Url();

                if (TextUtils.isEmpty(mp3Url)) {//mp3 地址为空，直接return
                    return;
                }
                int position = entity.getIndex();
                if (position < 0) {//index为非法值，直接return
                    return;
                }
                if (rolePlayerEntity != null && position < rolePlayerEntity.getLstRolePlayerMessage().size()) {
                    RolePlayerEntity.RolePlayerMessage srcMessage = rolePlayerEntity.getLstRolePlayerMessage().get(position);
                    srcMessage.setWebVoiceUrl(mp3Url);
                }
            }
        });
        // TCP form of handReadAloudOverNotice. The scores are copied into the loaded line, then
        // the page refreshes that row and advances.
        taskRepository.setTCPReadOverListener(new IRolePlayTCPAction.TCPCallBack<RolePlayerEntity.RolePlayerMessage>() {
            @Override
            public void getDataSuccess(RolePlayerEntity.RolePlayerMessage message) {
                if (isGoToRobot) {
                    return;
                }
                Loger.i("RolePlayerPagerThree", "收到" + message.getPosition() + "读完");
                logToFile.d("收到" + message.getPosition() + "读完");
                final int position = message.getPosition();
                int speechScore = message.getSpeechScore();
                int fluency = message.getFluency();
                int accuracy = message.getAccuracy();
                if (position < 0) {// 非法值，直接返回
                    return;
                }
                if (rolePlayerEntity != null && position < rolePlayerEntity.getLstRolePlayerMessage().size()) {
                    final RolePlayerEntity.RolePlayerMessage srcMessage = rolePlayerEntity.getMessageByIndex(position);// 获取notice对应的对象
                    if (srcMessage == null) {
                        return;
                    }
                    srcMessage.setSpeechScore(speechScore);
                    srcMessage.setFluency(fluency);
                    srcMessage.setAccuracy(accuracy);
                    srcMessage.setOtherStart(message.getOtherStars());
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRolePlayerPager != null) {
                                mRolePlayerPager.updateRolePlayList(srcMessage, true);
                                mRolePlayerPager.nextRextMessage(position);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * A live 3v3 or 1v6 room outside training mode gets RTC3V3And1V6Room; every other case gets
     * BigRTCRoom. An existing room is kept, whatever its type.
     */
    private void createRoleplayRoom() {
        if (isLive && is3v3or1v6 && !isInTraningMode()) {
            if (rtcRoom == null) {
                rtcRoom = new RTC3V3And1V6Room(mContext, mGetInfo);
            }
        } else if (rtcRoom == null) {
            rtcRoom = new BigRTCRoom(mContext, this);
        }
    }

    /**
     * 创建http请求类
     */
    protected void createRolePlayerHttpManagerIfNull() {
        if (rolePlayerHttpManager == null) {
            rolePlayerHttpManager = new LiveBusinessRolePlayerHttpManager(mContext, liveHttpAction);
        }

    }

    protected void createRolePlayerHttpResponseParser() {
        if (businessRolePlayerResponseParser == null) {
            synchronized (this) {
                businessRolePlayerResponseParser = new BusinessRolePlayerResponseParser();
            }
        }
    }

    protected IRolePlayIRCAction rolePlayIRCAction;
    /**
     * 初始化RolePlay 所需实体对象
     */
    protected synchronized void createRequestEntity() {
        if (requesEntity == null && mGetInfo != null) {
            requesEntity = new RolePlayRequesEntity();
            requesEntity.setLiveHttpAction(liveHttpAction);
            requesEntity.setLiveId(mGetInfo.getId());
            requesEntity.setPlanTime(mGetInfo.getsTime());
            requesEntity.setBizId(mGetInfo.getBizId() + "");
            requesEntity.setClassId(mGetInfo.getStudentLiveInfo().getClassId());
            requesEntity.setTeamId(mGetInfo.getStudentLiveInfo().getTeamId());
            requesEntity.setStuId(mGetInfo.getStuId());
            requesEntity.setStuCouId(mGetInfo.getStuCouId());
            requesEntity.setIsForce("0");
        }
    }

    /**
     * RTC 预分组
     */
    synchronized void getRTCToken() {
        if (taskRepository == null) {
            return;
        }
        boolean empty = TextUtils.isEmpty(interactionId);
        boolean groupsNull = !empty && (requesEntity.getGroupId() == 0);
        if (empty || groupsNull) {
            logger.i("requesEntity.getInteractionId()=" + empty + " groupsNull=" + groupsNull);
            return;
        }
        createRoleplayRoom();
        logger.i("requesEntity.getInteractionId()=" + interactionId + " groups=" + groupdId);
        rtcRoom.preGrouping(rolePlayerHttpManager, requesEntity, new RTCRoomBridge.CallBack() {
            @Override
            public void getDataSuccess(Object result) {
                Loger.i("RolePlayerPagerThree", "requestRTCToken " + token);
                token = token;
            }

            @Override
            public void pmDataError() {
                groupsEntity = null;
                Loger.i("RolePlayerPagerThree", "requestRTCToken:pmDataError");
            }
        });
    }

    /**
     * 请求拉题接口
     */
    protected void requestTestInfos() {
        final long requestTime = System.currentTimeMillis();
        {
            final String json = QuestionManager.getInstance().getQuestion(requesEntity.getLiveId(), requesEntity
                            .getCourseWareId(),
                    requesEntity.getPackageId(), requesEntity.getPageIds(), requesEntity.getInteractionId());
            if (!TextUtils.isEmpty(json)) {
                try {
                    final JSONObject jsonObject = new JSONObject(json);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Loger.i("RolePlayerPagerThree", "预先题目信息" + jsonObject.toString());
                            logToFile.d("预先题目信息" + jsonObject.toString());
                            RoleplayAssessLog.roleplayReceive(mContext, liveType, interactionId,
                                    (System.currentTimeMillis() - requestTime) + "", true);
                            getQuestionInfoSuccessHandle(jsonObject);
                        }
                    });
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (taskRepository != null) {
            Loger.i("RolePlayerPagerThree", "请求拉题接口");
            // The repository delivers the question through getTestDataSuccess as a ResponseEntity.
            // getDataSuccess is not used for this request.
            taskRepository.getTaskDataAsyn(getCourseWare, requesEntity, new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
                @Override
                public void getDataSuccess(RolePlayerEntity time) {
                }

                @Override
                public void getTestDataSuccess(Object data) {
                    RoleplayAssessLog.roleplayReceive(mContext, liveType, interactionId,
                            (System.currentTimeMillis() - requestTime) + "", false);
                    JSONObject jsonObject = (JSONObject) ((ResponseEntity) data).getJsonObject();
                    Loger.i("RolePlayerPagerThree", "预先题目信息" + jsonObject.toString());
                    getQuestionInfoSuccessHandle(jsonObject);
                }

                @Override
                public void getDataFail() {
                    // Either failure shows the fetch-failed toast and closes the page, which also
                    // allows the next question to be fetched.
                    XesToast.makeText(mContext, mContext.getString(com.evrirex.parentsmeeting.modules.livebusiness.R.string.fetch_roleplay_test_failure), 0).show();
                    Loger.i("RolePlayerPagerThree", "拉题失败，请退出重试");
                    closeCurPage();
                }

                @Override
                public void pmDataError() {
                    XesToast.makeText(mContext, mContext.getString(com.evrirex.parentsmeeting.modules.livebusiness.R.string.fetch_roleplay_test_failure), 0).show();
                    Loger.i("RolePlayerPagerThree", "getTaskDataAsyn拉题出现错误，请退出重试");
                    closeCurPage();
                }
            });
        } else {
            Loger.i("RolePlayerPagerThree", "taskRepository != null :" + (taskRepository != null));
        }
    }

    /**
     * 请求拉题成功
     */
    public void getQuestionInfoSuccessHandle(JSONObject jsonObject) {
        if (!isPrepareSuccess) {
            if (getTest()){
                XesToastUtils.showToast("识别库未初始化完成");
                logToFile.d("识别库未初始化完成");
            }
        }
        if (!isCloseTest && requesEntity != null) {
            createRolePlayerHttpResponseParser();
            rolePlayerEntity = businessRolePlayerResponseParser.parserNewRolePlayGroupAndTestInfos(jsonObject,
                    requesEntity, groupsEntity, mGetInfo.getStuId());
            if (rolePlayerEntity == null) {//拉题失败
                XesToast.makeText(mContext, mContext.getString(com.evrirex.parentsmeeting.modules.livebusiness.R.string.fetch_roleplay_test_failure), 0).show();
                if (getTest()) {
                    Loger.i("RolePlayerPagerThree", "拉题接口失败(rolePlayerEntity == null");
                    logToFile.d("拉题接口失败(rolePlayerEntity == null");
                }
                closeCurPage();
                return;
            }
            rolePlayerEntity.setIsLive(liveType);
            // The robot or group choice is made here, from whether a group arrived before the
            // question did.
            boolean isGoToRobot = (groupsEntity == null);
            if (getTest()) {
                XesToast.makeText(mContext, "拉题成功" + isGoToRobot, Toast.LENGTH_SHORT).show();
                Loger.i("RolePlayerPagerThree", "拉题成功mRolePlayerPager == null" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
                logToFile.d("拉题成功mRolePlayerPager == null" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            }

            if (questionResultEvent != null) {
                RoleplayAssessLog.loading(mContext, interactionId);
            }
            onPullQuestionSuccess(isGoToRobot);
        } else {
            logger.w("题目已经关闭，此时拉题接口返回了,requestEntity==null" + (requesEntity == null));
            logToFile.d("题目已经关闭，此时拉题接口返回了,requestEntity==null" + (requesEntity == null));
        }
    }

    /**
     * 拉题成功 请求 RTC token
     *
     * @param isGoToRobot
     */
    protected void onPullQuestionSuccess(final boolean isGoToRobot) {
        if (isGoToRobot) {
            startRoleplay("", isGoToRobot);
        } else {
            if (taskRepository == null) {
                return;
            }
            if (TextUtils.isEmpty(interactionId) || (requesEntity.getGroupId() == 0)) {
                logger.i("requesEntity.getInteractionId()=" + interactionId + " groupsNull=" + requesEntity.getGroupId());
                return;
            }
            logToFile.d("requesEntity.getInteractionId()=" + interactionId + " groups=" + groupdId);
            logger.i("requesEntity.getInteractionId()=" + interactionId + " groups=" + groupdId);
            taskRepository.requestRTCToken(requesEntity, new ITaskDataSource.CallBackLoad<String>() {
                @Override
                public void getDataSuccess(String token) {
                    Loger.i("RolePlayerPagerThree", "requestRTCToken " + token);
                    logToFile.d("requestRTCToken " + token);
                    startRoleplay(token, isGoToRobot);
                }

                @Override
                public void getTestDataSuccess(Object o) {
                    Loger.i("RolePlayerPagerThree", "requestRTCToken:getTestDataSuccess");
                    logToFile.d("requestRTCToken:getTestDataSuccess");
                }

                @Override
                public void getDataFail() {
                    Loger.i("RolePlayerPagerThree", "requestRTCToken:getDataFail");
                    logToFile.d("requestRTCToken:getDataFail");
                    startRoleplay("", isGoToRobot);
                }

                @Override
                public void pmDataError() {
                    Loger.i("RolePlayerPagerThree", "requestRTCToken:pmDataError");
                    logToFile.d("requestRTCToken:pmDataError");
                    startRoleplay("", isGoToRobot);
                }
            });
        }
    }

    /**
     * 开始作答
     *
     * @param token
     * @param isGoToRobot
     */
    private void startRoleplay(String token, boolean isGoToRobot) {
        this.token = token;
        this.isGoToRobot = isGoToRobot;
        if (mRolePlayerPager == null) {
            if (getTest()) {
                XesToast.makeText(mContext, "拉题成功0" + isGoToRobot, Toast.LENGTH_SHORT).show();
            }
            Loger.i("RolePlayerPagerThree", "拉题成功0 mRolePlayerPager == null1:token" + token + "" + isGoToRobot + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            logToFile.d("拉题成功0 mRolePlayerPager == null1:token" + token + "" + isGoToRobot + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            mRolePlayerPager = createRolePlayPagerIfNull(isGoToRobot, 0);
            mRolePlayerPager.initData();
            mRolePlayerPager.setEntity(rolePlayerEntity);
            mRolePlayerPager.isInTraningMode(isInTraningMode());
            mRolePlayerPager.setInteractId(interactionId);
            mRolePlayerPager.setToken(token);

            mRolePlayerPager.matchSuccess();
            Loger.i("RolePlayerPagerThree", "拉题成功00 mRolePlayerPager == null1:" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            logToFile.d("拉题成功00 mRolePlayerPager == null1:" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            addRolePlayPager();
        } else {
            if (getTest()) {
                XesToast.makeText(mContext, "拉题成功1" + isGoToRobot, Toast.LENGTH_SHORT).show();
            }
            Loger.i("RolePlayerPagerThree", "拉题成功11 mRolePlayerPager == null1:token" + token + "" + isGoToRobot + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            mRolePlayerPager.setEntity(rolePlayerEntity);
            mRolePlayerPager.setInteractId(interactionId);
            mRolePlayerPager.isInTraningMode(isInTraningMode());
            mRolePlayerPager.setToken(token);
            mRolePlayerPager.matchSuccess();
        }
        if (questionResultEvent != null) {
            RoleplayAssessLog.loaded(mContext, interactionId);
        }
    }

    /**
     * Resets the gold count, then closes through closeCurPage.
     */
    private void errorClosePager() {
        goldNum = 0;
        closeCurPage();
    }

    /**
     * 添加 roleplay 页面
     */
    private void addRolePlayPager() {
        if (liveViewAction != null && mRolePlayerPager != null && mRolePlayerPager.getRootView().getParent() == null) {
            Loger.i("RolePlayerPagerThree", "准备添加rolePlayPager");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            liveViewAction.addView(LiveVideoLevel.LEVEL_QUES_ROLE_PLAY, mRolePlayerPager.getRootView(), params);
            activity.getWindow().getDecorView().requestLayout();
            activity.getWindow().getDecorView().invalidate();
            Loger.i("RolePlayerPagerThree", "添加rolePlayPager成功");
            logToFile.d("添加rolePlayPager成功");
        } else {
            logger.e("添加rolePlayPager失败," + (mRolePlayerPager != null));
            logToFile.d("添加rolePlayPager失败," + (mRolePlayerPager != null));
            if(mRolePlayerPager != null) {
                Loger.e("RolePlayerPagerThree", "roleplay是否有parent" + mRolePlayerPager.getRootView().getParent());
                logToFile.d("roleplay是否有parent" + mRolePlayerPager.getRootView().getParent());
            }
        }
    }

    /**
     * pager返回，按根View判断是否是当前页面
     */
    @Override
    public void onBack(LiveBasePager pager) {
        Loger.i("RolePlayerPagerThree", "调用了onBack函数");

        if (mRolePlayerPager != null && pager.getRootView() == mRolePlayerPager.getRootView()) {
            receiveClosePager();
        }

    }

    @Override
    public RolePlayerPagerThree getRolePlayPager() {
        return mRolePlayerPager;
    }

    @Override
    public LiveViewAction getBottomView() {
        return liveViewAction;
    }

    @Override
    public void reTry() {
        requestTestInfos();
    }

    /**
     * 上传录音
     */
    @Override
    public void uploadFileToAliCloud(String filePath, final RolePlayerEntity.RolePlayerMessage message, final RolePlayerEntity rolePlayerEntity,
                                     final int index) {
        if (taskRepository != null) {
            taskRepository.uploadFileToAliCloud(mContext, mGetInfo.getId(),mGetInfo.getStuId(), filePath, message,
                    rolePlayerEntity, index,rolePlayIRCAction);
        }
    }

    /**
     * 点赞
     */
    @Override
    public void toOtherDZ(int position, String toStuId) {
        if (taskRepository != null) {
            if(mGetInfo.ircReplaceTcp()){
                logger.d("RolePlayDrive toOtherDZ 使用IRC发送");
                rolePlayIRCAction.sendClickPraiseIRCMessage(position,toStuId,mGetInfo.getId(),mGetInfo.getStuId(),groupsEntity);
            }else{
                logger.d("RolePlayDrive toOtherDZ 使用TCP发送");
                taskRepository.toOtherDZ(position, toStuId, mGetInfo.getId(), mGetInfo.getStuId());
            }

        }
    }

    @Override
    public RolePlayerEntity getRoleEntry() {
        return rolePlayerEntity;
    }

    /**
     * unList is filled only after the check returns. Each granted permission then removes one
     * entry, and initRoleplay runs when the list empties. If nothing was missing, initRoleplay
     * runs right here; one denial closes the page.
     */
    public void checkPermission() {
        final List<Object> unList = new ArrayList<>();
        final List<?> unpermissionItems = XesPermission.checkPermissionUnPerList(mContext, new LiveActivityPermissionCallback() {


            @Override
            public void onFinish() {
                Loger.i("onFinish");
            }

            @Override
            public void onDeny(String permission, int position) {
                XesToastUtils.showToast("没开启录音权限无法参与RolePlayer");
                Loger.i("没开启录音权限无法参与RolePlayer");
                closeCurPage();
            }


            @Override
            public void onGuarantee(String permission, int position) {
                logger.i("开启了" + permission + "权限");
                unList.remove(0);
                if (unList.isEmpty()) {
                    Loger.i("开启了录音拍照权限，且离线加载成功开始去请求分组");
                    initRoleplay();
                }

            }
        }, 202, 201, 205);

        Loger.i("unpermissionItems "+unpermissionItems.size()+"  SpeechEvaluatorUtils.isOfflineSuccess() = ");
        unList.addAll(unpermissionItems);


        if (unList.isEmpty()) {
            Loger.i("开启了录音拍照权限，且离线加载成功开始去请求分组");
            initRoleplay();
        }
    }

    /**
     * 初始化RolePlay
     */
    private void initRoleplay() {
        createTaskRepositoryAndRegiesterIfNull();
        reportGroupData();
    }

    /**
     * 上传分组数据
     */
    private void reportGroupData() {
        if (liveType == LIVE_TYPE_LIVE) {
            taskRepository.reportGroupDataAsyn(RoleplayConstant.REPORT_BIZID_URL, liveHttpAction,
                    mGetInfo.getId(), mGetInfo.getStuId(), mGetInfo.bizId + "", LiveAppUserInfo.getInstance().getSex()
                            + "", mGetInfo.getEn_name(), LiveAppUserInfo.getInstance().getHeadImg(), new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
                        @Override
                        public void getDataSuccess(RolePlayerEntity time) {
                        }

                        @Override
                        public void getTestDataSuccess(Object data) {

                        }

                        @Override
                        public void getDataFail() {

                        }

                        @Override
                        public void pmDataError() {
                        }

                    });
        }
    }


    /**
     * 是否允许战队PK
     */
    public boolean isTeamPk() {
        // True only for big-live primary-school rooms whose team PK flag is the string "1".
        return (mGetInfo != null && mGetInfo.isBigLivePrimarySchool() && "1".equals(mGetInfo.getIsAllowTeamPk()));
    }

    /**
     * Announces that question 117 with this id has been published.
     */
    public void questionPubEvent(String interactionId) {
        QuestionPubEvent questionPubEvent = new QuestionPubEvent();
        questionPubEvent.setInteractionId(interactionId);
        questionPubEvent.setNoticeType(117);
        EventBus.getDefault().post(questionPubEvent);
    }

    @Override
    public void sendAudioToServer() {
        if (taskRepository != null && mGetInfo!=null) {
            taskRepository.sendAudioList(mGetInfo,liveType == LIVE_TYPE_LIVE,liveHttpAction,interactionId);
        }
    }

    @Override
    public void goToRobot() {
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
        if (taskRepository != null) {
            taskRepository.onDestroy();
        }
    }

    public void auditStatusChange(boolean isInteractive) {
        // Reports "rtchudong" when interactive and "rtcready" otherwise to the audit helper.
        AuditHelper.getInstance().auditStatusChange(mContext, mGetInfo, isInteractive ? "rtchudong" : "rtcready");
    }

    @Override
    public boolean getAuditStatus() {
        return AuditHelper.getInstance().getAuditStatus(mContext);
    }
}
