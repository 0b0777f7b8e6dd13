/*
 * Builds and drives a group-photo overlay for a live or playback class: a local student tile, a
 * teacher tile, a strip of honor titles and a strip of teammates, all scaled to fit the screen,
 * and on request it composes one photo bitmap from them. The constructor reads user, teacher and
 * plan data, builds the views and fills the title and team list. In live mode the tile states come
 * from GroupPhotoBll, and RTC callbacks (join, first frame, offline, video state) change those
 * shared status objects, then post redraws to the main thread. In playback mode the student tile
 * shows a front-camera CameraX preview once a permission check started by start or onResume
 * passes, and the teacher tile gets a fixed joined placeholder. LiveSurfaceCreate feeds video into
 * the SurfaceTextureViews through RtcCutVideo, and takePhoto runs a chain of animations whose last
 * step snapshots the pager, overlays the video frames and hands the result to OnPhotoGet.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.pager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.TeacherInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.adapter.HonorTitleItemViewInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.adapter.TeamItemViewInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.bll.GroupPhotoBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager.OnPhotoGet;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.utils.BitmapUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.weight.PhotoStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.weight.PhotoTeacherView;
import com.evrirex.parentsmeeting.modules.personals.widget.RecyclerViewSpacesItemDecoration;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.persistence.RTCLocalCtrlSaveHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Generic pager whose type parameter is used only by setData, which reacts only when the data is a
 * ClassStatisticsEntity. It also handles clicks on the student tile, but registers itself for them
 * only in live mode.
 */
public class BaseGroupPhotoPager<T> extends BaseLivePluginView implements OnUserClickListener {

    protected View frameRoot;
    protected RelativeLayout contentContainer;
    protected IRtcRoom rtcRoom;
    /**
     * Plan pattern read once in the constructor. The value 16 switches the live-mode teacher tile
     * to the same fixed placeholder status and playback flag used in playback mode.
     */
    protected int mPattern;
    private View twinkleView;
    private RecyclerView rvHonorTitle;
    private RecyclerView rv_group_photo_team;
    private SurfaceTextureView svVideoMine;
    private SurfaceTextureView svVideoTeacher;
    private TextView tvTitle;
    private ImageView ivGroupPhotoButton;
    private final DataStorage dataStorage;
    private ILiveRoomProvider liveRoomProvider;
    private GroupClassUserRtcStatus myRtcStatus;
    private GroupClassUserRtcStatus mTeacherRtcStatus;
    public int myStuId;
    private int teacherId;
    /**
     * Cached screen-fit scale. Zero means it has not been computed yet, so getAdaptedScale works
     * it out on first use and then returns the stored value.
     */
    private float adaptedScale = 0;
    private SoundPoolHelper soundPoolHelper;
    /**
     * Corner radius shared by the video outlines and by the rounded copies drawn into the photo.
     * It is set only on API 21 and above, so on older devices it stays 0.
     */
    private float radius;
    private PreviewView mPreviewView;
    private CameraSelector cameraSelector;
    // Used to bind the lifecycle of cameras to the lifecycle owner
    private ProcessCameraProvider processCameraProvider;
    /**
     * Holds the result of the last camera permission check in playback mode. onResume runs the
     * check again only while this is false.
     */
    private boolean cameraPermissionIsOk = true;
    private PhotoStudentView pStudentView;
    private PhotoTeacherView pTeacherView;
    private boolean isPlayBack;
    private GroupPhotoBll groupPhotoBll;
    private DLLoggerToDebug mLogtf;

