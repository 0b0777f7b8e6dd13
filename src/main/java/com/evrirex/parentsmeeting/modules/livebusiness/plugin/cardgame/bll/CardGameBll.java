/*
 * Runs the card-giving interaction in a live room. showCard queues each interaction id, creates
 * the card view on first use and shows the card entry. The listener reacts to taps by taking an id
 * off the queue and requesting that card from the server through sendReceiveCard. Each response
 * sets recCardState and updates the view; failures also toast unless autoOpenCard is set.
 * showMultipleCard follows a separate path with its own view and a batch request. The single-card
 * view is torn down when close is tapped with an empty queue, or in onDestroy, which posts the
 * removal to the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.http.CardGameHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.http.CardGameHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view.CardGameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view.MultipleCardGameView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * @Description:卡牌
 */
public class CardGameBll {
    public static final String TAG = "CardGameBll";
    protected Activity activity;

    protected boolean isLive;
    protected BaseLivePluginDriver mBaseLivePluginDriver;
    protected ILiveRoomProvider mLiveRoomProvider;
    private LiveHttpManager liveHttpAction;
    protected CardGameView cardGameView;
    private MultipleCardGameView multipleCardGameView;
    /**
     * Pending interaction ids, in the order they arrived. showCard appends ids and rejects empty
     * or already queued ones. onClickCard removes a given id, and onClickSmallCard takes the
     * newest with pollLast. After each removal the view's small-card count is set to the queue
     * size.
     */
    protected LinkedBlockingDeque<String> interactionIdQueue = new LinkedBlockingDeque<>();
    protected int requestCount = 0;//用于记录请求卡牌按钮的次数，当卡牌按钮出现时，请求次数就重新置为0
    /**
     * Set at the start of sendReceiveCard and cleared in each of its callbacks. Both click
     * handlers return early while it is true, so a second tap cannot start a parallel single-card
     * request.
     */
    protected AtomicBoolean isGetCard = new AtomicBoolean(false);//是否正在请求领取卡牌接口
    /**
     * 0 after success, 1 after failure, 2 when the server reports the card as already received
     * (business code 60410), and -1 while a batch request is starting.
     */
    protected int recCardState = 0;
    private DLLoggerToDebug logFile;
    private CardGameHttpManager httpManager;
    private CardGameHttpParse httpParse;
    /**
     * Copied into the view when it is created. When true, sendReceiveCard skips the flip animation
     * and the failure toast and view update.
     */
    protected boolean autoOpenCard = false;
    protected int autoOpenTime = 5000;

    public CardGameBll(Activity activity, boolean isLive, BaseLivePluginDriver basePluginDriver, ILiveRoomProvider liveRoomProvider) {
        this.activity = activity;
        this.isLive = isLive;
        this.mBaseLivePluginDriver = basePluginDriver;
        this.mLiveRoomProvider = liveRoomProvider;
        // Read once from the driver; setLogToFile drops messages when it is null.
        this.logFile = mBaseLivePluginDriver.getDLLoggerToDebug();
    }

    public void setLiveHttpAction(LiveHttpManager liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }


    public void setLogToFile(String info) {
        if (logFile != null) {
            logFile.d(info);
        }
    }

