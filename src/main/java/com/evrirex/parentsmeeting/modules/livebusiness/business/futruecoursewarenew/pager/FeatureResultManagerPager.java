/*
 * Shows the result overlay after a courseware question. initView inflates a layout with an answer
 * bar container and a ranking list container, then adds it to the live view. addQuestionAnswerBar
 * and addRankingListView fill those containers and switch visibility between them, so they need
 * initView first. Closing runs through removeCurrentResultShowDelayForSafe, a delay, a one-shot
 * countdown and removeCurrentResultShowNowInternal, which clears the reward toast and pending
 * main-thread tasks before calling the close listener. For group or recorded classes, the listener
 * is called only when isForce has been set; onDestroy removes the view and cancels the timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.QuestionSeeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.CmpType;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import org.json.JSONObject;

/**
 * 用于展示结果图
 */
public class FeatureResultManagerPager {
	private static final String TAG = "FeatureResultManagerPager";
	/**
	 * 用于展现奖励的view
	 */
	private GoldEnergyToast goldEnergyToast;
	/**
	 * 公用排名View
	 */
	RankingListResultView rankingListResultView;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 当前view
	 */
	private View view;

	/**
	 * 获取网校基本数据
	 */
	private LiveGetInfo mGetInfo;
	/**
	 * 底层view
	 */
	private LiveViewAction mLiveViewAction;
	/**
	 * 关闭viewpager监听
	 */
	public CloseViewPagerListener mOnCloseListener;
	/**
	 * Set through isForce(boolean). For group or recorded classes, only a true value lets the
	 * result page close itself.
	 */
	private boolean isForce;
	/**
	 * 消失控制
	 */
	private static final int DELAY_TIME_ANIMATION = 2000;
	/**
	 * Created lazily by getMainHandler. removeCurrentResultShowNow clears all of its pending
	 * tasks, which also cancels delayed closes.
	 */
	Handler mainHandler;
	/**
	 * Set once in removeCurrentResultShowDelay and never cleared in this class, so the countdown
	 * is started there at most once per instance.
	 */
	boolean countDowning = false;

	private RelativeLayout rlQuestionAnswerBar;
	private RelativeLayout rlQuestionRankList;

	String radio;
	/**
	 * Created in addQuestionAnswerBar; the ranking callback ignores showAnswer while it is null.
	 */
	private QuestionSeeAnswerView questionSeeAnswerView;
	/**
	 * 结果页消失
	 */
	private CountDownTimer countDownTimer;

	/***
	 * 显示排行时间动画
	 */
	private AnimatorSet animatorShowQuestionAnswer;
	/**
	 * Created on first use and reused by later showBackDialog calls.
	 */
	private ConfirmAlertDialog mAlertFinishDialog;

	/**
	 * 构造
	 * @param context
	 * @param getInfo
	 * @param liveViewAction
	 */
	public FeatureResultManagerPager(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction) {
		mContext = context;
		mGetInfo = getInfo;
		mLiveViewAction = liveViewAction;
	}

