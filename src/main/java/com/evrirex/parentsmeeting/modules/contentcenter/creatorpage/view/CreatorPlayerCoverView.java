/*
 * Builds and drives an overlay drawn on top of a video player: a rotating loading icon, an error
 * panel with an action button, a background image, a lock hint, a timed bottom tip, and a
 * bottom-right slot that holds one follow view. The player side calls the ui* methods and
 * netChange as playback and network state change. Most of those methods first hide every layer
 * through setAllViewGone and then show their own. The flow flag, set through setFlow, swaps the
 * error button for a separate flow error layout, and setErrorText writes the message to both so
 * either can show it. The bottom margins of the tip and the follow slot move between a low and a
 * raised value, with separate portrait and landscape values, as the controller hides or shows.
 * onDestroy removes pending hide tasks and may recycle a background bitmap held in a static field
 * shared by all instances.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.network.XesNetworkUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.play.entity.NetConstant;
import com.evrirex.parentsmeeting.module.play.ui.widget.BasePlayVideoView;
import com.evrirex.parentsmeeting.module.play.ui.widget.CtLiteracyClassDetailLifecycleObserver;
import com.evrirex.parentsmeeting.module.play.ui.widget.ErrorGroup;
import com.evrirex.parentsmeeting.module.play.ui.widget.GroupUpdatePreLayout;
import com.evrirex.parentsmeeting.module.play.ui.widget.GroupVisibility;
import com.evrirex.parentsmeeting.module.play.ui.widget.IPlayerCoverView;
import com.evrirex.parentsmeeting.module.play.ui.widget.NetVideoView;
import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.config.AvformatOpenInputError;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;

public class CreatorPlayerCoverView implements IPlayerCoverView, CtLiteracyClassDetailLifecycleObserver {
    View mView;
    private ImageView ivBackground;
    /**
     * Static, so every instance sees the same bitmap; onDestroy recycles it only once count has
     * dropped to zero.
     */
    private static Bitmap bitBackground;
    private ImageView ivPlaying;
    private TextView tvReplay;
    private Group playerConstraints;
    private ErrorGroup errorConstraints;
    private Group replayGroup;
    private TextView tvPlayingDescription;
    private TextView tvErrorDescription;
    private TextView tvErrorStatus;
    private TextView tvBottomTips;
    /**
     * Bottom-right slot; addRightBottomFollow keeps it to at most one child.
     */
    private FrameLayout fl_ct_mediacontroller_tips;
    /**
     * Pixel bottom margins for portrait: index 0 is the low position used while the controller is
     * hidden, index 1 the raised position used while it is shown.
     */
    private int[] bottomPort;
    private int[] bottomLand;
    /**
     * Extra left offset in px; it is added to the tip's 20dp left margin in landscape only.
     */
    private int gap;
    private TextView lockTips;
    private Context mContext;
    private Animation animation;
    /**
     * Created once and reused, so removeCallbacks can find the same instance that was posted to
     * the lock hint.
     */
    private Runnable lockRun;
    private boolean isLand;
    public static final String TAG = "PlayerCoverStatusPager";
    private Logger logger = LoggerFactory.getLogger(TAG);
    private int errorVisibility = View.GONE;
    private Handler handler;
    /**
     * Set the first time buffering shows the loading group; after that, uiOpenStart may restart
     * the spin animation.
     */
    private boolean startLoad = false;
    /**
     * Tracks the last controller show or hide call; setTips and the show animation read it to
     * decide where the tip and the slot sit.
     */
    private boolean controllerShow;
    /**
     * Static counter shared by all instances; onDestroy decrements it only when setBack is true
     * and recycles bitBackground when it is zero.
     */
    private static int count;
    private boolean setBack = false;

    /** 流量套餐并且网络有异常 */
    private RelativeLayout rlFlowErrBack;
    /**
     * When true, the error states hide the action button and show the flow error layout instead.
     */
    private boolean flow;
    private TextView tvFlowErrDesc;

    /**
     * Kept so that the error group's visibility listener can reapply the back button state each
     * time the group changes.
     */
    private boolean showBack;
    private ImageView ivBack;
    private BasePlayVideoView basePlayVideoView;
    /**
     * Created on the first shown tip and reused, so each new tip can cancel the earlier hide post
     * before posting its own.
     */
    private Runnable tipsRunnable;

    /**
     * Binds every view in inflateView from the constructor, so all view fields are set before any
     * other method runs.
     */
    public CreatorPlayerCoverView(Context mContext, BasePlayVideoView basePlayVideoView) {
        handler = XesMainHandlerUtils.getMainHandler();
        this.mContext = mContext;
        this.basePlayVideoView = basePlayVideoView;
        logger.setLogMethod(false);
        logger.d(TAG);

        inflateView();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    public void inflateView() {
        // Inflated with no parent; getView hands this root to whoever attaches it.
        mView = View.inflate(mContext, R.layout.ct_mediacontroller_player_viewstub, null);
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
        // The back button stops the bound player, then passes the click to the tracking helper.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                basePlayVideoView.stop();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Runs before the error group lays out. In flow mode the button stays hidden. Otherwise,
        // while the group is visible, the button shows only when its label is not empty. A method
        // that clears the label therefore also keeps the button hidden here.
        errorConstraints.setGroupUpdatePreLayout(new GroupUpdatePreLayout() {
            @Override
            public void updatePreLayout(ConstraintLayout container) {
                if (flow) {
                    tvErrorStatus.setVisibility(View.GONE);
                } else {
                    if (errorConstraints.getVisibility() == View.VISIBLE) {
                        if ("".equals("" + tvErrorStatus.getText())) {
                            tvErrorStatus.setVisibility(View.GONE);
                        } else {
                            tvErrorStatus.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // Each time the error group changes visibility, the stored showBack value is applied again
        // to the back button.
        errorConstraints.setGroupVisibility(new GroupVisibility() {

            @Override
            public void onVisibilityChanged(@NonNull View changedView, int visibility) {
                logger.d("onVisibilityChanged:visibility=" + visibility+",changedView="+changedView);
                ivBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
            }
        });
        // dp values are converted to px once. Portrait uses 16dp low and 44dp raised, and
        // landscape uses 28dp and 74dp; for example, at a density of 2 the portrait pair becomes
        // 32px and 88px.
        bottomPort = new int[] { XesDensityUtils.dp2px(16), XesDensityUtils.dp2px(44) };
        bottomLand = new int[] { XesDensityUtils.dp2px(28), XesDensityUtils.dp2px(74) };
        // Starting orientation, read from the current resources; onConfigurationChanged overwrites
        // it later.
        isLand = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void setLeftMargin(int gap) {
        // The gap is stored in either orientation, but the margin moves only in landscape. For
        // example, gap 30px with dp2px(20)=60px gives a left margin of 90px. Layout params are
        // reset only when the value differs, which avoids a needless relayout.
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

    @Override
    public void onPlayNewVideo() {
        // Hides only the error panel; the background and the loading group keep their current
        // state.
        errorConstraints.setVisibility(View.GONE);
    }

    /**
     * 未开始的状态展示
     */
    public void uiOpenStart() {
        logger.i(" uiOpenStart");
        // Clears every layer first, then shows the background and the loading group.
        setAllViewGone();
        if (ivBackground != null && ivBackground.getVisibility() != View.VISIBLE) {
            ivBackground.setVisibility(View.VISIBLE);
        }
        if (playerConstraints != null && playerConstraints.getVisibility() != View.VISIBLE) {
            // The loading text is set only when the group was hidden, so repeated calls do not
            // reset it.
            playerConstraints.setVisibility(View.VISIBLE);
            tvPlayingDescription.setText("加载中...");
            // The icon starts spinning here only after buffering has run once and no animation is
            // live, so two rotations are never stacked on the icon.
            if (startLoad && animation == null) {
                startPlayAnimation();
            }
        }
    }

    /**
     * 网络切换
     *
     * @param netWorkType
     * @param clickListener
     */
    public void netChange(int netWorkType, final ClickListener clickListener) {
        // netWorkType is a bit set. No-net and Wi-Fi are matched by equality. Mobile is tested by
        // its bit, and then the sub-flags START, MIDDLE and NOWIFI are checked in that order; the
        // first match picks the handler. A mobile value with none of them does nothing.
        if (netWorkType == NetConstant.VIDEO_PLAYER_NET_NO_NET) {
            handleNoNet(clickListener);
        } else if (netWorkType == NetConstant.VIDEO_PLAYER_NET_WIFI) {
            handleWifi(clickListener);
        } else if ((NetConstant.VIDEO_PLAYER_NET_MOBILE & netWorkType) != 0) {
            // 蜂窝
            if ((NetConstant.VIDEO_PLAYER_NET_START & netWorkType) != 0) {
                // 第一次从WiFi切换到4G/3G等情况
                handleUseMobile(clickListener);
            } else if ((NetConstant.VIDEO_PLAYER_NET_MIDDLE & netWorkType) != 0) {
                // 在第二次到第n次切换到移动网络的情况
                handleStartUseMobile(clickListener);
            } else if ((netWorkType & NetConstant.VIDEO_PLAYER_NET_NOWIFI) != 0) {
                // 从视频开始播放就是4G/3G等
                handleOnlyWifi(clickListener);
            }
        }
    }

    /**
     * 处理WiFi
     *
     * @param clickListener
     */
    private void handleWifi(ClickListener clickListener) {
    }

    /**
     * 第二次到第n次移动网络情况
     *
     * @param clickListener
     */
    private void handleStartUseMobile(ClickListener clickListener) {
        // When the background is hidden the overlay is not in an error or start state, so the
        // button's listener is dropped.
        if (ivBackground.getVisibility() != View.VISIBLE) {
            // 如果在播放状态下，恢复点击状态；
            tvErrorStatus.setOnClickListener(null);
        }
        // The flag is a static field on NetVideoView, shared with that class. It is set before the
        // toast, so the warning shows only while the flag is still false, and later switches stay
        // silent unless other code resets it.
        boolean hasShowNetWorkToastTip = NetVideoView.hasShowNetWorkToastTip;
        if (!hasShowNetWorkToastTip) {
            hasShowNetWorkToastTip = true;
            NetVideoView.hasShowNetWorkToastTip = hasShowNetWorkToastTip;
            XesToastUtils.showToastCenterWithDuration("正在使用非WI-FI网络，播放将消耗流量",
                    R.drawable.player_shape_mid_toast_bg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 没有可用的Wi-Fi时的显示
     *
     * @param clickListener
     */
    private void handleOnlyWifi(final ClickListener clickListener) {
        // Shows the background and the error panel with the no-Wi-Fi message.
        setAllViewGone();
        if (ivBackground != null && ivBackground.getVisibility() != View.VISIBLE) {
            ivBackground.setVisibility(View.VISIBLE);
        }
        if (errorConstraints != null && errorConstraints.getVisibility() != View.VISIBLE) {
            errorConstraints.setVisibility(View.VISIBLE);
        }
        // In flow mode, setFlow hides the button and shows the flow layout. Otherwise the button
        // shows only if it already has a label.
        if(flow) {
            setFlow(true);
        }else {
            if (!TextUtils.isEmpty(tvErrorStatus.getText())) {
                tvErrorStatus.setVisibility(View.VISIBLE);
            }
        }
        // With a listener, the button becomes a retry that forwards the click and leaves the panel
        // up. Without one, its label and listener are cleared and it is hidden, and the pre-layout
        // hook then keeps it hidden.
        if (clickListener != null) {
            tvErrorStatus.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    clickListener.click(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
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

    /**
     * Writes the same message to the normal error text and to the flow error text, so either
     * layout shows the current message after setFlow switches between them.
     */
    private void setErrorText(String text) {
        tvErrorDescription.setText(text);
        tvFlowErrDesc.setText(text);
    }

    /**
     * 处理移动网络
     *
     * @param clickListener
     */
    protected void handleUseMobile(final ClickListener clickListener) {
        // Warns about mobile data with a continue button; the click hides the panel before the
        // callback runs.
        setAllViewGone();
        if (ivBackground != null && ivBackground.getVisibility() != View.VISIBLE) {
            ivBackground.setVisibility(View.VISIBLE);
        }
        if (errorConstraints != null && errorConstraints.getVisibility() != View.VISIBLE) {
            errorConstraints.setVisibility(View.VISIBLE);
        }

        // The label and message are set even when no listener is given; in that case the button
        // keeps whatever listener it had before.
        tvErrorStatus.setText("继续播放");
        setErrorText("正在使用非WI-FI网络，播放将消耗流量");
        if (clickListener != null) {
            tvErrorStatus.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    errorConstraints.setVisibility(View.GONE);
                    clickListener.click(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * setFlow reads this to decide whether the flow layout or the button may show.
     */
    public int getErrorVisibility() {
        return errorConstraints.getVisibility();
    }

    @Override
    public void showBack(boolean show) {
        logger.d("showBack:showBack="+show);
        // Stored as well as applied, so the error group's visibility listener can reapply it
        // later.
        showBack = show;
        ivBack.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理没有网络的异常
     */
    protected void handleNoNet(final ClickListener clickListener) {
        // Same layer setup as the no-Wi-Fi case, but the button always reads retry and its click
        // hides the panel before calling back.
        setAllViewGone();
        if (ivBackground != null && ivBackground.getVisibility() != View.VISIBLE) {
            ivBackground.setVisibility(View.VISIBLE);
        }
        if (errorConstraints != null && errorConstraints.getVisibility() != View.VISIBLE) {
            errorConstraints.setVisibility(View.VISIBLE);
        }
        if(flow) {
            setFlow(true);
        }else {
            tvErrorStatus.setVisibility(View.VISIBLE);
        }
        // The null check guards only the description view; setErrorText also writes the flow text.
        if (tvErrorDescription != null) {
            setErrorText("网络异常，请重试");
        }
        tvErrorStatus.setText("重试");
        if (clickListener != null) {
            tvErrorStatus.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        errorConstraints.setVisibility(View.GONE);
                        clickListener.click(v);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 初始化播放完成后的显示
     *
     * @param clickListener
     */
    public void uiPlayComplete(final ClickListener clickListener) {
        // Only brings back the background and does not call setAllViewGone, so layers that are
        // already up stay visible.
        if (ivBackground != null && ivBackground.getVisibility() != View.VISIBLE) {
            logger.i("uiPlayComplete:VISIBLE");
            ivBackground.setVisibility(View.VISIBLE);
        }
        // The replay listener is attached only when tvReplay is set and a listener is given.
        if(tvReplay != null){
            if (clickListener != null) {
                tvReplay.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.click(v);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    public void uiOpenFailed(MediaErrorInfo errorInfo, int errorCode, int extra, final ClickListener clickListener) {
        // Hides the loading group, then shows the background and the error panel; other layers are
        // left as they are.
        if (playerConstraints != null && playerConstraints.getVisibility() != View.GONE) {
            playerConstraints.setVisibility(View.GONE);
        }
        if (ivBackground != null && ivBackground.getVisibility() != View.VISIBLE) {
            ivBackground.setVisibility(View.VISIBLE);
        }
        if (errorConstraints != null && errorConstraints.getVisibility() != View.VISIBLE) {
            errorConstraints.setVisibility(View.VISIBLE);
        }
        if(flow) {
            setFlow(true);
        }else {
            tvErrorStatus.setVisibility(View.VISIBLE);
        }
        if (tvErrorDescription != null) {
            // 0 表示没有网络连接
            if (XesNetworkUtils.getNetWorkState(mContext) == 0) {
                setErrorText("网络未连接，请检查网络设置\n(10010)");
            } else {
                setErrorText("出了点错误，请重试");
            }
        }
        if (tvErrorStatus != null) {
            tvErrorStatus.setText("重试");
            if (clickListener != null) {
                // Unlike the network handlers, this retry click leaves the panel visible; the
                // callback decides what comes next.
                tvErrorStatus.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.click(v);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        // The loading group was hidden above without going through uiBuffering's end branch, so
        // the rotation is stopped here instead.
        if (animation != null) {
            ivPlaying.setAnimation(null);
            animation.cancel();
            animation = null;
        }
        logger.e("视频加载失败");
    }

    /**
     * 得到错误提示信息
     *
     * @param errorInfo
     * @param errorCode
     * @return
     */
    private String getErrorTip(MediaErrorInfo errorInfo, int errorType, int errorCode) {
        // Starts from the -102 text, which also covers any code not listed. -103 overrides it.
        // -100 maps the player's own code: HTTP_NOT_FOUND gives the not-generated text, and any
        // other value, for example 5, gives the failure text with 5 in brackets. With no
        // errorInfo, the tip is just the passed errorCode after its prefix.
        String tip = "视频播放失败[-102],请点击重试";
        if (errorInfo != null) {
            switch (errorInfo.mErrorCode) {
                case -102:
                    tip = "视频播放失败[-102],请点击重试";
                    break;
                case -103:
                    tip = "鉴权失败[-102],请点击重试";
                    break;
                case -100:
                    AvformatOpenInputError error = AvformatOpenInputError.getError(errorInfo.mPlayerErrorCode);
                    if (error == AvformatOpenInputError.HTTP_NOT_FOUND) {
                        tip = "视频未生成";
                    } else {
                        tip = "视频播放失败[" + errorInfo.mPlayerErrorCode + " ],请重试";
                    }
                    break;
                default:
                    break;
            }
        } else {
            tip = "错误码" + errorCode;
        }
        return tip;
    }

    /**
     * 初始化播放或者缓冲过程中的显示
     *
     * @param bufferStatus 缓冲状态
     */
    public void uiBuffering(int bufferStatus) {
        logger.d("uiBuffering:status=" + bufferStatus + ",animation=" + animation);
        // START shows the loading group only if it was hidden, so repeated START events neither
        // stack animations nor reset the padding. END hides it and cancels the rotation. Other
        // statuses change nothing.
        if (bufferStatus == NetConstant.VIDEO_PLAYER_BUFFER_START) {
            if (playerConstraints != null && playerConstraints.getVisibility() != View.VISIBLE) {
                playerConstraints.setVisibility(View.VISIBLE);
                // Swaps in the loading logo with 8.5dp of top and bottom padding.
                ivPlaying.setImageResource(R.drawable.ct_full_screen_video_loading_logo);
                int padding = XesDensityUtils.dp2px(8.5f);
                ivPlaying.setPadding(0, padding, 0, padding);
                if (animation == null) {
                    startPlayAnimation();
                }
                // Marks that loading has begun, which lets uiOpenStart restart the rotation later.
                startLoad = true;
            }
        } else if (bufferStatus == NetConstant.VIDEO_PLAYER_BUFFER_END) {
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

    /**
     * 初始化正常播放中的显示
     */
    public void uiOpenSuccess() {
        // Hides every layer, including the background, because normal playback needs no overlay.
        setAllViewGone();
        logger.d("uiOpenSuccess:a=" + (animation == null) + ",back=" + ivBackground.getVisibility());
        if (animation != null) {
            // setAnimation(null) detaches the rotation from the icon before it is cancelled, and
            // the field is cleared so a later start creates a new one.
            ivPlaying.setAnimation(null);
            animation.cancel();
            animation = null;
        }
    }


    /**
     * 启动播放加载动画
     */
    private void startPlayAnimation() {
        // Spins the icon about its own centre, one full turn every 1000 ms, repeating until a hide
        // path cancels it and clears the field.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.RESTART);
        ivPlaying.startAnimation(animation);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void release() {
        // Only hides the layers; pending callbacks and the shared bitmap are handled in onDestroy.
        setAllViewGone();
    }

    @Override
    public void showLockTips(boolean show) {
        // Showing posts a 3 s (3 * 1000 ms) auto-hide only when the hint was hidden, so repeated
        // show calls do not queue extra callbacks. Hiding removes that pending callback.
        if (lockTips != null) {
            if (show) {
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
                    lockTips.postDelayed(lockRun, 3 * 1000);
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

    /**
     * 所有view都不显示
     */
    void setAllViewGone() {
        // Each view is checked for null and for its current state before setVisibility, so a call
        // on views that are already hidden changes nothing. The bottom-right follow slot is not
        // touched.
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

    @Override
    public void onConfigurationChanged(boolean landScape, int gap) {
        // The bottom margin snaps to the low value only while the tip is hidden, so a visible tip
        // keeps its position. The left margin is always recomputed: 20dp in portrait, or gap plus
        // 20dp in landscape.
        this.gap = gap;
        isLand = landScape;
        int start;
        if (tvBottomTips.getVisibility() != View.VISIBLE) {
            if (isLand) {
                start = bottomLand[0];
            } else {
                start = bottomPort[0];
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvBottomTips.getLayoutParams();
            if (layoutParams.bottomMargin != start) {
                layoutParams.bottomMargin = start;
                tvBottomTips.setLayoutParams(layoutParams);
            }
        }
        {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvBottomTips.getLayoutParams();
            int leftMargin;
            if (!isLand) {
                leftMargin = XesDensityUtils.dp2px(20);
            } else {
                leftMargin = gap + XesDensityUtils.dp2px(20);
            }

            if (leftMargin != layoutParams.leftMargin) {
                layoutParams.leftMargin = leftMargin;
                tvBottomTips.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onControllerhide(boolean land) {
        // Animates from the raised margin down to the low one over 300 ms; in portrait that is
        // 44dp to 16dp.
        controllerShow = false;
        int start;
        int end;
        if (land) {
            start = bottomLand[1];
            end = bottomLand[0];
        } else {
            start = bottomPort[1];
            end = bottomPort[0];
        }
        if (tvBottomTips.getVisibility() == View.VISIBLE) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvBottomTips.getLayoutParams();
                    if (marginLayoutParams.bottomMargin != value) {
                        marginLayoutParams.bottomMargin = value;
                        tvBottomTips.setLayoutParams(marginLayoutParams);
                    }
                }
            });
            valueAnimator.start();
        }

        // The slot's margin is set to the final value first, so an empty or hidden slot already
        // sits at the right place. A slot that shows a view then slides from start to end.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) fl_ct_mediacontroller_tips.getLayoutParams();
        if (marginLayoutParams.bottomMargin != end) {
            marginLayoutParams.bottomMargin = end;
            fl_ct_mediacontroller_tips.setLayoutParams(marginLayoutParams);
        }
        if (fl_ct_mediacontroller_tips.getVisibility() == View.VISIBLE
                && fl_ct_mediacontroller_tips.getChildCount() > 0) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) fl_ct_mediacontroller_tips.getLayoutParams();
                    if (marginLayoutParams.bottomMargin != value) {
                        marginLayoutParams.bottomMargin = value;
                        fl_ct_mediacontroller_tips.setLayoutParams(marginLayoutParams);
                    }
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public void onControllerShow(boolean land) {
        // Mirror of onControllerhide: it animates from the low margin up to the raised one.
        controllerShow = true;
        int start;
        int end;
        if (land) {
            start = bottomLand[0];
            end = bottomLand[1];
        } else {
            start = bottomPort[0];
            end = bottomPort[1];
        }
        if (tvBottomTips.getVisibility() == View.VISIBLE) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvBottomTips.getLayoutParams();
                    if (marginLayoutParams.bottomMargin != value) {
                        marginLayoutParams.bottomMargin = value;
                        tvBottomTips.setLayoutParams(marginLayoutParams);
                    }
                }
            });
            valueAnimator.start();
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) fl_ct_mediacontroller_tips.getLayoutParams();
        if (marginLayoutParams.bottomMargin != end) {
            marginLayoutParams.bottomMargin = end;
            fl_ct_mediacontroller_tips.setLayoutParams(marginLayoutParams);
        }
        if (fl_ct_mediacontroller_tips.getVisibility() == View.VISIBLE
                && fl_ct_mediacontroller_tips.getChildCount() > 0) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) fl_ct_mediacontroller_tips.getLayoutParams();
                    if (marginLayoutParams.bottomMargin != value) {
                        // Only this animation checks controllerShow on each frame. If the
                        // controller hides midway, the slot keeps its current margin instead of
                        // following this animation upward.
                        marginLayoutParams.bottomMargin = controllerShow ? value : marginLayoutParams.bottomMargin;
                        fl_ct_mediacontroller_tips.setLayoutParams(marginLayoutParams);
                    }
                }
            });
            valueAnimator.start();
        }
    }

    @Override
    public void addRightBottomFollow(View view) {
        // Adds the view only when the slot is empty; a second view is dropped while one is shown.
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
        // A null view clears the slot entirely; otherwise only the given view is removed.
        if (view == null) {
            fl_ct_mediacontroller_tips.removeAllViews();
            return;
        }
        if (fl_ct_mediacontroller_tips.getChildCount() > 0) {
            fl_ct_mediacontroller_tips.removeView(view);
        }
    }

    /**
     * 底部提示，type为1时立即隐藏，否则显示5秒
     */
    @Override
    public void setTips(int type, String tips) {
        // Type 1 hides the tip at once by running the hide task and then removing its pending
        // post. Before any tip has been shown there is no task, and nothing happens.
        if (tvBottomTips != null) {
            if (type == 1) {
                if (tipsRunnable != null) {
                    tipsRunnable.run();
                    tvBottomTips.removeCallbacks(tipsRunnable);
                }
            } else {
                // While the controller is shown, the tip is placed at the raised margin for the
                // current orientation. While it is hidden, the margin is left as it is.
                if (controllerShow) {
                    int bottom;
                    if (isLand) {
                        bottom = bottomLand[1];
                    } else {
                        bottom = bottomPort[1];
                    }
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
                tvBottomTips.setText(tips);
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
                // Removing before posting restarts the 5 s timer, so a new tip gets its full time
                // instead of being hidden early by the older post.
                tvBottomTips.removeCallbacks(tipsRunnable);
                tvBottomTips.postDelayed(tipsRunnable, 5 * 1000);
            }
        }
    }

    @Override
    public void onDestroy() {
        logger.d("onDestroy:count=" + count);
        // Pending hide tasks for the tip and the lock hint are removed, so they do not fire after
        // destroy.
        if (handler != null) {
            tvBottomTips.removeCallbacks(tipsRunnable);
        }
        if (handler != null) {
            if (lockRun != null) {
                lockTips.removeCallbacks(lockRun);
            }

        }
        if (ivBackground != null) {
            ivBackground.setBackground(null);
            if (setBack) {
                count--;
            }
            // The bitmap is recycled only when count is zero, and the check repeats inside the
            // task posted 100 ms later, so a change to count during that delay is seen before
            // recycling.
            if (count == 0 && bitBackground != null) {
                XesMainHandlerUtils.postDelayed(new Runnable() {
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
        // In flow mode the button is hidden, and the flow layout follows the error panel's
        // visibility. Leaving flow mode hides the flow layout and brings the button back only
        // while the panel shows. Call it after the panel's visibility is set, as the error
        // handlers do.
        this.flow = flow;
        if(flow) {
            tvErrorStatus.setVisibility(View.GONE);
            if(getErrorVisibility() == View.VISIBLE) {
                rlFlowErrBack.setVisibility(View.VISIBLE);
            }else {
                rlFlowErrBack.setVisibility(View.GONE);
            }
        }else {
            if(getErrorVisibility() == View.VISIBLE) {
                tvErrorStatus.setVisibility(View.VISIBLE);
            }
            rlFlowErrBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVerticalVideo() {
    }
}
