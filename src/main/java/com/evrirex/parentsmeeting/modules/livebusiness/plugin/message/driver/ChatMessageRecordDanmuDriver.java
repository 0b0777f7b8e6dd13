/*
 * Drives bullet-comment (danmu) messages for a live room, in both live and playback mode. Once the
 * framework reports that its module request succeeded, initModule reads the pull and send URLs and
 * the request limits from module config, posts a sign-up message, and, in playback only, registers
 * a player-time callback. Each playback second reaches onPositionChanged, which detects seeks,
 * starts or restarts a self-rescheduling pull through liveMsgRun and getLiveMsg, and hands queued
 * messages whose second has been reached to ChatMessageRecordDanmuBll. pullSeq and
 * isStartGetMessage together keep one pull in flight and drop responses from pulls that a seek
 * replaced. Messages the student types are shown locally at once and then posted with light-board
 * and badge data.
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
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.danmu.DanmuBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.bll.LecturerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll.LightsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageRecordDanmuBll;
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
 * 直播弹幕
 */
@PatternPath(paths = {"live/新录直播配置.json", "playback/新录直播配置.json"})
public class ChatMessageRecordDanmuDriver extends ChatMessageDriver {

    // Created in initChatBll and also stored as mMessageBll; the constructor, the pull results and
    // the local send display all go through it.
    ChatMessageRecordDanmuBll chatMessageRecordDanmuBll;

    private int continueRights;//连胜的数量

    // Both URLs come from module config in initModule; an empty sendMassageUrl turns off sign-up,
    // pulling and sending alike.
    private String getMassageUrl;
    private String sendMassageUrl;
    // Request limits from module config, with defaults 120, 50 and 2; pullFrequency is the delay
    // between scheduled pulls in seconds, default 120.
    private int pullDuration;
    private int maxPullNum;
    private int perSecondMaxNum;
    private int pullFrequency;
    private DataStorage dataStorage;
    // True while a pull is in flight, and also after three failures in a row; getLiveMsg sends
    // nothing while it is set.
    boolean isStartGetMessage = false;
    // Incremented for each pull; a response whose captured seq no longer matches was superseded
    // and is ignored.
    private int pullSeq;
    // Counts consecutive pull failures and errors; reset to 0 on success.
    AtomicInteger retry = new AtomicInteger();
    // Runs liveMsgRun on the main thread; onDestroy removes its pending run.
    Handler mHandler = AppMainHandler.createMainHandler();
    private PlayerTimeCallBack mPlayerTimeCallBack;

    // Last playback position in whole seconds, cast from the callback's long; it is the start
    // second of each pull and the video time of playback sends.
    private int lastPos;
    // Lets the first position update start the pull cycle even when it is not a seek.
    private boolean isFirst = true;
    // liveMessageEntitiesAll keeps the last non-empty pull; liveMessageEntities is the queue of
    // messages not yet shown, sorted by id, and that id is compared against playback seconds.
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll;
    ArrayList<LiveBackMessageEntity> liveMessageEntities;

    // Set in initChatBll from elapsedRealtime; in live mode sendLiveMsg sends the seconds elapsed
    // since then as video time.
    private long startTime;

    public ChatMessageRecordDanmuDriver(ILiveRoomProvider iLiveRoomProvider, Bundle bundle) {
        super(iLiveRoomProvider, bundle);
        dataStorage = iLiveRoomProvider.getDataStorage();
        liveMessageEntitiesAll = new ArrayList<>();
        liveMessageEntities = new ArrayList<>();
        // Relies on initChatBll having already assigned chatMessageRecordDanmuBll; the field has
        // no initializer, so a value set while the superclass constructor runs is kept.
        chatMessageRecordDanmuBll.setDataStorage(dataStorage);
        // The view's send action is routed to sendLiveMsg, which displays the message locally and
        // posts it.
        SendMsg sendMsg = new SendMsg() {
            @Override
            public void sendMessage(String msg, String nickname, Map<String, String> trends) {
                sendLiveMsg(msg, nickname, trends);
            }
        };
        chatMessageRecordDanmuBll.setSendMsg(sendMsg);
        chatMessageRecordDanmuBll.initView();
    }

