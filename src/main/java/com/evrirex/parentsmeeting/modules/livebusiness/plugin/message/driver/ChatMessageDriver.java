/*
 * Connects a live room's chat logic to the room's IRC channel and its plugin event bus. The
 * constructor reads mode and pattern from room data, builds the ChatStatusViewModel, registers for
 * four bus topics, keeps the IRC room list and finally calls the subclass's initChatBll, which
 * assigns mMessageBll. Incoming IRC actions arrive in onMessage and bus events in onChanged; each
 * either updates the shared status model and publishes 0 for usable or 1 for blocked through
 * MessageActionBridge, or forwards to mMessageBll. Outgoing text goes through sendMessage, which
 * builds a JSON payload, adds light-board and badge fields, sends it and echoes it locally.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.LightBoard;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.bll.LecturerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll.LightsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.BaseChatMessageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiRequestManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.ChatStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel.ChatStatusViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息驱动
 */
public abstract class ChatMessageDriver extends BaseLivePluginDriver implements IChatProvider, Observer<PluginEventData> {

    /**
     * Assigned by the subclass in initChatBll during construction; the addMessage overloads and
     * most onChanged branches skip the call when it is still null.
     */
    protected BaseChatMessageBll mMessageBll;

    /**
     * Plan pattern read once at construction and passed to initStatus; onMessage applies
     * openchat_f only for patterns 7, 15 and 16, or in in-training mode.
     */
    protected int mPattern;
    /**
     * 课程模式，如 in-class、in-training
     */
    protected String mCurrentMode;

    /**
     * 聊天框状态管理
     */
    protected ChatStatusViewModel statusManager;

    public ChatMessageDriver(ILiveRoomProvider liveRoomProvider, Bundle extras) {
        super(liveRoomProvider, extras);
        liveRoomProvider.getAnchorPointViewRect("ppt");
        // Starts from room data and later changes only through the mode action in onMessage.
        mCurrentMode = liveRoomProvider.getDataStorage().getRoomData().getMode();
        mPattern = liveRoomProvider.getDataStorage().getPlanInfo().getPattern();

        // Created directly by the factory, not through a ViewModelStore, so the model lives as
        // long as this driver holds it.
        ViewModelProvider.NewInstanceFactory factory = new ViewModelProvider.NewInstanceFactory();
        statusManager = factory.create(ChatStatusViewModel.class);

        // Chat starts open and not disabled, with both int fields at zero; the display name comes
        // from the private getChatName below and the team id is the course team id as text.
        ChatStatusEntity chatStatusEntity = new ChatStatusEntity(true, false, 0, 0, getChatName(),
                String.valueOf(liveRoomProvider.getDataStorage().getCourseInfo().getTeamId()));

        statusManager.initStatus(chatStatusEntity, mPattern);

        // Events on these topics are delivered to onChanged; onDestroy unregisters the same four
        // names.
        PluginEventBus.register(this, "chat_message_provider", this);
        PluginEventBus.register(this, "achieve", this);
        PluginEventBus.register(this, "futureVideoState", this);
        PluginEventBus.register(this, "media_control_bar", this);
        // sendMessage uses the first of these ids unless the public-room rule applies.
        mRoomIds = liveRoomProvider.getDataStorage().getEnterConfig().getIrcRooms();

        // Called last and from inside this constructor, so a subclass's initChatBll runs before
        // that subclass's own constructor body and field initializers; it can rely only on the
        // state set above.
        initChatBll();
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("chat_message_provider", this);
        PluginEventBus.unregister("achieve", this);
        PluginEventBus.unregister("futureVideoState", this);
        PluginEventBus.unregister("media_control_bar", this);
    }

    /**
     * Must create and configure mMessageBll; package-private, so only subclasses in this package
     * can implement it.
     */
    abstract void initChatBll();

