/*
 * Runs the group-speaking feature of a live room. It turns room messages into start and stop
 * decisions, owns a CollectiveSpeechBll, and gives that bll upload and RTC token requests built
 * from room data. onMessage filters "group_speak" and "group_speak_f" messages by room mode and
 * interaction id. dispatchNoticeTopic creates the bll when pub is true, and onStaus then starts it
 * (immediately or after 1500 ms) or stops it. The startGeneration counter is shared by delayed
 * starts, stops, mode changes and destroy, so a delayed start runs only if the counter is
 * unchanged. Lifecycle resume and pause are forwarded to the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.bll.CollectiveSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config.CollectiveSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.http.CollectiveSpeechHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.http.CollectiveSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.http.SpeechFeedBackHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectiveSpeechDriver extends BaseLivePluginDriver implements SpeechFeedBackHttp {
    /**
     * The current session's bll, or null when none is running. It is cleared on stop, on a mode
     * change, on destroy and when the bll reports releaseComplete.
     */
    protected CollectiveSpeechBll collectiveSpeechBll;
    /**
     * The last interaction id, source and pub flag that onStaus accepted. onMessage uses the id to
     * drop messages for other interactions, and onStaus uses all three to log start or end only
     * when something changed.
     */
    private String interactId;
    private String form;
    private boolean pub;
    /**
     * The room mode before and after the latest "mode" message. newMode is seeded from room data
     * in the constructor, and startBll hands both values to the bll.
     */
    private String oldMode = "";
    private String newMode = "";
    /**
     * Bumped by every stop, mode change and destroy. A delayed start captures the value and does
     * nothing if it has changed by the time it runs.
     */
    private int startGeneration;
    private boolean haveTeam = false;
    /**
     * 网络请求类实现类
     */
    private CollectiveSpeechHttp collectiveHttp;
    /**
     * 集体发言请求管理类
     */
    private CollectiveSpeechHttpManager speechCollectiveHttpManager;

    /**
     * Upload endpoint, read from the module config key "upload" on the first upload and cached
     * after that.
     */
    private String uploadUrl;

    /**
     * The HTTP bridge, the team flag (true when the course team id is non-zero) and the initial
     * mode are all set once here.
     */
    public CollectiveSpeechDriver(ILiveRoomProvider liveRoomProvider, Bundle savedInstanceState) {
        super(liveRoomProvider, savedInstanceState);
        collectiveHttp = new CollectiveSpeechHttpImpl();
        if (liveRoomProvider.getDataStorage().getCourseInfo().getTeamId() != 0) {
            haveTeam = true;
        }
        newMode = liveRoomProvider.getDataStorage().getRoomData().getMode();
    }

    /**
     * Debug builds only: adds a button that simulates a start with a fixed id and source "f".
     * Because notice is false, the start goes through the 1500 ms delayed path.
     */
    private void addTest(Context context) {
        if (AppConfig.DEBUG) {
            EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(context);
            String viewLevel = getPluginConfData().getViewLevel("collspeech_view");
            mLiveRoomProvider.addView(this, emptyRelePlugView, viewLevel, new LiveViewRegion("live_video"));
            Button button = new Button(context);
            button.setText("集体发言");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dispatchNoticeTopic(true, "111111111", "f", false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 20;
            emptyRelePlugView.addView(button, layoutParams);
        }
    }

    /**
     * A malformed message body throws JSONException before any branch runs; it is printed and
     * reported, not rethrown.
     */
    @Override
    public void onMessage(String event, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if ("group_speak".equals(event)) {
                if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    // 训练模式屏蔽这个功能
                    return;
                }
                JSONObject groulSpeakObj = jsonObject.optJSONObject(event);
                if (groulSpeakObj != null) {
                    String type = groulSpeakObj.optString("type");
                    boolean pub = groulSpeakObj.optBoolean("pub");
                    String interactId = groulSpeakObj.optString("interactId");
                    String form = groulSpeakObj.optString("from");
                    // A message passes if it opens a session (pub), if no interaction is known
                    // yet, if it carries no id, or if its id matches the stored one. For example,
                    // with "A" stored, a stop message for "B" returns here and the running session
                    // is left alone.
                    if (pub || TextUtils.isEmpty(this.interactId) || TextUtils.isEmpty(interactId) || interactId.equals(this.interactId)) {
                    } else {
                        return;
                    }
                    // Only type "133" changes state. notice is false, so a start is delayed by
                    // 1500 ms.
                    if (!TextUtils.isEmpty(type) && type.equals("133")) {
                        dispatchNoticeTopic(pub, interactId, form, false);
                    }
                }
            } else if ("group_speak_f".equals(event)) {
                // This variant is blocked in class mode, while "group_speak" is blocked in
                // training mode. The filtering after this point is the same in both branches.
                if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    // 班级模式屏蔽集体发言
                    return;
                }
                JSONObject groulSpeakObj = jsonObject.optJSONObject(event);
                if (groulSpeakObj != null) {
                    String type = groulSpeakObj.optString("type");
                    boolean pub = groulSpeakObj.optBoolean("pub");
                    String interactId = groulSpeakObj.optString("interactId");
                    String form = groulSpeakObj.optString("from");
                    if (pub || TextUtils.isEmpty(this.interactId) || TextUtils.isEmpty(interactId) || interactId.equals(this.interactId)) {
                    } else {
                        return;
                    }
                    if (!TextUtils.isEmpty(type) && type.equals("133")) {
                        dispatchNoticeTopic(pub, interactId, form, false);
                    }
                }
            } else if (event.equals("133")) {
                // When pub is false, the whole message JSON goes to the result view bridge. A
                // failure there is reported so that message handling is not aborted.
                boolean pub = jsonObject.optBoolean("pub");
                if (!pub) {
                    try {
                        ResultViewBridge.onIrcPub(getClass(), 153, jsonObject.toString(), 2, 0);
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    }
                }
            } else if ("mode".equals(event)) {
                // Shifts the modes, then bumps the generation so a pending delayed start is
                // dropped, and ends any running session under the new mode.
                oldMode = newMode;
                newMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
                startGeneration++;
                if (collectiveSpeechBll != null) {
                    collectiveSpeechBll.stop("onModeChange");
                    collectiveSpeechBll = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * 集体发言 开关
     */
    private void onStaus(String form, final boolean pub, final String interactId, boolean notice) {
        // A stop bumps the generation first, so a start that is still waiting its 1500 ms is
        // cancelled even if no bll exists yet.
        if (!pub) {
            startGeneration++;
        }
        // Without a bll nothing happens and the stored id, source and pub are not updated. Starts
        // always reach here with a bll, because dispatchNoticeTopic creates one first.
        if (collectiveSpeechBll != null) {
            try {
                final String action = notice ? "onNotice" : "onTopic";
                // The booleans are compared as strings. Together with the id and source checks,
                // this means repeated identical messages log no extra start or end.
                if (!String.valueOf(pub).equals(String.valueOf(this.pub)) || !interactId.equals(this.interactId) || !form.equals(this.form)) {
                    if (pub) {
                        CollectiveSpeechLog.snoStart(mLiveRoomProvider.getDLLogger(), interactId);
                    } else {
                        CollectiveSpeechLog.snoEnd(mLiveRoomProvider.getDLLogger(), interactId);
                    }
                }
                this.interactId = interactId;
                this.form = form;
                this.pub = pub;
                // A notice starts at once, and a topic message waits 1500 ms. Example: a start
                // captured at generation 3 is skipped if a "mode" message raises the counter to 4
                // before the delay ends.
                long delay = notice ? 0 : 1500;
                if (pub) {
                    if (delay > 0) {
                        final int generation = startGeneration;
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (generation != startGeneration) {
                                    return;
                                }
                                startBll(form, interactId, action);
                            }
                        }, delay);
                    } else {
                        startBll(form, interactId, action);
                    }
                    MessageActionBridge.questionShow(this.getClass(), 2);
                } else {
                    // Re-checked because the surrounding block can be reached after the reference
                    // was cleared. The bll is stopped with the same action label that a start
                    // would have used.
                    if (collectiveSpeechBll != null) {
                        collectiveSpeechBll.stop(action);
                        collectiveSpeechBll = null;
                    }
                    MessageActionBridge.questionShow(this.getClass(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }
    }

    /**
     * 创建
     */
    private void createBll() {
        // Idempotent: an existing bll is kept. A new one gets the HTTP bridge and a listener whose
        // releaseComplete drops the reference and destroys this plugin.
        if (collectiveSpeechBll != null) {
            return;
        }
        createNewBll();
        collectiveSpeechBll.setCollectiveHttp(collectiveHttp);
        collectiveSpeechBll.setBllStateListener(new CollectiveSpeechBll.BllStateListener() {
            @Override
            public void releaseComplete() {
                if (collectiveSpeechBll != null) {
                    collectiveSpeechBll = null;
                }
                destroySelf();
            }

            @Override
            public void closePager() {
            }
        });
    }

    /**
     * 创建集体发言核心类，子类可自定义
     */
    protected void createNewBll() {
        // Subclasses can override this hook to supply their own bll. It must assign
        // collectiveSpeechBll, because createBll uses that field right after.
        collectiveSpeechBll = new CollectiveSpeechBll(mLiveRoomProvider.getWeakRefContext().get(),
                this, mLiveRoomProvider);
    }

    /**
     * Recreates the bll if it was cleared while a delayed start was pending, for example by
     * releaseComplete, which does not bump the generation. Modes are set before start.
     */
    private void startBll(String form, final String interactId, final String action) {
        if (collectiveSpeechBll == null) {
            createBll();
        }
        collectiveSpeechBll.setModeState(oldMode, newMode);
        collectiveSpeechBll.start(form, interactId, action);
    }

    /**
     * 分发集体发言的开关
     */
    private void dispatchNoticeTopic(boolean pub, String interactId, String form, boolean notice) {
        // Creating the bll before onStaus is what lets a start pass onStaus's null check. Any
        // exception is reported instead of reaching the message handler.
        try {
            if (pub) {
                if (collectiveSpeechBll == null) {
                    createBll();
                }
            }
            onStaus(form, pub, interactId, notice);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Connects the bll's network needs to CollectiveSpeechHttpManager, filling request fields from
     * room data. sendSpeechMsg does nothing here.
     */
    class CollectiveSpeechHttpImpl implements CollectiveSpeechHttp {
        @Override
        public void sendSpeechMsg(String action, String msg, String interactId) {
        }

        @Override
        public void uploadSpeechMsg(String filePath, String url, int time, AbstractBusinessDataCallBack businessDataCallBack) {
            // The endpoint is read only while the cached value is empty.
            if (TextUtils.isEmpty(uploadUrl)) {
                uploadUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "upload");
            }
            // Falls back to the nickname when the real name is empty, so the upload always carries
            // some display name.
            String realName = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
            if (TextUtils.isEmpty(realName)) {
                realName = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
            }
            getSpeechCollectiveHttpManager().uploadSpeechMsg(uploadUrl, filePath, url,
                    mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                    mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                    mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId(),
                    mLiveRoomProvider.getDataStorage().getUserInfo().getPsim().getPsId(),
                    realName,
                    mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId(),
                    mLiveRoomProvider.getDataStorage().getCourseInfo().getTeamId(),
                    time, businessDataCallBack);
        }

        @Override
        public void getRTCToken(String channel, HttpCallBack httpCallBack) {
            // The token endpoint is read from module config on every call rather than cached.
            String getRTCToken = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getRTCToken");
            if (mLiveRoomProvider.getDataStorage() != null
                    && mLiveRoomProvider.getDataStorage().getPlanInfo() != null
                    && mLiveRoomProvider.getDataStorage().getUserInfo() != null) {
                getSpeechCollectiveHttpManager().getRTCToken(getRTCToken, channel,
                        mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                        mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                        mLiveRoomProvider.getDataStorage().getUserInfo().getId(),
                        mLiveRoomProvider.getDataStorage().getUserInfo().getPsim().getPsId(), httpCallBack);
            } else {
                // Missing storage, plan info or user info gives the callback an error entity
                // instead of a request; with a null callback the call silently does nothing.
                if (httpCallBack != null) {
                    ResponseEntity responseEntity = new ResponseEntity();
                    responseEntity.setErrorMsg("DataStorage 数据为空！");
                    httpCallBack.onPmError(responseEntity);
                }
            }
        }
    }

    @Override
    public void saveStuTalkSource(String filePath, final String url) {

    }


    /**
     * 监听耳机插入
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        private AudioManager audioManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Per the Android headset plug broadcast, state 0 means unplugged, so audio goes back
            // to the speaker, and 1 means plugged in, so the speaker is turned off. Other values
            // change nothing.
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
                int state = intent.getIntExtra("state", 0);
                switch (state) {
                    case 0:
                        audioManager.setSpeakerphoneOn(true);
                        break;
                    case 1:
                        audioManager.setSpeakerphoneOn(false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Created on first use and reused afterwards, wrapping the room's HTTP manager.
     */
    public CollectiveSpeechHttpManager getSpeechCollectiveHttpManager() {
        if (speechCollectiveHttpManager == null) {
            speechCollectiveHttpManager = new CollectiveSpeechHttpManager(mLiveRoomProvider.getHttpManager());
        }
        return speechCollectiveHttpManager;
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        // Forwarded only while a session exists.
        if (collectiveSpeechBll != null) {
            collectiveSpeechBll.onResume();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (collectiveSpeechBll != null) {
            collectiveSpeechBll.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Bumping the generation stops a pending delayed start from creating a new bll after
        // destroy.
        startGeneration++;
        if (collectiveSpeechBll != null) {
            collectiveSpeechBll.stop("onDestroy");
            collectiveSpeechBll = null;
        }
    }
}
