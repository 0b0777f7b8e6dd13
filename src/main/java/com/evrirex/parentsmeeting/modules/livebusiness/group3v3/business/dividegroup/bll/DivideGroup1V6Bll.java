/*
 * Runs group assignment and group display for a small-class live lesson. On creation it either
 * requests the student's group at once (teacher already in class) or reports the student's info
 * and schedules the request for a randomized point before class start. Requests go through
 * DivideGroupHttpManager, and a main-thread handler re-polls on failure. Parsed groups are cached
 * in mGroups, shared by the display, push-notice and mode-change paths; when class starts it shows
 * the group display in an H5 page, guarded by two timeouts, and ends by showing group members and
 * honor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.CommonH5Provide;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.ITutorAccompanyAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.ReportStudentInfoParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.http.DivideGroupHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log.DivideGroupLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明： 小组展示和分组流程
 */

public class DivideGroup1V6Bll extends BusinessBaseBll implements DivideGroupAction {
    /*** 请求失败之后，重新请求分组信息的次数 */
    private int forceGroupRetryCount = 0;
    /**
     * Counts extra reportInfo attempts after failures; it is never reset, so at most three retries
     * happen over the object's whole life.
     */
    private int reportStudentInfoRetryCount = 0;
    /*** 分组信息*/
    private Groups3v3 mGroups;
    /**
     * Pending 18-second task that closes the group display page if it has not finished; null when
     * none is scheduled.
     */
    private LoadTimeOutRun loadTimeOutRun;
    /**
     * Pending 10-second task that shows group members while the display page is still open;
     * cleared once the page is destroyed.
     */
    private Runnable displatTimeOutRun;
    public static final String TAG = "group3v3";
    /*** 强制分组和分组时间点 */
    private static int MESAGE_WHAT_FORCE_GROUP_TIMEPOINT = 112;
    /*** 延迟强制分组 */
    private Handler mTimeHandler;
    /**
     * Sends both the student-info report and the force-group request, built from the same
     * LiveGetInfo passed to the constructor.
     */
    private DivideGroupHttpManager mDivideGroupHttpManager;

    /**
     * 战队宣言的url
     */
    private String groupCeremony;
    /**
     * 开始展示小组的时间点
     */
    private long displayBefore;

    /**
     * Group config handed to the live message service; non-null means that service was already
     * configured, so it is set up at most once.
     */
    private ILiveMsgService.Param param;

    /**
     * Log writer tagged with TAG; every step of the grouping flow logs through it for later
     * tracing.
     */
    private LogToFile mLogtf;

