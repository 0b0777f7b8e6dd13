/*
 * Drives the playback media-control bar: it builds the controller view, a skip-rest tip and a
 * loading overlay, then keeps them in step with player time callbacks and plugin event-bus
 * messages. Each progress tick posts UI updates to the main handler and spends the seek-lock time
 * budget held in FinishCourseMgr, which decides whether the seek bar may be dragged freely. Back
 * presses and back clicks can be intercepted to pause and show a leave reminder, at most three
 * times per lesson per day. When no seek time is left, a course-status request with a three-second
 * timeout runs first. Lifecycle pause and resume pause the player and restore it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseMediaControlDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.http.MediacontrollerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.lock.LockMediaControlLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseLiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.SkipRestTipView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBackVideoPlayerUtils;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：回放媒体控制
 */
public class MediaControlLiveBackDriver extends BaseMediaControlDriver implements FrameworkRequestCallback, PlayerTimeCallBack {

    /**
     * Metadata events with irc type 178, refilled on each metadata success;
     * checkAndShowSkipRestTips scans them as second-based begin and end ranges.
     */
    private ArrayList<MetaDataEvent> mList = new ArrayList<>();
    /**
     * Created lazily by getMediaView; every UI path below null-checks it before use.
     */
    BaseLiveBackMediaControlView mediaView;
    /** 跳过课间休息提示 */
    private SkipRestTipView mSkipRestTipView;
    /**
     * Wrapper layout for the loading overlay; showLoading toggles its visibility together with
     * mLoadingView.
     */
    private BaseLayoutLivePluginView pvLoadingView;
    private DataLoadView mLoadingView;
    private MediacontrollerHttpManager mHttpManager;
    /**
     * Built once on first use in showBackDialog and reused for later reminders.
     */
    private ConfirmAlertDialog backAlertDialog;
    /**
     * Static, so a single pending course-status timeout is shared by all instances; cancelTimer
     * disposes whatever it holds.
     */
    private static Disposable mDisposable;
    /** 退出播放页面之前是否会处于播放状态 */
    public boolean isExitPlayingStatus = false;
    /**
     * Wall-clock millis of the last time-error log, used to throttle that log to one entry per two
     * minutes.
     */
    private long lastLogTime;

    /**
     * The calls run in order: views are added first, then callbacks and bus channels are
     * registered. initCanSeek must seed FinishCourseMgr before updateSeekState reads it. The
     * back-interception hooks are installed last, once room data is available.
     */
    public MediaControlLiveBackDriver(ILiveRoomProvider mediaProvider, Bundle bundle) {
        super(mediaProvider, bundle);
        initViews();
        mediaProvider.addFrameworkRequestCallBack(this);
        mediaProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
        PluginEventBus.register(this, "player_notice", this);
        PluginEventBus.register(this, "media_control_bar", this);
        // The gesture channel uses its own observer, so gesture operations never reach onChanged.
        PluginEventBus.register(this, "gesture", new GestureEvent());
        PluginEventBus.register(this, "achieve", this);
        PluginEventBus.register(this, "chat_message", this);
        PluginEventBus.register(this, "per_handle_res_key", this);
        getRolePlaySet();
        initCanSeek();
        initCourseStatusListener();
    }

