/*
 * Plays back a one-on-one speaking segment in the six-student layout: the student's own
 * front-camera preview sits in a student tile, and two views crop the teacher and slide regions
 * out of one player stream. The constructor sizes every view against the "live_video" anchor rect,
 * prepares the tiles and starts fetching the camera provider. start() asks for permissions, and
 * after one second it either binds the camera or falls back to the avatar; both paths enter
 * showStartView, which one second later attaches the player surfaces and shrinks the centre block
 * into a corner. CloseView reverses that move, plays a result animation and, two seconds later,
 * releases the camera and player surfaces. targetX/targetY and the root and canvas sizes are
 * written once and reused by the later animations.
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
import android.widget.TextView;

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
import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.weight.PhotoTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveSurfaceCreate;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class Group1v1Speech1v6BackPager extends Group1v1BasePager {
    /**
     * Corner radius in pixels (8dp) shared by the outline clippers of the teacher and slide video
     * views.
     */
    private float radius;
    private View rootView;
    /**
     * Current user's id parsed from user info; falls back to 0 when the id is not a valid integer.
     */
    public int myStuId;
    /**
     * Teacher id parsed from teacher info, with -1 as the fallback when parsing fails.
     */
    private int teacherId;
    private RelativeLayout rlGroup3v31v1RtcBg;
    private RelativeLayout rlGroup1v1PptRtcBg;
    private RelativeLayout rlGroup1v1TeacherRtcBg;
    private View clGroup3v3Inter;
    private TextView tvNoSee;
    private LottieAnimationView lavBg;
    private LottieAnimationView lavRibbon;
    private LinearLayout llGroup3v31v1aCenter;
    /**
     * Original title image of the background animation, kept so showLavTitle can put back the
     * "image_0" layer that hideLavTitle replaced with a transparent bitmap.
     */
    Bitmap lavTitleBitmap;
    private Student1v6View pStudentView;
    private PhotoTeacherView pTeacherView;
    private SurfaceTextureView svVideoTeacher;
    private SurfaceTextureView ppt;
    /**
     * Crops the teacher's part of the player frame; kept so CloseView can hand it null at
     * teardown.
     */
    LiveSurfaceCreate liveSurfaceCreateTea;
    LiveSurfaceCreate liveSurfaceCreatePPt;
    private LottieAnimationView lavGreat;
    /**
     * Set true once the entrance sequence starts and false again in the delayed teardown of
     * CloseView.
     */
    protected boolean isShow = false;
    /**
     * Size of the "live_video" anchor rect, captured in layoutView and later reused by
     * showMoveView and updateLavBg to scale design offsets.
     */
    private int rootViewWidth;
    private int rootViewHeight;
    /**
     * Design canvas the layout numbers are written against: 1080x810 on pad, 668x375 on phone.
     * Every pixel value is rootSize * designValue / canvasSize.
     */
    private int bgViewWidth;
    private int bgViewHeight;
    /**
     * Field initializers run after the superclass constructor, so this reads mILiveRoomProvider as
     * the base pager left it.
     */
    protected boolean isRtcPlay = !LiveBussUtil.isNewRecordAndMain(mILiveRoomProvider);
    private PreviewView mPreviewView;
    private ProcessCameraProvider processCameraProvider;
    private CameraSelector cameraSelector;

    private GroupClassUserRtcStatus myRtcStatus;
    private GroupClassUserRtcStatus mTeacherRtcStatus;
    /**
     * Translation that showMoveView gives the centre block; showRecoverView animates back from
     * these values, so both stay 0 if the move never ran.
     */
    private float targetX;
    private float targetY;
    /**
     * Chooses the result animation in CloseView: great plus ribbon when true, come-on otherwise.
     */
    private boolean reportedSuccess;

    public Group1v1Speech1v6BackPager(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, boolean isArts, Group1v1Action xesCCWebAction) {
        // The layout resource is chosen here by pad mode and handed to the base pager, which is
        // why getLayoutId returns 0.
        super(iLiveRoomProvider, baseLivePluginDriver, isArts, xesCCWebAction, iLiveRoomProvider.getDataStorage().getRoomData().isPadMode() ? R.layout.page_group1v6_1v1_pad_new : R.layout.page_group1v6_1v1_new);
        myStuId = XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getUserInfo().getId(), 0);
        teacherId = XesConvertUtils.tryParseInt(mILiveRoomProvider.getDataStorage().getTeacherInfo().getId(), -1);
        // Order matters: tiles and their status objects must exist before layoutView sets their
        // params and initData adds click handlers. The views used here must already be bound
        // through initViews by the time the constructor body runs.
        initVideoView();
        initCameraView();
        layoutView();
        initData();
    }

    @Override
    public void initViews() {
        rootView = findViewById(R.id.group3v3_group_1v1);
        lavBg = findViewById(R.id.live_business_1v1_lottie_bg);
        lavRibbon = findViewById(R.id.live_business_1v1_lottie_ribbon);
        llGroup3v31v1aCenter = findViewById(R.id.ll_group3v3_1v1_center);
        lavGreat = findViewById(R.id.live_business_1v1_lottie_great);
        rlGroup3v31v1RtcBg = findViewById(R.id.rl_group3v3_1v1_rtc_bg);
        rlGroup1v1TeacherRtcBg = findViewById(R.id.rl_group3v3_1v1_teacher_rtc_bg);
        rlGroup1v1PptRtcBg = findViewById(R.id.rl_group3v3_1v1_ppt_rtc_bg);
        pStudentView = findViewById(R.id.sv_group_photo_video_mine);
        pTeacherView = findViewById(R.id.sv_group_photo_video_teacher);
        ppt = findViewById(R.id.stv_live_1v6_1v1_ppt);
        clGroup3v3Inter = findViewById(R.id.cl_group3v3_inter);
        // The toggle label lives inside the overlay, so it is looked up from that container rather
        // than from the page root.
        tvNoSee = clGroup3v3Inter.findViewById(R.id.tv_group3v3_inter_left);
    }

    @Override
    public void initData() {
        // Tapping the student tile opens or closes the overlay. When it opens, the label reflects
        // the current preview state: "close video" while the preview is showing, "open video"
        // while it is hidden.
        pStudentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clGroup3v3Inter.getVisibility() == View.VISIBLE) {
                    clGroup3v3Inter.setVisibility(View.GONE);
                } else {
                    clGroup3v3Inter.setVisibility(View.VISIBLE);
                    tvNoSee.setText(mPreviewView.getVisibility() == View.VISIBLE ? "关闭视频" : "打开视频");
                }
            }
        });
        // Tapping the overlay closes it and flips the camera preview. Hiding switches the tile to
        // the AI state; showing switches it back to CONNECTED. The camera binding itself is left
        // as it is.
        clGroup3v3Inter.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                clGroup3v3Inter.setVisibility(View.GONE);
                if (mPreviewView.getVisibility() == View.VISIBLE) {
                    pStudentView.changeVideoState(RTCVideoState.AI);
                    mPreviewView.setVisibility(View.GONE);
                } else {
                    pStudentView.changeVideoState(RTCVideoState.CONNECTED);
                    mPreviewView.setVisibility(View.VISIBLE);
                }
                pStudentView.invalidateVideoUI();
            }
        });
    }

    private void layoutView() {
        // The page scales itself to the on-screen video area, not to the screen. A rect with zero
        // width or height would make every computed size 0.
        Rect liveVideoRect = mILiveRoomProvider.getAnchorPointViewRect("live_video");
        rootViewWidth = liveVideoRect.width();
        rootViewHeight = liveVideoRect.height();
        RelativeLayout.LayoutParams llp;
        boolean isPadMode = mILiveRoomProvider.getDataStorage().getRoomData().isPadMode();
        if (isPadMode) {
            // Pad worked example: with a 2160x1620 rect, the slide frame is 2160*868/1080 = 1736
            // wide and 1620*510/810 = 1020 high, with an 80-unit bottom margin of 160. Integer
            // division truncates any remainder.
            bgViewWidth = 1080;
            bgViewHeight = 810;
            //ppt插画
            llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.width = rootViewWidth * 868 / bgViewWidth;
            llp.height = rootViewHeight * 510 / bgViewHeight;
            llp.bottomMargin = rootViewHeight * 80 / bgViewHeight;
            llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlGroup1v1PptRtcBg.setLayoutParams(llp);

//老师插图
            RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp1.width = rootViewWidth * 288 / bgViewWidth;
            llp1.height = rootViewHeight * 196 / bgViewHeight;
            llp1.leftMargin = rootViewWidth * 224 / bgViewWidth;
            llp1.topMargin = rootViewHeight * 16 / bgViewHeight;
            rlGroup1v1TeacherRtcBg.setLayoutParams(llp1);

//        teacher_view
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.width = rootViewWidth * 224 / bgViewWidth;
            mLayoutParams.height = rootViewHeight * 168 / bgViewHeight;

            mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pTeacherView.setLayoutParams(mLayoutParams);

//自己插图
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = rootViewWidth * 576 / bgViewWidth;
            layoutParams.height = rootViewHeight * 392 / bgViewHeight;
            layoutParams.gravity = Gravity.CENTER;
            rlGroup3v31v1RtcBg.setLayoutParams(layoutParams);

//        student_view
            RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The student tile has no fixed size: it fills its background frame minus these
            // symmetric margins and is centred inside it.
            mLayoutParams1.leftMargin = rootViewWidth * 64 / bgViewWidth;
            mLayoutParams1.rightMargin = rootViewWidth * 64 / bgViewWidth;
            mLayoutParams1.topMargin = rootViewHeight * 14 / bgViewHeight;
            mLayoutParams1.bottomMargin = rootViewHeight * 14 / bgViewHeight;

            mLayoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            pStudentView.setLayoutParams(mLayoutParams1);

        } else {
            // Phone worked example: with a 1336x750 rect, the slide frame is 1336*456/668 = 912 by
            // 750*260/375 = 520, inset 24 from the left and 118 from the bottom.
            bgViewWidth = 668;
            bgViewHeight = 375;
            //ppt插画
            llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.width = rootViewWidth * 456 / bgViewWidth;
            llp.height = rootViewHeight * 260 / bgViewHeight;
            llp.leftMargin = rootViewWidth * 12 / bgViewWidth;
            llp.bottomMargin = rootViewHeight * 59 / bgViewHeight;
            llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlGroup1v1PptRtcBg.setLayoutParams(llp);

//老师插图
            llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.width = rootViewWidth * 164 / bgViewWidth;
            llp.height = rootViewHeight * 110 / bgViewHeight;
            llp.rightMargin = rootViewWidth * 12 / bgViewWidth;
            llp.topMargin = rootViewHeight * 62 / bgViewHeight;
            llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlGroup1v1TeacherRtcBg.setLayoutParams(llp);

//        teacher_view
            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.width = rootViewWidth * 128 / bgViewWidth;
            mLayoutParams.height = rootViewHeight * 97 / bgViewHeight;

            mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pTeacherView.setLayoutParams(mLayoutParams);

//自己插图
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = rootViewWidth * 328 / bgViewWidth;
            layoutParams.height = rootViewHeight * 220 / bgViewHeight;
            layoutParams.gravity = Gravity.CENTER;
            rlGroup3v31v1RtcBg.setLayoutParams(layoutParams);

//        student_view
            RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams1.leftMargin = rootViewWidth * 32 / bgViewWidth;
            mLayoutParams1.rightMargin = rootViewWidth * 32 / bgViewWidth;
            mLayoutParams1.topMargin = rootViewHeight * 6 / bgViewHeight;
            mLayoutParams1.bottomMargin = rootViewHeight * 6 / bgViewHeight;

            mLayoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            pStudentView.setLayoutParams(mLayoutParams1);
        }

    }

    private void initVideoView() {
        // Both tiles run in playback mode with audio and video flags on; only the student tile
        // also gets the module init JSON.
        pStudentView.setDataStorage(mILiveRoomProvider.getDataStorage(), mBaseLivePluginDriver.getInitModuleJsonStr());
        pStudentView.setPlayBack(true);
        pStudentView.setOpenAudio(true);
        pStudentView.setOpenVideo(true);

        pTeacherView.setDataStorage(mILiveRoomProvider.getDataStorage());
        pTeacherView.setPlayBack(true);
        pTeacherView.setOpenAudio(true);
        pTeacherView.setOpenVideo(true);
        // The teacher tile hides its name label and name suffix.
        pTeacherView.setTvNameSuffixVisible(View.INVISIBLE);
        pTeacherView.setTvNameVisible(View.INVISIBLE);

        // Local status objects stand in for room members. Marking them joined and video-prepared
        // lets each tile show a video slot rather than an absent state.
        myRtcStatus = new GroupClassUserRtcStatus();
        GroupHonorStudent myHonorStudent = new GroupHonorStudent();
        myHonorStudent.setStuId(myStuId);
        myHonorStudent.setStuName(mILiveRoomProvider.getDataStorage().getUserInfo().getShowName());
        myHonorStudent.setEnName(mILiveRoomProvider.getDataStorage().getUserInfo().getEnglishName());
        myHonorStudent.setMe(true);
        myHonorStudent.setTeacher(false);
        myRtcStatus.setGroupHonorStudent(myHonorStudent);
        myRtcStatus.setJoined(true);
        myRtcStatus.setVideoPrepared(true);
        pStudentView.setUserStatus(myRtcStatus);
        pStudentView.invalidate();

        mTeacherRtcStatus = new GroupClassUserRtcStatus();
        // The teacher's entry only carries the teacher flag; no id or name is filled in.
        GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
        groupHonorStudent.setTeacher(true);
        mTeacherRtcStatus.setGroupHonorStudent(groupHonorStudent);
        mTeacherRtcStatus.setJoined(true);
        mTeacherRtcStatus.setVideoPrepared(true);
        pTeacherView.setUserStatus(mTeacherRtcStatus);
        pTeacherView.invalidate();

        // The teacher video view starts invisible and only becomes visible in initTeacherVideo,
        // once a surface creator is attached.
        svVideoTeacher = new SurfaceTextureView(mContext);
        svVideoTeacher.setVisibility(View.INVISIBLE);
        pTeacherView.changeVideoState(RTCVideoState.CONNECTED);
        pTeacherView.setVideoView(svVideoTeacher);
        // Outline clipping needs API 21. Both views are clipped only when the slide view was
        // found, so a missing slide view also leaves the teacher video unclipped.
        if (svVideoTeacher != null && ppt != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            radius = XesDensityUtils.dp2px(8.0f);
            svVideoTeacher.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            svVideoTeacher.setClipToOutline(true);

            ppt.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            ppt.setClipToOutline(true);
        }
        if (ppt != null) {
            ppt.setVisibility(View.INVISIBLE);
        }
    }

    private void initCameraView() {
        // The listener runs on the main thread, so processCameraProvider and the tile changes in
        // bindPreview are only touched from there.
        Executor mainExecutor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        final ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() does not block here because the listener fires only after the future
                    // completes. A failure is printed and leaves processCameraProvider null, which
                    // makes startPreview skip camera binding.
                    processCameraProvider = cameraProviderProvider.get();
                    bindPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, mainExecutor);
    }

    void bindPreview() {
        // Builds only the front-lens selector and attaches the preview view to the tile; the use
        // case is bound later in startPreview. Because this runs right after the provider is
        // stored, a non-null provider always comes with a non-null selector.
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();
        pStudentView.changeVideoState(RTCVideoState.CONNECTED);
        pStudentView.setVideoView(mPreviewView);
    }

    public void initPlayer() {
        // Asks the room for the active player's id through a plugin action. If no data comes back,
        // id 0 is passed on.
        PluginActionData playerIdData = PluginActionData.obtainData("get_player_id");
        playerIdData = mILiveRoomProvider.doPluginAction(playerIdData);
        long playerId = 0;
        if (playerIdData != null) {
            playerId = playerIdData.getLong("id");
        }
        initTeacherVideo(playerId);
        initPptVideo(playerId);
    }

    private void initTeacherVideo(long tag) {
        // Crops the right quarter and top four-ninths of the shared player frame, where the
        // teacher picture sits. Here the horizontal span is 0.75 to 1.0 and the vertical span is 0
        // to about 0.444.
        RectF rectF = new RectF();
        rectF.left = 0.75f;
        rectF.right = 1.0f;
        rectF.top = 0;
        rectF.bottom = 1.0f * 4f / 9f;
        liveSurfaceCreateTea = new LiveSurfaceCreate(tag, rectF, 0, isRtcPlay);
        svVideoTeacher.setSurfaceCreate(liveSurfaceCreateTea);
        svVideoTeacher.setVisibility(View.VISIBLE);
    }


    private void initPptVideo(long tag) {
        // Crops the left three-quarters and full height of the same player frame for the slides,
        // so both creators read one stream with the same tag.
        RectF rectF1 = new RectF();
        rectF1.left = 0;
        rectF1.right = 0.75f;
        rectF1.top = 0;
        rectF1.bottom = 1.0f;
        liveSurfaceCreatePPt = new LiveSurfaceCreate(tag, rectF1, 0, isRtcPlay);
        ppt.setSurfaceCreate(liveSurfaceCreatePPt);
        ppt.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStartView() {
        showStartAnim();
        playLavBg();
        isShow = true;
        // Surfaces are attached one second after the entrance animation starts. The same callback
        // moves the centre block aside and hides the message pager.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initPlayer();
                showMoveView();
                setMsgPagerVisibility(false);
            }
        }, 1000);

    }

    @Override
    public void start() {
        checkPermission();
    }

    private void checkPermission() {
        // Permission status is looked up for codes 201 and 202, and the asynchronous check is run
        // for 201.
        XesPermission.checkPermissionHave(mContext, 201);
        XesPermission.checkPermissionHave(mContext, 202);
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(final boolean allOk) {
                // The result is acted on one second later. A null lavBg means CloseView's teardown
                // has already run, so nothing is started.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lavBg == null) {
                            return;
                        }
                        if (allOk) {
                            startPreview();
                        } else {//不给权限，就先用头像图片代替访问，
                            // Without permission, the tile shows the CHOOSE state with no preview.
                            // The entrance still runs, so the session continues without a camera.
                            pStudentView.changeVideoState(RTCVideoState.CHOOSE);
                            mPreviewView.setVisibility(View.GONE);
                            pStudentView.invalidateVideoUI();
                            showStartView();
                        }
                    }
                }, 1000);

            }
        }, 201);
    }

    private void startPreview() {
        pStudentView.changeVideoState(RTCVideoState.CONNECTED);
        mPreviewView.setVisibility(View.VISIBLE);
        // The preview view is attached again if it has no parent. This happens when the provider
        // had not yet loaded (so bindPreview never ran) or after CloseView removed it.
        if (mPreviewView.getParent() == null) {
            pStudentView.setVideoView(mPreviewView);
        }
        // If the provider has not finished loading, the preview is made visible but no camera feed
        // is bound.
        if (processCameraProvider != null) {
            Preview preview = new Preview.Builder()
                    .build();
            preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
            // Existing use cases are cleared first so only this preview stays bound. The Activity
            // is cast to LifecycleOwner so CameraX stops the camera with its lifecycle. CameraX
            // throws IllegalArgumentException when no camera matches the selector; that is printed
            // and the page carries on.
            processCameraProvider.unbindAll();
            try {
                processCameraProvider.bindToLifecycle((LifecycleOwner) ((Activity) mContext), cameraSelector, preview);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        pStudentView.invalidateVideoUI();
        showStartView();
    }

    private void playLavBg() {
        lavBg.useHardwareAcceleration();
        String assetsfolder = "live_business_group_1v1/bg/";
        final String imagesfolder = assetsfolder + "images";
        final String jsonName = assetsfolder + "data.json";
        TextDelegate textDelegate = new TextDelegate(lavBg);
        // Fills the animation's ${text1} placeholder with strSpeakVideo from the base pager.
        textDelegate.setText("${text1}", strSpeakVideo);
        lavBg.setTextDelegate(textDelegate);
        // Names handed to the effect info's target filter. fetchTargetBitMap is overridden to load
        // such files straight from assets.
        final String[] fileFilter = {"img_0.png", "img_1.png", "img_3.png", "img_4.png", "img_5.png"};
        final LottieEffectInfo effectInfo = new LottieEffectInfo(imagesfolder, jsonName) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String imageId, int width, int height) {
                return getBitMapFromAssets(fileName, mContext);
            }
        };
        // Keeps the title layer's bitmap so showLavTitle can later restore it.
        lavTitleBitmap = effectInfo.getBitMapFromAssets("img_0.png", lavBg.getContext());
        effectInfo.setTargetFileFilter(fileFilter);
        lavBg.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return effectInfo.fetchBitmapFromAssets(lavBg, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavBg.setImageAssetDelegate(imageAssetDelegate);
        // Every font family the animation asks for is served as the default bold-italic typeface.
        lavBg.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            }
        });
        lavBg.playAnimation();
        // The background loops until CloseView nulls it.
        lavBg.loop(true);
    }

    //入场动画
    private void showStartAnim() {
        // playAcc is given index 0 here; CloseView's result animations use 1 and 2.
        playAcc(0);

        final AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator alpha1 = ObjectAnimator.ofFloat(lavBg, "alpha", 0, 1);
        alpha1.setDuration(200);
        final ObjectAnimator alpha2 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "alpha", 0, 1);
        alpha2.setDuration(200);
        // Scale runs 0 to 1.2 to 1 to 1.2 to 1 over 300ms, giving two bounces, while both fades
        // finish in 200ms.
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0, 1.2f, 1, 1.2f, 1);
        scaleX.setDuration(300);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0, 1.2f, 1, 1.2f, 1);
        scaleY.setDuration(300);
        animatorSet.playTogether(alpha1, alpha2, scaleX, scaleY);
        animatorSet.start();
    }

    @Override
    public void showMoveView() {
        playSound(R.raw.live_business_group_1v1_move);
        // The block's edges are read before any transform is applied, so this must run after
        // layout and while its translation is still zero.
        final int right = llGroup3v31v1aCenter.getRight();
        final int bottom = llGroup3v31v1aCenter.getBottom();
        final int top = llGroup3v31v1aCenter.getTop();
        final int width = llGroup3v31v1aCenter.getWidth();
        final int height = llGroup3v31v1aCenter.getHeight();
        final AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 1, 0.5f);
        scaleX.setInterpolator(getMoveInterpolator());
        scaleX.setDuration(500);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 1, 0.5f);
        scaleY.setInterpolator(getMoveInterpolator());
        scaleY.setDuration(500);
        boolean isPadMode = mILiveRoomProvider.getDataStorage().getRoomData().isPadMode();
        // Scaling to 0.5 about the centre pulls each edge in by a quarter of the size, which the
        // 0.25 terms offset. Phone example: root right 1336, block right 1000, width 400 gives
        // targetX = 336 + 100 - 1336*12/668 = 412. The phone branch aligns to the bottom edge,
        // lifted by 70 design units; the pad branch aligns to the top edge, pushed down by 16.
        if (isPadMode) {
            targetX = rootView.getRight() - right + width * 0.25f - rootViewWidth * 220 / bgViewWidth;
            targetY = rootView.getTop() - top - height * 0.25f + rootViewHeight * 16 / bgViewHeight;
        } else {
            targetX = rootView.getRight() - right + width * 0.25f - rootViewWidth * 12 / bgViewWidth;
            targetY = rootView.getBottom() - bottom + height * 0.25f - rootViewHeight* 70 / bgViewHeight;
        }
        final ObjectAnimator translationX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", 0,
                targetX);
        translationX.setInterpolator(getMoveInterpolator());
        translationX.setDuration(500);
        final ObjectAnimator translationY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", 0,
                targetY);
        translationY.setInterpolator(getMoveInterpolator());
        translationY.setDuration(500);

        // The teacher and slide frames fade and grow from zero together with the move, so the
        // video appears as the block moves aside.
        final ObjectAnimator pptAnim = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "alpha", 0, 1);
        pptAnim.setInterpolator(getMoveInterpolator());
        pptAnim.setDuration(500);

        final ObjectAnimator teacherAnim = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "alpha", 0, 1);
        teacherAnim.setInterpolator(getMoveInterpolator());
        teacherAnim.setDuration(500);

        final ObjectAnimator ppScaleX = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "scaleX", 0, 1);
        ppScaleX.setInterpolator(getMoveInterpolator());
        ppScaleX.setDuration(500);
        final ObjectAnimator ppScaleY = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "scaleY", 0, 1);
        ppScaleY.setInterpolator(getMoveInterpolator());
        ppScaleY.setDuration(500);
        final ObjectAnimator teacherScaleX = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "scaleX", 0, 1);
        teacherScaleX.setInterpolator(getMoveInterpolator());
        teacherScaleX.setDuration(500);
        final ObjectAnimator teacherScaleY = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "scaleY", 0, 1);
        teacherScaleY.setInterpolator(getMoveInterpolator());
        teacherScaleY.setDuration(500);
        animatorSet.playTogether(scaleX, scaleY, translationX, translationY,
                pptAnim, teacherAnim, ppScaleX, ppScaleY, teacherScaleX, teacherScaleY);
        animatorSet.start();

        // The title is blanked once the 500ms move has finished.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLavTitle();
            }
        }, 500);

    }

    private void playLavRibbon() {
        lavRibbon.useHardwareAcceleration();
        String assetsfolder = "live_business_group_1v1/ribbon/";
        final String jsonName = assetsfolder + "data.json";
        // The ribbon has no images folder, only the animation JSON.
        final LottieEffectInfo effectInfo = new LottieEffectInfo("", jsonName);
        lavRibbon.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return effectInfo.fetchBitmapFromAssets(lavRibbon, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavRibbon.setImageAssetDelegate(imageAssetDelegate);
        lavRibbon.playAnimation();
    }

    private void playLavGreat() {
        // Rewrites the background's ${text1} with the learner's name followed by "baby, let's make
        // progress together!" and then plays the great animation in lavGreat.
        final TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", getStandLiveName() + "宝贝，我们一起进步！");
        lavBg.setTextDelegate(textDelegate);
        playAcc(1);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String assetsfolder = "live_business_group_1v1/great/";
        final String imagesfolder = assetsfolder + "images";
        final String jsonName = assetsfolder + "data.json";
        final LottieEffectInfo effectInfo = new LottieEffectInfo(imagesfolder, jsonName);
        lavGreat.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return effectInfo.fetchBitmapFromAssets(lavGreat, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(imageAssetDelegate);
        lavGreat.playAnimation();
    }

    private void playLavComeOn() {
        // Same name-plus-message text as the great path, but loads the come-on assets into the
        // same lavGreat view.
        final TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", getStandLiveName() + "宝贝，我们一起进步！");
        lavBg.setTextDelegate(textDelegate);
        playAcc(2);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String assetsfolder = "live_business_group_1v1/comeon/";
        final String imagesfolder = assetsfolder + "images";
        final String jsonName = assetsfolder + "data.json";
        final LottieEffectInfo effectInfo = new LottieEffectInfo(imagesfolder, jsonName);
        lavGreat.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext), null);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return effectInfo.fetchBitmapFromAssets(lavGreat, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lavGreat.setImageAssetDelegate(imageAssetDelegate);
        lavGreat.playAnimation();
    }

    /**
     * Mirrors showMoveView from the stored targets back to zero with the default interpolator. The
     * teacher and slide frames fade to 0 but keep scale 1.
     */
    public void showRecoverView() {
        playSound(R.raw.live_business_group_1v1_move);
        final AnimatorSet animatorSet = new AnimatorSet();
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX", 0.5f, 1);
        scaleX.setDuration(500);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY", 0.5f, 1);
        scaleY.setDuration(500);
        final ObjectAnimator translationX = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX", targetX,
                0);
        translationX.setDuration(500);
        final ObjectAnimator translationY = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY", targetY,
                0);
        translationY.setDuration(500);

        final ObjectAnimator pptAnim = ObjectAnimator.ofFloat(rlGroup1v1PptRtcBg, "alpha", 1, 0);
        pptAnim.setDuration(500);

        final ObjectAnimator teacherAnim = ObjectAnimator.ofFloat(rlGroup1v1TeacherRtcBg, "alpha", 1, 0);
        teacherAnim.setDuration(500);

        animatorSet.playTogether(scaleX, scaleY, translationX, translationY, pptAnim, teacherAnim);
        animatorSet.start();

    }

    @Override
    public void CloseView() {
        // The title is restored and the other background layers are blanked before the block
        // scales back, so the result animation plays over a cleared background.
        updateLavBg();
        showRecoverView();
        if (reportedSuccess) {
            playLavGreat();
            playLavRibbon();
        } else {
            playLavComeOn();
        }
        // Teardown waits two seconds so the recover and result animations can play. It unbinds the
        // camera, nulls lavBg so later delayed callbacks stop, notifies the action through
        // closeCallback and shows the message pager again.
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
                isShow = false;
                if (lavBg != null) {
                    lavBg.destroyDrawingCache();
                    lavBg = null;
                }
                if (mGroup1v1Action != null) {
                    mGroup1v1Action.closeCallback();
                }
                setMsgPagerVisibility(true);

                // Both surface creators get null last, after the caller has been notified.
                if (liveSurfaceCreateTea != null) {
                    liveSurfaceCreateTea.onCreate(null);
                }
                if (liveSurfaceCreatePPt != null) {
                    liveSurfaceCreatePPt.onCreate(null);
                }
            }
        }, 2000);

    }

    private void hideLavTitle() {
        // Returns early once CloseView's teardown has cleared the animation view.
        if (lavBg == null) {
            return;
        }
        lavBg.updateBitmap("image_0", createAlphaBitmap());
        final TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", "");
        lavBg.setTextDelegate(textDelegate);
    }

    private void showLavTitle() {
        lavBg.updateBitmap("image_0", lavTitleBitmap);
    }

    private void updateLavBg() {
        // Unlike hideLavTitle, this and showLavTitle do not check lavBg for null, so they depend
        // on CloseView's teardown not having run yet.
        showLavTitle();
        lavBg.updateBitmap("image_1", createAlphaBitmap());
        lavBg.updateBitmap("image_3", createAlphaBitmap());
        lavBg.updateBitmap("image_4", createAlphaBitmap());
        lavBg.updateBitmap("image_5", createAlphaBitmap());

        // The centre block goes back to full-size params with only a top margin: 130 design units
        // on pad, 43 on phone, scaled by the root height.
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        boolean isPadMode = mILiveRoomProvider.getDataStorage().getRoomData().isPadMode();
        if (isPadMode) {
            llp.topMargin = rootViewHeight * 130 / bgViewHeight;
        } else {
            llp.topMargin = rootViewHeight * 43 / bgViewHeight;
        }

        llGroup3v31v1aCenter.setLayoutParams(llp);
    }

    /**
     * 创建全透明的bitmap
     */
    private Bitmap createAlphaBitmap() {
        // A 1x1 bitmap whose pixels start at zero, so it is fully transparent; it is used to blank
        // individual Lottie image layers.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        bitmap.setHasAlpha(true);
        return bitmap;
    }

    @Override
    public void updateItemEnergyView(int energyNum, int pkRank) {
        super.updateItemEnergyView(energyNum, pkRank);
        // The student tile animates toward the new energy total after the base pager has handled
        // the update.
        pStudentView.smoothAddEnergyNum(energyNum);
    }

    public void onResume() {
        pStudentView.invalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each video view has its surface creator detached before it is destroyed. The camera is
        // unbound in case CloseView's delayed teardown never ran.
        svVideoTeacher.setSurfaceCreate(null);
        svVideoTeacher.destroy();
        if (ppt != null) {
            ppt.setSurfaceCreate(null);
            ppt.destroy();
        }
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
        }
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    @Override
    public int getLayoutId() {
        // The layout id is passed to the superclass constructor instead.
        return 0;
    }
}
