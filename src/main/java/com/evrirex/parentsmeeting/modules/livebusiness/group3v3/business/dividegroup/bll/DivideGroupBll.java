/*
 * Drives one student's group assignment in a grouped live class and the result screen shown when
 * the class ends. The constructor either requests the group at once, when the class is already in
 * "in-class" mode, or reports the student's info and schedules a timed request on a main-looper
 * handler. Failed requests are queued again through the same handler message, up to a configured
 * poll limit. Group data can come from that HTTP request, a TCP message or a notice, and each of
 * these three paths runs parseGroups to fill the shared mGroups and then afterGetGroupSuccess to
 * configure messaging and show group honors. A class-end notice fetches the PK result at most once
 * per plan id, guarded by a shared-preference flag, and shows GroupEndClassPager, whose right
 * margin follows video-size and mode changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.ITutorAccompanyAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.ReportStudentInfoParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.GetPkResultParam;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.http.DivideGroupHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.http.DivideGroupParser;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log.TreasureBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager.DivideGroupPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager.GroupEndClassPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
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

import org.json.JSONObject;

/**
 * Registers itself with ProxUtil under DivideGroupAction so other modules can read the parsed
 * groups or start a group request, and sets itself as the listener of the DivideGroupPager it
 * creates.
 */
public class DivideGroupBll extends BusinessBaseBll implements DivideGroupAction, DivideGroupPager.DivideGroupListener {

    /**
     * Used as the log-file tag and exposed for other classes to log under the same name.
     */
    public static final String TAG = "group3v3";
    private DivideGroupPager mDivideGroupPager;
    private LiveViewAction mViewManager;
    /**
     * Parsed group data, null until a group response parses. Retries depend on it: the timer
     * handler and forceGroup's onPmError only request again while it is null. onDestroy clears it.
     */
    private Groups3v3 mGroups;
    /**
     * Bound to the main looper, so scheduled and retried group requests, and the UI work that
     * follows them, run on the main thread.
     */
    private Handler mTimeHandler;
    private DivideGroupHttpManager mDivideGroupHttpManager;
    private DivideGroupParser mDivideGroupParser;
    private LogToFile mLogtf;
    /**
     * One message code serves both the class-start timer and the retry polling, so a single
     * removeMessages call cancels whichever of them is pending.
     */
    private static int MESAGE_WHAT_FORCE_GROUP_TIMEPOINT = 112;

    /**
     * Counts handleRetry polls. It is never reset, so the poll limit applies across this object's
     * whole life rather than per request.
     */
    private int forceGroupRetryCount = 0;
    /**
     * Shared by all reportInfo calls. Because it is never reset, at most three immediate retries
     * happen over this object's life.
     */
    private int reportStudentInfoRetryCount = 0;
    private final LiveHttpAction mHttpAction;
    private boolean isPlayBack;
    private GroupEndClassPager groupEndClassPager;
    /**
     * Message-service config. It is created only the first time a group is applied, so later group
     * updates do not reconfigure the service.
     */
    private ILiveMsgService.Param param;
    /**
     * Shared by onPmError and onPmFailure of getPKResult, so the two failure kinds together allow
     * at most three retries.
     */
    private int pkResultRetryCount = 0;

