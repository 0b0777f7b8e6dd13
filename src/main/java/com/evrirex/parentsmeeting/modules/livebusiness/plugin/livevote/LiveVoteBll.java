/*
 * Shows a row of vote options over the "ppt" region of a live classroom, sends the chosen option
 * over HTTP, and then fills each option's bar with a percentage. showChoices(VoteArray) starts a
 * live question and showChoices(VoteMetaEntity) starts a playback one; the playback overload also
 * sets isPlayBack, which later steers submitVote, getStatistics and closeChoices. Percentages
 * reach the bars in two ways: a statistics request fills statisticsJsonArray for
 * displayStatistics, and pushed updates go to updateBarProgess. State kept between calls includes
 * currentOptionsKey, barItemViews, isDisplayStatics and isClosed. Each question should go
 * showChoices, then optionally submitVote, then closeChoices; reset clears the state and removes
 * the view before the next question. Recorded live in class mode follows its own timed path: a
 * delayed statistics fetch with retries, one result animation, and a reset after 3.5 seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.group1v6.MotivateBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.driver.LiveVoteIrcDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteCommitEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteMetaEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.view.ProgressBarView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveVoteBll implements View.OnClickListener {
    /**
     * Keys looked up in the init-module JSON through ParserInitModuleUtils to get the statistics
     * URL and the submit URL.
     */
    public static String GET_VOTE_RESULT_KEY = "getVoteStatistics";
    public static String VOTE_SEND_KEY = "commitVote";
    /**
     * Values for the mode field; isTripleGroupClass compares the mode with THREE_1V6_MODE to
     * choose a rounded background drawable instead of a flat color.
     */
    public static int THREE_1V6_MODE = 1;
    public static int HALF_MODE = 2;
    /**
     * Current live question. Its options map is keyed "1", "2", … and each entry holds an "option"
     * label and a "content" text used as the chat message.
     */
    VoteArray voteEntity;
    /**
     * Index in the playback option list of the tapped bar; -1 means none. setVoteRequestEntity
     * reads it to send the option label, and reset sets it back to -1.
     */
    int correctChoice = -1;
    /**
     * Key into barItemViews of the chosen option. Null or empty means unanswered, which
     * closeChoices uses to decide whether to show pushed data or send the unanswered message.
     */
    String currentOptionsKey = null;
    LottieAnimationView lottieAnimationView;
    Toast toast_thumb_up;
    private EmptyRelePlugView emptyRelePlugView;
    private boolean isPlayBack;
    /**
     * Set true once a submit succeeds, or when closeChoices forces pushed data to show. While
     * true, submitVote returns at once and updateBarProgess is allowed to draw.
     */
    private boolean isDisplayStatics = false;
    /**
     * gold, energy and isRepeat come from the last submit response and are read later by delayed
     * showResultView runnables.
     */
    private int gold;
    private int energy;
    private boolean isRepeat;
    private Context mContext;
    public static final int VIEW_CLOSE = 4;
    private ILiveRoomProvider mLiveRoomProvider;
    private RoomData mRoomData;
    private UserInfoProxy mUserInfoProxy;
    private PlanInfoProxy mPlanInfoProxy;
    private CourseInfoProxy mCourseInfoProxy;
    protected DLLogger dlLogger;
    private final LiveHttpAction mHttpBusiness;
    private String mInitModuleJsonStr;
    private String mInterativeId;
    private DLLoggerToDebug mLogtf;
    private String userName;
    private VoteMetaEntity voteMetaEntity;
    /**
     * Bars keyed "1".."n" for live questions and by option label for playback questions. Cleared
     * on each showChoices and on reset.
     */
    private Map<String, ProgressBarView> barItemViews = new HashMap<>();
    /**
     * Per-option statistics from the last getStatistics success. Cleared when a new request starts
     * and on reset, so non-null means the data is fresh for this question.
     */
    private JSONArray statisticsJsonArray;
    private BaseLivePluginDriver votePluginDriver;
    /**
     * Keeps the recorded-live result animation to a single run per question. A repeat answer sets
     * it early so the animation is skipped.
     */
    private boolean mRecordedLiveAnimShow;
    private boolean isRecordedLive;
    /**
     * Last pushed progress object, kept even when the bars are hidden so closeChoices can show it
     * for an unanswered live question.
     */
    private JSONObject orginalData;
    /**
     * Consecutive statistics failures in recorded live class mode; reset() sets it back to 0.
     */
    private int recordLiveErrorCount;
    private int mode;
    /**
     * When true, recorded-live closeChoices resets at once instead of fetching statistics.
     */
    private boolean mIsPause;
    private boolean mDisableChat;
    /**
     * Set on the first closeChoices of a question so later calls return early; reset clears it.
     */
    private boolean isClosed;
    /**
     * Makes sure the reset listener fires no more than once for this object's lifetime.
     */
    private boolean mIsReleaseCallback;
    private LiveVoteResetListener mLiveVoteResetListener;
    private LayoutInflater inflater;
    RelativeLayout rootGroup;
    LinearLayout mContentGroup;
    /**
     * Main-looper handler used by the submit failure callbacks, which touch views.
     */
    Handler handler;
    protected EnterConfigProxy mEnterConfigProxy;

    /**
     * Inflates the vote layout once; rootGroup and mContentGroup are reused for every question and
     * placed into a new wrapper view by each showChoices.
     */
    public LiveVoteBll(ILiveRoomProvider liveRoomProvider, String initModuleJsonStr, BaseLivePluginDriver votePluginDriver, boolean isPlayBack, int mode) {
        mLiveRoomProvider = liveRoomProvider;
        this.mode = mode;
        this.isPlayBack = isPlayBack;
        this.dlLogger = liveRoomProvider.getDLLogger();
        String tag = "";
        if (isPlayBack) {
            tag = "LiveVoteBack";
        } else {
            tag = "LiveVote";
        }
        this.votePluginDriver = votePluginDriver;
        mInitModuleJsonStr = initModuleJsonStr;
        mLogtf = new DLLoggerToDebug(dlLogger, tag);
        this.mHttpBusiness = liveRoomProvider.getHttpManager();
        mContext = liveRoomProvider.getWeakRefContext().get();
        mUserInfoProxy = liveRoomProvider.getDataStorage().getUserInfo();
        mPlanInfoProxy = liveRoomProvider.getDataStorage().getPlanInfo();
        mCourseInfoProxy = liveRoomProvider.getDataStorage().getCourseInfo();
        mEnterConfigProxy = mLiveRoomProvider.getDataStorage().getEnterConfig();
        mRoomData = liveRoomProvider.getDataStorage().getRoomData();
        liveRoomProvider.getAnchorPointViewRect("ppt");
        inflater = LayoutInflater.from(mContext);
        rootGroup = (RelativeLayout) inflater.inflate(R.layout.live_business_vote_select, null);
        // The panel starts on a plain color resource; displayStatistics and updateBarProgess later
        // swap in darker backgrounds.
        rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_0000));
        mContentGroup = rootGroup.findViewById(R.id.live_vote_content);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Adds the recorded-live flag and a listener that reset() notifies once.
     */
    public LiveVoteBll(ILiveRoomProvider liveRoomProvider, String initModuleJsonStr, BaseLivePluginDriver
            votePluginDriver, boolean isPlayBack, int mode, boolean isRecordedLive, LiveVoteResetListener liveVoteResetListener) {
        this(liveRoomProvider, initModuleJsonStr, votePluginDriver, isPlayBack, mode);
        this.isRecordedLive = isRecordedLive;
        this.mLiveVoteResetListener = liveVoteResetListener;
    }

    private LiveVoteView initView(Context context) {
        return new LiveVoteView(context);
    }

    /**
     * Does nothing except report the click to the analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Parses the init JSON on every call and returns "root_view_padding". Returns 0 if the JSON
     * fails to parse or the key is absent.
     */
    public int getViewPadding() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mInitModuleJsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int padding = 0;
        if (jsonObject != null) {
            padding = jsonObject.optInt("root_view_padding");
        }
        return padding;
    }


    /**
     * 互动题的显示
     *
     * @param entity
     */
    public void showChoices(VoteArray entity) {
        // A missing or empty option set returns before anything is added to the room.
        if (entity == null || entity.getOptions() == null || entity.getOptions().isEmpty()) {
            return;
        }
        this.voteEntity = entity;
        mInterativeId = entity.getInteractId();
        // Forces live handling even if the object was built for playback, because isPlayBack also
        // decides the request fields and close behaviour.
        isPlayBack = false;
        isDisplayStatics = false;
        isClosed = false;
        currentOptionsKey = null;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        emptyRelePlugView = new EmptyRelePlugView(mContext);
        RelativeLayout emptyRoot = (RelativeLayout) emptyRelePlugView.findViewById(R.id.rl_livebusiness_empty);
        // rootGroup goes into a new EmptyRelePlugView every time; reset removes the previous
        // wrapper from the room.
        emptyRoot.addView(rootGroup, params1);
        mLiveRoomProvider.addView(votePluginDriver,emptyRelePlugView,"livevote_view",new LiveViewRegion("ppt"));
        rootGroup.setPadding(0, 0, 0, XesDensityUtils.dp2px(16));
        // Clears the previous question's bars so the keys and children match the new option count.
        mContentGroup.removeAllViews();
        barItemViews.clear();
        int margin = getBarMargin(entity.getOptions().size());
        // 10dp converted to pixels through the screen density, used as the top margin of each bar.
        int margin10dp = (int) (10 * XesScreenUtils.getScreenDensity());
        for (int i = 0; i < entity.getOptions().size(); i++) {
            final ProgressBarView progressBarView = new ProgressBarView(mContext);
            LinearLayout.LayoutParams progress_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The first bar gets no left margin, so n bars produce n-1 gaps, which matches
            // getBarMargin's arithmetic.
            if (i != 0) {
                progress_params.leftMargin = margin;
            }
            progress_params.topMargin = margin10dp;
            progress_params.gravity = Gravity.BOTTOM;
            mContentGroup.addView(progressBarView, progress_params);
            // Keys "1".."n" follow the option order and also index the options map.
            final String key = String.valueOf(i + 1);
            barItemViews.put(key, progressBarView);
            final Map<String, String> optionsMap = entity.getOptions().get(key);
            progressBarView.getOptionView().setText(optionsMap.get("option"));
            progressBarView.getOptionView().setSelected(false);
            // throttleFirst lets only the first tap in each 1000 ms window through; the tap is
            // then mapped to this bar's key.
            RxView.clicks(progressBarView.getOptionView())
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .map(new Function<Object, String>() {
                        @Override
                        public String apply(Object o) throws Exception {
                            return key;
                        }
                    }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    currentOptionsKey = s;
                    //防止重复点击
                    for (String key : barItemViews.keySet()) {
                        barItemViews.get(key).getOptionView().setClickable(false);
                    }
                    submitVote();
                }
            });
        }
        VoteLog.show(dlLogger, mInterativeId, "Y");
    }

    /**
     * 回放的互动题显示
     *
     * @param entity
     */
    public void showChoices(VoteMetaEntity entity) {
        // Playback entry point; isPlayBack is set before getStatistics so the request uses
        // voteMetaEntity's interaction id.
        voteMetaEntity = entity;
        isPlayBack = true;
        isClosed = false;
        isDisplayStatics = false;
        currentOptionsKey = null;
        // Fetches statistics right away without displaying or closing, so closeChoices can show
        // them later without waiting.
        getStatistics(false,false);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        emptyRelePlugView = new EmptyRelePlugView(mContext);
        RelativeLayout emptyRoot = (RelativeLayout) emptyRelePlugView.findViewById(R.id.rl_livebusiness_empty);
        emptyRoot.addView(rootGroup, params1);
        mLiveRoomProvider.addView(votePluginDriver,emptyRelePlugView,"livevote_view",new LiveViewRegion("ppt"));
        rootGroup.setPadding(0, 0, 0, XesDensityUtils.dp2px(16));
        mContentGroup.removeAllViews();
        barItemViews.clear();
        List<VoteMetaEntity.OptionsBean> optionsBeanList = entity.getOptions();
            int margin = getBarMargin(entity.getOptions().size());
        for (int i = 0; i < optionsBeanList.size(); i++) {
            VoteMetaEntity.OptionsBean optionsBean = optionsBeanList.get(i);
            final ProgressBarView progressBarView = new ProgressBarView(mContext);
            LinearLayout.LayoutParams progress_params ;
                progress_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (i != 0) {
                    progress_params.leftMargin = margin;
                }
            progress_params.gravity = Gravity.BOTTOM;
            mContentGroup.addView(progressBarView, progress_params);
            // Playback bars are keyed by their option label, which is also what the statistics and
            // submit responses return.
            final String key = optionsBean.getOption();
            barItemViews.put(key, progressBarView);
            progressBarView.getOptionView().setText(optionsBean.getOption());
            progressBarView.getOptionView().setSelected(false);
            final int finalI = i;
            RxView.clicks(progressBarView.getOptionView())
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .map(new Function<Object, String>() {
                            @Override
                            public String apply(Object o) throws Exception {
                                return key;
                            }
                    }).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) {
                            currentOptionsKey = s;
                            // The list index lets setVoteRequestEntity read the option back from
                            // voteMetaEntity.
                            correctChoice = finalI;
                            //防止重复点击
                            for (String key : barItemViews.keySet()) {
                                barItemViews.get(key).getOptionView().setClickable(false);
                            }
                            submitVote();
                        }
                    });
        }
        // The id is set after the bars are built; getStatistics above read the id straight from
        // the entity.
        mInterativeId = entity.getInteractionId();
        VoteLog.show(dlLogger, mInterativeId, "Y");
    }

    /**
     * Makes every bar tappable again after a visitor-login prompt or a failed submit.
     */
    private void resetClickStatus() {
        for (String key : barItemViews.keySet()) {
            barItemViews.get(key).getOptionView().setClickable(true);
        }
    }

    private boolean isTripleGroupClass() {
        return mode == THREE_1V6_MODE;
    }

    /**
     * 在线直播立即显示的统计数据
     */
    public void displayStatistics() {
        // Does nothing until a statistics request has succeeded for this question.
        if (statisticsJsonArray == null) {
            return;
        }
        if(isTripleGroupClass()){
            rootGroup.setBackgroundResource(R.drawable.shape_corners_8dp_4d000000);
        }else{
            rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_4D000000));
        }
        for (int i = 0; i < statisticsJsonArray.length(); i++) {
            try {
                JSONObject statisticsJson = statisticsJsonArray.getJSONObject(i);
                String option = statisticsJson.optString("option");
                ProgressBarView progressBarView;
                // Statistics are matched to bars by option label, except in recorded live class
                // mode where the i-th entry fills bar "i+1"; for example, the second entry fills
                // bar "2".
                if (isPlayBack || !isRecordedLive || !isInClassMode()) {
                    progressBarView = barItemViews.get(option);
                } else {
                    progressBarView = barItemViews.get("" + (i + 1));
                }
                // Entries with no matching bar are skipped instead of failing the whole loop.
                if (progressBarView == null) {
                    continue;
                }
                setNumAndPercent(statisticsJson, progressBarView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the push first, even when hidden, so a later closeChoices can replay it.
     */
    public void updateBarProgess(JSONObject jsonObject) {
        orginalData = jsonObject;
        if (!isDisplayStatics) {
            return;
        }
        if (jsonObject == null) {
            return;
        }
        if(isTripleGroupClass()){
            rootGroup.setBackgroundResource(R.drawable.shape_corners_8dp_66000000);
        }else{
            rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_66000000));
        }
        for (String key : barItemViews.keySet()) {
            if (jsonObject.has(key)) {
                JSONObject object = jsonObject.optJSONObject(key);
                ProgressBarView progressBarView = barItemViews.get(key);
                // Only the chosen bar can trigger the reward view. It fires when that bar's
                // progress is still 0, the new percent is positive and the answer was not a
                // repeat; so 0 → 40 posts it after 1.5 s, and a later 40 → 55 does not.
                if (key.equals(currentOptionsKey)) {
                    int origin = progressBarView.getProgress();
                    int restult = object.optInt("percent");
                    if ((origin == 0) && (restult > 0) && !isRepeat) {
                        LiveMainHandler.createMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResultView(gold, energy);
                            }
                        }, 1500);
                    }
                }
                // Null checks guard against a non-object value under the key.
                if ((object != null) && (progressBarView != null)) {
                    setNumAndPercent(object, progressBarView);
                }
            }
        }
    }

    /**
     * 设置人数和进度
     *
     * @param statisticsJson
     * @param progressBarView
     */
    private void setNumAndPercent(JSONObject statisticsJson, ProgressBarView progressBarView) {
        // A missing "percent" reads as 0, which hides the bar and leaves the number label visible.
        int percent = statisticsJson.optInt("percent");
        progressBarView.setVoteNumVisibility(View.VISIBLE);
        if (percent > 0) {
            // The smooth animations run only when the value changes, so repeated identical pushes
            // don't restart them.
            if (progressBarView.getVoteNum() != percent) {
                progressBarView.setNumSmoothChange(percent);
            }
            progressBarView.setProgressVisibility(View.VISIBLE);
            if (progressBarView.getProgress() != percent) {
                progressBarView.setProgressSmooth(percent);
            }
        } else {
            progressBarView.setProgressVisibility(View.GONE);
        }
    }

    public boolean isDisplayStatics() {
        return isDisplayStatics;
    }

    private void showResultView(int gold, int energy) {
        // No chosen option means nothing is shown or logged.
        if (TextUtils.isEmpty(currentOptionsKey)) {
            return;
        }
        ProgressBarView currentProgressBarView = barItemViews.get(currentOptionsKey);
        if (currentProgressBarView != null) {
            // Both rewards at most zero hides the whole reward group. Otherwise each part shows
            // only when positive; for example, gold 0 and energy 3 hides gold, shows 3 energy and
            // plays the appear animation.
            if (gold <= 0 && energy <= 0) {
                currentProgressBarView.setEnergyGoldVisibility(View.GONE);
            } else {
                if (gold > 0) {
                    currentProgressBarView.setGoldVisibility(View.VISIBLE);
                    currentProgressBarView.setGold(gold);
                } else {
                    currentProgressBarView.setGoldVisibility(View.GONE);
                }
                if (energy > 0) {
                    currentProgressBarView.setEnergyVisibility(View.VISIBLE);
                    currentProgressBarView.setAnergy(energy);
                } else {
                    currentProgressBarView.setEnergyVisibility(View.GONE);
                }
                currentProgressBarView.startAppearAnima();
            }
        }
        VoteLog.receive(dlLogger,mInterativeId);
    }

    /**
     * 回复中展示，显示成就
     *
     * @param gold
     * @param energy
     */
    private void updateAchivement(int gold, int energy) {
        // Only a positive energy value is forwarded to the PK bridge; gold is reported separately
        // by submitVote through the "get_gold_coin" event.
        if (energy > 0) {
            PkBridge.onEnergyAdd(LiveVoteBll.class, 5, energy);
        }

    }

    private boolean isBigLivePrimarySchool() {
        // Skin type 1 selects the primary-school Lottie assets and toast style.
        return mEnterConfigProxy.getSkinType() == 1;
    }

    public void showThumbUp() {
        // The toast and its Lottie view are built once; later calls reuse them and replay the
        // animation.
        if (toast_thumb_up == null) {
            RelativeLayout thumbUpLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.live_business_vote_thumb_up, null);
            lottieAnimationView = thumbUpLayout.findViewById(R.id.live_business_vote_lottie);
            toast_thumb_up = new Toast(mContext);
            XesToastUtils.hook(toast_thumb_up);
            toast_thumb_up.setView(thumbUpLayout);
            toast_thumb_up.setGravity(Gravity.CENTER, 0, 0);
            // The assets folder prefix decides both the animation JSON and its images folder, for
            // example "livebusinessvote/images" and "livebusinessvote/data.json".
            String prefix = "livebusinessvote/";
            if (isBigLivePrimarySchool()) {
                prefix = "voice_barrage/primary/";
            }
            final String imageFolder = prefix + "images";
            final String jsonName = prefix + "data.json";
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFolder, jsonName);
            lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), prefix);
            lottieAnimationView.useHardwareAcceleration(true);
            // Lottie asks for each image by file name, and the images are loaded from the same
            // assets folder.
            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String fileName = asset.getFileName();
                    return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lottieAnimationView.setImageAssetDelegate(assetDelegate);
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        } else {
            toast_thumb_up.show();
            lottieAnimationView.playAnimation();
        }

    }

    /**
     * 请求答题统计
     */
    public void getStatistics(final boolean isDisplay, final boolean needCloseDelay) {
        // Without plan info no request can be built, so the call is dropped.
        if (mPlanInfoProxy == null) {
            return;
        }
        // Cleared before the request so displayStatistics and closeChoices don't act on the
        // previous question's data while it is in flight.
        statisticsJsonArray = null;
        VoteCommitEntity entity = new VoteCommitEntity();
        // Integer.parseInt throws NumberFormatException if the plan id is not numeric.
        entity.setPlanId(Integer.parseInt(mPlanInfoProxy.getId()));
        entity.setInteractionId(isPlayBack ? voteMetaEntity.getInteractionId() : mInterativeId);
        entity.setBizId(mPlanInfoProxy.getBizId());
        // Recorded live class mode sends the real playback flag; every other case sends 1.
        if (isRecordedLive && isInClassMode()) {
            entity.setIsPlayback(isPlayBack ? 1 : 0);
        } else {
            entity.setIsPlayback(1);
        }
        String httpStatisticsUrl = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, GET_VOTE_RESULT_KEY);

        mHttpBusiness.sendJsonPost(httpStatisticsUrl, entity, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        statisticsJsonArray = jsonObject.optJSONArray("statistics");
                        // With isDisplay set, closeChoices runs after the data arrives; in
                        // playback it shows the bars and resets 3.5 s later.
                        if (isDisplay) {
                            closeChoices();
                        }
                        // Recorded live class mode timeline: the bars are drawn at once, the
                        // reward view appears after 1.5 s (only once per question), and with
                        // needCloseDelay the view resets after 3.5 s.
                        if (!isPlayBack && isRecordedLive && isInClassMode()) {
                            LiveMainHandler.createMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    displayStatistics();
                                }
                            });
                            if (!mRecordedLiveAnimShow) {
                                mRecordedLiveAnimShow = true;
                                LiveMainHandler.createMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showResultView(gold, energy);
                                    }
                                }, 1500);
                            }
                            if (needCloseDelay) {
                                LiveMainHandler.createMainHandler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        reset();
                                    }
                                }, 3500);
                            }
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        if (!isPlayBack && isRecordedLive && isInClassMode()) {
                            // Retries apply only to recorded live in class mode. Counts 0, 1 and
                            // 2 retry; a fourth failure in a row stops, and resets the view only
                            // with needCloseDelay. reset() sets the count back to 0.
                            if (recordLiveErrorCount < 3) {
                                recordLiveErrorCount++;
                                getStatistics(false, needCloseDelay);
                                return;
                            }
                            if (needCloseDelay) {
                                reset();
                            }
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        if (!isPlayBack && isRecordedLive && isInClassMode()) {
                            if (needCloseDelay) {
                                reset();
                            }
                        }
                    }
                }
        );
    }

    private String getVoteContent() {
        // Returns the "content" text of the chosen live option, or null when nothing is chosen or
        // the key has no entry.
        if (voteEntity.getOptions() == null || TextUtils.isEmpty(currentOptionsKey)) {
            return null;
        }
        Map<String, String> currentQuestionMap = voteEntity.getOptions().get(currentOptionsKey);
        if (currentQuestionMap == null) {
            return null;
        }
        return currentQuestionMap.get("content");
    }

    /**
     * 题目选择内容发送消息
     */
    private void sendVoteDescToMessage() {
        // When chat is disabled, the chosen option is not posted to chat.
        if (mDisableChat){
            return ;
        }
        String content = getVoteContent();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        IircControllerProvider ircControllerProvider = mLiveRoomProvider.getIrcControllerProvider();
        // The message goes only to the first IRC room. The local chat echo below runs even when
        // there is no IRC provider.
        if (ircControllerProvider != null) {
            List<String> rooms = mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcRooms();
            if (rooms != null && rooms.size() > 0) {
                ircControllerProvider.sendMessage(rooms.get(0), buildJSONObject(content).toString());
            }
        }
        MessageActionBridge.showMsgInChat(getClass(), "我", content, 0);
    }

    private JSONObject buildJSONObject(String voteContent) {
        JSONObject jsonObject = new JSONObject();
        try {
            String type = "130";//类型，直播
            jsonObject.put("type", type);
            jsonObject.put("name", getChatName());
            // String concatenation turns a null avatar into the text "null" instead of failing.
            jsonObject.put("path", mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar() + "");
            jsonObject.put("msg", voteContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private String getChatName() {
        // The name is cached; an empty result is stored as "" and so is computed again on the next
        // call.
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        userName = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
        String eName = mLiveRoomProvider.getDataStorage().getUserInfo().getEnglishName();
        String nick = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
        // Fallback order: real name, then English name, then nickname, then "".
        if (TextUtils.isEmpty(userName)) {
            if (!TextUtils.isEmpty(eName)) {
                userName = eName;
            } else if (!TextUtils.isEmpty(nick)) {
                userName = nick;
            } else {
                userName = "";
            }
        }
        return userName;
    }

    /**
     * 提交答案
     */
    public void submitVote() {
        // A question that was already answered successfully cannot be submitted again.
        if (isDisplayStatics) {
            return;
        }
        // Visitors get a login prompt instead of a submit, and the bars are made tappable again.
        boolean need = VistorLoginAlertUtils.loginAlertDialog(mContext);
        if (need) {
            resetClickStatus();
            return;
        }
        isRepeat = false;
        VoteCommitEntity entity = new VoteCommitEntity();
        setVoteRequestEntity(entity);
        String httpSubmitVoteUrl = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, VOTE_SEND_KEY);
        // The live chat message is sent before the HTTP call, so it is posted whether or not the
        // submit succeeds.
        if (!isPlayBack) {
            sendVoteDescToMessage();
        }
        mHttpBusiness.sendJsonPost(httpSubmitVoteUrl, entity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Set first so pushed progress can draw and further taps are ignored.
                isDisplayStatics = true;
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                String optionStr = jsonObject.optString("option");
                gold = jsonObject.optInt("gold");
                int releaseGold = jsonObject.optInt("releaseGold", -1);
                int answerStat = jsonObject.optInt("answerStat");
                isRepeat = jsonObject.optBoolean("isRepeat");
                energy = jsonObject.optInt("energy");
                // The highlight follows the server's returned option, which resets
                // currentOptionsKey to that option.
                setDefaultChoice(optionStr);
                MessageActionBridge.questionShow(getClass(),0);
                // Playback toasts depend on answerStat: 1 means correct, 2 means wrong, and any
                // other value only notes a repeat. Success is logged only on a first answer.
                if (isPlayBack) {
                    if (isRepeat) {
                        if (answerStat == 1) {
                            showToast("你已答过本题，本次作答正确");
                        } else if (answerStat == 2) {
                            showToast("你已答过本题，本次作答错误");
                        } else {
                            showToast("你已作答过本题");
                        }
                    } else {
                        if (answerStat == 1) {
                            showToast("本次作答正确");
                        } else if (answerStat == 2) {
                            showToast("本次作答错误");
                        }
                        VoteLog.submit(dlLogger, mInterativeId, true);
                    }
                        showContiOrResult(answerStat, jsonObject);
                    // If statistics already arrived, close now; otherwise fetch them with
                    // isDisplay so the close happens once they land.
                    if (statisticsJsonArray != null) {//已经有统计数据了
                        closeChoices();
                    } else {
                        getStatistics(true, false);
                    }
                    sendResultDataMsg(jsonObject, false);
                } else {
                    // In live mode a repeat answer marks the animation as shown, so recorded live
                    // does not play the reward again.
                    if (isRepeat) {
                        mRecordedLiveAnimShow = true;
                        showToast("你已作答过本题");
                    } else {
                        updateAchivement(gold, energy);
                        showContiOrResult(answerStat, jsonObject);
                            PluginEventBus.onEvent("get_gold_coin",
                                    new PluginEventData(LiveVoteIrcDriver.class, "")
                                            .putInt("goldCoin", gold));
                        VoteLog.submit(dlLogger, mInterativeId, true);
                    }
                    // Recorded live class mode pulls statistics 500 ms after the submit so the
                    // bars fill without waiting for a push.
                    if (isRecordedLive && isInClassMode()) {
                        LiveMainHandler.createMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getStatistics(false, false);
                            }
                        }, 500);
                    }
                    // Live results are sent with delayShowResult true; playback passes false.
                    sendResultDataMsg(jsonObject, true);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                VoteLog.submit(dlLogger, mInterativeId, false);
                // Failure callbacks touch views, so the re-enable and the toast are posted to the
                // main looper.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetClickStatus();
                        showToast("提交失败,请重试 ");
                    }
                });
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                VoteLog.submit(dlLogger, mInterativeId, false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetClickStatus();
                        showToast("提交失败,请重试 ");
                    }
                });
            }
        });
    }

    protected void sendResultDataMsg(final JSONObject jsonObject, final boolean delayShowResult) {
        // Playback waits 800 ms and drops the result if the Activity is finishing or destroyed;
        // live sends it immediately.
        if (isPlayBack) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mContext instanceof Activity) {
                        if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
                            return;
                        }
                    }

                    sendData(jsonObject, delayShowResult);
                }
            }, 800);
        } else {
            sendData(jsonObject, delayShowResult);
        }
    }

    private void sendData(JSONObject jsonObject, boolean delayShowResult) {
        ResultViewBridge.onResultData(getClass(), 5, jsonObject.toString(),
                false, false, delayShowResult, mInterativeId, false);
    }


    /**
     * Starts at 24dp gaps between 60dp options and halves the gap until the row fits the ppt
     * width. For example, at density 1 with a 300px width and 4 options: 240 + 72 > 300 gives 12,
     * then 240 + 36 = 276 fits, so 12 is returned. The loop stops at 0 if even that doesn't fit.
     */
    private int getBarMargin(int optionsSize) {
        int margindp = XesDensityUtils.dp2px(24);
        int optionWidth = XesDensityUtils.dp2px(60);
        Rect ppt = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        int suggessWidth = ppt.right - ppt.left;
        int totalWidth = optionsSize * optionWidth;
        int totalMargin = margindp * (optionsSize - 1);

        // halve the margin until all options fit into the ppt width
        while (totalWidth + totalMargin > suggessWidth && margindp > 0) {
            // Integer halving goes 24, 12, 6, 3, 1, 0, so the loop ends after at most six passes.
            margindp = margindp / 2;
            totalMargin = margindp * (optionsSize - 1);
        }
        return margindp;
    }

    private void setDefaultChoice(String optionStr) {
        // In live mode the returned label is mapped back to its "n" key. If no label matches,
        // currentOptionsKey keeps its old value.
        if (!isPlayBack) {
            Map<String, Map<String, String>> optionsMap = voteEntity.getOptions();
            for (String optionKey : optionsMap.keySet()) {
                Map<String, String> map = optionsMap.get(optionKey);
                String option = map.get("option");
                if (option.equals(optionStr)) {
                    currentOptionsKey = optionKey;
                    break;
                }
            }
        } else {
            currentOptionsKey = optionStr;
        }
        // Styles are applied by label, so the bar whose text equals the returned option gets the
        // selected look and every other bar gets the unselected one.
        for (ProgressBarView progressBar : barItemViews.values()) {
            if (progressBar.getOptionView().getText().toString().equals(optionStr)) {

                progressBar.getOptionView().setSelected(true);
                progressBar.getOptionView().setTextColor(mContext.getColor(R.color.COLOR_FEFBE5));
                progressBar.setMonkeyIconVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.shape_live_business_progress_bg_selected));
            } else {
                progressBar.getOptionView().setSelected(false);
                progressBar.setMonkeyIconVisibility(View.GONE);
                progressBar.getOptionView().setTextColor(mContext.getColor(R.color.COLOR_D16B28));
                progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.shape_live_business_progress_bg_unselected));
            }

        }
    }

    /**
     * Only NumberFormatException is caught, and a failed lookup falls back to class id 0.
     */
    private int getSafeClassId() {
        int safeClassId = 0;
        try {
            safeClassId = mCourseInfoProxy.getClassId();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return safeClassId;
    }


    /**
     * Playback picks the option by correctChoice index and sends isPlayback 1. Live picks it by
     * currentOptionsKey, adds the IRC nick as the student id, and sends 0.
     */
    private void setVoteRequestEntity(VoteCommitEntity entity) {
        entity.setPlanId(Integer.parseInt(mPlanInfoProxy.getId()));
        if (isPlayBack) {
            if (voteMetaEntity.getOptions() != null && correctChoice >= 0) {
                entity.setOption(voteMetaEntity.getOptions().get(correctChoice).getOption());
            }
            entity.setInteractionId(voteMetaEntity.getInteractionId());
            entity.setBizId(mPlanInfoProxy.getBizId());
            entity.setClassId(getSafeClassId());
            entity.setIsPlayback(1);
        } else {
            if (voteEntity.getOptions() != null && !TextUtils.isEmpty(currentOptionsKey)) {
                entity.setOption(voteEntity.getOptions().get(currentOptionsKey).get("option"));
            }
            entity.setInteractionId(voteEntity.getInteractId());
            entity.setStuIRCId(getStuIRCId());
            entity.setBizId(mPlanInfoProxy.getBizId());
            entity.setClassId(getSafeClassId());
            entity.setIsPlayback(0);
        }
    }

    /**
     * 获得当前身份id
     *
     * @return
     */
    protected String getStuIRCId() {
        return mEnterConfigProxy.getIrcNick();
    }

    public void onDestroy() {
        reset();
    }

    /**
     * Each question closes once; the isClosed guard is cleared only by reset.
     */
    public void closeChoices() {
        if (isClosed) {
            return;
        }
        isClosed = true;
        if (isPlayBack) {
            // Playback with statistics shows them for 3.5 s before reset; an unanswered question
            // also sends the unanswered IRC message.
            if (statisticsJsonArray != null) {
                displayStatistics();
                LiveMainHandler.createMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(currentOptionsKey)) {
                            sendIrcPubMsg();
                        }
                        reset();
                    }
                }, 3500);
            } else {
                if (TextUtils.isEmpty(currentOptionsKey)) {
                    sendIrcPubMsg();
                }
                reset();
            }
        } else {
            // Recorded live class mode resets at once when paused. Otherwise it waits a random
            // 0–500 ms, then requests statistics with a delayed close. The return here skips the
            // interaction-end notice.
            if (isRecordedLive && isInClassMode()) {
                if (mIsPause) {
                    reset();
                } else {
                    LiveMainHandler.createMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getStatistics(false, true);
                        }
                    }, (long) (Math.random() * 500));
                }
                return;
            } else {
                // An unanswered live question with pushed data forces the bars on for 2 s, then
                // resets.
                if (TextUtils.isEmpty(currentOptionsKey)) {
                    if (orginalData != null) {
                        isDisplayStatics = true;
                        updateBarProgess(orginalData);
                        LiveMainHandler.createMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reset();
                            }
                        }, 2000);
                    } else {
                        reset();
                    }
                } else {
                    reset();
                }
            }
        }
        // Sends the interaction-end notice whenever a live question entity is held, after any
        // close that did not return early.
        if (voteEntity != null) {
            MotivateBridge.onInterEnd(getClass(), voteEntity.getInteractId());
        }
    }

    private void sendIrcPubMsg() {
        // Without an interaction id there is nothing to report.
        if (TextUtils.isEmpty(mInterativeId)) {
            return;
        }
        try {
            JSONObject interactiveStudentJson = new JSONObject();
            interactiveStudentJson.put("interactId", mInterativeId);
            ResultViewBridge.onIrcPub(getClass(), 5, interactiveStudentJson.toString(), 2, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the per-question state and removes the wrapper view from the room. In playback,
     * currentOptionsKey is kept until the next showChoices clears it.
     */
    private void reset() {
        isDisplayStatics = false;
        correctChoice = -1;
        if (!isPlayBack) {
            currentOptionsKey = null;
        }
        statisticsJsonArray = null;
        orginalData = null;
        recordLiveErrorCount = 0;
        mRecordedLiveAnimShow = false;
        isClosed = false;
        if (mLiveRoomProvider!=null) {
            mLiveRoomProvider.removeView(emptyRelePlugView);
        }
        barItemViews.clear();
        if (mInterativeId != null) {
            VoteLog.closeShow(dlLogger, mInterativeId);
        }
        // The listener is notified once, then dropped, and mIsReleaseCallback stops any later
        // call.
        if (!mIsReleaseCallback) {
            if (mLiveVoteResetListener != null) {
                mIsReleaseCallback = true;
                mLiveVoteResetListener.onReset();
                mLiveVoteResetListener = null;
            }
        }
    }

    public interface OnVoteResultListener {
        void voteStateChange(int state);
    }


    private void showToast(String msg) {
        // The toast style follows the skin: the primary-school skin passes true.
        if (isBigLivePrimarySchool()) {
            BigLiveToast.showToast(msg, true);
        } else {
            BigLiveToast.showToast(msg, false);
        }
    }

    /**
     * Read by sendVoteDescToMessage to skip the chat post.
     */
    public void updateDisableChatStatus(boolean isDisable) {
        mDisableChat = isDisable;
    }

    /**
     * Returns false when the room provider, its storage or its room data is missing; otherwise it
     * defers to LiveBussUtil with the room mode.
     */
    private boolean isInClassMode() {
        if (mLiveRoomProvider == null
                || mLiveRoomProvider.getDataStorage() == null
                || mLiveRoomProvider.getDataStorage().getRoomData() == null) {
            return false;
        }
        return LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    private void showContiOrResult(int answerStat, JSONObject object) {
    }
}
