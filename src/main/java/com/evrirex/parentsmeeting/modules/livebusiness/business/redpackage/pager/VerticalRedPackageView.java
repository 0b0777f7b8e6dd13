/*
 * Shows a vertical red packet overlay in a live room and runs its claim flow from tap to close. A
 * looping Lottie packet pulses in the middle of the screen. If nothing cancels it, it flies along
 * a Bezier curve to a top-right spot 10 seconds after its first draw, shrinking as it goes; the
 * close button starts the same flight at once. A tap sends a claim through ReceiveGold, and the
 * reply picks one of three result animations. For the success animation, the coin amount is drawn
 * into one of its images. Three seconds after a result, the pager either closes or runs a coin
 * fly-and-blast toward the first achievement anchor view and then closes. The pending runnables on
 * mHandler, translateValueAnimator and the small flag are shared by these steps, and cancleAnim
 * clears the first two.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.InputStream;
import java.util.List;

/**
 * 直播间竖向红包1
 */
public class VerticalRedPackageView extends LiveBasePager implements IRedPackageView {
    /**
     * Passed to RedPackageLog.sno3_1 when the packet is tapped.
     */
    private boolean isLive;
    /**
     * Used to inflate every layout here and to add or remove the coin-fly and blast views.
     */
    private LiveViewAction liveViewAction;
    /*** 关闭按钮 **/
    private ImageView ivBusiRedPackClose;
    /*** 未点之色 **/
    private LottieAnimationView lvBusiRedPackLight;
    /*** 抢完了之色 **/
    private LottieAnimationView lvBusiRedPackRedResult;
    /*** 领取结果提示 **/
    private TextView mGoldControlTip;

    /**
     * The three result asset folders end in "/", so initResult can append "images" and "data.json"
     * directly; the image delegate also compares them by equals against its dir argument to choose
     * which assets to replace or drop.
     */
    private final String lottiePathSuc = "live_business_hongbao_primary_suc_vertical/";
    private final String lottiePathPicked = "live_business_hongbao_primary_picked_vertical/";
    private final String lottiePathControl = "live_business_hongbao_primary_control_vertical/";
    private String interactionId;
    private ReceiveGold receiveGold;
    /**
     * Built by initRedPackageAnimation only once the light view has been laid out; until then it
     * is null and animBezier does nothing.
     */
    private ValueAnimator translateValueAnimator;
    /**
     * Set to true once the packet has started flying. initResult reads it to decide whether to
     * bring the light back or cancel the pending flight.
     */
    private boolean small = false;
    /**
     * Holds the 10-second flight runnable and the 200 ms rebuild runnable, so cancleAnim can
     * remove them; delays posted through mainHandler or postDelayed are not removed there.
     */
    private Handler mHandler = LiveMainHandler.getMainHandler();

