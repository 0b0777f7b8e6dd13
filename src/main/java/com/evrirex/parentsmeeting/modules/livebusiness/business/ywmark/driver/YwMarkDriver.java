/*
 * Adds a "mark" feature to a live class screen: it shows the mark button in the media controller's
 * bottom bar, opens YwLiveMarkBll's popup on click, and keeps that object informed of class start,
 * IRC connection, RTC teacher presence, network quality and training mode. onCreate reads the
 * views and player-control registry from the data map. initView then creates the mark object and
 * attaches listeners, and onLiveInited initializes it; onLiveInited uses the mark object without a
 * null check, so initView must run first. A successful mark sends a type 10155 message, and
 * incoming private messages of that type are passed to sendMsgToChatList. onDestroy detaches the
 * player control and RTC listeners.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YwLiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark.BaseYwMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark.YwLiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.RegMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Receives room status through onTopic and IRC connection and message callbacks through
 * MessageAction; most of those callbacks are left empty.
 */
public class YwMarkDriver extends LiveBaseBll implements TopicAction, MessageAction{

    private static final String TAG = "YwMarkDriver";
    private LogToFile logToFile;
    /**
     * Null until initView runs, which is why most callbacks check it before use.
     */
    private YwLiveMarkBll mYwMarkLiveBll;
    private BaseLiveMediaControllerBottom controllerBottom;
    private LiveMediaController mediaController;
    /**
     * Looked up from controllerBottom in both initLiveState and initListener; stays null when the
     * bar or the view id is absent.
     */
    private View markButtonView;
    private RegMediaPlayerControl regMediaPlayerControl;

    public YwMarkDriver(Activity context, LiveBll2 liveBll2) {
        super(context, liveBll2);
    }


    public YwMarkDriver(Activity activity, String vSign, int liveType) {
        super(activity, vSign, liveType);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // Both keys must hold these types or the cast throws; a missing key leaves the field null,
        // and the features that need it are skipped.
        controllerBottom = (BaseLiveMediaControllerBottom) data.get("liveMediaControllerBottom");
        mediaController = (LiveMediaController) data.get("mMediaController");
        logToFile = new LogToFile(mContext, TAG);

        // Registry lookup that may return null, in which case onTitleShow popup dismissal is never
        // registered.
        regMediaPlayerControl = ProxUtil.getProxUtil().get(mContext, RegMediaPlayerControl.class);
        // Runs before initView, so the button becomes visible before its click listener exists.
        initLiveState();
    }

