/*
 * Pulls the chat messages of a playback video from a configured url in windows that start at the
 * current playback position. It hands each message to mPlaybackMessageAction once playback reaches
 * its id, which the code compares against the position as a time. The player drives it through
 * onPositionChanged: the first call and any seek fetch at once and queue a repeat fetch
 * pullFrequency seconds later on the main handler. Each successful getLiveMsg replaces the pending
 * list with the new batch sorted by id. showLiveMsg then drains due messages from the front of
 * that list on every position update. sendLiveMsg separately posts the student's own message with
 * badge and lights data. onDestroy stops the loop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.LightBoard;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll.LightsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.RecordGetLiveBackMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.RecordSendBackMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IPlaybackMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 回放消息
 */
public class ChatMessageBackChatBll {
    private static final String TAG = "ChatMessageBackChatBll";
    protected ILiveRoomProvider mLiveRoomProvider;
    private String sendMassageUrl;
    private String getMassageUrl;
    private int mBizId;
    private String mPlanId;
    private int mClassId;
    private String mStuId;
    /**
     * Taken from the room provider once in the constructor and reused for the user's name and
     * avatar when sending.
     */
    private DataStorage dataStorage;
    private boolean isFirstRequest = true;
    /** 拉取消息持续时间 */
    private int pullDuration;
    /** 接口一次拉取消息最大条目数 */
    private int maxPullNum;
    /** 平台控制每秒展示消息最大条数 */
    private int perSecondMaxNum;
    /** 消息拉取间隔(秒) */
    private int pullFrequency;
    /**
     * Pending messages not yet shown, in ascending id order. Being copy-on-write, it lets
     * showLiveMsg remove entries while iterating over it without a concurrent modification error.
     */
    List<LiveBackMessageEntity> liveMessageEntities;
    /**
     * Holds the whole last non-empty batch, including messages already shown, and is replaced only
     * when a fetch returns something.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll;
    /**
     * Playback position truncated to int; each fetch starts its window here.
     */
    private int lastPos;
    boolean isStartGetMessage = false;
    /**
     * Numbers each request; a response whose number is no longer the latest is dropped.
     */
    private int pullSeq;
    /**
     * Counts failures and errors in a row; only a success resets it.
     */
    AtomicInteger retry = new AtomicInteger();
    IPlaybackMessageAction mPlaybackMessageAction;
    /**
     * Sent with each outgoing message.
     */
    private int mContinueRights;

    /**
     * Created as a main-thread handler, so the queued fetches run on the main thread.
     */
    Handler mHandler = AppMainHandler.createMainHandler();
    /**
     * The runnable fetches once from lastPos; each successful fetch queues the next one
     * pullFrequency seconds later, keeping at most one queued.
     */
    Runnable liveMsgRun = new Runnable() {
        @Override
        public void run() {
            getLiveMsg(lastPos);
        }
    };

    private DLLoggerToDebug mDebugLog;

    /**
     * Ids and config are read once here, so the data storage must already hold plan, course and
     * user info when the room builds this object.
     */
    public ChatMessageBackChatBll(ILiveRoomProvider liveRoomProvider) {
        this.mLiveRoomProvider = liveRoomProvider;
        dataStorage = mLiveRoomProvider.getDataStorage();
        mBizId = dataStorage.getPlanInfo().getBizId();
        mPlanId = dataStorage.getPlanInfo().getId();
        mClassId = dataStorage.getCourseInfo().getClassId();
        mStuId = dataStorage.getUserInfo().getId();
        liveMessageEntitiesAll = new ArrayList<>();
        liveMessageEntities = new CopyOnWriteArrayList<>();
        mDebugLog = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        initModuleData();
    }

    /**
     * Cancels the queued fetch when the playback room closes. Without the url, a fetch that
     * answers later queues no more.
     */
    public void onDestroy() {
        mHandler.removeCallbacks(liveMsgRun);
        getMassageUrl = null;
    }

    public void setPlaybackMessageAction(IPlaybackMessageAction playbackMessageAction) {
        this.mPlaybackMessageAction = playbackMessageAction;
    }

    public void setContinueRights(int continueRights) {
        mContinueRights = continueRights;
    }

    /**
     * Config comes from module "534", or from "2048" when that is empty. getString throws when
     * "getMessage" is missing. In that case the remaining fields stay at 0 rather than at the
     * optInt defaults.
     */
    private void initModuleData() {
        String str = mLiveRoomProvider.getModule("534");
        if (TextUtils.isEmpty(str)) {
            str = mLiveRoomProvider.getModule("2048");
        }
        if (str != null) {
            try {
                JSONObject json = new JSONObject(str);
                getMassageUrl = json.getString("getMessage");
                sendMassageUrl = json.optString("sendMassage");
                pullDuration = json.optInt("pullDuration", 120);
                maxPullNum = json.optInt("maxPullNum", 50);
                perSecondMaxNum = json.optInt("perSecondMaxNum", 2);
                pullFrequency = json.optInt("pullFrequency", 120);
            } catch (Exception e) {
                XesLog.it(TAG, "initModuleData:e=" + e.getMessage());
            }
        }
    }

