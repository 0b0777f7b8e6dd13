/*
 * Replays recorded chat messages in step with the playback position and hands each due message to
 * a ChatMessageRecordBll. onPositionChanged first handles backward seeks by putting messages from
 * the last batch back in the queue. It then either fetches a new batch through getLiveMsg when the
 * pending queue is empty, or releases due messages through showLiveMsg. Message times are turned
 * into seconds since class start, so they compare directly with the position. Plan, class and user
 * ids are read from the room's data storage at each request rather than kept.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.GetLiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 解析评论回放记录
 */
public class ChatMessageBackYwBll {
    private static final String TAG = "ChatMessageBackYwBll";
    private ChatMessageRecordBll mChatMessageRecordBll;
    private ILiveRoomProvider mLiveRoomProvider;
    private String mUrl;
    /**
     * 视频进入的起始时间
     */
    private long videoStartTime;
    /**
     * Start of the last request in milliseconds, class start plus position times 1000.
     */
    private long startTime;
    /**
     * False after an empty reply; fetching then waits until a seek or a 30-minute jump sets it
     * back to true.
     */
    boolean isHasMessage = true;
    /**
     * Guards against overlapping requests; stays true for good once retries are used up.
     */
    boolean isStartGetMessage = false;
    /**
     * Previous position in seconds; used to detect backward seeks and to bound the re-queued
     * range.
     */
    private long lastPos;
    private long lastRequestPos;
    /**
     * 1800 seconds, matching the seconds-based positions.
     */
    private final long REQUEST_MSG_TIME = 30 * 60;

    /**
     * Failures since the last successful reply.
     */
    AtomicInteger retry = new AtomicInteger();
    /**
     * Snapshot of the last batch plus the queue at that time, used to refill the queue after a
     * backward seek.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll = new ArrayList<>();
    /**
     * Pending messages, ascending by time. Copy-on-write iteration lets showLiveMsg remove entries
     * mid-loop.
     */
    List<LiveBackMessageEntity> liveMessageEntities = new CopyOnWriteArrayList<>();

    public ChatMessageBackYwBll(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
        mUrl = mLiveRoomProvider.getDataStorage().getUrls().getGetChatRecordUrl();
    }

    public void setChatMessageRecordBll(ChatMessageRecordBll chatMessageRecordBll) {
        this.mChatMessageRecordBll = chatMessageRecordBll;
    }

    /**
     * @param position 单位：秒。
     */
    public void onPositionChanged(long position) {
        // Nothing runs until metadata reports a non-zero class start, in seconds; that value is
        // then kept for the life of this object.
        if (videoStartTime == 0) {
            if (mLiveRoomProvider.getDataStorage().getMetadataEntity() == null
                    || mLiveRoomProvider.getDataStorage().getMetadataEntity().getGotoClassTime() == 0) {
                return;
            }
            videoStartTime = mLiveRoomProvider.getDataStorage().getMetadataEntity().getGotoClassTime();
        }
        // 进度changed的时候 重新显示的时候 需要把后面的取出来。

        if (lastPos > position && videoStartTime != 0) {
            if (mChatMessageRecordBll != null) {
                mChatMessageRecordBll.removeOverMsg(position);
            }
            for (int i = liveMessageEntitiesAll.size() - 1; i >= 0; i--) {
                LiveBackMessageEntity liveMessageEntity = liveMessageEntitiesAll.get(i);
                long msgPosition = liveMessageEntity.getId();
                if (msgPosition > position && msgPosition < lastPos) {
                    liveMessageEntities.add(0, liveMessageEntitiesAll.get(i));
                }
            }
        }
        // Uses the position from before this call, so a seek to before the last request point
        // takes effect one update later. It clears the queue and allows a new fetch.
        if (lastPos < lastRequestPos) {
            liveMessageEntities.clear();
            isHasMessage = true;
        }
        // Jumping more than 1800 s past the last request point allows another fetch after an empty
        // reply.
        if (position > lastRequestPos + REQUEST_MSG_TIME) {
            isHasMessage = true;
        }

        lastPos = position;
        // 评论结束了 不获取评论
        if (!isHasMessage) {
            return;
        }
        // Fetch when nothing is queued, otherwise release whatever is due.
        if (videoStartTime != 0) {
            if (liveMessageEntities.isEmpty()) {
                getLiveMsg(position);
            } else {
                showLiveMsg(position);
            }
        }
    }