    /**
     * Order matters: the fields must be set before initView, which inflates through
     * liveViewAction. initData and initListener then use the views that initView found.
     */
    public VerticalRedPackageView(Context context, LiveViewAction liveViewAction, String interactionId, boolean isLive) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        mView = initView();
        initData();
        initListener();
    }

    /**
     * The root's click listener only reports to tracking, but setting it makes the full-screen
     * root clickable, so taps do not reach the views beneath until the close handler clears it.
     */
    @Override
    public View initView() {
        View view = liveViewAction.inflateView(R.layout.live_business_red_pkg_vertical_layout);
        ivBusiRedPackClose = (ImageView) view.findViewById(R.id.iv_live_busi_red_pack_close);
        lvBusiRedPackLight = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_red_pack_red_res);
        mGoldControlTip = (TextView) view.findViewById(R.id.tv_live_busi_red_pack_tip);
        view.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    /**
     * Must be set before the user taps the packet, because the tap listener calls receiveGold
     * without a null check.
     */
    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    /**
     * Loads the "show" animation from assets under a fixed cache key and plays it with REVERSE and
     * INFINITE repeat, so it swings back and forth until cancelled. Positions and sizes are not
     * known until layout, so the flight animator, the 10-second auto-flight and the close-button
     * anchoring all wait for the first pre-draw.
     */
    @Override
    public void initData() {
        super.initData();
        String imagesPathShow = "live_business_hongbao_primary_show_vertical/" + "images";
        String jsonPathShow = "live_business_hongbao_primary_show_vertical/" + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPathShow, jsonPathShow);
        lvBusiRedPackLight.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(
                mContext), "vertical_red_packager_light");
        lvBusiRedPackLight.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackLight,
                        fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lvBusiRedPackLight.setImageAssetDelegate(imageAssetDelegate);
        lvBusiRedPackLight.setRepeatMode(ValueAnimator.REVERSE);
        lvBusiRedPackLight.setRepeatCount(ValueAnimator.INFINITE);
        int repeatMode = lvBusiRedPackLight.getRepeatMode();
        logger.d("initData:repeatMode=" + repeatMode);
        lvBusiRedPackLight.playAnimation();
        lvBusiRedPackLight.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so this setup runs once. Returning false skips
                // this one drawing pass.
                lvBusiRedPackLight.getViewTreeObserver().removeOnPreDrawListener(this);
                initRedPackageAnimation();
                mHandler.postDelayed(runnable, 10000);
                resetCloseImgParam(R.id.lv_live_busi_red_pack_light);
                return false;
            }
        });
        //上面有加载动画
        mHandler.postDelayed(runnableInitAnim, 200);
    }

    /**
     * Pins the close button to the top-right corner of the given anchor, inset by 100 pixels on
     * both sides (pixels, not dp). If the button is already visible only the rules change;
     * otherwise it appears 200 ms later, a delay cancleAnim does not remove.
     */
    private void resetCloseImgParam(@IdRes int anchorId) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_TOP, anchorId);
        params.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
        params.topMargin = 100;
        params.rightMargin = 100;
        if (ivBusiRedPackClose.isShown()) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivBusiRedPackClose.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Wires the packet tap to onClickListener and sets up the close button.
     */
    @Override
    public void initListener() {
        super.initListener();
        lvBusiRedPackLight.setOnClickListener(onClickListener);
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Logs whether the unclaimed packet was still visible at close time before
                // anything hides it.
                RedPackageLog.snoDismiss(getLiveAndBackDebug(), interactionId, lvBusiRedPackLight != null && lvBusiRedPackLight.isShown());
                // Clears the pending auto-flight and rebuild and stops any running flight, so
                // animTransition below starts the flight once from the beginning.
                cancleAnim();
                // Clearing the listener and clickable lets taps pass through the emptied root to
                // the live room beneath.
                mView.setOnClickListener(null);
                mView.setClickable(false);
                if (lvBusiRedPackRedResult.isShown()) {
                    lvBusiRedPackRedResult.setVisibility(View.GONE);
                }
                animTransition();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Ends the pager after a successful claim. With no IAchievementAction provider, or no anchor
     * views, it closes at once. Otherwise it inflates a 39 dp coin view near the screen center and
     * hands it, with a 500 ms fade of the result animation, to AchievementStateManager.updateGold.
     * If that returns an animator, its start clears the background and hides the light, and its
     * end closes the pager and then plays the blast on the first anchor. A null return closes
     * immediately.
     */
    private void updateGold(final int gold) {
        IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (achievementAction != null) {
            List<AnchorViewInfo> ViewInfos = achievementAction.getAnchorViews();
            mLogtf.d("updateGold:gold=" + gold + ",ViewInfos=" + ViewInfos.size());
            if (!ViewInfos.isEmpty()) {
                final AnchorViewInfo anchorViewInfo = ViewInfos.get(0);
                View view = liveViewAction.inflateView(R.layout.layout_red_pack_gold_fly);
                float density = XesScreenUtils.getScreenDensity();
                int endWidth = (int) (39 * density);
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(endWidth,
                        endWidth);
                int endHeight = anchorViewInfo.getHeight();
                // Centers the coin square horizontally and uses the anchor's height to center
                // vertically, then nudges it by 2 dp and 33 dp. Example with a 1080 px wide screen
                // and density 3: the width is 117, (1080 - 117) / 2 = 481, plus 6 gives a left
                // margin of 487.
                int leftMargin = (XesScreenUtils.getScreenWidth() - endWidth) / 2;
                int topMargin = (XesScreenUtils.getScreenHeight() - endHeight) / 2;
                layoutParams.leftMargin = (int) (leftMargin + 2 * density);
                layoutParams.topMargin = (int) (topMargin + 33 * density);
                liveViewAction.addView(view, layoutParams);
                // Fades the result animation from 1 to 0. This animator is only built here;
                // AchievementStateManager.updateGold receives it.
                ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                alphaAnimator.setDuration(500);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float curAlpha = (Float) animation.getAnimatedValue();
                        lvBusiRedPackRedResult.setAlpha(curAlpha);
                    }
                });
                AchievementEntity achievementEntity = new AchievementEntity();
                achievementEntity.setGold(gold);
                ValueAnimator updateGold = AchievementStateManager.updateGold(mContext, view, achievementEntity, alphaAnimator);
                if (updateGold != null) {
                    updateGold.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            mView.setBackgroundColor(0);
                            lvBusiRedPackLight.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mLogtf.d("updateGold:gold=" + gold + ",onClose1");
                            onPagerClose.onClose(VerticalRedPackageView.this);
                            // The blast is added after onClose, and it only relies on
                            // liveViewAction and the captured anchor info.
                            addBlast(anchorViewInfo);
                        }
                    });
                } else {
                    mLogtf.d("updateGold:gold=" + gold + ",onClose2");
                    onPagerClose.onClose(VerticalRedPackageView.this);
                }
            } else {
                mLogtf.d("updateGold:gold=" + gold + ",onClose3");
                onPagerClose.onClose(VerticalRedPackageView.this);
            }
        } else {
            mLogtf.d("updateGold:gold=" + gold + ",onClose4");
            onPagerClose.onClose(this);
        }
    }

    /**
     * Plays a one-shot blast Lottie centered on the anchor view, in a square of 50 dp worth of
     * pixels. The view removes itself when the animation ends.
     */
    private void addBlast(final AnchorViewInfo anchorViewInfo) {
        final String imagesPath = "vertical_red_package_blast/" + "images";
        String jsonPath = "vertical_red_package_blast/" + "data.json";
        final View view = liveViewAction.inflateView(R.layout.layout_red_pack_blast_vertical);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        final LottieAnimationView lvBusiRedPackBlast = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_red_pack_blast);
        lvBusiRedPackBlast.setAnimationFromJson(bubbleEffectInfo
                .getJsonStrFromAssets(mContext), "vertical_red_package_blast");
        lvBusiRedPackBlast.useHardwareAcceleration(true);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int leftMargin = anchorViewInfo.getX();
        int topMargin = anchorViewInfo.getY();
        int width = anchorViewInfo.getWidth();
        int height = anchorViewInfo.getHeight();
        // Example at density 3: 100 * 1.5 = 150 px. With an anchor 60 px wide at x = 900, the left
        // margin is 900 - (150 - 60) / 2 = 855, which centers the square on the anchor.
        int size = (int) (100 * (XesScreenUtils.getScreenDensity() / 2));
        layoutParams.leftMargin = leftMargin - (size - width) / 2;
        layoutParams.topMargin = topMargin - (size - height) / 2;
        layoutParams.width = size;
        layoutParams.height = size;
        liveViewAction.addView(view, layoutParams);
        lvBusiRedPackBlast.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackBlast,
                        fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        });
        lvBusiRedPackBlast.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                liveViewAction.removeView(view);
            }
        });
        lvBusiRedPackBlast.playAnimation();
    }

    /**
     * Removes both pending runnables and cancels the flight. Cancelling a running ValueAnimator
     * also fires its end callbacks, so a flight stopped midway still swaps the light to the static
     * drawable.
     */
    private void cancleAnim() {
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(runnableInitAnim);
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }

    }

    /**
     * Shared by the 10-second runnable and the close button. It hides the close button, drops the
     * dim background, lets taps through and marks the packet as small before the flight starts.
     */
    private void animTransition() {
        ivBusiRedPackClose.setVisibility(View.GONE);
        mView.setBackgroundColor(0);
        mView.setOnClickListener(null);
        mView.setClickable(false);
        small = true;
        animBezier();
    }

    /**
     * Does nothing when called before the first pre-draw has built the animator.
     */
    private void animBezier() {
        if (translateValueAnimator == null) {
            return;
        }
        translateValueAnimator.start();
    }

    /**
     * Builds a 600 ms ease-in-out flight from the light's current position to a spot near the
     * top-right corner. The path is a quadratic Bezier whose control point lies halfway across in
     * x and 30 px above the start. Start size and position are read now, so this must run after
     * layout. Example in portrait at density 3: the end width is about 119 px and the right margin
     * 30 px, so on a 1080 px screen endX is about 1080 - 30 - 119 = 931, and endY is the 90 dp top
     * margin.
     */
    private void initRedPackageAnimation() {
        final Point startPoint = new Point(lvBusiRedPackLight.getX(), lvBusiRedPackLight.getY());
        final int endWidth = XesDensityUtils.dp2px(39.6f);
        final int endHeight = XesDensityUtils.dp2px(50.6f);
        float endX = XesScreenUtils.getScreenWidth() - getRightMargin() - endWidth;
        float endY = getTopMargin();
        final Point endPoint = new Point(endX, endY);
        translateValueAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        translateValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateValueAnimator.setDuration(600);
        float endMiddleX = startPoint.x + ((endPoint.x - startPoint.x) / 2);
        float endMiddleY = lvBusiRedPackLight.getY() - 30;
        Point controlPoint = new Point(endMiddleX, endMiddleY);
        final BezierEvaluator bezierEvaluator = new BezierEvaluator(controlPoint);
        final int statWidth = lvBusiRedPackLight.getWidth();
        final int statHeight = lvBusiRedPackLight.getHeight();
        logger.d("runnable:statWidth=" + statWidth);
        translateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            // Each frame moves the view by margins and shrinks it linearly in step with the
            // fraction. Example: a start width of 600 with an end width near 119 at fraction 0.5
            // gives 600 - 481 * 0.5, about 359.
            public void onAnimationUpdate(ValueAnimator animator) {
                float animatorTime = animator.getAnimatedFraction();
                Point curPoint = bezierEvaluator.evaluate(animator.getAnimatedFraction(), startPoint, endPoint);
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                // The centering rule would override the margins, so it must be removed before the
                // margins can move the view.
                rp.removeRule(RelativeLayout.CENTER_IN_PARENT);
                rp.topMargin = (int) curPoint.getY();
                rp.leftMargin = (int) curPoint.getX();
                rp.width = (int) (statWidth - ((statWidth - endWidth) * animatorTime));
                rp.height = (int) (statHeight - ((statHeight - endHeight) * animatorTime));
                logger.d("onAnimationUpdate:fraction=" + animatorTime + ",leftMargin=" + rp.leftMargin + ",width=" + rp.width);
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, rp);
            }
        });
        // Both end overloads do the same work, because the framework calls one or the other
        // depending on the platform level. At the end the looping Lottie stops and a static packet
        // image takes its place.
        translateValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage_vertical);
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage_vertical);
            }
        });
    }

    //红包飞行动画
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            animTransition();
        }
    };
    //紅包動畫
    private Runnable runnableInitAnim = new Runnable() {
        @Override
        public void run() {
            initRedPackageAnimation();
        }
    };

    /**
     * Orientation is read each time the flight animator is built: 12 dp in landscape, 10 dp in
     * portrait.
     */
    private int getRightMargin() {
        return isLandScape() ? XesDensityUtils.dp2px(12) : XesDensityUtils.dp2px(10);
    }

    /**
     * Top end point: 56 dp in landscape, 90 dp in portrait.
     */
    private int getTopMargin() {
        return isLandScape() ? XesDensityUtils.dp2px(56) : XesDensityUtils.dp2px(90);
    }

    private boolean isLandScape() {
        boolean isLandScape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return isLandScape;
    }


    /**
     * Shows the result animation from dir, anchors the close button to it and schedules what
     * follows. If the packet has already flown, the light replays; otherwise the pending flight is
     * cancelled so the packet does not fly while the result shows. In both cases the light is
     * hidden 40 ms later. A gold of -1 marks the already-claimed case, and the pager then closes
     * after 3 seconds; any other value goes to updateGold. The tip appears after 600 ms only when
     * showTip is true and gold is above zero.
     */
    private void initResult(final String dir, final int gold, boolean showTip, final String tipMsg) {
        resetCloseImgParam(R.id.lv_live_busi_red_pack_red_res);
        mView.setBackgroundColor(0);
        if (small) {
            lvBusiRedPackLight.setVisibility(View.VISIBLE);
            lvBusiRedPackLight.playAnimation();
        } else {
            cancleAnim();
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvBusiRedPackLight.setVisibility(View.GONE);
            }
        }, 40);
        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);
        String imagesPath = dir + "images";
        String jsonPath = dir + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        // A null cache key means this result composition is not cached under a name, unlike the
        // show and blast animations.
        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(
                mContext), null);
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                // Only the success folder with a non-negative amount gets image_7 replaced by the
                // drawn digits. If creatGoldBitmap fails it returns null, and that image is then
                // left out.
                if (lottiePathSuc.equals(dir) && gold >= 0) {
                    if (asset.getId().equals("image_7")) {
                        return creatGoldBitmap(dir, gold, asset.getFileName());
                    }
                }
                // A null return here is how these specific images are dropped from each folder's
                // animation.
                if (lottiePathPicked.equals(dir)) {
                    //去掉老素材中的sign
                    if (asset.getId().equals("image_6")) {
                        return null;
                    }
                }
                if (lottiePathSuc.equals(dir)) {
                    //去掉老素材中的sign
                    if (asset.getId().equals("image_0")) {
                        return null;
                    }
                }
                if (lottiePathControl.equals(dir)) {
                    //去掉老素材中的sign
                    if (asset.getId().equals("image_6")) {
                        return null;
                    }
                }
                Bitmap bitmap = bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult,
                        fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(imageAssetDelegate);
        int repeatMode = lvBusiRedPackRedResult.getRepeatMode();
        logger.d("initSuccess:repeatMode=" + repeatMode + ",duration=" + lvBusiRedPackRedResult.getDuration());
        lvBusiRedPackRedResult.playAnimation();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // -1 comes only from onHaveReceiveGold.
                if (gold == -1) {
                    onPagerClose.onClose(VerticalRedPackageView.this);
                } else {
                    updateGold(gold);
                }
            }
        }, 3000);
        if (showTip && gold > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mGoldControlTip.getLayoutParams();
                    // Places the tip at 77% of the result view's height below its top. Example:
                    // with y = 400 and a measured height of 1000, the top margin is 400 + 770 =
                    // 1170.
                    marginLayoutParams.topMargin = (int) (lvBusiRedPackRedResult.getY() + lvBusiRedPackRedResult.getMeasuredHeight() * 0.77);
                    mGoldControlTip.setLayoutParams(marginLayoutParams);
                    mGoldControlTip.setVisibility(View.VISIBLE);
                    mGoldControlTip.setText(tipMsg);
                }
            }, 600);
        }
    }

    @Override
    public void translateInClass() {

    }

    @Override
    public void translateInTraining() {

    }

    /**
     * 画金额
     */
    int[] numRes = new int[]{
            R.drawable.live_business_vertical_hongbao_primary_0,
            R.drawable.live_business_vertical_hongbao_primary_1,
            R.drawable.live_business_vertical_hongbao_primary_2,
            R.drawable.live_business_vertical_hongbao_primary_3,
            R.drawable.live_business_vertical_hongbao_primary_4,
            R.drawable.live_business_vertical_hongbao_primary_5,
            R.drawable.live_business_vertical_hongbao_primary_6,
            R.drawable.live_business_vertical_hongbao_primary_7,
            R.drawable.live_business_vertical_hongbao_primary_8,
            R.drawable.live_business_vertical_hongbao_primary_9
    };

    /**
     * Renders the coin amount as a bitmap the same size as the asset it replaces. It decodes that
     * asset only to learn its size, inflates the gold layout, adds one bottom-aligned ImageView
     * per digit scaled to 75 px tall, lays the layout out at exactly the asset size and draws it
     * onto a blank ARGB canvas. Any exception is logged and null is returned. Callers pass gold >=
     * 0, so each character is a digit from 0 to 9.
     */
    public Bitmap creatGoldBitmap(String dir, int gold, String fileName) {
        try {
            Bitmap numBmp;
            try (InputStream numIs = AssertUtil.open(dir + "images" + "/" + fileName)) {
                numBmp = BitmapFactory.decodeStream(numIs);
            }
            int viewWidth = numBmp.getWidth();
            int viewHeight = numBmp.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(numBmp.getWidth(), numBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.layout_red_pack_gold_vertical, null);
            LinearLayout lvGoldImgLayout = (LinearLayout) view.findViewById(R.id.ll_live_busi_red_pack_gold);
            String goldText = "" + gold;
            for (int i = 0; i < goldText.length(); i++) {
                char itemChar = goldText.charAt(i);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                int charInt = itemChar - '0';
                int drawableRes;
                if (charInt < numRes.length) {
                    drawableRes = numRes[charInt];
                } else {
                    drawableRes = -1;
                }
                if (drawableRes != -1) {
                    Bitmap bitmapItem = BitmapFactory.decodeResource(mContext.getResources(), drawableRes);
                    imageView.setImageResource(drawableRes);
                    int width = bitmapItem.getWidth();
                    int height = bitmapItem.getHeight();
                    int height1 = 75;
                    // Keeps each digit's aspect ratio at a fixed 75 px height. Example: a 50x100
                    // digit image becomes 50 * 75 / 100 = 37 px wide through integer division.
                    width = width * height1 / height;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height1);
                    layoutParams.gravity = Gravity.BOTTOM;
                    lvGoldImgLayout.addView(imageView, layoutParams);
                }
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, viewWidth, viewHeight);
            view.draw(canvas);
            // The decoded asset was needed only for its size, so it is recycled once drawing is
            // done.
            numBmp.recycle();
            return bitmap;
        } catch (Exception e) {
            logger.e("creatGoldBitmap", e);
        }
        return null;
    }

    /**
     * Clears the pending flight and rebuild before handing the pager to the close callback.
     */
    @Override
    public void onDismiss() {
        cancleAnim();
        onPagerClose.onClose(this);
    }

    /**
     * Handles a tap on the packet. When loginAlertDialog returns false, the listener detaches
     * itself so a second tap cannot send another claim, and only a failure or error puts it back.
     * A reply with receiveNum of 1 shows the control animation for zero or less gold and the
     * success animation otherwise, both with a tip. Any other receiveNum shows success without a
     * tip; for example receiveNum 2 with gold 10 draws "10" and shows no tip. An already-claimed
     * reply shows the picked animation and closes after 3 seconds.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            if (!VistorLoginAlertUtils.loginAlertDialog(mContext, false)) {
                RedPackageLog.sno3_1(isLive, getLiveAndBackDebug(), interactionId);
                lvBusiRedPackLight.setOnClickListener(null);
                receiveGold.sendReceiveGold(interactionId, new ReceiveGold.OnRedPackageSend() {

                    @Override
                    public void onReceiveGold(int gold, int receiveNum, String msg) {
                        if (receiveNum == 1) {
                            if (gold <= 0) {
                                // Here gold is zero or less, so the tip condition in initResult is
                                // not met and no tip appears.
                                initResult(lottiePathControl, gold, true, msg);
                            } else {
                                initResult(lottiePathSuc, gold, true, msg);
                            }
                        } else {
                            initResult(lottiePathSuc, gold, false, null);
                        }
                    }

                    @Override
                    public void onReceiveGoldAndLevel(int gold, int level) {

                    }

                    @Override
                    public void onReceiveFail() {
                        lvBusiRedPackLight.setOnClickListener(onClickListener);
                        XesToastUtils.showToast("红包领取失败，请重试");
                    }

                    @Override
                    public void onReceiveError(int roomStatus, String msg, int type) {
                        lvBusiRedPackLight.setOnClickListener(onClickListener);
                        XesToastUtils.showToast("红包领取失败，请重试");
                    }

                    @Override
                    public void onHaveReceiveGold() {
                        initResult(lottiePathPicked, -1, false, null);
                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
}
