/*
 * Runs the full-screen 1v1 speaking stage for a student in a 3v3 group class. The student's RTC
 * tile is shown centred and later shrunk into a corner, and the result animation plays on close.
 * start() checks permissions, then joins the "3v3_1v1" channel. The join callback, or
 * localUserJoindWithUid, calls preview(), which builds the student's own tile and runs the intro
 * animations. Volume callbacks report speech to the server once through Group1v1Action.
 * CloseView() picks the result animation from that report, then after three seconds mutes the
 * engine and hands control back through closeCallback().
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.RtcPlayerLive;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.BaseGroup3v3Item;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.BaseGroup3v3PeopleItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v31v1MyItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.InteractivingStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.Locale;

public class Group1v1Speech3v3Pager extends Group1v1BasePager implements OnUserClickListener, RTCEngine.IRtcEngineEventListener {
    /**
     * Set true by showStartView() and false three seconds after CloseView(); noteSpeaking()
     * reports only while it is true.
     */
    protected boolean isShow = false;
    private LottieAnimationView lavBg;
    private LottieAnimationView lavRibbon;
    private LottieAnimationView lavGreat;
    private View rootView;
    private LinearLayout llGroup3v31v1aCenter;
    private RelativeLayout rlGroup3v31v1RtcBg;

    /**
     * Created by initMyItemView() on the first preview; localUserJoindWithUid() skips its own
     * preview once this is non-null.
     */
    Group3v31v1MyItem myItem;
    private UserRTCStatus myRtcStatus;
    /**
     * Taken from the first student of the self group in setGroupHonorGroups3v3(); it is the key
     * for the RTC status, the cached surface, volume filtering and the mute-tip preference keys.
     */
    public int myStuId;//用户自己的id

    /**
     * Sent unchanged as the speak type in every report built by noteSpeaking().
     */
    private static final int speechType = 5;
    /**
     * Latches true on the first report attempt and is never reset in this class, so each pager
     * instance sends at most one speak report.
     */
    private boolean reported;
    /**
     * Set only by the report's success callback; CloseView() reads it to choose between the praise
     * and encouragement animations.
     */
    private boolean reportedSuccess;
    private ConfirmAlertDialog confirmAlertDialog;
    private InteractivingStatus interactivingStatus;


    /**
     * Handles mute taps on the student's own tile and ignores every other student id. Muting asks
     * for confirmation while the tip flag for that type is still true; unmuting goes straight to
     * muteSelf().
     */
    private UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(UserRTCStatus userRtcInfo, boolean mute) {
            if (myStuId == userRtcInfo.getStuId()) {
                // Builds a per-student, per-plan, per-type key; for example, myStuId 123, plan id
                // "456" and type 2 give "mute_tips_key__123_456_2" (a double underscore, because
                // the prefix already ends in one). muteSelf() writes the same key.
                String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_",
                        myStuId, mGetInfo.getId(), 2);
                // Defaults to true, so the dialog shows until muteSelf() has stored false for this
                // key once.
                boolean showTips = ShareDataManager.getInstance().getBoolean(key, true, 1);
                if (showTips && mute) {
                    showConfirmDialog(2);
                } else {
                    muteSelf(2, mute);
                }
            }
        }

        @Override
        public void onMuteVideo(UserRTCStatus userRtcInfo, boolean mute) {
            // Same flow as the audio handler, with type 1, which muteSelf() treats as video.
            if (myStuId == userRtcInfo.getStuId()) {
                String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_",
                        myStuId, mGetInfo.getId(), 1);
                boolean showTips = ShareDataManager.getInstance().getBoolean(key, true, 1);
                if (showTips && mute) {
                    showConfirmDialog(1);
                } else {
                    muteSelf(1, mute);
                }
            }
        }
    };
    private View cl_group3v3_inter;
    private TextView tv_no_see;
    private float radius;
    /**
     * Horizontal offset applied to the centre group by showMoveView(); it stays 0 until then,
     * which the popup placement uses to tell the centred layout from the moved one.
     */
    private float targetX;
    private float targetY;
    private TextView selectedNameView;
    RtcItemPopupWindow popupWindow;
    /**
     * Toggles a small popup above a tapped name, giving a video on/off action for the student's
     * own tile.
     */
    BaseGroup3v3PeopleItem.OnNameClick onNameClick = new BaseGroup3v3PeopleItem.OnNameClick() {
        @Override
        public void onNameClick(final UserRTCStatus finalEntity, final TextView tvName) {
            // Clears the highlight left on the previously chosen name before either branch runs.
            if (selectedNameView != null) {
                selectedNameView.setSelected(false);
            }
            // A second tap while the popup is showing only hides it, so the popup acts as a
            // toggle.
            if (cl_group3v3_inter.getVisibility() == View.VISIBLE) {
                cl_group3v3_inter.setVisibility(View.GONE);
                tvName.setSelected(false);
            } else {
                selectedNameView = tvName;
                cl_group3v3_inter.setVisibility(View.VISIBLE);
                tvName.setSelected(true);
                // Placement is posted so that it runs after the visibility change is handled, and
                // reads the sizes of the popup and the name view from that later pass.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] loc = ViewUtil.getLoc(tvName, (ViewGroup) mView);
                        int groupRight = llGroup3v31v1aCenter.getRight();
                        int groupBottom = llGroup3v31v1aCenter.getBottom();
                        int llWidth = llGroup3v31v1aCenter.getWidth();
                        int llHeight = llGroup3v31v1aCenter.getHeight();
                        ViewGroup.LayoutParams layoutParams1 = cl_group3v3_inter.getLayoutParams();
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) layoutParams1;
                        layoutParams.width = XesDensityUtils.dp2px(100);
                        layoutParams.height = XesDensityUtils.dp2px(61);
                        // When the group is still centred, the popup is centred horizontally over
                        // the name. For example, name x 300, popup width 200 and name width 100
                        // give a left margin of 300 - (200 - 100) / 2 = 250.
                        if (targetX == 0) {
                            layoutParams.leftMargin = loc[0] - (cl_group3v3_inter.getWidth() - tvName.getWidth()) / 2;
                        } else {
                            // After the move, the group's shift to the right corner is added back,
                            // plus width terms that together are 3/10 of the group width less
                            // 10dp, so the popup follows the shrunk tile.
                            layoutParams.leftMargin = rootView.getRight() - groupRight - LiveVideoPoint.getInstance().getRightFrameMargin()
                                    + llWidth / 5 + llWidth / 10 - XesDensityUtils.dp2px(10) + loc[0] - (cl_group3v3_inter.getWidth() - tvName.getWidth()) / 2;
                        }
                        if (targetX == 0) {
                            // Places the popup above the name, 10dp overlapping, and uses min() so
                            // that its top never goes below screen height minus its own height,
                            // keeping it on screen.
                            layoutParams.topMargin = Math.min(loc[1] - 0 - cl_group3v3_inter.getHeight() + XesDensityUtils.dp2px(10), XesScreenUtils.getScreenHeight() - cl_group3v3_inter.getHeight());
                        } else {
                            // The moved case adds the group's vertical shift plus a height term
                            // (height/4 - height/8, that is 1/8 of the group height) less 20dp
                            // before the same clamp.
                            layoutParams.topMargin = Math.min(rootView.getBottom() - groupBottom + llHeight / 4 - llHeight / 8 - XesDensityUtils.dp2px(20) + loc[1] - 0 - cl_group3v3_inter.getHeight() +
                                    XesDensityUtils.dp2px(10), XesScreenUtils.getScreenHeight() - cl_group3v3_inter.getHeight());
                        }
                        cl_group3v3_inter.setLayoutParams(layoutParams);
                        // Video state 0 means off, so the button offers to open video; any other
                        // state offers to close it.
                        String text = finalEntity.getUserVideoState() == 0 ? "打开视频" : "关闭视频";
                        tv_no_see.setText(text);
                        tv_no_see.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the selection and hides the popup before toggling video,
                                // so the next name tap starts from a closed popup.
                                selectedNameView = null;
                                cl_group3v3_inter.setVisibility(View.GONE);
                                tvName.setSelected(false);
                                if (myItem != null) {
                                    myItem.onVideo();
                                }
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * layoutView() runs right after the super constructor and needs rootView, which initView()
     * assigns.
     */
    public Group1v1Speech3v3Pager(Context context, LiveGetInfo getInfo) {
        super(context, getInfo);
        layoutView();
        initData();
    }

    @Override
    public View initView() {
        // Inflated without a parent; the root view found here gets fresh layout params in
        // layoutView().
        View view = View.inflate(mContext, R.layout.page_group3v3_1v1, null);
        // rootView, the centre group and the popup found here are all used later to compute the
        // animation and popup positions.
        rootView = view.findViewById(R.id.group3v3_group_1v1);
        lavBg = (LottieAnimationView) view.findViewById(R.id.live_business_1v1_lottie_bg);
        lavRibbon = (LottieAnimationView) view.findViewById(R.id.live_business_1v1_lottie_ribbon);
        llGroup3v31v1aCenter = (LinearLayout) view.findViewById(R.id.ll_group3v3_1v1_center);
        lavGreat = (LottieAnimationView) view.findViewById(R.id.live_business_1v1_lottie_great);

        rlGroup3v31v1RtcBg = (RelativeLayout) view.findViewById(R.id.rl_group3v3_1v1_rtc_bg);
        cl_group3v3_inter = view.findViewById(R.id.cl_group3v3_inter);
        tv_no_see = cl_group3v3_inter.findViewById(R.id.tv_group3v3_inter_left);
        return view;
    }

    /**
     * 根布局左右让出边距
     */
    private void layoutView() {
        // Replaces the root's params with full-size ones that are inset by the player's right
        // frame margin and the business left margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
        params.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        rootView.setLayoutParams(params);
    }

    @Override
    public void initData() {
        super.initData();
        // A fresh status object is created per pager; onCheckPermission() compares against its
        // stored flags to detect permission changes.
        interactivingStatus = new InteractivingStatus();
    }

    /**
     * 获取所有学生信息，包括老师
     */
    @Override
    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 groupHonorGroups3v3) {
        super.setGroupHonorGroups3v3(groupHonorGroups3v3);
        // If the self group or its list is null or empty, the earlier student and myStuId are kept
        // unchanged.
        if (mGroupHonorGroups3v3 != null) {
            if (mGroupHonorGroups3v3.getSelfGroup() != null && mGroupHonorGroups3v3.getSelfGroup().getList() != null && mGroupHonorGroups3v3.getSelfGroup().getList().size() > 0) {
                mGroupHonorStudent = mGroupHonorGroups3v3.getSelfGroup().getList().get(0);
                myStuId = mGroupHonorStudent.getStuId();
            }
        }

    }

    /**
     * 预览自己的视频，并展示开始动画
     */
    private void preview(RTCEngine rtcEngine) {
        // Uses the surface view cached by RTCControler for the student's own id; nothing is shown
        // if either that surface or the engine is missing.
        SurfaceView viewShare = RTCControler.getInstance(mContext).getCachedSurfaceView(myStuId);
        if (viewShare == null || rtcEngine == null) {
            mLogtf.d("Group1v1Speech3v3Pager rtc createRendererView fail");
        } else {
            if (rtcEngine != null) {
                // The local surface is bound before the preview starts and before the tile is
                // built, so the tile can attach an already rendering view.
                rtcEngine.setupLocalVideo(viewShare);
                //主动启动预览
                rtcEngine.startPreview();
                initMyItemView();
                showStartView();
            }
        }
    }

    /**
     * 初始化“自己”的RTC控件
     */
    private void initMyItemView() {
        //获取自己的RTCStatus
        UserRTCStatus userRTCStatus = getUserRTCStatus(myStuId);
        // Marks the student as joined and derives the enable flags from the stored states, with 0
        // meaning disabled, so the tile's first draw matches the engine mute state set in
        // joinChannel().
        userRTCStatus.setJoined(true);
        if(userRTCStatus.getUserAudioState() != 0){
            userRTCStatus.setEnableAudio(true);
        } else {
            userRTCStatus.setEnableAudio(false);
        }
        if(userRTCStatus.getUserVideoState() != 0){
            userRTCStatus.setEnableVideo(true);
        } else {
            userRTCStatus.setEnableVideo(false);
        }
        // The tile reads the honor student entry, so this field must have been filled by
        // setGroupHonorGroups3v3() first.
        userRTCStatus.setGroupHonorStudent(mGroupHonorStudent);
        myItem = new Group3v31v1MyItem(mContext, userRTCStatus, myStuId, BusinessDataUtil.isEnglish(mGetInfo));
        // Inflating against the RTC background without attaching it gives the view RelativeLayout
        // params, which the cast below relies on.
        View myItemView = LayoutInflater.from(mContext).inflate(myItem.getLayoutResId(), rlGroup3v31v1RtcBg, false);
        myItemView.setTag(myItem);
        myItem.initViews(myItemView);
        myItem.setOnNameClick(onNameClick);
        myItem.updateViews(userRTCStatus, 0, mGroupHonorStudent);
        myItem.updateMicUI();
        myItem.bindListener();
        myItem.addUserVideoActionListener(userVideoActionListener);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myItemView.getLayoutParams();
        // Centres the tile in the RTC background; the whole centre group is then animated as one
        // unit.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlGroup3v31v1RtcBg.addView(myItemView, params);
        // Posts the surface attach to the main thread after the tile is added.
        doRenderRemoteUi(myStuId, myItem);
        myItem.updateTitle(mGroupHonorStudent.getContinueName());
    }

    /**
     * Reads the shared status object held by RTCControler, so changes made here are seen by other
     * users of the controller.
     */
    public UserRTCStatus getUserRTCStatus(long uid) {
        return RTCControler.getInstance(mContext).getUserRTCStatus(uid);
    }

    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();
    }

    /**
     * 初始化RTC视频
     */
    private void doRenderRemoteUi(final long uid, final BaseGroup3v3Item courseGroupItem) {
        // Runs on the main thread and attaches the cached surface only while the worker pool and
        // its engine both exist; otherwise it only logs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //逻辑判断
                if (getWorkThread() != null && getWorkThread().getRtcEngine() != null) {
                    //通过RTCControler预先获取SurfaceView
                    SurfaceView cachedSurfaceView = RTCControler.getInstance(mContext)
                            .getCachedSurfaceView(uid);
                    // A null cached surface leaves the tile without video; this method does not
                    // retry.
                    if (cachedSurfaceView != null) {
                        //获取成功，直接渲染RTC视频流
                        courseGroupItem.doRenderRemoteUi(cachedSurfaceView);
                    } else {
                        //没获取到SurfaceView，等待RTCListener回调
                        mLogtf.d("Group1v1Speech3v3Pager get cache surfaceView fail, wait for callback");
                    }
                } else {
                    mLogtf.d("Group1v1Speech3v3Pager doRenderRemoteUi: getWorkThread() empty - " + (getWorkThread() == null));
                }
            }
        });
    }

    @Override
    public void showStartView() {
        // The fade-in and scale-in take at most 500ms; the move to the corner starts 2000ms after
        // that and also hides the message pager.
        showStartAnim();
        playLavBg();
        isShow = true;
        // Uses the pager's own postDelayed, while CloseView() uses LiveMainHandler for its delayed
        // teardown.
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
        // Checks permissions first, so the RTC status already has the current camera and mic flags
        // before any join.
        onCheckPermission();
        setMsgPagerVisibility(false);
    }

    /**
     * 检查权限
     */
    private void onCheckPermission() {
        // The two checks are compared with the flags stored at the previous call; a difference in
        // either one marks a change.
        boolean permissionChange = false;
        boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);//相机权限
        boolean hasAudio = XesPermission.checkPermissionHave(mContext, 202);//录音权限
        if (interactivingStatus.isHaveCamera() != hasCamera || interactivingStatus.isHaveAudio() != hasAudio) {
            //权限状态改变
            permissionChange = true;
        }
        // Stores the new flags so the next call compares against them; localUserJoindWithUid()
        // also reads the camera flag.
        interactivingStatus.setHaveCamera(hasCamera);
        interactivingStatus.setHaveAudio(hasAudio);

        // Copies the flags into the shared RTC status, which the tile uses for its camera and mic
        // display.
        getUserRTCStatus(myStuId).setHasCamera(hasCamera);//RTCStatus的相机权限是动态权限
        getUserRTCStatus(myStuId).setHasMic(hasAudio);//RTCStatus的麦克风权限是动态权限

        // No join happens until the group data has been set.
        if (mGroupHonorGroups3v3 != null) {
            // A change in permission delays the join by one second; otherwise it joins at once.
            // Both paths pass the change flag on to the controller.
            if (permissionChange) {  //权限从开通到关闭，或从关闭到开通
                boolean cameraPermissionChanged = permissionChange;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        join(cameraPermissionChanged);
                    }
                }, 1000);
            } else {
                join(permissionChange);
            }
        }

        // The mic warning toast shows whether or not a join happens.
        if (!hasAudio) {
            XesToastUtils.showToastLong(mContext, "麦克风故障，请检查");
        }
    }

    /**
     * 加入业务RTC频道
     */
    private void join(boolean cameraPermissionChanged) {
        // Wraps the join so that a successful join callback is moved to the pager's thread before
        // preview() builds the tile.
        joinChannel(cameraPermissionChanged, new RTCListenerAdapter() {

            //切换到主线程
            @Override
            public void onJoinChannel(int optionType) {
                // The callback may arrive off the main thread, and preview() touches views, so it
                // is posted.
                post(new Runnable() {
                    @Override
                    public void run() {
                        RTCControler controler = RTCControler.getInstance(mContext);
                        RTCEngine rtcEngine = controler.getRTCEngine();
                        preview(rtcEngine);
                    }
                });
            }

            @Override
            public void onEngineCreate(RTCEngine engine, String corssId) {

            }
        });
    }

    /**
     * Joins the fixed "3v3_1v1" channel with mRtcToken. The caller's listener is told about engine
     * creation and join, then this pager registers for engine events.
     */
    public void joinChannel(boolean cameraPermissionChanged, RTCControler.RTCListener rtcListener) {
        mLogtf.d("Group1v1Speech3v3Pager, joinChannel=RtcToken: " + mRtcToken);
        RTCControler.getInstance(mContext).joinChannel("3v3_1v1", mRtcToken,
                new RTCListenerAdapter() {
                    @Override
                    public void onEngineCreate(RTCEngine rtcEngine, String channelId) {
                        mLogtf.d("Group1v1Speech3v3Pager onEngineCreate:mRtcEngine=" + (rtcEngine == null) + ", RtcToken: " + mRtcToken);
                        // The caller's listener runs first, then the new engine is handed to the
                        // player fragment, but only when that fragment is an RtcPlayerLive.
                        if (rtcListener != null) {
                            rtcListener.onEngineCreate(rtcEngine, channelId);
                        }

                        BasePlayerFragment basePlayerFragment =
                                ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                        if (basePlayerFragment instanceof RtcPlayerLive) {
                            ((RtcPlayerLive) basePlayerFragment).setmRtcEngine(rtcEngine);
                        }
                    }

                    @Override
                    public void onJoinChannel(int errType) {
                        // The caller's join callback runs before the local mute state is synced
                        // below.
                        if (rtcListener != null) {
                            rtcListener.onJoinChannel(errType);
                        }
                        //重置自己的视频和音频状态
                        if (RTCControler.getInstance(mContext).getRTCEngine()!=null){
                            // Syncs the engine with the stored states: audio state 0 mutes local
                            // audio. Video state 0 both mutes and disables local video, and any
                            // other video state unmutes and enables it.
                            UserRTCStatus userRtcInfo = getUserRTCStatus(myStuId);
                            if(userRtcInfo.getUserAudioState() != 0){
                                userRtcInfo.setEnableAudio(true);
                                getRTCEngine().muteLocalAudio(false);
                            } else {
                                userRtcInfo.setEnableAudio(false);
                                getRTCEngine().muteLocalAudio(true);
                            }
                            if(userRtcInfo.getUserVideoState() != 0){
                                userRtcInfo.setEnableVideo(true);
                                getRTCEngine().muteLocalVideo(false);
                                getRTCEngine().enableLocalVideo(true);
                            } else {
                                userRtcInfo.setEnableVideo(false);
                                getRTCEngine().muteLocalVideo(true);
                                getRTCEngine().enableLocalVideo(false);
                            }
                        }
                    }

                }, cameraPermissionChanged);
        // Registered after every join call; CloseView() and onDestroy() remove it.
        RTCControler.getInstance(mContext).addRtcEngineEventListener(this);
    }

    /**
     * Loads the looping background animation from assets with four filtered images, a replaced
     * title text and a bold italic font.
     */
    private void playLavBg() {
        lavBg.useHardwareAcceleration();
        // Images and JSON come from the same asset folder; the JSON is loaded from assets and
        // passed with a null cache key.
        String imagesPath = "live_business_group_1v1/bg/" + "images";
        String data = "live_business_group_1v1/bg/" + "data.json";
        // Puts strSpeakVideo into the animation's "${text1}" layer; playLavGreat() and
        // playLavComeOn() later overwrite the same placeholder.
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakVideo);
        lavBg.setTextDelegate(textDelegate);
        // Overrides target bitmap lookup to load straight from assets by image path.
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, data) {
            @Override
            public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String imagePath, String imageName, int width, int height) {
                return getBitMapFromAssets(imagePath, mContext);
            }
        };

        //显示，需要显示的图片名称
        String images[] = new String[]{"img_1.png", "img_3.png", "img_4.png", "img_5.png"};
        // Only these four image names are set as the target filter; updateLavBg() later swaps four
        // image ids on this view.
        bubbleEffectInfo.setTargetFileFilter(images);
        //取文件中json，加载json，设置图片资源
        lavBg.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        //图片替换接口
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavBg, fileName,
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        //设置图片替换
        lavBg.setImageAssetDelegate(imageAssetDelegate);

        // Every font family requested by the animation gets the default typeface in bold italic.
        FontAssetDelegate fontAssetDelegate = new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.defaultFromStyle(Typeface.ITALIC | Typeface.BOLD);
            }
        };
        lavBg.setFontAssetDelegate(fontAssetDelegate);
        // Looping is turned on after play starts, and the animation keeps repeating until the
        // pager goes away.
        lavBg.playAnimation();
        lavBg.loop(true);
    }

    /**
     * Plays the first sound cue, then fades the background and centre group in over 200ms while
     * the group scales from 0 to 1 over 500ms.
     */
    private void showStartAnim() {
        playAcc(0);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator01 = ObjectAnimator.ofFloat(lavBg, "alpha",
                0, 1.0f);
        objectAnimator01.setDuration(200);
        ObjectAnimator objectAnimator02 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "alpha",
                0, 1.0f);
        objectAnimator02.setDuration(200);
        ObjectAnimator objectAnimator03 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX",
                0f, 1.0f);
        objectAnimator03.setInterpolator(getScaleInterpolator());
        objectAnimator03.setDuration(500);
        ObjectAnimator objectAnimator04 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY",
                0f, 1.0f);
        objectAnimator04.setInterpolator(getScaleInterpolator());
        objectAnimator04.setDuration(500);
        // All four animators start together, so the total length is the 500ms scale.
        animatorSet.playTogether(objectAnimator01, objectAnimator02, objectAnimator03, objectAnimator04);
        animatorSet.start();
    }


    @Override
    public void showMoveView() {
        // Shrinks the centre group to 0.6 and slides it toward the bottom-right corner while the
        // background fades out.
        playSound(R.raw.live_business_group_1v1_move);
        // Uses the group's current bounds, so it must run after layout; showStartView() calls it
        // two seconds after start.
        int right = llGroup3v31v1aCenter.getRight();
        int bottom = llGroup3v31v1aCenter.getBottom();
        int llWidth = llGroup3v31v1aCenter.getWidth();
        int llHeight = llGroup3v31v1aCenter.getHeight();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator01 = ObjectAnimator.ofFloat(lavBg, "alpha",
                1, 0.0f);
        objectAnimator01.setDuration(200);
        ObjectAnimator objectAnimator03 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX",
                1f, 0.6f);
        objectAnimator03.setInterpolator(getMoveInterpolator());
        objectAnimator03.setDuration(500);
        ObjectAnimator objectAnimator04 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY",
                1f, 0.6f);
        objectAnimator04.setInterpolator(getMoveInterpolator());
        objectAnimator04.setDuration(500);
        // For example, root right 1000, group right 800, right frame margin 40, width 500 and 10dp
        // = 20px give 1000 - 800 - 40 + 100 - 20 = 240.
        targetX = rootView.getRight() - right - LiveVideoPoint.getInstance().getRightFrameMargin() + llWidth * 0.2f - XesDensityUtils.dp2px(10);
        // Same form vertically; root bottom 700, group bottom 600, height 300 and 10dp = 20px give
        // 100 + 60 - 20 = 140.
        targetY = rootView.getBottom() - bottom + llHeight * 0.2f - XesDensityUtils.dp2px(10);
        ObjectAnimator objectAnimator05 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX",
                0f, targetX);
        objectAnimator05.setInterpolator(getMoveInterpolator());
        objectAnimator05.setDuration(500);
        ObjectAnimator objectAnimator06 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY",
                0f, targetY);
        objectAnimator06.setInterpolator(getMoveInterpolator());
        objectAnimator06.setDuration(500);
        // showRecoverView() reverses these same target values, so targetX and targetY must stay
        // untouched between the two calls.
        animatorSet.playTogether(objectAnimator01, objectAnimator03, objectAnimator04, objectAnimator05, objectAnimator06);
        animatorSet.start();
    }

    /**
     * Plays the ribbon animation once. Its effect info has an empty image folder, so bitmaps
     * depend only on the file names the JSON gives.
     */
    private void playLavRibbon() {
        lavRibbon.useHardwareAcceleration();
        String data = "live_business_group_1v1/ribbon/" + "data.json";
        // The JSON is loaded from assets and passed with a null cache key.
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("", data);
        //取文件中json，加载json，设置图片资源
        lavRibbon.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), null);
        //图片替换接口
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavRibbon, fileName,
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);

            }
        };
        //设置图片替换
        lavRibbon.setImageAssetDelegate(imageAssetDelegate);

        lavRibbon.playAnimation();
    }

    /**
     * 给力的动画
     */
    private void playLavGreat() {
        // Changes the text of the background animation, not the great view; lavBg is already
        // animating by the time CloseView() calls this.
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakPraiseVideo);
        lavBg.setTextDelegate(textDelegate);
        // playAcc takes 1 for praise here, 2 for encouragement and 0 for the intro.
        playAcc(1);
        // The great view is made visible and reused for both result animations, with its asset
        // folder as the cache key.
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String imagesPath = "live_business_group_1v1/great/" + "images";
        String data = "live_business_group_1v1/great/" + "data.json";
        // Loads images and JSON from the great asset folder.
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, data);
        //取文件中json，加载json，设置图片资源
        lavGreat.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "live_business_group_1v1/great/");
        //图片替换接口
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName,
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        //设置图片替换
        lavGreat.setImageAssetDelegate(imageAssetDelegate);
        lavGreat.playAnimation();
    }

    /**
     * 加油的动画
     */
    private void playLavComeOn() {
        // Same steps as playLavGreat() with the encouragement text, sound index 2 and the comeon
        // asset folder, drawn on the same lavGreat view.
        TextDelegate textDelegate = new TextDelegate(lavBg);
        textDelegate.setText("${text1}", strSpeakEncourageVideo);
        lavBg.setTextDelegate(textDelegate);
        playAcc(2);
        lavGreat.setVisibility(View.VISIBLE);
        lavGreat.useHardwareAcceleration();
        String imagesPath = "live_business_group_1v1/comeon/" + "images";
        String data = "live_business_group_1v1/comeon/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, data);
        //取文件中json，加载json，设置图片资源
        lavGreat.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "live_business_group_1v1/comeon/");
        //图片替换接口
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavGreat, fileName,
                        asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        //设置图片替换
        lavGreat.setImageAssetDelegate(imageAssetDelegate);
        lavGreat.playAnimation();
    }


    /**
     * Reverses showMoveView(): fades the background in and returns the group from scale 0.6 and
     * offset (targetX, targetY) to its normal size and place.
     */
    public void showRecoverView() {
        playSound(R.raw.live_business_group_1v1_move);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator01 = ObjectAnimator.ofFloat(lavBg, "alpha",
                0, 1.0f);
        objectAnimator01.setDuration(200);
        ObjectAnimator objectAnimator03 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleX",
                0.6f, 1.0f);
        objectAnimator03.setInterpolator(getMoveInterpolator());
        objectAnimator03.setDuration(500);
        ObjectAnimator objectAnimator04 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "scaleY",
                0.6f, 1.0f);
        objectAnimator04.setInterpolator(getMoveInterpolator());
        objectAnimator04.setDuration(500);
        // Starts from the stored targets, so if showMoveView() never ran, both translations start
        // at 0.
        ObjectAnimator objectAnimator05 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationX",
                targetX, 0);
        objectAnimator05.setInterpolator(getMoveInterpolator());
        objectAnimator05.setDuration(500);
        ObjectAnimator objectAnimator06 = ObjectAnimator.ofFloat(llGroup3v31v1aCenter, "translationY",
                targetY, 0);
        objectAnimator06.setInterpolator(getMoveInterpolator());
        objectAnimator06.setDuration(500);
        animatorSet.playTogether(objectAnimator01, objectAnimator03, objectAnimator04, objectAnimator05, objectAnimator06);
        animatorSet.start();
    }

    @Override
    public void CloseView() {
        // Hides the name popup so it does not stay over the tile when the group moves back.
        if (cl_group3v3_inter.getVisibility() == View.VISIBLE) {
            cl_group3v3_inter.setVisibility(View.GONE);
        }
        // Called before the recover animation, so the background images are swapped and the
        // group's top margin is set before the group grows back.
        updateLavBg();

        showRecoverView();
        // reportedSuccess is true only when the single speak report got a success response;
        // otherwise the encouragement animation plays.
        if (reportedSuccess) {
            playLavGreat();
            playLavRibbon();
        } else {
            playLavComeOn();
        }
        // The three-second delay lets the result animations play before the engine is muted and
        // control returns.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sets the controller's action type back to idle before the engine is touched.
                RTCControler.setActionType("idle");//恢复无讲话状态
                // Muting and the video reset need an engine, so without one only the listener
                // removal is skipped along with them.
                if (getRTCEngine() != null) {
                    getRTCEngine().muteLocalAudio(true);
                    getRTCEngine().muteLocalVideo(true);
                    RTCControler.getInstance(mContext).resetVideoStatus();
                    RTCControler.getInstance(mContext).removeRtcEngineEventListener(Group1v1Speech3v3Pager.this);
                }

                // isShow is cleared before closeCallback(), so noteSpeaking() calls that are still
                // pending return without reporting.
                Group1v1Action action = ProxUtil.getProxUtil().get(mContext, Group1v1Action.class);
                isShow = false;
                if (action != null) {
                    action.closeCallback();
                }
                setMsgPagerVisibility(true);
                cl_group3v3_inter.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * 把背景动画中的图片替换为透明位图，并重新摆放中间区域
     */
    private void updateLavBg() {
        // Swaps the bitmaps for these four image ids with 1x1 bitmaps that have alpha enabled;
        // each call makes a new bitmap.
        lavBg.updateBitmap("image_1", createAlphaBitmap());
        lavBg.updateBitmap("image_3", createAlphaBitmap());
        lavBg.updateBitmap("image_4", createAlphaBitmap());
        lavBg.updateBitmap("image_5", createAlphaBitmap());

        // Replaces the centre group's layout params with full-size ones, which drops any earlier
        // params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin scales with screen height; for example, a 750px screen gives 750 * 45 /
        // 375 = 90.
        params.topMargin = LiveVideoPoint.getInstance().screenHeight * 45 / 375;
        llGroup3v31v1aCenter.setLayoutParams(params);
    }

    private Bitmap createAlphaBitmap() {
        // ARGB_4444 carries an alpha channel; setHasAlpha marks the bitmap for alpha blending.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        bitmap.setHasAlpha(true);
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the background view after clearing its drawing cache; code that runs after destroy
        // must not rely on lavBg.
        if (lavBg != null) {
            lavBg.destroyDrawingCache();
            lavBg = null;
        }
        // Removes the engine listener here as well as in CloseView(), so destroy without close
        // still unregisters.
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(this);
    }

    @Override
    public void localUserJoindWithUid(long uid) {
        // Preview starts only when an engine exists and the stored camera flag is true.
        if (getWorkThread() != null && getWorkThread().getRtcEngine() != null && interactivingStatus.isHaveCamera()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Returns when the tile already exists, so this 500ms path and the join
                    // callback path never build two tiles.
                    if (myItem!=null) {
                        return;
                    }
                    RTCControler controler = RTCControler.getInstance(mContext);
                    RTCEngine rtcEngine = controler.getRTCEngine();
                    preview(rtcEngine);
                }
            }, 500);
        }
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long speaker, final int totalVolume) {
        // Only the local user's volume is handled; speaker 0 is treated the same as the student's
        // own id.
        if (speaker == 0 || speaker == myStuId) {
            // Every such callback schedules a report 2000ms later; noteSpeaking() turns all of
            // them after the first into no-ops.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //上报服务器，说话记录
                    noteSpeaking();
                }
            }, 2000);
            // Volume updates go to the tile on the main thread and are dropped while the tile does
            // not exist.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (myItem != null) {
                        myItem.reportAudioVolumeOfSpeaker(totalVolume);
                    }
                }
            });
        }
    }

    /**
     * 直播抢话上报服务器
     */
    private void noteSpeaking() {

        // Reports are sent only while the stage is showing; the flag is checked before the latch,
        // so calls outside the stage do not use up the report.
        if (!isShow) {
            return;
        }

        if (reported) {//已经上报过就不再上报
            return;
        }
        // Latched before the request is sent, so a failed request is not retried and leaves
        // reportedSuccess false.
        reported = true;
        Group1v1Action action = ProxUtil.getProxUtil().get(mContext, Group1v1Action.class);
        if (action != null) {
            ReportSpeakParams reportSpeakParams = new ReportSpeakParams();
            // Number parse errors are caught and printed. Fields set before the failure stay, the
            // rest keep their defaults, and the request is still sent.
            try {
                reportSpeakParams.setPlanId(Integer.parseInt(mGetInfo.getId()));
                if (mGetInfo.getStudentLiveInfo() != null) {
                    reportSpeakParams.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                    reportSpeakParams.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
                    reportSpeakParams.setCourseId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
                }
                // The student-course and business ids are set without parsing, so they cannot
                // throw here.
                reportSpeakParams.setStuCouId(mGetInfo.getStuCouId());
                reportSpeakParams.setBizId(mGetInfo.getBizId());
                reportSpeakParams.setStuId(Integer.parseInt(mGetInfo.getStuId()));
                reportSpeakParams.setInteractionId(mInteractionId);
                reportSpeakParams.setIsPlayback(isPlayBack ? 1 : 0);
                reportSpeakParams.setSpeakType(speechType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only success is handled; any other outcome keeps the encouragement branch in
            // CloseView().
            action.reportSpeak(reportSpeakParams, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Read later by CloseView() to choose the praise or encouragement animation.
                    reportedSuccess = true;
                }
            });
        }
    }

    public void showConfirmDialog(final int type) {
        // A new dialog is created on every call, replacing the earlier reference.
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 6);
        // Type 2 labels the prompt as audio; any other type labels it as video.
        String tip = type == 2 ? "音频" : "视频";
        confirmAlertDialog.initInfo(null, String.format(Locale.getDefault(), "关闭自己%s后，无法获得发言能量", tip));
        confirmAlertDialog.setVerifyShowText("取消");
        confirmAlertDialog.setCancelShowText("确认关闭");
        // Dark style is used unless live info exists and says it is a big primary-school class.
        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
            confirmAlertDialog.setDarkStyle();
        }
        // The buttons are swapped in meaning: the verify button reads cancel and only closes,
        // while the cancel button reads confirm close and performs the mute.
        confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() { //取消---->确认关闭
            @Override
            public void onClick(View view) {
                muteSelf(type, true);
            }
        });

        confirmAlertDialog.showDialog();
    }

    public void muteSelf(int type, boolean mute) {
        // Writes false to the same key the tile listener reads, so after one mute or unmute of a
        // type, later mutes of that type skip the confirmation.
        String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_",
                myStuId, mGetInfo.getId(), type);
        ShareDataManager.getInstance().put(key, false, 1);

        UserRTCStatus rtcInfo = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        // Type 1 is video; every other value, including 2, is handled as audio.
        if (type != 1) {  //静音
            getRTCEngine().muteLocalAudio(mute);
            rtcInfo.setEnableAudio(!mute);  //音频启动或禁用
            // The stored state uses 0 for off and 1 for on, the same encoding that joinChannel()
            // and initMyItemView() read back.
            rtcInfo.setUserAudioState(mute ? 0 : 1); //音频状态0关闭 1打开
            myItem.updateMicUI();
        } else {                             //静画
            // Video is both muted and disabled together, matching the sync done after joining.
            getRTCEngine().muteLocalVideo(mute);
            getRTCEngine().enableLocalVideo(!mute);
            rtcInfo.setEnableVideo(!mute);  //视频启动或禁用
            rtcInfo.setUserVideoState(mute ? 0 : 1); //视频状态0关闭 1打开
            myItem.updateVideoUI();

            // Only video changes are sent to the audit helper, as "cameraclosed" or "rtcready".
            isAuditMuteVideo(mute);
        }
    }

    private void isAuditMuteVideo(boolean mute) {

        AuditHelper.getInstance().auditStatusChange(mContext,false,mGetInfo, mute ? "cameraclosed" : "rtcready");
    }

    public RTCEngine getRTCEngine() {
        // Returns null when the worker pool is absent; callers such as CloseView() check this.
        if (getWorkThread() != null) {
            return getWorkThread().getRtcEngine();
        }
        return null;
    }

    @Override
    public void updateItemEnergyView(int angle, int energy) {
        // Energy updates that arrive before the tile exists are dropped.
        if (myItem != null) {
            myItem.updateData(angle, energy);
        }
    }


    /**
     * Tile clicks are handled through the name-click popup instead, so this callback does nothing.
     */
    @Override
    public void onUserClick(UserRTCStatus entity, AbsStudentView studentRtcView) {

    }

    /*** RTC监听 ***/
    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String reson) {

    }

    /**
     * This and the engine callbacks below are empty; of the engine events, only local join and
     * volume reports affect this pager.
     */
    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

    }

    @Override
    public void didOfflineOfUid(long uid) {

    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {

    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {

    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {

    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {

    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {

    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode code) {

    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

    }

    /**
     * Remote video state changes are ignored, since this stage only shows the local student's
     * tile.
     */
    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {

    }
}
