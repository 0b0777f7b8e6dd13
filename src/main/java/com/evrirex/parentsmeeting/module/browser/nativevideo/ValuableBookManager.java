/*
 * Plays a video natively inside the hosting activity's fl_video_view container and puts a purchase
 * prompt in front of it. The constructor casts the context to FragmentActivity, requests
 * landscape, registers a lifecycle observer and an activity-scoped ViewModel observer, and then
 * starts playback. Player callbacks pass progress to playBuyView, which pauses playback and shows
 * BuyMemberView once progress reaches pauseRateTime times the duration. A back press posts -1 to
 * the ViewModel, whose observer reports the position and status to BrowserActivity and calls
 * release; release restores orientation and fullscreen, tears down the views, and also runs on
 * ON_DESTROY.
 */
package com.evrirex.parentsmeeting.module.browser.nativevideo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.module.browser.nativevideo.bean.ValuableSdkBean;
import com.evrirex.parentsmeeting.module.browser.nativevideo.view.BuyMemberView;
import com.evrirex.parentsmeeting.module.browser.nativevideo.view.ValuableBookToastView;
import com.evrirex.parentsmeeting.module.browser.nativevideo.view.ValuableBookVideoView;
import com.evrirex.parentsmeeting.module.browser.nativevideo.viewmodel.ValuableBookViewModel;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;

import java.util.HashMap;

/***
 * function: 原生化视频播放
 */
public class ValuableBookManager implements VPlayerCallBack.VPlayerListener, PlayerListener {
    private Handler mHandler = AppMainHandler.getMainHandler();
    private Context mContext;
    private FragmentActivity mActivity;
    private ValuableBookViewModel valuableBookViewModel;
    private ValuableSdkBean mValuableSdkBean;
    private FrameLayout mVideoViewLayout;
    private ValuableBookVideoView valuableBookVideoView;
    private ValuableBookToastView valuableBookToastView;
    private BuyMemberView buyMemberView;
    /**
     * Set when the purchase prompt is shown and never cleared in this class; it keeps onResume
     * from restarting playback.
     */
    private boolean isNeedBuy;
    /**
     * True from playNewVideo until release runs; read through notCanBack.
     */
    private boolean isCanBack = true;

    public ValuableBookManager(Context context, ValuableSdkBean valuableSdkBean) {
        mContext = context;
        mActivity = (FragmentActivity) mContext;
        mValuableSdkBean = valuableSdkBean;
        init();
    }

