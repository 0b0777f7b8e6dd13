/*
 * Shows a red-packet pop-up in a live class: a looping Lottie packet that the student taps to
 * claim gold, a result animation chosen from the server's answer, and then a coin that flies to an
 * achievement anchor, or a direct achievement update. initData starts the packet animation. It
 * schedules an automatic shrink after ten seconds and builds the Bezier shrink animator 200 ms
 * later, once the packet has a laid-out position. A tap sends a ReceiveGold request, whose
 * callback calls initResult; three seconds later initResult hands off to updateGold or closes the
 * pager. The close button or the timer runs animTransition, which moves the packet to the right
 * edge, and mode and video-scale callbacks keep it there. The small flag, translateValueAnimator
 * and the pending mHandler runnables are the state these paths share, and cancleAnim clears them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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
import androidx.annotation.NonNull;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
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
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Pager that owns the red-packet views and implements both the presenter's view contract and the
 * video-scale callbacks, so that it can follow layout changes while the packet is shrunk.
 */
public class RedPackagePrimaryView extends LiveBasePager implements IRedPackageView, LiveVideoScale.LiveVideoScaleCall {
    private ImageView ivBusiRedPackClose;
    private LottieAnimationView lvBusiRedPackLight;
    private LottieAnimationView lvBusiRedPackRedResult;
    private TextView mGoldControlTip;

    private ReceiveGold receiveGold;
    private ValueAnimator translateValueAnimator;
    /**
     * Asset directories for the three result animations: success, already claimed, and the
     * controlled case used when status is 1 and gold is zero or less. The image delegate in
     * initResult compares against these strings to decide which layers it replaces or leaves
     * empty.
     */
    private final String lottiePathSuc = "live_business_hongbao_primary_suc/";
    private final String lottiePathPicked = "live_business_hongbao_primary_picked/";
    private final String lottiePathControl = "live_business_hongbao_primary_control/";
    /**
     * Becomes true once the shrink transition has started. initResult reads it to decide whether
     * pending timers still need cancelling, and onModeChange and onVideoScaleUpdate read it to
     * decide whether to reposition the shrunk packet.
     */
    private boolean small = false;
    /**
     * Runs the delayed auto-shrink and animator-build runnables; cancleAnim removes both from this
     * handler.
     */
    private Handler mHandler = LiveMainHandler.getMainHandler();
    private LiveViewAction liveViewAction;
    private String interactionId;
    private boolean isLive;
    private boolean isHalfBodyLiveState = false;
    private int screenWidth;
    private int screenHeight;

    private LiveGetInfo mGetInfo;