    /**
     * @param position 单位：秒。
     */
    private void getLiveMsg(final long position) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Only one request at a time; the callback decides whether the flag is cleared.
        if (!isStartGetMessage) {
            lastRequestPos = position;
            // Example: class start 2000 s, position 30 s → 2,030,000 ms.
            startTime = (videoStartTime + position) * 1000;
            isStartGetMessage = true;
            LiveBackMessageHttp liveGetMessage = new LiveBackMessageHttp(mLiveRoomProvider.getHttpManager());
            // Ids are read at request time, so each request uses the current plan and class.
            PlanInfoProxy planInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();
            int bizId = planInfo.getBizId();
            String planId = planInfo.getId();
            int classId = mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
            // Integer.parseInt throws NumberFormatException for a non-numeric plan id, so the plan
            // id has to be numeric here.
            GetLiveBackMessageEntity getMsg = new GetLiveBackMessageEntity(bizId, Integer.parseInt(planId), startTime,
                    classId);
            liveGetMessage.getLiveBackMessage(mUrl, getMsg, new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    LiveBackMessageParser parser = new LiveBackMessageParser();
                    String stuId = mLiveRoomProvider.getDataStorage().getUserInfo().getId();
                    ArrayList<LiveBackMessageEntity> liveMessageEntityList = parser
                            .parserBackMessageInfo(responseEntity, stuId);
                    retry.set(0);
                    isStartGetMessage = false;
                    if (!liveMessageEntityList.isEmpty()) {
                        // Millisecond times become seconds since class start: 2,045,900 ms with a
                        // class start of 2000 s becomes 45.
                        for (int i = 0; i < liveMessageEntityList.size(); i++) {
                            LiveBackMessageEntity liveMessageEntity = liveMessageEntityList.get(i);
                            // 消息的时间是毫秒。
                            liveMessageEntity.setId(liveMessageEntity.getId() / 1000 - videoStartTime);
                        }
                        // Rebuilt from the whole queue, so older queued messages stay available
                        // for seek recovery too.
                        liveMessageEntitiesAll.clear();
                        liveMessageEntities.addAll(liveMessageEntityList);
                        liveMessageEntitiesAll.addAll(liveMessageEntities);
                    } else {
                        // No messages left: stop fetching until a seek or the 30-minute rule
                        // re-enables it.
                        isHasMessage = false;
                    }
                    XesLog.dt(TAG, "getLiveMsg:num=" + liveMessageEntityList.size());
                    // Messages already due at the request position go out immediately; after
                    // remove(i), i-- keeps the index on the next entry.
                    for (int i = 0; i < liveMessageEntities.size(); i++) {
                        LiveBackMessageEntity liveMessageEntity = liveMessageEntities.get(i);
                        if (position >= liveMessageEntity.getId()) {
                            if (mChatMessageRecordBll != null) {
                                mChatMessageRecordBll.addMsg(liveMessageEntity);
                            }
                            liveMessageEntities.remove(i);
                            i--;
                        }
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // Two retries are allowed. After the third consecutive failure the flag is
                    // left set, so no further request starts.
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }
            });
        }
    }

    private void showLiveMsg(long position) {
        try {
            // The loop runs over a snapshot and breaks at the first message later than the
            // position, which depends on ascending order.
            for (LiveBackMessageEntity liveMessageEntity : liveMessageEntities) {
                if (position >= liveMessageEntity.getId()) {
                    XesLog.dt(TAG, "showLiveMsg:time=" + liveMessageEntity.getId() + ",msg=" +
                            liveMessageEntity.getText());
                    if (mChatMessageRecordBll != null) {
                        mChatMessageRecordBll.addMsg(liveMessageEntity);
                    }
                } else {
                    break;
                }
                // Only messages that were just passed to the record view are removed.
                liveMessageEntities.remove(liveMessageEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
