/*
 * The room's surface for plugins and controllers covers view placement, shared HTTP, IRC, RTC,
 * logging and storage services, playback progress, click and action dispatch, and forwarded
 * activity events. The context comes only as a WeakReference, so callers must check get() for null
 * once the page is gone.
 */
package com.evrirex.base.live.framework.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.enums.LiveUIConstrain;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.playback.constant.LivebackMode;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;

import java.lang.ref.WeakReference;

/**
 * liveroom向plugin或controller暴露的接口
 *
 */

public interface ILiveRoomProvider extends ILifecycle {
    /**
     * 添加一个view
     *
     * @param driver
     * @param view
     * @param insertTr
     */
    void addView(BaseLivePluginDriver driver, BaseLivePluginView view, String insertTr, LiveViewRegion region);
    /**
     * 删除一个插件的view
     *
     * @param view
     */
    void removeView(BaseLivePluginView view);
    /**
     * 添加测试按钮
     * @param view
     */
    void addTestButton(View view);

    /**
     * RTc注入
     */
    IRtcBridgeProvider getRtcBridge();

    /**
     * 获取httpManager
     */
    LiveHttpManager getHttpManager();
    /**
     * 获取context
     */
    WeakReference<Context> getWeakRefContext();

    /**
     * 获取dlogger
     */
    DLLogger getDLLogger();

    /**
     * 获取IrcControllerProvider
     */
    IircControllerProvider getIrcControllerProvider();

    /**
     * 更改房间模式
     *
     * @param mode
     */
    void changeMode(@LivebackMode String mode);

    /**
     * 获取一个模块
     */
    String getModule(String boundaryUuid);

    /**
     * 获取 View 在区域中的位置
     */
    @NonNull
    int[] getViewInRegion(@NonNull View anchorPointName);
    /**
     * 获取回放视频提供者
     */
    IplaybackVideoProvider getPlaybackProvider();

    /**
     * doPlaying and doSeek carry a position together with a duration, while doSeiCurrent carries
     * only one time value.
     */
    void doPlaying(long position, long duration);

    void doSeek(long position, long duration);

    void doSeiCurrent(long currentMs);

    FragmentManager getActivityFragmentManager();

    DataStorage getDataStorage();

    /**
     * Pairs with removeActivityCallback, which takes the same callback instance.
     */
    void addActivityCallback(LiveActivityCallback liveActivityCallback);

    void removeActivityCallback(LiveActivityCallback liveActivityCallback);

    void dispatchIrcMessage(String type, String iap, String event);

    Rect getAnchorPointViewRect(@LiveRegionType String regionName);
    void requestRecodeEventsData(String content);

    /**
     * 分发插件点击事件
     */
    boolean dispatchPluginClickListener(View view);

    /**
     * Add and remove take the same listener instance, so keep a reference to remove it later.
     */
    void addPluginOnClickListener(PluginClickListener pluginClickListener);

    void removePluginOnClickListener(PluginClickListener pluginClickListener);

    void backLiveRoom();


    /**
     * Takes a PluginActionData and returns one, so a call can carry a result back to its caller.
     */
    PluginActionData doPluginAction(PluginActionData data);

    /**
     * Removal goes by name while registration takes the IPluginAction object, so the name must
     * match the one the action was registered under.
     */
    void unRegisterPluginAction(String name);

    void registerPluginAction(IPluginAction pluginAction);

    /**
     * Same parameters as Activity.onActivityResult, for forwarding that call; data may be null.
     */
    void onActivityResult(int requestCode, int resultCode,
                          @Nullable Intent data);

    void changeUiConstrain(@LiveUIConstrain String liveUIConstrain);

    void onConfigurationChanged(Configuration newConfig);

    void addFrameworkRequestCallBack(FrameworkRequestCallback frameworkRequestCallback);

    @Deprecated
    void addViewByLevel(BaseLivePluginDriver pluginDriver, BaseLivePluginView views, int livePlayLeftFragment, LiveViewRegion liveViewRegionTop);
    @Deprecated
    void increasePriority(BaseLivePluginDriver pluginDriver, String tag);
    @Deprecated
    void restorePriority(String code);

    void showActivityLoading(boolean b);

    /**
     * Takes the plugin's driver, the same type passed to addView and addViewByLevel.
     */
    void destroyPlugin(BaseLivePluginDriver pluginDriver);
}
