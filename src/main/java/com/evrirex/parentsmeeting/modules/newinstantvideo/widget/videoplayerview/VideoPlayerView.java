/*
 * Shows video in a layout that stacks a SurfaceView with a preview image on top, and drives its
 * own OratorMediaPlayer. The view registers itself as all four of the player's callbacks, turns
 * each state event into a numeric playState, and forwards it to an optional OnStateChangeCallback,
 * with progress converted to whole seconds. Buffering and initialization show a loading overlay
 * through DataLoadManager. Rendering, buffer end and errors hide that overlay. The preview fades
 * out once the first frame renders and is restored by setNullVideo().
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OnDoubleClickedListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.OnStateChangeCallback;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

public class VideoPlayerView extends RelativeLayout implements OratorMediaPlayer.PlayerBufferCallback, OratorMediaPlayer.PlayerStateCallback, OratorMediaPlayer.PlayerErrorCallback, OratorMediaPlayer.PlayerProgressCallback {

  private static final String TAG = "VideoPlayerView";

  private Activity mActivity;
  private SurfaceHolder.Callback surfaceHolderCallback;
  private TextureView.SurfaceTextureListener textureListener;
  private SurfaceView surfaceView;
  private TextureView textureView;
  private OratorMediaPlayer mediaPlayer;
  private OnStateChangeCallback stateChangeCallback;
  private boolean autoPlay = true;
  private boolean looping = true;
  private ImageView previewImg;
  /**
   * State codes: -1 before any source, 1 initialized, 2 prepared, 3 started, 4 paused, 5 stopped,
   * 6 complete. An error leaves the code unchanged.
   */
  private int playState = -1;
  private boolean horizontalDisplay = false;
  private boolean statusBarExist = true;
  private DataLoadEntity loadEntity;

  public VideoPlayerView(@NonNull Context context) {
    this(context, null);
  }

  /**
   * initView runs before initPlayer, so the surface callback refers to a player that does not
   * exist yet. This works because surfaceCreated fires only after the view is attached, by which
   * time the player has been created.
   */
  public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
    initPlayer();
  }

  public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void play(String url) {
    mediaPlayer.setDataSource(url);
  }

  public void start() {
    mediaPlayer.start();
  }

  public void pause() {
    mediaPlayer.pause();
  }

  public void stop() {
    mediaPlayer.stop();
  }

  /**
   * Seconds are turned into the player's milliseconds, e.g. 90 becomes 90000. Values above about
   * 2147483 seconds overflow int.
   */
  public void seekTo(int second) {
    mediaPlayer.seekTo(second * 1000);
  }

  public void release() {
    mediaPlayer.release();
  }

  public int getPlayState() {
    return playState;
  }

  public boolean isPlaying() {
    return mediaPlayer.isPlaying();
  }

  public void setStateChangeCallback(OnStateChangeCallback stateChangeCallback) {
    this.stateChangeCallback = stateChangeCallback;
  }

  public VideoPlayerView setActivity(Activity activity) {
    this.mActivity = activity;
    return this;
  }

  public VideoPlayerView prepare() {
    return this;
  }

  public VideoPlayerView setOnDoubleClickedListener(OnDoubleClickedListener listener) {
    surfaceView.setOnClickListener(listener);
    return this;
  }

  public VideoPlayerView setVideoUrl(String videoUrl) {
    mediaPlayer.setDataSource(videoUrl);
    return this;
  }

  /**
   * Stops playback and hides the loader, clears the preview source, shows the preview at once with
   * no fade, and removes the surface click listener.
   */
  public void setNullVideo() {
    stop();
    stopLoading();
    setPreviewUrl("");
    previewImg.animate().setDuration(0).alpha(1);
    setOnDoubleClickedListener(null);
  }

  public VideoPlayerView setPreviewUrl(String previewUrl) {
    ImageLoader.with(getContext())
        .placeHolder(R.drawable.xxyjj_zhanweitu_aqiuzhanweitu)
        .error(R.drawable.xxyjj_zhanweitu_aqiuzhanweitu)
        .load(previewUrl)
        .into(previewImg, new SingleConfig.BitmapListener() {
          @Override
          public void onSuccess(Drawable drawable) {
            Rect rect = drawable.getBounds();
            // For example, a 400x300 image (1.33) in a 1080x608 view (about 1.78) is narrower than
            // the view, so it is cropped to fill. A wider image is fitted whole instead. With zero
            // view width and height the ratio is NaN, the comparison is false, and FIT_CENTER is
            // used.
            float drawableRatio = (float) (rect.right - rect.left) / (float) (rect.bottom - rect.top);
            float containerRatio = (float) getWidth() / (float) getHeight();
            previewImg.setBackgroundResource(R.color.transparent);
            if (drawableRatio < containerRatio) {
              previewImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
              previewImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
          }

          @Override
          public void onFail() {
            // Falls back to the same background and scale type the image is given in initView.
            previewImg.setBackgroundResource(R.color.ORATOR_COLOR_FFFFECB7);
            previewImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
          }
        });
    return this;
  }

  public VideoPlayerView setAutoPlay(boolean auto) {
    this.autoPlay = auto;
    return this;
  }

  public VideoPlayerView setLoop(boolean loop) {
    this.looping = loop;
    mediaPlayer.setLooping(loop);
    return this;
  }

  private void initView() {
    // The player draws only while the surface exists; the display is detached when the surface is
    // destroyed, so the player never draws to a surface that is gone.
    surfaceHolderCallback = new SurfaceHolder.Callback() {
      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
      }
    };
    surfaceView = new SurfaceView(getContext());
    surfaceView.getHolder().addCallback(surfaceHolderCallback);
    addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    previewImg = new ImageView(getContext());
    previewImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    previewImg.setBackgroundResource(R.color.ORATOR_COLOR_FFFFECB7);
    // Added after the SurfaceView, so the preview is drawn above the video until it is faded out.
    addView(previewImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    loadEntity = new DataLoadEntity(getId())
        .setShowLoadingBackground(false);
    loadEntity.setOverrideBackgroundColor(0);
  }

  private void initPlayer() {
    mediaPlayer = new OratorMediaPlayer();
    // Applies the looping field's default of true; setLoop later updates both the field and the
    // player.
    mediaPlayer.setLooping(looping);
    mediaPlayer.setStateCallback(this);
    mediaPlayer.setBufferCallback(this);
    mediaPlayer.setErrorCallback(this);
    mediaPlayer.setProgressCallback(this);
  }

  @Override
  public void onBufferStart() {
    startLoading();
  }

  @Override
  public void onBufferEnd() {
    stopLoading();
  }

  @Override
  public void onInitialized() {
    // Called right after the source is set, before preparation ends, so the loader shows during
    // preparation.
    playState = 1;
    startLoading();
    if (stateChangeCallback != null) {
      stateChangeCallback.onInitialized();
    }
  }

  @Override
  public void onPrepared() {
    playState = 2;
    if (stateChangeCallback != null) {
      stateChangeCallback.onPrepared();
    }
  }

  @Override
  public void onRending() {
    // Hides the loader and fades the preview out over 500 ms once the first video frame is
    // rendered.
    stopLoading();
    previewImg.animate().setDuration(500).alpha(0);
  }

  @Override
  public void onPaused() {
    playState = 4;
    if (stateChangeCallback != null) {
      stateChangeCallback.onPaused();
    }
  }

  @Override
  public void onStarted() {
    playState = 3;
    if (stateChangeCallback != null) {
      stateChangeCallback.onStarted();
    }
  }

  @Override
  public void onStopped() {
    playState = 5;
    if (stateChangeCallback != null) {
      stateChangeCallback.onStopped();
    }
  }

  @Override
  public void onComplete() {
    playState = 6;
    if (stateChangeCallback != null) {
      stateChangeCallback.onComplete();
    }
  }

  @Override
  public void onError(int error) {
    // Only the loader is hidden here. The player's error listener then also triggers onComplete,
    // which sets playState to 6.
    stopLoading();
    if (stateChangeCallback != null) {
      stateChangeCallback.onError(String.valueOf(error));
    }
  }

  @Override
  public void onProgress(int duration, int currentPosition) {
    if (stateChangeCallback != null) {
      // Integer division truncates milliseconds to whole seconds, e.g. 65432 ms is reported as 65.
      stateChangeCallback.onProgress(duration / 1000, currentPosition / 1000);
    }
  }

  private void stopLoading() {
    // Switches the shared loading overlay for this view to its success state, which hides it;
    // startLoading switches it to its loading state.
    DataLoadManager.newInstance().loadDataStyle(getContext(), VideoPlayerView.this, loadEntity.webDataSuccess());
  }

  private void startLoading() {
    DataLoadManager.newInstance().loadDataStyle(getContext(), VideoPlayerView.this, loadEntity.beginLoading());
  }
}
