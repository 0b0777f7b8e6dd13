/*
 * Shows a vote panel of option bars over the live view, lets the student pick one option, submits
 * it over HTTP and closes the panel once the server answers. showChoices stores the vote, adds the
 * shared root layout to the view manager and builds one ProgressBarView per option. Each option's
 * click records the choice, disables every option and calls submitVote. On success submitVote
 * shows a result toast, posts a gold-coin event unless the server reports a repeat, and calls
 * closeChoices; on failure it re-enables the options. closeChoices and onDestroy both end in
 * reset, which clears the choice state and removes the panel.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteMetaEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view.ProgressBarView;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class OldLiveVoteBll extends BusinessBaseBll implements View.OnClickListener {

    LiveAndBackDebug mLiveAndBackDebug;
    /**
     * Index into the vote's option list of the last clicked option, or -1 when none. submitVote
     * indexes the options with it, so a click must set it before submitVote runs.
     */
    int currentchoice = -1;
    String currentOptionsKey = null;
    /**
     * submitVote returns at once while this is true; showChoices and reset set it back to false.
     */
    private boolean isDisplayStatics = false;
    /**
     * Set false by showChoices and true by closeChoices, so a second close for the same vote
     * returns before reset runs again.
     */
    private boolean isClosed;
    XesToast toast_thumb_up;
    private JSONArray statisticsJsonArray;
    private LayoutInflater inflater;
    /**
     * Maps option text to its bar. Two options with the same text share one key, so only the later
     * bar is reached when options are disabled or re-enabled.
     */
    private Map<String, ProgressBarView> barItemViews = new HashMap<>();
    private int gold;
    private LogToFile mLogtf;
    private boolean isRepeat;
    private VoteMetaEntity voteMetaEntity;
    LottieAnimationView lottieAnimationView;
    private String mInterativeId;
    private BaseLiveMediaControllerBottom baseLiveMediaControllerBottom;
    LinearLayout mContentGroup;
    RelativeLayout rootGroup;
    private AnimationBusiness animationBusiness;
    private LiveHttpAction mHttpBusiness;
    private JSONObject orginalData;
    Handler handler;

    public OldLiveVoteBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction httpManager, LiveAndBackDebug liveAndBackDebug, boolean isArts) {
        super(context, liveViewAction, getInfo);
        // The panel layout is inflated once here, and the same rootGroup is reused for every vote:
        // showChoices adds it and reset removes it.
        this.mLogtf = new LogToFile(context, "LiveVoteBack");
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.mHttpBusiness = httpManager;
        inflater = LayoutInflater.from(context);
        rootGroup = (RelativeLayout) inflater.inflate(R.layout.live_business_vote_select, null);
        rootGroup.setBackgroundColor(mContext.getColor(R.color.COLOR_00000000));
        mContentGroup = rootGroup.findViewById(R.id.live_vote_content);
        // Main-thread handler used by the failure callbacks to re-enable options and show the
        // toast.
        handler = LiveMainHandler.getMainHandler();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only reports the click to the analytics helper; option clicks are handled by the RxView
        // subscriptions built in showChoices.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private int getRigtMargin() {
        return LiveVideoPoint.getInstance().getRightMargin();
    }

    public void showChoices(final VoteMetaEntity voteMetaEntity) {
        this.voteMetaEntity = voteMetaEntity;
        isClosed = false;
        isDisplayStatics = false;
        // 初始化参数
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The panel spans the area between LiveVideoPoint's x2 on the left and its right margin.
        params.rightMargin = getRigtMargin();
        params.leftMargin = LiveVideoPoint.getInstance().x2;
        mViewManager.addView(LiveVideoLevel.LEVEL_MES_GROUPCLASS, rootGroup, params);

        // Drops the bars of any earlier vote so the layout and the key map start empty for this
        // one.
        mContentGroup.removeAllViews();
        barItemViews.clear();
        LinearLayout.LayoutParams barParams;
       final List<VoteMetaEntity.OptionsBean> options = voteMetaEntity.getOptions();
        int margin = getBarMargin(options.size());
        for (int i = 0; i < options.size(); i++) {
            VoteMetaEntity.OptionsBean optionsBean = options.get(i);
            ProgressBarView barView = new ProgressBarView(mContext);
            barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Gaps go only between bars, so n bars have n-1 gaps, which matches the width formula
            // in getBarMargin.
            if (i != 0) {
                barParams.leftMargin = margin;
            }
            barParams.gravity = Gravity.BOTTOM;
            mContentGroup.addView(barView, barParams);
            final String key = optionsBean.getOption();
            barItemViews.put(key, barView);
            barView.getOptionView().setText(optionsBean.getOption());
            barView.getOptionView().setSelected(false);
            final int finalI = i;
            // throttleFirst passes the first click and ignores further clicks on the same option
            // for the next 1000 ms.
            RxView.clicks(barView.getOptionView()).throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .map(new Function<Object, String>() {
                        @Override
                        public String apply(Object o) throws Exception {
                            return key;
                        }
                    }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    currentOptionsKey = s;
                    currentchoice = finalI;
                    // Disables every option so a second vote cannot be sent while this request is
                    // pending. The login prompt and the failure callbacks turn them back on.
                    for (String key : barItemViews.keySet()) {
                        barItemViews.get(key).getOptionView().setClickable(false);
                    }
                    submitVote();
                }
            });

        }

        mInterativeId = voteMetaEntity.getInteractionId();
        // Reports the panel as shown, with "Y" passed as the hasCorrect value.
        VoteLog.show(mContext, mInterativeId, "Y");
    }

    private void resetClickStatus() {
        for (String key : barItemViews.keySet()) {
            barItemViews.get(key).getOptionView().setClickable(true);
        }
    }

    /**
     * Precondition: showChoices has run and currentchoice is a valid option index. With -1 the
     * option lookup below throws before any request is sent.
     */
    public void submitVote() {
        if (isDisplayStatics) {
            return;
        }
        //Vistor
        boolean isLoginAlert = VistorLoginAlertUtils.loginAlertDialog(mContext);
        // When the login dialog is shown, nothing is sent and the options are re-enabled so the
        // student can click again.
        if(isLoginAlert){
            resetClickStatus();
            return;
        }

        // Cleared before each request so a repeat flag from an earlier answer is not carried over.
        isRepeat = false;
        String url = LiveQueHttpConfig.LIVE_SCIENCE_VOTE_SUBMIT;
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("bizId", String.valueOf(mGetInfo.getLiveType()));
        httpRequestParams.addBodyParam("planId", mGetInfo.getId());
        httpRequestParams.addBodyParam("interactionId", mInterativeId);
        httpRequestParams.addBodyParam("option", voteMetaEntity.getOptions().get(currentchoice).getOption());
        // Joins live type, plan id, student id and sex with underscores; for example type 3, plan
        // "100", student "55", sex "1" gives "s_3_100_55_1".
        httpRequestParams.addBodyParam("stuIRCId", "s_" + mGetInfo.getLiveType() + "_" + mGetInfo.getId() + "_" + mGetInfo.getStuId() + "_" + mGetInfo.getStuSex());
        httpRequestParams.addBodyParam("stuName", mGetInfo.getStuName());
        httpRequestParams.addBodyParam("isPlayBack", "1");
        // Team and class are sent as empty strings when the student info or its values are
        // missing.
        String teamId = "", classId = "";
        if (mGetInfo != null && mGetInfo.getStudentLiveInfo() != null) {
            if (!TextUtils.isEmpty(mGetInfo.getStudentLiveInfo().getTeamId())) {
                teamId = mGetInfo.getStudentLiveInfo().getTeamId();
            }
            if (!TextUtils.isEmpty(mGetInfo.getStudentLiveInfo().getClassId())) {
                classId = mGetInfo.getStudentLiveInfo().getClassId();
            }
        }
        httpRequestParams.addBodyParam("teamId", teamId);
        httpRequestParams.addBodyParam("classId", classId);
        // The callback reads this copy rather than the field, because reset sets currentchoice to
        // -1 and a later click can change it before the response arrives.
        final int submittedChoice = currentchoice;
        mHttpBusiness.sendPostDefault(url, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                String option = jsonObject.optString("option");
                gold = jsonObject.optInt("gold");
                isRepeat = jsonObject.optBoolean("isRepeat");
                // For vote type 1, the toast depends on whether the submitted option is marked as
                // the answer. Any other type gets a plain success toast.
                if (voteMetaEntity.getVoteType() == 1) {
                    if (voteMetaEntity.getOptions().get(submittedChoice).isIsAnswer()) {
                        showToast("回答正确");
                    } else {
                        showToast("回答错误");
                    }
                } else {
                    showToast("提交成功");
                }
                // The gold-coin event and the success log are sent only when the server says this
                // is not a repeat vote. The panel closes in both cases.
                if (!isRepeat) {
                    EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), gold));
                    VoteLog.submit(mContext, mInterativeId, true);
                }
                closeChoices();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                VoteLog.submit(mContext, mInterativeId, false);
                // The re-enable and the retry toast are posted to the main handler because they
                // change views.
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
     * Gap starts at 24dp with 60dp per bar and is halved until the bars fit in pptWidth or the gap
     * reaches 0. Example at 1px per dp, pptWidth 300, 4 options: 240+72=312 is too wide, so the
     * gap becomes 12 and 240+36=276 fits. Integer halving always reaches 0, so the loop ends even
     * when the bars alone are too wide. One option has no gap term and keeps 24.
     */
    private int getBarMargin(int i) {
        int margin = XesDensityUtils.dp2px(24);
        int itemWidth = XesDensityUtils.dp2px(60);
        int pptWidth = LiveVideoPoint.getInstance().pptWidth;
        int total;
        // 间距减半直到选项总宽度不超过ppt宽度
        while (true) {
            total = itemWidth * i + (margin * (i - 1));
            if (total <= pptWidth || margin <= 0) {
                break;
            }
            margin = margin / 2;

        }
        mLogtf.d("reLayoutContent margin=" + margin + ",totalWidth=" + total + ",width=" + pptWidth);
        return margin;
    }

    /**
     * Calls reset directly, without the isClosed check that closeChoices makes.
     */
    public void onDestroy() {
        reset();
    }

    public void closeChoices() {
        mLogtf.d("closeChoices isPlayBack=1,statisticsJsonArray=" + statisticsJsonArray + ",isClosed=" + isClosed + ",currentOptionsKey=" + currentOptionsKey + ",orginalData=" + orginalData);
        if (isClosed) {
            return;
        }
        isClosed = true;
        reset();

    }

    /**
     * Clears the choice and statistics state, takes the panel off screen and empties the key map.
     * The close log is sent only once an interaction id has been set by showChoices.
     */
    private void reset() {
        isDisplayStatics = false;
        currentchoice = -1;
        currentOptionsKey = null;
        statisticsJsonArray = null;
        orginalData = null;
        if (mViewManager != null) {
            mViewManager.removeView(rootGroup);
        }
        barItemViews.clear();
        if (mInterativeId != null) {
            VoteLog.closeShow(mContext, mInterativeId);
        }
    }

    /**
     * The second argument is true only for big-live primary-school sessions.
     */
    private void showToast(String toast) {
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(toast, true);
        } else {
            BigLiveToast.showToast(toast,false);
        }
    }

}
