/*
 * Drives the setup of a live or playback classroom screen in fixed stages: the enter response sets
 * the pattern, plugin config, sub-layout and DataStorage; the initModule response fills the module
 * map, notifies request callbacks and starts IRC; the metadata response is stored and announced.
 * Each stage goes through LiveProcessManager, and its completion callback loads that stage's
 * plugins before telling the activity provider. Plugins share the storage, config and module maps,
 * the active plugin map and a name-keyed action registry. Activity events are sent to callbacks
 * sorted by priority. Subclasses supply the plugin config and the IRC dispatch setup.
 */
package com.evrirex.base.live.framework.live.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.material.appbar.AppBarLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.eventkeys.classroom.ClassRoomActionBridge;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.ModuleConfig;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.http.response.InitModuleEntity;
import com.evrirex.base.live.framework.http.response.MetaDataEntity;
import com.evrirex.base.live.framework.interfaces.IBaseLiveControllerProvider;
import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;
import com.evrirex.base.live.framework.interfaces.LiveProcessType;
import com.evrirex.base.live.framework.irc.IRCControllerManager;
import com.evrirex.base.live.framework.irc.IrcController;
import com.evrirex.base.live.framework.irc.IrcDispatch;
import com.evrirex.base.live.framework.irc.entity.IrcInitEntity;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.datastorage.TokenEnum;
import com.evrirex.base.live.framework.liveloading.LiveLoadingManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.LivePluginManager;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.plugin.pluginview.PluginTestView;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.framework.utils.PluginConfFactory;
import com.evrirex.base.liveframework.R;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.devicelevel.DeviceLevelLog;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 直播插件控制器基类 插件不能直接使用Activity Content 需要使用 getActivity() getContext()
 */
public abstract class BaseLiveController implements LifecycleObserver, IBaseLiveControllerProvider {

    private static final String TAG = "BaseLiveController";

    /**
     * activity Callback 优先级 activity点击事件分发和其他部分逻辑在这里实现
     */
    protected List<LiveActivityCallback> mActivityCallbacks;
    /**
     * initModule请求成功，metadata请求成功callback
     */
    protected List<FrameworkRequestCallback> mFrameworkRequestCallbacks;
    /**
     * 每次进入直播间插件的配置信息 资源id或名字可能不同 但是提供的能力是相同的
     */
    private List<PluginConfData> mPluginConfData;
    /**
     * 插件点击事件
     */
    private List<PluginClickListener> pluginClickListeners;
    /**
     * 当前直播间插件的配置信息集合 插件类名:插件的信息
     */
    protected Map<String, PluginConfData> mPluginConfMap;
    /**
     * 插件之间的协作能力
     */
    private Map<String, IPluginAction> mPluginActions = new ConcurrentHashMap<>();
    //<editor-fold desc="成员变量">
    /**
     * 学优提供的Activity类型上下文
     */
    protected ILiveActivityProvider mLiveActivityProvider;
    /**
     * 插件管理器
     */
    protected LivePluginManager mLivePluginManager;
    /**
     * 数据存储管理器
     */
    protected DataStorage mDataStorage;
    /**
     * initModule返回的插件的id 属性
     */
    protected Map<String, String> mInitModuleMap;
    /**
     * irc的插件队列
     */
    protected Map<String, List<PluginClassInfo>> mIrcTypeMap;
    /**
     * 请求管理器
     */
    protected LiveHttpManager mHttpManager;
    /**
     * irc 消息分发实现类
     */
    protected IrcDispatch mIrcDispatch;
    /**
     * irc的管理类
     */
    protected IRCControllerManager mIRCManager;
    /**
     * 日志上报数据
     */
    private DLLogger mDLLogger;
    /**
     * UI控制器
     */
    protected LiveUIManager mUIManager;
    /**
     * 直播阶段流程
     */
    private LiveProcessManager mLiveProcessManager;
    /**
     * 是否是直播回放
     */
    private boolean mIsPlayback;
    /**
     * IRC 控制器
     */
    protected IrcController mIrcController;
    /**
     * 直播形态
     */
    protected int mPattern = 1;
    /**
     * 已经装载的插件
     */
    protected Map<String, BaseLivePluginDriver> mActivePluginMap = new ConcurrentHashMap<>();
    //</editor-fold>

    /**
     * 直播相关对象（除插件类外）初始化，此时优学传递了Activity
     *
     * @param isPlayback           是否是回放
     * @param liveActivityProvider 新的Activity上下文，给插件的类型上下文
     */
    public BaseLiveController(boolean isPlayback, ILiveActivityProvider liveActivityProvider) {
        this.mIsPlayback = isPlayback;
        this.mLiveActivityProvider = liveActivityProvider;
        // Registering the controller with the provider's lifecycle is what makes the
        // @OnLifecycleEvent methods below get called; plugins join the same lifecycle through
        // addObserver.
        this.mLiveActivityProvider.addObserver(this);
        this.mLivePluginManager = new LivePluginManager(this);
        this.mDataStorage = new DataStorage();
        this.mDLLogger = new DLLogger();
        this.mLiveProcessManager = new LiveProcessManager(this);
        this.mUIManager = new LiveUIManager(liveActivityProvider);
        // Hands this controller's storage to the shared LiveDataStorageManager instance, so code
        // that reaches storage through it sees the same DataStorage that the enter and metadata
        // responses fill.
        LiveDataStorageManager.getInstance().setDataStorage(mDataStorage);
    }

