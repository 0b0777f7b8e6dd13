/*
 * Runs one keyword chat interaction in a live class. wordInteractStart records the interaction id,
 * shows the view, announces the start and subscribes to the "getSendChatMessage" plugin event.
 * Each non-empty chat message that arrives is kept in a list and posted as an answer to the URL
 * configured under "commitVote". A correct answer plays a result animation and, when gold is
 * awarded, is reported as an achievement update. wordInteractEnd or onModeChange closes the
 * question, and onDestroy tears down the view, the subscription and the stored messages so that a
 * later start begins clean.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.pager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.WordInteractSnoLog;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WordInteractPager implements LifecycleOwner {

    private static final String TAG = "WordRedPacketPager";
    protected LiveHttpAction mLiveHttpAction;
    protected DataStorage dataStorage;
    private ILiveRoomProvider mLiveRoomProvider;
    private Context mContext;
    private DLLoggerToDebug mLogtf;
    private boolean mIsPlayBack;

    private WordInteractView wordInteractView;
    protected LiveHttpAction liveHttpAction;
    private BaseLivePluginDriver baseLivePluginDriver;
    private String mInitModuleJsonStr;

    /**
     * Set by wordInteractStart and sent with every answer and log line. onDestroy does not reset
     * it, so later log lines still carry the last id.
     */
    private String interactId;

    /**
     * Every accepted message since the last onDestroy, in arrival order and with duplicates kept.
     * These are joined into the summary log when the interaction ends.
     */
    private List<String> inputContentList = new ArrayList<>();

    /**
     * Kept so that the same observer instance can be unregistered later. It is null while no
     * subscription is active.
     */
    private Observer<PluginEventData> getSendChatMessageObserver;

    /**
     * The context comes from the provider's weak reference at construction, so it is null if that
     * reference was already cleared. Playback mode is read only once, here, so every answer sent
     * by this pager uses that value.
     */
    public WordInteractPager(BaseLivePluginDriver basePluginDriver, ILiveRoomProvider provider, String initModuleJsonStr) {
        this.mContext = provider.getWeakRefContext().get();
        this.baseLivePluginDriver = basePluginDriver;
        this.mLiveRoomProvider = provider;
        this.mInitModuleJsonStr = initModuleJsonStr;
        this.mLiveHttpAction = this.liveHttpAction;
        this.dataStorage = provider.getDataStorage();
        this.mIsPlayBack = provider.getDataStorage().isPlayback();
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), "WordInteractPager");
    }

    /**
     * The view is built once per start cycle. onDestroy nulls it, so the next start builds a fresh
     * one, while a repeated start reuses it and runs initView again.
     */
    private void initView() {
        if (wordInteractView == null) {
            wordInteractView = new WordInteractView(mContext, baseLivePluginDriver, mLiveRoomProvider);
        }
        wordInteractView.initView();
    }

    private void initGetChatMessageObserver() {
        // Any observer left from an earlier start is unregistered first, so a repeated start does
        // not subscribe twice and submit each message twice.
        if (getSendChatMessageObserver != null) {
            PluginEventBus.unregister("getSendChatMessage", getSendChatMessageObserver);
        }
        getSendChatMessageObserver = data -> {
            if (data == null) {
                return;
            }
            String message = data.getString("message");
            // Null data and empty messages are dropped without being recorded or submitted. Each
            // accepted message is submitted at once, so one student can send several answers.
            if (!TextUtils.isEmpty(message)) {
                mLogtf.d(TAG, "收到口令互动：" + message);
                inputContentList.add(message);
                submitWordInteract(message);
            }
        };
        PluginEventBus.register(this, "getSendChatMessage", getSendChatMessageObserver);
    }

    /**
     * The view is created before the observer is registered, so a result arriving for the first
     * answer already finds a view to animate.
     */
    public void wordInteractStart(String interactId) {
        mLogtf.d("口令互动开启，interactId：" + interactId);
        this.interactId = interactId;
        mLogtf.addInteractId(interactId);
        initView();
        sendStartMessage();
        initGetChatMessageObserver();
        sendChatMessage("老师已开启口令互动，首次答对可获得金币奖励，快快参与吧~");
    }

    public void wordInteractEnd() {
        mLogtf.d("口令互动结束，interactId：" + interactId);
        // The summary log is sent before onDestroy because onDestroy clears inputContentList.
        sendEndMessage();
        sendWordInteractLog();
        sendChatMessage("老师已结束口令互动，请继续认真听讲哦~");
        onDestroy();
    }

    private void sendStartMessage() {
        MessageActionBridge.questionShow(getClass(), 3, "输入口令领金币");
        mLogtf.d("口令互动开启 发送开启口令互动，interactId：" + interactId);
    }

    private void sendEndMessage() {
        MessageActionBridge.questionShow(getClass(), 0, "");
        mLogtf.d("口令互动结束 发送结束口令互动消息，interactId：" + interactId);
    }

    private void sendWordInteractLog() {
        // Messages are joined with commas, e.g. ["a","b"] gives "a,b" with a count of 2, and an
        // empty list gives "" with 0. Commas inside a message are kept as they are.
        StringBuilder allText = new StringBuilder();
        for (String text : inputContentList) {
            if (allText.length() > 0) {
                allText.append(",");
            }
            allText.append(text);
        }
        WordInteractSnoLog.snoWordInputContent(mLiveRoomProvider.getDLLogger(), interactId, inputContentList.size(), allText.toString());
    }

    /**
     * Closes the question like wordInteractEnd, but it sends no summary log and no chat notice.
     */
    public void onModeChange(String mode) {
        mLogtf.d("口令互动切流，interactId：" + interactId + " ,mode: " + mode);
        sendEndMessage();
        onDestroy();
    }

    private void sendChatMessage(String message) {
        MessageActionBridge.showMsgInChat(getClass(), "系统通知", message, 3);
    }

    private void submitWordInteract(String text) {
        // Without an HTTP manager the answer is not sent, though it stays in inputContentList for
        // the summary log.
        if (mLiveRoomProvider.getHttpManager() != null) {
            HttpRequestParams httpParams = new HttpRequestParams();
            httpParams.setJson(getBaseJson(text).toString());
            // The URL is read from the module config string under the key commitVote on every
            // submit.
            String submitUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "commitVote");
            mLiveRoomProvider.getHttpManager().sendJsonPostDefault(submitUrl, httpParams, new HttpCallBack() {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    mLogtf.d("口令互动收到结果 interactId：" + interactId + " json: " + jsonObject.toString());
                    int gold = jsonObject.optInt("gold");
                    // Only answerStat 1 gives feedback; any other or missing value (optInt yields
                    // 0) shows nothing. With answerStat 1, gold 3 reports an achievement of 3 and
                    // plays the coin animation, while gold 0 plays the no-coin one.
                    int answerStat = jsonObject.optInt("answerStat");
                    if (answerStat == 1) {
                        if (gold > 0) {
                            AchievementEntity achievementEntity = new AchievementEntity();
                            achievementEntity.setGold(gold);
                            AchieveEventBridge.achieveUpdate(getClass(), 0, achievementEntity);
                            // The view may have been destroyed while the request was in flight,
                            // hence the null checks.
                            if (wordInteractView != null) {
                                wordInteractView.initWordInteractLottieViewResult(true);
                            }
                        } else {
                            if (wordInteractView != null) {
                                wordInteractView.initWordInteractLottieViewResult(false);
                            }
                        }
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    mLogtf.d("口令互动收到结果 interactId：" + interactId + " json: " + GSONUtil.toJson(responseEntity));
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    mLogtf.d("口令互动收到结果 interactId：" + interactId + " ,msg: " + msg);
                }
            });
        }
    }

    /**
     * Builds the answer body. A JSONException is only printed, so the returned object can lack the
     * fields after the failing put.
     */
    public JSONObject getBaseJson(String answer) {
        JSONObject rspJson = new JSONObject();
        try {
            rspJson.put("bizId", dataStorage.getPlanInfo().getBizId());
            // The plan id string goes through valueOfInteger, so a non-numeric id is sent as 0.
            rspJson.put("planId", valueOfInteger(dataStorage.getPlanInfo().getId()));
            rspJson.put("classId", dataStorage.getCourseInfo().getClassId());
            rspJson.put("interactionId", interactId);
            rspJson.put("option", answer);
            // The student's chat nick is sent only in live mode, while isPlayback is sent as 1 or
            // 0 either way.
            if (!mIsPlayBack) {
                rspJson.put("stuIRCId", dataStorage.getEnterConfig().getIrcNick());
            }
            rspJson.put("isPlayback", mIsPlayBack ? 1 : 0);
            rspJson.put("voteType", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rspJson;
    }

    /**
     * Parses a decimal int and returns 0 for null, empty, non-numeric or out-of-range input. For
     * example, "42" gives 42 and "4x" gives 0.
     */
    public int valueOfInteger(String str) {
        int v;
        try {
            v = Integer.parseInt(str);
        } catch (Exception e) {
            v = 0;
        }
        return v;
    }

    /**
     * Can run more than once, since each step checks or nulls its own state. The animation is
     * cancelled before the view is removed.
     */
    public void onDestroy() {
        mLogtf.d(TAG, "口令互动：onDestroy");
        if (wordInteractView != null) {
            wordInteractView.cancelAnimation();
            wordInteractView.onDestroy();
            wordInteractView = null;
        }
        if (getSendChatMessageObserver != null) {
            PluginEventBus.unregister("getSendChatMessage", getSendChatMessageObserver);
            getSendChatMessageObserver = null;
        }
        inputContentList.clear();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLiveRoomProvider.getLifecycleOwner();
    }
}
