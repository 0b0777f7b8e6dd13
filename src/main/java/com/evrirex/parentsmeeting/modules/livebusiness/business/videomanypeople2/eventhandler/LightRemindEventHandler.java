/*
 * Shows teacher-sent permission requests and attention reminders to the student and sends the
 * student's answers back through the many-people driver. handleNotice takes status 27 (permission
 * and device requests) and status 29 (reminders), moves each onto the main thread, and either
 * pushes an event to Unity when it is ready or builds a native dialog. Native answers come from
 * dialog button and close callbacks, while Unity answers arrive through onEventEnd, which also
 * handles some Unity-only events that log or report over HTTP. The dialog fields and
 * mInteractionId are shared state between these paths: a non-null dialog field blocks new
 * reminders, and mInteractionId tags every answer sent from the Unity path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.SearchView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.UnityAPIManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.VideoManyPeopleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVoiceEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PermissionVideoManyPeopleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.RemindDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.LightRemindLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VirtualIdolLog;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.SimpleBusinessPlayLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the UnityAPIManager singleton when constructed, so the matching unregister
 * in onDestroy must run for the listener to be released.
 */
public class LightRemindEventHandler extends AbsEventHandler implements UnityAPIManager.UnityEventListener {
    /**
     * Kinds carried by status 29 reminder notices and echoed back in the status 30 answer.
     */
    private static final int KIND_REMIND_SITUATION = 1;
    private static final int KIND_REMIND_FOCUS = 2;
    private static final int KIND_REMIND_IMAGE = 3;

    /**
     * Kinds carried by status 27 notices. These reuse the values 1 to 3 of the reminder kinds, so
     * only the notice status tells the two sets apart.
     */
    private static final int KIND_GRANT_PERMISSION = 1;
    private static final int KIND_GRANT_CAMERA = 2;
    private static final int KIND_GRANT_VOICE = 3;
    private final VideoManyPeopleStateController mStateController;
    private final LightRemindLog mLightRemindLog;
    private final SoundPoolHelper mSoundPoolHelper;
    /**
     * 最近一次收到通知的交互id
     */
    private String mInteractionId;
    /**
     * Each dialog field is non-null from the moment its dialog is built until one of its own click
     * or close callbacks resets it. onReceiveLightRemindNotice reads that as "a prompt is
     * pending".
     */
    private ConfirmAlertDialog mCameraDialog;
    private ConfirmAlertDialog mMicDialog;
    private ConfirmAlertDialog mPermissionDialog;
    private RemindDialog mRemindDialog;
    /**
     * Set only after the user-guide report succeeds, so a failed request leaves it false and the
     * next userGuide event tries again.
     */
    private boolean mHasReport;

    public LightRemindEventHandler(Context context, LiveBaseBll liveBll, MultiVideoCallAction multiVideo,
                                   LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, liveBll, multiVideo, getInfo, logToFile);
        // The state controller is fetched from the per-context proxy rather than created here, so
        // camera, voice and permission flags are shared with the rest of the module.
        mStateController = ProxUtil.getProxUtil().get(mContext, VideoManyPeopleStateController.class);
        mLightRemindLog = new LightRemindLog(liveBll.getLiveAndBackDebug(), getInfo, mStateController);
        // Created once and reused for every prompt sound; onDestroy releases it.
        mSoundPoolHelper = new SoundPoolHelper(mContext, 1, 0);
        UnityAPIManager.getInstance().registerUnityEventListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches the return from system settings after the permission dialog's open button: if
        // both permission codes 201 and 202 are now held but the controller still says no, the
        // flag is raised and a PermissionVideoManyPeopleEvent is posted.
        boolean permission = mStateController.getMyPermission();
        boolean given = XesPermission.checkPermissionHave(mContext, 201, 202);
        if (given && !permission) {// 获取权限回调
            // The flag is set before posting, so later resumes with the permission still held do
            // not post the event again.
            mStateController.setMyPermission(true);
            PermissionVideoManyPeopleEvent event = new PermissionVideoManyPeopleEvent();
            event.setFirst(true);
            event.setGetPermission(true);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSoundPoolHelper.release();
        // Without this, the UnityAPIManager singleton would keep calling into a destroyed handler.
        UnityAPIManager.getInstance().unregisterUnityEventListener(this);
    }

    @Override
    public boolean subscribeTopic() {
        // No topic messages are used, which is why handleTopic is empty.
        return false;
    }

