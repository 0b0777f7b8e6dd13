/*
 * Shows a two-team interactive panel for a live class: the user's own team in the right container
 * and the rival team in the left, each with a name, icon, energy total and a win/draw/lose badge,
 * plus one student tile per member. The constructor subscribes to the plugin event bus under
 * "group_frame_event" and registers a "group_action" handler that reports where the local
 * student's energy icon sits on screen. initViews binds the widgets, updateTeam attaches each
 * student's RTC status to a reused tile and records it in itemMap, and bindData seeds both energy
 * totals from mGroupsInfo. Energy changes from IRC or local gains then refresh the totals and both
 * badges. Bus events set expand and slide the side panels, while the speech-volume and mute-all
 * overlays are swapped in and out of the "ppt" region.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeech1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binding the base pager to Student3v3View makes itemMap and getStudentView yield that tile type,
 * and the Observer interface lets the bus deliver events to onChanged.
 */
public class InteractivePager extends GroupClassRTCPager<Student3v3View> implements Observer<PluginEventData> {

    private TextView tvMyGroupName;
    private TextView tvOtherGroupName;
    private ImageView ivMyGroupIcon;
    private ImageView ivOtherGroupIcon;
    private SmoothAddView tvMyGroupEnergy;
    private SmoothAddView tvOtherGroupEnergy;
    private TextView tvMyGroupPkStatus;
    private TextView tvOtherGroupPkStatus;
    private ScrollView mScrollViewLeft;
    private ScrollView mScrollViewRight;

    /**
     * These are the team energy totals on display. bindData seeds them, updateEneryByIrc reloads
     * them from mGroupsInfo, and updateEnergy adds local gains. Their difference drives both
     * badges.
     */
    private int myGroupCount;
    private int otherGroupCount;
    private GroupClassFrameBll groupClassBll;

    private View rootLeft;
    private View rootRight;
    private View rootRightInner;
    /**
     * Holds the last expand flag received from the bus. toggleExpandState reads it to pick slide
     * targets, and the group_action handler answers only while it is true.
     */
    private boolean expand;

    private String lastState;

