/*
 * Runs the local participant's side of a multi-person video call area: it reads room topic
 * updates, notices and messages from other handlers, and decides whether the local camera and
 * microphone are published through the RTCEngine. Mute, audio and video states live in the
 * MultiVideoStateManager singleton, while this class keeps the on-mic, push-list, RTC-joined and
 * permission flags. onRtcEngineCreated stores the engine, checks permissions and builds the pager,
 * and user lists that arrive earlier are buffered until then. pushStreamIfNeed runs after nearly
 * every change but does nothing until both message 3 and permission have arrived. A registered
 * state listener forwards later state changes to the pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.midatec.omni.RTCEngine;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.PermissionItem;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.MultiVideoCallMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.MultiVideoCallUser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.BaseMultiVideoStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.MultiVideoStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.MultiVideoStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoAreaPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, mLiveViewAction, mManyPeopleDriver and logger are not declared here, so they come from
 * AbsEventHandler.
 */
public class VideoAreaEventHandler extends AbsEventHandler {

    /**
     * Stays null until onRtcEngineCreated, so every use below checks it first.
     */
    private VideoAreaPager mPager;
    /**
     * True when my uid appears in the topic's "linked" array. Only handlePushMyStream sets it, and
     * it also decides whether handleMuteAll shows toasts.
     */
    private boolean mInOnMicList = false;
    private boolean mInPushStreamList = false;
    /**
     * Becomes true on message 3 from another handler and is never reset here. Until then
     * pushStreamIfNeed returns early.
     */
    private boolean mHasJoinRTC = false;
    /**
     * Gates the hand-up message, stream publishing and enabling the voice buttons.
     */
    private boolean mHasPermission;
    /**
     * Starts at the number of missing permissions and drops by one per grant. onFinish treats zero
     * as granted: with 2 missing and both granted it ends at 0, but with one denied it ends at 1
     * and permission stays false.
     */
    private int unPermissionCount;
    /**
     * A user list built before the pager existed. initPager consumes it once and clears it.
     */
    private List<MultiVideoCallUser> mPendingRefreshList;
    /**
     * Null until onRtcEngineCreated. The button callbacks return false and change no state while
     * it is null.
     */
    private RTCEngine mRTCEngine;
    /**
     * Null if the proxy lookup finds nothing, and every use checks it.
     */
    private MultiVideoCallMediaControllerBottom mMediaControllerBottom;

