/*
 * Replays recorded chat messages in step with the playback position, but only in class mode. Each
 * position update goes through onPositionChanged. It may put messages back in the queue after a
 * backward seek, start an HTTP fetch through getLiveMsg when nothing is queued, or release due
 * messages through showLiveMsg. Fetched message times are converted to seconds since the class
 * start, so they compare directly with the position. liveMessageEntities is the queue of messages
 * not yet shown, and liveMessageEntitiesAll keeps the last batch so a backward seek can refill the
 * queue. Due messages go to the IPlaybackMessageAction listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.GetLiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IPlaybackMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 解析评论回放记录
 */
public class ChatMessageBackIrcBll {
    private static final String TAG = "ChatMessageBackIrcBll";
    private DataStorage mDataStorage;
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * 用户ID
     */
    private String mStuId;
    private String mUrl;
    private int mBizId;
    /**
     * 计划id
     */
    private String mPlanId;
    /**
     * 班级id
     */
    private int mClassId;
    /**
     * 视频进入的起始时间
     */
    private long videoStartTime;
    /**
     * Start of the last request window in milliseconds, computed as (class start + position) *
     * 1000.
     */
    private long startTime;
    /**
     * Cleared when a fetch returns no messages, which stops fetching. It is set again by a seek to
     * before the last request point, or by moving more than 30 minutes past it.
     */
    boolean isHasMessage = true;
    /**
     * Keeps at most one request in flight; the callback clears it, except after retries run out.
     */
    boolean isStartGetMessage = false;
    /**
     * Position from the previous call, in seconds; a value larger than the new position means a
     * backward seek.
     */
    private long lastPos;
    /**
     * Position at which the last fetch was started, in seconds.
     */
    private long lastRequestPos;
    /**
     * 30 * 60 = 1800, in seconds because positions are in seconds.
     */
    private final long REQUEST_MSG_TIME = 30 * 60;
    private IPlaybackMessageAction mPlaybackMessageAction;
    /**
     * Counts consecutive failed requests; only a successful reply resets it.
     */
    AtomicInteger retry = new AtomicInteger();
    /**
     * Last fetched batch together with whatever was still queued at that time; used to refill the
     * queue after a backward seek.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll = new ArrayList<>();
    /**
     * Pending messages in ascending time order. It is copy-on-write, so showLiveMsg can remove
     * entries while iterating over a snapshot.
     */
    List<LiveBackMessageEntity> liveMessageEntities = new CopyOnWriteArrayList<>();

    /**
     * URL and ids are read from DataStorage once, here, and kept for every later request.
     */
    public ChatMessageBackIrcBll(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
        mDataStorage = liveRoomProvider.getDataStorage();
        mUrl = mDataStorage.getUrls().getGetChatRecordUrl();
        mBizId = mDataStorage.getPlanInfo().getBizId();
        mPlanId = mDataStorage.getPlanInfo().getId();
        mClassId = mDataStorage.getCourseInfo().getClassId();
        mStuId = mDataStorage.getUserInfo().getId();
    }

    public void setPlaybackMessageAction(IPlaybackMessageAction playbackMessageAction) {
        mPlaybackMessageAction = playbackMessageAction;
    }

    /**
     * @param position 单位：秒。
     */
    public void onPositionChanged(long position) {
        // Outside class mode the update is ignored completely, including lastPos, so no seek is
        // detected from it.
        if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            return;
        }
        // The class start, in seconds, is read from metadata once; until it is non-zero nothing
        // else runs.
        if (videoStartTime == 0) {
            if (mLiveRoomProvider.getDataStorage().getMetadataEntity() == null
                    || mLiveRoomProvider.getDataStorage().getMetadataEntity().getGotoClassTime() == 0) {
                return;
            }
            videoStartTime = mLiveRoomProvider.getDataStorage().getMetadataEntity().getGotoClassTime();
        }
        // 进度changed的时候 重新显示的时候 需要把后面的取出来。

