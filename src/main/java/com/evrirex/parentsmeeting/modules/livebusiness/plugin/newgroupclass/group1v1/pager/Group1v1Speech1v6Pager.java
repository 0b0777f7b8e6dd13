/*
 * Runs a 1v1 speaking screen that opens inside a 1v6 class. It sizes the PPT, teacher and student
 * panes against the "live_video" anchor rect, binds RTC statuses and video surfaces, and drives
 * Lottie and property animations for entering and leaving. setGroupHonorGroups3v3 builds the video
 * views, the layout and the surfaces, in that order. start checks permissions and then calls
 * showStartView, which plays the cloud animation; 2000 ms later it shrinks the center container
 * into a corner and fades in the PPT and teacher areas. Volume callbacks for the local user
 * trigger a single speak report, and the success flag from that report picks the effect CloseView
 * plays before it releases the Lottie views and calls back after 3000 ms.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.weight.PhotoTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.persistence.RTCLocalCtrlSaveHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveSurfaceCreate;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

/**
 * 1v1突显教室（1v6班 进入1v1）
 */
public class Group1v1Speech1v6Pager extends Group1v1BasePager implements OnUserClickListener {
    // 公用的
    RtcItemPopupWindow popupWindow;
    //动画相关
    private LottieAnimationView lavBg;//弹出和关闭动画
    /**
     * Ribbon effect, played only on the close path where the speak report succeeded. The delayed
     * cleanup in CloseView cancels and nulls it.
     */
    private LottieAnimationView lavRibbon;//缎带特效
    private LottieAnimationView lavGreat;//鼓励特效
    /**
     * Bitmap loaded from the first filtered file (img_0.png) in playLavBg. showLavTitle puts it
     * back into slot "image_0" after hideLavTitle has replaced that slot with a blank bitmap.
     */
    private Bitmap lavTitleBitmap;//云朵上的文字
    /**
     * Container that pops in from scale 0 on start, then shrinks to 0.5 and moves by
     * targetX/targetY in showMoveView. showRecoverView reverses that move.
     */
    private LinearLayout llGroup3v31v1aCenter;//lav的容器
    private RelativeLayout rlGroup3v31v1RtcBg;//rtc小图标背景
    private RelativeLayout rlGroup1v1TeacherRtcBg;//老师背景
    private RelativeLayout rlGroup1v1PptRtcBg;//ppt背景
    /**
     * Set true in showStartView and false in the delayed cleanup of CloseView. noteSpeaking does
     * nothing while it is false.
     */
    protected boolean isShow = false;//是否正在展示
    /**
     * True unless LiveBussUtil.isNewRecordAndMain holds. It decides where init1v1Data gets the
     * player id and is passed on to each remote LiveSurfaceCreate.
     */
    protected boolean isRtcPlay;//是否用rtc播放
    private SurfaceTextureView ppt;
    //老版布局适配
    private int rootViewHeight;
    private int rootViewWidth;
    /**
     * Design canvas size: 1080x810 in pad mode and 668x375 otherwise. Every pane dimension is
     * computed as rootView size * design value / canvas size.
     */
    private int bgViewHeight;
    private int bgViewWidth;
    /**
     * Translation computed in showMoveView and reused as the start value in showRecoverView. It
     * stays 0 if showMoveView has not run.
     */
    private float targetX;
    private float targetY;
    //声网布局
    private PhotoTeacherView pTeacherView;//老师view
    private GroupClassUserRtcStatus mTeacherRtcStatus;//老师状态
    private Student1v6View pStudentView;//学生view
    private GroupClassUserRtcStatus myRtcStatus;//自己状态
    /**
     * Parsed from the user info id and falls back to 0 when it does not parse.
     * reportAudioVolumeOfSpeakerRtc also treats uid 0 as the local user.
     */
    public int myStuId;//自己id
    /**
     * Falls back to -1 when the teacher id does not parse, unlike myStuId, which falls back to 0.
     */
    private int teacherId;//老师id
    private SurfaceTextureView svVideoTeacher;//老师视频
    private SurfaceTextureView svVideoMine;//自己视频
    /**
     * Corner radius in px (8dp), applied through outline providers to the mine, teacher and PPT
     * surfaces.
     */
    private float radius;//视频的圆角
    /**
     * Sent as the speak type in every ReportSpeakParams built by noteSpeaking.
     */
    private static final int speechType = 5;//1v1演讲标示
    //首次鼓励上报
    private boolean reported;
    /**
     * Set only in the success callback of reportSpeak. CloseView reads it to choose great plus
     * ribbon, or come-on.
     */
    private boolean reportedSuccess;
    private View rootView;
    private ConfirmAlertDialog confirmAlertDialog;

