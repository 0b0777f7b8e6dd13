/*
 * Turns teacher notices, room topic snapshots and mode changes into start and close calls for the
 * 3v3 group speech feature, and forwards them to a GroupSpeechAction. That action is built once in
 * onLiveInited and published through ProxUtil, and TCP messages are passed on to it. Until it
 * exists, most notice and topic handling does nothing. Starting needs group data and an RTC token
 * from MainClassAction and hides the main class pager; closing shows the pager again only in
 * in-class mode. Every close names the speech type it targets, so a close for one kind of speech
 * cannot end a different kind that is running.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.PointedSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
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

public class GroupSpeechDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction, TcpMessageAction {

    /**
     * Created once in initBll and shared through ProxUtil. It stays null until onLiveInited, which
     * is why every use is null-checked.
     */
    private GroupSpeechAction mGroupSpeechAction;

    private AnimationBusiness animationBusiness;
    /**
     * Cached lookup used only by the type 175 notice; start and close fetch MainClassAction again
     * on each call.
     */
    private MainClassAction mainClassAction;

    private TcpMessageReg tcpMessageReg;
    private LiveAndBackDebug liveAndBackDebug;

    private boolean isSpeeching = false;
    private boolean liveInited = false;
    /**
     * Set by monitor(): true after monitor(true), false after monitor(false). onDestroy reads it
     * to end a session that is still open.
     */
    private boolean isStartMonitor;

    public GroupSpeechDriver(Activity context, LiveBll2 mLiveBll2) {
        super(context, mLiveBll2);
        mLogtf = new LogToFile(activity, "group3v3");
        // Fetched once and passed to every start and close log call.
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mLogtf.d("GroupSpeechDriver create");
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLogtf.d("GroupSpeechDriver onLiveInited");
        // The action is built before TCP registration, so messages delivered to onMessage after
        // registration find it already present.
        initBll();
        tcpMessageReg = ProxUtil.getProxUtil().get(activity, TcpMessageReg.class);
        if (tcpMessageReg != null) {
            tcpMessageReg.registTcpMessageAction(this);
        }
        liveInited = true;
    }

    private void initBll() {
        // The guard keeps the first instance and its ProxUtil entry if onLiveInited runs again.
        if (mGroupSpeechAction == null) {
            mGroupSpeechAction = new GroupSpeechBll(mContext, getLiveViewAction(), ProxUtil.getProxUtil().get(activity, TcpMessageReg.class), mGetInfo, getLiveHttpAction(), false, mLiveBll);
            ProxUtil.getProxUtil().put(mContext, GroupSpeechAction.class, mGroupSpeechAction);
        }
    }

    // 测试用：手动发起/收起互动
    private void test() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParams.leftMargin = 300;
        layoutParams.topMargin = 330;
        linearLayout.setLayoutParams(layoutParams);

        Button button = new Button(mContext);
        button.setText("发起互动");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSpeechDriver.this.startGroupSpeech("2222222", -1, GroupSpeechConfig.GroupSpeechType.TOGETHER);
            }
        });
        linearLayout.addView(button);

        Button button2 = new Button(mContext);
        button2.setText("收起互动");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.TOGETHER, "2222222");
            }
        });
        linearLayout.addView(button2);

        liveViewAction.addView(linearLayout);
    }

    @Override
    public void onModeChange(String modechange, String mode, boolean isPresent) {
        super.onModeChange(modechange, mode, isPresent);
        // The action sees the mode change before this class closes anything.
        if (mGroupSpeechAction != null) {
            mGroupSpeechAction.onModeChange(modechange, mode, isPresent);
        }
        // A real switch, for example from in-class to in-training, closes whatever speech is open.
        // A null new mode or an unchanged mode leaves it running.
        if (mode == null || modechange.equals(mode)) {
        } else {
            logger.d("onModeChange: oldMode=" + modechange + ", mode=" + mode + ", isPresent=" + isPresent);
            closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.NONE);
        }
    }

    @Override
    public void onNotice(String sender, String receiver, JSONObject data, int type) {
        mLogtf.d("GroupSpeechDriver onNotice type=" + type + ",data=" + data);

        String pushType = "f";
        // Type 129 toggles collective (TOGETHER) speech with its pub flag. The work is deferred
        // through post, and the runnable checks the action again before using it.
        if (type == 129) {
            final boolean open = data.optBoolean("pub");
            final String interactId = data.optString("interactId");

            data.optString("nonce");
            pushType = isInTraningMode() ? "f" : "t";
            if ("t".equals(pushType) && isInTraningMode()) {
                return;
            }
            if (!"t".equals(pushType) && !isInTraningMode()) {
                return;
            }
            if (mGroupSpeechAction == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (mGroupSpeechAction == null) {
                        return;
                    }
                    if (open) {
                        // Collective speech has no count, so -1 is passed for times.
                        startGroupSpeech(interactId, -1, GroupSpeechConfig.GroupSpeechType.TOGETHER);
                    } else {
                        // Closing collective speech always posts a TeacherPubFalseEvent (type 2,
                        // plugin 101) after the close, whether or not one was running.
                        closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.TOGETHER, interactId);
                        TeacherPubFalseEvent falseEvent = new TeacherPubFalseEvent();
                        falseEvent.setData(data);
                        falseEvent.setType(2);
                        falseEvent.setPluginId(101);
                        EventBus.getDefault().post(falseEvent);
                    }
                }
            });
        } else if (type == 128) {
            // 点赞
            String interactId = data.optString("interactId");
            if (mGroupSpeechAction != null) {
                // A thumb-up for an interactId is shown at once, without post.
                mGroupSpeechAction.showThumbUp(interactId);
            }

        } else if (type == 131) {
            // Type 131 toggles appointed (ROLL) speech. When "times" is missing it defaults to 1
            // and is passed through to start().
            final boolean open = data.optBoolean("pub");
            final String interactId = data.optString("interactId");
            data.optString("nonce");
            final int times = data.optInt("times", 1);
            pushType = isInTraningMode() ? "f" : "t";
            if ("t".equals(pushType) && isInTraningMode()) {
                return;
            }
            if (!"t".equals(pushType) && !isInTraningMode()) {
                return;
            }
            if (mGroupSpeechAction == null) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (mGroupSpeechAction == null) {
                        return;
                    }
                    if (open) {
                        startGroupSpeech(interactId, times, GroupSpeechConfig.GroupSpeechType.ROLL);
                    } else {
                        // 点名发言被中断时，若当前已被选中则通知老师
                        if (mGroupSpeechAction.isChoose()) {
                            TeacherPubFalseEvent falseEvent = new TeacherPubFalseEvent();
                            falseEvent.setData(data);
                            falseEvent.setType(2);
                            falseEvent.setPluginId(101);
                            EventBus.getDefault().post(falseEvent);
                        }
                        // The close comes after the isChoose() check, so that check reads the
                        // state from before close() is called.
                        closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.ROLL, interactId);
                    }
                }
            });
        } else if (type == 101) {
            // A false or missing open flag ends the class, which closes an open speech of any
            // type.
            if (!data.optBoolean("open", false)) {
                if (mGroupSpeechAction != null) {
                    classEnd();
                }
            }
        } else if (type == 132) {
            // Only shows a toast; the mute state is not stored in this class.
            if (data.optBoolean("disable", false)){
                BigLiveToast.showToast("你已被禁言，其他小伙伴将无法听见你的声音");
            } else {
                BigLiveToast.showToast("你已解禁，快去参与发言吧");
            }
        } else if (type == 175) {
            if (mainClassAction == null) {
                // Looked up on first use and cached for later 175 notices.
                mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            }
            if (mainClassAction != null) {
                mainClassAction.hideMonitor();
            }
        }
        // Each filtered notice is also forwarded once the action exists, including types 10137 and
        // 10150, which have no branch above.
        if (mGroupSpeechAction != null) {
            mGroupSpeechAction.onNotice(sender, receiver, data, type);
        }
    }

    private void startGroupSpeech(String interactId, int times, GroupSpeechConfig.GroupSpeechType speechType) {
        // Push type is "f" in training mode and "t" otherwise, and goes straight into start().
        String pushType = isInTraningMode() ? "f" : "t";
        if (mGetInfo != null) {
            if (mGetInfo.getLiveStatus() != null) {
                // Classroom status 3 blocks starting, as the log text says, after the teacher has
                // ended the class.
                if (mGetInfo.getLiveStatus().getClassroomStatus() == 3) {
                    mLogtf.d("老师点击了下课，下课后屏蔽临场互动");
                    return;
                }
            }
            if ("in-training".equals(mGetInfo.getMode())) {
                mLogtf.d("辅导态尝试打开临场互动,屏蔽");
                return;
            }
        }
        // Group data and a non-empty token are both required. Without them, or while the action is
        // not yet built, only a log line is written.
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            GroupHonorGroups3v3 myData = mainClassAction.getGroupHonorData();
            String rtcToken = mainClassAction.getRtcToken();
            if (myData != null && !TextUtils.isEmpty(rtcToken)) {
                if (mGroupSpeechAction != null) {
                    isSpeeching = true;
                    // Logging, monitoring and the toast happen only on the first start. A repeated
                    // start, such as the same topic arriving twice, only calls start() again.
                    if (!mGroupSpeechAction.isStarted()) {
                        // send log
                        if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
                            GroupSpeechLog.sno100_1(liveAndBackDebug, interactId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
                        } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                            PointedSpeechLog.sno100_1(liveAndBackDebug, interactId);
                        }
                        monitor(true);
                        BigLiveToast.showToast("老师开启" + BusinessDataUtil.getSpeechName(speechType));
                    }
                    mGroupSpeechAction.start(interactId, rtcToken, myData, pushType, times, speechType);
                    // The main class pager is hidden while speech runs; the close path shows it
                    // again only in in-class mode.
                    mainClassAction.hideMainClassPager();
                    return;
                }
                // 初始化还未完成
            }
            mLogtf.d("尝试打开同时发言，但当前没有分组信息或token - " + rtcToken);
        }
    }

    private void monitor(boolean b) {
        isStartMonitor = b;
        if (b) {
            // Opens an XesMonitor session named "collectiveSpeech" that tracks CPU, memory and FPS
            // over mContentView; the same name and config end it.
            XesMonitor.startMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(mContentView));
        } else {
            XesMonitor.endMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(mContentView));
        }
    }

    private GroupSpeechConfig.GroupSpeechType getSpeechType() {
        if (mGroupSpeechAction != null) {
            return mGroupSpeechAction.getSpeechType();
        }
        // Falls back to NONE before the action exists, so a typed close at that point returns
        // without doing anything.
        return GroupSpeechConfig.GroupSpeechType.NONE;
    }

    private void closeGroupSpeech(GroupSpeechConfig.GroupSpeechType type) {
        // Does nothing when the action has no interactId, because then there is nothing to close.
        if (mGroupSpeechAction != null) {
            if (!TextUtils.isEmpty(mGroupSpeechAction.getInteractId())) { // 传NONE保证把任意speech都下掉
                closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.NONE, mGroupSpeechAction.getInteractId());
            }
        }
    }

    private void closeGroupSpeech(GroupSpeechConfig.GroupSpeechType type, String interactId) {
        // A typed close only proceeds when it matches the running type. For example, a ROLL close
        // that arrives while TOGETHER is running returns here and leaves TOGETHER open. NONE skips
        // this check.
        if (!type.equals(GroupSpeechConfig.GroupSpeechType.NONE)) {
            // 当前不是要关的类型，不关闭
            if (!getSpeechType().equals(type)) {
                return;
            }
        }
        if (mGroupSpeechAction != null) {
            // For NONE, the end log and monitor(false) are skipped. Class end and mode changes
            // therefore close silently and leave isStartMonitor true, and onDestroy later ends the
            // session.
            if (mGroupSpeechAction.isStarted() && !GroupSpeechConfig.GroupSpeechType.NONE.equals(type)) {
                if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(type)) {
                    GroupSpeechLog.sno102_1(liveAndBackDebug, interactId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
                } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(type)) {
                    PointedSpeechLog.sno102_1(liveAndBackDebug, interactId);
                }
                monitor(false);
            }
            mGroupSpeechAction.close();
        }
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        // The pager is shown again only in in-class mode; in other modes it stays hidden after the
        // close.
        if (mainClassAction != null && mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
            mainClassAction.showMainClassPager();
        }
    }

    // 同时全体下掉 - 任何状态
    private void classEnd() {
        closeGroupSpeech(GroupSpeechConfig.GroupSpeechType.NONE);
    }

    @Override
    public int[] getNoticeFilter() {
        // Notice types delivered to onNotice. Types 10137 and 10150 are only forwarded to the
        // action.
        return new int[]{
                129,
                128,
                131,
                132,
                101,
                10137,
                10150,
                175
        };
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean init) {

        // Topics carry the current room state. A speech marked pub in the snapshot is started, so
        // opening can happen even when the notice itself was missed.
        logger.d("onTopic: " + data + ", modeChange=" + init);
        if (data == null) {
            return;
        }

        String interactId = null;
        boolean open = false;
        int times = -1;

        isInTraningMode();

        GroupSpeechConfig.GroupSpeechType type = GroupSpeechConfig.GroupSpeechType.NONE;

        String classmode = data.optString("classmode");

        if (!TextUtils.isEmpty(classmode) && mGetInfo != null && mGetInfo.getLiveStatus() != null) {
            if (!"onclass".equals(classmode)) {
                "afterclass".equals(classmode);
            }
        }

        JSONObject collectiveSpeech = data.optJSONObject("3v3_collective_speech");
        if (collectiveSpeech != null) {
            if (collectiveSpeech.optBoolean("pub")) {
                open = collectiveSpeech.optBoolean("pub");
                interactId = collectiveSpeech.optString("interactId");
                type = GroupSpeechConfig.GroupSpeechType.TOGETHER;
            }
            collectiveSpeech.optString("nonce");
        }

        // Parsed after the collective block, so when both are pub, ROLL and its times override
        // TOGETHER.
        JSONObject appointedSpeech = data.optJSONObject("3v3_appointed_speech");
        if (appointedSpeech != null) {
            if (appointedSpeech.optBoolean("pub")) {
                open = appointedSpeech.optBoolean("pub");
                interactId = appointedSpeech.optString("interactId");
                times = appointedSpeech.optInt("times", 1);
                type = GroupSpeechConfig.GroupSpeechType.ROLL;
            }
        }
        // Nothing is scheduled when neither block is pub, and the type stays NONE.
        if (!GroupSpeechConfig.GroupSpeechType.NONE.equals(type)) {
            int delayMs = 0;
            MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            // 首次RTC未完成时延迟3s
            if (mainClassAction != null) {
                if (!mainClassAction.isCompleteFirstRTC()) {
                    // Starting waits 3000 ms while the first RTC connection is still incomplete;
                    // otherwise the delay is 0.
                    delayMs = 3000;
                }
            }

            final boolean finalOpen = open;
            final String finalInteractId = interactId;
            final int finalTimes = times;
            final GroupSpeechConfig.GroupSpeechType finalType = type;

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The action is checked again when the delayed task runs, because it is not
                    // checked when the task is scheduled.
                    if (mGroupSpeechAction == null) {
                        return;
                    }
                    if (finalOpen) {
                        startGroupSpeech(finalInteractId, finalTimes, finalType);
                    } else {
                        closeGroupSpeech(finalType, finalInteractId);
                    }
                }
            }, delayMs);
        }

        if (mGroupSpeechAction != null) {
            // The full topic is forwarded whether or not a start was scheduled.
            mGroupSpeechAction.onTopic(liveTopic, data, init);
        }

    }

    /**
     * Does nothing before onLiveInited, or when no TcpMessageReg was found.
     */
    public void sendTcpMessage(short type, int userId, String info) {
        if (tcpMessageReg != null) {
            tcpMessageReg.send(type, userId, info);
        }
    }

    @Override
    public void onMessage(short what, int userId, String info) {
        // TCP messages are only forwarded; this class keeps no state from them.
        if (mGroupSpeechAction != null) {
            mGroupSpeechAction.onMessage(what, userId, info);
        }
    }

    @Override
    public short[] getMessageFilter() {
        return new short[]{11, 14};
    }

    /**
     * This and the following connection and chat callbacks are empty. Notices, topics, mode
     * changes and TCP messages are what drive this class.
     */
    @Override
    public void onChannelInfo(String s, int i, String s1) {

    }

    @Override
    public void onUserList(String string, User[] users) {

    }

    @Override
    public void onUserList(String string, int i) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onMessage(String string, String string1, String string2, String string3, String string4) {

    }

    @Override
    public void onPrivateMessage(boolean b, String string, String string1, String string2, String string3, String string4) {

    }

    @Override
    public void onQuit(String string, String string1, String string2, String string3) {

    }

    @Override
    public void onJoin(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onKick(String string, String string1, String string2, String string3, String string4, String string5) {

    }

    @Override
    public void onUnknown(String s) {

    }

    @Override
    public void onConnect(IRCConnection connection) {
    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isManual) {
    }

    @Override
    public void onPause() {
        super.onPause();
        mLogtf.d("GroupSpeechDriver onPause");
        if (mGroupSpeechAction != null) {
            // The action's pause follows the base class pause; onResume below mirrors it.
            mGroupSpeechAction.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mLogtf.d("GroupSpeechDriver onResume");
        if (mGroupSpeechAction != null) {
            mGroupSpeechAction.onResume();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogtf.d("GroupSpeechDriver onDestroy");
        if (mGroupSpeechAction != null) {
            mGroupSpeechAction.onDestroy();
        }
        // Ends a monitor session that was left open, including one left by a silent NONE close.
        if (isStartMonitor) {
            monitor(false);
        }
    }
}
