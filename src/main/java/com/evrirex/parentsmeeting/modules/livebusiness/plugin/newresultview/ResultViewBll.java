/*
 * Listens on the "result_pager" event-bus channel and decides which result panel, if any, to show
 * for an interaction, then runs that panel's time on screen. receiveResultNotify turns bus data
 * into event objects and routes them to receiveResultData or receiveTeacherPub. Both methods share
 * mInteraction, mEvent and mResultDataEntity, so a result saved earlier with delayShowResult is
 * shown once the teacher publish for the same interactId arrives. startShowResultView adds the
 * panel and animates it. When the animation ends, styles 1, 2 and 5 are removed at once and close
 * and praise events are sent; any other case fades out 1500 ms later. onDestroy unregisters from
 * the bus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.aipraise.AiPraiseBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.view.AnimationResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.view.SpotResultView;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultViewBll {
    private static final String TAG = "ResultView";

    private Context mContext;
    private ILiveRoomProvider liveRoomProvider;
    private BaseLivePluginDriver baseLivePluginDriver;
    private ResultDataEntity mResultDataEntity;
    private GoldEnergyView goldEnergyView;
    private ResultDataNotifyEvent mEvent;
    private Handler mainHandler;
    /**
     * Interact id of the last result or teacher publish that was handled; both receive methods
     * compare incoming ids against it.
     */
    private String mInteraction;
    /**
     * Created once and reused. Any pending post is removed before it is posted again, so at most
     * one delayed removal is queued.
     */
    private Runnable mDelayRemoveRunnable;
    private boolean isPlayBack;
    /**
     * Kept apart from mInteraction so that a repeated teacher publish for the same id is dropped
     * even after a result has changed mInteraction.
     */
    private String mLastTeacherPubInteractId;
    private DLLoggerToDebug mLogtf;

    public ResultViewBll(Context context, ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver driver, boolean isPlayBack) {
        mContext = context;
        this.liveRoomProvider = liveRoomProvider;
        this.baseLivePluginDriver = driver;
        this.isPlayBack = isPlayBack;
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        //注册刷新金币的通知 直播和回放都要收
        PluginEventBus.register(driver, "result_pager", receiveResultNotify);
    }

    /**
     * Only "irc_pub" and "result_data" operations are handled; every other operation is ignored.
     */
    private final Observer<PluginEventData> receiveResultNotify = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            switch (pluginEventData.getOperation()) {
                case "irc_pub":
                    // A missing action defaults to 0, so a publish without an action field is
                    // still processed.
                    if (pluginEventData.optInt("action", 0) == 0) {
                        TeacherPubFalseEvent tEvent = new TeacherPubFalseEvent();
                        try {
                            // If "data" is not valid JSON the exception is only printed, and the
                            // event is still passed on.
                            tEvent.setData(new JSONObject(pluginEventData.getString("data")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tEvent.setPluginId(pluginEventData.optInt("pluginId", 0));
                        tEvent.setType(pluginEventData.getInt("type"));
                        receiveTeacherPub(tEvent);
                    }
                    break;
                case "result_data":
                    ResultDataNotifyEvent result = new ResultDataNotifyEvent();
                    try {
                        JSONObject jsonObject = new JSONObject(pluginEventData.getString("resultData"));
                        result.setResultData(jsonObject);
                        // userGoldControl is itself a JSON string. Only when it is non-empty is
                        // the flag set and showTip read from it, defaulting to 0.
                        String userGoldControl = result.getResultData().optString("userGoldControl","");
                        if(!TextUtils.isEmpty(userGoldControl)){
                            result.setUserGoldControl(true);
                            JSONObject goldObject = new JSONObject(userGoldControl);
                            result.setShowTip(goldObject.optInt("showTip",0));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // interactId defaults to "". Example: two results that both lack the id both
                    // store "", so the second one is dropped as a duplicate in receiveResultData.
                    result.setInteractId(pluginEventData.optString("interactId", ""));
                    result.setDelayShowResult(pluginEventData.optBoolean("delayShowResult", false));
                    result.setFlyEnergy(pluginEventData.optBoolean("flyEnergy", false));
                    result.setFlyGold(pluginEventData.optBoolean("flyGold", false));
                    result.setForce(pluginEventData.optBoolean("isForce", false));
                    result.setNoticeType(pluginEventData.getString("noticeType"));
                    result.setH5type(pluginEventData.getInt("h5type"));
                    result.setPluginId(pluginEventData.optInt("pluginId", 0));
                    receiveResultData(result);
                    break;
            }

        }
    };

    /**
     * Saves the result for its interaction and, unless display is delayed, replaces any current
     * panel with one chosen by pageStyle.
     */
    public void receiveResultData(ResultDataNotifyEvent event) {
        mLogtf.d("receiveResultData    Interaction = "+event.getInteractId()+"  pluginId="+event.getPluginId());
        if (event == null) {
            return;
        }
        // A result whose id matches the last handled interaction is ignored. This covers repeated
        // notifications and a result that arrives after its teacher publish was already handled.
        if (mInteraction != null && event.getInteractId() != null && mInteraction.equals(event.getInteractId())) {
            return;
        }
        if (event.getResultData() == null) {
            mLogtf.d("receiveResultData   Interaction = "+event.getInteractId()+"  pluginId="+event.getPluginId()+"  getResultData==null ");
            return;
        }
        // State is saved before the delay check. A delayed result therefore still blocks repeats
        // and stays available to receiveTeacherPub.
        mInteraction = event.getInteractId();
        mEvent = event;
        mResultDataEntity = parseResultData(event.getResultData());


        //当ResultViewBll收到result_data事件时，会出现如下两种情况：
        //（1）delayShowResult 为true时，只保存数据，不在这里展示；
        //（2）delayShowResult 为false时，正常的流程处理就行；
        if (mEvent.isDelayShowResult()) {
            return;
        }
        // Cancelling the pending fade matters because delayAlphaDissmiss reads the goldEnergyView
        // field. If it were left queued, it would fade out the newly created panel.
        if (goldEnergyView != null) {
            goldEnergyView.stopAnimation();
            liveRoomProvider.removeView(goldEnergyView);
            goldEnergyView.destroy();
            if (mainHandler != null && mDelayRemoveRunnable != null) {
                mainHandler.removeCallbacks(mDelayRemoveRunnable);
            }
            goldEnergyView = null;
        }

        if (mResultDataEntity != null) {
            // Styles 1, 2 and 5 use AnimationResultView; 3 and 4 use SpotResultView. Any other
            // style leaves goldEnergyView null, and startShowResultView then does nothing.
            switch (mResultDataEntity.getPageStyle()) {
                case 1:
                case 2:
                    goldEnergyView = new AnimationResultView(mContext, baseLivePluginDriver, liveRoomProvider, isPlayBack, mEvent, mResultDataEntity);

                    break;
                case 3:
                case 4:
                    goldEnergyView = new SpotResultView(mContext, baseLivePluginDriver, liveRoomProvider, isPlayBack, mEvent, mResultDataEntity);

                    break;
                case 5:
                    goldEnergyView = new AnimationResultView(mContext, baseLivePluginDriver, liveRoomProvider, isPlayBack, mEvent, mResultDataEntity);

                    break;
            }
            startShowResultView();
        }
    }

    /**
     * The "panel" member holds a JSON string that Gson maps to the entity. If it is missing or
     * empty, null is returned and receiveResultData shows no panel.
     */
    protected ResultDataEntity parseResultData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String jsonString = jsonObject.optString("panel");
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        return new Gson().fromJson(jsonString, ResultDataEntity.class);
    }

    /**
     * Handles a teacher publish. It shows the stored result if that result belongs to this
     * interaction and was not already shown; otherwise it shows a placeholder panel for type 2.
     */
    public void receiveTeacherPub(TeacherPubFalseEvent event) {
        Log.d(TAG, "receiveTeacherPub  ");
        if (event == null || event.getData() == null) {
            mLogtf.d("receiveTeacherPub    event.getData() = null ");
            return;
        }
        String interaction = event.getData().optString("interactId");
        //同一个interactId只处理一次
        if (!TextUtils.isEmpty(mLastTeacherPubInteractId) && mLastTeacherPubInteractId.equals(interaction)) {
            return;
        }
        mLastTeacherPubInteractId = interaction;
        //这里得处理，只有在 mEvent为空 或者 event不在和mEvent中的时候做处理
        if (mResultDataEntity != null && !mEvent.isDelayShowResult() && mInteraction != null && !TextUtils.isEmpty(interaction) && mInteraction.equals(interaction)) {
            return;
        }
        mLogtf.d("receiveTeacherPub    Interaction = "+interaction+"  pluginId="+event.getPluginId());
        if (mResultDataEntity != null && !TextUtils.isEmpty(mInteraction) && !TextUtils.isEmpty(interaction) && !mInteraction.equals(interaction)) {
            //已经可确认，event不在和mEvent中，那么mEvent就是无效数据，为下一次保存有效判断,重置空，同时mInteraction会被赋值为新的id（当前值）
            mResultDataEntity = null;
        }
        mInteraction = interaction;//保存当前的互动Id
        if (goldEnergyView != null) {
            goldEnergyView.stopAnimation();
            liveRoomProvider.removeView(goldEnergyView);
            goldEnergyView.destroy();
            if (mainHandler != null && mDelayRemoveRunnable != null) {
                mainHandler.removeCallbacks(mDelayRemoveRunnable);
            }
            goldEnergyView = null;
        }
        // Uses the same style-to-panel mapping as receiveResultData, passing the stored event and
        // entity.
        if (mResultDataEntity != null) {
            switch (mResultDataEntity.getPageStyle()) {
                case 1:
                case 2:
                case 5:
                    goldEnergyView = new AnimationResultView(mContext, baseLivePluginDriver, liveRoomProvider, isPlayBack, mEvent, mResultDataEntity);

                    break;
                case 3:
                case 4:
                    goldEnergyView = new SpotResultView(mContext, baseLivePluginDriver, liveRoomProvider, isPlayBack, mEvent, mResultDataEntity);
                    break;
            }
        } else {
            // With no stored entity, only type 2 builds a panel: a SpotResultView given a null
            // entity. Every other type leaves goldEnergyView null.
            if (event.getType() == 2) {
                goldEnergyView = new SpotResultView(mContext, baseLivePluginDriver, liveRoomProvider, isPlayBack, mEvent, mResultDataEntity);
            }
        }
        startShowResultView();
    }


    /**
     * Does nothing unless a panel was built. The panel is added over the "all" region at the view
     * level configured for "resultview".
     */
    private void startShowResultView() {
        Log.d(TAG, "startShowResultView");
        if (liveRoomProvider != null && goldEnergyView != null) {
            LiveViewRegion layout = new LiveViewRegion("all");
            String viewLevel = baseLivePluginDriver.getPluginConfData().getViewLevel("resultview");
            liveRoomProvider.addView(baseLivePluginDriver, goldEnergyView, viewLevel, layout);
            ((Activity) mContext).getWindow().getDecorView().requestLayout();
            ((Activity) mContext).getWindow().getDecorView().invalidate();
            Log.d(TAG, "startShowResultView   addView");
            goldEnergyView.startAnimation(new onAnimationEndListener() {
                @Override
                public void onAnimationEndListener() {
                    Log.d(TAG, "startShowResultView onAnimationEndListener");
                    // The choice reads mResultDataEntity when the animation ends. With no entity,
                    // as in the type-2 teacher-publish case, the delayed fade path is taken.
                    if (mResultDataEntity != null && (mResultDataEntity.getPageStyle() == 1 || mResultDataEntity.getPageStyle() == 2 || mResultDataEntity.getPageStyle() == 5)) {
                        removeResultView();
                        notifyResultPagerClose();
                        notifyAiPraise();
                        // The closeResultView broadcast is sent after the panel is removed and the
                        // close and praise events are out.
                        PluginEventBus.onEvent("closeResultView", new PluginEventData(getClass(), ""));
                    } else {
                        // If the animation end fires more than once, the earlier post is
                        // cancelled, so removal happens 1500 ms after the last end.
                        if (null == mDelayRemoveRunnable) {
                            mDelayRemoveRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    delayAlphaDissmiss();
                                }
                            };
                        } else {
                            getMainHandler().removeCallbacks(mDelayRemoveRunnable);
                        }
                        getMainHandler().postDelayed(mDelayRemoveRunnable, 1500); //延长
                    }
                }
            });
        }
    }

    /**
     * Shrinks the panel to zero scale and alpha over 200 ms, then removes it. If the panel or its
     * result view is already gone, nothing happens.
     */
    private void delayAlphaDissmiss() {
        if (goldEnergyView != null && goldEnergyView.getResultView() != null) {
            goldEnergyView.getResultView().animate().alpha(0).scaleX(0).scaleY(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // removeResultView checks the field again, so this is a no-op if the panel was
                    // removed while the fade ran.
                    ResultViewBll.this.removeResultView();
                }
            });
        }
    }

    /**
     * Calling this again does nothing, because it clears goldEnergyView after destroying the
     * panel.
     */
    private void removeResultView() {
        Log.d(TAG, "removeResultView");
        if (liveRoomProvider != null && goldEnergyView != null) {
            goldEnergyView.stopAnimation();
            if (goldEnergyView != null) {
                liveRoomProvider.removeView(goldEnergyView);
            }
            goldEnergyView.destroy();
            goldEnergyView = null;
        }
    }

    private void notifyAiPraise() {
        // mEvent is stored only after its result data passed a non-null check. Defaults if fields
        // are absent: count 0, type 0, key "1", feedback false.
        if (mEvent != null && mEvent.getResultData().optBoolean("needAiPraise", false)) {
            AiPraiseBridge.questionAIPraiseEvent(getClass(), mEvent.getResultData().optInt("aiPraisedNum", 0)
                    , mEvent.getResultData().optInt("aiPraiseType", 0)
                    , mEvent.getResultData().optString("aiPraiseKey", "1")
                    , mEvent.getInteractId(), liveRoomProvider.getDataStorage().getPlanInfo().getId()
                    , mEvent.getResultData().optBoolean("needFeedback", false),
                    true);
            Log.e("PkTrace", "========>ResultPager  notifyRolePlay send questionResultEvent");

        }
    }

    private void notifyResultPagerClose() {
        if (mEvent != null) {
            // Reports the force flag, interact id and notice type of the last stored result event.
            QuestionActionBridge.questionToastEndEvent(getClass(), mEvent.isForce(), mEvent.getInteractId(),
                    true, mEvent.getNoticeType());

            Log.e("PkTrace", "========>ResultPager  notifyRolePlay send questionResultEvent");
        }
    }

    /**
     * Created lazily on the main looper, so delayed runnables run on the UI thread.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Removes the panel, cancels any queued fade, then unregisters the observer, so no later bus
     * events reach this object.
     */
    public void onDestroy() {
        removeResultView();
        if (mainHandler != null && mDelayRemoveRunnable != null) {
            mainHandler.removeCallbacks(mDelayRemoveRunnable);
        }
        PluginEventBus.unregister("result_pager", receiveResultNotify);
    }

    /**
     * Callback that a GoldEnergyView invokes when its startAnimation sequence finishes.
     */
    public interface onAnimationEndListener {
        void onAnimationEndListener();
    }
}