    @Override
    void initChatBll() {
        // The same bll instance is stored in both fields, so the mMessageBll calls below configure
        // the danmu bll.
        chatMessageRecordDanmuBll = new ChatMessageRecordDanmuBll(mLiveRoomProvider.getWeakRefContext().get(), this, this);
        mMessageBll = chatMessageRecordDanmuBll;
        InitTypeEntity initTypeEntity = new InitTypeEntity();
        initTypeEntity.setMode(mCurrentMode);
        initTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mMessageBll.initData(initTypeEntity);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        // Reference point for live-mode video time in sendLiveMsg.
        startTime = SystemClock.elapsedRealtime();
        // Module config is read only after the framework reports its module request succeeded, so
        // the URLs and limits stay unset until then.
        mLiveRoomProvider.addFrameworkRequestCallBack(new FrameworkRequestCallback() {
            @Override
            public void onInitModuleRequestSuccess() {
                initModule();
            }
        });
    }

    @Override
    public boolean sendMessage(String msg, String msgId, Map<String, String> trends) {
        try {
            // 标题显示灯牌，奖杯显示
            JSONObject jsonObject = addMWBadge(addLightsInfo(buildJSONObject(msg, msgId, trends)));
            // Shows the message locally under the student's IRC id, then broadcasts the same JSON
            // through MessageActionBridge; any exception is logged and the method still returns
            // true.
            addMessage(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId(), 0, jsonObject);
            MessageActionBridge.sendMessage(ChatMessageDriver.class, jsonObject.toString());
        } catch (Exception e) {
            mLiveRoomProvider.getDLLogger().log2HuatuoException("livevideo_livebll_sendMessage", new HashMap<>(), e);
        }
        return true;
    }

