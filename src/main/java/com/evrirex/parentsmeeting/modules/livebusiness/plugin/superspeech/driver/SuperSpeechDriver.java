/*
 * Runs a live-class speaking interaction: it turns "slide_speaker" pushes into showing or ending a
 * recording card, and passes lifecycle, back-key and result events on to SuperSpeakerBll. The
 * constructor reads plugin config into the Bll. Each push goes onMessage → getObservable →
 * createObserValbeDelay → createObservable, where background checks decide the outcome and a
 * main-thread subscriber acts on it. Fields set by onMessage (interaction id, courseware, gold)
 * are shared with the later callbacks. Result events are only observed after a card has been
 * shown; onDestroy unregisters and cancels pending subscriptions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.bll.SuperSpeakerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.config.SuperSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces.ISuperSpeechViewListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.log.SuperSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.service.RecordAndUploadService;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils.StorageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the Bll's view listener (adding and removing views, tearing itself down), as an
 * activity callback for the back key, and as the event bus observer for speech results.
 */
public class SuperSpeechDriver extends BaseLivePluginDriver implements ISuperSpeechViewListener, LiveActivityCallback, Observer<PluginEventData> {
    private SuperSpeakerBll mSuperSpeakerBll;
    /**
     * Holds every push subscription so that onDestroy can cancel cards still waiting in their
     * delay.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private DLLogger mDLLogger;
    /**
     * Overwritten by every slide_speaker push before validation, so a rejected show push with an
     * empty id still leaves this as "".
     */
    private String mInteractionId;
    private int mPackageId;
    private String mPageIds;
    private String mCourseWareId;
    private int mGold;
    private Context mContext;
    /**
     * True while the latest push opened a card; onChanged uses it to drop results that belong to
     * other interactions.
     */
    private boolean isHudong;

