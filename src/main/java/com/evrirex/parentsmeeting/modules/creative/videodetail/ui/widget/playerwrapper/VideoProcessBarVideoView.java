/*
 * Attaches a bottom progress bar to the player through VideoBottomBridge once playback opens. On
 * every playing tick it feeds the bar the duration, cached amount and position, and it removes the
 * bar on completion or open failure. The bar is hidden in landscape or for non-vertical video, and
 * follows the controller's bottom-bar state changes. It keeps the bar's layout params so
 * subclasses can shift it with changeVideoBarTranlateY. It also creates the shared comment view
 * model that subclasses read.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.playerwrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.evrirex.parentsmeeting.module.play.ui.cont.NewCtMediaControllerBottom;
import com.evrirex.parentsmeeting.module.play.ui.widget.VideoBottomBridge;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtLiteracyCommentViewModel;

/**
 * 封装视频底部进度条的显示与隐藏操作
 *
 */
public class VideoProcessBarVideoView extends MediaControllerVideoView {
    //视频播放进度条
    private VideoBottomBridge videoBottomBridge;
    private RelativeLayout.LayoutParams layoutParams;
    public CtLiteracyCommentViewModel ctLiteracyCommentViewModel;


    public VideoProcessBarVideoView(Context context) {
        super(context);
    }

    public VideoProcessBarVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPlayOpenSuccess() {
        super.onPlayOpenSuccess();
        addBottomSeekBar();
        if (mMediaController != null) {
            NewCtMediaControllerBottom controllerBottom = mMediaController.getControllerBottom();
            // State 1 sets visibility from orientation and video shape; state 2 always hides the
            // bar; other states change nothing.
            controllerBottom.setBottomChangeListener(new NewCtMediaControllerBottom.BottomControllerChangeListener() {
                @Override
                public void controllerChange(int state) {
                    if (state == 1) {
                        if (videoBottomBridge != null) {
                            videoBottomBridge.setVisible(!mIsLand && isVerticalVideo);
                        }
                    } else if (state == 2) {
                        if (videoBottomBridge != null) {
                            videoBottomBridge.setVisible(false);
                        }
                    }


                }
            });
        }

    }

    @Override
    protected void playComplete() {
        super.playComplete();
        removeSeekBar();
    }

    @Override
    protected void uiOnPlaying(long currentMs, long totalMs) {
        super.uiOnPlaying(currentMs, totalMs);
        if (videoBottomBridge != null) {
            videoBottomBridge.setDuration(totalMs);
            // Duration is set before the seek position, so the bar has a total to place the
            // position against.
            videoBottomBridge.setVideoCachedDuration(getVideoCachedDuration());
            videoBottomBridge.setSeekPos(currentMs);
        }
    }

    @Override
    protected void uiOpenFailed(int err, int failedExtra) {
        super.uiOpenFailed(err, failedExtra);
        removeSeekBar();
    }

    public void addBottomSeekBar() {
        // Removing first keeps repeated opens from stacking bars, while the bridge object itself
        // is reused.
        removeSeekBar();
        if (videoBottomBridge == null) {
            videoBottomBridge = new VideoBottomBridge();
        }
        createCtVideoViewModelIfNull();
        // Fresh params on each add, so the stored reference matches the attached bar that
        // changeVideoBarTranlateY edits.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoBottomBridge.addView(2, getContext(), this, layoutParams);
        if (mIsLand || !isVerticalVideo) {
            videoBottomBridge.setVisible(false);
        }
    }

    protected void changeVideoBarTranlateY(float translateY) {
        // Does nothing before addBottomSeekBar sets the params, and skips layout updates when the
        // margin already matches, e.g. translateY -100 already giving bottomMargin 100.
        if (layoutParams != null && layoutParams.bottomMargin != (int) (-translateY)) {
            layoutParams.bottomMargin = (int) (-translateY);
            videoBottomBridge.setLayoutParams(layoutParams);
        }
    }

    private void createCtVideoViewModelIfNull() {
        if (ctLiteracyCommentViewModel == null) {
            // Scoped to the activity, so every view in the same activity gets the same instance;
            // the context must be a FragmentActivity.
            ctLiteracyCommentViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(CtLiteracyCommentViewModel.class);
        }
    }

    private void removeSeekBar() {
        if (videoBottomBridge != null) {
            videoBottomBridge.removeView();
        }
    }

}
