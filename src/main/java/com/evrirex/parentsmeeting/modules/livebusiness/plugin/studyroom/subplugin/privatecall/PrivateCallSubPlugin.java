/*
 * Runs the student side of a teacher's private call in the study room. IRC type "24" shows an
 * invite dialog and starts a 60-second reply timer, and type "26" cancels the invite. Accepting
 * hands the work to one of two call back-ends, reports the result to the teacher, and starts a
 * loading delay and a response timer. A later open-call change is dropped if it lists me while
 * mWaitingResponse is unset; otherwise it starts the call views. The flags, the student list and
 * the three timers are shared by the IRC, dialog and call-change paths, and the mInPrivateCall
 * check lets each started call's teardown run once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.privatecall;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.PrivateCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListSubPluginBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * @describe: 私聊连麦插件
 */
public class PrivateCallSubPlugin extends VideoListSubPluginBase {

    /**
     * Volume used for every sound played here, and the level the waiting loop gets back in
     * onResume.
     */
    private static final float VOLUME = 0.6F;
    /**
     * The loading indicator appears only if no result has cleared this timer within 1000 ms of
     * accepting.
     */
    private static final long LOADING_TIME_OUT = 1000L;        // loading 延迟显示时间
    /**
     * After 60000 ms with no click, the invite dialog is dismissed and a timeout toast is shown.
     */
    private static final long INVITE_TIME_OUT = 60000L;        // 邀请回复超时时间

    private final IPrivateCallAction mPrivateCallBll;
    /**
     * Built during field initialisation, which runs after super(driver). liveRoomProvider and
     * mDataStorage, with its plan, user and teacher info, must already be set by then.
     */
    private final PrivateCallLog mPrivateCallLog = new PrivateCallLog(liveRoomProvider.getDLLogger(),
            mDataStorage.getPlanInfo().getId(), mDataStorage.getUserInfo().getId(), mDataStorage.getTeacherInfo().getId());
    private final SoundPoolHelper mSoundPoolHelper = new SoundPoolHelper(getContext(), 2, 0);

    /**
     * Set by any open-call change that gets past the self-check, and cleared by onPrivateCallEnd.
     * It guards that teardown so it runs once.
     */
    private boolean mInPrivateCall;             // 记录是否进入了私聊连麦模式
    /**
     * Kept from the call start so the end path can pass it to the back-end and to the views. Only
     * its first entry is displayed.
     */
    private List<Pair<String, String>> mOnCallStudents; // 正在聊天的所有学生

    /**
     * Comes from the "interactionid" of message "24", is passed to every log call, and is cleared
     * when the call ends.
     */
    private String mInteractionId;              // 邀请 id
    private Disposable mInviteDisposable;       // 邀请超时计时
    private Disposable mLoadingDisposable;      // loading 计时
    private Disposable mResponseDisposable;     // 等待回应超时计时
    /**
     * Set only when the accept callback reports result 1. It decides whether an open-call change
     * that lists me is accepted.
     */
    private boolean mWaitingResponse = false;   // 正在等待老师推流回应
    private boolean mMeInPrivateCall;           // 本人是否聊天中

    private PrivateCallTipView mTipView;        // “与xxx私聊中”

    /**
     * With no context, mTipView stays null and createView returns null, so the later tip and pager
     * calls are skipped.
     */
    public PrivateCallSubPlugin(StudyRoomDriver driver) {
        super(driver);
        if (getContext() != null) {
            mTipView = new PrivateCallTipView(getContext(), driver);
        }
        String privateChat = mInitModuleMap.get("privateChat");
        StudyRoomDebugLog.get().log("私聊连麦子插件加载，privateChat = " + privateChat);
        // A "privateChat" value that parses to 1 selects PrivateCallBll1, built with the teacher
        // video uid. Any other value selects PrivateCallBll2.
        if (Util.safeParseInt(privateChat) == 1) {
            mPrivateCallBll = new PrivateCallBll1(getContext(), this,
                    mDataStorage.getExtraInfo().getRtcConfig().getTeacherVideoUid());
        } else {
            mPrivateCallBll = new PrivateCallBll2(getContext(), this, liveRoomProvider);
        }
    }

    // "24" 邀请，"26" 取消
    @Override
    public String[] registerIRCType() {
        // The only two IRC types this plugin handles in onMessage.
        return new String[]{"24", "26"};
    }

