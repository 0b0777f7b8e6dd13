/*
 * Runs the card-reward interaction in a live or playback lesson: showCard queues an interaction
 * id, builds and attaches a CardGameView on demand, and installs a listener whose clicks take an
 * id off the queue and request that card from the server. sendReceiveCard raises isGetCard while
 * its request is pending, and its callbacks record the outcome in recCardState (0 success, 1
 * failure, 2 already received) and update the view. In auto-open mode the request is sent as soon
 * as the card is shown, and the later click only replays the stored outcome behind a flip
 * animation. showMultipleCard drives a separate MultipleCardGameView through a batch request.
 * onDestroy empties the queue and posts view teardown to the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.bll;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.http.CardGameHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.http.CardGameHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.view.CardGameView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.view.MultipleCardGameView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.InteractionFinishNotice;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 卡牌功能
 */
public class CardGameBll {
    private Activity activity;
    public static final String TAG = "CardGameBll";
    // 大直播是否是直播在上课
    private boolean isLive;
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * Ids that have been shown but not yet requested. showCard rejects an empty id or one already
     * queued. An id leaves the queue just before its request is sent, and the queue size is what
     * the small-card counter shows.
     */
    private LinkedBlockingDeque<String> interactionIdQueue = new LinkedBlockingDeque<>();
    private CardGameView cardGameView;
    LiveGetInfo mGetInfo;
    private LiveViewAction liveViewAction;
    private CardGameHttpManager httpManager;
    private CardGameHttpParse httpParse;
    private LiveHttpAction liveHttpAction;
    private int requestCount = 0;
    private LogToFile logFile;
    /**
     * Set true when a single-card request starts and cleared in each of its callbacks. The click
     * handlers return early while it is set, so repeated taps during a request do not send a
     * second one.
     */
    private AtomicBoolean isGetCard = new AtomicBoolean(false);
    /**
     * 0 成功   1失败   2已领取
     */
    private int recCardState = 0;
    /**
     * 是否是自动开卡牌
     */
    private boolean autoOpenCard = false;
    /**
     * 自动开卡牌时间
     */
    private int autoOpenTime = 5000;
    /**
     * 多张卡牌
     */
    private MultipleCardGameView multipleCardGameView;

    /**
     * Takes the debug logger from ProxUtil for the CardGameLog calls. It also registers
     * videoSizeChange with LiveVideoPoint, so the small-card layout is redone whenever the video
     * size changes.
     */
    public CardGameBll(Activity activity, boolean isLive, LiveGetInfo getInfo) {
        this.activity = activity;
        this.isLive = isLive;
        this.liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        this.mGetInfo = getInfo;
        logFile = new LogToFile(activity, TAG);
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(activity, videoSizeChange);
    }

