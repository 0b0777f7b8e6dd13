/*
 * Shows a vertical red-packet popup in a live room. A looping Lottie packet waits for a tap that
 * claims gold, and a result animation then plays. If the user taps close, or 10 s pass first, the
 * packet instead shrinks along a curved path to a screen corner. initData starts the loop,
 * schedules the timeout, and builds the shrink ValueAnimator on the main handler. The tap listener
 * calls ReceiveGold.sendReceiveGold, and its callback picks the result asset folder that
 * initResult plays. The runnables, translateValueAnimator and the small flag are shared between
 * the timeout, close and result paths.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;

import java.io.InputStream;

/**
 * Popup view for the red packet; setReceiveGold must be called before the first tap, because
 * onClickListener uses receiveGold directly.
 */
public class VerticalRedPackageView extends IRedPackageView {
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mLiveRoomProvider;
    private String interactionId;
    private boolean isLive;
    private DLLoggerToDebug mLogtf;
    private View mView;
    private ReceiveGold receiveGold;
    /**
     * Asset folder prefixes for the three result animations; initResult compares its folder
     * argument against these with equals to decide which images to blank or draw.
     */
    private final String lottiePathSuc = "live_business_hongbao_primary_suc_vertical/";
    private final String lottiePathPicked = "live_business_hongbao_primary_picked_vertical/";
    private final String lottiePathControl = "live_business_hongbao_primary_control_vertical/";
    private ImageView ivBusiRedPackClose;
    private LottieAnimationView lvBusiRedPackLight;
    private LottieAnimationView lvBusiRedPackRedResult;
    private TextView mGoldControlTip;
    /**
     * Set to true once the shrink transition has begun; initResult reads it to decide whether the
     * light view must be shown and replayed or only its pending shrink cancelled.
     */
    private boolean small = false;
    /**
     * Claim handler for the packet. It removes itself before the request so repeated taps cannot
     * send a second claim, and is reattached only on a plain failure or a retryable error.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            // The claim is sent only when loginAlertDialog returns false; the click is tracked
            // either way.
            if (!VistorLoginAlertUtils.loginAlertDialog(mContext, false)) {
                RedPackageLog.sno3_1(isLive, mLiveRoomProvider.getDLLogger(), interactionId);
                lvBusiRedPackLight.setOnClickListener(null);
                receiveGold.sendReceiveGold(interactionId, new ReceiveGold.OnRedPackageSend() {
                    @Override
                    public void onReceiveGold(int gold, int status, String msg) {
                        // Chooses the result folder: status 1 with gold 0 goes to the control
                        // folder, status 1 with gold 20 to the success folder, and any other
                        // status to the success folder with isClick false, so no tip text is
                        // shown.
                        if (status == 1) {
                            if (gold <= 0) {
                                initResult(lottiePathControl, gold, true, msg);
                            } else {
                                initResult(lottiePathSuc, gold, true, msg);
                            }
                        } else {
                            initResult(lottiePathSuc, gold, false, null);
                        }
                    }

                    @Override
                    public void onHaveReceiveGold(int gold, String msg, int status) {
                        // Gold -1 marks an already-claimed packet; initResult then closes the
                        // pager after 3 s instead of calling updateGold.
                        initResult(lottiePathPicked, -1, false, null);
                    }

                    @Override
                    public void onReceiveFail(int status, String msg) {
                        lvBusiRedPackLight.setOnClickListener(onClickListener);
                        XesToastUtils.showToast("红包领取失败，请重试");
                    }

                    @Override
                    public void onReceiveError(int id, String msg, int code, boolean retry) {
                        // Without retry the listener stays removed, so the packet can no longer be
                        // tapped.
                        if (retry) {
                            lvBusiRedPackLight.setOnClickListener(onClickListener);
                        }
                        XesToastUtils.showToast("红包领取失败，请重试");
                    }

                    @Override
                    public void onReceiveGoldAndLevel(int status, int gold) {

                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Only stores the collaborators; views are looked up later in initViews.
     */
    public VerticalRedPackageView(Context mContext,
                                  BaseLivePluginDriver mBaseLivePluginDriver,
                                  ILiveRoomProvider mLiveRoomProvider,
                                  String mInteractionId,
                                  boolean mIsLive) {
        super(mContext);
        this.mBaseLivePluginDriver = mBaseLivePluginDriver;
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.interactionId = mInteractionId;
        this.isLive = mIsLive;
        // Kept for creatGoldBitmap, which logs decoding or drawing failures through it.
        mLogtf = mBaseLivePluginDriver.getDLLoggerToDebug();
    }

