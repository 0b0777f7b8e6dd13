/*
 * Shows a full-screen camera preview before the student enters the multi-person video class, then
 * sends the student back or onward through the Callback. The constructor registers for EventBus
 * events, inflates and attaches the layout, and shows either the local camera preview or a
 * no-permission panel, depending on the manager's permission state. Permission events and
 * camera-UI events make that choice again. The local SurfaceView is cached in
 * VideoManyPeopleStateController under the user's uid so later calls reuse it. Leaving through
 * closePage or the back button unregisters from EventBus, and that also stops the delayed UI
 * refresh.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ClosePreviewEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PermissionVideoManyPeopleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleMyVideoCameraUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.LightRemindLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.VideoManyPeopleFirstEnterUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 多人视频全屏预览页面。
 */
public class LivePreviewPager extends LiveBasePager {

    /**
     * Receives goBack from the back button and goNext after closePage when the student chooses to
     * enter; when it is null, navigation is skipped.
     */
    private final Callback mCallback;
    private final LiveViewAction mLiveViewAction;
    /**
     * Room info; when it is null, logs use an empty id and closePage saves nothing.
     */
    private final LiveGetInfo getInfo;
    private ImageView ivGoBack;
    private RelativeLayout rlSurfaceViewVideo;
    private ImageView ivNoPermissionPic;
    private RelativeLayout rlNoPermissionLayout;
    private TextView tvCenterWaningText;
    private TextView tvEnterLive;
    private Button btOpenCamera;
    private Button btEnterClass;
    /**
     * Statistics helper given the current permission at each step: on opening, on back, on
     * open-camera and on entering.
     */
    private final LightRemindLog mLightRemindLog;

    public interface Callback {
        /**
         * 回退上层页面
         */
        void goBack();

        /**
         * 进入下个页面
         */
        void goNext();
    }

    public LivePreviewPager(Context context, LiveAndBackDebug liveBll,
            LiveViewAction liveViewAction, LiveGetInfo getInfo, Callback callback) {
        super(context, false);
        mCallback = callback;
        mLiveViewAction = liveViewAction;
        this.getInfo = getInfo;
        MajorTeacherLog.log("展示全屏预览页面，liveId = " + (getInfo != null ? getInfo.getId() : ""));
        mLightRemindLog = new LightRemindLog(liveBll, getInfo, null);
        // The state controller may be missing from the context; then the open-camera warning is
        // not logged.
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(context,
                VideoManyPeopleStateController.class);
        if (stateController != null) {
            mLightRemindLog.onWarningOpenCamera(stateController.getMyPermission());
        }
        // Registration is undone in closePage, in the back button handler and in onDestroy; the
        // delayed refresh checks it to learn whether the page is still open.
        EventBus.getDefault().register(this);
        // Order matters: findViews looks up the fields and setupViews attaches the root, and both
        // must run before showFirstEnterView and loadMySurfaceView read those fields.
        mView = initView();
        findViews(mView);
        setupViews();
        setOnclickListener();
        showFirstEnterView(true);
        loadMySurfaceView();
    }