    /**
     * Must be called before any showCard or showMultipleCard, because creating a view calls
     * addView on this action.
     */
    public void initView(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    /**
     * Only read when the HTTP manager is first created, so it must be set before the first card
     * request. The manager is built once and then reused.
     */
    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * Logging is skipped if the log file is null.
     */
    private void setLogToFile(String log) {
        if (logFile != null) {
            logFile.d(log);
        }
    }

    /**
     * Does nothing while no single-card view exists.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {

        @Override
        public void videoSizeChange(LiveVideoPoint livePoint) {
            if (cardGameView != null) {
                cardGameView.resetSmallCardLayout();
            }
        }
    };

    /**
     * 领取卡牌
     *
     * @param interactionId
     */
    public void showCard(String interactionId) {
        // Example: showCard("a") followed by showCard("a") logs on the second call and returns,
        // and the queue stays ["a"].
        if (TextUtils.isEmpty(interactionId) || interactionIdQueue.contains(interactionId)) {
            setLogToFile("interactionId=" + interactionId + " 已经显示在窗口内了! interactionIdQueue size=" + interactionIdQueue.size());
            return;
        }
        interactionIdQueue.add(interactionId);
        setLogToFile("interactionId=" + interactionId + " 显示卡牌入口");
        // One view is shared by all queued ids. A later call reuses it, points it at the newest id
        // and replaces its listener.
        if (cardGameView == null) {
            createCardGameView();
        }
        cardGameView.setInteractionId(interactionId);
        cardGameView.setCardListener(new CardGameListener() {
            @Override
            public void onClickCard(String interactionId) {
                // The click is dropped whenever loginAlertDialog returns true.
                if (VistorLoginAlertUtils.loginAlertDialog(activity, true)) {
                    return;
                }
                setLogToFile("CardGameListener onClickCard interactionId:" + interactionId);
                if (isGetCard.get()) {
                    setLogToFile("此刻有卡牌正在请求");
                    return;
                }
                requestCount = 0;
                // The id is removed before the request is sent, so the same card cannot be
                // requested twice through the queue. The counter is updated to match the smaller
                // queue.
                if (interactionIdQueue.contains(interactionId)) {
                    interactionIdQueue.remove(interactionId);
                    cardGameView.updataSmallViewCount(interactionIdQueue.size());
                    sendReceiveCard(interactionId);

                }
            }

            @Override
            public void onSmallToRight(String interactionId) {
                setLogToFile("CardGameListener onSmallToRight interactionId:" + interactionId);
                if (cardGameView == null) {
                    return;
                }
                // The counter is refreshed from the current queue size after the small card moves.
                if (interactionIdQueue == null) {
                    return;
                }
                cardGameView.updataSmallViewCount(interactionIdQueue.size());
            }

            @Override
            public void onClickSmallCard(String interactionId) {
                if (VistorLoginAlertUtils.loginAlertDialog(activity, true)) {
                    return;
                }
                setLogToFile("CardGameListener onClickSmallCard interactionId:" + interactionId);
                if (isGetCard.get()) {
                    setLogToFile("此刻有卡牌正在请求");
                    return;
                }
                requestCount = 0;
                // pollLast takes the most recently added id. Example: with queue [a, b, c], a
                // click requests c, the counter shows 2, and the view is switched to c.
                if (interactionIdQueue.size() > 0) {
                    String toString = interactionIdQueue.pollLast();
                    cardGameView.updataSmallViewCount(interactionIdQueue.size());
                    cardGameView.setInteractionId(toString);
                    sendReceiveCard(toString);
                }
            }

            // If unrequested ids remain, only the result UI closes and the view stays for the
            // remaining small cards. Otherwise the view is detached and destroyed, and the next
            // showCard builds a new one.
            @Override
            public void onClickClose() {
                /**未领取卡牌数量大于0 只删除结果UI */
                if (interactionIdQueue.size() > 0) {
                    cardGameView.closeOnlyCardResult();
                } else {
                    if (cardGameView != null) {
                        liveViewAction.removeView(cardGameView.getRootView());
                        cardGameView.onDestroy();
                        cardGameView = null;
                    }
                }
            }
        });
        // The entry event is logged before the card animation starts.
        CardGameLog.sno100_2(liveAndBackDebug, interactionId);
        cardGameView.startShowCardView();
    }

    /**
     * 请求卡牌详情
     *
     * @param interactionId
     */
    private void sendReceiveCard(final String interactionId) {
        // An empty id sends nothing and leaves isGetCard unchanged.
        if (TextUtils.isEmpty(interactionId)) {
            setLogToFile("sendReceiveCard interactionId is null ===>" + interactionId);
            return;
        }
        // Raised before the asynchronous call and cleared in each of the three callbacks, whatever
        // the outcome.
        isGetCard.set(true);
        // In manual mode the flip plays at once on click. In auto mode the flip is left to the
        // later click, which replays recCardState.
        if (!autoOpenCard) {
            /** 点击后直接翻转 */
            cardGameView.showOverturnLottie();
        }
        // The log id sent with the request is read from the lesson properties under the key
        // cardReceive.
        String getCardLogId = mGetInfo.getProperties(13, "cardReceive");

        // The server gets 0 while the lesson is live and 1 otherwise.
        int isPlayback = 1;
        if (isLive) {
            isPlayback = 0;
        }
        // The request is built from the lesson's business id, lesson id, class id, student id and
        // the interaction id.
        getCardGameHttpManager().sendReceiveCard(mGetInfo.getBizId(), mGetInfo.getId(), mGetInfo.getStudentLiveInfo()
                        .getClassId(), mGetInfo.getStuId(), interactionId, isPlayback, getCardLogId,
                new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        CardGameLog.sno100_3(liveAndBackDebug, interactionId, true);
                        requestCount = 0;
                        recCardState = 0;
                        isGetCard.set(false);
                        if (cardGameView != null) {
                            // The parsed card goes to the view only if the view still exists,
                            // since it may have been closed or destroyed while the request was
                            // pending.
                            cardGameView.setCardInfo(getCardGameHttpParse().parseCardInfo(responseEntity));
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // In auto mode a failure is only stored as state 1, and it is shown when
                        // the user clicks the card.
                        super.onPmFailure(error, msg);
                        CardGameLog.sno100_3(liveAndBackDebug, interactionId, false);
                        recCardState = 1;
                        if (!autoOpenCard) {
                            handleHttpFail(interactionId);
                        }
                        isGetCard.set(false);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        CardGameLog.sno100_3(liveAndBackDebug, interactionId, false);
                        // Business code 60410 is handled as the already-received case (state 2).
                        // Any other error code is treated as a failure (state 1).
                        if (responseEntity.getBusinessCode() == 60410) {
                            recCardState = 2;
                            if (!autoOpenCard) {
                                if (cardGameView != null) {
                                    cardGameView.showHaveReceiveCard();
                                }
                            }
                        } else {
                            /** 请求出现其他错误*/
                            recCardState = 1;
                            if (!autoOpenCard) {
                                handleHttpFail(interactionId);
                            }
                        }
                        // The flag is cleared last, after the view has been updated.
                        isGetCard.set(false);

                    }
                });
    }

