/*
 * Builds, shows and removes the result views of an interactive question: the gold and energy
 * toast, the ranking list and the question answer view. addGoldRewardView either posts a
 * ResultDataNotifyEvent on EventBus when module 145 is allowed, or creates a GoldEnergyToastView
 * that it keeps as the current toast. Removal runs removeCurrentResultShowDelayForSafe, then after
 * 2000 ms removeCurrentResultShowDelay, which starts a 2300 ms CountDownTimer on the main thread
 * whose finish removes the toast and may notify the close listener. isForce, noticeCode, mH5type
 * and isPkQuestion are read when a toast is built, so they must be set before addGoldRewardView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.CmpType;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @description 管理布局的所有组合 这里包括普通的Toast View(GoldEnergyToastView) 和 排行榜 View/（RankingListResultView ） 和题型View (InteractiveQuestionAnswerView)
 */
public class ResultPagerManager {
    /**
     * Created lazily by getMainHandler on the main looper; removeCurrentResultShowNow clears every
     * callback queued on it, including a pending delayed removal.
     */
    Handler mainHandler;
    private Context mContext;

    private LiveViewAction mLiveViewAction;
    private LiveGetInfo mGetInfo;
    private boolean isPlayBack;
    //当前的提示性Toast View 金币 能量 翻牌等H5
    private GoldEnergyToastView goldEnergyToastView;

    public CloseViewPagerListener mOnCloseListener;

    /**
     * 排行榜 用来区分选择H5 type
     */
    public int mH5type;

    // 用来区分是否是PK场
    boolean isPkQuestion = true;

    private CountDownTimer countDownTimer;
    /**
     * Set when a delayed removal starts and cleared only by addGoldRewardView, so repeated delayed
     * removals for the same toast start one countdown.
     */
    boolean countDowning = false;
    String radio;

    AnimationBusiness animationBusiness;

    /**
     * When true, closeActionView is called even in group-class or recorded-live rooms; it is also
     * passed on to the toast or the posted event.
     */
    private boolean isForce;

    private int noticeCode;

