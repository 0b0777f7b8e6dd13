/*
 * Runs a one-on-one speaking screen inside a six-student class. It inflates a phone or pad layout
 * and sizes each panel from the screen, then shows the student's own camera plus a teacher video
 * and a PPT video that both come from one source id. setGroupHonorGroups3v3 builds the user
 * statuses, video views, layout and surfaces in that order. start checks permissions and plays the
 * intro, which after 2 s shrinks the student panel toward a corner and reveals the teacher and PPT
 * panels. RTC engine and channel callbacks update the shared UserRTCStatus objects and redraw the
 * views. While showing, the first speaking volume report sends one speak report, and its success
 * chooses whether CloseView plays the praise or the encouragement ending.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.midatec.omni.RTCChannel;
import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v31v1MyItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3Three1v1View;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.LiveSurfaceCreate;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.Locale;

/**
 * 1v6 场景下的 1v1 发言界面
 */
public class Group1v1Speech1v6Pager extends Group1v1BasePager implements RTCEngine.IRtcEngineEventListener, OnUserClickListener {
    /**
     * Set true by showStartView and false by the delayed runnable in CloseView; noteSpeaking sends
     * nothing while it is false.
     */
    protected boolean isShow = false;
    private RelativeLayout rlGroup3v31v1RtcBg;
    private RelativeLayout rlGroup1v1TeacherRtcBg;
    private RelativeLayout rlGroup1v1PptRtcBg;
    private LottieAnimationView lavBg;
    private LottieAnimationView lavRibbon;
    private LottieAnimationView lavGreat;
    private View rootView;
    /**
     * Title bitmap read from img_0.png in playLavBg and kept so showLavTitle can put it back after
     * hideLavTitle blanked it.
     */
    private Bitmap lavTitleBitmap;
    private LinearLayout llGroup3v31v1aCenter;
    Group3v31v1MyItem myItem;
    private Student3v3Three1v1View pStudentView;
    private PhotoTeacherView pTeacherView;
    /**
     * Corner radius in px for the outline clipping of the three video surfaces; set only on
     * Lollipop and above.
     */
    private float radius;

    /**
     * Latched true by the first noteSpeaking call that gets past the isShow check, so at most one
     * speak report is sent per pager.
     */
    private boolean reported;
    /**
     * Set only in the speak report's success callback; CloseView reads it to choose praise (great
     * plus ribbon) or encouragement (come on).
     */
    private boolean reportedSuccess;

    /**
     * Size of the reference design, 1080x810 on pad and 668x375 on phone; every panel size and
     * margin is this pixel value scaled by rootViewWidth/bgViewWidth or
     * rootViewHeight/bgViewHeight.
     */
    private int bgViewWidth;
    private int bgViewHeight;
    /**
     * Usable area: screen width minus the left margin and the right frame margin, by full screen
     * height; filled in layoutView.
     */
    private int rootViewWidth;
    private int rootViewHeight;

    private int teacherId;
    /**
     * Parsed from mGetInfo.getStuId() in getMyDefaultRtcStatus, falling back to 0 when it does not
     * parse; callbacks compare uids against it.
     */
    public int myStuId;
    RtcItemPopupWindow popupWindow;
    private UserRTCStatus mTeacherRtcStatus;
    private UserRTCStatus myRtcStatus;
    private SurfaceTextureView ppt;
    private SurfaceTextureView svVideoTeacher;
    private SurfaceTextureView svVideoMine;
    /**
     * Speak type sent with every speak report from this pager.
     */
    private static final int speechType = 5;
    /**
     * Chooses the video source in initData: the main teacher id when true, the player's video id
     * when false.
     */
    protected boolean isRtcPlay;

    public Group1v1Speech1v6Pager(Context context, LiveGetInfo mGetInfo) {
        super(context, mGetInfo);
        // Example: with an RTC config and mode "in-class", this is true; with no RTC config it is
        // false whatever the mode.
        isRtcPlay = (mGetInfo.getRtcConfig() != null && ("in-class".equals(mGetInfo.getMode()) || mGetInfo.getLiveStatus().isAccompany()));
        // An in-class new-record live overrides the rule above and always plays through the
        // player, so isRtcPlay ends false.
        if ("in-class".equals(mGetInfo.getMode()) && mGetInfo.isNewRecordLive()) {
            isRtcPlay = false;
        }
    }

    @Override
    public View initView() {
        // Registers the engine and channel listeners before any view exists, so every callback
        // must cope with views or statuses that are not set yet.
        initRtcListener();
        View inflate;
        if (LiveVideoPoint.getInstance().isPad()) {
            inflate = View.inflate(mContext, R.layout.page_group1v6_1v1_pad, null);
        } else {
            inflate = View.inflate(mContext, R.layout.page_group1v6_1v1, null);
        }
        // Only views are looked up here; sizes, statuses and video surfaces are set later, once
        // setGroupHonorGroups3v3 runs.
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
        ppt = inflate.findViewById(R.id.stv_live_1v6_1v1_ppt);
        return inflate;
    }

