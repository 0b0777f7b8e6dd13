/*
 * Drives the student video and audio frame of a group class by tying RTC room callbacks, IRC
 * channel messages and plugin event bus events to a GroupClassRTCPager that subclasses create.
 * Room flags such as always-on video, packaged IRC sync, PK and face stickers are read from the
 * init module JSON in initProperty, and the constructor needs them before it decides to build the
 * pager and PK helpers. Group data comes back through onGetGroupHonourSuccess, which fills the
 * pager, while each pager call is skipped while no pager exists. Mic state sync is batched: the
 * local join schedules one delayed runnable that sends every remote uid gathered so far, and after
 * it runs each later remote join is synced on its own. Answer and interaction messages keep the
 * current interaction id, which later gates answer status responses, completion animations and PK
 * energy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChangeEntity;
import com.evrirex.base.live.rtc.strategy.GroupClassStrategy;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.http.GroupClassHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.GroupClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.IGroupClassFrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.util.UserRTCStatusHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.persistence.RTCLocalCtrlSaveHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pk1v6.PkEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pk1v6.QuePkEnergy;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the pager through createPager and the per-user state setup through
 * initVideoState and initAudioState; T is the per-user RTC status type and V the student view type
 * the pager returns.
 */
public abstract class GroupClassFrameBll<T extends GroupClassUserRtcStatus, V extends StudentView> extends BaseGroupClassBll<T, V> implements IGroupClassFrameView<V> {
    /**
     * Type codes shared by syncMicState calls, the body.type of channel "10127" messages and
     * handleBan.
     */
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;
    /**
     * Built from the init module JSON that the super constructor has made available.
     */
    public final GroupClassHttpManager mGroupClassHttpManager;
    /**
     * When true, onDestroy calls monitor(false, rtcPager) after the pager is torn down.
     */
    protected boolean isStartMonitor;
    /**
     * Set from the "hasPk" init value; gates PkEvent creation in the constructor and QuePkEnergy
     * creation in ensurePk.
     */
    protected boolean hasPk;
    protected PkEvent pkEvent;
    protected QuePkEnergy quePkEnergy;
    protected boolean hasFaceSticker;
    /**
     * Set from the published message's "h5Type", or -1 when the message has none or the
     * interaction is unpublished.
     */
    protected int h5Type;
    /**
     * Current interaction id; set on publish, reset to "" on unpublish, and compared in answer
     * status callbacks so that stale responses are dropped.
     */
    protected String mInteractId;
    protected boolean mVideoInteractOpen;
    protected boolean mAudioInteractOpen;
    protected GroupClassRTCPager<V> rtcPager;
    protected String mode;
    boolean rtcInited = false;
    private boolean isInteractiving = false;
    /**
     * Cleared once group honor data has arrived.
     */
    boolean requesting = false;
    /**
     * From "alwaysTurnOnVideo"; used as the video state whenever the frame becomes active.
     */
    protected boolean videoAlways = false;
    /**
     * From "packageSendIRC"; when true, remote joins made before the batch runs are queued and
     * synced together.
     */
    boolean isPackageIrc = false;
    /**
     * Whether the current interaction should show completion views and animations; set by
     * checkAnswerStatus, cleared on unpublish.
     */
    protected boolean isNeedShowCompleted = false;
    protected boolean isActive = true;
    /**
     * True until syncRunnable first runs; while true and packaging is on, remote joins go into
     * uidArrayList instead of being synced one by one.
     */
    private boolean isCollectData = true;
    /**
     * Queue of remote uids waiting for the batched sync; duplicates are not added and syncRunnable
     * empties it.
     */
    private final List<Long> uidArrayList = new ArrayList<>();

