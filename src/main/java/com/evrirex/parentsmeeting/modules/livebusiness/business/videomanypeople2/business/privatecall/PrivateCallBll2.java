/*
 * Runs the student's side of a private voice call with the teacher during a multi-person live
 * class. It shows the invitation dialog, fetches a private-room RTC token, and moves the RTC
 * engine between the main room and the private room. Each room switch registers a one-shot
 * observer and then calls leaveRoom, so the next room is joined in onLeaveChannel once the old one
 * is left. mCanceled and mHasJoinNewRoom, updated under mLock, tie together accept, cancel and
 * end. Students who are not the call target stay in the main room and only mute or unmute the
 * audio of the teacher and the called students.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.AvatarAlertDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.CoreTargetLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class PrivateCallBll2 implements IPrivateCallAction {

    private final Context mContext;
    private final LiveAndBackDebug mLiveAndBackDebug;
    private final RtcPlayer mRtcPlayer;
    private final PrivateCallEventHandler mEventHandler;
    private final VideoManyPeopleStateController mStateController;
    private final String mGetTokenUrl;
    private final String mTeacherAvatar;
    private final String mLiveId;
    private final String mTeacherId;
    private final String mMainRoomToken;
    private final LiveHttpManager mHttpManager;
    /**
     * Set by onPrivateCallCancel, cleared again by showInviteDialog and by the accept path's
     * onLeaveChannel when it consumes the cancel.
     */
    private boolean mCanceled;
    /**
     * True only after joinRoom with the private token returned 0; end and cancel clear it once
     * they leave the private room.
     */
    private boolean mHasJoinNewRoom;
    private AvatarAlertDialog mDialog;
    /**
     * Every use waits a bounded time with tryLock and unlocks in finally only if the lock is held,
     * so a timed-out wait does not throw on unlock.
     */
    private final ReentrantLock mLock = new ReentrantLock();
    /**
     * Last seen state, kept so the weak-network toast fires on a change into the weak state rather
     * than on every report.
     */
    private boolean mWeakNetwork;
    /**
     * Registered only for the target student, from onPrivateCallStart until onPrivateCallEnd.
     */
    private final RTCEngine.RtcEngineEventObserver mRTCEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            // Only quality reports with uid 0 are used; reports for any other uid are ignored.
            if (uid != 0) {
                return;
            }
            // Weak means rxQuality is 5 or 6: 4 gives false, 5 and 6 give true, 7 gives false.
            boolean weakNetwork = rxQuality <= 6 && rxQuality >= 5;
            // The toast shows only on a change from not weak to weak. The sequence 3, 5, 6, 5
            // toasts once, while 5, 2, 5 toasts twice.
            if (mWeakNetwork != weakNetwork) {
                if (weakNetwork) {
                    Util.showBigToast(mContext.getString(R.string.video_many_people_private_weak_network));
                    MajorTeacherLog.log("用户网络状态不佳，quality = " + rxQuality);
                }
            }
            mWeakNetwork = weakNetwork;
        }
    };

    /**
     * Fallbacks apply when the info has no teacher or RTC config: avatar "", teacher uid "-1" and
     * main-room token "".
     */
    PrivateCallBll2(Context context, PrivateCallEventHandler eventHandler, LiveGetInfo info, LiveHttpManager httpManager, LiveAndBackDebug liveAndBackDebug) {
        this.mContext = context;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.mRtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
        this.mEventHandler = eventHandler;
        mStateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        mGetTokenUrl = info.getProperties(1017, "privateChatToken");
        LiveGetInfo.MainTeacherInfo mainTeacherInfo = info.getMainTeacherInfo();
        mTeacherAvatar = mainTeacherInfo != null ? mainTeacherInfo.getTeacherImg() : "";
        mLiveId = info.getId();
        RtcConfigEngity rtcConfig = info.getRtcConfig();
        mTeacherId = rtcConfig != null ? rtcConfig.getTeacherVideoUid() : "-1";
        mMainRoomToken = rtcConfig != null ? rtcConfig.getToken() : "";
        this.mHttpManager = httpManager;
    }

    @Override
    public void showInviteDialog(boolean compact, View.OnClickListener ok, View.OnClickListener cancel) {
        // Keeps a second invitation dialog from stacking over one that is still visible.
        if (isInviteDialogShowing()) {
            return;
        }
        // Clears any cancel left from an earlier invitation, so it cannot turn back a new accept.
        mCanceled = false;
        AvatarAlertDialog.Builder builder = new AvatarAlertDialog.Builder(mContext, mEventHandler.getLiveViewAction());
        if (!TextUtils.isEmpty(mTeacherAvatar)) {
            builder.avatarUrl(mTeacherAvatar);
        }
        builder.avatarPlaceholder(R.drawable.live_business_default_teacher_avatar);
        // The compact layout leaves out the message line and uses the shorter accept text.
        if (compact) {
            builder.title(mContext.getString(R.string.video_many_people_private_call_invite))
                    .cancelText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .conformText(mContext.getString(R.string.video_many_people_private_call_invite_accept));
        } else {
            builder.title(mContext.getString(R.string.video_many_people_private_call_invite))
                    .message(mContext.getString(R.string.video_many_people_private_call_invite_msg))
                    .cancelText(mContext.getString(R.string.video_many_people_private_call_invite_deny))
                    .conformText(mContext.getString(R.string.video_many_people_private_call_invite_accept_open));
        }
        // Kept in mDialog so isInviteDialogShowing and dismissInviteDialog act on this same
        // dialog.
        mDialog = builder.setConformListener(ok)
                .setCancelListener(cancel).build();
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
    public void onPrivateCallAccept(final String interactId, final ResultCallback callback) {
        MajorTeacherLog.log("用户点击了接受私聊连麦，开始请求私聊连麦房间的token");

        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mLiveId);
        params.addBodyParam("role", "2");
        mHttpManager.sendJsonPostDefault(mGetTokenUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                try {
                    // Waits up to 500 ms for the lock and goes on whether or not it was acquired.
                    mLock.tryLock(500, TimeUnit.MILLISECONDS);
                    JSONObject jsonObject = (JSONObject) entity.getJsonObject();
                    if (jsonObject == null) {
                        callback.callback(0);
                        return;
                    }
                    final String rtcToken = jsonObject.optString("rtcToken");

                    CoreTargetLog.sno101_1(mLiveAndBackDebug, mLiveId, mStateController.getVideoMode(), interactId);
                    MajorTeacherLog.log("获取私聊连麦token成功");
                    final RTCEngine rtcEngine = mEventHandler.getRTCEngine();
                    // Returns before leaveRoom, so on this failure the user stays in the main
                    // room.
                    if (rtcEngine == null || TextUtils.isEmpty(rtcToken)) {
                        callback.callback(0);
                        return;
                    }
                    // Join the private room only after the public room has been left
                    mRtcPlayer.addRtcEngineEventObserver(new RTCEngine.RtcEngineEventObserver() {
                        @Override
                        public void onLeaveChannel() {
                            // Unregisters at once so this one-shot handler reacts only to the
                            // leave started below.
                            mRtcPlayer.removeRtcEngineEventObserver(this);
                            CoreTargetLog.sno101_2(mLiveAndBackDebug, mLiveId, mStateController.getVideoMode(), interactId);
                            try {
                                mLock.tryLock(1, TimeUnit.SECONDS);
                                // A cancel came between accept and the end of the leave. The user
                                // rejoins with the mic muted and without a new initWithToken, and
                                // the flag is reset here.
                                if (mCanceled) {
                                    mCanceled = false;
                                    rtcEngine.muteLocalAudio(true);
                                    rtcEngine.joinRoom();
                                    callback.callback(-1);
                                    MajorTeacherLog.log("用户离开公共房间成功！但是老师已经取消了，再加回主房间！");
                                    return;
                                }
                                // When the private room is already joined, this branch is skipped
                                // and the callback is not called.
                                if (!mHasJoinNewRoom) {
                                    rtcEngine.initWithToken(rtcToken);
                                    int code = rtcEngine.joinRoom();
                                    // A join code of 0 counts as success; any other code reports 0
                                    // and leaves the flag false.
                                    if (code == 0) {
                                        CoreTargetLog.sno101_3(mLiveAndBackDebug, mLiveId, mStateController.getVideoMode(), interactId);
                                        mHasJoinNewRoom = true;
                                        callback.callback(1);
                                        MajorTeacherLog.log("用户离开公共房间成功！加入新房间成功 thread= " + Thread.currentThread().getName());
                                    } else {
                                        mHasJoinNewRoom = false;
                                        callback.callback(0);
                                        MajorTeacherLog.log("用户离开公共房间成功！加入新房间失败！ code = " + code + " , thread= " + Thread.currentThread().getName());
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                callback.callback(0);
                                MajorTeacherLog.log("用户加入新房间失败！" + Log.getStackTraceString(e));
                            } finally {
                                if (mLock.isHeldByCurrentThread()) {
                                    mLock.unlock();
                                }
                            }
                        }
                    });
                    // Called only after the observer is registered, so the onLeaveChannel for this
                    // leave cannot be missed.
                    rtcEngine.leaveRoom();
                } catch (Exception e) {
                    callback.callback(0);
                    MajorTeacherLog.log("用户加入新房间失败！" + Log.getStackTraceString(e));
                } finally {
                    if (mLock.isHeldByCurrentThread()) {
                        mLock.unlock();
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // An HTTP error response and a transport failure both report 0 to the caller.
                callback.callback(0);
                MajorTeacherLog.log("获取token失败，errorMsg = " + responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callback.callback(0);
                MajorTeacherLog.log("获取token失败，error = " + Log.getStackTraceString(error));
            }
        });



    }

    @Override
    public void onPrivateCallStart(boolean targetStudent, List<Pair<String, String>> studentList, final Pair<String, String> targetStudentInfo) {
        final RTCEngine rtcEngine = mEventHandler.getRTCEngine();
        // With no engine there is nothing to mute, so the call event is dropped.
        if (rtcEngine == null) {
            return;
        }
        if (targetStudent) {
            mEventHandler.toast(R.string.video_many_people_accept_private_call_connected_cannot_see_other);
            mRtcPlayer.addRtcEngineEventObserver(mRTCEventObserver);
            rtcEngine.muteLocalAudio(false);
            rtcEngine.muteRemoteAudio(Util.safeParseLong(mTeacherId), false);
            rtcEngine.muteRemoteVideo(Util.safeParseLong(mTeacherId), false);
            MajorTeacherLog.log("私聊连麦开始， 我是私聊连麦对象，开始推音视频流和拉老师的音视频流");
        } else {
            // Each student's uid is taken from the pair's first value. The list is not
            // null-checked here, unlike in onPrivateCallEnd, so callers must pass a list.
            for (Pair<String, String> info : studentList) {
                rtcEngine.muteRemoteAudio(Util.safeParseLong(info.first), true);
            }
            rtcEngine.muteRemoteAudio(Util.safeParseLong(mTeacherId), true);
            MajorTeacherLog.log("私聊连麦开始， 我不是私聊连麦对象，屏蔽老师和私聊连麦学生");
        }
    }

    @Override
    public void onPrivateCallEnd(boolean targetStudent, List<Pair<String, String>> studentList, final String interactId) {
        final RTCEngine rtcEngine = mEventHandler.getRTCEngine();
        if (rtcEngine == null) {
            return;
        }
        if (targetStudent) {
            // Removed before the lock is taken, so weak-network toasts stop even if the room
            // switch below is skipped.
            mRtcPlayer.removeRtcEngineEventObserver(mRTCEventObserver);
            try {
                mLock.tryLock(1, TimeUnit.SECONDS);
                // When the private room was never joined, the target is still in the main room and
                // nothing needs to be left.
                if (mHasJoinNewRoom) {
                    MajorTeacherLog.log("私聊连麦结束， 是否加入到了私聊连麦成功：" + mHasJoinNewRoom);
                    mRtcPlayer.addRtcEngineEventObserver(new RTCEngine.RtcEngineEventObserver() {
                        @Override
                        public void onLeaveChannel() {
                            CoreTargetLog.sno102_1(mLiveAndBackDebug, mLiveId, mStateController.getVideoMode(), interactId);
                            // Cleared inside the leave callback, so until the leave ends a
                            // concurrent cancel still sees the user as in the private room.
                            mHasJoinNewRoom = false;
                            mRtcPlayer.removeRtcEngineEventObserver(this);
                            rtcEngine.initWithToken(mMainRoomToken);
                            int code = rtcEngine.joinRoom();
                            // The success target log is recorded only when joinRoom returns 0; the
                            // mic is muted again either way.
                            if (code == 0) {
                                CoreTargetLog.sno102_2(mLiveAndBackDebug, mLiveId, mStateController.getVideoMode(), interactId);
                            }
                            rtcEngine.muteLocalAudio(true);
                            MajorTeacherLog.log("私聊连麦结束， 我是私聊连麦对象，退出房间，回到主房间 thread= " + Thread.currentThread().getName());
                        }
                    });
                    rtcEngine.leaveRoom();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if (mLock.isHeldByCurrentThread()) {
                    mLock.unlock();
                }
            }
        } else {
            // A null list is allowed here and skips straight to unmuting the teacher.
            if (studentList != null) {
                for (Pair<String, String> info : studentList) {
                    rtcEngine.muteRemoteAudio(Util.safeParseLong(info.first), false);
                }
            }
            // Only the teacher's audio is restored; video mute state is not touched on this path.
            rtcEngine.muteRemoteAudio(Util.safeParseLong(mTeacherId), false);
            MajorTeacherLog.log("私聊连麦结束， 我不是私聊连麦对象，取消屏蔽老师的音频流");
        }
    }

    @Override
    public void onPrivateCallCancel() {
        final RTCEngine rtcEngine = mEventHandler.getRTCEngine();
        if (rtcEngine == null) {
            return;
        }
        try {
            mLock.tryLock(1, TimeUnit.SECONDS);
            // On the already-joined path the flag stays true until the next showInviteDialog
            // clears it.
            mCanceled = true;
            if (mHasJoinNewRoom) {
                mRtcPlayer.addRtcEngineEventObserver(new RTCEngine.RtcEngineEventObserver() {
                    @Override
                    public void onLeaveChannel() {
                        mHasJoinNewRoom = false;
                        mRtcPlayer.removeRtcEngineEventObserver(this);
                        rtcEngine.initWithToken(mMainRoomToken);
                        rtcEngine.joinRoom();
                        rtcEngine.muteLocalAudio(true);
                        MajorTeacherLog.log("私聊连麦取消，但是已经加入私聊房间，退出来！ thread= " + Thread.currentThread().getName());
                    }
                });
                rtcEngine.leaveRoom();
            } else {
                MajorTeacherLog.log("私聊连麦取消，没有加入私聊房间！");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (mLock.isHeldByCurrentThread()) {
                mLock.unlock();
            }
        }

    }

    @Override
    public long getInviteResponseTimeout() {
        // Ten seconds, given in milliseconds.
        return 10000;
    }
}
