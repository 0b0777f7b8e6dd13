/*
 * Drives a gesture interaction plugin in a live room by reacting to keyed messages: "mode" tracks
 * the room mode, "160" starts or stops an interaction, and "10201" forwards data to the active
 * AiGestureBll. A start is honoured only in "in-class" mode; it creates the AiGestureBll lazily
 * with a SendMsg that sends peer messages over IRC and posts the first result as a vote. Each
 * start arms a main-thread timeout that replays the stop message after autoStopSec seconds. A
 * stop, a mode change or onDestroy tears down the business object, and a stop also cancels the
 * timer, removes the debug view and destroys the plugin. Non-release builds add two buttons that
 * inject start and stop messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.monitorcomponent.MonitorBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.entity.VoteCommitEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@PatternPath(paths = "live/1v6小组课配置.json")
public class AiGesture1v6Driver extends BaseLivePluginDriver {
    /**
     * Non-null only between a start and the next stop, mode change or destroy; every other handler
     * checks for null before using it.
     */
    private AiGestureBll aiGestureBll;
    private EmptyRelePlugView emptyRelePlugView;
    private DataStorage dataStorage;
    /**
     * Room mode read at construction and replaced on each "mode" message; it gates whether a start
     * message is acted on.
     */
    private String mode;
    /**
     * Main-thread handler that carries the auto-stop timeout.
     */
    private Handler mHandler;
    /**
     * Pending auto-stop task; each start cancels and replaces it, so at most one is queued.
     */
    private TimeOutRun timeOutRun;

    /**
     * onLiveInited runs from the constructor, so the debug panel exists as soon as the driver is
     * built.
     */
    public AiGesture1v6Driver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        dataStorage = provider.getDataStorage();
        mode = dataStorage.getRoomData().getMode();
        mHandler = LiveMainHandler.createMainHandler();
        onLiveInited(provider.getDataStorage());
    }

    public void onLiveInited(DataStorage dataStorage) {
        // Debug controls are built only when the app is not a release build.
        if (!AppConfig.isPulish) {
            Context context = mLiveRoomProvider.getWeakRefContext().get();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            Button startButton = new Button(context);
            startButton.setText("开");
            linearLayout.addView(startButton);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The buttons put "pub" as the strings "true" and "false";
                        // JSONObject.getBoolean in onMessage accepts these strings as booleans.
                        jsonObject.put("interactId", "123456");
                        jsonObject.put("pub", "true");
                        onMessage("160", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            Button endButton = new Button(context);
            endButton.setText("关");
            linearLayout.addView(endButton);
            endButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("interactId", "123456");
                        jsonObject.put("pub", "false");
                        onMessage("160", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            emptyRelePlugView = new EmptyRelePlugView(context);
            RelativeLayout rlEmpty = (RelativeLayout) emptyRelePlugView
                    .findViewById(R.id.rl_livebusiness_empty);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixel offsets inside the empty overlay.
            layoutParams.topMargin = 160;
            layoutParams.leftMargin = 200;
            rlEmpty.addView(linearLayout, layoutParams);
            // The overlay is added under the key "start" in the "ppt" region and is removed again
            // on a stop message.
            mLiveRoomProvider.addView(this, emptyRelePlugView, "start", new LiveViewRegion("ppt"));
        }
    }

    @Override
    public void onMessage(String modeChage, String msgStr) {
        if ("mode".equals(modeChage)) {
            try {
                JSONObject jsonObject = new JSONObject(msgStr);
                String newMode = jsonObject.getString("mode");
                // onModeChange receives the previous mode before the field is overwritten, and the
                // same mode arriving twice does nothing.
                if (!mode.equals(newMode)) {
                    onModeChange(mode, newMode, true);
                    mode = newMode;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("160".equals(modeChage)) {
            try {
                JSONObject jsonObject = new JSONObject(msgStr);
                // A missing or non-boolean "pub", or a missing "interactId", throws JSONException
                // and drops the whole message.
                boolean isPub = jsonObject.getBoolean("pub");
                String interactId = jsonObject.getString("interactId");
                if (isPub) {
                    // A start received in any mode other than "in-class" is ignored, and no timer
                    // is armed.
                    if (!"in-class".equals(mode)) {
                        return;
                    }
                    // On a repeated start the existing business object is reused, and its SendMsg
                    // keeps the interactId captured when it was created.
                    if (aiGestureBll == null) {
                        aiGestureBll = new AiGestureBll(mLiveRoomProvider.getWeakRefContext().get(),
                                mLiveRoomProvider, this, getPattern(),
                                dataStorage.getUserInfo().getAvatar(), mInitModuleJsonStr);
                        aiGestureBll.setSendMsg(new SendMsg() {
                            @Override
                            public void sendMessage(List<String> receiverIDs, JSONObject subentity, int msgtype) {
                                // The receiver list is copied into an array because the IRC peer
                                // send takes a String array.
                                mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage
                                        (receiverIDs.toArray(new String[receiverIDs.size()]), subentity.toString(), msgtype);
                            }

                            @Override
                            public void sendFirstResult(final int isRight, final AbstractBusinessDataCallBack callBack) {
                                VoteCommitEntity voteCommitEntity = new VoteCommitEntity();
                                // The option is the result number as text, so 1 becomes "1".
                                voteCommitEntity.setOption(isRight + "");
                                voteCommitEntity
                                        .setPlanId(Integer.parseInt(dataStorage.getPlanInfo().getId()));
                                voteCommitEntity.setInteractionId(interactId);
                                voteCommitEntity.setBizId(dataStorage.getPlanInfo().getBizId());
                                voteCommitEntity.setClassId(dataStorage.getCourseInfo().getClassId());
                                voteCommitEntity
                                        .setStuIRCId(dataStorage.getEnterConfig().getIrcNick());
                                voteCommitEntity.setStuName(dataStorage.getUserInfo().getName());
                                voteCommitEntity.setAvatarPath(dataStorage.getUserInfo().getAvatar());
                                voteCommitEntity.setPattern(getPattern());
                                voteCommitEntity.setVoteType(4);
                                voteCommitEntity.setIsPlayback(0);
                                String commitVote = null;
                                try {
                                    // The commit URL comes from the module's "commitVote" setting;
                                    // if that is missing, empty or the config cannot be parsed,
                                    // the base URL plus "/v1/student/vote/commit" is used.
                                    commitVote = new JSONObject(mInitModuleJsonStr).getString("commitVote");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (XesStringUtils.isEmpty(commitVote)) {
                                    commitVote = LivePluginHttpConfig.baseUrl + "/v1/student/vote/commit";
                                }
                                mLiveRoomProvider.getHttpManager().sendJsonPost(commitVote,
                                        voteCommitEntity, new HttpCallBack() {
                                            @Override
                                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                                XesLog.dt(AiGesture1v6Driver.this.TAG, "sendFirstResult:onPmSuccess:res=" + responseEntity.getJsonObject());
                                                // The callback is optional; a null callback means
                                                // the response is only logged.
                                                if (callBack != null) {
                                                    callBack.onDataSucess(responseEntity);
                                                }
                                            }

                                            @Override
                                            public void onPmError(ResponseEntity responseEntity) {
                                                XesLog.dt(AiGesture1v6Driver.this.TAG, "sendFirstResult:onPmError:res=" + responseEntity.getErrorMsg());
                                                if (callBack != null) {
                                                    // HTTP_ERROR_ERROR marks a business error response,
                                                    // while the failure path below reports
                                                    // HTTP_ERROR_FAIL for a transport failure.
                                                    callBack.onDataFail(HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
                                                }
                                            }

                                            @Override
                                            public void onPmFailure(Throwable error, String msg) {
                                                XesLog.dt(AiGesture1v6Driver.this.TAG, "sendFirstResult:onPmFailure:res=" + msg);
                                                if (callBack != null) {
                                                    callBack.onDataFail(HTTP_ERROR_FAIL, msg);
                                                }
                                            }
                                        });
                            }
                        });
                    }
                    aiGestureBll.onStart(modeChage, interactId);
                    // The previous timeout is cancelled first so that a repeated start does not
                    // stop the interaction early.
                    if (timeOutRun != null) {
                        mHandler.removeCallbacks(timeOutRun);
                    }
                    // Defaults to 20 seconds unless the module config sets "autoStopSec"; a value
                    // of 30 gives a delay of 30 * 1000 = 30000 ms.
                    long autoStopSec = 20;
                    try {
                        autoStopSec = (new JSONObject(mInitModuleJsonStr)).optLong("autoStopSec", autoStopSec);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timeOutRun = new TimeOutRun();
                    // The timeout keeps the start message itself, so the generated stop carries
                    // the same interactId.
                    timeOutRun.data = jsonObject;
                    mHandler.postDelayed(timeOutRun, autoStopSec * 1000);
                    // Monitor exclusion is switched on while an interaction runs and off again on
                    // stop or mode change.
                    MonitorBridge.setMonitorExclude(getClass(), true, false);
                } else {
                    MonitorBridge.setMonitorExclude(getClass(), false, false);
                    // The timer is cancelled only when a business object exists; a stop with no
                    // active object skips this step.
                    if (aiGestureBll != null) {
                        if (timeOutRun != null) {
                            mHandler.removeCallbacks(timeOutRun);
                            timeOutRun = null;
                        }
                        aiGestureBll.onStop(false);
                        aiGestureBll = null;
                    }
                    if (emptyRelePlugView != null) {
                        // View removal is posted to the main thread because stop can also arrive
                        // from non-UI message paths.
                        LiveMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLiveRoomProvider.removeView(emptyRelePlugView);
                            }
                        });
                    }
                    // Every stop message destroys the plugin, even when no interaction was active.
                    mLiveRoomProvider.destroyPlugin(this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("10201".equals(modeChage)) {
            try {
                JSONObject jsonObject = new JSONObject(msgStr);
                if (aiGestureBll != null) {
                    aiGestureBll.onReceiceMsg(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** 超时后按关闭消息处理 */
    private class TimeOutRun implements Runnable {
        JSONObject data;
        String interactId;

        @Override
        public void run() {
            try {
                // "pub" is overwritten with boolean false on the stored start message, and the
                // result goes through the normal stop path in onMessage.
                data.put("pub", false);
                onMessage("160", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the interaction without cancelling the pending timeout, so that timeout can still fire
     * later and run the stop path.
     */
    public void onModeChange(String oldMode, String mode, boolean isPlayBack) {
        if (aiGestureBll != null) {
            aiGestureBll.onStop(true);
            aiGestureBll = null;
        }
        MonitorBridge.setMonitorExclude(getClass(), false, false);
    }

    @Override
    public void onDestroy() {
        if (aiGestureBll != null) {
            aiGestureBll.onStop(true);
            aiGestureBll = null;
        }
        if (timeOutRun != null) {
            mHandler.removeCallbacks(timeOutRun);
            timeOutRun = null;
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        if (aiGestureBll != null) {
            aiGestureBll.onResume();
        }
    }

    /**
     * The pattern value 14 is passed both to the business object and to the vote entity;
     * subclasses can override it.
     */
    protected int getPattern() {
        return 14;
    }
}
