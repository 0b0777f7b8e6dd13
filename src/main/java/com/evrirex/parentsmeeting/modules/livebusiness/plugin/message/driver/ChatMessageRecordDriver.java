/*
 * Drives the chat panel for recorded playback. It reads pull and send endpoints from module config
 * and pulls batches of past messages keyed to video seconds. Each message is released to
 * ChatMessageRecordBll once the player position passes its id. Player time callbacks feed
 * onPositionChanged, which tracks lastPos, detects seeks, runs liveMsgRun for immediate and
 * periodic pulls, and drains the pending list through showLiveMsg. Outgoing messages are first
 * shown locally through sendMessage, then posted with the video time, continuity rights and
 * light-board data. isStartGetMessage and pullSeq together keep one pull in flight and drop
 * responses that a newer pull has superseded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.LightBoard;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll.LightsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageRecordBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.RecordGetLiveBackMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.RecordSendBackMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纯录播聊天消息
 */
@PatternPath(paths = "playback/纯录播half配置.json")
public abstract class ChatMessageRecordDriver extends ChatMessageDriver {
    /**
     * Guard that is true while a pull is in flight, and getLiveMsg returns early while it is set.
     * It is cleared by a current response, by the first two consecutive failures, or by a seek.
     */
    boolean isStartGetMessage = false;
    /**
     * Incremented for each pull. Every callback compares its captured copy against this, so only
     * the newest request's response is applied.
     */
    private int pullSeq;
    /**
     * Counts consecutive failed pulls and is reset to zero by any current successful response.
     */
    AtomicInteger retry = new AtomicInteger();
    /**
     * Main-thread handler that holds the scheduled liveMsgRun.
     */
    Handler mHandler = AppMainHandler.createMainHandler();
    /**
     * Non-null once registered; it prevents a second registration and is unregistered in
     * onDestroy.
     */
    private PlayerTimeCallBack mPlayerTimeCallBack;
    ChatMessageRecordBll chatMessageRecordDanmuBll;
    /**
     * Copy of the last non-empty batch; an empty response does not replace it.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll;
    /**
     * Pending messages sorted by id ascending, which showLiveMsg drains as playback reaches them.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntities;
    private String getMassageUrl;
    private String sendMassageUrl;
    /**
     * Last player position in whole seconds; it also becomes the id of the student's own messages
     * and the video time of playback sends.
     */
    private int lastPos;
    /**
     * Elapsed-realtime milliseconds captured in initChatBll, used as the base for video time
     * outside playback.
     */
    private long startTime;
    /**
     * 持续权益id
     */
    private int continueRights;
    private DataStorage dataStorage;
    /**
     * Pull settings loaded in initModule, with defaults of 120, 50, 2 and 120; pullFrequency is
     * the number of seconds between scheduled pulls.
     */
    private int pullDuration;
    private int maxPullNum;
    private int perSecondMaxNum;
    private int pullFrequency;

