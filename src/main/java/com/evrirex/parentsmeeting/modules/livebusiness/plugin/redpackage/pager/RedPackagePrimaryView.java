/*
 * Runs a red-package popup in a live room: an intro Lottie plays, a tap asks ReceiveGold to claim
 * gold, and the reply picks a result animation, an optional tip and a gold fly before the popup
 * closes through pagerViewClose. If no tap comes within 10 seconds, or close is pressed before any
 * reply, the packet shrinks toward a point on the right. A small red package is then added to the
 * room's "ppt" region and stays tappable. The flags small, hasRequest and hasUpdateGold, with
 * luckyGold, are shared by the click, animation and delayed callbacks to decide whether close
 * shrinks or dismisses and whether gold flies once. The constructor uses the bound view fields, so
 * they must be set before initListener and showLottie run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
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
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;

import java.io.InputStream;

/**
 * Primary-style red package pager; every timed step is posted on LiveMainHandler or this view's
 * own handler, so callbacks may run after state has changed.
 */
public class RedPackagePrimaryView extends IRedPackageView {
    private TextView mGoldControlTip;
    private View mView;
    private ReceiveGold receiveGold;


    /**
     * Asset folders for the result animations; initResult compares its dir argument to these by
     * equals to choose which image layers to replace or drop.
     */
    private final String lottiePathSuc = "live_business_hongbao_primary_suc/";
    private final String lottiePathPicked = "live_business_hongbao_primary_picked/";
    private final String lottiePathControl = "live_business_hongbao_primary_control/";
    private ImageView ivBusiRedPackClose;
    private LottieAnimationView lvBusiRedPackLight;
    private LottieAnimationView lvBusiRedPackRedResult;
    /**
     * Created at the end of the shrink animation and added to the room; close and onDismiss remove
     * it and null it out.
     */
    protected SmallRedPackage smallRedPackage;
    private ValueAnimator translateValueAnimator;
    /**
     * Set when the shrink starts; from then on setRedPackageListener targets smallImage instead of
     * the large animation.
     */
    private boolean small = false;
    /**
     * Set by initResult once any result arrives; it makes close dismiss instead of shrink and
     * stops a running shrink from adding the small package.
     */
    protected boolean hasRequest = false;
    /**
     * Guards updateGold so the gold fly fires at most once.
     */
    protected boolean hasUpdateGold = false;
    /**
     * Gold from the last result, or -1 when none arrived or the package was already taken; close
     * passes it to updateGold.
     */
    protected int luckyGold = -1;
    protected ImageView smallImage;

