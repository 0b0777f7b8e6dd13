/*
 * Drives the live-room marking feature: it picks one of two marking back ends from the module
 * config, feeds it class state, connection state and network quality, and turns its callbacks into
 * views, toasts, control-bar events and a chat broadcast. The constructor creates the back end
 * first, then registers event-bus observers, then pushes the starting train and class state. Later
 * calls go through mILiveMarkAction or mYwMarkLiveBll, and both stay null when the config string
 * is empty. Room messages, RTC callbacks and bus events keep updating the back end until onDestroy
 * unregisters everything and destroys it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.room.RoomState;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.YwLiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.YwLiveMarkUnknowBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.listener.ILiveMarkAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseLiveMarkV2Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.LiveMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播标记插件
 */
public class YwMarkDriver extends BaseLivePluginDriver {
    private static final String TAG = "YwMarkDriver";
    protected Context mContext;
    /**
     * Set only for the standard back end; it stays null when showType is "2", so every use is
     * null-checked.
     */
    protected YwLiveMarkBll mYwMarkLiveBll;
    private YwLiveMarkUnknowBll mMarkUnknowBll;
    /**
     * Points at whichever back end initData created, standard or showType "2", and is the only
     * handle used for state that both share.
     */
    protected ILiveMarkAction mILiveMarkAction;
    private IRtcRoom mRtcRoom;
    /**
     * Plan pattern read once in initData; it decides how the teacher uid is matched and whether
     * the room state seeds the RTC flag.
     */
    protected int mPattern;
    /**
     * Teacher video uid from the RTC config, compared with uids from RTC callbacks; it stays null
     * if no RTC config was found.
     */
    private String mCurTeacherVideoUid;
    /**
     * Last enable value pushed to the media controller, used to skip repeated pushes.
     */
    protected boolean enableMark;
    /**
     * Time in milliseconds of the last error toast; it starts at zero, so the first toast always
     * shows.
     */
    private long lastShowToastMillions;

