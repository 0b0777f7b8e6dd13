/*
 * Abstract base for a live-room chat panel that turns incoming chat JSON into LiveMsgEntity items,
 * filters them, and either appends them to the shared visible list or holds them aside while the
 * answer status is 1. JSON parsing runs on a thread pool, and each list change is posted to the
 * main handler. The view observes the provider's chat-status LiveData: every change replaces the
 * cached ChatStatusEntity, updates team or group ids, refreshes the input hint, and may post
 * system notices through the same add path. Outgoing text, typed or picked from the hot-word
 * popup, goes through buildMsgAndSend, which checks the open and muted state and a 5-second
 * throttle, and attaches extra fields. Subclasses supply the list view, the per-message display
 * and the filter switch, and onDestroy must be called to drop the observer, popups and the pending
 * tip callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.http.bean.LightBoard;
import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.MsThreeHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.ChatStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IInputMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMessageShow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.log.ChatLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel.StatusData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.CorrectUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.RecyclerViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播间聊天区域BaseView
 */
public abstract class BaseLiveMessageView extends BaseLivePluginView implements IMessageShow {
    /**
     * Set once by the constructor through setMsgProvider; supplies chat status, group id, module
     * config strings, the sending route and the logger.
     */
    protected IMsgProvider mProvider;
    /**
     * The constructor stores the caller's list reference itself, so every append here is visible
     * to whoever passed the list in.
     */
    protected ArrayList<LiveMsgEntity> liveMessageEntities;

    /** 作答隐藏的消息*/
    protected ArrayList<LiveMsgEntity> liveMessageNewMsgEntities = new ArrayList<>();
    /**
     * Replaced with the latest data on every observer callback, so reads here always reflect the
     * most recent status event.
     */
    protected ChatStatusEntity mChatStatus;
    protected PopupWindow mCommonWordWindow;
    protected int mPopWinOffX, mPopWinOffY;
    /**
     * 输入类型
     **/
    protected String mode, teamId, groupId;
    protected String hasTeam;

    /**
     * 发送信息响应
     **/
    protected IInputMessageAction mInputAction;
    /**
     * When set, buildMsgAndSend sends through this instead of the provider.
     */
    private SendMsg sendMsg;

    protected ArrayList<EmojiBean> mHotWordRes;
    protected RecyclerView rvCommonWord;
    protected RecyclerView.Adapter mHotWordAdapter;
    protected Map<Integer, Integer> drawIcons;
    protected boolean isTouch;
    private String chatNameStr = "";
    /** 字体大小*/
    private int messageSize;
    protected int[] msgColors;
    protected int[] nameColors;
    /**
     * While true, both addMessage overloads return at once, so neither parsed nor system messages
     * are added.
     */
    private boolean isCloseChatPlayback;//是否关闭聊天回放
    /**
     * Static, so a value set through any instance applies to every instance.
     */
    private static boolean isFutureVideoPlay;//他端回放

