/*
 * Shows a dialog that previews the user's own video when both permission codes 201 and 202 are
 * granted, and otherwise shows a no-permission layout with a settings button. changeStyle switches
 * every view between these two states. It runs once when the layout is built and again whenever
 * LiveStateManager reports a permission change through the registered listener. The left button
 * reports refusal and closes the dialog. The right button either reports acceptance and closes,
 * or, without permission, asks for the permissions again. cancelDialog unregisters the listener
 * and tells StudyRoomBridge to start online timing and update the room state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.waitseat;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.SimpleLiveStateChangeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ViewCornerUtil;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 挂课页面 音视频提示框
 */
public class FramesPreviewDialog extends BaseAlertDialog implements View.OnClickListener {

    //开启视频
    private Button btnAgree;
    //关闭视频
    private Button btnRefuse;

    //动态码流视频展示
    private RelativeLayout rlSurfaceViewVideo;

    //无权限布局
    private RelativeLayout rlNoPermissionLayout;

    //提示文字
    private TextView tvCenterWaningText;

    private OnClickButtonListener buttonListener;

    /**
     * Ignores the two flags it is given and re-reads both permission codes through hasPermission,
     * so the layout always follows the current grant state.
     */
    private final LiveStateChangeListener liveStateChangeListener = new SimpleLiveStateChangeListener() {
        @Override
        public void permissionStateChange(boolean hasPermission, boolean hasPermissionCamera) {
            FramesPreviewDialog.this.changeStyle(FramesPreviewDialog.this.hasPermission());
        }
    };

    /**
     * Registers for permission changes first, which is why cancelDialog must unregister the
     * listener. It then starts a permission request for codes 201 and 202 right away.
     */
    public FramesPreviewDialog(Context context, Application application, boolean isBlueStyle) {
        super(context, application, isBlueStyle);
        //注册liveStateListener
        LiveStateManager.get().registerLiveStateListener(liveStateChangeListener);

        checkPermissionUnPerList();
    }

    @Override
    protected View initDialogLayout(int dialogType) {
        // Inflated with a null parent. Every view looked up here is used by changeStyle at the end
        // of this method, so all lookups must succeed before then.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_frames_preview, null);
        rlSurfaceViewVideo = view.findViewById(R.id.rl_surface_view_video);
        rlNoPermissionLayout = view.findViewById(R.id.rl_no_permission_layout);
        tvCenterWaningText = view.findViewById(R.id.tv_center_waning_text);
        btnRefuse = view.findViewById(R.id.btn_refuse);
        btnAgree = view.findViewById(R.id.btn_agree);

        btnRefuse.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        //顶部圆角切割8dp
        ViewCornerUtil.clipViewCornerByDp(view.findViewById(R.id.rl_preview_container), 8);

        // Applies the initial state; later changes arrive only through liveStateChangeListener.
        changeStyle(hasPermission());
        return view;
    }

    /**
     * With permission, the video container is visible, the no-permission layout is gone, the
     * buttons read on and off, and the local surface is attached. Without permission, the video
     * container is INVISIBLE so it keeps its space, the no-permission layout shows, and the texts
     * switch to their permission variants.
     */
    private void changeStyle(boolean hasPermission) {
        rlSurfaceViewVideo.setVisibility(hasPermission ? View.VISIBLE : View.INVISIBLE);
        rlNoPermissionLayout.setVisibility(hasPermission ? View.GONE : View.VISIBLE);
        btnAgree.setText(hasPermission ? R.string.video_study_room_btn_on : R.string.video_many_people_request_permission_setting);
        btnRefuse.setText(hasPermission ? R.string.video_study_room_btn_off : R.string.video_study_room_btn_off_permission);
        tvCenterWaningText.setText(hasPermission ? R.string.video_study_room_preview_tips : R.string.video_study_room_preview_permission_tips);

        //展示本地视频
        if (hasPermission) {
            showMySurfaceView();
        }
    }

    //添加本地多人视频
    private void showMySurfaceView() {
        // The surface view is shared through LiveStateManager and keyed by the local uid, so it
        // may already sit in another parent. It is detached first because a View can have only one
        // parent, and addView would throw otherwise.
        View surfaceView = LiveStateManager.get().obtainSurfaceView(Util.getMyUidLong());
        ViewGroup viewGroup = (ViewGroup) surfaceView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(surfaceView);
        }
        // Fills the container. A repeated changeStyle(true) moves this same view back in after
        // removing it from wherever it was.
        rlSurfaceViewVideo.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //关闭
        if (v.getId() == R.id.btn_refuse) {
            // Passes the current permission state so the caller can tell which variant was
            // refused. buttonListener has to be set before the dialog can be clicked.
            buttonListener.onClickLeft(hasPermission());
            //标识调用方式
            StudyRoomBridge.openControllerVideo(this.getClass(), false);
            cancelDialog();
            //开启
        } else if (v.getId() == R.id.btn_agree) {
            requestPermissionOrOpenCamera();
        }
        // Analytics tracking runs for every click, including views that match neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Without permission the dialog stays open and only re-requests. The listener is told only on
     * the path that closes the dialog.
     */
    private void requestPermissionOrOpenCamera() {
        //有权限
        if (hasPermission()) {
            //开启
            buttonListener.onClickRight(true);
            //标识调用方式
            StudyRoomBridge.openControllerVideo(this.getClass(), true);
            cancelDialog();
            //无权限
        } else {
            checkPermissionUnPerList();
        }
    }

    private void checkPermissionUnPerList() {
        // All three callbacks are empty, so the request result is not acted on here. The layout
        // changes only when LiveStateManager later reports permissionStateChange.
        XesPermission.checkPermissionUnPerList(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
            }
        }, 201, 202);
    }

    //权限判断
    private boolean hasPermission() {
        // Both codes must be granted; if either is missing the result is false.
        boolean hasCameraPer = XesPermission.checkPermissionHave(mContext, 202);
        boolean hasAudioPer = XesPermission.checkPermissionHave(mContext, 201);
        return hasAudioPer && hasCameraPer;
    }

    @Override
    public void cancelDialog() {
        // Runs the base cancel first and then unregisters, so no later permission change reaches
        // this dialog's views. The two bridge calls follow on every close path.
        super.cancelDialog();
        //注销
        LiveStateManager.get().unregisterLiveStateListener(liveStateChangeListener);
        //开始计时
        StudyRoomBridge.startUserOnline(this.getClass(), false, false);
        //关闭视频挂课状态
        StudyRoomBridge.payStudyRoom(this.getClass(), 1, true, null);
    }

    /**
     * 设置监听
     */
    public void setOnClickButtonListener(OnClickButtonListener onclickbuttonlistener) {
        this.buttonListener = onclickbuttonlistener;
    }

    /**
     * Left is the refuse button and right is the agree button. The flag carries the permission
     * state at the time of the click.
     */
    public interface OnClickButtonListener {
        void onClickLeft(boolean isPermission);

        void onClickRight(boolean isPermission);
    }
}