    /**
     * Marks the view as failed, then shows a toast. While live, the toast points the user to the
     * playback.
     */
    private void handleHttpFail(String interactionId) {
        if (cardGameView != null) {
            cardGameView.getCardInfoFailed();
        }
        if (isLive) {
            showToast("卡牌领取失败，请在回放中领取");
        } else {
            showToast("卡牌领取失败");
        }
    }

    /**
     * This is the only place the auto-open flag and time are passed to the view, so a reused view
     * keeps the values it was given here.
     */
    private void createCardGameView() {
        cardGameView = new CardGameView(activity, liveViewAction, isLive, mGetInfo);
        /** 是否是自动开卡牌*/
        cardGameView.setAutoOpenCard(autoOpenCard);
        cardGameView.setAutoOpenTime(autoOpenTime);
        // The view is placed on the LEVEL_REDPACKAGE layer of the live view.
        liveViewAction.addView(LiveVideoLevel.LEVEL_REDPACKAGE, cardGameView.getRootView());
    }

    private void createMultipleCardGameView() {
        multipleCardGameView = new MultipleCardGameView(activity, liveViewAction, isLive, mGetInfo);
        liveViewAction.addView(LiveVideoLevel.LEVEL_REDPACKAGE, multipleCardGameView.getRootView());
    }

    private void sendToHttp(final String interactionId) {

    }

    /**
     * Built lazily on first use from the liveHttpAction set at that moment, then reused.
     */
    private CardGameHttpManager getCardGameHttpManager() {
        if (httpManager == null) {
            httpManager = new CardGameHttpManager(liveHttpAction);
        }
        return httpManager;
    }

    /**
     * Created once on first use and reused after that.
     */
    private CardGameHttpParse getCardGameHttpParse() {
        if (httpParse == null) {
            httpParse = new CardGameHttpParse();
        }
        return httpParse;
    }

    /**
     * The toast style depends on the lesson: BigLiveToast when it is a big-live primary-school
     * lesson, XesToastUtils otherwise.
     */
    public void showToast(String msg) {
        if (isPrimary()) {
            BigLiveToast.showToast(msg, true);
        } else {
            XesToastUtils.showToast(msg);
        }
    }

