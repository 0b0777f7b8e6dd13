/*
 * Runs a group interactive courseware in a web view. Once the page has loaded, it reads cached
 * group data and waits until a minimum load time has passed since the interaction started. It then
 * fetches game progress and sends the courseware an "init" message built from that response and
 * the group roster. After init, messages relayed over TCP are forwarded as "transmit" messages.
 * While TCP is reported disconnected, a timer polls progress and sends "recoveryScene" messages
 * until the link returns, the game ends or single mode is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll.InteractionCourseWareBack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class  MultInteractionNativePager  extends BaseInteractionNativePager {

    /**
     * Polling timer, created only in getProgressActive and cleared by its own task; both happen
     * while holding this pager's monitor so that no more than one timer exists at a time.
     */
    private Timer timer;
    /**
     * Set to true when a disconnect is reported and back to false by every doTransmit call; the
     * polling task reads it on each tick to decide whether to stop.
     */
    private volatile Boolean tcpIsDisconnect;
    Groups3v3 groups3v3;
    /**
     * Becomes true only after the init message has been sent; until then doTransmit drops data and
     * getProgressActive starts no polling.
     */
    private Boolean isInit =false;
    /**
     * Only the first progress response forwards its pkFinish flag to the callback.
     */
    private Boolean isFirstLoad=true;
    /**
     * Minimum courseware load time in ms, at least 5000; it sets the delay before the first
     * progress request and is also sent to the courseware as loadTime.
     */
    long courseWareWaitTime ;
    long getProgressLoopTime;
    private int voiceMinScoreNumber;
    /**
     * Moment the init message was sent, later passed to the submit log.
     */
    private long initTime;
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc ;

    public MultInteractionNativePager(Context context, LiveGetInfo getInfo, int pageType, String interactId, int packageId, int packageAttr, String coursewareId, InteractionCourseWareBack interactionCourseWareBack, String termTimestamp, Boolean firstIn, Boolean isPlayBack,LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, pageType, interactId, packageId, packageAttr, coursewareId, interactionCourseWareBack, termTimestamp, firstIn, isPlayBack,liveAndBackDebug);
        tcpIsDisconnect = false;
        // All three values come from property group 101. A parsed wait below 5000 is raised to
        // 5000 and a poll interval below 2000 is raised to 2000 (for example "3000" becomes 5000).
        // A missing (null) or non-numeric value throws NumberFormatException, which resets both
        // times to their minimums. That reset also overwrites times that had already parsed when
        // only voiceMinScore fails, and voiceMinScoreNumber then stays 0.
        String  coursewareWaitMS  =  getInfo.getProperties(101,"coursewareWaitMS");
        String  roundRobinMS  =  getInfo.getProperties(101,"roundRobinMS");
        String  voiceMinScore  =  getInfo.getProperties(101,"voiceMinScore");
        try {
            courseWareWaitTime = Long.parseLong(coursewareWaitMS);
            if(courseWareWaitTime< 5*1000){
                courseWareWaitTime= 5*1000;
            }
            getProgressLoopTime  = Long.parseLong(roundRobinMS);
            if(getProgressLoopTime< 2*1000){
                getProgressLoopTime= 2*1000;
            }
            voiceMinScoreNumber=Integer.valueOf(voiceMinScore);
        } catch (NumberFormatException e) {
            courseWareWaitTime = 5*1000;
            getProgressLoopTime  = 2*1000;
            e.printStackTrace();
        }
    }


    @Override
    protected void onLoadComplete(String key, JSONObject value) {
        super.onLoadComplete(key, value);
        // A load that the base class already flagged as timed out does not start the progress
        // flow.
        if(isLoadTimeout){
            return;
        }
        //初始化组队小组信息
        getGroupData();
        interactionCourseWareBack.updateGroups3v3data(groups3v3);
        // The elapsed time is startAnswerTime minus startInteractionTime. If it already exceeds
        // the wait, progress is fetched at once; otherwise only the remainder is waited. For
        // example, with a 5000 wait and 3000 elapsed, the delay is 2000.
        if(startAnswerTime - startInteractionTime>courseWareWaitTime){
            // firstIn is cleared only when the elapsed time exceeds the wait by more than 3. For
            // example, with 5002 elapsed and a 5000 wait, the fetch is immediate but firstIn keeps
            // its value.
            if(startAnswerTime-startInteractionTime>courseWareWaitTime+3){
                firstIn=false;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    getGameProgress();
                }
            });
        }else{
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getGameProgress();
                }
            }, courseWareWaitTime - (startAnswerTime - startInteractionTime));
        }
    }
    /**
     * Adds group fields to the request only when group data was found. On success it hides loading
     * and sends init. On error or failure it shows the retry/exit dialog, whose retry button calls
     * this method again.
     */
    private void getGameProgress() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.valueOf(mGetInfo.getId()));
        params.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        params.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        params.put("interactionId", interactId);
        if(groups3v3!= null){
            //单机没有此数据
            params.put("groupId", groups3v3.getGroupId());
            if(groups3v3.getOpponentGroup() != null){
                params.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            params.put("pkId", groups3v3.getPkId());
        }
        params.put("packageAttr", pageType);
        mTeachInteractionHttpManager.getGameProgress(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                stopLoading();
                courseWareOnLoading(responseEntity.getJsonObject());
            }
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                showOutDialog();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                showOutDialog();
            }


        });
    }

    @Override
    public void getProgressActive(Boolean disconnect) {
        mLogtf.d("3v3互动-tcp是否断开"+disconnect);
        if(disconnect){
            synchronized (this) {
            tcpIsDisconnect = true;
            //避免重复创建
            if(timer==null&&!isGameOver&&!isSingleMode&&isInit) {
                timer = new Timer();
                // The task runs at once and then every getProgressLoopTime ms on the timer's own
                // thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The request is sent before the stop check, so one more poll goes out on
                        // the tick where the link has already recovered.
                        getProgressLoop();
                        synchronized (MultInteractionNativePager.this) {
                        // The timer is cancelled and nulled under the same lock that guards its
                        // creation, so a later disconnect can start a fresh timer.
                        if (!tcpIsDisconnect || isGameOver ||isSingleMode) {
                            if(timer!=null){
                                timer.cancel();
                                timer = null;
                            }
                        }
                        }
                    }
                }, 0, getProgressLoopTime);
            }
            }
        }
    }


    /**
     * 轮询进度
     */
    public void getProgressLoop() {
        mLogtf.d("3v3互动-主动轮询进度接口");
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.valueOf(mGetInfo.getId()));
        params.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        params.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        params.put("interactionId", interactId);
        if(groups3v3 != null) {
            params.put("groupId", groups3v3.getGroupId());
            if(groups3v3.getOpponentGroup() != null){
                params.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            params.put("pkId", groups3v3.getPkId());
        }
        params.put("packageAttr", pageType);
        mTeachInteractionHttpManager.getProgressLoop(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                // The HTTP callback may run off the main thread, while messages to the web view
                // are sent from the main handler.
                mainHandler.post(new Runnable() {//切换主线程
                    @Override
                    public void run() {
                        courseWareRecoveryScene(responseEntity.getJsonObject());
                    }
                });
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
     * 用进度接口返回的数据向课件发送init初始化
     */
    private void courseWareOnLoading(Object ob) {
        if (isGameOver) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "init");
            JSONObject data = new JSONObject();
            data.put("bizId", mGetInfo.getBizId());
            data.put("planId", Integer.valueOf(mGetInfo.getId()));
            data.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            data.put("pattern", 11);
            data.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            data.put("stuId", Integer.valueOf(mGetInfo.getStuId()));
            //stuCouId
            data.put("stuCouId", mGetInfo.getStuCouId());
            data.put("interactionId", interactId);
            data.put("courseWareId", coursewareId);
            data.put("packageId", packageId);
            data.put("packageAttr", packageAttr);

            // releaseTime is sent divided by 1000 with integer division.
            data.put("releaseTime", releaseTime / 1000);
            // Only the first page's prefetch data and judge flag are sent.
            data.put("prefetch", new JSONObject(pageListInfo.get(0).getPrefetchJson()));
            data.put("isJudge", pageListInfo.get(0).getIsJudge());
            data.put("pageIds", pageIds);
            data.put("tag", "");
            if (isPlayBack) {
                data.put("isPlayback", 1);
            } else {
                data.put("isPlayback", 0);
            }
            data.put("voiceMinScore", voiceMinScoreNumber);
            data.put("loadTime", courseWareWaitTime);
            JSONArray onlineStuList = ((JSONObject) ob).optJSONArray("onlineStuList");
            if (onlineStuList != null) {
                // Online student ids are appended to the inherited list, which is later passed to
                // the class PK view.
                for (int i = 0; i < onlineStuList.length(); i++) {
                    this.onlineStuList.add(onlineStuList.getInt(i));
                }
            }
            // This local shadows the field. optBoolean yields false when the key is absent. The
            // field is only ever set to true here, never back to false.
            Boolean isSingleMode=((JSONObject) ob).optBoolean("isSingleMode");
            data.put("nowTime", ((JSONObject) ob).opt("nowTime"));
            if (isFirstLoad){
                Boolean pkFinish=((JSONObject) ob).optBoolean("pkFinish");
                interactionCourseWareBack.updatePkFinish(pkFinish);
            }
            isFirstLoad=false;
            // In single mode, teamData is empty, sceneData holds only the flag and firstIn is
            // forced to true. In team mode, sceneData is the whole progress response.
            if(isSingleMode){
                this.isSingleMode=true;
                data.put("teamData", new JSONObject());
                //sceneData  单机模式{'isSingleMode':true}
                JSONObject sceneData = new JSONObject();
                sceneData.put("isSingleMode",true);
                data.put("sceneData",sceneData);
                data.put("firstIn",true);//默认单机第一次进
            }else {
                data.put("firstIn", firstIn);
                JSONObject teamData = new JSONObject();
                JSONArray stuPosition = new JSONArray();
                if (groups3v3 != null) {
                    teamData.put("pkId", groups3v3.getPkId());
                    teamData.put("groupId", groups3v3.getGroupId());
                    if (groups3v3.getOpponentGroup() != null) {
                        teamData.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
                    }
                    //自己组所有人stuId
                    List<GroupStudent> list = groups3v3.getMyGroup().getList();
                    for (int i = 0; i < list.size(); i++) {
                        if(list.get(i).isMe()){
                            JSONObject stuPositionObject = new JSONObject();
                            stuPositionObject.put("stuId", list.get(i).getStuId());
                            stuPositionObject.put("stuNum",1);
                            stuPosition.put(stuPositionObject);
                        }
                    }
                    // Sorting happens after self has been placed, so the sort order cannot move
                    // self out of position 1.
                    Collections.sort(list);
                    for (int i = 0; i < list.size(); i++) {
                        if(!list.get(i).isMe()){
                            JSONObject stuPositionObject = new JSONObject();
                            stuPositionObject.put("stuId", list.get(i).getStuId());
                            stuPositionObject.put("stuNum",stuPosition.length()+1);
                            stuPosition.put(stuPositionObject);
                        }
                    }
                }

                teamData.put("stuPosition",stuPosition);
                data.put("teamData", teamData);
                data.put("sceneData", ob);
            }
            jsonObject.put("data", data);
            sendToCourseware(wvSubjectWeb, jsonObject);
            // Set only after a successful send, which turns on transmit forwarding and disconnect
            // polling.
            isInit = true;
            mLogtf.d("3v3互动-init初始化成功");
            initTime = System.currentTimeMillis();
            //更新单双人模式
            interactionCourseWareBack.updateSingleModel(isSingleMode);
            // 显示课堂PK结构
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (mainClassAction != null) {
                mainClassAction.showInteractivePager(this.onlineStuList,isSingleMode);

                if(mGetInfo != null){
                    // Playback audio is switched to RTC only for new-record live in "in-class"
                    // mode, and only when the class action exists; the switcher is created once
                    // and reused.
                    boolean isIRCAudioMode = mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode());
                    if(isIRCAudioMode) {
                        if(mSwitchPlayerAudioToRtc == null){
                            mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(mContext, RTCControler.getInstance(mContext).getRTCEngine());
                        }
                        mSwitchPlayerAudioToRtc.start();
                    }
                }
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            logger.d("onLoadComplete", e);
        }
    }

    /**
     * Passes the poll response to the courseware unchanged as a recoveryScene message; it is not
     * gated by isInit or isGameOver.
     */
    private void courseWareRecoveryScene(Object ob) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "recoveryScene");
            jsonObject.put("data", ob);
            sendToCourseware(wvSubjectWeb, jsonObject);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            logger.d("onLoadComplete", e);
        }
    }

    @Override
    public void doTransmit(String data) {
        try {
            tcpIsDisconnect = false;
            if(isInit) {
                JSONObject jsonObjectTem = new JSONObject();
                jsonObjectTem.put("type", "transmit");
                JSONObject oj = new JSONObject(data);
                jsonObjectTem.put("data", oj);
                sendToCourseware(wvSubjectWeb, jsonObjectTem);
            }
        } catch (Exception e) {
            mLogtf.e("doTransmit",e);
        }
    }
    /**
     * The timer is cancelled through a local copy because its task may null the field
     * concurrently. The field itself is left set, which, together with isGameOver, keeps
     * getProgressActive from starting a new timer. isGameOver also stops a later progress response
     * from sending init.
     */
    public void destroy() {
        super.destroy();;
        Timer pollTimer = timer;
        if(pollTimer!=null){
            pollTimer.cancel();
        }
        isGameOver = true;
        mLogtf.d("3v3互动-移除课堂结构");
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            mainClassAction.hideInteractivePager();
            if (null != mSwitchPlayerAudioToRtc)
                mSwitchPlayerAudioToRtc.stop();
        }
        mLogtf.d("3v3互动-移除课堂结构成功");

    }


    /**
     * The dialog is created once and reused, and its text and listeners are reset on each call.
     * Retry fetches progress again; exit hands closing to the courseware callback.
     */
    protected void showOutDialog(){
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("网络遇到了一些问题，请退出或重试");
        alertDialog.setVerifyShowText("重试");
        alertDialog.setCancelShowText("退出");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                //重新请求进度
                getGameProgress();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                interactionCourseWareBack.onH5ResultClose();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    /**
     * Reads the cached group JSON keyed by plan id and marks the current student in each group.
     * The group whose id matches the top-level groupId becomes the own group; every other group is
     * set as the opponent, so with more than two groups the last one wins. The absence of a
     * top-level "groupId" key means single-person mode. If parsing yields null, groups3v3 becomes
     * null and requests omit the group fields.
     */
    private void getGroupData(){
        String cacheMessage = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_DRIVE_CACHE+mGetInfo.getId(),"",1);
        mLogtf.d("3v3互动-读取缓存小组信息init"+cacheMessage);
        int selfStuId=Integer.valueOf(mGetInfo.getStuId());
        Groups3v3 tem = JsonUtil.jsonToObject(cacheMessage,Groups3v3.class);
        if(tem!=null) {
            List<GroupInfo3v3> groups = tem.getGroups();
            List<GroupStudent> allStudent =new ArrayList<>();
            if (groups != null && !groups.isEmpty()) {
                for (int i = 0; i < groups.size(); i++) {
                    GroupInfo3v3 groupInfo3v3 = groups.get(i);
                    List<GroupStudent> groupStudents = groupInfo3v3.getList();
                    if (groupStudents != null && !groupStudents.isEmpty()) {
                        //所有人stuId
                        allStudent.addAll(groupStudents);
                        for (int j = 0; j < groupStudents.size(); j++) {
                            //当前登陆人
                            GroupStudent groupStudent = groupStudents.get(j);
                            if (selfStuId == groupStudent.getStuId()) {
                                groupStudent.setMe(true);
                                groupInfo3v3.setMyGroupStudent(groupStudent);
                                // The break ends the search within this group only; later groups
                                // are still scanned.
                                break;
                            }
                        }
                    }
                    if (groupInfo3v3.getGroupId() == tem.getGroupId()) {
                        groupInfo3v3.setMyGroup(true);
                        tem.setMyGroup(groupInfo3v3);
                    } else {
                        tem.setOpponentGroup(groupInfo3v3);
                    }
                }
            }
            try {
                JSONObject jsonObjectTem = new JSONObject(cacheMessage);
                if (jsonObjectTem.has("groupId")) {
                    tem.setSinglePersonMode(false);
                } else {//单人模式
                    tem.setSinglePersonMode(true);
                }
            }catch (Exception e) {
                e.printStackTrace();
                mLogtf.d("3v3互动-判断是否单人多人"+e);
            }
        }
        groups3v3=tem;
    }


    /**
     * The group-specific submit log is written only when group data exists, and it includes the
     * init time.
     */
    protected void snoSubmit() {
        super.snoSubmit();
        if(groups3v3!=null) {
            TeachInteractionSnoLog.snoCommit(mLiveAndBackDebug, interactId, "1", String.valueOf(groups3v3.getPkId()), String.valueOf(groups3v3.getGroupId()), initTime);
        }
    }

    protected void snoSubmitSucceed() {
        super.snoSubmitSucceed();
    }


}
