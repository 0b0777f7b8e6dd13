/*
 * Keeps one process-wide record of the study room's live state and of the current user, and passes
 * changes on to registered listeners. Room topics, notices, seat info, ticks, block changes and
 * teardown are queued on RxJava's single-thread scheduler, so they run one at a time in the order
 * they are submitted. Most topic branches compare new data with what LiveState holds and notify
 * only on a difference. Listener lists are guarded by synchronizing on the list itself, and the
 * RTC engine reference by a read-write lock. init must run first because it sets the debug log
 * that many handlers write to, and initPluginSwitch supplies the room provider that link-list
 * parsing queries.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播间状态管理器
 */
public class LiveStateManager {
    /**
     * Shared state snapshot, written mostly on the single scheduler thread and handed out as the
     * same instance by getLiveState.
     */
    private final LiveState liveState = new LiveState();
    /**
     * The current user's entity; parseLinkList puts this very instance into the link list when the
     * user appears, so listeners and callers share one object.
     */
    private final StudentEntity mySelf = new StudentEntity();
    /**
     * A LinkedList so registerLiveStateListenerFirst can insert at the head; listeners are
     * notified in list order.
     */
    private final LinkedList<LiveStateChangeListener> liveStateChangeListeners = new LinkedList<>();
    private final List<ITimeTicker> timeTickReceivers = new LinkedList<>();
    private final List<ITakeSeatListener> takeSeatListeners = new LinkedList<>();
    /**
     * Unlike the other lists, registration here does not check for duplicates, so a listener added
     * twice is called twice per change.
     */
    private final List<IllegalBlockListener> illegalBlockListeners = new ArrayList<>();
    /**
     * Guards only mRTCEngine, through onRTCEngineCreate and getRTCEngine.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * Null until onRTCEngineCreate; onResume and obtainSurfaceView read it directly without the
     * lock.
     */
    private IRtcRoom<UserRTCStatus> mRTCEngine;
    private StudyRoomDebugLog mDebugLog;


    /**
     * Private so the holder class creates the only instance.
     */
    private LiveStateManager() {

    }

    /**
     * The holder idiom creates the instance on first call, and the JVM's class initialization
     * makes that creation thread-safe.
     */
    public static LiveStateManager get() {
        return TopicStateManagerHolder.sInstance;
    }

    /**
     * The two permission checks are stored as the baseline that onResume compares against. Voice,
     * video and switch controls are then enabled from liveState.hasPermission(). Must precede the
     * other handlers, which log through mDebugLog.
     */
    public void init(Context context, StudyRoomDebugLog log, DataStorage storage, Map<String, String> initModule) {
        mDebugLog = log;
        boolean hasCameraP = XesPermission.checkPermissionHave(context, 201);
        boolean hasMicP = XesPermission.checkPermissionHave(context, 202);
        mDebugLog.log("直播间状态管理器初始化，权限  hasMic = " + hasMicP + " , hasCamera = " + hasCameraP);
        liveState.setHasMicPermission(hasMicP);
        liveState.setHasCameraPermission(hasCameraP);
        StudentEntity.initMySelf(mySelf);
        liveState.setResumed(true);
        liveState.setDataStorage(storage);
        liveState.setInitModule(initModule);

        StudyRoomBridge.enableControllerVoice(getClass(), liveState.hasPermission());
        StudyRoomBridge.enableControllerVideo(getClass(), liveState.hasPermission());
        StudyRoomBridge.enableControllerSwitch(getClass(), liveState.hasPermission());
    }

    /**
     * Round optimization is on only when the parsed module map has energySwitchOn equal to "1", or
     * when parsing yields no map at all; a map without that key turns it off. For example,
     * {"energySwitchOn":"0"} gives false and a null map gives true. Round start is set to the same
     * value.
     */
    public void initPluginSwitch(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
        Map<String, String> moduleMap = GsonUtils.fromJson(liveRoomProvider.getModule("1029"),
                new TypeToken<Map<String, String>>() {
                }.getType());
        boolean roundOptimizeEnable;
        if (moduleMap != null) {
            roundOptimizeEnable = TextUtils.equals(moduleMap.get("energySwitchOn"), "1");
        } else {
            roundOptimizeEnable = true;
        }
        liveState.setRoundOptimizeEnable(roundOptimizeEnable);
        liveState.setRoundStart(roundOptimizeEnable);
    }