    private void layoutView() {
        // The root fills its parent except for the same left and right margins that are subtracted
        // from rootViewWidth below, so the scaled sizes fit the visible area.
        RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootViewParams.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        rootViewParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        rootView.setLayoutParams(rootViewParams);
        // Each size below is multiplied before it is divided, so integer division loses at most
        // one pixel instead of truncating a ratio to zero.
        rootViewWidth = LiveVideoPoint.getInstance().screenWidth - BusinessLiveUtil.getLeftMargin(mGetInfo) - LiveVideoPoint.getInstance().getRightFrameMargin();
        rootViewHeight = LiveVideoPoint.getInstance().screenHeight;
        RelativeLayout.LayoutParams pptRtcBgvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams teacherRtcBgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams teacherParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams mineRtcBgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams mineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pad places the PPT panel centered at the bottom and the teacher panel near the top-left;
        // phone places the PPT panel bottom-left and the teacher panel top-right.
        if (LiveVideoPoint.getInstance().isPad()) {
            bgViewWidth = 1080;
            bgViewHeight = 810;
            // Example: with rootViewWidth 2160 and rootViewHeight 1620, the PPT panel becomes
            // 2160*868/1080 = 1736 by 1620*510/810 = 1020 px.
            pptRtcBgvParams.width = rootViewWidth * 868 / bgViewWidth;
            pptRtcBgvParams.height = rootViewHeight * 510 / bgViewHeight;
            pptRtcBgvParams.bottomMargin = rootViewHeight * 80 / bgViewHeight;
            pptRtcBgvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            pptRtcBgvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlGroup1v1PptRtcBg.setLayoutParams(pptRtcBgvParams);

            teacherRtcBgParams.width = rootViewWidth * 288 / bgViewWidth;
            teacherRtcBgParams.height = rootViewHeight * 196 / bgViewHeight;
            teacherRtcBgParams.leftMargin = rootViewWidth * 224 / bgViewWidth;
            teacherRtcBgParams.topMargin = rootViewHeight * 16 / bgViewHeight;
            rlGroup1v1TeacherRtcBg.setLayoutParams(teacherRtcBgParams);

            // The teacher video is smaller than its background panel and centered in it, so the
            // panel shows as a frame around it.
            teacherParams.width = rootViewWidth * 224 / bgViewWidth;
            teacherParams.height = rootViewHeight * 168 / bgViewHeight;
            teacherParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pTeacherView.setLayoutParams(teacherParams);

            // The own-camera background is laid out as a child of a LinearLayout, so it is
            // centered by gravity instead of by a RelativeLayout rule.
            mineRtcBgParams.width = rootViewWidth * 576 / bgViewWidth;
            mineRtcBgParams.height = rootViewHeight * 392 / bgViewHeight;
            mineRtcBgParams.gravity = Gravity.CENTER;
            rlGroup3v31v1RtcBg.setLayoutParams(mineRtcBgParams);

            mineParams.width = rootViewWidth * 448 / bgViewWidth;
            mineParams.height = rootViewHeight * 336 / bgViewHeight;
            mineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pStudentView.setLayoutParams(mineParams);
        } else {
            bgViewWidth = 668;
            bgViewHeight = 375;
            // Example: with rootViewWidth 1336 and rootViewHeight 750, the PPT panel becomes
            // 1336*456/668 = 912 by 750*260/375 = 520 px.
            pptRtcBgvParams.width = rootViewWidth * 456 / bgViewWidth;
            pptRtcBgvParams.height = rootViewHeight * 260 / bgViewHeight;
            pptRtcBgvParams.leftMargin = rootViewWidth * 12 / bgViewWidth;
            pptRtcBgvParams.bottomMargin = rootViewHeight * 59 / bgViewHeight;
            pptRtcBgvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlGroup1v1PptRtcBg.setLayoutParams(pptRtcBgvParams);

            teacherRtcBgParams.width = rootViewWidth * 164 / bgViewWidth;
            teacherRtcBgParams.height = rootViewHeight * 110 / bgViewHeight;
            teacherRtcBgParams.rightMargin = rootViewWidth * 12 / bgViewWidth;
            teacherRtcBgParams.topMargin = rootViewHeight * 62 / bgViewHeight;
            teacherRtcBgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlGroup1v1TeacherRtcBg.setLayoutParams(teacherRtcBgParams);

            teacherParams.width = rootViewWidth * 128 / bgViewWidth;
            teacherParams.height = rootViewHeight * 97 / bgViewHeight;
            teacherParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pTeacherView.setLayoutParams(teacherParams);

            mineRtcBgParams.width = rootViewWidth * 328 / bgViewWidth;
            mineRtcBgParams.height = rootViewHeight * 220 / bgViewHeight;
            mineRtcBgParams.gravity = Gravity.CENTER;
            rlGroup3v31v1RtcBg.setLayoutParams(mineRtcBgParams);

            // 256x194 design pixels inside a 328x220 background, centered, which leaves the same
            // kind of border as on pad.
            mineParams.width = rootViewWidth * 256 / bgViewWidth;
            mineParams.height = rootViewHeight * 194 / bgViewHeight;
            mineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pStudentView.setLayoutParams(mineParams);
        }
    }


