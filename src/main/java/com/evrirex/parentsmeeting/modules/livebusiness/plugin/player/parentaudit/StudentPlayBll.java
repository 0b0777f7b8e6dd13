/*
 * Drives the display of one student's video in a shared region. It adds a name overlay and a
 * loading overlay, then asks the student's client over IRC peer messages of type 170 to start. It
 * plays whatever arrives, either a stream URL through an IJK player or an RTC room joined with a
 * token fetched over HTTP. connect repeats the request every 10 s and arms a 15 s timeout that
 * shows a loading text and reconnects; playback success, status changes and student heartbeats
 * cancel or re-arm that timeout. Student status codes pass through StatusManager to choose the
 * overlay text, and onDestroy sends an off request and releases both players and all pending
 * tasks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.data.RtcToken;
import com.evrirex.base.live.rtc.data.RtcTokenParams;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.entity.RequestGroupTokenEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver.AuditStudentPlayDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.IJKLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentPlayBll implements OnPlayEventListener,OnStudentEventListener {

    StudentNameView studentNameView;

    /*连接相关*/
    StudentLoadingView studentLoadingView;
    /**
     * Non-null only while the repeating on request is scheduled; connect and cancelConnect use it
     * as the running flag.
     */
    private Timer timer;
    /**
     * Main-thread handler for the timeout and the delayed tasks; onDestroy clears every message on
     * it at once.
     */
    Handler handler = LiveMainHandler.createMainHandler();
    /**
     * Set by onPlaySuccess and cleared by onPlayFail and destroyRtcRoom. initRtcRoom reads it to
     * decide whether an already initialized RTC player may hide the loading overlay.
     */
    private boolean mPlaySuccess = false;

    /*Irc对方成员*/
    String stuIrcNick;

    /*连接状态——rtc*/
    StatusManager statusManager;

    /*播放器相关——ijk*/
    protected int mCurrentPlayer;
    /**
     * Created by the first playIjk call and reused by later ones.
     */
    IJKPlayer mIJKPlayer;
    IJKLivePlayView mIJKPlayView;

    /**
     * The driver and provider must be assigned before init, because init passes both to addView.
     * The provider's data storage must already hold the enter config, user info and plan info.
     */
    public StudentPlayBll(AuditStudentPlayDriver auditStudentPlayDriver, ILiveRoomProvider provider){
        this.auditStudentPlayDriver = auditStudentPlayDriver;
        mLiveRoomProvider = provider;
        mContext = provider.getWeakRefContext()
                .get();
        mEnterConfig = provider.getDataStorage()
                .getEnterConfig();
        mUserInfo = provider.getDataStorage()
                .getUserInfo();
        mPlanInfo = provider.getDataStorage().getPlanInfo();
        init();
    }

    public void init(){
        // Derives the student's nick from this user's nick by removing every pt_ and then every p_
        // substring and adding the prefix s_. For example, pt_12345 becomes 12345, is unchanged by
        // the second replace, and ends up as s_12345.
        stuIrcNick = "s_"+mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcNick().replace("pt_","").replace("p_","");
        statusManager = new StatusManager();
        addStudentNameView();
        addLoadingView();
    }

    private void addStudentNameView(){
        studentNameView = new StudentNameView(mLiveRoomProvider.getWeakRefContext().get());
        studentNameView.setStudentName(mLiveRoomProvider.getDataStorage().getUserInfo().getShowName());
        mLiveRoomProvider.addView(auditStudentPlayDriver,studentNameView,"video",new LiveViewRegion("student_header"));
    }

    private void addLoadingView(){
        studentLoadingView = new StudentLoadingView(mLiveRoomProvider.getWeakRefContext().get());
        studentLoadingView.setStudentHead(mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar());
        mLiveRoomProvider.addView(auditStudentPlayDriver,studentLoadingView,"loading",new LiveViewRegion("student_header"));
    }

    protected Context mContext;
    ILiveRoomProvider mLiveRoomProvider;
    protected EnterConfigProxy mEnterConfig;
    protected UserInfoProxy mUserInfo;
    protected PlanInfoProxy mPlanInfo;

    /**
     * The timer is created only if none exists, so repeated calls do not stack request loops. The
     * 15000 ms timeout, however, is restarted on every call. The first on request is sent at once
     * with a delay of 0 and then every 10000 ms on the Timer's own thread.
     */
    public void connect(){
        if (timer == null){
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendRequestMsg("on");
                }
            }, 0, 10000);
        }
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable,15000);
    }



    /**
     * Dropping the reference lets a later connect create a new timer. The pending timeout is
     * removed only when a timer existed.
     */
    public void cancelConnect(){
        if (timer != null){
            timer.cancel();
            timer = null;
            handler.removeCallbacks(timeOutRunnable);
        }
    }

    /**
     * Builds a type 170 JSON message with the given status, on or off in this class, plus a fresh
     * nonce and playmod 2. It sends the message as a peer message to the student's nick, and a
     * JSONException is only printed.
     */
    public void sendRequestMsg(String status){
        if (mLiveRoomProvider == null){
            return;
        }
        JSONObject object = new JSONObject();
        try {
            String nonce = "" + StableLogHashMap.creatNonce();
            object.put("type", "170");
            object.put("status", status);
            object.put("nonce", nonce);
            object.put("playmod","2");
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(stuIrcNick, object.toString(),99);
            AuditLiveLog.log("发送Irc消息: target = "+stuIrcNick+" message = " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A URL has arrived, so the timeout is cancelled first. The first call builds the player,
     * whose surface callback starts playback. Later calls restart with the new URL only while the
     * player is not playing; if it is playing, the call does nothing.
     */
    public void playIjk(String url){
        handler.removeCallbacks(timeOutRunnable);
        if (mIJKPlayer == null){
            initIjkPlayer(url);
        }else if (!mIJKPlayer.isPlaying()){
            mIJKPlayer.stopPlay();
            mIJKPlayer.initPlayer(ijkPlayListener);
            // The plan's live type id must be a numeric string, or parseInt throws
            // NumberFormatException.
            mIJKPlayer.playFile(url, Integer.parseInt(mPlanInfo.getLiveTypeId()), mEnterConfig.getStrategyType());
        }
    }

    /**
     * Runs when 15000 ms pass with no playback, status or heartbeat. connect resumes requests if
     * the timer was cancelled and posts this task again, so it repeats every 15 s until something
     * removes it.
     */
    public Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            studentLoadingView.showLoading("不在直播间");
            connect();
        }
    };

    /**
     * onOpenSuccess is the only callback with a body, and it routes into onPlaySuccess; every
     * other callback, including open failure and play error, is empty.
     */
    public IJKPlayListener ijkPlayListener = new IJKPlayListener() {
        @Override
        public void onOpenStart() {

        }

        @Override
        public void onOpenSuccess() {
            onPlaySuccess();
        }

        @Override
        public void onOpenFailed(MediaErrorInfo errorInfo) {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onCloseStart() {

        }

        @Override
        public void onCloseComplete() {

        }

        @Override
        public void onPlayError() {

        }

        @Override
        public void onBufferStart() {

        }

        @Override
        public void onBufferComplete() {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onPlaying(long position, long duration) {

        }

        @Override
        public void onPlaybackComplete() {

        }

        @Override
        public void serverList(int forWhat, int errorCode, List<String> ipList) {

        }
    };

    /**
     * Builds the IJK player from the enter config's app id and key and two psim values of the
     * user. It then creates a play view whose surface callback attaches the surface before calling
     * playFile, so playback starts only after a surface exists.
     */
    public void initIjkPlayer(String url){
        String appId = mEnterConfig.getAppId();
        String appKey = mEnterConfig.getAppKey();
        String userId = mUserInfo.getPsim().getPsId();
        String nickName = mUserInfo.getPsim().getPsPwd();
        mIJKPlayer = new IJKPlayer(appId, appKey, userId, nickName);
        mIJKPlayer.initPlayer(ijkPlayListener);

        mIJKPlayView = new IJKLivePlayView(mContext, new VideoView.SurfaceCallback() {
            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                if (mIJKPlayer != null) {
                    mIJKPlayer.setSurfaceHolder(mIJKPlayView.getVideoView().getSurfaceHolder());
                    mIJKPlayer.playFile(url, Integer.parseInt(mPlanInfo.getLiveTypeId()), mEnterConfig.getStrategyType());
                }
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder holder) {

            }
        });
        // Keeps the video surface behind the window instead of on top of it, so the overlays in
        // the same region can be seen over the video.
        mIJKPlayView.getVideoView().setZOrderOnTop(false);
        mLiveRoomProvider.addView(auditStudentPlayDriver,mIJKPlayView,"video",new LiveViewRegion("student_header"));
        mCurrentPlayer = PlayerConstants.PLAYER_RTC;
    }

    /*Rtc的方法*/
    RtcView rtcView;
    StudentRtcPlayer mRtcPlayer;
    AuditStudentPlayDriver auditStudentPlayDriver;

    /**
     * Cancels the timeout and creates the RTC player on first use. A token is fetched only while
     * the player is not initialized: group mode uses the grouping endpoint and otherwise the
     * link-mic endpoint is used. If the player is already initialized and playback had succeeded,
     * the method only hides the overlay. roomId must parse as a long.
     */
    public void initRtcRoom(String roomId){
        handler.removeCallbacks(timeOutRunnable);
        if (mRtcPlayer == null){
            initRtcPlayer();
        }
        if (!mRtcPlayer.isInitialized()){
            if (isGroupMode()){
                getGroupRtcToken(Long.parseLong(roomId));
            }else {
                getRtcToken(Long.parseLong(roomId));
            }
        }else if (mPlaySuccess){
            studentLoadingView.hideLoading();
        }
        mCurrentPlayer = PlayerConstants.PLAYER_RTC;
    }

    /**
     * The RTC view is added to the room before the player that uses it is built. The player
     * receives the provider, this instance and the view.
     */
    private void initRtcPlayer(){
        rtcView = new RtcView("student_header",new RtcLivePlayView(mLiveRoomProvider.getWeakRefContext().get()));
        mLiveRoomProvider.addView(auditStudentPlayDriver,rtcView.getmRootView(),"video",new LiveViewRegion(rtcView.getRegionType()));
        mRtcPlayer = new StudentRtcPlayer(mLiveRoomProvider,this,rtcView);
    }

    /**
     * Clearing the flag keeps initRtcRoom's shortcut from hiding the overlay until success is
     * reported again. The player is stopped but kept for reuse.
     */
    public void destroyRtcRoom(){
        mPlaySuccess = false;
        studentLoadingView.showLoading("连接中");
        if (mRtcPlayer != null){
            mRtcPlayer.stop();
        }
    }

    /**
     * Posts the plan's biz and plan ids, class id, pkId, psId, the parents-audit flag, the app
     * version code and the system name. The plan id must be numeric, and only the success callback
     * is overridden.
     */
    private void getGroupRtcToken(long pkId){
        String url = LivePluginHttpConfig.baseUrl + "/v1/student/grouping/threev3/getRtcToken";
        RtcTokenParams params = new RtcTokenParams();
        params.setBizId(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        params.setPlanId(Integer.parseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        params.setClassId(mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        params.setPkId(pkId);
        params.setPsId(mLiveRoomProvider.getDataStorage().getUserInfo().getPsim().getPsId());
        params.setParentsAudit(true);

        params.setAppVersionNumber(""+ AppUtils.getAppVersionCode(mLiveRoomProvider.getWeakRefContext().get()));
        params.setSystemName("android");
        mLiveRoomProvider.getHttpManager().sendJsonPost(url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The response body is mapped onto RtcToken, and its token is handed to the RTC
                // player to start playing.
                RtcToken rtcToken = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), RtcToken.class);
                String token = rtcToken.getToken();
                mRtcPlayer.play(token);
            }
        });

    }

    /**
     * Requests a link-mic token for the room with user type 2 and link type 5; only the success
     * callback is overridden.
     */
    private void getRtcToken(long roomId){
        String url = LivePluginHttpConfig.baseUrl+"/v1/student/linkMic/getToken";
        RequestGroupTokenEntity entity = new RequestGroupTokenEntity();
        entity.setBizId(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        entity.setPlanId(Integer.parseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        entity.setRoomId(roomId);
        entity.setUserType(2);
        entity.setLinkType(5);
        mLiveRoomProvider.getHttpManager().sendJsonPost(url, entity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The token is read with optString, so a missing field does not throw here.
                String token = ((JSONObject) responseEntity.getJsonObject()).optString("token");
                mRtcPlayer.play(token);
            }
        });
    }

    private boolean isGroupMode(){
        return auditStudentPlayDriver.hasGroup();
    }

    /*OnPlayEventListen*/
    @Override
    public void onStudentQuit() {
        // Only changes the overlay text; the request timer and timeout are left untouched.
        studentLoadingView.showLoading("不在直播间");
    }

    @Override
    public void onPlaySuccess() {
        // Marks success, stops the request loop and its timeout, and hides the overlay. It is
        // reached from the IJK open-success callback and through OnPlayEventListener.
        mPlaySuccess = true;
        cancelConnect();
        studentLoadingView.hideLoading();
    }

    @Override
    public void onPlayFail() {
        // Clears the flag and calls connect, which restarts the requests if needed and re-arms the
        // 15 s timeout.
        mPlaySuccess = false;
        connect();
    }

    @Override
    public void onStatusChange(String status) {
        // Stores the code first so getStatusMessage matches it, then cancels the pending timeout
        // before choosing a branch.
        statusManager.setStatus(status);
        handler.removeCallbacks(timeOutRunnable);
        // rtcready sends one on request and re-arms the timeout; rtcpushstream hides the overlay;
        // rtcgettoken shows the loading overlay with its message.
        if ("rtcready".equals(status)){
            sendRequestMsg("on");
            handler.postDelayed(timeOutRunnable,15000);
        }else if ("rtcpushstream".equals(status)){
            studentLoadingView.hideLoading();
        }else if ("rtcgettoken".equals(status)){
            studentLoadingView.showLoading(statusManager.getStatusMessage());
        }else {
            // Any other code, such as forbidden, shows the avatar with that code's camera message
            // and calls connect 10000 ms later.
            studentLoadingView.showCameraStatus(statusManager.getStatusMessage());
            // This task is anonymous, so only removeCallbacksAndMessages in onDestroy can cancel
            // it, and each such status queues its own connect.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            },10000);
        }
    }
    /*OnStudentEventListen*/
    @Override
    public void onStudentJoin() {

    }

    @Override
    public void onStudentHeart() {
        // A heartbeat pushes the timeout back to a full 15000 ms and answers with a type 175
        // message after 1500 ms.
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendStudentHeart();
            }
        },1500);
        handler.postDelayed(timeOutRunnable,15000);
    }

    /**
     * Sends a JSON message holding only type 175 to the student's nick; a JSONException is only
     * printed.
     */
    private void sendStudentHeart(){
        if (mLiveRoomProvider == null){
            return;
        }
        JSONObject object = new JSONObject();
        try {
            String nonce = "" + StableLogHashMap.creatNonce();
            object.put("type", "175");
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(stuIrcNick, object.toString(),99);
            AuditLiveLog.log("发送Irc消息: target = "+stuIrcNick+" message = " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the off request, stops the RTC player and destroys the IJK player. It then clears
     * every handler task, including anonymous delayed connects and heartbeat replies, and finally
     * stops the request timer.
     */
    public void onDestroy(){
        sendRequestMsg("off");
        if (mRtcPlayer != null){
            mRtcPlayer.stop();
        }
        if (mIJKPlayer != null){
            mIJKPlayer.destroyPlayer();
        }
        handler.removeCallbacksAndMessages(null);
        cancelConnect();
    }

}