    /**
     * Returns false when there is no lesson info.
     */
    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * Ignored while no single-card view exists.
     */
    public void onModeChange(String oldMode, String newMode, boolean isPresent) {
        if (cardGameView != null) {
            cardGameView.onModeChange(oldMode, newMode, isPresent);
        }
    }

    /**
     * Redoes the small-card layout on resume, the same step the video-size listener performs.
     */
    public void onResume() {
        if (cardGameView != null) {
            cardGameView.resetSmallCardLayout();
        }
    }

    /**
     * The queue is cleared at once, but view removal is posted to the main handler.
     */
    public void onDestroy() {
        interactionIdQueue.clear();
        if (cardGameView != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The check is repeated inside the posted task because a close click may
                    // already have destroyed the view.
                    if (cardGameView == null) {
                        return;
                    }
                    // removeView is called only if the root view is still attached and a view
                    // action exists.
                    if (cardGameView.getRootView() != null && cardGameView.getRootView().getParent() != null &&
                            liveViewAction != null) {
                        liveViewAction.removeView(cardGameView.getRootView());
                    }
                    cardGameView.onDestroy();
                    cardGameView = null;
                }
            });
        }
    }


    /**
     * 是否是自动开卡牌
     */
    public void showCard(String interactionId, boolean autoOpenCard, int autoOpenTime) {
        // The manual path is delegated, and the stored autoOpenCard and autoOpenTime fields are
        // left as they were.
        if (!autoOpenCard) {
            showCard(interactionId);
            return;
        }
        // Stored on the instance because sendReceiveCard's callbacks and createCardGameView read
        // these fields.
        this.autoOpenCard = autoOpenCard;
        this.autoOpenTime = autoOpenTime;
        if (TextUtils.isEmpty(interactionId) || interactionIdQueue.contains(interactionId)) {
            setLogToFile("interactionId=" + interactionId + " 已经显示在窗口内了! interactionIdQueue size=" + interactionIdQueue.size());
            return;
        }
        //展示卡牌效果
        interactionIdQueue.add(interactionId);
        setLogToFile("interactionId=" + interactionId + " 显示卡牌入口");
        if (cardGameView == null) {
            createCardGameView();
        }
        cardGameView.setInteractionId(interactionId);
        cardGameView.setCardListener(new CardGameListener() {
            @Override
            public void onClickCard(String interactionId) {
                setLogToFile("CardGameListener onClickCard interactionId:" + interactionId);
                // While the request is pending (isGetCard set), the click is ignored without
                // logging.
                if (isGetCard.get()) {
                    return;
                }
                // Replays the stored request outcome. State -1 (request sent, no reply yet)
                // matches no case, so the click does nothing.
                switch (recCardState) {
                    case 0:
                        cardGameView.showOverturnLottie();
                        // 领取成功
                        break;
                    case 1:
                        // 翻转动画播放完成调用getCardInfoFailed
                        cardGameView.showOverturnLottie();
                        // The 1000 ms delay lets the flip animation run before the failure UI
                        // replaces it.
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cardGameView.getCardInfoFailed();
                            }
                        }, 1000);
                        break;
                    case 2:
                        //已经领取翻转动画结束显示已经领取
                        cardGameView.showOverturnLottie();
                        // Same 1000 ms delay as the failure case. The view is null-checked because
                        // it may have been closed in the meantime.
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (cardGameView != null) {
                                    cardGameView.showHaveReceiveCard();
                                }
                            }
                        }, 1000);
                        break;
                }
            }

            // In auto mode small-card moves and clicks are only logged.
            @Override
            public void onSmallToRight(String interactionId) {
                setLogToFile("CardGameListener onSmallToRight interactionId:" + interactionId);
            }

            @Override
            public void onClickSmallCard(String interactionId) {
                setLogToFile("CardGameListener onClickSmallCard interactionId:" + interactionId);
            }

            @Override
            public void onClickClose() {
                /**未领取卡牌数量大于0 只删除结果UI */
                if (interactionIdQueue.size() > 0) {
                    cardGameView.closeOnlyCardResult();
                } else {
                    if (cardGameView != null) {
                        liveViewAction.removeView(cardGameView.getRootView());
                        cardGameView.onDestroy();
                        cardGameView = null;
                    }
                }
                // Unlike the manual path, closing in auto mode also posts
                // InteractionFinishNotice(0) on EventBus.
                EventBus.getDefault().post(new InteractionFinishNotice(0));
            }
        });
        CardGameLog.sno100_2(liveAndBackDebug, interactionId);
        cardGameView.startShowCardView();
        // The id was added just above, so this branch runs whenever the duplicate guard passed.
        // The request goes out right away, and recCardState is -1 until a callback sets it.
        if (interactionIdQueue.contains(interactionId)) {
            interactionIdQueue.remove(interactionId);
            requestCount = 0;
            recCardState = -1;
            sendReceiveCard(interactionId);

        }
    }


    /**
     * 展示多张卡牌
     */
    public void showMultipleCard(String interactionId, int cardNum, boolean autoOpenCard, int autoOpenTime) {
        //统计
        String getMoreCardLogId = mGetInfo.getProperties(13, "batchCardReceive");
        // The server gets 0 while the lesson is live and 1 otherwise, the same rule as the
        // single-card request.
        int isPlayback = 1;
        if (isLive) {
            isPlayback = 0;
        }
        //重置卡牌状态
        recCardState = -1;
        // Reuses an existing multi-card view. The listener below is replaced on every call.
        if (multipleCardGameView == null) {
            createMultipleCardGameView();
        }
        CardGameLog.sno100_2(liveAndBackDebug, interactionId);
        // Only close does anything here. It drops the listener, detaches and destroys the view,
        // and posts InteractionFinishNotice(0).
        multipleCardGameView.setCardListener(new CardGameListener() {
            @Override
            public void onClickCard(String interactionId) {

            }

            @Override
            public void onClickClose() {
                if (multipleCardGameView != null) {
                    multipleCardGameView.setCardListener(null);
                    liveViewAction.removeView(multipleCardGameView.getRootView());
                    multipleCardGameView.onDestroy();
                    multipleCardGameView = null;
                }
                EventBus.getDefault().post(new InteractionFinishNotice(0));
            }

            @Override
            public void onSmallToRight(String interactionId) {

            }

            @Override
            public void onClickSmallCard(String interactionId) {

            }
        });
        // Batch request for cardNum cards under one interaction id. Unlike the single-card path,
        // this one does not check or raise isGetCard.
        getCardGameHttpManager().sendBatchReceiveCard(mGetInfo.getBizId(), mGetInfo.getId(), mGetInfo
                        .getStudentLiveInfo().getClassId(), mGetInfo.getStuId(), interactionId, cardNum, isPlayback,
                getMoreCardLogId,
                new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        CardGameLog.sno100_3(liveAndBackDebug, interactionId, true);
                        requestCount = 0;
                        recCardState = 0;
                        isGetCard.set(false);
                        //统计
                        String getMoreCardLogId = mGetInfo.getProperties(13, "sendCardBarrage");
                        String cardBatchH5 = mGetInfo.getProperties(13, "batchCardH5");
                        multipleCardGameView.startShowCardView(interactionId, cardBatchH5,
                                ((JSONObject) responseEntity.getJsonObject()),
                                getMoreCardLogId);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        CardGameLog.sno100_3(liveAndBackDebug, interactionId, false);
                        recCardState = 1;
                        // On a network failure the view shows its failed state, with no toast.
                        multipleCardGameView.getCardInfoFailed();
                        isGetCard.set(false);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        CardGameLog.sno100_3(liveAndBackDebug, interactionId, false);
                        // As in the single-card request, code 60410 is handled as already received
                        // (state 2) and any other code as a failure (state 1).
                        if (responseEntity.getBusinessCode() == 60410) {
                            //已经领取
                            recCardState = 2;
                            //点击查看
                            multipleCardGameView.showHaveReceiveCard();
                        } else {
                            /** 请求出现其他错误*/
                            recCardState = 1;
                            /*请求结果失败*/
                            multipleCardGameView.getCardInfoFailed();
                        }
                        isGetCard.set(false);
                    }
                });
    }
}
