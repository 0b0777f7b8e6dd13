/*
 * Manages the result screen shown after a courseware question, which holds an answer-card bar and
 * a web ranking list in two stacked containers, with callbacks from each swapping which one is
 * visible. initView must run before the add methods, and setOnCloseListener before
 * addQuestionGoldReward. The screen closes in one of two ways: right away through the ranking
 * page's close request, or after a delay. On the delayed path, removeCurrentResultShowDelayForSafe
 * waits 2000 ms on the main thread, then a 2300 ms countdown runs cleanup and tells the close
 * listener. onDestroy detaches the view and tears down the timer, toast, pending handler tasks and
 * ranking page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.QuestionSeeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer.HttpDataTransfer;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONObject;

/**
 * 现查看结果管理类
 */
public class FeatureResultManagerPager extends BaseLivePluginView {
    String radio;
    Handler mainHandler;
    private DLLoggerToDebug mLogtf;
    private static final String TAG = "FeatureResultManagerPager";
    /**
     * Told to close the result screen. Most callers read it at the moment of use, so it can be set
     * late, but addQuestionGoldReward copies its current value into the toast.
     */
    public CloseViewPagerListener mOnCloseListener;
    /**
     * Used both as the delay before the safe removal starts and as the base of the countdown
     * length.
     */
    private static final int DELAY_TIME_ANIMATION = 2000;
    private RelativeLayout rlQuestionAnswerBar;
    private RelativeLayout rlQuestionRankList;
    private AnimatorSet animatorShowQuestionAnswer;
    private BaseLivePluginDriver baseLivePluginDriver;
    private ILiveRoomProvider liveRoomProvider;
    private ViewSizeEntity viewSizeEntity;
    RankingListResultView rankingListResultView;
    private ConfirmAlertDialog mAlertFinishDialog;
    private QuestionSeeAnswerView questionSeeAnswerView;
    private GoldEnergyToast goldEnergyToast;
    /**
     * When true, the countdown's finish closes the screen even in recorded-live mode.
     */
    private boolean isForce;

