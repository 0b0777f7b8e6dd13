/*
 * Runs a treasure-chest popup in a live room with Lottie animations. The chest first shakes. A tap
 * or the auto-open runnable opens it; otherwise a countdown shrinks it into a small box icon added
 * to the room, and tapping that icon opens it later. With a card URL, opening plays an extraction
 * animation and then a level-specific card reveal that swaps in the downloaded card image and a
 * drawn gold number; without one, a looping gold animation runs until a countdown closes it. Three
 * CountDownTimers, two main-handler runnables, the small box view, the sound pool and the
 * downloaded card file are shared state, and closeBox or onDestroy tears them down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.listener.ClassPkBackBoxListener;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.AdaptationLottieAnimView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 通用宝箱基类
 */
public class TreasureBoxBasePager extends BaseLivePluginView {

    /**
     * Tag passed to the crash reporter when createMsgBitmap catches an exception.
     */
    private static final String TAG = "TreasureBoxBasePager";
    /**
     * Root inflated view whose background setViewColor dims or clears; it stays null until
     * initViews runs, and until then setViewColor does nothing.
     */
    protected View mView;
    public TextView tvCountDown;
    public TextView tvGold;
    public LinearLayout llGoldBg;
    public TextView tvTreasureWarning;
    public LottieAnimationView treasureShakingLottie;
    public LottieAnimationView treasureOpenLottie;
    public LottieAnimationView treasureExtractCardLottie;
    public RelativeLayout boxParentView;
    /**
     * Created lazily and reused by registerSmallCountDown; closeBox and onDestroy cancel it and
     * null it, so the next registration builds a fresh timer with the current smallCDTime.
     */
    public CountDownTimer smallCountDownTimer;
    /**
     * Used only on the no-card open path; its onFinish closes the box.
     */
    public CountDownTimer openAnimaDownTimer;

    /**
     * Gold amount shown in the open message, drawn into the card reveal and sent with the
     * achievement update; at zero or below, the gold images of the card reveal get no bitmap.
     */
    public int goldNum;
    public String clickTip;
    public String message;
    /**
     * 晃动动画目录
     */
    public String oldShakLottiePath = "live_business_treasure_chest/shaking/";
    /**
     * 开宝箱未抽卡动画路径
     */
    public String openLottiePath = "live_business_treasure_chest/open/";
    /**
     * 开宝箱抽卡公共路径
     */
    public String openCardLottiePath = "live_business_treasure_chest/";
    /**
     * 画卡动画路径
     */
    public String shakLottiePath = "live_business_treasure_chest/box_reward/";
    /**
     * 宝箱抽卡动画路径
     */
    public String extractCardLottiePath = "live_business_treasure_chest/open_reward/";
    /**
     * Sound ids read by index in playMusic(int) and walked by pause/resume; while null,
     * index-based playback and pause/resume do nothing.
     */
    public int[] soundResArray;
    /**
     * When true, both playMusic overloads play at volume 0.
     */
    public boolean isBackgroundState = false;

    /**
     * Receives openTreasureChest on each open path and closeTreasureChest(true) from closeBox.
     */
    public TreasureChestListener mTreasureChestListener;
    /**
     * 图片地址
     */
    public String cardURL;
    /**
     * Filled by the download callback; it is set to an empty string after a failed download or by
     * clearCardImage. A non-empty value blocks another download and is read first when swapping
     * the card image.
     */
    public String cardLocalPath;
    /**
     * 卡片等级，0 白银 1 黄金 2 钻石
     */
    public int cardLevel;
    /**
     * 卡片名字
     */
    public String cardName;
    /**
     * Built from cardLocalPath before a reveal or on a fail-loop repeat; the card reveal runs only
     * if this file exists.
     */
    public File cardFile;
    /**
     * 是否加载超时
     */
    public boolean downloadTimeOut = false;
    /**
     * 加载卡片失败次数
     */
    public int failLottieCount = 0;
    /**
     * Milliseconds the shaking chest stays before it shrinks; the default applies only to the
     * constructor that takes no smallCDTime.
     */
    private long smallCDTime = 5000;
    /**
     * Milliseconds the no-card open animation stays; the countdown text shows this time in
     * seconds.
     */
    private long openCDTime = 5000;
    /**
     * 5 * 60 * 1000 = 300000 ms, after which the small box icon is removed; that timer only starts
     * when a class-PK listener is set.
     */
    private long showSmallBoxTime = 5 * 60 * 1000;
    public LiveHttpAction liveHttpAction;
    protected ILiveRoomProvider liveRoomProvider;
    protected SoundPoolHelper soundPoolHelper;
    protected DLLoggerToDebug dlLoggerToDebug;

    /**
     * Selects the shaking asset path, the chest scale, whether shaking loops, the reward sound,
     * and the size and drawable of the small box.
     */
    public boolean hasCard = false;
    public ViewGroup containerView;
    protected BaseLivePluginDriver baseLivePluginDriver;
    public boolean isMastermind = false;

    /**
     * True from the end of the shrink countdown until any open path runs.
     */
    public boolean isSmall = false;
    /**
     * Blocks a second concurrent download; the download callbacks and showLoadCardFailAnimation
     * clear it.
     */
    public boolean isDownloading = false;
    /**
     * While true with a card, the shaking animation restarts from halfway whenever it ends; every
     * open, shrink or close sets it false to stop that loop.
     */
    public boolean isShaking = true;
    /**
     * Applied as translationX by compatInclassLive; the in-training value below is applied by
     * compatIntraiingLive.
     */
    private float inclassTranslationX1 = -1;
    private float inTrainingTranslationX1 = -1;
    /**
     * Sent with each achievement gold update.
     */
    private int moudleId = 0;
    /**
     * Key looked up in the plugin configuration to get the view tag under which the small box is
     * added.
     */
    protected String levelKey = "commonbox_view";
    /**
     * 缩放标记
     */
    protected boolean scaleFlag = true;

    /**
     * When true, startShowAnima schedules an automatic open and showBoxShakingAnimation skips the
     * shrink countdown.
     */
    private boolean autoOpenCard = false;

    /**
     * 自动开启时间
     */
    private int autoOpenTime = 5000;