    /**
     * Listener for the single-card view, attached to it on every showCard call.
     */
    private CardGameListener cardGameListener = new CardGameListener() {

        @Override
        public void onClickCard(String interactionId) {//用户主动点击开牌，开始请求开牌领取数据接口
            // When the login check returns true, the tap is dropped before anything is logged or
            // dequeued.
            if (VistorLoginAlertUtils.loginAlertDialog(activity, true)) {
                return;
            }
            setLogToFile("CardGameListener onClickCard interactionId:" + interactionId);
            if (isGetCard.get()) {
                setLogToFile("此刻有卡牌正在请求");
                return;
            }
            requestCount = 0;
            // Only an id still in the queue is requested. It is removed first, so the count shown
            // excludes the card being opened.
            if (interactionIdQueue.contains(interactionId)) {
                interactionIdQueue.remove(interactionId);
                cardGameView.updataSmallViewCount(interactionIdQueue.size());

                sendReceiveCard(interactionId);//接口请求卡牌的数据
            }
        }

        @Override
        public void onSmallToRight(String interactionId) {//卡牌从右侧消失了以后
            setLogToFile("CardGameListener onSmallToRight interactionId:" + interactionId);
            if (cardGameView == null || interactionIdQueue == null) {
                return;
            }
            cardGameView.updataSmallViewCount(interactionIdQueue.size());
        }

        @Override
        public void onClickSmallCard(String interactionId) {//从小卡牌显示开始，用户主动点击开牌
            if (VistorLoginAlertUtils.loginAlertDialog(activity, true)) {
                return;
            }
            setLogToFile("CardGameListener onClickSmallCard interactionId:" + interactionId);
            if (isGetCard.get()) {
                setLogToFile("此刻有卡牌正在请求");
                return;
            }
            requestCount = 0;
            if (interactionIdQueue.size() > 0) {
                // The newest queued id is the tail, because showCard appends. The view is pointed
                // at that id before the request.
                String lastInteractionId = interactionIdQueue.pollLast();
                cardGameView.updataSmallViewCount(interactionIdQueue.size());
                cardGameView.setInteractionId(lastInteractionId);//切换卡牌来源
                sendReceiveCard(lastInteractionId);//接口请求卡牌的数据
            }
        }

        @Override
        public void onClickClose() {
            // While other cards remain queued, close hides only the result. With an empty queue
            // the view is removed and destroyed, and the plugin destroys itself.
            if (interactionIdQueue.size() > 0) {
                cardGameView.closeOnlyCardResult();
            } else {
                if (cardGameView != null) {
                    mLiveRoomProvider.removeView(cardGameView);
                    cardGameView.onDestroy();
                    cardGameView = null;
                }
                mBaseLivePluginDriver.destroySelf();
            }
        }
    };

    public void showCard(String interactionId) {
        // Duplicate guard: an empty id, or one already queued, is logged and ignored, so the same
        // card entry is not shown twice.
        if (TextUtils.isEmpty(interactionId) || interactionIdQueue.contains(interactionId)) {
            setLogToFile("interactionId=" + interactionId + " 已经显示在窗口内了! interactionIdQueue size=" + interactionIdQueue.size());
            return;
        }

        interactionIdQueue.add(interactionId);
        setLogToFile("interactionId=" + interactionId + " 显示卡牌入口");
        if (cardGameView == null) {
            // 首次显示卡牌时创建view并添加到直播间
            createAndAddCardGameView();
        }
        // The listener is set again on every call, including when the view already existed.
        cardGameView.setInteractionId(interactionId);//设置需要领取的卡牌id
        cardGameView.setCardListener(cardGameListener);

        //数据统计:中控互动 发牌了开始显示 100_2
        CardGameLog.sno100_2(mLiveRoomProvider.getDLLogger(), interactionId);//sno100_2业务埋点
        cardGameView.startShowCardView();
    }