    /**
     * Shared claim listener; sendReceiveGold removes it to block repeat taps, and failure paths
     * put it back.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            sendReceiveGold();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Auto-shrink task, posted 10 seconds after the intro starts and removed by cancleAnim.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            animTransition();
        }
    };

    protected ILiveRoomProvider mLiveRoomProvider;
    protected int screenWidth;
    protected int screenHeight;
    private DLLoggerToDebug mLogtf;


    private boolean isLive;
    private String interactionId;

    private BaseLivePluginDriver mBaseLivePluginDriver;

    public RedPackagePrimaryView(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider, String interactionId, boolean isLive, int screenWidth, int screenHeight) {
        super(context);
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        mLogtf = mBaseLivePluginDriver.getDLLoggerToDebug();
        hasRequest = false;
        hasUpdateGold = false;
        luckyGold = -1;
        // Replaces the screenWidth and screenHeight passed in with the device screen size.
        initWidthHeight();
        initListener();
        // Runs last because it posts the 10-second auto-shrink and the close-button placement.
        showLottie();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivBusiRedPackClose = findViewById(R.id.iv_live_busi_red_pack_close);
        lvBusiRedPackLight = findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = findViewById(R.id.lv_live_busi_red_pack_red_res);
        mGoldControlTip = findViewById(R.id.tv_live_busi_red_pack_tip);
        mView = getInflateView();
        // 防止被点穿
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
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
        return R.layout.live_business_red_pkg_primary_layout;
    }

    /**
     * Loads the intro animation from assets, with images served through LottieEffectInfo, and
     * makes it visible and playing.
     */
    private void showLottie() {
        String dir = "live_business_hongbao_primary_show/";
        String imagesPath = dir + "images";
        String jsonPath = dir + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        lvBusiRedPackLight.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "red_packager_light");
        lvBusiRedPackLight.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackLight, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvBusiRedPackLight.setImageAssetDelegate(imageAssetDelegate);
        lvBusiRedPackLight.setVisibility(VISIBLE);
        lvBusiRedPackLight.playAnimation();
        LiveMainHandler.postDelayed(runnable, 10000);
        // Places the close button against the intro view on a later turn of the main loop, not
        // inside the constructor.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                resetCloseImgParam(R.id.lv_live_busi_red_pack_light);
            }
        });
    }

    /**
     * Hides the close button and pins it to the top-right of the anchor view with 100 px margins.
     * Because it was just set GONE, isShown is false, so the button is shown again 100 ms later.
     */
    private void resetCloseImgParam(@IdRes int anchorId) {
        ivBusiRedPackClose.setVisibility(GONE);
        int rightMargin = 100;
        int topMargin = 100;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchorId);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        ivBusiRedPackClose.setLayoutParams(layoutParams);
        if (ivBusiRedPackClose.isShown()) {
            return;
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivBusiRedPackClose.setVisibility(VISIBLE);
            }
        }, 100);
    }

    /**
     * Removes the tap listener first so one claim is in flight at a time. The callbacks then
     * either start a result animation or restore the listener.
     */
    private void sendReceiveGold() {
        RedPackageLog.sno3_1(isLive, mLiveRoomProvider.getDLLogger(), interactionId);
        setRedPackageListener(null);
        receiveGold.sendReceiveGold(interactionId, new ReceiveGold.OnRedPackageSend() {
            @Override
            public void onReceiveGold(int gold, int status, String msg) {
                RedPackageLog.snoSubmit(isLive, mLiveRoomProvider.getDLLogger(), interactionId, true);
                // Status 1 means success. Gold 0 or less plays the control animation and gold
                // above 0 plays the success animation, both with the tip. For example, status 1
                // with gold 20 gives the success animation and a tip with msg.
                if (status == 1) {
                    if (gold <= 0) {
                        initResult(lottiePathControl, gold, true, msg);
                    } else {
                        initResult(lottiePathSuc, gold, true, msg);
                    }
                } else {
                    // Any other status plays the success animation with no tip; the gold value is
                    // passed through as received.
                    initResult(lottiePathSuc, gold, false, null);
                }
            }

            @Override
            public void onReceiveGoldAndLevel(int goldChange, int levelChange) {

            }

            @Override
            public void onReceiveFail(int errorType, String errorMsg) {
                RedPackageLog.snoSubmit(isLive, mLiveRoomProvider.getDLLogger(), interactionId, false, errorType, errorMsg);
                // A plain failure always makes the packet tappable again.
                setRedPackageListener(onClickListener);
            }

            @Override
            public void onReceiveError(int errorType, String errorMsg, int type, boolean canRetry) {
                RedPackageLog.snoSubmit(isLive, mLiveRoomProvider.getDLLogger(), interactionId, false, errorType, errorMsg, type);
                // Errors re-enable the tap only when canRetry is true; otherwise the packet stays
                // untappable.
                if (canRetry) {
                    setRedPackageListener(onClickListener);
                }
            }

            @Override
            public void onHaveReceiveGold(int errorType, String errorMsg, int type) {
                RedPackageLog.snoSubmit(isLive, mLiveRoomProvider.getDLLogger(), interactionId, false, errorType, errorMsg, type);
                // Already claimed: the picked animation plays with gold -1, so three seconds later
                // initResult dismisses with no gold fly.
                initResult(lottiePathPicked, -1, false, null);
            }
        });
    }

    /**
     * Targets smallImage only when shrunk and the small package exists; before that, including
     * mid-shrink, it targets the large animation.
     */
    private void setRedPackageListener(View.OnClickListener listener) {
        if (small && smallRedPackage != null) {
            smallImage.setOnClickListener(listener);
        } else {
            lvBusiRedPackLight.setOnClickListener(listener);
        }
    }

    /**
     * Close handler: it stops the pending auto-shrink and lets taps fall through the root view. It
     * then either ends the flow or, before any shrink or result, starts the shrink instead.
     */
    public void initListener() {
        lvBusiRedPackLight.setOnClickListener(onClickListener);
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 关闭log
                RedPackageLog.snoDismiss(mLiveRoomProvider.getDLLogger(), interactionId, lvBusiRedPackLight != null && lvBusiRedPackLight.isShown());
                cancleAnim();
                mView.setOnClickListener(null);
                mView.setClickable(false);
                if (lvBusiRedPackRedResult.isShown()) {
                    lvBusiRedPackRedResult.setVisibility(GONE);
                }
                // After a shrink or a result, close ends the flow. Gold flies if not yet done, the
                // small package is removed and the close callback runs.
                if (small || hasRequest) {
                    if (!hasUpdateGold) {
                        updateGold(luckyGold);
                    }
                    if (smallRedPackage != null && smallRedPackage.getParent() != null) {
                        mLiveRoomProvider.removeView(smallRedPackage);
                        smallRedPackage = null;
                    }
                    if (pagerViewClose != null) {
                        pagerViewClose.onClose(RedPackagePrimaryView.this);
                    }
                } else {
                    animTransition();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Only positive gold triggers the fly, and only once. The dismiss is always posted 2 seconds
     * later, even for gold -1 or 0.
     */
    private void updateGold(final int gold) {
        if (gold > 0 && !hasUpdateGold) {
            hasUpdateGold = true;
            AchieveEventBridge.achieveGoldFly(getClass(), 2, gold);
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDismiss();
            }
        }, 2000);
    }


    /**
     * Removes the pending 10-second auto-shrink and cancels translateValueAnimator if one is set.
     */
    private void cancleAnim() {
        LiveMainHandler.removeCallbacks(runnable);
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
    }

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
     * Target top-left point for the shrunken packet of the given size, taken from
     * SmallRightPointUtil.
     */
    protected Point getEndPoint(int width, int height) {
        return SmallRightPointUtil.getSmallRightPoint(mContext, mLiveRoomProvider, width, height, false);
    }

    /**
     * Gap between the ppt area's right edge and the screen's right edge, or 0 when that area has
     * no width. For example, screen width 1920 with ppt right edge 1700 gives 220.
     */
    private int getRightMargin() {
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        if (rect.right - rect.left > 0) {
            return screenWidth - rect.right;
        } else {
            return 0;
        }
    }

    /**
     * Left edge of the live_video area; smallToRight subtracts it when computing horizontal
     * travel.
     */
    protected int getLeftMargin() {
        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
        return rect.left;
    }

    /**
     * Shrinks the large packet over 600 ms into a 36 x 46 dp box at the end point. The background,
     * close button and root click-catcher are turned off first so the room below can be used.
     */
    private void smallToRight() {
        ivBusiRedPackClose.setVisibility(GONE);
        mView.setBackgroundColor(Color.TRANSPARENT);
        mView.setOnClickListener(null);
        mView.setClickable(false);
        small = true;
        float x = lvBusiRedPackLight.getX();
        float y = lvBusiRedPackLight.getY();
        // An x of 0 is read as "not laid out yet", and the start point becomes the screen center;
        // for example, 1920 x 1080 gives (960, 540).
        if (x == 0.0f) {
            x = screenWidth / 2.0f;
            y = screenHeight / 2.0f;
        }
        final Point startPoint = new Point(x, y);
        int endX = XesDensityUtils.dp2px(36);
        int endY = XesDensityUtils.dp2px(46);
        // Scale is the target size over the current size plus 0.05. For example, 108 px over 540
        // px gives 0.2 + 0.05 = 0.25.
        float scaleX = endX * 1f / lvBusiRedPackLight.getWidth() + 0.05f;
        float scaleY = endY * 1f / lvBusiRedPackLight.getHeight() + 0.05f;
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(lvBusiRedPackLight, "scaleX", 1, scaleX);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(lvBusiRedPackLight, "scaleY", 1, scaleY);
        final Point endPoint = getEndPoint(endX, endY);
        // Moves the view's center onto the end box's center, shifted left by the live_video left
        // margin; the y translation has no such shift.
        int translationX = (int) (((endPoint.x + endX / 2 - getLeftMargin() - lvBusiRedPackLight.getX() - lvBusiRedPackLight.getWidth() / 2)));
        int translationY = (int) (endPoint.y + endY / 2 - lvBusiRedPackLight.getY() - lvBusiRedPackLight.getHeight() / 2);

        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(lvBusiRedPackLight, "translationX", 0, translationX);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(lvBusiRedPackLight, "translationY", 0, translationY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, scaleYAnim, translationXAnim, translationYAnim);
        animatorSet.setDuration(600);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The large animation is stopped and hidden in every case. When a result has
                // already arrived, no small package is made.
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setVisibility(GONE);
                if (hasRequest) {
                    return;
                }
                smallRedPackage = new SmallRedPackage(mContext);
                smallImage = smallRedPackage.findViewById(R.id.iv_small_red_pack);
                Rect pptRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) smallImage.getLayoutParams();
                // In pad mode the end y is made relative to the ppt area's top, because the small
                // package is added into the ppt region.
                if (mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                    layoutParams2.topMargin = (int) endPoint.y - pptRect.top;
                } else {
                    layoutParams2.topMargin = (int) endPoint.y;
                }
                smallImage.setLayoutParams(layoutParams2);
                LiveViewRegion viewRegion = new LiveViewRegion("ppt");
                String level = mBaseLivePluginDriver.getPluginConfData().getViewLevel("red_view");
                mLiveRoomProvider.addView(mBaseLivePluginDriver, smallRedPackage, level, viewRegion);
                // The small image gets the claim listener only if the large view still has one, so
                // a claim already in flight is not sent twice.
                smallImage.setOnClickListener(lvBusiRedPackLight.hasOnClickListeners() ? onClickListener : null);
                InteractionNoticeBridge.sendInteractionNotice(RedPackagePrimaryView.class, 0, 1, 2, interactionId, "", "");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /** 视频缩放时红包的起始 leftMargin */
    int startTr = 0;
    /** 视频缩放时红包的终点 leftMargin */
    int endTr = 0;

    /**
     * While the video scales, moves the large packet's leftMargin in step with the scale from
     * startTr to endTr. For example, startTr 100, endTr 500 and percent 0.5 give 300.
     */
    private VideoScaleObserver videoScaleObserver = new VideoScaleObserver(new VideoScaleObserver.VideoScaleListener() {

        /**
         * 视频缩放动画 开始
         */
        @Override
        public void onVideoScaleStart(boolean isVertical) {
            if (translateValueAnimator != null) {
                translateValueAnimator.cancel();
            }
            // Records the packet's leftMargin when the scale starts, as the interpolation start.
            startTr = ((RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams()).leftMargin;
            int rightMargin = LiveBussUtil.getPPTRect(mLiveRoomProvider).right;
            // Target margin: ppt right edge minus the live_video left edge, minus 36 dp and 8 dp.
            endTr = rightMargin - getLeftMargin() - XesDensityUtils.dp2px(36) - XesDensityUtils.dp2px(8);
        }

        /**
         * 视频缩放
         */
        @Override
        public void onVideoScaleUpdate(boolean isVertical, float percent) {
            // Applies only after the shrink has started, in class mode, and while the large view
            // is still visible, which the shrink end sets to GONE.
            if (small && lvBusiRedPackLight != null && LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode()) && lvBusiRedPackLight.getVisibility() == View.VISIBLE) {
                float mTr = startTr + (endTr - startTr) * percent;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                layoutParams.leftMargin = (int) mTr;
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
            }
        }


        /**
         * 视频缩放动画 结束
         */
        @Override
        public void onVideoScaleEnd(boolean isVertical) {
        }
    });


    /**
     * Shows the result animation from dir, then dismisses or flies gold after 3 seconds; dir,
     * gold, showTip and msg come from the claim callbacks.
     */
    private void initResult(final String dir, final int gold, boolean showTip, final String msg) {
        // Set before anything else so a close press or a shrink ending in the meantime sees that a
        // result exists.
        hasRequest = true;
        luckyGold = gold;
        resetCloseImgParam(R.id.lv_live_busi_red_pack_red_res);
        mView.setBackgroundColor(Color.TRANSPARENT);
        // When shrunk, hides the small package; otherwise cancels the pending auto-shrink so the
        // result is not shrunk away.
        if (small) {
            if (smallRedPackage != null) {
                smallRedPackage.setVisibility(GONE);
            }
        } else {
            cancleAnim();
        }

        // The large animation is hidden 40 ms after the result view is made visible.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvBusiRedPackLight.setVisibility(GONE);
            }
        }, 40);
        lvBusiRedPackRedResult.setVisibility(VISIBLE);
        final String imagesPath = dir + "images";
        String jsonPath = dir + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        // In the success animation with gold 0 or more, image_7 is drawn from the gold digits.
        // Some image ids return null for their folder; all other images load from assets.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                if (lottiePathSuc.equals(dir) && gold >= 0 && asset.getId().equals("image_7")) {
                    return creatGoldBitmap(dir, gold, asset.getFileName());
                }
                if (lottiePathPicked.equals(dir) && asset.getId().equals("image_6")) {
                    return null;
                }
                if (lottiePathSuc.equals(dir) && asset.getId().equals("image_0")) {
                    return null;
                }
                if (lottiePathControl.equals(dir) && asset.getId().equals("image_6")) {
                    return null;
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(imageAssetDelegate);
        int repeatMode = lvBusiRedPackRedResult.getRepeatMode();
        lvBusiRedPackRedResult.playAnimation();

        // After 3 seconds, gold -1 logs "not received" and dismisses at once. Any other value,
        // including 0 or negative control gold, goes through updateGold, which dismisses 2 seconds
        // later.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gold == -1) {
                    RedPackageLog.snoReceive(isLive, mLiveRoomProvider.getDLLogger(), interactionId, false);
                    onDismiss();
                } else {
                    RedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
                    updateGold(gold);
                }
            }
        }, 3000);
        // The tip appears only when showTip is set and gold is above 0, 600 ms after the result
        // starts.
        if (showTip) {
            if (gold > 0)
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGoldControlTip.getLayoutParams();
                        // Tip top is the result view's y plus 77% of its measured height; for
                        // example, y 200 and height 1000 give 970.
                        layoutParams.topMargin = (int) (lvBusiRedPackRedResult.getY() + lvBusiRedPackRedResult.getMeasuredHeight() * 0.77);
                        mGoldControlTip.setLayoutParams(layoutParams);
                        mGoldControlTip.setVisibility(VISIBLE);
                        mGoldControlTip.setText(msg);
                    }
                }, 600);
        }

    }

    /**
     * Digit images indexed by digit value 0 to 9, used to build the gold number.
     */
    int[] numRes = {
            R.drawable.live_business_hongbao_primary_0,
            R.drawable.live_business_hongbao_primary_1,
            R.drawable.live_business_hongbao_primary_2,
            R.drawable.live_business_hongbao_primary_3,
            R.drawable.live_business_hongbao_primary_4,
            R.drawable.live_business_hongbao_primary_5,
            R.drawable.live_business_hongbao_primary_6,
            R.drawable.live_business_hongbao_primary_7,
            R.drawable.live_business_hongbao_primary_8,
            R.drawable.live_business_hongbao_primary_9};

    /**
     * Renders the gold number onto a transparent bitmap the size of the asset image. Only the
     * asset's size is used; the asset itself is not drawn, and on any exception the error is
     * logged and null is returned.
     */
    public Bitmap creatGoldBitmap(String dir, int gold, String imageKey) {
        try {
            Bitmap bitmap;
            try (InputStream is = AssertUtil.open(dir + "images/" + imageKey)) {
                bitmap = BitmapFactory.decodeStream(is);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap1);

            View goldView = LayoutInflater.from(mContext).inflate(R.layout.layout_red_pack_gold_primary, null);
            LinearLayout llGold = goldView.findViewById(R.id.ll_live_busi_red_pack_gold);

            // 金币数的每一位数字用对应的图片拼接
            for (int i = 0; i < ("" + gold).length(); i++) {
                char c = ("" + gold).charAt(i);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                int draw = -1;
                int index = c - '0';
                if (index < numRes.length) {
                    draw = numRes[index];
                }
                if (draw != -1) {
                    Bitmap decodeResource = BitmapFactory.decodeResource(mContext.getResources(), draw);
                    imageView.setImageResource(draw);
                    // Each digit is 75 px tall and its width keeps the image's aspect ratio; for
                    // example, a 60 x 100 image gets width 45.
                    int goldWidth = decodeResource.getWidth() * 75 / decodeResource.getHeight();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(goldWidth, 75);
                    layoutParams.gravity = Gravity.BOTTOM;
                    llGold.addView(imageView, layoutParams);
                }
            }
            // Measured and laid out at exactly the asset's size so the layout positions the digits
            // within that frame before drawing.
            goldView.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            goldView.layout(0, 0, width, height);
            goldView.draw(canvas);

            // The decoded asset bitmap is recycled after its size is read; only the newly drawn
            // bitmap is returned.
            bitmap.recycle();
            return bitmap1;
        } catch (Exception e) {
            mLogtf.e("creatGoldBitmap", e);
        }
        return null;
    }

    /**
     * Ends the popup: runs onDestroy, cancels the auto-shrink, removes the small package if
     * attached and calls the close callback. Close and the delayed updateGold can both reach it.
     */
    @Override
    public void onDismiss() {
        onDestroy();
        cancleAnim();
        if (smallRedPackage != null && smallRedPackage.getParent() != null) {
            mLiveRoomProvider.removeView(smallRedPackage);
            smallRedPackage = null;
        }
        if (pagerViewClose != null) {
            pagerViewClose.onClose(RedPackagePrimaryView.this);
        }
    }

    /**
     * Class and training mode changes both go to onModeChange, which has an empty body.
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

    /**
     * Reads the current device screen size into the fields used for centering and margins.
     */
    private void initWidthHeight() {
        screenWidth = XesScreenUtils.getScreenWidth();
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    public void onDestroy() {

    }

}
