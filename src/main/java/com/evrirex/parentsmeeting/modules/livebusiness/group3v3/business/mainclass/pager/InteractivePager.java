/*
 * Runs the interactive video panel of the live lesson. It joins a shared RTC channel, builds a row
 * of tiles for the student's own team, and decides for each remote student whether their audio and
 * video are received. show() stores the team data and the online list, registers the engine
 * listener and checks permissions; onCheckPermission() then calls join(), and the join callback
 * builds tiles with addItem() and syncs them with updateTeam(). Tiles live in
 * courseGroupItemHashMap keyed by student id, per-user media state lives in UserRTCStatus objects
 * from the RTCControler singleton, and InteractivingStatus holds the SINGLE, FLUENT or MULTI mode
 * plus permission and pause flags. Engine callbacks, TCP messages, EventBus events and mode
 * listeners update these structures and post view work to the main handler; hide() mutes the
 * streams and drops the tiles, and onDestroy() tears the channel down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.malloc.AudioTrackHook;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.RtcPlayerLive;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.EnterViewShowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.BaseGroup3v3Item;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.BaseGroup3v3PeopleItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3EmptyItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3MyItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3OtherItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3UnactivatedItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.InteractiveClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.InteractivingStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.HookAudioTrack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.RtcAudioException;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.AgoraUpload;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.primaryclass.config.PrimaryClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.BuryUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Several overridden interface methods near the end have no body or return fixed values (null
 * state, zero energy, false), so callers relying on them get no effect from this class.
 */
public class InteractivePager extends LiveBasePager implements InteractiveClassAction, IMotivateAchievementAction {
    private final LiveViewAction mLiveViewAction;
    /**
     * Main-looper handler; most tile, popup and layout work triggered from engine callbacks is
     * posted through it.
     */
    protected Handler mainHandler = LiveMainHandler.getMainHandler();
    private View rootView;
    private LinearLayout container;
    /**
     * Own student id. It stays 0 unless the constructor finds a first entry in the self group's
     * list. It keys the own tile, the own UserRTCStatus and the mute-tips preference key.
     */
    private int myStuId = 0;
    private GroupHonorGroups3v3 mGroupsInfo;
    private static final String TAG = "group3v3";
    private String liveId = "";
    protected int mState = 0;
    protected boolean isShow = false;
    /**
     * Last single-mode flag given to updateData; updateTeam and the fluency listener pass it back
     * in, so a refresh keeps the current mode.
     */
    protected boolean mSingleMode = false;
    /**
     * Live mode string from LiveGetInfo, replaced by onLiveInited and onModeChange; muteSelf and
     * onResume act only while it equals "in-class".
     */
    private String mode;
    private LiveGetInfo mGetInfo;
    private String mRtcToken;
    private LogToFile mLogtf;
    private Group3v3MyItem myItem;
    /**
     * Remote playback volume per uid, remembered by setRemoteVolume. initAudioState and the
     * remote-join callback reapply it when a teammate's audio is re-enabled, even if no engine
     * existed when it was first set.
     */
    private HashMap<Long, Integer> volumeMap = new HashMap<>();
    private AgoraUpload agoraUpload;
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * key 为学员id，空位为 empty+序号
     */
    private HashMap<String, BaseGroup3v3Item> courseGroupItemHashMap = new HashMap<>();
    private View clGroup3v3Inter;
    private TextView tvNoSee;
    /**
     * 在线用户
     */
    private List<Integer> mOnlineUsers;
    private String mFileFullPath;
    private ConfirmAlertDialog confirmAlertDialog;
    /**
     * Shared pager status: the interactive mode chosen by updateInteractiveMode, plus the camera,
     * audio and pause flags written by onCheckPermission and onPause.
     */
    private InteractivingStatus interactivingStatus;
    private GroupHonorStudent myStudentInfo;
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "group3v3/interactiveClass/";

    /**
     * pkId and groupId start at -1, and in this class only setRtcData writes them.
     */
    private long pkId = -1L;
    private long groupId = -1L;

    /**
     * Team data must be stored by updateData before the own id is read, because that id is taken
     * from mGroupsInfo, which updateData sets. A null groups3v3 leaves mGroupsInfo null and
     * myStuId at 0.
     */
    public InteractivePager(Context context, String rtcToken, LogToFile logToFile, GroupHonorGroups3v3 groups3v3, LiveGetInfo getInfo, LiveViewAction liveViewAction) {
        super(context);
        this.mLiveViewAction = liveViewAction;
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mGetInfo = getInfo;
        if (mGetInfo != null) {
            mode = mGetInfo.getMode();
            liveId = mGetInfo.getId();
        }
        mLogtf = logToFile;
        mRtcToken = rtcToken;
        interactivingStatus = new InteractivingStatus();
        // 保存数据
        updateData(groups3v3, false);
        // The first entry of the self group's list is taken as the own student; isMe is not
        // checked on it here.
        if (mGroupsInfo != null && mGroupsInfo.getSelfGroup() != null && mGroupsInfo.getSelfGroup().getList() != null && mGroupsInfo.getSelfGroup().getList().size() > 0) {
            myStudentInfo = mGroupsInfo.getSelfGroup().getList().get(0);
            myStuId = myStudentInfo.getStuId();
        }
        agoraUpload = new AgoraUpload(mContext);
        // initData is invoked here, so EventBus registration and the fluency listener are active
        // from construction onward, not from show().
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // Inflates the panel. rootView is the part hide() fades, container receives the tiles, and
        // clGroup3v3Inter is the per-name popup whose tvNoSee label triggers a tile's video
        // action.
        View view = View.inflate(mContext, R.layout.page_group3v3_class_interactive, null);
        rootView = view.findViewById(R.id.group3v3_interactive_root);
        container = (LinearLayout) view.findViewById(R.id.ll_group3v3_interactive_container);
        // hideInter
        clGroup3v3Inter = view.findViewById(R.id.cl_group3v3_inter);
        tvNoSee = (TextView) clGroup3v3Inter.findViewById(R.id.tv_group3v3_inter_left);
        return view;
    }

    @Override
    public void initData() {
        // Registration is needed for hideGroup3v3Inter to receive EnterViewShowEvent; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
        if (null != videoRateBll) {
            // The listener is removed before it is added, so repeated calls do not register it
            // twice.
            videoRateBll.removeModeChangeListener(onFluentModeListener);
            videoRateBll.addModeChangeListener(onFluentModeListener);
        }
    }

    /**
     * Replaces the token used by the next joinChannel; it does not rejoin by itself.
     */
    public void setRtcData(String rtcToken, long pkId, long groupId) {
        this.mRtcToken = rtcToken;
        this.pkId = pkId;
        this.groupId = groupId;
    }

