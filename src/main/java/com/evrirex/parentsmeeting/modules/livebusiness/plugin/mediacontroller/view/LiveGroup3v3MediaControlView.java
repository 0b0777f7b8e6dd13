/*
 * Drives the control bar laid over a 3v3 group-class live stream. It binds the top and bottom
 * controls and forwards their taps to mClickListener or to the message and group-class bridges. It
 * also shows or hides controls by room mode. The constructor subscribes the view to two
 * PluginEventBus channels, and onChanged uses those events to update the group-toggle label, its
 * enabled state and the chat filter. A one-second Handler loop, started from room server time and
 * the plan's start and end stamps, refreshes the elapsed play time, but only while mShow is set.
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
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;

/**
 * 3v3小组课直播的媒体控制栏
 */
public class LiveGroup3v3MediaControlView extends BaseMediaControlView implements Observer<PluginEventData> {

    /**
     * 显示所有消息
     */
    private static final int CHAT_SATE_ALL = 1;
    /**
     * 屏蔽其他组只显示自己组消息
     */
    private static final int CHAT_STATE_GROUP = 2;

    private ImageView ivAllView;
    private ImageView ivShare;
    private ImageView ivSwFlow;
    private TextView tvSwFlow;

    private TextView tvFileName;
    /**
     * 标题中的课程名称
     */
    private String name;

    private View vRightButtonContainer;

    private FrameLayout flMark;
    private FrameLayout flRank;
    private FrameLayout flScreenShot;
    private FrameLayout flClass; // 上课

    private TextView tvPlayTime;
    private TextView tvTotalTime;

    private Button btMsgState;//全体/小组消息切换
    private Button btMesOpen;//输入文字信息
    private Button btMesOpenVoice;//输入语音信息
    private RecyclerView rclHotWord;//常用语区

    private View mainClassUI;// 互动模式UI
    private View flClassPk;// PK

    /**
     * Loaded once when the view is built; the hot-word adapter and its click handler both index
     * this same list, so a clicked position maps straight to the entry whose text is sent.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();

    private Button btToggleGroups;

    /**
     * Starts with every message shown; only switchChatState and the "chat_update_groupId" event
     * change it.
     */
    private int mChatState = CHAT_SATE_ALL;

    /**
     * Mirrors the last expanded/interactive state reported on the event bus; the toggle button
     * sends its negation as the requested new state.
     */
    private boolean expand = true;
    /**
     * While true the group toggle button is disabled; it is updated only by the "business_shield"
     * event.
     */
    private boolean shield = true;
    private DataStorage mDataStorage;
    /**是否显示*/
    private boolean mShow;
    /**直播开始时间*/
    private long mStartTime;

    public LiveGroup3v3MediaControlView(@NonNull Context context,
                                        BaseLivePluginDriver pluginDriver,
                                        DataStorage dataStorage) {
        // setDataStorage and init run after super returns, and init dereferences tvFileName,
        // flClass and rclHotWord, so those views must already be bound by then.
        super(context, pluginDriver);
        mDataStorage = dataStorage;
        setDataStorage(mDataStorage);
        // Both channels deliver to onChanged, which dispatches on the event's operation string.
        PluginEventBus.register(pluginDriver, "group_frame_event", this);
        PluginEventBus.register(pluginDriver, "chat_message_provider", this);
        // Must come after mDataStorage is assigned, because every step of init reads plan or room
        // data from it.
        init();
    }


    @Override
    public void initViews() {
        super.initViews();
        topRoot = findViewById(R.id.rl_media_controller_root_top);
        mBack = findViewById(R.id.iv_video_mediacontroller_back);
        tvFileName = findViewById(R.id.tv_video_mediacontroller_filename);
        ivAllView = findViewById(R.id.iv_video_mediacontroller_controls_allview);
        vRightButtonContainer = findViewById(R.id.rl_top_right_btn);
        ivShare = findViewById(R.id.live_business_iv_share);
        ivSwFlow = findViewById(R.id.live_business_iv_sw_flow);
        tvSwFlow = findViewById(R.id.live_business_tv_sw_flow);
        ivHelpCenter = findViewById(R.id.live_business_help_center);
        bottomRoot = findViewById(R.id.live_business_shape_mediactr_bg_rl);
        tvPlayTime = findViewById(R.id.live_business_media_bottom_time_tv);
        tvTotalTime = findViewById(R.id.live_business_media_bottom_time_tv_2);
        flMark = findViewById(R.id.live_business_fl_mark_container);
        flRank = findViewById(R.id.live_business_fl_rank_container);
        flScreenShot = findViewById(R.id.live_business_fl_screen_shot_container);
        flClass = findViewById(R.id.live_business_fl_entity_class);
        mainClassUI = findViewById(R.id.ll_livevideo_bottom_controller);
        btMsgState = findViewById(R.id.btn_livevideo_halbody_msg_state);
        btMesOpen = findViewById(R.id.bt_livevideo_message_open);
        btMesOpenVoice = findViewById(R.id.bt_livevideo_message_open_voice);
        rclHotWord = findViewById(R.id.rl_livevideo_halbody_hotword);
        flClassPk = findViewById(R.id.live_business_fl_class_pk);
        btToggleGroups = findViewById(R.id.live_business_bt_toggle_groups);
        tvSelectMsgType = findViewById(R.id.live_business_tv_select_msg_type);
    }