    public FeatureResultManagerPager(Context context, BaseLivePluginDriver baseLivePluginDriver,
            ILiveRoomProvider liveRoomProvider, ViewSizeEntity viewSizeEntity) {
        super(context);
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.viewSizeEntity = viewSizeEntity;
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        // Forwards the "data" string of each "class_pk" event to the ranking page. Events that
        // arrive before addRankingListView has built that page are dropped.
        PluginEventBus.register(baseLivePluginDriver, "class_pk", new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData pluginEventData) {
                if(rankingListResultView != null){
                    rankingListResultView.transmitToCourseWare(pluginEventData.getString("data"));
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_feature_result_manager_pager;
    }

    public void initView(LiveViewRegion liveViewRegion) {
        // Both containers stay null until this runs, so it must come before the add methods and
        // the visibility callbacks that use them.
        rlQuestionAnswerBar = getInflateView().findViewById(R.id.rl_live_business_question_answer_bar);
        rlQuestionRankList = getInflateView().findViewById(R.id.rl_live_business_question_rank_list);
        liveRoomProvider.addView(baseLivePluginDriver, this,
                "course_ware_view_result", liveViewRegion);
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public void setOnCloseListener(CloseViewPagerListener closeViewPagerListener) {
        mOnCloseListener = closeViewPagerListener;
    }

    /**
     * 答题卡
     *
     * @param data
     * @param needShowGoneAnimation
     * @param rightAnswer
     * @param switchQuestionAnswer
     */
    public void addQuestionAnswerBar(JSONObject data, boolean needShowGoneAnimation, String rightAnswer,
            InteractiveQuestionAnswerView.SwitchQuestionAnswer switchQuestionAnswer) {
        // Each call replaces the answer view held here, which showAnswer and changeBoard then use.
        questionSeeAnswerView = new QuestionSeeAnswerView(liveRoomProvider, mLogtf, viewSizeEntity);
        SwitchQuestionAnswerAdapter switchQuestionAnswerAdapter = new SwitchQuestionAnswerAdapter() {
            @Override
            public void showGoneRankingListView(boolean isClick) {
                // true shows the ranking list in place of the answer bar. false swaps back and
                // slides the bar up from below.
                if (isClick) {
                    rlQuestionRankList.setVisibility(View.VISIBLE);
                    rlQuestionAnswerBar.setVisibility(View.INVISIBLE);
                } else {
                    rlQuestionRankList.setVisibility(View.INVISIBLE);
                    rlQuestionAnswerBar.setVisibility(View.VISIBLE);
                    //展示动画
                    showQuestionAnswerAnimation();
                }
            }

            @Override
            public void switchQuestionByIndex(int position) {
                switchQuestionAnswer.switchQuestionByIndex(position);
            }

            @Override
            public void changeBoard(int height) {
                questionSeeAnswerView.setQuestionAnswerBoardHeight(mContext, height, 59);
            }
        };
        View view = questionSeeAnswerView
                .initView(data, needShowGoneAnimation, rightAnswer, switchQuestionAnswerAdapter);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom at full width, so the bar rises from the lower edge of its
        // container.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlQuestionAnswerBar.addView(view, layoutParams);
        // A bar hidden here only reappears through showGoneRankingListView(false), which also
        // plays the slide-in.
        if (needShowGoneAnimation) {
            rlQuestionAnswerBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 排行榜结果
     *
     * @param url
     * @param resultJson
     */
    public void addRankingListView(String url, JSONObject resultJson, int answerTimeDuration) {
        rankingListResultView = new RankingListResultView(mContext, liveRoomProvider, liveRoomProvider.getDLLogger(),
                url, 59,
                false, new RankingListResultView.Callback() {
            @Override
            public void closeWebPage() {
                // With no listener nothing can close the screen, so the page's close request is
                // ignored.
                if (mOnCloseListener == null) {
                    return;
                }
                if (isRecordedLive()) {
                    showBackDialog();
                } else {
                    // Set before notifying, so isCloseResult already reports true while the
                    // listener runs.
                    isCloseResult = true;
                    mOnCloseListener.closeActionView();
                }
            }

            @Override
            public void showAnswer(int position) {
                // No answer card was added, so there is no question to switch to and the ranking
                // list stays shown.
                if (questionSeeAnswerView == null) {
                    return;
                }
                rlQuestionRankList.setVisibility(View.INVISIBLE);
                rlQuestionAnswerBar.setVisibility(View.VISIBLE);
                questionSeeAnswerView.showQuestion(position);
            }
        });
        // Result data, answer duration and the HTTP bridge are all set before loadRankingListUrl
        // starts the page load.
        rankingListResultView.setResultJson(resultJson);
        rankingListResultView.setAnswerTimeDuration(answerTimeDuration);
        HttpDataTransfer httpDataTransfer = new HttpDataTransfer();
        // The bridge links the room's HTTP manager to the ranking view's static web component.
        httpDataTransfer.bind(liveRoomProvider.getHttpManager(), rankingListResultView.getStaticWeb());
        rankingListResultView.setHttpDataTransfer(httpDataTransfer);
        rankingListResultView.loadRankingListUrl();
        rlQuestionRankList.addView(rankingListResultView.getRootView());
    }

    public void addQuestionGoldReward(GoldEnergyToast questionGoldReward, boolean renewPosition) {
        goldEnergyToast = questionGoldReward;
        // Only a first placement hands the toast the close listener, and it gets the value set at
        // this moment. A renewed position leaves the toast's listener untouched.
        if (!renewPosition) {
            goldEnergyToast.setOnCloseListener(mOnCloseListener);
        }
    }

    /**
     * True only when panelType is present and equals 1 or 2. Null input, a missing key or a value
     * such as 3 gives false, and optInt turns a non-numeric value into 0, which also gives false.
     */
    public boolean isHasRightAnswer(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.has("panelType")) {
            return false;
        }
        int panelType = obj.optInt("panelType");
        return panelType == 1 || panelType == 2;
    }

    public void registerThreeCountDown() {
        Loger.d(TAG,"未来课件 结果页管理器 开始注册倒计时，关闭结果页");
        // The timer is built once and restarted on later calls. It runs 2000 + 3 * 100 = 2300 ms,
        // ticking each second, and its finish does the cleanup and close.
        if(countDownTimer == null) {
            countDownTimer =
                    new CountDownTimer(DELAY_TIME_ANIMATION + 3 * 100, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            long time = millisUntilFinished / 1000;
                        }

                        @Override
                        public void onFinish() {
                            removeCurrentResultShowNowInternal();
                        }
                    };
        }
        countDownTimer.start();
    }

    public boolean removeCurrentResultShowNow() {
        // Cleans up without closing. It destroys the toast and drops every pending main-handler
        // task, including a delayed safe removal or a posted countdown start. It does not cancel
        // the countdown and always returns true.
        if (goldEnergyToast != null) {
            goldEnergyToast.destroy();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        return true;
    }

    private void removeCurrentResultShowNowInternal(){
        removeCurrentResultShowNow();
        if (mOnCloseListener != null) {
            // In recorded-live mode the screen stays open after cleanup unless isForce(true) was
            // called.
            if (isRecordedLive() && !isForce) {
                return;
            }
            mOnCloseListener.closeActionView();
        }
    }


    public boolean isCloseResult() {
        return isCloseResult;
    }

    public void removeCurrentResultShowDelayForSafe() {
        // Posts to the main looper from any thread. With the 2300 ms countdown, the screen closes
        // about 4300 ms after this call unless removeCurrentResultShowNow clears the post first.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeCurrentResultShowDelay();
            }
        }, DELAY_TIME_ANIMATION);
    }

    boolean countDowning = false;

    public boolean removeCurrentResultShowDelay() {
        // The flag is never cleared, so only the first call starts a countdown and later calls
        // return true with no effect.
        if(countDowning){
            return true;
        }
        countDowning = true;
        // The countdown is always started on the main thread, posted there when this is called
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

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private Handler getMainHandler() {
        // Created lazily on first use and then reused, and removeCurrentResultShowNow only clears
        // it once it exists.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 是否强制关闭成绩页
     *
     * @param isForce
     */
    public void isForce(boolean isForce) {
        this.isForce = isForce;
    }

    private boolean isCloseResult = false;

    public void onDestroy() {
        Loger.d(TAG,"未来课件 关闭结果页");
        // The view is detached at once on the calling thread. Timer and toast cleanup run on the
        // main thread, posted there when needed.
        liveRoomProvider.removeView(this);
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
        // The ranking page is destroyed right away on the calling thread, so posted cleanup may
        // run after this.
        if(rankingListResultView != null){
            rankingListResultView.destroy();
        }
    }

    private boolean isRecordedLive() {
        return false;
    }

    protected void showBackDialog() {
        // The dialog is built once and reused, with its text reset on every show.
        if (mAlertFinishDialog == null) {
            mAlertFinishDialog = new ConfirmAlertDialog(mContext,
                    (Application) mContext.getApplicationContext(), false, 1);
        }
        mAlertFinishDialog.initInfo("确定退出直播间吗？");
        mAlertFinishDialog.setVerifyShowText("确定");
        mAlertFinishDialog.setCancelShowText("取消");
        mAlertFinishDialog.showDialog();
        mAlertFinishDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Confirming leaves the live room through the provider, or else finishes the
                // hosting activity when the context is one.
                if (liveRoomProvider != null) {
                    liveRoomProvider.backLiveRoom();
                } else if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                // Reports the click to the analytics SDK after handling it.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mAlertFinishDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mAlertFinishDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    private CountDownTimer countDownTimer;

    private void showQuestionAnswerAnimation() {
        // The animator is built once and captures the bar's height at that first call, and later
        // runs reuse that start offset. For a 300 px bar, translationY slides from 300 to 0 over
        // 500 ms.
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator tran = ObjectAnimator
                    .ofFloat(rlQuestionAnswerBar, "translationY", rlQuestionAnswerBar.getHeight(),
                            0);
            animatorShowQuestionAnswer.playTogether(tran);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }

}
