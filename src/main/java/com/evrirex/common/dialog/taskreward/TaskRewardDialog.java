/*
 * Shows a reward popup as a dialog-styled Activity whose content comes from a parcelable Config. A
 * caller fills a Builder, and show() starts the Activity from the application context with the
 * Config as an Intent extra. onCreate tells TaskRewardManager a dialog was created, inflates a
 * layout chosen by orientation, binds views, reads the Config and hands off to setUp. setUp fills
 * the tips, title, subtitle and buttons, arms an auto-close when there are no buttons, and starts
 * two Lottie animations. Every close path goes through finish, which cancels the animations and
 * asks TaskRewardManager to show the next one.
 */
package com.evrirex.common.dialog.taskreward;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.base.R;

public class TaskRewardDialog extends XesBaseActivity {
    private Config config;
    private TextView tvTips;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private LottieAnimationView lottieBg;
    private LottieAnimationView lottieCore;
    private Button btnNegative;
    private Button btnPositive;
    private View llTitleContainer;

    /**
     * HTML subtitle text whose two highlighted fragments come from font color tags; Html.fromHtml
     * turns those tags into spans.
     */
    private final String burstStr = "你太厉害了，今天的<font color=#FAED69>金币</font>已被你<font color=#FAED69>拿光</font>~";

    /**
     * The flag is needed because the Activity is started from the application context, not from
     * another Activity.
     */
    private static void showDialog(Config config) {
        Intent intent = new Intent(BaseApplication.getContext(), TaskRewardDialog.class);
        intent.putExtra("config", config);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setUp, so the manager is notified even when setUp finishes at once for a
        // missing Config.
        TaskRewardManager.getInstance().onDialogCreate();
        // Must come before the findViewById calls below; both layouts are expected to hold the
        // same view ids.
        setContentView(getLayout());
        overridePendingTransition(R.anim.anim_slide_in_center_blur, 0);
        tvTips = findViewById(R.id.tv_tips);
        tvTitle = findViewById(R.id.tv_title);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        lottieBg = findViewById(R.id.lottie_bg);
        lottieCore = findViewById(R.id.lottie_core);
        btnNegative = findViewById(R.id.btn_negative);
        btnPositive = findViewById(R.id.btn_positive);
        llTitleContainer = findViewById(R.id.l_text_bg);
        // Together with the empty onBackPressed, this leaves only the buttons or the auto-close
        // timer to dismiss the dialog.
        setFinishOnTouchOutside(false);
        initData();
        setUp();
    }

    private void initData() {
        if (getIntent() != null) {
            config = getIntent().getParcelableExtra("config");
        }
    }

