/*
 * Runs the in-class quick-answer overlay for one round at a time. startAnswer resets the round,
 * plays a warm-up Lottie animation that reveals an answer button partway through, and starts a
 * countdown of about 11 seconds. A tap posts the answer to the server; on success it sends a
 * notice through the live business layer, and the loading animation plays while results are
 * awaited. startShowResultPage is called either from outside with the ranked answer list or by the
 * countdown as an error. It picks a success or error result animation, whose progress then fills
 * in the ranking list or an error message. The round flags mIsClick and mIsTimeOut, the answer
 * list, the interaction id and a lazily created sound pool are shared across these steps.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.FontCache;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.QuickRespondResultAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.IRCAnswerUserEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.QuickAnswerEventHandler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.BuryUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 直播间随堂答相关页面
 */
public class VideoManyPeopleQuickAnswerPager extends LiveBasePager {
    private View mQuickAnswerContainerRl; //答题页蒙版
    private View mResultCl, mErrorRl;
    private ImageView mCloseIv;
    private RecyclerView mResultRV;
    private TextView mErrorTv;
    /**
     * These are the warm-up, answer-button, loading and result-window animations, and they are
     * shown in that order during a round.
     */
    private LottieAnimationView mPreparedLav, mQuickAnswerButtonLav, mLoadingLav, mResultWindowLav;

    /**
     * This is the countdown subscription from startCountDownTimer. It is disposed before each
     * restart, on close and on destroy.
     */
    private Disposable mCountdownDis;
    private LiveBaseBll mLiveBll;
    private QuickAnswerEventHandler mEventHandler;
    private LiveViewAction mLiveViewAction;
    private LiveHttpManager mHttpManager;
    private List<IRCAnswerUserEntity> mAnswerUsers; //随堂答用户列表
    private LiveGetInfo mGetInfo;
    private String mLiveId, mInteractId;

    /**
     * This holds the effect info last passed to initResultLottieView. The result window's image
     * delegate reads this field at fetch time, so a later init switches which assets are served.
     */
    private RankLottieEffectInfo mEffectInfo;
    private LiveSoundPool mLiveSoundPool;
    /**
     * Each non-click sound overwrites mSoundPlayTask, so stopLoadingVoice stops whatever sound was
     * started through it most recently. The click sound has its own field so it never replaces
     * that task.
     */
    private LiveSoundPool.SoundPlayTask mSoundPlayTask, mClickSoundPlayTask;

    /**
     * startAnswer stores this value, and requestQuickAnswer sends it in the request body.
     */
    private int awardEnergy;

    /**
     * This flag limits each round to one answer request. startAnswer resets it, and so do request
     * errors and failures, which lets the student tap again. startShowResultPage also reads it to
     * choose the result branch.
     */
    private boolean mIsClick;
    /**
     * The countdown sets this when it completes. showResultPage uses it to show the error text
     * instead of the empty text.
     */
    private boolean mIsTimeOut;

    /**
     * These names are matched against Lottie asset file names. The effect-info overrides below
     * replace, hide or react to specific entries by index.
     */
    protected static final String[] IMAGES = new String[]{
            "img_0.png", "img_1.png", "img_2.png", "img_3.png", "img_4.png", "img_5.png", "img_6.png", "img_7.png",
            "img_8.png", "img_9.png", "img_10.png", "img_11.png", "img_12.png", "img_13.png", "img_14.png", "img_15.png",
            "img_16.png", "img_17.png", "img_18.png", "img_19.png", "img_20.png", "img_21.png", "img_22.png", "img_23.png"
    };

    /**
     * 上台状态，不在台上
     */
    private static final int ON_STATE_NOT = 0;
    /**
     * 上台状态，在台上
     */
    private static final int ON_STAGE = 1;

    private static final String RANK_NOT = "0"; //结果埋点状态，未上榜；
    private static final String RANK_NOT_PEOPLE_ANSWER = "4"; //结果埋点状态，答题人数为零；
    private static final String RANK_NOT_ANSWER = "5"; //结果埋点状态，未答题。

