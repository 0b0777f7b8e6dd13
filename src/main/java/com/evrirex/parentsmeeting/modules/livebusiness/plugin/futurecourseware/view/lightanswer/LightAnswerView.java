/*
 * Shows one answer option for a choice question (style 1, a text button) or a true/false question
 * (style 2, a looping Lottie nod or shake), reports clicks, and then animates the result.
 * setAnswerInfo must come first because it stores the style that showResultStatus and onClick
 * depend on. Each result step ends in startGoldAnim, which fades and slides in the gold row,
 * starts the energy row 500 ms later, fades both out, and reports energy through PkBridge. Every
 * ObjectAnimator started here goes into mAnimatorList, and every delayed step goes through
 * mHandler. This lets onDestroy cancel all pending work.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.lightanswer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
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
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.LightAnswerClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: <b>灯的答题状态ui子view</b><br/>
 */
public class LightAnswerView extends RelativeLayout implements View.OnClickListener {
    private static final String LOTTIE_LIGHT_ANSWER_ASSETS_PATH = "live_business_light_answer/";//答题动画文件路劲
    private static final String LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH = "live_business_light_answer_result/";//答题结果动画文件路劲
    private LightAnswerClickListener mClickListener;
    private RelativeLayout mOptionRoot;//题目布局
    private LottieAnimationView mLottieAnimationView;//答题中动画
    private LottieAnimationView mLottieAnimationViewResult;//答题结果动画
    private ImageView mLottieIcon;//对号，错号 xml
    private TextView mOptionTv;//选择题的选项
    private GoldEnergyAddView mGoldView;//金币
    private GoldEnergyAddView mEnergyView;//能量

    private Context mContext;
    /**
     * Only the values 1 and 2 are handled by setAnswerInfo and showResultStatus; other values make
     * both methods do nothing beyond storing fields.
     */
    private int mStyleType; // 选择题风格
    private int mOptionPosition; // 选项序号
    private String mOption; // 选项

