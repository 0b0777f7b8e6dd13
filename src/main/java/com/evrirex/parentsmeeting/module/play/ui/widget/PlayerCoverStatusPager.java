/*
 * Drives a cover layer drawn over a video player: a background cover, a rotating loading
 * indicator, an error panel with a status button, a lock-screen hint, a timed bottom tip and a
 * bottom-right container that holds one extra view. Player and network events (open, buffering,
 * failure, completion, network change) each first hide the layer's views through setAllViewGone
 * where needed, then show the cover and the matching panel with its text and click action. A flow
 * flag switches the error panel to a second layout that hides the status button and shows a
 * separate back area. Controller show and hide events animate the bottom margins of the tip and
 * the container between two preset heights per orientation. onDestroy cancels pending hide
 * callbacks and releases a background bitmap shared by every instance.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.play.entity.NetConstant;
import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.config.AvformatOpenInputError;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;

/**
 * Several methods dereference the view fields without null checks, so they rely on inflateView
 * having completed in the constructor.
 */
@SuppressWarnings({"JavadocReference", "AliDeprecation", "WeakerAccess"})
public class PlayerCoverStatusPager implements IPlayerCoverView, CtLiteracyClassDetailLifecycleObserver {
    public static final String TAG = "PlayerCoverStatusPager";
    private com.evrirex.lib.log.logger.Logger logger = LoggerFactory.getLogger(TAG);
    View mView;
    private ImageView ivPlaying;//播放状态
    private ErrorGroup errorConstraints;
    private TextView tvPlayingDescription;
    private TextView tvErrorDescription, tvErrorStatus;
    private Group playerConstraints;
    private ImageView ivBackground;//播放封面
    private Group replayGroup;
    private TextView tvReplay;//重播按钮
    private int errorVisibility = View.GONE;
    private Animation animation;
    private Context mContext;
    private TextView tvBottomTips;
    // Landscape flag, taken from the orientation or, on supported pads, from the pad full-screen
    // state; decides whether the back icon is forced on with the error panel and whether the tip
    // gets the extra left gap.
    private boolean isLand;
    // Index 0 is the bottom margin while the controller is hidden, index 1 while it is shown;
    // landscape uses 28dp and 74dp.
    private int[] bottomLand;
    // Portrait counterpart of bottomLand: 16dp hidden, 44dp shown.
    private int[] bottomPort;
    // Set by the first buffering start; from then on uiOpenStart also starts the spinner.
    private boolean startLoad = false;
    // Static, so shared by every instance; onDestroy recycles bitBackground only once this reaches
    // zero.
    private static int count = 0;
    private static Bitmap bitBackground;
    // Tracks the last controller show or hide event; setTips uses it to pick the tip height and
    // the show animation uses it to stop updating once a hide arrives.
    private boolean controllerShow = false;
    private FrameLayout fl_ct_mediacontroller_tips;
    private TextView lockTips;
    // Extra left offset added to the tip margin in landscape only.
    private int gap;

    // When true, onDestroy decrements the shared count before checking whether the bitmap can be
    // recycled.
    private boolean setBack = false;

