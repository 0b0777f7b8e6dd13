/*
 * Runs the large-class gift feature: it opens and closes a gifting round from notice 106 or the
 * room topic, fetches the gift list, sends a chosen gift over HTTP, and shows gift danmaku and a
 * teacher-praise popup. Open and close payloads both go through showFirstGift, which keeps the
 * round's state in the shared mGiftEntity and lazily creates the IGiftsAction (a GIftsBll) before
 * any view call. A successful send is broadcast as a JSON chat message typed
 * LIVE_BUSINESS_GIFT_DANMU_ID, and onPrivateMessage turns such messages back into danmaku while a
 * round is open. Notice 10110 shows a praise popup that a Timer countdown closes through a
 * Handler; view calls go through post or that Handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.driver;

import static com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.constant.GiftsConstant.LIVE_BUSINESS_GIFT_DANMU_ID;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.constant.GiftsConstant.URL_LIVE_BUSINESS_GET_GIFTS_INFO;
import static com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.constant.GiftsConstant.URL_LIVE_BUSINESS_SEND_GIFTS;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.bll.GIftsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftPostEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.http.GiftsHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.http.GiftsParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.log.GiftBusinessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsModel;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.LiveDanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 大班 送礼功能
 * 包括 收发
 *
 */
public class GiftsDriver extends LiveBaseBll implements NoticeAction, TopicAction, IGiftsModel, MessageAction {

    private static final String TAG = "GiftsDriver";
    /**
     * onTopic reads this key outside training mode and the _f key in training mode.
     */
    private static final String TOPIC_KEY_WORD_T = "openGift"; //开启送礼 key
    private static final String TOPIC_KEY_WORD_F = "openGift_f";//开启体验送礼 key

    private GiftsHttpManager mHttp;
    /**
     * State of the current gifting round, shared by every path: interaction id, open flag, gold
     * total, remaining gifts and the cached gift list.
     */
    GiftsEntity mGiftEntity = new GiftsEntity();
    private GiftsParser mGiftsParser;
    private LiveDanmakuAction mLiveDanmakuAction;

    /**
     * Handed out by getNoticeFilter; onNotice branches on exactly these two codes and does nothing
     * for any other.
     */
    private int[] noticeCodes = {106, 10110};//106 收到公告开启送礼  10110 学生送老师赞

    private IGiftsAction mGiftAction;
    /**
     * Gate for showDanmaku: set true when a round opens and false in closeGift, so gift danmaku
     * arriving from chat between rounds is dropped.
     */
    boolean isShowDanmu;
    LiveAndBackDebug contextLiveAndBackDebug;

    //送老师赞的操作
    Timer timer = new Timer();
    /**
     * Praise popup countdown in timer ticks; reset to 3 on each 10110 notice and accessed under
     * the GiftsDriver monitor because the Timer thread also decrements it.
     */
    int time = 3;
    /**
     * True until the first 10110 notice schedules task; a TimerTask can be scheduled only once, so
     * later notices just reset time.
     */
    boolean isSHow = true;

    /**
     * Bound to the view in initActionInNeed; on a tap it substitutes the default gift list when no
     * list is loaded, so the panel has gifts to show even before a fetch finishes or after one
     * fails.
     */
    GiftSendListener giftSendListener = new GiftSendListener() {
        @Override
        public void showGiftList() {
            if (mGiftEntity.getListGifts() == null || mGiftEntity.getListGifts().size() == 0) {
                //礼物列表为空时 添加默认礼物列表
                mGiftEntity.setListGifts(mGiftAction.getDefaultData());
            }
            //点击送礼
            mGiftAction.showGiftList(mGiftEntity);
            GiftBusinessLog.sno3_1(contextLiveAndBackDebug, mGiftEntity.getInteractId());
        }
    };

