/*
 * Turns live-class messages into courseware actions on a FutureCoursewareDispatcher, which is
 * created in onLiveInited and is null until then. Notice code 112 opens or closes the courseware
 * and posts EventBus events for other modules, and code 10111 shows a thumbs-up; any other
 * filtered code only reaches preloadNextWebview. onTopic reads a topic snapshot, loads a published
 * light or slide question, and otherwise closes what is open. The notice and topic paths share the
 * interactId field, which drops repeated publishes of the same interaction until onModeChange
 * clears it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.PreWebViewManagerRefactor;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.LaunchTimer;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.PreWebViewManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.FutureCoursewareDispatcher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FutureCourseWareDriver extends LiveBaseBll implements NoticeAction, TopicAction {

    /**
     * 互动题topic key
     */
    private static final String TOPIC_KEY_WORD_T = "slide_test";
    /**
     * 互动题topic key（训练模式）
     */
    private static final String TOPIC_KEY_WORD_F = "slide_test_f";
    /**
     * 轻量题topic key
     */
    private static final String TOPIC_KEY_WORD_LIGHT_T = "light_question";
    /**
     * 轻量题topic key（训练模式）
     */
    private static final String TOPIC_KEY_WORD_LIGHT_F = "light_question_f";

    /**
     * Created in onLiveInited, so every use checks for null; onDestroy hands it its own teardown.
     */
    private FutureCoursewareDispatcher mFutureCoursewareDispatcher;
    /**
     * Id of the interaction last loaded by a notice or topic publish; an empty string means none
     * since the last mode change.
     */
    private String interactId = "";

    public FutureCourseWareDriver(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
        mLogtf = new LogToFile(activity, "LiveNewFutureWebBusiness");
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // The false flag separates this live use from the playback driver, which builds the same
        // dispatcher with true.
        mFutureCoursewareDispatcher = new FutureCoursewareDispatcher(mContext, getInfo, liveViewAction,
                mLiveBll.getLiveHttpAction(), false, contextLiveAndBackDebug);
    }

    @Override
    public void onNotice(String s, String s1, JSONObject jsonObject, final int noticeAction) {
        // Runs before the switch for every filtered notice code, so preloading and preload
        // teardown happen even for codes the switch ignores.
        preloadNextWebview(noticeAction, jsonObject);
        switch (noticeAction) {
            case 112:
                if (jsonObject != null) {
                    try {
                        // A refused notice returns before any event is posted or the dispatcher is
                        // touched; preloadNextWebview makes the same check and skips too.
                        if (!noticePermissionCheck(jsonObject)) {
                            mLogtf.d("FutureCourseWareDriver_onNotice_permission refuse:from=" + jsonObject.optString("from") + ":mode=" + (mGetInfo != null ? mGetInfo.getMode() : ""));
                            return;
                        }
                        final boolean pub = jsonObject.optBoolean("pub");
                        int packageId = jsonObject.optInt("packageId");
                        String pageIds = jsonObject.optString("pageIds");
                        int coursewareId = jsonObject.optInt("coursewareId");
                        int interactType = jsonObject.optInt("interactType");
                        int dotId = jsonObject.optInt("dotId");
                        int time = jsonObject.optInt("time");
                        String eventType = jsonObject.optString("eventtype");
                        // On publish, zooming is turned off, the keyboard is hidden and the
                        // contribute page is force-closed with the round number before the publish
                        // event goes out. On an unpublish, a forced result event without a result
                        // view is posted when the dispatcher's answer type is not 5 or the live
                        // info has PK.
                        if (pub) {
                            BusinessUtil.setScaleEnable(mContext, false);
                            KeyboardUtils.hideSoftInput((Activity) mContext);
                            ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
                            event.setNoticeType(noticeAction);
                            event.setRoundNum(jsonObject.optInt("roundNum"));
                            EventBus.getDefault().post(event);
                            questionPubEvent(jsonObject.optString("interactId"));
                        } else if ((mFutureCoursewareDispatcher != null && mFutureCoursewareDispatcher.getAnswerType() != 5) ||
                                BusinessLiveUtil.hasPk(mGetInfo)) {
                            BusinessUtil.setScaleEnable(mContext, true);
                            QuestionResultEvent event = new QuestionResultEvent();
                            event.setInteractionId(jsonObject.optString("interactId"));
                            event.setNoticeType(noticeAction);
                            event.setShowResultView(false);
                            event.setForce(true);
                            EventBus.getDefault().post(event);
                        }
                        // The events above are posted even when the dispatcher is still null; only
                        // the load or close below needs it.
                        int loadType = jsonObject.optInt("loadType");
                        if (mFutureCoursewareDispatcher == null) {
                            return;
                        }
                        if (pub) {
                            BusinessUtil.setScaleEnable(mContext, false);
                            // A repeat publish of the interaction already loaded, by notice or
                            // topic, stops here, so the courseware is not reloaded or restarted.
                            if (TextUtils.equals(interactId, jsonObject.optString("interactId"))) {
                                return;
                            }
                            // Starts a CPU and memory monitor under the same key that the
                            // unpublish branch ends.
                            XesMonitor.startMonitor("FutureCourseCpu", new XesMonitorConfig().addCpu().addMem());
                            // Set before logging and loading so that later duplicates and the
                            // unpublish submit below refer to this id.
                            interactId = jsonObject.optString("interactId");
                            try {
                                mLogtf.addCommon("interactId", interactId);
                                mLogtf.d("大班未来课件_收到IRC的notice消息");
                            } catch (Exception e) {
                                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                            }
                            FutureCourseWareSnoLog.snoStart(contextLiveAndBackDebug, interactId, "notice", eventType);
                            FutureCourseWareSnoLog.livePreLog(contextLiveAndBackDebug, interactId, "forture_notice", LaunchTimer.startRecord());
                            // Passes the notice fields on unchanged; optInt and optString give 0
                            // or an empty string for missing keys.
                            mFutureCoursewareDispatcher.loadCourseWare(packageId, pageIds, coursewareId, time, interactId, interactType, loadType, dotId);
                        } else {
                            BusinessUtil.setScaleEnable(mContext, true);
                            XesMonitor.endMonitor("FutureCourseCpu", new XesMonitorConfig().addCpu().addMem());
                            // Submits unanswered state for the current interactId. The field is
                            // not reset here, so the same id published again is still skipped.
                            QuestionManager.getInstance().submitUnAnswer(getHttpManager(), interactId);
                            // The close is deferred through post and checks the dispatcher again
                            // when it runs.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mFutureCoursewareDispatcher != null) {
                                        mFutureCoursewareDispatcher.closeCourseWare("onNotice");
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                }
                break;
            case 10111:
                // Read now because the runnable runs later; when the notice carries no id, the
                // praise log falls back to the current interactId.
                final String snoInteractId = jsonObject.optString("interactId");
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mFutureCoursewareDispatcher == null) {
                            return;
                        }
                        try {
                            if (!TextUtils.isEmpty(snoInteractId)) {
                                FutureCourseWareSnoLog.snoPraise(contextLiveAndBackDebug, snoInteractId);
                            } else {
                                FutureCourseWareSnoLog.snoPraise(contextLiveAndBackDebug, interactId);
                            }
                            mLogtf.addCommon("interactId", interactId);
                            mLogtf.d("大班未来课件_收到IRC的老师点赞消息");
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                        // Called after the logging try block, so the thumbs-up still shows when
                        // logging throws.
                        mFutureCoursewareDispatcher.showThumbUp();
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * 预加载下一个webView
     *
     * @param jsonObject
     */
    private void preloadNextWebview(int noticeAction, JSONObject jsonObject) {
        // Uses the same permission check as onNotice, so a refused notice neither preloads nor
        // clears preloaded views.
        if (jsonObject == null || !noticePermissionCheck(jsonObject)) {
            return;
        }
        final boolean pub = jsonObject.optBoolean("pub");
        final int coursewareId = jsonObject.optInt("coursewareId");
        final int packageId = jsonObject.optInt("packageId");
        final int action = noticeAction;
        final JSONObject noticeData = jsonObject;
        //小于等于0的话，代表不能预加载
        if (!pub && coursewareId > 0 && packageId > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The same request goes to both preload managers.
                    PreWebViewManager.getInstance().LoadNextWebView(mContext, liveViewAction, mGetInfo,
                            String.valueOf(coursewareId), packageId, !isNativeLoadType(noticeData) && action == 112
                    );
                    PreWebViewManagerRefactor.getInstance().LoadNextWebView(mContext, liveViewAction, mGetInfo,
                            String.valueOf(coursewareId), packageId, !isNativeLoadType(noticeData) && action == 112
                    );
                }
            });
        }
        // A publish under any code but 112 with positive ids clears only the refactored manager's
        // preloaded webview.
        if (pub && action != 112 && coursewareId > 0 && packageId > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    //销毁预存webview,如果有
                    PreWebViewManagerRefactor.getInstance().onDesory();
                }
            });
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // The null check runs now, but the dispatcher is only used later inside the posted
        // runnable.
        if (mFutureCoursewareDispatcher != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mFutureCoursewareDispatcher.onModeChange(oldMode, mode, isPresent);
                }
            });
        }
        // Cleared on every mode change, so an interaction with the same id can load again in the
        // new mode.
        interactId = "";
    }

    @Override
    public int[] getNoticeFilter() {
        // 112 and 10111 are handled in onNotice; the other codes are only passed to
        // preloadNextWebview.
        return new int[]{112, 10111, 117, 116, 115, 118, 119};
    }


    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, final boolean isBaseLog) {
        try {
            // Training mode selects the "_f" keys, so only that mode's questions are read.
            String slideTest = isInTraningMode() ? TOPIC_KEY_WORD_F : TOPIC_KEY_WORD_T;
            String lightQuestion = isInTraningMode() ? TOPIC_KEY_WORD_LIGHT_F : TOPIC_KEY_WORD_LIGHT_T;
            final boolean hasLightQuestion = data.has(lightQuestion);
            final boolean hasSlideTest = data.has(slideTest);
            if (!hasLightQuestion && !hasSlideTest) {
                return;
            }
            // The light question is checked first; if it is published it is loaded and the slide
            // test is ignored. A published but duplicate one also returns here.
            if (analysisData(data, lightQuestion, hasLightQuestion, true)) {
                return;
            }
            if (analysisData(data, slideTest, hasSlideTest, false)) {
                return;
            }
            // Neither question is published. Example: data with slide_test whose pub is false, and
            // interactId "a", closes the courseware; with an empty interactId nothing happens.
            // interactId is not cleared after this close.
            if (mFutureCoursewareDispatcher == null || TextUtils.isEmpty(interactId)) {
                return;
            }
            mFutureCoursewareDispatcher.closeCourseWare("onTopic");
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * 解析数据，题目已发布时加载课件
     *
     * @param jsonObject
     * @param name
     * @return 题目已发布时返回true
     */
    private boolean analysisData(JSONObject jsonObject, String name, boolean has, boolean isNotice) {
        if (has) {
            JSONObject obj = jsonObject.optJSONObject(name);
            if (obj == null) {
                return false;
            }
            boolean pub = obj.optBoolean("pub");
            if (pub) {
                BusinessUtil.setScaleEnable(mContext, false);
                int packageId = obj.optInt("packageId");
                String pageIds = obj.optString("pageIds");
                int coursewareId = obj.optInt("coursewareId");
                int interactType = obj.optInt("interactType");
                int time = obj.optInt("time");
                int dotId = obj.optInt("dotId");
                String eventType = obj.optString("eventtype");
                int loadType = obj.optInt("loadType");
                if (mFutureCoursewareDispatcher == null) {
                    return true;
                }
                // Shares the duplicate check with onNotice, so a topic repeating a notice's
                // interaction does not reload it.
                if (TextUtils.equals(interactId, obj.optString("interactId"))) {
                    return true;
                }
                interactId = obj.optString("interactId");
                try {
                    mLogtf.addCommon("interactId", interactId);
                    mLogtf.d("大班未来课件/互动点_收到IRC的topic消息，eventtype==" + eventType);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
                FutureCourseWareSnoLog.snoStart(contextLiveAndBackDebug, interactId, "topic", eventType);
                mFutureCoursewareDispatcher.loadCourseWare(packageId, pageIds, coursewareId, time, interactId, interactType, loadType, dotId);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (mFutureCoursewareDispatcher != null) {
            mFutureCoursewareDispatcher.onDestroy();
        }
        super.onDestroy();
    }

    private boolean isNativeLoadType(JSONObject jsonObject) {
        // True only when loadType is exactly 1; a null object or a missing key gives false.
        return jsonObject != null && 1 == jsonObject.optInt("loadType");
    }

    /**
     * Always tags the event with notice type 112, whatever the caller is handling.
     */
    public void questionPubEvent(String interactionId) {
        QuestionPubEvent event = new QuestionPubEvent();
        event.setInteractionId(interactionId);
        event.setNoticeType(112);
        EventBus.getDefault().post(event);
    }
}
