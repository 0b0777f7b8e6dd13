/*
 * Renders the 3v3 group-class frame while no interactive business is running: two team columns of
 * student views, team energy totals with win/draw/lose badges, and a compact panel with a seek bar
 * comparing team energies plus this student's gold and energy. It listens on the
 * "group_frame_event" plugin bus. "expand_group" sets the expand flag and slides the team columns
 * in or out, "business_interactive" removes the pager or requests a collapsed state, and
 * "enable_video_audio" refreshes the monitor control window. Energy updates from the base class or
 * IRC change myGroupCount and otherGroupCount, which are then pushed to the totals, the seek bar
 * and the badges. Entering "in-class" mode schedules a collapse after 5000 ms unless an
 * interaction is active.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3FrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.ui.MonitorCtrlWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description: 非互动相关业务
 */
public class UnInteractivePager extends GroupClassRTCPager<Student3v3FrameView> implements Observer<PluginEventData> {
    /**
     * Team containers that toggleAnimation slides along X; myGroupLayout is also handed to the
     * monitor window as its anchor.
     */
    private LinearLayout myGroupLayout;
    private LinearLayout otherGroupLayout;
    private View simpleRoot;
    private TextView tvMyGroupPkStatus;
    private TextView tvOtherGroupPkStatus;
    private SmoothAddView tvMyGroupEnergy;
    private SmoothAddView tvOtherGroupEnergy;
    private ImageView ivMyGroupIcon;
    private ImageView ivOtherGroupIcon;
    /**
     * Rival team energy, read from mGroupsInfo in bindData and in updateEneryByIrc; never
     * incremented locally.
     */
    private int otherGroupCount;
    /**
     * Three frame views per team, appended in layout order by initViews; myGroup index 0 is the
     * same view as myStudentView.
     */
    private List<Student3v3FrameView> myGroup;
    private List<Student3v3FrameView> otherGroup;
    private Button toggleButton;
    private AppCompatSeekBar simplePkSeekbar;
    private SmoothAddView tvSimplePkMyCount;  //简版本队能量
    private SmoothAddView tvSimplePkOtherCount;  //简版对手能量
    private SmoothAddView tvSimpleMyGold;  //简版金币数
    private SmoothAddView tvSimpleMyEnergy;  //简版能量点
    private TextView myContributeEnergyView;   //我的能力值

    /**
     * Own team energy; bindData and updateEneryByIrc reload it from mGroupsInfo, while
     * updateEnergy adds increments to it directly.
     */
    private int myGroupCount = 0;
    private boolean tipsShown = false;
    private PopupWindow tipsWindow;
    /**
     * Last expand state sent to the message layout. It starts false while expand starts true, so
     * the first checkMsgStatus call always sends a move.
     */
    private boolean msgPagerMoved = false;
    /**
     * Current expanded state, starting true and overwritten by each "expand_group" event; it
     * chooses animation targets and the message-layout mode.
     */
    private boolean expand = true;
    /**
     * True while interactive business is shown; it blocks expand toggles and the delayed
     * auto-collapse.
     */
    private boolean isInteractive;
    private MonitorCtrlWindow monitorCtrlWindow;


    private boolean isPlayback;  // 是否回放模式

    private RelativeLayout monitorView;
    private View myGroupRootInner;
    /**
     * toggleAnimation shows and slides the simple panel only when this is true.
     */
    private boolean isEnergyShow;

    private boolean mIsPadMode;
    /**
     * Posted 5000 ms after entering "in-class" mode; it collapses the groups through narrow()
     * unless an interaction is active. toggleExpandState, narrow and onDestroy remove it.
     */
    private final Runnable initHiddenAndTips = new Runnable() {
        @Override
        public void run() {
            if (isInteractive == false) {
                narrow();
            }
        }
    };

