/*
 * Shows a red-packet overlay in a live class and handles claiming it. The packet starts as a
 * looping Lottie animation. A 600 ms Bezier move shrinks it toward the right edge. Tapping it
 * sends a claim through ReceiveGold, and the reply picks one of three result animations. After 3 s
 * the gold amount goes to the achievement layer, and every path ends in onPagerClose.onClose. The
 * shrink is built once layout is known (a pre-draw listener plus a 200 ms delayed runnable). It is
 * started by the close button, a ClosePagerEvent or a 10 s timeout, and the `small` flag records
 * that it has begun. EventBus and LiveVideoScale registrations made during setup are both undone
 * in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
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
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.InteractionFinishNotice;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ClosePagerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPackageView extends LiveBasePager implements IRedPackageView, LiveVideoScale.LiveVideoScaleCall {
    /**
     * 红包领取的成功
     */
    private final String lottiePathSuc = "live_business_hongbao_primary_suc/";

    /**
     * 被领取
     */
    private final String lottiePathPicked = "live_business_hongbao_primary_picked/";

    /**
     * 金币数不大于0时的结果
     */
    private final String lottiePathControl = "live_business_hongbao_primary_control/";

    /**
     * Built by initRedPackageAnimation and replaced each time that runs; it stays null until the
     * first build, and animBezier does nothing while it is null.
     */
    private ValueAnimator translateValueAnimator;
    /**
     * The tappable packet: it plays the show animation, is moved and shrunk by
     * translateValueAnimator, and gets a static drawable when that move ends.
     */
    private LottieAnimationView lvBusiRedPackLight;
    private LottieAnimationView lvBusiRedPackRedResult;
    /**
     * Set to true only in animTransition and never reset; it gates collapseRedPackageView,
     * initResult, onModeChange and onVideoScaleUpdate.
     */
    private boolean small = false;
    /**
     * Tip text shown below the result animation, 600 ms after a first successful claim with gold
     * above zero.
     */
    private TextView mGoldControlTip;

    /**
     * 主线程Handler
     */
    private Handler mHandler = LiveMainHandler.getMainHandler();
    private ImageView ivBusiRedPackClose;
    private ReceiveGold receiveGold;
    private LiveViewAction liveViewAction;
    private String interactionId;
    private boolean isLive;
    private boolean isHalfBodyLiveState;
    private LiveGetInfo mGetInfo;
    /**
     * Both sizes are overwritten by initWidthHeight during initData, so the values passed to the
     * constructor do not survive setup.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Leaves mGetInfo null. As a result, check1V6Pager and check1v2RtcPager return false,
     * getRightMargin receives null, and onVideoScaleUpdate always returns early. initView must run
     * before initData and initListener because both use the views it looks up.
     */
    public RedPackageView(Context context, LiveViewAction liveViewAction, String interactionId, boolean isLive, boolean isHalfBodyLiveState, int screenWidth, int screenHeight) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        mView = initView();
        initData();
        initListener();
    }

    /**
     * Same setup order as the other constructor, but it also keeps the LiveGetInfo that the
     * class-type checks, the right margin and the mode checks read.
     */
    public RedPackageView(Context context, LiveViewAction liveViewAction, String interactionId, boolean isLive, boolean isHalfBodyLiveState, LiveGetInfo mGetInfo, int screenWidth, int screenHeight) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.mGetInfo = mGetInfo;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        mView = initView();
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // Inflated through liveViewAction; this pager never adds the view itself.
        View view = liveViewAction.inflateView(R.layout.live_business_red_pkg_layout);
        ivBusiRedPackClose = view.findViewById(R.id.iv_live_busi_red_pack_close);
        lvBusiRedPackLight = view.findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = view.findViewById(R.id.lv_live_busi_red_pack_red_res);
        mGoldControlTip = view.findViewById(R.id.tv_live_busi_red_pack_tip);
        //拦截点击事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        // Must be set before the user taps the packet, because the click handler calls
        // sendReceiveGold on it directly.
        this.receiveGold = receiveGold;
    }

    @Override
    public void initData() {
        super.initData();
        // Replaces the constructor's screen sizes before any animation geometry is computed from
        // them.
        initWidthHeight();
        //加载红包展示动画
        String prefixPath = "live_business_hongbao_primary_show/";
        String imagePath = prefixPath + "images";
        String jsonPath =prefixPath + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, jsonPath);
        // The JSON is read from assets, and the second argument is the Lottie cache key for this
        // composition.
        lvBusiRedPackLight.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext),"red_packager_light");
        lvBusiRedPackLight.useHardwareAcceleration(true);
        // Supplies each image layer from the same asset directory on demand, sized from the
        // asset's own width and height.
        ImageAssetDelegate delegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackLight, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvBusiRedPackLight.setImageAssetDelegate(delegate);
        // REVERSE combined with a repeat count of -1 (infinite) makes the light play forward and
        // back until cancelAnimation is called.
        lvBusiRedPackLight.setRepeatMode(ValueAnimator.REVERSE);
        lvBusiRedPackLight.setRepeatCount(-1);
        int repeatMode = lvBusiRedPackLight.getRepeatMode();
        logger.d("initData:repeatMode=" + repeatMode);
        lvBusiRedPackLight.playAnimation();
        // Pre-draw runs after measurement, so getX and getWidth give real values here. The
        // listener removes itself so it runs once, and returning false skips drawing this one
        // frame. It builds the shrink path, arms the 10 s auto-shrink and places the close button.
        lvBusiRedPackLight.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                lvBusiRedPackLight.getViewTreeObserver().removeOnPreDrawListener(this);
                initRedPackageAnimation();
                mHandler.postDelayed(runnable, 10000);
                resetCloseImgParam(R.id.lv_live_busi_red_pack_light);
                return false;
            }
        });
        //延迟初始化位移动画
        mHandler.postDelayed(runnableInitAnim, 200);
        // Needed for closePage to receive ClosePagerEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void initWidthHeight() {
        // Width comes from LiveVideoPoint and height from the physical screen, so the two can
        // describe different areas.
        screenWidth = LiveVideoPoint.getInstance().screenWidth;
        screenHeight = XesScreenUtils.getScreenHeight();
    }

    /**
     * cancleAnim removes this runnable, so a collapse within the first 200 ms prevents this
     * rebuild.
     */
    private Runnable runnableInitAnim = new Runnable() {
        @Override
        public void run() {
            initRedPackageAnimation();
        }
    };

    @Override
    public void initListener() {
        super.initListener();
        lvBusiRedPackLight.setOnClickListener(onClickListener);
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 缩小操作
                collapseRedPackageView();
            }
        });
        // onDestroy repeats the same lookup to unregister this callback.
        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (liveVideoScale != null) {
            liveVideoScale.regLiveVideoScaleCall(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closePage(ClosePagerEvent event) {
        switch (event.getFrom()) {
            case 1001:
                break;
            default:
                collapseRedPackageView();
                break;
        }
    }

    /**
     * Runs only while the packet is still full size. It logs the dismissal, including whether the
     * packet is visible, and cancels pending timers and any running shrink. It then drops the tap
     * interception, hides a visible result and starts the shrink from its beginning.
     */
    private void collapseRedPackageView() {
        if (!small) {
            LiveAndBackDebug liveAndBackDebug = getLiveAndBackDebug();
            RedPackageLog.snoDismiss(liveAndBackDebug, interactionId, lvBusiRedPackLight != null && lvBusiRedPackLight.isShown());
            cancleAnim();
            mView.setOnClickListener(null);
            mView.setClickable(false);
            if (lvBusiRedPackRedResult.isShown()) {
                lvBusiRedPackRedResult.setVisibility(View.GONE);
            }
            animTransition();
        }
    }

    /**
     * Claims the packet. It stops at once when the visitor login alert reports true, and nothing
     * is sent in that case.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (VistorLoginAlertUtils.loginAlertDialog(mContext, true)) {
                return;
            }
            RedPackageLog.sno3_1(isLive, getLiveAndBackDebug(), interactionId);
            //领取红包
            lvBusiRedPackLight.setOnClickListener(null);
            receiveGold.sendReceiveGold(interactionId, new ReceiveGold.OnRedPackageSend() {
                @Override
                public void onReceiveGold(int gold, int isFirst, String showMsg) {
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
                    // The reply picks a result. With isFirst 1, gold of zero or less plays the
                    // control animation with a tip, and positive gold plays the success animation
                    // with a tip. Any other isFirst plays success without a tip. Example: gold 5
                    // with isFirst 0 gives lottiePathSuc and isSuc false, so the tip is never
                    // shown.
                    if (isFirst == 1) {
                        if (gold <= 0) {
                            initResult(lottiePathControl, gold, true, showMsg);
                        } else {
                            initResult(lottiePathSuc, gold, true, showMsg);
                        }
                    } else {
                        initResult(lottiePathSuc, gold, false, null);
                    }
                }

                @Override
                public void onReceiveFail() {
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    lvBusiRedPackLight.setOnClickListener(onClickListener);
                }

                @Override
                public void onReceiveError(int type, String status, int result) {
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    lvBusiRedPackLight.setOnClickListener(onClickListener);
                }

                @Override
                public void onHaveReceiveGold() {
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    // Passing -1 makes initResult close the page after 3 s without calling
                    // updateGold.
                    initResult(lottiePathPicked, -1, false, null);
                }

                @Override
                public void onReceiveGoldAndLevel(int gold, int level) {

                }
            });
        }
    };
    /**
     * Auto-shrink, posted 10 s after the first pre-draw and removed by cancleAnim.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            animTransition();
        }
    };

    // 缩小
    private void animTransition() {
        // The close button, background dim and tap interception are all dropped before the move.
        // `small` is set before animBezier, even if no animator exists yet.
        ivBusiRedPackClose.setVisibility(View.GONE); //这个无论什么开场都需要隐藏
        mView.setBackgroundColor(0x00000000);
        mView.setOnClickListener(null);
        mView.setClickable(false);
        small = true;
        animBezier();
    }

    /**
     * Every branch ends in onPagerClose.onClose. A 1v6 class or a group class with RTC state 0
     * sends the gold straight to the achievement layer; the || short-circuits, so the group-class
     * check runs only when the 1v6 check is false. Otherwise, when anchor views exist, a coin
     * flies toward the first one. An empty list sends an update request instead, and a missing
     * action or list just closes.
     */
    private void updateGold(final int gold) {
        if (check1V6Pager(gold) || check1v2RtcPager(gold)) {
            RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
            onPagerClose.onClose(RedPackageView.this);
            return;
        }
        IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (achievementAction != null && achievementAction.getAnchorViews() != null) {
            final List<AnchorViewInfo> ViewInfos = achievementAction.getAnchorViews();
            mLogtf.d("updateGold:gold=" + gold + ",ViewInfos=" + ViewInfos.size());
            if (!ViewInfos.isEmpty()) {
                RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
                final AnchorViewInfo anchorViewInfo = ViewInfos.get(0);
                View rootView = liveViewAction.inflateView(R.layout.layout_red_pack_gold_fly);
                float density = XesScreenUtils.getScreenDensity();
                // The coin is a 39 dp square placed near the screen centre. Example: density 3
                // gives 117 px; a 1920 px width gives a leftMargin of (1920-117)/2 + 6 = 901 + 6 =
                // 907, since the division is integer.
                int goldWidth = (int) (39 * density);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(goldWidth, goldWidth);
                int height = anchorViewInfo.getHeight();
                int screenWidth = XesScreenUtils.getScreenWidth();
                int screenHeight = XesScreenUtils.getScreenHeight();
                params.leftMargin = (int) ((screenWidth - goldWidth) / 2 + 2 * density);
                // The vertical position is centred on the anchor view's height, not the coin's,
                // then pushed down by 33 dp.
                params.topMargin = (int) ((screenHeight - height) / 2 + 33 * density);
                liveViewAction.addView(rootView, params);
                // This 500 ms fade of the result view from opaque to clear is handed to
                // AchievementStateManager.updateGold along with the coin view.
                ValueAnimator alphaValueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                alphaValueAnimator.setDuration(500);
                alphaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        lvBusiRedPackRedResult.setAlpha(value);
                    }
                });
                AchievementEntity achievementEntity = new AchievementEntity();
                achievementEntity.setGold(gold);
                ValueAnimator valueAnimator = AchievementStateManager.updateGold(mContext, rootView, achievementEntity, alphaValueAnimator);
                // With an animator returned, the packet is hidden when it starts, and the page
                // closes and the blast plays when it ends. With null, the page closes immediately
                // and there is no blast.
                if (valueAnimator != null) {
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mView.setBackgroundColor(0x00000000);
                            lvBusiRedPackLight.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mLogtf.d("updateGold:gold=" + gold + ",onClose1");
                            onPagerClose.onClose(RedPackageView.this);
                            addBlast(anchorViewInfo);
                        }
                    });
                } else {
                    mLogtf.d("updateGold:gold=" + gold + ",onClose2");
                    onPagerClose.onClose(RedPackageView.this);
                }
            } else {
                RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                mLogtf.d("updateGold:gold=" + gold + ",onClose3");
                onPagerClose.onClose(RedPackageView.this);
                // Update type 2 with the gold count is the same request the two class checks send
                // when they take over.
                UpdateRequest updateRequest = new UpdateRequest();
                updateRequest.setUpdateType(2);
                updateRequest.setGoldNum(gold);
                achievementAction.update(updateRequest);
            }
        } else {
            RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
            mLogtf.d("updateGold:gold=" + gold + ",onClose4");
            onPagerClose.onClose(RedPackageView.this);
        }
    }

    /**
     * Returns true whenever mGetInfo is a 1v6 class, even when no achievement action can be found
     * to receive the update.
     */
    private boolean check1V6Pager(int gold) {
        boolean is6v1Pager = false;
        if (mGetInfo != null && BusinessLiveUtil.is1v6Class(mGetInfo)) {
            is6v1Pager = true;
            IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (achievementAction != null) {
                UpdateRequest updateRequest = new UpdateRequest();
                updateRequest.setUpdateType(2);
                updateRequest.setGoldNum(gold);
                achievementAction.update(updateRequest);
            }
        }
        return is6v1Pager;
    }

    //小组课且RTC页面状态为0时，直接更新金币
    private boolean check1v2RtcPager(int gold) {
        if (mGetInfo != null && mGetInfo.isGroupClass()) {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                if (rtcVideoAction.getRtcPagerState() == 0) {
                    IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
                    if (achievementAction != null) {
                        UpdateRequest updateRequest = new UpdateRequest();
                        updateRequest.setUpdateType(2);
                        updateRequest.setGoldNum(gold);
                        achievementAction.update(updateRequest);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Plays a square Lottie blast centred on the anchor view and removes its own view when the
     * animation ends. Example: density 3 is halved to 1.5, giving a 150 px side; an anchor at x
     * 800 with width 60 gets leftMargin 800 - (150-60)/2 = 755.
     */
    private void addBlast(final AnchorViewInfo anchorViewInfo) {
        String prefixPath = "red_package_blast/";
        String imagePath = prefixPath + "images";
        String jsonPath =prefixPath + "data.json";
        final View rootView = liveViewAction.inflateView(R.layout.layout_red_pack_blast);
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, jsonPath);
        final LottieAnimationView lvBusiRedPackBlast = rootView.findViewById(R.id.lv_live_busi_red_pack_blast);
        lvBusiRedPackBlast.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext),"red_package_blast");
        lvBusiRedPackBlast.useHardwareAcceleration(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int x = anchorViewInfo.getX();
        int y = anchorViewInfo.getY();
        int width = anchorViewInfo.getWidth();
        int height = anchorViewInfo.getHeight();
        float density = XesScreenUtils.getScreenDensity() / 2f;
        final int blastWidthHeight = (int) (100 * density);
        //动画以锚点控件为中心
        layoutParams.leftMargin = x - (blastWidthHeight - width) / 2;
        layoutParams.topMargin = y - (blastWidthHeight - height) / 2;
        layoutParams.width = blastWidthHeight;
        layoutParams.height = blastWidthHeight;
        liveViewAction.addView(rootView, layoutParams);
        ImageAssetDelegate delegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackBlast, fileName, asset.getId(), asset.getWidth(),
                        asset.getHeight(), mContext);
            }
        };
        lvBusiRedPackBlast.setImageAssetDelegate(delegate);
        lvBusiRedPackBlast.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                liveViewAction.removeView(rootView);
            }
        });
        lvBusiRedPackBlast.playAnimation();
    }

    /**
     * 取消动画
     */
    private void cancleAnim() {
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(runnableInitAnim);
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
    }

    /**
     * Bezier state shared between initRedPackageAnimation and its update listener. Every rebuild
     * rewrites it, so a later build changes the path of an animator already created.
     */
    Point startPoint;
    Point endPoint;
    int endWidth;
    int endHeight;
    BezierEvaluator bezierEvaluator;
    int statWidth;
    int statHeight;
    float resultHei;
    float resultRightMargin;

    /**
     * Does nothing until one of the two build paths has created the animator.
     */
    private void animBezier() {
        if (translateValueAnimator == null) {
            return;
        }
        translateValueAnimator.start();
    }

    /**
     * The start is the packet's current position. When x is 0, both coordinates fall back to the
     * screen centre, even if y was non-zero.
     */
    private void initRedPackageAnimation() {
        float x = lvBusiRedPackLight.getX();
        float y = lvBusiRedPackLight.getY();
        if (x == 0) {
            x = screenWidth / 2f;
            y = screenHeight / 2f;
        }
        // 属性动画移动起点: 控件当前位置，未布局时为屏幕中心
        startPoint = new Point(x, y);

        endWidth = XesDensityUtils.dp2px(36);
        endHeight = XesDensityUtils.dp2px(46);
        // Integer arithmetic: with dp2px(288) = 864 at density 3, 864*337/364 = 799.
        resultHei = XesDensityUtils.dp2px(288) * 337 / 364;

        // Horizontal target: screen width minus the business right margin, the 36 dp final width
        // and an 8 dp gap.
        resultRightMargin = screenWidth - getRightMargin() - endWidth - XesDensityUtils.dp2px(8);

        float endY = (screenHeight - endWidth) / 2;
        float playBackInterval = XesDensityUtils.dp2px(20);
        // Continuing the example, 799/8/2 = 49 px. The end y is half of (screen height minus
        // endWidth), raised by that amount and by another 20 dp.
        float subHei = (int) resultHei / 8 / 2;
        // 属性动画移动终点: 屏幕右侧
        endPoint = new Point(resultRightMargin, endY - subHei - playBackInterval);
        translateValueAnimator = ValueAnimator.ofFloat(0, 1);

        Interpolator accelerate = new AccelerateDecelerateInterpolator();
        translateValueAnimator.setInterpolator(accelerate);
        translateValueAnimator.setDuration(600);

        // The control point sits at the horizontal midpoint, 30 px above the start y (after the
        // centre fallback), so the path bows upward.
        controlPoint = new Point(startPoint.getX() + (endPoint.getX() - startPoint.getX()) / 2, y - 30);
        bezierEvaluator = new BezierEvaluator(controlPoint);
        // The starting size is taken now, so a rebuild after the packet has already resized starts
        // from that new size.
        statWidth = lvBusiRedPackLight.getWidth();
        statHeight = lvBusiRedPackLight.getHeight();
        logger.d("runnable:statWidth=" + statWidth);
        translateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Width and height shrink linearly with the fraction. Example: statWidth 600 and
                // endWidth 108 at fraction 0.5 give 600 - 492*0.5 = 354.
                float fraction = animator.getAnimatedFraction();
                Point point = bezierEvaluator.evaluate(animator.getAnimatedFraction(), startPoint, endPoint);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                // Centring has to be dropped or the parent would ignore the margins set below.
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.topMargin = (int) point.getY();
                layoutParams.leftMargin = (int) point.getX();
                layoutParams.width = (int) (statWidth - (statWidth - endWidth) * fraction);
                layoutParams.height = (int) (statHeight - (statHeight - endHeight) * fraction);
                logger.d("onAnimationUpdate:fraction=" + fraction + ",leftMargin=" + layoutParams.leftMargin + ",width=" + layoutParams.width);
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
            }
        });
        // Both overloads do the same thing: stop the Lottie loop, show the static drawable and
        // post InteractionFinishNotice(0). A cancel() on a running ValueAnimator also ends through
        // onAnimationEnd, so cancelling a move in progress runs these steps too.
        translateValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage);
                //发送互动结束的通知
                EventBus.getDefault().post(new InteractionFinishNotice(0));
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage);
                EventBus.getDefault().post(new InteractionFinishNotice(0));
            }
        });
    }


    private int getRightMargin() {
        return BusinessLiveUtil.getRightMargin(mGetInfo);
    }

    private boolean isHalfBodyLiveState() {
        // Requires all three: info present, half-body live, and mode exactly "in-class".
        return (mGetInfo != null) && (mGetInfo.isHalfBodyLive()) && (mGetInfo.getMode().equals("in-class"));
    }

    Point controlPoint;


    /**
     * Horizontal start and end margins recorded by onVideoScaleStart for onVideoScaleUpdate to
     * interpolate between.
     */
    int startTr;
    int endTr;

    /**
     * 红包领取的结果处理
     *
     * @param prefixPath 结果动画资源目录
     * @param gold       金币数，-1 表示已被领取
     * @param isSuc      是否展示提示文案
     * @param toastMsg   提示文案
     */
    private void initResult(String prefixPath, final int gold, boolean isSuc, String toastMsg) {
        // The close button is re-anchored to the result animation.
        resetCloseImgParam(R.id.lv_live_busi_red_pack_red_res);
        mView.setBackgroundColor(0x00000000);
        // If the packet has already shrunk, it is shown and its loop restarted; otherwise the
        // pending shrink timers and the move are cancelled. Either way, the task posted next hides
        // the packet 40 ms later.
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
        String imagePath = prefixPath + "images";
        String jsonPath =prefixPath + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, jsonPath);
        // A null cache key means the result composition is parsed fresh each time.
        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        ImageAssetDelegate delegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                //成功时用金币数生成图片
                if (lottiePathSuc.equals(prefixPath) && gold >= 0) {
                    if (asset.getId().equals("image_7")) {
                        return creatGoldBitmap(prefixPath, gold, asset.getFileName());
                    }
                }
                //以下图层不绘制
                if (lottiePathPicked.equals(prefixPath)) {
                    if (asset.getId().equals("image_6")) {
                        return null;
                    }
                }
                if (lottiePathSuc.equals(prefixPath)) {
                    if (asset.getId().equals("image_0")) {
                        return null;
                    }
                }

                if (lottiePathControl.equals(prefixPath)) {
                    if (asset.getId().equals("image_6")) {
                        return null;
                    }
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(delegate);
        int repeatMode = lvBusiRedPackRedResult.getRepeatMode();
        logger.d("initSuccess:repeatMode=" + repeatMode + ",duration=" + lvBusiRedPackRedResult.getDuration());
        lvBusiRedPackRedResult.playAnimation();
        // After 3 s, -1 closes without an update. Any other value, including zero or negative gold
        // from the control result, goes to updateGold.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gold == -1) {
                    RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    onPagerClose.onClose(RedPackageView.this);
                } else {
                    updateGold(gold);
                }
            }
        }, 3000);
        // The tip needs both isSuc and gold > 0. A first claim with gold of zero or less has isSuc
        // true but still shows no tip.
        if (isSuc && gold > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mGoldControlTip.getLayoutParams();
                    // Puts the tip 77% of the way down the result view's measured height, measured
                    // from its top.
                    int topMargin = (int) (lvBusiRedPackRedResult.getY() + lvBusiRedPackRedResult.getMeasuredHeight() * 0.77);
                    layoutParams.topMargin = topMargin;
                    mGoldControlTip.setLayoutParams(layoutParams);
                    mGoldControlTip.setVisibility(View.VISIBLE);
                    mGoldControlTip.setText(toastMsg);
                }
            }, 600);
        }
    }

    /**
     * 将关闭按钮对齐到指定控件的右上角
     *
     * @param lvBusiRedPackLightId
     */
    private void resetCloseImgParam(@IdRes int lvBusiRedPackLightId) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, lvBusiRedPackLightId);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, lvBusiRedPackLightId);
        layoutParams.topMargin = 100;
        layoutParams.rightMargin = 100;
        if (ivBusiRedPackClose.isShown()) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //0.2秒后展示关闭按钮
                ivBusiRedPackClose.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * Indexed by digit value, so numRes[d] is the image for digit d.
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
     * The base asset is decoded only for its width and height; its pixels are not drawn into the
     * result. A digit row is inflated, measured and laid out exactly at that size, then drawn onto
     * a blank ARGB_8888 bitmap. Any exception is logged and null is returned, which leaves the
     * layer undrawn.
     */
    public Bitmap creatGoldBitmap(String lottiePathSuc, int gold, String fileName) {
        InputStream assInput = null;
        try {
            assInput = AssertUtil.open(lottiePathSuc + "images/" + fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(assInput);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            //设置包含view的bitmap
            Bitmap bm = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            //放上canvas
            Canvas canvas = new Canvas(bm);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View rootView = inflater.inflate(R.layout.layout_red_pack_gold, null);
            LinearLayout llBusiRedPackGold = rootView.findViewById(R.id.ll_live_busi_red_pack_gold);
            // Each character of the decimal string becomes one digit image. The only caller passes
            // gold of zero or more, so every character is 0 to 9.
            for (int i = 0; i < ("" + gold).length(); i++) {
                char charAt = ("" + gold).charAt(i);

                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                int curRes;
                int temp = charAt - 48;
                if (temp < numRes.length) {
                    curRes = numRes[temp];
                } else {
                    curRes = -1;
                }
                if (curRes != -1) {

                    Bitmap curResBitmap = BitmapFactory.decodeResource(mContext.getResources(), curRes);
                    imageView.setImageResource(curRes);
                    int width = curResBitmap.getWidth();
                    int height = curResBitmap.getHeight();
                    int Sheight = 75; //结果数字的高度
                    // Each digit is scaled to 75 px high with its aspect ratio kept. Example: a
                    // 40x60 image becomes 40*75/60 = 50 px wide.
                    int Swidth = width * Sheight / height;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Swidth, Sheight);
                    layoutParams.gravity = Gravity.BOTTOM;
                    llBusiRedPackGold.addView(imageView, layoutParams);
                }

            }
            rootView.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY));
            rootView.layout(0, 0, bitmapWidth, bitmapHeight);
            rootView.draw(canvas);
            // Only the decoded base bitmap is recycled; the composed bitmap is returned to Lottie.
            bitmap.recycle();
            return bm;
        } catch (Exception e) {
            logger.e("creatGoldBitmap", e);
        } finally {
            if (assInput != null) {
                try {
                    assInput.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    @Override
    public void onDismiss() {
        // Timers and the move are stopped before the page is closed.
        cancleAnim();
        onPagerClose.onClose(this);
    }

    @Override
    public void translateInClass() {
        onModeChange();
    }

    @Override
    public void translateInTraining() {
        onModeChange();
    }

    /**
     * After the shrink, a visible packet is moved to the right edge for the new mode's margin.
     * Before the shrink, the path is rebuilt from the current position. The lock is taken on the
     * animator instance that existed before the rebuild replaces the field.
     */
    private void onModeChange() {
        // 领取按钮
        if (small && lvBusiRedPackLight != null && lvBusiRedPackLight.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams lightLayoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
            resultRightMargin = screenWidth - getRightMargin() - XesDensityUtils.dp2px(36) - XesDensityUtils.dp2px(8);
            lightLayoutParams.leftMargin = (int) resultRightMargin;
            LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, lightLayoutParams);
        }
        //尚未缩小时重新初始化动画
        if (!small && translateValueAnimator != null) {
            synchronized (translateValueAnimator) {
                initRedPackageAnimation();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (liveVideoScale != null) {
            liveVideoScale.unregLiveVideoScaleCall(this);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancelling here runs the move's end listener if the move is still running. The current left
     * margin and the right-edge target are recorded for the scale animation.
     */
    @Override
    public void onVideoScaleStart(boolean isLand, Animator valueAnimator) {
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
        RelativeLayout.LayoutParams lightLayoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
        startTr = lightLayoutParams.leftMargin;
        resultRightMargin = screenWidth - getRightMargin() - XesDensityUtils.dp2px(36) - XesDensityUtils.dp2px(8);
        endTr = (int) resultRightMargin;
    }

    @Override
    public void onVideoScaleUpdate(boolean isLand, ValueAnimator animator) {
        // Acts only after the shrink, with info present and the mode "in-class".
        if (!small || lvBusiRedPackLight == null || mGetInfo == null || !mGetInfo.getMode().equals("in-class")) {
            return;
        }
        if (lvBusiRedPackLight.getVisibility() == View.VISIBLE) {
            // The margin moves linearly with the scale fraction. Example: startTr 900, endTr 1700
            // and fraction 0.25 give 1100.
            float animatedValue = startTr + (endTr - startTr) * animator.getAnimatedFraction();
            RelativeLayout.LayoutParams lightLayoutParams = (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
            lightLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            lightLayoutParams.leftMargin = (int) animatedValue;
            LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, lightLayoutParams);
        }
    }

    @Override
    public void onVideoScaleEnd(boolean isLand, Animator valueAnimator) {

    }

}
