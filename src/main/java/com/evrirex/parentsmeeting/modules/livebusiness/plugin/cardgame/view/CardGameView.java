/*
 * Drives an on-screen card-collecting sequence for live or replay classes. First a card-arrival
 * Lottie loops with stars, sound and a tap hint. Then an overturn Lottie loops while it waits for
 * card data and the downloaded card image. A reveal Lottie then swaps that image onto the card
 * face, and the sequence closes on a timer or a background tap. An unclaimed card either opens
 * itself after autoOpenTime or, after an 8-second countdown, flies into a small icon in the ppt
 * region that shows how many cards are pending. User actions and timeouts go out through
 * CardGameListener, and public methods such as startShowCardView, setCardInfo, showOverturnLottie,
 * showHaveReceiveCard and getCardInfoFailed move between stages. Shared flags, two
 * CountDownTimers, posted runnables and a lazily built sound pool carry state between steps, and
 * closeOnlyCardResult resets it between cards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleObserver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.entity.CardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 卡牌
 */
public class CardGameView extends BaseLivePluginView implements View.OnClickListener {
    /**
     * Lottie地址
     */
    private static final String LOTTIE_PATH = "live_business_card_game/";

    /**
     * 背景
     */
    private View view_bg;

    /**
     * 卡牌出现后飞往小图标的卡牌
     */
    private ImageView iv_card_fly;
    /**
     * Card image inside the small icon view, looked up only when the icon is first built in
     * onSmallToRight; it carries the tap handler that reopens pending cards.
     */
    private ImageView iv_small_card;
    /**
     * 上方卡牌数量
     */
    private TextView tv_card_num;
    /**
     * 点此领取提示
     */
    private ImageView iv_card_click_tip;
    /**
     * 卡牌生成的响应
     */
    private LottieAnimationView lv_card_start;
    /**
     * 星星动画
     */
    private LottieAnimationView lv_card_xingxing;
    /**
     * 卡牌翻转动画
     */
    private LottieAnimationView lv_card_overturn;
    /**
     * 卡牌展开的动画、普通卡、稀有卡
     */
    private LottieAnimationView lv_card_open;
    /**
     * Tip layer shown by showHaveReceiveCard; hidden whenever a new card starts, an overturn
     * starts or results are closed.
     */
    private RelativeLayout rl_received_tip;
    /**
     * Root of the small icon layout; its top margin is set from the fly-to point, and its right
     * margin is animated while the video scales.
     */
    private RelativeLayout rl_small_parent;

    /**
     * Small icon view added to the room's ppt region; it is created once on the first
     * fly-to-corner and removed when the pending count drops to zero or on destroy.
     */
    protected SmallCardView smallCardView;

    /**
     * 卡牌展示中
     */
    private boolean cardShowing = false;
    /**
     * Target of the fly-to-corner animation, recomputed on each collapse and reused in the
     * animation-end callback to place the small icon.
     */
    private Point endPoint;
    /**
     * Guards downLoadPicture so only one download runs at a time; it is cleared in both the
     * success and the failure callback.
     */
    private boolean isDownload = false;
    /**
     * 是否点击了小图标
     */
    private boolean clickSmall = false;
    /**
     * True only after the close countdown has finished, which lets a tap on the background close
     * the result; a tap clears it again so one tap closes once.
     */
    private boolean cardCanCancle = false;
    // 星星动画是否已开始播放
    private boolean starLottiePlay = false;
    /**
     * 此刻是否有卡面在展示
     */
    private boolean isLottieShowing = false;
    /**
     * 翻转lottie显示翻转次数
     */
    private int overturnCount = 0;
    /**
     * Overturn repeats counted while no card data has arrived; on the 10th repeat the fetch is
     * treated as failed. Reset in closeOnlyCardResult.
     */
    private int requestCount = 0;
    /**
     * When true, startShowCardView fades in the tap hint under the arrival animation.
     */
    private boolean showClickTip = true;

    /**
     * When true, an arriving card opens itself after autoOpenTime instead of starting the 8-second
     * collapse countdown.
     */
    private boolean autoOpenCard = false;
    /**
     * Delay in milliseconds before the automatic open; it is passed to
     * LiveMainHandler.postDelayed.
     */
    private int autoOpenTime = 5000;


    /**
     * 卡牌信息
     */
    private CardEntity cardEntity;
    /**
     * Receiver of clicks, closes and collapses; every call site checks it for null, so with no
     * listener those actions do nothing outward.
     */
    private CardGameListener cardListener;
    /**
     * Local card image file, set on download success or built from the stored local path in the
     * overturn loop; openCard uses it only if the file exists.
     */
    public File cardFile;
    String interactionId;
    /**
     * Pending automatic-open task; closeAutoOpen removes it from the main handler before a new one
     * is posted.
     */
    private Runnable autoOpenRunnable;

    BaseLivePluginDriver baseLivePluginDriver;
    ILiveRoomProvider mILiveRoomProvider;
    /**
     * Chooses the failure toast text: live sessions tell the user to claim the card in replay.
     */
    private boolean isLive = false;

    /**
     * Created lazily by playMusic and set back to null by releaseSoundRes, so the next sound after
     * a reset builds a fresh pool.
     */
    protected SoundPoolHelper soundPoolHelper;
    /**
     * Volume passed to every sound this view plays.
     */
    public static float SOUND_VOLUME_FRONT = 0.6f;