    /**
     * Null and already-registered listeners are ignored; new ones go to the end of the
     * notification order.
     */
    public void registerLiveStateListener(LiveStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (liveStateChangeListeners) {
            if (!liveStateChangeListeners.contains(listener)) {
                liveStateChangeListeners.add(listener);
            }
        }
    }

    /**
     * Same checks as registerLiveStateListener, but the listener goes to the head so it hears each
     * change before the earlier ones.
     */
    public void registerLiveStateListenerFirst(LiveStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (liveStateChangeListeners) {
            if (!liveStateChangeListeners.contains(listener)) {
                liveStateChangeListeners.addFirst(listener);
            }
        }
    }

    public void unregisterLiveStateListener(LiveStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (liveStateChangeListeners) {
            liveStateChangeListeners.remove(listener);
        }
    }

    /**
     * Null and duplicate tickers are ignored.
     */
    public void registerTimeTicker(ITimeTicker timeTicker) {
        if (timeTicker == null) {
            return;
        }
        synchronized (timeTickReceivers) {
            if (!timeTickReceivers.contains(timeTicker)) {
                timeTickReceivers.add(timeTicker);
            }
        }
    }

    public void unregisterTimeTicker(ITimeTicker timeTicker) {
        if (timeTicker == null) {
            return;
        }
        synchronized (timeTickReceivers) {
            timeTickReceivers.remove(timeTicker);
        }
    }

    /**
     * Null is ignored; a duplicate is added again.
     */
    public void registerIllegalBlockListener(IllegalBlockListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (illegalBlockListeners) {
            illegalBlockListeners.add(listener);
        }
    }