    /**
     * Both constructors only store their arguments and then run initView, initData and
     * initListener in that order, because initData and initListener use the views that initView
     * looks up.
     */
    public RedPackagePrimaryView(@NonNull Context context, LiveViewAction liveViewAction, String interactionId,
                                 boolean isLive, boolean isHalfBodyLiveState, LiveGetInfo mGetInfo, int screenWidth,
                                 int screenHeight) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        // initData later calls initWidthHeight, which replaces these two values with
        // LiveVideoPoint's width and the device screen height.
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.mGetInfo = mGetInfo;
        mView = initView();
        initData();
        initListener();
    }

    /**
     * This form leaves mGetInfo null, so the 1v6 and group-class checks in updateGold both report
     * false, and isHalfBodyLiveState returns false.
     */
    public RedPackagePrimaryView(@NonNull Context context, LiveViewAction liveViewAction, String interactionId,
                                 boolean isLive, boolean isHalfBodyLiveState) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        mView = initView();
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // The layout is inflated through liveViewAction, and the four child views are cached in
        // fields for the rest of the pager's life.
        View view = liveViewAction.inflateView(R.layout.live_business_red_pkg_primary_layout);
        ivBusiRedPackClose = view.findViewById(R.id.iv_live_busi_red_pack_close);
        lvBusiRedPackLight = view.findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = view.findViewById(R.id.lv_live_busi_red_pack_red_res);
        mGoldControlTip = view.findViewById(R.id.tv_live_busi_red_pack_tip);
        // Setting a click listener makes the root view consume taps, so touches on the dimmed area
        // do not reach the views underneath. The close button and animTransition later clear this
        // listener and the clickable flag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    @Override
    public void initData() {
        super.initData();
        // Screen size must be known before runnableInitAnim uses it as a fallback start point and
        // to compute the end point.
        initWidthHeight();
        String fileName = "live_business_hongbao_primary_show/";
        final String imagesPath = fileName + "images";
        final String jsonPath = fileName + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        // Loads the entrance animation JSON from assets under a fixed cache key. The delegate set
        // below supplies its bitmaps from the same asset folder.
        lvBusiRedPackLight.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "red_packager_light");
        lvBusiRedPackLight.useHardwareAcceleration(true);
        ImageAssetDelegate delegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap =
                        bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackLight, fileName, asset.getId(),
                                asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lvBusiRedPackLight.setImageAssetDelegate(delegate);
        int repeatMode = lvBusiRedPackLight.getRepeatMode();
        logger.d("initData:repeatMode=" + repeatMode);
        lvBusiRedPackLight.setVisibility(View.VISIBLE);
        lvBusiRedPackLight.playAnimation();
        // The first pre-draw is the first moment the packet has been laid out. The listener
        // removes itself, so this work runs once: it schedules the automatic shrink ten seconds
        // later and pins the close button to the packet. Returning false skips drawing that one
        // frame.
        lvBusiRedPackLight.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                lvBusiRedPackLight.getViewTreeObserver().removeOnPreDrawListener(this);
                mHandler.postDelayed(runnable, 10 * 1000);
                resetCloseImgParam(R.id.lv_live_busi_red_pack_light);
                return false;
            }
        });
        // The shrink animator reads the packet's position and size, so it is built 200 ms after
        // start rather than immediately. If animTransition runs before then, animBezier finds no
        // animator and the packet does not move.
        mHandler.postDelayed(runnableInitAnim, 200);
    }

    /**
     * Anchors the close button to the top-right corner of the view with the given id, inset 100 px
     * on each side. When the button is hidden it becomes visible after 200 ms. If it is already
     * showing, only the anchoring changes.
     */
    private void resetCloseImgParam(@IdRes int id) {
        RelativeLayout.LayoutParams closeLayoutParams =
                (RelativeLayout.LayoutParams) ivBusiRedPackClose.getLayoutParams();
        closeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, id);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, id);
        closeLayoutParams.topMargin = 100;
        closeLayoutParams.rightMargin = 100;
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

    @Override
    public void initListener() {
        super.initListener();
        // A packet tap starts the claim request. The listener is removed on tap and restored only
        // on failure, so one tap yields at most one request in flight.
        lvBusiRedPackLight.setOnClickListener(onClickListener);
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Logs whether the packet was still visible when the user dismissed it.
                RedPackageLog.snoDismiss(getLiveAndBackDebug(), interactionId,
                        lvBusiRedPackLight != null && lvBusiRedPackLight.isShown());
                // Cancels the pending auto-shrink and animator build, and any running shrink,
                // before deciding what the close does.
                cancleAnim();
                mView.setOnClickListener(null);
                mView.setClickable(false);
                if (lvBusiRedPackRedResult.isShown()) {
                    lvBusiRedPackRedResult.setVisibility(View.GONE);
                }
                // Closing does not end the pager. It shrinks the packet to the right edge with the
                // Bezier animation, and the result view is hidden first.
                animTransition();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Registers for video-scale callbacks so that the shrunk packet can follow the video
        // resize; onDestroy unregisters it.
        LiveVideoScale liveScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (liveScale != null) {
            liveScale.regLiveVideoScaleCall(this);
        }
    }

    /**
     * Handles the claim tap. It detaches itself first, then maps each ReceiveGold outcome either
     * to a result animation or to re-enabling the tap.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            RedPackageLog.sno3_1(isLive, getLiveAndBackDebug(), interactionId);
            lvBusiRedPackLight.setOnClickListener(null);
            receiveGold.sendReceiveGold(interactionId, new ReceiveGold.OnRedPackageSend() {
                @Override
                public void onReceiveGold(int gold, int status, String tipMsg) {
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
                    // Status 1 means a tip message is shown: gold of zero or less uses the
                    // controlled-packet asset, and a positive amount uses the success asset. Any
                    // other status shows the success asset with no tip. For example, status 1 with
                    // gold 0 plays the controlled animation and, because gold is not positive,
                    // shows no tip.
                    if (status == 1) {
                        if (gold <= 0) {
                            initResult(lottiePathControl, gold, true, tipMsg);
                        } else {

                            initResult(lottiePathSuc, gold, true, tipMsg);
                        }
                    } else {
                        //成功状态
                        initResult(lottiePathSuc, gold, false, null);
                    }
                }

                @Override
                public void onReceiveGoldAndLevel(int currentGoldNum, int achievementLeven) {
                }

                @Override
                public void onReceiveFail() {//领取失败会返回
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    // On failure the tap listener is restored so the user can try to claim again.
                    lvBusiRedPackLight.setOnClickListener(onClickListener);
                }

                @Override
                public void onReceiveError(int p, String msg, int gold) {//领取错误会返回
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    lvBusiRedPackLight.setOnClickListener(onClickListener);
                }

                @Override
                public void onHaveReceiveGold() {//已经领取金币
                    RedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    // Already claimed: gold -1 marks this case, so initResult closes the pager
                    // after three seconds instead of running updateGold.
                    initResult(lottiePathPicked, -1, false, null);
                }

            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Delivers the claimed gold after the result animation. 1v6 classes and group classes whose
     * RTC pager state is 0 only send an achievement update and close. Otherwise, if the
     * achievement module offers anchor views, a coin view flies to the first anchor before the
     * pager closes. Without anchors it closes and sends the update directly, and without the
     * module it simply closes.
     */
    private void updateGold(int gold) {
        // check1V6Pager and check1v2RtcPager already sent the achievement update when they return
        // true, so these branches only log and close.
        if (check1V6Pager(gold)) {
            RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
            onPagerClose.onClose(this);
        } else if (check1v2RtcPager(gold)) {
            RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
            onPagerClose.onClose(this);
            return;
        } else {
            IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (achievementAction != null) {
                final List<AnchorViewInfo> ViewInfos = achievementAction.getAnchorViews();
                if (ViewInfos != null && !ViewInfos.isEmpty()) {
                    mLogtf.d("updateGold:gold=" + gold + ",ViewInfos=" + ViewInfos.size());
                    RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
                    final AnchorViewInfo anchorViewInfo = ViewInfos.get(0);
                    View view = liveViewAction.inflateView(R.layout.layout_red_pack_gold_fly);
                    float scaleDensity = XesScreenUtils.getScreenDensity();
                    // The coin is 39 dp square and is centred horizontally, then shifted 2 dp
                    // right, with its top placed 33 dp below the vertical centre offset by the
                    // anchor height. For example, at density 3 with screenWidth 1080, flyWidth is
                    // 117 and leftMargin is 963 / 2 + 6 = 487.
                    final int flyWidth = (int) (39 * scaleDensity);
                    final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(flyWidth, flyWidth);
                    int height = anchorViewInfo.getHeight();
                    layoutParams.leftMargin = (int) ((screenWidth - flyWidth) / 2 + 2 * scaleDensity);
                    int flyScreenHeight = XesScreenUtils.getScreenHeight();
                    layoutParams.topMargin = (int) ((flyScreenHeight - height) / 2 + 33 * scaleDensity);
                    liveViewAction.addView(view, layoutParams);
                    // Fades the result animation from opaque to transparent over 500 ms. It is
                    // handed to AchievementStateManager.updateGold, which returns the animator
                    // that drives the coin flight.
                    ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(1, 0);
                    valueAnimator1.setDuration(500);
                    valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float f = (Float) animation.getAnimatedValue();
                            lvBusiRedPackRedResult.setAlpha(f);
                        }
                    });
                    AchievementEntity achievementEntity = new AchievementEntity();
                    achievementEntity.setGold(gold);
                    ValueAnimator valueAnimator =
                            AchievementStateManager.updateGold(mContext, view, achievementEntity, valueAnimator1);
                    if (valueAnimator != null) {
                        final int finalGold = gold;
                        valueAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                mView.setBackgroundColor(Color.TRANSPARENT);
                                lvBusiRedPackLight.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mLogtf.d("updateGold:gold=" + finalGold + ",onClose1");
                                onPagerClose.onClose(RedPackagePrimaryView.this);
                                addBlast(anchorViewInfo);
                            }
                        });
                    } else {
                        mLogtf.d("updateGold:gold=" + gold + ",onClose2");
                        onPagerClose.onClose(this);
                    }
                } else {
                    RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    mLogtf.d("updateGold:gold=" + gold + ",onClose3");
                    onPagerClose.onClose(this);
                    // Update type 2 with the gold amount is the same request that the class-type
                    // checks send.
                    UpdateRequest updateRequest = new UpdateRequest();
                    updateRequest.setUpdateType(2);
                    updateRequest.setGoldNum(gold);
                    achievementAction.update(updateRequest);
                }
            } else {
                RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                mLogtf.d("updateGold:gold=" + gold + ",onClose4");
                onPagerClose.onClose(this);
            }
        }
    }

    /**
     * Returns true for every 1v6 class, even when no achievement module is present to receive the
     * update; the update is sent only when the module exists.
     */
    private boolean check1V6Pager(int gold) {
        boolean is1v6Pager = false;
        if (mGetInfo != null && BusinessLiveUtil.is1v6Class(mGetInfo)) {
            is1v6Pager = true;
            IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (achievementAction != null) {
                UpdateRequest updateRequest = new UpdateRequest();
                updateRequest.setUpdateType(2);//更新数据
                updateRequest.setGoldNum(gold);
                achievementAction.update(updateRequest);
            }
        }
        return is1v6Pager;
    }

    /**
     * Returns true only for a group class whose RTC action is present and reports pager state 0,
     * after sending the gold update when the achievement module exists. In every other case it
     * returns false and sends nothing.
     */
    private boolean check1v2RtcPager(int gold) {
        boolean is1v2rtc = false;
        if (mGetInfo != null && mGetInfo.isGroupClass()) {
            final RTCVideoAction action = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (action != null && action.getRtcPagerState() == 0) {
                IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
                if (achievementAction != null) {
                    UpdateRequest updateRequest = new UpdateRequest();
                    updateRequest.setUpdateType(2);//更新数据
                    updateRequest.setGoldNum(gold);
                    achievementAction.update(updateRequest);
                }
                return true;
            }
        }
        return is1v2rtc;
    }

    /**
     * Plays a one-shot burst centred on the anchor and removes its view when the animation ends.
     * The burst square is density / 2 * 100 px: at density 3 that is 150 px, so an anchor at x =
     * 900 with width 90 gets leftMargin 900 - 30 = 870.
     */
    private void addBlast(AnchorViewInfo anchorViewInfo) {
        String blastDir = "red_package_blast/";
        String blastImagePath = blastDir + "images";
        String blastJsonPath = blastDir + "data.json";
        View view = liveViewAction.inflateView(R.layout.layout_red_pack_blast);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(blastImagePath, blastJsonPath);
        final LottieAnimationView lvBusiRedPackBlast = view.findViewById(R.id.lv_live_busi_red_pack_blast);
        lvBusiRedPackBlast.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "red_package_blast");
        lvBusiRedPackBlast.useHardwareAcceleration(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int startAnimX = anchorViewInfo.getX();
        int startAnimY = anchorViewInfo.getY();
        int width = anchorViewInfo.getWidth();
        int height = anchorViewInfo.getHeight();
        int resultWith = (int) (XesScreenUtils.getScreenDensity() / 2 * 100);
        layoutParams.leftMargin = startAnimX - (resultWith - width) / 2;
        layoutParams.topMargin = startAnimY - (resultWith - height) / 2;
        layoutParams.width = resultWith;
        layoutParams.height = resultWith;
        liveViewAction.addView(view, layoutParams);
        lvBusiRedPackBlast.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap =
                        bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackBlast, fileName, asset.getId(),
                                asset.getWidth(), asset.getHeight(), mContext);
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
     * Removes both pending runnables and cancels the shrink animator if it has been built. Only
     * the animator is cancelled; it is not cleared, so animBezier can start it again.
     */
    private void cancleAnim() {
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(runnableInitAnim);
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
    }

    /**
     * Moves into the shrunk state: hides the close button, removes the dim background, stops the
     * root from consuming taps, marks small, and starts the Bezier move.
     */
    private void animTransition() {
        ivBusiRedPackClose.setVisibility(View.GONE);
        mView.setBackgroundColor(Color.TRANSPARENT);
        mView.setOnClickListener(null);
        mView.setClickable(false);
        small = true;
        animBezier();
    }

    private void animBezier() {
        if (translateValueAnimator == null) {
            return;
        }
        translateValueAnimator.start();
    }

    /**
     * Fired ten seconds after the first draw, so the packet shrinks on its own if the user does
     * nothing.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            animTransition();
        }
    };
    private Runnable runnableInitAnim = new Runnable() {
        @Override
        public void run() {
            initRedPackageAnimation();
        }
    };

    /**
     * 红包动画转场
     */
    private void initRedPackageAnimation() {
        // If the packet has not been laid out yet and its x is 0, the start falls back to the
        // screen centre.
        float startX = lvBusiRedPackLight.getX();
        float startY = lvBusiRedPackLight.getY();
        if (0 == startX) {
            startX = screenWidth / 2f;
            startY = screenHeight / 2f;
        }
        final Point startPoint = new Point(startX, startY);

        // The packet ends as a 36 x 46 dp icon. gpcardHeight scales 288 dp by 337/364; at density
        // 3 that is 864 * 337 / 364 = 799 px, so the vertical offset (gpcardHeight / 8) / 2 is 49
        // px.
        final int endImgWidth = XesDensityUtils.dp2px(36);
        final int endImgHeight = XesDensityUtils.dp2px(46);
        final int gpcardHeight = XesDensityUtils.dp2px(288) * 337 / 364;
        Point endPoint = null;
        // In 1v6 in-class mode the target is vertically centred on the PPT area. Otherwise it is
        // centred on the screen height, less the same card offset and another 20 dp. In both cases
        // x sits 8 dp left of the right margin.
        if (LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode())) {
            int rightMargin = 8;
            int startEndPointX = screenWidth - getRightMargin() - endImgWidth - XesDensityUtils.dp2px(rightMargin);
            LiveVideoPoint videoPoint = LiveVideoPoint.getInstance();
            int pptCenterY = (videoPoint.y2 + videoPoint.pptHeight / 2) - (gpcardHeight / 8) / 2;
            endPoint = new Point(startEndPointX, pptCenterY);
        } else {
            int startEndPointX = screenWidth - getRightMargin() - endImgWidth - XesDensityUtils.dp2px(8);
            endPoint = new Point(startEndPointX,
                    ((screenHeight - endImgWidth) / 2 - (gpcardHeight / 8) / 2) - XesDensityUtils.dp2px(20));
        }
        translateValueAnimator = ValueAnimator.ofFloat(0, 1);
        translateValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateValueAnimator.setDuration(600);
        // The curve's control point lies halfway along x and 30 px above the start, so the packet
        // arcs upward while it travels.
        final Point ctrlPoint =
                new Point(startPoint.x + (endPoint.x - startPoint.x) / 2f, startY - 30f);
        final BezierEvaluator bezierEvaluator = new BezierEvaluator(ctrlPoint);
        final int statWidth = lvBusiRedPackLight.getWidth();
        final int statHeight = lvBusiRedPackLight.getHeight();
        logger.d("runnable:statWidth=" + statWidth);
        final Point finalEndPoint = endPoint;
        translateValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                Point position = bezierEvaluator.evaluate(fraction, startPoint, finalEndPoint);
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.topMargin = (int) position.getY();
                layoutParams.leftMargin = (int) position.getX();
                layoutParams.width = (int) (statWidth - (statWidth - endImgWidth) * fraction);
                layoutParams.height = (int) (statHeight - (statHeight - endImgHeight) * fraction);
                logger.d(
                        "onAnimationUpdate:fraction=" + fraction + ",leftMargin=" + layoutParams.leftMargin + ",width="
                                + layoutParams.width);
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
            }
        });
        translateValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lvBusiRedPackLight.cancelAnimation();
                lvBusiRedPackLight.setImageResource(R.drawable.live_business_redpackage);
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

    /**
     * True only when info is present, the class is half-body live, and the mode is in-class.
     */
    private boolean isHalfBodyLiveState() {
        if (mGetInfo == null) {
            return false;
        }
        return mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
    }

    /**
     * Shows a result animation from the given asset folder, then after three seconds either closes
     * the pager (gold -1) or runs updateGold. The close button moves to the result view, and the
     * shrink timers are cancelled only if the shrink has not started yet.
     */
    private void initResult(final String asseetsDir, final int gold, final boolean showTip, final String tipMsg) {
        resetCloseImgParam(R.id.lv_live_busi_red_pack_red_res);
        mView.setBackgroundColor(Color.TRANSPARENT);
        if (!small) {
            cancleAnim();
        }
        // The packet is hidden 40 ms later rather than at once, after the result animation has
        // been made visible.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvBusiRedPackLight.setVisibility(View.GONE);
            }
        }, 1000 / 25);
        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);
        String imagesPath = asseetsDir + "images";
        String jsonPath = asseetsDir + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        // Selects layer images per asset folder. On the success path with gold of zero or more,
        // image_7 is replaced by the composed gold bitmap. The ids that return null get no bitmap
        // from this delegate, and every other id loads from assets.
        ImageAssetDelegate delegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                if (lottiePathSuc.equals(asseetsDir) && gold >= 0 && asset.getId().equals("image_7")) {
                    //红包金币图纸
                    return creatGoldBitmap(asseetsDir, gold, asset.getFileName());
                }
                if (lottiePathPicked.equals(asseetsDir) && asset.getId().equals("image_6")) {
                    //背景框
                    return null;
                }
                if (lottiePathSuc.equals(asseetsDir) && asset.getId().equals("image_0")) {
                    //通用
                    return null;
                }
                if (lottiePathControl.equals(asseetsDir) && asset.getId().equals("image_6")) {
                    //管控红包框框
                    return null;
                }
                Bitmap bitmap =
                        bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, fileName, asset.getId(),
                                asset.getWidth(), asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(delegate);
        int repeatMode = lvBusiRedPackRedResult.getRepeatMode();
        logger.d("initSuccess:repeatMode=" + repeatMode + ",duration=" + lvBusiRedPackRedResult.getDuration());
        lvBusiRedPackRedResult.playAnimation();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gold == -1) {
                    RedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, false);
                    onPagerClose.onClose(RedPackagePrimaryView.this);
                } else {
                    updateGold(gold);
                }
            }
        }, 3000);

        // The tip appears only when status was 1 and gold is positive, 600 ms in, placed 77% of
        // the way down the result view. For example, with y 200 and measured height 400, the
        // topMargin is 200 + 308 = 508.
        if (showTip && gold > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mGoldControlTip.getLayoutParams();
                    margin.topMargin = (int) (lvBusiRedPackRedResult.getY()
                            + lvBusiRedPackRedResult.getMeasuredHeight() * 0.77);
                    mGoldControlTip.setLayoutParams(margin);
                    mGoldControlTip.setVisibility(View.VISIBLE);
                    mGoldControlTip.setText(tipMsg);
                }
            }, 600);
        }
    }

    /**
     * Digit drawables indexed by digit value, so numRes[d] draws the digit d.
     */
    int[] numRes = {R.drawable.live_business_hongbao_primary_0, R.drawable.live_business_hongbao_primary_1,
            R.drawable.live_business_hongbao_primary_2, R.drawable.live_business_hongbao_primary_3,
            R.drawable.live_business_hongbao_primary_4, R.drawable.live_business_hongbao_primary_5,
            R.drawable.live_business_hongbao_primary_6, R.drawable.live_business_hongbao_primary_7,
            R.drawable.live_business_hongbao_primary_8, R.drawable.live_business_hongbao_primary_9,};

    /**
     * 根据金币数组装金币图纸
     */
    public Bitmap creatGoldBitmap(String asseetsDir, int gold, String fileName) {

        // Draws the gold amount as digit images into a bitmap the size of the named asset image.
        // The asset is decoded only for its width and height; its pixels are not copied, and it is
        // recycled afterwards. Any exception is logged and yields null, so that layer gets no
        // image. The stream is always closed.
        InputStream is = null;
        try {
            String filePath = asseetsDir + "images/" + fileName;
            is = AssertUtil.open(filePath);
            Bitmap mBitmap = BitmapFactory.decodeStream(is);
            int bitmapWidth = mBitmap.getWidth();
            int bitmapHeight = mBitmap.getHeight();
            Bitmap result = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            View parent = LayoutInflater.from(mContext).inflate(R.layout.layout_red_pack_gold_primary, null);
            LinearLayout ll = parent.findViewById(R.id.ll_live_busi_red_pack_gold);
            // One ImageView per decimal digit: gold 25 gives two views, using numRes[2] and
            // numRes[5].
            int childCount = (gold + "").length();

            for (int i = 0; i < childCount; i++) {
                char charAt = (gold + "").charAt(i);
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                int resId = -1;
                // Subtracting 48, the code of '0', turns a digit character into its value. The
                // caller passes only gold of zero or more, so every character is a digit.
                int valueInteger = charAt - 48;
                if (valueInteger < numRes.length) {
                    resId = numRes[valueInteger];
                }
                if (resId != -1) {
                    Bitmap resBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
                    iv.setImageResource(resId);
                    // Each digit is 75 px tall with its width scaled by the drawable's aspect
                    // ratio: a 50 x 100 drawable gets width 37. The digits are bottom-aligned in
                    // the row.
                    int width = 75 * resBitmap.getWidth() / resBitmap.getHeight();

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, 75);
                    lp.gravity = Gravity.BOTTOM;
                    ll.addView(iv, lp);
                }

            }
            // The inflated layout is never attached to a window, so it is measured and laid out by
            // hand at exactly the bitmap size before drawing onto the canvas.
            parent.measure(View.MeasureSpec.makeMeasureSpec(bitmapWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bitmapHeight, View.MeasureSpec.EXACTLY));
            parent.layout(0, 0, bitmapWidth, bitmapHeight);
            parent.draw(canvas);
            mBitmap.recycle();
            return result;
        } catch (Exception e) {
            logger.e("creatGoldBitmap", e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    logger.e("creatGoldBitmap", e);
                }
            }
        }
    }

    @Override
    public void onDismiss() {
        // Stops the timers and the shrink before closing so that no runnable fires on a closed
        // pager.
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
     * Once shrunk and visible, the packet snaps to the right-column x for the new mode. Before the
     * shrink, an already built animator is rebuilt, because the end point depends on the mode and
     * the layout.
     */
    private void onModeChange() {
        if (small) {
            if (lvBusiRedPackLight != null && lvBusiRedPackLight.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
                layoutParams.leftMargin =
                        screenWidth - getRightMargin() - XesDensityUtils.dp2px(36) - XesDensityUtils.dp2px(8);
                LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
            }
        }
        if (!small) {
            if (null != translateValueAnimator) {
                synchronized (translateValueAnimator) {
                    initRedPackageAnimation();
                }
            }
        }
    }

    /**
     * Width comes from LiveVideoPoint's shared values, and height from the device screen.
     */
    private void initWidthHeight() {
        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
        screenWidth = liveVideoPoint.screenWidth;
        screenHeight = XesScreenUtils.getScreenHeight();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initListener.
        LiveVideoScale liveScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (null != liveScale) {
            liveScale.unregLiveVideoScaleCall(this);
        }
    }

    @Override
    public void onVideoScaleStart(boolean wantSmall, final Animator animation) {
        // A video resize cancels any running shrink. It records the packet's current left margin
        // and the right-column target, and onVideoScaleUpdate interpolates between the two.
        if (translateValueAnimator != null) {
            translateValueAnimator.cancel();
        }
        startTr = ((RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams()).leftMargin;
        endTr = screenWidth - getRightMargin() - XesDensityUtils.dp2px(36) - XesDensityUtils.dp2px(8);
    }

    int startTr = 0;
    int endTr = 0;

    @Override
    public void onVideoScaleUpdate(boolean wantSmall, ValueAnimator animation) {
        // Moves only a shrunk, visible packet in in-class mode. Each frame sets leftMargin to
        // startTr + (endTr - startTr) * fraction; for example, 500 to 900 at fraction 0.25 gives
        // 600.
        if (small && null != lvBusiRedPackLight && mGetInfo != null && mGetInfo.getMode().equals("in-class") && lvBusiRedPackLight.getVisibility() == View.VISIBLE) {
            float fraction = animation.getAnimatedFraction();
            float tranX = startTr + (endTr - startTr) * fraction;
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) lvBusiRedPackLight.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.leftMargin = (int) tranX;
            LayoutParamsUtil.setViewLayoutParams(lvBusiRedPackLight, layoutParams);
        }
    }

    @Override
    public void onVideoScaleEnd(boolean wantSmall, final Animator animation) {

    }
}
