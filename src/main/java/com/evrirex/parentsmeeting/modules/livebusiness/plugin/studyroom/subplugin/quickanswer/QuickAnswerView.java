/*
 * Runs the quick-answer popup for a live class, from the prompt and button through the waiting
 * animation to the result window. startAnswer resets the round, plays the prompt animation and
 * starts a countdown. Partway through the prompt a clickable button appears. A click posts the
 * answer to the server, and on success sends a peer message to the teacher. When either animation
 * ends, the waiting page shows. startShowResultPage then picks a success or failure result
 * animation for the answer list, or the countdown calls it with isError set. At 30% of that
 * animation, showResultPage fills the list or an error message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.quickanswer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.FontCache;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.IRCAnswerUserEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.RankLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：抢答弹窗的view
 */

public class QuickAnswerView extends BaseLivePluginView {

    /**
     * Result codes reported with the result show event. Ranked results report the 1-based list
     * position as a string instead, so "0" marks a list that does not contain this student.
     */
    private static final String RANK_NOT = "0";//有人抢答，自己不在榜单
    private static final String RANK_NOT_PEOPLE_ANSWER = "4";//未点击抢答，无人抢答
    private static final String RANK_NOT_ANSWER = "5";//未点击抢答，有人抢答
    /**
     * Values sent with the button-shown event: 1 when the live state reports the student on stage,
     * otherwise 0.
     */
    private static final int ON_STATE_NOT = 0;
    private static final int ON_STAGE = 1;

    //lottie动画用到的图片
    protected static final String[] IMAGES = {"img_0.png", "img_1.png", "img_2.png", "img_3.png", "img_4.png",
            "img_5.png", "img_6.png", "img_7.png", "img_8.png", "img_9.png", "img_10.png", "img_11.png", "img_12.png",
            "img_13.png", "img_14.png", "img_15.png", "img_16.png", "img_17.png", "img_18.png", "img_19.png",
            "img_20.png", "img_21.png", "img_22.png", "img_23.png"};

    /**
     * Owning sub-plugin: it receives the close request from closeResultPage and sends the teacher
     * message after a successful answer request.
     */
    private final QuickAnswerSubPlugin mSubPlugin;
    private final LiveHttpManager mHttpManager;
    private final DLLogger mDLLogger;
    /**
     * Endpoint for the answer request. When it is empty, requestQuickAnswer falls back to a fixed
     * path on the lecture host.
     */
    private final String mAnswerUrl;
    private final String mLiveId;
    private final String mStuId;
    /**
     * Set by startAnswer each round, with null turned into an empty string. It is sent in the
     * request body and attached to every log and tracking call.
     */
    private String mInteractId;
    private String mTeacherId;

    private View mQuickAnswerContainerRl;//抢答容器
    private View mResultCl;//抢答结果容器
    private View mErrorRl;//错误信息
    private ImageView mCloseIv;//关闭按钮
    private TextView mErrorTv;//错误信息提示
    private LottieAnimationView mPreparedLav;//准备抢答按钮lav
    private LottieAnimationView mQuickAnswerButtonLav;//抢答的小按钮lav
    private LottieAnimationView mLoadingLav;//正在计算中
    private LottieAnimationView mResultWindowLav;//抢答结果弹窗
    private RecyclerView mResultRV;//抢答结果
    /**
     * Effect info of the current result animation, replaced on every initResultLottieView call.
     * The image delegate reads this field when an image is fetched, not when the delegate is set.
     */
    private RankLottieEffectInfo mEffectInfo;//结果弹窗的lottie资源

    /**
     * Set on the first click so onClickAnswerBtn sends only one request per round. It is cleared
     * again by startAnswer, and by a failed or error response so the student can retry.
     */
    private boolean mIsClick;//是否已点击抢答
    /**
     * Set only when the countdown completes. showResultPage reads it to choose the timeout text
     * over the nobody-answered text for an empty list.
     */
    private boolean mIsTimeOut;//是否超时
    /**
     * Handle of the running countdown. It is disposed before a new one starts, when the result
     * page closes and on destroy.
     */
    private Disposable mCountdownDis;//计时器
    /**
     * Energy value from startAnswer, sent unchanged in the answer request.
     */
    private int awardEnergy;//奖励能量