        if (lastPos > position && videoStartTime != 0) {
            if (mPlaybackMessageAction != null) {
                mPlaybackMessageAction.onRemoveOverMsg(position);
            }
            for (int i = liveMessageEntitiesAll.size() - 1; i >= 0; i--) {
                LiveBackMessageEntity liveMessageEntity = liveMessageEntitiesAll.get(i);
                long msgPosition = liveMessageEntity.getId();
                if (msgPosition > position && msgPosition < lastPos) {
                    liveMessageEntities.add(0, liveMessageEntitiesAll.get(i));
                }
            }
        }
        // Compares the previous position, so after a seek from 120 to 50 with a request point of
        // 100, this fires on the next call (lastPos 50 < 100). The queue is dropped and fetching
        // is enabled again.
        if (lastPos < lastRequestPos) {
            liveMessageEntities.clear();
            isHasMessage = true;
        }
        // More than 1800 s past the last request point, a new fetch is allowed even if the last
        // reply was empty.
        if (position > lastRequestPos + REQUEST_MSG_TIME) {
            isHasMessage = true;
        }

        lastPos = position;
        // 评论结束了 不获取评论
        if (!isHasMessage) {
            return;
        }
        // An empty queue starts a fetch from the current position; otherwise due messages are
        // released.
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
        if (!isStartGetMessage) {
            lastRequestPos = position;
            // Example: class start 1000 s and position 60 s give a request start of 1,060,000 ms.
            startTime = (videoStartTime + position) * 1000;
            isStartGetMessage = true;
            LiveBackMessageHttp liveGetMessage = new LiveBackMessageHttp(mLiveRoomProvider.getHttpManager());
            // A plan id that does not parse as an integer is sent as 0.
            int planId = XesConvertUtils.tryParseInt(mPlanId, 0);
            GetLiveBackMessageEntity getMsg = new GetLiveBackMessageEntity(mBizId, planId, startTime, mClassId);
            liveGetMessage.getLiveBackMessage(mUrl, getMsg, new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    LiveBackMessageParser parser = new LiveBackMessageParser();
                    ArrayList<LiveBackMessageEntity> liveMessageEntityList = parser
                            .parserBackMessageInfo(responseEntity, mStuId);
                    retry.set(0);
                    isStartGetMessage = false;
                    if (!liveMessageEntityList.isEmpty()) {
                        // Converts absolute milliseconds to seconds since class start: 1,075,500
                        // ms with a class start of 1000 s gives 1075 - 1000 = 75.
                        for (int i = 0; i < liveMessageEntityList.size(); i++) {
                            LiveBackMessageEntity liveMessageEntity = liveMessageEntityList.get(i);
                            // 消息的时间是毫秒。
                            liveMessageEntity.setId(liveMessageEntity.getId() / 1000 - videoStartTime);
                        }
                        // The batch copy is rebuilt from the whole queue, so it also holds
                        // messages still queued from earlier.
                        liveMessageEntitiesAll.clear();
                        liveMessageEntities.addAll(liveMessageEntityList);
                        liveMessageEntitiesAll.addAll(liveMessageEntities);
                    } else {
                        // An empty reply stops fetching until a seek or the 30-minute rule sets
                        // the flag again.
                        isHasMessage = false;
                    }
                    XesLog.dt(TAG, "getLiveMsg:num=" + liveMessageEntityList.size());
                    // Messages already due at the request position are shown at once. i-- offsets
                    // the shift after each removal, and the loop does not break, so it does not
                    // depend on order.
                    for (int i = 0; i < liveMessageEntities.size(); i++) {
                        LiveBackMessageEntity liveMessageEntity = liveMessageEntities.get(i);
                        if (position >= liveMessageEntity.getId()) {
                            if (mPlaybackMessageAction != null) {
                                mPlaybackMessageAction.onShowMsg(liveMessageEntity);
                            }
                            liveMessageEntities.remove(i--);
                        }
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // The first two consecutive failures clear the flag, so the next position
                    // update retries. From the third failure on the flag stays set, and no new
                    // request starts.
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
            // Iterates a snapshot, so removal inside the loop is allowed. It stops at the first
            // message later than the position, which depends on the queue being ascending.
            for (LiveBackMessageEntity liveMessageEntity : liveMessageEntities) {
                if (position >= liveMessageEntity.getId()) {
                    XesLog.dt(TAG, "showLiveMsg:time=" + liveMessageEntity.getId() + ",msg=" +
                            liveMessageEntity.getText());
                    if (mPlaybackMessageAction != null) {
                        mPlaybackMessageAction.onShowMsg(liveMessageEntity);
                    }
                } else {
                    break;
                }
                // Reached only for messages that were just shown.
                liveMessageEntities.remove(liveMessageEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