    /**
     * Joins the shared RTCControler channel under the name "3v3_interactive" with the current
     * token. It forwards engine creation, the join result and errors to the caller's listener,
     * which may be null.
     */
    public void joinChannel(boolean cameraPermissionChanged, RTCControler.RTCListener rtcListener) {
        mLogtf.d("InteractivePager, joinChannel=RtcToken: " + mRtcToken);
        RTCControler.getInstance(mContext).joinChannel("3v3_interactive", mRtcToken, new RTCListenerAdapter() {
            @Override
            public void onEngineCreate(RTCEngine rtcEngine, String fileFullPath) {
                mFileFullPath = fileFullPath;
                if (rtcEngine != null) {
                    // Each engine created through this call gets a fixed encoder configuration
                    // with a landscape orientation lock before the caller's listener sees it.
                    rtcEngine.setVideoEncoderConfiguration(320, 240, 10, 120, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
                }
                if (rtcListener != null) {
                    rtcListener.onEngineCreate(rtcEngine, fileFullPath);
                }
                // If the active player fragment is an RtcPlayerLive, it receives the same engine
                // instance.
                BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                if (basePlayerFragment instanceof RtcPlayerLive) {
                    ((RtcPlayerLive) basePlayerFragment).setmRtcEngine(rtcEngine);
                }
            }

            @Override
            public void onJoinChannel(int errorCode) {
                if (rtcListener != null) {
                    rtcListener.onJoinChannel(errorCode);
                }
            }

            @Override
            public void onError(String s) {
                super.onError(s);
                if (rtcListener != null) {
                    rtcListener.onError(s);
                }
            }
        }, cameraPermissionChanged);
    }

    private void permissionCheck() {
        // One-shot check. On the first frame the pre-draw listener removes itself, asks
        // InteractivePermissionCheck for the status, and reruns onCheckPermission when that
        // finishes, whatever needRestart is. The context is cast to Activity, so it must be one.
        mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (mContext == null) {
                    return false;
                }
                InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
                    @Override
                    public void onFinish(boolean needRestart) {
                        onCheckPermission();
                    }
                });
                // Returning false cancels the current draw pass; the listener is already removed,
                // so later frames draw normally.
                return false;
            }
        });
    }

    /**
     * Teammate streams only: the own entry is skipped because local media goes through
     * muteLocalAudio and muteLocalVideo, not remote muting.
     */
    private void enableSelfTeamSteam(boolean enable) {
        if (mGroupsInfo != null && mGroupsInfo.getSelfList() != null) {
            for (int i = 0; i < mGroupsInfo.getSelfList().size(); i++) {
                if (!mGroupsInfo.getSelfList().get(i).isMe()) {
                    enableStream(mGroupsInfo.getSelfList().get(i).getStuId(), enable);
                }
            }
        }
    }

    /**
     * Every rival stream is switched, with no online or self check.
     */
    private void enableRivalSteam(boolean enable) {
        if (mGroupsInfo != null && mGroupsInfo.getRivalList() != null) {
            for (int i = 0; i < mGroupsInfo.getRivalList().size(); i++) {
                enableStream(mGroupsInfo.getRivalList().get(i).getStuId(), enable);
            }
        }
    }

    private boolean isSelfTeam(long uid) {
        if (mGroupsInfo != null) {
            List<GroupHonorStudent> selfList = mGroupsInfo.getSelfList();
            // getSelfList is iterated without a null check, so a non-null group must carry a self
            // list here; a null group gives false.
            for (GroupHonorStudent student : selfList) {
                if (student != null && student.getStuId() == uid) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private boolean isOnlineUser(long uid) {
        int id;
        try {
            // The long uid is narrowed to int to match the Integer entries, and a null list throws
            // inside the try and yields false. Example: uid 1052 becomes Integer 1052 and matches
            // that entry.
            id = (int) uid;
            return mOnlineUsers.contains(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Mutes or unmutes both audio and video of one remote uid. With no engine nothing happens, and
     * no status is recorded.
     */
    private void enableStream(long uid, boolean enable) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteAudio(uid, !enable);
            getRTCEngine().muteRemoteVideo(uid, !enable);
        }
    }

    private void enableRemoteAudio(long uid, boolean enable) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteAudio(uid, !enable);
        }
    }

    private void enableRemoteVideo(long uid, boolean enable) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteVideo(uid, !enable);
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public UserRTCStatus getUserRTCStatus(long uid) {
        return RTCControler.getInstance(mContext).getUserRTCStatus(uid);
    }

    /**
     * 更新数据
     *
     * @param groups3v
     * @param isSingleMode
     */
    public void updateData(GroupHonorGroups3v3 groups3v, boolean isSingleMode) {
        // mSingleMode is written even when groups3v is null. In that case mGroupsInfo and the mode
        // in interactivingStatus keep their previous values.
        mSingleMode = isSingleMode;
        if (groups3v == null) {
            return;
        }
        mGroupsInfo = groups3v;
        // Attaches each student record, rivals included, to its shared UserRTCStatus, so tiles and
        // listeners can read student data from the status object.
        if (groups3v.getSelfList() != null) {
            for (GroupHonorStudent student : groups3v.getSelfList()) {
                UserRTCStatus userRTCStatus = getUserRTCStatus(student.getStuId());
                userRTCStatus.setGroupHonorStudent(student);
            }
        }
        if (groups3v.getRivalList() != null) {
            for (GroupHonorStudent student : groups3v.getRivalList()) {
                UserRTCStatus userRTCStatus = getUserRTCStatus(student.getStuId());
                userRTCStatus.setGroupHonorStudent(student);
            }
        }
        // Mode rule: a single-mode request gives SINGLE; otherwise LiveGetInfo.isSmoothMode picks
        // FLUENT, else MULTI. Example: isSingleMode false with smooth mode on gives FLUENT.
        updateInteractiveMode(isSingleMode);
    }

    private void addItem() {
        // Rebuilds from scratch: the map and container are emptied first. Example in multi mode
        // with self list [A online, me, B offline]: i=0 appends A, i=1 inserts my tile at index 0,
        // i=2 appends B as an unactivated tile, giving [me, A, B].
        courseGroupItemHashMap.clear();
        container.removeAllViews();
        //inflate 自己的队员数据
        List<GroupHonorStudent> items = mGroupsInfo.getSelfGroup().getList();
        logger.d("InteractivePager addItem:size=" + items.size());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // SINGLE mode builds one slot and the other modes build three; slots beyond the self list
        // become empty placeholders.
        int size = InteractivingStatus.InteractiveMode.SINGLE.equals(interactivingStatus.getInteractiveMode()) ? 1 : 3;
        for (int i = 0; i < size; i++) {
            BaseGroup3v3Item courseGroupItem = null;
            boolean isMyItem = false;
            GroupHonorStudent student = null;
            UserRTCStatus userRTCStatus = null;
            if (i < items.size()) {
                student = items.get(i);
                int stuId = student.getStuId();
                userRTCStatus = getUserRTCStatus(stuId);
                // The own tile is also kept in the myItem field, which the mute, energy and anchor
                // methods read.
                if (student.isMe()) {
                    Group3v3MyItem myItem = new Group3v3MyItem(mContext, userRTCStatus, stuId, BusinessDataUtil.isEnglish(mGetInfo));
                    courseGroupItem = myItem;
                    myItem.setOnNameClick(onNameClick);
                    this.myItem = myItem;
                    isMyItem = true;
                    logger.d("InteractivePager addMyItemView@" + courseGroupItem.hashCode());
                } else {
                    // Only teammates listed in mOnlineUsers get a live tile. Otherwise, including
                    // when the list is null, they get an unactivated tile, which updateTeam later
                    // refreshes but does not replace.
                    if (mOnlineUsers != null && isOnlineUser(stuId)) {
                        Group3v3OtherItem item = new Group3v3OtherItem(mContext, userRTCStatus, stuId, BusinessDataUtil.isEnglish(mGetInfo));
                        courseGroupItem = item;
                        item.setInteractiveMode(interactivingStatus.getInteractiveMode());
                        item.setOnNameClick(onNameClick);
                        item.setIndex(i);
                    } else {
                        Group3v3UnactivatedItem item2Item = new Group3v3UnactivatedItem(mContext, userRTCStatus, stuId, BusinessDataUtil.isEnglish(mGetInfo));
                        courseGroupItem = item2Item;
                    }
                }
            } else {
                // Placeholder with no status and id -1. It is keyed as "empty" plus the slot
                // index, and it is the only tile type updateTeam swaps out for a newcomer.
                Group3v3EmptyItem group3v3EmptyItem = new Group3v3EmptyItem(mContext, null, -1);
                courseGroupItem = group3v3EmptyItem;
            }
            // The tile is stored as the view tag, so updateTeam can find empty placeholders by
            // scanning the container's children.
            View itemView = inflater.inflate(courseGroupItem.getLayoutResId(), container, false);
            itemView.setTag(courseGroupItem);
            courseGroupItem.initViews(itemView);
            // Empty slots pass a null status and a null student to updateViews.
            courseGroupItem.updateViews(userRTCStatus, i, student);
            courseGroupItem.bindListener();
            if (courseGroupItem instanceof BaseGroup3v3PeopleItem) {
                ((BaseGroup3v3PeopleItem) courseGroupItem).addUserVideoActionListener(userVideoActionListener);
            }
            // Each tile's layout params are overwritten to 106dp high and 137dp wide, whatever the
            // layout file says.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            layoutParams.height = XesDensityUtils.dp2px(106);
            layoutParams.width = XesDensityUtils.dp2px(137);
            if (isMyItem) {
                // 自己的放在最前面
                container.addView(itemView, 0, layoutParams);
            } else {
                container.addView(itemView, layoutParams);
            }
            // Only real students get an immediate redraw; placeholders are not invalidated.
            if (student == null) {
                courseGroupItemHashMap.put("empty" + i, courseGroupItem);
            } else {
                courseGroupItemHashMap.put("" + student.getStuId(), courseGroupItem);
                courseGroupItem.invalidateDateChange(false, false);
            }
        }
    }


    public void showConfirmDialog(int type) {
        confirmAlertDialog = new ConfirmAlertDialog(mContext,
                (Application) mContext.getApplicationContext(), false, 6);
        // Type 2 names audio in the message and any other value names video. In muteSelf, type 1
        // is video and any other value is audio.
        String typeStr = type == 2 ? "音频" : "视频";
        confirmAlertDialog.initInfo(null, String.format(Locale.getDefault(), "关闭自己%s后，无法获得发言能量", typeStr));
        // The labels are placed crosswise. The verify button shows cancel and gets no listener
        // here, while the cancel button shows confirm-close and its listener calls muteSelf with
        // mute set to true.
        confirmAlertDialog.setVerifyShowText("取消");
        confirmAlertDialog.setCancelShowText("确认关闭");
        // Dark style unless LiveGetInfo marks a primary-school big live.
        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
            confirmAlertDialog.setDarkStyle();
        }
        confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteSelf(type, true);
            }
        });
        confirmAlertDialog.showDialog();
    }

    public void muteSelf(int type, boolean isMute) {
        // Preference key built from a fixed prefix, the own id, the live id and the type. With own
        // id 42, live id L1 and type 2 it reads mute_tips_key__42_L1_2, because the prefix's own
        // underscore doubles the separator. mGetInfo must be non-null here.
        String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId, mGetInfo.getId(), type);
        // False is written before the mode check, whether muting or unmuting, so later mute clicks
        // of this type skip the confirm dialog.
        ShareDataManager.getInstance().put(key, false, 1);
        // Outside "in-class" mode, or with no worker pool, only the preference is updated and no
        // media state changes.
        if (getWorkThread() == null || !"in-class".equals(mode)) {
            return;
        }
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        // Video branch: the local track is both muted and disabled, and the own status records the
        // state (0 off, 1 on). The change is then sent to every id from getAllIds before the tile
        // redraws. myItem must already exist.
        if (type == 1) {
            getRTCEngine().muteLocalVideo(isMute);
            getRTCEngine().enableLocalVideo(!isMute);
            userRTCStatus.setEnableVideo(!isMute);
            userRTCStatus.setUserVideoState(isMute ? 0 : 1);
            if (groupSpeechAction != null && mGroupsInfo != null) {
                groupSpeechAction.sendMicStateMessage(1, !isMute, 0,
                        mGroupsInfo.getAllIds());
            }
            myItem.updateVideoUI();
            // The audit helper is told "cameraclosed" on mute and "rtcready" on unmute.
            isAuditMuteVideo(isMute);
        } else {
            // The audio branch mirrors the video one but only mutes the local track; nothing is
            // disabled.
            getRTCEngine().muteLocalAudio(isMute);
            userRTCStatus.setEnableAudio(!isMute);
            userRTCStatus.setUserAudioState(isMute ? 0 : 1);
            if (groupSpeechAction != null && mGroupsInfo != null) {
                groupSpeechAction.sendMicStateMessage(2, !isMute,
                        0, mGroupsInfo.getAllIds());
            }
            myItem.updateMicUI();
        }
    }

    /**
     * Handles a TCP media-state push about another student. Type 1 carries camera availability;
     * type 2 carries the microphone and, optionally, the camera. An enable or videoEnable value of
     * 1 means available.
     */
    public void onReceiveAudioStateChangeTcp(TcpAudioStateChange.AudioStateChangeData data) {
        if (data == null) {
            mLogtf.d("InteractivePager 收到tcp消息，但消息内容为空");
            return;
        }
        mLogtf.d("InteractivePager onReceiveAudioStateChangeTcp: " + data.toString());
        BaseGroup3v3PeopleItem item = null;
        UserRTCStatus user = null;
        try {
            // A non-numeric id makes parseLong throw, so user and item stay null and the method
            // ends without changes.
            user = getUserRTCStatus(Long.parseLong(data.id));
            item = getItemByUid(Long.parseLong(data.id));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Messages about the own id are ignored; the own camera and mic flags come from
        // onCheckPermission.
        if (user != null && user.getStuId() != myStuId) {
            if (data.type == 1) {
                user.setHasCamera(data.enable == 1);
            } else if (data.type == 2) {
                user.setHasMic(data.enable == 1);
                // videoEnable is a string, parsed with Integer.parseInt only when present, so it
                // must be numeric.
                if (data.videoEnable != null) {
                    user.setHasCamera(Integer.parseInt(data.videoEnable) == 1);
                }
            }
        }
        // Only live teammate tiles redraw; unactivated, own and empty tiles keep their display.
        if (item instanceof Group3v3OtherItem) {
            item.invalidateDateChange(false, false);
        }
    }


    /**
     * Flips all remote audio at once through muteAllRemoteAudio, without touching per-user status;
     * without an engine it only logs.
     */
    public void enableAllRemoteAudio(boolean enable) {
        RTCEngine rtcEngine = getRTCEngine();
        if (rtcEngine != null) {
            getRTCEngine().muteAllRemoteAudio(!enable);
        } else {
            mLogtf.d("InteractivePager enableAllRemoteAudio: workerThread empty - "
                    + (getWorkThread() == null));
        }
    }

    @Override
    public void updateTeam(GroupHonorGroups3v3 groups3v) {
        // Group data is refreshed first with the current single flag, so the mode read below
        // reflects LiveGetInfo's smooth setting at this moment.
        updateData(groups3v, mSingleMode);
        // SINGLE mode has only the own tile, so a refresh just restarts the local preview when
        // camera permission is held.
        if (InteractivingStatus.InteractiveMode.SINGLE.equals(interactivingStatus.getInteractiveMode())) {
            if (myItem != null) {
                if (interactivingStatus.isHaveCamera()) {
                    preview(myItem);
                    myItem.invalidateDateChange(false, false);
                }
            }
        } else {
            // Precondition: in multi-tile modes, groups3v and its self group must be non-null,
            // although updateData itself tolerates null.
            List<GroupHonorStudent> items = groups3v.getSelfGroup().getList();
            mLogtf.d("InteractivePager updateTeam: size-" + items.size());
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (int i = 0; i < items.size(); i++) {
                GroupHonorStudent student = items.get(i);
                UserRTCStatus userRTCStatus = getUserRTCStatus(student.getStuId());
                BaseGroup3v3Item courseGroupItem = courseGroupItemHashMap.get("" + student.getStuId());
                // A student with no tile is a newcomer. It takes the first empty placeholder in
                // container order, always as a live teammate tile. If no placeholder remains, the
                // student gets no tile.
                if (courseGroupItem == null) {
                    // 新队员占用第一个空位
                    int count = container.getChildCount();
                    for (int j = 0; j < count; j++) {
                        View tagChildView = container.getChildAt(j);
                        BaseGroup3v3Item tagItem = (BaseGroup3v3Item) tagChildView.getTag();
                        if (tagItem instanceof Group3v3EmptyItem) {
                            int index = container.indexOfChild(tagChildView);
                            Group3v3OtherItem otherItem = new Group3v3OtherItem(mContext, userRTCStatus, student.getStuId(), BusinessDataUtil.isEnglish(mGetInfo));
                            otherItem.setOnNameClick(onNameClick);
                            otherItem.setIndex(index);
                            View itemView = inflater.inflate(otherItem.getLayoutResId(), container, false);
                            itemView.setTag(otherItem);
                            otherItem.initViews(itemView);
                            otherItem.updateViews(userRTCStatus, index, student);
                            otherItem.bindListener();
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                            layoutParams.height = XesDensityUtils.dp2px(106);
                            layoutParams.width = XesDensityUtils.dp2px(137);
                            // The placeholder view is replaced at the same child index, so tile
                            // order is kept; the old empty key stays in the map.
                            container.removeViewAt(index);
                            container.addView(itemView, index, layoutParams);
                            courseGroupItemHashMap.put("" + student.getStuId(), otherItem);

                            // If a surface is already cached for this uid, remote video is bound
                            // to it at once instead of waiting for the first-frame callback.
                            SurfaceView remoteView = RTCControler.getInstance(mContext).getCachedSurfaceView(student.getStuId());
                            if (remoteView != null) {
                                getRTCEngine().setupRemoteVideo(remoteView, student.getStuId());
                                otherItem.doRenderRemoteUi(remoteView);
                            }
                            otherItem.invalidateDateChange(false, false);
                            break;
                        }
                    }
                } else {
                    // For existing tiles, the own tile restarts preview and reapplies local audio
                    // and video, while other tiles take the current mode and rerun the audio and
                    // video receive rules.
                    if (courseGroupItem instanceof Group3v3MyItem) {
                        preview(courseGroupItem);
                        updateSelfAudioVideoState();
                    } else {
                        if (courseGroupItem instanceof Group3v3OtherItem) {
                            ((Group3v3OtherItem) courseGroupItem).setInteractiveMode(interactivingStatus.getInteractiveMode());
                        }
                        initAudioState(student.getStuId());
                        initVideoState(student.getStuId());
                    }
                    courseGroupItem.invalidateDateChange(false, false);
                }
                // Title updates are queued and apply only if a people tile exists for the id by
                // then.
                updateTitle(student.getStuId(), student.getContinueName());
            }
        }
    }

    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();
    }

    /**
     * Null whenever the shared worker pool is absent; callers that skip this check rely on the
     * channel already being joined.
     */
    public RTCEngine getRTCEngine() {
        if (getWorkThread() != null) {
            return getWorkThread().getRtcEngine();
        }
        return null;
    }

    private void preview(BaseGroup3v3Item courseGroupItem) {
        RTCEngine rtcEngine = getRTCEngine();
        // Preview needs the pool, an engine and camera permission; if any is missing it only logs.
        if ((getWorkThread() == null || rtcEngine == null) || !interactivingStatus.isHaveCamera()) {
            mLogtf.d("InteractivePager preview: workerThread empty - " +
                    (getWorkThread() == null));
            return;
        }
        SurfaceView surfaceV = RTCControler.getInstance(mContext).getCachedSurfaceView(myStuId);
        BaseGroup3v3Item item = courseGroupItem;
        if (surfaceV != null) {
            getWorkThread().preview(true, surfaceV);
            // The tile receives the preview surface 500 ms after the preview starts, on the main
            // handler.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    item.doRenderRemoteUi(surfaceV);
                }
            }, 500);
        } else {
            mLogtf.d("InteractivePager rtc createRendererView fail");
        }

    }

    private void doRenderRemoteUi(long uid, BaseGroup3v3Item courseGroupItem) {
        // The cached surface is looked up and handed to the tile inside the posted task; a missing
        // surface only logs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getRTCEngine() != null) {
                    SurfaceView remoteView = RTCControler.getInstance(mContext).getCachedSurfaceView(uid);
                    BaseGroup3v3Item item = courseGroupItem;
                    if (remoteView != null) {
                        item.doRenderRemoteUi(remoteView);
                    } else {
                        mLogtf.d("InteractivePager rtc createRendererView fail");
                    }
                } else {
                    mLogtf.d("InteractivePager doRenderRemoteUi: workerThread empty - "
                            + (getWorkThread() == null));
                }
            }
        });
    }

    /**
     * While the popup is open, a touch listener on the panel root closes it for any touch outside
     * the popup's bounds. Returning false lets the touch reach other handlers. Example: a popup at
     * left 100 with width 80 treats x from 100 to 180 as inside.
     */
    private void hideInter(boolean hide, TextView tvName) {
        if (hide) {
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    int top = clGroup3v3Inter.getTop();
                    int left = clGroup3v3Inter.getLeft();
                    int width = clGroup3v3Inter.getWidth();
                    int height = clGroup3v3Inter.getHeight();
                    logger.d("InteractivePager onTouch:x=" + x + ",y=" + y +
                            ",top=" + top + ",left=" + left + ",width=" + width + ",height=" + height);
                    if (x >= left && x <= (left + width) && y >= top && y <= (top + height)) {
                    } else {
                        clGroup3v3Inter.setVisibility(View.GONE);
                        tvName.setSelected(false);
                    }
                    return false;
                }
            });
        } else {
            mView.setOnTouchListener(null);
        }
    }

    private void setMsgPagerVisibility(boolean visibility) {
        mLogtf.d("InteractivePager setMsgPagerVisibility " + visibility);
        ILiveMsgService msgAction = ProxUtil.getProxUtil().get(mContext, ILiveMsgService.class);
        if (msgAction != null) {
            if (mGetInfo != null) {
                // The message layout changes only when the message service exists and LiveGetInfo
                // is set; show() hides it and hide() restores it.
                msgAction.setMsgLayoutVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mLogtf.d("InteractivePager onResume:isShow=" + isShow + "havepause" + interactivingStatus.isHavePause());
        // The pause flag is cleared on every resume, even when the panel is hidden.
        interactivingStatus.setHavePause(false);
        // Local media is reapplied only when the panel is shown, the mode is in-class and a pool
        // exists. onCheckPermission then rejoins, picking up permissions changed while paused.
        if (isShow && getWorkThread() != null && "in-class".equals(mode)) {
            updateSelfAudioVideoState();
            onCheckPermission();
        }
    }

    private void updateSelfAudioVideoState() {
        UserRTCStatus myStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        // Local audio is muted when either the status flag is off or the user state is 0. Example:
        // enableAudio true with user audio state 0 gives muted.
        boolean muteAudio = !myStatus.isEnableAudio() || myStatus.getUserAudioState() == 0;
        boolean disableVideo = !myStatus.isEnableVideo() || myStatus.getUserVideoState() == 0;
        getRTCEngine().muteLocalAudio(muteAudio);
        // When CameraControl reports the camera as started, local video is disabled and the status
        // flags are not read.
        if (CameraControl.getInstance().isStartCamera()) {
            // 摄像头被占用时关闭本地视频
            mLogtf.d("[warn] Group3v3ThreeRTCPager photoWall starting, disableLocalVideo");
            getRTCEngine().enableLocalVideo(false);
        } else {
            // 监课时只按用户自己的视频状态处理
            if (!myStatus.isMonitor()) {
                // For a non-monitor, video is off if either flag says off. For a monitor, only the
                // user's own state counts, so enableVideo false with state 1 keeps video on.
                getRTCEngine().muteLocalVideo(disableVideo);
                getRTCEngine().enableLocalVideo(!disableVideo);
            } else {
                getRTCEngine().muteLocalVideo(myStatus.getUserVideoState() == 0);
                getRTCEngine().enableLocalVideo(myStatus.getUserVideoState() == 0 ? false : true);
            }
        }
    }

    private void updateInteractiveMode(boolean isSingleMode) {
        if (isSingleMode) {
            interactivingStatus.setInteractiveMode(InteractivingStatus.InteractiveMode.SINGLE);
        } else {
            boolean isFluent = mGetInfo != null && mGetInfo.isSmoothMode();
            if (isFluent) {
                interactivingStatus.setInteractiveMode(InteractivingStatus.InteractiveMode.FLUENT);
            } else {
                interactivingStatus.setInteractiveMode(InteractivingStatus.InteractiveMode.MULTI);
            }
        }
    }

    private void initAudioState(final long uid) {
        // The main teacher's uid is never touched; mGetInfo must be non-null.
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }
        UserRTCStatus userRTCStatus = getUserRTCStatus(uid);
        int userAudioState = userRTCStatus.getUserAudioState();
        // Receive rule: an online teammate outside SINGLE mode gets audio from the user state (-1
        // counts as on, otherwise on only for 1), forced off if the teacher muted them. Everyone
        // else, rivals included, is marked off and muted remotely. Example: state 0 with no
        // teacher mute gives muted.
        if (isSelfTeam(uid) && isOnlineUser(uid) && !InteractivingStatus.InteractiveMode.SINGLE.equals(interactivingStatus.getInteractiveMode())) {
            if (!InteractivingStatus.InteractiveMode.SINGLE.equals(interactivingStatus.getInteractiveMode())) {
                if (userAudioState == -1) {
                    userRTCStatus.setEnableAudio(true);
                } else {
                    userRTCStatus.setEnableAudio(userAudioState == 1);
                }
                // 老师禁音时不开启
                if (userRTCStatus.getTeacherMuteAudio() == 1) {
                    userRTCStatus.setEnableAudio(false);
                }
                if (isSelfTeam(uid)) {
                    getRTCEngine().muteRemoteAudio(uid, !userRTCStatus.isEnableAudio());
                    // A remembered volume is reapplied right after the mute change.
                    if (volumeMap.containsKey(uid)) {
                        mLogtf.d("InteractivePager setRemoteVolume:uid=" + uid + ", Volume=" + volumeMap.get(uid));
                        setRemoteVolume(uid, volumeMap.get(uid));
                    }
                }
            }
        } else {
            // With no engine, the status is left unchanged as well.
            if (getRTCEngine() != null) {
                userRTCStatus.setEnableAudio(false);
                getRTCEngine().muteRemoteAudio(uid, true);
            }
        }
        // The tile refresh is posted, and the tile is told of the first audio before it redraws.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseGroup3v3Item courseGroupItem = courseGroupItemHashMap.get("" + uid);
                if (courseGroupItem != null && courseGroupItem instanceof BaseGroup3v3PeopleItem) {
                    BaseGroup3v3PeopleItem peopleItem = (BaseGroup3v3PeopleItem) courseGroupItem;
                    peopleItem.remotefirstAudioRecvWithUid(uid);
                    peopleItem.invalidateDateChange(false, false);
                }
            }
        });
    }

    private void initVideoState(final long uid) {
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }
        // Video is received only for online teammates in MULTI mode; FLUENT and SINGLE both mute
        // remote video. The render is posted here, and doRenderRemoteUi posts once more before
        // reading the cached surface.
        if (isSelfTeam(uid) && isOnlineUser(uid) && InteractivingStatus.InteractiveMode.MULTI.equals(interactivingStatus.getInteractiveMode())) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseGroup3v3Item courseGroupItem = courseGroupItemHashMap.get("" + uid);
                    if (courseGroupItem != null) {
                        doRenderRemoteUi(uid, courseGroupItem);
                    }
                }
            });
        } else {
            // Without an engine, neither the mute nor the tile redraw happens.
            if (getRTCEngine() != null) {
                getRTCEngine().muteRemoteVideo(uid, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getItemByUid(uid) != null) {
                            getItemByUid(uid).invalidateDateChange(false, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Entry point. The action type becomes "interactive", which onTutorMonitor checks, and the
     * engine listener is removed and then added so repeated shows do not register it twice.
     */
    public void show(final GroupHonorGroups3v3 groups3v3, final List<Integer> onlineUsers, final boolean isSingleMode) {
        mLogtf.d("InteractivePager show singleMode:" + isSingleMode);
        RTCControler.setActionType("interactive");
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(listener);
        RTCControler.getInstance(mContext).addRtcEngineEventListener(listener);
        updateData(groups3v3, isSingleMode);
        if (InteractivingStatus.InteractiveMode.FLUENT.equals(interactivingStatus.getInteractiveMode())) {
            BigLiveToast.showToast(mContext.getString(R.string.group_class_fluent_tips), true, 1);
        }
        // 设置在线用户
        mOnlineUsers = onlineUsers;
        setMsgPagerVisibility(false);
        isShow = true;
        mView.setVisibility(View.VISIBLE);
        // mOnlineUsers must be set before this call, because the join callback it leads to builds
        // tiles with addItem, which reads the online list.
        onCheckPermission();
    }

    public void hide() {
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
        // Teardown counterpart of show(): the dialog is dismissed, the action type returns to
        // "idle" and the message layout is restored.
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
        RTCControler.setActionType("idle");
        // Passing true animates alpha from 1 to 0 over 300 ms; the view is set GONE at the end of
        // this method anyway.
        runFadeAnimation(rootView, true);
        setMsgPagerVisibility(true);
        // Streams are muted only if the panel was shown and a pool exists; mGroupsInfo and both of
        // its lists must then be non-null.
        if (isShow && getWorkThread() != null) {
            RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
            if (rtcEngine != null) {
                for (GroupHonorStudent student : mGroupsInfo.getSelfList()) {
                    if (student.isMe()) {
                        rtcEngine.muteLocalAudio(true);
                        UserRTCStatus myRTC = RTCControler.getUserRTCStatus(mContext, myStuId);
                        // Own video stays unmuted only for a monitored user whose video state is
                        // not 0, and own audio is always muted. Example: monitor true with state 1
                        // gives muteLocalVideo(false).
                        rtcEngine.muteLocalVideo(!myRTC.isMonitor() || myRTC.getUserVideoState() == 0);
                    } else {
                        rtcEngine.muteRemoteAudio(student.getStuId(), true);
                        rtcEngine.muteRemoteVideo(student.getStuId(), true);
                    }
                }
                for (GroupHonorStudent student : mGroupsInfo.getRivalList()) {
                    rtcEngine.muteRemoteAudio(student.getStuId(), true);
                    rtcEngine.muteRemoteVideo(student.getStuId(), true);
                }
            }
            RTCControler.getInstance(mContext).resetVideoStatus();
        }
        // Listener removal, map clearing and view removal always happen, so the next show starts
        // with no tiles and the join callback rebuilds them.
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(listener);
        isShow = false;
        courseGroupItemHashMap.clear();
        container.removeAllViews();
        mView.setVisibility(View.GONE);
    }

    private void runFadeAnimation(View view, boolean show) {
        // show true fades from 1 to 0 and false fades from 0 to 1; join uses false to fade the
        // panel in.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", show ? 1.0f : 0.0f, show ? 0.0f : 1.0f);
        fadeAnim.setDuration(300);
        fadeAnim.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLogtf.d("InteractivePager onPause:isShow=" + isShow);
        // On pause while shown, local audio and video are muted, and the current permissions plus
        // the pause flag are stored; onResume later reapplies the own state.
        if (getRTCEngine() != null && isShow) {
            getRTCEngine().muteLocalAudio(true);
            getRTCEngine().muteLocalVideo(true);
            boolean cameraPermission = XesPermission.checkPermissionHave(mContext, 201);
            boolean audioPermission = XesPermission.checkPermissionHave(mContext, 202);
            interactivingStatus.setHaveCamera(cameraPermission).setHaveAudio(audioPermission).setHavePause(true);
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        // Only non-null info updates the mode and the live id.
        if (getInfo != null) {
            mode = getInfo.getMode();
            liveId = getInfo.getId();
        }
    }

    public void setRemoteVolume(long uid, int volume) {
        // The volume is cached first, so it survives a missing engine and can be reapplied later.
        volumeMap.put(uid, volume);
        if (getRTCEngine() != null) {
            getRTCEngine().setRemoteVolume(uid, volume);
        }

    }

    @Override
    public void onCheckPermission() {
        // The 201 and 202 checks feed the camera and audio flags respectively, and both are logged
        // before any state changes.
        boolean isCameraHave = XesPermission.checkPermissionHave(mContext, 201);
        boolean isAudioHave = XesPermission.checkPermissionHave(mContext, 202);
        MainClassThreeLog.logVideoPermission(liveAndBackDebug, isCameraHave);
        MainClassThreeLog.logAudioPermission(liveAndBackDebug, isAudioHave);
        mLogtf.d("InteractivePager onCheckPermission:camera=" + isCameraHave +
                ",audio=" + isAudioHave);
        // The change is measured against the stored camera flag, which is then overwritten along
        // with the own status.
        boolean cameraPermissionChanged = interactivingStatus.isHaveCamera() != isCameraHave;
        getUserRTCStatus(myStuId).setHasCamera(isCameraHave);
        getUserRTCStatus(myStuId).setHasMic(isAudioHave);
        interactivingStatus.setHaveCamera(isCameraHave).setHaveAudio(isAudioHave);
        // Nothing joins until group data exists. A camera change delays joining by 1000 ms;
        // otherwise it joins at once, and the flag is passed on to RTCControler.joinChannel.
        if (mGroupsInfo != null) {
            // 摄像头权限变化时延迟加入
            if (cameraPermissionChanged) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        join(cameraPermissionChanged);
                    }
                }, 1000);
            } else {
                join(cameraPermissionChanged);
            }
        }
    }

    /**
     * 加入rtc
     *
     * @param cameraPermissionChanged
     */
    private void join(boolean cameraPermissionChanged) {
        // The engine-created callback is empty here; joinChannel has already configured the
        // encoder.
        this.joinChannel(cameraPermissionChanged, new RTCListenerAdapter() {
            @Override
            public void onEngineCreate(RTCEngine rtcEngine, String logUrl) {

            }

            @Override
            public void onJoinChannel(int errorCode) {
                if (getWorkThread() != null) {
                    // All streams are enabled first, then narrowed. SINGLE mutes own audio and
                    // every teammate and rival; the other modes enable recording, open teammates
                    // and close rivals.
                    getWorkThread().enableAllStream(true);
                    if (InteractivingStatus.InteractiveMode.SINGLE.equals(interactivingStatus.getInteractiveMode())) {
                        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                        if (rtcEngine != null) {
                            UserRTCStatus myRTC = RTCControler.getUserRTCStatus(mContext, myStuId);
                            // Same own-video rule as hide: video stays on only for a monitored
                            // user whose video state is not 0.
                            rtcEngine.muteLocalVideo(!myRTC.isMonitor() || myRTC.getUserVideoState() == 0);
                            rtcEngine.muteLocalAudio(true);
                        }
                        // 单人模式下队友和对手的流都关闭
                        enableSelfTeamSteam(false);
                        enableRivalSteam(false);
                    } else {
                        getWorkThread().enableRecord(true);
                        // 开启己方队友的流，关闭对手的流
                        enableSelfTeamSteam(true);
                        enableRivalSteam(false);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Tiles are built only when none exist, so a rejoin after a permission
                        // change keeps the existing tiles and just refreshes them through
                        // updateTeam.
                        if (courseGroupItemHashMap == null || courseGroupItemHashMap.size() == 0) {
                            // 添加item
                            addItem();
                        }
                        // The panel fades in from transparent before the team refresh.
                        runFadeAnimation(mView, false);
                        mView.setVisibility(View.VISIBLE);
                        updateTeam(mGroupsInfo);
                        MainClassLog.sno3_1(liveAndBackDebug);
                        // The own tile then receives both permission flags so it can show their
                        // state.
                        BaseGroup3v3Item myItem = courseGroupItemHashMap.get("" + myStuId);
                        if (myItem instanceof Group3v3MyItem) {
                            ((Group3v3MyItem) myItem).onCheckPermission(PrimaryClassConfig.MMTYPE_AUDIO, interactivingStatus.isHaveAudio());
                            ((Group3v3MyItem) myItem).onCheckPermission(PrimaryClassConfig.MMTYPE_VIDEO, interactivingStatus.isHaveCamera());
                        }
                    }
                });
            }
        });
    }

    /**
     * 流畅模式切换监听
     */
    private VideoRateBll.OnModeChangeListener onFluentModeListener = new VideoRateBll.OnModeChangeListener() {
        @Override
        public void onModeChange(int status, int oldStatus, String message) {
            // An unchanged status is ignored; otherwise the old status is logged, with 2 as
            // "fluency" and anything else as "standard".
            if (status == oldStatus) {
                return;
            }
            MainClassThreeLog.logFluencyMode(liveAndBackDebug, oldStatus == 2 ? "fluency" : "standard");
            if (isShow) {
                // While the panel is shown, updateData recomputes FLUENT versus MULTI from
                // LiveGetInfo, and updateTeam reapplies the receive rules to existing tiles.
                updateData(mGroupsInfo, mSingleMode);
                updateTeam(mGroupsInfo);
            }
        }
    };


    @Override
    public void onModeChange(String oldMode, String mode, boolean isScrollToRight) {
        this.mode = mode;
        mLogtf.d("InteractivePager onModeChange:mode=" + mode);
        // The new mode is stored first; any actual change while shown then closes the panel on the
        // main thread.
        if (mode != null && !mode.equals(oldMode) && isShow) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogtf.d("InteractivePager onDestroy" + (getWorkThread() == null));
        // The RTC controller is destroyed first; the log file reported by onEngineCreate is
        // uploaded only if an engine is still reachable afterwards.
        RTCControler.getInstance(mContext).destroy();
        if (getRTCEngine() != null) {
            agoraUpload.upload(mFileFullPath, liveId);
        }
        // Unregistering EventBus and the fluency listener undoes initData.
        EventBus.getDefault().unregister(this);
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
        if (null != videoRateBll) {
            videoRateBll.removeModeChangeListener(onFluentModeListener);
        }
    }

    public BaseGroup3v3PeopleItem getItemByUid(long uid) {
        // Empty placeholders are keyed by "empty" plus an index, so a numeric uid never matches
        // them; only people tiles are returned.
        BaseGroup3v3Item courseGroupItem = courseGroupItemHashMap.get("" + uid);
        if (courseGroupItem != null &&
                courseGroupItem instanceof BaseGroup3v3PeopleItem) {
            return (BaseGroup3v3PeopleItem) courseGroupItem;
        }
        return null;
    }

    /**
     * 更新自己的金币数
     *
     * @param request
     */
    @Override
    public void update(UpdateRequest request) {
        // Only the own tile's gold changes, with 0 passed as energy.
        BaseGroup3v3Item courseGroupItem = courseGroupItemHashMap.get("" + myStuId);
        mLogtf.d("InteractivePager updateUi:uid=" + myStuId + ",item=" + (courseGroupItem == null));
        if (courseGroupItem instanceof BaseGroup3v3PeopleItem) {
            ((BaseGroup3v3PeopleItem) courseGroupItem).updateData(0, request.getGoldNum());
        }
    }

    public void updateTitle(int stuId, String continueName) {
        // Posted through the pager; if no tile exists for stuId, the title is dropped.
        post(new Runnable() {
            @Override
            public void run() {
                BaseGroup3v3PeopleItem itemByUid = getItemByUid(stuId);
                if (itemByUid != null) {
                    itemByUid.updateTitle(continueName);
                }
            }
        });

    }

    /**
     * Empty until addItem() has built the own tile; before layout its measured size is 0. The location
     * is relative to the content root.
     */
    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> mAnchorViews = new ArrayList<>();
        if (myItem == null) {
            return mAnchorViews;
        }
        AnchorViewInfo viewInfo = new AnchorViewInfo();
        View goldView = myItem.getGoldView();
        viewInfo.setHeight(goldView.getMeasuredHeight());
        viewInfo.setWidth(goldView.getMeasuredWidth());
        ViewGroup contentView = (ViewGroup) mLiveViewAction.findViewById(android.R.id.content);
        int[] loc = ViewUtil.getLoc(goldView, contentView);
        viewInfo.setX(loc[0]);
        viewInfo.setY(loc[1]);
        mAnchorViews.add(viewInfo);
        return mAnchorViews;
    }


    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        // Same measurement as getAnchorViews but for the own tile's energy view; the list is empty
        // until addItem has created that tile.
        List<AnchorViewInfo> mAnchorViews = new ArrayList<>();
        if (myItem == null) {
            return mAnchorViews;
        }
        AnchorViewInfo viewInfo = new AnchorViewInfo();
        View energyView = myItem.getEnergyView();
        viewInfo.setHeight(energyView.getMeasuredHeight());
        viewInfo.setWidth(energyView.getMeasuredWidth());
        ViewGroup contentView = (ViewGroup) mLiveViewAction.findViewById(android.R.id.content);
        int[] loc = ViewUtil.getLoc(energyView, contentView);
        viewInfo.setX(loc[0]);
        viewInfo.setY(loc[1]);
        mAnchorViews.add(viewInfo);
        return mAnchorViews;
    }

    /**
     * This override and those after it up to setVisibility do nothing or return constants:
     * getAchieveState gives null and getTotalEnergy gives 0. setVisibility ignores its argument,
     * so panel visibility changes only through mView in show, hide and join.
     */
    @Override
    public void classEnd() {

    }

    @Override
    public void displayEnergy(int energy, int gold) {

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
    public void onModeChange(String mode) {

    }

    @Override
    public void setTotalEnergy(int energy) {

    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void updateEnergy(int totalEnergy, int addEnergy) {
        // Only addEnergy is passed to the own tile; totalEnergy is ignored.
        if (myItem != null) {
            myItem.updateData(addEnergy, 0);
        }
    }


    @Override
    public boolean showContiRightAnim(UpdateRequest data, AnimatorListenerAdapter listenerAdapter) {
        // Always reports that no animation was played.
        return false;
    }


    public void updateEneryByTcp(int stuId, int addEnergy) {
        // Adds energy on any student's tile through a posted task; setEnery below sets an absolute
        // value on the caller's thread instead.
        post(new Runnable() {
            @Override
            public void run() {
                BaseGroup3v3PeopleItem itemByUid = getItemByUid(stuId);
                if (itemByUid != null) {
                    itemByUid.updateData(addEnergy, 0);
                }
            }
        });

    }

    public void setEnery(int uid, int energy) {
        // Sets absolute energy with gold 0, directly on the caller's thread.
        BaseGroup3v3PeopleItem peopleItem = getItemByUid(uid);
        if (peopleItem != null) {
            peopleItem.setData(energy, 0);
        }
    }

    /**
     * Note the argument order, gold first and uid second, unlike the energy methods; runs on the
     * caller's thread.
     */
    public void updateGoldByTcp(int goldNum, int uid) {
        BaseGroup3v3PeopleItem itemByUid = getItemByUid(uid);
        if (itemByUid != null) {
            itemByUid.updateData(0, goldNum);
        }
    }

    /**
     * Runs on the main thread for each EnterViewShowEvent and only hides the popup; the
     * outside-touch listener from hideInter stays installed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideGroup3v3Inter(EnterViewShowEvent viewShowEvent) {
        clGroup3v3Inter.setVisibility(View.GONE);
    }

    /**
     * 进入和主动监听，都需要更新同学视频
     */
    public void onTutorMonitor() {
        // Acts only while show() has set the action type to "interactive". Each id from getAllIds
        // except the own one then has its receive rules reapplied, which mutes anyone who fails
        // isSelfTeam.
        if (RTCControler.getActionType().equals("interactive")) {
            for (long stuId : mGroupsInfo.getAllIds()) {
                if (stuId != myStuId) {
                    initAudioState(stuId);
                    initVideoState(stuId);
                }
            }
        }
    }

    /**
     * Receives the mute flag: true reports "cameraclosed" and false reports "rtcready".
     */
    private void isAuditMuteVideo(boolean hasCamera) {
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, hasCamera ? "cameraclosed" : "rtcready");
    }

    /**
     * Handles mute buttons on tiles; every click is logged, but only a click on the own tile
     * changes anything.
     */
    private UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(UserRTCStatus status, boolean isMute) {
            MainClassLog.sno3_2(liveAndBackDebug, isMute, status.getStuId());
            BuryUtil.click(R.string.click_08_10_018);
            if (myStuId == status.getStuId()) {
                // Reads the key that muteSelf writes, defaulting to true. So the first mute of
                // each type shows the confirm dialog, and confirming calls muteSelf, which stores
                // false. Unmuting, or any mute after that, goes straight to muteSelf.
                String showTipsKey = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId, mGetInfo.getId(), 2);
                boolean shouldShowMuteTips = ShareDataManager.getInstance().getBoolean(showTipsKey, true,
                        1);
                if (shouldShowMuteTips && isMute) {
                    showConfirmDialog(2);
                } else {
                    muteSelf(2, isMute);
                }
            }
        }
        @Override
        public void onMuteVideo(UserRTCStatus status, boolean isMute) {
            MainClassLog.sno4_2(liveAndBackDebug, isMute, status.getStuId());
            BuryUtil.click(R.string.click_08_10_019);
            if (myStuId == status.getStuId()) {
                // Same flow for video, with type 1 in the key and the dialog.
                String showTipsKey = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId, mGetInfo.getId(), 1);
                boolean shouldShowMuteTips = ShareDataManager.getInstance().getBoolean(showTipsKey, true,
                        1);
                if (shouldShowMuteTips && isMute) {
                    showConfirmDialog(1);
                } else {
                    muteSelf(1, isMute);
                }
            }
        }
    };
    BaseGroup3v3PeopleItem.OnNameClick onNameClick = new BaseGroup3v3PeopleItem.OnNameClick() {
        @Override
        public void onNameClick(UserRTCStatus finalEntity, TextView tvName) {
            // Popup rules: in FLUENT mode only the own name responds, and a student whose video
            // the teacher muted never opens it. Otherwise each click toggles the popup and its
            // outside-touch closer.
            boolean isMe = finalEntity.getStuId() == myStuId;
            //连麦模式流畅模式时，过滤对其他人的操作
            if (InteractivingStatus.InteractiveMode.FLUENT.equals(interactivingStatus.getInteractiveMode()) && !isMe) {
                return;
            }
            //老师禁视频的情况 不让弹出
            if (finalEntity.getTeacherMuteVideo() == 1) {
                return;
            }
            //相应点击事件
            if (clGroup3v3Inter.getVisibility() == View.VISIBLE) {
                clGroup3v3Inter.setVisibility(View.GONE);
                hideInter(false, tvName);
                tvName.setSelected(false);
            } else {
                clGroup3v3Inter.setVisibility(View.VISIBLE);
                tvName.setSelected(true);
                hideInter(true, tvName);
                // Positioning is posted so the now-visible popup has a measured width and height.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //设置位置
                        int[] tvRightLoc = ViewUtil.getLoc(tvName, (ViewGroup) mView);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clGroup3v3Inter.getLayoutParams();
                        // Centres the popup over the name. With the name at x 200 and width 60 and
                        // a popup 120 wide, leftMargin is 200 - (120 - 60) / 2 = 170. The top
                        // margin puts the popup's bottom edge 10dp below the name's top.
                        layoutParams.leftMargin = tvRightLoc[0] - (clGroup3v3Inter.getWidth() - tvName.getWidth()) / 2;
                        layoutParams.topMargin = tvRightLoc[1] - clGroup3v3Inter.getHeight() + XesDensityUtils.dp2px(10);
                        clGroup3v3Inter.setLayoutParams(layoutParams);
                        String text;
                        // For the own entry, the label offers to open video when the user video
                        // state is 0, otherwise to close it. For others, it offers not watching
                        // when their video is enabled, otherwise watching.
                        if (isMe) {
                            text = finalEntity.getUserVideoState() == 0 ? "打开视频" : "关闭视频";
                        } else {
                            text = finalEntity.isEnableVideo() ? "不看Ta" : "看Ta";
                        }
                        tvNoSee.setText(text);
                        tvNoSee.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clGroup3v3Inter.setVisibility(View.GONE);
                                tvName.setSelected(false);
                                hideInter(false, tvName);
                                // The action goes to the tile's onVideo, looked up by id at click
                                // time.
                                BaseGroup3v3Item item = courseGroupItemHashMap.get("" + finalEntity.getStuId());
                                if (item != null) {
                                    item.onVideo();
                                }
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * Maps a test result code to a label: 1 normal, 2 no permission, 3 closed by the user, 4
     * offline; 5 and any other value give an empty string.
     */
    private String getTestDes(int testType) {
        String result = "";
        switch (testType) {
            case 1:
                result = "正常";
                break;
            case 2:
                result = "无权限";
                break;
            case 3:
                result = "主动关闭";
                break;
            case 4:
                result = "离线";
                break;
            case 5:
                result = "";
                break;
            default:
                result = "";
        }
        return result;
    }

    /**
     * Engine callbacks, registered by show and removed by hide. Apart from the engine calls made
     * in initAudioState and initVideoState, their view work is posted through mainHandler.
     */
    private RTCEngine.IRtcEngineEventListener listener = new RTCEngine.IRtcEngineEventListener() {
        @Override
        public void remotefirstVideoRecvWithUid(final long uid) {
            // The first remote video or audio frame reapplies that uid's receive rules.
            initVideoState(uid);
        }

        @Override
        public void remotefirstAudioRecvWithUid(final long uid) {
            initAudioState(uid);
        }

        @Override
        public void remoteUserJoinWitnUid(final long uid) {
            // The joined flag is set at once, before the posted work runs.
            getUserRTCStatus(uid).setJoined(true);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLogtf.d("InteractivePager remoteUserJoinWitnUid:uid=" + uid);
                    UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(uid);
                    // Outside SINGLE mode, an online teammate not muted by the teacher gets audio
                    // and their stored volume back. Video is added only in MULTI mode, and only
                    // without a teacher video mute. An existing tile redraws in each case.
                    if (!InteractivingStatus.InteractiveMode.SINGLE.equals(interactivingStatus.getInteractiveMode())) {
                        // 在线的己方队友且老师未禁音时开启音频
                        if (isSelfTeam(uid) && isOnlineUser(uid) && userRTCStatus.getTeacherMuteAudio() != 1) {
                            enableRemoteAudio(uid, true);
                            if (volumeMap.containsKey(uid)) {
                                setRemoteVolume(uid, volumeMap.get(uid));
                            }
                            if (InteractivingStatus.InteractiveMode.MULTI.equals(interactivingStatus.getInteractiveMode())) {
                                if (userRTCStatus.getTeacherMuteVideo() != 1) {
                                    enableRemoteVideo(uid, true);
                                }
                            }
                        }
                    }
                    BaseGroup3v3Item courseGroupItem = courseGroupItemHashMap.get("" + uid);
                    if (courseGroupItem != null) {
                        courseGroupItem.invalidateDateChange(false, false);
                    } else {
                        mLogtf.d("InteractivePager remoteUserJoinWitnUid:uid=" + uid);
                    }
                }
            });
        }

        @Override
        public void didOfflineOfUid(final long uid) {
            // Going offline only redraws the tile; no stream state changes here.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLogtf.d("InteractivePage didOfflineOfUid:uid=" + uid);
                    BaseGroup3v3Item courseGroupItem = courseGroupItemHashMap.get("" + uid);
                    if (courseGroupItem != null) {
                        courseGroupItem.invalidateDateChange(false, false);
                    }
                }
            });
        }

        @Override
        public void didOccurError(final RTCEngine.RTCEngineErrorCode errorCode) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Errors are forwarded to the own tile on the main thread.
                    BaseGroup3v3Item courseGroupItem = courseGroupItemHashMap.get("" + myStuId);
                    mLogtf.d("InteractivePager didOccurError:code=" + errorCode + ",item=" + (courseGroupItem == null));
                    if (courseGroupItem instanceof Group3v3MyItem) {
                        ((Group3v3MyItem) courseGroupItem).didOccurError(errorCode);
                    }
                }
            });
            // For the audio-track overflow code, hook state is gathered into a log map and sent
            // when the debug channel exists. RtcAudioException.throwException is reached for that
            // code whether or not logging happened.
            if (RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == errorCode) {
                if (liveAndBackDebug != null) {
                    StableLogHashMap logHashMap = new StableLogHashMap("3v3_engine");
                    HookAudioTrack.init(ContextManager.getContext());
                    HookAudioTrack.test();
                    XesAudioTrackList.uploadLog(logHashMap.getData());
                    logHashMap.put("state1", "" + HookAudioTrack.mState);
                    logHashMap.put("state2", "" + AudioTrackHook.state);
                    liveAndBackDebug.umsAgentDebugSys("rtcDebug", logHashMap.getData());
                }
                RtcAudioException.throwException("RTCEngine [3v3] AudioTrack init error 1109");
            }
        }

        @Override
        public void localUserJoindWithUid(final long uid) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLogtf.d("InteractivePager localUserJoindWithUid:uid=" + uid + ",myStuId=" + myStuId);
                    // When the local user joins with camera permission, the preview starts and the
                    // own tile is notified through didOfflineOfUid with a true flag.
                    if (myStuId == uid) {
                        if (interactivingStatus.isHaveCamera()) {
                            BaseGroup3v3Item myItem = courseGroupItemHashMap.get("" + uid);
                            if (myItem != null) {
                                preview(myItem);
                                myItem.didOfflineOfUid("localUserJoindWithUid", true);
                            }
                        }
                    }
                }
            });

        }

        @Override
        public void reportAudioVolumeOfSpeaker(final long speaker, final int volume) {
            BaseGroup3v3Item courseGroupItem;
            // Speaker 0 is routed to the own tile. The tile lookup happens on the callback thread,
            // and only the volume display is posted.
            if (0L == speaker) {
                courseGroupItem = courseGroupItemHashMap.get("" + myStuId);
            } else {
                courseGroupItem = courseGroupItemHashMap.get("" + speaker);
            }
            final BaseGroup3v3Item finalCourseGroupItem = courseGroupItem;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalCourseGroupItem != null) {
                        finalCourseGroupItem.reportAudioVolumeOfSpeaker(volume);
                    }
                }
            });
        }

        @Override
        public void onRemoteVideoStateChanged(final long uid, final int state) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    BaseGroup3v3Item courseGroupItem = courseGroupItemHashMap.get("" + uid);
                    mLogtf.d("InteractivePager onRemoteVideoStateChanged:uid=" + uid +
                            ",state=" + state + ",item=" +
                            (courseGroupItem == null));
                    // Only live teammate tiles redraw; the state value is only logged.
                    if (courseGroupItem instanceof Group3v3OtherItem) {
                        Group3v3OtherItem otherItem = (Group3v3OtherItem) courseGroupItem;
                        otherItem.invalidateDateChange(false, false);
                    }
                }
            });
        }

        // The remaining callbacks have no body, so connection, mute, quality and stats events
        // leave the panel unchanged.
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
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY rtc_lastmile_quality) {

        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

        }
    };
}
