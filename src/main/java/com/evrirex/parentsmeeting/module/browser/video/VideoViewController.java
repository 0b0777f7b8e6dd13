/*
 * Plays a local video in a TextureView placed inside the activity's fl_video_view container. It
 * pauses once at a given second and shows a start button that resumes playback. The texture
 * becoming available creates a Surface and prepares the MediaPlayer asynchronously. onPrepared
 * sizes the picture, places the button, starts a 500 ms polling loop and may start playback. The
 * host activity forwards onResume, onPause, onDestroy and back presses. Completion, errors and
 * destroy all end in one release that tears everything down and reports through CallBack.
 */
package com.evrirex.parentsmeeting.module.browser.video;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.R;

public class VideoViewController implements VideoViewControllerImpl,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        TextureView.SurfaceTextureListener {
    protected Logger logger = LoggerFactory.getLogger("VideoViewController");
    private FrameLayout mVideoViewLayout;
    private TextureView mVideoView;
    private MediaPlayer mediaPlayer;
    private Surface mSurface;
    private boolean isRelease;
    private Activity mActivity;
    private int pauseTime;
    private String url;
    private String localUrl;
    private int currentPosition;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView btnStart;
    private static final int DELAY_TIMES = 500;
    private boolean stopRunable;
    private String title;
    private String titleColor;
    private String backgroundColor;
    /**
     * 轮询方法
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            progressAlert();
            if (null != mainHandler) {
                mainHandler.postDelayed(this, DELAY_TIMES);
            }
        }
    };
    private CallBack callBack;

    public VideoViewController(Activity activity, String localUrl, String url, int pauseTime, String titleColor, String backgroundColor, String title, CallBack callBack) {
        this.mActivity = activity;
        this.url = url;
        this.localUrl = localUrl;
        this.pauseTime = pauseTime;
        this.titleColor = titleColor;
        this.backgroundColor = backgroundColor;
        this.title = title;
        this.callBack = callBack;
        init();
    }

    /**
     * Colors are hex strings without the leading '#', which is prepended here; an empty value
     * keeps the default, and a malformed one makes Color.parseColor throw.
     */
    public void init() {
        mVideoViewLayout = mActivity.findViewById(R.id.fl_video_view);
        RelativeLayout mRelativeLayout = (RelativeLayout) View.inflate(mActivity, R.layout.layout_video_view, null);
        mVideoView = mRelativeLayout.findViewById(R.id.video_view);
        mVideoView.setSurfaceTextureListener(this);
        btnStart = mRelativeLayout.findViewById(R.id.btn_video_start);
        btnStart.setText(title);
        if (!TextUtils.isEmpty(titleColor)) {
            btnStart.setTextColor(Color.parseColor("#" + titleColor));
        }
        GradientDrawable drawable = new GradientDrawable();
        if (!TextUtils.isEmpty(backgroundColor)) {
            drawable.setColor(Color.parseColor("#" + backgroundColor));
        }
        drawable.setCornerRadius(90);
        btnStart.setBackground(drawable);
        // Any earlier content of the container is cleared, so only one player view is shown at a
        // time.
        mVideoViewLayout.removeAllViews();
        mVideoViewLayout.addView(mRelativeLayout);
        mVideoViewLayout.setVisibility(View.VISIBLE);
        mediaPlayer = new MediaPlayer();
        btnStart.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Resuming after the pause prompt leaves stopRunable true, so the pause at
                // pauseTime happens only once per controller.
                btnStart.setVisibility(View.GONE);
                if (mediaPlayer != null) {
                    if (currentPosition >= 0) {
                        mediaPlayer.seekTo(currentPosition);
                    }
                    mediaPlayer.start();
                }
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        // A new Surface is created for each new texture; the previous one is released.
        if (mSurface != null) {
            mSurface.release();
        }
        // The TextureView can hand out a new SurfaceTexture, for example after being re-attached;
        // each time the player is reset and prepared again from localUrl at the saved position.
        mSurface = new Surface(surface);
        play();
    }

    private void play() {
        try {
            if (mediaPlayer == null) {
                return;
            }
            // reset returns the player to its idle state, which setDataSource requires when the
            // player was used before.
            mediaPlayer.reset();
            //设置video资源来源
            mediaPlayer.setDataSource(localUrl);
            //设置播放画面
            mediaPlayer.setSurface(mSurface);
            mediaPlayer.setOnPreparedListener(this);        //设置当视频准备就绪的监听
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            //开始初始化
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to set the source or prepare ends the session through the same path as an
            // error, reporting false.
            release(false);
        }
    }

