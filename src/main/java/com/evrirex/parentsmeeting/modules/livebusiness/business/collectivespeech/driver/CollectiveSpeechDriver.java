/*
 * Drives a collective-speech session in a live class from type-133 notices and topic snapshots.
 * Messages are filtered by the current class mode and sender prefix, then start or stop a
 * CollectiveSpeechBll inside posted runnables. Notices start the bll at once, while topic messages
 * wait 1.5 seconds. A generation counter, bumped on mode changes and on unpublish, makes a pending
 * delayed start give up. The last handled state (pub, interactId, form) is kept so start and end
 * log events fire only when it changes. Resume and pause are forwarded to the bll, and an inner
 * adapter sends its HTTP calls through a lazily built manager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.driver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.bll.CollectiveSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.config.CollectiveSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http.CollectiveSpeechHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http.CollectiveSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http.SpeechFeedBackHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CollectiveSpeechDriver extends LiveBaseBll implements SpeechFeedBackHttp, NoticeAction, TopicAction, MessageAction {
    private CollectiveSpeechBll collectiveSpeechBll;
    private String oldMode = "";
    private String newMode = "";
    /**
     * Delayed starts capture this value and run only if it is unchanged, so any increment between
     * scheduling and running cancels them.
     */
    private int startGeneration;
    private boolean pub;
    /**
     * Last interaction handled by onStaus; onTopic also reads it to drop stale unpublish messages.
     */
    private String interactId;
    private String form;
    private boolean haveTeam = false;
    private CollectiveSpeechHttpManager speechCollectiveHttpManager;

    public CollectiveSpeechDriver(Activity context, LiveBll2 getInfo) {
        super(context, getInfo);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Must exist before createBll runs, because createBll hands this object to every new bll.
        collectiveHttp = new CollectiveSpeechHttpImpl();
        LiveGetInfo.StudentLiveInfoEntity studentInfo = mGetInfo.getStudentLiveInfo();
        // For example, a team id of "0" leaves haveTeam false, while "12" sets it true.
        if (!XesStringUtils.isEmpty(studentInfo.getTeamId())
                && !"0".equals(studentInfo.getTeamId())) {
            haveTeam = true;
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPlayBack) {
        super.onModeChange(oldMode, mode, isPlayBack);
        // Kept so that startBll can pass both modes to the bll with setModeState on every start.
        this.oldMode = oldMode;
        this.newMode = mode;
        // Bumping the generation here cancels a topic start that is still waiting out its 1.5
        // second delay.
        startGeneration++;
        if (collectiveSpeechBll != null) {
            // The field is cleared so that the next publish in the new mode builds a fresh bll.
            collectiveSpeechBll.stop("onModeChange");
            collectiveSpeechBll = null;
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isCallbackMsg) {
        try {
            logger.d("data=" + data);
            // Training mode reads "group_speak_f" and other modes read "group_speak"; if the key
            // is missing, optJSONObject returns null and nothing happens.
            JSONObject topicObject = data.optJSONObject(isInTraningMode() ? "group_speak_f" : "group_speak");
            if (topicObject != null) {
                String type = topicObject.optString("type");
                boolean publish = topicObject.optBoolean("pub");
                String interactId = topicObject.optString("interactId");
                String from = topicObject.optString("from");
                // Drops an unpublish aimed at another interaction so that it cannot stop the
                // current one. For example, if "A" is stored and pub=false arrives with "B", it
                // returns here; if "A" arrives, or nothing is stored yet, it goes on.
                if (!publish && !TextUtils.isEmpty(this.interactId)
                        && !TextUtils.isEmpty(interactId)
                        && !interactId.equals(this.interactId)) {
                    return;
                }
                // Only type "133" is dispatched, and always as a topic (isNotice false), which
                // later adds the 1.5 second start delay.
                if (!TextUtils.isEmpty(type) && type.equals("133")) {
                    dispatchNoticeTopic(publish, interactId, from, false);
                }
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }


    /**
     * Called only from runnables that dispatchNoticeTopic posts. When no bll exists it does
     * nothing beyond the generation bump, so an unpublish with no running bll is ignored.
     */
    private void onStaus(final String from, final boolean publish, final String traceId, final boolean isNotice) {
        if (!publish) {
            // This runs before the null check, so an unpublish cancels a pending delayed start
            // even if the bll has already been released.
            startGeneration++;
        }
        if (collectiveSpeechBll != null) {
            try {
                String call = isNotice ? "onNotice" : "onTopic";
                // Logs start or end only when pub, interaction or sender differs from the last
                // handled message, so a repeated identical message logs nothing. Because form
                // starts out null, the first message always counts as a change.
                if (!String.valueOf(publish).equals(String.valueOf(pub))
                        || !traceId.equals(interactId)
                        || !from.equals(form)) {
                    if (publish) {
                        CollectiveSpeechLog.snoStart(mContext, getLiveAndBackDebug(), traceId);
                    } else {
                        CollectiveSpeechLog.snoEnd(mContext, getLiveAndBackDebug(), traceId);
                    }
                }
                // The state is recorded before starting so that the next message is compared
                // against this one.
                interactId = traceId;
                form = from;
                pub = publish;
                // topic messages start with a delay, notices start at once
                long delay = isNotice ? 0 : 1500;
                if (publish) {
                    if (delay > 0) {
                        final String finalCall = call;
                        // Captures the current generation; onModeChange or a later unpublish will
                        // raise it before the runnable fires.
                        final int generation = startGeneration;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (generation != startGeneration) {
                                    return;
                                }
                                startBll(from, traceId, finalCall);
                            }
                        }, delay);
                    } else {
                        // form and interactId were just set to from and traceId, so this is the
                        // same start as the delayed path, without the wait.
                        startBll(form, interactId, call);
                    }
                } else {
                    if (collectiveSpeechBll != null) {
                        // The call name ("onNotice" or "onTopic") is passed to the bll as the stop
                        // reason.
                        collectiveSpeechBll.stop(call);
                        collectiveSpeechBll = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }
    }

    @Override
    public void saveStuTalkSource(String traceId, String content) {

    }

    /**
     * Does nothing if a bll already exists, so repeated publishes reuse the same instance and its
     * wiring.
     */
    private void createBll() {
        if (collectiveSpeechBll != null) {
            return;
        }
        collectiveSpeechBll = new CollectiveSpeechBll(activity);
        collectiveSpeechBll.setLiveGetInfo(mGetInfo);
        collectiveSpeechBll.setBottomContent(mRootView);
        collectiveSpeechBll.setLiveViewAction(liveViewAction);
        collectiveSpeechBll.setCollectiveHttp(collectiveHttp);
        collectiveSpeechBll.setLiveAndBackDebug(getLiveAndBackDebug());
        collectiveSpeechBll.setBllStateListener(new CollectiveSpeechBll.BllStateListener() {
            @Override
            public void releaseComplete() {
                if (collectiveSpeechBll != null) {
                    collectiveSpeechBll = null;
                }
            }

            @Override
            public void closePager() {
            }
        });
    }

    /**
     * talkId receives the sender ("from") and who receives "onNotice" or "onTopic". It creates a
     * bll if a release has cleared the field in the meantime.
     */
    private void startBll(String talkId, String traceId, String who) {
        if (collectiveSpeechBll == null) {
            createBll();
        }
        // Pushes the modes recorded by onModeChange into the bll before each start.
        collectiveSpeechBll.setModeState(oldMode, newMode);
        collectiveSpeechBll.start(talkId, traceId, who);
    }

    @Override
    public void onNotice(String s, String s1, JSONObject jsonObject, int type) {
        logger.d("type:" + type + " ,data=" + jsonObject);
        if (type == 133) {
            try {
                // Every type-133 notice clears "isOnTopic"; only the topic path sets it to true,
                // and only when it has to create a bll.
                ShareDataManager.getInstance().put("isOnTopic", false, 1);
                String interactId = jsonObject.optString("interactId");
                boolean pub = jsonObject.optBoolean("pub");
                // getString throws if "from" is missing. The catch below handles it, and in that
                // case no TeacherPubFalseEvent is posted.
                dispatchNoticeTopic(pub, interactId, jsonObject.getString("from"), true);
                if (!pub) {
                    //设置老师停止发布状态
                    TeacherPubFalseEvent teacherPubFalseEvent = new TeacherPubFalseEvent();
                    teacherPubFalseEvent.setData(jsonObject);
                    teacherPubFalseEvent.setType(2);
                    teacherPubFalseEvent.setPluginId(153);
                    EventBus.getDefault().post(teacherPubFalseEvent);
                }
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }
    }

    /**
     * In "in-class" mode it accepts only senders starting with "t", and in "in-training" mode only
     * senders starting with "f". Other modes, or an empty sender, are ignored. For example, in
     * class "t_1" passes and "f_1" is dropped.
     */
    private void dispatchNoticeTopic(final boolean publish, final String interactId, final String from, final boolean isNotice) {
        try {
            if ("in-class".equals(mLiveBll.getMode()) && !TextUtils.isEmpty(from)) {
                if (from.startsWith("t")) {
                    if (collectiveSpeechBll != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onStaus(from, publish, interactId, isNotice);
                            }
                        });
                    } else {
                        // The bll was null when the message was dispatched. A publish creates the
                        // bll first so that onStaus, which needs one, can start it; an unpublish
                        // only bumps the generation.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (publish) {
                                    // Only the topic path sets "isOnTopic" to true; onNotice
                                    // clears it.
                                    if(!isNotice){ShareDataManager.getInstance().put("isOnTopic", true, 1); }
                                    createBll();
                                }
                                onStaus(from, publish, interactId, isNotice);
                            }
                        });
                    }
                }
            } else if ("in-training".equals(mLiveBll.getMode()) && !TextUtils.isEmpty(from)) {
                if (from.startsWith("f")) {
                    if (collectiveSpeechBll != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                onStaus(from, publish, interactId, isNotice);
                            }
                        });
                    } else {
                        // Same flow as the in-class branch above, but for training senders.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (publish) {
                                    if(!isNotice){ShareDataManager.getInstance().put("isOnTopic", true, 1); }
                                    createBll();
                                }
                                onStaus(from, publish, interactId, isNotice);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    public void onConnect(IRCConnection ircConnection) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean isCloseSelf) {

    }

    @Override
    public void onPrivateMessage(boolean fromMe, String sender, String login, String hostname, String target, String message) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onKick(String channel, String recipientNick, String sender, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onUserList(String channel, int count) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    private CollectiveSpeechHttp collectiveHttp;

    /**
     * Built on first use from getHttpManager and then reused for every later call.
     */
    public CollectiveSpeechHttpManager getSpeechCollectiveHttpManager() {
        if (speechCollectiveHttpManager == null) {
            speechCollectiveHttpManager = new CollectiveSpeechHttpManager(getHttpManager());
        }
        return speechCollectiveHttpManager;
    }

    class CollectiveSpeechHttpImpl implements CollectiveSpeechHttp {

        @Override
        public void sendSpeechMsg(String liveId, String nonce, String msgTex) {

        }


        @Override
        public void uploadSpeechMsg(String msgTybe, String content, int interactiveType, AbstractBusinessDataCallBack callBack) {
            // Forwards the call and adds the live info that the manager needs.
            getSpeechCollectiveHttpManager().uploadSpeechMsg(msgTybe, content, mGetInfo, interactiveType, callBack);
        }


        @Override
        public void getRTCToken(String courseId, HttpCallBack callBack) {
            getSpeechCollectiveHttpManager().getRTCToken(courseId, mGetInfo, callBack);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (collectiveSpeechBll != null) {
            collectiveSpeechBll.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (collectiveSpeechBll != null) {
            collectiveSpeechBll.onPause();
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Limits onNotice to type 133; onNotice still checks the type itself.
        return new int[]{133};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running speech and drops it so nothing outlives the page; super.onDestroy has
        // already removed a delayed start from the handler.
        if (collectiveSpeechBll != null) {
            collectiveSpeechBll.stop("onDestroy");
            collectiveSpeechBll = null;
        }
    }

    HeadsetPlugReceiver headsetPlugReceiver;

    /**
     * Each call creates a new receiver object and overwrites the previous reference.
     */
    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        // 注册receiver
        mContext.registerReceiver(headsetPlugReceiver, intentFilter);
    }

    // 耳机插拔广播
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        private AudioManager audioManager; // 音频管理器

        @Override
        public void onReceive(Context context, Intent intent) {
            // 耳机插拔的广播
            if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {
                // 获取音频管理器
                audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
                // 获取是否插入耳机，获取的值，有0和1。0代表为拔出，1代表插入
                int state = intent.getIntExtra("state", 0);
                // Unplugging routes audio to the speaker and plugging in turns the speaker off;
                // any other state value changes nothing.
                if (state == 0) {
                    audioManager.setSpeakerphoneOn(true);
                } else if (state == 1) {
                    audioManager.setSpeakerphoneOn(false);
                }
            }
        }

    }


    private void unregisterHeadsetPlugReceiver() {
        // Android throws IllegalArgumentException if this receiver was never registered or has
        // already been unregistered.
        mContext.unregisterReceiver(headsetPlugReceiver);
    }
}