    // Inflates at once; any exception from inflation, including a failed cast of the context, is
    // printed and swallowed, leaving the view fields null.
    public PlayerCoverStatusPager(Context mContext, BasePlayVideoView videoView) {
        this.mContext = mContext;
        this.basePlayVideoView = videoView;
        logger.setLogMethod(false);
        logger.d(TAG);
        try {
            inflateView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayNewVideo() {
        if (errorConstraints != null) {
            errorConstraints.setVisibility(View.GONE);
        }
    }


    public void inflateView() {
        // Pad full-screen state overrides orientation on supported pads, and the context must then
        // also be a PadAdaptionPage.
        boolean land = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext)) {
            land = ((PadAdaptionPage) mContext).isPadFullScreen();
        }

        int layoutId = land ? R.layout.ct_mediacontroller_player_viewstub_land : R.layout.ct_mediacontroller_player_viewstub;
        // Inflated without a parent; callers attach it through getView.
        mView = View.inflate(mContext, layoutId, null);
        ivPlaying = mView.findViewById(R.id.iv_ct_mediacontroller_player_playing);
        tvPlayingDescription = mView.findViewById(R.id.tv_ct_mediacontroller_player_playing_description);
        tvErrorDescription = mView.findViewById(R.id.tv_ct_mediacontroller_player_error_description);
        tvErrorStatus = mView.findViewById(R.id.tv_ct_mediacontroller_player_error_status);
        playerConstraints = mView.findViewById(R.id.constraints_ct_mediacontroller_player_playing);
        errorConstraints = mView.findViewById(R.id.constraints_ct_mediacontroller_player_error);
        ivBackground = mView.findViewById(R.id.iv_ct_mediacontroller_player_background);
        replayGroup = mView.findViewById(R.id.group_ct_mediacontroller_player_replay);
        tvBottomTips = mView.findViewById(R.id.tv_ct_mediacontroller_tips);
        fl_ct_mediacontroller_tips = mView.findViewById(R.id.fl_ct_mediacontroller_tips);
        lockTips = mView.findViewById(R.id.tv_ct_mediacontroller_player_lock_description);

        rlFlowErrBack = mView.findViewById(R.id.rl_iv_video_flow_err_back);
        tvFlowErrDesc = mView.findViewById(R.id.tv_iv_video_flow_err_desc);
        ivBack = mView.findViewById(R.id.iv_layout_video_resfresh_back);
        // The back icon stops the player rather than leaving the screen.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basePlayVideoView.stop();
            }
        });

        // Runs before the error group lays out: in flow mode the status button is always hidden,
        // otherwise, while the panel is visible, the button shows only when its text is non-empty.
        errorConstraints.setGroupUpdatePreLayout(new GroupUpdatePreLayout() {
            @Override
            public void updatePreLayout(ConstraintLayout constraintLayout) {
                if (flow) {
                    tvErrorStatus.setVisibility(View.GONE);
                } else if (errorConstraints.getVisibility() == View.VISIBLE) {
                    if ("".equals("" + tvErrorStatus.getText())) {
                        tvErrorStatus.setVisibility(View.GONE);
                    } else {
                        tvErrorStatus.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // When the error panel becomes visible in landscape the back icon is forced on; every
        // other change falls back to the flag set by showBack.
        errorConstraints.setGroupVisibility(new GroupVisibility() {
            @Override
            public void onVisibilityChanged(@NonNull View changedView, int visibility) {
                logger.d("onVisibilityChanged:visibility=" + visibility + ",changedView=" + changedView);
                if (visibility == View.VISIBLE && isLand) {
                    ivBack.setVisibility(View.VISIBLE);
                } else {
                    ivBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
                }
            }
        });
        // Pixel values are computed once here, so a density change after inflation is not picked
        // up.
        bottomPort = new int[]{XesDensityUtils.dp2px(16), XesDensityUtils.dp2px(44)};
        bottomLand = new int[]{XesDensityUtils.dp2px(28), XesDensityUtils.dp2px(74)};
        // Repeats the land calculation above so later events know which layout was inflated.
        isLand = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext)) {
            isLand = ((PadAdaptionPage) mContext).isPadFullScreen();
        }
    }

    @Override
    public void setLeftMargin(int gap) {
        this.gap = gap;
        if (isLand) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvBottomTips.getLayoutParams();
            int leftMargin = gap + XesDensityUtils.dp2px(20);
            if (leftMargin != layoutParams.leftMargin) {
                layoutParams.leftMargin = leftMargin;
                tvBottomTips.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 状态加载中
     */
    @Override
    public void uiOpenStart() {
        // The text and spinner are touched only when the loading group was hidden, so repeated
        // calls don't restart the animation.
        logger.i(" uiOpenStart");
        setAllViewGone();
        if (ivBackground != null && ivBackground.getVisibility() != View.VISIBLE) {
            ivBackground.setVisibility(View.VISIBLE);
        }
        if (playerConstraints != null && playerConstraints.getVisibility() != View.VISIBLE) {
            playerConstraints.setVisibility(View.VISIBLE);
            tvPlayingDescription.setText("加载中...");
            if (startLoad) {
                if (animation == null) {
                    //当前处于播放状态
                    startPlayAnimation();
                }
            }
        }
    }

    @Override
    public void uiOpenSuccess() {
        // Hides everything, cover included, and stops the spinner; the animation is detached from
        // the view before cancelling so it cannot restart on the next draw.
        setAllViewGone();
        logger.d("uiOpenSuccess:a=" + (animation == null) + ",back=" + (ivBackground == null ? null : ivBackground.getVisibility()));
        if (animation != null) {
            ivPlaying.setAnimation(null);
            animation.cancel();
            animation = null;
        }
    }

    private RelativeLayout rlFlowErrBack;
    private TextView tvFlowErrDesc;
    private ImageView ivBack;
    private boolean flow;

    @Override
    public void netChange(int netState, ClickListener listener) {
        if (netState == NetConstant.VIDEO_PLAYER_NET_NO_NET) {
            handleNoNet(listener);
        } else if (netState == NetConstant.VIDEO_PLAYER_NET_WIFI) {
            handleWifi(listener);
        } else if ((netState & NetConstant.VIDEO_PLAYER_NET_MOBILE) != 0) {
            if ((netState & NetConstant.VIDEO_PLAYER_NET_START) != 0) {
                handleUseMobile(listener);
            } else if ((netState & NetConstant.VIDEO_PLAYER_NET_MIDDLE) != 0) {
                handleStartUseMobile(listener);
            } else if ((netState & NetConstant.VIDEO_PLAYER_NET_NOWIFI) != 0) {
                handleOnlyWifi(listener);
            }
        }
    }

    // Playback continues: if the cover is hidden the status button's click is cleared, and the
    // traffic toast appears at most once, guarded by a static flag on NetVideoView that is set
    // before showing it.
    private void handleStartUseMobile(final ClickListener clickListener) {
        if (ivBackground.getVisibility() != View.VISIBLE) {
            // 非 2G3G4G --> 2G3G4G
            //处于播放状态
            //弹出Toast，不停止播放。然后播放器自行启用重连策略
            tvErrorStatus.setOnClickListener(null);
        }
        if (NetVideoView.hasShowNetWorkToastTip) {
            return;
        }
        NetVideoView.hasShowNetWorkToastTip = true;
        //已申明过不再打开提示
        String text = "正在使用非WI-FI网络，播放将消耗流量";
        XesToastUtils.showToastCenterWithDuration(text, R.drawable.player_shape_mid_toast_bg, 0);
    }

    // Stops with the cover and error panel shown. With a listener the status button becomes a
    // visible retry button; without one its text, click and visibility are all cleared. The
    // description is written last, after the button state.
    private void handleOnlyWifi(final ClickListener clickListener) {
        //切换到非Wi-Fi状态
        //停止播放，提示当前没有wifi
        //点击后继续播放
        setAllViewGone();
        if (ivBackground != null && ivBackground.getVisibility() != View.VISIBLE) {
            ivBackground.setVisibility(View.VISIBLE);
        }
        if (errorConstraints != null && errorConstraints.getVisibility() != View.VISIBLE) {
            errorConstraints.setVisibility(View.VISIBLE);
        }
        if (flow) {
            setFlow(true);
        } else if (!TextUtils.isEmpty(tvErrorStatus.getText())) {
            tvErrorStatus.setVisibility(View.VISIBLE);
        }
        if (clickListener != null) {
            tvErrorStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.click(v);
                }
            });
            tvErrorStatus.setText("重试");
            tvErrorStatus.setVisibility(View.VISIBLE);
        } else {
            tvErrorStatus.setOnClickListener(null);
            tvErrorStatus.setText("");
            tvErrorStatus.setVisibility(View.GONE);
        }
        setErrorText("当前没有可用的Wi-Fi,请检查网络");
    }

    // Writes both descriptions so switching flow mode keeps the same message.
    private void setErrorText(String text) {
        tvErrorDescription.setText(text);
        tvFlowErrDesc.setText(text);
    }

    // Hides nothing and changes no text: it only re-shows the status button when the panel is
    // visible with a label, and rebinds its click to hide the panel before calling the listener.
    private void handleWifi(final ClickListener clickListener) {
        //没有网络断开wifi了，网络切换回来了；非播放状态
        if (flow) {
            setFlow(true);
        } else if (errorConstraints.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(tvErrorStatus.getText())) {
                tvErrorStatus.setVisibility(View.VISIBLE);
            }
        }
        tvErrorStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorConstraints.setVisibility(View.GONE);
                clickListener.click(v);
            }
        });
    }

    // Shows the panel with a continue label and the traffic warning; the button's visibility is
    // left to the group's pre-layout hook, which shows it because the label is non-empty. Without
    // a listener the previously bound click stays in place.
    protected void handleUseMobile(final ClickListener clickListener) {
        //切换到非Wi-Fi状态；停止播放；点播放提示
        setAllViewGone();
        if (ivBackground != null && ivBackground.getVisibility() != View.VISIBLE) {
            ivBackground.setVisibility(View.VISIBLE);
        }
        if (errorConstraints != null && errorConstraints.getVisibility() != View.VISIBLE) {
            errorConstraints.setVisibility(View.VISIBLE);
        }
        String text = "继续播放";
        tvErrorStatus.setText(text);
        text = "正在使用非WI-FI网络，播放将消耗流量";
        setErrorText(text);
        if (clickListener != null) {
            tvErrorStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorConstraints.setVisibility(View.GONE);
                    clickListener.click(v);
                }
            });
        }
    }


    @Override
    public int getErrorVisibility() {
        return errorConstraints != null ? errorConstraints.getVisibility() : View.GONE;
    }

    @Override
    public void showBack(boolean showBack) {
        logger.d("showBack:showBack=" + showBack);
        // Stored so the error group's visibility listener can restore the back icon state.
        this.showBack = showBack;
        if (ivBack != null) {
            ivBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        }
    }

    private boolean showBack;

    // Stops with the cover and a visible error panel, sets the not-connected message when the
    // description view exists and always labels the button retry; the click hides the panel before
    // calling the listener.
    protected void handleNoNet(final ClickListener clickListener) {
        //产生中断信号
        //停止播放，未处于停止状态：切换无网络；重试
        setAllViewGone();
        if (ivBackground != null && ivBackground.getVisibility() != View.VISIBLE) {
            ivBackground.setVisibility(View.VISIBLE);
        }
        if (errorConstraints != null && errorConstraints.getVisibility() != View.VISIBLE) {
            errorConstraints.setVisibility(View.VISIBLE);
        }
        if (flow) {
            setFlow(true);
        } else {
            tvErrorStatus.setVisibility(View.VISIBLE);
        }
        if (tvErrorDescription != null) {
            String text = "网络未连接，请检查网络设置\n(10010)";
            setErrorText(text);
        }
        String text = "重试";
        tvErrorStatus.setText(text);
        if (clickListener != null) {
            tvErrorStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        errorConstraints.setVisibility(View.GONE);
                        clickListener.click(v);
                    }
                }
            });
        }
    }


    @Override
    public void uiPlayComplete(final ClickListener clickListener) {
        if (ivBackground != null) {
            if (ivBackground.getVisibility() != View.VISIBLE) {
                logger.i("uiPlayComplete:VISIBLE");
            }
        }
        if (tvReplay != null) {
            if (clickListener != null) {
                tvReplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.click(v);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void uiOpenFailed(MediaErrorInfo errorInfo, int errorCode, int failCount, final ClickListener clickListener) {
        if (playerConstraints != null && playerConstraints.getVisibility() != View.GONE) {
            playerConstraints.setVisibility(View.GONE);
        }
        if (ivBackground != null && ivBackground.getVisibility() != View.VISIBLE) {
            ivBackground.setVisibility(View.VISIBLE);
        }
        if (errorConstraints != null && errorConstraints.getVisibility() != View.VISIBLE) {
            errorConstraints.setVisibility(View.VISIBLE);
        }
        if (flow) {
            setFlow(true);
        } else {
            tvErrorStatus.setVisibility(View.VISIBLE);
        }

        if (tvErrorDescription != null) {
            String errorDescription;
            int netWorkState = NetWorkHelper.getNetWorkState(mContext);
            if (netWorkState == 0) {
                errorDescription = "网络未连接，请检查网络设置\n(10010)";
                setErrorText(errorDescription);
            } else {
                errorDescription = "出了点错误，请重试";
                setErrorText(errorDescription);
            }
        }
        if (tvErrorStatus != null) {
            String errorStatus = "重试";
            tvErrorStatus.setText(errorStatus);
            if (clickListener != null) {
                tvErrorStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.click(v);
                        }
                    }
                });
            }
        }
        if (animation != null) {
            ivPlaying.setAnimation(null);
            animation.cancel();
            animation = null;
        }
        logger.e("视频加载失败");
    }

    // Starts from a fixed default message. A null errorInfo gives the fail count instead, for
    // example failCount 3 gives the error-code label followed by 3; code -100 gives a
    // not-generated message for HTTP_NOT_FOUND and otherwise embeds the player error code; -103
    // gives the authentication message; -102 and any other code keep the default.
    private String getErrorTip(MediaErrorInfo errorInfo, int errorCode, int failCount) {
        String mErrorMsg = "视频播放失败[-102],请点击重试";
        if (errorInfo != null) {
            switch (errorInfo.mErrorCode) {
                case -100:
                    AvformatOpenInputError avformatOpenInputError = AvformatOpenInputError.getError(errorInfo.mPlayerErrorCode);
                    if (avformatOpenInputError == AvformatOpenInputError.HTTP_NOT_FOUND) {
                        mErrorMsg = "视频未生成";
                    } else {
                        mErrorMsg = "视频播放失败[" + errorInfo.mPlayerErrorCode + " ],请重试";
                    }
                    break;

                case -102:
                    break;

                case -103:
                    mErrorMsg = "鉴权失败[-102],请点击重试";
                    break;

                default:
                    break;
            }
        } else {
            mErrorMsg = "错误码" + failCount;
        }
        return mErrorMsg;
    }

    @Override
    public void uiBuffering(int bufferingState) {
        logger.d("uiBuffering:status=" + bufferingState + ",animation=" + animation);
        if (bufferingState == NetConstant.VIDEO_PLAYER_BUFFER_START) {
            if (playerConstraints != null && playerConstraints.getVisibility() != View.VISIBLE) {
                playerConstraints.setVisibility(View.VISIBLE);
                ivPlaying.setImageResource(R.drawable.ct_full_screen_video_loading_logo);
                int dp2px = XesDensityUtils.dp2px(8.5f);
                ivPlaying.setPadding(0, dp2px, 0, dp2px);
                if (animation == null) {
                    //当前处于播放状态
                    startPlayAnimation();
                }
                startLoad = true;
            }
        } else if (bufferingState == NetConstant.VIDEO_PLAYER_BUFFER_END) {
            if (playerConstraints != null && playerConstraints.getVisibility() != View.GONE) {
                playerConstraints.setVisibility(View.GONE);
                if (animation != null) {
                    ivPlaying.setAnimation(null);
                    animation.cancel();
                    animation = null;
                }
            }
        }
    }

    // Spins about its own centre once per second forever; callers check that animation is null
    // first so two animations are never stacked.
    private void startPlayAnimation() {
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(-1);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.RESTART);
        ivPlaying.startAnimation(animation);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void release() {
        setAllViewGone();
    }

    @Override
    public void showLockTips(boolean lock) {
        if (lockTips != null) {
            if (lock) {
                lockTips.setText("已锁屏");
                if (lockTips.getVisibility() != View.VISIBLE) {
                    lockTips.setVisibility(View.VISIBLE);
                    if (lockRun == null) {
                        lockRun = new Runnable() {
                            @Override
                            public void run() {
                                if (lockTips != null && lockTips.getVisibility() != View.GONE) {
                                    lockTips.setVisibility(View.GONE);
                                }
                            }
                        };
                    }
                    lockTips.postDelayed(lockRun, 3000);
                }
            } else {
                if (lockTips.getVisibility() != View.GONE) {
                    lockTips.setVisibility(View.GONE);
                    if (lockRun != null) {
                        lockTips.removeCallbacks(lockRun);
                    }
                }
            }
        }
    }

    private Runnable lockRun;

    // Leaves the bottom-right container, the flow back area and the back icon untouched.
    void setAllViewGone() {
        if (playerConstraints != null && playerConstraints.getVisibility() != View.GONE) {
            playerConstraints.setVisibility(View.GONE);
        }
        if (errorConstraints != null && errorConstraints.getVisibility() != View.GONE) {
            errorConstraints.setVisibility(View.GONE);
        }
        if (ivBackground != null && ivBackground.getVisibility() != View.GONE) {
            ivBackground.setVisibility(View.GONE);
        }
        if (replayGroup != null && replayGroup.getVisibility() != View.GONE) {
            replayGroup.setVisibility(View.GONE);
        }
        if (tvBottomTips != null && tvBottomTips.getVisibility() != View.GONE) {
            tvBottomTips.setVisibility(View.GONE);
        }
        if (lockTips != null && lockTips.getVisibility() != View.GONE) {
            lockTips.setVisibility(View.GONE);
        }
    }

    private Runnable tipsRunnable;

    @Override
    public void onConfigurationChanged(boolean isLand, int gap) {
        this.gap = gap;
        this.isLand = isLand;
        if (tvBottomTips.getVisibility() != View.VISIBLE) {//非显示状态接收横竖屏事件修改tips坐标
            int bottom = isLand ? bottomLand[0] : bottomPort[0];
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvBottomTips.getLayoutParams();
            if (layoutParams.bottomMargin != bottom) {
                layoutParams.bottomMargin = bottom;
                tvBottomTips.setLayoutParams(layoutParams);
            }
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvBottomTips.getLayoutParams();
        int leftMargin = isLand ? (this.gap + XesDensityUtils.dp2px(20)) : XesDensityUtils.dp2px(20);
        if (leftMargin != layoutParams.leftMargin) {
            layoutParams.leftMargin = leftMargin;
            tvBottomTips.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onControllerhide(boolean isLand) {
        controllerShow = false;
        int from;
        int to;
        if (isLand) {
            from = bottomLand[1];
            to = bottomLand[0];
        } else {
            from = bottomPort[1];
            to = bottomPort[0];
        }
        if (tvBottomTips.getVisibility() == View.VISIBLE) {
            ValueAnimator animator = ValueAnimator.ofInt(from, to);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvBottomTips.getLayoutParams();
                    if (layoutParams.bottomMargin != animatedValue) {
                        layoutParams.bottomMargin = animatedValue;
                        tvBottomTips.setLayoutParams(layoutParams);
                    }

                }
            });
            animator.start();
        }

        // The container's margin is first set straight to the target; when it holds a visible
        // child the animator below then starts from the raised value, so the first frame moves it
        // back up before it slides down.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fl_ct_mediacontroller_tips.getLayoutParams();
        if (layoutParams.bottomMargin != to) {
            layoutParams.bottomMargin = to;
            fl_ct_mediacontroller_tips.setLayoutParams(layoutParams);
        }
        if (fl_ct_mediacontroller_tips.getVisibility() == View.VISIBLE && fl_ct_mediacontroller_tips.getChildCount() > 0) {
            ValueAnimator animator = ValueAnimator.ofInt(from, to);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fl_ct_mediacontroller_tips.getLayoutParams();
                    if (layoutParams.bottomMargin != animatedValue) {
                        layoutParams.bottomMargin = animatedValue;
                        fl_ct_mediacontroller_tips.setLayoutParams(layoutParams);
                    }
                }
            });
            animator.start();
        }

    }

    @Override
    public void onControllerShow(boolean isLand) {
        controllerShow = true;
        int from;
        int to;
        if (isLand) {
            from = bottomLand[0];
            to = bottomLand[1];
        } else {
            from = bottomPort[0];
            to = bottomPort[1];
        }
        if (tvBottomTips.getVisibility() == View.VISIBLE) {
            ValueAnimator animator = ValueAnimator.ofInt(from, to);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvBottomTips.getLayoutParams();
                    if (layoutParams.bottomMargin != animatedValue) {
                        layoutParams.bottomMargin = animatedValue;
                        tvBottomTips.setLayoutParams(layoutParams);
                    }

                }
            });
            animator.start();
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fl_ct_mediacontroller_tips.getLayoutParams();
        if (layoutParams.bottomMargin != to) {
            layoutParams.bottomMargin = to;
            fl_ct_mediacontroller_tips.setLayoutParams(layoutParams);
        }
        if (fl_ct_mediacontroller_tips.getVisibility() == View.VISIBLE && fl_ct_mediacontroller_tips.getChildCount() > 0) {
            ValueAnimator animator = ValueAnimator.ofInt(from, to);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fl_ct_mediacontroller_tips.getLayoutParams();
                    if (layoutParams.bottomMargin != animatedValue) {
                        // While the controller is hidden the listener keeps the current margin, so
                        // a hide event arriving mid-animation stops this animator from moving the
                        // container further.
                        layoutParams.bottomMargin = controllerShow ? animatedValue : layoutParams.bottomMargin;
                        fl_ct_mediacontroller_tips.setLayoutParams(layoutParams);
                    }
                }
            });
            animator.start();
        }
    }

    private BasePlayVideoView basePlayVideoView;

    @Override
    public void addRightBottomFollow(View view) {
        if (fl_ct_mediacontroller_tips.getChildCount() < 1) {
            fl_ct_mediacontroller_tips.addView(view);
        }
    }

    @Override
    public boolean isRightBottomFollowShow() {
        return fl_ct_mediacontroller_tips != null && fl_ct_mediacontroller_tips.getChildCount() > 0;
    }

    @Override
    public void removeRightBottomFollow(View view) {
        if (view == null) {
            fl_ct_mediacontroller_tips.removeAllViews();
        } else {
            if (fl_ct_mediacontroller_tips.getChildCount() > 0) {
                fl_ct_mediacontroller_tips.removeView(view);
            }
        }
    }

    @Override
    public void setTips(int timeout, String info) {
        if (tvBottomTips != null) {
            if (timeout == 1) {
                if (tipsRunnable != null) {
                    tipsRunnable.run();
                    tvBottomTips.removeCallbacks(tipsRunnable);
                }
            } else {
                if (controllerShow) {
                    int bottom = isLand ? bottomLand[1] : bottomPort[1];
                    logger.d("setTips:bottom=" + bottom);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvBottomTips.getLayoutParams();
                    if (layoutParams.bottomMargin != bottom) {
                        layoutParams.bottomMargin = bottom;
                        tvBottomTips.setLayoutParams(layoutParams);
                    }
                } else {
                    logger.d("setTips:controllerShow=false");
                }

                tvBottomTips.setVisibility(View.VISIBLE);
                tvBottomTips.setText(info);
                if (tipsRunnable == null) {
                    tipsRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (tvBottomTips != null) {
                                tvBottomTips.setVisibility(View.GONE);
                            }
                        }
                    };
                }
                // Cancelling before posting restarts the five-second window for each new tip
                // instead of letting an earlier post hide it early.
                tvBottomTips.removeCallbacks(tipsRunnable);
                tvBottomTips.postDelayed(tipsRunnable, 5000);
            }

        }
    }

    @Override
    public void setVerticalVideo() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        logger.d("onDestroy:count=" + count);
        if (tvBottomTips != null && tipsRunnable != null) {
            tvBottomTips.removeCallbacks(tipsRunnable);
        }
        if (lockTips != null && lockRun != null) {
            lockTips.removeCallbacks(lockRun);
        }
        if (ivBackground != null) {
            ivBackground.setBackground(null);
            if (setBack) {
                count--;
            }
            if (count == 0 && bitBackground != null) {
                // The count is checked again inside the delayed runnable, so the shared bitmap is
                // recycled only if it is still zero 100ms later.
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logger.d("onDestroy:recycle:count=" + count);
                        if (count == 0 && bitBackground != null) {
                            bitBackground.recycle();
                            bitBackground = null;
                        }
                    }
                }, 100);

            }
        }
    }

    @Override
    public void setFlow(boolean flow) {
        this.flow = flow;
        if (flow) {
            if (tvErrorStatus != null) {
                tvErrorStatus.setVisibility(View.GONE);
            }
            if (rlFlowErrBack != null) {
                if (getErrorVisibility() == View.VISIBLE) {
                    rlFlowErrBack.setVisibility(View.VISIBLE);
                } else {
                    rlFlowErrBack.setVisibility(View.GONE);
                }
            }
        } else {
            if (tvErrorStatus != null && getErrorVisibility() == View.VISIBLE) {
                tvErrorStatus.setVisibility(View.VISIBLE);
            }
            if (rlFlowErrBack != null) {
                rlFlowErrBack.setVisibility(View.GONE);
            }
        }
    }
}
