/*
 * Runs the chat-interaction quiz of a live lecture. It reacts to notice 520 (open, close, praise,
 * stats update) and to topic data, takes the student's answer from outgoing chat messages, submits
 * it over HTTP, and shows a ranking pager and a praise pager. mInteractionId names the current
 * interaction, and mIsOpen gates answering and praise. mHasSubmit, mMyAnswer and mHasPraise are
 * per-interaction flags that markOpen resets when a different or closed interaction opens, and
 * isOpenChat mirrors the chat switch sent over EventBus. View changes are posted, and
 * setVideoLayout places the rank view right-aligned below the video; the EventBus registration
 * made in the constructor ends in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.entity.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.http.ChatInteractHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.pager.ChatInteractPraisePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.pager.ChatInteractRankPager;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.SendMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatInteractIRCBll extends LiveBaseBll implements NoticeAction, TopicAction {
    /**
     * Updated by open and close notices and by topic data; praise and stats notices are accepted
     * only when their interactionId equals it.
     */
    String mInteractionId;
    /**
     * True between open and close; it gates answer submission, praise, and re-adding the rank view
     * in initView.
     */
    boolean mIsOpen;
    /**
     * Uppercase single character the student submitted, compared with the answer in praise
     * notices.
     */
    String mMyAnswer;
    private boolean mHasPraise;
    private boolean mHasSubmit;
    /**
     * True while a praise pager is on screen.
     */
    boolean mOnShow;
    private String eventid = BusinessLogConfig.LECTURE_CHAT_INTERACTION;
    /**
     * Chat switch state taken from ForumInteractionEvent key 1; it starts as true.
     */
    private boolean isOpenChat = true;
    private final ChatInteractHttpManager mHttpManager;
    private ChatInteractRankPager mRankPager;
    /**
     * Computed in setVideoLayout; null until that first runs, and passed to addView as it stands.
     */
    private RelativeLayout.LayoutParams mParams;

    public ChatInteractIRCBll(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        // Required for onEvent to receive the chat switch; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mHttpManager = new ChatInteractHttpManager(getLiveHttpAction());
        //发送消息监听
        SendMessageReg sendMessageReg = getInstance(SendMessageReg.class);
        if (sendMessageReg != null) {
            // Every chat message the student sends is checked by onSendMsg as a possible answer.
            sendMessageReg.addOnSendMsg(new SendMessageReg.OnSendMsg() {
                @Override
                public void onSendMsg(String msg) {
                    ChatInteractIRCBll.this.onSendMsg(msg);
                }
            });
        }
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void initView() {
        // The rank pager is created only in landscape, and only once.
        if (mIsLand.get() && mRankPager == null) {
            mRankPager = new ChatInteractRankPager(mContext);
        }

        // When an interaction is already open as the view initializes, the rank view is removed
        // before it is added, so it is not added twice.
        if (mIsLand.get() && mIsOpen && isOpenChat) {
            removeView(mRankPager.getRootView());
            addView(new LiveVideoLevel(2), mRankPager.getRootView(), mParams);
            setVideoLayout(LiveVideoPoint.getInstance());
        }
    }

    //发送问答消息
    private void onSendMsg(String msg) {
        if (mIsOpen) {
            if (mGetInfo != null) {
                String interactMsg = filterMsg(msg);
                //消息符合作答格式
                if (interactMsg != null) {
                    //每次互动只提交一次
                    if (!mHasSubmit) {
                        mMyAnswer = interactMsg;
                        // Set before the URL check, so even without a configured URL only the
                        // first valid message of an interaction is taken, and mMyAnswer is still
                        // kept for matching a praise.
                        mHasSubmit = true;
                        // Same key string as ChatInteractConfig.CHAT_INTERACT_URL, read from
                        // property group 1004.
                        String properties = mGetInfo.getProperties(1004, "putInteractUrl");
                        //地址为空，就不提交,必须有链接地址
                        if (isEmpty(properties)) {
                            return;
                        }
                        //提交答案
                        mHttpManager.submitChatInteract(properties, mInteractionId, mMyAnswer, LiveAppUserInfo.getInstance().getShowName(), new
                                HttpCallBack(false) {

                                    // Success, failure and error all log discussUpload under sno
                                    // 1.12; only success uses addExY, the other two use addExN.
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                        StableLogHashMap logHashMap = defaultLogMap("discussUpload");
                                        logHashMap.addSno("1.12");
                                        logHashMap.addExY();
                                        umsAgentDebugInter(eventid, logHashMap.getData());
                                    }

                                    @Override
                                    public void onPmFailure(Throwable error, String msg) {
                                        super.onPmFailure(error, msg);
                                        StableLogHashMap logHashMap = defaultLogMap("discussUpload");
                                        logHashMap.addSno("1.12");
                                        logHashMap.addExN();
                                        umsAgentDebugInter(eventid, logHashMap.getData());
                                    }

                                    @Override
                                    public void onPmError(ResponseEntity responseEntity) {
                                        super.onPmError(responseEntity);
                                        StableLogHashMap logHashMap = defaultLogMap("discussUpload");
                                        logHashMap.addSno("1.12");
                                        logHashMap.addExN();
                                        umsAgentDebugInter(eventid, logHashMap.getData());
                                    }
                                });
                    }
                }
            }
        }
    }

    //只接受由同一个大写字母或数字组成的消息，返回该字符
    private String filterMsg(String msg) {
        // Returns the single repeated character or null. For example, "a" gives "A", "bbb" gives
        // "B", "11" gives "1", and "AB", "A1", "?" and "" give null. Character.isUpperCase accepts
        // any Unicode uppercase letter, not only A to Z.
        if (!XesStringUtils.isEmpty(msg)) {
            char[] c = msg.toUpperCase().toCharArray();
            // c[0] exists because the message is non-empty.
            char x = c[0];
            logger.i("ChatInteractIRC : " + x);
            for (char e : c) {
                //字符合法性校验
                if (!Character.isUpperCase(e) && !Character.isDigit(e)) {
                    return null;
                }
                if (x != e) {
                    return null;
                }
            }
            return String.valueOf(x);
        }
        return null;
    }

    @Override
    public void onNotice(String event, String id, JSONObject data, int id_int) {
        // Only id 520 is handled, matching getNoticeFilter. optInt gives 0 for a missing status,
        // so that case and any status outside 1 to 4 are ignored.
        switch (id_int) {
            case 520:
                switch (data.optInt("status")) {
                    case 1:
                        //答题开始
                        openInteract(data);
                        break;
                    case 2:
                        //答题关闭
                        closeInteract(data);
                        break;
                    case 3:
                        //点赞动画回显
                        praise(data);
                        break;
                    case 4:
                        //更新数据
                        updataInteract(data);
                        break;
                }
                break;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{520};
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject educationInfo, boolean change) {
        try {
            // A missing chat_interact, id or status throws and is caught below. If only status is
            // missing, mInteractionId has already been replaced and nothing else changes.
            JSONObject chatInteract = educationInfo.getJSONObject("chat_interact");
            // The previous id is kept so markOpen can tell whether a different interaction opened.
            String lastInteractionId = mInteractionId;
            mInteractionId = chatInteract.getString("id");
            // The open state from topic data is applied only in landscape; in portrait this method
            // updates only mInteractionId.
            String status = chatInteract.getString("status");
            //是否横屏
            if (mIsLand.get()) {
                //关闭状态
                if ("off".equals(status)) {
                    mIsOpen = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRankPager != null) {
                                if (mRankPager.getRootView() != null) {
                                    //关闭时候移除视图
                                    getLiveViewAction().removeView(mRankPager.getRootView());
                                }
                            }
                        }
                    });
                } else {
                    // Any status other than "off" counts as open.
                    markOpen(lastInteractionId);
                    // Removes the rank view and re-adds it so it appears once, then refreshes its
                    // layout from the current video point. Without a rank pager, only the layout
                    // refresh runs.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRankPager != null) {
                                if (mRankPager.getRootView() != null) {
                                    //先移除再重新添加视图
                                    getLiveViewAction().removeView(mRankPager.getRootView());
                                }
                                addView(new LiveVideoLevel(2), mRankPager.getRootView(), mParams);
                            }
                            setVideoLayout(LiveVideoPoint.getInstance());
                        }
                    });


                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the interaction; the per-interaction flags are reset for a new interaction so the
     * student can answer and be praised again.
     */
    private void markOpen(String lastInteractionId) {
        // Resets when the interaction was closed or the id differs. For example, reopening the
        // same id after a close resets the flags, while a repeated open of the same id while it is
        // still open keeps them.
        if (!mIsOpen || !TextUtils.equals(mInteractionId, lastInteractionId)) {
            mHasPraise = false;
            mHasSubmit = false;
            mMyAnswer = null;
        }
        mIsOpen = true;
    }

    //开始答题
    private void openInteract(JSONObject data) {
        String lastInteractionId = mInteractionId;
        try {
            // If "interactionId" is missing, the previous id is kept but the interaction still
            // opens. mHasSubmit, mMyAnswer and mHasPraise are reset for a new interaction.
            mInteractionId = data.getString("interactionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        markOpen(lastInteractionId);
        // Logs after markOpen; defaultLogMap reads mInteractionId, so the new id is logged.
        StableLogHashMap logHashMap = defaultLogMap("discussOn");
        logHashMap.addSno("1.11");
        umsAgentDebugInter(eventid, logHashMap.getData());
    }

    //关闭互动答题
    private void closeInteract(JSONObject data) {
        // Cleared first so onSendMsg and praise stop accepting at once. The answer flags are not
        // reset here; markOpen resets them on the next open.
        mIsOpen = false;
        try {
            mInteractionId = data.getString("interactionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The pager stays allocated; only its view is removed and its data cleared, so the next
        // open can re-add it.
        post(new Runnable() {
            @Override
            public void run() {
                if (mRankPager != null) {
                    if (mRankPager.getRootView() != null) {
                        //关闭时候移除视图
                        removeView(mRankPager.getRootView());
                        //清空排行数据
                        mRankPager.clearData();
                    }
                }
            }
        });
        // Logged with the id from the close notice, or the previous id if that field was missing.
        StableLogHashMap logHashMap = defaultLogMap("discussOff");
        logHashMap.addSno("1.31");
        umsAgentDebugInter(eventid, logHashMap.getData());
    }

    /**
     * Runs on the main thread. Key 1 carries the chat switch; the rank view is visible only while
     * chat is on and an interaction is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ForumInteractionEvent<Object> o) {
        //聊天开关变化
        if (o != null) {
            if (o.getKey() == 1) {
                isOpenChat = (boolean) o.getValue();
                if (mRankPager != null) {
                    if (isOpenChat && mIsOpen) {
                        mRankPager.getRootView().setVisibility(View.VISIBLE);
                    } else {
                        mRankPager.getRootView().setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    //回显点赞动画
    private void praise(final JSONObject data) {
        // Both fields are read in one try, interactionId first, so a missing field of either kind
        // leaves answer null and the method returns.
        String answer = null;
        String interactionId = null;
        try {
            interactionId = data.getString("interactionId");
            answer = data.getString("answer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (answer == null) {
            return;
        }
        // Uppercased to match mMyAnswer, which filterMsg stores uppercase; a praise for "b"
        // matches a submitted "B".
        final String finalAnswer = answer.toUpperCase();

        if (mIsOpen) {
            if (mInteractionId != null) {
                if (mInteractionId.equals(interactionId)) {
                    if (mMyAnswer != null) {
                        if (mMyAnswer.equals(finalAnswer)) {
                            // Logged on every matching notice, before the once-per-interaction
                            // check inside the runnable.
                            StableLogHashMap logHashMap = defaultLogMap("discussPraise");
                            logHashMap.addSno("2.11");
                            umsAgentDebugInter(eventid, logHashMap.getData());

                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // mOnShow prevents overlapping praise pagers. mHasPraise
                                    // limits praise to once per interaction, until a new
                                    // interaction resets it.
                                    if (!mOnShow && !mHasPraise) {
                                        // Both flags are set before the pager is added, so a
                                        // second posted praise finds them already set.
                                        mOnShow = true;
                                        mHasPraise = true;
                                        final ChatInteractPraisePager praisePager = new ChatInteractPraisePager(activity);
                                        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        addView(praisePager.getRootView(), layoutParams);
                                        // Closing clears mOnShow but not mHasPraise, so further
                                        // praise in the same interaction is not shown.
                                        praisePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                                            @Override
                                            public void onClose(LiveBasePager basePager) {
                                                mOnShow = false;
                                                removeView(basePager.getRootView());
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }


    //更新答题状态
    private void updataInteract(JSONObject data) {
        try {
            // A missing interactionId or data field throws and is caught, which skips the update.
            String interactionId = data.getString("interactionId");
            JSONObject innerData = data.getJSONObject("data");
            ArrayList<ChatInteractBean> list = new ArrayList<>();
            //判断interactionId是否与当前互动一致
            if (innerData != null && mInteractionId != null && mInteractionId.equals(interactionId)) {
                // The rank pager exists only after a landscape initView; without it, stats are
                // dropped.
                if (mRankPager != null) {
                    JSONArray jsonArray = innerData.getJSONArray("answers");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry needs answer and number. A missing one aborts the whole
                            // update, since setData runs only after the loop. Answers are
                            // uppercased like submitted ones.
                            String answer = jsonArray.getJSONObject(i).getString("answer").toUpperCase();
                            String number = jsonArray.getJSONObject(i).getString("number");
                            list.add(new ChatInteractBean(answer, number));
                        }
                        mRankPager.setData(list);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setVideoLayout(LiveVideoPoint livePoint) {
        super.setVideoLayout(livePoint);
        if (mRankPager != null && mRankPager.getRootView() != null) {
            // Uses the view's own params object when one is present, so the edits below change
            // that object.
            mParams = (RelativeLayout.LayoutParams) mRankPager.getRootView().getLayoutParams();
            if (mParams == null) {
                mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            //视频底部的高度
            int height = livePoint.y3;
            //视频的宽度
            int width = livePoint.x4 - livePoint.x3;
            if (mIsLand.get()) {
                if (mParams != null) {
                    // Reapplied only when the video width changed; a video that moves but keeps
                    // its width leaves the margins as they are.
                    if (width != mParams.width) {
                        //设置视图和视频右对齐
                        mParams.topMargin = height + XesDensityUtils.dp2px(32);
                        mParams.rightMargin = livePoint.screenWidth - livePoint.x4;
                        mParams.width = width;
                        mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        LayoutParamsUtil.setViewLayoutParams(mRankPager.getRootView(), mParams);
                        logger.d("initView:width=" + livePoint.getRightMargin() + "," + livePoint.y3);
                    }
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 默认每条日志都要携带的字段
     */
    private StableLogHashMap defaultLogMap(String eventId) {
        // Every log carries stable flag "2", the live id, the current interaction id and the
        // student id; mGetInfo is dereferenced here.
        StableLogHashMap logHashMap = new StableLogHashMap(eventId);
        logHashMap.addStable("2");
        logHashMap.put("liveid", mLiveId);
        logHashMap.put("interactionid", mInteractionId);
        logHashMap.put("userid", mGetInfo.getStuId());
        return logHashMap;
    }


}
