/*
 * Runs a class-room screen. Each time the screen resumes it loads the room entity through
 * ClassGroupBll, fills teacher, student, blackboard, task, ranking and chat views from it, and
 * switches between a default look and skins held by SpaceFlightSkinUtils. The hub is onDataSucess
 * in dataCallBack: fillData draws the parts that do not depend on the skin,
 * isChangeSkinOrEnergyUpdate decides between a skin switch, an energy update or no change, and
 * changeSkinFillData lays out desks and windows and schedules delayedShowBlackVideo. Three scroll
 * views move together, and a horizontal swipe layout opens left and right pages. Lottie and
 * ObjectAnimator animations are paused, cancelled or released across onPause, onStop and
 * onDestroy. Push messages, timer callbacks and clicks all change the same mClassGroupRoomEntity,
 * so most methods first check it for null.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.activity.room;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.spaceflight.SpaceFlightSkinDownload;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.XesDeviceYearClass;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DateUtil;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.classgroup.EnterModuleManager;
import com.evrirex.parentsmeeting.modules.personals.classgroup.activity.ClassGroupIMFragment;
import com.evrirex.parentsmeeting.modules.personals.classgroup.adapter.ClassRoomWindowItemAdapter;
import com.evrirex.parentsmeeting.modules.personals.classgroup.adapter.RvClassRoomStuAdapter;
import com.evrirex.parentsmeeting.modules.personals.classgroup.adapter.RvClassRoomStuTopAdapter;
import com.evrirex.parentsmeeting.modules.personals.classgroup.banner.CRVideoController;
import com.evrirex.parentsmeeting.modules.personals.classgroup.banner.CRVideoMobileUtils;
import com.evrirex.parentsmeeting.modules.personals.classgroup.banner.ClassBlackBoardController;
import com.evrirex.parentsmeeting.modules.personals.classgroup.dialog.ClassGroupRankDialog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.dialog.ClassIdolCardView;
import com.evrirex.parentsmeeting.modules.personals.classgroup.dialog.ClassTaskListDialog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.dialog.SkipWatchDialog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ClassTimerListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ImFragmentListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.redpack.RedPackageDialog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.remp.CoachTeacherController;
import com.evrirex.parentsmeeting.modules.personals.classgroup.remp.ICoachStreamEndListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.BlackDeviceUtil;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.ClassRoomItemDecoration;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.ClassTimerUtils;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinHelper;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.BgAlphaAnimEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupChatInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupWindowEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassRoomBlackBoardEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.LottieScaleEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.ParserJsonParamHelper;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;
import com.evrirex.parentsmeeting.modules.personals.widget.BindableScrollView;
import com.evrirex.parentsmeeting.modules.personals.widget.SwipeHorizontal;
import com.evrirex.parentsmeeting.modules.personals.widget.classroom.BgAlphaAnimView;
import com.evrirex.parentsmeeting.modules.personals.widget.classroom.EnergyAnimView;
import com.evrirex.parentsmeeting.modules.personals.widget.classroom.EnergyOrTransitionsView;
import com.evrirex.parentsmeeting.modules.personals.widget.classroom.SpaceGuideView;
import com.evrirex.parentsmeeting.modules.personals.widget.video.GDScrollRelativeLayout;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three listeners. The scroll listener lets one callback keep the three
 * BindableScrollViews aligned. The push listener receives custom messages on channel 5.
 * ImFragmentListener supplies onRedPackageClose, which shows or hides the red package icon.
 */