    private void initModule() {
        // Does nothing if module "534" is absent. getString throws when either URL key is missing,
        // which skips everything after it and leaves sendMassageUrl null, so later pulls and sends
        // return early.
        String liveBusiness = mLiveRoomProvider.getModule("534");
        if (liveBusiness != null) {
            try {
                JSONObject liveBusinessObj = new JSONObject(liveBusiness);
                getMassageUrl = liveBusinessObj.getString("getMessage");
                sendMassageUrl = liveBusinessObj.getString("sendMassage");
                pullDuration = liveBusinessObj.optInt("pullDuration", 120);
                maxPullNum = liveBusinessObj.optInt("maxPullNum", 50);
                perSecondMaxNum = liveBusinessObj.optInt("perSecondMaxNum", 2);
                pullFrequency = liveBusinessObj.optInt("pullFrequency", 120);
                if (!TextUtils.isEmpty(sendMassageUrl)) {
                    signUp();
                }
                if (dataStorage.isPlayback()) {
                    // Only playback registers a position callback, and the reference is kept so
                    // onDestroy can unregister it; the millisecond position is divided by 1000, so
                    // 12,750 ms arrives as second 12.
                    mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(mPlayerTimeCallBack = new PlayerTimeCallBack() {
                        @Override
                        public void onPlaying(long position, long duration) {
                            onPositionChanged(position / 1000);
                        }

                        @Override
                        public void onSeiCurrent(long time) {

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Ignored outside class mode, so lastPos and the pull cycle do not advance then.
    public void onPositionChanged(long position) {
        final boolean inClassMode = LiveBussUtil.isInClassMode(mLiveRoomProvider);
        if (!inClassMode) {
            return;
        }
        long oldlastPos = lastPos;
        // The new position is stored before the seek test, so a pull started below begins at the
        // new second.
        lastPos = (int) position;
        boolean inSeek;
        if (AppConfig.DEBUG) {
            XesLog.it(TAG, "onPosition:oldlastPos=" + oldlastPos + ",position=" + position);
        }
        // A backward jump, or a forward jump of more than 2 seconds, counts as a seek. For
        // example, 10→12 is normal playback, but 10→13 or 10→4 is a seek. On the very first call
        // oldlastPos is 0, so a start position above 2 also counts as a seek.
        inSeek = oldlastPos > position || position - oldlastPos > 2;
        if (inSeek) {
            // Releasing the guard on a seek lets the immediate pull below go out even while an
            // older one is pending; the older response then fails the seq check.
            if (chatMessageRecordDanmuBll != null) {
                chatMessageRecordDanmuBll.removeOverMsg(position);
            }
            isStartGetMessage = false;
        }
        // Running liveMsgRun directly also cancels its pending post, so the timer restarts from
        // here: after a seek from 10 to 300, a pull starts at 300 now and the next one follows
        // pullFrequency seconds later.
        if (inSeek || isFirst) {
            isFirst = false;
            // liveMsgRun reschedules itself, so a pull follows every pullFrequency seconds, which
            // is 120 s (120000 ms) by default.
            liveMsgRun.run();
        }
        //每一秒检测要显示的弹幕
        if (!liveMessageEntities.isEmpty()) {
            // Each update shows the queued messages whose second has been reached.
            showLiveMsg(position);
        }
    }

    // Pulls from lastPos, then removes any pending copy of itself before posting the next run, so
    // a direct call from onPositionChanged never leaves two timers running.
    Runnable liveMsgRun = new Runnable() {
        @Override
        public void run() {
            getLiveMsg(lastPos);
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, pullFrequency * 1000);
        }
    };

    /**
     * 拉取弹幕消息
     */
    private void getLiveMsg(long position) {
        // Pulling is skipped when no send URL is configured.
        if (TextUtils.isEmpty(sendMassageUrl)) {
            return;
        }
        // This guard allows one pull request at a time. A seek releases it, and the response of an
        // older pull is then discarded.
        if (!isStartGetMessage) {
            isStartGetMessage = true;
            // The seq captured here is checked in every callback; a later pull increments pullSeq
            // and so invalidates this one.
            final int seq = ++pullSeq;
            // Class id stays 0 without course info; the plan id goes through Integer.parseInt,
            // which throws NumberFormatException on a non-numeric id.
            int id = 0;
            if (dataStorage.getCourseInfo() != null) {
                id = dataStorage.getCourseInfo().getClassId();
            }
            RecordGetLiveBackMsgEntity recordGetLiveBackMsgEntity = new RecordGetLiveBackMsgEntity(
                    dataStorage.getPlanInfo().getBizId(), Integer.parseInt(dataStorage.getPlanInfo().getId()), id);
            // The start second is the position passed in, normally lastPos, and the three limits
            // from module config go with it.
            recordGetLiveBackMsgEntity.setVideoTimeStart(position);
            recordGetLiveBackMsgEntity.setPullDuration(pullDuration);
            recordGetLiveBackMsgEntity.setMaxPullNum(maxPullNum);
            recordGetLiveBackMsgEntity.setPerSecondMaxNum(perSecondMaxNum);

            mLiveRoomProvider.getHttpManager().sendJsonPost(getMassageUrl, recordGetLiveBackMsgEntity, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    XesLog.it(TAG, "getLiveMsg:onPmSuccess:position=" + position + "," + responseEntity.getJsonObject());
                    if (seq != pullSeq) {
                        return;
                    }
                    LiveBackMessageParser recordBackMessageParser = new LiveBackMessageParser();
                    ArrayList<LiveBackMessageEntity> backMessageEntities = recordBackMessageParser.parserRecordBackMessageInfo(responseEntity,
                            dataStorage.getUserInfo().getId());
                    // Sorted by id ascending, because showLiveMsg stops at the first message whose
                    // id is past the current second.
                    Collections.sort(backMessageEntities, new Comparator<LiveBackMessageEntity>() {
                        @Override
                        public int compare(LiveBackMessageEntity liveBackMessageEntity, LiveBackMessageEntity t1) {
                            if (liveBackMessageEntity.getId() > t1.getId()) {
                                return 1;
                            } else if (liveBackMessageEntity.getId() < t1.getId()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    // A success releases the guard and clears the failure count.
                    isStartGetMessage = false;
                    retry.set(0);
                    // The pending queue is always cleared, dropping unshown messages from the
                    // previous pull; liveMessageEntitiesAll is replaced only when the new pull
                    // returned messages.
                    liveMessageEntities.clear();
                    if (!backMessageEntities.isEmpty()) {
                        liveMessageEntitiesAll.clear();
                        liveMessageEntities.addAll(backMessageEntities);
                        liveMessageEntitiesAll.addAll(liveMessageEntities);
                    }
                    // Type 130 messages already due at lastPos are shown at once instead of
                    // waiting for the next position update; i-- keeps the index on the element
                    // that shifted into slot i. With lastPos 8 and type-130 ids 5, 8, 9, the first
                    // two are shown and 9 stays queued.
                    for (int i = 0; i < liveMessageEntities.size(); i++) {
                        if ("130".equals("" + liveMessageEntities.get(i).getType())) {
                            if (lastPos >= liveMessageEntities.get(i).getId()) {
                                chatMessageRecordDanmuBll.addMsg(liveMessageEntities.remove(i));
                                i--;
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
                    // getAndAdd returns the count before incrementing, so only the first two
                    // failures in a row release the flag. After the third failure
                    // isStartGetMessage stays true, and getLiveMsg sends nothing more until a seek
                    // releases it. Only a success resets the counter.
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
                    // Errors count toward the same three-strike limit as failures.
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }
            });
        }
    }

    // Walks the sorted queue, hands each message whose id is at or below time to the bll, removes
    // it, and stops at the first later one. At time 30 with ids 28, 30, 31, 40, it shows 28 and 30
    // and leaves 31 and 40.
    private void showLiveMsg(long time) {
        Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
        while (iterator.hasNext()) {
            LiveBackMessageEntity next = iterator.next();
            if (time >= next.getId()) {
                XesLog.it(TAG, "showLiveMsg:time=" + next.getId() + ",msg=" + next.getText());
                chatMessageRecordDanmuBll.addMsg(next);
                iterator.remove();
            } else {
                break;
            }
        }
    }

    // Cancels the pending scheduled pull and unregisters the player callback if one was
    // registered.
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(liveMsgRun);
        if (mPlayerTimeCallBack != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mPlayerTimeCallBack);
        }
    }

    // Asks the achievement plugin for the streak count; when no data comes back, the value from
    // the last successful call is returned, which starts at 0.
    public int getContinueRights() {
        PluginActionData actionData = mLiveRoomProvider.doPluginAction(PluginActionData.obtainData("achieve_action"));
        if (null != actionData) {
            continueRights = actionData.getInt("IAchievementEvent.rightLabel");
        }
        return continueRights;
    }

    /**
     * 发弹幕
     */
    private void sendLiveMsg(String msg, String name, Map<String, String> trends) {
        if (TextUtils.isEmpty(sendMassageUrl)) {
            return;
        }
        // The student's own message is shown locally before the request is sent, so it appears
        // even if the post fails.
        PluginEventData pluginEventData = new PluginEventData(getClass(), "add_danmu");
        pluginEventData.putString("name", "我");
        pluginEventData.putString("message", "我：" + msg);
        pluginEventData.putString("imgPath", dataStorage.getUserInfo().getAvatar());
        pluginEventData.putBoolean("isMine", true);
        pluginEventData.putInt("barrageType", 1);
        pluginEventData.putBoolean("isLive", !dataStorage.isPlayback());
        pluginEventData.putInt("continueRights", getContinueRights());
        DanmuBridge.addCommonDanmu(pluginEventData);

        // Class id stays 0 without course info, as in getLiveMsg.
        int classId = 0;
        if (dataStorage.getCourseInfo() != null) {
            classId = dataStorage.getCourseInfo().getClassId();
        }
        RecordSendBackMsgEntity entity = new RecordSendBackMsgEntity(dataStorage.getPlanInfo().getBizId(), Integer.parseInt(dataStorage.getPlanInfo().getId()), classId);
        entity.setBusinessType(6);
        entity.setStuName(dataStorage.getUserInfo().getShowName());
        entity.setImgPath(dataStorage.getUserInfo().getAvatar());
        // In playback the video time is lastPos; in live mode it is whole seconds since
        // initChatBll, so 95,400 ms elapsed gives 95.
        final long videoTime;
        if (dataStorage.isPlayback()) {
            videoTime = lastPos;
            entity.setVideoTime(lastPos);
        } else {
            videoTime = (SystemClock.elapsedRealtime() - startTime) / 1000;
        }
        entity.setVideoTime(videoTime);
        entity.setMessage(msg);
        // getContinueRights runs the plugin action again here rather than reusing the value sent
        // with the local display.
        entity.setContinueRights(getContinueRights());
        /** 标题显示灯牌 */
        addLightsInfo(entity);
        /** 奖杯显示 */
        addMWBadge(entity);
        // The send result is only logged; nothing is retried or rolled back.
        mLiveRoomProvider.getHttpManager().sendJsonPost(sendMassageUrl, entity, new HttpCallBack(false) {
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

    // Posts an entry message with business type 7, where sends use 6, carrying the student's show
    // name followed by a fixed suffix and the current lastPos as video time; the result is only
    // logged.
    private void signUp() {
        int classId = 0;
        if (dataStorage.getCourseInfo() != null) {
            classId = dataStorage.getCourseInfo().getClassId();
        }
        RecordSendBackMsgEntity entity = new RecordSendBackMsgEntity(dataStorage.getPlanInfo().getBizId(), Integer.parseInt(dataStorage.getPlanInfo().getId()), classId);
        entity.setBusinessType(7);
        entity.setStuName(dataStorage.getUserInfo().getShowName());
        entity.setImgPath(dataStorage.getUserInfo().getAvatar());
        entity.setContinueRights(getContinueRights());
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

    // Acts only when lights are on, and reads the light board from the global DataStorage rather
    // than this driver's field. If the board has no name, the name of the list entry with the same
    // level is used, with the last match winning; with no match, the board's own empty name is
    // set. Any exception, such as a null board, resets the level to 0 and the name to empty.
    protected RecordSendBackMsgEntity addLightsInfo(RecordSendBackMsgEntity entity) {
        try {
            if (LightsBll.getInstance().getIsOpen()) {
                DataStorage dataStorage = LiveDataStorageManager.getInstance().getDataStorage();
                LightBoard lightBoard = dataStorage.getUserInfo().getLightBoard();
                entity.setLightboardLevel(lightBoard.getLightboardLevel());
                String lightboardName = lightBoard.getLightboardName();
                if (!TextUtils.isEmpty(lightboardName)) {
                    entity.setLightboardName(lightboardName);
                } else {
                    List<LightBoard> lightBoardList = dataStorage.getUserInfo().getLightBoardList();
                    for (int i = 0; i < lightBoardList.size(); i++) {
                        if (lightBoard.getLightboardLevel() == (lightBoardList.get(i).getLightboardLevel())) {
                            lightboardName = lightBoardList.get(i).getLightboardName();
                        }
                    }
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

    // Sets mwhdhz to 1 only in live mode when the lecturer has a badge; otherwise the field is
    // left as it was, and any exception is swallowed.
    protected RecordSendBackMsgEntity addMWBadge(RecordSendBackMsgEntity entity) {
        try {
            if (dataStorage != null) {
                if (!dataStorage.isPlayback()) {
                    boolean hasMiaowuBadge = LecturerBll.getInstance().isHasBadge();
                    if (hasMiaowuBadge) {
                        entity.setMwhdhz(1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
}
