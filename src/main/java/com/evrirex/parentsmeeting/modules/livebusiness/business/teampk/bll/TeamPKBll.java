/*
 * Runs the in-class team PK for a live lesson. The constructor adds the PK pager and compares
 * server time with lesson start. It then either schedules a grouping timer or requests a group at
 * once. Group data can come from the force-group reply, long-connection messages or notices, and
 * it is parsed into mGroups with the student's own group and the opponent marked. Timer handling,
 * PK results, contribute stars and the end of the PK all read mGroups. Events, notices, topics and
 * mode changes are re-posted to the main thread before they change shared fields, and energy
 * values pass into TeamPKAchievement for the progress bar.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.config.TeamPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.ContributeStarParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.GroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.IsGroupParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.PKResultParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.ReportInfoParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.http.TeamPKHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.http.TeamPKParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager.TeamPKMainPager;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 课中战队PK，首先需要进行分组
 */
public class TeamPKBll extends BusinessBaseBll implements ITeamPKAction {
    /**
     * Also passed to LogToFile as its tag, so file logs for this feature are grouped under it.
     */
    public static final String TAG = "teampk";
    private LiveViewAction mViewManager;
    private TeamPKMainPager mTeamPKPager;
    /**
     * Message code for the grouping timepoint. dealGroup sends it, TimerHandler handles it and
     * startInClass removes it.
     */
    private static int MESAGE_WHAT_GROUP_TIMEPOINT = 100;
    private LogToFile mLogtf;
    private final LiveHttpAction mHttpAction;
    private boolean isPlayBack;
    private TeamPKParser mTeamPKParser;
    private TeamPKHttpManager mTeamPKHttpManager;
    /**
     * Stays null until group JSON is parsed; most PK steps check it first and do nothing, or
     * defer, while it is null.
     */
    private Groups mGroups;
    //是否收到开始上课通知
    private boolean isReceiveStartClass;

    /**
     * 队伍组观看时间，单位：毫秒
     */
    private long teamCeremonyTime;
    /**
     * Receives every energy value, both server totals and per-answer increments, and draws the
     * team PK progress bar.
     */
    private TeamPKAchievement teamPKAchievement;
    /**
     * Interaction id of the last question-result event. A repeated id is recognised by comparing
     * against it, and the forceGroup reply uses it to fetch a deferred contribute star.
     */
    private String mInteractionId;
    /**
     * Set once the final PK result has been requested, so later class-end notices or mode switches
     * don't request it again.
     */
    private boolean isTeamPkEnd;
    private Handler mainHandler = LiveMainHandler.getMainHandler();