    /**
     * Answer list shown in the result. It is kept as a field because showResultPage runs later,
     * from the animation listener, and reads it from here.
     */
    private List<IRCAnswerUserEntity> mAnswerUsers;//抢答列表
    /**
     * Most recent non-click sound task. stopLoadingVoice stops whatever this holds, and only
     * playLoadingVoice creates a task with true as its third argument.
     */
    private LiveSoundPool.SoundPlayTask mSoundPlayTask;
    private LiveSoundPool.SoundPlayTask mClickSoundPlayTask;
    /**
     * Created lazily by getLiveSoundPool and released in onDestroy.
     */
    private LiveSoundPool mLiveSoundPool;//play声音工具类

    /**
     * Reads plan, user and teacher ids from the room data storage once. The request later parses
     * these with Integer.valueOf, so numeric ids are expected.
     */
    public QuickAnswerView(@NonNull Context context, QuickAnswerSubPlugin subPlugin,
                           ILiveRoomProvider iLiveRoomProvider, String answerUrl) {
        super(context);
        mSubPlugin = subPlugin;
        mHttpManager = iLiveRoomProvider.getHttpManager();
        mDLLogger = iLiveRoomProvider.getDLLogger();
        mAnswerUrl = answerUrl;
        mLiveId = iLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        mStuId = iLiveRoomProvider.getDataStorage().getUserInfo().getId();
        mTeacherId = iLiveRoomProvider.getDataStorage().getTeacherInfo().getId();
    }

    @Override
    public int getLayoutId() {
        // Layout that holds every container, Lottie view and the result list looked up in
        // initViews.
        return R.layout.live_business_video_many_people_quick_answer_pager_new;
    }

    @Override
    public void initViews() {
        // Every view has to be looked up here before initLottieView and initListener run, because
        // both attach listeners to these fields.
        super.initViews();
        mQuickAnswerContainerRl = findViewById(R.id.rl_quick_answer_container);
        mResultCl = findViewById(R.id.cl_quick_answer_result);
        mErrorRl = findViewById(R.id.rl_error);
        mCloseIv = findViewById(R.id.iv_close);
        mResultRV = findViewById(R.id.rc_quick_answer_result);
        mErrorTv = findViewById(R.id.tv_error);
        //准备抢答按钮lav
        mPreparedLav = findViewById(R.id.lav_prepared);
        mPreparedLav.useHardwareAcceleration();
        //抢答的小按钮
        mQuickAnswerButtonLav = findViewById(R.id.lav_quick_answer);
        mQuickAnswerButtonLav.useHardwareAcceleration();
        mQuickAnswerButtonLav.setSpeed(2f);//抢答的小按钮的光效转的快一点
        //正在计算中
        mLoadingLav = findViewById(R.id.lav_loading);
        mLoadingLav.useHardwareAcceleration();
        //抢答结果
        mResultWindowLav = findViewById(R.id.lav_result_window);
        mResultWindowLav.useHardwareAcceleration();
        //初始化lottieview
        initLottieView();
        initListener();
    }

    /**
     * 收到直播页抢答页关闭
     */
    public void receiveClosePage() {
        // Only writes a close log for the current interaction; no view state changes here.
        LightLiveSnoLog.snoCloseQuickAnswerResult(mDLLogger, mInteractId);
    }

    /**
     * Stops the countdown so its completion cannot open a result page on a destroyed view.
     * getLiveSoundPool creates a pool first if none exists, so release always has a target.
     */
    public void onDestroy() {
        stopCountdownTimer();
        //释放soundPool资源
        getLiveSoundPool().release();
    }

