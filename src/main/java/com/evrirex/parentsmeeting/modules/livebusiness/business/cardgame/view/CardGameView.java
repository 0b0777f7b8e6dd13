/*
 * Runs the card-reward overlay of a live lesson. A big card appears with a looping Lottie
 * animation, sparkles and sound. If tapped, or auto-opened, it asks the listener to open it; if
 * left alone for 8 s, it shrinks into a small card stack near the right edge. Opening loops a flip
 * animation that polls, on each repeat, for the card's data and downloaded picture. It then plays
 * a level-specific open animation that shows that picture, and a 3 s timer shrinks it away. The
 * phases share the card entity, the downloaded file, retry counters, timers and the
 * isLottieShowing flag, and closeOnlyCardResult resets them. Progress is reported only through the
 * CardGameListener callbacks, each carrying interactionId.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.entity.CardEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Acts as the click handler for the big start card and the small stacked card. It also follows
 * live video resize animations so the small stack's right margin tracks the video area.
 */
public class CardGameView extends LiveBasePager implements View.OnClickListener,LiveVideoScale.LiveVideoScaleCall {
    private View view_bg;
    private RelativeLayout rl_small_parent;
    private ImageView iv_small_card;
    private TextView tv_card_num;
    private ImageView iv_card_fly;
    private ImageView iv_card_click_tip;
    private LottieAnimationView lv_card_start;

    private LottieAnimationView lv_card_xingxing;
    private LottieAnimationView lv_card_open;
    private LottieAnimationView lv_card_overturn;
    private RelativeLayout rl_received_tip;


    /**
     * Top-left target of the shrinking card in screen pixels, recomputed by onSmallToRight and
     * resetSmallCardLayout and used to derive the small stack's top margin.
     */
    private Point endPoint;//右上角卡牌变小到终点位置
    /**
     * Set only when a new card arrives while the previous start animation is still playing;
     * updataSmallViewCount then shows one card fewer, once, and clears it.
     */
    private boolean cardShowing = false;

    private CardGameListener cardListener;
    private CardEntity cardEntity;
    /**
     * Downloaded card picture; when it exists, openCard's image delegate uses it in place of the
     * bundled img_0.png.
     */
    public File cardFile;
    /**
     * Guards downLoadPicture so a retry from the flip loop does not start a second download while
     * one is pending.
     */
    private boolean isDownload = false;
    private boolean clickSmall = false;
    /**
     * Becomes true only when the close countdown finishes; a background tap consumes it to request
     * closing.
     */
    private boolean cardCanCancle = false;
    /**
     * Keeps the sparkle animation to one start per card, since the update listener fires on every
     * frame after 20 % progress.
     */
    private boolean starLottiePlay = false;
    /**
     * Mirrors the dim background's visibility and makes small-card taps be ignored while a big
     * card is on screen.
     */
    private boolean isLottieShowing = false;
    private int overturnCount = 0;//卡牌翻转lottie获取不到素材回调请求次数
    private int requestCount = 0;//卡牌翻转lottie获取不到卡牌信息回调请求次数
    private boolean showClickTip = true;//是否展示"点击卡牌"提示
    private boolean autoOpenCard = false;//是否自动打开卡牌
    /**
     * Milliseconds before the card opens by itself when autoOpenCard is set; 5*1000 = 5000.
     */
    private int autoOpenTime = 5*1000;//自动点击卡牌 打开的时间


    protected SoundPoolHelper soundPoolHelper;
    /**
     * Public and mutable, read by playMusic on each call, so a change affects every later sound.
     */
    public static float SOUND_VOLUME_FRONT = 0.6f;

    /**
     * Asset root for all card animations, e.g. the start animation reads
     * "live_business_card_game/start/data.json" and images from ".../start/images".
     */
    private static final String LOTTIE_PATH = "live_business_card_game/";

    /**
     * Passed to every listener callback and log call so the host can tell which card interaction
     * is meant.
     */
    String interactionId;

    //卡牌变小飞到右上角的计时
    public CountDownTimer smallCountDownTimer;
    public CountDownTimer closeAnimaDownTimer;//开始卡牌 点击图片后 3s后卡牌消失

    private LiveViewAction liveViewAction;
    private boolean isLive;
    private LiveGetInfo mGetInfo;

    /**
     * Pending auto-open task; kept in a field so a tap or closeAutoOpen can remove it from the
     * main handler.
     */
    private Runnable autoOpenRunnable;


    /**
     * Fields are assigned before initView because inflation goes through liveViewAction, and
     * initListener must run after initView since it attaches listeners to the found views.
     */
    public CardGameView(Context context, LiveViewAction liveViewAction, boolean isLive, LiveGetInfo mGetInfo) {
        super(context,false);
        this.liveViewAction = liveViewAction;
        this.isLive = isLive;
        this.mGetInfo = mGetInfo;
        mView = initView();
        initData();
        initListener();
    }

