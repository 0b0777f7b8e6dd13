/*
 * Drives a video-recording screen. After initViews finds the views, initShowView shows the start
 * state. setViewClickListener wires the buttons to a listener that the caller supplies.
 * startRecordVideo and stopRecord switch between the stop group and the submit and restart groups.
 * startPreview plays the recorded file in PreviewVideoController, and initShowView is called again
 * to return to the start state. The state is kept in group visibilities, in the isHasRecordView
 * flag and in a single alpha animator for the record icon.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.pager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.SurfaceCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ViewClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player.PreviewVideoController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.BreatheInterpolator;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.CircleProgressBar;

public class SuperSpeechView extends BaseLivePluginView {

    private GLSurfaceView sfvVideo;
    private ConstraintLayout rootView;
    private ImageView ivStartRecord, ivStopRecord, ivSubmitRecord, ivRestart, ivReversal, ivBack;
    private TextView tvRecordVideoTime, tvStartRecordTotalTime, tvStopRecordCurrentTime, tvStopRecordTotalTime, tvContentTip;
    private ImageView ivIcon;
    private View layoutStartViewTime, layoutStopViewTime;
    private Group groupStart, groupRestart, groupReversal, groupStop, groupSubmit;
    private CircleProgressBar pbProgress;
    private PreviewVideoController previewVideoController;
    private ViewClickListener mViewClickListener;
    /**
     * Holds only the animator most recently created by startAlphaBreathAnimation; that instance is
     * the one stopRecord, initShowView and onDetachedFromWindow cancel.
     */
    private ObjectAnimator mAlphaAnimator;
    /**
     * Cleared by initShowView and otherwise changed only through setHasRecordView by the caller.
     */
    private boolean isHasRecordView = false;
    private SurfaceCallback mSurfaceCallback;


    public SuperSpeechView(@NonNull Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_super_speaker_record_video;
    }

    /**
     * 初始化View
     */
    @Override
    public void initViews() {
        sfvVideo = (GLSurfaceView) findViewById(R.id.sfv_livevideo_super_speaker_record_video);
        rootView = (ConstraintLayout) findViewById(R.id.cl_livevideo_super_speaker_root);
        ivStartRecord = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_start);
        ivStopRecord = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_stop);
        ivSubmitRecord = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_submit);
        ivRestart = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_restart);
        ivReversal = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_reversal);
        ivBack = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_back);


        tvRecordVideoTime = (TextView) findViewById(R.id.tv_livevideo_super_speaker_record_video_time);
        ivIcon = (ImageView) findViewById(R.id.iv_livevideo_super_speaker_record_video_record_icon);
        layoutStartViewTime = findViewById(R.id.include_livevideo_super_speaker_record_video_record_time);
        layoutStopViewTime = findViewById(R.id.include_livevideo_super_speaker_record_video_stop_time);

        // The start and stop include layouts reuse the same total-time child ID, so each lookup is
        // scoped to its include rather than to this view.
        tvStartRecordTotalTime = layoutStartViewTime.findViewById(R.id.tv_livevideo_super_speaker_record_video_record_time_total);
        tvStopRecordCurrentTime = layoutStopViewTime.findViewById(R.id.tv_livevideo_super_speaker_record_video_record_time_currenttime);
        tvStopRecordTotalTime = layoutStopViewTime.findViewById(R.id.tv_livevideo_super_speaker_record_video_record_time_total);
        pbProgress = (CircleProgressBar) findViewById(R.id.tv_livevideo_super_speaker_record_progress);
        groupStart = findViewById(R.id.group_livevideo_super_speaker_record_video_start);
        groupRestart = findViewById(R.id.group_livevideo_super_speaker_record_video_restart);
        groupReversal = findViewById(R.id.group_livevideo_super_speaker_record_video_reversal);
        groupStop = findViewById(R.id.group_livevideo_super_speaker_record_video_stop);
        groupSubmit = findViewById(R.id.group_livevideo_super_speaker_record_video_submit);

        tvContentTip = (TextView) findViewById(R.id.tv_livevideo_super_speaker_record_video_landscape_tip);
        previewVideoController = (PreviewVideoController) findViewById(R.id.custom_controller_livevideo_super_speaker_record_video_video_player);

        // Must run after every findViewById above, because it reads most of these fields without a
        // null check.
        initShowView();
    }

    public GLSurfaceView getSfvVideo() {
        return sfvVideo;
    }

    /**
     * Button listeners are installed only here, so the buttons do nothing until a listener is set.
     * Each call replaces all six click listeners and the root touch listener.
     */
    public void setViewClickListener(ViewClickListener mListener) {
        mViewClickListener = mListener;
        initListener();
    }

    public void setSurfaceCallback(SurfaceCallback callback) {
        mSurfaceCallback = callback;
    }

    private void initListener() {
        // Start and stop pass 1000 to OnUnDoubleClickListener, while submit, back, restart and
        // reversal use its no-argument constructor.
        ivStartRecord.setOnClickListener(new OnUnDoubleClickListener(1000) {
            @Override
            public void onUnDoubleClick(View view) {
                mViewClickListener.onStartRecordClick(view);
            }
        });

        ivStopRecord.setOnClickListener(new OnUnDoubleClickListener(1000) {
            @Override
            public void onUnDoubleClick(View view) {
                mViewClickListener.onStopRecordClick(view);
            }
        });

        ivSubmitRecord.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                mViewClickListener.onSubmitRecordClick(view);
            }
        });

        ivBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                mViewClickListener.onBackClick();
            }
        });

        ivRestart.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                mViewClickListener.onRestartClick(view);
            }
        });

        ivReversal.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                mViewClickListener.onReversalClick(view);
            }
        });

        // 拦截根布局的触摸事件
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes touches that reach the root layout itself. Child buttons
                // with their own listeners still get their clicks first, but touches on empty
                // areas stop here.
                return true;
            }
        });


    }

    @Override
    public void initData() {
        super.initData();
    }

    public void releaseSurfaceView() {
    }

    /**
     * Resets to the pre-recording state: start and reversal groups shown; submit, restart, stop
     * and the preview player gone; the camera surface shown; time and progress zeroed; the record
     * flag cleared. Each visibility is written only when it differs from the target.
     */
    public void initShowView() {
        if (null != groupStart && groupStart.getVisibility() != View.VISIBLE) {
            groupStart.setVisibility(View.VISIBLE);
            // The animator is cancelled only on the branch where groupStart was not already
            // visible.
            if (mAlphaAnimator != null) {
                mAlphaAnimator.cancel();
            }
        }
        if (null != groupReversal && groupReversal.getVisibility() != View.VISIBLE) {
            groupReversal.setVisibility(View.VISIBLE);
        }
        if (groupSubmit.getVisibility() != View.GONE) {
            groupSubmit.setVisibility(View.GONE);
        }
        if (groupRestart.getVisibility() != View.GONE) {
            groupRestart.setVisibility(View.GONE);
        }
        if (groupStop.getVisibility() != View.GONE) {
            groupStop.setVisibility(View.GONE);
        }
        if (previewVideoController.getVisibility() != View.GONE) {
            previewVideoController.setVisibility(View.GONE);
        }
        if (sfvVideo.getVisibility() != View.VISIBLE) {
            sfvVideo.setVisibility(View.VISIBLE);
        }

        // Zeroing here resets the stop-time label and the ring, so a restart does not carry over
        // the last recording's values.
        setStopRecordCurrentTime(0);
        setProgress(0);
        isHasRecordView = false;
    }

    public void setStopRecordCurrentTime(int currentTime) {
        tvStopRecordCurrentTime.setText(XesTimerUtils.stringForTime(currentTime));
    }

    public PreviewVideoController getPreviewVideoController() {
        return previewVideoController;
    }

    public boolean isHasRecordView() {
        return isHasRecordView;
    }

    public void setHasRecordView(boolean hasRecordView) {
        isHasRecordView = hasRecordView;
    }

    public void setSubmitViewClickable(boolean canClick) {
        ivSubmitRecord.setClickable(canClick);
    }

    /**
     * The player is stopped before it is released; the call returns early if no player was found.
     */
    public void previewStop() {
        if (previewVideoController == null)
            return;
        previewVideoController.stop();
        previewVideoController.release();
    }

    /**
     * Preview swaps the camera surface for the player and plays the file at
     * StorageUtils.getVideoPath(), with 0 as the second argument.
     */
    public void startPreview() {
        if (sfvVideo == null || previewVideoController == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the surface's space in the layout while the player is
        // shown. startRecordVideo and initShowView make it visible again.
        sfvVideo.setVisibility(View.INVISIBLE);
        previewVideoController.setVisibility(View.VISIBLE);
        previewVideoController.startPlayVideo(StorageUtils.getVideoPath(),0);
    }

    public boolean previewVideoControllerShown() {
        if (previewVideoController == null) {
            return false;
        }
        return previewVideoController.isShown();
    }

    public void previewPause() {
        if (previewVideoController == null) {
            return;
        }
        previewVideoController.pause();
    }

    /**
     * Sets the total-time label and the ring's total from the same value, then resets the ring's
     * progress to zero.
     */
    public void initTimeProgress(int time) {
        tvStartRecordTotalTime.setText(XesTimerUtils.stringForTime(time));
        pbProgress.setTotlaProgress(time);
        setProgress(0);
    }

    public void setRecordVideoTime(int time) {
        tvRecordVideoTime.setText(XesTimerUtils.stringForTimeChs(time));
    }

    public void setRecordVideoTimeColor() {
        tvRecordVideoTime.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF2323));
    }

    /**
     * Moves to the after-recording state: back button shown, stop group hidden, submit and restart
     * offered, ring reset and the breathing icon stopped.
     */
    public void stopRecord() {
        ivBack.setVisibility(View.VISIBLE);
        groupStop.setVisibility(View.GONE);
        groupSubmit.setVisibility(View.VISIBLE);
        groupRestart.setVisibility(View.VISIBLE);
        setProgress(0);
        if (mAlphaAnimator != null) {
            mAlphaAnimator.cancel();
        }

    }

    /**
     * A zero value is applied at once through setProgress, so resets jump straight to empty. Any
     * other value goes through setProgressSmooth with 1000 as its second argument.
     */
    public void setProgress(float pro) {
        if (pro == 0) {
            pbProgress.setProgress(pro);
        } else {
            // The float is truncated toward zero before use, so 37.8 becomes 37 and 0.5 becomes 0,
            // while a value of exactly 0 takes the other branch.
            pbProgress.setProgressSmooth((int) pro, 1000);
        }
    }


    /**
     * Enters the recording state: hides back, start and reversal, shows the stop group with the
     * total time, and starts the breathing icon.
     */
    public void startRecordVideo(long totalTime) {
        // The surface may still be INVISIBLE from an earlier startPreview, so it is made visible
        // before recording.
        if (sfvVideo.getVisibility() != View.VISIBLE) {
            sfvVideo.setVisibility(View.VISIBLE);
        }
        ivBack.setVisibility(View.GONE);
        tvStopRecordTotalTime.setText(XesTimerUtils.stringForTime(totalTime));
        groupStart.setVisibility(View.GONE);
        groupReversal.setVisibility(View.GONE);
        groupStop.setVisibility(View.VISIBLE);
        startAlphaBreathAnimation();
    }

    public void setContentTip(String tip) {
        tvContentTip.setText(tip);
    }

    /**
     * A new animator is built on each call. It fades ivIcon's alpha from 0 to 1 over 2000, shaped
     * by BreatheInterpolator.
     */
    public void startAlphaBreathAnimation() {
        mAlphaAnimator = ObjectAnimator.ofFloat(ivIcon, "alpha", 0.0f, 1f)
                .setDuration(2000);
        mAlphaAnimator.setInterpolator(new BreatheInterpolator());
        // With INFINITE repeat the animation never ends by itself, so a cancel in stopRecord,
        // initShowView or onDetachedFromWindow is what stops it.
        mAlphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAlphaAnimator.start();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the repeating animator when the view leaves the window so it does not keep
        // running on a detached view.
        if (mAlphaAnimator != null) {
            mAlphaAnimator.cancel();
        }

    }
}
