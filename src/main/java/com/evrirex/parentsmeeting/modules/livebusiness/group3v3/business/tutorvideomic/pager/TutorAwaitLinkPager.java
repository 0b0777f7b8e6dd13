/*
 * Runs the student's side of a tutor video-call invitation. It shows a waiting layout with agree
 * and refuse buttons, and once the student agrees it switches to a call layout with a teacher tile
 * and a student tile. Construction fills both tiles with RTCControler statuses, starts the local
 * camera preview and ties the student's own texture view to RtcCutVideo through LiveSurfaceCreate.
 * Clicks go to TutorVideoMicBll: agree after a permission check, refuse, or break off after a
 * confirmation dialog. The public methods then update volume, the teacher's video, the prepared
 * flag and the call timer on the tiles.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.pager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.midatec.omni.RTCEngine;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.bll.TutorVideoMicBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.log.TutorLinkMicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.weight.LinkMicStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.weight.LinkMicTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

/**
 * 等待视频通话
 */
public class TutorAwaitLinkPager extends LiveBasePager implements View.OnClickListener {

    /**
     * Shown only while the invitation is unanswered; showVideoView hides it and shows linkGroup
     * instead.
     */
    private Group awaitGroup;
    private Group linkGroup;
    private LinkMicTeacherView photoTeacherView;
    private LinkMicStudentView photoStudentView;
    /**
     * Status objects drawn by the two tiles, set once in initVideoView; updateVideoView and
     * setVideoPrepared change them in place, and the tiles are then redrawn.
     */
    private UserRTCStatus mTeacherRtcStatus;
    private UserRTCStatus mMyRtcStatus;
    private TutorVideoMicBll tutorVideoMicBll;
    private View viewBg;
    private ImageView ivCloseLink;
    private TextView tvTeacherName;
    private ImageView ivTeacherHead;
    private SurfaceTextureView svVideoMine;
    private LiveGetInfo liveGetInfo;
    private final LiveAndBackDebug liveAndBackDebug;
    /**
     * Keeps the most recent dialog from showConfirmDialog so onDestroy can cancel it.
     */
    private ConfirmAlertDialog confirmAlertDialog;
    private LiveViewAction mLiveViewAction;

