/*
 * Shows the tutor video-call popup in two states: an await state with agree and refuse buttons,
 * and a link state with a teacher tile and the student's own tile. Clicks go to TutorVideoMicBll:
 * agreeing first checks camera and microphone permission, reports the result, then switches to the
 * link state, while refusing and confirmed closing call it directly. The tiles hold the same
 * UserRTCStatus objects as mTeacherRtcStatus and mMyRtcStatus, so status changes need only an
 * invalidate. initVideoView must run before updateVideoView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.pager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.http.bean.CounselorInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.bll.TutorVideoMicBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.log.TutorLinkMicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.weight.LinkMicStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.weight.LinkMicTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

public class TutorAwaitLinkPager extends BaseLivePluginView  implements View.OnClickListener{
    /**
     * Surface callback for RtcCutVideo. A non-null surface is stored and passed to javastart with
     * the rect's left, top, right and bottom edges, the id and the mirror flag. A null surface
     * stops rendering on the stored one and clears it, so a second null call does nothing.
     */
    class LiveSurfaceCreate implements SurfaceCreate {
        Surface surface;
        int id;
        RectF rectF;
        int isMirror;

        LiveSurfaceCreate(int id, RectF rectF,int isMirror) {
            this.id = id;
            this.rectF = rectF;
            this.isMirror = isMirror;
        }

        @Override
        public void onCreate(Surface surface) {
            if (surface != null) {
                this.surface = surface;
                RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id,isMirror);
            } else {
                if ( this.surface != null) {
                    RtcCutVideo.getInstance().javastop( this.surface, id);
                    this.surface = null;
                }
            }
        }
    }

    private ILiveLogger liveAndBackDebug;

    private ILiveRoomProvider liveRoomProvider;

    private ImageView ivAgree;

    private ImageView ivRefuse;

    private SurfaceTextureView svVideoMine;

    private Group awaitGroup;

    private Group linkGroup;

    private LinkMicStudentView photoStudentView;

    private LinkMicTeacherView photoTeacherView;

    private View viewBg;

    private ImageView ivCloseLink;

    private TextView tvTeacherName;

    private ImageView ivTeacherHead;

    private TutorVideoMicBll tutorVideoMicBll;

    /**
     * Own RTC status, shared with photoStudentView; null until initVideoView runs.
     */
    private UserRTCStatus mMyRtcStatus;

    /**
     * Teacher RTC status, shared with photoTeacherView; null until initVideoView runs.
     */
    private UserRTCStatus mTeacherRtcStatus;

    private ConfirmAlertDialog confirmAlertDialog;

    private final DataStorage dataStorage;

    public TutorAwaitLinkPager(Context context, TutorVideoMicBll tutorVideoMicBll, ILiveLogger liveAndBackDebug, ILiveRoomProvider liveRoomProvider){
        super(context);
        this.tutorVideoMicBll = tutorVideoMicBll;
        this.liveAndBackDebug = liveAndBackDebug;
        this.liveRoomProvider = liveRoomProvider;
        this.dataStorage = liveRoomProvider.getDataStorage();
        // This fills tvTeacherName and ivTeacherHead, so they must already be bound when the
        // constructor body runs.
        initTutorData();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivAgree = findViewById(R.id.iv_livebusiness_agree);
        ivRefuse = findViewById(R.id.iv_livebusiness_refuse);
        awaitGroup = findViewById(R.id.await_livebusiness_group);
        linkGroup = findViewById(R.id.link_livebusiness_group);
        photoTeacherView = findViewById(R.id.livebusiness_photo_teacher_view);
        photoStudentView = findViewById(R.id.livebusiness_photo_student_view);
        viewBg = findViewById(R.id.view_livebusiness_bg);
        ivCloseLink = findViewById(R.id.iv_livebusiness_close_link);
        tvTeacherName = findViewById(R.id.tv_livebusiness_teacher_name);
        ivTeacherHead = findViewById(R.id.iv_livebusiness_teacher_head);
        ivAgree.setOnClickListener(this);
        ivRefuse.setOnClickListener(this);
        ivCloseLink.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_tutor_await_link_layout_new;
    }

    public void initTutorData() {
        CounselorInfoProxy counselorInfo = dataStorage.getCounselorInfo();
        tvTeacherName.setText(counselorInfo.getName());
        ImageLoader.with(ContextManager.getContext()).asCircle().load(counselorInfo.getAvatar()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivTeacherHead);
    }

    /**
     * Binds both tiles to user data and RTC status and builds the student's own video view. The
     * student's status is looked up by the user id parsed as a long, with 0 if it is not numeric;
     * if the business object has none, a default status marked joined is used.
     */
    public void initVideoView(){
        photoStudentView.setDataStorage(liveRoomProvider.getDataStorage());
        mTeacherRtcStatus = getTeacherDefaultRtcStatus();
        photoTeacherView.setDataStorage(dataStorage);
        photoTeacherView.setGroupHonorStudent(getGroupHonorTeacher());
        photoTeacherView.setUserStatus(mTeacherRtcStatus);
        photoTeacherView.invalidate();

        photoStudentView.setDataStorage(liveRoomProvider.getDataStorage());
        photoStudentView.setGroupHonorStudent(getMyGroupStudent());
        String id = liveRoomProvider.getDataStorage().getUserInfo().getId();
        UserRTCStatus userRTCStatus = this.tutorVideoMicBll.getUserRtcStatus(XesConvertUtils.tryParseLong(id, 0L));
        if (userRTCStatus == null){
            mMyRtcStatus = getMyDefaultRtcStatus();
        }else {
            mMyRtcStatus = userRTCStatus;
        }
        photoStudentView.setUserStatus(mMyRtcStatus);

        svVideoMine = new SurfaceTextureView(mContext);
        svVideoMine.setAvailableVisibility(false);
        photoStudentView.setVideoView(svVideoMine);
        // Rounds the video view's corners to 8 dp by clipping to an outline, which needs API 21 or
        // later.
        if (svVideoMine != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int radiusPx = XesDensityUtils.dp2px(8);
            svVideoMine.setOutlineProvider(new TextureVideoViewOutlineProvider(radiusPx));
            svVideoMine.setClipToOutline(true);
        }
        RectF rectF = new RectF(0, 0, 1, 1);
        // Id 0, the 0-to-1 rect and mirror flag 1 are kept by LiveSurfaceCreate and reach
        // RtcCutVideo once the surface appears.
        svVideoMine.setSurfaceCreate(new TutorAwaitLinkPager.LiveSurfaceCreate(0, rectF,1));
        photoStudentView.invalidate();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.iv_livebusiness_agree){
            TutorLinkMicLog.sno103_2(liveAndBackDebug);
            permissionCheck();
        }else if (view.getId() == R.id.iv_livebusiness_refuse){
            TutorLinkMicLog.sno103_3(liveAndBackDebug);
            tutorVideoMicBll.refuseLinkMic();
        }else if (view.getId() == R.id.iv_livebusiness_close_link){
            showConfirmDialog();
        }
        // Tracking runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 申请相机 麦克风权限
     */
    private void permissionCheck() {
        // mContext must be an Activity, or the cast throws. When the permission flow finishes, the
        // camera and microphone grants are read again, not taken from openOnce. They are sent to
        // the business object first, and only then is the link state shown and the tile's flags
        // updated.
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean openOnce) {
                // 201: camera, 202: microphone
                boolean cameraCheck = XesPermission.checkPermissionHave(mContext, 201);
                boolean recordCheck = XesPermission.checkPermissionHave(mContext, 202);
                tutorVideoMicBll.agreeLinkMic(cameraCheck, recordCheck);
                showVideoView();
                updateVideoView(cameraCheck, recordCheck);
            }
        });
    }

    /**
     * Sizes the background to 660x271 dp in pad mode, or to 584x238 dp otherwise, including when
     * room data is null. It then swaps the await group for the link group and starts the student
     * tile's timer, which removeStartTime stops.
     */
    public void showVideoView(){
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewBg.getLayoutParams();
        int w,h;
        if (liveRoomProvider.getDataStorage().getRoomData() != null && liveRoomProvider.getDataStorage().getRoomData().isPadMode()){
            w = XesDensityUtils.dp2px(660);
            h = XesDensityUtils.dp2px(271);
        }else {
            w = XesDensityUtils.dp2px(584);
            h = XesDensityUtils.dp2px(238);
        }
        layoutParams.width = w;
        layoutParams.height = h;
        viewBg.setLayoutParams(layoutParams);
        awaitGroup.setVisibility(View.GONE);
        linkGroup.setVisibility(View.VISIBLE);
        ivCloseLink.setVisibility(View.VISIBLE);
        photoStudentView.startPlayTime();
    }

    public void updateVideoView(boolean cameraCheck, boolean recordCheck){
        // mMyRtcStatus is the object the student tile holds, so setting it and invalidating
        // redraws the tile with the new flags. This throws if initVideoView has not run.
        mMyRtcStatus.setHasCamera(cameraCheck);
        mMyRtcStatus.setHasMic(recordCheck);
        photoStudentView.invalidate();
    }

    /**
     * Redraws the teacher tile after its shared status changes, for example after
     * setVideoPrepared.
     */
    public void invalidateTeacherView(){
        photoTeacherView.invalidate();
    }



    /**
     * Looks up the counselor's status by id, with 0 for a non-numeric id, and marks it joined. The
     * result is used without a null check, so the business object must return one.
     */
    private UserRTCStatus getTeacherDefaultRtcStatus() {
        int teacherId = XesConvertUtils.tryParseInt(dataStorage.getCounselorInfo().getId(), 0);
        UserRTCStatus userStatus = this.tutorVideoMicBll.getUserRtcStatus(teacherId);
        userStatus.setJoined(true);
        return userStatus;
    }

    /**
     * Display data for the counselor tile: teacher flag on, own flag off, energy and gold zero.
     */
    private GroupHonorStudent getGroupHonorTeacher() {
        CounselorInfoProxy counselorInfo = dataStorage.getCounselorInfo();
        int teacherId = XesConvertUtils.tryParseInt(counselorInfo.getId(), 0);
        GroupHonorStudent me = new GroupHonorStudent();
        me.setStuId(teacherId);
        me.setStuName(counselorInfo.getName());
        me.setEnName(counselorInfo.getNickName());
        me.setIconUrl(counselorInfo.getAvatar());
        me.setMe(false);
        me.setTeacher(true);
        me.setEnergy(0);
        me.setGold(0);
        return me;
    }

    /**
     * The user id goes through Integer.parseInt, so a non-numeric id throws NumberFormatException
     * here and in getMyGroupStudent.
     */
    private UserRTCStatus getMyDefaultRtcStatus() {
        int myStudentId = Integer.parseInt(dataStorage.getUserInfo().getId());
        UserRTCStatus userStatus = this.tutorVideoMicBll.getUserRtcStatus(myStudentId);
        userStatus.setJoined(true);
        return userStatus;
    }

    /**
     * Display data for the student's own tile: own flag on, teacher flag off, energy and gold
     * zero.
     */
    private GroupHonorStudent getMyGroupStudent() {
        UserInfoProxy myInfo = dataStorage.getUserInfo();
        int myStudentId = Integer.parseInt(myInfo.getId());
        GroupHonorStudent me = new GroupHonorStudent();
        me.setStuId(myStudentId);
        me.setStuName(myInfo.getNickName());
        me.setEnName(myInfo.getEnglishName());
        me.setIconUrl(myInfo.getAvatar());
        me.setMe(true);
        me.setTeacher(false);
        me.setEnergy(0);
        me.setGold(0);
        return me;
    }

    /**
     * Does nothing before initVideoView, because the teacher status is still null.
     */
    public void setVideoPrepared(boolean videoPrepared) {
        if(this.mTeacherRtcStatus!=null)
            this.mTeacherRtcStatus.setVideoPrepared(videoPrepared);
    }
    /**
     * Each call creates a new dialog and replaces the field. Only the confirm button gets a
     * listener, which logs the click and asks the business object to end the link with code 8 and
     * the reason text.
     */
    public void showConfirmDialog() {
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 6);
        confirmAlertDialog.initInfo(null, "确定关闭视频通话弹窗?");
        confirmAlertDialog.setVerifyShowText("确定");
        confirmAlertDialog.setCancelShowText("取消");
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                TutorLinkMicLog.sno103_4(liveAndBackDebug);
                tutorVideoMicBll.breakOffLinkMic(8,"连麦结束");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }

    /**
     * A uid equal to the counselor id goes to the teacher tile, and every other uid goes to the
     * student tile. For counselor id "1001", uid 1001 updates the teacher and uid 55 updates the
     * student. A non-numeric counselor id parses to 0, so then only uid 0 reaches the teacher.
     */
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        if (uid == XesConvertUtils.tryParseLong(dataStorage.getCounselorInfo().getId(), 0L)) {
            photoTeacherView.reportAudioVolumeOfSpeaker(volume);
        }else {
            photoStudentView.reportAudioVolumeOfSpeaker(volume);
        }
    }

    public void removeStartTime() {
        photoStudentView.removePlayTime();
    }

    /**
     * The view is attached through LiveMainHandler on the main thread, where Android views must be
     * changed, so callers may hand it over from another thread.
     */
    public void setTeacherSurfaceView(final SurfaceView surfaceView) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                photoTeacherView.setVideoView(surfaceView);
            }
        });
    }



    /**
     * Cancels and clears the latest confirm dialog.
     */
    public void onDestroy(){
        if (confirmAlertDialog != null){
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
    }
}