    /**
     * Stores the collaborators and defaults the live id to "" when getInfo or its id is null, then
     * inflates the view.
     */
    public VideoManyPeopleQuickAnswerPager(Context context, QuickAnswerEventHandler eventHandler,
                                           LiveBaseBll liveBll, LiveViewAction liveViewAction, LiveHttpManager httpManager, LiveGetInfo getInfo) {
        super(context, false);
        this.mLiveBll = liveBll;
        this.mEventHandler = eventHandler;
        this.mLiveViewAction = liveViewAction;
        this.mHttpManager = httpManager;
        this.mGetInfo = getInfo;
        mLiveId = "";
        if (mGetInfo != null && mGetInfo.getId() != null) {
            mLiveId = mGetInfo.getId();
        }
        // initView inflates through mLiveViewAction, so it must run only after that field is
        // assigned above.
        mView = initView();
    }

    /**
     * Only logs the close with the current interaction id; it does not change any view.
     */
    public void receiveClosePage() {
        LightLiveSnoLog.snoCloseQuickAnswerResult(getLiveAndBackDebug(), mInteractId);
    }

    /**
     * Disposing the countdown keeps it from later calling startShowResultPage on a destroyed page.
     * getLiveSoundPool creates a pool if none exists, so release always has a pool to act on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁倒计时
        stopCountdownTimer();
        getLiveSoundPool().release();
    }

    /**
     * Binds the child views, turns on hardware acceleration for each Lottie view, and wires the
     * animation listeners and click handlers. The caller stores the returned view in mView.
     */
    @Override
    public View initView() {
        View view = mLiveViewAction.inflateView(R.layout.live_business_video_many_people_quick_answer_pager);
        mQuickAnswerContainerRl = view.findViewById(R.id.rl_quick_answer_container);
        mResultCl = view.findViewById(R.id.cl_quick_answer_result);
        mErrorRl = view.findViewById(R.id.rl_error);
        mCloseIv = view.findViewById(R.id.iv_close);
        mResultRV = view.findViewById(R.id.rc_quick_answer_result);
        mErrorTv = view.findViewById(R.id.tv_error);
        mPreparedLav = view.findViewById(R.id.lav_prepared);
        mPreparedLav.useHardwareAcceleration();
        mQuickAnswerButtonLav = view.findViewById(R.id.lav_quick_answer);
        mQuickAnswerButtonLav.useHardwareAcceleration();
        //提升2倍速度
        mQuickAnswerButtonLav.setSpeed(2f);
        mLoadingLav = view.findViewById(R.id.lav_loading);
        mLoadingLav.useHardwareAcceleration();
        mResultWindowLav = view.findViewById(R.id.lav_result_window);
        mResultWindowLav.useHardwareAcceleration();

        initLottieView();
        initListener();
        return view;
    }