    /**
     * Picks the pad or phone layout from the room data and passes it to the base class. It then
     * stores the RTC room and derives the ids and the play mode used by the rest of the pager.
     */
    public Group1v1Speech1v6Pager(ILiveRoomProvider provider, BaseLivePluginDriver baseLivePluginDriver, boolean isRealPlayBack, Group1v1Action mGroup1v1Action, IRtcRoom rtcRoom) {
        super(provider, baseLivePluginDriver, isRealPlayBack, mGroup1v1Action, provider.getDataStorage().getRoomData().isPadMode() ? R.layout.page_group1v6_1v1_pad_new : R.layout.page_group1v6_1v1_new);
        this.rtcRoom = rtcRoom;
        // Stored once here. isRtcPlay drives both the player-id lookup and the surface setup later
        // on.
        isRtcPlay = !LiveBussUtil.isNewRecordAndMain(mILiveRoomProvider);
        myStuId = XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getUserInfo().getId(), 0);
        teacherId = XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getTeacherInfo().getId(), -1);
    }

    /**
     * Binds the views that later steps use. It must run before setGroupHonorGroups3v3, because
     * layoutView, initVideoView and the animations dereference these fields without null checks.
     */
    @Override
    public void initViews() {
        rootView = findViewById(R.id.group3v3_group_1v1);
        lavBg = (LottieAnimationView) findViewById(R.id.live_business_1v1_lottie_bg);
        lavRibbon = (LottieAnimationView) findViewById(R.id.live_business_1v1_lottie_ribbon);
        llGroup3v31v1aCenter = (LinearLayout) findViewById(R.id.ll_group3v3_1v1_center);
        lavGreat = (LottieAnimationView) findViewById(R.id.live_business_1v1_lottie_great);
        rlGroup3v31v1RtcBg = (RelativeLayout) findViewById(R.id.rl_group3v3_1v1_rtc_bg);
        rlGroup1v1TeacherRtcBg = (RelativeLayout) findViewById(R.id.rl_group3v3_1v1_teacher_rtc_bg);
        rlGroup1v1PptRtcBg = (RelativeLayout) findViewById(R.id.rl_group3v3_1v1_ppt_rtc_bg);
        pStudentView = (Student1v6View) findViewById(R.id.sv_group_photo_video_mine);
        pTeacherView = (PhotoTeacherView) findViewById(R.id.sv_group_photo_video_teacher);
        ppt = (SurfaceTextureView) findViewById(R.id.stv_live_1v6_1v1_ppt);
    }

    /**
     * 初始化布局
     */
    private void layoutView() {
        // Scales each pane from design units to the anchor rect. For example, on a phone with a
        // 1336x750 rect the PPT is 1336*456/668 = 912 wide and 750*260/375 = 520 high. Multiplying
        // before dividing keeps the integer result exact in this case.
        Rect rect = mILiveRoomProvider.getAnchorPointViewRect("live_video");
        rootViewWidth = rect.width();
        rootViewHeight = rect.height();
        //ppt
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (mILiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
            // Pad canvas. With a 2160x1620 rect the PPT becomes 2160*868/1080 = 1736 by
            // 1620*510/810 = 1020, centered and raised 160 px from the bottom.
            bgViewWidth = 1080;
            bgViewHeight = 810;
            //ppt布局
            rlParams.width = rootViewWidth * 868 / bgViewWidth;
            rlParams.height = rootViewHeight * 510 / bgViewHeight;
            rlParams.bottomMargin = rootViewHeight * 80 / bgViewHeight;
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The same RelativeLayout params object is reused for the PPT only. Each later pane
            // gets a fresh object so that rules and margins do not leak between views.
            rlGroup1v1PptRtcBg.setLayoutParams(rlParams);
            //老师布局背景
            rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.width = rootViewWidth * 288 / bgViewWidth;
            rlParams.height = rootViewHeight * 196 / bgViewHeight;
            rlParams.leftMargin = rootViewWidth * 224 / bgViewWidth;
            rlParams.topMargin = rootViewHeight * 16 / bgViewHeight;
            rlGroup1v1TeacherRtcBg.setLayoutParams(rlParams);
            //老师布局
            rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.width = rootViewWidth * 224 / bgViewWidth;
            rlParams.height = rootViewHeight * 168 / bgViewHeight;
            // The teacher video is centered inside its background, which is larger (288x196
            // against 224x168 design units), so the background shows as a frame around it.
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pTeacherView.setLayoutParams(rlParams);
            //学生背景布局
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.width = rootViewWidth * 576 / bgViewWidth;
            llParams.height = rootViewHeight * 392 / bgViewHeight;
            llParams.gravity = Gravity.CENTER;
            // The student background takes LinearLayout params with centered gravity, unlike the
            // other panes, which use RelativeLayout rules.
            rlGroup3v31v1RtcBg.setLayoutParams(llParams);
            //学生布局
            rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.width = rootViewWidth * 448 / bgViewWidth;
            rlParams.height = rootViewHeight * 336 / bgViewHeight;
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pStudentView.setLayoutParams(rlParams);
        } else {
            // Phone canvas. Here the PPT sits at the left with a 12-unit margin and the teacher
            // background is right-aligned with a 12-unit margin and a 62-unit top margin.
            bgViewWidth = 668;
            bgViewHeight = 375;
            //ppt布局
            rlParams.width = rootViewWidth * 456 / bgViewWidth;
            rlParams.height = rootViewHeight * 260 / bgViewHeight;
            rlParams.leftMargin = rootViewWidth * 12 / bgViewWidth;
            rlParams.bottomMargin = rootViewHeight * 59 / bgViewHeight;
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlGroup1v1PptRtcBg.setLayoutParams(rlParams);
            //老师布局背景
            rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.width = rootViewWidth * 164 / bgViewWidth;
            rlParams.height = rootViewHeight * 110 / bgViewHeight;
            rlParams.rightMargin = rootViewWidth * 12 / bgViewWidth;
            rlParams.topMargin = rootViewHeight * 62 / bgViewHeight;
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlGroup1v1TeacherRtcBg.setLayoutParams(rlParams);
            //老师布局
            rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.width = rootViewWidth * 128 / bgViewWidth;
            rlParams.height = rootViewHeight * 97 / bgViewHeight;
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pTeacherView.setLayoutParams(rlParams);
            //学生背景布局
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.width = rootViewWidth * 328 / bgViewWidth;
            llParams.height = rootViewHeight * 220 / bgViewHeight;
            llParams.gravity = Gravity.CENTER;
            rlGroup3v31v1RtcBg.setLayoutParams(llParams);
            //学生布局
            rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlParams.width = rootViewWidth * 256 / bgViewWidth;
            rlParams.height = rootViewHeight * 194 / bgViewHeight;
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pStudentView.setLayoutParams(rlParams);
        }
    }

    /**
     * 初始化视频
     */
    private void initVideoView() {
        //学生视频
        rtcRoom.enableVideoNetStream(myStuId, true);
        rtcRoom.enableAudioNetStream(myStuId, true);
        pStudentView.setDataStorage(mILiveRoomProvider.getDataStorage(), mBaseLivePluginDriver.getInitModuleJsonStr());
        pStudentView.setOnUserClickListener(this);//点击事件
        // The status object is shared with the RTC callbacks below, which set its prepared flag
        // and then ask the view to redraw.
        myRtcStatus = getUserRtcStatus(myStuId);
        pStudentView.setUserStatus(myRtcStatus);
        pStudentView.setOpenVideo(true);
        pStudentView.setOpenAudio(true);
        pStudentView.invalidate();
        // A fresh surface for the local video; init1v1Data later gives it its surface setup, so
        // this method must run first.
        svVideoMine = new SurfaceTextureView(mContext);
        pStudentView.setVideoView(svVideoMine);

        //老师视频
        rtcRoom.enableVideoNetStream(teacherId, true);
        rtcRoom.enableAudioNetStream(teacherId, true);
        //老师view
        mTeacherRtcStatus = getUserRtcStatus(teacherId);
        // The teacher is marked joined and video-prepared up front, before any RTC callback
        // arrives. didOffline and onRemoteVideoStateChanged can clear these flags later.
        mTeacherRtcStatus.setJoined(true);
        mTeacherRtcStatus.setVideoPrepared(true);
        pTeacherView.setUserStatus(mTeacherRtcStatus);
        pTeacherView.setDataStorage(mILiveRoomProvider.getDataStorage());
        pTeacherView.setOpenAudio(true);
        pTeacherView.setOpenVideo(true);
        pTeacherView.setTvNameSuffixVisible(View.INVISIBLE);
        pTeacherView.setTvNameVisible(View.INVISIBLE);
        pTeacherView.invalidate();
        svVideoTeacher = new SurfaceTextureView(mContext);
        // The teacher surface starts invisible while the view is put in the CONNECTED state.
        svVideoTeacher.setVisibility(View.INVISIBLE);
        pTeacherView.changeVideoState(RTCVideoState.CONNECTED);
        pTeacherView.setVideoView(svVideoTeacher);
        //圆角裁剪需要安卓5.0以上
        if (svVideoMine != null && svVideoTeacher != null && ppt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radius = XesDensityUtils.dp2px(8);
            svVideoMine.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            svVideoMine.setClipToOutline(true);
            svVideoTeacher.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            svVideoTeacher.setClipToOutline(true);
            ppt.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            ppt.setClipToOutline(true);
        }
    }

    /**
     * 直播初始化数据
     */
    @Override
    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 mGroupHonorGroups3v3) {
        // Lets the base class store the groups, then takes the first student of the user's own
        // group when that list is non-empty; otherwise the previous mGroupHonorStudent stays.
        super.setGroupHonorGroups3v3(mGroupHonorGroups3v3);
        if (this.mGroupHonorGroups3v3 != null
                && this.mGroupHonorGroups3v3.getSelfGroup() != null
                && this.mGroupHonorGroups3v3.getSelfGroup().getList() != null
                && this.mGroupHonorGroups3v3.getSelfGroup().getList().size() > 0) {
            mGroupHonorStudent = this.mGroupHonorGroups3v3.getSelfGroup().getList().get(0);
        }
        // Order matters. initVideoView creates the surfaces that init1v1Data configures, and
        // layoutView fills the size fields that showMoveView and updateLavBg read.
        initVideoView();
        layoutView();
        init1v1Data();
    }

    public void init1v1Data() {
        //初始化视频
        long playerId = 0;
        // In RTC play the teacher id is the player id (0 if it does not parse). Otherwise the id
        // comes from the "get_player_id" plugin action.
        if (isRtcPlay) {
            playerId = XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getTeacherInfo().getId(), 0);
        } else {
            playerId = mILiveRoomProvider.doPluginAction(PluginActionData.obtainData("get_player_id")).getLong("id");
        }
        // The local surface uses player id 0. The teacher and PPT surfaces share one player id and
        // differ only in their rects.
        initMineVideo();
        initTeacherVideo(playerId);
        initPptVideo(playerId);
    }

    private void initMineVideo() {
        // The rect spans the whole unit square.
        RectF surFaceRect = new RectF(0, 0, 1, 1);
        svVideoMine.setSurfaceCreate(new LiveSurfaceCreate(0, surFaceRect, 1, true));
    }

    private void initTeacherVideo(long playerId) {
        RectF surFaceRect = new RectF();
        // Right quarter (0.75 to 1) and top 4/9 (0.44444445) of the unit square. The PPT rect
        // takes the left three quarters at full height, so the two do not overlap.
        surFaceRect.left = 0.75f;
        surFaceRect.right = 1f;
        surFaceRect.top = 0f;
        surFaceRect.bottom = 0.44444445f;
        svVideoTeacher.setSurfaceCreate(new LiveSurfaceCreate(playerId, surFaceRect, 0, isRtcPlay));
        // The video view is set again after its surface setup is attached; initVideoView set it
        // once before.
        pTeacherView.setVideoView(svVideoTeacher);
    }

    private void initPptVideo(long playerId) {
        RectF surFaceRect = new RectF();
        surFaceRect.left = 0f;
        surFaceRect.right = 0.75f;
        surFaceRect.top = 0f;
        surFaceRect.bottom = 1f;
        ppt.setSurfaceCreate(new LiveSurfaceCreate(playerId, surFaceRect, 0, isRtcPlay));
    }

    /**
     * 1v6启动时显示，启动1v1
     */
    @Override
    public void showStartView() {
        // The delayed cleanup in CloseView nulls lavBg, so once a close has finished this returns
        // without showing anything.
        if (lavBg == null) {
            return;
        }
        // The start animation and the looping cloud begin together. isShow turns true here, which
        // enables speak reporting.
        showStartAnim();
        playLavBg();
        isShow = true;
        // 2000 ms after the start, the container moves to its corner and the message pager is
        // hidden.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showMoveView();
                setMsgPagerVisibility(false);
            }
        }, 2000);
    }

    @Override
    public void start() {
        // Entry point: permissions are checked first, and showStartView runs from the checker's
        // callback.
        checkPermission();
    }

    private void checkPermission() {
        // Checks permission codes 201 and 202, then asks PermissionChecker about 201. onFinish
        // shows the view whatever allPass is.
        XesPermission.checkPermissionHave(mContext, 201);
        XesPermission.checkPermissionHave(mContext, 202);
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean allPass) {
                setMsgPagerVisibility(false);
                showStartView();
            }
        }, 201);
    }

    /**
     * 播放语音云朵的特效
     */
    private void playLavBg() {
        // Loads the cloud animation from assets under live_business_group_1v1/bg/. The "${text1}"
        // placeholder is replaced with strSpeakVideo through a TextDelegate.
        lavBg.useHardwareAcceleration();
        String folder = "live_business_group_1v1/bg/";
        String imagesName = "images";
        String jsonName = "data.json";
        String imagesPath = folder + imagesName;
        String jsonPath = folder + jsonName;
        final TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakVideo);
        lavBg.setTextDelegate(textDelegate);
        // The filtered image names. The first one also becomes lavTitleBitmap, which is what
        // showLavTitle later restores.
        final String[] filterFiles = new String[]{"img_0.png", "img_1.png", "img_3.png", "img_4.png", "img_5.png"};
        // Overrides fetchTargetBitMap so that filtered files are loaded straight from assets with
        // getBitMapFromAssets.
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String imagesFolderName, String imagesName, int width, int height) {
                return getBitMapFromAssets(imagesFolderName, mContext);
            }
        };
        lavTitleBitmap = bubbleEffectInfo.getBitMapFromAssets(filterFiles[0], lavBg.getContext());
        bubbleEffectInfo.setTargetFileFilter(filterFiles);
        lavBg.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        final LottieEffectInfo finalBubbleEffectInfo = bubbleEffectInfo;
        // Passes each Lottie image asset's file name, id and size to the effect info, which loads
        // the bitmap from assets for lavBg.
        ImageAssetDelegate bubbleImageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                String id = asset.getId();
                int width = asset.getWidth();
                int height = asset.getHeight();
                return finalBubbleEffectInfo.fetchBitmapFromAssets(lavBg, fileName, id, width, height, mContext);
            }
        };
        lavBg.setImageAssetDelegate(bubbleImageAssetDelegate);
        lavBg.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                // Every font family the animation asks for gets the default typeface in bold
                // italic.
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        lavBg.playAnimation();
        // Looping is on, so the cloud keeps playing until the delayed cleanup in CloseView cancels
        // it.
        lavBg.loop(true);
    }

    /**
     * 进入1v1动画
     */
    private void showStartAnim() {
        //1v1音效
        playAcc(0);
        // Sound 0 plays, then all four animators start together. The alphas finish after 200 ms,
        // while the scale-in of the center container runs 500 ms with the scale interpolator.
        AnimatorSet animatorSet = new AnimatorSet();
        //bg动画
        ObjectAnimator alphaBg = ObjectAnimator.ofFloat(lavBg, "alpha", 0f, 1f);
        alphaBg.setDuration(200);
        //中间容器动画
        ObjectAnimator alphaCenter = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "alpha", 0f, 1f);
        alphaCenter.setDuration(200);
        //scale 0~1动画
        ObjectAnimator scaleXCenter = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0f, 1f);
        scaleXCenter.setInterpolator(getScaleInterpolator());
        scaleXCenter.setDuration(500);
        ObjectAnimator scaleYCenter = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0f, 1f);
        scaleYCenter.setInterpolator(getScaleInterpolator());
        scaleYCenter.setDuration(500);
        //同时设置
        animatorSet.playTogether(alphaBg, alphaCenter, scaleXCenter, scaleYCenter);
        animatorSet.start();
    }

    @Override
    public void showMoveView() {
        // The container's bounds are read before any animation changes them, and the target
        // translation is derived from those bounds.
        playSound(R.raw.live_business_group_1v1_move);
        int right = llGroup3v31v1aCenter.getRight();
        int bottom = llGroup3v31v1aCenter.getBottom();
        int top = llGroup3v31v1aCenter.getTop();
        int width = llGroup3v31v1aCenter.getWidth();
        int height = llGroup3v31v1aCenter.getHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        //scale 1~0.5f动画
        ObjectAnimator scaleXCenter = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 1f, 0.5f);
        scaleXCenter.setInterpolator(getMoveInterpolator());
        scaleXCenter.setDuration(500);
        ObjectAnimator scaleYCenter = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 1f, 0.5f);
        scaleYCenter.setInterpolator(getMoveInterpolator());
        scaleYCenter.setDuration(500);
        if (mILiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
            // If the pivot is the view's center, a 0.5 scale pulls each edge in by a quarter of
            // the size. Adding width*0.25 therefore moves the visible right edge to 220 design
            // units inside rootView's right edge; targetY puts the visible top 16 units below
            // rootView's top.
            targetX = rootView.getRight() - right + width * 0.25f - rootViewWidth * 220 / bgViewWidth;
            targetY = rootView.getTop() - top - height * 0.25f + rootViewHeight * 16 / bgViewHeight;
        } else {
            // Phone case. The visible right edge lands 12 units in, which matches the teacher
            // background's right margin. For example, rootView right 1336, container right 1000,
            // width 600 and rootViewWidth 1336 give 336 + 150 - 24 = 462. The visible bottom lands
            // 70 units above rootView's bottom.
            targetX = rootView.getRight() - right + width * 0.25f - rootViewWidth * 12 / bgViewWidth;
            targetY = rootView.getBottom() - bottom + height * 0.25f - rootViewHeight * 70 / bgViewHeight;
        }
        ObjectAnimator translationXCenter = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", 0, targetX);
        translationXCenter.setInterpolator(getMoveInterpolator());
        translationXCenter.setDuration(500);
        ObjectAnimator translationYCenter = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", 0, targetY);
        translationYCenter.setInterpolator(getMoveInterpolator());
        translationYCenter.setDuration(500);
        //渐现rtc背景区
        ObjectAnimator alphaPpt = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "alpha", 0f, 1f);
        alphaPpt.setInterpolator(getMoveInterpolator());
        alphaPpt.setDuration(500);
        ObjectAnimator alphaTeacher = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "alpha", 0f, 1f);
        alphaTeacher.setInterpolator(getMoveInterpolator());
        alphaTeacher.setDuration(500);
        //scale 0~1动画
        ObjectAnimator scaleXPptCenter = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "scaleX", 0f, 1f);
        scaleXPptCenter.setInterpolator(getMoveInterpolator());
        scaleXPptCenter.setDuration(500);
        ObjectAnimator scaleYPptCenter = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "scaleY", 0f, 1f);
        scaleYPptCenter.setInterpolator(getMoveInterpolator());
        scaleYPptCenter.setDuration(500);
        ObjectAnimator scaleXTeacherCenter = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "scaleX", 0f, 1f);
        scaleXTeacherCenter.setInterpolator(getMoveInterpolator());
        scaleXTeacherCenter.setDuration(500);
        ObjectAnimator scaleYTeacherCenter = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "scaleY", 0f, 1f);
        scaleYTeacherCenter.setInterpolator(getMoveInterpolator());
        scaleYTeacherCenter.setDuration(500);
        //同时启动
        animatorSet.playTogether(scaleXCenter, scaleYCenter, translationXCenter, translationYCenter,
                alphaPpt, alphaTeacher, scaleXPptCenter, scaleYPptCenter, scaleXTeacherCenter, scaleYTeacherCenter);
        animatorSet.start();
        //延迟隐藏标题
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLavTitle();
            }
        }, 300);
    }

    /**
     * 初始化缎带特效
     */
    private void playLavRibbon() {
        // The ribbon uses only a JSON file; its images path is empty. Asset bitmaps are fetched
        // through the effect info for lavRibbon.
        lavRibbon.useHardwareAcceleration();
        String jsonName = "data.json";
        String jsonPath = "live_business_group_1v1/ribbon/" + jsonName;
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("", jsonPath);
        lavRibbon.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        final LottieEffectInfo finalBubbleEffectInfo = bubbleEffectInfo;
        ImageAssetDelegate bubbleImageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                String id = asset.getId();
                int width = asset.getWidth();
                int height = asset.getHeight();
                return finalBubbleEffectInfo.fetchBitmapFromAssets(lavRibbon, fileName, id, width, height, mContext);
            }
        };
        lavRibbon.setImageAssetDelegate(bubbleImageAssetDelegate);
        lavRibbon.playAnimation();
    }

    /**
     * 初始化鼓励领取奖励的特效
     */
    private void playLavGreat() {
        // The TextDelegate is attached to lavBg, not lavGreat, so the cloud text changes to
        // strSpeakPraiseVideo while the great effect plays.
        final TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakPraiseVideo);//显示领取奖励成功
        lavBg.setTextDelegate(textDelegate);
        //口令成功声音
        playAcc(1);
        // lavGreat is made visible and loaded from the great folder. The come-on path reuses this
        // same view.
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String folder = "live_business_group_1v1/great/";
        String imagesName = "images";
        String jsonName = "data.json";
        String imagesPath = folder + imagesName;
        String jsonPath = folder + jsonName;
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        lavGreat.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        final LottieEffectInfo finalBubbleEffectInfo = bubbleEffectInfo;
        ImageAssetDelegate bubbleImageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                String id = asset.getId();
                int width = asset.getWidth();
                int height = asset.getHeight();
                return finalBubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, id, width, height, mContext);
            }
        };
        lavGreat.setImageAssetDelegate(bubbleImageAssetDelegate);
        lavGreat.playAnimation();
    }

    /**
     * 初始化鼓励说一下的特效
     */
    private void playLavComeOn() {
        // Same steps as playLavGreat, but with the encourage text, sound 2 and assets from the
        // comeon folder.
        final TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakEncourageVideo);//显示说一下
        lavBg.setTextDelegate(textDelegate);
        //口令失败声音
        playAcc(2);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String folder = "live_business_group_1v1/comeon/";
        String imagesName = "images";
        String jsonName = "data.json";
        String imagesPath = folder + imagesName;
        String jsonPath = folder + jsonName;
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, jsonPath);
        lavGreat.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        final LottieEffectInfo finalBubbleEffectInfo = bubbleEffectInfo;
        ImageAssetDelegate bubbleImageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                String id = asset.getId();
                int width = asset.getWidth();
                int height = asset.getHeight();
                return finalBubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, id, width, height, mContext);
            }
        };
        lavGreat.setImageAssetDelegate(bubbleImageAssetDelegate);
        lavGreat.playAnimation();
    }

    /**
     * 动画恢复到初始点
     */
    public void showRecoverView() {
        // Reverses showMoveView, starting from the stored targetX/targetY and going back to 0. The
        // PPT and teacher backgrounds only fade out; their scale stays at 1.
        playSound(R.raw.live_business_group_1v1_move);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXCenter = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.5f, 1f);
        scaleXCenter.setInterpolator(getMoveInterpolator());
        scaleXCenter.setDuration(500);
        ObjectAnimator scaleYCenter = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.5f, 1f);
        scaleYCenter.setInterpolator(getMoveInterpolator());
        scaleYCenter.setDuration(500);
        ObjectAnimator translationXCenter = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", targetX, 0);
        translationXCenter.setInterpolator(getMoveInterpolator());
        translationXCenter.setDuration(500);
        ObjectAnimator translationYCenter = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", targetY, 0);
        translationYCenter.setInterpolator(getMoveInterpolator());
        translationYCenter.setDuration(500);
        //渐隐rtc背景区
        ObjectAnimator alphaPpt = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "alpha", 1f, 0f);
        alphaPpt.setInterpolator(getMoveInterpolator());
        alphaPpt.setDuration(500);
        ObjectAnimator alphaTeacher = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "alpha", 1f, 0f);
        alphaTeacher.setInterpolator(getMoveInterpolator());
        alphaTeacher.setDuration(500);
        //同时启动
        animatorSet.playTogether(scaleXCenter, scaleYCenter, translationXCenter, translationYCenter,
                alphaPpt, alphaTeacher);
        animatorSet.start();
    }

    /**
     * 1v1窗口关闭，退出1v1
     */
    @Override
    public void CloseView() {
        // An open user popup is dismissed first so that it does not outlive the screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // updateLavBg restores the title bitmap and resets the container's layout before the
        // recover animation runs.
        updateLavBg();
        showRecoverView();
        // reportedSuccess decides the effect. A successful speak report plays great plus ribbon;
        // otherwise, including when the request failed or was never sent, come-on plays.
        if (reportedSuccess) {
            //先弹鼓励口令特效
            playLavGreat();
            playLavRibbon();
        } else {
            //改变文字，显示鼓励说一下
            playLavComeOn();
        }
        //特效播放后释放动画并通知关闭
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nulling lavBg makes later calls to showStartView and hideLavTitle return early.
                if (lavBg != null) {
                    lavBg.cancelAnimation();
                    lavBg.destroyDrawingCache();
                    lavBg = null;
                }
                if (lavRibbon != null) {
                    lavRibbon.cancelAnimation();
                    lavRibbon.destroyDrawingCache();
                    lavRibbon = null;
                }
                isShow = false;
                if (mGroup1v1Action != null) {
                    mGroup1v1Action.closeCallback();
                }
                setMsgPagerVisibility(true);
                GroupClassActionBridge.updateFrame(Group1v1Speech1v6Pager.this.getClass());
            }
        }, 3000);
    }

    /**
     * 隐藏lav的标题
     */
    private void hideLavTitle() {
        // This runs from a 300 ms delayed post, so lavBg may already have been nulled by
        // CloseView's cleanup.
        if (lavBg == null) {
            return;
        }
        // Blanks slot "image_0" with a 1x1 bitmap and sets the cloud text to an empty string.
        lavBg.updateBitmap("image_0", createAlphaBitmap());
        final TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", "");
        lavBg.setTextDelegate(textDelegate);
    }

    private void showLavTitle() {
        // No null check. It is called only from updateLavBg inside CloseView, before the delayed
        // cleanup releases lavBg.
        lavBg.updateBitmap("image_0", lavTitleBitmap);
    }

    /**
     * 恢复lav的bg
     */
    private void updateLavBg() {
        // Restores the title, then blanks slots image_1, image_3, image_4 and image_5, the same
        // indices as the filtered file list.
        showLavTitle();
        lavBg.updateBitmap("image_1", createAlphaBitmap());
        lavBg.updateBitmap("image_3", createAlphaBitmap());
        lavBg.updateBitmap("image_4", createAlphaBitmap());
        lavBg.updateBitmap("image_5", createAlphaBitmap());
        // The container is given fresh MATCH_PARENT params with a top margin. For example, on a
        // phone with rootViewHeight 750 the margin is 750*43/375 = 86.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (mILiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
            rlParams.topMargin = rootViewHeight * 130 / bgViewHeight;
        } else {
            rlParams.topMargin = rootViewHeight * 43 / bgViewHeight;
        }
        llGroup3v31v1aCenter.setLayoutParams(rlParams);
    }

    private Bitmap createAlphaBitmap() {
        // A 1x1 bitmap with alpha enabled, used to empty a Lottie image slot.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        bitmap.setHasAlpha(true);
        return bitmap;
    }

    @Override
    public void localUserJoin(long userId) {
        // myRtcStatus is dereferenced without a check, so this needs initVideoView to have run
        // already. The teacher is also marked joined here.
        myRtcStatus.setVideoPrepared(true);
        if (mTeacherRtcStatus != null) {
            mTeacherRtcStatus.setJoined(true);
        }
        // The student view's redraw is posted to the main handler instead of being done inside the
        // callback.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                pStudentView.invalidate();
            }
        });
    }

    @Override
    public void remoteFirstVideoRecve(long userId) {
        // The first teacher frame marks the teacher's video as prepared. The same callback for the
        // local user's id marks the local video as prepared; other ids change nothing.
        if (userId == teacherId) {
            if (mTeacherRtcStatus != null) {
                mTeacherRtcStatus.setVideoPrepared(true);
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pTeacherView.invalidate();
                }
            });
        }
        if (myRtcStatus != null && userId == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pStudentView.invalidate();
                }
            });
        }
    }

    @Override
    public void didOffline(long userId) {
        // Only the teacher going offline is handled: the joined flag is cleared and the teacher
        // view redraws.
        if (userId == teacherId) {
            if (mTeacherRtcStatus != null) {
                mTeacherRtcStatus.setJoined(false);
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pTeacherView.invalidate();
                }
            });
        }
    }

    /**
     * 视频开关
     */
    @Override
    public void onRemoteVideoStateChanged(final long uid, final int state) {
        // State 1 or 2 sets the teacher's video as prepared and state 4 clears it. Any other state
        // leaves the flag alone but still redraws. The state is read inside the posted runnable,
        // which is why it is final.
        if (uid == teacherId) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == 1 || state == 2) {
                        if (mTeacherRtcStatus != null) {
                            mTeacherRtcStatus.setVideoPrepared(true);
                        }
                    } else if (state == 4) {
                        if (mTeacherRtcStatus != null) {
                            mTeacherRtcStatus.setVideoPrepared(false);
                        }
                    }
                    pTeacherView.invalidate();
                }
            });
        }
    }

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int volume) {
        // uid 0 and the user's own id both count as the user speaking. Each volume callback
        // schedules a check 2000 ms later, and noteSpeaking drops all but the first. The volume
        // itself goes to the student view only for those two uids.
        if (uid == 0 || uid == myStuId) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noteSpeaking();
                }
            }, 2000);
            // The volume reaches the student view only if that view was bound.
            if (pStudentView != null) {
                pStudentView.reportAudioVolumeOfSpeaker(volume);
            }
        }
    }

    //能量更新
    @Override
    public void updateItemEnergyView(int energy, int extra) {
        // The base class handles the energy first, then the student view animates its count by the
        // same amount.
        super.updateItemEnergyView(energy, extra);
        pStudentView.smoothAddEnergyNum(energy);
    }


    @Override
    public void onUserClick(UserRTCStatus status, final AbsStudentView view) {
        // The popup opens only for a status that has an honor student and a camera. Anything else,
        // including null, returns without changing the current popup.
        final GroupClassUserRtcStatus userStatus = (GroupClassUserRtcStatus) status;
        if (userStatus != null && userStatus.getGroupHonorStudent() != null) {
            if (!userStatus.hasCamera()) {
                return;
            }
        } else {
            return;
        }
        // Only one popup exists at a time; the previous one is dismissed before it is replaced.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new RtcItemPopupWindow(mContext, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                mILiveRoomProvider.getDataStorage(), userStatus, true, true);
        // The popup is placed from the student background's position in the window.
        int[] location = new int[2];
        rlGroup3v31v1RtcBg.getLocationInWindow(location);
        int x, y;
        if (mILiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
            popupWindow.setBackground(R.drawable.live_business_ps_3v3_hotword_bg_up);
            // x puts the popup's middle a quarter of the way into the background. For example,
            // location 100, popup width 300 and background width 400 give 100 - (150 - 100) = 50,
            // so the middle is at 200. In pad mode y sits at half the background's height, using
            // the up-arrow background.
            x = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - rlGroup3v31v1RtcBg.getWidth() / 4);
            y = location[1] + rlGroup3v31v1RtcBg.getHeight() / 2;
        } else {
            x = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - rlGroup3v31v1RtcBg.getWidth() / 4);
            // On a phone the popup goes directly above the background, shifted up by its own
            // measured height.
            y = location[1] - popupWindow.getContentView().getMeasuredHeight();
        }
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
        popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
            @Override
            public void onMuteAudio(UserRTCStatus userRTCStatus, boolean isMute) {
                // Mute toggles always act on myStuId's stream, whichever status the popup was
                // built for. The state is then saved through RTCLocalCtrlSaveHelper and the view
                // redraws.
                popupWindow.dismiss();
                rtcRoom.enableAudioNetStream(myStuId, !isMute, true);
                new RTCLocalCtrlSaveHelper(userStatus).saveLocalRtcCtrlStatus();
                pStudentView.invalidate();
            }

            @Override
            public void onMuteVideo(UserRTCStatus userRTCStatus, boolean isMute) {
                popupWindow.dismiss();
                rtcRoom.enableVideoNetStream(myStuId, !isMute, true);
                // Sends "cameraclosed" to the audit helper when video is muted and "rtcready" when
                // it is turned back on.
                auditSendMsg(isMute);
                new RTCLocalCtrlSaveHelper(userStatus).saveLocalRtcCtrlStatus();
                pStudentView.invalidate();
            }
        });
    }

    public void auditSendMsg(boolean isMute) {
        AuditHelper.getInstance(mILiveRoomProvider.getDataStorage()).auditStatusChange(false, isMute ? "cameraclosed" : "rtcready");
    }

    /**
     * 说话汇报
     */
    private void noteSpeaking() {
        // Reports only while the screen is shown, and only once: later volume callbacks return at
        // the reported check.
        if (!isShow) {
            return;
        }
        if (reported) {
            return;
        }
        reported = true;
        if (mGroup1v1Action != null) {
            ReportSpeakParams reportSpeakParams = new ReportSpeakParams();
            // Any exception while filling the params, such as a plan id that does not parse, is
            // printed. The partly filled params are still sent, because reportSpeak is called
            // after the try block.
            try {
                reportSpeakParams.setPlanId(Integer.parseInt(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
                CourseInfoProxy courseInfoProxy = mILiveRoomProvider.getDataStorage().getCourseInfo();
                if (courseInfoProxy != null) {
                    reportSpeakParams.setClassId(courseInfoProxy.getClassId());
                    reportSpeakParams.setTeamId(courseInfoProxy.getTeamId());
                    reportSpeakParams.setCourseId(Integer.valueOf(courseInfoProxy.getCourseId()));
                }
                reportSpeakParams.setStuCouId(mILiveRoomProvider.getDataStorage().getPlanInfo().getStuCouId());
                reportSpeakParams.setBizId(mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
                // The student id is parsed again here, with the same fallback of 0 as myStuId.
                reportSpeakParams.setStuId(XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getUserInfo().getId(), 0));
                reportSpeakParams.setInteractionId(mInteractionId);
                reportSpeakParams.setIsPlayback(isPlayBack ? 1 : 0);
                reportSpeakParams.setSpeakType(speechType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the success path is handled. On failure reportedSuccess stays false and
            // CloseView plays the come-on effect.
            mGroup1v1Action.reportSpeak(reportSpeakParams, new HttpCallBack() {//课中说话汇报
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    //用于控制关闭时播放的特效和云朵上的文字
                    reportedSuccess = true;
                }
            });
        }
    }

    public void onResume() {
        // On resume the student view only redraws; the streams are not touched.
        pStudentView.invalidate();
    }

    @Override
    public void onDestroy() {
        // After the base class cleanup, the teacher and local surfaces are detached from their
        // surface setups and destroyed, and the sound pool is released if one exists.
        super.onDestroy();
        svVideoTeacher.setSurfaceCreate(null);
        svVideoTeacher.destroy();
        svVideoMine.setSurfaceCreate(null);
        svVideoMine.destroy();
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    public void invalidateTeacherView() {
        // Redraws the teacher view from outside, skipping it if the view was never bound.
        if (pTeacherView != null) {
            pTeacherView.invalidate();
        }
    }

    @Override
    public void initAudioAndVideoState() {
        // Turns the local video and audio streams back on, the same two calls that start
        // initVideoView.
        rtcRoom.enableVideoNetStream(myStuId, true);
        rtcRoom.enableAudioNetStream(myStuId, true);
    }

    @Override
    public int getLayoutId() {
        // Returns 0 because the layout is chosen in the constructor and passed to the base class
        // there.
        return 0;
    }
}
