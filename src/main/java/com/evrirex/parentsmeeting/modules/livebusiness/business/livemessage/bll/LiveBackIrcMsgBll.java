/*
 * Fetches chat history for a playback video in batches and releases each message to the pager once
 * playback reaches its time. onPositionChanged drives the flow: after a backward seek it queues
 * messages again. It then requests a batch through getLiveMsg when nothing is pending, or hands
 * due messages to the pager through showLiveMsg. Fetched ids are server timestamps rewritten as
 * offsets from videoStartTime, so they compare directly with playback positions. Until the URL and
 * video start time are set, no messages are fetched or shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.GetLiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http.LiveBackMessageHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.BaseMsgRecordPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 直播回放获取聊天消息
 */
public class LiveBackIrcMsgBll {
    private Logger logger = LiveLoggerFactory.getLogger(this.getClass().getSimpleName());
    protected LiveBackBll liveBackBll;
    protected LiveGetInfo liveGetInfo;
    private BaseMsgRecordPager liveBackMsgPager;
    private String mUrl;
    /** 视频开始时间 */
    private long videoStartTime;
    /** 下一次请求时间，时间戳 */
    private long startTime;
    /**
     * isFirstRequest makes the next request start at the current position. isHasMessage set to
     * false pauses both fetching and showing until the timer ends or a seek resets it.
     */
    boolean isFirstRequest = true;
    boolean isHasMessage = true;
    /** 没有消息时，等待该时长后再重新请求 */
    private final long REQUEST_MSG_TIME = 30 * 60 * 1000;
    /** 最近一次的视频时间 */
    private long lastPos;
    /** 最近一次的请求的视频时间 */
    private long lastRequestPos;
    /** 错误重试 */
    AtomicInteger retry = new AtomicInteger();
    /**
     * Prevents overlapping requests: set when a request is sent, cleared on success or on the
     * first two failures.
     */
    boolean isStartGetMessage = false;
    CountDownTimer timer = new CountDownTimer(REQUEST_MSG_TIME, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Ends the pause started by an empty batch, so the next position update may request
            // again.
            isHasMessage = true;
        }
    };

    public LiveBackIrcMsgBll(Activity activity, LiveBackBll liveBackBll) {
        this.liveBackBll = liveBackBll;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        if (liveGetInfo != null) {
            this.liveGetInfo = liveGetInfo;
            // A null info is ignored, so mUrl stays empty until real info arrives. This also keeps
            // getLiveMsg from reaching liveGetInfo while it is null.
            mUrl = this.liveGetInfo.getGetChatRecordUrl();
        }
    }

    public void setMsgRecordPager(BaseMsgRecordPager liveBackMsgPager) {
        this.liveBackMsgPager = liveBackMsgPager;
    }

    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    /** 用于重复获取 */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll = new ArrayList<>();
    /**
     * liveMessageEntitiesAll keeps the latest batch plus leftovers so a backward seek can requeue
     * from it. This list holds pending messages in ascending id order, which showLiveMsg relies on
     * to stop at the first future entry.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntities = new ArrayList<>();

    public void onPositionChanged(long position) {
        // On a backward seek, removeOverMsg is called with the new position, and entries strictly
        // between the new and old positions go back to the front of the pending list. Walking from
        // the end and inserting at index 0 keeps ascending order: for ids 10, 20, 30, 40 with
        // position 15 and lastPos 35, 30 and then 20 are inserted, giving 20, 30 ahead of the
        // rest.
        if (lastPos > position) {
            //向后拖动了
            if (videoStartTime != 0) {
                liveBackMsgPager.removeOverMsg(position);
                for (int i = liveMessageEntitiesAll.size() - 1; i >= 0; i--) {
                    long time = liveMessageEntitiesAll.get(i).getId();
                    if (time > position && time < lastPos) {
                        liveMessageEntities.add(0, liveMessageEntitiesAll.get(i));
                    }
                }
            }
        }
        // lastPos still holds the previous position here because it is updated only afterward. If
        // that position lies before the last requested one, pending entries are dropped, the pause
        // is lifted, and the next fetch restarts from the current position.
        if (lastPos < lastRequestPos) {
            liveMessageEntities.clear();
            isFirstRequest = true;
            isHasMessage = true;
        }
        lastPos = position;
        if (!isHasMessage) {
            return;
        }
        // Nothing is fetched or shown until the video start time is known.
        if (videoStartTime != 0) {
            if (liveMessageEntities.isEmpty()) {
                getLiveMsg(position);
            } else {
                showLiveMsg(position);
            }
        }
    }

    private void getLiveMsg(final long position) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Recorded even when a request is already in flight and no new one is sent.
        lastRequestPos = position;
        if (isFirstRequest) {
            isFirstRequest = false;
            // Example: videoStartTime 1000 and position 60 give startTime 1060000.
            startTime = (videoStartTime + position) * 1000;
        } else {
            // Later requests continue from the newest fetched message. An id of 90 with
            // videoStartTime 1000 gives startTime 1090000, and lastRequestPos becomes 90 rather
            // than the current position.
            if (!liveMessageEntitiesAll.isEmpty()) {
                startTime = liveMessageEntitiesAll.get(liveMessageEntitiesAll.size() - 1).getId();
                startTime = (startTime + videoStartTime) * 1000;
                lastRequestPos = startTime / 1000 - videoStartTime;
            } else {
                startTime = (videoStartTime + position) * 1000;
            }
        }
        if (!isStartGetMessage) {
            isStartGetMessage = true;
            LiveBackMessageHttp liveMessageHttp = new LiveBackMessageHttp(liveBackBll.getmHttpManager());
            String classId = "";
            // An absent class id becomes 0. Both ids go through Integer.parseInt, which throws
            // NumberFormatException if either is not a decimal integer.
            if (null != liveGetInfo.getStudentLiveInfo() && null != liveGetInfo.getStudentLiveInfo().getClassId()) {
                classId = liveGetInfo.getStudentLiveInfo().getClassId();
            }
            GetLiveBackMessageEntity getLiveBackMessage
                    = new GetLiveBackMessageEntity(liveGetInfo.getBizId(), Integer.parseInt(liveGetInfo.getId()),
                    startTime, classId.isEmpty() ? 0 : Integer.parseInt(classId));
            liveMessageHttp.getLiveBackMessage(mUrl, getLiveBackMessage, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    ArrayList<LiveBackMessageEntity> messageEntities =
                            new LiveBackMessageParser().parserBackMessageInfo(responseEntity);
                    isStartGetMessage = false;
                    retry.set(0);
                    if (
                            !messageEntities.isEmpty()) {
                        // Converts each server timestamp into an offset from videoStartTime; for
                        // example, 1090000 becomes 90 when videoStartTime is 1000.
                        for (int i = 0; i < messageEntities.size(); i++) {
                            LiveBackMessageEntity liveMessageEntity = messageEntities.get(i);
                            liveMessageEntity.setId(liveMessageEntity.getId() / 1000 - videoStartTime);
                        }
                        // The full list is rebuilt from the pending list, which by now holds
                        // earlier leftovers plus the new batch.
                        liveMessageEntitiesAll.clear();
                        liveMessageEntities.addAll(messageEntities);
                        liveMessageEntitiesAll.addAll(liveMessageEntities);
                    } else {
                        // An empty batch pauses fetching until the timer finishes or a seek resets
                        // the flag; the timer is null after onDestroy.
                        isHasMessage = false;
                        if (null != timer) {
                            timer.start();
                        }
                    }
                    logger.i("getLiveMsg:num=" + messageEntities.size());
                    // Releases due messages immediately, using the position captured when the
                    // request was made. i is decremented after each removal so the next entry is
                    // not skipped. Only type "130" entries are released here; other types stay
                    // pending until showLiveMsg drops them.
                    for (int i = 0; i < liveMessageEntities.size(); i++) {
                        LiveBackMessageEntity liveMessageEntity = liveMessageEntities.get(i);
                        String id = liveMessageEntity.getType();
                        if ("130".equals(id)) {
                            if (position >= liveMessageEntity.getId()) {
                                liveBackMsgPager.addMsg(liveMessageEntity);
                                logger.i("getLiveMsg:time=" + liveMessageEntity.getId() + ",msg=" + liveMessageEntity.getText());
                                liveMessageEntities.remove(i);
                                i--;
                            }
                        }
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // getAndAdd returns the old count, so only the first two consecutive failures
                    // (counts 0 and 1) clear the flag. From the third failure on, the flag stays
                    // set and no further request is sent, since only a success resets the count.
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // Same retry rule as onPmFailure.
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }
            });
        }
    }

    private void showLiveMsg(final long time) {
        // An entry is due once time reaches its id. Every due entry is removed, but only type
        // "130" is passed to the pager, and the loop stops at the first future entry. With ids 5,
        // 8, 12 and time 10, entries 5 and 8 are removed and 12 stays.
        Iterator<LiveBackMessageEntity> entityIterator = liveMessageEntities.iterator();
        while (entityIterator.hasNext()) {
            LiveBackMessageEntity liveMessageEntity = entityIterator.next();
            if (time >= liveMessageEntity.getId()) {
                if ("130".equals(liveMessageEntity.getType())) {
                    logger.i("showLiveMsg:time=" + liveMessageEntity.getId() + ",msg=" + liveMessageEntity.getText());
                    liveBackMsgPager.addMsg(liveMessageEntity);
                }
                entityIterator.remove();
            } else {
                break;
            }
        }
    }

    public void onDestroy() {
        // Cancels the pause timer and nulls it; the success callback checks for null before
        // restarting it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
