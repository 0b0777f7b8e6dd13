/*
 * Top navigation bar of a personal page with a settings button, a message button, a message count
 * badge and a message shape widget with a breathing animation. Clicks on either button go through
 * a login-aware, double-click-guarded listener. Settings notifies an optional SettingClick
 * callback before opening the settings screen, while both the message button and a tap on the
 * shape funnel into messageClick. The isShapeClick flag is shared between messageClick and the
 * shape event listener, so a pending delayed animation does not start after the user has already
 * opened messages. Callers feed badge and shape data through setMessageCount and setMessageShape.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.view;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.common.redpoint.widget.DigitPointGroup;
import com.evrirex.common.redpoint.widget.MsgShapeView;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.MsgCollectActivity;
import com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity;
import com.evrirex.parentsmeeting.modules.personals.utils.LoginUnDoubleClickListener;

/**
 * 导航栏
 *
 */
public class MineNavigationView extends FrameLayout {

    private Context mContext;

    private View mIvSetting;

    private View mIvMessage;

    private DigitPointGroup msgDigitPointView;

    private MsgShapeView msgShapeView;

    private ImageView msgDefaultView;
    private ImageView settingDefaultView;

    /**
     * Lottie icon played during the breathing effect; hidden otherwise, with msgDefaultView shown
     * in its place.
     */
    private LottieAnimationView lottieMessage;

    private SettingClick settingClick;
    /**
     * Set when messages are opened; it suppresses the delayed breathing start and is cleared only
     * by shape event code 2.
     */
    private boolean isShapeClick = false;
    /**
     * Scale animation built lazily on first use and reused for every later breathing cycle.
     */
    private ScaleAnimation mShapeBreathAnim;


    /**
     * setting点击接口
     */
    public interface SettingClick {
        /**
         * Called before the settings screen is opened, and only when a callback has been set.
         */
        void onHideRole();
    }

    public MineNavigationView(@NonNull Context context) {
        this(context, null);
    }

