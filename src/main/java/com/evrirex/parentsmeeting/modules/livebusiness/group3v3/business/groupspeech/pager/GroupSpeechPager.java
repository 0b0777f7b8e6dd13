/*
 * Runs the on-screen panel for a 3v3 group speaking round: two columns of up to three student
 * tiles each (own team on the right, rivals on the left), plus team names, icons, energy counters
 * and win/draw/lose badges. show() records the speech type and registers RTC and video-rate
 * listeners, then onCheckPermission() leads to join(), whose join-channel callback builds the
 * tiles and fades the panel in; hide() mutes streams, clears tiles and drops the listeners.
 * Per-user audio/video flags live in UserRTCStatus objects fetched from RTCControler and read by
 * the tiles, while courseGroupItemHashMap maps each student id string to its tile. In ROLL mode
 * only the chosen student's audio is opened; in TOGETHER mode everyone may speak, and the first
 * own-volume callback while shown sends a single speech report.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.RtcPlayerLive;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.EnterViewShowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.IRCRollSpeechInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.TcpRollSpeechInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.PointedSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.BaseGroup3v3Item;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.BaseGroup3v3PeopleItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3EmptyItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3MyItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3OtherItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3RobotItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.InteractivingStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.BaseMotivateAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.AgoraUpload;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.primaryclass.config.PrimaryClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Also serves as the achievement/motivation target, so energy and gold pushes land on the own tile
 * and the own-team counter; several of those interface methods are empty or return fixed values.
 */
public class GroupSpeechPager extends LiveBasePager implements IMotivateAchievementAction {

    private static final String TAG = "group3v3";
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "group3v3/groupspeech/";

    /**
     * Main-thread handler; RTC callbacks and delayed steps are posted through it before touching
     * tiles or views.
     */
    protected Handler mainHandler = LiveMainHandler.getMainHandler();
    private GroupHonorGroups3v3 mGroupsInfo;

    /**
     * Stays 0 until the constructor finds the self group's first student; compared against uids
     * from RTC callbacks and TCP messages to tell the local student from others.
     */
    private int myStuId = 0;
    private String liveId = "";
    private String mInteractionId;
    private String fileFullPath;
    private LiveAndBackDebug liveAndBackDebug;
    protected int mState = 0;
    /**
     * True between show() and hide(); gates the speech report, the resume-time stream restore, the
     * pause-time mute and the fluent-mode listener.
     */
    protected boolean isShow = false;

    //==============变量定义==================
    private HashMap<Long, Integer> volumeMap = new HashMap<>();
    /**
     * Keys are the decimal student id as a string, or "empty" plus the slot index for unfilled
     * slots. Cleared by addItem and hide; join() rebuilds all tiles only when this map is empty,
     * otherwise it just reconciles.
     */
    private HashMap<String, BaseGroup3v3Item> courseGroupItemHashMap = new HashMap<>();
    /**
     * Per own-team student, a count maintained by chooseStudent and padded with zeros by
     * getDelayBySpeakTimes; it drives the hand-up delay.
     */
    private LongSparseArray<Integer> selfSpeakedMap = new LongSparseArray<>();
    private Queue<Pair<Long, Integer>> activeVolumeQueue = new ArrayBlockingQueue<Pair<Long, Integer>>(100, true);

    private View rootView;

    //================view定义==================
    private TextView tvMyGroupName;
    private TextView tvOtherGroupName;
    private ImageView ivMyGroupIcon;
    private ImageView ivOtherGroupIcon;
    private TextView tvMyGroupPkStatus;
    private TextView tvOtherGroupPkStatus;
    private SmoothAddView tvMyGroupEnergy;
    private SmoothAddView tvOtherGroupEnergy;
    private LinearLayout containerLeft;
    private LinearLayout containerRight;


    private CollectiveSpeechPager userWaveView;
    /**
     * Whether the side columns are slid in; flipped by toggleExpandState and reset to true (with
     * zero translation) in hide().
     */
    private boolean expand = true;
    private View rootLeft;
    private View rootRight;
    private View rootRightInner;

    private String mRtcToken;
    /**
     * Filled from MainClassAction in updateData and only passed to the show logs in join().
     */
    private long pkid = 0L;
    private long groupid = 0L;

    private int myGroupCount = 0;
    private AgoraUpload agoraUpload;

    /**
     * NONE until show() sets it; every later updateData call passes this value back in, so it only
     * changes through show().
     */
    private GroupSpeechConfig.GroupSpeechType speechType = GroupSpeechConfig.GroupSpeechType.NONE;
    private final LiveViewAction mLiveViewAction;
    private View clGroup3v3Inter;
    private TextView tvNoSee;
    private final LiveGetInfo mGetInfo;
    private GroupHonorStudent myStudentInfo;
    private Group3v3MyItem myItem;
    private String mode;

    /**
     * Holds camera/mic permission flags, the paused flag and the FLUENT/MULTI interactive mode
     * that decide which name clicks and remote videos are allowed.
     */
    private InteractivingStatus interactivingStatus;
    private VideoRateBll videoRateBll;

    private String lastInteractionId;
    /**
     * Zero means no student is chosen; only set in chooseStudent when a tile exists for the id,
     * and compared with myStuId to gate ROLL-mode reporting and thumbs-up.
     */
    private long choosedStudentId = 0;
    /**
     * Reset by show() and set by reportSpeak(), so at most one speech report is sent per showing;
     * showThumbUp also requires it.
     */
    private boolean reported;
    private LogToFile mLogtf;
    private ScrollView mScrollViewLeft;
    private ScrollView mScrollViewRight;
    private AnimationBusiness animationBusiness;
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    /**
     * The live-info "speakTime" property in seconds times 1000, e.g. "3" becomes 3000; stays 0
     * when the property is missing or not a number.
     */
    private int activeSpeakingLength = 0;//超过多长时间后看成发言有效

    /**
     * The name label whose popup is currently open, so it can be deselected before another label
     * opens its popup.
     */
    private TextView selectedNameView;