    public SuperSpeechDriver(ILiveRoomProvider roomProvider, Bundle bundle) {
        super(roomProvider, bundle);
        // WeakReference.get() can return null if the context has already been collected, so
        // mContext may be null.
        mContext = roomProvider.getWeakRefContext().get();
        mDLLogger = roomProvider.getDLLogger();
        String speechSubmitUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speechSubmit", SuperSpeechConfig.speechSubmitUrlDefault);
        String rePortOpenCamera = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "reportOpenCamera");
        String tipContent = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "tipContent");
        String scoreWeight = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "scoreWeight");
        String baseScore = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "baseScore");
        int maxVideoTime = 0;
        try {
            String value = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "maxVideoTime");
            // A missing or empty value becomes "0"; a non-numeric value such as "abc" throws, is
            // reported, and leaves maxVideoTime at 0.
            maxVideoTime = Integer.parseInt(TextUtils.isEmpty(value) ? "0" : value);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
        }
        mSuperSpeakerBll = new SuperSpeakerBll(mContext, this, mDLLogger, mDLLoggerToDebug, roomProvider.getDataStorage(),
                speechSubmitUrl, rePortOpenCamera, scoreWeight, baseScore, maxVideoTime, tipContent, roomProvider.getHttpManager(), false);
        // Lets back-key events reach onActivityDispatchKeyEvent; onDestroy removes this callback
        // again.
        roomProvider.addActivityCallback(this);
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mSuperSpeakerBll == null) {
            return;
        }
        mSuperSpeakerBll.onActivityResume();
    }

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        super.onLifecycleStop(owner);
        if (mSuperSpeakerBll == null) {
            return;
        }
        mSuperSpeakerBll.onActivityStop();
    }

    @Override
    public void onDestroy() {
        //unRegister
        unregisterEventBus();
        mLiveRoomProvider.removeActivityCallback(this);
        // Disposing here means a card still inside its 2 s delay is never shown after destroy.
        compositeDisposable.clear();
        if (mSuperSpeakerBll == null) {
            return;
        }
        mSuperSpeakerBll.onActivityDestroy();
    }

    private void unregisterEventBus() {
        // Called on destroy whether or not a card ever registered the observer.
        PluginEventBus.unregister("show_super_speech_result", this);
    }

    @Override
    public void onMessage(String mode, String message) {
        switch (mode) {
            case "slide_speaker":
                try {
                    JSONObject jsonPushData = new JSONObject(message);
                    // The payload is nested under a key equal to the mode, e.g.
                    // {"slide_speaker":{"interactId":"a1","pub":true,...}}.
                    JSONObject dataObj = jsonPushData.getJSONObject(mode);
                    mInteractionId = dataObj.optString("interactId");
                    boolean show = dataObj.optBoolean("pub");
                    // Only show pushes require an id; an end push (pub false) continues even when
                    // the id is empty.
                    if (show && TextUtils.isEmpty(mInteractionId)) {
                        return;
                    }
                    mPackageId = dataObj.optInt("packageId");
                    mPageIds = dataObj.optString("pageIds");
                    mCourseWareId = dataObj.optString("coursewareId");
                    mGold = dataObj.optInt("gold");
                    int recordVideoTotalTime = dataObj.optInt("recordTime");
                    int cardDisplayTime = dataObj.optInt("time");
                    mDLLoggerToDebug.d(" courseWareId:"
                            + mCourseWareId
                            + " recordVideoTotalTime:"
                            + recordVideoTotalTime);
                    // Earlier subscriptions are not cancelled, so a quick show followed by an end
                    // push both run to completion.
                    compositeDisposable.add(getObservable(show, recordVideoTotalTime, cardDisplayTime, mInteractionId, mPackageId, mPageIds));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "mode":
                if (mSuperSpeakerBll != null) {
                    mSuperSpeakerBll.onModeChange(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parameter mInteractionId shadows the field, so the subscriber below logs and shows the
     * id captured from this push.
     */
    private Disposable getObservable(boolean show, int recordVideoTotalTime, int cardDisplayTime, String mInteractionId, int packageId, String pageIds) {
        // Taken now, as a push arriving during the 2 s delay can change the fields.
        final String courseWareId = mCourseWareId;
        final int gold = mGold;
        return createObserValbeDelay(show, mInteractionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isShow) throws Exception {
                        // True only for a show push when no upload is running and the stored value
                        // for this interaction is 0.
                        if (isShow) {
                            isHudong = true;
                            // Registering only here means results are observed only after a card
                            // has been shown at least once.
                            PluginEventBus.register(SuperSpeechDriver.this, "show_super_speech_result", SuperSpeechDriver.this);
                            SuperSpeechLog.snoStart(mLiveRoomProvider.getDLLogger(), mInteractionId, false, false);
                            //展示指定语音状态卡片
                            mSuperSpeakerBll.performShowRecordCamera(recordVideoTotalTime, cardDisplayTime, mInteractionId, courseWareId, gold, packageId, pageIds, false);
                        } else {
                            isHudong = false;
                            // A show push that was rejected also lands in this branch, so it ends
                            // the interaction just as an end push would.
                            if (mSuperSpeakerBll != null && mSuperSpeakerBll.superSpeakerBridge != null) {
                                mSuperSpeakerBll.superSpeakerBridge.timeUp();
                            }
                            if (mSuperSpeakerBll != null && mSuperSpeakerBll.superSpeakerBridge != null) {
                                if (!mSuperSpeakerBll.superSpeakerBridge.containsView()) {
                                    // Restores the RTC that createObserValbeDelay turned off, but
                                    // only when the bridge no longer holds a view.
                                    mSuperSpeakerBll.setRtc(true);
                                }
                            }
                        }
                    }
                });
    }

    private Observable createObserValbeDelay(boolean show, String interactionId) {
        if (show) {
            if (mSuperSpeakerBll != null) {
                // RTC is switched off before the checks run, so a show that is later rejected
                // depends on the else branch of the subscriber to switch it back on.
                mSuperSpeakerBll.setRtc(false);
            }
            SuperSpeechLog.snoPopup(mDLLogger, interactionId);
            // The delay comes after doOnNext, so showAnim plays right away and the card appears 2
            // s later.
            return createObservable(show).delay(2, TimeUnit.SECONDS);
        } else {
            SuperSpeechLog.snoEnd(mDLLogger, interactionId);
            return createObservable(show);
        }

    }

    private Observable createObservable(boolean show) {
        return Observable.just(show)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean show) throws Exception {
                        // Runs on the io scheduler, so the file and storage checks stay off the
                        // main thread.
                        boolean isUploading = RecordAndUploadService.getUploadingList().contains(StorageUtils.getVideoPath());
                        // Reads the field mInteractionId at the moment the io work runs, keyed
                        // together with the current plan id.
                        int currentSPValue = StorageUtils.getStorageSPValue(mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), mInteractionId);
                        boolean videoSubmit = true;
                        // Only 0 allows the card; any other stored value counts as already
                        // submitted.
                        if (0 == currentSPValue) {
                            videoSubmit = true;
                        } else {
                            videoSubmit = false;
                        }
                        if (isUploading) {
                            XesToastUtils.showToast("视频正在上传，请稍等");
                        }
                        // Example: show=true, not uploading, stored value 0 gives true; the same
                        // push with stored value 1 gives false.
                        return show && !isUploading && videoSubmit;
                    }
                })
                .subscribeOn(Schedulers.io())
                //同时满足条件执行本次弹屏
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean show) throws Exception {
                        if (show) {
                            // The animation only runs when every check passed, and it runs before
                            // the 2 s delay.
                            mSuperSpeakerBll.showAnim();
                        }
                    }
                });
    }


    @Override
    public void addSpeechView(BaseLivePluginView view) {
        if (view == null) {
            return;
        }
        // The view is attached with the tag "super_speech" across the whole "all" region.
        mLiveRoomProvider.addView(this, view, "super_speech", new LiveViewRegion("all"));
    }

    @Override
    public void removeSpeechView(BaseLivePluginView view) {
        if (view == null) {
            return;
        }
        mLiveRoomProvider.removeView(view);
    }

    @Override
    public void destroyDriver() {
        // Lets the Bll ask for this driver to be torn down.
        destroySelf();
    }

    @Override
    public boolean onActivityDispatchKeyEvent(KeyEvent event) {
        if (mSuperSpeakerBll != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Whether the back key is consumed depends on what the Bll returns; every other key
            // returns false.
            return mSuperSpeakerBll.onUserBackPressed();
        }
        return false;
    }

    @Override
    public boolean onActivityDispatchTouchEvent(MotionEvent ev) {
        // Touch events are never consumed.
        return false;
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        if(pluginEventData != null && pluginEventData.getOperation().equals("super_speech_success")){
            String speechResult = pluginEventData.getString("super_speech_result");
            String interactionId = pluginEventData.getString("super_speech_interaction_id");
            // While a card is active, a result with another id is dropped; with no active card,
            // any non-empty result passes regardless of its id.
            if ((isHudong && !TextUtils.equals(mInteractionId, interactionId)) || TextUtils.isEmpty(speechResult)) {
                return;
            }
            // The event's own interaction id is forwarded, not the field.
            ResultViewBridge.onResultData(this.getClass(), 186, speechResult, false, true,
                    false, interactionId, false);
            if (null != mDLLogger) {
                // Logs the field mInteractionId, which may differ from the event's id when no card
                // is active.
                SuperSpeechLog.snoReceive(mDLLogger, mInteractionId);
            }
        }
    }

    /**
     * 是否引入讲解卡模块
     */
    private boolean hasResultViewPlugin(){
        // True only when a provider exists and it returns a module for "145".
        return (mLiveRoomProvider != null && mLiveRoomProvider.getModule("145") != null);
    }
}
