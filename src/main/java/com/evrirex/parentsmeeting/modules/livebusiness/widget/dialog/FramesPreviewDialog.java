/*
 * Shows a local camera preview with agree and refuse buttons. With camera permission it attaches
 * the local RTC video view; without it, it shows a permission prompt and different button texts.
 * The dialog registers on EventBus in its constructor and unregisters in cancelDialog, and the
 * permission and camera-UI events received in between call bindData to re-read permission and
 * redraw. Agree either turns the camera on and closes, or starts a permission request. Refuse
 * turns the camera off and closes. cancelDialog then opens or closes the local camera to match the
 * controller's saved state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PayStudyRoomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PermissionVideoManyPeopleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartUserOnlineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleMyVideoCameraUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UserClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.ui.dialog.BaseAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FramesPreviewDialog extends BaseAlertDialog implements View.OnClickListener{

    private RelativeLayout rlSurfaceViewVideo;
    private RelativeLayout rlNoPermissionLayout;
    private TextView tvCenterWaningText;
    private Button btnRefuse;
    private Button btnAgree;
    /**
     * 是否有摄像头权限
     */
    private boolean hasCameraPermission;
    private OnClickButtonListener buttonListener;
    /**
     * Looked up once in the constructor and may be null; every use here checks for that.
     */
    private VideoManyPeopleStateController stateController;

    public FramesPreviewDialog(Context context, Application application, boolean isCancel) {
        super(context, application, isCancel);
        // Registered at construction, before the dialog is shown, so events posted from then on
        // already reach the subscriber methods.
        EventBus.getDefault().register(this);
        stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
    }

    @Override
    protected View initDialogLayout(int type) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_frames_preview, null);
        rlSurfaceViewVideo = layout.findViewById(R.id.rl_surface_view_video);
        rlNoPermissionLayout = layout.findViewById(R.id.rl_no_permission_layout);
        tvCenterWaningText = layout.findViewById(R.id.tv_center_waning_text);
        btnRefuse = layout.findViewById(R.id.btn_refuse);
        btnAgree = layout.findViewById(R.id.btn_agree);
        btnRefuse.setOnClickListener(this);
        btnAgree.setOnClickListener(this);

        // Applies the style for the current permission state as soon as the views are found, so
        // the dialog opens in the right mode.
        bindData();

        return layout;
    }

    private void bindData(){
        hasCameraPermission = VideoManyPeopleManger.getInstance().isFirstPermissionState(mContext);
        changeStyle(hasCameraPermission);
    }

    private void changeStyle(boolean isPermission){
        // INVISIBLE keeps the video area's space while the prompt shows; GONE removes the prompt's
        // space entirely.
        rlSurfaceViewVideo.setVisibility(isPermission? View.VISIBLE : View.INVISIBLE);
        rlNoPermissionLayout.setVisibility(isPermission? View.GONE : View.VISIBLE);

        btnAgree.setText(isPermission? R.string.video_study_room_btn_on : R.string.video_many_people_request_permission_setting);
        btnRefuse.setText(isPermission? R.string.video_study_room_btn_off : R.string.video_study_room_btn_off_permission);
        tvCenterWaningText.setText(isPermission ? R.string.video_study_room_preview_tips : R.string.video_study_room_preview_permission_tips);
        // The local camera view is attached only when permission is held; without it, no view is
        // moved.
        if (isPermission) {
            showMySurfaceView();
        }
    }

    /**
     * 展示本地预览画面
     */
    private void showMySurfaceView() {
        // Without an RTC engine nothing is configured or attached.
        RTCEngine rtcEngine = getRtcEngine(mContext);
        if (rtcEngine != null) {
            rtcEngine.setVideoEncoderConfiguration(320, 240, 12,
                    120,
                    RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
            SurfaceView localSurfaceView = getOrCreateSurfaceView();
            if (localSurfaceView == null){
                return;
            }
            ViewGroup surfaceViewParent = (ViewGroup) localSurfaceView.getParent();
            // The cached view may sit in another container. A View can have only one parent, so it
            // is removed from there before being added here. If it is already in
            // rlSurfaceViewVideo, nothing is re-added.
            if (surfaceViewParent != rlSurfaceViewVideo) {
                if (surfaceViewParent != null){
                    surfaceViewParent.removeView(localSurfaceView);
                    rlSurfaceViewVideo.addView(localSurfaceView);
                    setSurfaceViewCorner(localSurfaceView, true);
                } else {
                    rlSurfaceViewVideo.addView(localSurfaceView);
                    setSurfaceViewCorner(localSurfaceView, true);
                }
            }
        }
    }

    /**
     * 获取本地视频surfaceview
     */
    private SurfaceView getOrCreateSurfaceView(){
        // Reuses the SurfaceView cached in the controller under the user's own uid and creates and
        // caches one only on first use, so one view moves between containers. setupLocalVideo
        // binds the engine's local video to it on every call.
        VideoManyPeopleStateController provide = ProxUtil.getProxUtil().get(mContext, VideoManyPeopleStateController.class);
        RTCEngine rtcEngine = getRtcEngine(mContext);
        if (rtcEngine == null){
            return null;
        }
        long myUid = Util.getMyUidLong();
        SurfaceView localSurfaceView = provide.getSurfaceView(myUid);
        if (localSurfaceView == null){
            localSurfaceView = rtcEngine.createRendererView();
            provide.putSurfaceView(myUid, localSurfaceView);
        }
        rtcEngine.setupLocalVideo(localSurfaceView);
        return localSurfaceView;
    }

    private RTCEngine getRtcEngine(Context context){
        // Returns null when no RtcPlayer is registered for this context.
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
        if (rtcPlayer != null){
            return rtcPlayer.getRTCEngine();
        }
        return null;
    }

    /**
     * 为SurfaceView设置圆角
     */
    public void setSurfaceViewCorner(SurfaceView surfaceView, boolean cornerColor){
        // Rounds the view only when cornerColor is true: 8dp is converted to pixels for the
        // radius, and the view is clipped to that outline.
        if (surfaceView != null && cornerColor){
            int cornerRadius = XesDensityUtils.dp2px(8);
            surfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(cornerRadius));
            surfaceView.setClipToOutline(true);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Refuse reports the current permission flag, then saves the camera as off and closes,
        // whether or not permission was granted.
        if (v.getId() == R.id.btn_refuse){
            buttonListener.onClickLeft(hasCameraPermission);
            setCameraState(false);
            cancelDialog();
        } else if (v.getId() == R.id.btn_agree){
            requestPermissionOrOpenCamera();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void requestPermissionOrOpenCamera() {
        // With permission, agree saves the camera as on and closes. Without it, the dialog stays
        // open while permission is requested, and a later permission event marked first rebinds
        // it.
        if (hasCameraPermission){
            buttonListener.onClickRight(hasCameraPermission);
            setCameraState(true);
            cancelDialog();
        } else {
            VideoManyPeopleManger.getInstance().checkPermissions(mContext, true,
                    true, true);
        }
    }

    private void setCameraState(boolean isOpen){
        // Nothing is saved or posted when the controller cannot be found.
        VideoManyPeopleStateController provide = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        if (provide != null){
            provide.setMyCameraState(isOpen);
            EventBus.getDefault().post(new UserClickEvent(2, isOpen));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void permissionEvent(PermissionVideoManyPeopleEvent event){
        // Only events flagged as first trigger a rebind.
        if (event.isFirst()){
            bindData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyVideoCameraUI(UpdateVideoManyPeopleMyVideoCameraUIEvent event){
        // The rebind runs 500 ms after the event instead of at once.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindData();
            }
        }, 500);
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // The first-enter flag is set while the dialog is up and cleared in both the dismiss
        // listener and cancelDialog, so either way of closing resets it.
        if (stateController != null){
            stateController.setFirstEnter(true);
        }
        setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (stateController != null){
                    stateController.setFirstEnter(false);
                }
            }
        });
    }

    @Override
    public void cancelDialog() {
        // Runs after either button. It posts StartUserOnlineEvent, opens or keeps closed the local
        // camera, and posts a sticky PayStudyRoomEvent, which EventBus also delivers to
        // subscribers that register later.
        super.cancelDialog();
        if (stateController != null){
            stateController.setFirstEnter(false);
        }
        EventBus.getDefault().post(new StartUserOnlineEvent(false, false).setUpdateMediaControllerBottom(true));
        VideoManyPeopleStateController provide = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        // The camera opens only when the controller exists and reports it on. For example, refuse
        // saves false through setCameraState, so openMyVideoCamera receives false.
        boolean myCameraState = false;
        if (provide != null && provide.getMyCameraState()){
            myCameraState = true;
        }
        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, myCameraState);
        EventBus.getDefault().postSticky(new PayStudyRoomEvent(1));
        // Unregistered last, so the events above are posted while this dialog is still registered.
        EventBus.getDefault().unregister(this);
    }

    public void setOnClickButtonListener(OnClickButtonListener buttonListener){
        this.buttonListener = buttonListener;
    }

    /**
     * Left is the refuse button and right is the agree button; onClickRight is called only when
     * permission is held.
     */
    public interface OnClickButtonListener{
        void onClickLeft(boolean hasPermission);
        void onClickRight(boolean hasPermission);
    }
}