    /**
     * setMsgProvider runs first so that mProvider and mChatStatus exist before the abstract
     * initMsgRecycleView and initListener hooks run. Overridden hooks, including setInputState
     * reached through updateStatus, execute before the subclass's own field initializers.
     */
    public BaseLiveMessageView(@NonNull Context context, IMsgProvider msgProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context);
        this.liveMessageEntities = liveMessageEntities;
        setMsgProvider(msgProvider);
        Resources resources = context.getResources();
        //名字颜色：0：我的 1：老师 2：老师 3. 系统通知
        nameColors = new int[]{resources.getColor(R.color.COLOR_MSG_NAME_MYINE),
                resources.getColor(R.color.COLOR_MSG_NAME_TEATHER), resources.getColor(R.color.COLOR_MSG_NAME_TEATHER),
                resources.getColor(R.color.COLOR_MSG_TYPE_SYS)};
        initMsgRecycleView();
        initListener();
    }

    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }


    @Override
    public void initData() {
        super.initData();
    }

    public void setCloseChatPlayback(boolean cloaseChatPlayback) {
        this.isCloseChatPlayback = cloaseChatPlayback;
    }

    /**
     * Parses on a pool thread, then hands off to the entity overload, which posts to the main
     * handler, so the lists are only touched on the main thread.
     */
    @Override
    public void addMessage(JSONObject data) {
        if (isCloseChatPlayback){
            return;
        }
        ThreadPoolExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LiveMsgEntity liveMsgEntity = buildMsgEntity(data);
                addMessage(liveMsgEntity);
            }

        });
    }

    @Override
    public void addMessage(LiveMsgEntity msgEntity) {
        if (isCloseChatPlayback){
            return;
        }
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!filterMsg(msgEntity)) {
                    if (mChatStatus.getAnswerQuestionStatus() == 1) {
                        // Removing the oldest entry before adding keeps the hidden list at 121 or
                        // fewer: at 121 one is removed to leave 120, then the add brings it back
                        // to 121.
                        if (liveMessageNewMsgEntities.size() > 120) {
                            liveMessageNewMsgEntities.remove(0);
                        }
                        liveMessageNewMsgEntities.add(msgEntity);
                    } else {
                        limitMaxMsg();
                        liveMessageEntities.add(msgEntity);
                        displayMsg(msgEntity);
                    }
                }
            }
        });
    }

    public void setIsFutureVideoPlay(boolean isFutureVideoPlay) {
        BaseLiveMessageView.isFutureVideoPlay = isFutureVideoPlay;
    }

    /**
     * Removes only one entry per call, so a list grown past the limit by showHistoryMessage
     * shrinks by one per new message instead of being cut back at once.
     */
    protected void limitMaxMsg() {
        if (liveMessageEntities.size() > 30) {
            liveMessageEntities.remove(0);
        }
    }

    // -------------------------------------------------切换频道--------------------------------------------- //
    public void refreshList() {

    }

    /**
     * Called from the observer's type-4 case with the new filter type.
     */
    protected abstract void switchChatFilter(int type);

    // ------------------------------------------------- 作答隐藏消息--------------------------------------------- //
    public void removeMessage(long id) {

    }

    public void setTopHeight(int height) {
    }


    // ----------------------------------- 弱网环境展示当前正在加载消息 ----------------------------- //
    public void showUnknow(boolean netWorkType) {
    }

    /**
     * Called on the main thread right after the entity is appended to liveMessageEntities.
     */
    protected abstract void displayMsg(LiveMsgEntity liveMsgEntity);

    public void setInputAction(IInputMessageAction inputAction) {
        this.mInputAction = inputAction;
    }


    /**
     * Returns null for null input. When the JSON has no roleType, the role is taken from the first
     * letter of local_sender: "s" gives 2, "t" gives 1, "f" gives 4, and any other sender leaves
     * -1.
     */
    protected LiveMsgEntity buildMsgEntity(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String name = jsonObject.optString("name");
        Map<String, String> sendAt = buildAtMsg(jsonObject);
        String contentStr = sendAt.get("msg");
        String atList = sendAt.get("list");
        // buildAtMsg returns an empty "msg" when there is no atList, so only then is the raw "msg"
        // field used as content.
        if (XesStringUtils.isEmpty(contentStr)) {
            contentStr = jsonObject.optString("msg");
        }
        long id = jsonObject.optLong("id", 0);
        String senderId = jsonObject.optString("local_sender", "");
        String toTeamId = jsonObject.optString("to", "All");
        int roleType = jsonObject.optInt("roleType", -1);
        if (roleType == -1) {
            if (senderId.startsWith("s")) {
                roleType = 2;
            } else if (senderId.startsWith("t")) {
                roleType = 1;
            } else if (senderId.startsWith("f")) {
                roleType = 4;
            }
        }
        String evenNum = jsonObject.optString("evenexc");
        String groupId = jsonObject.optString("groupId");
        int lightboardLevel = jsonObject.optInt("lightboardLevel", -1);
        String lightboardName = jsonObject.optString("lightboardName");
        int mwhdhz = jsonObject.optInt("mwhdhz", -1);
        /** 转化成Span*/
        SpannableStringBuilder content = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(contentStr), mContext, getMsgSize());
        LiveMsgEntity msgEntity = new LiveMsgEntity(roleType, name, content);
        msgEntity.setEvenNum(evenNum);
        // The label image and height are only set when evenexc is non-empty and the provider
        // returns a config string for module "140".
        if (!XesStringUtils.isEmpty(evenNum)) {
            if(mProvider.getModuleJsonStr("140")!=null){
                msgEntity.setEvenImagePath(CorrectUtils.getPsRightLabel(mProvider.getModuleJsonStr("140"), XesConvertUtils.tryParseInt(msgEntity.getEvenNum(), 0)));
                msgEntity.setEventHeight(CorrectUtils.getIconHeightInfo(mProvider.getModuleJsonStr("140")));
            }
        }
        String titleId = jsonObject.optString("titleId");
        // A titleId that is neither empty nor "-1" sets the icon height, which overwrites any
        // height set above; it falls back to 18 when no module config exists.
        if(!TextUtils.isEmpty(titleId) && !TextUtils.equals(titleId, "-1")){
            if(mProvider.getModuleJsonStr("140")!=null){
                msgEntity.setEventHeight(CorrectUtils.getIconHeightInfo(mProvider.getModuleJsonStr("140")));
            }else {
                msgEntity.setEventHeight(18);//没配置140，显示默认高度
            }
        }
        msgEntity.setTitleId(titleId);
        msgEntity.setId(id);
        msgEntity.setGroupId(groupId);
        msgEntity.setAtList(atList);
        msgEntity.setToTeamId(toTeamId);
        msgEntity.setLightboardLevel(lightboardLevel);
        // The display name comes from the locally stored light-board list matched by level, not
        // from the JSON's lightboardName.
        msgEntity.setLightboardName(getLightsName(lightboardLevel));
        msgEntity.setMwhdhz(mwhdhz);
        return msgEntity;
    }

    private Map<String, String> buildAtMsg(JSONObject jsonObject) {
        Map<String, String> retMap = new HashMap<>();
        String retMsg = "", retAtList = "";
        JSONArray atList = jsonObject.optJSONArray("atList");
        if (atList != null && atList.length() > 0) {
            String atMsg = jsonObject.optString("atMsg");
            boolean isShowChatName = false;
            for (int i = 0; i < atList.length(); i++) {
                if (TextUtils.equals(getChatName(), atList.optString(i))) {
                    isShowChatName = true;
                    break;
                }
            }
            StringBuilder atStr = new StringBuilder();
            if (isShowChatName) {
                atStr.append("@").append(getChatName());
            }
            // Appends names in their order, skipping the user's own. Without the own name the loop
            // stops after index 2, so at most three names are kept. With it, the loop stops once
            // an appended name has index 1 or more, so one or two others are kept depending on
            // where the own name sits.
            for (int i = 0; i < atList.length(); i++) {
                if (!TextUtils.equals(getChatName(), atList.optString(i))) {
                    atStr.append("@").append(atList.optString(i));
                    if (isShowChatName) {
                        if (i >= 1) {
                            break;
                        }
                    } else if (i == 2) {
                        break;
                    }
                }
            }
            if (isShowChatName) {
                retAtList = atStr.toString();
                if (atList.length() > 3) {
                    retMsg = "等" + atList.length() + "人 " + atMsg;
                } else {
                    retMsg = " " + atMsg;
                }
            } else {
                // With ["A","B","C","D"], an untagged user and "hi", the message becomes
                // "@A@B@C等4人 hi" and "list" stays empty.
                if (atList.length() > 3) {
                    retMsg = atStr.toString() + "等" + atList.length() + "人 " + atMsg;
                } else {
                    retMsg = atStr.toString() + " " + atMsg;
                }
            }
        }
        retMap.put("msg", retMsg);
        retMap.put("list", retAtList);
        return retMap;
    }

    /**
     * Equals screen width / 40 / 13, floored at 12 × density. For example, width 1080 gives 27,
     * then 2; at density 3 the floor is 36, so the size is 36.
     */
    protected int getMsgSize() {
        if (messageSize == 0) {
            int wPix = (int) (XesScreenUtils.getScreenWidth() * 320f / 12800);
            int size = wPix / 13;
            int sizeMin = (int) (12 * XesScreenUtils.getScreenDensity());
            messageSize = Math.max(sizeMin, size);
        }
        return messageSize;
    }

    /**
     * 聊天中使用的名字
     */
    protected String getChatName() {
        return mChatStatus.getChatName();
    }

    protected abstract void initMsgRecycleView();

    public abstract void initListener();

    /**
     * Returns true to drop. Filter type 0 keeps everything, 1 drops every type-2 entity, and 2
     * drops type-2 entities whose group id differs from the provider's. Any other filter type
     * keeps everything.
     */
    protected boolean filterMsg(LiveMsgEntity liveMsgEntity) {
        if (mChatStatus.getFilterType() == 0) {
            return false;
        } else if (mChatStatus.getFilterType() == 1) {
            return liveMsgEntity.getType() == 2;
        } else if (mChatStatus.getFilterType() == 2 &&
                liveMsgEntity.getType() == 2
                && !TextUtils.equals(mProvider.getGroupId(), liveMsgEntity.getGroupId())) {
            return true;
        }
        return false;
    }

    /**
     * Changes the filter through the provider's status object rather than the cached mChatStatus.
     */
    public void filterTeacherMsg(boolean filterTeach) {
        if (filterTeach) {
            mProvider.getChatStatus().updateFilterType(1);
        } else {
            mProvider.getChatStatus().updateFilterType(0);
        }
    }

    /**
     * Caches status, team and group first and applies updateStatus before observing, so the input
     * state is set even before the first LiveData event.
     */
    private void setMsgProvider(IMsgProvider msgProvider) {
        this.mProvider = msgProvider;
        mChatStatus = msgProvider.getChatStatus().getStatus();
        teamId = msgProvider.getChatStatus().getStatus().getTeamId();
        groupId = msgProvider.getGroupId();
        updateStatus();
        // mContext is cast to LifecycleOwner, so the view must be built with a context that
        // implements it or a ClassCastException is thrown.
        mProvider.getChatStatus().chatStatus.observe((LifecycleOwner) mContext, dataObserver);
    }

    /**
     * Each event first replaces mChatStatus, then acts by type. Type 2 posts a mute notice and
     * refreshes input; 7 and 8 copy team and group ids; 4 switches the filter; 1 may post an open
     * or close notice; 3 reacts to the answer status. Other types only update the cache.
     */
    private Observer<StatusData<ChatStatusEntity>> dataObserver = new Observer<StatusData<ChatStatusEntity>>() {
        @Override
        public void onChanged(StatusData<ChatStatusEntity> Entity) {
            mChatStatus = Entity.getData();
            switch (Entity.getType()) {
                case 2:
                    changeDisableStatus(Entity.getData().isDisable());
                    updateStatus();
                    break;
                case 7:
                    teamId = mChatStatus.getTeamId();
                    break;
                case 4:
                    switchChatFilter(mChatStatus.getFilterType());
                    break;
                case 8:
                    groupId = mChatStatus.getGroupId();
                    break;
                case 1:
                    if (Entity.getData().isNeedMessageTip()) {
                        // This uses the input-type field mode; the local mode in case 3 below is a
                        // separate variable.
                        changeChatOpenStatus(Entity.getData().isOpenChat(mode));
                    }
                    updateStatus();
                    break;
                case 3:
                    // This local shadows the field mode and holds the answer status: 0, 1 and 3
                    // refresh the input state, 2 only disables voice input, and other values do
                    // nothing.
                    int mode = mChatStatus.getAnswerQuestionStatus();
                    if (mode == 0 || mode == 1) {
                        updateStatus();
                    } else if (mode == 2) {
                        disableVoiceInput(true);
                    } else if (mode == 3) {
                        updateStatus();
                    }
                    break;
            }
        }
    };

    /**
     * 禁言状态不改变，输入状态改变，输入状态改变的时候，不弹提示
     */
    protected void updateStatus() {
        // Checks in priority order: answering, then muted, then chat closed, then answer status 3
        // with its custom hint, then normal. Only the branches after answering flush held
        // messages, so they stay hidden while the status is 1.
        if (mChatStatus.getAnswerQuestionStatus() == 1) {
            setInputState(false, "作答时禁言");
            if (mCommonWordWindow != null) {
                mCommonWordWindow.dismiss();
            }
        } else if (mChatStatus.isDisable()) {
            setInputState(false, "老师已禁言");
            showHistoryMessage();
        } else if (!mChatStatus.isOpenChat(mode)) {
            setInputState(false, "聊天区已关闭");
            showHistoryMessage();
        } else if(mChatStatus.getAnswerQuestionStatus() == 3) {
            setInputState(true, mChatStatus.getChatInputHintText());
            showHistoryMessage();
        } else {
            setInputState(true, "说点什么");
            showHistoryMessage();
        }
    }

    /**
     * Appends all held messages at once without limitMaxMsg, refreshes, then clears the held list
     * so the same messages are not merged twice.
     */
    protected void showHistoryMessage() {
        if (liveMessageNewMsgEntities.isEmpty()) {
            return;
        }
        liveMessageEntities.addAll(liveMessageNewMsgEntities);
        refreshList();
        liveMessageNewMsgEntities.clear();
    }

    protected void setInputState(boolean enable, String text) {

    }


    protected void disableVoiceInput(boolean isDisable) {
    }

    /**
     * Posted through addMessage, so the notice is subject to the playback-close flag, the filter
     * and the answering hold like any chat message.
     */
    protected void changeDisableStatus(boolean isDisable) {
        String sysMsg = isDisable ? "你被老师禁言了" : "老师解除了你的禁言";
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity(3, "系统通知", new StringBuilder(sysMsg));
        addMessage(liveMsgEntity);
    }

    protected void changeChatOpenStatus(boolean isOpen) {
        String teaName = "in-class".equals(mode) ? "主讲" : "辅导";
        // No open or close notice is posted while the user is muted.
        if (!mChatStatus.isDisable()) {
            String sysMsg = isOpen ? teaName + "老师开启了发言功能，你可以发言了" :
                    teaName + "老师关闭了发言功能，请认真听课";
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(sysMsg);
            LiveMsgEntity liveMsgEntity = new LiveMsgEntity(3, "系统通知", stringBuilder);
            addMessage(liveMsgEntity);
        }
    }

    protected void initHotWord() {
        mHotWordRes = EmojiHelper.getHotWordList();
    }

    protected int getHotLayout() {
        return R.layout.live_business_ms_hotword_popwindow_layout;
    }

    /**
     * The adapter is created before the RecyclerView is looked up and set. measure(0, 0) measures
     * with UNSPECIFIED specs so the content size is known before the popup is shown.
     */
    protected void initCommonWord() {
        initHotWord();
        View view = View.inflate(mContext, getHotLayout(), null);
        mCommonWordWindow = new PopupWindow(view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        // With a background set and outside touch enabled, a tap outside the popup dismisses it.
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mCommonWordWindow.setOutsideTouchable(true);
        initHotWordAdapter();
        rvCommonWord = view.findViewById(R.id.live_business_lv_hotword);
        initHotRecycleView();
        rvCommonWord.setAdapter(mHotWordAdapter);
        view.measure(0, 0);
    }

    protected void initHotWordAdapter() {
        mHotWordAdapter = new MsThreeHotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String hotMsg = mHotWordRes.get(position).text;
                // The popup is dismissed only when the send succeeds, so it stays open after a
                // refusal toast.
                if (buildMsgAndSend(hotMsg)) {
                    mCommonWordWindow.dismiss();
                }
            }
        });
    }


    protected void initHotRecycleView() {
        rvCommonWord.setLayoutManager(new LinearLayoutManager(mContext));
        rvCommonWord.addItemDecoration(new RecyclerViewDivider(mContext, 0, 1,
                mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
    }


    protected void upLoadHotWordLog(String msg) {
        if (mProvider != null) {
            ChatLog.hotword(mProvider.getDLogger(), msg);
        }
    }

    protected void uploadSwitchToLecturer(boolean isLecturer) {
        if (mProvider != null) {
            ChatLog.switchToLecturer(mProvider.getDLogger(), isLecturer);
        }
    }

    // =================================================输入框控制相关========================================== //
    public boolean buildMsgAndSend(String contentStr) {
        //上传聊天内容
        upLoadHotWordLog(contentStr);
        // The text was logged above before any check, so refused attempts are logged too. Checks
        // run in order: chat open, not muted, then the throttle.
        boolean canSend = false;
        if (mChatStatus.isOpenChat(mode)) {
            if (mChatStatus.isDisable()) {
                BigLiveToast.showToast("你已被禁言!", true);
                return false;
            }
            // Allows one send per 5 seconds. For example, a last send at 10000 ms and now 12300
            // gives (5000 − 12300 + 10000) / 1000 = 2, so "2秒后…" is shown; a result of 0 is shown
            // as 1.
            if (System.currentTimeMillis() - mChatStatus.getLastSendTime() > 5 * 1000) {
                Map<String, String> map = buildIRCExtraMsg();
                if (sendMsg != null) {
                    sendMsg.sendMessage(contentStr, getChatName(), map);
                } else {
                    mProvider.sendMessage(contentStr, getChatName(), map);
                }
                // The send time is recorded through the status object right after the message is
                // handed off, and this timestamp feeds the next throttle check.
                mProvider.getChatStatus().updateLastSendTime(System.currentTimeMillis());
                canSend = true;
            } else {
                long during = (5 * 1000 - System.currentTimeMillis() + mChatStatus.getLastSendTime()) / 1000;
                BigLiveToast.showToast((during <= 0 ? 1 : during) + "秒后才能再次发言", true);
            }
        } else {
            BigLiveToast.showToast("老师未开启聊天", true);
        }
        return canSend;
    }

    /**
     * The map is only created when a field is added: evenexc for a positive right label, titleId
     * unless it is -1, and groupId via addGroupId. It returns null when none apply.
     */
    protected Map<String, String> buildIRCExtraMsg() {
        Map<String, String> map = null;
        int rightLabelId = mChatStatus.getRightLabel();
        //附带的参数
        if (rightLabelId > 0) {
            map = new HashMap<>();
            map.put("evenexc", String.valueOf(rightLabelId));
        }
        int titleId = NewTitleUtil.getStudentTitleId(mContext);
        if(!TextUtils.isEmpty(String.valueOf(titleId)) && !TextUtils.equals(String.valueOf(titleId), "-1")){
            if(map == null){
                map = new HashMap<>();
            }
            map.put("titleId", String.valueOf(titleId));
        }
        map = addGroupId(map);
        return map;
    }

    /**
     * groupId is added only in filter mode 2 with a non-empty provider group id; a null map is
     * created on demand, otherwise the map is returned unchanged.
     */
    protected Map<String, String> addGroupId(Map<String, String> map) {
        if (mProvider.getGroupId() != null && mChatStatus.getFilterType() == 2) {
            if(!TextUtils.isEmpty(mProvider.getGroupId())){
                if (map == null) {
                    map = new HashMap<>();
                }
                map.put("groupId", mProvider.getGroupId());
            }
        }
        return map;
    }


    public void setMode(String mode) {
        this.mode = mode;
    }


    /**
     * Removes the pending 3-second hide, which otherwise could still run after the view is torn
     * down.
     */
    public void onDestroy() {
        if (mProvider != null) {
            mProvider.getChatStatus().chatStatus.removeObserver(dataObserver);
        }
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
        hideTips();
        LiveMainHandler.removeCallbacks(mTipsRunnable);
    }

    //------------------------------------------未知网络状态提示view---------------------------------
    private PopupWindow mUnknowTipsPopupWindow;

    /**
     * 显示加载消息的气泡
     * @param unknowIv
     */
    public void showUnknowTips(View unknowIv) {
        // The shared-data flag defaults to true and is written false before the bubble is built,
        // so the bubble is shown at most once per stored flag.
        boolean isShow = ShareDataManager.getInstance().getBoolean(
                "sp_livevideo_unknow_tips_show", true, 1);
        if (!isShow) {
            return;
        }
        if (unknowIv == null) {
            return;
        }
        //标记为已经显示
        ShareDataManager.getInstance().put("sp_livevideo_unknow_tips_show", false,
                1);

        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_msg_mark_unknow_tips, null);
        mUnknowTipsPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mUnknowTipsPopupWindow.setOutsideTouchable(false);
        mUnknowTipsPopupWindow.setFocusable(false);
        mUnknowTipsPopupWindow.setContentView(view);

        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = view.getMeasuredWidth();
        int popupHeight = view.getMeasuredHeight();

        int space = XesDensityUtils.dp2px(20f);
        int gap = XesDensityUtils.dp2px(16f);
        // showAsDropDown places the popup below the anchor's bottom-left. These offsets centre it
        // on a point 10dp right of the anchor's left edge and lift its bottom 16dp above the
        // anchor's bottom. For example, at 3× a 200×80 px bubble gets offsets −70 and −128.
        int offsetX = - popupWidth/2 + space/2;
        int offsetY = - popupHeight - gap;

        mUnknowTipsPopupWindow.showAsDropDown(unknowIv, offsetX, offsetY);
        // The bubble is hidden automatically after 3 seconds unless onDestroy removes this
        // callback first.
        LiveMainHandler.postDelayed(mTipsRunnable, 3*1000);
    }

    private final Runnable mTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hideTips();
        }
    };

    /**
     * The reference is cleared only when the popup was showing, so the next showUnknowTips starts
     * fresh.
     */
    private void hideTips() {
        if (mUnknowTipsPopupWindow != null && mUnknowTipsPopupWindow.isShowing()) {
            mUnknowTipsPopupWindow.dismiss();
            mUnknowTipsPopupWindow = null;
        }
    }

    /**
     * Scans the whole list, so the last entry with a matching level wins. Any exception while
     * reading the stored user info or list, including a null, yields an empty name.
     */
    protected String getLightsName(int lightboardLevel) {
        String lightboardName = "";
        try {
            List<LightBoard> list = LiveDataStorageManager.getInstance().getDataStorage()
                    .getUserInfo().getLightBoardList();
            for (int i = 0; i < list.size(); i++) {
                if (lightboardLevel == list.get(i).getLightboardLevel()) {
                    lightboardName = list.get(i).getLightboardName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lightboardName;
    }
}
