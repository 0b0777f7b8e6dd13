/*
 * Shows a number that counts up in steps from its current total to a new total, optionally pulsing
 * an icon and the number while it counts. The constructor reads XML attributes and builds a
 * LinearLayout with a TextView and an optional ImageView in front of it. smoothAddNum cancels any
 * running count, adds the amount to totalEnergy at once, and posts an IncrementTask to
 * mainHandler. The task re-posts itself every timeGap milliseconds until it passes the end value.
 * setText parses the shown text, minus prefix and suffix, back into totalEnergy, so the text and
 * the total stay in step.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 平滑加能量数
 */
public class SmoothAddView extends LinearLayout {
    private long duration = 1200;
    private int maxAddCount = 30;
    private static final float MAX_SCALE = 1.2f;
    private static final float MIN_SCALE = 1.0f;
    private static final int REPEAT_COUNT = 4;
    private boolean showIconAnim = true;
    private boolean showNumAnim;
    private int drawableLeftResId;
    private int drawableTopResId;
    private ImageView imageView;
    private TextView textView;
    private int textSize = 15;
    private ColorStateList textColor;
    private CharSequence text;
    private int compoundDrawablePadding = 0;
    private int totalEnergy = 0;
    private String mPreFix = "";
    private String mSuffix = "";
    /**
     * Every IncrementTask is posted, re-posted and removed through this handler, so cancel must
     * use the same one.
     */
    Handler mainHandler = LiveMainHandler.createMainHandler();
    private IncrementTask task;

    public SmoothAddView(Context context) {
        this(context, null);
    }

    public SmoothAddView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothAddView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        addView(textView);

