/*
 * Shows a red-packet reward overlay in a live class and runs it from an idle glowing packet to a
 * claimed-coin result. The constructor plays the looping "show" Lottie animation and arms a
 * 10-second timer. If the packet is not claimed, it shrinks toward a corner point and is replaced
 * by a small clickable packet added to the "ppt" region. A click sends one request through
 * ReceiveGold, and the response picks a result animation through initResult, which later fires the
 * coin-fly event and calls onDismiss. State is shared through small, hasRequest, hasUpdateGold and
 * luckyGold, and every path ends in onDismiss, which clears timers and notifies pagerViewClose.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleObserver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;

import java.io.InputStream;

public class RedPackageView extends IRedPackageView {
    private LottieAnimationView lvBusiRedPackLight;
    private LottieAnimationView lvBusiRedPackRedResult;
    private TextView mGoldControlTip;
    private ImageView ivBusiRedPackClose;
    /** 红包lottie动画素材路径 */
    private final String lottiePathSuc = "live_business_hongbao_primary_suc/";
    private final String lottiePathPicked = "live_business_hongbao_primary_picked/";
    private final String lottiePathControl = "live_business_hongbao_primary_control/";
    /**
     * Set by smallToRight and never cleared; it routes clicks to the small packet, gates the
     * video-scale follow, and makes a close click dismiss at once.
     */
    private boolean small;
    /** 是否点击过领取按钮 */
    protected boolean hasRequest;
    /** 是否更新过金币 */
    protected boolean hasUpdateGold;
    /**
     * Coins from the last response, or -1 while no result is known; collapseRedPackageView hands
     * it to updateGold, which ignores anything not above zero.
     */
    protected int luckyGold;
    protected boolean isLive;
    private View mView;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected String interactionId;
    protected int screenWidth;
    protected int screenHeight;
    protected ImageView smallImage;
    protected SmallRedPackage smallRedPackage;
    /**
     * The screenWidth and screenHeight arguments are overwritten almost at once by
     * initWidthHeight. initParams dereferences lvBusiRedPackLight and ivBusiRedPackClose, so those
     * views must already be bound when the constructor reaches it.
     */
    public RedPackageView(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String interactionId, boolean isLive, int screenWidth, int screenHeight) {
        super(context);
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = liveRoomProvider;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        hasRequest = false;
        hasUpdateGold = false;
        luckyGold = -1;
        initParams();

    }

    @Override
    public void initViews() {
        super.initViews();
        ivBusiRedPackClose = findViewById(R.id.iv_live_busi_red_pack_close);
        lvBusiRedPackLight = findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = findViewById(R.id.lv_live_busi_red_pack_red_res);
        mGoldControlTip = findViewById(R.id.tv_live_busi_red_pack_tip);
        // The root view gets a click listener so taps on the dim backdrop are consumed;
        // smallToRight and collapseRedPackageView remove it again so touches reach the class
        // below.
        mView = getInflateView();
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，避免穿透到下层视图
            }
        });

    }

    /**
     * Always false here; both checks are protected so a subclass can answer for its own layout
     * mode.
     */
    protected boolean check1V6Pager(int videoMode) {
        return false;
    }

    protected boolean check1v2RtcPager(int mode) {
        return false;
    }

    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_red_pkg_layout;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Runs once from the constructor. It starts the reversing, endlessly looping glow animation,
     * schedules the automatic shrink, and anchors the close button to the glowing packet.
     */
    private void initParams() {
        initWidthHeight();
        String imagesPath = "live_business_hongbao_primary_show/" + "images";
        String jsonPath = "live_business_hongbao_primary_show/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        // The second argument is the Lottie cache key, so repeated packets reuse the parsed
        // composition.
        lvBusiRedPackLight.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "red_packager_light");
        lvBusiRedPackLight.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                // Every image of the show animation is loaded from assets; unlike initResult,
                // nothing is replaced or hidden here.
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackLight, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvBusiRedPackLight.setImageAssetDelegate(imageAssetDelegate);
        lvBusiRedPackLight.setRepeatMode(ValueAnimator.REVERSE);
        lvBusiRedPackLight.setRepeatCount(ValueAnimator.INFINITE);
        lvBusiRedPackLight.getRepeatMode();
        lvBusiRedPackLight.playAnimation();
        // Unless cancleAnim removes it first, runnable calls animTransition after 10 seconds; a
        // claim or a close click removes it.
        LiveMainHandler.postDelayed(runnable, 10 * 1000);
        // Posted rather than called directly, so the close button is positioned on a later pass of
        // the main loop.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                resetCloseImgParam(R.id.lv_live_busi_red_pack_light);
            }
        });
        initListener();
    }

    /**
     * Takes the sizes from XesScreenUtils, replacing whatever the constructor stored.
     */
    private void initWidthHeight() {
        screenWidth = XesScreenUtils.getScreenWidth();
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    /**
     * Digit drawables indexed by digit value, so numRes[7] is the image for "7"; creatGoldBitmap
     * relies on this order.
     */
    int[] numRes = new int[]{
            R.drawable.live_business_hongbao_primary_0, R.drawable.live_business_hongbao_primary_1, R.drawable.live_business_hongbao_primary_2, R.drawable.live_business_hongbao_primary_3, R.drawable.live_business_hongbao_primary_4,
            R.drawable.live_business_hongbao_primary_5, R.drawable.live_business_hongbao_primary_6, R.drawable.live_business_hongbao_primary_7, R.drawable.live_business_hongbao_primary_8, R.drawable.live_business_hongbao_primary_9
    };

    /**
     * Left margins of the shrunk packet at the start and end of a video resize; written in
     * onVideoScaleStart and read on each update.
     */
    int startTr = 0;
    int endTr = 0;

    /** 视频缩放时，让缩小后的红包跟随移动 */
    private VideoScaleObserver videoScaleObserver = new VideoScaleObserver(new VideoScaleObserver.VideoScaleListener() {
        @Override
        public void onVideoScaleStart(boolean isSmall) {
            if (translateValueAnimator != null) {
                translateValueAnimator.cancel();
            }
            startTr = ((RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams()).leftMargin;
            endTr = LiveBussUtil.getPPTRect(mLiveRoomProvider).right - getLeftMargin() - XesDensityUtils.dp2px(36) - XesDensityUtils.dp2px(8);
        }

        @Override
        public void onVideoScaleUpdate(boolean isSmall, float progress) {
            // Moves the packet only after it has shrunk, in class mode, and while the light view
            // is still visible; once smallToRight ends and hides it, nothing moves.
            if (small && lvBusiRedPackLight != null && LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode()) && lvBusiRedPackLight.getVisibility() == View.VISIBLE) {
                // Linear interpolation: with startTr 100, endTr 500 and progress 0.25 the margin
                // becomes 100 + 400 * 0.25 = 200.
                float leftMargin = startTr + (endTr - startTr) * progress;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                layoutParams.leftMargin = (int) leftMargin;
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
            }
        }

        @Override
        public void onVideoScaleEnd(boolean isSmall) {

        }
    });

    public void initListener() {
        lvBusiRedPackLight.setOnClickListener(onClickListener);
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true is the only way the collapse logic runs; a false argument makes
                // collapseRedPackageView do nothing.
                collapseRedPackageView(true);
            }
        });
    }

    /**
     * Sends the listener to whichever packet the user can see. A null listener is used while a
     * request is in flight so a second tap cannot send a duplicate claim.
     */
    private void setRedPackageListener(View.OnClickListener listener) {
        if (small && smallRedPackage != null) {
            smallImage.setOnClickListener(listener);
        } else {
            lvBusiRedPackLight.setOnClickListener(listener);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The claim goes ahead only when loginAlertDialog returns false; otherwise the click
            // is dropped and the listener stays in place.
            if (!VistorLoginAlertUtils.loginAlertDialog(mContext, true)) {
                RedPackageLog.sno3_1(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId);
                setRedPackageListener(null);
                receiveGold.sendReceiveGold(interactionId, new ReceiveGold.OnRedPackageSend() {
                    @Override
                    public void onReceiveGold(final int gold, int status, String tip) {
                        RedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
                        // Status 1 with zero or fewer coins plays the control animation; with 0
                        // the tip is still skipped, since initResult shows it only for gold above
                        // 0. Any other status plays the success animation without a tip.
                        if (status == 1) {
                            if (gold <= 0) {
                                initResult(lottiePathControl, gold, true, tip);
                            } else {
                                initResult(lottiePathSuc, gold, true, tip);
                            }
                        } else {
                            initResult(lottiePathSuc, gold, false, null);
                        }
                    }

                    @Override
                    public void onReceiveFail(int type, String msg) {
                        RedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, false, type, msg);
                        // A failed request gives the click back so the user can retry.
                        setRedPackageListener(onClickListener);
                    }

                    @Override
                    public void onReceiveError(int type, String msg, int status, boolean isStatusError) {
                        RedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, false, type, msg,status);
                        // Errors re-enable the click only when flagged as status errors; otherwise
                        // the packet stays unclickable.
                        if (isStatusError) {
                            setRedPackageListener(onClickListener);
                        }
                    }

                    @Override
                    public void onReceiveGoldAndLevel(int gold, int level) {

                    }

                    @Override
                    public void onHaveReceiveGold(int type, String msg, int status) {
                        RedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, false, type, msg,status);
                        // Already claimed: -1 as gold makes the result timer dismiss without
                        // logging a receipt as true or crediting coins.
                        initResult(lottiePathPicked, -1, false, null);
                    }
                });
            }
        }

    };
    /**
     * Cancels the pending shrink and the curve animation and hides any result. If the packet is
     * already small or a result was shown, it credits unsent coins once and dismisses. Otherwise
     * it starts the shrink at once instead of waiting for the timer.
     */
    private void collapseRedPackageView(boolean hasLog) {
        if (hasLog) {
            // The last flag records whether the big glowing packet was on screen when the close
            // happened.
            RedPackageLog.snoDismiss(mBaseLivePluginDriver.getDLLogger(), interactionId, lvBusiRedPackLight != null && lvBusiRedPackLight.isShown());
            cancleAnim();
            mView.setOnClickListener(null);
            mView.setClickable(false);
            if (lvBusiRedPackRedResult.isShown()) {
                lvBusiRedPackRedResult.setVisibility(View.GONE);
            }
            if (small || hasRequest) {
                if (!hasUpdateGold) {
                    updateGold(luckyGold);
                }
                onDismiss();
            } else {
                animTransition();
            }
        }

    }

    /**
     * Single teardown point: the empty onDestroy hook runs first, then shrink and result timers
     * are cleared so none of them fires onDismiss a second time. The small packet is removed only
     * if it is attached to a parent, and only then is the field set to null.
     */
    @Override
    public void onDismiss() {
        onDestroy();
        cancleAnim();
        if (resultRunnable != null) {
            LiveMainHandler.removeCallbacks(resultRunnable);
        }
        if (dismissRunnable != null) {
            LiveMainHandler.removeCallbacks(dismissRunnable);
        }
        if (smallRedPackage != null) {
            if (smallRedPackage.getParent() != null) {
                mLiveRoomProvider.removeView(smallRedPackage);
                smallRedPackage = null;
            }
        }
        if (pagerViewClose != null) {
            pagerViewClose.onClose(this);
        }
    }

    /**
     * hasUpdateGold makes this fire at most once per packet, so the result timer and a later close
     * click cannot both credit coins; zero, negative and -1 values are ignored.
     */
    private void updateGold(int gold) {
        if (gold > 0 && !hasUpdateGold) {
            hasUpdateGold = true;
            AchieveEventBridge.achieveGoldFly(RedPackageView.this.getClass(), 2, gold);
        }
    }

    /**
     * Removes both timers and cancels the curve animator if it was built, leaving an unbuilt one
     * alone.
     */
    private void cancleAnim() {
        LiveMainHandler.removeCallbacks(runnable);
        LiveMainHandler.removeCallbacks(runnableInitAnim);
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
    }

    private ReceiveGold receiveGold;
    private Runnable resultRunnable;
    private Runnable dismissRunnable;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            animTransition();
        }
    };

    private void animTransition() {
        smallToRight();
    }

    private void animBezier() {
        if (translateValueAnimator == null) {
            return;
        }
        translateValueAnimator.start();
    }

    /**
     * Shrinks the glowing packet toward the point from getEndPoint over 600 ms by scaling and
     * translating it together, then swaps it for a small packet view hosted by the room provider.
     */
    private void smallToRight() {
        ivBusiRedPackClose.setVisibility(View.GONE);
        mView.setBackgroundColor(0);
        mView.setOnClickListener(null);
        mView.setClickable(false);
        small = true;
        float x = lvBusiRedPackLight.getX();
        float y = lvBusiRedPackLight.getY();
        if (x == 0) {//左上角
            x = screenWidth;
            y = screenHeight;
        }
        // Target size of the small packet; at a density of 3 this is 108 by 138 px.
        final int w = XesDensityUtils.dp2px(36);
        final int h = XesDensityUtils.dp2px(46);

        float fromX = lvBusiRedPackLight.getWidth();
        // Scale factor is target size over current size plus 0.05; a 300 px wide view at density 3
        // gives 108 / 300 + 0.05 = 0.41.
        float toX = w * 1.0f / fromX + 0.05f;
        float fromY = lvBusiRedPackLight.getHeight();
        float toY = h * 1.0f / fromY + 0.05f;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(lvBusiRedPackLight, "scaleX", 1f, toX);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(lvBusiRedPackLight, "scaleY", 1f, toY);
        final Point endPoint = getEndPoint(w, h);

        // Moves the view's center onto the center of the w by h target box; the X offset also
        // subtracts the live video's left edge because getEndPoint works in different coordinates
        // from the view's parent.
        int tranX = (int) (endPoint.x + w / 2 - getLeftMargin() - lvBusiRedPackLight.getX() - lvBusiRedPackLight.getWidth() / 2);
        int tranY = (int) (endPoint.y + h / 2 - lvBusiRedPackLight.getY() - lvBusiRedPackLight.getHeight() / 2);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(lvBusiRedPackLight, "translationX", 0, tranX);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(lvBusiRedPackLight, "translationY", 0, tranY);
        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(scaleX, scaleY, translationX, translationY);
        animator.setDuration(600);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops the looping glow so the hidden view does not keep animating.
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setVisibility(View.GONE);
                // If the user claimed during the 600 ms shrink, initResult has already taken over
                // and no small packet is created.
                if (hasRequest) {
                    return;
                }
                smallRedPackage = new SmallRedPackage(mContext);
                smallImage = smallRedPackage.findViewById(R.id.iv_small_red_pack);
                Rect anchorPointViewRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) smallImage.getLayoutParams();
                // In pad mode the small packet's parent starts at the PPT area's top, so the end Y
                // is made relative to it; otherwise the absolute Y is used.
                if (mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                    layoutParams.topMargin = (int) endPoint.y - anchorPointViewRect.top;
                } else {
                    layoutParams.topMargin = (int) endPoint.y;
                }

                smallImage.setLayoutParams(layoutParams);
                LiveViewRegion lessonViewRegion = new LiveViewRegion("ppt");
                String level = mBaseLivePluginDriver.getPluginConfData().getViewLevel("red_view");
                mLiveRoomProvider.addView(mBaseLivePluginDriver, smallRedPackage, level, lessonViewRegion);
                // Carries clickability over: the small packet is clickable only if the big one
                // still has its listener, which is not the case while a request is pending.
                smallImage.setOnClickListener(lvBusiRedPackLight.hasOnClickListeners() ? onClickListener : null);
                InteractionNoticeBridge.sendInteractionNotice(RedPackageView.class, 0, 1, 2, interactionId, "", "");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Protected so subclasses can choose a different landing point; here the corner point comes
     * from SmallRightPointUtil with w and h.
     */
    protected Point getEndPoint(int w, int h) {
        return SmallRightPointUtil.getSmallRightPoint(mContext, mLiveRoomProvider, w, h, false    );
    }

    private ValueAnimator translateValueAnimator;

    private Runnable runnableInitAnim = new Runnable() {
        @Override
        public void run() {
            initRedPackageAnimation();
        }
    };

    /** 贝塞尔曲线 */
    private void initRedPackageAnimation() {
        float startX = lvBusiRedPackLight.getX();
        float startY = lvBusiRedPackLight.getY();
        // A zero X is taken to mean the view has no position yet, so the screen center is used as
        // the start.
        if (startX == 0) {
            startX = screenWidth / 2f;
            startY = screenHeight / 2f;
        }
        final Point startPoint = new Point(startX, startY);
        final int w = XesDensityUtils.dp2px(36);
        final int h = XesDensityUtils.dp2px(46);
        int  DefheightRealHuoBi= XesDensityUtils.dp2px(288);
        // Integer arithmetic: at density 3, 864 * 337 / 364 = 799, and the end Y formula below
        // then subtracts 799 / 8 / 2 = 49 px.
        DefheightRealHuoBi=DefheightRealHuoBi*337/364;
        // End X keeps the packet 8 dp inside the PPT's right edge; getRightMargin returns the gap
        // between that edge and the screen's right side.
        float endX = screenWidth - getRightMargin() - w - XesDensityUtils.dp2px(8);
        float endY = (screenHeight - w) / 2 - DefheightRealHuoBi/8/2-XesDensityUtils.dp2px(20);
        final Point endPoint = new Point(endX, endY);
        translateValueAnimator = ValueAnimator.ofFloat(0, 1);
        translateValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateValueAnimator.setDuration(600);
        //控制点，让红包在抛物线轨迹上运动
        final Point controllPoint = new Point(startPoint.x + (endPoint.x - startPoint.x) / 2, startY - 30);
        final BezierEvaluator bezierEvaluator = new BezierEvaluator(controllPoint);
        final int fromX = lvBusiRedPackLight.getWidth();
        final int fromY = lvBusiRedPackLight.getHeight();
        translateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float val = animator.getAnimatedFraction();
                Point point = bezierEvaluator.evaluate(val, startPoint, endPoint);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                // Switches the view from centered layout to top-left alignment so the margins set
                // below are absolute positions.
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.topMargin = (int) point.getY();
                layoutParams.leftMargin = (int) point.getX();
                // Size shrinks linearly with progress: with fromX 300, w 108 and val 0.5 the width
                // is 300 - 192 * 0.5 = 204.
                layoutParams.width = (int) (fromX - ((fromX - w) * val));
                layoutParams.height = (int) (fromY - ((fromY - h) * val));
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
            }
        });
        translateValueAnimator.addListener(new AnimatorListenerAdapter() {//保证消除动画
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Both end callbacks stop the Lottie playback and replace it with a static packet
                // drawable, so the view is left showing the plain image.
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage);
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage);
            }
        });
    }

    /**
     * Space to the right of the PPT area; for a 2400 px screen and a rect right of 2100 it is 300.
     * An empty rect gives 0.
     */
    private int getRightMargin() {
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        if (rect.right - rect.left > 0) {
            return screenWidth - rect.right;
        }
        return 0;
    }

    protected int getLeftMargin() {
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
        return rect.left;
    }

    /**
     * Switches to a result animation. Setting hasRequest stops a running shrink from creating the
     * small packet and makes a later close dismiss; luckyGold keeps the coins for that close.
     */
    private void initResult(final String lottiePath, final int gold, boolean showTip, final String tip) {
        hasRequest = true;
        luckyGold = gold;
        resetCloseImgParam(R.id.lv_live_busi_red_pack_red_res);
        mView.setBackgroundColor(0);
        // When small, only the small packet is hidden; the 10-second timer was already consumed,
        // so there is nothing to cancel.
        if (small) {
            if (smallRedPackage != null) {
                smallRedPackage.setVisibility(View.GONE);
            }
        } else {
            cancleAnim();
        }
        // The glowing packet is hidden 40 ms after the result view is made visible, not at the
        // same moment.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvBusiRedPackLight.setVisibility(View.GONE);
            }
        }, 40);
        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);
        String imagesPath = lottiePath + "images";
        String jsonPath = lottiePath + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                // In the success animation asset image_7 is replaced by a bitmap with the coin
                // count drawn on it; the assets matched below get null, so Lottie draws nothing
                // for them.
                if (lottiePathSuc.equals(lottiePath) && gold >= 0 && asset.getId().equals("image_7")) {
                    return creatGoldBitmap(lottiePath, gold, asset.getFileName());
                } else if (lottiePathPicked.equals(lottiePath) && asset.getId().equals("image_6")) {
                    return null;
                } else if (lottiePathSuc.equals(lottiePath) && asset.getId().equals("image_0")) {
                    return null;
                } else if (lottiePathControl.equals(lottiePath) && asset.getId().equals("image_6")) {
                    return null;
                } else {
                    return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(imageAssetDelegate);
        lvBusiRedPackRedResult.getRepeatMode();
        lvBusiRedPackRedResult.playAnimation();

        // Three seconds into the result, -1 dismisses at once, while any other value credits coins
        // and dismisses two seconds later, five seconds after the claim in total. Both runnables
        // are kept so onDismiss can cancel them.
        LiveMainHandler.postDelayed(resultRunnable = new Runnable() {
            @Override
            public void run() {
                if (gold == -1) {
                    RedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, false);
                    onDismiss();
                } else {
                    RedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
                    updateGold(gold);
                    LiveMainHandler.postDelayed(dismissRunnable = new Runnable() {
                        @Override
                        public void run() {
                            onDismiss();
                        }
                    }, 2 * 1000);
                }
            }
        }, 3 * 1000);

        // The tip appears after 600 ms, placed at 77 percent of the result view's measured height
        // below its top.
        if (showTip && gold > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {

                    RelativeLayout.MarginLayoutParams marginLayoutParams = (RelativeLayout.MarginLayoutParams) mGoldControlTip.getLayoutParams();
                    marginLayoutParams.topMargin = (int) (lvBusiRedPackRedResult.getY() + lvBusiRedPackRedResult.getMeasuredHeight() * 0.77);
                    mGoldControlTip.setLayoutParams(marginLayoutParams);
                    mGoldControlTip.setVisibility(View.VISIBLE);
                    mGoldControlTip.setText(tip);
                }
            }, 600);
        }

    }

    /**
     * Hides the close button, pins its top-right corner to the given view with 100 px insets, and
     * makes it visible again 100 ms later, so it reappears on the new anchor.
     */
    private void resetCloseImgParam(@IdRes int anchorId) {
        ivBusiRedPackClose.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchorId);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
        layoutParams.topMargin = 100;
        layoutParams.rightMargin = 100;
        ivBusiRedPackClose.setLayoutParams(layoutParams);
        if (ivBusiRedPackClose.isShown()) {
            return;
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivBusiRedPackClose.setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * Draws the coin count onto a copy of the asset image: the base image sets the canvas size,
     * and each decimal digit becomes an ImageView 75 px tall with width kept in proportion,
     * aligned to the bottom of the digit row.
     */
    public Bitmap creatGoldBitmap(String lottiePathSuc, int gold, String fileName) {
        try {
            Bitmap bitmap;
            // The stream is closed by try-with-resources even if decoding throws; any exception in
            // this method returns null.
            try (InputStream is = AssertUtil.open(lottiePathSuc + "images/" + fileName)) {
                bitmap = BitmapFactory.decodeStream(is);
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), (bitmap.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dest);
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_red_pack_gold, null);
            LinearLayout linearLayout = view.findViewById(R.id.ll_live_busi_red_pack_gold);
            // For gold 25 the string "25" yields the drawables at index 2 and 5. Callers pass only
            // gold of 0 or more, so every character is a digit.
            for (int i = 0; i < ("" + gold).length(); i++) {
                char number = ("" + gold).charAt(i);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                int resNum = number - '0';
                int imgSrc = -1;
                if (resNum < numRes.length) {
                    imgSrc = numRes[resNum];
                }
                if (imgSrc != -1) {
                    Bitmap goldBitmap = BitmapFactory.decodeResource(mContext.getResources(), imgSrc);
                    imageView.setImageResource(imgSrc);
                    int dstHeight = 75;
                    int imageWidth = goldBitmap.getWidth();
                    int imageHeight = goldBitmap.getHeight();
                    // A 40 by 60 px digit becomes 75 * 40 / 60 = 50 px wide.
                    int w = dstHeight * imageWidth / imageHeight;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, dstHeight);
                    layoutParams.gravity = Gravity.BOTTOM;
                    linearLayout.addView(imageView, layoutParams);
                }
            }
            // The inflated view is never attached to a window, so it must be measured and laid out
            // at exactly the base image size by hand before draw() can render it.
            view.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY));
            //调用layout方法布局后，可以得到view的尺寸大小
            view.layout(0, 0, bitmapWidth, bitmapHeight);
            view.draw(canvas);
            // The decoded source is recycled once drawn; only dest is returned.
            bitmap.recycle();
            return dest;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Empty here; onDismiss calls it first, so an override runs before the timers are cleared.
     */
    public void onDestroy() {
    }

    /**
     * Both mode switches lead to onModeChange, which does nothing here.
     */
    @Override
    public void translateInClass() {
        onModeChange();
    }

    @Override
    public void translateInTraining() {
        onModeChange();
    }

    private void onModeChange() {

    }
}