    /**
     * Holds every animator started here and those handed to LightAnswerAnimUtils, so that
     * onDestroy can cancel them.
     */
    private List<Animator> mAnimatorList;//动画列表
    /**
     * Bound to the main looper, so delayed animation steps run on the UI thread; onDestroy removes
     * all of them.
     */
    private Handler mHandler;//延迟操作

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
        mHandler = new Handler(Looper.getMainLooper());
        initView();
    }

    private void initView() {
        // Inflating into this view makes the layout's children its own children, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.live_business_light_answer_view_new, this);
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


    /**
     * 设置监听
     *
     * @param mClickListener
     */
    public void setClickListener(LightAnswerClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * 设置选择题风格
     *
     * @param optionPosition
     * @param styleType
     * @param option
     */
    public void setAnswerInfo(int optionPosition, int styleType, String option) {
        this.mOptionPosition = optionPosition;
        this.mStyleType = styleType;
        this.mOption = option;
        // Turns clicks back on each time new answer info is set.
        btnClickable(true);
        if (mStyleType == 1) {//1是选择题

            mOptionTv.setVisibility(VISIBLE);
            mLottieAnimationView.setVisibility(GONE);
            mOptionTv.setText(option);
            // Only the control that is visible for the current style gets the click listener.
            mOptionTv.setOnClickListener(this);
        } else if (mStyleType == 2) {//2是判断题
            mOptionTv.setVisibility(GONE);
            //调整金币等控件的位置
            RelativeLayout.LayoutParams goldParams = (LayoutParams) mGoldView.getLayoutParams();
            // dp2px converts 14 dp to pixels for the current screen density.
            goldParams.bottomMargin = XesDensityUtils.dp2px(14);
            RelativeLayout.LayoutParams goldEnergy = (LayoutParams) mEnergyView.getLayoutParams();
            goldEnergy.bottomMargin = XesDensityUtils.dp2px(14);
            initLottieView(option);
            mLottieAnimationView.setOnClickListener(this);
        }
    }

    /**
     * 答题结果显示
     *
     * @param isRight
     * @param gold
     * @param energy
     */
    public void showResultStatus(final boolean isRight, final int gold, final int energy) {
        if (mStyleType == 1) {//1是单选题
            mOptionTv.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_FEFBE5));
            int resId = isRight ? R.drawable.live_business_light_choose_answer_right_bg :
                    R.drawable.live_business_light_choose_answer_wrong_bg;
            mOptionTv.setBackgroundResource(resId);
            // The gold animation is tied to the start of the result Lottie, 1000 ms after it, not
            // to its end.
            initLightChooseAnswerLottieViewResult(isRight, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    //延迟1s
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startGoldAnim(gold, energy);
                        }
                    }, 1000);
                }

            });

        } else if (mStyleType == 2) {//2是判断题
            int resIcon = isRight ? R.drawable.icon_live_business_light_answer_right :
                    R.drawable.icon_live_business_light_answer_fault;
            mLottieIcon.setImageResource(resIcon);
            mLottieIcon.setVisibility(VISIBLE);
            //停止答题中动画
            LightAnswerAnimUtils.showLottieAnim(mAnimatorList, mLottieAnimationView, null);
            LightAnswerAnimUtils.showIconAnim(mAnimatorList, mLottieIcon, new AnimatorListenerAdapter() {
                // Android's Animator calls onAnimationEnd after onAnimationCancel. The flag stops
                // a cancelled icon animation, for example one cancelled in onDestroy, from still
                // starting the gold animation.
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (canceled) return;
                    startGoldAnim(gold, energy);
                }
            });
        }

    }

    /**
     * 控制选项按钮是否可点击
     *
     * @param isClick
     */
    public void btnClickable(boolean isClick) {
        // Both option controls are set whatever the style, so one call covers either kind of
        // question.
        mOptionTv.setClickable(isClick);
        mLottieAnimationView.setClickable(isClick);


    }

    /**
     * 判断题的时候初始化动画
     */
    private void initLottieView(String option) {
        if (mLottieAnimationView == null) {
            return;
        }
        String fileName = "";
        // Only the string "1" picks the nod animation; any other value, including null, picks the
        // shake.
        if ("1".equals(option)) {  // 对
            fileName = LOTTIE_LIGHT_ANSWER_ASSETS_PATH + "light_answer_nod.json";
        } else {
            fileName = LOTTIE_LIGHT_ANSWER_ASSETS_PATH + "light_answer_shake.json";
        }
        mLottieAnimationView.useHardwareAcceleration(true);
        String imagePath = "";
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imagePath, fileName);
        // The second argument is Lottie's cache key. It includes the option, so the nod and shake
        // compositions are cached separately.
        mLottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "light_answer_" + option);
        mLottieAnimationView.setVisibility(VISIBLE);
        // Loops with no end until it is stopped by the result step or by onDestroy.
        mLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        mLottieAnimationView.playAnimation();
    }

    /**
     * 选择题动画
     *
     * @param isRight
     * @param animatorListener
     */
    private void initLightChooseAnswerLottieViewResult(boolean isRight, Animator.AnimatorListener animatorListener) {
        if (mLottieAnimationViewResult == null) {
            return;
        }
        String imagePath = "";
        String fileName = "";
        if (isRight) {
            imagePath = LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "right/images";
            fileName = LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "right/data.json";
        } else {
            imagePath = LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "wrong/images";
            fileName = LOTTIE_LIGHT_ANSWER_ASSETS_RESULT_PATH + "wrong/data.json";
        }
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imagePath, fileName);
        // Lottie asks this delegate for each image the JSON refers to; it loads the image from the
        // right or wrong images folder picked above.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            /**
             * 加载图片
             */
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(mLottieAnimationViewResult, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };

        // The listener is attached before playAnimation, so its onAnimationStart callback is not
        // missed.
        mLottieAnimationViewResult.addAnimatorListener(animatorListener);
        mLottieAnimationViewResult.setImageAssetDelegate(imageAssetDelegate);
        mLottieAnimationViewResult.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext),
                "light_answer_result_" + isRight);
        mLottieAnimationViewResult.setVisibility(VISIBLE);
        mLottieAnimationViewResult.playAnimation();

    }

    /**
     * 设置金币数
     *
     * @param num
     */
    public void setGold(int num) {
        if (mGoldView == null) {
            return;
        }
        // A value of zero or less hides the row instead of adding digits.
        if (num > 0) {
            mGoldView.setVisibility(VISIBLE);
            mGoldView.addNum(num);
        } else {
            mGoldView.setVisibility(GONE);
        }
    }

    /**
     * 设置能量数
     *
     * @param num
     */
    public void setEnergy(int num) {
        if (mEnergyView == null) {
            return;
        }
        if (num > 0) {
            mEnergyView.setVisibility(VISIBLE);
            mEnergyView.addNum(num);
        } else {
            mEnergyView.setVisibility(GONE);
        }
    }

    private void setAchievement(int gold, int energy) {
        //能量
        PkBridge.onEnergyAdd(LightAnswerView.class, 59, energy);
    }


    /**
     * 点击了选择题或者判断题
     *
     * @param v
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tracking call runs on both paths, so clicks are recorded even when no listener is
        // set.
        if (mClickListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The listener gets the option index and text stored by setAnswerInfo, not the clicked
        // view.
        mClickListener.onClick(mOptionPosition, mOption);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    public void onDestroy() {
        if (mLottieAnimationView == null) {
            return;
        }
        mLottieAnimationView.clearAnimation();
        mLottieAnimationView.cancelAnimation();
        mLottieAnimationView.removeAllAnimatorListeners();
        if (mHandler != null) {
            // Drops the pending 1000, 500 and 650 ms steps so that none of them fires after
            // teardown.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAnimatorList != null && mAnimatorList.size() > 0) {
            for (int i = 0; i < mAnimatorList.size(); i++) {
                Animator animator = mAnimatorList.get(i);
                animator.cancel();
                animator.removeAllListeners();
            }
        }

    }

    /**
     * 开始金币获取动画
     */
    private void startGoldAnim(final int gold, final int energy) {


        // Timeline from the start of the slide: gold shows at 0, energy starts at 500, gold fades
        // over 650 to 800, and energy fades from 1150 to 1300.
        float oldY = mGoldView.getTranslationY();
        // Slides up from 30 px below to the current translationY.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(mGoldView, "translationY", 30, oldY);
        translateY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The digits are added only when the slide starts; a gold amount of 0 or less
                // hides the row.
                setGold(gold);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startEnergyAnim(energy);
                    }
                }, 500);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startGoldAnimDismiss();
                    }
                }, 650);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The energy report happens only after the 800 ms slide has ended.
                setAchievement(gold, energy);
            }
        });
        // A cubic-bezier curve: the row moves quickly at first and eases into its final position.
        TimeInterpolator timeInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        translateY.setInterpolator(timeInterpolator);
        translateY.setDuration(800);
        translateY.start();

        ObjectAnimator alphaInto = ObjectAnimator.ofFloat(mGoldView, "alpha", 0, 1);
        alphaInto.setDuration(200);
        alphaInto.start();

        mAnimatorList.add(translateY);
        mAnimatorList.add(alphaInto);
    }

    /**
     * 金币获取动画消失
     */
    private void startGoldAnimDismiss() {
        // Starts at 650 ms and lasts 150 ms, so it ends at 800 ms together with the slide.
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(mGoldView, "alpha", 1, 0);
        alphaOut.setDuration(150);
        alphaOut.start();
        mAnimatorList.add(alphaOut);
    }

    /**
     * 开始能量获取动画
     */
    private void startEnergyAnim(final int energy) {

        float oldY = mEnergyView.getTranslationY();
        // Same slide and fade as the gold row, but this one reports nothing when it ends.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(mEnergyView, "translationY", 30, oldY);
        translateY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setEnergy(energy);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startEnergyAnimDismiss();
                    }
                }, 650);

            }
        });
        TimeInterpolator timeInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        translateY.setInterpolator(timeInterpolator);
        translateY.setDuration(800);
        translateY.start();

        ObjectAnimator alphaInto = ObjectAnimator.ofFloat(mEnergyView, "alpha", 0, 1);
        alphaInto.setDuration(200);
        alphaInto.start();

        mAnimatorList.add(translateY);
        mAnimatorList.add(alphaInto);
    }

    /**
     * 能量获取动画消失
     */
    private void startEnergyAnimDismiss() {
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(mEnergyView, "alpha", 1, 0);
        alphaOut.setDuration(150);
        alphaOut.start();
        mAnimatorList.add(alphaOut);
    }

}
