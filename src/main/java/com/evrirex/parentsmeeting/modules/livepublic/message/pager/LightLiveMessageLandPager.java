/*
 * Landscape chat overlay for a live class: it lists incoming chat in a RecyclerView over the
 * video, lets the student type a message or pick a hot word from a popup, and reacts to
 * chat-server callbacks. The constructor copies the initial messages and wires the bottom
 * controller buttons, then posts initListener and initData so they run on a later main-thread
 * pass. initData builds two adapters, one over all messages and one over messages whose type is
 * not 2, and justShowTeacher picks which one is attached. Every callback ends in addMessage, which
 * parses emoji on a pool thread and appends on the UI thread. Both send paths share one
 * five-second limit held in lastSendMsg.
 */
package com.evrirex.parentsmeeting.modules.livepublic.message.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.activity.item.HalfBodyLiveArtsCommonWordItem;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livepublic.widget.CatchLinearLayoutManager;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CenterAlignImageSpan;
import com.evrirex.parentsmeeting.modules.livepublic.widget.HalfBodyLiveMsgRecycelView;
import com.evrirex.parentsmeeting.modules.livepublic.widget.LightLiveMediaControllerBottom;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LightLiveMessageLandPager extends BaseLiveMessagePager {
    private String goldNum;
    private static String TAG = "LightLiveMessageLandPager";
    private KPSwitchFSPanelLinearLayout switchFSPanelLinearLayout;
    private Button btMessageExpress;
    private Button btMessageSend;
    private ImageView ivExpressionCancle;
    private ImageView ivMessageClose;
    private Button btMesOpen;
    private Button btMsgCommon;
    private View rlInfo;
    private View rlMessageContent;
    private Activity liveVideoActivity;
    /**
     * Time of the last successful send, in epoch milliseconds. The typed-message path and the
     * hot-word path both read and set it, so one five-second limit covers both.
     */
    private long lastSendMsg;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    /**
     * 键盘
     */
    private KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener;
    LiveAndBackDebug liveAndBackDebug;
    private boolean isTouch = false;
    private String liveId;
    private String termId;

    private View liveMessageContent;
    private HalfBodyLiveMsgRecycelView liveMsgReclView;
    /**
     * Chooses at setup whether the teacher-only adapter or the full adapter is attached to the
     * list, and which list holds back its last message in initMsgRcyclView.
     */
    boolean justShowTeacher;

    /**
     * Casts context to Activity, so it must be an Activity. The given lists are kept by reference,
     * so messages added here also appear in the caller's lists.
     */
    public LightLiveMessageLandPager(Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener,
                                     LiveAndBackDebug liveAndBackDebug, BaseLiveMediaControllerBottom liveMediaControllerBottom, ArrayList<LiveMessageEntity> liveMessageEntities, ArrayList<LiveMessageEntity> otherLiveMessageEntities, boolean justShowTeacher) {
        super(context);
        context.getResources();
        liveVideoActivity = (Activity) context;
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveAndBackDebug = liveAndBackDebug;
        this.liveMessageEntities = liveMessageEntities;
        this.otherLiveMessageEntities = otherLiveMessageEntities;
        this.teacherLiveMessageEntities = new ArrayList<>();
        this.justShowTeacher = justShowTeacher;
        // mLiveMsgList is a separate list holding the same entries, so clearing it after a
        // fade-out or in onDestroy leaves liveMessageEntities untouched.
        if (liveMessageEntities != null && liveMessageEntities.size() > 0) {
            mLiveMsgList.addAll(liveMessageEntities);
        }
        initBottomControllBtn();

        // Only a LightLiveMediaControllerBottom reports its hide event; when the controller hides,
        // the hot-word popup is dismissed with it.
        if (liveMediaControllerBottom instanceof LightLiveMediaControllerBottom) {
            LightLiveMediaControllerBottom lightLiveMediaControllerBottom = (LightLiveMediaControllerBottom) liveMediaControllerBottom;
            lightLiveMediaControllerBottom.setControllerStateListener(new LightLiveMediaControllerBottom.ControllerStateListener() {
                @Override
                public void onHide() {
                    if (mCommonWordWindow != null) {
                        mCommonWordWindow.dismiss();
                    }
                }

                @Override
                public void onSHow() {
                }
            });
        }
        // initListener and initData use views found in initView and run from this posted task, so
        // they start only after the constructor has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
            }
        });

    }

    /**
     * Takes both buttons from the bottom controller rather than from this pager's layout, and
     * styles them with the two drawable hooks below.
     */
    private void initBottomControllBtn() {
        btMesOpen = liveMediaControllerBottom.getBtMesOpen();
        btMesOpen.setBackgroundResource(getMsgBtnResId());

        btMsgCommon = liveMediaControllerBottom.getBtMsgCommon();
        btMsgCommon.setBackgroundResource(getHotwordBtnResId());
    }

    /**
     * Drawable hooks for the two controller buttons; a subclass can override them to restyle
     * without touching the listeners.
     */
    protected int getHotwordBtnResId() {
        return R.drawable.livepublic_message_common;
    }


    protected int getMsgBtnResId() {
        return R.drawable.livepublic_message_open;
    }

    /**
     * Inflates the layout from getLayoutId and finds every view the listeners need; these fields
     * are null until this has run.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, getLayoutId(), null);
        rlInfo = mView.findViewById(R.id.rl_livepublic_info);
        rlMessageContent = mView.findViewById(R.id.rl_livepublic_message_content2);
        etMessageContent = (EditText) mView.findViewById(R.id.et_livepublic_message_content);
        btMessageExpress = (Button) mView.findViewById(R.id.bt_livepublic_message_express);
        btMessageSend = (Button) mView.findViewById(R.id.bt_livepublic_message_send);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) mView.findViewById(R.id.rl_livepublic_message_panelroot);
        ivExpressionCancle = (ImageView) mView.findViewById(R.id.iv_livepublic_message_expression_cancle);
        ivMessageClose = (ImageView) mView.findViewById(R.id.iv_livepublic_message_close);
        liveMessageContent = mView.findViewById(R.id.rl_livepublic_halfbody_msgcontent);
        liveMsgReclView = (HalfBodyLiveMsgRecycelView) mView.findViewById(R.id.rcl_livepublic_halfbody_msg);
        // The adapter maps position 0 to the newest message, and new messages are announced with
        // notifyItemInserted(0), so this manager and the adapter must agree on that order.
        liveMsgReclView.setLayoutManager(new CatchLinearLayoutManager(mContext, RecyclerView.VERTICAL, true));

        // The input starts with both the emoji panel and the keyboard hidden.
        KPSwitchConflictUtil.hidePanelAndKeyboard(switchFSPanelLinearLayout);
        return mView;
    }

    protected int getLayoutId() {
        return R.layout.page_livepublic_message_halfbody_lightlive;
    }

    /**
     * Wires the input row, the keyboard and emoji panel switch, the delete button and the hot-word
     * popup. The keyboard hooks are attached 10 ms later, not at once.
     */
    @Override
    public void initListener() {
        // Opening chat shows the input row and raises the keyboard; onTitleShow undoes both.
        btMesOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                liveMediaControllerBottom.onChildViewClick(v);
                rlMessageContent.setVisibility(View.VISIBLE);
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
            }
        });
        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Send is triggered either by the keyboard's send action or by Enter. The event is
                // consumed in both cases, but the click runs only for a null event or key-down, so
                // Enter's down and up events send one message, not two.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        btMessageSend.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        btMessageSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getInfo arrives later through setGetInfo; until then nothing can be sent and a
                // wait toast is shown.
                if (getInfo == null) {
                    XesToastUtils.showToast("直播间初始化中 请稍后!");
                    return;
                }
                logger.i("onClick:time=" + (System.currentTimeMillis() - lastSendMsg));
                String message = etMessageContent.getText().toString();
                // Blank or whitespace-only input is not sent; a system tip with type 3 is added to
                // the list instead.
                if (!XesStringUtils.isSpace(message)) {
                    if (getInfo != null) {
                        // When the class blocks Chinese and isChinese matches, the message is
                        // dropped, a tip is added and the input row closes.
                        if (getInfo.getBlockChinese()) {//中文屏蔽
                            if (isChinese(message)) {
                                addMessage(SYSTEM_TIP, 3, "你的班级已禁止中文发言！", "");
                                onTitleShow(true);
                                return;
                            }
                        }
                    }
                    // Order of checks: chat must be open, then more than 5000 ms must have passed
                    // since the last send, then ircState.sendMessage must return true. Only a true
                    // send clears the input, adds the own message with type 0 and restarts the
                    // timer.
                    if (ircState.openchat()) {
                        if (System.currentTimeMillis() - lastSendMsg > 5000) {
                            if (ircState.sendMessage(message, getInfo.getStandLiveName())) {
                                etMessageContent.setText("");
                                addMessage("我", 0, message, getInfo.getHeadImgPath());
                                lastSendMsg = System.currentTimeMillis();
                                onTitleShow(true);
                            } else {
                                addMessage("提示", 3, "你被老师禁言了，请联系老师解除禁言！", "");
                            }
                        } else {
                            // Remaining wait in whole seconds, rounded down. For example, 3200 ms
                            // after a send the wait is (5000 - 3200) / 1000 = 1; at 4500 ms it is
                            // 0, which is raised to 1 so the toast never shows 0 seconds.
                            long time = (5000 - (System.currentTimeMillis() - lastSendMsg)) / 1000;
                            if (time <= 0) {
                                time = 1;
                            }
                            XesToastUtils.showToast(time + "秒后才能再次发言，要认真听课哦!");
                        }
                    } else {
                        XesToastUtils.showToast("老师未开启聊天");
                    }
                } else {
                    addMessage(SYSTEM_TIP, 3, "请输入有效信息！", "");
                }
            }
        });

        // After 10 ms, attaches the keyboard watcher and the keyboard/emoji-panel switch. The
        // returned layout listener is kept so onDestroy can detach it.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout,
                        new KeyboardUtil.OnKeyboardShowingListener() {
                            @Override
                            public void onKeyboardShowing(boolean isShowing) {
                                // When the keyboard closes while the emoji panel is not showing,
                                // the whole input row is closed as well. The state is then stored
                                // in keyboardShowing for onTitleShow and passed on to the outside
                                // listener.
                                if (!isShowing && switchFSPanelLinearLayout.getVisibility() == View.GONE) {
                                    onTitleShow(true);
                                }
                                keyboardShowing = isShowing;
                                keyboardShowingListener.onKeyboardShowing(isShowing);
                                if (keyboardShowing) {
                                    btMessageExpress.setBackgroundResource(R.drawable.im_input_biaoqing_icon_normal);
                                }
                            }
                        });

                // Tapping the express button swaps between keyboard and emoji panel; its icon
                // shows the mode you would switch to, and focus leaves the edit text while the
                // panel is up.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, btMessageExpress,
                        etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
                            @Override
                            public void onClickSwitch(boolean switchToPanel) {
                                if (switchToPanel) {
                                    btMessageExpress.setBackgroundResource(R.drawable.im_input_jianpan_icon_normal);
                                    etMessageContent.clearFocus();
                                } else {
                                    btMessageExpress.setBackgroundResource(R.drawable.im_input_biaoqing_icon_normal);
                                    etMessageContent.requestFocus();
                                }
                            }
                        });
            }
        }, 10);
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a synthetic delete key-down to the edit text, so the text is erased
                // through the same path as the keyboard's delete key.
                KeyEvent keyCode = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyCode);

            }
        });
        // Shows the bottom controller here and on each hot-word tap, since the popup is anchored
        // to a controller button and is dismissed when the controller hides.
        liveMediaControllerBottom.getController().show();
        btMsgCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                liveMediaControllerBottom.getController().show();

                // The popup is built on first use; initCommonWord measures its content so the
                // sizes read below are set.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    // The position is computed once and cached in mPopWinOffX and mPopWinOffY; a
                    // cached X of 0 counts as not computed, so it is then worked out again.
                    if (mPopWinOffX == 0) {
                        int[] location2 = new int[2];
                        btMsgCommon.getLocationInWindow(location2);
                        // Centres the popup over the button and places it 5 dp above it. For
                        // example, a button at x 100 and 40 px wide with a 120 px popup gives diff
                        // 40 and offX 60.
                        int diff = (mCommonWordWindow.getContentView().getMeasuredWidth() - btMsgCommon.getMeasuredWidth()) / 2;
                        int offX = location2[0] - diff;
                        int offY = location2[1] - mCommonWordWindow.getContentView().getMeasuredHeight();
                        mPopWinOffX = offX;
                        mPopWinOffY = offY - XesDensityUtils.dp2px(5);

                    }
                    mCommonWordWindow.showAtLocation(btMsgCommon, Gravity.NO_GRAVITY,
                            mPopWinOffX, mPopWinOffY);
                }
            }
        });
    }

    /**
     * Runs the base setup, then shows the expression view and builds the message list.
     */
    @Override
    public void initData() {
        super.initData();
        showExpressionView(true);
        initMsgRcyclView();
    }

    /**
     * Sizes the emoji text, splits the messages into the full list and the teacher list, attaches
     * one adapter, and sizes the list from the screen.
     */
    private void initMsgRcyclView() {
        float screenWidth = XesScreenUtils.getScreenWidth();
        // Emoji size is the larger of the density-scaled MESSAGESIZE and a size that fits 13
        // characters in 320/1280 of the screen width. For example, a 1920 px wide screen gives 480
        // / 13 = 36, and at density 2 the other value is 24, so 36 is used.
        int messageSize2 = (int) (screenWidth * 320 / 1280);
        int messageSize3 =  messageSize2 / 13;//13个字
        messageSize = Math.max((int) (XesScreenUtils.getScreenDensity() * MESSAGESIZE), messageSize3);
        // The last message is held back and re-added after 100 ms by initReclItemState, so it
        // arrives as an insert rather than as part of the initial data. In teacher-only mode the
        // last teacher message is held back instead.
        mLastMsg = null;
        if(!justShowTeacher && mLiveMsgList != null && mLiveMsgList.size() > 0) {
            mLastMsg =  mLiveMsgList.remove(mLiveMsgList.size() - 1);
        }
        // The teacher list takes every initial entry whose type is not 2, the same rule addMessage
        // applies to new messages.
        for (LiveMessageEntity liveMessageEntity : liveMessageEntities) {
            if(liveMessageEntity.getType() != 2){
                teacherLiveMessageEntities.add(liveMessageEntity);
            }
        }
        mMsgAdapter = new LiveMsgAdapter(mLiveMsgList);
        teacherMsgAdapter = new LiveMsgAdapter(teacherLiveMessageEntities);
        if (justShowTeacher) {
            if(teacherLiveMessageEntities != null && teacherLiveMessageEntities.size() > 0) {
                mLastMsg =  teacherLiveMessageEntities.remove(teacherLiveMessageEntities.size() - 1);
            }
            liveMsgReclView.setAdapter(teacherMsgAdapter);
        }else {
            liveMsgReclView.setAdapter(mMsgAdapter);
        }
        // Sizes the list from the shorter screen side. For example, with 1080 as the shorter side
        // and 1920 as the screen width, the height is 618, the width 864 and the bottom margin
        // 216.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveMsgReclView.getLayoutParams();
        Point point = new Point();
        ((Activity)mContext).getWindowManager()
                .getDefaultDisplay().getSize(point);
        int videoHeight = Math.min(point.x, point.y);
        layoutParams.height = (int) (videoHeight  * 0.573);
        layoutParams.width = (int) (screenWidth * 0.45f);
        layoutParams.bottomMargin = (int) (videoHeight  * 0.2f);

        liveMsgReclView.setLayoutParams(layoutParams);
        // Adds a 9 dp top gap to each item whose adapter position is below mLiveMsgList's size;
        // other items get no gap.
        liveMsgReclView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0,
                        parent.getChildAdapterPosition(view) < mLiveMsgList.size() ? XesDensityUtils.dp2px(9) : 0,
                        0,0);
            }
        });

        // When the list reports that every item has faded out, the list backing the attached
        // adapter is emptied and redrawn; liveMessageEntities keeps its entries.
        if(justShowTeacher) {
            liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
                @Override
                public void onAllItemFadeOut() {
                    teacherLiveMessageEntities.clear();
                    teacherMsgAdapter.notifyDataSetChanged();
                }
            });
        }else {
            liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
                @Override
                public void onAllItemFadeOut() {
                    mLiveMsgList.clear();
                    mMsgAdapter.notifyDataSetChanged();
                }
            });
        }

         // Both icons are loaded after the adapters are attached; bindData reads them when a
         // system or lead-teacher message is shown.
         dwSysIcon = mView.getResources().getDrawable(
                R.drawable.livepublic_icon_live_sys_msg);
         dwTeacherIcon = mView.getResources().getDrawable(
                R.drawable.livepublic_icon_live_teacher_msg);
        initReclItemState();

    }

    /**
     * Re-adds the held-back message 100 ms later to the list that matches the attached adapter,
     * and announces it as an insert at position 0, which is the newest row.
     */
    private void initReclItemState() {
        if(mLastMsg != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (justShowTeacher) {
                        teacherLiveMessageEntities.add(mLastMsg);
                        teacherMsgAdapter.notifyItemInserted(0);
                    }else {
                        mLiveMsgList.add(mLastMsg);
                        mMsgAdapter.notifyItemInserted(0);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        super.setGetInfo(getInfo);
    }

    /**
     * Hot-word popup and its cached screen offset, both built on the first tap of btMsgCommon.
     */
    private PopupWindow mCommonWordWindow;
    private int mPopWinOffX;
    private int mPopWinOffY;
    ListView lvCommonWord;
    private View mFloatView;
    private PopupWindow mFlowerWindow;

    /**
     * Builds the hot-word popup: a fixed list of six entries shown with the item view from
     * generateHotWordItem. The popup does not take focus, and its background is transparent.
     */
    private void initCommonWord() {
        // The first three entries use the emoji markup that LiveMessageEmojiParser converts; the
        // last three are sent as plain text.
        ArrayList<String> hotWords = new ArrayList<>();
        hotWords.add("[e]em_1[e]");
        hotWords.add("[e]em_11[e]");
        hotWords.add("[e]em_16[e]");
        hotWords.add("666");
        hotWords.add("2");
        hotWords.add("1");
        View view = View.inflate(mContext, getHotWordPopwindLayout(), null);
        mCommonWordWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lvCommonWord = view.findViewById(R.id.lv_livepublic_halfbody_common_word);
        lvCommonWord.setAdapter(new CommonAdapter<String>(hotWords) {
            @Override
            public AdapterItemInterface<String> getItemView(Object type) {
                return generateHotWordItem(this);
            }
        });
        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap sends the word at once, using the same getInfo, openchat, five-second and
                // sendMessage checks as the send button. A refused send shows a toast here instead
                // of adding a tip to the list.
                if (getInfo == null) {
                    XesToastUtils.showToast("直播间初始化中 请稍后!");
                    return;
                }
                if (liveMediaControllerBottom.getController() != null) {
                    if (liveMediaControllerBottom.getController().isShow()) {
                        liveMediaControllerBottom.getController().hide();
                    }
                }

                String message = hotWords.get(position);

                if (ircState.openchat()) {
                    if (System.currentTimeMillis() - lastSendMsg > 5000) {
                        // The name sent with the word comes from LiveAppUserInfo, and from
                        // getInfo.getStuName when that is null or empty; the typed path uses
                        // getStandLiveName instead.
                        String username = LiveAppUserInfo.getInstance().getName();
                        if (username == null || username.isEmpty()) {
                            username = getInfo.getStuName();
                        }
                        if (ircState.sendMessage(message, username)) {
                            etMessageContent.setText("");
                            addMessage("我", 0, message, "");
                            lastSendMsg = System.currentTimeMillis();
                            onTitleShow(true);
                            mCommonWordWindow.dismiss();
                        } else {
                            XesToastUtils.showToast("你已被禁言!");
                        }
                    } else {
                        long time = (5000 - (System.currentTimeMillis() - lastSendMsg)) / 1000;
                        if (time <= 0) {
                            time = 1;
                        }
                        XesToastUtils.showToast(time + "秒后才能再次发言，要认真听课哦!");
                    }
                } else {
                    XesToastUtils.showToast("老师未开启聊天");
                }
            }
        });
        // Measuring with zero specs, which means unspecified, fills in the content's measured
        // width and height; btMsgCommon's click handler reads them to place the popup.
        view.measure(0, 0);
    }

    /**
     * Hooks for the hot-word item view and popup layout, so a subclass can restyle the popup.
     */
    protected AdapterItemInterface<String> generateHotWordItem(CommonAdapter adapter) {
        return new HalfBodyLiveArtsCommonWordItem(mContext, adapter);
    }

    protected int getHotWordPopwindLayout() {
        return R.layout.layout_livepublic_commonwrod_popwindow_arts;
    }


    /**
     * Closes the whole input: resets the express icon, hides the emoji panel and the keyboard, and
     * hides the input row.
     */
    @Override
    public void onTitleShow(final boolean isShow) {
        btMessageExpress.setBackgroundResource(R.drawable.im_input_biaoqing_icon_normal);

        // The panel is hidden only while the keyboard is down, and 10 ms later, not at once.
        if (!keyboardShowing) {
            if (switchFSPanelLinearLayout.getVisibility() != View.GONE) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        switchFSPanelLinearLayout.setVisibility(View.GONE);
                    }
                }, 10);
            }
        }
        // The keyboard is hidden through InputMethodManager using the edit text's window token
        // before the row goes away.
        if (rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void closeChat(boolean closeChat) {
        // Only sets the flag. The adapter already attached to the list is not swapped here.
        justShowTeacher = closeChat;
    }
    /**
     * Reports the teacher-only flag last set by the constructor or closeChat.
     */
    @Override
    public boolean isCloseChat() {
        return justShowTeacher;
    }
    @Override
    public void setIsRegister(boolean isRegister) {
        super.setIsRegister(isRegister);
    }

    /**
     * Returns no CommonAdapter; this pager shows its messages through LiveMsgAdapter, a
     * RecyclerView adapter.
     */
    @Override
    public CommonAdapter<LiveMessageEntity> getMessageAdapter() {
        return null;
    }

    @Override
    public void setHaveFlowers(boolean haveFlowers) {
        super.setHaveFlowers(haveFlowers);
    }

    /**
     * onConnect posts its tip to the main handler; onConnects adds the same tip from the caller's
     * thread. Either way addMessage moves the list work to the UI thread.
     */
    @Override
    public void onConnect() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                addMessage(SYSTEM_TIP, 3, "聊天服务器连接成功", "");
            }
        });

    }

    public void onConnects() {
        addMessage(SYSTEM_TIP, 3, "聊天服务器连接成功", "");
    }

    /**
     * isRegister is changed only on the main thread, both here and in onDisconnect.
     */
    @Override
    public void onRegister() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isRegister = true;
            }
        });

    }

    @Override
    public void onModeChange(String newmode) {

    }

    @Override
    public void onDisconnect() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                isRegister = false;
                addMessage(SYSTEM_TIP, 3, "聊天服务器断开连接", "");
            }
        });

    }

    /**
     * Senders starting with "t_" are shown with the lead-teacher label, and those with the
     * COUNTTEACHER_PREFIX with the tutor label. All such messages are added as type 1, which
     * bindData checks for the teacher icon.
     */
    @Override
    public void onMessage(String courseId, String sender, String login, String hostname, String message, String headUrl) {
        if (sender.startsWith("t_")) {
            sender = "主讲老师";
        } else if (sender.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
            sender = "辅导老师";
        }
        addMessage(sender, 1, message, headUrl);
    }

    /**
     * The message body is read as JSON on the main thread. Type 130 adds the name and msg as a
     * type-2 message, type 110 goes to addDanmaKuFlowers, and other types are ignored. A body that
     * is not JSON, or lacks a key read here, throws JSONException and is shown raw as type 2.
     */
    @Override
    public void onPrivateMessage(boolean deliver, String sender, String login, String hostname, String target, final String message) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    int type = jsonObject.getInt("type");
                    if (type == 130) {// 送花
                        addMessage(jsonObject.getString("name"), 2,
                                jsonObject.getString("msg"), "");
                    } else if (type == 110) {// 弹幕送花通知
                        addDanmaKuFlowers(jsonObject.getInt("ftype"),
                                jsonObject.getString("name"));
                    }
                } catch (JSONException e) {
                    addMessage(sender, 2, message, "");
                }
            }
        });
    }

    /**
     * Only stores the two ids.
     */
    public void setLiveTermId(String liveId, String termId) {
        this.liveId = liveId;
        this.termId = termId;
    }

    /**
     * The open-chat button is dimmed to 0.4 alpha when disabled. When the ban is lifted it returns
     * to full alpha only if chat is also open. A toast appears only when the change came from a
     * notice.
     */
    @Override
    public void onDisable(final boolean disable, final boolean fromNotice) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disable) {
                    if (fromNotice) {
                        XesToastUtils.showToast("你被老师禁言了");
                    }
                    btMesOpen.setAlpha(0.4f);
                    btMesOpen.setBackgroundResource(getMsgBtnResId());
                } else {
                    if (fromNotice) {
                        XesToastUtils.showToast("老师解除了你的禁言");
                    }
                    if (ircState.openchat()) {
                        btMesOpen.setAlpha(1f);
                        btMesOpen.setBackgroundResource(getMsgBtnResId());
                    } else {
                        btMesOpen.setAlpha(0.4f);
                        btMesOpen.setBackgroundResource(
                                getMsgBtnResId());
                    }
                }
            }
        });
    }

    /**
     * A disabled state wins: the button stays dimmed whatever openchat says and no toast is shown.
     * Otherwise alpha follows openchat, and a notice toast names the lead teacher when mode is
     * "in-class" and the tutor for any other mode.
     */
    @Override
    public void onopenchat(final boolean openchat, final String mode, final boolean fromNotice) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ircState.isDisable()) {// 被禁言不显示消息弹窗
                    btMesOpen.setAlpha(0.4f);
                    btMesOpen.setBackgroundResource(getMsgBtnResId());
                } else {
                    if (openchat) {
                        btMesOpen.setAlpha(1f);
                        btMesOpen.setBackgroundResource(
                                getMsgBtnResId());
                    } else {
                        btMesOpen.setAlpha(0.4f);
                        btMesOpen.setBackgroundResource(
                                getMsgBtnResId());
                    }
                    if (fromNotice) {
                        if ("in-class".equals(mode)) {
                            XesToastUtils.showToast("主讲老师" + (openchat ? "打开" : "关闭") + "了聊天区");
                        } else {
                            XesToastUtils.showToast("辅导老师" + (openchat ? "打开" : "关闭") + "了聊天区");
                        }
                    }
                }

            }
        });
    }

    /**
     * These callbacks are left empty in this pager.
     */
    @Override
    public void onUserList(String channel, User[] users) {
    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onOpenbarrage(final boolean openBarrage, final boolean isVoice) {
    }


    @Override
    public void onOpenVoicebarrage(final boolean openBarrage, final boolean isVoice) {
    }


    @Override
    public void onFDOpenbarrage(boolean fdopen, boolean sendFlower) {
    }

    @Override
    public void onOpenVoiceNotic(boolean isStarted, String message) {

    }

    @Override
    public void onStartConnect() {

    }


    /**
     * May be called from any thread: emoji conversion runs on pool, and the list updates are
     * posted back with post.
     */
    @Override
    public void addMessage(final String sender, final int type, final String text, final String headUrl) {
        new Exception();
        pool.execute(new Runnable() {

            @Override
            public void run() {
                // The text becomes a Spannable with emoji images sized by messageSize, which
                // initMsgRcyclView sets.
                final SpannableStringBuilder spBuilder = LiveMessageEmojiParser.convertToHtml(text, mContext, messageSize);
                post(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on the UI thread, so every list and adapter change below happens on
                        // one thread. A message goes into the shared lists and into mLiveMsgList,
                        // and into the teacher list unless its type is 2. Each adapter is
                        // notified of what was added to its own list.
                        LiveMessageEntity messageEntity = new LiveMessageEntity(sender, type, spBuilder, headUrl);
                        liveMessageEntities.add(messageEntity);
                        if(otherLiveMessageEntities != null){
                            otherLiveMessageEntities.add(messageEntity);
                        }
                        // The outside adapter is redrawn in full, while this pager's adapters get
                        // insert notices at position 0.
                        if (otherMessageAdapter != null) {
                            otherMessageAdapter.notifyDataSetChanged();
                        }
                        if(type != 2){
                            teacherLiveMessageEntities.add(messageEntity);
                            if (teacherMsgAdapter != null) {
                                teacherMsgAdapter.notifyItemInserted(0);
                            }
                        }
                        mLiveMsgList.add(messageEntity);
                        if (mMsgAdapter != null) {
                            mMsgAdapter.notifyItemInserted(0);
                        }
                    }
                });

            }
        });

    }

    @Override
    public void setVideoLayout(LiveVideoPoint livePoint) {

    }

    public void showPeopleCount(int peopleCount) {
    }

    /**
     * Adapter supplied through setOtherMessageAdapter for otherLiveMessageEntities; addMessage
     * redraws it after each new message.
     */
    CommonAdapter<LiveMessageEntity> otherMessageAdapter;

    @Override
    public void setOtherMessageAdapter(CommonAdapter<LiveMessageEntity> adapter) {
        this.otherMessageAdapter = adapter;
    }

    @Override
    public void onTeacherModeChange(String newmode, String oldmode, boolean fdopen, boolean dopen, boolean vdopen) {

    }

    @Override
    public void onGetMyGoldDataEvent(String goldNum) {
        this.goldNum = goldNum;
    }

    /**
     * Dismisses the popup, empties the pager's own list and detaches the keyboard listener. The
     * listener is set to null so a second call does not detach it again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
        if (mLiveMsgList != null) {
            mLiveMsgList.clear();
        }
        if (mKeyboardLayoutListener != null) {
            KeyboardUtil.detach((Activity) mContext, mKeyboardLayoutListener);
            mKeyboardLayoutListener = null;
        }
    }

    /**
     * Adapter over mLiveMsgList, attached unless justShowTeacher is set at setup.
     */
    private LiveMsgAdapter mMsgAdapter;
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;
    /**
     * Adapter over teacherLiveMessageEntities, attached when justShowTeacher is set at setup.
     */
    private LiveMsgAdapter teacherMsgAdapter;
    /**
     * The pager's own message list, filled from the initial messages and by addMessage; it is
     * cleared after a full fade-out and in onDestroy.
     */
    private ArrayList<LiveMessageEntity> mLiveMsgList = new ArrayList<>();
    private ArrayList<LiveMessageEntity> otherLiveMessageEntities;
    private ArrayList<LiveMessageEntity> teacherLiveMessageEntities;
    private long mOldTime = 0;
    private static final int MESSAGESIZE = 12;//字体大小
    private int messageSize = 0;
    private Drawable dwSysIcon;
    private Drawable dwTeacherIcon;

    /**
     * Newest message taken out in initMsgRcyclView and re-added by initReclItemState.
     */
    private LiveMessageEntity mLastMsg;
    /**
     * Shows its list in reverse: position 0 is the last element, so appending to the list and
     * calling notifyItemInserted(0) puts a new message at the newest end.
     */
    private class LiveMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private List<LiveMessageEntity> mData;
        public LiveMsgAdapter(List<LiveMessageEntity> msgList){
            mData = msgList;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MsgItemHolder(View.inflate(parent.getContext(),R.layout.item_livepublic_halfbody_msg,null)) ;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // For example, with 3 messages, position 0 reads index 2 and position 2 reads index 0.
            int i = mData.size() - 1 - position;
            LiveMessageEntity liveMessageEntity = mData.get(i);
            ((MsgItemHolder)holder).bindData(liveMessageEntity);
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }
    }
    /**
     * Each row has two text views: one for "sender：" plus text, one for an icon plus text.
     * bindData makes exactly one of them visible.
     */
    private class MsgItemHolder extends RecyclerView.ViewHolder {
        private TextView tvMsg;
        private TextView tvSysMsg;
        public MsgItemHolder(View view) {
            super(view);
            tvMsg = (TextView) view
                    .findViewById(R.id.tv_livepublic_halfbody_msg);
            tvSysMsg = (TextView) view
                    .findViewById(R.id.tv_livepublic_halfbody_sys_msg);
        }
        /**
         * Picks the text color by type, chooses an icon for system and lead-teacher messages, and
         * fills whichever view the row needs.
         */
        public void bindData(LiveMessageEntity liveMessageEntity) {
            // A message with empty text returns here, so the row's views are left as they are.
            if(XesStringUtils.isEmpty(liveMessageEntity.getText())){
                return;
            }
            Drawable drawable = null;
            // Type 0, which addMessage uses for the student's own messages, gets its own color;
            // every other type is white.
            if (liveMessageEntity.getType() == 0) {
                tvMsg.setTextColor(Color.parseColor("#FFDB5C"));
                tvSysMsg.setTextColor(Color.parseColor("#FFDB5C"));
            }else{
                tvMsg.setTextColor(Color.parseColor("#ffffff"));
                tvSysMsg.setTextColor(Color.parseColor("#ffffff"));
            }
            // Type 3 always gets the system icon. Type 1 gets the teacher icon only when the
            // sender starts with "t_" or equals the lead-teacher label set in onMessage.
            if (3 == liveMessageEntity.getType()){
                    drawable = dwSysIcon;
            } else if (liveMessageEntity.getType() == 1) {
                if (liveMessageEntity.getSender().startsWith("t_")
                        || liveMessageEntity.getSender().equals("主讲老师")){
                    drawable = dwTeacherIcon;
                }
            }
            // The "#" at index 0 is covered by a 40 x 18 dp centred image span, so the row shows
            // the icon, a space, then the message.
            if (drawable != null) {
                tvMsg.setVisibility(View.INVISIBLE);
                SpannableStringBuilder sb=new SpannableStringBuilder("# ");
                drawable.setBounds(0, 0, XesDensityUtils.dp2px(40), XesDensityUtils.dp2px(18));
                sb.setSpan(new CenterAlignImageSpan(drawable), 0, 1, 1);
                tvSysMsg.setVisibility(View.VISIBLE);
                // When urlclick is 1 and the message has type 1, web URLs become links. urlClick
                // runs while the view holds only the message text, and then the icon and text
                // replace it.
                if (urlclick==1 && liveMessageEntity.getType() == 1){
                    tvSysMsg.setAutoLinkMask(Linkify.WEB_URLS);
                    tvSysMsg.setText(liveMessageEntity.getText());
                    urlClick(tvSysMsg);
                    tvSysMsg.setText(sb);
                    tvSysMsg.append(liveMessageEntity.getText());
                }else {
                    tvSysMsg.setAutoLinkMask(0);
                    tvSysMsg.setText(sb);
                    tvSysMsg.append(liveMessageEntity.getText());
                }
            } else {
                // Messages without an icon show the plain row: the sender, a full-width colon,
                // then the text.
                tvSysMsg.setVisibility(View.INVISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(liveMessageEntity.getSender()+"：");
                tvMsg.append(liveMessageEntity.getText());
            }
        }
    }
}