public class ClassGroupRoomActivity extends XesBaseActivity implements NestedScrollView.OnScrollChangeListener,
        XesPushManager.OnCustomMessageListener, ImFragmentListener {
    /**
     * Intent extra key read in getIntents. A JSON parameter parsed right after can override the
     * value it gives.
     */
    private static final String KEY_CLASS_ID = "CLASS_ID";
    private static final String TAG = "ClassGroupRoomActivity";

    /**
     * Written only by the onLeftOpened, onRightOpened and onClosed drag callbacks in initEvent.
     */
    private int pageStatus = 0; //0代表没开，1代表左边打开 2代表右边

    /**
     * The current user's balloon view, captured by onFly when the student adapter binds it.
     * showBlackBoardBubble uses it to anchor the one-time card tip, so it stays null until the
     * user's item has been bound.
     */
    private View mStuMeView;
    private ImageView ivRoomRightBackStar;
    private ImageView ivRoomLeftBackStar;
    private LottieAnimationView mLvCat;
    private TextView tvTitle;
    /**
     * Horizontal pager between the main scene and the left and right pages. Its drag callbacks in
     * initEvent pause and resume animations and video. onResume calls close(0) on it.
     */
    private SwipeHorizontal mSwipeHorizontal;
    /**
     * Window lists whose adapters are rebuilt by initWindowAdapter. On skinned rooms
     * classRoomDeskSetting removes them from their parents and adds them back at new positions.
     */
    private RecyclerView mLeftWindow, mRightWindow;
    private RelativeLayout mLeftWindowParent;
    private RelativeLayout mRightWindowParent;
    /**
     * Overlay layers filled by SpaceFlightSkinHelper.controlInnerView. On skinned rooms they are
     * placed directly above or below the window lists.
     */
    private RelativeLayout mLeftRlAddView;
    private RelativeLayout mRightRlAddView;
    /**
     * Nebula fade layers started by startTopAlphaAnim and stopped by releaseAnim. The left and
     * right ones also mark where classRoomDeskSetting inserts the window lists.
     */
    private BgAlphaAnimView mBgAlphaAnimCenter;
    private BgAlphaAnimView mBgAlphaAnimLeft;
    private BgAlphaAnimView mBgAlphaAnimRight;
    /**
     * initWindow rewrites its height to fit the computed number of windows.
     */
    private RelativeLayout mRlCenterContainer;
    private RelativeLayout mFloorPitView;
    private DataLoadEntity checkLoadEntity;  //预约检测dataLoad 只是为了显示预约loading状态，数据加载相关用mDataLoadEntity
    private SkipWatchDialog skipWatchDialog;//重点观察弹窗
    /**
     * Latest room data. It is replaced on every successful load and changed in place by timer,
     * push and click handlers (chat open, pull stream, task status, blackboard read). It can be
     * null before the first load or when the loader returns null.
     */
    private ClassGroupRoomEntity mClassGroupRoomEntity;
    private ClassGroupBll classGroupBll;
    /**
     * Zero means the center container has not been measured yet. initData and a skin switch reset
     * it to zero, which makes the next classRoomDeskSetting call measure again through initWindow.
     */
    private int windowNum;//中间窗户数量，由中间容器高度计算
    /**
     * Guards upChat so the chat view is raised only once for each activity instance.
     */
    private boolean upChatView;
    /**
     * 基本布局容器
     */
    private View mRlAriShin;
    private View mBlackBoard;
    private View mBlackBoardVideo;
    /**
     * Main vertical scroll. Its offset is copied to the side scroll views, and it also drives the
     * fade of the title.
     */
    private BindableScrollView mCgScrollView;
    private RecyclerView rvRoomStuList, rvRoomStuBubbleList;
    /**
     * Receives taps and bind callbacks from the student grid adapter. onPai uses stuClickType to
     * choose between an idol card and a jump. onFly records balloon views for the energy flight
     * animation.
     */
    private RvClassRoomStuAdapter.OnPaiStuListener onPaiStuListener = new RvClassRoomStuAdapter.OnPaiStuListener() {
        @Override
        public void onPai(View v, int col, int pos, ClassGroupRoomEntity.StuInfoEntity stuInfoEntity) {
            if (stuInfoEntity == null) {
                return;
            }
            if (mClassGroupRoomEntity == null) {
                return;
            }
            // stuClickType 1 opens the card popup anchored at the tapped view. Any other value
            // leads to the jump branch, which runs only when the room has a class circle with a
            // non-empty jump URL.
            if (mClassGroupRoomEntity.getStuClickType() == 1) {
                ClassIdolCardView classIdolCardView = new ClassIdolCardView(mContext);
                classIdolCardView.show(v);
                // The card loads its content from the class id and the tapped student's id.
                classIdolCardView.getClassRoomMyCard(classId, stuInfoEntity.getId());
                HashMap<String, String> map = new HashMap<>();
                map.put("user_click_type", "2");
                XrsBury.clickBury4id("click_05_125_002", map);
            } else {
                ClassGroupRoomEntity.ClassCircle classCircle = mClassGroupRoomEntity.getClassCircle();
                if (classCircle != null && !TextUtils.isEmpty(classCircle.getJumpUrl())) {
                    StartPath.start(ClassGroupRoomActivity.this, stuInfoEntity.getJumpUrl());
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_click_type", "1");
                    XrsBury.clickBury4id("click_05_125_002", map);
                }
            }
        }

        // The grid has two columns, so the flat index is pos * 2 + col. For example, pos 3 and col
        // 1 give 7. Only indices below the device limit are kept: a tablet keeps 0 to 7, any other
        // device keeps 0 to 11.
        @Override
        public void onFly(View v, int col, int pos, boolean isMe) {
            //存气球view，做能量飞向动画
            int index = pos * 2 + col;
            //平板8个，其他12个
            int num = 12;
            if (DeviceUtils.isTablet(ClassGroupRoomActivity.this)) {
                num = 8;
            }
            // Index 8 (pos 4, col 0) is dropped on a tablet but kept on a phone. Binding the same
            // index again replaces the stored view.
            if (index < num) {
                mStudViews.put(index, v);
            }
            if (isMe) {
                mStuMeView = v;
            }
        }
    };

    /**
     * Maps a grid index to a balloon view. onFly fills it and EnergyAnimView.start receives it. As
     * a LinkedHashMap it keeps the order in which each index was first added, and putting an
     * existing key does not move it. onDestroy clears it and sets it to null, so the delayed
     * energy runnable checks for null.
     */
    private LinkedHashMap<Integer, View> mStudViews = new LinkedHashMap<>();

    private ImageView mIvClassRoomPhoto;
    /**
     * Drives the blackboard video card. It is paused whenever a side page opens, the page scrolls
     * past 400 px or the screen pauses.
     */
    private CRVideoController mVideoController;
    /**
     * 任务列表
     */
    private ImageView mIvTaskList;
    private ClassTaskListDialog classTaskListDialog;//任务列表弹窗
    /**
     * 滚动
     */
    private BindableScrollView mLeftScrollView;
    private BindableScrollView mRightScrollView;

    private RelativeLayout flRoomBack;
    /**
     * 直播
     */
    private View vLiveMain;
    private TextView tvLiveName;
    private TextView tvLiveTime;
    private View ivLiveClose;
    /**
     * Action button of the notice card. Each fill of the notice card restores its enabled style,
     * and a successful reservation turns it grey.
     */
    private TextView tvEnterButton;
    private ImageView ivTeacherNoticeIcon;

    /**
     * Calendar entry view, also the target of the calendarAnimator wobble.
     */
    private View rlCgCalendar;
    /**
     * 老师相关view
     */
    private TextView tvTeachName;
    private ImageView ivTeachHead;
    private ImageView ivTeachBg;

    /**
     * ariship飞行view
     */
    private LottieAnimationView lavAriShin;
    private ImageView ivAirDork;
    private SpaceGuideView mSpaceGuideView;

    /**
     * Either this static earth image or the looping class-circle animation is shown;
     * fillPraiseInfo chooses which.
     */
    private ImageView vStaticEarth;
    private ImageView ivSuperBelowBg;
    private View vSuperLoopMain;
    private LottieAnimationView lavSuperLoop;
    /**
     * 排行榜
     */
    private LottieAnimationView lavRank;
    private RelativeLayout rlCat;//小猫布局
    /**
     * The last rank dialog created by a rank tap. It is cancelled before a new one is built and in
     * onDestroy.
     */
    private ClassGroupRankDialog bandDialog;
    /**
     * 黑板
     */
    private ClassBlackBoardController mClassBlackBoardController;
    /**
     * Overlay grid that holds the same pairs as the student list. Push messages mark bubbles on
     * its items.
     */
    private RvClassRoomStuTopAdapter rvStuBubbleAdapter;
    private RvClassRoomStuAdapter rvStuListAdapter;
    /**
     * Starts empty and is set in getIntents. SpaceFlightSkinUtils.init, the adapters and many
     * later calls receive it.
     */
    private String classId = "";
    /**
     * Copied from the chat info in fillClassInfo. Until a room entity arrives, it stays empty for
     * the dialogs and event maps that include it.
     */
    private String planId = "";

    /**
     * True from onStop until the next onResume. The delayed cat walk in playCatStandUpAnimation
     * checks it so the walk does not start on a hidden screen.
     */
    private boolean isStop;

    /**
     * Created in initTimer and started in fillTimerTask. onPause stops its task; onDestroy
     * destroys it and sets the field to null.
     */
    private ClassTimerUtils classTimerUtils;

    private EnergyAnimView mEnergyAnimView;
    private ImageView iv_badge_wall;//勋章墙按钮
    /**
     * Not null while the badge wobble runs. startBadgeAnim returns early while it is set, so a
     * successful badge click or onPause must cancel it and set it to null before the wobble can
     * start again.
     */
    private ObjectAnimator badgeAnimator;

    private EnergyOrTransitionsView mEnergyOrTransitionsView;//播放能量或皮肤头部动画的view

    /**
     * Page source, from the intent or the JSON parameter. Value 1 makes hasCoachTeacherStream
     * return true whatever the room data says. fillClassInfo copies it into the after-course live
     * info.
     */
    private int from; //页面来源

    private CoachTeacherController coachTeacherController;//教练
    private FrameLayout flCoachTeacherParent;

    /**
     * The order matters. getIntents runs first so classId is known to SpaceFlightSkinUtils.init
     * and to the adapters built in initViews. setContentView must come before the findViewById
     * calls in initViews, and initEvent needs the views and controllers that initViews creates. No
     * data is loaded here; onResume calls refreshData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntents();
        SpaceFlightSkinUtils.init(mContext, classId);
        setContentView(R.layout.activity_class_group_room);
        initData();
        initViews();
        initEvent();
        initTimer();
    }

    /**
     * Resets windowNum so the first layout pass measures the center container. It prepares the
     * loading entity that is used only while a live room is being reserved, and registers with
     * EventBus and with push channel 5. onDestroy undoes both registrations.
     */
    private void initData() {
        windowNum = 0;
        checkLoadEntity = new DataLoadEntity(this);
        checkLoadEntity.setShowWindowBackground(false);
        EventBus.getDefault().register(this);
        XesPushManager.getInstance(mContext).registerCustomMessageListener(5, this);
    }

    /**
     * Reads classId and from from the intent extras, then lets ParserJsonParamHelper override both
     * from a JSON parameter. If the JSON is present but lacks a key, optString gives an empty
     * string and optInt gives 0, and these replace the extra values. A parse error is ignored and
     * the extra values stay.
     */
    private void getIntents() {
        classId = getIntent().getStringExtra(KEY_CLASS_ID);
        from = getIntent().getIntExtra("from", 0);
        ParserJsonParamHelper.parser(TAG, this, new ParserJsonParamHelper.Callback() {
            @Override
            public void callback(JSONObject jsonObject) {
                if (jsonObject != null) {
                    classId = jsonObject.optString("classId");
                    from = jsonObject.optInt("from", 0);
                }
            }

            @Override
            public void error(String error) {

            }
        });
    }

    /**
     * Called on every resume. While the student list is empty it builds a DataLoadEntity over the
     * content area that shows loading and an empty tip and blocks touches. Once students are shown
     * it passes null, so the reload runs without a loading layer. The boolean argument tells
     * ClassGroupBll whether the list is still empty. The results arrive in dataCallBack.
     */
    private void refreshData() {
        if (rvStuListAdapter.getItemCount() == 0) {
            mDataLoadEntity = new DataLoadEntity(R.id.rl_class_group_content, 1)
                    .setShowLoadingBackground(false)
                    .setOverrideBackgroundColor()
                    .setDataIsEmptyTip(R.string.personal_cg_no_room);
            mDataLoadEntity.setInterceptTouchEvent(true);
        } else {
            mDataLoadEntity = null;
        }
        // Created on the first refresh and then reused. The badge and enter-button clicks also use
        // this instance.
        if (classGroupBll == null) {
            classGroupBll = new ClassGroupBll(ClassGroupRoomActivity.this);
        }
        classGroupBll.getClassRoomInfo(mDataLoadEntity, classId, from, rvStuListAdapter.getItemCount() == 0, dataCallBack);

    }

    /**
     * Recreated or set to null on each refresh. A null value lets the reload run without a loading
     * layer.
     */
    private DataLoadEntity mDataLoadEntity;
    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            // objects[0] must be a ClassGroupRoomEntity. fillData draws the parts that do not
            // depend on the skin, then the change check decides what else happens. With no change
            // (0) or an energy update (2), the full refill runs at once with no delay. A skin
            // switch (1) has already scheduled its own refill with a 2000 ms delay inside
            // isChangeSkinOrEnergyUpdate, so nothing more is done here.
            mClassGroupRoomEntity = (ClassGroupRoomEntity) objects[0];
            fillData();
            //0、无变化 1、切换皮肤 2、能量更新
            changeSkinOrEnergyUpdate = isChangeSkinOrEnergyUpdate();
            if (changeSkinOrEnergyUpdate == 0 || changeSkinOrEnergyUpdate == 2) {
                changeSkinFillData(0);
            } else if (changeSkinOrEnergyUpdate == 1) {

            }
        }

        // Only while the student list is still empty, the back button is posted to the front 100
        // ms later, after super.onDataFail has returned, so it ends up above the other views of
        // the content area.
        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            if (rvStuListAdapter.getItemCount() == 0) {
                if (flRoomBack != null) {
                    flRoomBack.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (flRoomBack != null) {
                                flRoomBack.bringToFront();
                            }
                        }
                    }, 100);
                }
            }
        }
    };
    /**
     * showBlackBoardBubble and showEnergyTypeLottie read this value. Both run from
     * delayedShowBlackVideo, after the value has been set.
     */
    private int changeSkinOrEnergyUpdate;//0、无变化 1、切换皮肤 2、能量更新

    /**
     * Binds every view and controller. The side windows get vertical lists; the student list and
     * its bubble overlay get two-column grids. Both grids have nested scrolling turned off because
     * the enclosing scroll views scroll them.
     */
    private void initViews() {
        mLeftWindowParent = (RelativeLayout) findViewById(R.id.rl_left_window);
        mRightWindowParent = (RelativeLayout) findViewById(R.id.rl_right_window);
        mLeftRlAddView = (RelativeLayout) findViewById(R.id.rl_left_addview_parent);
        mRightRlAddView = (RelativeLayout) findViewById(R.id.rl_right_addview_parent);
        mSwipeHorizontal = (SwipeHorizontal) findViewById(R.id.swipe_layout);
        mLeftWindow = (RecyclerView) findViewById(R.id.rv_left_window);
        mRightWindow = (RecyclerView) findViewById(R.id.rv_right_window);
        mLeftWindow.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRightWindow.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRlCenterContainer = (RelativeLayout) findViewById(R.id.rl_center_container);
        mFloorPitView = (RelativeLayout) findViewById(R.id.rl_floor_pit_view);
        tvTitle = (TextView) findViewById(R.id.tv_cg_room_title);
        tvTeachName = (TextView) findViewById(R.id.tv_cg_room_teach_name);
        ivTeachBg = (ImageView) findViewById(R.id.iv_cg_teacher_bg);
        ivTeachHead = (ImageView) findViewById(R.id.iv_cg_room_teach_head);
        flRoomBack = (RelativeLayout) findViewById(R.id.fl_cg_room_back);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flRoomBack.getLayoutParams();
        int top = XesBarUtils.getStatusBarHeight(this);
        // Places the back button below the status bar but at least 30 dp from the top. A status
        // bar shorter than 30 dp gives a 30 dp margin; a taller one is used as it is.
        int topMargin = XesDensityUtils.px2dp(top) < 30 ? XesDensityUtils.dp2px(30) : top;
        layoutParams.topMargin = topMargin;
        mCgScrollView = (BindableScrollView) findViewById(R.id.sv_cg_room);
        mLeftScrollView = (BindableScrollView) findViewById(R.id.left);
        mRightScrollView = (BindableScrollView) findViewById(R.id.right);

        // All three scroll views report to this activity's onScrollChange, which copies the offset
        // to the other two.
        mRightScrollView.setOnScrollViewListener(this);
        mLeftScrollView.setOnScrollViewListener(this);
        mCgScrollView.setOnScrollViewListener(this);

        rvRoomStuList = (RecyclerView) findViewById(R.id.rv_cg_room_list);
        rvRoomStuList.setNestedScrollingEnabled(false);
        rvRoomStuList.addItemDecoration(new ClassRoomItemDecoration());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rvRoomStuList.setLayoutManager(layoutManager);
        rvStuListAdapter = new RvClassRoomStuAdapter(mContext, classId);
        rvStuListAdapter.setOnPaiStuListener(onPaiStuListener);
        rvRoomStuList.setAdapter(rvStuListAdapter);

        rvRoomStuBubbleList = (RecyclerView) findViewById(R.id.rv_cg_room_list_top);
        rvRoomStuBubbleList.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManagerBubble = new GridLayoutManager(this, 2);
        rvRoomStuBubbleList.setLayoutManager(layoutManagerBubble);
        rvStuBubbleAdapter = new RvClassRoomStuTopAdapter(mContext, classId);
        rvRoomStuBubbleList.setAdapter(rvStuBubbleAdapter);

        vLiveMain = findViewById(R.id.ll_cg_room_live);
        tvLiveName = (TextView) findViewById(R.id.tv_cg_room_live_name);
        tvLiveTime = (TextView) findViewById(R.id.tv_cg_room_live_time);
        ivLiveClose = findViewById(R.id.iv_cg_room_live_close);
        tvEnterButton = (TextView) findViewById(R.id.tv_cg_room_live_time_count);
        ivTeacherNoticeIcon = (ImageView) findViewById(R.id.iv_live_text_icon);

        mIvTaskList = (ImageView) findViewById(R.id.iv_cg_task_list);

        ivClassRoomDeskLeft = findViewById(R.id.iv_class_room_desk_left);
        ivClassRoomDeskRight = findViewById(R.id.iv_class_room_desk_right);
        ivRoomRightBackStar = (ImageView) findViewById(R.id.iv_skin_room_right_back_star);
        ivRoomLeftBackStar = (ImageView) findViewById(R.id.iv_skin_room_left_back_star);

        mRlAriShin = findViewById(R.id.rl_air_shin);
        lavAriShin = (LottieAnimationView) findViewById(R.id.lav_air_shin);
        ivAirDork = (ImageView) findViewById(R.id.iv_air_shin_dork);
        mSpaceGuideView = (SpaceGuideView) findViewById(R.id.mSpaceGuideView);
        mBgAlphaAnimCenter = (BgAlphaAnimView) findViewById(R.id.mBgAlphaAnimCenter);
        mBgAlphaAnimLeft = (BgAlphaAnimView) findViewById(R.id.mBgAlphaAnimLeft);
        mBgAlphaAnimRight = (BgAlphaAnimView) findViewById(R.id.mBgAlphaAnimRight);
        mEnergyOrTransitionsView = (EnergyOrTransitionsView) findViewById(R.id.mEnergyOrTransitionsView);
        mEnergyAnimView = (EnergyAnimView) findViewById(R.id.mEnergyAnimView);

        lavRank = (LottieAnimationView) findViewById(R.id.iv_cg_rank);

        mIvClassRoomPhoto = (ImageView) findViewById(R.id.iv_class_room_photo);

        vSuperLoopMain = findViewById(R.id.ll_cg_bg_super_loop_main);
        lavSuperLoop = (LottieAnimationView) findViewById(R.id.iv_cg_bg_super_loop);
        vStaticEarth = (ImageView) findViewById(R.id.iv_cg_bg_static_earth);
        ivSuperBelowBg = (ImageView) findViewById(R.id.iv_cg_bg_super_below);

        mLvCat = (LottieAnimationView) findViewById(R.id.lv_cg_bg_cat);
        rlCat = (RelativeLayout) findViewById(R.id.rl_cg_bg_cat);
        mBlackBoard = findViewById(R.id.cl_cg_blackboard);
        // The blackboard controller gets its root view and classId here, before initEvent installs
        // its click listener.
        mClassBlackBoardController = new ClassBlackBoardController(this);
        mClassBlackBoardController.initView(mBlackBoard, classId);

        mBlackBoardVideo = findViewById(R.id.cl_cg_blackboard_video);
        // The video controller receives the in-page video card and a second FrameLayout container.
        mVideoController = new CRVideoController(this);
        mVideoController.init(mBlackBoardVideo, (FrameLayout) findViewById(R.id.fl_class_room_land_video));

        flCoachTeacherParent = (FrameLayout) findViewById(R.id.fl_coach_teacher);
        coachTeacherController = new CoachTeacherController(this, flCoachTeacherParent);

        settingMonthOfDay();
        iv_badge_wall = (ImageView) findViewById(R.id.iv_badge_wall);
        // Opens the badge wall when a URL exists. If the badge has an update flag, it asks the
        // server to clear the flag and stops the wobble on success. The flag on the local entity
        // is not changed, so the next refresh decides whether the wobble starts again.
        iv_badge_wall.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClassGroupRoomEntity != null && mClassGroupRoomEntity.getBadgeInfo() != null) {
                    String url = mClassGroupRoomEntity.getBadgeInfo().getJumpUrl();
                    if (!TextUtils.isEmpty(url)) {
                        StartPath.start(ClassGroupRoomActivity.this, url);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("logType", "click");
                        XrsBury.clickBury4id("click_badgeWall_01_01", map);
                    }
                    if (mClassGroupRoomEntity.getBadgeInfo().getIsUpdate() == 1) {
                        classGroupBll.removeBadgeRed(3, -1, 2, new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objects) {
                                if (badgeAnimator != null) {
                                    badgeAnimator.cancel();
                                    badgeAnimator = null;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 小红点有更新展示摇晃动画
     */
    private void startBadgeAnim() {
        if (badgeAnimator != null) {
            return;
        }
        iv_badge_wall.clearAnimation();
        // The keyframes 0, 6, -3, 2 and 0 degrees swing the icon around a pivot at its horizontal
        // center, 12 px from its top.
        badgeAnimator = ObjectAnimator.ofFloat(iv_badge_wall, "rotation", 0, 6, -3, 2, 0);
        iv_badge_wall.setPivotX(iv_badge_wall.getWidth() / 2);
        iv_badge_wall.setPivotY(12);
        badgeAnimator.setDuration(3700);
        badgeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // The interpolator packs the whole keyframe path into the first 45% of each 3700 ms cycle.
        // Input 0.2 maps to 0.44 and input 0.4 maps to 0.88. From 0.45 on it returns 0, so the
        // icon rests for about 2 s before the next repeat. Just before 0.45 the output is about
        // 0.99, which is already at the final 0 degree keyframe, so switching to 0 shows no jump.
        badgeAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                if (input >= 0.45) {
                    return 0;
                }
                float result = input * 2.2f;
                return result > 1 ? 1 : result;
            }
        });
        badgeAnimator.start();
    }

    /**
     * 黑板滑动监听
     */
    private void blackBoardScrollListener(boolean isIntercept) {
        // Finds the gesture layout on each call and installs a new direction listener. isIntercept
        // is true when a blackboard video or coach stream is filled and false when the video card
        // is hidden. Left and right swipes go to the coach controller while EnterModuleManager
        // reports a coach stream, otherwise to the video controller.
        GDScrollRelativeLayout scrollRelativeLayout = (GDScrollRelativeLayout) findViewById(R.id.gdrl_blackboard_scroll_parent);
        scrollRelativeLayout.setIntercept(isIntercept);

        scrollRelativeLayout.setOnGestureDirectionListener(new GDScrollRelativeLayout.OnGestureDirectionListener() {
            @Override
            public void scrollLeft() {
                if (EnterModuleManager.getInstance().isHasCoachTeacherStream()) {
                    if (coachTeacherController != null) {
                        coachTeacherController.onScrollLeft();
                    }
                } else {
                    // 滑动时的监听
                    if (mVideoController != null) {
                        mVideoController.onScrollLeft();
                    }
                }
            }

            @Override
            public void scrollRight() {
                if (EnterModuleManager.getInstance().isHasCoachTeacherStream()) {
                    if (coachTeacherController != null) {
                        coachTeacherController.onScrollRight();
                    }
                } else {
                    if (mVideoController != null) {
                        mVideoController.onScrollRight();
                    }
                }
            }
        });
    }

    /**
     * 日历
     */
    private void settingMonthOfDay() {
        rlCgCalendar = findViewById(R.id.rl_cg_calendar);
        TextView tvDay = findViewById(R.id.tv_cg_calendar_day);
        TextView tvMonth = findViewById(R.id.iv_cg_calendar_month);
        // Shows today's day of the month from Calendar and the month from DateUtil followed by the
        // 月 suffix. The date is set once, when the views are built.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        tvDay.setText(String.valueOf(calendar.get(Calendar.DATE)));
        tvMonth.setText(DateUtil.getMonth(new Date()) + "月");

        // Jumps only when the entity has a calendar with a non-empty URL. The XrsBury event is
        // sent whenever calendar data exists, even if its URL is empty.
        rlCgCalendar.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClassGroupRoomEntity != null && mClassGroupRoomEntity.getCalendar() != null) {
                    String jumpUrl = mClassGroupRoomEntity.getCalendar().getJumpUrl();
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        StartPath.start(ClassGroupRoomActivity.this, jumpUrl);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("class_id", classId);
                    XrsBury.clickBury4id("click_05_125_033", map);
                }
            }
        });
    }

    /**
     * Plays a full-screen transition of the given type, 1 to 4, as chosen in
     * isChangeSkinOrEnergyUpdate. PersonalsUtil.getScale scales the Lottie against a reference
     * canvas: 1200x1920 on tablets and 1125x2436 otherwise. A tablet counts as a phone when the
     * pad adaption rules support it. scale.type 1 sets the X scale, 2 sets the Y scale, and any
     * other type leaves the default.
     */
    private void startTransitions(int animType) {
        mEnergyOrTransitionsView.setVisibility(View.VISIBLE);
        boolean isTablet = DeviceUtils.isTablet(this);
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            isTablet = false;
        }
        mEnergyOrTransitionsView.prepare(animType);
        LottieScaleEntity scale = PersonalsUtil.getScale(this, isTablet ? 1200 : 1125, isTablet ? 1920 : 2436);
        if (scale.type == 1) {
            mEnergyOrTransitionsView.setLittieScaleX(scale.scale);
        } else if (scale.type == 2) {
            mEnergyOrTransitionsView.setLittieScaleY(scale.scale);
        }
        mEnergyOrTransitionsView.start();
    }

    private void startTopAlphaAnim() {
        // Releases any running fades first, so a restart does not stack animations. The fades are
        // hidden and skipped on the default skin, for ACTIVITY_TYPE_SD, on devices with a year
        // class below 2017, and on devices that BlackDeviceUtil flags.
        releaseAnim();
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin()) || XesDeviceYearClass.getYear(mContext) < 2017 || BlackDeviceUtil.isBlackDevice() || SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType())) {
            mBgAlphaAnimLeft.setVisibility(View.GONE);
            mBgAlphaAnimRight.setVisibility(View.GONE);
            mBgAlphaAnimCenter.setVisibility(View.GONE);
            return;
        }

        mBgAlphaAnimLeft.setVisibility(View.VISIBLE);
        mBgAlphaAnimRight.setVisibility(View.VISIBLE);
        mBgAlphaAnimCenter.setVisibility(View.VISIBLE);

        // Each side gets two image layers from the current skin folder. The layers take mirrored
        // values, 0.8f/0.2f and 0.2f/0.8f, and the same 3500L value, so the two layers of a side
        // are set up opposite to each other.
        List<BgAlphaAnimEntity> leftStartList = new ArrayList<>();
        leftStartList.add(new BgAlphaAnimEntity(0, SpaceFlightSkinUtils.getSpaceFlightPictureDir("skin_nebula_left_1.webp"), 0, 3500L, 0.8f, 0.2f));
        leftStartList.add(new BgAlphaAnimEntity(1, SpaceFlightSkinUtils.getSpaceFlightPictureDir("skin_nebula_left_2.webp"), 0, 3500L, 0.2f, 0.8f));
        mBgAlphaAnimLeft.prepare(leftStartList);
        mBgAlphaAnimLeft.start();

        List<BgAlphaAnimEntity> rightStartList = new ArrayList<>();
        rightStartList.add(new BgAlphaAnimEntity(0, SpaceFlightSkinUtils.getSpaceFlightPictureDir("skin_nebula_right_1.webp"), 0, 3500L, 0.8f, 0.2f));
        rightStartList.add(new BgAlphaAnimEntity(1, SpaceFlightSkinUtils.getSpaceFlightPictureDir("skin_nebula_right_2.webp"), 0, 3500L, 0.2f, 0.8f));
        mBgAlphaAnimRight.prepare(rightStartList);
        mBgAlphaAnimRight.start();

        List<BgAlphaAnimEntity> centerStartList = new ArrayList<>();
        centerStartList.add(new BgAlphaAnimEntity(0, SpaceFlightSkinUtils.getSpaceFlightPictureDir("skin_nebula_middle_1.webp"), 0, 3500L, 0.8f, 0.2f));
        centerStartList.add(new BgAlphaAnimEntity(1, SpaceFlightSkinUtils.getSpaceFlightPictureDir("skin_nebula_middle_2.webp"), 0, 3500L, 0.2f, 0.8f));
        mBgAlphaAnimCenter.prepare(centerStartList);
        mBgAlphaAnimCenter.setOnAlphaEventListener(new BgAlphaAnimView.OnAlphaEventListener() {
            @Override
            public void onAlphaEvent(int posotion, float alpha) {
            }
        });
        mBgAlphaAnimCenter.start();
    }

    private void initWindow() {
        // Measures the center container 200 ms after the call, so its height reflects the latest
        // layout, then picks how many repeating windows fill it. The base height covers the fixed
        // part, each extra window adds tH, and any leftover rounds up.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int topHeight = getDimen(R.dimen.xes_dp_value_30);
                int height = getDimen(R.dimen.xes_dp_value_621);
                int tH = getDimen(R.dimen.xes_dp_value_214);

                // Skinned rooms that are not ACTIVITY_TYPE_SD drop the 30 dp top band from the
                // container height.
                if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin()) && !SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType())) {
                    //有皮肤且非SD活动时不需要顶部的高度
                    topHeight = 0;
                }

                FrameLayout.LayoutParams mRlCenterContainerParams = (FrameLayout.LayoutParams) mRlCenterContainer.getLayoutParams();
                int h = mRlCenterContainer.getHeight();
                if (h < height) {
                    h = height;
                }
                // Worked example in pixels: h 1100, base 621 and tH 214. 479 / 214 is 2 with
                // remainder 51, so count becomes 3. A container shorter than the base is treated
                // as the base height and gets one window.
                int count = (h - height) / tH;
                int remainder = (h - height) % tH;
                if (remainder > 0) {
                    count++;
                }
                windowNum = count;
                if (windowNum == 0) {
                    windowNum++;
                }
                // The container is set to tH * windowNum + base + topHeight, which can be taller
                // than what was measured. windowNum is kept, so later refreshes reuse it through
                // initWindowAdapter instead of measuring again.
                mRlCenterContainerParams.height = tH * windowNum + height + topHeight;
                mRlCenterContainer.setLayoutParams(mRlCenterContainerParams);

                initWindowAdapter(windowNum);
            }
        }, 200);
    }

    /**
     * Each side gets two fixed entries and then centerNum repeating entries, for centerNum + 2 in
     * total. centerNum 3 gives 5 per side. The first number in each entity selects the side (1
     * left, 2 right). When getGrowthTowns() is null, the windows get no jump URL and no update
     * flag.
     */
    private void initWindowAdapter(int centerNum) {
        int totalNum = centerNum + 2;
        int totalType1Num = 2;
        //左右固定个数，剩余是中间的；只需要调centerNum的数量就行。
        List<ClassGroupWindowEntity> left =
                new ArrayList<>(totalNum);
        List<ClassGroupWindowEntity> right =
                new ArrayList<>(totalNum);
        ClassGroupWindowEntity l1 = new ClassGroupWindowEntity(1, 1);
        ClassGroupWindowEntity l2 = new ClassGroupWindowEntity(1, 2);
        ClassGroupWindowEntity r1 = new ClassGroupWindowEntity(2, 3);
        ClassGroupWindowEntity r2 = new ClassGroupWindowEntity(2, 4);
        left.add(l1);
        left.add(l2);
        right.add(r1);
        right.add(r2);
        // The fixed entries take second arguments 1 to 4. Every repeated entry takes 5 on the left
        // and 6 on the right.
        for (int i = totalType1Num; i < (totalNum); i++) {
            ClassGroupWindowEntity l = new ClassGroupWindowEntity(1, 5);
            left.add(l);
            ClassGroupWindowEntity r = new ClassGroupWindowEntity(2, 6);
            right.add(r);
        }

        // Reads the entity without a null check. The method is reached only from
        // classRoomDeskSetting, which changeSkinFillData calls only when the entity is set;
        // initWindow's delayed runnable reads the field at the time it runs.
        ClassGroupRoomEntity.GrowthTowns growthTowns = mClassGroupRoomEntity.getGrowthTowns();
        String townJumpUrl = growthTowns != null ? growthTowns.getJumpUrl() : null;
        ClassRoomWindowItemAdapter leftItemAdapter =
                new ClassRoomWindowItemAdapter(mContext, left, townJumpUrl, classId);
        ClassRoomWindowItemAdapter rightItemAdapter =
                new ClassRoomWindowItemAdapter(mContext, right, townJumpUrl, classId);

        mLeftWindow.setAdapter(leftItemAdapter);
        mRightWindow.setAdapter(rightItemAdapter);

        // The same window count and growth-town data drive the skin overlays placed in the
        // add-view layers and the floor view. A missing town passes update flag 0 and a null URL.
        SpaceFlightSkinHelper.controlInnerView(this, centerNum, mLeftRlAddView, mRightRlAddView, mFloorPitView, growthTowns != null ? growthTowns.getIsUpdate() : 0, townJumpUrl, classId);
    }

    /**
     * getDimensionPixelOffset truncates the converted size to a whole number of pixels.
     */
    private int getDimen(int resourceId) {
        return mContext.getResources().getDimensionPixelOffset(resourceId);
    }

    /**
     * The blackboard is bound again at the end of delayedShowBlackVideo and after it is marked
     * read.
     */
    private void fillBlackBoard() {
        if (mClassGroupRoomEntity != null) {
            mClassBlackBoardController.setBindData(mClassGroupRoomEntity);
        }
    }

    /**
     * 填充任务列表
     */
    private void fillTaskList() {
        // The icon is hidden when there is no task data or when isOpen is not 1. Otherwise a
        // status is written back onto the entity: 1 for an empty task list, 3 when no non-null
        // task has status 0, and 2 as soon as one task has status 0. The task-list click and its
        // XrsBury event read this status.
        if (mClassGroupRoomEntity == null || mClassGroupRoomEntity.getTaskList() == null) {
            mIvTaskList.setVisibility(View.GONE);
        } else {
            ClassGroupRoomEntity.TaskListObjEntity taskListObjEntity = mClassGroupRoomEntity.getTaskList();
            if (taskListObjEntity.getIsOpen() == 1) {
                mIvTaskList.setVisibility(View.VISIBLE);
                List<ClassGroupRoomEntity.TaskListArrEntity> taskListEntities = taskListObjEntity.getTask();
                if (taskListEntities == null || taskListEntities.size() == 0) {
                    taskListObjEntity.setStatus(1);//没有任务
                    mIvTaskList.setImageResource(R.drawable.ic_class_room_task_no_task);
                } else {
                    taskListObjEntity.setStatus(3);//全部已完成
                    mIvTaskList.setImageResource(R.drawable.ic_class_room_task_finish);//已完成任务
                    // Null entries are skipped, so a list that holds only nulls counts as all
                    // finished (3).
                    for (int i = 0; i < taskListEntities.size(); i++) {
                        ClassGroupRoomEntity.TaskListArrEntity taskListArrEntity = taskListEntities.get(i);
                        if (taskListArrEntity == null) {
                            continue;
                        }
                        if (taskListArrEntity.getStatus() == 0) {
                            //未完成任务
                            taskListObjEntity.setStatus(2);
                            mIvTaskList.setImageResource(R.drawable.ic_class_room_task_no_finish);//未完成任务
                            break;
                        }
                    }
                }
                // An open task dialog is updated in place with the new data. Any exception it
                // throws is caught and ignored, and the fill continues.
                try {
                    if (classTaskListDialog != null && classTaskListDialog.isDialogShow()) {
                        classTaskListDialog.setTaskListData(taskListObjEntity, classId, planId);
                    }
                } catch (Exception e) {

                }
                Map<String, String> map = new HashMap<>();
                map.put("class_id", classId);
                map.put("status", String.valueOf(taskListObjEntity.getStatus()));
                XrsBury.showBury4id("show_05_125_027", map);
            } else {
                mIvTaskList.setVisibility(View.GONE);
            }
        }

        // Applied after the visibility logic. ACTIVITY_TYPE_SD makes the icon visible with a skin
        // image and a 40 dp top margin, even when the task list is closed; other types use a 22 dp
        // margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvTaskList.getLayoutParams();
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType())) {
            mIvTaskList.setVisibility(View.VISIBLE);
            layoutParams.topMargin = XesDensityUtils.dp2px(40);
            String dir = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
            File file = new File(dir, "skin_room_rectangle.webp");
            ImageLoader.with(mContext).load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(mIvTaskList);
        } else {
            layoutParams.topMargin = XesDensityUtils.dp2px(22);
        }
        mIvTaskList.setLayoutParams(layoutParams);
    }

    /**
     * 填充黑板视频
     */
    private void fillBlackBoardVideo() {
        // Runs only when there is no coach stream (see delayedShowBlackVideo). A missing video
        // entity hides the card and stops the gesture layout from intercepting swipes. Otherwise
        // the controller gets the video, classId and after-course live info, and swipes are
        // intercepted.
        if (mClassGroupRoomEntity != null) {
            ClassGroupRoomEntity.BlackboardVideoEntity blackboardVideoEntity = mClassGroupRoomEntity.getBlackboardVideo();
            if (blackboardVideoEntity == null) {
                mBlackBoardVideo.setVisibility(View.GONE);
                blackBoardScrollListener(false);
            } else {
                mBlackBoardVideo.setVisibility(View.VISIBLE);
                mVideoController.setBlackVideoData(blackboardVideoEntity, classId, mClassGroupRoomEntity.getAfterCourseLiveInfo());
                blackBoardScrollListener(true);
            }
        }
    }

    /**
     * showPage is 1 for the main scene, 2 for the left page and 3 for the right page, as the swipe
     * callbacks and changeSkinFillData pass it.
     */
    private void burySceneState(int showPage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("class_id", classId);
        map.put("location_class", String.valueOf(showPage));
        BuryUtil.show4("show_05_125_021", map);
    }

    /**
     * Compares the server's space-flight data with the skin and activity type stored in
     * SpaceFlightSkinUtils. It returns 0 for no change, 1 for a skin or activity switch, and 2 for
     * an energy update with balloons. It also acts directly: it reverts to the default skin,
     * starts transitions and downloads, and schedules the energy flight.
     */
    private int isChangeSkinOrEnergyUpdate() {
        if (mClassGroupRoomEntity == null) {
            return 0;
        }
        ClassGroupRoomEntity.SpaceFlightEntity spaceFlightEntity = mClassGroupRoomEntity.getSpaceFlight();
        //0、无变化 1、切换皮肤 2、能量更新
        int type = 0;
        if (spaceFlightEntity != null) {
            String currentSkin = SpaceFlightSkinUtils.getmCurrentSkin();
            String currentActivity = SpaceFlightSkinUtils.getmActivityType();
            // A closed space flight reverts to the default skin and refills at once. The result
            // stays 0, so onDataSucess refills once more, now with the default skin.
            if (spaceFlightEntity.getIsOpen() != 1) {
                //关闭了
                if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(currentSkin)) {
                    //切换至默认
                    SpaceFlightSkinUtils.setCurrentArriveSkin(classId,
                            SpaceFlightSkinUtils.DEFAULT_SKIN, SpaceFlightSkinUtils.DEFAULT_ACTIVITY);
                    changeSkinFillData(0);
                    type = 0;
                }

            } else {
                String arrive = spaceFlightEntity.getCurrentArrive();
                String activityType = spaceFlightEntity.getActivityType() + "";
                // && binds tighter than ||, so this reads: the server names a skin that differs
                // from the current one, or a stored activity type exists and differs from the
                // server's. An empty server skin with the same activity type is not a change.
                if (!TextUtils.isEmpty(arrive) && !currentSkin.equals(arrive) || (!TextUtils.isEmpty(currentActivity) && !currentActivity.equals(activityType))) {
                    //皮肤或活动有变化
                    try {
                        // Resetting windowNum makes the next classRoomDeskSetting measure the
                        // container again, because the top band height depends on the skin.
                        windowNum = 0;
                        // Transition type: 4 for ACTIVITY_TYPE_3, 3 for ACTIVITY_TYPE_2, 1 when
                        // the current skin is the default, and 2 otherwise. ACTIVITY_TYPE_SD gets
                        // no transition.
                        if (!SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(activityType)) {
                            if (SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(activityType)) {
                                startTransitions(4);
                            } else if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(activityType)) {
                                startTransitions(3);
                            } else if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(currentSkin)) {
                                startTransitions(1);
                            } else {
                                startTransitions(2);
                            }
                        }
                        // A skin already on disk is applied at once; otherwise it is downloaded
                        // first. In every outcome, including a failed download, the transition is
                        // released and the refill runs after 2000 ms. On failure the stored skin
                        // is not changed, so the refill uses the old one. The isFinishing checks
                        // keep the callbacks away from a closing screen.
                        if (SpaceFlightSkinUtils.hasSpaceFlightSkin(arrive)) {
                            SpaceFlightSkinUtils.setCurrentArriveSkin(classId, arrive, activityType);
                            mEnergyOrTransitionsView.release(false);
                            changeSkinFillData(2000L);
                        } else {
                            SpaceFlightSkinDownload.getClassRoomSpaceResource(arrive, new SpaceFlightSkinDownload.OnDownloadSkinCallback() {
                                @Override
                                public void onSuccess() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    SpaceFlightSkinUtils.setCurrentArriveSkin(classId, arrive, activityType);
                                    mEnergyOrTransitionsView.release(false);
                                    changeSkinFillData(2000L);
                                }

                                @Override
                                public void onFailed() {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    mEnergyOrTransitionsView.release(false);
                                    changeSkinFillData(2000L);
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                    type = 1;
                } else {
                    // An energy update counts as type 2 only when the room has at least one
                    // student pair. While a coach stream is live the flight animation is skipped,
                    // but the type is still 2, which later suppresses the general bubble.
                    if (spaceFlightEntity.getEnergyUpdate() == 1) {
                        if (mClassGroupRoomEntity.getStuPairList().size() > 0) {
                            //只有气球数大于0才播放气球
                            if (!hasCoachTeacherStream()) {
                                // The 200 ms delay comes before the views are read. If onFly has
                                // captured no balloons, the animation is skipped. The end point is
                                // the ship's horizontal center plus 4 dp, and 4/5 of its height
                                // down. For a ship at x 100, width 200 and height 150, with 4 dp
                                // as 8 px, that is x 208 and y top + 120.
                                AppMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mStudViews == null || mStudViews.size() == 0) {
                                            return;
                                        }
                                        int[] location = new int[2];
                                        lavAriShin.getLocationInWindow(location);
                                        int width = lavAriShin.getWidth();
                                        int height = lavAriShin.getHeight();
                                        int diff = (int) getResources().getDimension(R.dimen.xes_dp_value_4);
                                        mEnergyAnimView.setEndPoint(location[0] + width / 2 + diff, location[1] + height * 4 / 5);
                                        mEnergyAnimView.setVisibility(View.VISIBLE);
                                        mEnergyAnimView.start(mStudViews);
                                        energyUpdateLottie();
                                    }
                                }, 200);

                            }
                            type = 2;
                        }
                    }
                }
            }
        }
        return type;
    }

    /**
     * Skipped for ACTIVITY_TYPE_2, whose ship uses the charge-mode animation in
     * showEnergyTypeLottie. Otherwise it plays the energy Lottie from the standard or
     * ACTIVITY_TYPE_3 folder, and when that ends it switches to the matching floating animation.
     */
    private void energyUpdateLottie() {
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType())) {
            return;
        }
        boolean isAutumn = SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType());
        String lottePath;
        if (isAutumn) {
            lottePath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_energy_autumn");
        } else {
            lottePath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_energy");
        }
        SpaceFlightSkinUtils.playLottie(lavAriShin, lottePath, "SpaceShipEnergy.json", new SpaceFlightSkinUtils.OnLottieAnimListener() {
            @Override
            public void onAnimEnd() {
                String loopPath;
                if (isAutumn) {
                    loopPath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_float_autumn");
                } else {
                    loopPath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_float");
                }
                SpaceFlightSkinUtils.playLottie(lavAriShin, loopPath, "SpaceShipFloat.json");
            }
        }, false, 0, 100);
    }

    /**
     * 延迟展示黑板视频
     */
    private void delayedShowBlackVideo(long delay) {
        // Everything that needs the applied skin runs here, after delay: 0 after a normal load and
        // 2000 ms after a skin switch. EnterModuleManager is initialized with the entity and the
        // coach controller before the branch asks it about a coach stream, so either the coach
        // view or the blackboard video is filled, not both.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                showFirstTrip();
                showBlackBoardBubble();
                fillCenterFloatDialog();
                showEnergyTypeLottie();
                fillTimerTask();
                EnterModuleManager.getInstance().init(mClassGroupRoomEntity, coachTeacherController);
                if (EnterModuleManager.getInstance().isHasCoachTeacherStream()) {
                    fillCoachTeacher();
                } else {
                    fillBlackBoardVideo();
                }
                mClassBlackBoardController.setBindData(mClassGroupRoomEntity);
                mClassBlackBoardController.setNoticeEncourageData();
            }
        }, delay);
    }

    /**
     * 展示定时任务
     */
    private void fillTimerTask() {
        // Timer events come back through the listener installed in initTimer.
        if (classTimerUtils != null) {
            classTimerUtils.startTimer(mClassGroupRoomEntity);
        }
    }

    /**
     * 初始化定时任务
     */
    private void initTimer() {
        classTimerUtils = new ClassTimerUtils();
        // ClassTimerUtils calls back into these four methods. They change the shared entity and
        // the chat fragment, so each one checks for null first.
        classTimerUtils.setClassTimerListener(new ClassTimerListener() {
            @Override
            public void showWatch() {
                // Lowers the chat view, then builds a new observation dialog on each call. The
                // last dialog is kept so onPause can pause it.
                if (classGroupIMFragment != null) {
                    classGroupIMFragment.upChatView(false);
                }
                skipWatchDialog = new SkipWatchDialog(mContext);
                skipWatchDialog.showDialog();
                skipWatchDialog.setWatchData(mClassGroupRoomEntity);
                HashMap<String, String> map = new HashMap<>();
                map.put("class_id", classId);
                map.put("plan_id", planId);
                XrsBury.showBury4id("show_05_125_039", map);
            }

            @Override
            public void openChat() {
                // Forces the chat open only when it is not already open. The local entity is
                // updated as well, so a later fillClassGroupChat sees chatOpen 1.
                if (classGroupIMFragment != null && mClassGroupRoomEntity != null) {
                    ClassGroupChatInfoEntity classGroupChatInfoEntity = mClassGroupRoomEntity.getChatInfo();
                    if (classGroupChatInfoEntity != null) {
                        if (classGroupChatInfoEntity.getChatOpen() != 1) {
                            classGroupChatInfoEntity.setChatOpen(1);
                            classGroupIMFragment.setClassChatInfo(classGroupChatInfoEntity);
                            classGroupIMFragment.resetLayoutLiveForce(true);
                        }
                    }
                }
            }

            @Override
            public void upChat() {
                if (classGroupIMFragment != null && !upChatView) {
                    classGroupIMFragment.upChatView(true);
                    upChatView = true;
                }
            }

            @Override
            public void stream() {
                // Switches to the coach stream once. It returns when there is no live info, when
                // the stream is already pulled, or when the live info's from is 1 (copied from the
                // page source in fillClassInfo). Otherwise it moves the video card right and marks
                // pullStream 1, which also makes hasCoachTeacherStream return true, then fills the
                // coach view.
                if (mClassGroupRoomEntity != null) {
                    ClassGroupRoomEntity.AfterCourseLiveInfoEntity afterCourseLiveInfo = mClassGroupRoomEntity.getAfterCourseLiveInfo();
                    if (afterCourseLiveInfo == null || afterCourseLiveInfo.getPullStream() == 1 || afterCourseLiveInfo.getFrom() == 1) {
                        return;
                    }
                    if (mVideoController != null) {
                        mVideoController.onScrollRight();
                    }
                    afterCourseLiveInfo.setPullStream(1);
                    fillCoachTeacher();
                }
            }
        });
    }

    private void showBlackBoardBubble() {
        if (mClassGroupRoomEntity != null) {
            // Shows at most one bubble. The one-time card tip appears only when stuClickType is 1.
            // Otherwise the general bubble appears, unless there was an energy update or a coach
            // stream is live. The preference key carries a fixed suffix, so a new key would show
            // the tip again to every user.
            boolean isCardDialogShow = mShareDataManager.getBoolean("sp_class_room_card_version_tip913", false, 1);
            if (!isCardDialogShow && mClassGroupRoomEntity.getStuClickType() == 1) {
                SpaceFlightSkinHelper.structureShowBubble(mContext, mStuMeView, "点我看看个人名片吧～", 5000);
                mShareDataManager.put("sp_class_room_card_version_tip913", true, 1);
            } else {
                if (changeSkinOrEnergyUpdate != 2) {
                    if (!hasCoachTeacherStream()) {
                        SpaceFlightSkinHelper.structureShowBubble(mClassGroupRoomEntity);
                    }
                }
            }
            // The bubble overlay grid always gets the current pairs. A calendar with an update
            // flag wobbles without end (repeat -1).
            rvStuBubbleAdapter.setDatas(mClassGroupRoomEntity.getStuPairList());

            ClassGroupRoomEntity.ClassCalendarEntity calendarEntity = mClassGroupRoomEntity.getCalendar();
            if (calendarEntity != null && calendarEntity.getIsUpdate() == 1) {
                startCalendarAnim(-1);
            }
        }
    }

    private void fillTeacherInfo() {
        // Name and avatar come from the entity. The background is a bundled drawable on the
        // default skin and skin_room_teacher_bg_img.webp from the skin folder otherwise, loaded
        // with disk caching off.
        if (mClassGroupRoomEntity != null) {
            ClassGroupRoomEntity.TeacherInfoEntity teacherInfoEntity = mClassGroupRoomEntity.getTeacherInfoEntity();
            if (teacherInfoEntity != null) {
                tvTeachName.setText(teacherInfoEntity.getName());
                ImageLoader.with(mContext).load(teacherInfoEntity.getAvatar())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeHolder(R.drawable.ic_personal_cg_teacher_default)
                        .into(ivTeachHead);
            }
        }
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            ImageLoader.with(mContext).load(R.drawable.personals_icon_cg_teacher_bg).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivTeachBg);
        } else {
            String imgPath = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
            File file = new File(imgPath, "skin_room_teacher_bg_img.webp");
            ImageLoader.with(mContext).load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(ivTeachBg);
        }
    }

    /**
     * 是否有连麦教师直播
     *
     * @return
     */
    private boolean hasCoachTeacherStream() {
        if (mClassGroupRoomEntity == null) {
            return false;
        }
        // Page source 1 counts as a stream whatever the room data says. Otherwise the after-course
        // live info must have pullStream 1, which the timer's stream callback can set at run time.
        // A null entity gives false.
        if (from == 1) {
            return true;
        }
        ClassGroupRoomEntity.AfterCourseLiveInfoEntity afterCourseLiveInfo = mClassGroupRoomEntity.getAfterCourseLiveInfo();
        if (afterCourseLiveInfo != null && afterCourseLiveInfo.getPullStream() == 1) {
            return true;
        }
        return false;
    }

    private void fillData() {
        // Fills the parts that do not depend on the skin. With a null entity, only the back button
        // is brought above the other views.
        if (mClassGroupRoomEntity != null) {
            fillClassInfo();
            fillTeacherInfo();
            fillStudentInfo();
            fillBlackBoard();
            fillBackgroundColor();
            fillBadgeInfo();
        } else {
            flRoomBack.bringToFront();
        }
    }

    private void fillBadgeInfo() {
        // The badge shows only with a non-empty jump URL. An update flag of 1 starts the endless
        // wobble, and startBadgeAnim ignores a second start.
        if (mClassGroupRoomEntity != null) {
            ClassGroupRoomEntity.BadgeInfo badgeInfo = mClassGroupRoomEntity.getBadgeInfo();
            if (badgeInfo != null && !TextUtils.isEmpty(badgeInfo.getJumpUrl())) {
                iv_badge_wall.setVisibility(View.VISIBLE);
                //有更新时播放摇晃动画
                if (badgeInfo.getIsUpdate() == 1) {
                    startBadgeAnim();
                }
            } else {
                iv_badge_wall.setVisibility(View.GONE);
            }
        }
    }

    private void changeSkinFillData(long delay) {
        // Full refill: fillData again, then the skin-dependent layout, chat, tasks, ranking and
        // earth views, the delayed part, the nebula fades and the main-scene event. delay is 0
        // after a normal load and 2000 ms after a skin switch, so a transition started just before
        // can play first.
        fillData();
        if (mClassGroupRoomEntity != null) {
            classRoomDeskSetting();
            fillClassGroupChat();
            fillTaskList();
            fillPraiseInfo();
            delayedShowBlackVideo(delay);
            startTopAlphaAnim();
            burySceneState(1);
        } else {
            flRoomBack.bringToFront();
        }
    }

    /**
     * 进入页面时的小猫提示
     */
    private void showFirstTrip() {
        //老师直播、连麦的时候不弹提示
        if (mClassGroupRoomEntity == null || hasCoachTeacherStream() || hasTeacherTask()) {
            playCatAnimation();
        } else {
            if (isTownOpen()) {
                if (!isCatStandShowed()) {
                    if (mClassGroupRoomEntity.getGrowthTowns() != null) {
                        playCatStandUpAnimation(mClassGroupRoomEntity.getCatText(), 1500);
                    }
                } else {
                    playClickAnimation(mClassGroupRoomEntity.getCatText(), 4000L);
                }

                return;
            }
            //首次弹出黑板和小猫的任务提示
            boolean isFirstTrip = mShareDataManager.getBoolean("sp_class_room_show_black_board_guide", false, 1);
            // isCatTrip also requires the default skin, so on a skinned room the cat text plays on
            // every visit once the earlier tips are done.
            boolean isCatTrip = mShareDataManager.getBoolean("sp_class_room_show_cat", false, 2)
                    && SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin());
            boolean isShowTeaTip = mShareDataManager.getBoolean("sp_class_room_version_tip911", false, 2);
            if (!isShowTeaTip) {
                playClickAnimation(mClassGroupRoomEntity.getVersionUpdateTxt(), 4000L);
                mShareDataManager.put("sp_class_room_version_tip911", true, 2);
            } else if (!isFirstTrip) {
                playClickAnimation("点击黑板试试吖!", 4000L);
                mShareDataManager.put("sp_class_room_show_black_board_guide", true, 1);
            } else if (!isCatTrip) {
                playClickAnimation(mClassGroupRoomEntity.getCatText(), 4000L);
                mShareDataManager.put("sp_class_room_show_cat", true, 2);
            } else {
                playCatAnimation();
            }
        }
    }

    /**
     * 航天桌子显示控制
     */
    private void classRoomDeskSetting() {
        boolean isSummerType = SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType());
        boolean isSmokeType = SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType());
        boolean isSdType = SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType());
        // The default skin shows the desks and hides the ship and back stars. Skinned rooms hide
        // the desks. ACTIVITY_TYPE_SD also hides the ship area; types 2 and 3 hide the stars and
        // use the alternate dock image; other skins load both stars from the skin folder.
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            ivClassRoomDeskRight.setVisibility(View.VISIBLE);
            ivClassRoomDeskLeft.setVisibility(View.VISIBLE);
            ivRoomRightBackStar.setVisibility(View.GONE);
            ivRoomLeftBackStar.setVisibility(View.GONE);
            mRlAriShin.setVisibility(View.GONE);
            lavAriShin.setVisibility(View.GONE);
            if (lavAriShin.isAnimating()) {
                lavAriShin.resumeAnimation();
            }
        } else {
            ivClassRoomDeskRight.setVisibility(View.GONE);
            ivClassRoomDeskLeft.setVisibility(View.GONE);
            if (isSdType) {
                ivRoomRightBackStar.setVisibility(View.GONE);
                ivRoomLeftBackStar.setVisibility(View.GONE);
                mRlAriShin.setVisibility(View.GONE);
            } else {
                if (isSummerType || isSmokeType) {
                    ivRoomRightBackStar.setVisibility(View.GONE);
                    ivRoomLeftBackStar.setVisibility(View.GONE);
                    ivAirDork.setImageResource(R.drawable.personal_space_dock_autumn);
                } else {
                    ivRoomRightBackStar.setVisibility(View.VISIBLE);
                    ivRoomLeftBackStar.setVisibility(View.VISIBLE);
                    ivAirDork.setImageResource(R.drawable.personal_space_dock);

                    String imgPath = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
                    File file = new File(imgPath, "skin_room_left_back_star.webp");
                    ImageLoader.with(mContext).load(file)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(ivRoomLeftBackStar);

                    file = new File(imgPath, "skin_room_right_back_star.webp");
                    ImageLoader.with(mContext).load(file)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(ivRoomRightBackStar);
                }
                mRlAriShin.setVisibility(View.VISIBLE);
                lavAriShin.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlAriShin.getLayoutParams();
                if (layoutParams != null) {
                    // The ship area is 124 dp tall for ACTIVITY_TYPE_2 and 148 dp for other
                    // skinned types.
                    layoutParams.height = isSummerType ? getDimen(R.dimen.xes_dp_value_124) : getDimen(R.dimen.xes_dp_value_148);
                    mRlAriShin.setLayoutParams(layoutParams);
                }
                Map<String, String> map = new HashMap<>();
                map.put("class_id", classId);
                XrsBury.showBury4id("show_05_125_023", map);
            }

        }
        // With a skin, the window lists and add-view layers change stacking order. Types 2 and 3
        // put each window list at child index 1; other types put it directly above the nebula fade
        // view. Each view is removed before it is added back, because addView throws when the
        // child still has a parent.
        if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            //    有皮肤时，删除+层级调整
            mLeftWindowParent.removeView(mLeftWindow);
            mRightWindowParent.removeView(mRightWindow);
            if (isSummerType || isSmokeType) {
                mLeftWindowParent.addView(mLeftWindow, 1);
                mRightWindowParent.addView(mRightWindow, 1);
            } else {
                int windowIndex = mLeftWindowParent.indexOfChild(mBgAlphaAnimLeft);
                mLeftWindowParent.addView(mLeftWindow, windowIndex + 1);
                windowIndex = mRightWindowParent.indexOfChild(mBgAlphaAnimRight);
                mRightWindowParent.addView(mRightWindow, windowIndex + 1);
            }
            mLeftWindowParent.removeView(mLeftRlAddView);
            mRightWindowParent.removeView(mRightRlAddView);
            // The indices are read after the add-view layers are removed. The layer then goes
            // directly above the window list for ACTIVITY_TYPE_SD and directly below it otherwise.
            int windowIndex = mLeftWindowParent.indexOfChild(mLeftWindow);
            int windowIndex2 = mRightWindowParent.indexOfChild(mRightWindow);
            if (isSdType) {
                mLeftWindowParent.addView(mLeftRlAddView, windowIndex + 1);
                mRightWindowParent.addView(mRightRlAddView, windowIndex2 + 1);
            } else {
                mLeftWindowParent.addView(mLeftRlAddView, windowIndex);
                mRightWindowParent.addView(mRightRlAddView, windowIndex2);
            }
        }

        // windowNum 0 means not measured yet (first load or after a skin switch), so initWindow
        // measures. Otherwise the adapters are rebuilt with the known count.
        if (windowNum == 0) {
            initWindow();
        } else {
            initWindowAdapter(windowNum);
        }
    }

    /**
     * 能量飞船动画更新
     */
    private void showEnergyTypeLottie() {
        // Nothing runs on the default skin or for ACTIVITY_TYPE_SD. The animation plays only on
        // devices with year class 2017 or later and only when the JSON file exists; otherwise a
        // static image for the type is shown.
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            return;
        }
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType())) {
            return;
        }
        boolean isSummerType = SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType());
        boolean isSmokeType = SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType());
        String lottiePath;
        String json;

        if (lavAriShin.isAnimating()) {
            lavAriShin.resumeAnimation();
        }

        // ACTIVITY_TYPE_2 uses the charge-mode file. ACTIVITY_TYPE_3 uses the float file from its
        // own folder. Other types use the standard float file.
        if (isSummerType) {
            lottiePath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_charge_mode");
            json = lottiePath + File.separator + "SpaceShipChargeMode.json";
        } else if (isSmokeType) {
            lottiePath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_float_autumn");
            json = lottiePath + File.separator + "SpaceShipFloat.json";
        } else {
            lottiePath = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("space_ship_float");
            json = lottiePath + File.separator + "SpaceShipFloat.json";
        }

        if (XesDeviceYearClass.getYear(mContext) >= 2017 && SpaceFlightSkinUtils.fileExists(json)) {
            if (isSummerType) {
                // Type 2 fills the ship up to the server's energy rate, which defaults to 60 when
                // the rate is missing or negative. The stored energy for the class is the start
                // value. Example: with 40 stored and a rate of 70, an energy update first holds at
                // 40, then after 2500 ms plays from 40 to 70 and stores 70. Without an energy
                // update it plays from 40 to 70 at once.
                int energyRate = 60;
                ClassGroupRoomEntity.SpaceFlightEntity spaceFlightEntity = mClassGroupRoomEntity.getSpaceFlight();
                if (spaceFlightEntity != null && spaceFlightEntity.getEnergyRate() >= 0) {
                    energyRate = spaceFlightEntity.getEnergyRate();
                }
                //充能动画，有更新就需要播放动画；
                int currentEnergy = SpaceFlightSkinUtils.getCurrentEnergy(classId);
                if (changeSkinOrEnergyUpdate == 2) {
                    //能量更新时先停在当前能量，延时后再播放到最新能量
                    SpaceFlightSkinUtils.playLottie(lavAriShin, lottiePath, "SpaceShipChargeMode.json", currentEnergy, currentEnergy);
                    int finalEnergyRate = energyRate;
                    // The runnable returns if the activity is finishing. The stored energy changes
                    // only when the delayed play actually runs.
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            SpaceFlightSkinUtils.playLottie(lavAriShin, lottiePath, "SpaceShipChargeMode.json", currentEnergy, finalEnergyRate);
                            SpaceFlightSkinUtils.saveCurrentEnergy(classId, finalEnergyRate);
                        }
                    }, 2500);
                } else {
                    //直接从当前能量播放到最新能量
                    SpaceFlightSkinUtils.playLottie(lavAriShin, lottiePath, "SpaceShipChargeMode.json", currentEnergy, energyRate);
                    SpaceFlightSkinUtils.saveCurrentEnergy(classId, energyRate);
                }
            } else {
                SpaceFlightSkinUtils.playLottie(lavAriShin, lottiePath, "SpaceShipFloat.json");
            }
        } else {
            if (isSummerType) {
                lavAriShin.setImageResource(R.drawable.personals_space_fly_img_summer);
            } else if (isSmokeType) {
                lavAriShin.setImageResource(R.drawable.personals_space_fly_img_autumn);
            } else {
                lavAriShin.setImageResource(R.drawable.personals_space_fly_img);
            }
        }
    }

    private void fillStudentInfo() {
        // One grid row for each pair. refreshData uses the item count to tell whether the list is
        // still empty.
        if (mClassGroupRoomEntity == null) {
            return;
        }
        List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> items = mClassGroupRoomEntity.getStuPairList();
        rvStuListAdapter.setDatas(items);
    }

    /**
     * Desk images, visible only on the default skin.
     */
    private View ivClassRoomDeskLeft;
    private View ivClassRoomDeskRight;

    /**
     * 填充教练信息
     */
    private void fillCoachTeacher() {
        if (mClassGroupRoomEntity == null) {
            return;
        }
        // Called from delayedShowBlackVideo and from the timer's stream callback. It initializes
        // EnterModuleManager again with the same entity and controller, asks it for the live
        // entry, and turns on swipe interception so swipes reach the coach controller.
        coachTeacherController.init(mClassGroupRoomEntity, from);
        EnterModuleManager.getInstance().init(mClassGroupRoomEntity, coachTeacherController);
        EnterModuleManager.getInstance().getLiveEnter();
        blackBoardScrollListener(true);
    }

    /**
     * 填充空间背景背景
     */
    private void fillBackgroundColor() {
        if (mClassGroupRoomEntity == null) {
            return;
        }

        View mainView = findViewById(R.id.rl_class_group_content);

        View roomBg = findViewById(R.id.v_room_bg_view);
        View leftWindowBg = findViewById(R.id.v_left_bg_view);
        View rightWindowBg = findViewById(R.id.v_right_bg_view);

        ImageView leftStarAnim = (ImageView) findViewById(R.id.iv_left_anim_bg);
        ImageView rightStarAnim = (ImageView) findViewById(R.id.iv_right_anim_bg);
        ImageView centerStarAnim = (ImageView) findViewById(R.id.iv_room_anim_bg);

        ImageView ivFenbi = (ImageView) findViewById(R.id.iv_cg_teacher_fenbi);

        View ivSchoolOpens = findViewById(R.id.iv_skin_room_school_opens);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivSchoolOpens.getLayoutParams();
        // isAutumnType is true only for ACTIVITY_TYPE_SD. Types 2, 3 and SD share transparent room
        // and window backgrounds, three star images from the skin folder and a 98 dp header. SD
        // uses its own base color and a skin image for the board; types 2 and 3 use another base
        // color and a bundled board image.
        boolean isAutumnType = SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType());
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType()) || SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType()) || isAutumnType) {
            if (isAutumnType) {
                mainView.setBackgroundColor(Color.parseColor("#D6E2FA"));

                String imgPath = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
                File file = new File(imgPath, "skin_room_container.webp");
                ImageLoader.with(mContext).load(file)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(ivFenbi);
            } else {
                mainView.setBackgroundColor(Color.parseColor("#DADCF0"));
                ivFenbi.setImageResource(R.drawable.ic_class_room_teacher_fenbi_shuqi);
            }

            roomBg.setBackgroundColor(Color.TRANSPARENT);
            leftWindowBg.setBackgroundColor(Color.TRANSPARENT);
            rightWindowBg.setBackgroundColor(Color.TRANSPARENT);

            leftStarAnim.setVisibility(View.VISIBLE);
            rightStarAnim.setVisibility(View.VISIBLE);
            centerStarAnim.setVisibility(View.VISIBLE);

            String imgPath = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
            File file = new File(imgPath, "skin_header_left_anim_bg.webp");
            ImageLoader.with(mContext).load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(leftStarAnim);

            file = new File(imgPath, "skin_header_room_anim_bg.webp");
            ImageLoader.with(mContext).load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(centerStarAnim);

            file = new File(imgPath, "skin_header_right_anim_bg.webp");
            ImageLoader.with(mContext).load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(rightStarAnim);
            layoutParams.height = XesDensityUtils.dp2px(98);
        } else {
            // All other types get a solid base color, semi-transparent white panels, no star
            // images and a 95 dp header.
            ivFenbi.setImageResource(R.drawable.ic_class_room_teacher_fenbi);

            mainView.setBackgroundColor(Color.parseColor("#F7C87A"));

            roomBg.setBackgroundColor(Color.parseColor("#ADFFFFFF"));
            leftWindowBg.setBackgroundColor(Color.parseColor("#ADFFFFFF"));
            rightWindowBg.setBackgroundColor(Color.parseColor("#ADFFFFFF"));

            leftStarAnim.setVisibility(View.GONE);
            rightStarAnim.setVisibility(View.GONE);
            centerStarAnim.setVisibility(View.GONE);
            layoutParams.height = XesDensityUtils.dp2px(95);

        }
        View rightSchoolOpens = findViewById(R.id.iv_skin_room_right_school_opens);
        View leftSchoolOpens = findViewById(R.id.iv_skin_room_left_school_opens);
        // isTermBegin 1 replaces the class title with the three school-opening images.
        if (mClassGroupRoomEntity.getIsTermBegin() == 1) {
            ivSchoolOpens.setVisibility(View.VISIBLE);
            rightSchoolOpens.setVisibility(View.VISIBLE);
            leftSchoolOpens.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        } else {
            ivSchoolOpens.setVisibility(View.GONE);
            rightSchoolOpens.setVisibility(View.GONE);
            leftSchoolOpens.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充班级信息
     */

    private void fillClassInfo() {
        // Besides the title, this prepares data used elsewhere. It sets planId for dialogs and
        // events, and copies the teacher name, avatar, classId and course info into the chat info
        // that fillClassGroupChat hands to the fragment. It also copies the page source into the
        // live info that the stream callback checks.
        if (mClassGroupRoomEntity != null) {
            ClassGroupRoomEntity.ClassInfoEntity classInfoEntity = mClassGroupRoomEntity.getClassInfoEntity();
            if (classInfoEntity != null) {
                String className = classInfoEntity.getClassName();
                tvTitle.setText(className);
            } else {
                tvTitle.setText("");
            }
            ClassGroupChatInfoEntity classGroupChatInfoEntity = mClassGroupRoomEntity.getChatInfo();
            if (classGroupChatInfoEntity != null) {
                planId = classGroupChatInfoEntity.getPlanId();
                ClassGroupRoomEntity.TeacherInfoEntity teacherInfoEntity = mClassGroupRoomEntity.getTeacherInfoEntity();
                if (teacherInfoEntity != null) {
                    classGroupChatInfoEntity.setTeacherHeadImg(teacherInfoEntity.getAvatar());
                    classGroupChatInfoEntity.setTeacherName(teacherInfoEntity.getName());
                }
                classGroupChatInfoEntity.setClassId(classId);
                classGroupChatInfoEntity.setCourseInfo(mClassGroupRoomEntity.getCourseInfo());
            }
            ClassGroupRoomEntity.AfterCourseLiveInfoEntity afterCourseLiveInfoEntity = mClassGroupRoomEntity.getAfterCourseLiveInfo();
            if (afterCourseLiveInfoEntity != null) {
                afterCourseLiveInfoEntity.setFrom(from);
            }
        }
    }

    private void fillPraiseInfo() {
        if (mClassGroupRoomEntity == null) {
            return;
        }
        //排行榜
        ArrayList<ClassGroupRoomEntity.ClassList> list = (ArrayList<ClassGroupRoomEntity.ClassList>) mClassGroupRoomEntity.getClassLists();
        // If any class-list entry has isUpdate 1, the rank icon plays the new-message animation;
        // otherwise it plays the normal loop. A null or empty list leaves the rank animation as it
        // was.
        if (list != null && list.size() > 0) {
            boolean isUpdate = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIsUpdate() == 1) {
                    isUpdate = true;
                    break;
                }
            }
            if (isUpdate) {
                playRankNewMsg();
            } else {
                playRankNormal();
            }
        }

        // isAutumnType is true for types 2, 3 and SD and picks the alternate earth images.
        boolean isAutumnType = false;
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType()) || SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType()) || SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType())) {
            isAutumnType = true;
        }
        ClassGroupRoomEntity.ClassCircle classCircle = mClassGroupRoomEntity.getClassCircle();
        // A class circle with a jump URL shows the looping circle animation and hides the static
        // earth. The animation is the remind version with its image folder when remindStat is 1.
        // Without a circle, the static earth shows and the loop is stopped and cleared.
        if (classCircle != null && !TextUtils.isEmpty(classCircle.getJumpUrl())) {
            if (lavSuperLoop.isAnimating()) {
                lavSuperLoop.cancelAnimation();
            }
            if (1 == classCircle.getRemindStat()) {
                lavSuperLoop.setAnimation("class_loop/feeds_remind.json");
                lavSuperLoop.setImageAssetsFolder("class_loop/images");
            } else {
                lavSuperLoop.setAnimation("class_loop/feeds_normal.json");
            }
            lavSuperLoop.setRepeatCount(LottieDrawable.INFINITE);
            lavSuperLoop.playAnimation();
            vSuperLoopMain.setVisibility(View.VISIBLE);
            vStaticEarth.setVisibility(View.GONE);
            ivSuperBelowBg.setImageResource(isAutumnType ? R.drawable.ic_cg_earth_bg_autumn : R.drawable.ic_cg_earth_bg);
        } else {
            vStaticEarth.setVisibility(View.VISIBLE);
            lavSuperLoop.cancelAnimation();
            lavSuperLoop.clearAnimation();
            vSuperLoopMain.setVisibility(View.GONE);
            vStaticEarth.setImageResource(isAutumnType ? R.drawable.ic_personal_cg_bg_right_autumn : R.drawable.ic_personal_cg_bg_right);
        }
    }

    /**
     * 小猫默认睡觉动画
     */
    private void playCatAnimation() {//默认状态
        // The sleep composition loads asynchronously, and the listener sets it and plays it once
        // parsing finishes. The current animation is cancelled first so that nothing plays while
        // it loads.
        if (mLvCat.isAnimating()) {
            mLvCat.cancelAnimation();
        }
        mLvCat.setRepeatCount(LottieDrawable.INFINITE);
        LottieCompositionFactory.fromAsset(mContext, "class_cat_sleep/cat_sleep.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition result) {
                        mLvCat.setComposition(result);
                        mLvCat.playAnimation();
                    }
                });
    }

    /**
     * 任务提示
     */
    private void playClickAnimation(String text, long time) {
        //小猫播放文案
        showCatDialog(text, time);
        if (mLvCat.isAnimating()) {
            mLvCat.cancelAnimation();
        }
        // Repeat count 1 plays the meow twice. The listener removes itself when the animation ends
        // and puts the cat back to sleep, unless the stand-up is still due. onPause removes all
        // cat listeners, so a paused meow does not lead back to sleep this way.
        mLvCat.setRepeatCount(1);
        LottieCompositionFactory.fromAsset(mContext, "class_cat_say/cat_meow.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition result) {
                        mLvCat.setComposition(result);
                        mLvCat.playAnimation();
                    }
                });
        mLvCat.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLvCat.removeAnimatorListener(this);
                if (!isCanCatStand()) {
                    playCatAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("class_id", classId);
        XrsBury.clickBury4id("click_05_125_020", map);
    }

    /**
     * Repeat count 3 plays the new-message animation four times. The listener then removes itself
     * and switches to the endless normal loop.
     */
    private void playRankNewMsg() {
        lavRank.cancelAnimation();
        lavRank.setImageAssetsFolder("class_rank/images");
        lavRank.setAnimation("class_rank/rank_new.json");
        lavRank.setRepeatCount(3);
        lavRank.playAnimation();
        lavRank.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lavRank.removeAnimatorListener(this);
                playRankNormal();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Loops the normal rank animation without end. Every rank tap also calls this.
     */
    private void playRankNormal() {
        lavRank.cancelAnimation();
        lavRank.setImageAssetsFolder("class_rank_normal/images");
        lavRank.setAnimation("class_rank_normal/rank_normal.json");
        lavRank.setRepeatCount(LottieDrawable.INFINITE);
        lavRank.playAnimation();
    }

    /**
     * @return 是否有任务提示
     */
    private boolean hasTeacherTask() {
        if (mClassGroupRoomEntity == null) {
            return false;
        }
        ClassGroupRoomEntity.TeacherNoticeEntity finalTeacherNoticeEntity = mClassGroupRoomEntity.getTeacherNotice();
        if (finalTeacherNoticeEntity == null) {
            return false;
        }
        Map<String, Boolean> showMap = CRVideoMobileUtils.getInstance().getShowTeacherNotice();
        Boolean isClosed = false;
        if (showMap != null && showMap.get(classId) != null) {
            isClosed = showMap.get(classId);
        }
        // True unless the notice can be closed (isClose 1) and this class is marked closed in the
        // CRVideoMobileUtils map. A null map or a missing entry counts as not closed.
        // fillCenterFloatDialog uses the same rule.
        return finalTeacherNoticeEntity.getIsClose() != 1 || !isClosed;
    }

    /**
     * 底部直播/班级公告
     */
    private void fillCenterFloatDialog() {
        // The card is hidden first and filled 1000 ms later, after the isFinishing check. It stays
        // hidden when the notice can be closed and is already closed for this class. Each fill
        // gives the button its enabled red style again, replacing the grey style a reservation
        // set.
        vLiveMain.setVisibility(View.INVISIBLE);

        if (mClassGroupRoomEntity == null) {
            return;
        }
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                ClassGroupRoomEntity.TeacherNoticeEntity t = mClassGroupRoomEntity.getTeacherNotice();
                if (t != null) {
                    Map<String, Boolean> showMap = CRVideoMobileUtils.getInstance().getShowTeacherNotice();
                    Boolean isClosed = false;
                    if (showMap != null && showMap.get(classId) != null) {
                        isClosed = showMap.get(classId);
                    }
                    // The same rule as hasTeacherTask, checked after the delay against the map as
                    // it is then.
                    if (t.getIsClose() == 1 && isClosed) {
                        vLiveMain.setVisibility(View.INVISIBLE);
                    } else {
                        vLiveMain.setVisibility(View.VISIBLE);
                        if (!SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType()) && !SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType())) {
                            vLiveMain.setBackgroundResource(R.drawable.personals_icon_cg_status_bg);
                        } else {
                            vLiveMain.setBackgroundResource(R.drawable.personals_icon_cg_status_bg_shuqi);
                        }
                        tvEnterButton.setText(t.getButton());
                        tvEnterButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.xes_dp_value_13));
                        tvEnterButton.setTextColor(ContextCompat.getColor(ClassGroupRoomActivity.this, R.color.COLOR_FFFFFF));
                        tvEnterButton.setBackgroundResource(R.drawable.shape_corners_14dp_e02727);
                        tvEnterButton.setEnabled(true);
                        tvLiveName.setText(t.getNoticeText());
                        String liveTime = t.getLiveTime();
                        // Without a live time the name may use two lines. With a live time the
                        // name is limited to one line above it.
                        if (TextUtils.isEmpty(liveTime)) {
                            tvLiveTime.setVisibility(View.GONE);
                            tvLiveName.setMaxLines(2);
                        } else {
                            tvLiveTime.setVisibility(View.VISIBLE);
                            tvLiveTime.setText(liveTime);
                            tvLiveName.setMaxLines(1);
                        }
                        if (t.getIsClose() == 1) {
                            ivLiveClose.setVisibility(View.VISIBLE);
                        } else {
                            ivLiveClose.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(t.getTextIcon())) {
                            ivTeacherNoticeIcon.setVisibility(View.GONE);
                        } else {
                            ivTeacherNoticeIcon.setVisibility(View.VISIBLE);
                            // A failed icon load hides the icon. Returning false lets the image
                            // request continue its normal handling.
                            ImageLoader.with(mContext).load(t.getTextIcon()).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    ivTeacherNoticeIcon.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(ivTeacherNoticeIcon);
                        }

                        // The pop-in animation plays again on every fill.
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_class_room_task_qipao);
                        vLiveMain.startAnimation(animation);

                        Map<String, String> map = new HashMap<>();
                        map.put("class_id", classId);
                        map.put("plan_id", planId);
                        map.put("live_id", String.valueOf(t.getLiveId()));
                        map.put("type", String.valueOf(t.getType()));
                        map.put("subtype", String.valueOf(t.getSubType()));
                        XrsBury.showBury4id("show_05_125_010", map);

                    }
                }
            }
        }, 1_000);
    }

    /**
     * Installs every click, drag and scroll listener. None of them load data; they read the entity
     * from the last load and must cope with it being null.
     */
    private void initEvent() {
        // Tapping the ship closes the side pages, pauses the video and mutes the coach stream. On
        // devices with year class 2017 or later that BlackDeviceUtil does not flag, and when the
        // rocket video exists, it pauses the ship and passes jumpUrl to SpaceGuideView.start.
        // Otherwise it jumps directly. ACTIVITY_TYPE_2 keeps the ship visible during the guide.
        lavAriShin.setOnClickListener(new OnUnDoubleClickListener(2000) {

            @Override
            public void onUnDoubleClick(View paramView) {
                mSwipeHorizontal.close();
                //点击飞船停止视频
                if (mVideoController != null) {
                    mVideoController.onPause();
                }
                if (coachTeacherController != null) {
                    coachTeacherController.setMute(true);
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("class_id", classId);
                XrsBury.clickBury4id("click_05_125_023", map);

                if (mClassGroupRoomEntity != null && mClassGroupRoomEntity.getSpaceFlight() != null) {
                    final String jumpUrl = mClassGroupRoomEntity.getSpaceFlight().getJumpUrl();
                    if (XesDeviceYearClass.getYear(mContext) >= 2017 && !BlackDeviceUtil.isBlackDevice()) {
                        String xesRocke = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("xes_rocket.mp4");
                        if (SpaceFlightSkinUtils.fileExists(xesRocke)) {
                            if (!SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType())) {
                                lavAriShin.setVisibility(View.INVISIBLE);
                            }
                            lavAriShin.pauseAnimation();
                            mSpaceGuideView.setVisibility(View.VISIBLE);
                            mSpaceGuideView.start(jumpUrl);
                        } else {
                            StartPath.start(ClassGroupRoomActivity.this, jumpUrl);
                        }
                    } else {
                        StartPath.start(ClassGroupRoomActivity.this, jumpUrl);
                    }
                }
            }
        });
        // Marking the blackboard read raises the read count on the local entity and binds it
        // again, without a reload.
        mClassBlackBoardController.setOnBlackBrandListener(new ClassBlackBoardController.OnBlackBrandListener() {
            @Override
            public void onClickBlackOk(ClassRoomBlackBoardEntity blackBoardEntity) {
                if (blackBoardEntity == null) {
                    return;
                }
                if (mClassGroupRoomEntity != null) {
                    int num = blackBoardEntity.getReadNum();
                    num++;
                    blackBoardEntity.setIsRead(1);
                    blackBoardEntity.setReadNum(num);
                    mClassGroupRoomEntity.setBlackboardInfo(blackBoardEntity);
                    mClassBlackBoardController.setBindData(mClassGroupRoomEntity);
                    mClassBlackBoardController.showLottieOk();
                }
            }
        });

        // Step 3 shows the ship again and resumes it. An error hides the guide and restores the
        // ship.
        mSpaceGuideView.setOnGuideEventListener(new SpaceGuideView.OnGuideEventListener() {
            @Override
            public void onGuideStep(int step) {
                if (step == 3) { //出现飞船动画
                    //显示飞船
                    lavAriShin.setVisibility(View.VISIBLE);
                    lavAriShin.resumeAnimation();
                }
            }

            @Override
            public void onGuidError() {
                mSpaceGuideView.setVisibility(View.GONE);
                lavAriShin.setVisibility(View.VISIBLE);
                lavAriShin.resumeAnimation();
            }
        });
        // Tapping the cat plays a meow, unless the stand-up is still due.
        mLvCat.setOnClickListener(new OnUnDoubleClickListener(3100) {
            @Override
            public void onUnDoubleClick(View v) {
                if (!isCanCatStand()) {
                    playClickAnimation("喵~", 2000L);
                }

            }
        });
        // The dialog opens only when there is at least one task. A new dialog is built on each tap
        // and kept, so fillTaskList can update it while it is open.
        mIvTaskList.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClassGroupRoomEntity != null) {
                    ClassGroupRoomEntity.TaskListObjEntity taskListObjEntity = mClassGroupRoomEntity.getTaskList();
                    if (taskListObjEntity == null || taskListObjEntity.getTask() == null || taskListObjEntity.getTask().size() <= 0) {
                        return;
                    }
                    classTaskListDialog = new ClassTaskListDialog(mContext);
                    classTaskListDialog.setTaskListData(taskListObjEntity, classId, planId);
                    classTaskListDialog.showDialog();

                    Map<String, String> map = new HashMap<>();
                    map.put("class_id", classId);
                    map.put("status", String.valueOf(taskListObjEntity.getStatus()));
                    XrsBury.clickBury4id("click_05_125_027", map);
                }
            }
        });

        // Closing the notice hides it and marks this class closed in the CRVideoMobileUtils map,
        // which hasTeacherTask and fillCenterFloatDialog read. It also plays the version tip if
        // that tip was never shown.
        ivLiveClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                vLiveMain.setVisibility(View.GONE);
                if (mClassGroupRoomEntity != null) {
                    boolean isShowNormal = mShareDataManager.getBoolean("sp_class_room_version_tip911", false, 2);
                    if (!isShowNormal) {
                        String versionUpdateTxt = mClassGroupRoomEntity.getVersionUpdateTxt();
                        playClickAnimation(versionUpdateTxt, 4000L);
                        mShareDataManager.put("sp_class_room_version_tip911", true, 2);
                    }
                    ClassGroupRoomEntity.TeacherNoticeEntity t = mClassGroupRoomEntity.getTeacherNotice();
                    Map<String, String> map = new HashMap<>();
                    map.put("class_id", classId);
                    map.put("type", t != null ? String.valueOf(t.getType()) : "1");
                    XrsBury.clickBury4id("click_05_125_029", map);
                }
                Map<String, Boolean> showMap = CRVideoMobileUtils.getInstance().getShowTeacherNotice();
                if (showMap != null) {
                    showMap.put(classId, true);
                }
            }
        });

        // The open and close callbacks pause or resume the blackboard, rank and circle animations
        // and the video. pageStatus and the scene event follow the page that is shown.
        mSwipeHorizontal.setOnDragActionListener(new SwipeHorizontal.OnDragActionListener() {
            @Override
            public void onStartSwip() {
                if (mClassBlackBoardController != null) {
                    mClassBlackBoardController.onPause();
                }
            }

            @Override
            public void onStartOpenLeft() {

            }

            @Override
            public void onStartOpenRight() {

            }

            @Override
            public void onLeftOpened() {
                pageStatus = 1;
                burySceneState(2);
                mClassBlackBoardController.onPause();
                lavRank.pauseAnimation();
                if (vSuperLoopMain.getVisibility() == View.VISIBLE) {
                    lavSuperLoop.pauseAnimation();
                }
                pauseVideo();
            }

            @Override
            public void onRightOpened() {
                pageStatus = 2;
                burySceneState(3);
                // Opening the right page resumes the circle loop, while opening the left page
                // pauses it.
                mClassBlackBoardController.onPause();
                if (vSuperLoopMain.getVisibility() == View.VISIBLE) {
                    lavSuperLoop.resumeAnimation();
                }
                pauseVideo();
            }

            @Override
            public void onStartClose() {

            }

            @Override
            public void onClosed() {
                burySceneState(1);
                pageStatus = 0;
                mClassBlackBoardController.onResume();
                lavRank.resumeAnimation();
                if (vSuperLoopMain.getVisibility() == View.VISIBLE) {
                    lavSuperLoop.resumeAnimation();
                }
                // Back on the main scene the cat goes back to sleep, unless the stand-up sequence
                // is running.
                if (!isStartStandAnim) {
                    playCatAnimation();
                }
            }
        });

        vSuperLoopMain.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClassGroupRoomEntity != null) {
                    ClassGroupRoomEntity.ClassCircle classCircle = mClassGroupRoomEntity.getClassCircle();
                    if (classCircle != null) {
                        StartPath.start(ClassGroupRoomActivity.this, classCircle.getJumpUrl());
                        Map<String, Object> pageParams = new HashMap<>();
                        pageParams.put("class_id", classId);
                        BuryUtil.click4("click_05_125_019", pageParams.toString());
                    }
                }
            }
        });
        // The title fades linearly over the first HEIGHT pixels. With HEIGHT 60, a scroll of 15
        // gives alpha 0.75, and any scroll beyond HEIGHT makes it fully transparent.
        final int HEIGHT = getDimen(R.dimen.xes_dp_value_31);
        mCgScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //标题随滚动渐隐
                if (scrollY == 0) {
                    tvTitle.setAlpha(1);
                } else if (scrollY <= HEIGHT) {
                    float a = 1.0f - (float) scrollY / HEIGHT;
                    tvTitle.setAlpha(a);
                } else {
                    tvTitle.setAlpha(0);
                }
            }
        });
        findViewById(R.id.iv_cg_room_back).setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
            }
        });

        mIvClassRoomPhoto.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClassGroupRoomEntity != null && mClassGroupRoomEntity.getAlbum() != null) {
                    String url = mClassGroupRoomEntity.getAlbum().getJumpUrl();
                    if (!TextUtils.isEmpty(url)) {
                        StartPath.start(ClassGroupRoomActivity.this, url);
                    }
                }
            }
        });

        ivTeachHead.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClassGroupRoomEntity == null) {
                    return;
                }
                ClassGroupRoomEntity.TeacherInfoEntity teacherInfoEntity = mClassGroupRoomEntity.getTeacherInfoEntity();
                if (teacherInfoEntity != null) {
                    String jumpUrl = teacherInfoEntity.getJumpUrl();
                    String teacherId = teacherInfoEntity.getTeacherId();
                    BuryUtil.click(R.string.click_05_125_001, classId, teacherId);
                    StartPath.start(ClassGroupRoomActivity.this, jumpUrl);
                }
            }
        });

        // Uses a plain OnClickListener with the instrumentation annotation, and calls
        // trackViewOnClick on both the early return and the normal exit. Notices of type 1 reserve
        // the live room; other notices run the task and jump.
        tvEnterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mClassGroupRoomEntity == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mClassGroupRoomEntity.getTeacherNotice() != null) {
                    final ClassGroupRoomEntity.TeacherNoticeEntity finalTeacherNoticeEntity = mClassGroupRoomEntity.getTeacherNotice();
                    if (finalTeacherNoticeEntity.getType() == 1) {
                        classGroupBll.subscribeLiveRoom(checkLoadEntity, finalTeacherNoticeEntity.getLiveId(), new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objects) {
                                // On success, objects[0] is the new live name and objects[1] the
                                // button text; either can be empty. The button turns grey and is
                                // disabled, the calendar wobbles twice (repeat 1), and the first
                                // task with the same type and live id is updated in place so the
                                // task dialog shows it as reserved.
                                if (!ClassGroupRoomActivity.this.isFinishing()
                                        && tvEnterButton != null && mClassGroupRoomEntity != null) {
                                    String liveName = (String) objects[0];
                                    String button = (String) objects[1];
                                    if (!TextUtils.isEmpty(liveName)) {
                                        tvLiveName.setText(liveName);
                                        tvLiveName.setMaxLines(2);
                                        tvLiveTime.setVisibility(View.GONE);
                                    }
                                    // An empty button text falls back to the 已预约 label, here and
                                    // in the task entry.
                                    tvEnterButton.setText(TextUtils.isEmpty(button) ? "已预约" : button);
                                    tvEnterButton.setTextColor(ContextCompat.getColor(ClassGroupRoomActivity.this, R.color.COLOR_999999));
                                    tvEnterButton.setBackgroundResource(R.drawable.shape_corners_14dp_1a999999);
                                    tvEnterButton.setEnabled(false);
                                    startCalendarAnim(1);
                                    ClassGroupRoomEntity.TaskListObjEntity taskListObjEntity = mClassGroupRoomEntity.getTaskList();
                                    if (taskListObjEntity != null && taskListObjEntity.getTask() != null) {
                                        List<ClassGroupRoomEntity.TaskListArrEntity> taskListEntities = taskListObjEntity.getTask();
                                        for (int i = 0; i < taskListEntities.size(); i++) {
                                            ClassGroupRoomEntity.TaskListArrEntity taskListArrEntity = taskListEntities.get(i);
                                            if (taskListArrEntity != null && taskListArrEntity.getType() == finalTeacherNoticeEntity.getType()
                                                    && taskListArrEntity.getLiveId() == finalTeacherNoticeEntity.getLiveId()) {
                                                taskListArrEntity.setStatus(1);
                                                taskListArrEntity.setButton(TextUtils.isEmpty(button) ? "已预约" : button);
                                                if (!TextUtils.isEmpty(liveName)) {
                                                    taskListArrEntity.setName(liveName);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Notices that are not reservations act only when they carry a jump URL.
                        if (!TextUtils.isEmpty(finalTeacherNoticeEntity.getJumpUrl())) {
                            classGroupBll.classroomDoTask(classId, String.valueOf(finalTeacherNoticeEntity.getType()));
                            StartPath.start(ClassGroupRoomActivity.this, finalTeacherNoticeEntity.getJumpUrl());
                        }
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("plan_id", planId);
                    map.put("class_id", classId);
                    map.put("type", String.valueOf(finalTeacherNoticeEntity.getType()));
                    map.put("live_id", String.valueOf(finalTeacherNoticeEntity.getLiveId()));
                    map.put("subtype", String.valueOf(finalTeacherNoticeEntity.getSubType()));
                    XrsBury.clickBury4id("click_05_125_011", map);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //查看是否有排行榜信息
        lavRank.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Any open rank dialog is closed first. A single list entry jumps directly;
                // several entries open a dialog. The icon always returns to the normal loop, which
                // also ends the new-message animation.
                if (bandDialog != null) {
                    bandDialog.cancelDialog();
                }
                if (mClassGroupRoomEntity == null) {
                    return;
                }
                ArrayList<ClassGroupRoomEntity.ClassList> list = (ArrayList<ClassGroupRoomEntity.ClassList>) mClassGroupRoomEntity.getClassLists();
                if (list != null && list.size() > 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("class_id", classId);
                    if (list.size() == 1) {
                        String jumpUrl = list.get(0).getJumpUrl();
                        StartPath.start(ClassGroupRoomActivity.this, jumpUrl);
                        map.put("jump_type", list.get(0).getType() + "");
                        XrsBury.clickBury4id("click_05_125_004", map);
                    } else if (list.size() > 1) {
                        bandDialog = new ClassGroupRankDialog(mContext, ContextManager.getApplication(), list);
                        bandDialog.setClassId(classId);
                        bandDialog.setPlanId(planId);
                        bandDialog.showDialog();
                        map.put("jump_type", "1");
                        XrsBury.clickBury4id("click_05_125_004", map);
                    }
                }
                playRankNormal();
            }
        });

    }


    @Override
    protected Object getPvBuryParams() {
        // Adds classId to the page parameters the base activity collects.
        HashMap<String, String> p = new HashMap<>();
        p.put("class_id", classId);
        return p;
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        // Turns on the status bar in stable full-screen mode; initViews places the back button
        // below the status bar.
        if (statusBarConfig != null) {
            statusBarConfig.setEnableStatusBar(true);
            statusBarConfig.setFullScreenStable(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides any guide that was left visible when the screen comes back.
        if (mSpaceGuideView != null) {
            mSpaceGuideView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Calls close(0) on the swipe layout, reloads the room and resumes the paused animations.
        // The load result starts a full refill, which rebuilds the timer, the coach view and the
        // badge and calendar wobbles that onPause cancelled.
        super.onResume();
        isStop = false;
        mSwipeHorizontal.close(0);
        refreshData();
        mLvCat.resumeAnimation();
        mClassBlackBoardController.onResume();
        lavRank.resumeAnimation();
        if (vSuperLoopMain.getVisibility() == View.VISIBLE) {
            lavSuperLoop.resumeAnimation();
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("class_id", classId);
        XrsBury.showBury4id("show_05_125_022", hashMap);
    }

    @Override
    protected void onPause() {
        // Stops what runs while the page is hidden: cat listeners, the rank and circle loops, the
        // ship animation on skins, the coach controller, the timer and the video. Both wobble
        // animators are cancelled and set to null, so their start methods accept a new start after
        // resume.
        super.onPause();
        mLvCat.pauseAnimation();
        mLvCat.removeAllAnimatorListeners();
        mLvCat.removeAllUpdateListeners();
        EnterModuleManager.getInstance().onDestroy();
        mClassBlackBoardController.onPause();
        lavRank.pauseAnimation();
        if (vSuperLoopMain.getVisibility() == View.VISIBLE) {
            lavSuperLoop.pauseAnimation();
        }
        // On skins the ship animation is cancelled. showEnergyTypeLottie starts it again after the
        // next load.
        if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin())) {
            if (lavAriShin.isAnimating()) {
                lavAriShin.cancelAnimation();
            }
        }
        if (coachTeacherController != null) {
            coachTeacherController.onDestroy();
        }
        if (calendarAnimator != null) {
            calendarAnimator.cancel();
            calendarAnimator = null;
        }
        if (badgeAnimator != null) {
            badgeAnimator.cancel();
            badgeAnimator = null;
        }
        if (skipWatchDialog != null) {
            skipWatchDialog.onPause();
        }
        if (classTimerUtils != null) {
            classTimerUtils.stopTimerTask();
        }
        pauseVideo();
    }

    @Override
    protected void onStop() {
        // Releases the fades, the transition and the guide resources.
        isStop = true;
        releaseAnim();
        if (mEnergyOrTransitionsView != null) {
            mEnergyOrTransitionsView.release();
        }
        if (mSpaceGuideView != null) {
            mSpaceGuideView.setVisibility(View.GONE);
            mSpaceGuideView.release(true);
        }
        if (catTransAnim != null) {
            catTransAnim.cancel();
        }
        // If the cat had started standing, it walks back and returns to sleep, and
        // isStartStandAnim is reset. isCatStandShowed stays true, so the stand-up does not run
        // again for this class.
        if (isStartStandAnim) {
            startGoBackTransitionCat();
            isStartStandAnim = false;
            playCatAnimation();
        }

        super.onStop();
    }

    private void pauseVideo() {
        if (mVideoController != null) {
            mVideoController.onPause();
        }
    }

    /**
     * Not null while the calendar wobble runs; onPause cancels it and sets it to null.
     */
    private ObjectAnimator calendarAnimator;

    /**
     * repeatCount -1 (ObjectAnimator.INFINITE) wobbles without end for an update flag; 1 gives two
     * cycles after a reservation. A call made while a wobble runs is ignored. It uses the same
     * keyframes and 45% interpolator as the badge wobble, with the pivot 15 px from the top.
     */
    private void startCalendarAnim(int repeatCount) {
        if (calendarAnimator != null) {
            return;
        }
        rlCgCalendar.clearAnimation();
        calendarAnimator = ObjectAnimator.ofFloat(rlCgCalendar, "rotation", 0, 6, -3, 2, 0);
        rlCgCalendar.setPivotX(rlCgCalendar.getWidth() / 2);
        rlCgCalendar.setPivotY(15);
        calendarAnimator.setDuration(3700);
        calendarAnimator.setRepeatCount(repeatCount);
        calendarAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                if (input >= 0.45) {
                    return 0;
                }
                float result = input * 2.2f;
                return result > 1 ? 1 : result;
            }
        });
        calendarAnimator.start();
    }


    @Override
    protected void onDestroy() {
        // Unregisters the listeners, clears pending callbacks, stops the remaining animations and
        // dialogs, and destroys the video controller and the timer. Any exception is caught and
        // printed.
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            XesPushManager.getInstance(mContext).unRegisterCustomMessageListener(5, this);

            if (mStudViews != null) {
                mStudViews.clear();
                mStudViews = null;
            }

            if (flRoomBack != null && flRoomBack.getHandler() != null) {
                // removeCallbacksAndMessages(null) drops every pending callback and message on the
                // handler that the back button's view returns, including the delayed bringToFront
                // from onDataFail.
                flRoomBack.getHandler().removeCallbacksAndMessages(null);
            }
            if (lavAriShin != null && lavAriShin.isAnimating()) {
                lavAriShin.removeAllAnimatorListeners();
                lavAriShin.cancelAnimation();
            }
            if (mLvCat != null && mLvCat.isAnimating()) {
                mLvCat.removeAllAnimatorListeners();
                mLvCat.cancelAnimation();
            }
            if (lavRank != null) {
                lavRank.removeAllAnimatorListeners();
                lavRank.cancelAnimation();
            }
            if (lavSuperLoop != null && lavSuperLoop.isAnimating()) {
                lavSuperLoop.removeAllAnimatorListeners();
                lavSuperLoop.cancelAnimation();
            }
            if (bandDialog != null && bandDialog.isDialogShow()) {
                bandDialog.cancelDialog();
            }
            if (classTaskListDialog != null && classTaskListDialog.isDialogShow()) {
                classTaskListDialog.cancelDialog();
            }
            if (mVideoController != null) {
                mVideoController.onDestroy();
            }
            if (classTimerUtils != null) {
                classTimerUtils.onDestroy();
                classTimerUtils = null;
            }

            if (catTransAnim != null) {
                catTransAnim.cancel();
                catTransAnim = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Copies the offset of the view that scrolled to the other two. The copied scrollTo calls
        // report back here, but each target is already at the same offset, so the loop stops. Past
        // 400 px the video pauses.
        if (v == mLeftScrollView) {
            mRightScrollView.scrollTo(scrollX, scrollY);
            mCgScrollView.scrollTo(scrollX, scrollY);
        } else if (v == mRightScrollView) {
            mLeftScrollView.scrollTo(scrollX, scrollY);
            mCgScrollView.scrollTo(scrollX, scrollY);
        } else if (v == mCgScrollView) {
            mLeftScrollView.scrollTo(scrollX, scrollY);
            mRightScrollView.scrollTo(scrollX, scrollY);
        }
        if (scrollY > 400) {
            pauseVideo();
        }
    }

    private void releaseAnim() {
        // Stops all three nebula fade layers. startTopAlphaAnim and onStop both call this.
        if (mBgAlphaAnimCenter != null) {
            mBgAlphaAnimCenter.release();
        }
        if (mBgAlphaAnimLeft != null) {
            mBgAlphaAnimLeft.release();
        }
        if (mBgAlphaAnimRight != null) {
            mBgAlphaAnimRight.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible space guide and restores the ship, then leaves landscape
        // video by requesting portrait. Only when neither case applies does the screen close.
        if (mSpaceGuideView != null && mSpaceGuideView.getVisibility() == View.VISIBLE) {
            mRlAriShin.setVisibility(View.VISIBLE);
            lavAriShin.setVisibility(View.VISIBLE);
            lavAriShin.resumeAnimation();
            mSpaceGuideView.setVisibility(View.GONE);
            mSpaceGuideView.release(true);
            return;
        }

        if (mVideoController != null && mVideoController.getIsLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Tells the video controller the new orientation. Landscape sets the full-screen
            // window flag; portrait clears it by passing value 0 with the FLAG_FULLSCREEN mask.
            // Any error is logged instead of thrown.
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            mVideoController.setIsLandscape(isLandscape);
            if (isLandscape) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            XesLog.d("班级页面自动切换横竖屏异常");
        }
    }

    @Override
    public void onReceiveCustomMessage(String msg) {
        try {
            // Handles push messages shaped like {type:5, data:{msgData:{stuId, bubbleTxt}}}. Any
            // other type, a missing object, or an empty id or text is ignored. Parse errors are
            // printed and dropped.
            if (rvStuBubbleAdapter == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(msg);
            int type = jsonObject.optInt("type");
            if (type != 5) {
                return;
            }
            JSONObject jsonData = jsonObject.optJSONObject("data");
            if (jsonData == null) {
                return;
            }
            JSONObject jsonMsgData = jsonData.optJSONObject("msgData");
            if (jsonMsgData == null) {
                return;
            }
            String stuId = jsonMsgData.optString("stuId");
            String bubbleText = jsonMsgData.optString("bubbleTxt");
            jsonMsgData.optString("taskStatus");
            if (TextUtils.isEmpty(stuId) || TextUtils.isEmpty(bubbleText)) {
                return;
            }
            List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> items = rvStuBubbleAdapter.getPairList();
            if (items == null || items.size() <= 0) {
                return;
            }
            // The first pair whose left or right student matches stuId gets a type-2 bubble with
            // the text. Only that row is rebound, and the loop stops.
            for (int i = 0; i < items.size(); i++) {
                Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity> item = items.get(i);
                if (item == null) {
                    continue;
                }
                ClassGroupRoomEntity.StuInfoEntity stuInfoLeft = item.first;
                ClassGroupRoomEntity.StuInfoEntity stuInfoRight = item.second;
                if (stuInfoLeft != null && stuId.equals(stuInfoLeft.getId())) {
                    stuInfoLeft.setShowBubble(true);
                    stuInfoLeft.setBubbleType(2);
                    stuInfoLeft.setBubbleText(bubbleText);
                    rvStuBubbleAdapter.notifyItemChanged(i);
                    return;
                } else if (stuInfoRight != null && stuId.equals(stuInfoRight.getId())) {
                    stuInfoRight.setShowBubble(true);
                    stuInfoRight.setBubbleType(2);
                    stuInfoRight.setBubbleText(bubbleText);
                    rvStuBubbleAdapter.notifyItemChanged(i);
                    return;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRedPackageClose(String planId, String classId, String interactionId, boolean state) {
        // Called from the chat fragment. state true hides the red package icon. false shows it
        // with an endless shake, opens a RedPackageDialog on tap for the given plan, class and
        // interaction ids, and hides the icon when the coach controller reports a coach view. The
        // parameters shadow the fields of the same names, so the dialog and events use the values
        // passed to this call.
        ImageView ivRedPackage = (ImageView) findViewById(R.id.iv_class_room_red_package);
        if (state) {
            ivRedPackage.setVisibility(View.GONE);
        } else {
            ivRedPackage.setVisibility(View.VISIBLE);
            startRedPackageAnim(ivRedPackage, -1);
            ivRedPackage.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    RedPackageDialog redPackageDialog = new RedPackageDialog(mContext);
                    redPackageDialog.setOnRedPackageListener(new RedPackageDialog.OnRedPackageListener() {
                        @Override
                        public void onShowLottieEnd(boolean isOpen) {
                            // The icon hides only when the dialog reports that the packet opened.
                            if (isOpen) {
                                if (ivRedPackage != null) {
                                    ivRedPackage.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    redPackageDialog.sendReceiveGold(planId, classId, interactionId);
                    Map<String, String> map = new HashMap<>();
                    map.put("class_id", classId);
                    map.put("plan_id", planId);
                    map.put("hb_type", "2");
                    XrsBury.clickBury4id("click_05_125_040", map);
                }
            });
            if (coachTeacherController != null) {
                coachTeacherController.setICoachStreamEndListener(new ICoachStreamEndListener() {
                    @Override
                    public void onCoachView(int popViewType) {
                        if (ivRedPackage != null) {
                            ivRedPackage.clearAnimation();
                            ivRedPackage.setVisibility(View.GONE);
                        }
                    }
                });
            }
            Map<String, String> map = new HashMap<>();
            map.put("class_id", classId);
            map.put("plan_id", planId);
            map.put("hb_type", "2");
            XrsBury.showBury4id("show_05_125_040", map);
        }
    }

    private void startRedPackageAnim(final View animView, int repeatCount) {
        if (animView == null) {
            return;
        }
        // Posted, so width and height are set before the pivot is placed at the horizontal center,
        // 30 px above the bottom. The keyframes swing to +10 and -10 degrees four times each.
        animView.post(new Runnable() {
            @Override
            public void run() {
                animView.clearAnimation();
                ObjectAnimator animator = ObjectAnimator.ofFloat(animView, "rotation", 0, 10, -10, 10, -10, 10, -10, 10, -10, 0);
                animView.setPivotX(animView.getWidth() / 2);
                animView.setPivotY(animView.getHeight() - 30);
                animator.setDuration(1500);
                animator.setRepeatCount(repeatCount);
                // The interpolator packs the path into the first 75% of each 1500 ms cycle; input
                // 0.5 maps to 0.67. The icon then rests for the last 375 ms.
                animator.setInterpolator(new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        if (input >= 0.75) {
                            return 0;
                        }
                        float result = input * 1.34f;
                        return result > 1 ? 1 : result;
                    }
                });
                animator.start();
            }
        });
    }

    private void showCatDialog(String text, long time) {
        // Empty text falls back to a default line, and a non-positive time falls back to 2000 ms.
        if (TextUtils.isEmpty(text)) {
            text = "左右滑动试试,有惊喜~喵!";
        }

        if (time <= 0) {
            time = 2000L;
        }
        TextView tvTips = findViewById(R.id.tv_cat_trip);
        tvTips.setVisibility(View.VISIBLE);
        tvTips.clearAnimation();
        tvTips.setText(text);
        ObjectAnimator alphaAni0 = ObjectAnimator.ofFloat(tvTips, "alpha", 0, 1).setDuration(500);
        ObjectAnimator transAni0 = ObjectAnimator.ofFloat(tvTips, "translationY", getDimen(R.dimen.xes_dp_value_7), 0).setDuration(500);
        ObjectAnimator alphaAni1 = ObjectAnimator.ofFloat(tvTips, "alpha", 1, 0).setDuration(500);
        ObjectAnimator transAni1 = ObjectAnimator.ofFloat(tvTips, "translationY", 0, getDimen(R.dimen.xes_negative_dp_value_7)).setDuration(500);

        // The tip fades and slides in over 500 ms, stays for time ms, then fades and slides out
        // over 500 ms. A 4000 ms tip is on screen for about 5 s. Afterwards the view stays VISIBLE
        // at alpha 0.
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet set0 = new AnimatorSet();
        set0.play(alphaAni0).with(transAni0);
        AnimatorSet set1 = new AnimatorSet();
        set1.play(alphaAni1).with(transAni1).after(time);
        animatorSet.playSequentially(set0, set1);
        animatorSet.start();
    }

    /**
     * Created once by fillClassGroupChat. Timer callbacks check it for null because they can fire
     * before the first fill.
     */
    private ClassGroupIMFragment classGroupIMFragment;

    /**
     * im功能
     */
    private void fillClassGroupChat() {
        if (mClassGroupRoomEntity == null) {
            return;
        }
        // The fragment is added only once. commitAllowingStateLoss lets the commit go through even
        // when this runs from an async callback after the activity state was saved.
        if (classGroupIMFragment == null) {
            classGroupIMFragment = ClassGroupIMFragment.newInstance();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fl_class_group_chat_container, classGroupIMFragment);
            fragmentTransaction.commitAllowingStateLoss();
            classGroupIMFragment.setImFragmentListener(this);
        }
        //聊天高度处理
        ClassGroupChatInfoEntity classGroupChatInfoEntity = mClassGroupRoomEntity.getChatInfo();
        // chatOpen 1 lays the chat out in its open form. Missing chat info resets it to the closed
        // form.
        if (classGroupChatInfoEntity != null) {
            boolean isOpen = classGroupChatInfoEntity.getChatOpen() == 1 ? true : false;
            classGroupIMFragment.resetLayoutLiveForce(isOpen);
            classGroupIMFragment.setClassChatInfo(classGroupChatInfoEntity);
        } else {
            classGroupIMFragment.resetLayoutLiveForce(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The walk-out animator, cancelled in onStop and onDestroy.
     */
    private AnimatorSet catTransAnim;

    private void playCatStandUpAnimation(String text, long time) {
        // Runs at most once per visit, guarded by isStartStandAnim. The tip text appears after 500
        // ms. When the stand animation ends, the cat loops frames 305 to 425. At 2500 ms (1500 * 2
        // - 500) the cat layout starts its walk, unless the screen has been stopped.
        if (isStartStandAnim) {
            return;
        }
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //小猫播放文案
                showCatDialog(text, time);
            }
        }, 500);
        if (mLvCat.isAnimating()) {
            mLvCat.cancelAnimation();
        }
        mLvCat.setRepeatCount(0);
        LottieCompositionFactory.fromAsset(mContext, "class_cat_stand/cat_stand.json").addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                mLvCat.setComposition(result);
                mLvCat.playAnimation();
            }
        });

        mLvCat.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onAnimationEnd(Animator animation) {
                mLvCat.removeAnimatorListener(this);
                mLvCat.setRepeatCount(LottieDrawable.INFINITE);
                mLvCat.setMinAndMaxFrame(305, 425);
                mLvCat.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        isStartStandAnim = true;
        // The flag is stored before the animation finishes, so leaving during the stand-up still
        // prevents a second stand-up for this class.
        ShareDataManager.getInstance().put("isShowedCatRunAnim_" + classId, true, 1);
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isStop) {
                    return;
                }
                startTransitionCat();
            }
        }, 1500 * 2 - 500);

    }

    /**
     * True from the start of the stand-up until onStop. While it is set, the close-swipe handler
     * does not put the cat back to sleep.
     */
    private boolean isStartStandAnim;

    private void startTransitionCat() {
        // Moves the cat layout 150 dp left and 40 dp down over 2500 ms.
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(rlCat, "translationX", 0, -XesDensityUtils.dp2px(150));
        animator0.setDuration(2500);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlCat, "translationY", 0, XesDensityUtils.dp2px(40));
        animator1.setDuration(2500);
        catTransAnim = new AnimatorSet();
        catTransAnim.play(animator0).with(animator1);
        catTransAnim.start();
    }


    private void startGoBackTransitionCat() {
        // Moves the cat layout back to its origin in 500 ms. The start values are the end position
        // of the walk-out.
        ObjectAnimator animator0 = ObjectAnimator.ofFloat(rlCat, "translationX", -XesDensityUtils.dp2px(150), 0);
        animator0.setDuration(500);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlCat, "translationY", XesDensityUtils.dp2px(40), 0);
        animator1.setDuration(500);
        AnimatorSet catGoBackAnim = new AnimatorSet();
        catGoBackAnim.play(animator0).with(animator1);
        catGoBackAnim.start();
    }

    private boolean isCatStandShowed() {
        // Reads the per-class preference set in playCatStandUpAnimation and caches it in
        // isShowedCatRunAnim.
        isShowedCatRunAnim = ShareDataManager.getInstance().getBoolean("isShowedCatRunAnim_" + classId, false, 1);
        return isShowedCatRunAnim;
    }

    /**
     * Cached copy of the per-class flag, refreshed on each isCatStandShowed call.
     */
    private boolean isShowedCatRunAnim;

    private boolean isTownOpen() {
        // True only with growth-town data whose isOpen is 1.
        if (mClassGroupRoomEntity != null) {
            ClassGroupRoomEntity.GrowthTowns growthTowns = mClassGroupRoomEntity.getGrowthTowns();
            if (growthTowns != null) {
                return growthTowns.getIsOpen() == 1;
            }
        }
        return false;
    }

    private boolean isCanCatStand() {
        // True while the town is open and the stand-up has not been recorded for this class. The
        // meow paths use it so they leave the cat to the stand-up.
        if (isTownOpen() && !isCatStandShowed()) {
            return true;
        }
        return false;
    }

}