    /**
     * 备份插件的配置信息
     *
     * @param pluginConfDatas
     */
    protected void buildPluginDataMap(List<PluginConfData> pluginConfDatas) {
        // Null or empty input leaves any earlier map in place. Entries are keyed by plugin class
        // name, which is the key addView looks up via getClass().getName(). LinkedHashMap keeps
        // config order, and a repeated class name overwrites the value but keeps its first
        // position.
        if (pluginConfDatas != null && pluginConfDatas.size() > 0) {
            Map<String, PluginConfData> stringPluginConfDataMap = new LinkedHashMap<>();
            for (PluginConfData pluginConfData : pluginConfDatas) {
                stringPluginConfDataMap.put(pluginConfData.getClassName(), pluginConfData);
            }
            // The map is filled completely before this single assignment, so readers see either
            // the old map or the finished new one.
            mPluginConfMap = stringPluginConfDataMap;
        }
    }

    /**
     * A null list keeps the previous map; otherwise a new ConcurrentHashMap replaces it. Keys are
     * module ids as strings, e.g. id 2049 becomes "2049", the form getModule expects. Values are
     * the properties' toString(), and a repeated id keeps the last one.
     */
    private void buildInitModuleMap(List<ModuleConfig> initModules) {
        if (initModules != null) {
            mInitModuleMap = new ConcurrentHashMap<>();
            for (ModuleConfig initModule : initModules) {
                mInitModuleMap.put(String.valueOf(initModule.getModuleId()), initModule.getProperties().toString());
            }
        }
    }

    /**
     * enter接口数据返回回调
     *
     * @param enterEntity     数据对象
     * @param isUseCacheData
     */
    public void onEnterReqSuccess(EnterEntity enterEntity, boolean isUseCacheData) {
        // A null entity skips all caching and only inflates the pattern-0 sub-layout. The
        // enter_success stage is still advanced below, so later steps can run against an empty
        // DataStorage.
        if (enterEntity != null) {
            // 缓存直播形态
            if (enterEntity.getPlanInfo() != null) {
                // Without plan info, mPattern keeps its default of 1 or an earlier value.
                this.mPattern = enterEntity.getPlanInfo().getPattern();
            }
            //初始化插件配置
            mPluginConfData = initPluginConfig(mLiveActivityProvider.getContext(), mLiveActivityProvider.getPattern());
            buildPluginDataMap(mPluginConfData);
            // 加载subLayout
            if (enterEntity.getPlanInfo() != null) {
                // The sub-layout follows the plan's pattern, and falls back to pattern 0 without
                // plan info. Since a ViewStub inflates only once, this path must run once per
                // screen.
                loadSubView(mPattern);
            } else {
                loadSubView(0);
            }
            // 缓存enter返回数据 方便其他地方使用
            mDataStorage.setEnterResp(enterEntity, isUseCacheData);
            // The enter response is stored just before this, and every later step reads from
            // storage. For example, the device-level log below takes grade and outline type from
            // mDataStorage.getPlanInfo().
            mDataStorage.setDLLogger(mDLLogger);// 缓存日志对象
            mDataStorage.setGroupClassShareData(createGroupClassShareData(enterEntity));// 设置共享数据
            mDataStorage.setLiveRoomData(mLiveActivityProvider.getLiveRoomData());
            // Storage init runs only when the provider's context is an Activity. getWeakRefContext
            // builds a new reference on each call, so both calls here read the same provider
            // context.
            if (getWeakRefContext().get() instanceof Activity) {
                mDataStorage.init((Activity) getWeakRefContext().get());
            }
            // The logger receives the storage only after it has been filled with the enter data.
            mDLLogger.setDataStorage(mDataStorage, mLiveActivityProvider.getPattern());
            // Tags crash reports with the pattern and live id. The id becomes an empty string when
            // plan info is missing.
            CrashReport.putUserData(ContextManager.getApplication(), "live_pattern", mPattern + "");
            CrashReport.putUserData(ContextManager.getApplication(), "live_id", enterEntity.getPlanInfo() != null ? enterEntity.getPlanInfo().getId() + "" : "");
            // Grade and outline type fall back to empty strings when the stored plan info is null.
            DeviceLevelLog.log2KibanaDeviceLevel(mLiveActivityProvider.getContext(), mDataStorage.getPlanInfo() != null ? mDataStorage.getPlanInfo().getGrade() + "" : "", mDataStorage.getPlanInfo() != null ? mDataStorage.getPlanInfo().getOutlineType() + "" : "");
        } else {
            // 加载subLayout
            loadSubView(0);
        }
        // 接下来的流程
        enterReqSuccessLoop();
    }

    /**
     * 构建共享对象
     */

