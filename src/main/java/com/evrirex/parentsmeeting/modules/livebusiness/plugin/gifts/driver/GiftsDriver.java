/*
 * Drives the in-class gift panel: it turns room messages into opening and closing the panel, loads
 * the gift catalogue, sends gifts and shows gift danmaku. Messages enter through onMessage, which
 * routes each id to showFirstGift, to the thumbs-up countdown, to onPrivateMessage or to the
 * mode-change close. All panel state lives in one shared mGiftEntity: interact id, open flag,
 * gold, gift list and load status. The view logic (mGiftAction) is created lazily on the first
 * open and is called only through LiveMainHandler.post, so UI work runs on the main thread. After
 * a successful send, the gift is broadcast over IRC, and receivers turn that broadcast into
 * danmaku.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.driver;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.danmu.DanmuBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.bll.GIftsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftPostEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.http.GiftsHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.http.GiftsParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.log.GiftBusinessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsModel;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GiftsDriver extends BaseLivePluginDriver implements IGiftsModel {
    private static final String TAG = "GiftsDriver";

    /**
     * Message id and JSON key for the open/close signal used outside training mode; onMessage
     * ignores it while the room is in training mode.
     */
    private static final String TOPIC_KEY_WORD_T = "openGift";

    /**
     * Message id and JSON key for the open/close signal used outside class mode; onMessage ignores
     * it while the room is in class mode.
     */
    private static final String TOPIC_KEY_WORD_F = "openGift_f";

    /**老师给自己点赞返回 点赞弹幕*/
    private static final String LIVE_BUSINESS_GIFT_THANK_STUDENT = "10110";

    private IGiftsAction mGiftAction;
    private GiftsHttpManager mHttp;
    private GiftsParser mGiftsParser;
    /**
     * Gate for showDanmaku: set true when a panel opens and false in closeGift, so gift danmaku
     * only appear while a gift interaction is open.
     */
    boolean isShowDanmu;
    private static final String LIVE_BUSINESS_SEND_GIFT = "106";
    /**
     * Shared state for the current gift interaction, read and written by the message handlers, the
     * HTTP callbacks and the send listener.
     */
    GiftsEntity mGiftEntity = new GiftsEntity();
    Timer timer = new Timer();
    /**
     * Seconds left before the thumbs-up banner is closed; reset to 3 on each thank message and
     * counted down by task, always under the driver's monitor.
     */
    int time = 3;
    /**
     * True until the countdown task is first scheduled; a TimerTask can be scheduled only once, so
     * this keeps the schedule call to a single run.
     */
    boolean isSHow = true;
    ILiveRoomProvider liveRoomProvider;

    public GiftsDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        this.liveRoomProvider = liveRoomProvider;
    }



    @Override
    public void onDestroy() {
        // Stops the countdown; a cancelled Timer accepts no further schedule calls.
        timer.cancel();
    }



    @Override
    public void onMessage(String messageId, String messageString) {
        // Any parse or handling failure below is printed and swallowed, so one malformed message
        // does not break later ones.
        try {
            JSONObject jsonObject = new JSONObject(messageString);
            if(messageId.equals(TOPIC_KEY_WORD_T)){
                if(LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())){
                    return;
                }
                JSONObject object = jsonObject.optJSONObject(TOPIC_KEY_WORD_T);
                if(object != null){
                    showFirstGift(object, "topic");
                }
            }else if(messageId.equals(TOPIC_KEY_WORD_F)){
                if(LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())){
                    return;
                }
                JSONObject object = jsonObject.optJSONObject(TOPIC_KEY_WORD_F);
                if(object != null){
                    showFirstGift(object, "topic");
                }
            }else if(messageId.equals(LIVE_BUSINESS_GIFT_THANK_STUDENT)){
                String msg = new JSONObject(messageString).optString("msg");
                GiftBusinessLog.snoPraise(getDLLogger(), mGiftEntity.getInteractId(), true);
                GiftBusinessLog.sno5_3(getDLLogger(), mGiftEntity.getInteractId());
                // Restarting at 3 on each message extends the banner: a thank message arriving
                // mid-countdown gives it a fresh three ticks.
                synchronized (this) {
                    time = 3;
                }
                if(isSHow){
                    // First tick after 1 s, then every second, for the driver's lifetime; later
                    // thank messages only reset time.
                    timer.schedule(task, 1000, 1000);
                    isSHow = false;
                }
                if(mGiftAction!=null){
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mGiftAction.showGiveThumbsUp(msg);
                        }
                    });
                    // Ticks once right away on the calling thread. Example: time 3 becomes 2 here,
                    // then 1 at the 1 s tick, then 0 at the 2 s tick, which closes the banner.
                    // Further ticks take time below zero, so the close fires only once per reset.
                    task.run();
                }

            }else if(messageId.equals("10106")){
                // A "10106" id carries another user's gift broadcast, built in sendGift's success
                // path.
                onPrivateMessage(new JSONObject(messageString));
            }else if (messageId.equals("mode")) {
                try {
                    // Closes the panel only when the reported mode differs from the stored old
                    // mode; a repeated mode message does nothing.
                    if (!TextUtils.equals(liveRoomProvider.getDataStorage().getRoomData().getOldMode(), jsonObject.optString("mode"))) {
                        onModeChange();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    LiveCrashReport.postCatchedException(GiftsDriver.TAG, e1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Applies one open/close signal. When "open" is set and the interactId is new, or the panel is
     * closed, it opens the panel. When "open" is false while the panel is open, it closes it with
     * reason 2. The interact id and gold total are stored on every call, whichever branch runs.
     */
    private void showFirstGift(JSONObject object, String from){
        String interactId;
        boolean isSameInteract;
        boolean isOpen = object.optBoolean("open");
        if(isOpen){
            GiftBusinessLog.sno2_0(getDLLogger(), mGiftEntity.getInteractId(), from);
        }
        interactId = object.optString("interactId");
        // With no earlier interact id, the message counts as the same interaction, so nothing old
        // is closed before showing.
        if(mGiftEntity.getInteractId()!=null){
            isSameInteract = TextUtils.equals(interactId,mGiftEntity.getInteractId())?true:false;
        }else{
            isSameInteract = true;
        }
        mGiftEntity.setInteractId(interactId);
        
        if(liveRoomProvider != null) {
            mGiftEntity.setTotalGold(liveRoomProvider.getDataStorage().getRoomData().getGoldCount());
        }
        // Example: panel open for "A", message open=true with id "B" → isSameInteract false → the
        // old panel is closed with reason 3, then shown again. A repeat of "A" while open skips
        // this whole branch.
        if(isOpen && (!isSameInteract || !mGiftEntity.isGiftOpen())){

            //关闭视频缩放
            VideoScaleBridge.videoScaleEnable(getClass(),false);

            GiftBusinessLog.snoStart(getDLLogger(), mGiftEntity.getInteractId());
            // Each new interaction starts with one gift available to send.
            mGiftEntity.setRemainGift(1);
            setShowDanmu(true);
            //在这里走的初始化
            initActionInNeed();
            mGiftEntity.setGiftOpen(true);
            onGetGiftsInfo();
            if(mGiftAction != null) {


                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isSameInteract is read inside the posted Runnable, which is allowed
                        // because it is effectively final after the branch above assigns it.
                        if(!isSameInteract){
                            mGiftAction.closeSendGift(mGiftEntity, 3);
                        }
                        mGiftAction.showSendGift(mGiftEntity);
                    }
                });

            }
            GiftBusinessLog.snoShow(getDLLogger(),mGiftEntity.getInteractId());
            GiftBusinessLog.sno2_1(getDLLogger(), mGiftEntity.getInteractId());

        }else if(!isOpen && mGiftEntity.isGiftOpen()){
            // Video scaling is turned back on for the "notice" and "topic" sources. It was turned
            // off whenever the panel opened.
            if("notice".equals(from) || "topic".equals(from)){
                //打开视频缩放
                VideoScaleBridge.videoScaleEnable(getClass(),true);
            }
            GiftBusinessLog.snoEnd(getDLLogger(), mGiftEntity.getInteractId());
            closeGift(2);

        }
    }
    /**
     * Marks the interaction closed and stops danmaku, then asks the view to close with the given
     * reason code. The callers pass 1 for a mode change and 2 for a close signal; showFirstGift
     * passes 3 to closeSendGift directly when the interaction is replaced.
     */
    private void closeGift(final int reason){
        mGiftEntity.setGiftOpen(false);
        setShowDanmu(false);
        GiftBusinessLog.snoEndShow(getDLLogger(),mGiftEntity.getInteractId());
        GiftBusinessLog.sno6_1(getDLLogger(), mGiftEntity.getInteractId());
        if(mGiftAction != null){
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mGiftAction.closeSendGift(mGiftEntity, reason);
                }
            });
        }
    }

    public void onModeChange(){
        closeGift(1);
    }
    
   
    /**
     * Creates the view logic once, passing this driver in two roles, and rebinds the send listener
     * on every open.
     */
    private void initActionInNeed() {
        if (mGiftAction == null) {
            mGiftAction = new GIftsBll(liveRoomProvider.getWeakRefContext().get(),liveRoomProvider,this,this);
        }
        mGiftAction.bindSendListener(giftSendListener);
    }

    //从接口获取礼物的信息
    private void onGetGiftsInfo() {
        if (mHttp == null) {
            mHttp = new GiftsHttpManager(liveRoomProvider.getHttpManager());
        }

        // The catalogue is fetched at most once per successful load; a failed or empty load is
        // retried on the next panel open.
        if (mGiftEntity.isNetSuccess()) {
            if (mGiftEntity.getListGifts().size() > 0) {
                return;
            }
        }

        GiftPostEntity giftPostEntity = new GiftPostEntity();
        giftPostEntity.setBizId(liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        // Subject ids are sent as one comma-joined string (see getSubject).
        giftPostEntity.setSubjectIds(getSubject(liveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds()));
        giftPostEntity.setGradeIds(String.valueOf(liveRoomProvider.getDataStorage().getPlanInfo().getGrade()));
        if (!TextUtils.isEmpty(String.valueOf(liveRoomProvider.getDataStorage().getCourseInfo().getClassId()))) {
            giftPostEntity.setClassId(liveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        }

        // Endpoint URLs come from the plugin's module config under fixed keys, not from code.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getGiftList");
        mHttp.getGiftsInfo(giftPostEntity, url, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (mGiftsParser == null) {
                    mGiftsParser = new GiftsParser();
                }
                List<GiftsDetailEntity> listArray = mGiftsParser.parseGiftSInfo(responseEntity);
                // A null or empty parsed list counts as a failure, so getGiftsCallBack falls back
                // to default gifts and netSuccess stays false.
                if(listArray!=null&&listArray.size()>0){
                    getGiftsCallBack.onDataSucess(listArray);
                    mGiftEntity.setNetSuccess(true);
                }else{
                    getGiftsCallBack.onDataFail(0,"");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                getGiftsCallBack.onDataFail(0,msg);
            }


            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                getGiftsCallBack.onDataFail(0,responseEntity.getErrorMsg());
            }
        });

    }

    @Override
    public void sendGift(final GiftsDetailEntity giftData, final AbstractBusinessDataCallBack sendGiftCallBack) {
        //点击送礼物的统计
        GiftBusinessLog.snoClick(getDLLogger(), mGiftEntity.getInteractId());
        if (mHttp == null) {
            mHttp = new GiftsHttpManager(liveRoomProvider.getHttpManager());
        }
        GiftPostEntity giftPostEntity = new GiftPostEntity();
        // Integer.valueOf throws NumberFormatException if the plan id is not numeric, so the
        // request is never sent in that case.
        giftPostEntity.setPlanId(Integer.valueOf(liveRoomProvider.getDataStorage().getPlanInfo().getId()));
        giftPostEntity.setGiftId(giftData.getGiftID());
        giftPostEntity.setBizId(liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        giftPostEntity.setStuIRCId(getIRCNick());
        giftPostEntity.setInteractionId(mGiftEntity.getInteractId());
        if (!TextUtils.isEmpty(String.valueOf(liveRoomProvider.getDataStorage().getCourseInfo().getClassId()))) {
            giftPostEntity.setClassId(Integer.valueOf(liveRoomProvider.getDataStorage().getCourseInfo().getClassId()));
        }
        GiftBusinessLog.sno4_1(getDLLogger(), mGiftEntity.getInteractId());

        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "sendGift");
        // Start time for the send, used to log the round-trip milliseconds on success.
        final long requestTime = System.currentTimeMillis();
        mHttp.sendGift(giftPostEntity, url, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (mGiftsParser == null) {
                    mGiftsParser = new GiftsParser();
                }
                // The parser writes the send result into mGiftEntity, and the gold total set there
                // is then copied back to the room data.
                mGiftsParser.parseSendGiftInfo(responseEntity,mGiftEntity);
                if(liveRoomProvider!=null){
                    liveRoomProvider.getDataStorage().getRoomData().setGoldCount(mGiftEntity.getTotalGold());
                }
                // The caller is notified before the broadcast is built, so a broadcast failure
                // below does not hide a successful send from it.
                sendGiftCallBack.onDataSucess(mGiftEntity);
                GiftBusinessLog.snoSubmit(getDLLogger(), mGiftEntity.getInteractId(), true);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("giftId",""+giftData.getGiftID());
                    jsonObject.put("giftName",giftData.getName());
                    jsonObject.put("url",giftData.getImage());
                    jsonObject.put("name",liveRoomProvider.getDataStorage().getUserInfo().getShowName());
                    // Type "10106" is what onPrivateMessage checks when this broadcast reaches
                    // other clients.
                    jsonObject.put("type","10106");
                    GiftBusinessLog.sno5_1(getDLLogger(), mGiftEntity.getInteractId(), (System.currentTimeMillis() - requestTime) + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The broadcast goes only to the first IRC room; with no rooms configured it is
                // skipped silently.
                List<String> room = mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcRooms();
                if(room !=null && room.size()>0)
                    liveRoomProvider.getIrcControllerProvider().sendMessage(room.get(0),jsonObject.toString());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                GiftBusinessLog.snoSubmit(getDLLogger(), mGiftEntity.getInteractId(),false);
                sendGiftCallBack.onDataFail(0,msg);
            }


            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                GiftBusinessLog.snoSubmit(getDLLogger(), mGiftEntity.getInteractId(),false);
                sendGiftCallBack.onDataFail(0,responseEntity.getErrorMsg());
            }
        });
    }

    protected String getIRCNick(){
        return liveRoomProvider.getDataStorage().getEnterConfig().getIrcNick();
    }

    /**
     * Joins subject ids with commas, e.g. {"1","2"} gives "1,2"; a null or empty array gives "".
     */
    private String getSubject(String[] subject) {
        String subjectNumberStr = "";
        if (subject != null && subject.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < subject.length; i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(subject[i]);
            }
            subjectNumberStr = sb.toString();
        }
        return subjectNumberStr;
    }

    /**
     * Receives the catalogue load result: on success it stores the parsed list, and on failure it
     * substitutes the view's default gifts.
     */
    AbstractBusinessDataCallBack getGiftsCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            List<GiftsDetailEntity> listArray = (List<GiftsDetailEntity>) objData[0];
            mGiftEntity.setListGifts(listArray);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // Relies on mGiftAction existing; onGetGiftsInfo is called only after initActionInNeed
            // in showFirstGift.
            mGiftEntity.setListGifts(mGiftAction.getDefaultData());

        }
    };
    /**
     * Countdown tick shared by the Timer thread and onMessage's direct call. The decrement and
     * zero check happen under the same monitor that onMessage uses to reset time.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            boolean close;
            synchronized (GiftsDriver.this) {
                time--;
                close = time == 0;
            }
            if(close){
                // Sent through handler rather than called directly, because the tick runs on the
                // Timer thread; the obj value is not read by handleMessage.
                Message message = new Message();
                message.obj = 1;
                handler.sendMessage(message);
            }
        }
    };


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the driver, and it
     * closes the thumbs-up banner for any message it receives.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mGiftAction != null) {
                mGiftAction.closeGiveThumbsUp("");
            }
        }
    };

    /**
     * Called when the user asks for the gift list; the default gifts stand in while no catalogue
     * has been loaded.
     */
    GiftSendListener giftSendListener = new GiftSendListener() {
        @Override
        public void showGiftList() {
            if (mGiftEntity.getListGifts() == null || mGiftEntity.getListGifts().size() == 0) {
                mGiftEntity.setListGifts(mGiftAction.getDefaultData());
            }
            mGiftAction.showGiftList(mGiftEntity);
            GiftBusinessLog.sno3_1(getDLLogger(), mGiftEntity.getInteractId());
            Log.d("送礼物测试", "点击了礼物");
        }
    };

    /** 处理送礼物弹幕 */
    public void onPrivateMessage(final JSONObject object) {
        try {
            // Handling is posted to the main thread; the JSON type is re-checked there, so other
            // types that arrive under this id show nothing.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ("10106".equals(object.optString("type"))) {
                        String name = object.optString("name");
                        String imagePath = object.optString("url");
                        String giftName = object.optString("giftName");
                        showDanmaku(name, giftName, imagePath, false);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDanmaku(String name, String giftName,String imagePath, boolean myself) {
        // Dropped unless an interaction is open, per isShowDanmu.
        if(isShowDanmu()) {
            PluginEventData data = new PluginEventData(getClass(), "add_danmu");
            data.putString("name", name);
            data.putString("message", "送老师" + giftName);
            data.putString("imgPath", imagePath);
            data.putBoolean("isMine", myself);
            // Own gifts use barrage type 1 and others' gifts use 0, alongside the isMine flag.
            data.putInt("barrageType", myself ? 1 : 0);
            data.putBoolean("isLive", true);
            DanmuBridge.addVoiceDanmu(data);
        }
    }

    @Override
    public void clearDanmaku() {
        // Clears the voice danmaku channel keyed by this driver's class, the same class key used
        // when showDanmaku adds entries.
        DanmuBridge.clearVoiceDanmu(getClass());
    }

    public boolean isShowDanmu() {
        return isShowDanmu;
    }

    public void setShowDanmu(boolean showDanmu) {
        isShowDanmu = showDanmu;
    }
    /**
     * Same training-mode test that onMessage applies to openGift messages, read from the current
     * room mode.
     */
    protected boolean isInTraningMode(){
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }
}
