/*
 * Holds the mutable state of one study-room session: seat, permissions, mute, link and push lists,
 * private calls, and video encoding settings. Most setters are package-private, so code in this
 * manager package writes the state and other code reads it through the public getters. Some
 * setters also keep derived fields in step. The mute setters overwrite canSpeak, and the
 * list-membership setters recompute inLinkOrPushList, so those derived fields change only through
 * these setters or reset. setDataStorage caches the plan's class live type, and setInitModule
 * overrides the encoding defaults from a settings map. reset writes fixed values back to most
 * fields; it leaves illegalBlocked, classLiveType and roundOptimizeEnable untouched.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveState {

    private DataStorage mDataStorage;

    public DataStorage getDataStorage() {
        return mDataStorage;
    }

    void setDataStorage(DataStorage dataStorage) {
        this.mDataStorage = dataStorage;
        // classLiveType is updated only when plan info exists; a null storage or plan info keeps
        // the previously cached type.
        if (mDataStorage != null && mDataStorage.getPlanInfo() != null) {
            setClassLiveType(mDataStorage.getPlanInfo().getClassLiveType());
        }
    }

    /**
     * 计划课程的类型
     */
    private int classLiveType;

    public int getClassLiveType() {
        return classLiveType;
    }

    private void setClassLiveType(int classLiveType) {
        this.classLiveType = classLiveType;
    }

    /**
     * 是否抢到座位
     */
    public boolean isHasSeat() {
        // Only a seatState of exactly 2 counts as holding a seat; 0, which reset writes, and any
        // other value return false.
        return seatState == 2;
    }

    /**
     * Stores the raw integer state rather than a boolean; isHasSeat is what turns it into a yes or
     * no.
     */
    void setHasSeat(int seatState) {
        this.seatState = seatState;
    }

    private int seatState;

    /**
     * 是否违规封堂
     */
    private boolean illegalBlocked;

    public boolean isIllegalBlocked() {
        return illegalBlocked;
    }

    public void setIllegalBlocked(boolean illegalBlocked) {
        this.illegalBlocked = illegalBlocked;
    }

    /**
     * 页面是否处于resume状态
     */
    private boolean resumed;

    public boolean isResumed() {
        return resumed;
    }

    void setResumed(boolean resumed) {
        this.resumed = resumed;
    }

    /**
     * 是不是在本轮
     */
    private boolean roundStart;

    public boolean isRoundStart() {
        return roundStart;
    }

    void setRoundStart(boolean roundStart) {
        this.roundStart = roundStart;
    }

    /**
     * 返回目前是否有麦克风和摄像头权限
     */
    private boolean hasMicPermission, hasCameraPermission;

    /**
     * True only when both the mic and the camera permission flags are set.
     */
    public boolean hasPermission() {
        return hasMicPermission && hasCameraPermission;
    }

    public boolean isHasMicPermission() {
        return hasMicPermission;
    }

    void setHasMicPermission(boolean hasMicPermission) {
        this.hasMicPermission = hasMicPermission;
    }

    public boolean isHasCameraPermission() {
        return hasCameraPermission;
    }

    void setHasCameraPermission(boolean hasCameraPermission) {
        this.hasCameraPermission = hasCameraPermission;
    }

    /**
     * 视频模式，重置后为1
     */
    private int videoMode;

    public int getVideoMode() {
        return videoMode;
    }

    void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    /**
     * 是否被老师静音
     */
    private boolean muteMe;

    public boolean isMuteMe() {
        return muteMe;
    }

    void setMuteMe(boolean muteMe) {
        this.muteMe = muteMe;
        // canSpeak is shared with setMuteAll, and the last mute setter called wins. For example,
        // setMuteAll(true) followed by setMuteMe(false) leaves canSpeak true while muteAll is
        // still true.
        canSpeak = !muteMe;
    }

    /**
     * 是否全体静音
     */
    private boolean muteAll;

    public boolean isMuteAll() {
        return muteAll;
    }

    void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
        canSpeak = !muteAll;
    }

    /**
     * 是不是可以说话
     */
    private boolean canSpeak = true;

    public boolean isCanSpeak() {
        return canSpeak;
    }

    /**
     * 是不是在抢麦队列中
     */
    private boolean inPushList;

    public boolean isInPushList() {
        return inPushList;
    }

    void setInPushList(boolean inPushList) {
        this.inPushList = inPushList;
        // The combined flag is recomputed from both membership flags. For example, inPushList
        // false with inLinkList true still yields true.
        inLinkOrPushList = inPushList || inLinkList;
    }

    /**
     * 是不是在本轮连麦中
     */
    private boolean inLinkList;

    public boolean isInLinkList() {
        return inLinkList;
    }

    /**
     * Checks the stored linkedList rather than the inLinkList flag, comparing each entity's string
     * uid with the decimal form of the given uid. A null or empty list returns false.
     */
    public boolean isInLinkList(long uid) {
        if (XesEmptyUtils.isEmpty(linkedList)) {
            return false;
        }
        for (StudentEntity entity : linkedList) {
            if (TextUtils.equals(entity.getUid(), String.valueOf(uid))) {
                return true;
            }
        }
        return false;
    }

    void setInLinkList(boolean inLinkList) {
        this.inLinkList = inLinkList;
        inLinkOrPushList = inPushList || inLinkList;
    }

    public boolean inLinkOrPushList() {
        return inLinkOrPushList;
    }

    /**
     * A cached OR of inPushList and inLinkList, kept current only by their two setters and by
     * reset.
     */
    private boolean inLinkOrPushList;

    /**
     * 是不是在推流中
     */
    private boolean onstageState;

    public boolean isOnstageState() {
        return onstageState;
    }

    void setOnstageState(boolean onstageState) {
        this.onstageState = onstageState;
    }

    /**
     * 上一次的连麦情况
     */
    private String lastLinkedStr;

    public String getLastLinkedStr() {
        return lastLinkedStr;
    }

    void setLastLinkedStr(String lastLinkedStr) {
        this.lastLinkedStr = lastLinkedStr;
    }

    /**
     * 上一次的私聊情况
     */
    private String lastPrivateCallStr = "{}";

    public String getLastPrivateCallStr() {
        return lastPrivateCallStr;
    }

    void setLastPrivateCallStr(String lastPrivateCallStr) {
        this.lastPrivateCallStr = lastPrivateCallStr;
    }

    /**
     * 当前连麦的学生列表
     */
    private List<StudentEntity> linkedList;

    public List<StudentEntity> getLinkedList() {
        return linkedList;
    }

    void setLinkedList(List<StudentEntity> linkedList) {
        this.linkedList = linkedList;
    }

    /**
     * 当前私聊的学生列表
     */
    private List<Pair<String, String>> privateCallStudents;

    public List<Pair<String, String>> getPrivateCallStudents() {
        if (privateCallStudents == null) {
            return null;
        }
        // Returns a new list, so callers can add or remove items without changing the stored one;
        // a null list stays null.
        return new ArrayList<>(privateCallStudents);
    }

    /**
     * Matches the uid against the first element of each pair, which holds the student uid. A null
     * or empty list returns false.
     */
    public boolean inPrivateCallList(String uid) {
        if (XesEmptyUtils.isEmpty(privateCallStudents)) {
            return false;
        }
        for (Pair<String, String> pair : privateCallStudents) {
            if (TextUtils.equals(pair.first, uid)) {
                return true;
            }
        }
        return false;
    }

    void setPrivateCallStudents(List<Pair<String, String>> privateCallStudents) {
        this.privateCallStudents = privateCallStudents;
    }

    /**
     * 当前私聊老师信息
     */
    private Pair<String, String> privateCallTeacherInfo;

    public Pair<String, String> getPrivateCallTeacherInfo() {
        return privateCallTeacherInfo;
    }

    /**
     * Scans the whole list even after a match, using the same first-element comparison against the
     * current user's uid.
     */
    public boolean isMeInPrivateCall() {
        if (XesEmptyUtils.isEmpty(privateCallStudents)) {
            return false;
        }
        boolean meCall = false;
        for (Pair<String, String> pair : privateCallStudents) {
            if (TextUtils.equals(pair.first, Util.getMyUid())) {
                meCall = true;
            }
        }
        return meCall;
    }

    void setPrivateCallTeacherInfo(Pair<String, String> privateCallTeacherInfo) {
        this.privateCallTeacherInfo = privateCallTeacherInfo;
    }

    /**
     * 是否是显示学习时长
     */
    private boolean showStudyDuration;

    public boolean isShowStudyDuration() {
        return showStudyDuration;
    }

    public void setShowStudyDuration(boolean showStudyDuration) {
        this.showStudyDuration = showStudyDuration;
    }

    /**
     * 是否显示能量值
     */
    private boolean showEnergyEnable;

    public boolean isShowEnergyEnable() {
        return showEnergyEnable;
    }

    void setShowEnergyEnable(boolean showEnergyEnable) {
        this.showEnergyEnable = showEnergyEnable;
    }

    /**
     * 当前私聊策略，为"1"时不使用新的私聊实现
     */
    private String privateCallStrategy;

    public boolean isNewPrivateCallStrategy() {
        // Any value other than "1" counts as the new strategy, including null. So after reset, or
        // when the settings map lacks "privateChat", this returns true.
        return !TextUtils.equals(privateCallStrategy, "1");
    }

    void setPrivateCallStrategy(String privateCallStrategy) {
        this.privateCallStrategy = privateCallStrategy;
    }

    /**
     * 在麦上时使用的视频帧率
     */
    private int onMicFps = 10;

    public int getOnMicFps() {
        return onMicFps;
    }

    void setOnMicFps(int onMicFps) {
        this.onMicFps = onMicFps;
    }

    /**
     * 在麦上时使用的视频码率
     */
    private int onMicBitRate = 120;

    public int getOnMicBitRate() {
        return onMicBitRate;
    }

    void setOnMicBitRate(int onMicBitRate) {
        this.onMicBitRate = onMicBitRate;
    }

    /**
     * 不在麦上时使用的视频帧率
     */
    private int offMicFps = 10;

    public int getOffMicFps() {
        return offMicFps;
    }

    void setOffMicFps(int offMicFps) {
        this.offMicFps = offMicFps;
    }

    /**
     * 不在麦上时使用的视频码率
     */
    private int offMicBitRate = 120;

    public int getOffMicBitRate() {
        return offMicBitRate;
    }

    void setOffMicBitRate(int offMicBitRate) {
        this.offMicBitRate = offMicBitRate;
    }

    /**
     * 本轮优化开关
     */
    private boolean roundOptimizeEnable;

    public boolean isRoundOptimizeEnable() {
        return roundOptimizeEnable;
    }

    void setRoundOptimizeEnable(boolean roundOptimizeEnable) {
        this.roundOptimizeEnable = roundOptimizeEnable;
    }

    /**
     * True only when the plan's operation code equals 11; returns false when the storage or the
     * plan info is absent.
     */
    public boolean isPaidStudyRoom() {
        if (mDataStorage == null || mDataStorage.getPlanInfo() == null) {
            return false;
        }
        return mDataStorage.getPlanInfo().getOperation() == 11;
    }

    /**
     * Reads the class live type from plan info directly rather than the cached classLiveType, so
     * after reset clears the storage this returns false.
     */
    public boolean isFocusStudyRoom() {
        if (mDataStorage == null || mDataStorage.getPlanInfo() == null) {
            return false;
        }
        return mDataStorage.getPlanInfo().getClassLiveType() == 4;
    }

    /**
     * settings must be non-null. showEnergyEnable is true only for the exact string "1", and
     * privateCallStrategy is overwritten even when the key is absent. Each rate or fps value
     * replaces its current value only when it parses to a positive number. For example, "onMicFps"
     * set to "15" gives 15, while "0" keeps the current 10.
     */
    public void setInitModule(Map<String, String> settings) {
        showEnergyEnable = TextUtils.equals(settings.get("liveEnergyEnable"), "1");
        privateCallStrategy = settings.get("privateChat");
        int temp = Util.safeParseInt(settings.get("onMicFps"));
        if (temp > 0) {
            onMicFps = temp;
        }
        temp = Util.safeParseInt(settings.get("onMicBitRate"));
        if (temp > 0) {
            onMicBitRate = temp;
        }
        temp = Util.safeParseInt(settings.get("offMicFps"));
        if (temp > 0) {
            offMicFps = temp;
        }
        temp = Util.safeParseInt(settings.get("offMicBitRate"));
        if (temp > 0) {
            offMicBitRate = temp;
        }
    }

    /**
     * 重置一下状态。
     */
    void reset() {
        // With the storage cleared, isPaidStudyRoom and isFocusStudyRoom return false until
        // setDataStorage is called again, although getClassLiveType keeps its old value.
        mDataStorage = null;
        hasCameraPermission = false;
        hasMicPermission = false;
        seatState = 0;
        resumed = false;
        roundStart = false;
        lastLinkedStr = null;
        // Becomes null here rather than the "{}" it starts with, so readers after a reset may get
        // null.
        lastPrivateCallStr = null;
        // Set to 1 rather than the field's initial 0.
        videoMode = 1;
        muteAll = false;
        muteMe = false;
        canSpeak = true;
        inPushList = false;
        inLinkList = false;
        inLinkOrPushList = false;
        onstageState = false;
        linkedList = null;
        privateCallStudents = null;
        privateCallTeacherInfo = null;
        showStudyDuration = false;
        showEnergyEnable = false;
        privateCallStrategy = null;
        // Restores the same encoding defaults as the field initializers, discarding any values
        // applied by setInitModule.
        onMicFps = 10;
        onMicBitRate = 120;
        offMicFps = 10;
        offMicBitRate = 120;
    }
}
