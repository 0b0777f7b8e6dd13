/*
 * Runs a parent's listen-in view of one student's live video by trading private chat messages with
 * that student's clients. onLiveInited builds the pager and business action, then starts three
 * posted loops. The first is a start command resent every 10 s until the student reports success.
 * The second is a 15 s watchdog that calls onStudentLeave unless a status or heartbeat rearms it.
 * The third is a 60 s HTTP poll of study info. onPrivateMessage accepts only this student's
 * nicknames and updates childName, stuPushStatus and stuPushSuccess, which the runnables read.
 * onDestroy sets mIsDestroy so queued runnables do nothing, then sends a stop command.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

import android.app.Activity;

import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.http.AuditHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.AuditLiveEnvironment;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StudyInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：陪听课
 */
public class AuditClassDriver extends LiveBaseBll implements MessageAction, AuditHttpManager.OnTokenSuccessListener {
    /**
     * Wall-clock time taken in onCreate; the gap to the current time gives the stay length written
     * by outAttend and by stopVideo.
     */
    long enterTime;

    /**
     * 陪听课
     */
    private AuditClassStudentInfoPager mPager;
    /**
     * 昵称去掉前缀后的部分
     */
    private String nameSuffix;
    /**
     * 昵称
     */
    private String mNickname;
    /**
     * 记录学生推流状态
     */
    private String stuPushStatus = "";
    /**
     * 学生是否推流成功
     */
    private boolean stuPushSuccess = false;
    /**
     * Set once in onDestroy; every posted runnable and the heartbeat reply check it, so work
     * queued earlier does nothing after destruction.
     */
    private boolean mIsDestroy = false;
    private String eventid = LiveVideoConfig.LIVE_LISTEN;
    private AuditYwLog mAuditYwLog;
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * 视频操作
     */
    private AuditVideoAction auditVideoAction;
    /**
     * 业务操作
     */
    private AuditClassAction auditClassAction;

    /**
     * Built on the first getRtcToken call, with this driver as its token listener.
     */
    private AuditHttpManager mAuditHttpManager;

    public AuditClassDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onCreate(HashMap<String, Object> params) {
        super.onCreate(params);
        // Registers for AppEvent delivery to onEvent; the matching unregister is in onDestroy.
        LiveAppBll.getInstance().registerAppEvent(AuditClassDriver.this);
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mAuditYwLog = new AuditYwLog();
        enterTime = System.currentTimeMillis();
    }