    /**
     * 获取并设置RolePlaySet
     */
    private void getRolePlaySet() {
        // Module "64" is read as a JSON string whose subjectName goes to the controller view. A
        // missing key or bad JSON is ignored, and nothing happens when mediaView is still null.
        String str = mLiveRoomProvider.getModule("64");
        if (str != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                String subjectName = jsonObject.getString("subjectName");
                if (mediaView != null) {
                    mediaView.setRolePlaySubjectName(subjectName);
                }
            } catch (JSONException e) {

            }
        }

    }

    @Override
    protected BaseMediaControlView getMediaView() {
        // The view is built once. Later calls return the same instance, so the listener below is
        // attached only once.
        if (mediaView == null) {
            mediaView = new LiveBackMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            if (mediaView instanceof LiveBackMediaControlView) {
                ((LiveBackMediaControlView) mediaView).addControllerRightView();
            }
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void switchUrlOnClick() {
                    // Clearing the flag makes the next onPlaying tick rebuild the progress point
                    // markers for the new stream.
                    isInitPointView = false;
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);
                }

                @Override
                public void onRealSeekControl(long position, long maxTime) {
                    // Mirrors the seek preview time onto the gesture overlay while the bar is
                    // being dragged, and the method below hides it again when the drag ends.
                    if (gestureView != null) {
                        gestureView.setPlayTimeShow(position, maxTime);
                    }
                }

                @Override
                public void onRealSeekEnd() {
                    if (gestureView != null) {
                        gestureView.hidePlayTimeShow();
                    }
                }
            });
        }
        return mediaView;
    }

    /**
     * 界面初始化
     */
    public void initViews() {
        //底部控制栏
        mLiveRoomProvider.addView(this, mediaView, "base", new LiveViewRegion("all"));
        //回放 跳过pre课间提示
        mSkipRestTipView = new SkipRestTipView(mLiveRoomProvider.getWeakRefContext().get());
        mSkipRestTipView.setCallBack(new SkipRestTipView.CallBack() {
            @Override
            public void clickSkipRest(long skipSeekTime) {
                // The tip reports the rest end in seconds and seekTo takes milliseconds; for
                // example, 300 becomes 300000.
                seekTo(skipSeekTime * 1000);
            }
        });
        mLiveRoomProvider.addView(this, mSkipRestTipView, "media_control_tip", new LiveViewRegion("all"));
        //加载
        pvLoadingView = new BaseLayoutLivePluginView(mLiveRoomProvider.getWeakRefContext().get(), R.layout.live_business_playback_page_loading);
        // mLoadingView lives inside pvLoadingView, so showLoading must change both: the inner
        // loader animation and the outer view's visibility.
        mLoadingView = pvLoadingView.findViewById(R.id.live_back_loading_view);
        mLoadingView.setShowLoadingBackground(false);
        mLiveRoomProvider.addView(this, pvLoadingView, "course_status_loading", new LiveViewRegion("all"));
        // The overlay starts hidden; only getCourseStatus shows it while its request is pending.
        showLoading(false);
    }

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        // Drops a pending course-status timeout so it cannot call backLiveRoom after the page
        // stops.
        cancelTimer();
        super.onLifecycleStop(owner);
    }

    @Override
    public void onDestroy() {
        // Removes every callback and bus channel registered in the constructor, then releases the
        // skip-rest tip.
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
        PluginEventBus.unregister("player_notice", this);
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("gesture", this);
        PluginEventBus.unregister("achieve", this);
        PluginEventBus.unregister("chat_message", this);
        PluginEventBus.unregister("per_handle_res_key", this);
        if (mSkipRestTipView != null) {
            mSkipRestTipView.onDestroy();
        }
    }

    /**
     * 数据初始化完成回调
     */
    @Override
    public void onMetaDataRequestSuccess() {
        // Setting this flag lets onPlaying build the point view on its next tick with a positive
        // duration.
        isMetaDataRequestSuccess = true;
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().getMetadataEntity() != null
                && !XesEmptyUtils.isEmpty(mLiveRoomProvider.getDataStorage().getMetadataEntity().event)) {
            List<MetaDataEvent> eventList = mLiveRoomProvider.getDataStorage().getMetadataEntity().event;
            // The list is cleared before refilling, so a repeated metadata success does not
            // duplicate events. When the event list is empty, the old contents are kept.
            mList.clear();
            for (int i = 0; i < eventList.size(); i++) {
                MetaDataEvent event = eventList.get(i);
                if (event.getIrcType() == 178) {
                    mList.add(event);
                }
            }
        }

    }

    @Override
    public void onMessage(String message, String time) {

    }

    @Override
    public void onSeiCurrent(long currentTime) {

    }

    /**
     * 播放时间进度变化回调
     *
     * @param currentPosition
     * @param duration
     */
    @Override
    public void onPlaying(final long currentPosition, final long duration) {
        // The first post builds the point view once: it needs a positive duration, loaded metadata
        // and room data. It also sets play state and logs the seek state as EVEN_SEEK_HIDE.
        // isInitPointView stops it from running again until a URL switch resets the flag.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaView == null) {
                    return;
                }
                if (duration > 0 && isMetaDataRequestSuccess && !isInitPointView) {
                    if (mLiveRoomProvider == null) {
                        return;
                    }
                    if (mLiveRoomProvider.getDataStorage() == null) {
                        return;
                    }
                    if (mLiveRoomProvider.getDataStorage().getRoomData() == null) {
                        return;
                    }

                    mediaView.updatePausePlay(true);
                    mediaView.initPointView(duration);

                    updateSeekState(EVEN_SEEK_HIDE);

                    isInitPointView = true;
                }
            }
        });
        // Forwards every tick to the view on the main thread, whether or not the point view is
        // built yet.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaView == null) {
                    return;
                }
                mediaView.onPlaying(currentPosition, duration);
            }
        });

        // These two calls run directly on the callback's thread, not through the main handler.
        updateLeftTime(currentPosition, duration);
        checkAndShowSkipRestTips(currentPosition, duration);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        super.onChanged(pluginEventData);
        // Dispatches on the operation string. Most branches read a same-named boolean or int from
        // the event, with a default when it is absent, and pass it to the view.
        if ("player_notice_pause".equals(pluginEventData.getOperation())) {
            if (mediaView != null) {
                mediaView.updatePausePlay(false);
            }
        } else if ("player_notice_play".equals(pluginEventData.getOperation())) {
            if (mediaView != null) {
                mediaView.updatePausePlay(true);
            }
        } else if ("player_notice_retry_play".equals(pluginEventData.getOperation())) {
            if (mediaView != null) {
                //重新播放调用这边，重置倍速
                mediaView.resetSpeed();
            }
        } else if ("live_mark_button_show".equals(pluginEventData.getOperation())) {
            if (mediaView != null) {
                boolean isVisible = pluginEventData.optBoolean("live_mark_button_show", false);
                mediaView.setMarkVisible(isVisible);
            }
        } else if ("live_mark_button_enable".equals(pluginEventData.getOperation())) {
            if (mediaView != null) {
                boolean isVisible = pluginEventData.optBoolean("live_mark_button_enable", false);
                mediaView.setMarkEnable(isVisible);
            }
        } else if ("live_mark_list_button_show".equals(pluginEventData.getOperation())) {
            if (mediaView != null) {
                boolean isVisible = pluginEventData.optBoolean("live_mark_list_button_show", false);
                mediaView.setMarkListVisible(isVisible);
            }
        } else if ("mark_switch_button_show".equals(pluginEventData.getOperation())) {

            boolean isOpen = pluginEventData.optBoolean("mark_switch_button_show", false);
            if (mediaView != null) {
                mediaView.setMarkSwitchVisible(isOpen);
            }
        } else if ("media_control_view_show".equals(pluginEventData.getOperation())) {
            //显示或隐藏播放器操作栏
            boolean isOpen = pluginEventData.optBoolean("media_control_view_show", false);
            if (mediaView != null) {
                if (isOpen) {
                    mediaView.show();
                } else {
                    mediaView.hide();
                }
            }
        } else if ("media_control_view_show_long".equals(pluginEventData.getOperation())) {
            showLong();

        } else if ("media_control_sw_flow_visible".equals(pluginEventData.getOperation())) {
            boolean visible = pluginEventData.optBoolean("media_control_sw_flow_visible", true);
            if (mediaView != null) {
                mediaView.setSwFlowVisible(visible);
            }
        } else if ("media_control_select_flow_visible".equals(pluginEventData.getOperation())) {
            boolean visible = pluginEventData.optBoolean("media_control_select_flow_visible", true);
            if (mediaView != null) {
                mediaView.setSelectFlowVisible(visible);
            }
        } else if ("mark_unknow_button_show".equals(pluginEventData.getOperation())) {
            // Uses getBoolean rather than optBoolean, so this branch expects the key to be
            // present.
            if (mediaView != null && mediaView instanceof LiveBackMediaControlView) {
                boolean isShow = pluginEventData.getBoolean("mark_unknow_button_show");
                ((LiveBackMediaControlView) mediaView).setMarkUnknowVisible(isShow);
            }
        } else if ("media_control_close_chat_show".equals(pluginEventData.getOperation())) {
            // 显示“关闭聊天”按钮
            boolean isOpen = pluginEventData.optBoolean("media_control_close_chat_show", false);
            int type = pluginEventData.optInt("media_control_close_chat_show_state", 0);
            if (mediaView != null) {
                // A state value of 1 targets the close-chat button itself. Any other value,
                // including the default 0, targets the close-chat control through
                // setCloseChatVisible.
                if (type == 1) {
                    mediaView.setCloseChatBtnVisible(isOpen);
                } else {
                    mediaView.setCloseChatVisible(isOpen);
                }
            }
        } else if ("media_control_close_chat_state".equals(pluginEventData.getOperation())) {
            // 改变“关闭聊天”按钮的状态
            boolean isClose = pluginEventData.optBoolean("media_control_close_chat_state", false);
            int type = pluginEventData.optInt("media_control_close_chat_show_state", 0);
            if (mediaView != null) {
                // Same state switch as the show branch: 1 changes the button background, any other
                // value changes the close-chat state.
                if (type == 1) {
                    mediaView.setCloseChatBtnBg(isClose);
                } else {
                    mediaView.setCloseChatState(isClose);
                }
            }
        } else if ("media_control_chat_button".equals(pluginEventData.getOperation())) {
            if (mediaView != null) {
                boolean show = pluginEventData.optBoolean("media_control_chat_button_is_open", false);
                mediaView.setShowPlaybackChatButton(show);
                // Refreshes main-class UI visibility after changing the chat button flag, so the
                // layout reflects the new value.
                mediaView.setMainClassUIVisibility();
            }
        } else if ("chat_notice_status".equals(pluginEventData.getOperation())) {
            int chatNoticeStatus = pluginEventData.optInt("chat_notice_status", 0);
            if (mediaView != null) {
                mediaView.setChatStatus(chatNoticeStatus);
            }
        } else if ("per_handle_res".equals(pluginEventData.getOperation())) {
            // Senior grades leave the room at once. Other grades in playback mode "1" go through
            // the reminder flow when showCourseRemind allows it, with isPerPonse true so a skipped
            // reminder still exits. Every other case exits directly.
            if (XesGradeUtils.isSenior(mLiveRoomProvider.getDataStorage().getPlanInfo().getGrade())){
                if (mLiveRoomProvider != null){
                    mLiveRoomProvider.backLiveRoom();
                }
            }else {
                if ("1".equals(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode())) {
                    if (showCourseRemind()){
                        onUserBackPressed(true);
                    }else {
                        if (mLiveRoomProvider != null){
                            mLiveRoomProvider.backLiveRoom();
                        }
                    }
                }else {
                    if (mLiveRoomProvider != null){
                        mLiveRoomProvider.backLiveRoom();
                    }
                }
            }
        }
    }

    /**
     * Handles only the gesture channel. It turns a drag percentage into a live seek preview on the
     * view, and ends the preview when the gesture finishes.
     */
    private class GestureEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if ("gesture_real_percent".equals(pluginEventData.getOperation())) {
                float percent = pluginEventData.getfloat("gesture_real_percent");
                XesLog.dt(TAG + "JYD", "gesture onChanged:percent=" + percent);
                if (mediaView != null) {
                    mediaView.onRealSeekControl(percent);
                }
            } else if ("gesture_end".equals(pluginEventData.getOperation())) {
                if (mediaView != null) {
                    XesLog.dt(TAG, "gesture onChanged onRealGestureEnd()");
                    mediaView.onRealGestureEnd();
                }
            }
        }
    }

    /**
     * 当前时间处于“休息时间”片段内则提示跳过，否则隐藏提示
     */
    private void checkAndShowSkipRestTips(long currentPosition, long duration) {
        // The check needs a context and the tip view; without either it does nothing, not even
        // hide the tip.
        if (mLiveRoomProvider == null || mLiveRoomProvider.getWeakRefContext() == null) {
            return;
        }
        if (mSkipRestTipView == null) {
            return;
        }
        // Positions are compared in whole seconds, so milliseconds are truncated; for example,
        // 125900 ms becomes 125.
        long currP = currentPosition / 1000;
        long allP = duration / 1000;
        MetaDataEvent ev = null;
        for (int i = 0; i < mList.size(); i++) {
            MetaDataEvent event = mList.get(i);
            long beginTime = event.getBeginTime();
            long endTime = event.getEndTime();
            // Bounds are strict and the first match wins. With an event from 120 to 300, second
            // 125 shows a tip whose skip target is 300. Seconds 120 and 300 themselves hide the
            // tip.
            if (currP > beginTime && currP < endTime) {
                ev = event;
                break;
            }
        }
        if (ev != null) {
            long skipSeekTime = ev.getEndTime();
            mSkipRestTipView.showTip(skipSeekTime);
        } else {
            mSkipRestTipView.hideTip();
        }

    }

    /**
     * SHOW is logged once from initCanSeek, HIDE when the point view is first built, and END when
     * the remaining seek budget reaches zero.
     */
    private static final int EVEN_SEEK_SHOW = 12, EVEN_SEEK_HIDE = 13, EVEN_SEEK_END = 14;

    /**
     * Recomputes whether dragging is free and pushes that flag to the controller view. It then
     * writes one log entry chosen by the event code; an unknown code only updates the flags.
     */
    private void updateSeekState(int what) {
        if (mLiveRoomProvider == null) {
            return;
        }
        if (mLiveRoomProvider.getDataStorage() == null) {
            return;
        }
        if (mLiveRoomProvider.getDataStorage().getRoomData() == null) {
            return;
        }
        boolean isLockSeekbar = FinishCourseMgr.isLockSeekBar();
        boolean isInClass = isInClass();
        //是否可自由拖动进度条
        boolean isFreeSeek = !(isLockSeekbar && isInClass && useLockSeekBar());
        if (mediaView != null) {
            mediaView.setIsFreeSeek(isFreeSeek);
        }
        if (gestureView != null) {
            // The gesture overlay is always allowed to seek here; the restriction is applied only
            // through the controller view's free-seek flag.
            gestureView.setCanSeek(true);
            gestureView.setCanSeekTo(true);
        }
        // liveId stays empty if any part of the plan-info chain throws, so logging still proceeds.
        String liveId = "";
        try {
            liveId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        } catch (Exception e) {

        }
        switch (what) {
            case EVEN_SEEK_SHOW:
                LockMediaControlLog.initSeek(getDLLoggerToDebug(), isLockSeekbar, FinishCourseMgr.getLeft(), liveId);
                break;
            case EVEN_SEEK_HIDE:
                LockMediaControlLog.switchLockOrUnLockSeekbar(getDLLoggerToDebug(), isFreeSeek, isInClass, liveId);
                break;
            case EVEN_SEEK_END:
                LockMediaControlLog.unLockSeekbarByPlay(getDLLoggerToDebug(), liveId);
                break;
        }
    }

    /**
     * 随播放进度扣减剩余时长，剩余时长 <=0 的时候，解锁seekbar
     *
     * @param currentPosition
     * @param duration
     */
    private void updateLeftTime(long currentPosition, long duration) {
        // Nothing is tracked when the bar is not locked; the budget and unlocked progress stay as
        // they are.
        if (!FinishCourseMgr.isLockSeekBar()) {
            return;
        }
        long position = currentPosition / 1000;
        long dur = duration / 1000;
        long left = FinishCourseMgr.getLeft();

        long positionOld = FinishCourseMgr.getUnLockedProgress();
        // Only forward progress counts. A tick at or behind the stored unlocked progress changes
        // nothing here.
        if (position > positionOld) {
            FinishCourseMgr.setUnLockedProgress(position);
            // Small steps spend the budget. From 100 to 103 with 60 left, progress becomes 103 and
            // left becomes 57. A jump of five seconds or more, such as 100 to 200, moves progress
            // without spending anything and is logged as a skip.
            if (position - positionOld < 5) {
                left -= (position - positionOld);
                FinishCourseMgr.setLeft(left);
            } else {
                //跳播
                LockMediaControlLog.liveBackPlaySkip(mLiveRoomProvider.getDLLogger(), position, positionOld, left, dur);
            }
            // Checked after each forward step, so a budget that is already zero posts
            // EVEN_SEEK_END again on each later forward tick.
            if (left <= 0) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSeekState(EVEN_SEEK_END);
                    }
                });
            }
        }
        // 因位置引发的剩余时长大于最大时长情况
        if (position + left > dur && (System.currentTimeMillis() - lastLogTime) > 2 * 60 * 1000) {
            lastLogTime = System.currentTimeMillis();
            LockMediaControlLog.liveBackTimeError(mLiveRoomProvider.getDLLogger(), position, left, dur, positionOld);
        }
    }

    private boolean isInClass() {
        // Playback mode "1" counts as in class for the seek lock and for the back-reminder
        // conditions.
        return TextUtils.equals(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode(), "1");
    }

    /**
     * Hook for subclasses; returning false lets the bar be dragged freely even when
     * FinishCourseMgr locks it.
     */
    protected boolean useLockSeekBar() {
        return true;
    }

    /**
     * 初始化拖拽进度条相关 剩余拖拽时间
     */
    private void initCanSeek() {
        // Both values come from the enter config, and both are forced to 0 when the page-from
        // value is "2".
        long leftTime = mLiveRoomProvider.getDataStorage().getEnterConfig().getLeftTime();
        long unLockedTime = mLiveRoomProvider.getDataStorage().getEnterConfig().getUnlockedTime();
        if (TextUtils.equals("2", mLiveRoomProvider.getDataStorage().getLiveRoomData().getPageFrom())) {
            leftTime = 0;
            unLockedTime = 0;
        }

        XesLog.it("FinishCourseMgr", "重构后初始化回放策略，serverData: leftTime=" + leftTime + ", unLockedTime=" + unLockedTime);
        FinishCourseMgr.setLeft(leftTime);
        String videoId = getCurrentStreamId();
        videoId = LiveBackVideoPlayerUtils.handleBackVideoPath(videoId);
        String liveId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // The stored progress is in milliseconds, keyed by normalized stream id, lesson id and a
        // fixed suffix. Here it is cut to seconds and the larger of it and the server value wins.
        // For example, a stored 90500 ms gives 90, and a server value of 120 gives 120.
        long unLockedProgress = ShareDataManager.getInstance().getLong(videoId + "_" + liveId + "_playback_unlocked_progress", 0, 1);
        unLockedProgress = unLockedProgress / 1000;
        FinishCourseMgr.setUnLockedProgress(Math.max(unLockedProgress, unLockedTime));
        //改变静态里的播放数据
        FinishCourseMgr.setPlaybackVideoMode(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode());
        // Runs after FinishCourseMgr has the budget, progress and mode, so the free-seek flag and
        // the init log see the new values.
        updateSeekState(EVEN_SEEK_SHOW);
        FinishCourseMgr.showUnlockedSeekNotice();
    }


    /**************************************************************************************************
     * 初始化播放需要的参数
     *****************************************************************************************************/
    protected boolean isInitPointView;
    private boolean isMetaDataRequestSuccess;

    /**
     * 注册返回键和返回按钮的课程提醒拦截
     */
    private void initCourseStatusListener() {
        // Both hooks install only for non-senior grades in playback mode "1" when showCourseRemind
        // returns true; as written here that hook returns false.
        addActivityCallback();
        addPluginOnClickListener();
    }

    private void addActivityCallback() {
        if (!XesGradeUtils.isSenior(mLiveRoomProvider.getDataStorage().getPlanInfo().getGrade())
                && "1".equals(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode())
                && showCourseRemind()) {
            mLiveRoomProvider.addActivityCallback(new LiveActivityCallback() {
                @Override
                public boolean onActivityDispatchKeyEvent(KeyEvent event) {
                    // Returning true consumes the back key. onUserBackPressed returns true when it
                    // showed the reminder or started the status check, and false when it lets the
                    // exit go ahead.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return onUserBackPressed(false);
                    }
                    return false;
                }

                @Override
                public int getPriority() {
                    // Priority 300 is passed to the framework's ordering among activity callbacks;
                    // the click listener below uses the same value.
                    return 300;
                }

                @Override
                public boolean onActivityDispatchTouchEvent(MotionEvent event) {
                    return false;
                }
            });
        }
    }

    private void addPluginOnClickListener() {
        if (!XesGradeUtils.isSenior(mLiveRoomProvider.getDataStorage().getPlanInfo().getGrade())
                && "1".equals(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode())
                && showCourseRemind()) {
            mLiveRoomProvider.addPluginOnClickListener(new PluginClickListener() {
                @Override
                public boolean onClick(View view) {
                    // Only the controller's back button is intercepted; every other click passes
                    // through with false.
                    if (view.getId() == R.id.iv_video_mediacontroller_back) {
                        return onUserBackPressed(false);
                    }
                    return false;
                }

                @Override
                public int getPriority() {
                    return 300;
                }
            });
        }
    }

    /**
     * 返回时是否弹出课程提醒，默认不弹
     */
    protected boolean showCourseRemind() {
        return false;
    }

    /**
     * The daily counter key is the lesson id plus today's yyyyMMdd date. After three reminders it
     * stops showing them. isPerPonse decides whether this method exits the room itself when it
     * does not intercept, as the per_handle_res path needs.
     */
    private boolean onUserBackPressed(boolean isPerPonse) {
        try {
            String verifyOrder = mLiveRoomProvider.getDataStorage().getPlanInfo().getId() + "_" + XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMdd);
            int showCount = ShareDataManager.getInstance().getInt(verifyOrder, 0, 1);
            if (showCount >= 3) {//每天显示三次
                if (isPerPonse && mLiveRoomProvider != null) {
                    mLiveRoomProvider.backLiveRoom();
                }
                return false;
            }
            // With seek time left, the course is treated as unfinished: the player pauses, the
            // dialog shows and the counter grows. With none left, getCourseStatus decides, and
            // true is still returned so the back action stays consumed.
            if (FinishCourseMgr.getLeft() > 0) { // 可拖动时间有值，提示课程未结束
                pause();
                showBackDialog();
                ShareDataManager.getInstance().put(verifyOrder, showCount + 1, 1);
                return true;
            } else {
                getCourseStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading room data falls back to leaving without a reminder, and
            // the room is exited only when the caller asked for it.
            if (isPerPonse && mLiveRoomProvider != null) {
                mLiveRoomProvider.backLiveRoom();
            }
            return false;
        }
        return true;
    }

    private void showBackDialog() {
        if (backAlertDialog == null) {
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 2);
        }
        String name;
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().getTeacherInfo() != null) {
            name = mLiveRoomProvider.getDataStorage().getTeacherInfo().getName();
            // Teacher names longer than five characters are cut to their first five.
            if (!TextUtils.isEmpty(name) && name.length() > 5) {//截取
                name = name.substring(0, 5);
            }
        } else {
            name = "";
        }
        String studentName = getShowName();
        String title;
        String content;
        // The personalized title and content need both names; if either is empty, the generic
        // wording is used.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(studentName)) {
            title = "老师提醒";
            content = "课程还未结束，确认要离开直播间吗？";
        } else {
            title = name + "老师提醒";
            content = "课程还未结束，" + studentName + "同学确认要离开直播间吗？";
        }

        backAlertDialog.initInfo(title, content);
        backAlertDialog.setVerifyShowText("仍然退出");
        backAlertDialog.setCancelShowText("继续学习");
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming leaves the room; the dialog is not dismissed here first.
                mLiveRoomProvider.backLiveRoom();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        backAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backAlertDialog != null && backAlertDialog.isDialogShow()) {
                    backAlertDialog.cancelDialog();
                }
                // Cancelling closes the dialog if it is showing, then calls togglePlayer to
                // restore playback paused before the dialog.
                togglePlayer();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void getCourseStatus() {
        cancelTimer();
        // A three-second timer starts before the request. If no callback cancels it in time, the
        // room is exited anyway. The earlier timer is disposed first, so only one is ever pending.
        mDisposable = Observable.timer(3,
                TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    cancelTimer();
                    mLiveRoomProvider.backLiveRoom();
                });
        try {
            if (mHttpManager == null) {
                mHttpManager = new MediacontrollerHttpManager(mLiveRoomProvider.getHttpManager());
            }
            pause();
            showLoading(true);
            // The request needs the plan biz id, plan id, class id and user id. If building it
            // throws, the exception is only printed and the timer above still exits after three
            // seconds.
            mHttpManager.getCourseStatus(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                    mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId(), mLiveRoomProvider.getDataStorage().getUserInfo().getId(), new HttpCallBack() {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) {
                            MediaControlLiveBackDriver.this.showLoading(false);
                            cancelTimer();
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            // A missing isFinish reads as 0. The daily counter is checked again,
                            // so a finished course, or a reminder already shown three times today,
                            // exits with no dialog.
                            int isFinish = jsonObject.optInt("isFinish");
                            String verifyOrder = mLiveRoomProvider.getDataStorage().getPlanInfo().getId() + "_" + XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMdd);
                            int showCount = ShareDataManager.getInstance().getInt(verifyOrder, 0, 1);
                            if (isFinish == 1 || showCount >= 3) {//每天显示三次
                                mLiveRoomProvider.backLiveRoom();
                            } else {
                                showBackDialog();
                                ShareDataManager.getInstance().put(verifyOrder, showCount + 1, 1);
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            // Network failure and server error both exit the room after hiding the
                            // loader and stopping the timer; they differ only in the base callback
                            // they forward to.
                            super.onPmFailure(error, msg);
                            MediaControlLiveBackDriver.this.showLoading(false);
                            cancelTimer();
                            mLiveRoomProvider.backLiveRoom();
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            MediaControlLiveBackDriver.this.showLoading(false);
                            cancelTimer();
                            mLiveRoomProvider.backLiveRoom();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取显示的姓名（1、realName。2、英文名。3、nickName）
     */
    public String getShowName() {
        String studentName = "";
        try {
            // Uses the real name first, then the English name, then the nickname, and returns an
            // empty string when all are empty or reading them throws.
            if (!XesStringUtils.isEmpty(mLiveRoomProvider.getDataStorage().getUserInfo().getRealName())) {
                studentName = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
            } else if (!XesStringUtils.isEmpty(mLiveRoomProvider.getDataStorage().getUserInfo().getEnglishName())) {
                studentName = mLiveRoomProvider.getDataStorage().getUserInfo().getEnglishName();
            } else if (!XesStringUtils.isEmpty(mLiveRoomProvider.getDataStorage().getUserInfo().getNickName())) {
                studentName = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return studentName;
    }

    /**
     * 取消课程状态请求的超时计时
     */
    private void cancelTimer() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    private String getCurrentStreamId() {
        // Picks the stream id that keys saved progress. Mode "1" uses the main file id, "2" the
        // before-class id, "3" the after-class id, and any other mode gives empty. An empty choice
        // falls back to the main file id.
        String playBackVideoMode =
                mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode();
        EnterConfigProxy enterConfig = mLiveRoomProvider.getDataStorage().getEnterConfig();
        String classFileId = enterConfig.getFileId();
        String beforeClassFileId = enterConfig.getBeforeClassFileId();
        String afterClassFileId = enterConfig.getAfterClassFileId();
        if ("1".equals(playBackVideoMode)) {
            beforeClassFileId = classFileId;
        } else if ("2".equals(playBackVideoMode)) {

        } else if ("3".equals(playBackVideoMode)) {
            beforeClassFileId = afterClassFileId;
        } else {
            beforeClassFileId = "";
        }
        if (XesStringUtils.isEmpty(beforeClassFileId)) {
            beforeClassFileId = classFileId;
        }
        return beforeClassFileId;
    }

    /**
     * Showing makes the wrapper visible before starting the loader, and hiding stops the loader
     * before removing the wrapper, so the loader never runs inside a hidden wrapper.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            pvLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
        } else {
            mLoadingView.hideLoadingView();
            pvLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        // The flag is cleared before togglePlayer is called, so a later resume without a pause
        // does not toggle again.
        if (isExitPlayingStatus) {
            isExitPlayingStatus = false;
            togglePlayer();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        // The room's playing state is recorded at pause time. togglePlayer is called only when it
        // was playing, so resume calls it again just in those cases.
        isExitPlayingStatus = mLiveRoomProvider.getDataStorage().getRoomData().isPlaying();
        if (isExitPlayingStatus) {
            togglePlayer();
        }
    }
}