    public void unregisterIllegalBlockListener(IllegalBlockListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (illegalBlockListeners) {
            illegalBlockListeners.remove(listener);
        }
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void registerTakeSeatListener(ITakeSeatListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (takeSeatListeners) {
            if (!takeSeatListeners.contains(listener)) {
                takeSeatListeners.add(listener);
            }
        }
    }

    public void unregisterTakeSeatListener(ITakeSeatListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (takeSeatListeners) {
            takeSeatListeners.remove(listener);
        }
    }

    /**
     * Runs on the caller's thread, not the scheduler. When either permission differs from the
     * stored value, the RTC room is left and rejoined with video capture re-enabled, and only then
     * are the new values stored and listeners told. Example: mic granted while paused gives stored
     * false and current true, so the room is rejoined and permissionStateChange(cam, true) fires.
     * With no change, only the resumed flag is set.
     */
    public void onResume(Context context) {
        liveState.setResumed(true);
        boolean hasMicStorage = liveState.isHasMicPermission();
        boolean hasCamStorage = liveState.isHasCameraPermission();
        boolean hasMicCurrent = XesPermission.checkPermissionHave(context, 202);
        boolean hasCamCurrent = XesPermission.checkPermissionHave(context, 201);
        if ((hasMicStorage != hasMicCurrent) || (hasCamStorage != hasCamCurrent)) {
            if (mRTCEngine != null) {
                mRTCEngine.leaveRoom();
                mRTCEngine.joinRoom();
                mRTCEngine.enableVideoCapture(true);
            }
            liveState.setHasCameraPermission(hasCamCurrent);
            liveState.setHasMicPermission(hasMicCurrent);
            notifyPermissionStateChange(hasCamCurrent, hasMicCurrent);
        }
    }

    /**
     * Only clears the resumed flag; permissions are re-checked in onResume.
     */
    public void onPause() {
        liveState.setResumed(false);
    }

    public void onSubPluginsInit() {
        // If no link list has arrived yet, listeners receive a null list so they start from an
        // empty state. Paid and focus rooms are forced to video mode 2; listeners get the old mode
        // first, then the state is set.
        Schedulers.single().scheduleDirect(() -> {
            if (liveState.getLinkedList() == null) {
                notifyLinkListChange(null);
            }
            liveState.setShowStudyDuration(true);
            if (liveState.isPaidStudyRoom() || liveState.isFocusStudyRoom()) {
                notifyVideoModeChange(liveState.getVideoMode(), 2);
                liveState.setVideoMode(2);
            }
        });
    }

    /**
     * 接收上课中的状态变更
     * 1、是否在推流列表中
     * 2、视频模式的切换
     * 3、老师是全体禁麦还是全体解麦
     * 4、学生是否在上麦列表中
     * 5、私聊连麦状态的切换
     *
     * @param topic
     * @param jsonObject
     */
    public void onTopic(final String topic, final JSONObject jsonObject) {
        Schedulers.single().scheduleDirect(() -> {
            // Push membership is captured before either topic branch updates it, so the check
            // after them can tell whether this message flipped it.
            boolean hasPush = liveState.inLinkOrPushList();
            //是否在推流列表中
            if (TextUtils.equals(topic, "pushList")) {
                // Replaced wholesale on each pushList topic; a missing array counts as not in the
                // list.
                liveState.setInPushList(parsePushList(jsonObject.optJSONArray("pushList")));
            }
            //全体禁麦、解麦Topic
            if (TextUtils.equals(topic, "mutil_video_link")) {
                JSONObject mutilVideo = jsonObject.optJSONObject("mutil_video_link");
                if (mutilVideo != null) {
                    // optInt yields 0 when the key is absent, which then counts as a real mode
                    // change if the current mode is not 0.
                    int videoMode = mutilVideo.optInt("videoMode");
                    if (liveState.getVideoMode() != videoMode) {
                        // The old mode is passed as an argument, and LiveState still holds it
                        // during the callbacks because the setter runs after them.
                        notifyVideoModeChange(liveState.getVideoMode(), videoMode);
                        liveState.setVideoMode(videoMode);
                    }
                    boolean mutedAudio = mutilVideo.optBoolean("mutedAudio");
                    if (liveState.isMuteAll() != mutedAudio) {
                        // Here the state is set before listeners run, and the second argument true
                        // marks it as the whole-class mute.
                        liveState.setMuteAll(mutedAudio);
                        notifyMuteStateChange(mutedAudio, true);
                    }
                    JSONArray linkedArr = mutilVideo.optJSONArray("linked");
                    String currentLinkedArrStr = linkedArr != null ? linkedArr.toString() : null;
                    // The raw JSON text is compared with the last text seen, so an identical
                    // "linked" array, or a repeated absence, causes no parsing and no callbacks.
                    if (!TextUtils.equals(currentLinkedArrStr, liveState.getLastLinkedStr())) {
                        if (linkedArr != null) {
                            List<StudentEntity> linkedList = parseLinkList(linkedArr);
                            // The user is found in the parsed list by uid; being on stage also
                            // needs that entry to carry an onstage entity.
                            StudentEntity linkedSelf = inList(linkedList, Util.getMyUid());
                            boolean isInLinkList = linkedSelf != null;
                            boolean isOnStage = (linkedSelf != null && linkedSelf.getOnstageEntity() != null);
                            // Both notifications fire before the setters below, so a listener that
                            // reads LiveState during the callback sees the previous value.
                            if (isInLinkList != liveState.isInLinkList()) {
                                notifyOnMicStateChange(isInLinkList);
                            }
                            if (isOnStage != liveState.isOnstageState()) {
                                notifyOnstageStateChange(isOnStage);
                            }
                            liveState.setInLinkList(isInLinkList);
                            liveState.setLinkedList(linkedList);
                            liveState.setOnstageState(isOnStage);
                            notifyLinkListChange(linkedList);
                        } else {
                            // With the array absent, link membership and the list are cleared,
                            // while the onstage flag keeps its value.
                            liveState.setInLinkList(false);
                            liveState.setLinkedList(null);
                            notifyLinkListChange(null);
                        }
                        // Stored only after processing, so the next message is compared against
                        // this one.
                        liveState.setLastLinkedStr(currentLinkedArrStr);
                    }
                }
            }
            // Runs for every topic and covers changes from both pushList and the link list.
            boolean current_hasPush = liveState.inLinkOrPushList();
            if (hasPush != current_hasPush) {
                notifyPushStateChange(current_hasPush);
            }
            //私聊连麦
            if (TextUtils.equals(topic, "solo_link_list")) {
                JSONObject soloJson = jsonObject.optJSONObject("solo_link_list");
                String currentPrivateStr = soloJson != null ? soloJson.toString() : null;
                // Also deduplicated by raw JSON text, as with the link list.
                if (!TextUtils.equals(currentPrivateStr, liveState.getLastPrivateCallStr())) {
                    mDebugLog.log("Topic中私聊连麦数据比对，current = "
                            + currentPrivateStr + " , last = " + liveState.getLastPrivateCallStr());
                    if (soloJson != null) {
                        JSONObject teacherJson = soloJson.optJSONObject("tea");
                        JSONArray studentArr = soloJson.optJSONArray("stu");
                        // A non-empty "stu" array means a call is active; the teacher pair stays
                        // null when "tea" is absent. Example:
                        // {"tea":{"id":"7","name":"T"},"stu":[{"id":"9","name":"S"}]} notifies
                        // (true, [(9,S)], (7,T)).
                        if (studentArr != null && studentArr.length() != 0) {
                            Pair<String, String> teacher = null;
                            if (teacherJson != null) {
                                teacher = new Pair<>(teacherJson.optString("id"), teacherJson.optString("name"));
                            }
                            List<Pair<String, String>> students = new ArrayList<>();
                            for (int index = 0; index < studentArr.length(); index++) {
                                JSONObject studentJson = studentArr.optJSONObject(index);
                                String id = studentJson.optString("id");
                                String name = studentJson.optString("name");
                                students.add(new Pair<>(id, name));
                            }
                            liveState.setPrivateCallStudents(students);
                            liveState.setPrivateCallTeacherInfo(teacher);
                            notifyPrivateCallStateChange(true, students, teacher);
                        } else {
                            // The previous students are read before clearing so listeners learn
                            // who left the call; the teacher argument is read after clearing and
                            // so is null.
                            List<Pair<String, String>> privateCallStudents = liveState.getPrivateCallStudents();
                            liveState.setPrivateCallTeacherInfo(null);
                            liveState.setPrivateCallStudents(null);
                            notifyPrivateCallStateChange(false, privateCallStudents,
                                    liveState.getPrivateCallTeacherInfo());
                        }
                    } else {
                        List<Pair<String, String>> privateCallStudents = liveState.getPrivateCallStudents();
                        liveState.setPrivateCallStudents(null);
                        liveState.setPrivateCallTeacherInfo(null);
                        notifyPrivateCallStateChange(false, privateCallStudents,
                                liveState.getPrivateCallTeacherInfo());
                    }
                    liveState.setLastPrivateCallStr(currentPrivateStr);
                }
            }

        });

    }

    /**
     * 接收上课中的状态变更
     * 2 个人禁麦状态
     * 9 本轮结束
     * 12 本轮开始
     *
     * @param type       类型
     * @param jsonObject params
     */
    public void onNotice(final String type, final JSONObject jsonObject) {
        // Type "2" sets the personal mute and notifies with isMuteAll false even if the value is
        // unchanged. "12" and "9" only set the round flag without callbacks, and other types are
        // ignored.
        Schedulers.single().scheduleDirect(() -> {
            switch (type) {
                case "2":
                    boolean mutedAudio = jsonObject.optBoolean("mutedAudio");
                    liveState.setMuteMe(mutedAudio);
                    notifyMuteStateChange(mutedAudio, false);
                    break;
                case "12":
                    liveState.setRoundStart(true);
                    break;
                case "9":
                    liveState.setRoundStart(false);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * 本轮开始
     */
    public void onRoundStart() {
        // Queued so it applies after any topic or notice already submitted.
        Schedulers.single().scheduleDirect(() -> liveState.setRoundStart(true));
    }

    /**
     * RTC引擎创建后保存引用
     */
    public void onRTCEngineCreate(IRtcRoom engine) {
        // Waits at most 200 ms for the write lock rather than blocking indefinitely; getRTCEngine
        // reads the same field under the read lock.
        Lock lock = readWriteLock.writeLock();
        try {
            lock.tryLock(200, TimeUnit.MILLISECONDS);
            mRTCEngine = engine;
        } catch (Exception e) {
            mDebugLog.log("onRTCEngineCreate :" + Log.getStackTraceString(e));
        } finally {
            lock.unlock();
        }
    }

    /**
     * 接收到学习开始时间和座位信息
     */
    public void onSeatStudy(String startStudyTime, int hasSeat) {
        // Queued so seat info is applied in order with topics and notices.
        Schedulers.single().scheduleDirect(() -> {
            mySelf.setStartStudyTime(startStudyTime);
            liveState.setHasSeat(hasSeat);
        });
    }

    /**
     * 时间更新，Tick数据
     */
    public void updateStudyTime() {
        Schedulers.single().scheduleDirect(() -> {
            // Ticks run on the scheduler thread while holding the list's monitor; a receiver must
            // not register or unregister from inside onTick, since the list is being iterated.
            synchronized (timeTickReceivers) {
                for (ITimeTicker receiver : timeTickReceivers) {
                    receiver.onTick();
                }
            }
        });
    }

    /**
     * 设置非法占座拦截状态
     */
    public void setIllegalBlocked(boolean blocked) {
        Schedulers.single().scheduleDirect(() -> {
            // The state is set before listeners run, so they can read the new value from
            // LiveState.
            liveState.setIllegalBlocked(blocked);
            synchronized (illegalBlockListeners) {
                for (IllegalBlockListener listener : illegalBlockListeners) {
                    listener.onBlocked(blocked);
                }
            }
        });
    }

    /**
     * Null until onRTCEngineCreate has stored an engine; the read lock waits at most 200 ms.
     */
    @Nullable
    public IRtcRoom getRTCEngine() {
        IRtcRoom rtcEngine = null;
        Lock lock = readWriteLock.readLock();
        try {
            lock.tryLock(200, TimeUnit.MILLISECONDS);
            rtcEngine = mRTCEngine;
        } catch (Exception e) {
            mDebugLog.log("getRTCEngine :" + Log.getStackTraceString(e));
        } finally {
            lock.unlock();
        }
        return rtcEngine;
    }

    /**
     * Returns null before an engine exists; otherwise the engine supplies the renderer view for
     * that uid.
     */
    public SurfaceView obtainSurfaceView(long uid) {
        if (mRTCEngine == null) {
            return null;
        }
        return mRTCEngine.obtainRendererView(uid);
    }

    @NonNull
    public LiveState getLiveState() {
        // The live, mutable instance is returned, so callers see later updates.
        return liveState;
    }

    @NonNull
    public StudentEntity getMySelf() {
        return mySelf;
    }

    /**
     * Queued behind pending work, so handlers already submitted still run before the reset. The
     * singleton survives, and the next session reuses the same LiveState and mySelf objects after
     * their reset; the RTC engine reference is not cleared here.
     */
    public void destroy() {
        Schedulers.single().scheduleDirect(() -> {
            mLiveRoomProvider = null;
            synchronized (liveStateChangeListeners) {
                liveStateChangeListeners.clear();
            }
            synchronized (illegalBlockListeners) {
                illegalBlockListeners.clear();
            }
            synchronized (timeTickReceivers) {
                timeTickReceivers.clear();
            }
            synchronized (takeSeatListeners) {
                takeSeatListeners.clear();
            }
            liveState.reset();
            mySelf.reset();
        });
    }

    /**
     * 检验自己是否在推流列表
     */
    private boolean parsePushList(JSONArray pushList) {
        // True as soon as an entry's "id" matches the current uid; a null array gives false, and
        // entries that are not objects are skipped.
        if (pushList == null) {
            return false;
        }
        for (int index = 0; index < pushList.length(); index++) {
            JSONObject student = pushList.optJSONObject(index);
            if (student != null) {
                String id = student.optString("id");
                if (TextUtils.equals(id, Util.getMyUid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 解析上麦列表
     */
    private List<StudentEntity> parseLinkList(JSONArray linkList) {
        // Returns null only for a null array; entries that StudentEntity.parseStudent rejects are
        // skipped.
        if (linkList == null) {
            return null;
        }
        List<StudentEntity> parsedList = new ArrayList<>();
        for (int index = 0; index < linkList.length(); index++) {
            JSONObject linkObject = linkList.optJSONObject(index);
            StudentEntity entity = StudentEntity.parseStudent(linkObject);
            if (entity != null) {
                // With round optimization on, round energy is overwritten by total energy and the
                // total is pushed to StudentStateManager first; round energy is pushed in every
                // case.
                if (liveState.isRoundOptimizeEnable()) {
                    //本轮能量设置为总能量
                    entity.setRoundEnergy(entity.getTotalEnergy());
                    StudentStateManager.get().onTotalEnergyChange(Util.safeParseInt(entity.getUid())
                            , entity.getTotalEnergy(), "0", false);
                }
                //通知本轮能量更新
                StudentStateManager.get().onRoundEnergyChange(Util.safeParseInt(entity.getUid())
                        , entity.getRoundEnergy(), "0");
                // The user's own entry is synced into mySelf and replaced by it, so the list holds
                // the shared instance.
                if (entity.isMe()) {
                    mySelf.syncMyselfData(entity);
                    entity = mySelf;
                    parsedList.add(entity);
                } else {
                    parsedList.add(entity);
                    if (mLiveRoomProvider != null) {
                        long userId = XesConvertUtils.stringToLong(entity.getUid());
                        UserRTCStatus status = mLiveRoomProvider.getRtcBridge().getUserStatus("study_room", userId, UserRTCStatus.class);
                        StudentState state = StudentStateManager.get().getStudentState(userId);
                        // The state is seeded from the RTC bridge only while the student's state
                        // is still 0 and the bridge has a status. Joined gives 1, and video
                        // prepared gives 3 whatever the joined flag; otherwise it stays 0.
                        // Example: joined and prepared gives 3, joined only gives 1.
                        if (status != null && state.getRtcState() == 0) {
                            int rtcState = status.isJoined() ? 1 : 0;
                            if (status.isVideoPrepared()) {
                                rtcState = 3;
                            }
                            StudentStateManager.get().onRTCStateChange(userId, rtcState);
                        }
                    }
                }
            }
        }
        return parsedList;
    }

    /**
     * Returns the first entry whose uid matches, or null for a null or empty list or no match.
     */
    private StudentEntity inList(List<StudentEntity> entityList, String uid) {
        if (XesEmptyUtils.isEmpty(entityList)) {
            return null;
        }
        for (StudentEntity entity : entityList) {
            if (TextUtils.equals(entity.getUid(), uid)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 1.上麦、下麦
     * 2.推流、静流
     */
    private void notifyPushStateChange(boolean isInPush) {
        // Like the other notifiers, it iterates under the list's monitor and skips listeners whose
        // responseCallback returns false.
        mDebugLog.log("推流状态变化回调：" + isInPush);
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.onPushStreamChange(isInPush);
                }
            }
        }
    }

    /**
     * 禁麦和解麦
     */
    private void notifyMuteStateChange(boolean isMute, boolean isMuteAll) {
        // isMute is the new value; isMuteAll is true for the whole-class topic and false for the
        // personal notice.
        mDebugLog.log("禁麦状态变化回调：" + isMuteAll);
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.onMuteStateChange(isMute, isMuteAll);
                }
            }
        }
    }

    /**
     * 连麦中视频模式的变化
     */
    private void notifyVideoModeChange(int oldMode, int newMode) {
        // Unlike the other notifiers, it calls every listener regardless of responseCallback.
        mDebugLog.log("视频模式课件模式切换回调：" + newMode);
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                listener.onVideoModeChange(oldMode, newMode);
            }
        }
    }


    /**
     * 上麦列表变化了
     */
    private void notifyLinkListChange(List<StudentEntity> currentList) {
        // The log shows the list size; a null list is passed to listeners unchanged.
        mDebugLog.log("上麦列表变化回调：" + XesEmptyUtils.size(currentList));
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.onLinkListChange(currentList);
                }
            }
        }
    }

    /**
     * 私聊连麦有变化
     */
    private void notifyPrivateCallStateChange(boolean isCall, List<Pair<String, String>> studentList,
                                              Pair<String, String> teacher) {
        mDebugLog.log("私聊连麦状态变化回调");
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.onPrivateCallChange(isCall, studentList, teacher);
                }
            }
        }
    }

    /**
     * 权限变化回调
     */
    private void notifyPermissionStateChange(boolean camStorage, boolean micStorage) {
        mDebugLog.log("权限状态变化回调， camera = " + camStorage + " ， mic = " + micStorage);
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.permissionStateChange(camStorage, micStorage);
                }
            }
        }
    }

    /**
     * 个人状态的上麦和下麦回调
     */
    private void notifyOnMicStateChange(boolean isOnMic) {
        mDebugLog.log("上麦状态变化回调 state = " + isOnMic);
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.onMicStateChange(isOnMic);
                }
            }
        }
    }

    /**
     * 个人状态的上台和下台回调
     */
    private void notifyOnstageStateChange(boolean isOnMic) {
        mDebugLog.log("上台私聊连麦状态变化回调 state = " + isOnMic);
        synchronized (liveStateChangeListeners) {
            for (LiveStateChangeListener listener : liveStateChangeListeners) {
                if (listener.responseCallback()) {
                    listener.onStageStateChange(isOnMic);
                }
            }
        }
    }

    /**
     * Loaded only when get() first touches it, which creates the single instance.
     */
    private static class TopicStateManagerHolder {
        private static final LiveStateManager sInstance = new LiveStateManager();
    }

}
