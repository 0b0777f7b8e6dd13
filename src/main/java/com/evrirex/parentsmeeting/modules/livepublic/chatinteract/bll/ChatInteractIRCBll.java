/*
 * Runs a live-class chat interaction in which a student's chat message is read as a one-character
 * answer, submitted once per interaction, praised when it matches the announced answer, and ranked
 * in an overlay. Control enters from notices 520 to 523 (open, close, praise, rank data), from
 * topic snapshots carrying "chat_interact", and from sent chat messages relayed by SendMessageReg.
 * The fields mIsOpen, mInteractionId, mHasSubmit and mMyAnswer link these paths: an open resets
 * them, onSendMsg fills them, and the praise notice reads them. View changes are handed to post,
 * and setVideoLayout sizes the rank pager beside the video and keeps the parameters reused
 * whenever it is re-added.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.bll;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livepublic.chatinteract.page.ChatInteractPraisePager;
import com.evrirex.parentsmeeting.modules.livepublic.chatinteract.page.ChatInteractRankPager;
import com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livepublic.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livepublic.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livepublic.message.business.SendMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livepublic.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天互动的信道
 */

public class ChatInteractIRCBll extends LiveBaseBll implements NoticeAction, TopicAction {

    /**
     * Rank pager layout parameters, filled by setVideoLayout and passed to each addView of the
     * pager; null until setVideoLayout has run with a pager present.
     */
    private RelativeLayout.LayoutParams mParams;
    /**
     * Created only in landscape by initView, so every later use checks for null.
     */
    private ChatInteractRankPager mRankPager;
    /**
     * Id of the current interaction, set by notices 520 and 521 and by onTopic; praise and rank
     * notices carrying another id are ignored.
     */
    String mInteractionId;
    private CheckBox cbMessageClock;
    /**
     * True from an open (notice 520 or a non-"off" topic) until a close; gates answer submission,
     * praise and rank visibility.
     */
    boolean mIsOpen;
    /**
     * Keeps a second praise pager from stacking on one that is still showing; cleared when that
     * pager closes.
     */
    boolean mOnShow;
    /**
     * The single uppercase character submitted for the current interaction, compared with the
     * answer in notice 522.
     */
    String mMyAnswer;
    private boolean mHasPraise;
    /**
     * Set before the request is sent, so a failed request still blocks a second submission for the
     * same interaction.
     */
    private boolean mHasSubmit;
    private String eventid = LiveVideoConfig.LECTURE_CHAT_INTERACTION;

    /**
     * Registers for outgoing chat so every sent message also reaches onSendMsg; without a
     * SendMessageReg instance no answers are ever submitted.
     */
    public ChatInteractIRCBll(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        SendMessageReg sendMessageReg = getInstance(SendMessageReg.class);
        if (sendMessageReg != null) {
            sendMessageReg.addOnSendMsg(new SendMessageReg.OnSendMsg() {
                @Override
                public void onSendMsg(String msg) {
                    ChatInteractIRCBll.this.onSendMsg(msg);
                }
            });
        }
    }

    @Override
    public void onCreate(HashMap<String, Object> bundle) {
        super.onCreate(bundle);
    }


