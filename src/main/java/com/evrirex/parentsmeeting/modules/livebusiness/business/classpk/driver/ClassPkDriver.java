/*
 * A live-room plugin that sets up the class-PK business once the live info is ready and then
 * forwards events to it. onLiveInited marks team PK as allowed, prepares a retry runnable, and
 * requests PK info through a new ClassPKHttpManager. Notices filtered to two ids, mode changes,
 * and resume, pause and destroy are passed on only while mClassPKBll exists. A failed request is
 * tried again on a new thread from a small budget, and retrying stops after onDestroy. The IRC
 * message callbacks do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.driver;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.bll.ClassPkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.http.ClassPKHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import org.json.JSONObject;

/**
 * 班级PK逻辑业务类
 */
public class ClassPkDriver extends LiveBaseBll implements NoticeAction, MessageAction {

    private ClassPkBll mClassPKBll;
    private ClassPKHttpManager mClassPKHttpManager;

    /**
     * A retry budget shared by the failure and error callbacks across every attempt; it is never
     * reset.
     */
    private int RETRY_TIME = 2;

    /**
     * 是否页面销毁
     */
    private boolean onDestroy;

    public ClassPkDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // With null info, the base setup has run, but no runnable is prepared and no request is
        // made.
        if (getInfo == null) {
            mLogtf.d("onLiveInited,  getInfo is null ");
            return;
        }
        // Sets the flag on the inherited mGetInfo, not on the getInfo argument.
        mGetInfo.setIsAllowTeamPk("1");
        if (mClassPKBll == null) {
            // Assigned before initClassPk, because the failure and error callbacks only retry when
            // this runnable is non-null.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!onDestroy) {
                        reTryGetPkInfo();
                    }
                }
            };
            //初始化班级pk
            initClassPk(getInfo);
        }
    }

    /**
     * 测试页面入口
     */
    private void initTestView() {
        // Builds the business with a null PK info response and without sending the request.
        mClassPKBll = new ClassPkBll(mContext, getLiveViewAction(), mGetInfo, mClassPKHttpManager, null);
    }

    /**
     * 初始化班级pk，拉取pk信息并创建班级pk业务
     *
     * @param getInfo
     */
    private void initClassPk(LiveGetInfo getInfo) {
        mLogtf.d(" initClassPk");
        // Each attempt creates a new manager; the one from the attempt that parses is handed to
        // ClassPkBll.
        mClassPKHttpManager = new ClassPKHttpManager(getLiveHttpAction(), getInfo);
        // ClassPkBll is only created after this request succeeds with a non-null body. A failure
        // or error retries up to RETRY_TIME times; until then every forwarded callback is dropped.
        mClassPKHttpManager.getClassPkInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                // A null body or a null parse result leaves mClassPKBll null with no retry,
                // because retries start only from the failure and error callbacks.
                if (object != null) {
                    GroupPkInfoResponse response = JSON.parseObject(object.toString(), GroupPkInfoResponse.class);
                    if (response != null) {
                        mClassPKBll = new ClassPkBll(mContext, getLiveViewAction(), mGetInfo, mClassPKHttpManager, response);
                    }
                    mLogtf.d(" mClassPKBll  create success");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mLogtf.d(" getClassPkInfo failure: " + msg);
                // The budget is checked before it is decremented, so with 2 the request runs at
                // most three times: 2>0 retries (now 1), 1>0 retries (now 0), 0>0 stops.
                if (RETRY_TIME-- > 0 && mRunnable != null) {
                    mRunnable.run();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mLogtf.d(" getClassPkInfo error");
                // Uses the same budget as the failure path, so mixed failures and errors still add
                // up to at most two retries.
                if (RETRY_TIME-- > 0 && mRunnable != null) {
                    mRunnable.run();
                }
            }

        });
    }

    private Runnable mRunnable;

    /**
     * A retry starts at once on a new thread, with no delay; if mGetInfo is null, nothing is
     * retried.
     */
    private void reTryGetPkInfo() {
        if (mGetInfo != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initClassPk(mGetInfo);
                }
            }).start();
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject message, int id) {
        if (null != mClassPKBll) {
            mClassPKBll.onNotice(sourceNick, target, message, id);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Only these notice ids reach onNotice here.
        int[] event = new int[]{
                139,
                10115};
        return event;
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean islink) {
        // Logged before the null check, so mode changes dropped before the business exists still
        // appear in the log.
        mLogtf.d("LiveBll2 oldMode=" + oldMode + "  mode=" + mode + "   mClassPKBll=" + mClassPKBll);
        if (null != mClassPKBll) {
            mClassPKBll.onModeChange(oldMode, mode, islink);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mClassPKBll) {
            mClassPKBll.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mClassPKBll) {
            mClassPKBll.onActivityPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mClassPKBll) {
            mClassPKBll.onDestroy();
        }
        // The runnable is called directly and never posted, so this flag is what stops later
        // retries; removeCallbacks covers only a posted copy.
        onDestroy = true;
        if (null != mRunnable) {
            removeCallbacks(mRunnable);
        }
    }

    /**
     * This and the following MessageAction callbacks are left empty; the driver acts only on
     * notices, mode changes and lifecycle events.
     */
    @Override
    public void onRegister() {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onConnect(IRCConnection ircConnection) {

    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean manual) {

    }

    @Override
    public void onUnknown(String message) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String channel, int reason) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {
    }


    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin,
                       String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String recipient, String message) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }
}
