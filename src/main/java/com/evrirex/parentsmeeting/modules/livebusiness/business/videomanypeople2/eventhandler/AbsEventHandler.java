/*
 * A base for handlers that react to live-class messages. It implements MessageAction with an empty
 * body for each IRC callback and adds empty lifecycle and RTC hooks, so a subclass overrides only
 * what it needs. The constructor collects the shared collaborators once: context, class driver,
 * multi-video dispatcher, class info and logger. It also takes the view action and the HTTP
 * manager from the driver, so subclasses reach all of these through protected fields. Each
 * subclass must list the notice codes it wants in getNoticeStatus and handle them in handleNotice,
 * and must answer subscribeTopic alongside handleTopic.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;

import com.midatec.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import org.json.JSONObject;

/**
 * 点名，签到，排行一类在对话消息的抽象
 */
public abstract class AbsEventHandler implements MessageAction {
    /**
     * The protected fields below are set once in the constructor and are not reassigned anywhere
     * in this class.
     */
    protected Context mContext;
    /**
     * 主的上课业务管理类
     */
    protected LiveBaseBll mManyPeopleDriver;
    /**
     * 多人视频通话的事件分发
     */
    protected MultiVideoCallAction mMultiVideoCallAction;
    /**
     * 上课ui管理类
     */
    protected LiveViewAction mLiveViewAction;
    /**
     * http请求接口,可用在业务逻辑服务交互
     */
    protected LiveHttpManager mLiveHttpManager;
    /**
     * 初始化信息，一般不用修改
     */
    protected LiveGetInfo mGetInfo;

    /**
     * 业务逻辑的日志工具，用于记录关键信息，方便debug
     */
    protected LogToFile logger;

    /**
     * manyPeopleDriver is dereferenced here, so it must not be null. The view action and HTTP
     * manager are read once, so these fields keep those references even if the driver later
     * returns different objects.
     */
    public AbsEventHandler(Context context, LiveBaseBll manyPeopleDriver,
                           MultiVideoCallAction multiVideoCallAction,
                           LiveGetInfo liveGetInfo, LogToFile logToFile) {
        mContext = context;
        mManyPeopleDriver = manyPeopleDriver;
        mMultiVideoCallAction = multiVideoCallAction;
        mLiveViewAction = manyPeopleDriver.getLiveViewAction();
        mLiveHttpManager = manyPeopleDriver.getHttpManager();
        mGetInfo = liveGetInfo;
        logger = logToFile;
    }

    public LiveViewAction getLiveViewAction() {
        return mLiveViewAction;
    }

    /**
     * 该Handler要订阅的事件
     *
     * @return
     */
    public abstract int[] getNoticeStatus();

    /**
     * 订阅不同事件的不同处理方法
     *
     * @param status
     * @param jsonData
     */
    public abstract void handleNotice(int status, JSONObject jsonData);

    /**
     * Paired with handleTopic. A handler that returns false here, as MedalEventHandler does,
     * leaves handleTopic empty.
     */
    public abstract boolean subscribeTopic();

    /**
     * 处理topic的数据
     *
     * @param jsonData
     */
    public abstract void handleTopic(JSONObject jsonData);

    /**
     * 生命周期暂停
     */

    public void onPause() {

    }

    /**
     * 生命周期恢复
     */

    public void onResume() {

    }

    /**
     * Hook for events that come from an H5 page. It is empty here, so a handler that does not
     * override it ignores these events.
     */
    public void onEventFromH5(int idx, JSONObject jsonObject) {

    }

    /**
     * 当前界面被销毁
     */
    public void onDestroy() {

    }

    /**
     * 收到其他界面事件传递
     *
     * @param absEventHandler
     * @param msg
     */
    public void onEventFromOtherHandler(AbsEventHandler absEventHandler,
                                        Message msg) {

    }

    /**
     * 离开RTC房间，老师把你踢下麦
     */
    public void onTeacherLeaveRTCRoom() {

    }

    /**
     * RTC引擎创建完成
     */
    public void onRtcEngineCreated(RTCEngine mRtcEngine) {

    }

    /**
     * 配置改变时回调
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * An empty end-of-class hook. Nothing runs unless a subclass overrides it.
     */
    public void onAfterClass() {

    }

    /********************* IRC 相关事件***********************/

    @Override
    public void onStartConnect() {

    }

    /**
     * The IRC callbacks below all ignore their input. A handler that needs chat, join, kick or
     * disconnect events must override the matching method.
     */
    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onConnect(IRCConnection ircConnection) {

    }

    @Override
    public void onChannelInfo(String paramAnonymousString, int paramAnonymousInt, String paramAnonymousString1) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String channel, int count) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onDisconnect(IRCConnection conn, boolean isClose) {

    }

    @Override
    public void onJoin(String channel, String nick, String login, String hostname) {

    }

    @Override
    public void onKick(String channel, String channelNick, String op, String opLogin, String opHostname, String reason) {

    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {

    }

    public void onModeChange(String channel, String oldNick, boolean isDel) {

    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

}
