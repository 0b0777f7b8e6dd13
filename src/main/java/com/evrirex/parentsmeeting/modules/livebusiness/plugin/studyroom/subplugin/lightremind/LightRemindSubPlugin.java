/*
 * Handles two kinds of teacher pushes in a study room: type 27 asks the student to grant
 * permissions or turn on the camera or mic, and type 29 sends a light reminder about sitting,
 * focus or framing. When Unity reports ready, each prompt is pushed to Unity as a named event and
 * its interaction id is kept in mInteractionId. Otherwise a native dialog is built and shown with
 * a sound cue, and its buttons send the reply. Unity results come back through onEventEnd, which
 * sends the same replies, bridge calls and logs, and also handles extra Unity events that post
 * HTTP reports.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.lightremind;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.UnityAPIManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.VideoManyPeopleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightRemindLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.VirtualIdolLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻提醒
 */
public class LightRemindSubPlugin extends AbsSubPlugin implements UnityAPIManager.UnityEventListener {
    /** 权限申请 */
    private static final int KIND_GRANT_PERMISSION = 1;
    /** 相机权限 */
    private static final int KIND_GRANT_CAMERA = 2;
    /** 语音权限 */
    private static final int KIND_GRANT_VOICE = 3;
    /** 注意力提醒 */
    private static final int KIND_REMIND_FOCUS = 2;
    /** 坐姿提醒 */
    private static final int KIND_REMIND_SITUATION = 1;
    /** 画框提醒 */
    private static final int KIND_REMIND_IMAGE = 3;

    /** 是否已上报 */
    private boolean mHasReport;
    /** 权限申请对话框 */
    private ConfirmAlertDialog mPermissionDialog;
    /** 相机权限对话框 */
    private ConfirmAlertDialog mCameraDialog;
    /** 语音权限对话框 */
    private ConfirmAlertDialog mMicDialog;
    /** 提醒对话框 */
    private RemindDialog mRemindDialog;
    /** 交互ID */
    private String mInteractionId;

    /**
     * One-slot sound pool built with the plugin context; every dialog or reminder plays its cue
     * through it at volume 0.6 without looping, and onDestroy releases it.
     */
    private final SoundPoolHelper mSoundPoolHelper;
    /**
     * Every show or click log call here passes 1 when the native dialog path is taken and 2 when
     * the prompt went to Unity, so both paths can be told apart in the logs.
     */
    private final LightRemindLog mLightRemindLog;

    public LightRemindSubPlugin(StudyRoomDriver driver) {
        super(driver);
        mLightRemindLog = new LightRemindLog(liveRoomProvider);
        mSoundPoolHelper = new SoundPoolHelper(getContext(), 1, 0);
        // Registering here is what makes onEventStart and onEventEnd receive Unity results;
        // onDestroy unregisters so the manager stops calling back into a destroyed plugin.
        UnityAPIManager.getInstance().registerUnityEventListener( this);
    }



    @Override
    public String[] registerIRCType() {
        // Only these two message types reach onMessage: "27" carries permission notices and "29"
        // carries light reminders.
        return new String[]{"27", "29"};
    }