    private GroupClassShareData createGroupClassShareData(EnterEntity enterResp) {
        GroupClassShareData groupClassShareData = new GroupClassShareData();// 设置共享数据
        // RTC tokens are set only when both extra info and its RTC config are present. Otherwise
        // the share data is returned with no tokens.
        if (enterResp.getExtraInfo() != null && enterResp.getExtraInfo().getRtcConfig() != null) {
            RtcConfig rtcConfig = enterResp.getExtraInfo().getRtcConfig();
            groupClassShareData.putToken(TokenEnum.TEACHER, rtcConfig.getToken());
            groupClassShareData.putToken(TokenEnum.COUNSELOR, rtcConfig.getTutorToken());
        }
        return groupClassShareData;
    }

    @Override
    public int getPattern() {
        return mPattern;
    }

    /**
     * 流程2：Enter请求成功后 EnterSuccess
     */
    private void enterReqSuccessLoop() {
        // The manager reports a stage type on completion, and the check makes plugin loading and
        // the provider notice fire only for enter_success. Plugins are loaded before the provider
        // is told the stage is done.
        this.mLiveProcessManager.onNextProcess("enter_success", new LiveProcessManagerCallback() {
            @Override
            public void onProcessComplete(String currentProcessType) {
                if (currentProcessType.equals("enter_success")) {
                    //加载插件
                    loadPluginWitchEnterReqSuccess();
                    // 流程完成的回调 页面检查生命周期
                    mLiveActivityProvider.onEnterProcessComplete();
                }
            }
        });
    }

    /**
     * 流程3：InitModule请求开始
     */
    public void onInitModuleReqStart() {
        initModuleReqStartLoop();
    }

    private void initModuleReqStartLoop() {
        // Only notifies the provider when the initmodule_start stage completes; no plugins are
        // loaded at this stage.
        this.mLiveProcessManager.onNextProcess("initmodule_start", new LiveProcessManagerCallback() {
            @Override
            public void onProcessComplete(String currentProcessType) {
                if (currentProcessType.equals("initmodule_start")) {
                    mLiveActivityProvider.onInitModuleStartProcessComplete();
                }
            }
        });
    }

    /**
     * 流程4：InitModule请求成功
     */
    public void onInitModuleReqSuccess(InitModuleEntity initModuleEntity) {
        // 缓存信息
        if (initModuleEntity != null) {
            // The module map is built before the callbacks run and before initIrc. initIrc reads
            // module "2049" through getModule. A null entity keeps the old map.
            buildInitModuleMap(initModuleEntity.getPlugins());
        }
        // 给外部回调
        if (this.mFrameworkRequestCallbacks != null) {
            // Callbacks run in registration order, with no priority sorting.
            for (FrameworkRequestCallback frameworkRequestCallback : this.mFrameworkRequestCallbacks) {
                frameworkRequestCallback.onInitModuleRequestSuccess();
            }
        }
        // 流程
        initModuleReqSuccessLoop();
        // 初始化消息
        initIrc();
    }

    /**
     * InitModule请求成功的处理回调
     */
    private void initModuleReqSuccessLoop() {
        this.mLiveProcessManager.onNextProcess("initModule_success", new LiveProcessManagerCallback() {
            @Override
            public void onProcessComplete(String currentProcessType) {
                // Same gate as the enter stage: initModule-stage plugins load first, then the
                // provider is notified.
                if (currentProcessType.equals("initModule_success")) {
                    loadPluginWitchInitModuleReqSuccess();
                    mLiveActivityProvider.onInitModuleSuccessProcessComplete();
                }
            }
        });
    }