    public void onPositionChanged(long position) {
        // Outside in-class mode, lastPos is not updated and neither fetching nor showing happens.
        if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            return;
        }
        long oldlastPos = lastPos;
        lastPos = (int) position;
        if (AppConfig.DEBUG) {
            XesLog.it(TAG, "onPosition:oldlastPos=" + oldlastPos + ",position=" + position);
        }
        // 回退或跳跃超过2秒时重新拉取
        boolean needfetch = !(oldlastPos <= position && position - oldlastPos <= 2);
        if (needfetch) {
            if (mPlaybackMessageAction != null) {
                // Messages past the new position are cleared from the views before the new window
                // arrives.
                mPlaybackMessageAction.onRemoveOverMsg(position);
            }
            // A request still in flight is superseded.
            isStartGetMessage = false;
        }
        // The first call and every jump fetch right away. Cancelling the pending delayed fetch
        // keeps only one queued.
        if (needfetch || isFirstRequest) {
            isFirstRequest = false;
            mHandler.removeCallbacks(liveMsgRun);
            liveMsgRun.run();
            // pullFrequency is in seconds, so the default of 120 queues the next fetch 120000 ms
            // later. A successful response cancels and reposts this, so one fetch stays queued.
            mHandler.postDelayed(liveMsgRun, pullFrequency * 1000);
        }
        // Runs on every position update whether or not a fetch started, so due messages appear
        // between fetches.
        if (!liveMessageEntities.isEmpty()) {
            showLiveMsg(position);
        }
    }

    /**
     * Only one request runs at a time, guarded by isStartGetMessage; a seek frees it and the older
     * response is then discarded. A failure or error frees the flag only while fewer than two have
     * occurred since the last success. The third in a row leaves it set, so this instance sends no
     * further request until a seek.
     */
    private void getLiveMsg(final long videoTime) {
        // Empty after onDestroy or when the config gave no url; the loop then stops because
        // nothing reposts it.
        if (TextUtils.isEmpty(getMassageUrl)) {
            XesLog.it(TAG, "getMassageUrl null");
            return;
        }
        if (!isStartGetMessage) {
            isStartGetMessage = true;
            final int seq = ++pullSeq;
            // A plan id that is not a number is sent as 0.
            int livePlayId = XesConvertUtils.tryParseInt(mPlanId, 0);
            RecordGetLiveBackMsgEntity recordGetLiveBackMsgEntity = new RecordGetLiveBackMsgEntity(mBizId, livePlayId, mClassId);
            recordGetLiveBackMsgEntity.setVideoTimeStart(videoTime);
            recordGetLiveBackMsgEntity.setPullDuration(pullDuration);
            recordGetLiveBackMsgEntity.setMaxPullNum(maxPullNum);
            recordGetLiveBackMsgEntity.setPerSecondMaxNum(perSecondMaxNum);
            mLiveRoomProvider.getHttpManager().sendJsonPost(getMassageUrl, recordGetLiveBackMsgEntity, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // A seek has already freed isStartGetMessage for the newer request, so a stale
                    // response just returns.
                    if (seq != pullSeq) {
                        return;
                    }
                    LiveBackMessageParser liveBackMessageParser = new LiveBackMessageParser();
                    ArrayList<LiveBackMessageEntity> liveMessageEntity = liveBackMessageParser.parserRecordBackMessageInfo(responseEntity, mStuId);
                    // Sorted ascending by id so that showLiveMsg can stop at the first message
                    // that is not yet due.
                    Collections.sort(liveMessageEntity, new Comparator<LiveBackMessageEntity>() {
                        @Override
                        public int compare(LiveBackMessageEntity liveBackMessageEntity, LiveBackMessageEntity t1) {
                            if (liveBackMessageEntity.getId() > t1.getId()) {
                                return 1;
                            } else if (liveBackMessageEntity.getId() < t1.getId()) {
                                return -1;
                            }
                            return 0;
                        }
                    });
                    isStartGetMessage = false;
                    retry.set(0);
                    // The pending list is cleared even for an empty response, so unshown messages
                    // from the previous window are dropped.
                    liveMessageEntities.clear();
                    if (!liveMessageEntity.isEmpty()) {
                        liveMessageEntitiesAll.clear();
                        liveMessageEntities.addAll(liveMessageEntity);
                        liveMessageEntitiesAll.addAll(liveMessageEntities);
                    }
                    XesLog.dt(TAG, "getLiveMsg:num=" + liveMessageEntity.size());

                    // Type 130 messages already at or before lastPos are delivered at once rather
                    // than waiting for the next position update. Other due messages stay for
                    // showLiveMsg.
                    for (int i = 0; i < liveMessageEntities.size(); i++) {
                        if ("130".equals("" + liveMessageEntities.get(i).getType()) && lastPos >= liveMessageEntities.get(i).getId()) {
                            if (mPlaybackMessageAction != null) {
                                mPlaybackMessageAction.onShowMsg(liveMessageEntities.get(i));
                            }
                            // Decrementing i after removal makes the loop look at index i again,
                            // which now holds the next message. For example, after removing index
                            // 2, i becomes 1 and the loop's increment brings it back to 2.
                            liveMessageEntities.remove(i--);
                        }
                    }
                    mHandler.removeCallbacks(liveMsgRun);
                    mHandler.postDelayed(liveMsgRun, pullFrequency * 1000);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    XesLog.it(TAG, "getLiveMsg:onPmFailure=" + msg);
                    if (seq != pullSeq) {
                        return;
                    }
                    // getAndAdd returns the old count: old values 0 and 1 free the flag, and an
                    // old value of 2 leaves it set.
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    XesLog.it(TAG, "getLiveMsg:onPmError=" + responseEntity.getErrorMsg());
                    if (seq != pullSeq) {
                        return;
                    }
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }
            });
        }
    }


    /**
     * Delivers and removes every pending message whose id is at or before videoTime, stopping at
     * the first later one. With ids 5, 8 and 12 and videoTime 9, it shows 5 and 8 and leaves 12
     * pending.
     */
    private void showLiveMsg(long videoTime) {

        try {
            for (LiveBackMessageEntity liveMessageEntity : liveMessageEntities) {
                if (videoTime >= liveMessageEntity.getId()) //已到发送时间
                {
                    XesLog.it(TAG, "showLiveMsg:time=" + liveMessageEntity.getId() + ",msg=" + liveMessageEntity.getText());
                    if (mPlaybackMessageAction != null) {
                        mPlaybackMessageAction.onShowMsg(liveMessageEntity);
                    }
                    liveMessageEntities.remove(liveMessageEntity);
                } else {
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (mDebugLog != null) {
                mDebugLog.d("showLiveMsg Exception:" + e.getMessage());
            }
        }
    }


    /**
     * Returns without doing anything when the config gave no send url. The callbacks below only
     * log, so a failed send is neither retried nor shown locally.
     */
    public void sendLiveMsg(String msg, String imgPath, Map<String, String> messageFromParams, final long videoTime) {
        if (TextUtils.isEmpty(sendMassageUrl)) {
            return;
        }

        RecordSendBackMsgEntity recordSendBackMsgEntity = new RecordSendBackMsgEntity(mBizId, Integer.parseInt(mPlanId), mClassId);
        recordSendBackMsgEntity.setBusinessType(5);
        recordSendBackMsgEntity.setStuName(dataStorage.getUserInfo().getShowName());
        recordSendBackMsgEntity.setImgPath(dataStorage.getUserInfo().getAvatar());
        recordSendBackMsgEntity.setVideoTime(videoTime);
        recordSendBackMsgEntity.setMessage(msg);
        recordSendBackMsgEntity.setContinueRights(mContinueRights);
        // Badge and continue-rights fields are set before the lights data is added to the same
        // entity.
        recordSendBackMsgEntity = addLightsInfo(recordSendBackMsgEntity);
        mLiveRoomProvider.getHttpManager().sendJsonPost(sendMassageUrl, recordSendBackMsgEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.dt(TAG, "sendLiveMsg:onPmSuccess:videoTime=" + videoTime + "," + responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesLog.dt(TAG, "sendLiveMsg:onPmFailure=" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesLog.dt(TAG, "sendLiveMsg:onPmError:videoTime=" + videoTime + ",err=" + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Adds the lights level and name only when LightsBll reports lights open. It reads the user
     * from LiveDataStorageManager's storage, not from the field set in the constructor, and
     * returns the same entity it was given.
     */
    protected RecordSendBackMsgEntity addLightsInfo(RecordSendBackMsgEntity paramAction) {
        try {
            if (LightsBll.getInstance().getIsOpen()) {
                DataStorage dataStorage = LiveDataStorageManager.getInstance().getDataStorage();
                LightBoard lightBoard = dataStorage.getUserInfo().getLightBoard();
                paramAction.setLightboardLevel(lightBoard.getLightboardLevel());
                String lightboardName = lightBoard.getLightboardName();
                // When the board has no name, it is looked up by level in the user's board list.
                // The last match wins, and if none matches the empty name is kept.
                if (TextUtils.isEmpty(lightboardName)) {
                    List<LightBoard> lightboards = dataStorage.getUserInfo().getLightBoardList();
                    for (int i = 0; i < lightboards.size(); i++) {
                        if (lightBoard.getLightboardLevel() == lightboards.get(i).getLightboardLevel()) {
                            lightboardName = lightboards.get(i).getLightboardName();
                        }
                    }
                    paramAction.setLightboardName(lightboardName);
                } else {
                    paramAction.setLightboardName(lightboardName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the lights data resets both fields, so the message is
            // still sent with level 0 and an empty name.
            paramAction.setLightboardLevel(0);
            paramAction.setLightboardName("");
        }
        return paramAction;
    }
}
