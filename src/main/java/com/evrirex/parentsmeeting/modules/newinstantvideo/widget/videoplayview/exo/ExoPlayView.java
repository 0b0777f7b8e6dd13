/*
 * A FrameLayout video widget stacks a SurfaceView, a cover image, a loading overlay and an error
 * panel, drives an ExoPlayManager, and turns its events into view changes and
 * OnStateChangeCallback calls. The constructor builds the views and the manager, but the player
 * inside exists only after onStart; onStop saves the position and releases the player. The usual
 * order is onStart, setVideoUrl, prepare, and then the player's state events drive everything
 * else: the first paused READY after onPrepared starts playback automatically. A Handler loop
 * reports progress about once a second while the video plays.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.exo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OnDoubleClickedListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.OnStateChangeCallback;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.Locale;

public class ExoPlayView extends FrameLayout implements ExoPlayEventCallback {


    private static final String TAG = "ExoPlayView";

    //播放器
    private ExoPlayManager player;

    //视频
    private SurfaceView surfaceView;
    //封面
    private ImageView previewImg;

    private RelativeLayout loadContainer;
    private DataLoadEntity loadEntity;

    private View errorView;
    private TextView tvErrorMessage,btRetry;

    private Activity mActivity;

    /**
     * onStop saves the position here, and it is restored by a seek at the next READY and then
     * reset to 0; a value of 0 means there is nothing to restore.
     */
    private long currentPosition;
    //播放状态
    /**
     * -1：初始状态
     * 2:准备完毕
     * 3:播放状态
     * 4:暂停
     * 5:停止
     * 6:播放结束
     */
    private int playState =-1;

    /**
     * This holds the last computed orientation and is refreshed only while mActivity is set.
     */
    private boolean horizontalDisplay=false;//是否是横屏
    private boolean statusBarExist=true;

    private OnStateChangeCallback stateChangeCallback;

    private Handler handler;
    /**
     * The message code for the progress loop run by callback below.
     */
    private int PROGRESS_MESSAGE=1001;

    public ExoPlayView(Context context) {
        this(context,null);
    }

    public ExoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ExoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView(context);
        initPlayer();
    }

    /**
     * Each tick first removes any pending copies so that only one tick is ever scheduled. The loop
     * continues only while the player is playing, and each READY restarts it.
     */
    private Handler.Callback callback=new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what==PROGRESS_MESSAGE){
                handler.removeMessages(PROGRESS_MESSAGE);
                if (player != null && player.isPlaying()) {
                    long duration = player.getDuration();
                    long position = player.getPosition();
                    long length = duration - position;
                    long delay;
                    // When 500–1000 ms remain, the next tick lands exactly at the end; for
                    // example, 700 ms left gives a 700 ms delay.
                    if (length > 500 && length < 1000) {
                        delay = length;
                        handler.sendEmptyMessageDelayed(PROGRESS_MESSAGE, delay);
                    } else {
                        // 对齐到下一个整秒刷新进度
                        long uptimeMillis = SystemClock.uptimeMillis();
                        delay = 1000;
                        // Otherwise the tick aligns to the next whole second of uptime: at uptime
                        // 12,345 ms, time = 1000 - 345 = 655, so it fires at 13,000.
                        long time = delay - uptimeMillis % delay;
                        long voicePlayTime = uptimeMillis + time;
                        handler.sendEmptyMessageAtTime(PROGRESS_MESSAGE, voicePlayTime);
                    }
                    if(stateChangeCallback!=null){
                        // The millisecond values are cast to int, which holds up to about 24.8
                        // days.
                        stateChangeCallback.onProgress((int)player.getDuration(),(int)player.getPosition());
                    }
                }
            }
            return true;
        }
    };

    /**
     * Only the wrapper is created here; its SimpleExoPlayer is built later by onStart.
     */
    private void initPlayer() {
        player=new ExoPlayManager();
        handler=new Handler(callback);
        surfaceView.getHolder().addCallback(holderCallback);
        player.setPlayEventCallback(this);
    }

    /**
     * Children are stacked in the order they are added, so the surface is at the bottom, then the
     * cover, the loading container, and the error panel on top. The surface's height stays at
     * WRAP_CONTENT until onVideoSizeChanged sizes it.
     */
    private void createView(Context context) {
        surfaceView = new SurfaceView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(surfaceView,params);

        previewImg = new ImageView(context);
        previewImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        addView(previewImg,params1);


        loadContainer = new RelativeLayout(getContext());
        loadContainer.setId(View.generateViewId());
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        addView(loadContainer,containerParams);
        // The loading calls work through this entity, which points to loadContainer by its
        // generated id and has a transparent background.
        loadEntity = new DataLoadEntity(loadContainer.getId()).setShowLoadingBackground(false);
        loadEntity.setOverrideBackgroundColor(Color.TRANSPARENT);


        tvErrorMessage = new TextView(context);
        btRetry = new TextView(context);
        createErrorView(context);
    }

    private void createErrorView(Context context){
        errorView = inflate(context, R.layout.orator_layout_play_video_error, null);
        errorView.setVisibility(GONE);
        tvErrorMessage = errorView.findViewById(R.id.error_text_tv);
        btRetry = errorView.findViewById(R.id.retry_button_tv);
        // Retry shows the loading overlay, prepares the kept source again, seeks to the position
        // the player still holds, and re-enables the surface that onError disabled. It shows a
        // toast when NetWorkHelper reports state 2.
        btRetry.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                startLoading();
                errorView.setVisibility(GONE);
                prepare();
                long position = player.getPosition();
                player.seekTo(position);
                surfaceView.setEnabled(true);
                int netWorkState = NetWorkHelper.getNetWorkState(mActivity);
                if (netWorkState == 2) {
                    XesToastUtils.showToast("当前使用移动网络，播放即将消耗流量");
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(errorView, params);
    }

    /**
     * Call this after onStart, because the manager's media factory is created in initPlayer;
     * before that, the failure is only reported and no source is set.
     */
    public ExoPlayView setVideoUrl(String url) {
        player.setDataSource(url);
        return this;
    }

    /**
     * Loads the cover with a placeholder and error drawable, then picks a scale type once the
     * image has loaded.
     */
    public ExoPlayView setPreviewUrl(String url){
        ImageLoader.with(getContext())
                .placeHolder(R.drawable.xxyjj_zhanweitu_aqiuzhanweitu)
                .error(R.drawable.xxyjj_zhanweitu_aqiuzhanweitu)
                .load(url)
                .into(previewImg, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable bitmap) {
                        Rect rect = bitmap.getBounds();
                        float imageRatio = (float) (rect.right -rect.left) /
                                (rect.bottom-rect.top);
                        float viewRatio = (float) getWidth() / getHeight();
                        previewImg.setBackgroundResource(R.color.transparent);
                        // A cover image narrower than the view is cropped to fill it; a wider one
                        // is letterboxed. For example, a 3:4 image (0.75) in a 16:9 view (1.78)
                        // gets CENTER_CROP.
                        if (imageRatio < viewRatio) {
                            previewImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }

                    @Override
                    public void onFail() {
                        previewImg.setBackgroundResource(R.color.ORATOR_COLOR_FFFFECB7);
                        previewImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                });
        return this;
    }

    /**
     * Returns the widget to an empty state: playback stopped, no loading overlay, the cover shown
     * again right away (start fades it to alpha 0), and surface clicks removed.
     */
    public void setNullVideo(){
        stop();
        stopLoading();
        setPreviewUrl("");
        previewImg.animate().setDuration(0).alpha(1.0f);

        setOnDoubleClickedListener(null);
    }

    public ExoPlayView prepare(){
        player.prepareSync();
        return this;
    }

    public void pause(){
        player.pause();
    }

    long startMillis;

    public void start(){
        startMillis = SystemClock.uptimeMillis();
        player.start();
    }

    public void stop(){
        player.stop();
    }

    /**
     * Builds the player; a failure is sent to analytics instead of propagating. This must come
     * before setVideoUrl and prepare.
     */
    public void onStart(){
        try {
            player.initPlayer();
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "player-init-exception",e.getMessage());
        }
    }

    /**
     * The position is read before release because the getters return 0 afterwards. The manager
     * keeps its mediaSource, so after onStart a prepare can reuse it, and the next READY seeks
     * back to the saved position.
     */
    public void onStop(){
        currentPosition=player.getPosition();
        player.stop();
        player.release();
    }

    public void seekTo(int position){
        player.seekTo(position);
    }

    public ExoPlayView setLooping(boolean loop){
        player.setLooping(loop);
        return this;
    }

    public void release(){
        player.release();
    }

    /**
     * The listener is attached as the surface's click listener, and null removes it; while onError
     * has the surface disabled, taps are ignored.
     */
    public ExoPlayView setOnDoubleClickedListener(OnDoubleClickedListener listener){
        surfaceView.setOnClickListener(listener);
        return this;
    }

    public int getPlayState() {
        return playState;
    }

    private void stopLoading(){
        DataLoadManager.newInstance().loadDataStyle(getContext(),this, loadEntity.webDataSuccess());
    }

    private void startLoading(){
        DataLoadManager.newInstance().loadDataStyle(getContext(),this, loadEntity.beginLoading());
    }

    public ExoPlayView setActivity(Activity activity){
        this.mActivity=activity;
        return this;
    }

    /**
     * A rotation of 90 or 270 degrees counts as landscape; without an activity, the last cached
     * value (initially false) is returned.
     */
    private boolean isHorizontalDisplay() {
        if (mActivity != null) {
            int screenRotation = XesScreenUtils.getScreenRotation(mActivity);
            if (screenRotation == 90 || screenRotation == 270) {
                horizontalDisplay = true;
            } else {
                horizontalDisplay = false;
            }
        }
        return horizontalDisplay;
    }

    private boolean isStatusBarExist() {
        if (mActivity != null) {
            statusBarExist = XesBarUtils.isStatusBarExists(mActivity);
        }
        return statusBarExist;
    }
    /**
     * The holder is handed to the player when the surface is created and detached when it is
     * destroyed, so frames never go to a dead surface. surfaceChanged needs nothing because the
     * player follows the holder.
     */
    private SurfaceHolder.Callback holderCallback=new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            player.setSurfaceHolder(surfaceHolder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) { }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            player.setSurfaceHolder(null);
        }
    };

    @Override
    public void onPrepared() {
        // State 2 marks a fresh prepare, which onStateChanged uses to start playback automatically
        // once.
        playState=2;
        if(stateChangeCallback!=null){
            stateChangeCallback.onPrepared();
        }
    }

    /**
     * 移动网络：-2
     * 网络错误：-1
     * 其他：exoplayer的错误码
     */
    @Override
    public void onError(int errorCode, Object errorMsg) {
        // The callback always receives an empty string; the text shown comes from the branches
        // below.
        if(stateChangeCallback!=null){
            stateChangeCallback.onError("");
        }
        String canUse="重试";
        String message = String.format(Locale.getDefault(),"出了点错误，请重试\n(%d)",errorCode);
        // The player's own errors arrive here with ExoPlaybackException types, so they take the
        // last branch; for example, type 1 shows "播放异常(1)，请重试". The network codes take their
        // message from errorMsg, which must be a String.
        if(errorCode == NET_WORK_MOBILE){
            message=(String)errorMsg;
            canUse="继续播放";
        }else if(errorCode == NET_WORK_ERROR){
            message=(String)errorMsg;
        }else{
            message="播放异常("+errorCode+")，请重试";
        }
        btRetry.setText(canUse);
        tvErrorMessage.setText(message);
        errorView.setVisibility(VISIBLE);
        // Disabling the surface blocks its click listener while the error panel is shown; retry
        // enables it again.
        surfaceView.setEnabled(false);
        stopLoading();
    }

    @Override
    public void onVideoSizeChanged(int width,int height) {
        // In landscape the surface fills the view's height and its width follows the video ratio.
        // In portrait it fills the width: a 1280x720 video (ratio 1.78) in a 1080-px-wide view
        // gets a height of 1080/1.78 = 607.
        float videoRatio = (float) width/height;
        if(isHorizontalDisplay()){
            LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
            //横屏
            lp.height=getHeight();
            lp.width=(int)((float)lp.height*videoRatio);
            lp.gravity= Gravity.CENTER;
            surfaceView.setLayoutParams(lp);
        }else{
            LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
            lp.width=getWidth();
            lp.height=(int)((float)lp.width/videoRatio);
            lp.gravity= Gravity.CENTER;
            surfaceView.setLayoutParams(lp);
        }
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // IDLE, which is also reached after stop, reports a stop. BUFFERING shows the loading
        // overlay. ENDED reports completion, but it is not reached while looping.
        switch (playbackState){
            case Player.STATE_IDLE:
                playState=5;
                if(stateChangeCallback!=null){
                    stateChangeCallback.onStopped();
                }
                break;
            case Player.STATE_BUFFERING:
                startLoading();
                break;
            case Player.STATE_READY:
                stopLoading();
                // The position saved by onStop is restored only once, at the first READY after it
                // was saved.
                if(currentPosition!=0){
                    player.seekTo(currentPosition);
                    currentPosition=0;
                }
                // Every READY restarts the progress loop, which ends by itself when playback is no
                // longer playing.
                handler.sendEmptyMessage(PROGRESS_MESSAGE);
                if(playWhenReady){
                    previewImg.animate().setDuration(500).alpha(0.0f);
                    playState=3;
                    if(stateChangeCallback!=null){
                        stateChangeCallback.onStarted();
                    }
                }else{
                    // Only a READY that follows onPrepared auto-starts playback, so a user pause
                    // is not undone; the callback first gets onPaused, then onStarted at the next
                    // READY.
                    boolean autoPlay=playState==2;
                    playState=4;
                    if(stateChangeCallback!=null){
                        stateChangeCallback.onPaused();
                    }
                    if(autoPlay){
                        start();
                    }
                }
                break;
            case Player.STATE_ENDED:
                playState=6;
                if(stateChangeCallback!=null){
                    stateChangeCallback.onComplete();
                }
                break;
        }
    }


    public void setStateChangeCallback(OnStateChangeCallback callback){
        this.stateChangeCallback=callback;
    }

    /**
     * These codes are negative so they cannot clash with ExoPlaybackException types, which are 0
     * or greater.
     */
    public static final int NET_WORK_ERROR=-1;
    public static final int NET_WORK_MOBILE=-2;

    /**
     * Returns false after onStop or release, because the manager no longer has a player.
     */
    public boolean isPlaying() {
        return player.isPlaying();
    }

}
