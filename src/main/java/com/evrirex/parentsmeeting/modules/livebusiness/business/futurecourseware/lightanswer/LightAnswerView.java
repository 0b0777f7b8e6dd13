/*
 * Shows one answer option of a quick-answer question, either as a tappable text button (style 1)
 * or as a looping Lottie animation (style 2), then plays right or wrong feedback followed by gold
 * and energy reward pop-ups. setAnswerInfo must run first, because the style it stores decides
 * which result path showResultStatus takes, and taps report the stored position and option to the
 * listener. The reward sequence runs as a chain of ObjectAnimators and delayed runnables on a
 * main-looper Handler, and ends by reporting gold and energy to achievement providers. Every
 * animator is added to mAnimatorList so that onDestroy can cancel it along with pending Handler
 * callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

public class LightAnswerView extends RelativeLayout implements View.OnClickListener {
    /**
     * Asset folder prefixes that end in a slash, so file names can be appended directly.
     */
    private static final String LOTTIE_LIGHT_ANSWER_ASSETS_PATH = "live_business_light_answer" + "/";
    private static final String LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH = "live_business_light_answer_result" + "/";

    private Context mContext;
    /**
     * Collects every animator started here and those started through LightAnswerAnimUtils, so
     * onDestroy can cancel them; entries are only added, never removed.
     */
    private List<Animator> mAnimatorList;
    private LottieAnimationView mLottieAnimationView;
    private LottieAnimationView mLottieAnimationViewResult;
    private RelativeLayout mOptionRoot;
    private int mOptionPosition;
    /**
     * Set by setAnswerInfo: 1 is the text option and 2 is the Lottie option; any other value
     * leaves the option unconfigured and makes showResultStatus do nothing.
     */
    private int mStyleType;
    private LightAnswerClickListener mClickListener;
    private String mOption;
    /**
     * Runs the delayed steps of the result and reward sequence; onDestroy clears all of its
     * pending callbacks.
     */
    private Handler mHandler;
    private GoldEnergyAddView mEnergyView;
    private GoldEnergyAddView mGoldView;
    private ImageView mLottieIcon;
    private TextView mOptionTv;

    public LightAnswerView(Context context) {
        this(context, null);
    }

    public LightAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mAnimatorList = new ArrayList<>();
        // Bound to the main looper so posted steps touch views on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        initView();
    }

    private void initView() {
        // Inflated with this view as root, so the children below are found directly on it.
        LayoutInflater.from(getContext()).inflate(R.layout.live_business_light_answer_view, this);
        mOptionRoot = findViewById(R.id.rl_option);
        mLottieAnimationView = findViewById(R.id.lav_light_answer_option);
        mLottieAnimationViewResult = findViewById(R.id.lav_light_answer_option_result);
        mLottieIcon = findViewById(R.id.iv_light_answer_lottie_icon);
        mOptionTv = findViewById(R.id.tv_light_answer_option);
        mEnergyView = findViewById(R.id.tv_light_answer_energy);
        mGoldView = findViewById(R.id.tv_light_answer_gold);
    }

    public RelativeLayout getOptionRoot() {
        return mOptionRoot;
    }

    public void setClickListener(LightAnswerClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * Re-enables clicks on every call. Style 2 drops the gold and energy labels to a 14dp bottom
     * margin and picks the animation from the option text: "1" plays the nod clip, and any other
     * value, null included, plays the shake clip.
     */
    public void setAnswerInfo(int position, int style, String option) {
        this.mOptionPosition = position;
        this.mStyleType = style;
        this.mOption = option;
        btnClickable(true);
        switch (style) {
            case 1:
                mOptionTv.setVisibility(VISIBLE);
                mLottieAnimationView.setVisibility(GONE);
                mOptionTv.setText(option);
                mOptionTv.setOnClickListener(this);
                break;
            case 2:
                mOptionTv.setVisibility(GONE);
                RelativeLayout.LayoutParams layoutGoldParams = (RelativeLayout.LayoutParams) mGoldView.getLayoutParams();
                layoutGoldParams.bottomMargin = XesDensityUtils.dp2px(14);
                RelativeLayout.LayoutParams layoutEnergyParams = (RelativeLayout.LayoutParams) mEnergyView.getLayoutParams();
                layoutEnergyParams.bottomMargin = XesDensityUtils.dp2px(14);
                initLottieView(option);
                mLottieAnimationView.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    /**
     * Style 1 recolors the text option, plays the right or wrong result Lottie and starts the gold
     * pop-up 1000 ms after that animation starts. Style 2 reveals the right or fault icon,
     * animates it through LightAnswerAnimUtils and starts the gold pop-up once the icon animation
     * ends.
     */
    public void showResultStatus(boolean isRight, int gold, int energy) {
        switch (mStyleType) {
            case 1:
                mOptionTv.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_FEFBE5));
                mOptionTv.setBackgroundResource(isRight
                        ? R.drawable.live_business_light_choose_answer_right_bg
                        : R.drawable.live_business_light_choose_answer_wrong_bg);
                initLightChooseAnswerLottieViewResult(isRight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The delay is counted from the start of the result animation, not its
                        // end, so the rewards can appear while it is still playing.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startGoldAnim(gold, energy);
                            }
                        }, 1000);
                    }
                });
                break;
            case 2:
                mLottieIcon.setImageResource(isRight ? R.drawable.icon_live_business_light_answer_right
                        : R.drawable.icon_live_business_light_answer_fault);
                mLottieIcon.setVisibility(VISIBLE);
                LightAnswerAnimUtils.showLottieAnim(mAnimatorList, mLottieAnimationView, null);
                LightAnswerAnimUtils.showIconAnim(mAnimatorList, mLottieIcon, new AnimatorListenerAdapter() {
                    // Animator calls onAnimationEnd after onAnimationCancel as well, so without
                    // this flag a cancel from onDestroy would still start the reward animation.
                    private boolean canceled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (canceled) return;
                        startGoldAnim(gold, energy);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Both views are toggled whatever the style, including the one that is hidden.
     */
    public void btnClickable(boolean clickable) {
        mOptionTv.setClickable(clickable);
        mLottieAnimationView.setClickable(clickable);
    }

    /**
     * The second argument to setAnimationFromJson is the cache key, so each distinct option text
     * gets its own cached composition. The clip repeats until it is cancelled.
     */
    private void initLottieView(String jsonName) {
        if (mLottieAnimationView == null) {
            return;
        }
        String jsonPath;
        if ("1".equals(jsonName)) {
            jsonPath = LOTTIE_LIGHT_ANSWER_ASSETS_PATH + "light_answer_nod.json";
        } else {
            jsonPath = LOTTIE_LIGHT_ANSWER_ASSETS_PATH + "light_answer_shake.json";
        }
        mLottieAnimationView.useHardwareAcceleration(true);
        LottieEffectInfo info = new LottieEffectInfo("", jsonPath);
        mLottieAnimationView.setAnimationFromJson(info.getJsonStrFromAssets(mContext), "light_answer_" + jsonName);
        mLottieAnimationView.setVisibility(VISIBLE);
        mLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        mLottieAnimationView.playAnimation();
    }

    /**
     * Right and wrong results each have their own JSON and image folder under the result prefix.
     * The listener passed in is added to the view's existing listeners.
     */
    private void initLightChooseAnswerLottieViewResult(boolean isRight, Animator.AnimatorListener listener) {
        if (mLottieAnimationViewResult == null) {
            return;
        }
        String imagesFolder = isRight
                ? LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "right/images"
                : LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "wrong/images";
        String jsonPath = isRight
                ? LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "right/data.json"
                : LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "wrong/data.json";
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imagesFolder, jsonPath);
        // The result JSON refers to bitmap images, so this delegate loads each one from the chosen
        // images folder by its file name, id and size.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(mLottieAnimationViewResult,
                        fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        mLottieAnimationViewResult.addAnimatorListener(listener);
        mLottieAnimationViewResult.setImageAssetDelegate(imageAssetDelegate);
        mLottieAnimationViewResult.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext),
                "light_answer_result_" + isRight);
        mLottieAnimationViewResult.setVisibility(VISIBLE);
        mLottieAnimationViewResult.playAnimation();
    }

    /**
     * Only a positive amount is shown and added; zero or a negative amount hides the label. It is
     * called when the rise animation starts.
     */
    public void setGold(int gold) {
        if (mGoldView == null) {
            return;
        }
        if (gold > 0) {
            mGoldView.setVisibility(VISIBLE);
            mGoldView.addNum(gold);
        } else {
            mGoldView.setVisibility(GONE);
        }
    }

    public void setEnergy(int energy) {
        if (mEnergyView == null) {
            return;
        }
        if (energy > 0) {
            mEnergyView.setVisibility(VISIBLE);
            mEnergyView.addNum(energy);
        } else {
            mEnergyView.setVisibility(GONE);
        }
    }

    /**
     * Gold is reported only when positive, but energy is always passed to updateEnergy, even when
     * zero. Either report is skipped when its provider cannot be found.
     */
    private void setAchievement(int gold, int energy) {
        if (gold > 0) {
            IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (iAchievementAction != null) {
                UpdateRequest updateRequest = new UpdateRequest();
                updateRequest.setUpdateType(2);
                updateRequest.setGoldNum(gold);
                iAchievementAction.update(updateRequest);
            }
        }
        IMotivateAchievementAction achievementAction = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
        if (achievementAction != null) {
            achievementAction.updateEnergy(59, energy);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (mClickListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        mClickListener.onClick(mOptionPosition, mOption);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * When the option Lottie view is null the method returns before clearing the Handler and the
     * collected animators.
     */
    public void onDestroy() {
        if (mLottieAnimationView == null) {
            return;
        }
        mLottieAnimationView.clearAnimation();
        mLottieAnimationView.cancelAnimation();
        mLottieAnimationView.removeAllAnimatorListeners();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mAnimatorList != null) {
            for (Animator animator : mAnimatorList) {
                animator.cancel();
                animator.removeAllListeners();
            }
        }
    }

    /**
     * Trace with a start at t = 0 ms: the label rises 30 px back to its current offset over 800 ms
     * and fades in over 200 ms. On start, the gold amount is applied. At 500 ms the energy pop-up
     * begins, at 650 ms the gold fades out over 150 ms, and at 800 ms the end listener reports
     * gold and energy. Animator also calls that end listener after a cancel.
     */
    private void startGoldAnim(int gold, int energy) {
        float translationY = mGoldView.getTranslationY();
        // The offset is read before starting, so the animation ends with the label back where it
        // was.
        final ObjectAnimator translationAnim = ObjectAnimator.ofFloat(mGoldView, "translationY", 30, translationY);
        translationAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setGold(gold);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startEnergyAnim(energy);
                    }
                },500);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startGoldAnimDismiss();
                    }
                },650);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setAchievement(gold, energy);
            }
        });
        // These control points give the standard CSS "ease" curve.
        translationAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        translationAnim.setDuration(800);
        translationAnim.start();

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mGoldView, "alpha", 0f, 1.0f);
        alphaAnim.setDuration(200);
        alphaAnim.start();

        mAnimatorList.add(translationAnim);
        mAnimatorList.add(alphaAnim);
    }

    /**
     * Starts 650 ms into the 800 ms rise, so the fade ends as the rise finishes.
     */
    private void startGoldAnimDismiss() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mGoldView, "alpha", 1.0f, 0f);
        alphaAnim.setDuration(150);
        alphaAnim.start();
        mAnimatorList.add(alphaAnim);
    }

    /**
     * Works like the gold pop-up, but has no end listener, so achievements are reported only from
     * the gold animation. Starting at 500 ms into the gold rise, its fade begins at 1150 ms and
     * ends at 1300 ms.
     */
    private void startEnergyAnim(int energy) {
        float translationY = mEnergyView.getTranslationY();
        final ObjectAnimator translationAnim = ObjectAnimator.ofFloat(mEnergyView, "translationY", 30, translationY);
        translationAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setEnergy(energy);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startEnergyAnimDismiss();
                    }
                },650);
            }
        });
        translationAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1));
        translationAnim.setDuration(800);
        translationAnim.start();

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mEnergyView, "alpha", 0f, 1.0f);
        alphaAnim.setDuration(200);
        alphaAnim.start();

        mAnimatorList.add(translationAnim);
        mAnimatorList.add(alphaAnim);
    }

    /**
     * A 150 ms fade to transparent; the label stays visible but cannot be seen.
     */
    private void startEnergyAnimDismiss() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mEnergyView, "alpha", 1.0f, 0f);
        alphaAnim.setDuration(150);
        alphaAnim.start();
        mAnimatorList.add(alphaAnim);
    }

}
