/*
 * Shows replayed chat for a playback screen in a bottom-anchored message list and sends chat lines
 * to a bullet-comment overlay (DanmakuAction), which is looked up lazily through ProxUtil. The
 * bottom media bar supplies an overlay on/off toggle and a send button that opens the text input
 * panel. The toggle click, addMsg, addMessage, disableChat and enableChat all share the danmuOpen,
 * disableChat and quesDisableChat flags. The toggle controls exist only after
 * setLiveBackMediaCtrBottom receives a non-null bar. Switching chat on or off runs on the UI
 * thread through a posted Runnable.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveRecordMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.LiveMsgLog;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.HalfBodyLiveMsgRecycelView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 直播回放聊天
 *
 */

public class LiveRecordDanmuHalfBodyMsgPager extends BaseMsgRecordPager implements IBackMsgView {

    /**
     * filterMsg reads these states: with CHAT_STATE_TEACHER, messages whose getFrom() is 2 are
     * dropped before they reach the overlay.
     */
    private static final int CHAT_STATE_ALL = 1;
    private static final int CHAT_STATE_TEACHER = 3;
    HalfBodyLiveMsgRecycelView liveMsgReclView;
    private boolean isTouch = false;
    private int messageSize = 0;
    /**
     * Four colors handed to the adapter: the first three are the content color and the last is the
     * system-message color.
     */
    private int nameColors[];
    /**
     * Whether the overlay is showing. addMsg and addMessage send nothing to the overlay while this
     * is false.
     */
    private boolean danmuOpen = true;
    /**
     * Set only when disableChat closed an open overlay, so that enableChat reopens it only in that
     * case and never overrides a close done by the user.
     */
    private boolean quesDisableChat = false;
    private Button etDanmusend;
    private DanmakuAction danmakuAction;
    private ImageView ivDanmuOpen;
    private View vDanmuLine;
    /**
     * Blocks the toggle click and keeps incoming messages out of the overlay, while the flag named
     * disable holds the requested state.
     */
    private boolean disableChat;
    VoiceInput voiceInput;
    private int mChatState = CHAT_STATE_ALL;
    private ArrayList<LiveBackMessageEntity> mLiveMsgList = new ArrayList<>();

    private LiveRecordMsgAdapter mMsgAdapter;