    /**
     * Registers for "group_frame_event", builds the monitor components with energy display off,
     * and registers a "group_action" plugin action. That action answers "group_action_my_gold"
     * queries with the on-screen position and size of this student's gold icon.
     */
    public UnInteractivePager(GroupClassFrameBll groupClassBll, Context context, ILiveRoomProvider liveRoomProvider,
            BaseLivePluginDriver pluginDriver, DLLoggerToDebug loggerToDebug, GroupHonorGroups3v3 groupsInfo) {
        super(groupClassBll, context, liveRoomProvider, pluginDriver, loggerToDebug, groupsInfo, R.layout.page_group3v3_class_new);
        PluginEventBus.register(pluginDriver, "group_frame_event", this);
        initMonitorComponent(false);
        liveRoomProvider.registerPluginAction(new IPluginAction() {
            @Override
            public PluginActionData onAction(PluginActionData data) {
                if ("group_action_my_gold".equals(data.getParamName())) {
                    // Answers only while expanded and while myGroup has views. Example: if
                    // getViewInRegion returns {40, 120} for a 24x24 icon, the reply carries
                    // mygoldx 40, mygoldy 120, mygoldw 24 and mygoldh 24.
                    if (expand && myGroup.size() > 0) {
                        ImageView view = myGroup.get(0).getTvCoin().getImageView();
                        if (view != null) {
                            int[] loc = liveRoomProvider.getViewInRegion(view);
                            PluginActionData data1 = PluginActionData.obtainData(data.getActionName());
                            data1.putInt("mygoldx", loc[0]);
                            data1.putInt("mygoldy", loc[1]);
                            data1.putInt("mygoldw", view.getWidth());
                            data1.putInt("mygoldh", view.getHeight());
                            return data1;
                        }
                    }
                }
                // Any other parameter name, a collapsed state or a missing icon view yields null.
                return null;
            }

            @Override
            public String getActionName() {
                return "group_action";
            }
        });
    }

    @Override
    public void initViews() {
        myGroupRoot = findViewById(R.id.ll_group3v3_my_group_student_container);
        otherGroupRoot = findViewById(R.id.ll_group3v3_other_group_student_container);
        myGroupLayout = findViewById(R.id.ll_group3v3_my_group_layout);
        myGroupRootInner = findViewById(R.id.ll_group3v3_my_group_layout_inner);
        otherGroupLayout = findViewById(R.id.ll_group3v3_other_group_layout);
        ivMyGroupIcon = findViewById(R.id.iv_group3v3_my_group_icon);
        ivOtherGroupIcon = findViewById(R.id.iv_group3v3_other_group_icon);
        tvMyGroupPkStatus = findViewById(R.id.tv_group3v3_my_group_pk_status);
        tvOtherGroupPkStatus = findViewById(R.id.tv_group3v3_other_group_pk_status);
        tvMyGroupEnergy = findViewById(R.id.tv_group3v3_my_group_energy);
        tvOtherGroupEnergy = findViewById(R.id.tv_group3v3_other_group_energy);

        myStudentView = findViewById(R.id.fl_group3v3_my_group_student_1);

        if (myGroup == null) {
            myGroup = new ArrayList<>(3);
        }

        if (otherGroup == null) {
            otherGroup = new ArrayList<>(3);
        }
        // The order of these adds fixes each view's index in its team list.
        myGroup.add(findViewById(R.id.fl_group3v3_my_group_student_1));
        myGroup.add(findViewById(R.id.fl_group3v3_my_group_student_2));
        myGroup.add(findViewById(R.id.fl_group3v3_my_group_student_3));
        otherGroup.add(findViewById(R.id.fl_group3v3_other_group_student_1));
        otherGroup.add(findViewById(R.id.fl_group3v3_other_group_student_2));
        otherGroup.add(findViewById(R.id.fl_group3v3_other_group_student_3));

        simpleRoot = findViewById(R.id.group3v3_simple_layout_root); //简版本根布局
        simplePkSeekbar = findViewById(R.id.energy_progress_seek_bar);
        myContributeEnergyView = findViewById(R.id.tv_my_contribute_energy);
        tvSimplePkMyCount = findViewById(R.id.group3v3_simple_pk_my_energy_count);
        tvSimplePkOtherCount = findViewById(R.id.group3v3_simple_pk_other_energy_count);
        tvSimplePkOtherCount.setPreFix("对手 ");
        tvSimpleMyGold = findViewById(R.id.group3v3_simple_gold_count); //金币数控件
        tvSimpleMyEnergy = findViewById(R.id.group3v3_simple_energy_count); //能力值控件

        // The seek bar is display-only: it is not focusable and its touch listener consumes every
        // event, so the user cannot drag it.
        simplePkSeekbar.setFocusable(false);
        simplePkSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        fillViewList();
    }

