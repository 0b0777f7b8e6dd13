/*
 * Handles group assignment for a live lesson and shares the result with other plugins. The
 * constructor either schedules a timed fetch on the main looper or fetches at once. Every fetch
 * first tries the assignment cached in ShareDataManager under a per-plan key and otherwise asks
 * the server. The server's answer is tagged with the current user's group, opponent group and
 * single-person flag, then pushed into DataStorage and the cache before honor data is requested.
 * Progress is reported as "divide_group" bus events, while mode messages, message key "101" and
 * bus requests can start a fetch again; subclasses supply startTeamCeremony.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GetGroupHonorParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.ReportStudentInfoParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.http.DivideGroupHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.http.MainClassParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Observes the "divide_group" bus topic and reacts to the "getDivideGroup" and "getGroupHonor"
 * operations in onChanged.
 */
public abstract class DivideGroupDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * Message code for the delayed group fetch posted by dealGroup and handled by TimerHandler.
     */
    private static int MESAGE_WHAT_FORCE_GROUP_TIMEPOINT = 112;

    private final ShareDataManager mShareDataManager;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected Groups3v3 mGroups;
    protected DataStorage dataStorage;
    /**
     * Shared by every reportInfo call and never reset, so report failures are retried at most
     * three times over the driver's whole lifetime, not three times per call.
     */
    private int reportStudentInfoRetryCount = 0;
    private final DivideGroupHttpManager mDivideGroupHttpManager;
    private final MainClassParser mMainClassParser;
    private final DLLoggerToDebug mLogtf;
    /**
     * Bound to the main looper, so a timed forceGroup runs on the main thread.
     */
    protected Handler mTimeHandler;

    /**
     * Set when the driver starts outside "in-class" mode; while set, mode messages are copied into
     * the room data, and it is cleared by the first "in-class" message.
     */
    private boolean isNeedUpdateState = false;
    /**
     * Last parsed honor result; it is handed back to the parser as the previous value on the next
     * honor success.
     */
    private GroupHonorGroups3v3 mGroupsInfo;
    /**
     * Last known room mode, first read from room data and then replaced by each "mode" message.
     */
    private String mode;
    /**
     * Makes sure the debug-only observer in onGetGroupHonourSuccess is registered once.
     */
    private boolean isTestObserverRegistered = false;

    public DivideGroupDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.dataStorage = mLiveRoomProvider.getDataStorage();
        mDivideGroupHttpManager = new DivideGroupHttpManager(mLiveRoomProvider.getHttpManager(), mInitModuleJsonStr);
        mShareDataManager = ShareDataManager.getInstance();
        mMainClassParser = new MainClassParser(mLiveRoomProvider.getWeakRefContext().get());
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        PluginEventBus.register(this, "divide_group", this);
        // Must exist before dealGroup runs, because dealGroup may post the delayed fetch to it.
        mTimeHandler = new TimerHandler(Looper.getMainLooper());
        // Accompany rooms skip the report and timed fetch; only the mode check below can trigger a
        // fetch for them.
        if(!dataStorage.getRoomData().isAccompany()){
            dealGroup();
        }
        this.mode = dataStorage.getRoomData().getMode();
        // A lesson already in class fetches groups right away; any other starting mode defers to
        // later mode messages.
        if("in-class".equals(mode)){
            forceGroup();

        }else {
            isNeedUpdateState = true;
        }
    }

    /**
     * Handles the "mode" and "101" message keys; a message body that is not valid JSON is only
     * printed and otherwise ignored.
     */
    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            mLogtf.d("ircTypeKey==" +ircTypeKey ," message=="+message);
            XesLog.i("测试3V3-ircTypeKey:"+ircTypeKey);
            JSONObject jsonObject = new JSONObject(message);
            if ("mode".equals(ircTypeKey)) {
                // This local shadows the field, so the check below still compares the previous
                // mode (this.mode) with the new one.
                String mode = jsonObject.optString(ircTypeKey);
                //是否直接展示开始动画
                if( "in-training".equals(this.mode ) && "in-class".equals(mode) ){
                    if(mGroups != null){
                        startTeamCeremony();
                    } else{
                        //标记是否展示过此一遍开始动画
                        ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY  + dataStorage.getPlanInfo().getId(), true,
                                1);
                    }
                }
                // Updated after the comparison above so that the next message is compared against
                // this one.
                this.mode = mode;
                if(isNeedUpdateState){
                    //更新原始房间状态
                    mLiveRoomProvider.getDataStorage().getRoomData().setMode(mode);
                    XesLog.i("测试3V3-mode:"+mode+"-isNeedUpdateState:"+isNeedUpdateState);
                    // On the first "in-class" message the cached group id, if any, is pushed to
                    // the message bridge and the flag is cleared so this runs once; other modes
                    // leave the flag set and keep updating room data.
                    if("in-class".equals(mode) && isNeedUpdateState){//上课状态
                        //内存分组数据没有那么需要去SP中取之前的数据
                        GroupClassShareData groupClassShareData = getGroupClassShareData();
                        XesLog.i("测试3V3-groupClassShareData:"+groupClassShareData);
                        if(groupClassShareData != null){
                            XesLog.i("测试3V3-groupClassShareData:不为空");
                            MessageActionBridge.updateGroupId(this.getClass(),groupClassShareData.getGroupId());
                        }
                        isNeedUpdateState = false;
                    }
                }
            }else if("101".equals(ircTypeKey)){
                // "open" defaults to false, so a message without it never fetches; a fetch happens
                // only when it is true and no groups are loaded yet.
                boolean canSpeak = jsonObject.optBoolean("open",false);
                if (canSpeak && mGroups == null){
                    forceGroup();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理老师未分组情况
     */
    private void dealGroup() {
        // Server and plan times are in seconds and are turned into milliseconds. Example: plan
        // start 1000 s and server now 940 s give 60000 ms; that is over 30000, so student info is
        // reported. With a delay of 6000 ms the fetch is then posted 54000 ms later. If the plan
        // has already started, time is negative and the fetch runs at once.
        long serveTimeS = dataStorage.getRoomData().getServeNowTime();
        long serveTime = serveTimeS * 1000;
        long planTimeS = dataStorage.getPlanInfo().getStartStampTime();
        long planTime = planTimeS * 1000;
        long time = planTime - serveTime;
        if (time > 30000) {
            reportInfo();
        }
        // Subtracting the delay makes the fetch start startPullBeforePlan ms before the plan plus
        // a random extra, which spreads clients' requests apart.
        time -= getDelayMS();
        if (time > 0) {
            Message message = Message.obtain();
            message.what = MESAGE_WHAT_FORCE_GROUP_TIMEPOINT;
            mTimeHandler.sendMessageDelayed(message, time);
        } else {
            forceGroup();
        }
    }

    /**
     * Returns startPullBeforePlan plus a random value in [0, pullGroupDelayMaxMS). If the first
     * value fails to parse the result is 0. If only the second fails, or it is 0 or negative so
     * nextInt throws, only the first value is kept, because each exception is caught and logged.
     */
    private int getDelayMS() {
        String beginTimeStr = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "startPullBeforePlan");
        String delayMSStr = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "pullGroupDelayMaxMS");
        int delayMS = 0;
        try {
            delayMS += Integer.parseInt(beginTimeStr);
            delayMS += new Random().nextInt(Integer.parseInt(delayMSStr));
        } catch (Exception e) {
            mLogtf.d("getDelayMS error startPullBeforePlan: " + beginTimeStr + ", pullGroupDelayMaxMS: " + delayMSStr);
        }
        return delayMS;
    }

    /**
     * Non-static inner handler, so pending messages keep a reference to the driver until they run.
     */
    private class TimerHandler extends Handler {
        public TimerHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESAGE_WHAT_FORCE_GROUP_TIMEPOINT) {
                mLogtf.d("group timepoint mGroups=" + mGroups);
                // The timed fetch is dropped if groups arrived some other way first or the driver
                // has been destroyed.
                if (mGroups == null && !isDestroy) {
                    forceGroup();
                }
            }
        }
    }

    /**
     * 上报信息
     */
    public void reportInfo() {
        // The ids are parsed with Integer.valueOf, so a non-numeric plan, user or course id throws
        // NumberFormatException out of this method before any request is sent.
        ReportStudentInfoParmas reportStudentInfoParmas = new ReportStudentInfoParmas();
        reportStudentInfoParmas.setPlanId(Integer.valueOf(dataStorage.getPlanInfo().getId()));
        reportStudentInfoParmas.setStuId(Integer.valueOf(dataStorage.getUserInfo().getId()));
        reportStudentInfoParmas.setBizId(dataStorage.getPlanInfo().getBizId());
        reportStudentInfoParmas.setCourseId(Integer.valueOf(dataStorage.getCourseInfo().getCourseId()));
        reportStudentInfoParmas.setTeamId(Integer.valueOf(dataStorage.getCourseInfo().getTeamId()));
        reportStudentInfoParmas.setType(1);
        GroupExtra extra = new GroupExtra();
        extra.setEnglishName(GroupUtils.getNameForEnglishClass(mLiveRoomProvider));
        extra.setChineseName(GroupUtils.getNameForChineseClass(mLiveRoomProvider));
        extra.setIconUrl(dataStorage.getUserInfo().getAvatar());
        reportStudentInfoParmas.setExtra(extra);
        mLogtf.d("reportInfo start" + JsonUtil.toJson(reportStudentInfoParmas));
        String reportUrl;
        try {
            // The module config may override the report URL with "groupingReportURL"; a missing
            // key or unparsable config falls back to the default URL.
            JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
            reportUrl = jsonObject.optString("groupingReportURL", GroupClassConfig.GROUP_3V3_REPORT_STUDENT_INFO_URL);
        } catch (JSONException e) {
            reportUrl = GroupClassConfig.GROUP_3V3_REPORT_STUDENT_INFO_URL;
        }
        mDivideGroupHttpManager.reportInfo(reportUrl, reportStudentInfoParmas, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d("reportInfo onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d("reportInfo onPmFailure msg=" + msg);
                // Each retry rebuilds the parameters and sends a new request; success does not
                // reset the counter.
                if (reportStudentInfoRetryCount < 3) {
                    reportStudentInfoRetryCount++;
                    reportInfo();
                }
            }
        });
    }

    /**
     * Has two paths. If a cached assignment with a pkId other than 0 or -1 exists, it is restored
     * locally without any request. Otherwise the server is asked to assign a group, and the result
     * goes through parseGroups and then the honor fetch. The cached path neither rewrites the
     * cache nor fetches honor data.
     */
    public void forceGroup() {
        GroupClassShareData groupClassShareData = getGroupClassShareData();
        if( groupClassShareData != null && !(groupClassShareData.getPkId() == 0 || groupClassShareData.getPkId() == -1)){
            GroupClassShareData ddGroupClassShareData = dataStorage.getGroupClassShareData();
            // Either installs the cached object in DataStorage or copies it into the existing
            // instance, so holders of the existing reference see the restored values.
            if( ddGroupClassShareData == null ){
                dataStorage.setGroupClassShareData(groupClassShareData);
            }else {
                ddGroupClassShareData.copy(groupClassShareData);
            }
            MessageActionBridge.updateGroupId(this.getClass(),groupClassShareData.getGroupId());
            // The success event is posted before mGroups is rebuilt from the cached JSON below.
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getDivideGroupOnSuccess"));
            mGroups = JsonUtil.jsonToObject( groupClassShareData.getForceGroupStr(), Groups3v3.class);
            if(mGroups != null){
                // A non-numeric user id becomes -1, so no student matches and no group gets a "me"
                // entry; parseGroups throws in that case instead.
                int userId = XesConvertUtils.tryParseInt(dataStorage.getUserInfo().getId(), -1);
                List<GroupInfo3v3> groups = mGroups.getGroups();
                List<GroupStudent> groupStudents = new ArrayList<>();
                // Same tagging as parseGroups: mark the current user, pick my and opponent groups,
                // set single-person mode and move the user to the front of the group list.
                if(groups != null && groups.isEmpty() == false){
                    for (int i = 0; i < groups.size(); i++) {
                        GroupInfo3v3 groupInfo3v3 = groups.get(i);
                        List<GroupStudent> list = groupInfo3v3.getList();
                        if(list != null && list.isEmpty() == false){
                            groupStudents.addAll(list);
                            for (int j = 0; j < list.size(); j++) {
                                GroupStudent groupStudent = list.get(j);
                                if( userId == groupStudent.getStuId() ){
                                    groupStudent.setMe(true);
                                    groupInfo3v3.setMyGroupStudent(groupStudent);
                                    break;
                                }
                            }
                        }
                        if(groupInfo3v3.getGroupId() == mGroups.getGroupId()){
                            groupInfo3v3.setMyGroup(true);
                            mGroups.setMyGroup(groupInfo3v3);
                        }else {
                            mGroups.setOpponentGroup(groupInfo3v3);
                        }
                    }
                }
                //获取分组后，独属判断
                if(groupStudents.size() == 1 && groupStudents.get(0).getStuId() == userId){
                    mGroups.setSinglePersonMode(true);
                }else {
                    mGroups.setSinglePersonMode(false);
                }
                //等于组员置为第0个0位置（用于展示）
                GroupInfo3v3 myGroup = mGroups.getMyGroup();
                if( myGroup != null){
                    GroupStudent myGroupStudent = myGroup.getMyGroupStudent();
                    if(myGroupStudent != null){
                        myGroup.getList().remove(myGroupStudent);
                        myGroup.getList().add(0,myGroupStudent);
                    }
                }
            }
        }else{
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            PlanInfoProxy planInfoEntity = dataStorage.getPlanInfo();
            // Without plan info the fetch is skipped silently; the Integer.parseInt calls below
            // throw on non-numeric ids.
            if (planInfoEntity == null) {
                return;
            }
            UserInfoProxy userInfo = dataStorage.getUserInfo();
            CourseInfoProxy courseInfo = dataStorage.getCourseInfo();
            ReportStudentInfoParmas reportStudentInfoParmas = new ReportStudentInfoParmas();
            reportStudentInfoParmas.setPlanId(Integer.parseInt(planInfoEntity.getId()));
            reportStudentInfoParmas.setStuId(Integer.parseInt(userInfo.getId()));
            reportStudentInfoParmas.setBizId(planInfoEntity.getBizId());
            reportStudentInfoParmas.setCourseId(Integer.parseInt(courseInfo.getCourseId()));
            reportStudentInfoParmas.setTeamId(courseInfo.getTeamId());
            reportStudentInfoParmas.setType(1);
            GroupExtra extra = new GroupExtra();
            extra.setEnglishName(GroupUtils.getNameForEnglishClass(mLiveRoomProvider));
            extra.setChineseName(GroupUtils.getNameForChineseClass(mLiveRoomProvider));
            extra.setIconUrl(LiveAppUserInfo.getInstance().getHeadImg(dataStorage));
            reportStudentInfoParmas.setExtra(extra);
            mLogtf.d("forceGroup start" + JsonUtil.toJson(reportStudentInfoParmas));
            mDivideGroupHttpManager.forceGroup(reportStudentInfoParmas, new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                    // parseGroups must run first, because it writes the group and pk ids into
                    // DataStorage's share data, and afterGetGroupSuccess reads them from there.
                    String jsonObj = responseEntity.getJsonObject().toString();
                    parseGroups(jsonObj);
                    afterGetGroupSuccess();
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    mLogtf.d("forceGroup onPmError " + responseEntity.getErrorMsg());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    mLogtf.d("forceGroup onPmFailure " + msg);
                }
            });
        }
    }

    /**
     * Nothing is released here; a pending timed fetch still fires but is skipped through the
     * isDestroy check in TimerHandler.
     */
    @Override
    public void onDestroy() {
    }
    /**
     * 解析获取到的信息
     */
    protected void parseGroups(String groupsStr) {
        mLogtf.d("parseGroups=" + groupsStr);
        String userId = mLiveRoomProvider.getDataStorage().getUserInfo().getId();
        // Integer.parseInt throws on a non-numeric user id, unlike the tryParseInt used in
        // forceGroup.
        int mId = Integer.parseInt(userId);
        mGroups = JsonUtil.jsonToObject(groupsStr, Groups3v3.class);
        if (mGroups != null) {
            List<GroupInfo3v3> groups = mGroups.getGroups();
            List<GroupStudent> groupStudents = new ArrayList<>();
            if(groups != null && groups.isEmpty() == false){
                for (int i = 0; i < groups.size(); i++) {
                    GroupInfo3v3 groupInfo3v3 = groups.get(i);
                    List<GroupStudent> list = groupInfo3v3.getList();
                    if(list != null && list.isEmpty() == false){
                        groupStudents.addAll(list);
                        for (int j = 0; j < list.size(); j++) {
                            GroupStudent groupStudent = list.get(j);
                            if( mId == groupStudent.getStuId() ){
                                groupStudent.setMe(true);
                                groupInfo3v3.setMyGroupStudent(groupStudent);
                                // Only the first matching student per group is marked, because the
                                // loop breaks there.
                                break;
                            }
                        }
                    }
                    // Every group whose id differs from mGroups.getGroupId() overwrites the
                    // opponent, so with more than two groups the last one wins.
                    if(groupInfo3v3.getGroupId() == mGroups.getGroupId()){
                        groupInfo3v3.setMyGroup(true);
                        mGroups.setMyGroup(groupInfo3v3);
                    }else {
                        mGroups.setOpponentGroup(groupInfo3v3);
                    }
                }
            }
            //获取分组后，独属判断
            if(groupStudents.size() == 1 && groupStudents.get(0).getStuId() == mId){
                mGroups.setSinglePersonMode(true);
            }else {
                mGroups.setSinglePersonMode(false);
            }
            //等于组员置为第0个0位置（用于展示）
            GroupInfo3v3 myGroup = mGroups.getMyGroup();
            if( myGroup != null){
                GroupStudent myGroupStudent = myGroup.getMyGroupStudent();
                if(myGroupStudent != null){
                    // Moves the user's own entry to index 0 so they are shown first;
                    // remove(Object) finds it by equals, so the list keeps one copy.
                    myGroup.getList().remove(myGroupStudent);
                    myGroup.getList().add(0,myGroupStudent);
                }
            }
            // The group id is published to the message bridge before the raw JSON is persisted.
            MessageActionBridge.updateGroupId(this.getClass(),mGroups.getGroupId());
            updateGroupClassShareData(groupsStr);
        }
    }

    /**
     * 将json 进行保存处理
     *
     * @param groups
     */
    private void updateGroupClassShareData(String groups) {
        DataStorage mDataStorageEntity = mLiveRoomProvider.getDataStorage();
        // Reads DataStorage's existing share data object with no null check, so one must already
        // be installed before parseGroups runs.
        GroupClassShareData groupClassShareData = mDataStorageEntity.getGroupClassShareData();
        groupClassShareData.setGroupId((int) mGroups.getGroupId());
        groupClassShareData.setPkId((int) mGroups.getPkId());
        groupClassShareData.setForceGroupStr(groups);
        // Falls back to "0" when plan info is missing; the cache key is the config prefix followed
        // by the plan id.
        String planId = "0";
        if(dataStorage != null && dataStorage.getPlanInfo() != null){
            planId = dataStorage.getPlanInfo().getId() ;
        }
        mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_CLASS_SHARE_CACHE + planId,  JsonUtil.toJson(groupClassShareData), 1);
    }

    /**
     * Returns a new empty object when DataStorage is null, null when nothing is cached for the
     * plan, and otherwise the parsed cache entry; callers check for null and then pkId.
     */
    public GroupClassShareData getGroupClassShareData() {
        if( mLiveRoomProvider.getDataStorage() == null ){
            return new GroupClassShareData();
        }
        String planId = "";
        if(mLiveRoomProvider.getDataStorage().getPlanInfo() != null){
            planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        }
        String groupClassShareData = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_CLASS_SHARE_CACHE + planId, "", 1);
        GroupClassShareData mGroupClassShareData = null;
        if( !TextUtils.isEmpty(groupClassShareData) ){
            mGroupClassShareData = JsonUtil.jsonToObject(groupClassShareData, GroupClassShareData.class);
        }
        return  mGroupClassShareData;
    }

    /**
     * Builds honor request parameters from plan, user and course info plus the group and pk ids
     * held in DataStorage's share data, which must be set by parseGroups or a cache restore
     * beforehand.
     */
    protected void afterGetGroupSuccess(){
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        PlanInfoProxy planInfo = dataStorage.getPlanInfo();
        UserInfoProxy userInfo = dataStorage.getUserInfo();
        CourseInfoProxy cours = dataStorage.getCourseInfo();
        GroupClassShareData groupClassShareData = dataStorage.getGroupClassShareData();
        GetGroupHonorParams getGroupHonorParams = new GetGroupHonorParams();
        getGroupHonorParams.setBizId(planInfo.getBizId());
        // All parses share one try, so the first one that fails skips the setters after it and
        // leaves those fields unset, and the request is still sent.
        try {
            getGroupHonorParams.setPlanId(Integer.parseInt(planInfo.getId()));
            getGroupHonorParams.setStuId(Integer.parseInt(userInfo.getId()));
            getGroupHonorParams.setClassId(cours.getClassId());
            getGroupHonorParams.setTeamId(cours.getTeamId());
            getGroupHonorParams.setStuCouId(Long.parseLong(planInfo.getStuCouId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getGroupHonorParams.setGroupId(groupClassShareData.getGroupId());
        getGroupHonorParams.setSourceId(1);
        getGroupHonorParams.setPkId(groupClassShareData.getPkId());
        getGroupHonorParams.setIsPlayback(0);

        mDivideGroupHttpManager.getGroupHonor(getGroupHonorParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                onGetGroupHonourSuccess(responseEntity);
            }

            // Only transport failures publish "getGroupHonorOnError"; server errors in onPmError
            // are handled by the base class alone and post no event.
            @Override
            public void onFailure(String url, Exception error, String msg) {
                super.onFailure(url, error, msg);
                onGetGroupHonourError();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);

            }
        });
    }

    private void onGetGroupHonourError(){
        PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getGroupHonorOnError"));
    }

    /**
     * The parsed honor result is attached to DataStorage's share data and the whole object is
     * written back to the per-plan cache, so a later cache restore brings the honor data back too.
     * Listeners are then told with "getGroupHonorOnSuccess".
     */
    public void onGetGroupHonourSuccess(ResponseEntity responseEntity) {
        String user_id = mLiveRoomProvider.getDataStorage().getUserInfo().getId();
        mGroupsInfo = mMainClassParser.parseHonorGroups(responseEntity.getJsonObject().toString(), XesConvertUtils.tryParseInt(user_id, 0), mGroupsInfo, false);
        GroupClassShareData groupClassShareData = mLiveRoomProvider.getDataStorage().getGroupClassShareData();
        groupClassShareData.setGroupInfo(mGroupsInfo);
        mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_CLASS_SHARE_CACHE + dataStorage.getPlanInfo().getId(), JsonUtil.toJson(groupClassShareData), 1);
        PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(),"getGroupHonorOnSuccess"));
         if (AppConfig.DEBUG && !isTestObserverRegistered) {
             isTestObserverRegistered = true;
             // This debug-only hook is registered on the first honor success. A "testDivideGroup"
             // event clears the ceremony flag and replays the ceremony once groups exist.
             PluginEventBus.register(this, "divide_group", new Observer<PluginEventData>() {
                 @Override
                 public void onChanged(PluginEventData data) {
                     if("testDivideGroup".equals( data.getOperation() )
                             && mGroups != null){
                         ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY  + dataStorage.getPlanInfo().getId(), false,
                                 1);
                         startTeamCeremony();
                     }
                 }
             });
         }
    }

    /**
     * 队伍开始仪式
     */
    protected abstract void startTeamCeremony();

    /**
     * "getDivideGroup" always goes through forceGroup, which itself prefers the cache.
     * "getGroupHonor" needs a cached pkId above 0: it restores that entry and fetches honor data,
     * and otherwise falls back to forceGroup, which fetches honor data only after a successful
     * server assignment. Note that forceGroup accepts any cached pkId other than 0 and -1, so the
     * two checks differ for other negative values.
     */
    @Override
    public void onChanged(PluginEventData data) {
        switch (data.getOperation()) {
            case "getDivideGroup":
                forceGroup();
                break;
            case "getGroupHonor":
                GroupClassShareData groupClassShareData = getGroupClassShareData();
                if( groupClassShareData != null && groupClassShareData.getPkId() > 0){
                    GroupClassShareData ddGroupClassShareData = dataStorage.getGroupClassShareData();
                    if( ddGroupClassShareData == null ){
                        dataStorage.setGroupClassShareData(groupClassShareData);
                    } else{
                        ddGroupClassShareData.copy(groupClassShareData);
                    }
                    afterGetGroupSuccess();
                }else {
                    forceGroup();
                }
                break;
        }
    }

}