    /**
     * Does all setup in a fixed order: the HTTP manager needs mHttpAction and mGetInfo, and the
     * handler must exist before dealGroup or forceGroup can schedule on it.
     */
    public DivideGroupBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                          LiveHttpAction httpAction, boolean isPlayBack) {
        super(context, liveViewAction, getInfo);
        mLogtf = new LogToFile(context, TAG);
        mLogtf.d("DivideGroupBll create");

        this.mViewManager = liveViewAction;
        mHttpAction = httpAction;

        this.isPlayBack = isPlayBack;

        mDivideGroupHttpManager = new DivideGroupHttpManager(mHttpAction, mGetInfo);
        mDivideGroupParser = new DivideGroupParser();
        mTimeHandler = new TimerHandler(Looper.getMainLooper());

        // Keeps the end-of-class pager's margin in step with video layout changes. See
        // videoSizeChange.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext,videoSizeChange);

        // Registering here, before any request is sent, lets other modules reach getGroups and
        // forceGroup as soon as this object is built.
        ProxUtil.getProxUtil().put(mContext, DivideGroupAction.class, this);

        // In "in-class" mode the grouping time has already passed, so the group is requested at
        // once instead of through a timer.
        if ("in-class".equals(mGetInfo.getMode())) {
            mLogtf.d("进入直播间时是主讲态，请求分组信息");
            forceGroup();
        } else {
            // Accompany sessions skip both the info report and the timer. Their groups still
            // arrive through messages, notices or later forceGroup calls.
            if (!mGetInfo.getLiveStatus().isAccompany()) {
                // 上报个人信息，并设置定时器在分组时间点强制分组
                dealGroup();
            }
        }
    }


    /**
     * Does nothing unless the end-of-class pager is showing. It recomputes the right margin and
     * always applies it through compatIntraiingLive, while onModeChange uses compatInclassLive for
     * "in-class".
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            // groupPagerLayoutParams is set only in showClassEndPager, so both being non-null
            // means the pager's view has been added with these params.
            if(groupEndClassPager != null && groupPagerLayoutParams != null){
                int rigtMargin = getRigtMargin();
                groupPagerLayoutParams.rightMargin = rigtMargin;
                groupEndClassPager.compatIntraiingLive(rigtMargin);
                groupEndClassPager.getRootView().requestLayout();
            }
        }
    };

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    /**
     * Builds debug-only buttons, stacked 120 px apart by topMargin. The first four set cardLevel
     * to -1, 0, 1 or 2. Without real groups they feed canned JSON through testGroups and
     * testPKResult; otherwise they request the real result. A click is ignored while the end pager
     * is already up.
     */
    private void addTestButton(){
        if(!AppConfig.DEBUG){
            return;
        }
        Button button = new Button(mContext);
        button.setText("没有卡牌");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(groupEndClassPager != null){
                    return;
                }
                testBox = true;
                cardLevel = -1;
                // Sets testData to record which source was used: canned data when no real group
                // exists, the server result otherwise.
                if(mGroups == null){
                    testData = true;
                    testGroups();
                    testPKResult();
                }else{
                    testData = false;
                    getPKResult();
                }
            }
        });
        mViewManager.addView(button);

        button = new Button(mContext);
        button.setText("普通卡牌");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(groupEndClassPager != null){
                    return;
                }
                testBox = true;
                cardLevel = 0;
                if(mGroups == null){
                    testData = true;
                    testGroups();
                    testPKResult();
                }else{
                    testData = false;
                    getPKResult();
                }
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 120;
        mViewManager.addView(button,layoutParams);

        button = new Button(mContext);
        button.setText("高级卡牌");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(groupEndClassPager != null){
                    return;
                }
                testBox = true;
                cardLevel = 1;
                if(mGroups == null){
                    testData = true;
                    testGroups();
                    testPKResult();
                }else{
                    testData = false;
                    getPKResult();
                }
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 240;
        mViewManager.addView(button,layoutParams);

        button = new Button(mContext);
        button.setText("稀有卡牌");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(groupEndClassPager != null){
                    return;
                }
                testBox = true;
                cardLevel = 2;
                if(mGroups == null){
                    testData = true;
                    testGroups();
                    testPKResult();
                }else{
                    testData = false;
                    getPKResult();
                }
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 360;
        mViewManager.addView(button,layoutParams);

        // This button only works while the end pager is shown. It flips the mode between
        // "in-training" and "in-class"; any other mode becomes "in-training". It then runs the
        // same path as a real mode switch.
        button = new Button(mContext);
        button.setText("主辅切换");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(groupEndClassPager != null){
                    String oldMode = mGetInfo.getMode();
                    String mode = mGetInfo.getMode();
                    if("in-training".equals(mode)){
                        mode = "in-class";
                    }else{
                        mode = "in-training";
                    }
                    mGetInfo.setMode(mode);
                    onModeChange(oldMode,mGetInfo.getMode(),true);
                }
            }
        });
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 480;
        mViewManager.addView(button,layoutParams);
    }

    /**
     * Creates the ceremony pager and adds its view only once. A second call reuses the existing
     * pager until destroyDivideGroupPager clears it.
     */
    private void attachView() {
        if (mDivideGroupPager == null) {
            mDivideGroupPager = new DivideGroupPager(mContext, this, mGetInfo, mViewManager);
            mDivideGroupPager.setDivideGroupListener(this);
            mViewManager.addView(mDivideGroupPager.getRootView());
        }
    }

    /**
     * 距上课超过30秒时上报个人信息，并设置定时器在分组时间点强制分组
     */
    private void dealGroup() {
        // Both times are in seconds and are converted to milliseconds. For example, now=1000 and
        // sTime=1060 give interval 60000, which is over 30000, so info is reported. With a 20000
        // ms grouping delay the request is then scheduled 40000 ms later.
        long nowTime = mGetInfo.getNowTime() * 1000L;
        long classBeginTime = mGetInfo.getsTime() * 1000L;
        long interval = classBeginTime - nowTime;
        // If the class starts in 30 seconds or less, nothing is reported and only the group
        // request is set up.
        if (interval > 30000) {
            mLogtf.d("dealGroup before class 5m report studentinfo");
            reportInfo();
        }

        // Despite the name, this value is in milliseconds, the same unit as interval.
        int groupingTimeSecond = getDelayMS();

        interval = interval - groupingTimeSecond;
        mLogtf.d("dealGroup interval=" + interval + ",groupingTimeSecond=" + groupingTimeSecond);
        // For example, sTime-now = 10 s gives interval 10000. With a 20000 ms delay the result is
        // -10000, so forceGroup runs at once instead of scheduling.
        if (interval > 0) {
            Message message = Message.obtain();
            message.what = MESAGE_WHAT_FORCE_GROUP_TIMEPOINT;
            mTimeHandler.sendMessageDelayed(message, interval);
        } else {// 如果分组时间大于等于上课时间，则直接调用强制分组
            forceGroup();
        }
    }

    /**
     * 获取分组延时毫秒数
     *
     * @return
     */
    private int getDelayMS() {
        // 3v3与1v6读取不同类型的配置
        int type = 0;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            type = 101;
        } else {
            type = 218;
        }
        String startPullBeforePlanProperties = mGetInfo.getProperties(type, "startPullBeforePlan");
        String pullGroupDelayMaxMSProperties = mGetInfo.getProperties(type, "pullGroupDelayMaxMS");
        int groupingTimeSecond = 0;// 距离上课前开始分组的时间，单位：毫秒
        try {
            groupingTimeSecond += Integer.parseInt(startPullBeforePlanProperties);
            int pullGroupDelayMaxMS = Integer.parseInt(pullGroupDelayMaxMSProperties);
            // A new Random is made on each call, so repeated calls give independent delays.
            groupingTimeSecond += new Random().nextInt(pullGroupDelayMaxMS);// 随机延时
        } catch (Exception e) {
            mLogtf.d("getDelayMS error startPullBeforePlan: " + startPullBeforePlanProperties +
                    ", pullGroupDelayMaxMS: " + pullGroupDelayMaxMSProperties);
        }
        return groupingTimeSecond;
    }

    /**
     * 上报个人信息
     */
    public void reportInfo() {
        ReportStudentInfoParmas reportStudentInfoParmas = new ReportStudentInfoParmas();
        reportStudentInfoParmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
        reportStudentInfoParmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));// 学生id
        reportStudentInfoParmas.setBizId(mGetInfo.getBizId());// 业务id
        reportStudentInfoParmas.setCourseId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
        reportStudentInfoParmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        reportStudentInfoParmas.setType(1);

        // The English and Chinese names use different fallback orders. See getNameForEnglishClass
        // and getNameForChineseClass.
        GroupExtra extra = new GroupExtra();// 中文、英文名及头像
        extra.setEnglishName(getNameForEnglishClass());
        extra.setChineseName(getNameForChineseClass());
        extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
        reportStudentInfoParmas.setExtra(extra);

        mLogtf.d("reportInfo start" + JsonUtil.toJson(reportStudentInfoParmas));
        mDivideGroupHttpManager.reportInfo(reportStudentInfoParmas, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("reportInfo onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("reportInfo onPmFailure msg=" + msg);
                // Retries right away, with no delay, and only on transport failure. A server error
                // response is not retried.
                if (reportStudentInfoRetryCount < 3) {
                    reportStudentInfoRetryCount += 1;
                    reportInfo();
                }
            }

        });
    }

    /**
     * 分组信息，已解析出本人组和对手组
     */
    @Override
    public Groups3v3 getGroups() {
        return mGroups;
    }

    /**
     * 请求分组信息
     */
    @Override
    public void forceGroup() {
        ReportStudentInfoParmas reportStudentInfoParmas = new ReportStudentInfoParmas();
        reportStudentInfoParmas.setPlanId(Integer.valueOf(mGetInfo.getId()));
        reportStudentInfoParmas.setStuId(Integer.valueOf(mGetInfo.getStuId()));// 学生id
        reportStudentInfoParmas.setBizId(mGetInfo.getBizId());// 业务id
        reportStudentInfoParmas.setCourseId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
        reportStudentInfoParmas.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        reportStudentInfoParmas.setType(1);
        GroupExtra extra = new GroupExtra();
        extra.setEnglishName(getNameForEnglishClass());
        extra.setChineseName(getNameForChineseClass());
        extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg());
        reportStudentInfoParmas.setExtra(extra);
        mLogtf.d("forceGroup start" + JsonUtil.toJson(reportStudentInfoParmas));

        mDivideGroupHttpManager.forceGroup(reportStudentInfoParmas, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // parseGroups may leave mGroups null for bad content. afterGetGroupSuccess then
                // returns early, and no retry is scheduled from here.
                JSONObject jsonObj = (JSONObject) responseEntity.getJsonObject();
                parseGroups(jsonObj.toString());

                afterGetGroupSuccess();
            }

            @Override
            public void onPmError(ResponseEntity createEntity) {
                super.onPmError(createEntity);
                mLogtf.d("forceGroup onPmError " +
                        " errorMsg==" + createEntity.getErrorMsg() + " status==" + createEntity.getmStatus()
                        + " result==" + createEntity.getResult() + "  businessCode==" + createEntity.getBusinessCode());
                // A business error is retried only while no group is known. A transport failure
                // below always calls handleRetry, but the timer handler itself skips the request
                // once mGroups is set.
                if (mGroups == null) {
                    handleRetry();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("forceGroup onPmFailure " + msg);
                handleRetry();
            }
        });
    }

    /**
     * 处理强制分组异常重试
     */
    private void handleRetry() {
        if (mGetInfo == null) {
            return;
        }
        int type = 0;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            type = 101;
        } else {
            type = 218;
        }
        int maxPollTimes = 30;//默认轮询次数
        try {
            maxPollTimes = Integer.parseInt(mGetInfo.getProperties(type, "maxPollTimes"));
        } catch (Exception e) {
            mLogtf.d("forceGroup handleRetry get maxPollTimes error");
        }

        // 未达到最大轮询次数时，按pullPeriod间隔重试
        if (forceGroupRetryCount < maxPollTimes) {
            Message message = Message.obtain();
            message.what = MESAGE_WHAT_FORCE_GROUP_TIMEPOINT;
            String pullGroupDelayMS = mGetInfo.getProperties(type, "pullPeriod");
            int delayMS = 0;
            try {
                delayMS = Integer.parseInt(pullGroupDelayMS);// 轮询间隔，单位：毫秒
            } catch (Exception e) {
                // nothing to do
            }

            // The count goes up only when a message is actually queued. Once the limit is reached,
            // failures stop scheduling anything.
            mTimeHandler.sendMessageDelayed(message, delayMS);
            forceGroupRetryCount++;
            mLogtf.d("forceGroup handleRetry retryCount: " + forceGroupRetryCount + ", delayMS: " + delayMS);
        }
    }

    /**
     * Applies a newly parsed group to other modules: it sets the message service's group id (first
     * time only), tells the forum module, and shows group honors or a one-time join toast
     * depending on the live status.
     */
    private void afterGetGroupSuccess() {
        if (mGetInfo == null || mGroups == null) {
            return;
        }
        // Either provider may be absent in this live room. Each step is skipped independently when
        // its provider is null.
        ILiveMsgService service = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (service != null && param == null) {
            param = new ILiveMsgService.Param();
            param.setGroupId(String.valueOf(getGroupId()));
            service.config(param);
        }
        IForumInteractionAction action = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
        if (action != null) {
            action.notifyGroupSuccess(String.valueOf(getGroupId()));
        }

        LiveGetInfo.LiveStatus liveStatus = mGetInfo.getLiveStatus();
        mLogtf.d("afterGetGroupSuccess streamMode=" + (liveStatus != null ? liveStatus.getStreamMode() : "livestatus=null"));
        // Stream mode 1 shows honors through MainClassAction. The join toast is shown at most once
        // per plan id: the tips flag is written before the toast, and the toast is skipped if the
        // ceremony has already been shown.
        if (liveStatus != null && liveStatus.getStreamMode() == 1) {
            displayMembers();
            boolean isDisplayCeremony = ShareDataManager.getInstance().getBoolean(
                    GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + mGetInfo.getId(), false, 1);
            boolean isDisplayTips = ShareDataManager.getInstance().getBoolean(
                    GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS + mGetInfo.getId(), false, 1);
            if (!isDisplayCeremony) {
                if (!isDisplayTips && mGroups.getMyGroup() != null) {
                    ShareDataManager.getInstance().put(
                            GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS + mGetInfo.getId(), true, 1);
                    XesToastUtils.showToast("你已加入" + mGroups.getMyGroup().getGroupName() + "，开始PK吧！");
                }
            }
        } else if (liveStatus != null && liveStatus.isAccompany()) {
            if (mGroups != null) {
                long pkId = mGroups.getPkId();
                long groupId = mGroups.getGroupId();
                ITutorAccompanyAction tutor = ProxUtil.getProxUtil().get(mContext, ITutorAccompanyAction.class);
                if (tutor != null) {
                    tutor.showGroupHonor(pkId, groupId, null);
                }
            }
        }
    }

    /**
     * In the 1v6 pattern the PK id serves as the group id for messaging and forum. Otherwise the
     * student's own group id is used. Callers must first make sure mGroups is non-null.
     */
    private long getGroupId() {
        boolean is1vN = LiveVideoConfig.is1v6(mGetInfo.getPattern());
        long groupId = is1vN ? mGroups.getPkId() : mGroups.getGroupId();
        return groupId;
    }

    @Override
    public void onPause() {
    }

    /**
     * Forwards pause and resume to the ceremony pager only while it exists.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        mLogtf.d("DivideGroupBll onActivityPause");
        if (mDivideGroupPager != null) {
            mDivideGroupPager.onPause();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mDivideGroupPager != null) {
            mDivideGroupPager.onResume();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        destroyDivideGroupPager();
    }

    /**
     * Clears the listener and the reference, so a later attachView builds a new pager. The pager's
     * view is not removed here.
     */
    private void destroyDivideGroupPager() {
        if (mDivideGroupPager != null) {
            mDivideGroupPager.onDestroy();
            mDivideGroupPager.setDivideGroupListener(null);
            mDivideGroupPager = null;
        }
    }

    /**
     * Plays the team ceremony once per plan id. This needs: not single-person mode, neither the
     * ceremony nor the join-tips flag set, and an opponent group with members. The flag is stored
     * before playing, so a later mode switch does not replay it. In every other case honors are
     * shown directly.
     */
    private void startTeamCeremony(Groups3v3 groups) {
        attachView();
        boolean isDisplayCeremony = ShareDataManager.getInstance().getBoolean(
                GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + mGetInfo.getId(), false, 1);
        boolean isDisplayTips = ShareDataManager.getInstance().getBoolean(
                GroupClassConfig.SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS + mGetInfo.getId(), false, 1);
        boolean singlePersonMode = groups.isSinglePersonMode();
        GroupInfo3v3 opponentGroup = groups.getOpponentGroup();
        mLogtf.d("startTeamCeremony isDisplayCeremony=" + isDisplayCeremony +
                ",groups=" + groups + ",singlePersonMode=" + singlePersonMode + ",opponentGroup=" + opponentGroup
                + ",isDisplayTips=" + isDisplayTips);
        boolean hasOpponent = opponentGroup != null && opponentGroup.getList() != null && !opponentGroup.getList().isEmpty();
        if (!singlePersonMode && !isDisplayCeremony && !isDisplayTips && hasOpponent) {
            ShareDataManager.getInstance().put(
                    GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY + mGetInfo.getId(), true, 1);
            if (mDivideGroupPager != null) {
                mDivideGroupPager.startTeamCeremony(groups);
            }
        } else {
            displayMembers();
        }
    }

    private void displayTreasure(Groups3v3 groups) {
        if(groups == null){
            return;
        }
        mLogtf.d("displayTreasure");
    }

    // 调试按钮使用的测试开关和卡牌等级
    boolean testData = false;
    boolean testBox = false;
    int cardLevel = -1;

    /**
     * 模拟分组信息
     */
    public void testGroups() {
        String content = " {\"pkId\":1,\"groupId\":1,\"groups\":[{\"groupId\":1,\"groupName\":\"Rock Star John " +
                "Team\",\"groupIcon\":\"https:\\/\\/icourse.example\\/test1\\/zhanduipk\\/2.png\"," +
                "\"list\":[{\"stuId\":59945,\"extra\":{\"englishName\":\"示例一号\",\"chineseName\"" +
                ":\"示例三号\",\"iconUrl\":\"https:\\/\\/file.example\\/user\\/h" +
                "\\/wx-def20191008.png?0\"}},{\"stuId\":59947,\"extra\":{\"englishName\"" +
                ":\"\",\"chineseName\":\"示例一号\",\"iconUrl\":\"https:" +
                "\\/\\/file.example\\/user\\/h\\/wx-def20191008.png?0\"}}]},{\"groupId\":2" +
                ",\"groupName\":\"Artist Leo Team\",\"groupIcon\":" +
                "\"https:\\/\\/icourse.example\\/test1\\/zhanduipk\\/3.png\"," +
                "\"list\":[{\"stuId\":57162,\"extra\":{\"englishName\":\"Tester\",\"chineseName\":\"ceshi\"" +
                ",\"iconUrl\":\"https:\\/\\/file.example\\/user\\/h\\/57162.gif?1572443794\"}}" +
                ",{\"stuId\":59946,\"extra\":{\"englishName\":\"示例二号\",\"chineseName\":\"示例二号\",\"" +
                "iconUrl\":\"https:\\/\\/file.example\\/user\\/h\\/wx-def20191008.png\"}}]}]}";
        parseGroups(content);
    }

    /**
     * Caches the raw content before parsing, so unparsable content is cached too. A null parse
     * result also overwrites any earlier mGroups. The group whose id equals the top-level groupId
     * becomes the own group, and every other group becomes the opponent, with the last one
     * winning.
     */
    private void parseGroups(String content) {
        mLogtf.d("parseGroups=" + content);
        mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_DRIVE_CACHE + mGetInfo.getId(), content, 1);
        mLogtf.d("3v3互动-缓存小组信息");
        // The student id is parsed once. Matching compares it with each member's stuId to mark the
        // current student.
        int stuId = Integer.valueOf(mGetInfo.getStuId());
        mGroups = JsonUtil.jsonToObject(content, Groups3v3.class);
        if (mGroups != null) {
            List<GroupInfo3v3> groups = mGroups.getGroups();
            ArrayList<GroupStudent> list = new ArrayList<>();
            if (groups != null && !groups.isEmpty()) {
                for (int i = 0; i < groups.size(); i++) {
                    GroupInfo3v3 groupInfo3v3 = groups.get(i);
                    //设置本人
                    List<GroupStudent> groupList = groupInfo3v3.getList();
                    if (groupList != null && !groupList.isEmpty()) {
                        list.addAll(groupList);
                        // Stops at the first member with this id, so only one entry per group is
                        // marked as the current student.
                        for (int j = 0; j < groupList.size(); j++) {
                            GroupStudent groupStudent = groupList.get(j);
                            if (stuId == groupStudent.getStuId()) {
                                groupStudent.setMe(true);
                                groupInfo3v3.setMyGroupStudent(groupStudent);
                                break;
                            }
                        }
                    }
                    //设置本人组和对手组
                    if (groupInfo3v3.getGroupId() == mGroups.getGroupId()) {
                        groupInfo3v3.setMyGroup(true);
                        mGroups.setMyGroup(groupInfo3v3);
                    } else {
                        mGroups.setOpponentGroup(groupInfo3v3);
                    }
                }
            }
            // Single-person mode means exactly one student across all groups, and that student is
            // the current one. Two groups of two give a list size of 4, so this is false.
            if (list.size() == 1 && list.get(0).getStuId() == stuId) {
                //在单人模式
                mGroups.setSinglePersonMode(true);
            } else {
                mGroups.setSinglePersonMode(false);
            }
            //本组自己排前面
            GroupInfo3v3 myGroup = mGroups.getMyGroup();
            if (myGroup != null) {
                GroupStudent myGroupStudent = myGroup.getMyGroupStudent();
                if (myGroupStudent != null) {
                    myGroup.getList().remove(myGroupStudent);
                    myGroup.getList().add(0, myGroupStudent);
                }
            }
        }
    }

    /**
     * Returns true when the new content holds any student not in the current mGroups. It compares
     * with List.contains, so the result depends on GroupStudent.equals. With no current groups it
     * returns false, and it never updates mGroups.
     */
    private boolean isAddNewStudent(String content) {
        Groups3v3 groups;
        if (mGroups == null) {
            return false;
        }
        groups = JsonUtil.jsonToObject(content, Groups3v3.class);
        ArrayList<GroupStudent> students0 = getAllStudent(mGroups.getGroups());
        ArrayList<GroupStudent> students1 = getAllStudent(groups.getGroups());
        for (int i = 0; i < students1.size(); i++) {
            GroupStudent student = students1.get(i);
            if (!students0.contains(student)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flattens every group's members into one list, in group order. Null or empty groups and
     * member lists are skipped, and null input gives an empty list.
     */
    private ArrayList<GroupStudent> getAllStudent(List<GroupInfo3v3> groups) {
        ArrayList<GroupStudent> students = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            for (GroupInfo3v3 groupInfo3v3 : groups) {
                List<GroupStudent> groupList = groupInfo3v3.getList();
                if (groupList != null && !groupList.isEmpty()) {
                    for (GroupStudent student : groupList) {
                        students.add(student);
                    }
                }
            }
        }
        return students;
    }

    @Override
    public void onMessage(short type, int ackEnum, String content) {
        // When IRC replaces TCP, group results come through onNotice type 10139 instead, so TCP
        // messages are dropped to avoid handling the same update twice.
        if (mGetInfo.ircReplaceTcp()) {//IRC替代TCP时，忽略TCP消息
            mLogtf.d("DivideGroupBll onMessage: TCP消息已被忽略, type = " + type + ", operation = " + ackEnum);
            return;
        }
        mLogtf.d("DivideGroupBll onMessage type = " + type + ", operation = " + ackEnum + ", msg = " + content);
        // After a valid parse, the pending scheduled or retry request is removed because the group
        // is now known.
        if (15 == type && ackEnum == 4) {    //组队结果
            parseGroups(content);
            afterGetGroupSuccess();
            if (mGroups != null) {
                mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
            }
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        mLogtf.d("DivideGroupBll onNotice: type = " + type + ", data = " + data);
        switch (type) {
            case 101: {//上课消息
                mLogtf.d("DivideGroupBll onNotice type=" + type + ",data=" + data + ",groups=" + mGroups);
                // The class-start notice sets the classroom status whenever "open" is true. Only
                // the 3v3 pattern requests groups here, and a 1v6 class waits for other triggers.
                boolean open = data.optBoolean("open", false);
                if (open) {
                    mGetInfo.getLiveStatus().setClassroomStatus(2);
                    if(LiveVideoConfig.is3v3(mGetInfo.getPattern())){
                        mLogtf.d("onNotice 上课了 获取分组信息" + data);
                        forceGroup();
                    }
                }
                break;
            }
            case 162: {//下课消息
                mLogtf.d("DivideGroupBll onNotice type=" + type + ",data=" + data + ",groups=" + mGroups);
                // The class-end notice is acted on only when "pub" is true. The event is logged
                // before classEnd, which may still skip showing the result.
                boolean pub = data.optBoolean("pub", false);
                if (pub) {
                    TreasureBoxLog.sno100_1(ProxUtil.getProxUtil().get(
                            mContext, LiveAndBackDebug.class), TreasureBoxLog.EVENT_TYPE_3V3);
                    classEnd();
                }
                break;
            }
            // The notice data is itself the group JSON. It goes through the same parse, apply and
            // cancel steps as the TCP result.
            case 10139: {
                mLogtf.d("DivideGroupBll onNotice 收到3v3分组消息 sourceNick = " + sourceNick + ", target = " + target + ", data = "
                        + data + ", type = " + type);
                parseGroups(data.toString());
                afterGetGroupSuccess();
                if (mGroups != null) {
                    mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles the shared message code. The request is skipped when a group arrived between
     * scheduling and delivery.
     */
    private class TimerHandler extends Handler {

        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESAGE_WHAT_FORCE_GROUP_TIMEPOINT) {
                mLogtf.d("group timepoint mGroups=" + mGroups);
                if (mGroups == null) {
                    forceGroup();
                }
            }
        }
    }

    /**
     * The flag is written only after a result parses in getPKResult, so a failed fetch lets a
     * later class-end notice try again. Once the result has been shown, it is never fetched again
     * for this plan id.
     */
    private void classEnd() {
        boolean isDisplayResult = ShareDataManager.getInstance().getBoolean(
                GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_PKRESULT + mGetInfo.getId(),
                false, 1);
        mLogtf.d("classEnd mGroups=" + mGroups + ",isDisplayResult=" + isDisplayResult);
        if (isDisplayResult) {
            return;
        }
        getPKResult();
    }

    /**
     * 显示结果pager
     *
     * @param entity
     */
    public void showClassEndPager(PkResultEntity entity) {
        if (mDivideGroupPager != null) {
            mViewManager.removeView(mDivideGroupPager.getRootView());
        }
        if (groupEndClassPager == null) {
            groupEndClassPager = new GroupEndClassPager(mContext, entity, new GroupEndClassPager.TreasureChestListener() {
                @Override
                public void closeTreasureChest(boolean isAuto) {
                    if(groupEndClassPager != null) {
                        mViewManager.removeView(groupEndClassPager.getRootView());
                        groupEndClassPager.onDestroy();
                        groupEndClassPager = null;
                    }
                }
            }, mGetInfo);
            groupPagerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            int rigtMargin = getRigtMargin();
            groupPagerLayoutParams.rightMargin = rigtMargin;
            mViewManager.addView(groupEndClassPager.getRootView(), groupPagerLayoutParams);
        }
        groupEndClassPager.setTestBox(testBox);
        groupEndClassPager.classEnd();
    }

    /**
     * Kept so mode and video-size changes can change the end pager's margin in place. It is set
     * only when that pager is created.
     */
    private RelativeLayout.LayoutParams groupPagerLayoutParams;

    /**
     * Starts from the video layout's right margin. It uses 0 only for a half-body live class in
     * "in-class" mode, where the courseware fills the screen. In "in-training" mode the video
     * margin is kept.
     */
    private int getRigtMargin(){
        int rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        boolean isHalfBodyLive = isHalfBodyLive();
        //如果是半身直播，主讲态课件区域全屏显示
        if (isHalfBodyLive && "in-class".equals(mGetInfo.getMode())) {
            rightMargin = 0;
        }
        return rightMargin;
    }

    /**
     * true:半身直播，false:非半身直播,默认直播
     */
    private boolean isHalfBodyLive() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    /**
     * Entering "in-class" with known groups cancels any pending request and starts the ceremony or
     * honors. Entering it without groups requests them, in 3v3 only. Both modes re-apply the end
     * pager's margin with a mode-specific layout call.
     */
    @Override
    public void onModeChange(String oldMode, String mode, boolean trueMode) {
        mLogtf.d("onModeChange oldMode=" + oldMode + ",mode=" + mode);
        if ("in-class".equals(mode)) {
            if (mGroups != null) {
                // 删除拉取分组
                mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
                startTeamCeremony(mGroups);
            }
            if(groupEndClassPager != null && groupPagerLayoutParams != null){
                int rigtMargin = getRigtMargin();
                groupPagerLayoutParams.rightMargin = rigtMargin;
                groupEndClassPager.compatInclassLive(rigtMargin);
                groupEndClassPager.getRootView().requestLayout();
            }
            if(LiveVideoConfig.is3v3(mGetInfo.getPattern())){
                if(mGroups == null){
                    mLogtf.d("上课了 获取分组信息");
                    forceGroup();
                }
            }
        } else if ("in-training".equals(mode)) {
            if(groupEndClassPager != null && groupPagerLayoutParams != null){
                int rigtMargin = getRigtMargin();
                groupPagerLayoutParams.rightMargin = rigtMargin;
                groupEndClassPager.compatIntraiingLive(rigtMargin);
                groupEndClassPager.getRootView().requestLayout();
            }
        }
    }

    /**
     * Works from a local copy of mGroups. Nothing happens when no group is known or no
     * MainClassAction is registered.
     */
    private void displayMembers() {
        Groups3v3 groups = mGroups;
        if (groups != null) {
            long pkId = groups.getPkId();
            long groupId = groups.getGroupId();
            MainClassAction groupHonor = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (groupHonor != null) {
                groupHonor.showGroupHonor(pkId, groupId, null);
            }
        }
    }

    /**
     * Null subject ids give the Chinese-class name. Any subject list containing "3" or "24" gives
     * the English-class name.
     */
    private String getUserName() {
        String userName = "";
        String[] subjectIds = mGetInfo.getSubjectIds();
        if (subjectIds == null) {
            userName = getNameForChineseClass();
        } else {
            List<String> subjectIdList = Arrays.asList(subjectIds);
            // 英语学科
            if (subjectIdList.contains("3") || subjectIdList.contains("24")) {
                userName = getNameForEnglishClass();
            } else {
                userName = getNameForChineseClass();
            }
        }
        return userName;
    }

    /**
     * 获取中文课使用的学员名字
     *
     * @return
     */
    private String getNameForChineseClass() {
        if (mGetInfo != null) {
            String realName = LiveAppUserInfo.getInstance().getRealName();
            String nickName = mGetInfo.getNickname();
            String enName = mGetInfo.getEn_name();
            // 优先使用名字
            if (!TextUtils.isEmpty(realName)) {
                return realName;
            }
            // 其次再用nickName
            if (!TextUtils.isEmpty(nickName)) {
                return nickName;
            }
            // 最后再用英文名
            if (!TextUtils.isEmpty(enName)) {
                return enName;
            }
        }
        return "网校学员";
    }

    /**
     * 获取英文课使用的学员名字
     *
     * @return
     */
    private String getNameForEnglishClass() {
        if (mGetInfo != null) {
            String realName = LiveAppUserInfo.getInstance().getRealName();
            String nickName = mGetInfo.getNickname();
            String enName = mGetInfo.getEn_name();
            // 优先使用英文名
            if (!TextUtils.isEmpty(enName)) {
                return enName;
            }
            // 再用名字
            if (!TextUtils.isEmpty(realName)) {
                return realName;
            }
            // 最后再用nickName
            if (!TextUtils.isEmpty(nickName)) {
                return nickName;
            }
        }
        return "网校学员";
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isReplace) {
    }

    /**
     * Destroys both pagers, cancels the pending group request and clears mGroups. Once mGroups is
     * null, getGroups returns null.
     */
    @Override
    public void onDestroy() {
        destroyDivideGroupPager();
        if (groupEndClassPager != null) {
            groupEndClassPager.onDestroy();
            groupEndClassPager = null;
        }

        mTimeHandler.removeMessages(MESAGE_WHAT_FORCE_GROUP_TIMEPOINT);
        mGroups = null;
    }

    @Override
    public void onResume() {
        if (groupEndClassPager != null) {
            groupEndClassPager.onResume();
        }
    }

    public LiveViewAction getViewManager() {
        return mViewManager;
    }

    /**
     * Called when the ceremony ends. It shows the honors and detaches the listener, so the pager
     * sends no more callbacks here.
     */
    @Override
    public void divideGroupEnd() {
        displayMembers();
        if (mDivideGroupPager != null) {
            mDivideGroupPager.setDivideGroupListener(null);
        }
    }

    /**
     * With no known group, the request carries only plan, class, team and business ids. The rival
     * id is omitted when there is no opponent. A result that parses to null shows nothing and
     * leaves the shown-once flag unset.
     */
    public void getPKResult() {
        GetPkResultParam resultParam = new GetPkResultParam();
        resultParam.setBizId(mGetInfo.getBizId());
        resultParam.setPlanId(Integer.valueOf(mGetInfo.getId()));
        resultParam.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        resultParam.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        if (mGroups != null) {
            resultParam.setGroupId(mGroups.getGroupId());
            // 单人模式下没有对手组
            if (mGroups.getOpponentGroup() != null) {
                resultParam.setRivalGroupId(mGroups.getOpponentGroup().getGroupId());
            }
            resultParam.setPkId(mGroups.getPkId());
        }
        mLogtf.d("getPKResult start" + JsonUtil.toJson(resultParam));
        mDivideGroupHttpManager.getPKResult(resultParam, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                //显示结果页，收到下课铃时也会显示结果页，显示后就不再显示了
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                PkResultEntity entity = parsePkResultData(jsonObject.toString());
                if (entity == null) {
                    return;
                }
                ShareDataManager.getInstance().put(
                        GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_PKRESULT + mGetInfo.getId(), true, 1);
                showClassEndPager(entity);
            }

            @Override
            public void onPmError(ResponseEntity createEntity) {
                super.onPmError(createEntity);
                mLogtf.d("getPKResult onPmError " + createEntity.getErrorMsg());
                // Retries immediately, with no delay. The shared counter makes three the total
                // number of retries for both error kinds over this object's life.
                if (pkResultRetryCount < 3) {
                    pkResultRetryCount++;
                    getPKResult();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("getPKResult onPmFailure " + msg);
                if (pkResultRetryCount < 3) {
                    pkResultRetryCount++;
                    getPKResult();
                }
            }

        });
    }

    /**
     * Returns null only when the JSON does not parse. With no known mGroups, no own or opponent
     * group is assigned here, and member flags depend on what the parsed entity already holds.
     */
    private PkResultEntity parsePkResultData(String json) {
        PkResultEntity entity = JsonUtil.jsonToObject(json, PkResultEntity.class);
        if (entity == null) {
            return null;
        }
        List<PkResultGroupInfo> groups = entity.getGroups();
        if (groups != null && mGroups != null) {
            for (int i = 0; i < groups.size(); i++) {
                PkResultGroupInfo groupInfo3v3 = groups.get(i);
                // Every group other than the user's own becomes the opponent, with the last one
                // winning. All members of the own group are flagged when its members list exists.
                if (groupInfo3v3.getGroupId() == mGroups.getGroupId()) {
                    entity.setMyGroup(groupInfo3v3);
                } else {
                    entity.setOpponentGroup(groupInfo3v3);
                }
            }
        }
        PkResultGroupInfo myGroup = entity.getMyGroup();
        if (myGroup != null && myGroup.getMembers() != null) {
            List<PkResultGroupStudent> members = myGroup.getMembers();
            for (PkResultGroupStudent pkResultGroupStudent : members) {
                pkResultGroupStudent.setMyGroup(true);
            }
        }
        return entity;
    }

    /**
     * Used by the debug buttons right after testGroups, so own-group matching uses the canned
     * group's id. The canned result goes straight to the end pager without setting the shown-once
     * flag.
     */
    public void testPKResult() {
        String pkResult = "{\"winStat\":1,\"pkGold\":23,\"cardURL\":\"https:\\/\\/static" +
                ".example\\/fe-h5-page\\/card-build-h5\\/public\\/imgs\\/person\\/change.png\",\"cardLevel\":0,\"cardName\":" +
                "\"诸葛亮\",\"groups\":[{\"groupId\":1,\"groupName\":\"Wonder Child Paul Team\",\"groupIcon\":\"https:\\/\\/icourse" +
                ".example\\/test1\\/zhanduipk\\/5.png\",\"energy\":90,\"members\":[{\"stuId\":2366708,\"isOwn\":true" +
                ",\"energy\":60,\"gold\":4,\"titles\":[1],\"extra\":{\"CnName\":\"测试甲\",\"EnName\":\"ceshijia" +
                "\",\"IconURL\":\"https:\\/\\/file.example\\/user\\/h\\/wx-def20191008.png?0\"}},{\"stuId\":58195" +
                ",\"isOwn\":false,\"energy\":10,\"gold\":2,\"titles\":[7],\"extra\":{\"CnName\":\"测试乙\",\"EnName\":\"Mia" +
                "\",\"IconURL\":\"https:\\/\\/test-img.example\\/user\\/20200326\\/TallF68ev19Ldnjk53vfEZFmuA1665.jpg" +
                "?1585187929\"}},{\"stuId\":59562,\"isOwn\":false,\"energy\":0,\"gold\":0,\"titles\":[7],\"extra\"" +
                ":{\"CnName\":\"学员78CiRu\",\"EnName\":\"学员78CiRu\",\"IconURL\":\"https:\\/\\/file.example\\/user\\" +
                "/h\\/wx-def20191008.png?0\"}}]},{\"groupId\":2,\"groupName\":\"Mr Muscle Amstrong Team\",\"groupIcon\":\"https:\\/\\/icourse.example\\/test1\\/zhanduipk\\/6.png\",\"energy\":50,\"members\":[{\"stuId\":57824,\"isOwn\":false,\"energy\":40,\"gold\":8,\"titles\":null,\"extra\":{\"CnName\":\"测试丙\",\"EnName\":\"ceshibing\",\"IconURL\":\"https:\\/\\/file.example\\/user\\/h\\/wx-def20191008.png\"}},{\"stuId\":58194,\"isOwn\":false,\"energy\":10,\"gold\":2,\"titles\":null,\"extra\":{\"CnName\":\"测试丁\",\"EnName\":\"Lily\",\"IconURL\":\"https:\\/\\/test-img.example\\/user\\/20200326\\/TalzEwKKjxCqdCVv9uXBcye-gQ1945.jpg?1585187544\"}}]}]}";
        PkResultEntity entity = parsePkResultData(pkResult);
        showClassEndPager(entity);
    }
}