    /**
     * isLottieShowing changes only when the background view exists, so the flag and the visible
     * state cannot drift apart.
     */
    private void setViewBackground(boolean visibility) {
        if(view_bg != null){
            this.isLottieShowing = visibility;
            if(visibility){
                view_bg.setVisibility(View.VISIBLE);
            }else{
                view_bg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View initView() {
        // Every field below must be filled here before any other method runs, as they are used
        // without null checks.
        View view = liveViewAction.inflateView(R.layout.live_business_card_game_layout);
        view_bg = view.findViewById(R.id.view_bg);
        rl_small_parent = view.findViewById(R.id.rl_small_parent);
        iv_small_card = view.findViewById(R.id.iv_small_card);
        tv_card_num = view.findViewById(R.id.tv_card_num);
        iv_card_fly = view.findViewById(R.id.iv_card_fly);
        iv_card_click_tip = view.findViewById(R.id.iv_card_click_tip);
        lv_card_start = view.findViewById(R.id.lv_card_start);
        lv_card_xingxing = view.findViewById(R.id.lv_card_xingxing);
        lv_card_open = view.findViewById(R.id.lv_card_open);
        lv_card_overturn = view.findViewById(R.id.lv_card_overturn);
        rl_received_tip = view.findViewById(R.id.rl_received_parent);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // setLogToFile tolerates a null logger, but all card logs are lost until this runs.
        mLogtf = new LogToFile(mContext, TAG);
    }
    @Override
    public void initListener() {
        super.initListener();
        // The background uses its own listener rather than this, so tapping it only closes a card
        // whose close countdown is over.
        view_bg.setOnClickListener(viewClickListener);
        iv_small_card.setOnClickListener(this);
        lv_card_start.setOnClickListener(this);

        // Registration happens only if a LiveVideoScale is available for this context; without it
        // the small stack keeps its margin during video resizes.
        LiveVideoScale  liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if(liveVideoScale != null){
            liveVideoScale.regLiveVideoScaleCall(this);
        }
    }

    /**
     * Clearing cardCanCancle before calling onClickClose means a quick double tap reports closing
     * once.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if(cardCanCancle){
                cardCanCancle = false;
                if(cardListener != null){
                    cardListener.onClickClose();
                }
            }
            // Tracking runs for every background tap, whether or not it closed the card.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setCardListener(CardGameListener cardListener) {
        this.cardListener = cardListener;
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
     * Removes the pending task but keeps the field, so calling this again is harmless.
     */
    public void closeAutoOpen(){
        if(autoOpenRunnable != null){
            mainHandler.removeCallbacks(autoOpenRunnable);
        }
    }
    /**
     * Any earlier auto-open is removed first, so only one delayed open is ever pending.
     */
    private void setAutoOpen(long delay){
        closeAutoOpen();
        autoOpenRunnable = new Runnable() {
            @Override
            public void run() {
                // Does what a tap on the start card does, and also stops the looping start sound;
                // the small-stack timer is cancelled so the card does not fly away after opening.
                clickSmall = false;
                stopMusic(R.raw.live_business_card_start_loop);
                if(cardListener != null){
                    if(smallCountDownTimer != null){
                        smallCountDownTimer.cancel();
                        smallCountDownTimer = null;
                    }
                    cardListener.onClickCard(interactionId);
                }
            }
        };
        mainHandler.postDelayed(autoOpenRunnable,delay);
    }

    /**
     * cardEntity must not be null here, as its URL is read at once; the picture download starts as
     * soon as card data arrives.
     */
    public void setCardInfo(CardEntity cardEntity){
        this.cardEntity = cardEntity;
        downLoadPicture(cardEntity.getCardUrl());
    }
    /**
     * Downloads only when the URL is non-empty and no local path is stored yet; e.g. a retry after
     * a failure (path set to "") downloads again, while one after success does nothing.
     */
    private void downLoadPicture(String url){
        if(isDownload){//正在下载中 不再重复下载相同的
            return;
        }
        if(!TextUtils.isEmpty(url) && TextUtils.isEmpty(cardEntity.getCardLocalPath())){
            isDownload = true;
            final long timeStart = System.currentTimeMillis();
            PictureDownloadUtil.downloadPicture(mContext, url, new PictureDownloadUtil.DownloadListener() {
                @Override
                public void onLoadSuccess(String cardLocalPath) {
                    // The entity may have been cleared by closeOnlyCardResult while the download
                    // ran, so it is checked before storing the path.
                    if(cardEntity != null){
                        cardEntity.setCardLocalPath(cardLocalPath);
                    }
                    cardFile = new File(cardLocalPath);
                    isDownload = false;
                }

                @Override
                public void onLoadFailed() {
                    if(cardEntity != null){
                        // An empty path, not null, tells the flip loop to retry the download or
                        // give up after its fifth repeat.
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
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the start card cancels both the auto-open task and the 8 s fly-away timer before
        // asking the listener to open it.
        if (id == R.id.lv_card_start) {//卡牌限定时间 点击卡牌
            if(autoOpenRunnable != null){
                mainHandler.removeCallbacks(autoOpenRunnable);
            }
            clickSmall = false;
            // 点击卡牌 点击图片
            if (cardListener != null) {
                if(smallCountDownTimer != null){
                    smallCountDownTimer.cancel();
                    smallCountDownTimer = null;
                }
                cardListener.onClickCard(interactionId);
            }
        } else if (id == R.id.iv_small_card) {//点击小卡牌
            //卡牌展开中无法切换到swith小视图 拦截点击事件
            clickSmall = true;
            // A big card on screen blocks opening from the stack; tracking is called before
            // returning because the final tracking line is skipped.
            if(isLottieShowing()){
                setLogToFile("此刻有卡牌正在展示");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if(cardListener != null){
                cardListener.onClickSmallCard(interactionId);
            }
        } else if (id == R.id.iv_card_close) {//关闭卡牌
            // Shrinks whichever result animation is visible and lets that animation's end report
            // closing; if neither is visible, closing is reported at once.
            CardGameLog.sno100_5(getLiveAndBackDebug(), interactionId);
            if(lv_card_open.getVisibility() == View.VISIBLE){
                scaleLottieView(lv_card_open);
            }else if(lv_card_overturn.getVisibility() == View.VISIBLE){
                scaleLottieView(lv_card_overturn);
            }else{
                if(cardListener != null){
                    cardListener.onClickClose();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * If the previous start card is still looping untapped, it is flown to the stack and
     * cardShowing is set; otherwise any earlier result is cleared outright.
     */
    private void checkCardViewState() {
        if(lv_card_start.getVisibility() == View.VISIBLE && lv_card_start.isAnimating()){//下次收到卡牌  当前还没有点击继续播放
            cardShowing = true;
            onSmallToRight();//直接移动到右上角
        }else{
            closeOnlyCardResult();
        }
    }

    /**
     * Entry point for a new card: settles the previous one, dims the background, then starts the
     * intro animation, sound, tap hint and either the 8 s timer or auto-open.
     */
    public void startShowCardView(){
        setLogToFile("startShowCardView");
        checkCardViewState();//检查上一张卡牌是否打开显示
        setViewBackground(true);
        starLottiePlay = false;
        rl_received_tip.setVisibility(View.GONE);
        //开始动画 卡牌出现 loaded
        String jsonPath = LOTTIE_PATH+"start"+"/data.json";
        String imagesPath = LOTTIE_PATH+"start"+"/images";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        // The second argument names the cache entry for this parsed animation.
        lv_card_start.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "card_game_start");
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lv_card_start, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lv_card_start.setImageAssetDelegate(imageAssetDelegate);
        lv_card_start.setVisibility(View.VISIBLE);
        lv_card_start.useHardwareAcceleration(true);
        // Old listeners are removed so repeated calls for new cards do not stack duplicate loop
        // and sparkle handlers.
        lv_card_start.removeAllAnimatorListeners();
        lv_card_start.removeAllUpdateListeners();
        lv_card_start.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the first full run, the animation restarts at 20 % progress and the loop
                // sound is started again, so the intro part plays only once.
                lv_card_start.playAnimation();
                playMusic(R.raw.live_business_card_start_loop, false);
                lv_card_start.setProgress(0.2f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        lv_card_start.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Sparkles start the first time progress reaches 20 %; the flag stops later frames
                // from restarting them.
                if(!starLottiePlay && valueAnimator.getAnimatedFraction() >= 0.2f){//动画进度到0.2时播放星星
                    playStarLottie();
                }
            }
        });
        playMusic(R.raw.live_business_card_start, false);
        lv_card_start.playAnimation();
        if(showClickTip){
            showClickTipView();
        }

        // The 8 s fly-away timer and auto-open exclude each other; with auto-open the card stays
        // until it opens itself.
        if(!autoOpenCard){
            registerSmallCountDown();//8s后到右上角
        }else{
            setAutoOpen(autoOpenTime);
        }

    }

    /**
     * Fades the tap hint in over 200 ms.
     */
    private void showClickTipView(){
        iv_card_click_tip.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_card_click_tip,"alpha",0,1);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }
    /**
     * The hint is set to GONE only after the fade, so callers checking for GONE skip a hint that
     * is already hidden.
     */
    private void hideClickTipView(){
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_card_click_tip,"alpha",1,0);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                iv_card_click_tip.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.start();
    }


    /**
     * Loops without end (repeat count -1) until cancelled by showOverturnLottie, onSmallToRight,
     * showHaveReceiveCard or closeOnlyCardResult.
     */
    private void playStarLottie(){
        setLogToFile("playStarLottie");
        starLottiePlay = true;
        String jsonPath = LOTTIE_PATH+"star"+"/data.json";
        String imagesPath = LOTTIE_PATH+"star"+"/images";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        lv_card_xingxing.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "card_game_star");
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lv_card_xingxing, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lv_card_xingxing.setImageAssetDelegate(imageAssetDelegate);
        lv_card_xingxing.setVisibility(View.VISIBLE);
        lv_card_xingxing.useHardwareAcceleration(true);
        lv_card_xingxing.setRepeatCount(-1);
        lv_card_xingxing.playAnimation();
    }





    /**
     * The timer is built once and restarted on later calls; each holder of it nulls it after
     * cancelling, so the next card gets a fresh 8000 ms run.
     */
    public void registerSmallCountDown(){
        if (smallCountDownTimer == null) {
            smallCountDownTimer = new CountDownTimer(8*1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // 执行下一步小卡牌飞入动画 关闭卡牌出现和卡牌飞出
                    onSmallToRight();
                }
            };
        }
        smallCountDownTimer.start();
    }


    //卡牌翻转展示 一直重复直到获取到卡牌
    public void showOverturnLottie(){
        // Starts the open phase: stops the intro, timers and sound, then loops the flip animation
        // and uses each repeat to check whether card data and picture are ready.
        setLogToFile("showOverturnLottie");
        setViewBackground(true);
        // Only the download counter is reset here; requestCount keeps counting until
        // closeOnlyCardResult.
        overturnCount = 0;
        if(smallCountDownTimer != null){
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        lv_card_xingxing.cancelAnimation();
        lv_card_xingxing.setVisibility(View.GONE);
        stopMusic(R.raw.live_business_card_start_loop);
        if(lv_card_start.getVisibility() == View.VISIBLE){
            // The start card is frozen at 20 % instead of hidden so it stays on screen until the
            // flip animation actually begins.
            lv_card_start.setProgress(0.2f);
            lv_card_start.pauseAnimation();
        }
        if(iv_card_click_tip.getVisibility() != View.GONE){
            hideClickTipView();
        }
        // INVISIBLE keeps the fly view's layout position, which onSmallToRight reads through getX
        // and getY.
        iv_card_fly.setVisibility(View.INVISIBLE);
        rl_received_tip.setVisibility(View.GONE);
        //翻转动画
        lv_card_overturn.setVisibility(View.VISIBLE);
        String jsonPath = LOTTIE_PATH+"card_overturn"+"/data.json";
        String imagesPath =LOTTIE_PATH+"card_overturn"+"/images";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        lv_card_overturn.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "card_overturn");
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lv_card_overturn, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lv_card_overturn.setImageAssetDelegate(imageAssetDelegate);
        lv_card_overturn.useHardwareAcceleration(true);
        // Infinite repeats turn the flip animation into a polling loop; it stops only when paused
        // here or by openCard, or cancelled elsewhere.
        lv_card_overturn.setRepeatCount(-1);
        lv_card_overturn.removeAllAnimatorListeners();
        lv_card_overturn.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The start card is hidden at the flip's first frame, so no empty frame shows
                // between the two.
                if(lv_card_start.getVisibility() != View.GONE){
                    lv_card_start.cancelAnimation();
                    lv_card_start.setVisibility(View.GONE);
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
                //每次重复时检测缓存路径是否有数据了，记录调用次数，达到上限就失败了
                if(cardEntity == null){
                    requestCount = requestCount + 1;
                    if(requestCount >= 10){
                        getCardInfoFailed();
                        // The live variant of the message points to the replay.
                        if(isLive){
                            showToast("卡牌领取失败，请在回放中领取");
                        }else{
                            showToast("卡牌领取失败");
                        }
                    }
                    return;
                }
                // Counts repeats with card data but no local picture; repeats 1 to 4 retry the
                // download and the 5th pauses, shows a toast and closes after 2 s.
                overturnCount = overturnCount + 1;
                if(TextUtils.isEmpty(cardEntity.getCardLocalPath())){
                    if(overturnCount >= 5){//下载依旧失败 关闭卡牌
                        lv_card_overturn.setProgress(0.0f);
                        lv_card_overturn.pauseAnimation();
                        showToast("资源加载失败");
                        CardGameLog.sno100_4(getLiveAndBackDebug(), interactionId,false);
                        setLogToFile("CardGameView : download card file failed!");
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(cardListener != null){
                                    cardListener.onClickClose();
                                }
                            }
                        },2000);
                    }else{
                        downLoadPicture(cardEntity.getCardUrl());//尝试重新下载卡牌图片
                    }
                }else{
                    // The file is derived from the stored path when the download callback did not
                    // set it.
                    if(cardFile == null){
                        cardFile = new File(cardEntity.getCardLocalPath());
                    }
                    // openCard pauses the flip animation, so this branch runs once per card.
                    openCard();
                }
            }
        });
        lv_card_overturn.playAnimation();

    }
    /**
     * Needs a non-null cardEntity. Plays the open animation chosen by card level, with the
     * downloaded picture placed into it, and starts the 3 s close timer.
     */
    public void openCard(){
        cardCanCancle = false;
        // The last argument records whether a local picture was available when opening.
        CardGameLog.sno100_4(getLiveAndBackDebug(), interactionId, !TextUtils.isEmpty(cardEntity.getCardLocalPath()));
        setLogToFile("openCard");
        //将卡牌翻转动画停止掉。下次在可以重新展示
        if(lv_card_overturn.getVisibility() == View.VISIBLE){
            lv_card_overturn.setProgress(0.0f);
            lv_card_overturn.pauseAnimation();
        }
        String jsonPath = getOpenCardPath(cardEntity.getCardLevel())+"data.json";
        String imagesPath = getOpenCardPath(cardEntity.getCardLevel())+"images";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        // No cache key is given, unlike the other animations; the open animation differs per card
        // level.
        lv_card_open.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // Only the asset named img_0.png is replaced by the downloaded picture, scaled to
                // the asset's size. If the file is missing or fails to decode, the bundled asset
                // is used.
                if (asset.getFileName().equals("img_0.png") && (cardFile != null)) {
                    if (cardFile.exists()) {
                        String localPath = cardEntity!= null ? cardEntity.getCardLocalPath(): cardFile.getAbsolutePath();
                        Bitmap bitmap = openLocalImage(localPath, asset.getWidth(), asset.getHeight());
                        if (bitmap != null) {
                            return bitmap;
                        }
                    }
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lv_card_open, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lv_card_open.setImageAssetDelegate(imageAssetDelegate);
        lv_card_open.useHardwareAcceleration(true);
        lv_card_open.setVisibility(View.VISIBLE);
        lv_card_open.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The paused flip view is removed when the open animation starts, so the two never
                // overlap.
                if(lv_card_overturn.getVisibility() != View.GONE){
                    lv_card_overturn.cancelAnimation();
                    lv_card_overturn.setVisibility(View.GONE);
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

            }
        });
        lv_card_open.playAnimation();

        registerCloseCountDown();//启动3s计时
        playMusic(R.raw.live_business_card_open, false);

    }
    /**
     * Built once and restarted later. On finish it shrinks the open card, or the flip view and any
     * "already received" tip, or else closes directly, and only then lets a background tap close.
     */
    public void registerCloseCountDown(){
        if (closeAnimaDownTimer == null) {
            closeAnimaDownTimer = new CountDownTimer(3000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {//关闭卡牌
                    if(lv_card_open.getVisibility() == View.VISIBLE){//open卡牌关闭
                        scaleLottieView(lv_card_open);
                    }else if(lv_card_overturn.getVisibility() == View.VISIBLE){
                        // Each shrink animation ends by calling onClickClose, so this path reports
                        // closing from the tip and from the flip view.
                        if(rl_received_tip.getVisibility() == View.VISIBLE){//关掉已领取提示
                            scaleLottieView(rl_received_tip);
                        }
                        scaleLottieView(lv_card_overturn);
                    }else{
                        if(cardListener != null){
                            cardListener.onClickClose();
                        }
                    }
                    cardCanCancle = true;
                }
            };
        }
        closeAnimaDownTimer.start();
    }

