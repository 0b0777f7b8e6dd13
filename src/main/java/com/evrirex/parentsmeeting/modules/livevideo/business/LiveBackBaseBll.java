/*
 * Base class for one playback feature. LiveBackBll builds it, then calls onCreate with the
 * playback entity and entry info, and then initViewF with the view host and root layouts. After
 * that it calls the empty hooks for progress, questions, mode and lifecycle, which subclasses
 * override as needed. The view helpers all forward to the LiveViewAction stored by initViewF, and
 * putInstance and getInstance share objects through ProxUtil keyed by the activity. All three HTTP
 * getters return the same manager from LiveBackBll.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 回放的一个业务：由 LiveBackBll 创建和通知（回放信息、播放进度、互动题、生命周期），
 * getCategorys 给出它处理的互动题类型。
 */
public class LiveBackBaseBll implements LiveViewAction {
    /**
     * TAG is taken from the runtime subclass, so the logger and LogToFile are named after the
     * concrete feature rather than this base class.
     */
    protected String TAG = getClass().getSimpleName();
    protected Logger logger = LiveLoggerFactory.getLogger(TAG);
    protected Activity activity;
    protected Context mContext;
    protected LiveBackBll liveBackBll;
    protected VideoLivePlayBackEntity mVideoEntity;
    protected LiveGetInfo liveGetInfo;
    protected LogToFile mLogtf;
    protected LiveAndBackDebug contextLiveAndBackDebug;
    protected LiveViewAction liveViewAction;
    protected RelativeLayout mRootViewBottom;
    protected RelativeLayout mRootView;
    /**
     * Starts as landscape (true), but initViewF replaces it with the host's shared instance, so
     * orientation changes the host records are seen here.
     */
    protected AtomicBoolean mIsLand = new AtomicBoolean(true);
    /**
     * Bound to the main looper so posted work can touch views; onDestroy clears everything queued
     * on it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected ShareDataManager mShareDataManager = ShareDataManager.getInstance();
    protected int pluginId;
    protected String mSourceId;

    public LiveBackBaseBll(Activity activity, LiveBackBll liveBackBll) {
        this.activity = activity;
        this.mContext = activity;
        this.liveBackBll = liveBackBll;
        mLogtf = new LogToFile(activity, TAG);
        // LiveBackBll itself serves as this feature's log reporter.
        contextLiveAndBackDebug = liveBackBll;
    }

    /**
     * 回放开始
     */
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        // Until this runs liveGetInfo is null, and isHalfBody, isVertical and isTripleGroup all
        // return false.
        this.mVideoEntity = mVideoEntity;
        this.liveGetInfo = liveGetInfo;
    }

    /**
     * 回放给出界面的位置后建界面
     */
    public void initViewF(LiveViewAction liveViewAction, RelativeLayout rootViewBottom, RelativeLayout rootView, AtomicBoolean mIsLand) {
        // The fields are set before initView so that a subclass's initView can already call
        // inflateView and addView. Those helpers dereference liveViewAction, so they cannot be
        // used before initViewF.
        this.liveViewAction = liveViewAction;
        this.mRootViewBottom = rootViewBottom;
        this.mRootView = rootView;
        this.mIsLand = mIsLand;
        initView();
    }

    public void initView() {
    }

    public LiveViewAction getLiveViewAction() {
        return liveViewAction;
    }

    public void setVideoLayoutF(LiveVideoPoint liveVideoPoint) {
    }

    /**
     * 处理的互动题类型，null 为不处理题
     */
    public int[] getCategorys() {
        return null;
    }

    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity questionEntity, LiveBackBll.ShowQuestion showQuestion) {
    }

    public void onQuestionEnd(VideoQuestionEntity questionEntity) {
    }

    public void onModeChange(String oldMode, String mode, String liveType) {
    }

    public void onPositionChanged(long position) {
    }

    public void onPlayerPositionChanged(long position) {
    }

    public void onStartPlayer() {
    }

    public void onPausePlayer() {
    }

    public void onPlayOpenSuccess() {
    }

    public void resultComplete() {
    }

    public void setSpeed(float speed) {
    }

    public boolean onUserBackPressed() {
        return false;
    }

    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
    }

    public void onNewH5Event(int h5EventId, JSONObject object) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    protected void onRestart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Passing null removes every callback and message on this instance's handler, including
        // runnables queued through post, so none of them run after the feature is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public <T> void putInstance(Class<T> clazz, T object) {
        // Objects are stored per activity, so features on the same playback page can look each
        // other up by class through getInstance.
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

    public LiveHttpManager getmHttpManager() {
        return liveBackBll.getmHttpManager();
    }

    public LiveHttpAction getLiveHttpAction() {
        // Returns the same manager as getmHttpManager, typed as LiveHttpAction.
        return liveBackBll.getmHttpManager();
    }

    public LiveHttpManager getCourseHttpManager() {
        return liveBackBll.getmHttpManager();
    }

    public LiveHttpResponseParser getCourseHttpResponseParser() {
        // Builds a new parser on every call.
        return new LiveHttpResponseParser(mContext);
    }

    public boolean isHalfBody() {
        return liveGetInfo != null && liveGetInfo.isHalfBodyLive();
    }

    public boolean isVertical() {
        return liveGetInfo != null && liveGetInfo.isVerticalLive();
    }

    public boolean isTripleGroup() {
        return liveGetInfo != null && liveGetInfo.isTripleGroupClass();
    }

    public View inflateView(int resId) {
        return liveViewAction.inflateView(resId);
    }

    public void addView(View view, int width, int height) {
        liveViewAction.addView(view, width, height);
    }

    public void addView(LiveVideoLevel level, View view) {
        liveViewAction.addView(level, view);
    }

    public void addView(View view) {
        liveViewAction.addView(view);
    }

    public void addView(View view, ViewGroup.LayoutParams params) {
        liveViewAction.addView(view, params);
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
}