    public TutorAwaitLinkPager(Context context, TutorVideoMicBll tutorVideoMicBll, LiveGetInfo liveGetInfo, LiveViewAction liveViewAction) {
        super(context);
        this.tutorVideoMicBll = tutorVideoMicBll;
        this.liveGetInfo = liveGetInfo;
        this.mLiveViewAction = liveViewAction;
        // initData reads liveGetInfo and the view fields, so the assignments above must come first
        // and the views from initView must already be bound here.
        initData();
        // Assigned after initData because only the click handlers and the dialog use it.
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_tutor_await_link_layout, null);
        ImageView ivAgree = view.findViewById(R.id.iv_livebusiness_agree);
        ImageView ivRefuse = view.findViewById(R.id.iv_livebusiness_refuse);
        awaitGroup = view.findViewById(R.id.await_livebusiness_group);
        linkGroup = view.findViewById(R.id.link_livebusiness_group);
        photoTeacherView = view.findViewById(R.id.livebusiness_photo_teacher_view);
        photoStudentView = view.findViewById(R.id.livebusiness_photo_student_view);
        viewBg = view.findViewById(R.id.view_livebusiness_bg);
        ivCloseLink = view.findViewById(R.id.iv_livebusiness_close_link);
        tvTeacherName = view.findViewById(R.id.tv_livebusiness_teacher_name);
        ivTeacherHead = view.findViewById(R.id.iv_livebusiness_teacher_head);
        ivAgree.setOnClickListener(this);
        ivRefuse.setOnClickListener(this);
        ivCloseLink.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        initVideoView();
        tvTeacherName.setText(liveGetInfo.getTeacherName());
        ImageLoader.with(ContextManager.getContext())
                .asCircle()
                .load(liveGetInfo.getTeacherIMG())
                .placeHolder(R.drawable.ic_group3v3_head_default)
                .into(ivTeacherHead);
    }

    /**
     * 初始化视频
     */
    private void initVideoView() {
        //老师
        photoTeacherView.setGetInfo(liveGetInfo);
        // A status with no student info is replaced by one built from liveGetInfo, so the tile
        // still has the teacher's name and avatar.
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(XesConvertUtils.tryParseInt(liveGetInfo.getTeacherId(), 0));
        if (userRTCStatus.getStudentInfo() == null) {
            mTeacherRtcStatus = getTeacherDefaultRtcStatus();
        } else {
            mTeacherRtcStatus = userRTCStatus;
        }
        photoTeacherView.setUserStatus(mTeacherRtcStatus);
        photoTeacherView.invalidate();


        photoStudentView.setGetInfo(liveGetInfo);
        UserRTCStatus myUserRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(XesConvertUtils.tryParseInt(liveGetInfo.getStuId(), 0));
        if (myUserRTCStatus.getStudentInfo() == null) {
            mMyRtcStatus = getMyDefaultRtcStatus();
        } else {
            mMyRtcStatus = myUserRTCStatus;
        }
        photoStudentView.setUserStatus(mMyRtcStatus);
        photoStudentView.invalidate();
        // The student's own picture is drawn into this texture view, not into a view handed out by
        // RTCControler.
        svVideoMine = new SurfaceTextureView(mContext);
        photoStudentView.setVideoView(svVideoMine);
        if (svVideoMine != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Rounds the corners to 8 dp and clips to that outline; outline clipping needs API 21,
            // so older devices keep square corners.
            int radius = XesDensityUtils.dp2px(8);
            svVideoMine.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            svVideoMine.setClipToOutline(true);
        }
        // The crop rectangle spans 0 to 1 on both axes and is passed to RtcCutVideo as left, top,
        // right and bottom.
        RectF rectF = new RectF(0, 0, 1, 1);
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            // Starts the camera preview into the cached SurfaceView for the student's own id.
            // Long.parseLong throws if that id is not numeric, and without an engine the preview
            // is skipped.
            rtcEngine.setupLocalVideo(RTCControler.getInstance(mContext).getCachedSurfaceView(Long.parseLong(liveGetInfo.getStuId())));
            rtcEngine.startPreview();
        }
        // Rendering begins only when the texture's surface exists; LiveSurfaceCreate then hands id
        // 0 and mirror flag 1 to RtcCutVideo.
        svVideoMine.setSurfaceCreate(new LiveSurfaceCreate(0, rectF, 1));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_livebusiness_agree) {
            TutorLinkMicLog.sno103_2(liveAndBackDebug);
            permissionCheck();
        } else if (v.getId() == R.id.iv_livebusiness_refuse) {
            TutorLinkMicLog.sno103_3(liveAndBackDebug);
            tutorVideoMicBll.refuseLinkMic();
        } else if (v.getId() == R.id.iv_livebusiness_close_link) {
            showConfirmDialog();
        }
    }

    /**
     * 权限检测
     */
    private void permissionCheck() {
        // The cast requires mContext to be an Activity; any other context makes it throw.
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean allGranted) {
                // allGranted is ignored and each permission is checked again, so the student can
                // still join with only one of them. For example, with 201 denied and 202 granted,
                // agreeLinkMic(false, true) is sent and those flags are written onto the student's
                // status.
                boolean openVideo = XesPermission.checkPermissionHave(mContext, 201);
                boolean openAudio = XesPermission.checkPermissionHave(mContext, 202);
                tutorVideoMicBll.agreeLinkMic(openVideo, openAudio);
                // The bll is told first, then the layout switches, then the permission flags are
                // applied to the student tile.
                showVideoView();
                updateVideoView(openVideo, openAudio);
            }
        });
    }

    public void showVideoView() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewBg.getLayoutParams();
        // Grows the background from its waiting size to the call size of 584×238 dp, converted to
        // pixels.
        layoutParams.width = XesDensityUtils.dp2px(584);
        layoutParams.height = XesDensityUtils.dp2px(238);
        viewBg.setLayoutParams(layoutParams);
        awaitGroup.setVisibility(View.GONE);
        linkGroup.setVisibility(View.VISIBLE);
        ivCloseLink.setVisibility(View.VISIBLE);
        // Starts the call timer on the student tile; removeStartTime stops it.
        photoStudentView.startPlayTime();
    }

    /**
     * 刷新视频显示状态
     */
    public void updateVideoView(boolean openVideo, boolean openAudio) {
        mMyRtcStatus.setEnableVideo(openVideo);
        mMyRtcStatus.setEnableAudio(openAudio);
        photoStudentView.invalidate();
    }


    public void invalidateTeacherView() {
        photoTeacherView.invalidate();
    }

    /**
     * 获取默认老师的数据
     */
    private UserRTCStatus getTeacherDefaultRtcStatus() {
        // Returns null when liveGetInfo is null. Integer.parseInt throws on a non-numeric teacher
        // id, while the lookup in initVideoView falls back to 0.
        if (liveGetInfo == null) {
            return null;
        }
        int teacherId = Integer.parseInt(liveGetInfo.getTeacherId());
        UserRTCStatus view = RTCControler.getInstance(mContext).getUserRTCStatus(teacherId);
        // Marks the status as joined and attaches a teacher-flagged GroupHonorStudent with zero
        // energy and gold, carrying the teacher's name (used for both the Chinese and English
        // name) and image.
        view.setJoined(true);
        GroupHonorStudent teacherInfo = new GroupHonorStudent();
        teacherInfo.setStuId(teacherId);
        teacherInfo.setStuName(liveGetInfo.getTeacherName());
        teacherInfo.setEnName(liveGetInfo.getTeacherName());
        teacherInfo.setIconUrl(liveGetInfo.getTeacherIMG());
        teacherInfo.setMe(false);
        teacherInfo.setTeacher(true);
        teacherInfo.setEnergy(0);
        teacherInfo.setGold(0);
        view.setGroupHonorStudent(teacherInfo);
        return view;
    }

    /**
     * 获取我的数据
     */
    private UserRTCStatus getMyDefaultRtcStatus() {
        if (liveGetInfo == null) {
            return null;
        }
        int myStuId = Integer.parseInt(liveGetInfo.getStuId());
        UserRTCStatus view = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        view.setJoined(true);
        GroupHonorStudent myInfo = new GroupHonorStudent();
        myInfo.setStuId(myStuId);
        // BusinessDataUtil picks the display names for Chinese and English classes.
        myInfo.setStuName(BusinessDataUtil.getNameForChineseClass(liveGetInfo));
        myInfo.setEnName(BusinessDataUtil.getNameForEnglishClass(liveGetInfo));
        myInfo.setIconUrl(liveGetInfo.getStuImg());
        myInfo.setMe(true);
        myInfo.setTeacher(false);
        myInfo.setEnergy(0);
        myInfo.setGold(0);
        view.setGroupHonorStudent(myInfo);
        return view;
    }

    public void setVideoPrepared(boolean videoPrepared) {
        // The teacher status may be null if the pager was built without liveGetInfo, so it is
        // checked first.
        if (mTeacherRtcStatus != null) {
            mTeacherRtcStatus.setVideoPrepared(videoPrepared);
        }
    }

    /**
     * 显示关闭视频通话确认弹窗
     */
    public void showConfirmDialog() {
        // Each call builds a new dialog. The field keeps only the latest one, and only that one is
        // cancelled in onDestroy.
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 6);
        confirmAlertDialog.initInfo(null, "确定关闭视频通话弹窗?");
        confirmAlertDialog.setVerifyShowText("确定");
        confirmAlertDialog.setCancelShowText("取消");
        // Only the confirm button has a listener; the cancel button just closes the dialog and the
        // call goes on.
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorLinkMicLog.sno103_4(liveAndBackDebug);
                // Ends the call through the bll with code 8 and the end-of-call text.
                tutorVideoMicBll.breakOffLinkMic(8, "连麦结束");
            }
        });
        confirmAlertDialog.showDialog();
    }

    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        // Only the teacher's id goes to the teacher tile and every other uid goes to the student
        // tile. With teacher id "1001", uid 1001 updates the teacher tile and uid 2002 updates the
        // student's own tile.
        if (uid == Long.parseLong(liveGetInfo.getTeacherId())) {
            photoTeacherView.reportAudioVolumeOfSpeaker(volume);
        } else {
            photoStudentView.reportAudioVolumeOfSpeaker(volume);
        }
    }

    public void removeStartTime() {
        photoStudentView.removePlayTime();
    }

    public void setTeacherSurfaceView(SurfaceView surfaceView) {
        // Posting to mainHandler makes the view attach run on that handler's thread, so RTC
        // callbacks can call this from any thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                photoTeacherView.setVideoView(surfaceView);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the dialog if one was shown, so a pending confirm cannot break off the call
        // after the pager is gone.
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
    }

    /**
     * Links one texture surface to RtcCutVideo. A non-null surface starts rendering into it with
     * the stored crop, id and mirror flag; a null surface stops the one started earlier.
     */
    class LiveSurfaceCreate implements SurfaceCreate {
        int id;
        RectF rectF;
        int isMirror;
        Surface mSurface;

        LiveSurfaceCreate(int id, RectF rectF, int isMirror) {
            this.id = id;
            this.rectF = rectF;
            this.isMirror = isMirror;
        }

        @Override
        public void onCreate(Surface surface) {
            // Remembers the surface so a later null callback can stop it. A second null in a row
            // does nothing, because mSurface has already been cleared.
            if (surface != null) {
                mSurface = surface;
                RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
            } else {
                if (mSurface != null) {
                    RtcCutVideo.getInstance().javastop(mSurface, id);
                    mSurface = null;
                }
            }
        }
    }

}