    /**
     * initData must run first, since it sets hasPk and the other flags that the steps below read.
     */
    public GroupClassFrameBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, String packageType, LiveHttpAction liveHttpAction, String tag) {
        super(baseLivePluginDriver, null, packageType, tag, liveRoomProvider);
        mGroupClassHttpManager = new GroupClassHttpManager(liveHttpAction, mInitModuleJsonStr);
        initData();
        // The pager is built up front only in class mode; the "divide_group" event asks for group
        // honor data, whose success callback fills and shows that pager.
        if (LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode())) {
            if (rtcPager == null) {
                rtcPager = createPager();
            }
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(this.getClass(), "getGroupHonor"));
        }
        if (hasPk) {
            pkEvent = new PkEvent(mContext, mLiveRoomProvider, mDriver);
        }
        initEvent();
        addTestPager();
    }

    /**
     * Registers three observers on the driver and records the starting mode, which onModeChange
     * later compares against to detect a real mode change.
     */
    protected void initEvent() {
        // Energy additions reported on the bus carry pluginId and newAddEnergy, which are passed
        // straight to the pager.
        PluginEventBus.register(mDriver, "energy_add", new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData eventData) {
                int pluginId = eventData.getInt("pluginId");
                int newAddEnergy = eventData.getInt("newAddEnergy");
                updateEnergy(pluginId, newAddEnergy);
            }
        });
        PluginEventBus.register(mDriver, "group_tcp_event", new GroupEnergyGold());
        PluginEventBus.register(mDriver, "question_control", new QuestionEvent());
        mode = mDataStorage.getRoomData().getMode();
        addTestPager();
    }

    /**
     * Restores the locally saved RTC control state onto this user's own status object.
     */
    protected void readRTCStatus() {
        RTCLocalCtrlSaveHelper rtcCtrlSaveHelper = new RTCLocalCtrlSaveHelper(getUserRtcStatus(myStuId));
        rtcCtrlSaveHelper.readLocalRtcCtrlStatus();
    }

    protected void initData() {
        initProperty();
    }

    /**
     * Each flag is true only for the exact string "1"; a missing or different value leaves it
     * false. Without data storage the method returns before reading anything, so all flags keep
     * their defaults.
     */
    @Override
    protected void initProperty() {
        super.initProperty();
        if (mDataStorage == null) {
            return;
        }
        videoAlways = "1".equals(ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "alwaysTurnOnVideo"));
        isPackageIrc = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "packageSendIRC"));
        hasPk = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk"));
        // Face stickers are read only when the room is not in the new record-and-main mode;
        // otherwise hasFaceSticker stays false.
        if (!LiveBussUtil.isNewRecordAndMain(mLiveRoomProvider)) {
            hasFaceSticker = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasFaceSticker"));
        }
    }

    /**
     * 获取rtcpager上的view
     */
    @Override
    public V getStudentView(long uid) {
        // Returns null while no pager exists, which callers such as checkPermissionTips and
        // remoteUserJoinWitnUidRtc must handle.
        if (rtcPager != null) {
            return rtcPager.getStudentView(uid);
        }
        return null;
    }

    @Override
    public List<V> getAllStudentView() {
        if (rtcPager != null) {
            return rtcPager.getAllStudentView();
        }
        return null;
    }

    /**
     * 显示音量
     */
    @Override
    public void showSpeechVolume(boolean isShow) {
        if (rtcPager != null) {
            rtcPager.showSpeechVolume(isShow);
        }
    }

    @Override
    public void muteAllMode(boolean isMuted) {
        if (rtcPager != null) {
            rtcPager.muteAllMode(isMuted);
        }
    }

    @Override
    public View getRootView() {
        if (rtcPager != null) {
            return rtcPager.getRootView();
        }
        return null;
    }

    @Override
    public void setActive(boolean active) {
        isActive = active;
        if (isActive) {
            setVideoInteract("frame", videoAlways);
            setAudioInteract("frame", false);
            checkPermissionTips(getStudentView(myStuId), videoAlways);
        }
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    public boolean isVideoAlways() {
        return videoAlways;
    }

    @Override
    public void updateStudentUI(long uid) {
        if (rtcPager != null) {
            rtcPager.updateStudentUI(uid);
        }
    }

    @Override
    public void setVideoInteract(String methodName, boolean videoInteract) {
        // The flag is stored even without a pager, so a pager created later can still be driven
        // from this state.
        mVideoInteractOpen = videoInteract;
        if (rtcPager != null) {
            rtcPager.setVideoInteract(methodName, videoInteract);
        }
    }

    @Override
    public void setAudioInteract(String methodName, boolean audioInteract) {
        // Delegates with mute false, so all remote audio is unmuted whenever audio interaction is
        // set this way.
        setAudioInteract(methodName, audioInteract, false);
    }

    @Override
    public void setAudioInteract(String methodName, boolean audioInteract, boolean mute) {
        mAudioInteractOpen = audioInteract;
        // Remote audio mute is applied to the room before the pager updates its own views.
        if (mRtcRoom != null) {
            mRtcRoom.muteAllRemoteAudio(mute);
        }
        if (rtcPager != null) {
            rtcPager.setAudioInteract(methodName, audioInteract, mute);
        }
    }

    @Override
    public void updateView() {
        updateView(null);
    }

    @Override
    public void updateView(IStateListener iStateListener) {
        // Fluent mode mutes every remote video stream and any other mode unmutes them, then the
        // pager redraws with the optional listener.
        if (mRtcRoom != null) {
            if (isFluentMode()) {
                mRtcRoom.muteAllRemoteVideo(true);
            } else {
                mRtcRoom.muteAllRemoteVideo(false);
            }
        }
        if (rtcPager != null) {
            rtcPager.updateView(iStateListener);
        }
    }

    @Override
    public void onPermissionCheckOver() {
        // Permission tips are only shown again while the frame is active.
        if (isActive) {
            checkPermissionTips(getStudentView(myStuId), videoAlways);
        }
    }

    private void addTestPager() {
        if (AppConfig.DEBUG) {
        }
    }

    public void sendPeerMessage(List<String> to, JSONObject msg, int quality) {
        // Converts the recipient list to an array and the message to its JSON text; nothing is
        // sent without a room provider.
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(to.toArray(new String[0]), msg.toString(), quality);
        }
    }

    @Override
    public void onGetGroupHonourSuccess(GroupHonorGroups3v3 honorInfo) {
        super.onGetGroupHonourSuccess(honorInfo);
        requesting = false;
        if (rtcPager == null) {
            rtcPager = createPager();
        }
        rtcPager.updateData(honorInfo);
        onCheckPermission(honorInfo);
        if (!mDataStorage.getRoomData().isFullScreen()) {
            rtcPager.show();
            rtcPager.updateView();
        }
        ensurePk();
    }

    public void ensurePk() {
        // Creates the PK energy helper at most once, and only when PK is enabled.
        if (quePkEnergy == null && hasPk) {
            quePkEnergy = new QuePkEnergy(mContext);
            quePkEnergy.setLiveGetInfo(mLiveRoomProvider, mDriver);
        }
    }

    /**
     * Reads "statusSyncDelayInterval" as a two-element JSON array of seconds and returns a random
     * delay in milliseconds between them. Example: [5,10] with Math.random() = 0.4 gives 5 + 0.4 ×
     * 5 = 7 s, so 7000. The 5 and 10 defaults stay only when parsing throws; a parsed array
     * missing an entry yields 0 for it through optInt.
     */
    protected int getDelayTime() {
        String arrStr = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "statusSyncDelayInterval");
        int startDelay = 5;
        int endDelay = 10;
        try {
            JSONArray arr = new JSONArray(arrStr);
            startDelay = arr.optInt(0);
            endDelay = arr.optInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        double delayRandomTime = startDelay + Math.random() * (endDelay - startDelay);
        int delayTime = (int) (delayRandomTime * 1000);
        return delayTime;
    }

    @Override
    public void localUserJoindWithUidRtc(long uid) {
        super.localUserJoindWithUidRtc(uid);
        if (rtcPager != null) {
            initAudioState(uid);
            initVideoState(uid);
            if (isPackageIrc) {
                int delayTime = getDelayTime();
                // Removing any pending runnable first keeps exactly one batch queued even if the
                // local join is reported again.
                LiveMainHandler.removeCallbacks(syncRunnable);
                LiveMainHandler.postDelayed(syncRunnable, delayTime);
            }
        }
    }

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int totalVolume) {
        if (rtcPager != null) {
            rtcPager.reportAudioVolumeOfSpeaker(uid, totalVolume);
        }
    }

    @Override
    public void remotefirstVideoRecvWithUidRtc(long uid) {
        initVideoState(uid);
    }

    @Override
    public void remotefirstAudioRecvWithUidRtc(long uid) {
        initAudioState(uid);
    }

    @Override
    public void remoteUserJoinWitnUidRtc(long uid) {
        V infoView = getStudentView(uid);
        if (!uidArrayList.contains(uid) && isCollectData && isPackageIrc) {
            uidArrayList.add(uid);
        }
        int delayTime = getDelayTime();
        // Once collection has ended, or packaging is off, each join gets its own delayed sync, on
        // syncMicHandler so that onDestroy drops every one still pending.
        if (!isCollectData || !isPackageIrc) {
            syncMicHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remoteUserJoinSync(uid);
                }
            }, delayTime);
        }
        // With a view, both states are refreshed and the redraw is posted to the main thread; with
        // no view for this uid, group honor data is requested again so the pager can be rebuilt
        // with the new member.
        if (infoView != null) {
            initVideoState(uid);
            initAudioState(uid);
            LiveMainHandler.post(() -> {
                infoView.invalidate();
            });
        } else {
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(this.getClass(), "getGroupHonor"));
        }
    }

    /**
     * Separate main-thread handler for the per-join syncs, so onDestroy can cancel all of them in
     * one call.
     */
    private final Handler syncMicHandler = LiveMainHandler.createMainHandler();

    /**
     * Runs once after the local join delay: it copies the first ten queued uids into the batch,
     * empties the queue and turns collection off, so every later join is synced one by one in
     * remoteUserJoinWitnUidRtc.
     */
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            long[] array = new long[uidArrayList.size()];
            for (int i = 0; i < uidArrayList.size(); i++) {
                if (i < 10) {
                    array[i] = uidArrayList.get(i);
                }
            }
            uidArrayList.clear();
            isCollectData = false;
            localJoinSync(array);
        }
    };

    /**
     * Sends a video sync and then an audio sync, each with 0 and true, for the whole batch of
     * uids.
     */
    protected void localJoinSync(final long[] uid) {
        syncMicState(VIDEO, 0, true, uid);
        syncMicState(AUDIO, 0, true, uid);
    }

    /**
     * Single-user version of localJoinSync, used for joins after collection has ended or when
     * packaging is off.
     */
    protected void remoteUserJoinSync(final long uid) {
        syncMicState(VIDEO, 0, true, uid);
        syncMicState(AUDIO, 0, true, uid);
    }


    @Override
    public void didOfflineOfUidRtc(final long uid) {
        final V infoView = getStudentView(uid);
        if (infoView != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uid != myStuId) {
                        infoView.invalidate();
                    }
                }
            });
        }
    }

    /**
     * Has no null check on mRtcRoom, so callers must only use it once the room exists.
     */
    protected SurfaceView obtainRendererView(long stuId) {
        return mRtcRoom.obtainRendererView(stuId);
    }

    /**
     * The content is the object under the channel key when present, otherwise the whole message.
     * Text that is not JSON ends the method, so onAnswerMessage is not reached either.
     */
    public void onMessage(String channel, String message) {
        if (mDataStorage == null) {
            return;
        }
        JSONObject object;
        JSONObject contentJson;
        try {
            object = new JSONObject(message);
            contentJson = object.optJSONObject(channel);
            if (contentJson == null) {
                contentJson = object;
            }
        } catch (Exception e) {
            return;
        }
        final JSONObject json = contentJson;
        loggerToDebug.d("group3v3", "ircTypeKey = " + channel);
        switch (channel) {
            case "10127":
                // A "10127" body names a user by string id and a type of VIDEO or AUDIO. An AUDIO
                // change may also carry videoStatus, which is applied as well. The method returns
                // before onAnswerMessage when the RTC room is missing.
                RtcStateChangeEntity rtcStateChangeEntity = new Gson().fromJson(json.toString(), RtcStateChangeEntity.class);
                long uid = Long.parseLong(rtcStateChangeEntity.body.id);
                if (mRtcRoom == null) {
                    return;
                }
                T userRtcStatus = getUserRtcStatus(uid);
                // Unknown users and this user's own status are skipped, because local state is not
                // taken from IRC.
                if (userRtcStatus == null || userRtcStatus.getStuId() == myStuId) {
                    break;
                }
                if (rtcStateChangeEntity.body.type == VIDEO) {
                    RtcStateUtils.setUserVideoState(rtcStateChangeEntity.body.status, userRtcStatus);
                } else if (rtcStateChangeEntity.body.type == AUDIO) {
                    RtcStateUtils.setUserAudioState(rtcStateChangeEntity.body.status, userRtcStatus);
                    if (rtcStateChangeEntity.body.videoStatus != null) {
                        RtcStateUtils.setUserVideoState(Integer.parseInt(rtcStateChangeEntity.body.videoStatus), userRtcStatus);
                    }
                }
                sendSyncEvent();
                if (rtcPager != null) {
                    rtcPager.updateStuView(uid);
                }
                break;
            // Either ban list may be absent; handleBan then leaves that media type unchanged.
            case "tutorial_ban_f":
                JSONArray banAudioStuList = json.optJSONArray("banAudioStuList");
                JSONArray banVideoStuList = json.optJSONArray("banVideoStuList");
                handleBan(banAudioStuList, AUDIO);
                handleBan(banVideoStuList, VIDEO);
                break;
            case "mode":
                // The mode is read from the top-level object, not the channel content; an empty
                // mode is ignored by onModeChange.
                onModeChange(object.optString("mode", ""));
                break;
            // These channels only close open popups and monitor windows.
            case "105":
            case "163":
            case "175":
            case "146":
                hideAllPopWindow();
                break;
            case "161":
                // Shows the PK finish view from the top-level object before closing popups.
                if (pkEvent != null) {
                    pkEvent.showFinish(object);
                }
                hideAllPopWindow();
                break;
            default:
                break;
        }
        onAnswerMessage(channel, message);
    }

    /**
     * Both dismissals are posted to the main thread and check for null again inside, because the
     * pager or popup can change before the runnable runs.
     */
    private void hideAllPopWindow() {
        if (rtcPager != null) {
            LiveMainHandler.post(() -> {
                if (rtcPager != null) {
                    rtcPager.hideMonitorWindow();
                    rtcPager.dismissPopupWindow();
                }
            });
        }
        if (popupWindow != null) {
            LiveMainHandler.post(() -> {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Runs for every message that parsed, after the channel switch, and handles interaction
     * publish and unpublish plus answer status checks.
     */
    private void onAnswerMessage(String channel, String message) {
        try {
            JSONObject json = new JSONObject(message);
            switch (channel) {
                case "110":
                case "113":
                case "112":
                case "115":
                case "137":
                    boolean pub = json.optBoolean("pub");
                    // A publish stores the interaction id and h5Type. On channel "137", h5Type 4
                    // also closes the pager popup.
                    if (pub) {
                        mInteractId = json.optString("interactId");
                        if (json.has("h5Type")) {
                            h5Type = json.optInt("h5Type");
                            if ("137".equals(channel) && h5Type == 4) {
                                if (rtcPager != null) {
                                    rtcPager.dismissPopupWindow();
                                }
                            }
                        } else {
                            h5Type = -1;
                        }
                    } else {
                        // The PK view is hidden with the old id before the id is cleared, because
                        // hidePkView needs that id; completion state is then reset and the
                        // completed views are hidden.
                        if (quePkEnergy != null) {
                            quePkEnergy.hidePkView(mInteractId);
                        }
                        mInteractId = "";
                        isNeedShowCompleted = false;
                        h5Type = -1;
                        if (rtcPager != null) {
                            rtcPager.hideAllCompletedView();
                        }
                    }
                    break;
                // Quiz-style channels fetch answer status and show completion views; vote and
                // danmu fetch status without them.
                case "slide_test":
                case "slide_bigtest":
                case "light_question":
                case "slide_voice":
                    checkAnswerStatus(json, channel, true);
                    break;
                case "vote":
                case "danmu":
                    checkAnswerStatus(json, channel, false);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void sendSyncEvent() {
        PluginEventBus.onEvent("group_frame_event", PluginEventData.obtainData(this.getClass(), "update_student_view"));
    }

    /**
     * Every group member except this user gets a teacher mute value: 0 when listed, 1 otherwise,
     * so anyone missing from the list is unbanned. Example: list [101] with members 100 (self),
     * 101 and 102 gives 101 → 0 and 102 → 1. The state is set up again only when a pager exists.
     */
    private void handleBan(JSONArray jsonArray, int type) {
        if (jsonArray == null) {
            return;
        }
        long[] allAccountIds = new long[0];
        if (mGroupsInfo != null) {
            allAccountIds = mGroupsInfo.getAllIds();
        }
        for (int i = 0; i < allAccountIds.length; i++) {
            long stuId = allAccountIds[i];
            if (stuId == myStuId) {
                continue;
            }
            boolean isBan = false;
            for (int j = 0; j < jsonArray.length(); j++) {
                try {
                    // List entries are cast to Integer and compared with the long member id.
                    Integer stuId2 = (Integer) jsonArray.get(j);
                    if (stuId == stuId2) {
                        isBan = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mRtcRoom == null) {
                return;
            }
            T rtcStatus = getUserRtcStatus(stuId);
            if (type == VIDEO) {
                rtcStatus.setTeacherMuteVideo(isBan ? 0 : 1);
                if (rtcPager != null) {
                    initVideoState(stuId);
                }
            } else {
                rtcStatus.setTeacherMuteAudio(isBan ? 0 : 1);
                if (rtcPager != null) {
                    initAudioState(stuId);
                }
            }
        }
    }

    /**
     * An empty mode is ignored. Otherwise the pager is reset (translation, popups) and told about
     * the mode, and in class mode it is shown and group data is checked even if the mode is
     * unchanged.
     */
    public void onModeChange(String changeGameMode) {
        if (!TextUtils.isEmpty(changeGameMode)) {
            if (rtcPager != null) {
                rtcPager.getRootView().setTranslationY(0);
                rtcPager.dismissPopupWindow();
                rtcPager.onModeChange(changeGameMode);
            }

            loggerToDebug.d("MainClassBll onModeChange -> " + changeGameMode);
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                if (rtcPager == null) {
                    rtcPager = createPager();
                }
                rtcPager.show();
                checkGroupData();
            }
            // PK notification and the stored mode change only when the mode differs from the last
            // one recorded.
            if (TextUtils.equals(mode, changeGameMode)) {
                return;
            }
            if (quePkEnergy != null) {
                quePkEnergy.onModeChange(changeGameMode);
            }
            mode = changeGameMode;
        }
    }

    /**
     * Stops receiving video and audio for every member of both groups, which needs both the room
     * and group info, then hides the pager.
     */
    public void hidePager() {
        if (mRtcRoom != null && mGroupsInfo != null) {
            List<GroupHonorStudent> selfList = mGroupsInfo.getSelfList();
            for (GroupHonorStudent selfStudent : selfList) {
                mRtcRoom.enableVideoNetStream(selfStudent.getStuId(), false);
                mRtcRoom.enableAudioNetStream(selfStudent.getStuId(), false);
            }
            List<GroupHonorStudent> rivalList = mGroupsInfo.getRivalList();
            for (GroupHonorStudent rivalStudent : rivalList) {
                mRtcRoom.enableVideoNetStream(rivalStudent.getStuId(), false);
                mRtcRoom.enableAudioNetStream(rivalStudent.getStuId(), false);
            }
        }
        if (rtcPager != null) {
            rtcPager.hide();
        }
    }

    @Override
    public void showRtcItemPopupWindow(int pager, int position, T videoAudioView, AbsStudentView view, boolean hasVideo, boolean hasAudio) {
        super.showRtcItemPopupWindow(pager, position, videoAudioView, view, hasVideo, hasAudio);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loggerToDebug.d("MainClassBll onActivityDestroy");
        syncMicHandler.removeCallbacksAndMessages(null);
        LiveMainHandler.removeCallbacks(syncRunnable);
        if (rtcPager != null) {
            rtcPager.onDestroy();
            mLiveRoomProvider.removeView(rtcPager);
        }
        if (isStartMonitor) {
            monitor(false, rtcPager);
        }
        if (pkEvent != null) {
            pkEvent.destory();
            pkEvent = null;
        }
        if (quePkEnergy != null) {
            quePkEnergy.destory();
            quePkEnergy = null;
        }
    }

    @Override
    public void onPause() {
        if (mRtcRoom != null) {
            mRtcRoom.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mRtcRoom != null) {
            mRtcRoom.onResume();
        }
    }

    @Override
    protected void onRtcRoomCreate() {
        if (mRtcRoom != null) {
            mRtcRoom.setStrategy(mContext, new GroupClassStrategy(mInitModuleJsonStr, mDataStorage.getPlanInfo(), mDataStorage.getCourseInfo()));
        }
    }

    @Override
    protected void onJoinRtcRoom(int joinType) {
        LiveMainHandler.post(() -> {
            mGroupsInfo = mGroupClassShareData.getGroupInfo();
            createPager();
            updateView();
            if (mDataStorage.getRoomData().isFluentMode()) {
                mRtcRoom.muteAllRemoteVideo(true);
            } else {
                mRtcRoom.muteAllRemoteVideo(false);
            }
        });
    }

    /**
     * Fills each group's energy total only when it is stored as 0, by summing member energies; for
     * example members with 3, 5 and 2 give 10. A null member list leaves that total as it is.
     */
    private void setEnergyTotal() {
        int myGroupGnergy = mGroupsInfo.getMyGroupEnergy();
        if (myGroupGnergy == 0) {
            List<GroupHonorStudent> selfList = mGroupsInfo.getSelfList();
            if (selfList != null) {
                int energyTotal = 0;
                for (GroupHonorStudent student : selfList) {
                    energyTotal += student.getEnergy();
                }
                mGroupsInfo.setMyGroupEnergy(energyTotal);
            }
        }
        int rivalGnergy = mGroupsInfo.getOtherGroupEnergy();
        if (rivalGnergy == 0) {
            int energyTotal = 0;
            List<GroupHonorStudent> rivalList = mGroupsInfo.getRivalList();
            if (rivalList != null) {
                for (GroupHonorStudent student : rivalList) {
                    energyTotal += student.getEnergy();
                }
                mGroupsInfo.setOtherGroupEnergy(energyTotal);
            }
        }
    }

    /**
     * Factory for the pager; it is called lazily from the constructor, onGetGroupHonourSuccess,
     * onModeChange and onJoinRtcRoom.
     */
    protected abstract GroupClassRTCPager createPager();

    /**
     * This method and the following energy and gold display methods only forward to the pager and
     * do nothing when none exists.
     */
    public void updateEnergy(int pluginId, int newAddEnergy) {
        if (rtcPager != null) {
            rtcPager.updateEnergy(pluginId, newAddEnergy);
        }
    }

    public void updateGold(int pluginId, int goldNum) {
        XesLog.dt("group3v3", "updateGold:pluginId=" + pluginId + ",goldNum=" + goldNum);
        if (rtcPager != null) {
            rtcPager.updateGold(pluginId, goldNum);
        }
    }

    public void displayEnergy(int pluginId, int newAddEnergy) {
        if (rtcPager != null) {
            rtcPager.displayEnergy(pluginId, newAddEnergy);
        }
    }

    public void displayGold(int pluginId, int newAddEnergy) {
        if (rtcPager != null) {
            rtcPager.displayGold(pluginId, newAddEnergy);
        }
    }

    /**
     * Null when no pager exists.
     */
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        if (rtcPager != null) {
            return rtcPager.getEnergyAnchorViews();
        }
        return null;
    }

    public int getTotalEnergy() {
        return 0;
    }

    /**
     * 更新我自己的金币
     *
     * @param updateRequest
     */
    public void update(UpdateRequest updateRequest) {
        if (mGroupsInfo != null && updateRequest != null) {
            GroupHonorStudent groupHonorStudent = mGroupsInfo.getSelfInfo();
            if (groupHonorStudent != null) {
                loggerToDebug.d("update mygold before currentGold =" + groupHonorStudent.getGold() + ",increate=" + updateRequest.getGoldNum());
                int currentGold = groupHonorStudent.getGold() + updateRequest.getGoldNum();
                groupHonorStudent.setGold(currentGold);
                int goldNum = updateRequest.getGoldNum();
            }
        }
        if (rtcPager != null) {
            rtcPager.update(updateRequest);
        }
    }

    /**
     * Applies an IRC energy update to the pager's energy and title for the student. The PK helper
     * is made ready first so the PK energy update can run, but only when an interaction id is
     * present; then the completion animation is considered.
     */
    protected void onUpdateEneryByIrc(PluginEventData obtainData) {
        String interactionId = obtainData.getString("interactionId");
        int stuid = obtainData.getInt("stuid");
        int energyType = obtainData.getInt("energyType");
        int incrEnergy = obtainData.getInt("incrEnergy");
        int continueRights = obtainData.getInt("continueRights");
        String continueName = obtainData.getString("continueName");
        if (rtcPager != null) {
            rtcPager.updateEneryByIrc(stuid, incrEnergy, energyType);
            rtcPager.updateTitleByIrc(stuid, continueName);
        }
        ensurePk();
        if (quePkEnergy != null) {
            if (!TextUtils.isEmpty(interactionId)) {
                quePkEnergy.updateEnery(interactionId, mGroupsInfo);
            }
        }
        showPlayCompleted(stuid, energyType);
    }

    /**
     * Reads the student and gold count from the event and applies them through updateGoldByIrc.
     */
    protected void onUpdateGoldByIrc(PluginEventData obtainData) {
        int stuid = obtainData.getInt("stuid");
        int incrGold = obtainData.getInt("incrGold");
        updateGoldByIrc(stuid, incrGold);
    }

    /**
     * Plays the completion animation only for 1v6 views, during an active interaction, for
     * energyType 3, and when completion display is on for that interaction.
     */
    private void showPlayCompleted(int stuid, int energyType) {
        V view = getStudentView(stuid);
        if (view instanceof Student1v6View) {
            if (!TextUtils.isEmpty(mInteractId)) {
                if (energyType == 3) {
                    //展示完成动效
                    if (isNeedShowCompleted) {
                        Student1v6View studentView1v6v6 = (Student1v6View) view;
                        studentView1v6v6.playCompletedAnimation();
                    }
                }
            }
        }
    }

    /**
     * The IRC value is an absolute count that replaces the stored gold, for example 20 stored and
     * 25 received gives 25, not 45. It is written to the shared group data and, for other users,
     * also to their RTC status record.
     */
    public void updateGoldByIrc(int stuid, int currentGoldcount) {
        if (mGroupsInfo != null) {
            GroupClassShareData groupClassShareData = mDataStorage.getGroupClassShareData();
            GroupHonorStudent groupHonorStudent = groupClassShareData.getStudentInfo(stuid);
            if (groupHonorStudent != null) {
                int localGoldCount = groupHonorStudent.getGold();
                loggerToDebug.d("updateGoldByIrc before stuId=" + stuid + ",currentGoldcount=" + localGoldCount + ",tcpgoldcount=" + currentGoldcount);
                groupHonorStudent.setGold(currentGoldcount);
            }
            if (!BusinessDataUtil.isMe(mDataStorage, stuid)) {
                T rtcStatus = getUserRtcStatus(stuid);
                if (rtcStatus != null) {
                    GroupHonorStudent groupHonorStudent1 = rtcStatus.getGroupHonorStudent();
                    if (groupHonorStudent1 != null) {
                        groupHonorStudent1.setGold(currentGoldcount);
                    }
                }
            }
        }
        if (rtcPager != null) {
            rtcPager.displayGoldByIrc(stuid, currentGoldcount);
        }
    }


    public void updateStuView(long uid) {
        if (rtcPager != null) {
            rtcPager.updateStuView(uid);
        }
    }

    /**
     * 检查答题状态
     */
    private void checkAnswerStatus(JSONObject msg, String channel, boolean checkCompleted) {
        if (msg != null) {
            JSONObject json = msg.optJSONObject(channel);
            if (json != null) {
                //没有pub，或者pub是false
                if (!json.has("pub") || !json.optBoolean("pub")) {
                    return;
                }
                String interactId = json.optString("interactId");
                isNeedShowCompleted = checkCompleted;
                if (!TextUtils.equals(mInteractId, interactId)) {//不一样才更新
                    mInteractId = interactId;
                    getAnswerStatusInfo(mInteractId, checkCompleted);
                }
            }
        }
    }

    /**
     * 获取答题状态列表
     */
    private void getAnswerStatusInfo(final String interactId, boolean showCom) {
        if (mGroupsInfo == null) {
            return;
        }
        XesLog.dt("group3v3", "getAnswerStatusInfo:interactId=" + interactId + ",showCom=" + showCom);
        AnswerStatusRequestParams answerStatusRequestParams = new AnswerStatusRequestParams();
        answerStatusRequestParams.setBizId(mDataStorage.getPlanInfo().getBizId());
        answerStatusRequestParams.setPlanId(Integer.parseInt(mDataStorage.getPlanInfo().getId()));
        answerStatusRequestParams.setInteractionId(interactId);
        answerStatusRequestParams.setSourceId(1);
        answerStatusRequestParams.setStuIds(mGroupsInfo.getAllIds());
        mGroupClassHttpManager.getAnswerStatus(answerStatusRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A response for an interaction that is no longer current is dropped.
                if (!interactId.equals(mInteractId)) {
                    return;
                }
                if (rtcPager != null) {
                    AnswerStatusEntity answerStatusEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), AnswerStatusEntity.class);
                    List<AnswerStatusEntity.AnswerStatusBean> answerStatusBeans = answerStatusEntity.getStuList();
                    if (showCom) {
                        rtcPager.showAllCompletedView(answerStatusBeans);
                    }
                    //判断自己是否完成答题，如果完成答题需要走加能量逻辑
                    if (answerStatusBeans != null) {
                        for (int i = 0; i < answerStatusBeans.size(); i++) {
                            AnswerStatusEntity.AnswerStatusBean answerStatusBean = answerStatusBeans.get(i);
                            // Only this user's own entry matters here; status 1 during "in-class"
                            // mode creates PK energy for the current interaction.
                            if (answerStatusBean.getStuId().equals(mDataStorage.getUserInfo().getId())) {
                                if (answerStatusBean.getAnswerStatus() == 1) {
                                    if ("in-class".equals(mDataStorage.getRoomData().getMode())) {
                                        if (quePkEnergy != null) {
                                            quePkEnergy.createEnery(mInteractId, mGroupsInfo);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    protected void getRtcTokenOnError() {

    }


    @Override
    public void onTutorMonitor(JSONArray mic) {
        UserRTCStatusHelper.disableUserByTeacher(mContext, this, mGroupsInfo, mic, mDataStorage.getRoomData().isFluentMode());
        if (rtcPager != null) {
            rtcPager.disableUserByTeacher();
        }
    }


    /**
     * 测试按钮：清空缓存数据并退出
     */
    public void addOrderTest() {
        Button cleanData = new Button(mContext);
        cleanData.setText("清空数据");
        cleanData.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_GROUP_CLASS_SHARE_CACHE + mDataStorage.getPlanInfo().getId(), "", 1);
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mDataStorage.getPlanInfo().getId(), null, 1);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        mLiveRoomProvider.addTestButton(cleanData);
    }

    @Override
    public abstract void initVideoState(long uid);

    @Override
    public abstract void initAudioState(long uid);

    /**
     * Sends the two IRC operations to their handlers; any other operation is ignored.
     */
    private class GroupEnergyGold implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData eventData) {
            String operation = eventData.getOperation();
            if ("updateEneryByIrc".equals(operation)) {
                onUpdateEneryByIrc(eventData);
            } else if ("updateGoldByIrc".equals(operation)) {
                onUpdateGoldByIrc(eventData);
            }
        }
    }

    /**
     * A question being published closes all popups and monitor windows.
     */
    private class QuestionEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData eventData) {
            String operation = eventData.getOperation();
            if ("question_public".equals(operation)) {
                loggerToDebug.d("QuestionEvent = " + eventData);
                hideAllPopWindow();
            }
        }
    }
}