    @Override
    public void onMessage(String action, String data) {
        // The data is parsed as JSON before the action is checked, so a non-JSON payload for any
        // action is caught here and only printed.
        try {
            JSONObject object = new JSONObject(data);
            if ("130".equals(action)) {
                addMessage(object);
            } else if ("disable".equals(action)) {
                // 禁言列表中包含当前学生时禁言
                JSONObject disable = object.optJSONObject(action);
                if (disable != null) {
                    // The student is muted when the disable object has a key equal to its own IRC
                    // id, e.g. {"disable":{"abc":1}} with id abc gives updateDisable(true) and
                    // notice 1; a payload without that object leaves the state as it was.
                    boolean disabled = disable != null && disable.has(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId());
                    if (disabled) {
                        statusManager.updateDisable(true);
                        MessageActionBridge.noticeChatStatus(getClass(), 1);
                    } else {
                        statusManager.updateDisable(false);
                        MessageActionBridge.noticeChatStatus(getClass(), 0);
                    }
                }
            } else if ("openchat_f".equals(action)) {
                boolean open = object.optBoolean(action);
                // The flag is applied only in in-training mode or for patterns 7, 15 and 16; in
                // any other case the action is ignored.
                if ("in-training".equals(mCurrentMode)
                        || mPattern == 7
                        || mPattern == 15
                        || mPattern == 16) {
                    statusManager.updateOpenChatF(open, mCurrentMode);
                    MessageActionBridge.noticeChatStatus(getClass(), open ? 0 : 1);
                }
            } else if ("openchat".equals(action)) {
                boolean open = object.optBoolean(action);
                statusManager.updateOpenChat(open, mCurrentMode);
                MessageActionBridge.noticeChatStatus(getClass(), open ? 0 : 1);
            } else if ("mode".equals(action)) {
                String currentMode = object.optString(action);
                // Empty or unchanged modes are ignored, so a repeated mode message does not clear
                // the emoji cache or notify the Bll again.
                if (!XesStringUtils.isEmpty(currentMode) && !mCurrentMode.equals(currentMode)) {
                    mCurrentMode = currentMode;
                    // Clears the emoji cache, tells the Bll the new mode, then has the status
                    // model re-evaluate open-chat state.
                    EmojiRequestManager.getInstance().resetLruCache();
                    mMessageBll.onModeChange(mCurrentMode);
                    statusManager.refreshOpenChat();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected JSONObject buildJSONObject(String currentTime, String message, Map<String, String> extraParams) throws JSONException {
        JSONObject object = new JSONObject();
        // Extra params are written first, so the fixed keys below overwrite any extra with the
        // same name; an extra type of 5 still goes out as 130.
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
        }
        object.put("type", "130");
        // The name key carries the message when it is non-empty and the user's name otherwise,
        // while msg carries the currentTime argument.
        object.put("name", XesStringUtils.isEmpty(message) ? mLiveRoomProvider.getDataStorage().getUserInfo().getName() : message);
        // Appending an empty string turns a null avatar into the text null rather than leaving the
        // key out.
        object.put("path", mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar() + "");
        object.put("msg", currentTime);
        // Runs after the user fields and before classId, so an override of this hook can add or
        // replace keys but cannot change classId.
        addClassNameToJSONObject(object, mLiveRoomProvider);
        object.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        return object;
    }

    /**
     * IRC room ids from the enter config, kept by the constructor; when the list is empty and the
     * public-room rule does not apply, sendMessage passes a null room.
     */
    private List<String> mRoomIds;

    /**
     * Sends over IRC, then adds the same payload locally as a message from this student's IRC id
     * with source 0 and broadcasts it through MessageActionBridge; the echo and broadcast run
     * whatever the IRC send returned.
     */
    @Override
    public boolean sendMessage(final String currentTime, String message, Map<String, String> extraParams) {
        boolean send = false;
        try {
            JSONObject object = buildJSONObject(currentTime, message, extraParams);
            object = addLightsInfo(object);
            //铭文榜
            object = addMWBadge(object);
            // The public room is used only when module 2049's AllTalkSwitch is 1 and the mode is
            // in-class; otherwise the first configured room is used.
            int allTalkSwitch = LivePluginConfigUtil.getIntValue(mLiveRoomProvider.getModule("2049"), "AllTalkSwitch");
            String randRoomId = null;
            if (allTalkSwitch == 1 && "in-class".equals(mCurrentMode)) {
                randRoomId = mLiveRoomProvider.getDataStorage().getEnterConfig().getPublicIrcRoom();
            } else {
                if (!mRoomIds.isEmpty()) {
                    randRoomId = mRoomIds.get(0);
                }
            }
            send = mLiveRoomProvider.getIrcControllerProvider().sendMessage(randRoomId, object.toString());
            addMessage(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId(), 0, object);
            MessageActionBridge.sendMessage(ChatMessageDriver.class, object.toString());
        } catch (Exception e) {
            // Any failure is logged and the method returns the send result seen so far, which is
            // false when the exception came before the IRC call.
            mLiveRoomProvider.getDLLogger().log2HuatuoException("livevideo_livebll_sendMessage", new HashMap<>(), e);
        }
        return send;
    }

    @Override
    public boolean sendMessage(String currentTime, String message) {
        return sendMessage(currentTime, message, null);
    }

    /**
     * The three addMessage overloads forward to the Bll and drop the message when initChatBll has
     * not assigned it.
     */
    @Override
    public void addMessage(JSONObject jsonObject) {
        if (mMessageBll != null) {
            mMessageBll.addMessage(jsonObject);
        }
    }

    @Override
    public void addMessage(String type, int source, JSONObject object) {
        if (mMessageBll != null) {
            mMessageBll.addMessage(type, source, object);
        }
    }

    @Override
    public void addMessage(LiveMsgEntity message) {
        if (mMessageBll != null) {
            mMessageBll.addMessage(message);
        }
    }

    @Override
    public ChatStatusViewModel getChatStatus() {
        return statusManager;
    }

    @Override
    public Rect getAnchorPointViewRect(@LiveRegionType String type) {
        return mLiveRoomProvider.getAnchorPointViewRect(type);
    }

    /**
     * Takes the first non-empty of real, English and nick name and never returns null; with no
     * user info it returns an empty string. Being private, this is the version the constructor
     * uses, not the subclass method of the same name.
     */
    private String getChatName() {
        UserInfoProxy userInfoProxy = mLiveRoomProvider.getDataStorage().getUserInfo();

        String realName = "", englishName = "", nickName = "";
        if (userInfoProxy != null) {
            realName = userInfoProxy.getRealName();
            englishName = userInfoProxy.getEnglishName();
            nickName = userInfoProxy.getNickName();
        }
        String name;
        if (!TextUtils.isEmpty(realName)) {
            name = realName;
        } else if (!TextUtils.isEmpty(englishName)) {
            name = englishName;
        } else {
            name = !TextUtils.isEmpty(nickName) ? nickName : "";
        }
        return name;
    }

    /**
     * level picks the configured view level: 0 input, 1 message, 2 msg_hint, any other value an
     * empty level string.
     */
    @Override
    public void addView(BaseLivePluginView child, int level, int layoutRule) {
        String levelS = "";
        if (level == 0) {
            levelS = mPluginConfData.getViewLevel("input");
        } else if (level == 1) {
            levelS = mPluginConfData.getViewLevel("message");
        } else if (level == 2) {
            levelS = mPluginConfData.getViewLevel("msg_hint");
        }
        LiveViewRegion region = null;
        // layoutRule 0 maps to chat_message, 1 to all, 3 to student_header, and any other value,
        // including 2, to live_video.
        if (layoutRule == 0) {
            region = new LiveViewRegion("chat_message");
        } else if (layoutRule == 1) {
            region = new LiveViewRegion("all");
        } else if (layoutRule == 3) {
            region = new LiveViewRegion("student_header");
        } else {
            region = new LiveViewRegion("live_video");
        }
        mLiveRoomProvider.addView(this, child, levelS, region);
    }

    @Override
    public void removeView(BaseLivePluginView child) {
        mLiveRoomProvider.removeView(child);
    }

    /**
     * Dispatches bus events by operation and ignores operations not listed; status events go to
     * statusManager, while display and input events go to the Bll and are dropped when it is null.
     */
    @Override
    public void onChanged(PluginEventData data) {
        switch (data.getOperation()) {
            case "chat_addMessage":
                try {
                    // A full JSON string under chat_addMessage takes precedence; otherwise the
                    // message is built from separate name, text and role fields, with self
                    // defaulting to false and energy set only when non-empty.
                    if (data.getString("chat_addMessage") != null) {
                        JSONObject jsonObject = new JSONObject(data.getString("chat_addMessage"));
                        addMessage(jsonObject);
                    } else {
                        String name = data.getString("chat_name");
                        String msg = data.getString("chat_msg");
                        int type = data.getInt("chat_role_type");
                        boolean isself = data.optBoolean("chat_self", false);
                        String energy = data.optString("chat_energy", "");
                        LiveMsgEntity message = new LiveMsgEntity(type, name, new SpannableStringBuilder(msg));
                        message.setSelf(isself);
                        if (!XesStringUtils.isEmpty(energy)) {
                            message.setEnergy(energy);
                        }
                        addMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "chat_question_status":
                //答题状态
                int modulestate = data.getInt("chat_question_status");
                String text = data.getString("chat_input_hint_text");
                statusManager.updateAnswerQuestion(modulestate, text);
                MessageActionBridge.noticeChatStatus(getClass(), modulestate);
                break;
            case "chat_right_label":
                int rightLabel = data.getInt("chat_right_label");
                statusManager.updateRightLabel(rightLabel);
                break;
            case "chat_filter_msg":
                int filterType = data.getInt("chat_filter_msg");
                statusManager.updateFilterType(filterType);
                break;
            case "chat_addview":
                //pk
                if (mMessageBll!=null) {
                    mMessageBll.setPKHeight(data.getInt("chat_addview"));
                }
                break;
            case "chat_show_unknown":
                if (mMessageBll!=null) {
                    mMessageBll.showUnknown(data.getBoolean("chat_show_unknown"));
                }
                break;
            case "chat_update_teamId":
                //班组id
                statusManager.updateTeamId(data.getString("chat_update_teamId"));
                break;
            case "chat_send_hot_word":
                //发送热词
                if (mMessageBll!=null) {
                    mMessageBll.sendHotWord(data.getString("chat_send_hot_word"));
                }
                break;

            case "chat_show_input":
                if (mMessageBll!=null) {
                    mMessageBll.showInputView(data.getInt("chat_show_input"));
                }
                break;
            case "chat_update_groupId":
                statusManager.updateGroupId(data.getString("chat_update_groupId"));
                break;
            case "chat_move_msg":
                if (mMessageBll!=null) {
                    mMessageBll.moveMsgLayout(data.getInt("chat_move_direction"), data.getInt("chat_move_distance"));
                }
                break;
            // Achievement events feed the same right label as chat_right_label, each read from its
            // own key.
            case "achieve_update":
                rightLabel = data.getInt("contiRights");
                statusManager.updateRightLabel(rightLabel);
                break;

            case "achieve_data":
                rightLabel = data.getInt("achieve_rightLabel");
                statusManager.updateRightLabel(rightLabel);
                break;

            case "futureVideoState":
                //讲次视频列表是否展示
                if (mMessageBll!=null) {
                    mMessageBll.setFutureVideoState(data.optBoolean("isOpen", false));
                }
                break;
        }
    }

    @Override
    public String getGroupId() {
        // Also pushes the id into statusManager on every call; returns null when the room has no
        // group-class share data.
        if (mLiveRoomProvider.getDataStorage().getGroupClassShareData() != null) {
            String groupId = String.valueOf(mLiveRoomProvider.getDataStorage().getGroupClassShareData().getGroupId());
            statusManager.updateGroupId(groupId);
            return groupId;
        }
        return null;
    }

    @Override
    public DLLogger getDLogger() {
        return mLiveRoomProvider.getDLLogger();
    }

    @Override
    public String getModuleJsonStr(String module) {
        return mLiveRoomProvider.getModule(module);
    }

    public void addClassNameToJSONObject(JSONObject object, ILiveRoomProvider dataStorage) {

    }

    public String getCurrentMode() {
        return mCurrentMode;
    }

    /**
     * 添加点灯信息
     */
    protected JSONObject addLightsInfo(JSONObject content) throws JSONException {
        try {
            // Reads the user from the global LiveDataStorageManager, not this room's provider. The
            // level is always written; when the stored name is empty, the board list is searched
            // by level, the last matching entry wins, and the name stays empty when none match.
            if (LightsBll.getInstance().getIsOpen()) {
                DataStorage dataStorage = LiveDataStorageManager.getInstance().getDataStorage();
                LightBoard lightBoard = dataStorage.getUserInfo().getLightBoard();

                int currentlightboardlevel = lightBoard.getLightboardLevel();

                String currentlightboardname = lightBoard.getLightboardName();

                content.put("lightboardLevel", currentlightboardlevel);

                if (TextUtils.isEmpty(currentlightboardname)) {
                    List<LightBoard> lightBoardList = dataStorage.getUserInfo().getLightBoardList();
                    String lightboardName = currentlightboardname;
                    for (int i = 0; i < lightBoardList.size(); i++) {
                        if (currentlightboardlevel == lightBoardList.get(i).getLightboardLevel()) {
                            lightboardName = lightBoardList.get(i).getLightboardName();
                        }
                    }
                    content.put("lightboardName", lightboardName);
                } else {
                    content.put("lightboardName", currentlightboardname);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception overwrites both fields with level 0 and an empty name, so the message
            // still sends.
            content.put("lightboardLevel", 0);
            content.put("lightboardName", "");

        }
        return content;
    }

    protected JSONObject addMWBadge(JSONObject object) {

        try {
            // Adds mwhdhz=1 only in live rooms, never in playback, when LecturerBll reports a
            // badge; errors are printed and the object goes back unchanged.
            if (mLiveRoomProvider != null
                    && mLiveRoomProvider.getDataStorage() != null
                    && !mLiveRoomProvider.getDataStorage().isPlayback()) {
                if (LecturerBll.getInstance().isHasBadge()) {
                    object.put("mwhdhz", 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

}