    /**
     * The order of steps matters: mTimeHandler and mTeamPKPager must exist before dealGroup, which
     * can send the timer message or reach startInClass through forceGroup.
     */
    public TeamPKBll(Context context, LiveViewAction mViewManager, LiveGetInfo getInfo,
                     LiveHttpAction mHttpAction, boolean isPlayBack) {
        super(context, mViewManager, getInfo);
        EventBus.getDefault().register(this);
        ProxUtil.getProxUtil().put(context, ITeamPKAction.class, this);
        ProxUtil.getProxUtil().put(context, IMotivateAchievementAction.class, this);
        mLogtf = new LogToFile(context, TAG);
        this.mViewManager = mViewManager;
        this.mHttpAction = mHttpAction;
        this.isPlayBack = isPlayBack;
        // Default ceremony length of 180 seconds. It is kept when the groupingTime property can't
        // be parsed; Integer.valueOf also throws NumberFormatException on null, so a missing value
        // falls back too.
        int teamCeremonyTime = 180;
        try {
            teamCeremonyTime = Integer.valueOf(getInfo.getProperties(100, "groupingTime"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mLogtf.d("parse groupingTime time false");
        }

        // Seconds to milliseconds, for example a groupingTime of "120" gives 120000 ms.
        this.teamCeremonyTime = teamCeremonyTime * 1000;

        mTeamPKHttpManager = new TeamPKHttpManager(mHttpAction, getInfo);
        mTeamPKParser = new TeamPKParser();
        // Bound to the main looper, so the grouping timepoint and the delayed forceGroup request
        // both run on the UI thread.
        mTimeHandler = new TimerHandler(Looper.getMainLooper());
        teamPKAchievement = new TeamPKAchievement(context, mViewManager, getInfo);
        attachView();
        // Runs last because it may immediately post a forceGroup request that uses the pager and
        // the timer handler.
        dealGroup();
    }


    /**
     * The pager's root view is added at the team PK layer, and later UI calls such as startInClass
     * go through this pager.
     */
    private void attachView() {
        mTeamPKPager = new TeamPKMainPager(mContext, this, mGetInfo);
        mViewManager.addView(LiveVideoLevel.LEVEL_TEAM_PK, mTeamPKPager.getRootView());
    }

    /**
     * sTime and nowTime are in seconds. The gap is turned into milliseconds and the ceremony time
     * is subtracted, so the timer fires one ceremony length before lesson start.
     */
    private void dealGroup() {
        long nowTime = mGetInfo.getNowTime();
        long sTime = mGetInfo.getsTime();
        long ts = sTime - nowTime;

        // Example: start 600 s away with a 180000 ms ceremony gives 600000 - 180000 = 420000 ms,
        // so the timer fires after 7 minutes. A start 100 s away gives a negative value and forces
        // grouping now.
        ts = ts * 1000 - teamCeremonyTime;

        mLogtf.d("dealGroup teamCeremonyTime=" + teamCeremonyTime + ", interval=" + ts);
        if (ts > 0) {//设置倒计时
            Message message = Message.obtain();
            message.what = MESAGE_WHAT_GROUP_TIMEPOINT;
            mTimeHandler.sendMessageDelayed(message, ts);
            // While waiting for the timer, asks the server whether this student already has a
            // group and reports student info if not.
            judgeIsGroup();
        } else {//直接调用强制分组
            // timeEnd is true because the grouping window has already closed, so onGetGroupSuccess
            // may go straight to the ceremony or the PK page.
            forceGroup(true, false);
        }

    }

    /**
     * Handles question-result events. A show-result event only records the interaction id, and
     * sets mDelay when the id repeats the last one. Any other event fetches the contribute star
     * about 5 s later, or about 7 s later when a show-result event for the same id arrives during
     * the wait. With no groups yet, the fetch is left to forceGroup's reply through showPk.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuestionResultEvent event) {

        Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_0000:isTeamPk:" + isTeamPk());
        if (!isTeamPk()) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        mLogtf.d("onEvent noticeid=" + event.getNoticeType() +
                ",interactionId=" + event.getInteractionId() +
                ",groups=" + mGroups);

        Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_111:" + mGroups + ":" +
                ("in-training".equals(mGetInfo.getMode())));

        // In training mode no contribute star is shown, so the event is dropped before any state
        // changes.
        if ("in-training".equals(mGetInfo.getMode())) {
            mLogtf.d("onEvent noticeid=" + event.getNoticeType() + ", mGroups==" + mGroups
                    + ", mGetInfo.getMode()==" + mGetInfo.getMode() + "辅导态标识为（辅导态不显示贡献之星）：in-training");
            Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_22222:");
            return;
        }


        // Posted to the main thread so mGroups, mInteractionId, mDelay and showPk are read and
        // written on one thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event.isShowResultView()) {
                    if (mGroups == null) {
                        return;
                    }
                    final String interactionId = event.getInteractionId();
                    Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_3333:interactionId=" + interactionId + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(interactionId)) {
                        return;
                    }
                    // A show-result event for the id already being handled tells a pending 5 s
                    // check to wait another 2 s.
                    if (interactionId.equals(mInteractionId)) {
                        mDelay = true;
                    }
                    mInteractionId = interactionId;
                } else {
                    final String interactionId = event.getInteractionId();
                    Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_4444:interactionId=" + interactionId + ":mInteractionId=" + mInteractionId);
                    if (TextUtils.isEmpty(interactionId)) {
                        return;
                    }
                    // No group yet: remember the id and let the forceGroup reply fetch the star
                    // once groups exist.
                    if (mGroups == null) {
                        showPk = true;
                        mInteractionId = interactionId;
                        return;
                    }

                    // The same id as the previous event skips the mDelay check and always fetches
                    // after 5000 ms.
                    if (interactionId.equals(mInteractionId)) {
                        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_555");
                                getContributeStar(event.getInteractionId());
                            }
                        }, 5000);
                    } else {
                        // Cleared for a new id, so only a show-result event arriving in the next 5
                        // s can extend the wait.
                        mDelay = false;
                        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Example: a new id at t=0 and a show-result event for it at t=1 s
                                // set mDelay, so the fetch happens at t=7 s instead of t=5 s.
                                if (mDelay) {
                                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_666");
                                            getContributeStar(event.getInteractionId());
                                        }
                                    }, 2000);
                                } else {
                                    Log.e("PkTrace", "=======>TeamPKBll_onQuestionResultEvent_777");
                                    getContributeStar(event.getInteractionId());
                                }
                            }
                        }, 5000);
                    }
                    // Recorded after scheduling, so the comparison above always used the previous
                    // event's id.
                    mInteractionId = interactionId;
                }
            }
        });
    }

    /**
     * Carries both the grouping timepoint message and the randomised forceGroup runnable, so
     * onDestroy can cancel both at once.
     */
    private Handler mTimeHandler;
    /**
     * Written by show-result events and read by the delayed check in onEvent; every access happens
     * on the main thread.
     */
    boolean mDelay;

    /**
     * On the grouping timepoint, groups that already arrived by message or notice go straight to
     * onGetGroupSuccess. Otherwise a force-group request is made; both paths pass timeEnd as true.
     */
    private class TimerHandler extends Handler {
        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESAGE_WHAT_GROUP_TIMEPOINT) {
                mLogtf.d("group timepoint mGroups=" + mGroups);
                if (mGroups != null) {
                    onGetGroupSuccess(true, false);
                } else {
                    forceGroup(true, false);
                }
            }
        }
    }

