/*
 * Shows a treasure-chest reward overlay for a class PK. On construction a looping Lottie "shake"
 * animation starts along with a 5 s idle timer; if the chest is not tapped in time it shrinks and
 * slides toward the right edge. Tapping swaps in an "open" Lottie animation, reveals the message
 * and gold amount once it is 20% played, and starts a separate 5 s timer. When that timer ends the
 * overlay is hidden, the gold is written to the achievement state and the listener is notified.
 * Whether the first title is of type 1 decides whether the server is asked to open the box and
 * which image layer of the open animation is left blank.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager;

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
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page.ClassPkBasePage;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.http.EntityClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.util.ArrayList;

/**
 * 宝箱
 *
 */
public class EntityClassPkTreasureChestPager extends ClassPkBasePage {
    /**
     * 宝箱打开时，文字出现百分比
     */
    private final static float FRACTION_TEXT_IN = 0.20f;
    /**
     * 开宝箱lottie动画解析资源Assets根相对路径
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "live_business_treasure_chest/";
    /**
     * Prompt text: first the tap-to-claim hint, then replaced by the reward message once the open
     * animation passes FRACTION_TEXT_IN.
     */
    private TextView tvTreasureChestWarning;
    /**
     * 是否半身直播
     */
    private boolean isHalfBodyLiveState;
    /**
     * Looping shake animation. It is also the tap target and the view that is scaled and moved by
     * boxShrinkAnimation.
     */
    private LottieAnimationView treasureChestLottieView;
    /**
     * Shown only after the tap. It is cancelled by the close timer and, if still visible, by
     * onDestroy.
     */
    private LottieAnimationView treasureChestOpenLottieView;
    private TextView tvGold;
    private LinearLayout llGoldBg;
    private ImageView imgTreasureChestWarning;
    /**
     * 5 s close timer, started when the box is opened. It is created lazily and reused on later
     * starts.
     */
    private CountDownTimer countDownTimer;
    /**
     * 5 s idle timer, started with the shake animation and cancelled when the box is opened.
     */
    private CountDownTimer smallCountDownTimer;
    private View spanView;
    /**
     * Called with true when the close timer finishes. It may be null.
     */
    private TreasureChestListener mTreasureChestListener;
    /**
     * 金币数量
     */
    private int goldNum;
    /**
     * Only the first element is read; its type decides isMastermind and it supplies type and style
     * for the open request.
     */
    private ArrayList<TitleInfo> titleInfos;
    private EntityClassPKHttpManager classPKHttpManager;
    private String message;

    /**
     * Fields are assigned before initView because initView immediately starts the shake animation
     * and idle timer, which read them.
     */
    public EntityClassPkTreasureChestPager(Context context, int gold, String message, ArrayList<TitleInfo> titleInfos, EntityClassPKHttpManager classPKHttpManager, boolean
            isHalfBodyLiveState, TreasureChestListener mTreasureChestListener) {
        super(context);
        this.goldNum = gold;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.mTreasureChestListener = mTreasureChestListener;
        this.titleInfos = titleInfos;
        this.classPKHttpManager = classPKHttpManager;
        this.message = message;
        mView = initView();
    }

    @Override
    public View initView() {
        // Inflated without a parent; the base page is expected to attach mView itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_class_treasure_chest, null);
        tvTreasureChestWarning = (TextView) view.findViewById(R.id.tv_treasure_chest_warning);
        imgTreasureChestWarning = (ImageView) view.findViewById(R.id.img_treasure_chest_gold);
        tvGold = (TextView) view.findViewById(R.id.tv_treasure_chest_gold);
        llGoldBg = (LinearLayout) view.findViewById(R.id.ll_treasure_chest_gold);
        spanView = view.findViewById(R.id.view_span_chest);
        treasureChestLottieView = (LottieAnimationView) view.findViewById(R.id.treasure_chest_lottie_view);
        treasureChestOpenLottieView = (LottieAnimationView) view.findViewById(R.id.treasure_chest_open_lottie_view);
        // The idle countdown therefore runs from construction, not from when the view is first
        // shown.
        showBoxShakingAnimation();
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Music is resumed only when the base class already holds a sound pool, so a page with no
        // sound loaded stays silent.
        if (soundPoolHelper != null) {
            resumeNormalMusic(true);
        }
    }