    @Override
    public void onMessage(String type, JSONObject object) {
        super.onMessage(type, object);
        if (TextUtils.equals(type, "24")) {
            // Stored before the dialog opens, because the dialog and timer callbacks log against
            // this id later.
            mInteractionId = object.optString("interactionid");
            mPrivateCallLog.invite(mInteractionId);
            onPrivateCallInvited(mInteractionId);
        } else if (TextUtils.equals(type, "26")) {
            // 取消邀请
            mWaitingResponse = false;
            // mWaitingResponse was cleared just above, so a later open-call change that lists me
            // is dropped. The dialog dismissal, toast and sounds only happen if the invite was
            // still on screen. Loading and the invite, loading and response timers are cleared
            // either way.
            mPrivateCallBll.onPrivateCallCancel();
            if (mPrivateCallBll.isInviteDialogShowing()) {
                mPrivateCallBll.dismissInviteDialog();
                mPrivateCallLog.connectEnd(mInteractionId);
                Util.showBigToast(R.string.video_many_people_accept_private_call_finish);
                mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
                mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, VOLUME, false);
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
    }

    @Override
    protected VideoListViewBase createView() {
        if (getContext() == null) {
            return null;
        }
        return new PrivateCallView(getContext(), mDriver);
    }

    IRtcRoom getRtcRoom() {
        return LiveStateManager.get().getRTCEngine();
    }

    @Override
    public void onAfterClass() {
        super.onAfterClass();
        onPrivateCallEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, which sets the waiting sound's volume to 0 instead of stopping it.
        // A loop still playing becomes audible again here.
        mSoundPoolHelper.setVolume(R.raw.livebusiness_private_call_waiting, VOLUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSoundPoolHelper.setVolume(R.raw.livebusiness_private_call_waiting, 0F);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the sound pool when the plugin is destroyed.
        mSoundPoolHelper.release();
    }

    @Override
    public void onTotalEnergyChange(long totalEnergy, String order, boolean isNegative) {
        super.onTotalEnergyChange(totalEnergy, order, isNegative);
        // Posted to the main thread, and mPager is checked inside the runnable because it can be
        // null when the runnable runs.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.onEnergyChange(totalEnergy, order, isNegative);
            }
        });
    }

    @Override
    public void onPrivateCallChange(boolean openPrivate, List<Pair<String, String>> onCallStudents, Pair<String,
            String> pauseStudent) {
        super.onPrivateCallChange(openPrivate, onCallStudents, pauseStudent);
        if (openPrivate) {
            mInPrivateCall = true;
            boolean inPrivateCall = false;
            // Looks for my uid in the first element of each pair. A null or empty list leaves
            // inPrivateCall false.
            if (!XesEmptyUtils.isEmpty(onCallStudents)) {
                for (Pair<String, String> pair : onCallStudents) {
                    if (TextUtils.equals(pair.first, Util.getMyUid())) {
                        inPrivateCall = true;
                        break;
                    }
                }
            }
            mMeInPrivateCall = inPrivateCall;
            if (!mWaitingResponse && mMeInPrivateCall) {
                // 本人在私聊列表中，但本人没有在等待回应
                mInPrivateCall = false;
                mMeInPrivateCall = false;
                return;
            }
            mWaitingResponse = false;       // 收到回复，直接和老师明确连了还是没连
            mPrivateCallBll.onPrivateCallStart(mMeInPrivateCall, onCallStudents, pauseStudent);
            // The view work runs later on the main thread. At that point it reads
            // mMeInPrivateCall, not the local value.
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                onPrivateCallStart(onCallStudents, pauseStudent);
            });
        } else {
            // A close notice goes through the same teardown as the end of class.
            onPrivateCallEnd();
        }
    }

    @Override
    public boolean responseCallback() {
        return true;
    }

    /**
     * 老师邀请我私聊连麦
     */
    private void onPrivateCallInvited(String interactId) {
        StudyRoomDebugLog.get().log("老师邀请我进行私聊连麦 interactId = " + interactId);
        // The dialog is told whether my microphone is currently unmuted.
        boolean isEnableMicrophone = !StudentStateManager.get().getMyState().isMuteMic();
        // 显示邀请弹窗
        mPrivateCallBll.showInviteDialog(isEnableMicrophone, (v) -> {
            // 接受
            if (mInviteDisposable != null) {
                mInviteDisposable.dispose();
                mInviteDisposable = null;
            }
            // The invite timer was cancelled just above, so it cannot dismiss the dialog or show
            // the timeout toast after an accept.
            mPrivateCallLog.clickConform(mInteractionId);
            // Result 1 means connected, and the plugin now waits for the teacher. Any other result
            // cancels the loading and response timers. Result 0 shows the invite-error toast, and
            // other values show the finish toast.
            mPrivateCallBll.onPrivateCallAccept((result) -> {
                sendResultToTeacher(result == 1);
                if (result != 1) {
                    // 出错，停止 Loading 和 倒计时
                    if (mLoadingDisposable != null) {
                        mLoadingDisposable.dispose();
                        mLoadingDisposable = null;
                    }
                    if (mResponseDisposable != null) {
                        mResponseDisposable.dispose();
                        mResponseDisposable = null;
                    }
                    hideLoading();
                    if(result == 0){
                        Util.showBigToast(R.string.video_many_people_private_call_invite_error);
                    }else {
                        Util.showBigToast(R.string.video_many_people_accept_private_call_finish);
                    }
                    mPrivateCallLog.connectFail(mInteractionId);
                } else {
                    // 等待老师回应，打开本人音频
                    mWaitingResponse = true;
                    // Unmutes my own audio in the student state while waiting for the teacher to
                    // push the stream.
                    StudentStateManager.get().onUserMuteAudio(Util.getMyUidLong(), false);
                }
            });
            mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
            // Both timers start right after the accept request is sent. A result of 1 leaves them
            // running until onPrivateCallStart or a "26" cancels them.
            mLoadingDisposable = AndroidSchedulers.mainThread().scheduleDirect(this::showLoading,
                    LOADING_TIME_OUT, TimeUnit.MILLISECONDS);
            // The response timeout comes from the chosen back-end. When it fires, it clears its
            // own field so later cleanup skips it.
            mResponseDisposable = AndroidSchedulers.mainThread().scheduleDirect(() -> {
                StudyRoomDebugLog.get().log("私聊连麦超时，结束");
                mResponseDisposable = null;
                hideLoading();
                Util.showBigToast(R.string.video_many_people_private_call_invite_error);
                mPrivateCallLog.connectFail(mInteractionId);
            }, mPrivateCallBll.getInviteResponseTimeout(), TimeUnit.MILLISECONDS);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }, (v) -> {
            // 拒绝
            if (mInviteDisposable != null) {
                mInviteDisposable.dispose();
                mInviteDisposable = null;
            }
            // Decline path: the invite timer is cancelled, a decline toast is shown, and false is
            // sent to the teacher.
            mPrivateCallLog.clickCancel(mInteractionId);
            Util.showBigToast(R.string.video_many_people_deny_private_call_invite);
            sendResultToTeacher(false);
            mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
            mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, VOLUME, false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The waiting sound loops until accept, decline, the invite timeout or a "26" stops it.
        mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_waiting, VOLUME, true);
        mPrivateCallLog.showDialog(mInteractionId);
        // The 60-second invite timer. It is disposed by accept, decline and "26", so it fires only
        // if none of them happened first.
        mInviteDisposable = AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                mPrivateCallBll.dismissInviteDialog();
                Util.showBigToast(R.string.video_many_people_private_call_invite_timeout);
                mPrivateCallLog.connectTimeout(mInteractionId);
                mSoundPoolHelper.stopMusic(R.raw.livebusiness_private_call_waiting);
                mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, VOLUME, false);
            }
        }, INVITE_TIME_OUT, TimeUnit.MILLISECONDS);
    }

    /**
     * 私聊连麦开始
     */
    private void onPrivateCallStart(List<Pair<String, String>> onCallStudents, Pair<String, String> pauseStudent) {
        StudyRoomDebugLog.get().log("私聊连麦正式开始 mMeInPrivateCall = " + mMeInPrivateCall);
        // Loading is hidden first, even for an empty list.
        hideLoading(); // 关闭 loading
        // An empty list returns here, before the loading and response timers are disposed.
        if (XesEmptyUtils.isEmpty(onCallStudents)) {
            // 防止解散时还报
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
            enableBottomControllerVoice(true);
            openBottomControllerVoice(true);
            mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_success, VOLUME, false);
            mPrivateCallLog.connectSuccess(mInteractionId);
        }
        mOnCallStudents = onCallStudents;
        // Example: with [(uidA, nameA), (uidB, nameB)], the pager and tip both show the entry for
        // uidA.
        if (mPager instanceof PrivateCallView) {
            ((PrivateCallView) mPager).onPrivateCallStart(mOnCallStudents.get(0));
        }
        if (mTipView != null) {
            mTipView.onPrivateCallStart(mOnCallStudents.get(0));
        }
    }

    /**
     * 私聊连麦结束
     */
    private void onPrivateCallEnd() {
        Context context = getContext();
        // Without a context, the call state stays as it is and the method returns early.
        if (context == null) {
            // 可能已解散了
            return;
        }
        StudyRoomDebugLog.get().log("私聊连麦结束 mMeInPrivateCall = " + mMeInPrivateCall);
        // Returns when no call was started, so a second end, such as onAfterClass after a close
        // notice, does nothing.
        if (!mInPrivateCall) {
            return;
        }
        mInPrivateCall = false;
        // The back-end gets the student list before it is cleared, because the clearing happens
        // later inside the posted runnable.
        mPrivateCallBll.onPrivateCallEnd(mMeInPrivateCall, mOnCallStudents);
        if (mMeInPrivateCall) {
            mSoundPoolHelper.playMusic(R.raw.livebusiness_private_call_connect_end, VOLUME, false);
            enableBottomControllerVoice(false);
            openBottomControllerVoice(false);
            Util.showBigToast(context.getString(R.string.video_many_people_accept_private_call_finish));
            mPrivateCallLog.connectEnd(mInteractionId);

        }
        mMeInPrivateCall = false;
        // Cleared after the end log above, which still needs the id.
        mInteractionId = null;
        // The view cleanup runs on the main thread. It reads mOnCallStudents at that moment and
        // then sets it to null.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (XesEmptyUtils.isEmpty(mOnCallStudents)) {
                return;
            }
            if (mPager instanceof PrivateCallView) {
                ((PrivateCallView) mPager).onPrivateCallEnd(mOnCallStudents.get(0));
            }
            if (mTipView != null) {
                mTipView.onPrivateCallEnd(mOnCallStudents.get(0));
            }
            mOnCallStudents = null;
        });
    }

    /**
     * 告诉老师本人是否接受私聊连麦
     */
    void sendResultToTeacher(boolean result) {
        sendPeerMessage("给老师发送私聊连麦是否接受的消息：",
                SendMsgToTeacher.sendPrivateCallResultToTeacher(result));
    }

    private void enableBottomControllerVoice(boolean enable) {
        // Passes this class to the bridge along with the flag.
        StudyRoomBridge.enableControllerVoice(getClass(), enable);
    }

    private void openBottomControllerVoice(boolean open) {
        StudyRoomBridge.openControllerVoice(getClass(), open);
    }

    private void showLoading() {
        // Uses the activity-wide loading indicator from the live room provider.
        liveRoomProvider.showActivityLoading(true);
    }

    private void hideLoading() {
        liveRoomProvider.showActivityLoading(false);
    }

    private boolean shouldResponse() {
        LiveState state = LiveStateManager.get().getLiveState();
        return state.getVideoMode() == 2 && state.isMeInPrivateCall();
    }

    // 下面回调仅在本人处于私聊连麦时响应

    @Override
    public void onLinkListChange(List<StudentEntity> entities) {
        // Like the overrides below, this forwards to the base list handling only while
        // shouldResponse holds, and drops the event otherwise.
        if (shouldResponse()) {
            super.onLinkListChange(entities);
        }
    }

    @Override
    public void onMicStateChange(boolean isEnable) {
        if (shouldResponse()) {
            super.onMicStateChange(isEnable);
        }
    }

    @Override
    public void onMuteVideo(long uid, boolean isMute) {
        if (shouldResponse()) {
            super.onMuteVideo(uid, isMute);
        }
    }

    @Override
    public void onMuteAudio(long uid, boolean isMute) {
        if (shouldResponse()) {
            super.onMuteAudio(uid, isMute);
        }
    }

    @Override
    public void onRTCStateChange(long uid, int state) {
        if (shouldResponse()) {
            super.onRTCStateChange(uid, state);
        }
    }

    @Override
    public void onUserVolumeChange(long uid, int volume) {
        if (shouldResponse()) {
            super.onUserVolumeChange(uid, volume);
        }
    }

    @Override
    public void onMuteStateChange(boolean isMuteAudio, boolean isMuteVideo) {
        if (shouldResponse()) {
            super.onMuteStateChange(isMuteAudio, isMuteVideo);
        }
    }

    @Override
    public void onBlocked(boolean isBlocked) {
        if (shouldResponse()) {
            super.onBlocked(isBlocked);
        }
    }

    /**
     * Empty body: lottie events for any uid are ignored.
     */
    @Override
    public void onShowLottie(long uid, int across, boolean self) {
    }

}