    /**
     * Handles the mute buttons on people tiles: logs by speech type, then acts only when the tile
     * is the local student's.
     */
    private UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {

        // For self, the preference key is "mute_tips_key_" joined with the student id, live id and
        // 2 by underscores, e.g. "mute_tips_key__123_456_2". It defaults to true, so the first
        // mute shows the confirm dialog; muteSelf writes false, so later mutes and every unmute go
        // straight to muteSelf.
        @Override
        public void onMuteAudio(UserRTCStatus userRTCStatus, boolean isMute) {
            if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
                GroupSpeechLog.sno3_3(liveAndBackDebug, mInteractionId, isMute, userRTCStatus.getStuId());
            } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                PointedSpeechLog.sno3_3(liveAndBackDebug, mInteractionId, isMute, userRTCStatus.getStuId());
            }
            if (myStuId == userRTCStatus.getStuId()) {
                String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId,
                        mGetInfo.getId(), 2);
                if (ShareDataManager.getInstance().getBoolean(key, true, 1) && isMute) {
                    showConfirmDialog(2);
                } else {
                    muteSelf(2, isMute);
                }
            }
        }

        // Same flow as audio, with 1 in the key and passed to showConfirmDialog/muteSelf, which
        // selects the video branch.
        @Override
        public void onMuteVideo(UserRTCStatus userRTCStatus, boolean isMute) {
            if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
                GroupSpeechLog.sno3_4(liveAndBackDebug, mInteractionId, isMute, userRTCStatus.getStuId());
            } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                PointedSpeechLog.sno3_4(liveAndBackDebug, mInteractionId, isMute, userRTCStatus.getStuId());
            }
            if (myStuId == userRTCStatus.getStuId()) {
                String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId,
                        mGetInfo.getId(), 1);
                if (ShareDataManager.getInstance().getBoolean(key, true, 1) && isMute) {
                    showConfirmDialog(1);
                } else {
                    muteSelf(1, isMute);
                }
            }
        }

    };

    private ConfirmAlertDialog confirmAlertDialog;

    /**
     * Opens or closes the small popup above a student's name that toggles video for that student.
     */
    BaseGroup3v3PeopleItem.OnNameClick onNameClick = new BaseGroup3v3PeopleItem.OnNameClick() {

        @Override
        public void onNameClick(UserRTCStatus userRTCStatus, final TextView tvName) {
            boolean isMyClick = false;
            if (userRTCStatus.getStuId() == myStuId) {
                isMyClick = true;
            }
            // In fluent mode only the local student's own name opens the popup.
            if (InteractivingStatus.InteractiveMode.FLUENT.equals(interactivingStatus.getInteractiveMode()) && !isMyClick) {
                return;
            }
            // A student whose video the teacher has muted gets no popup.
            if (userRTCStatus.getTeacherMuteVideo() == 1) {
                return;
            }
            if (selectedNameView != null) {
                selectedNameView.setSelected(false);
            }
            final boolean isMe = isMyClick;
            // A second click while the popup is visible closes it and removes the outside-touch
            // listener instead of reopening it.
            if (clGroup3v3Inter.getVisibility() == View.VISIBLE) {
                logger.d("GroupSpeechPager View.VISIBLE");
                clGroup3v3Inter.setVisibility(View.GONE);
                hideInter(false, tvName);
                tvName.setSelected(false);
            } else {
                selectedNameView = tvName;
                logger.d("GroupSpeechPager else View.VISIBLE");
                clGroup3v3Inter.setVisibility(View.VISIBLE);
                tvName.setSelected(true);
                hideInter(true, tvName);
                // Posted so the label location and the popup's width and height are read on a
                // later main-thread turn, after the popup was made visible.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] loc = ViewUtil.getLoc(tvName, (ViewGroup) mView);
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) clGroup3v3Inter.getLayoutParams();

                        // The popup is sized to a fixed 100 x 61 dp before being positioned.
                        layoutParams.width = dipToPx(mContext, 100);
                        layoutParams.height = dipToPx(mContext, 61);

                        ScrollView scrollView = null;
                        // Own-team tiles sit in the right column and rivals in the left, matching
                        // addItem, so the matching scroll view's offset is subtracted from the
                        // label's y.
                        boolean myTeamByUid = BusinessDataUtil.isMyTeamByUid(mGroupsInfo, userRTCStatus.getStuId());
                        if (myTeamByUid) {
                            scrollView = mScrollViewRight;
                        } else {
                            scrollView = mScrollViewLeft;
                        }
                        int scrollY = scrollView.getScrollY();
                        // Centres the popup horizontally over the label: a label at x 200 and 60
                        // px wide with a 200 px popup gives leftMargin 200 - (200 - 60) / 2 = 130.
                        layoutParams.leftMargin = loc[0] - (clGroup3v3Inter.getWidth() - tvName.getWidth()) / 2;
                        // Places the popup above the label with a 10 dp overlap, capped so its
                        // bottom never passes the screen height; e.g. label y 300, scroll 50,
                        // popup 160 px, 10 dp = 30 px gives 300 - 50 - 160 + 30 = 120.
                        layoutParams.topMargin = Math.min(loc[1] - scrollY - clGroup3v3Inter.getHeight() +
                                        dipToPx(mContext, 10),
                                XesScreenUtils.getScreenHeight() - clGroup3v3Inter.getHeight());
                        clGroup3v3Inter.setLayoutParams(layoutParams);
                        // For self the label follows the user video state (0 offers to open
                        // video); for others it follows whether their video is currently enabled,
                        // offering watch or stop watching.
                        String videoStr;
                        if (isMe) {
                            if (userRTCStatus.getUserVideoState() == 0) {
                                videoStr = "打开视频";
                            } else {
                                videoStr = "关闭视频";
                            }
                        } else {
                            if (userRTCStatus.isEnableVideo()) {
                                videoStr = "不看Ta";
                            } else {
                                videoStr = "看Ta";
                            }
                        }
                        tvNoSee.setText(videoStr);
                        // The action closes the popup and asks the tile found by the student's id
                        // to toggle its video; missing tiles are ignored.
                        tvNoSee.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectedNameView = null;
                                clGroup3v3Inter.setVisibility(View.GONE);
                                tvName.setSelected(false);
                                hideInter(false, tvName);
                                BaseGroup3v3Item baseGroup3v3Item = courseGroupItemHashMap.get("" + userRTCStatus.getStuId());
                                if(baseGroup3v3Item != null) {
                                    baseGroup3v3Item.onVideo();
                                }
                            }
                        });
                    }
                });
            }
        }
    };


    /**
     * Order matters: live info is stored first so updateData and the speakTime parse can use it,
     * updateData sets mGroupsInfo before myStuId is taken from it, and initData then binds the
     * header and registers for EventBus.
     */
    public GroupSpeechPager(Context context, String rtcToken, LogToFile logToFile, GroupHonorGroups3v3 groups3v3,
                            LiveGetInfo getInfo, LiveViewAction liveviewAction) {
        super(context);
        this.mLiveViewAction = liveviewAction;
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mGetInfo = getInfo;
        if (mGetInfo != null) {
            mode = getInfo.getMode();
            liveId = mGetInfo.getId();
            // Unparseable or missing values leave activeSpeakingLength at 0 through the catch
            // below.
            String speakTime = mGetInfo.getProperties(101, "speakTime");
            try {
                activeSpeakingLength = Integer.parseInt(speakTime) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLogtf = logToFile;
        mRtcToken = rtcToken;
        interactivingStatus = new InteractivingStatus();
        updateData(groups3v3, speechType);
        // The first entry of the self group's list is taken as the local student; with no list,
        // myStuId stays 0.
        if (mGroupsInfo != null && mGroupsInfo.getSelfGroup() != null && mGroupsInfo.getSelfGroup().getList() != null
                && mGroupsInfo.getSelfGroup().getList().size() > 0) {
            myStudentInfo = mGroupsInfo.getSelfGroup().getList().get(0);
            myStuId = myStudentInfo.getStuId();
        }
        agoraUpload = new AgoraUpload(mContext);
        initData();
        initListener();
    }

    /**
     * Inflates the panel, looks up header, column and popup views, and hides the popup on any
     * scroll of either column.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_group3v3_group_speech, null);
        rootView = view.findViewById(R.id.group3v3_group_speech_root);
        tvMyGroupName = (TextView) view.findViewById(R.id.tv_group3v3_my_group_team_name);
        tvOtherGroupName = (TextView) view.findViewById(R.id.tv_group3v3_other_group_team_name);
        ivMyGroupIcon = (ImageView) view.findViewById(R.id.iv_group3v3_my_group_icon);
        ivOtherGroupIcon = (ImageView) view.findViewById(R.id.iv_group3v3_other_group_icon);
        tvMyGroupPkStatus = (TextView) view.findViewById(R.id.tv_group3v3_my_group_pk_status);
        tvOtherGroupPkStatus = (TextView) view.findViewById(R.id.tv_group3v3_other_group_pk_status);
        tvMyGroupEnergy = (SmoothAddView) view.findViewById(R.id.tv_group3v3_my_group_energy);
        tvOtherGroupEnergy = (SmoothAddView) view.findViewById(R.id.tv_group3v3_other_group_energy);
        containerLeft = (LinearLayout) view.findViewById(R.id.ll_group3v3_container_left);
        containerRight = (LinearLayout) view.findViewById(R.id.ll_group3v3_container_right);
        clGroup3v3Inter = view.findViewById(R.id.cl_group3v3_inter);
        tvNoSee = (TextView) clGroup3v3Inter.findViewById(R.id.tv_group3v3_inter_left);

        rootLeft = view.findViewById(R.id.ll_group3v3_speech_left_root);
        rootRight = view.findViewById(R.id.ll_group3v3_speech_right_root);
        rootRightInner = view.findViewById(R.id.ll_group3v3_speech_right_root_inner);

        mScrollViewLeft = view.findViewById(R.id.scl_group_speech_left);
        mScrollViewRight = view.findViewById(R.id.scl_group_speech_right);

        // The popup position was computed against the scroll offset at click time, so scrolling
        // either column simply closes it.
        mScrollViewLeft.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (clGroup3v3Inter.getVisibility() != View.GONE) {
                    clGroup3v3Inter.setVisibility(View.GONE);
                }
            }
        });
        mScrollViewRight.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (clGroup3v3Inter.getVisibility() != View.GONE) {
                    clGroup3v3Inter.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    /**
     * 合唱动画
     */
    public void addUserWaveView() {
        // Creates the chorus volume view only once and adds it at the 3v3 speech layer; later
        // calls reuse it until removeUserWaveView clears it.
        if (userWaveView == null) {

            userWaveView = new CollectiveSpeechPager(mContext, "123456", (ViewGroup) rootView, mGetInfo);

            mLiveViewAction.addView(LiveVideoLevel.LEVEL_1V6_3V3_SPEECH, userWaveView.getRootView());
        }
    }

    /**
     * Removes the view from the layer, destroys it and nulls the field so the next addUserWaveView
     * builds a fresh one.
     */
    public void removeUserWaveView() {
        if (userWaveView != null) {
            mLiveViewAction.removeView(userWaveView.getRootView());
            userWaveView.onDestroy();
            userWaveView = null;
        }
    }

    /**
     * Binds the header from the current data and subscribes to EventBus so hideGroup3v3Inter
     * receives events; onDestroy unsubscribes.
     */
    @Override
    public void initData() {
        bindData();
        EventBus.getDefault().register(this);

    }

    /**
     * Takes the mode from the argument but keeps reading the live id from the stored info.
     */
    public void onLiveInited(LiveGetInfo getInfo) {
        if (getInfo != null) {
            mode = getInfo.getMode();
            liveId = mGetInfo.getId();
        }
    }

    public void onModeChange(String oldMode, final String newMode, boolean userPresent) {
        mode = newMode;
        mLogtf.d("GroupSpeechPager onModeChange:mode=" + mode);
    }

    /**
     * Fills both header halves from mGroupsInfo; each badge gets the opposite team's energy minus
     * its own, so with 30 own and 20 rival the own badge gets -10 (win) and the rival badge 10
     * (lose).
     */
    public void bindData() {
        if (mGroupsInfo != null) {
            GroupHonorInfo3v3 selfGroup = mGroupsInfo.getSelfGroup();
            myGroupCount = selfGroup == null ? 0 : mGroupsInfo.getSelfGroup().getGroupEnergy();
            int otherGroupCount = mGroupsInfo.getRival() == null ? 0 : mGroupsInfo.getRival().getGroupEnergy();
            if (mGroupsInfo.getSelfGroup() != null) {
                GroupHonorInfo3v3 groupInfo = mGroupsInfo.getSelfGroup();
                ImageLoader.with(ContextManager.getContext())
                        .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                        .load(groupInfo.getGroupNameIcon())
                        .into(ivMyGroupIcon);
                tvMyGroupName.setText(groupInfo.getGroupName());
                tvMyGroupEnergy.setText("" + myGroupCount);
                setPkStatus(otherGroupCount - myGroupCount, tvMyGroupPkStatus);
            }
            if (mGroupsInfo.getRival() != null) {
                GroupHonorInfo3v3 groupInfo = mGroupsInfo.getRival();
                ImageLoader.with(ContextManager.getContext())
                        .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                        .load(groupInfo.getGroupNameIcon())
                        .into(ivOtherGroupIcon);
                tvOtherGroupName.setText(groupInfo.getGroupName());
                tvOtherGroupEnergy.setText("" + otherGroupCount);
                setPkStatus(myGroupCount - otherGroupCount, tvOtherGroupPkStatus);
            }

        }
    }

    public void setInteractionId(String interactionId) {
        mInteractionId = interactionId;
    }


    public void setRtcToken(String rtcToken) {
        mRtcToken = rtcToken;
    }


    /**
     * A negative offset means this side leads (win text), zero means draw (shown with the win
     * background), positive means it trails (lose text and background).
     */
    private void setPkStatus(int offset, TextView pkView) {
        if (offset < 0) {
            pkView.setText(mContext.getResources().getString(R.string.group3v3_pk_win));
            pkView.setBackgroundResource(R.drawable.bg_group_speech_group_pk_win);
        } else if (offset == 0) {
            pkView.setText(mContext.getResources().getString(R.string.group3v3_pk_draw));
            pkView.setBackgroundResource(R.drawable.bg_group_speech_group_pk_win);
        } else {
            pkView.setText(mContext.getResources().getString(R.string.group3v3_pk_lose));
            pkView.setBackgroundResource(R.drawable.bg_group_speech_group_pk_lose);
        }
    }

    /**
     * Joins the shared "3v3_video" channel with the stored token; isSwitch is passed through
     * unchanged to RTCControler.
     */
    public void joinChannel(boolean isSwitch, final RTCControler.RTCListener rtcListener) {
        mLogtf.d("GroupSpeechPager, joinChannel=RtcToken empty: " + TextUtils.isEmpty(mRtcToken));
        RTCControler.getInstance(mContext).joinChannel("3v3_video", mRtcToken, new RTCListenerAdapter() {

            @Override
            public void onEngineCreate(RTCEngine mRtcEngine, String roundName) {
                mLogtf.d("GroupSpeechPager onEngineCreate:mRtcEngine=" + (mRtcEngine == null) + ", RtcToken empty: "
                        + TextUtils.isEmpty(mRtcToken));
                if (mRtcEngine != null) {
                    // Sets a fixed-landscape encoder configuration on the new engine before the
                    // caller's listener sees it.
                    mRtcEngine.setVideoEncoderConfiguration(320, 240, 10, 120,
                            RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
                }
                if (rtcListener != null) {
                    rtcListener.onEngineCreate(mRtcEngine, roundName);
                }
                // The created engine is also handed to the player when the current player fragment
                // is an RtcPlayerLive.
                BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                if (basePlayerFragment instanceof RtcPlayerLive) {
                    ((RtcPlayerLive) basePlayerFragment).setmRtcEngine(mRtcEngine);
                }

            }

            @Override
            public void onJoinChannel(int state) {
                if (rtcListener != null) {
                    rtcListener.onJoinChannel(state);
                }
            }
        }, isSwitch);
    }


    /**
     * 检查麦克风和摄像头权限
     */
    private void permissionCheck() {
        // Runs once on the next pre-draw: the listener removes itself first and returns false,
        // which cancels that drawing pass.
        mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (mContext == null) {
                    return false;
                }
                // Whatever the permission result, onCheckPermission re-reads the actual grants and
                // continues the join flow.
                InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
                    @Override
                    public void onFinish(boolean success) {
                        onCheckPermission();
                    }
                });
                return false;
            }
        });
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Rebuilds all tiles from scratch: clears the id map, then own team goes into the right column
     * and rivals into the left.
     */
    private void addItem() {
        courseGroupItemHashMap.clear();
        List<GroupHonorStudent> mySelfList = mGroupsInfo.getSelfList();
        List<GroupHonorStudent> rivalList = mGroupsInfo.getRivalList();
        fillContainer(mySelfList, containerRight);
        fillContainer(rivalList, containerLeft);
    }

    /**
     * Always creates exactly three slots; students beyond the third are ignored and missing ones
     * become empty items keyed "empty" plus the slot index, so a list of two yields keys for both
     * ids and "empty2".
     */
    private void fillContainer(List<GroupHonorStudent> list, ViewGroup container) {
        container.removeAllViews();
        logger.d("GroupSpeechPager addItem:size=" + list.size());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < 3; i++) {
            boolean isMyItemView = false;
            GroupHonorStudent groupHonorStudent = null;
            BaseGroup3v3Item courseGroupItem;
            UserRTCStatus userRTCStatus = null;
            if (i < list.size()) {
                groupHonorStudent = list.get(i);
                int uid = groupHonorStudent.getStuId();
                userRTCStatus = getUserRTCStatus(uid);
                // Robots, the local student and other students get different tile types; only the
                // local tile is stored in myItem.
                if (groupHonorStudent.isRobot()) {
                    courseGroupItem = new Group3v3RobotItem(mContext, userRTCStatus, uid, BusinessDataUtil.isEnglish(mGetInfo));
                    logger.d("GroupSpeechPager addRobotItem@" + courseGroupItem.hashCode());
                } else if (groupHonorStudent.isMe()) {
                    myItem = new Group3v3MyItem(mContext, userRTCStatus, uid, BusinessDataUtil.isEnglish(mGetInfo));

                    myItem.setOnNameClick(onNameClick);
                    courseGroupItem = myItem;
                    logger.d("GroupSpeechPager addMyItemView@" + myItem.hashCode());
                    isMyItemView = true;
                } else {
                    Group3v3OtherItem courseGroup3V3ItemOther = new Group3v3OtherItem(mContext, userRTCStatus, uid, BusinessDataUtil.isEnglish(mGetInfo));
                    courseGroupItem = courseGroup3V3ItemOther;
                    courseGroup3V3ItemOther.setInteractiveMode(interactivingStatus.getInteractiveMode());
                    // Other students' names respond to clicks only outside fluent mode, matching
                    // the onNameClick early return.
                    if (!InteractivingStatus.InteractiveMode.FLUENT.equals(interactivingStatus.getInteractiveMode())) {
                        courseGroup3V3ItemOther.setOnNameClick(onNameClick);
                    }
                    courseGroup3V3ItemOther.setIndex(i);
                }
            } else {
                courseGroupItem = new Group3v3EmptyItem(mContext, null, -1);
            }
            // Each tile inflates its own layout, and the tile object is stored as the view's tag
            // so updateTeam can later find empty or robot slots by inspecting children.
            View itemView = inflater.inflate(courseGroupItem.getLayoutResId(), container, false);
            itemView.setTag(courseGroupItem);
            courseGroupItem.initViews(itemView);
            courseGroupItem.updateViews(userRTCStatus, i, groupHonorStudent);
            courseGroupItem.bindListener();
            if (courseGroupItem instanceof BaseGroup3v3PeopleItem) {
                BaseGroup3v3PeopleItem peopleItem = (BaseGroup3v3PeopleItem) courseGroupItem;
                peopleItem.addUserVideoActionListener(userVideoActionListener);
            }
            // Every tile is forced to 137 x 106 dp regardless of its layout.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            layoutParams.height = XesDensityUtils.dp2px(106);
            layoutParams.width = XesDensityUtils.dp2px(137);
            // The local student's tile is inserted at index 0 so it sits at the top of its column;
            // others append in list order.
            if (isMyItemView) {
                container.addView(itemView, 0, layoutParams);
            } else {
                container.addView(itemView, layoutParams);
            }
            // Real students get a state refresh right away; empty slots are only registered.
            if (groupHonorStudent == null) {
                courseGroupItemHashMap.put("empty" + i, courseGroupItem);
            } else {
                courseGroupItemHashMap.put("" + groupHonorStudent.getStuId(), courseGroupItem);
                courseGroupItem.invalidateDateChange(false, false);
            }

        }
    }

    /**
     * param 2 means audio and anything else video, matching muteSelf's branches.
     */
    public void showConfirmDialog(final int param) {
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 6);
        String type = param == 2 ? "音频" : "视频";
        confirmAlertDialog.initInfo(null,
                String.format(Locale.getDefault(), "关闭自己%s后，无法获得发言能量", type));
        // The verify button shows the cancel text and the cancel button shows the confirm-close
        // text; only the cancel button is wired, and it performs the mute.
        confirmAlertDialog.setVerifyShowText("取消");
        confirmAlertDialog.setCancelShowText("确认关闭");

        // The dark style is applied unless the live is a big-live primary school lesson.
        if(mGetInfo != null && mGetInfo.isBigLivePrimarySchool()){

        }else{
            confirmAlertDialog.setDarkStyle();
        }
        confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteSelf(param, true);
            }
        });
        confirmAlertDialog.showDialog();
    }

    /**
     * param 1 mutes or unmutes local video, any other value local audio; myItem and mGetInfo must
     * already be set.
     */
    public void muteSelf(int param, boolean isMute) {
        String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId,
                mGetInfo.getId(), param);
        // The "show tips" flag is cleared before the early returns, so the confirm dialog never
        // reappears for this student, live and type even if nothing else happens.
        ShareDataManager.getInstance().put(key, false, 1);
        // Nothing changes on the engine without a worker pool or outside the "in-class" mode.
        if (getWorkThread() == null) {
            return;
        }
        if (!"in-class".equals(mode)) {
            return;
        }
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        // Video path: mutes the stream and disables capture together, mirrors the state into the
        // shared status, broadcasts the new state to all group ids, refreshes the tile and reports
        // an audit event.
        if (param == 1) {
            getRTCEngine().muteLocalVideo(isMute);
            getRTCEngine().enableLocalVideo(!isMute);
            userRTCStatus.setEnableVideo(!isMute);
            userRTCStatus.setUserVideoState(!isMute ? 1 : 0);
            if (groupSpeechAction != null) {
                groupSpeechAction.sendMicStateMessage(1, !isMute, 0, mGroupsInfo.getAllIds());
            }
            myItem.updateVideoUI();
            isAuditMuteVideo(isMute);
            return;
        }
        // Audio path only mutes the local stream; capture is not toggled, and the mic state is
        // broadcast with type 2.
        getRTCEngine().muteLocalAudio(isMute);
        userRTCStatus.setEnableAudio(!isMute);
        userRTCStatus.setUserAudioState(!isMute ? 1 : 0);
        if (groupSpeechAction != null) {
            groupSpeechAction.sendMicStateMessage(2, !isMute, 0, mGroupsInfo.getAllIds());
        }
        myItem.updateMicUI();
    }

    /**
     * Sends "cameraclosed" when video is muted and "rtcready" when it is reopened.
     */
    private void isAuditMuteVideo(boolean isMute) {
        String event;
        event = isMute ? "cameraclosed" : "rtcready";
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, event);
    }

    /**
     * Refreshes data and status links first, then reconciles each column against its new list
     * without rebuilding tiles that already exist.
     */
    public void updateTeam(GroupHonorGroups3v3 groupsInfo) {
        updateData(groupsInfo, speechType);

        List<GroupHonorStudent> mySelfList = groupsInfo.getSelfList();
        List<GroupHonorStudent> rivalList = groupsInfo.getRivalList();
        updateTeam(mySelfList, containerRight);
        updateTeam(rivalList, containerLeft);
    }

    /**
     * Per student: a student without a tile takes over the first empty or robot slot at the same
     * index; an existing tile has its mute controls and stream state re-applied. Titles are
     * updated for every student in the list.
     */
    private void updateTeam(List<GroupHonorStudent> list, ViewGroup container) {
        mLogtf.d("GroupSpeechPager updateTeam: size-" + list.size());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < list.size(); i++) {
            GroupHonorStudent studentInfo = list.get(i);
            UserRTCStatus userRTCStatus = getUserRTCStatus(studentInfo.getStuId());
            BaseGroup3v3Item baseGroup3v3Item = courseGroupItemHashMap.get("" + studentInfo.getStuId());
            // If no empty or robot slot remains, the student gets no tile on this pass.
            if (baseGroup3v3Item == null) {
                // 用新同学替换空位或机器人的位置
                for (int j = 0; j < container.getChildCount(); j++) {
                    View itemView = container.getChildAt(j);
                    BaseGroup3v3Item tagItem = (BaseGroup3v3Item) itemView.getTag();
                    // Only placeholder slots (empty or robot) can be replaced; real students keep
                    // their tiles.
                    if (!(tagItem instanceof Group3v3EmptyItem) && !(tagItem instanceof Group3v3RobotItem)) {
                        continue;
                    }
                    // The new tile is inserted at the index of the view it replaces so the column
                    // order stays stable.
                    int index = container.indexOfChild(itemView);
                    Group3v3OtherItem courseGroup3V3ItemOther = new Group3v3OtherItem(mContext, userRTCStatus, studentInfo.getStuId(), BusinessDataUtil.isEnglish(mGetInfo));
                    courseGroup3V3ItemOther.setOnNameClick(onNameClick);
                    courseGroup3V3ItemOther.setIndex(index);
                    BaseGroup3v3Item courseGroupItem = courseGroup3V3ItemOther;
                    View courseGroupItemView = inflater.inflate(courseGroupItem.getLayoutResId(), container, false);
                    courseGroupItemView.setTag(courseGroupItem);
                    courseGroup3V3ItemOther.setInteractiveMode(interactivingStatus.getInteractiveMode());
                    courseGroupItem.initViews(courseGroupItemView);
                    courseGroupItem.updateViews(userRTCStatus, index, studentInfo);
                    courseGroupItem.bindListener();
                    ((BaseGroup3v3PeopleItem) courseGroupItem).addUserVideoActionListener(userVideoActionListener);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) courseGroupItemView.getLayoutParams();
                    container.removeView(itemView);
                    container.addView(courseGroupItemView, index, layoutParams);
                    courseGroupItemHashMap.put("" + studentInfo.getStuId(), courseGroupItem);
                    initAudioState(studentInfo.getStuId());
                    initVideoState(studentInfo.getStuId());
                    break;
                }
            } else if (baseGroup3v3Item instanceof BaseGroup3v3PeopleItem) {
                // Mute buttons are enabled except in ROLL mode, where chooseStudent enables them
                // for the chosen student only.
                long uid = studentInfo.getStuId();
                if (baseGroup3v3Item instanceof Group3v3OtherItem) {
                    Group3v3OtherItem other = (Group3v3OtherItem) baseGroup3v3Item;
                    other.setEnableMute(!GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType));
                    other.setInteractiveMode(interactivingStatus.getInteractiveMode());
                    initAudioState(uid);
                    initVideoState(uid);
                } else if (baseGroup3v3Item instanceof Group3v3MyItem) {
                    // For the local tile the local streams are restored from the shared status and
                    // the camera preview is restarted.
                    Group3v3MyItem my = (Group3v3MyItem) baseGroup3v3Item;
                    my.setEnableMute(!GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType));
                    updateSelfAudioVideoState();
                    preview(baseGroup3v3Item);
                }
            }
            // Posted, so the title update runs after any tile just inserted above.
            updateTitle(studentInfo.getStuId(), studentInfo.getContinueName());
        }
    }

    /**
     * Decides whether a remote student's audio is heard, then mirrors the decision into the engine
     * and refreshes the tile. The main teacher's uid is left alone.
     */
    private void initAudioState(final long uid) {
        // 主讲老师不处理
        if(mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }
        // The whole decision runs on the main thread; the tile refresh happens even when no engine
        // exists yet.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getRTCEngine() != null) {
                    UserRTCStatus userRTCStatus = getUserRTCStatus(uid);
                    int currentUserRole = userRTCStatus.getUserAudioState();
                    // TOGETHER: remote volume is set to 80 and audio follows the user's own state
                    // (0 means off).
                    if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
                        getRTCEngine().setRemoteVolume(uid, 80);
                        if (currentUserRole == 0) {
                            userRTCStatus.setEnableAudio(false);
                        } else {
                            userRTCStatus.setEnableAudio(true);
                        }
                    } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                        // ROLL: only the chosen student follows their own audio state; everyone
                        // else stays muted. With NONE the existing flag is kept.
                        boolean enableAudio = Math.abs(choosedStudentId - uid) < 1;
                        if (enableAudio) {
                            if (currentUserRole == 0) {
                                userRTCStatus.setEnableAudio(false);
                            } else {
                                userRTCStatus.setEnableAudio(true);
                            }
                        } else {
                            userRTCStatus.setEnableAudio(false);
                        }
                    }
                    // A teacher mute overrides every mode.
                    if (userRTCStatus.getTeacherMuteAudio() == 1) {
                        userRTCStatus.setEnableAudio(false);
                    }
                    // The engine's remote mute is always the inverse of the status flag, keeping
                    // the two in step.
                    getRTCEngine().muteRemoteAudio(uid, !userRTCStatus.isEnableAudio());

                }
                BaseGroup3v3Item renderRealItem = courseGroupItemHashMap.get("" + uid);
                if (renderRealItem instanceof BaseGroup3v3PeopleItem) {
                    BaseGroup3v3PeopleItem people = (BaseGroup3v3PeopleItem) renderRealItem;
                    people.invalidateDateChange(false, false);
                }
            }
        });
    }

    /**
     * Decides whether a remote student's video is shown from the global action type, applies it to
     * the engine right away, then renders the cached surface on the main thread.
     */
    private void initVideoState(final long uid) {
        // 主讲老师不处理
        if(mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(uid);
        // During group or roll speech video follows the user's own state; when idle it is off; any
        // other action type keeps the current flag.
        if (RTCControler.getActionType().equals("groupspeech")
                || (RTCControler.getActionType().equals("rollspeech"))) {
            if (userRTCStatus.getUserVideoState() != 0) {
                userRTCStatus.setEnableVideo(true);
            } else {
                userRTCStatus.setEnableVideo(false);
            }
        } else if (RTCControler.getActionType().equals("idle")) {
            userRTCStatus.setEnableVideo(false);
        }
        if (userRTCStatus.getTeacherMuteVideo() == 1) {
            userRTCStatus.setEnableVideo(false);
        }
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteVideo(uid, !userRTCStatus.isEnableVideo());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseGroup3v3Item renderRealItem = courseGroupItemHashMap.get("" + uid);
                if (renderRealItem != null) {
                    doRenderRemoteUi(uid, renderRealItem);
                    BaseGroup3v3PeopleItem peopleItem = getItemByUid(uid);
                    peopleItem.invalidateDateChange(false, false);
                }
            }
        });
    }

    /**
     * The shared worker pool from RTCControler; null means RTC is not set up and callers skip
     * engine work.
     */
    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();
    }

    /**
     * Returns null instead of throwing when the worker pool is missing, so every caller must
     * null-check.
     */
    public RTCEngine getRTCEngine() {
        if (getWorkThread() != null) {
            return getWorkThread().getRtcEngine();

        } else {
            return null;
        }
    }

    /**
     * Attaches the cached remote surface for uid to the tile; a missing surface is only logged,
     * and the next first-video callback re-runs initVideoState, which retries this.
     */
    private void doRenderRemoteUi(final long uid, final BaseGroup3v3Item renderRealItem) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getWorkThread() != null && getWorkThread().getRtcEngine() != null) {
                    RTCControler rtcControler = RTCControler.getInstance(mContext);
                    SurfaceView surfaceV = rtcControler.getCachedSurfaceView(uid);
                    if (surfaceV != null) {
                        renderRealItem.doRenderRemoteUi(surfaceV);
                    } else {
                        mLogtf.d("GroupSpeechPager get cache surfaceView fail, wait for callback");
                    }

                } else {
                    boolean isReturn = (getWorkThread() == null);
                    mLogtf.d("GroupSpeechPager doRenderRemoteUi: getWorkThread() empty - " + isReturn);
                }
            }
        });

    }

    /**
     * With true, installs a touch listener on the panel root that closes the popup when a touch
     * lands outside its bounds; with false, removes it.
     */
    private void hideInter(boolean b, final TextView tvName) {
        if (b) {
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    int top = clGroup3v3Inter.getTop();
                    int left = clGroup3v3Inter.getLeft();
                    int width = clGroup3v3Inter.getWidth();
                    int height = clGroup3v3Inter.getHeight();
                    logger.d("GroupSpeechPager onTouch:x=" + x + ",y=" + y
                            + ",top=" + top + ",left=" + left + ",width=" + width + ",height=" + height);
                    // Bounds come from the popup's current layout position; a touch inside leaves
                    // it open.
                    if (x >= left && x <= left + width && y >= top && y <= top + height) {
                        logger.d("GroupSpeechPager onTouch:x=" + x);
                    } else {
                        logger.d("GroupSpeechPager onTouch: else");
                        clGroup3v3Inter.setVisibility(View.GONE);
                        tvName.setSelected(false);
                    }
                    // Returns false so the touch still reaches the views underneath.
                    return false;
                }
            });
        } else {
            mView.setOnTouchListener(null);
        }
    }

    /**
     * Starts the local camera preview into the cached surface for myStuId and, after a 500 ms
     * delay, attaches that surface to the given tile.
     */
    private void preview(final BaseGroup3v3Item courseGroupItem) {
        mLogtf.d("GroupSpeechPager start preview");
        // Needs a worker pool, an engine and camera permission; otherwise only logs.
        if (getWorkThread() == null || getWorkThread().getRtcEngine() == null || !interactivingStatus.isHaveCamera()) {
            boolean isReturn = (getWorkThread() == null);
            mLogtf.d("GroupSpeechPager preview: getWorkThread() empty - " + isReturn);
            return;
        }

        RTCControler rtcControler = RTCControler.getInstance(mContext);
        final SurfaceView surfaceV = rtcControler.getCachedSurfaceView(myStuId);
        if (surfaceV == null) {
            mLogtf.d("GroupSpeechPager rtc createRendererView fail");
            return;
        }
        getWorkThread().preview(true, surfaceV);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                courseGroupItem.doRenderRemoteUi(surfaceV);
            }
        }, 500);
    }

    /**
     * Called on every own-volume callback. Once reported it does nothing; in ROLL mode it only
     * proceeds when the local student is the chosen one.
     */
    private void noteSpeaking(int volume) {
        if (reported) {
            return;
        }
        if (choosedStudentId != myStuId) {
            if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                return;
            }
        }
        // Reports only while the panel is shown.
        if (checkReport()) {
            reportSpeak();
        }
    }

    private boolean checkReport() {
        if (isShow) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends one speech report per showing through GroupSpeechAction, built from the live info.
     */
    private void reportSpeak() {
        if (reported) {
            return;
        }
        // The flag is set before the params are built, so a parse failure still blocks repeats.
        reported = true;
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null) {
            ReportSpeakParams reportSpeakParams = new ReportSpeakParams();
            // A number that fails to parse ends the filling at that field, and the partly filled
            // params are still sent below.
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
                reportSpeakParams.setIsPlayback(0);
                // Speak type 1 for TOGETHER, 2 otherwise.
                reportSpeakParams.setSpeakType(GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType) ? 1 : 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            groupSpeechAction.reportSpeak(reportSpeakParams, null);
        }

    }

    /**
     * On return to the foreground while shown in class, local streams are restored from the shared
     * status and permissions are re-checked, which also re-runs join().
     */
    @Override
    public void onResume() {
        super.onResume();
        mLogtf.d("GroupSpeechPager onResume:isShow=" + isShow + "havepause" + interactivingStatus.isHavePause());
        if (isShow) {
            if (getWorkThread() == null) {
                return;
            }
            if (!"in-class".equals(mode)) {
                return;
            }

            /// 恢复RTC摄像头/麦克风状态
            updateSelfAudioVideoState();

            onCheckPermission();
        }
        // The paused flag set by onPause is cleared on every resume, shown or not.
        interactivingStatus.setHavePause(false);
    }

    /**
     * Re-applies the local student's audio and video to the engine from the shared status; a
     * stream counts as muted if either its enable flag is off or its user state is 0.
     */
    private void updateSelfAudioVideoState() {
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        boolean isMuteAudio = !userRTCStatus.isEnableAudio() || (userRTCStatus.getUserAudioState() == 0);
        boolean isMuteVideo = !userRTCStatus.isEnableVideo() || (userRTCStatus.getUserVideoState() == 0);
        if (getRTCEngine() != null) {
            getRTCEngine().muteLocalAudio(isMuteAudio);

            // While the camera is held by the photo wall, local video is kept disabled.
            if (CameraControl.getInstance().isStartCamera()) {
                mLogtf.d("[warn] Group3v3ThreeRTCPager photoWall starting, disableLocalVideo");
                getRTCEngine().enableLocalVideo(false);
            } else if (!userRTCStatus.isMonitor()) {
                getRTCEngine().muteLocalVideo(isMuteVideo);
                getRTCEngine().enableLocalVideo(!isMuteVideo);
            } else {
                boolean mute = (userRTCStatus.getUserVideoState() == 0);
                getRTCEngine().muteLocalVideo(mute);
                getRTCEngine().enableLocalVideo(!mute);
            }
        }
    }

    /**
     * FLUENT when live info reports smooth mode, otherwise MULTI, including when live info is
     * missing.
     */
    private void updateInteractiveMode() {
        boolean isSmooth = mGetInfo != null?mGetInfo.isSmoothMode():false;
        if (isSmooth) {
            interactivingStatus.setInteractiveMode(InteractivingStatus.InteractiveMode.FLUENT);
        } else {
            interactivingStatus.setInteractiveMode(InteractivingStatus.InteractiveMode.MULTI);
        }
    }

    /**
     * Moves the roll-call selection to stuId on the main thread: the previous pick is closed and
     * muted, the new one is opened if their own state and teacher mute allow.
     */
    public void chooseStudent(final long stuId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once a student is chosen for an interaction id, further choose calls with the
                // same id are ignored; lastInteractionId is only set when a tile was found.
                if (mInteractionId != null && mInteractionId.equals(lastInteractionId)) {
                    return;
                }
                PointedSpeechLog.sno3(liveAndBackDebug, mInteractionId);

                // The previous pick loses its highlight and audio; if it was the local student,
                // the local mic is muted too.
                if (choosedStudentId != 0) {
                    BaseGroup3v3PeopleItem chooseItem = getItemByUid(choosedStudentId);
                    if (chooseItem != null) {
                        chooseItem.choose(false);
                        getUserRTCStatus(choosedStudentId).setChoosed(false);
                        getUserRTCStatus(choosedStudentId).setEnableAudio(false);
                        if (getRTCEngine() != null) {
                            getRTCEngine().muteRemoteAudio(choosedStudentId, true);
                            if (choosedStudentId == myStuId) {
                                getRTCEngine().muteLocalAudio(true);
                            }
                        }
                        chooseItem.invalidateDateChange(false, false);
                    }
                }
                // The new pick's audio: self with state not 0 unmutes locally, others with state
                // not 0 and no teacher mute are unmuted remotely, anyone else stays muted.
                UserRTCStatus userRTCStatus = getUserRTCStatus(stuId);
                int currentUserRole = getUserRTCStatus(stuId).getUserAudioState();
                if (getRTCEngine() != null) {
                    // choosedStudentId still holds the previous pick here, so that id is muted
                    // again before the new one is handled.
                    getRTCEngine().muteRemoteAudio(choosedStudentId, true);
                    if (stuId == myStuId && currentUserRole != 0) {
                        userRTCStatus.setEnableAudio(true);
                        getRTCEngine().muteLocalAudio(false);
                    } else if ((currentUserRole != 0) && (getUserRTCStatus(stuId).getTeacherMuteAudio() != 1)) {
                        userRTCStatus.setEnableAudio(true);
                        getRTCEngine().muteRemoteAudio(stuId, false);
                    } else {
                        userRTCStatus.setEnableAudio(false);
                        getRTCEngine().muteRemoteAudio(stuId, true);
                    }
                }
                // Own-team picks are counted; the first pick stores 0 and each later one adds 1,
                // so a student chosen three times holds 2.
                if (BusinessDataUtil.isMyTeamByUid(mGroupsInfo, stuId)) {
                    Integer speaked = selfSpeakedMap.get(stuId);
                    selfSpeakedMap.put(stuId, speaked == null ? 0 : speaked + 1);
                }
                // The chorus volume view is shown when the local student is picked.
                if (stuId == myStuId) {
                    showSpeechVolume(true);
                }
                boolean myTeam = BusinessDataUtil.isMyTeamByUid(mGroupsInfo, stuId);
                BaseGroup3v3PeopleItem peopleItem = getItemByUid(stuId);
                mLogtf.d("GroupSpeechPager choosedStudentId :" + stuId + "peopleItem:" + peopleItem);
                // Without a tile the pick is not recorded, so choosedStudentId and
                // lastInteractionId keep their old values.
                if (peopleItem != null) {
                    choosedStudentId = stuId;
                    lastInteractionId = mInteractionId;
                    peopleItem.choose(true);
                    userRTCStatus.setChoosed(true);
                    // The speech tip varies by whether the pick is the local student and whether
                    // they are on the local team.
                    peopleItem.showSpeechTip(choosedStudentId == myStuId, myTeam);
                    if (peopleItem instanceof Group3v3OtherItem) {
                        ((Group3v3OtherItem) peopleItem).setEnableMute(true);
                        peopleItem.invalidateDateChange(false, false);
                    } else if (peopleItem instanceof Group3v3MyItem) {
                        Group3v3MyItem group3v3MyItem = (Group3v3MyItem) peopleItem;
                        group3v3MyItem.setEnableMute(true);
                        group3v3MyItem.updateMicUI();
                    }
                }
            }
        });

    }

    /**
     * Null input is ignored and leaves the previous data. Otherwise stores the groups, takes pk
     * and group ids from MainClassAction, links each student record to its shared RTC status, then
     * sets the speech type and recomputes the interactive mode.
     */
    public void updateData(GroupHonorGroups3v3 groupsInfo, GroupSpeechConfig.GroupSpeechType type) {
        if (groupsInfo == null) {
            return;
        }
        mGroupsInfo = groupsInfo;
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            pkid = mainClassAction.getPkId();
            groupid = mainClassAction.getGroupId();
        }
        if (groupsInfo.getSelfList() != null) {
            for (GroupHonorStudent item : groupsInfo.getSelfList()) {
                getUserRTCStatus(item.getStuId()).setGroupHonorStudent(item);
            }
        }
        if (groupsInfo.getSelfList() != null) {
            for (GroupHonorStudent item : groupsInfo.getRivalList()) {
                getUserRTCStatus(item.getStuId()).setGroupHonorStudent(item);
            }
        }
        speechType = type;
        updateInteractiveMode();
    }

    /**
     * Per-uid status shared through RTCControler; tiles and this pager read and write the same
     * object for a given id.
     */
    public UserRTCStatus getUserRTCStatus(long stuId) {
        return RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
    }

    /**
     * Only TCP messages of type 11 trigger a pick; others are just logged.
     */
    public void receiveTcpRollSpeechInfo(TcpRollSpeechInfo rollSpeechInfo) {
        mLogtf.d("GroupSpeechPager chooseStudent receiveTcpRollSpeechInfo:"
                + ((rollSpeechInfo != null) ? rollSpeechInfo.toString() : ""));
        if (rollSpeechInfo != null) {
            if (11 == rollSpeechInfo.getTcpMsgType()) {
                chooseStudent(rollSpeechInfo.getStuId());
            }
        }
    }

    /**
     * Any non-null IRC roll message triggers a pick.
     */
    public void receiveIRCRollSpeechInfo(IRCRollSpeechInfo rollSpeechInfo) {
        mLogtf.d("GroupSpeechPager chooseStudent receiveIRCRollSpeechInfo:"
                + ((rollSpeechInfo != null) ? rollSpeechInfo.toString() : ""));
        if (rollSpeechInfo != null) {
            chooseStudent(rollSpeechInfo.getStuId());
        }
    }

    /**
     * Shows the thumbs-up animation only when it belongs to the current interaction, a speech
     * report was sent, and, in ROLL mode, the local student is the chosen one.
     */
    public void showThumbUp(String interactionId) {
        if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
            if (choosedStudentId != myStuId) {
                mLogtf.d("点名发言下, 只有自己被选中时，才显示点赞动画");
                return;
            }
        }
        if (!reported) {
            mLogtf.d("点名发言，同时发言，需要有效发言后，才能收到点赞");
            return;
        }
        if (!TextUtils.isEmpty(mInteractionId) && mInteractionId.equals(interactionId)) {
            if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
                GroupSpeechLog.sno101_1(liveAndBackDebug, mInteractionId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
            } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                PointedSpeechLog.sno101_1(liveAndBackDebug, mInteractionId);
            }
            // The animation helper is created lazily on the first accepted thumbs-up and reused.
            if (animationBusiness == null) {
                animationBusiness = new AnimationBusiness(mContext);
            }
            animationBusiness.showThumbUp(mGetInfo);
        } else {
            mLogtf.d("点赞，非当前3v3临场互动所触发");
        }

    }

    /**
     * Entry point for a round: sets the global action type, registers listeners, stores the data,
     * resets the report flag and starts the permission check that leads to join(). The panel stays
     * invisible until join fades it in.
     */
    public void show(GroupHonorGroups3v3 groupsInfo, GroupSpeechConfig.GroupSpeechType type) {
        if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(type)) {
            RTCControler.setActionType("groupspeech");
        } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(type)) {
            RTCControler.setActionType("rollspeech");
        }
        mLogtf.d("GroupSpeechPager show type: " + type.toString());
        // Removing before adding keeps a repeated show() from registering the same listener twice;
        // the video-rate listener below is handled the same way.
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(listener);
        RTCControler.getInstance(mContext).addRtcEngineEventListener(listener);
        videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
        if (videoRateBll != null) {
            videoRateBll.removeModeChangeListener(onFluentModeListener);
            videoRateBll.addModeChangeListener(onFluentModeListener);
        }
        speechType = type;
        updateData(groupsInfo, speechType);
        // The fluent-mode toast is shown after updateData has recomputed the mode.
        if (InteractivingStatus.InteractiveMode.FLUENT.equals(interactivingStatus.getInteractiveMode())) {
            BigLiveToast.showToast(mContext.getString(R.string.group_class_fluent_tips), true, 1);
        }

        reported = false;
        isShow = true;

        // Kept invisible rather than gone so layout can proceed while join() runs.
        mView.setVisibility(View.INVISIBLE);
        setMsgPagerVisibility(false);
        initToggleButtonState();
        onCheckPermission();
    }

    /**
     * Asks MainClassAction to reset its toggle button; does nothing when it is not registered.
     */
    private void initToggleButtonState() {
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClassAction != null) {
            mainClassAction.initToggleButtonState();
        }
    }

    /**
     * 按举手延时时间(毫秒)延后请求点名发言的学生
     */
    private void getRollSpeechInfo(final String mInteractionId) {
        // Waits for the hand-up delay, then fetches the roll-call pick from the server and applies
        // it through chooseStudent; a missing stuId field becomes 0.
        int delayTimes = getHandUpDelayTimes();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
                if (groupSpeechAction != null) {
                    groupSpeechAction.getRollSpeechInfo(mInteractionId, new HttpCallBack() {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            JSONObject rollSpeechInfo = new JSONObject(responseEntity.getJsonObject().toString());
                            chooseStudent(rollSpeechInfo.optInt("stuId"));
                        }
                    });
                }
            }
        }, delayTimes);
    }

    /**
     * Picks the hand-up delay: 5000 ms without mic permission, 3000 ms when there is no robot and
     * the current pick shares the local student's team, otherwise the speak-count based delay.
     */
    private int getHandUpDelayTimes() {
        int delayTimes = 0;
        // delayLevel is 0 only with no robot and the chosen and local student on the same team,
        // else 1; choosedStudentId still holds the previous round's pick or 0.
        int delayLevel = 0//应答本组学生
                + (!mGroupsInfo.hasRobot() && BusinessDataUtil.isSameTeam(mGroupsInfo, choosedStudentId, myStuId) ? 0 : 1);

        if (!needRequest()) {
            delayTimes = 5000;
        } else if (mGroupsInfo != null && delayLevel == 0) {
            delayTimes = 3000;
        } else {

            delayTimes = getDelayBySpeakTimes();
        }
        mLogtf.d("本次举手延迟时间：" + delayTimes);
        return delayTimes;
    }

    /**
     * Adds 1000 ms for each counted student who has been picked fewer times than the local
     * student; with local count 2 and teammates at 0 and 2, the delay is 1000 ms.
     */
    private int getDelayBySpeakTimes() {
        StringBuilder stringBuilder = new StringBuilder();
        // When the counts don't cover the whole own team, missing members are added with 0 so they
        // count as fewer turns.
        if (selfSpeakedMap.size() != mGroupsInfo.getSelfList().size()) {
            for (int i = 0; i < mGroupsInfo.getSelfList().size(); i++) {
                Integer value = selfSpeakedMap.get(mGroupsInfo.getSelfList().get(i).getStuId());
                if (value == null || value <= 0) {
                    selfSpeakedMap.put(mGroupsInfo.getSelfList().get(i).getStuId(), 0);
                }
            }
        }
        // The local student's count defaults to 0, in which case no one is below it and the delay
        // is 0.
        Integer mySpeakTimes = selfSpeakedMap.get(myStuId);
        if (mySpeakTimes == null || mySpeakTimes <= 0) {
            mySpeakTimes = 0;
        }
        stringBuilder.append("自己发言次数-" + mySpeakTimes).append(". 已遍历本地发言成员及次数：");
        int mDuration = 0;

        for (int i = 0; i < selfSpeakedMap.size(); i++) {
            long key = selfSpeakedMap.keyAt(i);
            int value = selfSpeakedMap.valueAt(i);
            stringBuilder.append(key).append("-").append(value).append(". ");
            if (value < mySpeakTimes) {
                mDuration += 1000;
            }
        }
        mLogtf.d("GroupSpeechPager " + stringBuilder.toString());
        return mDuration;
    }

    /**
     * True exactly when the mic permission is held.
     */
    private boolean needRequest() {
        if (!interactivingStatus.isHaveAudio()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Ends the round: drops listeners and the dialog, sets the action type to idle, mutes every
     * group stream, clears tiles and resets the columns, so the next show() starts from empty
     * tiles.
     */
    public void hide() {
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
        if (videoRateBll != null) {
            videoRateBll.removeModeChangeListener(onFluentModeListener);
        }
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
        }
        RTCControler.setActionType("idle");
        runFadeAnimation(mView, true);
        setMsgPagerVisibility(true);
        if (choosedStudentId != 0 && getItemByUid(choosedStudentId) != null) {
            getItemByUid(choosedStudentId).choose(false);
        }
        // Streams are only muted when the panel was shown and RTC is set up.
        if (isShow && getWorkThread() != null) {
            RTCControler rtcControler = RTCControler.getInstance(mContext);
            RTCEngine rtcEngine = rtcControler.getRTCEngine();
            if (rtcEngine != null) {
                for (GroupHonorStudent item : mGroupsInfo.getSelfList()) {
                    // The local student's audio is muted; local video stays on only for a
                    // monitored student whose video state is not 0.
                    if (item.isMe()) {
                        rtcEngine.muteLocalAudio(true);
                        UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(mContext, myStuId);
                        boolean isMute = !userRTCStatus.isMonitor()
                                || userRTCStatus.getUserVideoState() == 0;
                        rtcEngine.muteLocalVideo(isMute);
                    } else {
                        rtcEngine.muteRemoteAudio(item.getStuId(), true);
                        rtcEngine.muteRemoteVideo(item.getStuId(), true);
                    }
                }
                for (GroupHonorStudent item : mGroupsInfo.getRivalList()) {
                    rtcEngine.muteRemoteAudio(item.getStuId(), true);
                    rtcEngine.muteRemoteVideo(item.getStuId(), true);
                }
            }
            rtcControler.resetVideoStatus();
        }
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(listener);
        isShow = false;
        showSpeechVolume(false);
        closeSpeechTip();
        // Emptying the map makes the next join() rebuild tiles through addItem.
        courseGroupItemHashMap.clear();
        containerLeft.removeAllViews();
        containerRight.removeAllViews();
        mView.setVisibility(View.GONE);
        clGroup3v3Inter.setVisibility(View.GONE);
        // Columns are slid back to expanded so the next show starts unfolded.
        expand = true;
        rootLeft.setTranslationX(0);
        rootRight.setTranslationX(0);
        initToggleButtonState();
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }
    }

    /**
     * Closes the speech tip on the chosen student's tile, if any.
     */
    public void closeSpeechTip() {
        mLogtf.d("GroupSpeechBll closeSpeechTip" + choosedStudentId);
        if (choosedStudentId != 0) {
            BaseGroup3v3PeopleItem peopleItem = getItemByUid(choosedStudentId);
            if (peopleItem != null) {
                peopleItem.closeSpeechTip();
            }
        }
    }

    /**
     * Hides the live message layout while the panel is shown and restores it on hide; needs live
     * info.
     */
    private void setMsgPagerVisibility(boolean isVisibility) {
        mLogtf.d("GroupSpeechPager setMsgPagerVisibility " + isVisibility);
        ILiveMsgService livePager = ProxUtil.getProxUtil().get(mContext, ILiveMsgService.class);
        if (livePager != null && mGetInfo != null ) {
            livePager.setMsgLayoutVisibility(isVisibility ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * 300 ms alpha animation between fully opaque and fully transparent; visibility is set
     * separately by callers.
     */
    private void runFadeAnimation(View view, boolean isToInvisibility) {
        float fromAlpha = isToInvisibility ? 1.0f : 0.0f;
        float toAlpha = isToInvisibility ? 0.0f : 1.0f;
        ObjectAnimator addAnim = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
        addAnim.setDuration(300);
        addAnim.start();
    }

    /**
     * Showing creates the chorus view if needed and starts it; hiding stops it before removing it.
     */
    private void showSpeechVolume(boolean show) {
        if (show) {
            addUserWaveView();
            if (userWaveView != null) {
                userWaveView.startWithoutClose();
            }
        } else {
            if (userWaveView != null) {
                userWaveView.setStart(false);
            }
            removeUserWaveView();
        }
    }

    /**
     * Going to the background while shown in class mutes local audio and video and snapshots the
     * permissions, marking the status as paused for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        mLogtf.d("GroupSpeechPager onPause:isShow=" + isShow);
        if (getWorkThread() == null) {
            return;
        }
        if (isShow && "in-class".equals(mGetInfo.getMode())) {
            RTCEngine rtcEngine = getRTCEngine();
            if (rtcEngine != null) {
                rtcEngine.muteLocalAudio(true);
                rtcEngine.muteLocalVideo(true);
            }
            boolean haveCamera = XesPermission.checkPermissionHave(mContext, 201);
            boolean haveAudio = XesPermission.checkPermissionHave(mContext, 202);
            interactivingStatus
                    .setHaveCamera(haveCamera)
                    .setHaveAudio(haveAudio)
                    .setHavePause(true);
        }

    }

    /**
     * Reads the camera and mic grants, stores them in the interactive status and the local
     * student's shared status, then joins the channel; needs group data.
     */
    public void onCheckPermission() {
        boolean haveCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean haveMic = XesPermission.checkPermissionHave(mContext, 202);
        mLogtf.d("GroupSpeechPager onCheckPermission:camera=" + haveCamera + ",audio=" + haveMic);
        MainClassThreeLog.logVideoPermission(liveAndBackDebug, haveCamera);
        MainClassThreeLog.logAudioPermission(liveAndBackDebug, haveMic);
        // Compared before the stored flag is overwritten, so it shows whether camera permission
        // changed since the last check.
        boolean cameraChanged = interactivingStatus.isHaveCamera() != haveCamera;
        interactivingStatus
                .setHaveCamera(haveCamera)
                .setHaveAudio(haveMic);

        RTCControler.getInstance(mContext).getUserRTCStatus(myStuId).setHasCamera(haveCamera);
        RTCControler.getInstance(mContext).getUserRTCStatus(myStuId).setHasMic(haveMic);

        if (mGroupsInfo != null) {
            // In ROLL mode the roll-call pick is fetched after the hand-up delay.
            if (speechType == GroupSpeechConfig.GroupSpeechType.ROLL) {
                getRollSpeechInfo(mInteractionId);
            }

            // A changed camera permission joins after 1000 ms and passes true as isSwitch;
            // otherwise it joins at once with false.
            if (cameraChanged) {
                final boolean cameraPermissionChanged = cameraChanged;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        join(cameraPermissionChanged);
                    }
                }, 1000);
            } else {
                join(cameraChanged);
            }
        }
    }

    /**
     * Starts the player-audio switch for new record lives in class, joins the channel, and on join
     * enables streams, applies the mode's audio rules and shows the panel with its tiles.
     */
    private void join(final boolean cameraChanged) {
        boolean isNewRecordLive = mGetInfo != null ? mGetInfo.isNewRecordLive() : false;
        if (isNewRecordLive && "in-class".equals(mGetInfo.getMode())) {
            if (mSwitchPlayerAudioToRtc == null) {
                mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(mContext, getRTCEngine());
            }
            mSwitchPlayerAudioToRtc.start();
        }
        // Only onJoinChannel is acted on; engine creation is handled inside joinChannel itself.
        joinChannel(cameraChanged, new RTCListenerAdapter() {
            @Override
            public void onJoinChannel(int state) {
                if (getWorkThread() != null) {
                    getWorkThread().enableRecord(true);
                    getWorkThread().enableAllStream(true);
                    UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
                    // In ROLL mode the local mic starts muted until chooseStudent picks the local
                    // student.
                    if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                        userRTCStatus.setEnableAudio(false);
                        getRTCEngine().muteLocalAudio(true);
                    } else {
                        userRTCStatus.setEnableAudio(true);
                    }
                }
                // Fluent mode mutes every remote video; otherwise all remote video is opened
                // before per-user rules are applied.
                if (InteractivingStatus.InteractiveMode.FLUENT.equals(interactivingStatus.getInteractiveMode()) && getRTCEngine() != null) {
                    getRTCEngine().muteAllRemoteVideo(true);
                } else if (getRTCEngine() != null){
                    getRTCEngine().muteAllRemoteVideo(false);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Tiles are built only on the first join after hide() or creation; later
                        // joins only refresh them.
                        if (courseGroupItemHashMap == null || courseGroupItemHashMap.size() == 0) {
                            addItem();
                        }
                        bindData();
                        runFadeAnimation(mView, false);
                        mView.setVisibility(View.VISIBLE);
                        updateTeam(mGroupsInfo);
                        // The chorus volume view starts right away in TOGETHER mode when the mic
                        // permission is held.
                        if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
                            GroupSpeechLog.sno100_2(liveAndBackDebug, mInteractionId, (int) pkid, String.valueOf(groupid),
                                    GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);

                            if (interactivingStatus.isHaveAudio()) {
                                showSpeechVolume(true);
                            }
                        } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                            PointedSpeechLog.sno100_2(liveAndBackDebug, mInteractionId, (int) pkid, String.valueOf(groupid));
                        }
                        MainClassLog.sno3_1(liveAndBackDebug);
                        // The local tile gets both permission results so it can show its audio and
                        // video controls accordingly.
                        BaseGroup3v3Item baseGroup3v3Item = courseGroupItemHashMap.get("" + myStuId);
                        if (baseGroup3v3Item instanceof Group3v3MyItem) {
                            Group3v3MyItem myItem = (Group3v3MyItem) baseGroup3v3Item;
                            myItem.onCheckPermission(PrimaryClassConfig.MMTYPE_AUDIO, interactivingStatus.isHaveAudio());
                            myItem.onCheckPermission(PrimaryClassConfig.MMTYPE_VIDEO, interactivingStatus.isHaveCamera());
                        }
                    }
                });
            }

            @Override
            public void onEngineCreate(RTCEngine rtcEngine, String roundName) {
            }
        });
    }

    /**
     * Destroys the shared RTCControler, unsubscribes from EventBus and stops the player-audio
     * switch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogtf.d("GroupSpeechPager onDestroy" + (getWorkThread() == null));
        RTCControler.getInstance(mContext).destroy();
        EventBus.getDefault().unregister(this);
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }
    }

    private boolean isMe(BaseGroup3v3PeopleItem item) {
        return item instanceof Group3v3MyItem;
    }

    /**
     * Badges are recomputed from the energies stored in mGroupsInfo, not from the animated
     * counters on screen.
     */
    public void updatePkStatus() {
        int offset = mGroupsInfo.getOtherGroupEnergy() - mGroupsInfo.getMyGroupEnergy();
        setPkStatus(offset, tvMyGroupPkStatus);
        setPkStatus(-offset, tvOtherGroupPkStatus);
    }

    /**
     * Returns only people tiles; empty slots are keyed "empty" plus their index, so numeric ids
     * never match them.
     */
    public BaseGroup3v3PeopleItem getItemByUid(long uid) {
        BaseGroup3v3Item item = courseGroupItemHashMap.get("" + uid);
        if (item instanceof BaseGroup3v3PeopleItem) {
            return (BaseGroup3v3PeopleItem) item;
        }
        return null;
    }

    /**
     * RTC event listener registered in show() and removed in hide(); UI work is posted to the main
     * handler.
     */
    private RTCEngine.IRtcEngineEventListener listener = new RTCEngine.IRtcEngineEventListener() {


        @Override
        public void didOccurError(final RTCEngine.RTCEngineErrorCode errorCode) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseGroup3v3Item item = courseGroupItemHashMap.get("" + myStuId);
                    mLogtf.d("GroupSpeechPager didOccurError:code=" + errorCode + ",item=" + (item == null));
                    if(item instanceof Group3v3MyItem) {
                        Group3v3MyItem group3v3MyItem = (Group3v3MyItem)item;
                        group3v3MyItem.didOccurError(errorCode);
                    }
                }
            });
        }


        @Override
        public void didAudioMuted(long uid, boolean muted) {

        }


        @Override
        public void didVideoMuted(final long uid, final boolean muted) {

        }



        // When the local student joins with camera permission, the own tile leaves its offline
        // state and the camera preview starts.
        @Override
        public void localUserJoindWithUid(final long uid) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLogtf.d("GroupSpeechPager localUserJoindWithUid:uid=" + uid + ",myStuId=" + myStuId);
                    if (myStuId == uid && interactivingStatus.isHaveCamera()) {
                        BaseGroup3v3Item item = courseGroupItemHashMap.get("" + uid);
                        if (item != null) {
                            item.didOfflineOfUid("localUserJoindWithUid", true);
                            preview(item);
                        }
                    }
                }
            });
        }

        // The first remote video or audio frame re-applies that user's state, which also renders
        // the now available surface.
        @Override
        public void remotefirstVideoRecvWithUid(final long uid) {
            mLogtf.d("GroupSpeechPager remotefirstVideoRecvWithUid:uid=" + uid);
            initVideoState(uid);
        }


        @Override
        public void remotefirstAudioRecvWithUid(final long uid) {
            mLogtf.d("GroupSpeechPager remotefirstAudioRecvWithUid:uid=" + uid);
            initAudioState(uid);
        }


        // A joined user is marked in the shared status; an unknown uid other than the main teacher
        // triggers a group refresh from the server, after which updateTeam places the newcomer
        // into an empty or robot slot.
        @Override
        public void remoteUserJoinWitnUid(final long uid) {
            mLogtf.d("GroupSpeechPager remoteUserJoinWitnUid:uid=" + uid);
            UserRTCStatus userRTCStatus = getUserRTCStatus(uid);
            userRTCStatus.setJoined(true);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseGroup3v3Item item = courseGroupItemHashMap.get("" + uid);
                    if (item != null) {
                        item.invalidateDateChange(false, false);
                    } else {
                        // 房间里有新用户加入时，刷新主讲老师之外的同学
                        if (mGetInfo != null && !mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
                            final MainClassAction mainClass = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                            if (mainClass != null) {
                                mainClass.refreshGroupHonor(new HttpCallBack() {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                        if (mainClass != null) {
                                            updateData(mainClass.getGroupHonorData(), speechType);
                                            bindData();
                                            updateTeam(mGroupsInfo);
                                        }
                                    }
                                }, false);
                            }
                        }
                    }
                }
            });
        }


        // Marks the matching tile offline; unknown uids are ignored.
        @Override
        public void didOfflineOfUid(long uid) {
            mLogtf.d("GroupSpeechPager didOfflineOfUid:uid=" + uid);
            BaseGroup3v3Item item = courseGroupItemHashMap.get("" + uid);
            if (item != null) {
                item.didOfflineOfUid("", false);
            }
        }


        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {

        }


        @Override
        public void connectionChangedToState(RTCConnectionStateType connect, String reason) {
        }


        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY rtc_lastmile_quality) {

        }


        // uid 0 or myStuId means the local stream: it can trigger the speech report and drives the
        // chorus view scaled from 0–255 to 0–16, e.g. 128 becomes 8.
        @Override
        public void reportAudioVolumeOfSpeaker(long uid, final int volume) {
            if (uid == 0 || uid == myStuId) {
                noteSpeaking(volume);
                if (userWaveView != null) {
                    userWaveView.performVolume(volume * 16 / 255);
                }
            }
            // uid 0 is mapped to the local student's tile before the volume is shown.
            final BaseGroup3v3Item baseGroup3v3Item = 0 == uid ? courseGroupItemHashMap.get("" + myStuId) : courseGroupItemHashMap.get("" + uid);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (baseGroup3v3Item != null) {
                        baseGroup3v3Item.reportAudioVolumeOfSpeaker(volume);

                    }
                }
            });
        }

        // Only other students' tiles are refreshed on remote video state changes.
        @Override
        public void onRemoteVideoStateChanged(final long uid, final int state) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseGroup3v3Item item = courseGroupItemHashMap.get("" + uid);
                    mLogtf.d("GroupSpeechPager onRemoteVideoStateChanged:uid=" + uid + ",state=" + state
                            + ",item=" + (item == null));
                    if(item instanceof Group3v3OtherItem) {
                        ((Group3v3OtherItem) item).invalidateDateChange(false, false);
                    }
                }
            });
        }

    };

    /**
     * Ignores events that keep the same mode; while shown, recomputes FLUENT/MULTI from the live
     * info and reconciles the tiles.
     */
    private VideoRateBll.OnModeChangeListener onFluentModeListener = new VideoRateBll.OnModeChangeListener() {

        @Override
        public void onModeChange(int oldMode, int newMode, String s) {
            if (oldMode == newMode) {
                return;
            }
            if (isShow) {
                updateData(mGroupsInfo, speechType);
                updateTeam(mGroupsInfo);
            }
        }
    };

    /**
     * Pushes the gold amount from the update request onto the local tile only.
     */
    @Override
    public void update(UpdateRequest updateRequest) {
        BaseGroup3v3Item item = courseGroupItemHashMap.get("" + myStuId);
        mLogtf.d("GroupSpeechPager updateUi:uid=" + myStuId + ",item=" + (item == null));
        if (item instanceof BaseGroup3v3PeopleItem) {
            ((BaseGroup3v3PeopleItem) item).updateData(0, updateRequest.getGoldNum());
        }
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter animatorListenerAdapter) {
        return false;
    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    @Override
    public int getTotalEnergy() {
        return 0;
    }

    @Override
    public void setTotalEnergy(int energyAmount) {

    }

    @Override
    public void displayEnergy(int updateEnergy, int toalEnergy) {

    }

    @Override
    public void setVisibility(int visibility) {

    }

    /**
     * Returns the local tile's gold view size and position relative to the content root, for
     * animations to fly to; empty when no local tile exists.
     */
    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>(1);
        if (myItem == null || mLiveViewAction == null) {
            return anchorViewInfos;
        }
        AnchorViewInfo infoFlower = new AnchorViewInfo();
        View goldView = myItem.getGoldView();
        infoFlower.setHeight(goldView.getMeasuredHeight());
        infoFlower.setWidth(goldView.getMeasuredWidth());
        // Uses measured sizes and location relative to android.R.id.content, so the view must
        // already be laid out.
        int loc[] = ViewUtil.getLoc(goldView, (ViewGroup) mLiveViewAction.findViewById(android.R.id.content));
        infoFlower.setX(loc[0]);
        infoFlower.setY(loc[1]);
        anchorViewInfos.add(infoFlower);
        return anchorViewInfos;
    }

    /**
     * Same as getAnchorViews but for the local tile's energy view.
     */
    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>(1);
        if (myItem == null || mLiveViewAction == null) {
            return anchorViewInfos;
        }
        AnchorViewInfo infoEnergy = new AnchorViewInfo();
        View energyView = myItem.getEnergyView();
        infoEnergy.setHeight(energyView.getMeasuredHeight());
        infoEnergy.setWidth(energyView.getMeasuredWidth());
        int loc[] = ViewUtil.getLoc(energyView, (ViewGroup) mLiveViewAction.findViewById(android.R.id.content));
        infoEnergy.setX(loc[0]);
        infoEnergy.setY(loc[1]);
        anchorViewInfos.add(infoEnergy);
        return anchorViewInfos;
    }


    public boolean isExpand() {
        return expand;
    }

    /**
     * Slides both columns out to leave a 20 dp strip, or back to zero translation, over 300 ms;
     * the chosen student's speech tip is closed first.
     */
    public void toggleExpandState() {
        expand = !expand;
        if (choosedStudentId != 0) {
            BaseGroup3v3PeopleItem peopleItem = getItemByUid(choosedStudentId);
            if (peopleItem != null) {
                peopleItem.closeSpeechTip();
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rootLeft == null || rootRight == null) {
                    return;
                }
                rootLeft.clearAnimation();
                rootRight.clearAnimation();
                // Collapsed, the right column moves right by its inner width minus 20 dp and the
                // left moves left by its width minus 20 dp; a 300 px left column with 20 dp = 60
                // px ends at -240.
                float curRight = expand ? 0 : rootRightInner.getWidth() - XesDensityUtils.dp2px(20);
                float curLeft = expand ? 0 : -rootLeft.getWidth() + XesDensityUtils.dp2px(20);
                final ObjectAnimator translationXLeft = ObjectAnimator.ofFloat(rootLeft, "translationX", rootLeft.getTranslationX(), curLeft);
                final ObjectAnimator translationXRight = ObjectAnimator.ofFloat(rootRight, "translationX", rootRight.getTranslationX(), curRight);
                translationXLeft.setDuration(300);
                translationXRight.setDuration(300);
                // Expanding waits 200 ms before sliding back in.
                translationXLeft.setStartDelay(expand ? 200 : 0);
                translationXRight.setStartDelay(expand ? 200 : 0);

                translationXLeft.start();
                translationXRight.start();

            }
        });

    }

    /**
     * Re-adds the fluent-mode listener on entering "in-class" and removes it in accompany mode;
     * uses the VideoRateBll cached by show(), so it does nothing before the first show.
     */
    @Override
    public void onModeChange(String newMode) {
        if ("in-class".equals(newMode)) {
            if (videoRateBll != null) {
                videoRateBll.removeModeChangeListener(onFluentModeListener);
                videoRateBll.addModeChangeListener(onFluentModeListener);
            }
        } else if (mGetInfo.getLiveStatus().isAccompany()) {
            if (videoRateBll != null) {
                videoRateBll.removeModeChangeListener(onFluentModeListener);
            }
        }
    }

    /**
     * Adds addEnergy to the local tile and animates the own-team counter by the same amount, then
     * refreshes the badges.
     */
    @Override
    public void updateEnergy(int energy, int addEnergy) {
        if (myItem != null) {
            myItem.updateData(addEnergy, 0);
        }
        if (tvMyGroupEnergy != null) {
            tvMyGroupEnergy.smoothAddNum(addEnergy);
        }
        // Badges come from mGroupsInfo energies, so they only move when that data changes.
        updatePkStatus();
    }

    /**
     * Applies an energy push: the team is decided by groupId; type 1 updates only the team counter
     * (with an energy tip for a visible own team), any other type also credits the student's tile.
     */
    public void updateEneryByTcp(int stuId, int energy, int type, long groupId) {
        boolean myTeam = BusinessDataUtil.isMyTeam(mGroupsInfo, groupId);
        mLogtf.d("GroupSpeechPager updateuibefore myGroupEnergy=" + tvMyGroupEnergy.getText() + ",OtherGroupEnergy="
                + tvOtherGroupEnergy.getText());
        if (type == 1) {
            BaseMotivateAction motivateAction = ProxUtil.getProxUtil().get(mContext, BaseMotivateAction.class);
            if (myTeam) {
                if (motivateAction != null && mView.getVisibility() == View.VISIBLE) {
                    motivateAction.showEnergyTip(tvMyGroupEnergy, 3, energy);
                }
                tvMyGroupEnergy.smoothAddNum(energy);
            } else {
                tvOtherGroupEnergy.smoothAddNum(energy);
            }
        } else {
            BaseGroup3v3PeopleItem peopleItem = getItemByUid(stuId);
            if (peopleItem != null) {
                peopleItem.updateData(energy, 0);
            }
            if (myTeam) {
                tvMyGroupEnergy.smoothAddNum(energy);
            } else {
                tvOtherGroupEnergy.smoothAddNum(energy);
            }
        }
        updatePkStatus();
    }

    /**
     * Posted so it runs after tiles added in the same turn exist; missing tiles are ignored.
     */
    public void updateTitle(final int stuId, final String name) {
        post(new Runnable() {
            @Override
            public void run() {
                BaseGroup3v3PeopleItem peopleItem = getItemByUid(stuId);
                if (peopleItem != null) {
                    peopleItem.updateTitle(name);
                }
            }
        });
    }

    /**
     * Adds gold to the student's tile; unknown ids are ignored.
     */
    public void updateGoldByTcp(int gold, int stuId) {
        BaseGroup3v3PeopleItem peopleItem = getItemByUid(stuId);
        if (peopleItem != null) {
            peopleItem.updateData(0, gold);
        }
    }

    /**
     * Applies a remote user's camera/mic availability from TCP: type 1 sets the camera flag, type
     * 2 the mic flag plus an optional video flag; the local student's own status is never changed
     * here.
     */
    public void onReceiveAudioStateChangeTcp(TcpAudioStateChange.AudioStateChangeData data) {
        if (data == null) {
            mLogtf.d("GroupSpeechPager 收到tcp消息，但消息内容为空");
            return;
        }
        mLogtf.d("GroupSpeechPager onReceiveAudioStateChangeTcp: " + data.toString());
        String id = data.id;
        BaseGroup3v3PeopleItem peopleItem = null;
        UserRTCStatus userRTCStatus = null;
        // A non-numeric id leaves the status and tile null, so no flags change and no refresh
        // happens.
        try {
            long uid = Long.parseLong(id);
            userRTCStatus = getUserRTCStatus(uid);
            peopleItem = getItemByUid(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userRTCStatus != null && userRTCStatus.getStuId() != myStuId) {
            if (data.type == 1) {
                userRTCStatus.setHasCamera(data.enable == 1);
            } else if (data.type == 2) {
                userRTCStatus.setHasMic(data.enable == 1);
                if (data.videoEnable != null) {
                    userRTCStatus.setHasCamera(Integer.parseInt(data.videoEnable) == 1);
                }
            }
        }
        // Only other students' tiles are refreshed, on the main thread.
        final BaseGroup3v3PeopleItem finalItem = peopleItem;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finalItem instanceof Group3v3OtherItem) {
                    finalItem.invalidateDateChange(false, false);
                }
            }
        });
    }

    /**
     * While a group or roll speech is active, re-applies audio and video state for every group
     * member except the local student.
     */
    public void onTutorMonitor() {
        if (RTCControler.getActionType().equals("groupspeech")
                || (RTCControler.getActionType().equals("rollspeech"))) {
            for (long uid : mGroupsInfo.getAllIds()) {
                if (uid != myStuId) {
                    initAudioState(uid);
                    initVideoState(uid);
                }
            }
        }
    }

    /**
     * True when the chosen id equals the local student's id.
     */
    public boolean isChoose() {
        return Math.abs(choosedStudentId - myStuId) < 1;
    }

    /**
     * Receives EventBus events on the main thread and closes the name popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideGroup3v3Inter(EnterViewShowEvent event) {
        clGroup3v3Inter.setVisibility(View.GONE);
    }

    /**
     * Converts dp to pixels, rounding half away from zero: 61 dp at density 2.75 gives 167.75 +
     * 0.5, which truncates to 168, and -10 dp gives -28.
     */
    public int dipToPx(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (density * dipValue + (dipValue >= 0 ? 1 : -1) * 0.5f);
    }
}