    /**
     * 初始化监课相关
     */
    private void initMonitorComponent(boolean isEnergyShow) {
        // Returns early when room data is missing, leaving monitorCtrlWindow null; that is why
        // every later use of it is null-checked.
        monitorView = findViewById(R.id.rl_camera_acknowledge);

        RoomData roomData = liveRoomProvider.getDataStorage().getRoomData();
        if (roomData == null) {
            loggerToDebug.e("initMonitorComponent RoomData is null", new LiveException("Group1v6ClassRTCPager"));
            return;
        }
        mIsPadMode = roomData.isPadMode();
        isPlayback = roomData.isPlayback();
        // In playback the monitor window is still built, but monitorView is set to GONE below.
        if (isPlayback) {
            log2Debug("回放模式, 无监课->监课相关UI不展示");
        }

        // setMonitorView3v3 binds the window to monitorView and myGroupLayout; groupExpandChange
        // later receives the same layout.
        monitorCtrlWindow = new MonitorCtrlWindow(mContext, mIsPadMode, MonitorCtrlWindow.ClassType.TYPE_3V3, loggerToDebug, myUserRtcStatus, isEnergyShow, liveRoomProvider, myStuId);
        monitorCtrlWindow.initView();

        monitorCtrlWindow.setMonitorView3v3(monitorView, myGroupLayout);

        monitorView.setVisibility(isPlayback ? View.GONE : View.VISIBLE);
        // Mute requests are delegated to groupClassBll when it exists. Permission checks run only
        // while the pager is active. showConfirmDialog does nothing here.
        monitorCtrlWindow.setExtraFunction(new MonitorCtrlWindow.IExtraFunction() {

            @Override
            public void muteSelf(AbsStudentView<? extends UserRTCStatus> studentView, boolean mute, int status) {
                if (groupClassBll != null) {
                    groupClassBll.muteSelf(status, mute, studentView);
                }
            }

            @Override
            public void muteSelfExcludeNetStream(AbsStudentView<? extends UserRTCStatus> studentView, boolean mute, int status) {
                if (groupClassBll != null) {
                    groupClassBll.muteSelfExcludeNetStream(status, mute, studentView);
                }
            }

            @Override
            public void checkPermissionTips() {
                if (groupClassBll != null && isActive()) {
                    groupClassBll.permissionCheck();
                }
            }

            @Override
            public void showConfirmDialog(AbsStudentView<? extends UserRTCStatus> studentView, boolean mute, int status) {
            }

        });

        monitorCtrlWindow.setListener3v3(myStudentView);
    }


    @Override
    public void hideMonitorWindow() {
        if (monitorCtrlWindow != null) {
            monitorCtrlWindow.hideCtrlWindow();
        }
    }

    @Override
    protected void userClick(GroupClassUserRtcStatus userRtcStatus, AbsStudentView<? extends GroupClassUserRtcStatus> studentView) {
        super.userClick(userRtcStatus, studentView);
    }

    @Override
    protected void bindData() {
        super.bindData();
        if (mGroupsInfo != null) {
            myGroupCount = mGroupsInfo.getSelfGroup() == null ? 0 : mGroupsInfo.getSelfGroup().getGroupEnergy();
            otherGroupCount = mGroupsInfo.getRival() == null ? 0 : mGroupsInfo.getRival().getGroupEnergy();
            if (mGroupsInfo.getSelfGroup() != null) {
                GroupHonorInfo3v3 groupInfo = mGroupsInfo.getSelfGroup();
                ImageLoader.with(ContextManager.getContext()).placeHolder(R.drawable.ic_group3v3_group_icon_default)
                        .load(groupInfo.getGroupNameIcon()).into(ivMyGroupIcon);
                tvMyGroupEnergy.setText("" + myGroupCount);
                setPkStatus(otherGroupCount - myGroupCount, tvMyGroupPkStatus);

            }
            if (mGroupsInfo.getRival() != null) {
                GroupHonorInfo3v3 groupInfo = mGroupsInfo.getRival();
                ImageLoader.with(ContextManager.getContext()).placeHolder(R.drawable.ic_group3v3_group_icon_default)
                        .load(groupInfo.getGroupNameIcon()).into(ivOtherGroupIcon);
                tvOtherGroupEnergy.setText("" + otherGroupCount);
                setPkStatus(myGroupCount - otherGroupCount, tvOtherGroupPkStatus);
            }
            updatePkEnergyProgress(myGroupCount, otherGroupCount);


            // Gold and energy labels in the simple panel are set only when this student's honor
            // record exists.
            GroupHonorStudent groupHonorStudent = myUserRtcStatus.getGroupHonorStudent();

            if (groupHonorStudent != null) {
                tvSimpleMyGold.setText(String.valueOf(groupHonorStudent.getGold()));
                tvSimpleMyEnergy.setText(String.valueOf(groupHonorStudent.getEnergy()));
            }
        }
    }