    public ResultPagerManager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, CloseViewPagerListener onCloseListener) {
        this.mContext = context;
        this.mLiveViewAction = liveViewAction;
        this.mGetInfo = getInfo;
        this.mOnCloseListener = onCloseListener;
    }

    // 当前的压题ID
    private String mInteractId;


    /**
     * 排行榜比例
     * @param radio
     */
    public void setRadio(String radio) {
        this.radio = radio;
    }

    public void setOnCloseListener(CloseViewPagerListener mOnCloseListener) {
        this.mOnCloseListener = mOnCloseListener;
    }

    public void setmH5type(int mH5type) {
        this.mH5type = mH5type;
    }

    /**
     * True only when resultData has a panelType other than 3; e.g. {"panelType":3} or {} give
     * false and {"panelType":1} gives true. A non-numeric panelType reads as 0 through optInt and
     * also gives true.
     */
    public boolean isHasRightAnswer(JSONObject resultData) {
        if (resultData == null) {
            return false;
        }
        if (!resultData.has("panelType")) {
            return false;
        }
        int panelType = resultData.optInt("panelType");
        if (panelType == 3) {
            return false;
        }
        return true;
    }

    private static final int DELAY_TIME_ANIMATION = 2000;

    /**
     * 主要作用增加 本地的前端Toast H5 GoldEnergyToast view
     */
    public void addGoldRewardView(int pluginId, JSONObject resultData, boolean immediate, boolean isFlyGold, String interactId) {
        this.mInteractId = interactId;
        // With module 145 allowed, display goes to an event subscriber and no toast view is kept
        // here, so removeCurrentResultShowDelayForSafe does nothing for this result.
        if (mGetInfo != null && mGetInfo.isMoudleAllowed(145)) {
            ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
            resultDataNotifyEvent.setResultData(resultData);
            resultDataNotifyEvent.setDelayShowResult(false);
            resultDataNotifyEvent.setInteractId(interactId);
            resultDataNotifyEvent.setFlyEnergy(true);
            resultDataNotifyEvent.setFlyGold(true);
            resultDataNotifyEvent.setForce(isForce);
            resultDataNotifyEvent.setPluginId(pluginId);
            resultDataNotifyEvent.setNoticeType(noticeCode);

            EventBus.getDefault().post(resultDataNotifyEvent);
        } else {
            goldEnergyToastView = new GoldEnergyToastView(mContext, mLiveViewAction, mGetInfo, isPlayBack, pluginId);
            goldEnergyToastView.createGoldToastView(resultData, immediate, isFlyGold, isForce);
            goldEnergyToastView.setmH5type(mH5type);
            goldEnergyToastView.isPkTeam(isPkQuestion);
            goldEnergyToastView.setInteractId(mInteractId);
            goldEnergyToastView.setNoticeCode(noticeCode);
            // For results with a right-answer panel the toast itself gets no close listener.
            if (!isHasRightAnswer(resultData)) {
                goldEnergyToastView.setOnCloseListener(mOnCloseListener);
            }
        }
        // Reopens delayed removal for the new result; otherwise removeCurrentResultShowDelay would
        // return early after an earlier countdown.
        countDowning = false;
    }


    public InteractiveQuestionAnswerView getQuestionAnswerView(boolean isShowAnswer, JSONObject answerParams, InteractiveQuestionAnswerView.SwitchQuestionAnswer switchQuestionAnswer, String activeCourse) {
        return new InteractiveQuestionAnswerView(mContext, answerParams, isShowAnswer, switchQuestionAnswer, activeCourse, mGetInfo);
    }


    /**
     * Defaults margin to true and isRemove to false.
     */
    public RankingListResultView getRankingListView(int pluginId, String propJson, boolean show, RankingListResultView.Callback callback) {
        return getRankingListView(pluginId, propJson, show, true, false, callback);
    }

    /**
     * Defaults isRemove to false.
     */
    public RankingListResultView getRankingListView(int pluginId, String propJson, boolean show, boolean margin, RankingListResultView.Callback callback) {
        return getRankingListView(pluginId, propJson, show, margin, false, callback);
    }

    public RankingListResultView getRankingListView(int pluginId, String propJson, boolean show, boolean margin, boolean isRemove, RankingListResultView.Callback callback) {
        RankingListResultView rankingListResultView = new RankingListResultView(mContext, mGetInfo, propJson, pluginId, isRemove, callback);
        // With module 119 allowed the ranking list loads CmpType.PKLIST; otherwise an empty string
        // is passed.
        String url = mGetInfo.isMoudleAllowed(119) ? CmpType.PKLIST : "";
        rankingListResultView.loadRankingListUrl(url);
        // When show is false the view is built and starts loading but is not attached; the caller
        // must add it and can later remove it through removeRankListView.
        if (show) {
            // It fills the parent in both directions, with the insets taken from BusinessLiveUtil.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int top = BusinessLiveUtil.getTopMargin(mGetInfo);
            layoutParams.topMargin = top;
            int right = BusinessLiveUtil.getRightMargin(mGetInfo, margin);
            layoutParams.rightMargin = right;
            int bottom = BusinessLiveUtil.getBottomMargin(mGetInfo);
            layoutParams.bottomMargin = bottom;
            int left = BusinessLiveUtil.getLeftMargin(mGetInfo);
            layoutParams.leftMargin = left;
            // Group classes place the list on the message-input layer instead of the ranking-list
            // layer.
            if (is1v2GroupClass()) {
                mLiveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, rankingListResultView.getRootView(), layoutParams);
            } else {
                mLiveViewAction.addView(LiveVideoLevel.LEVEL_RANKING_LIST, rankingListResultView.getRootView(), layoutParams);
            }
        }

        return rankingListResultView;

    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    //设置是否是PK场
    public void isPkTeam(boolean pkTeam) {
        this.isPkQuestion = pkTeam;
    }


    /**
     * 立即删除当前显示的结果页面
     *
     * @return 总是 true
     */
    public boolean removeCurrentResultShowNow() {
        // Destroys the current toast, drops every message queued on mainHandler and cancels the
        // countdown; the close listener is not called here.
        if (goldEnergyToastView != null) {
            goldEnergyToastView.destroy();
            goldEnergyToastView = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        return true;
    }

    public AnimationBusiness getAnimationBusiness() {
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        return animationBusiness;
    }

    /**
     * The close listener fires unless the room is a group class or a recorded live type, and
     * isForce overrides that; e.g. a group class with isForce false removes the views without
     * calling closeActionView.
     */
    private void removeCurrentResultShowNowInternal() {
        removeCurrentResultShowNow();
        if (mOnCloseListener != null) {
            if (!(is1v2GroupClass() || isRecordedLiveType()) || isForce) {
                mOnCloseListener.closeActionView();
            }
        }
    }

    /**
     * 延迟删除当前显示的结果页面，倒计时进行中时不重复开始
     *
     * @return 总是 true
     */
    public boolean removeCurrentResultShowDelay() {
        // While countDowning is set this is a no-op that still returns true.
        if (countDowning) {
            return true;
        }
        countDowning = true;
        // The CountDownTimer is created and started on the main thread, posting there when called
        // from another thread.
        if (isMainThread()) {
            registerThreeCountDown();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    registerThreeCountDown();
                }
            });
        }
        return true;
    }

    public void registerThreeCountDown() {
        if (countDownTimer == null) {
            // Built once and restarted by each start(); 2300 ms with 1000 ms ticks means onFinish
            // runs about 2.3 s after start, and onTick uses nothing it computes.
            countDownTimer = new CountDownTimer(2300, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long mSecondsLeft = millisUntilFinished / 1000L;
                }

                @Override
                public void onFinish() {
                    removeCurrentResultShowNowInternal();
                }
            };
        }
        countDownTimer.start();
    }

    public void onDestroy() {
        // Off the main thread the cleanup is posted, and removeCurrentResultShowNow inside the
        // runnable clears whatever was queued before it ran.
        if (isMainThread()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            removeCurrentResultShowNow();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    removeCurrentResultShowNow();
                }
            });
        }
    }

    public void removeRankListView(View view) {
        mLiveViewAction.removeView(view);
    }

    public void removeCurrentResultShowDelayForSafe() {
        if (goldEnergyToastView != null) {
            // Group-class or recorded-live rooms with isForce set and no result view in the toast
            // are removed on the next main-loop pass; every other case waits DELAY_TIME_ANIMATION,
            // 2000 ms, and then the 2300 ms countdown, about 4.3 s in all.
            if ((is1v2GroupClass() || isRecordedLive()) && isForce && !goldEnergyToastView.isHasResultView()) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        removeCurrentResultShowNowInternal();
                    }
                });
            } else {
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeCurrentResultShowDelay();
                    }
                }, DELAY_TIME_ANIMATION);
            }
        }
    }

    public void isForce(boolean isForce) {
        this.isForce = isForce;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    private boolean is1v2GroupClass() {
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    /**
     * Used by removeCurrentResultShowDelayForSafe, while removeCurrentResultShowNowInternal checks
     * isRecordedLiveType; both give false when mGetInfo is null.
     */
    private boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    private boolean isRecordedLiveType() {
        return mGetInfo != null && mGetInfo.isRecordedLiveType();
    }

    public void setInteractId(String interactId){
        mInteractId = interactId;
    }

    public void setNoticeCode(int noticeCode) {
        this.noticeCode = noticeCode;
    }
}
