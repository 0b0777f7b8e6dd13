/*
 * Base class for one business inside a live room. The constructors record the activity, live id
 * and type, and build a file logger and a logging helper. Room info arrives through onLiveInited,
 * onArtsExtLiveInited and onRefreshGetInfo, view placement through initViewF, and mode, player and
 * lifecycle events through empty hooks that subclasses override. Messaging and HTTP access forward
 * to the LiveBll2, and view methods forward to the LiveViewAction, so these need a non-null
 * LiveBll2 and a prior initViewF. A main-thread Handler runs posted work and is cleared on
 * destroy.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEnvironment;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 直播间的一个业务：由 LiveBll2 创建和通知（直播信息、模式切换、生命周期、播放），
 * 通过 LiveViewAction 把界面加到直播间；实现 NoticeAction/TopicAction/MessageAction 的业务收聊天消息。
 */
public class LiveBaseBll implements LiveViewAction {
    /**
     * TAG is the simple name of the runtime subclass, so the logger and mLogtf of each business
     * carry the concrete class name.
     */
    protected String TAG = getClass().getSimpleName();
    protected Logger logger = LiveLoggerFactory.getLogger(TAG);
    protected Activity activity;
    protected Activity mBaseActivity;
    protected Context mContext;
    protected LiveBll2 mLiveBll;
    protected LiveGetInfo mGetInfo;
    protected String mLiveId;
    protected int mLiveType;
    protected LogToFile mLogtf;
    protected LiveAndBackDebug contextLiveAndBackDebug;
    protected LiveViewAction liveViewAction;
    protected RelativeLayout mRootView;
    protected RelativeLayout mContentView;
    /**
     * Defaults to true until initViewF replaces it with the room's own flag object, after which
     * values the room sets are visible here.
     */
    protected AtomicBoolean mIsLand = new AtomicBoolean(true);
    /**
     * Bound to the main looper, so posted runnables run on the UI thread; mainHandler refers to
     * the same object.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected Handler mainHandler = mHandler;
    protected ShareDataManager mShareDataManager = ShareDataManager.getInstance();
    protected int pluginId;
    protected String mSourceId;
    private boolean mDestroyed;

    /** A replay's driver (RolePlayBackDrive, OldRolePlayBackDriver) hands in no LiveBll2. */
    public LiveBaseBll(Activity context, LiveBll2 liveBll) {
        // A null liveBll gives a null live id and type 0, and mLiveBll stays null, so the methods
        // that forward to it, such as getHttpManager and sendMsg, cannot be used then.
        this(context, liveBll == null ? null : liveBll.getLiveId(), liveBll == null ? 0 : liveBll.getLiveType());
        this.mLiveBll = liveBll;
    }

    public LiveBaseBll(LiveEnvironment environment, LiveBll2 liveBll) {
        this(environment.getActivity(), liveBll);
    }

    public LiveBaseBll(LiveEnvironment environment, String liveId, int liveType) {
        this(environment.getActivity(), liveId, liveType);
    }

    public LiveBaseBll(Activity context, String liveId, int liveType) {
        this.activity = context;
        this.mBaseActivity = context;
        this.mContext = context;
        this.mLiveId = liveId;
        this.mLiveType = liveType;
        // Every constructor ends in this one, so every business gets the file logger and the
        // logging helper.
        mLogtf = new LogToFile(context, TAG);
        contextLiveAndBackDebug = new ContextLiveAndBackDebug(context);
    }

    /**
     * 直播间创建时的参数
     */
    public void onCreate(HashMap<String, Object> data) {
    }

    /**
     * 直播信息到了
     */
    public void onLiveInited(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
    }

    /**
     * 文科的扩展信息到了
     */
    public void onArtsExtLiveInited(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
    }

    /**
     * 直播信息刷新
     */
    public void onRefreshGetInfo(LiveGetInfo data) {
        this.mGetInfo = data;
    }

    /**
     * 直播间给出界面的位置后建界面
     */
    public void initViewF(LiveViewAction liveViewAction, RelativeLayout bottomContent, AtomicBoolean mIsLand, RelativeLayout mContentView) {
        // All four references are stored before initView runs, so a subclass's initView can
        // already call addView and findViewById.
        this.liveViewAction = liveViewAction;
        this.mRootView = bottomContent;
        this.mIsLand = mIsLand;
        this.mContentView = mContentView;
        initView();
    }

    /**
     * Hook for subclasses, run once for each initViewF call.
     */
    public void initView() {
    }

    public LiveViewAction getLiveViewAction() {
        return liveViewAction;
    }

