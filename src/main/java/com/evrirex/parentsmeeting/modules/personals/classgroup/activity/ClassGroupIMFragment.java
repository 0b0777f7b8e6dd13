/*
 * Hosts a class group chat panel. It holds a message list, a one-line preview of the latest
 * message, and an input bar whose heights and visibility follow the keyboard, the expand/collapse
 * toggle and the room's open, muted and forbidden states. A ClassGroupIMManager created in
 * onCreateView does the messaging and calls back into this fragment through
 * ClassGroupMessageListener, and most view work from those callbacks is posted to the main thread.
 * The shared flags openChat and inputStatus and the toggle's selected state decide the layout
 * heights. setClassChatInfo supplies the chat info, and onJoinRoomSuccess starts the first history
 * load.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesBaseFragment;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.keyboard.SoftKeyBoardStateHelper;
import com.evrirex.lib.frameutils.os.keyboard.SoftKeyBoardUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.ClassGroupIMManager;
import com.evrirex.parentsmeeting.modules.personals.classgroup.EnterModuleManager;
import com.evrirex.parentsmeeting.modules.personals.classgroup.adapter.ClassGroupIMAdapter;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ClassGroupMessageListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ImFragmentListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.redpack.RedPackageDialog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.RecyclerViewUtils;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupChatInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupForbiddenEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.widget.header.ImLoadingHeader;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.CircleImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the manager's message listener, the keyboard state listener and the send button's
 * click handler, so all three event sources end up in this one object's state.
 */
public class ClassGroupIMFragment extends XesBaseFragment implements ClassGroupMessageListener, SoftKeyBoardStateHelper.OnSoftKeyBoardStateListener, View.OnClickListener {
    /**
     * 直播间信息
     */
    private ClassGroupChatInfoEntity chatInfoEntity;
    /**
     * 屏幕高度（含状态栏）
     */
    private int fullHeight;
    /**
     * 聊天内容区域初始高度
     */
    private int initChatAreaHeight;
    /**
     * 聊天区域展开后的高度
     */
    private int f8Height;
    /**
     * 聊天区域以外的预留高度
     */
    private int f2Height;
    /**
     * 管理IM相关功能
     */
    private ClassGroupIMManager classGroupIMManager;
    /**
     * 输入框布局
     */
    private View vMsgInputLayout;
    /**
     * 输入框区域
     */
    private EditText etMsgInput;
    /**
     * 输入框内容
     */
    private String inputContext;
    /**
     * 发送区域
     */
    private View tvMsgSend;
    /**
     * 聊天记录
     */
    private View vMsgContentLayout;
    /**
     * im回调监听
     */
    private ImFragmentListener imFragmentListener;
    /**
     * 聊天记录-聊天数据为空
     */
    private View vMsgEmpty;
    /**
     * 下拉刷新
     */
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * 单行聊天记录布局
     */
    private View vMsgSingleMain;
    /**
     * 单行聊天记录图标
     */
    public CircleImageView ivMsgSingleTitleImg;
    /**
     * 单行聊天记录昵称
     */
    public TextView tvMsgSingleNickName;
    /**
     * 单行聊天记录内容
     */
    public TextView tvMsgSingleContent;
    /**
     * 展开收起
     */
    private TextView tvExpandMsgContent;
    /**
     * 聊天内容区域
     */
    private RecyclerView rvChatContent;
    /**
     * 聊天列表适配器
     */
    private ClassGroupIMAdapter classGroupIMAdapter;
    /**
     * 聊天列表布局管理器
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * 班级ID
     */
    private String classId;
    /**
     * 课程聊天室是否禁言开关状态
     */
    private int muteRoomNoticeStatus = 0;
    /**
     * 学生是否被禁言开关状态
     */
    private int forbiddenWordStudentStatus = 0;
    /**
     * 用户信息
     */
    private MyUserInfoEntity myUserInfoEntity;
    /**
     * 用户首次登录，需求判断（1是首次）
     */
    private int isFirstLogin;
    /**
     * 记录键盘弹起
     */
    private int inputStatus;
    /**
     * 当前聊天记录最早时间
     */
    private long historyLastTime;
    /**
     * 讨论状态
     */
    private TextView tvChatStatus;
    /**
     * 当前讨论室是否开启（默认false）
     */
    private boolean openChat = false;
    /**
     * 是否下拉刷新中
     */
    private boolean isRefresh = false;
    /**
     * 输入框提示
     */
    private String hintText;

