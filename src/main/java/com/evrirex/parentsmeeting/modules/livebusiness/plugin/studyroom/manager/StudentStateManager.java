/*
 * A process-wide singleton that tracks a StudentState for each uid and tells registered listeners
 * when that state changes. Each public event method posts its work to RxJava's
 * Schedulers.single(), which runs tasks one at a time in the order they were queued. Each task
 * updates the stored state first and then calls the listeners, so a listener that reads
 * getStudentState sees the new values. init must run before any event method that logs, because it
 * sets the debug log those notifications write to. destroy clears both the listeners and the
 * stored states.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StudentStateManager {

    /**
     * Keyed by uid. Entries are created on demand by getStudentState, so any uid named by an event
     * gets a state object.
     */
    private final Map<Long, StudentState> stateMap;
    /**
     * Guarded by synchronizing on the list itself in every method that touches it, because
     * LinkedList has no thread safety of its own.
     */
    private final List<StudentStateChangeListener> studentStateChangeListeners;
    /**
     * Set only by init and used without a null check by every notify method except the volume and
     * Lottie ones.
     */
    private StudyRoomDebugLog mDebugLog;

    private StudentStateManager() {
        stateMap = new ConcurrentHashMap<>();
        studentStateChangeListeners = new LinkedList<>();
    }

    /**
     * The holder class is initialized on the first call, and JVM class initialization guarantees
     * that only one instance is ever built.
     */
    public static StudentStateManager get() {
        return StudentStateManagerHolder.sInstance;
    }

    public void init(StudyRoomDebugLog debugLog) {
        mDebugLog = debugLog;
        // Queued like the other events, so the own-user entry is in place before any later-queued
        // event runs. put replaces any entry that already exists for that uid.
        Schedulers.single().scheduleDirect(() -> {
            long uid = Util.getMyUidLong();

            StudentState myState = new StudentState(uid);
            myState.setMuteCamera(false);
            myState.setMuteMic(false);
            stateMap.put(uid, myState);
        });
    }

    /**
     * 注册学生监听器
     * @param listener 学生监听器
     */
    public void registerStudentStateListener(StudentStateChangeListener listener) {
        // A null listener is ignored rather than stored.
        if (null == listener) {
            return;
        }

        synchronized (studentStateChangeListeners) {
            // Duplicate registration is ignored, so each listener hears each event once.
            if (!studentStateChangeListeners.contains(listener)) {
                studentStateChangeListeners.add(listener);
            }
        }
    }

    public void unregisterStudentStateListener(StudentStateChangeListener listener) {
        if (null == listener) {
            return;
        }

        synchronized (studentStateChangeListeners) {
            // Removing a listener that is not registered does nothing.
            studentStateChangeListeners.remove(listener);
        }
    }

    /**
     * 收到onUserJoined
     * @param uid 学生id
     */
    public void onUserJoin(long uid) {
        Schedulers.single().scheduleDirect(() -> {
            // A uid seen for the first time gets a fresh state here, and that state is then set to
            // RTC_STATE_JOIN_ROOM.
            StudentState studentState = getStudentState(uid);
            studentState.setRtcState(StudentState.RTC_STATE_JOIN_ROOM);

            notifyRTCStateChange(uid, StudentState.RTC_STATE_JOIN_ROOM);
        });
    }

    public void onUserOffline(long uid) {

    }

    /**
     * 收到未开麦
     * @param uid  uid
     * @param mute true关，false开
     */
    public void onUserMuteAudio(long uid, boolean mute) {
        Schedulers.single().scheduleDirect(() -> {
            StudentState state = getStudentState(uid);
            // The flag is stored before the notification so that callbacks reading the state agree
            // with the mute argument.
            state.setMuteMic(mute);

            notifyMuteAudio(uid, mute);
        });
    }

    /**
     * 收到未开摄像头
     * @param uid  uid
     * @param mute true关，false开
     */
    public void onUserMuteVideo(long uid, boolean mute) {
        Schedulers.single().scheduleDirect(() -> {
            StudentState state = getStudentState(uid);
            state.setMuteCamera(mute);

            notifyMuteVideo(uid, mute);
        });
    }

    /**
     * 收到状态回调
     * @param uid      学生id
     * @param newState 状态值
     */
    public void onRTCStateChange(long uid, @StudentState.RTCStatus int newState) {
        Schedulers.single().scheduleDirect(() -> {
            StudentState state = getStudentState(uid);
            // The new state is stored and broadcast even when it equals the current one.
            state.setRtcState(newState);

            notifyRTCStateChange(uid, newState);
        });
    }

    /**
     * 学生麦克风音量变化
     * @param uid    uid
     * @param volume 音量
     */
    public void onUserVolumeChange(long uid, int volume) {
        Schedulers.single().scheduleDirect(() -> {
            StudentState state = getStudentState(uid);
            // Volume updates are broadcast without a debug log line, unlike the mute and RTC
            // notifications.
            state.setCurrentVolume(volume);

            notifyUserVolumeChange(uid, volume);
        });
    }

    /**
     * 总能量值变化
     * @param uid             uid
     * @param totalEnergy     总能量
     * @param energyIncrement 最近一次能量增加值
     * @param aniRunning      动画是否正在执行
     */
    public void onTotalEnergyChange(long uid, String totalEnergy, String energyIncrement, boolean aniRunning) {
        Schedulers.single().scheduleDirect(() -> {
            StudentState state = getStudentState(uid);
            //  设置这次的能量增加值一定要放在改变总能量的上面
            //  因为通知用户的接口获取的是使这次总能量改变的能量增加的数值
            state.setEnergyIncrement(energyIncrement);
            boolean changed = state.setTotalEnergy(totalEnergy);

            // Listeners hear only accepted increases, although the increment was already
            // overwritten. For example, with a stored total of "10", an update of "8" with
            // increment "2" stores "2" but sends no notification.
            if (changed) {
                notifyTotalEnergyChange(uid, totalEnergy, aniRunning);
            }
        });
    }

    /**
     * 回合能量值变化
     * @param uid             uid
     * @param roundEnergy     本回合能量
     * @param energyIncrement 最近一次能量增加值
     */
    public void onRoundEnergyChange(long uid, String roundEnergy, String energyIncrement) {
        Schedulers.single().scheduleDirect(() -> {
            StudentState state = getStudentState(uid);
            //  设置这次的能量增加值一定要放在改变回合能量的上面
            //  因为通知用户的接口获取的是使这次回合能量改变的能量增加的数值
            state.setEnergyIncrement(energyIncrement);
            boolean changed = state.setRoundEnergy(roundEnergy);

            // Same gate as the total: round "4" followed by "4" sends nothing the second time.
            if (changed) {
                notifyRoundEnergyChange(uid, roundEnergy);
            }
        });
    }

    /**
     * This is queued on the single scheduler and sends no notification. Updates queued earlier
     * are applied before this reset.
     */
    public void clearRoundEnergy() {
        Schedulers.single().scheduleDirect(() -> {
            // ConcurrentHashMap iteration is weakly consistent, so a state that getStudentState
            // adds on another thread during this loop may or may not be reset.
            for (Map.Entry<Long, StudentState> entry : stateMap.entrySet()) {
                StudentState state = entry.getValue();
                state.clearRoundEnergy();
            }
        });
    }

    /**
     * 显示 Lottie
     * @param uid             uid
     * @param energyIncrement 最近一次能量增加值
     * @param playBattleAni   Lottie动画是否正在执行
     */
    public void onShowLottie(long uid, int energyIncrement, boolean playBattleAni) {
        Schedulers.single().scheduleDirect(() -> {
            // Nothing is stored here; the event is only posted through the same queue so it keeps
            // its order relative to the energy events.
            notifyShowLottie(uid, energyIncrement, playBattleAni);
        });
    }

    @NonNull
    public StudentState getStudentState(long uid) {
        // The lock makes the lookup-then-create step atomic among callers of this method, so two
        // threads asking for a new uid get the same object.
        synchronized (stateMap) {
            StudentState state = stateMap.get(uid);

            if (null == state) {
                state = new StudentState(uid);
                stateMap.put(uid, state);
            }

            return state;
        }
    }

    @NonNull
    public StudentState getMyState() {
        // Like any lookup, this creates the own-user entry if init's task has not run yet or
        // destroy has cleared the map.
        return getStudentState(Util.getMyUidLong());
    }

    public void destroy() {
        // Queued so that events already waiting finish with their listeners still attached. After
        // the clear, later events recreate states with default values.
        Schedulers.single().scheduleDirect(() -> {
            synchronized (studentStateChangeListeners) {
                studentStateChangeListeners.clear();
            }
            stateMap.clear();
        });
    }

    /**
     * Callbacks run on the scheduler thread while holding the list lock. A listener must not
     * register or unregister from inside a callback, because the for-each loop would then see the
     * list change, and other threads trying to register wait until the loop ends.
     */
    private void notifyMuteVideo(long uid, boolean mute) {
        mDebugLog.log("学生开关摄像头状态回调 uid = "+uid + " , mute = "+mute);

        synchronized (studentStateChangeListeners) {
            for (StudentStateChangeListener listener: studentStateChangeListeners) {
                listener.onMuteVideo(uid, mute);
            }
        }
    }
    
    private void notifyMuteAudio(long uid, boolean mute) {
        mDebugLog.log("学生开关麦克风状态回调 uid = "+uid + " , mute = "+mute);
        synchronized (studentStateChangeListeners) {
            for (StudentStateChangeListener listener: studentStateChangeListeners) {
                listener.onMuteAudio(uid, mute);
            }
        }
    }

    private void notifyRTCStateChange(long uid, int newState) {
        mDebugLog.log("学生开RTC状态变化回调 uid = "+uid + " , rtcState = "+newState);
        synchronized (studentStateChangeListeners) {
            for (StudentStateChangeListener listener: studentStateChangeListeners) {
                listener.onRTCStateChange(uid, newState);
            }
        }
    }

    private void notifyUserVolumeChange(long uid, int volume) {
        synchronized (studentStateChangeListeners) {
            for (StudentStateChangeListener listener: studentStateChangeListeners) {
                listener.onUserVolumeChange(uid, volume);
            }
        }
    }

    private void notifyRoundEnergyChange(long uid, String energy) {
        mDebugLog.log("学生回合能量值变化回调 uid = "+uid + " , energy = "+energy);
        synchronized (studentStateChangeListeners) {
            for (StudentStateChangeListener listener: studentStateChangeListeners) {
                listener.onRoundEnergyChange(uid, energy);
            }
        }
    }

    private void notifyTotalEnergyChange(long uid, String energy, boolean aniRunning) {
        mDebugLog.log("学生总能量值变化回调 uid = "+uid + " , energy = "+energy);
        synchronized (studentStateChangeListeners) {
            for (StudentStateChangeListener listener: studentStateChangeListeners) {
                listener.onTotalEnergyChange(uid, energy, aniRunning);
            }
        }
    }

    private void notifyShowLottie(long uid, int energyIncrement, boolean playBattleAni) {
        synchronized (studentStateChangeListeners) {
            for (StudentStateChangeListener listener: studentStateChangeListeners) {
                listener.onShowLottie(uid, energyIncrement, playBattleAni);
            }
        }
    }

    /**
     * Holds the only instance that get() returns.
     */
    private static class StudentStateManagerHolder {
        private static final StudentStateManager sInstance = new StudentStateManager();
    }
}