    /**
     * 初始化Irc需要：
     * 1. 配置 planInfo
     * 2. 配置 Domain 需要区分回放和直播
     * 3. 配置 sudentIrcId
     * 4. 获取要加入的房间号 包括全局房间号
     * 5. 学生id
     * 子类通常需要做的事情：
     * 1. 创建 mIrcDispatch 用于分发消息
     * 2. 创建 mIrcManager 管理消息
     * 3.根据直播形态初始化插件
     */
    public void initIrc() {
        // All three values come from DataStorage, so this needs the enter response to have been
        // stored first.
        PlanInfoProxy planInfo = mDataStorage.getPlanInfo();
        EnterConfigProxy enterConfig = mDataStorage.getEnterConfig();
        CourseInfoProxy courseInfo = mDataStorage.getCourseInfo();
        // 不满足条件请求
        if (!mIsPlayback && (planInfo == null || enterConfig == null || courseInfo == null)) {
            // In live mode, missing plan info, enter config or course info closes the activity and
            // skips IRC setup.
            mLiveActivityProvider.finishActivity();
            return;
        } else if (mIsPlayback
                && (enterConfig == null || TextUtils.isEmpty(enterConfig.getStuPlaybackIrcId()))) {
            // In playback, missing enter config or an empty playback IRC id returns quietly, and
            // mIRCManager and mIrcController keep their previous values.
            return;
        }
        // Past these checks enterConfig is non-null in both modes, so the block below always runs.
        // planInfo can still be null in playback.
        String appId = "";
        String appKey = "";
        String strStuIrcId = "";
        String liveType = "";
        List<String> lstRoom = null;
        boolean bAllUser = true;
        if (enterConfig != null) {
            // 房间号枚举信息
            appId = enterConfig.getAppId();
            appKey = enterConfig.getAppKey();
            // 回放用的是stuPlaybackIrcId
            if (mIsPlayback) {
                // Playback uses the playback IRC id and the fixed live type "4". Live uses the
                // plan's type id, and planInfo is non-null there because the live check required
                // it.
                strStuIrcId = enterConfig.getStuPlaybackIrcId();
                // IRC直播类型: 回放
                liveType = "4";
            } else {
                strStuIrcId = enterConfig.getStuIrcId();
                // IRC直播类型
                liveType = planInfo.getLiveTypeId();
            }
            // 房间枚举信息
            lstRoom = new ArrayList<String>(enterConfig.getIrcRooms());
            // 如果开启了全员通话，则加入房间
            if (LivePluginConfigUtil.getIntValue(getModule("2049"), "AllTalkSwitch") == 1
                    && !TextUtils.isEmpty(enterConfig.getPublicIrcRoom())) {
                // The room list is a copy, so adding the public room leaves enterConfig's list
                // unchanged. The public room is added only when module "2049" has AllTalkSwitch
                // equal to 1 and the public room name is non-empty.
                lstRoom.add(enterConfig.getPublicIrcRoom());
            }
        }
        // Playback without plan info gets an empty plan id.
        String planId = planInfo != null ? planInfo.getId() : "";
        IrcInitEntity initEntity = new IrcInitEntity(strStuIrcId, planId, liveType, appId, appKey, lstRoom);
        // 班级id
        initEntity.setClassId(courseInfo != null ? String.valueOf(courseInfo.getClassId()) : "");
        // Psim credentials are set only when both user info and its psim object exist.
        if (mDataStorage.getUserInfo() != null && mDataStorage.getUserInfo().getPsim() != null) {
            // psim账号
            initEntity.setPsimId(mDataStorage.getUserInfo().getPsim().getPsId());
            // psim密钥
            initEntity.setPsimKey(mDataStorage.getUserInfo().getPsim().getPsPwd());
        }
        // ircSwitch为1时不接收全部用户消息
        initEntity.setAlluser(enterConfig.getIrcSwitch() != 1);
        // The ircSwitch rule applies just above: a value of 1 stops receiving all users' messages,
        // and any other value, 0 included, receives them. The singleton manager is assigned before
        // the subclass hook so the hook can use it. The controller is read afterwards so it
        // reflects the hook's setup.
        this.mIRCManager = IRCControllerManager.getInstance();
        initIrcDispatchAndManager(initEntity);
        this.mIrcController = this.mIRCManager.getIrcController();
    }

    /**
     * 手动刷新IRC重新初始化
     */
    public void reInitIrc() {
        // Tears down the current manager with the provider's context before rebuilding. If initIrc
        // then returns early, nothing is rebuilt.
        if (mIRCManager != null) {
            mIRCManager.destroy(getWeakRefContext().get());
        }
        initIrc();
    }

    /**
     * metadata返回数据
     *
     * @param metaDataEntity
     */
    public void onMetaDataSuccess(MetaDataEntity metaDataEntity) {
        // 缓存直播视频配置信息
        mDataStorage.setMetaDataResp(metaDataEntity);
        // 给外部回调
        onMetadataRequestSuccess();
    }
    //<editor-fold desc="插件管理">

    /**
     * 在enter请求完成的阶段加入插件
     */
    protected void loadPluginWitchEnterReqSuccess() {
        // Enter-stage plugins load only when plan info was stored, so a null enter response loads
        // none.
        if (this.mDataStorage.getPlanInfo() != null) {
            this.mLivePluginManager.loadEnterReqSuccessPlugin();
        }
    }

    /**
     * 流程5：InitModule请求成功
     * 在请求InitModule请求成功后加载插件
     */
    protected void loadPluginWitchInitModuleReqSuccess() {
        // InitModule-stage plugins load with no precondition checked here.
        this.mLivePluginManager.loadInitModuleReqSuccessPlugin();
    }

    /**
     * 不同的直播类型拼接不同的Layout
     *
     * @param pattern
     */
    @MainThread
    protected void loadSubView(int pattern) {
        // The layout resource comes from PluginConfFactory for the given pattern, and the stub
        // must exist in the activity layout. Inflating replaces the stub in its parent, so a
        // second call cannot inflate again.
        ViewStub viewStub = (ViewStub) this.mLiveActivityProvider.findViewById4Activity(R.id.live_root_viewstub);
        // 设置布局文件
        viewStub.setLayoutResource(PluginConfFactory.getSubLayoutId(pattern));
        // 膨胀布局
        viewStub.inflate();
    }

    //</editor-fold>

    //<editor-fold desc="布局管理">

