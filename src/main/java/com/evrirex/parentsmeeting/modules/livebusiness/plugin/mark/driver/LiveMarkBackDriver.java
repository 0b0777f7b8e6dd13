/*
 * Handles point marking during playback. On creation, unless the room already has module "233", it
 * subscribes to the player time callback and five event-bus topics, then builds the mark logic
 * objects from the module config. onChanged routes incoming events either to the older playback
 * mark object or, when the config's showType is "2", to the unknown-mark object. Playback position
 * ticks go only to the older object. checkVideoMode serves both the initial setup and later mode
 * switches: it toggles the media controller's mark list and mark button, and tells each logic
 * object whether the player is in mode "1".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkUnknowBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2.IBigBackMark;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.constant.Constant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;

/**
 * desc:直播打点回看逻辑控制
 */
public class LiveMarkBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack, Observer<PluginEventData> {

    /**
     * Playback mark logic, set by initLiveMarkBll, which subclasses override to supply another
     * implementation. It stays null if the constructor returns early, so every use is
     * null-checked.
     */
    protected IBigBackMark mLiveMarkBackBll;
    /**
     * Created only when showType is "2"; null otherwise.
     */
    protected LiveMarkUnknowBackBll mLiveMarkUnknowBackBll;
    /**
     * Becomes true once showType "2" is read. It decides which object gets screenshots and whether
     * the mark button is shown in mode "1".
     */
    boolean isShowUnknow = false;

