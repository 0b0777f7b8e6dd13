/*
 * Plays the teacher's live video for a live-room plugin, using an RTC player when RTC config is
 * present and an IJK player otherwise. The constructor copies room, plan, user and entry data from
 * the room's data storage. It registers two event-bus observers and a "get_player_id" action, then
 * calls the subclass's initPlayer. Room messages, player stream data and plugin events drive mode
 * changes, stream refresh, smooth/clear switching, volume, screenshots, PCM callbacks and the
 * float window. mCurrentPlayer picks which controller these handlers act on. Lifecycle hooks pause
 * playback five seconds after the app stops if it is still in the background, restart it on start,
 * and release everything in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.ExtraInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.RecordStandlive;
import com.evrirex.base.live.framework.http.bean.RecordStrategyLive;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.live.datastorage.TokenEnum;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.floatwindow.OnWinClick;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.base.media_interface.IUserDataListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.IjkAudioListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.IJKLivePlayController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcLivePlayController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow.AbsFloatWindowController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow.FloatWindowController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.IPlayBackProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.IStreamMessageListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.RtcPlayerFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.LiveBusinessHalfBodyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply initPlayer and onModeChange. As the "media_player" observer, onChanged
 * receives plugin events, while onMessage receives room broadcast messages.
 */
