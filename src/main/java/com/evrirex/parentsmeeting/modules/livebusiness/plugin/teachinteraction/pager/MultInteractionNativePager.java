/*
 * Runs the multiplayer courseware page of the 3v3 group interaction. When the page finishes
 * loading, it reads the cached group assignment, waits out the configured courseware wait time
 * measured from the start of the interaction, and then fetches game progress once. It sends that
 * progress to the page as an "init" message, and isInit records that this step is done. After
 * that, pushed data arrives through doTransmit and is forwarded as "transmit". If the push channel
 * reports trouble, getProgressActive starts a Timer that polls progress and forwards each result
 * as "recoveryScene" until push resumes, the game ends or single mode is set. destroy stops
 * polling, marks the game over and hides the interactive pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll.InteractionCourseWareBack;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultInteractionNativePager extends BaseInteractionNativePager {
    /**
     * Set to true only after the init message has been sent. It gates both doTransmit forwarding
     * and the start of polling.
     */
    private Boolean isInit = false;
    /**
     * Written by doTransmit and by getProgressActive, and read on the Timer thread, hence
     * volatile.
     */
    private volatile Boolean tcpIsDisconnect = false;
    /**
     * Non-null only while polling runs. It is created and cleared while holding the lock on this
     * instance.
     */
    private Timer timer;
    /**
     * Makes the pkFinish flag be reported from the first progress response only.
     */
    private Boolean isFirstLoad = true;
    /**
     * Time at which the init message was sent; it is passed to the submit log.
     */
    private long initTime;
    /**
     * courseWare加载完成后，小组开始答题环节前的等待时间，最低5秒
     */
    long courseWareWaitTime;
    /**
     * 轮循接口的时间间隔，最低时间间隔为2秒
     */
    long getProgressLoopTime;
    private int voiceMinScoreNumber;
    Groups3v3 groups3v3;
    private ShareDataManager mShareDataManager;

    public MultInteractionNativePager(Context context, BaseLivePluginDriver baseLivePluginDriver,
                                      int pageType, String interactId, int gameId, int type, String coursewareId,
                                      InteractionCourseWareBack interactionCourseWareBack, String packageId, Boolean isPlayBack,
                                      Boolean isSingleMode, ILiveRoomProvider mILiveRoomProvider) {
        super(context, baseLivePluginDriver, pageType, interactId, gameId, type, coursewareId, interactionCourseWareBack, packageId, isPlayBack, isSingleMode, mILiveRoomProvider);
        // Example: coursewareWaitMS "3000" is raised to 5000, and roundRobinMS "1500" is raised to
        // 2000. A missing or non-numeric value for any of the three keys throws
        // NumberFormatException. Both times then fall back to 5000 and 2000 even if they had
        // parsed, and mShareDataManager stays unset.
        String coursewareWaitTimeStr = LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(), "coursewareWaitMS");
        String getProgressLoopTimeStr = LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(), "roundRobinMS");
        String voiceMinScoreStr = LivePluginConfigUtil.getStringValue(baseLivePluginDriver.getInitModuleJsonStr(), "voiceMinScore");
        try {
            courseWareWaitTime = Long.parseLong(coursewareWaitTimeStr);
            if (courseWareWaitTime < 5000) {
                courseWareWaitTime = 5000;
            }
            getProgressLoopTime = Long.parseLong(getProgressLoopTimeStr);
            if (getProgressLoopTime < 2000) {
                getProgressLoopTime = 2000;
            }
            voiceMinScoreNumber = Integer.valueOf(voiceMinScoreStr);
            mShareDataManager = ShareDataManager.getInstance();
        } catch (NumberFormatException e) {
            courseWareWaitTime = 5000;
            getProgressLoopTime = 2000;
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadComplete(String url, JSONObject jsonObject) {
        super.onLoadComplete(url, jsonObject);
        // After a load timeout, no group data is read and progress is never requested.
        if (isLoadTimeout) {
            return;
        }
        // Groups are loaded before the progress request, because the request parameters and the
        // init message both read groups3v3.
        getGroupData();
        interactionCourseWareBack.updateGroups3v3data(groups3v3);
        // elapsed = startAnswerTime - startInteractionTime. Example with a 5000 ms wait: at
        // elapsed 2000, progress is fetched after a delay of 3000 ms. At elapsed 6000, it is
        // fetched at once and firstIn becomes false, because 6000 is above 5003.
        if (startAnswerTime - startInteractionTime > courseWareWaitTime) {
            if ((startAnswerTime - startInteractionTime) > (courseWareWaitTime + 3)) {
                firstIn = false;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    getGameProgress();
                }
            });
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getGameProgress();
                }
            }, courseWareWaitTime - (startAnswerTime - startInteractionTime));
        }
    }

    /**
     * 获取游戏进度
     */
    private void getGameProgress() {
        Map<String, Object> getGameProgressParams = new HashMap<>();
        // The group, rival and pk ids are sent only when groups3v3 is non-null, and the rival only
        // when an opponent group exists. planId must be numeric or Integer.valueOf throws.
        getGameProgressParams.put("bizId", mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        getGameProgressParams.put("planId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        getGameProgressParams.put("classId", mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        getGameProgressParams.put("teamId", mILiveRoomProvider.getDataStorage().getCourseInfo().getTeamId());
        getGameProgressParams.put("interactionId", interactId);
        if (groups3v3 != null) {
            getGameProgressParams.put("groupId", groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup() != null) {
                getGameProgressParams.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            getGameProgressParams.put("pkId", groups3v3.getPkId());
        }
        getGameProgressParams.put("packageAttr", pageType);
        mTeachInteractionHttpManager.getGameProgress(getGameProgressParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // On success, loading stops and the response goes straight into the init message.
                // An error or failure opens the retry/exit dialog instead.
                stopLoading();
                courseWareOnLoading(responseEntity.getJsonObject());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                showOutDialog();
            }

            @Override
            public void onPmFailure(Throwable error, String errorMsg) {
                super.onPmFailure(error, errorMsg);
                showOutDialog();
            }
        });
    }

    /**
     * tcp收不到推流数据时，调用轮询接口
     */
    @Override
    public void getProgressActive(Boolean isException) {
        mLogtf.d("3v3互动-tcp是否断开" + isException);
        // Only a true flag acts here. The flag is set back to false when doTransmit next receives
        // data.
        if (isException) {
            synchronized (this) {
            tcpIsDisconnect = true;
            // Polling starts only if no timer is running, the game is not over, single mode is off
            // and init is done. A call made before init schedules nothing.
            if (timer == null && !isGameOver && !isSingleMode) {
                if (isInit) {
                    timer = new Timer();
                    // The first poll runs at once (delay 0) and then every getProgressLoopTime ms.
                    // Each run polls before checking whether to stop, so one more poll can follow
                    // the end of the outage or the game.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            getProgressLoop();
                            synchronized (MultInteractionNativePager.this) {
                            if (!tcpIsDisconnect || isGameOver || isSingleMode) {
                                if (timer != null) {
                                    // Cancelling from inside its own task stops further runs. The
                                    // field is cleared under the same lock used by
                                    // getProgressActive, so a later outage can start a new timer.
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
    }

    /**
     * 轮循获取最新进度接口
     */
    public void getProgressLoop() {
        mLogtf.d("3v3互动-主动轮询进度接口");
        Map<String, Object> getProgressLoopParams = new HashMap<>();
        getProgressLoopParams.put("bizId", mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        getProgressLoopParams.put("planId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        getProgressLoopParams.put("classId", mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        getProgressLoopParams.put("teamId", mILiveRoomProvider.getDataStorage().getCourseInfo().getTeamId());
        getProgressLoopParams.put("interactionId", interactId);
        // Uses the same parameters as the initial progress request, so the server answers for the
        // same pk and groups.
        if (groups3v3 != null) {
            getProgressLoopParams.put("groupId", groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup() != null) {
                getProgressLoopParams.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            getProgressLoopParams.put("pkId", groups3v3.getPkId());
        }
        getProgressLoopParams.put("packageAttr", pageType);
        mTeachInteractionHttpManager.getProgressLoop(getProgressLoopParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                // The result is handed to mainHandler, so the page message is sent from that
                // handler's thread and not from the HTTP callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        courseWareRecoveryScene(responseEntity.getJsonObject());
                    }
                });
            }

            // Errors only go to the base handling; the next timer run simply polls again.
            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String errorMsg) {
                super.onPmFailure(error, errorMsg);
            }
        });
    }

    /**
     * 调用init接口后，给courseware发响应数据
     */
    private void courseWareOnLoading(Object responseEntity) {
        // Once the game is over, a late progress response no longer initialises the page.
        if (isGameOver) {
            return;
        }
        JSONObject toCourseWareJson = new JSONObject();
        try {
            toCourseWareJson.put("type", "init");
            JSONObject dataJso = new JSONObject();
            dataJso.put("bizId", mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            dataJso.put("planId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
            dataJso.put("classId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId()));
            dataJso.put("pattern", 11);
            dataJso.put("teamId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getCourseInfo().getTeamId()));
            dataJso.put("stuId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId()));
            dataJso.put("stuCouId", mILiveRoomProvider.getDataStorage().getPlanInfo().getStuCouId());
            dataJso.put("interactionId", interactId);
            dataJso.put("courseWareId", coursewareId);
            dataJso.put("packageId", packageId);
            dataJso.put("packageAttr", packageAttr);
            dataJso.put("releaseTime", releaseTime / 1000);
            // Reads the first page entry. An empty pageListInfo throws, and the catch below
            // reports it.
            dataJso.put("prefetch", new JSONObject(pageListInfo.get(0).getPrefetchJson()));
            dataJso.put("isJudge", pageListInfo.get(0).getIsJudge());
            dataJso.put("pageIds", pageIds);

            dataJso.put("tag", "");
            if (isPlayBack) {
                dataJso.put("isPlayback", 1);
            } else {
                dataJso.put("isPlayback", 0);
            }
            dataJso.put("voiceMinScore", voiceMinScoreNumber);
            dataJso.put("loadTime", courseWareWaitTime);
            JSONObject dataJsonObject = (JSONObject) responseEntity;
            JSONArray onlineStuListJson = dataJsonObject.optJSONArray("onlineStuList");
            if (onlineStuListJson != null) {
                for (int i = 0; i < onlineStuListJson.length(); i++) {
                    onlineStuList.add(onlineStuListJson.getInt(i));
                }
            }
            // optBoolean gives false when the key is missing, so a missing flag takes the
            // multiplayer path.
            Boolean isSingleModel = dataJsonObject.optBoolean("isSingleMode");
            dataJso.put("nowTime", dataJsonObject.opt("nowTime"));

            if (isFirstLoad) {
                Boolean pkFinish = dataJsonObject.optBoolean("pkFinish");
                interactionCourseWareBack.updatePkFinish(pkFinish);
            }
            isFirstLoad = false;
            // Setting isSingleMode also keeps new polling from starting, and makes a running poll
            // timer cancel itself on its next run.
            if (isSingleModel) {
                //单人模式
                isSingleMode = true;
                dataJso.put("teamData", new JSONObject());
                JSONObject sceneDataJso = new JSONObject();
                sceneDataJso.put("isSingleMode", true);
                dataJso.put("sceneData", sceneDataJso);
                dataJso.put("firstIn", true);
            } else {
                dataJso.put("firstIn", firstIn);
                JSONObject teamDataJso = new JSONObject();
                JSONArray stuPositionJsa = new JSONArray();
                if (groups3v3 != null) {
                    teamDataJso.put("pkId", groups3v3.getPkId());
                    teamDataJso.put("groupId", groups3v3.getGroupId());
                    if (groups3v3.getOpponentGroup() != null) {
                        teamDataJso.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
                    }
                    // The current student is listed first as stuNum 1. The other students follow
                    // in their sorted order. Example: with three members, the two others get 2 and
                    // 3.
                    List<GroupStudent> myGroupList = groups3v3.getMyGroup().getList();
                    for (int i = 0; i < myGroupList.size(); i++) {
                        if (myGroupList.get(i).isMe()) {
                            JSONObject stuPositionJso = new JSONObject();
                            stuPositionJso.put("stuId", myGroupList.get(i).getStuId());
                            stuPositionJso.put("stuNum", 1);
                            stuPositionJsa.put(stuPositionJso);
                        }
                    }
                    // Sorts the group's own list in place using the natural order of GroupStudent.
                    Collections.sort(myGroupList);
                    for (int i = 0; i < myGroupList.size(); i++) {
                        if (!myGroupList.get(i).isMe()) {
                            JSONObject stuPositionJso = new JSONObject();
                            stuPositionJso.put("stuId", myGroupList.get(i).getStuId());
                            stuPositionJso.put("stuNum", stuPositionJsa.length() + 1);
                            stuPositionJsa.put(stuPositionJso);
                        }
                    }
                }
                teamDataJso.put("stuPosition", stuPositionJsa);
                dataJso.put("teamData", teamDataJso);
                // Multiplayer mode passes the whole progress response as the scene.
                dataJso.put("sceneData", responseEntity);
            }
            toCourseWareJson.put("data", dataJso);
            sendToCourseware(wvSubjectWeb, toCourseWareJson);
            // Reached only if building and sending the message succeeded. Any exception above goes
            // to the catch, which leaves isInit false and skips the pager callbacks.
            isInit = true;
            mLogtf.d("3v3互动-init初始化成功");
            initTime = System.currentTimeMillis();
            interactionCourseWareBack.updateSingleModel(isSingleModel);
            if (interactionCourseWareBack != null) {
                interactionCourseWareBack.showInteractivePager(onlineStuList, isSingleModel);
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("group3v3", e));
        }
    }

    /**
     * 把轮询到的进度发给courseware，恢复场景
     */
    private void courseWareRecoveryScene(Object responseEntity) {
        JSONObject toCourseWareJson = new JSONObject();
        try {
            toCourseWareJson.put("type", "recoveryScene");
            // The whole poll response is passed through unchanged as the scene to restore.
            toCourseWareJson.put("data", responseEntity);
            sendToCourseware(wvSubjectWeb, toCourseWareJson);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("group3v3", e));
        }
    }

    /**
     * 透传数据给courseware
     *
     * @param result String
     */
    @Override
    public void doTransmit(String result) {
        try {
            // Any pushed data counts as a live connection, so a running poll timer cancels itself
            // on its next run.
            tcpIsDisconnect = false;
            // Data that arrives before init is dropped, not queued. A result that is not valid
            // JSON is only logged.
            if (isInit) {
                JSONObject json = new JSONObject();
                json.put("type", "transmit");
                json.put("data", new JSONObject(result));
                sendToCourseware(wvSubjectWeb, json);
            }
        } catch (Exception e) {
            mLogtf.e("doTransmit", e);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // A local copy is used because the Timer thread can set the field to null between the
        // check and the cancel.
        Timer pollTimer = timer;
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        // Marking the game over stops a pending init and any further polling.
        isGameOver = true;
        mLogtf.d("3v3互动-移除课堂结构");
        if (interactionCourseWareBack != null) {
            interactionCourseWareBack.hideInteractivePager();
        }
        mLogtf.d("3v3互动-移除课堂结构成功");
    }

    /**
     * 展示请求数据超时或者请求error弹窗
     */
    protected void showOutDialog() {
        // The dialog is created once and reused. Its text and listeners are set again on each
        // call.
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
            public void onClick(View v) {
                // Retry repeats the initial progress request, which shows the dialog again if it
                // fails.
                getGameProgress();
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interactionCourseWareBack.onH5ResultClose();
            }
        });
    }

    /**
     * 初始化时，取出小组信息
     */
    private void getGroupData() {
        // Parses the cached group JSON. Every group's students are searched for the current stuId,
        // and a match is flagged as "me" and stored on its group.
        String groupString = mILiveRoomProvider.getDataStorage().getGroupClassShareData().getForceGroupStr();
        mLogtf.d("3v3互动-读取缓存小组信息init" + groupString);
        int stuId = Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId());
        Groups3v3 groups3v3stub = JsonUtil.jsonToObject(groupString, Groups3v3.class);
        if (groups3v3stub != null) {
            List<GroupInfo3v3> groupInfoList = groups3v3stub.getGroups();
            ArrayList<GroupStudent> allStudentList = new ArrayList<>();
            if (groupInfoList != null && !groupInfoList.isEmpty()) {
                for (int i = 0; i < groupInfoList.size(); i++) {
                    GroupInfo3v3 groupInfo3v3 = groupInfoList.get(i);
                    List<GroupStudent> groupStudentList = groupInfo3v3.getList();
                    if (groupStudentList != null && !groupStudentList.isEmpty()) {
                        allStudentList.addAll(groupStudentList);
                        for (int j = 0; j < groupStudentList.size(); j++) {
                            GroupStudent groupStudent = groupStudentList.get(j);
                            if (stuId == groupStudent.getStuId()) {
                                groupStudent.setMe(true);
                                groupInfo3v3.setMyGroupStudent(groupStudent);
                                break;
                            }
                        }
                    }
                    // The group whose id matches the top-level groupId becomes my group. Each
                    // other group is set as the opponent, so with more than two groups the last
                    // one checked wins.
                    if (groupInfo3v3.getGroupId() == groups3v3stub.getGroupId()) {
                        groupInfo3v3.setMyGroup(true);
                        groups3v3stub.setMyGroup(groupInfo3v3);
                    } else {
                        groups3v3stub.setOpponentGroup(groupInfo3v3);
                    }
                }
            }
            try {
                // Single-person mode is chosen by whether the raw JSON has a "groupId" key, not by
                // the parsed value.
                JSONObject jsonObject = new JSONObject(groupString);
                if (jsonObject.has("groupId")) {
                    groups3v3stub.setSinglePersonMode(false);
                } else {
                    groups3v3stub.setSinglePersonMode(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLogtf.d("3v3互动-判断是否单人多人" + e);
            }
        }
        // If parsing gives null, groups3v3 becomes null and later requests leave out all group
        // fields.
        groups3v3 = groups3v3stub;
    }

    @Override
    protected void snoSubmit() {
        super.snoSubmit();
        // The log is written only when group data was loaded, because it needs the pk and group
        // ids.
        if (groups3v3 != null) {
            TeachInteractionSnoLog.snoCommit(mDLLogger, interactId, "1", String.valueOf(groups3v3.getPkId()), String.valueOf(groups3v3.getGroupId()), initTime);
        }
    }

    @Override
    protected void snoSubmitSucceed() {
        super.snoSubmitSucceed();
    }
}