    @Override
    public void initView() {
        super.initView();
        mYwMarkLiveBll = new YwLiveMarkBll(mContext, getLiveHttpAction(), liveViewAction);
        // Training mode is set at creation and refreshed in onModeChange.
        mYwMarkLiveBll.setIsTrainMode(isInTraningMode());
        mYwMarkLiveBll.setLiveCallBack(new YwLiveMarkBll.CallBack() {
            @Override
            public void onMarkSuccess(int i, String s, long serverTime) {
                // The server time arrives in seconds and SimpleDateFormat needs milliseconds; for
                // example 90 becomes 90000, formatted as "HH:mm" in the device's default time
                // zone.
                serverTime = serverTime * 1000;
                try{
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String strDate = sdf.format(serverTime);
                    String name = mGetInfo.getStuName();
                    // Combines the student's name and the formatted time into the text others will
                    // see.
                    String content = name + "在" + strDate + "分添加了标记";
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("content",content);
                    jsonObject.put("name",mGetInfo.getStuName());
                    // Same type value that onPrivateMessage checks, so receivers pass this content
                    // on to their chat list.
                    jsonObject.put("type", String.valueOf(10155));
                    sendMsg(jsonObject);
                    // The sender's own chat list gets the text directly as well as sending it out.
                    sendMsgToChatList(content);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Called after mYwMarkLiveBll is assigned so listenerRtcNetwork can pass it the current
        // RTC state.
        initListener();
    }

    private void initLiveState() {
        if (controllerBottom != null){
            markButtonView = controllerBottom.findViewById(R.id.live_business_fl_mark_container);
        }
        if (markButtonView != null){
            markButtonView.setVisibility(View.VISIBLE);
        }
    }

    private void initListener(){
        if (regMediaPlayerControl != null){
            regMediaPlayerControl.addMediaPlayerControl(mMediaPlayerControl);
        }

        if (controllerBottom != null) {
            // Reads the button view again from the bar before attaching the click listener.
            markButtonView = controllerBottom.findViewById(R.id.live_business_fl_mark_container);
        }
        if (markButtonView != null) {
            markButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // When the mark object refuses the click, only analytics tracking runs. When
                    // the mark object is null, the click is still logged and the controller shown,
                    // but no popup opens.
                    if (mYwMarkLiveBll != null && !mYwMarkLiveBll.checkCanClick()) {
                        // trackViewOnClick is called on both return paths so every click reaches
                        // analytics.
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    YwLiveMarkLog.clickMarkButton(mContext);
                    if (mediaController != null) {
                        mediaController.showLong();
                    }
                    if (mYwMarkLiveBll != null) {
                        // The popup is anchored to the mark button view.
                        mYwMarkLiveBll.showPopUpWindow(markButtonView);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        listenerRtcNetwork();
    }

    /**
     * Seeds the RTC flag from whether the teacher's audio has already joined, then registers for
     * network quality and join/leave events. The listener is keyed by "YwMarkDriver", the same key
     * onDestroy removes.
     */
    private void listenerRtcNetwork(){
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            boolean rtcPlayerTeacherIsJoined = rtcPlayer.audioTeacherIsJoined();
            if (mYwMarkLiveBll != null){
                mYwMarkLiveBll.setIsRtcConnect(rtcPlayerTeacherIsJoined);
            }
            rtcPlayer.addRtcEngineEventObserver(engineEventObserver);
            rtcPlayer.addEtcEngineEventListener("YwMarkDriver",mListener);
        }
    }



    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // Repeats the RTC state read and registration on every mode change.
        listenerRtcNetwork();
        if (mYwMarkLiveBll != null) {
            mYwMarkLiveBll.setIsTrainMode(isInTraningMode());
        }
    }


    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if (getInfo != null){
            if (getInfo.getLiveStatus() != null){
                boolean isStartClass = getInfo.getLiveStatus().isStartClass();
                // No null check on mYwMarkLiveBll here or below; initView must already have
                // created it.
                mYwMarkLiveBll.setIsStartClass(isStartClass);
            }
        }
        // IRC is treated as connected at init; onConnect and onDisconnect update it afterwards.
        mYwMarkLiveBll.setIsIrcConnect(true);
        mYwMarkLiveBll.initialize(mGetInfo, new BaseYwMarkBll.Observer() {
            @Override
            public void onMarkFailure(String method) {
                // The user sees a retry toast, and the failing method name goes to the file log.
                BigLiveToast.showToast("标记失败，请重试",true);
                if (logToFile != null){
                    logToFile.d("markFail:method=" + method);
                }
            }

            @Override
            public void dismissMediaControl() {
                if (mediaController != null){
                    mediaController.hide();
                }
            }

            @Override
            public void setEnable(boolean enable) {
                // Whatever the value of enable, this override only ever makes the tip icon
                // visible, and only when the mark button exists.
                super.setEnable(enable);
                if (controllerBottom != null){
                    View actionTip = controllerBottom.findViewById(R.id.live_business_media_bottom_mark_iv);
                    if (actionTip != null){
                        if (markButtonView != null && actionTip.getVisibility() != View.VISIBLE) {
                            actionTip.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mYwMarkLiveBll != null){
            mYwMarkLiveBll.onPause();
        }
    }


    @Override
    public void onDestroy() {
        // Removes the player control, RTC listener and RTC observer that initListener and
        // listenerRtcNetwork added, then releases the mark object.
        super.onDestroy();
        if (regMediaPlayerControl != null){
            regMediaPlayerControl.removeMediaPlayerControl(mMediaPlayerControl);
        }

        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            rtcPlayer.removeRtcEngineEventListener("YwMarkDriver");
            rtcPlayer.removeRtcEngineEventObserver(engineEventObserver);
        }
        if (mYwMarkLiveBll != null){
            mYwMarkLiveBll.onDestroy();
        }
    }

    /**
     * Whenever the controller title is shown, any open mark popup is dismissed.
     */
    LiveMediaController.SampleMediaPlayerControl mMediaPlayerControl = new LiveMediaController.SampleMediaPlayerControl() {
        @Override
        public void onTitleShow(boolean show) {
            if (show && mYwMarkLiveBll != null){
                mYwMarkLiveBll.dismissPopUpWindow();
            }
        }
    };

    private RtcPlayerEngineEventListener mListener = new RtcPlayerEngineEventListener() {
        @Override
        public void localUserJoindWithUid(long l) {

        }

        @Override
        public void remotefirstAudioRecvWithUid(long l) {

        }

        @Override
        public void remotefirstVideoRecvWithUid(long l) {

        }

        @Override
        public void didAudioMuted(long l, boolean b) {

        }

        @Override
        public void didVideoMuted(long l, boolean b) {

        }

        // Only a departure of the uid that RtcPlayer reports as the target audio user clears the
        // RTC flag; other users' departures are ignored.
        @Override
        public void didOfflineOfUid(long l) {
            RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
            if (rtcPlayer != null){
                if (rtcPlayer.isTargeAudioUser(l)){
                    if (mYwMarkLiveBll != null){
                        mYwMarkLiveBll.setIsRtcConnect(false);
                    }
                }
            }
        }

        // Mirrors didOfflineOfUid: the target audio user joining sets the RTC flag back to true.
        @Override
        public void remoteUserJoinWitnUid(long l) {
            RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
            if (rtcPlayer != null){
                if (rtcPlayer.isTargeAudioUser(l)){
                    if (mYwMarkLiveBll != null){
                        mYwMarkLiveBll.setIsRtcConnect(true);
                    }
                }
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long l, int i) {

        }

        @Override
        public void onOnceLastMileQuality(int i) {

        }
    };

    private final RTCEngine.RtcEngineEventObserver engineEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onNetworkQuality(long netWorkQult, int txQuality, int rxQuality) {
            super.onNetworkQuality(netWorkQult, txQuality, rxQuality);
            // Only reports whose first argument is 0 are used. A receive quality of 5 or higher
            // marks the network as bad; for example 4 gives false and 6 gives true.
            if (netWorkQult == 0) {
                if (mYwMarkLiveBll != null) {
                    mYwMarkLiveBll.setIsBadNetwork(rxQuality >= 5);
                }
            }
        }
    };

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject roomStatus, boolean isPresent) {
        if (roomStatus != null){
            String classMode = roomStatus.optString("mode");
            // Only the exact mode "in-class" counts as started; optString returns "" for a missing
            // key, which gives false.
            boolean isStartClass = "in-class".equals(classMode);
            if (mYwMarkLiveBll != null){
                mYwMarkLiveBll.setIsStartClass(isStartClass);
            }
        }
    }

    @Override
    public void onRegister() {}

    @Override
    public void onUserList(String target, User[] users) {}

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String targetUserId, String userId, String userName,final String message) {
        try{
            // mark messages (type 10155) are shown in the chat list
            JSONObject jsonObj = new JSONObject(message);
            // A missing type yields "", so such messages are ignored.
            String type = jsonObj.optString("type");
            if (TextUtils.equals(type,String.valueOf(10155))){
                String content = jsonObj.optString("content");
                // Mark messages with empty or missing content are skipped.
                if (!TextUtils.isEmpty(content)){
                    sendMsgToChatList(content);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void sendMsgToChatList(String content){
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {}

    @Override
    public void onUserList(String channel, int userCount) {}

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {}

    @Override
    public void onMessage(String channel, String senderNick, String login, String hostname, String message) {}

    @Override
    public void onConnect(IRCConnection ircConnection) {
        // Re-enables marking-related IRC state after reconnection; the flag starts true in
        // onLiveInited.
        if (mYwMarkLiveBll != null){
            mYwMarkLiveBll.setIsIrcConnect(true);
        }
    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean isLocal) {
        // Marks IRC as down, whether the disconnect was local or remote.
        if (mYwMarkLiveBll != null){
            mYwMarkLiveBll.setIsIrcConnect(false);
        }
    }

    @Override
    public void onUnknown(String line) {}

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {}

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {}

    @Override
    public void onStartConnect() {}
}
