/*
 * Runs a vote panel over a live lesson, with one bar per option. One entry point takes live data
 * as a VoteArray and the other takes playback data as a VoteMetaEntity. Clicking a bar posts the
 * choice as JSON, and the response highlights the server's option, stores the gold and energy, and
 * posts reward and result events. Percentages arrive either pushed through updateBarProgess or
 * fetched by getStatistics. closeChoices shows them briefly and then calls reset, which clears the
 * shared state (barItemViews, currentOptionsKey and the isDisplayStatics and isClosed flags). A
 * showChoices overload must run first, because submission, statistics and closing all read the
 * entity it stores.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteCommitEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteMetaEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view.ProgressBarView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.OnTheSpotEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveVoteBll extends BusinessBaseBll implements View.OnClickListener {
    /**
     * 收回
     */
    public static final int VIEW_CLOSE = 4;
    /**
     * Live-mode vote data, set only by showChoices(VoteArray). Its options map is keyed by the
     * strings "1".."n", and each entry holds an "option" label and a "content" text that is sent
     * to chat.
     */
    VoteArray voteEntity;
    XesToast toast_thumb_up;
    LinearLayout mContentGroup;
    RelativeLayout rootGroup;
    String mOption;
    private VoteMetaEntity voteMetaEntity;
    /**
     * Bar views of the current round. Live mode keys them by 1-based index strings ("1", "2",
     * ...), while playback keys them by the option text itself. Lookups in displayStatistics,
     * updateBarProgess and showResultView depend on which scheme is in use.
     */
    private Map<String, ProgressBarView> barItemViews;
    private LayoutInflater inflater;
    /**
     * Statistics array from the last successful getStatistics response. It is null while no result
     * is loaded, and getStatistics nulls it before each request.
     */
    private JSONArray statisticsJsonArray;
    /**
     * Last result object passed to updateBarProgess, kept even when it cannot be drawn yet, so
     * closeChoices can still show it when the student never voted.
     */
    private JSONObject orginalData;
    /**
     * Failed statistics requests in recorded-live mode since the last reset. It caps retries at
     * three.
     */
    private int recordLiveErrorCount;
    /**
     * Guards the delayed gold and energy animation in recorded-live mode so it runs at most once
     * per round. A repeat answer sets it early to suppress the animation.
     */
    private boolean mRecordedLiveAnimShow;
    private AnimationBusiness animationBusiness;
    private BaseLiveMediaControllerBottom baseLiveMediaControllerBottom;
    Handler handler;
    private LogToFile mLogtf;
    /**
     * True between onActivityPause and onActivityResume. closeChoices reads it to skip fetching
     * statistics while paused.
     */
    private boolean mIsPause;
    private LiveHttpAction mHttpBusiness;
    LiveAndBackDebug mLiveAndBackDebug;
    LottieAnimationView lottieAnimationView;
    /**
     * Set once a submission succeeds, or when closeChoices shows pushed results. It blocks further
     * submits and lets updateBarProgess draw.
     */
    private boolean isDisplayStatics;
    /**
     * Key into barItemViews of the chosen option. It is null when no choice is made. It is first
     * set from the click and then replaced by setDefaultChoice from the server's answer.
     */
    String currentOptionsKey;
    /**
     * Index of the clicked option in playback mode, or -1 for none. setVoteRequestEntity uses it
     * to pick the option sent to the server.
     */
    int currentchoice;
    private String mInterativeId;
    /**
     * Server flag saying the student had already answered. It suppresses the delayed reward
     * display in updateBarProgess.
     */
    private boolean isRepeat;
    private boolean isPlayBack;
    /**
     * Reward amounts from the last successful submit, shown later by showResultView.
     */
    private int gold;
    private int energy;
    /**
     * Makes closeChoices run once per round. Only reset sets it back to false.
     */
    private boolean isClosed;


    /**
     * Inflates the panel once and reuses it for every round. Each showChoices call adds rootGroup
     * to the view manager again, and reset removes it.
     */
    public LiveVoteBll(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo, LiveHttpAction
            liveHttpAction, LiveAndBackDebug liveAndBackDebug, boolean isPlayBack) {
        super(context, liveViewAction, liveGetInfo);
        currentchoice = -1;
        currentOptionsKey = null;
        isDisplayStatics = false;
        barItemViews = new HashMap<>();
        this.isPlayBack = isPlayBack;
        String className = isPlayBack ? "LiveVoteBack" : "LiveVote";
        mLogtf = new LogToFile(context, className);
        mLiveAndBackDebug = liveAndBackDebug;
        mHttpBusiness = liveHttpAction;
        inflater = LayoutInflater.from(context);
        rootGroup = (RelativeLayout) inflater.inflate(R.layout.live_business_vote_select, null);
        // The panel starts fully transparent. A darker translucent background is applied only when
        // statistics are drawn, and reset restores transparency.
        rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_00000000));
        mContentGroup = (LinearLayout) rootGroup.findViewById(R.id.live_vote_content);
        handler = LiveMainHandler.getMainHandler();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //获取右间距
    private int getRigtMargin() {
        // The side margins drop to zero when the lesson is half-body live in "in-class" mode.
        // Otherwise they take the shared business margins.
        int rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        if (this.isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) {
            return 0;
        }
        return rightMargin;
    }

    //获取左间距
    private int getLeftMargin() {
        int leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        if (this.isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) {
            return 0;
        }
        return leftMargin;
    }

    /**
     * These mode checks are null-safe and report false when no lesson info is present.
     */
    private boolean isHalfBodyLive() {
        return null != mGetInfo && mGetInfo.isHalfBodyLive();
    }

    private boolean isTripleGroupClass() {
        return null != mGetInfo && mGetInfo.isTripleGroupClass();
    }

    private boolean isFullScreenMode() {
        return null != mGetInfo && mGetInfo.isFullScreenMode();
    }

    /**
     * 直播-直播课互动
     */
    public void showChoices(final VoteArray voteEntity) {
        // Does nothing for a null entity or an empty option map. Each round clears the old bars
        // and rebuilds one ProgressBarView per option, keyed "1".."n".
        if (null != voteEntity && !voteEntity.getOptions().isEmpty()) {
            this.voteEntity = voteEntity;
            mInterativeId = voteEntity.getInteractId();
            isPlayBack = false;
            isDisplayStatics = false;
            isClosed = false;
            RelativeLayout.LayoutParams boardParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            boardParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            boardParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            boardParam.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
            boardParam.rightMargin = getRigtMargin();
            boardParam.leftMargin = getLeftMargin();
            boardParam.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
            // The panel is attached before its bars are built, using margins from the lesson info
            // so it fits inside the video area.
            mViewManager.addView(LiveVideoLevel.LEVEL_VOTE, rootGroup, boardParam);
            //设置底部间距
            int intValue = LivePluginUtil.getPropertyByModeId(mGetInfo, 5, "root_view_padding");
            // The bottom padding comes from a per-mode plugin property given in dp.
            rootGroup.setPadding(0, 0, 0, XesDensityUtils.dp2px(intValue));
            //设置选择
            mContentGroup.removeAllViews();
            barItemViews.clear();
            // The gap between bars is reduced so all bars fit the slide width; see getBarMargin.
            int margin = getBarMargin(voteEntity.getOptions().size());
            int topMargin = (int) (XesScreenUtils.getScreenDensity() * 10);
            for (int i = 0; i < voteEntity.getOptions().size(); i++) {
                ProgressBarView progressBarView = new ProgressBarView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                if (i != 0) {
                    layoutParams.leftMargin = margin;
                }
                layoutParams.topMargin = topMargin;
                layoutParams.gravity = Gravity.BOTTOM;
                mContentGroup.addView(progressBarView, layoutParams);
                // The key is the 1-based index, matching the keys of the options map, so the label
                // lookup on the next lines finds "1" for the first bar.
                final String key = String.valueOf(i + 1);
                barItemViews.put(key, progressBarView);
                Map<String, String> optionsMap = voteEntity.getOptions().get(key);
                progressBarView.getOptionView().setText(optionsMap.get("option"));
                progressBarView.getOptionView().setSelected(false);
                // throttleFirst passes the first click and ignores further clicks on the same bar
                // for one second, so one tap produces one submission.
                RxView.clicks(progressBarView.getOptionView())
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .map(new Function<Object, String>() {
                            @Override
                            public String apply(Object o) throws Exception {
                                return key;
                            }
                        }).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String currentOptionsKey) {
                        // All bars are made unclickable before submitting so a second option
                        // cannot be sent. resetClickStatus re-enables them when login is required
                        // or the request fails.
                        LiveVoteBll.this.currentOptionsKey = currentOptionsKey;
                        for (String key : barItemViews.keySet()) {
                            barItemViews.get(key).getOptionView().setClickable(false);
                        }
                        /**
                         * 提交
                         */
                        submitVote();
                    }
                });

            }
            //统计
            VoteLog.show(mContext, mInterativeId, "Y");
        }
    }

    /**
     * 录播
     */
    public void showChoices(VoteMetaEntity voteMetaEntity) {
        // Playback variant of showChoices. It builds bars keyed by option text instead of index
        // and records the clicked index in currentchoice. Unlike the live variant, it accepts the
        // entity without a null or empty check.
        this.voteMetaEntity = voteMetaEntity;
        isPlayBack = true;
        isClosed = false;
        isDisplayStatics = false;
        RelativeLayout.LayoutParams boardParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        boardParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        boardParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        boardParam.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
        boardParam.rightMargin = getRigtMargin();
        boardParam.leftMargin = getLeftMargin();
        boardParam.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        mViewManager.addView(LiveVideoLevel.LEVEL_VOTE, rootGroup, boardParam);
        mContentGroup.removeAllViews();
        barItemViews.clear();
        final List<VoteMetaEntity.OptionsBean> voteMetaEntityOptions = voteMetaEntity.getOptions();
        int margin = getBarMargin(voteMetaEntityOptions.size());
        for (int i = 0; i < voteMetaEntityOptions.size(); i++) {
            final VoteMetaEntity.OptionsBean bean = voteMetaEntityOptions.get(i);
            final ProgressBarView progressBarView = new ProgressBarView(mContext);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (i != 0) {
                layoutParams2.leftMargin = margin;
            }
            layoutParams2.gravity = Gravity.BOTTOM;
            mContentGroup.addView(progressBarView, layoutParams2);
            // In playback the option text serves as both the map key and the label, which is why
            // statistics and the server's answer can be matched by text.
            final String key = bean.getOption();
            barItemViews.put(key, progressBarView);
            progressBarView.getOptionView().setText(bean.getOption());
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
                public void accept(String currentOptionsKey) {
                    LiveVoteBll.this.currentOptionsKey = currentOptionsKey;
                    LiveVoteBll.this.currentchoice = finalI;
                    for (String key : barItemViews.keySet()) {
                        barItemViews.get(key).getOptionView().setClickable(false);
                    }
                    submitVote();
                }
            });

        }
        // Registered only on this playback path, and reset unregisters only when isPlayBack is
        // true.
        LiveEventBus.getDefault(mContext).register(this);
        mInterativeId = voteMetaEntity.getInteractionId();
        VoteLog.show(mContext, mInterativeId, "Y");
    }

    /**
     * Re-enables every bar so the student can pick again after a refused or failed submission.
     */
    private void resetClickStatus() {
        for (String key : barItemViews.keySet()) {
            barItemViews.get(key).getOptionView().setClickable(true);
        }
    }

    /**
     * Draws the fetched statistics onto the bars and does nothing when none are loaded.
     * Triple-group lessons outside full screen get a rounded background; other layouts get a flat
     * translucent colour.
     */
    public void displayStatistics() {
        if (statisticsJsonArray == null) {
            return;
        }
        if (isTripleGroupClass() && !isFullScreenMode()) {
            rootGroup.setBackgroundResource(R.drawable.shape_corners_8dp_4d000000);
        } else {
            rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_4D000000));
        }
        mLogtf.d("displayStatistics data=" + statisticsJsonArray.toString());
        for (int i = 0; i < statisticsJsonArray.length(); i++) {
            try {
                JSONObject jsonObject = statisticsJsonArray.getJSONObject(i);
                String key = jsonObject.optString("option");
                ProgressBarView progressBarView;

                // In recorded-live mode the statistics are matched to bars by position: the third
                // array entry goes to bar "3". Other modes match by the entry's "option" text.
                // Entries with no matching bar are skipped.
                if (!isPlayBack && mGetInfo.isRecordedLive()) {
                    progressBarView = barItemViews.get("" + (i + 1));
                } else {
                    progressBarView = barItemViews.get(key);
                }

                if (progressBarView != null) {
                    setNumAndPercent(jsonObject, progressBarView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新各选项的比例
     */
    public void updateBarProgess(JSONObject result) {
        // Stores the object before any checks, so data pushed before the student votes is not
        // lost.
        orginalData = result;

        // Nothing is drawn until a vote has succeeded or closeChoices forces display.
        if (!isDisplayStatics || orginalData == null) {
            return;
        }

        // This background is darker than the one used by displayStatistics.
        if (isTripleGroupClass() && !isFullScreenMode()) {
            rootGroup.setBackgroundResource(R.drawable.shape_corners_8dp_66000000);
        } else {
            rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_66000000));
        }

        // The result object is keyed like barItemViews. Bars with no entry in it keep their
        // current state.
        for (String key : barItemViews.keySet()) {
            if (result.has(key)) {
                JSONObject voteBean = result.optJSONObject(key);
                ProgressBarView progressBarView = barItemViews.get(key);

                //选中项首次出现比例时, 延时展示获得的金币和能量
                if (key.equals(currentOptionsKey)) {
                    // Finds the first time the chosen option's percentage turns positive: its bar
                    // still shows 0 and the new value is above 0. The reward view is then shown
                    // 1.5 s later, unless the answer was a repeat.
                    int currentProgress = progressBarView.getProgress();
                    int progress = voteBean.optInt("percent");
                    if (currentProgress == 0 && progress > 0 && !isRepeat) {
                        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResultView(gold, energy);
                            }
                        }, 1500);
                    }
                }

                if (voteBean != null && progressBarView != null) {
                    setNumAndPercent(voteBean, progressBarView);
                }
            }
        }
    }

    /**
     * 各项比例
     */
    private void setNumAndPercent(JSONObject voteBean, ProgressBarView progressBarView) {
        // A missing "percent" reads as 0. The number label is always shown, but the bar is hidden
        // at 0%. For example, percent 40 on a bar showing 25 animates both the number and the bar
        // to 40, while percent 0 hides the bar.
        int progress = voteBean.optInt("percent");
        progressBarView.setVoteNumVisibility(View.VISIBLE);
        //各项比例ing
        if (progress > 0 && progressBarView.getVoteNum() != progress) {
            progressBarView.setNumSmoothChange(progress);
        }
        // Animation is started only when the value changes, so repeated pushes with the same
        // percentages do not restart it.
        if (progress > 0) {
            progressBarView.setProgressVisibility(View.VISIBLE);
            if (progressBarView.getProgress() != progress) {
                progressBarView.setProgressSmooth(progress);
            }
        } else {
            progressBarView.setProgressVisibility(View.GONE);
        }
    }

    /**
     * 是否有结果
     */
    public boolean isDisplayStatics() {
        // True once this round's results are being shown, either after a successful submit or
        // after closeChoices forces display.
        return isDisplayStatics;
    }

    /**
     * Shows the stored rewards on the chosen bar. It does nothing if no option is chosen. Gold and
     * energy each appear only when positive, and the appear animation runs only if at least one of
     * them is positive.
     */
    private void showResultView(int gold, int energy) {
        if (TextUtils.isEmpty(currentOptionsKey)) {
            return;
        }
        ProgressBarView pbv = barItemViews.get(currentOptionsKey);
        //哪个选项点中了，金币和能量应该在哪个选项上----没有逻辑，都是放在选择的那个上
        if (pbv != null) {
            if (gold <= 0 && energy <= 0) {
                pbv.setEnergyGoldVisibility(View.GONE);
            } else {
                if (gold > 0) {
                    pbv.setGoldVisibility(View.VISIBLE);
                    pbv.setGold(gold);
                } else {
                    pbv.setGoldVisibility(View.GONE);
                }
                if (energy > 0) {
                    pbv.setEnergyVisibility(View.VISIBLE);
                    pbv.setAnergy(energy);
                } else {
                    pbv.setEnergyVisibility(View.GONE);
                }
                pbv.startAppearAnima();
            }
        }
        VoteLog.receive(mContext, mInterativeId);
    }

    /**
     * Pushes positive rewards to whichever achievement providers ProxUtil returns, skipping any
     * that are absent. Gold goes as an update request of type 2, and energy goes through
     * updateEnergy.
     */
    private void updateAchivement(int gold, int energy) {
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        if (gold > 0) {
            IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (achievementAction != null) {
                UpdateRequest updateRequest = new UpdateRequest();
                updateRequest.setUpdateType(2);
                updateRequest.setGoldNum(gold);
                achievementAction.update(updateRequest);
            }
        }
        if (energy > 0) {
            IMotivateAchievementAction achievementAction = ProxUtil.getProvide(mContext,
                    IMotivateAchievementAction.class);
            if (achievementAction != null) {
                achievementAction.updateEnergy(5, energy);
            }
        }
    }

    /**
     * Forwards streak data only when the response has a "contiRight" object and answerStat is
     * non-zero. Missing streak fields are sent as 0.
     */
    private void showContiOrResult(int answerStat, JSONObject result) {
        JSONObject contiRight = result.optJSONObject("contiRight");
        if (contiRight == null || answerStat == 0) {
            return;
        }
        int contiRights = contiRight.optInt("contiRights");
        int effectLevel = contiRight.optInt("effectLevel");
        int rightLabel = contiRight.optInt("rightLabel");
        IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (achievementAction != null) {
            UpdateRequest updateRequest = new UpdateRequest();
            updateRequest.setUpdateType(2);
            updateRequest.setEffectLevel(effectLevel);
            updateRequest.setRightLabel(rightLabel);
            updateRequest.setContiRights(contiRights);
            achievementAction.update(updateRequest);
        }
    }

    public void setBaseLiveMediaControllerBottom(BaseLiveMediaControllerBottom baseLiveMediaControllerBottom) {
        this.baseLiveMediaControllerBottom = baseLiveMediaControllerBottom;
    }

    /**
     * The toast and Lottie view are built once and then reused, so later calls only show the toast
     * and replay the animation. Primary-school big lessons load a different asset folder, and
     * images are resolved through the delegate from that folder.
     */
    public void showThumbUp() {
        if (toast_thumb_up == null) {
            RelativeLayout mContentView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.live_business_vote_thumb_up, null);

            lottieAnimationView =
                    (LottieAnimationView) mContentView.findViewById(R.id.live_business_vote_lottie);
            toast_thumb_up = new XesToast(mContext);
            XesToastUtils.hook(toast_thumb_up);
            toast_thumb_up.setView(mContentView);
            toast_thumb_up.setGravity(Gravity.CENTER, 0, 0);
            String assetsFolder;
            if (mGetInfo.isBigLivePrimarySchool()) {
                assetsFolder = "voice_barrage/primary/";
            } else {
                assetsFolder = "livebusinessvote/";
            }
            String imageFolder = assetsFolder + "images";
            String jsonName = assetsFolder + "data" + ".json";
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageFolder, jsonName);
            String jsonStr = bubbleEffectInfo.getJsonStrFromAssets(mContext);
            lottieAnimationView.setAnimationFromJson(jsonStr, assetsFolder);
            lottieAnimationView.useHardwareAcceleration(true);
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
     * Fetches vote statistics by JSON POST. isDisplay closes the panel on success. needCloseDelay
     * lets the recorded-live path reset the panel itself. The stored array is cleared first, so
     * during the request the rest of the class treats statistics as not loaded.
     */
    public void getStatistics(final boolean isDisplay, final boolean needCloseDelay) {
        statisticsJsonArray = null;
        VoteCommitEntity entity = new VoteCommitEntity();
        entity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        // In playback the interaction id is read from the playback entity, so that entity must be
        // set.
        String interactionId = isPlayBack ? voteMetaEntity.getInteractionId() : mInterativeId;
        entity.setInteractionId(interactionId);
        entity.setBizId(mGetInfo.getBizId());
        // The playback flag is sent as 0 only for the live (non-playback) side of a recorded-live
        // lesson. Every other case sends 1.
        if (mGetInfo.isRecordedLive()) {
            entity.setIsPlayback(isPlayBack ? 1 : 0);
        } else {
            entity.setIsPlayback(1);
        }
        String voteStatisticsURL = mGetInfo.getProperties(5,
                BusinessHttpConfig.GET_VOTE_RESULT_KEY);

        mLogtf.d("getStatistics url=" + voteStatisticsURL + ",data=" + JsonUtil.toJson(entity) + ",isDisplay=" +
                isDisplay);
        mHttpBusiness.sendJsonPost(voteStatisticsURL, entity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject =
                        (JSONObject) responseEntity.getJsonObject();
                // If the response has no "statistics" array this becomes null, and
                // displayStatistics will then draw nothing.
                statisticsJsonArray = jsonObject.optJSONArray("statistics");
                if (isDisplay) {
                    closeChoices(false);
                }

                // Only the recorded-live, non-playback case draws here. Playback draws through
                // closeChoices instead.
                if (!isPlayBack && mGetInfo.isRecordedLive()) {
                    LiveMainHandler.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            displayStatistics();
                        }
                    });

                    // The reward view is queued once per round, 1.5 s after the statistics arrive.
                    if (!mRecordedLiveAnimShow) {
                        mRecordedLiveAnimShow = true;
                        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResultView(gold, energy);
                            }
                        }, 1500);
                    }
                    // The panel is reset 3.5 s after the statistics appear, leaving them visible
                    // that long.
                    if (needCloseDelay) {
                        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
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
                mLogtf.d("getStatistics onPmFailure msg=" + msg);

                //录播模式下，获取统计数据失败时重试, 多次失败后自动关闭
                if (!isPlayBack && mGetInfo.isRecordedLive()) {

                    //只有在真正关闭的时候才会重置.
                    if (recordLiveErrorCount >= 3) {
                        // Retries pass isDisplay false but keep needCloseDelay. The counter moves
                        // 0→1→2→3 over three failed retries, and the fourth failure stops. That
                        // makes at most four requests per round, after which the panel resets only
                        // if a delayed close was asked for.
                        if (needCloseDelay) {
                            reset();
                        }
                        return;
                    } else {
                        recordLiveErrorCount++;
                        getStatistics(false, needCloseDelay);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("getStatistics onPmError msg=" + responseEntity.getErrorMsg());
                //录播模式下，当获取统计数据失败, 自动关闭
                if (!isPlayBack && mGetInfo.isRecordedLive() && needCloseDelay) {
                    reset();
                }
            }
        });
    }

    /**
     * Looks up the chat text of the chosen live option. It returns null when there are no options,
     * no choice, or no entry for that key.
     */
    private String getVoteContent() {
        if (voteEntity.getOptions() != null && !TextUtils.isEmpty(currentOptionsKey)) {
            Map<String, String> stringStringMap = voteEntity.getOptions().get(currentOptionsKey);
            if (stringStringMap != null) {
                String content = stringStringMap.get("content");
                return content;
            }
        }
        return null;
    }

    /**
     * Adds the chosen option's content to the chat as a message from "我" with the IRC send flag
     * set. It is skipped when the content is empty or no message provider is registered.
     */
    private void sendVoteDescToMessage() {
        String voteContent = getVoteContent();
        if (!TextUtils.isEmpty(voteContent)) {
            LiveMessageSend timeSend = ProxUtil.getProvide(mContext, LiveMessageSend.class);
            if (timeSend != null) {
                LiveMessageEntity liveMessageEntity = new LiveMessageEntity("我", 0, voteContent);
                liveMessageEntity.setNeedSendIrcFlag(true);
                timeSend.addMessage(liveMessageEntity);
            }
        }
    }

    public void submitVote() {
        // Once results are showing, further submits are ignored.
        if (isDisplayStatics) {
            return;
        }
        // When the visitor-login alert is shown, the bars are unlocked again and nothing is sent.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            resetClickStatus();
            return;
        }

        // Cleared before the request so a stale repeat flag cannot suppress this round's reward
        // display.
        isRepeat = false;
        VoteCommitEntity entity = new VoteCommitEntity();
        setVoteRequestEntity(entity);
        String url = mGetInfo.getProperties(5, BusinessHttpConfig.VOTE_SEND_KEY);
        mLogtf.d("submitVote url=" + url + ",data=" + JsonUtil.toJson(entity));
        if (!isPlayBack) {
            //录播不发动信
            sendVoteDescToMessage();
        }
        // On success the response's option is treated as the true choice. Playback shows correct
        // or wrong toasts and then closes or fetches statistics. Live mode grants rewards, fetches
        // statistics in recorded-live lessons, and posts a result event.
        mHttpBusiness.sendJsonPost(url, entity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isDisplayStatics = true;
                JSONObject jsonObject =
                        (JSONObject) responseEntity.getJsonObject();
                String option = jsonObject.optString("option");
                gold = jsonObject.optInt("gold");
                jsonObject.optInt("releaseGold", -1);
                int answerStat = jsonObject.optInt("answerStat");
                isRepeat = jsonObject.optBoolean("isRepeat");
                energy = jsonObject.optInt("energy");

                //设置选中
                setDefaultChoice(option);
                // answerStat 1 means correct and 2 means wrong, as the toasts show. A first
                // attempt with any other value gets no toast.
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
                        // 不管本次选没选中都会获取首选金币
                        EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), gold));

                        VoteLog.submit(mContext, mInterativeId, true);
                    }
                    showContiOrResult(answerStat, jsonObject);
                    // If statistics are already loaded the panel closes straight away. Otherwise
                    // getStatistics(true, false) closes it once the data arrives.
                    if (statisticsJsonArray != null) {
                        closeChoices(false);
                    } else {
                        getStatistics(true, false);
                    }
                } else {

                    // A repeat answer gets no rewards and no gold event. Marking the animation as
                    // shown stops getStatistics from displaying the reward view.
                    if (isRepeat) {
                        mRecordedLiveAnimShow = true;
                        showToast("你已作答过本题");
                    } else {
                        updateAchivement(gold, energy);
                        showContiOrResult(answerStat, jsonObject);

                        // 不管本次选没选中都会获取首选金币
                        EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), gold));

                        VoteLog.submit(mContext, mInterativeId, true);
                    }

                    //录播模式下，要获取统计数据
                    if (mGetInfo.isRecordedLive()) {
                        // Fetches statistics without auto-closing; closeChoices handles the close
                        // later.
                        getStatistics(false, false);
                    }
                    // The result event carries the raw response for the shared result view, with
                    // delayed display, no energy fly-in and no forcing.
                    ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
                    resultDataNotifyEvent.setResultData(jsonObject);
                    resultDataNotifyEvent.setDelayShowResult(true);
                    resultDataNotifyEvent.setInteractId(mInterativeId);
                    resultDataNotifyEvent.setFlyEnergy(false);
                    resultDataNotifyEvent.setForce(false);
                    resultDataNotifyEvent.setPluginId(5);
                    EventBus.getDefault().post(resultDataNotifyEvent);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                VoteLog.submit(mContext, mInterativeId, false);
                // Both failure paths log the failure, then unlock the bars and show a retry toast
                // through the handler.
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
                VoteLog.submit(mContext, mInterativeId, false);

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

    /**
     * The argument is the number of bars. The 24 dp gap is halved until 60 dp bars plus gaps fit
     * the slide width. Example at 3 px/dp with 5 bars and a 1000 px slide: 5·180+4·72=1188, then
     * 900+4·36=1044, then 900+4·18=972, so 18 px is returned. If even a zero gap is too wide, the
     * loop stops and returns 0.
     */
    private int getBarMargin(int px) {
        int normalMargin = XesDensityUtils.dp2px(24);
        int width = XesDensityUtils.dp2px(60);
        int margin = normalMargin;
        int totalWidth = width * px + margin * (px - 1);
        int width1 = LiveVideoPoint.getInstance().pptWidth;
        while (totalWidth > width1) {
            // Integer halving reaches 0, so this break ends the loop when the bars alone are wider
            // than the slide.
            if (margin <= 0) {
                break;
            }
            margin = margin / 2;
            totalWidth = width * px + margin * (px - 1);
        }
        mLogtf.d("reLayoutContent margin=" + margin + ",totalWidth=" + totalWidth + ",width=" + width1);
        return margin;
    }

    /**
     * Marks the server's option as selected. In live mode the returned label is mapped back to its
     * index key; if no label matches, the clicked key stays. In playback the label is the key.
     */
    private void setDefaultChoice(String option) {
        if (!isPlayBack) {
            Map<String, Map<String, String>> options = voteEntity.getOptions();
            for (String key : options.keySet()) {
                Map<String, String> stringStringMap = options.get(key);
                if (stringStringMap.get("option").equals(option)) {
                    currentOptionsKey = key;
                    break;
                }
            }
        } else {
            currentOptionsKey = option;

        }
        // Bars are matched by the text of their option label. The matching bar gets the selected
        // colour, icon and progress drawable, and every other bar is reset to the unselected
        // style.
        for (ProgressBarView barItem : barItemViews.values()) {
            if (barItem.getOptionView().getText().toString().equals(option)) {
                barItem.getOptionView().setSelected(true);
                barItem.getOptionView().setTextColor(mContext.getColor(R.color.COLOR_FEFBE5));
                barItem.setMonkeyIconVisibility(View.VISIBLE);
                barItem.setProgressDrawable(mContext.getResources().getDrawable(R.drawable
                        .shape_live_business_progress_bg_selected));
            } else {
                barItem.getOptionView().setSelected(false);
                barItem.setMonkeyIconVisibility(View.GONE);
                barItem.getOptionView().setTextColor(mContext.getColor(R.color.COLOR_D16B28));
                barItem.setProgressDrawable(mContext.getResources().getDrawable(R.drawable
                        .shape_live_business_progress_bg_unselected));
            }
        }
    }

    /**
     * Returns the student's class id as an int, or 0 when the string is not a number.
     */
    private int getSafeClassId() {
        int classId = 0;
        try {
            classId = Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return classId;
    }

    /**
     * Fills the submit request. Playback picks the option by clicked index and always sends
     * playback 1. Live mode picks it by key, adds the student's IRC nick and sends 0. With no
     * choice recorded, the option is left unset.
     */
    private void setVoteRequestEntity(VoteCommitEntity entity) {
        entity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        if (isPlayBack) {
            if (voteMetaEntity.getOptions() != null && currentchoice >= 0) {
                VoteMetaEntity.OptionsBean optionsBean = voteMetaEntity.getOptions().get(currentchoice);
                entity.setOption(optionsBean.getOption());
            }

            String interactionId = voteMetaEntity.getInteractionId();
            entity.setInteractionId(interactionId);
            entity.setBizId(mGetInfo.getBizId());
            entity.setClassId(getSafeClassId());
            entity.setIsPlayback(1);
        } else {
            if (voteEntity.getOptions() != null && !TextUtils.isEmpty(currentOptionsKey)) {
                Map<String, String> stringStringMap = voteEntity.getOptions().get(currentOptionsKey);
                String option = stringStringMap.get("option");
                entity.setOption(option);
            }

            String interativeId = voteEntity.getInteractId();
            entity.setInteractionId(interativeId);
            entity.setStuIRCId(mGetInfo.getIrcNick());
            entity.setBizId(mGetInfo.getBizId());
            entity.setClassId(getSafeClassId());
            entity.setIsPlayback(0);
        }
    }

    /**
     * Tears down any open panel the same way a round ends.
     */
    public void onDestroy() {
        reset();
    }

    /**
     * Receives MediaCtrEvent on the main thread while the playback registration is active, and
     * does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrEvent event) {
    }

    /**
     * Ends the current round at most once until reset. Playback either resets immediately for a
     * negative close or shows loaded statistics for 3.5 s. Recorded-live fetches statistics (or
     * resets if paused). Other live lessons show pushed results for 2 s when the student never
     * voted, otherwise reset at once.
     */
    public void closeChoices(boolean isNegative) {
        mLogtf.d("closeChoices isPlayBack=" + isPlayBack + ",statisticsJsonArray=" + statisticsJsonArray + ",isClosed=" + isClosed + ",currentOptionsKey=" + currentOptionsKey + ",orginalData=" + orginalData);
        if (isClosed) {
            return;
        }
        isClosed = true;
        if (isPlayBack) {
            if (isNegative) {
                reset();
            } else {
                // Without loaded statistics there is nothing to show, so the panel is removed
                // immediately.
                if (statisticsJsonArray != null) {
                    displayStatistics();
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                        }
                    }, 3500);
                } else {
                    reset();
                }
            }
        } else {
            if (mGetInfo.isRecordedLive()) {
                // While the activity is paused, no request is made and the panel is removed.
                if (mIsPause) {
                    reset();
                } else {
                    // The statistics request starts after a random delay under 500 ms, and
                    // getStatistics(false, true) then resets the panel 3.5 s after the data
                    // arrives.
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getStatistics(false, true);
                        }
                    }, (long) (500 * Math.random()));
                }
                // The recorded-live path returns here, so it does not post the OnTheSpotEvent
                // below.
                return;
            }
            if (TextUtils.isEmpty(currentOptionsKey)) {
                // Forcing isDisplayStatics on lets updateBarProgess draw the stored push data even
                // though no vote succeeded.
                if (null != orginalData) {
                    isDisplayStatics = true;
                    updateBarProgess(orginalData);
                    LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                        }
                    }, 2000);
                    //若从推流推送过来的结果不为null,做出结果展示
                } else {
                    reset();
                }
            } else {
                // A student who voted goes straight to reset. Their results were already drawn
                // through updateBarProgess after the submit.
                reset();
            }
        }

        // Posted on every non-recorded-live close. The interaction id is included only when live
        // vote data exists.
        OnTheSpotEvent onTheSpotEvent = new OnTheSpotEvent();
        if (voteEntity != null) {
            onTheSpotEvent.setInteractionId(voteEntity.getInteractId());
        }
        EventBus.getDefault().post(onTheSpotEvent);
    }

    /**
     * The pause flag is cleared on resume and set on pause, and closeChoices reads it in
     * recorded-live mode.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        mIsPause = false;
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        mIsPause = true;
    }

    /**
     * Returns the class to its idle state: it clears the choice, results, counters and close
     * guard, detaches and clears the panel, and removes the bars. voteEntity, voteMetaEntity and
     * mInterativeId are kept, so a later close can still report the last interaction id.
     */
    private void reset() {
        isDisplayStatics = false;
        currentchoice = -1;
        currentOptionsKey = null;
        statisticsJsonArray = null;
        orginalData = null;
        recordLiveErrorCount = 0;
        mRecordedLiveAnimShow = false;
        isClosed = false;
        if (mViewManager != null) {
            mViewManager.removeView(rootGroup);
        }
        rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_00000000));
        barItemViews.clear();
        // Matches the registration made only in showChoices(VoteMetaEntity).
        if (isPlayBack) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
        if (mInterativeId != null) {
            VoteLog.closeShow(mContext, mInterativeId);
        }
    }

    /**
     * Primary-school big lessons get the alternate toast style; all other cases, including missing
     * lesson info, use the default.
     */
    private void showToast(String text) {
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(text, true);
        } else {
            BigLiveToast.showToast(text, false);
        }
    }

    /**
     * Callback with a single integer flag for vote state changes.
     */
    public interface OnVoteResultListener {
        void voteStateChange(int flag);
    }

}