    /**
     * Empty path arguments keep the defaults. A non-empty shaking path goes to oldShakLottiePath
     * when there is no card, and to shakLottiePath when there is one. initListener runs last,
     * after every field is assigned.
     */
    public TreasureBoxBasePager(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int goldNum, String clickTip, String message,
                                boolean hasCard, boolean isMastermind, long smallCDTime, ViewGroup containerView, String openLottiePath, String oldShakLottiePath, TreasureChestListener mTreasureChestListener) {
        super(context);
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.goldNum = goldNum;
        this.clickTip = clickTip;
        this.message = message;
        this.hasCard = hasCard;
        this.isMastermind = isMastermind;
        this.smallCDTime = smallCDTime;
        this.containerView = containerView;
        if (!TextUtils.isEmpty(openLottiePath)) {
            this.openLottiePath = openLottiePath;
        }
        if (!TextUtils.isEmpty(oldShakLottiePath)) {
            if (!hasCard) {
                this.oldShakLottiePath = oldShakLottiePath;
            } else {
                this.shakLottiePath = oldShakLottiePath;
            }
        }
        this.mTreasureChestListener = mTreasureChestListener;
        dlLoggerToDebug = baseLivePluginDriver.getDLLoggerToDebug();
        initListener();
    }

    /**
     * Same as the constructor above but without a container view, which stays null.
     */
    public TreasureBoxBasePager(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int goldNum, String clickTip, String message, boolean hasCard,
                                boolean isMastermind, long smallCDTime, String openLottiePath, String oldShakLottiePath, TreasureChestListener mTreasureChestListener) {
        super(context);
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.goldNum = goldNum;
        this.clickTip = clickTip;
        this.message = message;
        this.hasCard = hasCard;
        this.isMastermind = isMastermind;
        this.smallCDTime = smallCDTime;
        if (!TextUtils.isEmpty(openLottiePath)) {
            this.openLottiePath = openLottiePath;
        }
        if (!TextUtils.isEmpty(oldShakLottiePath)) {
            if (!hasCard) {
                this.oldShakLottiePath = oldShakLottiePath;
            } else {
                this.shakLottiePath = oldShakLottiePath;
            }
        }
        this.mTreasureChestListener = mTreasureChestListener;
        dlLoggerToDebug = baseLivePluginDriver.getDLLoggerToDebug();
        initListener();
    }

    /**
     * 构造方法
     *
     * @param context
     * @param liveRoomProvider
     * @param goldNum
     * @param hasCard
     * @param isMastermind
     */
    public TreasureBoxBasePager(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int goldNum, String clickTip, String message,
                                boolean hasCard, boolean isMastermind, TreasureChestListener mTreasureChestListener) {
        // This form keeps the default smallCDTime of 5000 ms and the default Lottie paths.
        super(context);
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.goldNum = goldNum;
        this.clickTip = clickTip;
        this.message = message;
        this.hasCard = hasCard;
        this.isMastermind = isMastermind;
        this.mTreasureChestListener = mTreasureChestListener;
        dlLoggerToDebug = baseLivePluginDriver.getDLLoggerToDebug();
        initListener();
    }

    /**
     * Empty hook run at the end of each constructor, so an override can read the assigned fields;
     * the views are not found yet at that point.
     */
    public void initListener() {

    }

    @Override
    public void initViews() {
        // Each view field is null until this runs; mView comes from the inflated layout, so the
        // dimming in setViewColor depends on it.
        boxParentView = findViewById(R.id.rl_box_parent);
        tvCountDown = findViewById(R.id.tv_treasure_base_count_down);
        tvGold = findViewById(R.id.tv_treasure_chest_gold);
        llGoldBg = findViewById(R.id.ll_treasure_chest_gold);
        tvTreasureWarning = findViewById(R.id.tv_treasure_base_warning);
        treasureShakingLottie = findViewById(R.id.treasure_base_shak_lottie_view);
        treasureExtractCardLottie = findViewById(R.id.treasure_base_extract_card_lottie_view);
        treasureOpenLottie = findViewById(R.id.treasure_base_open_lottie_view);
        mView = getInflateView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_treasure_chest_base_pager;
    }

    @Override
    public void initData() {
        super.initData();
        // Asks PictureDownloadUtil to clear pictures before this pager downloads a card.
        PictureDownloadUtil.clearPicture(mContext);
    }


    public void setAutoOpenCard(boolean autoOpenCard) {
        this.autoOpenCard = autoOpenCard;
    }

    public void setAutoOpenTime(int autoOpenTime) {
        this.autoOpenTime = autoOpenTime;
    }

    /**
     * Does what a tap on the shaking chest does, minus the runnable removal. Each call replaces
     * the field, so only the most recently posted runnable can later be removed.
     */
    private void setAutoOpen(long time) {
        autoOpenRunnable = new Runnable() {
            @Override
            public void run() {
                isShaking = false;
                if (mTreasureChestListener != null) {
                    mTreasureChestListener.openTreasureChest();
                }
                isSmall = false;
                //如果有卡片url
                if (!TextUtils.isEmpty(cardURL)) {
                    extractCardAnimation();
                } else {
                    openOldBoxAnimation();
                }
            }
        };
        LiveMainHandler.postDelayed(autoOpenRunnable, time);
    }

    /**
     * 自动开启宝箱任务
     */
    private Runnable autoOpenRunnable;

    /**
     * Entry point for showing the chest; the auto-open delay starts at the same moment the shaking
     * begins.
     */
    public void startShowAnima() {
        showBoxShakingAnimation();
        if (autoOpenCard) {//自动弹出
            setAutoOpen(autoOpenTime);
        }
    }

    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public void setSmallCDTime(long smallCDTime) {
        this.smallCDTime = smallCDTime;
    }

    public void setOpenCDTime(long openCDTime) {
        this.openCDTime = openCDTime;
    }

    public void setShakLottiePath(String shakLottiePath) {
        this.shakLottiePath = shakLottiePath;
    }

    public void setOpenLottiePath(String openLottiePath) {
        this.openLottiePath = openLottiePath;
    }

    public void setLevelKey(String levelKey) {
        this.levelKey = levelKey;
    }

    public void setScaleFlag(boolean scaleFlag) {
        this.scaleFlag = scaleFlag;
    }

    /**
     * 设置卡片地址，下载卡片
     *
     * @param cardURL
     */
    public void setCardURL(String cardURL) {
        // The field is set before the download because downLoadPicture checks its argument but
        // requests this.cardURL.
        this.cardURL = cardURL;
        downLoadPicture(cardURL);
    }

