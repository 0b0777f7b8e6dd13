/*
 * Shows the local student's front-camera preview for a 3v3 group speech during playback. on()
 * attaches this view to the room, fills in the user's name, starts CameraX once camera permission
 * is granted, and for some voice types shows a toast or a three-second tip. Starting the camera
 * has two stages: the first start() fetches a ProcessCameraProvider asynchronously, puts the
 * PreviewView into the container and binds the preview, and later calls rebind directly.
 * setMetaDataTime and onPositionChanged watch the playback position, and leaving the window calls
 * off(), which removes the view and, on the main handler, unbinds the camera, removes the wave
 * view and hides the tip.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.pager;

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
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.StrokeTextView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class GroupSpeech3v3BackPager extends BaseLivePluginView {
    private static final String TAG = "GroupSpeech3v3BackPager";
    /** log 日志代理 */
    private final DLLoggerToDebug mLogtf;
    private ProcessCameraProvider processCameraProvider;
    private CameraSelector cameraSelector;
    /** 本地发言人员视频布局 */
    private View rootView;
    /** 发言人员摄像头数据布局 */
    private ViewGroup videoContainer;
    private StrokeTextView tvName;
    private CollectiveSpeechPager userWaveView;
    private PreviewView mPreviewView;
    private View noCameraTipView;
    private LinearLayout playbackTipLin;
    private TextView tvTipContent;
    /**
     * 是否为课件发言
     */
    private boolean isCourseware;

    private ILiveRoomProvider iLiveRoomProvider;
    private BaseLivePluginDriver pluginDriver;
    /**
     * showSpeechTip posts this with a 3000 ms delay. Keeping a single instance lets
     * removeCallbacks cancel a pending hide before it is posted again.
     */
    private final Runnable hideSpeechTipRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    public GroupSpeech3v3BackPager(Context context, ILiveRoomProvider iLiveRoomProvider,
                                   BaseLivePluginDriver pluginDriver) {
        super(context);
        this.iLiveRoomProvider = iLiveRoomProvider;
        this.pluginDriver = pluginDriver;
        mLogtf = new DLLoggerToDebug(iLiveRoomProvider.getDLLogger(), TAG);
        initView();
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_group3v3_video_playback_new;
    }

    public void initView() {
        rootView = findViewById(R.id.group3v3_group_speech_root);
        videoContainer = findViewById(R.id.fl_3v3_playback_video_container);
        tvName = findViewById(R.id.tv_livevideo_primary_team_people_name);
        noCameraTipView = findViewById(R.id.rl_livevideo_course_item_video_nocamera);
        playbackTipLin = findViewById(R.id.fl_3v3_playback_tip);
        tvTipContent = findViewById(R.id.group3v3_speech_toggle_tips);
        tvTipContent.setText("你被老师选中发言啦");
    }

    public void on(int voiceType) {
        ViewGroup.MarginLayoutParams params = new
                ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The whole body runs only while getRootView() has no parent, so a repeat call while shown
        // does nothing: no second addView, permission check or tip.
        if (getRootView().getParent() == null) {
            // isCourseware must be set through setCourseware before on(), because it is read only
            // here. Courseware mode removes any wave view, and the other mode adds one in the
            // "ppt" region after attaching this view.
            if (isCourseware) {
                removeUserWaveView();
                params.width = LiveVideoPoint.getInstance().x4;
                // 课件模式下移除发言
                iLiveRoomProvider.addView(pluginDriver, this, "video_speech", new LiveViewRegion("all"));
            } else {
                // 非课件模式下添加发言
                iLiveRoomProvider.addView(pluginDriver, this, "video_speech", new LiveViewRegion("all"));
                addUserWaveView();
            }
            UserInfoProxy userInfoProxy = iLiveRoomProvider.getDataStorage().getUserInfo();
            tvName.setText(userInfoProxy.getShowName());
            // A false result only shows the no-camera tip. If permission is granted later, the
            // callback's onGuarantee starts the camera and hides the tip.
            if (checkPermission()) {
                start();
                noCameraTipView.setVisibility(GONE);
            } else {
                noCameraTipView.setVisibility(VISIBLE);
            }
            // 129 shows a toast and 131 shows the timed tip. Any other value, including the -1
            // passed by on(), shows neither.
            if (voiceType == 129) {
                XesToastUtils.showToast("老师开启视频发言");
            } else if (voiceType == 131) {
                showSpeechTip();
            }
        }
    }

    /**
     * 开启摄像头
     */
    private void start() {
        // The first call goes through asynchronous provider setup. Afterwards the cached provider
        // and selector are reused, because release() unbinds the camera but keeps
        // processCameraProvider.
        if (processCameraProvider == null) {
            initCameraView();
        } else {
            startPreview();
        }
    }

    private void startPreview() {
        Preview previewBuilder = new Preview.Builder().build();
        previewBuilder.setSurfaceProvider(mPreviewView.createSurfaceProvider());
        // Unbinding first drops any earlier Preview use case before the new one is bound. mContext
        // must implement LifecycleOwner for the cast on the next line to succeed.
        processCameraProvider.unbindAll();
        try {
            processCameraProvider.bindToLifecycle((LifecycleOwner) mContext, cameraSelector, previewBuilder);
        } catch (IllegalArgumentException e) {
            mLogtf.d("cameraX " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void on() {
        on(-1);
    }

    /**
     * Resetting the window first stops onPositionChanged from calling off() again on later
     * positions. The camera release and tip hiding are posted to the main handler rather than run
     * inline.
     */
    public void off() {
        currentBeginTime = -1;
        currentEndTime = -1;
        iLiveRoomProvider.removeView(this);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                release();
                closeSpeechTip();
            }
        });
    }

    /**
     * -1 means no window is set. onPositionChanged ignores positions until both values are
     * non-negative.
     */
    private long currentBeginTime = -1;
    private long currentEndTime = -1;

    public void setMetaDataTime(long beginTime, long endTime) {
        this.currentBeginTime = beginTime;
        this.currentEndTime = endTime;
    }

    public void onPositionChanged(long currentPosition) {
        if (currentBeginTime >= 0 && currentEndTime >= 0) {
            // The window is [begin, end). For example, with begin 10000 and end 20000, positions
            // 10000 through 19999 keep the view, while 9999 or 20000 call off().
            if (currentPosition < currentBeginTime || currentPosition >= currentEndTime) {
                off();
            }
        }
    }

    public void onDestroy() {
        off();
    }

    private void release() {
        if (null != processCameraProvider) {
            processCameraProvider.unbindAll();
        }
        removeUserWaveView();
    }

    public void addUserWaveView() {
        if (userWaveView == null) {
            // Only one wave view exists at a time. removeUserWaveView stops it, detaches it and
            // clears the field, so the next addUserWaveView builds a new one.
            userWaveView = new CollectiveSpeechPager(mContext, "123456", pluginDriver, iLiveRoomProvider);
            iLiveRoomProvider.addView(pluginDriver, userWaveView, "video_speech", new LiveViewRegion("ppt"));
            if (userWaveView != null) {
                userWaveView.startWithoutClose();
            }
        }
    }


    public void removeUserWaveView() {
        if (userWaveView != null) {
            userWaveView.setStart(false);
            iLiveRoomProvider.removeView(userWaveView);
            this.userWaveView = null;
        }
    }

    private void initCameraView() {
        if (processCameraProvider == null) {
            // The listener runs on the main executor, so the provider assignment and the view
            // changes happen on the UI thread. mPreviewView is created before the future
            // completes.
            Executor executor = ContextCompat.getMainExecutor(mContext);
            mPreviewView = new LivePreviewView(mContext);
            final ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider
                    .getInstance(mContext);
            cameraProviderProvider.addListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        processCameraProvider = cameraProviderProvider.get();

                        // bindPreview must come before startPreview because it sets cameraSelector
                        // and inserts mPreviewView into videoContainer.
                        bindPreview();
                        startPreview();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }, executor);
        }

    }


    /**
     * 创建预览视图
     */
    void bindPreview() {
        // 使用前置摄像头
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();
        // The parent check keeps a repeat call from adding the same view twice, which Android's
        // addView rejects.
        if (mPreviewView != null && mPreviewView.getParent() == null) {
            videoContainer.addView(mPreviewView);
        }
    }

    /**
     * 检查摄像头权限
     */
    private boolean checkPermission() {
        // The return value is the immediate result. Of the callbacks, only onGuarantee acts: it
        // starts the camera and hides the no-camera tip, while onFinish and onDeny do nothing.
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
                if (noCameraTipView != null) {
                    noCameraTipView.setVisibility(View.GONE);
                }
            }
        }, new int[]{201});
    }

    /**
     * 显示发言提示
     */
    public void showSpeechTip() {
        playbackTipLin.setVisibility(View.VISIBLE);
        // Removing first restarts the countdown, so after repeated calls the tip stays visible
        // until 3 s after the last one.
        LiveMainHandler.removeCallbacks(hideSpeechTipRunnable);
        LiveMainHandler.postDelayed(hideSpeechTipRunnable, 3000);
    }

    /**
     * 关闭发言提示
     */
    public void closeSpeechTip() {
        if (playbackTipLin != null) {
            playbackTipLin.setVisibility(View.GONE);
        }
    }

    public void setCourseware(boolean courseware) {
        isCourseware = courseware;
    }
}