    private void initVideoView() {
        pStudentView.setGetInfo(mGetInfo);
        pTeacherView.setGetInfo(mGetInfo);
        pTeacherView.setTvNameSuffixVisible(View.INVISIBLE);
        pTeacherView.setTvNameVisible(View.INVISIBLE);
        pStudentView.setOnUserClickListener(this);
        // Teacher id falls back to 0 when getMainTeacherId does not parse; the channel callbacks
        // compare uids against this value.
        teacherId = XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0);
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(teacherId);
        // Must run before the engine mute step below, because getMyDefaultRtcStatus is where
        // myStuId gets assigned.
        myRtcStatus = getMyDefaultRtcStatus();
        pStudentView.setUserStatus(myRtcStatus);
        pStudentView.invalidate();
        // When RTCControler has no student info for the teacher, a default status is built from
        // mGetInfo's main teacher info; otherwise the existing shared status is used.
        if (userRTCStatus.getStudentInfo() == null) {
            mTeacherRtcStatus = getTeacherDefaultRtcStatus();
        } else {
            mTeacherRtcStatus = userRTCStatus;
        }
        pTeacherView.setUserStatus(mTeacherRtcStatus);
        pTeacherView.invalidate();
        // The surfaces are created here and nowhere else, so initData, the outline step and
        // onDestroy all need this method to have run first.
        svVideoMine = new SurfaceTextureView(mContext);
        svVideoTeacher = new SurfaceTextureView(mContext);
        pStudentView.setVideoView(svVideoMine);
        pTeacherView.setVideoView(svVideoTeacher);
        // Outline clipping needs API 21 or higher; on older devices the three surfaces keep square
        // corners.
        if (svVideoMine != null && svVideoTeacher != null && ppt != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radius = XesDensityUtils.dp2px(8);
            svVideoMine.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            svVideoMine.setClipToOutline(true);

            svVideoTeacher.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            svVideoTeacher.setClipToOutline(true);

            ppt.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            ppt.setClipToOutline(true);
        }

        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            // Matches the local microphone to the stored audio state: state 0 mutes, any other
            // value unmutes.
            if (getUserRTCStatus(myStuId).getUserAudioState() != 0) {
                rtcEngine.muteLocalAudio(false);
            } else {
                rtcEngine.muteLocalAudio(true);
            }
        }
    }

    /**
     * Returns the engine held by the shared worker thread pool, or null when there is no pool.
     */
    public RTCEngine getRTCEngine() {
        if (getWorkThread() != null) {
            return getWorkThread().getRtcEngine();
        } else {
            return null;
        }
    }

    public UserRTCStatus getUserRTCStatus(long userId) {
        return RTCControler.getInstance(mContext).getUserRTCStatus(userId);
    }

    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();
    }

    @Override
    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 mGroupHonorGroups3v3) {
        super.setGroupHonorGroups3v3(mGroupHonorGroups3v3);
        // Uses the first student of the own group's list as mGroupHonorStudent; an absent or empty
        // list leaves the previous value in place.
        if (this.mGroupHonorGroups3v3 != null && this.mGroupHonorGroups3v3.getSelfGroup() != null
                && this.mGroupHonorGroups3v3.getSelfGroup().getList() != null
                && this.mGroupHonorGroups3v3.getSelfGroup().getList().size() > 0) {
            mGroupHonorStudent = this.mGroupHonorGroups3v3.getSelfGroup().getList().get(0);
        }
        // Order matters: initVideoView creates the surfaces and statuses that initData fills, and
        // getMyDefaultRtcStatus reads the mGroupHonorStudent set just above.
        initVideoView();
        layoutView();
        initData();
    }

    /**
     * Returns the shared status for this student with its enable flags matched to the stored
     * states and a fresh GroupHonorStudent attached; returns null when mGetInfo is null.
     */
    private UserRTCStatus getMyDefaultRtcStatus() {
        if (mGetInfo == null) {
            return null;
        }
        myStuId = XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0);
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        // State 0 means disabled and any other value enabled; video follows the same rule below.
        if (userRTCStatus.getUserAudioState() != 0) {
            userRTCStatus.setEnableAudio(true);
        } else {
            userRTCStatus.setEnableAudio(false);
        }
        if (userRTCStatus.getUserVideoState() != 0) {
            userRTCStatus.setEnableVideo(true);
        } else {
            userRTCStatus.setEnableVideo(false);
        }
        GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
        groupHonorStudent.setStuId(myStuId);
        groupHonorStudent.setStuName(BusinessDataUtil.getNameForChineseClass(mGetInfo));
        groupHonorStudent.setEnName(BusinessDataUtil.getNameForEnglishClass(mGetInfo));
        groupHonorStudent.setIconUrl(mGetInfo.getStuImg());
        groupHonorStudent.setMe(true);
        groupHonorStudent.setTeacher(false);
        // Energy, gold and the continue name are copied only when group honor data arrived;
        // otherwise the new object keeps its defaults.
        if (mGroupHonorStudent != null) {
            groupHonorStudent.setEnergy(mGroupHonorStudent.getEnergy());
            groupHonorStudent.setGold(mGroupHonorStudent.getGold());
            groupHonorStudent.setContinueName(mGroupHonorStudent.getContinueName());
        }
        groupHonorStudent.setMyTeam(true);
        userRTCStatus.setGroupHonorStudent(groupHonorStudent);
        return userRTCStatus;
    }

    /**
     * Builds a teacher status from mGetInfo's main teacher info, marked as joined with 0 energy
     * and gold; the Chinese and English names are both the teacher name.
     */
    private UserRTCStatus getTeacherDefaultRtcStatus() {
        if (mGetInfo == null) {
            return null;
        }
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(teacherId);
        userRTCStatus.setJoined(true);
        GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
        groupHonorStudent.setStuId(teacherId);
        groupHonorStudent.setStuName(mGetInfo.getMainTeacherInfo().getTeacherName());
        groupHonorStudent.setEnName(mGetInfo.getMainTeacherInfo().getTeacherName());
        groupHonorStudent.setIconUrl(mGetInfo.getMainTeacherInfo().getTeacherImg());
        groupHonorStudent.setMe(false);
        groupHonorStudent.setTeacher(true);
        groupHonorStudent.setEnergy(0);
        groupHonorStudent.setGold(0);
        userRTCStatus.setGroupHonorStudent(groupHonorStudent);
        return userRTCStatus;
    }

    @Override
    public void initData() {
        // Teacher and PPT surfaces get the same videoId; only the rect given to each differs.
        long videoId;
        if (isRtcPlay) {
            videoId = XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0);
        } else {
            // In player mode the id comes from the BasePlayerFragment that ProxUtil provides for
            // this context.
            BasePlayerFragment playerFragment = ProxUtil.getProvide(mContext, BasePlayerFragment.class);
            videoId = playerFragment.getVideoPlayerId();
        }
        initMineVideo();
        initTeacherVideo(videoId);
        initPptVideo(videoId);
    }

    private void initMineVideo() {
        RectF rectF = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        // The own camera uses id 0 and the full rect from 0 to 1 on both axes, with the last flag
        // always true whatever isRtcPlay is.
        LiveSurfaceCreate surfaceCreate = new LiveSurfaceCreate(0, rectF, 1, true);
        svVideoMine.setSurfaceCreate(surfaceCreate);
    }

    private void initTeacherVideo(long videoId) {
        RectF rectF = new RectF();
        rectF.left = 0.75f;
        rectF.right = 1.0f;
        rectF.top = 0.0f;
        // Example: the rect spans 0.75 to 1.0 horizontally and 0 to 4/9, about 0.444, vertically;
        // its left edge is the PPT rect's right edge, so the two rects share the 0.75 line without
        // overlap.
        rectF.bottom = 4.0f / (4.0f + 5.0f);

        LiveSurfaceCreate surfaceCreate = new LiveSurfaceCreate(videoId, rectF, 0, isRtcPlay);
        svVideoTeacher.setSurfaceCreate(surfaceCreate);
    }

    private void initPptVideo(long videoId) {
        RectF rectF = new RectF();
        rectF.left = 0.0f;
        rectF.right = 0.75f;
        rectF.top = 0.0f;
        rectF.bottom = 1.0f;
        // The PPT rect spans 0 to 0.75 horizontally at full height.
        LiveSurfaceCreate surfaceCreate = new LiveSurfaceCreate(videoId, rectF, 0, isRtcPlay);
        ppt.setSurfaceCreate(surfaceCreate);
    }

    @Override
    public void showStartView() {
        // The intro zoom and the looping background start together; isShow turns true at once so
        // that volume reports start counting.
        showStartAnim();

        playLavBg();

        isShow = true;

        // After 2 s the panel moves to its corner and the message pager is hidden again.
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
        // start shows nothing itself; the intro runs from the permission callback.
        checkPermission();
    }

    private void checkPermission() {
        // The results of these two checks are discarded.
        XesPermission.checkPermissionHave(mContext, 201);
        XesPermission.checkPermissionHave(mContext, 202);
        // onFinish calls showStartView whatever havePermission is, so the screen shows even when
        // permission is refused.
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean havePermission) {
                setMsgPagerVisibility(false);
                showStartView();
            }
        }, 201);
    }

    private void playLavBg() {
        lavBg.useHardwareAcceleration();
        String assetsFolder = "live_business_group_1v1/bg/" + "images";
        String jsonName = "live_business_group_1v1/bg/" + "data.json";
        TextDelegate textDelegate = new TextDelegate(lavBg);
        // The ${text1} placeholder in the animation JSON is replaced with strSpeakVideo;
        // hideLavTitle later clears it to an empty string.
        textDelegate.setText("${text1}", strSpeakVideo);
        lavBg.setTextDelegate(textDelegate);
        final String[] fileFilter = {"img_0.png", "img_1.png", "img_3.png", "img_4.png", "img_5.png"};
        // This subclass loads target bitmaps from assets through the pager's own context rather
        // than from the view's.
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(assetsFolder, jsonName) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String bitmapName, String id, int width, int height) {
                return getBitMapFromAssets(bitmapName, Group1v1Speech1v6Pager.this.mContext);
            }
        };
        // Kept before the animation loads, so showLavTitle can restore the title later.
        lavTitleBitmap = bubbleEffectInfo.getBitMapFromAssets("img_0.png", lavBg.getContext());
        // The filter lists img_0, img_1 and img_3 to img_5, the same indices that updateLavBg and
        // hideLavTitle replace.
        bubbleEffectInfo.setTargetFileFilter(fileFilter);
        String jsonString = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavBg.setAnimationFromJson(jsonString, null);
        ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String bitmapName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavBg, bitmapName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavBg.setImageAssetDelegate(imageDelegate);
        lavBg.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(final String s) {
                // Every font the animation asks for resolves to the default bold italic typeface,
                // whatever the font name.
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        lavBg.playAnimation();
        // Loops until CloseView's delayed runnable cancels it.
        lavBg.loop(true);
    }

    private void showStartAnim() {
        playAcc(0);
        AnimatorSet animatorSet = new AnimatorSet();

        // The background and the center panel fade in over 200 ms while the center panel scales up
        // from zero over 500 ms, all started together.
        ObjectAnimator objectAnimatorAlphaBg = ObjectAnimator.ofFloat(lavBg, "alpha", 0.0f, 1f);
        objectAnimatorAlphaBg.setDuration(200);

        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "alpha", 0.0f, 1f);
        objectAnimatorAlpha.setDuration(200);

        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.0f, 1f);
        objectAnimatorScaleX.setInterpolator(getScaleInterpolator());
        objectAnimatorScaleX.setDuration(500);

        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.0f, 1f);
        objectAnimatorScaleY.setInterpolator(getScaleInterpolator());
        objectAnimatorScaleY.setDuration(500);

        animatorSet.playTogether(objectAnimatorAlphaBg, objectAnimatorAlpha, objectAnimatorScaleX, objectAnimatorScaleY);
        animatorSet.start();
    }

    private float targetX;
    private float targetY;

    @Override
    public void showMoveView() {
        playSound(R.raw.live_business_group_1v1_move);
        // Bounds are read before the animation starts, while the panel still sits at scale 1 with
        // no translation, so the targets are measured from its resting place.
        int right = llGroup3v31v1aCenter.getRight();
        int bottom = llGroup3v31v1aCenter.getBottom();
        int top = llGroup3v31v1aCenter.getTop();
        int width = llGroup3v31v1aCenter.getWidth();
        int height = llGroup3v31v1aCenter.getHeight();
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 1, 0.5f);
        objectAnimatorScaleX.setInterpolator(getMoveInterpolator());
        objectAnimatorScaleX.setDuration(500);
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 1, 0.5f);
        objectAnimatorScaleY.setInterpolator(getMoveInterpolator());
        objectAnimatorScaleY.setDuration(500);

        if (LiveVideoPoint.getInstance().isPad()) {
            // The default scale pivot is the view center, so at scale 0.5 each edge moves in by a
            // quarter of the size; adding width*0.25 makes the shrunk right edge land on the
            // target. Example: width 400 gives a 100 px correction.
            targetX = rootView.getRight() - right - LiveVideoPoint.getInstance().getRightFrameMargin() + width * 0.25f - rootViewWidth * 220 / bgViewWidth;//自身中心放到右侧中心点位置
            // On pad the shrunk top edge, which moved down by height/4, is lifted to the root's
            // top plus 16 design pixels.
            targetY = rootView.getTop() - top - height * 0.25f + rootViewHeight * 16 / bgViewHeight;//自身中心放到右侧中心点位置
        } else {
            targetX = rootView.getRight() - right - LiveVideoPoint.getInstance().getRightFrameMargin() + width * 0.25f - rootViewWidth * 12 / bgViewWidth;//自身中心放到右侧中心点位置
            // On phone the shrunk bottom edge, which moved up by height/4, is pushed down and
            // lands 70 design pixels above the root's bottom.
            targetY = rootView.getBottom() - bottom + height * 0.25f - rootViewHeight * 70 / bgViewHeight;//自身中心放到右侧中心点位置
        }
        ObjectAnimator objectAnimatorTranslateX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", 0, targetX);
        objectAnimatorTranslateX.setInterpolator(getMoveInterpolator());
        objectAnimatorTranslateX.setDuration(500);
        ObjectAnimator objectAnimatorTranslateY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", 0, targetY);
        objectAnimatorTranslateY.setInterpolator(getMoveInterpolator());
        objectAnimatorTranslateY.setDuration(500);

        // The PPT and teacher panels fade and scale in over the same 500 ms as the move, so they
        // appear as the own panel gets out of the way.
        ObjectAnimator objectAnimatorPptAlpha = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "alpha", 0, 1);
        objectAnimatorPptAlpha.setInterpolator(getMoveInterpolator());
        objectAnimatorPptAlpha.setDuration(500);

        ObjectAnimator objectAnimatorTeacherAlpha = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "alpha", 0, 1);
        objectAnimatorTeacherAlpha.setInterpolator(getMoveInterpolator());
        objectAnimatorTeacherAlpha.setDuration(500);

        ObjectAnimator objectAnimatorPptScaleX = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "scaleX", 0, 1);
        objectAnimatorPptScaleX.setInterpolator(getMoveInterpolator());
        objectAnimatorPptScaleX.setDuration(500);
        ObjectAnimator objectAnimatorPptScaleY = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "scaleY", 0, 1);
        objectAnimatorPptScaleY.setInterpolator(getMoveInterpolator());
        objectAnimatorPptScaleY.setDuration(500);

        ObjectAnimator objectAnimatorTeacherScaleX = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "scaleX", 0, 1);
        objectAnimatorTeacherScaleX.setInterpolator(getMoveInterpolator());
        objectAnimatorTeacherScaleX.setDuration(500);
        ObjectAnimator objectAnimatorTeacherScaleY = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "scaleY", 0, 1);
        objectAnimatorTeacherScaleY.setInterpolator(getMoveInterpolator());
        objectAnimatorTeacherScaleY.setDuration(500);

        animatorSet.playTogether(objectAnimatorScaleX, objectAnimatorScaleY, objectAnimatorTranslateX, objectAnimatorTranslateY,
                objectAnimatorPptAlpha, objectAnimatorTeacherAlpha,
                objectAnimatorPptScaleX, objectAnimatorPptScaleY, objectAnimatorTeacherScaleX, objectAnimatorTeacherScaleY);
        animatorSet.start();

        // The title is blanked 300 ms in, part way through the 500 ms move.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLavTitle();
            }
        }, 300);

    }

    private void playLavRibbon() {
        lavRibbon.useHardwareAcceleration();
        String jsonName = "live_business_group_1v1/ribbon/" + "data.json";
        // The ribbon gets an empty images folder, so its bitmaps come only from what
        // fetchBitmapFromAssets resolves for the JSON.
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("", jsonName);
        String jsonString = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavRibbon.setAnimationFromJson(jsonString, null);
        ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String bitmapName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavRibbon, bitmapName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavRibbon.setImageAssetDelegate(imageDelegate);
        lavRibbon.playAnimation();
    }

    private void playLavGreat() {
        // The caption replaced here is the background animation's, not lavGreat's; it switches to
        // strSpeakPraiseVideo while the great animation plays in its own view.
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakPraiseVideo);
        lavBg.setTextDelegate(textDelegate);
        playAcc(1);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String assetsFolder = "live_business_group_1v1/great/" + "images";
        String jsonName = "live_business_group_1v1/great/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(assetsFolder, jsonName);
        String jsonString = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavGreat.setAnimationFromJson(jsonString, null);
        ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String bitmapName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, bitmapName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(imageDelegate);
        lavGreat.playAnimation();
    }

    private void playLavComeOn() {
        // Same steps as playLavGreat, but with the encouragement caption, playAcc(2) and the
        // come-on asset folder, played in the same lavGreat view.
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakEncourageVideo);
        lavBg.setTextDelegate(textDelegate);
        playAcc(2);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String assetsFolder = "live_business_group_1v1/comeon/" + "images";
        String jsonName = "live_business_group_1v1/comeon/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(assetsFolder, jsonName);
        String jsonString = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavGreat.setAnimationFromJson(jsonString, null);
        ImageAssetDelegate imageDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String bitmapName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, bitmapName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(imageDelegate);
        lavGreat.playAnimation();
    }

    /**
     * Reverses showMoveView using the targetX and targetY it stored; if showMoveView never ran,
     * both are 0 and the panel only scales. The PPT and teacher panels fade out but keep their
     * scale.
     */
    public void showRecoverView() {
        playSound(R.raw.live_business_group_1v1_move);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.5f, 1);
        objectAnimatorScaleX.setInterpolator(getMoveInterpolator());
        objectAnimatorScaleX.setDuration(500);
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.5f, 1);
        objectAnimatorScaleY.setInterpolator(getMoveInterpolator());
        objectAnimatorScaleY.setDuration(500);
        ObjectAnimator objectAnimatorTranslateX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", targetX, 0);
        objectAnimatorTranslateX.setInterpolator(getMoveInterpolator());
        objectAnimatorTranslateX.setDuration(500);
        ObjectAnimator objectAnimatorTranslateY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", targetY, 0);
        objectAnimatorTranslateY.setInterpolator(getMoveInterpolator());
        objectAnimatorTranslateY.setDuration(500);
        ObjectAnimator objectAnimatorPptAlpha = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "alpha", 1, 0);
        objectAnimatorPptAlpha.setInterpolator(getMoveInterpolator());
        objectAnimatorPptAlpha.setDuration(500);
        ObjectAnimator objectAnimatorTeacherAlpha = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "alpha", 1, 0);
        objectAnimatorTeacherAlpha.setInterpolator(getMoveInterpolator());
        objectAnimatorTeacherAlpha.setDuration(500);
        animatorSet.playTogether(objectAnimatorScaleX, objectAnimatorScaleY, objectAnimatorTranslateX, objectAnimatorTranslateY,
                objectAnimatorPptAlpha, objectAnimatorTeacherAlpha);
        animatorSet.start();
    }

    @Override
    public void CloseView() {
        // Closes any open audio or video popup so it does not stay over the ending animation.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Title and layout are reset before the panel starts moving back, so it returns into the
        // new top margin.
        updateLavBg();
        showRecoverView();
        if (reportedSuccess) {
            playLavGreat();
            playLavRibbon();
        } else {
            //不能加分
            playLavComeOn();
        }
        // After 3 s both Lottie views are cancelled and their fields set to null, so methods that
        // touch lavBg or lavRibbon must not run after this.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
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
                // Puts the shared action type back to the controller's always-turn-video type
                // before the close callback runs.
                RTCControler.setActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
                Group1v1Action group1v1Action = ProxUtil.getProxUtil().get(mContext, Group1v1Action.class);
                // Clearing isShow here stops any noteSpeaking runnables still queued from sending
                // a report.
                isShow = false;
                if (group1v1Action != null) {
                    group1v1Action.closeCallback();
                }
                setMsgPagerVisibility(true);
            }
        }, 3000);
    }

    private void hideLavTitle() {
        // Replaces the image_0 layer with an empty 1x1 bitmap and clears the caption text, which
        // hides the title while the panel is in its corner.
        lavBg.updateBitmap("image_0", createAlphaBitmap());
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", "");
        lavBg.setTextDelegate(textDelegate);
    }

    private void showLavTitle() {
        lavBg.updateBitmap("image_0", lavTitleBitmap);
    }

    private void updateLavBg() {
        showLavTitle();
        // Restores the title and blanks the image_1 and image_3 to image_5 layers, the same
        // indices as the file filter in playLavBg.
        lavBg.updateBitmap("image_1", createAlphaBitmap());
        lavBg.updateBitmap("image_3", createAlphaBitmap());
        lavBg.updateBitmap("image_4", createAlphaBitmap());
        lavBg.updateBitmap("image_5", createAlphaBitmap());
        // The center panel is laid out again full size with a larger top margin, pad 130 and phone
        // 43 design pixels scaled by height.
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (LiveVideoPoint.getInstance().isPad()) {
            center.topMargin = rootViewHeight * 130 / bgViewHeight;
        } else {
            center.topMargin = rootViewHeight * 43 / bgViewHeight;
        }
        llGroup3v31v1aCenter.setLayoutParams(center);
    }


    private Bitmap createAlphaBitmap() {
        // A new 1x1 bitmap marked as having alpha, used by updateBitmap to blank a layer of the
        // background animation.
        final Bitmap bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        bm.setHasAlpha(true);
        return bm;
    }

    /**
     * Of the engine callbacks, only the local join, first remote video and speaker volume ones act
     * in this pager; the rest are left empty.
     */
    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String reason) {

    }

    @Override
    public void localUserJoindWithUid(long uid) {
        // Marks the own video ready only when the joined uid is this student's, then redraws the
        // student panel.
        if (uid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            pStudentView.invalidate();
        }
    }

    @Override
    public void didOfflineOfUid(long uid) {

    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode error) {

    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {
        // Same effect as the local join callback, guarded against a status that is not built yet.
        if (myRtcStatus != null && uid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            pStudentView.invalidate();
        }
    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {

    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {

    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        // Only volume reports for uid 0 or the own id count as speaking. Each one schedules
        // noteSpeaking 2 s later, and the reported flag lets only the first one through. Only
        // their volume goes to the student view.
        if (uid == 0 || uid == myStuId) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noteSpeaking();
                }
            }, 2000);
            if (pStudentView != null) {
                pStudentView.reportAudioVolumeOfSpeaker(volume);
            }
        }
    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {

    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {

    }

    @Override
    public void onRemoteVideoStateChanged(long vid, int state) {

    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

    }


    @Override
    public void updateItemEnergyView(int energy, int gold) {
        super.updateItemEnergyView(energy, gold);
        pStudentView.smoothAddNum(energy);
    }

    @Override
    public void onUserClick(UserRTCStatus userRTCStatus, AbsStudentView absStudentView) {
        // Clicks are ignored without a status, its student info or mGetInfo, and when the clicked
        // user has no camera.
        if (userRTCStatus == null || userRTCStatus.getStudentInfo() == null || mGetInfo == null) {
            return;
        }
        if (userRTCStatus.hasCamera() == false) {
            return;
        }
        // Only one popup is open at a time; a new click dismisses the old one before building
        // another.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mGetInfo, userRTCStatus);
        // Window coordinates of the own-camera background are used as the anchor for the popup.
        int[] location = new int[2];
        rlGroup3v31v1RtcBg.getLocationInWindow(location);
        int popupWindow_x;
        int popupWindow_y;
        if (LiveVideoPoint.getInstance().isPad()) {
            popupWindow.setBackground(R.drawable.live_business_ps_3v3_hotword_bg_up);
            // Centers the popup on a point a quarter of the background width from its left.
            // Example: left 100, width 400 and popup width 300 give x = 100 - (150 - 100) = 50,
            // which puts the popup center at 200.
            popupWindow_x = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - rlGroup3v31v1RtcBg.getWidth() / 4);
            popupWindow_y = location[1] + rlGroup3v31v1RtcBg.getHeight() / 2;

        } else {
            popupWindow_x = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - rlGroup3v31v1RtcBg.getWidth() / 4);
            // On phone the popup sits directly above the background; on pad it opens at its
            // vertical middle with an upward background.
            popupWindow_y = location[1] - popupWindow.getContentView().getMeasuredHeight();

        }
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.NO_GRAVITY, popupWindow_x, popupWindow_y);
        popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
            @Override
            public void onMuteAudio(UserRTCStatus userRtcStatus, boolean mute) {
                popupWindow.dismiss();
                RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                if (rtcEngine != null) {
                    // The local engine is muted first, then the status is updated so the redraw
                    // shows the new state; audio state 0 means muted and 1 unmuted.
                    rtcEngine.muteLocalAudio(mute);
                }
                userRtcStatus.setEnableAudio(!mute);
                userRtcStatus.setUserAudioState(mute ? 0 : 1);
                pStudentView.invalidate();
            }

            @Override
            public void onMuteVideo(UserRTCStatus userRtcStatus, boolean mute) {
                popupWindow.dismiss();
                RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                // The video switch also tells the audit helper, sending "cameraclosed" on mute and
                // "rtcready" on unmute.
                userRtcStatus.setEnableVideo(!mute);
                userRtcStatus.setUserVideoState(mute ? 0 : 1);
                if (rtcEngine != null) {
                    rtcEngine.muteLocalVideo(mute);
                }
                auditSendMsg(mute);
                pStudentView.invalidate();
            }
        });
    }

    private ConfirmAlertDialog confirmAlertDialog;

    /**
     * 关闭自己音频或视频前的确认弹窗
     *
     * @param type 2 为音频，其余为视频
     * @param absStudentView
     */
    public void showConfirmDialog(int type, final AbsStudentView absStudentView) {
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) (mContext.getApplicationContext()), false, 6);
        String str;
        // Any type other than 2 gets the video wording.
        if (type == 2) {
            str = "音频";
        } else {
            str = "视频";
        }
        confirmAlertDialog.initInfo(null, String.format(Locale.getDefault(), "关闭自己%s后，无法获得发言能量", str));
        // The verify button shows the cancel label and the cancel button shows the confirm-close
        // label.
        confirmAlertDialog.setVerifyShowText("取消");
        confirmAlertDialog.setCancelShowText("确认关闭");
        // Dark style is used unless mGetInfo exists and is a big-live primary school class.
        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
            confirmAlertDialog.setDarkStyle();
        }
        // The cancel button listener only records the click for analytics.
        confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        confirmAlertDialog.showDialog();
    }


    public void auditSendMsg(boolean mute) {
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, mute ? "cameraclosed" : "rtcready");
    }


    private void noteSpeaking() {
        // Does nothing unless the screen is showing and no report has been sent; reported latches
        // before the request goes out, so a failed request is not retried.
        if (!isShow) {
            return;
        }
        if (reported) {
            return;
        }
        reported = true;
        Group1v1Action group1v1Action = ProxUtil.getProxUtil().get(mContext, Group1v1Action.class);
        if (group1v1Action != null) {
            ReportSpeakParams reportSpeakParams = new ReportSpeakParams();
            // The fields are filled in order; if any parse throws, the ones after it stay unset
            // and the report is still sent.
            try {
                reportSpeakParams.setPlanId(Integer.parseInt(mGetInfo.getId()));
                if (mGetInfo.getStudentLiveInfo() != null) {
                    reportSpeakParams.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                    reportSpeakParams.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
                    reportSpeakParams.setCourseId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
                }
                reportSpeakParams.setStuCouId(mGetInfo.getStuCouId());
                reportSpeakParams.setBizId(mGetInfo.getBizId());
                reportSpeakParams.setStuId(Integer.parseInt(mGetInfo.getStuId()));
                reportSpeakParams.setInteractionId(mInteractionId);
                reportSpeakParams.setIsPlayback(isPlayBack ? 1 : 0);
                reportSpeakParams.setSpeakType(speechType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only success changes state here; on failure reportedSuccess stays false and
            // CloseView plays the encouragement ending.
            group1v1Action.reportSpeak(reportSpeakParams, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    reportedSuccess = true;
                }
            });
        }
    }

    public void initRtcListener() {
        RTCControler.getInstance(mContext).addRtcEngineEventListener(this);
        GroupSpeechVideo groupSpeechVideo = ProxUtil.getProxUtil().get(mContext, GroupSpeechVideo.class);
        if (groupSpeechVideo != null) {
            // These channel callbacks change only the teacher status and redraw through
            // AppMainHandler.post rather than inline.
            groupSpeechVideo.setChannelEventListener(new RTCChannel.IRTCChannelEventListener() {
                @Override
                public void localUserJoinedWithUid(String channelName, long uid) {
                    super.localUserJoinedWithUid(channelName, uid);
                    // Any local join on the channel marks the teacher status joined, then redraws
                    // the student panel rather than the teacher's.
                    if (mTeacherRtcStatus != null) {
                        mTeacherRtcStatus.setJoined(true);
                    }
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pStudentView.invalidate();
                        }
                    });
                }

                @Override
                public void remotefirstVideoRecvWithUid(String channelName, long uid) {
                    super.remotefirstVideoRecvWithUid(channelName, uid);
                    // The teacher status is marked prepared for any uid, but the teacher panel is
                    // redrawn only when the uid is the teacher's.
                    if (mTeacherRtcStatus != null) {
                        mTeacherRtcStatus.setVideoPrepared(true);
                    }
                    if (uid == teacherId) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                pTeacherView.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void remotefirstAudioRecvWithUid(String channelName, long uid) {
                    super.remotefirstAudioRecvWithUid(channelName, uid);
                }

                @Override
                public void remoteUserJoinWithUid(String channelName, long uid) {
                    super.remoteUserJoinWithUid(channelName, uid);
                }

                @Override
                public void didOfflineOfUid(String channelName, long uid) {
                    super.didOfflineOfUid(channelName, uid);
                    // Any user going offline clears the teacher's joined flag; the redraw happens
                    // only for the teacher's uid.
                    if (mTeacherRtcStatus != null) {
                        mTeacherRtcStatus.setJoined(false);
                    }
                    if (uid == teacherId) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                pTeacherView.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void didOccurError(String channelName, RTCEngine.RTCEngineErrorCode error) {
                    super.didOccurError(channelName, error);
                }

                @Override
                public void connectionChangedToState(String channelName, final RTCConnectionStateType state, String reason) {
                    super.connectionChangedToState(channelName, state, reason);
                }

                @Override
                public void onRemoteVideoStateChanged(String channelName, final long vid, final int state) {
                    super.onRemoteVideoStateChanged(channelName, vid, state);
                    if (vid == teacherId) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // State 4 clears the teacher's prepared flag, states 1 and 2 set
                                // it, and any other state keeps it; the teacher panel is redrawn
                                // in every case.
                                switch (state) {
                                    case 4:
                                        if (mTeacherRtcStatus != null) {
                                            mTeacherRtcStatus.setVideoPrepared(false);
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                        if (mTeacherRtcStatus != null) {
                                            mTeacherRtcStatus.setVideoPrepared(true);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                pTeacherView.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void reportRtcStats(String channelName, RTCEngine.ReportRtcStats state) {
                    super.reportRtcStats(channelName, state);

                }

                @Override
                public void onNetworkQuality(String channelName, long uid, int txQuality, int rxQuality) {
                    super.onNetworkQuality(channelName, uid, txQuality, rxQuality);

                }

                @Override
                public void didAudioMuted(String channelName, long uid, boolean muted) {
                    super.didAudioMuted(channelName, uid, muted);
                }

                @Override
                public void didVideoMuted(String channelName, long uid, boolean muted) {
                    super.didVideoMuted(channelName, uid, muted);
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the own panel on resume so it shows the current status flags.
        pStudentView.invalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each surface loses its creator before it is destroyed; this needs initVideoView to have
        // run, since the surfaces are created there.
        svVideoTeacher.setSurfaceCreate(null);
        svVideoTeacher.destroy();
        svVideoMine.setSurfaceCreate(null);
        svVideoMine.destroy();
        ppt.setSurfaceCreate(null);
        ppt.destroy();
        // The sound pool is released only if one was created.
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }
}