    public MineNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineNavigationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initViews();
        // initViews must run before initListener, which attaches listeners to the views that
        // initViews finds.
        initListener();
    }

    private void initViews() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_mine_navition_toolbar_view, this, true);
        mIvSetting = view.findViewById(R.id.iv_mine2_setting);
        mIvMessage = view.findViewById(R.id.iv_mine2_message);
        msgDigitPointView = view.findViewById(R.id.msgDigitPointView);
        msgShapeView = view.findViewById(R.id.msgShapeView);
        lottieMessage = view.findViewById(R.id.lottieMessage);
        msgDefaultView = view.findViewById(R.id.iv_mine2_msg_default_view);
        settingDefaultView = view.findViewById(R.id.iv_mine2_setting_default_view);
    }

    private void initListener() {
        mIvSetting.setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View v) {
                // The callback is optional; the settings screen opens and the click is reported
                // whether or not one was set.
                if (settingClick != null) {
                    settingClick.onHideRole();
                }
                Intent intent = new Intent();
                intent.setClass(mContext, SettingActivity.class);
                mContext.startActivity(intent);
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_01_001));
            }
        });
        mIvMessage.setOnClickListener(new LoginUnDoubleClickListener() {
            @Override
            public void onUnDoubleLoginClick(View v) {
                messageClick(true);
            }
        });
    }

    /**
     * Shared path for opening messages: it marks the click, stops any breathing effect, hides the
     * count badge, opens the message list and reports the click. cancelShape is true from the
     * button and false from the shape's own click callback, so only the button asks the shape view
     * to cancel itself.
     */
    private void messageClick(boolean cancelShape) {
        isShapeClick = true;
        stopBreathAnim();
        if (cancelShape && msgShapeView != null)
            msgShapeView.checkCancelShape(true);
        if (msgDigitPointView != null)
            msgDigitPointView.setVisibility(GONE);
        MsgCollectActivity.start(mContext);
        BuryUtil.click(R.string.click_05_01_023);
    }

    /**
     * Always ends by hiding the message count badge, whether or not a user is logged in.
     */
    public void initNavigationUser() {
        String userName;
        if (AppBll.getInstance().isAlreadyLogin()) {
            MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
            userName = myUserInfoEntity.getRealName();
            if (TextUtils.isEmpty(userName)) {
                userName = myUserInfoEntity.getNickName();
            }
        }
        msgDigitPointView.setVisibility(GONE);
    }

    /**
     * false clears the background entirely (resource 0), and true paints it solid white.
     */
    public void setScrollViewBackGroud(Boolean isScrollBackGroud) {
        if (!isScrollBackGroud) {
            setBackgroundResource(0);
        } else {
            setBackgroundColor(Color.WHITE);
         }
    }

    /**
     * 消息数量
     */
    public void setMessageCount(boolean removeRead, ObserverData observerData) {
        // Delegates to the badge widget, passing removeRead through unchanged.
        msgDigitPointView.setData(removeRead, observerData);
    }

    /**
     * 消息形状
     */
    public void setMessageShape(ObserverData observerData) {
        // Both listeners and the default icon are attached before the data is passed in, so the
        // shape view has them in place when it handles the data.
        msgShapeView.setOnMsgShapeListener(new MsgShapeView.OnMsgShapeListener() {
            @Override
            public void onShapeClick() {
                messageClick(false);
            }
        });
        msgShapeView.setMsgShapeDefaultView(msgDefaultView);
        msgShapeView.setOnMsgShapeEventListener(new MsgShapeView.OnMsgShapeEventListener() {
            @Override
            public void onShapeEvent(int eventCode) {
                // Code 1 schedules the breathing effect 600 ms later unless messages were already
                // opened. Code 2 clears the opened flag so later events may animate again, and
                // code 3 stops the effect. Other codes are ignored.
                if (eventCode == 1) {
                    if (isShapeClick) {
                        return;
                    }
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the user may open messages during the 600 ms
                            // delay.
                            if (isShapeClick) {
                                return;
                            }
                            startBreathAnim();
                        }
                    },600);
                } else if (eventCode == 2) {
                    isShapeClick = false;
                } else if (eventCode == 3) {
                    stopBreathAnim();
                }
            }
        });
        msgShapeView.setData(observerData);
    }

    public void setNavigationAlpha(float alphaValue) {
        // Only the 0.1 threshold affects the result. Above it both buttons get a transparent
        // background; at or below it they get the title background drawable. So 0.05 shows the
        // backgrounds and 0.5 removes them.
        if (alphaValue > 1) {
            alphaValue = 1;
        }
        if (alphaValue > 0.1) {
            mIvSetting.setBackgroundResource(R.drawable.icon_transparent);
            mIvMessage.setBackgroundResource(R.drawable.icon_transparent);
        } else {
            mIvSetting.setBackgroundResource(R.drawable.personals_mine_title_right_bg);
            mIvMessage.setBackgroundResource(R.drawable.personals_mine_title_right_bg);
        }
    }


    /**
     * Swaps the static message icon for the Lottie animation and pulses the shape view; does
     * nothing unless all three views exist.
     */
    private void startBreathAnim() {
        if (msgDefaultView == null)
            return;
        if (lottieMessage == null)
            return;
        if (msgShapeView == null)
            return;
        // A running effect is stopped first, so the icon states are reset before replaying.
        if (lottieMessage.isAnimating()) {
            stopBreathAnim();
        }
        msgDefaultView.setVisibility(INVISIBLE);
        lottieMessage.setVisibility(VISIBLE);
        //动画结束时恢复默认图标
        lottieMessage.removeAllAnimatorListeners();
        lottieMessage.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (msgDefaultView != null) {
                    msgDefaultView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lottieMessage.playAnimation();
        if (mShapeBreathAnim == null) {
            // Pulses from full size to 80% around the view's centre. Each pass takes 875 ms, and
            // REVERSE with 5 repeats gives 6 passes (about 5.25 s) that finish back at full size.
            mShapeBreathAnim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mShapeBreathAnim.setDuration(875);
            mShapeBreathAnim.setFillAfter(false);
            mShapeBreathAnim.setRepeatMode(Animation.REVERSE);
            mShapeBreathAnim.setRepeatCount(5);
        }
        msgShapeView.startAnimation(mShapeBreathAnim);
    }

    /**
     * Undoes startBreathAnim: cancels and hides the Lottie view, cancels the scale animation and
     * detaches it from the shape view, then shows the static icon again.
     */
    private void stopBreathAnim() {
        if (msgDefaultView == null)
            return;
        if (lottieMessage == null)
            return;
        if (msgShapeView == null)
            return;
        if (lottieMessage != null) {
            lottieMessage.cancelAnimation();
            lottieMessage.setVisibility(GONE);
        }
        if (mShapeBreathAnim != null) {
            mShapeBreathAnim.cancel();
            msgShapeView.setAnimation(null);
        }
        msgDefaultView.setVisibility(VISIBLE);
    }

    /**
     * Returns false when the shape view is absent; otherwise returns the shape view's answer.
     */
    public boolean lastShapeIsLongShow() {
        if (msgShapeView == null)
            return false;
        return msgShapeView.lastShapeIsLongShow();
    }

    /**
     * Reports two show events for this bar.
     */
    public void xrsShowBury() {
        XrsBury.showBury(mContext.getString(R.string.show_05_01_028));
        XrsBury.showBury(mContext.getString(R.string.show_05_01_023));
    }

    public void setSettingClick(SettingClick settingClick) {
        this.settingClick = settingClick;
    }
}