    @Override
    public void initViews() {
        ivBusiRedPackClose = findViewById(R.id.iv_live_busi_red_pack_close);
        lvBusiRedPackLight = findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = findViewById(R.id.lv_live_busi_red_pack_red_res);
        mGoldControlTip = findViewById(R.id.tv_live_busi_red_pack_tip);
        // Giving the root a click listener makes it clickable, so taps on the backdrop are
        // consumed; the close and shrink paths clear it again.
        mView = getInflateView();
        mView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_red_pkg_vertical_layout;
    }

    /**
     * Starts the packet loop and schedules three main-thread tasks: a shrink timeout at 10 s, an
     * immediate animator build after layout, and a second build at 200 ms.
     */
    @Override
    public void initData() {
        super.initData();
        initListener();

        String imagesFolder = "live_business_hongbao_primary_show_vertical/" + "images";
        String jsonPath = "live_business_hongbao_primary_show_vertical/" + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesFolder, jsonPath);

        // The JSON is read from assets and cached under a fixed key, while images come through the
        // delegate below.
        lvBusiRedPackLight.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext),
                "vertical_red_packager_light");
        lvBusiRedPackLight.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String name = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackLight, name, asset.getId(), asset
                        .getWidth(), asset.getHeight(), mContext);
            }
        };

        lvBusiRedPackLight.setImageAssetDelegate(imageAssetDelegate);
        // REVERSE with INFINITE plays the light forward and backward without end until
        // cancelAnimation runs in the shrink end listener.
        lvBusiRedPackLight.setRepeatMode(LottieDrawable.REVERSE);
        lvBusiRedPackLight.setRepeatCount(LottieDrawable.INFINITE);
        lvBusiRedPackLight.getRepeatMode();
        lvBusiRedPackLight.playAnimation();
        // Unless cancleAnim removes it first, the packet shrinks to the corner on its own after
        // 10000 ms.
        LiveMainHandler.postDelayed(runnable, 10000);
        // Posted so the view has been laid out before its position and size are read as the start
        // of the shrink.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                initRedPackageAnimation();
                resetCloseImgParam(R.id.lv_live_busi_red_pack_light);
            }
        });
        // Rebuilds translateValueAnimator 200 ms later, replacing the first one, so the start
        // point and size come from a later layout pass.
        LiveMainHandler.postDelayed(runnableInitAnim, 200);
    }

    /**
     * Anchors the close button to the top-right of the given view with 100 px margins. If it is
     * hidden, it becomes visible 200 ms later; if already shown, only the anchor moves.
     */
    private void resetCloseImgParam(@IdRes int id) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_TOP, id);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, id);
        lp.topMargin = 100;
        lp.rightMargin = 100;
        if (ivBusiRedPackClose.isShown()) {
            return;
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivBusiRedPackClose.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Attaches the claim listener to the packet and the close handler to the close button.
     */
    public void initListener() {
        lvBusiRedPackLight.setOnClickListener(onClickListener);
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Logs the dismissal together with whether the packet animation was still on
                // screen.
                RedPackageLog.snoDismiss(mLiveRoomProvider.getDLLogger(), interactionId, lvBusiRedPackLight != null && lvBusiRedPackLight.isShown());
                // Drops the pending timeout and rebuild tasks and stops any running shrink;
                // animTransition then starts the shrink at once.
                cancleAnim();
                mView.setOnClickListener(null);
                mView.setClickable(false);
                if (lvBusiRedPackRedResult.isShown()) {//已经展示红包结果
                    lvBusiRedPackRedResult.setVisibility(View.GONE);
                }
                animTransition();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void addBlast(AnchorViewInfo anchor) {
        String imagesFolder = "vertical_red_package_blast/" + "images";
        String jsonPath = "vertical_red_package_blast/" + "data.json";
    }

    /**
     * Timeout task posted by initData; it runs the same transition as the close button.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            animTransition();
        }
    };

    /**
     * Removes both pending tasks. Cancelling a running ValueAnimator also fires onAnimationEnd, so
     * an interrupted shrink still swaps in the static packet image.
     */
    private void cancleAnim() {
        LiveMainHandler.removeCallbacks(runnable);
        LiveMainHandler.removeCallbacks(runnableInitAnim);
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
    }

    /**
     * Hides the close button and clears the backdrop colour and click handling so the shrunken
     * packet no longer blocks the screen.
     */
    private void animTransition() {
        ivBusiRedPackClose.setVisibility(View.GONE);
        mView.setBackgroundColor(Color.TRANSPARENT);
        mView.setOnClickListener(null);
        mView.setClickable(false);
        small = true;
        animBezier();
    }

    private Runnable runnableInitAnim = new Runnable() {
        @Override
        public void run() {
            initRedPackageAnimation();
        }
    };

    private ValueAnimator translateValueAnimator;

    /**
     * Does nothing if called before the first posted build has created the animator.
     */
    private void animBezier() {
        if (translateValueAnimator == null) {
            return;
        }
        translateValueAnimator.start();
    }

    /**
     * Builds a 600 ms animator that moves the packet on a quadratic curve from its current spot to
     * the top-right corner while shrinking it. Example: a 1080-px screen, a 30-px right margin and
     * a 119-px end width give endX = 1080 - 30 - 119 = 931. The control point sits halfway in x
     * and 30 px above the start.
     */
    private void initRedPackageAnimation() {
        final Point startPoint = new Point(lvBusiRedPackLight.getX(), lvBusiRedPackLight.getY());
        int endWidth = XesDensityUtils.dp2px(39.600002F);
        int endHeight = XesDensityUtils.dp2px(50.600002F);
        float endX = XesScreenUtils.getScreenWidth() - getRightMargin() - endWidth;
        float endY = getTopMargin();

        final Point endPoint = new Point(endX, endY);
        translateValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        translateValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateValueAnimator.setDuration(600);
        final Point controlPoint = new Point(startPoint.x + (endPoint.x - startPoint.x) / 2, lvBusiRedPackLight
                .getY() - 30);
        final BezierEvaluator bezierEvaluator = new BezierEvaluator(controlPoint);
        int statWidth = lvBusiRedPackLight.getWidth();
        int statHeight = lvBusiRedPackLight.getHeight();
        final int finalEndWidth = endWidth;
        final int finalEndHeight = endHeight;
        // The size moves linearly with the interpolated fraction: at factor 0.5 with a 600-px
        // start width and a 119-px end width, the width is 600 - 481 * 0.5 = 359.5, truncated to
        // 359.
        translateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = animation.getAnimatedFraction();
                Point currentPoint = bezierEvaluator.evaluate(animation.getAnimatedFraction(), startPoint, endPoint);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                // CENTER_IN_PARENT must be removed, or the parent would keep centring the view and
                // the margins would have no effect.
                lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
                lp.topMargin = (int) currentPoint.getY();
                lp.leftMargin = (int) currentPoint.getX();
                lp.width = (int) (statWidth - (statWidth - finalEndWidth) * factor);
                lp.height = (int) (statHeight - (statHeight - finalEndHeight) * factor);
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, lp);
            }
        });
        // At the end, or on cancel, the Lottie loop is stopped and replaced by a static drawable.
        // Both onAnimationEnd overloads do the same thing.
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

    /**
     * Corner margins depend on orientation: 12 dp on the right and 56 dp on top in landscape,
     * versus 10 dp and 90 dp in portrait.
     */
    private int getRightMargin() {
        if (isLandScape()) {
            return XesDensityUtils.dp2px(12);
        }
        return XesDensityUtils.dp2px(10);
    }

    private int getTopMargin() {
        if (isLandScape()) {
            return XesDensityUtils.dp2px(56);
        }
        return XesDensityUtils.dp2px(90);
    }

    private boolean isLandScape() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Stops pending tasks and the animator before handing the view to the close callback.
     */
    @Override
    public void onDismiss() {
        cancleAnim();
        pagerViewClose.onClose(this);
    }

    /**
     * Plays the result animation from connectFolder. gold is the claimed amount, or -1 for already
     * claimed; isClick marks a confirmed claim; constGold is the tip text.
     */
    private void initResult(String connectFolder, int gold, boolean isClick, String constGold) {
        // Moves the close button onto the result animation.
        resetCloseImgParam(R.id.lv_live_busi_red_pack_red_res);
        mView.setBackgroundColor(Color.TRANSPARENT);

        // If the packet had already shrunk, it is shown and replayed briefly; otherwise the
        // pending timeout is cancelled. In both cases it is hidden 40 ms later.
        if (small) {
            lvBusiRedPackLight.setVisibility(View.VISIBLE);
            lvBusiRedPackLight.playAnimation();
        } else {
            cancleAnim();
        }

        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvBusiRedPackLight.setVisibility(View.GONE);
            }
        }, 40);
        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);

        String imagesFolder = connectFolder + "images";
        String jsonPath = connectFolder + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesFolder, jsonPath);

        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        // Returning null leaves that image slot empty for the chosen folder. For the success
        // folder with gold of 0 or more, image_7 is replaced by a bitmap carrying the gold digits.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String name = asset.getFileName();
                //领取成功时，image_7 上绘制金币数
                if (lottiePathSuc.equals(connectFolder) && gold >= 0 && asset.getId().equals("image_7")) {
                    return creatGoldBitmap(connectFolder, gold, asset.getFileName());
                } else if (lottiePathPicked.equals(connectFolder) && asset.getId().equals("image_6")) {//已经领过
                    return null;
                } else if (lottiePathSuc.equals(connectFolder) && asset.getId().equals("image_0")) {
                    return null;
                } else if (lottiePathControl.equals(connectFolder) && asset.getId().equals("image_6")) {
                    return null;
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, name, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(imageAssetDelegate);
        lvBusiRedPackRedResult.getRepeatMode();
        lvBusiRedPackRedResult.playAnimation();
        //结果动画停留 3s 后关闭或更新金币
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gold == -1) {//红包已领取过，直接关闭
                    pagerViewClose.onClose(VerticalRedPackageView.this);
                } else {
                    updateGold(gold);
                }
            }
        }, 3000L);

        // The tip appears only for a confirmed claim with positive gold. It is placed 600 ms later
        // at 77% of the result view's height: y 200 and height 1000 give a top margin of 970.
        if (isClick && gold > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    //根据结果动画的位置定位提示文案
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGoldControlTip
                            .getLayoutParams();
                    layoutParams.topMargin = (int) (lvBusiRedPackRedResult.getY() + lvBusiRedPackRedResult
                            .getMeasuredHeight() * (0.77));
                    mGoldControlTip.setLayoutParams(layoutParams);
                    mGoldControlTip.setVisibility(View.VISIBLE);
                    mGoldControlTip.setText(constGold);
                }
            }, 600L);

        }
    }

    /**
     * Renders gold as digit images on a bitmap the same size as the named asset. Only the inflated
     * layout is drawn onto it; the asset supplies just the dimensions. Returns null, leaving the
     * slot empty, if anything throws.
     */
    public Bitmap creatGoldBitmap(String connectFolder, int gold, String name) {
        try {
            Bitmap goldBitmap;
            try (InputStream is = AssertUtil.open(connectFolder + "images/" + name)) {
                goldBitmap = BitmapFactory.decodeStream(is);
            }
            int bitmapWidth = goldBitmap.getWidth();
            int bitmapHeight = goldBitmap.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(goldBitmap.getWidth(), goldBitmap.getHeight(), Bitmap
                    .Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            //导入布局
            View view = LayoutInflater.from(mContext).inflate(R.layout
                    .layout_red_pack_gold_vertical, null);
            LinearLayout linearLayout = view.findViewById(R.id.ll_live_busi_red_pack_gold);
            // One ImageView is added per decimal digit: gold 105 yields images for 1, 0 and 5 in
            // order.
            for (int i = 0; i < ("" + gold).length(); i++) {
                char shuzi = ("" + gold).charAt(i);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                //匹配获得数字的位图
                int resInt = -1;
                // Guards the index into numRes, so only characters mapping below ten get an image.
                if ((shuzi - '0') < numRes.length) {
                    resInt = numRes[shuzi - '0'];
                }
                if (resInt != -1) {
                    Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), resInt);
                    imageView.setImageResource(resInt);
                    // Each digit is scaled to 75 px high with its aspect ratio kept: a 40×60
                    // drawable becomes 75 * 40 / 60 = 50 px wide.
                    int w = 75 * b.getWidth() / b.getHeight();
                    int h = 75;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
                    layoutParams.gravity = Gravity.BOTTOM;
                    linearLayout.addView(imageView, layoutParams);
                }
            }
            // Measures and lays out the detached layout at the bitmap's exact size so it can be
            // drawn without being attached to a window.
            view.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec
                    .makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, bitmapWidth, bitmapHeight);
            view.draw(canvas);
            // The source asset bitmap is no longer needed once its size has been read.
            goldBitmap.recycle();
            return bitmap;
        } catch (Exception e1) {
            mLogtf.e("creatGoldBitmap", e1);
        }
        return null;
    }

    /**
     * Digit drawables indexed by digit value, from 0 to 9.
     */
    int[] numRes = new int[]{
            R.drawable.live_business_vertical_hongbao_primary_0, R.drawable
            .live_business_vertical_hongbao_primary_1, R.drawable
            .live_business_vertical_hongbao_primary_2, R.drawable
            .live_business_vertical_hongbao_primary_3, R.drawable
            .live_business_vertical_hongbao_primary_4, R.drawable
            .live_business_vertical_hongbao_primary_5, R.drawable
            .live_business_vertical_hongbao_primary_6, R.drawable
            .live_business_vertical_hongbao_primary_7, R.drawable
            .live_business_vertical_hongbao_primary_8, R.drawable
            .live_business_vertical_hongbao_primary_9,
    };

    /**
     * Called 3 s after any result whose gold is not -1.
     */
    private void updateGold(int gold) {
    }

    @Override
    public void translateInClass() {

    }

    @Override
    public void translateInTraining() {

    }
}
