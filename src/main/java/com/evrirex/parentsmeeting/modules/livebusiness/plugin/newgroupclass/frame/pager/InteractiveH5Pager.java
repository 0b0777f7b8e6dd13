/*
 * Shows the local student's group as a row of Student3v3View tiles beside an interactive H5 page,
 * binds each tile to that student's RTC status, and routes tile taps to mute actions, tips or a
 * permission popup through GroupClassFrameBll. initViews must run first so that updateTeam has a
 * container; updateTeam then clears itemMap and binds students to the container's children by
 * position. Volume, energy and title updates find tiles by student id. Plugin events set the
 * expand flag and start a posted slide animation of the container, and onDestroy releases every
 * tile.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveH5Pager extends GroupClassRTCPager<Student3v3View> implements Observer<PluginEventData> {
    /**
     * While true, taps on a tile and mute requests only show a tip toast and change no RTC state.
     */
    private boolean isMuteMode = false;
    /**
     * One shared listener is attached to every tile in updateTeam, so it gets the tapped student's
     * status as an argument instead of keeping its own.
     */
    UserVideoActionListener onStudentViewClickListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(UserRTCStatus userRTCStatus, boolean flag) {
            if (userRTCStatus == null) {
                return;
            }
            GroupClassUserRtcStatus userRtcStatus = (GroupClassUserRtcStatus) userRTCStatus;
            // Any open popup or confirm dialog is closed before a new action starts, so two
            // dialogs never stack.
            dismissPopupWindow();
            if (isMuteMode) {
                // The tip text comes from the clickTips key of the JSON stored under
                // videoSpeakModeLabel in the module config. If that JSON cannot be parsed, the
                // fixed fallback text below is shown instead.
                String videoModeGuide = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr,"videoSpeakModeLabel");
                String tips;
                try {
                    tips = new JSONObject(videoModeGuide).optString("clickTips");
                } catch (JSONException e) {
                    e.printStackTrace();
                    tips ="沉浸状态中，无法操作";
                }
                BigLiveToast.showToast(tips);
            } else {
                // The local student is muted through muteSelf and anyone else through muteOther.
                // Both calls pass mode 2 and the tile found by student id.
                if (userRtcStatus.getGroupHonorStudent() != null && userRtcStatus.getGroupHonorStudent().isMe()) {
                    groupClassBll.muteSelf(2,flag, getStudentView(userRTCStatus.getStuId()));
                } else {
                    groupClassBll.muteOther(2, flag, userRTCStatus, getStudentView(userRTCStatus.getStuId()));
                }
            }
        }

        @Override
        public void onMuteVideo(UserRTCStatus userRTCStatus, boolean flag) {
            if (userRTCStatus == null || groupClassBll == null) {
                return;
            }
            // The popup appears only when the teacher has muted this user's video or audio. With
            // neither flag set, the tap does nothing.
            if (userRTCStatus.getTeacherMuteVideo() != 0 || userRTCStatus.getTeacherMuteAudio() != 0) {
                // The popup is skipped when the device has no camera, or when the tile belongs to
                // another student and the room is in fluent mode. Example: another student with a
                // camera in fluent mode gives hasCameraLack = !(true && (false || false)) = true,
                // so the method returns.
                boolean hasCameraLack = !(userRTCStatus.hasCamera() && (((GroupClassUserRtcStatus) userRTCStatus).getGroupHonorStudent().isMe() || !dataStorage.getRoomData().isFluentMode()));
                if (hasCameraLack) {
                    //没有摄像头，或是他人且处于流畅模式，直接返回
                    return;
                }
                //弹出对话框
                groupClassBll.showRtcItemPopupWindow(0,0,(GroupClassUserRtcStatus) userRTCStatus,
                        getStudentView(userRTCStatus.getStuId()), mAudioInteractOpen, mVideoInteractOpen);
            }
        }
    };

    private GroupClassFrameBll groupClassBll;

    public InteractiveH5Pager(GroupClassFrameBll groupClassBll, Context context, ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver dataStorage, DLLoggerToDebug log2Debug, GroupHonorGroups3v3 honorGroups3v3, boolean isInitHasGroup) {
        super(groupClassBll, context, liveRoomProvider, dataStorage, log2Debug, honorGroups3v3, R.layout.page_new_group3v3_class_interactive_h5);
        this.groupClassBll = groupClassBll;
    }


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {
        myGroupRoot = findViewById(R.id.ll_group3v3_container_right);
        myStudentView = findViewById(R.id.ll_group3v3_student_me);
        fillViewList();
    }

    @Override
    public void updateTeam(GroupHonorGroups3v3 honorGroups3v3, IStateListener iStateListener) {
        // A null group leaves the current bindings untouched.
        if (honorGroups3v3 != null) {
            updateData(honorGroups3v3);
            List<GroupHonorStudent> selfStudentList = honorGroups3v3.getSelfList();
            // The map is cleared before rebinding so that students who left the group no longer
            // resolve to a tile.
            itemMap.clear();
            updateTeam(selfStudentList, myGroupRoot, true, iStateListener);
        }
    }


    private boolean isFluentMode() {
        return liveRoomProvider.getDataStorage().getRoomData().isFluentMode();
    }

    @Override
    protected void updateTeam(List<GroupHonorStudent> studentList,
                              ViewGroup groupContainer, boolean isMyGroup, IStateListener iStateListener) {
        if (studentList == null) {
            return;
        }
        log2Debug("Group3v3ThreeRTCPager updateTeam: size-" + studentList.size());
        // Student i is bound to container child i. A student whose index has no matching child, or
        // whose child is not a Student3v3View, gets no tile, but its audio and video state is
        // still initialised below.
        for (int i = 0; i < studentList.size(); i++) {
            GroupHonorStudent student = studentList.get(i);
            GroupClassUserRtcStatus userRtcStatus = groupClassBll.getUserRtcStatus(student.getStuId());
            userRtcStatus.setGroupHonorStudent(student);
            Student3v3View view = null;
            if (i < groupContainer.getChildCount()) {
                if (groupContainer.getChildAt(i) instanceof Student3v3View) {
                    view = (Student3v3View) groupContainer.getChildAt(i);
                    // If the same student id appears twice, the first tile found for it stays in
                    // the map.
                    if (!itemMap.containsKey(String.valueOf(student.getStuId()))) {
                        itemMap.put(student.getStuId() + "", view);
                    }
                }
            }
            if (view != null) {
                view.setDataStorage(dataStorage, mInitModuleJsonStr);
                // Each bound tile gets the shared click listener and the current audio and video
                // interaction flags, so a rebind refreshes tiles that already existed.
                view.setRecoveryLasState(true);
                view.setUserVideoActionListener(onStudentViewClickListener);
                view.setUserStatus(userRtcStatus);
                view.setOpenVideo(mVideoInteractOpen);
                view.setOpenAudio(mAudioInteractOpen);
            }
            groupClassBll.initVideoState(student.getStuId());
            groupClassBll.initAudioState(student.getStuId());
            if (iStateListener != null) {
                iStateListener.initVideoState(student.getStuId());
                iStateListener.initAudioState(student.getStuId());
            }
        }
        //单人模式下隐藏第二、三个位置
        if (singleMode) {
            groupContainer.getChildAt(1).setVisibility(View.GONE);
            groupContainer.getChildAt(2).setVisibility(View.GONE);
        } else {
            groupContainer.getChildAt(1).setVisibility(View.VISIBLE);
            groupContainer.getChildAt(2).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showAllCompletedView(List<AnswerStatusEntity.AnswerStatusBean> users) {
    }

    @Override
    public void hideAllCompletedView() {
    }


    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        // A uid of 0 is treated as the local student, so the volume goes to the local student's
        // own tile.
        if (uid == 0) {
            uid = myStuId;
        }
        Student3v3View studentView = getStudentView(uid);
        if (studentView != null) {
            studentView.reportAudioVolumeOfSpeaker(volume);
        }
    }

    @Override
    public Student3v3View getStudentView(long stuId) {
        return super.getStudentView(stuId);
    }

    @Override
    public void displayEnergy(int id, int energy) {
    }

    @Override
    protected void userClick(GroupClassUserRtcStatus userRtcStatus, AbsStudentView<? extends GroupClassUserRtcStatus> absStudentView) {
        super.userClick(userRtcStatus, absStudentView);
        // The superclass handler runs first, even when mute mode then stops the rest of this
        // method.
        if (isMuteMode) {
            String videoModeGuide = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr,"videoSpeakModeLabel");
            String tips;
            try {
                tips = new JSONObject(videoModeGuide).optString("clickTips");
            } catch (JSONException e) {
                e.printStackTrace();
                tips ="沉浸状态中，无法操作";
            }
            BigLiveToast.showToast(tips);
            return;
        }
        // This returns when the business layer is active and video is not always on. Example:
        // isActive true and isVideoAlways false gives true && (false || true), so the method
        // returns.
        if (groupClassBll.isActive() && (!groupClassBll.isActive() || !groupClassBll.isVideoAlways())) {
            return;
        }
        // The first check only asks whether the teacher has muted anything. The two flags are then
        // reused for whether each device can actually be operated.
        boolean hasCameraLack = userRtcStatus.getTeacherMuteVideo() != 0;
        boolean hasMicLack = userRtcStatus.getTeacherMuteAudio() != 0;
        if (!hasCameraLack && !hasMicLack) {
            //什么状态都没有
            return;
        }
        //没有摄像头，或是他人且处于流畅模式
        hasCameraLack = !(userRtcStatus.hasCamera() && (userRtcStatus.getGroupHonorStudent().isMe() || !dataStorage.getRoomData().isFluentMode()));
        //没有麦克风，且视频常开
        hasMicLack = !userRtcStatus.hasMic() && groupClassBll.isVideoAlways();
        if (hasCameraLack && hasMicLack) {
            //两者都不可操作，直接返回
            return;
        }
        //进行实际操作 弹出对话框
        groupClassBll.showRtcItemPopupWindow(0, 0, userRtcStatus, absStudentView, mAudioInteractOpen,mVideoInteractOpen);
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return new ArrayList<AnchorViewInfo>();
    }




    @Override
    public void updateEneryByIrc(int stuId, int energy, int type) {
        // Energy is animated only for other students, and only when type is not 1. Updates for the
        // local student are left out here.
        if (!(type == 1 || stuId == myStuId)) {
            Student3v3View infoView = getInfoViewByUid(stuId);
            if (infoView != null) {
                infoView.smoothAddEnergyNum(energy);
            }
        }
    }

    @Override
    public void updateEnergy(int stuId, int energy) {
        super.updateEnergy(stuId, energy);
    }

    @Override
    public void updateTitleByIrc(int stuId, String title) {
        if (title != null) {
            // The lookup and the title change are posted, so the tile update runs later through
            // the view's message queue and not inside this call.
            post(new Runnable() {
                @Override
                public void run() {
                    Student3v3View infoView = getInfoViewByUid(stuId);
                    if (infoView != null) {
                        infoView.updateTitle(title);
                    }
                }
            });
        }
    }


    @Override
    public void hideMonitorWindow() {

    }



    @Override
    public void onDestroy() {
        // Each root is cleared only if it exists, and only children that are Student3v3View are
        // destroyed.
        if (myGroupRoot != null) {
            for (int i = 0; i < myGroupRoot.getChildCount(); i++) {
                View child = myGroupRoot.getChildAt(i);
                if (child instanceof Student3v3View) {
                    ((Student3v3View) child).destroy();
                }
            }
        }
        if (otherGroupRoot != null) {
            for (int i = 0; i < otherGroupRoot.getChildCount(); i++) {
                View child = otherGroupRoot.getChildAt(i);
                if (child instanceof Student3v3View) {
                    ((Student3v3View) child).destroy();
                }
            }
        }
    }

    @Override
    public void dismissPopupWindow() {
        if (permissionPopupWindow != null) {
            // The permission popup is force-dismissed but the reference is kept, while the confirm
            // dialog is cancelled and its reference set to null so that a later call skips it.
            permissionPopupWindow.forceDismiss();
        }
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
    }


    /**
     * Starts as true, so slots 2 and 3 stay hidden until setSingleMode(false) is called and
     * updateTeam runs again.
     */
    boolean singleMode = true;

    /**
     * The change shows only on the next updateTeam call, because visibility is applied there.
     */
    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    private String lastState;
    /**
     * True means the container should slide fully into view. It is written by onChanged and read
     * when the posted animation runs.
     */
    private boolean expand;
    private ObjectAnimator expandAnimator;

    public void toggleExpandState() {
        // The animation is posted to the main handler, so it reads expand at the time it runs and
        // not at the time of the call.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myGroupRoot != null) {
                    myGroupRoot.clearAnimation();
                    // Any running slide is cancelled, and the new one starts from the current
                    // translationX, so a quick reversal continues smoothly from where the
                    // container is.
                    if (expandAnimator != null) {
                        expandAnimator.cancel();
                    }
                    // Expanding moves the container to 0. Collapsing shifts it right by its width
                    // minus 20dp, so a 20dp strip stays on screen. Example: a width of 300px with
                    // 20dp equal to 60px gives a target of 240.
                    float target = expand ? 0 : myGroupRoot.getWidth() - XesDensityUtils.dp2px(20);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(myGroupRoot, "translationX", myGroupRoot.getTranslationX(), target);
                    animator.setDuration(300);
                    // Expanding waits 200ms before the 300ms slide, while collapsing starts at
                    // once.
                    animator.setStartDelay(expand ? 200 : 0);
                    expandAnimator = animator;
                    animator.start();
                }
            }
        });
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String oper = pluginEventData.getOperation();
        // Only these two operations are handled, and both reuse toggleExpandState. Any other
        // operation is ignored.
        switch (oper) {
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
