/*
 * Builds and drives the student's multi-person video panel in a live class. It has a tab strip
 * that switches between the video area and chat, a self-preview tile, a two-column classmate grid
 * for courseware mode, a second grid added to the host's rl_video_mode_layout, a separate
 * video-mode grid, and a full-screen energy reward overlay. The constructor inflates all of it
 * through initView and then registers on the default EventBus. From then on, main-thread events
 * either update the self tile directly or go to the ModeStateAbs that resetState picks from
 * VideoManyPeopleManger.isVideoMode. Sticky seat, teacher, medal and ban events are cached in
 * fields so that a later mode switch can replay them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.midatec.omni.RTCEngine;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoItemDecoration;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoManyPeopleAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoModeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.MultiLottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.manager.DynamicEffectLottieManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LottieShowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view.BusinessLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.AddMyEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.BanYellowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ClosePagerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ClosePreviewEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DidAudioOrVideoMuteEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DisableControllerBottomIconEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DisableControllerBottomVoiceIconEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MuteMeAudioEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MuteMeVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MuteVideoManyPeopleListUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MyselfMedalEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PermissionVideoManyPeopleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PraiseEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PreviewEndEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PrivateCallEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.QuickRespondOverUpdateEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ReceiveFrameEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.RoundEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StudyRoomTakeSeatEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpOrDownIRCEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateAllEnergyValueEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateEnergyEnableEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateMyVideoOnstageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateStudyTimerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateTeacherStateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleCameraUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleListUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleMyVideoCameraUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleMyVoiceUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleVoiceAnimationUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleVoiceUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoOnstageListEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.lottie.AddEnergyLottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleGridLayoutManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VisibleViewDetector;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state.CoursewareModeState;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state.ModeStateAbs;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state.ModeStateFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state.VideoModeState;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.MedalTransformUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudentImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.VideoManyPeopleFirstEnterUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget.VideoModeItemDecoration;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.SimpleBusinessPlayLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.ui.pulltorefresh.NestedRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pager that owns three adapters. videoManyPeopleAdapter is the in-page courseware grid,
 * mManyVideoAdapter is the VideoAdapter grid attached to the host layout, and mVideoModeAdapter is
 * the video-mode grid. The shared singleton VideoManyPeopleManger and the
 * VideoManyPeopleStateController looked up through ProxUtil hold the people list, energy and
 * camera, voice and stage state. This pager mostly reads that state and reflects it in views.
 */
public class VideoManyPeopleGridPager extends LiveBasePager {
    private RelativeLayout rlSinglePeopleRootView;
    private ImageView ivVideoPic;
    private RelativeLayout rlVideoView;
    private ImageView ivNoPeopleShowPicBg;
    private RelativeLayout rlOnstage;
    private ImageView ivOnstageDefaultBg;
    private RelativeLayout rlWarningOpenCamera;
    private RelativeLayout rlVoiceLayout;
    private ImageView ivVoiceType;
    private LottieAnimationView lavVoiceWaves;
    private TextView tvStudentName;
    private ImageView ivOnMicState;
    private ImageView ivLeftEnergyBg;
    private TextView ivLeftEnergyText;
    /**
     * Host action used to find host views, inflate every layout and add the energy overlay. It is
     * assigned in the constructor before initView runs, because initView depends on it from its
     * first line.
     */
    private final LiveViewAction liveViewAction;

    private VideoManyPeopleStateController stateController;
    private VideoManyPeopleManger videoManyPeopleManger;
    private VideoManyPeopleAdapter videoManyPeopleAdapter;
    private AddEnergyLottieAnimationView addEnergyLottieAnimationView;
    private MultiLottieAnimationView lavAddEnergy;
    private ImageView ivVideoCameraPlaceholder;
    private RelativeLayout rlBottomLayout;
    private RelativeLayout rlBottomSpace;
    private RelativeLayout rlEnergyRightTop;
    // 开启动态特效 添加进来的 VideoAdapter
    private VideoAdapter mManyVideoAdapter;
    private View privateCallCover;
    /**
     * Only message code the private-call handler uses. Each handled message reposts this same code
     * after 2000 ms, which keeps the name label blinking.
     */
    private static final int WHAT_PRIVATE = 0;
    private TextView tvStudyTimerTop;
    private ImageView ivMedal;
    private int mMedalIconTypeMe;
    private ImageView ivBanYellow;
    private RelativeLayout tabVideoInteractivePage, tabMsgPage;
    private TextView tvTabVideoInteractive, tvTabTextMessage;
    private LinearLayout rlTabInfo;
    /**
     * Becomes true once a ban has been applied through BanYellowEvent or PreviewEndEvent.
     * initView, changeModeUpdateBanYellow and the seat event check it before re-applying the
     * blocked look, so the blocked look is never applied before the first real ban.
     */
    private boolean updateBanYellow;
    /**
     * Last status received from BanYellowEvent. It also decides the look chosen by updateBanYellow
     * and updateBanYellowMeStyle.
     */
    private boolean isIllegalBlocked;
    private boolean isShowMedal;
    /**
     * Cached from the sticky UpdateTeacherStateEvent. It is one of the conditions for showing the
     * self study timer and is passed to every adapter's updateStudyTimerData.
     */
    private boolean mIsTeacherOnline;

    private LogToFile logger;
    /**
     * Reassigned on every getRtcEngine call from the RtcPlayer registered in ProxUtil. It stays at
     * its previous value when no player is registered, because that path returns before assigning.
     */
    private RTCEngine mRtcEngine;
    private final LiveGetInfo mGetInfo;

    // 调/暂调状态
    private boolean mIsTakeSeat;
    /**
     * Seat time kept as a string from StudyRoomTakeSeatEvent. setMeStudyTimer shows "00时00分" when
     * it is empty, and otherwise passes it to Long.parseLong, so a non-numeric value would throw
     * there.
     */
    private String mSeatTime;
    /**
     * Overlay flag from the last StudyRoomTakeSeatEvent. changeMode replays it to the adapters
     * together with mIsTakeSeat and mSeatTime.
     */
    private boolean mIsOverlay;

    /**
     * 视频模式
     */
    private RecyclerView mVideoModeRV;
    private VideoModeAdapter mVideoModeAdapter;
    private View mVideoModeRoot;

    /**
     * 动态特效
     * 我的lottie
     */
    private BusinessLottieView mMineLottieView;
    private DynamicEffectLottieManger mLottieManger;

    /**
     * State that receives the forwarded people, voice, video, frame, energy and private-call
     * events. It is null until the first resetState call, because initView only builds the two
     * candidate states and never selects one.
     */
    private ModeStateAbs mModeState;
    /**
     * Built around videoManyPeopleAdapter in initView. onVideoModeChange, the forwarding handlers
     * and updateVideoManyPeopleListUIEvent call resetState, which sets mModeState to this object
     * whenever the manager is not in video mode.
     */
    private CoursewareModeState mCoursewareModeState;
    /**
     * Built in addVideoModeLayout around the video-mode grid. It also receives the ban status
     * directly from updateBanYellowMeStyle, whichever mode is current.
     */
    private VideoModeState mVideoModeState;

    /**
     * Main-looper handler that blinks the self tile's name between the "me" and "private call"
     * strings. It holds the pager through a WeakReference, so a pending message does not keep a
     * destroyed pager reachable. It drops the message when the pager has already been collected.
     */
    private static class PrivateCallHandler extends Handler {

        private final WeakReference<VideoManyPeopleGridPager> mPagerRef;

