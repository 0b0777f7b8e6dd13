/*
 * Media control overlay for a live half-body class: it finds the top and bottom bar views,
 * forwards taps to mClickListener, and drives chat input, message filtering and hot words through
 * MessageActionBridge. The constructor stores the DataStorage, then init reads plan and room data
 * to fill the title, the elapsed and total time, the mode-dependent visibility and the hot-word
 * strip. A self-reposting one-second runnable refreshes the elapsed time only while show has set
 * mShow, and onDestroy removes it. Owners toggle chat availability through setChatStatus and set
 * individual controls visible through the setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;

import java.util.ArrayList;

public class LiveHalfBodyMediaControlView extends BaseMediaControlView {
    private FrameLayout flScreenShot;
    private FrameLayout flMark;
    private FrameLayout flRank;
    private Button btMesOpen;
    private Button btMesOpenVoice;
    private RecyclerView rclHotWord;
    private Button btMsgState;
    /**
     * Current message filter, always one of the two constants below; switchChatState flips it and
     * sends the matching filter value.
     */
    private int mChatState = CHAT_SATE_ALL;
    private static final int CHAT_SATE_ALL = 1;
    private static final int CHAT_SATE_TEACHER = 3;
    private DataStorage mDataStorage;
    /**
     * The adapter and the click handler both index this same list, so a clicked position maps
     * straight to its entry's text.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private TextView tvPlayTime;
    private TextView tvTotalTime;
    private TextView tvFileName;
    private ImageView ivAllView;
    private View vRightButtonContainer;
    private ImageView ivShare;
    private ImageView ivSwFlow;
    private TextView tvSwFlow;
    private FrameLayout flClass;
    private String name;
    /**
     * Class start time read from the plan, in seconds, since stringForTime treats its argument as
     * seconds; both the initial and the ticking elapsed time subtract it from the server time.
     */
    private long mStartTime;
    /**
     * True only after a show that was not intercepted; the ticking runnable refreshes the time
     * text only while this is set.
     */
    private boolean mShow;
    /**
     * While true, show and hide leave the base bar as it is, so the bottom controls stay in their
     * current state.
     */
    boolean interceptBtmMediaCtrHide;
    private View mainClassUI;

    private View flClassPk;

    public LiveHalfBodyMediaControlView(@NonNull Context context, BaseLivePluginDriver driver, DataStorage dataStorage) {
        super(context, driver);
        // The field must be set before init, which reads plan and room data from it.
        mDataStorage = dataStorage;
        setDataStorage(dataStorage);
        init();
    }

    @Override
    public void initViews() {
        super.initViews();
        topRoot = findViewById(R.id.rl_media_controller_root_top);
        mBack = (ImageView) findViewById(R.id.iv_video_mediacontroller_back);
        tvFileName = (TextView) findViewById(R.id.tv_video_mediacontroller_filename);
        ivAllView = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_allview);
        vRightButtonContainer = findViewById(R.id.rl_top_right_btn);
        ivShare = (ImageView) findViewById(R.id.live_business_iv_share);
        ivSwFlow = (ImageView) findViewById(R.id.live_business_iv_sw_flow);
        tvSwFlow = (TextView) findViewById(R.id.live_business_tv_sw_flow);
        ivHelpCenter = (ImageView) findViewById(R.id.live_business_help_center);
        bottomRoot = findViewById(R.id.live_business_shape_mediactr_bg_rl);
        tvPlayTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv);
        tvTotalTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv_2);
        flMark = (FrameLayout) findViewById(R.id.live_business_fl_mark_container);
        flRank = (FrameLayout) findViewById(R.id.live_business_fl_rank_container);
        flScreenShot = (FrameLayout) findViewById(R.id.live_business_fl_screen_shot_container);
        flClass = (FrameLayout) findViewById(R.id.live_business_fl_entity_class);
        mainClassUI = findViewById(R.id.ll_livevideo_bottom_controller);//main_class
        btMsgState = (Button) findViewById(R.id.btn_livevideo_halbody_msg_state);
        btMesOpen = (Button) findViewById(R.id.bt_livevideo_message_open);
        btMesOpenVoice = (Button) findViewById(R.id.bt_livevideo_message_open_voice);
        rclHotWord = (RecyclerView) findViewById(R.id.rl_livevideo_halbody_hotword);
        tvSelectMsgType = (TextView) findViewById(R.id.live_business_tv_select_msg_type);
        flClassPk = findViewById(R.id.live_business_fl_class_pk);
    }

    private void init() {
        // The name must be read before setStudentCount(0), which puts it into the title; the later
        // steps use views from initViews, so those must already be found.
        name = mDataStorage.getPlanInfo().getName();
        setStudentCount(0);
        initPlayTime();
        initFlClass();
        setMainClassUIVisibility();
        initCommonWord();
    }

    @Override
    protected void initListener() {
        super.initListener();
        //按钮点击事件
        ivAllView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mClickListener != null) {
                    mClickListener.allViewOnClick();
                }
            }
        });

        ivShare.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mClickListener != null) {
                    mClickListener.shareOnClick();
                }
            }
        });

        ivSwFlow.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mClickListener != null) {
                    mClickListener.swFlowOnClick();
                }
            }
        });

        tvSwFlow.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mClickListener != null) {
                    mClickListener.selectFlowOnClick();
                    // The bar is hidden only when a listener took the tap.
                    hide();
                }
            }
        });

        flMark.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mClickListener != null) {
                    mClickListener.markOnClick(flMark);
                }
            }
        });

        flRank.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mClickListener != null) {
                    mClickListener.rankOnClick();
                }
            }
        });

        flScreenShot.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mClickListener != null) {
                    mClickListener.screenShotOnClick(flScreenShot, mContext);
                }
            }
        });

        flClass.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mClickListener != null) {
                    mClickListener.classOnClick();
                }
            }
        });

        btMsgState.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                switchChatState();
            }
        });

        btMesOpen.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Mode 0 opens text input from the text button; the voice button below passes 1.
                MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, 0);
            }
        });

        btMesOpenVoice.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Unlike the text button, the voice button hides the bar before opening its input.
                hide();
                MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, 1);
            }
        });

        tvSelectMsgType.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mClickListener != null) {
                    mClickListener.selectMsgTypeOnClick();
                }
            }
        });

        // The class PK container may be absent from the layout, hence the null check before wiring
        // it.
        if (flClassPk != null) {
            flClassPk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickListener != null) {
                        mClickListener.classPkOnClick();
                    }
                }
            });
        }
    }

    /**
     * True dims and disables the text button, the hot-word strip and the voice button, and false
     * restores them; if either button is missing, nothing changes.
     */
    public void autoDisableLiveMessage(boolean autoDisableLiveMessage) {
        if (btMsgState == null || btMesOpen == null) {
            return;
        }
        if (autoDisableLiveMessage) {
            disableChat();
        } else {
            enableChat();
        }
    }

    /**
     * Alpha 0.4 shows the controls as unavailable; disabled views stop taking taps.
     */
    private void disableChat() {
        if (btMsgState != null) {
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
        // After the controls are disabled, the chat input is sent mode -1, unlike the 0 and 1 used
        // by the open buttons.
        MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, -1);
    }

    /**
     * Restores full alpha and enables each control that exists; unlike disableChat, it sends
     * nothing to the chat input.
     */
    private void enableChat() {
        if (btMsgState != null) {
            btMesOpen.setAlpha(1.0f);
            btMesOpen.setEnabled(true);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(1.0f);
            rclHotWord.setEnabled(true);
        }
        if (btMesOpenVoice != null) {
            btMesOpenVoice.setAlpha(1.0f);
            btMesOpenVoice.setEnabled(true);
        }
    }

    /**
     * Toggles between showing all messages (filter 0) and teacher messages only (filter 1) and
     * swaps the button drawable to match; any other state value is left untouched.
     */
    private void switchChatState() {
        if (mChatState == CHAT_SATE_ALL) {
            mChatState = CHAT_SATE_TEACHER;
            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
            MessageActionBridge.filterMsg(LiveHalfBodyMediaControlView.class, 1);
        } else if (mChatState == CHAT_SATE_TEACHER) {
            mChatState = CHAT_SATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            MessageActionBridge.filterMsg(LiveHalfBodyMediaControlView.class, 0);
        }
    }

    /**
     * The class entry is hidden in "in-class" mode and shown in every other mode, including a null
     * mode, since TextUtils.equals is null-safe.
     */
    private void initFlClass() {
        if (TextUtils.equals(mDataStorage.getRoomData().getMode(), "in-class")) {
            flClass.setVisibility(View.GONE);
        } else {
            flClass.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The main class bar and the message-type selector are exclusive: in "in-class" mode the bar
     * is visible and the selector gone, otherwise the reverse. The literal is the receiver, so a
     * null mode counts as not in class.
     */
    private void setMainClassUIVisibility() {
        if (mainClassUI != null) {
            mainClassUI.setVisibility("in-class".equals(mDataStorage.getRoomData().getMode())?View.VISIBLE: View.GONE);
        }
        if (tvSelectMsgType != null) {
            tvSelectMsgType.setVisibility("in-class".equals(mDataStorage.getRoomData().getMode())?View.GONE: View.VISIBLE);
        }
    }
    private void initCommonWord() {
        // Horizontal and not reversed, so hot words run left to right.
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The sent text is the entry at the clicked position in mHotWordRes.
                MessageActionBridge.sendHotWord(LiveHalfBodyMediaControlView.class, mHotWordRes.get(position).text);
            }
        }));
        // The decoration is added only when none exists, so running this again does not stack the
        // spacing.
        if (rclHotWord.getItemDecorationCount() == 0) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(final Rect outRect, final View view, final RecyclerView
                        parent, final RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    // The left gap is 15dp before every item but the first, and the right gap is
                    // 7dp after the last. With three items, the offsets are item 0 (0, 0), item 1
                    // (15dp, 0) and item 2 (15dp, 7dp).
                    outRect.set(position != 0 ? XesDensityUtils.dp2px(15) : 0, 0, position == state.getItemCount() - 1 ?
                            XesDensityUtils.dp2px(7) : 0, 0);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_halfbody_media_controller_live;
    }


    /**
     * 人数
     */
    public void setStudentCount(int num) {
        // Puts the class name and online count in the title; with 25 the text ends "[共25人在线]",
        // meaning 25 online in total. The name is null until init has read it.
        tvFileName.setText(String.format("%s [共%d人在线]", name, num));
    }


    public void setShareVisible(boolean shareVisible) {
        if (ivShare != null) {
            ivShare.setVisibility(shareVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setAllViewVisible(boolean allViewVisible) {
        if (ivAllView != null) {
            ivAllView.setVisibility(allViewVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMarkVisible(boolean flMarkVisible) {
        if (flMark != null) {
            flMark.setVisibility(flMarkVisible ? View.VISIBLE : View.GONE);
        }
        // Showing or hiding the mark always leaves it disabled; setMarkEnable(true) must follow to
        // make it usable.
        setMarkEnable(false);
    }

    public void setMarkEnable(boolean enable) {
        if (flMark != null) {
            flMark.setEnabled(enable);
            ImageView ivMark = flMark.findViewById(R.id.live_business_media_bottom_mark_iv);
            if (ivMark != null) {
                // A disabled mark is dimmed to 0.6 alpha rather than hidden.
                ivMark.setAlpha(enable ? 1.0f : 0.6f);
            }
        }
    }

    public void setRankVisible(boolean rankVisible) {
        if (flRank != null) {
            flRank.setVisibility(rankVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSwFlowVisible(boolean swFlowVisible) {
        if (ivSwFlow != null) {
            ivSwFlow.setVisibility(swFlowVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectFlowVisible(boolean selectFlowVisible) {
        if (tvSwFlow != null) {
            tvSwFlow.setVisibility(selectFlowVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setScreenShotVisible(boolean screenShotVisible) {
        if (flScreenShot != null) {
            flScreenShot.setVisibility(screenShotVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setClassVisible(boolean isEntity) {
        if (flClass != null) {
            flClass.setVisibility(isEntity ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Only 0 enables chat; any other value, including negatives, disables it.
     */
    public void setChatStatus(int allChatStatus) {
        if (allChatStatus == 0) {
            autoDisableLiveMessage(false);
        } else {
            autoDisableLiveMessage(true);
        }
    }

    private void initPlayTime() {
        long serveNowTime = mDataStorage.getRoomData().getServeNowTime();
        long endStampTime = mDataStorage.getPlanInfo().getEndStampTime();
        mStartTime = mDataStorage.getPlanInfo().getStartStampTime();
        long playTime;
        String playTimeStr;
        // Server now and start are in seconds. If the class started 125 s ago, the text reads
        // 00:02:05; if it has not started yet, it stays 00:00:00.
        playTime = serveNowTime - mStartTime;
        String totalTimeStr;
        playTimeStr = stringForTime(0);
        if (playTime > 0) {
            playTimeStr = stringForTime(serveNowTime - mStartTime);
        }
        // The total is end minus start, so 5400 s shows 01:30:00.
        totalTimeStr = stringForTime(endStampTime - mStartTime);
        tvPlayTime.setText(playTimeStr);
        tvTotalTime.setText(totalTimeStr);
        // After the start, ticks begin one second later. Before the start, the first tick waits
        // until the start: playTime -90 gives a delay of 90000 ms, and playTime 0 gives no delay.
        if (playTime > 0) {
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
        } else {
            mHandler.postDelayed(tickedRefreshRunnable, playTime * -1000);
        }
    }

    private Runnable tickedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // It reposts before anything else, so ticking continues every second whether or not
            // the bar is shown, until onDestroy removes it.
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
            if (mShow) {
                updateShowPlayTime();
            }
        }
    };

    /**
     * Takes the elapsed time again from the room data's server time; a non-positive result leaves
     * the text unchanged.
     */
    private void updateShowPlayTime() {
        if (tvPlayTime != null && mDataStorage != null && mDataStorage.getRoomData() != null) {
            long playTime = mDataStorage.getRoomData().getServeNowTime() - mStartTime;
            if (playTime > 0) {
                String playTimeStr = stringForTime(playTime);
                tvPlayTime.setText(playTimeStr);
            }
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds with two-digit padding; 3725 gives 01:02:05,
     * and the hours are not capped at 24.
     */
    private String stringForTime(long timeSec) {
        long totalSeconds = timeSec;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public void interceptHideBtmMediaCtr(boolean intercept) {
        interceptBtmMediaCtrHide = intercept;
    }

    @Override
    public void show() {
        // When intercepted, the base show is skipped and mShow is left unchanged, but the time
        // text is still refreshed once.
        if (!interceptBtmMediaCtrHide) {
            super.show();
            mShow = true;
        }
        updateShowPlayTime();
    }

    @Override
    public void hide() {
        if (!interceptBtmMediaCtrHide) {
            super.hide();
        }
        // mShow is cleared even when the base hide is intercepted, so ticking stops refreshing the
        // time although the bar may still be visible.
        mShow = false;
    }

    /**
     * Reapplies only the main-bar and selector visibility for the current room mode; the class
     * entry visibility set by initFlClass is not recomputed here.
     */
    public void modeChange() {
        setMainClassUIVisibility();
    }

    public void setClassPkVisible(boolean isClassPk) {
        if (flClassPk != null) {
            flClassPk.setVisibility(isClassPk ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectFlowMode(int mode) {
        if(tvSwFlow != null) {
            // The fluency mode shows "流畅" (smooth), and every other mode shows "标准" (standard).
            if(mode == PlayerConstants.SMOOTH_MODE_FLUENCY) {
                tvSwFlow.setText("流畅");
            } else {
                tvSwFlow.setText("标准");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mHandler != null && tickedRefreshRunnable != null) {
            // Without this removal, the runnable would keep reposting itself every second after
            // the view is destroyed.
            mHandler.removeCallbacks(tickedRefreshRunnable);
        }
    }
}