    public YwMarkDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        mContext = provider.getWeakRefContext().get();
        // This class's field initializers, including the observers and the RTC adapter, have
        // already run here, so the steps below can hand them out. initData must run before
        // initLiveState because it creates the back end that receives the state.
        initData();
        initListener();
        initLiveState();
    }

    private void initData() {
        mPattern = mLiveRoomProvider.getDataStorage().getPlanInfo().getPattern();
        // With no module config no back end is created, and every back-end reference stays null.
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        String showType = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showType");
        // Only the exact value "2" picks the simpler back end. Any other or missing value takes
        // the standard path, which also hooks RTC and tells the control bar to show the mark
        // entry.
        if (!TextUtils.isEmpty(showType) && TextUtils.equals(showType, "2")) {
            initMarkUnknow();
        } else {
            initializeYwLiveMark();
            initRtcListener();
            MediaControllerEventBridge.liveMarkShow(YwMarkDriver.class, true);
        }
    }


    private void initMarkUnknow() {
        mMarkUnknowBll = new YwLiveMarkUnknowBll(mContext, mLiveRoomProvider, mInitModuleJsonStr, this);
        mILiveMarkAction = mMarkUnknowBll;
    }

    protected void initializeYwLiveMark() {
        int mBizId = mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        String planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // An empty plan id falls back to 0; a non-numeric one makes Integer.parseInt throw
        // NumberFormatException.
        int iId = 0;
        if (!TextUtils.isEmpty(planId)) {
            iId = Integer.parseInt(planId);
        }
        long sysTimeOffset = mLiveRoomProvider.getDataStorage().getRoomData().getTimeOffset();
        mYwMarkLiveBll = getLiveMarkBll();
        mILiveMarkAction = mYwMarkLiveBll;
        // The clock offset is set before initialize, so the back end already has it during setup.
        mYwMarkLiveBll.setSysTimeOffset(sysTimeOffset);
        mYwMarkLiveBll.initialize(mBizId, iId, mInitModuleJsonStr, new BaseLiveMarkV2Bll.LiveObserver() {
            @Override
            public void onMarkSuccess(int id, String markTip, long currentTime) {
                onMarkSuccessInternal(id, markTip, currentTime);
            }

            @Override
            public void onMarkFailure(String errorMsg) {
                UmsAgentUtil.log2Huatuo(mContext, "debug_mark", "标记失败，errorMsg=" + errorMsg);
                showErrorToastInternal("标记失败，请重试");
            }

            @Override
            public void setEnable(boolean enable) {
                super.setEnable(enable);
                // Outside patterns 11 and 14 an unchanged value is not pushed again, but in those
                // two patterns every call is forwarded. For example, in pattern 14 with enableMark
                // already true, setEnable(true) still calls setMarkEnable(true).
                if (enableMark == enable && !is1v6or3v3Live()) {
                    return;
                }
                enableMark = enable;
                setMarkEnable(enableMark);
            }

            @Override
            public void dismissMediaControl() {
                MediaControllerEventBridge.mediaControlShow(YwMarkDriver.class, false);
            }

            @Override
            public void addView(BaseLivePluginView view, String tag) {
                addViewInternal(view, tag);
            }

            @Override
            public void removeView(BaseLivePluginView view) {
                removeViewInternal(view);
            }

        });
    }

    /**
     * Factory for the standard back end; subclasses can override it, and initializeYwLiveMark
     * wires whatever it returns.
     */
    protected YwLiveMarkBll getLiveMarkBll() {
        return new YwLiveMarkBll(mContext, mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger(), this);
    }

    /*-----------------------------业务代码------------------------------------*/
    private void initListener() {
        //直播界面的MarkPopWindow
        PluginEventBus.register(this, "live_mark_event", liveMarkObserver);
        //直播界面的MarkPopWindow 老版本
        PluginEventBus.register(this, "chat_message", markUnknowListener);
        // Each registration here has a matching unregister under the same key in onDestroy.
        PluginEventBus.register(this, "media_control_bar", mediaControllerListener);


    }

    private void initLiveState() {
        if (mLiveRoomProvider.getDataStorage() != null) {
            if (mLiveRoomProvider.getDataStorage().getRoomData() != null) {
                // Any mode other than "in-class", including a missing one, counts as training
                // mode.
                boolean isTrainMode = !TextUtils.equals("in-class", mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                if (mILiveMarkAction != null) {
                    mILiveMarkAction.setIsTrainMode(isTrainMode);
                }
            }
            if (mLiveRoomProvider.getDataStorage().getLiveStatus() != null) {
                if (mILiveMarkAction != null) {
                    mILiveMarkAction.setIsStartClass(mLiveRoomProvider.getDataStorage().getLiveStatus().isStartClass());
                }
            }
        }
    }

    //初始化视频流事件
    private void initRtcListener() {
        // Without a full chain down to an RTC config, no room is fetched and mRtcRoom stays null.
        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null
                && mLiveRoomProvider.getDataStorage().getExtraInfo() != null
                && mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig() != null) {
            RtcConfig rtcConfig = mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig();
            mCurTeacherVideoUid = rtcConfig.getTeacherVideoUid();
            // The room is looked up by the tag from getRtcTag, so a subclass that overrides the
            // tag binds to a different room; the room callbacks here do nothing.
            mRtcRoom = mLiveRoomProvider.getRtcBridge().getRoom(getRtcTag(), rtcConfig.getToken(), new RoomListener() {
                @Override
                public void onRoomCreate() {

                }

                @Override
                public void onJoinRoom(int resut) {

                }

                @Override
                public void onError(int result, String msg) {

                }
            });
            if (mRtcRoom != null) {
                // The current room state seeds the flag, with CONNECTING or JOINED counting as
                // connected. In patterns 11 and 14 this step is skipped, and the flag changes only
                // when the teacher uid joins or leaves.
                if (mYwMarkLiveBll != null && mRtcRoom.getRoomInfo() != null
                        && !is1v6or3v3Live()) {
                    mYwMarkLiveBll.setIsRtcConnect(mRtcRoom.getRoomInfo().getRoomState() == RoomState.CONNECTING || mRtcRoom.getRoomInfo().getRoomState() == RoomState.JOINED);
                }
                // Registered last so that later joins and drops keep the flag current; onDestroy
                // removes this same adapter.
                mRtcRoom.setEventListener(rtcEventListenerAdapter);
            }
        }
    }

    private boolean is1v6or3v3Live() {
        //支持1v6 mPattern = 14; 支持3v3 mPattern = 11
        return mPattern == 14 || mPattern == 11;
    }

    protected void setMarkEnable(boolean enableMark) {
        MediaControllerEventBridge.liveMarkEnable(YwMarkDriver.class, enableMark);
    }

    /**
     * 打标成功时
     *
     */
    protected void onMarkSuccessInternal(int id, String markTip, long currentTime) {
        // Scaled by 1000 into the milliseconds that SimpleDateFormat.format expects, so 90 becomes
        // 90,000.
        currentTime = currentTime * 1000;
        try {


            // Formatted as hours and minutes only, in the device's default time zone.
            String timeStr = new SimpleDateFormat("HH:mm").format(currentTime);
            String userName = mLiveRoomProvider.getDataStorage().getUserInfo().getName();
            String content = userName + "在" + timeStr + "分添加了标记";

            // The announcement goes to the first IRC room only, and an empty or null room list
            // sends nothing. Messages of type "10155" are handled by the matching case in
            // onMessage.
            if (mLiveRoomProvider != null) {
                JSONObject jsonIrc = new JSONObject();
                jsonIrc.put("content", content);
                jsonIrc.put("name", userName);
                jsonIrc.put("type", "10155");
                List<String> ircRooms = mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcRooms();
                if (ircRooms != null && ircRooms.size() > 0) {
                    mLiveRoomProvider.getIrcControllerProvider().sendMessage(ircRooms.get(0), jsonIrc.toString());
                }
            }
            sendMsgToChatList(content);

        } catch (Exception e) {
            // Any failure above, such as missing user info, is printed and swallowed, so a mark
            // that succeeded is never reported as failed.
            e.printStackTrace();
        }

    }

    private void sendMsgToChatList(String content) {
    }

    protected void addViewInternal(BaseLivePluginView view, String tag) {
        if (mLiveRoomProvider != null) {
            // Views from the back end always take the "all" region.
            mLiveRoomProvider.addView(this, view, tag, new LiveViewRegion("all"));
        }
    }

    protected void removeViewInternal(BaseLivePluginView view) {
        if (mLiveRoomProvider != null) {
            mLiveRoomProvider.removeView(view);
        }
    }

    /**
     * Only the standard back end is paused.
     */
    public void onPause() {
        if (mYwMarkLiveBll != null) {
            mYwMarkLiveBll.onPause();
        }
    }

    /**
     * 直播间标记监听
     */
    private Observer<PluginEventData> liveMarkObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "live_mark_click":
                    // When the back end refuses the click, nothing is logged and the control bar
                    // is left alone.
                    if (mYwMarkLiveBll != null && !mYwMarkLiveBll.checkCanClick()) {
                        return;
                    }
                    LiveMarkLog.clickMarkButton(mLiveRoomProvider.getDLLogger());
                    // The click position and size are passed on unchanged so the back end can
                    // place its pop-up window.
                    int x = pluginEventData.getInt("live_mark_click_pos_x");
                    int y = pluginEventData.getInt("live_mark_click_pos_y");
                    int width = pluginEventData.getInt("live_mark_click_pos_width");
                    int height = pluginEventData.getInt("live_mark_click_pos_height");
                    // Keeps the control bar visible while the mark pop-up is open, because hiding
                    // the bar dismisses the pop-up in mediaControllerListener.
                    MediaControllerEventBridge.showLong(YwMarkDriver.class);
                    if (mYwMarkLiveBll != null) {
                        mYwMarkLiveBll.onClickMark(x, y, width, height);
                    }
                    break;
                default:
                    break;

            }
        }

    };

    /**
     * 媒体控制条的监听
     */
    private Observer<PluginEventData> mediaControllerListener = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "media_control_view_show_listener":
                    boolean isShow = pluginEventData.getBoolean("media_control_view_show_listener");
                    // Only the hide event acts; showing the bar changes nothing.
                    if (!isShow) {
                        //媒体控制条消失，消除PopWindow
                        if (mYwMarkLiveBll != null) {
                            mYwMarkLiveBll.dismissPopUpWindow();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 直播间标记监听 老版本
     */
    private Observer<PluginEventData> markUnknowListener = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            // Only the showType "2" back end reacts. With the standard back end, mMarkUnknowBll is
            // null and the event is dropped.
            if ("chat_mark_unknow_click".equals(pluginEventData.getOperation())) {
                if (mMarkUnknowBll != null) {
                    mMarkUnknowBll.onClickMark();
                }
            }
        }

    };

    /**
     * Rtc的回调
     */
    private RtcEventListenerAdapter rtcEventListenerAdapter = new RtcEventListenerAdapter() {
        @Override
        public void remoteUserJoinWitnUid(long uid) {
            super.remoteUserJoinWitnUid(uid);
            // In patterns 11 and 14 the teacher field is matched by substring, so uid 102 matches
            // any stored value that contains "102". Other patterns need an exact string match.
            if (is1v6or3v3Live()) {
                if (mYwMarkLiveBll != null && mCurTeacherVideoUid.contains(String.valueOf(uid))) {
                    mYwMarkLiveBll.setIsRtcConnect(true);
                }
            } else {
                if (TextUtils.equals(mCurTeacherVideoUid, String.valueOf(uid))) {
                    if (mYwMarkLiveBll != null) {
                        mYwMarkLiveBll.setIsRtcConnect(true);
                    }
                }
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            super.didOfflineOfUid(uid);
            // Mirrors the join logic, so a leaving teacher clears the same flag that the join set.
            if (is1v6or3v3Live()) {
                if (mYwMarkLiveBll != null && mCurTeacherVideoUid.contains(String.valueOf(uid))) {
                    mYwMarkLiveBll.setIsRtcConnect(false);
                }
            } else {
                if (TextUtils.equals(mCurTeacherVideoUid, String.valueOf(uid))) {
                    if (mYwMarkLiveBll != null) {
                        mYwMarkLiveBll.setIsRtcConnect(false);
                    }
                }
            }
        }

        @Override
        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            // Only reports for uid 0 are used; all others are ignored.
            if (uid != 0) {
                return;
            }
            if (mYwMarkLiveBll != null) {
                // A receive quality of 5 or more marks the network bad, so 4 clears the flag and 5
                // sets it.
                mYwMarkLiveBll.setIsBadNetwork(rxQuality >= 5);
            }
        }
    };

    @Override
    public void onDestroy() {
        // The keys match the registrations in initListener.
        PluginEventBus.unregister("live_mark_event", liveMarkObserver);
        PluginEventBus.unregister("chat_message", markUnknowListener);
        PluginEventBus.unregister("media_control_bar", mediaControllerListener);
        if (mRtcRoom != null) {
            mRtcRoom.removeEventListener(rtcEventListenerAdapter);
        }
        // Destroys whichever back end was chosen, so the showType "2" back end is released too.
        if (mILiveMarkAction != null) {
            mILiveMarkAction.onDestroy();
        }
    }

    @Override
    public void onMessage(String event, String message) {
        JSONObject dataJson;
        try {
            // A body that is not a JSON object is dropped with no effect, whatever the event.
            dataJson = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
            dataJson = null;
        }
        if (dataJson == null) {
            return;
        }
        switch (event) {
            case "mode":
                //获取直播模式： 上课模式&&训练模式
                boolean isTrainMode = isTrainingMode(dataJson.optString("mode"));
                if (mILiveMarkAction != null) {
                    mILiveMarkAction.setIsTrainMode(isTrainMode);
                }
                // Switching to class rebuilds the RTC hook only when no room is held, so clearing
                // the reference here makes the next switch to class fetch the room again.
                if (isTrainMode) {
                    //切换到训练模式
                    mRtcRoom = null;
                } else {
                    //切换到上课模式
                    if (mRtcRoom == null) {
                        initRtcListener();
                    } else if (mYwMarkLiveBll != null) {
                        mYwMarkLiveBll.setIsTrainMode(false);
                    }
                }
                if (mYwMarkLiveBll != null) {
                    // The standard back end gets class-started set to not-training, on top of the
                    // train flag set above.
                    mYwMarkLiveBll.setIsStartClass(!isTrainMode);
                }
                break;
            case "classmode":
                String mode = dataJson.optString("classmode");
                if (TextUtils.isEmpty(mode)) {
                    return;
                }
                // Only "onclass" means class has started; any other non-empty value means it has
                // not.
                boolean isStartClass = TextUtils.equals("onclass", mode);
                if (mILiveMarkAction != null) {
                    mILiveMarkAction.setIsStartClass(isStartClass);
                }
                break;
            case "local_self_joinRoom":
                if (mYwMarkLiveBll != null) {
                    // These two events drive the IRC side of the connection state, alongside the
                    // RTC flag that the adapter sets.
                    mYwMarkLiveBll.setIsIrcConnect(true);
                }
                break;
            case "local_netDisconnect":
                if (mYwMarkLiveBll != null) {
                    mYwMarkLiveBll.setIsIrcConnect(false);
                }
                break;
            //标记消息，发给聊天列表
            case "10155":
                // The body's own type is checked again, so an event named "10155" whose body
                // carries another type is ignored.
                if (TextUtils.equals(dataJson.optString("type"), "10155")) {
                    String content = dataJson.optString("content");
                    if (!TextUtils.isEmpty(content)) {
                        sendMsgToChatList(content);
                    }
                }
                break;

            default:
                break;
        }

    }

    private boolean isTrainingMode(String mode) {
        return !TextUtils.equals("in-class", mode);
    }

    protected void showErrorToastInternal(String errorMsg) {
        // Toasts within 3000 ms of the last one are dropped. After a toast at 10,000 ms, one at
        // 12,500 is skipped and one at 13,001 shows.
        if (System.currentTimeMillis() - lastShowToastMillions <= 3000L) {
            return;
        }
        BigLiveToast.showToast(errorMsg, true);
        lastShowToastMillions = System.currentTimeMillis();
    }

    /**
     * Subclasses override this to bind the RTC listener to a different room tag.
     */
    protected String getRtcTag() {
        return "yw_player";
    }
}
