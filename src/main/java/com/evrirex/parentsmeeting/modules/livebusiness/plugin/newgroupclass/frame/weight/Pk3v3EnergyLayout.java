/*
 * Shows a two-sided energy bar for a 3v3 match. setEnergy turns the two scores into a 0–100 share
 * for the left side, and setProg turns that share into pixel widths for the left and right
 * background images. The first setProg call sets the widths at once and unfolds the panel, and
 * later calls animate both widths over 200 ms. A fold button slides the whole panel up by 56dp or
 * back to 0 by animating its top margin, and swaps its icon when the slide ends.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * The toCenter flag is shared between setProg and the fold logic: it starts false, so the first
 * energy update unfolds the panel and sets the widths without animation.
 */
public class Pk3v3EnergyLayout extends RelativeLayout {
    private static final String TAG = "Pk3v3EnergyView";
    private ImageView leftImageView;
    private ImageView rightImageView;
    private ImageView ivNameLeft;
    private ImageView ivNameRight;
    private TextView tvEnergyLeft;
    private TextView tvEnergyRight;
    private ImageView ivEnergy;
    private ImageView ivFold;
    private ConstraintLayout container;
    /**
     * Both base widths are 90dp in pixels, and setProg moves each side away from this base by up
     * to 100 raw pixels.
     */
    private int leftImgWidth;
    private int rightImgWidth;

    private int mid = 120;
    /**
     * Holds the last progress passed to setProg; 50 means an even split.
     */
    private int prog = 50;
    private ValueAnimator centerValueAnimator;
    private boolean toCenter = false;
    private int ftranx = 800;

    public Pk3v3EnergyLayout(Context context) {
        super(context);
        init();
    }