        TypedArray a;
        try {// 获取配置属性到views
            a = context.obtainStyledAttributes(attrs, R.styleable.SmoothAddView);
            if (a != null) {
                duration = a.getInt(R.styleable.SmoothAddView_animDuration, 1200);
                showIconAnim = a.getBoolean(R.styleable.SmoothAddView_showIconAnim, true);
                showNumAnim = a.getBoolean(R.styleable.SmoothAddView_showNumAnim, false);
                drawableLeftResId = a.getResourceId(R.styleable.SmoothAddView_drawableLeft, 0);
                drawableTopResId = a.getResourceId(R.styleable.SmoothAddView_drawableTop, 0);
                textSize = a.getDimensionPixelSize(R.styleable.SmoothAddView_textSize,
                        (int) (textSize * context.getResources().getDisplayMetrics().scaledDensity + 0.5f));
                // getDimensionPixelSize returns pixels, but TextView.setTextSize(float) takes sp,
                // so the value is converted back. With scaledDensity 3 the 15sp default becomes
                // 45px above and 15 again here.
                textSize = (int) (textSize / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
                textColor = a.getColorStateList(R.styleable.SmoothAddView_textColor);
                text = a.getString(R.styleable.SmoothAddView_text);
                compoundDrawablePadding = a.getDimensionPixelSize(R.styleable.SmoothAddView_drawablePadding, 0);
                maxAddCount = a.getInteger(R.styleable.SmoothAddView_maxAddCount, 30);
                a.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 给textview设置改变的属性
        initTextViewAttribute();

    }

    /**
     * Called once from the constructor, after the attributes are read and the TextView has been
     * added.
     */
    protected void initTextViewAttribute() {
        setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        // 给控件设置图片
        if (drawableLeftResId != 0) {
            setOrientation(HORIZONTAL);
            imageView = new ImageView(getContext());
            imageView.setImageResource(drawableLeftResId);
            addView(imageView, 0);
        } else if (drawableTopResId != 0) {
            setOrientation(VERTICAL);
            imageView = new ImageView(getContext());
            imageView.setImageResource(drawableTopResId);
            addView(imageView, 0);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.CENTER;
        // With no drawable the orientation stays at the LinearLayout default of horizontal, so the
        // padding then goes into the left margin.
        if (getOrientation() == HORIZONTAL) {
            lp.leftMargin = compoundDrawablePadding;
        } else {
            lp.topMargin = compoundDrawablePadding;
        }
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(lp);
    }

    /**
     * Does nothing when the shown text is empty or count is not positive. Example: count 45 with
     * maxAddCount 30 gives addTimes 30, timeGap 1200/30 = 40 ms and increment 45/30 = 1.
     */
    public void smoothAddNum(int count) {
        try {
            // Cancelling first ends the earlier task and snaps the text to the earlier
            // totalEnergy, so the new count starts from the settled value.
            cancelAnim();
            if (TextUtils.isEmpty(getText().toString())) {
                return;
            }
            // count > 0 keeps addTimes at 1 or more, which rules out division by zero and makes
            // increment at least 1.
            if (count > 0) {
                int currentValue = totalEnergy;
                if (count > maxAddCount) {
                    addTimes = maxAddCount;
                } else {
                    addTimes = count;
                }

                timeGap = (int) (duration / addTimes);
                increment = count / addTimes;
                task = new IncrementTask(currentValue, count, increment, timeGap, showIconAnim, showNumAnim);
                // totalEnergy holds the target total before any step is shown, so isAnimRunning
                // callers and cancel see the final value.
                totalEnergy += count;
                mainHandler.post(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scratch values from the latest smoothAddNum call. Each task keeps its own copies.
     */
    int addTimes;
    int timeGap;
    int increment;
    protected int uid;

    /**
     * One counting run from startNum to startNum + addNum. It is driven by re-posting itself on
     * mainHandler and is stopped for good by cancel.
     */
    class IncrementTask implements Runnable {
        int startNum;
        int endNum;
        int currentNum;
        int addNum;
        long timeGap;
        int increment;
        boolean showIconAnim;
        boolean showNumAnim;
        boolean hasAnimStarted = false;
        boolean hasNumAnimStarted = false;
        ScaleAnimation animation;
        ScaleAnimation numAnimation;
        boolean isRunning;
        boolean canceled;

        IncrementTask(int startNum, int addNum, int increment, long timeGap, boolean showIconAnim,
                      boolean showNumAnim) {
            this.startNum = startNum;
            this.addNum = addNum;
            this.timeGap = timeGap;
            this.increment = increment;
            endNum = startNum + addNum;
            currentNum = startNum;
            this.showIconAnim = showIconAnim;
            this.showNumAnim = showNumAnim;
            if (showIconAnim) {
                animation = new ScaleAnimation(MIN_SCALE, MAX_SCALE, MIN_SCALE,
                        MAX_SCALE, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                // Each scale leg lasts duration / 4, so 300 ms by default. A repeat count of 4
                // plays the leg 5 times, up and down in turn, for 1500 ms in all.
                animation.setDuration((int) (((duration * 1.0f) / REPEAT_COUNT)));// 设置动画持续时间
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setRepeatCount(REPEAT_COUNT);// 设置重复次数
                animation.setRepeatMode(ScaleAnimation.REVERSE);
                animation.setFillAfter(false);
                animation.setFillBefore(true);
            }
            if (showNumAnim) {
                numAnimation = new ScaleAnimation(MIN_SCALE, MAX_SCALE, MIN_SCALE,
                        MAX_SCALE, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                numAnimation.setDuration((int) (((duration * 1.0f) / REPEAT_COUNT)));// 设置动画持续时间
                numAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                numAnimation.setRepeatCount(REPEAT_COUNT);// 设置重复次数
                numAnimation.setRepeatMode(ScaleAnimation.REVERSE);
                numAnimation.setFillAfter(false);
                numAnimation.setFillBefore(true);
            }
            isRunning = false;
        }

        @Override
        public void run() {
            // A run already taken off the queue can still execute after cancel, so this flag stops
            // it.
            if (canceled) {
                return;
            }
            // currentNum starts at startNum, so the first tick shows the old value. Steps go up by
            // increment until currentNum passes endNum.
            if (currentNum <= endNum) {
                synchronized (this) {
                    // run executes on every tick, so the flags make each animation start only on
                    // the first tick.
                    if (animation != null && !hasAnimStarted && !animation.hasStarted()) {
                        hasAnimStarted = true;
                        if (getImageView() != null) {
                            getImageView().clearAnimation();
                            getImageView().startAnimation(animation);
                        }
                    }
                    if (numAnimation != null && !hasNumAnimStarted && !numAnimation.hasStarted()) {
                        hasNumAnimStarted = true;
                        if (getTextView() != null) {
                            getTextView().clearAnimation();
                            getTextView().startAnimation(numAnimation);
                        }
                    }
                }
                isRunning = true;
                // Intermediate values go straight to the TextView rather than through setText, so
                // totalEnergy is not overwritten mid-count.
                textView.setText(mPreFix + currentNum + mSuffix);
                currentNum += increment;
                mainHandler.postDelayed(this, timeGap);
            } else {
                // The last step may not land exactly on endNum when count is not a multiple of
                // increment. This branch always shows endNum and, through setText, stores it as
                // totalEnergy.
                setText(mPreFix + endNum + mSuffix);
                isRunning = false;
            }
        }

        /**
         * Stops the re-posting, clears both scale animations and shows the full totalEnergy at
         * once.
         */
        public void cancel() {
            canceled = true;
            isRunning = false;
            currentNum = endNum;
            if (getImageView() != null) {
                getImageView().clearAnimation();
            }
            if (getTextView() != null) {
                getTextView().clearAnimation();
            }
            mainHandler.removeCallbacks(this);
            synchronized (this) {
                if (animation != null) {
                    animation.cancel();
                    animation = null;
                }
            }
            if (numAnimation != null) {
                numAnimation.cancel();
                numAnimation = null;
            }
            setText(mPreFix + totalEnergy + mSuffix);
        }

        public boolean isRunning() {
            return isRunning;
        }
    }

    /***
     * @return 返回textview
     * @description 得到textview
     */
    public TextView getTextView() {
        return textView;
    }

    /***
     * @return 返回imageView
     * @description 得到imageView
     */
    public ImageView getImageView() {
        return imageView;
    }


    public void setPreFix(String preFix) {
        this.mPreFix = preFix;
    }

    public void setSuffix(String suffix) {
        this.mSuffix = suffix;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * A null argument is ignored. When the text without prefix and suffix is not an integer, it is
     * still shown, but totalEnergy keeps its old value.
     */
    public void setText(CharSequence curString) {
        if (curString != null) {
            String text = withoutFix(curString.toString());
            this.textView.setText(curString);
            try {
                totalEnergy = Integer.parseInt(text);
            } catch (Exception e) {
            }
        }
    }

    /**
     * For text of one or two characters, the left margin is dropped and the TextView gets weight
     * 1. The layout params are only replaced when a margin was set.
     */
    public void setTextCenter() {
        String centerText = this.textView.getText() + "";
        int intCenterText = centerText.length();
        if (intCenterText == 1 || intCenterText == 2) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            if (layoutParams.leftMargin != 0) {
                layoutParams.leftMargin = 0;
                layoutParams.weight = (float) 1.0;
                textView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * String.replace removes every occurrence of the prefix or suffix, not only the one at the
     * edge, once the text starts or ends with it.
     */
    private String withoutFix(String text) {
        if (text.startsWith(mPreFix)) {
            text = text.replace(mPreFix, "");
        }
        if (text.endsWith(mSuffix)) {
            text = text.replace(mSuffix, "");
        }
        return text;
    }

    /**
     * True only while a task exists and is between its first tick and its final or cancelled
     * state.
     */
    public boolean isAnimRunning() {
        return task != null && task.isRunning();
    }

    /**
     * 取消动画
     */
    public void cancelAnim() {
        if (task != null) {
            task.cancel();
            removeCallbacks(task);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a posted task from updating a view that is no longer attached.
        cancelAnim();
    }
}