    /**
     * The seek bar's max is the sum of both energies and its progress is the rival's share.
     * Example: own 30 and rival 10 give max 40 and progress 10. A zero sum uses max 2 and progress
     * 1 so the thumb sits in the middle. Only myGroupCount is stored back into the field here.
     */
    public void updatePkEnergyProgress(int myGroupCount, int otherGroupCount) {
        //更新进度之前确保View已经初始化好
        if (tvSimplePkOtherCount != null) {
            tvSimplePkOtherCount.setText(String.format(Locale.CHINA, "对手 %d", otherGroupCount));
        }
        if (tvSimplePkMyCount != null) {
            tvSimplePkMyCount.setText(String.format(Locale.CHINA, "%d 本队", myGroupCount));
        }
        this.myGroupCount = myGroupCount;
        if (simplePkSeekbar != null) {
            int sum = myGroupCount + otherGroupCount;
            if (sum == 0) {
                simplePkSeekbar.setMax(2);
                simplePkSeekbar.setProgress(1);
            } else {
                simplePkSeekbar.setMax(sum);
                simplePkSeekbar.setProgress(otherGroupCount);
            }
        }
    }


    /**
     * status is the opponent's energy minus this team's. A negative value shows win and zero shows
     * draw, both with the same color and background. A positive value shows lose with its own
     * color and background.
     */
    private void setPkStatus(int status, TextView textView) {
        if (status < 0) {
            textView.setText(mContext.getResources().getString(R.string.group3v3_pk_win));
            textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_FEF788));
            textView.setBackgroundResource(R.drawable.bg_group3v3_group_pk_win);
        } else if (status == 0) {
            textView.setText(mContext.getResources().getString(R.string.group3v3_pk_draw));
            textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_FEF788));
            textView.setBackgroundResource(R.drawable.bg_group3v3_group_pk_win);
        } else {
            textView.setText(mContext.getResources().getString(R.string.group3v3_pk_lose));
            textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_9BEDFF));
            textView.setBackgroundResource(R.drawable.bg_group3v3_group_pk_lose);
        }
    }

    /**
     * 在展开按钮下方显示提示弹窗
     */
    private void showTips() {
        tipsShown = true;
        BaseLiveMediaControllerTop baseLiveMediaControllerTop = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerTop.class);
        if (baseLiveMediaControllerTop != null) {
            toggleButton = baseLiveMediaControllerTop.findViewById(R.id.bt_group3v3_toggle_groups);
            if (toggleButton != null) {
                baseLiveMediaControllerTop.setStateChangeListener(new BaseLiveMediaControllerTop.StateChangeListener() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onHide() {
                        if (tipsWindow != null) {
                            tipsWindow.dismiss();
                        }
                    }
                });
                baseLiveMediaControllerTop.show();
                toggleButton.setVisibility(View.VISIBLE);
                View contentView = View.inflate(mContext, R.layout.pop_group3v3_layout_mainclass_tips, null);
                tipsWindow = new PopupWindow(contentView, XesDensityUtils.dp2px(105), XesDensityUtils.dp2px(29), false);
                tipsWindow.setOutsideTouchable(false);
                tipsWindow.setFocusable(false);
                tipsWindow.setContentView(contentView);
                tipsWindow.showAsDropDown(toggleButton);
            }

        }

    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            case "enable_video_audio":
                if (monitorCtrlWindow != null) {
                    LiveMainHandler.post(() -> monitorCtrlWindow.refreshCtrlWindowUI());
                }
                break;
            // Any expand change dismisses an open tips popup. The layout only toggles when no
            // interaction is active.
            case "expand_group":
                expand = pluginEventData.getBoolean("expand");
                if (tipsWindow != null) {
                    tipsWindow.dismiss();
                }
                if (!isInteractive) {
                    // Re-adds the pager to the "all" region if it was detached, for example by an
                    // earlier "business_interactive" event, before animating.
                    if (getRootView().getParent() == null) {
                        liveRoomProvider.addView(pluginDriver, UnInteractivePager.this, "frame_view", new LiveViewRegion("all"));
                    }
                    toggleExpandState();
                }
                break;
            case "business_interactive":
                isInteractive = pluginEventData.getBoolean("interactive");
                // Entering an interaction removes the pager view. Leaving one requests a collapsed
                // group state through GroupClassActionBridge.
                if (isInteractive) {
                    //退出该页面了
                    liveRoomProvider.removeView(UnInteractivePager.this);
                } else {
                    GroupClassActionBridge.expandGroup(this.getClass(), false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the pending auto-collapse so it cannot override the state just chosen, then animates
     * toward the current expand value.
     */
    private void toggleExpandState() {
        show();
        LiveMainHandler.removeCallbacks(initHiddenAndTips);
        toggleAnimation();
    }

    @Override
    public void show() {
        // Refuses to show in "in-training" mode. Otherwise it makes the view visible, rebinds all
        // data and syncs the message layout with the expand state.
        if ("in-training".equals(dataStorage.getRoomData().getMode())) {
            loggerToDebug.d("辅导态尝试展示课堂结构，屏蔽");
            return;
        }
        getInflateView().setVisibility(View.VISIBLE);
        bindData();
        checkMsgStatus();
    }

    @Override
    public void hide() {
        getInflateView().setVisibility(View.GONE);
        loggerToDebug.d("进入互动态，monitorCtrlWindow关闭");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("group_frame_event", this);
        LiveMainHandler.removeCallbacks(initHiddenAndTips);
    }

    @Override
    public void updateEneryByIrc(int vStuId, int vEneryNum, int type) {
        if (type != 1) {
            if (vStuId != myStuId) {
                Student3v3FrameView userWeakView = getInfoViewByUid(vStuId);
                if (userWeakView != null) {
                    userWeakView.smoothAddEnergyNum(vEneryNum);
                }
                // isMyTeamByUid picks which total to reload. The rival branch also requires a
                // rival group to exist.
                if (BusinessDataUtil.isMyTeamByUid(mGroupsInfo, vStuId)) {
                    myGroupCount = mGroupsInfo.getSelfGroup().getGroupEnergy();
                    tvMyGroupEnergy.setText("" + myGroupCount);
                } else if (mGroupsInfo.getRival() != null) {
                    otherGroupCount = mGroupsInfo.getRival().getGroupEnergy();
                    tvOtherGroupEnergy.setText("" + otherGroupCount);
                }
                updatePkEnergyProgress(myGroupCount, otherGroupCount);
                setPkStatus();
            }
        }
    }

    @Override
    public void updateEnergy(int vStuId, int vEneryNum) {
        super.updateEnergy(vStuId, vEneryNum);
        myGroupCount += vEneryNum;
        tvMyGroupEnergy.setText("" + myGroupCount);
        updatePkEnergyProgress(myGroupCount, otherGroupCount);
        setPkStatus();
    }

    @Override
    public void updateTitleByIrc(final int stuId, final String title) {
        if (title != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    Student3v3FrameView studentView = getInfoViewByUid(stuId);
                    if (studentView != null) {
                        studentView.updateTitle(title);
                    }
                }
            });
        }
    }

    @Override
    public void displayGold(int stuId, int gold) {
        tvSimpleMyGold.setText("" + gold);
        myStudentView.displayGold(stuId, gold);
    }

    @Override
    public void showAllCompletedView(List<AnswerStatusEntity.AnswerStatusBean> answerStatusList) {
    }

    @Override
    public void hideAllCompletedView() {
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long speakerId, int volumeLevel) {
    }

    /**
     * The rival badge gets own minus rival and the own badge gets rival minus own. Unequal totals
     * therefore give one win and one lose, and equal totals give draw on both.
     */
    private void setPkStatus() {
        setPkStatus(myGroupCount - otherGroupCount, tvOtherGroupPkStatus);
        setPkStatus(otherGroupCount - myGroupCount, tvMyGroupPkStatus);
    }

    /**
     * Runs as a posted task on the main handler and reads the layouts' current widths. Collapsing
     * slides the own column right by its width and the rival column left by its width. Expanding
     * returns both to 0. Each move lasts 300 ms.
     */
    public void toggleAnimation() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myGroupRoot != null && otherGroup != null && simpleRoot != null) {

                    //清除动画
                    otherGroupLayout.clearAnimation();
                    myGroupLayout.clearAnimation();
                    simpleRoot.clearAnimation();
                    //移动距离
                    float translateMyX = expand ? 0 : myGroupLayout.getWidth();
                    float translateOtherX = expand ? 0 : -otherGroupLayout.getWidth();

                    ObjectAnimator otherObjectAnimator = ObjectAnimator.ofFloat(otherGroupLayout,
                            "translationX", otherGroupLayout.getTranslationX(), translateOtherX);
                    ObjectAnimator myObjectAnimator = ObjectAnimator.ofFloat(myGroupLayout, "translationX",
                            myGroupLayout.getTranslationX(), translateMyX);

                    otherObjectAnimator.setDuration(300);
                    myObjectAnimator.setDuration(300);
                    // On expand the columns start 200 ms after the simple panel; on collapse the
                    // panel starts 200 ms after the columns.
                    otherObjectAnimator.setStartDelay(expand ? 200 : 0);
                    myObjectAnimator.setStartDelay(expand ? 200 : 0);
                    otherObjectAnimator.start();
                    myObjectAnimator.start();

                    if (isEnergyShow) {
                        simpleRoot.setVisibility(View.VISIBLE);
                        int height = simpleRoot.getHeight();
                        // If the panel has no measured height, its current negative translation
                        // stands in. Example: translationY -50 gives height 50, so an expanded
                        // target is -(50 + 14 dp) and a collapsed target is 0.
                        height = height == 0 ? -(int) simpleRoot.getTranslationY() : height;
                        float translateSimpleRootY = expand ? -height - XesDensityUtils.dp2px(14) : 0;
                        ObjectAnimator simpleRootYObjectAnimator = ObjectAnimator.ofFloat(simpleRoot, "translationY", simpleRoot.getTranslationY(), translateSimpleRootY);
                        simpleRootYObjectAnimator.setDuration(300);
                        simpleRootYObjectAnimator.setStartDelay(expand ? 0 : 200);
                        simpleRootYObjectAnimator.start();
                    }
                    // After starting the animations, the message layout and the monitor window are
                    // told about the new expand state.
                    checkMsgStatus();

                    if (monitorCtrlWindow != null) {
                        monitorCtrlWindow.groupExpandChange(myGroupLayout, expand);
                    }
                }
            }
        });
    }


    /**
     * Sends mode 1 when expanded and mode 2 when collapsed, together with the own container's
     * width. It sends only when the state differs from the last one sent.
     */
    private void checkMsgStatus() {
        if (msgPagerMoved != expand) {
            msgPagerMoved = expand;
            MessageActionBridge.moveMsgLayout(this.getClass(), expand ? 1 : 2, myGroupRoot.getWidth());
        }
    }

    /**
     * Acts only while expanded. It requests a collapse through GroupClassActionBridge and cancels
     * any pending auto-collapse.
     */
    public void narrow() {
        if (expand) {
            GroupClassActionBridge.expandGroup(this.getClass(), !expand);
            LiveMainHandler.removeCallbacks(initHiddenAndTips);
        }
    }

    @Override
    public void onModeChange(String mode) {
        super.onModeChange(mode);
        if ("in-class".equals(mode)) {
            LiveMainHandler.postDelayed(initHiddenAndTips, 5000);
        }
    }


    @Override
    protected int getTeamIndex(boolean isMyTeam, final int index, int stuId) {
        return stuId;
    }
}
