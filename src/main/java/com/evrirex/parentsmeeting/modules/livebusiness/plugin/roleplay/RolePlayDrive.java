/*
 * Runs the role-play reading interaction inside a live room: it reacts to room messages, groups
 * the student, fetches the question, shows the reading page, and submits the result when the
 * question closes. Control goes from onMessage to noticeRoleplay, then to acceptOpenPager,
 * requestTestInfos, getQuestionInfoSuccessHandle, onPullQuestionSuccess and finally startRoleplay,
 * while a close notice goes through receiveClosePager, requestNewArtsResult and closeCurPage down
 * to perfromClosePager. These steps share the mutable question state: requesEntity,
 * rolePlayerEntity, groupsEntity, interactionId, hasRequestHttp, filterTestId, rtcRoom and the
 * page itself. The repository, parser and request entity must be created by
 * createTaskRepositoryAndRegiesterIfNullAndNotAddPager before a question arrives, because the
 * fetch, submit and token steps do nothing while taskRepository is null. Page work runs on the
 * main looper, and network or message callbacks post to it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garrora.speech.delegate.OnFileSuccessDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.constant.RoleplayConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.ITaskDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.RolePlayTaskRepository;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.irc.IRolePlayIRCAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.irc.RolePlayIRC;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayGroupEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerMP3Entity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.BusinessRolePlayerResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.log.RolePlayLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.RolePlayerPagerThree;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room.BigRTCRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room.RTC3V3And1V6Room;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.room.RTCRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.utils.Inject;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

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

import org.json.JSONException;
import org.json.JSONObject;

public class RolePlayDrive extends BaseLivePluginDriver implements IRolePlayActionThree {

    /**
     * Set only by the three-argument constructor, after the whole two-argument setup has run; it
     * is told to close whenever the page is removed in release or perfromClosePager.
     */
    RolePlayBackDrive.ViewListener viewListener;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    public static final int LIVE_TYPE_LIVE = 0;
    public static final int LIVE_TYPE_BACK = 1;
    /**
     * The values of the "status" field in a role-play notice, handled by noticeRoleplay: 1 groups
     * the student, 2 opens the question, 3 closes it.
     */
    static final int TEST_GROUP = 1;
    public static final int TEST_OPEN = 2;
    public static final int TEST_CLOSE = 3;
    /**
     * Filled from the gold count in a successful submission result, and reset to 0 when the page
     * is torn down or a fetch error closes it.
     */
    protected int goldNum;
    EmptyRelePlugView emptyRelePlugView;
    BusinessRolePlayerResponseParser businessRolePlayerResponseParser;
    LiveBusinessRolePlayerHttpManager rolePlayerHttpManager;
    /**
     * Holds the last RTC token, written by the getRTCToken callback and again by startRoleplay,
     * which may overwrite it with an empty string in robot or fallback mode.
     */
    String token;
    private static final int pluginId = 1;
    /**
     * Created fresh for each question in acceptOpenPager; disposing it cancels the 4-second load
     * timeout, and this happens in closeCurPage, closePagerByModeChange and onDestroy.
     */
    private CompositeDisposable disposables;
    /**
     * The driver passed into acceptOpenPager; it owns the view added in addRolePlayPager and the
     * gold toast built after submission.
     */
    private BaseLivePluginDriver baseLivePluginDriver;
    /**
     * Built lazily by createRoleplayRoom and set to null on close, mode change and destroy, so the
     * next question builds a new room of the type that fits its mode.
     */
    private RTCRoomBridge rtcRoom;

    /**
     * Reads liveType, which acceptOpenPager switches to LIVE_TYPE_BACK for playback, so unlike the
     * isLive field fixed in the constructor this can change during the driver's life.
     */
    public boolean getIsLive() {
        return liveType == LIVE_TYPE_LIVE;
    }

    /**
     * The class types returned by getClass_Type; this class returns LIVE_BIG_TYPE, so the 1v6 and
     * 3v3 branches depend on a subclass overriding that method.
     */
    public static final int LIVE_BIG_TYPE = 1, LIVE_1V6_TYPE = 2, LIVE_3V3_TYPE = 3, LIVE_YOUWANG_TYPE = 4;
    /**
     * Computed once in the constructor from liveType, which still holds its initial LIVE_TYPE_LIVE
     * at that point.
     */
    boolean isLive;
    /**
     * True when the page was built with no group entity; while true, read-over and praise notices
     * from other students are parsed but dropped.
     */
    private boolean isGoToRobot;
    boolean isRtc;

    protected RolePlayerEntity rolePlayerEntity;
    /**
     * A single reusable Runnable, posted when closeCurPage runs off the main thread and removed at
     * the end of perfromClosePager, so a queued duplicate close does not run twice.
     */
    private CloseRun closeRun;
    private final int MATCH_WAIT_SECOND = 4;
    /**
     * Volatile because message and network callbacks write it from other threads; a null value
     * means the question runs in robot mode with no partners.
     */
    protected volatile RolePlayGroupsEntity groupsEntity;
    /**
     * Set to true by a group notice and to false on every close path.
     */
    private AtomicBoolean questionOpen = new AtomicBoolean(false);
    /**
     * Request parameters built once by createRequestEntity and dropped by clearRoleGroupsInfo;
     * while null, acceptOpenPager only stores the incoming question instead of fetching it.
     */
    protected volatile RolePlayRequesEntity requesEntity;
    /**
     * A stored open notice that arrived before the driver was ready;
     * createTaskRepositoryAndRegiesterIfNull replays it through acceptOpenPager.
     */
    protected volatile JSONObject questionJsonObj;

    protected RolePlayTaskRepository taskRepository;

    private Context mContext;
    protected DLLogger dlLogger;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private UserInfoProxy userInfoProxy;
    private PlanInfoProxy mPlanInfoProxy;
    private CourseInfoProxy mCourseInfoProxy;
    private EnterConfigProxy mEnterConfigProxy;
    private RoomData mRoomData;
    /**
     * String form of the group id, used only in log lines and cleared on close.
     */
    private String groupdId;
    /**
     * Notice handlers fill this only when it is empty, so the first id seen is kept until
     * acceptOpenPager overwrites it for the question it is loading.
     */
    protected String interactionId;
    /**
     * The interaction id of the last question whose fetch started; a second open for the same id
     * returns early. closePagerByModeChange clears it so the same question can load again.
     */
    private String filterTestId;
    /**
     * True from the moment a question fetch starts until the page closes; while true, new open
     * notices are neither fetched nor stored.
     */
    private AtomicBoolean hasRequestHttp = new AtomicBoolean(false);
    int liveType = LIVE_TYPE_LIVE;
    /**
     * Set when the fetch starts; requestNewArtsResult subtracts it from the current time to report
     * the answer duration in whole seconds.
     */
    protected long startTime;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected LiveHttpManager liveHttpAction;
    protected SpeechManagerDelegate speechManagerDelegate;
    /**
     * Becomes true only when the offline speech files report success through
     * RolePlayOnFileSuccessDelegate; getQuestionInfoSuccessHandle only warns about it in test
     * builds and does not wait for it.
     */
    protected boolean isPrepareSuccess;
    protected IRolePlayIRCAction rolePlayIRCAction;
    private DLLoggerToDebug logToFile;
    private DLLoggerToDebug mLogtf;
    /**
     * Endpoint names read from the module configuration JSON, passed to the repository for the
     * question fetch and the result submission.
     */
    private String getCourseWare;
    private String speechSubmit;
    /**
     * Test toasts and extra logs appear only when this is set and the build is a debug build, as
     * getTest combines both.
     */
    public static boolean rolePlayTest = false;
    /**
     * Set to true by a close notice; a fetch result arriving after that is ignored, and a finished
     * submission then closes the page after 2 seconds.
     */
    protected volatile boolean isCloseTest;
    private UserInfoProxy mUserInfoProxy;

    protected RolePlayerPagerThree mRolePlayerPager;

    /**
     * 包含IRC也包含rtc
     *
     * @param mLiveRoomProvider
     * @param bundle
     */
    public RolePlayDrive(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        // The parent constructor has to run first because mInitModuleJsonStr, read below, comes
        // from it.
        super(mLiveRoomProvider, bundle);
        this.dlLogger = mLiveRoomProvider.getDLLogger();
        this.mContext = mLiveRoomProvider.getWeakRefContext().get();
        this.userInfoProxy = mLiveRoomProvider.getDataStorage().getUserInfo();
        this.mPlanInfoProxy = mLiveRoomProvider.getDataStorage().getPlanInfo();
        this.mCourseInfoProxy = mLiveRoomProvider.getDataStorage().getCourseInfo();
        this.mEnterConfigProxy = mLiveRoomProvider.getDataStorage().getEnterConfig();
        this.mRoomData = mLiveRoomProvider.getDataStorage().getRoomData();
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.liveHttpAction = mLiveRoomProvider.getHttpManager();
        isPrepareSuccess = false;
        // The message channel is created at once, so read-over, praise and upload messages can be
        // sent as soon as a question starts.
        rolePlayIRCAction = new RolePlayIRC(mLiveRoomProvider, mContext);
        logToFile = new DLLoggerToDebug(dlLogger, TAG);
        mLogtf = logToFile;
        // Offline speech assessment starts loading here, well before any question arrives, so it
        // has time to finish first.
        prepareSpeech();
        getCourseWare = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getCourseWare");
        speechSubmit = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speechSubmit");
        // liveType still holds its initial value here, so isLive is true at construction.
        isLive = liveType == LIVE_TYPE_LIVE;
        // For 1v6 and 3v3 live classes the permissions are only checked, not requested: with all
        // three granted the driver initialises, otherwise it closes at once. Any other class goes
        // through checkPermission, which can ask the user.
        if (isLive && isClass_1v6_3v3
                ()) {
            //权限
            if (XesPermission.checkPermissionHave(mContext, 202, 201, 205)) {
                initRoleplay();
            } else {
                closeCurPage();
            }
        } else {
            checkPermission();
        }
        if (!isLive) {
            rtcRoom = new BigRTCRoom(mLiveRoomProvider);
        }
    }

    /**
     * Returns true only in a debug build with rolePlayTest switched on; every test toast and extra
     * log in this class is gated on it.
     */
    public static boolean getTest() {
        return AppConfig.DEBUG && rolePlayTest;
    }

    /**
     * Calls the two-argument constructor first, so all permission and repository setup has
     * finished before the listener is stored.
     */
    public RolePlayDrive(ILiveRoomProvider mLiveRoomProvider, Bundle bundle, RolePlayBackDrive.ViewListener viewListener) {
        this(mLiveRoomProvider, bundle);
        this.viewListener = viewListener;
    }

    /**
     * Since this class returns LIVE_BIG_TYPE from getClass_Type, this is false here and only a
     * subclass can make it true.
     */
    private boolean isClass_1v6_3v3() {
        return getClass_Type() == LIVE_1V6_TYPE || getClass_Type() == LIVE_3V3_TYPE;
    }

    /**
     * Hook for subclasses; this class always answers false.
     */
    protected boolean isClass_youwang() {
        return false;
    }

    /**
     * Hook for subclasses; this class reports the big-class type, which selects BigRTCRoom in
     * createRoleplayRoom.
     */
    protected int getClass_Type() {
        return LIVE_BIG_TYPE;
    }

    /**
     * Only the exact subject "english" turns on English assessment; a missing, empty or
     * differently cased subject gives false. The completion callback holds only a weak reference
     * to this driver.
     */
    void prepareSpeech() {
        boolean isEnglish = false;
        String subjectName = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "subjectName");
        if (!TextUtils.isEmpty(subjectName)) {
            if (subjectName.equals("english")) {
                isEnglish = true;
            }
        }
        speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext.getApplicationContext());
        Loger.i("RolePlayerPagerThree", "当时是否时英语" + isEnglish);
        logToFile.d("当时是否时英语" + isEnglish);
        SpeechInitParam speechInitParam = new SpeechInitParam("Roleplay", isEnglish, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOffline(speechInitParam, new RolePlayOnFileSuccessDelegate(this));
    }

    /**
     * Holds the driver weakly, so the speech manager keeping this callback does not keep a
     * destroyed driver alive; if the driver is already gone, success is only logged.
     */
    static class RolePlayOnFileSuccessDelegate implements OnFileSuccessDelegate {
        WeakReference<RolePlayDrive> rolePlayDriveWeakReference;

        RolePlayOnFileSuccessDelegate(RolePlayDrive rolePlayDrive) {
            this.rolePlayDriveWeakReference = new WeakReference<>(rolePlayDrive);
        }

        @Override
        public void onFileInit(int i) {
            Loger.i("RolePlayerPagerThree", "onFileInit");
        }

        @Override
        public void onFileSuccess() {
            RolePlayDrive rolePlayDrive = rolePlayDriveWeakReference.get();
            if (rolePlayDrive != null) {
                rolePlayDrive.isPrepareSuccess = true;
            }
            Loger.i("RolePlayerPagerThree", "onFileSuccess");
        }

        @Override
        public void onFileFail() {
            Loger.i("RolePlayerPagerThree", "onFileFail");
        }
    }

    /***
     * 监听校验是否需要展示roleplay
     *
     * @param jsonObject
     * @return
     */
    public boolean noticePermissionCheck(JSONObject jsonObject) {
        boolean result = false;
        if (jsonObject != null) {
            String from = jsonObject.optString("from");
            if (!TextUtils.isEmpty(from)) {
                if (isInTraningMode()) {//加训
                    if (from.startsWith("f")) {//加训阶段的来自加训
                        result = true;
                    }
                } else {//正常直播
                    if (!from.startsWith("f")) {//正常直播阶段的来自正常直播
                        result = true;
                    }
                }
            } else {//正常直播
                if (!isInTraningMode()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /***
     * 是否在加训模式中
     *
     * @return
     */
    protected boolean isInTraningMode() {
        return "in-training".equals(mRoomData.getMode());
    }

    @Override
    public void onMessage(String event, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int type = -1;
            switch (event) {
                case "rolePlay":
                    type = 1;
                    break;
                case "rolePlay_f":
                    type = 2;
                    break;
                case "111":
                    type = 3;
                    break;
                case "10145":
                    type = 4;
                    break;
                case "10151":
                    type = 5;
                    break;
                case "mode":
                    type = 0;
                    break;
            }
            // The normal notice is ignored during training and the training notice is ignored
            // outside it, so only the one matching the current mode reaches noticeRoleplay.
            if (type == 1) {
                if (isInTraningMode()) {
                    return;
                }
                noticeRoleplay(event, jsonObject);
            } else if (type == 2) {
                if (!isInTraningMode()) {
                    return;
                }
                noticeRoleplay(event, jsonObject);
                //模式 change
            } else if (type == 0) {
                // getString throws when "mode" is missing, and the outer catch then drops the
                // message; onModeChange runs only when the value differs from the stored old mode.
                String modeName = jsonObject.getString("mode");
                if (!TextUtils.equals(mLiveRoomProvider.getDataStorage().getRoomData().getOldMode(), modeName)) {
                    onModeChange(modeName, modeName);
                }
            } else if (type == 3) {
                // Shows a reminder toast only while a question is loaded and its result page has
                // not been shown yet.
                if (rolePlayerEntity != null) {
                    if (!rolePlayerEntity.isShowedResultPager()) {
                        XesToastUtils.showToast("老师在等你，快快作答哦");
                    }
                }
                return;

                //分组消息
            } else if (type == 4) {
                // An interaction id already known is kept; the group message supplies one only
                // when none is set.
                if (!TextUtils.isEmpty(interactionId)) {
                } else {
                    interactionId = jsonObject.optString("interactId");
                }
                mLogtf.d("onNotice 收到分组消息: data = " + jsonObject);
                logToFile.d("onNotice 收到分组消息: data = " + jsonObject);
                // The group message becomes the groups entity, and setting groupsEntity to a
                // non-null value takes the next question out of robot mode.
                RolePlayGroupEntity rolePlayGroupEntity = JsonUtil.getEntityFromJson(jsonObject.toString(), RolePlayGroupEntity.class);
                RolePlayGroupsEntity rolePlayGroupsEntity = new RolePlayGroupsEntity();
                rolePlayGroupsEntity.setGroupId(rolePlayGroupEntity.getGroupId());
                rolePlayGroupsEntity.setRolePlayGroupMemberEntities(rolePlayGroupEntity.getList());
                Loger.i(TAG, "IRC group success" + rolePlayGroupsEntity.toString());
                groupsEntity = rolePlayGroupsEntity;
                if (requesEntity == null) {
                    // The request entity has to exist before the group id is written to it,
                    // because a group message can arrive before any question notice.
                    createRequestEntity();
                }
                requesEntity.setGroupId(rolePlayGroupsEntity.getGroupId());
                groupdId = rolePlayGroupsEntity.getGroupId() + "";
                // The token is asked for only when a repository exists, an interaction id is known
                // and the group id is nonzero; otherwise getRTCToken just logs.
                getRTCToken();
                if (getTest()) {
                    XesToastUtils.showToast("group success");
                }
            } else if (type == 5) {
                mLogtf.d("onNotice 收到朗读、MP3、点赞消息: data = " + jsonObject);
                JSONObject body = null;
                JSONObject data_;
                // The payload is nested twice as strings: the "body" string is parsed as JSON,
                // then its "data" string is parsed again, and a failure at either step drops the
                // message.
                try {
                    body = new JSONObject(jsonObject.optString("body"));
                    data_ = new JSONObject(body.optString("data"));
                } catch (JSONException e) {
                    mLogtf.e("onNotice getBody error", e);
                    return;
                }
                int index = data_.optInt("index");
                int type_ = data_.optInt("type");
                // Type 110 writes a peer's scores into one line, 100 shows a praise mark for a
                // peer, and 120 sets the voice URL of the line at index; any other type is
                // ignored.
                switch (type_) {
                    case 110:
                        handReadAloudOverNotice(data_);
                        break;
                    case 100:
                        handDZNotice(data_);
                        break;
                    case 120:
                        handMp3LinkNotice(data_, index);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 通知回调
     * @param event
     * @param jsonObject
     */
    private void noticeRoleplay(String event, JSONObject jsonObject) {
        // Takes the role-play settings from the key that matches the current mode, "rolePlay_f"
        // during training and "rolePlay" otherwise, then branches on their status.
        JSONObject rolePlay;
        boolean isLocal = jsonObject.optBoolean("local_init_topic");
        if (isInTraningMode()) {
            rolePlay = jsonObject.optJSONObject("rolePlay_f");
        } else {
            rolePlay = jsonObject.optJSONObject("rolePlay");
        }
        int status = rolePlay.optInt("status");
        // On open, the room is built before the repository and before acceptOpenPager, because the
        // page created there receives the current rtcRoom and the fetch needs the request entity
        // that the repository step creates.
        if (status == TEST_OPEN) {
            isCloseTest = false;
            int roundNum = rolePlay.optInt("roundNum");
            if (isLive) {
                if (isClass_youwang()) {
                    if (!isInTraningMode()) {

                    } else {

                    }
                }
            }
            if (TextUtils.isEmpty(interactionId)) {
                interactionId = rolePlay.optString("interactId");
            }
            createRoleplayRoom();
            Loger.i("RolePlayerPagerThree", "准备进入acceptOpenPager onNotice");

            // This also creates requesEntity, so acceptOpenPager below goes on to fetch the
            // question instead of only storing it, unless a fetch is already running.
            createTaskRepositoryAndRegiesterIfNullAndNotAddPager();

            acceptOpenPager(rolePlay, "notice", false, this);
            if (rtcRoom != null) {
                rtcRoom.openQuestion();
            }
            QuestionActionBridge.questionPublishEvent(RolePlayDrive.class, event, this.interactionId, roundNum, isLocal);
        } else if (status == TEST_CLOSE) {
            // On close, the unanswered state is reported first, then isCloseTest is set so that a
            // fetch result arriving later is ignored.
            QuestionManager.getInstance().submitUnAnswer(liveHttpAction, this.interactionId);
            isCloseTest = true;
            if (requesEntity != null) {
                // Force flag "1" travels with the request entity and is passed to the result view
                // as a forced close.
                requesEntity.setIsForce("1");
            }
            if (TextUtils.isEmpty(interactionId)) {
                interactionId = rolePlay.optString("interactId");
            }
            QuestionActionBridge.questionCloseEvent(RolePlayDrive.class, event, this.interactionId, false, isLocal);
            // Either submits the answer or, if the result was already shown, closes the page
            // directly.
            receiveClosePager();
            if (interactionId != null)
                RoleplayAssessLog.end(dlLogger, interactionId);
            if (rtcRoom != null) {
                rtcRoom.closedQuestions();
            }
            if (isLive) {
                if (isClass_youwang()) {
                    if (!isInTraningMode()) {

                    }
                }
            }
            // Volume is restored on the old room before the reference is dropped, so the next
            // question starts with a new room.
            if (rtcRoom != null) {
                rtcRoom.openVolume();
            }
            rtcRoom = null;

            destroySelf();
        } else if (status == TEST_GROUP) {
            if (TextUtils.isEmpty(interactionId)) {
                interactionId = rolePlay.optString("interactId");
            }
            createRoleplayRoom();
            createTaskRepositoryAndRegiesterIfNullAndNotAddPager();
            receiveIRCGroupNotice(rolePlay);
        }
    }

    /**
     * Stores a peer's recording URL on the matching line. For example, with 5 lines an index of 2
     * updates the third line, while an index of 5 or -1, or an empty URL, changes nothing.
     */
    private void handMp3LinkNotice(JSONObject dataObj, int index) {
        String mp3Url = dataObj.optString("content");
        RolePlayerMP3Entity mp3Entity = new RolePlayerMP3Entity();
        mp3Entity.setIndex(index);
        mp3Entity.setMp3Url(mp3Url);
        mLogtf.d("handMp3LinkNotice mp3Entity = " + mp3Entity);
        String mp3Url_ = mp3Entity.getMp3Url();
        if (!TextUtils.isEmpty(mp3Url_)) {
            int position = mp3Entity.getIndex();
            if (position >= 0 && rolePlayerEntity != null && position < rolePlayerEntity.getLstRolePlayerMessage().size()) {
                RolePlayerEntity.RolePlayerMessage message = rolePlayerEntity.getLstRolePlayerMessage().get(position);
                message.setWebVoiceUrl(mp3Url_);
            }
        }
    }

    /**
     * Finds the first line whose player's student id equals the sender's uid and shows the praise
     * mark on the main thread; only the first match is used.
     */
    private void handDZNotice(JSONObject dataObj) {
        String uid = dataObj.optString("uid");
        mLogtf.d("收到" + uid + "的点赞");
        if (isGoToRobot || rolePlayerEntity == null) {//发送过来标识不处理
            return;
        }
        for (RolePlayerEntity.RolePlayerMessage message : rolePlayerEntity.getLstRolePlayerMessage()) {
            if (message.getRolePlayer().getStuId().equals(uid)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message.getRolePlayer() != null && mRolePlayerPager != null)
                            mRolePlayerPager.showDZ(message.getRolePlayer().getNickName());
                    }
                });

                break;
            }
        }
    }

    /**
     * The scores sit in a further "data" string inside the data object; if it does not parse, the
     * empty object stays in place and every score reads as 0.
     */
    private void handReadAloudOverNotice(JSONObject dataObj) {
        JSONObject data = new JSONObject();
        try {
            data = new JSONObject(dataObj.optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RolePlayerEntity.RolePlayerMessage message = new RolePlayerEntity.RolePlayerMessage();
        message.setPosition(dataObj.optInt("index"));
        message.setSpeechScore(data.optInt("totalScore"));
        message.setFluency(data.optInt("fluency"));
        message.setAccuracy(data.optInt("accuracy"));
        message.setOtherStart(data.optInt("stars"));
        mLogtf.d("message = " + message);
        // In robot mode the parsed scores are logged and then dropped.
        if (isGoToRobot) {//发送过来标识不处理
            return;
        }
        int position = message.getPosition();
        int speechScore = message.getSpeechScore();
        int fluency = message.getFluency();
        int accuracy = message.getAccuracy();
        // The index is checked against the list size before getMessageByIndex looks the line up,
        // so an index of -1 or one past the end is ignored.
        if (position >= 0 && rolePlayerEntity != null && position < rolePlayerEntity.getLstRolePlayerMessage().size()) {
            RolePlayerEntity.RolePlayerMessage srcMessage = rolePlayerEntity.getMessageByIndex(position);
            if (srcMessage != null) {
                srcMessage.setSpeechScore(speechScore);
                srcMessage.setFluency(fluency);
                srcMessage.setAccuracy(accuracy);
                srcMessage.setOtherStart(message.getOtherStars());
                // The row is refreshed before nextRextMessage moves on from that index, and both
                // run on the main thread.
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
    }

    /***
     * 收到分组通知，记录互动id并获取RTC token
     *
     * @param rolePlay
     */
    private void receiveIRCGroupNotice(JSONObject rolePlay) {
        String interactId = rolePlay.optString("interactId");
        if (requesEntity == null) {
            createRequestEntity();
        }
        requesEntity.setInteractionId(interactId);
        questionOpen.set(true);
        getRTCToken();
    }

    /***
     * 收到关课信息
     */
    void receiveClosePager() {
        questionOpen.set(false);
        hasRequestHttp.set(false);
        if (rolePlayerEntity == null || !rolePlayerEntity.isShowedResultPager()) {
            requestNewArtsResult();
            groupdId = null;
        } else {
            closeCurPage();
        }
    }

    /***
     * 被动关课
     */
    void closePagerByModeChange() {
        filterTestId = "";
        questionOpen.set(false);
        hasRequestHttp.set(false);
        perfromClosePager();
        //取消所有正在进行的操作
        if (disposables != null) {
            disposables.dispose();
        }
        if (hasRequestHttp != null) {
            hasRequestHttp.set(false);
        }
        this.groupdId = null;
    }

    /**
     * 接受加载题目,进入演讲模式
     *
     * @param rolePlay
     * @param isPlayback
     */
    public synchronized void acceptOpenPager(JSONObject rolePlay, String From, boolean isPlayback, BaseLivePluginDriver baseDriver) {
        this.baseLivePluginDriver = baseDriver;
        createRoleplayRoom();
        Loger.i("RolePlayerPagerThree", "进入acceptOpenPager");
        logToFile.d("进入acceptOpenPager");
        if (hasRequestHttp.get() || requesEntity == null) {//正在请求或者未分组，RTC准备工作
            if (!hasRequestHttp.get()) {
                this.questionJsonObj = rolePlay;
            }
            Loger.i("RolePlayerPagerThree", "requesEntity = " + (requesEntity == null) + " hasRequestHttp:" + hasRequestHttp.get());
            logToFile.d("requesEntity = " + (requesEntity == null) + " hasRequestHttp:" + hasRequestHttp.get());
        } else {
            RoleplayAssessLog.start(dlLogger, rolePlay.optString("interactId"), From);
            startTime = System.currentTimeMillis();
            Loger.i("RolePlayerPagerThree", "准备请求拉题接口0");
            try {
                // The stored notice is cleared because it is being handled now and must not be
                // replayed.
                this.questionJsonObj = null;
                // Playback data carries its id under "interactionId", live data under
                // "interactId".
                if (isPlayback) {
                    liveType = LIVE_TYPE_BACK;
                    interactionId = rolePlay.optString("interactionId");
                    requesEntity.setInteractionId(interactionId);
                } else {
                    interactionId = rolePlay.optString("interactId");
                    requesEntity.setInteractionId(interactionId);
                }
                // A second open for the id already being loaded stops here, before any state below
                // changes.
                if (requesEntity.getInteractionId() != null && requesEntity.getInteractionId().equals(filterTestId)) {
                    logger.w("已经加载过这个题目了，不需要再次加载，直接返回");
                    return;
                }
                filterTestId = requesEntity.getInteractionId();
                Loger.i("RolePlayerPagerThree", "准备请求拉题接口1");
                // Set before the request is sent, so an open notice arriving meanwhile is neither
                // fetched nor stored.
                hasRequestHttp.set(true);
                disposables = new CompositeDisposable();
                String courseWareId = rolePlay.optString("coursewareId");
                requesEntity.setCourseWareId(courseWareId);
                String packageId = rolePlay.optString("packageId");
                requesEntity.setPackageId(packageId);
                Loger.i("RolePlayerPagerThree", "准备请求拉题接口2");
                String pointIds = rolePlay.optString("pageIds");
                requesEntity.setPageIds(pointIds);
                requesEntity.setPointIds("");
                // liveType here is 0 for live or 1 for playback, so the request sends "0" or "1".
                requesEntity.setIsPlayback(liveType + "");
                requesEntity.setLoadType("1");
                requesEntity.setRole(rolePlay.optString("role"));
                requesEntity.setTime(rolePlay.optInt("time"));
                Loger.i("RolePlayerPagerThree", "准备请求拉题接口3");
                requestTestInfos();
            } catch (Exception e) {
                Loger.e("RolePlayerPagerThree", Log.getStackTraceString(e));
            }
            Loger.i("RolePlayerPagerThree", "准备请求拉题接口4");
            // On the main thread the page is created first so it can show while loading; then
            // after 4 seconds the chain checks whether a question was parsed. For example, if
            // rolePlayerEntity is still null at 4 seconds, map yields true, filter lets it through
            // and onNext closes the page.
            Observable.just(true).subscribeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean b) throws Exception {
                    // Robot mode is decided by whether a group entity exists at this moment;
                    // startRoleplay later stores its own value.
                    boolean isRobot = groupsEntity == null;
                    if (mRolePlayerPager == null) {
                        Loger.i("RolePlayerPagerThree", "rxjava初始化roleplaypager");
                        mRolePlayerPager = createRolePlayPagerIfNull(isRobot, 0);
                        if (mRolePlayerPager != null) {
                            Loger.i("RolePlayerPagerThree", "rxjava initDataPager");
                            mRolePlayerPager.initData();
                            Loger.i("RolePlayerPagerThree", "rxjava addView");
                            addRolePlayPager();
                        }
                    }
                }
            }).delay(4, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).map(new Function<Boolean, Boolean>() {
                @Override
                public Boolean apply(Boolean aBoolean) throws Exception {
                    // Inverts the success check, so only a missing question reaches the
                    // subscriber.
                    return !getRequestQuestionInfoSuccess();
                }
            }).filter(new Predicate<Boolean>() {
                @Override
                public boolean test(Boolean aBoolean) throws Exception {
                    return aBoolean;
                }
            }).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so closeCurPage and the other close paths can cancel the pending
                    // timeout.
                    disposables.add(d);
                }

                @Override
                public void onNext(Boolean aBoolean) {
                    Loger.i("RolePlayerPagerThree", "rxjava onNext拉题结果未返回，请退出重试");
                    closeCurPage();
                }

                @Override
                public void onError(Throwable throwable) {
                    // Any error in the chain shows the fetch-failure toast and closes the page.
                    XesToastUtils.showToast(mContext.getString(R.string.fetch_roleplay_test_failure));
                    Loger.i("RolePlayerPagerThree", "rxjava onError拉题结果未返回，请退出重试" + Log.getStackTraceString(throwable));
                    closeCurPage();
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * A question counts as loaded once the parser has produced a RolePlayerEntity;
     * requestNewArtsResult can replace it with the submission result.
     */
    boolean getRequestQuestionInfoSuccess() {
        return rolePlayerEntity != null;
    }

    /**
     * Resets the per-question state so the next question needs a new group and a new request
     * entity; interactionId and filterTestId are left as they are.
     */
    protected void clearRoleGroupsInfo() {
        groupsEntity = null;
        rolePlayerEntity = null;
        requesEntity = null;
        questionJsonObj = null;
        this.hasRequestHttp.set(false);
        isCloseTest = false;
    }

    void stopSpeech() {
        if (mRolePlayerPager != null) {
            mRolePlayerPager.stopSpeech();
        }
    }

    /**
     * 取消点赞
     */
    @Override
    public synchronized void cancelDZ() {
        if (rolePlayerEntity != null && mRolePlayerPager != null) {
            List<RolePlayerEntity.RolePlayerMessage> messagesMain = rolePlayerEntity.getLstRolePlayerMessage();
            for (int i = 0; i < messagesMain.size(); i++) {
                rolePlayerEntity.getLstRolePlayerMessage().get(i).getRolePlayer();
                rolePlayerEntity.getLstRolePlayerMessage().get(i).setMsgStatus(6);
                //刷新列表
                mRolePlayerPager.updateRolePlayList(messagesMain.get(i), false);
            }
        } else {
            Loger.i(" roleplay界面已经销毁，数据为空，不再向下执行 ");
        }
    }

    /***
     * 模式变更  正常模式、加训模式
     *
     * @param oldMode
     * @param newMode
     */
    public void onModeChange(String oldMode, final String newMode) {
        mainHandler.post(new Runnable() {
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
     * 移除演讲页面
     */
    @Override
    public void release() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveRoomProvider != null && mRolePlayerPager != null) {
                    mLiveRoomProvider.removeView(emptyRelePlugView);
                    if (viewListener != null) {
                        viewListener.close();
                    }
                    //销毁对象
                    mRolePlayerPager = null;
                    logger.d("移除了原生页面");
                }
            }
        });
    }

    void releaseAudio() {

    }

    @Override
    public void goToRobot() {

    }

    /**
     * 演讲结束
     *
     * @param index
     * @param rolePlayerEntity
     */
    @Override
    public void selfReadEnd(int grade, int count, int emotion, int person, int duration, RolePlayerEntity rolePlayerEntity, int index) {
        if (taskRepository != null) {
            mLogtf.d("RolePlayDrive selfReadEnd 使用IRC发送");
            rolePlayIRCAction.sendReadOverIRCMessage(this.rolePlayerEntity.getLstRoleInfo(), mLiveRoomProvider.getDataStorage().getUserInfo().getId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId()
                    , grade, count, emotion, person, duration, rolePlayerEntity, index);
        }
    }

    protected void ywRTCOpen() {

    }

    protected void ywRTCClose() {

    }

    /**
     * 请求结果
     */
    @Override
    public void requestNewArtsResult() {
        Loger.i("RolePlayerPagerThree", "isCloseTest = " + isCloseTest);
        if (rolePlayerEntity != null && !rolePlayerEntity.isResult() && !rolePlayerEntity.isShowedResultPager()) {
            RolePlayLog.sno6(dlLogger, rolePlayerEntity, mContext);
            requesEntity.setAnswerTimeDuration(((System.currentTimeMillis() - startTime)) / 1000);
            // The flag is set before the asynchronous call, so a second close notice during the
            // request falls into the else branch instead of submitting twice.
            rolePlayerEntity.setResult(true);//先标记为true 不允许重复提交
            taskRepository.getResultDataAsyn(speechSubmit, rolePlayerEntity, requesEntity, new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
                @Override
                public void getDataSuccess(RolePlayerEntity entity) {
                    Loger.i("RolePlayerPagerThree", "提交成功 isCloseTest = " + isCloseTest);
                    if (requesEntity != null) {
                        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(requesEntity.getInteractionId());
                        if (answerState != null) {
                            answerState.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerState);
                        }
                    }
                    // The returned entity is marked as not submitting and as shown, so a later
                    // receiveClosePager goes straight to closeCurPage.
                    entity.setResult(false);
                    entity.setShowedResultPager(true);
                    if (entity != null) {
                        upDateAchiveInfo(entity);
                        if (requesEntity != null) {
                            RoleplayAssessLog.receive(dlLogger, requesEntity.getInteractionId());
                        }
                        // The submission result replaces the loaded question as rolePlayerEntity
                        // and supplies the gold count.
                        rolePlayerEntity = entity;
                        goldNum = entity.getGoldCount();
                        Loger.i("RolePlayerPagerThree", "金币数量为:" + goldNum);
                        logToFile.d("roleplay金币数量为:" + goldNum);
                        entity.setIsLive(liveType);
                        boolean isEnglish = false;
                        String subjectName = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "subjectName");
                        if (!TextUtils.isEmpty(subjectName)) {
                            if (subjectName.equals("english")) {
                                isEnglish = true;
                            }
                        }
                        // Stops the wave animation, lets the list scroll again, leaves the RTC
                        // channel and clears praise marks before the result appears.
                        if (mRolePlayerPager != null) {
                            Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                            mRolePlayerPager.setWaveViewGone();
                            mRolePlayerPager.recoverScroll();
                            mRolePlayerPager.leaveChannel();
                            cancelDZ();
                        }

                        final JSONObject jsonObject = (JSONObject) entity.getResponseEntity().getJsonObject();
                        final boolean finalIsEnglish = isEnglish;
                        if (!isNewResultView()) {
                            final GoldEnergyToastView goldEnergyToastView =
                                    new GoldEnergyToastView(baseLivePluginDriver, mLiveRoomProvider,
                                            64);
                            if (jsonObject == null) {
                                BigLiveToast.showToast("服务端返回结束页数据是空");
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        goldEnergyToastView.createGoldToastView(jsonObject, false, finalIsEnglish, false);
                                    }
                                });
                                if (isCloseTest) {//老师强制收题，2s后关闭页面
                                    Loger.i("RolePlayerPagerThree", "老师强制收题");
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeCurPage();
                                        }
                                    }, 2000);
                                }
                            }
                        } else {
                            // A forced close is read from the request entity's "1" flag, which a
                            // close notice sets before submission.
                            boolean isForceClose = false;
                            if (requesEntity != null && requesEntity.getIsForce() != null) {
                                isForceClose = "1".equals(requesEntity.getIsForce());
                            }
                            if (jsonObject != null) {
                                ResultViewBridge.onResultData(getClass(), 64, jsonObject.toString()
                                        , true, true, false, interactionId, isForceClose);
                            }
                            // After a teacher close, the page stays for 2 seconds so the result
                            // can appear, then closes.
                            if (isCloseTest) {//老师强制收题，2s后关闭页面
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeCurPage();
                                    }
                                }, 2000);
                            }
                        }
                    }
                }

                @Override
                public void getDataFail() {
                    if (rolePlayerEntity != null) {
                        rolePlayerEntity.setResult(false);
                    }
                    if (mRolePlayerPager != null) {
                        Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                        mRolePlayerPager.setWaveViewGone();
                        mRolePlayerPager.recoverScroll();
                        mRolePlayerPager.leaveChannel();
                        cancelDZ();
                    }
                    Loger.i("RolePlayerPagerThree", "提交失败");
                }

                @Override
                public void pmDataError() {
                    Loger.i("RolePlayerPagerThree", "老师强制收题 pmDataError: " + isCloseTest);
                    if (rolePlayerEntity != null) {
                        rolePlayerEntity.setResult(false);
                        rolePlayerEntity.setShowedResultPager(true);
                    }
                    if (mRolePlayerPager != null) {
                        Loger.i("RolePlayerPagerThree", "恢复列表滑动");
                        mRolePlayerPager.setWaveViewGone();
                        mRolePlayerPager.recoverScroll();
                        mRolePlayerPager.leaveChannel();
                        cancelDZ();
                    }
                    if (isCloseTest) {//老师强制收题
                        Loger.i("RolePlayerPagerThree", "老师强制收题");
                        closeCurPage();
                    }
                    Loger.i("RolePlayerPagerThree", "提交失败");
                }

                @Override
                public void getTestDataSuccess(Object entity) {
                }
            });
        } else {
            Loger.e("RolePlayerPagerThree", "已经作答过或者正在提交 isCloseTest = " + isCloseTest);
            if (isCloseTest) {
                closeCurPage();
            }
        }
    }

    /**
     * Sends a new empty AchievementEntity with the value 64 through the achievement bridge; the
     * entity passed in is not read.
     */
    protected void upDateAchiveInfo(RolePlayerEntity entity) {
        AchieveEventBridge.achieveUpdate(RolePlayDrive.class, 64, new AchievementEntity());
    }

    /**
     * 关闭当前页面
     */
    @Override
    public void closeCurPage() {
        Loger.i("RolePlayerPagerThree", "closeCurPage:bottomContent=null?"
                + ",pager=null?" + (mRolePlayerPager == null));
        if (Looper.getMainLooper() == Looper.myLooper()) {
            perfromClosePager();
        } else {
            if (closeRun == null) {
                closeRun = new CloseRun();
            }
            mainHandler.post(closeRun);
        }
        //取消所有正在进行的操作
        if (disposables != null) {
            disposables.dispose();
        }
        if (hasRequestHttp != null) {
            hasRequestHttp.set(false);
        }
        RoleplayAssessLog.closeShow(dlLogger, interactionId);
    }

    /**
     * 关闭当前页面
     */
    private void perfromClosePager() {
        if (mRolePlayerPager != null) {
            mRolePlayerPager.leaveChannel();
        }
        stopSpeech();
        if (mRolePlayerPager != null) {
            Loger.i("RolePlayerPagerThree", "onStopQuestion 关闭当前页面"
                    + " rolePlayerEntity=" + (rolePlayerEntity == null));
            mLiveRoomProvider.removeView(emptyRelePlugView);
            if (viewListener != null) {
                viewListener.close();
            }
            mRolePlayerPager.onDestroy();
            releaseAudio();
            goldNum = 0;
            mRolePlayerPager = null;
        }
        clearRoleGroupsInfo();
        mainHandler.removeCallbacks(closeRun);
    }

    /**
     * 更新成就信息
     */
    private void updateAchievement(int gold) {
        if (gold > 0) {
            AchievementEntity updateEntry = new AchievementEntity();
            updateEntry.setGold(gold);
            AchieveEventBridge.achieveGoldFly(RolePlayDrive.class, 1, gold);
        }
    }

    /**
     * 创建rolePlay页面，已存在时直接返回
     *
     * @param isGoToRobot
     * @param role
     * @return
     */
    RolePlayerPagerThree createRolePlayPagerIfNull(boolean isGoToRobot, int role) {
        this.isGoToRobot = isGoToRobot;
        Loger.i("RolePlayerPagerThree", "createRolePlayPagerIfNull " + (mRolePlayerPager == null) + ":" + isGoToRobot + ":" + role);
        if (mRolePlayerPager == null) {
            mRolePlayerPager = RolePlayerPagerThree.getInstance(mContext, this, mLiveRoomProvider, mInitModuleJsonStr, isGoToRobot, role, rtcRoom);
        }
        return mRolePlayerPager;
    }

    /**
     * 创建请求类和默认init的使用基础
     */
    protected synchronized void createTaskRepositoryAndRegiesterIfNull() {
        createTaskRepositoryAndRegiesterIfNullAndNotAddPager();
        if (questionJsonObj != null) {
            Loger.i("RolePlayerPagerThree", "准备进入acceptOpenPager createTaskRepositoryAndRegiesterIfNull");
            acceptOpenPager(questionJsonObj, "", false, this);
        }
    }

    /***
     * 加载组件  线程安全
     */
    synchronized void createTaskRepositoryAndRegiesterIfNullAndNotAddPager() {
        //创建业务类
        createRolePlayerHttpManagerIfNull();
        //创建响应解析类(给taskRepository使用)
        createRolePlayerHttpResponseParser();
        //创建请求基本参数
        createRequestEntity();
        if (taskRepository == null) {
            //给taskRepository创建
            taskRepository = Inject.provideTasksRepository(mContext, rolePlayerHttpManager, mLiveRoomProvider, mInitModuleJsonStr, businessRolePlayerResponseParser);
            setAllListener();
        }
        taskRepository.setLiveViewActionAndGetInfo(mLiveRoomProvider);
    }

    void setAllListener() {
        if (taskRepository == null) {
            return;
        }
    }

    /***
     * 创建房间
     */
    private void createRoleplayRoom() {
        if (isLive && isClass_1v6_3v3()) {
            if (!isInTraningMode()) {
                if (rtcRoom == null) {
                    rtcRoom = new RTC3V3And1V6Room(mLiveRoomProvider, getClass_Type());
                }
            } else {
                if (rtcRoom == null) {
                    rtcRoom = new BigRTCRoom(mLiveRoomProvider);
                }
            }
        } else {
            if (rtcRoom == null) {
                rtcRoom = new BigRTCRoom(mLiveRoomProvider);
            }
        }
    }

    /**
     * 创建业务类
     */
    protected void createRolePlayerHttpManagerIfNull() {
        if (rolePlayerHttpManager == null) {
            rolePlayerHttpManager = new LiveBusinessRolePlayerHttpManager(mContext, liveHttpAction);
        }
    }

    /**
     * 创建请求类
     */
    protected void createRolePlayerHttpResponseParser() {
        if (businessRolePlayerResponseParser == null) {
            synchronized (this) {
                businessRolePlayerResponseParser = new BusinessRolePlayerResponseParser();
            }
        }
    }

    /**
     * 创建初始化请求参数
     */
    protected synchronized void createRequestEntity() {
        if (requesEntity == null) {
            requesEntity = new RolePlayRequesEntity();
            requesEntity.setLiveHttpAction(liveHttpAction);
            requesEntity.setLiveId(mPlanInfoProxy.getId());
            requesEntity.setPlanTime(mPlanInfoProxy.getStartStampTime());
            requesEntity.setBizId(mPlanInfoProxy.getBizId() + "");
            requesEntity.setClassId(String.valueOf(mCourseInfoProxy.getClassId()));
            requesEntity.setTeamId(String.valueOf(mCourseInfoProxy.getTeamId()));
            requesEntity.setStuId(userInfoProxy.getId());
            requesEntity.setStuCouId(userInfoProxy.getId());
            requesEntity.setIsForce("0");
        }
    }

    /**
     * rtc获取token
     */
    synchronized void getRTCToken() {
        if (taskRepository != null) {
            boolean b1 = TextUtils.isEmpty(interactionId);
            boolean groupsNull = !b1 && requesEntity.getGroupId() == 0;
            if (!b1 && !groupsNull) {
                createRoleplayRoom();
                logger.i("requesEntity.getInteractionId()=" + interactionId + " groups=" + groupdId);
                rtcRoom.preGrouping(rolePlayerHttpManager, requesEntity, new RTCRoomBridge.CallBack() {
                    @Override
                    public void getDataSuccess(Object data) {
                        Loger.i("RolePlayerPagerThree", "requestRTCToken " + token);
                        token = data.toString();
                    }

                    @Override
                    public void pmDataError() {
                        groupsEntity = null;
                        Loger.i("RolePlayerPagerThree", "requestRTCToken:pmDataError");
                    }
                });
            } else {
                logger.i("requesEntity.getInteractionId()=" + b1 + " groupsNull=" + groupsNull);
            }
        }
    }

    /**
     * 请求测试题
     */
    protected void requestTestInfos() {
        final long requestTime = System.currentTimeMillis();
        String jsonStr = QuestionManager.getInstance().getQuestion(requesEntity.getLiveId(), requesEntity.getCourseWareId(), requesEntity.getPackageId(), requesEntity.getPageIds(), requesEntity.getInteractionId());
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                final JSONObject json = new JSONObject(jsonStr);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Loger.i("RolePlayerPagerThree", "预先题目信息" + json.toString());
                        logToFile.d("预先题目信息" + json.toString());
                        RoleplayAssessLog.roleplayReceive(dlLogger, liveType, interactionId, String.valueOf(System.currentTimeMillis() - requestTime), true);
                        getQuestionInfoSuccessHandle(json);
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (taskRepository != null) {
            Loger.i("RolePlayerPagerThree", "请求拉题接口");
            // The fetch result arrives through getTestDataSuccess as a ResponseEntity;
            // getDataSuccess has nothing to do for this request.
            taskRepository.getTaskDataAsyn(getCourseWare, requesEntity, new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
                @Override
                public void getDataSuccess(RolePlayerEntity entity) {
                }

                @Override
                public void getTestDataSuccess(Object entity) {
                    RoleplayAssessLog.roleplayReceive(dlLogger, liveType, interactionId, String.valueOf(System.currentTimeMillis() - requestTime), false);
                    JSONObject jsonObject = (JSONObject) ((ResponseEntity) entity).getJsonObject();
                    Loger.i("RolePlayerPagerThree", "预先题目信息" + jsonObject.toString());
                    getQuestionInfoSuccessHandle(jsonObject);
                }

                @Override
                public void getDataFail() {
                    // Both failure callbacks show the fetch-failure toast and close the page, so
                    // the user has to open the question again.
                    XesToastUtils.showToast(mContext.getString(R.string.fetch_roleplay_test_failure));
                    Loger.i("RolePlayerPagerThree", "拉题失败，请退出重试");
                    closeCurPage();
                }

                @Override
                public void pmDataError() {
                    Toast.makeText(mContext, mContext.getString(R.string.fetch_roleplay_test_failure), Toast.LENGTH_SHORT).show();
                    Loger.i("RolePlayerPagerThree", "getTaskDataAsyn拉题出现错误，请退出重试");
                    closeCurPage();
                }
            });
        } else {
            Loger.i("RolePlayerPagerThree", "taskRepository != null :" + (taskRepository != null));
        }
    }

    /**
     * 处理拉题成功信息
     *
     * @param jsonObject
     */
    public void getQuestionInfoSuccessHandle(JSONObject jsonObject) {
        if (!isPrepareSuccess) {
            if (getTest()) {
                XesToastUtils.showToast("识别库未初始化完成");
                logToFile.d("识别库未初始化完成");
            }
        }
        if (isCloseTest || requesEntity == null) {
            logger.w("题目已经关闭，此时拉题接口返回了,requestEntity==null" + (requesEntity == null));
            logToFile.d("题目已经关闭，此时拉题接口返回了,requestEntity==null" + (requesEntity == null));
            return;
        }
        createRolePlayerHttpResponseParser();
        rolePlayerEntity = businessRolePlayerResponseParser.parserNewRolePlayGroupAndTestInfos(jsonObject, requesEntity, groupsEntity, userInfoProxy.getId());
        if (rolePlayerEntity == null) {
            Toast.makeText(mContext, mContext.getString(R.string.fetch_roleplay_test_failure), Toast.LENGTH_SHORT).show();
            if (getTest()) {
                Loger.i("RolePlayerPagerThree", "拉题接口失败(rolePlayerEntity == null");
                logToFile.d("拉题接口失败(rolePlayerEntity == null");
            }
            closeCurPage();
            return;
        }
        rolePlayerEntity.setIsLive(liveType);
        // Robot mode is chosen by whether a group entity exists when the question arrives.
        boolean isRobot = groupsEntity == null;
        if (getTest()) {
            Toast.makeText(mContext, "拉题成功" + isRobot, Toast.LENGTH_SHORT).show();
            Loger.i("RolePlayerPagerThree", "拉题成功mRolePlayerPager == null" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            logToFile.d("拉题成功mRolePlayerPager == null" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
        }
        onPullQuestionSuccess(isRobot);
    }

    /**
     * In robot mode the page starts with no token. Grouped students ask for a token first, and any
     * token failure still starts the page without one, so only a missing interaction id or group
     * id keeps the page from starting, with a log line.
     */
    protected void onPullQuestionSuccess(final boolean isRobot) {
        if (isRobot) {//机器人模式
            startRoleplay("", isRobot);
        } else {
            if (taskRepository != null) {
                if (!TextUtils.isEmpty(interactionId) && requesEntity.getGroupId() != 0) {
                    logToFile.d("requesEntity.getInteractionId()=" + interactionId + " groups=" + groupdId);
                    logger.i("requesEntity.getInteractionId()=" + interactionId + " groups=" + groupdId);
                    taskRepository.requestRTCToken(requesEntity, new ITaskDataSource.CallBackLoad<String>() {
                        @Override
                        public void getDataSuccess(String s) {
                            Loger.i("RolePlayerPagerThree", "requestRTCToken " + s);
                            logToFile.d("requestRTCToken " + s);
                            startRoleplay(s, isRobot);
                        }

                        @Override
                        public void getTestDataSuccess(Object entity) {
                            Loger.i("RolePlayerPagerThree", "requestRTCToken:getTestDataSuccess");
                            logToFile.d("requestRTCToken:getTestDataSuccess");
                        }

                        @Override
                        public void getDataFail() {
                            Loger.i("RolePlayerPagerThree", "requestRTCToken:getDataFail");
                            logToFile.d("requestRTCToken:getDataFail");
                            startRoleplay("", isRobot);
                        }

                        @Override
                        public void pmDataError() {
                            Loger.i("RolePlayerPagerThree", "requestRTCToken:pmDataError");
                            logToFile.d("requestRTCToken:pmDataError");
                            startRoleplay("", isRobot);
                        }
                    });
                } else {
                    logger.i("requesEntity.getInteractionId()=" + interactionId + " groupsNull=" + requesEntity.getGroupId());
                }
            }
        }
    }

    /**
     * 是否进行演讲
     *
     * @param token
     * @param isGoToRobot
     */
    private void startRoleplay(String token, boolean isGoToRobot) {
        this.token = token;
        this.isGoToRobot = isGoToRobot;
        if (mRolePlayerPager == null) {
            if (getTest()) {
                Toast.makeText(mContext, "拉题成功0" + isGoToRobot, Toast.LENGTH_SHORT).show();
            }
            Loger.i("RolePlayerPagerThree", "拉题成功0 mRolePlayerPager == null1:token" + token + isGoToRobot + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            logToFile.d("拉题成功0 mRolePlayerPager == null1:token" + token + isGoToRobot + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            mRolePlayerPager = createRolePlayPagerIfNull(isGoToRobot, 0);
            mRolePlayerPager.initData();
            mRolePlayerPager.setEntity(rolePlayerEntity);
            mRolePlayerPager.isInTraningMode(isInTraningMode());
            mRolePlayerPager.setInteractId(interactionId);
            mRolePlayerPager.setToken(token);
            mRolePlayerPager.matchSuccess();//这是加载的地方
            Loger.i("RolePlayerPagerThree", "拉题成功00 mRolePlayerPager == null1:" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            logToFile.d("拉题成功00 mRolePlayerPager == null1:" + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            addRolePlayPager();
        } else {
            if (getTest()) {
                Toast.makeText(mContext, "拉题成功1" + isGoToRobot, Toast.LENGTH_SHORT).show();
            }
            Loger.i("RolePlayerPagerThree", "拉题成功11 mRolePlayerPager == null1:token" + token + isGoToRobot + (mRolePlayerPager == null) + " : " + rolePlayerEntity.toString());
            mRolePlayerPager.setEntity(rolePlayerEntity);
            mRolePlayerPager.setInteractId(interactionId);
            mRolePlayerPager.isInTraningMode(isInTraningMode());
            mRolePlayerPager.setToken(token);
            mRolePlayerPager.matchSuccess();//这是加载的地方
        }
        RoleplayAssessLog.loaded(dlLogger, interactionId);
        RoleplayAssessLog.show(dlLogger, interactionId);
    }

    /***
     * 接口拉题错误
     */
    private void errorClosePager() {
        goldNum = 0;
        closeCurPage();
    }

    /**
     * 添加rolePlay页面
     */
    private void addRolePlayPager() {
        if (mRolePlayerPager == null || mRolePlayerPager.getRootView().getParent() != null) {
            logger.e("添加rolePlayPager失败," + (mRolePlayerPager != null));
            logToFile.d("添加rolePlayPager失败," + (mRolePlayerPager != null));
            if (mRolePlayerPager != null) {
                Loger.e("RolePlayerPagerThree", "roleplay是否有parent" + mRolePlayerPager.getRootView().getParent());
                logToFile.d("roleplay是否有parent" + mRolePlayerPager.getRootView().getParent());
            }
            return;
        }
        Loger.i("RolePlayerPagerThree", "准备添加rolePlayPager");
        //设置RelativeLayout的全部参数
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyRelePlugView = new EmptyRelePlugView(mContext);
        emptyRelePlugView.addView(mRolePlayerPager.getRootView(), rl);
        mLiveRoomProvider.addView(baseLivePluginDriver, emptyRelePlugView, "roleplay", new LiveViewRegion("all"));
        Loger.i("RolePlayerPagerThree", "添加rolePlayPager成功");
        logToFile.d("添加rolePlayPager成功");
    }

    @Override
    public RolePlayerPagerThree getRolePlayPager() {
        return mRolePlayerPager;
    }

    @Override
    public void reTry() {
        requestTestInfos();
    }

    /**
     * Passes the plan and user ids and the message channel to the repository, which handles the
     * upload; without a repository nothing happens.
     */
    @Override
    public void uploadFileToAliCloud(String filePath, RolePlayerEntity.RolePlayerMessage entity
            , RolePlayerEntity parentMultiObj, int indexSelf, AbstractBusinessDataCallBack callBack) {
        if (taskRepository != null) {
            taskRepository.uploadFileToAliCloud(mContext, mPlanInfoProxy.getId(), userInfoProxy.getId(), filePath
                    , entity, parentMultiObj, indexSelf, rolePlayIRCAction, callBack);
        }
    }

    /**
     * 普通点赞
     */
    @Override
    public void toOtherDZ(int index, String nickName) {
        if (taskRepository != null) {
            logger.d("RolePlayDrive toOtherDZ 使用IRC发送");
            rolePlayIRCAction.sendClickPraiseIRCMessage(index, nickName, mPlanInfoProxy.getId(), userInfoProxy.getId(), groupsEntity);
        }
    }

    @Override
    public RolePlayerEntity getRoleEntry() {
        return rolePlayerEntity;
    }

    /**
     * 检查权限，Roleplayer只需要权限.
     */
    public void checkPermission() {
        final List<String> unpermissionItems = new ArrayList<String>();
        List<String> unPerList = XesPermission.checkPermissionUnPerListString(mContext, new LiveActivityPermissionCallback() {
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
                unpermissionItems.remove(0);
                if (unpermissionItems.isEmpty()) {
                    Loger.i("开启了录音拍照权限，且离线加载成功开始去请求分组");
                    initRoleplay();
                }
            }

        }, 202, 201, 205);
        Loger.i("unpermissionItems " + unPerList.size() + "  SpeechEvaluatorUtils.isOfflineSuccess() = ");
        unpermissionItems.addAll(unPerList);
        if (unpermissionItems.isEmpty()) {
            Loger.i("开启了录音拍照权限，且离线加载成功开始去请求分组");
            initRoleplay();
        }
    }

    /**
     * Uses the signed-in user's avatar, falling back to the room's user data when that is empty.
     */
    public String getHeadImg() {
        String avatar = UserBll.getInstance().getMyUserInfoEntity().getHeadImg();
        if (XesStringUtils.isEmpty(avatar)) {
            avatar = userInfoProxy.getAvatar();
        }
        return avatar;
    }

    /**
     * Reports the student's profile only in live mode; every callback ignores the outcome, so a
     * failure does not stop the question.
     */
    private void reportGroupData() {
        if (liveType == LIVE_TYPE_LIVE) {
            taskRepository.reportGroupDataAsyn(RoleplayConstant.REPORT_BIZID_URL, liveHttpAction, mPlanInfoProxy.getId(), userInfoProxy.getId()
                    , mPlanInfoProxy.getBizId() + ""
                    , userInfoProxy.getSex() + "", userInfoProxy.getEnglishName(), getHeadImg(), new ITaskDataSource.CallBackLoad<RolePlayerEntity>() {
                        @Override
                        public void getDataSuccess(RolePlayerEntity entity) {
                        }

                        @Override
                        public void getTestDataSuccess(Object entity) {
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
     * 初始化roleplayer
     */
    private void initRoleplay() {
        createTaskRepositoryAndRegiesterIfNull();
        //上报bizId
        reportGroupData();
    }


    /**
     * Lets closeCurPage post the teardown to the main thread and remove it again by reference.
     */
    private class CloseRun implements Runnable {
        @Override
        public void run() {
            perfromClosePager();
        }
    }

    @Override
    public void sendAudioToServer() {
        if (taskRepository != null) {
            taskRepository.sendAudioList(mLiveRoomProvider, liveType == LIVE_TYPE_LIVE, liveHttpAction, interactionId);
        }
    }

    @Override
    public void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        rtcRoom = null;
    }

    /**
     * Reports one of two fixed status strings to the audit helper, depending on the flag.
     */
    public void auditStatusChange(boolean isAudit) {
        if (isAudit) {
            AuditHelper.getInstance(mLiveRoomProvider.getDataStorage()).auditStatusChange("rtchudong");
        } else {
            AuditHelper.getInstance(mLiveRoomProvider.getDataStorage()).auditStatusChange("rtcready");
        }
    }

    /**
     * Fixed at true, so requestNewArtsResult passes results to ResultViewBridge.
     */
    private boolean isNewResultView() {
        return true;
    }
}
