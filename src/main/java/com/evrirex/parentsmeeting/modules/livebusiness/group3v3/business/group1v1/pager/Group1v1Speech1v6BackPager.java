/*
 * Runs a 1v1 speaking segment on playback with three parts: the student's own front-camera preview
 * in a centre tile, the teacher's video, and the courseware video. The teacher and courseware
 * surfaces both draw one shared source, cropped to different regions. start() checks permissions,
 * and a second later startPreview binds the camera and calls showStartView. Another second after
 * that, initPlayer attaches the video surfaces and showMoveView shrinks the centre tile to a
 * corner while the courseware and teacher boxes grow in. CloseView plays praise or encouragement,
 * reverses the move, and two seconds later tears down the camera and surfaces. All box sizes come
 * from the pixel area scaled against a fixed design canvas (bgViewWidth by bgViewHeight).
 * showMoveView stores the tile offset in targetX/targetY, and showRecoverView reads it back to
 * undo the move.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3Three1v1View;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.LiveSurfaceCreate;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.VideoViewEvent;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;

public class Group1v1Speech1v6BackPager extends Group1v1BasePager implements RTCEngine.IRtcEngineEventListener {

    /**
     * Set true when the start sequence begins in showStartView and back to false in CloseView's
     * delayed teardown.
     */
    protected boolean isShow = false;

    /**
     * 是否通过RTC播放
     */
    protected boolean isRtcPlay;
    private Student3v3Three1v1View pStudentView;
    private PreviewView mPreviewView;

    /**
     * Holds the shared RTC status object for this student's uid, filled by getMyDefaultRtcStatus.
     * The RTC callbacks compare incoming uids against myStuId to update it.
     */
    private UserRTCStatus myRtcStatus;//自己学生视图
    private PhotoTeacherView pTeacherView;
    /**
     * Either the RTC status already known for the main teacher, or a default one built by
     * getTeacherDefaultRtcStatus when that status carries no student info.
     */
    private UserRTCStatus mTeacherRtcStatus;//老师的视图

    private SurfaceTextureView svVideoTeacher;
    private SurfaceTextureView ppt;
    /**
     * Both surface creators are built in initPlayer, and CloseView passes null to their onCreate
     * during teardown.
     */
    LiveSurfaceCreate liveSurfaceCreateTea;
    LiveSurfaceCreate liveSurfaceCreatePPt;

    private View rootView;
    private LottieAnimationView lavBg;
    private LottieAnimationView lavGreat;
    private LottieAnimationView lavRibbon;
    private LinearLayout llGroup3v31v1aCenter;
    private RelativeLayout rlGroup3v31v1RtcBg;
    private RelativeLayout rlGroup1v1PptRtcBg;
    /**
     * 老师视频背景
     */
    private RelativeLayout rlGroup1v1TeacherRtcBg;


    /**
     * Set only inside getTeacherDefaultRtcStatus, so it stays 0 when the existing teacher status
     * was reused.
     */
    private int teacherId;
    /**
     * Parsed from the stuId string with 0 as the fallback, so an unparseable id makes it 0. The
     * RTC callbacks then match only uid 0.
     */
    public int myStuId;
    /**
     * Translation offsets computed by showMoveView and reused as the start values in
     * showRecoverView. If the recover animation runs before any move, both are 0 and the tile does
     * not shift.
     */
    private float targetX;
    private float targetY;
    /**
     * Pixel size of the pager area; together with the design-canvas sizes below it scales every
     * margin and box in layoutView, showMoveView and updateLavBg.
     */
    private int rootViewWidth;
    private int rootViewHeight;
    /**
     * Width and height of the design canvas that layout numbers are written against. They are 1080
     * by 810 on pad and 668 by 375 on phone, and are set in layoutView.
     */
    private int bgViewWidth;
    private int bgViewHeight;
    /**
     * Keeps the original img_0 bitmap so showLavTitle can put it back after hideLavTitle swaps in
     * a transparent one.
     */
    Bitmap lavTitleBitmap;
    /**
     * Chooses the ending in CloseView: true plays the praise and ribbon animations, false plays
     * the encouragement animation.
     */
    private boolean reportedSuccess;
    /**
     * Stays null until the CameraX provider future resolves in initCameraView. startPreview and
     * the teardown paths skip camera work while it is null.
     */
    private ProcessCameraProvider processCameraProvider;
    private CameraSelector cameraSelector;
    /**
     * 圆角:8dp
     */
    private float radius;

    /**
     * The constructor body reads views found by initView, so those views must already be set
     * before it calls initVideoView and layoutView.
     */
    public Group1v1Speech1v6BackPager(Context context, LiveGetInfo getInfo) {
        super(context, getInfo);
        // Video comes over RTC only when an RTC config exists and the mode is in-class or the live
        // status is accompany; otherwise it comes from the local player.
        isRtcPlay = getInfo.getRtcConfig() != null && ("in-class".equals(getInfo.getMode()) || getInfo.getLiveStatus().isAccompany());
        // An in-class session that is a new record live falls back to the player even when RTC
        // config is present.
        if ("in-class".equals(getInfo.getMode()) && getInfo.isNewRecordLive()) {
            isRtcPlay = false;
        }
        // This order matters: initVideoView wires the status objects and teacher surface, and
        // initCameraView creates mPreviewView, which bindPreview and startPreview use later.
        // layoutView sets bgViewWidth and bgViewHeight, which later animations divide by.
        initVideoView();
        initCameraView();
        layoutView();
        initData();
    }


    @Override
    public View initView() {
        View inflate;
        // Pad and phone use different layout files; layoutView applies matching pad or phone
        // geometry to the same view ids.
        if (LiveVideoPoint.getInstance().isPad()) {
            inflate = View.inflate(mContext, R.layout.page_group1v6_1v1_pad, null);
        } else {
            inflate = View.inflate(mContext, R.layout.page_group1v6_1v1, null);
        }
        rootView = inflate.findViewById(R.id.group3v3_group_1v1);
        lavBg = inflate.findViewById(R.id.live_business_1v1_lottie_bg);
        lavRibbon = inflate.findViewById(R.id.live_business_1v1_lottie_ribbon);
        llGroup3v31v1aCenter = inflate.findViewById(R.id.ll_group3v3_1v1_center);
        lavGreat = inflate.findViewById(R.id.live_business_1v1_lottie_great);
        rlGroup3v31v1RtcBg = inflate.findViewById(R.id.rl_group3v3_1v1_rtc_bg);
        rlGroup1v1TeacherRtcBg = inflate.findViewById(R.id.rl_group3v3_1v1_teacher_rtc_bg);
        rlGroup1v1PptRtcBg = inflate.findViewById(R.id.rl_group3v3_1v1_ppt_rtc_bg);

        pStudentView = inflate.findViewById(R.id.sv_group_photo_video_mine);
        pTeacherView = inflate.findViewById(R.id.sv_group_photo_video_teacher);
        // The courseware surface is looked up from the layout. initVideoView and onDestroy
        // null-check it, while the teacher surface is created in code.
        ppt = inflate.findViewById(R.id.stv_live_1v6_1v1_ppt);
        return inflate;
    }

    private void layoutView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The root keeps clear of the left margin and the right frame margin, and rootViewWidth
        // below subtracts the same two values so the scaled sizes match the visible area.
        layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        rootView.setLayoutParams(layoutParams);
        // Example: a 2400 px screen with a 200 px left margin and a 0 right margin gives
        // rootViewWidth 2200.
        rootViewWidth = LiveVideoPoint.getInstance().screenWidth - BusinessLiveUtil.getLeftMargin(mGetInfo) - LiveVideoPoint.getInstance().getRightFrameMargin();
        rootViewHeight = LiveVideoPoint.getInstance().screenHeight;
        // The explicit widths and heights set below replace the wrap sizes.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (LiveVideoPoint.getInstance().isPad()) {
            bgViewWidth = 1080;
            bgViewHeight = 810;
            // Each size is pixels times design units divided by the canvas size, with the multiply
            // done first so integer division truncates once. Example on pad: with a 2160 by 1620
            // area, the courseware box is 2160*868/1080 = 1736 wide and 1620*510/810 = 1020 tall.
            layoutParams2.width = rootViewWidth * 868 / bgViewWidth;
            layoutParams2.height = rootViewHeight * 510 / bgViewHeight;
            layoutParams2.bottomMargin = rootViewHeight * 80 / bgViewHeight;
            // On pad the ppt box is centred and bottom-aligned. On phone it is left-margined instead.
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlGroup1v1PptRtcBg.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // On pad the teacher box sits near the top-left, 224 design units in from the left and
            // 16 down. showMoveView's pad target uses the same 16-unit top offset.
            layoutParams5.width = rootViewWidth * 288 / bgViewWidth;
            layoutParams5.height = rootViewHeight * 196 / bgViewHeight;
            layoutParams5.leftMargin = rootViewWidth * 224 / bgViewWidth;
            layoutParams5.topMargin = rootViewHeight * 16 / bgViewHeight;
            rlGroup1v1TeacherRtcBg.setLayoutParams(layoutParams5);

            RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams6.width = rootViewWidth * 224 / bgViewWidth;
            layoutParams6.height = rootViewHeight * 168 / bgViewHeight;
            layoutParams6.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The teacher tile sits centred inside its box at 224 by 168 design units.
            pTeacherView.setLayoutParams(layoutParams6);

            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The centre background that holds the student tile is sized here. It is a
            // LinearLayout child, so it uses gravity instead of RelativeLayout rules.
            layoutParams3.width = rootViewWidth * 576 / bgViewWidth;
            layoutParams3.height = rootViewHeight * 392 / bgViewHeight;
            layoutParams3.gravity = Gravity.CENTER;
            rlGroup3v31v1RtcBg.setLayoutParams(layoutParams3);

            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The student tile fills the centre background minus 64 units left and right and 14
            // units top and bottom.
            layoutParams4.leftMargin = rootViewWidth * 64 / bgViewWidth;
            layoutParams4.rightMargin = rootViewWidth * 64 / bgViewWidth;
            layoutParams4.topMargin = rootViewHeight * 14 / bgViewHeight;
            layoutParams4.bottomMargin = rootViewHeight * 14 / bgViewHeight;
            layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
            pStudentView.setLayoutParams(layoutParams4);
        } else {

            bgViewWidth = 668;
            bgViewHeight = 375;
            // Example on phone: with a 1336 by 750 area, the courseware box is 1336*456/668 = 912
            // wide and 750*260/375 = 520 tall, sitting 12 units from the left and 59 units above
            // the bottom.
            layoutParams2.width = rootViewWidth * 456 / bgViewWidth;
            layoutParams2.height = rootViewHeight * 260 / bgViewHeight;
            layoutParams2.leftMargin = rootViewWidth * 12 / bgViewWidth;
            layoutParams2.bottomMargin = rootViewHeight * 59 / bgViewHeight;
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlGroup1v1PptRtcBg.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // On phone the teacher box is pinned to the right edge, 12 units in and 62 units down.
            layoutParams5.width = rootViewWidth * 164 / bgViewWidth;
            layoutParams5.height = rootViewHeight * 110 / bgViewHeight;
            layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams5.rightMargin = rootViewWidth * 12 / bgViewWidth;
            layoutParams5.topMargin = rootViewHeight * 62 / bgViewHeight;
            rlGroup1v1TeacherRtcBg.setLayoutParams(layoutParams5);

            RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams6.width = rootViewWidth * 128 / bgViewWidth;
            layoutParams6.height = rootViewHeight * 97 / bgViewHeight;
            layoutParams6.addRule(RelativeLayout.CENTER_IN_PARENT);
            pTeacherView.setLayoutParams(layoutParams6);

            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams3.width = rootViewWidth * 328 / bgViewWidth;
            layoutParams3.height = rootViewHeight * 220 / bgViewHeight;
            layoutParams3.gravity = Gravity.CENTER;
            rlGroup3v31v1RtcBg.setLayoutParams(layoutParams3);

            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // On phone the student tile insets are 32 units sideways and 6 units vertically, about
            // half the pad values relative to the canvas.
            layoutParams4.leftMargin = rootViewWidth * 32 / bgViewWidth;
            layoutParams4.rightMargin = rootViewWidth * 32 / bgViewWidth;
            layoutParams4.topMargin = rootViewHeight * 6 / bgViewHeight;
            layoutParams4.bottomMargin = rootViewHeight * 6 / bgViewHeight;
            layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
            pStudentView.setLayoutParams(layoutParams4);
        }

    }


    private void initVideoView() {
        // Marks the student tile as playback before its status is assigned below.
        pStudentView.setGetInfo(mGetInfo);
        pStudentView.setPlayBack(true);
        pTeacherView.setGetInfo(mGetInfo);
        // Both the teacher name and its suffix are hidden, so the teacher tile shows only video.
        pTeacherView.setTvNameSuffixVisible(View.INVISIBLE);
        pTeacherView.setTvNameVisible(View.INVISIBLE);


        // 我
        UserRTCStatus rtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0));
        myRtcStatus = getMyDefaultRtcStatus();
        pStudentView.setUserStatus(myRtcStatus);
        pStudentView.invalidate();
        // 老师
        if (rtcStatus.getStudentInfo() == null) {
            mTeacherRtcStatus = getTeacherDefaultRtcStatus();
        } else {
            mTeacherRtcStatus = rtcStatus;
        }
        pTeacherView.setUserStatus(mTeacherRtcStatus);
        pTeacherView.invalidate();

        // The teacher surface starts invisible and is made visible only in initTeacherVideo, once
        // a surface creator is attached.
        svVideoTeacher = new SurfaceTextureView(mContext);
        svVideoTeacher.setVisibility(View.INVISIBLE);
        // The teacher tile is put in connected state right away, so it shows the video view
        // instead of a placeholder while waiting for playback.
        pTeacherView.changeVideoState(RTCVideoState.CONNECTED);
        pTeacherView.setVideoView(svVideoTeacher);


        //圆角
        if (svVideoTeacher != null && ppt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radius = XesDensityUtils.dp2px(8);
            TextureVideoViewOutlineProvider textureVideoViewOutlineProvider = new TextureVideoViewOutlineProvider(radius);
            svVideoTeacher.setOutlineProvider(textureVideoViewOutlineProvider);
            svVideoTeacher.setClipToOutline(true);
            TextureVideoViewOutlineProvider pptOutlineProvider = new TextureVideoViewOutlineProvider(radius);
            ppt.setOutlineProvider(pptOutlineProvider);
            ppt.setClipToOutline(true);
        }

        // The courseware surface stays hidden until initPptVideo attaches it.
        if (ppt != null) {
            ppt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns null when no RTC worker pool exists.
     */
    public RTCEngine getRTCEngine() {
        if (getWorkThread() != null) {
            return getWorkThread().getRtcEngine();
        }
        return null;
    }

    public UserRTCStatus getUserRTCStatus(long uid) {
        return RTCControler.getInstance(mContext).getUserRTCStatus(uid);
    }


    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();
    }

    @Override
    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 groupHonorGroups3v3) {
        super.setGroupHonorGroups3v3(groupHonorGroups3v3);
        if (mGroupHonorGroups3v3 != null) {
            if (mGroupHonorGroups3v3.getSelfGroup() != null && mGroupHonorGroups3v3.getSelfGroup().getList() != null && mGroupHonorGroups3v3.getSelfGroup().getList().size() > 0) {
                mGroupHonorStudent = mGroupHonorGroups3v3.getSelfGroup().getList().get(0);
            }
        }
    }

    private void initCameraView() {
        // The provider future completes asynchronously; its listener runs on the main thread
        // through this executor, so bindPreview can touch views.
        Executor executor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        final ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures from the future are only printed, leaving processCameraProvider
                    // null and making startPreview skip camera binding.
                    processCameraProvider = cameraProviderProvider.get();
                    bindPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, executor);
    }


    /**
     * Prepares the front-lens selector and puts the preview view into the student tile. The use
     * case is bound to a lifecycle later, in startPreview. cameraSelector is set here right after
     * processCameraProvider, so whenever startPreview sees a provider it also has a selector.
     */
    void bindPreview() {
        /*直播布局中使用真实CameraX*/
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();
        pStudentView.changeVideoState(RTCVideoState.CONNECTED);
        pStudentView.setVideoView(mPreviewView);
    }

    /**
     * Returns null when live info is missing. Otherwise it changes the shared status object for
     * this student's uid, marking it joined and video-prepared so the tile renders as live. It
     * also attaches a "me" student built from the live info, with energy and gold copied from
     * mGroupHonorStudent when present.
     */
    private UserRTCStatus getMyDefaultRtcStatus() {
        if (mGetInfo == null) {
            return null;
        }
        myStuId = XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0);
        UserRTCStatus myRtc = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        myRtc.setJoined(true);
        myRtc.setVideoPrepared(true);
        GroupHonorStudent student = new GroupHonorStudent();
        student.setStuId(myStuId);
        student.setStuName(BusinessDataUtil.getNameForChineseClass(mGetInfo));
        student.setEnName(BusinessDataUtil.getNameForEnglishClass(mGetInfo));
        student.setIconUrl(mGetInfo.getStuImg());
        student.setMe(true);
        student.setTeacher(false);
        if (mGroupHonorStudent != null) {
            student.setEnergy(mGroupHonorStudent.getEnergy());
            student.setGold(mGroupHonorStudent.getGold());
        }
        student.setMyTeam(true);
        myRtc.setGroupHonorStudent(student);
        return myRtc;
    }


    private UserRTCStatus getTeacherDefaultRtcStatus() {
        if (mGetInfo == null) {
            return null;
        }
        teacherId = XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0);
        UserRTCStatus teacherRtc = RTCControler.getInstance(mContext).getUserRTCStatus(teacherId);
        teacherRtc.setJoined(true);
        teacherRtc.setVideoPrepared(true);
        GroupHonorStudent student = new GroupHonorStudent();
        student.setStuId(teacherId);
        student.setStuName(mGetInfo.getMainTeacherInfo().getTeacherName());
        student.setEnName(mGetInfo.getMainTeacherInfo().getTeacherName());
        student.setIconUrl(mGetInfo.getMainTeacherInfo().getTeacherImg());
        student.setMe(false);
        student.setTeacher(true);
        student.setEnergy(0);
        student.setGold(0);
        teacherRtc.setGroupHonorStudent(student);
        return teacherRtc;
    }


    /**
     * 初始化播放器
     */
    public void initPlayer() {
        // Posts false here and true again from CloseView and onDestroy, so listeners of this event
        // are toggled around the segment.
        EventBus.getDefault().post(new VideoViewEvent(false));
        // Picks the video source: the main teacher's uid when playing over RTC (0 if unparseable),
        // else the id of the current player fragment. Both surfaces below read the same source.
        long mediaPlayerControler = isRtcPlay ? XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0) : ProxUtil.getProvide(mContext, BasePlayerFragment.class).getVideoPlayerId();
        initTeacherVideo(mediaPlayerControler);
        initPptVideo(mediaPlayerControler);
    }

    private void initTeacherVideo(long mediaPlayerControler) {
        RectF rectBg3 = new RectF();
        // The crop uses fractions between 0 and 1: the right quarter of the width and the top 4/9
        // of the height. Read against a 1920 by 1080 frame, that is x 1440 to 1920 and y 0 to 480.
        rectBg3.left = 0.75f;
        rectBg3.right = 1f;
        rectBg3.top = 0f;
        rectBg3.bottom = 0.444444444f;
        // 创建Surface,设置播放器到surface
        liveSurfaceCreateTea = new LiveSurfaceCreate(mediaPlayerControler, rectBg3, 0, isRtcPlay);

        svVideoTeacher.setSurfaceCreate(liveSurfaceCreateTea);
        svVideoTeacher.setVisibility(View.VISIBLE);
    }

    private void initPptVideo(long mediaPlayerControler) {
        RectF rectBg2 = new RectF();
        // Takes the left three quarters at full height, the part of the frame left over beside the
        // teacher crop; on a 1920 by 1080 frame, x 0 to 1440 and y 0 to 1080.
        rectBg2.left = 0f;
        rectBg2.right = 0.75f;
        rectBg2.top = 0f;
        rectBg2.bottom = 1f;
        // 创建Surface,设置播放器到surface
        liveSurfaceCreatePPt = new LiveSurfaceCreate(mediaPlayerControler, rectBg2, 0, isRtcPlay);

        ppt.setSurfaceCreate(liveSurfaceCreatePPt);
        ppt.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStartView() {
        // The opening animation and looping background start at once. Playback, the move to the
        // corner and hiding the message pager follow one second later.
        showStartAnim();
        playLavBg();
        isShow = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                //老师
                initPlayer();
                showMoveView();
                setMsgPagerVisibility(false);
            }
        }, 1000);
    }

    @Override
    public void start() {
        // Entry point of the segment; everything else runs from the permission callback.
        checkPermission();
    }

    private void checkPermission() {
        // Permission codes 201 and 202 are checked first, then the interactive check runs with
        // code 201.
        XesPermission.checkPermissionHave(mContext, 201);
        XesPermission.checkPermissionHave(mContext, 202);
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean b) {
                // The result flag b is not consulted, so the preview starts one second after the
                // check finishes whether or not access was granted.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPreview();
                    }
                }, 1000);
            }
        }, 201);
    }

    /**
     * Needs mContext to be an Activity that is also a LifecycleOwner, because of the casts below.
     * It runs the whole opening sequence by calling showStartView at the end.
     */
    private void startPreview() {
        pStudentView.changeVideoState(RTCVideoState.CONNECTED);
        mPreviewView.setVisibility(View.VISIBLE);
        // The preview view is attached only when it has no parent. This covers CloseView having
        // removed it, or the camera future not yet having run bindPreview.
        if (mPreviewView.getParent() == null) {
            pStudentView.setVideoView(mPreviewView);
        }
        Preview preview = null;
        if (processCameraProvider != null) {
            preview = new Preview.Builder().build();
            preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
            // Unbinding first leaves only this preview bound to the camera. A selector with no
            // matching lens makes bindToLifecycle throw IllegalArgumentException, which is logged
            // and leaves the tile without camera frames.
            processCameraProvider.unbindAll();
            try {
                processCameraProvider.bindToLifecycle((LifecycleOwner) ((Activity) mContext), cameraSelector, preview);
            } catch (IllegalArgumentException e) {
                mLogtf.d("cameraX " + e.getMessage());
                e.printStackTrace();
            }
        }
        pStudentView.invalidateVideoUI();
        showStartView();
    }

    /**
     * Loads the looping background Lottie from assets and replaces its ${text1} text with the
     * speaking prompt string. Images come through the effect info, filtered to the listed file
     * names, and fonts resolve to bold italic.
     */
    private void playLavBg() {
        lavBg.useHardwareAcceleration();
        String imageAssetsFolder = "live_business_group_1v1/bg/" + "images";
        String assJsonName = "live_business_group_1v1/bg/" + "data.json";
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakVideo);
        lavBg.setTextDelegate(textDelegate);
        String[] imageFileNames = new String[]{"img_0.png", "img_1.png", "img_3.png", "img_4.png", "img_5.png"};
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageAssetsFolder, assJsonName) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lav, String dirName, String tartgetName, int id, int locationDb) {
                Bitmap bitMapFromAssets = getBitMapFromAssets(dirName, Group1v1Speech1v6BackPager.this.mContext);
                return bitMapFromAssets;
            }
        };
        // The title image is saved before the animation loads so hideLavTitle and showLavTitle can
        // swap it out and back.
        lavTitleBitmap = bubbleEffectInfo.getBitMapFromAssets("img_0.png", lavBg.getContext());
        bubbleEffectInfo.setTargetFileFilter(imageFileNames);
        lavBg.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmapFromAssets = bubbleEffectInfo.fetchBitmapFromAssets(lavBg, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                return bitmapFromAssets;
            }
        };
        lavBg.setImageAssetDelegate(assetDelegate);
        lavBg.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                /*默认字体的粗斜体*/
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        lavBg.playAnimation();
        lavBg.loop(true);
    }

    /**
     * Index 0 is the opening sound; playLavGreat uses 1 and playLavComeOn uses 2.
     */
    private void showStartAnim() {
        playAcc(0);
        AnimatorSet showAnimatorSet = new AnimatorSet();
        ObjectAnimator showAnimator2 = ObjectAnimator.ofFloat(lavBg, "alpha", 0f, 1f);
        showAnimator2.setDuration(200);
        ObjectAnimator showAnimator3 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "alpha", 0f, 1f);
        showAnimator3.setDuration(200);
        // Keyframes 0, 1.2, 1.0, 1.2, 1 over 300 ms give the centre tile a double bounce as it
        // pops in, while both alphas fade in over 200 ms.
        ObjectAnimator showAnimator5 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0f, 1.2f, 1.0f, 1.2f, 1f);
        showAnimator5.setDuration(300);
        ObjectAnimator showAnimator7 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0f, 1.2f, 1.0f, 1.2f, 1f);
        showAnimator7.setDuration(300);
        showAnimatorSet.playTogether(showAnimator2, showAnimator3, showAnimator5, showAnimator7);
        showAnimatorSet.start();
    }

    @Override
    public void showMoveView() {
        playSound(R.raw.live_business_group_1v1_move);
        // Layout bounds are read before any translation is applied; translation does not change
        // them, so they describe the tile's resting position.
        int right = llGroup3v31v1aCenter.getRight();
        int bottom = llGroup3v31v1aCenter.getBottom();
        int top = llGroup3v31v1aCenter.getTop();
        int width = llGroup3v31v1aCenter.getWidth();
        int height = llGroup3v31v1aCenter.getHeight();

        AnimatorSet animatorSet = new AnimatorSet();
        // The tile shrinks to half size around its default centre pivot, which pulls each visible
        // edge in by a quarter of its width or height.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 1f, 0.5f);
        animator1.setInterpolator(getMoveInterpolator());
        animator1.setDuration(500);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 1f, 0.5f);
        animator2.setInterpolator(getMoveInterpolator());
        animator2.setDuration(500);

        if (LiveVideoPoint.getInstance().isPad()) {

            // The width * 0.25 term offsets that quarter-size inset. Example: a 400 px wide tile
            // loses 100 px on each side when halved, so adding 100 to the shift puts the shrunken
            // right edge where the full-size edge would land. On pad the tile then moves 220
            // design units in from the right and aligns to the top with a 16-unit offset.
            targetX = rootView.getRight() - right - LiveVideoPoint.getInstance().getRightFrameMargin() + width * 0.25f - rootViewWidth * 220 / bgViewWidth;
            targetY = rootView.getTop() - top - height * 0.25f + rootViewHeight * 16 / bgViewHeight;
        } else {
            // On phone the tile aligns to the bottom instead: height * 0.25 is added because the
            // shrunken bottom edge moves up, then the tile is raised 70 design units and kept 12
            // units from the right.
            targetX = rootView.getRight() - right - LiveVideoPoint.getInstance().getRightFrameMargin() + width * 0.25f - rootViewWidth * 12 / bgViewWidth;
            targetY = rootView.getBottom() - bottom + height * 0.25f - rootViewHeight * 70 / bgViewHeight;
        }


        ObjectAnimator animator3 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", 0f, targetX);
        animator3.setInterpolator(getMoveInterpolator());
        animator3.setDuration(500);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", 0f, targetY);
        animator4.setInterpolator(getMoveInterpolator());
        animator4.setDuration(500);

        // The courseware and teacher boxes fade and scale in from 0 while the tile moves, all over
        // the same 500 ms.
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "alpha", 0f, 1f);
        animator7.setInterpolator(getMoveInterpolator());
        animator7.setDuration(500);

        ObjectAnimator animator8 = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "alpha", 0f, 1f);
        animator8.setInterpolator(getMoveInterpolator());
        animator8.setDuration(500);


        ObjectAnimator animator9 = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "scaleX", 0f, 1f);
        animator9.setInterpolator(getMoveInterpolator());
        animator9.setDuration(500);

        ObjectAnimator animator10 = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "scaleY", 0f, 1f);
        animator10.setInterpolator(getMoveInterpolator());
        animator10.setDuration(500);

        ObjectAnimator animator13 = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "scaleX", 0f, 1f);
        animator13.setInterpolator(getMoveInterpolator());
        animator13.setDuration(500);

        ObjectAnimator animator14 = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "scaleY", 0f, 1f);
        animator14.setInterpolator(getMoveInterpolator());
        animator14.setDuration(500);
        animatorSet.playTogether(animator1, animator2, animator3, animator4, animator7, animator8,
                animator9, animator10, animator13, animator14);
        animatorSet.start();
        // The 500 ms delay matches the move duration, so the start title is hidden only after the
        // move finishes.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLavTitle();
            }
        }, 500);

    }

    /**
     * Plays the ribbon overlay once with no loop; its effect info has an empty image folder, so
     * images resolve only through the delegate.
     */
    private void playLavRibbon() {
        lavRibbon.useHardwareAcceleration();
        String assJsonName = "live_business_group_1v1/ribbon/" + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("", assJsonName);
        lavRibbon.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavRibbon, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavRibbon.setImageAssetDelegate(assetDelegate);
        lavRibbon.playAnimation();
    }

    private void playLavGreat() {
        // Changes the background text to the praise string. The animation itself plays in
        // lavGreat, which must be made visible first.
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakPraiseVideo);
        lavBg.setTextDelegate(textDelegate);
        playAcc(1);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String imageAssetsFolder = "live_business_group_1v1/great/" + "images";
        String assJsonName = "live_business_group_1v1/great/" + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageAssetsFolder, assJsonName);
        lavGreat.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(assetDelegate);
        lavGreat.playAnimation();
    }

    private void playLavComeOn() {
        // Uses the same lavGreat view as the praise path, loaded with the encouragement assets and
        // text instead.
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakEncourageVideo);
        lavBg.setTextDelegate(textDelegate);
        playAcc(2);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String imageAssetsFolder = "live_business_group_1v1/comeon/" + "images";
        String assJsonName = "live_business_group_1v1/comeon/" + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imageAssetsFolder, assJsonName);
        lavGreat.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(assetDelegate);
        lavGreat.playAnimation();
    }


    /**
     * Reverses showMoveView, using the stored targetX and targetY as start values, and fades both
     * boxes out. Their scale stays at 1, so they are left invisible rather than shrunk.
     */
    public void showRecoverView() {
        playSound(R.raw.live_business_group_1v1_move);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator hideAnimator1 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.5f, 1f);
        hideAnimator1.setDuration(500);
        ObjectAnimator hideAnimator2 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.5f, 1f);
        hideAnimator2.setDuration(500);
        ObjectAnimator hideAnimator3 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", targetX, 0f);
        hideAnimator3.setDuration(500);
        ObjectAnimator hideAnimator4 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", targetY, 0f);
        hideAnimator4.setDuration(500);
        ObjectAnimator hideAnimator7 = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "alpha", 1f, 0f);
        hideAnimator7.setDuration(500);
        ObjectAnimator hideAnimator8 = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "alpha", 1f, 0f);
        hideAnimator8.setDuration(500);
        animatorSet.playTogether(hideAnimator1, hideAnimator2, hideAnimator3, hideAnimator4,
                hideAnimator7, hideAnimator8);
        animatorSet.start();
    }

    @Override
    public void CloseView() {
        // updateLavBg runs first so the restored title and the new top offset are in place when
        // the tile animates back.
        updateLavBg();
        showRecoverView();
        if (reportedSuccess) {
            playLavGreat();//表扬
            playLavRibbon();//彩带
        } else {
            playLavComeOn();//鼓励
        }
        // After two seconds, while the praise or encouragement plays, the camera preview is
        // removed and unbound, and both surface creators get null. Then the close callback runs
        // and the video view event is posted as true. After this lavBg is null, so hideLavTitle,
        // showLavTitle and updateLavBg must not run again on this pager.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
                if (mPreviewView != null) {
                    mPreviewView.setVisibility(View.GONE);
                    pStudentView.removeVideoView(mPreviewView);
                }
                if (processCameraProvider != null) {
                    processCameraProvider.unbindAll();
                }
                pStudentView.invalidateVideoUI();
                Group1v1Action action = ProxUtil.getProxUtil().get(mContext, Group1v1Action.class);
                isShow = false;
                if (lavBg != null) {
                    lavBg.destroyDrawingCache();
                    lavBg = null;
                }
                if (action != null) {
                    action.closeCallback();
                }
                setMsgPagerVisibility(true);
                if (liveSurfaceCreateTea != null) {
                    liveSurfaceCreateTea.onCreate(null);
                }
                if (liveSurfaceCreatePPt != null) {
                    liveSurfaceCreatePPt.onCreate(null);
                }
                EventBus.getDefault().post(new VideoViewEvent(true));
            }
        }, 2000);
    }

    /**
     * 隐藏开始
     */
    private void hideLavTitle() {
        //将原来的title用透明图片代替
        lavBg.updateBitmap("image_0", createAlphaBitmap());//透明图用于隐藏开始
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", "");
        lavBg.setTextDelegate(textDelegate);
    }

    private void showLavTitle() {
        lavBg.updateBitmap("image_0", lavTitleBitmap);//恢复开始动画
    }

    /**
     * Restores the title layer and blanks layers image_1, image_3, image_4 and image_5. It then
     * pushes the centre area down by 130 design units on pad or 43 on phone. Example on phone:
     * 750*43/375 = 86 px.
     */
    private void updateLavBg() {
        //显示开始动画
        showLavTitle();
        //其余图层用透明图隐藏
        lavBg.updateBitmap("image_1", createAlphaBitmap());
        lavBg.updateBitmap("image_3", createAlphaBitmap());
        lavBg.updateBitmap("image_4", createAlphaBitmap());
        lavBg.updateBitmap("image_5", createAlphaBitmap());
        //顶部偏移
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (LiveVideoPoint.getInstance().isPad()) {
            layoutParams1.topMargin = rootViewHeight * 130 / bgViewHeight;
        } else {
            layoutParams1.topMargin = rootViewHeight * 43 / bgViewHeight;
        }
        llGroup3v31v1aCenter.setLayoutParams(layoutParams1);
    }

    /**
     * Each call allocates a new 1x1 bitmap. A new Android bitmap starts with all pixels zero, so
     * it is fully transparent, and setHasAlpha makes sure the alpha is honoured when drawn.
     */
    private Bitmap createAlphaBitmap() {
        int width = 1;
        int height = 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        bitmap.setHasAlpha(true);
        return bitmap;
    }

    @Override
    public void localUserJoindWithUid(long uid) {
        // Only this student's own uid marks the video as prepared and redraws the tile; other uids
        // are ignored.
        if (uid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            pStudentView.invalidate();
        }
    }


    @Override
    public void remotefirstVideoRecvWithUid(long uid) {
        // Same update as localUserJoindWithUid, but guarded against a null status.
        if (myRtcStatus != null && uid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            pStudentView.invalidate();
        }
    }

    /**
     * This and the later engine callbacks up to onRemoteVideoStateChanged have empty bodies, so
     * audio, offline, stats, quality, connection, mute, error and remote-state events leave this
     * pager unchanged.
     */
    @Override
    public void remotefirstAudioRecvWithUid(long uid) {

    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {

    }

    @Override
    public void didOfflineOfUid(long uid) {

    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {

    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int totalVolume) {

    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String reason) {

    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {

    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {

    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {

    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {

    }

    @Override
    public void updateItemEnergyView(int addEnergy, int rank) {
        // After the base handling, the added energy is animated as a counter in the student tile.
        super.updateItemEnergyView(addEnergy, rank);
        pStudentView.smoothAddNum(addEnergy);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the student tile on resume so its status reflects any changes made while paused.
        pStudentView.invalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts true again in case CloseView's delayed teardown never ran.
        EventBus.getDefault().post(new VideoViewEvent(true));
        // The teacher surface is created in initVideoView, so it is not null-checked. Each surface
        // is given a null creator before being destroyed.
        svVideoTeacher.setSurfaceCreate(null);
        svVideoTeacher.destroy();
        if (ppt != null) {
            ppt.setSurfaceCreate(null);
            ppt.destroy();
        }
        // Unbinding here releases the camera if the pager is destroyed before CloseView's
        // teardown.
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
        }
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

}
