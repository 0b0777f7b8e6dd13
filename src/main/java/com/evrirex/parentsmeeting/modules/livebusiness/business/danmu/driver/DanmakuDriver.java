/*
 * Turns incoming room notices into on-screen barrage items for a live class. On init it subscribes
 * to the enter-dynamic end event only for pattern 53, builds a DanmuView positioned from
 * LiveVideoPoint, publishes it through ProxUtil as DanmakuAction, and queues downloads of barrage
 * resource files not yet on disk. onNotice filters by type and by the message service's disable
 * flag, converts the JSON into a DanmakuEntity and hands it to the view; if the view is still
 * null, it is created inside the posted runnable. isInterceptBarrage gates chat notices: register
 * sets it and enterDynamicEnd clears it. Pause, resume and destroy are passed on to the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.download.TaskEntity;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmuView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity.MsgPushEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndBarrageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.statistics.DynamicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LimitTextUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Handles the three notice types listed in getNoticeFilter; its TopicAction and MessageAction
 * callbacks are left empty.
 */
public class DanmakuDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction {
    //是否拦截弹幕       true为拦截，false为不拦截
    private boolean isInterceptBarrage = false;

    /**
     * Endpoint read from property group 214. sendMessageCallManyPeople posts to it only when
     * switchOn is true and this value is non-empty.
     */
    private String sendMessageCall;
    /**
     * 开关
     */
    private boolean switchOn;
    /**
     * 特效一期开关。
     */
    private boolean barrageSwitchOn;
    /**
     * 弹幕头
     */
    private String barrageHead;
    /**
     * 弹幕尾
     */
    private String barrageTailDecoration;
    /**
     * 自己发的弹幕。
     */
    private String selfBarrageDecoration;
    /**
     * 其他人发的弹幕
     */
    private String othersBarrageDecoration;

    public DanmakuDriver(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
    }

    /**
     * Null until createDanmuView runs. The lifecycle methods and onNotice check for null, and
     * onNotice builds the view in a posted runnable if a notice arrives first.
     */
    DanmuView danmakuView;
    /**
     * Fetched from ProxUtil on the first notice that needs it and then cached. If no provider is
     * registered it stays null and the disable check is skipped.
     */
    private ILiveMsgService msgService;

