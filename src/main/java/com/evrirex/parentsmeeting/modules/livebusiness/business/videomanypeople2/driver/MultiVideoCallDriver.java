/*
 * Runs an RTC video call by owning the RTC engine and fanning framework events out to a list of
 * event handlers. When live info arrives, the engine is built on an io thread, and the handlers
 * are registered and indexed by the notice statuses and topic interest they declare. Engine
 * callbacks write per-user state into the shared MultiVideoStateManager; a local join instead
 * becomes a message for all handlers. Lifecycle, mode, H5, notice, topic and connect events go to
 * matching handlers in registration order. Messages dispatched between handlers arrive on the main
 * thread and never go back to the sender. Teardown destroys the handlers first, then cancels setup
 * and releases the provider and the state manager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver;

import android.app.Activity;
import android.os.Message;

import androidx.annotation.Nullable;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.bll.RTCEngineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.AbsEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.VideoAreaEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.MultiVideoStateManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MultiVideoCallDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction, MultiVideoCallAction {
    /**
     * Every registered handler, in registration order; lifecycle, H5, dispatched events and the
     * engine-created callback are all delivered by iterating this list.
     */
    private final List<AbsEventHandler> mEventHandlers = new ArrayList<>();
    /**
     * Index from a notice's status value to the handlers that listed it in getNoticeStatus; a
     * handler that lists a status twice is added to that list twice.
     */
    private final Map<Integer , List<AbsEventHandler>> mNoticeHandlers = new HashMap<>();
    /**
     * Subset of handlers whose subscribeTopic returned true at registration; only these see
     * onTopic.
     */
    private final List<AbsEventHandler> mTopicHandlers = new ArrayList<>();

    /**
     * Null until initRtcEngine succeeds on the io thread, and stays null if the live info has no
     * RTC config.
     */
    private RTCEngine mRTCEngine;
    /**
     * Created on every initRtcEngine run, even without an RTC config, so onDestroy has something
     * to release whenever setup ran.
     */
    private RTCEngineProvider mRTCEngineProvider;
    /**
     * Subscription for the engine setup; disposing it before the io task takes the lock makes that
     * task return without building anything.
     */
    private Disposable mRtcEngineDis;
    private LogToFile logger;

    public MultiVideoCallDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
        Util.log("MultiVideoCallDriver constructor start");
        // One LogToFile with the tag MultiVideoCall is shared with the engine provider and the
        // handler.
        logger = new LogToFile(context, "MultiVideoCall");
    }

    @Override
    public void onCreate(HashMap<String, Object> args) {
        super.onCreate(args);
        Util.log("MultiVideoCallDriver onCreate");
    }

    @Override
    public void initView() {
        super.initView();
        Util.log("MultiVideoCallDriver initView");
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        Util.log("MultiVideoCallDriver onLiveInited");
        // Setup runs asynchronously on an io thread; whichever handlers are in mEventHandlers when
        // the engine is delivered get onRtcEngineCreated on the main thread.
        mRtcEngineDis = asyncInitRtcEngine(getInfo);
        initHandlers(getInfo);
    }

    public @Nullable
    RTCEngine getRTCEngine() {
        return mRTCEngine;
    }

    /**
     * 异步初始化 RTCEngine，
     * 不阻塞主线程，
     * 放在 RxJava 串行处理
     */
    private Disposable asyncInitRtcEngine(final LiveGetInfo getInfo) {
        return Single
                .create(new SingleOnSubscribe<RTCEngine>() {
                    @Override
                    public void subscribe(SingleEmitter<RTCEngine> emitter) {
                        // Holding the driver's monitor keeps this setup from overlapping the
                        // dispose-and-release block in onDestroy, which locks the same object.
                        synchronized (MultiVideoCallDriver.this) {
                            // If the subscription was disposed before the lock was taken, no
                            // provider or engine is created, so nothing is left to release.
                            if (emitter.isDisposed()) {
                                return;
                            }
                            initRtcEngine(getInfo);
                        }
                        // When no engine was built, mRTCEngine is null, and RxJava 2 turns a null
                        // onSuccess into a NullPointerException, so only the error consumer below
                        // runs and logs it.
                        emitter.onSuccess(mRTCEngine);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RTCEngine>() {
                    @Override
                    public void accept(RTCEngine rtcEngine) {
                        // Runs on the main thread because of observeOn; each handler gets the same
                        // instance that getRTCEngine now returns.
                        for (AbsEventHandler handler : mEventHandlers) {
                            handler.onRtcEngineCreated(rtcEngine);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Util.log("MultiVideoCallDriver asyncInitRtcEngine error : " + throwable);
                    }
                });
    }

    /**
     * Engine callbacks store remote user events as per-uid entries in MultiVideoStateManager; only
     * the local-join callback reaches handlers directly, and the rest only log.
     */
    private RTCEngine.IRtcEngineEventListener mRTCEventListener = new RTCEngine.IRtcEngineEventListener() {
        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
        }

        @Override
        public void localUserJoindWithUid(long uid) {
            Util.log("MultiVideoCallDriver localUserJoindWithUid -> uid : " + uid);
            Message message = Message.obtain();
            // Code 3 is sent with a null sender, so dispatchEvent delivers it to every registered
            // handler.
            message.what = 3;
            dispatchEvent(null, message);
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            Util.log("MultiVideoCallDriver remotefirstVideoRecvWithUid -> uid : " + uid);
            // The first remote video frame records RTC state 2 and clears the video muted flag,
            // the same flag that didVideoMuted sets.
            MultiVideoStateManager.getInstance().setUserRTCState(uid, 2);
            MultiVideoStateManager.getInstance().setUserVideoState(uid, false);
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            Util.log("MultiVideoCallDriver remotefirstAudioRecvWithUid -> uid : " + uid);
            // The first audio frame likewise clears that user's audio muted flag.
            MultiVideoStateManager.getInstance().setUserAudioState(uid, false);
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            Util.log("MultiVideoCallDriver remoteUserJoinWitnUid -> uid : " + uid);
            MultiVideoStateManager.getInstance().setUserRTCState(uid, 1);
        }

        @Override
        public void didOfflineOfUid(long uid) {
            Util.log("MultiVideoCallDriver didOfflineOfUid -> uid : " + uid);
            // State 4 is recorded before the manager's own offline handling runs for the same uid.
            MultiVideoStateManager.getInstance().setUserRTCState(uid, 4);
            MultiVideoStateManager.getInstance().setUserOfflineRTC(uid);
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            Util.log("MultiVideoCallDriver didAudioMuted -> uid : " + uid + "muted : " + muted);
            MultiVideoStateManager.getInstance().setUserAudioState(uid, muted);
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            Util.log("MultiVideoCallDriver didVideoMuted -> uid : " + uid + "muted : " + muted);
            MultiVideoStateManager.getInstance().setUserVideoState(uid, muted);
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
            Util.log("MultiVideoCallDriver didOccurError " + errorCode);
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
            Util.log("MultiVideoCallDriver connectionChangedToState -> state : " + state + " , reason : " + reason);
        }

        /**
         * 主播音量变化    Speaker 为 0 默认为自己
         */
        @Override
        public void reportAudioVolumeOfSpeaker(long speaker, int volume) {
            long uid = speaker;
            // The local uid string is converted with safeParseLong, e.g. "1001" becomes 1001, so
            // the volume is stored under a numeric uid like a remote speaker's.
            if (speaker == 0) {
                uid = Util.safeParseLong(Util.getMyUid());
            }
            MultiVideoStateManager.getInstance().setUserVolumeState(uid, volume);
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            Util.log("MultiVideoCallDriver onRemoteVideoStateChanged -> uid : " + uid + " , state : " + state);
            // Only remote video state 4 is acted on, and it records RTC state 3 for that user;
            // every other state is only logged.
            if (state == 4) {
                MultiVideoStateManager.getInstance().setUserRTCState(uid, 3);
            }
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
            Util.log("MultiVideoCallDriver onOnceLastMileQuality : " + quality);
        }
    };

    private void initRtcEngine(final LiveGetInfo getInfo) {
        // The provider gets the shared logger and the listener above.
        mRTCEngineProvider = new RTCEngineProvider(logger, mRTCEventListener);
        // Without live info or an RTC config, mRTCEngine keeps its current value, null on the
        // first run, and only a log line is written.
        if (getInfo != null && getInfo.getRtcConfig() != null) {
            String token = getInfo.getRtcConfig().getToken();
            mRTCEngine = mRTCEngineProvider.provider(mContext, token);
            Util.log("MultiVideoCallDriver initRtcEngine : " + mRTCEngine);
            return;
        }
        logger.d("MultiVideoCall getInfo is null or rtcConfig is null!");
    }

    private void initHandlers(final LiveGetInfo getInfo) {
        // A single handler is created here, and it receives the live info even when that info is
        // null.
        mEventHandlers.add(new VideoAreaEventHandler(mContext, this, this, getInfo, logger));

        for (AbsEventHandler handler : mEventHandlers) {
            // A null array registers the handler for no notices; e.g. {1, 2} adds it to the lists
            // under keys 1 and 2, creating each list the first time its key is seen.
            int[] noticeStatusList = handler.getNoticeStatus();
            if (noticeStatusList != null) {
                for (int status : noticeStatusList) {
                    List<AbsEventHandler> list = mNoticeHandlers.get(status);
                    if (list == null) {
                        list = new ArrayList<>();
                        mNoticeHandlers.put(status, list);
                    }
                    list.add(handler);
                }
            }

            // Topic interest is read once here and read again by unregisterEventHandler when the
            // handler is removed.
            if (handler.subscribeTopic()) {
                mTopicHandlers.add(handler);
            }
        }

        Util.log("MultiVideoCallDriver initHandlers end");
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.log("MultiVideoCallDriver onResume");
        // Lifecycle and mode calls are forwarded only after the base class has handled them, in
        // registration order.
        for (AbsEventHandler handler : mEventHandlers) {
            handler.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Util.log("MultiVideoCallDriver onPause");
        for (AbsEventHandler handler : mEventHandlers) {
            handler.onPause();
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean transition) {
        super.onModeChange(oldMode, mode, transition);
        Util.log("MultiVideoCallDriver onModeChange");
        for (AbsEventHandler handler : mEventHandlers) {
            handler.onModeChange(oldMode, mode, transition);
        }
    }

    @Override
    public void onNewH5Event(int eventId, JSONObject args) {
        // H5 events reach every handler regardless of the event id, with no base-class call first.
        Util.log("MultiVideoCallDriver onNewH5Event");
        for (AbsEventHandler handler : mEventHandlers) {
            handler.onEventFromH5(eventId, args);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Util.log("MultiVideoCallDriver onDestroy");
        // Handlers are torn down first, while the engine they may use is still alive. The pending
        // setup is disposed after that, and then the provider is released.
        for (AbsEventHandler handler : mEventHandlers) {
            handler.onDestroy();
        }
        // Locking on this waits for any initRtcEngine still running on the io thread, so the
        // provider is not released halfway through building the engine.
        synchronized (this) {
            if (mRtcEngineDis != null) {
                mRtcEngineDis.dispose();
            }
            if (mRTCEngineProvider != null) {
                mRTCEngineProvider.release();
            }
        }
        // The singleton that the engine listener writes per-user state into is released last.
        MultiVideoStateManager.getInstance().release();
    }

    @Override
    public void onNotice(String channelName, String sourceNick, JSONObject data, int delayTime) {
        Util.log("MultiVideoCallDriver onNotice");
        // optInt yields 0 when status is missing or not a number, so such notices go to handlers
        // registered for status 0.
        int status = data.optInt("status");
        List<AbsEventHandler> list = mNoticeHandlers.get(status);
        // A status with no registered handlers means the notice is dropped without any log beyond
        // the line above.
        if (XesEmptyUtils .isNotEmpty(list)) {
            for (AbsEventHandler handler : list) {
                handler.handleNotice(status, data);
            }
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // One notice type, 528, is declared here; inside onNotice the payload's status field, not
        // this type, picks the handlers.
        return new int[]{
                528
        };
    }

    @Override
    public void onTopic(LiveTopic topic, JSONObject object, boolean isReconnect) {
        Util.log("MultiVideoCallDriver onTopic");
        // Topic subscribers receive only the raw JSON object; the parsed LiveTopic and the
        // reconnect flag are not passed on.
        for (AbsEventHandler handler : mTopicHandlers) {
            handler.handleTopic(object);
        }
    }

    @Override
    public void dispatchEvent(final AbsEventHandler fromHandler, final Message msg) {
        Util.log("MultiVideoCallDriver dispatchEvent");
        // Delivery is posted to the main thread even when called from it, so handlers see the
        // message after the caller returns, and mEventHandlers is iterated only on the main thread
        // here.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                for (AbsEventHandler handler : mEventHandlers) {
                    // The comparison is by reference, and a null fromHandler matches no handler,
                    // so engine and connection events reach all of them.
                    if (handler == fromHandler) {
                        continue;       //自己就不回调自己
                    }
                    handler.onEventFromOtherHandler(fromHandler, msg);
                }
            }
        });
    }

    @Override
    public void unregisterEventHandler(AbsEventHandler handler) {
        if (handler == null) {
            return;
        }

        mEventHandlers.remove(handler);

        // The topic list is pruned only if subscribeTopic returns true now, so a handler's answer
        // must not change after registration.
        if (handler.subscribeTopic()) {
            mTopicHandlers.remove(handler);
        }

        int[] noticeStatusList = handler.getNoticeStatus();
        if (noticeStatusList != null) {
            for (int status : noticeStatusList) {
                mNoticeHandlers.remove(status);
            }
        }
    }

    @Override
    public void onConnect(IRCConnection ircConnection) {
        Message message = Message.obtain();
        // Each IRC connect is announced to all handlers as code 4 with no sender.
        message.what = 4;
        dispatchEvent(null, message);
    }

    /**
     * The remaining connection and chat callbacks below have empty bodies; onConnect is the only
     * one that produces an event.
     */
    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean isLossRealConnection) {
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onUnknown(String line) {
    }

    @Override
    public void onJoin(String channel, String number, String pass, String sign) {
    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {
    }

    @Override
    public void onPrivateMessage(boolean isTalk, String sourceNick, String sourceLogin, String sourceHostname,
                                 String target, String message) {
    }

    @Override
    public void onChannelInfo(String nick, int userCount, String topic) {
    }

    @Override
    public void onUserList(String channel, int artsClassInSession) {
    }

    @Override
    public void onUserList(String channel, User[] users) {
    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname,
                       String recipientNick, String reason) {
    }
}
