/*
 * Builds the group-photo screen of a 3v3 live class and composes a snapshot of it. The screen
 * holds a scaled frame with the student's own video, the main teacher's video, a row of honor
 * titles and a row of teammates. The constructor chooses whether the teacher picture comes from
 * RTC or from the player. initView then inflates the layout, registers the RTC listeners and
 * resolves the two UserRTCStatus objects, and initData sets the title, binds each
 * SurfaceTextureView to a LiveSurfaceCreate and fills the team list from cached JSON. RTC
 * callbacks mutate the shared teacher and student status objects and redraw the matching views;
 * takePhoto chains the button, gate and twinkle animations and, when the left gate image exits,
 * merges the view's drawing cache with both video frames into one bitmap for the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.pager;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatec.omni.RTCChannel;
import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.adapter.HonorTitleItemViewInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.adapter.TeamItemViewInterface;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity.ClassStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.utils.BitmapUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight.PhotoTeacherView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.personals.widget.RecyclerViewSpacesItemDecoration;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * T is only inspected in setData, where a ClassStatisticsEntity fills the honor-title list and any
 * other value is ignored. The class is registered as an engine listener for the student's own
 * video state and also acts as the click listener of the student view.
 */
public class BaseGroupPhotoPager<T> extends LiveBasePager implements RTCEngine.IRtcEngineEventListener, OnUserClickListener {
    protected final LiveGetInfo mGetInfo;
    protected final LiveViewAction mViewManager;
    /**
     * 是否开启Rtc(Rtc or Rtmp)
     */
    protected boolean isRtcPlay;
    protected RelativeLayout contentContainer;
    protected View frameRoot;
    private RecyclerView rvHonorTitle;
    private RecyclerView rv_group_photo_team;
    private ImageView ivGroupPhotoButton;
    private TextView tvTitle;
    /**
     * Parsed from the stuId string with a fallback of 0, and compared against RTC uids in the
     * engine callbacks.
     */
    public int myStuId;
    /**
     * The main teacher's id with a fallback of 0; the channel callbacks only react when their uid
     * equals this value.
     */
    private int teacherId;
    /**
     * Resolved once in initView, either from the controller or built by
     * getTeacherDefaultRtcStatus, then mutated by the channel callbacks and drawn by pTeacherView.
     */
    private UserRTCStatus mTeacherRtcStatus;
    /**
     * 学生个人信息
     */
    private UserRTCStatus myRtcStatus;
    /**
     * Both video surfaces are created in code rather than inflated, and each is handed to its
     * Photo*View in initView.
     */
    private SurfaceTextureView svVideoMine;
    private SurfaceTextureView svVideoTeacher;
    private PhotoStudentView pStudentView;
    private PhotoTeacherView pTeacherView;
    private SoundPoolHelper soundPoolHelper;
    /**
     * Set to 8dp only on API 21 and above; it keeps the value 0 otherwise. The same radius rounds
     * the on-screen video outlines and the video frames pasted into the snapshot.
     */
    private float radius;
    /**
     * At most one popup is kept. A new click dismisses the previous popup before creating a new
     * one, and onDestroy dismisses the current one.
     */
    RtcItemPopupWindow popupWindow;
    /**
     * Flashed by playTwinkleAnimation while the gate images run in takePhoto.
     */
    private View twinkleView;

    public UserRTCStatus getMyRtcStatus() {
        return myRtcStatus;
    }