public abstract class BaseLivePlayDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    /** 当前直播模式 */
    protected String mCurrentMode;
    /** 调节清晰/流畅 */
    protected int mSmoothMode;
    /** 皮肤类型 */
    protected int skinType;
    private int mLastViewType = -1;
    /**
     * Same object as the provider passed to the super constructor. It supplies data storage, view
     * placement, plugin actions and IRC dispatch for every method below.
     */
    protected ILiveRoomProvider mLiveRoomProvider;
    /**
     * Tag used both for XesLog output and for the DLLoggerToDebug instance.
     */
    protected static final String TAG = "BaseLivePlayDriver";
    /** Debug日志工具 */
    protected DLLoggerToDebug mDebugLog;
    /** 直播地址相关 */
    protected EnterConfigProxy mEnterConfig;
    /** 用户信息相关 */
    protected UserInfoProxy mUserInfo;
    /** RTC 配置 */
    protected RtcConfig mRtcConfig;
    /** 直播间信息 */
    protected RoomData mRoomData;
    /** 当前直播方案信息 */
    protected PlanInfoProxy mPlanInfo;
    /** 直播类型 */
    protected int mPattern;
    protected ConstraintLayout.LayoutParams lp;
    /** 环境 */
    protected Context mContext;
    /** 播放控制器 */
    protected RtcLivePlayController mRtcController;
    /**
     * Null until initIJKPlayer runs, and replaced each time it runs again. Every handler checks it
     * for null first because the RTC path may never create it.
     */
    protected IJKLivePlayController mIJKController;
    /**
     * Never assigned in this class. initLoadingView and addLoadingView do nothing while it is
     * null.
     */
    protected BaseLiveLoadingView mLoadingView;
    /** 动画 */
    protected LiveBusinessHalfBodyTransAnim mTransAnim;
    /** 浮窗控制器 */
    protected AbsFloatWindowController mFloatWindowController;
    /** 播放器 */
    protected int mCurrentPlayer;
    /** 音量是否被锁住 */
    protected boolean mVolumeLocked;


    /**
     * 检测方案类型变化
     * @param mode 方案类型
     */
    protected abstract void onModeChange(String mode);

    /**
     * Order matters: all data fields are filled before initPlayer runs at the end. initPlayer is
     * called from this constructor, so a subclass's own field initializers and constructor body
     * have not run yet when it executes.
     */
    public BaseLivePlayDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // The context is taken once from the weak reference and held in mContext from here on.
        mContext = liveRoomProvider.getWeakRefContext().get();
        mLiveRoomProvider = liveRoomProvider;
        mDebugLog = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        mRtcConfig = mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig();
        mRoomData = mLiveRoomProvider.getDataStorage().getRoomData();
        mPlanInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();
        mEnterConfig = mLiveRoomProvider.getDataStorage().getEnterConfig();
        mUserInfo = mLiveRoomProvider.getDataStorage().getUserInfo();
        // The same PlanInfo also stored in mPlanInfo; the pattern is read once and not refreshed.
        mPattern = mLiveRoomProvider.getDataStorage().getPlanInfo().getPattern();
        // 获取当前模式
        mCurrentMode = mRoomData.getMode();
        // 默认清晰度
        mSmoothMode = PlayerConstants.SMOOTH_MODE_NORMAL;
        // 皮肤
        skinType = mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType();
        // 注册消息
        PluginEventBus.register(this, "media_player", this);
        // mPlayerNoticeObserver is a field initializer, so Java has already assigned it before
        // this constructor body runs and it is non-null here.
        PluginEventBus.register(this, "player_notice", mPlayerNoticeObserver);
        // 获取播放器id
        mLiveRoomProvider.registerPluginAction(new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData action) {
                // When no IJK controller exists, for example on the RTC path, the returned data
                // carries no "id" entry.
                PluginActionData data = PluginActionData.obtainData("get_player_id");
                if (mIJKController != null) {
                    data.putLong("id", mIJKController.getPlayer().getNativeMediaPlayer());
                }
                return data;
            }

            @Override
            public String getActionName() {
                return "get_player_id";
            }
        });
        // Called last so the subclass can rely on mContext, the config fields, mCurrentMode and
        // mSmoothMode.
        initPlayer();
    }

    /**
     * 初始化播放器
     */
    protected abstract void initPlayer();

    /**
     * 初始化声网播放器
     */
    protected void initRtcPlayer(RtcView[] rtcViews, RtcPlayerFactory factory) {
        // The RTC controller is always created, even when mRtcConfig is null and playback falls
        // back to IJK below.
        mRtcController = new RtcLivePlayController(mContext, factory, getVideoLayoutParams(), rtcViews);
        mRtcController.setmLiveRoomProvider(mLiveRoomProvider);
        // Video views go in first, then the loading view is linked to the controllers and added
        // above them.
        addRtcRootView(rtcViews);
        initLoadingView();
        addLoadingView();
        // 有RTC配置时使用声网播放
        if (mRtcConfig != null) {
            // 收到声网消息后分发
            mRtcController.getPlayer().setStreamMessageListener(new IStreamMessageListener() {
                @Override
                public void onStreamMessage(long uid, byte[] data) {
                    // Stream messages are decoded with the platform default charset and dispatched
                    // on the "rtc" channel, where the JSON is expected without an interactMessage
                    // wrapper.
                    dispatchMessage(new String(data), "rtc");
                }
            });
            // 开始播放
            mRtcController.prePlay(getToken(), mRtcConfig.getTeacherVideoUid(), mRtcConfig.getTeacherAudioUid());
            mCurrentPlayer = PlayerConstants.PLAYER_RTC;
        } else {
            // 没有RTC配置时使用IJK播放
            initIJKPlayer();
        }
    }

    /**
     * Accompany rooms join with the counselor token; all other rooms use the teacher token.
     */
    protected String getToken() {
        if (mLiveRoomProvider.getDataStorage().getRoomData().isAccompany()) {
            return mLiveRoomProvider.getDataStorage().getGroupClassShareData().getToken(TokenEnum.COUNSELOR);
        }
        return mLiveRoomProvider.getDataStorage().getGroupClassShareData().getToken(TokenEnum.TEACHER);
    }

    /**
     * Each RtcView's root view is placed at the "video" level, in a region named by that view's
     * own region type.
     */
    protected void addRtcRootView(RtcView[] rtcViews) {
        for (int i = 0; i < rtcViews.length; i++) {
            RtcView rtcView = rtcViews[i];
            LiveViewRegion region = new LiveViewRegion(rtcView.getRegionType());
            mLiveRoomProvider.addView(this, rtcView.getmRootView(), mPluginConfData.getViewLevel("video"), region);
        }
    }

    /**
     * Full-size params. Subclasses may override this to size the RTC video differently.
     */
    protected ConstraintLayout.LayoutParams getVideoLayoutParams() {
        return new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化IJK播放器
     */
    protected void initIJKPlayer() {
        // 初始化视频播放控制器
        if (mIJKController != null) {
            // On re-initialisation the previous root view is detached and the old controller
            // destroyed, so only one IJK video view stays attached.
            this.mLiveRoomProvider.removeView(mIJKController.getRootView());
            mIJKController.onDestroy();
        }
        // The plan's live type id is passed through tryParseInt with 3 as its second argument.
        // Credentials come from the entry config and the user's psim info.
        mIJKController = new IJKLivePlayController(mContext, mEnterConfig.getAppId(), mEnterConfig.getAppKey(), mUserInfo.getPsim().getPsId(), mUserInfo.getPsim().getPsPwd(), XesConvertUtils.tryParseInt(mPlanInfo.getLiveTypeId(), 3));
        mIJKController.setUserInfo(mUserInfo.getName(), mUserInfo.getId());
        mIJKController.setLiveRoomProvider(mLiveRoomProvider);
        // The IRC room list is converted to a String array sized to the list.
        mIJKController.setLongConnectionInfo(mEnterConfig.getStuIrcId(), mEnterConfig.getIrcRooms().toArray(new String[mEnterConfig.getIrcRooms().size()]));
        addIJKRootView();
        initLoadingView();
        addLoadingView();
        // The user data listener is attached only after initPlayer, and it forwards data on the
        // "ijk" channel.
        mIJKController.initPlayer();
        mIJKController.getPlayer().setUserDataListener(new IUserDataListener() {
            @Override
            public void onUserData(String info) {
                dispatchMessage(info, "ijk");
            }
        });
        // 双师录播
        if (isNewRecordInClassLive()) {
            playRecordLive();
        } else if (mCurrentMode == null || "in-class".equals(mCurrentMode)) {
            // 主讲老师开始播放
            mIJKController.startPlay(mEnterConfig.getMainTeacherVideo(), 1, 0f, mEnterConfig.getStrategyType());
        } else {
            // 辅导老师开始播放
            mIJKController.startPlay(mEnterConfig.getCounselorTeacherVideo(), 1, 0f, mEnterConfig.getStrategyType());
        }
        // Gives the player the server/local time offset held in room data.
        if (mRoomData != null) {
            // 设置系统时间差
            mIJKController.setSysTimeOffset(mRoomData.getTimeOffset());
        }
        // Set after startPlay, so refresh, volume and lifecycle handlers now target IJK.
        mCurrentPlayer = PlayerConstants.PLAYER_IJK;
        // 设置播放回调
        mIJKController.setProvider(mPlaybackProvider);
    }

    /**
     * One loading view is shared by whichever controllers exist, RTC, IJK or both.
     */
    protected void initLoadingView() {
        if (mLoadingView != null) {
            // 声网
            if (mRtcController != null) {
                mRtcController.setLoadingView(mLoadingView);
            }
            // 播放器
            if (mIJKController != null) {
                mIJKController.setLoadingView(mLoadingView);
            }
        }
    }
    /**
     * 添加加载视图
     */
    protected void addLoadingView() {
        // Removes and then re-adds every part, so the repeated calls from initRtcPlayer and
        // initIJKPlayer leave each view attached only once.
        if (mLoadingView != null) {
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            }
            // Removing first keeps the same view from being added twice to the room.
            mLiveRoomProvider.removeView(mLoadingView);
            if (mLoadingView.getCourseWareArea() != null) {
                // The course-ware area sits at "video" level in the "ppt" region. The teacher area
                // uses the "teacher_header" region, and the loading view itself goes at the
                // "loading" level over "ppt".
                mLiveRoomProvider.addView(this, mLoadingView.getCourseWareArea(), mPluginConfData.getViewLevel("video"), new LiveViewRegion("ppt"));
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.addView(this, mLoadingView.getTeacherArea(), mPluginConfData.getViewLevel("video"), new LiveViewRegion("teacher_header"));
            }
            mLiveRoomProvider.addView(this, mLoadingView, mPluginConfData.getViewLevel("loading"), new LiveViewRegion("ppt"));
        }
    }
    /**
     * 添加视频View
     */
    public void addIJKRootView() {
        // Places the IJK root view at the "video" level in the "live_video" region.
        mLiveRoomProvider.addView(this, mIJKController.getRootView(), mPluginConfData.getViewLevel("video"), new LiveViewRegion("live_video"));
    }

    /**
     * 半身切换动画
     */
    protected void startTransAnim() {
        if (mTransAnim == null) {
            // Created lazily on the first mode change. The cast requires mContext to be an
            // Activity.
            mTransAnim = new LiveBusinessHalfBodyTransAnim((Activity) mContext);
            mTransAnim.setLiveRoomProvider(mLiveRoomProvider);
        }
        mTransAnim.onModeChange();
    }

    /**
     * 广播消息监听
     * @param type 消息类型
     * @param message 消息
     */
    @Override
    public void onMessage(String type, String message) {
        XesLog.dt(TAG, "ircTypeKey = " + type + " message = " + message + " currentMode : " + mCurrentMode);
        try {
            // The message is parsed before the type is checked, so a non-JSON message of any type
            // ends in the catch and is ignored.
            JSONObject jsonObject = new JSONObject(message);
            // 模式切换
            if ("mode".equals(type)) {
                // Reads the field named after the type, "mode". For example,
                // {"mode":"in-training"} while the current mode is "in-class" updates mCurrentMode
                // and calls onModeChange. An empty value, or the current mode again, is ignored.
                String pattern = jsonObject.optString(type);
                if (XesStringUtils.isEmpty(pattern) || pattern.equals(mCurrentMode)) {
                    return;
                }
                mCurrentMode = pattern;
                onModeChange(mCurrentMode);
                return;
            }
            // Type "11000" messages are handed unparsed to the IJK controller, and only once it
            // exists.
            if ("11000".equals(type) && mIJKController != null) {
                mIJKController.notifyPlayerMessage(type, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * PluginEvent事件监听
     * @param pluginEventData PluginEventData
     */
    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operaion = pluginEventData.getOperation();
        // A Java string switch needs a non-null operation.
        switch (operaion) {
            case "player_screenshot":
                onPlayerScreenshot(pluginEventData.getInt("player_screenshot_moduleid"), pluginEventData.getBoolean("player_screenshot_full_screen"));
                break;

            // 刷新视频
            case "player_refresh":
                // IJK retries in place, while RTC is paused and restarted. With no player started
                // yet, neither branch runs.
                if (mCurrentPlayer == PlayerConstants.PLAYER_IJK) {
                    if (mIJKController != null) {
                        mIJKController.reTryPlay();
                    }
                } else if (mCurrentPlayer == PlayerConstants.PLAYER_RTC) {
                    if (mRtcController != null) {
                        mRtcController.pausePlayer();
                        mRtcController.reStartPlayer();
                    }
                }
                break;

            // 清晰/流畅切换
            case "smooth_mode":
                changeSmoothMode(pluginEventData.getInt("smooth_mode"));
                break;
            // 显示浮窗
            case "player_show_float_window":
                // floatWindowEnable returns false in this class, so the window shows only when a
                // subclass overrides it.
                if (floatWindowEnable()) {
                    showFloatWindow();
                }
                break;
            case "add_player_audio_callback":
                if (mIJKController == null) {
                    break;
                }
                // With "add" true, every PCM buffer is sent through the
                // "player_audio_callback_key" plugin action, and that action's "res" int is
                // returned to the player. With "add" false, null is passed instead of a listener.
                if (pluginEventData.getBoolean("add")) {
                    mIJKController.addAudioListener(new IjkAudioListener() {
                        @Override
                        public int onPCM(byte[] data, int sampleRate, int channels, int format) {
                            PluginActionData dataAction = PluginActionData.obtainData("player_audio_callback_key");
                            dataAction.putByteArray("data", data);
                            dataAction.putInt("sampleRate", sampleRate);
                            dataAction.putInt("channels", channels);
                            dataAction.putInt("format", format);
                            return mLiveRoomProvider.doPluginAction(dataAction).getInt("res");
                        }
                    });
                } else {
                    mIJKController.addAudioListener(null);
                }
                break;
            case "player_set_volume":
                // Volume is on a 0–100 scale, with 100 when absent. IJK receives volume/100, so 50
                // becomes 0.5f; RTC receives the int value.
                float lastVolume = pluginEventData.optFloat("player_set_volume", 100.0f);
                int lockVolume = pluginEventData.optInt("player_lock_volume", 0);
                UmsAgentUtil.log2Huatuo(mContext, "debug_set_volume", "BaseLivePlayDriver>>>volume="
                        + lastVolume + ",lockVolume=" + lockVolume + ",mVolumeLocked=" + mVolumeLocked
                        + ",mCurrentPlayer=" + mCurrentPlayer);
                // Lock flag 1 locks, 2 overrides a lock, and anything else leaves the volume
                // unlocked. Trace: locked, then a request with flag 0 is ignored but still clears
                // the lock below; a request with flag 2 is applied.
                if (mVolumeLocked && lockVolume != 2) {
                    if (mDebugLog != null) {
                        mDebugLog.d("声音被锁住，忽略本次音量调节");
                    }
                } else {
                    if (mCurrentPlayer == PlayerConstants.PLAYER_IJK) {
                        if (mIJKController != null) {
                            if (mDebugLog != null) {
                                mDebugLog.logTrace("setPlayerVolume - IJK", "" + lastVolume);
                            }
                            mIJKController.setVolume(lastVolume / 100.0f);
                        }
                    } else if (mCurrentPlayer == PlayerConstants.PLAYER_RTC) {
                        setRtcVolume(lastVolume);
                    }
                }
                // Updated whether or not the volume was applied, so the lock state always follows
                // the latest request.
                mVolumeLocked = lockVolume == 1;
                break;

            default:
                break;
        }
    }

    /**
     * 切换清晰流畅
     *
     * @param mode 模式
     */
    protected void changeSmoothMode(int mode) {
        // Acts on IJK only. A request for the mode already in use returns without switching.
        if (mIJKController == null) {
            return;
        }
        if (mode == mSmoothMode) {
            return;
        }
        // "in-class" switches between the main teacher's SD and normal streams; any other mode,
        // including null, switches between the counselor's. For example, FLUENCY in "in-class"
        // plays getMainTeacherVideoSD().
        if ("in-class".equals(mCurrentMode)) {
            if (PlayerConstants.SMOOTH_MODE_FLUENCY == mode) {
                mIJKController.changeMode(mEnterConfig.getMainTeacherVideoSD(), 1, 0.0f, mEnterConfig.getStrategyType());
            } else if (PlayerConstants.SMOOTH_MODE_NORMAL == mode) {
                mIJKController.changeMode(mEnterConfig.getMainTeacherVideo(), 1, 0.0f, mEnterConfig.getStrategyType());
            }
        } else {
            if (PlayerConstants.SMOOTH_MODE_FLUENCY == mode) {
                mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(), 1, 0.0f, mEnterConfig.getStrategyType());
            } else if (PlayerConstants.SMOOTH_MODE_NORMAL == mode) {
                mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(), 1, 0.0f, mEnterConfig.getStrategyType());
            }
        }
        // Stored even for a mode value matching neither constant, in which case no stream change
        // was made.
        mSmoothMode = mode;
    }

    /**
     * 播放器截屏
     *
     * @param moduleId   模块id
     * @param fullScreen 是否为全屏状态
     */
    protected void onPlayerScreenshot(int moduleId, boolean fullScreen) {
        // Screenshots come from the IJK player only; on the RTC path this does nothing.
        if (mIJKController != null) {
            mIJKController.getPlayerScreenshot(moduleId, fullScreen);
        }
    }

    /**
     * 显示浮窗
     */
    protected void showFloatWindow() {
        // The window controller is built only once an IJK controller exists, because it wraps that
        // controller's video view.
        if (mFloatWindowController == null && mIJKController != null) {
            mFloatWindowController = createFloatWindowController();
        }
        if (mIJKController != null) {
            // Re-binds on each show, because onClose unbinds it.
            mIJKController.bindFloatWindowController(mFloatWindowController);
        }
        if (mFloatWindowController != null) {
            // The completion callback passed to showFloatWindow is empty.
            mFloatWindowController.showFloatWindow(() -> {
            });
        }
    }

    /**
     * 初始化controller
     * @return AbsFloatWindowController
     */
    protected AbsFloatWindowController createFloatWindowController() {
        // The float window reuses the IJK root view's video view. Clicking it starts an Activity
        // of the context's own class, and closing it hides the window and unbinds it from the
        // player.
        return new FloatWindowController(mContext, mIJKController.getRootView().getVideoView(), new OnWinClick() {
            @Override
            public void onClick() {
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    Intent intent = new Intent(mContext, activity.getClass());
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onClose() {
                if (mFloatWindowController != null) {
                    mFloatWindowController.hideFloatWindow();
                }
                if (mIJKController != null) {
                    mIJKController.bindFloatWindowController(null);
                }
            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * 分发播放器收到的互动消息，录播直播时不处理
     *
     * @param message   消息内容，ijk消息的互动内容在interactMessage字段中
     * @param channelId ijk或rtc
     */
    public void dispatchMessage(String message, String channelId) {
        // Both kinds of recorded in-class live drop every interactive message.
        if (isOldRecordInClassLive() || isNewRecordInClassLive()) {
            return;
        }
        if (XesStringUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(message);
            // IJK data carries the interactive JSON as a string in "interactMessage", so it is
            // parsed a second time. Data without that field is dropped.
            if ("ijk".equals(channelId)) {
                if (!object.has("interactMessage")) {
                    return;
                }
                String interactMessageStr = object.optString("interactMessage");
                object = new JSONObject(interactMessageStr);
            }
            // Trace: {"key":"k","nickname":"n","value":{"a":1}} dispatches type "k" with
            // {"a":1,"local_sender":"n"}. A missing "value" object drops the message; a missing
            // key or nickname becomes "" through optString.
            JSONObject value = object.optJSONObject("value");
            if (value == null) {
                return;
            }
            String sender = object.optString("nickname");
            String type = object.optString("key");
            value.put("local_sender", sender);
            mLiveRoomProvider.dispatchIrcMessage(type, value.toString(), channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理新的双师直播录播
     */
    protected void playRecordLive() {
        // Without strategy-live data nothing happens, and the player started earlier keeps its
        // state.
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        RecordStrategyLive recordStrategyLive = dataStorage.getExtraInfo().getStrategyLive();
        if (null == recordStrategyLive) {
            return;
        }
        if (mIJKController == null) {
            // With no IJK controller the subclass's initPlayer is called. Otherwise the existing
            // player is stopped and re-initialised before the fake live starts.
            initPlayer();
        } else {
            mIJKController.stopPlay();
            mIJKController.initPlayer();
        }
        String videoIds = recordStrategyLive.getFileId();
        int videoProtocol = recordStrategyLive.getProtocol();
        // 直播开始时间戳
        long startTime = mPlanInfo.getStartStampTime() * 1000L;
        // 服务器当前时间
        long serveNowTime = mRoomData.getServeNowTime() * 1000L;
        mIJKController.startFakeLive(videoIds, videoProtocol, startTime, serveNowTime, dataStorage.getEnterConfig().getStrategyType());
    }

    /**
     * 是否是新的录播直播
     */
    protected boolean isNewRecordInClassLive() {
        // True only in "in-class" mode with the plan flagged as a new record live and
        // strategy-live data present.
        ExtraInfoProxy extraInfoProxy = mLiveRoomProvider.getDataStorage().getExtraInfo();
        if (extraInfoProxy == null) {
            return false;
        }
        RecordStrategyLive recordStrategyLive = mLiveRoomProvider.getDataStorage().getExtraInfo().getStrategyLive();
        return "in-class".equals(mCurrentMode) && mPlanInfo.isNewRecordLive() && recordStrategyLive != null;
    }

    /**
     * 是否是老的双师录播直播
     */
    protected boolean isOldRecordInClassLive() {
        // True in "in-class" mode whenever RecordStandlive data exists. It can be true together
        // with isNewRecordInClassLive.
        ExtraInfoProxy extraInfoProxy = mLiveRoomProvider.getDataStorage().getExtraInfo();
        if (extraInfoProxy == null) {
            return false;
        }
        RecordStandlive recordStandlive = mLiveRoomProvider.getDataStorage().getExtraInfo().getRecordStandlive();
        return "in-class".equals(mCurrentMode) && recordStandlive != null;
    }

    /**
     * 是否启用浮窗
     * @return boolean
     */
    protected boolean floatWindowEnable() {
        // Subclasses override this to allow the "player_show_float_window" event to open a window.
        return false;
    }

    /**
     * 设置RTC播放音量
     */
    protected void setRtcVolume(float volume) {
        if (mRtcController != null) {
            if (mDebugLog != null) {
                mDebugLog.logTrace("setPlayerVolume - Rtc", "" + volume);
            }
            // The cast truncates, so 55.9 becomes 55. RTC takes the 0–100 value directly rather
            // than a fraction.
            mRtcController.setVolume((int) volume);
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        // Returning to the foreground hides any float window, and the video plays in the page
        // again.
        super.onLifecycleResume(owner);
        if (mFloatWindowController != null) {
            mFloatWindowController.hideFloatWindow();
        }
    }

    @Override
    protected void onLifecycleStart(LifecycleOwner owner) {
        super.onLifecycleStart(owner);
        if (stopPlayRunnable != null) {
            LiveMainHandler.removeCallbacks(stopPlayRunnable);
        }
        // Restarts only the active player, and only when it is not playing (IJK) or is paused
        // (RTC).
        if (mCurrentPlayer == PlayerConstants.PLAYER_IJK) {
            if (mIJKController != null && !mIJKController.isPlaying()) {
                mIJKController.reTryPlay();
            }
        } else if (mCurrentPlayer == PlayerConstants.PLAYER_RTC) {
            if (mRtcController != null && mRtcController.isPause()) {
                mRtcController.pausePlayer();
                mRtcController.reStartPlayer();
            }
        }
    }

    private Runnable stopPlayRunnable;

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        super.onLifecycleStop(owner);
        // Created once and reused, so repeated stops post the same Runnable.
        if (stopPlayRunnable == null) {
            stopPlayRunnable = new Runnable() {
                @Override
                public void run() {
                    // When the delay ends, playback is paused only if the app is still not in the
                    // foreground. A quick return leaves the player running.
                    if (!ActivityManager.getInstance().isFront()) {
                        if (mCurrentPlayer == PlayerConstants.PLAYER_IJK) {
                            if (mIJKController != null) {
                                mIJKController.isPlaying();
                                mIJKController.pausePlay();
                            }
                        } else if (mCurrentPlayer == PlayerConstants.PLAYER_RTC) {
                            if (mRtcController != null) {
                                mRtcController.pausePlayer();
                            }
                        }
                    }
                }
            };
        }
        // Five-second grace period in milliseconds before the background pause is checked.
        AppMainHandler.postDelayed(stopPlayRunnable, 5000);
    }

    /**
     * 播放回调
     */
    private IPlayBackProvider mPlaybackProvider = new IPlayBackProvider() {
        @Override
        public void onOpenStart() {

        }

        @Override
        public void onOpenSuccess() {

        }

        @Override
        public void onOpenFailed(MediaErrorInfo errorInfo) {

        }

        @Override
        public void onPlayError() {

        }

        @Override
        public void onPlaybackComplete() {

        }

        @Override
        public void doSeiCurrent(long current) {
        }

        @Override
        public void doPlaying(long startTime, long endTime) {
            // Playing progress is reported to the room only while the room is in class mode.
            if (!LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                return;
            }
            mLiveRoomProvider.doPlaying(startTime, endTime);
        }

        @Override
        public void doSeek(long startTime, long endTime) {
        }

        @Override
        public void addView(BaseLivePluginView view, String tag, LiveViewRegion region) {
        }

        @Override
        public void removeView(BaseLivePluginView view) {

        }
    };

    /**
     * mPlayerNoticeObserver事件监听
     * @param pluginEventData PluginEventData
     */
    private Observer<PluginEventData> mPlayerNoticeObserver = new Observer<PluginEventData>() {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if (pluginEventData != null) {
                String operation = pluginEventData.getOperation();
                switch (operation) {
                    case "player_open_success":
                        try {
                            // 播放成功，缓存录播直播的时长
                            if (mIJKController != null && mPlanInfo != null && !TextUtils.isEmpty(mPlanInfo.getId()) && (isOldRecordInClassLive() || isNewRecordInClassLive()) && "in-class".equals(mCurrentMode)) {
                                ShareDataManager.getInstance().put(PlayerConstants.RECORD_LIVE_DURATION + "_" + mPlanInfo.getId(), mIJKController.getDuration(), 1);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // The pending background pause is cancelled first, so it cannot act on players destroyed
        // below.
        if (stopPlayRunnable != null) {
            AppMainHandler.removeCallbacks(stopPlayRunnable);
        }
        // 结束播放
        if (mRtcController != null) {
            mRtcController.onDestroy();
        }
        if (mIJKController != null) {
            mIJKController.onDestroy();
        }
        // 半身动画销毁
        if (mTransAnim != null) {
            mTransAnim.release();
            // Cleared so a later startTransAnim would build a new animation rather than reuse a
            // released one.
            mTransAnim = null;
        }
        // 结束浮窗
        if (mFloatWindowController != null) {
            mFloatWindowController.destroy();
        }
        // 取消注册
        PluginEventBus.unregister("media_player", this);
        PluginEventBus.unregister("player_notice", mPlayerNoticeObserver);
    }
}
