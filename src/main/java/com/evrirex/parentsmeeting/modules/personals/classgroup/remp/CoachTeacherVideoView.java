/*
 * Plays a live stream through BasePlayVideoView's player and draws it on its own SurfaceView
 * through LiveRtmpSurfaceCall, with the base video view hidden. playStream releases any current
 * playback and opens the stream by id, after an optional delay. openSuccess hands the native
 * player pointer to the surface callback and reports startOnline. openFailed stops drawing, then
 * either shows a retry panel when offline or retries according to the error code, and reports
 * onStatus and endOnline to the IUserOnlineInterface set by its owner.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.play.ui.widget.BasePlayVideoView;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.personals.R;

import java.util.ArrayList;

/**
 * @description 班级主页老教练视频播放控件
 */
public class CoachTeacherVideoView extends BasePlayVideoView {
    private final String TAG = "CoachTeacherVideoView";

    protected Context context;
    protected SurfaceView surfaceViewTea;
    protected IUserOnlineInterface iUserOnlineInterface;
    protected LiveRtmpSurfaceCall liveRtmpSurfaceCallTea;
    protected View llCoachStatus;
    protected ImageView ivCoachStatusImg;
    protected TextView tvCoachStatusText;
    protected TextView tvCoachStatusBtn;
    /**
     * 流Id
     */
    protected String streamId;

    /**
     * 视频全局高度
     */
    public static final float VIDEO_HEIGHT = 720F;
    /**
     * 视频全局宽度
     */
    public static final float VIDEO_WIDTH = 1280F;
    /**
     * 视频头部宽度
     */
    public static final float VIDEO_HEAD_WIDTH = 320F;
    /**
     * 视频头部高度
     */
    public static final float VIDEO_HEAD_HEIGHT = 240F;

    /**
     * 返回视频窗口左边界的相对位置，只显示右侧头像部分
     */
    public float getRectLeft() {
        // (1280 - 320) / 1280 = 0.75, so the rect starts three quarters of the way across the
        // frame.
        return (VIDEO_WIDTH - VIDEO_HEAD_WIDTH) / VIDEO_WIDTH;
    }

    /**
     * 返回视频窗口右角距上距离，留出头像部分视频剩下都隐藏
     */
    public float getRectBottom() {
        // 240 / 720 ≈ 0.333, the top third of the frame.
        return VIDEO_HEAD_HEIGHT / VIDEO_HEIGHT;
    }

    public CoachTeacherVideoView(Context context) {
        this(context, null);
    }