    DLLoggerToDebug mLogtf;

    /**
     * Cancels a pending automatic open, if any; the runnable reference is kept, and removing it
     * twice is harmless.
     */
    public void closeAutoOpen() {
        if (null != autoOpenRunnable) {
            LiveMainHandler.removeCallbacks(autoOpenRunnable);
        }
    }

    /**
     * Empty here; onModeChange calls it, so a subclass that overrides it decides what a mode
     * switch does to the small icon.
     */
    public void resetSmallCardLayout() {

    }

    /**
     * Shows or hides the dimmed background and records the same state in isLottieShowing. The
     * small icon reads that flag to ignore taps while a card sequence is on screen. Nothing
     * changes if view_bg has not been found.
     */
    private void setViewBackground(boolean isShow) {
        if (view_bg != null) {
            this.isLottieShowing = isShow;
            if (isShow) {
                view_bg.setVisibility(VISIBLE);
            } else {
                view_bg.setVisibility(GONE);
            }
        }
    }

    /**
     * @param context
     * @param isLive                    直播还是回放
     * @param baseLivePluginDriver
     * @param mILiveRoomProvider
     */

    public CardGameView(Context context, boolean isLive, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider mILiveRoomProvider) {
        // The driver supplies the debug logger used by setLogToFile; the room provider supplies
        // anchor rects, data storage, logging and the view host used throughout.
        super(context);
        this.isLive = isLive;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.mILiveRoomProvider = mILiveRoomProvider;
        this.mLogtf = baseLivePluginDriver.getDLLoggerToDebug();
        initListener();
    }


    @Override
    public void initViews() {
        view_bg = findViewById(R.id.view_bg);
        iv_card_fly = (ImageView) findViewById(R.id.iv_card_fly);
        iv_card_click_tip = (ImageView) findViewById(R.id.iv_card_click_tip);
        lv_card_start = (LottieAnimationView) findViewById(R.id.lv_card_start);
        lv_card_xingxing = (LottieAnimationView) findViewById(R.id.lv_card_xingxing);
        lv_card_open = (LottieAnimationView) findViewById(R.id.lv_card_open);
        lv_card_overturn = (LottieAnimationView) findViewById(R.id.lv_card_overturn);
        rl_received_tip = (RelativeLayout) findViewById(R.id.rl_received_parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_card_game_layout;
    }

    @Override
    public void initData() {
        super.initData();

    }

    /**
     * Wires background taps to viewClickListener, which closes only once cardCanCancle is set, and
     * taps on the arrival animation to onClick.
     */
    public void initListener() {
        // 点击空白关闭卡牌展示
        view_bg.setOnClickListener(viewClickListener);
        // 点击开始领取卡牌
        lv_card_start.setOnClickListener(this);

    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setShowClickTip(boolean showClickTip) {
        this.showClickTip = showClickTip;
    }

    public void setAutoOpenCard(boolean autoOpenCard) {
        this.autoOpenCard = autoOpenCard;
    }

    public void setAutoOpenTime(int autoOpenTime) {
        this.autoOpenTime = autoOpenTime;
    }

    /**
     * Replaces any earlier auto-open task with a new one that acts like tapping the arrival card.
     * It stops the loop sound, cancels the collapse countdown and reports onClickCard. The report,
     * and the cancel with it, happen only if a listener is set.
     */
    private void setAutoOpen(long autoOpenTime) {
        closeAutoOpen();
        autoOpenRunnable = new Runnable() {
            @Override
            public void run() {
                clickSmall = false;
                stopMusic(R.raw.live_business_card_start_loop);
                if (cardListener != null) {
                    if (smallCountDownTimer != null) {
                        smallCountDownTimer.cancel();
                        smallCountDownTimer = null;
                    }
                    cardListener.onClickCard(interactionId);
                }
            }
        };
        LiveMainHandler.postDelayed(autoOpenRunnable, autoOpenTime);
    }

    public void setCardListener(CardGameListener cardListener) {
        this.cardListener = cardListener;
    }

    /**
     * Stores the card data and starts fetching its image right away, so the download can finish
     * while the overturn animation is still looping.
     */
    public void setCardInfo(CardEntity cardEntity) {
        this.cardEntity = cardEntity;
        downLoadPicture(cardEntity.getCardUrl());
    }

    /**
     * Downloads only when no download is running, the URL is non-empty and no local path is stored
     * yet. Success records the path and cardFile. Failure stores an empty path, so the overturn
     * loop sees no image and calls this again on its next repeat.
     */
    private void downLoadPicture(String cardUrl) {
        // url不为空、未下载过则执行下载
        if (!isDownload && !TextUtils.isEmpty(cardUrl) && TextUtils.isEmpty(cardEntity.getCardLocalPath())) {
            isDownload = true;
            PictureDownloadUtil.downloadPicture(mContext, cardUrl, new PictureDownloadUtil.DownloadListener() {
                @Override
                public void onLoadSuccess(String localPath) {
                    if (cardEntity != null) {
                        cardEntity.setCardLocalPath(localPath);
                    }
                    cardFile = new File(localPath);
                    isDownload = false;
                }

                @Override
                public void onLoadFailed() {
                    if (cardEntity != null) {
                        cardEntity.setCardLocalPath("");
                    }
                    isDownload = false;
                }
            });
        }
    }

    public boolean isLottieShowing() {
        return isLottieShowing;
    }

    @Override
    public void onClick(View v) {
        // Tapping the arrival card cancels the collapse countdown and asks the listener to claim
        // the card; with no listener the tap does nothing.
        int id = v.getId();
        if (id == R.id.lv_card_start) {
            clickSmall = false;
            if (cardListener != null) {
                if (smallCountDownTimer != null) {
                    smallCountDownTimer.cancel();
                    smallCountDownTimer = null;
                }
                cardListener.onClickCard(interactionId);
            }
        } else if (id == R.id.iv_card_close) {
            // The close button shrinks whichever result animation is visible (reveal first, then
            // overturn) and reports the close when that shrink ends; with neither visible it
            // reports the close at once.
            CardGameLog.sno100_5(mILiveRoomProvider.getDLLogger(), interactionId);
            if (lv_card_open.getVisibility() == View.VISIBLE) {
                // 卡牌显示中
                scaleLottieView(lv_card_open);
            } else if (lv_card_overturn.getVisibility() == View.VISIBLE) {
                // 卡牌显示中
                scaleLottieView(lv_card_overturn);
            } else {
                if (cardListener != null) {
                    cardListener.onClickClose();
                }
            }
        }

    }

    /**
     * 检测是否在展示卡牌自动展示的地方
     */
    private void checkCardViewState() {
        // A visible, still-running arrival animation means the previous card was never claimed, so
        // it flies to the corner and cardShowing is set for updataSmallViewCount to subtract it.
        // Otherwise any leftover result is cleared. That branch also nulls cardEntity and
        // cardFile, so card info set before startShowCardView is dropped there.
        if (lv_card_start.getVisibility() == View.VISIBLE && lv_card_start.isAnimating()) {
            // 有卡片进来，上一个自动展开
            cardShowing = true;
            onSmallToRight();
        } else {
            closeOnlyCardResult();
        }
    }

    /**
     * 展示卡牌生成动画
     */
    public void startShowCardView() {
        setLogToFile("startShowCardView");
        // 先检测有没有自动展开的
        checkCardViewState();
        // Background goes on after the check above, because both of its branches turn it off.
        setViewBackground(true);
        starLottiePlay = false;
        rl_received_tip.setVisibility(GONE);
        // 卡牌进入动画

        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(LOTTIE_PATH + "start/images", LOTTIE_PATH + "start/data.json");
        // Each Lottie here is loaded from an asset JSON with an image delegate that reads its
        // frames from the matching images folder through LottieEffectInfo.
        lv_card_start.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "card_game_start");
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lv_card_start, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lv_card_start.setImageAssetDelegate(assetDelegate);

        lv_card_start.setVisibility(VISIBLE);
        lv_card_start.useHardwareAcceleration(true);
        // Listeners are cleared first because this view is reused for every card, and stacked
        // listeners would fire several times per frame or end.
        lv_card_start.removeAllAnimatorListeners();
        lv_card_start.removeAllUpdateListeners();
        lv_card_start.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // After the first full play, the animation restarts and jumps to 20%, so every later
            // pass loops only the last 80% of the arrival clip while the loop sound plays.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 生成动画结束后从20%处继续循环播放
                lv_card_start.playAnimation();
                // 循环音效
                playMusic(R.raw.live_business_card_start_loop, false);
                lv_card_start.setProgress(0.2f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        lv_card_start.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Stars start once, the first time the arrival animation reaches 20%;
                // starLottiePlay stops later frames from reloading them.
                if (!starLottiePlay && valueAnimator.getAnimatedFraction() >= 0.2f) {
                    playStarLottie();
                }
            }
        });