    /**
     * Shrinks both axes to zero in 300 ms, restores full scale at the end so the view is ready for
     * the next card, then reports closing. Visibility is left to the caller.
     */
    private void scaleLottieView(final View view){
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
        ObjectAnimator moveIn1 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);
        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(moveIn,moveIn1);
        set1.setDuration(300);
        set1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1f);
                view.setScaleY(1);
                if(cardListener != null){
                    cardListener.onClickClose();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set1.start();
    }

    //收到已经领取卡牌的信息
    public void showHaveReceiveCard() {
        // Used when the card was already claimed: stops the intro, freezes the flip view at its
        // first frame behind an "already received" tip, and starts the 3 s close timer.
        setLogToFile("showHaveReceiveCard");
        if(smallCountDownTimer != null){//取消8小卡牌移动的定时任务
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        // The flip view is paused without a visibility check, stopping any polling repeats.
        lv_card_overturn.setProgress(0.0f);
        lv_card_overturn.pauseAnimation();
        if(lv_card_start.getVisibility() == View.VISIBLE){
            lv_card_start.cancelAnimation();
            lv_card_start.setVisibility(View.GONE);
        }
        if(lv_card_xingxing.getVisibility() == View.VISIBLE) {
            lv_card_xingxing.cancelAnimation();
            lv_card_xingxing.setVisibility(View.GONE);
        }
        if(iv_card_click_tip.getVisibility() != View.GONE){
            iv_card_click_tip.setVisibility(View.GONE);
        }
        rl_received_tip.setVisibility(View.VISIBLE);
        registerCloseCountDown();//启动3s计时
    }

    /**
     * Stops the fly-away timer, freezes the flip view and closes after 2 s through failedRunnable.
     */
    public void getCardInfoFailed(){
        if(smallCountDownTimer != null){//取消8小卡牌移动的定时任务
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        if(lv_card_overturn.getVisibility() != View.GONE){
            lv_card_overturn.setProgress(0.0f);
            lv_card_overturn.pauseAnimation();
        }
        postDelayed(failedRunnable,2000);
    }
    /**
     * Held in a field so closeOnlyCardResult can remove a pending failure close when the card is
     * reset first.
     */
    private Runnable failedRunnable = new Runnable() {
        @Override
        public void run() {
            if(lv_card_overturn.getVisibility() == View.VISIBLE){//overturn卡牌关闭
                scaleLottieView(lv_card_overturn);
            }else{
                if(cardListener != null){
                    cardListener.onClickClose();
                }
            }
        }
    };

    /**
     * Right-margin start and end captured when a video resize begins, interpolated on each update.
     */
    private int startTr = 0;
    private int endTr =0;

    /**
     * Hides the big card and flies a copy to the stack position, shrinking and moving it over 600
     * ms. It then places the stack and tells the listener.
     */
    private void onSmallToRight(){
        setViewBackground(false);
        if(smallCountDownTimer != null){
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        iv_card_fly.setVisibility(View.VISIBLE);
        lv_card_xingxing.cancelAnimation();
        lv_card_xingxing.setVisibility(View.GONE);
        stopMusic(R.raw.live_business_card_start_loop);
        lv_card_start.cancelAnimation();
        lv_card_start.setVisibility(View.GONE);


        iv_card_click_tip.setVisibility(View.GONE);

        // The card shrinks to 36/140 ≈ 0.257 of its size on both axes, matching the 36 dp
        // realWidth.
        float proportion = 36f/140;

        //变小移动动画
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(iv_card_fly, "scaleX", 1f, proportion);
        ObjectAnimator moveIn1 = ObjectAnimator.ofFloat(iv_card_fly, "scaleY", 1f, proportion);
        int realWidth = XesDensityUtils.dp2px(36);
        // Integer math: at density 2, dp2px(288) = 576 and 576*337/364 = 533; cardHeight/8/2 is
        // then 33.
        int cardHeight = XesDensityUtils.dp2px(288) * 337 / 364;
        endPoint = null;
        // During a 1v6 primary class in session, the target's vertical position comes from the
        // courseware area: y2 plus half the slide height, minus 33 px in the example above.
        if(isPrimary() && LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode())){//1v6的上课状态
            LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
            int  paddingToP = liveVideoPoint.y2 + liveVideoPoint.pptHeight / 2 - cardHeight / 8 / 2;
            endPoint = new Point(getScreenWidth() - getRightMargin() - realWidth - XesDensityUtils.dp2px(8),paddingToP);
        }else{
            // Otherwise the target is centred vertically: with a screen height of 1080 and
            // realWidth 72, (1080-72)/2 - 33 - 40 = 431.
            endPoint = new Point(getScreenWidth() - getRightMargin() - realWidth - XesDensityUtils.dp2px(8),(getScreenHeight() - realWidth) / 2 - cardHeight / 8 / 2 - XesDensityUtils.dp2px(20));
        }
        // Translations are relative to the fly view's current position, so its getX/getY must be
        // read before any translation is applied.
        int toX = (int) (endPoint.x + XesDensityUtils.dp2px(18) - XesDensityUtils.dp2px(2) - iv_card_fly.getX() - XesDensityUtils.dp2px(70));
        int toY = (int) (endPoint.y - XesDensityUtils.dp2px(40) - iv_card_fly.getY() - XesDensityUtils.dp2px(98)) - XesDensityUtils.dp2px(-4);
        ObjectAnimator moveIn2 = ObjectAnimator.ofFloat(iv_card_fly, "translationX", 0f, toX);
        ObjectAnimator moveIn3 = ObjectAnimator.ofFloat(iv_card_fly, "translationY", 0f, toY);
        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(moveIn,moveIn1,moveIn2,moveIn3);
        set1.setDuration(600);
        set1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // The stack is positioned here only the first time it appears; if it is already
                // shown, its position is recomputed with resetSmallCardLayout.
                if(rl_small_parent.getVisibility() != View.VISIBLE){
                    rl_small_parent.setVisibility(View.VISIBLE);
                    //设置小卡牌父view的位置
                    int changeHeight = XesDensityUtils.dp2px(50);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
                    layoutParams.rightMargin =  getRightMargin() + XesDensityUtils.dp2px(6);
                    layoutParams.topMargin = (int) (endPoint.y - changeHeight - XesDensityUtils.dp2px(15));
                    rl_small_parent.setLayoutParams(layoutParams);
                }else{

                    resetSmallCardLayout();
                }

                // Transform and visibility are reset so the fly view starts from its layout
                // position for the next card.
                iv_card_fly.setVisibility(View.INVISIBLE);
                iv_card_fly.setScaleX(1);
                iv_card_fly.setScaleY(1);
                iv_card_fly.setTranslationX(0);
                iv_card_fly.setTranslationY(0);
                if(cardListener != null){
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
        set1.start();

    }

    /**
     * count is the number of stacked cards: 0 or less hides the stack, 1 shows it without a
     * number, and 3 shows "3". With cardShowing set, a count of 1 becomes 0 and hides it.
     */
    public void updataSmallViewCount(int count){
        if(cardShowing){
            count = count - 1;
            cardShowing = false;
        }
        if(count <= 0){
            rl_small_parent.setVisibility(View.GONE);
        }else{
            if(rl_small_parent.getVisibility() != View.VISIBLE){
                rl_small_parent.setVisibility(View.VISIBLE);
            }
            if(count == 1){
                tv_card_num.setVisibility(View.GONE);
            }else{
                if(tv_card_num.getVisibility() != View.VISIBLE){
                    tv_card_num.setVisibility(View.VISIBLE);
                }
                tv_card_num.setText(count+"");
            }
        }
    }

    /**
     * Only repositions the stack; the mode values are not read.
     */
    public void onModeChange(String oldmode, String mode,boolean isPresent) {
        resetSmallCardLayout();
    }

    /**
     * Runs only while the stack is shown. In a 1v6 class in session it offsets by half the student
     * area's height, not by the courseware position used in onSmallToRight.
     */
    public void resetSmallCardLayout(){
        if(rl_small_parent.getVisibility() == View.VISIBLE){
            int realWidth = XesDensityUtils.dp2px(36);
            int cardHeight = XesDensityUtils.dp2px(288) * 337 / 364;
            endPoint = null;
            if(isPrimary() && LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode())){//1v6的上课状态
                endPoint = new Point(getScreenWidth() - getRightMargin() - realWidth - XesDensityUtils.dp2px(8),(getScreenHeight() - realWidth) / 2 - cardHeight / 8 / 2 - LiveVideoPoint.getInstance().studentHeight / 2) ;
            }else{
                endPoint = new Point(getScreenWidth() - getRightMargin() - realWidth - XesDensityUtils.dp2px(8),(getScreenHeight() - realWidth) / 2 - cardHeight / 8 / 2 - XesDensityUtils.dp2px(20));
            }
            //设置小卡牌父view的位置
            int changeHeight = XesDensityUtils.dp2px(50);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
            layoutParams.rightMargin =  getRightMargin() + XesDensityUtils.dp2px(6);
            layoutParams.topMargin = (int) (endPoint.y - changeHeight - XesDensityUtils.dp2px(15));
            rl_small_parent.setLayoutParams(layoutParams);
        }
    }


    /**
     * Captures the margin only while the stack is visible; endTr uses the right margin given by
     * the live info.
     */
    @Override
    public void onVideoScaleStart(boolean scaleUp, Animator animation) {
        if(rl_small_parent != null && rl_small_parent.getVisibility() == View.VISIBLE){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
            startTr = layoutParams.rightMargin;
            endTr = getRightMargin() + XesDensityUtils.dp2px(6);
        }
    }

    @Override
    public void onVideoScaleUpdate(boolean scaleUp, ValueAnimator animation) {
        if(rl_small_parent != null && rl_small_parent.getVisibility() == View.VISIBLE){
            if(mGetInfo != null && mGetInfo.getMode().equals("in-class")){
                float tr = startTr + (endTr - startTr) * (animation.getAnimatedFraction());
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_small_parent.getLayoutParams();
                layoutParams.rightMargin = (int) tr;
                LayoutParamsUtil.setViewLayoutParams(rl_small_parent,layoutParams);
            }
        }
    }

    /**
     * Nothing is needed at the end, as the last update already applied fraction 1.
     */
    @Override
    public void onVideoScaleEnd(boolean scaleUp, Animator animation) {

    }


    /***************************
     *
     ** 关闭卡牌所有layout 和播放
     */
    public void closeOnlyCardResult() {
        // Clears all card views, timers, counters and cardEntity, so the next card waits for its
        // own data.
        setViewBackground(false);
        // Removes a pending failure close so it cannot report closing after this reset.
        mainHandler.removeCallbacks(failedRunnable);
        if(closeAnimaDownTimer != null){
            closeAnimaDownTimer.cancel();
            closeAnimaDownTimer = null;
        }
        //停止音乐
        if(lv_card_start.getVisibility() != View.GONE){
            // The loop sound is stopped only while the start card is still shown.
            stopMusic(R.raw.live_business_card_start_loop);
            lv_card_start.cancelAnimation();
            lv_card_start.setVisibility(View.GONE);
        }
        if(lv_card_xingxing.getVisibility() != View.GONE) {
            lv_card_xingxing.cancelAnimation();
            lv_card_xingxing.setVisibility(View.GONE);
        }
        if(lv_card_overturn.getVisibility() != View.GONE){
            lv_card_overturn.cancelAnimation();
            lv_card_overturn.setVisibility(View.GONE);
        }
        if(lv_card_open.getVisibility() != View.GONE) {
            lv_card_open.cancelAnimation();
            lv_card_open.setVisibility(View.GONE);
        }
        if(rl_received_tip.getVisibility() != View.GONE){
            rl_received_tip.setVisibility(View.GONE);
        }

        if(iv_card_fly.getVisibility() != View.INVISIBLE){
            iv_card_fly.setVisibility(View.INVISIBLE);
        }

        if(iv_card_click_tip.getVisibility() != View.GONE){
            iv_card_click_tip.setVisibility(View.GONE);
        }
        if(cardFile != null){
            cardFile = null;
        }
        // The counters are reset here, so requestCount spans every flip attempt until the next
        // reset.
        cardEntity = null;
        cardCanCancle = false;
        overturnCount = 0;
        requestCount = 0;
        // The sound pool is released; playMusic builds a new one when it is next needed.
        releaseSoundRes();
    }



    /**
     * Decodes the file, scales it to the requested size and recycles the original when scaling
     * made a new bitmap. Returns null if decoding fails, or the unscaled bitmap if scaling throws.
     */
    public Bitmap openLocalImage(String cardLocalPath, int width, int height) {
        Bitmap bitmap = null;
        try {
            BufferedInputStream is = new BufferedInputStream(new FileInputStream(cardLocalPath));
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (bitmap != null) {
                Bitmap bitmapLoc = Bitmap.createScaledBitmap(bitmap, width, height, false);
                if (bitmapLoc != bitmap) {
                    bitmap.recycle();
                }
                return bitmapLoc;
            }else{
                setLogToFile("读取本地图片失败 path="+cardLocalPath);
            }
        } catch (Exception e) {
            setLogToFile(e.getMessage());
        }
        return bitmap;
    }

    /**
     * Decodes a drawable resource and returns a copy scaled to the given size.
     */
    public Bitmap replaceLocalImg(int resId, int width, int height){
        Bitmap bitmap = DrawableHelper.bitmapFromResource(mContext.getResources(), resId);
        Bitmap bitmapLoc = Bitmap.createScaledBitmap(bitmap, width, height, false);
        bitmap.recycle();
        return bitmapLoc;
    }


    /**
     * Right margin comes from the live info, shared by the fly target, the stack layout and the
     * resize interpolation.
     */
    private int getRightMargin(){
        return BusinessLiveUtil.getRightMargin(mGetInfo);
    }

    private boolean isHalfBodyLiveState() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
    }

    /**
     * Width comes from the live video point, while height comes from the device screen.
     */
    private  int getScreenWidth(){
        return LiveVideoPoint.getInstance().screenWidth;
    }

    private  int getScreenHeight(){
        return XesScreenUtils.getScreenHeight();
    }

    /**
     * A null live info counts as not primary, so the 1v6 layouts and the primary-style toast are
     * skipped.
     */
    private boolean isPrimary(){
        if(mGetInfo != null){
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * Primary-school classes get the live-style toast; others get the common one.
     */
    @Override
    public void showToast(String s){
        if(isPrimary()){
            BigLiveToast.showToast(s,true);
        }else{
            XesToastUtils.showToast(s);
        }
    }

    /******************************************************************
     ** 封装需要业务背景参数 log文件，播放，停止，释放
     ******************************************************************/
    private void setLogToFile(String msg){
        if(mLogtf != null){
            mLogtf.d(msg);
        }
    }

    /**
     * The sound helper is built lazily, so sounds work again after releaseSoundRes; every sound
     * plays at SOUND_VOLUME_FRONT.
     */
    private void playMusic(int soundId,boolean repeat){
        float volume = CardGameView.SOUND_VOLUME_FRONT;
        if(soundPoolHelper == null){
            soundPoolHelper = new SoundPoolHelper(mContext,2,3);
        }
        soundPoolHelper.playMusic(soundId,volume,repeat);
    }

    /**
     * Does nothing when no sound helper exists, e.g. after a release.
     */
    public void stopMusic(int soundId){
        if(soundPoolHelper != null){
            soundPoolHelper.stopMusic(soundId);
        }
    }

    public void releaseSoundRes(){
        if(soundPoolHelper != null){
            soundPoolHelper.release();
            soundPoolHelper = null;
        }
    }

    /**
     * The fly-away timer and auto-open task are cancelled here because closeOnlyCardResult does
     * not touch them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(smallCountDownTimer != null){
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
        }
        closeAutoOpen();
        closeOnlyCardResult();
    }

    /**
     * Maps card level to its open animation folder: 1 to open_card, 2 to rare_card, and 0 or any
     * other value to normal_card. Level 2, for example, reads
     * "live_business_card_game/rare_card/data.json".
     */
    public String getOpenCardPath(int level){
        String rootPath = LOTTIE_PATH;
        switch (level){
            case 1:
                rootPath = rootPath +"open_card/";
                break;
            case 2:
                rootPath = rootPath +"rare_card/";
                break;
            case 0:
                rootPath = rootPath +"normal_card/";
                break;
            default:
                rootPath = rootPath +"normal_card/";
                break;
        }
        return rootPath;
    }
}
