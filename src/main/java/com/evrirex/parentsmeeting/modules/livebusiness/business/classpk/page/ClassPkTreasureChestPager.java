/*
 * Shows a treasure chest reward overlay for a class PK: the constructor inflates the layout, which
 * starts an endlessly looping shaking chest animation and a 5-second idle countdown. A tap on the
 * chest cancels that countdown, plays the opening animation and reveals the message and "+gold"
 * once the animation is 20% through. A second 5-second countdown then hides it, records the gold
 * as an achievement and notifies the listener. Without a tap, the chest shrinks and slides right
 * instead. When the first title has type 1, opening also sends an open-box request and hides a
 * different image layer of the animation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.http.ClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.util.ArrayList;

public class ClassPkTreasureChestPager extends ClassPkBasePage {
    private ImageView imgTreasureChestWarning;
    private TextView tvGold;
    private LinearLayout llGoldBg;
    private LottieAnimationView treasureChestLottieView;
    private LottieAnimationView treasureChestOpenLottieView;
    /**
     * Runs for 5 seconds after the chest is opened and then closes the pager. It is created lazily
     * once and restarted on later calls; smallCountDownTimer below works the same way for the idle
     * shrink.
     */
    private CountDownTimer countDownTimer;
    private CountDownTimer smallCountDownTimer;
    private View spanView;
    private boolean isHalfBodyLiveState;
    /**
     * Shown as "+goldNum" after opening and written into the achievement entity when the pager
     * closes.
     */
    private int goldNum;
    private String message;
    private TextView tvTreasureChestWarning;
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "live_business_treasure_chest/";
    private TreasureChestListener mTreasureChestListener;
    private ArrayList<TitleInfo> titleInfos;
    /**
     * Progress fraction (0 to 1) of the opening animation at which the reward text and gold
     * appear; with 0.2, a 2-second animation reveals them after about 0.4 seconds.
     */
    private static final float FRACTION_TEXT_IN = 0.2f;
    private ClassPKHttpManager classPKHttpManager;

    public ClassPkTreasureChestPager(Context context, int goldNum, String message, ArrayList<TitleInfo> titleInfos,
                                     ClassPKHttpManager classPKHttpManager, boolean isHalfBodyLiveState,
                                     TreasureChestListener listener) {
        super(context);
        this.goldNum = goldNum;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.mTreasureChestListener = listener;
        this.titleInfos = titleInfos;
        this.classPKHttpManager = classPKHttpManager;
        this.message = message;
        // initView already starts the shake animation and the idle countdown, so the 5 seconds
        // count from construction, not from when the view is attached.
        mView = initView();
    }

    @Override
    public View initView() {
        // Inflated with no parent, so the caller that adds mView supplies its layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_class_treasure_chest, null);
        tvTreasureChestWarning = (TextView) view.findViewById(R.id.tv_treasure_chest_warning);
        imgTreasureChestWarning = (ImageView) view.findViewById(R.id.img_treasure_chest_gold);
        tvGold = (TextView) view.findViewById(R.id.tv_treasure_chest_gold);
        llGoldBg = (LinearLayout) view.findViewById(R.id.ll_treasure_chest_gold);
        spanView = view.findViewById(R.id.view_span_chest);
        treasureChestLottieView = (LottieAnimationView) view.findViewById(R.id.treasure_chest_lottie_view);
        treasureChestOpenLottieView = (LottieAnimationView) view.findViewById(R.id.treasure_chest_open_lottie_view);
        showBoxShakingAnimation();

        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Background music resumes only when the base class has a sound pool set up.
        if (null != soundPoolHelper) {
            resumeNormalMusic(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both timers keeps their onFinish from shrinking or closing a pager that is
        // already destroyed.
        releaseSoundRes();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        if (treasureChestOpenLottieView != null && treasureChestOpenLottieView.getVisibility() == View.VISIBLE) {
            treasureChestOpenLottieView.cancelAnimation();
        }
    }

    /**
     * 宝箱抖动动画
     */
    private void showBoxShakingAnimation() {
        showEndClassBg(true);
        tvTreasureChestWarning.setText("点击宝箱，领取奖励");
        // Animation JSON and images come from the "shark" folder under the treasure chest assets
        // root.
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "shark/images",
                LOTTIE_RES_ASSETS_ROOTDIR + "shark/data.json");
        treasureChestLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        // Each image layer of the animation is resolved by file name from the assets folder
        // instead of Lottie's default lookup.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(treasureChestLottieView, fileName, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        treasureChestLottieView.setImageAssetDelegate(imageAssetDelegate);
        treasureChestLottieView.setVisibility(View.VISIBLE);
        treasureChestLottieView.useHardwareAcceleration(true);
        // Loops until boxShrinkAnimation cancels it or openBoxAnimation hides the view.
        treasureChestLottieView.setRepeatCount(LottieDrawable.INFINITE);
        treasureChestLottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openBoxAnimation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        treasureChestLottieView.playAnimation();
        registerSmallCountDown();
    }

    /**
     * 点击宝箱开启动画
     */
    private void openBoxAnimation() {
        showEndClassBg(true);
        if (mView != null) {
            // ARGB color with alpha 0x80, dimming the screen behind the opened chest to roughly
            // half opacity.
            mView.setBackgroundColor(Color.parseColor("#80000000"));
        }
        // Not null here because initView always started the idle timer; cancelling it stops the
        // chest from shrinking after it has been opened.
        smallCountDownTimer.cancel();
        llGoldBg.setVisibility(View.GONE);
        tvTreasureChestWarning.setVisibility(View.GONE);
        // Starts the 5-second close countdown that ends the reward display.
        registerCountDown(null);
        // Disables further taps so the chest cannot be opened twice.
        treasureChestLottieView.setClickable(false);
        treasureChestLottieView.setVisibility(View.GONE);
        playOpenBoxMusic();
        if (isMastermind()) {
            //开宝箱后 请求奖励  目前只有大师赛有
            openPkBoxWithBullet();
        }
        // Local copy captured by the update listener below.
        final int goldNum = this.goldNum;
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "openn/images",
                LOTTIE_RES_ASSETS_ROOTDIR + "openn/data.json");
        treasureChestOpenLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                // Returning null leaves that image layer empty: type-1 titles drop img_0.png, all
                // others drop img_3.png.
                if (isMastermind()) {
                    if (fileName.equals("img_0.png")) {
                        return null;
                    }
                } else {
                    if (fileName.equals("img_3.png")) {
                        return null;
                    }
                }
                return lottieEffectInfo.fetchBitmapFromAssets(treasureChestOpenLottieView, fileName,
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        treasureChestOpenLottieView.setImageAssetDelegate(imageAssetDelegate);
        treasureChestOpenLottieView.setVisibility(View.VISIBLE);
        treasureChestOpenLottieView.useHardwareAcceleration(true);
        // Called on every frame; once the fraction reaches 0.2, each later frame sets the same
        // visibility and text again, which is harmless.
        treasureChestOpenLottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = valueAnimator.getAnimatedFraction();
                if (animatedValue >= FRACTION_TEXT_IN) {
                    llGoldBg.setVisibility(View.VISIBLE);
                    spanView.setVisibility(View.GONE);
                    tvTreasureChestWarning.setVisibility(View.VISIBLE);
                    tvTreasureChestWarning.setText(message);
                    // Outside the type-1 case the gold icon next to the amount is hidden.
                    if (!isMastermind()) {
                        imgTreasureChestWarning.setVisibility(View.GONE);
                    }
                    tvGold.setText("+" + goldNum);
                }

            }
        });
        treasureChestOpenLottieView.playAnimation();
    }

    private boolean isMastermind() {
        // True only for a non-empty list whose first entry has type 1; a null or empty list counts
        // as false.
        return titleInfos != null && titleInfos.size() > 0 && titleInfos.get(0).getType() == 1;
    }

    private void openPkBoxWithBullet() {
        if (isMastermind()) {
            // Sends the first title's type and style; the success response is only logged, and the
            // displayed gold does not depend on it.
            classPKHttpManager.openPkBox(titleInfos.get(0).getType(),
                    titleInfos.get(0).getStyle(), new HttpCallBack() {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            XesLog.e(responseEntity.toString());
                        }
                    });
        }
    }

    public void registerCountDown(final TextView textView) {
        // The timer object is reused, so a second call restarts the same countdown rather than
        // creating another.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // On finish the opening animation is stopped and hidden, the gold is recorded,
                    // and the listener learns that the chest closed successfully.
                    showEndClassBg(false);
                    treasureChestOpenLottieView.cancelAnimation();
                    treasureChestOpenLottieView.setVisibility(View.GONE);
                    closeAwardPager();
                    if (mTreasureChestListener != null) {
                        mTreasureChestListener.closeTreasureChest(true);
                    }
                }
            };
        }
        countDownTimer.start();
    }

    public void registerSmallCountDown() {
        if (smallCountDownTimer == null) {
            smallCountDownTimer = new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Reached only if the chest was not tapped within 5 seconds, since
                    // openBoxAnimation cancels this timer.
                    boxShrinkAnimation();
                }
            };
        }
        smallCountDownTimer.start();
    }

    /**
     * 宝箱缩小动画
     */
    private void boxShrinkAnimation() {
        showEndClassBg(false);
        tvTreasureChestWarning.setVisibility(View.GONE);
        llGoldBg.setVisibility(View.GONE);
        treasureChestLottieView.cancelAnimation();
        if (mView != null) {
            // Clears the dim background so only the shrinking chest remains.
            mView.setBackground(null);
        }
        float scale = 1f;
        // Target size is 36dp times this factor: 288dp in the half-body state, otherwise 180dp.
        int height = isHalfBodyLiveState ? 8 : 5;
        int dp = XesDensityUtils.dp2px(36 * height);
        int treasureChestMeasuredWidth = treasureChestLottieView.getWidth();
        // A width of 0 means the view has not been laid out, so the screen height is used instead.
        // For example, 180dp is 360px at density 2, and a 720px-wide chest then scales to 0.5.
        if (treasureChestMeasuredWidth == 0) {
            //宝箱缩小
            scale = 1f * dp / XesScreenUtils.getScreenHeight();
        } else {
            //宝箱缩小
            scale = 1f * dp / treasureChestMeasuredWidth;
        }

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(treasureChestLottieView, "scaleX", 1f, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(treasureChestLottieView, "scaleY", 1f, scale);

        //宝箱移动到底部金币左侧
        int averageWidth = XesScreenUtils.getScreenWidth() - getRightMargin();
        // Equals about 36dp in pixels; 360px divided by 5 gives 72px at density 2.
        int goldWidth = dp / height;
        // Moves the chest to just left of the gold area. For example, with a 1280px screen, no
        // margin and density 2: 640 - 36 - 16 = 588px.
        int translationX = averageWidth / 2 - goldWidth / 2
                - XesDensityUtils.dp2px(8.0f);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(treasureChestLottieView,
                "translationX", 0f, translationX);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.playSequentially(translationXAnimator);
        // The one-second duration is applied to every child animator of the set.
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    private int getRightMargin() {
        // Only the full-screen (non half-body) layout reserves the video's right margin.
        if (!isHalfBodyLiveState) {
            return LiveVideoPoint.getInstance().getRightMargin();
        }
        return 0;
    }

    /**
     * 释放音效并更新金币成就
     */
    public void closeAwardPager() {
        // Sound is released first; the gold achievement is then updated only if the view was
        // created.
        releaseSoundRes();
        if (mView != null) {
            AchievementEntity entity = new AchievementEntity();
            entity.setGold(goldNum);
            AchievementStateManager.updateAchieveState(mContext, entity);
        }
    }

    private void showEndClassBg(boolean show) {
    }

    public interface TreasureChestListener {
        /**
         * Called with true when the close countdown finishes after the chest has been opened.
         */
        void closeTreasureChest(boolean isSuccess);
    }

}