    @Override
    public void onModeChange(String oldMode, String newMode, boolean isPresent) {
        super.onModeChange(oldMode, newMode, isPresent);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mNickname = getInfo.getIrcNick();
        // Removes every occurrence of "pt_" and then of "p_", so "pt_1234" gives "1234". Accepted
        // student nicknames must end with this suffix, and the s_/ws_ command topics are built
        // from it.
        nameSuffix = mNickname.replace("pt_", "").replace("p_", "");
        // The pager also serves as auditVideoAction and receives every student status callback, so
        // it must exist before the posted runnables run.
        mPager = new AuditClassStudentInfoPager(mContext, mGetInfo, this);
        auditVideoAction = mPager;
        getLiveViewAction().addView(mPager.getRootView());
        AuditLiveEnvironment liveEnvironment = new AuditLiveEnvironment((Activity) mContext);
        auditClassAction = new AuditClassBll(liveEnvironment);
        // The start command goes out at once, the info poll starts, and the student has 15 s to
        // answer before the watchdog calls onStudentLeave(true, ...).
        post(startVideoRunnable);
        post(studentLiveInfoRunnable);
        postDelayed(studyTimeoutRunnable, 15000L);
        mAuditYwLog.inAttend(liveAndBackDebug, getInfo);
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onConnect(IRCConnection connection) {
        if (mIsDestroy) {
            return;
        }
    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean closing) {
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {
    }

    @Override
    public void onUserList(String channel, User[] users) {
    }

    @Override
    public void onUserList(String channel, int userCount) {

    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {
    }

    @Override
    public void onPrivateMessage(boolean connect, String nick, String login, String hostname, String target, String message) {
        logger.i("onPrivateMessage:sender=" + nick + ",target=" + target + ",message=" + message);
        // A sender counts only if its nickname starts with "ws" or "s" and ends with nameSuffix.
        // With suffix "1234", "ws_1234" passes, while "t_1234" and "s_999" are dropped.
        if ((nick.startsWith("ws") || nick.startsWith("s"))) {
            if (!nick.endsWith(nameSuffix)) {
                return;
            }
        } else {
            return;
        }
        // childName is null before any accepted message and again after the watchdog fires, so the
        // first accepted message after either case calls onStudentLeave(false, ...) with the last
        // push status.
        if (childName == null) {
            auditVideoAction.onStudentLeave(false, stuPushStatus);
        }
        childName = nick;
        // Stays empty if parsing fails; it is passed on to onStudentPrivateMessage as the status.
        String StudentError = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            // getInt throws JSONException when "type" is missing or not numeric. That skips the
            // switch, but onStudentPrivateMessage is still called.
            int isLive = jsonObject.getInt("type");
            StudentError = jsonObject.optString("status", "");
            switch (isLive) {
                case 171:
                    // Any type 171 report cancels the pending watchdog; it is rearmed below only
                    // for error statuses that retry.
                    removeCallbacks(studyTimeoutRunnable);
                    stuPushStatus = StudentError;
                    //发送消息，视频已经开始。
                    if ("rtcready".equals(StudentError)) {
                        // The return skips onStudentPrivateMessage; the start command goes out now
                        // with a shorter 7 s watchdog.
                        reSendAndMonitorImmediately();
                        return;
                    }
                    //学生推流成功
                    if ("rtcpushstream".equals(StudentError) || "success".equals(StudentError)) {
                        // Success stops both the resend loop and the watchdog. This is the only
                        // 171 path that reaches onStudentPrivateMessage, which hands over the play
                        // URL.
                        stuPushSuccess = true;
                        removeCallbacks(startVideoRunnable);
                        removeCallbacks(studyTimeoutRunnable);
                    } else {
                        stuPushSuccess = false;
                        if (auditVideoAction != null) {
                            String errorcon;
                            // fluentMode stops resending and leaves the watchdog cancelled. Every
                            // other status gets a display text, schedules the next start command
                            // 10 s later through startVideo, and rearms the 15 s watchdog; for
                            // example, "forbidden" shows "摄像头已禁用" and retries.
                            if ("fluentMode".equals(StudentError)) {
                                errorcon = "流畅模式";
                                removeCallbacks(startVideoRunnable);
                            } else {
                                if ("publishFail".equals(StudentError)) {
                                    errorcon = "学生网络异常";
                                } else if ("forbidden".equals(StudentError)) {
                                    errorcon = "摄像头已禁用";
                                } else if ("disconnect".equals(StudentError)) {
                                    errorcon = "未连接摄像头";
                                } else if ("unsupported".equals(StudentError)) {
                                    errorcon = "设备暂不支持";
                                } else if ("cameraclosed".equals(StudentError)) {
                                    errorcon = "摄像头已关闭";
                                } else if ("camerataken".equals(StudentError)) {
                                    errorcon = "摄像头被占用";
                                } else if ("rtcfudao".equals(StudentError)) {
                                    errorcon = "辅导中";
                                } else if ("background".equals(StudentError)) {
                                    errorcon = "后台中";
                                } else if ("rtchudong".equals(StudentError)) {
                                    errorcon = "互动中";
                                } else if ("rtcgettoken".equals(StudentError)) {
                                    errorcon = "分组中";
                                } else {
                                    errorcon = "未知异常";
                                }
                                startVideo();
                                postDelayed(studyTimeoutRunnable, 15000L);
                            }
                            auditVideoAction.onStudentError(StudentError, errorcon);
                        }
                        //发送消息，视频状态异常。
                        String nonce = jsonObject.optString("nonce");
                        StableLogHashMap logHashMap = new StableLogHashMap("studentError");
                        logHashMap.put("nickname", nick);
                        logHashMap.put("status", StudentError);
                        logHashMap.addSno("5").addNonce(nonce).addExY().addStable("1");
                        liveAndBackDebug.umsAgentDebugSys(eventid, logHashMap.getData());
                        return;
                    }
                    break;
                case 173:
                    // onStudentPrivateMessage, reached after the switch, also requests study info
                    // for this type.
                    getBigLiveStudentLiveInfo();
                    logger.d("onPrivateMessage:type=" + isLive);
                    break;
                case 174:
                    // Type 174 is a heartbeat: it restarts the 15 s watchdog and, 1.5 s later,
                    // replies with type 175 to the sending nickname.
                    removeCallbacks(studyTimeoutRunnable);
                    if (mIsDestroy) {
                        return;
                    }
                    postDelayed(studyTimeoutRunnable, 15000L);
                    // This runnable is not kept, so onDestroy cannot remove it; the mIsDestroy
                    // check inside stops the reply after destruction.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("type", "175");
                                if (!mIsDestroy) {
                                    mLiveBll.sendMessage(nick, object);
                                }
                            } catch (Exception e) {
                                logger.e("STUDENT_STU_HEART", e);
                            }
                        }
                    }, 1500);
                    break;
                default:
                    logger.d("onPrivateMessage:type=" + isLive);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for 171 success statuses, for 173, 174 and other types, and after a parse
        // failure.
        onStudentPrivateMessage(nick, login, hostname, target, message, StudentError);
    }