    /**
     * Builds the fragment with an empty argument bundle; chat info is supplied afterwards through
     * setClassChatInfo rather than through arguments.
     */
    public static ClassGroupIMFragment newInstance() {
        Bundle bundle = new Bundle();
        ClassGroupIMFragment sceneRankFragment = new ClassGroupIMFragment();
        sceneRankFragment.setArguments(bundle);
        return sceneRankFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running expand/collapse animation on the chat area and hides the keyboard; any
        // exception here is printed and swallowed so teardown continues.
        try {
            if (vMsgContentLayout != null) {
                vMsgContentLayout.clearAnimation();
            }
            SoftKeyBoardUtils.hideKeyboard(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // fullHeight adds the status bar to the screen height, e.g. a 2000 px screen with an 80 px
        // status bar gives 2080 px.
        fullHeight = XesScreenUtils.getScreenHeight() + XesBarUtils.getStatusBarHeight(mContext);
        // Skin types 2 and 3 reserve 252 dp outside the chat area, others 246 dp, and f8Height,
        // the expanded chat height, is what remains. At density 3.0 with fullHeight 2080, 246 dp
        // is 738 px and f8Height is 1342 px.
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType()) || SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType())) {
            f2Height = XesDensityUtils.dp2px(252);
        } else {
            f2Height = XesDensityUtils.dp2px(246);
        }
        f8Height = fullHeight - f2Height;
        // isFirstLogin starts at 1 so the first onJoinRoomSuccess loads history once and moves the
        // counter past the threshold.
        isFirstLogin = 1;
        hintText = "当前讨论区还未开放~";
        try {
            // Registers this fragment for keyboard show/hide on the activity's content view;
            // keyBoardShow and keyBoardHide drive the chat-area resizing. Failures are only
            // printed, which leaves keyboard tracking off.
            SoftKeyBoardStateHelper.setListener((ViewGroup) mActivity.findViewById(android.R.id.content), this);
            SoftKeyBoardUtils.assistActivity(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The manager is created with this fragment as its listener and given whatever chat info
        // was set before the view existed; setClassChatInfo repeats setChatInfo and onCreate when
        // info arrives later.
        classGroupIMManager = new ClassGroupIMManager(mContext, this);
        classGroupIMManager.setChatInfo(chatInfoEntity);
        classGroupIMManager.onCreate();
        if (chatInfoEntity != null) {
            classId = chatInfoEntity.getClassId();
        }
        return inflater.inflate(R.layout.fragment_class_group_im, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //im功能
        vMsgInputLayout = findViewById(R.id.ll_class_group_im_input);
        etMsgInput = findViewById(R.id.et_class_group_im);
        // The watcher dims the send button for empty text and trims input past 120 characters.
        etMsgInput.addTextChangedListener(imEditTextWatcher);
        // Long-press, text selection and the selection action mode (whose callback refuses to
        // create a menu) are all turned off, which keeps copy and paste out of the input box.
        etMsgInput.setLongClickable(false);
        etMsgInput.setTextIsSelectable(false);
        etMsgInput.setCustomSelectionActionModeCallback(editTextAction);
        tvMsgSend = findViewById(R.id.tv_class_group_im_send);
        tvMsgSend.setOnClickListener(this);
        // The send button stays hidden until text is typed or the keyboard appears.
        tvMsgSend.setVisibility(View.GONE);
        //发送区域外的聊天内容
        tvChatStatus = findViewById(R.id.tv_class_group_status);
        vMsgEmpty = findViewById(R.id.v_class_group_im_empty);
        vMsgContentLayout = findViewById(R.id.ll_class_group_im_content);
        smartRefreshLayout = findViewById(R.id.srl_class_group_list);
        ImLoadingHeader imLoadingHeader = new ImLoadingHeader(mContext);
        smartRefreshLayout.setRefreshHeader(imLoadingHeader);
        smartRefreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh starts disabled; onJoinRoomSuccess, or a history response with isMore
        // set, enables it.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull asks for the page older than historyLastTime, or older than now when no
                // history has arrived yet; isRefresh tells the history callback not to jump to the
                // bottom.
                if (classGroupIMManager != null) {
                    isRefresh = true;
                    classGroupIMManager.getRoomHistoryMessages(historyLastTime <= 0 ? System.currentTimeMillis() : historyLastTime);
                }
            }
        });
        rvChatContent = findViewById(R.id.ll_class_group_im_list);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvChatContent.setLayoutManager(linearLayoutManager);
        rvChatContent.setHasFixedSize(true);
        // The full list stays hidden while collapsed; expandMsgContent shows it and the collapse
        // animation hides it again.
        rvChatContent.setVisibility(View.GONE);
        classGroupIMAdapter = new ClassGroupIMAdapter(mContext);
        rvChatContent.setAdapter(classGroupIMAdapter);
        myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        //单行聊天记录
        vMsgSingleMain = findViewById(R.id.fl_class_group_single_main);
        tvMsgSingleContent = vMsgSingleMain.findViewById(R.id.tv_class_group_item_content);
        tvMsgSingleNickName = vMsgSingleMain.findViewById(R.id.tv_class_group_item_nickname);
        ivMsgSingleTitleImg = vMsgSingleMain.findViewById(R.id.civ_class_group_item_icon);
        tvExpandMsgContent = findViewById(R.id.tv_class_group_expand);
        tvExpandMsgContent.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                expandMsgContent();
            }
        });
        etMsgInput.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The input is made non-focusable while the room is closed or muted, so a tap on
                // it then only shows a toast.
                if (!etMsgInput.isFocusable()) {
                    XesToastUtils.showToast("老师还没开启哦~");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Sizes the chat area and sets the input state from the current openChat value, which is
        // false unless an open event arrived earlier.
        setMsgContentLayoutHeight(openChat);
        openCloseChat(openChat);
    }

    /**
     * 展开收起聊天展示区域
     */
    private void expandMsgContent() {
        // Skipped while the activity is finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        // With the keyboard up it is hidden first and the animation body is delayed 100 ms;
        // otherwise the body runs on the next main-thread pass with no delay.
        if (inputStatus == 1) {
            SoftKeyBoardUtils.hideKeyboard(mActivity);
        }
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The collapsed height is measured on first use and cached; resetLayoutLiveForce
                // sets it back to 0 so the next toggle measures again after the open/closed height
                // changes.
                if (initChatAreaHeight <= 0) {
                    initChatAreaHeight = vMsgContentLayout.getHeight();
                }
                // The toggle's selected state means expanded.
                boolean curExpandOrCollapse = tvExpandMsgContent.isSelected();
                float fromY = 0f;
                float toY = 0f;
                ViewGroup.LayoutParams layoutParams = vMsgContentLayout.getLayoutParams();
                // Collapsing slides the expanded view down by the height difference, and the real
                // height is only reduced in onAnimationEnd. Example: f8Height 1342 px and a 357 px
                // collapsed area give toY 985 px.
                if (curExpandOrCollapse) {
                    //收起
                    fromY = 0;
                    toY = f8Height - initChatAreaHeight;
                } else {
                    // Expanding first sets the full height and shows the list, then slides it up
                    // from the same 985 px offset to 0, so the top edge starts from where the
                    // collapsed area sat.
                    vMsgSingleMain.setVisibility(View.GONE);
                    //展开
                    fromY = f8Height - initChatAreaHeight;
                    toY = 0;
                    layoutParams.height = f8Height;
                    vMsgInputLayout.setVisibility(View.VISIBLE);
                    vMsgEmpty.setVisibility(View.VISIBLE);
                    vMsgContentLayout.setLayoutParams(layoutParams);
                    rvChatContent.setVisibility(View.VISIBLE);
                }
                ObjectAnimator translationY = ObjectAnimator.ofFloat(vMsgContentLayout, "translationY", fromY, toY);
                translationY.setDuration(300);
                translationY.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The toggle has already been flipped when this runs, so unselected means
                        // this run was a collapse. It clears the offset, restores the cached
                        // height and reapplies the open/closed layout. It shows the one-line
                        // preview only if the room is open and a message has been bound.
                        if (!tvExpandMsgContent.isSelected()) {
                            vMsgContentLayout.setTranslationY(0);
                            vMsgInputLayout.setVisibility(View.GONE);
                            vMsgEmpty.setVisibility(View.GONE);
                            ViewGroup.LayoutParams layoutParams = vMsgContentLayout.getLayoutParams();
                            layoutParams.height = initChatAreaHeight;
                            vMsgContentLayout.setLayoutParams(layoutParams);
                            resetLayoutLiveForce(openChat);
                            if(openChat){
                                if (TextUtils.equals((String) vMsgSingleMain.getTag(), "hasMsg")){
                                    vMsgSingleMain.setVisibility(View.VISIBLE);
                                }else {
                                    vMsgSingleMain.setVisibility(View.GONE);
                                }
                            }
                            rvChatContent.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                // Any earlier view animation is cleared before starting; the toggle text, arrow
                // icon and selected state flip as the animation starts, not when it ends.
                vMsgContentLayout.clearAnimation();
                translationY.start();
                tvExpandMsgContent.setText(curExpandOrCollapse ? "展开" : "收起");
                tvExpandMsgContent.setCompoundDrawablesRelativeWithIntrinsicBounds(curExpandOrCollapse ? R.drawable.ic_class_group_double_arrow_up : R.drawable.ic_class_group_double_arrow_d, 0, 0, 0);
                tvExpandMsgContent.setSelected(!curExpandOrCollapse);

                // Records the toggle in analytics with the class id and the chat-open flag, which
                // defaults to "2" when no chat info is set; collapsing also records a show event.
                Map<String, String> param = new HashMap<>();
                param.put("type", curExpandOrCollapse ? "'1" : "2");
                param.put("class_id", classId);
                param.put("open_type", chatInfoEntity != null ? String.valueOf(chatInfoEntity.getChatOpen()) : "2");
                BuryUtil.click4("click_05_125_013", param.toString());
                if(curExpandOrCollapse){
                    BuryUtil.show4("show_05_125_012");
                }
            }
        }, inputStatus == 1 ? 100 : 0);
    }

    @Override
    public void onPause() {
        // Each pause marks the chat closed and calls the manager's onDestroy; the manager's
        // onCreate runs again only from onCreateView or setClassChatInfo.
        super.onPause();
        openChat = false;
        if(classGroupIMManager != null){
            classGroupIMManager.onDestroy();
        }
    }

    @Override
    public void onClassGroupMessage(final ClassGroupMessageEntity messageEntity) {
        // Avatar paths are filled in on the calling thread. The adapter and view updates are
        // posted to the main thread, where the message is appended, a teacher-close message hides
        // the keyboard, the list scrolls down and the preview is rebound.
        createDefaultPath(messageEntity);
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                classGroupIMAdapter.addMessageEntity(messageEntity);
                showTeacherCloseRoom(messageEntity);
                cvScrollToBottom();
                setIMSingleMsgTop();
            }
        });
    }

    @Override
    public void onClassGroupHistoryMessage(final List<ClassGroupMessageEntity> messageEntity, final long historyLastTime, int isMore) {
        // The refresh spinner always stops, and pull-to-refresh stays enabled only while isMore is
        // non-zero, even when the page is empty.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.setEnableRefresh(isMore != 0);
        if (messageEntity == null || messageEntity.size() == 0) {
            return;
        }
        for (ClassGroupMessageEntity entity : messageEntity) {
            if (entity == null) {
                continue;
            }
            createDefaultPath(entity);
        }
        // Sorts the page oldest first by timestamp and inserts it at index 0, so an older page
        // lands ahead of the messages already shown. Example: timestamps 30, 10, 20 become 10, 20,
        // 30.
        Collections.sort(messageEntity, new Comparator<ClassGroupMessageEntity>() {
            @Override
            public int compare(ClassGroupMessageEntity entity1, ClassGroupMessageEntity entity2) {
                if (entity1.getTimestamp() > entity2.getTimestamp()) {
                    return 1;
                }
                if (entity1.getTimestamp() < entity2.getTimestamp()) {
                    return -1;
                }
                return 0;
            }
        });
        // Stored as the cursor for the next pull-to-refresh.
        this.historyLastTime = historyLastTime;
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                classGroupIMAdapter.addMessageEntity(0, messageEntity);
                setIMSingleMsgTop();
                // Only a load not started by a pull scrolls to the bottom; a pulled page keeps the
                // current position, and the flag is cleared afterwards.
                if (!isRefresh) {
                    cvScrollToBottom();
                }
                isRefresh = false;
            }
        });
    }

    /**
     * 给一些特定状态的消息赋默认头像路径
     */
    private void createDefaultPath(ClassGroupMessageEntity entity) {
        // Local types 1001 and 1004 get the teacher's avatar and, when the message has no name,
        // the teacher's name from chat info. For type 1003 the nickname is checked against the
        // user's own; on a match the message takes the user's avatar, and the result is stored on
        // the message. Other types are left unchanged.
        ClassGroupMessageEntity messageEntity = entity;
        if (messageEntity == null) {
            return;
        }
        int type = messageEntity.getLocalType();
        if (type == 1001 || type == 1004) {
            messageEntity.setPath(chatInfoEntity.getTeacherHeadImg());
            if (TextUtils.isEmpty(messageEntity.getName()) && !TextUtils.isEmpty(chatInfoEntity.getTeacherName())) {
                messageEntity.setName(chatInfoEntity.getTeacherName());
            }
        } else {
            if (type == 1003) {
                boolean studentIsOwn = this.classGroupIMManager.studentIsOwn(messageEntity.getNickname());
                if (studentIsOwn) {
                    if (myUserInfoEntity != null) {
                        messageEntity.setPath(myUserInfoEntity.getHeadImg());
                    }
                }
                messageEntity.setStudentIsOwn(studentIsOwn);
            }
        }
    }

    @Override
    public void onLoginSuccess(int typeFrom, String eventType) {
        // Only forwards the event to the manager.
        classGroupIMManager.onLoginSuccess();
    }

    @Override
    public void onClassChatInfoSuccess(ClassGroupChatInfoEntity chatInfo) {
        // Builds a message that is never added to the list. chatOpen 1 gives priority and type -1,
        // which showTeacherCloseRoom ignores; any other value gives priority 1 and type 2001,
        // which hides the keyboard.
        if (chatInfo != null) {
            int chatOpen = chatInfo.getChatOpen();
            ClassGroupMessageEntity entity = new ClassGroupMessageEntity();
            if (chatOpen == 1) {
                entity.setMessagePriority(-1);
                entity.setType(-1);
            } else {
                entity.setMessagePriority(1);
                entity.setType(2001);
            }
            showTeacherCloseRoom(entity);
        }
    }

    @Override
    public void onClassChatInfoFailed() {

    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onKickoutNotice(final int typeFrom, final String eventType) {
        // Only kick codes 301, 302 and 399 with a non-empty event type act. The hint text is
        // replaced before openCloseChat so the closed input shows it.
        if ((typeFrom == 301
                || typeFrom == 302
                || typeFrom == 399)
                && !TextUtils.isEmpty(eventType)) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hintText = "您的账号被踢出聊天室~";
                    openCloseChat(false);
                }
            });
        }
    }

    /**
     * 加入房间成功
     */
    @Override
    public void onJoinRoomSuccess() {
        if(classGroupIMManager != null){
            classGroupIMManager.sendMessageNotice();
            // History loads only on the first join, because isFirstLogin goes from 1 to 2 and
            // later rejoins skip this block. For course category 12, refresh stays off and the
            // method returns, which also skips the mute-status request and the focus step below.
            if (isFirstLogin <= 1) {
                isFirstLogin += 1;
                if (chatInfoEntity != null) {
                    ClassGroupRoomEntity.CourseInfoEntity courseInfoEntity = chatInfoEntity.getCourseInfo();
                    if (courseInfoEntity != null && courseInfoEntity.getCategory() == 12) {
                        smartRefreshLayout.setEnableRefresh(false);
                        return;
                    }
                }
                smartRefreshLayout.setEnableRefresh(true);
                classGroupIMManager.getRoomHistoryMessages(System.currentTimeMillis());
            }
            // Requests mute status on every join that reaches this line.
            classGroupIMManager.getRoomMuteStatus();
        }
        // Refocuses the input only while the room is marked open.
        if (openChat) {
            setMsgInputFocusable(true);
        }
    }

    /**
     * 课程聊天室禁言开关
     */
    @Override
    public void onMuteRoomNotice(int status) {
        // Room-wide mute and the per-student flag are kept apart; the input is locked if either is
        // 1.
        muteRoomNoticeStatus = status;
        setMuteRoomStatus();
    }

    /**
     * 特定学生禁言
     */
    @Override
    public void onForbiddenWordStudent(List<ClassGroupForbiddenEntity> datas) {
        if (classGroupIMManager == null) {
            return;
        }
        // The student flag is set only when the user's own nickname equals an entry's nickname. An
        // empty nickname or a null or empty list clears it, so each list replaces the earlier
        // state.
        boolean isMeetMute = false;
        String myNickName = classGroupIMManager.getNickName();
        //我在禁言列表里
        if (!TextUtils.isEmpty(myNickName) && datas != null && datas.size() > 0) {
            for (ClassGroupForbiddenEntity entity : datas) {
                if (entity != null && myNickName.equals(entity.getNickname())) {
                    isMeetMute = true;
                    break;
                }
            }
        }
        if (isMeetMute) {
            forbiddenWordStudentStatus = 1;
        } else {
            forbiddenWordStudentStatus = 0;
        }
        setMuteRoomStatus();
    }

    /**
     * 全员禁言/单个/取消禁言
     */
    @Override
    public void onForbiddenWordStudent(JSONObject datas) {
        if (datas == null) {
            return;
        }
        // Type 104 reads the boolean "disable" field; any other type mutes only when the object
        // has a key equal to the user's own nickname. The result overwrites the same student flag
        // the list variant uses.
        int type = datas.optInt("type");
        boolean meetMute;
        if(type == 104){
            meetMute = datas.optBoolean("disable");
        }else {
            String myNickName = classGroupIMManager.getNickName();
            meetMute = datas.has(myNickName);
        }
        if (meetMute) {
            forbiddenWordStudentStatus = 1;
        } else {
            forbiddenWordStudentStatus = 0;
        }
        setMuteRoomStatus();
    }


    /**
     * 开启/关闭聊天室
     */
    @Override
    public void onOpenChat(final boolean hasOpen) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Open/close events apply only when the chat info marks the chat as open (chatOpen
                // 1); otherwise they are ignored and the room stays as it was.
                if (chatInfoEntity != null && chatInfoEntity.getChatOpen() == 1) {
                    resetLayoutLiveForce(hasOpen);
                }
            }
        });
    }

    /**
     * 普通红包（id 以 "f" 开头）
     */
    @Override
    public void onRedPackage(final String msgId, int priority, final String id) {
        // Ignored when priority is 1, when the id does not start with "f", when chat info is
        // missing, or when the red-package plugin map lacks a non-empty "luckyReceive" entry; the
        // last case is logged.
        if (priority == 1) {
            return;
        }
        if (!id.startsWith("f")) {
            //只处理普通红包
            return;
        }
        if (chatInfoEntity == null) {
            //chatInfo 为空，不领取红包
            return;
        }
        Map<String, String> redPackPlugin = EnterModuleManager.getInstance().getRedPackPlugin();
        if (redPackPlugin == null || TextUtils.isEmpty(redPackPlugin.get("luckyReceive"))) {
            UmsAgentManager.umsAgentDebug(mContext,"WXClassChat","普通红包插件为空");
            return;
        }
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                final String classId = chatInfoEntity.getClassId();
                final String planId = chatInfoEntity.getPlanId();
                // The dialog is shown with the plan id, class id and message id. When its
                // animation ends, the result goes to the activity listener if one was set.
                RedPackageDialog redPackageDialog = new RedPackageDialog(mContext);
                redPackageDialog.redEnvelopeShow(planId, classId, msgId);
                redPackageDialog.setOnRedPackageListener(new RedPackageDialog.OnRedPackageListener() {
                    @Override
                    public void onShowLottieEnd(boolean isLuckyReceive) {

                        if (imFragmentListener != null) {
                            imFragmentListener.onRedPackageClose(planId, classId, msgId, isLuckyReceive);
                        }
                    }
                });
            }
        });
    }

    /**
     * 老师关闭聊天室时收起键盘
     */
    private void showTeacherCloseRoom(ClassGroupMessageEntity entity) {
        // Only a message with priority 1 and type 2001 hides the keyboard; openChat and the input
        // state are left alone.
        if (entity.getMessagePriority() == 1 && entity.getType() == 2001) {
            SoftKeyBoardUtils.hideKeyboard(mActivity);
        }
    }

    /**
     * 展示是否被禁言
     */
    private void setMuteRoomStatus() {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // When either flag is 1 the input is locked: the keyboard is hidden, the mute hint
                // shown and the input made unfocusable. Unlocking restores the open hint and focus
                // only while openChat is true; a closed room keeps the hint set by openCloseChat.
                if (muteRoomNoticeStatus == 1 || forbiddenWordStudentStatus == 1) {
                    SoftKeyBoardUtils.hideKeyboard(mActivity);
                    etMsgInput.setHint("禁言中");
                    setMsgInputFocusable(false);
                } else {
                    if (openChat) {
                        etMsgInput.setHint("我来说点吧");
                        setMsgInputFocusable(true);
                    }
                }
            }
        });
    }

    /**
     * 输入框文字改变
     */
    TextWatcher imEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text dims the send button to 30% but leaves it visible; any text makes it
            // opaque and shows it.
            if (s != null) {
                String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    tvMsgSend.setAlpha(0.3f);
                } else {
                    tvMsgSend.setAlpha(1f);
                    tvMsgSend.setVisibility(View.VISIBLE);
                }
                // Text over 120 characters is cut to the first 120, with the cursor moved to the
                // end. Example: a 121st character leaves 120; setText re-enters this watcher with
                // 120 characters, which passes, so the trim runs once.
                if (!TextUtils.isEmpty(content) && content.length() > 120) {
                    content = content.substring(0, 120);
                    etMsgInput.setText(content);
                    etMsgInput.setSelection(content.length());
                    XesToastUtils.showToast("最多输入120个字");
                }
            }
        }
    };

    /**
     * 输入框复制粘贴功能屏蔽
     */
    ActionMode.Callback editTextAction = new ActionMode.Callback() {
        // Returning false here cancels the selection action mode, so no cut/copy/paste menu
        // appears.
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
        }
    };

    /**
     * 键盘弹起
     */
    @Override
    public void keyBoardShow(int keyboardHeight) {
        // Restores the draft saved by keyBoardHide, since hiding clears the field.
        if (!TextUtils.isEmpty(inputContext)) {
            etMsgInput.setText(inputContext);
            etMsgInput.setSelection(inputContext.length());
        }
        // While typing, the bar gets a white background and the empty-area view and send button
        // are shown; the send button is dimmed when the field is empty.
        vMsgInputLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COLOR_FFFFFF));
        tvMsgSend.setVisibility(View.VISIBLE);
        vMsgEmpty.setVisibility(View.VISIBLE);
        Editable text = etMsgInput.getText();
        if (text != null && TextUtils.isEmpty(text.toString())) {
            tvMsgSend.setAlpha(0.3f);
        } else {
            tvMsgSend.setAlpha(1f);
        }
        etMsgInput.setBackgroundResource(R.drawable.shape_corners_20_solid_1a999999);
        cvScrollToBottom();
        // Resizes the chat area to fit above the keyboard and records that the keyboard is up.
        resetLayoutIfInputChanged(true, keyboardHeight);
    }

    /**
     * 键盘隐藏
     */
    @Override
    public void keyBoardHide(int keyboardHeight) {
        vMsgInputLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        tvMsgSend.setVisibility(View.GONE);
        Editable text = etMsgInput.getText();
        // Non-empty text is saved as the draft before the field is cleared; an empty field leaves
        // the earlier draft in place.
        if (text != null && !TextUtils.isEmpty(text.toString())) {
            inputContext = text.toString();
        }
        // Clearing the field runs the watcher, which only dims the send button that was just
        // hidden.
        etMsgInput.setText("");
        etMsgInput.setBackgroundResource(R.drawable.shape_class_group_im_input_bg);
        resetLayoutIfInputChanged(false, keyboardHeight);
    }

    /**
     * 键盘弹起/收起时重置聊天区域高度
     */
    public void resetLayoutIfInputChanged(boolean inputShow, int keyboardHeight) {
        // Skipped when the fragment is detached or its view is not yet bound.
        if (!isAdded()) {
            return;
        }
        if (vMsgContentLayout == null) {
            return;
        }
        // inputStatus records keyboard visibility for expandMsgContent and resetLayoutLiveForce.
        inputStatus = inputShow ? 1 : 0;
        ViewGroup.LayoutParams layoutParams = vMsgContentLayout.getLayoutParams();
        if (inputShow) {
            // With the keyboard up, the area fills the space above it minus the reserved f2Height.
            // Example: 2080 px full height, an 800 px keyboard and 738 px reserved give 542 px.
            layoutParams.height = fullHeight - keyboardHeight - f2Height;
        } else {
            // With the keyboard down, an expanded area keeps f8Height. A collapsed area uses 119
            // dp when the room is open and 77 dp when it is closed, the same values as
            // setMsgContentLayoutHeight.
            if (!tvExpandMsgContent.isSelected()) {
                if (openChat) {
                    layoutParams.height = XesDensityUtils.dp2px(119);
                } else {
                    layoutParams.height = XesDensityUtils.dp2px(77);
                }
            } else {
                layoutParams.height = f8Height;
            }
        }
        vMsgContentLayout.setLayoutParams(layoutParams);
    }

    /**
     * 开关直播间聊天室布局
     */
    public void resetLayoutLiveForce(boolean inputShow) {
        // The layout is reset only when the keyboard is down and the area is collapsed, so an
        // open/close event does not resize an area being typed in or expanded. Zeroing
        // initChatAreaHeight makes the next toggle measure the new collapsed height.
        if (isAdded() && vMsgContentLayout != null && inputStatus == 0 && !tvExpandMsgContent.isSelected()) {
            vMsgContentLayout.setTranslationY(0);
            initChatAreaHeight = 0;
            vMsgInputLayout.setVisibility(View.GONE);
            vMsgEmpty.setVisibility(View.GONE);
            setMsgContentLayoutHeight(inputShow);
            if(inputShow){
                rvChatContent.requestLayout();
            }
        }
        // The input state and openChat are updated in every case, even when the layout reset was
        // skipped.
        openCloseChat(inputShow);
        openChat = inputShow;
    }

    /**
     * 开关聊天室
     *
     * @param inputShow true：开启
     */
    public void openCloseChat(boolean inputShow) {
        // Needs the view to be bound; before that only openChat is stored, and onViewCreated
        // applies it.
        if (isAdded() && vMsgContentLayout != null) {
            setMsgInputFocusable(inputShow);
            etMsgInput.setHint(inputShow ? "我来说点吧" : hintText);
            tvChatStatus.setText(inputShow ? "（讨论中）" : " ");
            // The one-line preview appears only when the room is open, a message has been bound to
            // it (tag "hasMsg", set by setIMSingleMsgTop) and the area is collapsed.
            if (inputShow) {
                //判断onMessage消息是否为空(历史消息是否记录)
                if (TextUtils.equals((String) vMsgSingleMain.getTag(), "hasMsg") && !tvExpandMsgContent.isSelected()) {
                    vMsgSingleMain.setVisibility(View.VISIBLE);
                } else {
                    vMsgSingleMain.setVisibility(View.GONE);
                }
            } else {
                vMsgSingleMain.setVisibility(View.GONE);
            }
        }
        openChat = inputShow;
    }

    /**
     * 展开/收起聊天区域
     *
     * @param open true：展开，false：收起
     */
    public void upChatView(boolean open) {
        // Toggles only when the requested state differs from the current one, so repeated calls
        // with the same value do nothing.
        if (open) {
            if (!tvExpandMsgContent.isSelected()) {
                expandMsgContent();
            }
        } else {
            if (tvExpandMsgContent.isSelected()) {
                expandMsgContent();
            }
        }
    }

    /**
     * 滚动到底部
     */
    private void cvScrollToBottom() {
        RecyclerViewUtils.scrollBottomPosition(linearLayoutManager, rvChatContent);
    }

    /**
     * 在单行区域展示最后一条聊天记录
     */
    private void setIMSingleMsgTop() {
        if (classGroupIMAdapter == null) {
            return;
        }
        // Returns without change when the adapter or its list is empty, which leaves the preview
        // tag unset.
        List<ClassGroupMessageEntity> messageEntities = classGroupIMAdapter.getMessageEntities();
        if (messageEntities == null || messageEntities.isEmpty()) {
            return;
        }
        // Renders the list's last entry into the preview row. It binds the entry through a
        // throwaway one-item adapter and a view holder wrapping vMsgSingleMain, so the row uses
        // the same binding code as the full list.
        ClassGroupMessageEntity entity = messageEntities.get(messageEntities.size() - 1);
        if (entity != null) {
            ClassGroupIMAdapter singleClassGroupIMAdapter = new ClassGroupIMAdapter(mContext);
            singleClassGroupIMAdapter.addMessageEntity(entity);
            ClassGroupIMAdapter.ImViewHolder viewHolder = new ClassGroupIMAdapter.ImViewHolder(vMsgSingleMain);
            // The content is forced to one line with an end ellipsis, and any avatar click
            // listener is removed from the preview.
            viewHolder.tvContent.setSingleLine(true);
            viewHolder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
            singleClassGroupIMAdapter.onBindViewHolder(viewHolder, 0);
            viewHolder.civImage.setOnClickListener(null);
            // The tag marks that a message is available; openCloseChat and the collapse animation
            // read it before showing the row.
            vMsgSingleMain.setTag("hasMsg");
            if (!tvExpandMsgContent.isSelected()) {
                if (openChat) {
                    vMsgSingleMain.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 业务主功能点击事件
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The click is logged before the manager check, so a tap with no manager still counts.
        if (v.getId() == R.id.tv_class_group_im_send) {
            //发送聊天框
            HashMap<String, String> param = new HashMap<>();
            param.put("class_id", classId);
            BuryUtil.click4("click_05_125_014", param);
            if (classGroupIMManager == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Sends the field text as typed, then clears both the field and the saved draft so
            // keyBoardShow will not restore it.
            Editable text = etMsgInput.getText();
            if (text != null) {
                String content = text.toString();
                classGroupIMManager.sendRoomMessage(content);
                etMsgInput.setText("");
                inputContext = "";
            }
        }
        // The analytics click hook runs exactly once on every path that reaches the end of the
        // method.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 在根布局中查找view
     */
    private <T extends View> T findViewById(@IdRes int id) {
        // Looks up views inside the fragment's root view, so it works only after onCreateView has
        // returned a view.
        return (T) getView().findViewById(id);
    }

    /**
     * 聊天区域高度改变
     */
    private void setMsgContentLayoutHeight(boolean open) {
        // Collapsed height: 119 dp when the room is open, 77 dp when it is closed.
        ViewGroup.LayoutParams layoutParams = vMsgContentLayout.getLayoutParams();
        if (open) {
            layoutParams.height = XesDensityUtils.dp2px(119);
        } else {
            layoutParams.height = XesDensityUtils.dp2px(77);
        }
        vMsgContentLayout.setLayoutParams(layoutParams);
    }

    /**
     * 设置课程聊天室信息
     */
    public void setClassChatInfo(ClassGroupChatInfoEntity chatInfoEntity) {
        // Stores the info and class id. If the manager already exists it gets the new info and its
        // onCreate runs again; otherwise onCreateView passes the info on later.
        this.chatInfoEntity = chatInfoEntity;
        if (this.chatInfoEntity != null) {
            chatInfoEntity.getChatOpen();
            classId = chatInfoEntity.getClassId();
        }
        if (classGroupIMManager != null) {
            classGroupIMManager.setChatInfo(this.chatInfoEntity);
            classGroupIMManager.onCreate();
        }
    }

    /**
     * 设置主activity监听
     */
    public void setImFragmentListener(ImFragmentListener imFragmentListener) {
        this.imFragmentListener = imFragmentListener;
    }

    /**
     * 网络状态变化时发送本地连接提示
     */
    @Override
    public void onNetStatusChanged(int type) {
        if (classGroupIMManager == null) {
            return;
        }
        // Each status code posts a local connection notice through the manager; codes 0, 1, 3, 4
        // and 5 have their own text, and any other code, including 2, uses the generic one.
        switch (type) {
            case 0:
                classGroupIMManager.sendLocalConnectMessage("网络未知");
                break;
            case 1:
                classGroupIMManager.sendLocalConnectMessage("网络不可用");
                break;
            case 3:
                classGroupIMManager.sendLocalConnectMessage("服务器连接中");
                break;
            case 4:
                classGroupIMManager.sendLocalConnectMessage("服务器连接成功");
                break;
            case 5:
                classGroupIMManager.sendLocalConnectMessage("服务器断开连接");
                break;
            default:
                classGroupIMManager.sendLocalConnectMessage("网络出现问题");
                break;
        }
    }

    @Override
    public void onJoinRoomFailed() {

    }

    /**
     * 输入框获取焦点
     */
    private void setMsgInputFocusable(boolean focus) {
        // Disabling only clears focusable, while enabling also allows touch focus and requests
        // focus. The input's click handler checks isFocusable to decide whether to show the
        // not-open toast.
        etMsgInput.setFocusable(focus);
        if (focus) {
            etMsgInput.setFocusableInTouchMode(true);
            etMsgInput.requestFocus();
        }
    }
}