    /**
     * 初始化lottie动画
     */
    private void initLottieView() {
        // This listener reacts to two points of the warm-up progress: it reveals the button
        // between 40% and 45%, and it moves on at 100%.
        mPreparedLav.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                //预热动画达到显示进度时，显示答题按钮
                int visibility = mQuickAnswerButtonLav.getVisibility();
                // Several update frames can land inside this window. The check that the button is
                // not yet visible makes the reveal, the sound and the exposure tracking happen
                // only on the first of them.
                if (fraction >= 0.40f && fraction <= 0.45f) {
                    if (mPreparedLav.getVisibility() == View.VISIBLE && visibility != View.VISIBLE) {
                        playShowButtonVoice();
                        mQuickAnswerButtonLav.setVisibility(View.VISIBLE);
                        // Here rankStatus carries the stage state, 1 on stage and 0 otherwise, for
                        // the exposure tracking call.
                        int rankStatus = isOnStage() ? ON_STAGE : ON_STATE_NOT;
                        BuryUtil.show(R.string.show_15_16_016, mLiveId, rankStatus, mInteractId);
                        LightLiveSnoLog.snoShowQuickAnswer(getLiveAndBackDebug(), mInteractId, isOnStage());
                    }
                }

                //预热动画结束，隐藏预热动画和按钮的动画，播放加载动画。
                if (fraction >= 1) {
                    // If the student never taps, the end of the warm-up leads straight to the
                    // loading page.
                    mPreparedLav.setVisibility(View.GONE);
                    mQuickAnswerButtonLav.setVisibility(View.GONE);
                    showLoadingPage();
                }
            }
        });
        // After a tap, the button's animation end is the other route to the loading page,
        // alongside the end of the warm-up.
        mQuickAnswerButtonLav.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mQuickAnswerButtonLav.setVisibility(View.GONE);
                mPreparedLav.setVisibility(View.GONE);
                showLoadingPage();
            }
        });

        initLoadingLottieView();
    }

    /**
     * 初始化加载动画
     */
    private void initLoadingLottieView() {
        // The loading animation's images come from the loading effect info, where IMAGES[4] is
        // replaced by a drawn title.
        RankLottieEffectInfo effectInfo = newLoadingEffectInfo();
        mLoadingLav.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                String id = asset.getId();
                int width = asset.getWidth();
                int height = asset.getHeight();
                return effectInfo.fetchBitmapFromAssets(mResultWindowLav, fileName, id, width, height, mContext);
            }
        });
    }

    /**
     * 初始化结果页动画
     */
    private void initResultLottieView(RankLottieEffectInfo effectInfo) {
        this.mEffectInfo = effectInfo;
        mResultWindowLav.setAnimationFromJson(mEffectInfo.getJsonStrFromAssets(mContext), null);
        mResultWindowLav.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                String id = asset.getId();
                int width = asset.getWidth();
                int height = asset.getHeight();
                return mEffectInfo.fetchBitmapFromAssets(mResultWindowLav, fileName, id, width, height, mContext);
            }
        });
        // Clearing the listeners first stops a second round from stacking another showResultPage
        // listener onto the same view.
        mResultWindowLav.removeAllUpdateListeners();
        mResultWindowLav.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                //动画进度达到时，显示结果内容
                if (fraction >= 0.3f) {
                    showResultPage();

                }
            }
        });
    }

    /**
     * 初始化答题排名结果页动画
     */
    private void initSuccessLottieView() {
        initResultLottieView(newSuccessEffectInfo());
    }

    /**
     * 初始化结果页异常情况动画
     */
    private void initErrorLottieView(String text) {
        initResultLottieView(newErrorEffectInfo(text));
    }


    /**
     * 播放预热音效
     */
    protected void playPreparedVoice() {
        int resId = R.raw.live_business_quick_answer_ready;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(resId, 1f, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    /**
     * loading 音效
     */
    protected void playLoadingVoice() {
        int resId = R.raw.live_business_quick_answer_loading;
        // This is the only task built with true as the third argument, and it is the one
        // stopLoadingVoice targets.
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(resId, 1f, true);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    /**
     * 停止loading 音效
     */
    protected void stopLoadingVoice() {
        // A null pool means nothing has been played, so there is nothing to stop.
        if (mLiveSoundPool != null) {
            mLiveSoundPool.stop(mSoundPlayTask);
        }
    }

    /**
     * 过渡按钮到显示完成，播放音效
     */
    protected void playShowButtonVoice() {
        int resId = R.raw.live_business_quick_answer_show_button;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(resId, 1f, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    /**
     * 点击答题按钮
     */
    protected void playClickAnswerBtnVoice() {
        int resId = R.raw.live_business_quick_answer_button;
        // Keeping the click sound in its own field means stopLoadingVoice never stops it.
        mClickSoundPlayTask = new LiveSoundPool.SoundPlayTask(resId, 1f, false);

        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mClickSoundPlayTask);
    }

    /**
     * 排名展示，播放音效
     */
    protected void playShowOnRankingVoice() {
        int resId = R.raw.live_business_quick_answer_ranking;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(resId, 1f, false);

        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    /**
     * 排名未展示，播放音效
     */
    protected void playShowNotOnRankingVoice() {
        int resId = R.raw.live_business_quick_answer_not_ranking;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(resId, 1f, false);

        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    /**
     * 获取音频池
     */
    protected LiveSoundPool getLiveSoundPool() {
        // The pool is created on first use and released in onDestroy.
        if (mLiveSoundPool == null) {
            mLiveSoundPool = LiveSoundPool.createSoundPool();
        }
        return mLiveSoundPool;
    }

    /**
     * 结果页动画未播放时，隐藏结果内容，播放加载动画
     */
    public void showLoadingPage() {
        LightLiveSnoLog.snoShowLoadingQuickAnswer(getLiveAndBackDebug(), mInteractId);
        if (!mResultWindowLav.isAnimating()) {
            mQuickAnswerContainerRl.setVisibility(View.VISIBLE);
            mResultCl.setVisibility(View.GONE);
            mErrorRl.setVisibility(View.GONE);
            mCloseIv.setVisibility(View.GONE);
            // Pausing the warm-up also stops its update listener from firing again at 100%.
            mPreparedLav.pauseAnimation();
            mResultWindowLav.setVisibility(View.GONE);
            mLoadingLav.setVisibility(View.VISIBLE);
            mLoadingLav.playAnimation();
            playLoadingVoice();
        }
    }

    /**
     * 随堂答加载动画
     */
    private RankLottieEffectInfo newLoadingEffectInfo() {
        // Builds the loading effect: the IMAGES[4] asset is drawn as the loading title text, and
        // every other asset loads from the loading image folder.
        return new RankLottieEffectInfo("livebusiness_livevideo_many_people/quick_answer_loading/images",
                "livebusiness_livevideo_many_people/quick_answer_loading/data.json", IMAGES) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView view, String fileName, String id, int width,
                                            int height) {
                if (TextUtils.equals(fileName, IMAGES[4])) {
                    String title = getString(R.string.video_many_people_quick_answer_result_loading_title);
                    return createTitleBitmap(width, height, title);
                }
                return getBitMapFromAssets(fileName, mContext);
            }
        };
    }

    /**
     * 随堂答正常的动画
     */
    private RankLottieEffectInfo newSuccessEffectInfo() {
        // Builds the success effect. getTargetBitmap is called for its layout side effect when
        // IMAGES[22] is fetched, and its return value is not used. Assets 1, 2, 14 and 15 return
        // null, so those layers draw no image. Asset 11 becomes the success title.
        return new RankLottieEffectInfo("livebusiness_livevideo_many_people/quick_answer_result_window/images",
                "livebusiness_livevideo_many_people/quick_answer_result_window/data.json", IMAGES) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView view, String fileName, String id, int width,
                                            int height) {
                getTargetBitmap(mEffectInfo, view, fileName, id, width, height);
                if (!TextUtils.equals(fileName, IMAGES[1]) && !TextUtils.equals(fileName, IMAGES[2]) && !TextUtils.equals(fileName, IMAGES[14]) && !TextUtils.equals(fileName, IMAGES[15])) {
                    if (TextUtils.equals(fileName, IMAGES[11])) {
                        String title = getString(R.string.video_many_people_quick_answer_result_success_title);
                        return createTitleBitmap(width, height, title);
                    }
                    return getBitMapFromAssets(fileName, mContext);
                }
                return null;
            }
        };
    }

    /**
     * 随堂答结果异常的动画
     */
    private RankLottieEffectInfo newErrorEffectInfo(String title) {
        // Builds the error effect on the same result-window assets as the success effect. It hides
        // assets 12 and 13 instead of 14 and 15, and draws the given text as asset 11.
        return new RankLottieEffectInfo("livebusiness_livevideo_many_people/quick_answer_result_window/images",
                "livebusiness_livevideo_many_people/quick_answer_result_window/data.json", IMAGES) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView view, String fileName, String id, int width,
                                            int height) {
                getTargetBitmap(mEffectInfo, view, fileName, id, width, height);
                if (!TextUtils.equals(fileName, IMAGES[1]) && !TextUtils.equals(fileName, IMAGES[2]) && !TextUtils.equals(fileName, IMAGES[12]) && !TextUtils.equals(fileName, IMAGES[13])) {
                    if (TextUtils.equals(fileName, IMAGES[11])) {
                        return createTitleBitmap(width, height, title);
                    }
                    return getBitMapFromAssets(fileName, mContext);
                }
                return null;
            }
        };
    }

    /**
     * When asset IMAGES[22] is fetched, this sizes the result panel, empty panel and close button
     * from the measured size and position of the animation view. If the view is not yet measured,
     * the sizes come out as 0. For example, a 1000x800 view at y=100 gives a 600x576 result panel
     * with top margin 180, a 600x600 error panel with top margin 220, and a close button with top
     * margin 228 and right margin 190 plus the view's x.
     */
    protected Bitmap getTargetBitmap(RankLottieEffectInfo effectInfo, LottieAnimationView view, String fileName, String id, int width,
                                     int height) {
        //按动画尺寸调整结果页、空页面与关闭按钮的位置
        if (TextUtils.equals(fileName, IMAGES[22])) {
            int lavHeight = view.getMeasuredHeight();
            int lavWidth = view.getMeasuredWidth();
            float lavY = view.getY();
            //结果页
            ViewGroup.MarginLayoutParams resultParams = (ViewGroup.MarginLayoutParams) mResultCl.getLayoutParams();
            resultParams.width = (int) (lavWidth * 0.60);
            resultParams.height = (int) (lavHeight * 0.72);
            resultParams.topMargin = (int) (lavHeight * 0.10f + lavY);
            mResultCl.setLayoutParams(resultParams);
            //结果页为空页面
            ViewGroup.MarginLayoutParams errorParams = (ViewGroup.MarginLayoutParams) mErrorRl.getLayoutParams();
            errorParams.width = resultParams.width;
            errorParams.height = (int) (lavHeight * 0.75);
            errorParams.topMargin = (int) (lavHeight * 0.15 + lavY);
            mErrorRl.setLayoutParams(errorParams);

            //关闭按钮
            ViewGroup.MarginLayoutParams closeParams = (ViewGroup.MarginLayoutParams) mCloseIv.getLayoutParams();
            closeParams.topMargin = (int) (lavHeight * 0.16 + lavY);
            closeParams.rightMargin = (int) (lavWidth * 0.19 + view.getX());
            mCloseIv.setLayoutParams(closeParams);
        }
        return effectInfo.getBitMapFromAssets(fileName, mContext);
    }

    /**
     * The close button closes the result. Taps on the answer button and on the warm-up animation
     * both go to onClickAnswerBtn, so tapping the warm-up also answers. Sensors Data click
     * tracking runs after each handler.
     */
    @Override
    public void initListener() {
        super.initListener();
        //关闭按钮事件
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                closeResultPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //按钮事件
        mQuickAnswerButtonLav.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onClickAnswerBtn();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mPreparedLav.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onClickAnswerBtn();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 点击随堂答按钮
     */
    private void onClickAnswerBtn() {
        // The first tap of a round does all the work. Later taps are ignored until startAnswer or
        // a failed request clears the flag.
        if (!mIsClick) {
            mIsClick = true;
            BuryUtil.click(R.string.click_15_16_017, mLiveId, mInteractId);
            //提前发送点击事件
            LightLiveSnoLog.snoClickQuickAnswer(getLiveAndBackDebug(), mInteractId);
            playClickAnswerBtnVoice();
            // Playing the button animation leads to the loading page when it ends, through the
            // listener set in initLottieView.
            mQuickAnswerButtonLav.playAnimation();
            requestQuickAnswer();
        }
    }

    /**
     * 是否在台上
     */
    private boolean isOnStage() {
        // A missing state controller is treated as not on stage.
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        return stateController != null && stateController.isMeOnStageState();
    }

    /**
     * 显示结果页动画
     *
     * @param answerUsers 随堂答用户列表
     * @param isError     动画结果异常
     */
    public void startShowResultPage(List<IRCAnswerUserEntity> answerUsers, boolean isError) {
        mPreparedLav.animate().cancel();
        mPreparedLav.setVisibility(View.GONE);
        mLoadingLav.animate().cancel();
        mLoadingLav.setVisibility(View.GONE);
        if (isStartResultPageAnim()) {
            return;
        }
        // The previous list is cleared in place. When the countdown passes mAnswerUsers back in,
        // this empties that same list, so a timeout always reaches showResultPage with an empty
        // list and shows the error text.
        if (mAnswerUsers != null) {
            mAnswerUsers.clear();
        }
        mAnswerUsers = answerUsers;
        mLoadingLav.pauseAnimation();
        mLoadingLav.setVisibility(View.GONE);
        stopLoadingVoice();

        String rankStatus;
        // This is the student's zero-based index in the list, or -1 if the student is not in it.
        int onRanking = isOnRanking(answerUsers);
        // The error branch sets no rank status and sends no result tracking.
        if (isError) {
            String errorText = getString(R.string.video_many_people_quick_answer_result_error_title);
            initErrorLottieView(errorText);
        } else {
            stopCountdownTimer();
            if (mIsClick) {
                // If the student tapped but the list is null or empty, the empty title is shown
                // and the tracked rank status is "".
                if (answerUsers == null || answerUsers.isEmpty()) {
                    rankStatus = "";
                    String errorText = getString(R.string.video_many_people_quick_answer_result_empty_title);
                    initErrorLottieView(errorText);
                } else {
                    // Positions are zero-based. Index 0 gives rank status "1" and the success
                    // animation, index 4 gives "5" with the not-ranking title, and a student
                    // absent from the list gives "0".
                    if (onRanking >= 0 && onRanking <= 2) {
                        rankStatus = String.valueOf(onRanking + 1);
                        initSuccessLottieView();
                    } else {
                        if (onRanking == -1) {
                            rankStatus = RANK_NOT;
                        } else {
                            rankStatus = String.valueOf(onRanking + 1);
                        }
                        String errorText = getString(R.string.video_many_people_quick_answer_result_not_ranking_title);
                        initErrorLottieView(errorText);
                    }
                }
            } else {
                // If the student never tapped, the empty title is shown. The status is "5" when
                // others answered and "4" when nobody did.
                String errorText = getString(R.string.video_many_people_quick_answer_result_empty_title);
                initErrorLottieView(errorText);
                if (answerUsers != null && !answerUsers.isEmpty()) {
                    rankStatus = RANK_NOT_ANSWER;
                } else {
                    rankStatus = RANK_NOT_PEOPLE_ANSWER;
                }
            }
            BuryUtil.show(R.string.show_15_16_018, mLiveId, rankStatus, mInteractId);
            LightLiveSnoLog.snoShowQuickAnswerResult(getLiveAndBackDebug(), mInteractId, rankStatus);
        }
        // The result animation itself plays in every branch; its contents appear once it reaches
        // 30% progress.
        mResultWindowLav.setVisibility(View.VISIBLE);
        mResultWindowLav.playAnimation();
    }

    /**
     * 接收到随堂答消息,播放随堂答动画
     *
     * @param interactId  随堂答id
     * @param awardEnergy 奖励的能量值
     */
    public void startAnswer(String interactId, int awardEnergy) {
        this.awardEnergy = awardEnergy;
        LightLiveSnoLog.snoReceiveQuickAnswer(getLiveAndBackDebug(), interactId);
        mIsClick = false;
        mIsTimeOut = false;
        mInteractId = "";
        if (interactId != null) {
            mInteractId = interactId;
        }
        mQuickAnswerContainerRl.setVisibility(View.GONE);
        mQuickAnswerButtonLav.setVisibility(View.GONE);
        mLoadingLav.setVisibility(View.GONE);
        mPreparedLav.setVisibility(View.VISIBLE);

        mPreparedLav.playAnimation();

        startCountDownTimer();
        playPreparedVoice();
    }

    /**
     * 关闭结果页
     */
    public void closeResultPage() {
        // Stopping the countdown first keeps it from reopening a result after close; the event
        // handler does the actual removal.
        stopCountdownTimer();
        mEventHandler.closeQuickAnswerResultView();
    }

    /**
     * 设置倒计时，超时显示异常情况动画
     */
    private void startCountDownTimer() {
        // Disposing any previous timer first keeps a restarted round from running two countdowns.
        stopCountdownTimer();
        // intervalRange(0, 12, 0, 1, SECONDS) emits 0 through 11 at 0s to 11s and completes after
        // the last one, so the timeout fires about 11 seconds after startAnswer. Completion is
        // observed on the main thread because it touches views.
        mCountdownDis = Observable.intervalRange(0, 12, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The flag is set before the call so showResultPage picks the error text.
                        mIsTimeOut = true;
                        startShowResultPage(mAnswerUsers, true);
                    }
                }).subscribe();
    }

    /**
     * 销毁倒计时
     */
    private void stopCountdownTimer() {
        // Disposing an already completed or disposed subscription does nothing, so repeated calls
        // are harmless.
        if (mCountdownDis != null) {
            mCountdownDis.dispose();
        }
    }

    /**
     * 判断结果页动画是否已经开始播放
     *
     * @return 动画正在播放
     */
    private boolean isStartResultPageAnim() {
        // A visible but finished result window still counts as started, so later results stay
        // ignored until another method hides it.
        return mResultWindowLav.isAnimating() || mResultWindowLav.getVisibility() == View.VISIBLE;
    }

    /**
     * 排名页是否显示
     *
     * @return 是否显示排名页
     */
    private boolean isShowResultPage() {
        // The ranking panel's visibility doubles as the marker that results were already filled
        // in.
        return mResultCl.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置并显示随堂答结果页
     */
    private void showResultPage() {
        // Sets the list adapter even for an empty list and shows the close button. An empty list
        // shows the error panel, with the timeout text if the countdown fired and the empty text
        // otherwise. A non-empty list shows the ranking panel.
        if (!isShowResultPage()) {
            List<IRCAnswerUserEntity> answerUsers = mAnswerUsers;
            setResultInfo(answerUsers);
            mCloseIv.setVisibility(View.VISIBLE);
            if (answerUsers == null || answerUsers.isEmpty()) {
                showErrorPage(mIsTimeOut ? R.string.video_many_people_quick_answer_result_error_text
                        : R.string.video_many_people_quick_answer_result_empty_text);
            } else {
                mQuickAnswerContainerRl.setVisibility(View.VISIBLE);
                mResultCl.setVisibility(View.VISIBLE);
                mErrorRl.setVisibility(View.GONE);
                // A student in the top three hears the ranking sound; anyone else hears the
                // not-ranked sound.
                int onRanking = isOnRanking(answerUsers);
                if (onRanking >= 0 && onRanking <= 2) {
                    playShowOnRankingVoice();
                } else {
                    playShowNotOnRankingVoice();
                }
            }
        }
    }

    /**
     * 设置随堂答排行榜结果
     *
     * @param answerUsers 随堂答用户列表
     */
    private void setResultInfo(List<IRCAnswerUserEntity> answerUsers) {
        // A fresh layout manager and adapter are created on each call, so the list always reflects
        // the list passed in.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        mResultRV.setLayoutManager(manager);
        mResultRV.setAdapter(new QuickRespondResultAdapter(mContext, answerUsers));
    }

    /**
     * Returns the zero-based index of the first entry whose user id equals the student id,
     * skipping null entries. It returns -1 for a null or empty list, for no match, or for an empty
     * student id. For example, user ids a, b and the student's own id give 2, which is third
     * place.
     */
    private int isOnRanking(List<IRCAnswerUserEntity> answerUsers) {
        String stuId = mGetInfo.getStuId();
        if (answerUsers != null && !answerUsers.isEmpty()) {
            for (int i = 0; i < answerUsers.size(); i++) {
                IRCAnswerUserEntity answerUser = answerUsers.get(i);
                if (answerUser != null) {
                    String userId = answerUser.getUserId();
                    if (!TextUtils.isEmpty(stuId) && !TextUtils.isEmpty(userId) && userId.equals(stuId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 显示异常
     */
    public void showErrorPage(int stringId) {
        mQuickAnswerContainerRl.setVisibility(View.VISIBLE);
        mErrorRl.setVisibility(View.VISIBLE);
        mErrorTv.setText(stringId);
        mErrorTv.setVisibility(View.VISIBLE);
    }

    /**
     * 获取随堂答结果
     */
    private void requestQuickAnswer() {
        // The endpoint comes from property 1017 under the "raceanswer" key, and falls back to the
        // configured host plus the default path when that value is empty.
        String stuResponderUrl = mGetInfo.getProperties(1017, "raceanswer");
        if (TextUtils.isEmpty(stuResponderUrl)) {
            stuResponderUrl = AppConfig.HOST_LECTUREPIE + "/student/raceanswer";
        }
        HttpRequestParams params = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            int main_teacherId;
            // A null or empty main teacher id is sent as 0.
            if (mGetInfo.getMainTeacherId() != null && !mGetInfo.getMainTeacherId().equals("")) {
                main_teacherId = Integer.parseInt(mGetInfo.getMainTeacherId());
            } else {
                main_teacherId = 0;
            }
            // Integer.valueOf and parseInt throw NumberFormatException for non-numeric ids. Only
            // JSONException is caught here, so that exception propagates to the click handler.
            jsonObject.putOpt("liveId", Integer.valueOf(mLiveId));
            jsonObject.putOpt("interactionId", mInteractId);
            jsonObject.putOpt("stuId", Integer.parseInt(mGetInfo.getStuId()));
            jsonObject.putOpt("teacherId", main_teacherId);
            jsonObject.putOpt("awardEnergy", awardEnergy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(jsonObject.toString());
        mHttpManager.sendJsonPost(stuResponderUrl, params,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // On success mIsClick stays true, so the student cannot answer again this
                        // round.
                        sendQuickAnswerIrc();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // Clearing the flag on an error or a failure lets the student tap again in
                        // the same round.
                        mIsClick = false;
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mIsClick = false;
                    }
                });
    }


    /**
     * Builds a notice with the string type "528", status 16 and the student id, and hands it to
     * the live business layer to send.
     */
    public void sendQuickAnswerIrc() {
        //发消息
        try {
            String stuId = mGetInfo.getStuId();
            JSONObject responseObj = new JSONObject();
            responseObj.putOpt("type", String.valueOf(528));
            responseObj.putOpt("status", 16);
            responseObj.putOpt("id", stuId);
            mLiveBll.sendNoticeToMain(responseObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成标题图片
     *
     * @param width  宽度
     * @param height 高度
     * @param text   标题
     * @return Bitmap
     */
    private Bitmap createTitleBitmap(int width, int height, String text) {
        // Returns null for empty text. Otherwise it draws white 16dp text, in the cached font when
        // available, centred on a transparent bitmap of the asset's size.
        Bitmap textBitMap = null;
        if (!TextUtils.isEmpty(text)) {
            //生成Bitmap
            textBitMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(textBitMap);
            //创建绘笔，设置文字属性
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setTextSize(XesDensityUtils.dp2px(16f));
            paint.setTextAlign(Paint.Align.LEFT);
            Typeface typeface = FontCache.getTypeface(ContextManager.getContext(), "fangzhengcuyuan.ttf");
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
            //获取文字尺寸
            Rect textBounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), textBounds);
            //获取文字尺寸，设置左边界数据
            int textLeft = Math.max((width - textBounds.width()) / 2, 0);
            //计算垂直居中的基线
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // With height 60, ascent -30 and descent 8, the baseline is (60 - 38) / 2 + 30 = 41,
            // which centres the glyph box vertically.
            int baseline = (height - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent;
            //绘制标题文字
            canvas.drawText(text, textLeft, baseline, paint);
        }
        return textBitMap;
    }

    /**
     * Resolves string resources through the pager's context for the titles and error texts above.
     */
    private String getString(@StringRes int id) {
        return mContext.getResources().getString(id);
    }
}
