/*
 * Shows one message bubble at a time, pointing an arrow at an anchor and growing from that arrow
 * with a scale animation. setData accepts a message only while the bubble is hidden, fills the
 * views, places the arrow, then animates after layout has given the view a width. A bubble with a
 * showTime closes through a countdown and then an exit animation. One with showTime -1 stays until
 * its close area or a click dismisses it. Each dismissal path stops the timer, hides the view,
 * reports to DigitRedPointMsgManager and tells the listener; forceGone only stops the timer and
 * hides the view.
 */
package com.evrirex.common.redpoint.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.redpoint.MsgScaleAnimation;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.base.R;

public class MsgBubbleView extends RelativeLayout {
    private boolean supportPad = true;
    private int dArrMarginLeft;
    private int dArrMarginRight;
    private int dx;
    private TextView tvMsgBubbleText;
    private ImageView ivBubbleIcon;
    private ImageView ivBubbleClose;
    private View ivBubbleCloseHot;
    private TextView tvGoto;
    private LinearLayout llCommonMsgBubble;
    private boolean animEnd = false;
    private int arrowWidth;
    private ImageView msgBubbleArrow;
    private ObserverData mData;
    private float pivotXValue;
    private String lastMsgId;
    /**
     * Passed to OnBubbleShowStateListener when a bubble starts showing; BUBBLE_STATE_END_SHOW is
     * passed when it is dismissed.
     */
    public static int BUBBLE_STATE_START_SHOW = 1;
    public static int BUBBLE_STATE_END_SHOW = 2;
    private CountDownTimer countDownTimer;
    /**
     * Mirrors the view's visibility through setVisibility(int), but setVisibility(boolean) can
     * overwrite it without changing what is on screen.
     */
    private boolean isVisibility;
    private OnBubbleShowStateListener mOnBubbleShowStateListener;

    public MsgBubbleView(Context context) {
        this(context, null);
    }

