/*
 * Runs one live room. It is built with an activity, gets businesses added, and is then given room
 * info through onGetInfoSuccess, getBigLiveInfo or initVideoBll, followed by lifecycle, playback
 * and mode calls that go to every business in add order. Each info delivery re-runs the view's
 * setup and every business's init. The plugin-config request, the chat connection and the start of
 * playback each happen at most once. Every loop runs over a copy of the business list, so
 * callbacks may add or remove businesses. onDestroy destroys the businesses, tears down the chat
 * singleton and drops pending handler work, including the class timer.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.AllLiveBasePagerInter;
import com.evrirex.parentsmeeting.modules.livevideo.business.IIRCMessage;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveEnterAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.VideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePluginRequestParam;
import com.evrirex.parentsmeeting.modules.livevideo.business.singleinstance.IRCSingleInstanceManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveCoreConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.interceptor.IGetInfoSuccessInterceptor;
import com.evrirex.parentsmeeting.modules.livevideo.core.interceptor.IInterceptorCallback;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveBusinessResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间的业务中心：持有直播信息、聊天和请求，创建直播间的各个业务（LiveBaseBll），
 * 把直播信息、模式切换、生命周期、播放状态和聊天里的通知（notice）、消息分给它们。
 * 直播信息到了就连上这节课的聊天房间（IRCSingleInstanceManager 的 NewIRCMessage），
 * 聊天的回调 mIRCcallback 按业务实现的接口分发：MessageAction、NoticeAction、TopicAction、BinaryAction。
 */
