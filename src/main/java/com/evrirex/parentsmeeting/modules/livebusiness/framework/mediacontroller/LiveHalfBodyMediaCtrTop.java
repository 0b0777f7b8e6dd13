/*
 * Builds the top control bar of the half-body live room: a back button that logs the exit and
 * stops the player, a full-screen toggle, and, above API level 29, side padding that follows the
 * video margin. The toggle keeps its state in isFull. A click flips it only while clickEnable is
 * true, and callFull sets it from code; both report the state through OnFullClick. onShow and
 * onHide can be suppressed with interceptHideMediaCtr. mode is not reassigned in this class, so
 * orientation and mark-point calls reach the base class. destory unregisters the size callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.module.videoplayer.media.FractionalTouchDelegate;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

/**
 * 半身直播中的顶部播放控制栏
 */
public class LiveHalfBodyMediaCtrTop extends BaseLiveMediaControllerTop {
    private ImageView fullView;
    /**
     * The mode gate for setAutoOrientation and setMarkPointsOp; only "in-training" lets those
     * calls through.
     */
    String mode = "in-training";
    private boolean clickEnable = true;
    /**
     * Current full-screen state; the click handler and callFull change it, and setFullEnable reads
     * it to pick the disabled icon.
     */
    private boolean isFull = false;
    private LiveAndBackDebug contextLiveAndBackDebug;
    public LiveHalfBodyMediaCtrTop(Context context, LiveMediaController controller, LiveMediaController.MediaPlayerControl player) {
        super(context, controller, player);
    }

    @Override
    protected View inflateLayout() {
        // Inflated with this view as the attached root, so the views can be found directly on
        // this.
        return LayoutInflater.from(mContext).inflate(R.layout.live_business_ps_mediactr_top, LiveHalfBodyMediaCtrTop.this);
    }

    /**
     * Only clears the hide intercept; the mode and room data passed in are not stored.
     */
    public void onModeChange(String mode, LiveGetInfo liveGetInfo) {
        interceptMediaCtrHide = false;
    }

    @Override
    protected void findViewItems() {
        mSystemInfoLayout = findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_video_mediacontroller_info_panel);
        tvFileName = (TextView) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_video_mediacontroller_filename);
        mBack = (ImageView) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_video_mediacontroller_back);
        fullView = (ImageView) findViewById(R.id.live_business_iv_full);
        mAllView = (ImageView) findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_video_mediacontroller_controls_allview);
        //返回，直接退出直播
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The debug logger is looked up once and cached; if none is found the log is
                // skipped but the player is still stopped.
                if(contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(getContext(),LiveAndBackDebug.class);
                }
                if(contextLiveAndBackDebug != null) {
                    LiveRoomLog.back(contextLiveAndBackDebug);
                }
                mPlayer.stop();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mAllView.setOnClickListener(mAllViewClickListener);
        vTitleRight = findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_video_mark_points);
        // Widens the back button's touch area within the info panel, using fractional bounds
        // relative to that panel.
        FractionalTouchDelegate.setupDelegate(mSystemInfoLayout, mBack,new RectF(1.0f, 1.0f, 1.2f, 1.2f));

        if(Build.VERSION.SDK_INT >29){
            findViewById(R.id.rl_top_right_btn);

            videoSizeChange = new LiveVideoPoint.VideoSizeChange(){
                @Override
                public void videoSizeChange(LiveVideoPoint livePoint) {
                    // Example on a pad: left margin 40 and stroke width 4 give 36 px of padding on
                    // each side; off a pad the full margin is used.
                    int stokeWidth = 0;
                    if(LiveVideoPoint.getInstance().isPad()){
                        stokeWidth = LiveVideoPoint.getInstance().stokeWidth;
                    }
                    setPadding(livePoint.getLeftMargin() - stokeWidth,0,livePoint.getLeftMargin() - stokeWidth,0);//平板上两边减去描边宽度
                }

            };
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext,videoSizeChange);
        }
    }

    LiveVideoPoint.VideoSizeChange videoSizeChange;
    @Override
    public void setAutoOrientation(boolean enable) {
        if ("in-training".equals(mode)) {
            super.setAutoOrientation(enable);
        }
    }

    @Override
    public void setMarkPointsOp(boolean enable, View.OnClickListener onClick) {
        if ("in-training".equals(mode)) {
            super.setMarkPointsOp(enable, onClick);
        }

    }

    private boolean interceptMediaCtrHide;

    /**
     * 拦截顶部播放栏隐藏事件
     *
     * @param interceptHide true拦截，false不拦截
     */
    public void interceptHideMediaCtr(boolean interceptHide) {
        interceptMediaCtrHide = interceptHide;
    }

    @Override
    public void onShow() {
        if (!interceptMediaCtrHide) {
            super.onShow();
        }
    }

    @Override
    public void onHide() {
        if (!interceptMediaCtrHide) {
            super.onHide();
        }
    }

    @Override
    public void destory() {
        if (videoSizeChange != null) {
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext,videoSizeChange);
        }
    }
    private OnFullClick onFullClick;
    public void setOnFullClick(final OnFullClick onFullClick) {
        this.onFullClick = onFullClick;
        // Each call replaces the click listener. While clicks are disabled a tap shows a toast and
        // leaves the state unchanged.
        fullView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (fullView != null) {
                    if (clickEnable) {
                        isFull = !isFull;
                        LiveRoomLog.fullScreenClick(ProxUtil.getProxUtil().get(mContext,LiveAndBackDebug.class),isFull);
                        fullView.setSelected(isFull);
                        onFullClick.onFull(isFull);
                    } else {
                        BigLiveToast.showToast("互动中暂不可切换哦~");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Does nothing if the state already matches, so the listener is not fired twice. Unlike a
     * click, it ignores clickEnable.
     */
    public void callFull(boolean full) {
        if (isFull == full) {
            return;
        }
        isFull = full;
        fullView.setSelected(isFull);
        if (onFullClick != null) {
            onFullClick.onFull(isFull);
        }


    }

    public void setFullBtVisibility(int visibility) {
        if (fullView != null) {
            fullView.setVisibility(visibility);
        }
    }

    public void setFullEnable(boolean enable) {
        if (fullView == null) {
            return;
        }
        clickEnable = enable;
        // The icon update is posted to the main thread and reads clickEnable when it runs, so the
        // last setFullEnable call decides the icon. While disabled, the icon shows the disabled
        // variant of the current full or small state.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (clickEnable) {
                    fullView.setImageResource(R.drawable.selector_live_business_iv_full);
                } else {
                    if (isFull) {
                        fullView.setImageResource(R.drawable.icon_live_business_iv_full_dis);
                    } else {
                        fullView.setImageResource(R.drawable.icon_live_business_iv_small_dis);
                    }
                }
                fullView.setActivated(clickEnable);
            }
        });
    }

    public boolean isFull() {
        return isFull;
    }

    public interface OnFullClick {
        void onFull(boolean isFull);
    }
}