    public Pk3v3EnergyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The inflated layout must hold every id looked up below, and its bar container must sit
        // inside a LinearLayout, because performFoldAnimation casts its layout params to
        // LinearLayout.LayoutParams.
        LayoutInflater.from(getContext()).inflate(R.layout.item_group1v6_pk_mid, this);
        leftImageView = (ImageView) findViewById(R.id.iv_live_1v6_pk_energy_bg_left);
        rightImageView = (ImageView) findViewById(R.id.iv_live_1v6_pk_energy_bg_right);
        ivNameLeft = (ImageView) findViewById(R.id.iv_live_1v6_pk_energy_name_left);
        ivNameRight = (ImageView) findViewById(R.id.iv_live_1v6_pk_energy_name_right);
        tvEnergyLeft = (TextView) findViewById(R.id.tv_live_1v6_pk_energy_left);
        tvEnergyRight = (TextView) findViewById(R.id.tv_live_1v6_pk_energy_right);
        ivEnergy = (ImageView) findViewById(R.id.iv_live_1v6_pk_energy);
        ivFold = (ImageView) findViewById(R.id.tv_live_1v6_pk_energy_fold);
        container = (ConstraintLayout) findViewById(R.id.iv_live_1v6_pk_energy_bg);
        leftImgWidth = XesDensityUtils.dp2px(90);
        rightImgWidth = XesDensityUtils.dp2px(90);
        initListener();
    }

    private void initListener() {
        ivFold.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The selection is toggled before the animation starts, so onAnimationEnd reads
                // the new state when it picks the icon.
                boolean selected = !ivFold.isSelected();
                ivFold.setSelected(selected);
                performFoldAnimation(selected);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    void performFoldAnimation(boolean selected) {
        int start;
        int end;
        // Both branches start from the current top margin, so a fold that begins mid-slide
        // continues from where the panel is instead of jumping.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        if (selected) {
            start = layoutParams.topMargin;
            // Folding pulls the container up by 56dp through a negative top margin, and unfolding
            // brings the margin back to 0.
            end = -XesDensityUtils.dp2px(56);
        } else {
            start = layoutParams.topMargin;
            end = 0;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
                // Layout params are reassigned only when the value changes, to skip needless
                // layout passes on repeated animation frames.
                if (lp.topMargin != value) {
                    lp.topMargin = value;
                    container.setLayoutParams(lp);
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon follows the selection state when the animation ends, not the argument
                // this call was given.
                if (ivFold.isSelected()) {
                    ivFold.setImageResource(R.drawable.icon_livevideo_energy3v3_fold);
                } else {
                    ivFold.setImageResource(R.drawable.icon_livevideo_energy3v3_unfold);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * 设置能量值
     *
     * @param left  左侧
     * @param right 右侧
     */
    public void setEnergy(int left, int right) {
        // The values are shown as given, and only the bar widths use the ratio.
        tvEnergyLeft.setText(left + "");
        tvEnergyRight.setText(right + "");
        int sum = left + right;
        // Integer division truncates the share: left 30, right 10 gives 3000/40 = 75, and left 1,
        // right 2 gives 33. When both are 0 the split is even at 50 instead of dividing by zero.
        int progress = sum == 0 ? 50 : left * 100 / sum;
        setProg(progress);
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    private void setProg(int progress) {
        prog = progress;
        // The share maps linearly to -100…100 pixels. Progress 75 gives (50-75)*100/50 = -50, so
        // the left width becomes base+50 and the right becomes base-50. Progress 50 gives 0, which
        // keeps both widths at base.
        int transX = (50 - progress) * 100 / 50;//最大值100
        int target1 = leftImgWidth - transX;
        int target2 = rightImgWidth + transX;
        // Only the first call reaches this branch. It also resets the fold button to unselected
        // and unfolds the panel, and it returns before the log line below.
        if (!toCenter) {//首次设置，不做动画，直接设置宽度
            toCenter = true;
            ivFold.setSelected(false);
            performFoldAnimation(false);
            ViewGroup.LayoutParams layoutParams = leftImageView.getLayoutParams();
            if (layoutParams.width != target1) {
                layoutParams.width = target1;
                leftImageView.setLayoutParams(layoutParams);
            }
            ViewGroup.LayoutParams lp1 = rightImageView.getLayoutParams();
            if (lp1.width != target2) {
                lp1.width = target2;
                rightImageView.setLayoutParams(lp1);
            }
            return;
        } else {
            ViewGroup.LayoutParams lp = leftImageView.getLayoutParams();
            // A width of 0 is treated as unset, so the animation starts from the 90dp base instead
            // of from 0.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(lp.width != 0 ? lp.width : leftImgWidth, target1);
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = leftImageView.getLayoutParams();
                    if (layoutParams.width != animatedValue) {
                        layoutParams.width = animatedValue;
                        leftImageView.setLayoutParams(layoutParams);
                    }
                }
            });
            valueAnimator.start();

            // The right side runs its own 200 ms animator, started right after the left one, so
            // both sides change together.
            ViewGroup.LayoutParams lp1 = rightImageView.getLayoutParams();
            ValueAnimator valueAnimator1 = ValueAnimator.ofInt(lp1.width != 0 ? lp1.width : rightImgWidth, target2);
            valueAnimator1.setDuration(200);
            valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = rightImageView.getLayoutParams();
                    if (layoutParams.width != animatedValue) {
                        layoutParams.width = animatedValue;
                        rightImageView.setLayoutParams(layoutParams);
                    }
                }
            });
            valueAnimator1.start();
        }
        XesLog.dt(TAG, "setProg:prog=" + progress + ",tranx=" + transX + ",width=" + target1 + ",2=" + target2);
    }

    private void startScale() {
        // Pulses both name images up to 1.2× and back over 400 ms, using the same scale on X and
        // Y.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 1.2f, 1f);
        valueAnimator.setDuration(400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                ivNameLeft.setScaleX(scale);
                ivNameLeft.setScaleY(scale);
                ivNameRight.setScaleX(scale);
                ivNameRight.setScaleY(scale);
            }
        });
        valueAnimator.start();
    }


}