    /**
     * 当video准备完毕，可以开始播放的时候，开始播放
     *
     * @param mp
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        logger.d("onPrepared");
        if (null != mainHandler) {
            // Polling starts only once the player is prepared, because getDuration and
            // getCurrentPosition are not meaningful before that.
            mainHandler.postDelayed(runnable, DELAY_TIMES);
        }
        setBtnLocation(mp.getVideoHeight());
        //按照视频大小等比例缩放
        setVideoSize(mp.getVideoHeight(), mp.getVideoWidth());
        if (mediaPlayer != null) {
            if (currentPosition >= 0) {
                mediaPlayer.seekTo(currentPosition);
            }
            // If the start button is showing, playback waits for a tap; otherwise it begins at
            // once from currentPosition, which is 0 on first prepare.
            if (btnStart.getVisibility() != View.VISIBLE) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * The matrix maps the texture, which is stretched to the view, back to the native video size,
     * centres it, then scales it to the view width around the view centre. Example: view 1080x1920
     * and video 720x1280 give scale 0.667, offset (180,320), then factor 1.5 about (540,960), so x
     * spans 0..1080 and y spans 0..1920, keeping the aspect ratio.
     */
    private void setVideoSize(int videoHeight, int videoWidth) {
        if (mVideoView == null) {
            return;
        }
        final float textureViewWidth = mVideoView.getMeasuredWidth();
        final float textureViewHeight = mVideoView.getMeasuredHeight();

        //创建矩阵对象
        Matrix matrix = new Matrix();
        logger.d("textureViewWidth:" + textureViewWidth + "----" + textureViewHeight + "--" + videoHeight + "---" + videoWidth);
        //X轴移动的距离为( 控件宽-视频宽 )/2，Y轴移动的距离为( 控件高-视频高 )/2
        //视频居中
        matrix.preTranslate((textureViewWidth - videoWidth) / 2, (textureViewHeight - videoHeight) / 2);
        //视频宽和高占控件宽和高的比
        matrix.preScale((float) videoWidth / textureViewWidth,
                (float) videoHeight / textureViewHeight);
        /*
         * 等比例，让宽 = 控件的宽  videoWidth * (textureViewWidth / videoWidth) = textureViewWidth
         */
        float preScaleRatio = textureViewWidth / videoWidth;
        //上面公式中的缩放系数，也就是这里放大的系数
        float scaleRatio = preScaleRatio;
        //X轴放大的中心点为控件自身的X轴中心
        float px = textureViewWidth / 2f;
        //Y轴放大的中心点为控件自身的Y轴中心
        float py = textureViewHeight / 2f;
        //进行放大
        matrix.postScale(scaleRatio, scaleRatio, px, py);
        //设置变换矩阵
        mVideoView.setTransform(matrix);
        //提交修改
        mVideoView.postInvalidate();

    }

    private void setBtnLocation(int videoHeight) {
        logger.d("mp.getVideoHeight():" + videoHeight);
        // Bottom margin puts the button 90dp below the video's lower edge, capped at 90dp. Example
        // with screen 2000, video 1000, 20dp=60, 90dp=270, button 150: marginTop 1560, marginTop2
        // 1980, margin 20; with video 1200, marginTop2 is 2080, so margin becomes 270.
        int marginTop = videoHeight + (XesScreenUtils.getScreenHeight() - videoHeight) / 2 + XesDensityUtils.dp2px(20);
        int buttonMinMarginTop = XesDensityUtils.dp2px(90);
        int marginTop2 = buttonMinMarginTop + marginTop + btnStart.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnStart.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, XesScreenUtils.getScreenHeight() >= marginTop2
                ? XesScreenUtils.getScreenHeight() - marginTop2 : buttonMinMarginTop);
        btnStart.setLayoutParams(layoutParams);
    }

    public void progressAlert() {
        if (null == mediaPlayer) {
            return;
        }
        if (mediaPlayer.getDuration() <= 0) {
            return;
        }
        if (stopRunable) {
            return;
        }
        // Position is in ms and pauseTime in whole seconds, compared by integer division: with
        // pauseTime 5, 4999 ms gives 4 and keeps playing, while 5000 ms gives 5 and pauses.
        if (mediaPlayer.getCurrentPosition() / 1000 >= pauseTime) {
            btnStart.setVisibility(View.VISIBLE);
            if (null != mainHandler) {
                mainHandler.removeCallbacks(runnable);
            }
            stopRunable = true;
            // The exact position is saved so that both the start button and onResume seek back to
            // it.
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }

    @Override
    public boolean notCanBack() {
        // True while the video overlay is shown; release hides it, which allows back navigation
        // again.
        return null != mVideoViewLayout && mVideoViewLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onResume() {
        if (null == mediaPlayer) {
            return;
        }
        // While the pause prompt is shown, returning to the screen does not restart playback; only
        // the button does.
        if (btnStart.getVisibility() == View.VISIBLE) {
            return;
        }
        if (currentPosition >= 0) {
            mediaPlayer.seekTo(currentPosition);
        }
        mediaPlayer.start();
    }

    @Override
    public void onPause() {
        if (null == mediaPlayer) {
            return;
        }
        currentPosition = mediaPlayer.getCurrentPosition();
        mediaPlayer.pause();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only natural completion reports true; errors, destroy and failed setup report false.
        release(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release(false);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and release is not reached a second time.
        return true;
    }

    @Override
    public void onDestroy() {
        release(false);
    }

    private void release(boolean suc) {
        // The isRelease flag makes release run once, so whichever of completion, error or destroy
        // comes first decides the reported result.
        if (isRelease) {
            return;
        }
        isRelease = true;
        if (null != mVideoViewLayout) {
            mVideoViewLayout.removeAllViews();
            mVideoViewLayout.setVisibility(View.GONE);
        }
        if (null != mainHandler) {
            mainHandler.removeCallbacks(runnable);
        }
        stopRunable = true;
        if (null != mediaPlayer) {
            try {
                // stop throws IllegalStateException if the player was never prepared; it is caught
                // so release and the callback still run.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (null != mSurface) {
            mSurface.release();
            mSurface = null;
        }
        if (null != callBack) {
            callBack.onSuccess(suc);
        }
    }

    public interface CallBack {
        void onSuccess(boolean suc);
    }

}