    private void init() {
        // Only a portrait activity is asked to rotate; release asks for portrait again on non-pad
        // devices.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mVideoViewLayout = mActivity.findViewById(R.id.fl_video_view);
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mActivity)) {
            WindowAdaptionUtil.setFullScreen(mActivity, true);
        }
        // The ViewModel is created before playback starts because onUserBackPressed, a player
        // callback, posts to it.
        initLifecycle(mContext);
        initViewModel();
        playNewVideo();
    }

    private void initViewModel() {
        // The ViewModel is scoped to the activity, so any ViewModelProviders.of call on the same
        // activity gets this instance and its callBackStatus.
        valuableBookViewModel = ViewModelProviders.of(mActivity).get(ValuableBookViewModel.class);
        valuableBookViewModel.callBackStatus.observe(mActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (mContext instanceof BrowserActivity && valuableBookVideoView != null) {
                    // The position comes in milliseconds and is truncated to whole seconds, e.g.
                    // 65400 ms gives 65.
                    int duration = (int) (valuableBookVideoView.getCurrentPosition() / 1000L);//当前播放进度（秒）
                    ((BrowserActivity) mContext).getNativeVideoCallBack(duration, integer);
                    // release nulls valuableBookVideoView, so later status changes fail the null
                    // check above and report nothing.
                    release();
                }
            }
        });
    }

    private void playNewVideo() {
        isCanBack = true;
        // Clears whatever the container held before adding a fresh video view, and registers this
        // manager as both player listeners.
        mVideoViewLayout.removeAllViews();
        mVideoViewLayout.setBackgroundColor(Color.BLACK);
        valuableBookVideoView = new ValuableBookVideoView(mActivity, mValuableSdkBean);
        valuableBookVideoView.onCreate();
        valuableBookVideoView.setPlayerListener(this);
        valuableBookVideoView.setVPlayerListener(this);
        valuableBookVideoView.disable(true);
        mVideoViewLayout.addView(valuableBookVideoView);
        // The video surface stays hidden until onOpenSuccess makes it visible after a 200 ms
        // delay.
        if (valuableBookVideoView.getVideoView() != null) {
            valuableBookVideoView.getVideoView().setVisibility(View.INVISIBLE);
        }
        if (valuableBookVideoView != null) {
            valuableBookVideoView.setIsCanPlay(true);
            // An fid takes priority over a url; when both are empty, no playback is started.
            if (!TextUtils.isEmpty(mValuableSdkBean.fid)) {
                valuableBookVideoView.playNewVideo(mValuableSdkBean.fid, 6, mValuableSdkBean.title, null);
            } else if (!TextUtils.isEmpty(mValuableSdkBean.url)) {
                valuableBookVideoView.playNewVideo(Uri.parse(mValuableSdkBean.url), mValuableSdkBean.title, new HashMap<String, String>());
            }
        }
        mVideoViewLayout.setVisibility(View.VISIBLE);
    }

    private void initLifecycle(Context context) {
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    // On resume, playback restarts only when the player is initialized and the
                    // purchase prompt has not been shown.
                    if (valuableBookVideoView != null && valuableBookVideoView.isInitialized() && !isNeedBuy) {
                        valuableBookVideoView.startPlayer();
                    }
                }

                @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
                public void onPause() {
                    if (valuableBookVideoView != null && valuableBookVideoView.isPlaying()) {
                        valuableBookVideoView.pause();
                    }
                }

                @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    // Destroy runs the same teardown as a back press, but without reporting to
                    // BrowserActivity.
                    release();
                }
            });
        }
    }

    /**
     * Returns isCanBack: true while this manager's video is set up, false once release has run.
     */
    public boolean notCanBack() {
        return isCanBack;
    }

    @Override
    public void onOpenSuccess() {
        // Runs 200 ms after the open succeeds and returns early if release has already nulled the
        // video view.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (valuableBookVideoView == null) {
                    return;
                }
                if (valuableBookVideoView.getVideoView() != null) {
                    valuableBookVideoView.getVideoView().setVisibility(View.VISIBLE);
                }
                if (valuableBookToastView == null) {
                    // The toast view is built once per manager and takes its gap value from the
                    // video view.
                    valuableBookToastView = new ValuableBookToastView(mContext, mVideoViewLayout, mValuableSdkBean,
                            valuableBookVideoView == null ? 0 : valuableBookVideoView.getGap());
                }
                // startTime is treated as seconds and is multiplied by 1000 both for seekTo and
                // for the threshold check below.
                if (mValuableSdkBean.startTime > 0) {
                    valuableBookVideoView.seekTo(mValuableSdkBean.startTime * 1000);
                    valuableBookVideoView.start();
                }
                // Shows the purchase prompt at once when the start offset already lies at or past
                // the threshold; e.g. a pauseRateTime of 0.5 on a 600000 ms video gives 300000 ms,
                // so a startTime of 320 (320000 ms) triggers it.
                if (mValuableSdkBean.pauseRateTime > 0 && (mValuableSdkBean.startTime * 1000) >= mValuableSdkBean.pauseRateTime * valuableBookVideoView.getDuration()) {
                    showBuyView();
                }
            }
        }, 200L);
    }

    @Override
    public void resultFailed(int resultFailed, int reason) {

    }

    @Override
    public void onPlayOpenStart() {

    }

    @Override
    public void onPlayOpenSuccess() {

    }

    @Override
    public void onOpenFailed(int errType, int errorCode) {

    }

    @Override
    public void onOpenStart() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onCloseStart() {

    }

    @Override
    public void onCloseComplete() {

    }

    @Override
    public void onBufferStart() {

    }

    @Override
    public void onBufferComplete() {

    }

    @Override
    public void onBufferProgress() {

    }

    @Override
    public void onDownloadRateChanged(int downloadRate) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onPlaybackComplete() {
        // When playback ends, the player is paused, the toast overlay is released and a retry view
        // is added as the end view.
        if (valuableBookVideoView == null) {
            return;
        }
        if (valuableBookVideoView.isPlaying()) {
            valuableBookVideoView.pause();
        }
        if (valuableBookToastView != null) {
            valuableBookToastView.release();
        }
        final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_video_retry, null, false);
        TextView mRetryView = view.findViewById(R.id.ct_tv_video_retyr);
        // Retry removes this end view, reattaches the controls, allows playing again and calls
        // start.
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                valuableBookVideoView.removeEndView(view);
                valuableBookVideoView.attachMediaController();
                valuableBookVideoView.setIsCanPlay(true);
                valuableBookVideoView.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        valuableBookVideoView.addEndView(view);
    }

    @Override
    public void onSeekTo(long seekTo) {
        // A seek target is checked against the threshold too, so seeking past it shows the
        // purchase prompt.
        playBuyView(seekTo, valuableBookVideoView.getDuration());
    }

    @Override
    public void getPSServerList(int nowServer, int nextServer, boolean isLastServer) {

    }

    @Override
    public void onShare() {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void changeLOrP() {

    }

    @Override
    public void onUserBackPressed() {
        // Posting -1 triggers the callBackStatus observer, which reports the position with status
        // -1 and then releases; setValue must be called on the main thread.
        valuableBookViewModel.callBackStatus.setValue(-1);
    }

    @Override
    public void onHWRenderFailed() {

    }

    @Override
    public void removeLoadingView() {

    }

    @Override
    public void onPlaying(long cTime, long tTime) {
        // Every progress tick checks the purchase threshold again, so showBuyView can run many
        // times, but the view it creates is built only once.
        playBuyView(cTime, tTime);
    }

    /**
     * Does nothing unless pauseRateTime is positive; fires when either the current time or the
     * start offset reaches pauseRateTime times the total time.
     */
    private void playBuyView(long cTime, long tTime) {
        if (mValuableSdkBean.pauseRateTime > 0) {
            if (cTime >= (mValuableSdkBean.pauseRateTime * tTime) ||
                    (mValuableSdkBean.startTime * 1000) >= (mValuableSdkBean.pauseRateTime * tTime)) {
                showBuyView();
            }
        }
    }

    private void showBuyView() {
        // Pausing and detaching the controller leaves no on-screen control to resume playback, and
        // isNeedBuy also blocks the restart in onResume.
        isNeedBuy = true;
        valuableBookVideoView.pause();
        valuableBookVideoView.detachedMediaController();
        if (valuableBookToastView != null) {
            valuableBookToastView.release();
        }
        if (buyMemberView == null) {
            buyMemberView = new BuyMemberView(mActivity, mVideoViewLayout, mValuableSdkBean);
        }
    }

    public void release() {
        // The whole teardown sits in one try block, so an exception in any step is dropped and the
        // steps after it are skipped.
        try {
            isCanBack = false;
            if (valuableBookToastView != null) {
                valuableBookToastView.release();
            }
            if (buyMemberView != null) {
                buyMemberView.release();
            }
            if (mVideoViewLayout != null) {
                mVideoViewLayout.removeAllViews();
                mVideoViewLayout.setBackgroundColor(0);
                mVideoViewLayout.setVisibility(View.GONE);
            }
            // Landscape is undone only on non-pad devices; on pads, fullscreen is turned off below
            // instead.
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mActivity)) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mActivity)) {
                WindowAdaptionUtil.setFullScreen(mActivity, false);
            }
            // Nulling the video view makes the delayed open task, the ViewModel observer and any
            // later release call skip the player.
            if (valuableBookVideoView != null) {
                valuableBookVideoView.stopPlayer();
                valuableBookVideoView.release();
                valuableBookVideoView.onDestroy();
                valuableBookVideoView = null;
            }
        } catch (Exception e) {

        }
    }
}