    /**
     * Assigns liveRoomProvider, groupPhotoBll, isPlayBack and the ids before calling initView and
     * initUserData, because both methods read those fields. initUserData also needs the video
     * views that initView creates, so this call order must be kept.
     */
    public BaseGroupPhotoPager(Context context, GroupPhotoBll groupPhotoBll, ILiveRoomProvider liveRoomProvider, boolean isPlayBack) {
        super(context);
        this.liveRoomProvider = liveRoomProvider;
        this.groupPhotoBll = groupPhotoBll;
        this.isPlayBack = isPlayBack;
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "group3v3");
        dataStorage = liveRoomProvider.getDataStorage();
        // Ids that fail to parse fall back to 0 for the student and -1 for the teacher, so with a
        // bad teacher id the callbacks that compare against teacherId stay silent.
        myStuId = XesConvertUtils.tryParseInt(dataStorage.getUserInfo().getId(), 0);
        teacherId = XesConvertUtils.tryParseInt(dataStorage.getTeacherInfo().getId(), -1);
        mPattern = liveRoomProvider.getDataStorage().getPlanInfo().getPattern();
        initView();
        initUserData();
        // In playback the camera provider is requested at once, but the preview starts only after
        // start or onResume runs checkPermission.
        if (isPlayBack) {
            initCameraView();
            cameraPermissionIsOk = true;
        }

    }

    public GroupClassUserRtcStatus getMyRtcStatus() {
        return myRtcStatus;
    }

    /**
     * Looks up the views, applies the adapted scale to the root, and gives each tile an initial
     * status. Live mode takes the statuses from GroupPhotoBll, and playback builds local
     * placeholders marked joined and video-prepared. It then sets up both horizontal lists and
     * attaches new SurfaceTextureViews to the tiles.
     */
    public void initView() {
        frameRoot = findViewById(R.id.rl_group_photo_root);
        frameRoot.setScaleX(getAdaptedScale());
        frameRoot.setScaleY(getAdaptedScale());
        tvTitle = findViewById(R.id.tv_group_photo_title);
        contentContainer = findViewById(R.id.rl_group_photo_container);
        pStudentView = findViewById(R.id.sv_group_photo_video_mine);
        pTeacherView = findViewById(R.id.sv_group_photo_video_teacher);
        pStudentView.setDataStorage(dataStorage);
        pTeacherView.setDataStorage(dataStorage);
        if (isPlayBack) {
            pStudentView.setPlayBack(true);
            pTeacherView.setPlayBack(true);
        } else {
            // Pattern 16 in live mode marks only the teacher tile as playback. The student tile
            // keeps the live behavior and its click listener.
            if (mPattern == 16) {
                pTeacherView.setPlayBack(true);
            }
            pStudentView.setOnUserClickListener(this);
        }
        GroupClassUserRtcStatus status = null;
        if (!isPlayBack) {
            // The teacher status is fetched from GroupPhotoBll and then filled with a teacher
            // identity by initTeacherStatus, which writes into the object it receives.
            status = groupPhotoBll.getUserRtcStatus(teacherId);
            status = initTeacherStatus(status);
            myRtcStatus = groupPhotoBll.getUserRtcStatus(myStuId);
            pStudentView.setUserStatus(myRtcStatus);
        } else {
            // Playback has no RTC data, so the student tile shows a locally built identity taken
            // from the user info and is marked joined and video-prepared from the start.
            GroupHonorStudent honorStudent = new GroupHonorStudent();
            honorStudent.setStuId(myStuId);
            honorStudent.setStuName(liveRoomProvider.getDataStorage().getUserInfo().getShowName());
            honorStudent.setEnName(liveRoomProvider.getDataStorage().getUserInfo().getEnglishName());
            honorStudent.setMe(true);
            honorStudent.setTeacher(false);
            GroupClassUserRtcStatus groupClassUserRtcStatus = new GroupClassUserRtcStatus();
            groupClassUserRtcStatus.setGroupHonorStudent(honorStudent);
            groupClassUserRtcStatus.setJoined(true);
            groupClassUserRtcStatus.setVideoPrepared(true);
            pStudentView.setUserStatus(groupClassUserRtcStatus);
        }
        pStudentView.invalidate();
        if (!isPlayBack) {
            // Under pattern 16 the teacher tile gets a fresh joined, prepared status, and
            // mTeacherRtcStatus stays null. Every teacher callback below checks for null, so in
            // that case they only redraw the tile.
            if (mPattern == 16) {
                GroupClassUserRtcStatus groupClassUserRtcStatus = new GroupClassUserRtcStatus();
                groupClassUserRtcStatus.setJoined(true);
                groupClassUserRtcStatus.setVideoPrepared(true);
                pTeacherView.setUserStatus(groupClassUserRtcStatus);
            } else {
                mTeacherRtcStatus = status;
                pTeacherView.setUserStatus(mTeacherRtcStatus);
            }

        } else {
            GroupClassUserRtcStatus groupClassUserRtcStatus = new GroupClassUserRtcStatus();
            groupClassUserRtcStatus.setJoined(true);
            groupClassUserRtcStatus.setVideoPrepared(true);
            pTeacherView.setUserStatus(groupClassUserRtcStatus);
        }
        pTeacherView.invalidate();
        twinkleView = findViewById(R.id.anim_group_photo_twinkle);
        rvHonorTitle = findViewById(R.id.rv_group_photo_video_honor_title);
        rvHonorTitle.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_group_photo_team = findViewById(R.id.rv_group_photo_team);
        rv_group_photo_team.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Puts a 7dp gap to the right of each teammate item through the decoration's
        // "right_decoration" key.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("right_decoration", XesDensityUtils.dp2px(7));
        rv_group_photo_team.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));
        // The video surfaces are created in code and handed to the tiles. takePhoto later reads
        // frames from them with getBitmap to overlay onto the snapshot.
        svVideoMine = new SurfaceTextureView(mContext);
        svVideoTeacher = new SurfaceTextureView(mContext);
        pStudentView.setVideoView(svVideoMine);
        pTeacherView.setVideoView(svVideoTeacher);
        ivGroupPhotoButton = findViewById(R.id.iv_group_photo_button);

        // Clips both video surfaces to an 8dp rounded outline. Outline clipping needs API 21,
        // which is why radius stays 0 below that level.
        if (Build.VERSION.SDK_INT >= 21 && svVideoMine != null && svVideoTeacher != null) {
            radius = XesDensityUtils.dp2px(8);
            svVideoMine.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            svVideoMine.setClipToOutline(true);
            svVideoTeacher.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            svVideoTeacher.setClipToOutline(true);
        }
    }

    /**
     * Fills the given status with a teacher identity: the teacher id, the name as both display and
     * English name, and the avatar when teacher info is present, with energy and gold set to 0. It
     * writes into the object passed in and returns that same object.
     */
    private GroupClassUserRtcStatus initTeacherStatus(GroupClassUserRtcStatus status) {
        GroupHonorStudent teacher = new GroupHonorStudent();
        teacher.setStuId(teacherId);
        if (dataStorage != null && dataStorage.getTeacherInfo() != null) {
            TeacherInfoProxy teacherInfo = dataStorage.getTeacherInfo();
            teacher.setStuName(teacherInfo.getName());
            teacher.setEnName(teacherInfo.getName());
            teacher.setIconUrl(teacherInfo.getAvatar());
        }
        teacher.setMe(false);
        teacher.setTeacher(true);
        teacher.setEnergy(0);
        teacher.setGold(0);
        status.setGroupHonorStudent(teacher);
        return status;
    }

    public void invalidateTeacherView() {
        if (pTeacherView != null) {
            pTeacherView.invalidate();
        }
    }

    /**
     * Called when the local user joins the RTC room. It marks the student's own video prepared and
     * the teacher as joined, then posts a redraw of the student tile to the main thread, since the
     * callback may come from another thread.
     */
    public void localUserJoin(long uid) {
        myRtcStatus.setVideoPrepared(true);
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

    /**
     * The first remote frame for the teacher marks the teacher video prepared. For the local
     * student id it also marks the student prepared and, in live mode with an RTC room, asks the
     * room for a renderer view for that uid. rtcRoom is never assigned in this class, and when it
     * is null the request is skipped. Each branch posts its own tile redraw.
     */
    public void remoteFirstVideoRecve(long uid) {
        if (uid == teacherId) {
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
        if (myRtcStatus != null && uid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            if (!isPlayBack && rtcRoom != null) {
                rtcRoom.obtainRendererView(uid);
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pStudentView.invalidate();
                }
            });
        }
    }

    /**
     * Reacts only to the teacher id. It marks the teacher as not joined so the redraw can show the
     * offline state, and offline events for other uids are ignored.
     */
    public void didOffline(long uid) {
        if (uid == teacherId) {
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
     * Changes the teacher status inside the posted runnable, so the update runs on the main
     * thread. States 1 and 2 mark the video prepared, state 4 marks it not prepared, and any other
     * state leaves the flag as it is but still redraws the tile.
     */
    public void onRemoteVideoStateChange(long uid, final int state) {
        if (uid == teacherId) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        case 1:
                        case 2:
                            if (mTeacherRtcStatus != null) {
                                mTeacherRtcStatus.setVideoPrepared(true);
                            }
                            break;
                        case 4:
                            if (mTeacherRtcStatus != null) {
                                mTeacherRtcStatus.setVideoPrepared(false);
                            }
                            break;
                    }
                    pTeacherView.invalidate();
                }
            });
        }
    }

    /**
     * Only a ClassStatisticsEntity is used, and its honor titles go to the honor-title list
     * through a new adapter on each call. Data of any other type is ignored.
     */
    public void setData(T data) {
        if (data instanceof ClassStatisticsEntity) {
            ClassStatisticsEntity statisticsEntity = (ClassStatisticsEntity) data;
            List honorTitleListBeanList = statisticsEntity.getHonorTitles();
            RCommonAdapter adapter = new RCommonAdapter(mContext, honorTitleListBeanList);
            adapter.addItemViewDelegate(new HonorTitleItemViewInterface(mContext));
            rvHonorTitle.setAdapter(adapter);
        }
    }

    /**
     * Joins grade name and subject name, adds a space only if either was present, adds the sort
     * flag through a fixed template when it is positive, and always ends with a fixed suffix. For
     * example, grade "G3", subject "Math" and sort flag 5 give "G3Math 第5讲 本讲合影", and empty names
     * with flag 0 give just " 本讲合影".
     */
    private String createTitle() {
        StringBuilder sb = new StringBuilder("");
        PlanInfoProxy info = dataStorage.getPlanInfo();
        if (!TextUtils.isEmpty(info.getGradeName())) {
            sb.append(info.getGradeName());
        }
        if (!TextUtils.isEmpty(info.getSubjectName())) {
            sb.append(info.getSubjectName());
        }
        if (sb.length() > 0) {
            sb.append(" ");
        }
        if (info.getSortFlag() > 0) {
            sb.append(String.format("第%s讲", info.getSortFlag()));
        }
        return sb.append(" 本讲合影").toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_group_photo_new;
    }

    /**
     * Sets the title, connects each video surface to its source through LiveSurfaceCreate, and
     * fills the team list from the forced-group JSON kept in the shared group-class data.
     */
    public void initUserData() {
        tvTitle.setText(createTitle());
        // The teacher source gets the sub-rectangle with left 0.75, right 1, top 0 and bottom
        // 0.44444445. These four bounds are passed unchanged to RtcCutVideo when the surface is
        // created.
        RectF rectF = new RectF();
        rectF.left = 0.75f;
        rectF.right = 1f;
        rectF.top = 0f;
        rectF.bottom = 0.44444445f;
        // RTC mode applies only in live classes that are not new-record-and-main. In that mode the
        // teacher id is the source id. Otherwise the id comes from the "get_player_id" plugin
        // action and the RTMP path of RtcCutVideo is used.
        boolean isRtc = !LiveBussUtil.isNewRecordAndMain(liveRoomProvider);
        if (isPlayBack) {
            isRtc = false;
        }
        long id = 0;
        if (isRtc) {
            id = XesConvertUtils.tryParseInt(dataStorage.getTeacherInfo().getId(), 0);
        } else {
            PluginActionData data = PluginActionData.obtainData("get_player_id");
            id = liveRoomProvider.doPluginAction(data).getLong("id");
        }
        svVideoTeacher.setSurfaceCreate(new LiveSurfaceCreate(id, rectF, 0, isRtc));

        // The local student's surface always uses the RTC path with id 0, the full 0..1 rectangle
        // and mirror flag 1.
        RectF myRectF = new RectF(0, 0, 1, 1);
        svVideoMine.setSurfaceCreate(new LiveSurfaceCreate(0, myRectF, 1, true));
        String forceGroupStr = dataStorage.getGroupClassShareData().getForceGroupStr();
        List<GroupStudent> students = new ArrayList<>();
        if (!XesStringUtils.isEmpty(forceGroupStr)) {
            Groups3v3 groups3v3 = JsonUtil.jsonToObject(forceGroupStr, Groups3v3.class);
            if (groups3v3 != null) {
                // Every student in every group except the current user is collected into one flat
                // list, so the strip shows the teammates without the user.
                int stuInt = Integer.parseInt(dataStorage.getUserInfo().getId());
                List<GroupInfo3v3> list = groups3v3.getGroups();

                for (int i = 0; i < list.size(); i++) {
                    GroupInfo3v3 groupInfo = list.get(i);
                    List<GroupStudent> studentList = groupInfo.getList();
                    if (studentList != null && !studentList.isEmpty()) {
                        for (int j = 0; j < studentList.size(); j++) {
                            GroupStudent groupStudent = studentList.get(j);
                            if (stuInt != groupStudent.getStuId()) {
                                students.add(groupStudent);
                            }
                        }
                    }
                }
            }
        }
        // Pad the team list with empty slots up to five
        int i = 5 - students.size();
        // When five or more teammates were found the count is zero or negative and no padding is
        // added. For example, 2 teammates give 3 blank GroupStudent entries, and 7 give none, so
        // all 7 are shown.
        for (int j = 0; j < i; j++) {
            students.add(new GroupStudent());
        }
        RCommonAdapter adapter = new RCommonAdapter(mContext, students);
        adapter.addItemViewDelegate(new TeamItemViewInterface(mContext, dataStorage));
        rv_group_photo_team.setAdapter(adapter);

    }

    /**
     * Redraws the student tile. In playback it also re-checks the camera permission if the last
     * check failed, for example after the user returns from the settings screen.
     */
    public void onResume() {
        pStudentView.invalidate();
        if (isPlayBack && !cameraPermissionIsOk) {
            checkPermission();
        }
    }

    public void onPause() {

    }

    /**
     * Dismisses any open popup, removes the surface callbacks before destroying both video
     * surfaces, and releases the last sound helper made by takePhoto. In playback it also hides
     * and removes the camera preview and unbinds all CameraX use cases, so the camera is released.
     */
    public void onDestroy() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        svVideoTeacher.setSurfaceCreate(null);
        svVideoTeacher.destroy();
        svVideoMine.setSurfaceCreate(null);
        svVideoMine.destroy();
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        // Resetting the flag to true means a later onResume will not start a new permission check
        // after teardown.
        if (isPlayBack) {
            pStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
            if (mPreviewView != null) {
                mPreviewView.setVisibility(View.GONE);
                pStudentView.removeVideoView(mPreviewView);
            }
            if (processCameraProvider != null) {
                processCameraProvider.unbindAll();
            }
            cameraPermissionIsOk = true;
        }
    }

    /**
     * Refreshes the student tile each time the pager is shown. Live mode reads the current status
     * again from GroupPhotoBll and replaces myRtcStatus, which the RTC callbacks then change.
     * Playback rebuilds the same local placeholder that initView creates.
     */
    public void show() {
        if (groupPhotoBll != null) {
            if (!isPlayBack) {
                myRtcStatus = groupPhotoBll.getUserRtcStatus(myStuId);
                pStudentView.setUserStatus(myRtcStatus);
            } else {
                GroupHonorStudent honorStudent = new GroupHonorStudent();
                honorStudent.setStuId(myStuId);
                honorStudent.setStuName(liveRoomProvider.getDataStorage().getUserInfo().getShowName());
                honorStudent.setEnName(liveRoomProvider.getDataStorage().getUserInfo().getEnglishName());
                honorStudent.setMe(true);
                honorStudent.setTeacher(false);
                GroupClassUserRtcStatus groupClassUserRtcStatus = new GroupClassUserRtcStatus();
                groupClassUserRtcStatus.setGroupHonorStudent(honorStudent);
                groupClassUserRtcStatus.setJoined(true);
                groupClassUserRtcStatus.setVideoPrepared(true);
                pStudentView.setUserStatus(groupClassUserRtcStatus);

            }

        }
    }

    public void hide() {

    }

    /**
     * Runs on the main handler: the shutter button squashes vertically and springs back over 500
     * ms with a shutter sound at the start. When that ends, the gate halves slide in and then out
     * with a flash, and when the left half finishes leaving, the snapshot is composed and passed
     * to the listener. The listener is called exactly once per shot, with null if no drawing cache
     * could be built.
     */
    public void takePhoto(final OnPhotoGet onPhotoGetListener) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivGroupPhotoButton, "scaleY", 1f, 0.3f, 1f);
                objectAnimator.setDuration(500);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // A new helper is created on every shot. The previous one is released
                        // here, the last one in onDestroy.
                        if (soundPoolHelper != null) {
                            soundPoolHelper.release();
                        }
                        soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
                        soundPoolHelper.playMusic(R.raw.livebusiness_take_photo, 1.0f, false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The gate width is both bitmaps' widths minus an overlap scaled from the
                        // left bitmap's width. For example, a left width of 307 and a right width
                        // of 300 give 307 + 300 - 166 = 441.
                        View vGate = findViewById(R.id.anim_group_photo_gate);
                        vGate.setVisibility(View.VISIBLE);
                        Bitmap bitmapLeft = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_photo_pic_left);
                        Bitmap bitmapRight = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_photo_pic_right);
                        ViewGroup.LayoutParams layoutParams = vGate.getLayoutParams();
                        layoutParams.width = bitmapLeft.getWidth() + bitmapRight.getWidth() - (int) (166 * bitmapLeft.getWidth() * 1f / 307);
                        vGate.setLayoutParams(layoutParams);
                        ImageView left_img = findViewById(R.id.anim_group_photo_left_img);
                        ImageView right_img = findViewById(R.id.anim_group_photo_right_img);
                        Animation left_in_animation = AnimationUtils.loadAnimation(mContext, R.anim.live_business_photo_left_enter);
                        Animation left_out_animation = AnimationUtils.loadAnimation(mContext, R.anim.live_business_photo_left_out);
                        Animation right_in_animation = AnimationUtils.loadAnimation(mContext, R.anim.live_business_photo_right_enter);
                        Animation right_out_animation = AnimationUtils.loadAnimation(mContext, R.anim.live_business_photo_right_out);
                        // After the left half slides in, a 100 ms pause passes, then the flash
                        // plays and the left half slides out. Its exit is what starts the photo
                        // composition, so only the left side drives the capture.
                        left_in_animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                LiveMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        playTwinkleAnimation();
                                        left_img.startAnimation(left_out_animation);
                                    }
                                }, 100);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        left_out_animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The gate is hidden before the drawing cache is built, so the
                                // capture shows the pager without the shutter animation.
                                vGate.setVisibility(View.GONE);
                                BaseGroupPhotoPager.this.setDrawingCacheEnabled(true);
                                BaseGroupPhotoPager.this.buildDrawingCache();
                                Bitmap bitmap = BaseGroupPhotoPager.this.getDrawingCache();
                                if (bitmap != null) {
                                    int w = bitmap.getWidth();
                                    int h = bitmap.getHeight();
                                    // The output bitmap keeps the drawing cache's size. The cached
                                    // snapshot is scaled by 1/scale to undo the scaling of the
                                    // root view and then drawn centered into it.
                                    Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(bitmap2);
                                    float scale = getAdaptedScale();
                                    // For example, with a 1000x600 cache and scale 1.25 the
                                    // snapshot becomes 800x480 and is drawn at offset (100, 60).
                                    bitmap = BitmapUtils.scaleBitmap(bitmap, 1f / scale);
                                    canvas.drawBitmap(bitmap, (bitmap2.getWidth() - bitmap.getWidth()) / 2f, (bitmap2.getHeight() - bitmap.getHeight()) / 2f, null);
                                    BaseGroupPhotoPager<T> viewRoot = BaseGroupPhotoPager.this;
                                    // Video frames are read straight from the SurfaceTextureViews,
                                    // rounded with the shared radius, and drawn at each view's
                                    // position relative to the pager. The tile's own drawing cache
                                    // is then drawn on top so its decorations cover the frame.
                                    // Both steps are skipped when no frame bitmap is available.
                                    Bitmap bitmapT = svVideoTeacher.getBitmap();
                                    int[] loc = ViewUtil.getLoc(svVideoTeacher, viewRoot);
                                    if (bitmapT != null) {
                                        Bitmap r = XesImageUtils.getRoundedCornerBitmap(bitmapT, radius);
                                        canvas.drawBitmap(r, loc[0], loc[1], null);
                                        bitmapT.recycle();
                                        r.recycle();

                                        loc = ViewUtil.getLoc(pTeacherView, viewRoot);
                                        pTeacherView.setDrawingCacheEnabled(true);
                                        pTeacherView.buildDrawingCache();
                                        Bitmap bitmapS = pTeacherView.getDrawingCache();
                                        canvas.drawBitmap(bitmapS, loc[0] + 0.5f, loc[1], null);
                                        pTeacherView.setDrawingCacheEnabled(false);
                                        pTeacherView.destroyDrawingCache();
                                    }
                                    // In live mode the student's frame is added only when the
                                    // status reports a non-zero video state. Playback reads the
                                    // CameraX preview bitmap instead of the student's
                                    // SurfaceTextureView.
                                    if (!isPlayBack) {
                                        mLogtf.d("getPhoto:t=" + (bitmapT == null) + ",EnableV=" + myRtcStatus.getUserVideoState());
                                        if (myRtcStatus.getUserVideoState() != 0) {
                                            Bitmap bitmapM = svVideoMine.getBitmap();
                                            loc = ViewUtil.getLoc(svVideoMine, viewRoot);
                                            if (bitmapM != null) {
                                                Bitmap bitmapR = XesImageUtils.getRoundedCornerBitmap(bitmapM, radius);
                                                canvas.drawBitmap(bitmapR, loc[0] + 0.5f, loc[1], null);
                                                bitmapM.recycle();
                                                bitmapR.recycle();
                                                loc = ViewUtil.getLoc(pStudentView, viewRoot);
                                                pStudentView.setDrawingCacheEnabled(true);
                                                pStudentView.buildDrawingCache();
                                                Bitmap bitmapS = pStudentView.getDrawingCache();
                                                canvas.drawBitmap(bitmapS, loc[0], loc[1], null);
                                                pStudentView.setDrawingCacheEnabled(false);
                                                pStudentView.destroyDrawingCache();
                                            }
                                            mLogtf.d("getPhoto:m=" + (bitmapM == null));
                                        }
                                    } else {
                                        Bitmap bitmapM = mPreviewView.getBitmap();
                                        loc = ViewUtil.getLoc(mPreviewView, viewRoot);
                                        if (bitmapM != null) {
                                            Bitmap bitmapR = XesImageUtils.getRoundedCornerBitmap(bitmapM, radius);
                                            canvas.drawBitmap(bitmapR, loc[0] + 0.5f, loc[1], null);
                                            bitmapM.recycle();
                                            bitmapR.recycle();

                                            loc = ViewUtil.getLoc(pStudentView, viewRoot);
                                            pStudentView.setDrawingCacheEnabled(true);
                                            pStudentView.buildDrawingCache();
                                            Bitmap bitmapS = pStudentView.getDrawingCache();
                                            canvas.drawBitmap(bitmapS, loc[0], loc[1], null);
                                            pStudentView.setDrawingCacheEnabled(false);
                                            pStudentView.destroyDrawingCache();
                                        }

                                    }

                                    // The pager's drawing cache is turned off only after every
                                    // overlay has been drawn from it.
                                    setDrawingCacheEnabled(false);
                                    destroyDrawingCache();
                                    // When scale is above 1, the centered region the size of the
                                    // scaled snapshot is cut out, so the output has no empty
                                    // border. With the example above this gives an 800x480 crop
                                    // starting at (100, 60). At scale 1 or below the full-size
                                    // bitmap is returned.
                                    if (scale > 1) {
                                        bitmap2 = Bitmap.createBitmap(bitmap2, (w - bitmap.getWidth()) / 2, (h - bitmap.getHeight()) / 2, bitmap.getWidth(), bitmap.getHeight(), null, false);
                                    }
                                    onPhotoGetListener.onPhotoGet(bitmap2);
                                } else {
                                    onPhotoGetListener.onPhotoGet(null);
                                }

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // The right half follows the same slide-in, 100 ms pause and slide-out
                        // path but triggers nothing else. It starts together with the left half.
                        right_in_animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                LiveMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        right_img.startAnimation(right_out_animation);
                                    }
                                }, 100);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        left_img.startAnimation(left_in_animation);
                        right_img.startAnimation(right_in_animation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                objectAnimator.start();
            }
        });
    }

    /**
     * Only one popup is kept at a time. A new click dismisses the previous one, and onDestroy
     * dismisses whatever is left.
     */
    RtcItemPopupWindow popupWindow;

    /**
     * 点击头像显示禁用按钮
     *
     * @param userRTCStatus
     * @param view
     */
    @Override
    public void onUserClick(UserRTCStatus userRTCStatus, AbsStudentView view) {
        // The click listener is registered only on the student tile, so this handles the local
        // student. Clicks without an honor identity are ignored, and the popup appears only when
        // the user has a camera.
        final GroupClassUserRtcStatus userStatus = (GroupClassUserRtcStatus) userRTCStatus;
        if (userStatus == null || userStatus.getGroupHonorStudent() == null) {
            return;
        }
        if (userStatus.hasCamera()) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, dataStorage, userStatus, false, true);
            // Positioning is posted to the tile so it runs after layout. The popup is centered
            // horizontally over the tile and sits just above it. For example, a tile at x=200 that
            // is 100 wide and a popup 160 wide give x = 200 - (80 - 50) = 170.
            pStudentView.post(new Runnable() {
                @Override
                public void run() {
                    int xy[] = new int[2];
                    pStudentView.getLocationInWindow(xy);
                    int x = xy[0] - (popupWindow.getContentView().getMeasuredWidth()
                            / 2 - pStudentView.getWidth() / 2);
                    int y = xy[1] - popupWindow.getContentView().getMeasuredHeight();
                    popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                }
            });

            popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
                @Override
                public void onMuteAudio(UserRTCStatus userRTCStatus, boolean mute) {
                    popupWindow.dismiss();
                }

                // Toggling video closes the popup, turns the student's outgoing video stream off
                // or on in live mode, saves the local control state for this user, reports the
                // camera change to the audit helper, and redraws the tile.
                @Override
                public void onMuteVideo(UserRTCStatus userRTCStatus, boolean mute) {
                    popupWindow.dismiss();
                    if (!isPlayBack && rtcRoom != null) {
                        rtcRoom.enableVideoNetStream(myStuId, !mute, true);
                    }
                    RTCLocalCtrlSaveHelper rtcLocalCtrlSaveHelper = new RTCLocalCtrlSaveHelper(userStatus);
                    rtcLocalCtrlSaveHelper.saveLocalRtcCtrlStatus();
                    auditSendMsg(mute);
                    pStudentView.invalidate();
                }
            });
        }
    }

    /**
     * Sends "cameraclosed" when video is muted and "rtcready" when it is turned back on, with
     * false as the first argument in both cases.
     */
    public void auditSendMsg(boolean mute) {
        AuditHelper.getInstance(liveRoomProvider.getDataStorage())
                .auditStatusChange(false, mute ? "cameraclosed" : "rtcready");
    }

    /**
     * 拍照闪光动画
     */
    public void playTwinkleAnimation() {
        // The view stays visible after the animation but ends at alpha 0. The alpha runs 0, 1, 0,
        // 1, 0 over 300 ms, which gives two quick flashes.
        twinkleView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(twinkleView, "alpha", 0f, 1f, 0f, 1f, 0f);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 适配不同分辨率的缩放值
     *
     * @return
     */
    public float getAdaptedScale() {
        // Fits a 375x667 dp design to the screen. adaptedHeight is 375/667 of the screen width,
        // and comparing it with the screen height decides whether the width or the height limits
        // the scale. Pad mode uses the opposite comparison. For example, a 1920x1080 phone gives
        // adaptedHeight 1079, the height is not smaller, so the scale is 1080 / dp2px(375), or
        // 0.96 if that is 1125 px.
        if (adaptedScale == 0) {
            float width = 375;
            float height = 667;
            int screenHeight = XesScreenUtils.getScreenHeight();
            float screenWidth = XesScreenUtils.getScreenWidth();
            int adaptedHeight = (int) (width * 1f / height * screenWidth);
            if (liveRoomProvider.getDataStorage().getRoomData() != null && liveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                if (screenHeight > adaptedHeight) {
                    adaptedScale = screenWidth * 1f / XesDensityUtils.dp2px(height);
                } else {
                    adaptedScale = screenHeight * 1f / XesDensityUtils.dp2px(width);
                }
            } else {
                if (screenHeight < adaptedHeight) {
                    adaptedScale = screenWidth * 1f / XesDensityUtils.dp2px(height);
                } else {
                    adaptedScale = screenHeight * 1f / XesDensityUtils.dp2px(width);

                }
            }
        }
        return adaptedScale;
    }

    /**
     * Connects a SurfaceTextureView to RtcCutVideo. A non-null surface starts rendering source id
     * into it with the given bounds and mirror flag, and a null surface stops rendering on the
     * surface last started. isRtc chooses between the RTC and RTMP calls.
     */
    class LiveSurfaceCreate implements SurfaceCreate {
        long id;
        RectF rectF;
        int isMirror;
        boolean isRtc;

        LiveSurfaceCreate(long id, RectF rectF, int isMirror, boolean isRtc) {
            this.id = id;
            this.rectF = rectF;
            this.isMirror = isMirror;
            this.isRtc = isRtc;
        }

        /**
         * The last started surface is kept because the stop call needs that exact surface.
         * Clearing it afterwards stops a repeated null callback from stopping the same surface
         * twice.
         */
        Surface mSurface;

        @Override
        public void onCreate(Surface surface) {
            if (surface != null) {
                mSurface = surface;
                if (isRtc) {
                    RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
                } else {
                    RtcCutVideo.getInstance().javaStartRtmp(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
                }
            } else {
                if (mSurface != null) {
                    if (isRtc) {
                        RtcCutVideo.getInstance().javastop(mSurface, id);
                    } else {
                        RtcCutVideo.getInstance().javaStopRtmp(mSurface, id);
                    }
                    mSurface = null;
                }
            }

        }
    }

    /**
     * Creates the preview view and asks for the CameraX provider. The callback runs on the main
     * executor, stores the provider and prepares the tile. If getting the provider fails, the
     * error is printed and the provider stays null, so startPreview later skips binding.
     */
    private void initCameraView() {
        Executor executor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        final ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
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
     * Only chooses the front lens and puts the preview view into the student tile. Binding the
     * camera to a lifecycle happens in startPreview.
     */
    void bindPreview() {
        cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
        pStudentView.changeVideoState(RTCVideoState.CONNECTED);
        pStudentView.setVideoView(mPreviewView);
    }

    /**
     * Checks the permission with code 201 and then code 202, and uses only the result for 201.
     * That result is applied after a 1000 ms delay: granted starts the preview, denied hides it
     * and shows the no-video state. The stored flag lets onResume try again.
     */
    private void checkPermission() {
        boolean havePermissionStat = XesPermission.checkPermissionHave(mContext, 201);
        XesPermission.checkPermissionHave(mContext, 202);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraPermissionIsOk = havePermissionStat;
                if (havePermissionStat) {
                    startPreview();
                } else {
                    pStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
                    mPreviewView.setVisibility(View.GONE);
                    pStudentView.invalidateVideoUI();
                }
            }
        }, 1000);
    }

    /**
     * Camera use starts here only in playback. Live mode gets its video from RTC.
     */
    public void start() {
        if (isPlayBack) {
            checkPermission();
        }
    }

    /**
     * Attaches the preview view again only if it has no parent, since onDestroy may have removed
     * it. unbindAll comes before bindToLifecycle so a repeated start does not bind the camera
     * twice. mContext must be an Activity that is also a LifecycleOwner for the cast to work, and
     * an IllegalArgumentException from binding is printed and ignored.
     */
    private void startPreview() {
        pStudentView.changeVideoState(RTCVideoState.CONNECTED);
        mPreviewView.setVisibility(View.VISIBLE);
        if (mPreviewView.getParent() == null) {
            pStudentView.setVideoView(mPreviewView);
        }
        if (processCameraProvider != null) {
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
            processCameraProvider.unbindAll();
            try {
                processCameraProvider.bindToLifecycle((LifecycleOwner) (Activity) mContext, cameraSelector, preview);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }
        pStudentView.invalidateVideoUI();
    }

}
