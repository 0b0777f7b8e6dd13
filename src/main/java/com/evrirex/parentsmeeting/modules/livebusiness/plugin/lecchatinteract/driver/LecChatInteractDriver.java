/*
 * Runs the in-lecture chat interaction: the teacher opens a question, students answer by typing
 * one repeated letter or digit in chat, a rank view shows answer counts, and a student whose
 * answer matches the teacher's gets a praise view. Room messages enter through onMessage, where a
 * chat_interact topic or a 520 notice with a status code opens, closes, praises or updates the
 * current interaction. Chat events from PluginEventBus arrive in onChanged, which submits answers
 * or toggles the rank view. All handlers share mIsOpen, mInteractionId and mMyAnswer, and markOpen
 * is the only place that resets the once-per-interaction flags.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.driver;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.entity.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.http.ChatInteractHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager.ChatInteractPraisePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager.ChatInteractRankPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager.IPageCloseListener;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播聊讲互动
 */

public class LecChatInteractDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    /**
     * Value of chat_filter_msg that means chat is shown; a missing key also counts as open,
     * because onChanged reads it with a default of 0.
     */
    private final static int CHAT_OPEN = 0;

    private RelativeLayout.LayoutParams mParams;
    /**
     * Set once an answer is accepted for the current interaction, and blocks further answers until
     * markOpen starts a new one.
     */
    private boolean mHasSubmit;
    /**
     * Set once the praise view has been shown for the current interaction; only markOpen clears
     * it.
     */
    private boolean mHasPraise;
    /**
     * Event id sent with every log2SnoClick call in this class.
     */
    private String eventid = BusinessLogConfig.LECTURE_CHAT_INTERACTION;
    private boolean isOpenChat = true;

    private ChatInteractPraisePager praisePager;
    private ChatInteractRankPager mRankPager;

    private Logger logger = LoggerFactory.getLogger(LecChatInteractDriver.class.getSimpleName());

    //test
    String testData = "{\"type\":\"520\",\"interactionId\":\"12345_1\",\"status\":\"4\",\"data\":{\"answers\":[" +
            "{\"answer\":\"A\",\"number\":\"9999\"},{\"answer\":\"B\",\"number\":\"12\"},{\"answer\":\"1\",\"number\":\"32\"},{\"answer\":\"2\",\"number\":\"86\"}]}}";
    String testData2 = "{\"type\":\"520\",\"interactionId\":\"12345_1\",\"status\":\"4\",\"data\":{\"answers\":[" +
            "{\"answer\":\"A\",\"number\":\"999999\"},{\"answer\":\"C\",\"number\":\"1332\"},{\"answer\":\"1\",\"number\":\"10000\"},{\"answer\":\"2\",\"number\":\"89\"}]}}";
    //==人工判定
    String testData3 = "{\"type\":\"520\",\"interactionId\":\"12345_1\",\"status\":\"3\",\"answer\":\"1\"}";
    //==结束推送
    String testData4 = "{\"type\":\"520\",\"interactionId\":\"12345_1\",\"status\":\"2\"}";
    //=== type === chat_interact
    String testData5 = "{\"chat_interact\":{\"id\":\"12345_1\",\"status\":\"on\"}}";
    String testData6 = "{\"chat_interact\":{\"id\":\"12345_1\",\"status\":\"off\"}}";
    /**
     * onTopic acts only while this is true; the constructor sets it to true.
     */
    private AtomicBoolean mIsLand = new AtomicBoolean();
    private final ChatInteractHttpManager mHttpManager;

    public LecChatInteractDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        mIsLand.set(true);
        mHttpManager = new ChatInteractHttpManager(provider.getHttpManager());
        // Both registrations deliver to onChanged, which branches on the operation, not on the
        // name that delivered it.
        PluginEventBus.register(this, "chat_message",this);
        PluginEventBus.register(this,"chat_message_provider", this);
    }

    @Override
    public void onChanged(PluginEventData eventData) {
        // Operations other than these two are ignored.
        switch (eventData.getOperation()){
            case "chat_send_message":{
                String operation = eventData.getString("chat_send_message");
                try {
                    JSONObject jsonObject = new JSONObject(operation);
                    // optString gives an empty string when msg is absent, and filterMsg then
                    // rejects it.
                    onSendMsg( jsonObject.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }
            case "chat_notice_status":{
                int filterMsg = eventData.optInt("chat_filter_msg", 0);
               // Any value other than 0 hides the rank view.
               onEvent( filterMsg == CHAT_OPEN);
                break;
            }
        }


    }

    @Override
    public void onMessage(String event, String message) {
        JSONObject jsonData;
        try {
            jsonData = new JSONObject(message);
            // Only the chat_interact topic and the 520 notice are handled; other events are parsed
            // and then dropped, and bad JSON is only printed.
            if ("chat_interact".equals(event)){
                onTopic(jsonData);

            }else if (String.valueOf(520).equals(event)){
                onNotice(jsonData);
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }

    }

    private void onSendMsg(String msg){
        // An answer counts only while an interaction is open, is a valid single-character answer,
        // and is the first one for this interaction.
        if(!mIsOpen){
            return;
        }
        msg = filterMsg(msg);
        if(msg == null){
            return;
        }
        //已提交过
        if(mHasSubmit){
            return;
        }
        mMyAnswer = msg;
        // mHasSubmit is set before the URL check, so a missing putInteractUrl still uses up the
        // single answer for this interaction. Only a new interaction clears it.
        mHasSubmit = true;
        // The submit URL comes from the module's init config and is read again on every send.
        String putInteractUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr,"putInteractUrl");
        if(XesStringUtils.isEmpty(putInteractUrl)){
            //未获取到数据
            return;
        }
        // The callbacks only log the result with Y or N; none of them clears mHasSubmit, so a
        // failed upload still uses up the answer. defaultLogMap reads mInteractionId when the
        // response arrives, not when the request was sent.
        mHttpManager.submitChatInteract(putInteractUrl, mInteractionId, mMyAnswer,
                LiveAppUserInfo.getInstance().getShowName(), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        StableLogHashMap stableLogHashMap = defaultLogMap("discussUpload");
                        stableLogHashMap.addSno("1.12");
                        stableLogHashMap.addExY();
                        mLiveRoomProvider.getDLLogger().log2SnoClick(eventid, stableLogHashMap.getData());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        StableLogHashMap stableLogHashMap = defaultLogMap("discussUpload");
                        stableLogHashMap.addSno("1.12");
                        stableLogHashMap.addExN();
                        mLiveRoomProvider.getDLLogger().log2SnoClick(eventid, stableLogHashMap.getData());
                    }
                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        StableLogHashMap stableLogHashMap = defaultLogMap("discussUpload");
                        stableLogHashMap.addSno("1.12");
                        stableLogHashMap.addExN();
                        mLiveRoomProvider.getDLLogger().log2SnoClick(eventid, stableLogHashMap.getData());
                    }
                });
    }

    private String filterMsg(String msg) {
        // Returns the single answer character, or null when the message is not an answer. After
        // upper-casing, every character must be an upper-case letter or digit and equal to the
        // first one: "aaa" gives "A", "22" gives "2", "ab" and "a1" give null.
        if(XesStringUtils.isEmpty(msg)){
            return null;
        }
        msg = msg.toUpperCase();

        char[] chars = msg.toCharArray();
        //首字母
        char v = chars[0];
        logger.i("ChatInteractIRC : " + v);
        for (char aChar : chars) {
            // Once the text is upper-cased, this rejects spaces, punctuation and letters that have
            // no case.
            if(!Character.isUpperCase(aChar) && !Character.isDigit(aChar)){
                return null;
            }
            //首字母和后面所有字母不相等 为非发起要提交保存的数据
            if(v != aChar){
                return null;
            }
        }
        return String.valueOf(v);
    }

    public void onNotice(JSONObject dataObj) {
        // optInt returns 0 when status is missing, and 0 falls to the default branch and does
        // nothing.
        int status = dataObj.optInt("status");
        switch (status) {
            case 1:
                //start开启状态
                openInteract(dataObj);
                break;
            case 2:
                //2停止状态，关闭
                closeInteract(dataObj);
                break;
            case 3:
                //=人工判定
                praise(dataObj);
                break;
            case 4:
                //更新数据
                updataInteract(dataObj);
                break;
            default:
                break;
        }
    }

    public void onTopic(JSONObject dataObj) {
        try {
            // A payload with no chat_interact object throws on the next line, and the catch below
            // swallows it.
            JSONObject chatInteract = dataObj.optJSONObject("chat_interact");

            String lastInteractionId = mInteractionId;
            // The id is stored before the mIsLand check, so it changes even when the rest of the
            // topic is ignored.
            mInteractionId = chatInteract.getString("id");
            String status = chatInteract.getString("status");

            if(!mIsLand.get()){
                return;
            }

            // "off" takes the rank view down and closes the interaction. The pager's data stays as
            // it is until a status-2 notice arrives.
            if ("off".equals(status)) {
                mIsOpen = false;
                //2停止状态，关闭
                if(mRankPager != null){
                    mLiveRoomProvider.removeView(mRankPager);
                }
            } else {
                //start开启状态
                markOpen(lastInteractionId);

                // The rank pager is built once, anchored to the chat_message area, and reused for
                // later interactions.
                if (mRankPager == null) {
                    //收集发起和结果数据
                    mRankPager = new ChatInteractRankPager(mLiveRoomProvider.getWeakRefContext().get(),
                            mLiveRoomProvider.getAnchorPointViewRect("chat_message"));
                }
                // The pager is added again on every open topic, including a repeated one for the
                // same id.
                mLiveRoomProvider.addView(this,mRankPager,mPluginConfData.getViewLevel("chatinteract"),
                        new LiveViewRegion("chat_message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields shared by every handler. The current interaction's id, whether it is open, and this
     * user's accepted answer.
     */
    boolean mIsOpen = false;
    String mInteractionId;
    String mMyAnswer;

    /**
     * Opens the interaction; the once-per-interaction flags are reset only for a new interaction.
     */
    private void markOpen(String lastInteractionId) {
        // Flags reset when the interaction was closed or the id changed. A second "on" for 12345_1
        // while it is still open keeps mHasSubmit, but closing and reopening 12345_1 resets it.
        if (!mIsOpen || !TextUtils.equals(mInteractionId, lastInteractionId)) {
            mHasPraise = false;
            mHasSubmit = false;
            mMyAnswer = null;
        }
        mIsOpen = true;
    }

    /**
     * 开启
     *
     * @param dataObj
     */
    private void openInteract(JSONObject dataObj) {
        String lastInteractionId = mInteractionId;
        try {
            // If interactionId is missing, getString throws before the assignment, so the previous
            // id stays.
            mInteractionId = dataObj.getString("interactionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A status-1 notice opens the interaction and logs, but it does not add the rank view;
        // only onTopic does that.
        markOpen(lastInteractionId);
        StableLogHashMap stableLogHashMap = defaultLogMap("discussOn");
        stableLogHashMap.addSno("1.11");
        mLiveRoomProvider.getDLLogger().log2SnoClick(eventid, stableLogHashMap.getData());
    }

    /**
     * 关闭
     *
     * @param dataObj
     */
    private void closeInteract(JSONObject dataObj) {
        mIsOpen = false;
        try {
            mInteractionId = dataObj.getString("interactionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Removing the view and clearing its data lets the next interaction start with an empty
        // ranking.
        if (mRankPager != null) {
            mLiveRoomProvider.removeView(mRankPager);
            mRankPager.clearData();
        }

        StableLogHashMap stableLogHashMap = defaultLogMap("discussOff");
        stableLogHashMap.addSno("1.31");
        mLiveRoomProvider.getDLLogger().log2SnoClick(eventid, stableLogHashMap.getData());
    }

    boolean mOnShow;

    /**
     * 表扬
     *
     * @param dataObj
     */
    private void praise(JSONObject dataObj) {
        // Praise is shown only when the notice carries an answer, the interaction is open, the ids
        // match, and the teacher's answer equals the one this user submitted.
        String interId = null;
        String ans = null;
        try {
            interId = dataObj.getString("interactionId");
            ans = dataObj.getString("answer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ans == null) {
            return;
        }
        // mMyAnswer was already upper-cased by filterMsg, so both sides are compared in the same
        // case.
        ans = ans.toUpperCase();
        if(!mIsOpen){
            return;
        }
        if(mInteractionId == null || !mInteractionId.equals(interId) ){
            return;
        }
        if(mMyAnswer == null || !mMyAnswer.equals(ans)){
            return;
        }

        // The praise log is written for every matching notice, even when the check below stops a
        // second view.
        StableLogHashMap stableLogHashMap = defaultLogMap("discussPraise");
        stableLogHashMap.addSno("2.11");
        mLiveRoomProvider.getDLLogger().log2SnoClick(eventid, stableLogHashMap.getData());

        // mOnShow blocks a second pager while one is visible. mHasPraise keeps praise to once per
        // interaction and is cleared only by a new interaction.
        if(mOnShow || mHasPraise){
            return;
        }
        mOnShow = true;
        //表扬一次
        mHasPraise = true;

        // A new praise pager is created each time, in the live_video region; closing it frees
        // mOnShow and removes the view.
        praisePager = new ChatInteractPraisePager(mLiveRoomProvider.getWeakRefContext().get());
        mLiveRoomProvider.addView(this,praisePager,mPluginConfData.getViewLevel("praise"),
                new LiveViewRegion("live_video"));
        praisePager.setOnPagerClose(new IPageCloseListener() {
            @Override
            public void onClose() {
                mOnShow = false;
                mLiveRoomProvider.removeView(praisePager);
                praisePager.destroyDrawingCache();

            }
        });
    }

    /**
     * 数据更新
     *
     * @param dataObj
     */
    private void updataInteract(JSONObject dataObj) {
        String interactionId;
        try {
            // A status-4 notice replaces the ranking list only when its id matches the current
            // interaction and the rank pager exists.
            interactionId = dataObj.getString("interactionId");
            JSONObject data = dataObj.getJSONObject("data");
            ArrayList<ChatInteractBean> resultList = new ArrayList<>();
            if (data != null) {
                // 互动id不匹配时不更新
                if (mInteractionId == null || !mInteractionId.equals(interactionId)
                        || mRankPager == null) {
                    return;
                }
                // Each answer is upper-cased and its count is kept as a string. The four-item
                // sample payload becomes four beans, such as A with 9999. One bad item throws
                // before setData, so the pager keeps its previous list.
                JSONArray answers = data.getJSONArray("answers");
                if (answers != null) {
                    for (int i = 0; i < answers.length(); i++) {
                        JSONObject item = answers.getJSONObject(i);
                        String answer = item.getString("answer").toUpperCase();
                        String result = item.getString("number");

                        resultList.add(new ChatInteractBean(answer, result));
                    }
                    mRankPager.setData(resultList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onEvent(boolean isOpenChat){
        // The rank view is visible only when chat is shown and an interaction is open; in every
        // other case it is set to GONE.
        this.isOpenChat = isOpenChat;
        if(mRankPager != null){
            if(isOpenChat && mIsOpen){
                mRankPager.getRootView().setVisibility(View.VISIBLE);
            } else {
                mRankPager.getRootView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops both pager references, so the next open topic builds a new rank pager.
        praisePager = null;
        mRankPager = null;
    }

    private StableLogHashMap defaultLogMap(String page) {
        // Every log carries stable 2, the live id, the user id and the interaction id as it is
        // when the map is built.
        StableLogHashMap logMap = new StableLogHashMap(page);
        logMap.addStable("2");
        logMap.put("liveid", mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
        logMap.put("interactionid", mInteractionId);
        logMap.put("userid", mLiveRoomProvider.getDataStorage().getUserInfo().getId());
        return logMap;
    }
}
