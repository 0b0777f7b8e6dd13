/*
 * Base pager for a group-class video layout that shows the current student's tile plus tiles for
 * their own team and a rival team, each tile a StudentView child of one of two root layouts. The
 * constructor wires data sources, subscribes to media-player events and fills the student's own
 * tile; updateTeam then maps each team member to a tile by position, records it in itemMap keyed
 * by student id, and pushes the member's RTC status and the current audio/video interaction flags
 * into it. The other lookups and score updates (energy, gold) go through itemMap, so they only
 * reach students placed by the latest updateTeam. onDestroy unregisters the event observer,
 * destroys every tile and clears the business-logic reference, after which show and updateTeam
 * return early.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.utils.GroupUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.BaseGroupClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class GroupClassRTCPager<T extends StudentView> extends BaseLivePluginView implements IGroupClassFrameView<T> {

    /**
     * Latest team snapshot (own team, rival team, self info); null means no team data yet, and
     * initFrameData then shows a default tile for the current student.
     */
    protected GroupHonorGroups3v3 mGroupsInfo;
    //媒体授权管理
    protected BaseGroupClassBll groupClassBll;
    //自己头像的布局
    protected T myStudentView;
    /**
     * 自己组的布局和对方组的布局
     */
    protected ViewGroup myGroupRoot;
    protected ViewGroup otherGroupRoot;
    protected PermissionPopupWindow permissionPopupWindow;
    protected ConfirmAlertDialog confirmAlertDialog;
    protected DLLoggerToDebug loggerToDebug;
    protected ILiveLogger mDLLogger;

    protected ILiveRoomProvider liveRoomProvider;//直播提供者
    /**
     * Current student's id parsed from the stored user info, falling back to 0 when the id is not
     * a number.
     */
    protected long myStuId = 0;
    /**
     * Tile lookup keyed by the decimal string of a student id; cleared and rebuilt on every
     * updateTeam(GroupHonorGroups3v3, ...) call, and it keeps the first tile seen for a repeated
     * id.
     */
    protected HashMap<String, T> itemMap = new HashMap<>();
    /**
     * Null until fillViewList runs; getAllStudentView returns it as is.
     */
    protected List<T> wholeViewList;
    protected RTCEngine.IRtcEngineEventListener rtcEngineEventListener;
    /**
     * Interaction flags only reach tiles when updateTeam next calls setOpenVideo/setOpenAudio;
     * setting them alone does not change any visible tile.
     */
    protected boolean mVideoInteractOpen;
    protected boolean mAudioInteractOpen;
    protected String mInitModuleJsonStr;
    protected BaseLivePluginDriver pluginDriver;
    protected DataStorage dataStorage;
    protected GroupClassUserRtcStatus myUserRtcStatus;
    /**
     * Kept in a field so onDestroy can unregister the same observer instance it registered on the
     * "media_player" channel.
     */
    private final GroupClassRTCPager<T>.VideoRateChangeEvent videoRateChangeEvent;
    /**
     * Stored for subclasses; the base showSpeechVolume does nothing with it.
     */
    protected boolean isShowSpeechVolume = true;

    public GroupClassRTCPager(BaseGroupClassBll groupClassBll, Context context, ILiveRoomProvider liveRoomProvider,
                              BaseLivePluginDriver pluginDriver, DLLoggerToDebug loggerToDebug, GroupHonorGroups3v3 mGroupsInfo, int plugin) {
        // Order matters: the user id must be parsed before getUserRtcStatus, and initFrameData
        // runs last because it reads dataStorage, mInitModuleJsonStr and the RTC status set here.
        super(context, plugin);
        this.groupClassBll = groupClassBll;
        this.loggerToDebug = loggerToDebug;
        this.mDLLogger = liveRoomProvider.getDLLogger();
        this.liveRoomProvider = liveRoomProvider;
        this.mGroupsInfo = mGroupsInfo;
        this.pluginDriver = pluginDriver;
        this.mInitModuleJsonStr = pluginDriver.getInitModuleJsonStr();
        this.dataStorage = liveRoomProvider.getDataStorage();
        myStuId = XesConvertUtils.tryParseLong(dataStorage.getUserInfo().getId(), 0);
        myUserRtcStatus = groupClassBll.getUserRtcStatus(myStuId);
        videoRateChangeEvent = new VideoRateChangeEvent();
        // The observer stays registered until onDestroy; skipping onDestroy leaves the pager
        // reachable from the event bus.
        PluginEventBus.register(pluginDriver, "media_player", videoRateChangeEvent);
        initFrameData();
    }

    /**
     * Rival tiles are added before own-team tiles, so index 0 of the list is the first rival tile;
     * non-StudentView children such as decorations are skipped, and either root may be null.
     */
    protected void fillViewList() {
        wholeViewList = new ArrayList<>();
        if (otherGroupRoot != null) {
            for (int i = 0; i < otherGroupRoot.getChildCount(); i++) {
                View view = otherGroupRoot.getChildAt(i);
                if (view instanceof StudentView) {
                    // Unchecked cast: any StudentView child is assumed to be of the subclass's
                    // tile type T.
                    wholeViewList.add((T) view);
                }
            }
        }
        if (myGroupRoot != null) {
            for (int i = 0; i < myGroupRoot.getChildCount(); i++) {
                View view = myGroupRoot.getChildAt(i);
                if (view instanceof StudentView) {
                    wholeViewList.add((T) view);
                }
            }
        }
    }

    /**
     * Builds a placeholder status for the current student when no team data exists: marked joined,
     * named from the room provider, with energy and gold at 0.
     */
    protected GroupClassUserRtcStatus getMyDefaultRtcStatus() {
        long myStuId = XesConvertUtils.tryParseLong(dataStorage.getUserInfo().getId(), 0);
        // Both the local id and the field are parsed the same way from the stored user id, so the
        // lookup and the stuId set below refer to the same student.
        GroupClassUserRtcStatus myUserRtcStatus = groupClassBll.getUserRtcStatus(this.myStuId);
        myUserRtcStatus.setJoined(true);
        GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
        // The id is narrowed to int here; an id outside the int range would be truncated.
        groupHonorStudent.setStuId((int) myStuId);
        groupHonorStudent.setStuName(GroupUtils.getNameForChineseClass(liveRoomProvider));
        groupHonorStudent.setEnName(GroupUtils.getNameForEnglishClass(liveRoomProvider));
        groupHonorStudent.setIconUrl(dataStorage.getUserInfo().getAvatar());
        groupHonorStudent.setMe(true);
        groupHonorStudent.setTeacher(false);
        groupHonorStudent.setEnergy(0);
        groupHonorStudent.setGold(0);
        myUserRtcStatus.setGroupHonorStudent(groupHonorStudent);
        return myUserRtcStatus;
    }

    /**
     * myStudentView is dereferenced without a null check, so it must already be assigned when this
     * runs from the constructor.
     */
    public void initFrameData() {
        super.initData();
        myStudentView.setDataStorage(dataStorage, mInitModuleJsonStr);
        if (mGroupsInfo == null) {
            myStudentView.setUserStatus(getMyDefaultRtcStatus());
            // Without team data there is no video source yet, so the tile is put in the no-video
            // state and redrawn without altering that status.
            myStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
            myStudentView.invalidateWithoutStatusChange();
        } else {
            GroupHonorStudent groupHonorStudent = mGroupsInfo.getSelfInfo();
            // Self info is applied only when it is flagged as the current student; otherwise the
            // tile keeps the status fetched in the constructor and is just redrawn.
            if (groupHonorStudent != null && groupHonorStudent.isMe()) {
                myUserRtcStatus = groupClassBll.getUserRtcStatus(groupHonorStudent.getStuId());
                myUserRtcStatus.setGroupHonorStudent(groupHonorStudent);
                myStudentView.setUserStatus(myUserRtcStatus);
            }
            myStudentView.invalidate();
        }
        myStudentView.setOnUserClickListener(onUserClickListener);
    }

    /**
     * Only attaches each member's honor data to its shared RTC status object; no tile is touched,
     * so visible tiles update on their next redraw or updateTeam.
     */
    protected void bindData() {
        if (mGroupsInfo != null) {
            if (mGroupsInfo.getSelfGroup() != null) {
                bindStudentsInfo(mGroupsInfo.getSelfGroup().getList());
            }
            if (mGroupsInfo.getRival() != null) {
                bindStudentsInfo(mGroupsInfo.getRival().getList());
            }
        }
    }

    public void setVideoInteractOpen(boolean mVideoInteractOpen) {
        this.mVideoInteractOpen = mVideoInteractOpen;
    }

    //用来更新小队
    public void updateTeam(GroupHonorGroups3v3 updateInfo, IStateListener listener) {
        // A null snapshot leaves tiles and itemMap unchanged.
        if (updateInfo != null) {
            updateData(updateInfo);
            List<GroupHonorStudent> selfList = updateInfo.getSelfList();
            List<GroupHonorStudent> rivalList = updateInfo.getRivalList();
            // Clearing first means a student who left the team no longer resolves to a tile
            // through getStudentView.
            itemMap.clear();
            updateTeam(selfList, myGroupRoot, true, listener);
            updateTeam(rivalList, otherGroupRoot, false, listener);
            // Hook for subclasses, called after both teams are placed so the map is complete.
            setMonitorView(itemMap);
        }
    }

    protected void setMonitorView(HashMap<String, T> map) {

    }

    /**
     * Own team fills slots left to right; the rival team fills them mirrored. Example: with 3
     * slots, rival index 0 goes to slot 2 and index 2 to slot 0.
     */
    protected int getTeamIndex(boolean isSelf, int selfCount, int index) {
        return isSelf? index: (selfCount - index - 1);
    }

    /**
     * Alternate layout: members are sorted by their sort value, the first three go into
     * rootLayoutNew slots 0 to 2 and later ones into rootLayout, e.g. the member at i = 4 lands in
     * rootLayout child 1.
     */
    protected void updateTeam(List<GroupHonorStudent> selfList, ViewGroup rootLayoutNew, ViewGroup rootLayout, IStateListener listener) {
        if (selfList.size() > 0) {
            // Sorts the caller's list in place, so the caller sees the new order.
            Collections.sort(selfList, comparator);
            for (int i = 0; i < selfList.size(); i++) {
                GroupHonorStudent user = selfList.get(i);
                if (groupClassBll != null) {
                    if (user.getStuId() <= 0) {
                        // Members without a valid id (0 or less) are removed from the caller's
                        // list; i is stepped back so the element that shifted into slot i is not
                        // skipped.
                        selfList.remove(i);
                        i--;
                        continue;
                    }
                    GroupClassUserRtcStatus userRtcStatus = groupClassBll.getUserRtcStatus(user.getStuId());
                    userRtcStatus.setGroupHonorStudent(user);
                    StudentView studentView = null;
                    if (i < 3) {
                        if (i < rootLayoutNew.getChildCount() && (rootLayoutNew.getChildAt(i) instanceof StudentView)) {
                            studentView = (StudentView) rootLayoutNew.getChildAt(i);
                            if (!itemMap.containsKey(String.valueOf(user.getStuId()))) {
                                itemMap.put(String.valueOf(user.getStuId()), (T) studentView);
                            }
                        }
                    } else {
                        int viewCount = rootLayout.getChildCount();
                        if ((i - 3) < viewCount && (rootLayout.getChildAt(i - 3) instanceof StudentView)) {
                            studentView = (StudentView) rootLayout.getChildAt((i - 3));
                            if (!itemMap.containsKey(String.valueOf(user.getStuId()))) {
                                itemMap.put(String.valueOf(user.getStuId()), (T) studentView);
                            }
                        }
                    }
                    // A member with no matching slot still gets its audio/video state initialized
                    // below, just without a tile.
                    if (studentView != null) {
                        studentView.setDataStorage(dataStorage, mInitModuleJsonStr);
                        // Tile is told to restore its last state, then bound to the click hook and
                        // the member's status before the interaction flags are applied.
                        studentView.setRecoveryLasState(true);
                        studentView.setOnUserClickListener(onUserClickListener);
                        studentView.setUserStatus(userRtcStatus);
                        studentView.setOpenVideo(mVideoInteractOpen);
                        studentView.setOpenAudio(mAudioInteractOpen);
                    }
                }
                // A supplied listener takes over state initialization; otherwise the
                // business-logic object does it per student.
                if (listener != null) {
                    listener.initVideoState(user.getStuId());
                    listener.initAudioState(user.getStuId());
                } else {
                    if (groupClassBll != null) {
                        groupClassBll.initVideoState(user.getStuId());
                        groupClassBll.initAudioState(user.getStuId());
                    }
                }
            }
        }
    }


    /**
     * Places each member of one team into root by position, using getTeamIndex to mirror the rival
     * side; members beyond the slot count get no tile but still have their state initialized.
     */
    protected void updateTeam(List<GroupHonorStudent> list, ViewGroup root, boolean isSelf, IStateListener listener) {
        if (list == null) {
            return;
        }
        log2Debug("Group3v3ThreeRTCPager updateTeam: size-" + list.size());
        // After onDestroy clears groupClassBll this returns early, so no tile is rebound on a
        // destroyed pager.
        if (groupClassBll == null) {
            log2Debug("GroupClassRTCPager groupClassBll == null");
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            GroupHonorStudent user = list.get(i);
            if (groupClassBll != null) {
                GroupClassUserRtcStatus userRtcStatus = groupClassBll.getUserRtcStatus(user.getStuId());
                userRtcStatus.setGroupHonorStudent(user);
                StudentView studentView = null;
                // The slot count comes from the root's children, so a layout with fewer tiles than
                // members silently drops the extra members from itemMap.
                int count = root.getChildCount();
                if (i < count) {
                    int index = getTeamIndex(isSelf, count, i);
                    if (root.getChildAt(index) instanceof StudentView) {
                        studentView = (StudentView) root.getChildAt(index);
                        // If the same id appears twice, the first tile placed stays in the map.
                        if (!itemMap.containsKey(String.valueOf(user.getStuId()))) {
                            itemMap.put(String.valueOf(user.getStuId()), (T) studentView);
                        }
                    }
                }
                if (studentView != null) {
                    studentView.setDataStorage(dataStorage, mInitModuleJsonStr);
                    studentView.setRecoveryLasState(true);
                    studentView.setOnUserClickListener(onUserClickListener);
                    studentView.setUserStatus(userRtcStatus);
                    studentView.setOpenVideo(mVideoInteractOpen);
                    studentView.setOpenAudio(mAudioInteractOpen);
                }
            }
            if (listener != null) {
                listener.initVideoState(user.getStuId());
                listener.initAudioState(user.getStuId());
            } else {
                groupClassBll.initVideoState(user.getStuId());
                groupClassBll.initAudioState(user.getStuId());
            }
        }
    }

    /**
     * Orders members by ascending sort value; a null on either side is treated as equal, so nulls
     * stay where the sort leaves them.
     */
    Comparator<GroupHonorStudent> comparator = new Comparator<GroupHonorStudent>() {
        @Override
        public int compare(GroupHonorStudent o1, GroupHonorStudent o2) {
            if (o1 != null && o2 != null) {
                if (o1.getSort() > o2.getSort()) {
                    return 1;
                } else if (o1.getSort() < o2.getSort()) {
                    return -1;
                }
                return 0;
            }
            return 0;
        }
    };

    /**
     * Asks the business logic to sync mic state for every id in the current snapshot, once with
     * first argument 1 and once with 2; does nothing without team data.
     */
    public void syncGroupRtcState() {
        if (mGroupsInfo != null) {
            long[] ids = mGroupsInfo.getAllIds();
            groupClassBll.syncMicState(1, 0, ids);
            groupClassBll.syncMicState(2, 0, ids);
        }
    }

    /**
     * Force-dismisses the permission popup when run; the reference may be null if no popup was
     * created.
     */
    private Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
        }
    };

    /**
     * Records camera and microphone permission before and after the checker finishes, so a change
     * can be detected; the context is cast to Activity and must be one.
     */
    private void permissionCheck() {
        if (mContext == null) {
            return;
        }
        // 201: camera, 202: microphone
        final boolean hasCameraBefore = XesPermission.checkPermissionHave(mContext, 201);
        final boolean hasMicBefore = XesPermission.checkPermissionHave(mContext, 202);

        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean isAllGranted) {
                final boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
                final boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
                MainClassThreeLog.logVideoPermission(mDLLogger, hasCamera);
                MainClassThreeLog.logAudioPermission(mDLLogger, hasMic);
                // The popup is closed only when both permissions are now granted; granting one
                // leaves it showing.
                if (hasCamera && hasMic) {
                    if (permissionPopupWindow != null) {
                        permissionPopupWindow.dismiss();
                    }
                }
                // The business logic is told to recheck only when either permission actually
                // changed, which avoids redundant media re-authorization.
                if (hasCameraBefore != hasCamera || hasMicBefore != hasMic) {
                    groupClassBll.onCheckPermission(mGroupsInfo);
                }
            }
        });
    }

    private boolean isCollectData = true;
    private final List<Long> uidArrayList = new ArrayList<>();

    public abstract void showAllCompletedView(List<AnswerStatusEntity.AnswerStatusBean> answerStatusBeans);

    public abstract void hideAllCompletedView();

    public abstract void hideMonitorWindow();

    public abstract void reportAudioVolumeOfSpeaker(long views, int clients);


    /**
     * Silently drops empty messages and does nothing when no debug logger was supplied.
     */
    protected void log2Debug(String msg) {
        if (loggerToDebug != null && !TextUtils.isEmpty(msg)) {
            loggerToDebug.d(msg);
        }
    }

    /**
     * Replaces the snapshot and attaches the new honor data to the RTC statuses; tiles are not
     * re-placed until updateTeam runs.
     */
    public void updateData(GroupHonorGroups3v3 groups) {
        mGroupsInfo = groups;
        bindData();
    }


    private void bindStudentsInfo(List<GroupHonorStudent> studentsInfo) {
        for (GroupHonorStudent groupHonorStudent : studentsInfo) {
            if (groupClassBll != null) {
                groupClassBll.getUserRtcStatus(groupHonorStudent.getStuId()).setGroupHonorStudent(groupHonorStudent);
            }
        }
    }

    /**
     * Returns null for students not placed by the last updateTeam.
     */
    public T getInfoViewByUid(long uid) {
        if (itemMap != null) {
            return itemMap.get(String.valueOf(uid));
        } else {
            return null;
        }
    }

    public void show() {
        // In "in-class" mode the structure is never shown and stays in its current visibility.
        if (dataStorage != null && TextUtils.equals("in-class", dataStorage.getRoomData().getMode())) {
            loggerToDebug.d("辅导态尝试展示课堂结构，屏蔽");
            return;
        }
        // After onDestroy the pager refuses to show.
        if (groupClassBll == null) {
            return;
        }
        setVisibility(VISIBLE);
        bindData();
    }

    /**
     * Video views are hidden before the pager itself, so tiles stop showing video even if
     * visibility is restored later without setAllVideoViewVisibility(true).
     */
    public void hide() {
        MessageActionBridge.questionShow(getClass(), 1);
        setAllVideoViewVisibility(false);
        showSpeechVolume(false);
        setVisibility(GONE);
    }

    /**
     * myGroupRoot is used without a null check and must exist; the rival root is optional.
     */
    public void setAllVideoViewVisibility(boolean visible) {
        hideAllStudentView(myGroupRoot, visible);
        if (otherGroupRoot != null) {
            hideAllStudentView(otherGroupRoot, visible);
        }
    }

    /**
     * Only StudentView children are touched; other children keep their state.
     */
    private void hideAllStudentView(ViewGroup filterTeach, boolean visible) {
        int count = filterTeach.getChildCount();
        for (int i = 0; i < count; i++) {
            if (filterTeach.getChildAt(i) instanceof StudentView) {
                ((StudentView) filterTeach.getChildAt(i)).setVideoViewVisibility(visible);
            }
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setActive(boolean active) {

    }

    @Override
    public T getStudentView(long symbol) {
        return itemMap.get(String.valueOf(symbol));
    }

    @Override
    public List<T> getAllStudentView() {
        return wholeViewList;
    }

    /**
     * Redraws the tile mapped to the id, if any; unknown ids are ignored.
     */
    @Override
    public void updateStudentUI(long stuId) {
        T infoViewByUid = getStudentView(stuId);
        if (infoViewByUid != null) {
            infoViewByUid.invalidate();
        }
    }

    @Override
    public void setVideoInteract(String channel, boolean open) {
        mVideoInteractOpen = open;
    }

    @Override
    public void setAudioInteract(String channel, boolean open) {
        mAudioInteractOpen = open;
    }

    @Override
    public void setAudioInteract(String channel, boolean open, boolean isMe) {
        mAudioInteractOpen = open;
    }

    /**
     * A null listener makes updateTeam initialize states through the business-logic object.
     */
    @Override
    public void updateView() {
        updateView(null);
    }


    @Override
    public void updateView(IStateListener listener) {
        updateTeam(mGroupsInfo, listener);
    }

    @Override
    public void showSpeechVolume(boolean show) {
    }

    /**
     * Reads "statusSyncDelayInterval" as a JSON array [min, max] in seconds and returns a random
     * delay in milliseconds in [min, max). Example: [2, 4] gives 2000 + 2000 * random, i.e. 2000
     * to 3999. If parsing fails the defaults 5 and 10 stay; a missing element reads as 0.
     */
    private int getDelayTime() {
        String tac_fs = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "statusSyncDelayInterval");
        int minTac = 5;
        int maxTac = 10;
        try {
            JSONArray tac_fs_jarry = new JSONArray(tac_fs);
            minTac = tac_fs_jarry.optInt(0);
            maxTac = tac_fs_jarry.optInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (int) ((minTac + (maxTac - minTac) * Math.random()) * 1000);
    }

    public void update(UpdateRequest request) {
        request.getGoldNum();
    }

    public void updateStuView(long position) {
        T infoViewByUid = getInfoViewByUid(position);
        if (infoViewByUid != null) {
            infoViewByUid.invalidate();
        }
    }

    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return new ArrayList<>();
    }

    public void onModeChange(String mode) {
        log2Debug("Group3v3ClassPager onModeChange:mode=" + mode);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    public void classEnd() {
    }

    @Override
    public void onTutorMonitor(JSONArray tutorsJA) {

    }

    /**
     * Always animates the current student's tile; the stuId argument is not used for the energy.
     */
    public void updateEnergy(int stuId, int energy) {
        myStudentView.smoothAddEnergyNum(energy);
    }

    /**
     * Gold goes to the current student's tile, which receives the id as well.
     */
    public void updateGold(int stuId, int gold) {
        myStudentView.updateGold(stuId, gold);
    }

    /**
     * Updates arriving with mode 1 are ignored; other modes animate the energy on the matching
     * tile if it is placed.
     */
    public void updateEneryByIrc(int stuId, int energy, int mode) {
        if (mode != 1) {
            T infoViewByUid = getInfoViewByUid(stuId);
            if (infoViewByUid != null) {
                infoViewByUid.smoothAddEnergyNum(energy);
            }
        }
    }

    public void updateGoldByIrc(int stuId, int gold) {
        T infoViewByUid = getInfoViewByUid(stuId);
        if (infoViewByUid != null) {
            infoViewByUid.smoothAddGoldNum(gold);
        }
    }

    public void displayGold(int stuId, int gold) {
    }

    /**
     * Sets the gold value directly on the tile, unlike updateGoldByIrc which animates it.
     */
    public void displayGoldByIrc(int stuId, int gold) {
        T infoViewByUid = getInfoViewByUid(stuId);
        if (infoViewByUid != null) {
            infoViewByUid.displayGold(gold);
        }
    }

    public void displayEnergy(int stuId, int energy) {
    }

    /**
     * Every StudentView in both roots is destroyed; afterwards show returns early and team updates
     * are skipped because groupClassBll is null.
     */
    public void onDestroy() {
        PluginEventBus.unregister("media_player", videoRateChangeEvent);
        for (int i = 0; i < myGroupRoot.getChildCount(); i++) {
            View view = myGroupRoot.getChildAt(i);
            if (view instanceof StudentView) {
                ((StudentView) view).destroy();
            }
        }
        if (otherGroupRoot != null) {
            for (int i = 0; i < otherGroupRoot.getChildCount(); i++) {
                View view = otherGroupRoot.getChildAt(i);
                if (view instanceof StudentView) {
                    ((StudentView) view).destroy();
                }
            }
        }
        // Clearing these references is what makes later show and updateTeam calls no-ops.
        groupClassBll = null;
        pluginDriver = null;
    }

    /**
     * The dialog reference is cleared after cancelling so the next dialog is created fresh; the
     * popup object is kept for reuse.
     */
    public void dismissPopupWindow() {
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
    }

    /**
     * The given view becomes the video surface of the current student's tile.
     */
    public void setCameraTextureView(View videoView) {
        myStudentView.setVideoView(videoView);
    }

    /**
     * Click hook for subclasses; every tile set up here routes clicks to it through
     * onUserClickListener.
     */
    protected void userClick(GroupClassUserRtcStatus userRtcStatus, AbsStudentView<? extends GroupClassUserRtcStatus> absStudentView) {

    }

    public void disableUserByTeacher() {
    }

    public void updateTitleByIrc(int stuId, String title) {

    }

    public void showThumbUp(String tag, int thumbUpStatus) {

    }

    @Override
    public void muteAllMode(boolean isMuteAllAudio) {
    }

    private void isAuditMuteVideo(boolean isMuteAllVideo) {
    }

    /**
     * Shared by all tiles so one override of userClick handles clicks anywhere in the layout.
     */
    protected final OnUserClickListener<GroupClassUserRtcStatus> onUserClickListener = new OnUserClickListener<GroupClassUserRtcStatus>() {
        @Override
        public void onUserClick(GroupClassUserRtcStatus userRtcStatus, AbsStudentView<GroupClassUserRtcStatus> absStudentView) {
            userClick(userRtcStatus, absStudentView);
        }
    };

    /**
     * Returns a label for status codes 1 to 4 and an empty string for any other code.
     */
    private String getTestDes(int type) {
        if (type == 1) {
            return "正常";
        } else if (type == 2) {
            return "无权限";
        } else if (type == 3) {
            return "主动关闭";
        } else if (type == 4) {
            return "离线";
        }
        return "";
    }

    public void setShowSpeechVolume(boolean isShow) {
        this.isShowSpeechVolume = isShow;
    }

    /**
     * Handles "smooth_mode" operations from the media-player channel; other operations are
     * ignored.
     */
    private class VideoRateChangeEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData data) {
            switch (data.getOperation()) {
                case "smooth_mode":
                    int mode = data.getInt("video_rate_mode");
                    String action = data.getString("video_rate_tag");
                    // Mode 1 is read as smooth; if the room already has that mode there is nothing
                    // to redraw, so it returns.
                    boolean smoothMode = mode == 1;
                    if (dataStorage.getRoomData().isFluentMode() == smoothMode) {
                        return;
                    }
                    // Tiles are refreshed before the "init" check, so the initial mode report
                    // still redraws but never shows a toast.
                    updateView();
                    if ("init".equals(action)) {
                        return;
                    }
                    // Only a switch away from the fluency mode warns, and only when total device
                    // RAM is below the configured threshold; the toast says standard mode may
                    // cause video stutter.
                    if (mode != PlayerConstants.SMOOTH_MODE_FLUENCY) {
                        if (DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
                            BigLiveToast.showToast("切换至标准模式可能导致视频卡顿。", true);
                        }
                    }
                    break;
            }
        }
    }
}