    /**
     * 插件需要添加布局
     *
     * @param view
     */
    @Override
    @MainThread
    public void addView(BaseLivePluginDriver pluginDriver, BaseLivePluginView view, String region, LiveViewRegion rect) {
        // The driver's runtime class name keys into mPluginConfMap. The view is added only if the
        // config has a view-level entry whose key equals region. Example: region "ppt" with entry
        // ("ppt", "30") gives level 30, and a non-numeric value gives 0. With no match, no config
        // or no map yet, nothing is added.
        String className = pluginDriver.getClass().getName();
        if (this.mPluginConfMap != null && this.mPluginConfMap.get(className) != null) {
            List<PluginConfData.ViewLevelBean> viewLevelBeans = this.mPluginConfMap.get(className).getViewLevel();
            if (viewLevelBeans != null) {
                for (PluginConfData.ViewLevelBean viewLevelBean : viewLevelBeans) {
                    if (TextUtils.equals(region, viewLevelBean.getKey())) {
                        addViewByLevel(pluginDriver, view, XesConvertUtils.tryParseInt(viewLevelBean.getValue(), 0), rect);
                        // Only the first entry matching the region is used.
                        break;
                    }
                }
            }
        }
    }

    /**
     * 插件需要添加布局
     *
     * @param view
     */
    @Override
    public void addViewByLevel(BaseLivePluginDriver pluginDriver, BaseLivePluginView view, int viewLevel, LiveViewRegion rect) {
        // Params start at 0x0 and LiveUIManager sizes them from rect. Caching the view under its
        // driver is what lets destroyPlugin remove it later.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        this.mUIManager.setPluginViewLayoutParams(params, rect);
        this.mLiveActivityProvider.addView(view, viewLevel, params, rect);
        this.mUIManager.cachePluginView(pluginDriver, view);
    }


    /**
     * 插件需要添加布局
     *
     * @param view 添加到子布局的View，大小不设置就是0 这个方法是初始化使用
     */
    @Override
    public void addViewByProcess(BaseLivePluginView view, int viewLevel, LiveViewRegion rect) {
        // Places the view like addViewByLevel but does not cache it under a driver, so
        // removeViewsByPluginDestroy in destroyPlugin has no record of it.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        this.mUIManager.setPluginViewLayoutParams(params, rect);
        this.mLiveActivityProvider.addView(view, viewLevel, params, rect);
    }

    /**
     * 插件需要移除布局
     *
     * @param view
     */
    @Override
    public void removeView(BaseLivePluginView view) {
        this.mUIManager.removeView(view);
    }