    public InteractivePager(GroupClassFrameBll groupClassBll, Context context, ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver pluginDriver, DLLoggerToDebug dLog, GroupHonorGroups3v3 groupsInfo, boolean isOpenInteractive) {
        super(groupClassBll,context, liveRoomProvider, pluginDriver, dLog, groupsInfo, R.layout.page_new_group3v3_class_interactive);
        this.groupClassBll = groupClassBll;
        // Registering here is what makes onChanged receive the expand and interactive operations.
        PluginEventBus.register(pluginDriver, "group_frame_event",this);
        liveRoomProvider.registerPluginAction(new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData data) {
                // The handler answers only the "group_action_my_energy" query, and only while the
                // panel is expanded and at least one tile is mapped. It looks up the tile by the
                // local user's id and answers with an action carrying four ints: x and y of the
                // energy icon within its region, plus its width and height. Any failed step falls
                // through to null.
                if ("group_action_my_energy".equals(data.getParamName())) {
                        if (expand && itemMap.size()>0) {
                            Student3v3View studentView = itemMap.get(liveRoomProvider.getDataStorage().getUserInfo().getId());
                            if (studentView != null) {
                                ImageView imageView = studentView.getTvEnergy().getImageView();
                                if (imageView != null) {
                                    //获取视图对于层区域中的具体位置
                                    int[] location = liveRoomProvider.getViewInRegion(imageView);
                                    PluginActionData action = PluginActionData.obtainData(data.getActionName());
                                    action.putInt("mygoldx", location[0]);
                                    action.putInt("mygoldy", location[1]);
                                    action.putInt("mygoldw", imageView.getWidth());
                                    action.putInt("mygoldh", imageView.getHeight());
                                    return action;
                                }
                            }
                        }
                }
                // A null return means this handler produced no answer for the query.
                return null;
            }

            @Override
            public String getActionName() {
                return "group_action";
            }
        });
    }

    @Override
    public void initViews() {
        // The team containers are crossed on purpose: the right container holds the user's own
        // team and the left holds the rival. The two included team headers use identical child
        // ids, so the widgets below differ only by which include they are found in.
        myGroupRoot = (ViewGroup) findViewById(R.id.ll_group3v3_container_right);
        otherGroupRoot = (ViewGroup) findViewById(R.id.ll_group3v3_container_left);
        // 我
        myStudentView = (Student3v3View) findViewById(R.id.ll_group3v3_student_me);

        rootLeft = findViewById(R.id.ll_group3v3_speech_left_root);
        rootRight = findViewById(R.id.ll_group3v3_speech_right_root);
        rootRightInner = findViewById(R.id.ll_group3v3_speech_right_root_inner);

        View live_include_group3v3_right_team = findViewById(R.id.include_group3v3_right_team);
        View live_include_group3v3_left_team = findViewById(R.id.include_group3v3_left_team);
        tvMyGroupName = live_include_group3v3_right_team.findViewById(R.id.tv_group3v3_other_group_team_name);
        tvOtherGroupName = live_include_group3v3_left_team.findViewById(R.id.tv_group3v3_other_group_team_name);
        ivMyGroupIcon = live_include_group3v3_right_team.findViewById(R.id.iv_group3v3_other_group_icon);
        ivOtherGroupIcon = live_include_group3v3_left_team.findViewById(R.id.iv_group3v3_other_group_icon);
        tvMyGroupPkStatus = live_include_group3v3_right_team.findViewById(R.id.tv_group3v3_other_group_pk_status);
        tvOtherGroupPkStatus = live_include_group3v3_left_team.findViewById(R.id.tv_group3v3_other_group_pk_status);
        tvMyGroupEnergy = live_include_group3v3_right_team.findViewById(R.id.tv_group3v3_other_group_energy);
        tvOtherGroupEnergy = live_include_group3v3_left_team.findViewById(R.id.tv_group3v3_other_group_energy);

        mScrollViewLeft = (ScrollView) findViewById(R.id.scl_group_speech_left);
        mScrollViewRight = (ScrollView) findViewById(R.id.scl_group_speech_right);
        // Scrolling either student list closes any open popup or confirm dialog.
        mScrollViewLeft.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                dismissPopupWindow();
            }
        });

        mScrollViewRight.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                dismissPopupWindow();
            }
        });

        fillViewList();
    }

    @Override
    public void setAudioInteract(String iMode, boolean isOpenInteractive, boolean isMuteMode) {
        // mAudioInteractOpen has to be set before muteAllMode runs, because muteAllMode decides
        // from it whether mute mode can take effect at all. iMode is not used here.
        mAudioInteractOpen = isOpenInteractive;
        muteAllMode(isMuteMode);
    }

    @Override
    public void updateTeam(GroupHonorGroups3v3 groupsInfo, IStateListener iStateListener) {
        // A null groupsInfo leaves everything unchanged. itemMap is cleared before either team is
        // rebound so that ids from an earlier lineup do not keep pointing at reused tiles.
        if (groupsInfo != null) {
            updateData(groupsInfo);
            List<GroupHonorStudent> myList = groupsInfo.getSelfList();
            List<GroupHonorStudent> otherList = groupsInfo.getRivalList();
            itemMap.clear();
            updateTeam(myList, myGroupRoot, true, iStateListener);
            updateTeam(otherList, otherGroupRoot, true, iStateListener);
        }
    }

    private boolean isFluentMode() {
        return liveRoomProvider.getDataStorage().getRoomData().isFluentMode();
    }

    @Override
    protected void updateTeam(List<GroupHonorStudent> groupHonorStudentList, ViewGroup viewGroup, boolean removeOld, IStateListener iStateListener) {
        // The list must be non-null, since its size is read right away. removeOld is not consulted
        // in this override.
        log2Debug("Group3v3ThreeRTCPager updateTeam: size-" + groupHonorStudentList.size());
        // 1 展示RTC视频流
        for (int i = 0, size = groupHonorStudentList.size(); i < size; i++) {
            GroupHonorStudent groupHonorStudent = groupHonorStudentList.get(i);
            // The returned status is used without a null check and is given its student before any
            // tile is bound.
            GroupClassUserRtcStatus view = groupClassBll.getUserRtcStatus(groupHonorStudent.getStuId());
            view.setGroupHonorStudent(groupHonorStudent);
            Student3v3View studentView = null;
            // 学生流
            if (i < viewGroup.getChildCount() && (viewGroup.getChildAt(i) instanceof Student3v3View)) {
                studentView = (Student3v3View) viewGroup.getChildAt(i);
                if (!itemMap.containsKey(String.valueOf(groupHonorStudent.getStuId()))) {
                    itemMap.put("" + groupHonorStudent.getStuId(), studentView);
                }
            }

            if (studentView != null) {
                // Each bound tile receives the shared data storage, the module config, the click
                // listener, the student's RTC status and the current video and audio interaction
                // flags.
                studentView.setDataStorage(dataStorage, mInitModuleJsonStr);
                studentView.setRecoveryLasState(true);
                studentView.setUserVideoActionListener(onStudentViewClickListener);
                studentView.setUserStatus(view);
                studentView.setOpenVideo(mVideoInteractOpen);
                studentView.setOpenAudio(mAudioInteractOpen);
            }

            // State initialisation runs for every student whether or not a tile was found. The
            // optional listener is told about each student too.
            groupClassBll.initVideoState(groupHonorStudent.getStuId());
            groupClassBll.initAudioState(groupHonorStudent.getStuId());
            if (iStateListener != null) {
                iStateListener.initVideoState(groupHonorStudent.getStuId());
                iStateListener.initAudioState(groupHonorStudent.getStuId());
            }
        }
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        // A uid of 0 stands for the local student and is mapped to myStuId. The wave overlay takes
        // volume on a 0–30 scale, so the 0–255 input is scaled with integer division: 128 gives
        // 3840/255 = 15, and 255 gives 30.
        Student3v3View studentView = getStudentView(uid != 0 ? uid : myStuId);
        if (studentView != null) {
            studentView.reportAudioVolumeOfSpeaker(volume);
        }
        if (voiceWave != null) {
            volume = (volume * 30) / 255;
            voiceWave.performVolume(volume);
        }
    }

    /**
     * This is created lazily by showSpeechVolumeInner and is null while hidden, so the volume feed
     * above skips it then.
     */
    private CollectiveSpeechPager voiceWave;

    @Override
    public void showSpeechVolume(boolean isShow) {
        // There are three outcomes. Hiding removes both overlays. In mute mode only the tips show
        // and the wave is removed. Otherwise the tips are removed and the wave appears only if
        // isShowSpeechVolume is set. The two overlays are never shown together.
        if (!isShow){
            showMuteAllTips(false);
            showSpeechVolumeInner(false);
        }else if(isMuteMode) {
            // 沉浸模式，只显示提示
            showMuteAllTips(isShow);
            showSpeechVolumeInner(!isShow);
        }else{
            // 最终只能显示一个
            if (isShowSpeechVolume) {
                showSpeechVolumeInner(isShow);
            }
            showMuteAllTips(!isShow);
        }
    }

    private boolean isMuteMode = false;
    @Override
    public void muteAllMode(boolean isMuteMode) {
        // Mute mode takes effect only while audio interaction is open. Otherwise it is forced off
        // and both overlays are removed.
        if (this.mAudioInteractOpen) {
            this.isMuteMode = isMuteMode;
            showSpeechVolume(true);
        } else {
            this.isMuteMode = false;
            showSpeechVolume(false);
        }
    }

    MuteSpeechTipsPager muteSpeechTipsPager;

    private void showMuteAllTips(boolean isMuteMode) {
        // The tips pager is rebuilt on every show, and the previous instance is removed first so
        // that only one sits in the "ppt" region. If the provider or driver is missing, the else
        // branch just drops the reference.
        if (isMuteMode && liveRoomProvider != null && pluginDriver != null){
            if(muteSpeechTipsPager != null) {
                liveRoomProvider.removeView(muteSpeechTipsPager);
            }
            muteSpeechTipsPager = new MuteSpeechTipsPager(mContext, pluginDriver, liveRoomProvider);
            liveRoomProvider.addView(pluginDriver, muteSpeechTipsPager, "speech_view", new LiveViewRegion("ppt"));

        }else{
            if (muteSpeechTipsPager != null && liveRoomProvider != null) {
                liveRoomProvider.removeView(muteSpeechTipsPager);
            }
            muteSpeechTipsPager = null;
        }
    }
    private void showSpeechVolumeInner(boolean isShow) {
        if (isShow) {
            // The wave is added to the region once and reused across show calls, but it is
            // restarted on each one. Hiding stops it, removes it and nulls the field, so the next
            // show builds a fresh instance.
            if (voiceWave == null) {
                voiceWave = new CollectiveSpeech1v6Pager(mContext, null, pluginDriver, liveRoomProvider);
                liveRoomProvider.addView(pluginDriver, voiceWave, "speech_view", new LiveViewRegion("ppt"));
            }
            if (voiceWave != null) {
                voiceWave.startWithoutClose();
            }
        } else {
            if (voiceWave != null) {
                voiceWave.setStart(false);
                liveRoomProvider.removeView(voiceWave);
            }
            voiceWave = null;
        }
    }

    @Override
    public Student3v3View getStudentView(long uid) {
        return super.getStudentView(uid);
    }

    @Override
    protected void userClick(GroupClassUserRtcStatus userRtcStatus, AbsStudentView<? extends GroupClassUserRtcStatus> studentView) {
        // The base click handling always runs first. In mute mode the user gets a toast instead of
        // a popup. The toast text is the clickTips value of the videoSpeakModeLabel config, with
        // the built-in text used if that JSON fails to parse.
        super.userClick(userRtcStatus, studentView);
        if (isMuteMode) {
            // 沉浸模式下不可操作
            String stringValue = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "videoSpeakModeLabel");
            String msg;
            try {
                msg = new JSONObject(stringValue).optString("clickTips");
            } catch (JSONException e) {
                e.printStackTrace();
                msg = "沉浸状态中，无法操作";
            }
            BigLiveToast.showToast(msg);
        } else if (!groupClassBll.isActive() || groupClassBll.isActive() && groupClassBll.isVideoAlways()) {
            if (userRtcStatus.getTeacherMuteVideo() == 0 && userRtcStatus.getTeacherMuteAudio() == 0) {
                return;
            }
            boolean noCamera = !(userRtcStatus.hasCamera() && (userRtcStatus.getGroupHonorStudent().isMe() || !dataStorage.getRoomData().isFluentMode()));
            boolean noMic = !userRtcStatus.hasMic() && groupClassBll.isVideoAlways();
            if (noCamera && noMic) {
                return;
            }
            groupClassBll.showRtcItemPopupWindow(0, 0, userRtcStatus, studentView, mAudioInteractOpen, mVideoInteractOpen);
        }
    }

    /**
     * updateTeam hands this listener to every bound tile.
     */
    UserVideoActionListener onStudentViewClickListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(UserRTCStatus view, boolean muteVideo) {
            if (view == null) {
                return;
            }
            GroupClassUserRtcStatus userRtcStatus = (GroupClassUserRtcStatus) view;

            // Any open popup is closed before the request is handled. Mute mode blocks it with the
            // same config-driven toast used in userClick. Otherwise the request goes to muteSelf
            // for the local student and muteOther for anyone else, with the muteVideo flag passed
            // through unchanged.
            dismissPopupWindow();
            if (isMuteMode){
                String stringValue = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "videoSpeakModeLabel");
                String msg ;
                try {
                    msg = new JSONObject(stringValue).optString("clickTips");
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = "沉浸状态中，无法操作";
                }
                BigLiveToast.showToast(msg);
            }else{
                if (userRtcStatus.getGroupHonorStudent() != null && userRtcStatus.getGroupHonorStudent().isMe()) {
                    groupClassBll.muteSelf(2, muteVideo, getStudentView(view.getStuId()));
                } else {
                    groupClassBll.muteOther(2, muteVideo, view, getStudentView(view.getStuId()));
                }
            }
        }

        @Override
        public void onMuteVideo(UserRTCStatus view, boolean muteVideo) {
            // Despite its name, this callback mutes nothing directly. It repeats userClick's
            // camera check and then opens the same item popup. The cast assumes a
            // GroupClassUserRtcStatus, and unlike onMuteAudio it does not null-check
            // getGroupHonorStudent.
            if (view == null || groupClassBll == null || (view.getTeacherMuteVideo() == 0 && view.getTeacherMuteAudio() == 0)) {
                return;
            }
            boolean forbid2 = !(view.hasCamera() && (((GroupClassUserRtcStatus)view).getGroupHonorStudent().isMe() || !dataStorage.getRoomData().isFluentMode()));
            if (forbid2){
                return;
            }
            groupClassBll.showRtcItemPopupWindow(0, 0, (GroupClassUserRtcStatus) view, getStudentView(view.getStuId()), mAudioInteractOpen, mVideoInteractOpen);
        }
    };

    @Override
    public int getLayoutId() {
        // This returns 0 because the layout is handed to the super constructor instead.
        return 0;
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        //返回一个无数据的list
        return new ArrayList<>();
    }

    @Override
    public void updateEneryByIrc(int changeEneryNum, int nowEneryNum, int type) {
        // Updates with type 1 are ignored, and so are changes for the local student, since
        // changeEneryNum is compared with myStuId as a uid. Otherwise the student's tile animates
        // to the new value and the affected team total is reloaded from mGroupsInfo rather than
        // adjusted by a delta.
        if (type == 1) {
            return;
        }
        if (changeEneryNum == myStuId) {
            return;
        }
        Student3v3View studentView = getInfoViewByUid(changeEneryNum);
        if (studentView != null) {
            studentView.smoothAddEnergyNum(nowEneryNum);
        }
        if (BusinessDataUtil.isMyTeamByUid(mGroupsInfo, changeEneryNum)) {
            myGroupCount = mGroupsInfo.getSelfGroup().getGroupEnergy();
            tvMyGroupEnergy.setText(myGroupCount + "");
        } else if (mGroupsInfo.getRival() != null) {
            otherGroupCount = mGroupsInfo.getRival().getGroupEnergy();
            tvOtherGroupEnergy.setText(otherGroupCount + "");
        }
        setPkStatus();
    }

    @Override
    public void updateEnergy(int count, int addEnergy) {
        super.updateEnergy(count, addEnergy);
        // Local gains are added directly to the displayed total. For example, 120 plus 5 shows 125
        // until an IRC update reloads it from mGroupsInfo.
        myGroupCount += addEnergy;
        tvMyGroupEnergy.setText(myGroupCount + "");
        setPkStatus();
    }

    private void setPkStatus() {
        // Each badge is given the opponent's lead from its own side's view. With my total 100 and
        // the rival's 120, the rival badge gets -20 and shows win, while my badge gets 20 and
        // shows lose.
        setPkStatus(myGroupCount - otherGroupCount, tvOtherGroupPkStatus);
        setPkStatus(otherGroupCount - myGroupCount, tvMyGroupPkStatus);
    }

    @Override
    public void updateTitleByIrc(int uid, String title) {
        if (title != null) {
            // Null titles are ignored. The tile lookup and title update are deferred through post
            // instead of running in the caller.
            post(new Runnable() {
                @Override
                public void run() {
                    Student3v3View studentView = getInfoViewByUid(uid);
                    if (studentView != null) {
                        studentView.updateTitle(title);
                    }
                }
            });
        }
    }

    @Override
    public void displayEnergy(int energyNum, int isShow) {

    }

    @Override
    public void onDestroy() {
        // Only Student3v3View children of the two team containers are destroyed. Any other
        // children are left alone.
        for (int i = 0; i < myGroupRoot.getChildCount(); i++) {
            if (myGroupRoot.getChildAt(i) instanceof Student3v3View) {
                ((Student3v3View) myGroupRoot.getChildAt(i)).destroy();
            }
        }
        for (int i = 0; i < otherGroupRoot.getChildCount(); i++) {
            if (otherGroupRoot.getChildAt(i) instanceof Student3v3View) {
                ((Student3v3View) otherGroupRoot.getChildAt(i)).destroy();
            }
        }
    }

    @Override
    public void showAllCompletedView(List<AnswerStatusEntity.AnswerStatusBean> data) {

    }

    @Override
    public void hideAllCompletedView() {

    }

    @Override
    public void dismissPopupWindow() {
        // The permission popup is force-dismissed but its reference is kept. The dialog is
        // cancelled and its field cleared, so repeated scroll events find nothing left to cancel.
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
    }

    @Override
    public void hideMonitorWindow() {

    }

    @Override
    protected void bindData() {
        super.bindData();
        if (mGroupsInfo != null) {
            // A missing team counts as 0 energy, so the other side's badge compares against 0.
            // Each side's header, icon and badge are filled only when that team exists.
            myGroupCount = mGroupsInfo.getSelfGroup() == null ? 0 : mGroupsInfo.getSelfGroup().getGroupEnergy();
            otherGroupCount = mGroupsInfo.getRival() != null ? mGroupsInfo.getRival().getGroupEnergy() : 0;

            if (mGroupsInfo.getSelfGroup() != null) {
                GroupHonorInfo3v3 groupHonorInfo3v3 = mGroupsInfo.getSelfGroup();
                ImageLoader.with(ContextManager.getContext())
                        .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                        .load(groupHonorInfo3v3.getGroupNameIcon())
                        .into(ivMyGroupIcon);
                tvMyGroupEnergy.setText("" + myGroupCount);
                setPkStatus(otherGroupCount - myGroupCount, tvMyGroupPkStatus);
                tvMyGroupName.setText(groupHonorInfo3v3.getGroupName());
            }

            if (mGroupsInfo.getRival() != null) {
                GroupHonorInfo3v3 groupHonorInfo3v3 = mGroupsInfo.getRival();
                ImageLoader.with(ContextManager.getContext())
                        .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                        .load(groupHonorInfo3v3.getGroupNameIcon())
                        .into(ivOtherGroupIcon);
                tvOtherGroupEnergy.setText("" + otherGroupCount);
                setPkStatus(myGroupCount - otherGroupCount, tvOtherGroupPkStatus);
                tvOtherGroupName.setText(groupHonorInfo3v3.getGroupName());
            }
        }
    }

    private void setPkStatus(int i, TextView pkStatusView) {
        // The argument is the opponent's lead. Negative means this side shows win, zero shows draw
        // and positive shows lose. Draw reuses the win text colour and background.
        if (i < 0) {
            // win
            pkStatusView.setText(mContext.getResources().getString(R.string.group3v3_pk_win));
            pkStatusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_FEF788));
            pkStatusView.setBackgroundResource(R.drawable.bg_group3v3_group_pk_win);
        } else if (i == 0) {
            // draw
            pkStatusView.setText(mContext.getResources().getString(R.string.group3v3_pk_draw));
            pkStatusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_FEF788));
            pkStatusView.setBackgroundResource(R.drawable.bg_group3v3_group_pk_win);
        } else {
            // lose
            pkStatusView.setText(mContext.getResources().getString(R.string.group3v3_pk_lose));
            pkStatusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_9BEDFF));
            pkStatusView.setBackgroundResource(R.drawable.bg_group3v3_group_pk_lose);
        }
    }

    /**
     * 互动区扩展处理方法（左右人员列表向左右折叠或展开）
     */
    public void toggleExpandState() {
        // This is posted to the main handler so that view widths are read and the animators are
        // started there. When expand is true both panels return to translation 0. When it is false
        // the right panel shifts right by its inner width minus 20dp and the left shifts left by
        // its own width minus 20dp, leaving a 20dp strip of each visible. For example, a 300px
        // inner width with 20dp = 60px gives a 240px shift.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rootLeft != null && rootRight != null) {
                    rootLeft.clearAnimation();
                    rootRight.clearAnimation();
                    float translationFExpand = expand ? 0 : rootRightInner.getWidth() - XesDensityUtils.dp2px(20);
                    float translationFShrink = expand ? 0 : -rootLeft.getWidth() + XesDensityUtils.dp2px(20);
                    // Each animator starts from the panel's current translation, so a toggle in
                    // mid-slide continues from where the panel is. Both slides take 300ms, and
                    // expanding waits 200ms before starting while collapsing starts at once.
                    ObjectAnimator translationsLeft = ObjectAnimator.ofFloat(rootLeft, "translationX", rootLeft.getTranslationX(), translationFShrink);
                    ObjectAnimator translationsRight = ObjectAnimator.ofFloat(rootRight, "translationX", rootRight.getTranslationX(), translationFExpand);

                    translationsLeft.setDuration(300);
                    translationsRight.setDuration(300);

                    translationsLeft.setStartDelay(expand ? 200 : 0);
                    translationsRight.setStartDelay(expand ? 200 : 0);

                    translationsLeft.start();
                    translationsRight.start();
                }
            }
        });
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Both handled operations set expand from their own key and re-run the slide. Any other
        // operation is ignored.
        String state = pluginEventData.getOperation();
        switch (state) {
            case "business_interactive":
                expand = pluginEventData.getBoolean("interactive");
                toggleExpandState();
                break;
            case "expand_group":
                expand = pluginEventData.getBoolean("expand");
                toggleExpandState();
                break;
        }
    }
}