    public LiveMarkBackDriver(ILiveRoomProvider liveProvider, Bundle initParam) {
        super(liveProvider, initParam);
        // When module "233" exists the driver neither subscribes nor builds any mark logic, so
        // every handler falls through its null checks.
        if (liveProvider.getModule("233") != null) {
            return;
        }
        liveProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
        PluginEventBus.register(this, "chat_message", this);
        PluginEventBus.register(this, "media_player", this);
        PluginEventBus.register(this, "player_notice", this);
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "live_mark_event", this);
        // Runs last, after the subscriptions, and is overridable: a subclass override runs here,
        // inside this constructor, before the subclass constructor body.
        initLiveMarkBll();
    }


    @Override
    public void onDestroy() {
        //注销掉打点监听时间
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
        PluginEventBus.unregister("media_player", this);
        PluginEventBus.unregister("chat_message", this);
        PluginEventBus.unregister("player_notice", this);
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("live_mark_event", this);
    }

    /**
     * 各个版本的回看页面会根据配置加载实现类
     * 此时默认加载回看老版本的打点实现
     */
    protected void initLiveMarkBll() {
        //老版本直播回看页面的打点数据
        mLiveMarkBackBll = new LiveMarkBackBll(mLiveRoomProvider, this, mInitModuleJsonStr, false);
        // The older object is created even with no config. Without config no showType can be read,
        // and the initial mode is not applied.
        if (XesStringUtils.isEmpty(mInitModuleJsonStr)) {
            return;
        }
        String showType = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "showType");
        if (!TextUtils.isEmpty(showType)) {
            if (TextUtils.equals(showType, "2")) {
                isShowUnknow = true;
                //新版本的打点数据
                mLiveMarkUnknowBackBll = new LiveMarkUnknowBackBll(mLiveRoomProvider, this,
                        mInitModuleJsonStr);
            }
        }
        // Applies the room's current playback mode once at startup; later switches arrive as
        // player_change_mode events.
        checkVideoMode(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode());
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            case "chat_mark_unknow_click":
                if (mLiveMarkUnknowBackBll != null) {
                    mLiveMarkUnknowBackBll.doMarkClickEvent();
                }
                break;
            case "mark_unknow_button_click":
                if (mLiveMarkUnknowBackBll != null) {
                    mLiveMarkUnknowBackBll.doMarkClickEvent();
                }
                break;
            case "player_notice_screenshot":
                // Screenshot notices share the player_notice topic; only those tagged with the
                // live-mark module id are handled here.
                int moduleid = pluginEventData.getInt("player_notice_moduleid");
                if (moduleid == LiveMarkDriver.LIVE_MARK_MODULE_ID) {
                    String ftp = pluginEventData.getString("player_notice_screenshot");
                    long currentPosition = pluginEventData.getLong("player_notice_currentposition");
                    if (!isShowUnknow) {
                        //老版本直播回看页面的打点数据
                        if (mLiveMarkBackBll != null) {
                            // Passes 0 where the live driver passes the SEI time; the position
                            // comes from the notice.
                            mLiveMarkBackBll.onReceiveScreenshot(ftp, 0, currentPosition);
                        }
                    } else {
                        //新版本的打点数据
                        if (mLiveMarkUnknowBackBll != null) {
                            mLiveMarkUnknowBackBll.onReceiveScreenshot(ftp, 0, currentPosition);
                        }
                    }
                }

                break;
            case "live_mark_list_click":
                if (mLiveMarkBackBll != null) {
                    mLiveMarkBackBll.onMarkListClick();
                }
                break;
            case "live_mark_click":
                //打点的时候，点击事件会传递
                Constant.posX = pluginEventData.getInt("live_mark_click_pos_x");
                Constant.posY = pluginEventData.getInt("live_mark_click_pos_y");
                Constant.width = pluginEventData.getInt("live_mark_click_pos_width");
                Constant.height = pluginEventData.getInt("live_mark_click_pos_height");
                if (mLiveMarkBackBll != null) {
                    mLiveMarkBackBll.doMarkClickEvent();
                }
                break;
            case "video_next_button_click":
                if (mLiveMarkBackBll != null) {
                    mLiveMarkBackBll.onMarkNextClick();
                }
                break;
            case "video_forward_button_click":
                if (mLiveMarkBackBll != null) {
                    mLiveMarkBackBll.onMarkForwardClick();
                }
                break;

            case "player_change_mode":
                String mode = pluginEventData.getString("player_mode");
                checkVideoMode(mode);
                break;

            default:
                break;
        }
    }

    /**
     * Mode "1" shows the mark list and, if marking is supported, shows the mark button only when
     * the unknown-mark flow is off; any other non-empty mode hides both. For example, with
     * showType "2" and mode "1": list visible, button hidden, unknown object set in class. An
     * empty mode is ignored entirely.
     */
    public void checkVideoMode(String mode) {
        if (XesStringUtils.isEmpty(mode)) {
            return;
        }
        if (mode.equals("1")) {
            MediaControllerEventBridge.markListVisible(LiveMarkBackBll.class, true);
            if (isSupportMark()) {
                MediaControllerEventBridge.liveMarkShow(LiveMarkBackBll.class, !isShowUnknow);

            }
            if (isShowUnknow) {
                if (mLiveMarkUnknowBackBll != null) {
                    mLiveMarkUnknowBackBll.setInClass(true);
                }
            }
        } else {
            MediaControllerEventBridge.markListVisible(LiveMarkBll.class, false);
            if (isSupportMark()) {
                MediaControllerEventBridge.liveMarkShow(LiveMarkBackBll.class, false);
            }
            if (isShowUnknow) {
                if (mLiveMarkUnknowBackBll != null) {
                    mLiveMarkUnknowBackBll.setInClass(false);
                }
            }
        }
        // The older object receives every non-empty mode, whatever the showType.
        if (mLiveMarkBackBll != null) {
            mLiveMarkBackBll.onModeChange(mode);
        }
    }


    /**
     * Left empty; this driver gets mode changes through the player_change_mode event instead.
     */
    @Override
    public void onMessage(String modeType, String message) {

    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        // Only the older mark object tracks the playback position; the unknown-mark object gets no
        // position updates here.
        if (mLiveMarkBackBll != null) {
            mLiveMarkBackBll.onPositionChanged(currentPosition);
        }
    }

    @Override
    public void onSeiCurrent(long seiCurrent) {

    }

    /**
     * Hook for subclasses: returning false suppresses the mark-button show and hide calls in
     * checkVideoMode, while the mark list is still toggled.
     */
    protected boolean isSupportMark() {
        return true;
    }

}