    /**
     * The base onCreate runs before the layout is inflated; the base videoView is then hidden,
     * which leaves surfaceViewTea as the visible output.
     */
    public CoachTeacherVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        onCreate();
        createTeacherSurface();
        videoView.setVisibility(View.GONE);
    }

    protected void createTeacherSurface() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_class_room_coach_teacher, this, true);
        surfaceViewTea = (SurfaceView) view.findViewById(R.id.sv_class_room_coach_tea);
        llCoachStatus = view.findViewById(R.id.ll_class_room_coach_status);
        ivCoachStatusImg = view.findViewById(R.id.iv_class_room_coach_img);
        tvCoachStatusText = view.findViewById(R.id.tv_class_room_coach_text);
        tvCoachStatusBtn = view.findViewById(R.id.tv_class_room_coach_btn);

        // Fractional rect from (0.75, 0) to (1.0, 0.333), the right quarter and top third of a
        // 1280x720 frame, passed to the surface callback.
        RectF rectF = new RectF();
        rectF.left = getRectLeft();
        rectF.right = 1.0f;
        rectF.top = 0.0f;
        rectF.bottom = getRectBottom();
        liveRtmpSurfaceCallTea = new LiveRtmpSurfaceCall(rectF);
        // The callback receives the surface's create, change and destroy events.
        surfaceViewTea.getHolder().addCallback(liveRtmpSurfaceCallTea);
    }

    public void setIUserOnlineInterface(IUserOnlineInterface iUserOnlineInterface) {
        this.iUserOnlineInterface = iUserOnlineInterface;
    }

    /**
     * Tears down the current playback first, then opens streamId on the main handler after
     * delayMillis. The field is read only when the task runs, so a newer playStream(String)
     * changes what a pending retry opens. The options set yuv-callback to 1 and mediacodec to 0.
     */
    protected void playStream(int delayMillis) {
        release();
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<PlayOption> longOptions = new ArrayList<>();
                longOptions.add(new PlayOption(4, "yuv-callback", 1L));
                longOptions.add(new PlayOption(4, "mediacodec", 0L));
                playNewVideo(streamId, 1, longOptions);
            }
        }, delayMillis);
    }

    /**
     * 直播拉流
     *
     * @param streamId
     */
    protected void playStream(String streamId) {
        // Plays with no delay; the toast on mobile data is only a notice and does not stop
        // playback.
        this.streamId = streamId;
        playStream(0);
        //网络判断
        if (NetWorkHelper.isMobileDataEnable(context)) {
            XesToastUtils.showToast("当前是非WiFi环境播放");
        }
    }

    @Override
    public void next() {
    }

    @Override
    protected void setControllerFileName() {

    }

    /**
     * 直播不需要处理返回建
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void release() {
        // Surface drawing is stopped before the player is detached from its display, released and
        // stopped, in that order.
        if (liveRtmpSurfaceCallTea != null) {
            liveRtmpSurfaceCallTea.stop();
        }
        if (vPlayer != null) {
            vPlayer.setDisplay(null);
            vPlayer.release();
            vPlayer.psStop();
        }
    }

    /**
     * 拉流报错(包括没网)
     */
    private void onFailed(final int type, int extra) {
        // When offline, playback is torn down and a retry panel is shown. The status reported has
        // type -1000, which the controller logs, with the player's extra code.
        if (!NetWorkHelper.isNetworkAvailable(context)) {
            //网络异常
            release();
            onDestroy();
            llCoachStatus.setVisibility(View.VISIBLE);
            tvCoachStatusBtn.setVisibility(View.VISIBLE);
            tvCoachStatusText.setText("网络异常，请重试");
            // A retry checks the network again and needs a stream id from an earlier
            // playStream(String); it replays that id, which can show the mobile-data toast again.
            this.tvCoachStatusBtn.setOnClickListener(new OnUnDoubleClickListener(3000) {
                @Override
                public void onUnDoubleClick(View v) {
                    //重新起流
                    if (!NetWorkHelper.isNetworkAvailable(context)) {
                        XesToastUtils.showToast("当前网络不可用，请检查你的网络设置");
                        return;
                    }
                    if (TextUtils.isEmpty(streamId)) {
                        return;
                    }
                    playStream(streamId);
                }
            });

            if (iUserOnlineInterface != null) {
                iUserOnlineInterface.onStatus(-1000, extra);
            }
            return;
        }
        // When online, codes 7, 0 and -18003 end without a retry, -103 retries at once, and any
        // other code retries after one second. The code still goes to onStatus, so, for example,
        // extra 0 makes the controller destroy the panel, while -103 leaves it visible.
        switch (extra) {
            case 7:
            case 0:
            case -18003:
                break;
            case -103:
                playStream(0);
                break;
            default:
                // 其他错误延时重新拉流
                playStream(1000);
                break;
        }
        if (iUserOnlineInterface != null) {
            iUserOnlineInterface.onStatus(type, extra);
        }
    }

    @Override
    protected void openStart() {

    }

    @Override
    protected void openSuccess() {
        setVisibility(View.VISIBLE);
        XesLog.d(TAG, "openSuccess");
        // mIsPlayerEnable is a base-class flag; when it is false, the opened player is released at
        // once and nothing is reported.
        if (!mIsPlayerEnable) {
            release();
            return;
        }
        llCoachStatus.setVisibility(View.GONE);
        // Drawing from any earlier pointer stops before the new native player's pointer is handed
        // over.
        if (liveRtmpSurfaceCallTea != null) {
            liveRtmpSurfaceCallTea.stop();
        }
        long ptr = vPlayer.getNativeMediaPlayer();
        if (liveRtmpSurfaceCallTea != null) {
            liveRtmpSurfaceCallTea.setPtr(ptr);
        }
        if (iUserOnlineInterface != null) {
            iUserOnlineInterface.startOnline();
        }
    }

    @Override
    protected void onPlaying(long currentPosition, long duration) {
        XesLog.d(TAG, "onPlaying");
    }

    @Override
    protected void openFailed(MediaErrorInfo mErrorInfo, final int type, int extra) {
        XesLog.d(TAG, "openFailed");
        if (liveRtmpSurfaceCallTea != null) {
            liveRtmpSurfaceCallTea.stop();
        }
        // onFailed reports the status and may schedule a retry before endOnline stops the
        // heartbeat.
        onFailed(type, extra);
        if (iUserOnlineInterface != null) {
            iUserOnlineInterface.endOnline();
        }
    }

    @Override
    protected void videoSizeChange(int videoWidth, int videoHeight) {

    }

    @Override
    protected void bufferStart() {

    }

    @Override
    protected void bufferComplete() {

    }

    @Override
    protected void seekComplete() {

    }

    @Override
    public void showLockTips(boolean isLock) {

    }

    @Override
    protected long getStartPosition() {
        // Every open starts at position 0.
        return 0;
    }

    @Override
    protected void dispatchSuccess(int first, int cacheStatus, boolean isReady) {

    }
}