    public GiftsDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);

        // The log helper is looked up once here and passed to every GiftBusinessLog call.
        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity,
                LiveAndBackDebug.class);
    }

    @Override
    public int[] getNoticeFilter() {
        return noticeCodes;
    }

    /**
     * Payloads arrive as JSON; a null payload is ignored for both codes.
     */
    @Override
    public void onNotice(String s, String s1, JSONObject jsonObject, int i) {
        if (jsonObject == null) {
            return;
        }
        logger.d("live_business_gift_notice" + jsonObject.toString());
        // Notice 106 opens or closes a gifting round, but only if its from field matches the
        // current mode.
        if (i == 106) {
			/**
			 * 大小班严格区分, notice中from字段以f开头表示体验课
			 */
            String from = jsonObject.optString("from");
            // An empty from is accepted only outside training mode.
            if (TextUtils.isEmpty(from)) {
                if (isInTraningMode()) {
                    return;
                }
            } else {
                // Accept only when the f prefix agrees with the mode: from "f12" passes in
                // training mode and is dropped outside it, while "12" is the reverse. Without
                // parentheses this still groups as (A && B) || (C && D), since && binds tighter
                // than ||.
                if (isInTraningMode() && !from.startsWith("f") || !isInTraningMode() && from.startsWith("f")) {
                    return;
                }
            }
            // The event is posted for every accepted 106 notice, whether it opens or closes the
            // round.
            ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
            event.setNoticeType(106);
            EventBus.getDefault().post(event);
            showFirstGift(jsonObject, "notice");
        } else if (i == 10110) {
            String msg = jsonObject.optString("msg");
            GiftBusinessLog.snoPraise(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId(), true);
            GiftBusinessLog.sno5_3(contextLiveAndBackDebug, mGiftEntity.getInteractId());
            // Same monitor as the Timer task, so a reset cannot interleave with a tick's
            // decrement-and-test.
            synchronized (this) {
                time = 3;
            }
            if (isSHow) {
                timer.schedule(task, 1000, 1000);
                isSHow = false;
            }
            // Without mGiftAction no popup is shown and no direct tick runs. With it, task.run()
            // below is a direct call on this thread that uses up one tick at once, so time goes
            // from 3 to 2 and the close follows within about two more one-second timer ticks.
            if (mGiftAction != null) {
                post(new Runnable() {
                    @Override
                    public void run() {

                        mGiftAction.showGiveThumbsUp(msg);
                    }
                });
                task.run();
            }
        }
    }

    /**
     * Shared open and close logic for notice and topic payloads; from ("notice" or "topic") goes
     * to the logs and decides whether a close re-enables scaling.
     */
    private void showFirstGift(JSONObject jsonObject, String from) {
        boolean open = jsonObject.optBoolean("open");
        boolean isNew = false;
        if (open) {//开启送礼
            // Logged before setInteractId below, so it carries the previous round's id.
            GiftBusinessLog.sno2_0(contextLiveAndBackDebug, mGiftEntity.getInteractId(), from);
        }
        String interactId = jsonObject.optString("interactId");

        // isNew stays false on the very first message because no id is stored yet; after that, any
        // differing interactId, including an empty one, counts as a new round.
        if (mGiftEntity.getInteractId() != null) {
            isNew = !TextUtils.equals(interactId, mGiftEntity.getInteractId());
        }
        // The id is overwritten even on a close message, so later logs and sends use it.
        mGiftEntity.setInteractId(interactId);
        if (mGetInfo != null) {
            mGiftEntity.setTotalGold(mGetInfo.getGoldCount());
        }
        // Opens when the round is new or not already open, so a repeated open for the same id is
        // ignored: open A, then open A again does nothing, while open B reopens.
        if (open && (isNew || !mGiftEntity.isGiftOpen())) {
            //表示开启送礼

            BusinessUtil.setScaleEnable(mContext, false);


            GiftBusinessLog.snoStart(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId());
            mGiftEntity.setRemainGift(1); //这一期可以送出一个 礼物
            //在这里show danmu
            setShowDanmu(true);
            // Runs before the fetch so mGiftAction exists when the fetch callback's failure path
            // asks it for default data.
            initActionInNeed();
            mGiftEntity.setGiftOpen(true);
            onGetGiftsInfo();
            if (mGiftAction != null) {
                final boolean finalIsNew = isNew;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // For a new round the old panel is closed with CLOSE_TYPE_NEW before the
                        // new one is shown, in that order on the UI thread.
                        if (finalIsNew) {
                            mGiftAction.closeSendGift(mGiftEntity, IGiftsAction.CLOSE_TYPE_NEW);
                        }
                        mGiftAction.showSendGift(mGiftEntity);
                    }
                });
            }
            GiftBusinessLog.snoShow(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId());
            GiftBusinessLog.sno2_1(contextLiveAndBackDebug, mGiftEntity.getInteractId());
        } else if (!open && mGiftEntity.isGiftOpen()) {
            //关闭送礼
            if ("notice".equals(from)) {
                // Only a notice close turns scaling back on; a topic close leaves it as it is.
                BusinessUtil.setScaleEnable(mContext, true);
            }
            GiftBusinessLog.snoEnd(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId());
            closeGift(IGiftsAction.CLOSE_TYPE_NORMAL);
        }
    }

    /**
     * Marks the round closed and hides gift danmaku before the posted view close, so chat messages
     * arriving in between are already dropped; type tells the view why it is closing.
     */
    private void closeGift(final int type) {
        mGiftEntity.setGiftOpen(false);
        setShowDanmu(false);
        GiftBusinessLog.snoEndShow(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId());
        GiftBusinessLog.sno6_1(contextLiveAndBackDebug, mGiftEntity.getInteractId());

        if (mGiftAction != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mGiftAction.closeSendGift(mGiftEntity, type);
                }
            });
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean b) {
        if (jsonObject == null) {
            return;
        }
        logger.d("live_business_gift_onTopic" + jsonObject.toString());
        // The topic carries the same payload as notice 106 under a mode-specific key; if that key
        // is absent nothing changes.
        JSONObject gift = jsonObject.optJSONObject(isInTraningMode() ? TOPIC_KEY_WORD_F : TOPIC_KEY_WORD_T);
        if (gift != null) {
            showFirstGift(gift, "topic");
        }
    }

    /**
     * Closes unconditionally, so the end logs and the view close run even if no round was open.
     */
    @Override
    public void onModeChange(String oldMode, String newMode, boolean oldiSjun) {
        super.onModeChange(oldMode, newMode, oldiSjun);
        closeGift(IGiftsAction.CLOSE_TYPE_ONMODE_CHANGE);
    }

    /**
     * Cancels the praise Timer, so its task can no longer fire.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * Creates the GIftsBll only once, but binds the send listener again on every open.
     */
    private void initActionInNeed() {
        if (null == mGiftAction) {
            mGiftAction = new GIftsBll(mContext, mGetInfo, getLiveViewAction(), this);
        }
        mGiftAction.bindSendListener(giftSendListener);
    }

    /**
     * Fills the round's gift list from the fetch: the parsed list on success, or the view's
     * default list on any failure. The failure path relies on mGiftAction, which is set because
     * onGetGiftsInfo is only called after initActionInNeed.
     */
    AbstractBusinessDataCallBack getGiftsCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            // objects[0] is the non-empty list passed in by onPmSuccess.
            List<GiftsDetailEntity> mDetailEntitys = (List<GiftsDetailEntity>) objects[0];
            // 把礼物数据更新到实体
            mGiftEntity.setListGifts(mDetailEntitys);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            mGiftEntity.setListGifts(mGiftAction.getDefaultData());
        }
    };

    /*获取礼物信息*/
    private void onGetGiftsInfo() {
        if (mHttp == null) {
            mHttp = new GiftsHttpManager(getHttpManager());
        }
        // Skips the request once a non-empty list has been fetched. netSuccess is set only on a
        // non-empty parse, so after a failure the next open fetches again.
        if (mGiftEntity.isNetSuccess() && mGiftEntity.getListGifts().size() > 0) {
            return;
        }
        GiftPostEntity mPost = new GiftPostEntity();
        mPost.setBizId(mGetInfo.getBizId());
        // Subject ids go as one comma-joined string; see getSubject.
        mPost.setSubjectIds(getSubject(mGetInfo.getSubjectIds()));
        mPost.setGradeIds(mGetInfo.getGradeIds());
        // classId is sent only when present and must be numeric text, because Integer.valueOf
        // throws otherwise.
        if (!TextUtils.isEmpty(mGetInfo.getStudentLiveInfo().getClassId())) {
            mPost.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        }
        String url =
                mGetInfo.getProperties(6, URL_LIVE_BUSINESS_GET_GIFTS_INFO);
        mHttp.getGiftsInfo(mPost, url, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                if (mGiftsParser == null) {
                    mGiftsParser = new GiftsParser();
                }
                List<GiftsDetailEntity> mList = mGiftsParser.parseGiftSInfo(responseEntity);
                // A null or empty parse is treated like a failure: it falls back to the defaults
                // without setting netSuccess.
                if (mList != null && mList.size() > 0) {
                    getGiftsCallBack.onDataSucess(mList);
                    mGiftEntity.setNetSuccess(true);
                } else {
                    getGiftsCallBack.onDataFail(0, "");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                getGiftsCallBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                getGiftsCallBack.onDataFail(0, responseEntity.getErrorMsg());
            }


        });
    }


    /**
     * Sends the chosen gift for the current interactId. On success it updates the shared entity
     * and the gold count, reports to callBack, and broadcasts a gift message for other students'
     * danmaku. Failures and errors only log and pass the message to callBack with status 0.
     */
    @Override
    public void sendGift(final GiftsDetailEntity entity, final AbstractBusinessDataCallBack callBack) {

        GiftBusinessLog.snoClick(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId());
        if (mHttp == null) {
            mHttp = new GiftsHttpManager(getHttpManager());
        }

        GiftPostEntity post = new GiftPostEntity();
        // planId and classId are parsed with Integer.valueOf, so these mGetInfo ids must be
        // numeric text.
        post.setPlanId(Integer.valueOf(mGetInfo.getId()));
        post.setGiftId(entity.getGiftID());
        post.setBizId(mGetInfo.getBizId());
        post.setStuIRCId(mGetInfo.getIrcNick());
        post.setInteractionId(mGiftEntity.getInteractId());
        if (!TextUtils.isEmpty(mGetInfo.getStudentLiveInfo().getClassId())) {
            post.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        }
        GiftBusinessLog.sno4_1(contextLiveAndBackDebug, mGiftEntity.getInteractId());
        String url =
                mGetInfo.getProperties(6, URL_LIVE_BUSINESS_SEND_GIFTS);
        // Start time for the latency value that sno5_1 logs.
        final long requestTime = System.currentTimeMillis();
        mHttp.sendGift(post, url, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                if (mGiftsParser == null) {
                    mGiftsParser = new GiftsParser();
                }
                // The parser writes the send result into mGiftEntity; its total gold is then
                // copied back to mGetInfo, which showFirstGift reads when the next round opens.
                mGiftsParser.parseSendGiftInfo(responseEntity, mGiftEntity);
                if (mGetInfo != null) {
                    mGetInfo.setGoldCount(mGiftEntity.getTotalGold());
                }

                callBack.onDataSucess(mGiftEntity);
                GiftBusinessLog.snoSubmit(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId(), true);

                /**
                 * name送   礼物名称 礼物图片
                 */

                final JSONObject jsonObject = new JSONObject();
                // The payload matches what onPrivateMessage reads: type must equal
                // LIVE_BUSINESS_GIFT_DANMU_ID, and name, giftName and url fill the danmaku. It is
                // still sent if a put fails, carrying whatever fields were set.
                try {
                    jsonObject.put("giftId", entity.getGiftID() + "");
                    jsonObject.put("giftName", entity.getName());
                    jsonObject.put("url", entity.getImage());
                    jsonObject.put("name", LiveAppUserInfo.getInstance().getShowName());
                    jsonObject.put("type", LIVE_BUSINESS_GIFT_DANMU_ID);
                    GiftBusinessLog.sno5_1(contextLiveAndBackDebug, mGiftEntity.getInteractId(), System.currentTimeMillis() - requestTime + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendMsg(jsonObject);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                GiftBusinessLog.snoSubmit(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId(), false);
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                GiftBusinessLog.snoSubmit(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId(), false);
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });

    }


    /*获取学生的学科信息*/
    private String getSubject(String[] s) {
        // Joins with commas, so {"1","3"} gives "1,3"; a null or empty array gives an empty
        // string.
        if (s != null && s.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < s.length; i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(s[i]);
            }
            return builder.toString();
        } else {
            return "";
        }
    }


    /**
     * name送   礼物名称 礼物图片
     * msg 通知所有学生
     */

    @Override
    public void onPrivateMessage(final boolean isPrivate, final String fromId, final String fromNick, String toId, String toNick, final String message) {
        // A message that is not JSON throws here and is only printed. Otherwise the type check and
        // display run on the UI thread, and only gift-type messages become danmaku, each shown as
        // not self.
        try {

            final JSONObject jsonObject = new JSONObject(message);

            post(new Runnable() {
                @Override
                public void run() {
                    if (LIVE_BUSINESS_GIFT_DANMU_ID.equals(jsonObject.optString("type"))) {
                        String name = jsonObject.optString("name");
                        String url = jsonObject.optString("url");
                        String giftName = jsonObject.optString("giftName");
                        showDanmaku(name, giftName, url, false);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The remaining IRC callbacks do nothing; the gift feature uses only private messages.
     */
    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {
    }


    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {

    }


    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onUserList(String channel, int count) {
    }


    @Override
    public void onRegister() {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onConnect(IRCConnection ircConnection) {

    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean b) {

    }


    /**
     * Drops the danmaku unless a round is open. The danmaku action is looked up lazily and then
     * reused, and the shown text puts 送老师 before giftName.
     */
    @Override
    public void showDanmaku(String name, String giftName, String url, boolean isSelf) {
        if (isShowDanmu()) {
            if (mLiveDanmakuAction == null) {
                mLiveDanmakuAction = ProxUtil.getProxUtil().get(mContext, LiveDanmakuAction.class);
            }
            GiftBusinessLog.snoReceive(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId(), true);
            mLiveDanmakuAction.addDanmaku(new LiveDanmakuEntity(name, "送老师" + giftName, url, isSelf), true);
        }
    }

    /**
     * Unlike showDanmaku, this null-checks the looked-up action, so it does nothing when none is
     * registered.
     */
    @Override
    public void clearDanmaku() {
        if (mLiveDanmakuAction == null) {
            mLiveDanmakuAction = ProxUtil.getProxUtil().get(mContext, LiveDanmakuAction.class);
        }
        if (null != mLiveDanmakuAction) {
            mLiveDanmakuAction.clearDanmaku();
        }
    }

    public boolean isShowDanmu() {
        return isShowDanmu;
    }

    public void setShowDanmu(boolean showDanmu) {
        isShowDanmu = showDanmu;
    }

    /**
     * 定时关闭送老师赞 展示
     */
    TimerTask task = new TimerTask() {

        // Runs on the Timer thread every second once scheduled; the decrement and the zero test
        // share one lock with the reset in onNotice.
        @Override
        public void run() {
            boolean close;
            synchronized (GiftsDriver.this) {
                time--;
                close = time == 0;
            }
            // Only the tick that reaches exactly zero closes the popup; later ticks push time
            // negative and do nothing until the next 10110 resets it to 3.
            if (close) {
                Message msg = new Message();
                msg.obj = 1;
                // The close goes through the Handler so the view is not touched from the Timer
                // thread; msg.obj is never read.
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it delivers on the Looper of the thread that
     * constructs GiftsDriver.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mGiftAction != null) {
                mGiftAction.closeGiveThumbsUp("");
            }
        }
    };
}
