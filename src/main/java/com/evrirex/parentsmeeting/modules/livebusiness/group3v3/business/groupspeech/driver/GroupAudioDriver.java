/*
 * Runs group voice speaking in live class. It takes notices, topic snapshots and TCP messages from
 * the live room, decides when a speech starts or stops, and passes every event on to a
 * GroupAudioAction that is built once in onLiveInited. A start needs the group honor data and an
 * RTC token from MainClassAction, and the first start also begins a CPU, memory and FPS monitor. A
 * close returns the view to the main class pager when the mode is "in-class". The monitor is ended
 * either by a typed close of a started speech or in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupAudioAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupAudioBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupAudioLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GroupAudioDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction, TcpMessageAction {
    private GroupAudioAction mGroupAudioAction;
    private TcpMessageReg tcpMessageReg;
    private boolean isSpeeching = false;
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * True after monitor(true) and false after monitor(false), so onDestroy can end a monitor that
     * is still running.
     */
    private boolean isStartMonitor;

    public GroupAudioDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        mLogtf = new LogToFile(context, "group3v3");
        // Used only as the sink for the GroupAudioLog entries written when a speech starts or
        // closes.
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mLogtf.d("GroupAudioDriver create");
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLogtf.d("GroupAudioDriver onLiveInited");
        initBll();
        // The TcpMessageReg is fetched after initBll. Registering here means TCP messages reach
        // onMessage only after the live info is known and the action exists.
        tcpMessageReg = ProxUtil.getProxUtil().get(activity, TcpMessageReg.class);
        if (tcpMessageReg != null)
            tcpMessageReg.registTcpMessageAction(this);
    }

    private void initBll() {
        // The guard makes repeated onLiveInited calls reuse the first action rather than replace
        // the one already published in ProxUtil.
        if (mGroupAudioAction == null) {
            mGroupAudioAction = new GroupAudioBll(mContext, getLiveViewAction(),
                    ProxUtil.getProxUtil().get(activity, TcpMessageReg.class), mGetInfo, getLiveHttpAction(), false, mLiveBll);
            // Publishing the action under GroupAudioAction.class lets other modules sharing
            // mContext look it up.
            ProxUtil.getProxUtil().put(mContext, GroupAudioAction.class, mGroupAudioAction);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // The action is told about every mode change, even when the mode is unchanged. Only the
        // close below is skipped for an unchanged mode.
        if (mGroupAudioAction != null)
            mGroupAudioAction.onModeChange(oldMode, mode, isPresent);

        if (mode == null || oldMode.equals(mode)) {
            return;
        }
        logger.d("onModeChange: oldMode=" + oldMode + ", mode=" + mode + ", isPresent=" + isPresent);
        // Closing with NONE stops whatever speech is running, but it does not write the close log
        // or end the monitor.
        closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.NONE);
    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int delay) {
        mLogtf.d("GroupAudioDriver onNotice type=" + delay + ",data=" + data);
        if (delay == 148) {//全屏语音发言业务
            final boolean finalOpen1 = data.optBoolean("pub");
            final String finalInteractId = data.optString("interactId");
            String nonce = data.optString("nonce");
            boolean finalIsOnTraningMode = isInTraningMode();

            // If no action exists yet, no runnable is queued. The action is still checked again
            // when the runnable runs.
            if (mGroupAudioAction == null) {
                return;
            }

            // The start or close is queued through post, while the forward to the action at the
            // end of this method happens in this call.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mGroupAudioAction == null) {
                        return;
                    }
                    if (finalOpen1) {
                        startGroupSpeech(finalInteractId, -1, GroupSpeechConfig.GroupSpeechType.AUDIO);
                    } else {
                        // The close is typed AUDIO, so it only acts when the running speech is
                        // AUDIO. The TeacherPubFalseEvent is posted on the EventBus whether or not
                        // anything was closed.
                        closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.AUDIO, finalInteractId);
                        TeacherPubFalseEvent event = new TeacherPubFalseEvent();
                        event.setData(data);
                        event.setType(2);
                        event.setPluginId(101);
                        EventBus.getDefault().post(event);
                    }
                }
            });

        } else if (delay == 128) {//点赞消息
            String interactId = data.optString("interactId");
            if (mGroupAudioAction != null) {
                this.mGroupAudioAction.showThumbUp(interactId);
            }
        } else if (delay == 101) {
            // Only a notice whose "open" is false, or missing, ends the speech. An open notice
            // does nothing here.
            if (!data.optBoolean("open", false)) {
                if (mGroupAudioAction != null) {
                    classEnd();
                }
            }
        } else if (delay == 132) {
            // A "disable" value of true shows the first toast. A false or missing value shows the
            // second one.
            if (data.optBoolean("disable", false)) {
                XesToastUtils.showToast("\u4f60\u5df2\u88ab\u7981\u8a00\uff0c\u5176\u4ed6\u5c0f\u4f19\u4f34\u5c06\u65e0\u6cd5\u542c\u89c1\u4f60\u7684\u58f0\u97f3");
            } else {
                XesToastUtils.showToast("\u4f60\u5df2\u89e3\u7981\uff0c\u5feb\u53bb\u53c2\u4e0e\u53d1\u8a00\u5427");
            }
        }

        // Every notice, including 129 which has no branch above, reaches the action after the
        // driver's own handling.
        if (mGroupAudioAction != null) {
            mGroupAudioAction.onNotice(sourceNick, target, data, delay);
        }

    }

    /**
     * 开始语音发言
     */
    private void startGroupSpeech(String interactId, int delayTime, GroupSpeechConfig.GroupSpeechType type) {
        // The online flag passed to the action is "f" in training mode and "t" otherwise.
        String online = isInTraningMode() ? "f" : "t";
        if (mGetInfo != null) {
            // With no live info the status and mode checks are skipped and the start goes ahead.
            if (mGetInfo.getLiveStatus() != null && mGetInfo.getLiveStatus().getClassroomStatus() == 3) {
                // 下课状态 3
                mLogtf.d("\u8001\u5e08\u70b9\u51fb\u4e86\u4e0b\u8bfe\uff0c\u4e0b\u8bfe\u540e\u5c4f\u853d\u4e34\u573a\u4e92\u52a8");
                return;
            }

            String mode = mGetInfo.getMode();
            if ("in-training".equals(mode)) {
                mLogtf.d("\u8f85\u5bfc\u6001\u5c1d\u8bd5\u6253\u5f00\u4e34\u573a\u4e92\u52a8,\u5c4f\u853d");
                return;
            }
        }

        /**
         * 获取分组信息和rtc token
         */
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            GroupHonorGroups3v3 honorData = mainClassAction.getGroupHonorData();
            String rtcToken = mainClassAction.getRtcToken();

            // All three are required. If any is missing, nothing starts and only the token is
            // logged.
            if (honorData != null && !TextUtils.isEmpty(rtcToken) && mGroupAudioAction != null) {
                isSpeeching = true;

                // The start log, the monitor and the toast come only on the first start. Later
                // starts while a speech is running still reach start() with the new interactId.
                if (!mGroupAudioAction.isStarted()) {
                    GroupAudioLog.sno100_1(liveAndBackDebug, interactId);
                    monitor(true);
                    XesToastUtils.showToast("\u8001\u5e08\u5f00\u542f\u8bed\u97f3\u53d1\u8a00");
                }

                mGroupAudioAction.start(interactId, rtcToken, honorData, online, delayTime, type);
                return;
            }

            mLogtf.d("\u5c1d\u8bd5\u6253\u5f00\u540c\u65f6\u53d1\u8a00\uff0c\u4f46\u5f53\u524d\u6ca1\u6709\u5206\u7ec4\u4fe1\u606f\u6216token - " + rtcToken);
        }
    }

    private void monitor(boolean isStart) {
        isStartMonitor = isStart;
        if (isStart) {
            // Start and end use the same "collectiveSpeech" key and the same CPU, memory and FPS
            // setup on mContentView, so the two calls pair up.
            XesMonitor.startMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(mContentView));
        } else {
            XesMonitor.endMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(mContentView));
        }
    }

    /**
     * 当前语音发言的类型
     */
    private GroupSpeechConfig.GroupSpeechType getSpeechType() {
        // NONE is returned when there is no action, so a typed close then returns early.
        return mGroupAudioAction != null ? mGroupAudioAction.getSpeechType() : GroupSpeechConfig.GroupSpeechType.NONE;
    }

    /**
     * 关闭当前正在进行的语音发言
     */
    private void closeGroupSpeech(GroupSpeechConfig.GroupSpeechType type) {
        // The type argument is not used. The close always runs as NONE with the action's current
        // interactId, and is skipped when that id is empty.
        if (mGroupAudioAction != null && !TextUtils.isEmpty(mGroupAudioAction.getInteractId())) {
            closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.NONE,
                    mGroupAudioAction.getInteractId());
        }
    }

    /**
     * 关闭指定类型的语音发言，NONE 表示不限类型
     */
    private void closeGroupSpeech(GroupSpeechConfig.GroupSpeechType type, String interactId) {
        // A typed close only ends a speech of the same type. For example, AUDIO with a running
        // AUDIO speech goes on, while AUDIO with no action (NONE) returns. NONE closes any speech.
        if (!type.equals(GroupSpeechConfig.GroupSpeechType.NONE) && !getSpeechType().equals(type)) {
            return;
        } else if (mGroupAudioAction != null) {
            // The close log and the monitor end happen only for a typed close of a started speech.
            // Closes with NONE rely on onDestroy to end the monitor.
            if (mGroupAudioAction.isStarted() && !GroupSpeechConfig.GroupSpeechType.NONE.equals(type)) {
                GroupAudioLog.sno102_1(liveAndBackDebug, interactId);
                monitor(false);
            }
            mGroupAudioAction.close();
        }
        // This runs for NONE closes even when there is no action, so the main class pager can be
        // shown with nothing to close.
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            if (mGetInfo != null) {
                String mode = mGetInfo.getMode();
                if ("in-class".equals(mode)) {
                    mainClassAction.showMainClassPager();
                }
            }
        }
    }


    /**
     * 下课
     */
    private void classEnd() {
        closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.NONE);
    }

    @Override
    public int[] getNoticeFilter() {
        // These are the notice types routed to onNotice.
        return new int[]{
                129,
                148,
                128,
                132,
                101,
        };
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isPresent) {
        logger.d("onTopic: " + jsonObject + ", modeChange=" + isPresent);
        if (jsonObject == null) {
            return;
        }
        boolean inTraningMode = isInTraningMode();
        String interactId = null;
        GroupSpeechConfig.GroupSpeechType type;
        // Only a "3v3_audio_speech" object with "pub" true gives a type of AUDIO and an
        // interactId. Otherwise the type stays NONE and nothing is scheduled.
        JSONObject topicJson = jsonObject.optJSONObject("3v3_audio_speech");
        boolean isOpen = false;
        type = GroupSpeechConfig.GroupSpeechType.NONE;
        if (topicJson != null) {
            boolean pub = topicJson.optBoolean("pub");
            if (pub) {
                isOpen = topicJson.optBoolean("pub");
                interactId = topicJson.optString("interactId");
                type = GroupSpeechConfig.GroupSpeechType.AUDIO;
            }
            topicJson.optString("nonce");
        }

        if (!GroupSpeechConfig.GroupSpeechType.NONE.equals(type)) {
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            int delay = 0;
            // If the first RTC is not done, the start waits 3000 ms. If MainClassAction is
            // missing, the delay stays 0. For example, pub true with RTC pending starts the speech
            // 3000 ms later with the topic's interactId.
            if (mainClassAction != null && !mainClassAction.isCompleteFirstRTC()) {
                // 首次RTC尚未完成时延迟3秒处理
                delay = 3000;
            }

            boolean finalOpen = isOpen;
            final String finalInteractId = interactId;
            final GroupSpeechConfig.GroupSpeechType finalType = type;

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mGroupAudioAction == null) {
                        return;
                    }
                    if (finalOpen) {
                        startGroupSpeech(finalInteractId, -1, finalType);
                    } else {
                        closeGroupSpeech(finalType, finalInteractId);
                    }
                }
            }, delay);
        }

        // The whole topic goes to the action whether or not a start was scheduled.
        if (mGroupAudioAction != null)
            mGroupAudioAction.onTopic(liveTopic, jsonObject, isPresent);
    }

    public void sendTcpMessage(short action, int isVoice, String message) {
        // Before onLiveInited, or when no TcpMessageReg is registered, the message is silently
        // dropped.
        if (tcpMessageReg != null)
            tcpMessageReg.send(action, isVoice, message);
    }

    @Override
    public void onMessage(short action, int isVoice, String s) {
        // Each TCP message delivered here is passed unchanged to the action.
        if (mGroupAudioAction != null)
            mGroupAudioAction.onMessage(action, isVoice, s);
    }

    @Override
    public short[] getMessageFilter() {
        // These are the TCP action codes this driver registers for through registTcpMessageAction.
        return new short[]{
                11,
                14,
        };
    }

    /**
     * The IRC callbacks from here on are required by the interfaces and have empty bodies here.
     */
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
    public void onDisconnect(IRCConnection ircConnection, boolean b) {

    }

    @Override
    public void onUnknown(String s) {

    }

    @Override
    public void onQuit(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onJoin(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onUserList(String s, User[] users) {

    }

    @Override
    public void onKick(String s, String s1, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void onMessage(String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void onPrivateMessage(boolean b, String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void onChannelInfo(String s, int i, String s1) {

    }

    @Override
    public void onUserList(String s, int i) {

    }

    // 打开APP
    @Override
    public void onResume() {
        // The base class runs first, then the action. Before onLiveInited there is no action to
        // resume.
        super.onResume();
        mLogtf.d("GroupAudioDriver onResume");
        if (mGroupAudioAction != null) {
            mGroupAudioAction.onResume();
        }
    }

    // 退回桌面
    @Override
    public void onPause() {
        super.onPause();
        mLogtf.d("GroupAudioDriver onPause");
        if (mGroupAudioAction != null) {
            mGroupAudioAction.onPause();
        }
    }

    // 退出单节课
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogtf.d("GroupAudioDriver onDestroy");
        if (mGroupAudioAction != null) {
            mGroupAudioAction.onDestroy();
        }
        // This ends a monitor that was left running because NONE closes from mode changes or class
        // end never call monitor(false).
        if (isStartMonitor) {
            monitor(false);
        }
    }
}
