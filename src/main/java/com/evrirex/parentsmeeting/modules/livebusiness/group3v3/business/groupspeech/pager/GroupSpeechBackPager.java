/*
 * Shows the student's own front-camera preview while the teacher has picked them to speak during
 * playback, and removes it once playback leaves that speech's time range. initView inflates the
 * layout and starts an asynchronous CameraX provider lookup, whose listener adds the preview view
 * to the container. That listener also starts the camera if on() has already attached the page
 * with permission granted. on() attaches the page, checks camera permission, and either starts the
 * preview or shows the no-camera tip. off(), an out-of-range onPositionChanged and onDestroy
 * unbind the camera and remove the wave view; setMetaDataTime supplies the range, and -1 turns the
 * check off.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.StrokeTextView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class GroupSpeechBackPager extends LiveBasePager {
    private ViewGroup videoContainer;
    private TextView tvTipContent;
    private StrokeTextView tvName;
    private View noCameraTipView;
    private CollectiveSpeechPager userWaveView;
    private View rootView;
    /**
     * -1 means no range is set; onPositionChanged checks the range only when both bounds are zero
     * or more.
     */
    private long currentBeginTime = -1;
    private long currentEndTime = -1;
    private LiveViewAction liveViewAction;
    private boolean isCourseware;
    private Activity activity;
    private LinearLayout playbackTipLin;
    //CameraX
    private CameraSelector cameraSelector;
    private PreviewView mPreviewView;
    private ProcessCameraProvider processCameraProvider;
    private LiveGetInfo getInfo;
    /**
     * showSpeechTip posts this with a delay so the tip hides itself after 3 seconds.
     */
    private final Runnable hideSpeechTipRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    public GroupSpeechBackPager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, boolean isCourseware, Activity activity) {
        super(context);
        this.liveViewAction = liveViewAction;
        this.getInfo = getInfo;
        this.isCourseware = isCourseware;
        this.activity = activity;
    }


    @Override
    public View initView() {
        View inflate = View.inflate(mContext, R.layout.item_group3v3_video_playback, null);
        rootView = inflate.findViewById(R.id.group3v3_group_speech_root);
        videoContainer = inflate.findViewById(R.id.fl_3v3_playback_video_container);
        tvName = inflate.findViewById(R.id.tv_livevideo_primary_team_people_name);
        noCameraTipView = inflate.findViewById(R.id.rl_livevideo_course_item_video_nocamera);
        playbackTipLin = inflate.findViewById(R.id.fl_3v3_playback_tip);

        tvTipContent = inflate.findViewById(R.id.group3v3_speech_toggle_tips);
        tvTipContent.setText("你被老师选中发言啦");

        // Must run after videoContainer is found, because the provider listener adds the preview
        // view into that container.
        initCameraView();
        return inflate;
    }


    public void on() {
        // -1 matches neither of the types on(type) reacts to, so the page is shown with no toast
        // and no tip.
        on(-1);
    }

    /**
     * 开启发言
     */
    public void on(int type) {
        ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The parent check makes repeated calls a no-op while the page is already attached.
        if (getRootView().getParent() == null) {
            // In courseware mode the page is narrowed to LiveVideoPoint's x4 and no wave view is
            // shown; full-screen mode fills the parent and adds the wave view.
            if (isCourseware) {
                //课件界面
                removeUserWaveView();
                ((ViewGroup.MarginLayoutParams) lp).width = LiveVideoPoint.getInstance().x4;
                liveViewAction.addView(LiveVideoLevel.LEVEL_QUES, getRootView(), lp);
            } else {
                //全屏界面
                liveViewAction.addView(LiveVideoLevel.LEVEL_QUES, getRootView(), lp);
                addUserWaveView();
            }
            tvName.setText(getInfo.getStuName());
            // If this returns false, the callback's onGuarantee may still start the camera and
            // hide the tip later.
            boolean hasPermission = checkPermission();
            if (hasPermission) {
                start();
                noCameraTipView.setVisibility(View.GONE);

            } else {
                noCameraTipView.setVisibility(View.VISIBLE);
            }
            // 129 shows a toast, and 131 shows the tip that hides itself after 3 seconds; any
            // other value shows neither.
            if (type == 129) {
                XesToastUtils.showToast("老师开启视频发言");
            } else if (type == 131) {
                showSpeechTip();
            }
        }
    }

    /**
     * 开启摄像头
     */
    private void start() {
        // Null until the provider future completes, in which case nothing starts here; the
        // initCameraView listener starts the camera later if the page is attached and the tip is
        // hidden.
        if (processCameraProvider != null) {
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
            // Clears earlier bindings, so each call from on, onGuarantee or the provider listener
            // leaves exactly one preview bound.
            processCameraProvider.unbindAll();
            try {
                // The camera follows the activity's lifecycle, so the activity must be a
                // LifecycleOwner; CameraX throws IllegalArgumentException when no camera matches
                // the front-lens selector, and that is only logged.
                processCameraProvider.bindToLifecycle((LifecycleOwner) activity, cameraSelector, preview);
            } catch (IllegalArgumentException exception) {
                mLogtf.d("cameraX " + exception.getMessage());
                exception.printStackTrace();
            }
        }
    }


    /**
     * 关闭发言
     */
    public void off() {
        // Resetting the range stops later position updates from calling off again.
        currentBeginTime = -1;
        currentEndTime = -1;
        liveViewAction.removeView(getRootView());
        release();
        closeSpeechTip();
    }


    /**
     * 课件发言起始和结束时间
     *
     * @param begin
     * @param end
     */
    public void setMetaDataTime(long begin, long end) {
        currentBeginTime = begin;
        currentEndTime = end;
    }


    /**
     * 进度回调
     *
     * @param position
     */
    public void onPositionChanged(long position) {

        // Example: with begin 1000 and end 5000, position 6000 calls off(), which resets both to
        // -1, so later positions are ignored until setMetaDataTime runs again.
        if (currentBeginTime >= 0 && currentEndTime >= 0) {
            if (position < currentBeginTime || position > currentEndTime) {
                off();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Shared by off and onDestroy; it does not detach the page's root view.
     */
    private void release() {
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
        }
        removeUserWaveView();
    }

    /**
     * 展示UserWaveView
     */
    public void addUserWaveView() {
        if (null == userWaveView) {
            // The wave view is built inside this pager's root layout and then added to the live
            // view separately.
            userWaveView = new CollectiveSpeechPager(this.mContext, "123456", (ViewGroup) rootView, getInfo);
            liveViewAction.addView(userWaveView.getRootView());
            if (null != userWaveView) {
                userWaveView.startWithoutClose();
            }
        }
    }

    public void removeUserWaveView() {
        if (null != userWaveView) {
            // Stopped before its view is removed and it is destroyed; clearing the field lets
            // addUserWaveView build a fresh one.
            userWaveView.setStart(false);
            liveViewAction.removeView(userWaveView.getRootView());
            userWaveView.onDestroy();
            userWaveView = null;
        }
    }

    private void initCameraView() {
        Executor mainExecutor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        // The listener runs on the main executor, so it may touch views directly.
        ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    processCameraProvider = cameraProviderProvider.get();
                    bindPreview();
                    // Covers the case where on() attached the page with permission before the
                    // provider was ready.
                    if (getRootView().getParent() != null && noCameraTipView.getVisibility() == View.GONE) {
                        start();
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, mainExecutor);
    }

    void bindPreview() {
        // Set only here, after the provider exists, so start() never uses a null selector.
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();
        videoContainer.addView(mPreviewView);
    }

    private boolean checkPermission() {
        // 201 is passed as the permission request; onGuarantee starts the camera and hides the
        // tip, while onDeny leaves the tip visible.
        return XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {
                start();
                if (null != noCameraTipView) {
                    noCameraTipView.setVisibility(View.GONE);
                }
            }
        }, new int[]{201});
    }

    public void showSpeechTip() {
        playbackTipLin.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the 3-second countdown on repeated calls.
        LiveMainHandler.removeCallbacks(hideSpeechTipRunnable);
        LiveMainHandler.postDelayed(hideSpeechTipRunnable, 3000);
    }

    public void closeSpeechTip() {
        playbackTipLin.setVisibility(View.GONE);
    }
}
