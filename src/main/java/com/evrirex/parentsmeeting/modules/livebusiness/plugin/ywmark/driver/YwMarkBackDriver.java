/*
 * Connects the playback mark feature to the live room. The constructor registers a metadata
 * callback and a player-time callback. It then reads the module config to choose either the
 * unknown-point marker or the regular mark flow, builds the mark list and wheel-play helpers, and
 * subscribes six event-bus observers. Those observers send mark-button, controller, player, chat
 * and classroom events to whichever helper exists, and player time ticks update both the list
 * position and wheel play. onDestroy unregisters every observer and the time callback before
 * destroying the helpers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.list.YwMarkListBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.YwBackMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.YwLiveBackMarkUnknowBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.listener.ILiveMarkAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseBackMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseMarkListBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.MarkWheelPlayBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.BackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.list.YwMarkListPagerView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放标记
 */
public class YwMarkBackDriver extends BaseLivePluginDriver {
    /**
     * Resolved once in the constructor. Every helper built afterwards receives this same instance.
     */
    protected Context mContext;
    /**
     * The list helper. onDestroy sets it to null, so later callbacks that null-check it do
     * nothing.
     */
    protected BaseMarkListBackBll mMarkListBackBll;
    /**
     * Points to whichever mark helper initData chose: the unknown-point helper or mYwBackMarkBll.
     * This lets mode changes and destroy reach it without knowing which one it is.
     */
    protected ILiveMarkAction mILiveMarkAction;
    protected YwBackMarkBll mYwBackMarkBll;
    /**
     * Built only when the config showType is "2". Otherwise it stays null and chat mark clicks are
     * ignored.
     */
    private YwLiveBackMarkUnknowBll mMarkUnknowBll;
    private MarkWheelPlayBll mMarkWheelPlayBll;
    /**
     * Wall-clock time of the last error toast shown, read by showErrorToastInternal for
     * throttling. It starts at 0, so the first toast passes the time check.
     */
    private long lastShowToastMillions;
    /**
     * 显示标签分类
     */
    private boolean showLabel;
    /**
     * 是否显示过刷新
     */
    private boolean hasShowRefresh = false;
    /**
     * Once metadata arrives, hands its event list to the list helper. It is skipped if the
     * provider, storage, metadata or list helper is null, or if the event list is empty.
     */
    private FrameworkRequestCallback frameworkRequestCallback = new FrameworkRequestCallback() {
        @Override
        public void onMetaDataRequestSuccess() {
            if (mLiveRoomProvider == null
                    || mLiveRoomProvider.getDataStorage() == null
                    || mLiveRoomProvider.getDataStorage().getMetadataEntity() == null
                    || XesEmptyUtils.isEmpty(mLiveRoomProvider.getDataStorage().getMetadataEntity().event)
                    || mMarkListBackBll == null) {
                return;
            }
            mMarkListBackBll.onCourseWarePoint(mLiveRoomProvider.getDataStorage().getMetadataEntity().event);
        }
    };
    /**
     * Handles two mark events: a click on the mark button, which creates a mark at the click
     * rectangle, and a request to jump to a mark's time in the list.
     */
    private Observer<PluginEventData> liveMarkObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData eventData) {
            switch (eventData.getOperation()) {
                case "live_mark_click": {
                    if (mYwBackMarkBll != null) {
                        // If the mark helper refuses the click, nothing else runs, not even the
                        // log or showing the controller. If there is no mark helper, the click is
                        // still logged and the controller shown, but no mark is made.
                        if (!mYwBackMarkBll.checkCanClick()) {
                            return;
                        }
                    }
                    BackMarkLog.clickMarkButton(mLiveRoomProvider.getDLLogger());
                    MediaControllerEventBridge.showLong(YwMarkBackDriver.class);
                    int x = eventData.getInt("live_mark_click_pos_x");
                    int y = eventData.getInt("live_mark_click_pos_y");
                    int width = eventData.getInt("live_mark_click_pos_width");
                    int height = eventData.getInt("live_mark_click_pos_height");

                    // The provider's play time is divided by 1000 before use; for example, 125000
                    // becomes 125.
                    long positionMs = getPlayPosition() / 1000;
                    if (mYwBackMarkBll != null) {
                        mYwBackMarkBll.onClickMark(x, y, width, height, positionMs);
                    }
                }
                break;
                case "click_to_mark_pos": {
                    int markPosTime = eventData.getInt("live_mark_click_to_pos");
                    // Only the concrete YwMarkListBackBll can jump to a mark's time. With any
                    // other list helper this event has no effect.
                    if (mMarkListBackBll instanceof YwMarkListBackBll) {
                        ((YwMarkListBackBll) mMarkListBackBll).clickToMarkPos(markPosTime);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    private Observer<PluginEventData> mediaControllerListener = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData eventData) {
            switch (eventData.getOperation()) {
                // When the controller bar is hidden, any open mark popup is dismissed. When the
                // bar is shown, nothing happens here.
                case "media_control_view_show_listener":
                    boolean show = eventData.getBoolean("media_control_view_show_listener");
                    if (!show) {
                        if (mYwBackMarkBll != null) {
                            mYwBackMarkBll.dismissPopUpWindow();
                        }
                    }
                    break;
                case "live_mark_list_click":
                    showPager();
                    break;
                default:
                    break;
            }
        }
    };
    private Observer<PluginEventData> videoPluginObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData eventData) {
            switch (eventData.getOperation()) {
                // The mark list opens on the first play notice only. hasShowRefresh blocks later
                // notices until onDestroy resets it.
                case "player_notice_play": {
                    if (!hasShowRefresh) {
                        showPager();
                    }
                    hasShowRefresh = true;
                }
                break;
                case "player_change_mode": {
                    String mode = eventData.getString("player_mode");
                    // Only mode "1" counts as non-training. Any other value, null included, sets
                    // training mode and sends visible=false for the mark list.
                    boolean isTrainingMode = !TextUtils.equals(mode, "1");
                    if (mILiveMarkAction != null) {
                        mILiveMarkAction.setIsTrainMode(isTrainingMode);
                    }
                    boolean visible = !isTrainingMode;
                    MediaControllerEventBridge.markListVisible(YwMarkBackDriver.class, visible);
                }
                break;
                case "player_change_progress": {
                    // Passes a progress change to wheel play so it can follow the new position.
                    long currentPosition = eventData.getLong("player_change_progress");
                    if (mMarkWheelPlayBll != null) {
                        mMarkWheelPlayBll.onSeekTo(currentPosition);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    private Observer<PluginEventData> mPlayerNoticeObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData eventData) {
            // Events that are null or have no operation are ignored before the switch.
            if (eventData == null || TextUtils.isEmpty(eventData.getOperation())) {
                return;
            }
            switch (eventData.getOperation()) {
                case "player_notice_complete": { //视频播放结束
                    if (mMarkWheelPlayBll != null) {
                        mMarkWheelPlayBll.onPlayComplete();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    private Observer<PluginEventData> mClassRoomObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData eventData) {
            // Same guard as the player notice observer: null or empty operations are ignored.
            if (eventData == null || TextUtils.isEmpty(eventData.getOperation())) {
                return;
            }
            switch (eventData.getOperation()) {
                case "class_room_back": { //返回教室
                    if (mMarkWheelPlayBll != null) {
                        mMarkWheelPlayBll.onBackClassRoom();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Chat-side click on the unknown-point mark. It uses the same divided play time as the mark
     * button, and is ignored unless initData built the unknown-point helper.
     */
    private Observer<PluginEventData> markUnknowListener = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData eventData) {
            if ("chat_mark_unknow_click".equals(eventData.getOperation())) {
                long positionMs = getPlayPosition() / 1000;
                if (mMarkUnknowBll != null) {
                    mMarkUnknowBll.onClickMark(positionMs);
                }
            }
        }
    };
    /**
     * On each playing tick, passes the start time to the list for position tracking and passes
     * both times to wheel play. onSeiCurrent is deliberately empty.
     */
    private PlayerTimeCallBack mTimeCallBack = new PlayerTimeCallBack() {
        @Override
        public void onPlaying(long startTimeMs, long durationMs) {
            if (mMarkListBackBll != null) {
                mMarkListBackBll.onPositionChanged(startTimeMs);
            }
            if (mMarkWheelPlayBll != null) {
                mMarkWheelPlayBll.onPlaying(startTimeMs, durationMs);
            }
        }

        @Override
        public void onSeiCurrent(long currentPosition) {

        }
    };

    /**
     * The call order matters. initData must run before initLiveState so mILiveMarkAction exists to
     * receive the starting mode. It must also run before initMarkListBackBll so showLabel has
     * already been read. Listeners are registered last, after the helpers they call are built.
     */
    public YwMarkBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mContext = liveRoomProvider.getWeakRefContext().get();
        // Each registration here has a matching removal in onDestroy, except the framework request
        // callback.
        liveRoomProvider.addFrameworkRequestCallBack(frameworkRequestCallback);
        liveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(mTimeCallBack);
        initData();
        initLiveState();
        initMarkListBackBll();
        initMarkWheelPlayBll();
        initListener();
    }

    /**
     * Without a module config nothing is chosen. showLabel stays false and neither mark helper is
     * built, so mILiveMarkAction and mYwBackMarkBll remain null.
     */
    private void initData() {
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        String markType = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showType");
        showLabel = TextUtils.equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showLabel"), "1");
        // showType "2" selects the unknown-point marker. Any other value, including a missing one,
        // selects the regular mark flow and tells the controller to show the mark button.
        if (!TextUtils.isEmpty(markType) && TextUtils.equals(markType, "2")) {
            initMarkUnknow();
        } else {
            initYwMarkBackBll();
            MediaControllerEventBridge.liveMarkShow(YwMarkBackDriver.class, true);
        }
    }

    /**
     * Each key and observer registered here is unregistered in onDestroy with the same pair.
     */
    private void initListener() {
        PluginEventBus.register(this, "live_mark_event", liveMarkObserver);
        PluginEventBus.register(this, "media_control_bar", mediaControllerListener);
        PluginEventBus.register(this, "media_player", videoPluginObserver);
        PluginEventBus.register(this, "chat_message", markUnknowListener);
        PluginEventBus.register(this, "player_notice", mPlayerNoticeObserver);
        PluginEventBus.register(this, "class_room", mClassRoomObserver);
    }

    private void initMarkUnknow() {
        mMarkUnknowBll = new YwLiveBackMarkUnknowBll(mContext, mLiveRoomProvider, mInitModuleJsonStr, this);
        mILiveMarkAction = mMarkUnknowBll;
    }


    /**
     * Builds the regular mark helper through getBackMarkBll and wires its observer. Success
     * results go to the list helper, failures become a throttled toast, and view and enable
     * changes go back through this driver.
     */
    protected void initYwMarkBackBll() {
        int courseId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String liveIdString = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // liveId stays 0 when the plan id is empty. A non-numeric id makes Integer.parseInt throw
        // NumberFormatException, which propagates out of the constructor.
        int liveId = 0;
        if (!TextUtils.isEmpty(liveIdString)) {
            liveId = Integer.parseInt(liveIdString);
        }
        mYwBackMarkBll = getBackMarkBll();
        mILiveMarkAction = mYwBackMarkBll;
        mYwBackMarkBll.initialize(courseId, liveId, mInitModuleJsonStr, new BaseBackMarkV2Bll.BackObserver() {

            @Override
            public void onMarkSuccess(String create_time, long dayTime, List<MarkItemEntityV2> mark, boolean isGlobal) {
                if (mMarkListBackBll != null) {
                    // New marks go straight into the list helper, if it still exists, so the list
                    // shows them without reloading.
                    mMarkListBackBll.onMarkSuccess(create_time, dayTime, mark, isGlobal);
                }
            }

            @Override
            public void onMarkFailure(String error) {
                // Logs the raw error, but the user sees only a fixed message, and only if no toast
                // was shown in the last three seconds.
                UmsAgentUtil.log2Huatuo(mContext, "debug_mark", "标记失败，errorMsg=" + error);
                showErrorToastInternal("标记失败，请重试");
            }

            @Override
            public void dismissMediaControl() {
                MediaControllerEventBridge.mediaControlShow(YwMarkBackDriver.class, false);
            }

            @Override
            public void setEnable(boolean enable) {
                // Runs BackObserver's own setEnable first, then mirrors the state to the
                // controller's mark button.
                super.setEnable(enable);
                setMarkEnable(enable);
            }

            @Override
            public void addView(BaseLivePluginView pluginView, String tag) {
                addViewInternal(pluginView, tag);
            }

            @Override
            public void removeView(BaseLivePluginView pluginView) {
                removeViewInternal(pluginView);
            }
        });
        mYwBackMarkBll.setIsStartClass(true);
    }

    /**
     * Override point for supplying another YwBackMarkBll. It runs during the superclass
     * constructor, so a subclass override runs before the subclass's own field initializers.
     */
    protected YwBackMarkBll getBackMarkBll() {
        return new YwBackMarkBll(mContext, mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger(),
                YwMarkBackDriver.this);
    }

    /**
     * Sets the starting mode from the room's playback video mode, using the same rule as the
     * player_change_mode event: only "1" is non-training. It does nothing if storage or room data
     * is missing.
     */
    private void initLiveState() {
        if (mLiveRoomProvider.getDataStorage() == null || mLiveRoomProvider.getDataStorage().getRoomData() == null) {
            return;
        }
        boolean isTrainingMode = !TextUtils.equals(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode(), "1");
        if (mILiveMarkAction != null) {
            mILiveMarkAction.setIsTrainMode(isTrainingMode);
        }
        boolean visible = !isTrainingMode;
        MediaControllerEventBridge.markListVisible(YwMarkBackDriver.class, visible);
    }

    /**
     * Every view the helpers add is placed in the full "all" region under the given tag. Nothing
     * is added if the provider is null.
     */
    protected void addViewInternal(BaseLivePluginView pluginView, String tag) {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.addView(this, pluginView, tag, new LiveViewRegion("all"));
        }
    }

    protected void removeViewInternal(BaseLivePluginView pluginView) {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeView(pluginView);
        }
    }

    protected void setMarkEnable(boolean enable) {
        MediaControllerEventBridge.liveMarkEnable(YwMarkBackDriver.class, enable);
    }

    protected void initMarkListBackBll() {
        // The list view is created with the showLabel flag that initData already read. The list
        // helper is given the same flag a few steps later.
        YwMarkListPagerView markListPagerView = new YwMarkListPagerView(mContext, mLiveRoomProvider.getDLLogger(), showLabel);
        mMarkListBackBll = new YwMarkListBackBll(mContext, getInitModuleJsonStr(), mLiveRoomProvider.getHttpManager(),
                mLiveRoomProvider.getDLLogger(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        // Extra parameters the list helper carries with its requests. Appending "" turns the
        // student course id and course id into strings whatever their type.
        HashMap<String, String> extraParamMap = new HashMap<>();
        extraParamMap.put("pageFrom", mLiveRoomProvider.getDataStorage().getLiveRoomData().getPageFrom());
        extraParamMap.put("stuCouId", mLiveRoomProvider.getDataStorage().getLiveRoomData().getStuCouId() + "");
        extraParamMap.put("courseId", mLiveRoomProvider.getDataStorage().getLiveRoomData().getCourseId() + "");
        if (mLiveRoomProvider != null) {
            if (mLiveRoomProvider.getDataStorage() != null) {
                if (mLiveRoomProvider.getDataStorage().getLiveRoomData() != null) {
                    extraParamMap.put("fromSubType", mLiveRoomProvider.getDataStorage().getLiveRoomData().getFromSubType());
                    extraParamMap.put("entryType", mLiveRoomProvider.getDataStorage().getLiveRoomData().getEntryType());
                    extraParamMap.put("paperId", mLiveRoomProvider.getDataStorage().getLiveRoomData().getPaperId());
                    extraParamMap.put("markPointId", mLiveRoomProvider.getDataStorage().getLiveRoomData().getMarkPointId());
                }
            }
        }
        mMarkListBackBll.setExtraParamMap(extraParamMap);
        mMarkListBackBll.setShowLabel(showLabel);
        mMarkListBackBll.setUseLockSeekBar(false);
        // The listener must be bound to the pager view before the view is added to the room below.
        mMarkListBackBll.initYwMarkListener(markListPagerView);
        mLiveRoomProvider.addView(this, markListPagerView, "mark_list", new LiveViewRegion("all"));
        // List callbacks: editing an item opens the modify flow on the mark helper, if one exists.
        // Views are added through the same region as other views.
        mMarkListBackBll.setObserver(new BaseMarkListBackBll.Observer() {
            @Override
            public void onItemClickModify(MarkItemEntityV2 markItemEntityV2, View anchorView, int position) {
                BackMarkLog.clickItemMyMarkEdit(mLiveRoomProvider.getDLLogger());
                if (mYwBackMarkBll != null) {
                    mYwBackMarkBll.onModifyMark(anchorView, markItemEntityV2);
                }
            }

            @Override
            public void addView(BaseLivePluginView pluginView, String tag) {
                addViewInternal(pluginView, tag);
            }

            @Override
            public long getDuration() {
                // Returns 0 when there is no provider or playback provider, so callers get a zero
                // duration instead of an exception.
                if (mLiveRoomProvider != null) {
                    if (mLiveRoomProvider.getPlaybackProvider() != null) {
                        return mLiveRoomProvider.getPlaybackProvider().getPlayDuration();
                    }
                }
                return 0;
            }
        });
    }

    /**
     * Wheel play reads the same module config string as the list helper.
     */
    private void initMarkWheelPlayBll() {
        mMarkWheelPlayBll = new MarkWheelPlayBll(mLiveRoomProvider, getInitModuleJsonStr());
    }

    private void hidePager() {
        if (mMarkListBackBll != null) {
            mMarkListBackBll.hideMarkList();
        }
    }

    private void showPager() {
        if (mMarkListBackBll != null) {
            mMarkListBackBll.showMarkList();
        }
    }

    /**
     * The list helper is set to null so callbacks that arrive later skip it. The other helpers are
     * destroyed but their references are kept. hasShowRefresh is reset so a later first play
     * notice would open the list again.
     */
    @Override
    public void onDestroy() {
        PluginEventBus.unregister("live_mark_event", liveMarkObserver);
        PluginEventBus.unregister("media_control_bar", mediaControllerListener);
        PluginEventBus.unregister("media_player", videoPluginObserver);
        PluginEventBus.unregister("chat_message", markUnknowListener);
        PluginEventBus.unregister("player_notice", mPlayerNoticeObserver);
        PluginEventBus.unregister("class_room", mClassRoomObserver);
        // The time callback is removed only if the playback provider still exists.
        if (mLiveRoomProvider != null && mLiveRoomProvider.getPlaybackProvider() != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mTimeCallBack);
        }
        hasShowRefresh = false;
        if (mMarkListBackBll != null) {
            mMarkListBackBll.onDestroy();
            mMarkListBackBll = null;
        }
        if (mILiveMarkAction != null) {
            mILiveMarkAction.onDestroy();
        }
        if (mMarkWheelPlayBll != null) {
            mMarkWheelPlayBll.destroy();
        }
    }

    /**
     * A message body that is not valid JSON is dropped after its stack trace is printed. Only type
     * "mode" is handled. "in-class" turns training off, any other mode turns it on and hides the
     * list. Switching back to in-class does not reopen the list.
     */
    @Override
    public void onMessage(String type, String message) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        switch (type) {
            case "mode":
                String mode = jsonObject.optString("mode");
                boolean isTrainingMode = isTrainingMode(mode);
                if (mILiveMarkAction != null) {
                    mILiveMarkAction.setIsTrainMode(isTrainingMode);
                }
                if (isTrainingMode) {
                    hidePager();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any mode other than "in-class", including null or empty, counts as training.
     */
    private boolean isTrainingMode(String mode) {
        return !TextUtils.equals("in-class", mode);
    }

    private long getPlayPosition() {
        return mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime();
    }

    /**
     * If the last toast was shown at 10,000 ms, a call at 12,500 ms is dropped because 2,500 is at
     * most 3,000. A call at 13,100 ms is shown and becomes the new reference point. Dropped calls
     * never move the timer.
     */
    protected void showErrorToastInternal(String text) {
        if (System.currentTimeMillis() - lastShowToastMillions <= 3 * 1000) {
            return;
        }
        BigLiveToast.showToast(text, true);
        lastShowToastMillions = System.currentTimeMillis();
    }
}
