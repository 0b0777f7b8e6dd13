/*
 * A follow button that shows followed or unfollowed backgrounds and plays a one-shot Lottie
 * animation when it turns to followed. The host calls setFollowed to set the state, creator id and
 * channel, and registerFollowProvider to attach the BaseFollowProvider that receives status-change
 * requests. Clicks are debounced. A click requires a provider and a passing login check, then
 * notifies the FollowClickListener. After that it either does nothing, opens a confirm dialog or
 * asks the provider to change the status. reverseFollowStatus and changeStyle let outside code
 * flip the flag and then redraw. isUIFollowed tracks what is drawn, separately from isFollowed.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.widget;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.button.follow.BaseFollowProvider;
import com.evrirex.ui.widget.button.follow.FollowClickListener;
import com.evrirex.ui.widget.button.follow.IFollowView;

/**
 * 内容社区关注小组件-新样式
 */
public class RecommendFollowButton extends LinearLayout implements IFollowView {
    private Logger logger = LoggerFactory.getLogger("FollowButton ");
    /**
     * Values for the followStyle attribute; STYLE_WHITE is the default when the attribute is
     * absent.
     */
    public static final int STYLE_WHITE = 1;
    public static final int STYLE_RED = 2;
    /**
     * 用来标识是否选中
     */
    private boolean isFollowed;
    /**
     * UI是否选中
     */
    private boolean isUIFollowed = false;
    /**
     * 点击关注的回调
     */
    private FollowClickListener followClickListener;
    /**
     * 名师id
     */
    private String creatorId;
    /**
     * When confirmCancel is true, unfollowing goes through a dialog first. When allowCancelFollow
     * is false, clicks on a followed button stop after notifying the listener.
     */
    private boolean confirmCancel = false;
    private boolean allowCancelFollow = true;
    private int buttonStyle = STYLE_WHITE;
    private LinearLayout llRoot;
    private LottieAnimationView lottieAnimationView;
    private BaseFollowProvider provider;
    private String followChannel;

    @Override
    public void registerFollowProvider(BaseFollowProvider provider) {
        this.provider = provider;
        if (null != this.provider) {
            // The provider is given this view; while the provider is null, clicks log a warning
            // and do nothing else.
            this.provider.register(this);
        }
    }

    @Override
    public void unregisterFollowProvider() {
        if (null != provider) {
            provider.unregister();
            // Clearing the reference makes later clicks return early and makes repeated calls do
            // nothing.
            provider = null;
        }
    }

    @Override
    public void reverseFollowStatus() {
        // Flips only the flag; changeStyle must be called afterwards to update the look.
        this.isFollowed = !isFollowed;
    }

    @Override
    public void changeStyle() {
        setFollowStyle(isFollowed, buttonStyle);
    }

    @Override
    public boolean getFollowSate() {
        return isFollowed;
    }

    public RecommendFollowButton(Context context) {
        super(context);
        initView(context);
    }

