/*
 * Runs one chat-based answer interaction during a live lesson. wordInteractStart stores the
 * interaction id, builds the overlay, subscribes to the event bus and sends an enabling
 * MessageConfig to the message service. Each LiveMsgEvent that arrives after that is recorded and
 * posted to the server as an answer. A correct reply with gold updates achievement state and plays
 * the coin animation, and one without gold plays the no-coin animation. wordInteractEnd and
 * onModeChange both send a disabling MessageConfig and release everything through onDestroy, but
 * only wordInteractEnd first uploads the collected inputs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.pager;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.WordInteractSnoLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WordInteractPager {
    /*Log日志TAG*/
    private static final String TAG = "WordRedPacketPager";

    private Context mContext;
    /**
     * 信息接口
     */
    protected LiveGetInfo mGetInfo;
    /**
     * 布局接口
     */
    protected LiveViewAction mLiveViewAction;
    /**
     * 网络请求接口
     */
    protected LiveHttpAction mLiveHttpAction;
    protected LiveHttpAction liveHttpAction;
    /**
     * 回放状态变量
     */
    private boolean mIsPlayBack;
    /**
     * Log文件记录类
     */
    private LogToFile mLogtf;
    /**
     * 消息服务类
     */
    protected ILiveMsgService msgService;

    /**
     * 口令互动id
     */
    private String interactId;
    /**
     * 口令互动view
     */
    private WordInteractView wordInteractView;

    /**
     * Every message text received while subscribed, in arrival order and with repeats kept.
     * sendWordInteractLog reads it for the count and joined text, and onDestroy empties it.
     */
    private List<String> inputContentList = new ArrayList<>();


    public WordInteractPager(Context mContext, LiveGetInfo mGetInfo, LiveViewAction mLiveViewAction,
                             LiveHttpAction mLiveHttpAction, boolean isPlayBack) {
        this.mContext = mContext;
        this.mGetInfo = mGetInfo;
        this.mLiveViewAction = mLiveViewAction;
        this.mLiveHttpAction = mLiveHttpAction;
        this.mIsPlayBack = isPlayBack;
        this.mLogtf = new LogToFile(mContext, "WordInteractPager");
        // May stay null when no provider is registered, so both message senders check it before
        // use.
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
    }

    /**
     * 初始化口令互动布局
     */
    private void initView() {
        // The view object is created once per pager and reused by later starts, while its layout
        // is inflated again on every call.
        if (wordInteractView == null) {
            wordInteractView = new WordInteractView(mContext, mLiveViewAction);
        }
        wordInteractView.initView();
    }

    /**
     * 口令互动开始
     * */
    public void wordInteractStart(String voteId) {
        mLogtf.d("口令互动开启，interactId：" + voteId);
        this.interactId = voteId;
        initView();
        // Subscribes before the start message is sent, so answers forwarded as LiveMsgEvent after
        // input is switched on reach onEvent.
        EventBusUtil.register(this);
        sendStartMessage();
        sendChatMessage("老师已开启口令互动，首次答对可获得金币奖励，快快参与吧~");
    }

    /**
     * 口令互动结束
     * */
    public void wordInteractEnd() {
        mLogtf.d("口令互动结束，interactId：" + interactId);
        sendEndMessage();
        // Must run before onDestroy, which clears inputContentList. In the reverse order the log
        // would report zero inputs and an empty string.
        sendWordInteractLog();
        sendChatMessage("老师已结束口令互动，请继续认真听讲哦~");
        // Unregisters from the event bus, so messages arriving after the end are no longer
        // submitted.
        onDestroy();
    }

    /**
     * 口令互动开启发送消息给聊天
     */
    private void sendStartMessage() {
        if(msgService!=null){
            msgService.isSendChatMsgToOtherPlugin(new MessageConfig(true, "输入口令领金币"));
        }
        mLogtf.d("口令互动开启 发送开启口令互动，interactId：" + interactId);
    }

    /**
     * 口令互动结束发送消息给聊天
     */
    private void sendEndMessage() {
        if(msgService!=null){
            msgService.isSendChatMsgToOtherPlugin(new MessageConfig(false, ""));
        }
        mLogtf.d("口令互动结束 发送结束口令互动消息，interactId：" + interactId);
    }

    /**
     * 口令互动数据上报
     * */
    private void sendWordInteractLog() {
        // Joins the inputs with commas and no trailing separator. For example, ["abc","abd"] gives
        // "abc,abd" with count 2, and an empty list gives "" with count 0.
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : inputContentList) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(str);
        }

        WordInteractSnoLog.snoWordInputContent(WordInteractSnoLog.getDebugInstance(mContext), interactId, inputContentList.size(), stringBuilder.toString());
    }

    public void onModeChange(String mode) {
        mLogtf.d("口令互动切流，interactId：" + interactId + " ,mode: " + mode);
        // Unlike wordInteractEnd, this sends no input log and no chat tip. Inputs gathered so far
        // are cleared by onDestroy without being uploaded.
        sendEndMessage();
        onDestroy();
    }

    /**
     * 在聊天框内展示通知内容
     *
     * @param content 通知内容
     */
    private void sendChatMessage(String content) {
        LiveMessageSend messageSend = ProxUtil.getProxUtil().get(mContext, LiveMessageSend.class);
        if (messageSend != null) {
            messageSend.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 3, content);
        }
    }

    /**
     * 提交口令互动答案
     * */
    private void submitWordInteract(String option) {
        // When either dependency is missing the answer is dropped without a request. onEvent has
        // already added it to inputContentList.
        if (mLiveHttpAction == null || mGetInfo == null) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(getBaseJson(option).toString());
        // The endpoint is read from the lesson info's properties rather than held as a constant
        // here.
        String url = mGetInfo.getProperties(28, "commitVote");
        mLiveHttpAction.sendJsonPostDefault(url, httpRequestParams,new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity entity) throws Exception {
                JSONObject jsonObject = (JSONObject) entity.getJsonObject();
                mLogtf.d("口令互动收到结果 interactId：" + interactId + " json: " + jsonObject.toString());
                // optInt yields 0 for missing keys. answerStat 1 with gold 3 records 3 gold and
                // plays the coin animation. answerStat 1 with gold 0 plays the no-coin animation.
                // Any other answerStat shows nothing.
                int gold = jsonObject.optInt("gold");
                int answerStat = jsonObject.optInt("answerStat");
                if (answerStat == 1) {
                    if (gold > 0) {
                        AchievementEntity achievementEntity = new AchievementEntity();
                        achievementEntity.setGold(gold);
                        AchievementStateManager.updateAchieveState(mContext, achievementEntity);
                        wordInteractView.initWordInteractLottieViewResult(true);
                    } else {
                        wordInteractView.initWordInteractLottieViewResult(false);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity entity) {
                // Error and failure paths only log the outcome and leave the overlay unchanged.
                super.onPmError(entity);
                mLogtf.d("口令互动收到结果 interactId：" + interactId + " json: " + GSONUtil.toJson(entity));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("口令互动收到结果 interactId：" + interactId + " ,msg: " + msg);
            }
        });
    }

    /**
     * 获取提交口令答案json对象
     * */
    public JSONObject getBaseJson(String option) {
        JSONObject json = new JSONObject();
        try {
            json.put("bizId", mGetInfo.getBizId());
            // planId and classId go through valueOfInteger, so a non-numeric id is sent as 0.
            // isPlayback is sent as 1 or 0, and stuIRCId is added only in live mode.
            json.put("planId", valueOfInteger(mGetInfo.getId()));
            json.put("classId", valueOfInteger(mGetInfo.getStudentLiveInfo().getClassId()));
            json.put("interactionId", interactId);
            json.put("option", option);
            if (!mIsPlayBack) {
                json.put("stuIRCId", mGetInfo.getIrcNick());
            }
            json.put("isPlayback", mIsPlayBack ? 1 : 0);
            json.put("voteType", 5);
        } catch (JSONException e) {
            e.printStackTrace();
            // The object returned here holds only the fields put before the exception.
            return json;
        }
        return json;
    }

    /**
     * Any parse failure returns 0, including null, non-numeric text or an out-of-range value. For
     * example, "42" gives 42, while "12a" and "99999999999" give 0.
     */
    public int valueOfInteger(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 监听消息事件发送过来的答案
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMsgEvent event) {
        if (event != null) {
            Loger.d(TAG, "收到口令互动：" + event.getMsg());
            inputContentList.add(event.getMsg());
            submitWordInteract(event.getMsg());
        }
    }

    /**
     * 释放口令互动资源
     * */
    public void onDestroy(){
        Loger.d(TAG, "口令互动：onDestroy");
        EventBusUtil.unregister(this);
        if (wordInteractView != null) {
            wordInteractView.cancelAnimation();
            wordInteractView.onDestroy();
        }
        // Clearing here lets a later start begin with an empty input list.
        inputContentList.clear();
    }
}