    /**
     * 主讲/辅导模式切换
     */
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
    }

    public void onNewH5Event(int h5EventId, JSONObject object) {
    }

    /**
     * 游客登录了
     */
    public void onVisitorLogin() {
    }

    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
    }

    public void onPlayOpenSuccess() {
    }

    public void onPlayFail(MediaErrorInfo errorInfo) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * 返回键：返回 true 表示本业务已处理
     */
    public boolean onUserBackPressed() {
        return false;
    }

    public void onDestroy() {
        // Marks the business destroyed and drops every pending runnable and message on mHandler; a
        // subclass that overrides this without calling super keeps its posted work.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        return contextLiveAndBackDebug;
    }

    protected void showToast(String text) {
        XesToastUtils.showToast(text);
    }

    public LiveHttpManager getHttpManager() {
        // Requires a non-null mLiveBll, as do getLiveHttpAction and the send methods below.
        return mLiveBll.getHttpManager();
    }

    public LiveHttpResponseParser getHttpResponseParser() {
        // Builds a new parser on every call rather than keeping one.
        return new LiveHttpResponseParser(mContext);
    }

    public LiveHttpAction getLiveHttpAction() {
        return mLiveBll.getLiveHttpAction();
    }

    /**
     * 发群聊消息（礼物、标记等的消息体）
     */
    public void sendMsg(JSONObject data) {
        mLiveBll.sendMessage(data);
    }

    public void sendNoticeToMain(JSONObject data) {
        mLiveBll.sendNoticeToMain(data);
    }

    public void sendNoticeToCoun(JSONObject data) {
        mLiveBll.sendNoticeToCoun(data);
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    /**
     * 是否在辅导（训练）模式
     */
    protected boolean isInTraningMode() {
        // The mode comes from LiveBll2 when there is one, otherwise from the room info; with
        // neither, it is null and the check is false.
        return "in-training".equals(mLiveBll != null ? mLiveBll.getMode() : mGetInfo != null ? mGetInfo.getMode() : null);
    }

    /**
     * 通知是否发给当前模式：from 以 f 开头的是辅导老师的，只在辅导模式收；没有 from 的不在辅导模式收
     */
    public boolean noticePermissionCheck(JSONObject data) {
        // Worked cases: from "f1" in training mode passes, "m1" in training mode fails, and an
        // empty or missing from passes only outside training mode. optString returns "" for a
        // missing key, and null data counts as missing.
        String from = data == null ? null : data.optString("from");
        if (TextUtils.isEmpty(from)) {
            return !isInTraningMode();
        }
        return from.startsWith("f") == isInTraningMode();
    }

    protected boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public View inflateView(int resId) {
        // Like every view method below, this needs initViewF to have set liveViewAction first.
        return liveViewAction.inflateView(resId);
    }

    public void addView(View view, int width, int height) {
        liveViewAction.addView(view, width, height);
    }

    public void addView(View view) {
        liveViewAction.addView(view);
    }

    public void addView(View view, ViewGroup.LayoutParams params) {
        liveViewAction.addView(view, params);
    }

    public void addView(LiveVideoLevel level, View view) {
        liveViewAction.addView(level, view);
    }

    public void addView(LiveVideoLevel level, View view, ViewGroup.LayoutParams params) {
        liveViewAction.addView(level, view, params);
    }

    public void removeView(View view) {
        liveViewAction.removeView(view);
    }

    public <T extends View> T findViewById(int id) {
        return liveViewAction.findViewById(id);
    }

    public void umsAgentDebugSys(String eventId, Map<String, String> mData) {
        contextLiveAndBackDebug.umsAgentDebugSys(eventId, mData);
    }

    public void umsAgentDebugInter(String eventId, Map<String, String> mData) {
        contextLiveAndBackDebug.umsAgentDebugInter(eventId, mData);
    }

    public void umsAgentDebugPv(String eventId, Map<String, String> mData) {
        contextLiveAndBackDebug.umsAgentDebugPv(eventId, mData);
    }

    /**
     * 把自己以某个接口提供给直播间里的其它业务
     */
    public <T> void putInstance(Class<T> clazz, T object) {
        // Stores the object in ProxUtil keyed by this business's activity and clazz; getInstance
        // reads it back with the same pair.
        ProxUtil.getProxUtil().put(activity, clazz, object);
    }

    public <T> T getInstance(Class<T> clazz) {
        return ProxUtil.getProxUtil().get(activity, clazz);
    }

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    public int getPluginId() {
        return pluginId;
    }

    public void setSourceId(String sourceId) {
        this.mSourceId = sourceId;
    }

    public String getSourceId() {
        return mSourceId;
    }
}
