/*
 * Runs a group voice-speaking interaction in a live class over RTC. A "3v3_audio_speech" command
 * either opens the speech or closes it. Opening checks group data and fetches an RTC token, shows
 * a volume-wave pager and switches player audio to RTC. Closing deactivates the room, mutes the
 * user's own stream, removes the pager and asks the driver to destroy the interactive logic. Once
 * the channel is joined, volume callbacks animate the wave, and the first local one per
 * interaction sends a speak report. Reports are kept per interaction id in a map, where voice and
 * gesture parts are merged before a randomly delayed POST to the configured URL.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.audiospeech.bll;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.BaseRtcBusinessBll;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.strategy.GroupClassStrategy;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeech1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupclass.audiospeech.log.AudioSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.BaseGroupClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClassDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

/**
 * @Description: 语音发言需求，包含语音音量显示、发言上报及加入频道
 */
public class AudioSpeech3v3Bll extends BaseRtcBusinessBll<GroupClassUserRtcStatus> {
    /**
     * Id of the currently open interaction: null before any open and "" after a close;
     * handleSpeechCommand compares incoming ids against it to choose between open and close.
     */
    private String mInteractId;
    private boolean isStartMonitor;
    /**
     * 音量波纹
     */
    protected CollectiveSpeechPager voiceWave;
    private String TAG = "AudioSpeech";
    /**
     * One-shot guard for reportSpeak(String, String); openVideoSpeech resets it so each new
     * interaction can send one report.
     */
    private boolean reportedSpeech = false;
    /**
     * Pending report state per interaction id, used to merge voice and gesture flags into a single
     * request; an entry is removed once both parts were posted, or when a call arrives after its
     * runnable has already run.
     */
    private HashMap<String, BaseGroupClassBll.ReportSpeak> reportSpeakHashMap = new HashMap<>();
    /**
     * Numeric form of the user id, or -1 if it does not parse; used to toggle the user's own audio
     * stream and to recognise local volume callbacks.
     */
    private int myStuId = -1;
    /**
     * Driver that supplies the room provider, hosts the pager view and destroys the interactive
     * logic on close.
     */
    GroupClassDriver pluginDriver;

