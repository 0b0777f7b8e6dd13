/*
 * Drives the chat area of the half-body live layout. It shows incoming messages in a RecyclerView
 * backed by mLiveMsgList, and it manages a full-screen text-input overlay with an emoji panel,
 * added to the live view at the message-input level. It also wires three controls found inside the
 * bottom media controller: the open-input button, the teacher-only toggle and the hot-word strip.
 * The constructor inflates the views and binds those controls, then posts initListener and
 * initData to the main handler, so the adapter exists only after that first post runs. Touches on
 * the controller area and a shared delayed task decide when both media controllers hide.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HalfBodyLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.HalfBodyLiveMsgRecycelView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTouchEventLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HalfBodyLiveMsgPager extends BigLiveBaseMsgPager {

    private static String TAG = "HalfBodyLiveMsgPager";

    /**
     * Value of mChatState when all chat messages are shown; it is also the initial state passed to
     * the base constructor.
     */
    private static final int CHAT_SATE_ALL = 1;

    /**
     * Value of mChatState when only teacher messages are shown; isCloseChat reports true only for
     * this value.
     */
    private static final int CHAT_SATE_TEACHER = 3;

    private BaseLiveMediaControllerBottom liveMediaControllerBottom;

    private BaseLiveMediaControllerTop liveMediaControllerTop;

    private HalfBodyLiveMsgRecycelView liveMsgReclView;

    /**
     * Backing list of the message adapter; every insert, removal or clear of it must be followed
     * by a matching adapter notification.
     */
    private ArrayList<LiveMessageEntity> mLiveMsgList = new ArrayList<>();

    private Button btMsgState;

    private RecyclerView rclHotWord;

    private HalfBodyLiveMsgAdapter mMsgAdapter;

    private Button btMesOpen;

    private Button btMessageSend;

    private LiveTouchEventLayout bottomCtrContainer;

    private Activity liveVideoActivity;

    private View mainClassLayout;

    private int mChatState = CHAT_SATE_ALL;

    private int[] mExpressResArray;

    /**表情面板中的删除按钮*/
    private ImageView ivExpressionCancle;

    private TextView tvInputCount;

    private View rlMessageContent;

    private View inputLayout;
    private View viewBlank;

    /**
     * Next index into liveMessageEntities that the replay runnable in refreshAllMsg will display.
     */
    private int msgEntityIndex;

    /**
     * Newest preloaded message, held back while the adapter is created and reinserted 100 ms later
     * by initReclItemState.
     */
    private LiveMessageEntity mLastMsg;

    private Runnable displayOneMessageRunnable;

    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();

    /**
     * Set while a finger is down or moving on the bottom controller; cleared only by
     * hideBtmMediaCtrTask.
     */
    private boolean isMediaCtrShowing = false;

    private final LiveViewAction liveViewAction;

    LiveAndBackDebug liveAndBackDebug;

    /**
     * Only used to render the "count/40" label; this class does not enforce the limit.
     */
    private static final int MAX_INPUT_LEN = 40;

    /**
     * Shared hide task: it releases the hide intercept on both controllers, clears the showing
     * flag and hides them. hideBottomMediaCtr always cancels a pending copy before reposting, so
     * only the latest delay takes effect.
     */
    Runnable hideBtmMediaCtrTask = new Runnable() {
        @Override
        public void run() {
            interceptBtmMediaHide(false);
            isMediaCtrShowing = false;
            if (liveMediaControllerBottom.getController() != null) {
                liveMediaControllerBottom.onHide();
            }
            if (liveMediaControllerTop != null) {
                liveMediaControllerTop.onHide();
            }
        }
    };

    @Override
    void swInputState(boolean swInputState, String isRecived) {
        if (swInputState) {
            enableChat();
        } else {
            disableChat();
        }
    }

    public HalfBodyLiveMsgPager(Context context,
                                KeyboardUtil.OnKeyboardShowingListener onKeyboardShowingListener,
                                LiveAndBackDebug liveAndBackDebug,
                                BaseLiveMediaControllerBottom liveMediaControllerBottom,
                                BaseLiveMediaControllerTop liveMediaControllerTop,
                                ArrayList<LiveMessageEntity> liveMessageEntities,
                                ArrayList<LiveMessageEntity> slideMessageEntities,
                                LiveViewAction liveViewAction) {
        // liveViewAction must be assigned before initView, which adds the input overlay through
        // it. The controller fields must be assigned before initBottomControllBtn, which searches
        // them for buttons.
        super(context, false, liveMediaControllerTop, CHAT_SATE_ALL);
        this.liveVideoActivity = (Activity) context;
        this.liveViewAction = liveViewAction;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = onKeyboardShowingListener;
        this.liveAndBackDebug = new ContextLiveAndBackDebug(context);
        this.liveMessageEntities = liveMessageEntities;
        // The preloaded messages are copied so the adapter list can be trimmed without changing
        // the caller's list.
        if (liveMessageEntities != null && liveMessageEntities.size() > 0) {
            mLiveMsgList.addAll(liveMessageEntities);
        }
        initBottomControllBtn();
        // initListener and initData run on a later main-loop pass. Until then mMsgAdapter is null,
        // and displayOneMessage only updates the list.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
            }
        });
    }

    @Override
    public View initView() {
        // The message list lives in mView, while the input box, emoji panel and blank touch area
        // live in a separate overlay that fills its parent.
        mView = View.inflate(mContext, getLayoutId(), null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, params);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the blank area outside the input box closes the input. Returning false
                // lets the touch continue to the views beneath.
                hideInput();
                return false;
            }
        });
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        liveMsgReclView = (HalfBodyLiveMsgRecycelView) mView.findViewById(R.id.rcl_live_halfbody_msg);
        // reverseLayout is true, so adapter position 0 is drawn at the bottom of the list.
        liveMsgReclView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, true));

        return mView;
    }

    protected int getLayoutId() {
        return R.layout.live_business_halfbody_msglayout;
    }

    /**
     * 切换只看老师/全部消息状态
     *
     * @param isTeacherSate 是否只看老师消息
     */
    @Override
    public void closeChat(boolean isTeacherSate) {
        // Updates only the state and the button image. Unlike switchChatState, it adds no tip
        // message, posts no event and uploads nothing.
        mChatState = isTeacherSate ? CHAT_SATE_TEACHER : CHAT_SATE_ALL;
        btMsgState.setBackgroundResource(isTeacherSate ? R.drawable.live_business_teacher_msg : R.drawable.live_business_all_msg);
    }

    //隐藏只看老师聊天按钮
    @Override
    public void hintJustTeacherMsg(boolean hint) {
        // Only true is acted on; passing false does not show the button again.
        if (hint) {
            if (liveMediaControllerBottom != null) {
                View flview = liveMediaControllerBottom.findViewById(R.id.fl_halfbody_msgbtn_msg_state);
                if (flview == null) {
                    return;
                }
                flview.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isCloseChat() {
        return mChatState == CHAT_SATE_TEACHER;
    }

    @Override
    protected void displayMsg(LiveMessageEntity entity) {
        displayOneMessage(entity);
    }

    private void displayOneMessage(LiveMessageEntity entity) {
        // Trims one oldest entry per call before appending, so a list that reaches MAX_MSG_COUNT +
        // 1 stays at that size. Positions are mirrored: list index 0 is reported as the last
        // adapter position (size − 1 before removal), and the appended entry is reported as
        // position 0.
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int removeIndex = mLiveMsgList.size() - 1;
            mLiveMsgList.remove(0);
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(removeIndex);
            }
        }
        mLiveMsgList.add(entity);
        if (mMsgAdapter != null)
            mMsgAdapter.notifyItemInserted(0);
    }

    @Override
    protected int[] getMsgExpressRes() {
        // Built lazily and reused; the base class gets the normal emoji icon first and the
        // keyboard icon second.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_chat_expresion_nor, R.drawable.live_business_chat_keyboard};
        }
        return mExpressResArray;
    }

    @Override
    public void initListener() {
        super.initListener();
        //打开输入框
        if (btMesOpen != null) {
            btMesOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chat opens only if ircState allows it. The controllers are then hidden at
                    // once, the click is forwarded to the bottom controller, and the input box is
                    // shown with the keyboard raised through KPSwitchConflictUtil. Otherwise a
                    // toast says the teacher has not opened chat.
                    inputBoxClick();

                    if (ircState.openchat()) {
                        hideBottomMediaCtr(0);
                        liveMediaControllerBottom.onChildViewClick(v);
                        rlMessageContent.setVisibility(View.VISIBLE);
                        viewBlank.setVisibility(View.VISIBLE);
                        KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                    } else {
                        BigLiveToast.showToast("老师未开启聊天", true);
                    }
                }
            });
        }

        btMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });

        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a synthetic DEL key-down to the EditText, so the emoji panel's delete
                // button removes text just as the keyboard's backspace would.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        });
        liveMediaControllerBottom.getController().show();
    }

    @Override
    public void onTitleShow(boolean isShoing) {
        // Any showing controller is hidden at once whenever the title bar changes, shown or
        // hidden.
        if (mediaCtrShowing()) {
            hideBottomMediaCtr(0);
        }

        //直播标题栏显示，则隐藏输入框
        if (isShoing) {
            hideInput();
        }
    }

    /**
     * 隐藏聊天框
     */
    @Override
    public void hideInput() {
        ivMessageExpress.setImageResource(R.drawable.live_business_chat_expresion_nor);
        // The emoji panel is hidden 10 ms later, and only when the soft keyboard is not showing
        // and the panel is still visible. The keyboard and input box are handled separately below.
        if (!keyboardShowing && switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchFSPanelLinearLayout.setVisibility(View.GONE);
                }
            }, 10);
        }
        if (rlMessageContent.getVisibility() != View.GONE) {
            final InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateInputwrodsNum(int wordsCount) {
        // Builds a "count/40" label. For example, 12 gives "12/40" with the brighter color
        // spanning indices 0–3, which is "12/", and the send button is enabled. At 0 the whole
        // label takes the dimmer color and send is disabled.
        String countfont = wordsCount + "";

        StringBuilder sb = new StringBuilder();
        sb.append(countfont).append("/").append(MAX_INPUT_LEN);
        SpannableString countSpan = new SpannableString(sb.toString());

        if (wordsCount > 0) {
            int foregroundColor = 0xCCFFFFFF;
            countSpan.setSpan(new ForegroundColorSpan(foregroundColor), 0, countfont.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(countSpan);
            btMessageSend.setEnabled(true);
        } else {
            tvInputCount.setTextColor(0x33FFFFFF);
            tvInputCount.setText(sb.toString());
            btMessageSend.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        // The expression view must be built from the overlay before the message list is set up;
        // all three steps run from the posted block in the constructor.
        initExpressionView(inputLayout);
        showExpressionView(true);
        initMsgRcyclView();
    }

    // 初始化消息列表
    private void initMsgRcyclView() {
        // The width comes from the screen utility, and the height and margin come from the smaller
        // side of the display. On a 1920×1080 display, the height is (int)(1080 × 0.57) = 615, the
        // bottom margin is 135 and the width is (int)(1920 × 0.32) = 614.
        int vWidth = XesScreenUtils.getScreenWidth();
        mLastMsg = null;
        // Removing the newest preloaded message before creating the adapter lets initReclItemState
        // add it back later as a fresh insertion at position 0.
        if (mLiveMsgList != null && mLiveMsgList.size() > 0) {
            mLastMsg = mLiveMsgList.remove(mLiveMsgList.size() - 1);
        }
        mMsgAdapter = new HalfBodyLiveMsgAdapter(mLiveMsgList);
        liveMsgReclView.setAdapter(mMsgAdapter);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) liveMsgReclView.getLayoutParams();

        Point outSize = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(outSize);
        int vSmallerSize = Math.min(outSize.x, outSize.y);

        int lowReso = (int) (vSmallerSize * 0.57);
        lp.height = lowReso;
        lp.width = (int) (vWidth * 0.32f);
        lp.bottomMargin = (int) (vSmallerSize * 0.125f);
        liveMsgReclView.setLayoutParams(lp);

        liveMsgReclView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int posi = parent.getChildAdapterPosition(view);
                // Positions inside mLiveMsgList get a 4 dp top gap, and any position at or past
                // its size gets none.
                outRect.set(0, (posi < mLiveMsgList.size()) ? XesDensityUtils.dp2px(4) : 0, 0, 0);
            }
        });

        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                // Once the custom RecyclerView reports that every item has faded out, the backing
                // list is emptied and the adapter is refreshed to match.
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
        initReclItemState();
    }

    private void initReclItemState() {
        // Runs 100 ms after the adapter is attached. With no preloaded messages there is nothing
        // to restore.
        if (mLastMsg != null) {
            liveMsgReclView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLiveMsgList.add(mLastMsg);
                    mMsgAdapter.notifyItemInserted(0);
                }
            }, 100);
        }
    }


    // 初始化常用语
    private void initCommonWord() {
        // Called from initBottomControllBtn, so it runs in the constructor, before the posted
        // initListener.
        LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotWordHolder.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The clicked position indexes mHotWordRes directly, and that same list is handed
                // to the adapter.
                sendHotWord(mHotWordRes.get(position).text);
            }
        }));
        Log.e("ckTrac", "========>initCommonWord:" + rclHotWord.getItemDecorationCount());
        // The decoration is added only once, so calling this again does not stack offsets. The
        // first item gets no left gap and the others 15 dp; the last item gets a 7 dp right gap.
        if (rclHotWord.getItemDecorationCount() == 0) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int itemPosi = parent.getChildAdapterPosition(view);
                    Log.e("ckTrac", "========>initCommonWord_getItemOffsets:" + outRect.left);
                    outRect.set(itemPosi == 0 ? 0 : XesDensityUtils.dp2px(15), 0,
                            itemPosi == state.getItemCount() - 1 ? XesDensityUtils.dp2px(7) : 0, 0);
                }
            });
        }

        btMsgState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchChatState();
            }
        });

        bottomCtrContainer.setDisPatchTouchEventListener(new LiveTouchEventLayout.DispatchTouchEventListener() {
            @Override
            public void onDispatchTouchEvent(MotionEvent ev) {
                // Lifting or cancelling a touch schedules a hide in 3 s. Down and move keep the
                // controllers visible by blocking their own hiding; these cases fall through to
                // default, which only breaks.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        hideBottomMediaCtr(3000);
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isMediaCtrShowing = true;
                        interceptBtmMediaHide(true);
                    default:
                        break;
                }
            }
        });
    }

    private void switchChatState() {
        boolean isTeacherChatState;
        // Flips between the two states. Each flip adds a system tip, posts a ForumInteractionEvent
        // whose flag is true only when returning to all messages, and uploads the new teacher-only
        // state. An unexpected state changes nothing and uploads false.
        if (mChatState == CHAT_SATE_ALL) {
            isTeacherChatState = true;
            mChatState = CHAT_SATE_TEACHER;
            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
            addMessage(SYSTEM_TIP, CHAT_SATE_TEACHER, "只看老师聊天消息", "");
            EventBus.getDefault().post(new ForumInteractionEvent<>(1, false));
        } else if (mChatState == CHAT_SATE_TEACHER) {
            isTeacherChatState = false;
            mChatState = CHAT_SATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            addMessage(SYSTEM_TIP, CHAT_SATE_TEACHER, "显示全部聊天信息", "");
            EventBus.getDefault().post(new ForumInteractionEvent<>(1, true));
        } else {
            isTeacherChatState = false;
        }
        uploadSwitchToLecturer(isTeacherChatState);
    }


    private void sendHotWord(String text) {
        // Controllers are hidden at once so the strip closes as the word is sent.
        hideBottomMediaCtr(0);
        sendCommonWord(text);
    }

    private void disableChat() {
        // Both controls are dimmed to 40% opacity and disabled; each is skipped if it was not
        // found in the controller layout.
        if (btMesOpen != null) {
            btMesOpen.setAlpha(0.4f);
            btMesOpen.setEnabled(false);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(0.4f);
            rclHotWord.setEnabled(false);
        }
    }

    private void enableChat() {
        if (btMesOpen != null) {
            btMesOpen.setAlpha(1.0f);
            btMesOpen.setEnabled(true);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(1.0f);
            rclHotWord.setEnabled(true);
        }
    }


    @Override
    public void onMessage(String msgId, String from, String targetId, String isGiftMessage, String message, String mode) {
        // Sender IDs starting with "t_" are shown as the lecturer label, and those with the
        // counselor-teacher prefix as the tutor label. Anything else is shown as-is, and every
        // message is added with type 1.
        if (from.startsWith("t_")) {
            from = "主讲老师";
        } else if (from.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
            from = "辅导老师";
        }
        addMessage(from, 1, message, mode);
    }

    @Override
    protected void refreshAllMsg(int size) {
        if (liveMessageEntities.isEmpty()) {
            return;  // 消息列表为空
        }
        // Replays at most the last five entries, one every 400 ms. For example, with 20 entries
        // and size 8 the index starts at 15 and entries 15–19 are shown.
        msgEntityIndex = liveMessageEntities.size() - Math.min(size, 5);
        logger.d("当前消息 msgEntityIndex： " + msgEntityIndex);
        // The runnable is created once and reused, and it stops rescheduling when the index
        // reaches the list size. Entries appended while it runs are also shown.
        if (displayOneMessageRunnable == null) {
            displayOneMessageRunnable = new Runnable() {
                @Override
                public void run() {
                    if (msgEntityIndex < liveMessageEntities.size()) {
                        LiveMessageEntity liveMessageEntity = liveMessageEntities.get(msgEntityIndex);
                        displayOneMessage(liveMessageEntity);
                        msgEntityIndex++;
                        mainHandler.postDelayed(this, 400); // 每隔 400ms 刷新一次
                    }
                }
            };
        }
        mainHandler.post(displayOneMessageRunnable);
    }

    /**
     * 自动禁用直播消息
     *
     * @param disable 禁用直播消息
     */
    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        // Posted to mView so the buttons change on the UI thread. They are toggled only when both
        // controller buttons were found.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (btMsgState != null && btMesOpen != null) {
                    if (disable) {
                        disableChat();
                    } else {
                        enableChat();
                    }
                }
            }
        });
        super.autoDisableLiveMessage(disable);
    }

    private void hideBottomMediaCtr(long delayTime) {
        // Cancelling first makes a new call replace any pending hide, and a delay of 0 still runs
        // on a later pass of the view's queue.
        mView.removeCallbacks(hideBtmMediaCtrTask);
        mView.postDelayed(hideBtmMediaCtrTask, delayTime);
    }

    private void interceptBtmMediaHide(boolean shouldIntercept) {
        //禁用底部控制消失 底部控制完全由MsgPager控制
        if (liveMediaControllerBottom.getController() != null) {
            // Only the half-body controller types support blocking their own auto-hide, and other
            // controller types are left alone.
            if (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
                ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).interceptHideBtmMediaCtr(shouldIntercept);
            }
        }

        if (liveMediaControllerTop != null && liveMediaControllerTop instanceof LiveHalfBodyMediaCtrTop) {
            ((LiveHalfBodyMediaCtrTop) liveMediaControllerTop).interceptHideMediaCtr(shouldIntercept);
        }
    }

    private boolean mediaCtrShowing() {
        return isMediaCtrShowing;
    }

    private void initBottomControllBtn() {
        // All controls are looked up inside the bottom controller's view tree. If the open button
        // is missing, a debug crash report records the controller class and, for the half-body
        // controller, its current layout name.
        btMesOpen = (Button) liveMediaControllerBottom.findViewById(R.id.bt_livevideo_message_open);
        if (btMesOpen != null) {
            btMesOpen.setBackgroundResource(getMsgBtnResId());
        } else {
            String name1 = liveMediaControllerBottom.getClass().getSimpleName();
            String msg = name1 + ":";
            if (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
                LiveHalfBodyMediaCtrBottom halfBodyBottom = (LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom;
                msg += halfBodyBottom.getCurrentLayoutName();
            }
            XrsCrashReport.d(TAG, "initBottomControllBtn error msg=" + msg);

        }
        btMsgState = (Button) liveMediaControllerBottom.findViewById(R.id.btn_livevideo_halbody_msg_state);
        bottomCtrContainer = (LiveTouchEventLayout) liveMediaControllerBottom.findViewById(R.id.ll_livevideo_bottom_controller);
        rclHotWord = (RecyclerView) liveMediaControllerBottom.findViewById(R.id.rl_livevideo_halbody_hotword);
        // Wires the hot-word strip, the teacher toggle and the touch listener; it needs all three
        // lookups above to have found their views.
        initCommonWord();
    }

    protected int getMsgBtnResId() {
        // Subclasses can supply a different background for the open-input button.
        return R.drawable.live_business_halfbody_msgbtn;
    }

    /**
     * Video layout changes are ignored here; the list size is set once in initMsgRcyclView.
     */
    @Override
    public void setVideoLayout(LiveVideoPoint livePlayerVideoPoint) {

    }


    @Override
    public void onDestroy() {
        // Clears the messages and refreshes the adapter, then drops any pending controller-hide
        // task queued on mView.
        super.onDestroy();
        Log.e("ckTrac", "HalfBdoyMsgPager_onDestroy:");
        if (mLiveMsgList != null) {
            mLiveMsgList.clear();
        }
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (mView != null) {
            mView.removeCallbacks(hideBtmMediaCtrTask);
        }
    }
}