    /**
     * Clears both pending callbacks before posting, so only one resend chain and one watchdog stay
     * alive; then sends at once and waits only 7 s.
     */
    public void reSendAndMonitorImmediately() {
        removeCallbacks(startVideoRunnable);
        removeCallbacks(studyTimeoutRunnable);
        post(startVideoRunnable);
        postDelayed(studyTimeoutRunnable, 7000L);
    }

    /**
     * 学生推流信息
     *
     * @param nick
     * @param login
     * @param hostname
     * @param target
     * @param message
     * @param status   消息说明
     */
    public void onStudentPrivateMessage(String nick, String login, String hostname, String target, String message, String
            status) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            int isLive = jsonObject.getInt("type");
            // Only types 171 and 173 act. For 171, playUrl, pkid and tokenurl go to the view; the
            // flag is true only for "rtcpushstream", so "success" passes false.
            switch (isLive) {
                case 171:
                    String playUrl = jsonObject.optString("playUrl");
                    String pkid = jsonObject.optString("pkid", "");
                    String tokenurl = jsonObject.optString("tokenurl");
                    //视频播放地址
                    if (auditVideoAction != null) {
                        auditVideoAction.onStudentLiveUrl(playUrl, "rtcpushstream".equals(status),
                                pkid, tokenurl);
                    }
                    logger.d("onStudentPrivateMessage:playUrl=" + playUrl);
                    StableLogHashMap logHashMap = new StableLogHashMap("startPlay");
                    logHashMap.put("nickname", nick);
                    logHashMap.put("playurl", playUrl);
                    String nonce = jsonObject.optString("nonce");
                    logHashMap.addSno("4").addNonce(nonce).addExY().addStable("1");
                    umsAgentDebugSys(eventid, logHashMap.getData());
                    break;
                case 173:
                    getBigLiveStudentLiveInfo();
                    break;
                default:
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nickname of the last accepted student sender; null before any message and after the watchdog
     * fires.
     */
    private String childName;

    /**
     * Unlike reSendAndMonitorImmediately, the next start command goes out 10 s later rather than
     * at once. Removing first keeps a single resend chain.
     */
    public void startVideo() {
        logger.i("startVideo:childName=" + childName);
        stuPushSuccess = false;
        removeCallbacks(startVideoRunnable);
        postDelayed(startVideoRunnable, 10000);
    }

    /**
     * 通知学生开始推流
     */
    private Runnable startVideoRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsDestroy) {
                return;
            }
            logger.i("startVideoRunnable:childName=" + childName + ",stuPushSuccess=" + stuPushSuccess);
            JSONObject object = new JSONObject();
            try {
                // The same nonce goes into the command and its log entry, so the two can be
                // matched.
                String nonce = "" + StableLogHashMap.creatNonce();
                object.put("type", "170");
                object.put("status", "on");
                object.put("nonce", nonce);
                object.put("playmod", "2");
                // The command is sent to both topics built from the suffix; suffix "1234" gives
                // "s_1234" and "ws_1234".
                String topic = "s_" + nameSuffix;
                mLiveBll.sendMessage(topic, object);
                topic = "ws_" + nameSuffix;
                mLiveBll.sendMessage(topic, object);
                StableLogHashMap logHashMap = new StableLogHashMap("sendListenCmd");
                logHashMap.put("status", "on");
                logHashMap.put("nickname", nameSuffix);
                logHashMap.addSno("1").addNonce(nonce).addExpect("1").addStable("1");
                liveAndBackDebug.umsAgentDebugSys(eventid, logHashMap.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //10秒重发一次
            postDelayed(this, 10000);
        }
    };
    /**
     * 超过15秒监控学生是否连接
     */
    private Runnable studyTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsDestroy) {
                return;
            }
            logger.i("studyTimeoutRunnable:childName=" + childName);
            // Clearing childName makes the next accepted message call onStudentLeave(false, ...).
            childName = null;
            auditVideoAction.onStudentLeave(true, stuPushStatus);
        }
    };

    /**
     * Polls study info every 60 s and stops only when the activity is finishing. onResume removes
     * and reposts it, so a resume never starts a second chain.
     */
    public Runnable studentLiveInfoRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity.isFinishing()) {
                return;
            }
            getBigLiveStudentLiveInfo();
            //60秒刷新一次
            postDelayed(this, 60000);
        }
    };

    /**
     * Schedules the next start command in 10 s and restarts the 15 s watchdog.
     */
    void reSendAndMonitor() {
        startVideo();
        removeCallbacks(studyTimeoutRunnable);
        postDelayed(studyTimeoutRunnable, 15000L);
    }

    /**
     * Reads mGetInfo and its student live info, so it only works after onLiveInited. The response
     * is parsed for the current live mode and passed to auditClassAction; failures and error
     * responses are only logged.
     */
    private synchronized void getBigLiveStudentLiveInfo() {
        LiveGetInfo.StudentLiveInfoEntity studentInfoEntity = mGetInfo.getStudentLiveInfo();
        HttpCallBack httpCallBack = new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                String mode = mLiveBll.getMode();
                StudyInfo studyInfo = getHttpResponseParser().parseStudyInfo(responseEntity, mode);
                if (auditClassAction != null) {
                    auditClassAction.onGetStudyInfo(mGetInfo, studyInfo);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                logger.e("getBigLiveStudentLiveInfo:onPmFailure:msg=" + msg, error);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                logger.e("getBigLiveStudentLiveInfo:onPmError:errorMsg=" + responseEntity.getErrorMsg());
            }
        };
        getHttpManager().getBigStudentLiveInfo(mGetInfo.getStuCouId(), mLiveId, studentInfoEntity.getClassId(), studentInfoEntity.getTeamId(), httpCallBack);
    }

    /**
     * POSTING mode runs this on the thread that posted the AppEvent; the network type is passed to
     * the pager.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent appEvent) {
        logger.i("onEvent:netWorkType=" + appEvent.netWorkType);
        if (mPager != null) {
            mPager.onNetWorkChange(appEvent.netWorkType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag first makes already queued runnables, including the heartbeat reply,
        // return without acting. After that the resend loop and watchdog are removed and an off
        // command is sent.
        mIsDestroy = true;
        LiveAppBll.getInstance().unRegisterAppEvent(AuditClassDriver.this);
        if (mPager != null) {
            mPager.onDestroy();
        }
        if (mAuditYwLog != null) {
            mAuditYwLog.outAttend(liveAndBackDebug, mGetInfo, System.currentTimeMillis() - enterTime);
        }
        removeCallbacks(startVideoRunnable);
        removeCallbacks(studyTimeoutRunnable);
        stopVideo();
    }

    /**
     * Same message as the start command but with status off. The logged time is the stay in whole
     * seconds, so 125400 ms since enterTime gives "125".
     */
    public void stopVideo() {
        JSONObject object = new JSONObject();
        try {
            String nonce = "" + StableLogHashMap.creatNonce();
            object.put("type", "170");
            object.put("status", "off");
            object.put("nonce", nonce);
            object.put("playmod", "2");
            String topic = "s_" + nameSuffix;
            mLiveBll.sendMessage(topic, object);
            topic = "ws_" + nameSuffix;
            mLiveBll.sendMessage(topic, object);
            StableLogHashMap logHashMap = new StableLogHashMap("sendListenCmd");
            logHashMap.put("status", "off");
            logHashMap.put("nickname", nameSuffix);
            logHashMap.put("time", "" + (System.currentTimeMillis() - enterTime) / 1000);
            logHashMap.addNonce(nonce).addSno("6").addExpect("1").addStable("1");
            liveAndBackDebug.umsAgentDebugSys(eventid, logHashMap.getData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        logger.i("onPause");
        super.onPause();
        if (mPager != null) {
            mPager.onPause();
        }
    }

    @Override
    public void onResume() {
        logger.i("onResume");
        super.onResume();
        if (mPager != null) {
            mPager.onResume();
        }
        // mGetInfo is null until the live info arrives, and the poll needs it, so an early resume
        // does not restart the poll.
        if (mGetInfo == null) {
            return;
        }
        removeCallbacks(studentLiveInfoRunnable);
        post(studentLiveInfoRunnable);
    }

    /**
     * Creates the HTTP helper once and reuses it; the token arrives later through onTokenSuccess.
     */
    public void getRtcToken(long uid, String channelId) {
        if (mAuditHttpManager == null) {
            mAuditHttpManager = new AuditHttpManager(mLogtf, getLiveHttpAction(), mGetInfo, this);
        }
        mAuditHttpManager.getRtcToken(channelId, uid, 2);
    }

    @Override
    public void onTokenSuccess(long uid, String token) {
        // Passes the uid on as text, with two empty strings for the remaining arguments.
        auditVideoAction.onTokenSuccess(uid + "", token, "", "");
    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onQuit(String nick, String login, String hostname, String reason) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }
}
