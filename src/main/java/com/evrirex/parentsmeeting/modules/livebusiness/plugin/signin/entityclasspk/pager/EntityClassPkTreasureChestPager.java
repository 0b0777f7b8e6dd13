/*
 * Runs a treasure-chest reward overlay in two stages. First a looping Lottie chest shakes and
 * waits for a tap. A tap plays the opening animation, shows the gold amount and message, and
 * starts a 5-second timer that hides the overlay, posts a "engry_fly" event carrying the gold
 * amount and tells the listener. If nobody taps, a separate 5-second timer shrinks the chest and
 * slides it to the right instead. When the first title's type is 1, opening also calls the server
 * and hides a different image layer of the animation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http.EntityClassPKHttpManager;

import java.util.ArrayList;

/**
 * 文件作用:实体班宝箱页
 *
 */
public class EntityClassPkTreasureChestPager extends ClassPkBasePage {
    /**
     * Asset folder prefix; the "shark" and "openn" subfolders each hold one animation's images and
     * JSON.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "live_business_treasure_chest/";
    /** 宝箱动画 */
    private LottieAnimationView treasureChestLottieView, treasureChestOpenLottieView;
    private TextView tvGold, tvTreasureChestWarning;
    private ImageView imgTreasureChestWarning;
    private LinearLayout llGoldBg;
    private View spanView;
    /**
     * Progress of the opening animation, from 0 to 1, at which the gold and message texts appear.
     */
    private static final float FRACTION_TEXT_IN = 0.2f;// 文字出现时的动画进度
    /**
     * countDownTimer closes the overlay after opening; smallCountDownTimer shrinks the chest when
     * it is not tapped in time.
     */
    private CountDownTimer countDownTimer, smallCountDownTimer;
    private TreasureChestListener mTreasureChestListener;
    /** 是否半身直播状态 */
    private boolean isHalfBodyLiveState;
    /** 当前学生获得的金币数 */
    private int goldNum;
    private String message;
    private ArrayList<TitleInfo> titleInfos;
    private EntityClassPKHttpManager classPKHttpManager;

    /**
     * Every argument is stored before initViews runs, because initViews starts the shaking stage
     * right away.
     */
    public EntityClassPkTreasureChestPager(Context context, int goldNum, String message, ArrayList<TitleInfo> titleInfos, EntityClassPKHttpManager classPKHttpManager, boolean isHalfBodyLiveState, TreasureChestListener mTreasureChestListener) {
        super(context);
        this.goldNum = goldNum;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.mTreasureChestListener = mTreasureChestListener;
        this.titleInfos = titleInfos;
        this.classPKHttpManager = classPKHttpManager;
        this.message = message;
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_class_treasure_chest;
    }

    @Override
    public void initViews() {
        tvTreasureChestWarning = findViewById(R.id.tv_treasure_chest_warning);
        imgTreasureChestWarning = findViewById(R.id.img_treasure_chest_gold);
        tvGold = findViewById(R.id.tv_treasure_chest_gold);
        llGoldBg = findViewById(R.id.ll_treasure_chest_gold);
        spanView = findViewById(R.id.view_span_chest);

        treasureChestLottieView = findViewById(R.id.treasure_chest_lottie_view);
        treasureChestOpenLottieView = findViewById(R.id.treasure_chest_open_lottie_view);

        showBoxShakingAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Background music is resumed only when the inherited soundPoolHelper exists.
        if (soundPoolHelper != null) {
            resumeNormalMusic(true);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Cancels both timers so their onFinish cannot change views after teardown; the opening
     * animation is cancelled only while it is visible.
     */
    public void onDestroy() {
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

        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "shark/images",
                LOTTIE_RES_ASSETS_ROOTDIR + "shark/data.json");
        // The JSON must be loaded before the image delegate is set, so that the delegate can
        // resolve that composition's images.
        treasureChestLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));