    @Override
    public View initView() {
        return mLiveViewAction.inflateView(R.layout.page_video_many_people_first_enter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void permissionEvent(PermissionVideoManyPeopleEvent event) {
        // Only an event flagged as first re-evaluates the preview; other permission events leave
        // the UI as it is.
        if (event.isFirst()) {
            loadMySurfaceView();
        }
    }

    /**
     * 用户打开摄像头后，调整UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyVideoCameraUI(UpdateVideoManyPeopleMyVideoCameraUIEvent event) {
        logger.d("updateMyVideoCameraUI for UpdateVideoManyPeopleMyVideoCameraUIEvent");
        // Waits 500 ms, then refreshes only if the pager is still registered, so a page already
        // closed or left through back does not touch its detached views.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (EventBus.getDefault().isRegistered(LivePreviewPager.this)) {
                    loadMySurfaceView();
                }
            }
        }, 500);
    }

    /**
     * Chooses between the two UI states. With permission, showMySurfaceView(true) first sets the
     * visible-preview defaults, and the lines after it override them: tvEnterLive and btOpenCamera
     * are hidden and btEnterClass is shown, so the only action left is entering. Without
     * permission, the no-permission panel and the open-camera button are shown.
     */
    private void loadMySurfaceView() {
        if (VideoManyPeopleManger.getInstance().isFirstPermissionState(mContext)) {
            showMySurfaceView(true);
            showMySurfaceView();
            showView(tvEnterLive, false);
            showView(btOpenCamera, false);
            showView(btEnterClass, true);
        } else {
            showMySurfaceView(false);
        }
    }

    /**
     * Binds the local camera to the preview container; nothing happens when no RTC engine is
     * available or no surface view could be obtained.
     */
    private void showMySurfaceView() {
        RTCEngine rtcEngine = getRtcEngine(mContext);
        if (null != rtcEngine) {
            // Fixed encoder settings with adaptive orientation are applied before the local view
            // is set up.
            rtcEngine.setVideoEncoderConfiguration(320, 240, 12, 120,
                    RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
            SurfaceView currentVideo = getOrCreateSurfaceView();
            if (currentVideo == null) {
                return;
            }
            // A View can have only one parent, so a cached surface view still attached elsewhere
            // is detached before it is added here; if it is already in rlSurfaceViewVideo, nothing
            // is added again.
            ViewParent viewParent = currentVideo.getParent();
            if (viewParent != rlSurfaceViewVideo) {
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(currentVideo);
                    rlSurfaceViewVideo.addView(currentVideo);
                    setSurfaceViewCorner(currentVideo, true);
                } else {
                    rlSurfaceViewVideo.addView(currentVideo);
                    setSurfaceViewCorner(currentVideo, true);
                }
            }
            // Logged each time the preview is shown, including repeated refreshes.
            mLightRemindLog.onOpenCameraShowUI();
        }
    }

    /**
     * 获取自己的SurfaceView，已有则复用，否则创建并缓存。
     */
    private SurfaceView getOrCreateSurfaceView() {
        // A surface view stored under the current uid is reused; otherwise a new renderer view is
        // created and stored so later calls find it. setupLocalVideo runs in both cases.
        VideoManyPeopleStateController stateController = ProxUtil.getProxUtil().get(mContext,
                VideoManyPeopleStateController.class);
        RTCEngine rtcEngine = getRtcEngine(mContext);
        if (null != rtcEngine) {
            SurfaceView currentVideo;
            long myUid = Util.getMyUidLong();
            currentVideo = stateController.getSurfaceView(myUid);
            if (currentVideo == null) {
                currentVideo = rtcEngine.createRendererView();
                stateController.putSurfaceView(myUid, currentVideo);
            }
            rtcEngine.setupLocalVideo(currentVideo);
            return currentVideo;
        }
        return null;
    }

    /**
     * 给SurfaceView增加圆角
     */
    public void setSurfaceViewCorner(SurfaceView videoSurface, boolean isMyVideo) {
        // Only the user's own video gets rounded corners: an outline with an 8 dp radius converted
        // to pixels, with clipping to that outline.
        if (videoSurface != null && isMyVideo) {
            videoSurface.setOutlineProvider(
                    new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8)));
            videoSurface.setClipToOutline(true);
        }
    }

    /**
     * Returns null when no RtcPlayer is provided for the context; callers then skip the preview.
     */
    private RTCEngine getRtcEngine(Context context) {
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
        if (rtcPlayer != null) {
            return rtcPlayer.getRTCEngine();
        }
        return null;
    }

