/*
 * Shows chat messages during recorded playback in the half-body layout. Incoming messages are
 * filtered, emoji-converted and appended to mLiveMsgList, a capped list that backs the
 * RecyclerView adapter; sent messages go to the sendMsg listener and are also echoed locally. The
 * controls in the media-controller bottom bar (open-input button, optional voice button, hot-word
 * strip and chat-state toggle) are wired by initBottom, which runs only when
 * setLiveBackMediaCtrBottom receives a non-null bar. mChatState switches between all messages and
 * teacher-only and drives filterMsg. The disable flag gates hot-word sends and dims the controls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.widget.WrapperLinearLayoutManager;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveRecordMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.BuryUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.HalfBodyLiveMsgRecycelView;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class LiveRecordHalfBodyMsgPager extends BaseMsgRecordPager implements IBackMsgView {

    private HalfBodyLiveMsgRecycelView liveMsgReclView;
    private LiveRecordMsgAdapter mMsgAdapter;

    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL on the message list, so new messages do not
     * auto-scroll while the user is dragging it.
     */
    private boolean isTouch = false;
    private int[] mExpressResArray;
    private int messageSize = 0;
    /**
     * Four colours handed to the adapter: the first three are the content colour and the last is
     * the system-message colour.
     */
    private int nameColors[];
    private ArrayList<LiveBackMessageEntity> mLiveMsgList = new ArrayList();
    private boolean disable;

    private Button btMesOpen;
    private Button ivVoiceword;
    private static final int CHAT_STATE_ALL = 1;
    private static final int CHAT_STATE_TEACHER = 3;
    /**
     * Holds either CHAT_STATE_ALL or CHAT_STATE_TEACHER; switchChatState toggles it and filterMsg
     * reads it.
     */
    private int mChatState = CHAT_STATE_ALL;

    private Button btMsgState;
    private RecyclerView rclHotWord;

    VoiceInput voiceInput;

    public LiveRecordHalfBodyMsgPager(Context context, LiveViewAction liveViewAction,LiveGetInfo liveGetInfo) {
        super(context, liveViewAction,liveGetInfo);
        // voiceInput must exist before initView, because initView reaches initInputLayout, which
        // passes inputLayout to voiceInput.
        voiceInput = new VoiceInput(mContext,liveGetInfo);
        initView();
        initData();
    }

    @Override
    public void setLiveBackMediaCtrBottom(LiveBackMediaCtrBottom liveBackMediaCtrBottom) {
        super.setLiveBackMediaCtrBottom(liveBackMediaCtrBottom);

        // initBottom looks up every bottom-bar control on this object, so it is skipped when the
        // bar is null.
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
        rclHotWord = (RecyclerView) liveBackMediaCtrBottom.findViewById(R.id.rl_livevideo_halbody_hotword);
        btMsgState = (Button) liveBackMediaCtrBottom.findViewById(R.id.btn_livevideo_halbody_msg_state);
        btMesOpen = liveBackMediaCtrBottom.findViewById(R.id.bt_livevideo_message_open);
        initCommonWord();
        // Opening the input shows the text panels and blank overlay, then raises the soft keyboard
        // through the panel-switch helper.
        btMesOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlMessageTextContent.setVisibility(View.VISIBLE);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
            }
        });
        FrameLayout flVoice = (FrameLayout) liveBackMediaCtrBottom.findViewById(R.id.fl_halfbody_msgbtn_voice);
        // The voice button container may be absent from the bar; voice input is wired only when
        // both the container and the button are found.
        if(flVoice!=null) {
            flVoice.setVisibility(View.VISIBLE);
            ivVoiceword = (Button) liveBackMediaCtrBottom.findViewById(R.id.bt_livevideo_message_open_voice);
            if(ivVoiceword!=null) {
                ivVoiceword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        voiceInput.start();
                    }
                });
            }
        }
    }

    private void initMsgListView() {
        liveMsgReclView = mView.findViewById(R.id.rcl_live_halfbody_msg);

        WrapperLinearLayoutManager manager = new WrapperLinearLayoutManager(mContext, WrapperLinearLayoutManager.VERTICAL, true);
        liveMsgReclView.setLayoutManager(manager);
        liveMsgReclView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                // Returning false leaves the event unconsumed, so the list still scrolls normally.
                return false;
            }
        });
        //字号取按屏幕密度与按屏幕宽度算出的较大值
        final int fontScreen = (int) (XesScreenUtils.getScreenWidth() * 320f / 1280 / 13);
        float textSize = XesScreenUtils.getScreenDensity() * 12;
        textSize = Math.max((int) textSize, fontScreen);
        messageSize = (int) textSize;

        liveMessageEntities = new ArrayList<>();

        final Resources res = mContext.getResources();
        nameColors = new int[]{res.getColor(R.color.COLOR_MSG_CONTENT),
                res.getColor(R.color.COLOR_MSG_CONTENT),
                res.getColor(R.color.COLOR_MSG_CONTENT),
                res.getColor(R.color.COLOR_MSG_TYPE_SYS)};
        mMsgAdapter = new LiveRecordMsgAdapter(mLiveMsgList, nameColors);
        mMsgAdapter.setMsgTextSize(messageSize);
        liveMsgReclView.setAdapter(mMsgAdapter);
        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                // Once every item has faded out, the backing list is emptied so faded messages are
                // not rebuilt later.
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
        initInputLayout();
    }

    @Override
    protected void initInputLayout() {
        super.initInputLayout();
        voiceInput.initInputLayout(inputLayout);
    }

    @Override
    public void initData() {
        voiceInput.initVoice();
    }

    @Override
    protected boolean filterMsg(LiveBackMessageEntity liveMessageEntity) {
        // In teacher-only mode, entries whose getFrom() is 2 are dropped; returning true means the
        // message is filtered out.
        if (mChatState == CHAT_STATE_TEACHER && liveMessageEntity.getFrom() == 2) {
            return true;
        }
        return super.filterMsg(liveMessageEntity);
    }

    @Override
    protected void setSwitchToPanel(boolean switchToPanel) {
        voiceInput.setSwitchToPanel(switchToPanel);
    }

    @Override
    protected boolean isSwitchToPanel() {
        return voiceInput.isSwitchToPanel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    private void initCommonWord() {
        LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotWordHolder.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Hot-word taps are ignored while chat is disabled by autoDisableLiveMessage or
                // when canSend() refuses.
                if (!disable) {
                    if (canSend()) {
                        sendMsg(mHotWordRes.get(position).text);
                    }
                }
            }
        }));
        // The decoration is added only if none exists, so calling initBottom again does not stack
        // extra spacing.
        if (rclHotWord.getItemDecorationCount() == 0) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                    int itemPosition = parent.getChildAdapterPosition(view);
                    if (itemPosition == 0) {
                        // The first hot word sits flush; each later one gets a 15 dp left gap.
                        outRect.set(0, 0, 0, 0);
                    } else {
                        outRect.set(XesDensityUtils.dp2px(15), 0, 0, 0);
                    }
                }

            });
        }
        btMsgState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchChatState();
                LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                LiveRoomLog.live3v3ChatStateBtnClick(liveAndBackDebug);
                BuryUtil.click(R.string.click_08_10_020);
            }
        });
    }

    @Override
    protected int[] getMsgExpressRes() {
        // Built lazily and cached, so every call returns the same two-entry array.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_hotwrod_btn,
                    R.drawable.live_business_chat_keyboard_sanfenping_gaozhong};
        }
        return mExpressResArray;
    }

    @Override
    protected void sendMsg(final String msg) {
        // The listener is optional, but the local echo below is added whether or not it is set.
        if (sendMsg != null) {
            sendMsg.sendMsg(msg);
        }
        addMessage("我", 0, msg, liveGetInfo.getHeadImgPath(), getRightLabel());
    }

    @Override
    public void addMsg(final LiveBackMessageEntity liveMessageEntity) {
        // Filtered messages are discarded before any text processing.
        if(filterMsg(liveMessageEntity)){
            return;
        }
        // The entity's own text is replaced with the sanitised, emoji-parsed span, so the caller's
        // object is changed.
        String text = XesRegexUtils.chatSendContentDeal(liveMessageEntity.getText().toString());
        CharSequence spanText = LiveMessageEmojiParser.convertToHtml(text, mContext, XesDensityUtils.dp2px(12));
        liveMessageEntity.setText(spanText);
        if (mMsgAdapter != null) {
            // The list change is posted to the view's queue so it runs on the UI thread.
            liveMsgReclView.post(new Runnable() {
                @Override
                public void run() {
                    // Caps the list at 30: with 30 entries, curIndex is 29, the oldest entry at
                    // index 0 is removed and the new one is appended, leaving 30.
                    if (mLiveMsgList.size() > 29) {
                        int curIndex = mLiveMsgList.size() - 1;
                        mLiveMsgList.remove(0);
                        if (mMsgAdapter != null) {
                            // curIndex is taken before the removal, so the adapter is told that
                            // the last position went away.
                            mMsgAdapter.notifyItemRemoved(curIndex);
                        }
                    }
                    mLiveMsgList.add(liveMessageEntity);
                    if (mMsgAdapter != null) {
                        mMsgAdapter.notifyItemInserted(0);
                        // The view scrolls to the newest item only when the user is not touching
                        // the list.
                        if (!isTouch) {
                            //滚动到底部
                            liveMsgReclView.scrollToPosition(0);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void displayMsg(LiveBackMessageEntity message) {
        displayOneMessage(message);

    }

    private void displayOneMessage(LiveBackMessageEntity message) {
        // Unlike addMsg, this runs on the caller's thread and caps the list at MAX_MSG_COUNT + 1
        // entries, because the check uses > before the add.
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int curIndex = mLiveMsgList.size() - 1;
            mLiveMsgList.remove(0);
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(curIndex);
            }
        }
        mLiveMsgList.add(message);
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyItemInserted(0);
        }
    }

    @Override
    public void removeAllMsg() {
        liveMsgReclView.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the view's queue, so it is ordered after any additions already posted by
                // addMsg.
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void removeOverMsg(final long jumpMS) {
        liveMsgReclView.post(new Runnable() {
            @Override
            public void run() {
                // Entries whose id is greater than jumpMS are removed and earlier ones are kept;
                // the iterator's remove lets the list shrink during the loop.
                Iterator<LiveBackMessageEntity> iterator = mLiveMsgList.iterator();
                while (iterator.hasNext()) {
                    LiveBackMessageEntity entity = iterator.next();
                    if (entity.getId() > jumpMS) {
                        iterator.remove();
                    }
                }
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    private void switchChatState() {
        // Each tap flips between the two states, updates the button image and posts a
        // ForumInteractionEvent whose flag is true only for all-messages mode.
        if (mChatState == CHAT_STATE_ALL) {
            mChatState = CHAT_STATE_TEACHER;
            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
            //底部按钮切换成 老师！
            EventBus.getDefault().post(new ForumInteractionEvent(1, false));
        } else if (mChatState == CHAT_STATE_TEACHER) {
            mChatState = CHAT_STATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            EventBus.getDefault().post(new ForumInteractionEvent(1, true));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this pager from the live event bus after the base teardown.
        LiveEventBus.getDefault(mContext).unregister(this);
    }

    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        // The flag is set at once so hot-word taps are blocked right away, while the control
        // changes are posted to run on the view's UI thread.
        this.disable = disable;
        super.autoDisableLiveMessage(disable);
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (disable) {
                    disableChat();
                } else {
                    enableChat();
                }
            }
        });
    }

    /**
     * Each control is null until initBottom finds it, hence the individual checks; disabled
     * controls are dimmed to 40% opacity.
     */
    private void disableChat() {

        if (btMesOpen != null) {
            btMesOpen.setAlpha(0.4f);
            btMesOpen.setEnabled(false);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(0.4f);
            rclHotWord.setEnabled(false);
        }

        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(0.4f);
            ivVoiceword.setEnabled(false);
            // The input panel is hidden only when the voice button exists.
            hideInput();
        }

    }

    /**
     * Restores full opacity and enables the controls but does not reopen the input panel.
     */
    private void enableChat() {
        if (btMesOpen != null) {
            btMesOpen.setAlpha(1f);
            btMesOpen.setEnabled(true);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(1f);
            rclHotWord.setEnabled(true);
        }

        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(1f);
            ivVoiceword.setEnabled(true);
        }

    }

}