    @Override
    public void onMessage(String type, JSONObject json) {
        // The base class sees every message first; any type other than the two registered ones
        // does nothing further here.
        super.onMessage(type, json);
        if (TextUtils.equals(type, "27")) {
            onReceivePermissionNotice(json);
        } else if (TextUtils.equals(type, "29")) {
            onReceiveLightRemindNotice(json);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sound pool is released before unregistering, so no cue should be played after
        // onDestroy.
        mSoundPoolHelper.release();
        UnityAPIManager.getInstance().unregisterUnityEventListener( this);
    }

    /**
     * 权限通知
     */
    private void onReceivePermissionNotice(JSONObject json) {
        // Here kind 1 asks for system permissions, 2 asks to turn the camera on and 3 the mic;
        // these values overlap the type 29 reminder kinds but are read only inside this method.
        int kind = json.optInt("kind");
        final String interactionId = json.optString("interactionid");
        // Saved only when a prompt is pushed to Unity. onEventEnd gets no id from Unity and
        // answers every Unity result with this latest value.
        StudentState myState = StudentStateManager.get().getMyState();
        // myState is read only in the native camera and mic branches, to skip the dialog when that
        // device is already on.
        final Context context = getContext();
        if (context == null) {
            // Without a context nothing is shown and no reply is sent to the teacher for this
            // interaction.
            return;
        }
        if (kind == KIND_GRANT_PERMISSION) {
            // 原生的权限申请预览没有切换到unity里
            if (mPermissionDialog != null && mPermissionDialog.isDialogShow()) {
                // A repeat notice while the permission dialog is visible is dropped with no reply;
                // the reply comes later from the open dialog's buttons.
                return;
            }
            String permission = null;
            // 201：摄像头权限，202：麦克风权限
            boolean hasCamera = XesPermission.checkPermissionHave(context, 201);
            boolean hasAudio = XesPermission.checkPermissionHave(context, 202);
            // The missing permissions pick the text: with the camera granted and audio missing,
            // the second branch runs and the title names audio only.
            if (!hasCamera && !hasAudio) {
                permission = context.getString(R.string.video_many_people_permission_camera_audio);
            } else if (!hasAudio) {
                permission = context.getString(R.string.video_many_people_permission_audio);
            } else if (!hasCamera) {
                permission = context.getString(R.string.video_many_people_permission_camera);
            } else {
                // When both permissions are already held, no dialog is shown: a hand-up message
                // goes out and the teacher gets code 1 at once.
                sendHandUpMsg();
                sendGrantPermissionResponse(kind, 1, interactionId);
                return;
            }

            if (!TextUtils.isEmpty(permission)) {
                // A new dialog object replaces the field each time; the field stays non-null until
                // a button is pressed, which also blocks type 29 reminders.
                mPermissionDialog = new ConfirmAlertDialog(context, (Application) context.getApplicationContext(), false, 2);
                mPermissionDialog.initInfo(context.getResources().getString(R.string.video_many_people_permission_title, permission),
                        context.getResources().getString(R.string.video_many_people_permission_msg))
                        .setCancelShowText(context.getResources().getString(R.string.video_many_people_request_permission_deny))
                        .setVerifyShowText(context.getResources().getString(R.string.video_many_people_request_permission_setting));
                // Deny sends code 0 and clears the field so later notices are no longer blocked.
                mPermissionDialog.setCancelBtnListener(v -> {
                    sendGrantPermissionResponse(kind, 0, interactionId);
                    mLightRemindLog.onClickPermissionDlgDeny(interactionId);
                    mPermissionDialog = null;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mPermissionDialog.setVerifyBtnListener(v -> {
                    // Code 1 is sent when the user picks settings, before the system page opens,
                    // so the reply records the choice rather than the final grant.
                    sendGrantPermissionResponse(kind, 1, interactionId);
                    mLightRemindLog.onClickPermissionDlgOpen(interactionId);
                    launchAppDetail();
                    mPermissionDialog = null;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mPermissionDialog.showDialog();
                mSoundPoolHelper.playMusic(R.raw.livebusiness_light_remind, 0.6f, false);
                mLightRemindLog.onShowPermissionDlg(interactionId);
            }
        } else if (kind == KIND_GRANT_CAMERA) {
            // The Unity path skips both the visible-dialog check and the camera-mute check below;
            // Unity decides what to show and answers through onEventEnd.
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "requestCameraRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mInteractionId = interactionId;
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("requestCameraRemind", jsonObject.toString());
                mLightRemindLog.onShowCameraDlg(interactionId, 2);
            } else {
                if (mCameraDialog != null && mCameraDialog.isDialogShow()) {
                    // A second camera notice while the dialog is visible is ignored without a
                    // reply.
                    return;
                }
                // 摄像头没有关
                if (!myState.isMuteCamera()) {
                    // If the camera is already on, no dialog is shown and no reply is sent.
                    return;
                }
                mCameraDialog = new ConfirmAlertDialog(context, (Application) context.getApplicationContext(), false, 1);
                mCameraDialog.initInfo(context.getResources().getString(R.string.video_many_people_open_camera))
                        .setCancelShowText(context.getResources().getString(R.string.video_many_people_request_permission_deny))
                        .setVerifyShowText(context.getResources().getString(R.string.video_many_people_request_permission_open));
                mCameraDialog.setCancelBtnListener(v -> {
                    sendGrantPermissionResponse(kind, 0, interactionId);
                    mLightRemindLog.onClickCameraDlgDeny(interactionId, 1);
                    mCameraDialog = null;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mCameraDialog.setVerifyBtnListener(v -> {
                    // The camera is enabled and opened through the bridge before code 1 is sent,
                    // so the teacher's reply follows the device change.
                    StudyRoomBridge.enableControllerVideo(this.getClass(), true);
                    StudyRoomBridge.openControllerVideo(this.getClass(), true);
                    sendGrantPermissionResponse(kind, 1, interactionId);
                    mLightRemindLog.onClickCameraDlgOpen(interactionId, 1);
                    mCameraDialog = null;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mCameraDialog.showDialog();
                mSoundPoolHelper.playMusic(R.raw.livebusiness_light_remind, 0.6f, false);
                mLightRemindLog.onShowCameraDlg(interactionId, 1);
            }
        } else if (kind == KIND_GRANT_VOICE) {
            // Same flow as the camera branch, with the mic event name, mic dialog and voice bridge
            // calls.
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "requestMicRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mInteractionId = interactionId;
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("requestMicRemind", jsonObject.toString());
                mLightRemindLog.onShowMicDlg(interactionId, 2);
            } else {
                if (mMicDialog != null && mMicDialog.isDialogShow()) {
                    return;
                }
                // 语音没有关
                if (!myState.isMuteMic()) {
                    // If the mic is already on, no dialog is shown and no reply is sent.
                    return;
                }
                mMicDialog = new ConfirmAlertDialog(context, (Application) context.getApplicationContext(), false, 1);
                mMicDialog.initInfo(context.getResources().getString(R.string.video_many_people_open_mic))
                        .setCancelShowText(context.getResources().getString(R.string.video_many_people_request_permission_deny))
                        .setVerifyShowText(context.getResources().getString(R.string.video_many_people_request_permission_open));
                mMicDialog.setCancelBtnListener(v -> {
                    sendGrantPermissionResponse(kind, 0, interactionId);
                    mLightRemindLog.onClickMicDlgDeny(interactionId, 1);
                    mMicDialog = null;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mMicDialog.setVerifyBtnListener(v -> {
                    // Voice is enabled and opened before code 1 goes to the teacher.
                    StudyRoomBridge.enableControllerVoice(this.getClass(), true);
                    StudyRoomBridge.openControllerVoice(this.getClass(), true);
                    sendGrantPermissionResponse(kind, 1, interactionId);
                    mLightRemindLog.onClickMicDlgOpen(interactionId, 1);
                    mMicDialog = null;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mMicDialog.showDialog();
                mSoundPoolHelper.playMusic(R.raw.livebusiness_light_remind, 0.6f, false);
                mLightRemindLog.onShowMicDlg(interactionId, 1);
            }
        }
    }

    /**
     * 轻提醒通知
     */
    private void onReceiveLightRemindNotice(JSONObject json) {
        // 已经有弹框
        if (mRemindDialog != null || mPermissionDialog != null
                || mCameraDialog != null || mMicDialog != null) {
            // Fields are cleared only in button or auto-dismiss callbacks, so a reminder arriving
            // while any of the four dialogs is held is dropped without a reply.
            return;
        }
        // Reminder kinds are 1 for sitting, 2 for focus and 3 for framing.
        int kind = json.optInt("kind");
        final String interactionId = json.optString("interactionid");
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // The teacher's name and the student's own name are filled into each native reminder
        // message.
        String name = mDataStorage.getTeacherInfo().getName();

        if (kind == KIND_REMIND_SITUATION) {
            // On the Unity path no RemindDialog is created, so mRemindDialog stays null and does
            // not block the next reminder.
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "situationRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mInteractionId = interactionId;
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("situationRemind", jsonObject.toString());
                mLightRemindLog.onShowSituationRemind(interactionId, 2);
            } else {
                // The dialog's button confirms with code 1, shows an encouragement toast and
                // clears the field.
                mRemindDialog = new RemindDialog(context, mDriver, R.drawable.livebusiness_img_remind_dlg_girl,
                        context.getResources().getString(R.string.video_many_people_focus_situation_title),
                        context.getResources().getString(R.string.video_many_people_focus_situation_msg, name, Util.getMyName()),
                        context.getResources().getString(R.string.video_many_people_i_know_btn),
                        v -> {
                            sendLightRemindResponse(kind, 1, interactionId);
                            mLightRemindLog.onConformSituationRemind(interactionId, 1);
                            Util.showBigToast(context.getResources().getString(R.string.video_many_people_remind_encourage));
                            mRemindDialog = null;
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                mSoundPoolHelper.playMusic(R.raw.livebusiness_light_sitting, 0.6f, false);
                mLightRemindLog.onShowSituationRemind(interactionId, 1);
                // If not confirmed within 5000 ms the dialog closes itself, sends code 0 for this
                // sitting reminder and clears the field.
                mRemindDialog.showDialogAutoDismiss(5000, () -> {
                    sendLightRemindResponse(kind, 0, interactionId);
                    mRemindDialog = null;
                    return false;
                });
            }
        } else if (kind == KIND_REMIND_FOCUS) {
            // Same Unity push as the sitting branch, with the focus event name and focus log.
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "focusRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mInteractionId = interactionId;
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("focusRemind", jsonObject.toString());
                mLightRemindLog.onShowFocusRemind(interactionId, 2);
            } else {
                mRemindDialog = new RemindDialog(context, mDriver, 0,
                        context.getResources().getString(R.string.video_many_people_focus_remind_title),
                        context.getResources().getString(R.string.video_many_people_focus_remind_msg, name, Util.getMyName()),
                        context.getResources().getString(R.string.video_many_people_i_know_btn),
                        v -> {
                            sendLightRemindResponse(kind, 1, interactionId);
                            mLightRemindLog.onConformFocusRemind(interactionId, 1);
                            Util.showBigToast(context.getResources().getString(R.string.video_many_people_remind_encourage));
                            mRemindDialog = null;
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                mSoundPoolHelper.playMusic(R.raw.livebusiness_light_concentration, 0.6f, false);
                mLightRemindLog.onShowFocusRemind(interactionId, 1);
                // For focus the auto-dismiss only clears the field; no reply is sent when the user
                // does not press the button.
                mRemindDialog.showDialogAutoDismiss(5000, () -> {
                    mRemindDialog = null;
                    return false;
                });
            }
        } else if (kind == KIND_REMIND_IMAGE) {
            // Same Unity push as the other reminders, with the framing event name and image log.
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", "invisiblePicRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mInteractionId = interactionId;
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("invisiblePicRemind", jsonObject.toString());
                mLightRemindLog.onShowImageRemind(interactionId, 2);
            } else {
                mRemindDialog = new RemindDialog(context, mDriver, R.drawable.livebusiness_img_remind_dlg_boy,
                        context.getResources().getString(R.string.video_many_people_focus_image_title),
                        context.getResources().getString(R.string.video_many_people_focus_image_msg, name, Util.getMyName()),
                        context.getResources().getString(R.string.video_many_people_i_know_btn),
                        v -> {
                            sendLightRemindResponse(kind, 1, interactionId);
                            mLightRemindLog.onConformImageRemind(interactionId, 1);
                            Util.showBigToast(context.getResources().getString(R.string.video_many_people_remind_encourage));
                            mRemindDialog = null;
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                mSoundPoolHelper.playMusic(R.raw.livebusiness_light_frames, 0.6f, false);
                mLightRemindLog.onShowImageRemind(interactionId, 1);
                // As with focus, timing out clears the field and sends nothing to the teacher.
                mRemindDialog.showDialogAutoDismiss(5000, () -> {
                    mRemindDialog = null;
                    return false;
                });
            }
        }
    }



    /**
     * 发送授权的响应
     * code:0，拒绝，1，接受
     */
    private void sendGrantPermissionResponse(int kind, int code, String interactionId) {
        // Shared by the native dialog buttons and onEventEnd, so a Unity result and a dialog click
        // send the same message for the same kind and code.
        sendPeerMessage("轻提醒相关 学生端回复教师端打开结果：",
                SendMsgToTeacher.sendGrantPermissionResponse(kind, code, interactionId));
    }

    /**
     * 发送轻提醒的响应
     */
    private void sendLightRemindResponse(int kind, int code, String interactionId) {
        // Code 1 means the student confirmed the reminder and 0 that it timed out unconfirmed.
        sendPeerMessage("轻提醒相关 学生端对轻提醒的响应：",
                SendMsgToTeacher.sendLightRemindResponse(kind, code, interactionId));
    }

    /**
     * 发送我举手了
     */
    private void sendHandUpMsg() {
        // The current network state is attached to the hand-up message sent to the teacher.
        sendPeerMessage("发送举手消息给教师端：",
                SendMsgToTeacher.sendHandUpServer(NetWorkHelper.getNetWorkState(getContext())));
    }

    /**
     * 应用的详情界面
     */
    private void launchAppDetail() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // Opens the system settings page for this app so the user can grant the denied permissions
        // there.
        Intent intent = new Intent();
        // 没有activity==application启动的跳转，需要添加这个flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built from the context's own package name points the settings page at
        // this app.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }


    /**
     * Start events need no action; only end events carry results.
     */
    @Override
    public void onEventStart(String event) {

    }

    @Override
    public void onEventEnd(String event, int ret, JSONObject jsonObject) {
        // The context is used only to load the encouragement toast text.
        Context context = getContext();
        // Reminder end events always reply code 1 (confirmed) using the latest saved interaction
        // id; ret is not read for them.
        if (TextUtils.equals(event, "focusRemind")) {// 分心提醒
            sendLightRemindResponse(KIND_REMIND_FOCUS, 1, mInteractionId);
            mLightRemindLog.onConformFocusRemind(mInteractionId, 2);
            Util.showBigToast(context.getResources().getString(R.string.video_many_people_remind_encourage));
        } else if (TextUtils.equals(event, "situationRemind")) {// 坐姿提醒
            sendLightRemindResponse(KIND_REMIND_SITUATION, 1, mInteractionId);
            mLightRemindLog.onConformSituationRemind(mInteractionId, 2);
            Util.showBigToast(context.getResources().getString(R.string.video_many_people_remind_encourage));
        } else if (TextUtils.equals(event, "invisiblePicRemind")) {// 画框提醒
            sendLightRemindResponse(KIND_REMIND_IMAGE, 1, mInteractionId);
            mLightRemindLog.onConformImageRemind(mInteractionId, 2);
            Util.showBigToast(context.getResources().getString(R.string.video_many_people_remind_encourage));
        } else if (TextUtils.equals(event, "requestCameraRemind")) {
            // For the camera prompt, ret 1 opens and reports accept, ret 2 reports deny, and any
            // other ret sends nothing.
            if (ret == 1) {
                StudyRoomBridge.enableControllerVideo(this.getClass(), true);
                StudyRoomBridge.openControllerVideo(this.getClass(), true);
                sendGrantPermissionResponse(KIND_GRANT_CAMERA, 1, mInteractionId);
                mLightRemindLog.onClickCameraDlgOpen(mInteractionId, 2);
            } else if (ret == 2) {
                sendGrantPermissionResponse(KIND_GRANT_CAMERA, 0, mInteractionId);
                mLightRemindLog.onClickCameraDlgDeny(mInteractionId, 2);
            }
        } else if (TextUtils.equals(event, "requestMicRemind")) {
            // The mic prompt follows the same ret mapping as the camera prompt, with the voice
            // bridge calls.
            if (ret == 1) {
                StudyRoomBridge.enableControllerVoice(this.getClass(), true);
                StudyRoomBridge.openControllerVoice(this.getClass(), true);
                sendGrantPermissionResponse(KIND_GRANT_VOICE, 1, mInteractionId);
                mLightRemindLog.onClickMicDlgOpen(mInteractionId, 2);
            } else if (ret == 2) {
                sendGrantPermissionResponse(KIND_GRANT_VOICE, 0, mInteractionId);
                mLightRemindLog.onClickMicDlgDeny(mInteractionId, 2);
            }
        } else if (TextUtils.equals(event, "brightnessRemind")) {
            // The remind id comes from Unity's payload rather than from mInteractionId; the click
            // is then logged with type 1 for brightness.
            reportRemindConform(jsonObject.optString("remindId"));
            VirtualIdolLog.onClickAIDlg(mDriver.getLiveRoomProvider().getDLLogger(), mDataStorage, 1,
                    LiveStateManager.get().getLiveState().getVideoMode());
        } else if (TextUtils.equals(event, "invisibleRemind")) {
            // Same report as the brightness event, logged with type 2.
            reportRemindConform(jsonObject.optString("remindId"));
            VirtualIdolLog.onClickAIDlg(mDriver.getLiveRoomProvider().getDLLogger(), mDataStorage, 2,
                    LiveStateManager.get().getLiveState().getVideoMode());
        } else if (TextUtils.equals(event, "finishLiveRemind")) {
            // Only a log entry is written for the finish event; nothing is sent to the teacher or
            // server.
            VirtualIdolLog.onClickTaskFinish(mDriver.getLiveRoomProvider().getDLLogger(), mDataStorage,
                    LiveStateManager.get().getLiveState().getVideoMode());
        } else if (TextUtils.equals(event, "userGuide")) {
            // The guide report is posted at most until it succeeds once; logging below runs on
            // every userGuide event.
            reportUserGuide();
            int pageIndex = jsonObject.optInt("pageIndex");
            // Only pages 1 to 5 log a page show, with ret plus one as the shown value: pageIndex 3
            // and ret 3 log a show of 4.
            if (pageIndex > 0 && pageIndex < 6) {
                VirtualIdolLog.onShowUserGuide(mDriver.getLiveRoomProvider().getDLLogger(), mDataStorage, ret + 1,
                        LiveStateManager.get().getLiveState().getVideoMode());
            }
            // The click is logged for every pageIndex, including values outside 1 to 5.
            VirtualIdolLog.onClickUserGuide(mDriver.getLiveRoomProvider().getDLLogger(), mDataStorage, pageIndex, ret,
                    LiveStateManager.get().getLiveState().getVideoMode());
        }
    }

    /**
     * Posts the remind id to the report URL; the success callback is empty, so the response is not
     * read and failures are not retried.
     */
    private void reportRemindConform(String remindId) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("remind_id", remindId);
        mHttpManager.sendJsonPost(VideoManyPeopleConfig.URL_REPORT_REMIND_ACTION, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

            }
        });
    }

    private void reportUserGuide() {
        // mHasReport turns true only in the success callback, so a failed post is tried again on
        // the next userGuide event.
        if (mHasReport) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        // The class type comes from the plan info and the page id sent is fixed at "6".
        params.addBodyParam("class_type", mDataStorage.getPlanInfo().getClassLiveType() + "");
        params.addBodyParam("max_page_id", "6");
        mHttpManager.sendJsonPost(VideoManyPeopleConfig.URL_REPORT_USER_GUIDE, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mHasReport = true;
            }
        });
    }
    
}