        // 卡牌生成动画
        playMusic(R.raw.live_business_card_start, false);
        // The arrival sound and animation start together; the star layer joins when the update
        // listener above sees 20%.
        lv_card_start.playAnimation();
        if (showClickTip) {
            showClickTipView();
        }

        // Exactly one of two exits is armed: the 8-second collapse countdown, or the automatic
        // open after autoOpenTime.
        if (!autoOpenCard) {
            registerSmallCountDown();
        } else {
            setAutoOpen(autoOpenTime);
        }
    }

    /**
     * 显示点击提示
     */
    private void showClickTipView() {
        // The hint is made visible at once, and the alpha animation below fades it from 0 to 1
        // over 200 ms.
        iv_card_click_tip.setVisibility(VISIBLE);
        // 设置展示的bottom
        Rect pptRect = mILiveRoomProvider.getAnchorPointViewRect("live_video");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_card_click_tip.getLayoutParams();
        // Uses the live_video anchor rect; the bottom margin is set only when that rect has a
        // positive height.
        if (pptRect.bottom > pptRect.top) {
            // 底部间距按视频区域高度缩放
            int bottomMargin = (int) ((pptRect.bottom - pptRect.top) * 0.097 * ((pptRect.bottom - pptRect.top) / 1080f));
            params.bottomMargin = bottomMargin;
        }
        ObjectAnimator alphaShow = ObjectAnimator.ofFloat(iv_card_click_tip, "alpha", 0, 1);
        alphaShow.setDuration(200);
        alphaShow.start();
    }

    /**
     * Fades the hint out over 200 ms and sets it to GONE only when the fade ends, so its
     * visibility test stays true during the fade.
     */
    private void hideClickTipView() {
        ObjectAnimator alphaShow = ObjectAnimator.ofFloat(iv_card_click_tip, "alpha", 1, 0);
        alphaShow.setDuration(200);
        alphaShow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                iv_card_click_tip.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaShow.start();
    }

    /**
     * 播放小星星
     */
    private void playStarLottie() {
        setLogToFile("playStarLottie");
        starLottiePlay = true;
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(LOTTIE_PATH + "star/images", LOTTIE_PATH + "star/data.json");
        lv_card_xingxing.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "card_game_star");
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lv_card_xingxing, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lv_card_xingxing.setImageAssetDelegate(assetDelegate);

        lv_card_xingxing.setVisibility(VISIBLE);
        lv_card_xingxing.useHardwareAcceleration(true);
        // A repeat count of -1 makes the stars loop until cancelAnimation in showOverturnLottie,
        // onSmallToRight, showHaveReceiveCard or closeOnlyCardResult.
        lv_card_xingxing.setRepeatCount(-1);
        // 卡牌出现的星星动画
        lv_card_xingxing.playAnimation();
    }

    /**
     * Collapse countdown for an unclaimed card. Every path that stops it also sets it to null, so
     * registerSmallCountDown builds a fresh one.
     */
    public CountDownTimer smallCountDownTimer;

    public void registerSmallCountDown() {
        // An existing timer is reused, and start() restarts it from the full 8 seconds; onTick is
        // unused, and only onFinish acts.
        if (smallCountDownTimer == null) {
            smallCountDownTimer = new CountDownTimer(8 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    onSmallToRight();
                }
            };
        }
        smallCountDownTimer.start();
    }

    /**
     * 展示翻转动画
     */
    public void showOverturnLottie() {
        // Entered once the card is being claimed: it clears the arrival stage (timer, stars, loop
        // sound, hint, fly card) and loops the overturn animation while data and image are
        // awaited.
        setLogToFile("showOverturnLottie");
        setViewBackground(true);
        // The download retry count starts over for each overturn, while requestCount keeps
        // counting until closeOnlyCardResult.
        overturnCount = 0;
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        lv_card_xingxing.cancelAnimation();
        lv_card_xingxing.setVisibility(GONE);
        stopMusic(R.raw.live_business_card_start_loop);
        // The arrival animation is held at 20% rather than hidden; the overturn's start callback
        // cancels and hides it, so it stays on screen until the overturn is drawing.
        if (lv_card_start.getVisibility() == View.VISIBLE) {
            lv_card_start.setProgress(0.2f);
            lv_card_start.pauseAnimation();
        }
        if (iv_card_click_tip.getVisibility() != GONE) {
            hideClickTipView();
        }
        iv_card_fly.setVisibility(View.INVISIBLE);
        rl_received_tip.setVisibility(GONE);
        lv_card_overturn.setVisibility(VISIBLE);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(LOTTIE_PATH + "card_overturn/images", LOTTIE_PATH + "card_overturn/data.json");
        lv_card_overturn.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "card_overturn");
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lv_card_overturn, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lv_card_overturn.setImageAssetDelegate(assetDelegate);
        lv_card_overturn.useHardwareAcceleration(true);
        // The overturn loops without end, and each repeat callback below works as a polling tick
        // for card data and the image.
        lv_card_overturn.setRepeatCount(-1);
        // Clears listeners left from an earlier card so only one repeat handler polls.
        lv_card_overturn.removeAllAnimatorListeners();
        lv_card_overturn.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (lv_card_start.getVisibility() != View.GONE) {
                    lv_card_start.cancelAnimation();
                    lv_card_start.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // No card data yet: the 10th repeat reports failure, which pauses the overturn and
                // closes after 2 s, and shows a toast that differs for live and replay.
                if (cardEntity == null) {
                    requestCount++;
                    if (requestCount >= 10) {
                        getCardInfoFailed();
                        if (isLive) {
                            showToast("卡牌领取失败，请在回放中领取");
                        } else {
                            showToast("卡牌领取失败");
                        }
                    }
                } else {
                    // Card data present: overturnCount counts repeats in which the image is
                    // checked.
                    overturnCount++;
                    // 判断图片是否下载完毕
                    if (TextUtils.isEmpty(cardEntity.getCardLocalPath())) {
                        // 图片还未下载完成，最多检查五次下载情况
                        if (overturnCount >= 5) {
                            // On the 5th repeat still without a local image the overturn is frozen
                            // at frame 0, a toast and logs are emitted, and the close is reported
                            // 2 s later. On repeats 1–4 another download is tried instead.
                            lv_card_overturn.setProgress(0.0f);
                            lv_card_overturn.pauseAnimation();
                            showToast("资源加载失败");
                            CardGameLog.sno100_4(mILiveRoomProvider.getDLLogger(), interactionId, false);
                            setLogToFile("CardGameView : download card file failed!");
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (cardListener != null) {
                                        cardListener.onClickClose();
                                    }
                                }
                            }, 2000);
                        } else {
                            downLoadPicture(cardEntity.getCardUrl());
                        }
                    } else {
                        // The local path can exist while cardFile is null, so the file is rebuilt
                        // from the path before the reveal reads it.
                        if (cardFile == null) {
                            cardFile = new File(cardEntity.getCardLocalPath());
                        }
                        openCard();
                    }
                }
            }
        });
        lv_card_overturn.playAnimation();
    }

    //卡牌打开实景动画
    public void openCard() {
        // Closing by background tap stays off until the 3-second close countdown started below has
        // finished.
        cardCanCancle = false;
        // Logs whether the card image is available (true when the local path is non-empty);
        // cardEntity must be non-null here.
        CardGameLog.sno100_4(mILiveRoomProvider.getDLLogger(), interactionId, !TextUtils.isEmpty(cardEntity.getCardLocalPath()));
        setLogToFile("openCard");
        // Freezes the overturn at frame 0 instead of hiding it; the reveal's start callback hides
        // it so no blank frame shows between them.
        if (lv_card_overturn.getVisibility() == View.VISIBLE) {
            lv_card_overturn.setProgress(0);
            lv_card_overturn.pauseAnimation();
        }

        // Card level picks the asset folder through getOpenCardPath, for example level 2 loads
        // rare_card/data.json with rare_card/images.
        final String assetPath = getOpenCardPath(cardEntity.getCardLevel());
        String jsonPath = assetPath + "data.json";
        String imagePath = assetPath + "images";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagePath, jsonPath);
        lv_card_open.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // 替换对应的静态图片
                if (asset.getFileName().equals("img_0.png")) {
                    // Only the img_0.png layer is swapped for the downloaded card, decoded and
                    // scaled to the asset's size. If the file is missing or decoding fails, the
                    // bundled asset frame is used.
                    if (cardFile != null && cardFile.exists()) {
                        Bitmap bitmap;
                        String imgPath;
                        if (cardEntity != null) {
                            imgPath = cardEntity.getCardLocalPath();
                        } else {
                            imgPath = cardFile.getAbsolutePath();
                        }
                        bitmap = openLocalImage(imgPath, asset.getWidth(), asset.getHeight());
                        if (bitmap != null) {
                            return bitmap;
                        }
                    }
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lv_card_open, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lv_card_open.setImageAssetDelegate(assetDelegate);

        lv_card_open.useHardwareAcceleration(true);
        // Unlike the other layers, the reveal's listeners are not cleared first, so one is added
        // on every call.
        lv_card_open.setVisibility(View.VISIBLE);
        lv_card_open.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (lv_card_overturn.getVisibility() != View.GONE) {
                    lv_card_overturn.cancelAnimation();
                    lv_card_overturn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lv_card_open.playAnimation();
        // Starts the 3-second countdown whose end shrinks the reveal away and reports close; the
        // card sound plays once, since loop is false.
        registerCloseCountDown();
        playMusic(R.raw.live_business_card_open, false);
    }

    /**
     * Timer for automatically dismissing a result. closeOnlyCardResult cancels it and sets it to
     * null; otherwise registerCloseCountDown restarts the same instance.
     */
    public CountDownTimer closeAnimaDownTimer;

    /**
     * Used after a reveal and after showHaveReceiveCard; the finish handler picks what to shrink
     * from what is visible.
     */
    public void registerCloseCountDown() {
        if (null == closeAnimaDownTimer) {
            closeAnimaDownTimer = new CountDownTimer(3 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Picks the visible layer: the reveal shrinks away, or the overturn shrinks
                    // along with the received tip if that tip is showing. With neither visible,
                    // the close is reported directly.
                    if (lv_card_open.getVisibility() == View.VISIBLE) {
                        // 卡牌显示中
                        scaleLottieView(lv_card_open);
                    } else if (lv_card_overturn.getVisibility() == View.VISIBLE) {
                        if (rl_received_tip.getVisibility() == View.VISIBLE) {
                            scaleLottieView(rl_received_tip);
                        }
                        scaleLottieView(lv_card_overturn);
                    } else {
                        if (cardListener != null) {
                            cardListener.onClickClose();
                        }
                    }
                    // From here on a background tap also closes.
                    cardCanCancle = true;
                }
            };
        }
        closeAnimaDownTimer.start();
    }

    /**
     * Shrinks a view to zero scale over 300 ms, then restores scale 1 so the view can be reused
     * for the next card, and reports the close. When two views shrink together, the close is
     * reported once per view.
     */
    private void scaleLottieView(final View view) {
        ObjectAnimator scaleHideX = ObjectAnimator.ofFloat(view, "scaleX", 1, 0);
        ObjectAnimator scaleHideY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0);
        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.playTogether(scaleHideX, scaleHideY);
        scaleSet.setDuration(300);
        scaleSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Scale is restored at the end of the animation rather than before it, so the view
                // never jumps back to full size while still on screen.
                view.setScaleX(1);
                view.setScaleY(1);
                if (cardListener != null) {
                    cardListener.onClickClose();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scaleSet.start();
    }

    /**
     * 提示有卡牌领取中
     */
    public void showHaveReceiveCard() {
        // Shown when another card is already being claimed: the collapse timer and arrival layers
        // are cleared, the overturn is frozen, and the received tip stays up until the close
        // countdown ends.
        setLogToFile("showHaveReceiveCard");
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        // The overturn is paused even if it is not visible, so a running poll stops making repeat
        // callbacks.
        lv_card_overturn.setProgress(0);
        lv_card_overturn.pauseAnimation();
        if (lv_card_start.getVisibility() == View.VISIBLE) {
            lv_card_start.cancelAnimation();
            lv_card_start.setVisibility(View.GONE);
        }
        if (lv_card_xingxing.getVisibility() == View.VISIBLE) {
            lv_card_xingxing.cancelAnimation();
            lv_card_xingxing.setVisibility(View.GONE);
        }
        if (iv_card_click_tip.getVisibility() != GONE) {
            iv_card_click_tip.setVisibility(GONE);
        }
        rl_received_tip.setVisibility(VISIBLE);
        registerCloseCountDown();
    }

    /**
     * 获取卡牌信息接口失败
     */
    public void getCardInfoFailed() {
        // Stops the collapse timer and freezes the overturn, then schedules failedRunnable 2 s
        // later; closeOnlyCardResult removes that runnable if results are cleared first.
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        if (lv_card_overturn.getVisibility() != View.GONE) {
            lv_card_overturn.setProgress(0);
            lv_card_overturn.pauseAnimation();
        }
        LiveMainHandler.postDelayed(failedRunnable, 2 * 1000);
    }

    /**
     * Shrinks the overturn away if it is still on screen, which reports close when the shrink
     * ends; otherwise it reports close directly.
     */
    private Runnable failedRunnable = new Runnable() {
        @Override
        public void run() {
            if (lv_card_overturn.getVisibility() == View.VISIBLE) {
                // 卡牌显示中
                scaleLottieView(lv_card_overturn);
            } else {
                if (cardListener != null) {
                    cardListener.onClickClose();
                }
            }
        }
    };

    /**
     * 变小显示会右下角
     */
    private void onSmallToRight() {
        // Hides the background, clears the arrival layers and loop sound, then animates the fly
        // card from its own spot to the small icon position over 600 ms.
        setViewBackground(false);
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        iv_card_fly.setVisibility(View.VISIBLE);
        lv_card_xingxing.cancelAnimation();
        lv_card_xingxing.setVisibility(GONE);
        stopMusic(R.raw.live_business_card_start_loop);
        lv_card_start.cancelAnimation();
        lv_card_start.setVisibility(View.GONE);
        iv_card_click_tip.setVisibility(GONE);
        // Target scale is 36 / 140 ≈ 0.257, which brings the fly card down to the 36dp small-icon
        // width used below.
        int sota = 36;
        int sotb = 140;
        float scalexy = sota / (sotb + 0f);
        // 卡牌变小
        ObjectAnimator scale_xdrop = ObjectAnimator.ofFloat(iv_card_fly, "scaleX", 1, scalexy);
        ObjectAnimator scale_ydrop = ObjectAnimator.ofFloat(iv_card_fly, "scaleY", 1, scalexy);
        // The small icon's size in pixels, passed to getEndPoint to locate the target corner
        // position.
        int smallLengthWidth = XesDensityUtils.dp2px(36);
        int smallLengthHeight = XesDensityUtils.dp2px(50);
        // 卡牌位移
        endPoint = null;
        // The result is kept in the field so the end callback can use its y value to place the
        // small icon.
        endPoint = getEndPoint(smallLengthWidth, smallLengthHeight);
        // Horizontal shift aims the fly card's centre at the target centre. At density 1 with
        // endPoint.x = 900, fly x = 300 and video left = 0: 900 + 18 − 2 − 300 − 70 − 0 = 546 px.
        int translation_X = (int) (endPoint.x + smallLengthWidth / 2 - XesDensityUtils.dp2px(2f) -
                iv_card_fly.getX()
                - XesDensityUtils.dp2px(70f)) - getLeftMargin();
        // Vertical shift works the same way with a 98dp offset, and subtracting dp2px(-4) adds
        // 4dp. At density 1 with endPoint.y = 600 and fly y = 200: 600 + 25 − 200 − 98 + 4 = 331
        // px.
        int translation_Y = (int) (endPoint.y + smallLengthHeight / 2 -
                iv_card_fly.getY() - XesDensityUtils.dp2px(98f))
                - XesDensityUtils.dp2px(-4f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(iv_card_fly, "translationX",
                0, translation_X);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(iv_card_fly, "translationY",
                0, translation_Y);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scale_xdrop, scale_ydrop, translationX, translationY);
        animatorSet.setDuration(600);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The small icon is built and added to the ppt region only the first time; later
                // collapses reuse it, and updataSmallViewCount removes it when the count reaches
                // zero.
                if (smallCardView == null) {
                    smallCardView = new SmallCardView(mContext);
                    rl_small_parent = (RelativeLayout) smallCardView.findViewById(R.id.rl_small_parent);
                    iv_small_card = (ImageView) smallCardView.findViewById(R.id.iv_small_card);
                    tv_card_num = (TextView) smallCardView.findViewById(R.id.tv_card_num);
                    Rect pptRect = mILiveRoomProvider.getAnchorPointViewRect("ppt");
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
                    // In pad mode the icon lives inside the ppt region, so its top margin is made
                    // relative to that region's top; otherwise the screen y is used as is.
                    if (mILiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                        params.topMargin = (int) endPoint.y - pptRect.top;
                    } else {
                        params.topMargin = (int) endPoint.y;
                    }
                    rl_small_parent.setLayoutParams(params);
                    final LiveViewRegion smallView = new LiveViewRegion("ppt");
                    String cardViewLayer = baseLivePluginDriver.getPluginConfData().getViewLevel("card_view");
                    mILiveRoomProvider.addView(baseLivePluginDriver, smallCardView, cardViewLayer, smallView);
                    iv_small_card.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps on the small icon are ignored while a card sequence is on
                            // screen, as tracked by setViewBackground. Otherwise the listener is
                            // asked to reopen a pending card.
                            clickSmall = true;
                            // 在播放动画时点了，无效处理
                            if (isLottieShowing()) {
                                setLogToFile("此刻有卡牌正在展示");
                                return;
                            }
                            if (cardListener != null) {
                                cardListener.onClickSmallCard(interactionId);
                            }
                        }
                    });
                }
                // The fly card's transforms are reset to identity and it is hidden, so the next
                // collapse starts from its laid-out spot.
                iv_card_fly.setVisibility(View.INVISIBLE);
                iv_card_fly.setScaleX(1.0f);
                iv_card_fly.setScaleY(1.0f);
                iv_card_fly.setTranslationX(0);
                iv_card_fly.setTranslationY(0);
                if (cardListener != null) {
                    cardListener.onSmallToRight(interactionId);
                }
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

    /**
     * 更新小图标卡数量
     */
    public void updataSmallViewCount(int count) {
        // When a new card arrived while an old one was collapsed, the count is reduced once: a
        // count of 3 then shows 2, and the flag is cleared.
        if (cardShowing) {
            // 展示中的卡牌
            count -= 1;
            cardShowing = false;
        }
        // A zero or negative count removes the small icon from the room and drops the reference,
        // so the next collapse builds it again.
        if (count <= 0) {
            if (smallCardView != null && smallCardView.getParent() != null) {
                rl_small_parent.setVisibility(GONE);
                mILiveRoomProvider.removeView(smallCardView);
                smallCardView = null;
            }
        } else {
            // 存在卡牌，主动更新小图标卡牌数量
            if (smallCardView != null) {
                if (rl_small_parent.getVisibility() != VISIBLE) {
                    rl_small_parent.setVisibility(VISIBLE);
                }
                // A single pending card shows the icon without a number, and two or more show the
                // count text.
                if (count == 1) {
                    tv_card_num.setVisibility(GONE);
                } else {
                    if (tv_card_num.getVisibility() != VISIBLE) {
                        tv_card_num.setVisibility(VISIBLE);
                    }
                    tv_card_num.setText("" + count);
                }
            }
        }
    }

    // 模式切换
    public void onModeChange() {
        // Delegates to resetSmallCardLayout, which is empty in this class.
        resetSmallCardLayout();
    }

    /**
     * 获取小卡牌的位置
     *
     * @param smallLengthWidth
     * @param smallLengthHeight
     */
    protected Point getEndPoint(int smallLengthWidth, int smallLengthHeight) {
        // Protected so a subclass can choose another target; here it delegates to
        // SmallRightPointUtil with the icon's pixel size.
        return SmallRightPointUtil.getCardSmallPoint(mContext, mILiveRoomProvider, smallLengthWidth,
                smallLengthHeight, false);
    }

    /**
     * 关闭卡牌结果
     */
    public void closeOnlyCardResult() {
        // Full reset between cards: it hides every card layer, cancels the close timer and the
        // pending failure close, clears card data and counters, and releases sounds. It does not
        // touch the small icon, the collapse timer or the auto-open task.
        setViewBackground(false);
        LiveMainHandler.removeCallbacks(failedRunnable);
        if (closeAnimaDownTimer != null) {
            closeAnimaDownTimer.cancel();
            closeAnimaDownTimer = null;
        }
        if (View.GONE != lv_card_start.getVisibility()) {
            lv_card_start.cancelAnimation();
            lv_card_start.setVisibility(View.GONE);
        }
        if (View.GONE != lv_card_xingxing.getVisibility()) {
            lv_card_xingxing.cancelAnimation();
            lv_card_xingxing.setVisibility(View.GONE);
        }
        if (View.GONE != lv_card_overturn.getVisibility()) {
            lv_card_overturn.cancelAnimation();
            lv_card_overturn.setVisibility(View.GONE);
        }
        if (View.GONE != lv_card_open.getVisibility()) {
            lv_card_open.cancelAnimation();
            lv_card_open.setVisibility(View.GONE);
        }
        if (View.GONE != rl_received_tip.getVisibility()) {
            rl_received_tip.setVisibility(View.GONE);
        }
        if (View.INVISIBLE != iv_card_fly.getVisibility()) {
            iv_card_fly.setVisibility(View.INVISIBLE);
        }
        if (View.GONE != iv_card_click_tip.getVisibility()) {
            iv_card_click_tip.setVisibility(GONE);
        }
        // Card data and file are dropped so the next card starts with no image and
        // showOverturnLottie polls afresh.
        if (cardFile != null) {
            cardFile = null;
        }
        cardEntity = null;
        cardCanCancle = false;
        overturnCount = 0;
        requestCount = 0;
        // The sound pool is released here, so playMusic builds a new one for the next card.
        releaseSoundRes();
    }


    public Bitmap openLocalImage(String filePath, int width, int height) {
        // Decodes the whole file, then scales it to the requested width and height. It returns
        // null when the file cannot be opened or decoded, and the caller then falls back to the
        // bundled asset.
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        // 打开本地图片
        try {
            bis = new BufferedInputStream(new FileInputStream(filePath));
            // 将文件流转成bitmap类型   特别大的图在这里会内存溢出
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (bitmap != null) {
                //缩放到合适大小
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
                // The unscaled bitmap is recycled only when scaling produced a separate bitmap, so
                // the returned one is never recycled.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            } else {
                setLogToFile("读取本地图片失败 path=" + filePath);
            }
        } catch (Exception e) {
            setLogToFile(e.getMessage());
        }
        return bitmap;
    }

    public Bitmap replaceLocalImg(int resId, int width, int height) {
        // Loads a drawable resource and returns a copy scaled to the given size.
        Bitmap bitmap = DrawableHelper.bitmapFromResource(mContext.getResources(), resId);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
        bitmap.recycle();
        return scaled;
    }

    /**
     * Right gap between the video and ppt rects: video.right 1920 and ppt.right 1600 give 320 px.
     * The video-scale handler adds 6dp to it as the icon's target right margin.
     */
    private int getRightMargin() {
        // PPT区域
        final Rect ppt = mILiveRoomProvider.getAnchorPointViewRect("ppt");
        // 视频区域
        final Rect video = mILiveRoomProvider.getAnchorPointViewRect("live_video");
        return video.right - ppt.right;
    }

    /**
     * Left edge of the video rect, subtracted from the fly card's horizontal shift in
     * onSmallToRight.
     */
    private int getLeftMargin() {
        // 视频的左边距
        final Rect video = mILiveRoomProvider.getAnchorPointViewRect("live_video");
        return video.left;
    }

    /**
     * 是否是小学
     */
    private boolean isPrimary() {
        // The room's skin type decides which toast style showToast uses.
        return LiveBussUtil.isPrimary(mILiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
    }


    /**
     * Primary-skin rooms get BigLiveToast, and all others get the standard toast.
     */
    public void showToast(String message) {
        if (isPrimary()) {
            BigLiveToast.showToast(message, true);
        } else {
            XesToastUtils.showToast(message);
        }
    }

    /**
     * Background taps close the result only after the close countdown has ended; the flag is
     * cleared first so repeated taps report once.
     */
    private OnClickListener viewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cardCanCancle) {
                cardCanCancle = false;
                if (cardListener != null) {
                    cardListener.onClickClose();
                }
            }
        }
    };

    /**
     * Debug logging goes through the driver's logger and is skipped when none was provided.
     */
    private void setLogToFile(String logContent) {
        if (mLogtf != null) {
            mLogtf.d(logContent);
        }
    }

    /**
     * The sound pool is created on first use, and each sound plays at SOUND_VOLUME_FRONT.
     */
    private void playMusic(int top, boolean isLoop) {
        float vloume = SOUND_VOLUME_FRONT;
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        }
        soundPoolHelper.playMusic(top, vloume, isLoop);
    }

    /**
     * Stops a sound by its resource id; before any sound has played, or after release, this does
     * nothing.
     */
    public void stopMusic(int top) {
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(top);
        }
    }

    /**
     * Frees the sound pool and drops the reference; safe to call repeatedly.
     */
    public void releaseSoundRes() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
    }

    /**
     * Tears down everything, including the small icon, the collapse timer and the auto-open task,
     * which closeOnlyCardResult leaves alone, and then runs the full result reset.
     */
    public void onDestroy() {
        if (smallCardView != null && smallCardView.getParent() != null) {
            mILiveRoomProvider.removeView(smallCardView);
            smallCardView = null;
        }
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        closeAutoOpen();
        closeOnlyCardResult();
    }

    /**
     * Maps card level to an asset folder: 0 is normal_card, 1 is open_card, 2 is rare_card, and
     * any other value keeps the normal_card default.
     */
    public String getOpenCardPath(int cardLevel) {
        String assetPath = "live_business_card_game/normal_card/";
        switch (cardLevel) {
            case 0:
                assetPath = "live_business_card_game/normal_card/";
                break;
            case 1:
                assetPath = "live_business_card_game/open_card/";
                break;
            case 2:
                assetPath = "live_business_card_game/rare_card/";
                break;
            default:
                break;
        }
        return assetPath;
    }

    /**
     * Moves the small icon's right margin along with video scaling, so it stays aligned with the
     * ppt edge.
     */
    private VideoScaleObserver videoScaleObserver = new VideoScaleObserver(new VideoScaleObserver.VideoScaleListener() {

        // Margins captured at scale start; they are only refreshed while the icon is visible, and
        // otherwise keep their last values.
        private int startTr = 0;
        private int endTr = 0;

        // Records the current right margin and the target, which is the video-to-ppt right gap
        // plus 6dp.
        @Override
        public void onVideoScaleStart(boolean isFull) {
            if (rl_small_parent != null && rl_small_parent.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
                startTr = params.rightMargin;
                endTr = getRightMargin() + XesDensityUtils.dp2px(6f);
            }
        }

        @Override
        public void onVideoScaleUpdate(boolean isFull, float fraction) {
            // Animates only while the icon is visible and the room is in class mode; otherwise the
            // margin is left as it is.
            if (rl_small_parent != null && rl_small_parent.getVisibility() == View.VISIBLE && LiveBussUtil.isInClassMode(mILiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                // Linear interpolation: with start 20, end 50 and fraction 0.5, the margin becomes
                // 20 + 30 × 0.5 = 35 px.
                float rightMargin = startTr + (endTr - startTr) * fraction;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
                params.rightMargin = (int) rightMargin;
                LayoutParamsUtil.setViewLayoutParams(rl_small_parent, params);
            }
        }

        @Override
        public void onVideoScaleEnd(boolean isFull) {
        }
    });

}