    public MsgBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DigitPointGroup);
        if (typedArray != null) {
            supportPad = typedArray.getBoolean(R.styleable.DigitPointGroup_dSupportPad,true);
            dArrMarginLeft = typedArray.getDimensionPixelSize(R.styleable.DigitPointGroup_dArrMarginLeft,0);
            dArrMarginRight = typedArray.getDimensionPixelSize(R.styleable.DigitPointGroup_dArrMarginRight,0);
            dx = typedArray.getDimensionPixelSize(R.styleable.DigitPointGroup_dx,0);
            typedArray.recycle();
        }
        if(supportPad){
            LayoutInflater.from(context).inflate(R.layout.view_redpoint_msg_bubble_support_pad,this);
            arrowWidth = (int) context.getResources().getDimension(R.dimen.xes_dp_value_8);
        }else{
            LayoutInflater.from(context).inflate(R.layout.view_redpoint_msg_bubble,this);
            arrowWidth = XesDensityUtils.dp2px(8);
        }
        // Integer math keeps four fifths of the arrow size. For example, dp2px(8) = 16 at density
        // 2 gives 64 / 5 = 12.
        arrowWidth = arrowWidth * 4 /5;
        tvMsgBubbleText = findViewById(R.id.tvMsgBubbleText);
        ivBubbleIcon = findViewById(R.id.ivBubbleIcon);
        ivBubbleClose = findViewById(R.id.ivBubbleClose);
        ivBubbleCloseHot = findViewById(R.id.ivBubbleCloseHot);
        tvGoto = findViewById(R.id.tvGoto);
        msgBubbleArrow = findViewById(R.id.msgBubbleArrow);
        llCommonMsgBubble = findViewById(R.id.llCommonMsgBubble);
    }

    public void setData(ObserverData data){
        // A bubble already on screen is never replaced; the new data is dropped, not queued.
        if (getVisibility() == VISIBLE)return;
        mData = data;
        if(null == mData){
            setVisibility(GONE);
            return;
        }
        // Comparing against lastMsgId stops the same message from showing twice, even after it was
        // dismissed.
        if(mData.isShow && !TextUtils.equals(lastMsgId,mData.msgId)){
            lastMsgId = mData.msgId;
            setVisibility(VISIBLE);
            if(null != mOnBubbleShowStateListener){
                mOnBubbleShowStateListener.onBubbleShowState(BUBBLE_STATE_START_SHOW);
            }
            DigitRedPointMsgManager.getInstance().showSingleEvent(mData);
            DigitRedPointMsgManager.getInstance().syncShowEvent(mData);
            // Resets alpha in case an earlier exit animation left the view faded.
            setAlpha(1f);
            setBubble(mData);
            if (this.getWidth() > 0) {
                showBubbleAnim();
            } else {
                // wait for layout so the arrow position is known before animating
                ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (MsgBubbleView.this.getWidth() > 0) {
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            showBubbleAnim();
                        }
                    }
                };
                getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }
        }
    }



    private void showBubbleAnim(){
        startTimetCutDown();
        // The pivot is the arrow's left edge as a fraction of the bubble width, so the bubble
        // grows out of its arrow. For example, arrow left 150 in a 300-pixel view gives 0.5.
        pivotXValue = 1f * msgBubbleArrow.getLeft() / getWidth();
        MsgScaleAnimation animation = new MsgScaleAnimation(getContext());
        animation.msgBubbleEnterAnim(this, pivotXValue, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * showTime is in seconds; -1 means the bubble has no timeout. An existing timer is reused, and
     * stopTimer sets the field to null so a fresh one is built next time.
     */
    private void startTimetCutDown(){
        if(null == mData)return;
        if(mData.showTime == -1)return;
        if(null == countDownTimer){
            countDownTimer = new CountDownTimer(mData.showTime*1000,mData.showTime*1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Timeout path: runs the exit animation, then dismisses with location 1 and
                    // lets the manager move on to the next bubble.
                    checkCancelBubble(false,true,1);
                }
            };
        }
        countDownTimer.start();
    }

    private void setBubble(ObserverData data){
        tvMsgBubbleText.setText(data.txt);
        if(TextUtils.isEmpty(data.icon)){
            ivBubbleIcon.setVisibility(GONE);
        }else{
            ivBubbleIcon.setVisibility(VISIBLE);
            ImageLoader.with(getContext()).load(data.icon).into(ivBubbleIcon);
        }
        tvGoto.setText(data.btnTxt);
        llCommonMsgBubble.setOnClickListener(view -> {
            clickBubble(data);
        });
        tvGoto.setOnClickListener(view -> {
            clickBubble(data);
        });
        // Only bubbles without a timeout get a close button, because nothing else would dismiss
        // them unless clicked. Its hit area dismisses at once, with no exit animation, using
        // location 2.
        if(data.showTime == -1){
            ivBubbleClose.setVisibility(VISIBLE);
            ivBubbleCloseHot.setVisibility(VISIBLE);
            ivBubbleCloseHot.setOnClickListener(view -> {
                cancelBubble(true,true,2);
            });
        }else{
            ivBubbleClose.setVisibility(GONE);
            ivBubbleCloseHot.setVisibility(GONE);
        }
        setArrowPostion();
    }

    /**
     * A click does nothing without a url. Otherwise it dismisses at once and navigates; the view's
     * context must be an Activity for the cast.
     */
    private void clickBubble(ObserverData data){
        if(null == data)return;
        if(TextUtils.isEmpty(data.url))return;
        checkCancelBubble(true,true,1);
        StartPath.start((Activity) getContext(), data.url);
    }

    private void setArrowPostion(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgBubbleArrow.getLayoutParams();
        // The arrow is moved only when exactly one side margin is non-zero; otherwise the arrow
        // keeps its layout from XML. Setting the opposite align rule to 0 clears it. For example,
        // dArrMarginRight 40, dx 0 and arrowWidth 12 give a right margin of 28.
        if(dArrMarginLeft == 0&&dArrMarginRight!=0){
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT,0);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,llCommonMsgBubble.getId());
            layoutParams.setMargins(0,0,dArrMarginRight + dx - arrowWidth,0);
        }else if(dArrMarginLeft != 0&&dArrMarginRight == 0){
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT,0);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT,llCommonMsgBubble.getId());
            layoutParams.setMargins(dArrMarginLeft + dx - arrowWidth,0,0,0);
        }
        msgBubbleArrow.setLayoutParams(layoutParams);
    }

    /**
     * Clicks dismiss immediately. Every other caller plays the exit animation first and dismisses
     * when it ends.
     */
    private void checkCancelBubble(boolean isClick,boolean checkNextBubble,int location){
        if(isClick){
            cancelBubble(isClick,checkNextBubble,location);
        }else{
            animEnd = false;
            MsgScaleAnimation animation = new MsgScaleAnimation(getContext());
            animation.msgBubbleExitAnim(this, pivotXValue, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Guards against onAnimationEnd firing more than once, which would report the
                    // dismissal twice.
                    if(animEnd){
                        return;
                    }
                    animEnd = true;
                    clearAnimation();
                    cancelBubble(isClick,checkNextBubble,location);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow stopped the timer and set it to null, so reattaching a visible
        // bubble starts a new countdown from the full showTime.
        if(getVisibility() == VISIBLE && null != mData && mData.isShow && null == countDownTimer){
            startTimetCutDown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();
        super.onDetachedFromWindow();
    }

    private void stopTimer(){
        if(null != countDownTimer){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void cancelBubble(boolean isClick,boolean checkNextBubble,int location){
        stopTimer();
        // The view is hidden before the null check, so a call with no data still hides it.
        setVisibility(GONE);
        if(null == mData)return;
        DigitRedPointMsgManager.getInstance().cancel(location,false,isClick,checkNextBubble,mData);
        mData.isShow = false;
        if(null != mOnBubbleShowStateListener){
            mOnBubbleShowStateListener.onBubbleShowState(BUBBLE_STATE_END_SHOW);
        }
    }


    public void cancelBubble(String msgId){
        if(getVisibility() != VISIBLE)return;
        if(null == mData)return;
        if(!mData.isShow)return;
        // Acts only for this one id, and it does not ask the manager for the next bubble.
        if(TextUtils.equals(msgId, "1004")){
            checkCancelBubble(false,false,1);
        }
    }

    /**
     * Hides without notifying the manager or the listener and leaves mData.isShow true. lastMsgId
     * is unchanged, so the same message will not be shown again through setData.
     */
    public void forceGone(String functionId){
        if(null != mData&&TextUtils.equals(functionId,mData.functionId)){
            stopTimer();
            setVisibility(GONE);
        }
    }

    public boolean isVisibility(){
        return isVisibility;
    }

    public void setVisibility(boolean isVisibility){
        this.isVisibility = isVisibility;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE clears the flag but keeps the background; only GONE removes it. The null check
        // covers calls made before init has looked up the bubble layout.
        if(visibility == GONE||visibility == View.INVISIBLE){
            isVisibility = false;
        }else{
            isVisibility = true;
        }
        if(llCommonMsgBubble != null){
            if(visibility == GONE){
                llCommonMsgBubble.setBackgroundResource(0);
            }else{
                llCommonMsgBubble.setBackgroundResource(R.drawable.bg_common_msg_bubble);
            }
        }

    }

    /**
     * New margins are only stored here; they reach the arrow the next time setData shows a bubble.
     */
    public void setDArrMarginRight(int dArrMarginRight){
        if(this.dArrMarginRight == dArrMarginRight)return;
        this.dArrMarginRight = dArrMarginRight;
    }

    public void setDArrMarginLeft(int dArrMarginLeft){
        if(this.dArrMarginLeft == dArrMarginLeft)return;
        this.dArrMarginLeft = dArrMarginLeft;
    }

    public void setOnBubbleShowStateListener(OnBubbleShowStateListener mOnBubbleShowStateListener){
        this.mOnBubbleShowStateListener = mOnBubbleShowStateListener;
    }



    /**
     * Only setData (value 1) and the dismissal in cancelBubble (value 2) call this; forceGone does
     * not.
     */
    public interface OnBubbleShowStateListener{
        /**
         * 显示状态回调
         * @param showState
         *      1.开始显示
         *      2.消失
         */
        void onBubbleShowState(int showState);
    }
}