        private PrivateCallHandler(VideoManyPeopleGridPager videoGridPager) {
            super(Looper.getMainLooper());
            mPagerRef = new WeakReference<>(videoGridPager);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_PRIVATE) {
                VideoManyPeopleGridPager videoGridPager = mPagerRef.get();
                if (videoGridPager == null) {
                    return;
                }
                // Toggles based on the label's current text. For example, "me" turns into the
                // private-call string after 2 s and back to "me" after 4 s, and so on. The loop
                // ends only when removeCallbacksAndMessages clears the queue, in
                // onPrivateCallEvent or onDestroy.
                if (TextUtils.equals(videoGridPager.tvStudentName.getText(), videoGridPager.mContext.getString(R.string.video_many_people_private_call))) {
                    videoGridPager.tvStudentName.setText(R.string.video_many_people_me);
                } else {
                    videoGridPager.tvStudentName.setText(R.string.video_many_people_private_call);
                }
                sendEmptyMessageDelayed(WHAT_PRIVATE, 2000);
            }

        }
    }

    private final PrivateCallHandler privateCallHandler;

    /**
     * The order here matters. liveViewAction, mGetInfo and isShowMedal must be set before
     * initView, which reads all three. Registering comes after the views exist because EventBus
     * delivers the latest sticky events to the sticky subscriber methods during register, and
     * those methods touch the views.
     */
    public VideoManyPeopleGridPager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        mGetInfo = getInfo;
        isShowMedal = getInfo.isMedalEnable();
        mView = initView();
        EventBus.getDefault().register(this);
        logger = new LogToFile(context, "VideoManyPeople");
        privateCallHandler = new PrivateCallHandler(this);
    }

    /**
     * Sets up the tab strip inside the host's rl_video_many_people_root_view and selects the video
     * tab. It then inflates the grid layout into the video tab page and wires the self tile and
     * the courseware grid. It adds the extra grid, the video-mode grid and the energy overlay, and
     * returns the inflated layout. mView is assigned partway through because
     * initMyVideoCameraSpace looks its views up from mView.
     */
    @Override
    public View initView() {
        View tabInfo = liveViewAction.findViewById(R.id.rl_video_many_people_root_view);
        rlTabInfo = tabInfo.findViewById(R.id.rl_tab_info);
        rlTabInfo.setVisibility(View.VISIBLE);
        tabVideoInteractivePage = tabInfo.findViewById(R.id.iv_video_many_people_video_bottom_video_interactive);
        tabMsgPage = tabInfo.findViewById(R.id.iv_video_many_people_video_bottom_msg);
        tvTabVideoInteractive = tabInfo.findViewById(R.id.iv_video_many_people_video_play);
        tvTabTextMessage = tabInfo.findViewById(R.id.iv_video_many_people_video_msg);
        tvTabVideoInteractive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVideoArea();
            }
        });
        tvTabTextMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChatArea();
            }
        });
        selectVideoArea();
        // 初始化竖屏 RecyclerView Layout 布局

        mView = liveViewAction.inflateView(R.layout.livebusiness_video_many_people_grid_layout2);
        tabVideoInteractivePage.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The controller has to be fetched before initMyVideoCameraSpace, which calls
        // stateController.getMyPermission() without a null check.
        stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        initMyVideoCameraSpace();
        NestedRecyclerView mRecyclerView = mView.findViewById(R.id.rv_grid_view);
        privateCallCover = mView.findViewById(R.id.private_call_cover);
        initRvNoAnimation(mRecyclerView);
        mRecyclerView.setLayoutManager(new VideoManyPeopleGridLayoutManager(mContext, 2));
        videoManyPeopleManger = VideoManyPeopleManger.getInstance();
        // The adapter is handed the manager's room people list, and addVideoModeLayout later hands
        // the same list to the video-mode adapter.
        videoManyPeopleAdapter = new VideoManyPeopleAdapter(mContext, mRecyclerView, videoManyPeopleManger.getRoomPeopleList(), mGetInfo.getOperation());
        videoManyPeopleAdapter.setIsShowMedal(isShowMedal);
        videoManyPeopleAdapter.setLiveGetInfo(mGetInfo);
        // 课件模式state对象创建
        mCoursewareModeState = ModeStateFactory.createCoursewareModeState(mContext, videoManyPeopleAdapter);
        mRecyclerView.setAdapter(videoManyPeopleAdapter);
        mRecyclerView.addItemDecoration(new VideoModeItemDecoration(2, XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(4)));
        // Reports the array of currently visible positions to the adapter whenever scrolling
        // changes them. The adapter can then act on only the tiles on screen.
        VisibleViewDetector visibleViewDetector = new VisibleViewDetector(new VisibleViewDetector.VisibleViewChangeListener() {
            @Override
            public void onVisibleViewChange(int[] currentVisiblePosition) {
                if (videoManyPeopleAdapter != null) {
                    videoManyPeopleAdapter.onVisibleViewChange(currentVisiblePosition);
                }
            }
        });
        //当视图滚动有变化时，检查其各项可见性
        mRecyclerView.addOnScrollListener(visibleViewDetector);
        // When a drag starts, setMyVideoSurfaceView runs again. This re-attaches the local preview
        // and refreshes the self tile's camera and stage views while the list moves.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                //开始拖动时刷新自己的视频区域
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    setMyVideoSurfaceView();
                }
            }
        });
        //当数据有变化时，检查各项可见性
        videoManyPeopleAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                visibleViewDetector.onDataSetChange(mRecyclerView);
            }
        });
        addManyVideoCallLayout();
        addVideoModeLayout();
        addEnergyLayout();
        updateMeMedal();
        // The blocked look is re-applied only when a ban was already applied and is still active.
        // On first construction the flag is still false, because registration happens after
        // initView returns.
        if (updateBanYellow) {
            if (isIllegalBlocked) {
                updateBanYellow();
            }
        }
        return mView;
    }

    /**
     * 视频模式与课件模式切换
     *
     * @param newModeType
     *         current video mode
     */
    public void onVideoModeChange(int newModeType) {
        MajorTeacherLog.log("切换模式，当前模式是：" + (newModeType == 2 ? "视频模式" : "课件模式"));
        updateVideoMode();
        resetState();
        updateMeMedal();
        changeModeUpdateBanYellow(newModeType);
        if (newModeType == 2) {
            rlTabInfo.setVisibility(View.GONE);
            selectChatArea();
            if (mVideoModeAdapter != null) {
                mVideoModeAdapter.notifyDataSetChanged();
            }
        } else if (newModeType == 1) {
            rlTabInfo.setVisibility(View.VISIBLE);
            selectVideoArea();
            if (videoManyPeopleAdapter != null) {
                videoManyPeopleAdapter.notifyDataSetChanged();
            }
            closePreview(new ClosePreviewEvent());
        }
        changeMode();
    }

    /**
     * Re-applies a recorded ban after a mode switch. In mode 2 the video-mode adapter gets the
     * flag. In mode 1 the self tile hides its camera picture while blocked, and the ban icon is
     * shown only while blocked. Nothing happens until updateBanYellow has been set.
     */
    private void changeModeUpdateBanYellow(int newModeType) {
        if (updateBanYellow) {
            if (newModeType == 2) {
                if (mVideoModeAdapter != null) {
                    mVideoModeAdapter.updateBanYellow(isIllegalBlocked);
                }
            }
            if (newModeType == 1) {
                if (ivBanYellow != null) {
                    showUserCameraVideoView(!isIllegalBlocked);
                    ivBanYellow.setVisibility(isIllegalBlocked ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * 收到老师鼓励的能量
     */
    public void onReceiveEnergy(int energyNum) {
        addEnergyLottieAnimationView.setVisibility(View.VISIBLE);
        addEnergyLottieAnimationView.showAnimation("恭喜获得老师鼓励", "恭喜获得", energyNum);
    }

    /**
     * 选择视频互动区域
     */
    private void selectVideoArea() {
        tvTabTextMessage.setTextColor(mContext.getColor(R.color.COLOR_999999));
        tvTabTextMessage.setBackgroundColor(mContext.getColor(android.R.color.transparent));
        tvTabTextMessage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvTabVideoInteractive.setTextColor(mContext.getColor(R.color.COLOR_333333));
        tvTabVideoInteractive.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
        tvTabVideoInteractive.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabVideoInteractivePage.setVisibility(View.VISIBLE);
        tabMsgPage.setVisibility(View.GONE);
    }

    /**
     * 选择聊天区
     */
    private void selectChatArea() {
        tvTabVideoInteractive.setTextColor(mContext.getColor(R.color.COLOR_999999));
        tvTabVideoInteractive.setBackgroundColor(mContext.getColor(android.R.color.transparent));
        tvTabVideoInteractive.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvTabTextMessage.setTextColor(mContext.getColor(R.color.COLOR_333333));
        tvTabTextMessage.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
        tvTabTextMessage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabVideoInteractivePage.setVisibility(View.GONE);
        tabMsgPage.setVisibility(View.VISIBLE);
    }

    /**
     * 恢复时重新挂载自己的本地预览
     */
    @Override
    public void onResume() {
        super.onResume();
        VideoManyPeopleEntity myVideoManyPeopleEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        setShowVideoViewLayout(myVideoManyPeopleEntity, true);
    }

    /**
     * 状态重置
     */
    private synchronized void resetState() {
        mModeState = videoManyPeopleManger.isVideoMode(mContext) ? mVideoModeState : mCoursewareModeState;
    }

    /**
     * 初始化多人视频布局 添加到 rl_video_mode_layout 中
     */
    private void addManyVideoCallLayout() {
        View view = liveViewAction.inflateView(R.layout.live_business_video_many_people_grid2);

        int itemWidth = getItemWidth();
        int itemHeight = getItemHeight();
        RecyclerView recyclerView = view.findViewById(R.id.rv_video_grid);
        mManyVideoAdapter = new VideoAdapter(mContext, itemWidth, itemHeight, recyclerView, mGetInfo.getOperation());
        mManyVideoAdapter.setHasStableIds(true);
        mManyVideoAdapter.isShowMedal(isShowMedal);
        initRvNoAnimation(recyclerView);
        recyclerView.addItemDecoration(new VideoItemDecoration(mContext, 2, 3, itemWidth, itemHeight));
        recyclerView.setLayoutManager(new VideoManyPeopleGridLayoutManager(mContext, 2, RecyclerView.VERTICAL, true));

        recyclerView.setAdapter(mManyVideoAdapter);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LiveVideoPoint.getInstance().pptWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
        layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
        RelativeLayout layout = (RelativeLayout) liveViewAction.findViewById(R.id.rl_video_mode_layout);
        if (layout != null) {
            layout.addView(view, layoutParams);
        }
    }

    /**
     * Shared list setup: transparent background, a fixed-size hint, and no item animator. Without
     * an animator, frequent per-item refreshes redraw tiles immediately instead of cross-fading
     * them.
     */
    private void initRvNoAnimation(RecyclerView recyclerView) {
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
    }

    /**
     * Builds the video-mode grid from the same layout used for the extra grid and forces
     * left-to-right order. It registers the RecyclerView in ProxUtil under RecyclerView.class so
     * other code can fetch it. The grid starts hidden, and updateVideoMode shows it later. The
     * initial empty list passed with the true flag gives the state an initial people update before
     * any UpOrDownIRCEvent arrives.
     */
    private void addVideoModeLayout() {
        mVideoModeRoot = liveViewAction.inflateView(R.layout.live_business_video_many_people_grid2);
        mVideoModeRV = mVideoModeRoot.findViewById(R.id.rv_video_grid);
        //设置从左到右
        mVideoModeRV.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        mVideoModeAdapter = new VideoModeAdapter(
                mContext,
                mVideoModeRV,
                videoManyPeopleManger.getRoomPeopleList(),
                mGetInfo.getOperation(),
                mGetInfo != null && mGetInfo.getClassLiveType() == 4);
        mVideoModeAdapter.setIsShowMedal(isShowMedal);
        mVideoModeAdapter.setLiveGetInfo(mGetInfo);

        mVideoModeState = ModeStateFactory.createVideoModeState(mContext, mVideoModeAdapter, mVideoModeRoot, mVideoModeRV);

        mVideoModeRoot.setBackgroundColor(Color.WHITE);

        mVideoModeRV.setItemAnimator(null);
        mVideoModeRV.setAdapter(mVideoModeAdapter);
        ProxUtil.getProxUtil().put(mContext, RecyclerView.class, mVideoModeRV);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LiveVideoPoint.getInstance().pptWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
        layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
        RelativeLayout layout = (RelativeLayout) liveViewAction.findViewById(R.id.rl_video_mode_layout);
        if (layout != null) {
            layout.addView(mVideoModeRoot, layoutParams);
        }

        mVideoModeRoot.setVisibility(View.GONE);

        mVideoModeState.setIllegalBlocked(isIllegalBlocked);
        mVideoModeState.onPeopleStateChange(new ArrayList<>(), true);
    }

    /**
     * Idempotent. It creates the overlay only when the controller reports energy enabled and the
     * overlay does not exist yet. It then adds the overlay at the LEVEL_MSG_INPUT level, but only
     * if rl_live_video_frag is present. It runs at init and again on UpdateEnergyEnableEvent, so
     * enabling energy later still creates the overlay.
     */
    private void addEnergyLayout() {
        if (stateController == null) return;
        if (stateController.isShowEnergyEnable()) {
            if (addEnergyLottieAnimationView != null) {
                return;
            }
            addEnergyLottieAnimationView = new AddEnergyLottieAnimationView(mContext);
            addEnergyLottieAnimationView.setLiveViewAction(liveViewAction);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout masklayer = (RelativeLayout) liveViewAction.findViewById(R.id.rl_live_video_frag);
            if (masklayer != null) {
                liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, addEnergyLottieAnimationView, layoutParams);
            }
        }
    }

    /**
     * 初始化自己摄像头 区域和事件
     */
    private void initMyVideoCameraSpace() {
        RelativeLayout myVideoLayout = mView.findViewById(R.id.rl_my_video_view);
        rlSinglePeopleRootView = myVideoLayout.findViewById(R.id.rl_single_people_root_view);
        ivVideoPic = myVideoLayout.findViewById(R.id.iv_video_pic);
        rlVideoView = myVideoLayout.findViewById(R.id.rl_video_view);
        ivNoPeopleShowPicBg = myVideoLayout.findViewById(R.id.iv_no_people_show_pic_bg);
        ivVideoCameraPlaceholder = myVideoLayout.findViewById(R.id.iv_video_camera_placeholder);
        ivVideoCameraPlaceholder.setVisibility(View.GONE);
        rlOnstage = myVideoLayout.findViewById(R.id.rl_onstage);
        rlWarningOpenCamera = myVideoLayout.findViewById(R.id.rl_warning_open_camera);
        rlBottomLayout = myVideoLayout.findViewById(R.id.rl_bottom_layout);
        rlBottomSpace = myVideoLayout.findViewById(R.id.rl_bottom_space);
        rlVoiceLayout = myVideoLayout.findViewById(R.id.rl_voice_layout);
        ivVoiceType = myVideoLayout.findViewById(R.id.iv_voice_type);
        lavVoiceWaves = myVideoLayout.findViewById(R.id.lav_voice_waves);
        tvStudentName = myVideoLayout.findViewById(R.id.iv_student_name);
        ivOnMicState = myVideoLayout.findViewById(R.id.iv_onmic_state);

        ivLeftEnergyBg = myVideoLayout.findViewById(R.id.iv_left_energy_bg);
        ivLeftEnergyText = myVideoLayout.findViewById(R.id.iv_my_left_energy_text);
        ivOnstageDefaultBg = myVideoLayout.findViewById(R.id.iv_onstage_default_bg);
        lavAddEnergy = myVideoLayout.findViewById(R.id.lav_add_energy);
        rlEnergyRightTop = myVideoLayout.findViewById(R.id.rl_energy_right_top);
        tvStudyTimerTop = myVideoLayout.findViewById(R.id.tv_study_timer_top);
        ivMedal = myVideoLayout.findViewById(R.id.iv_medal);
        ivBanYellow = myVideoLayout.findViewById(R.id.iv_ban_yellow);
        mMineLottieView = myVideoLayout.findViewById(R.id.lottie_view);
        //非法封禁
        ivBanYellow.setOnClickListener(v -> BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_illegal_blocked)));
        // The tap listener is attached only when camera permission is missing at setup time. The
        // inner check is repeated because permission can be granted later, and permissionEvent
        // then makes the tile non-clickable.
        if (!stateController.getMyPermission()) {
            rlSinglePeopleRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!stateController.getMyPermission()) {

                        // 埋点--点击视频窗口中的摄像头图片
                        LightLiveSnoLog.snoClickCamera(getLiveAndBackDebug(), "1", "2");
                        // 摄像头没有权限，自己的摄像头位置
                        VideoManyPeopleStatisticsLog.clickListForMyNoPermissionView();
                        // Asks the manager to flip the camera: the current controller camera state
                        // is inverted before it is passed on.
                        VideoManyPeopleManger.getInstance().setOpenCameraState(mContext, !stateController.getMyCameraState(), true);
                    }
                }
            });
        }
        showVoiceWaves(VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity(), false);
        setView2Corner();
        setMyVideoSurfaceView();

        // 设置自己的能量值属性
        setEnergyStyle(false);
        setMeStudyTimer();
        // 设置默认头像
        setStudentDefaultImage();
    }

    /**
     * Shows the self study timer only in courseware mode, and only when the student is on a seat,
     * the teacher is online, and the operation equals 11. In video mode the video-mode adapter
     * draws timers instead. The text is refreshed even while hidden, so it is current once shown.
     */
    private void setMeStudyTimer() {
        boolean showTimer;
        if (videoManyPeopleManger.isVideoMode(mContext)) {
            //视频模式计时不在这处理
            showTimer = false;
        } else {
            showTimer = mIsTakeSeat && mIsTeacherOnline && mGetInfo != null && mGetInfo.getOperation() == 11;
        }
        tvStudyTimerTop.setVisibility(showTimer ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(mSeatTime)) {
            tvStudyTimerTop.setText("00时00分");
        }else {
            String showSeatTime = StudyTimerUtils.getShowTime(Long.parseLong(mSeatTime));
            tvStudyTimerTop.setText(showSeatTime);
        }
    }

    /**
     * 设置默认头像
     */
    private void setStudentDefaultImage() {
        VideoManyPeopleEntity manyPeopleEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        if (manyPeopleEntity == null) {
            return;
        }
        int defaultBgImage = StudentImageUtils.getStudentDefaultImage(manyPeopleEntity.getUid());
        if (ivVideoPic != null) {
            ivVideoPic.setImageResource(defaultBgImage);
        }
        if (ivNoPeopleShowPicBg != null) {
            ivNoPeopleShowPicBg.setImageResource(defaultBgImage);
        }
    }

    /**
     * 关闭预览
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closePreview(ClosePreviewEvent closePreviewEvent) {
        rlVideoView.removeAllViews();
        VideoManyPeopleEntity myVideoManyPeopleEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        setShowVideoViewLayout(myVideoManyPeopleEntity, false);
    }

    /**
     * 判断权限状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void permissionEvent(PermissionVideoManyPeopleEvent permissionEvent) {
        if (permissionEvent.isGetPermission()) {
            rlSinglePeopleRootView.setClickable(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivateCallEvent(PrivateCallEvent event) {
        Util.log("onPrivateCallEvent : " + event.inPrivateCall);
        if (event.inPrivateCall && event.meInPrivateCall) {
            privateCallHandler.removeCallbacksAndMessages(null);
            privateCallHandler.sendEmptyMessageDelayed(WHAT_PRIVATE, 2000);
            if (stateController != null && stateController.getVideoMode() == 1) {
                privateCallCover.setVisibility(stateController.isNewPrivateCallStrategy() ? View.VISIBLE : View.GONE);
            }
        } else {
            privateCallHandler.removeCallbacksAndMessages(null);
            tvStudentName.setText(R.string.video_many_people_me);
            privateCallCover.setVisibility(View.GONE);
        }
        if (mModeState != null) {
            mModeState.onPrivateCallStateChange(event.stuList, event.inPrivateCall, event.meInPrivateCall);
        }
    }

    /**
     * Green text on the on-stage background, or default text on the normal background. The energy
     * corner's visibility is refreshed first from the controller.
     */
    private void setEnergyStyle(boolean onStage) {
        setVisibilityEnergy();
        if (onStage) {
            ivLeftEnergyBg.setImageResource(R.drawable.livebusiness_video_many_people_energy_onstage_bg);
            ivLeftEnergyText.setTextColor(mContext.getResources().getColor(R.color.COLOR_099C09));
        } else {
            ivLeftEnergyBg.setImageResource(R.drawable.livebusiness_video_many_people_energy_bg);
            ivLeftEnergyText.setTextColor(mContext.getResources().getColor(R.color.COLOR_33));
        }
    }

    /**
     * 处理自己可视化布局
     */
    private void setMyVideoSurfaceView() {
        VideoManyPeopleEntity myVideoManyPeopleEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        if (stateController != null) {
            if (stateController.getMyCameraState() && stateController.getMyPermission() && isCourseWareMode()) {
                // 将摄像头的流添加到rl_video_view中
                setShowVideoViewLayout(myVideoManyPeopleEntity, false);
                setView(ivNoPeopleShowPicBg, false);
                setView(rlVideoView, true);
                setView(ivVideoPic, false);
                setView(rlWarningOpenCamera, false);
            } else if (stateController.getMyPermission()) {
                setView(ivNoPeopleShowPicBg, true);
                setView(rlBottomLayout, true);
                setView(rlWarningOpenCamera, false);
            } else {
                setView(rlWarningOpenCamera, true);
            }
            updateOnstageState(myVideoManyPeopleEntity);
        }
    }

    /**
     * 处理上台状态
     */
    private void updateOnstageState(VideoManyPeopleEntity myVideoManyPeopleEntity) {
        if (myVideoManyPeopleEntity == null || TextUtils.isEmpty(myVideoManyPeopleEntity.getUid())) {
            setView(rlOnstage, false);
        } else {
            setView(rlOnstage, stateController != null && stateController.isMeOnStageState());
            showVoiceWaves(myVideoManyPeopleEntity, myVideoManyPeopleEntity.isOpenVoice());
        }
    }

    private void setVisibilityEnergy() {
        rlEnergyRightTop.setVisibility(stateController != null && stateController.isShowEnergyEnable() ? View.VISIBLE : View.GONE);
    }

    /**
     * 统一设置状态
     */
    public void setView(View view, boolean isVisibility) {
        if (view != null) {
            view.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 未上台时挂载自己的本地预览
     */
    private void setShowVideoViewLayout(VideoManyPeopleEntity myVideoManyPeopleEntity, boolean isShow) {
        if (stateController.isFirstEnter()) {
            return;
        }
        if (stateController.getVideoMode() == 2) {
            return;
        }
        if (stateController.isMeOnStageState()) {
            return;
        }
        SurfaceView surfaceView = getOrCreateSurfaceView();
        if (surfaceView != null) {
            ViewGroup parent = (ViewGroup) surfaceView.getParent();
            if (parent != rlVideoView) {
                if (parent != null) {
                    parent.removeView(surfaceView);
                    rlVideoView.removeAllViews();
                    rlVideoView.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    setSurfaceViewCorner(surfaceView);
                } else {
                    rlVideoView.removeAllViews();
                    rlVideoView.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    setSurfaceViewCorner(surfaceView);
                }
            }
        }
    }

    /**
     * The surface for the student's own uid is cached in the controller, so the engine creates it
     * at most once per uid. Each call still marks it as a media overlay and binds local video to
     * it. Without a registered RtcPlayer it returns null, and callers then leave the container
     * unchanged.
     */
    private SurfaceView getOrCreateSurfaceView() {
        RTCEngine rtcEngine = getRtcEngine(mContext);
        if (rtcEngine != null) {
            long myUidLong = Util.getMyUidLong();
            SurfaceView surfaceView = stateController.getSurfaceView(myUidLong);
            if (surfaceView == null) {
                surfaceView = rtcEngine.createRendererView();
                stateController.putSurfaceView(myUidLong, surfaceView);
            }
            // 渲染在媒体层之上
            surfaceView.setZOrderMediaOverlay(true);
            rtcEngine.setupLocalVideo(surfaceView);
            return surfaceView;
        }
        return null;
    }

    /**
     * 是否上台
     */
    private boolean isOnstage(VideoManyPeopleEntity myVideoManyPeopleEntity) {
        return myVideoManyPeopleEntity != null && !TextUtils.isEmpty(myVideoManyPeopleEntity.getUid()) &&
                myVideoManyPeopleEntity.getOnstageEntity() != null;
    }

    /**
     * 获取 SDK 管理类
     */
    private RTCEngine getRtcEngine(Context context) {
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
        if (rtcPlayer == null) {
            return null;
        }
        mRtcEngine = rtcPlayer.getRTCEngine();
        return mRtcEngine;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEnergyEnable(UpdateEnergyEnableEvent updateEnergyEnableEvent) {
        setVisibilityEnergy();
        addEnergyLayout();
    }

    /**
     * 静音自己声音
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void muteMeAudio(MuteMeAudioEvent muteMeAudioEvent) {
        boolean guestMicEnable = !muteMeAudioEvent.isMute();
        if (mManyVideoAdapter != null) {
            mManyVideoAdapter.setLocalVoice(guestMicEnable);
        }
        // 检查自己语音在视频面板的显示
        boolean openVoice = stateController.getMyVoiceState();
        showUserMute(openVoice);
        showVoiceWaves(VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity(), openVoice);
        if (videoManyPeopleManger.isVideoMode(mContext)) {
            if (mVideoModeAdapter != null) {
                List<VideoManyPeopleEntity> list = mVideoModeAdapter.getData();
                // Assumes my own entity is the first item of the video-mode list; an empty list
                // is skipped.
                if (!list.isEmpty()) {
                    VideoManyPeopleEntity entity = list.get(0);
                    if (TextUtils.equals(entity.getUid(), Util.getMyUid())) {
                        entity.setOpenVoice(guestMicEnable);
                    }
                    mVideoModeAdapter.setNewDataForVoice(list, true, 0);
                }
            }
        }
    }

    /**
     * 能量更改事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void praiseEnergyEvent(PraiseEnergyEvent praiseEnergyEvent) {
        long uid = praiseEnergyEvent.getUid();
        int type = praiseEnergyEvent.getType();
        int roundEnergy = praiseEnergyEvent.getRoundEnergy();
        int energyNum = praiseEnergyEvent.getIncrement();
        logger.d("praiseEnergyEvent All_Energy uid=" + uid + ", type=" + type + ", roundEnergy=" + roundEnergy + ", increment=" + energyNum);
        if (stateController != null) {
            String interactId;
            if (mManyVideoAdapter != null && roundEnergy > 0) {
                logger.d("praiseEnergyEvent All_Energy mManyVideoAdapter roundEnergy=" + roundEnergy);
                stateController.setUserRoundEnergy(uid, roundEnergy);
                mManyVideoAdapter.setOnStageRoundForUidText(uid);
            }
            if (uid == VideoManyPeopleManger.getInstance().getMyUidForLong() && addEnergyLottieAnimationView != null) {
                String content;
                String liveId = mGetInfo.getId();
                logger.d("praiseEnergyEvent All_Energy isMe liveId=" + liveId + " increment=" + energyNum + " newIncreaseEnergyNum=" + energyNum);
                if (type == 1) {
                    interactId = stateController.getRoundInteractId();
                    LightLiveSnoLog.snoShowEnergy(getLiveAndBackDebug(), interactId, "right");
                    content = "干的漂亮";
                    VideoManyPeopleStatisticsLog.show_15_16_015(liveId, 0);
                } else if (type == 3) {
                    interactId = stateController.getRoundInteractId();
                    LightLiveSnoLog.snoShowEnergy(getLiveAndBackDebug(), interactId, "wrong");
                    content = "再接再厉";
                    VideoManyPeopleStatisticsLog.show_15_16_015(liveId, 1);
                } else {
                    interactId = stateController.getInteractId();
                    LightLiveSnoLog.snoShowEnergy(getLiveAndBackDebug(), interactId, "all");
                    content = "恭喜获得随机能量";
                    VideoManyPeopleStatisticsLog.show_15_16_010(liveId);
                }
                logger.d("praiseEnergyEvent All_Energy newIncreaseEnergyNum=" + energyNum);
                if (energyNum > 0) {
                    logger.d("praiseEnergyEvent All_Energy showAnimation newIncreaseEnergyNum=" + energyNum);
                    addEnergyLottieAnimationView.setVisibility(View.VISIBLE);
                    addEnergyLottieAnimationView.showAnimation(content, null, energyNum);
                } else {
                    logger.d("praiseEnergyEvent All_Energy newIncreaseEnergyNum<=0, no showAnimation");
                }
            } else {
                logger.d("praiseEnergyEvent All_Energy stateController=" + stateController);
            }
        } else {
            logger.d("praiseEnergyEvent All_Energy stateController=" + stateController);
        }
    }

    /**
     * 清除飘动画
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hidePraiseView(ClosePagerEvent event) {
        if (addEnergyLottieAnimationView != null) {
            addEnergyLottieAnimationView.cancelAnimation();
        }
    }

    /**
     * 刷新全部能量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAllEnergyValueEvent(UpdateAllEnergyValueEvent updateAllEnergyValueEvent) {
        if (mManyVideoAdapter != null) {
            mManyVideoAdapter.updateEnergy();
        }
        resetState();
        if (mModeState != null) {
            mModeState.onPeopleEnergyStateChange(updateAllEnergyValueEvent.getEnergyEntities(), updateAllEnergyValueEvent.isPraise());
        }
        setMyEnergyText(VideoManyPeopleManger.getInstance().getMyUidForLong());
    }

    /**
     * 获取个人 能量值
     */
    @SuppressLint("DefaultLocale")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addMyEnergyEvent(AddMyEnergyEvent addMyEnergyEvent) {
        long uid = addMyEnergyEvent.getUid();
        setMyEnergyText(uid);
    }

    /**
     * The controller's total is capped at 999 for display, so 1200 shows "999". Afterwards the
     * video-mode adapter's own list is re-applied for energy starting at position 0.
     */
    private void setMyEnergyText(long uid) {
        if (ivLeftEnergyText == null || stateController == null) {
            return;
        }
        int maxUserEnergy = 999;
        int userEnergy = stateController.getUserEnergy(uid);
        userEnergy = Math.min(userEnergy, maxUserEnergy);

        ivLeftEnergyText.setText(String.valueOf(userEnergy));

        if (mVideoModeAdapter != null) {
            List<VideoManyPeopleEntity> entities = mVideoModeAdapter.getData();
            mVideoModeAdapter.setNewDataForEnergy(entities, 0);
        }
    }

    /**
     * 设置切换自己静音或者取消静音
     */
    private void showUserMute(boolean openVoice) {
        setView(ivVideoPic, true);
        setView(rlBottomLayout, true);
        setVoiceTypePic(stateController.isCanSpeak() && stateController.getMyVoiceState());
        ivVoiceType.setSelected(true);
    }

    /**
     * 设置音量波
     */
    private void showVoiceWaves(VideoManyPeopleEntity videoManyPeopleEntity, boolean openVoice) {
        if (openVoice && videoManyPeopleEntity.isShowVoiceAnimation()) {
            ivVoiceType.setSelected(true);
            lavVoiceWaves.setVisibility(View.VISIBLE);
            ivVoiceType.setVisibility(View.INVISIBLE);
            lavVoiceWaves.playAnimation();
        } else {
            lavVoiceWaves.cancelAnimation();
            lavVoiceWaves.setVisibility(View.INVISIBLE);
            ivVoiceType.setVisibility(View.VISIBLE);
            ivVoiceType.setSelected(false);
        }
    }

    /**
     * 设置用户切换图片 是否静音
     */
    private void setVoiceTypePic(boolean openVoice) {
        if (openVoice) {
            ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_volatility_normal2);
        } else {
            ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_normal2);
        }
    }

    /**
     * 静音自己视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void muteMeVideo(MuteMeVideoEvent muteMeVideoEvent) {
        boolean field = muteMeVideoEvent.isMute();
        if (mManyVideoAdapter != null) {
            mManyVideoAdapter.setLocalCamera(!field);
        }
        boolean openCamera = stateController.getMyCameraState();
        setView(rlVideoView, true);
        setShowVideoViewLayout(VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity(), false);
        if (VideoManyPeopleManger.getInstance().isFirstPermissionState(mContext)) {
            showUserCameraVideoView(openCamera);
        } else {
            setView(rlWarningOpenCamera, true);
        }
        VideoManyPeopleStateController provide = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        if (provide != null) {
            if (provide.getVideoMode() == 2) {
                mVideoModeAdapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * 关闭/打开 视频图标展示 + 关闭，打开状态
     */
    private void showUserCameraVideoView(boolean openCamera) {
        if (openCamera) {
            setView(ivVideoPic, true);
            setView(ivNoPeopleShowPicBg, false);
        } else {
            setView(ivVideoPic, false);
            setView(ivNoPeopleShowPicBg, true);
        }
    }

    /**
     * 上下台事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upOrDownEvent(UpOrDownIRCEvent upOrDownIRCEvent) {
        if (mManyVideoAdapter != null) {
            List<VideoManyPeopleEntity> list = upOrDownIRCEvent.getEntityList();
            mManyVideoAdapter.setNewData(list);
        }
        if (upOrDownIRCEvent.getEntityList() != null) {
            logger.d("upOrDownEvent -> receive UpOrDownIRCEvent : " + upOrDownIRCEvent.getEntityList().size());
        }
        resetState();
        if (mModeState != null) {
            mModeState.onPeopleStateChange(upOrDownIRCEvent.getEntityList(), false);
        }
        showVoiceSpaceForOnStage();
    }

    /*
     * 处理上台状态下的语音显示地块
     */
    private void showVoiceSpaceForOnStage() {
        if (stateController != null) {
            if (rlVoiceLayout != null) {
                rlVoiceLayout.setVisibility(stateController.isMeOnStageState() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 上台状态处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoOnstageList(UpdateVideoOnstageListEvent updateVideoOnstageListEvent) {
        if (mManyVideoAdapter != null) {
            mManyVideoAdapter.notifyDataSetChanged();
        }
        if (videoManyPeopleAdapter != null) {
            videoManyPeopleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 随机能量奖励事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roundEnergyEvent(RoundEnergyEvent roundEnergyEvent) {
        if (mManyVideoAdapter != null) {
            mManyVideoAdapter.setOnStageRoundSate(roundEnergyEvent.isBegan());
        }
    }

    /**
     * 更新我的视频上台状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyVideoOnstage(UpdateMyVideoOnstageEvent updateMyVideoOnstageEvent) {
        setMyVideoSurfaceView();
    }

    /**
     * 关闭音频或者视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void muteAudioOrVideoOnEvent(DidAudioOrVideoMuteEvent muteAudioOrVideoEvent) {
        if (muteAudioOrVideoEvent != null) {
            int type = muteAudioOrVideoEvent.getType();
            if (3 == type) {
                if (mManyVideoAdapter != null) {
                    mManyVideoAdapter.setRemoteVoice(String.valueOf(muteAudioOrVideoEvent.getUserId()), !muteAudioOrVideoEvent.isMute());
                }
            } else if (2 == type) {
                if (mManyVideoAdapter != null) {
                    mManyVideoAdapter.setRemoteCamera(String.valueOf(muteAudioOrVideoEvent.getUserId()), !muteAudioOrVideoEvent.isMute());
                }
            }
        }
    }

    /**
     * 播放或关闭音量动画
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePeopleVoiceAnimationUIEvent(UpdateVideoManyPeopleVoiceAnimationUIEvent voiceAnimationUIEvent) {
        long uid = voiceAnimationUIEvent.getUid();
        boolean voiceMix = voiceAnimationUIEvent.isVoiceAnimation();
        mManyVideoAdapter.setVoiceSpeed(String.valueOf(uid), voiceMix);
        resetState();
        if (mModeState != null) {
            mModeState.onSomeoneVoiceAnimChange(uid, voiceMix);
        }
        if (mCoursewareModeState != null) {
            mCoursewareModeState.onSomeoneVoiceAnimChange(uid, voiceMix);
        }
        if (uid == VideoManyPeopleManger.getInstance().getMyUidForLong()) {
            VideoManyPeopleEntity videoManyPeopleEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
            videoManyPeopleEntity.setShowVoiceAnimation(voiceMix);
            boolean openVoice = stateController.getMyVoiceState();
            // For the student's own uid, the flag is stored on the entity first, because
            // showVoiceWaves reads it from there. The self tile's waves are drawn only while the
            // student is not on stage.
            if (!isOnstage(videoManyPeopleEntity)) {
                showVoiceWaves(videoManyPeopleEntity, openVoice);
            }
        }

    }

    /**
     * 刷新麦克风 UI 状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOtherVoiceUIEvent(UpdateVideoManyPeopleVoiceUIEvent voiceUIEvent) {
        long uid = voiceUIEvent.getUid();
        boolean voiceMix = voiceUIEvent.isVoice();
        boolean justVoice = voiceUIEvent.isJustVoice();
        boolean onStage = voiceUIEvent.isUpdateMe();
        resetState();
        if (mModeState != null) {
            mModeState.onSomeoneVoiceStateChange(uid, voiceMix, justVoice, onStage);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void receiveFrameEvent(ReceiveFrameEvent frameEvent) {
        resetState();
        if (mModeState != null) {
            mModeState.onReceiveVideoFrame(frameEvent.uid);
        }
        EventBus.getDefault().removeStickyEvent(frameEvent);
    }

    /**
     * 刷新摄像头 UI 状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOtherCameraUIEvent(final UpdateVideoManyPeopleCameraUIEvent cameraUIEvent) {
        long uid = cameraUIEvent.getUid();
        boolean camera = cameraUIEvent.isCamera();
        boolean justCamera = cameraUIEvent.isJustCamera();
        boolean updateMe = cameraUIEvent.isUpdateMe();
        resetState();
        if (mModeState != null) {
            mModeState.onSomeoneVideoStateChange(uid, camera, justCamera, updateMe);
        }
    }

    /**
     * 刷新Me UI 状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoManyPeopleListUIEvent(
            UpdateVideoManyPeopleListUIEvent updateVideoManyPeopleListUIEvent) {
        boolean muted = stateController.isMyStateLinked();
        ivOnMicState.setImageResource(muted ? R.drawable.livebusiness_video_many_people_onmic :
                R.drawable.livebusiness_video_many_people_offmic);
    }

    /**
     * In video mode the video-mode grid is shown. Otherwise it is made invisible and the media
     * controller's ignored touch area is set to 2020 with a null area, when a controller is
     * registered.
     */
    private void updateVideoMode() {
        if (videoManyPeopleManger.isVideoMode(mContext)) {
            mVideoModeRoot.setVisibility(View.VISIBLE);
        } else {
            mVideoModeRoot.setVisibility(View.INVISIBLE);
            LiveMediaCtr mediaCtr = ProxUtil.getProxUtil().get(mContext, LiveMediaCtr.class);
            if (mediaCtr != null) {
                mediaCtr.setIgnoreTouchArea(2020, null);
            }
        }
    }

    /**
     * 自己静音UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyVoiceUI(UpdateVideoManyPeopleMyVoiceUIEvent updateVideoManyPeopleMyVoiceUIEvent) {
        logger.d("updateMyVoiceUI for UpdateVideoManyPeopleMyVoiceUIEvent");
        resetState();
        if (mModeState != null) {
            mModeState.onMyVoiceStateChange(updateVideoManyPeopleMyVoiceUIEvent.isVoice(),
                    updateVideoManyPeopleMyVoiceUIEvent.getNewList());
        }
    }

    /**
     * 自己的关闭摄像头
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyVideoCameraUI(UpdateVideoManyPeopleMyVideoCameraUIEvent cameraUIEvent) {
        logger.d("updateMyVideoCameraUI for UpdateVideoManyPeopleMyVideoCameraUIEvent");
        setMyVideoSurfaceView();
    }

    /**
     * 更新老师在线状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateTeacherState(UpdateTeacherStateEvent event) {
        if (event == null) {
            return;
        }
        mIsTeacherOnline = event.isTeacherOnline();
        changeMode();
        EventBus.getDefault().removeStickyEvent(event);
    }

    // 开启计时
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStudyTimer(UpdateStudyTimerEvent event) {
        if (event == null) {
            return;
        }
        if (!event.isUpdate()) {
            return;
        }
        if (videoManyPeopleManger.isVideoMode(mContext)) {
            if (mVideoModeAdapter != null) {
                mVideoModeAdapter.updateStudyTimerData(mIsTeacherOnline);
            }
        } else {
            if (videoManyPeopleAdapter != null) {
                videoManyPeopleAdapter.updateStudyTimerData(mIsTeacherOnline);
            }
            setMeStudyTimer();
            if (mManyVideoAdapter != null) {
                mManyVideoAdapter.updateStudyTimerData(mIsTeacherOnline);
            }
        }
    }

    /**
     * 是否开启调暂座状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTakeSeatStateChangeEvent(StudyRoomTakeSeatEvent event) {
        if (event == null) {
            return;
        }
        mSeatTime = event.getSeatTime();
        boolean isTakeSeat = event.isTakeSeat();
        mIsTakeSeat = isTakeSeat;
        mIsOverlay = event.isOverlay();
        if (videoManyPeopleManger.isVideoMode(mContext)) {
            if (mVideoModeAdapter != null) {
                mVideoModeAdapter.setIsTakeSeat(isTakeSeat, event.isOverlay(), mSeatTime);
            }
        } else {
            if (videoManyPeopleAdapter != null) {
                videoManyPeopleAdapter.setIsTakeSeat(isTakeSeat, event.isOverlay(), mSeatTime);
            }
            setMeStudyTimer();
        }
        if (mManyVideoAdapter != null) {
            mManyVideoAdapter.setSeatTimeMe(mSeatTime);
        }
        if (updateBanYellow) {
            if (isIllegalBlocked && mIsTakeSeat) {
                updateBanYellow();
            }
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Replays cached seat data only when a seat time exists and the student is on a seat. Video
     * mode updates only its own adapter. Courseware mode updates the grid, the self timer and the
     * extra grid, each getting its seat data before its timer refresh.
     */
    private void changeMode() {
        if (!TextUtils.isEmpty(mSeatTime) && mIsTakeSeat) {
            if (videoManyPeopleManger.isVideoMode(mContext)) {
                if (mVideoModeAdapter != null) {
                    mVideoModeAdapter.setIsTakeSeat(mIsTakeSeat, mIsOverlay, mSeatTime);
                    mVideoModeAdapter.updateStudyTimerData(mIsTeacherOnline);
                }
            } else {
                if (videoManyPeopleAdapter != null) {
                    videoManyPeopleAdapter.setIsTakeSeat(mIsTakeSeat, mIsOverlay, mSeatTime);
                    videoManyPeopleAdapter.updateStudyTimerData(mIsTeacherOnline);
                }
                setMeStudyTimer();
                if (mManyVideoAdapter != null) {
                    mManyVideoAdapter.setSeatTimeMe(mSeatTime);
                    mManyVideoAdapter.updateStudyTimerData(mIsTeacherOnline);
                }
            }
        }
    }

    /**
     * Posts the mute flag for the bottom controller's voice icon.
     */
    private void setBottomVoiceIconLayoutState(boolean isMuted) {
        DisableControllerBottomVoiceIconEvent event = new DisableControllerBottomVoiceIconEvent();
        event.setMuted(isMuted);
        EventBus.getDefault().post(event);
    }

    /**
     * 静音麦克风或取消静音
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void muteVideoManyPeopleListUIEvent(
            MuteVideoManyPeopleListUIEvent muteVideoManyPeopleListUIEvent) {
        final boolean isMuted = muteVideoManyPeopleListUIEvent.isMute();
        int isMeLastMicState = ShareDataManager.getInstance().getInt("video_many_people_me_last_mic_state",
                0, 2);
        logger.d("muteVideoManyPeopleListUIEvent isMuted=" + isMuted + ", isMeLastMicState="+isMeLastMicState);
        final VideoManyPeopleManger manyPeopleManger = VideoManyPeopleManger.getInstance();
        // 上麦单点-监听自己麦克风点击事件
        showUserMute(stateController.getMyVoiceState());
        boolean openMic;
        if (isMeLastMicState == 0) {
            openMic = !isMuted;
        } else {
            if (!isMuted && isMeLastMicState == 1) {
                openMic = true;
            } else {
                openMic = false;
            }
        }
        manyPeopleManger.setMyVoiceState(openMic);
        SimpleBusinessPlayLog.log("call openMyVoice    muteVideoManyPeopleListUIEvent");
        manyPeopleManger.openMyVoice(mContext, openMic);
        setBottomVoiceIconLayoutState(isMuted);
        if (VideoManyPeopleManger.getInstance().isVideoMode(mContext)) {
            if (mVideoModeAdapter != null && mVideoModeAdapter.getItemCount() > 0) {
                mVideoModeAdapter.setNewDataForVoice(mVideoModeAdapter.getData(), true, 0);
            }
        }
        if (mManyVideoAdapter != null) {
            mManyVideoAdapter.setLocalVoice(openMic);
        }
        // After 500 ms the stored state is read again. If it is 0, the student is not in single
        // mute, and the mode is courseware, the self tile shows voice on. The manager then
        // re-syncs the stage UI.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 500ms后再判断单点状态
                if (ShareDataManager.getInstance().getInt("video_many_people_me_last_mic_state", 0,
                        2) == 0
                        && !stateController.isSingleMeMuteState()
                        && isCourseWareMode()) {
                    showUserMute(true);
                }
                manyPeopleManger.syncMyStateUI();   //同步改变上台状态的UI
            }
        }, 500);
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        privateCallHandler.removeCallbacksAndMessages(null);
        LottieShowUtils.release();
    }

    /**
     * 获取item的高度
     */
    private int getItemHeight() {
        int itemHeight = Math.min(XesDensityUtils.dp2px(85),
                (getScreenHeight() - XesDensityUtils.dp2px(8) * 2 - XesDensityUtils.dp2px(8) * 2) / 3);
        return itemHeight;
    }

    /**
     * 获取item的宽度
     */
    private int getItemWidth() {
        int itemHeight = getItemHeight();
        int itemWidth = (int) (itemHeight / 0.75f);
        return itemWidth;
    }

    /**
     * 获取屏幕的高度
     */
    private int getScreenHeight() {
        return XesScreenUtils.getScreenHeight();
    }

    public void setSurfaceViewCorner(SurfaceView surfaceView) {
        setSurfaceViewCorner(surfaceView, isCourseWareMode());
    }

    /**
     * Applies an 8 dp rounded outline and clipping only in corner mode. A false flag leaves any
     * existing outline in place.
     */
    public void setSurfaceViewCorner(SurfaceView surfaceView, boolean isCornerMode) {
        if (surfaceView != null && isCornerMode) {
            surfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8)));
            surfaceView.setClipToOutline(true);
        }

    }

    public void setViewCorner(View view) {
        setViewCorner(view, isCourseWareMode());
    }

    public void setViewCorner(View view, boolean isCornerMode) {
        if (view != null && isCornerMode) {
            view.setOutlineProvider(new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8)));
            view.setClipToOutline(true);
        }
    }

    /**
     * @return 是否课件模式
     */
    public boolean isCourseWareMode() {
        VideoManyPeopleStateController provide = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        if (provide != null) {
            if (provide.getVideoMode() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides the corner mode once and applies it to every layer of the self tile, so all of them
     * clip to the same rounded shape.
     */
    private void setView2Corner() {
        boolean isCorner = isCourseWareMode();
        setViewCorner(ivVideoPic, isCorner);
        setViewCorner(ivNoPeopleShowPicBg, isCorner);
        setViewCorner(rlSinglePeopleRootView, isCorner);
        setViewCorner(rlWarningOpenCamera, isCorner);
        setViewCorner(rlVideoView, isCorner);
        setViewCorner(rlOnstage, isCorner);
    }

    // 奖章
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUpdateMeMedalEvent(MyselfMedalEvent event) {
        if (event == null) {
            return;
        }
        mMedalIconTypeMe = event.getTypeIcon();
        updateMeMedal();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Nothing is shown unless medals are enabled for the class. Video mode hands the type to the
     * video-mode adapter, while courseware mode shows the self tile's icon only when
     * MedalTransformUtils recognises the type. The extra grid is always updated.
     */
    private void updateMeMedal() {
        if (isShowMedal) {
            if (videoManyPeopleManger.isVideoMode(mContext)) {
                if (mVideoModeAdapter != null) {
                    mVideoModeAdapter.updateMyselfMedal(mMedalIconTypeMe);
                }
            } else {
                if (ivMedal != null) {
                    ivMedal.setVisibility(MedalTransformUtils.isHasMedalIcon(mMedalIconTypeMe) ? View.VISIBLE : View.GONE);
                    if (MedalTransformUtils.isHasMedalIcon(mMedalIconTypeMe)) {
                        ivMedal.setImageResource(MedalTransformUtils.transformLocationRes(mMedalIconTypeMe, true));
                    }
                }
            }
            if (mManyVideoAdapter != null) {
                mManyVideoAdapter.updateMyselfMedal(mMedalIconTypeMe);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateBanYellowStatus(BanYellowEvent event) {
        if (event == null) {
            return;
        }
        if (stateController == null) {
            return;
        }
        isIllegalBlocked = event.getStatus();
        MajorTeacherLog.log("封禁状态 VideoManyPeopleGridPager mIsIllegalBlocked=" + isIllegalBlocked);
        if (event.getFromApi()) {
            if (isIllegalBlocked) {
                if (mGetInfo != null && !TextUtils.isEmpty(mGetInfo.getId()) && mGetInfo.getOperation() != 11
                        && !VideoManyPeopleFirstEnterUtils.isExistForFirstEnterLive(mGetInfo.getId())) {
                    return;
                }
            }
        }
        if (event.getFromApi() && !isIllegalBlocked) {//非封禁数据不处理
            return;
        }
        if (isIllegalBlocked) {
            updateBanYellow();
            updateBanYellow = true;
        } else {
            EventBus.getDefault().post(new DisableControllerBottomIconEvent(false).setOnlyDisableVideo(true));
            updateBanYellowMeStyle();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void previewEndEventUpdateBanYellowStatus(PreviewEndEvent event) {
        if (event == null) {
            return;
        }
        if (event.isPreviewEnd()) {
            if (isIllegalBlocked) {
                updateBanYellow = true;
                updateBanYellow();
                EventBus.getDefault().removeStickyEvent(event);
            }
        }
    }

    /**
     * Tells the bottom controller to disable or re-enable only its video icon, according to the
     * ban flag. It then updates the tile look to match.
     */
    private void updateBanYellow() {
        if (isIllegalBlocked) {
            EventBus.getDefault().post(new DisableControllerBottomIconEvent(true).setOnlyDisableVideo(true));
        } else {
            EventBus.getDefault().post(new DisableControllerBottomIconEvent(false).setOnlyDisableVideo(true));
        }
        updateBanYellowMeStyle();
    }

    /**
     * The video-mode state always receives the flag. In video mode the adapter draws the ban. In
     * courseware mode the camera picture is hidden and the ban icon follows the flag.
     */
    private void updateBanYellowMeStyle() {
        if (mVideoModeState != null) {
            mVideoModeState.setIllegalBlocked(isIllegalBlocked);
        }
        if (videoManyPeopleManger.isVideoMode(mContext)) {
            if (mVideoModeAdapter != null) {
                mVideoModeAdapter.updateBanYellow(isIllegalBlocked);
            }
        } else {
            if (ivBanYellow != null) {
                showUserCameraVideoView(false);
                ivBanYellow.setVisibility(isIllegalBlocked ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * 动态特效
     */

    public void showDynamicLottie(int gesture, JSONObject object, boolean showLight, boolean showLotter) {
        if (liveViewAction == null || mContext == null || mGetInfo == null) {
            return;
        }
        if (mLottieManger == null) {
            mLottieManger = new DynamicEffectLottieManger(liveViewAction, mContext, mGetInfo);
        }
        mLottieManger.showLottie(gesture, object, new DynamicEffectLottieManger.CallBack() {
            @Override
            public void gestureType(int gestureType, String stuId, boolean showLight) {
                if (TextUtils.isEmpty(stuId) || mContext == null) {
                    return;
                }
                if (!videoManyPeopleManger.isVideoMode(mContext) && stuId.equals(String.valueOf(Util.getMyUidLong()))
                        && mMineLottieView != null && stateController != null && !stateController.isMeOnStageState()) {
                    // 我的
                    mMineLottieView.setStuId(stuId);
                    DynamicEffectLottieManger.showDynamicLottie(mContext, mMineLottieView, gestureType, showLight, showLotter);
                } else {
                    setDynamicLottieType(gestureType, stuId, showLight, showLotter);
                }
            }

            @Override
            public void praiseOtherPerson(String stuId) {
                if (TextUtils.isEmpty(stuId)) {
                    return;
                }
                setDynamicLottieType(5, stuId, false, showLotter);
            }
        }, showLight, showLotter);
    }

    /**
     * In video mode only the video-mode adapter plays the effect. In courseware mode both the grid
     * and the extra grid look up the student id and play it.
     */
    private void setDynamicLottieType(int lottieType, String stuId, boolean showLight, boolean showLotter) {
        if (videoManyPeopleManger.isVideoMode(mContext)) {
            if (mVideoModeAdapter != null) {
                mVideoModeAdapter.showLottie(lottieType, stuId, showLight, showLotter);
            }
        } else {
            if (videoManyPeopleAdapter != null) {
                videoManyPeopleAdapter.showLottie(lottieType, stuId, showLight, showLotter);
            }
            if (mManyVideoAdapter != null) {
                mManyVideoAdapter.showLottie(lottieType,
                        stuId, showLight, showLotter);
            }
        }
    }

    /**
     * 随机能量奖励结束后更新能量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quickRespondOverUpdateEnergyEvent(QuickRespondOverUpdateEnergyEvent energyEvent) {
        if (energyEvent == null || energyEvent.getArray() == null || energyEvent.getArray().length() < 1) {
            return;
        }
        JSONArray array = energyEvent.getArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            String id = obj.optString("id");
            int gainEnergy = obj.optInt("energy");
            int totalEnergy = obj.optInt("totalEnergy");
            if (!TextUtils.isEmpty(id) && gainEnergy > 0 && totalEnergy > 0) {
                if (stateController != null) {
                    stateController.setUserEnergy(Long.parseLong(id), totalEnergy);
                }
                animUpdateEnergy(id, totalEnergy);
            }
        }
    }

    /**
     * In video mode only the video-mode adapter animates. In courseware mode the student's own id
     * animates the self tile and any other id animates the grid. The extra grid animates the given
     * id in either case.
     */
    private void animUpdateEnergy(String uId, int newEnergy) {
        if (videoManyPeopleManger.isVideoMode(mContext)) {
            if (mVideoModeAdapter != null) {
                mVideoModeAdapter.animUpdateEnergy(uId);
            }
        } else {
            if (uId.equals(String.valueOf(Util.getMyUidLong()))) {
                animEnergy(newEnergy);
            } else {
                if (videoManyPeopleAdapter != null) {
                    videoManyPeopleAdapter.animUpdateEnergy(uId);
                }
            }
            if (mManyVideoAdapter != null) {
                mManyVideoAdapter.animUpdateEnergy(uId);
            }
        }
    }

    /**
     * Runs only while the energy text is visible, so the text keeps its old value when hidden. The
     * one-shot listener removes itself at the end, hides the animation, and only then writes the
     * new total. The number therefore changes after the effect finishes.
     */
    private void animEnergy(final int totalEnergy) {
        if (ivLeftEnergyText != null && ivLeftEnergyText.getVisibility() == View.VISIBLE) {
            lavAddEnergy.setVisibility(View.VISIBLE);
            lavAddEnergy.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    lavAddEnergy.removeAnimatorListener(this);
                    lavAddEnergy.cancelAnimation();
                    lavAddEnergy.setVisibility(View.GONE);
                    ivLeftEnergyText.setText(String.valueOf(totalEnergy));
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            lavAddEnergy.playAnimation();
        }
    }
}
