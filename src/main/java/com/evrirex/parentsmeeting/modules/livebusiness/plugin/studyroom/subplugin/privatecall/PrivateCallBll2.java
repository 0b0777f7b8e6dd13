/*
 * Runs the private call by moving the invited student into a separate RTC room. Accepting fetches
 * a token over HTTP and joins a room built from it with a low-resolution video strategy, and the
 * result reaches the callback once the join finishes. A ReentrantLock guards the joined and
 * canceled flags, which the HTTP reply, the join callback, cancel and end all read or write. A
 * cancel that arrives before the join completes is caught in onJoinRoom, which rejoins the main
 * room. Students who are not called stay in the main room and only mute the pair's audio.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.base.live.rtc.strategy.VideoConfiguration;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.AvatarDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class PrivateCallBll2 implements IPrivateCallAction {

    private final PrivateCallSubPlugin mSubPlugin;
    private final Context mContext;
    private final LiveHttpManager mHttpManager;
    private final IRtcBridgeProvider mRtcBridge;
    /**
     * Read from the sub-plugin property privateChatToken; the accept request is posted to this
     * URL.
     */
    private final String mGetTokenUrl;
    private final String mTeacherAvatar;
    private final DataStorage mDataStorage;
    private final String mTeacherId;
    private final String mLiveId;
    private final String mMainRoomToken;
    private AvatarDialog mDialog;

    /**
     * Guards mHasJoinNewRoom and mCanceled. Because the lock is reentrant, onJoinRoom can lock
     * again if joinRoom calls it on the thread that already holds it.
     */
    private final ReentrantLock mLock = new ReentrantLock();
    /**
     * True only after a join finished without a cancel; tells cancel and end whether the private
     * room must be left.
     */
    private boolean mHasJoinNewRoom;
    /**
     * Set by onPrivateCallCancel, and cleared when a new invite is shown or when onJoinRoom acts
     * on it.
     */
    private boolean mCanceled;
    /**
     * Last weak state seen, so the toast fires only when the state changes from not weak to weak.
     */
    private boolean mWeakNetwork;

    private RtcEventListenerAdapter mListener = new RtcEventListenerAdapter() {

        @Override
        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            // Only reports with uid 0 are handled.
            if (uid != 0) {
                return;
            }
            // 质量等级 5~6 视为弱网
            boolean weak = rxQuality <= 6
                    && rxQuality >= 5;
            // Example: rx qualities 5, 6, 6 give one toast; a following 3 clears the state, so a
            // later 5 shows the toast again.
            if (mWeakNetwork != weak) {
                if (weak) {
                    Util.showBigToast(mContext.getString(R.string.video_many_people_private_weak_network));
                    StudyRoomDebugLog.get().log("用户网络状态不佳，" + "quality = " + rxQuality);
                }
            }
            mWeakNetwork = weak;
        }
    };

    PrivateCallBll2(Context context, PrivateCallSubPlugin subPlugin, ILiveRoomProvider liveRoomProvider) {
        mSubPlugin = subPlugin;
        mContext = context;
        mRtcBridge = liveRoomProvider.getRtcBridge();
        mDataStorage = liveRoomProvider.getDataStorage();
        mHttpManager = liveRoomProvider.getHttpManager();
        mGetTokenUrl = mSubPlugin.getProperty("privateChatToken");

        DataStorage dataStorage = liveRoomProvider.getDataStorage();
        mTeacherAvatar = dataStorage.getTeacherInfo().getAvatar();

        RtcConfig rtcConfig = dataStorage.getExtraInfo().getRtcConfig();
        // Without an RTC config, the teacher uid falls back to "-1" and the main room token to an
        // empty string.
        mTeacherId = rtcConfig != null ? rtcConfig.getTeacherVideoUid() : "-1";
        mLiveId = dataStorage.getPlanInfo().getId();
        mMainRoomToken = rtcConfig != null ? rtcConfig.getToken() : "";
    }

    @Override
    public void showInviteDialog(boolean typeNewUpdate, View.OnClickListener acceptListener, View.OnClickListener cancelListener) {
        // A second invite that arrives while one is showing is dropped, together with its
        // listeners.
        if (isInviteDialogShowing()) {
            return;
        }
        // Clears a cancel left over from an earlier invite so that it cannot undo this invite's
        // join.
        mCanceled = false;
        AvatarDialog.Builder builder = new AvatarDialog.Builder(mContext, mSubPlugin.getHostDriver());
        // The avatar URL is set only when known; the placeholder drawable is set in either case.
        if (!TextUtils.isEmpty(mTeacherAvatar)) {
            builder.avatarUrl(mTeacherAvatar);
        }
        builder.avatarPlaceholder(R.drawable.live_business_default_teacher_avatar);
        if (typeNewUpdate) {
            builder.title(mContext.getString(R.string.video_many_people_private_call_invite))
                    .cancelText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .conformText(mContext.getString(R.string.video_many_people_private_call_invite_accept));
        } else {
            builder.title(mContext.getString(R.string.video_many_people_private_call_invite))
                    .message(mContext.getString(R.string.video_many_people_private_call_invite_msg))
                    .cancelText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .conformText(mContext.getString(R.string.video_many_people_private_call_invite_accept_open));
        }
        mDialog = builder.setConformListener(acceptListener).setCancelListener(cancelListener).build();
        mDialog.show();
    }

    @Override
    public boolean isInviteDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void dismissInviteDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onPrivateCallAccept(final ResultCallback callback) {
        StudyRoomDebugLog.get().log(
                "用户点击了接受私聊连麦，开始请求私聊连麦房间的token");
        // The request carries the live id and role "2"; the reply's rtcToken opens the private
        // room.
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mLiveId);
        params.addBodyParam("role", "2");
        mHttpManager.sendJsonPostDefault(mGetTokenUrl, params, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                try {
                    // Waits for the lock.
                    mLock.lock();

                    JSONObject jsonObject = (JSONObject) entity.getJsonObject();
                    // A missing body, a missing main RTC room or an empty token each report 0 and
                    // return, and the finally block still releases the lock.
                    if (jsonObject == null) {
                        callback.callback(0);
                        return;
                    }
                    String rtcToken = jsonObject.optString("rtcToken");
                    StudyRoomDebugLog.get().log("获取私聊连麦token成功");

                    if (mSubPlugin.getRtcRoom() == null) {
                        callback.callback(0);
                        return;
                    }

                    if (TextUtils.isEmpty(rtcToken)) {
                        callback.callback(0);
                        return;
                    }

                    // The room is requested under the name study_room but with the private token;
                    // the outcome arrives in onJoinRoom or onError.
                    IRtcRoom newRoom = mRtcBridge.getRoom("study_room", rtcToken, new RoomListener() {

                        @Override
                        public void onRoomCreate() {
                        }

                        @Override
                        public void onJoinRoom(int result) {
                            mLock.lock();
                            try {
                                // Example: the token arrives, joinRoom is issued, then a cancel
                                // comes in and sets mCanceled. This branch then returns the
                                // student to the main room with mMainRoomToken, resets the flag
                                // and reports -1.
                                if (!mCanceled) {
                                    mHasJoinNewRoom = true;
                                    callback.callback(1);
                                    StudyRoomDebugLog.get().log("用户离开公共房间成功！加入新房间成功"
                                            + " thread= " + Thread.currentThread().getName());
                                } else {
                                    mCanceled = false;
                                    IRtcRoom mainRoom = mRtcBridge.getRoom("study_room", mMainRoomToken, null);
                                    mainRoom.joinRoom();
                                    callback.callback(-1);
                                    StudyRoomDebugLog.get().log("用户离开公共房间成功！但是老师已经取消了，再加回主房间！");
                                }
                            } finally {
                                mLock.unlock();
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            // Failure reports 0 without taking the lock or touching the flags, so
                            // mHasJoinNewRoom stays false.
                            callback.callback(0);
                            StudyRoomDebugLog.get().log("用户加入新房间失败！" + "code = " + errCode + " , errMsg = " + errMsg);
                        }
                    });
                    newRoom.clearSurfaceViewCache();
                    LiveState liveState = LiveStateManager.get().getLiveState();
                    DefaultStrategy defaultStrategy = new DefaultStrategy(null, mDataStorage.getPlanInfo(), mDataStorage.getCourseInfo());
                    // The private room sends 320x240 video at the frame rate and bitrate the live
                    // state gives for off-mic students, with adaptive orientation.
                    defaultStrategy.setVideoConfiguration(new VideoConfiguration(320, 240, liveState.getOffMicFps(), liveState.getOffMicBitRate(), RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE));
                    defaultStrategy.setRole(null);
                    newRoom.setStrategy(mContext, defaultStrategy);
                    newRoom.joinRoom();
                } catch (Exception e) {
                    // Any exception during setup, including a body that is not a JSONObject, is
                    // reported as 0.
                    callback.callback(0);
                    StudyRoomDebugLog.get().log("用户加入新房间失败！" + Log.getStackTraceString(e));
                } finally {
                    mLock.unlock();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // HTTP error and failure both report 0 before any room is touched, so the flags
                // stay unchanged.
                callback.callback(0);
                StudyRoomDebugLog.get().log("获取token失败，" + "errorMsg = " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callback.callback(0);
                StudyRoomDebugLog.get().log("获取token失败，" + "error = " + Log.getStackTraceString(error));
            }
        });
    }

    @Override
    public long getInviteResponseTimeout() {
        // 10 * 1000 = 10000, larger than the 3000 of PrivateCallBll1, because accept here waits on
        // an HTTP round trip and a room join.
        return 10 * 1000;
    }

    @Override
    public void onPrivateCallStart(boolean isCaller, List<Pair<String, String>> peers, Pair<String, String> caller) {
        IRtcRoom rtcRoom = mSubPlugin.getRtcRoom();
        // Returns silently when there is no room; PrivateCallBll1 logs this case instead.
        if (rtcRoom == null) {
            return;
        }

        // 是否是私聊连麦对象
        if (isCaller) {
            // The called student registers the weak-network listener, turns on capture and sends
            // its audio, and sends video only when its camera is not muted. It then pulls the
            // teacher's audio and video.
            Util.showBigToast(mContext.getString(R.string.video_many_people_accept_private_call_connected_cannot_see_other));
            rtcRoom.setEventListener(mListener);
            rtcRoom.enableAudioCapture(true);
            rtcRoom.enableAudioNetStream(Util.getMyUidLong(), true);
            if (!StudentStateManager.get().getMyState().isMuteCamera()) {
                rtcRoom.enableVideoNetStream(Util.getMyUidLong(), true);
                rtcRoom.enablePushOnly(Util.getMyUidLong(), true);
            }
            rtcRoom.enableAudioNetStream(Util.safeParseLong(mTeacherId),true);
            rtcRoom.enableVideoNetStream(Util.safeParseLong(mTeacherId),true);

            StudyRoomDebugLog.get().log(
                    "私聊连麦开始， 我是私聊连麦对象，开始推音视频流和拉老师的音视频流");
        }
        else {
            // 关闭参加私聊连麦的学生的音频流
            for (Pair<String, String> peer : peers) {
                // peers is iterated without a null check here, so it must be a list; each peer's
                // first element is parsed as the uid.
                rtcRoom.enableAudioNetStream(Util.safeParseLong(peer.first), false);
            }
            rtcRoom.enableAudioNetStream(Util.safeParseLong(mTeacherId), false);
            // 不关闭接收老师的视频流
            rtcRoom.enableVideoNetStream(Util.safeParseLong(mTeacherId), true);
            StudyRoomDebugLog.get().log(
                    "私聊连麦开始， 我不是私聊连麦对象，屏蔽老师和私聊连麦学生");
        }
    }

    @Override
    public void onPrivateCallEnd(boolean isCaller, List<Pair<String, String>> peers) {
        if(isCaller) {
            try {
                // lockInterruptibly lets an interrupted thread stop waiting; the joined flag is
                // checked only once the lock is held.
                mLock.lockInterruptibly();
                if (mHasJoinNewRoom) {
                    StudyRoomDebugLog.get().log("私聊连麦结束， 已经加入私聊房间，退出来");
                    mHasJoinNewRoom = false;
                    // Leaving the private room is handed to StudyRoomBridge.initRTC, given this
                    // class.
                    StudyRoomBridge.initRTC(PrivateCallBll2.class);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // If the wait was interrupted, the lock was never taken, and unlocking then would
                // throw IllegalMonitorStateException.
                if (mLock.isHeldByCurrentThread()) {
                    mLock.unlock();
                }
            }
        }
        else {
            // For non-callers the peers' and the teacher's audio on the main room is re-enabled.
            IRtcRoom mainRoom = mRtcBridge.getRoom("study_room", mMainRoomToken, null);
            // The audio is restored on the room fetched by name with the main token, not on
            // mSubPlugin.getRtcRoom(); unlike in start, peers may be null here.
            if (peers != null) {
                for (Pair<String, String> peer : peers) {
                    mainRoom.enableAudioNetStream(Util.safeParseLong(peer.first), true);
                }
            }
            mainRoom.enableAudioNetStream(Util.safeParseLong(mTeacherId),true);
        }
    }

    @Override
    public void onPrivateCallCancel() {
        try {
            mLock.lockInterruptibly();
            // Set before the joined check so that a join still in progress sees it in onJoinRoom
            // and returns to the main room instead.
            mCanceled = true;
            // If the join already finished, the private room is left now and the flag cleared, so
            // a repeated cancel or a later end does not call initRTC again.
            if (mHasJoinNewRoom) {
                StudyRoomDebugLog.get().log("私聊连麦取消， 已经加入私聊房间，退出来");
                mHasJoinNewRoom = false;
                StudyRoomBridge.initRTC(PrivateCallBll2.class);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (mLock.isHeldByCurrentThread()) {
                mLock.unlock();
            }
        }
    }

}