    /**
     * 设置卡片类型
     *
     * @param cardLevel 0 白银 1 黄金 2 钻石
     */
    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /**
     * 下载卡片图片
     *
     * @param cardURL
     */
    private void downLoadPicture(String cardURL) {
        // Skips the request when a download is in flight, the URL is empty, or a local path
        // already exists. A failure resets the path to empty, which lets the fail loop retry.
        if (!isDownloading && !TextUtils.isEmpty(cardURL) && TextUtils.isEmpty(cardLocalPath)) {
            isDownloading = true;
            PictureDownloadUtil.downloadPicture(mContext, this.cardURL, new PictureDownloadUtil.DownloadListener() {
                @Override
                public void onLoadSuccess(String path) {
                    isDownloading = false;
                    cardLocalPath = path;
                }

                @Override
                public void onLoadFailed() {
                    isDownloading = false;
                    cardLocalPath = "";
                }
            });
        }
    }

    public void setMoudleId(int moudleId) {
        this.moudleId = moudleId;
    }

    /**
     * 显示宝箱晃动动画
     */
    public void showBoxShakingAnimation() {
        //加载动画
        isShaking = true;
        // Reset so that a chest shown again is not treated as shrunk.
        isSmall = false;
        // Dims the pager behind the chest; the shrink countdown clears it again.
        setViewColor("#4d000000");
        // Falls back to a built-in tip when none was supplied.
        if (TextUtils.isEmpty(clickTip)) {
            clickTip = "点击宝箱，获取金币";
        }
        tvTreasureWarning.setText(clickTip);
        String jsonPath = "";
        String imgFolder = "";
        //晃动动画目录
        String basePath = hasCard ? shakLottiePath : oldShakLottiePath;
        // The base path also serves as the Lottie cache key below, so each chosen directory caches
        // its own composition.
        jsonPath = basePath + "data.json";//动画json
        imgFolder = basePath + "images";//动画图片
        Context mycontext = mContext;
        // Reads the animation JSON and its images from app assets at these two paths.
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgFolder, jsonPath);
        //设置动画
        treasureShakingLottie.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mycontext), basePath);
        //这是从Assets目录里读取图片资源的方法
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // Each image referenced by the animation is decoded from the asset folder on
                // demand, sized to the asset's declared width and height.
                Bitmap bt = bubbleEffectInfo.fetchBitmapFromAssets(treasureShakingLottie, asset.getFileName(),
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bt;
            }
        };
        treasureShakingLottie.setImageAssetDelegate(assetDelegate);
        treasureShakingLottie.setVisibility(View.VISIBLE);
        // The card chest goes through scaleLottieView at 1.4, which uses the two-argument scale on
        // AdaptationLottieAnimView; the plain chest is scaled to 1.23.
        if (hasCard) {
            scaleLottieView(treasureShakingLottie, 1.4f);
        } else {
            treasureShakingLottie.setScale(1.23f);
        }
        treasureShakingLottie.useHardwareAcceleration(true);
        // Only the no-card chest loops forever; the card chest plays once and is restarted by the
        // end listener below.
        if (!hasCard) {
            treasureShakingLottie.setRepeatCount(-1);
        }
        // A manual tap first removes the pending auto-open so the chest cannot open twice. It then
        // notifies the listener and takes the card path when a URL is set, else the gold path.
        treasureShakingLottie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (autoOpenCard && null != autoOpenRunnable) {
                    LiveMainHandler.removeCallbacks(autoOpenRunnable);
                }
                isShaking = false;
                if (mTreasureChestListener != null) {
                    mTreasureChestListener.openTreasureChest();
                }
                isSmall = false;
                //如果有卡片url
                if (!TextUtils.isEmpty(cardURL)) {
                    extractCardAnimation();
                } else {
                    openOldBoxAnimation();
                }
            }
        });
        treasureShakingLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // playAnimation followed by setProgress(0.5) makes every repeat after the first
                // full pass run from the midpoint, so the intro half plays only once.
                if (hasCard && isShaking) {
                    treasureShakingLottie.playAnimation();
                    treasureShakingLottie.setProgress(0.5f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Reward sound plays only for the card chest, through the resource-id overload at front
        // volume.
        if (hasCard) {
            playMusic(R.raw.live_business_treasure_box_reward, false);
        }
        treasureShakingLottie.playAnimation();
        //注册超时倒计时
        if (!autoOpenCard) {
            // With auto-open on, no shrink timer is registered, so the chest cannot shrink away
            // before the auto-open fires.
            registerSmallCountDown();
        }
    }

    /**
     * 注册延时变小图标
     */
    public void registerSmallCountDown() {
        // The duration is captured when the timer is built; a later setSmallCDTime takes effect
        // only after closeBox or onDestroy nulls the timer.
        if (smallCountDownTimer == null) {
            smallCountDownTimer = new CountDownTimer(smallCDTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Stops the restart loop and clears the dim before shrinking.
                    isShaking = false;
                    setViewColor("");
                    boxShrinkSmallAnimation();
                }
            };
        }
        smallCountDownTimer.start();
    }


    /**
     * Target icon size computed in boxShrinkSmallAnimation from the 40 dp icon width.
     */
    int smallHeight;
    int smallWidth;
    /**
     * Replaced in boxShrinkSmallAnimation by the card or no-card drawable, which the small box
     * icon then shows.
     */
    int resId = R.drawable.live_business_treasure_box_nocard_bg;
    float startTr = 0f;
    float endTr = 0f;

    /**
     * 盒子变小动画
     */
    public void boxShrinkSmallAnimation() {
        // Removing the click listener leaves the small icon as the only way to open once the
        // shrink starts.
        isSmall = true;
        treasureShakingLottie.setOnClickListener(null);
        tvTreasureWarning.setVisibility(View.GONE);
        // The animation is stopped and a static drawable is shown, so the shrinking view shows a
        // still image.
        treasureShakingLottie.cancelAnimation();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) treasureShakingLottie.getLayoutParams();
        int tempHeight;
        int tempWidth;
        // Card and no-card chests use different base sizes and drawables for the shrink and the
        // icon.
        if (this.hasCard) {
            tempHeight = XesDensityUtils.dp2px(145);
            tempWidth = XesDensityUtils.dp2px(125);
            resId = R.drawable.live_business_treasure_box_bg;
        } else {
            tempHeight = XesDensityUtils.dp2px(121);
            tempWidth = XesDensityUtils.dp2px(112);
            resId = R.drawable.live_business_treasure_box_nocard_bg;
        }
        layoutParams.width = tempHeight;
        layoutParams.height = tempWidth;
        treasureShakingLottie.setLayoutParams(layoutParams);
        treasureShakingLottie.setImageResource(resId);
        // Scale is the 40 dp icon width over the base size. Without a card, 40/121 ≈ 0.33, so
        // smallHeight ≈ 112 × 0.33 ≈ 37 dp (computed in pixels, rounded down by the int cast).
        smallWidth = XesDensityUtils.dp2px(40);
        float scalex = smallWidth * 1.0f / tempHeight;
        smallHeight = (int) (tempWidth * scalex);
        // Destination of the icon's top-left corner; subclasses can override getEndPoint.
        Point point = getEndPoint(smallWidth, smallHeight);
        //最终状态
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(treasureShakingLottie, "scaleX", 1f, scalex);
        // The same factor on both axes keeps the chest's proportions while shrinking.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(treasureShakingLottie, "scaleY", 1f, scalex);
        Rect rect = new Rect();
        treasureShakingLottie.getHitRect(rect);
        // The X shift moves the view's center to the icon's center at point.x + smallWidth/2,
        // minus the live video's left edge and the view's current left position and half width.
        // The Y shift moves the current vertical center to point.y + smallHeight/2.
        float translationX1 = treasureShakingLottie.getX();
        float translationY1 = treasureShakingLottie.getY() + treasureShakingLottie.getHeight() / 2;
        int translationX = (int) (point.x + smallWidth / 2 - getLeftMargin() - translationX1 - (treasureShakingLottie.getWidth() / 2));
        float translationY = point.y + smallHeight / 2 - translationY1;
        ObjectAnimator translationXAnimat = ObjectAnimator.ofFloat(treasureShakingLottie, "translationX", 0f, translationX);
        ObjectAnimator translationYAnimat = ObjectAnimator.ofFloat(treasureShakingLottie, "translationY", 0f, translationY);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorX, animatorY, translationXAnimat, translationYAnimat);
        // The scale and both translations run together over one second.
        set.setDuration(1000);
        Point tempPoint = point;
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //更新状态
                treasureShakingLottie.cancelAnimation();
                // Scale is reset to 1 after hiding, so a later show does not start already shrunk.
                treasureShakingLottie.setVisibility(View.GONE);
                treasureShakingLottie.setScaleX(1);
                treasureShakingLottie.setScaleY(1);
                // The icon is built once; a second shrink while it exists adds nothing.
                if (smallBoxView == null) {
                    smallBoxView = new SmallBoxView(mContext);
                    ivSmallBox = (ImageView) smallBoxView.findViewById(R.id.iv_small_box);
                    ivSmallBox.setImageResource(resId);
                    // In pad mode the top margin is measured from the top of the ppt region;
                    // otherwise the absolute end y is used.
                    Rect viewRect = liveRoomProvider.getAnchorPointViewRect("ppt");
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivSmallBox.getLayoutParams();
                    if (liveRoomProvider.getDataStorage().getRoomData() != null && liveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                        lp.topMargin = (int) tempPoint.y - viewRect.top;
                    } else {
                        lp.topMargin = (int) tempPoint.y;
                    }
                    ivSmallBox.setLayoutParams(lp);
                    //显示左下角入口
                    LiveViewRegion region = new LiveViewRegion("ppt");
                    // The view tag comes from the plugin configuration under levelKey, and the
                    // icon is added into the ppt region.
                    String viewTag = baseLivePluginDriver.getPluginConfData().getViewLevel(levelKey);
                    liveRoomProvider.addView(baseLivePluginDriver, smallBoxView, viewTag, region);

                    // The five-minute removal timer runs only in class-PK mode.
                    if (null != mClassPkBackBoxListener) {
                        registerShowSmallBoxCountDown();
                    }
                    // Tapping the icon opens the chest like a tap on the shaking chest. On the
                    // no-card path it first reports completion with true to the class-PK listener.
                    ivSmallBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isShaking = false;
                            if (mTreasureChestListener != null) {
                                mTreasureChestListener.openTreasureChest();
                            }
                            isSmall = false;
                            //如果有卡片url
                            if (!TextUtils.isEmpty(cardURL)) {
                                extractCardAnimation();
                            } else {
                                if (null != mClassPkBackBoxListener) {
                                    mClassPkBackBoxListener.onClassPkBoxComplete(true);
                                }
                                openOldBoxAnimation();
                            }
                        }
                    });
                    // Reports false to the class-PK listener as soon as the icon is shown; a
                    // cancelled shrink reports false too.
                    if (null != mClassPkBackBoxListener) {
                        mClassPkBackBoxListener.onClassPkBoxComplete(false);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (null != mClassPkBackBoxListener) {
                    mClassPkBackBoxListener.onClassPkBoxComplete(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * Protected so subclasses can place the icon elsewhere; the default asks SmallRightPointUtil
     * for the point using the icon size.
     */
    protected Point getEndPoint(int smallWidth, int smallHeight) {
        return SmallRightPointUtil.getBoxSmallPoint(mContext, liveRoomProvider, smallWidth, smallHeight, false);
    }

    /**
     * Created at the end of the shrink. Opening, closeBox, onDestroy and the five-minute timer
     * remove it, and the field is nulled only when the view had a parent.
     */
    protected SmallBoxView smallBoxView;
    protected ImageView ivSmallBox;

    /**
     * 播放旧版宝箱开宝箱动画
     */
    public void openOldBoxAnimation() {
        // Gold-only open path. It starts the auto-close countdown, hides the shaking chest and
        // loops the open animation until that countdown finishes.
        treasureOpenLottie.setScale(1.23f);
        setViewColor("#4d000000");
        String jsonPath = "";
        String imgFolder = "";
        // Cancelling the shrink timer stops the chest from shrinking in the middle of the open
        // animation.
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        // The countdown below is registered with tvCountDown and starts before the animation is
        // set up.
        jsonPath = openLottiePath + "data.json";//动画json
        imgFolder = openLottiePath + "images";//动画图片
        //注册倒计时
        registerOpenCountDown(tvCountDown);
        // Opening from the small icon removes it from the room.
        if (smallBoxView != null) {
            if (smallBoxView.getParent() != null) {
                liveRoomProvider.removeView(smallBoxView);
                smallBoxView = null;
            }
        }
        // Disables the hidden shaking view so a late tap cannot start a second open.
        treasureShakingLottie.setClickable(false);
        treasureShakingLottie.setVisibility(View.GONE);
        treasureShakingLottie.cancelAnimation();
        playMusic(R.raw.box_open_new, false);
        String gold = goldNum + "";
        tvTreasureWarning.setVisibility(View.VISIBLE);
        tvTreasureWarning.setText("");
        // The whole gold number is colored and appended between the prefix and suffix text. For
        // goldNum 20, the warning shows the prefix, a colored "20" and the suffix.
        SpannableString spannableString = new SpannableString(gold);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FFE666)), 0, gold.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTreasureWarning.append("恭喜你抽到 ");
        tvTreasureWarning.append(spannableString);
        tvTreasureWarning.append(" 金币!");
        treasureOpenLottie.setVisibility(View.VISIBLE);
        Context mycontext = mContext;
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgFolder, jsonPath);
        // The cache key is openLottiePath plus the gold number, so each gold amount keeps its own
        // cached composition.
        treasureOpenLottie.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mycontext), openLottiePath + gold);
        treasureOpenLottie.useHardwareAcceleration(true);
        //这是从Assets目录里读取图片资源的方法
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(treasureOpenLottie, asset.getFileName(),
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        treasureOpenLottie.setImageAssetDelegate(assetDelegate);
        treasureOpenLottie.useHardwareAcceleration(true);
        treasureShakingLottie.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            }
        });
        // Loops until the open countdown's onFinish calls closeBox.
        treasureOpenLottie.setRepeatCount(-1);
        treasureOpenLottie.playAnimation();
    }

    /**
     * 播放宝箱抽卡动画
     */
    public void extractCardAnimation() {
        // Card path. It plays the extraction animation once the shrink timer and small icon are
        // gone, and its end listener starts the card reveal.
        scaleLottieView(treasureExtractCardLottie, 1.4f);
        setViewColor("#4d000000");
        // Cancels the shrink countdown so the chest cannot shrink during extraction.
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        if (smallBoxView != null) {
            if (smallBoxView.getParent() != null) {
                liveRoomProvider.removeView(smallBoxView);
                smallBoxView = null;
            }
        }
        // The shaking chest is made unclickable and hidden before the extraction view appears.
        treasureShakingLottie.setClickable(false);
        treasureShakingLottie.setVisibility(View.GONE);
        treasureShakingLottie.cancelAnimation();
        treasureExtractCardLottie.setVisibility(View.VISIBLE);
        String jsonPath = "";
        String imgFolder = "";
        //抽卡公共目录
        String basePath = extractCardLottiePath;
        jsonPath = basePath + "data.json";//动画json
        imgFolder = basePath + "images";//动画图片
        Context mycontext = mContext;
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgFolder, jsonPath);
        //设置动画
        treasureExtractCardLottie.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mycontext), basePath);
        //这是从Assets目录里读取图片资源的方法
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                Bitmap bt = bubbleEffectInfo.fetchBitmapFromAssets(treasureExtractCardLottie, asset.getFileName(),
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bt;
            }
        };
        // Image fetches go through the delegate, which reads from the extraction asset folder.
        treasureExtractCardLottie.setImageAssetDelegate(assetDelegate);
        treasureExtractCardLottie.useHardwareAcceleration(true);
        // On end, openCardGameAnimation picks the success reveal or the failure loop.
        treasureExtractCardLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                openCardGameAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The extraction sound plays just before the animation starts.
        playMusic(R.raw.live_business_treasure_open_reward, false);
        treasureExtractCardLottie.playAnimation();
    }

    /**
     * 根据类型获取不同开卡动画资源
     *
     * @param cardLevel
     * @return
     */
    public String getOpenCardPath(int cardLevel) {
        // Level 0 and any level other than 1 or 2 use card_reward; level 1 uses high_card_reward;
        // level 2 uses rare_card_reward, each under openCardLottiePath.
        String openCardPath = openCardLottiePath + "card_reward/";//路径不同
        switch (cardLevel) {
            case 0:
                openCardPath = openCardLottiePath + "card_reward/";
                break;
            case 1:
                openCardPath = openCardLottiePath + "high_card_reward/";
                break;
            case 2:
                openCardPath = openCardLottiePath + "rare_card_reward/";
                break;
            default:
                break;
        }
        return openCardPath;
    }

    /**
     * 开卡游戏播放
     */
    public void openCardGameAnimation() {
        // Chooses the card reveal when the downloaded file exists, else the failure loop that
        // keeps retrying the download.
        scaleLottieView(treasureOpenLottie, 1.4f);
        setViewColor("#4d000000");
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        // Both the countdown text and the tip text are hidden during the reveal.
        tvCountDown.setVisibility(View.GONE);
        tvTreasureWarning.setVisibility(View.GONE);
        // With an empty path, cardFile keeps whatever it held before, so only a file still on disk
        // lets the reveal run.
        if (!TextUtils.isEmpty(cardLocalPath)) {
            cardFile = new File(cardLocalPath);
        }
        // A missing file resets the repeat counter before the failure loop starts counting.
        if (cardFile == null || !cardFile.exists()) {//加载超时
            failLottieCount = 0;
            showLoadCardFailAnimation();
        } else {
            showCardLevelAnimation();
        }
    }

    /**
     * Plays the level-specific reveal once. On start it hides the extraction view; on end it
     * updates achievements and closes the box.
     */
    private void showCardLevelAnimation() {
        treasureOpenLottie.setVisibility(View.VISIBLE);
        String openCardPath = getOpenCardPath(cardLevel);
        String jsonPath = openCardPath + "data.json";//动画json
        String openImgPath = openCardPath + "images";//动画图片
        Context mycontext = mContext;
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(openImgPath, jsonPath);
        // The cache key joins path, gold, level and card name, so different rewards never share a
        // cached composition.
        treasureOpenLottie.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mycontext), openCardPath + goldNum + "_" + cardLevel + cardName);
        treasureOpenLottie.useHardwareAcceleration(true);
        //这是从Assets目录里读取图片资源的方法
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // Per level, one image is replaced with the downloaded card, one with drawn gold
                // text, and the gold images return null when goldNum ≤ 0. A null return leaves no
                // bitmap for that asset; any other image comes from assets.
                String imageName = asset.getFileName();
                if (cardLevel == 0) {
                    if (imageName.equals("img_3.png") && cardFile != null && cardFile.exists()) {
                        String changeImgUrl = "";
                        // cardLocalPath is preferred; the file's absolute path is used only when
                        // that field is empty.
                        if (TextUtils.isEmpty(cardLocalPath)) {
                            changeImgUrl = cardFile.getAbsolutePath();
                        } else {
                            changeImgUrl = cardLocalPath;
                        }
                        if (!TextUtils.isEmpty(changeImgUrl)) {
                            // The card image is scaled to the asset's declared size so it fits the
                            // slot in the animation.
                            return openLocalImage(changeImgUrl, asset.getWidth(), asset.getHeight());
                        }
                    } else if (imageName.equals("img_8.png")) {
                        // Returning null here hides the gold text when there is no gold to show.
                        if (goldNum <= 0) {
                            return null;
                        }
                        // The asset image at that path only supplies the size; "+goldNum" is drawn
                        // over a blank bitmap of the same size in the given yellow.
                        return createMsgBitmap("+" + goldNum, openImgPath + "/img_8.png", Color.parseColor("#FFFFE32E"));
                    } else if (imageName.equals("img_7.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                    }
                } else if (cardLevel == 1) {
                    if (imageName.equals("img_12.png") && cardFile != null && cardFile.exists()) {
                        String changeImgUrl = "";
                        if (TextUtils.isEmpty(cardLocalPath)) {
                            changeImgUrl = cardFile.getAbsolutePath();
                        } else {
                            changeImgUrl = cardLocalPath;
                        }
                        if (!TextUtils.isEmpty(changeImgUrl)) {
                            return openLocalImage(changeImgUrl, asset.getWidth(), asset.getHeight());
                        }
                    } else if (imageName.equals("img_22.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                        return createMsgBitmap("+" + goldNum, openImgPath + "/img_22.png", Color.parseColor("#FFFFE32E"));
                    } else if (imageName.equals("img_21.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                    }
                } else if (cardLevel == 2) {
                    if (imageName.equals("img_12.png") && cardFile != null && cardFile.exists()) {
                        String changeImgUrl = "";
                        if (TextUtils.isEmpty(cardLocalPath)) {
                            changeImgUrl = cardFile.getAbsolutePath();
                        } else {
                            changeImgUrl = cardLocalPath;
                        }
                        if (!TextUtils.isEmpty(changeImgUrl)) {
                            return openLocalImage(changeImgUrl, asset.getWidth(), asset.getHeight());
                        }
                    } else if (imageName.equals("img_22.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                        return createMsgBitmap("+" + goldNum, openImgPath + "/img_22.png", Color.parseColor("#FFFFE32E"));
                    } else if (imageName.equals("img_21.png")) {
                        if (goldNum <= 0) {
                            return null;
                        }
                    }
                }
                // Reached for unmatched names, and for the card slot when no file exists, so the
                // asset's default image is shown there.
                Bitmap bt = bubbleEffectInfo.fetchBitmapFromAssets(treasureOpenLottie, asset.getFileName(),
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bt;
            }
        };
        treasureOpenLottie.setImageAssetDelegate(assetDelegate);
        treasureOpenLottie.useHardwareAcceleration(true);
        treasureOpenLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Removes the extraction view only when this animation starts, so the two
                // animations never overlap on screen.
                if (treasureExtractCardLottie.getVisibility() == View.VISIBLE) {
                    treasureExtractCardLottie.cancelAnimation();
                    treasureExtractCardLottie.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Achievements are updated before closeBox, which notifies the chest listener.
                updateAchievementGold();//成就信息更新
                closeBox();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        playMusic(R.raw.live_business_treasure_card_reward, false);
        // Repeat count is reset to 0 because the same view was set to loop forever by the gold
        // path or the failure loop.
        treasureOpenLottie.setRepeatCount(0);
        treasureOpenLottie.playAnimation();
    }

    /**
     * 资源加载失败播放失败动画
     */
    private void showLoadCardFailAnimation() {
        // Failure loop. It plays a no-card animation forever and uses each repeat to check for the
        // card download or start it again.
        treasureOpenLottie.setVisibility(View.VISIBLE);
        String jsonPath = openCardLottiePath + "nocard_reward/data.json";//动画json
        String imgFolder = openCardLottiePath + "nocard_reward/images";//动画图片
        Context mycontext = mContext;
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgFolder, jsonPath);
        // Fixed cache key, so this composition is cached once under that key.
        treasureOpenLottie.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mycontext), "live_business_treasure_chest/fail");
        treasureOpenLottie.useHardwareAcceleration(true);
        //这是从Assets目录里读取图片资源的方法
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                Bitmap bt = bubbleEffectInfo.fetchBitmapFromAssets(treasureOpenLottie, asset.getFileName(),
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bt;
            }
        };
        treasureOpenLottie.setImageAssetDelegate(assetDelegate);
        treasureOpenLottie.useHardwareAcceleration(true);
        treasureOpenLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (treasureExtractCardLottie.getVisibility() == View.VISIBLE) {
                    treasureExtractCardLottie.cancelAnimation();
                    treasureExtractCardLottie.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // Each repeat increments the counter. While the path is still empty, it retries
                // the download, and the isDownloading guard skips the retry if one is in flight.
                // On the ninth repeat it gives up: it stops, shows a toast, updates achievements
                // and closes after 2000 ms.
                failLottieCount++;
                if (TextUtils.isEmpty(cardLocalPath)) {//加载卡片失败
                    if (failLottieCount >= 9) {//第九次还没加载到，就自动关闭
                        treasureOpenLottie.cancelAnimation();
                        treasureOpenLottie.setVisibility(View.GONE);
                        showToast("资源加载失败");
                        updateAchievementGold();
                        if (dlLoggerToDebug != null) {
                            dlLoggerToDebug.d("TreasureBoxBasePager : download card file failed!");
                        }
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeBox();
                            }
                        }, 2000);
                    } else {
                        downLoadPicture(cardURL);
                    }
                } else {//加载卡片成功,加载卡片专属动画
                    // Once a path arrives, the file is checked. If it exists, the loop stops and
                    // the reveal plays; otherwise the path is cleared so the next retry can
                    // download again.
                    cardFile = new File(cardLocalPath);
                    if (cardFile != null && cardFile.exists()) {
                        treasureOpenLottie.cancelAnimation();
                        showCardLevelAnimation();
                    } else {
                        cardLocalPath = "";
                        downLoadPicture(cardURL);
                    }
                }
            }
        });
        treasureOpenLottie.setRepeatCount(-1);
        treasureOpenLottie.playAnimation();
        // The flag is cleared so the earlier attempt's flag cannot block the first retry.
        isDownloading = false;
    }

    /**
     * 注册倒计时
     */
    public void registerOpenCountDown(final TextView countDownTextView) {
        // Built once with openCDTime and the given text view. Each tick shows whole seconds plus
        // one: at 4999 ms left, 4999/1000 = 4, so the text reads 5.
        if (openAnimaDownTimer == null) {
            openAnimaDownTimer = new CountDownTimer(openCDTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int count = (int) (millisUntilFinished / 1000);
                    dlLoggerToDebug.d("onTick=" + count);
                    if (countDownTextView != null) {
                        countDownTextView.setText(String.format(Locale.CHINA, "%ds后自动关闭", count + 1));
                    }
                }

                @Override
                public void onFinish() {
                    // When time runs out, achievements are updated, the box is closed and the
                    // class-PK listener gets false.
                    updateAchievementGold();//成就信息更新
                    closeBox();
                    if (null != mClassPkBackBoxListener) {
                        mClassPkBackBoxListener.onClassPkBoxComplete(false);
                    }
                }
            };

        }
        openAnimaDownTimer.start();
    }

    /**
     * When set, the small icon gets the five-minute removal timer, and shrink and open report
     * completion to it.
     */
    protected ClassPkBackBoxListener mClassPkBackBoxListener;

    /**
     * 小宝箱显示倒计时
     */
    public CountDownTimer showSmallBoxDownTimer;

    /**
     * 注册显示倒计时,超时5分钟，直接remove掉
     */
    public void registerShowSmallBoxCountDown() {
        // Built once; on finish it only removes the small icon. It neither closes the box nor
        // notifies any listener.
        if (showSmallBoxDownTimer == null) {
            showSmallBoxDownTimer = new CountDownTimer(showSmallBoxTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (smallBoxView != null) {
                        if (smallBoxView.getParent() != null) {
                            liveRoomProvider.removeView(smallBoxView);
                            smallBoxView = null;
                        }
                    }
                }
            };

        }
        showSmallBoxDownTimer.start();
    }

    /**
     * Applies the stored in-training translation to the shaking chest; the gravity argument is not
     * read.
     */
    public void compatIntraiingLive(int gravity) {
        if (null != treasureShakingLottie) {
            treasureShakingLottie.setTranslationX(inTrainingTranslationX1);
        }
    }

    public void compatInclassLive(int gravity) {
        if (null != treasureShakingLottie) {
            treasureShakingLottie.setTranslationX(inclassTranslationX1);
        }
    }

    public void resetBox() {
        if (!isSmall) {
        }
    }


    /**
     * Left edge of the live_video anchor rect, subtracted in the shrink's X translation.
     */
    protected int getLeftMargin() {
        Rect ppt = liveRoomProvider.getAnchorPointViewRect("live_video");
        return ppt.left;
    }

    /**
     * 按比例缩放lottie动画
     *
     * @param treasureShakingLottie
     */
    public void scaleLottieView(LottieAnimationView treasureShakingLottie, float scale) {
        // AdaptationLottieAnimView takes a second scale argument of 1; other Lottie views use the
        // one-argument scale.
        if (treasureShakingLottie instanceof AdaptationLottieAnimView) {
            ((AdaptationLottieAnimView) treasureShakingLottie).setScale(scale, 1);
        } else {
            treasureShakingLottie.setScale(scale);
        }
    }

    /**
     * An empty color clears the background; any other string goes to Color.parseColor, which
     * throws on a malformed value.
     */
    public void setViewColor(String color) {
        if (mView != null) {
            if (TextUtils.isEmpty(color)) {
                mView.setBackground(null);
            } else {
                mView.setBackgroundColor(Color.parseColor(color));
            }
        }
    }

    Runnable autoClose;

    /**
     * Each call replaces the runnable, so closeBox can remove only the last one posted.
     */
    public void setAutoClose(long delayMill) {
        autoClose = new Runnable() {
            @Override
            public void run() {
                closeBox();
            }
        };
        LiveMainHandler.postDelayed(autoClose, delayMill);
    }

    /**
     * Idempotent teardown. Each timer is cancelled and nulled, so a later registration builds it
     * with current durations. Then the open view is hidden, the small icon removed, sounds
     * released, the card file deleted and the pending auto-close removed. The chest listener is
     * told last.
     */
    public void closeBox() {
        isShaking = false;
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        if (null != openAnimaDownTimer) {
            openAnimaDownTimer.cancel();
            openAnimaDownTimer = null;
        }
        if (null != showSmallBoxDownTimer) {
            showSmallBoxDownTimer.cancel();
            showSmallBoxDownTimer = null;
        }
        if (treasureOpenLottie != null) {
            treasureOpenLottie.clearAnimation();
            treasureOpenLottie.setVisibility(View.GONE);
        }
        if (smallBoxView != null) {
            if (smallBoxView.getParent() != null) {
                liveRoomProvider.removeView(smallBoxView);
                smallBoxView = null;
            }
        }
        releaseSoundRes();
        clearCardImage();//清除图片吧
        if (autoClose != null) {
            LiveMainHandler.removeCallbacks(autoClose);
            autoClose = null;
        }
        if (mTreasureChestListener != null) {
            mTreasureChestListener.closeTreasureChest(true);
        }
    }

    /**
     * Deletes the downloaded card and empties the path, so a later setCardURL is free to download
     * again.
     */
    private void clearCardImage() {
        if (!TextUtils.isEmpty(cardLocalPath)) {
            File file = new File(cardLocalPath);
            if (file != null && file.exists()) {
                file.delete();
            }
            cardLocalPath = "";
        }
    }

    /**
     * getClass() sends the runtime class, so a subclass reports under its own type together with
     * moudleId.
     */
    public void updateAchievementGold() {
        dlLoggerToDebug.d("updateAchievementGold gold=" + goldNum);
        AchievementEntity entity = new AchievementEntity();
        entity.setGold(goldNum);
        AchieveEventBridge.achieveUpdate(getClass(), moudleId, entity);
    }

    /**
     * file to bitmap
     *
     * @param url
     * @return
     */
    private Bitmap fileToBitmap(String url) {
        // A sample size of 2 halves each side, so an 800×600 file decodes as 400×300.
        return BitmapFactory.decodeFile(url, getBitmapOption(2));
    }

    /**
     * The caller receives fresh options with purgeable set and the given sample size; a garbage
     * collection is requested first.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * The asset at fileUrl is decoded only for its size. The text is drawn left-aligned in bold at
     * 74% of the height, centered vertically, on a blank ARGB bitmap of that size. For h = 100
     * with ascent -69 and descent 18, the baseline is (100 - 87) / 2 + 69 = 75. It returns null
     * for an empty string or any exception.
     */
    public Bitmap createMsgBitmap(String string, String fileUrl, int color) {
        Bitmap bt = null;
        try {
            if (!TextUtils.isEmpty(string)) {
                InputStream inputStream = AssertUtil.open(fileUrl);
                //构建字体矩阵,以字体矩阵的宽和高构建画布
                Bitmap btsrc = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                int w = btsrc.getWidth();
                int h = btsrc.getHeight();
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b);
                //设置画笔属性
                Paint paint = new Paint();
                paint.setAntiAlias(true);//去除锯齿
                paint.setFakeBoldText(true);//加粗
                //设置字体大小，与矩阵尺寸对应
                paint.setColor(color);//设置字体颜色
                paint.setTextSize(h * 0.74f);
                paint.setTextAlign(Paint.Align.LEFT);
                //设置文本居中
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                int baseLineX = 0;
                int baseLineY = (h - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent;
                canvas.drawText(string, baseLineX, baseLineY, paint);
                bt = b;

                btsrc.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return bt;
    }

    /**
     * 读取本地图片
     *
     * @param url
     */
    public static Bitmap openLocalImage(String url, int width, int height) {
        // Decodes the whole file, scales it to exactly width × height without filtering, and
        // recycles the original. It returns null when the file cannot be opened or decoded.
        Bitmap img = null;
        try {
            BufferedInputStream fi = new BufferedInputStream(new FileInputStream(url));
            img = BitmapFactory.decodeStream(fi);
            fi.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (img == null) {
            return null;
        }
        Bitmap bt = Bitmap.createScaledBitmap(img, width, height, false);
        img.recycle();
        return bt;
    }


    public void playOpenBoxMusic() {
        // Plays the sound at this index of soundResArray at front volume; nothing plays when the
        // array is null or too short.
        playMusic(9);
    }

    /**
     * 播放声音
     *
     * @param index 播放声音的index
     */
    private void playMusic(int index) {
        playMusic(index, true, false);
    }

    /**
     * 播放声音
     *
     * @param index 播放声音的index
     */
    private void playMusic(int index, boolean isFrontSound, boolean pauseOpen) {
        // Volume is 0.6 for front sounds and 0.3 for background sounds, and 0 whenever
        // isBackgroundState is true.
        float soundVolume = SOUND_VOLUME_FRONT;
        if (!isFrontSound) {
            soundVolume = SOUND_VOLUME_BG;
        }
        if (isBackgroundState) {
            soundVolume = 0;
        }
        if (soundResArray != null && index < soundResArray.length) {
            // The sound pool is created lazily here and released by releaseSoundRes, so a play
            // after release builds a new pool.
            if (soundPoolHelper == null) {
                soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
            }
            soundPoolHelper.playMusic(soundResArray[index], soundVolume, pauseOpen);
        }
    }

    /**
     * 播放声音
     *
     * @param soundResId 声音资源
     */
    protected void playMusic(int soundResId, boolean pauseOpen) {
        // Plays a raw resource id directly, so it works without soundResArray, always at front
        // volume unless in background state.
        float soundVolume = SOUND_VOLUME_FRONT;
        if (isBackgroundState) {
            soundVolume = 0;
        }
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        }
        soundPoolHelper.playMusic(soundResId, soundVolume, pauseOpen);
    }

    /**
     * Sets volume 0 for each id listed in soundResArray; ids played only through the resource
     * overload are not touched by this loop.
     */
    public void pauseMusic() {
        if (soundPoolHelper != null && soundResArray != null) {
            //所有声音静音
            for (int i = 0; i < soundResArray.length; i++) {
                soundPoolHelper.setVolume(soundResArray[i], 0);
            }
        }
    }

    public void resumeMusic() {
        resumeNormalMusic(false);
    }

    /**
     * With isReady every listed sound goes to 1.0. Otherwise each goes to 0.6, except war_bg_new,
     * which gets the 0.3 background volume.
     */
    public void resumeNormalMusic(boolean isReady) {
        if (soundPoolHelper != null && soundResArray != null) {
            //所有的声音都能播放了
            for (int soundRes : soundResArray) {
                float soundVolume = SOUND_VOLUME_FRONT;
                if (isReady) {
                    soundVolume = SOUND_VOLUME_NORMAL;
                } else {
                    if (soundRes == R.raw.war_bg_new) {
                        soundVolume = SOUND_VOLUME_BG;
                    }
                }
                soundPoolHelper.setVolume(soundRes, soundVolume);
            }
        }
    }

    public void stopMusic(int soundResId) {
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(soundResId);
        }
    }

    /**
     * Non-final statics shared by every instance; changing one changes volumes for all pagers.
     */
    public static float SOUND_VOLUME_BG = 0.3f;
    public static float SOUND_VOLUME_FRONT = 0.6f;
    public static float SOUND_VOLUME_NORMAL = 1.0f;

    /**
     * Nulling the pool lets the next playMusic create a fresh one.
     */
    public void releaseSoundRes() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
    }

    public void showToast(String msg) {
        // Primary rooms get BigLiveToast; others get the standard toast.
        boolean primary = LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage());
        if (primary) {
            BigLiveToast.showToast(msg, true);
        } else {
            XesToastUtils.showToast(msg);
        }
    }

    /**
     * Removes the small box, sounds and card file, and stops the shrink and open timers and the
     * auto-open and auto-close runnables.
     */
    public void onDestroy() {
        // Unlike closeBox, this neither hides the open view, notifies the chest listener nor
        // updates achievements, and it also removes the pending auto-open.
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        if (openAnimaDownTimer != null) {
            openAnimaDownTimer.cancel();
            openAnimaDownTimer = null;
        }
        if (autoOpenRunnable != null) {
            LiveMainHandler.removeCallbacks(autoOpenRunnable);
        }
        if (autoClose != null) {
            LiveMainHandler.removeCallbacks(autoClose);
            autoClose = null;
        }
        if (showSmallBoxDownTimer != null) {
            showSmallBoxDownTimer.cancel();
            showSmallBoxDownTimer = null;
        }
        if (smallBoxView != null) {
            if (smallBoxView.getParent() != null) {
                liveRoomProvider.removeView(smallBoxView);
                smallBoxView = null;
            }
        }
        isShaking = false;
        releaseSoundRes();
        clearCardImage();
    }

    public void setClassPkBoxBackLister(ClassPkBackBoxListener backBoxListener) {
        this.mClassPkBackBoxListener = backBoxListener;
    }

    /**
     * openTreasureChest fires from the tap, the small-icon tap and the auto-open runnable;
     * closeTreasureChest is called only from closeBox, always with true.
     */
    public interface TreasureChestListener {

        void closeTreasureChest(boolean close);

        void openTreasureChest();
    }

}
