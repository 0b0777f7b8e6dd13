/*
 * Runs the team PK feature of a live class: it groups the student into a team, shows the team
 * screens and keeps the two teams' energy values up to date. The constructor registers four
 * event-bus observers, attaches the main pager and calls dealGroup. dealGroup either queues a
 * timer message for the grouping time point or calls forceGroup at once. A successful forceGroup
 * fills mGroups and calls onGetGroupSuccess, which picks the welcome ceremony, the in-class rival
 * screen or a join toast, and usually fetches energy through getPKResult. IRC messages (classmode,
 * 101, mode) and question events then trigger grouping, the class start, the final result and
 * contribute-star requests, all sharing mGroups, mInteractionId and the destory flag. onDestroy
 * sets that flag, removes the pending forceGroup task, timer message and latest PK-result task,
 * and unregisters the observers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.config.TeamPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.IsGroupParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PKResultParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ReportInfoParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.http.TeamPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.http.TeamPKParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager.TeamPKMainPager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used through two interfaces: as ITeamPKAction it takes mode changes, energy progress and destroy
 * calls, and as IPluginAction it reports the student's own energy to other plugins under the name
 * teampk_action.
 */
public class TeamPKBll implements ITeamPKAction, IPluginAction {


    /**
     * Used both as the debug logger tag and as the XesLog tag in onMessage.
     */
    public static final String TAG = "teampk";
    private Context mContext;
    private ILiveRoomProvider mLiveRoomProvider;
    //日志工具
    private DLLoggerToDebug loggerToDebug;
    /**
     * Taken from the room provider and passed to TeamPKHttpManager, which makes every team PK
     * request.
     */
    private final LiveHttpManager mHttpAction;
    private BaseLivePluginDriver pluginDriver;
    /**
     * Current room mode, first read from room data and replaced in onMessage after onModeChange
     * has been given the old and new values; "in-training" turns off contribute stars in onEvent.
     */
    private String mode;
    private TeamPKHttpManager mTeamPKHttpManager;
    private TeamPKParser mTeamPKParser;

    /**
     * Its isHalf flag decides whether onModeChange rebuilds the UI through rebindUI or goes
     * straight to dealOnModeChange.
     */
    private TeamPkEntity teamPkEntity;
    private boolean isPlayBack;

    private QusControl qusControl;
    private EnergyAdd energyAdd;
    private EnergyDisplay energyDisplay;
    private EnergyInit energyInit;
    /**
     * Set in onDestroy; the delayed forceGroup task and its callbacks check it, so a response that
     * arrives after destroy changes nothing.
     */
    private boolean destory = false;
    /**
     * Main-thread handler that runs onEvent's work and the delayed getPKResult task.
     */
    private Handler mainHandler = LiveMainHandler.createMainHandler();
    private TeamPKMainPager mTeamPKPager;

    /**
     * 指令初始化信息
     */
    private String mInitModuleJsonStr;
    /**
     * Stays null until a forceGroup response is parsed; most flows either return early or take a
     * different branch while it is null.
     */
    private Groups mGroups;
    /**
     * Static, so it is shared by every instance in the process; it holds bizId_planId keys whose
     * final result was already requested, which limits the final request to one per plan per
     * process.
     */
    static HashSet<String> liveIds = new HashSet<>();
    /**
     * Milliseconds before class start at which grouping happens: groupingTime seconds times 1000,
     * so the default 180 gives 180000.
     */
    private long teamCeremonyTime;
    /**
     * Set when a 101 message with open=true arrives; after that, classmode messages no longer
     * force grouping and onGetGroupSuccess skips its before-class branch.
     */
    private boolean isReceiveStartClass;
    private DataStorage dataStorage;
    private List<String> answerIds = new ArrayList<>();
    /**
     * Latest pending getPKResult task; it is cleared when it starts running and removed in
     * onDestroy if still pending.
     */
    private Runnable runnable;
    /**
     * Latest delayed forceGroup task, kept so onDestroy can remove it from mTimeHandler.
     */
    Runnable forceGrouprun;
    /**
     * Last interaction id seen by onEvent; delayed contribute-star tasks read it when they run, so
     * they use the newest id, not the one they were scheduled for.
     */
    private String mInteractionId;
    /**
     * Set when a result-view event repeats the current interaction id; a pending contribute-star
     * task that sees it waits 2 more seconds.
     */
    private boolean mDelay;
    /**
     * Counts forceGroup retries after an error or failure; nothing in this class resets it, so one
     * instance retries at most 3 times in total.
     */
    private int forceGroupRetryCount = 0;
    private int pkResultRetryCount = 0;
    /**
     * Makes sure endTeamPk requests the final result at most once per instance.
     */
    private boolean isTeamPkEnd;

    private Handler mTimeHandler;
    /**
     * Message what code of the grouping-time-point message; dealGroup sends it, and startInClass
     * and onDestroy remove it.
     */
    private static int MESAGE_WHAT_GROUP_TIMEPOINT = 100;

    /**
     * The student's own energy: achieve_data replaces it, while energy_add events and
     * setTotalEnergy add to it; onAction reports it.
     */
    private int ownTotalEnergy = 0;

    /**
     * Set when a question ends before groups exist; the next successful forceGroup then fetches
     * the contribute star once and clears it.
     */
    private boolean showPk;

    private TeamPKAchievement teamPKAchievement;

    private PkResultEntity pkResultEntity;