    /**
     * 仅仅开发模式 人工测试入口，封装了点击事件（测试联调代码）
     *
     * @param view
     */
    @Override
    public void addTestButton(View view) {
        // Runs only in debug builds; in release builds the view is ignored.
        if (AppConfig.DEBUG) {
            ViewGroup viewGroup = (ViewGroup) mLiveActivityProvider.findViewById4Activity(R.id.ll_liveroom_test);
            // If the activity has no view with this id yet, a PluginTestView holding the button is
            // added at level 100000 in the "ppt" region. If the view exists, the button goes
            // straight into it.
            if (viewGroup == null) {
                PluginTestView pluginTestView = new PluginTestView(mLiveActivityProvider.getContext());
                pluginTestView.addTestButton(view);
                // 使用最高层级
                addViewByProcess(pluginTestView, 100000, new LiveViewRegion("ppt"));
            } else {
                // 添加按钮
                viewGroup.addView(view);
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="对外提供和优学通信的能力">

    /**
     * 为了给插件添加生命周期
     *
     * @param observer
     */
    @Override
    public void addObserver(@NonNull LifecycleObserver observer) {
        // Plugins observe the provider's lifecycle directly rather than this controller's.
        this.mLiveActivityProvider.addObserver(observer);
    }

    @Override
    public void removeObserver(@NonNull LifecycleObserver observer) {
        this.mLiveActivityProvider.removeObserver(observer);
    }

    @Override
    public Lifecycle getLifecycleOwner() {
        return mLiveActivityProvider.getLifecycleOwner();
    }

    /**
     * 获取直播存储数据(包括 enter初始化返回信息)
     *
     * @return
     */
    @Override
    public DataStorage getDataStorage() {
        return this.mDataStorage;
    }

    /**
     * 提供Activity的弱引用
     *
     * @return 新的Activity上下文
     */
    @Override
    public WeakReference<Context> getWeakRefContext() {
        // A new WeakReference is made on every call around the provider's current context. Callers
        // should call get() once and null-check the result.
        return new WeakReference<Context>(this.mLiveActivityProvider.getContext());
    }

    /**
     * 关闭直播间
     */
    @Override
    public void backLiveRoom() {
        // Order: the classroom bridge gets this controller's class first, then the IRC singleton
        // is destroyed with the current context, then the activity finishes.
        ClassRoomActionBridge.backClassRoom(getClass());//返回直播间处理
        IRCControllerManager.getInstance().destroy(getWeakRefContext().get());
        this.mLiveActivityProvider.finishActivity();
    }

    @Override
    public void destroyPlugin(BaseLivePluginDriver driver) {
        // Views cached for the driver are removed before the plugin manager destroys the driver
        // itself.
        mUIManager.removeViewsByPluginDestroy(driver);
        this.mLivePluginManager.destroyPlugin(driver);
    }

    /**
     * 装载插件 外部可以装载插件再使用其功能
     *
     * @param classId
     * @return
     */
    @Override
    public BaseLivePluginDriver loadPlugin(String classId) {
        return this.mLivePluginManager.loadPlugin(classId);
    }


    /**
     * 已经装载的插件
     *
     * @return
     */
    @Override
    public Map<String, BaseLivePluginDriver> getActivePluginMap() {
        // Returns the live map, not a copy. It is null after destroy.
        return mActivePluginMap;
    }

    @Override
    public Map<String, String> getInitModuleMap() {
        // Null until an initModule response with a plugin list arrives, and again after destroy.
        return mInitModuleMap;
    }

    @Override
    public Map<String, PluginConfData> getPluginConfDataMap() {
        // Null until a non-empty plugin config is built, and again after destroy.
        return mPluginConfMap;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onLifecycleCreate(LifecycleOwner owner) {
        XesLog.dt(TAG, "onLifecycleCreate");
    }

    /**
     * These lifecycle hooks are empty so subclasses can override only what they need. They fire
     * because the constructor registered this controller with the provider.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onLifecycleStart(LifecycleOwner owner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onLifecycleResume(LifecycleOwner owner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onLifecyclePause(LifecycleOwner owner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onLifecycleStop(LifecycleOwner owner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onLifecycleDestroy(LifecycleOwner owner) {

    }

    /**
     * 屏幕选择事件
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //派发Activity的横竖屏切换事件
        if (mActivePluginMap != null) {
            // ConcurrentHashMap iteration is weakly consistent, so plugins loaded or removed
            // during dispatch do not throw. The null check covers calls after destroy.
            for (BaseLivePluginDriver bean : mActivePluginMap.values()) {
                bean.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Activity返回事件
     *
     * @param requestCode 申请Code
     * @param resultCode  Activity返回Code
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //派发Activity的Result方法回调
        this.mLivePluginManager.dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * Activity焦点改变回调
     *
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        //派发Activity的焦点变化事件
        if (mActivePluginMap != null) {
            // Same fan-out as configuration changes: every active plugin gets the focus change.
            for (BaseLivePluginDriver bean : mActivePluginMap.values()) {
                bean.onWindowFocusChanged(hasFocus);
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="分发具体的事件">

    /**
     * Activity分发按键事件
     *
     * @param event
     * @return
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The list is sorted highest priority first, and the first callback returning true
        // consumes the key event, so lower-priority callbacks never see it.
        if (this.mActivityCallbacks != null) {
            for (LiveActivityCallback callback : this.mActivityCallbacks) {
                if (callback.onActivityDispatchKeyEvent(event)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Activity分发触摸事件
     *
     * @param ev
     * @return
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Unlike key events, every callback sees the touch even after one consumes it. The result
        // is true if any callback returned true.
        boolean result = false;
        if (this.mActivityCallbacks != null) {
            for (LiveActivityCallback callback : this.mActivityCallbacks) {
                if (callback.onActivityDispatchTouchEvent(ev)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 分发AppBarLayout的偏移变化
     *
     * @param appBarLayout
     * @param verticalOffset
     */
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Every callback gets the offset in priority order, and none can consume it.
        if (this.mActivityCallbacks != null) {
            for (LiveActivityCallback callback : this.mActivityCallbacks) {
                callback.onOffsetChanged(appBarLayout, verticalOffset);
            }
        }
    }

    /**
     * 设定Activity监听事件
     *
     * @param callback
     */
    @Override
    public void addActivityCallback(LiveActivityCallback callback) {
        // The list is created on first use and re-sorted after every add, highest priority first,
        // e.g. priorities 5 then 10 give [10, 5]. Collections.sort is stable, so equal priorities
        // keep add order. Adding the same callback twice lists it twice.
        if (this.mActivityCallbacks == null) {
            this.mActivityCallbacks = new ArrayList<>();
        }
        this.mActivityCallbacks.add(callback);
        Collections.sort(this.mActivityCallbacks, new Comparator<LiveActivityCallback>() {
            @Override
            public int compare(LiveActivityCallback o1, LiveActivityCallback o2) {
                return o2.getPriority() - o1.getPriority();
            }
        });
    }

    @Override
    public void removeActivityCallback(LiveActivityCallback callback) {
        // A null or unknown callback is ignored, and only one occurrence is removed.
        if (this.mActivityCallbacks != null && callback != null) {
            if (this.mActivityCallbacks.contains(callback)) {
                this.mActivityCallbacks.remove(callback);
            }
        }
    }

    @Override
    public void showActivityLoading(boolean isShown) {
        if (mLiveActivityProvider != null) {
            mLiveActivityProvider.showActivityLoading(isShown);
        }
    }
    //</editor-fold>

    //<editor-fold desc="注册Initmodule以及Metadata请求事件">

    /***
     * 注册请求事件
     * @param frameworkRequestCallback
     */
    @Override
    public void addFrameworkRequestCallBack(FrameworkRequestCallback frameworkRequestCallback) {
        // The list is created on first use and is not sorted, so callbacks fire in registration
        // order. Duplicates are kept.
        if (this.mFrameworkRequestCallbacks == null) {
            this.mFrameworkRequestCallbacks = new ArrayList<>();
        }
        this.mFrameworkRequestCallbacks.add(frameworkRequestCallback);
    }

    @Override
    public void onMetadataRequestSuccess() {
        // Called by onMetaDataSuccess only after the response is stored, so callbacks can read it
        // from DataStorage.
        if (this.mFrameworkRequestCallbacks != null) {
            for (FrameworkRequestCallback frameworkRequestCallback : this.mFrameworkRequestCallbacks) {
                frameworkRequestCallback.onMetaDataRequestSuccess();
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="服务器请求Method">

    /**
     * 统一管理请求对象，返回统一对象，方便请求配置
     *
     * @return
     */
    @Override
    public LiveHttpManager getHttpManager() {
        // Created lazily with the context present at the first call, then reused for the
        // controller's lifetime.
        if (this.mHttpManager == null) {
            this.mHttpManager = new LiveHttpManager(getWeakRefContext().get());
        }
        return this.mHttpManager;
    }
    //</editor-fold>

    @Override
    public DLLogger getDLLogger() {
        return this.mDLLogger;
    }

    public void addLiveProcessCallback(ILiveProcessCallBack processCallback) {
        this.mLiveProcessManager.addLiveProcess(processCallback);
    }

    /**
     * 注册插件能力，插件之间的相互调用
     *
     * @param pluginAction
     */
    @Override
    public void registerPluginAction(IPluginAction pluginAction) {
        // Actions are keyed by name, and registering the same name again replaces the earlier
        // action. ConcurrentHashMap rejects null keys, so the name must be non-null. After destroy
        // the map is null and registration is skipped.
        if (this.mPluginActions != null && pluginAction != null) {
            this.mPluginActions.put(pluginAction.getActionName(), pluginAction);
        }
    }

    @Override
    public PluginActionData doPluginAction(PluginActionData actionData) {
        // Returns null when no action is registered under the name, or after destroy.
        PluginActionData result = null;
        if (this.mPluginActions == null) {
            return result;
        }
        String actionName = actionData.getActionName();
        IPluginAction pluginAction = this.mPluginActions.get(actionName);
        if (pluginAction != null) {
            // 具体执行业务逻辑
            result = pluginAction.onAction(actionData);
        }
        return result;
    }

    /**
     * @param actionName 注销对应的action
     */
    @Override
    public void unRegisterPluginAction(String actionName) {
        // Does nothing after destroy, when the registry is null.
        if (this.mPluginActions != null) {
            this.mPluginActions.remove(actionName);
        }
    }

    /**
     * Mode, playing, seek and event-data hooks do nothing here; subclasses override them where
     * needed.
     */
    @Override
    public void changeMode(String mode) {

    }

    /**
     * 点播暂停使用
     *
     * @param targetPosition
     * @param duration
     */
    @Override
    public void doPlaying(long targetPosition, long duration) {

    }

    /**
     * 拖动或者进入到指定时间点 会回调这个函数
     *
     * @param positionSeconds 播放器到的位置 毫秒
     */
    @Override
    public void doSeek(long positionSeconds, long duration) {

    }

    /**
     * 回放的事件数据，直播间没有
     */
    @Override
    public void requestRecodeEventsData(String url) {

    }

    /**
     * 直播的时候不允许直接调用，因为SEI数据的特殊性，这里只是一个模版
     *
     * @param seiDataMillis
     */
    @Override
    public void doSeiCurrent(long seiDataMillis) {
        // Always throws, so a subclass that dispatches SEI data must override this.
        throw new IllegalArgumentException("直播的时候不允许调用播放器sei的分发");
    }

    /**
     * 推进流程
     *
     * @param currentProcessType 当前流程
     */
    @Override
    public void doNextProcess(@LiveProcessType String currentProcessType) {
        // Re-runs the loop for the given stage, so a stage can be retried through the process
        // manager. Matching is exact and case-sensitive ("initmodule_start" versus
        // "initModule_success"), and any other value is ignored.
        switch (currentProcessType) {
            case "enter_success":
                enterReqSuccessLoop();
                break;
            case "initmodule_start":
                initModuleReqStartLoop();
                break;
            case "initModule_success":
                initModuleReqSuccessLoop();
                break;
        }
    }

    /**
     * 插件与Activity通信
     *
     * @param pluginClickListener
     */
    @Override
    public void addPluginOnClickListener(PluginClickListener pluginClickListener) {
        // Listeners are created on first use and kept sorted highest priority first; ties keep add
        // order because the sort is stable.
        if (pluginClickListeners == null) {
            pluginClickListeners = new ArrayList<>();
        }
        pluginClickListeners.add(pluginClickListener);
        Collections.sort(pluginClickListeners, (o1, o2) -> o2.getPriority() - o1.getPriority());
    }

    /**
     * 注销监听
     *
     * @param pluginClickListener
     */
    @Override
    public void removePluginOnClickListener(PluginClickListener pluginClickListener) {
        // A null or unregistered listener is ignored, and one occurrence is removed.
        if (pluginClickListeners != null && pluginClickListener != null) {
            if (pluginClickListeners.contains(pluginClickListener)) {
                pluginClickListeners.remove(pluginClickListener);
            }
        }
    }

    /**
     * 点击事件分发
     *
     * @param view
     * @return 优学的点击事件分发
     */
    @Override
    public boolean dispatchPluginClickListener(View view) {
        // The highest-priority listener returning true consumes the click and stops dispatch. With
        // no listeners the result is false.
        if (pluginClickListeners != null) {
            for (PluginClickListener pluginClickListener : pluginClickListeners) {
                if (pluginClickListener.onClick(view)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * initModule配置参数获取
     *
     * @param moduleId
     * @return
     */
    @Override
    public String getModule(String moduleId) {
        // Returns null when the map is missing or empty, or when the id is absent. Otherwise it
        // returns the properties string stored for that id.
        if (mInitModuleMap != null && !mInitModuleMap.isEmpty()) {
            return mInitModuleMap.get(moduleId);
        }
        return null;
    }

    @Override
    public Rect getAnchorPointViewRect(@LiveRegionType String region) {
        return this.mUIManager.getAnchorPointViewRect(region);
    }

    @Override
    public int[] getViewInRegion(View destView) {
        return mUIManager.getViewInRegion(destView);
    }

    @Override
    public FragmentManager getActivityFragmentManager() {
        // Null only when there is no provider.
        if (mLiveActivityProvider != null) {
            return mLiveActivityProvider.getActivityFragmentManager();
        }
        return null;
    }

    @Override
    public void changeUiConstrain(String newConstrain) {
        mUIManager.changeUiConstrain(newConstrain);
    }

    protected void buildIrcDataMap(List<PluginConfData> pluginConfDatas) {
        // Null or empty config leaves the previous map. Each IRC type maps to the plugins that
        // listed it. Example: A (priority 1) and B (priority 5) both list type "x", so "x" maps to
        // [B, A] after sorting. Plugins without IRC types are skipped, and a type listed twice by
        // one plugin adds it twice.
        if (pluginConfDatas != null && pluginConfDatas.size() > 0) {
            Map<String, List<PluginClassInfo>> ircTypeMap = new ConcurrentHashMap<>();
            for (PluginConfData pluginConfData : pluginConfDatas) {
                List<String> strings = pluginConfData.getIrcType();
                if (strings == null) {
                    continue;
                }
                for (String ircType : strings) {
                    List<PluginClassInfo> classInfos = ircTypeMap.get(ircType);
                    if (classInfos == null) {
                        // Each per-type list is a synchronized list, so single calls on it are
                        // thread-safe once published.
                        classInfos = Collections.synchronizedList(new ArrayList<PluginClassInfo>());
                        classInfos.add(new PluginClassInfo(pluginConfData.getClassName(), pluginConfData.getDispatchPriority()));
                        ircTypeMap.put(ircType, classInfos);
                    } else {
                        classInfos.add(new PluginClassInfo(pluginConfData.getClassName(), pluginConfData.getDispatchPriority()));
                    }
                }
            }
            // Lists are sorted before the map is published, so readers never see an unsorted
            // queue.
            sortIrcTypeMap(ircTypeMap);
            mIrcTypeMap = ircTypeMap;
        }
    }

    private void sortIrcTypeMap(Map<String, List<PluginClassInfo>> ircTypeMap) {
        for (String ircType : ircTypeMap.keySet()) {
            List<PluginClassInfo> classInfos = ircTypeMap.get(ircType);
            // Descending dispatch priority, so higher values are dispatched first.
            Collections.sort(classInfos, (classInfo, classInfo2) -> classInfo2.getDispatchPriority() - classInfo.getDispatchPriority());
        }
    }

    protected void destroy() {
        // Releases the loading manager first, then clears and nulls the shared maps and lists.
        // Later calls see null, which the dispatch and registry methods check for.
        LiveLoadingManager.newInstance().destroy();
        if (mPluginConfMap != null) {
            mPluginConfMap.clear();
            mPluginConfMap = null;
        }
        if (mInitModuleMap != null) {
            mInitModuleMap.clear();
            mInitModuleMap = null;
        }
        if (mActivityCallbacks != null) {
            mActivityCallbacks.clear();
            mActivityCallbacks = null;
        }
        if (mFrameworkRequestCallbacks != null) {
            mFrameworkRequestCallbacks.clear();
            mFrameworkRequestCallbacks = null;
        }
        if (mPluginConfData != null) {
            mPluginConfData.clear();
            mPluginConfData = null;
        }
        // Storage is cleaned but its reference is kept, so getDataStorage still returns the same
        // object.
        if (mDataStorage != null)
            mDataStorage.clean();
        // After this, getActivePluginMap returns null, and configuration and focus dispatch skip
        // their loops.
        if (mActivePluginMap != null) {
            mActivePluginMap.clear();
            mActivePluginMap = null;
        }
        if (mPluginActions != null) {
            mPluginActions.clear();
            mPluginActions = null;
        }
    }

    /**
     * 子类需要重写的方法
     */
    protected abstract void initIrcDispatchAndManager(IrcInitEntity initEntity);

    /**
     * 在enter返回后初始化插件配置
     *
     * @param context         Activity
     * @param triggerLocation 直播形态
     */
    protected abstract List<PluginConfData> initPluginConfig(Context context, int triggerLocation);
}
