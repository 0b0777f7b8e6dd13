/*
 * Shows a round avatar bubble for an incoming red-point message, scales it in from and back into a
 * default view, and hides it after a timeout, on a click, on null data or on command. setData
 * decides whether new data may replace what is shown. setShapeData then reports the display to
 * DigitRedPointMsgManager, builds the avatar, starts the countdown and runs the entry animation
 * once the view has a width. The countdown or a click leads through checkCancelShape to
 * cancelShape, which hides the view and reports the cancel with the current data. lastMsgId,
 * lastIsLongShow and isShapeClick are shared across these paths and are reset by a logout event.
 */
package com.evrirex.common.redpoint.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.redpoint.MsgScaleAnimation;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.widget.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgShapeView extends RelativeLayout {

    private OnMsgShapeListener onMsgShapeListener;
    /**
     * Data currently or last displayed. A showTime of -1 marks a long-show message: it starts no
     * countdown, and new data may replace it even while it is visible.
     */
    private ObserverData mData;
    private View msgDefaultView;

    private CountDownTimer countDownTimer;

    /**
     * setShapeData skips data with this same id, so one message shows once until a logout resets
     * this to an empty string.
     */
    private String lastMsgId; //上一个消息id
    private boolean supportPad = true;//是否支持pad
    private boolean lastIsLongShow = false;
    /**
     * Set false when a new avatar is built and true once a cancel starts, so the end of the entry
     * animation does not ask for the breathing effect on a bubble that is already leaving.
     */
    private boolean isShapeClick = false; //异形图标是否点击
    private OnMsgShapeEventListener mOnMsgShapeEventListener; //关键事件状态监听


    /**
     * Codes passed to OnMsgShapeEventListener.onShapeEvent: 1 after the entry animation when the
     * data's sEffect is 1, 2 when a new avatar is built, and 3 from forceGone.
     */
    public static final int SHPE_EVENT_TYPE_BREATH_ANIM = 1;// 呼吸动画状态
    public static final int SHPE_EVENT_TYPE_NEW_SHAPE = 2; // 播放新消息
    public static final int SHPE_EVENT_TYPE_FORCE_GONE = 3; // 消息被取消


    public MsgShapeView(Context context) {
        this(context, null);
    }

    public MsgShapeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgShapeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Reads dSupportPad from the DigitPointGroup styleable; it defaults to true when the
        // attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DigitPointGroup);
        if (typedArray != null) {
            supportPad = typedArray.getBoolean(R.styleable.DigitPointGroup_dSupportPad, true);
            typedArray.recycle();
        }

        // Registers for the logout event; the isRegistered check avoids a second registration,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    public void setMsgShapeDefaultView(View iv) {
        msgDefaultView = iv;
    }

    /**
     * Null data hides the bubble through forceGone and then still falls through. Because the view
     * is now gone, mData becomes null and setShapeData does nothing with it.
     */
    public synchronized void setData(ObserverData data) {
        if (data == null) {
            lastIsLongShow = false;
            forceGone();
        }
        // If the held data is long-show, the new data replaces it at once, even while visible.
        // Otherwise a visible bubble blocks new data until it is hidden.
        if (mData != null && mData.showTime == -1) {//常显逻辑
            lastIsLongShow = true;
            mData = data;
            setShapeData(mData);
            return;
        }

        if (getVisibility() == View.VISIBLE) {
            return;
        }
        // For example, data with showTime -1 sets this true, and data with showTime 5 sets it
        // false.
        lastIsLongShow = data != null && data.showTime == -1;
        mData = data;
        setShapeData(mData);
    }

    /**
     * Displays data only if it is non-null, flagged isShow, and has a msgId that differs from
     * lastMsgId. Otherwise nothing changes, not even visibility.
     */
    private void setShapeData(ObserverData data) {
        // 消息展示逻辑
        if (data != null && data.isShow && !TextUtils.equals(lastMsgId, data.msgId)) {
            setVisibility(View.VISIBLE);
            DigitRedPointMsgManager.getInstance().showSingleEvent(data);
            DigitRedPointMsgManager.getInstance().syncShowEvent(data);
            lastMsgId = data.msgId;
            setShape(data);
            // Long-show data (showTime -1) starts no timer, so it stays until it is clicked,
            // replaced or hidden.
            startTimerCutDown();
            // The scale animation needs a measured size. Before the first layout the width is 0,
            // so the animation waits for a layout pass that gives a positive width, and the
            // listener removes itself so the animation runs only once.
            if (getWidth() > 0) {
                showShapeAnim();
            } else {
                ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (getWidth() > 0) {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            showShapeAnim();
                        }
                    }
                };
                getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }

        }

    }


    private void showShapeAnim() {
        // With no default view to grow from, the bubble appears without an entry animation.
        if (msgDefaultView == null) return;
        MsgScaleAnimation msgScaleAnimation = new MsgScaleAnimation(getContext());
        msgScaleAnimation.interMsgAnim(true, msgDefaultView, this, new OvershootInterpolator(), new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animations on this view and the default view so the next
                // animation starts from a clean state.
                cancelAllAnim();
                if (mOnMsgShapeEventListener != null && !isShapeClick && mData != null) {//展示完判断是否有呼吸动画，有则展示呼吸动画
                    if (mData.sEffect == 1) {
                        mOnMsgShapeEventListener.onShapeEvent(SHPE_EVENT_TYPE_BREATH_ANIM);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void cancelAllAnim() {
        Animation shapeAnimation = getAnimation();
        if (shapeAnimation != null) {
            shapeAnimation.cancel();
            this.clearAnimation();
        }

        if (msgDefaultView != null) {
            Animation msgDefaultViewAnimation = msgDefaultView.getAnimation();
            if (msgDefaultViewAnimation != null) {
                msgDefaultViewAnimation.cancel();
                msgDefaultView.clearAnimation();
            }
        }

    }

    /**
     * Counts showTime seconds; for example, showTime 5 gives 5000 ms. The tick interval equals the
     * length, so only onFinish does any work.
     */
    private void startTimerCutDown() {

        // 关闭时间
        if (mData == null) {
            return;
        }
        if (mData.showTime == -1) {
            return;//常显
        }

        // A timer is built only when none exists. stopTimer sets it back to null whenever the
        // bubble is hidden.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(mData.showTime * 1000, mData.showTime * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Posts the natural cancel through AppMainHandler rather than running it
                    // inside the timer callback.
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkCancelShape(false);
                        }
                    });

                }
            };
        }
        countDownTimer.start();
    }


    public void setOnMsgShapeListener(OnMsgShapeListener l) {
        this.onMsgShapeListener = l;
    }


    /**
     * Signals a new shape, then adds a full-size circular avatar child and loads data.img into it,
     * with the default head image as both placeholder and error image. A click anywhere on this
     * view cancels the bubble and then notifies the click listener.
     */
    private void setShape(ObserverData data) {
        isShapeClick = false;
        if (mOnMsgShapeEventListener != null) {
            mOnMsgShapeEventListener.onShapeEvent(SHPE_EVENT_TYPE_NEW_SHAPE);
        }

        CircleImageView imageView = new CircleImageView(getContext());
        imageView.setBackgroundResource(R.drawable.bg_common_msg_bubble_avatar);
        addView(imageView);

        // addView with no params assigns default ones, so lp is normally set here. Both branches
        // make the avatar fill this view.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp != null) {
            lp.height = LayoutParams.MATCH_PARENT;
            lp.width = LayoutParams.MATCH_PARENT;
        } else {
            lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        imageView.setLayoutParams(lp);

        Loger.i("MsgShapeView", "修改异形头像了：" + data.img);

        ImageLoader.with(getContext()).placeHolder(R.drawable.defult_head_img).error(R.drawable.defult_head_img)
                .load(data.img).into(imageView, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(final Drawable drawable) {


            }

            @Override
            public void onFail() {
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // Cancels first, which hides the bubble without animation and reports a click
                // cancel, before the listener runs.
                checkCancelShape(true);
                if (onMsgShapeListener != null) {
                    onMsgShapeListener.onShapeClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * 检查是否需要取消形象，并且上传联网
     * isClick true:被点击取消，false 自然取消(顶出或者过期)
     */
    public void checkCancelShape(final boolean isClick) {

        // Marks the bubble as leaving, so a pending entry-animation end does not emit the
        // breathing event.
        isShapeClick = true;
        if (isClick) { //点击 不播放动画
            cancelAllAnim();
            cancelShape(isClick);
        } else {//不点击 需要播放渐变动画

            // With no default view to shrink into, a natural cancel hides the bubble at once.
            if (msgDefaultView == null) {
                cancelAllAnim();
                cancelShape(isClick);
                return;
            }
            // The exit animation's end and a 600 ms fallback both try to finish the cancel. This
            // shared flag lets whichever runs first call cancelShape, and the other returns.
            final boolean[] cancelled = {false};
            //先播一次渐变后消失动画
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cancelled[0]) return;
                    cancelled[0] = true;
                    cancelAllAnim();
                    cancelShape(isClick);
                }
            },600);

            MsgScaleAnimation msgScaleAnimation = new MsgScaleAnimation(getContext());

            // Shrinks the bubble back toward the default view with an anticipating curve.
            msgScaleAnimation.interMsgAnim(false, msgDefaultView, this, new AnticipateInterpolator(), new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //缩小消失
                    if (cancelled[0]) return;
                    cancelled[0] = true;
                    cancelAllAnim();
                    cancelShape(isClick);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }

    }

    /**
     * Stops the timer and hides the view. With data present, it reports the cancel to the manager,
     * passing whether it was a click, and clears isShow so setShapeData will skip this same data
     * object.
     */
    private void cancelShape(boolean isClick) {
        stopTimer();
        setVisibility(GONE);
        if (mData == null) return;

        //被动摘除联网
        DigitRedPointMsgManager.getInstance().cancel(DigitRedPointMsgManager.getInstance().isRequest(), false, isClick, false, mData);
        mData.isShow = false;
    }


    /**
     * Hides at once, with no animation and no cancel report to the manager, unlike cancelShape;
     * the listener gets event 3.
     */
    public void forceGone() {
        stopTimer (); // 关闭计时器
        setVisibility(GONE);
        if (mOnMsgShapeEventListener != null) {
            mOnMsgShapeEventListener.onShapeEvent(SHPE_EVENT_TYPE_FORCE_GONE);
        }

    }

    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 是否支持pad
     *
     * @param supportPad
     */
    public void setSupportPad(boolean supportPad) {
        this.supportPad = supportPad;
    }


    public interface OnMsgShapeListener {
        void onShapeClick();
    }


    /**
     * 设置系列事件监听
     *
     * @param onMsgShapeEventListener
     */
    public void setOnMsgShapeEventListener(OnMsgShapeEventListener onMsgShapeEventListener) {
        mOnMsgShapeEventListener = onMsgShapeEventListener;
    }


    /**
     * 监听异形动画状态监听
     */
    public interface OnMsgShapeEventListener {
        void onShapeEvent(int type);
    }


    /**
     * @return 当前异形消息是否为常显
     */
    public boolean lastShapeIsLongShow() {
        // This is true after setData with long-show data or replacing long-show data, and false
        // after other data, null data or logout.
        return lastIsLongShow;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration made in init.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginActionEvent loginEvent) {
        // On logout the id, long-show flag and click flag are cleared, so after the next login the
        // same message id can be shown again.
        if (!loginEvent.isAlreadyLogin()) { //退出登录了清除id 用于解决login--->logout--->login的状态问题 id相同不会显示的
            lastMsgId = "";
            lastIsLongShow = false;
            isShapeClick = false;
        }

    }


}
