/*
 * Playback chat driver that puts a close-chat overlay over the chat region. It reads the room's
 * module config under "2048"; when its playBackTalk value is 1, it adds or removes the overlay.
 * That choice depends on a per-plan saved flag and whether the room is in class mode, and both
 * values are reported to the media controller. Media-player events on the plugin bus drive later
 * changes: a close-chat click saves the flag and toggles the overlay, and a mode change reruns the
 * config check. Playback positions are also forwarded to a ChatMessageBackYwBll that shares the
 * parent's danmu record component.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageBackYwBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageBackMsCloseChatView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONObject;

public class ChatMessageBackYwDriver extends ChatMessageRecordDriver {

    /**
     * Assigned once in the constructor and linked to the parent's chatMessageRecordDanmuBll.
     */
    private ChatMessageBackYwBll mChatMessageBackYwBll;
    /**
     * 关闭聊天块
     */
    private ChatMessageBackMsCloseChatView mChatMessageClosePager;

    public ChatMessageBackYwDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        this.mChatMessageBackYwBll = new ChatMessageBackYwBll(liveRoomProvider);
        // Gives the new bll the same danmu record component instance the parent holds.
        mChatMessageBackYwBll.setChatMessageRecordBll(chatMessageRecordDanmuBll);
        // Registration makes onChanged receive the media_player operations handled below;
        // onDestroy undoes it.
        PluginEventBus.register(this, "media_player", this);
        // Runs the config check once at start; the player_change_mode event runs it again.
        initModule();
    }

    @Override
    public void onPositionChanged(long position) {
        // The parent handles the position first, then the Yw bll receives the same value.
        super.onPositionChanged(position);
        if (mChatMessageBackYwBll != null) {
            mChatMessageBackYwBll.onPositionChanged(position);
        }
    }


    @Override
    public void onChanged(PluginEventData eventData) {
        super.onChanged(eventData);
        String key = eventData.getOperation();
        switch (key) {
            case "media_control_close_chat_click":
                // The value is saved per plan before the view changes: true removes the overlay,
                // and false adds it again.
                boolean isClose = eventData.getBoolean("media_control_close_chat_click");
                savePlanChatState(isClose);
                if (isClose) {
                    removeCloseChatView();
                } else {
                    addCloseChatView();
                }
                break;
            case "player_change_mode":
                // initModule reads the module config through the provider, so without one the
                // event is ignored.
                if (mLiveRoomProvider == null) {
                    return;
                }
                initModule();
                break;
            default:
                break;
        }
    }

    @Override
    public void initModule() {
        super.initModule();
        // A null or empty config string leaves the overlay as it is.
        String module = mLiveRoomProvider.getModule("2048");
        if (!TextUtils.isEmpty(module)) {
            try {
                JSONObject moduleObj = new JSONObject(module);
                // Only playBackTalk equal to 1 turns the feature on; a missing key reads as 0, so
                // both {"playBackTalk":0} and {} do nothing.
                int isCloseChat = moduleObj.optInt("playBackTalk", 0);
                boolean hasMicCd = isCloseChat == 1;
                if (hasMicCd) {
                    // The overlay is shown only when the saved flag is false and the room is in
                    // class mode. For example, a plan with nothing saved reads true, so the
                    // overlay is removed.
                    boolean isCloseClass = getPlanChatState();
                    boolean isTeacherExist = LiveBussUtil.isInClassMode(mLiveRoomProvider);
                    if (!isCloseClass && isTeacherExist) {
                        addCloseChatView();
                    } else {
                        removeCloseChatView();
                    }
                    // The saved flag and the class-mode result are reported even when the overlay
                    // is removed.
                    MediaControllerEventBridge.closeChatState(ChatMessageBackChat1v6Driver.class,isCloseClass,0);
                    MediaControllerEventBridge.closeChatVisible(ChatMessageBackChat1v6Driver.class,isTeacherExist,0);
                }
            } catch (Exception e) {
                // Bad JSON or any other failure in this block is only logged.
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存聊天状态
     */
    private void savePlanChatState(boolean isClose) {
        // Without a provider or data storage nothing is saved.
        if (mLiveRoomProvider == null
                || mLiveRoomProvider.getDataStorage() == null) {
            return;
        }
        // The key joins closeChat with the plan id; e.g. plan id 42 gives closeChat42.
        String key = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        ShareDataManager.getInstance().put(key, isClose, 1);
    }

    /**
     * 获取聊天状态
     */
    private boolean getPlanChatState() {
        // Reads the same per-plan key that savePlanChatState writes; with nothing saved it returns
        // true.
        String key = "closeChat" + mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        return ShareDataManager.getInstance().getBoolean(key, true, 1);
    }


    private void addCloseChatView() {
        // The context comes from a weak reference; once it has been cleared, no view is added.
        Context context = mLiveRoomProvider.getWeakRefContext().get();

        if (context == null) {
            return;
        }
        // Removing first drops any overlay already shown and clears the field, so the view is
        // never added twice and a fresh one is built next.
        removeCloseChatView();
        initChatMessageClosePager(context);
        // Placed at the close_chat_view level from the plugin config, inside the chat_message
        // region.
        mLiveRoomProvider.addView(this, mChatMessageClosePager, mPluginConfData.getViewLevel("close_chat_view"), new LiveViewRegion("chat_message"));
    }

    protected void initChatMessageClosePager(Context context) {
        // Builds only when no view exists. The gap margin comes from the danmu component's pk
        // height, which is 0 when that component is absent.
        if (mChatMessageClosePager == null) {
            mChatMessageClosePager = new ChatMessageBackMsCloseChatView(context);
            mChatMessageClosePager.setGapMarginHeight(getPkHeight());
            if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null) {
                mChatMessageClosePager.changeBg(mLiveRoomProvider.getDataStorage());
            }
        }
    }

    protected int getPkHeight() {
        if (chatMessageRecordDanmuBll != null) {
            return chatMessageRecordDanmuBll.getPkHeight();
        } else {
            return 0;
        }
    }

    private void removeCloseChatView() {
        if (mChatMessageClosePager != null) {
            mLiveRoomProvider.removeView(mChatMessageClosePager);
        }
        // Cleared even when no view was removed, so the next add always builds a new view.
        mChatMessageClosePager = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in the constructor, taking this driver off the media_player
        // channel.
        PluginEventBus.unregister("media_player", this);
    }

    @Override
    protected int getPattern(){
        return 13;//优网直播
    }
}