public class LiveBll2 implements LiveAndBackDebug {
    /** 主讲老师、辅导老师在聊天里的前缀 */
    public static final String MAIN_TEACHER_PREFIX = "t_";
    /**
     * onTeacherNick classifies chat nicks by these prefixes. When no nick has been seen,
     * getMainTeacherStr and getCounTeacherStr fall back to the prefix plus the teacher id.
     */
    public static final String COUNTEACHER_PREFIX = "f_";
    private final Logger logger = LiveLoggerFactory.getLogger("LiveBll2");
    private final Activity activity;
    private final String mLiveId;
    private final int mLiveType;
    private final int mForm;
    /**
     * The constructor registers this in ProxUtil under AllLiveBasePagerInter for this activity, so
     * other code can look it up by the activity.
     */
    private final AllLiveBasePagerIml allLiveBasePagerIml = new AllLiveBasePagerIml();
    private String mStuCourseId;
    private String mCourseId;
    private LiveGetInfo mGetInfo;
    private final LiveHttpManager mHttpManager;
    /**
     * Null until initIRC or setIRCMessage runs. Every send method checks it and quietly does
     * nothing while it is null, and onDestroy sets it back to null.
     */
    private IIRCMessage mIRCMessage;
    /** 聊天连接的回调：分给各个业务 */
    private IRCCallback mIRCcallback = new IRCCallback() {
        @Override
        public void onPrivateMessage(boolean isConnect, String nick, String login, String hostname, String sender, String message) {
            onTeacherNick(nick);
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof MessageAction) {
                    ((MessageAction) bll).onPrivateMessage(isConnect, nick, login, hostname, sender, message);
                }
            }
        }

        @Override
        public void onJoin(String channel, String sender, String login, String hostname) {
            onTeacherNick(sender);
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof MessageAction) {
                    ((MessageAction) bll).onJoin(channel, sender, login, hostname);
                }
            }
        }

        // The channel argument is dropped; businesses get only the quitter and the reason.
        @Override
        public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String channel, String reason) {
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof MessageAction) {
                    ((MessageAction) bll).onQuit(sourceNick, sourceLogin, sourceHostname, reason);
                }
            }
        }

        @Override
        public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof MessageAction) {
                    ((MessageAction) bll).onKick(channel, kickerNick, kickerLogin, kickerHostname, recipientNick, reason);
                }
            }
        }

        @Override
        public void onRegister() {
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof MessageAction) {
                    ((MessageAction) bll).onRegister();
                }
            }
        }

        // Login, host name and connection nick are not passed on; the outer onNotice parses the
        // notice and filters it by type.
        @Override
        public void onNotice(String sourceNick, String sourceLogin, String sourceHostname, String target, String notice, String conNick) {
            LiveBll2.this.onNotice(sourceNick, target, notice);
        }

        // The parsed topic is saved before dispatch so that backupTopic can replay it later. Text
        // that is not a JSON object is only logged and leaves the saved topic unchanged. The false
        // flag marks a live topic, as opposed to true for a replay.
        @Override
        public void onTopic(String channel, String topic, String setBy, long date, boolean isChanged, String conNick) {
            try {
                JSONObject object = new JSONObject(topic);
                mLastTopic = object;
                for (LiveBaseBll bll : blls()) {
                    if (bll instanceof TopicAction) {
                        ((TopicAction) bll).onTopic(getLiveTopic(), object, false);
                    }
                }
            } catch (JSONException e) {
                logger.e("onTopic:" + topic, e);
            }
        }

        @Override
        public void onMessage(String target, String senderNick, String senderLogin, String senderHostname, String text) {
            onTeacherNick(senderNick);
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof MessageAction) {
                    ((MessageAction) bll).onMessage(target, senderNick, senderLogin, senderHostname, text);
                }
            }
        }

        @Override
        public void onUserList(String channel, User[] users) {
            // Every member nick is checked, so when several carry the same prefix, the last one in
            // the array is the one remembered.
            for (User user : users) {
                onTeacherNick(user.getNick());
            }
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof MessageAction) {
                    ((MessageAction) bll).onUserList(channel, users);
                }
            }
        }

        @Override
        public void onUserList(String channel, int userCount) {
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof MessageAction) {
                    ((MessageAction) bll).onUserList(channel, userCount);
                }
            }
        }

        @Override
        public void onChannelInfo(String channel, int userCount, String topic) {
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof MessageAction) {
                    ((MessageAction) bll).onChannelInfo(channel, userCount, topic);
                }
            }
        }

        @Override
        public void onUnknown(String notice) {
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof MessageAction) {
                    ((MessageAction) bll).onUnknown(notice);
                }
            }
        }

        @Override
        public void onStartConnect() {
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof MessageAction) {
                    ((MessageAction) bll).onStartConnect();
                }
            }
        }

        @Override
        public void onConnect(IRCConnection connection) {
            // The entry tracker hears of the connection before any business does.
            if (liveEnterAction != null) {
                liveEnterAction.onIRCConnectSuccess();
            }
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof MessageAction) {
                    ((MessageAction) bll).onConnect(connection);
                }
            }
        }

        @Override
        public void onStartInit() {
            if (liveEnterAction != null) {
                liveEnterAction.onIRCConnectStart();
            }
        }

        // The failure is reported whether or not the user caused the disconnect. It carries the
        // chat code, or -1 when no message object exists yet.
        @Override
        public void onDisconnect(IRCConnection connection, boolean byUser) {
            if (liveEnterAction != null) {
                liveEnterAction.onIRCConnectFail(mIRCMessage == null ? -1 : mIRCMessage.getIRCCode(), "disconnect");
            }
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof MessageAction) {
                    ((MessageAction) bll).onDisconnect(connection, byUser);
                }
            }
        }

        @Override
        public void onRoomHistoryBinaryMessage(HistoryBinaryMessage message) {
            // Binary messages go only to BinaryAction businesses, never to MessageAction ones.
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof BinaryAction) {
                    ((BinaryAction) bll).onRoomHistoryBinaryMessage(message);
                }
            }
        }

        @Override
        public void onRoomBinaryMessage(BinaryMessage binaryMessage) {
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof BinaryAction) {
                    ((BinaryAction) bll).onRoomBinaryMessage(binaryMessage);
                }
            }
        }
    };
    /**
     * Runs post() jobs and the class timer on the main thread; onDestroy clears everything queued
     * on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Dispatch order is add order; blls() copies this list for each loop.
     */
    private final List<LiveBaseBll> businessBlls = new ArrayList<>();
    /**
     * The same map is handed to each business created through addBusinessBllCreate, so a value put
     * here is visible to all of them.
     */
    private final HashMap<String, Object> businessShareParam = new HashMap<>();
    /**
     * Receives the result of requestInitModule. The request is only made if this is set before the
     * first info arrives.
     */
    private AbstractBusinessDataCallBack grayCtrolListener;
    /**
     * Optional tracker of chat connect start, success and failure; every call to it checks for
     * null first.
     */
    private LiveEnterAction liveEnterAction;
    /** 直播间的界面：直播信息到了先初始化，第一次还开始播放 */
    private VideoAction mVideoAction;
    /**
     * Makes onLiveStart happen once, on the first info delivery that finds a view set.
     */
    private boolean liveStarted;
    private LiveModuleConfigInfo liveModuleConfigInfo;
    /** 最近一次的直播间状态（topic） */
    private JSONObject mLastTopic;
    /**
     * The last t_ nick seen in chat; while it is empty, getMainTeacherStr falls back to the room
     * info.
     */
    private String mMainTeacherStr;
    private String mCounTeacherStr;
    private String sourceId;
    /** 插件配置（initModule）已请求 */
    private boolean initModuleRequested;
    /** 直播信息到了先交给它（如进教室前的预览），它完成后再往下走；只拦一次 */
    private IGetInfoSuccessInterceptor getInfoSuccessInterceptor;
    /** 录播、小组课的上课计时：离开课的秒数，每秒告诉 ProgressAction 的业务 */
    private int classPosition;
    /**
     * Adds one second, tells each ProgressAction business, then reposts itself. It keeps ticking
     * every second until startGroupClassTimer removes it or onDestroy clears the handler.
     */
    private final Runnable classTimerTask = new Runnable() {
        @Override
        public void run() {
            classPosition++;
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof ProgressAction) {
                    ((ProgressAction) bll).onProgressChanged(classPosition);
                }
            }
            mainHandler.postDelayed(this, 1000);
        }
    };

    public AllLiveBasePagerIml getAllLiveBasePagerIml() {
        return allLiveBasePagerIml;
    }

    /**
     * Registers the pager holder with ProxUtil at once, before any business is added.
     */
    public LiveBll2(Activity activity, String vSectionID, int liveType, int form, LiveGetInfo getInfo) {
        this.activity = activity;
        this.mLiveId = vSectionID;
        this.mLiveType = liveType;
        this.mForm = form;
        this.mGetInfo = getInfo;
        mHttpManager = new LiveHttpManager(activity);
        ProxUtil.getProxUtil().put(activity, AllLiveBasePagerInter.class, allLiveBasePagerIml);
    }

    /**
     * Fixes the live type to 3. It also stores the student course id, which get1V2VirtualStuData
     * and getBigLiveInfo send, and the course id.
     */
    public LiveBll2(Activity activity, String vStuCourseID, String courseId, String vSectionID, int form, LiveGetInfo getInfo) {
        this(activity, vSectionID, 3, form, getInfo);
        this.mStuCourseId = vStuCourseID;
        this.mCourseId = courseId;
    }

    public String getLiveId() {
        return mLiveId;
    }

    public int getLiveType() {
        return mLiveType;
    }

    public String getCourseId() {
        return mCourseId;
    }

    public String getStuCourseId() {
        return mStuCourseId;
    }

    public LiveGetInfo getGetInfo() {
        return mGetInfo;
    }

    public LiveTopic getLiveTopic() {
        return mGetInfo == null ? null : mGetInfo.getLiveTopic();
    }

    public String getMode() {
        return mGetInfo == null ? null : mGetInfo.getMode();
    }

    /**
     * Present means the info has a non-empty mode; null info or a mode of "" gives false.
     */
    public boolean isPresent() {
        return mGetInfo != null && !TextUtils.isEmpty(mGetInfo.getMode());
    }

    public boolean isGroupClass() {
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    public boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    public long getSysTimeOffset() {
        return mGetInfo == null ? 0 : mGetInfo.getSysTimeOffset();
    }

    /**
     * Prefers the chat object's nickname once it exists, otherwise the info's chat nick; returns
     * null when neither exists.
     */
    public String getNickname() {
        if (mIRCMessage != null) {
            return mIRCMessage.getNickname();
        }
        return mGetInfo == null ? null : mGetInfo.getIrcNick();
    }

    /**
     * 主讲老师在聊天里的名字：聊天里出现过的 t_ 开头的名字，其次按直播信息的主讲老师拼
     */
    public String getMainTeacherStr() {
        if (!TextUtils.isEmpty(mMainTeacherStr)) {
            return mMainTeacherStr;
        }
        return mGetInfo == null ? null : MAIN_TEACHER_PREFIX + mGetInfo.getMainTeacherId();
    }

    public String getCounTeacherStr() {
        if (!TextUtils.isEmpty(mCounTeacherStr)) {
            return mCounTeacherStr;
        }
        return mGetInfo == null ? null : COUNTEACHER_PREFIX + mGetInfo.getTeacherId();
    }

    /**
     * 聊天里见到老师的名字时记下
     */
    public void onTeacherNick(String nick) {
        if (nick == null) {
            return;
        }
        if (nick.startsWith(MAIN_TEACHER_PREFIX)) {
            mMainTeacherStr = nick;
        } else if (nick.startsWith(COUNTEACHER_PREFIX)) {
            mCounTeacherStr = nick;
        }
    }

    public LiveHttpManager getHttpManager() {
        return mHttpManager;
    }

    /**
     * Returns the same object as getHttpManager, seen through its action interface.
     */
    public LiveHttpAction getLiveHttpAction() {
        return mHttpManager;
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        return this;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setGrayCtrolListener(AbstractBusinessDataCallBack grayCtrolListener) {
        this.grayCtrolListener = grayCtrolListener;
    }

    public void setLiveEnterAction(LiveEnterAction liveEnterAction) {
        this.liveEnterAction = liveEnterAction;
    }

    public void setVideoAction(VideoAction videoAction) {
        this.mVideoAction = videoAction;
    }

    public void setLiveModuleConfigInfo(LiveModuleConfigInfo liveModuleConfigInfo) {
        this.liveModuleConfigInfo = liveModuleConfigInfo;
    }

    public LiveModuleConfigInfo getLiveModuleConfigInfo() {
        return liveModuleConfigInfo;
    }

    /**
     * 运营 H5 页面发来的直播间事件（type 和 properties）分给各业务
     */
    public void dispatchH5EventToModule(String msg) {
        try {
            JSONObject event = new JSONObject(msg);
            for (LiveBaseBll bll : blls()) {
                // Every business gets every event, whatever its type. A missing type becomes 0 and
                // missing properties become null. Text that is not JSON is only logged.
                bll.onNewH5Event(event.optInt("type"), event.optJSONObject("properties"));
            }
        } catch (JSONException e) {
            logger.e("dispatchH5EventToModule", e);
        }
    }

    public void setIRCMessage(IIRCMessage ircMessage) {
        this.mIRCMessage = ircMessage;
    }

    public void addBusinessShareParam(String key, Object value) {
        businessShareParam.put(key, value);
    }

    public Object getBusinessShareParam(String key) {
        return businessShareParam.get(key);
    }

    public List<LiveBaseBll> getBusinessBlls() {
        return businessBlls;
    }

    /**
     * 加一个业务；直播信息已经到了的，马上告诉它
     */
    public void addBusinessBll(LiveBaseBll bll) {
        // Unlike addBusinessBllCreate, this does not call onCreate. It only adds the business and,
        // when the info is already complete, calls onLiveInited at once.
        businessBlls.add(bll);
        if (mGetInfo != null && mGetInfo.isInitCmpl()) {
            bll.onLiveInited(mGetInfo);
        }
    }

    /**
     * 加一个刚创建的业务，先给它直播间的参数；直播信息由创建它的直播间在界面加好后再告诉它（loadPulgin）
     */
    public void addBusinessBllCreate(LiveBaseBll bll) {
        // onCreate runs before the business joins the list, so no dispatch reaches it during its
        // own creation.
        bll.onCreate(businessShareParam);
        businessBlls.add(bll);
    }

    public void removeBusinessBll(LiveBaseBll bll) {
        businessBlls.remove(bll);
    }

    /**
     * Returns a fresh copy each time, so callbacks may change businessBlls without breaking the
     * loop; the change shows from the next dispatch.
     */
    private List<LiveBaseBll> blls() {
        return new ArrayList<>(businessBlls);
    }

    /**
     * 直播信息到了：先初始化直播间的界面，再告诉每个业务；第一次时再请求这节课的插件配置（initModule），交给 setGrayCtrolListener 的监听，
     * 连上聊天，并让界面开始播放（按直播信息的频道拉流，没有另取的播放服务器）
     */
    public void onGetInfoSuccess(LiveGetInfo getInfo) {
        // The interceptor is cleared before it runs, so when its onComplete calls back in, the
        // info goes straight through. If it never completes, the info is never applied.
        if (getInfoSuccessInterceptor != null) {
            IGetInfoSuccessInterceptor interceptor = getInfoSuccessInterceptor;
            getInfoSuccessInterceptor = null;
            interceptor.intercept(getInfo, new IInterceptorCallback() {
                @Override
                public void onComplete(LiveGetInfo liveGetInfo) {
                    onGetInfoSuccess(liveGetInfo);
                }
            });
            return;
        }
        this.mGetInfo = getInfo;
        // The view is set up before any business hears of the info, and this repeats on every
        // delivery.
        if (mVideoAction != null) {
            mVideoAction.onLiveInit(getInfo);
        }
        for (LiveBaseBll bll : blls()) {
            // A business that throws is logged and the rest still get the info; the view's
            // onLiveInit above is not guarded this way.
            try {
                bll.onLiveInited(getInfo);
            } catch (Exception e) {
                logger.e("onGetInfoSuccess:" + bll.getClass().getSimpleName(), e);
            }
        }
        // The flag is set before the request is made. So even when requestInitModule returns early
        // for lack of a listener or a URL, it is not tried again on later deliveries.
        if (!initModuleRequested) {
            initModuleRequested = true;
            requestInitModule(getInfo);
        }
        // Connects at most once, and only when the room list is non-empty; an info without rooms
        // leaves chat off until a later info has them.
        if (mIRCMessage == null && getInfo.getIrcRoomList() != null && !getInfo.getIrcRoomList().isEmpty()) {
            initIRC(getInfo);
        }
        // Playback starts with no server entity and modeChange false; later deliveries do not
        // start it again.
        if (mVideoAction != null && !liveStarted) {
            liveStarted = true;
            mVideoAction.onLiveStart(null, getInfo.getLiveTopic(), false);
        }
    }

    public void setGetInfoSuccessInterceptor(IGetInfoSuccessInterceptor getInfoSuccessInterceptor) {
        this.getInfoSuccessInterceptor = getInfoSuccessInterceptor;
    }

    /**
     * 开始上课计时：从开课到现在（服务器时间）的秒数起，每秒加一
     */
    public void startGroupClassTimer() {
        // Removes any earlier tick, so only one timer runs after a restart.
        mainHandler.removeCallbacks(classTimerTask);
        // Seconds since class start, by server time. A local time of 1000 s, an offset of 5 and a
        // start of 900 give 105, and the first tick a second later reports 106. Before the start
        // the value clamps to 0, and with no info it is 0.
        classPosition = mGetInfo == null ? 0 : (int) Math.max(0,
                System.currentTimeMillis() / 1000 + mGetInfo.getSysTimeOffset() - mGetInfo.getsTime());
        for (LiveBaseBll bll : blls()) {
            if (bll instanceof ProgressAction) {
                ((ProgressAction) bll).onProgressBegin(classPosition);
            }
        }
        mainHandler.postDelayed(classTimerTask, 1000);
    }

    /**
     * 1v2 小组课的虚拟同学（数据、视频和视频地址），存进这节课的直播信息
     *
     * @param isCache 同时存在本地（小组业务进教室时读）
     */
    public void get1V2VirtualStuData(final boolean isCache) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("planId", mLiveId);
        params.addBodyParam("stuCouId", mStuCourseId == null ? "" : mStuCourseId);
        // Only success is handled; failure and error fall to HttpCallBack's defaults and leave the
        // info unchanged.
        mHttpManager.sendPost(LiveCoreConfig.URL_LIVE_GROUP_CLASS_VIRTUAL, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                // The raw response is cached under the key prefix plus the live id, before it is
                // parsed.
                if (isCache) {
                    ShareDataManager.getInstance().put(LiveCoreConfig.SP_LIVE_GROUP_CLASS_VIRTUAL_INFO + mLiveId,
                            data.toString(), ShareDataManager.SHAREDATA_USER);
                }
                SubGroupEntity virtual = new LiveHttpResponseParser(activity).parse1v2VirtualStuDataJson(data);
                // An existing subgroup keeps its other fields and takes only the three JSON
                // values. Without one, the parsed entity becomes the subgroup. With no info, the
                // result is dropped.
                if (mGetInfo != null && mGetInfo.getSubGroupEntity() != null) {
                    mGetInfo.getSubGroupEntity().setDataJson(virtual.getDataJson());
                    mGetInfo.getSubGroupEntity().setVideoJson(virtual.getVideoJson());
                    mGetInfo.getSubGroupEntity().setVideoPathJson(virtual.getVideoPathJson());
                } else if (mGetInfo != null) {
                    mGetInfo.setSubGroupEntity(virtual);
                }
            }
        });
    }

    /**
     * 连上这节课的聊天房间：学生的聊天昵称进直播信息里的房间，消息交给 mIRCcallback
     */
    private void initIRC(LiveGetInfo getInfo) {
        // The manager is initialised, given the debug logger, the time values, mIRCcallback and
        // the dispatcher, and only then asked for its message object.
        String[] channels = getInfo.getIrcRoomList().toArray(new String[0]);
        IRCSingleInstanceManager manager = IRCSingleInstanceManager.getInstance();
        // getStudentLiveInfo is dereferenced here, so the info must carry student live info before
        // chat can connect.
        manager.init(activity, getInfo.getIrcNick(), mLiveId, getInfo.getStudentLiveInfo().getClassId(),
                String.valueOf(getInfo.getBizId()), true, channels);
        manager.setLiveAndBackDebug(this);
        manager.setSysTimeOffset(getInfo.getSysTimeOffset());
        manager.setETime(getInfo.geteTime());
        manager.setCallback(mIRCcallback);
        manager.setIrcDispatch(new IrcDispatch(mIRCcallback, mLiveId, channels, this));
        setIRCMessage(manager.getIRCMessage());
        // Any current mode reaches the message object before create() starts the connection.
        if (!TextUtils.isEmpty(getInfo.getMode())) {
            mIRCMessage.modeChange(getInfo.getMode());
        }
        manager.create();
    }

    /**
     * 直播信息还没初始化完（进入接口之前存下的）：按它初始化直播间
     */
    public void initVideoBll(LiveGetInfo getInfo) {
        // Because the info is marked complete first, any addBusinessBll call after this hands it
        // over at once.
        getInfo.setInitCmpl(true);
        onGetInfoSuccess(getInfo);
    }

    /**
     * 没有直播信息：请求进入接口，解析后存下并初始化直播间
     *
     * @param callBack 可为空，取到时给出直播信息
     */
    public void getBigLiveInfo(final AbstractBusinessDataCallBack callBack) {
        mHttpManager.bigLiveEnter(XesConvertUtils.stringToInt(mLiveId), LiveBusinessResponseParser.getBizIdFromLiveType(mLiveType),
                XesConvertUtils.stringToLong(mStuCourseId), BigLiveConfig.getPlanVersion(), 0, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        // Parses into the existing info object when there is one, otherwise into a
                        // new one with an empty topic.
                        LiveGetInfo getInfo = mGetInfo != null ? mGetInfo : new LiveGetInfo(new LiveTopic());
                        new LiveBusinessResponseParser().parseLiveEnter((JSONObject) responseEntity.getJsonObject(), getInfo, mLiveType, mForm);
                        // Server seconds minus local seconds: a server time of 1000 and a local
                        // time of 990 give an offset of 10, which getSysTimeOffset and the class
                        // timer add to local time.
                        getInfo.setSysTimeOffset(getInfo.getNowTime() - System.currentTimeMillis() / 1000);
                        LiveRoomDataManager.getInstance().saveLiveInfo(mLiveType, LiveAppUserInfo.getInstance().getStuId(), mLiveId, getInfo);
                        // The caller hears of the info before the room is initialised with it.
                        if (callBack != null) {
                            callBack.onDataSucess(getInfo);
                        }
                        initVideoBll(getInfo);
                    }

                    // On failure or error only the callback is told. The room is not initialised
                    // and nothing retries.
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        if (callBack != null) {
                            callBack.onDataFail(HttpCallBack.HTTP_ERROR_FAIL, msg);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        if (callBack != null) {
                            callBack.onDataFail(HttpCallBack.HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
                        }
                    }
                });
    }

    private void requestInitModule(LiveGetInfo getInfo) {
        // Needs both a listener and a config URL; otherwise nothing is sent and nothing reports
        // back.
        if (grayCtrolListener == null || TextUtils.isEmpty(getInfo.getInitModuleUrl())) {
            return;
        }
        LivePluginRequestParam param = new LivePluginRequestParam();
        param.planId = XesConvertUtils.stringToInt(mLiveId);
        param.bizId = LiveBusinessResponseParser.getBizIdFromLiveType(mLiveType);
        param.acceptPlanVersion = BigLiveConfig.getPlanVersion();
        // Captured now, so a listener set later does not receive this response.
        final AbstractBusinessDataCallBack listener = grayCtrolListener;
        mHttpManager.sendJsonPost(getInfo.getInitModuleUrl(), param, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The raw config is stored on the info and each parsed plugin is appended. The
                // listener then gets the parsed object, even when it is null.
                getInfo.setLiveModuleConfig((JSONObject) responseEntity.getJsonObject());
                LiveModuleConfigInfo info = JsonUtil.jsonToObject(String.valueOf(responseEntity.getJsonObject()), LiveModuleConfigInfo.class);
                if (info != null && info.plugins != null) {
                    for (LivePlugin plugin : info.plugins) {
                        getInfo.addLivePlugin(plugin);
                    }
                }
                listener.onDataSucess(info);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                listener.onDataFail(HttpCallBack.HTTP_ERROR_FAIL, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                listener.onDataFail(HttpCallBack.HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 插件配置后新建的业务没收到过直播间的状态（topic）：把当前的再发给听 topic 的业务
     */
    public void backupTopic() {
        // There is nothing to replay before both an info and a topic exist. The true flag tells
        // businesses that this is a replay, not a live topic.
        if (mGetInfo == null || mLastTopic == null) {
            return;
        }
        for (LiveBaseBll bll : blls()) {
            if (bll instanceof TopicAction) {
                ((TopicAction) bll).onTopic(mGetInfo.getLiveTopic(), mLastTopic, true);
            }
        }
    }

    public void onModeChange(String oldMode, String mode) {
        // The info takes the new mode first, so the isPresent() passed to the businesses already
        // reflects it; the chat object is told next.
        if (mGetInfo != null) {
            mGetInfo.setMode(mode);
        }
        if (mIRCMessage != null) {
            mIRCMessage.modeChange(mode);
        }
        for (LiveBaseBll bll : blls()) {
            bll.onModeChange(oldMode, mode, isPresent());
        }
    }

    /**
     * 聊天里的通知：按类型交给过滤了这个类型的业务
     */
    public void onNotice(String sourceNick, String target, String notice) {
        onTeacherNick(sourceNick);
        try {
            JSONObject object = new JSONObject(notice);
            // A missing type reads as 0.
            int type = object.optInt("type");
            for (LiveBaseBll bll : blls()) {
                if (bll instanceof NoticeAction) {
                    int[] filter = ((NoticeAction) bll).getNoticeFilter();
                    // A null filter means that business gets no notices at all.
                    if (filter == null) {
                        continue;
                    }
                    for (int one : filter) {
                        // The break stops at the first match, so a type listed twice is delivered
                        // once: filter {10, 11} with type 11 gives one call.
                        if (one == type) {
                            ((NoticeAction) bll).onNotice(sourceNick, target, object, type);
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            logger.e("onNotice:" + notice, e);
        }
    }

    /**
     * 调试：把一条通知当作老师发来的处理
     */
    public void testNotice(String notice) {
        // Handled as if the main teacher had sent it to this student's nick, through the same type
        // filter.
        onNotice(getMainTeacherStr(), getNickname(), notice);
    }

    public void sendMessage(JSONObject object) {
        // Sends are dropped while no chat object exists, and the same holds for every send method
        // below.
        if (mIRCMessage != null) {
            mIRCMessage.sendMessage(object.toString());
        }
    }

    public void sendMessage(String target, JSONObject object) {
        if (mIRCMessage != null) {
            mIRCMessage.sendMessage(target, object.toString());
        }
    }

    /**
     * 发给几个同学（小组里的昵称）
     */
    public void sendMessage(List<String> target, JSONObject object, int priority) {
        if (mIRCMessage != null) {
            mIRCMessage.sendMessage(target, object.toString(), priority);
        }
    }

    public void sendMessageCoun(JSONObject object) {
        // Goes to the tutor's chat nick, either the learned one or the one built from the teacher
        // id.
        sendMessage(getCounTeacherStr(), object);
    }

    public void sendNotice(String target, JSONObject object) {
        if (mIRCMessage != null) {
            mIRCMessage.sendNotice(target, object.toString());
        }
    }

    public void sendNoticeToMain(JSONObject object) {
        sendNotice(getMainTeacherStr(), object);
    }

    public void sendNoticeToCoun(JSONObject object) {
        sendNotice(getCounTeacherStr(), object);
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void onPlayOpenSuccess() {
        for (LiveBaseBll bll : blls()) {
            bll.onPlayOpenSuccess();
        }
    }

    public void onPlayFail(MediaErrorInfo errorInfo) {
        for (LiveBaseBll bll : blls()) {
            bll.onPlayFail(errorInfo);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (LiveBaseBll bll : blls()) {
            bll.onConfigurationChanged(newConfig);
        }
    }

    public void onStart() {
        for (LiveBaseBll bll : blls()) {
            bll.onStart();
        }
    }

    public void onResume() {
        for (LiveBaseBll bll : blls()) {
            bll.onResume();
        }
    }

    public void onPause() {
        for (LiveBaseBll bll : blls()) {
            bll.onPause();
        }
    }

    public void onStop() {
        for (LiveBaseBll bll : blls()) {
            bll.onStop();
        }
    }

    public void onDestroy() {
        for (LiveBaseBll bll : blls()) {
            // Businesses get onDestroy first; then the list is cleared so that no later dispatch
            // reaches them.
            bll.onDestroy();
        }
        businessBlls.clear();
        // The chat singleton is destroyed only when this room holds a message object.
        if (mIRCMessage != null) {
            IRCSingleInstanceManager.getInstance().destroy(activity);
            mIRCMessage = null;
        }
        // This also stops the class timer and drops any posted jobs.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * All three debug kinds go to the same analytics call, with the activity.
     */
    @Override
    public void umsAgentDebugSys(String eventId, Map<String, String> mData) {
        UmsAgentManager.umsAgentDebug(activity, eventId, mData);
    }

    @Override
    public void umsAgentDebugInter(String eventId, Map<String, String> mData) {
        UmsAgentManager.umsAgentDebug(activity, eventId, mData);
    }

    @Override
    public void umsAgentDebugPv(String eventId, Map<String, String> mData) {
        UmsAgentManager.umsAgentDebug(activity, eventId, mData);
    }
}
