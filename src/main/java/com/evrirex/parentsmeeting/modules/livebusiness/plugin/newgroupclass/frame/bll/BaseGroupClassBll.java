/*
 * Runs the shared logic for a group class in which students exchange RTC audio and video. It holds
 * the local student's id and the cached group info, and it reads each student's RTC status from
 * the room's RTC bridge under a tag. Group info arrives on the "divide_group" event channel. Once
 * the group info is present, a lazy RTC token request runs, and in class mode a successful token
 * joins the channel. Mute actions from the per-student popup go through muteSelf or muteOther, and
 * changes to the local student's own state reach groupmates as peer messages built by
 * syncMicState. Raise-hand reports for one interaction id merge a voice part and a gesture part
 * into one delayed HTTP post, and a positive energy result plays a pop-up animation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.BaseRtcBusinessBll;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.IGroupClassFrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.persistence.RTCLocalCtrlSaveHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SpringScaleInterpolator;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstanceOfT reads the first type argument of the runtime class's immediate generic
 * superclass. It therefore expects a subclass that binds T to a concrete status class, and that
 * class is passed to the RTC bridge to create or cast each user's status. V is the student view
 * type that the frame view returns.
 */
public class BaseGroupClassBll<T extends GroupClassUserRtcStatus, V extends StudentView>
        extends BaseRtcBusinessBll<T> {
    /**
     * Used as the log tag for XesLog and as the label when report exceptions are wrapped in
     * LiveException.
     */
    public static final String TAG = "group3v3";

    /**
     * showConfirmDialog calls this with true after the user confirms closing their own audio or
     * video.
     */
    public interface IRefreshUICallBack {
        /**
         * 需要刷新UI
         */
        void refreshUI(boolean isMute);
    }

    /**
     * Key under which the RTC bridge stores user statuses. This class never assigns it, so a
     * subclass must set it before getUserRtcStatus is used.
     */
    protected String tag;
    /**
     * Mirrors the last flag passed to monitor.
     */
    public boolean isStartMonitor;

    /**
     * Null until group share data exists. getGroupHonorData and onCheckPermission refresh it.
     * syncGroupRtcState and the shared mute listener send nothing while it is null.
     */
    protected GroupHonorGroups3v3 mGroupsInfo;

    /**
     * Parsed from the user info id, with 0 when the id is not a number. syncMicState never lists
     * this id or 0 as a receiver.
     */
    protected final long myStuId;
    /**
     * Created on the first mute of the local student and bound to that status object. Later mutes
     * reuse it.
     */
    private RTCLocalCtrlSaveHelper ctrlSaveHelper;
    protected IGroupClassFrameView<V> iGroupClassView;

    /**
     * Never created in this class. showRtcItemPopupWindow returns at once while it is null.
     */
    protected RtcItemPopupWindow popupWindow;
    protected ConfirmAlertDialog confirmAlertDialog;


    protected PermissionPopupWindow permissionPopupWindow;

    /**
     * Last smooth mode applied, starting at normal. VideoRateChangeEvent compares against it to
     * drop repeated events.
     */
    protected int mSmoothMode = PlayerConstants.SMOOTH_MODE_NORMAL;


    protected BaseLivePluginDriver mDriver;
    /**
     * 标记是否使用ai手势识别
     */
    public boolean isAiGesture = false;


    /**
     * Replaces the view that checkPermissionTips uses in pad mode to find the local student's
     * tile.
     */
    public void setGroupClassFrameView(IGroupClassFrameView iGroupClassView) {
        this.iGroupClassView = iGroupClassView;
    }

    /**
     * Both observers are kept in fields so that onDestroy can unregister the same instances that
     * initEvent registered.
     */
    private VideoRateChangeEvent videoRateChangeEvent;
    private DivideGroupEvent divideGroupEvent;

    public BaseGroupClassBll(BaseLivePluginDriver driver, IGroupClassFrameView iGroupClassView, final String tagName, String businessRtcJsonStr, final ILiveRoomProvider dataStorage) {
        super(driver, tagName, businessRtcJsonStr, dataStorage);
        this.mDriver = driver;
        this.iGroupClassView = iGroupClassView;
        this.myStuId = XesConvertUtils.tryParseLong(dataStorage.getDataStorage().getUserInfo().getId(),
                0);
        // Group info is cached before the listeners are registered. getGroupHonorData leaves the
        // group info null when the group share data is not yet available.
        getGroupHonorData();
        initEvent();
    }

    /**
     * By the time this hook runs from DivideGroupEvent, mGroupClassShareData has just been
     * refreshed. The default requests the RTC token for its pk id, so an override that skips super
     * also skips the token request.
     */
    protected void onGetGroupHonourSuccess(GroupHonorGroups3v3 groupsInfo) {
        getRtcTokenLazy(mGroupClassShareData.getPkId());
    }

    protected void onGetGroupHonourError() {
    }

    protected void initProperty() {

    }

    /**
     * False when there is no data storage, so callers get normal mode before the room data is
     * ready.
     */
    protected boolean isFluentMode() {
        return mDataStorage != null && mDataStorage.getRoomData().isFluentMode();
    }

    public void initVideoState(long stuId) {

    }

    public void initAudioState(long stuId) {

    }

    /**
     * Registers both observers with the driver. The "divide_group" registration passes an extra
     * false argument that the "media_player" one does not.
     */
    private void initEvent() {
        divideGroupEvent = new DivideGroupEvent();
        PluginEventBus.register(mDriver, "divide_group", divideGroupEvent, false);

        videoRateChangeEvent = new VideoRateChangeEvent();
        PluginEventBus.register(mDriver, "media_player", videoRateChangeEvent);

    }

    /**
     * Handles only the result operations of a group request. Any other operation, including the
     * "getGroupHonor" request that checkGroupData posts on the same channel, falls to the default
     * branch and is ignored.
     */
    private class DivideGroupEvent implements Observer<PluginEventData> {


        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "getGroupHonorOnSuccess":
                    // The cached share data and group info are re-read before the hook, so the
                    // hook and the later syncs see the new group.
                    getGroupHonorData();
                    onGetGroupHonourSuccess(mGroupClassShareData.getGroupInfo());
                    break;
                case "getGroupHonorOnError":
                    onGetGroupHonourError();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Shows a popup naming the missing camera or microphone permission, positioned relative to a
     * view. It returns early in training mode, when room data is missing, or when the view is
     * null. When both permissions are granted it only dismisses any open tip. Otherwise it
     * auto-hides after 5000 ms, unless isFromTop is true, in which case it disables dismissal and
     * sets no timer.
     */
    public void checkPermissionTips(final View view, final boolean isFromTop) {
        // 训练模式下不提示
        if (mDataStorage == null || mDataStorage.getRoomData() == null || "in-training".equals(mDataStorage.getRoomData().getMode())) {
            return;
        }

        if (view == null) {
            return;
        }

        final boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
        final boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);

        if (hasCamera && hasMic) {// 如果全部都有权限
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
            return;
        }

        if (permissionPopupWindow == null)
            permissionPopupWindow = new PermissionPopupWindow(mContext);

        // Both permissions missing names both devices. Only the mic missing names the microphone.
        // The remaining case, only the camera missing, names the camera.
        final String str;

        if (!hasCamera && !hasMic) {
            str = "麦克风、摄像头";
        } else if (!hasMic) {
            str = "麦克风";
        } else {
            str = "摄像头";
        }

        final View finalView = view;


        // The positioning is posted to the view so the window location is read after the view is
        // attached and laid out.
        finalView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                finalView.getLocationInWindow(location);

                permissionPopupWindow.initData(str);

                int x;
                int y;


                // In pad mode the tip sits below the local student's tile, centred on it. For
                // example, with a tile at x=50 and width 100 and a popup 200 wide, x = 50 - (100 -
                // 50) = 0. Outside pad mode the tip sits above the anchor, with y equal to its top
                // minus the popup height.
                if (isPad()) {
                    if (iGroupClassView != null) {
                        AbsStudentView absStudentView = iGroupClassView.getStudentView(myStuId);
                        x = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - absStudentView.getWidth() / 2);
                        y = location[1] + absStudentView.getHeight();
                        permissionPopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                    } else {
                        permissionPopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                        x = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2);
                        y = (int) (location[1] + permissionPopupWindow.getContentView().getMeasuredHeight() * 1.7f);
                    }
                } else {
                    x = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2);
                    y = location[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                }


                // When the tip would start at or past the left window edge and both permissions
                // are missing, it moves up by a quarter of its height and switches to the
                // initDataV2 content.
                if (x <= 0 && y > 0 && !hasCamera && !hasMic) {
                    y -= permissionPopupWindow.getContentView().getMeasuredHeight() / 4;
                    permissionPopupWindow.initDataV2(str);
                }

                // mContext must be an Activity, because the popup is anchored to its window's
                // decor view.
                permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        permissionCheck();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });


        // A pending hide from an earlier call is cancelled first, so an old 5 second timer cannot
        // close the tip shown now.
        LiveMainHandler.removeCallbacks(hidePermissionDelay);

        if (isFromTop) {
            permissionPopupWindow.enableDismiss(false);
        } else {
            LiveMainHandler.postDelayed(hidePermissionDelay, 5000);
        }
    }

    //判断是否为平板上课模式
    protected boolean isPad() {
        return mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()
                && "in-class".equals(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    private Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
        }
    };


    /**
     * Takes a snapshot of both permissions, runs the PermissionChecker flow, and then re-reads and
     * logs them. If either permission changed, onCheckPermission receives the cached mGroupsInfo
     * so groupmates learn the new state. When both permissions end up granted, the tip is
     * dismissed.
     */
    public void permissionCheck() {
        if (mContext == null) {
            return;
        }
        boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean status) {
                boolean camera = XesPermission.checkPermissionHave(mContext, 201);
                boolean mic = XesPermission.checkPermissionHave(mContext, 202);

                MainClassThreeLog.logVideoPermission(mDLLogger, camera);
                MainClassThreeLog.logAudioPermission(mDLLogger, mic);

                if (camera && mic) {// 如果全部都有权限
                    if (permissionPopupWindow != null) {
                        permissionPopupWindow.forceDismiss();
                    }
                }

                if (hasCamera != camera || hasMic != mic) {// 权限状态有变化
                    onCheckPermission(mGroupsInfo);
                }

            }
        });


    }

    /**
     * Copies the current camera and mic permissions into the local user's status. Only when either
     * value differs from what was stored does it call syncGroupRtcState. That sync runs before
     * groupsInfo is stored, so it addresses the members of the group cached before this call.
     */
    public void onCheckPermission(GroupHonorGroups3v3 groupsInfo) {

        boolean camera = XesPermission.checkPermissionHave(mContext, 201);
        boolean mic = XesPermission.checkPermissionHave(mContext, 202);

        T user = getUserRtcStatus(myStuId);

        boolean state = false;


        if (user.hasCamera() != camera || user.hasMic() != mic) {
            state = true;
        }

        user.setHasCamera(camera);
        user.setHasMic(mic);

        if (state) {
            syncGroupRtcState();
        }

        mGroupsInfo = groupsInfo;
    }

    /**
     * Sends the local video state (type 1) and then the audio state (type 2), both with goldCount
     * 0, to every id of the cached group. It does nothing while mGroupsInfo is null.
     */
    public void syncGroupRtcState() {
        if (mGroupsInfo != null) {
            long[] allIds = mGroupsInfo.getAllIds();

            syncMicState(1, 0, allIds);
            syncMicState(2, 0, allIds);
        }

    }

    /*
      同步麦位状态
     */
    public void syncMicState(int type, int goldCount, long... stuIds) {
        syncMicState(type, goldCount, true, stuIds);
    }

    /**
     * Fixes the peer message type to 10127 for the common case.
     */
    public void syncMicState(int type, int goldCount, boolean withVideo, long... stuIds) {
        syncMicState(10127, type, goldCount, withVideo, stuIds);
    }

    /**
     * Builds one peer message about the local student's state. team_mate lists the ids of the
     * other students. The receivers are those students' nicknames, or an empty name when no honor
     * student record exists. For example, the ids {0, myStuId, 7, 9} yield team_mate ["7","9"] and
     * two receivers. If only 0 or the local id is given, nothing is sent.
     */
    protected void syncMicState(int msgType, int type, final int goldCount, boolean withvideo, long... stuIdLongs) {

        try {
            List<String> stuIds = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            JSONArray teamArray = new JSONArray();

            if (stuIdLongs != null && stuIdLongs.length > 0) {
                for (long stuId : stuIdLongs) {
                    if (stuId != 0 && myStuId != stuId) {
                        teamArray.put(String.valueOf(stuId));
                        GroupHonorStudent groupHonorStudent = getUserRtcStatus(stuId).getGroupHonorStudent();
                        String name = "";
                        if (groupHonorStudent != null) {
                            name = groupHonorStudent.getNickName();
                        }
                        stuIds.add(name + "");
                    }
                }
            }

            if (stuIds.isEmpty()) {
                return;
            }
            jsonObject.put("team_mate", teamArray);
            jsonObject.put("type", String.valueOf(msgType));

            JSONObject body = new JSONObject();
            body.put("id", String.valueOf(myStuId));

            body.put("type", type);
            body.put("goldcount", goldCount);
            // The body is attached before its status fields are filled. Because the same
            // JSONObject is referenced, the later puts still appear in the sent text.
            jsonObject.put("body", body);
            // Type 1 carries the video status. Type 2 carries the audio status and, when withvideo
            // is set, the video status as well. Any other type sends only id, type and goldcount.
            if (type == 1) {
                body.put("status", RtcStateUtils.getRtcVideoState(getUserRtcStatus(myStuId)));
            } else if (type == 2) {
                body.put("status", RtcStateUtils.getRtcAudioState(getUserRtcStatus(myStuId)));
                if (withvideo) {
                    // 同时同步视频状态
                    body.put("videoStatus", RtcStateUtils.getRtcVideoState(getUserRtcStatus(myStuId)));
                }

            }

            String[] receivers = stuIds.toArray(new String[stuIds.size()]);

            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(receivers, jsonObject.toString(), 1);

        } catch (JSONException e) {
            e.printStackTrace();
            log2File("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }

    }

    /**
     * Synchronized so that concurrent lookups for the same tag and id go through the bridge one at
     * a time.
     */
    public synchronized T getUserRtcStatus(long stuId) {
        return mLiveRoomProvider.getRtcBridge().getUserStatus(tag, stuId, getInstanceOfT());
    }

    @Override
    protected Class<T> getInstanceOfT() {
        return (Class<T>) ((ParameterizedType) this.getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
    }


    /**
     * Skips writing when no debug logger exists or the text is empty.
     */
    protected void log2File(String log) {
        if (loggerToDebug != null && !TextUtils.isEmpty(log)) {
            loggerToDebug.d(log);
        }
    }


    /**
     * Starts or ends the "collectiveSpeech" monitor with CPU, memory and the FPS of rootView. The
     * end call must receive the same root view to match the start.
     */
    public void monitor(boolean flag, View rootView) {
        isStartMonitor = flag;
        if (isStartMonitor) {
            XesMonitor.startMonitor("collectiveSpeech", new XesMonitorConfig()
                    .addCpu()
                    .addMem()
                    .addFps(rootView));
        } else {
            XesMonitor.endMonitor("collectiveSpeech", new XesMonitorConfig()
                    .addCpu()
                    .addMem()
                    .addFps(rootView));
        }

    }

    public void liveMessageShow(int action) {
        MessageActionBridge.questionShow(this.getClass(), action);
    }

    /**
     * Builds a new dialog on each call and replaces the field. The verify button is labelled
     * cancel and the cancel button is labelled confirm close, so the mute runs from the cancel
     * listener. Type 2 names audio in the message, and any other type names video.
     */
    public void showConfirmDialog(int type, AbsStudentView absStudentView, @Nullable IRefreshUICallBack iRefreshUICallBack) {
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),
                false, 6);
        String name = type == 2 ? "音频" : "视频";

        confirmAlertDialog.initInfo(null, String.format(Locale.getDefault(),
                "关闭自己%s后，无法获得发言能量", name));
        confirmAlertDialog.setVerifyShowText("取消");
        confirmAlertDialog.setCancelShowText("确认关闭");
        // Confirming mutes the local student for this type, then asks the caller to refresh with
        // isMute true.
        confirmAlertDialog.setCancelBtnListener(v -> {
            muteSelf(type, true, absStudentView);
            if (iRefreshUICallBack != null) {
                iRefreshUICallBack.refreshUI(true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        confirmAlertDialog.showDialog();
    }

    /**
     * First stores false under the tip key "mute_tips_key__<stuId>_<planId>_<type>", so
     * showRtcItemPopupWindow stops asking for confirmation for this plan and type. In class mode
     * with a room, type 1 toggles the video stream and any other type toggles audio. The shared
     * listener then syncs the new state to the group, the control state is saved, the view is
     * redrawn and "my_video_open" is posted. Otherwise it only logs.
     */
    public void muteSelf(int type, boolean isMute, AbsStudentView absStudentView) {

        String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId,
                mDataStorage.getPlanInfo().getId(), type);
        ShareDataManager.getInstance().put(key, false, 1);

        if (mRtcRoom != null && "in-class".equals(mDataStorage.getRoomData().getMode())) {
            T gooutUserStatus = getUserRtcStatus(myStuId);
            if (type == 1) {
                GroupSpeechLog.sno101_2(mDLLogger, "", !isMute);
                mRtcRoom.enableVideoNetStream(myStuId, !isMute, true);
                if (userVideoActionListener != null) {
                    // The mute flag sent on is read back from the status object as video state 0,
                    // not taken from isMute.
                    userVideoActionListener.onMuteVideo(gooutUserStatus, gooutUserStatus.getUserVideoState() == 0);
                }
                // Only video changes are reported to the audit helper. Audio toggles skip it.
                auditSendMsg(isMute);
            } else {
                GroupSpeechLog.sno101_3(mDLLogger, "", !isMute);
                mRtcRoom.enableAudioNetStream(myStuId, !isMute, true);
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(gooutUserStatus, gooutUserStatus.getUserAudioState() == 0);
                }
            }
            // The helper keeps the status object from its first creation. Because getUserRtcStatus
            // is called with the same tag and id each time, later saves refer to the local
            // student.
            if (ctrlSaveHelper == null) {
                ctrlSaveHelper = new RTCLocalCtrlSaveHelper(gooutUserStatus);
            }
            ctrlSaveHelper.saveLocalRtcCtrlStatus();

            absStudentView.invalidate();

            PluginEventData eventData = PluginEventData.obtainData(this.getClass(), "");
            eventData.putInt("type", type);
            eventData.putBoolean("mute", isMute);
            PluginEventBus.onEvent("my_video_open", eventData);
        } else {
            loggerToDebug.d("mRtcRoom is null");
        }
    }

    /**
     * Does the same as muteSelf, except that it writes 1 or 0 directly into the local status
     * instead of enabling or disabling the RTC net streams.
     */
    public void muteSelfExcludeNetStream(int type, boolean isMute, AbsStudentView absStudentView) {

        String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId,
                mDataStorage.getPlanInfo().getId(), type);
        ShareDataManager.getInstance().put(key, false, 1);

        if (mRtcRoom != null && "in-class".equals(mDataStorage.getRoomData().getMode())) {
            T gooutUserStatus = getUserRtcStatus(myStuId);
            if (type == 1) {
                GroupSpeechLog.sno101_2(mDLLogger, "", !isMute);
                gooutUserStatus.setUserVideoState(!isMute ? 1 : 0);
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteVideo(gooutUserStatus, gooutUserStatus.getUserVideoState() == 0);
                }
                auditSendMsg(isMute);
            } else {
                GroupSpeechLog.sno101_3(mDLLogger, "", !isMute);
                gooutUserStatus.setUserAudioState(!isMute ? 1 : 0);
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(gooutUserStatus, gooutUserStatus.getUserAudioState() == 0);
                }
            }
            if (ctrlSaveHelper == null) {
                ctrlSaveHelper = new RTCLocalCtrlSaveHelper(gooutUserStatus);
            }
            ctrlSaveHelper.saveLocalRtcCtrlStatus();

            absStudentView.invalidate();

            PluginEventData eventData = PluginEventData.obtainData(this.getClass(), "");
            eventData.putInt("type", type);
            eventData.putBoolean("mute", isMute);
            PluginEventBus.onEvent("my_video_open", eventData);
        } else {
            loggerToDebug.d("mRtcRoom is null");
        }
    }

    /**
     * Reports "cameraclosed" when muting and "rtcready" otherwise, always with false as the first
     * argument.
     */
    public void auditSendMsg(boolean isMute) {
        String msgType = "rtcready";
        if (isMute) {
            msgType = "cameraclosed";
        }
        AuditHelper.getInstance(mLiveRoomProvider.getDataStorage()).auditStatusChange(false, msgType);
    }

    /**
     * Sets the remote user's state to 1 or 0 and passes the result to the RTC room for that user's
     * id. The shared listener then runs, but its isMe check fails for a remote user, so no peer
     * message is sent. The view is redrawn even when the status or the room is null.
     */
    public void muteOther(int type, boolean isMute, UserRTCStatus remoteUserStatus, AbsStudentView absStudentView) {

        if (remoteUserStatus != null && mRtcRoom != null) {
            if (type == 1) {
                remoteUserStatus.setUserVideoState(!isMute ? 1 : 0);
                mRtcRoom.enableVideoNetStream(remoteUserStatus.getStuId(), remoteUserStatus.getUserVideoState() == 1);
            } else {
                remoteUserStatus.setUserAudioState(!isMute ? 1 : 0);
                mRtcRoom.enableAudioNetStream(remoteUserStatus.getStuId(), remoteUserStatus.getUserAudioState() == 1);
            }

            if (type == 1) {
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteVideo(remoteUserStatus, remoteUserStatus.getUserVideoState() == 0);
                }
            } else {
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(remoteUserStatus, remoteUserStatus.getUserAudioState() == 0);
                }
            }
        }
        if (absStudentView != null) {
            absStudentView.invalidate();
        }
    }

    /**
     * Each show first dismisses any open instance, so a second tap moves the popup. It stays
     * hidden when both buttons are hidden. A new listener is set on every show, capturing this
     * call's student view. Muting one's own audio asks for confirmation until the tip key has been
     * cleared. Muting one's own video never asks.
     */
    public void showRtcItemPopupWindow(int x, int y, T remoteUserStatus, AbsStudentView absStudentView, boolean muteAudio, boolean muteVideo) {
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
        if (popupWindow.isHideAudioButton() && popupWindow.isHideVideoButton()) {
            return;
        }

        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
        popupWindow.setUserVideoActionListener(new UserVideoActionListener() {

            @Override
            public void onMuteAudio(UserRTCStatus remoteUserStatus, boolean isMute) {
                popupWindow.dismiss();
                if (isMe(remoteUserStatus)) {
                    // 未设置过不再提示时，关闭前先弹确认框
                    String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", remoteUserStatus.getStuId(),
                            mDataStorage.getPlanInfo().getId(), 2);
                    // The tip key defaults to true, so the first mute of one's own audio in a plan
                    // shows the dialog. Unmuting, or muting after the key was set to false, goes
                    // straight to muteSelf.
                    if (ShareDataManager.getInstance().getBoolean(key, true, 1) && isMute) {
                        showConfirmDialog(2, absStudentView, null);
                    } else {
                        muteSelf(2, isMute, absStudentView);
                    }
                } else {
                    MainClassThreeLog.logMuteAudio(mDLLogger, !isMute);
                    muteOther(2, isMute, remoteUserStatus, absStudentView);
                }
            }

            @Override
            public void onMuteVideo(UserRTCStatus remoteUserStatus, boolean isMute) {
                popupWindow.dismiss();
                if (isMe(remoteUserStatus)) {
                    muteSelf(1, isMute, absStudentView);
                } else {
                    MainClassThreeLog.logMuteVideo(mDLLogger, !isMute);
                    muteOther(1, isMute, remoteUserStatus, absStudentView);
                }
            }
        });
    }

    /**
     * Shared by both mute paths. It syncs only when the status belongs to the local student and
     * the group is known, sending type 2 or type 1 with goldCount 0 to all group ids.
     */
    private final UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(UserRTCStatus remoteUserStatus, boolean isMute) {
            if (mGroupsInfo != null) {
                long[] stuIds = mGroupsInfo.getAllIds();
                if (isMe(remoteUserStatus)) {
                    syncMicState(2, 0, stuIds);
                }
            }
        }

        @Override
        public void onMuteVideo(UserRTCStatus remoteUserStatus, boolean isMute) {
            if (mGroupsInfo != null) {
                long[] stuIds = mGroupsInfo.getAllIds();
                if (isMe(remoteUserStatus)) {
                    syncMicState(1, 0, stuIds);
                }
            }
        }
    };

    /**
     * Compares only the student ids, so any status object for the local id counts.
     */
    public boolean isMe(UserRTCStatus remoteUserStatus) {
        return remoteUserStatus.getStuId() == myStuId;
    }

    /**
     * Merge state for one interaction id. typeVoice becomes 1 after a voice report. gestureType
     * becomes non-zero after a gesture report. post turns true once the delayed request has been
     * built. suc counts the parts included. httpCallBacks holds the callbacks that wait for the
     * merged response.
     */
    public static class ReportSpeak {
        public ReportSpeakParams params;
        public Runnable reportSpeakRunnable;
        public int typeVoice = -1;
        public int gestureType = 0;
        public boolean post = false;
        public int suc = 0;
        public ArrayList<HttpCallBack> httpCallBacks = new ArrayList<>();
    }

    /**
     * Entries are removed when one request carried both parts, or when a late part arrives after
     * the post.
     */
    private HashMap<String, ReportSpeak> reportSpeakHashMap = new HashMap<>();
    /**
     * Once set, later voice reports from this object are ignored, and nothing in this class resets
     * the flag.
     */
    protected boolean reportedSpeech = false;

    /**
     * 上报麦克风
     */
    protected void reportSpeak(String interactionId, String logFrom) {
        if (reportedSpeech) {
            return;
        }

        reportedSpeech = true;

        final ReportSpeakParams speakParams = new ReportSpeakParams();
        try {
            speakParams.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            CourseInfoProxy info = mDataStorage.getCourseInfo();
            if (info != null) {
                speakParams.setClassId(info.getClassId());
                speakParams.setTeamId(info.getTeamId());
                speakParams.setCourseId(Integer.valueOf(info.getCourseId()));
            }
            speakParams.setStuCouId(mDataStorage.getPlanInfo().getStuCouId());
            speakParams.setBizId(mDataStorage.getPlanInfo().getBizId());
            speakParams.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
            speakParams.setInteractionId(interactionId);
            speakParams.setIsPlayback(0);
            speakParams.setSpeakType(1);
            GroupClassShareData groupClassShareData = mDataStorage.getGroupClassShareData();
            if (groupClassShareData != null) {
                speakParams.setPkId(groupClassShareData.getPkId());
            }
            speakParams.setIsVoice(1);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        reportSpeak(1, speakParams, logFrom, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The result view receives the response only when AI gesture mode has not been set
                // through setGesture.
                if (!isAiGesture) {
                    ResultViewBridge.onResultData(getClass(), -1, responseEntity.getJsonObject().toString(), false, false, true, interactionId, false);
                }
            }
        });
    }

    /**
     * 不触发举手发言
     */
    public void setGesture() {
        this.isAiGesture = true;
    }

    /**
     * 上报举手，语音与手势的上报合并为一次请求
     */
    public void reportSpeak(int type, ReportSpeakParams params, String logFrom, HttpCallBack httpCallBack) {
        String interactionId = params.getInteractionId();
        ReportSpeak reportSpeak = reportSpeakHashMap.get(interactionId);
        if (reportSpeak == null) {
            reportSpeak = new ReportSpeak();
            reportSpeakHashMap.put(interactionId, reportSpeak);
        }
        if (type == 1) {
            reportSpeak.typeVoice = 1;
        } else {
            reportSpeak.gestureType = params.getGestureType();
        }
        // With "500", the delay is drawn from 0 to 499 ms. A missing, zero, negative or
        // non-numeric value leaves it at 0, because parseInt throws before the delay is assigned.
        String speakDelayMaxMs = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakDelayMaxMs");
        int delay = 0;
        if (speakDelayMaxMs != null) {
            try {
                delay = Integer.parseInt(speakDelayMaxMs);
                delay = delay > 0 ? new Random().nextInt(delay) : 0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        XesLog.dt(TAG, "reportSpeak:type=" + type + ",delay=" + delay + ",post=" + reportSpeak.post);
        if (reportSpeak.reportSpeakRunnable == null) {
            final ReportSpeak finalReportSpeak = reportSpeak;
            if (httpCallBack != null) {
                reportSpeak.httpCallBacks.add(httpCallBack);
            }
            // Only the first call's params are sent. Later calls add just their gesture type and
            // callback to this request.
            reportSpeak.params = params;
            reportSpeak.reportSpeakRunnable = new Runnable() {
                @Override
                public void run() {
                    ReportSpeakParams params = finalReportSpeak.params;
                    String where = "reportSpeak1";
                    if (finalReportSpeak.typeVoice == 1) {
                        params.setIsVoice(1);
                        finalReportSpeak.suc++;
                        where = "reportSpeak1_1";
                    }
                    if (finalReportSpeak.gestureType != 0) {
                        params.setGestureType(finalReportSpeak.gestureType);
                        finalReportSpeak.suc++;
                        where += "_2";
                    }
                    finalReportSpeak.post = true;
                    // A voice-only or gesture-only post leaves suc at 1, so the entry stays with
                    // post set. The other part then takes the separate request path.
                    if (finalReportSpeak.suc == 2) {
                        reportSpeakHashMap.remove(interactionId);
                    }
                    XesLog.dt(TAG, "reportSpeak:v=" + params.getIsVoice() + ",g=" + params.getGestureType());
                    reportSpeakDelay(where, params, logFrom, new HttpCallBack() {
                        final ArrayList<HttpCallBack> httpCallBacks = finalReportSpeak.httpCallBacks;

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            XesLog.dt(TAG, "reportSpeak:onPmSuccess=" + httpCallBacks.size() + ",json=" + responseEntity.getJsonObject());
                            // Callbacks are drained from the front, and each one is removed only
                            // after it has run.
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmSuccess(responseEntity);
                                httpCallBacks.remove(0);
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            XesLog.dt(TAG, "reportSpeak:onPmError=" + httpCallBacks.size());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmError(responseEntity);
                                httpCallBacks.remove(0);
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            XesLog.dt(TAG, "reportSpeak:onPmFailure=" + httpCallBacks.size());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmFailure(error, msg);
                                httpCallBacks.remove(0);
                            }
                        }

                    });
                }
            };
            // Even a delay of 0 defers the work through the handler rather than running it inline.
            AppMainHandler.postDelayed(reportSpeak.reportSpeakRunnable, delay);
        } else {
            if (reportSpeak.post) {
                reportSpeakHashMap.remove(interactionId);
                reportSpeakDelay("reportSpeak2_" + type, params, logFrom, httpCallBack);
            } else {
                if (httpCallBack != null) {
                    reportSpeak.httpCallBacks.add(httpCallBack);
                }
            }
        }
    }

    /**
     * 上报举手
     */
    public void reportSpeakDelay(String where, final ReportSpeakParams params, final String logFrom, final HttpCallBack httpCallBack) {
        XesLog.dt(TAG, "reportSpeakDelay:where=" + where + ",s=" + reportSpeakHashMap.size());
        String speakUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakUrl");
        mLiveHttpManager.sendJsonPost(speakUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                boolean success = false;
                if (responseEntity != null && responseEntity.getJsonObject() != null) {
                    success = true;
                }
                if (success) {
                    reportSpeakSno(params, true, logFrom);
                    ReportSpeakEntity speakEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), ReportSpeakEntity.class);
                    if (httpCallBack != null) {
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                    showAnimAndUpdate(speakEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                reportSpeakSno(params, false, logFrom);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                reportSpeakSno(params, false, logFrom);
                log2File("GroupSpeechBll reportSpeak onPmError: " + (responseEntity != null ? responseEntity.getErrorMsg() : ""));
            }

        });
    }

    /**
     * Logs with the pk id and group id taken from the current group share data, together with the
     * interaction id and the caller's logFrom.
     */
    private void reportSpeakSno(ReportSpeakParams params, boolean success, String logFrom) {
        if (params != null) {
            GroupSpeechLog.sno100_3(mDLLogger, params.getInteractionId(), mDataStorage.getGroupClassShareData().getPkId(), String.valueOf(mDataStorage.getGroupClassShareData().getGroupId()), success, logFrom);
        }
    }

    /**
     * Refreshes both the share data field and mGroupsInfo, clearing the latter when no share data
     * exists.
     */
    private GroupHonorGroups3v3 getGroupHonorData() {
        mGroupClassShareData = mDataStorage.getGroupClassShareData();
        mGroupsInfo = mGroupClassShareData != null ? mGroupClassShareData.getGroupInfo() : null;
        return mGroupsInfo;
    }


    protected boolean isInTraningMode() {
        return "in-training".equals(mDataStorage.getRoomData().getMode());
    }


    /**
     * Runs only when the energy is positive. A 160 by 78 dp popup shows "+<energy>" centred, for
     * example "+3", and scales in with a spring interpolator of 0.4. It then waits 1200 ms, calls
     * onEnergyAdd and fades out over 600 ms before dismissing.
     */
    private void showAnimAndUpdate(ReportSpeakEntity parseReportSpeak) {

        if (parseReportSpeak != null && parseReportSpeak.getEnergy() > 0) {
            View view = View.inflate(mLiveRoomProvider.getWeakRefContext().get(), R.layout.dialog_group3v3_energy, null);
            View rootView = view.findViewById(R.id.dialog_group3v3_energy_root);
            view.findViewById(R.id.dialog_group3v3_energy_image);

            TextView textView = view.findViewById(R.id.tv_group3v3_energy_text);

            final PopupWindow popup = new PopupWindow(view, XesDensityUtils.dp2px(160), XesDensityUtils.dp2px(78), false);
            popEnergy = popup;
            popEnergy.setOutsideTouchable(false);
            popEnergy.setFocusable(false);

            popEnergy.setContentView(view);

            textView.setText(String.format(Locale.getDefault(), "+%d", parseReportSpeak.getEnergy()));


            popEnergy.showAtLocation(view, Gravity.CENTER, 0, 0);
            ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(mLiveRoomProvider.getWeakRefContext().get(),
                    R.anim.anim_group3v3_dialog_scale_in);
            scaleAnimation.setInterpolator(new SpringScaleInterpolator(0.4f));
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
                            alphaAnimation.setDuration(600);
                            alphaAnimation.setFillAfter(true);
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    popup.dismiss();
                                    // A newer energy popup may have replaced the field in the
                                    // meantime. The field is cleared only if it still holds this
                                    // popup.
                                    if (popEnergy == popup) {
                                        popEnergy = null;
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            rootView.clearAnimation();
                            rootView.startAnimation(alphaAnimation);
                            onEnergyAdd(parseReportSpeak);
                        }
                    }, 1200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            rootView.startAnimation(scaleAnimation);

        }

    }

    /**
     * Sends the gained energy to the PK bridge with code 218. Subclasses may override this to
     * route it elsewhere.
     */
    protected void onEnergyAdd(ReportSpeakEntity entity) {
        PkBridge.onEnergyAdd(this.getClass(), 218, entity.getEnergy());
    }


    private PopupWindow popEnergy;


    /**
     * Reacts only to "smooth_mode". A repeated mode returns early. A change calls onSmoothChange
     * with true for fluency mode and asks for a frame update. For the "init" tag it stops there.
     * Otherwise, switching to a non-fluency mode on a device with less RAM than FLUENT_BASIS_RAM
     * shows a stutter warning toast.
     */
    private class VideoRateChangeEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "smooth_mode":
                    int smoothMode = pluginEventData.getInt("smooth_mode");
                    String videoRateTag = pluginEventData.getString("video_rate_tag");

                    // This return leaves onChanged entirely, so the frame update and the RAM check
                    // are skipped as well.
                    if (mSmoothMode == smoothMode) { // 和上次模式一样，不处理
                        return;
                    }
                    mSmoothMode = smoothMode;

                    onSmoothChange(PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode);

                    // 更新局部Frame渲染
                    GroupClassActionBridge.updateFrame(this.getClass());

                    if ("init".equals(videoRateTag)) {
                        return;
                    }

                    // 内存检测
                    if (smoothMode != PlayerConstants.SMOOTH_MODE_FLUENCY &&
                            DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
                        BigLiveToast.showToast("切换至标准模式可能导致视频卡顿。", true);
                    }
                    break;
            }
        }
    }


    /**
     * Hook receiving true when the new mode is fluency and false for any other mode. The default
     * does nothing.
     */
    protected void onSmoothChange(boolean modeChange) {

    }

    @Override
    protected void onRtcRoomCreate() {

    }

    @Override
    protected void getRtcTokenOnError() {

    }

    @Override
    protected void onJoinRtcRoom(int code) {

    }

    /**
     * The token alone does not join outside class mode. Only in class mode does the success lead
     * on to joinChannel.
     */
    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        // 上课模式下加入频道
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            joinChannel();
        }
    }


    /**
     * 检查分组数据，数据有效时获取rtc token，无效时重新请求分组数据
     *
     * @return 始终返回 false
     */
    public boolean checkGroupData() {
        boolean state = true;
        if (mGroupClassShareData == null || mGroupClassShareData.getGroupInfo() == null
                || mGroupClassShareData.getPkId() == 0 || mGroupClassShareData.getPkId() == -1) {
            state = false;
        } else {
            getRtcTokenLazy(mGroupClassShareData.getPkId());
            return false;
        }
        if (!state) {
            loggerToDebug.d("GroupClassFrameBll -> 强制获取分组数据");
            PluginEventBus.onEvent("divide_group",
                    PluginEventData.obtainData(this.getClass(), "getGroupHonor"));

        }
        return state;
    }

    /**
     * The confirm dialog is cancelled and dropped so that the next showConfirmDialog builds a
     * fresh one. Both popups are only dismissed and are kept for reuse.
     */
    public void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
    }

    /**
     * Unregisters the same observer instances that initEvent registered, after the base class has
     * been torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("divide_group", divideGroupEvent);
        PluginEventBus.unregister("media_player", videoRateChangeEvent);
    }


}