    /**
     * Hiding uses INVISIBLE for the container, so it keeps its layout space, while showView uses
     * GONE. Visible: no-permission panel hidden, tvEnterLive and btOpenCamera shown, angle hint
     * set. Hidden: no-permission panel, btOpenCamera and tvEnterLive shown, btEnterClass hidden,
     * open-camera prompt set.
     */
    private void showMySurfaceView(boolean visible) {
        rlSurfaceViewVideo.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            showView(btEnterClass, false);
            showView(rlNoPermissionLayout, false);
            showView(tvEnterLive, true);
            showView(btEnterClass, false);
            showView(btOpenCamera, true);
            tvCenterWaningText.setText("调整摄像头角度，开始学习吧");
        } else {
            showView(btEnterClass, true);
            showView(rlNoPermissionLayout, true);
            showView(btEnterClass, false);
            showView(btOpenCamera, true);
            tvEnterLive.setVisibility(View.VISIBLE);
            tvCenterWaningText.setText("开启摄像头，让老师看到你努力的样子");
        }
    }

    /**
     * Visibility helper that tolerates null; hidden means GONE.
     */
    private void showView(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    private void setupViews() {
        mLiveViewAction.addView(mView);
    }

    private void findViews(View rootView) {
        ivGoBack = rootView.findViewById(R.id.iv_go_back);
        rlSurfaceViewVideo = rootView.findViewById(R.id.rl_surface_view_video);
        ivNoPermissionPic = rootView.findViewById(R.id.iv_no_permission_pic);
        rlNoPermissionLayout = rootView.findViewById(R.id.rl_no_permission_layout);
        tvCenterWaningText = rootView.findViewById(R.id.tv_center_waning_text);
        tvEnterLive = rootView.findViewById(R.id.tv_enter_live);
        btOpenCamera = rootView.findViewById(R.id.bt_open_camera);
        btEnterClass = rootView.findViewById(R.id.bt_enter_class);
        // Both entry controls show the same start-study text and run the same click action.
        tvEnterLive.setText(R.string.video_many_people_start_study);
        btEnterClass.setText(R.string.video_many_people_start_study);
    }

    private void setOnclickListener() {
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MajorTeacherLog.log("在全屏预览页面点击【返回按钮】");
                // Back acts only when the context is an Activity; otherwise the click is only
                // tracked.
                if (mContext instanceof Activity) {
                    VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext,
                            VideoManyPeopleStateController.class);
                    if (stateController != null) {
                        mLightRemindLog.onClickGoBack(stateController.getMyPermission());
                    }
                    // Unregistered before goBack so that later events and the delayed refresh
                    // leave this page alone; unlike closePage, this path does not remove the view.
                    EventBus.getDefault().unregister(LivePreviewPager.this);
                    if (mCallback != null) {
                        mCallback.goBack();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btOpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MajorTeacherLog.log("在全屏预览页面点击【打开摄像头】按钮");
                requestPermission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btEnterClass.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MajorTeacherLog.log("在全屏预览页面点击【进入自习室】按钮");
                enterH5StartVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvEnterLive.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MajorTeacherLog.log("在全屏预览页面点击【进入自习室】按钮");
                enterH5StartVideo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 进入自习室
     */
    private void enterH5StartVideo() {
        // Logs the permission, closes the page, then asks the callback to go on; closePage runs
        // first, so the preview is removed and the camera state applied again before the next
        // page.
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext,
                VideoManyPeopleStateController.class);
        if (stateController != null) {
            mLightRemindLog.onClickEnterLive(stateController.getMyPermission());
        }
        closePage();
        if (mCallback != null) {
            mCallback.goNext();
        }
    }

    /**
     * 请求权限
     */
    synchronized private void requestPermission() {
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext,
                VideoManyPeopleStateController.class);
        if (stateController != null) {
            mLightRemindLog.onClickOpenCamera(stateController.getMyPermission());
        }
        // The result is not handled here; the UI changes only when a permission event or camera-UI
        // event arrives.
        VideoManyPeopleManger.getInstance().checkPermissions(mContext, true, true, true);
    }

    /**
     * Saves the live id, stops events, hides and detaches the root view, then applies the camera
     * state again and posts ClosePreviewEvent for other listeners.
     */
    public void closePage() {
        MajorTeacherLog.log("全屏预览页面关闭");
        if (getInfo != null) {
            VideoManyPeopleFirstEnterUtils.saveLiveAndTime(getInfo.getId());
        }
        EventBus.getDefault().unregister(this);
        // Clears the first-enter flag before the camera state is applied again.
        showFirstEnterView(false);
        mLiveViewAction.removeView(getRootView());
        requestUpdateMyCamera();
    }

    /**
     * Shows or hides the root, records in the state controller whether the first-enter page is
     * open, then applies the stored camera state; without a controller, false is passed.
     */
    private void showFirstEnterView(boolean open) {
        showView(getRootView(), open);
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext,
                VideoManyPeopleStateController.class);
        if (stateController != null) {
            stateController.setFirstEnter(open);
        }
        boolean myCameraState = false;
        if (stateController != null) {
            myCameraState = stateController.getMyCameraState();
        }
        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, myCameraState);
    }

    /**
     * Applies the stored camera state again (false when there is no controller), then posts
     * ClosePreviewEvent.
     */
    private void requestUpdateMyCamera() {
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext,
                VideoManyPeopleStateController.class);
        boolean myCameraState = false;
        if (stateController != null) {
            myCameraState = stateController.getMyCameraState();
        }
        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, myCameraState);
        EventBus.getDefault().post(new ClosePreviewEvent());
    }

    @Override
    public void onDestroy() {
        // Unregisters in case the page is destroyed without going through closePage or the back
        // button.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