    /**
     * The steps must run in this order: isRtcPlay is decided first because initData reads it, and
     * initView must run before initData because initData writes into tvTitle, the surfaces and the
     * team list that initView looks up.
     */
    public BaseGroupPhotoPager(Context context, LiveGetInfo getInfo, LiveViewAction viewManager) {
        super(context, false);
        mGetInfo = getInfo;
        mViewManager = viewManager;
        // RTC is used only when an RTC config exists and the mode is "in-class" or the live status
        // is accompany. For example, mode "in-class" with a config gives true, but the next check
        // turns it back to false when that in-class live is a new record live.
        isRtcPlay = mGetInfo.getRtcConfig() != null
                && ("in-class".equals(getInfo.getMode()) || getInfo.getLiveStatus().isAccompany());
        if ("in-class".equals(getInfo.getMode()) && getInfo.isNewRecordLive()) {
            isRtcPlay = false;
        }
        // The logger must exist before initView runs, because initView registers listeners that
        // may log.
        mLogtf = new LogToFile(context, "group3v3");
        mView = initView();
        // myStuId and teacherId are parsed after initView has returned, so these fields hold 0
        // while initView runs.
        myStuId = XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0);
        teacherId = XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0);
        initData();
    }

    /**
     * Builds a new status object for the student and copies only videoPrepared from the
     * controller's status. Joined, the me flag, and energy and gold of 0 are fixed here. It
     * returns null when mGetInfo is null and reassigns myStuId as a side effect.
     */
    private UserRTCStatus getMyDefaultRtcStatus() {
        if (mGetInfo == null) {
            return null;
        }
        myStuId = XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0);
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        UserRTCStatus myRtcStatus = new UserRTCStatus();
        myRtcStatus.setJoined(true);
        myRtcStatus.setVideoPrepared(userRTCStatus.isVideoPrepared());
        GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
        groupHonorStudent.setStuId(myStuId);
        groupHonorStudent.setStuName(BusinessDataUtil.getNameForChineseClass(mGetInfo));
        groupHonorStudent.setEnName(BusinessDataUtil.getNameForEnglishClass(mGetInfo));
        groupHonorStudent.setIconUrl(mGetInfo.getStuImg());
        groupHonorStudent.setMe(true);
        groupHonorStudent.setTeacher(false);
        groupHonorStudent.setEnergy(0);
        groupHonorStudent.setGold(0);
        myRtcStatus.setGroupHonorStudent(groupHonorStudent);
        return myRtcStatus;
    }

    /**
     * 获取老师默认 这里视频 等 转态信息为默认 值
     */
    private UserRTCStatus getTeacherDefaultRtcStatus() {
        if (mGetInfo == null) {
            return null;
        }
        // Unlike the student version, this writes joined and the honor record into the object the
        // controller returns instead of into a new one. Names and icon come from the main teacher
        // info, and the teacher's English and Chinese names are both set to the same teacher name.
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

    /**
     * Runs from the constructor, so fields assigned after the call (myStuId, teacherId) still hold
     * 0 here. Every view field that initData and takePhoto use is looked up or created in this
     * method.
     */
    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_group_photo, null);
        // Listeners are registered while the layout is still being inflated, so RTC events can
        // arrive before initData has run. onDestroy removes the engine listener.
        initRtcListener(); // rtc
        frameRoot = view.findViewById(R.id.rl_group_photo_root);
        // The whole photo frame is scaled by the adapted screen scale; takePhoto rescales the
        // captured cache by 1/scale so the photo is drawn at the unscaled size.
        float scale = LiveVideoPoint.getInstance().getAdaptedScale();
        frameRoot.setScaleX(scale);
        frameRoot.setScaleY(scale);
        tvTitle = (TextView) view.findViewById(R.id.tv_group_photo_title);
        contentContainer = (RelativeLayout) view.findViewById(R.id.rl_group_photo_container);// 容器
        pStudentView = view.findViewById(R.id.sv_group_photo_video_mine);
        pTeacherView = view.findViewById(R.id.sv_group_photo_video_teacher);
        pStudentView.setGetInfo(mGetInfo);
        pTeacherView.setGetInfo(mGetInfo);
        pStudentView.setOnUserClickListener(this);

        //显示老师视频
        UserRTCStatus teacherRtcStatus = RTCControler.getInstance(mContext)
                .getUserRTCStatus(XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0));
        // myRtcStatus is shared with pStudentView by reference. Later mutations in the engine
        // callbacks and the popup only show on screen after an invalidate.
        myRtcStatus = RTCControler.getUserRTCStatus(mContext, XesConvertUtils.tryParseLong(mGetInfo.getStuId(), 0));
        pStudentView.setUserStatus(myRtcStatus);
        pStudentView.invalidate();
        // The controller's teacher status is used as-is when it already carries student info;
        // otherwise the default teacher record is filled in.
        if (teacherRtcStatus.getStudentInfo() == null) {
            mTeacherRtcStatus = getTeacherDefaultRtcStatus();
        } else {
            mTeacherRtcStatus = teacherRtcStatus;
        }
        pTeacherView.setUserStatus(mTeacherRtcStatus);
        pTeacherView.invalidate();
        twinkleView = view.findViewById(R.id.anim_group_photo_twinkle);
        rvHonorTitle = view.findViewById(R.id.rv_group_photo_video_honor_title);
        LinearLayoutManager llHonorTitleManager = new LinearLayoutManager(mContext);
        llHonorTitleManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHonorTitle.setLayoutManager(llHonorTitleManager);

        rv_group_photo_team = view.findViewById(R.id.rv_group_photo_team);
        LinearLayoutManager llTeamManager = new LinearLayoutManager(mContext);
        llTeamManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_group_photo_team.setLayoutManager(llTeamManager);
        // Adds 7dp of right-hand spacing after each team item through the decoration's
        // "right_decoration" key.
        HashMap<String, Integer> space = new HashMap<>();
        space.put("right_decoration", XesDensityUtils.dp2px(7));
        rv_group_photo_team.addItemDecoration(new RecyclerViewSpacesItemDecoration(
                space));
        svVideoMine = new SurfaceTextureView(mContext);
        svVideoTeacher = new SurfaceTextureView(mContext);
        pStudentView.setVideoView(svVideoMine);
        pTeacherView.setVideoView(svVideoTeacher);
        ivGroupPhotoButton = (ImageView) view.findViewById(R.id.iv_group_photo_button);
        // Outline clipping needs API 21 and above. With radius 8dp both videos get rounded corners
        // on screen; below API 21 they stay square.
        if (svVideoMine != null && svVideoTeacher != null && android.os.Build.VERSION.SDK_INT >= 21) {
            radius = XesDensityUtils.dp2px(8);
            svVideoMine.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            svVideoMine.setClipToOutline(true);
            svVideoTeacher.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
            svVideoTeacher.setClipToOutline(true);
        }
        return view;
    }

    /**
     * 初始化 rtc 监听
     */
    public void initRtcListener() {
        //rtc 监听
        RTCControler.getInstance(mContext).addRtcEngineEventListener(this);
        // When no GroupSpeechVideo is provided, only the engine listener above is registered and
        // the teacher status never receives channel events.
        GroupSpeechVideo rtcBaseVideo = ProxUtil.getProxUtil().get(mContext, GroupSpeechVideo.class);
        if (rtcBaseVideo != null) {
            // Status fields are changed inside the callback itself, but every redraw is posted
            // through AppMainHandler, because Android views may only be invalidated on the main
            // thread.
            rtcBaseVideo.setChannelEventListener(new RTCChannel.IRTCChannelEventListener() {
                @Override
                public void localUserJoinedWithUid(String reason, long uid) {
                    super.localUserJoinedWithUid(reason, uid);
                    // A local join marks the teacher status as joined, yet only the student view
                    // is redrawn here.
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
                public void remotefirstVideoRecvWithUid(String reason, long uid) {
                    super.remotefirstVideoRecvWithUid(reason, uid);
                    // teacherId is an int and is widened to long for the comparison, so a teacher
                    // id that failed to parse (0) only matches uid 0.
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
                }

                @Override
                public void remotefirstAudioRecvWithUid(String reason, long uid) {
                    super.remotefirstAudioRecvWithUid(reason, uid);
                }

                @Override
                public void remoteUserJoinWithUid(String reason, long uid) {
                    super.remoteUserJoinWithUid(reason, uid);
                }

                @Override
                public void didOfflineOfUid(String reason, long uid) {
                    super.didOfflineOfUid(reason, uid);
                    // When the teacher goes offline, joined is cleared and pTeacherView redraws
                    // from the updated status.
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

                @Override
                public void didOccurError(String reason, RTCEngine.RTCEngineErrorCode errorCode) {
                    super.didOccurError(reason, errorCode);
                }

                @Override
                public void connectionChangedToState(String reason, RTCConnectionStateType state, String msg) {
                    super.connectionChangedToState(reason, state, msg);
                }

                @Override
                public void onRemoteVideoStateChanged(String reason, long uid, final int state) {
                    super.onRemoteVideoStateChanged(reason, uid, state);
                    // The state value is applied on the main thread. States 1 and 2 set
                    // videoPrepared true and state 4 sets it false; any other state leaves the
                    // flag unchanged, but the view is redrawn in every case.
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
                                    default:
                                        break;
                                }
                                pTeacherView.invalidate();
                            }
                        });
                    }
                }

                @Override
                public void reportRtcStats(String reason, RTCEngine.ReportRtcStats stats) {
                    super.reportRtcStats(reason, stats);
                }

                @Override
                public void onNetworkQuality(String reason, long uid, int tx, int rx) {
                    super.onNetworkQuality(reason, uid, tx, rx);
                }

                @Override
                public void didAudioMuted(String reason, long uid, boolean muted) {
                    super.didAudioMuted(reason, uid, muted);
                }

                @Override
                public void didVideoMuted(String reason, long uid, boolean muted) {
                    super.didVideoMuted(reason, uid, muted);
                }
            });
        }
    }

    public void hide() {
    }

    public void show() {
    }

    //设置荣誉称号数据
    public void setData(T stage) {
        // Each call builds a new adapter from the entity's honor titles, which replaces the
        // previous list; values of other types leave the list untouched.
        if (stage instanceof ClassStatisticsEntity) {
            List honorTitles = ((ClassStatisticsEntity) stage).getHonorTitles();
            RCommonAdapter honorTitleAdapter = new RCommonAdapter(mContext, honorTitles);
            HonorTitleItemViewInterface honorTitleItemView = new HonorTitleItemViewInterface(mContext);
            honorTitleAdapter.addItemViewDelegate(honorTitleItemView);
            rvHonorTitle.setAdapter(honorTitleAdapter);
        }
    }

    /**
     * Grade and subject are added only when exactly one name exists, and the lesson number only
     * when planSort is above 0. For example, grades {"G3"}, subjects {"Math"} and planSort 5 give
     * "G3Math" then "G3Math " then "G3Math 第5讲", and finally "G3Math 第5讲 本讲合影". With none of these
     * present, the result is " 本讲合影", with a leading space.
     */
    private String createTitle() {
        StringBuilder sb = new StringBuilder("");
        if (mGetInfo.getGradeNames() != null && mGetInfo.getGradeNames().length == 1) {
            sb.append(mGetInfo.getGradeNames()[0]);
        }
        //学科。
        if (mGetInfo.getSubjectNames() != null && mGetInfo.getSubjectNames().length == 1) {
            sb.append(mGetInfo.getSubjectNames()[0]);
        }
        if (sb.length() > 0) {
            sb.append(" ");
        }
        //第几次课。
        if (mGetInfo.getPlanSort() > 0) {
            sb.append(String.format("第%s讲", mGetInfo.getPlanSort()));
        }
        sb.append(" 本讲合影");
        return sb.toString();
    }

    /**
     * Runs once from the constructor after the ids are parsed. It depends on tvTitle,
     * svVideoTeacher, svVideoMine and rv_group_photo_team from initView.
     */
    @Override
    public void initData() {
        tvTitle.setText(createTitle());
        //上面  老师
        RectF rectF = new RectF(0.75f, 0, 1f, 4f / 9);
        // For RTC the cut source is the teacher's uid. Otherwise the id comes from the
        // BasePlayerFragment provider, which must then be registered for this context.
        long videoPlayerId = isRtcPlay ? XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0) : ProxUtil.getProvide(mContext, BasePlayerFragment.class).getVideoPlayerId();
        // The teacher crop rect (0.75, 0, 1, 4/9) is passed to RtcCutVideo as left, top, right,
        // bottom, with mirror 0.
        svVideoTeacher.setSurfaceCreate(new LiveSurfaceCreate(videoPlayerId, rectF, 0,
                isRtcPlay));
        //下面  学生
        RectF rectF2 = new RectF(0, 0, 1, 1);
        // The student's own picture always uses the RTC path with id 0, the full 0..1 rect and
        // mirror 1.
        svVideoMine.setSurfaceCreate(new LiveSurfaceCreate(0, rectF2, 1, true));
        //除自己外的学生集合。
        List<GroupStudent> groupStudents = new ArrayList<>();
        // The team cache is stored under the cache key plus the live id. The empty default skips
        // parsing, so the list then holds only the padding entries.
        String teamInfo = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_DRIVE_CACHE + mGetInfo.getId(),
                "", 1);
        if (!XesStringUtils.isEmpty(teamInfo)) {
            Groups3v3 groups3v3 = JsonUtil.jsonToObject(teamInfo, Groups3v3.class);
            if (groups3v3 != null) {
                // Integer.parseInt is used here instead of tryParseInt, so this branch requires
                // stuId to be numeric; a non-numeric value throws NumberFormatException.
                int mMyStuid = Integer.parseInt(mGetInfo.getStuId());
                List<GroupInfo3v3> groups = groups3v3.getGroups();
                for (int i = 0; i < groups.size(); i++) {
                    List<GroupStudent> teams = groups.get(i).getList();
                    if (teams != null && !teams.isEmpty()) {
                        for (int j = 0; j < teams.size(); j++) {
                            GroupStudent teamsBean = teams.get(j);
                            // Every member of every group except the student is collected, so the
                            // list can mix students from several groups.
                            if (mMyStuid != teamsBean.getStuId()) {
                                groupStudents.add(teamsBean);
                            }
                        }
                    }
                }
            }
        }
        // 不足5人用空位补齐
        int addStudent = 5 - groupStudents.size();
        for (int i = 0; i < addStudent; i++) {
            GroupStudent groupStudent = new GroupStudent();
            groupStudents.add(groupStudent);
        }
        RCommonAdapter teamAdapter = new RCommonAdapter(mContext, groupStudents);
        TeamItemViewInterface teamItemViewInterface = new TeamItemViewInterface(mContext, mGetInfo);
        teamAdapter.addItemViewDelegate(teamItemViewInterface);
        rv_group_photo_team.setAdapter(teamAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller outlives the pager, so the listener added in initRtcListener goes with it.
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(this);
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
    }

    /**
     * Bridges a SurfaceTextureView to RtcCutVideo. A non-null surface starts drawing source id,
     * cut to rectF and mirrored by isMirror, into that surface through the RTC or RTMP entry
     * point. A null surface stops the earlier start.
     */
    class LiveSurfaceCreate implements SurfaceCreate {
        long id;
        boolean isRtc;
        RectF rectF;
        Surface mSurface;
        int isMirror;

        LiveSurfaceCreate(long id, RectF rectF, int isMirror, boolean isRtc) {
            this.id = id;
            this.rectF = rectF;
            this.isMirror = isMirror;
            this.isRtc = isRtc;
        }

        @Override
        public void onCreate(Surface surface) {
            if (surface != null) {
                mSurface = surface;
                if (isRtc) {
                    RtcCutVideo.getInstance().javastart(mSurface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
                } else {
                    RtcCutVideo.getInstance().javaStartRtmp(mSurface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
                }
            } else {
                // Stop only runs when a surface was started, and mSurface is cleared afterwards,
                // so repeated null calls stop at most once per start.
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

    @Override
    public View getRootView() {
        return mView;
    }

    /**
     * The student view is redrawn on resume so that status changes made while paused become
     * visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        pStudentView.invalidate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on the main handler. The photo button squashes along Y (scaleY 1 to 0.3 to 1 over
     * 500ms) and the shutter sound plays when it starts. When it ends, the gate images slide in
     * and out, and the bitmap is built in the left exit animation's end callback. onPhotoGet
     * receives the composed bitmap, or null when the drawing cache is unavailable.
     */
    public void takePhoto(final OnPhotoGet onPhotoGet) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator =
                        ObjectAnimator.ofFloat(ivGroupPhotoButton, "scaleY", new float[]{1, 0.3f, 1});
                objectAnimator.setDuration(500);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Each shot releases the previous SoundPoolHelper before creating a new
                        // one, so only the latest helper is kept for onDestroy to release.
                        if (soundPoolHelper != null) {
                            soundPoolHelper.release();
                        }
                        soundPoolHelper =
                                new SoundPoolHelper(mContext, 1,
                                        3);
                        soundPoolHelper.playMusic(R.raw.livebusiness_take_photo, 1.0f,
                                false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        final View vGate = mView.findViewById(R.id.anim_group_photo_gate);
                        vGate.setVisibility(View.VISIBLE);
                        //按相框左右图计算重叠后的宽度。
                        Bitmap bitmapLeft = BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.live_business_photo_pic_left);
                        Bitmap bitmapRight = BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.live_business_photo_pic_right);
                        ViewGroup.LayoutParams layoutParams = vGate.getLayoutParams();
                        // The gate width is the two image widths minus an overlap of 166/307 of
                        // the left width. For example, a left width of 307 and a right width of
                        // 300 give an overlap of 166 and a total of 307 + 300 - 166 = 441.
                        int overlapWidth = (int) (bitmapLeft.getWidth() * 166F / 307F);
                        int overlapTotalWidth = bitmapLeft.getWidth() + bitmapRight.getWidth() - overlapWidth;
                        layoutParams.width = overlapTotalWidth;
                        vGate.setLayoutParams(layoutParams);
                        final ImageView left_img = (ImageView) mView.findViewById(R.id.anim_group_photo_left_img);
                        final ImageView right_img = (ImageView) mView.findViewById(R.id.anim_group_photo_right_img);
                        Animation left_enter = AnimationUtils.loadAnimation(mContext, R.anim.live_business_photo_left_enter);
                        final Animation left_out = AnimationUtils.loadAnimation(mContext, R.anim.live_business_photo_left_out);
                        Animation right_enter = AnimationUtils.loadAnimation(mContext, R.anim.live_business_photo_right_enter);
                        final Animation right_out = AnimationUtils.loadAnimation(mContext, R.anim.live_business_photo_right_out);
                        // 100ms after the left image finishes entering, the twinkle plays and the
                        // left exit starts; the snapshot is taken when that exit ends.
                        left_enter.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                LiveMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        playTwinkleAnimation();
                                        left_img.startAnimation(left_out);
                                    }
                                }, 100L);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        left_out.setAnimationListener(new Animation.AnimationListener() {
                            @Override public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The gate is hidden before the drawing cache is built, so it does
                                // not appear in the photo. The video surfaces are then read
                                // separately with getBitmap and drawn over the cached view.
                                vGate.setVisibility(View.GONE);
                                mView.setDrawingCacheEnabled(true);
                                mView.buildDrawingCache();
                                Bitmap bitmap = mView.getDrawingCache();
                                if (bitmap != null) {
                                    int originWidth = bitmap.getWidth();
                                    int originHeight = bitmap.getHeight();
                                    Bitmap finalBitmap =
                                            Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                    Canvas canvas = new Canvas(finalBitmap);
                                    float rootViewScale = LiveVideoPoint.getInstance().getAdaptedScale();
                                    // The cached view is drawn at 1/scale, centered on a canvas of
                                    // the original size. For example, if a 1920x1080 cache is
                                    // scaled to 1280x720, it is drawn at offset (320, 180).
                                    Bitmap rootViewBitmap = BitmapUtils.scaleBitmap(bitmap, 1 / rootViewScale);
                                    canvas.drawBitmap(rootViewBitmap,
                                            (finalBitmap.getWidth() - rootViewBitmap.getWidth()) / 2.0f,
                                            (finalBitmap.getHeight() - rootViewBitmap.getHeight()) / 2.0f,
                                            null);
                                    ViewGroup rootView = (ViewGroup) mView;
                                    Bitmap teacherBitmap = svVideoTeacher.getBitmap();
                                    // Locations are taken relative to mView so they line up with
                                    // the canvas origin. The rounded video frame is drawn first
                                    // and the teacher overlay view's cache on top of it, and the
                                    // overlay is drawn only when a teacher frame was read.
                                    int teacherLoc[] = ViewUtil.getLoc(svVideoTeacher, rootView);
                                    if (teacherBitmap != null) {
                                        Bitmap tmp = XesImageUtils.getRoundedCornerBitmap(teacherBitmap, radius);
                                        canvas.drawBitmap(tmp, teacherLoc[0], teacherLoc[1], null);
                                        // The frame and its rounded copy are recycled right after
                                        // drawing, because nothing else keeps them.
                                        teacherBitmap.recycle();
                                        tmp.recycle();
                                        int pteacherLoc[] = ViewUtil.getLoc(pTeacherView, rootView);
                                        pTeacherView.setDrawingCacheEnabled(true);
                                        pTeacherView.buildDrawingCache();
                                        canvas.drawBitmap(pTeacherView.getDrawingCache(),
                                                pteacherLoc[0] + 0.5f,
                                                pteacherLoc[1],
                                                null);
                                        pTeacherView.setDrawingCacheEnabled(false);
                                        pTeacherView.destroyDrawingCache();
                                    }
                                    logger.d("getPhoto:t=" + (teacherBitmap == null) + ",EnableV=" + myRtcStatus.isEnableVideo());
                                    // The student's frame and overlay are added only while the
                                    // student's video is enabled, so with the camera off only the
                                    // cached view shows at that position.
                                    if (myRtcStatus.isEnableVideo()) {
                                        Bitmap mineBitmap = svVideoMine.getBitmap();
                                        int myLoc[] = ViewUtil.getLoc(svVideoMine,
                                                rootView);
                                        if (mineBitmap != null) {
                                            Bitmap tmp = XesImageUtils.getRoundedCornerBitmap(mineBitmap, radius);
                                            canvas.drawBitmap(tmp, myLoc[0] + 0.5f, myLoc[1], null);
                                            mineBitmap.recycle();
                                            tmp.recycle();
                                            int pMyLoc[] = ViewUtil.getLoc(pStudentView, rootView);
                                            pStudentView.setDrawingCacheEnabled(true);
                                            pStudentView.buildDrawingCache();
                                            canvas.drawBitmap(pStudentView.getDrawingCache(), pMyLoc[0], pMyLoc[1],
                                                    null);
                                            pStudentView.setDrawingCacheEnabled(false);
                                            pStudentView.destroyDrawingCache();
                                        }
                                        logger.d("getPhoto:m=" + (mineBitmap == null));
                                    }
                                    // The root cache is released only after every read from it and
                                    // from rootViewBitmap has finished.
                                    mView.setDrawingCacheEnabled(false);
                                    mView.destroyDrawingCache();
                                    Bitmap photoResult = finalBitmap;
                                    // When the scale is above 1, the photo is cropped back to the
                                    // centered region where the rescaled view was drawn; the crop
                                    // uses the same offsets as the drawing, for example (320, 180)
                                    // with size 1280x720.
                                    if (rootViewScale > 1f) {
                                        photoResult = Bitmap.createBitmap(finalBitmap,
                                                (originWidth - rootViewBitmap.getWidth()) / 2,
                                                (originHeight - rootViewBitmap.getHeight()) / 2,
                                                rootViewBitmap.getWidth(),
                                                rootViewBitmap.getHeight(), null, false);
                                    }
                                    onPhotoGet.onPhotoGet(photoResult);
                                } else {
                                    onPhotoGet.onPhotoGet(null);
                                }
                            }

                            @Override public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        right_enter.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                LiveMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        right_img.startAnimation(right_out);
                                    }
                                }, 100L);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        left_img.startAnimation(left_enter);
                        right_img.startAnimation(right_enter);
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

    @Override
    public void onOnceLastMileQuality(final RTCEngine.RTC_LASTMILE_QUALITY quality) {
    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {
    }

    /**
     * An engine event for the student's own uid marks the student's video as prepared and redraws
     * the student view.
     */
    @Override
    public void remotefirstVideoRecvWithUid(long uid) {
        if (myRtcStatus != null && uid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            pStudentView.invalidate();
        }
    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {
    }

    @Override
    public void didOfflineOfUid(long uid) {
    }

    @Override
    public void didOccurError(final RTCEngine.RTCEngineErrorCode errorCode) {
    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
    }

    /**
     * A local join with the student's uid also marks the student's video as prepared; this handler
     * reads myRtcStatus without a null check.
     */
    @Override
    public void localUserJoindWithUid(long uid) {
        if (uid == myStuId) {
            myRtcStatus.setVideoPrepared(true);
            pStudentView.invalidate();
        }
    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {
    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {
    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {
    }

    @Override
    public void connectionChangedToState(final RTCConnectionStateType state, String reason) {
    }

    @Override
    public void reportAudioVolumeOfSpeaker(final long uid, final int volume) {
    }

    /**
     * 学生  视频item 点击 显示 弹窗
     */
    @Override
    public void onUserClick(final UserRTCStatus status, AbsStudentView studentView) {
        // Nothing opens without a status carrying student info, without live info, or when the
        // user has no camera.
        if (status == null || status.getStudentInfo() == null || this.mGetInfo == null) {
            return;
        }
        if (!status.hasCamera()) {
            return;
        }
        // Any earlier popup is dismissed first, so only one popup is ever shown.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new RtcItemPopupWindow(mContext,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mGetInfo, status);
        int[] position = new int[2];
        pStudentView.getLocationInWindow(position);
        // The popup is centered horizontally above pStudentView using the content view's measured
        // size. For example, a view at x = 100 with width 200 and a popup 300 wide give x = 100 -
        // (150 - 100) = 50, and y is the view's top minus the popup height.
        int x = position[0]
                - (popupWindow.getContentView().getMeasuredWidth() / 2 - pStudentView.getWidth() / 2);
        int y = position[1] - popupWindow.getContentView().getMeasuredHeight();
        // The popup is anchored to the decor view of mContext, so mContext must be an Activity
        // here.
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.NO_GRAVITY, x, y);
        popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
            @Override
            public void onMuteAudio(UserRTCStatus rtcStatus, boolean mute) {
                popupWindow.dismiss();
            }

            @Override
            public void onMuteVideo(UserRTCStatus rtcStatus, boolean mute) {
                // Muting video updates enableVideo and userVideoState (1 when on, 0 when off),
                // mutes the local stream when an engine exists, and reports the camera state
                // through the audit helper. The student view is then redrawn.
                popupWindow.dismiss();
                RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                rtcStatus.setEnableVideo(!mute);
                rtcStatus.setUserVideoState(!mute ? 1 : 0);
                if (rtcEngine != null) {
                    rtcEngine.muteLocalVideo(mute);
                }
                auditSendMsg(mute);
                pStudentView.invalidate();
            }
        });

    }

    /**
     * Sends "cameraclosed" when the camera is turned off and "rtcready" when it is turned back on.
     */
    public void auditSendMsg(boolean isClosed) {
        String state = isClosed ? "cameraclosed" : "rtcready";
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, state);
    }

    /**
     * Flashes the overlay twice over 300ms (alpha 0, 1, 0, 1, 0). The view stays VISIBLE at alpha
     * 0 afterwards.
     */
    public void playTwinkleAnimation() {
        twinkleView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(twinkleView, "alpha", new float[]{0F, 1F, 0F, 1F, 0F});
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }
}