    public VideoAreaEventHandler(Context context, LiveBaseBll liveBaseBll, MultiVideoCallAction multiVideoCallAction, LiveGetInfo liveGetInfo, LogToFile logToFile) {
        super(context, liveBaseBll, multiVideoCallAction, liveGetInfo, logToFile);
        Util.log("VideoAreaEventHandler constructor start >>>");
        // mStateListener is a field initializer, so it is already set when this runs. onDestroy
        // unregisters it.
        MultiVideoStateManager.getInstance().registerListener(mStateListener);
        // Looked up by context and the base controller class, then cast to the multi-video
        // subclass.
        mMediaControllerBottom = (MultiVideoCallMediaControllerBottom) ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerBottom.class);
        if (mMediaControllerBottom != null) {
            mMediaControllerBottom.setButtonClickCallback(new MultiVideoCallMediaControllerBottom.ClickButtonCallback() {
                @Override
                public boolean onClickOpenCamera(boolean open) {
                    if (mRTCEngine == null) {
                        return false;
                    }
                    // open true stores 4 and false stores 3. pushStreamIfNeed publishes video only
                    // while the state is 3.
                    MultiVideoStateManager.getInstance().setMyVideoState(open ? 4 : 3);
                    pushStreamIfNeed();
                    return true;
                }

                @Override
                public boolean onClickOpenVoice(boolean open) {
                    if (mRTCEngine == null) {
                        return false;
                    }

                    // The toast appears only when the click turns voice off.
                    if (!open) {
                        Util.showToast(mContext.getString(R.string.video_many_people_mute_rtmp_self));
                    }

                    // Uses the same 4/3 mapping as the camera. Audio is published only at 3, while
                    // on the mic and not muted.
                    MultiVideoStateManager.getInstance().setMyAudioState(open ? 4 : 3);
                    pushStreamIfNeed();
                    return true;
                }

                @Override
                public boolean onClickSwitchCamera(boolean front) {
                    if (mRTCEngine != null) {
                        mRTCEngine.switchCamera();
                        return true;
                    }
                    return false;
                }
            });
        }
        Util.log("VideoAreaEventHandler constructor end <<<");
    }

    /**
     * Order matters: the engine must be stored before the permission check, which enables local
     * video and audio on it, and before the pager, which takes it.
     */
    @Override
    public void onRtcEngineCreated(RTCEngine engine) {
        mRTCEngine = engine;
        requestPermissionIfNeed();
        initPager();
    }

    /**
     * Flushes a copy of any buffered list into the new pager. Otherwise it builds an empty list,
     * which handleUserList refreshes into the pager, now that it exists.
     */
    private void initPager() {
        mPager = new VideoAreaPager(mContext, mLiveViewAction, mRTCEngine);
        if (mPendingRefreshList != null) {
            mPager.refreshData(new ArrayList<>(mPendingRefreshList));
            mPendingRefreshList = null;
        } else {
            // An empty object has no "linked" array, so the list becomes 8 placeholders and the
            // mic buttons are disabled.
            handleUserList(new JSONObject()); // Create placeholder view
        }
    }

    @Override
    public int[] getNoticeStatus() {
        // Status 1 is subscribed, but handleNotice has no case for it, so it causes no action.
        return new int[]{1, 2, 6};
    }

    @Override
    public void handleNotice(int what, JSONObject jsonObject) {
        Util.log("VideoAreaEventHandler handleNotice");
        switch (what) {
            // A personal mute notice. A missing "mutedAudio" reads as false. Both the current mute
            // state and mute-me are set before publishing and buttons are re-evaluated, because
            // both read that state.
            case 2:
                boolean muteAll = jsonObject.optBoolean("mutedAudio");
                MultiVideoStateManager.getInstance().setCurrentMuteState(muteAll);
                MultiVideoStateManager.getInstance().setMuteMe(muteAll);
                pushStreamIfNeed();
                setMediaControllerState();
                if (muteAll) {
                    Util.showToast(mContext.getString(R.string.video_many_people_single_open_mic));
                } else if (MultiVideoStateManager.getInstance().getMyAudioState() == 3) {
                    Util.showToast(mContext.getString(R.string.video_many_people_mute_rtmp));
                } else {
                    Util.showToast(mContext.getString(R.string.video_many_people_single_close_mic));
                }
                break;
            case 6:
                sendHandUpMessage();
                break;
        }
    }

    @Override
    public boolean subscribeTopic() {
        return true;
    }

    /**
     * handleMuteAll and handleUserList take only the "mutil_video_link" part. handlePushMyStream
     * takes the whole object because it also reads "pushList". handleMuteAll runs first, so
     * mInOnMicList still holds the previous topic's value when it decides on toasts.
     */
    @Override
    public void handleTopic(JSONObject jsonObject) {
        Util.log("VideoAreaEventHandler handleTopic");
        JSONObject object = jsonObject.optJSONObject("mutil_video_link");
        handleMuteAll(object);
        handleUserList(object);
        handlePushMyStream(jsonObject);
    }

    @Override
    public void onEventFromOtherHandler(AbsEventHandler handler, Message msg) {
        super.onEventFromOtherHandler(handler, msg);
        Util.log("VideoAreaEventHandler onEventFromOtherHandler : " + msg.what);
        switch (msg.what) {
            // Message 3 marks the RTC join. The hand-up is then resent and publishing is
            // re-evaluated, since pushStreamIfNeed did nothing before this.
            case 3:
                mHasJoinRTC = true;
                sendHandUpMessage();
                pushStreamIfNeed();
                break;
            case 4:
                sendHandUpMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a type "528", status 6 notice with my id, name and network state. It returns silently
     * until permission is granted, so calls made before then send nothing.
     */
    private void sendHandUpMessage() {
        if (!mHasPermission) {
            return;
        }
        String name = UserBll.getInstance().getMyUserInfoEntity().getRealName();
        String id = Util.getMyUid();
        int network = NetWorkHelper.getNetWorkState(mContext);
        try {
            JSONObject json = new JSONObject();
            json.putOpt("type", "528");
            json.putOpt("status", 6);
            json.putOpt("id", id);
            json.putOpt("name", name);
            json.putOpt("network", network);
            mManyPeopleDriver.sendNoticeToCoun(json);
            Util.log("VideoAreaEventHandler sendHandUpMessage : " + json);
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("onSendHandUpIRCMSg isHandUp send JSONException" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            logger.d("onSendHandUpIRCMSg isHandUp send error" + e.getMessage());
        }
    }

    /**
     * Acts only when "mutedAudio" differs from the stored all-mute state, so repeated topics with
     * the same value neither re-push nor toast. A missing key reads as false.
     */
    private void handleMuteAll(JSONObject object) {
        boolean muteAll = object.optBoolean("mutedAudio");
        MultiVideoStateManager stateManager = MultiVideoStateManager.getInstance();
        boolean originMuteAll = stateManager.getAllMuteState();
        if (muteAll == originMuteAll) { // No change
            return;
        }

        stateManager.setCurrentMuteState(muteAll);
        stateManager.setMuteAll(muteAll);
        pushStreamIfNeed();
        setMediaControllerState();

        // 禁麦成功提示：
        // 1、如果在麦上提示
        // 2、如果不是就不用提示
        if (!mInOnMicList) {
            return;
        }

        if (muteAll) {
            Util.showToast(mContext.getString(R.string.video_many_people_mute_all_open));
        } else {
            // On unmute, an audio state of 3 gets the same message used elsewhere for an open mic,
            // and any other state gets the plain unmute message.
            if (stateManager.getMyAudioState() == 3) {
                Util.showToast(mContext.getString(R.string.video_many_people_mute_rtmp));
            } else {
                Util.showToast(mContext.getString(R.string.video_many_people_mute_all_close));
            }
        }
    }

    /**
     * 根据客户端设置，重置按钮状态
     */
    private void setMediaControllerState() {
        // Posted to the main thread because it touches controller views. The state is read when
        // the runnable runs, not when it is posted. Example: not muted, permission granted and
        // audio 3 gives an enabled, selected voice button. Muted gives a disabled, unselected one.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                MultiVideoStateManager stateManager = MultiVideoStateManager.getInstance();
                boolean allMute = stateManager.getCurrentMuteState();
                int audioState = stateManager.getMyAudioState();

                boolean enable = !allMute && mHasPermission;
                boolean on = (audioState == 3) && !allMute;
                if (mMediaControllerBottom != null) {
                    mMediaControllerBottom.enableOpenVoiceButtons(enable);
                    mMediaControllerBottom.selectOpenVoiceButton(on);
                }
            }
        });
    }

    /**
     * Parses each linked user and overlays the locally known states. It then moves me to the
     * front, pads or trims the list to 8 and hands it to the pager, or buffers it if there is no
     * pager yet.
     */
    private void handleUserList(JSONObject object) {
        JSONArray array = object.optJSONArray("linked");
        ArrayList<MultiVideoCallUser> list = new ArrayList<>();
        if (array != null && array.length() >= 0) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = array.optJSONObject(i);
                MultiVideoCallUser user = MultiVideoCallUser.parse(json);
                syncUserState(user);
                list.add(user);
            }
        }

        // Taken before padding, so it is true only if a real entry is me.
        final boolean onMic = handleMyselfIfNeed(list);
        fillListIfNeed(list);

        Util.log("VideoAreaEventHandler handleUserList :" + list);

        if (mPager != null) {
            mPager.refreshData(list);
        } else {
            mPendingRefreshList = list;
        }

        // On the main thread, voice is enabled only when on the mic, permitted and not muted.
        // Camera and switch-camera depend only on being on the mic.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                boolean enableMediaController = onMic && mHasPermission && !MultiVideoStateManager.getInstance().getCurrentMuteState();
                if (mMediaControllerBottom != null) {
                    mMediaControllerBottom.enableOpenVoiceButtons(enableMediaController);
                    mMediaControllerBottom.enableOpenCameraButtons(onMic);
                    mMediaControllerBottom.enableSwitchCameraButtons(onMic);
                }
            }
        });
    }

    /**
     * For me, audio is 3 only when not muted and my own audio state is 3, otherwise 4, and video
     * is copied as is. For others, a mute flag of true maps to 4 and false to 3, and the RTC state
     * is copied by the parsed uid.
     */
    private void syncUserState(MultiVideoCallUser user) {
        MultiVideoStateManager stateManager = MultiVideoStateManager.getInstance();
        if (user.isMe()) {
            boolean allowed = !stateManager.getCurrentMuteState();
            boolean on = allowed && (stateManager.getMyAudioState() == 3);
            user.videoState = stateManager.getMyVideoState();
            user.audioState = on ? 3 : 4;
        } else {
            long uid = Util.safeParseLong(user.uid);
            boolean videoMute = stateManager.getUserVideoState(uid);
            boolean audioMute = stateManager.getUserAudioState(uid);
            user.videoState = videoMute ? 4 : 3;
            user.audioState = audioMute ? 4 : 3;
            user.rtcState = stateManager.getUserRTCState(uid);
        }
    }

    /**
     * Moves the first entry that is me to index 0 and reports whether one was found. With [A, me,
     * B] it gives [me, A, B] and true.
     */
    private boolean handleMyselfIfNeed(List<MultiVideoCallUser> list) {
        MultiVideoCallUser me = null;
        if (!XesEmptyUtils.isEmpty(list)) {
            for (MultiVideoCallUser user : list) {
                if (user.isMe()) {
                    me = user;
                    break;
                }
            }
        }

        if (me != null) {
            list.remove(me);
            list.add(0, me);
            return true;
        }
        return false;
    }

    /**
     * Fixes the grid at 8 slots. With 3 users it appends 5 placeholders; with 10 it drops the last
     * 2. Because me was moved to index 0 first, trimming from the end never removes me.
     */
    private void fillListIfNeed(List<MultiVideoCallUser> list) {
        int count = 8;

        int size = XesEmptyUtils.size(list);
        if (size < count) {
            int addCount = count - size;
            for (int i = 0; i < addCount; i++) {
                // 添加一个默认的
                list.add(MultiVideoCallUser.createPlaceHolder());
            }
        } else if (size > count) {
            int removeCount = size - count;
            for (int i = 0; i < removeCount; i++) {
                list.remove(list.size() - 1);
            }
        }
    }

    private void handlePushMyStream(JSONObject object) {

        JSONArray array = object.optJSONArray("pushList");
        JSONObject object1 = object.optJSONObject("mutil_video_link");
        JSONArray array1 = null;
        if (object1 != null) {
            array1 = object1.optJSONArray("linked");
        }

        // 麦上用户也要推流
        boolean inOnMicList = false;
        if (array1 != null) {
            int len = array1.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = array1.optJSONObject(i);
                String uid = json.optString("id");
                if (TextUtils.equals(uid, Util.getMyUid())) {
                    inOnMicList = true;
                    break;
                }
            }
        }

        // Only the change from off-mic to on-mic shows a toast, and only when not muted and my
        // audio state is 3.
        if (inOnMicList && !mInOnMicList) {
            boolean allMute = MultiVideoStateManager.getInstance().getCurrentMuteState();
            int audioState = MultiVideoStateManager.getInstance().getMyAudioState();
            if (!allMute && (audioState == 3)) {
                Util.showToast(mContext.getString(R.string.video_many_people_mute_rtmp));
            }
        }

        mInOnMicList = inOnMicList;
        mInPushStreamList = false;
        if (!mInOnMicList && array != null) { // 不在麦上
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject json = array.optJSONObject(i);
                String uid = json.optString("id");
                if (TextUtils.equals(uid, Util.getMyUid())) {
                    mInPushStreamList = true;
                    break;
                }
            }
        }
        pushStreamIfNeed();
    }

    private void pushStreamIfNeed() {
        if (!mHasJoinRTC || !mHasPermission) {
            return;
        }
        boolean pushStream;
        boolean pushRTMP;

        pushStream = (mInPushStreamList || mInOnMicList) && MultiVideoStateManager.getInstance().getMyVideoState() == 3;
        pushRTMP = mInOnMicList && !MultiVideoStateManager.getInstance().getCurrentMuteState() && MultiVideoStateManager.getInstance().getMyAudioState() == 3;

        if (mRTCEngine != null) {
            mRTCEngine.muteLocalVideo(!pushStream);
            mRTCEngine.muteLocalAudio(!pushRTMP);
        }
        // Runs even without an engine. Playback is silenced exactly while local audio is
        // published.
        openRTMPVolume(!pushRTMP);
    }

    /**
     * Sets both channels to 1 when open and 0 otherwise.
     */
    private void openRTMPVolume(boolean open) {
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        float right = open ? 1f : 0.00f;
        float left = open ? 1f : 0.00f;
        basePlayerFragment.setVolume(right, left);
    }

    private void requestPermissionIfNeed() {
        // Returns the still-missing permissions at once, and the callback reports grants and the
        // final result later. With nothing missing, the granted branch below runs straight away.
        List<PermissionItem> unPermissionList = XesPermission.checkPermissionUnPerList(mContext,
                new PermissionCallback() {
                    @Override
                    public void onFinish() {
                        logger.d("onFinish");
                        // Permission counts as granted only if every missing permission was
                        // granted before finishing.
                        mHasPermission = unPermissionCount == 0;
                        Util.log("VideoAreaEventHandler requestPermissionIfNeed -> onFinish : " + mHasPermission);
                        if (mHasPermission) {
                            sendHandUpMessage();
                            MultiVideoStateManager.getInstance().setMyAudioState(3);
                            MultiVideoStateManager.getInstance().setMyVideoState(3);
                            if (mRTCEngine != null) {
                                mRTCEngine.enableLocalVideo(true);
                            }
                            enableLocalAudio(true);
                            pushStreamIfNeed();
                        } else {
                            // A state of 2 marks no permission. It is neither 3 nor 4, so
                            // pushStreamIfNeed would publish nothing with it.
                            MultiVideoStateManager.getInstance().setMyAudioState(2);
                            MultiVideoStateManager.getInstance().setMyVideoState(2);
                        }
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        logger.d("onDeny: permission=" + permission + ", position=" + position);
                        Util.log("VideoAreaEventHandler requestPermissionIfNeed -> onDeny : " + permission);
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        logger.d("onGuarantee: permission=" + permission + ", position=" + position);
                        Util.log("VideoAreaEventHandler requestPermissionIfNeed -> onGuarantee : " + permission);
                        unPermissionCount--;
                    }
                }, 201, 202);
        // Seeds the counter that onGuarantee decrements.
        unPermissionCount = XesEmptyUtils.size(unPermissionList);
        mHasPermission = XesEmptyUtils.isEmpty(unPermissionList);
        Util.log("VideoAreaEventHandler requestPermissionIfNeed -> hasPermission : " + mHasPermission);
        // The same granted path as onFinish: hand-up, both states set to 3, local video and audio
        // enabled, then publishing re-evaluated.
        if (mHasPermission) {
            sendHandUpMessage();
            MultiVideoStateManager.getInstance().setMyAudioState(3);
            MultiVideoStateManager.getInstance().setMyVideoState(3);
            if (mRTCEngine != null) {
                mRTCEngine.enableLocalVideo(true);
            }
            enableLocalAudio(true);
            pushStreamIfNeed();
        } else {
            MultiVideoStateManager.getInstance().setMyAudioState(2);
            MultiVideoStateManager.getInstance().setMyVideoState(2);
        }
    }

    /**
     * Runs on the io scheduler. The engine is checked when the task runs, not when it is
     * scheduled.
     */
    private void enableLocalAudio(boolean enabled) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (mRTCEngine != null) {
                    mRTCEngine.enableLocalAudio(enabled);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the constructor, so the singleton stops calling into this
        // handler.
        MultiVideoStateManager.getInstance().unregisterListener(mStateListener);
    }

    /**
     * Each callback forwards to the pager only once it exists. Events that arrive earlier are only
     * logged.
     */
    private MultiVideoStateListener mStateListener = new BaseMultiVideoStateListener() {

        @Override
        public void onMyVideoStateChange(int oldState, int newState) {
            Util.log("VideoAreaEventHandler onMyVideoStateChange -> newState : " + newState);
            if (mPager != null) {
                mPager.onMyVideoStateChange(newState);
            }
        }

        @Override
        public void onMyAudioStateChange(int oldState, int newState) {
            Util.log("VideoAreaEventHandler onMyAudioStateChange -> newState: " + newState);
            if (mPager != null) {
                mPager.onMyAudioStateChange(newState);
            }
        }

        @Override
        public void onUserAudioStateChange(long uid, boolean mute) {
            Util.log("VideoAreaEventHandler onUserAudioStateChange -> uid : " + uid + " , mute : " + mute);
            if (mPager != null) {
                mPager.onUserAudioStateChange(uid, mute);
            }
        }

        @Override
        public void onUserVideoStateChange(long uid, boolean mute) {
            Util.log("VideoAreaEventHandler onUserVideoStateChange -> uid : " + uid + " , mute : " + mute);
            if (mPager != null) {
                mPager.onUserVideoStateChange(uid, mute);
            }
        }

        // Each uid keeps its own timestamp. Inside any 200 ms window only the first event from
        // each user reaches the pager.
        private static final long VOLUME_EVENT_INTERVAL = 200L;
        private final Map<Long, Long> mLastVolumeEventTimes = new HashMap<>();

        @Override
        public void onUserVolumeStateChange(long uid, int volume) {
            long now = System.currentTimeMillis();
            Long lastVolumeEventTime = mLastVolumeEventTimes.get(uid);
            // Uses a strict greater-than. Events at 0, 150, 200 and 201 ms pass at 0 and at 201
            // only. A dropped event does not move the stored time.
            if (lastVolumeEventTime == null || (now - lastVolumeEventTime) > VOLUME_EVENT_INTERVAL) {
                mLastVolumeEventTimes.put(uid, now);
                if (mPager != null) {
                    mPager.onUserVolumeStateChange(uid, volume);
                }
            }
        }

        @Override
        public void onUserRTCStateChange(long uid, int oldState, int newState) {
            Util.log("VideoAreaEventHandler " +
                    "onUserRTCStateChange -> uid : " + uid + ",oldState: " + oldState + ", newState: " + newState);
            if (mPager != null) {
                // Only the new state is passed on, and the old one is only logged.
                mPager.onUserRTCStatusChange(uid, newState);
            }
        }

        @Override
        public void onVideoModeStateChange(boolean video) {
            Util.log("VideoAreaEventHandler onVideoModeStateChange :" + video);
        }

        @Override
        public void onMuteAllStateChange(boolean all) {
            Util.log("VideoAreaEventHandler onMuteAllStateChange :" + all);
        }

        @Override
        public void onMuteMeStateChange(boolean me) {
            Util.log("VideoAreaEventHandler onMuteMeStateChange :" + me);
            //1、 全局不禁麦、
            // 2、个人不禁麦
            // 3、个人状态不是禁麦，
            // 以上3个条件同时满足才是真没禁麦
            MultiVideoStateManager stateManager = MultiVideoStateManager.getInstance();
            boolean allMute = stateManager.getCurrentMuteState();
            int voiceState = stateManager.getMyAudioState();
            // Example: not globally muted, not muted personally and voice state 3 gives 3. Any one
            // of those failing gives 4.
            int audioState = (!allMute && !me && (voiceState == 3)) ? 3 : 4;
            if (mPager != null) {
                mPager.onMyAudioStateChange(audioState);
            }
        }
    };
}