        // Supplies each image layer's bitmap from the assets folder at the size the animation asks
        // for.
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
        // A repeat count of -1 makes Lottie loop forever, until a tap hides the chest or the
        // shrink stage cancels it.
        treasureChestLottieView.setRepeatCount(-1);
        treasureChestLottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openBoxAnimation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        treasureChestLottieView.playAnimation();
        //自动关闭
        registerSmallCountDown();
    }

    /**
     * 开宝箱动画
     */
    private void openBoxAnimation() {
        showEndClassBg(true);
        setBackgroundColor(Color.parseColor("#80000000"));
        // This timer is always non-null here, because showBoxShakingAnimation starts it before the
        // chest can be tapped; cancelling it keeps the shrink stage from running during opening.
        smallCountDownTimer.cancel();

        llGoldBg.setVisibility(View.GONE);
        tvTreasureChestWarning.setVisibility(View.GONE);
        //自动关闭
        registerCountDown(null);

        // Blocks further taps, so the opening sequence and its timer start only once.
        treasureChestLottieView.setClickable(false);
        treasureChestLottieView.setVisibility(View.GONE);

        playOpenBoxMusic();

        if (isMastermind()) {
            openPkBoxWithBullet();
        }

        // The value is copied into a final local so that the update listener below can read it.
        final int goldNum = this.goldNum;
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "openn/images",
                LOTTIE_RES_ASSETS_ROOTDIR + "openn/data.json");
        treasureChestOpenLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                // Returning null leaves that image layer blank: for type 1 "img_0.png" is dropped,
                // and for every other case "img_3.png" is dropped.
                if (isMastermind()) {
                    if (fileName.equals("img_0.png")) {
                        return null;
                    }
                } else {
                    if (fileName.equals("img_3.png")) {
                        return null;
                    }
                }

                return lottieEffectInfo.fetchBitmapFromAssets(treasureChestOpenLottieView, fileName, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        treasureChestOpenLottieView.setImageAssetDelegate(imageAssetDelegate);
        treasureChestOpenLottieView.setVisibility(View.VISIBLE);
        treasureChestOpenLottieView.useHardwareAcceleration(true);
        // Runs on every frame, so once the threshold is passed the same visibility and text
        // settings are applied again on each later frame.
        treasureChestOpenLottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() >= FRACTION_TEXT_IN) {
                    llGoldBg.setVisibility(View.VISIBLE);
                    spanView.setVisibility(View.GONE);

                    tvTreasureChestWarning.setVisibility(View.VISIBLE);
                    tvTreasureChestWarning.setText(message);
                    // The warning image stays visible only for the type-1 case.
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
     * 开宝箱
     */
    private void openPkBoxWithBullet() {
        // get(0) cannot fail here, because isMastermind has already checked that the list is
        // non-empty.
        if (isMastermind()) {
            classPKHttpManager.openPkBox(titleInfos.get(0).getType(), titleInfos.get(0).getStyle(), new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // The response is only logged; nothing on screen depends on it.
                    XesLog.e(responseEntity.toString());

                }
            });
        }
    }

    private boolean isMastermind() {
        // True only when the list is non-null and non-empty and its first element has type 1.
        return titleInfos != null && titleInfos.size() > 0 && titleInfos.get(0).getType() == 1;
    }


    /**
     * 5s后自动动画关闭
     *
     */
    public void registerCountDown(final TextView textView) {
        // The timer is built once and reused, so a repeated call restarts the same 5-second
        // countdown.
        if (countDownTimer == null) {
            // Runs 5000 ms with 1000 ms ticks; the ticks do nothing, and only onFinish matters.
            countDownTimer = new CountDownTimer(5 * 1000, 1000) {

                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // Stops and hides the opening animation, then sends the gold event, then
                    // notifies the listener with true.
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
            // When this timer finishes without a tap, the chest shrinks; it is cancelled in
            // openBoxAnimation if a tap comes first.
            smallCountDownTimer = new CountDownTimer(5 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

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
        showEndClassBg(false);
        tvTreasureChestWarning.setVisibility(View.GONE);
        llGoldBg.setVisibility(View.GONE);
        treasureChestLottieView.cancelAnimation();
        setBackground(null);
        // The target width is dp2px(36 × ratio): 180 dp normally and 288 dp in half-body state.
        int ratio = 5;
        if (isHalfBodyLiveState) {
            ratio = 8;
        }
        int targetWidth = XesDensityUtils.dp2px(36 * ratio);

        float scale;
        int curWidth = treasureChestLottieView.getWidth();
        // A width of 0 means the view has not been laid out yet, so the screen height is used as
        // the base instead.
        if (curWidth == 0) {
            // 拿不到宽度时以屏幕高度为准
            scale = targetWidth * 1f / XesScreenUtils.getScreenHeight();
        } else {
            // For example, a 720 px wide view with a 360 px target gives a scale of 0.5.
            scale = targetWidth * 1f / curWidth;
        }
        ObjectAnimator finalScaleXAnimator = ObjectAnimator.ofFloat(treasureChestLottieView,
                "scaleX", 1, scale);
        ObjectAnimator finalScaleYAnimator = ObjectAnimator.ofFloat(treasureChestLottieView,
                "scaleY", 1, scale);

        // targetWidth/ratio is about 36 dp in pixels. With a 1080 px screen, density 2 and ratio
        // 5: 540 − 72/2 − 16 = 488 px.
        int dx = (XesScreenUtils.getScreenWidth() - getRightMargin()) / 2 - targetWidth / ratio / 2 -
                XesDensityUtils.dp2px(8);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(treasureChestLottieView,
                "translationX", 0, dx);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(finalScaleXAnimator, finalScaleYAnimator);
        animatorSet.playSequentially(translationXAnimator);
        // AnimatorSet.setDuration gives each child animator the same 1000 ms.
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * 关闭
     *
     */
    public void closeAwardPager() {
        releaseSoundRes();
        // Besides the event name, the event data carries a pluginId of 100 and the gold amount.
        PluginEventData pluginEventData = PluginEventData.obtainData(null, "");
        pluginEventData.putInt("pluginId", 100);
        pluginEventData.putInt("goldNum", goldNum);
        PluginEventBus.onEvent("engry_fly", pluginEventData);
    }

    /**
     * Always returns 0, so the slide distance is based on the full screen width.
     */
    private int getRightMargin() {
        return 0;
    }

    /**
     * Has an empty body, so each showEndClassBg call has no effect.
     */
    private void showEndClassBg(boolean isShow) {
    }

    /**
     * Implemented by the owner; the close timer calls closeTreasureChest with true.
     */
    public interface TreasureChestListener {
        void closeTreasureChest(boolean isExit);
    }


}
