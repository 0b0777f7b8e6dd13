/*
 * Runs the student side of a teacher's private call. Notice status 24 opens an invite dialog with
 * a looping sound and a 60-second timeout. The student's accept or deny is sent back through
 * sendResultToTeacher. A later topic carrying solo_link_list starts the call. Notice 26, a teacher
 * quit, a disconnect, the end of class or a topic without that list cancels or ends it. Dialogs
 * and per-call work go to the IPrivateCallAction chosen in the constructor, and the call flags and
 * mute snapshot are shared between handleTopic and onPrivateCallEnd.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.StringRes;

import com.midatec.omni.RTCEngine;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.BanYellowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DisableControllerBottomVoiceIconEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVoiceEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PrivateCallEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StudyRoomTakeSeatEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.AbsEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.LoadingDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.CoreTargetLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.PrivateCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateCallEventHandler extends AbsEventHandler {
    private final LiveAndBackDebug mLiveAndBackDebug;
    private PrivateCallPager mPager;
    private final VideoManyPeopleStateController mStateController;
    private final PrivateCallLog mPrivateCallLog;
    private final SoundPoolHelper mSoundPoolHelper;
    /**
     * Pairs of (id, name) for the students in the current call. Set in onPrivateCallStart and
     * cleared on the main thread after onPrivateCallEnd; its first entry is what the pager shows.
     */
    private List<Pair<String, String>> mOnCallStudents;
    private Disposable mInviteDisposable;//邀请连麦超时订阅者
    private Disposable mLoadingDisposable;//延迟显示loading
    private Disposable mResponseDisposable;//学生同意连麦之后等待响应的超时
    /**
     * True only after the accept callback returns status 1. handleTopic uses it to decide whether
     * a student list containing me may start the call. It is cleared by notice 26 and by any topic
     * that starts a call.
     */
    private boolean mWaitingResponse = false;
    private LoadingDialog mLoadingDialog;
    /**
     * Set from notice 24 and passed to every log call for this call; cleared in onPrivateCallEnd.
     */
    private String mInteractionId;
    private boolean mInPrivateCall;
    /**
     * True only when my uid appears in the current call's student list.
     */
    private boolean mMeInPrivateCall;
    private boolean mMuteAllStateStart;
    private boolean mMuteMeStateStart;
    private boolean mCanSpeakStart;
    private final IPrivateCallAction mPrivateCallBll;

    //弹窗的确认超时时间
    private static final long INVITE_TIME_OUT = 60 * 1000;
    //同意连麦之后，loading出现的时间
    private static final long LOADING_TIME_OUT = 1000;
    /**
     * Cached from sticky events so that a pager created later still receives the latest seat time
     * and blocked state.
     */
    private String mSeatTimeMe;
    private boolean isShowMedal;
    private boolean isIllegalBlocked;

    public PrivateCallEventHandler(Context context, LiveBaseBll baseBll, MultiVideoCallAction action,
                                   LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, baseBll, action, getInfo, logToFile);
        mLiveAndBackDebug = baseBll.getLiveAndBackDebug();
        mStateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        mPrivateCallLog = new PrivateCallLog(mManyPeopleDriver.getLiveAndBackDebug(), getInfo.getId(), getInfo.getStuId(), getInfo.getTeacherId(), mStateController);
        mSoundPoolHelper = new SoundPoolHelper(mContext, 2, 0);

        // A privateChat value that parses to 1 selects PrivateCallBll1, bound to the teacher video
        // uid; any other value selects PrivateCallBll2. The strategy string is also stored on the
        // state controller.
        String privateChat = getInfo.getProperties(1017, "privateChat");
        mStateController.setPrivateCallStrategy(privateChat);
        MajorTeacherLog.log("私聊连麦子插件加载，privateChat = " + privateChat);
        if (Util.safeParseInt(privateChat) == 1) {
            mPrivateCallBll = new PrivateCallBll1(context, this, mGetInfo.getRtcConfig().getTeacherVideoUid());
        } else {
            mPrivateCallBll = new PrivateCallBll2(context, this, getInfo, baseBll.getHttpManager(), mLiveAndBackDebug);
        }
        // The medal flag falls back to false when mGetInfo is null and is handed to the pager when
        // it is created.
        isShowMedal = (mGetInfo != null) ? mGetInfo.isMedalEnable() : false;
        // Registering delivers any pending sticky BanYellowEvent or StudyRoomTakeSeatEvent to the
        // handlers below.
        EventBus.getDefault().register(this);
    }

    @Override
    public int[] getNoticeStatus() {
        // handleNotice receives only these two statuses.
        return new int[]{24, 26};
    }

    @Override
    public void handleNotice(int status, final JSONObject data) {
        if (status == 24) {
            // The interaction id is stored and the invite is shown inside the runnable posted
            // through the driver, not on the calling thread.
            mManyPeopleDriver.post(new Runnable() {
                @Override
                public void run() {
                    mInteractionId = data.optString("interactionid");
                    mPrivateCallLog.invite(mInteractionId);
                    onPrivateCallInvited(mInteractionId);
                }
            });
        } else if (status == 26) {
            // Cleared at once rather than on the main thread, so a topic that still lists me after
            // the cancel is ignored by handleTopic.
            mWaitingResponse = false;
            // Closes the invite dialog only if it is still open, so the end sound and toast are
            // skipped when the student already answered. Pending loading, invite and response
            // timers are always cancelled.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // The strategy is told about the cancel before the dialog state is checked and
                    // the timers are cleared.
                    mPrivateCallBll.onPrivateCallCancel();
                    if (mPrivateCallBll.isInviteDialogShowing()) {
                        mPrivateCallBll.dismissInviteDialog();
                        mPrivateCallLog.connectEnd(mInteractionId);
                        toast(R.string.video_many_people_accept_private_call_finish);
                        mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
                        mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, 0.6f, false);
                    }
                    hideLoading();
                    if (mInviteDisposable != null) {
                        mInviteDisposable.dispose();
                        mInviteDisposable = null;
                    }
                    if (mLoadingDisposable != null) {
                        mLoadingDisposable.dispose();
                        mLoadingDisposable = null;
                    }
                    if (mResponseDisposable != null) {
                        mResponseDisposable.dispose();
                        mResponseDisposable = null;
                    }
                }
            });
        }
    }

    @Override
    public boolean subscribeTopic() {
        // Returning true lets handleTopic receive topic updates.
        return true;
    }

    @Override
    public void handleTopic(JSONObject dataJson) {
        // The call flags are read and changed while the handler's own lock is held.
        synchronized (this) {
            JSONObject soloLinkList = dataJson.optJSONObject("solo_link_list");
            // During a call, a topic without solo_link_list, its stu array or its tea object ends
            // the call. A complete list changes nothing, so participant changes in the middle of a
            // call are not applied.
            if (mInPrivateCall) {
                if (soloLinkList == null || soloLinkList.optJSONArray("stu") == null || soloLinkList.optJSONObject("tea") == null) {
                    CoreTargetLog.sno102(mLiveAndBackDebug, mGetInfo.getId(), mStateController.getVideoMode(), mInteractionId);
                    onPrivateCallEnd();
                }
            } else {
                if (soloLinkList == null || soloLinkList.optJSONArray("stu") == null || soloLinkList.optJSONObject("tea") == null) {
                    return;
                }
                JSONObject tea = soloLinkList.optJSONObject("tea");
                JSONArray stu = soloLinkList.optJSONArray("stu");
                // An empty stu array leaves every flag as it is, which is why onPrivateCallStart
                // always gets at least one student.
                if (stu.length() == 0) {
                    return;
                }

                mInPrivateCall = true;
                mMeInPrivateCall = false;
                Pair<String, String> teacherInfo = new Pair<>(tea.optString("id"), tea.optString("name"));
                List<Pair<String, String>> stuList = new ArrayList<>();
                for (int i = 0; i < stu.length(); i++) {
                    JSONObject optJSONObject = stu.optJSONObject(i);
                    String stuId = optJSONObject.optString("id");
                    String stuName = optJSONObject.optString("name");
                    // My entry is found by comparing each student id with my uid.
                    if (TextUtils.equals(stuId, Util.getMyUid())) {
                        mMeInPrivateCall = true;
                    }
                    stuList.add(new Pair<>(stuId, stuName));
                }

                if (!mWaitingResponse && mMeInPrivateCall) {
                    mInPrivateCall = false;
                    mMeInPrivateCall = false;
                    return;
                } else {
                    mWaitingResponse = false;
                }

                if (mMeInPrivateCall) {
                    // The current states are saved before being forced to unmuted and speaking,
                    // and onPrivateCallEnd restores them.
                    mMuteAllStateStart = mStateController.isAllMuteState();
                    mMuteMeStateStart = mStateController.isSingleMeMuteState();
                    mCanSpeakStart = mStateController.isCanSpeak();
                    //特殊处理私聊
                    mStateController.setAllMuteState(false);
                    mStateController.setSingleMeMuteState(false);
                    mStateController.setCanSpeak(true);
                    mStateController.setMyVoiceState(true);
                    // Records through ShareDataManager that my last mic state was on.
                    ShareDataManager.getInstance().put("video_many_people_me_last_mic_state", 1, 2);
                }
                CoreTargetLog.sno101_4(mLiveAndBackDebug, mGetInfo.getId(), mStateController.getVideoMode(), mInteractionId);
                // Only the first student is registered as the private call user.
                mStateController.setPrivateCallUser(stuList.get(0).first);
                mPrivateCallBll.onPrivateCallStart(mMeInPrivateCall, stuList, teacherInfo);

                // The strategy is notified while the lock is held, and the pager and sound work
                // are posted to the main thread.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        onPrivateCallStart(stuList, teacherInfo);
                    }
                });
            }
        }
    }

    @Override
    public void onQuit(String event, String topic, String from, String userlist) {
        super.onQuit(event, topic, from, userlist);
        // onPrivateCallEnd is called only while a call is active; other users leaving are ignored.
        if (event != null && event.startsWith("t_")) {//如果是老师退出
            if (mInPrivateCall) {
                onPrivateCallEnd();
            }
        }
    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean onlyReconnect) {
        // Ends the call without checking state, because onPrivateCallEnd returns early when no
        // call is active.
        onPrivateCallEnd();
    }

    @Override
    public void onAfterClass() {
        super.onAfterClass();
        onPrivateCallEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restores the volume of the looping waiting sound. Pausing sets it to zero, so
        // an open invite keeps looping silently in the background.
        mSoundPoolHelper.setVolume(R.raw.livebusiness_private_call_waiting, 0.6f);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSoundPoolHelper.setVolume(R.raw.livebusiness_private_call_waiting, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unregistering, the sticky subscribers no longer receive events.
        mSoundPoolHelper.release();
        EventBus.getDefault().unregister(this);
    }

    private void onPrivateCallInvited(String interactionId) {
        MajorTeacherLog.log("老师邀请我进行私聊连麦 interactId = " + interactionId);
        // Without a state controller, the dialog is shown as if my voice were off.
        boolean myVoice = mStateController != null ? mStateController.getMyVoiceState() : false;
        // The first listener handles accept and the second handles deny; both cancel the 60-second
        // invite timeout first.
        mPrivateCallBll.showInviteDialog(myVoice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disposing the timeout stops it from dismissing the dialog and logging a timeout
                // after the student has already answered.
                if (mInviteDisposable != null) {
                    mInviteDisposable.dispose();
                    mInviteDisposable = null;
                }
                mPrivateCallLog.clickConform(mInteractionId);
                // Status 1 means the accept went through, and the student then waits for the topic
                // that starts the call. Status 0 shows the invite error toast, and any other value
                // shows the finish toast. Any status other than 1 cancels both timers and hides
                // the loading.
                mPrivateCallBll.onPrivateCallAccept(mInteractionId, new IPrivateCallAction.ResultCallback() {
                    @Override
                    public void callback(int status) {
                        CoreTargetLog.sno101(mLiveAndBackDebug, mGetInfo.getId(), mStateController.getVideoMode(), mInteractionId);
                        // The teacher gets a reply for every status: accept is 1 only when status
                        // is 1.
                        sendResultToTeacher(status == 1);
                        if (status != 1) {
                            if (mLoadingDisposable != null) {
                                mLoadingDisposable.dispose();
                                mLoadingDisposable = null;
                            }
                            if (mResponseDisposable != null) {
                                mResponseDisposable.dispose();
                                mResponseDisposable = null;
                            }
                            hideLoading();
                            if (status == 0) {
                                toast(R.string.video_many_people_private_call_invite_error);
                            } else {
                                toast(R.string.video_many_people_accept_private_call_finish);
                            }
                            mPrivateCallLog.connectFail(mInteractionId);
                        } else {
                            mWaitingResponse = true;
                        }
                    }
                });

                mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
                // Loading appears only if nothing happens within 1000 ms of the click. For
                // example, if the start topic arrives 400 ms later, onPrivateCallStart disposes
                // this task before the dialog appears.
                mLoadingDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                }, LOADING_TIME_OUT, TimeUnit.MILLISECONDS);
                // The response wait comes from the strategy. When it expires, the loading is
                // hidden, an error toast is shown and the failure is logged.
                mResponseDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        MajorTeacherLog.log("私聊连麦超时，结束");
                        // The field is nulled first so that later cleanup does not dispose a task
                        // that has already run.
                        mResponseDisposable = null;
                        hideLoading();
                        BigLiveToast.showToast(mContext.getString(R.string.video_many_people_private_call_invite_error));
                        mPrivateCallLog.connectFail(mInteractionId);
                    }
                }, mPrivateCallBll.getInviteResponseTimeout(), TimeUnit.MILLISECONDS);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deny path: the teacher is told accept=0, and the waiting sound is swapped for
                // the end sound.
                if (mInviteDisposable != null) {
                    mInviteDisposable.dispose();
                    mInviteDisposable = null;
                }
                mPrivateCallLog.clickCancel(mInteractionId);
                toast(R.string.video_many_people_deny_private_call_invite);
                sendResultToTeacher(false);
                mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
                mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, 0.6f, false);
            }
        });

        // Loops until accept, deny, the timeout or notice 26 stops it.
        mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_waiting, 0.6f, true);
        mPrivateCallLog.showDialog(mInteractionId);
        // When 60 s pass without an answer, the dialog is dismissed and a timeout is logged.
        // Nothing is sent to the teacher on this path.
        mInviteDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mPrivateCallBll.dismissInviteDialog();
                BigLiveToast.showToast(mContext.getString(R.string.video_many_people_private_call_invite_timeout));
                mPrivateCallLog.connectTimeout(mInteractionId);
                mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
                mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, 0.6f, false);
            }
        }, INVITE_TIME_OUT, TimeUnit.MILLISECONDS);
    }

    /***
     * 连麦真实开始
     * @param studentList
     * @param teacherInfo
     */
    private void onPrivateCallStart(List<Pair<String, String>> studentList, Pair<String, String> teacherInfo) {
        // Runs on the main thread, posted from handleTopic after the flags are already set.
        MajorTeacherLog.log("私聊连麦正式开始 mMeInPrivateCall = " + mMeInPrivateCall);
        // The loading is hidden before the empty check, so even an early return clears it.
        hideLoading();
        if (XesEmptyUtils.isEmpty(studentList)) {
            return;
        }
        if (mLoadingDisposable != null) {
            mLoadingDisposable.dispose();
            mLoadingDisposable = null;
        }
        if (mResponseDisposable != null) {
            mResponseDisposable.dispose();
            mResponseDisposable = null;
        }
        if (mMeInPrivateCall) {
            // The bottom voice button is enabled and switched on after a 200 ms delay; the success
            // sound and log follow at once.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    enableBottomControllerVoice(true);
                    openBottomControllerVoice(true);
                }
            }, 200, TimeUnit.MILLISECONDS);
            mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_success, 0.6f, false);
            mPrivateCallLog.connectSuccess(mInteractionId);
        }

        mOnCallStudents = studentList;
        // The pager is created once and reused. Cached medal, seat time and blocked values are
        // applied at creation, and the sticky handlers push later changes.
        if (mPager == null) {
            mPager = new PrivateCallPager(mContext, mLiveViewAction);
            mPager.setMedal(isShowMedal);
            mPager.setSeatTimeMe(mSeatTimeMe);
            mPager.setIllegalBlocked(isIllegalBlocked);

        }
        // Without an RTC engine the pager is not updated, but PrivateCallEvent is still posted
        // below.
        RTCEngine rtcEngine = getRTCEngine();
        if (rtcEngine != null) {
            CoreTargetLog.sno101_5(mLiveAndBackDebug, mGetInfo.getId(), mStateController.getVideoMode(), mInteractionId);
            SurfaceView video = getOrCreateSurfaceView(rtcEngine);
            // The pager shows only the first student, paired with the local video surface.
            mPager.onPrivateCallStart(studentList.get(0), video);
            if (mMeInPrivateCall && VideoManyPeopleManger.getInstance().isVideoMode(mContext)) {
                // In video mode, my local preview is placed as a media overlay above other
                // surfaces in the window.
                video.setZOrderMediaOverlay(true);
            }
        }

        EventBus.getDefault().post(new PrivateCallEvent(mOnCallStudents, true, mMeInPrivateCall));
    }

    /**
     * The surface is cached per uid in the state controller and created only when missing. It is
     * bound as the local video on every call.
     */
    private SurfaceView getOrCreateSurfaceView(RTCEngine rtcEngine) {
        VideoManyPeopleStateController stateController = ProxUtil.getProxUtil().get(mContext, VideoManyPeopleStateController.class);
        long userId = Util.getMyUidLong();
        SurfaceView video = stateController.getSurfaceView(userId);
        if (video == null) {
            video = rtcEngine.createRendererView();
            stateController.putSurfaceView(userId, video);
        }
        rtcEngine.setupLocalVideo(video);
        return video;
    }

    /**
     * Runs on the main thread. The sticky event is removed after use so that objects registering
     * later do not receive it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateBanYellowStatus(BanYellowEvent musSeatTimeEvent) {
        if (musSeatTimeEvent == null) {
            return;
        }
        isIllegalBlocked = musSeatTimeEvent.getStatus();
        if (mPager != null) {
            mPager.setIllegalBlocked(isIllegalBlocked);
        }
        EventBus.getDefault().removeStickyEvent(musSeatTimeEvent);
    }

    /**
     * Same pattern as the blocked status: the seat time is cached, passed to an existing pager,
     * and the sticky copy is removed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTakeSeatStateChangeEvent(StudyRoomTakeSeatEvent studyRoomTakeSeatEvent) {
        if (studyRoomTakeSeatEvent == null) {
            return;
        }
        mSeatTimeMe = studyRoomTakeSeatEvent.getSeatTime();
        if (mPager != null) {
            mPager.setSeatTimeMe(mSeatTimeMe);
        }
        EventBus.getDefault().removeStickyEvent(studyRoomTakeSeatEvent);
    }

    /**
     * The mInPrivateCall guard makes this safe to repeat. For example, after onDisconnect followed
     * by onAfterClass, only the first call does any work.
     */
    private void onPrivateCallEnd() {
        MajorTeacherLog.log("私聊连麦结束 mMeInPrivateCall = " + mMeInPrivateCall);
        if (!mInPrivateCall) {
            return;
        }
        mInPrivateCall = false;
        if (mMeInPrivateCall) {
            // Puts back the mute and speak states saved in handleTopic; the voice state forced on
            // at the start is not restored here.
            mStateController.setAllMuteState(mMuteAllStateStart);
            mStateController.setSingleMeMuteState(mMuteMeStateStart);
            mStateController.setCanSpeak(mCanSpeakStart);
        }
        mStateController.setPrivateCallUser(null);
        mPrivateCallBll.onPrivateCallEnd(mMeInPrivateCall, mOnCallStudents, mInteractionId);
        if (mMeInPrivateCall) {
            mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, 0.6f, false);
            enableBottomControllerVoice(false);
            toast(R.string.video_many_people_accept_private_call_finish);
            mPrivateCallLog.connectEnd(mInteractionId);
        }
        EventBus.getDefault().post(new PrivateCallEvent(mOnCallStudents, false, mMeInPrivateCall));
        mMeInPrivateCall = false;
        // The id is copied before clearing so that the posted runnable logs the interaction that
        // just ended.
        final String interactionId = mInteractionId;
        mInteractionId = null;
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (mPager != null) {
                    CoreTargetLog.sno102_3(mLiveAndBackDebug, mGetInfo.getId(), mStateController.getVideoMode(), interactionId);
                    mPager.onPrivateCallEnd(mOnCallStudents.get(0));
                }
                // Cleared only after the pager has used the first student, which is why this
                // happens inside the posted runnable.
                mOnCallStudents = null;
            }
        });
    }

    /***
     * 告诉老师我的点击结果
     * @param accept
     */
    void sendResultToTeacher(boolean accept) {
        // The reply carries type "528", status 25, my uid and accept as 1 or 0, and is sent to the
        // main side through the driver. A JSON failure is only printed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "528");
            jsonObject.put("status", 25);
            jsonObject.put("id", Util.getMyUid());
            jsonObject.put("accept", accept ? 1 : 0);
            mManyPeopleDriver.sendNoticeToMain(jsonObject);
            MajorTeacherLog.log("给老师发送私聊连麦是否接受的消息 = " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    RTCEngine getRTCEngine() {
        // Returns null when no RtcPlayer is provided for this context.
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            return rtcPlayer.getRTCEngine();
        }
        return null;
    }

    void toast(@StringRes final int msgRes) {
        // Always posted to the main thread, so it can be called from any thread.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                BigLiveToast.showToast(mContext.getString(msgRes));
            }
        });
    }

    /**
     * 直播间底部控制栏 语音按钮是否可点击
     *
     * @param enable
     */
    private void enableBottomControllerVoice(boolean enable) {
        DisableControllerBottomVoiceIconEvent event = new DisableControllerBottomVoiceIconEvent();
        // The event carries the inverse flag: enable=true posts muted=false.
        event.setMuted(!enable);
        EventBus.getDefault().post(event);
    }

    /**
     * 更新直播间底部控制栏 顶部视图
     *
     * @param openVoice
     */
    private void openBottomControllerVoice(boolean openVoice) {
        NotifyControllerBottomVoiceEvent notifyEvent = new NotifyControllerBottomVoiceEvent();
        notifyEvent.setOpenVoice(openVoice);
        // Marked as UI-only, so the bottom bar updates its view without changing the voice state
        // itself.
        notifyEvent.setOnlyUpdateUI(true);
        EventBus.getDefault().post(notifyEvent);
    }

    private void showLoading() {
        // Created on first use and reused for later loads.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext, mLiveViewAction, mContext.getString(R.string.video_many_people_private_call_connecting));
        }
        mLoadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing if loading was never shown.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
