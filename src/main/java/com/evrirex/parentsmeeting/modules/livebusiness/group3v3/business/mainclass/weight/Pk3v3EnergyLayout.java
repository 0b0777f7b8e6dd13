/*
 * A head-to-head energy bar for two teams: two background images split the bar, and their widths
 * shift by the left side's share of the total energy. setEnergy writes the two scores and turns
 * them into a 0–100 percentage for setProg. The first setProg call sets the widths at once and
 * unfolds the bar; each later call animates both widths over 200 ms from their current values. A
 * fold button slides the container up by 56dp or back down by animating its top margin, and it
 * swaps its icon when the slide ends.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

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

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class Pk3v3EnergyLayout extends RelativeLayout {
        private static final String TAG = "Pk3v3EnergyView";
        private ConstraintLayout container;
        private ImageView ivEnergy;
        private ImageView leftImageView;
        private ImageView rightImageView;
        private ValueAnimator centerValueAnimator;
        private TextView tvEnergyLeft;
        private TextView tvEnergyRight;
        private ImageView ivNameLeft;
        private ImageView ivNameRight;
        private ImageView ivFold;
        private int leftImgWidth;
        private int rightImgWidth;

        public Pk3v3EnergyLayout(Context context) {
            super(context);
            init();
        }

        public Pk3v3EnergyLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private int mid = 120;
        private int prog = 50;
        /**
         * False until the first setProg call; it picks between jumping straight to the widths and
         * animating to them.
         */
        private boolean toCenter = false;
        private int ftranx = 800;
        private void init() {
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
            //获取背景图原始宽度
            leftImgWidth = XesDensityUtils.dp2px(90);
            rightImgWidth = XesDensityUtils.dp2px(90);

            initListener();
        }

        private void initListener() {
            ivFold.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state means folded, so each tap flips between folding and
                    // unfolding.
                    boolean selected = !ivFold.isSelected();
                    ivFold.setSelected(selected);
                    performFoldAnimation(selected);
                }
            });
        }

        /**
         * 执行折叠x
         *
         * @param fold
         */
        void performFoldAnimation(boolean fold) {
            int startTopMargin, endTopMargin;
            // The cast requires the container's parent to be a LinearLayout; any other parent type
            // throws here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            // Folding moves the top margin to -56dp so the bar slides up out of view; unfolding
            // brings it back to 0. Both start from the current margin, so a reversal made
            // mid-slide carries on from where the bar is.
            if (fold) {
                startTopMargin = layoutParams.topMargin;
                endTopMargin = -XesDensityUtils.dp2px(56);
            } else {
                startTopMargin = layoutParams.topMargin;
                endTopMargin = 0;
            }
            ValueAnimator animator = ValueAnimator.ofInt(startTopMargin, endTopMargin);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (int) animator.getAnimatedValue();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
                    // Skips a layout request when the animated value equals the current margin.
                    if(params.topMargin != value) {
                        params.topMargin = value;
                        container.setLayoutParams(params);
                    }
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The icon is chosen from the selection state at the end of the slide, not
                    // from the fold argument, so it matches the last tap even when slides overlap.
                    if (ivFold.isSelected()) {
                        ivFold.setImageResource(R.drawable.icon_livevideo_energy3v3_fold);
                    } else {
                        ivFold.setImageResource(R.drawable.icon_livevideo_energy3v3_unfold);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animator.start();
        }

        public void setEnergy(int left, int right) {
            tvEnergyLeft.setText(left + "");
            tvEnergyRight.setText(right + "");
            int total = left + right;
            // With both scores 0 the bar stays centered at 50. Integer division rounds down:
            // left=30, right=10 gives 3000/40 = 75.
            int prog = 50;
            if (total != 0) {
                prog = 100 * left / total;
            }
            setProg(prog);
        }

        private void setProg(int prog) {
            //根据百分比计算背景宽度
            this.prog = prog;
            // The shift is in pixels, not dp: prog 75 gives 100*(-25)/50 = -50, so the left half
            // grows by 50px and the right half shrinks by 50px. prog 0 gives +100 and prog 100
            // gives -100.
            int tranx = 100 * (50 - prog) / 50;//-100~100
            int width1 = leftImgWidth - tranx;
            int width2 = rightImgWidth + tranx;
            if (!toCenter) {
                toCenter = true;
                // The first progress update always unfolds the bar and clears the fold state
                // before the widths are applied.
                ivFold.setSelected(false);
                performFoldAnimation(false);
                //直接设置背景宽度
                ViewGroup.LayoutParams layoutParams1 = leftImageView.getLayoutParams();
                if (layoutParams1.width != width1){
                    layoutParams1.width = width1;
                    leftImageView.setLayoutParams(layoutParams1);
                }
                ViewGroup.LayoutParams layoutParams2 = rightImageView.getLayoutParams();
                if (layoutParams2.width != width2){
                    layoutParams2.width = width2;
                    rightImageView.setLayoutParams(layoutParams2);
                }
            } else {
                //左侧背景动画
                int start = leftImgWidth;
                ViewGroup.LayoutParams layoutParams = leftImageView.getLayoutParams();
                // A width of 0 is treated as unset, so the animation starts from the 90dp base
                // width instead of growing from nothing.
                if (layoutParams.width != 0) {
                    start = layoutParams.width;
                }
                ValueAnimator ofInt = ValueAnimator.ofInt(start, width1);
                ofInt.setDuration(200L);
                ofInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = leftImageView.getLayoutParams();
                        if(layoutParams.width != value) {
                            layoutParams.width = value;
                            leftImageView.setLayoutParams(layoutParams);
                        }
                    }
                });
                ofInt.start();

                //右侧边背景动画
                start = rightImgWidth;
                ViewGroup.LayoutParams layoutParams2 = rightImageView.getLayoutParams();
                if (layoutParams2.width != 0) {
                    start = layoutParams2.width;
                }
                ValueAnimator ofInt2 = ValueAnimator.ofInt(start, width2);
                ofInt2.setDuration(200L);
                ofInt2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = rightImageView.getLayoutParams();
                        if(layoutParams.width != value) {
                            layoutParams.width = value;
                            rightImageView.setLayoutParams(layoutParams);
                        }
                    }
                });
                ofInt2.start();

                XesLog.dt(TAG, "setProg:prog=" + prog + ",tranx="
                        + tranx + ",width=" + width1 + ",2=" + width2);
            }
        }

        private void startScale(){
            // Pulses both team-name icons up to 1.2x scale and back to 1.0 over 400 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f);
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    ivNameLeft.setScaleX(value);
                    ivNameLeft.setScaleY(value);
                    ivNameRight.setScaleX(value);
                    ivNameRight.setScaleY(value);
                }
            });
            animator.start();
        }
    }