    @Override
    public int[] getNoticeStatus() {
        // Only these two statuses reach handleNotice. Any other status would fall through both of
        // its branches and be ignored.
        return new int[]{27, 29};
    }

    @Override
    public void handleNotice(final int status, final JSONObject data) {
        // Both branches build dialogs or touch views, which Android allows only on the main
        // thread, so the work is posted there instead of run on the caller's thread.
        if (status == 27) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    onReceivePermissionNotice(data);
                }
            });
        } else if (status == 29) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    onReceiveLightRemindNotice(data);
                }
            });
        }
    }

    /**
     * kind 1 checks system permissions, and kinds 2 and 3 ask to turn the camera or microphone on.
     * Other kinds do nothing and send no answer.
     */
    private void onReceivePermissionNotice(JSONObject data) {
        int kind = data.optInt("kind");
        final String interactionId = data.optString("interactionid");
        // The id is stored only when a prompt is pushed to Unity, since Unity answers carry no id.
        if (kind == KIND_GRANT_PERMISSION) {
            // Drops a repeat request while the permission dialog is visible, so no second dialog
            // is stacked and no second answer is sent.
            if (mPermissionDialog != null && mPermissionDialog.isDialogShow()) {
                return;
            }
            // The checks pick the message. For example, with camera granted and audio missing, the
            // audio-only text is chosen. With both granted, no dialog is shown.
            boolean hasCameraPermission = XesPermission.checkPermissionHave(mContext, 201);
            boolean hasAudioPermission = XesPermission.checkPermissionHave(mContext, 202);
            String permissionMsg = null;
            if (!hasCameraPermission && !hasAudioPermission) {
                permissionMsg = mContext.getString(R.string.video_many_people_permission_camera_audio);
            } else if (!hasAudioPermission) {
                permissionMsg = mContext.getString(R.string.video_many_people_permission_audio);
            } else if (!hasCameraPermission) {
                permissionMsg = mContext.getString(R.string.video_many_people_permission_camera);
            } else {
                // When both permissions are already held, the hand-up message goes out first and
                // is followed by an immediate accept of 1, without asking the user.
                sendHandUpMsg();
                sendGrantPermissionResponse(kind, 1, interactionId);
                return;
            }
            if (!TextUtils.isEmpty(permissionMsg)) {
                mPermissionDialog = new ConfirmAlertDialog(mContext,
                        (Application) mContext.getApplicationContext(), false, 2);
                mPermissionDialog.initInfo(mContext.getResources()
                        .getString(R.string.video_many_people_permission_title,
                                permissionMsg),
                        mContext.getResources().getString(R.string.video_many_people_permission_msg))
                        .setCancelShowText(mContext.getResources()
                                .getString(R.string.video_many_people_request_permission_deny))
                        .setVerifyShowText(mContext.getResources()
                                .getString(R.string.video_many_people_request_permission_setting));
                // Deny answers accept 0 and clears the field, so light reminders are no longer
                // blocked by this dialog.
                mPermissionDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        sendGrantPermissionResponse(kind, 0, interactionId);
                        mLightRemindLog.onClickPermissionDlgDeny(interactionId);
                        mPermissionDialog = null;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mPermissionDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Accept 1 is sent as soon as the settings button is tapped, before the
                        // user has changed anything there. The actual grant is noticed later in
                        // onResume.
                        sendGrantPermissionResponse(kind, 1, interactionId);
                        mLightRemindLog.onClickPermissionDlgOpen(interactionId);
                        launchAppDetail();
                        mPermissionDialog = null;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mPermissionDialog.showDialog();
                // Every native prompt in this class plays its sound at volume 0.6 without looping,
                // and logs its display with source 1 (native). The Unity paths log with source 2.
                mSoundPoolHelper.playMusic(R.raw.livebusiness_light_remind, 0.6f, false);
                mLightRemindLog.onShowPermissionDlg(interactionId);
            }
        } else if (kind == KIND_GRANT_CAMERA) {
            //Unity就绪时使用unity弹框
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject message = new JSONObject();
                try {
                    message.put("event", "requestCameraRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The Unity path does not check whether a camera dialog is showing or the camera
                // is already on. Those checks apply only to the native dialog below.
                mInteractionId = interactionId;
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("requestCameraRemind", message.toString());
                mLightRemindLog.onShowCameraDlg(interactionId, 2);
                return;
            }
            if (mCameraDialog != null && mCameraDialog.isDialogShow()) {
                return;
            }
            // If the camera is already on, no dialog is shown and no answer is sent for this
            // interaction.
            if (mStateController.getMyCameraState()) {
                return;
            }
            mCameraDialog = new ConfirmAlertDialog(mContext,
                    (Application) mContext.getApplicationContext(), false, 1);
            mCameraDialog.initInfo(mContext.getResources()
                    .getString(R.string.video_many_people_open_camera))
                    .setCancelShowText(mContext.getResources()
                            .getString(R.string.video_many_people_request_permission_deny))
                    .setVerifyShowText(mContext.getResources()
                            .getString(R.string.video_many_people_request_permission_open));
            mCameraDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    sendGrantPermissionResponse(kind, 0, interactionId);
                    mLightRemindLog.onClickCameraDlgDeny(interactionId, 1);
                    mCameraDialog = null;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mCameraDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The camera is switched on before the accept is sent, so the controller state
                    // already reads "on" when the answer leaves.
                    openMyCamera();
                    sendGrantPermissionResponse(kind, 1, interactionId);
                    mLightRemindLog.onClickCameraDlgOpen(interactionId, 1);
                    mCameraDialog = null;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mCameraDialog.showDialog();
            mSoundPoolHelper.playMusic(R.raw.livebusiness_light_remind, 0.6f, false);
            mLightRemindLog.onShowCameraDlg(interactionId, 1);
        } else if (kind == KIND_GRANT_VOICE) {
            //Unity就绪时使用unity弹框
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject message = new JSONObject();
                try {
                    message.put("event", "requestMicRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mInteractionId = interactionId;
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("requestMicRemind", message.toString());
                mLightRemindLog.onShowMicDlg(interactionId, 2);
                return;
            }
            // The microphone dialog has three silent exits: a dialog already showing, the voice
            // already on, or the student not allowed to speak. None of these sends an answer.
            if (mMicDialog != null && mMicDialog.isDialogShow()) {
                return;
            }
            if (mStateController.getMyVoiceState()) {
                return;
            }
            if (!mStateController.isCanSpeak()) {
                return;
            }
            mMicDialog = new ConfirmAlertDialog(mContext,
                    (Application) mContext.getApplicationContext(), false, 1);
            mMicDialog.initInfo(mContext.getResources()
                    .getString(R.string.video_many_people_open_mic))
                    .setCancelShowText(mContext.getResources()
                            .getString(R.string.video_many_people_request_permission_deny))
                    .setVerifyShowText(mContext.getResources()
                            .getString(R.string.video_many_people_request_permission_open));
            mMicDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    sendGrantPermissionResponse(kind, 0, interactionId);
                    mLightRemindLog.onClickMicDlgDeny(interactionId, 1);
                    mMicDialog = null;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mMicDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    logger.d("call ropenMyVoiceForPrivateCall by setVerifyBtnListener click");
                    // openMyAudio decides between the private-call and normal voice paths. This
                    // listener only reports the result.
                    openMyAudio();
                    sendGrantPermissionResponse(kind, 1, interactionId);
                    mLightRemindLog.onClickMicDlgOpen(interactionId, 1);
                    mMicDialog = null;
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mMicDialog.showDialog();
            mSoundPoolHelper.playMusic(R.raw.livebusiness_light_remind, 0.6f, false);
            mLightRemindLog.onShowMicDlg(interactionId, 1);
        }
    }

    /**
     * A reminder is dropped without any answer while any of the four dialogs is pending, whether
     * it is a reminder or a permission prompt.
     */
    private void onReceiveLightRemindNotice(JSONObject data) {
        if (mRemindDialog != null || mPermissionDialog != null
                || mCameraDialog != null || mMicDialog != null) {
            return;
        }
        int kind = data.optInt("kind");
        final String interactionId = data.optString("interactionid");
        // Stored before the kind is checked, so even an unknown kind replaces the id that later
        // Unity answers will carry.
        mInteractionId = interactionId;
        //Unity就绪时使用unity弹框
        if (kind == KIND_REMIND_SITUATION) {
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject message = new JSONObject();
                try {
                    message.put("event", "situationRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("situationRemind", message.toString());
                mLightRemindLog.onShowSituationRemind(interactionId, 2);
                return;
            }
            // The message text is filled with the main teacher's name and the student's own name.
            // A missing main-teacher info would fail here before the dialog exists.
            mRemindDialog = new RemindDialog(mContext, mLiveViewAction,
                    R.drawable.livebusiness_img_remind_dlg_girl,
                    mContext.getResources().getString(R.string.video_many_people_focus_situation_title),
                    mContext.getResources().getString(R.string.video_many_people_focus_situation_msg,
                            mGetInfo.getMainTeacherInfo().getTeacherName(), Util.getMyName()),
                    mContext.getResources().getString(R.string.video_many_people_i_know_btn),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            sendLightRemindResponse(kind, 1, interactionId);
                            mLightRemindLog.onConformSituationRemind(interactionId, 1);
                            Util.showBigToast(mContext.getResources()
                                    .getString(R.string.video_many_people_remind_encourage));
                            mRemindDialog = null;
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
            mSoundPoolHelper.playMusic(R.raw.livebusiness_light_sitting, 0.6f, false);
            mLightRemindLog.onShowSituationRemind(interactionId, 1);
            // Auto-dismisses after 5000 ms. For the situation kind only, closing this way sends
            // accept 0, while a tap sends accept 1 through the button listener.
            mRemindDialog.showDialogAutoDismiss(5000L, new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    sendLightRemindResponse(kind, 0, interactionId);
                    mRemindDialog = null;
                    return false;
                }
            });
        } else if (kind == KIND_REMIND_FOCUS) {
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject message = new JSONObject();
                try {
                    message.put("event", "focusRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("focusRemind", message.toString());
                mLightRemindLog.onShowFocusRemind(interactionId, 2);
                return;
            }
            mRemindDialog = new RemindDialog(mContext, mLiveViewAction, 0,
                    mContext.getResources().getString(R.string.video_many_people_focus_remind_title),
                    mContext.getResources().getString(R.string.video_many_people_focus_remind_msg,
                            mGetInfo.getMainTeacherInfo().getTeacherName(), Util.getMyName()),
                    mContext.getResources().getString(R.string.video_many_people_i_know_btn),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            sendLightRemindResponse(kind, 1, interactionId);
                            mLightRemindLog.onConformFocusRemind(interactionId, 1);
                            Util.showBigToast(mContext.getResources()
                                    .getString(R.string.video_many_people_remind_encourage));
                            mRemindDialog = null;
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
            mSoundPoolHelper.playMusic(R.raw.livebusiness_light_concentration, 0.6f, false);
            mLightRemindLog.onShowFocusRemind(interactionId, 1);
            // Unlike the situation reminder, the focus reminder's timeout only clears the field
            // and sends no answer, so the teacher side hears back only when the button is tapped.
            mRemindDialog.showDialogAutoDismiss(5000L, new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    mRemindDialog = null;
                    return false;
                }
            });
        } else if (kind == KIND_REMIND_IMAGE) {
            if (UnityAPIManager.getInstance().isUnityReady()) {
                JSONObject message = new JSONObject();
                try {
                    message.put("event", "invisiblePicRemind");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("invisiblePicRemind", message.toString());
                mLightRemindLog.onShowImageRemind(interactionId, 2);
                return;
            }
            // Built the same way as the situation dialog, with the boy image and the
            // image-reminder texts. Its timeout likewise sends no answer.
            mRemindDialog = new RemindDialog(mContext, mLiveViewAction,
                    R.drawable.livebusiness_img_remind_dlg_boy,
                    mContext.getResources().getString(R.string.video_many_people_focus_image_title),
                    mContext.getResources().getString(R.string.video_many_people_focus_image_msg,
                            mGetInfo.getMainTeacherInfo().getTeacherName(), Util.getMyName()),
                    mContext.getResources().getString(R.string.video_many_people_i_know_btn),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            sendLightRemindResponse(kind, 1, interactionId);
                            mLightRemindLog.onConformImageRemind(interactionId, 1);
                            Util.showBigToast(mContext.getResources()
                                    .getString(R.string.video_many_people_remind_encourage));
                            mRemindDialog = null;
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
            mSoundPoolHelper.playMusic(R.raw.livebusiness_light_frames, 0.6f, false);
            mLightRemindLog.onShowImageRemind(interactionId, 1);
            mRemindDialog.showDialogAutoDismiss(5000L, new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    mRemindDialog = null;
                    return false;
                }
            });
        }

    }

    /**
     * Left empty because subscribeTopic returns false.
     */
    @Override
    public void handleTopic(JSONObject messageObj) {

    }

    /**
     * Only the end of a Unity event matters here. Its start needs no action.
     */
    @Override
    public void onEventStart(String eventName) {

    }

    /**
     * Unity callbacks carry no interaction id, so every response here uses mInteractionId, the id
     * of the most recent status 29 notice or status 27 prompt pushed to Unity.
     */
    @Override
    public void onEventEnd(String eventName, int option, JSONObject object) {
        // For the three reminders, the end of the Unity event counts as confirmation: accept 1, a
        // log with source 2, and the encourage toast, with option not checked.
        if (TextUtils.equals(eventName, "focusRemind")) {
            sendLightRemindResponse(KIND_REMIND_FOCUS, 1, mInteractionId);
            mLightRemindLog.onConformFocusRemind(mInteractionId, 2);
            Util.showBigToast(mContext.getResources()
                    .getString(R.string.video_many_people_remind_encourage));
        } else if (TextUtils.equals(eventName, "situationRemind")) {
            sendLightRemindResponse(KIND_REMIND_SITUATION, 1, mInteractionId);
            mLightRemindLog.onConformSituationRemind(mInteractionId, 2);
            Util.showBigToast(mContext.getResources()
                    .getString(R.string.video_many_people_remind_encourage));
        } else if (TextUtils.equals(eventName, "invisiblePicRemind")) {
            sendLightRemindResponse(KIND_REMIND_IMAGE, 1, mInteractionId);
            mLightRemindLog.onConformImageRemind(mInteractionId, 2);
            Util.showBigToast(mContext.getResources()
                    .getString(R.string.video_many_people_remind_encourage));
        } else if (TextUtils.equals(eventName, "requestCameraRemind")) {
            // Only option 1 (open) and option 2 (deny) produce an answer. Any other option value
            // ends the Unity prompt without a status 28 reply.
            if (option == 1) {
                openMyCamera();
                sendGrantPermissionResponse(KIND_GRANT_CAMERA, 1, mInteractionId);
                mLightRemindLog.onClickCameraDlgOpen(mInteractionId, 2);
            } else if (option == 2) {
                sendGrantPermissionResponse(KIND_GRANT_CAMERA, 0, mInteractionId);
                mLightRemindLog.onClickCameraDlgDeny(mInteractionId, 2);
            }
        } else if (TextUtils.equals(eventName, "requestMicRemind")) {
            if (option == 1) {
                openMyAudio();
                sendGrantPermissionResponse(KIND_GRANT_VOICE, 1, mInteractionId);
                mLightRemindLog.onClickMicDlgOpen(mInteractionId, 2);
            } else if (option == 2) {
                sendGrantPermissionResponse(KIND_GRANT_VOICE, 0, mInteractionId);
                mLightRemindLog.onClickMicDlgDeny(mInteractionId, 2);
            }
        } else if (TextUtils.equals(eventName, "brightnessRemind")) {
            // These Unity-only events read remindId from the payload and report it over HTTP. The
            // second argument of onClickAIDlg tells brightness (1) from invisible (2).
            reportRemindConform(object.optString("remindId"));
            VirtualIdolLog.onClickAIDlg(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, 1, mStateController.getVideoMode());
        } else if (TextUtils.equals(eventName, "invisibleRemind")) {
            reportRemindConform(object.optString("remindId"));
            VirtualIdolLog.onClickAIDlg(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, 2, mStateController.getVideoMode());
        } else if (TextUtils.equals(eventName, "finishLiveRemind")) {
            VirtualIdolLog.onClickTaskFinish(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, mStateController.getVideoMode());
        } else if (TextUtils.equals(eventName, "userGuide")) {
            reportUserGuide();
            // A pageIndex of 1 to 5 also logs a page view numbered option + 1. For example,
            // pageIndex 3 with option 2 logs page 3 shown, then the click with page 3 and option
            // 2. A pageIndex of 0 or 6 logs only the click.
            int totalPageId = object.optInt("pageIndex");
            if (totalPageId > 0 && totalPageId < 6) {
                VirtualIdolLog.onShowUserGuide(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, option + 1, mStateController.getVideoMode());
            }
            VirtualIdolLog.onClickUserGuide(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, totalPageId, option, mStateController.getVideoMode());
        }
    }

    /**
     * 发送授权请求的响应
     */
    private void sendGrantPermissionResponse(int kind, int accept, String interactionId) {
        // Status 28 is what this class sends in answer to status 27 notices. It carries the same
        // kind and interaction id, with accept 1 for yes and 0 for no.
        JSONObject object = new JSONObject();
        try {
            object.put("type", "528");
            object.put("status", 28);
            object.put("id", Util.getMyUid());
            object.put("kind", kind);
            object.put("accept", accept);
            object.put("interactionid", interactionId);
            // The send sits inside the try, so a JSONException while building the object means
            // nothing is sent and the error is only printed.
            mManyPeopleDriver.sendNoticeToMain(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送灯光提醒的响应
     */
    private void sendLightRemindResponse(int kind, int accept, String interactionId) {
        // Status 30 is the answer to status 29 reminders, with the same fields as the permission
        // answer.
        JSONObject object = new JSONObject();
        try {
            object.put("type", "528");
            object.put("status", 30);
            object.put("id", Util.getMyUid());
            object.put("kind", kind);
            object.put("accept", accept);
            object.put("interactionid", interactionId);
            mManyPeopleDriver.sendNoticeToMain(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent only from the kind 1 branch when both permissions are already held. It adds the user's
     * name and current network state to the usual type and id fields.
     */
    private void sendHandUpMsg() {
        try {
            JSONObject msg = new JSONObject();
            msg.putOpt("type", "528");
            msg.putOpt("status", 6);
            msg.putOpt("id", VideoManyPeopleManger.getMyUid());
            msg.putOpt("name", VideoManyPeopleManger.getUserName());
            msg.putOpt("network", NetWorkHelper.getNetWorkState(mContext));
            mManyPeopleDriver.sendNoticeToMain(msg);
        } catch (Exception e) {
            // Any failure is reported as a caught exception instead of being thrown into the
            // notice handler.
            LiveCrashReport.postCatchedException(e);
        }
    }

    /**
     * The bottom bar is told to update only its UI, the controller flag is set, and then the
     * manager really opens the camera. All three steps are needed to keep the view, the state and
     * the device in step.
     */
    private void openMyCamera() {
        NotifyControllerBottomVideoEvent event = new NotifyControllerBottomVideoEvent();
        event.setOnlyUpdateUI(true);
        event.setOpenCamera(true);
        EventBus.getDefault().post(event);
        mStateController.setMyCameraState(true);
        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, true);
    }

    private void openMyAudio() {
        // Records the microphone as last opened (value 1) in shared data before opening it, so
        // other code that reads this key sees the new state.
        ShareDataManager.getInstance().put("video_many_people_me_last_mic_state", 1, 2);
        NotifyControllerBottomVoiceEvent event = new NotifyControllerBottomVoiceEvent();
        event.setOpenVoice(true);
        event.setOnlyUpdateUI(true);
        EventBus.getDefault().post(event);
        mStateController.setMyVoiceState(true);
        // When the private-call uid equals the student's own uid, the voice is opened through the
        // private-call path. Otherwise the normal open is used.
        if (TextUtils.equals(mStateController.getPrivateCallUid(), Util.getMyUid())) {
            logger.d("call ropenMyVoiceForPrivateCall by openMyAudio");
            VideoManyPeopleManger.getInstance().openMyVoiceForPrivateCall(mContext, true);
        } else {
            SimpleBusinessPlayLog.log("otherAllLeave call openMyVoice");
            VideoManyPeopleManger.getInstance().openMyVoice(mContext, true);
        }
    }

    /**
     * 跳转到应用详情
     */
    private void launchAppDetail() {
        Intent i = new Intent();
        // NEW_TASK is needed because mContext may not be an Activity, and Android requires this
        // flag to start an activity from a non-Activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the system details page for this app's own package, where the user can grant
        // permissions by hand.
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        mContext.startActivity(i);
    }

    /**
     * 上报提醒确认
     */
    private void reportRemindConform(String remindId) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("remind_id", remindId);
        // The success callback is empty, so the result is neither checked nor retried.
        mLiveHttpManager.sendJsonPost(VideoManyPeopleConfig.URL_REPORT_REMIND_ACTION,
                params, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    }
                });
    }

    /**
     * 上报用户引导
     */
    private void reportUserGuide() {
        // Stops after one successful report. Until that success arrives, every userGuide event
        // sends the request again, even while an earlier one is still in flight.
        if (mHasReport) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("class_type", "" + mGetInfo.getClassLiveType());
        // The maximum page is sent as 6, which matches the upper bound used in onEventEnd, where
        // only pageIndex values 1 to 5 log a page view.
        params.addBodyParam("max_page_id", "6");
        mLiveHttpManager.sendJsonPost(VideoManyPeopleConfig.URL_REPORT_USER_GUIDE,
                params, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Written from the HTTP callback, so it only stops reports started after
                        // the success has been delivered.
                        mHasReport = true;
                    }
                });
    }
}