    private void init() {
        // Cached before setStudentCount so that the title can be rebuilt with the course name on
        // every count update.
        name = mDataStorage.getPlanInfo().getName();
        // Shows the title with a count of zero until a real online count arrives.
        setStudentCount(0);
        initPlayTime();
        initFlClass();
        setMainClassUIVisibility();
        initCommonWord();
    }

    @Override
    protected void initListener() {
        super.initListener();
        ivAllView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.allViewOnClick();
                }
            }
        });
        ivShare.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.shareOnClick();
                }
            }
        });
        ivSwFlow.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.swFlowOnClick();
                }
            }
        });
        tvSwFlow.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.selectFlowOnClick();
                    // Only collapses the bar when a listener exists, so without one the tap does
                    // nothing at all.
                    hide();
                }
            }
        });
        flMark.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.markOnClick(flMark);
                }
            }
        });
        flRank.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.rankOnClick();
                }
            }
        });
        flScreenShot.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.screenShotOnClick(flScreenShot, mContext);
                }
            }
        });
        flClass.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.classOnClick();
                }
            }
        });
        btMsgState.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                switchChatState();
            }
        });
        btMesOpen.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Opens text input (type 0) and leaves the bar visible, while the voice button
                // hides the bar first and passes type 1.
                MessageActionBridge.showChatInput(LiveGroup3v3MediaControlView.class, 0);
            }
        });
        btMesOpenVoice.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                LiveGroup3v3MediaControlView.this.hide();
                MessageActionBridge.showChatInput(LiveGroup3v3MediaControlView.class, 1);
            }
        });
        tvSelectMsgType.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClickListener != null) {
                    mClickListener.selectMsgTypeOnClick();
                }
            }
        });
        if (flClassPk != null) {
            flClassPk.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.classPkOnClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (btToggleGroups != null) {
            btToggleGroups.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Only sends a request; the label changes later, when the "expand_group" event
                    // comes back and onChanged sets expand.
                    GroupClassActionBridge.expandGroup(getClass(), !expand);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            case "expand_group":
                expand = pluginEventData.getBoolean("expand");
                // The label always follows expand, e.g. true gives "收起战队" and false gives "展开战队".
                btToggleGroups.setText(expand ? "收起战队" : "展开战队");
                break;
            case "business_interactive":
                // The interactive flag is stored in expand, so entering interactive mode shows the
                // collapse label.
                expand = pluginEventData.getBoolean("interactive");
                btToggleGroups.setText(expand ? "收起战队" : "展开战队");
                break;
            case "business_shield":
                shield = pluginEventData.getBoolean("business_shield");
                btToggleGroups.setText(expand ? "收起战队" : "展开战队");
                // While shielding is active the user cannot toggle the groups.
                btToggleGroups.setEnabled(!shield);
                break;
            case "chat_update_groupId":
                // Acts only in class mode and only with a non-empty group id; otherwise the
                // current chat filter is kept.
                if (LiveBussUtil.isInClassMode(mDataStorage.getRoomData().getMode()) && !TextUtils.isEmpty(pluginEventData.getString("chat_update_groupId"))) {
                    XesLog.i("测试3V3-状态更新");
                    mChatState = CHAT_STATE_GROUP;
                    btMsgState.setBackgroundResource(R.drawable.live_business_team_msg);
                    // Passes the same value a manual switch to group chat sends, so the message
                    // list and the button icon stay in step.
                    MessageActionBridge.filterMsg(LiveGroup3v3MediaControlView.class, CHAT_STATE_GROUP);
                }
                break;
        }
    }

    /**
     * 互动自动禁止发送消息
     *
     * @param isAutoDisableChat 是否禁止发送消息
     */
    public void autoDisableLiveMessage(boolean isAutoDisableChat) {
        // Returns before doing anything when either of these two buttons is unbound, so neither
        // path runs before the views exist.
        if (btMsgState == null || btMesOpen == null) {
            return;
        }
        if (isAutoDisableChat) {
            disableChat();
        } else {
            enableChat();
        }
    }

    /**
     * 禁言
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
        // After dimming the controls, passes -1 to the chat input; the enable path sends no
        // matching call.
        MessageActionBridge.showChatInput(LiveGroup3v3MediaControlView.class, -1);
    }

    /**
     * 恢复发言
     */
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

    private void switchChatState() {
        // Flips between the two states. Group mode sends CHAT_STATE_GROUP (2) to the filter, but
        // the all-messages mode sends 0 rather than CHAT_SATE_ALL.
        if (mChatState == CHAT_SATE_ALL) {
            mChatState = CHAT_STATE_GROUP;
            btMsgState.setBackgroundResource(R.drawable.live_business_team_msg);
            MessageActionBridge.filterMsg(LiveGroup3v3MediaControlView.class, CHAT_STATE_GROUP);
        } else if (mChatState == CHAT_STATE_GROUP) {
            mChatState = CHAT_SATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            MessageActionBridge.filterMsg(LiveGroup3v3MediaControlView.class, 0);
        }
    }

    private void initFlClass() {
        // The class button shows in every mode other than "in-class".
        if (TextUtils.equals(mDataStorage.getRoomData().getMode(), "in-class")) {
            flClass.setVisibility(View.GONE);
        } else {
            flClass.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the mode rule. In "in-class" the interaction area and the group toggle show and the
     * message-type selector hides; any other mode gives the reverse.
     */
    private void setMainClassUIVisibility() {
        if (mainClassUI != null) {
            mainClassUI.setVisibility("in-class".equals(mDataStorage.getRoomData().getMode()) ? View.VISIBLE : View.GONE);
        }
        if (btToggleGroups != null) {
            btToggleGroups.setVisibility("in-class".equals(mDataStorage.getRoomData().getMode()) ? View.VISIBLE : View.GONE);
        }
        if (tvSelectMsgType != null) {
            tvSelectMsgType.setVisibility("in-class".equals(mDataStorage.getRoomData().getMode()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void resetMsgType() {
        // Falls back to the base behaviour when room data is not available, so the mode check
        // below never dereferences null.
        if (mDataStorage == null || mDataStorage.getRoomData() == null) {
            super.resetMsgType();
            return;
        }
        // Keeps the message-type selector hidden in class mode even after a reset; outside class
        // mode the base reset applies.
        if ("in-class".equals(mDataStorage.getRoomData().getMode())) {
            if (tvSelectMsgType != null) {
                tvSelectMsgType.setVisibility(View.GONE);
            }
        } else {
            super.resetMsgType();
        }
    }

    private void initCommonWord() {
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mHotWordRes directly, so the adapter must show that list in
                // its order.
                MessageActionBridge.sendHotWord(LiveGroup3v3MediaControlView.class, mHotWordRes.get(position).text);
            }
        }));
        // Guards against stacking a second decoration if this setup runs again on the same
        // RecyclerView.
        if (rclHotWord.getItemDecorationCount() == 0) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int childAdapterPosition = parent.getChildAdapterPosition(view);
                    // Adds a 15dp gap before every chip except the first, and a 7dp trailing
                    // margin after the last; with 3 chips the offsets are left 0/15/15 and right
                    // 0/0/7.
                    outRect.set(childAdapterPosition == 0 ? 0 : XesDensityUtils.dp2px(15), 0, childAdapterPosition == state.getItemCount() - 1 ? XesDensityUtils.dp2px(7) : 0, 0);
                }
            });
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_3v3_media_controller_live;
    }

    public void setStudentCount(int count) {
        // For example, a name of "数学" and a count of 3 gives "数学 [共3人在线]".
        tvFileName.setText(String.format("%s [共%d人在线]", name, count));
    }

    /**
     * 分享
     */
    public void setShareVisible(boolean visible) {
        if (ivShare != null) {
            ivShare.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setAllViewVisible(boolean visible) {
        if (ivAllView != null) {
            ivAllView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMarkVisible(boolean visible) {
        if (flMark != null) {
            flMark.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Showing or hiding the mark control always leaves it disabled and dimmed to 0.6 alpha;
        // the caller must call setMarkEnable(true) afterwards to make it tappable.
        setMarkEnable(false);
    }

    public void setMarkEnable(boolean enable) {
        if (flMark != null) {
            flMark.setEnabled(enable);
            ImageView iv = flMark.findViewById(R.id.live_business_media_bottom_mark_iv);
            if (iv != null) {
                iv.setAlpha(enable ? 1.f : 0.6f);
            }
        }
    }

    public void setRankVisible(boolean visible) {
        if (flRank != null) {
            flRank.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSwFlowVisible(boolean visible) {
        if (ivSwFlow != null) {
            ivSwFlow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectFlowVisible(boolean visible) {
        if (tvSwFlow != null) {
            tvSwFlow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setScreenShotVisible(boolean visible) {
        if (flScreenShot != null) {
            flScreenShot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setClassVisible(boolean visible) {
        if (flClass != null) {
            flClass.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setChatStatus(int isEnableChat) {
        // 0 可聊天 1 禁言
        if (isEnableChat == 0) {
            autoDisableLiveMessage(false);
        } else {
            autoDisableLiveMessage(true);
        }
    }

    private void initPlayTime() {
        long curTime = mDataStorage.getRoomData().getServeNowTime();
        long endTime = mDataStorage.getPlanInfo().getEndStampTime();
        mStartTime = mDataStorage.getPlanInfo().getStartStampTime();
        // Times are in seconds, as stringForTime and the ×1000 delay below both assume.
        long elapsedTime = curTime - mStartTime;
        String sPlayTime = stringForTime(0);
        // Before the start time the label stays at 00:00:00. For example, start 1000 and now 1065
        // give elapsed 65, shown as "00:01:05".
        if (elapsedTime > 0) {
            sPlayTime = stringForTime(curTime - mStartTime);
        }
        // Total time is the planned length of the session, e.g. end 4600 and start 1000 give
        // "01:00:00".
        String sTotalTime = stringForTime(endTime - mStartTime);
        tvPlayTime.setText(sPlayTime);
        tvTotalTime.setText(sTotalTime);
        if (elapsedTime > 0) {
            // If the class has already started, ticking begins after one second; otherwise the
            // first tick waits until the start. For example, elapsed -60 gives a delay of 60000
            // ms, and elapsed 0 gives no delay.
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
        } else {
            // 倒计时计时
            mHandler.postDelayed(tickedRefreshRunnable, elapsedTime * -1000);
        }
    }

    private Runnable tickedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself before doing anything else, so the one-second loop keeps running
            // while the bar is hidden; it only skips the label update.
            mHandler.postDelayed(tickedRefreshRunnable, 1000);
            if (mShow) {
                updateShowPlayTime();
            }
        }
    };

    /**
     * true表示强制不隐藏
     */
    boolean interceptBtmMediaCtrHide;

    /**
     * While this is set, show and hide both skip the base class, so the bar keeps whatever
     * visibility it had.
     */
    public void interceptHideBtmMediaCtr(boolean intercept) {
        interceptBtmMediaCtrHide = intercept;
    }

    @Override
    public void show() {
        if (!interceptBtmMediaCtrHide) {
            // mShow is set only when the base show actually ran, so an intercepted show does not
            // turn the play-time ticker on.
            super.show();
            mShow = true;
        }
        // Refreshes the time right away on every call, so the label is current without waiting for
        // the next tick.
        updateShowPlayTime();
    }

    @Override
    public void hide() {
        if (!interceptBtmMediaCtrHide) {
            super.hide();
        }
        // Cleared even when the hide is intercepted, which stops the ticker from updating the
        // label while the bar stays on screen.
        mShow = false;
    }

    private void updateShowPlayTime() {
        if (tvPlayTime != null && mDataStorage != null && mDataStorage.getRoomData() != null) {
            // Recomputed from server time on each call instead of being counted, so missed or late
            // ticks do not cause drift.
            long elapsedTime = mDataStorage.getRoomData().getServeNowTime() - mStartTime;
            // Leaves the label untouched before the start time, so it keeps the 00:00:00 that
            // initPlayTime set.
            if (elapsedTime > 0) {
                tvPlayTime.setText(stringForTime(elapsedTime));
            }
        }
    }

    private String stringForTime(long playTimeSec) {
        // Hours do not wrap at 24. For example, 3725 s gives "01:02:05" and 90000 s gives
        // "25:00:00".
        long h = playTimeSec / (60 * 60);
        long m = playTimeSec % (60 * 60) / 60;
        long s = playTimeSec % 60;
        String sTime = String.format("%02d:%02d:%02d", h, m, s);
        return sTime;
    }

    public void modeChange() {
        // Reapplies only the interaction-area, toggle and selector visibility; the class button's
        // visibility from initFlClass is not recomputed here.
        setMainClassUIVisibility();
    }

    public void setClassPkVisible(boolean visible) {
        if (flClassPk != null) {
            flClassPk.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSelectFlowMode(int flowMode) {
        if (tvSwFlow != null) {
            // Only the fluency constant shows "流畅"; every other mode value is labelled "标准".
            if (flowMode == PlayerConstants.SMOOTH_MODE_FLUENCY) {
                tvSwFlow.setText("流畅");
            } else {
                tvSwFlow.setText("标准");
            }
        }
    }

}