    @Override
    public void onDestroy() {
        // Both timers are cancelled so their onFinish callbacks cannot touch views or the listener
        // after the page is destroyed.
        super.onDestroy();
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
     * 展示宝箱抖动动画
     */
    private void showBoxShakingAnimation() {
        showEndClassBg(true);
        tvTreasureChestWarning.setText("点击宝箱，领取奖励");
        // Image folder and JSON description of the shake animation, both relative to the assets
        // root.
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(
                LOTTIE_RES_ASSETS_ROOTDIR + "shark/images", LOTTIE_RES_ASSETS_ROOTDIR + "shark/data.json");
        treasureChestLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        // Lottie asks for each image layer; every bitmap is loaded from the assets image folder by
        // file name, id and size.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String assetName = asset.getFileName();
                return lottieEffectInfo.fetchBitmapFromAssets(treasureChestLottieView, assetName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        treasureChestLottieView.setImageAssetDelegate(imageAssetDelegate);
        treasureChestLottieView.setVisibility(View.VISIBLE);
        treasureChestLottieView.useHardwareAcceleration(true);
        // Loops until boxShrinkAnimation cancels it.
        treasureChestLottieView.setRepeatCount(ValueAnimator.INFINITE);
        treasureChestLottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxAnimation();
            }
        });
        treasureChestLottieView.playAnimation();
        registerSmallCountDown();
    }

    /**
     * 打开宝箱
     */
    private void openBoxAnimation() {
        showEndClassBg(true);
        if (mView != null) {
            // ARGB colour with alpha 0x80, a roughly half-transparent black that dims the content
            // behind the opening chest.
            mView.setBackgroundColor(Color.parseColor("#80000000"));
        }
        // Non-null here because initView already ran registerSmallCountDown; cancelling stops the
        // shrink from firing after the tap.
        smallCountDownTimer.cancel();
        llGoldBg.setVisibility(View.GONE);
        tvTreasureChestWarning.setVisibility(View.GONE);
        // The 5 s close countdown starts at the tap, independent of how long the open animation
        // runs.
        registerCountDown(null);
        // The chest can no longer be clicked, so a second tap cannot restart the opening.
        treasureChestLottieView.setClickable(false);
        treasureChestLottieView.setVisibility(View.GONE);

        playOpenBoxMusic();

        // Only a first title of type 1 triggers the server request; other users see the animation
        // alone.
        if (isMastermind()) {
            //请求接口开宝箱
            openPkBoxWithBullet();
        }

        // Snapshot read by the update listener below.
        final int goldNum = this.goldNum;
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(
                LOTTIE_RES_ASSETS_ROOTDIR + "openn/images", LOTTIE_RES_ASSETS_ROOTDIR + "openn/data.json");
        treasureChestOpenLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String assetName = asset.getFileName();
                // Returning null leaves one layer without an image: img_0.png is blank for type 1,
                // img_3.png for everyone else, so each sees a different variant of the same
                // animation.
                if (isMastermind()) {
                    if (assetName.equals("img_0.png")) {
                        return null;
                    }
                } else {
                    if (assetName.equals("img_3.png")) {
                        return null;
                    }
                }
                return lottieEffectInfo.fetchBitmapFromAssets(treasureChestOpenLottieView, assetName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        treasureChestOpenLottieView.setImageAssetDelegate(imageAssetDelegate);
        treasureChestOpenLottieView.setVisibility(View.VISIBLE);
        treasureChestOpenLottieView.useHardwareAcceleration(true);
        // Runs on every frame. From 20% progress on, the same visibility and text are set again
        // each frame; for example, a 2 s animation shows the reward at about 0.4 s.
        treasureChestOpenLottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() >= FRACTION_TEXT_IN) {
                    llGoldBg.setVisibility(View.VISIBLE);
                    spanView.setVisibility(View.GONE);
                    tvTreasureChestWarning.setVisibility(View.VISIBLE);
                    tvTreasureChestWarning.setText(message);
                    // Users whose first title is not type 1 see the gold amount without the coin
                    // image.
                    if (!isMastermind()) {
                        imgTreasureChestWarning.setVisibility(View.GONE);
                    }
                    tvGold.setText("+" + goldNum);
                }
            }
        });
        treasureChestOpenLottieView.playAnimation();
    }

    /**
     * A null or empty list gives false.
     */
    private boolean isMastermind() {
        return (titleInfos != null && titleInfos.size() > 0 && titleInfos.get(0).getType() == 1);
    }

    /**
     * 宝箱开启接口
     */
    private void openPkBoxWithBullet() {
        // The callback only logs the response, so the outcome of the request does not affect what
        // is displayed.
        if (isMastermind()) {
            classPKHttpManager.openPkBox(titleInfos.get(0).getType(), titleInfos.get(0).getStyle(), new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    XesLog.e(responseEntity.toString());
                }
            });
        }
    }

    /**
     * Calling this again restarts the same timer from 5 s. onTick does nothing, so only the 5000
     * ms total matters.
     */
    public void registerCountDown(final TextView tvCount) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long ms) {
                }

                @Override
                public void onFinish() {
                    // Teardown order: stop the open animation, hide it, record gold, then tell the
                    // listener the box was opened.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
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

    /**
     * On finish the chest shrinks; it is not closed, and the listener is not called.
     */
    public void registerSmallCountDown() {
        if (smallCountDownTimer == null) {
            smallCountDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long ms) {

                }

                @Override
                public void onFinish() {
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
        // Dim background and texts are removed, and the looping shake stops before the chest
        // shrinks.
        showEndClassBg(false);
        tvTreasureChestWarning.setVisibility(View.GONE);
        llGoldBg.setVisibility(View.GONE);
        treasureChestLottieView.cancelAnimation();

        if (mView != null) {
            mView.setBackground(null);
        }
        // Target width is dp2px(8 × 36 = 288) in half-body mode and dp2px(5 × 36 = 180) otherwise.
        int dpUnits = isHalfBodyLiveState ? 8 : 5;
        int w = XesDensityUtils.dp2px(dpUnits * 36);
        final float ratio;
        // If the view has not been laid out, its width is 0, so screen height is used as the
        // divisor instead to avoid dividing by zero.
        if (treasureChestLottieView.getWidth() == 0) {
            ratio = 1f * w / XesScreenUtils.getScreenHeight();
        } else {
            ratio = 1f * w / treasureChestLottieView.getWidth();
        }
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(treasureChestLottieView, "scaleX", 1.0f, ratio);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(treasureChestLottieView, "scaleY", 1.0f, ratio);
        int pagerRightMargin = getRightMargin();
        // Worked example with density 2, screen width 1920, right margin 0 and dpUnits 5: w = 360,
        // w / 5 / 2 = 36, dp2px(8) = 16, so translationX = 960 − 36 − 16 = 908 px.
        int translationX = (XesScreenUtils.getScreenWidth() - pagerRightMargin) / 2 - w / dpUnits / 2 - XesDensityUtils
                .dp2px(8);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(treasureChestLottieView, "translationX", 0.0f, translationX);
        AnimatorSet animShrinkSet = new AnimatorSet();
        // A single-item playSequentially adds the slide without ordering, so it runs alongside the
        // scaling. setDuration gives each of the three animators 1000 ms.
        animShrinkSet.playTogether(scaleXAnim, scaleYAnim);
        animShrinkSet.playSequentially(anim5);
        animShrinkSet.setDuration(1000);
        animShrinkSet.start();
    }

    /**
     * Half-body mode ignores the video area's right margin; full mode uses it from the
     * LiveVideoPoint singleton.
     */
    private int getRightMargin() {
        int pagerRightMargin = 0;
        if (!isHalfBodyLiveState) {
            pagerRightMargin = LiveVideoPoint.getInstance().getRightMargin();
        }
        return pagerRightMargin;
    }

    /**
     * Sound resources are released first; the gold is recorded only while the page still has a
     * view.
     */
    public void closeAwardPager() {
        releaseSoundRes();
        if (mView != null) {
            AchievementEntity achievementState = new AchievementEntity();
            achievementState.setGold(goldNum);
            AchievementStateManager.updateAchieveState(mContext, achievementState);
        }
    }

    private void showEndClassBg(boolean isShow) {
    }

    /**
     * Implemented by the page's owner to learn when the overlay is dismissed.
     */
    public interface TreasureChestListener {
        void closeTreasureChest(boolean openBox);
    }
}