    /**
     * Needs initData to have run first. A null Config closes the Activity right away and returns
     * false before any view is touched.
     */
    private boolean setUp() {
        if (config == null) {
            finish();
            UmsAgentManager.systemLog(this, "TaskRewardDialog", "config is null");
            return false;
        }
        if (TextUtils.isEmpty(this.config.getTips())) {
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(this.config.getTips());
        }
        //anim types that show the title
        if (this.config.getAnimType() == 0
                || this.config.getAnimType() == 1
                || this.config.getAnimType() == 2
                || this.config.getAnimType() == 5) {
            // Types 0, 1, 2 and 5 show the title. Any other type, such as 3, hides it.
            tvTitle.setVisibility(View.VISIBLE);
            //处理title
            SpannableStringBuilder builder = new SpannableStringBuilder();
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tvTitle, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            // The title shrinks in 1dp steps from 22dp down to 15dp, so long gold and score
            // numbers still fit on one line.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvTitle, 15, 22, 1, TypedValue.COMPLEX_UNIT_DIP);
            if (this.config.getGold() > 0) {
                // The two leading spaces are placeholders: character 0 becomes the gold image and
                // character 1 becomes a 2dp gap. For example, gold 50 gives "  +50", shown as
                // image, gap, then "+50".
                SpannableString spannableString = new SpannableString("  +" + this.config.getGold());
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_task_reward_gold_text);
                drawable.setBounds(0, 0, XesDensityUtils.dp2px(68), XesDensityUtils.dp2px(36));
                VericalImageSpan imageSpan = new VericalImageSpan(drawable);
                // Moves the image up by 1dp to line it up with the number text.
                imageSpan.setOffsetY(-XesDensityUtils.dp2px(1));
                spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(getSpaceSpan(2), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
            }
            if (this.config.getScore() > 0) {
                // A 12dp spacer goes in only when a gold segment already exists. With gold 50 and
                // score 30, the title is gold image, +50, 12dp gap, score image, +30. If both are
                // 0 or less, the title is empty.
                if (builder.length() > 0) {
                    SpannableString spannableString = new SpannableString(" ");
                    spannableString.setSpan(getSpaceSpan(12), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(spannableString);
                }
                SpannableString spannableString = new SpannableString("  +" + this.config.getScore());
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_task_reward_score_text);
                drawable.setBounds(0, 0, XesDensityUtils.dp2px(90), XesDensityUtils.dp2px(36));
                VericalImageSpan imageSpan = new VericalImageSpan(drawable);
                imageSpan.setOffsetY(-XesDensityUtils.dp2px(1));
                spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(getSpaceSpan(2), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
            }
            tvTitle.setText(builder);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        //anim types that show the subtitle
        if (this.config.getAnimType() == 3
                || this.config.getAnimType() == 5) {
            tvSubtitle.setVisibility(View.VISIBLE);
            // Type 5 keeps the text on one line. Type 3 replaces the full-width comma with a line
            // break, giving two lines.
            String text = this.config.getAnimType() == 5 ?
                    burstStr : burstStr.replace("，", "<br>");
            tvSubtitle.setText(Html.fromHtml(text));
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }
        // Default spacing is 13dp above and below with a 13dp subtitle and no margin. Type 5 uses
        // 8dp top, 16dp bottom and a 2dp subtitle margin; type 3 only enlarges the subtitle to
        // 17dp.
        int paddingTop = XesDensityUtils.dp2px(13);
        int paddingBottom = XesDensityUtils.dp2px(13);
        int subTitleSize = 13;
        int subTitleTopMargin = 0;
        if (this.config.getAnimType() == 5) {
            paddingTop = XesDensityUtils.dp2px(8);
            paddingBottom = XesDensityUtils.dp2px(16);
            subTitleSize = 13;
            subTitleTopMargin = XesDensityUtils.dp2px(2);
        } else if (this.config.getAnimType() == 3) {
            subTitleSize = 17;
        }
        llTitleContainer.setPadding(0, paddingTop, 0, paddingBottom);
        tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, subTitleSize);
        LinearLayout.LayoutParams paramsSubTitle = (LinearLayout.LayoutParams) tvSubtitle.getLayoutParams();
        // Margins apply only when the subtitle already has layout params from the inflated layout.
        if (paramsSubTitle != null) {
            paramsSubTitle.topMargin = subTitleTopMargin;
            tvSubtitle.setLayoutParams(paramsSubTitle);
        }
        //btn
        if (TextUtils.isEmpty(this.config.getNegativeText())) {
            btnNegative.setVisibility(View.GONE);
        } else {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(this.config.getNegativeText());
            // A button with empty text stays hidden and gets no listener.
            btnNegative.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // A null scheme just closes the dialog. If the jump throws, runSafely swallows
                    // the error so finish still runs.
                    if (config.getNegativeScheme() != null) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                JumpBll.getInstance(TaskRewardDialog.this).startMoudle(Uri.parse(config.getNegativeScheme()));
                            }
                        });
                    }
                    finish();
                }
            });
        }
        if (TextUtils.isEmpty(this.config.getPositiveText())) {
            btnPositive.setVisibility(View.GONE);
        } else {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(this.config.getPositiveText());
            btnPositive.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (config.getPositiveScheme() != null) {
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                JumpBll.getInstance(TaskRewardDialog.this).startMoudle(Uri.parse(config.getPositiveScheme()));
                            }
                        });
                    }
                    finish();
                }
            });
        }
        // With no buttons the dialog closes itself. A duration of 0 or less falls back to 3000 ms,
        // so a duration of 1500 closes it after 1.5 s.
        if (TextUtils.isEmpty(this.config.getNegativeText()) && TextUtils.isEmpty(this.config.getPositiveText())) {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, this.config.getDuration() > 0 ? this.config.getDuration() : 3000);
        }

        lottieBg.setAnimation("reward_bg.zip");

        // Repeat count 0 makes the first pass play the whole animation once.
        lottieBg.setRepeatCount(0);
        lottieBg.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the listener first means this switch to looping happens once. Later,
                // the animation loops over its second half (progress 0.5 to 1) forever.
                lottieBg.removeAllAnimatorListeners();
                lottieBg.setMinAndMaxProgress(0.5f, 1);
                lottieBg.setRepeatCount(ValueAnimator.INFINITE);
                lottieBg.playAnimation();
            }
        });
        lottieBg.playAnimation();

        // The core animation file must be set before the same play-once-then-loop setup below is
        // applied to it.
        setUpLottieCore(this.config.getAnimType());

        lottieCore.setRepeatCount(0);
        lottieCore.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lottieCore.removeAllAnimatorListeners();
                lottieCore.setMinAndMaxProgress(0.5f, 1);
                lottieCore.setRepeatCount(ValueAnimator.INFINITE);
                lottieCore.playAnimation();
            }
        });
        lottieCore.playAnimation();

        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Maps the anim type to an animation file: 1, 2, 3 and 5 each have their own file, and any
     * other value, including 0, uses reward_coin.zip.
     */
    private void setUpLottieCore(int type) {
        if (lottieCore != null) {
            String animName = "";
            String asset = "";
            switch (type) {
                case 1:
                    animName = "reward_score.zip";
                    asset = null;
                    break;
                case 2:
                    animName = "reward_coin_and_score.zip";
                    break;
                case 3:
                    animName = "reward_box_coin.zip";
                    break;
                case 5:
                    animName = "reward_box_coin_and_score.zip";
                    break;
                default:
                    animName = "reward_coin.zip";
                    asset = null;
                    break;
            }
            if (!TextUtils.isEmpty(animName)) {
                lottieCore.setAnimation(animName);
            }
            // The image assets folder is set only when asset holds a non-empty value.
            if (!TextUtils.isEmpty(asset)) {
                lottieCore.setImageAssetsFolder(asset);
            }
        }
    }

    private int getLayout() {
        // A true landscape window gets the landscape layout, and anything else gets the portrait
        // layout.
        if (WindowAdaptionUtil.isRealLandscape(this)) {
            return R.layout.dialog_task_reward_landscape;
        } else {
            return R.layout.dialog_task_reward;
        }
    }

    /**
     * Null checks guard against finish running before the views were bound. Any error during
     * cancel is swallowed.
     */
    private void cancelAnim() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                if (lottieBg != null) {
                    lottieBg.cancelAnimation();
                }
                if (lottieCore != null) {
                    lottieCore.cancelAnimation();
                }
            }
        });
    }

    /**
     * Builds an invisible drawable that is dp wide and 1px tall. As an ImageSpan it replaces one
     * character with a gap of exactly that width, e.g. 12 gives a 12dp gap whatever the text size.
     */
    private CharacterStyle getSpaceSpan(int dp) {
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        d.setBounds(0, 0, XesDensityUtils.dp2px(dp), 1);
        return new ImageSpan(d);
    }

    /**
     * Catches only Exception, and only prints its stack trace, so the caller goes on to its next
     * step.
     */
    private void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_slide_out_center_blur);
        cancelAnim();
        TaskRewardManager.getInstance().notifyShowNext();
    }

    @Override
    public void onBackPressed() {
    }

    public static class Builder {
        /**
         * Starts as an empty Config. Each setter writes into whichever Config the builder holds at
         * that moment.
         */
        private Config config = new Config();

        public Builder(Context context) {

        }

        public Builder setConfig(Config config) {
            // A null argument is ignored. A non-null one replaces the whole Config, so values from
            // earlier setter calls are lost; call setConfig first.
            if (config != null) {
                this.config = config;
            }
            return this;
        }

        public Builder setTips(String text) {
            config.setTips(text);
            return this;
        }

        public Builder setGold(int gold) {
            config.setGold(gold);
            return this;
        }

        public Builder setScore(int score) {
            config.setScore(score);
            return this;
        }

        @Deprecated
        public Builder setDescription(String description) {
            config.setDescription(description);
            return this;
        }

        public Builder setPositiveButton(String text) {
            config.setPositiveText(text);
            return this;
        }

        public Builder setNegativeButton(String text) {
            config.setNegativeText(text);
            return this;
        }

        public Builder setPositiveScheme(String scheme) {
            config.setPositiveScheme(scheme);
            return this;
        }

        public Builder setNegativeScheme(String scheme) {
            config.setNegativeScheme(scheme);
            return this;
        }

        public Builder setAnimType(int animType) {
            config.setAnimType(animType);
            return this;
        }

        /**
         * Duration is used only when both button texts are empty; 0 or less means the 3000 ms
         * default.
         */
        public Builder setDuration(long duration) {
            config.setDuration(duration);
            return this;
        }

        /**
         * Starts a new dialog each time it is called; the builder itself keeps no reference to the
         * Activity.
         */
        public void show() {
            TaskRewardDialog.showDialog(config);
        }
    }
}
