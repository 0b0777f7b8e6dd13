/*
 * Drives the like button from live room signals. A notice with package id 170, or a topic entry,
 * carries a pub flag, and showPraise either opens or closes the feature. Opening creates the bll
 * if needed, schedules a tip at 10 s and its hiding at 13 s, and posts showPraiseView. The
 * listener sends one praise request until the feature is closed; later clicks only animate, and
 * isClicked is cleared only when closing. sendDanmu posts a message built from live info. Timer
 * tasks run on the timer thread and switch to the UI thread before touching views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.bll.PlayTheVideoBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.constant.PlayTheVideoConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.http.PlayTheVideoHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.listener.IPlayTheVideoListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.log.PlayTheVideoLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PlayTheVideoDriver extends LiveBaseBll implements NoticeAction,TopicAction,MessageAction,IPlayTheVideoDanmuAction{

    /**
     * 点赞对象
     */
    IPlayTheVideoAction iPlayTheVideoAction;
    /**
     * Rebuilt by initTimeTask for each publication, because a TimerTask that was already scheduled
     * or cancelled cannot be scheduled again.
     */
    TimerTask taskShow;
    TimerTask taskHide;
    PlayTheVideoHttpManager mHttp;
    /**
     * Shared across clicks: showPraise stores interactId and itemId here, and the first
     * clickPraise adds the ids taken from live info.
     */
    PlayTheVideoEntity playTheVideoEntity = new PlayTheVideoEntity();
    /**
     * True from the first click until closePraise. It is read on the timer thread by taskShow and
     * written on the UI thread.
     */
    boolean isClicked= false;
    boolean isTipShow = false;
    /**
     * Replaced in showPraise, because a cancelled java.util.Timer refuses new tasks.
     */
    Timer timer = new Timer();
    ILiveMsgService iLiveMsgService;
    LiveAndBackDebug contextLiveAndBackDebug;
    public PlayTheVideoDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        // Registered so that other code can reach sendDanmu through ProxUtil under the
        // IPlayTheVideoDanmuAction key.
        ProxUtil.getProxUtil().put(activity,IPlayTheVideoDanmuAction.class,this);
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notices with package id 170 are delivered; onNotice checks the id again.
        return new int[]{170 };
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject object, boolean isHistory) {
        if (object==null){
            return;
        }
        logger.d("live_business_play_the_video_onTopic"+object.toString());

        // Training mode reads its state from a different key. A topic with neither key leaves the
        // button as it is.
        JSONObject videoStatus = object.optJSONObject(isInTraningMode() ? "future_video_f" : "future_video");
        if (videoStatus != null) {
            showPraise(videoStatus,"topic");
        }
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {


    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String channel, int userCount) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isUserReq) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onKick(String channel, String sourceNick, String sourceLogin, String sourceHostname, String recipientNick, String reason) {

    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {
    }


    @Override
    public void onPrivateMessage(boolean isLiveMsg, String sender, String login, String hostname, String userRole,
                                 String message) {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onModeChange(String currentMode, String newMode, boolean isChange) {
        super.onModeChange(currentMode, newMode, isChange);
        // Any real mode switch closes the feature and tells the message service it is off,
        // whatever pub state was last received.
        if (!currentMode.equals(newMode)){//切换模式关闭点赞
            if (iLiveMsgService==null){
                iLiveMsgService = ProxUtil.getProxUtil().get(mContext, ILiveMsgService.class);
            }
            if (iLiveMsgService!=null){
                Log.d("未来号视频","4");
                iLiveMsgService.setFutureVideoOpen(false);
            }
            closePraise();
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int packageId) {
        if (packageId == 170) {
            showPraise(data,"notice");
        }
    }

    public void initTimeTask() {
        // The tip appears only if the user has not clicked yet. isClicked is checked on the timer
        // thread before the work is posted to the UI thread.
        taskShow = new TimerTask() {
            @Override
            public void run() {
                // 显示提示气泡
                if (!isClicked) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isTipShow = true;
                            iPlayTheVideoAction.showPraiseTips();
                        }
                    });
                }
            }
        };
        taskHide = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding acts only if the tip was shown, so a click before the 10 s mark
                        // means nothing is hidden at 13 s.
                        if (isTipShow) {//三秒隐藏提示
                            iPlayTheVideoAction.hidePraiseTips();
                            isTipShow = false;
                        }
                    }
                });
            }
        };
    }

    /**
     * 初始化点赞
     */
    private void initActionInNeed() {
        // The bll is created once and reused. The listener is bound again on each call, so views
        // the bll builds afterwards take it.
        if (iPlayTheVideoAction == null) {
            iPlayTheVideoAction = new PlayTheVideoBll(mContext, getLiveViewAction(),mGetInfo);
        }
        iPlayTheVideoAction.bindPlayTheVideoListener(iPlayTheVideoListener);

    }
    IPlayTheVideoListener iPlayTheVideoListener = new IPlayTheVideoListener() {
        @Override
        public void clickLike() {
            if (contextLiveAndBackDebug==null){
                contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext,LiveAndBackDebug.class);
            }
            // The click is logged every time, before the first-click check.
            PlayTheVideoLog.snoClick(mContext, contextLiveAndBackDebug, playTheVideoEntity.getInteractId(), playTheVideoEntity);
            if (!isClicked) {
                // clickPraise with false must run before the copy below, because it fills planId,
                // stuId and bizId on playTheVideoEntity from live info.
                iPlayTheVideoAction.clickPraise(playTheVideoEntity,false);
                isClicked = true;
                if (mHttp ==null){
                    mHttp = new PlayTheVideoHttpManager(getHttpManager());
                }
                PlayTheVideoLog.sno2_0(contextLiveAndBackDebug, playTheVideoEntity.getInteractId());
                // The URL comes from live property 235 under "praise". An empty or missing value
                // falls back to HTTP_HOST plus the fixed praise path.
                String sendPraise = mGetInfo.getProperties(235, PlayTheVideoConstant
                        .URL_LIVE_BUSINESS_FUTURE_VIDEO_PRAISE);
                if (TextUtils.isEmpty(sendPraise)) {
                    sendPraise = LiveIntegratedCfg.HTTP_HOST + "/v1/student/future/video/praise";
                }
                // Only the item, plan, student and biz ids go into the request. A new entity is
                // sent, so the shared one stays as it was.
                PlayTheVideoEntity entity = new PlayTheVideoEntity();
                entity.setItemId(playTheVideoEntity.getItemId());
                entity.setPlanId(playTheVideoEntity.getPlanId());
                entity.setStuId(playTheVideoEntity.getStuId());
                entity.setBizId(playTheVideoEntity.getBizId());
                // The callbacks add nothing to HttpCallBack's own handling. A failed praise
                // therefore does not reset isClicked, and later clicks still count as repeats.
                mHttp.sendPraise(entity, sendPraise, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                    }
                });
            } else {
                // Repeat clicks only animate; no request is sent.
                iPlayTheVideoAction.clickPraise(playTheVideoEntity,true);
            }
        }
    };

    @Override
    public void sendDanmu(String msg, boolean isOwn) {
        if (mHttp ==null){
            mHttp = new PlayTheVideoHttpManager(getHttpManager());
        }
        // Same property lookup as praise, but under "send", with the barrage send path as the
        // fallback.
        String sendPraise = mGetInfo.getProperties(235, PlayTheVideoConstant
                .URL_LIVE_BUSINESS_FUTURE_VIDEO_SEND);
        if (TextUtils.isEmpty(sendPraise)) {
            sendPraise = LiveIntegratedCfg.HTTP_HOST + "/v1/student/future/video/barrage/send";
        }
        PlayTheVideoEntity entity = new PlayTheVideoEntity();
        // Integer.parseInt throws NumberFormatException if the class, plan or student id is not
        // numeric.
        entity.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
        entity.setPlanId(Integer.parseInt(mGetInfo.getId()));
        entity.setStuId(Integer.parseInt(mGetInfo.getStuId()));
        entity.setStuIrcId(mGetInfo.getIrcNick());
        entity.setBizId(mGetInfo.getBizId());
        entity.setMessage(msg);
        // Response handling is left entirely to HttpCallBack.
        mHttp.sendDanmu(entity, sendPraise, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    private void showPraise(final JSONObject object,String from) {
        // A missing pub flag counts as false and closes the feature. optString gives an empty
        // interactId when the key is absent.
        boolean  isPub = object.optBoolean("pub",false);
        String interactId = object.optString("interactId");
        if(iLiveMsgService==null){
            iLiveMsgService = ProxUtil.getProxUtil().get(mContext,ILiveMsgService.class);
        }
        if (isPub) {
            if (iLiveMsgService!=null){
                iLiveMsgService.setFutureVideoOpen(true);
            }
            initActionInNeed();
            // Restarting the timer drops tasks from an earlier publication. A second pub within 13
            // s therefore restarts the 10 s and 13 s marks instead of stacking a second tip.
            if (timer!=null){
                timer.cancel();
                timer = null;
                timer = new Timer();
            }
            if (taskShow != null) {
                taskShow.cancel();
                taskShow = null;
            }
            if (taskHide != null) {
                taskHide.cancel();
                taskHide = null;
            }
            initTimeTask();
            // The tip shows at 10000 ms and hides at 13000 ms, so it stays up for 3 s.
            timer.schedule(taskShow, 10000);
            timer.schedule(taskHide, 13000);
            playTheVideoEntity.setInteractId(interactId);
            String itemId = object.optString("itemId");
            playTheVideoEntity.setItemId(itemId);
            if (iPlayTheVideoAction!=null){
                // showPraiseView rebuilds the button each time, so a repeated pub replaces the
                // button rather than adding a second one.
                post(new Runnable() {
                    @Override
                    public void run() {
                        iPlayTheVideoAction.showPraiseView();
                    }
                });
            }
        }else {
            if (iLiveMsgService!=null){
                iLiveMsgService.setFutureVideoOpen(false);
            }
            closePraise();
        }
    }

    private void closePraise() {
        if (iPlayTheVideoAction != null) {
            // The timer is captured now, so the posted runnable cancels this timer even if a later
            // showPraise has already put a new one in the field. The field keeps the cancelled
            // timer until showPraise replaces it.
            final Timer closingTimer = timer;
            post(new Runnable() {
                @Override
                public void run() {
                    iPlayTheVideoAction.closePraiseView();
                    if (closingTimer!=null){
                        closingTimer.cancel();
                    }
                    // Clearing isClicked here is what lets the next publication send a praise
                    // request again.
                    isClicked = false;
                }
            });
        }
    }
}