    /**
     * Wires collaborators, then picks the start of the flow: "in-class" requests groups at once, a
     * non-accompany state schedules via dealGroup, and an accompany state outside class does
     * nothing here, waiting for a push notice or mode change.
     */
    public DivideGroup1V6Bll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                             LiveHttpAction liveHttpAction, boolean allowPlay) {
        super(context, liveViewAction, getInfo);
        mLogtf = new LogToFile(context, TAG);
        mLogtf.d("DivideGroupBll create");
        this.mViewManager = liveViewAction;
        mDivideGroupHttpManager = new DivideGroupHttpManager(liveHttpAction, mGetInfo);
        // The handler runs on the main looper, so delayed re-polls and the timeout tasks all run
        // on the UI thread, in order with the view work they trigger.
        mTimeHandler = new TimerHandler(Looper.getMainLooper());
        LivePlugin plugin = getInfo.getLivePluginByModuleId(218);
        // Plugin 218 supplies the display page URL; the PK variant key is chosen when the lesson
        // has 1v6 PK. The code dereferences plugin, so it expects that module to be present.
        if (getInfo.isHas1v6Pk()) {
            groupCeremony = plugin.getString("groupCeremonyPK");
        } else {
            groupCeremony = plugin.getString("groupCeremony");
        }

        // Registers this instance under DivideGroupAction so other modules can fetch it through
        // ProxUtil and call getGroups or forceGroup.
        ProxUtil.getProxUtil().put(mContext, DivideGroupAction.class, this);

        if ("in-class".equals(mGetInfo.getMode())) {
            mLogtf.d("进入直播间时是主讲态，请求分组信息");

            forceGroup();
        } else if (!mGetInfo.getLiveStatus().isAccompany()) {
            dealGroup();
        }
    }


    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    /**
     * Times are in seconds, so they are scaled to milliseconds. Example: now=1000, sTime=1600
     * gives leftTime=600000 ms; that exceeds 30000, so info is reported, and with a delay of 62000
     * ms the group request fires after 538000 ms.
     */
    private void dealGroup() {
        long nowInMilliSecond = mGetInfo.getNowTime() * 1000L;
        long sTimeInMilliSecond = mGetInfo.getsTime() * 1000L;
        long leftTime = sTimeInMilliSecond - nowInMilliSecond;
        // Info is reported ahead only when more than 30 seconds remain before class; closer to
        // start, the force-group request sends the same student data anyway.
        if (leftTime > 30 * 1000) {//30秒
            mLogtf.d("dealGroup before class 5m report studentinfo");
            reportInfo();
        }
        // Despite its name this value is in milliseconds, matching leftTime, as getDelayMS returns
        // milliseconds.
        int groupingTimeSecond = getDelayMS();

        long interval = leftTime - groupingTimeSecond;
        mLogtf.d("dealGroup interval=" + interval + ",groupingTimeSecond=" + groupingTimeSecond);
        // A zero or negative interval means the grouping point has passed, so the request is made
        // at once instead of being scheduled.
        if (interval > 0) {
            // 到分组时间点再分组
            Message message = Message.obtain();
            message.what = MESAGE_WHAT_FORCE_GROUP_TIMEPOINT;
            mTimeHandler.sendMessageDelayed(message, interval);
        } else {
            // 已经过了分组时间点，直接进行分组
            forceGroup();
        }
    }

    /**
     * 获取平滑上课的随机延迟时间
     */
    private int getDelayMS() {
        // The delay settings live in plugin 218 unless the pattern is 3v3, which reads them from
        // plugin 101.
        int pluginId = 218;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            // 3v3类型的延迟时间配置在3v3插件中
            pluginId = 101;
        }

        // 提前多久开始拉取分组信息时间
        String startPullBeforePlan = mGetInfo.getProperties(pluginId, "startPullBeforePlan");
        // 最多延迟时间（延迟范围：0 ～ 最多延迟时间 毫秒）
        String pullGroupDelayMaxMS = mGetInfo.getProperties(pluginId, "pullGroupDelayMaxMS");
        // The result is the lead time plus a random spread in [0, max), so students do not all
        // request at the same moment. Example: lead 60000 and max 5000 give 60000 to 64999.
        int delayMS = 0;
        try {
            delayMS += Integer.parseInt(startPullBeforePlan);
            int delay = Integer.parseInt(pullGroupDelayMaxMS);
            // If max is missing, non-numeric or not positive, parsing or nextInt throws, is caught
            // and logged, and the result keeps only the lead time already added; if the lead fails
            // to parse, the result is 0.
            delayMS += (new Random().nextInt(delay));
        } catch (Exception e) {
            mLogtf.d("getDelayMS error startPullBeforePlan: " + startPullBeforePlan
                    + ", pullGroupDelayMaxMS: " + pullGroupDelayMaxMS);
        }
        return delayMS;
    }

    /**
     * 上报后台参加直播的学生信息
     */
    public void reportInfo() {
        // Ids are stored as strings and converted with Integer.valueOf, which throws
        // NumberFormatException on non-numeric values; nothing here catches that.
        ReportStudentInfoParmas params = new ReportStudentInfoParmas();
        params.setPlanId(Integer.valueOf(mGetInfo.getId()));
        params.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        params.setBizId(mGetInfo.getBizId());
        params.setCourseId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
        params.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        params.setType(1);
        GroupExtra extra = new GroupExtra();
        // Both name forms are sent, each with its own fallback order, so the server can pick one
        // per subject.
        String userName = getNameForEnglishClass();
        String nameForChineseClass = getNameForChineseClass();
        extra.setEnglishName(userName);
        extra.setChineseName(nameForChineseClass);
        extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
        params.setExtra(extra);

        mLogtf.d("reportInfo start" + JsonUtil.toJson(params));
        mDivideGroupHttpManager.reportInfo(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("reportInfo onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("reportInfo onPmFailure msg=" + msg);

                // Failures retry at once with no delay, up to three times in total, because the
                // counter is shared by every call.
                if (reportStudentInfoRetryCount < 3) {
                    reportStudentInfoRetryCount++;
                    reportInfo();
                }
            }

        });
    }

    /**
     * 获取分组信息
     */
    @Override
    public Groups3v3 getGroups() {
        return mGroups;
    }

    /**
     * 强制分组, 与后台交互拿取分组信息
     */
    @Override
    public void forceGroup() {

        // The request body matches reportInfo's, so forcing a group also registers the student's
        // details.
        ReportStudentInfoParmas params = new ReportStudentInfoParmas();
        params.setPlanId(Integer.valueOf(mGetInfo.getId()));
        params.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        params.setBizId(mGetInfo.getBizId());
        params.setCourseId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
        params.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        params.setType(1);
        GroupExtra extra = new GroupExtra();
        String userName = getNameForEnglishClass();
        String nameForChineseClass = getNameForChineseClass();
        extra.setEnglishName(userName);
        extra.setChineseName(nameForChineseClass);
        extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
        params.setExtra(extra);

        mLogtf.d("forceGroup start" + JsonUtil.toJson(params));
        mDivideGroupHttpManager.forceGroup(params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The raw JSON is parsed and cached first so that afterGetGroupSuccess sees the
                // new mGroups.
                parseGroups(responseEntity.getJsonObject().toString());
                afterGetGroupSuccess();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("forceGroup onPmError ");
                // A server-side error retries only while no groups are known, so a late error
                // after a pushed result does not start new polling.
                if (mGroups == null) {
                    handleRetry();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("forceGroup onPmFailure " + msg);
                // A transport failure always schedules a retry, bounded by handleRetry's counter.
                handleRetry();
            }

        });
    }

    /**
     * 重试
     */
    private void handleRetry() {
        // Each retry posts the same message as the scheduled first request, so TimerHandler calls
        // forceGroup again only if mGroups is still null when it fires.
        if (mGetInfo == null) {
            return;
        }
        // 获取插件ID的值跟随模式改变而变化
        int pluginTag = 218;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            pluginTag = 101;
        }

        //最大轮询次数
        String maxPollTimes = mGetInfo.getProperties(pluginTag, "maxPollTimes");
        // 30 is the fallback when maxPollTimes is absent or non-numeric. The counter is never
        // reset, so the limit covers all retries in the object's life.
        int maxRetryCount = 30;
        try {
            maxRetryCount = Integer.parseInt(maxPollTimes);
        } catch (Exception e) {
            mLogtf.d("forceGroup handleRetry get maxPollTimes error");
        }
        if (forceGroupRetryCount < maxRetryCount) {
            Message message = Message.obtain();
            message.what = MESAGE_WHAT_FORCE_GROUP_TIMEPOINT;
            String pullPeriodStr = mGetInfo.getProperties(pluginTag, "pullPeriod");
            // A missing or non-numeric pullPeriod leaves the delay at 0, so the retry is posted to
            // run as soon as the main thread is free.
            int delayMS = 0;
            try {
                delayMS = Integer.parseInt(pullPeriodStr);
            } catch (Exception e) {

            }
            mTimeHandler.sendMessageDelayed(message, delayMS);
            forceGroupRetryCount++;
            mLogtf.d("forceGroup handleRetry retryCount: " + forceGroupRetryCount + ", delayMS: " + delayMS);
        }
    }

    /**
     * 获取分组成功之后的处理
     */
    private void afterGetGroupSuccess() {
        // Called after groups arrive from the request or a push. It tells the message and forum
        // modules the group id, then acts on the stream state.
        if (mGetInfo == null) {
            return;
        }
        ILiveMsgService liveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (liveMsgService != null) {
            // The message service is configured only on the first success; later group updates
            // leave its group id unchanged.
            if (param == null) {
                param = new ILiveMsgService.Param();
                param.setGroupId(String.valueOf(getGroupId()));
                liveMsgService.config(param);
            }
        }
        IForumInteractionAction forumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);

        if (forumInteractionAction != null) {
            forumInteractionAction.notifyGroupSuccess(String.valueOf(getGroupId()));
        }
        LiveGetInfo.LiveStatus liveStatus = mGetInfo.getLiveStatus();
        mLogtf.d("afterGetGroupSuccess streamMode=" + (liveStatus != null ? liveStatus.getStreamMode() : "livestatus=null"));
        //主讲态请求的分组信息
        if (liveStatus != null && liveStatus.getStreamMode() == 1) {
            displayMembers("afterGetGroupSuccess");

            // 若战队宣言页面显示过了或已提示过就不再提示
            boolean isDisplay = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + mGetInfo.getId(), false,
                    1);

            boolean isTips = ShareDataManager.getInstance().getBoolean(GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS + mGetInfo.getId(), false,
                    1);

            if (!isDisplay && !isTips && mGroups != null && mGroups.getMyGroup() != null) {
                ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS + mGetInfo.getId(), true,
                        1);
                XesToastUtils.showToast("你已加入" + mGroups.getMyGroup().getGroupName() + "，开始PK吧！");
            }

        } else if (liveStatus != null && liveStatus.isAccompany()) {
            if (mGroups != null) {
                long pkId = mGroups.getPkId();
                long groupId = mGroups.getGroupId();
                ITutorAccompanyAction action = ProxUtil.getProxUtil().get(mContext, ITutorAccompanyAction.class);
                if (action != null) {
                    action.showGroupHonor(pkId, groupId, null);
                }
            }
        }
    }

    /**
     * Returns 0 when groups or info are missing. For 1v6 the pk id serves as the group id; other
     * patterns use the group's own id.
     */
    private long getGroupId() {
        if (mGroups == null || mGetInfo == null) {
            return 0;
        }
        return LiveVideoConfig.is1v6(mGetInfo.getPattern()) ? mGroups.getPkId() : mGroups.getGroupId();
    }

    /**
     * 开始小组信息展示
     */
    private void startTeamCeremony() {
        // When the helper says no display page is needed, members are shown at once and no timers
        // or H5 page are set up.
        boolean displayEva = BusinessLiveUtil.displayMembers(mGetInfo);
        if (!displayEva) {
            displayMembers("startTeamCeremony");
            return;
        }
        // Any earlier timers are cancelled before new ones are posted, so a second call does not
        // leave duplicate timeouts running.
        if (loadTimeOutRun != null) {
            mTimeHandler.removeCallbacks(loadTimeOutRun);
        }
        loadTimeOutRun = new LoadTimeOutRun();
        // After 18 s the load timeout closes the page by resending its config with pub=false; the
        // 10 s task below shows members before that even if the page is still open.
        mTimeHandler.postDelayed(loadTimeOutRun, 18 * 1000);
        if (displatTimeOutRun != null) {
            mTimeHandler.removeCallbacks(displatTimeOutRun);
        }
        displatTimeOutRun = new Runnable() {
            @Override
            public void run() {
                displayMembers("displatTimeOutRun");
            }
        };
        mTimeHandler.postDelayed(displatTimeOutRun, 10 * 1000);

        CommonH5Provide mLiveH5Provide = ProxUtil.getProvide(mContext, CommonH5Provide.class);
        String teamDataUrl = groupCeremony;
        JSONObject teamJson = new JSONObject();
        try {
            teamJson.put("pub", "true");
            // The interact id carries the plan id, which ties the page to this lesson.
            teamJson.put("interactId", "1v6TeamNotice-" + mGetInfo.getId());
            teamJson.put("ratio", "2");
            teamJson.put("forceClose", "true");
            teamJson.put("showBack", "false");

            teamJson.put("showLoad","false");
            if (mGetInfo.isHas1v6Pk()) {
                teamJson.put("h5Type", LCH5Config.GROUP_1V6_PK);
            } else {
                teamJson.put("h5Type", LCH5Config.GROUP_1V6);
            }
            teamJson.put("h5Url", teamDataUrl);
            try {
                JSONObject urlparmasJson = new JSONObject();
                // The optional ceremony delay from plugin 218 is passed to the page only when
                // configured; otherwise urlparmas is an empty object.
                String groupCeremonyDelayMS = mGetInfo.getLivePluginByModuleId(218).getString("groupCeremonyDelayMS", null);
                if (groupCeremonyDelayMS != null) {
                    urlparmasJson.put("groupCeremonyDelayMS", groupCeremonyDelayMS);
                }
                teamJson.put("urlparmas", urlparmasJson);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The timeout task keeps the same config object so that closing reuses the page's
            // interact id and type; if an earlier put failed, it keeps its own empty object.
            loadTimeOutRun.data = teamJson;
            // The sub-bll's onDestory, called when the page closes, cancels both timers and shows
            // members.
            mLiveH5Provide.showH5(teamJson, new DivideGroupSubBll(mContext));
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
            DivideGroupLog.groupScoreShow(liveAndBackDebug);
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "startTeamCeremony", e.getMessage());
        }
        // 把展示小组的标志设置为true
        ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + mGetInfo.getId(), true,
                1);
    }


    /**
     * Only logs, and only when groups are non-null.
     */
    private void displayTreasure(Groups3v3 groups3v3) {
        if (groups3v3 == null) {
            return;
        }
        mLogtf.d("displayTreasure");
    }

    /**
     * 解析小组信息, 同时标记是否只有自己一个人
     */
    private void parseGroups(String data) {
        // The raw response is cached under the plan id before parsing, so the stored copy is
        // exactly what the server sent.
        mLogtf.d("parseGroups=" + data);
        mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_DRIVE_CACHE + mGetInfo.getId(), data, 1);
        mLogtf.d("3v3互动-缓存小组信息");
        // Integer.valueOf unboxes here and is compared with each student's id to find the current
        // user.
        int myStuId = Integer.valueOf(mGetInfo.getStuId());
        // 服务器下发的分组信息
        mGroups = JsonUtil.jsonToObject(data, Groups3v3.class);

        if (mGroups != null) {
            List<GroupInfo3v3> groupList = mGroups.getGroups();
            // 所有学生的列表信息
            ArrayList<GroupStudent> allStudent = new ArrayList<>();
            if (groupList != null && !groupList.isEmpty()) {
                // Each group is scanned once. The student matching myStuId is flagged and recorded
                // on that group, and the inner loop stops at the first match.
                for (int i = 0; i < groupList.size(); i++) {
                    GroupInfo3v3 groupInfo3v3 = groupList.get(i);
                    List<GroupStudent> studentList = groupInfo3v3.getList();
                    if (studentList != null && !studentList.isEmpty()) {
                        allStudent.addAll(studentList);
                        for (int j = 0; j < studentList.size(); j++) {
                            GroupStudent student = studentList.get(j);
                            if (myStuId == student.getStuId()) {
                                student.setMe(true);
                                groupInfo3v3.setMyGroupStudent(student);
                                break;
                            }
                        }
                    }
                    // A group whose id equals the top-level group id becomes my group; every other
                    // group is set as opponent, so with three or more groups the last non-matching
                    // one wins.
                    if (groupInfo3v3.getGroupId() == mGroups.getGroupId()) {
                        groupInfo3v3.setMyGroup(true);
                        mGroups.setMyGroup(groupInfo3v3);
                    } else {
                        mGroups.setOpponentGroup(groupInfo3v3);
                    }
                }
            }

            // 判断是否自己一个人
            if (allStudent.size() == 1 && allStudent.get(0).getStuId() == myStuId) {
                mGroups.setSinglePersonMode(true);
            } else {
                mGroups.setSinglePersonMode(false);
            }

            // 把自己的成员移到第一位
            GroupInfo3v3 myGroup = mGroups.getMyGroup();
            if (myGroup != null) {
                GroupStudent myGroupStudent = myGroup.getMyGroupStudent();
                if (myGroupStudent != null) {
                    // Moves the current user to the front of my group's list. Example: [A, B, me]
                    // becomes [me, A, B]; if the user is already first, the order stays the same.
                    myGroup.getList().remove(myGroupStudent);
                    myGroup.getList().add(0, myGroupStudent);
                }

            }

        }
    }

    /**
     * 判断是否有新增学生
     */
    private boolean isAddNewStudent(String data) {
        // Returns false when no groups are held yet. Otherwise it reports true at the first
        // student in the new data that List.contains, and so GroupStudent's equals, does not find
        // among current students.
        if (mGroups == null) {
            return false;
        }
        Groups3v3 groups3v3;
        // The new data is parsed into a separate object, so mGroups and the cache are left
        // unchanged.
        groups3v3 = JsonUtil.jsonToObject(data, Groups3v3.class);
        ArrayList<GroupStudent> allStudent = getAllStudent(mGroups.getGroups());
        ArrayList<GroupStudent> allStudent2 = getAllStudent(groups3v3.getGroups());
        for (int i = 0; i < allStudent2.size(); i++) {
            if (!allStudent.contains(allStudent2.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 收集所有学生信息
     */
    private ArrayList<GroupStudent> getAllStudent(List<GroupInfo3v3> groupList) {
        // Flattens all groups' students into one new list, in group order. Null or empty groups
        // and lists give an empty list instead of failing.
        ArrayList<GroupStudent> allStudent = new ArrayList<>();
        if (groupList != null && !groupList.isEmpty()) {
            for (GroupInfo3v3 groupInfo3v3 : groupList) {
                List<GroupStudent> studentList = groupInfo3v3.getList();
                if (studentList != null && !studentList.isEmpty()) {
                    for (GroupStudent student : studentList) {
                        allStudent.add(student);
                    }
                }
            }
        }
        return allStudent;
    }

    @Override
    public void onTopic(LiveTopic topic, JSONObject data, boolean delay) {

    }

    @Override
    public void onMessage(short command, int subCommand, String data) {

    }

    @Override
    public void onNotice(String channel, String event, JSONObject data, int type) {
        // Type 101 carries class open/close state, and 10122 is a server push of group data; other
        // types are ignored.
        switch (type) {
            // 上下课状态
            case 101:
                mLogtf.d("DivideGroupBll onNotice type=" + type + ",data=" + data + ",groups=" + mGroups);
                // A missing "open" field counts as closed, so classEnd runs.
                if (!data.optBoolean("open", false)) {
                    classEnd();
                } else {
                    // Marks the classroom as open (status 2) before any request, so later checks
                    // of live status see class in progress.
                    mGetInfo.getLiveStatus().setClassroomStatus(2);
                    //开课了，还没有分组信息时强制分组
                    if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) && mGroups == null) {
                        mLogtf.d("onNotice 上课了 获取分组信息" + data);
                        forceGroup();
                    }
                }
                break;
            // 主动推送分组信息
            case 10122:
                mLogtf.d("onNotice 主动推送分组信息" + data);
                // Pushed data arrives as a string inside the notice, and goes through the same
                // parse and cache path as a requested result.
                parseGroups(data.optString("pkGroups"));
                if (mGroups != null) {
                    afterGetGroupSuccess();
                    // Once pushed groups parse, any scheduled or retry poll is cancelled; a poll
                    // firing late would do nothing anyway, as mGroups is set.
                    mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取右边的真实边距
     */
    private int getRigtMargin() {
        // The base margin comes from the shared video layout. Half-body live in class overrides it
        // to 0 because the view is full screen then.
        int rigtMargin = LiveVideoPoint.getInstance().getRightMargin();
        if (isHalfBodyLive()) {// 半身直播
            if ("in-class".equals(mGetInfo.getMode())) {
                // 上课，全屏
                rigtMargin = 0;
            }
        }
        return rigtMargin;
    }

    /**
     * 是否半身直播
     */
    private boolean isHalfBodyLive() {
        // False when info is missing, so the margin keeps its base value.
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean faster) {
        mLogtf.d("onModeChange oldMode=" + oldMode + ",mode=" + mode);
        // On "in-class" with groups known, polling stops and the display starts; without groups, a
        // 1v6 lesson requests them now. The two branches never both run.
        if ("in-class".equals(mode)) {
            if (mGroups != null) {
                mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
                // Start time of the display, used only by displayMembers to log how long after it
                // members were shown.
                displayBefore = System.currentTimeMillis();
                startTeamCeremony();
            }
            if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) && mGroups == null) {
                mLogtf.d("上课了 获取分组信息");
                forceGroup();
            }
        } else if ("in-training".equals(mode)) {


        }
    }

    /**
     * 解析pk结果数据信息
     */
    private PkResultEntity parsePkResultData(String data) {
        // Pairs PK result groups with the current groups by group id, and flags every member of my
        // group. It dereferences mGroups and the result, so it needs groups already parsed and
        // non-null data.
        PkResultEntity pkResult = JsonUtil.jsonToObject(data, PkResultEntity.class);
        List<PkResultGroupInfo> list = pkResult.getGroups();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PkResultGroupInfo pkResultGroupInfo = list.get(i);
                if (pkResultGroupInfo.getGroupId() == mGroups.getGroupId()) {
                    pkResult.setMyGroup(pkResultGroupInfo);
                } else {
                    pkResult.setOpponentGroup(pkResultGroupInfo);
                }
            }
        }
        PkResultGroupInfo myGroup = pkResult.getMyGroup();
        if (myGroup != null) {
            List<PkResultGroupStudent> members = myGroup.getMembers();
            // Expects my group's member list to be non-null whenever my group is set.
            for (PkResultGroupStudent student : members) {
                student.setMyGroup(true);
            }
        }
        return pkResult;
    }

    private void classEnd() {
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Cancels the pending poll and both display timers, then clears groups, so no scheduled
        // work runs against this instance after teardown.
        mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
        if (loadTimeOutRun != null) {
            mTimeHandler.removeCallbacks(loadTimeOutRun);
            loadTimeOutRun = null;
        }
        if (displatTimeOutRun != null) {
            mTimeHandler.removeCallbacks(displatTimeOutRun);
            displatTimeOutRun = null;
        }
        mGroups = null;

    }

    /**
     * 展示小组成员信息
     */
    private void displayMembers(String msg) {
        // Logs the elapsed time since displayBefore; before any mode change it is 0, so the logged
        // value is the raw current time.
        mLogtf.d("displayMembers:method=" + msg + ",time=" +
                (System.currentTimeMillis() - displayBefore));
        if (mGroups != null) {
            long pkId = mGroups.getPkId();
            long groupId = mGroups.getGroupId();
            // Honor is shown through MainClassAction only when groups exist and that module is
            // registered; otherwise nothing happens.
            MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (action != null) {
                action.showGroupHonor(pkId, groupId, null);
            }
        }
    }

    /**
     * 根据科目获取用户名信息
     */
    private String getUserName() {
        // Subject ids "3" or "24" pick the English-name order; a null array or any other ids use
        // the Chinese-name order.
        String[] subjectIds = mGetInfo.getSubjectIds();
        if (subjectIds != null) {
            List asList = Arrays.asList(subjectIds);
            // 如果是英语，则显示英文名字，否则显示中文名字
            if (asList.contains("3") || asList.contains("24")) {
                return getNameForEnglishClass();
            }
        }
        return getNameForChineseClass();
    }

    /**
     * 中文课显示：真实姓名-昵称-英文名-网校学员
     */
    private String getNameForChineseClass() {
        // Falls back in order: real name, nickname, English name, then the fixed default; empty
        // strings count as missing. Example: empty real name and nickname "Leo" give "Leo".
        String userName = "网校学员";
        if (mGetInfo != null) {
            String realName = LiveAppUserInfo.getInstance().getRealName();
            String nickname = mGetInfo.getNickname();
            String en_name = mGetInfo.getEn_name();
            if (!TextUtils.isEmpty(realName)) {
                userName = realName;
            } else if (!TextUtils.isEmpty(nickname)) {
                userName = nickname;
            } else if (!TextUtils.isEmpty(en_name)) {
                userName = en_name;
            }
        }
        return userName;
    }

    /**
     * 英文课：英文名字-姓名-昵称-网校学员
     */
    private String getNameForEnglishClass() {
        // Same fallback as the Chinese order, but the English name comes first; it returns the
        // fixed default when info is null or all three are empty.
        String userName = "网校学员";
        if (mGetInfo != null) {
            String realName = LiveAppUserInfo.getInstance().getRealName();
            String nickname = mGetInfo.getNickname();
            String en_name = mGetInfo.getEn_name();
            if (!TextUtils.isEmpty(en_name)) {
                userName = en_name;
            } else if (!TextUtils.isEmpty(realName)) {
                userName = realName;
            } else if (!TextUtils.isEmpty(nickname)) {
                userName = nickname;
            }
        }
        return userName;
    }

    private class TimerHandler extends Handler {

        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Handles only the grouping-point message. It requests groups only while none are
            // known, so timers posted before a push or success turn into no-ops.
            if (msg.what == MESAGE_WHAT_FORCE_GROUP_TIMEPOINT) {
                mLogtf.d("group timepoint mGroups=" + mGroups);
                if (mGroups == null) {
                    forceGroup();
                }
            }
        }

    }

    private class DivideGroupSubBll extends BaseSubBll {

        public DivideGroupSubBll(Context context) {
            super(context);
        }

        @Override
        public void onMessageFromH5(String msgId, JSONObject errorMsg, String msg) {
            logger.d("DivideGroupSubBll:onMessageFromH5");
        }

        @Override
        public void onDestory() {
            mLogtf.d("DivideGroupSubBll:onDestory" + ":hasDisplay=" + hasDisplay);
            // The outer hasDisplay flag makes this teardown run at most once per instance, even
            // across repeated displays, since it is never reset.
            if (hasDisplay) {
                return;
            }
            hasDisplay = true;
            if (loadTimeOutRun != null) {
                mTimeHandler.removeCallbacks(loadTimeOutRun);
                // Cancels the timeouts so they cannot close the page or show members a second
                // time, then shows members once.
                loadTimeOutRun.data = null;
                loadTimeOutRun = null;
            }
            if (displatTimeOutRun != null) {
                mTimeHandler.removeCallbacks(displatTimeOutRun);
                displatTimeOutRun = null;
            }
            displayMembers("onDestory");
        }
    }

    /**
     * Set when the display page first closes; it guards DivideGroupSubBll.onDestory and is never
     * cleared.
     */
    boolean hasDisplay = false;

    /**
     * Closes the display page after the load timeout by reusing its config with pub set to
     * "false".
     */
    class LoadTimeOutRun implements Runnable {

        JSONObject data;

        {
            // Starts as an empty object so run has a target even if startTeamCeremony never
            // assigned the real config.
            data = new JSONObject();
        }

        @Override
        public void run() {
            // 加载超时，关闭战队宣言页面
            try {
                // Looks up the H5 provider when the task runs, not when it is created, and passes
                // no callback, so closing from here does not trigger DivideGroupSubBll.
                CommonH5Provide mLiveH5Provide = ProxUtil.getProvide(mContext, CommonH5Provide.class);
                data.put("pub", "false");
                mLiveH5Provide.showH5(data, null);
            } catch (JSONException e) {
                MobAgent.httpResponseParserError(TAG, "DisplayTimeOutRun", e.getMessage());
            }
        }
    }
}