    /**
     * 判断是否要分班
     */
    public void judgeIsGroup() {
        // Called only when lesson start is further away than the ceremony length. A failure is
        // only logged and not retried, and the timer still forces grouping later.
        mLogtf.d("judgeIsGroup");
        IsGroupParmas parmas = new IsGroupParmas();
        parmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
        parmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        parmas.setBizId(mGetInfo.getBizId());

        mLogtf.d("judgeIsGroup start" + JsonUtil.toJson(parmas));
        mTeamPKHttpManager.judgeIsGroup(parmas, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                // A false result from the parser leads to reporting the student's info; a true
                // result does nothing further.
                boolean parseJudgeGroup = mTeamPKParser.parseJudgeGroup(responseEntity);
                if (!parseJudgeGroup) {
                    reportInfo();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("judgeIsGroup onPmFailure");
            }
        });
    }

    /**
     * 上报学生信息
     */
    public void reportInfo() {
        // Builds the same payload as forceGroup: plan, student, business, class and team ids, plus
        // display name and head image URL in Extra. The reply is only logged.
        ReportInfoParmas parmas = new ReportInfoParmas();
        parmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
        parmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        parmas.setBizId(mGetInfo.getBizId());
        parmas.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        parmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));

        Extra extra = new Extra();
        extra.setEnglishName(getUserName());
        extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
        parmas.setExtra(extra);

        mLogtf.d("reportInfo start" + JsonUtil.toJson(parmas));
        mTeamPKHttpManager.reportInfo(parmas, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("reportInfo onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("reportInfo onPmFailure");
            }
        });
    }

    /**
     * 获取用户姓名
     *
     * @return
     */
    private String getUserName() {
        // Subject ids "3" or "24" select the English-name ordering. A null array or any other ids
        // use the Chinese-name ordering.
        String[] subjectIds = mGetInfo.getSubjectIds();
        if (subjectIds != null) {
            List<String> strings = Arrays.asList(subjectIds);

            if (strings.contains("3") || strings.contains("24")) {//英文班级
                return getNameForEnglishClass();
            }
        }
        return getNameForChineseClass();
    }

    /**
     * 获取中文班级的用户名字
     *
     * @return
     */
    private String getNameForChineseClass() {
        // Returns the first non-empty value of real name, nickname and English name, then the
        // fixed fallback text.
        if (mGetInfo != null) {
            String realName = LiveAppUserInfo.getInstance().getRealName();
            String nickname = mGetInfo.getNickname();
            String en_name = mGetInfo.getEn_name();
            if (!TextUtils.isEmpty(realName)) {
                return realName;
            } else if (!TextUtils.isEmpty(nickname)) {
                return nickname;
            } else if (!TextUtils.isEmpty(en_name)) {
                return en_name;
            }
        }
        return "网校学员";
    }

    /**
     * 获取英文班级的用户名字
     *
     * @return
     */
    private String getNameForEnglishClass() {
        // Same candidates as the Chinese ordering, but the English name is tried first, then real
        // name, then nickname, then the fallback text.
        if (mGetInfo != null) {
            String realName = LiveAppUserInfo.getInstance().getRealName();
            String nickname = mGetInfo.getNickname();
            String en_name = mGetInfo.getEn_name();

            if (!TextUtils.isEmpty(en_name)) {
                return en_name;
            } else if (!TextUtils.isEmpty(realName)) {
                return realName;
            } else if (!TextUtils.isEmpty(nickname)) {
                return nickname;
            }
        }
        return "网校学员";
    }


    /**
     * Set when an answer result arrives before any groups exist, and consumed once by the next
     * successful forceGroup reply.
     */
    private boolean showPk;
    private List<String> answerIds = new ArrayList<>();

    private int forceGroupRetryCount = 0;

    /**
     * 强制分组，分为两种情况：
     * 1.倒计时结束
     * 2.客户端收到开始通知
     */
    public void forceGroup(final boolean timeEnd, final boolean isNeedShowPkPage) {

        // The maxDelayMS property, when present, replaces the 5000 ms spread. It must parse to a
        // positive int, because Random.nextInt needs a positive bound.
        String maxDelayMS = mGetInfo.getProperties(100, "maxDelayMS");
        int maxTimeRange = 5000;
        if (!TextUtils.isEmpty(maxDelayMS)) {
            maxTimeRange = Integer.valueOf(maxDelayMS);
        }
        // Random delay in [0, maxTimeRange) ms, for example 0 to 4999 ms by default, so clients
        // don't all request at the same moment.
        int randomTime = new Random().nextInt(maxTimeRange);

        // The payload is built now, before the delay, so its ids and name reflect the state at
        // call time.
        final ReportInfoParmas reportInfoParmas = new ReportInfoParmas();
        reportInfoParmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
        reportInfoParmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        reportInfoParmas.setBizId(mGetInfo.getBizId());
        reportInfoParmas.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        reportInfoParmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));

        Extra extra = new Extra();
        extra.setEnglishName(getUserName());
        extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
        reportInfoParmas.setExtra(extra);

        mLogtf.d("forceGroup start" + JsonUtil.toJson(reportInfoParmas));

        // Posted on mTimeHandler, so onDestroy's removeCallbacksAndMessages cancels a request that
        // hasn't been sent yet.
        mTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTeamPKHttpManager.forceGroup(reportInfoParmas, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        // Parsed before onGetGroupSuccess because that method, and the toast
                        // inside it, read mGroups.
                        parseGroups(responseEntity.getJsonObject().toString());
                        onGetGroupSuccess(timeEnd, isNeedShowPkPage);

                        // Fetches a contribute star deferred by onEvent. showPk is cleared first,
                        // so it is fetched at most once per deferral.
                        if (isTeamPk() && showPk && !TextUtils.isEmpty(mInteractionId)) {
                            showPk = false;
                            //辅导态不显示贡献之星
                            if (mGetInfo != null && !"in-training".equals(mGetInfo.getMode())) {
                                LiveMainHandler.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getContributeStar(mInteractionId);
                                    }
                                });
                            }
                        }
                    }

                    // Errors and failures are only logged with no retry; mGroups stays as it was.
                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogtf.d("forceGroup onPmError " + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        mLogtf.d("forceGroup onPmFailure ");
                    }
                });
            }
        }, randomTime);


    }

    /**
     * 倒计时结束,获取分组成功
     */
    private void onGetGroupSuccess(boolean timeEnd, boolean isNeedShowPkPage) {
        // Decides what to show once groups exist. If the lesson has started or a start notice
        // arrived, it opens the PK page or shows a one-time join toast, then fetches the PK
        // result. Before start, a closed grouping window opens the ceremony unless grouping is
        // marked ended. Otherwise it opens the PK page only when asked and grouping hasn't ended;
        // every other case fetches the PK result.
        Long mNow = mGetInfo.getNowTime();
        long sTime = mGetInfo.getsTime();
        if (mNow > sTime || isReceiveStartClass) {//已到上课时间或已收到开始上课通知
            if (isNeedShowPkPage) {
                startInClass();
            } else {
                // Both flags live in shared preferences under keys suffixed with the plan id, so
                // they survive re-entering the same lesson.
                boolean isGroupEnd = ShareDataManager.getInstance()
                        .getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + mGetInfo.getId(),
                                false, 1);
                boolean isGroupEndTips = ShareDataManager.getInstance()
                        .getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END_TIPS + mGetInfo.getId(),
                                false, 1);
                // The tips flag is written right after the toast, so the toast appears once per
                // plan.
                if (!isGroupEnd && !isGroupEndTips) {
                    BigLiveToast.showToast("你已加入" + mGroups.getMyGroup().getGroupName() + "，开始PK吧！", true);
                    ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END_TIPS + mGetInfo.getId(),
                            true, 1);
                }
            }
            getPKResult(false);
        } else {//分组时间没有结束，需要判断显示 PK 页面还是欢迎页面
            boolean timeEnd1 = timeEnd;
            boolean mNeedShowPkPage = isNeedShowPkPage;
            boolean isGroupEnd = ShareDataManager.getInstance()
                    .getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + mGetInfo.getId(),
                            false, 1);

            mLogtf.d("onGetGroupSuccess 提前上课： isGroupEnd=" + isGroupEnd + ", timeEnd="
                    + timeEnd1 + ", isNeedShowPkPage=" + mNeedShowPkPage);
            if (timeEnd1) {//分组时间结束
                mLogtf.d("onGetGroupSuccess： 开启欢迎模式【若分组未结束，需要展示欢迎页面，否则不展示】, 当前分组状态："
                        + isGroupEnd);
                // Example: the timer fires 180 s before start with no group-end flag, so mNow <
                // sTime and timeEnd is true, and the ceremony starts.
                if (!isGroupEnd) {//开启欢迎模式,准备进入课中 PK 对战状态
                    mLogtf.d("onGetGroupSuccess： 开启欢迎模式");
                    startTeamCeremony(mGroups);
                } else {
                    getAchievement();
                }
            } else {
                mLogtf.d("onGetGroupSuccess 提前上课： 展示对手 PK, isGroupEnd="
                        + isGroupEnd + ", isNeedShowPkPage=" + mNeedShowPkPage);
                if (!isGroupEnd && mNeedShowPkPage) {
                    startInClass();
                } else {
                    getAchievement();
                }
            }
        }
    }


    private int ownTotalEnergy = 0;
    private int pkResultRetryCount = 0;

    /**
     * 获取战队PK双方结果
     */
    public void getPKResult(final boolean isFinal) {
        if (mGroups == null) {
            mLogtf.d("getPKResult mGroups is null, 不会 获取战队PK两队能量值");
            return;
        }
        // nextInt(5) gives 0 to 4, so the delay is 1000 to 5000 ms; for example a draw of 2 waits
        // 3000 ms.
        int randomTime = new Random().nextInt(5) + 1;
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A final request is recorded under "bizId_planId" in the static liveIds set
                // before it is sent. It is made at most once per live per process, even across new
                // instances, and a failed one is not repeated.
                if (isFinal) {
                    String liveId = mGetInfo.getBizId() + "_" + mGetInfo.getId();
                    if (liveIds.contains(liveId)) {
                        mLogtf.d("getPKResult:isFinal");
                        return;
                    }
                    liveIds.add(liveId);
                }
                final PKResultParmas pkResultParmas = new PKResultParmas();
                pkResultParmas.setBizId(mGetInfo.getBizId());
                pkResultParmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));
                pkResultParmas.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
                pkResultParmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
                pkResultParmas.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
                pkResultParmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
                pkResultParmas.setGroupId(mGroups.getGroupId());
                pkResultParmas.setSourceId(1);
                pkResultParmas.setPkId(mGroups.getPkId());
                pkResultParmas.setFinal(isFinal);
                mLogtf.d("getPKResult start" + JsonUtil.toJson(pkResultParmas));
                mTeamPKHttpManager.getPKResult(pkResultParmas, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        // The reply is stored in pkResultEntity, and only a non-null parse with a
                        // live pager updates the UI.
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        pkResultEntity = JsonUtil.jsonToObject(jsonObject.toString(), PkResultEntity.class);

                        if (mTeamPKPager != null && pkResultEntity != null) {
                            // Both final and non-final replies update the energy bar; only a final
                            // reply opens the result board.
                            if (isFinal) {
                                mTeamPKPager.displayFinalPkResult(pkResultEntity, mGroups);
                            }
                            updateAchievement(pkResultEntity.getTotalEnergy(), pkResultEntity.getRivalTotalEnergy());

                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogtf.d("getPKResult onPmError ");
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        mLogtf.d("getPKResult onPmFailure ");
                    }
                });
            }
        }, 1000 * randomTime);

    }

    /**
     * 更新成就能量值
     *
     * @param totalEnergy
     * @param rivalTotalEnergy
     */
    private void updateAchievement(int totalEnergy, int rivalTotalEnergy) {
        // Forwards to setTeamPKEnergyProgress, which passes both totals to teamPKAchievement.
        mLogtf.d("updateAchievement totalEnergy=" + totalEnergy + ",rivalTotalEnergy=" + rivalTotalEnergy);
        setTeamPKEnergyProgress(totalEnergy, rivalTotalEnergy);
    }

    /**
     * Latest parsed PK result reply, replaced by each successful getPKResult.
     */
    private PkResultEntity pkResultEntity;

    /**
     * 获取结果信息
     */
    public void getAchievement() {
        // Same as a non-final PK result request: only the energy bar is refreshed.
        getPKResult(false);
    }


    @Override
    public void onActivityPause() {
        super.onActivityPause();
        mLogtf.d("TeamPKBll onActivityPause");
        if (mTeamPKPager != null) {
            mTeamPKPager.onPause();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        mLogtf.d("TeamPKBll onActivityResume");
        if (mTeamPKPager != null) {
            mTeamPKPager.onResume();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    /**
     * 获取战队PK贡献之星
     */
    public void getContributeStar(String interactionId) {
        // Needs mGroups to be non-null. The onEvent paths check it before scheduling, and
        // forceGroup calls this right after parseGroups. The request is always marked as not
        // playback, and the reply is parsed as a PkResultEntity and shown together with the
        // groups.
        ContributeStarParmas contributeStarParmas = new ContributeStarParmas();
        contributeStarParmas.setBizId(mGetInfo.getBizId());
        contributeStarParmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        contributeStarParmas.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        contributeStarParmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
        contributeStarParmas.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        contributeStarParmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        contributeStarParmas.setGroupId(mGroups.getGroupId());
        contributeStarParmas.setSourceId(1);
        contributeStarParmas.setPkId(mGroups.getPkId());
        contributeStarParmas.setIsPlayback(0);
        contributeStarParmas.setInteractionId(interactionId);

        mLogtf.d("getContributeStar start" + JsonUtil.toJson(contributeStarParmas));
        Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_000");

        mTeamPKHttpManager.getContributeStar(contributeStarParmas, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        PkResultEntity contributeStarEntity = JsonUtil.jsonToObject(jsonObject.toString(), PkResultEntity.class);
                        if (AppConfig.DEBUG) {
                            Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_onPmSuccess:mTeamPKPager=" + mTeamPKPager + ":" + contributeStarEntity);
                        }
                        if (mTeamPKPager != null && contributeStarEntity != null) {
                            mTeamPKPager.displayContribute(contributeStarEntity, mGroups);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogtf.d("getContributeStar onPmError " + responseEntity.getErrorMsg());
                        Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_onPmError");
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        mLogtf.d("getContributeStar onPmFailure msg=" + msg);
                        Log.e("PkTrace", "=======>TeamPKBll_getContributeStar_onPmFailure");
                    }
                }

        );
    }

    /**
     * 开始组队典礼
     *
     * @param groups
     */
    private void startTeamCeremony(Groups groups) {
        // A null groups object shows nothing; otherwise the pager plays the ceremony for these
        // groups.
        if (groups == null) {
            return;
        }
        if (mTeamPKPager != null) {
            mTeamPKPager.startTeamCeremony(groups);
        }
    }

    /**
     * 解析分组数据
     */
    private void parseGroups(String jsonObject) {
        // The raw JSON is cached under a plan-id key before parsing, and each call replaces
        // mGroups. The entry whose group id equals mGroups' own groupId is marked as mine and its
        // index stored. Every other entry is set as the opponent, so with several other groups the
        // last one is kept. Example: own id 7 and groups [3, 7] give index 1, own group 7 and
        // opponent 3.
        ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_DATA + mGetInfo.getId(),
                jsonObject, 1);
        mGroups = JsonUtil.jsonToObject(jsonObject, Groups.class);

        if (mGroups != null) {
            List<GroupInfo> groupInfos = mGroups.getGroups();
            //标记己方分组和对手分组
            if (groupInfos != null && !groupInfos.isEmpty()) {
                for (int i = 0; i < groupInfos.size(); i++) {
                    GroupInfo groupInfo = groupInfos.get(i);
                    if (groupInfo.getGroupId() == mGroups.getGroupId()) {
                        groupInfo.setMyGroup(true);
                        mGroups.setIndex(i);
                        mGroups.setMyGroup(groupInfo);
                    } else {
                        mGroups.setOpponentGroup(groupInfo);
                    }
                }
            }
        }

    }

    @Override
    public void onMessage(final short type, final int operation, final String msg) {
        LiveMainHandler.createMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("type=" + type + ",onMessage=" + msg);

                if (15 == type && 3 == operation) {

                    if (mGetInfo.ircReplaceTcp()) {//融合开启且是IRC，有IRC通道即可
                        mLogtf.d("TeamPKBll onMessage: TCP消息已被忽略, type = " + type + ", operation = " + operation);
                        return;
                    }
                    parseGroups(msg);
                }
            }
        });

    }

    @Override
    public void onTopic(LiveTopic mLiveTopic, final JSONObject jsonObject, boolean bufferData) {
        long endTime = mGetInfo.getSysTimeOffset() + System.currentTimeMillis() / 1000 + teamCeremonyTime / 1000 + 2;
        if (endTime > mGetInfo.getsTime()) {
            return;
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("onclass".equals(jsonObject.optString("classmode")) && mGroups == null && !isReceiveStartClass) {
                    forceGroup(false, false);
                }
            }
        }, 2000);
    }

    @Override
    public void onNotice(String msgID, final String msgJson, final JSONObject data, final int type) {
        mLogtf.d("TeamPKBll onNotice: type = " + type + ", data = " + data);

        if (!isTeamPk()) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }

        LiveMainHandler.createMainHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (type) {

                    case 101:

                        boolean open = data.optBoolean("open", false);
                        if (open) {//开始上课
                            isReceiveStartClass = true;
                            if (mGroups == null) {
                                mLogtf.d("onNotice 开始上课");
                                forceGroup(false, true);
                            } else {
                                mLogtf.d("onNotice 开始上课，显示 pk 对手");
                                startInClass();
                            }
                        } else {//下课
                            endTeamPk();
                        }

                        break;
                    case 10138://战队PK分组

                        mLogtf.d("TeamPKBll onNotice 战队PK分组消息 data = " + data);
                        parseGroups(data.toString());
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void endTeamPk() {
        // Ends the PK only once and only when groups exist. eTime is in seconds; the remaining
        // time is checked against the device clock. Less than 900000 ms left, including a negative
        // value after the end, requests the final result. Example: 10 minutes left gives 600000,
        // which ends the PK; with 20 minutes left nothing happens and a later call can still end
        // it.
        mLogtf.d("endTeamPk before isTeamPkEnd=" + isTeamPkEnd + ", mGroups=" + mGroups);
        if (!isTeamPkEnd && mGroups != null) {//如果没有战队PK跳过，不处理
            long endTime = mGetInfo.geteTime() * 1000L;
            long currentTimeMillis = System.currentTimeMillis();
            boolean isEnd = false;
            long deltaTime = endTime - currentTimeMillis;
            if (deltaTime < 15 * 60 * 1000) {//距离下课不足15分钟
                isEnd = true;
            }
            mLogtf.d("endTeamPk endTime=" + endTime + ",currentTimeMillis=" + currentTimeMillis + ",endTime-currentTimeMillis=" + deltaTime + ",isEnd=" + isEnd);
            if (isEnd) {
                isTeamPkEnd = true;
                getPKResult(true);
            }
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, boolean trigger) {
        mLogtf.d("onModeChange mGroups=" + mGroups + ", oldMode=" + oldMode + ", mode=" + mode + ",isTeamPk=" + isTeamPk());

        if (!isTeamPk()) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }

        if (isHalfBodyLive()) {
            rebindUI(oldMode, mode);
        } else {
            dealOnModeChange(oldMode, mode);
        }
    }

    private boolean isHalfBodyLive() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    /**
     * 延迟 2s 后重新绑定界面并处理模式切换
     */
    private void rebindUI(final String oldMode, final String mode) {
        // The 2000 ms delay runs before the pager, the achievement view and then dealOnModeChange
        // receive the new mode, so mode handling follows the rebind.
        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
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
        }, 2000);
    }

    /**
     * 切换不同的模式处理
     *
     * @param oldMode
     * @param mode
     */
    private void dealOnModeChange(final String oldMode, final String mode) {
        // Training to class: if grouping hasn't ended, force grouping with the PK page and skip
        // the ceremony; otherwise open the PK page. Class to training tries to end the PK. Other
        // transitions do nothing.
        LiveMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if ("in-class".equals(mode) && "in-training".equals(oldMode)) {
                    mLogtf.d("onModeChange  mode=" + mode + ", oldMode=" + oldMode + " 切主讲模式");
                    boolean isGroupEnd = ShareDataManager.getInstance()
                            .getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END + mGetInfo.getId(),
                                    false, 1);
                    mLogtf.d("onModeChange isGroupEnd" + isGroupEnd);
                    if (!isGroupEnd) {//未结束分组就【不开启欢迎模式，直接上核心组件（如贡献之星）】
                        forceGroup(false, true);
                    } else {
                        startInClass();
                    }

                }
                if ("in-class".equals(oldMode) && "in-training".equals(mode)) {
                    mLogtf.d("onModeChange  oldMode=" + oldMode + ", mode=" + mode + " 切辅导模式");
                    endTeamPk();
                }
            }
        });
    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    //回答问题 能量值增加
    @Override
    public void updateEnergy(int totalEnergy, int energy) {
        // The totalEnergy argument is not used: only the increment is added to the running total
        // and to the progress bar.
        ownTotalEnergy += energy;

        if (teamPKAchievement != null) {
            teamPKAchievement.updateTeamPKEnergyProgress(energy);
        }

    }

    @Override
    public void setTotalEnergy(int totalEnergy) {
        // Adds rather than assigns, so two calls with 50 leave the total at 100; the total is
        // never reset in this class.
        ownTotalEnergy += totalEnergy;
    }

    @Override
    public int getTotalEnergy() {
        return ownTotalEnergy;
    }

    /**
     * 设置战队 PK 能量值进度条
     */
    @Override
    public void setTeamPKEnergyProgress(int ownEnergy, int otherEnergy) {
        // Receives server totals from getPKResult and passes both teams' values to the achievement
        // view.
        if (teamPKAchievement != null) {
            teamPKAchievement.setTeamPKEnergyProgress(ownEnergy, otherEnergy);
        }

    }

    @Override
    public void onDestroy() {
        answerIds.clear();
        mTimeHandler.removeCallbacksAndMessages(null);
        if (mTeamPKPager != null) {
            mTeamPKPager.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void update(UpdateRequest updateRequest) {
    }

    @Override
    public void displayEnergy(int index, final int increment) {
        // The index argument is not used; the pager shows only the increment.
        if (mTeamPKPager != null) {
            mTeamPKPager.displayEnergy(increment);
        }
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter mAnimatorListenerAdapter) {
        return false;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        return null;
    }

    /**
     * 获取能量球位置
     *
     * @return
     */
    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        // Returns an empty list when the anchor view isn't found. Otherwise it returns one entry
        // with the measured size, which is 0 before layout, and the anchor's position relative to
        // the content root.
        List<AnchorViewInfo> list = new ArrayList<>();
        AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
        View viewById = getViewManager().findViewById(R.id.iv_teampk_thumb_anchor);
        if (viewById != null) {
            anchorViewInfo.setHeight(viewById.getMeasuredHeight());
            anchorViewInfo.setWidth(viewById.getMeasuredWidth());

            int[] ints = ViewUtil.getLoc(viewById, ((ViewGroup) getViewManager().findViewById(android.R.id.content)));
            anchorViewInfo.setX(ints[0]);
            anchorViewInfo.setY(ints[1]);

            list.add(anchorViewInfo);
        }
        return list;
    }

    @Override
    public void onModeChange(String mode) {

    }

    /**
     * 课中开始，关闭组队典礼，展示对手，PK 结果
     */
    public void startInClass() {
        // The pending timepoint is removed so the ceremony can't start after the PK page is
        // already shown.
        mTimeHandler.removeMessages(MESAGE_WHAT_GROUP_TIMEPOINT);
        mTeamPKPager.startInClass(mGroups);
    }

    public Groups getGroups() {
        return mGroups;
    }

    /**
     * Static, so final-result keys are shared by all instances for the life of the process.
     */
    static HashSet<String> liveIds = new HashSet<>();

    public LiveViewAction getViewManager() {
        return mViewManager;
    }

    /**
     * 是否为小学战队 PK，只有小学战队 PK 才能显示贡献之星等组件
     *
     * @return
     */
    public boolean isTeamPk() {
        // Requires info to be present, a primary-school big live, and the team PK allowance "1".
        // It gates events, notices, mode changes and the deferred contribute star.
        return mGetInfo != null && mGetInfo.isBigLivePrimarySchool() && "1".equals(mGetInfo.getIsAllowTeamPk());
    }

}
