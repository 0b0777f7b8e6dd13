/*
 * Shows a result overlay for each answered interaction in a live or playback lesson. Two
 * main-thread EventBus handlers feed it. Result-data events parse the panel JSON and show it at
 * once unless it is marked for delayed display. Teacher-publish events show a held panel or, when
 * there is no panel, may show a spot view. Both handlers share the current interaction id, event,
 * parsed panel and view, and they detach any attached view before building a new one by page
 * style. When the animation ends, styles 1, 2 and 5 are removed and announce close and praise,
 * while other styles fade out later.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.view.AnimationResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.view.SpotResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.AIPraiseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResultViewBll {

    /**
     * Overlay built for the latest shown interaction; every removal path sets it back to null.
     */
    private GoldEnergyView goldEnergyView;
    private ResultDataNotifyEvent mEvent;
    private ResultDataEntity mResultDataEntity;
    private Context mContext;
    private LiveViewAction liveViewAction;
    private LiveGetInfo getInfo;
    private boolean isPlayBack;
    private LogToFile mLogtf;
    private static final String TAG = "ResultView";
    /**
     * Created lazily by getMainHandler, so it stays null until the first delayed fade, and each
     * cancel checks it first.
     */
    private Handler mainHandler;
    /**
     * Id of the last interaction accepted by either handler. A result event with the same id is
     * dropped, so a result that arrives after its own teacher-publish event is ignored.
     */
    private String mInteraction;
    /**
     * One runnable is reused for the delayed fade. It reads goldEnergyView only when it runs, so
     * each path that replaces the view cancels it first.
     */
    private Runnable mDelayRemoveRunnable;
    /**
     * Last teacher-publish id, kept apart from mInteraction so repeated publish commands are
     * dropped even after a result event has changed mInteraction.
     */
    private String mLastTeacherPubInteractId;

    /**
     * Registers on EventBus at once, so the instance receives events until onDestroy unregisters
     * it. The same context is later cast to Activity to refresh the window, so it must be an
     * Activity.
     */
    public ResultViewBll(Context context, LiveGetInfo liveGetInfo, LiveViewAction liveViewAction, boolean isPlayBack) {
        mContext = context;
        getInfo = liveGetInfo;
        this.liveViewAction = liveViewAction;
        this.isPlayBack = isPlayBack;
        EventBus.getDefault().register(this);
        mLogtf = new LogToFile(context, TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveResultData(ResultDataNotifyEvent resultDataNotifyEvent) {
        mLogtf.d("receiveResultData    Interaction = " + resultDataNotifyEvent.getInteractId() + "  pluginId=" + resultDataNotifyEvent.getPluginId());
        if (resultDataNotifyEvent == null) {
            return;
        }
        // 排除重复
        if (mInteraction != null && resultDataNotifyEvent.getInteractId() != null && mInteraction.equals(resultDataNotifyEvent.getInteractId())) {
            return;
        }
        // Only events that carry result data with a non-empty panel go further. A rejected event
        // leaves mInteraction unchanged, so a later valid event for the same id is still accepted.
        if (resultDataNotifyEvent.getResultData() == null) {
            mLogtf.d("receiveResultData   Interaction = " + resultDataNotifyEvent.getInteractId() + "  pluginId=" + resultDataNotifyEvent.getPluginId() + "  getResultData==null ");
            return;
        }
        // optString turns a nested panel object into its JSON text, which Gson then maps onto
        // ResultDataEntity.
        String resultJsonStr = resultDataNotifyEvent.getResultData().optString("panel");
        if (TextUtils.isEmpty(resultJsonStr)) {
            return;
        }
        mInteraction = resultDataNotifyEvent.getInteractId();
        mEvent = resultDataNotifyEvent;
        mResultDataEntity = new Gson().fromJson(resultJsonStr, ResultDataEntity.class);
        // A delayed result is only stored here; receiveTeacherPub shows it later, reusing mEvent
        // and mResultDataEntity.
        if (mEvent.isDelayShowResult()) {
            return;
        }

        // An overlay still attached from an earlier interaction is stopped, detached and
        // destroyed, and its pending fade is cancelled, before the new one is built.
        if (goldEnergyView != null && goldEnergyView.getView() != null && goldEnergyView.getView().getParent() != null) {
            goldEnergyView.stopAnimation();
            ((ViewGroup) goldEnergyView.getView().getParent()).removeView(goldEnergyView.getView());
            goldEnergyView.destroy();
            if (mainHandler != null && mDelayRemoveRunnable != null) {
                mainHandler.removeCallbacks(mDelayRemoveRunnable);
            }
            goldEnergyView = null;
        }

        if (mResultDataEntity != null) {
            // Styles 1, 2 and 5 get the animated view and styles 3 and 4 the spot view; any other
            // style makes no new view.
            switch (mResultDataEntity.getPageStyle()) {
                case 1:
                case 2:
                    goldEnergyView = new AnimationResultView(mContext, liveViewAction, getInfo, isPlayBack, resultDataNotifyEvent, mResultDataEntity);
                    break;
                case 3:
                case 4:
                    goldEnergyView = new SpotResultView(mContext, getInfo, isPlayBack, resultDataNotifyEvent, mResultDataEntity);
                    break;
                case 5:
                    goldEnergyView = new AnimationResultView(mContext, liveViewAction, getInfo, isPlayBack, resultDataNotifyEvent, mResultDataEntity);
                    break;
                default:
                    break;

            }

            startShowResultView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveTeacherPub(TeacherPubFalseEvent event) {
        Log.d(TAG, "receiveTeacherPub  ");
        if (event == null || event.getData() == null) {
            mLogtf.d("receiveTeacherPub    event.getData() = null ");
            return;
        }
        // optString yields an empty string when interactId is missing, and an empty id never
        // counts as a repeat below.
        String interaction = event.getData().optString("interactId");
        // 处理重复指令
        if (!TextUtils.isEmpty(mLastTeacherPubInteractId) && mLastTeacherPubInteractId.equals(interaction)) {
            return;
        }
        mLastTeacherPubInteractId = interaction;
        // 处理延迟弹窗
        if (mResultDataEntity != null) {
            // When the stored result was already shown at once for this same interaction, the
            // publish is ignored. Example: result A is shown immediately, then publish A arrives
            // and returns here. Had result A been delayed, publish A would go on and show it.
            if (!mEvent.isDelayShowResult()) {
                if (mInteraction != null && !TextUtils.isEmpty(interaction)) {
                    if (mInteraction.equals(interaction)) {
                        return;
                    }
                }
            }
        }

        mLogtf.d("receiveTeacherPub    Interaction = " + interaction + "  pluginId=" + event.getPluginId());

        // A publish for a different interaction drops the stored panel, so an older result is not
        // shown for it.
        if (mResultDataEntity != null && !TextUtils.isEmpty(mInteraction) && !TextUtils.isEmpty(interaction)) {
            if (!mInteraction.equals(interaction)) {
                mResultDataEntity = null;
            }
        }
        mInteraction = interaction;
        if (goldEnergyView != null && goldEnergyView.getView() != null && goldEnergyView.getView().getParent() != null) {
            goldEnergyView.stopAnimation();
            ((ViewGroup) goldEnergyView.getView().getParent()).removeView(goldEnergyView.getView());
            goldEnergyView.destroy();
            if (mainHandler != null && mDelayRemoveRunnable != null) {
                mainHandler.removeCallbacks(mDelayRemoveRunnable);
            }
            goldEnergyView = null;
        }

        if (mResultDataEntity != null) {
            // Same style-to-view mapping as receiveResultData, built from the stored event.
            switch (mResultDataEntity.getPageStyle()) {
                case 1:
                case 2:
                case 5:
                    goldEnergyView = new AnimationResultView(mContext, liveViewAction, getInfo, isPlayBack, mEvent, mResultDataEntity);
                    break;
                case 3:
                case 4:
                    goldEnergyView = new SpotResultView(mContext, getInfo, isPlayBack, mEvent, mResultDataEntity);
                    break;
                default:

                    break;
            }
        } else {
            //没有更新后的数据,确定没有小红花则不显示
            if (event.getType() == 2) {
                // With no panel, only a type 2 publish builds a spot view, passing the stored
                // event and a null panel.
                goldEnergyView = new SpotResultView(mContext, getInfo, isPlayBack, mEvent, mResultDataEntity);
            }
        }
        // Does nothing when no view was built above.
        startShowResultView();
    }


    private void startShowResultView() {
        Log.d(TAG, "startShowResultView");
        // Needs both the layout host and a view; the view is added full-screen at the gold-energy
        // level.
        if (liveViewAction != null && goldEnergyView != null) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            liveViewAction.addView(LiveVideoLevel.LEVEL_GOLD_ENERGY_TOAST, goldEnergyView.getView(), rlp);
            //强制刷新一下
            ((Activity) mContext).getWindow().getDecorView().requestLayout();
            ((Activity) mContext).getWindow().getDecorView().invalidate();
            Log.d(TAG, "startShowResultView   addView");
            // The end callback reads mResultDataEntity at that moment, so the branch depends on
            // the style stored when the animation finishes.
            goldEnergyView.startAnimation(new onAnimationEndListener() {
                @Override
                public void onAnimationEndListener() {
                    Log.d(TAG, "startShowResultView onAnimationEndListener");
                    // Animated styles leave at once, then tell other modules that the result page
                    // closed and, if the data asks for it, trigger AI praise.
                    if (mResultDataEntity != null && (mResultDataEntity.getPageStyle() == 1 || mResultDataEntity.getPageStyle() == 2 || mResultDataEntity.getPageStyle() == 5)) {
                        removeResultView();
                        notifyResultPagerClose();
                        notifyAiPraise();
                    } else {
                        //延时1.5s后消失
                        if (mDelayRemoveRunnable == null) {
                            mDelayRemoveRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    delayAlphaDissmiss();
                                }
                            };
                        } else {
                            getMainHandler().removeCallbacks(mDelayRemoveRunnable);
                        }
                        getMainHandler().postDelayed(mDelayRemoveRunnable, 1500);
                    }
                }
            });
        }
    }

    private void delayAlphaDissmiss() {
        // Returns when the overlay has already been removed or has no result part to animate.
        if (goldEnergyView == null || goldEnergyView.getResultView() == null) {
            return;
        }
        // Shrinks and fades the result part to zero over 200 ms with deceleration, and only then
        // removes the whole overlay.
        goldEnergyView.getResultView().animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(200).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {

            @Override
            public void run() {
                removeResultView();
            }
        });


    }

    private void removeResultView() {
        Log.d(TAG, "removeResultView");
        // Does nothing when no overlay exists, so onDestroy and both end paths can call it.
        if (liveViewAction != null && goldEnergyView != null) {
            goldEnergyView.stopAnimation();
            if (goldEnergyView.getView() != null) {
                liveViewAction.removeView(goldEnergyView.getView());
            }
            goldEnergyView.destroy();
            goldEnergyView = null;
        }
    }

    /**
     * 通知答题结束的消息
     */
    private void notifyResultPagerClose() {
        // Built from the event of the last accepted interaction, copying its force flag, notice
        // type and H5 type, with closeResultPager set.
        if (mEvent != null) {
            QuestionResultEvent closeResultEvent = new QuestionResultEvent();
            closeResultEvent.setCloseResultPager(true);
            closeResultEvent.setForce(mEvent.isForce());
            closeResultEvent.setNoticeType(mEvent.getNoticeType());
            closeResultEvent.setmH5type(mEvent.getH5type());
            EventBus.getDefault().post(closeResultEvent);
            Log.e("PkTrace", "========>ResultPager  notifyRolePlay send questionResultEvent");
        }
    }

    /**
     * AI点赞
     */
    private void notifyAiPraise() {
        // Sent only when the result data asks for praise. Missing counts and type default to 0,
        // and the plan id comes from the lesson info.
        if (mEvent != null && mEvent.getResultData().optBoolean("needAiPraise", false)) {
            AIPraiseEvent aiPraiseEvent = new AIPraiseEvent();
            aiPraiseEvent.setAiPraisedNum(mEvent.getResultData().optInt("aiPraisedNum", 0));
            aiPraiseEvent.setAiPraiseType(mEvent.getResultData().optInt("aiPraiseType", 0));
            aiPraiseEvent.setNeedAiPraise(mEvent.getResultData().optBoolean("needAiPraise", false));
            aiPraiseEvent.setInteractionId(mEvent.getInteractId());
            aiPraiseEvent.setPlanId(getInfo.getId());
            aiPraiseEvent.setNeedReported(true);
            EventBus.getDefault().post(aiPraiseEvent);
            Log.e("PkTrace", "========>ResultPager  notifyRolePlay send questionResultEvent");
        }
    }

    private Handler getMainHandler() {
        // Bound to the main looper, so the delayed fade and its animation run on the UI thread
        // whichever thread asks.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }


    public void onDestroy() {
        // Removes the overlay, cancels any queued fade, and then unregisters, so no later event
        // can rebuild a view after teardown.
        removeResultView();
        if (mainHandler != null && mDelayRemoveRunnable != null) {
            mainHandler.removeCallbacks(mDelayRemoveRunnable);
        }
        EventBus.getDefault().unregister(this);
    }

    //动画结束监听
    public interface onAnimationEndListener {
        /**
         * Called when the overlay's animation finishes; the handler in startShowResultView picks
         * immediate removal or the delayed fade by page style.
         */
        void onAnimationEndListener();
    }

}