	/**
	 * 初始化view
	 * @param isPlayBack 是否是回放
	 */
	public void initView(boolean isPlayBack) {
		// Inflated without a parent; its layout params come from the margins computed below.
		view = View.inflate(mContext, R.layout.live_business_feature_result_manager_pager, null);
		rlQuestionAnswerBar = view.findViewById(R.id.rl_live_business_question_answer_bar);
		rlQuestionRankList = view.findViewById(R.id.rl_live_business_question_rank_list);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
		// Only the right margin depends on whether this is playback.
		layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, isPlayBack);
		layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
		layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);

		// Group classes add the overlay at the message input level; other classes use the ranking
		// list level.
		if (is1v2GroupClass()) {
			mLiveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, view, layoutParams);
		} else {
			mLiveViewAction.addView(LiveVideoLevel.LEVEL_RANKING_LIST, view, layoutParams);
		}
	}


	public void setRadio(String radio) {
		this.radio = radio;
	}

	/**
	 * 设置页面关闭监听
	 * @param onCloseListener
	 */
	public void setOnCloseListener(CloseViewPagerListener onCloseListener) {
		mOnCloseListener = onCloseListener;
	}

	/**
	 * 添加题目答案view
	 * @param eventObj
	 * @param isPlayBack    是否回放
	 * @param ware_pkg_id
	 */
	public void addQuestionAnswerBar(JSONObject eventObj, boolean isPlayBack, String ware_pkg_id, final InteractiveQuestionAnswerView.SwitchQuestionAnswer switchQuestionAnswer) {
		// Each call creates a new answer view and appends it to the answer bar container.
		questionSeeAnswerView = new QuestionSeeAnswerView(mContext, mGetInfo);
		View answerView = questionSeeAnswerView.initView(eventObj, isPlayBack, ware_pkg_id, new InteractiveQuestionAnswerView.SwitchQuestionAnswer() {
			@Override
			public void showGoneRankingListView(boolean b) {
				// true shows the ranking list and hides the answer bar. INVISIBLE keeps its layout
				// space, so the bar's height stays available to the slide-in animation.
				if (b) {
					rlQuestionRankList.setVisibility(View.VISIBLE);
					rlQuestionAnswerBar.setVisibility(View.INVISIBLE);
				} else {
					rlQuestionRankList.setVisibility(View.INVISIBLE);
					rlQuestionAnswerBar.setVisibility(View.VISIBLE);
					showQuestionAnswerAnimation();
				}
			}

			@Override
			public void switchQuestionByIndex(int index) {
				// Forwarded to the caller's handler, which is why that parameter is final.
				switchQuestionAnswer.switchQuestionByIndex(index);
			}

			@Override
			public void changeBoard(int height) {
				questionSeeAnswerView.setQuestionAnswerBoardHeight(mContext, height, mGetInfo, 59);
			}
		});

		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlQuestionAnswerBar.addView(answerView, layoutparams);
		// In playback the answer bar starts hidden until a toggle or showAnswer reveals it.
		if (isPlayBack) {
			rlQuestionAnswerBar.setVisibility(View.INVISIBLE);
		}
	}

	/***
	 * 添加排行榜view
	 * @param ware_pkg_id
	 */
	public void addRankingListView(String ware_pkg_id) {
		rankingListResultView = new RankingListResultView(mContext, mGetInfo, ware_pkg_id, 59, false, new RankingListResultView.Callback() {
			@Override
			public void closeWebPage() {
				if (mOnCloseListener == null) {
					return;
				}
				// Group or recorded classes ask for confirmation before leaving, instead of
				// closing the page directly.
				if (is1v2GroupClass() || isRecordedLive()) {
					showBackDialog();
				} else {
					mOnCloseListener.closeActionView();
				}
			}

			@Override
			public void showAnswer(int qid) {
				if (questionSeeAnswerView == null) {
					return;
				}
				// Switches from the ranking list to the answer bar and jumps to question qid.
				rlQuestionRankList.setVisibility(View.INVISIBLE);
				rlQuestionAnswerBar.setVisibility(View.VISIBLE);
				questionSeeAnswerView.showQuestion(qid);
			}
		});
		// An extra list type is passed to the ranking URL only when the module check on mGetInfo
		// passes.
		String hasCmpList = "";
		if (mGetInfo.isMoudleAllowed(119)) {
			hasCmpList = CmpType.PKLIST;
		}
		rankingListResultView.loadRankingListUrl(hasCmpList);
		rlQuestionRankList.addView(rankingListResultView.getRootView());
	}


	/**
	 * 添加连胜粘贴
	 * @param goldEnergyToast
	 * @param isPlayBack
	 */
	public void addQuestionGoldReward(GoldEnergyToast goldEnergyToast, boolean isPlayBack) {
		this.goldEnergyToast = goldEnergyToast;

		// The close listener is attached only outside playback, using whatever mOnCloseListener
		// holds at this moment, so setOnCloseListener must be called first.
		if (!isPlayBack) {
			if (goldEnergyToast != null) {
				this.goldEnergyToast.setOnCloseListener(mOnCloseListener);
			}
		}
	}

	/**
	 * json对象中，是否有正确答案
	 * @param iclass_event
	 * @return
	 */
	public boolean isHasRightAnswer(JSONObject iclass_event) {
		// Returns true only for panelType 1 or 2. A null object or a missing key gives false, and
		// {"panelType":3} also gives false.
		if (iclass_event == null) {
			return false;
		}
		if (!iclass_event.has("panelType")) {
			return false;
		}
		int panelType = iclass_event.optInt("panelType");
		return panelType == 1 || panelType == 2;
	}

	/**
	 * 注册倒计时
	 */
	public void registerThreeCountDown() {
		Loger.d(TAG,"未来课件 结果页管理器 开始注册倒计时，关闭结果页");
		if (countDownTimer == null) {
			// Runs 2300 ms with 1000 ms ticks and closes the page on finish. It is built once, and
			// later calls restart the same timer.
			countDownTimer = new CountDownTimer(DELAY_TIME_ANIMATION + 300, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					long s = millisUntilFinished / 1000;
				}

				@Override
				public void onFinish() {
					removeCurrentResultShowNowInternal();
				}
			};
		}
		countDownTimer.start();
	}

	/**
	 * 立即移除结果
	 * @return 移除结果
	 */
	public boolean removeCurrentResultShowNow() {
		// Does not close the page. It destroys the toast and drops every pending main-handler
		// task, including queued delayed closes, and always returns true.
		if (goldEnergyToast != null) {
			goldEnergyToast.destroy();
		}
		if(mainHandler != null){
			mainHandler.removeCallbacksAndMessages(null);
		}
		return true;
	}

	/**
	 * 立即关闭页面
	 */
	private void removeCurrentResultShowNowInternal() {
		removeCurrentResultShowNow();
		if (mOnCloseListener != null) {
			// For group or recorded classes without force, the toast is cleared but the listener
			// is not called, so the page stays open.
			if (is1v2GroupClass() || isRecordedLive()) {
				if (!isForce) {
					return;
				}
			}
			mOnCloseListener.closeActionView();
		}
	}

	/**
	 * 两秒后再关闭
	 */
	public void removeCurrentResultShowDelayForSafe() {
		// With a toast, closing is deferred. Group or recorded classes with force close on the
		// next main-loop pass. Otherwise the countdown starts after 2000 ms, so the page closes
		// about 2000 + 2300 = 4300 ms later. Without a toast, the close is immediate, under the
		// same force rule.
		if (goldEnergyToast != null) {
			if (is1v2GroupClass() || isRecordedLive()) {
				if (isForce) {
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
			} else {
				// 两秒后移除
				getMainHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						removeCurrentResultShowDelay();
					}
				}, DELAY_TIME_ANIMATION);
			}
		} else {
			if (mOnCloseListener != null) {
				if (is1v2GroupClass() || isRecordedLive()) {
					if (!isForce) {
						return;
					}
				}
				mOnCloseListener.closeActionView();
			}
		}
	}

	/**
	 * 延迟关闭结果页
	 * @return
	 */
	public boolean removeCurrentResultShowDelay() {

		// Guards against restarting the countdown when closes are requested more than once.
		if (countDowning) {
			return true;
		}
		countDowning = true;
		// CountDownTimer runs through a Handler bound to the creating thread's looper, so it is
		// built and started on the main thread.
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
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * 设置是否强制关闭
	 * @param force
	 */
	public void isForce(boolean force) {
		isForce = force;
	}

	/**
	 * 是否是1v2直播
	 * @return
	 */
	private boolean is1v2GroupClass() {
		return mGetInfo != null && mGetInfo.isGroupClass();
	}

	/**
	 * 是否是录播直播
	 * @return
	 */
	private boolean isRecordedLive() {
		return mGetInfo != null && mGetInfo.isRecordedLive();
	}

	private boolean isRecordedLiveType() {
		return mGetInfo != null && mGetInfo.isRecordedLiveType();
	}

	/**
	 * onDestroy
	 */
	public void onDestroy() {
		Loger.d(TAG,"未来课件 关闭结果页");
		// The view is removed on the calling thread, while cancelling the timer and clearing the
		// toast and pending tasks happens on the main thread.
		mLiveViewAction.removeView(view);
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
		// The ranking view is destroyed on the calling thread, without waiting for the posted
		// main-thread cleanup.
		if(rankingListResultView != null){
			rankingListResultView.destroy();
		}


	}

	/**
	 * 返回退出弹窗
	 */
	protected void showBackDialog() {
		if (mAlertFinishDialog == null) {
			mAlertFinishDialog = new ConfirmAlertDialog(mContext,
					(Application) mContext.getApplicationContext(), false, 1);
		}
		// Text and listeners are set again on every call, so a reused dialog gets fresh handlers.
		mAlertFinishDialog.initInfo("确定退出直播间吗？");
		mAlertFinishDialog.setVerifyShowText("确定");
		mAlertFinishDialog.setCancelShowText("取消");
		mAlertFinishDialog.showDialog();
		mAlertFinishDialog.setVerifyBtnListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Confirming finishes the screen only when the context is an Activity; otherwise
				// the click is just tracked.
				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mAlertFinishDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				mAlertFinishDialog.cancelDialog();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}




	private void showQuestionAnswerAnimation() {
		// Built once, using the bar's height at the first call, and later runs reuse that start
		// offset. For a height of 300, the bar slides from 300 to 0 over 500 ms.
		if (animatorShowQuestionAnswer == null) {
			animatorShowQuestionAnswer = new AnimatorSet();
			ObjectAnimator translationY = ObjectAnimator.ofFloat(rlQuestionAnswerBar, "translationY", rlQuestionAnswerBar.getHeight(), 0);

			animatorShowQuestionAnswer.playTogether(translationY);
			animatorShowQuestionAnswer.setDuration(500);
		}
		animatorShowQuestionAnswer.start();

	}

}
