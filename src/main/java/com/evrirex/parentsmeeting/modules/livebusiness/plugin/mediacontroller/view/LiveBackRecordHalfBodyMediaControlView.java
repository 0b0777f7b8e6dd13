/*
 * Drives the chat controls on the half-body record playback controller. One button toggles between
 * showing all messages and teacher-only messages. Two buttons open text or voice chat input, and a
 * horizontal list sends the tapped hot word. Every chat action goes through MessageActionBridge
 * with LiveHalfBodyMediaControlView.class as the source. The views must already be found by
 * initViews before initListener and init() attach listeners and the adapter. The hot-word list is
 * loaded in the constructor before init() builds the adapter, and setChatStatus dims and disables
 * the input controls or restores them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;

import java.util.ArrayList;


public class LiveBackRecordHalfBodyMediaControlView extends BaseLiveBackMediaControlView {

    /**
     * These are the two chat states; switchChatState only ever moves between these two values.
     */
    private static final int CHAT_SATE_ALL = 1;  //全員聊天消息
    private static final int CHAT_SATE_TEACHER = 3; //教師聊天消息

    /**
     * Starts at all messages, so the first tap of the state button switches to teacher-only.
     */
    private int mChatState = CHAT_SATE_ALL;  //聊天消息的狀態

    private Button btMsgState;
    private Button btMesOpen;
    private Button btMesOpenVoice;
    private RecyclerView rclHotWord;
    /**
     * The click handler indexes into this same list by adapter position, so it must hold exactly
     * the data given to the adapter.
     */
    private ArrayList<EmojiBean> mHotWordRes;

    public LiveBackRecordHalfBodyMediaControlView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
        // Loaded before init() because initCommonWord hands this list to the adapter; swapping the
        // two lines would give the adapter null.
        mHotWordRes = EmojiHelper.getHotWordList();
        init();
    }

    @Override
    protected void initListener() {
        super.initListener();
        btMsgState.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                switchChatState();
            }
        });
        btMesOpen.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Mode 0 opens text input; the voice button passes 1 and disableChat passes -1.
                MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class,0);
            }
        });
        btMesOpenVoice.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Only the voice button hides the controller before opening input; the text button
                // leaves it as it is.
                hide();
                MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class,1);
            }
        });
    }

    private void init() {
        // Relies on rclHotWord already having been found by initViews; running earlier throws a
        // NullPointerException.
        initCommonWord();
    }

    /**
     * 初始化横向的常用语（热词）列表，点击后发送对应热词
     */
    private void initCommonWord() {
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored while disableChat has turned the list off, so hot words are
                // only sent while chat is enabled.
                if (rclHotWord.isEnabled()) {
                    MessageActionBridge.sendHotWord(LiveHalfBodyMediaControlView.class,mHotWordRes.get(position).text);
                }
            }
        }));
        // Adding the decoration only when none exists keeps the spacing from doubling if
        // initCommonWord runs again on the same list.
        if (rclHotWord.getItemDecorationCount() == 0) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int itemPosition = parent.getChildAdapterPosition(view);
                    // With 3 items the left/right offsets become 0/0, 15dp/0 and 15dp/7dp: 15dp
                    // separates neighbours and 7dp trails the last item. A single item gets 0 left
                    // and 7dp right.
                    int left = itemPosition == 0 ? 0 : XesDensityUtils.dp2px(15);
                    int right = itemPosition == state.getItemCount() - 1 ? XesDensityUtils.dp2px(7) : 0;
                    outRect.set(left, 0, right, 0);
                }
            });
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        findViewById(R.id.ll_livevideo_bottom_controller).setVisibility(VISIBLE);

        // These lookups must happen before initListener and init, which use the views without null
        // checks.
        btMsgState = findViewById(R.id.btn_livevideo_halbody_msg_state);

        btMesOpen = findViewById(R.id.bt_livevideo_message_open);
        btMesOpenVoice = findViewById(R.id.bt_livevideo_message_open_voice);

        rclHotWord = findViewById(R.id.rl_livevideo_halbody_hotword);

    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_liveback_record_halfbody_media_controller_live;
    }

    @Override
    public int getVideoChangePopWindowLayoutId() {
        return R.layout.live_business_liveback_halfbody_zhujianghuifang_popwindow_layout;
    }

    @Override
    public int getSpeedPopWindowLayoutId() {
        return R.layout.live_business_liveback_halfbody_playspeed_popwindow_layout;
    }

   @Override
    public void setChatStatus(int status){
        if (status==0){
            autoDisableLiveMessage(false);
        }else {
            autoDisableLiveMessage(true);
        }
    }

    @Override
    public void autoDisableLiveMessage(boolean b) {
        if (b) {
            disableChat();
        } else {
            enableChat();
        }
    }

    /**
     * 在全体聊天消息与仅教师消息之间切换，并更新按钮背景及消息过滤
     */
    private void switchChatState() {
        // Filter code 1 shows teacher messages only and 0 shows all, and the background swaps so
        // the button reflects the current mode. If mChatState held any other value, neither branch
        // would run.
        if (mChatState == CHAT_SATE_ALL) {
            mChatState = CHAT_SATE_TEACHER;
            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
            MessageActionBridge.filterMsg(LiveHalfBodyMediaControlView.class,1);
        } else if (mChatState == CHAT_SATE_TEACHER) {
            mChatState = CHAT_SATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            MessageActionBridge.filterMsg(LiveHalfBodyMediaControlView.class,0);
        }
    }

    private void disableChat() {
        if (btMsgState != null) {
            // Disabled controls are dimmed to 40% opacity; enableChat restores them to full
            // opacity.
            btMesOpen.setAlpha(0.4f);
            btMesOpen.setEnabled(false);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(0.4f);
            rclHotWord.setEnabled(false);
        }
        if (btMesOpenVoice != null) {
            btMesOpenVoice.setAlpha(0.4f);
            btMesOpenVoice.setEnabled(false);
        }
        // Unlike enableChat, disabling also sends showChatInput with mode -1.
        MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class,-1);
    }

    private void enableChat() {
        if (btMsgState != null) {
            btMesOpen.setAlpha(1f);
            btMesOpen.setEnabled(true);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(1f);
            rclHotWord.setEnabled(true);
        }
        if (btMesOpenVoice != null) {
            btMesOpenVoice.setAlpha(1f);
            btMesOpenVoice.setEnabled(true);
        }
    }

    /**
     *
     * @return 当课还未上完时，不展示进度条
     */
    @Override
    protected boolean showSeekBarWhenNotFinishCourse() {
        return false;
    }
}