    /**
     * voiceInput must exist before initView, because initView reaches initInputLayout, which calls
     * voiceInput.initInputLayout.
     */
    public LiveRecordDanmuHalfBodyMsgPager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, liveViewAction, liveGetInfo);
        voiceInput = new VoiceInput(mContext, liveGetInfo);
        initView();
        initData();
    }

    @Override
    public void setLiveBackMediaCtrBottom(LiveBackMediaCtrBottom liveBackMediaCtrBottom) {
        super.setLiveBackMediaCtrBottom(liveBackMediaCtrBottom);
        // Until a bar is attached, ivDanmuOpen, vDanmuLine and etDanmusend stay null, which is why
        // disableChat and enableChat null-check them.
        if (liveBackMediaCtrBottom != null) {
            initBottom();
        }
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_playback_halfbody_recode_msg_layout, null);
        initMsgListView();
        return mView;
    }

    private void initBottom() {
        ivDanmuOpen = (ImageView) liveBackMediaCtrBottom.findViewById(R.id.iv_livebusiness_bottom_danmuopen);
        vDanmuLine = liveBackMediaCtrBottom.findViewById(R.id.v_livebusiness_bottom_danmuline);
        etDanmusend = (Button) liveBackMediaCtrBottom.findViewById(R.id.bt_livebusiness_bottom_danmusend);
        ivDanmuOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While chat is disabled the click only shows a toast and leaves the overlay state
                // unchanged.
                if(disableChat) {
                    XesToastUtils.showToast("当前不能发言哦!");
                    return;
                }
                // The lookup may still return null; the icon, visibility and log then change with
                // no overlay call.
                if (danmakuAction == null) {
                    danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
                }
                // Closing pauses the overlay and clears its pending items. Reopening only resumes
                // it, so cleared items do not come back.
                if (danmuOpen) {
                    danmuOpen = false;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
                    vDanmuLine.setVisibility(View.GONE);
                    etDanmusend.setVisibility(View.GONE);
                    if (danmakuAction != null) {
                        danmakuAction.pause();
                        danmakuAction.clear();
                    }
                    LiveMsgLog.uploadCommentOpen(getLiveAndBackDebug(), false);
                } else {
                    danmuOpen = true;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
                    vDanmuLine.setVisibility(View.VISIBLE);
                    etDanmusend.setVisibility(View.VISIBLE);
                    if (danmakuAction != null) {
                        danmakuAction.resume();
                    }
                    LiveMsgLog.uploadCommentOpen(getLiveAndBackDebug(), true);
                }
            }
        });
        etDanmusend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the input area and the blank backdrop, then opens the keyboard through
                // KPSwitch so it does not clash with the switchable panel.
                rlMessageTextContent.setVisibility(View.VISIBLE);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
            }
        });
    }

    /**
     * 初始化消息列表
     */
    private void initMsgListView(){
        liveMsgReclView = (HalfBodyLiveMsgRecycelView) mView.findViewById(R.id.rcl_live_halfbody_msg);
        // reverseLayout is true, so items are laid out starting from the bottom of the list.
        liveMsgReclView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));
        liveMsgReclView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Records whether a finger is down. Returning false leaves scrolling and clicks to
                // the RecyclerView.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });
        // Text size is the width of a 320/1280 share of the screen divided by 13, floored at 12
        // dp. Example: a 1080 px screen gives 270 → 20 px, and density 3 raises it to 36 px.
        float width=XesScreenUtils.getScreenWidth()*320f/1280;
        messageSize = (int) (width/13);
        messageSize = Math.max((int) (12 * XesScreenUtils.getScreenDensity()), messageSize);
        liveMessageEntities = new ArrayList<>();
        Resources resources = mContext.getResources();
        nameColors = new int[]{
                resources.getColor(R.color.COLOR_MSG_CONTENT),
                resources.getColor(R.color.COLOR_MSG_CONTENT),
                resources.getColor(R.color.COLOR_MSG_CONTENT),
                resources.getColor(R.color.COLOR_MSG_TYPE_SYS)};

        mMsgAdapter = new LiveRecordMsgAdapter(mLiveMsgList, nameColors);
        mMsgAdapter.setMsgTextSize(messageSize);
        liveMsgReclView.setAdapter(mMsgAdapter);
        // When the view reports that every item has faded out, the backing list is emptied so the
        // faded messages are not rebound later.
        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
        initInputLayout();
    }

    @Override
    protected void initInputLayout() {
        // The base class builds inputLayout first, and voice input then attaches to it.
        super.initInputLayout();
        voiceInput.initInputLayout(inputLayout);
    }

    @Override
    public void initData() {
        voiceInput.initVoice();
    }

    /**
     * 过滤消息
     */
    @Override
    protected boolean filterMsg(LiveBackMessageEntity liveAndBackMsgEntity) {
        // A true return means the message is dropped. Other cases fall through to the base rules.
        if(mChatState == CHAT_STATE_TEACHER){
            if(liveAndBackMsgEntity.getFrom() == 2) {
                return true;
            }
        }
        return super.filterMsg(liveAndBackMsgEntity);
    }

    @Override
    protected void setSwitchToPanel(boolean isSwitchToPanel) {
        // Panel-switch state is kept by voiceInput, so the base class reads and writes it there.
        voiceInput.setSwitchToPanel(isSwitchToPanel);
    }

    @Override
    protected boolean isSwitchToPanel() {
        return voiceInput.isSwitchToPanel();
    }

    private int[] mExpressResArray;

    /**
     * 表情列表
     */
    @Override
    protected int[] getMsgExpressRes() {
        // Built on first request, after which the same array instance is returned.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_hotwrod_btn, R.drawable.live_business_chat_keyboard_sanfenping_gaozhong};
        }
        return mExpressResArray;
    }


    @Override
    protected void sendMsg(String msg) {
        // The message is sent only if a sender is set, but it is still logged and echoed locally
        // as "我" either way.
        if(sendMsg != null){
            sendMsg.sendMsg(msg);
        }
        LiveMsgLog.uploadComment(getLiveAndBackDebug());
        addMessage("我", 0, msg, liveGetInfo.getHeadImgPath(),getRightLabel());
    }

    @Override
    public void addMsg(LiveBackMessageEntity brodacastEntity) {
        //屏蔽消息
        if(filterMsg(brodacastEntity)) {
            return;
        }
        // Messages reach the overlay only when it is open and chat is not disabled.
        if (danmuOpen && !disableChat) {
            if (danmakuAction == null) {
                danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
            }
            if(danmakuAction != null) {
                // Concatenating with "" turns a null text into the string "null", so the later
                // trim() cannot throw.
                String content = brodacastEntity.getText() + "";
                String headImg = brodacastEntity.getHeadImg();
                // A getFrom() of 0 marks the current user, who is shown as "我" instead of by the
                // sender name.
                boolean isSelf = brodacastEntity.getFrom() == 0;
                String kingname = isSelf ? "我" : brodacastEntity.getSender();
                DanmakuEntity danmakuEntity = new DanmakuEntity(kingname, kingname + "：" + content.trim(), headImg, isSelf);
                danmakuEntity.setTitleDraw(AchieveLabelUtil.getRightLabel(mContext,brodacastEntity.getContinueRights()));
                danmakuAction.addDanmaku(danmakuEntity);
            }
        }
    }

    @Override
    public void addMessage(String nickname, int from, String content, String headImg, String label,
                           String continueArticle, LiveBackMessageEntity brodacastEntity) {
        // Unlike addMsg, this checks only danmuOpen and not disableChat. Every entry it builds is
        // marked as the user's own and uses the user's own label from getRightLabelInt.
        if (!danmuOpen) {
            return;
        }
        if (danmakuAction == null) {
            danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
        }
        if(danmakuAction != null) {
            DanmakuEntity danmakuEntity = new DanmakuEntity(nickname, (nickname) + "：" + content.trim(), headImg, true);
            danmakuEntity.setTitleDraw(AchieveLabelUtil.getRightLabel(mContext,getRightLabelInt()));
            danmakuAction.addDanmaku(danmakuEntity);
        }
    }

    @Override
    protected void displayMsg(LiveBackMessageEntity brodacastEntity) {
        displayOneMessage(brodacastEntity);
    }

    private void displayOneMessage(LiveBackMessageEntity brodacastEntity) {
        // The check is "greater than", so the list settles at MAX_MSG_COUNT + 1 items. Example:
        // with 51 items and a limit of 50, index 0 is removed and the new item is appended, which
        // leaves 51. The removal is notified at the old last position and the insertion at
        // position 0.
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int nOldCount = mLiveMsgList.size();
            mLiveMsgList.remove(0);
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(nOldCount - 1);
            }
        }
        mLiveMsgList.add(brodacastEntity);
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyItemInserted(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this pager from the event bus after the base cleanup.
        LiveEventBus.getDefault(mContext).unregister(this);
    }


    @Override
    public void removeAllMsg() {
        // Posting to the list view makes the clear and the adapter notify run on the UI thread.
        liveMsgReclView.post(new Runnable() {
            @Override
            public void run() {
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void removeOverMsg(final long endTime) {
        liveMsgReclView.post(new Runnable() {
            @Override
            public void run() {
                // Keeps only the messages whose id is at most endTime. For example, with endTime
                // 500, ids 400 and 500 stay and id 600 is removed. A single notifyDataSetChanged
                // follows.
                for (Iterator iterator = mLiveMsgList.iterator(); iterator.hasNext(); ) {
                    LiveBackMessageEntity message = (LiveBackMessageEntity) iterator.next();
                    if (message.getId() > endTime) {
                        iterator.remove();
                    }
                }
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * The requested disable state. It is kept apart from disableChat because the UI change it
     * triggers runs later, on the UI thread.
     */
    private boolean disable;
    @Override
    public boolean isDisableLiveMessage() {
        return disable;
    }

    @Override
    public void autoDisableLiveMessage(boolean autoDisable) {
        // The field is set before posting and read when the Runnable runs. If two calls are posted
        // back to back, both Runnables apply the latest value.
        disable = autoDisable;
        super.autoDisableLiveMessage(autoDisable);
        mView.post(new Runnable() {
            @Override
            public void run() {
                if(disable) {
                    disableChat();
                }else {
                    enableChat();
                }
            }
        });
    }

    /**
     * Counts disable calls, and is used only in the log lines below.
     */
    int disCount;
    private void disableChat() {
        // The send button is dimmed and disabled whether or not the overlay was open.
        disableChat = true;
        if(etDanmusend != null) {
            etDanmusend.setAlpha(0.4f);
            etDanmusend.setEnabled(false);
        }
        // Only an open overlay is closed here. Its pending items are cleared, and quesDisableChat
        // is set so enableChat can reopen it.
        if(danmuOpen) {
            quesDisableChat = true;
            danmuOpen = false;
            if(ivDanmuOpen != null) {
                ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
            }
            if (vDanmuLine != null) {
                vDanmuLine.setVisibility(View.GONE);
            }
            if(etDanmusend != null){
                etDanmusend.setVisibility(View.GONE);
            }
            if (danmakuAction == null) {
                danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
            }
            if (danmakuAction != null) {
                danmakuAction.pause();
                danmakuAction.clear();
            }
            mLogtf.d("disableChat:1:disCount="+disCount);
        }else {
            mLogtf.d("disableChat:2:disCount="+disCount);
        }
        disCount++;
        // If the input area is showing, the keyboard is hidden and the input area and backdrop are
        // collapsed.
        if(rlMessageContent != null && rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && etMessageContent != null) {
                inputMethodManager.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            }
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
        }
    }

    /**
     * Counts enable calls, and is used only in the log lines below.
     */
    int enaCount;
    private void enableChat() {
        disableChat = false;
        if(etDanmusend != null) {
            etDanmusend.setAlpha(1.0f);
            etDanmusend.setEnabled(true);
        }
        // The overlay is reopened only if disabling closed it. If the user had closed it earlier,
        // it stays closed.
        if(quesDisableChat && !danmuOpen){
            danmuOpen = true;
            if (ivDanmuOpen != null) {
                ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
            }
            if (vDanmuLine != null) {
                vDanmuLine.setVisibility(View.VISIBLE);
            }
            if(etDanmusend != null){
                etDanmusend.setVisibility(View.VISIBLE);
            }
            if (danmakuAction == null) {
                danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
            }
            if (danmakuAction != null) {
                danmakuAction.resume();
            }
            mLogtf.d("enableChat:1:enaCount="+enaCount);
        }else {
            mLogtf.d("enableChat:2:enaCount="+enaCount);
        }
        // The flag is cleared in every case, so a later enable cannot reopen the overlay unless
        // another disable call closed it again.
        quesDisableChat = false;
        enaCount++;
    }
}