    /**
     * logic逻辑管理
     *
     * @param driver       插件驱动
     * @param roomId
     * @param courseWareId
     */
    public AudioSpeech3v3Bll(GroupClassDriver driver, String roomId, int courseWareId) {
        super(driver, roomId, driver.getInitModuleJsonStr(), driver.getLiveRoomProvider());
        this.pluginDriver = driver;
        // Reads the user id only after super(...) returns, because mDataStorage is read from the
        // base class.
        myStuId = XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), -1);
    }

    /**
     * Malformed JSON is swallowed and the message is dropped; the local_init_topic flag is read
     * once here and forwarded with question open and close events.
     */
    public void onMessage(String event, String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        boolean initTopic = jsonObject.optBoolean("local_init_topic");
        switch (event) {
            case "101": {

                if (!jsonObject.optBoolean("open", false)) {
                    //直播课关闭时结束发言
                    classEnd();
                }
                break;
            }
            case "3v3_audio_speech": {
                // pub=true asks to open the speech and pub=false asks to close it; roundNum is
                // passed only with publish events.
                JSONObject command = jsonObject.optJSONObject("3v3_audio_speech");
                boolean isPub = command.optBoolean("pub");
                int roundNum = command.optInt("roundNum");
                String interactId = command.optString("interactId");

                // Outside class mode the whole command is dropped, closes included, so neither the
                // result view nor the question bridge hears about it.
                if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                    return;
                }
                // For a close, the result view receives the raw command before the speech is torn
                // down.
                if (!isPub) {
                    ResultViewBridge.onIrcPub(getClass(), 101, command.toString(), 2, 0);
                }
                handleSpeechCommand(event, interactId, isPub, roundNum, initTopic);
                break;
            }
            case "mode": {
                // A switch to "in-training" closes whatever interaction is open, using the current
                // id.
                String mode = mDataStorage.getRoomData().getMode();
                if ("in-training".equals(mode)) {
                    closeVideoSpeech(mInteractId);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            //拿到token后在上课模式下加入频道
            joinChannel();
        }
    }

    @Override
    protected void getRtcTokenOnError() {

    }

    /**
     * Question events are sent synchronously, even when the UI open or close has been posted to
     * run later on the main thread.
     */
    private void handleSpeechCommand(String event, String interactId, boolean isPub, int roundNum, boolean initTopic) {
        View bottomLayout = null;
        if (voiceWave != null) {
            bottomLayout = voiceWave.getRootView();
        }
        // Example: with mInteractId "A", a pub for "A" is treated as a close, a pub for "B" opens
        // B, and any pub=false closes using the id carried by the command.
        if (TextUtils.equals(mInteractId, interactId) || !isPub) {
            AudioSpeechLog.sno102_1(mDLLogger, interactId);
            // View and RTC changes have to run on the main thread, so calls from other threads are
            // posted through LiveMainHandler.
            if (isMainThread()) {
                closeVideoSpeech(interactId);
            } else {
                LiveMainHandler.post(() -> {
                    closeVideoSpeech(interactId);
                });
            }
            QuestionActionBridge.questionCloseEvent(getClass(), event, interactId, false, initTopic);
        } else {
            AudioSpeechLog.sno100_1(mDLLogger, interactId);

            if (isMainThread()) {
                openVideoSpeech(interactId);
            } else {
                LiveMainHandler.post(() -> {
                    openVideoSpeech(interactId);
                });
            }
            QuestionActionBridge.questionPublishEvent(getClass(), event, interactId, roundNum, initTopic);
        }
    }

    /**
     * 判断当前 线程是否是主线程
     */
    public boolean isMainThread() {
        // True only when the calling thread's Looper is the main Looper; threads without a Looper
        // get null and so return false.
        return Looper.getMainLooper() == Looper.myLooper()
                ? true : false;
    }

    private void openVideoSpeech(String interactId) {
        // A repeated open for the same id is ignored, so re-sent commands do not restart the pager
        // or the audio switch.
        if (!TextUtils.equals(mInteractId, interactId)) {
            // Runs before mInteractId is set, so the token request, or the request for group data,
            // starts as early as possible.
            checkGroupData();
            mInteractId = interactId;
            reportedSpeech = false;
            AudioSpeechLog.sno100_1(mDLLogger, interactId);
            monitor(true, voiceWave);
            if (mDataStorage != null) {
                lastFullState = mDataStorage.getRoomData().isFullScreen();
            }
            showSpeechVolume(true);
            liveMessageShow(1);
            startSwitchAudio(true);
        }
    }

    public boolean checkGroupData() {
        //校验下分组数据，不存在就强制请求下
        if ((mGroupClassShareData == null || mGroupClassShareData.getGroupInfo() == null
                || mGroupClassShareData.getPkId() == 0 || mGroupClassShareData.getPkId() == -1)) {
            loggerToDebug.d("GroupClassFrameBll -> 强制获取分组数据");
            // Asks the group-division plugin to reload group data; no token is requested on this
            // path, so the channel is not joined until a later open finds valid data.
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(
                    getClass(), "getGroupHonor"));
            return false;
        }
        getRtcTokenLazy(mGroupClassShareData.getPkId());
        // Both branches return false.
        return false;
    }

    @Override
    protected void remoteUserJoinWitnUidRtc(long uid) {
        super.remoteUserJoinWitnUidRtc(uid);
        if (mRtcRoom != null) {
            // When a remote user joins, the user's own audio stream is enabled again under
            // myStuId.
            mRtcRoom.enableAudioNetStream(myStuId, true);
        }
    }

    /**
     * Runs whether or not a speech is open, for example from classEnd or a mode change, so every
     * step checks its own state.
     */
    private void closeVideoSpeech(String interactId) {
        AudioSpeechLog.sno102_1(mDLLogger, interactId);


        if (voiceWave != null) {
            monitor(false, voiceWave);
        }
        if (mRtcRoom != null) {
            mRtcRoom.setActive(false);
            mRtcRoom.enableAudioNetStream(myStuId, false);
        }
        GroupClassActionBridge.changeFrameActiveness(getClass(), false, false, false);
        // Cleared to "" so the next pub, whatever its id, is treated as a new open.
        mInteractId = "";
        liveMessageShow(0);
        showSpeechVolume(false);
        AudioSpeechLog.sno102_2(mDLLogger, interactId);
        startSwitchAudio(false);
        // Runs last, after the audio switch and the view teardown have finished.
        pluginDriver.destroyInteractiveBll();
    }

    /**
     * Fills the params from plan, course, user and group data and marks them as a voice speak
     * (speakType 3, isVoice 1, not playback).
     */
    public void reportSpeak(String interactId, String eventType) {
        if (reportedSpeech) {
            return;
        }
        // Set before any work is done, so a failure below still counts as reported for this
        // interaction.
        reportedSpeech = true;
        ReportSpeakParams params = new ReportSpeakParams();
        try {
            params.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            CourseInfoProxy courseInfo = mDataStorage.getCourseInfo();
            if (courseInfo != null) {
                params.setClassId(courseInfo.getClassId());
                params.setTeamId(courseInfo.getTeamId());
                // A non-numeric course id throws here; the catch logs it, and the fields after it
                // (stuCouId, bizId, stuId, interactionId, pkId) stay unset in the params that are
                // still sent.
                params.setCourseId(Integer.valueOf(courseInfo.getCourseId()));
            }
            params.setStuCouId(mDataStorage.getPlanInfo().getStuCouId());
            params.setBizId(mDataStorage.getPlanInfo().getBizId());
            params.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
            params.setInteractionId(interactId);
            params.setIsPlayback(0);
            params.setSpeakType(3);
            GroupClassShareData groupClassShareData = mDataStorage.getGroupClassShareData();
            if (groupClassShareData != null) {
                params.setPkId(groupClassShareData.getPkId());
            }
            params.setIsVoice(1);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        // On success the server JSON goes to the result view for this interaction.
        reportSpeak(1, params, eventType, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ResultViewBridge.onResultData(getClass(), -1, responseEntity.getJsonObject().toString(), false, false, true, interactId, false);
            }
        });
    }

    /**
     * type 1 records voice; any other type records params.getGestureType(). The first call for an
     * id schedules a delayed runnable. Later calls made before it runs only queue their callbacks
     * and their params are ignored. Calls made after it ran send straight away with their own
     * params.
     */
    public void reportSpeak(int type, ReportSpeakParams params, String eventType, HttpCallBack httpCallBack) {
        String interactId = params.getInteractionId();
        BaseGroupClassBll.ReportSpeak speak = reportSpeakHashMap.get(interactId);
        if (speak == null) {
            speak = new BaseGroupClassBll.ReportSpeak();
            reportSpeakHashMap.put(interactId, speak);
        }
        if (type == 1) {
            speak.typeVoice = 1;
        } else {
            speak.gestureType = params.getGestureType();
        }
        //按配置的最大延迟随机错开上报时间
        String speakDelayMaxMs = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakDelayMaxMs");
        int delaySpeakLong = 0;
        if (speakDelayMaxMs != null) {
            try {
                int speakDelayMaxMsInt = Integer.parseInt(speakDelayMaxMs);
                if (speakDelayMaxMsInt > 0) {
                    Random random = new Random();
                    delaySpeakLong = random.nextInt(speakDelayMaxMsInt);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        XesLog.dt(TAG, "reportSpeak:type=" + type + ",delay=" + delaySpeakLong + ",post=" + speak.post);
        if (speak.reportSpeakRunnable == null) {
            if (httpCallBack != null) {
                speak.httpCallBacks.add(httpCallBack);
            }
            speak.params = params;
            BaseGroupClassBll.ReportSpeak finalReportSpeak = speak;
            speak.reportSpeakRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reads the merged state when it runs, so a gesture recorded during the delay
                    // is sent in the same request; the params from the first call are modified in
                    // place.
                    ReportSpeakParams params = finalReportSpeak.params;
                    String where = "reportSpeak1";
                    if (finalReportSpeak.typeVoice == 1) {
                        params.setIsVoice(1);
                        finalReportSpeak.suc++;
                        where += "_1";
                    }
                    if (finalReportSpeak.gestureType != 0) {
                        params.setGestureType(finalReportSpeak.gestureType);
                        finalReportSpeak.suc++;
                        where += "_2";
                    }
                    finalReportSpeak.post = true;
                    // Example: voice then gesture before the run gives where "reportSpeak1_1_2"
                    // and suc 2, so the entry is removed. Voice alone gives suc 1, so the entry
                    // stays with post=true and a later gesture call is sent on its own as
                    // "reportSpeak2_<type>".
                    if (finalReportSpeak.suc == 2) {
                        reportSpeakHashMap.remove(interactId);
                    }
                    XesLog.dt(TAG, "reportSpeak:v=" + params.getIsVoice() + ",g=" + params.getGestureType());
                    reportSpeakDelay(where, params, eventType, new HttpCallBack() {
                        // Holds the entry's callback list, so callbacks queued during the delay
                        // are also drained; each one is called in FIFO order and then removed, and
                        // an exception from one stops the rest.
                        final ArrayList<HttpCallBack> httpCallBacks = finalReportSpeak.httpCallBacks;

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            XesLog.dt(TAG, "reportSpeak:onPmSuccess=" + httpCallBacks.size() + ",json=" + responseEntity.getJsonObject());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmSuccess(responseEntity);
                                httpCallBacks.remove(0);
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            XesLog.dt(TAG, "reportSpeak:onPmError=" + httpCallBacks.size());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmError(responseEntity);
                                httpCallBacks.remove(0);
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            XesLog.dt(TAG, "reportSpeak:onPmFailure=" + httpCallBacks.size());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmFailure(error, msg);
                                httpCallBacks.remove(0);
                            }
                        }
                    });
                }
            };
            // The runnable is kept on the entry, and its being non-null is what later calls check
            // to tell that a report is already scheduled.
            AppMainHandler.postDelayed(speak.reportSpeakRunnable, delaySpeakLong);
        } else {
            if (speak.post) {
                // The entry is dropped so that any call after this one starts a new delayed
                // report.
                reportSpeakHashMap.remove(interactId);
                reportSpeakDelay("reportSpeak2_" + type, params, eventType, httpCallBack);
            } else {
                if (httpCallBack != null) {
                    speak.httpCallBacks.add(httpCallBack);
                }
            }
        }
    }

    /**
     * Reads speakUrl from the module config on each call. The caller's callback only gets
     * onPmSuccess, and only when the response has a JSON body; failures and errors are only
     * logged.
     */
    public void reportSpeakDelay(String where, ReportSpeakParams params, String eventType, HttpCallBack httpCallBack) {
        XesLog.dt(TAG, "reportSpeakDelay:where=" + where + ",s=" + reportSpeakHashMap.size());
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakUrl");
        mLiveHttpManager.sendJsonPost(url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                boolean post = responseEntity != null && responseEntity.getJsonObject() != null;
                if (post) {
                    reportSpeakSno(params, true, eventType);
                    ReportSpeakEntity speakEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject()
                            .toString(), ReportSpeakEntity.class);
                    if (httpCallBack != null) {
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                    // Runs after the caller's callback, so result-view updates happen before any
                    // energy is added.
                    showAnimAndUpdate(speakEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                reportSpeakSno(params, false, eventType);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                reportSpeakSno(params, false, eventType);
            }
        });
    }

    /**
     * Takes pkId and groupId from the current group share data at log time, not from the params
     * that were sent.
     */
    private void reportSpeakSno(ReportSpeakParams params, boolean isSucc, String eventType) {
        if (params != null) {
            GroupSpeechLog.sno100_3(mDLLogger, params.getInteractionId(),
                    mDataStorage.getGroupClassShareData().getPkId(),
                    String.valueOf(mDataStorage.getGroupClassShareData().getGroupId()), isSucc, eventType);
        }
    }

    /**
     * Only positive energy is forwarded to the PK bridge; zero, negative or a null entity adds
     * nothing.
     */
    private void showAnimAndUpdate(ReportSpeakEntity speakEntity) {
        if (speakEntity != null) {
            int baseScore = speakEntity.getEnergy();
            if (baseScore > 0) {
                PkBridge.onEnergyAdd(getClass(), 218, baseScore);
            }
        }
    }

    /**
     * Receives 1 when the speech opens and 0 when it closes.
     */
    public void liveMessageShow(int liveMessageShow) {
        MessageActionBridge.questionShow(getClass(), liveMessageShow);
    }

    @Override
    protected void onRtcRoomCreate() {
        if (mRtcRoom != null) {
            // Installs the group-class strategy, built from the init config and the plan and
            // course info, on the new room.
            mRtcRoom.setStrategy(mContext, new GroupClassStrategy(mInitModuleJsonStr, mDataStorage.getPlanInfo(), mDataStorage.getCourseInfo()));
        }
    }

    @Override
    protected void onJoinRtcRoom(int code) {
        // The join code is ignored: the frame is marked active and the room is activated whatever
        // the result.
        GroupClassActionBridge.changeFrameActiveness(getClass(), false, false, true);
        if (mRtcRoom != null) {
            mRtcRoom.setActive(true);
            enableAllAudio();
        }
    }

    /**
     * Enables the incoming audio of every id in the group; does nothing when the room, the storage
     * or the group info is missing.
     */
    private void enableAllAudio() {
        if (mRtcRoom != null && mDataStorage != null && mDataStorage.getGroupClassShareData().getGroupInfo() != null) {
            for (long id : mDataStorage.getGroupClassShareData().getGroupInfo().getAllIds()) {
                mRtcRoom.enableAudioNetStream(id, true);
            }
        }
    }

    public void initView() {

    }

    public void monitor(boolean isStartMonitor, View view) {
        // Starts and ends use the same "collectiveSpeech" key, each with CPU, memory and FPS
        // tracking for the given view.
        this.isStartMonitor = isStartMonitor;
        if (isStartMonitor) {
            XesMonitor.startMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(view));
        } else {
            XesMonitor.endMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(view));
        }
    }

    /**
     * 播放器音频和rtc音频切换
     */
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;

    /**
     * 主讲播放音频切换
     */
    private void startSwitchAudio(boolean mMuteAudio) {
        // The switcher is created only in new-record main mode and is then reused, keeping the
        // mRtcRoom it was given at creation; stop runs whenever one exists, whatever the mode.
        if (mMuteAudio) {
            if (LiveBussUtil.isNewRecordAndMain(pluginDriver.getLiveRoomProvider())) {

                if (mSwitchPlayerAudioToRtc == null) {
                    mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(pluginDriver.getLiveRoomProvider(),mRtcRoom);
                }
                mSwitchPlayerAudioToRtc.start();
            }
        } else {
            if (mSwitchPlayerAudioToRtc != null) {
                mSwitchPlayerAudioToRtc.stop();
            }
        }
    }

    /**
     * @param show
     * @description 显示语音调节音量/隐藏语音音量调节
     */
    public void showSpeechVolume(boolean show) {
        // The pager is added once to the "ppt" region as "speech_view"; hiding stops it, removes
        // it and sets it to null, so the next show builds a fresh one.
        if (show) {
            if (voiceWave == null) {
                voiceWave = new CollectiveSpeech1v6Pager(mContext, null, pluginDriver,mLiveRoomProvider);
                mLiveRoomProvider.addView(pluginDriver, voiceWave, "speech_view", new LiveViewRegion("ppt"));
            }
            if (voiceWave != null) {
                voiceWave.startWithoutClose();
            }
        } else {
            if (voiceWave != null) {
                voiceWave.setStart(false);
                mLiveRoomProvider.removeView(voiceWave);
            }
            voiceWave = null;
        }
    }


    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int volume) {
        if (voiceWave != null) {
            // Scales 0–255 to 0–30 with integer maths: 255 gives 30, 128 gives 3840/255 = 15, and
            // 8 gives 0.
            voiceWave.performVolume(volume * 30 / 255);
        }
        // uid 0 or the user's own id means the local speaker, and any volume, even 0, triggers the
        // report; reportedSpeech limits it to one report per interaction.
        if (uid == 0 || uid == myStuId) {
            reportSpeak(mInteractId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        }
    }

    /**
     * Records whether the room was full-screen when the speech opened.
     */
    boolean lastFullState = false;

    public void classEnd() {
        // Always posts, even from the main thread, and closes whichever interaction is current
        // when the post runs.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                closeVideoSpeech(mInteractId);

            }
        });
    }
}