    /**
     * Order matters here: the logger is built before groupingTime is parsed because the catch
     * block uses it, and the handler, HTTP manager, achievement view and pager all exist before
     * dealGroup, which may use them at once.
     */
    public TeamPKBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver pluginDriver, String mInitModuleJsonStr, TeamPkEntity teamPkEntity, boolean isPlayBack) {
        mContext = liveRoomProvider.getWeakRefContext().get();
        this.mLiveRoomProvider = liveRoomProvider;
        this.pluginDriver = pluginDriver;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        dataStorage = mLiveRoomProvider.getDataStorage();
        mode = dataStorage.getRoomData().getMode();

        this.teamPkEntity = teamPkEntity;

        qusControl = new QusControl();
        PluginEventBus.register(pluginDriver, "question_control", qusControl);
        energyAdd = new EnergyAdd();
        PluginEventBus.register(pluginDriver, "energy_add", energyAdd);
        energyDisplay = new EnergyDisplay();
        PluginEventBus.register(pluginDriver, "energy_display", energyDisplay);
        energyInit = new EnergyInit();
        PluginEventBus.register(pluginDriver, "achieve", energyInit);

        loggerToDebug = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        mHttpAction = mLiveRoomProvider.getHttpManager();

        this.isPlayBack = isPlayBack;

        // A groupingTime that is not an integer string keeps the 180-second default; for example
        // "120" gives teamCeremonyTime 120000 ms.
        int groupingTime = 180;
        try {
            groupingTime = Integer.valueOf(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "groupingTime"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            loggerToDebug.d("parse groupingTime time false");
        }

        teamCeremonyTime = groupingTime * 1000;
        mTeamPKHttpManager = new TeamPKHttpManager(mHttpAction, mInitModuleJsonStr);
        mTeamPKParser = new TeamPKParser();
        // Bound to the main looper, so the grouping-time-point message is handled on the main
        // thread.
        mTimeHandler = new TimerHandler(Looper.getMainLooper());
        teamPKAchievement = new TeamPKAchievement(mLiveRoomProvider, pluginDriver, teamPkEntity);
        // The pager is attached before dealGroup so it already exists when a grouping result
        // arrives.
        attachView();
        dealGroup();

    }

    /**
     * 挂载view
     */
    private void attachView() {
        mTeamPKPager = new TeamPKMainPager(mLiveRoomProvider, pluginDriver, this, teamPkEntity);
        // The pager is added under the key "main" in the "ppt" view region.
        mLiveRoomProvider.addView(pluginDriver, mTeamPKPager, "main", new LiveViewRegion("ppt"));
    }


    /**
     * 未到分组时间点时定时等待并判断是否已分组，否则直接请求分组
     */
    private void dealGroup() {
        // Server now and the start stamp are in seconds, as the ×1000 shows; for example, a start
        // 600 s away with a 180 s grouping time gives 600000 - 180000 = 420000 ms of delay.
        long offsetTime = dataStorage.getRoomData().getServeNowTime();
        long startTime = (dataStorage.getPlanInfo().getStartStampTime() - offsetTime) * 1000;
        long delayTime = startTime - teamCeremonyTime;
        loggerToDebug.d("dealGroup teamCeremonyTime=" + teamCeremonyTime + ", interval=" + delayTime);
        // Before the time point, the timer message is queued and judgeIsGroup also runs now so
        // that an ungrouped student's info gets reported; at or after the time point (delay 0 or
        // less), grouping is forced right away.
        if (delayTime > 0) {
            Message msg = Message.obtain();
            msg.what = MESAGE_WHAT_GROUP_TIMEPOINT;
            mTimeHandler.sendMessageDelayed(msg, delayTime);
            judgeIsGroup();
        } else {
            //已到分组时间点，直接请求分组数据
            forceGroup(true, false);
        }
    }


    /**
     * 不触发 pk 的题型
     */
    private boolean noPK(String noticeType) {
        // Question types for which a closed question does not lead to PK handling; only the
        // question_close path of QusControl checks this.
        return "light_question".equals(noticeType) || "160".equals(noticeType)
                || "vote".equals(noticeType);
    }

    /**
     * 收到答题结束通知
     * 辅导态不处理，分组成功后获取贡献之星
     */
    public void onEvent(final String noticeType, final String interactionId, final boolean showResultView) {
        // Whether a contribute-star request is made depends on the order of events. A result-view
        // event only records the id and, if the id repeats, sets mDelay. A plain event schedules
        // the request: after 5 s for a repeated id; for a new id, after 5 s, or after 7 s if
        // mDelay was set in the meantime. For example, a plain event for A at t=0 clears mDelay
        // and schedules a task for t=5; a result-view event for A at t=1 sets mDelay; at t=5 the
        // task waits until t=7 and then requests A.
        Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_0000:isTeamPk:" + isTeamPk());
        if (isTeamPk()==false){
            loggerToDebug.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }

        loggerToDebug.d("onEvent noticeid=" + noticeType + ",interactionId=" + interactionId + ",groups=" + mGroups);
        Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_111:" + mGroups + ":"+"in-training".equals(mode));
        // 辅导态直接不处理
        if ("in-training".equals(mode)) {
            loggerToDebug.d("onEvent noticeid=" + noticeType + ", mGroups==" + mGroups + ", mGetInfo.getMode()==" + mode + "辅导态标识为（辅导态不显示贡献之星）：" + "in-training");
            Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_22222:");
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The result-view branch never requests a star itself; it only marks a repeated id
                // so that the pending task waits longer.
                if (showResultView) {
                    if (mGroups == null) {
                        return;
                    }
                    Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_3333:interactionId=" + interactionId + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(interactionId)) {
                        return;
                    }
                    if (interactionId.equals(mInteractionId)) {
                        mDelay = true;
                    }
                    mInteractionId = interactionId;
                } else {
                    Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_4444:interactionId=" + interactionId + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(interactionId)) {
                        return;
                    }
                    // Without groups, the id is kept and showPk is set, so forceGroup's success
                    // handler can fetch the star later.
                    if (mGroups == null) {
                        showPk = true;
                        mInteractionId = interactionId;
                        return;
                    }

                    if (interactionId.equals(mInteractionId)) {
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_555");
                                getContributeStar(mInteractionId);
                            }
                        }, 1000 * 5);
                    } else {

                        // Cleared here so that only a result-view event arriving during the next 5
                        // s can add the extra 2-second wait.
                        mDelay = false;
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDelay) {//延迟2s
                                    //延迟5s _ 延迟2s
                                    LiveMainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_666");
                                            getContributeStar(mInteractionId);
                                        }
                                    }, 1000 * 2);
                                } else {
                                    Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_777");
                                    getContributeStar(mInteractionId);
                                }
                            }
                        }, 1000 * 5);


                    }
                    // Updated after scheduling, so the equality checks above compare against the
                    // previous event's id.
                    mInteractionId = interactionId;
                }
            }
        });
    }


    /**
     * 判断是否已经分组，未分组则上报学员信息
     */
    public void judgeIsGroup() {
        // The plan and student ids are parsed as ints, so they must be numeric strings; when
        // parseJudgeGroup returns false the student's info is reported, and a failure is only
        // logged.
        loggerToDebug.d("judgeIsGroup");
        IsGroupParmas mIsGroupParmas = new IsGroupParmas();
        mIsGroupParmas.setPlanId(Integer.parseInt(dataStorage.getPlanInfo().getId()));
        mIsGroupParmas.setStuId(Integer.parseInt(dataStorage.getUserInfo().getId()));
        mIsGroupParmas.setBizId(dataStorage.getPlanInfo().getBizId());
        loggerToDebug.d("judgeIsGroup start" + JsonUtil.toJson(mIsGroupParmas));
        mTeamPKHttpManager.judgeIsGroup(mIsGroupParmas, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                loggerToDebug.d("judgeIsGroup onPmSuccess=" + responseEntity.getJsonObject().toString());
                if (!mTeamPKParser.parseJudgeGroup(responseEntity)) {
                    reportInfo();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String errorMsg) {
                loggerToDebug.d("judgeIsGroup onPmFailure");
            }
        });
    }


    /**
     * 上报学员信息
     */
    public void reportInfo() {
        // Sends the same ids as judgeIsGroup plus class and team ids, the display name from
        // getUserName and the avatar; the outcome is only logged.
        ReportInfoParmas mReportInfoParmas = new ReportInfoParmas();
        mReportInfoParmas.setPlanId(Integer.parseInt(dataStorage.getPlanInfo().getId()));
        mReportInfoParmas.setStuId(Integer.parseInt(dataStorage.getUserInfo().getId()));
        mReportInfoParmas.setBizId(dataStorage.getPlanInfo().getBizId());
        mReportInfoParmas.setClassId(dataStorage.getCourseInfo().getClassId());
        mReportInfoParmas.setTeamId(dataStorage.getCourseInfo().getTeamId());

        Extra extra = new Extra();
        extra.setEnglishName(getUserName());
        extra.setIconUrl(dataStorage.getUserInfo().getAvatar());
        mReportInfoParmas.setExtra(extra);

        loggerToDebug.d("reportInfo start" + JsonUtil.toJson(mReportInfoParmas));
        mTeamPKHttpManager.reportInfo(mReportInfoParmas, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                loggerToDebug.d("reportInfo onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String errorMsg) {
                loggerToDebug.d("reportInfo onPmFailure");
            }
        });

    }


    private String getUserName() {

        String userName = "";

        // If the subject ids contain "3" or "24", the English-first name order is used; any other
        // subject list, or none, uses the real-name-first order.
        String[] subjectIds = dataStorage.getPlanInfo().getSubjectIds();
        if (subjectIds != null) {
            List<String> stringList = Arrays.asList(subjectIds);
            if (stringList.contains("3") || stringList.contains("24")) {
                userName = getNameForEnglishClass();
            } else {
                userName = getNameForChineseClass();
            }
        } else {
            userName = getNameForChineseClass();
        }

        return userName;

    }


    /**
     * Returns the first non-empty name in the order real name, nickname, English name; with no
     * storage or no name it returns a fixed default label.
     */
    private String getNameForChineseClass() {
        if (dataStorage != null) {
            UserInfoProxy userInfoLiveEntity = dataStorage.getUserInfo();
            String realName = userInfoLiveEntity.getRealName();//真实姓名
            String nickName = userInfoLiveEntity.getNickName();//昵称
            String englishName = userInfoLiveEntity.getEnglishName();//英文名

            if (!TextUtils.isEmpty(realName)) {
                return realName;
            } else if (!TextUtils.isEmpty(nickName)) {
                return nickName;
            } else if (!TextUtils.isEmpty(englishName)) {
                return englishName;
            }
        }
        return "网校学员";
    }

    /**
     * Same fallback as getNameForChineseClass, but the English name is tried first, then real
     * name, then nickname.
     */
    private String getNameForEnglishClass() {
        if (dataStorage != null) {
            UserInfoProxy userInfoLiveEntity = dataStorage.getUserInfo();
            String realName = userInfoLiveEntity.getRealName();//真实姓名
            String nickName = userInfoLiveEntity.getNickName();//昵称
            String englishName = userInfoLiveEntity.getEnglishName();//英文名

            if (!TextUtils.isEmpty(englishName)) {
                return englishName;
            } else if (!TextUtils.isEmpty(realName)) {
                return realName;
            } else if (!TextUtils.isEmpty(nickName)) {
                return nickName;
            }
        }
        return "网校学员";
    }


    /**
     * 请求分组信息
     * 随机化一个延迟后再请求，减少服务端压力
     *
     * @param timeEnd          分组时间点是否已到
     * @param isNeedShowPkPage 是否直接展示战队 PK 界面
     */

    public void forceGroup(boolean timeEnd, boolean isNeedShowPkPage) {
        // Waits a random delay, then posts the student's info to get the group data; timeEnd and
        // isNeedShowPkPage are passed through to onGetGroupSuccess. Errors and failures retry with
        // both flags false, up to 3 times for the whole instance.
        loggerToDebug.d("forceGroup start" + "dataStorage=" + (dataStorage == null ? "false" : "true"));
        // maxDelayMS must be a positive integer string if present: Random.nextInt throws for 0 or
        // less, and Integer.valueOf throws for a non-number; when it is absent, the delay is drawn
        // from 0 to 4999 ms.
        String maxDelayStr = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "maxDelayMS");
        int maxDelayMS = 5000;
        if (!TextUtils.isEmpty(maxDelayStr)) {
            maxDelayMS = Integer.valueOf(maxDelayStr);
        }
        Random random = new Random();
        final int delay = random.nextInt(maxDelayMS);
        final ReportInfoParmas reportInfoParmas = new ReportInfoParmas();
        final PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
        // A missing plan, user or course returns without scheduling anything and without counting
        // a retry.
        if (planInfoProxy == null) {
            loggerToDebug.d("forceGroup:planInfoProxy=null");
            return;
        }
        final UserInfoProxy userInfoProxy = dataStorage.getUserInfo();
        if (userInfoProxy == null) {
            loggerToDebug.d("forceGroup:userInfoProxy=null");
            return;
        }
        CourseInfoProxy courseInfoProxy = dataStorage.getCourseInfo();
        if (courseInfoProxy == null) {
            loggerToDebug.d("forceGroup:courseInfoProxy=null");
            return;
        }
        // The parameters are built now, before the delay, so the request carries the values from
        // the time of this call.
        reportInfoParmas.setPlanId(Integer.parseInt(planInfoProxy.getId()));
        reportInfoParmas.setStuId(Integer.parseInt(userInfoProxy.getId()));
        reportInfoParmas.setBizId(planInfoProxy.getBizId());
        reportInfoParmas.setClassId(courseInfoProxy.getClassId());
        reportInfoParmas.setTeamId(courseInfoProxy.getTeamId());
        Extra extra = new Extra();
        extra.setEnglishName(getUserName());
        extra.setIconUrl(userInfoProxy.getAvatar());
        reportInfoParmas.setExtra(extra);

        loggerToDebug.d("forceGroup start" + JsonUtil.toJson(reportInfoParmas));
        // The task is kept in forceGrouprun so onDestroy can remove it; destory is checked again
        // when it runs, since it may run after destroy began.
        mTimeHandler.postDelayed(forceGrouprun = new Runnable() {
            @Override
            public void run() {
                if (destory) {
                    return;
                }
                mTeamPKHttpManager.forceGroup(reportInfoParmas, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        if (destory) {
                            return;
                        }
                        // parseGroups saves the raw JSON and fills mGroups before
                        // onGetGroupSuccess reads it.
                        parseGroups(responseEntity.getJsonObject().toString());
                        onGetGroupSuccess(timeEnd, isNeedShowPkPage);

                        // Makes the contribute-star request that onEvent put off because groups
                        // were missing; it checks the mode in room data, not the mode field.
                        if (isTeamPk() && showPk && !TextUtils.isEmpty(mInteractionId)) {
                            showPk = false;
                            if (dataStorage != null && !"in-training".equals(dataStorage.getRoomData().getMode())) {
                                LiveMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getContributeStar(mInteractionId);
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        if (destory) {
                            return;
                        }
                        super.onPmError(responseEntity);
                        if (forceGroupRetryCount < 3) {
                            forceGroupRetryCount++;
                            // A retry draws a new random delay and drops the original flags, so it
                            // can show neither the ceremony nor the in-class screen directly.
                            forceGroup(false, false);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String errorMsg) {
                        if (destory) {
                            return;
                        }
                        if (forceGroupRetryCount < 3) {
                            forceGroupRetryCount++;
                            forceGroup(false, false);
                        }
                    }
                });
            }
        }, delay);

    }

    /**
     * @param timeEnd          分组时间点是否已到
     * @param isNeedShowPkPage 是否直接展示战队 pk 界面
     */
    private void onGetGroupSuccess(boolean timeEnd, boolean isNeedShowPkPage) {
        // 分组成功后根据当前时间展示对应界面
        PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
        // Before class (server time at or before the start stamp and no 101 start notice): if
        // timeEnd, it shows the ceremony unless the persisted group-end flag is set; if not
        // timeEnd, it shows the rivals only when asked and the group has not ended; every other
        // case refreshes energy. After the start, it shows the rivals or a one-time join toast,
        // then always fetches energy.
        if (planInfoProxy == null) {
            return;
        }

        Long mServerTime = dataStorage.getRoomData().getServeNowTime();
        long mStartTime = planInfoProxy.getStartStampTime();
        if (mServerTime <= mStartTime && !isReceiveStartClass) {
            // Both flags read here are persisted through ShareDataManager under keys that end in
            // the plan id, so they are kept per lesson.
            boolean isGroupEnd = ShareDataManager.getInstance().getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + planInfoProxy.getId(), false, 1);
            loggerToDebug.d("onGetGroupSuccess 提前上课： isGroupEnd=" + isGroupEnd + ", timeEnd=" + timeEnd + ", isNeedShowPkPage=" + isNeedShowPkPage);
            if (timeEnd) {
                loggerToDebug.d("onGetGroupSuccess： 开启欢迎模式【若分组未结束，需要展示欢迎页面，否则不展示】" + ", 当前分组状态：" + isGroupEnd);
                if (!isGroupEnd) {
                    loggerToDebug.d("onGetGroupSuccess： 开启欢迎模式");
                    //战队PK
                    startTeamCeremony(mGroups);
                } else {
                    // getAchievement is getPKResult(false), so these paths only refresh the energy
                    // bar.
                    getAchievement();
                }
            } else {
                loggerToDebug.d("onGetGroupSuccess 提前上课： 展示对手 PK, isGroupEnd=" + isGroupEnd + ", isNeedShowPkPage=" + isNeedShowPkPage);
                if (!isGroupEnd && isNeedShowPkPage) {
                    startInClass();
                } else {
                    getAchievement();//更新PK值
                }
            }
        } else {
            if (isNeedShowPkPage) {
                startInClass();
            } else {
                boolean isGroupEnd = ShareDataManager.getInstance().getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + planInfoProxy.getId(), false, 1);
                boolean isGroupEndTips = ShareDataManager.getInstance().getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END_TIPS + planInfoProxy.getId(), false, 1);
                // The tips flag is written right after the toast, so the join toast appears at
                // most once per plan id.
                if (!isGroupEnd && !isGroupEndTips) {
                    //未提示过时，提示已加入的战队
                    BigLiveToast.showToast("你已加入"+ mGroups.getMyGroup().getGroupName()+"，开始PK吧！", true);
                    ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END_TIPS + planInfoProxy.getId(), true, 1);
                }
            }

            //延迟取回PK值
            getPKResult(false);
        }
    }


    /**
     * 获取战队两队能量值 or 记录结果
     */
    public void getPKResult(final boolean isFinal) {
        // Each request is delayed by a random 1 to 5 s (nextInt(5) gives 0 to 4, plus 1) so
        // clients do not all call at once. A final request is made once per plan per process: the
        // bizId_planId key, for example 2_88, is added before the request is sent, so a failed
        // final request is not repeated. The response updates both energy values and, if final,
        // shows the final result.
        if (mGroups == null) {
            loggerToDebug.d("getPKResult mGroups is null, 不会 获取战队PK两队能量值");
            return;
        }
        //在1到5s 之内生成延迟随机时间，避免因同时请求而对接口造成压力
        Random random = new Random();
        int delayTime = random.nextInt(5) + 1;
        // The task is kept in runnable so onDestroy can remove it; it is cleared on entry so that,
        // once it runs, there is nothing left for onDestroy to remove.
        mainHandler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                runnable = null;
                PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
                if (planInfoProxy == null) {
                    return;
                }
                if (isFinal) {
                    String id = planInfoProxy.getBizId() + "_" + planInfoProxy.getId();
                    if (liveIds.contains(id)) {
                        loggerToDebug.d("getPKResult:isFinal");
                        return;
                    }
                    liveIds.add(id);
                }

                PKResultParmas mPKParams = new PKResultParmas();
                mPKParams.setBizId(dataStorage.getPlanInfo().getBizId());
                mPKParams.setStuId(Integer.parseInt(dataStorage.getUserInfo().getId()));
                // The stuCouId is parsed as a long, while the student and plan ids are parsed as
                // ints, so each must be a numeric string.
                mPKParams.setStuCouId(Long.parseLong(dataStorage.getPlanInfo().getStuCouId()));
                mPKParams.setPlanId(Integer.parseInt(dataStorage.getPlanInfo().getId()));
                mPKParams.setClassId(dataStorage.getCourseInfo().getClassId());
                mPKParams.setTeamId(dataStorage.getCourseInfo().getTeamId());
                mPKParams.setGroupId(mGroups.getGroupId());
                mPKParams.setSourceId(1);
                mPKParams.setPkId(mGroups.getPkId());
                mPKParams.setFinal(isFinal);
                loggerToDebug.d("getPKResult start" + (JsonUtil.toJson(mPKParams)));
                mTeamPKHttpManager.getPKResult(mPKParams, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        loggerToDebug.d("getPKResult onPmSuccess " + responseEntity.getJsonObject().toString());
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();

                        // Saved in a field so the last PK result stays available after the
                        // callback.
                        pkResultEntity = JsonUtil.jsonToObject(jsonObject.toString(), PkResultEntity.class);
                        if (mTeamPKPager != null && pkResultEntity != null) {
                            if (isFinal) {
                                mTeamPKPager.displayFinalPkResult(pkResultEntity, mGroups);
                            }
                            // 更新两队能量值
                            updateAchievement(pkResultEntity.getTotalEnergy(), pkResultEntity.getRivalTotalEnergy());
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        loggerToDebug.d("getPKResult onPmError ");
                    }

                    @Override
                    public void onPmFailure(Throwable error, String errorMsg) {
                        loggerToDebug.d("getPKResult onPmFailure ");
                    }
                });
            }
        }, delayTime * 1000);

    }


    /**
     * Own team's total first, rival's second, as in setTeamPKEnergyProgress.
     */
    private void updateAchievement(int myCount, int oppositeCount) {
        loggerToDebug.d("updateAchievement totalEnergy=" + myCount + ",rivalTotalEnergy=" + oppositeCount);
        setTeamPKEnergyProgress(myCount, oppositeCount);
    }


    /**
     * 分组成功后获取PK两队的能量值
     */
    public void getAchievement() {
        getPKResult(false);
    }


    public void onActivityPause() {
        loggerToDebug.d("TeamPKBll onActivityPause");
        if (mTeamPKPager != null) {
            mTeamPKPager.onPause();
        }
    }

    public void onActivityResume() {
        loggerToDebug.d("TeamPKBll onActivityResume");
        if (mTeamPKPager != null) {
            mTeamPKPager.onResume();
        }
    }


    /**
     * 获取上课的贡献之星
     */
    public void getContributeStar(final String interactionId) {
        // Reads group and PK ids from mGroups, so it must run after groups are parsed; the class
        // and team ids are converted with Integer.valueOf, so they must be numeric strings.
        PlanInfoProxy planInfoProxy = dataStorage.getPlanInfo();
        if (planInfoProxy == null) {
            return;
        }
        final ContributeStarParmas mContributeStarParmas = new ContributeStarParmas();
        mContributeStarParmas.setBizId(planInfoProxy.getBizId());
        mContributeStarParmas.setStuId(Integer.valueOf(dataStorage.getUserInfo().getId()));
        mContributeStarParmas.setStuCouId(Long.parseLong(dataStorage.getPlanInfo().getStuCouId()));
        mContributeStarParmas.setPlanId(Integer.valueOf(dataStorage.getPlanInfo().getId()));
        mContributeStarParmas.setClassId(Integer.valueOf(dataStorage.getCourseInfo().getClassId()));
        mContributeStarParmas.setTeamId(Integer.valueOf(dataStorage.getCourseInfo().getTeamId()));
        mContributeStarParmas.setGroupId(mGroups.getGroupId());
        mContributeStarParmas.setSourceId(1);
        mContributeStarParmas.setPkId(mGroups.getPkId());
        String realModel = "0";
        mContributeStarParmas.setIsPlayback(Integer.valueOf(realModel));//0=》直播，1=》回放
        mContributeStarParmas.setInteractionId(interactionId);//题目id
        loggerToDebug.d("getContributeStar start" + JsonUtil.toJson(mContributeStarParmas));
        Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_000");
        mTeamPKHttpManager.getContributeStar(mContributeStarParmas, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                loggerToDebug.d("getContributeStar onPmSuccess " + responseEntity.getJsonObject().toString());
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();

                // A local variable, so contribute-star results do not replace the stored PK
                // result.
                PkResultEntity pkResultEntity = JsonUtil.jsonToObject(jsonObject.toString(), PkResultEntity.class);
                if (AppConfig.DEBUG) {
                    String text = "=======>TeamPKBll_getContributeStar_onPmSuccess:mTeamPKPager=" + mTeamPKPager + ":" + pkResultEntity;
                    Log.e("PkTrace", text);
                }
                if (mTeamPKPager != null && pkResultEntity != null) {
                    mTeamPKPager.displayContribute(pkResultEntity, mGroups);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                loggerToDebug.d("getContributeStar onPmError " + responseEntity.getErrorMsg());
                Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_onPmError");
            }

            @Override
            public void onPmFailure(Throwable error, String errorMsg) {
                loggerToDebug.d("getContributeStar onPmFailure msg=" + errorMsg);
                Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_onPmFailure");
            }
        });
    }

    /**
     * 战队入场礼
     */
    private void startTeamCeremony(Groups groups) {
        // Does nothing without groups or without a pager.
        if (groups == null) {
            return;
        }
        if (mTeamPKPager != null) {
            mTeamPKPager.startTeamCeremony(groups);
        }
    }


    /**
     * The raw JSON is saved under a key that ends in the plan id before parsing. The group whose
     * id equals the top-level groupId becomes the student's own group and sets the index; each
     * other group is set as the opponent in turn, so with more than two groups the last one that
     * does not match remains.
     */
    private void parseGroups(String jsonObject) {
        ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_DATA + dataStorage.getPlanInfo().getId(), jsonObject, 1);
        mGroups = JsonUtil.jsonToObject(jsonObject, Groups.class);
        if (mGroups != null) {
            List<GroupInfo> groups = mGroups.getGroups();
            if (groups != null && !groups.isEmpty()) {
                for (int i = 0; i < groups.size(); i++) {
                    GroupInfo group = groups.get(i);
                    if (group.getGroupId() == mGroups.getGroupId()) {
                        group.setMyGroup(true);
                        mGroups.setIndex(i);
                        mGroups.setMyGroup(group);
                    } else {
                        mGroups.setOpponentGroup(group);
                    }
                }
            }
        }
    }


    /**
     * 处理 irc 消息
     *
     * @param ircTypeKey
     * @param message
     */
    public void onMessage(String ircTypeKey, String message) {
        XesLog.dt(TAG, "onMessage:ircTypeKey=" + ircTypeKey + ",message=" + message);
        // Ignored within grouping time plus 2 s of the start: now in seconds plus
        // teamCeremonyTime/1000 plus 2, shifted by the room time offset, is compared with the
        // start stamp. With 180 s grouping, a message that comes when the start is less than 182 s
        // away is dropped.
        if ("classmode".equals(ircTypeKey)) {
            //距开课已不足分组时间时不处理
            long currentTime = System.currentTimeMillis() / 1000 + teamCeremonyTime / 1000 + 2;
            long offsetTime = dataStorage.getRoomData().getTimeOffset();
            long newCurrentTime = currentTime + offsetTime;
            if (newCurrentTime > dataStorage.getPlanInfo().getStartStampTime()) {
                return;
            }

            try {
                JSONObject mEventJson = new JSONObject(message);
                String classmode = mEventJson.getString("classmode");
                // Only an "onclass" classmode forces grouping, and only while no groups exist and
                // no start notice has come, with both flags false.
                if ("onclass".equals(classmode) && mGroups == null) {
                    if (!isReceiveStartClass) {
                        forceGroup(false, false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("101".equals(ircTypeKey)) {
            //上下课消息
            try {
                JSONObject jsonObject = new JSONObject(message);
                // A missing open field counts as false, so any 101 message without open=true goes
                // to endTeamPk.
                boolean openStart = jsonObject.optBoolean("open", false);
                if (openStart) {
                    isReceiveStartClass = true;
                    if (mGroups == null) {
                        loggerToDebug.d("onNotice 开始上课");
                        // Asks forceGroup to show the PK screen as soon as the groups arrive,
                        // because class has already started.
                        forceGroup(false, true);
                    } else {
                        loggerToDebug.d("onNotice 开始上课，显示 pk 对手");
                        startInClass();
                    }
                } else {
                    endTeamPk();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("mode".equals(ircTypeKey)) {
            try {
                JSONObject mEventJson = new JSONObject(message);
                String newMode = mEventJson.getString("mode");
                // onModeChange gets the old mode before the field is overwritten; a repeated mode
                // is ignored.
                if (!mode.equals(newMode)) {
                    onModeChange(mode, newMode, true);
                    mode = newMode;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once per instance and only with groups. It uses the local clock: if the end stamp is
     * less than 15 minutes (900000 ms) away, or already past, it marks the PK as ended and
     * requests the final result. For example, an end 10 minutes away gives 600000 < 900000, so the
     * final result is requested. If the end is further away nothing is marked, so a later call can
     * still trigger it.
     */
    private void endTeamPk() {
        loggerToDebug.d("endTeamPk before isTeamPkEnd=" + isTeamPkEnd + ", mGroups=" + mGroups);
        if (!isTeamPkEnd && mGroups != null) {
            long endTime = dataStorage.getPlanInfo().getEndStampTime() * 1000L;
            long currentTimeMillis = System.currentTimeMillis();
            long delay = endTime - currentTimeMillis;
            boolean isEnd = delay < 15 * 60 * 1000;
            loggerToDebug.d("endTeamPk endTime=" + endTime + ",currentTimeMillis=" + currentTimeMillis + ",endTime-currentTimeMillis=" + delay + ",isEnd=" + isEnd);
            if (isEnd) {
                isTeamPkEnd = true;
                getPKResult(true);
            }
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isFromMessage) {
        loggerToDebug.d("onModeChange mGroups=" + mGroups + ", oldMode=" + oldMode + ", mode=" + mode + ",isTeamPk=" + isTeamPk());
        if (isTeamPk()==false){
            loggerToDebug.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        // Half-layout rooms first rebuild the UI with a delay; other rooms handle the transition
        // at once.
        if (teamPkEntity.isHalf()) {
            rebindUI(oldMode, mode);
        } else {
            dealOnModeChange(oldMode, mode);
        }

    }


    /**
     * Tells the achievement view that a mode change has started, then after 2 s moves the pager
     * and achievement view to the new mode and handles the transition; dealOnModeChange runs only
     * when teamPKAchievement exists.
     */
    private void rebindUI(final String oldMode, final String mode) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (teamPKAchievement != null) {
                    teamPKAchievement.onModeChangeStart();
                }

            }
        });

        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTeamPKPager != null) {
                    mTeamPKPager.onModeChange(oldMode, mode);
                }
                if (teamPKAchievement != null) {
                    teamPKAchievement.onModeChange(mode);
                    dealOnModeChange(oldMode, mode);
                }
            }
        }, 2000L);
    }

    /**
     * Only two transitions matter: training to class, which forces grouping with the PK screen
     * unless the persisted group-end flag is set (then it shows the rivals), and class to
     * training, which may request the final result through endTeamPk. Other pairs do nothing.
     */
    private void dealOnModeChange(final String oldMode, final String mode) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("in-class".equals(mode) && "in-training".equals(oldMode)) {
                    loggerToDebug.d("onModeChange  mode=" + mode + ", oldMode=" + oldMode + " 切主讲模式");
                    boolean isGroupEnd = ShareDataManager.getInstance().getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + dataStorage.getPlanInfo().getId(), false, 1);
                    loggerToDebug.d("onModeChange isGroupEnd" + isGroupEnd);
                    if (!isGroupEnd) {
                        forceGroup(false, true);
                    } else {
                        startInClass();
                    }
                } else if ("in-class".equals(oldMode) && "in-training".equals(mode)) {
                    loggerToDebug.d("onModeChange  oldMode=" + oldMode + ", mode=" + mode + " 切辅导模式");
                    endTeamPk();
                }
            }
        });
    }

    @Override
    public String getActionName() {
        return "teampk_action";
    }

    @Override
    public PluginActionData onAction(PluginActionData data) {
        // Writes the current own energy into the caller's data object and returns that same
        // object.
        data.putInt("totalEnergy", ownTotalEnergy);
        return data;
    }

    /**
     * Adds to the running total; it does not replace it.
     */
    public void setTotalEnergy(int totalEnergy) {
        this.ownTotalEnergy += totalEnergy;
    }

    public int getTotalEnergy() {
        return ownTotalEnergy;
    }

    @Override
    public void setTeamPKEnergyProgress(int myCount, int oppositeCount) {
        if (teamPKAchievement != null) {
            teamPKAchievement.setTeamPKEnergyProgress(myCount, oppositeCount);
        }
    }


    @Override
    public void onDestroy() {
        // Set first so that callbacks already running or arriving later return early instead of
        // touching a torn-down pager.
        destory = true;
        answerIds.clear();
        if (mTeamPKPager != null) {
            mTeamPKPager.onDestroy();
        }
        if (forceGrouprun != null) {
            mTimeHandler.removeCallbacks(forceGrouprun);
        }
        // Removes the grouping-time-point message so TimerHandler cannot force grouping after
        // destroy.
        mTimeHandler.removeMessages(MESAGE_WHAT_GROUP_TIMEPOINT);

        PluginEventBus.unregister("question_control", qusControl);
        PluginEventBus.unregister("energy_add", energyAdd);
        PluginEventBus.unregister("energy_display", energyDisplay);
        PluginEventBus.unregister("achieve", energyInit);
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Forwards only the energy value to the pager.
     */
    public void displayEnergy(int pluginId, int energy) {
        if (mTeamPKPager != null) {
            mTeamPKPager.displayEnergy(energy);
        }
    }

    /**
     * 正式上课（展示对手）
     */
    public void startInClass() {
        // Removing the timer message stops a ceremony or forced grouping from starting later, once
        // the class is already showing the rivals.
        mTimeHandler.removeMessages(MESAGE_WHAT_GROUP_TIMEPOINT);
        if (mGroups != null) {
            mTeamPKPager.startInClass(mGroups);
        }
    }

    public Groups getGroups() {
        return mGroups;
    }

    /**
     * When the grouping time point arrives, it goes through onGetGroupSuccess with timeEnd set if
     * groups already exist (which may show the ceremony), or forces grouping with timeEnd set
     * otherwise.
     */
    private class TimerHandler extends Handler {

        public TimerHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESAGE_WHAT_GROUP_TIMEPOINT) {
                loggerToDebug.d("group timepoint mGroups=" + mGroups);
                if (mGroups != null) {
                    onGetGroupSuccess(true, false);
                } else {//到分组时间点，还未分组。
                    forceGroup(true, false);
                }
            }
        }
    }

    //问答结束后触发展示
    private class QusControl implements Observer<PluginEventData> {

        /**
         * question_close is filtered by noPK and passes the IRC type; question_toast_end skips
         * that filter and passes a fixed type string, which onEvent only logs; question_public
         * closes the contribute page.
         */
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("question_close".equals(pluginEventData.getOperation())) {
                String noticeType = pluginEventData.getString("ircTypeKey");
                String interactionId = pluginEventData.getString("interactionId");
                boolean isShowResultView = pluginEventData.getBoolean("isShowResultView");
                if (noPK(noticeType)) {
                    return;
                }
                onEvent(noticeType, interactionId, isShowResultView);
            } else if ("question_toast_end".equals(pluginEventData.getOperation())) {
                String interactionId = pluginEventData.getString("interactionId");
                boolean isShowResultView = pluginEventData.getBoolean("isShowResultView");
                onEvent("noticeType", interactionId, isShowResultView);
            }else if ("question_public".equals(pluginEventData.getOperation())) {
                if (mTeamPKPager != null) {
                    mTeamPKPager.closeContributePage();
                }
            }
        }
    }


    //在答题环节答题阶段每增加一个能量值，发送消息让展板页面进度条左右边加减
    private class EnergyAdd implements Observer<PluginEventData> {

        /**
         * Handles every event on this channel whatever its operation: adds the delta to the own
         * total and moves the progress bar by the same delta.
         */
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            int newAddEnergy = pluginEventData.getInt("newAddEnergy");
            ownTotalEnergy += newAddEnergy;
            if (teamPKAchievement != null) {
                teamPKAchievement.updateTeamPKEnergyProgress(newAddEnergy);
            }
        }
    }

    /**
     * 同步已获得的能量值与展板左边距
     */
    private class EnergyInit implements Observer<PluginEventData> {

        /**
         * achieve_data replaces the own total rather than adding to it; achieve_width sets the
         * left offset of the achievement view.
         */
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("achieve_data".equals(pluginEventData.getOperation())) {
                int newAddEnergy = pluginEventData.getInt("achieve_energy");
                loggerToDebug.d("onChanged:newAddEnergy=" + newAddEnergy);
                ownTotalEnergy = newAddEnergy;
            } else if ("achieve_width".equals(pluginEventData.getOperation())) {
                int newAddEnergy = pluginEventData.getInt("achieve_width");
                if (teamPKAchievement != null) {
                    teamPKAchievement.setLeft(newAddEnergy);
                }
            }
        }

    }

    /**
     * Forwards the energy of energy_display events to displayEnergy.
     */
    private class EnergyDisplay implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            int pluginId = pluginEventData.getInt("pluginId");
            int energy = pluginEventData.getInt("energy");
            displayEnergy(pluginId, energy);
        }
    }

    /**
     * True only when storage exists and LiveBussUtil.isPrimary accepts it; onEvent, onModeChange
     * and forceGroup's pending contribute-star request are all gated by it.
     */
    public boolean isTeamPk() {
        if (dataStorage != null && LiveBussUtil.isPrimary(dataStorage) ) {
            return true;
        }
        return false;
    }
}
