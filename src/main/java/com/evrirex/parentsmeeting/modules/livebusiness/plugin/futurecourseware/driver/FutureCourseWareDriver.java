/*
 * Drives future courseware questions in live group classes. It routes question publish and close
 * messages by their key, filters them by the room's current teaching mode, and turns them into
 * courseware loads and closes. Each question message passes through onMessage, which copies the
 * top-level local_init_topic flag into the nested question object and calls showQuestion.
 * showQuestion tracks whether the previous message published, hides the soft keyboard on publish,
 * and reports publish and close events through the question bridge. interactId and mode are the
 * shared state: interactId blocks republishing the current interaction, and a mode change clears
 * it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill.FutureCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONObject;

@PatternPath(paths = {"live/1v6小组课配置.json","live/3v3小组课配置.json"})
public class FutureCourseWareDriver extends BaseLivePluginDriver {
    // True after a publish, so that only the first close message following it sends a close event.
    boolean lastpub;
    protected FutureCourseWareBll futureCourseWareBll;
    private String interactId = "";
    // Last room mode seen. A mode message triggers work only when it differs from this.
    private String mode;

    public FutureCourseWareDriver(ILiveRoomProvider dataInjection, Bundle arguments) {
        super(dataInjection, arguments);
        mode = dataInjection.getDataStorage().getRoomData().getMode();
        futureCourseWareBll = new FutureCourseWareBll(this, dataInjection, mInitModuleJsonStr);
        futureCourseWareBll.setQuestionDestroySelfListener(this::destroySelf);
    }

    @Override
    public void onDestroy() {
        if (futureCourseWareBll != null) {
            futureCourseWareBll.onDestroy();
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String serverMsg) {
        try {
            Loger.d("FutureCourseWareDriver：ircTypeKey： " + ircTypeKey + " ， message: " + serverMsg);
            JSONObject msgObj = new JSONObject(serverMsg);
            // Read from the top level and copied into each nested question object, because
            // showQuestion sees only that object.
            boolean localInitTopic = msgObj.optBoolean("local_init_topic");
            switch (ircTypeKey) {
                case "light_question":
                    // Keys without the _f suffix are dropped in training mode, and keys with it
                    // are dropped in class mode.
                    if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("FutureCourseWareDriver：当前是辅导，不处理主讲 轻问答 消息");
                        return;
                    }
                    // The nested object is named after the key. When it is absent, the message is
                    // ignored.
                    JSONObject lightFreeObj = msgObj.optJSONObject("light_question");
                    if (lightFreeObj != null) {
                        lightFreeObj.put("local_init_topic", localInitTopic);
                        showQuestion(ircTypeKey, lightFreeObj);
                    }
                    break;
                case "light_question_f":
                    if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("FutureCourseWareDriver：当前是主讲，不处理辅导 轻问答 消息");
                        return;
                    }
                    JSONObject lightObj = msgObj.optJSONObject("light_question_f");
                    if (lightObj != null) {
                        lightObj.put("local_init_topic", localInitTopic);
                        showQuestion(ircTypeKey, lightObj);
                    }
                    break;
                case "slide_test":
                    if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("FutureCourseWareDriver：当前是辅导，不处理主讲消息");
                        return;
                    }
                    JSONObject slideObj = msgObj.optJSONObject("slide_test");
                    if (slideObj != null) {
                        slideObj.put("local_init_topic", localInitTopic);
                        showQuestion(ircTypeKey, slideObj);
                    }
                    break;
                case "slide_test_f":
                    if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                        Loger.d("FutureCourseWareDriver：当前是主讲，不处理辅导消息");
                        return;
                    }
                    JSONObject slideFreeObj = msgObj.optJSONObject("slide_test_f");
                    if (slideFreeObj != null) {
                        slideFreeObj.put("local_init_topic", localInitTopic);
                        showQuestion(ircTypeKey, slideFreeObj);
                    }
                    break;
                case "10111":
                    // An empty interactId in the message falls back to the current one for the
                    // praise log.
                    String interactIdParam = msgObj.optString("interactId");
                    try {
                        if (!TextUtils.isEmpty(interactIdParam)) {
                            FutureCourseWareSnoLog.snoPraise(mLiveRoomProvider.getDLLogger(), interactIdParam);
                        } else {
                            FutureCourseWareSnoLog.snoPraise(mLiveRoomProvider.getDLLogger(), interactId);
                        }
                        mDLLoggerToDebug.addCommon("interactId", interactId);
                        mDLLoggerToDebug.d("大班未来课件_收到IRC的老师点赞消息，interactId：" + interactId);
                    } catch (Exception e) {

                    }
                    // Logging failures are swallowed above, so the thumbs-up is shown regardless.
                    futureCourseWareBll.showThumbUp();
                    break;
                case "mode":
                    // getString throws when mode is missing, and the outer catch then ignores the
                    // message.
                    String modeChange = msgObj.getString("mode");
                    // Concatenating with an empty string turns a null cached mode into the text
                    // null. The first mode message therefore counts as a change unless it is
                    // literally that text.
                    if (!("" + mode).equals(modeChange)) {
                        mode = modeChange;
                        futureCourseWareBll.onModeChange();
                        // Clearing interactId lets the same interaction be published again in the
                        // new mode.
                        interactId = "";
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQuestion(String ircTypeKey, JSONObject questionObj) {
        boolean pub = questionObj.optBoolean("pub");
        int packageId = questionObj.optInt("packageId");
        String pageIds = questionObj.optString("pageIds");
        int coursewareId = questionObj.optInt("coursewareId");
        int interactType = questionObj.optInt("interactType");
        int dotId = questionObj.optInt("dotId");
        int time = questionObj.optInt("time");
        boolean local_init_topic = questionObj.optBoolean("local_init_topic");
        String eventtype = questionObj.optString("eventtype");
        // The keyboard is hidden on every publish, including a repeat of the current interaction
        // that returns early below.
        if (pub) {
            lastpub = true;
            KeyboardUtils.hideSoftInput((Activity) mLiveRoomProvider.getWeakRefContext().get());
        } else {
            if (lastpub) {
                lastpub = false;
                // Sent with the interaction id still held, once per publish. Further close
                // messages find lastpub false and skip it.
                QuestionActionBridge.questionCloseEvent(FutureCourseWareDriver.class, ircTypeKey, interactId, false, local_init_topic);
            }
        }
        int loadType = questionObj.optInt("loadType");
        if (pub) {
            // interactId is not reset on close, so republishing a closed interaction is skipped
            // until a mode change clears it.
            if (TextUtils.equals(interactId, questionObj.optString("interactId"))) {
                return;
            }
            XesMonitor.startMonitor("FutureCourseCpu", new XesMonitorConfig()
                    .addCpu()
                    .addMem());
            interactId = questionObj.optString("interactId");
            mDLLoggerToDebug.addCommon("interactId", interactId);
            mDLLoggerToDebug.d("大班未来课件_收到IRC的发题消息");
            FutureCourseWareSnoLog.snoStart(mLiveRoomProvider.getDLLogger(), interactId, "notice", eventtype);
            futureCourseWareBll.getFutureCourseWareTest(packageId, pageIds, coursewareId, time, interactId
                    , interactType, loadType, dotId);
            // The publish event goes out after loading starts and carries the round number from
            // the message.
            QuestionActionBridge.questionPublishEvent(FutureCourseWareDriver.class, ircTypeKey, interactId, questionObj.optInt("roundNum"), local_init_topic);
        } else {
            // Ends the monitor started on publish. Closing runs for every non-publish message,
            // whether or not a question was open.
            XesMonitor.endMonitor("FutureCourseCpu", new XesMonitorConfig().addCpu().addMem());
            mDLLoggerToDebug.d("大班未来课件_收到IRC的收题消息");
            if (futureCourseWareBll != null) {
                futureCourseWareBll.closeCourseWare("onNotice");
            }
        }
    }
}