    /**
     * 初始化lottie动画
     */
    private void initLottieView() {
        //准备抢答抖动lav
        mPreparedLav.addAnimatorUpdateListener(animation -> {
            // Fraction runs 0 to 1 across one play of the prompt animation. The 0.40 to 0.45
            // window reveals the answer button early, while the prompt is still running.
            float value = animation.getAnimatedFraction();
            if (value >= 0.4f && value <= 0.45f) {
                int visibility = mQuickAnswerButtonLav.getVisibility();
                // Several frames fall inside the window, so the button-visibility check makes the
                // sound, the show event and the log fire once per round. The check on the prompt
                // view skips the reveal if a result has already hidden the prompt.
                if (mPreparedLav.getVisibility() == View.VISIBLE && visibility != View.VISIBLE) {
                    //播放按钮出现的声音
                    playShowButtonVoice();
                    mQuickAnswerButtonLav.setVisibility(View.VISIBLE);
                    // Maps the stage state to the tracking value, for example on stage gives 1.
                    int onstage = isOnStage() ? ON_STAGE : ON_STATE_NOT;
                    BuryUtil.show(R.string.show_15_16_016, mLiveId, onstage, mInteractId);
                    LightLiveSnoLog.snoShowQuickAnswer(mDLLogger,mInteractId,isOnStage());
                }
            }
            // When the prompt plays to its end without a click finishing first, both prompt and
            // button are hidden and the waiting page is requested.
            if (value >= 1f) {
                //这里是最后一帧
                mPreparedLav.setVisibility(View.GONE);
                mQuickAnswerButtonLav.setVisibility(View.GONE);
                showLoadingPage();
            }
        });
        //抢答的小按钮lav
        mQuickAnswerButtonLav.addAnimatorListener(new AnimatorListenerAdapter() {
            // The button animation only plays after a click (onClickAnswerBtn), so its end moves a
            // student who clicked straight to the waiting page.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mQuickAnswerButtonLav.setVisibility(View.GONE);
                mPreparedLav.setVisibility(View.GONE);
                showLoadingPage();
            }
        });
        //正在计算中的lav
        initLoadingLottieView();
    }

    /**
     * 初始化正在计算的lav
     */
    private void initLoadingLottieView() {
        // Effect info for the waiting animation. Its fetchTargetBitMap override draws the waiting
        // title text in place of one image.
        RankLottieEffectInfo mLoadingEffectInfo = newLoadingEffectInfo();
        mLoadingLav.setImageAssetDelegate(asset -> {
            String fileName = asset.getFileName();
            String id = asset.getId();
            int width = asset.getWidth();
            int height = asset.getHeight();
            // Each image the waiting animation needs is resolved through the loading effect info,
            // using the asset's own file name, id and size.
            return mLoadingEffectInfo.fetchBitmapFromAssets(mResultWindowLav, fileName, id, width, height, mContext);
        });
    }

    /**
     * 初始化结果弹框的lav，这里分抢答成功和抢答失败两种
     */
    private void initResultLottieView(RankLottieEffectInfo rankLottieEffectInfo) {
        // Stored in the field before the delegate is set, because the delegate and getTargetBitmap
        // read mEffectInfo while the animation loads its images.
        mEffectInfo = rankLottieEffectInfo;
        mResultWindowLav.setAnimationFromJson(mEffectInfo.getJsonStrFromAssets(mContext), null);
        mResultWindowLav.setImageAssetDelegate(asset -> {
            String fileName = asset.getFileName();
            String id = asset.getId();
            int width = asset.getWidth();
            int height = asset.getHeight();
            return mEffectInfo.fetchBitmapFromAssets(mResultWindowLav, fileName, id, width, height, mContext);
        });
        //当lottie动画播放0.3(即刚出现)时显示布局
        mResultWindowLav.removeAllUpdateListeners();
        mResultWindowLav.addAnimatorUpdateListener(animation -> {
            // The listener fires on every frame past 0.3, so showResultPage guards against repeat
            // calls itself.
            if (animation.getAnimatedFraction() >= 0.3f) {
                showResultPage();
            }
        });
    }

    /**
     * 初始化结果窗口的lav - 抢答成功
     */
    private void initSuccessLottieView() {
        // Success result uses the result-window assets with the success title drawn into the title
        // image.
        initResultLottieView(newSuccessEffectInfo());
    }

    /**
     * 初始化结果窗口的lav - 抢答失败
     *
     * @param titleName 标题
     */
    private void initErrorLottieView(String titleName) {
        // Failure result uses the same assets as success, but the caller supplies the title text.
        initResultLottieView(newErrorEffectInfo(titleName));
    }

    /** 抢答声音*/
    /**
     * 播放准备声音
     */
    protected void playPreparedVoice() {
        // Plays the prompt sound at the start of a round. Replacing mSoundPlayTask is harmless
        // here, because the waiting sound has not started yet.
        int soundId = R.raw.live_business_quick_answer_ready;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(soundId, 1, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    /**
     * 播放加载中
     */
    protected void playLoadingVoice() {
        // Waiting sound. It is the only task built with true as its third argument and is the one
        // stopLoadingVoice later stops through mSoundPlayTask.
        int soundId = R.raw.live_business_quick_answer_loading;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(soundId, 1, true);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    /**
     * 停止播放loading声音
     */
    protected void stopLoadingVoice() {
        // No pool means nothing was ever played, so there is nothing to stop.
        if (mLiveSoundPool != null) {
            mLiveSoundPool.stop(mSoundPlayTask);
        }
    }

    /**
     * 播放按钮出现
     */
    protected void playShowButtonVoice() {
        int soundId = R.raw.live_business_quick_answer_show_button;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(soundId, 1, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    /**
     * 播放点击抢答按钮
     */
    protected void playClickAnswerBtnVoice() {
        int soundId = R.raw.live_business_quick_answer_button;
        // Kept in its own field, so a click during the round does not replace the waiting-sound
        // task that stopLoadingVoice must stop.
        mClickSoundPlayTask = new LiveSoundPool.SoundPlayTask(soundId, 1, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mClickSoundPlayTask);
    }

    /**
     * 播放结果在列表中
     */
    protected void playShowOnRankingVoice() {
        int soundId = R.raw.live_business_quick_answer_ranking;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(soundId, 1, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    /**
     * 播放结果不在列表中
     */
    protected void playShowNotOnRankingVoice() {
        int soundId = R.raw.live_business_quick_answer_not_ranking;
        mSoundPlayTask = new LiveSoundPool.SoundPlayTask(soundId, 1, false);
        LiveSoundPool.play(ContextManager.getContext(), getLiveSoundPool(), mSoundPlayTask);
    }

    protected LiveSoundPool getLiveSoundPool() {
        // Lazy creation: every play path and onDestroy go through this getter, so the pool exists
        // before use.
        if (mLiveSoundPool == null) {
            mLiveSoundPool = LiveSoundPool.createSoundPool();
        }
        return mLiveSoundPool;
    }

    /** 更新UI*/
    /**
     * 显示正在计算中页面
     */
    public void showLoadingPage() {
        // The log is written on every call, even when the check below skips the page change.
        LightLiveSnoLog.snoShowLoadingQuickAnswer(mDLLogger,mInteractId);
        //因为lav在onAnimationEnd中调用显示loading页面，需判断当前lav中的动画是否在播放
        if (!mResultWindowLav.isAnimating()) {
            mQuickAnswerContainerRl.setVisibility(View.VISIBLE);
            mResultCl.setVisibility(View.GONE);
            mErrorRl.setVisibility(View.GONE);
            mCloseIv.setVisibility(View.GONE);
            mPreparedLav.pauseAnimation();
            mResultWindowLav.setVisibility(View.GONE);
            mLoadingLav.setVisibility(View.VISIBLE);
            mLoadingLav.playAnimation();
            playLoadingVoice();
        }
    }

    /** 打包RankLottieEffectInfo */
    /**
     * 打包loading动画
     */
    private RankLottieEffectInfo newLoadingEffectInfo() {
        // Loading asset folder and JSON, with the shared image name table used to match file
        // names.
        return new RankLottieEffectInfo(
                "livebusiness_livevideo_many_people/quick_answer_loading/images",
                "livebusiness_livevideo_many_people/quick_answer_loading/data.json",
                IMAGES) {

            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String imageKey, int width, int height) {
                //loading标题
                if (TextUtils.equals(fileName, IMAGES[4])) {
                    // The title image is replaced by text rendered at the size Lottie asks for.
                    String title = getString(R.string.video_many_people_quick_answer_result_loading_title);
                    return createTitleBitmap(width, height, title);
                }
                return getBitMapFromAssets(fileName, mContext);
            }
        };
    }

    /**
     * 打包抢答成功的lottie动画
     */
    private RankLottieEffectInfo newSuccessEffectInfo() {
        // Success variant of the result window. It drops four images by returning null, draws the
        // success title, and loads everything else from assets.
        return new RankLottieEffectInfo(
                "livebusiness_livevideo_many_people/quick_answer_result_window/images",
                "livebusiness_livevideo_many_people/quick_answer_result_window/data.json",
                IMAGES) {

            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String imageKey, int width, int height) {
                //按背景框调整布局
                getTargetBitmap(mEffectInfo,lottieAnimationView, fileName, imageKey, width, height);
                // Returning null leaves these images undrawn in the success animation.
                if (TextUtils.equals(fileName, IMAGES[1])) {
                    return null;
                }
                //关闭按钮的框
                if (TextUtils.equals(fileName, IMAGES[2])) {
                    return null;
                }
                //弹窗两边的花
                if (TextUtils.equals(fileName, IMAGES[14])) {
                    return null;
                }
                if (TextUtils.equals(fileName, IMAGES[15])) {
                    return null;
                }
                //标题
                if (TextUtils.equals(fileName, IMAGES[11])) {
                    String title = getString(R.string.video_many_people_quick_answer_result_success_title);
                    return createTitleBitmap(width, height, title);
                }
                return getBitMapFromAssets(fileName, mContext);
            }
        };
    }

    /**
     * 打包抢答失败的lottie动画
     */
    private RankLottieEffectInfo newErrorEffectInfo(String title) {
        // Failure variant of the result window. It drops a different set of images than the
        // success variant and draws the given title text.
        return new RankLottieEffectInfo(
                "livebusiness_livevideo_many_people/quick_answer_result_window/images",
                "livebusiness_livevideo_many_people/quick_answer_result_window/data.json",
                IMAGES) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String imageKey, int width, int height) {
                //按背景框调整布局
                getTargetBitmap(mEffectInfo,lottieAnimationView, fileName, imageKey, width, height);
                // Returning null leaves these images undrawn in the failure animation.
                if (TextUtils.equals(fileName, IMAGES[1])) {
                    return null;
                }
                //关闭按钮的框
                if (TextUtils.equals(fileName, IMAGES[2])) {
                    return null;
                }
                //breath_动效
                if (TextUtils.equals(fileName, IMAGES[12])) {
                    return null;
                }
                if (TextUtils.equals(fileName, IMAGES[13])) {
                    return null;
                }
                //标题
                if (TextUtils.equals(fileName, IMAGES[11])) {
                    // The title comes from the caller, so one asset set serves the timeout,
                    // nobody-answered and not-ranked cases.
                    return createTitleBitmap(width, height, title);
                }
                return getBitMapFromAssets(fileName, mContext);
            }
        };
    }

    /**
     * Called for every image. Only when the teacher avatar frame image is requested does it resize
     * the overlay views to fit the animation's measured size.
     */
    protected Bitmap getTargetBitmap(RankLottieEffectInfo mEffectInfo,LottieAnimationView lottieAnimationView, String fileName, String imageKey, int width, int height) {
        if (TextUtils.equals(fileName, IMAGES[22])) {
            //老师头像所在的背景框
            //添加了背景框，所以其他的需要对应调整
            int height1 = lottieAnimationView.getMeasuredHeight();
            int width1 = lottieAnimationView.getMeasuredWidth();
            float y = lottieAnimationView.getY();
            float x = lottieAnimationView.getX();
            // Overlay sizes follow the animation view. Example: measured 1000 by 800 at y 50 gives
            // a result container 600 wide, 576 high, with top margin 50 + 80 = 130.
            ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) mResultCl.getLayoutParams();
            rootParams.width = (int) (width1 * 0.6);
            rootParams.height = (int) (height1 * 0.72);
            rootParams.topMargin = (int) (y + (height1 * 0.1f));
            mResultCl.setLayoutParams(rootParams);
            // The error container keeps the result width. With the same example it is 600 high
            // with top margin 50 + 120 = 170.
            ViewGroup.MarginLayoutParams errorRlParams = (ViewGroup.MarginLayoutParams) mErrorRl.getLayoutParams();
            errorRlParams.width = rootParams.width;
            errorRlParams.height = (int) (height1 * 0.75);
            errorRlParams.topMargin = (int) (y + (height1 * 0.15));
            mErrorRl.setLayoutParams(errorRlParams);
            // Close button offsets for the same example at x 0: top 50 + 128 = 178 and right 190.
            ViewGroup.MarginLayoutParams ivParams = (ViewGroup.MarginLayoutParams) mCloseIv.getLayoutParams();
            ivParams.topMargin = (int) (y + (height1 * 0.16));
            ivParams.rightMargin = (int) (x + (width1 * 0.19));
            mCloseIv.setLayoutParams(ivParams);
        }
        return mEffectInfo.getBitMapFromAssets(fileName, mContext);
    }

    /** 点击事件*/
    private boolean isOnStage() {
        // Reads the current stage state from the shared live state manager at call time.
        return LiveStateManager.get().getLiveState().isOnstageState();
    }

    /**
     * 初始化监听
     */
    public void initListener() {
        // Tapping the prompt area or the small button both lead to onClickAnswerBtn, whose flag
        // keeps this to one request per round.
        mCloseIv.setOnClickListener(v -> {
            closeResultPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mQuickAnswerButtonLav.setOnClickListener(v -> {
            onClickAnswerBtn();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mPreparedLav.setOnClickListener(v -> {
            onClickAnswerBtn();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 点击准备动画区域或抢答按钮
     */
    private void onClickAnswerBtn() {
        // First click only. Later taps are ignored until startAnswer resets the flag or the
        // request fails.
        if (!mIsClick) {
            mIsClick = true;
            BuryUtil.click(R.string.click_15_16_017, mLiveId, mInteractId);
            LightLiveSnoLog.snoClickQuickAnswer(mDLLogger,mInteractId);
            playClickAnswerBtnVoice();
            //这里只播放动画
            mQuickAnswerButtonLav.playAnimation();
            requestQuickAnswer();
        }
    }

    /**
     * Entry for showing a result, from outside with the received list or from the countdown with
     * isError true. The prompt and waiting views are hidden before the early return, so a late
     * call still clears them.
     */
    public void startShowResultPage(List<IRCAnswerUserEntity> answerUsers, boolean isError) {
        //不管是展示抢答成功页面或失败页面，都需要停止所有的入场动画
        mPreparedLav.animate().cancel();
        mPreparedLav.setVisibility(View.GONE);
        mLoadingLav.animate().cancel();
        mLoadingLav.setVisibility(View.GONE);
        // A result window already visible or animating means this round's result is showing, so a
        // second result (for example timeout after list) is dropped.
        if (isStartResultPageAnim()) {
            //已在展示结果动画
            return;
        }
        // Clears the list held from the previous call before the new list replaces the field.
        if (mAnswerUsers != null) {
            mAnswerUsers.clear();
        }
        mAnswerUsers = answerUsers;
        mLoadingLav.pauseAnimation();
        mLoadingLav.setVisibility(View.GONE);
        //停止播放loading声音
        stopLoadingVoice();
        // Index of this student in the list, or -1. Used below to choose the animation and the
        // reported rank.
        int rank = isOnRanking(answerUsers);
        String result = "";
        // Timeout path: the failure title is set, and no rank event is reported.
        if (isError) {
            //超时，展示失败弹窗
            initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_error_title));
        } else {
            //未超时
            //首先需要取消定时器
            stopCountdownTimer();
            // Rank cases for a student who clicked. Example: index 1 gives the success animation
            // and result "2"; absent gives not-ranked and "0"; index 3 or later gives not-ranked
            // and index + 1.
            if (mIsClick) {
                //rank从0开始，上报的名次从1开始
                int ranking = rank + 1;
                if (answerUsers == null || answerUsers.isEmpty()) {
                    //没人抢答
                    initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_empty_title));
                } else {
                    //有人抢答，分有没有自己
                    if ((rank >= 0 && rank <= 2)) {
                        //属于前3名
                        initSuccessLottieView();
                        result = String.valueOf(ranking);
                    } else if (rank == -1) {
                        //有人，没自己
                        initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_not_ranking_title));
                        result = RANK_NOT;
                    } else {
                        //有自己，但不属于前3名
                        initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_not_ranking_title));
                        result = String.valueOf(ranking);
                    }
                }
            } else {
                //未点击抢答
                initErrorLottieView(getString(R.string.video_many_people_quick_answer_result_empty_title));
                if (mAnswerUsers != null && !mAnswerUsers.isEmpty()) {
                    result = RANK_NOT_ANSWER;
                } else {
                    result = RANK_NOT_PEOPLE_ANSWER;
                }
            }
            //触发神策和阿米巴
            BuryUtil.show(R.string.show_15_16_018, mLiveId, result, mInteractId);
            LightLiveSnoLog.snoShowQuickAnswerResult(mDLLogger,mInteractId,result);
        }
        // Making the window visible here is also what isStartResultPageAnim checks to block a
        // second result this round.
        mResultWindowLav.setVisibility(View.VISIBLE);
        mResultWindowLav.playAnimation();
    }

    /**
     * 开始抢答
     *
     * @param type            互动id
     * @param awardEnergy     奖励能量
     */
    public void startAnswer(String type, int awardEnergy) {
        // Resets the per-round flags and interaction id before anything runs, so callbacks from
        // this round read fresh values.
        this.awardEnergy = awardEnergy;
        LightLiveSnoLog.snoReceiveQuickAnswer(mDLLogger,type);
        mIsClick = false;
        mIsTimeOut = false;
        mInteractId = type == null ? "" : type;
        //隐藏所有动画
        mQuickAnswerContainerRl.setVisibility(View.GONE);
        mQuickAnswerButtonLav.setVisibility(View.GONE);
        mLoadingLav.setVisibility(View.GONE);
        mPreparedLav.setVisibility(View.VISIBLE);
        mPreparedLav.playAnimation();
        // The countdown starts with the prompt; if no result arrives before it completes, the
        // timeout result appears.
        startCountDownTimer();
        playPreparedVoice();
    }

    /**
     * 关闭抢答结果
     */
    public void closeResultPage() {
        // The countdown is stopped first so it cannot reopen a result after the sub-plugin closes
        // this view.
        stopCountdownTimer();
        mSubPlugin.closeQuickAnswerResultView();
    }

    /**
     * 开始倒计时
     */
    private void startCountDownTimer() {
        stopCountdownTimer();
        // Emits 0 to 11, the first at once and then one per second, so completion fires about 11
        // seconds after start. The timeout result then runs on the main thread with whatever list
        // is stored.
        mCountdownDis = Observable
                .intervalRange(0, 12, 0, 1,
                        TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    mIsTimeOut = true;
                    startShowResultPage(mAnswerUsers, true);
                }).subscribe();
    }

    /**
     * 停止倒计时
     */
    private void stopCountdownTimer() {
        // Disposing an already finished or disposed handle is allowed, so this can be called
        // repeatedly.
        if (mCountdownDis != null) {
            mCountdownDis.dispose();
        }
    }

    /**
     * 是否开启了展示结果动画
     */
    private boolean isStartResultPageAnim() {
        // Visible counts too, because the window stays visible after playing; a finished result
        // still blocks a new one.
        return mResultWindowLav.isAnimating() || mResultWindowLav.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否已展示了结果页面
     */
    private boolean isShowResultPage() {
        // Result container visibility marks that the list page has been built.
        return mResultCl.getVisibility() == View.VISIBLE;
    }

    /** 更新UI*/
    /**
     * 显示结果页面
     */
    private void showResultPage() {
        // Only the list branch sets the result container visible, so the list and sound are set up
        // once per result.
        if (!isShowResultPage()) {
            List<IRCAnswerUserEntity> answerUsers = mAnswerUsers;
            setResultInfo(answerUsers);
            mCloseIv.setVisibility(View.VISIBLE);

            // Empty or missing list shows a message: the timeout text if the countdown completed,
            // else the nobody-answered text.
            if (answerUsers == null || answerUsers.isEmpty()) {
                showErrorPage(mIsTimeOut ? R.string.video_many_people_quick_answer_result_error_text :
                        R.string.video_many_people_quick_answer_result_empty_text);
            } else {
                //只有有获奖的名单返回才显示
                mQuickAnswerContainerRl.setVisibility(View.VISIBLE);
                mResultCl.setVisibility(View.VISIBLE);
                mErrorRl.setVisibility(View.GONE);
                int rank = isOnRanking(answerUsers);
                // Index 0 to 2 is top three and gets the ranking sound; any other index or -1 gets
                // the other sound.
                if (rank >= 0 && rank <= 2) {
                    playShowOnRankingVoice();
                } else {
                    playShowNotOnRankingVoice();
                }
            }
        }
    }

    /**
     * 设置布局数据
     *
     * @param answerUsers 抢答列表
     */
    private void setResultInfo(List<IRCAnswerUserEntity> answerUsers) {
        // A new layout manager and adapter are made per result, so the list always shows the
        // latest answer list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mResultRV.setLayoutManager(layoutManager);
        mResultRV.setAdapter(new QuickRespondResultAdapter(mContext, answerUsers));
    }

    /**
     * 判断自己是否有抢答到，是否获奖
     *
     * @param answerUsers 抢答列表
     * @return 自己在列表中的下标，不在列表中返回-1
     */
    private int isOnRanking(List<IRCAnswerUserEntity> answerUsers) {
        // Returns the first position whose user id equals this student's id. Null entries are
        // skipped, and empty ids never match, so an empty student id always gives -1.
        if (answerUsers != null && !answerUsers.isEmpty()) {
            IRCAnswerUserEntity entity;
            for (int i = 0; i < answerUsers.size(); i++) {
                entity = answerUsers.get(i);
                if (entity != null) {
                    String ircStudentId = entity.getUserId();
                    if (!TextUtils.isEmpty(mStuId) && !TextUtils.isEmpty(ircStudentId) && ircStudentId.equals(mStuId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 显示抢答失败页面
     *
     * @param resId 提示文字
     */
    public void showErrorPage(int resId) {
        // Shows the error container and text inside the outer container without touching the
        // result list container.
        mQuickAnswerContainerRl.setVisibility(View.VISIBLE);
        mErrorRl.setVisibility(View.VISIBLE);
        mErrorTv.setText(resId);
        mErrorTv.setVisibility(View.VISIBLE);
    }

    /**
     * 发送请求，告知后台抢答消息
     */
    private void requestQuickAnswer() {
        // Uses the configured URL, or the fixed lecture host path when none was given.
        String aninswerUrl = mAnswerUrl;
        if (TextUtils.isEmpty(aninswerUrl)) {
            aninswerUrl = AppConfig.HOST_LECTUREPIE + "/student/raceanswer";
        }
        HttpRequestParams requestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // Ids are parsed to integers for the body; interactionId stays a string.
            jsonObject.putOpt("teacherId", Integer.valueOf(mTeacherId));
            jsonObject.putOpt("awardEnergy", awardEnergy);
            jsonObject.putOpt("liveId", Integer.valueOf(mLiveId));
            jsonObject.putOpt("interactionId", mInteractId);
            jsonObject.putOpt("stuId", Integer.valueOf(mStuId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.setJson(jsonObject.toString());
        mHttpManager.sendJsonPost(aninswerUrl, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                //学生点击之后通知
                sendQuickAnswerIrc();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Error and failure both clear the click flag so another tap can retry, while the
                // button animation has already moved the view on.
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
     * 向教师发送response消息
     */
    public void sendQuickAnswerIrc() {
        // Sends the prebuilt answer message through the sub-plugin; the first argument is a log
        // label.
        mSubPlugin.sendPeerMessage("给教师端发送已抢答IRC：", SendMsgToTeacher.sendQuickAnswerIrc());
    }

    /**
     * 获取宽高中间的标题
     *
     * @param width  宽
     * @param height 高
     * @param title  标题
     * @return 标题为空时返回null
     */
    private Bitmap createTitleBitmap(int width, int height, String title) {
        // Draws the title centered in a transparent bitmap sized to the requested image. An empty
        // title gives null, so Lottie draws nothing for that image.
        Bitmap textBitmap = null;
        //title
        if (!TextUtils.isEmpty(title)) {
            textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(textBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setTextSize(XesDensityUtils.dp2px(17));
            paint.setTextAlign(Paint.Align.LEFT);
            Typeface typeface = FontCache.getTypeface(ContextManager.getContext(), "fangzhengcuyuan.ttf");
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
            Rect textRect = new Rect();
            paint.getTextBounds(title, 0, title.length(), textRect);
            // Horizontal centering, clamped at 0. Example: width 300 with text 120 wide gives left
            // 90; text wider than the bitmap starts at 0.
            int left = Math.max((width - textRect.width()) / 2, 0);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Vertically centers the text box on the baseline. Example: height 100, ascent -40,
            // descent 10 gives (100 - 50) / 2 + 40 = 65.
            float baseline = (height - (fontMetricsInt.descent - fontMetricsInt.ascent)) / 2 - fontMetricsInt.ascent;
            canvas.drawText(title, left, baseline, paint);
        }
        return textBitmap;
    }

    private String getString(@StringRes int resId) {
        // Resolves text through this view's context resources.
        return mContext.getResources().getString(resId);
    }
}