    public ChatMessageRecordDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);

        dataStorage = provider.getDataStorage();
        liveMessageEntitiesAll = new ArrayList<>();
        liveMessageEntities = new ArrayList<>();


        // Relies on chatMessageRecordDanmuBll already having been assigned, which initChatBll
        // does.
        chatMessageRecordDanmuBll.setDataStorage(dataStorage);
        // Messages sent from the view come back through this hook into sendLiveMsg, so local
        // display and the server post share one path.
        SendMsg sendMsg = new SendMsg() {
            @Override
            public void sendMessage(String publicChatId, String contentid, Map<String, String> msgMap) {
                sendLiveMsg(publicChatId, contentid, msgMap);
            }
        };

        chatMessageRecordDanmuBll.setSendMsg(sendMsg);
        chatMessageRecordDanmuBll.initView();
    }
    /**
     * Builds the recorded-chat bll and exposes it as mMessageBll, then feeds it the mode, skin and
     * plan grade and subject ids. It also marks startTime and defers initModule until the
     * framework reports that module requests succeeded.
     */
    @Override
    void initChatBll() {
        //纯录播聊天消息
        chatMessageRecordDanmuBll = new ChatMessageRecordBll(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, this, this, getPattern());
        mMessageBll = chatMessageRecordDanmuBll;
        InitTypeEntity type = new InitTypeEntity();
        type.setMode(mCurrentMode);
        type.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mMessageBll.initData(type);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        startTime = SystemClock.elapsedRealtime();
        mLiveRoomProvider.addFrameworkRequestCallBack(new FrameworkRequestCallback() {
            @Override
            public void onInitModuleRequestSuccess() {
                initModule();


            }
        });
    }

    /**
     * Subclasses supply the pattern value handed to ChatMessageRecordBll.
     */
    protected abstract int getPattern();

    /**
     * Shows the student's own message locally: the JSON takes the current second as id plus the
     * continuity rights and is added under the student's IRC id. It is then broadcast through
     * MessageActionBridge before the teacher hook runs. Any exception is logged, and true is
     * returned either way.
     */
    @Override
    public boolean sendMessage(String publicChatId, String contentid, Map<String, String> msgMap) {
        try {
            JSONObject msg = buildJSONObject(publicChatId, contentid, msgMap);
            msg.put("id", lastPos);
            msg.put("evenexc", continueRights);
            msg = addLightsInfo(msg);
            addMessage(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId(), 0, msg);
            MessageActionBridge.sendMessage(ChatMessageDriver.class, msg.toString());
            sendMessageToTeacher(publicChatId, contentid, msgMap);
        } catch (Exception e) {
            mLiveRoomProvider.getDLLogger().log2HuatuoException("livevideo_livebll_sendMessage", new HashMap<>(), e);
        }
        return true;
    }

    /**
     * 发送消息告诉老师端，有人发言了
     *
     * @param publicChatId
     * @param contentid
     * @param msgMap
     */
    public void sendMessageToTeacher(String publicChatId, String contentid, Map<String, String> msgMap) {

    }

    /**
     * Config comes from module 534, falling back to 2048 when empty; with neither, nothing is set
     * up. getString throws when either URL key is absent, which skips the remaining settings,
     * signUp and the callback registration.
     */
    public void initModule() {

        String liveGetInfoS = mLiveRoomProvider.getModule("534");
        if (TextUtils.isEmpty(liveGetInfoS)) {
            liveGetInfoS = mLiveRoomProvider.getModule("2048");

        }
        if (TextUtils.isEmpty(liveGetInfoS)) {
            return;
        }
        try {
            JSONObject liveGetInfos = new JSONObject(liveGetInfoS);
            getMassageUrl = liveGetInfos.getString("getMessage");
            sendMassageUrl = liveGetInfos.getString("sendMassage");
            pullDuration = liveGetInfos.optInt("pullDuration", 120);
            maxPullNum = liveGetInfos.optInt("maxPullNum", 50);
            perSecondMaxNum = liveGetInfos.optInt("perSecondMaxNum", 2);
            pullFrequency = liveGetInfos.optInt("pullFrequency", 120);
            if (!TextUtils.isEmpty(sendMassageUrl)) {
                signUp();
            }

            // Registered once, though subclasses run initModule again on a mode change.
            if (dataStorage.isPlayback() && mPlayerTimeCallBack == null) {
                mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(mPlayerTimeCallBack = new PlayerTimeCallBack() {
                    @Override
                    public void onPlaying(long position, long duration) {
                        // The player reports milliseconds, so integer division turns 12345 into
                        // second 12.
                        onPositionChanged(position / 1000);
                    }

                    @Override
                    public void onSeiCurrent(long pts) {

                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onPositionChanged(long position) {
        if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            return;
        }
        long oldlastPos = lastPos;
        lastPos = (int) position;
        if (AppConfig.DEBUG) {
            XesLog.it(TAG, "onPosition:oldlastPos=" + oldlastPos + ",position=" + position);
        }
        // A seek is any backward move or a forward jump of more than 2 seconds: 10 to 12 counts as
        // normal playback, while 10 to 13 or 10 to 7 counts as a seek.
        boolean inSeek = ((oldlastPos > position) || (position - oldlastPos > 2));
        if (inSeek) {
            if (chatMessageRecordDanmuBll != null) {
                // Lets the bll prune the messages it holds against the new position.
                chatMessageRecordDanmuBll.removeOverMsg(position);
            }
            // A pull already in flight is superseded: the older response is discarded.
            isStartGetMessage = false;
        }
        // The first position and every jump pull immediately and schedule the next pull
        // pullFrequency seconds later. liveMsgRun reposts itself after each run, replacing any
        // pull still pending.
        if (inSeek || isFirst) {
            isFirst = false;
            liveMsgRun.run();
        }
        // Draining is posted to the main thread with this position captured, and only while
        // pending messages remain.
        if (!liveMessageEntities.isEmpty()) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showLiveMsg(position);
                }
            });
        }
    }

    /**
     * Makes the first in-class position trigger an immediate pull even without a seek.
     */
    private boolean isFirst = true;
    /**
     * Calling removeCallbacks first keeps at most one pull scheduled. With the default
     * pullFrequency of 120, the next run comes 120000 ms later, and each run reads lastPos at the
     * moment it runs.
     */
    Runnable liveMsgRun = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            getLiveMsg(lastPos);
            mHandler.postDelayed(this, pullFrequency * 1000);
        }
    };

    /**
     * 获取直播消息
     */
    private void getLiveMsg(final long position) {
        // Without a pull URL nothing is fetched, but liveMsgRun still reschedules itself.
        if (TextUtils.isEmpty(getMassageUrl)) {
            return;
        }
        if (!isStartGetMessage) {
            isStartGetMessage = true;
        } else {
            return;
        }
        // seq is captured before the request so that each callback can tell whether a newer pull
        // has started since.
        final int seq = ++pullSeq;
        int classId = 0;
        if (dataStorage.getCourseInfo() != null) {
            classId = dataStorage.getCourseInfo().getClassId();
        }
        PlanInfoProxy planInfo = dataStorage.getPlanInfo();
        if (planInfo == null) {
            return;
        }
        // The request carries the plan, the class, the start second and the three limits read in
        // initModule.
        RecordGetLiveBackMsgEntity entity = new RecordGetLiveBackMsgEntity(planInfo.getBizId(), Integer.parseInt(planInfo.getId()), classId);
        entity.setVideoTimeStart(position);
        entity.setPullDuration(pullDuration);
        entity.setMaxPullNum(maxPullNum);
        entity.setPerSecondMaxNum(perSecondMaxNum);
        mLiveRoomProvider.getHttpManager().sendJsonPost(getMassageUrl, entity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.it(TAG, "getLiveMsg:onPmSuccess:position=" + position + "," + responseEntity.getJsonObject());
                if (seq != pullSeq) {
                    return;
                }
                LiveBackMessageParser liveBackMessageParser = new LiveBackMessageParser();
                ArrayList<LiveBackMessageEntity> liveBackMessageInfos = liveBackMessageParser.parserRecordBackMessageInfo(responseEntity, dataStorage.getUserInfo().getId());
                // Sorting by id ascending lets showLiveMsg stop at the first message still ahead
                // of the playhead.
                Collections.sort(liveBackMessageInfos, new Comparator<LiveBackMessageEntity>() {
                    @Override
                    public int compare(LiveBackMessageEntity v0, LiveBackMessageEntity v1) {
                        return v0.getId() > v1.getId() ? 1 : (v0.getId() < v1.getId() ? -1 : 0);
                    }
                });
                isStartGetMessage = false;
                retry.set(0);
                // Pending messages are always replaced. An empty batch leaves nothing pending but
                // keeps the previous liveMessageEntitiesAll.
                liveMessageEntities.clear();
                if (!liveBackMessageInfos.isEmpty()) {
                    liveMessageEntitiesAll.clear();
                    liveMessageEntities.addAll(liveBackMessageInfos);
                    liveMessageEntitiesAll.addAll(liveMessageEntities);
                }
                // Messages of type 130 whose id is at or behind lastPos go to the bll at once. The
                // i-- keeps the index on the element that slid into the removed slot.
                for (int i = 0; i < liveMessageEntities.size(); i++) {
                    if ("130".equals("" + liveMessageEntities.get(i).getType())) {
                        if (lastPos >= liveMessageEntities.get(i).getId()) {
                            chatMessageRecordDanmuBll.addMsg(liveMessageEntities.remove(i--));
                        }
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesLog.it(TAG, "getLiveMsg:onPmFailure=" + msg);
                if (seq != pullSeq) {
                    return;
                }
                // getAndAdd returns the old count, so only the first two consecutive failures
                // release the guard. From the third on it stays set and getLiveMsg returns early
                // until a seek releases it.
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
                // Same retry rule as onPmFailure, so server-reported errors and transport failures
                // share one counter.
                if (retry.getAndAdd(1) < 2) {
                    isStartGetMessage = false;
                }
            }
        });
    }


    /**
     * 显示回看消息
     *
     * @param position
     */
    private void showLiveMsg(long position) {
        // Moves each pending message whose id is at or below position into the bll and removes it.
        // With ids 5, 8 and 12 at position 9, messages 5 and 8 are shown and 12 stays pending.
        Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
        while (iterator.hasNext()) {
            LiveBackMessageEntity entity = iterator.next();
            long time = entity.getId();

            if (position < time) {
                break;
            }
            XesLog.it(TAG, "showLiveMsg:time=" + time + ",msg=" + entity.getText());
            chatMessageRecordDanmuBll.addMsg(entity);
            iterator.remove();
        }
    }


    /**
     * 发送直播消息
     *
     * @param publicChatId
     * @param contentid
     * @param msgMap
     */
    private void sendLiveMsg(String publicChatId, String contentid, Map<String, String> msgMap) {
        // Local display comes first and does not depend on the send URL; the server post is
        // skipped when no send URL was configured.
        if (null != mMessageBll) {
            sendMessage(publicChatId, contentid, msgMap);
        }
        if (TextUtils.isEmpty(sendMassageUrl)) {
            return;
        }
        int classId = 0;
        if (dataStorage.getCourseInfo() != null) {
            classId = dataStorage.getCourseInfo().getClassId();
        }
        RecordSendBackMsgEntity entity = new RecordSendBackMsgEntity(dataStorage.getPlanInfo().getBizId(), Integer.parseInt(dataStorage.getPlanInfo().getId()), classId);
        entity.setBusinessType(5);
        entity.setStuName(dataStorage.getUserInfo().getShowName());
        entity.setImgPath(dataStorage.getUserInfo().getAvatar());
        // Outside playback the video time is the number of seconds since initChatBll, so 90500 ms
        // elapsed gives 90. In playback the player's lastPos is used instead.
        long videoTime = SystemClock.elapsedRealtime() - startTime;
        videoTime = videoTime / 1000;
        if (dataStorage.isPlayback()) {
            videoTime = lastPos;
            entity.setVideoTime((int) videoTime);
        }
        entity.setVideoTime(videoTime);
        entity.setMessage(publicChatId);
        entity.setContinueRights(continueRights);
        // Light-board level and name are attached only while the lights feature is open.
        entity = addLightsInfo(entity);
        final long finalVideoTime = videoTime;
        mLiveRoomProvider.getHttpManager().sendJsonPost(sendMassageUrl, entity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.dt(TAG, "sendLiveMsg:onPmSuccess:videoTime=" + finalVideoTime + "," + responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesLog.dt(TAG, "sendLiveMsg:onPmFailure=" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesLog.dt(TAG, "sendLiveMsg:onPmError:videoTime=" + finalVideoTime + ",err=" + responseEntity.getErrorMsg());
            }
        });

    }


    /**
     * 签到
     */
    private void signUp() {
        // Posts a join notice through the send endpoint, built from the user's show name. It
        // carries the same plan, class and user fields as chat sends, stamped with lastPos as its
        // video time, and results are only logged.
        int classId = 0;
        if (dataStorage.getCourseInfo() != null) {
            classId = dataStorage.getCourseInfo().getClassId();
        }
        RecordSendBackMsgEntity entity = new RecordSendBackMsgEntity(dataStorage.getPlanInfo().getBizId(), Integer.parseInt(dataStorage.getPlanInfo().getId()), classId);
        entity.setBusinessType(7);
        entity.setStuName(dataStorage.getUserInfo().getShowName());
        entity.setImgPath(dataStorage.getUserInfo().getAvatar());
        entity.setContinueRights(continueRights);
        entity.setVideoTime(lastPos);
        entity.setMessage(dataStorage.getUserInfo().getShowName() + "进入直播间");

        mLiveRoomProvider.getHttpManager().sendJsonPost(sendMassageUrl, entity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.dt(TAG, "signUp:onPmSuccess:lastPos=" + lastPos + "," + responseEntity.getJsonObject());

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesLog.dt(TAG, "signUp:onPmFailure=" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesLog.dt(TAG, "signUp:lastPos=" + lastPos + ",onPmError=" + responseEntity.getErrorMsg());
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the periodic pull and detaches the player callback, so neither fires after
        // teardown.
        mHandler.removeCallbacks(liveMsgRun);
        if (mPlayerTimeCallBack != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mPlayerTimeCallBack);
        }
    }

    @Override
    public void onChanged(PluginEventData event) {
        super.onChanged(event);
        // Both operations overwrite continueRights, so the latest event of either kind wins for
        // every later send.
        switch (event.getOperation()) {
            case "achieve_update"://获取持续权益id
                continueRights = event.getInt("contiRights");
                break;
            case "achieve_data":
                continueRights = event.getInt("achieve_rightLabel");
                break;
            default:
                break;
        }
    }


    /**
     * Reads the user's light board from the shared data storage. When its name is blank, it takes
     * the name of the list entry with the same level, where the last match wins, and keeps the
     * blank name if none matches. Any exception resets the level to 0 and the name to an empty
     * string, and the entity is still returned.
     */
    protected RecordSendBackMsgEntity addLightsInfo(RecordSendBackMsgEntity entity) {
        try {
            if (LightsBll.getInstance().getIsOpen()) {

                DataStorage dataStorage = LiveDataStorageManager.getInstance().getDataStorage();

                LightBoard lightBoard = dataStorage.getUserInfo().getLightBoard();

                entity.setLightboardLevel(lightBoard.getLightboardLevel());


                String lightboardName = lightBoard.getLightboardName();

                if (TextUtils.isEmpty(lightboardName)) {

                    List<LightBoard> lightBoardList = dataStorage.getUserInfo().getLightBoardList();

                    for (int i = 0; i < lightBoardList.size(); i++) {
                        if (lightBoard.getLightboardLevel() == lightBoardList.get(i).getLightboardLevel()) {
                            lightboardName = lightBoardList.get(i).getLightboardName();
                        }
                    }

                    entity.setLightboardName(lightboardName);
                } else {
                    entity.setLightboardName(lightboardName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            entity.setLightboardLevel(0);

            entity.setLightboardName("");
        }

        return entity;
    }

}
