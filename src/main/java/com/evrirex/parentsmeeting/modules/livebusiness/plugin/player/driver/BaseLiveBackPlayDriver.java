/*
 * Base of the playback video plugin. The constructor reads the room and enter config, picks the
 * stream for the current playback mode, listens for player-control events, registers an action
 * that returns the native player id, and then calls the subclass's initPlayer. Subclasses call
 * initIJKPlayer with a region; it builds the IJK controller, adds its view and the loading view,
 * and starts from the saved position. onChanged turns player-control operations into controller
 * calls, while doPlaying stores progress and, with doSeek and doSeiCurrent, passes times on to the
 * room. onDestroy releases the controller and the animation and ends the event subscription.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.IPlayerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.IJKLivePlayBackController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.IPlayBackProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.LiveBusinessHalfBodyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBackVideoPlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放播放器插件：按回放视频类型（1 主讲，2 课前辅导，3 课后辅导）播放对应的视频，执行控制栏发来的
 * 播放控制（"media_player"），把播放进度交给回放房间（元数据分发和进度监听）
 */
public abstract class BaseLiveBackPlayDriver extends BaseLivePluginDriver implements Observer<PluginEventData>, IPlayBackProvider {
    /** 当前回放视频类型 */
    protected String mCurrentMode;
    /**
     * Taken from the room's weak reference at construction; startTransAnim casts it to Activity.
     */
    protected Context mContext;
    protected boolean isPad;
    protected int skinType;
    /** 主讲视频 */
    protected String mMainStreamId;
    /** 当前播放的视频 */
    protected String mCurrentStreamId;
    /**
     * Null until initIJKPlayer runs, which destroys and replaces any earlier controller; onMessage
     * and onChanged do nothing while it is null.
     */
    protected IJKLivePlayBackController mIJKController;
    /**
     * Created by the subclass in initLoadingView; addLoadingView does nothing while it is null.
     */
    protected BaseLiveLoadingView mLoadingView;
    protected LiveBusinessHalfBodyTransAnim mTransAnim;
    /**
     * Copy of the list from setOptions, passed to startPlay; null if setOptions was never called.
     */
    private ArrayList<PlayOption> mOptions;
    /**
     * Region of the last initIJKPlayer call; the loading view is placed there, or in "ppt" while
     * it is null.
     */
    private String mRegion;

    public BaseLiveBackPlayDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mContext = liveRoomProvider.getWeakRefContext().get();
        RoomData roomData = liveRoomProvider.getDataStorage().getRoomData();
        EnterConfigProxy enterConfig = liveRoomProvider.getDataStorage().getEnterConfig();
        isPad = roomData.isPadMode();
        skinType = enterConfig.getSkinType();
        // A missing playback mode counts as "1", the main lecture video.
        mCurrentMode = roomData.getPlaybackVideoMode() == null ? "1" : roomData.getPlaybackVideoMode();
        mMainStreamId = enterConfig.getFileId();
        mCurrentStreamId = getStreamId(mCurrentMode);
        // The driver is both owner and observer of PLAYER_CONTROL events; onDestroy unregisters
        // it.
        PluginEventBus.register(this, IPlayerEvent.PLAYER_CONTROL, this);
        // 获取播放器id：回放里的合影、小组发言等用它取老师画面
        mLiveRoomProvider.registerPluginAction(new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData action) {
                PluginActionData data = PluginActionData.obtainData(IPlayerEvent.get_player_id);
                data.putLong("id", mIJKController.getPlayer().getNativeMediaPlayer());
                return data;
            }

