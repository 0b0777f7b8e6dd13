/*
 * Drives a gesture interaction in a live room from the room's message stream. A "160" message with
 * pub true starts a session, but only in "in-class" mode. It lazily creates an AiGestureBll2,
 * wires its SendMsg callbacks to IRC peer messaging and to submitResult, and arms an auto-stop
 * timer. A "160" message with pub false (or that timer) notifies the result view, stops the
 * session and destroys the plugin. "mode" messages stop any session when the room mode changes,
 * and "10201" messages are forwarded to the active session. aiGestureBll, timeOutRun and
 * interactId are shared by these paths, so teardown clears the session and timer before the plugin
 * goes away.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.bll.AiGesture3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.entity.VoteCommitEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@PatternPath(paths = "live/3v3小组课配置.json")
public class AiGesture3v3Driver extends BaseLivePluginDriver {
    /**
     * Overwritten by every "160" message; submitResult and notifyResultView read whatever value
     * was stored last.
     */
    private String interactId;
    /**
     * Guards the end branch: a pub false message that arrives before any start returns without
     * notifying or tearing anything down.
     */
    private boolean isStart = false;
    /**
     * Non-null only between a start and a stop or mode change; every forwarding path checks it, so
     * messages outside a session are dropped.
     */
    private AiGestureBll2 aiGestureBll;
    /**
     * Read from room data before any message arrives, then replaced on each "mode" message that
     * differs from it.
     */
    private String mode;
    private EmptyRelePlugView emptyRelePlugView;
    /**
     * Holds the JSON body of the most recent successful vote submission.
     */
    private Object firstResultObject;
    /**
     * Last gesture value reported through sendFirstResult; submitResult sends it as the vote
     * option.
     */
    private int featureType;
    private DataStorage dataStorage;

    /**
     * The handler is created here so it already exists when a start message schedules the
     * auto-stop timer.
     */
    public AiGesture3v3Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        dataStorage=liveRoomProvider.getDataStorage();
        mode = dataStorage.getRoomData().getMode();
        mHandler = LiveMainHandler.createMainHandler();
        onLiveInited(liveRoomProvider.getDataStorage());
    }

    /**
     * The same constant goes to the session, the vote entity and the onStop calls, and with this
     * class's value the pattern check in the submit callback holds.
     */
    protected int getPattern() {
        return 11;
    }

    public void onLiveInited(DataStorage dataStorage) {
        if (!AppConfig.isPulish) {
            Context context = mLiveRoomProvider.getWeakRefContext().get();

        }
    }

    @Override
    public void onMessage(String event, String message) {
        if ("mode".equals(event)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String mode = jsonObject.getString("mode");
                // The local mode shadows the field: the comparison and onModeChange see the old
                // field value, and the field is updated only afterwards.
                if (!this.mode.equals(mode)) {
                    onModeChange(this.mode, mode, true);
                    this.mode = mode;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        } else if ("160".equals(event)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                boolean pub = jsonObject.getBoolean("pub");
                interactId = jsonObject.getString("interactId");
                if (pub) {
                    //开始了
                    isStart = true;
                    // isStart is set before this check, so a start received outside "in-class"
                    // creates no session but still lets a later end message run the teardown path.
                    if (!"in-class".equals(mode)) {
                        return;
                    }
                    // The shield is raised here and lowered in the end branch, which only runs
                    // after isStart was set.
                    GroupClassActionBridge.businessShield(getClass(), true);
                    // A repeated start message reuses the existing session object and only calls
                    // onStart again.
                    if (aiGestureBll == null) {
                        aiGestureBll = new AiGestureBll2(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, AiGesture3v3Driver.this, getPattern(), dataStorage.getUserInfo().getAvatar(), mInitModuleJsonStr);
                        aiGestureBll.setSendMsg(new SendMsg() {
                            @Override
                            public void sendMessage(List<String> ircRemoteIds, JSONObject content, int retain) {
                                mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(ircRemoteIds.toArray(new String[ircRemoteIds.size()]), content.toString(), retain);
                            }

                            @Override
                            public void sendFirstResult(int gesturevalue, AbstractBusinessDataCallBack callback) {
                                // The callback argument is not passed on; the value is stored and
                                // submitted over HTTP directly.
                                featureType = gesturevalue;
                                submitResult(featureType);
                            }
                        });
                    }
                    aiGestureBll.onStart(event, interactId);
                    // Cancelling first means a repeated start restarts the countdown instead of
                    // leaving two timers that would both fire the end path.
                    if (timeOutRun != null) {
                        mHandler.removeCallbacks(timeOutRun);
                    }
                    // Default of 20 s, overridden by "autoStopSec" in the module config. For
                    // example, 30 posts the timer at 30000 ms, while a missing key or unparsable
                    // config keeps 20000 ms.
                    long autoStopSec = 20;
                    try {
                        autoStopSec = new JSONObject(mInitModuleJsonStr).optLong("autoStopSec", autoStopSec);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timeOutRun = new TimeOutRun();
                    // The start message itself is handed to the timer, which later flips its pub
                    // flag and replays it.
                    timeOutRun.data = jsonObject;
                    mHandler.postDelayed(timeOutRun, autoStopSec * 1000);
                } else {
                    //结束了
                    if (!isStart) {
                        return;
                    }
                    //展示结果卫视
                    notifyResultView();
                    GroupClassActionBridge.businessShield(getClass(), false);
                    if (aiGestureBll != null) {
                        // The timer is cancelled here so an end message from the server does not
                        // let the timer fire a second end pass.
                        if (timeOutRun != null) {
                            mHandler.removeCallbacks(timeOutRun);
                            timeOutRun = null;
                        }
                        aiGestureBll.onStop(false, getPattern());
                        aiGestureBll = null;
                    }
                    if (emptyRelePlugView != null) {
                        // Removal is posted to the main handler rather than done inline in the
                        // message callback.
                        LiveMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLiveRoomProvider.removeView(emptyRelePlugView);
                            }
                        });
                    }
                    // Runs last, after the session, timer and view have been released.
                    destroySelf();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("10201".equals(event)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // A "10201" message is still parsed when no session exists, but it is then
                // dropped.
                if (aiGestureBll != null) {
                    aiGestureBll.onReceiceMsg(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private TimeOutRun timeOutRun;
    private Handler mHandler;

    /**
     * Fires after autoStopSec. It sets pub to false in the stored start message and calls
     * onMessage("160"), so a timeout goes through exactly the same end path as an end message from
     * the server.
     */
    private class TimeOutRun implements Runnable {
        String interactId;
        JSONObject data;

        @Override
        public void run() {
            try {
                data.put("pub", false);
                onMessage("160", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the vote entirely from DataStorage plus the gesture value; for example, value 3
     * becomes option "3". Integer.parseInt throws NumberFormatException out of this method if the
     * plan id is not numeric.
     */
    private void submitResult(int featureType) {
        VoteCommitEntity voteCommitEntity = new VoteCommitEntity();
        voteCommitEntity.setOption("" + featureType);
        voteCommitEntity.setPlanId(Integer.parseInt(dataStorage.getPlanInfo().getId()));
        voteCommitEntity.setInteractionId(interactId);
        voteCommitEntity.setBizId(dataStorage.getPlanInfo().getBizId());
        voteCommitEntity.setClassId(dataStorage.getCourseInfo().getClassId());
        voteCommitEntity.setStuIRCId(dataStorage.getEnterConfig().getIrcNick());
        voteCommitEntity.setStuName(dataStorage.getUserInfo().getName());
        voteCommitEntity.setAvatarPath(dataStorage.getUserInfo().getAvatar());
        voteCommitEntity.setPattern(getPattern());
        voteCommitEntity.setVoteType(4);
        voteCommitEntity.setIsPlayback(0);
        String htmlurl = null;
        // The endpoint comes from "commitVote" in the module config; a missing key, bad JSON or an
        // empty string falls back to the HTTP host plus "/v1/student/vote/commit".
        try {
            htmlurl = new JSONObject(mInitModuleJsonStr).getString("commitVote");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (XesStringUtils.isEmpty(htmlurl)) {
            htmlurl = LiveInterConfig.HTTP_HOST + "/v1/student/vote/commit";
        }
        mLiveRoomProvider.getHttpManager().sendJsonPost(htmlurl, voteCommitEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.dt(TAG, "sendFirstResult:onPmSuccess:res=" + responseEntity.getJsonObject());
                if (aiGestureBll != null) {
                    aiGestureBll.submitResultSuccess(responseEntity);
                }
                firstResultObject = responseEntity.getJsonObject();
                if (getPattern() == 11) {
                    if (firstResultObject != null) {
                        ResultViewBridge.onResultData(getClass(), 5, firstResultObject.toString(),
                                false, false, true, interactId, false);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesLog.dt(TAG, "sendFirstResult:onPmError:res=" + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesLog.dt(TAG, "sendFirstResult:onPmFailure:res=" + msg);
            }
        });
    }

    /**
     * Publishes {"interactId": current id, "pub": false} through ResultViewBridge with the fixed
     * arguments 27, 2 and 0.
     */
    private void notifyResultView() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interactId", interactId);
            jsonObject.put("pub", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultViewBridge.onIrcPub(getClass(), 27, jsonObject.toString(), 2, 0);
    }

    private BaseAiGestureBll getAiGestureBll() {
        return new AiGesture3v3Bll();
    }

    /**
     * Any mode change stops the active session with onStop(true, ...) and drops it, so the next
     * start message builds a fresh one.
     */
    public void onModeChange(String oldMode, String mode, boolean isVideo) {
        if (aiGestureBll != null) {
            aiGestureBll.onStop(true,getPattern());
            aiGestureBll = null;
        }
    }

    @Override
    public void onDestroy() {
        if (aiGestureBll != null) {
            aiGestureBll.onStop(true,getPattern());
            aiGestureBll = null;
        }
        if (timeOutRun != null) {
            mHandler.removeCallbacks(timeOutRun);
            timeOutRun = null;
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        if(aiGestureBll != null){
            aiGestureBll.onResume();
        }
    }
}