    public RecommendFollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the followStyle attribute, falling back to STYLE_WHITE, and recycles the
        // TypedArray after the read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FollowButton);
        buttonStyle = typedArray.getInteger(R.styleable.FollowButton_followStyle, STYLE_WHITE);
        typedArray.recycle();
        initView(context);
    }

    public RecommendFollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recommend_follow_button, this);
        llRoot = view.findViewById(R.id.ll_root);
        // Clicks within AppConfig.getClickDelay() of the previous one are ignored.
        llRoot.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View view) {
                if (provider == null) {
                    logger.w("FollowPresenter is null");
                    return;
                }
                if (!provider.checkLogin()) {
                    return;
                }
                if (null != followClickListener) {
                    // The listener sees the state before any change, even when the action below is
                    // then blocked.
                    followClickListener.onClick(creatorId, isFollowed);
                }
                // With isFollowed=true and allowCancelFollow=false, nothing happens. With
                // isFollowed=true and confirmCancel=true, the dialog opens. Any other case goes
                // straight to a status request.
                if (isFollowed && !allowCancelFollow) {
                    return;
                } else if (isFollowed && confirmCancel) {
                    initConfirmDialog();
                } else {
                    updateFollowStyle();
                }
            }
        });
        lottieAnimationView = view.findViewById(R.id.lottie_animation_view);
        initLottie();
    }
    private void updateFollowStyle() {
        if (null != provider) {
            // Sends "2" to unfollow when currently followed and "1" to follow otherwise, together
            // with the stored channel.
            provider.updateFollowStatus(creatorId, (isFollowed ?
                    "2" : "1"), followChannel);
        }
    }

    @Override
    public void setFollowClickListener(FollowClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    /**
     * 设置是否选中，以及初始化show的样式
     */
    public void setFollowed(boolean followed, String creatorId, String followChannel) {
        this.isFollowed = followed;
        this.creatorId = creatorId;
        this.followChannel = followChannel;
        setFollowStyle(followed, buttonStyle);
    }

    /**
     * 设置是否选中，以及初始化show的样式
     *
     * @param followed        是否关注(true:已关注   false:未关注)
     * @param creatorId       名师id
     * @param followButtonStyle 按钮的样式
     */
    public void setFollowed(boolean followed, String creatorId, int followButtonStyle, String followChannel) {
        this.isFollowed = followed;
        this.creatorId = creatorId;
        this.buttonStyle = followButtonStyle;
        this.followChannel = followChannel;
        setFollowStyle(followed, followButtonStyle);
    }

    @Override
    public void stopLoading() {
    }


    /**
     * 设置按钮样式
     *
     * @param followed     是否关注(true:已关注   false:未关注)
     * @param followButtonStyle 按钮的样式
     */
    private void setFollowStyle(boolean followed, int followButtonStyle) {
        // The animation plays only when the drawn state is not already followed and the background
        // is still set. Because it starts by clearing the background, repeated calls during
        // playback do not restart it. Once it finishes, setAnimationEnd marks the UI followed, so
        // it does not replay.
        if (followed) {
            if (followed != isUIFollowed) {
                if (llRoot.getBackground() != null) {
                    llRoot.setBackground(null);
                    lottieAnimationView.setVisibility(VISIBLE);
                    lottieAnimationView.playAnimation();
                }
            }
        } else {
            // Cancelling a running animation fires onAnimationCancel, which applies the followed
            // background. The two lines after it therefore run last, so the unfollowed look and
            // flag win.
            lottieAnimationView.cancelAnimation();
            llRoot.setBackground(getResources().getDrawable(R.drawable.btn_recommend_unfollow, null));
            isUIFollowed = false;
        }
    }

    /**
     * 允许取消关注
     */
    public void setAllowCancelFollow(boolean allowCancel) {
        this.allowCancelFollow = allowCancel;
    }

    public void setConfirmCancelFollow(boolean confirmCancel) {
        this.confirmCancel = confirmCancel;
    }

    ConfirmAlertDialog confirmAlertDialog;

    public void initConfirmDialog() {
        // The dialog is built once and reused on later calls.
        if (confirmAlertDialog == null) {
            confirmAlertDialog = new ConfirmAlertDialog(getContext(), null, false, 1);
            confirmAlertDialog.initInfo("取消关注将不再接收其动态");
            confirmAlertDialog.setVerifyShowText("取消关注");
            confirmAlertDialog.setCancelShowText("容我想想");
        }
        confirmAlertDialog.showDialog(false, false);
        // The verify listener is set again on every call, so it uses the current creatorId.
        confirmAlertDialog.setVerifyBtnListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != provider) {
                    provider.buryUnFollow(creatorId);
                }
                // isFollowed is still true at this point, so this sends the unfollow request "2".
                updateFollowStyle();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Completes the follow transition: the animation view is hidden but keeps its space, and the
     * followed background is shown.
     */
    private void setAnimationEnd() {
        lottieAnimationView.setVisibility(INVISIBLE);
        llRoot.setBackground(getResources().getDrawable(R.drawable.btn_recommend_follow, null));
        isUIFollowed = true;
    }

    private void initLottie() {
        // Plays once; both the end and a cancel finish through setAnimationEnd, so the button
        // never stays without a background.
        lottieAnimationView.setAnimation("recommend_follow_button/attention.json");
        lottieAnimationView.setRepeatCount(0);
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public interface ClickFollowListener {

        void clickListener(View itemView, boolean isFollow);
    }
}
