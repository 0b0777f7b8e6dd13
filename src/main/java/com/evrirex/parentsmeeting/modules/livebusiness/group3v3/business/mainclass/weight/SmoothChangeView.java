/*
 * Shows a number, optionally with an icon left of it or above it, and animates changes to that
 * number by counting in steps from the shown value to a new one. setNumSmoothChange works out a
 * step size and a delay, then posts an IncrementTask. The task rewrites the text on each tick and
 * reposts itself until it passes the target, while pulsing the icon and the text with scale
 * animations. totalEnergy holds the last target value, and setText keeps it in step by parsing the
 * text once the prefix and suffix are removed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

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

public class SmoothChangeView extends LinearLayout {
    /**
     * Total time in milliseconds for one counting run; it is divided by the step count to get the
     * delay between steps, and by REPEAT_COUNT to get each pulse of the scale animations.
     */
    private long duration = 1200L;
    /**
     * Upper bound on the number of steps, so a large jump moves in bigger increments instead of
     * taking more ticks.
     */
    private int maxAddCount = 30;

    private static final float MAX_SCALE = 1.2f;
    private static final float MIN_SCALE = 1.0f;
    private static final int REPEAT_COUNT = 4;
    private boolean showIconAnim = true;
    private TextView textView;
    //图标显示的位置
    private ImageView imageView;

    protected int uid;
    private int textSize = 15;
    private int compoundDrawablePadding = 0;
    private ColorStateList textColor;
    private CharSequence text;
    private int drawableLeftResId;
    private int drawableTopResId;
    private IncrementTask task;

    private boolean showNumAnim;

    /**
     * Last target number; a new value equal to it is skipped, and the next count starts from it.
     */
    private int totalEnergy = 0;

    /**
     * Wrapped around every number the view writes, and stripped again before the text is parsed
     * back into totalEnergy.
     */
    private String mPreFix = "";
    private String mSuffix = "";

    public SmoothChangeView(Context context) {
        this(context, null);
    }

    public SmoothChangeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothChangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        addView(textView);
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmoothAddView);
            if (typedArray != null) {
                duration = typedArray.getInt(R.styleable.SmoothAddView_animDuration, 1200);
                showIconAnim = typedArray.getBoolean(R.styleable.SmoothAddView_showIconAnim, true);
                showNumAnim = typedArray.getBoolean(R.styleable.SmoothAddView_showNumAnim, false);
                drawableLeftResId = typedArray.getResourceId(R.styleable.SmoothAddView_drawableLeft, 0);
                drawableTopResId = typedArray.getResourceId(R.styleable.SmoothAddView_drawableTop, 0);
                // The size is read in pixels, with 15sp converted to pixels as the default, then
                // turned back into sp with rounding because TextView.setTextSize(float) takes sp;
                // at a scaledDensity of 3, 45 px becomes 15.
                textSize = typedArray.getDimensionPixelSize(R.styleable.SmoothAddView_textSize,
                        (int) (15 * context.getResources().getDisplayMetrics().scaledDensity + 0.5f));
                textSize = (int) (textSize / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
                textColor = typedArray.getColorStateList(R.styleable.SmoothAddView_textColor);
                text = typedArray.getString(R.styleable.SmoothAddView_text);
                compoundDrawablePadding = typedArray.getDimensionPixelSize(R.styleable.SmoothAddView_drawablePadding,
                        0);
                maxAddCount = typedArray.getInteger(R.styleable.SmoothAddView_maxAddCount, 30);
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initTextViewAttribute();
    }

    /**
     * 根据属性设置 textView 的样式
     */
    protected void initTextViewAttribute() {
        setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        // The icon is inserted at index 0 so it comes before the text: left of it in a horizontal
        // layout, above it in a vertical one. A left drawable wins when both are set.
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
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // The padding becomes the gap between icon and text, on the side that matches the
        // orientation.
        if (getOrientation() == HORIZONTAL) {
            layoutParams.leftMargin = compoundDrawablePadding;
        } else {
            layoutParams.topMargin = compoundDrawablePadding;
        }
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
    }


    Handler mainHandler = LiveMainHandler.createMainHandler();

    int addTimes;
    int timeGap;
    int changeNum;

    /**
     * Does nothing when the value is unchanged or when the view shows no text; in the second case
     * totalEnergy also stays unchanged.
     */
    public void setNumSmoothChange(int num) {
        if (totalEnergy == num) {
            return;
        }

        try {
            //取消上次未做完的动画
            cancelAnim();

            if (!TextUtils.isEmpty(getText().toString())) {
                int add = 0;
                boolean isIncrement = false;
                if (totalEnergy < num) {
                    add = num - totalEnergy;
                    isIncrement = true;
                } else {
                    add = totalEnergy - num;
                }

                //Math.min(add, maxAddCount)：如果数字增长过快，最多显示增长maxAddCount次
                addTimes = Math.min(add, maxAddCount);
                //每一次的时间间隔
                timeGap = (int) (duration / addTimes);

                // Example: going from 10 to 100 with maxAddCount 30 gives add 90, addTimes 30,
                // timeGap 40 ms and offset 3, so the text shows 10, 13 … 100 and then settles on
                // 100. Integer division can leave a remainder: from 10 to 105 the step is still 3,
                // the last tick shows 103, and the final tick writes 105.
                int offset = add / addTimes;

                task = new IncrementTask(totalEnergy, num, offset, timeGap,
                        showIconAnim,
                        showNumAnim
                        , isIncrement);
                // Recorded before the first tick, so a cancel mid-count writes the new target and
                // the next call measures from it.
                totalEnergy = num;
                mainHandler.post(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counting step run through mainHandler. It writes one intermediate value per tick and reposts
     * itself after timeGap until currentNum steps past endNum. It then writes endNum through
     * setText, so totalEnergy is parsed back from the final text.
     */
    class IncrementTask implements Runnable {
        int currentNum;
        int endNum;
        int increment;
        long timeGap;
        int startNum;
        ScaleAnimation animation;
        ScaleAnimation numAnimation;
        boolean hasAnimStarted = false;
        boolean hasNumAnimStarted = false;
        boolean canceled;
        boolean showIconAnim;
        boolean showNumAnim;
        boolean isIncrement = true;
        boolean isRunning;

        IncrementTask(int startNUm, int endNum, int increment, long timeGap, boolean showIconAnim, boolean
                showNumAnim, boolean isIncrement) {
            this.startNum = startNUm;
            this.timeGap = timeGap;
            this.increment = increment;
            this.endNum = endNum;
            this.currentNum = startNUm;
            this.showIconAnim = showIconAnim;
            this.showNumAnim = showNumAnim;
            this.isIncrement = isIncrement;


            // Each pulse scales from 1.0 to 1.2 about the centre for duration/REPEAT_COUNT ms (300
            // at the default 1200) and reverses on each of the four repeats. The icon therefore
            // plays five times in all and, with fillAfter false, drops back to normal size when it
            // ends.
            if (showIconAnim) {
                //动画居中
                animation = new ScaleAnimation(MIN_SCALE, MAX_SCALE, MIN_SCALE, MAX_SCALE,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                //动画每次执行的时间为总时长除以每次加动画的次数
                animation.setDuration((int) (duration * 1.0f / REPEAT_COUNT));
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setRepeatCount(REPEAT_COUNT);
                //反方向执行
                animation.setRepeatMode(Animation.REVERSE);
                animation.setFillAfter(false);
                animation.setFillBefore(true);
            }


            // Same pulse as the icon's, applied to the text.
            if (showNumAnim) {
                //动画居中
                numAnimation = new ScaleAnimation(MIN_SCALE, MAX_SCALE, MIN_SCALE, MAX_SCALE,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                //动画每次执行的时间为总时长除以每次加动画的次数
                numAnimation.setDuration((int) (duration * 1.0f / REPEAT_COUNT));
                numAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                numAnimation.setRepeatCount(REPEAT_COUNT);
                //反方向执行
                numAnimation.setRepeatMode(Animation.REVERSE);
                numAnimation.setFillAfter(false);
                numAnimation.setFillBefore(true);
            }
            isRunning = false;
        }

        @Override
        public void run() {
            if (canceled) {
                return;
            }
            // Whether counting up or down, a tick happens while currentNum has not passed endNum;
            // the final value is written only once it has.
            if ((currentNum <= endNum && isIncrement) || (currentNum >= endNum && !isIncrement)) {
                // The flags together with the hasStarted check make each pulse start on the first
                // tick only, rather than restart on every step.
                if (animation != null && !hasAnimStarted && !animation.hasStarted()) {
                    hasAnimStarted = true;
                    //显示图标加减分动画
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

                isRunning = true;
                // Writes straight to the TextView rather than through setText, so intermediate
                // values do not overwrite totalEnergy.
                textView.setText(mPreFix + currentNum + mSuffix);

                if (isIncrement) {
                    currentNum += increment;
                } else {
                    currentNum -= increment;
                }

                mainHandler.postDelayed(this, timeGap);
            } else {
                setText(mPreFix + endNum + mSuffix);
                isRunning = false;
            }
        }

        /**
         * Stops the count at once: the canceled flag makes any run already queued return, pending
         * posts are removed, both pulses are stopped and dropped, and the text is set to
         * totalEnergy with prefix and suffix.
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

            if (animation != null) {
                animation.cancel();
                animation = null;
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

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }


    public void setPreFix(String preFix) {
        mPreFix = preFix;
    }

    public void setSuffix(String suffix) {
        mSuffix = suffix;
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * Non-numeric text is still shown but leaves totalEnergy unchanged; null is ignored entirely.
     */
    public void setText(CharSequence s) {
        if (s != null) {
            String withoutFix = withoutFix(s.toString());
            textView.setText(s);
            try {
                totalEnergy = Integer.parseInt(withoutFix);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Example: with prefix "+" and suffix " pts", "+12 pts" becomes "12". replace removes every
     * occurrence, not only the leading or trailing one.
     */
    private String withoutFix(String text) {
        //去掉文本的前后缀
        if (text.startsWith(mPreFix)) {
            text = text.replace(mPreFix, "");
        }
        if (text.endsWith(mSuffix)) {
            text = text.replace(mSuffix, "");
        }
        return text;
    }

    /**
     * True from the first tick of the latest task until that task writes its final value or is
     * cancelled.
     */
    public boolean isAnimRunning() {
        return task != null && task.isRunning();
    }

    public void cancelAnim() {
        if (task != null) {
            task.cancel();
            // The task is posted on mainHandler, which cancel already clears; this line also
            // removes it from the view's own queue.
            removeCallbacks(task);
        }
    }

    /**
     * Stops counting when the view leaves the window, so no further ticks touch it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnim();
    }
}