    @Override
    public void initView() {
        BaseLiveMediaControllerBottom mediaController = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerBottom.class);
        cbMessageClock = mediaController.getCbMessageClock();
        initListener();
        // The rank pager exists only in landscape; in portrait, rank notices find it null and drop
        // their data.
        if (mIsLand.get() && mRankPager == null) {
            mRankPager = new ChatInteractRankPager(mContext);
        }
        // If an interaction is already open when views are built and the ranking is not hidden,
        // the pager is removed first so it is never attached twice, then re-added at level 1 and
        // positioned.
        if (mIsLand.get() && mIsOpen && !cbMessageClock.isChecked()) {
            removeView(mRankPager.getRootView());
            addView(new LiveVideoLevel(1), mRankPager.getRootView(), mParams);
            setVideoLayout(LiveVideoPoint.getInstance());
        }
    }

    private void initListener() {
        cbMessageClock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box hides the ranking; an unchecked box shows it only while an
                // interaction is open.
                if (mRankPager != null) {
                    if (!isChecked && mIsOpen) {
                        mRankPager.getRootView().setVisibility(View.VISIBLE);
                    } else {
                        mRankPager.getRootView().setVisibility(View.GONE);
                    }
                }
                // Reports the click to Sensors Data analytics, matching the instrumentation
                // annotation above.
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * Only the first valid answer of an open interaction is sent; messages rejected by filterMsg,
     * or sent while closed, are ignored and do not use up the single submission.
     */
    private void onSendMsg(String msg) {
        if (mIsOpen) {
            String s = filterMsg(msg);
            if (s != null) {
                if (!mHasSubmit) {
                    mMyAnswer = s;
                    mHasSubmit = true;
                    // Sends the answer with the user's display name; the callbacks only log the
                    // outcome under sno 1.12, success with addExY and failure or error with
                    // addExN.
                    getHttpManager().submitChatInteract(mInteractionId, mMyAnswer, LiveAppUserInfo.getInstance().getShowName(), new HttpCallBack(false) {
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

    /**
     * Accepts a message only if, after uppercasing, every character is the same letter or digit,
     * and returns that one character. Examples: "aA" becomes "AA" and yields "A"; "ab" yields
     * null; "7" yields "7"; "a a" yields null because of the space; null or empty yields null.
     */
    private String filterMsg(String msg) {
        if (!XesStringUtils.isEmpty(msg)) {
            char[] chars = msg.toUpperCase().toCharArray();
            // The first character is the reference that every other character must equal.
            char c = chars[0];
            logger.i("ChatInteractIRC : " + c);
            for (char ch : chars) {
                if (Character.isUpperCase(ch) || Character.isDigit(ch)) {
                    if (c != ch) {
                        return null;
                    }
                } else {
                    return null;
                }
            }
            return String.valueOf(c);
        }
        return null;
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int actionId) {
        // Cases match getNoticeFilter: 520 opens, 521 closes, 522 announces the answer for praise,
        // 523 delivers rank counts.
        switch (actionId) {
            case 520: {
                try {
                    // A missing interactionId throws here, before any state changes, so the open
                    // is dropped entirely.
                    mInteractionId = data.getString("interactionId");
                    // Opening here clears mHasSubmit, mHasPraise and mMyAnswer, as the non-"off"
                    // branch of onTopic also does.
                    mIsOpen = true;
                    mHasPraise = false;
                    mHasSubmit = false;
                    mMyAnswer = null;
                    StableLogHashMap logHashMap = defaultLogMap("discussOn");
                    logHashMap.addSno("1.11");
                    umsAgentDebugInter(eventid, logHashMap.getData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 521: {
                try {
                    mInteractionId = data.getString("interactionId");
                    // The close still records the interaction id so the discussOff log carries it;
                    // the pager is removed and cleared in the posted runnable.
                    mIsOpen = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRankPager != null && mRankPager.getRootView() != null) {
                                removeView(mRankPager.getRootView());
                                mRankPager.clearData();
                            }
                        }
                    });
                    StableLogHashMap logHashMap = defaultLogMap("discussOff");
                    logHashMap.addSno("1.31");
                    umsAgentDebugInter(eventid, logHashMap.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 522: {
                try {
                    String interactionId = data.getString("interactionId");
                    // Uppercased so it compares with mMyAnswer, which filterMsg already
                    // uppercased; an announced "b" matches a submitted "B".
                    String answer = data.getString("answer").toUpperCase();

                    // Praise needs an open interaction, the same id, and a submitted answer equal
                    // to the announced one.
                    if (mIsOpen && mInteractionId != null && mInteractionId.equals(interactionId)) {
                        if (mMyAnswer != null && mMyAnswer.equals(answer)) {
                            StableLogHashMap logHashMap = defaultLogMap("discussPraise");
                            logHashMap.addSno("2.11");
                            umsAgentDebugInter(eventid, logHashMap.getData());
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked inside the posted runnable: mHasPraise allows one
                                    // praise per interaction even if 522 repeats, and mOnShow
                                    // blocks overlap with a pager still on screen.
                                    if (!mOnShow && !mHasPraise) {
                                        mOnShow = true;
                                        mHasPraise = true;
                                        final ChatInteractPraisePager chatInteractPraisePager = new ChatInteractPraisePager(activity);
                                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                                                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        addView(chatInteractPraisePager.getRootView(), params);
                                        chatInteractPraisePager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                                            @Override
                                            public void onClose(LiveBasePager basePager) {
                                                // Closing clears mOnShow but not mHasPraise, so the
                                                // same interaction never praises again.
                                                mOnShow = false;
                                                removeView(basePager.getRootView());
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 523: {
                try {
                    String interactionId = data.getString("interactionId");
                    ArrayList<ChatInteractBean> chatInteractBeanList = new ArrayList<>();
                    JSONObject dataObj = data.getJSONObject("data");
                    // Rank data is applied only for the current interaction and, unlike praise,
                    // regardless of mIsOpen; org.json's getJSONObject throws on a missing "data",
                    // which lands in the catch.
                    if (dataObj != null && mInteractionId != null && mInteractionId.equals(interactionId)) {
                        if (mRankPager != null) {
                            JSONArray answers = dataObj.getJSONArray("answers");
                            if (answers != null) {
                                for (int i = 0; i < answers.length(); i++) {
                                    // Each entry needs "answer" and "number"; a missing key in any
                                    // entry throws and aborts the whole list, so setData is not
                                    // called.
                                    String answer = answers.getJSONObject(i).getString("answer").toUpperCase();
                                    String number = answers.getJSONObject(i).getString("number");
                                    ChatInteractBean chatInteractBean = new ChatInteractBean(answer, number);
                                    chatInteractBeanList.add(chatInteractBean);
                                }
                                mRankPager.setData(chatInteractBeanList);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Tells the dispatcher which notice ids to route to onNotice; keep it in step with the
        // switch cases.
        return new int[]{520, 521,
                522, 523
        };
    }

    @Override
    public void onTopic(LiveTopic mDetailInfo, JSONObject object, boolean needUpdateView) {
        try {
            JSONObject jsonObject = object.getJSONObject("chat_interact");
            mInteractionId = jsonObject.getString("id");
            String status = jsonObject.getString("status");
            if (mIsLand.get()) {
                if ("off".equals(status)) {
                    mIsOpen = false;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRankPager != null && mRankPager.getRootView() != null) {
                                getLiveViewAction().removeView(mRankPager.getRootView());
                            }
                        }
                    });
                } else {
                    mIsOpen = true;
                    mHasPraise = false;
                    mHasSubmit = false;
                    mMyAnswer = null;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Removing before adding keeps a repeated topic from attaching the
                            // pager twice; setVideoLayout then positions it.
                            if (mRankPager != null && mRankPager.getRootView() != null) {
                                getLiveViewAction().removeView(mRankPager.getRootView());
                            }
                            if (mRankPager != null) {
                                addView(new LiveVideoLevel(1), mRankPager.getRootView(), mParams);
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

    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
        super.setVideoLayout(liveVideoPoint);
        if (mRankPager != null && mRankPager.getRootView() != null) {
            // Reuses the pager's current parameter object so changes apply to it in place; a pager
            // without one gets new wrap_content parameters.
            mParams = (RelativeLayout.LayoutParams) mRankPager.getRootView().getLayoutParams();

            if (mParams == null) {
                mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            int topMargin = liveVideoPoint.y3;
            int width = liveVideoPoint.x4 - liveVideoPoint.x3;

            if (mIsLand.get()) {
                // Margins are recomputed only when the width changes, so a new y3 with an
                // unchanged width keeps the old top margin.
                if (mParams != null && width != mParams.width) {
                    mParams.topMargin = topMargin + XesDensityUtils.dp2px(32.0F);
                    mParams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
                    mParams.width = width;
                    mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    LayoutParamsUtil.setViewLayoutParams(mRankPager.getRootView(), mParams);
                    logger.d("initView:width=" + liveVideoPoint.getRightMargin() + "," + liveVideoPoint.y3);
                }
            }
        }
    }

    /**
     * Builds the fields shared by every interaction log (stable "2", live id, current interaction
     * id, student id); each caller then adds its own sno.
     */
    private StableLogHashMap defaultLogMap(String logtype) {
        StableLogHashMap logHashMap = new StableLogHashMap(logtype);
        logHashMap.addStable("2");
        logHashMap.put("liveid", mLiveId);
        logHashMap.put("interactionid", mInteractionId);
        logHashMap.put("userid", mGetInfo.getStuId());
        return logHashMap;
    }
}