    /**
     * 开始请求领取卡牌接口
     *
     * @param interactionId 互动ID
     */
    protected void sendReceiveCard(final String interactionId) {
        // An empty id returns before isGetCard is set, so the flag is not left stuck.
        if (TextUtils.isEmpty(interactionId)) {//请求的interactionId是空的：
            setLogToFile("sendReceiveCard interactionId is null ===>" + interactionId);
            return;
        }
        isGetCard.set(true);
        if (!autoOpenCard) {
            cardGameView.showOverturnLottie();//开始
        }
        String cardReceiveUrl = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "cardReceive");
        // type is 0 when isLive and 1 otherwise; the URL comes from the module config key
        // "cardReceive".
        int type = isLive ? 0 : 1;
        getCardGameHttpManager().sendReceiveCard(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId() + "",
                mLiveRoomProvider.getDataStorage().getUserInfo().getId(), interactionId, type, cardReceiveUrl, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                CardGameLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, true);
                requestCount = 0;//卡牌的数据请求成功了，请求次数就重新置为0
                recCardState = 0;
                isGetCard.set(false);
                // The view may have been destroyed while the request was in flight, so each
                // callback checks it for null.
                if (cardGameView != null) {
                    cardGameView.setCardInfo(getCardGameHttpParse().parseCardInfo(responseEntity));
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                CardGameLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, false);
                recCardState = 1;
                if (!autoOpenCard) {
                    handleHttpFail(interactionId);
                }
                isGetCard.set(false);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                CardGameLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, false);
                // Business code 60410 means the card was already received: the state becomes 2 and
                // the view shows that instead of a failure toast.
                if (responseEntity.getBusinessCode() == 60410) {
                    recCardState = 2;
                    if (!autoOpenCard && cardGameView != null) {
                        cardGameView.showHaveReceiveCard();
                    }
                } else {
                    recCardState = 1;
                    if (!autoOpenCard) {
                        handleHttpFail(interactionId);
                    }
                }
                isGetCard.set(false);
            }
        });
    }

    /**
     * Marks the view as failed and shows a toast whose text depends on isLive. It clears isGetCard
     * here, and its callers clear it again.
     */
    private void handleHttpFail(String interactionId) {
        if (cardGameView != null) {
            cardGameView.getCardInfoFailed();
        }
        if (isLive) {
            showToast("卡牌领取失败，请在回放中领取");//两类报错信息进行区分提示
        } else {
            showToast("卡牌领取失败");
        }
        isGetCard.set(false);//领取卡牌异常了，关闭接口的正在请求卡牌的标志位
    }

    /**
     * Called from showCard when no view exists yet. The auto-open settings are copied into the
     * view before it is added to the "live_video" region at the level configured for "card_view".
     */
    public void createAndAddCardGameView() {
        cardGameView = createCardView();
        cardGameView.setAutoOpenCard(autoOpenCard);
        cardGameView.setAutoOpenTime(autoOpenTime);
        LiveViewRegion liveVideo = new LiveViewRegion("live_video");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("card_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, cardGameView, viewLevel, liveVideo);
    }

    /**
     * Subclasses override this to supply a different view; createAndAddCardGameView uses it.
     */
    protected CardGameView createCardView() {
        return new CardGameView(activity, isLive, mBaseLivePluginDriver, mLiveRoomProvider);
    }

    /**
     * Created lazily on the first request with the liveHttpAction held at that moment. A later
     * setLiveHttpAction does not reach a manager that already exists.
     */
    private CardGameHttpManager getCardGameHttpManager() {
        if (httpManager == null) {
            httpManager = new CardGameHttpManager(liveHttpAction);
        }
        return httpManager;
    }

    private CardGameHttpParse getCardGameHttpParse() {
        if (httpParse == null) {
            httpParse = new CardGameHttpParse();
        }
        return httpParse;
    }

    public void showToast(String msg) {
        // Primary-mode rooms use BigLiveToast; all other rooms use XesToastUtils.
        if (LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage())) {
            BigLiveToast.showToast(msg, true);
        } else {
            XesToastUtils.showToast(msg);
        }
    }

    public void onModeChange() {
        if (cardGameView != null) {
            cardGameView.onModeChange();
        }
    }

    public void onResume() {
        if (cardGameView != null) {
            cardGameView.resetSmallCardLayout();
        }
    }

    public void onDestroy() {
        // The queue is cleared at once, but the view teardown is posted to the main handler.
        interactionIdQueue.clear();
        if (cardGameView != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecks for null because onClickClose may already have destroyed the view
                    // before this runs.
                    if (cardGameView == null || cardGameView.getRootView() == null) {
                        return;
                    }
                    // removeView is skipped when the view is no longer attached, but onDestroy
                    // still runs.
                    if (cardGameView.getRootView().getParent() != null) {//仍在布局中时才移除
                        mLiveRoomProvider.removeView(cardGameView);
                    }
                    cardGameView.onDestroy();
                    cardGameView = null;
                }
            });
        }
    }

    /**多个卡牌弹窗*/
    //显示多卡
    private void createMultipleCardGameView() {
        multipleCardGameView = new MultipleCardGameView(activity, mBaseLivePluginDriver, mLiveRoomProvider, isLive);
        LiveViewRegion liveVideo1 = new LiveViewRegion("live_video");
        String viewLevel1 = mBaseLivePluginDriver.getPluginConfData().getViewLevel("card_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, multipleCardGameView, viewLevel1, liveVideo1);//将多卡牌布局添加到了直播间布局中去
    }

    /**
     * Ignores a repeat of the id the open multi-card view already shows. A null or empty id skips
     * this check.
     */
    public void showMultipleCard(final String interactionId, int cardNum, boolean autoOpenCard, int autoOpenTime) {
        if (multipleCardGameView!=null && !TextUtils.isEmpty(interactionId)
                && interactionId.equals(multipleCardGameView.getInteractionId())) { return;}// 去重
        String url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "batchCardReceive");
        int type = isLive ? 0 : 1;
        // -1 marks the batch request as pending until a callback sets 0, 1 or 2.
        recCardState=-1;
        if (multipleCardGameView == null) {
            createMultipleCardGameView();//显示多卡
        }
        multipleCardGameView.setInteractionId(interactionId);
        CardGameLog.sno100_2(mLiveRoomProvider.getDLLogger(), interactionId);//sno100_2业务埋点

        // A new listener replaces the old one on each call; only close acts. Close detaches the
        // listener, removes and destroys the view, clears the field so the next call creates a
        // fresh view, then sends the interaction notice.
        multipleCardGameView.setCardListener(new CardGameListener() {
            @Override
            public void onClickClose() {//卡牌弹框关闭
                if (multipleCardGameView != null) {
                    multipleCardGameView.setCardListener(null);
                    mLiveRoomProvider.removeView(multipleCardGameView);
                    multipleCardGameView.onDestroy();
                    multipleCardGameView = null;
                }
                InteractionNoticeBridge.sendInteractionNotice(CardGameBll.class, 0, 1, 13, interactionId, "", "");
            }
            //⌄下面三个方法用不到
            @Override
            public void onClickCard(String s) {

            }

            @Override
            public void onClickSmallCard(String s) {

            }

            @Override
            public void onSmallToRight(String s) {

            }
        });

        //请求批量开牌接口，sno100_3业务埋点记录结果
        getCardGameHttpManager().sendBatchReceiveCard(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId() + "",
                mLiveRoomProvider.getDataStorage().getUserInfo().getId(), interactionId, cardNum, type, url, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {//开牌接口请求成功了
                CardGameLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, true);
                requestCount=0;//卡牌的数据请求成功了，请求次数就重新置为0
                recCardState =0;
                isGetCard.set(false);
                if (multipleCardGameView !=null){
                    // On success the whole JSON response goes to the view, along with the H5 page
                    // URL from "batchCardH5" and the barrage URL from "sendCardBarrage".
                    String barrageH5Url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "sendCardBarrage");//弹幕接口

                    //开牌接口数据返回：调出开牌弹窗交互
                    multipleCardGameView.startShowCardView(interactionId,LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "batchCardH5"),(JSONObject) responseEntity.getJsonObject(),barrageH5Url);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                CardGameLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, false);
                recCardState = 1;
                if (multipleCardGameView!=null){multipleCardGameView.getCardInfoFailed();}

                isGetCard.set(false);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                CardGameLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, false);
                // As in the single-card path, 60410 shows the already-received state; every other
                // error marks the view as failed.
                if (responseEntity.getBusinessCode() == 60410) {//已领取过
                    recCardState = 2;
                    if (multipleCardGameView!=null){multipleCardGameView.showHaveReceiveCard();}
                } else {
                    recCardState = 1;
                    if (multipleCardGameView!=null){multipleCardGameView.getCardInfoFailed();}
                }
                isGetCard.set(false);
            }
        });
    }

}