            @Override
            public String getActionName() {
                return IPlayerEvent.get_player_id;
            }
        });
        // initPlayer is called last, after every field above is set; fields a subclass declares
        // with initialisers are not yet assigned when it runs.
        initPlayer();
    }

    /**
     * 初始化播放器
     */
    protected abstract void initPlayer();

    protected abstract void initLoadingView();

    /**
     * 切换回放视频
     */
    protected abstract void onModeChange(String streamId, int protocol, long startPos, int strategyType);

    protected void setOptions(List<PlayOption> options) {
        // The list is copied, so later changes to the caller's list don't reach the player; a null
        // list throws.
        mOptions = new ArrayList<>(options);
    }

    /**
     * 回放视频类型对应的视频
     */
    private String getStreamId(String mode) {
        EnterConfigProxy enterConfig = mLiveRoomProvider.getDataStorage().getEnterConfig();
        // Mode "2" gives the before-class file id and "3" the after-class one; any other value,
        // null included, gives the main file id.
        if ("2".equals(mode)) {
            return enterConfig.getBeforeClassFileId();
        } else if ("3".equals(mode)) {
            return enterConfig.getAfterClassFileId();
        }
        return enterConfig.getFileId();
    }

    /**
     * 在 region 区域创建播放器，从上次看到的位置播放当前视频
     */
    protected void initIJKPlayer(String region) {
        mRegion = region;
        // A second call tears down the previous controller and removes its view before building a
        // new one, so only one player stays in the room.
        if (mIJKController != null) {
            mLiveRoomProvider.removeView(mIJKController.getRootView());
            mIJKController.onDestroy();
        }
        EnterConfigProxy enterConfig = mLiveRoomProvider.getDataStorage().getEnterConfig();
        UserInfoProxy userInfo = mLiveRoomProvider.getDataStorage().getUserInfo();
        String planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // 3 is the fallback passed for a live type id that doesn't parse as an int.
        mIJKController = new IJKLivePlayBackController(mContext, this, enterConfig.getAppId(), enterConfig.getAppKey(),
                userInfo.getPsim().getPsId(), userInfo.getPsim().getPsPwd(),
                XesConvertUtils.tryParseInt(mLiveRoomProvider.getDataStorage().getPlanInfo().getLiveTypeId(), 3), planId);
        mIJKController.setUserInfo(userInfo.getName(), userInfo.getId());
        mIJKController.setLiveRoomProvider(mLiveRoomProvider);
        // Long connection info is set only when the enter config has IRC rooms.
        if (enterConfig.getIrcRooms() != null) {
            mIJKController.setLongConnectionInfo(enterConfig.getStuPlaybackIrcId(), enterConfig.getIrcRooms().toArray(new String[0]));
        }
        // The player view is added first, then the subclass builds the loading view and it is
        // added, and only then is the player initialised and started.
        addIJKRootView(region);
        initLoadingView();
        addLoadingView();
        mIJKController.initPlayer();
        // Starts the current stream at the position doPlaying last stored under this stream's
        // progress key, or 0 if none.
        mIJKController.startPlay(mCurrentStreamId, enterConfig.getProtocol(), getLastPosition(), mOptions, enterConfig.getStrategyType());
    }

    protected void addIJKRootView(String region) {
        mLiveRoomProvider.addView(this, mIJKController.getRootView(), mPluginConfData.getViewLevel("video"), new LiveViewRegion(region));
    }

    protected void addLoadingView() {
        // Each part is removed before it is added again, so a repeated initIJKPlayer doesn't add
        // the loading views twice; the course ware area goes to "ppt", the teacher area to
        // "teacher_header", and the main view to mRegion.
        if (mLoadingView != null) {
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getCourseWareArea());
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.removeView(mLoadingView.getTeacherArea());
            }
            mLiveRoomProvider.removeView(mLoadingView);
            if (mLoadingView.getCourseWareArea() != null) {
                mLiveRoomProvider.addView(this, mLoadingView.getCourseWareArea(), mPluginConfData.getViewLevel("video"), new LiveViewRegion("ppt"));
            }
            if (mLoadingView.getTeacherArea() != null) {
                mLiveRoomProvider.addView(this, mLoadingView.getTeacherArea(), mPluginConfData.getViewLevel("video"), new LiveViewRegion("teacher_header"));
            }
            mLiveRoomProvider.addView(this, mLoadingView, mPluginConfData.getViewLevel("loading"), new LiveViewRegion(mRegion == null ? "ppt" : mRegion));
        }
    }

    /**
     * 半身切换动画
     */
    protected void startTransAnim() {
        // Built once and reused; mContext must be an Activity or the cast throws
        // ClassCastException.
        if (mTransAnim == null) {
            mTransAnim = new LiveBusinessHalfBodyTransAnim((Activity) mContext);
            mTransAnim.setLiveRoomProvider(mLiveRoomProvider);
        }
        mTransAnim.onModeChange();
    }

    /**
     * 课程是否已完成：未完成时只能拖到已解锁的进度
     */
    protected boolean isFinishCourse() {
        return !FinishCourseMgr.isLockSeekBar();
    }

    /** 上次看到的位置，看完后为 0 */
    private String getProgressKey() {
        // The key joins the stream path, the plan id and a fixed suffix, so each stream in each
        // plan keeps its own progress; a mode change switches mCurrentStreamId and with it the
        // key.
        return LiveBackVideoPlayerUtils.handleBackVideoPath(mCurrentStreamId) + "_" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId() + "_LiveBack" + ".last";
    }

    private float getLastPosition() {
        // A missing key reads as 0, so a stream never played starts from the beginning; the stored
        // long is returned as a float.
        return ShareDataManager.getInstance().getLong(getProgressKey(), 0, 1);
    }

    /**
     * 回放中播放器消息（11000）原样交给播放器
     */
    @Override
    public void onMessage(String type, String message) {
        // Only type "11000" is passed on, and only once the controller exists; anything else is
        // dropped.
        if ("11000".equals(type) && mIJKController != null) {
            mIJKController.notifyPlayerMessage(type, message);
        }
    }

    @Override
    public void onChanged(PluginEventData event) {
        // Events that come before initIJKPlayer, or that carry no operation, are ignored.
        if (event == null || mIJKController == null) {
            return;
        }
        String operation = event.getOperation();
        if (operation == null) {
            return;
        }
        switch (operation) {
            case IPlayerEvent.player_toggle:
                // Toggle follows the current state: a playing player pauses, any other state calls
                // reStartPlay.
                if (mIJKController.isPlaying()) {
                    mIJKController.pausePlay();
                } else {
                    mIJKController.reStartPlay();
                }
                break;
            case IPlayerEvent.player_play:
                mIJKController.reStartPlay();
                break;
            case IPlayerEvent.player_pause:
                mIJKController.pausePlay();
                break;
            case IPlayerEvent.player_stop:
                mIJKController.stopPlay();
                break;
            case IPlayerEvent.player_replay:
            // Replay and refresh share reTryPlay without a position, unlike player_retry_play,
            // which passes the event's start position.
            case IPlayerEvent.player_refresh:
                mIJKController.reTryPlay();
                break;
            case IPlayerEvent.player_retry_play:
                mIJKController.reTryPlay(event.getLong(IPlayerEvent.player_start_position));
                break;
            case IPlayerEvent.player_seek_to:
                long position = event.getLong(IPlayerEvent.player_seek_to);
                // While the course isn't finished, a seek past the unlocked progress shows a toast
                // and returns without seeking: with 60000 unlocked, 90000 is refused while 30000
                // and 60000 go through.
                if (!isFinishCourse() && position > FinishCourseMgr.getUnLockedProgress()) {
                    FinishCourseMgr.showToast();
                    return;
                }
                mIJKController.seekTo(position);
                break;
            case IPlayerEvent.player_change_speed:
                mIJKController.setSpeed(event.getfloat(IPlayerEvent.player_change_speed));
                break;
            case IPlayerEvent.player_set_volume:
                // The event's value is divided by 100 before it reaches the controller, e.g. 50
                // becomes 0.5f.
                mIJKController.setVolume(event.getfloat(IPlayerEvent.player_set_volume) / 100.0f);
                break;
            case IPlayerEvent.PLAYER_SCREENSHOT:
                mIJKController.getPlayerScreenshot(event.getInt(IPlayerEvent.PLAYER_SCREENSHOT_MODULEID), event.getBoolean(IPlayerEvent.PLAYER_SCREENSHOT_FULL_SCREEN));
                break;
            case IPlayerEvent.player_change_mode:
                // Mode and stream id come from the event, not from getStreamId, and are set before
                // getLastPosition so the start position is the new stream's saved progress.
                mCurrentMode = event.getString(IPlayerEvent.player_change_modes);
                mCurrentStreamId = event.getString(IPlayerEvent.player_change_stream_id);
                onModeChange(mCurrentStreamId, event.getInt(IPlayerEvent.player_change_protocol), (long) getLastPosition(), event.getInt(IPlayerEvent.player_change_strategyType));
                break;
            default:
                break;
        }
    }

    @Override
    public void addView(BaseLivePluginView view, String name, LiveViewRegion region) {
        // Plugin views are placed at the view level configured for name.
        mLiveRoomProvider.addView(this, view, mPluginConfData.getViewLevel(name), region);
    }

    @Override
    public void removeView(BaseLivePluginView view) {
        mLiveRoomProvider.removeView(view);
    }

    /**
     * Open, error and completion callbacks do nothing here; a subclass overrides the ones it
     * needs.
     */
    @Override
    public void onOpenStart() {
    }

    @Override
    public void onOpenSuccess() {
    }

    @Override
    public void onOpenFailed(MediaErrorInfo info) {
    }

    @Override
    public void onPlayError() {
    }

    @Override
    public void doPlaying(long position, long duration) {
        // Each progress callback overwrites the stored position of the current stream before the
        // room is told; initIJKPlayer and mode changes resume from this value.
        ShareDataManager.getInstance().put(getProgressKey(), position, 1);
        mLiveRoomProvider.doPlaying(position, duration);
    }

    @Override
    public void doSeiCurrent(long current) {
        // SEI time and seeks go to the room unchanged.
        mLiveRoomProvider.doSeiCurrent(current);
    }

    @Override
    public void doSeek(long position, long duration) {
        mLiveRoomProvider.doSeek(position, duration);
    }

    @Override
    public void onPlaybackComplete() {
    }

    @Override
    public void onDestroy() {
        if (mIJKController != null) {
            mIJKController.onDestroy();
        }
        // The animation is released and the field cleared, so a later startTransAnim would build a
        // new one; the event subscription from the constructor is dropped last.
        if (mTransAnim != null) {
            mTransAnim.release();
            mTransAnim = null;
        }
        PluginEventBus.unregister(IPlayerEvent.PLAYER_CONTROL, this);
    }
}