    /**
     * register runs before the view is created, so for pattern 53 isInterceptBarrage is already
     * true before any chat notice can be shown. The download check then reads the barrage configs
     * from mGetInfo.
     */
    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        register(getInfo.getPattern()==53);
        createDanmuView(getInfo);
        checkAndDownloadFile();
    }

    /**
     * The view is added at the LEVEL_DANMU layer before its layout params are read, and the cast
     * expects RelativeLayout params from that container. Tablets set topMargin to screenHeight -
     * y4 - stokeWidth, for example 1200 - 900 - 10 = 290; other devices use y2. Publishing the
     * view as DanmakuAction lets other modules reach it, and a later call replaces that entry.
     */
    private void createDanmuView(LiveGetInfo getInfo) {
        danmakuView = new DanmuView(mContext, getInfo);
        this.getLiveViewAction().addView(LiveVideoLevel.LEVEL_DANMU, danmakuView.getRootView());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) danmakuView.getRootView().getLayoutParams();
        if (LiveVideoPoint.getInstance().isPad()) {
            params.topMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4 - LiveVideoPoint.getInstance().stokeWidth;
        } else {
            params.topMargin = LiveVideoPoint.getInstance().y2;
        }
        danmakuView.getRootView().setLayoutParams(params);
        ProxUtil.getProxUtil().put(mContext, DanmakuAction.class, danmakuView);
    }

    /**
     * Queues one task per barrage config whose md5-named file is missing on disk. A null or empty
     * list, or a list whose files all exist, starts no download.
     */
    private void checkAndDownloadFile() {
        List<LiveGetInfo.DanmuConfig> danmuConfigs = mGetInfo.getDanmuConfigs();
        if (danmuConfigs != null && danmuConfigs.size() > 0) {
            // One timestamp is shared by every URL in this batch and appended as a query string,
            // giving url?ts=<current millis>.
            String ts = "?ts=" + System.currentTimeMillis();
            ArrayList<TaskEntity> taskEntities = new ArrayList<>();
            for (LiveGetInfo.DanmuConfig danmuConfig : danmuConfigs) {
                File file = new File(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                if (!file.exists()) {
                    TaskEntity taskEntity = new TaskEntity();
                    taskEntity.setFileMd5(danmuConfig.getMd5());
                    taskEntity.setFileUrl(danmuConfig.getUrl() + ts);
                    taskEntity.setDstPath(DownloadFiler.getBarrageDownloaded(danmuConfig.getMd5()));
                    taskEntity.setFileLen(1);
                    taskEntities.add(taskEntity);
                }
            }
            if (taskEntities.size() > 0) {
                // The observer ignores the outcome, so a file that failed is still missing and is
                // queued again the next time the room is initialized.
                DownloadHelper.getInstance(mContext).downloadBatchNow(0, taskEntities, new DownloadHelper.Observer() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onPercent(int percent, long receivedSize, long fileSize) {

                    }
                });
            }
        }
    }

    /**
     * Topic updates play no part in barrages here.
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isConnected) {

    }

    /**
     * Only notices of these types are delivered to onNotice.
     */
    @Override
    public int[] getNoticeFilter() {
        return new int[]{
            10117,//打赏
            10118,//互动课件的消息
            526 //聊天
        };
    }

    /**
     * Null data is ignored. For patterns where isRecordDanmu is true, a message service reporting
     * live messages as disabled drops every type, except when the pattern is 53.
     */
    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        if (data != null) {
            if (LiveVideoConfig.isRecordDanmu(mGetInfo.getPattern())) {
                if (msgService == null) {
                    msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
                }
                if (msgService != null) {
                    boolean disableLiveMessage = msgService.isDisableLiveMessage();
                    XesLog.dt(TAG, "onNotice" + ":disable=" + disableLiveMessage);
                    if (disableLiveMessage) {
                        if (mGetInfo.getPattern() != 53) {
                            return;
                        }
                    }
                }
            }
            // Chat (526) is shown only in pattern 53 and only while not intercepted. Reward
            // notices (10117) are always added with barrageType true, and courseware notices
            // (10118) go through addDanmu, which drops the student's own items.
            switch (type) {
                case 526:
                    if (!isInterceptBarrage) {
                        if (mGetInfo.getPattern() == 53) {
                            try {
                                if (danmakuView == null) {
                                    // When the view does not exist yet, creation and the first add
                                    // happen together inside the posted runnable, so the entity is
                                    // also parsed there.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            createDanmuView(mGetInfo);
                                            danmakuView.addDanmaku(getManyPeopleBarrage(data));
                                        }
                                    });
                                } else {
                                    danmakuView.addDanmaku(getManyPeopleBarrage(data));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 10117:
                    try {
                        if (danmakuView == null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    createDanmuView(mGetInfo);
                                    danmakuView.addDanmaku(createDanmuInfo(data, true));
                                }
                            });
                        } else {
                            danmakuView.addDanmaku(createDanmuInfo(data, true));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10118:
                    try {
                        if (danmakuView == null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    createDanmuView(mGetInfo);
                                    addDanmu(data, false);
                                }
                            });
                        } else {
                            addDanmu(data, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Items whose stuId equals the current student's id are skipped, so a courseware notice about
     * the student's own action is never shown. For example, stuId "0" is dropped only if getStuId
     * also returns "0".
     */
    private void addDanmu(JSONObject data, boolean isSendDanmu) {
        DanmakuEntity danmuInfo = createDanmuInfo(data, false);
        if (danmuInfo.getStuId().equals(mGetInfo.getStuId())) {
            return;
        }
        danmakuView.addDanmaku(danmuInfo);
    }

    /**
     * 构建成弹幕对象
     */
    private DanmakuEntity createDanmuInfo(JSONObject data, boolean barrageType) {
        // Missing keys fall back to optString's empty string and optInt's 0, so an absent stuId
        // becomes "0". If stuName is also empty, the sender is labeled 老师.
        DanmakuEntity barrageInfo = new DanmakuEntity();
        barrageInfo.setLive(true);
        barrageInfo.setImgPath(data.optString("imgPath"));
        barrageInfo.setName(data.optString("stuName"));
        barrageInfo.setMessage(data.optString("message"));
        barrageInfo.setStuId(String.valueOf(data.optInt("stuId", 0)));
        if (data.optInt("stuId", 0) == 0) {
            if (TextUtils.isEmpty(data.optString("stuName"))) {
                barrageInfo.setName("老师");
            }
        }
        // An item counts as mine when its stuId matches the student's or when barrageType is
        // explicitly 1 (an absent value defaults to 2). Mine items get type 1 when the argument is
        // true (rewards) and type 2 otherwise; all other items get type 0. For example, a matching
        // stuId with argument true gives mine and type 1.
        if (barrageInfo.getStuId().equals(mGetInfo.getStuId()) || data.optInt("barrageType", 2) == 1) {
            barrageInfo.setMine(true);
            if(barrageType){
                barrageInfo.setDanmuType(1);
            }else{
                barrageInfo.setDanmuType(2);
            }
        } else {
            barrageInfo.setMine(false);
            barrageInfo.setDanmuType(0);
        }
        barrageInfo.setIconNum(data.optInt("iconNum", 0));
        barrageInfo.setIconId(data.optInt("iconId", 0));
        barrageInfo.setTitleId(data.optInt("titleId", 0));
        barrageInfo.setPendantId(data.optInt("pendantId", 0));
        barrageInfo.setBarrageTimeStamp(data.optInt("barrageTimeStamp", 0));
        // A positive continueRights attaches a label drawable from AchieveLabelUtil. A value of 0
        // or an absent key leaves it unset.
        int continueRights = data.optInt("continueRights");
        if (continueRights > 0) {
            barrageInfo.setTitleDraw(AchieveLabelUtil.getRightLabel(mContext, continueRights));
        }
        return barrageInfo;
    }

    /**
     * Passes the pause on only once the view exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (danmakuView != null) {
            danmakuView.onPause();
        }
    }

    /**
     * Passes the resume on only once the view exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (danmakuView != null) {
            danmakuView.onResume();
        }
    }

    /**
     * Event delivery is stopped first, then the view is released, and the base teardown runs last.
     */
    @Override
    public void onDestroy() {
        unRegister();
        if (danmakuView != null) {
            danmakuView.onDestroy();
        }
        super.onDestroy();
    }

    //----------------------------------------直播间进入动态后起弹幕功能---------------------------------------
    private void register(boolean isRegist) {
        // Only pattern 53 registers. In that case chat starts intercepted, and the property group
        // 214 flags and endpoint are cached before subscribing, so enterDynamicEnd can see them
        // when a sticky event is delivered during registration. The decoration strings are read
        // only when barrageSwitchOn is "1"; otherwise they stay null.
        if(isRegist){
            isInterceptBarrage = true;
            switchOn = mGetInfo.getProperties(214, "switchOn").equals("1") ? true : false;
            sendMessageCall = mGetInfo.getProperties(214, "sendMessageCall");
            barrageSwitchOn = mGetInfo.getProperties(214, "barrageSwitchOn").equals("1") ? true : false;
            if (barrageSwitchOn) {
                barrageHead = mGetInfo.getProperties(214, "barrageHead");
                barrageTailDecoration = mGetInfo.getProperties(214, "barrageTailDecoration");
                selfBarrageDecoration = mGetInfo.getProperties(214, "selfBarrageDecoration");
                othersBarrageDecoration = mGetInfo.getProperties(214, "othersBarrageDecoration");
            }
            EventBusUtil.register(this);
        }
    }

    private void unRegister() {
        EventBusUtil.unregister(this);
    }


    /**
     * Because the event is sticky and delivered on the main thread, an end event posted before
     * register still arrives. A true status lifts the interception only when switchOn is set,
     * sends the entry report if an endpoint exists, and removes the sticky event so it is not
     * delivered again. A false status changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void enterDynamicEnd(EnterDynamicEndBarrageEvent messageEvent) {
        if (messageEvent != null) {
            if (messageEvent.getStatus()) {
                //动态退出后弹幕是否展示，1为不拦截，0为拦截
                isInterceptBarrage = !switchOn;
                if(switchOn){
                    if(!TextUtils.isEmpty(sendMessageCall)&&mGetInfo!=null){
                        sendMessageCallManyPeople();
                    }
                }
                EventBus.getDefault().removeStickyEvent(messageEvent);
            }
        }
    }

    //连麦弹幕
    private DanmakuEntity getManyPeopleBarrage(JSONObject data) {
        DanmakuEntity entity = new DanmakuEntity();
        try {
            // msgContent is required. If it is missing, getJSONObject throws, the error is
            // printed, and the entity is still returned with none of these fields set.
            JSONObject contentObject = data.getJSONObject("msgContent");
            String stuName = LimitTextUtils.limitTextLen(contentObject.optString("from"), 10);
            String content = contentObject.optString("content");
            String userImg = contentObject.optString("user_avatar");
            int user_id = contentObject.optInt("user_id");
            // The sender's name, shortened with LimitTextUtils to 10, is prefixed to the content,
            // or 我 when user_id is the current user's. For example, content 进入直播间 from the user
            // becomes 我进入直播间.
            String message = Util.getMyUidLong() == user_id ? "我" + content : stuName + content;

            entity.setLive(true);
            entity.setImgPath(userImg);
            entity.setName(stuName);
            entity.setMessage(message);
            entity.setStuId(String.valueOf(user_id));
            entity.setMine(Util.getMyUidLong() == user_id);
            // The timestamp comes from the local clock at the moment of receipt.
            entity.setBarrageTimeStamp(System.currentTimeMillis());
            // Decoration fields are copied only when barrageSwitchOn was set in register.
            if (barrageSwitchOn) {
                entity.setBarrageSwitchOn(true);
                entity.setBarrageHead(barrageHead);
                entity.setBarrageTailDecoration(barrageTailDecoration);
                entity.setSelfBarrageDecoration(selfBarrageDecoration);
                entity.setOthersBarrageDecoration(othersBarrageDecoration);
            }
            // The zbj_bulletchat show event is logged only for the current user's own barrage.
            if (Util.getMyUidLong() == user_id) {
                new DynamicLog(getLiveAndBackDebug(), mGetInfo,
                        ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class))
                        .show("zbj_bulletchat");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 上报进入直播间动态。
     */
    private void sendMessageCallManyPeople() {
        // The report uses behavior type 9 and takes the nickname from the logged-in user's info,
        // or from mGetInfo otherwise. It also carries the psid, IRC nick, live id and rooms, and
        // is posted as JSON to sendMessageCall. The callbacks only defer to HttpCallBack, so the
        // response changes no local state.
        MsgPushEntity msgPushEntity = new MsgPushEntity();
        msgPushEntity.setBehaviorType(9);
        msgPushEntity.setFromNickname(AppBll.getAppBillInstance().isAlreadyLogin() ?
                LiveAppUserInfo.getInstance().getName() : mGetInfo.getUname());
        msgPushEntity.setFromPsid(mGetInfo.getPsId());
        msgPushEntity.setFromIrcId(mGetInfo.getIrcNick());
        msgPushEntity.setLiveId(mGetInfo.getId());
        msgPushEntity.setIrcRooms(mGetInfo.getIrcRoomsJson());
        msgPushEntity.setTimestamp(System.currentTimeMillis());
        msgPushEntity.setExt("特效一期弹幕");
        msgPushEntity.setContent("进入直播间");
        getHttpManager().sendJsonPost(sendMessageCall, msgPushEntity, new HttpCallBack(false) {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {

            }
        });
    }


    /**
     * The connection and channel callbacks below are empty; barrages arrive only through onNotice.
     */
    @Override
    public void onStartConnect() {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean needTryConnection) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onMessage(String line, String channel, String nick, String login, String message) {

    }

    @Override
    public void onPrivateMessage(boolean isAction, String line, String sourceNick, String sourceLogin, String sourceHostname, String message) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String target, int usercount) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onUnknown(String line) {

    }
}
