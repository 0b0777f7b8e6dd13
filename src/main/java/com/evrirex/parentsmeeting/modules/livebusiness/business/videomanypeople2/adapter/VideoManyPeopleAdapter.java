/*
 * Drives a RecyclerView grid of student video tiles for a live room. Callers push member lists
 * through the setNewData variants. handlePeopleOverSize copies and filters each list into the
 * volatile peopleEntityList, which every bind reads by position. A full bind rebuilds a tile from
 * stateController state (voice, camera, private call, onstage, energy), while string payloads such
 * as TYPE_VOICE or TYPE_DYNAMIC redraw one part only. Video is shown by moving per-user
 * SurfaceViews into each holder's rlVideoView. Public methods store fields such as dynamicType,
 * mIsTakeSeat and mSeatTimeMe first, and the binds they trigger then read them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.MultiLottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.manager.DynamicEffectLottieManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view.BusinessLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.MedalTransformUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudentImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Outside course-ware mode, item 0 is the local user's tile: refreshes aimed at "me" go to
 * position 0, and the full bind attaches my camera view only there.
 */
public class VideoManyPeopleAdapter extends BaseVideoManyPeopleAdapter<VideoManyPeopleAdapter.VideoManyPeopleHolder> {


    private final int ROOT_LAYOUT_ID = R.layout.item_live_video_many_people_view2;

    /**
     * Current tiles in display order, replaced as a whole by handlePeopleOverSize. Volatile, so a
     * newly assigned list reference is visible to whichever thread binds next.
     */
    protected volatile List<VideoManyPeopleEntity> peopleEntityList;

    /**
     * Payload tokens passed to notifyItemChanged. onBindViewHolder matches them by string value to
     * redraw only one part of a tile, and runs a full bind when no payload arrives.
     */
    protected final String TYPE_VOICE = "type_voice";
    protected final String TYPE_VIDEO = "type_video";
    protected final String TYPE_ENERGY = "type_energy";
    protected final String TYPE_PRIVATE_CALL = "type_private_call";
    protected final String TYPE_STUDY_TIMER = "type_study_timer";
    protected final String TYPE_YELLOW = "type_yellow";
    protected final String TYPE_DYNAMIC = "type_dynamic";
    protected final String TYPE_ENERGY_DYNAMIC = "type_energy_dynamic";
    protected final String TYPE_ENERGY_NOT_DYNAMIC = "type_energy_not_dynamic";
    /**
     * Cached tile height in pixels; 0 means it has not yet been measured from the RecyclerView.
     */
    private int itemHeight = 0;
    /**
     * Per-user SurfaceViews keyed by numeric uid; the fill-seat branch of the full bind looks up
     * my uid here to detach my preview from a reused holder.
     */
    protected LongSparseArray<SurfaceView> mSurfaceViewArray = new LongSparseArray<>();
    /**
     * Effect type waiting for the next TYPE_DYNAMIC payload; -1 means none is pending, and
     * showDynamic sets it back to -1 after playing.
     */
    private int dynamicType = -1;
    private boolean preloadSwitchOn;
    private RecyclerView mRecyclerView;
    /**
     * Seat state for my own tile, set together with mSeatTimeMe by setIsTakeSeat; when mOperation
     * is 11 they decide the early returns in the full bind.
     */
    private boolean mIsTakeSeat, mIsOverlay;
    /**
     * Mode value fixed at construction; several branches compare it with 11.
     */
    private int mOperation;
    /**
     * Start value for my own study timer, kept as a decimal string and parsed with Long.parseLong;
     * an empty value shows the zero text.
     */
    private String mSeatTimeMe;
    private boolean mIsTeacherOnline;
    /**
     * Medal type drawn on my tile, set by updateMyselfMedal; other tiles take their medal from
     * their own entity.
     */
    public int mMedalIconTypeMe;
    public boolean isShowMedal;
    /**
     * When true, my ban badge shows, and my camera view is not drawn even while camera and
     * permission are on.
     */
    protected boolean isIllegalBlocked;
    protected LogToFile logger;
    private RTCEngine mRtcEngine;
    /**
     * Handed to DynamicEffectLottieManger with the next effect; showDynamic sets it back to true
     * after use.
     */
    private boolean isFullGesture;
    /**
     * Source of the main teacher avatar in the private-call overlay; when it is null, the default
     * head image is used.
     */
    private LiveGetInfo mGetInfo;

    public void setLiveGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
    }

    /**
     * Publishes the first list through handlePeopleOverSize, so it is copied, filtered and
     * reported to VideoManyPeopleManger like any later update. Then caches the RTC engine used to
     * mute remote audio.
     */
    public VideoManyPeopleAdapter(Context context, RecyclerView recyclerView, List<VideoManyPeopleEntity> peopleEntryList, int operation) {
        super(context);
        mOperation = operation;
        handlePeopleOverSize(peopleEntryList);
        mRecyclerView = recyclerView;
        logger = new LogToFile(context, "VideoManyPeople");
        getRtcEngine(context);

    }

    @Override
    protected RTCEngine getRtcEngine(Context context) {
        // Looks up the RtcPlayer registered for this context and caches its engine in mRtcEngine;
        // the full bind calls this again, so muting uses the current engine.
        mRtcEngine = ProxUtil.getProxUtil().get(context, RtcPlayer.class).getRTCEngine();
        return mRtcEngine;
    }

    /**
     * Replaces the whole list. The old contents are copied before handlePeopleOverSize swaps
     * peopleEntityList, because the diff needs the previous items. With the optimize switch on,
     * DiffUtil (move detection off) turns the change into range notifications and the list scrolls
     * back to the top. Otherwise notifyDataChanged runs with no specific position.
     */
    public void setNewData(List<VideoManyPeopleEntity> peopleEntryList, boolean refreshMyItem) {
        List<VideoManyPeopleEntity> oldDataList = new ArrayList<>();
        oldDataList.addAll(getData());
        handlePeopleOverSize(peopleEntryList);
        boolean isOpen = stateController != null && stateController.isOpenOptimize();
        if (isOpen) {
            //使用差分算法
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new VideoManyPeopleDiffCallback(oldDataList, peopleEntityList), false);
            diffResult.dispatchUpdatesTo(new ListUpdateCallback() {
                @Override
                public void onInserted(int position, int count) {
                    notifyItemRangeInserted(position, count);
                }

                @Override
                public void onRemoved(int position, int count) {
                    notifyItemRangeRemoved(position, count);
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    notifyItemMoved(fromPosition, toPosition);
                }

                @Override
                public void onChanged(int position, int count, Object payload) {
                    notifyItemRangeChanged(position, count, payload);
                }
            });

            //确保重新排序后能滑动到首位
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(0);
                }
            });
        } else {
            notifyDataChanged(refreshMyItem, -1);
        }
    }

    /**
     * Matches tiles across list updates for DiffUtil. Two entries are the same item only when both
     * uid and medal type agree, so a medal change is reported as a removal plus an insertion
     * rather than a change. A null old list or null old entry matches nothing. A null new entry is
     * compared as a null uid and fails.
     */
    private class VideoManyPeopleDiffCallback extends DiffUtil.Callback {

        private List<VideoManyPeopleEntity> mOldDataList;
        private List<VideoManyPeopleEntity> mNewDataList;

        public VideoManyPeopleDiffCallback(List<VideoManyPeopleEntity> oldDataList, List<VideoManyPeopleEntity> newDataList) {
            mOldDataList = oldDataList;
            mNewDataList = newDataList;
        }

        @Override
        public int getOldListSize() {
            return mOldDataList != null ? mOldDataList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return mNewDataList != null ? mNewDataList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            boolean isSame = false;
            //用于判断是否是同一条，这里可以根据自己的业务需求进行设置
            if (mOldDataList != null) {
                VideoManyPeopleEntity oldEntry = mOldDataList.get(oldItemPosition);
                if (oldEntry != null) {
                    String oldUserId = oldEntry.getUid();
                    int oldMedalType = oldEntry.getMedalType();
                    String newUserId = null;
                    int newMedalType = 0;
                    if (mNewDataList != null) {
                        VideoManyPeopleEntity newEntry = mNewDataList.get(newItemPosition);
                        if (newEntry != null) {
                            newUserId = newEntry.getUid();
                            newMedalType = newEntry.getMedalType();
                        }
                    }
                    isSame = oldUserId.equals(newUserId);
                    if (isSame && oldMedalType == newMedalType) {
                        isSame = true;
                    } else {
                        isSame = false;
                    }
                }
            }
            return isSame;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return false;
        }
    }

    /**
     * Normalizes an incoming list before it becomes the adapter's data. The raw list goes to
     * VideoManyPeopleManger first. A copy is then filtered and passed to getFillSeatList before
     * being published, so the removal here never touches the caller's list. In course-ware mode
     * the first entry is dropped when it holds my uid: [me, A, B] becomes [A, B]. A null argument
     * throws from addAll.
     */
    protected void handlePeopleOverSize(List<VideoManyPeopleEntity> newPeopleEntityList) {
        VideoManyPeopleManger.getInstance().setRoomPeopleList(newPeopleEntityList);
        List<VideoManyPeopleEntity> entryList = new ArrayList<>();
        entryList.addAll(newPeopleEntityList);
        if (isCourseWareMode()) {
            if (entryList.size() > 0) {
                VideoManyPeopleEntity meEntry = entryList.get(0);
                if (meEntry != null && meEntry.getUid() != null && meEntry.getUid().equals(String.valueOf(getMyUid()))) {
                    entryList.remove(0);
                }
            }
        }
        VideoManyPeopleManger.getInstance().getFillSeatList(entryList);
        peopleEntityList = entryList;
    }

    /**
     * Partial voice refresh for one tile. The position is corrected first. A negative corrected
     * position, such as position 0 in a full list without me, sends no notification, though the
     * new list is already published.
     */
    public void setNewDataForVoice(List<VideoManyPeopleEntity> peopleEntryList, boolean refreshMyItem, int position) {
        handlePeopleOverSize(peopleEntryList);
        int customPosition = geCorrectionPosition(peopleEntryList, position);
        if (customPosition >= 0) {
            setNewData(peopleEntryList, refreshMyItem, customPosition, TYPE_VOICE);
        }
    }

    /**
     * Same flow as setNewDataForVoice, with a TYPE_VIDEO payload.
     */
    public void setNewDataForVideo(List<VideoManyPeopleEntity> peopleEntryList, boolean refreshMyItem, int position) {
        handlePeopleOverSize(peopleEntryList);
        int customPosition = geCorrectionPosition(peopleEntryList, position);
        if (customPosition >= 0) {
            setNewData(peopleEntryList, refreshMyItem, customPosition, TYPE_VIDEO);
        }
    }

    /**
     * Same flow with a TYPE_ENERGY payload and refreshMyItem fixed to false, so the corrected
     * position itself is the tile refreshed.
     */
    public void setNewDataForEnergy(List<VideoManyPeopleEntity> peopleEntryList, int position) {
        handlePeopleOverSize(peopleEntryList);
        int customPosition = geCorrectionPosition(peopleEntryList, position);
        if (customPosition >= 0) {
            setNewData(peopleEntryList, false, customPosition, TYPE_ENERGY);
        }
    }


    /**
     * Maps a position in the caller's list to a tile index. Outside course-ware mode, a list of 8
     * or more entries that does not contain my uid shifts down by one: position 3 in such a list
     * becomes 2. Shorter lists, lists containing me, and course-ware mode keep the position
     * unchanged. The check reads the argument list, not peopleEntityList.
     */
    private int geCorrectionPosition(List<VideoManyPeopleEntity> peopleEntryList, int position) {
        int customPosition = position;
        if (isCourseWareMode()) {
            return customPosition;
        }
        boolean isContainsMe = false;
        if (peopleEntryList.size() >= 8) {
            isContainsMe = isContainsMe(peopleEntryList);
            if (!isContainsMe) {
                customPosition = position - 1;
            }
        }

        return customPosition;
    }

    /**
     * Linear scan for my uid from VideoManyPeopleManger; it skips null entries and stops at the
     * first match.
     */
    private boolean isContainsMe(List<VideoManyPeopleEntity> peopleEntryList) {
        boolean isContainsMe = false;
        String myUid = VideoManyPeopleManger.getMyUid();
        for (VideoManyPeopleEntity entity : peopleEntryList) {
            if (entity == null) {
                continue;
            }
            if (myUid.equals(entity.getUid())) {
                isContainsMe = true;
                break;
            }
        }
        return isContainsMe;
    }

    /**
     * Refresh rule for setNewData when the diff path is off. refreshMyItem redraws item 0 outside
     * course-ware mode and everything inside it, where handlePeopleOverSize has removed my leading
     * entry. Otherwise a negative position means a full data-set change.
     */
    private void notifyDataChanged(boolean refreshMyItem, int position) {
        if (refreshMyItem) {
            if (!isCourseWareMode()) {
                notifyItemChanged(0);
            } else {
                notifyDataSetChanged();
            }
        } else {
            if (position < 0) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(position);
            }
        }
    }


    /**
     * Publishes the list and sends a payload refresh. With refreshMyItem outside course-ware mode,
     * the payload always goes to item 0 whatever position says; in every other case it goes to
     * position. The position is not range-checked here.
     */
    public void setNewData(List<VideoManyPeopleEntity> peopleEntryList, boolean refreshMyItem, int position, String type) {
        handlePeopleOverSize(peopleEntryList);
        if (refreshMyItem) {
            if (!isCourseWareMode()) {
                notifyItemChanged(0, type);
            } else {
                notifyItemChanged(position, type);
            }
        } else {
            notifyItemChanged(position, type);
        }
    }


    /**
     * Marks each tile whose uid equals a pair's first value as in or out of a private call.
     * Entering a call also clears the entity's voice flag. Both the voice and the private-call
     * parts are redrawn. The inner loop stops at the first matching pair for each tile. When
     * leaveRoom is true nothing changes.
     */
    public void onPrivateCallStateChange(List<Pair<String, String>> pairs, boolean inPrivateCall, boolean leaveRoom) {
        if (leaveRoom) {
            return;
        }
        for (int i = 0; i < peopleEntityList.size(); i++) {
            VideoManyPeopleEntity peopleEntity = peopleEntityList.get(i);
            for (Pair<String, String> pair : pairs) {
                if (TextUtils.equals(peopleEntity.getUid(), pair.first)) {
                    peopleEntity.isInPrivateCall = inPrivateCall;
                    if (peopleEntity.isInPrivateCall) {
                        peopleEntity.setOpenVoice(false);
                    }
                    notifyItemChanged(i, TYPE_VOICE);
                    notifyItemChanged(i, TYPE_PRIVATE_CALL);
                    break;
                }
            }
        }
    }

    public void onVisibleViewChange(int[] visibility) {
    }


    /**
     * Returns the live list reference rather than a copy; setNewData copies it before diffing.
     */
    public List<VideoManyPeopleEntity> getData() {
        return peopleEntityList;
    }


    @Override
    public VideoManyPeopleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every tile inflates the same layout; viewType is ignored.
        return new VideoManyPeopleHolder(LayoutInflater.from(mContext).inflate(ROOT_LAYOUT_ID, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoManyPeopleHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            VideoManyPeopleEntity peopleEntity = peopleEntityList.get(position);
            if (peopleEntity == null) {
                return;
            }
            String uid = peopleEntity.getUid();
            String studentId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            if (!TextUtils.isEmpty(uid)) {
                for (Object s : payloads) {
                    switch (String.valueOf(s)) {
                        case TYPE_VOICE:
                            updateVoiceLayout(holder, peopleEntity, uid, studentId);
                            break;
                        case TYPE_VIDEO:
                            updateCameraLayout(holder, peopleEntity, uid, studentId);
                            break;
                        case TYPE_ENERGY:
                            updateEnergyLayout(holder, peopleEntity, uid);
                            break;
                        case TYPE_PRIVATE_CALL:
                            showPrivateCallState(holder, peopleEntity);
                            break;
                        case TYPE_STUDY_TIMER:
                            setStudyTimer(holder, peopleEntity);
                            break;
                        case TYPE_YELLOW:
                            setBanYellow(holder, isMe(peopleEntity.getUid()));
                            break;
                        case TYPE_DYNAMIC:
                            // dynamicType is shared by all tiles, so this plays whatever effect
                            // was last requested through showLottie.
                            showDynamic(holder, dynamicType);
                            break;
                        case TYPE_ENERGY_DYNAMIC:
                            animUpdateEnergyValue(holder, peopleEntity, true);
                            break;
                        case TYPE_ENERGY_NOT_DYNAMIC:
                            animUpdateEnergyValue(holder, peopleEntity, false);
                            break;
                    }
                }
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void updateEnergyLayout(VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            setUserEnergy(holder, peopleEntity);
        }
    }

    private void updateVoiceLayout(@NonNull VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity, String uid, String studentId) {
        boolean voiceState = stateController.getVoiceState(Util.safeParseLong(uid));
        boolean showVoiceAnimation = peopleEntity.isShowMeVoice();
        boolean isPrivateCall = !TextUtils.isEmpty(stateController.getPrivateCallUid());
        if (isMe(uid)) {
            boolean b = stateController.isCanSpeak() && stateController.getMyVoiceState();
            showUserMute(holder, true, b);
            showVoiceWaves(holder, peopleEntity, b);
        } else {
            showUserMute(holder, false, isPrivateCall ? false : voiceState);
            if (!isPrivateCall) {
                mRtcEngine.muteRemoteAudio(Long.parseLong(uid), !voiceState);
            }
            showVoiceWaves(holder, peopleEntity, showVoiceAnimation);
        }
        updateOnstageState(holder, peopleEntity);

    }

    /**
     * Redraws the camera part. In optimize mode the controller's video state replaces the entity
     * flag. My tile attaches the surface keyed by the student id. It shows the camera state only
     * when the manager reports the first permission state, and the open-camera warning otherwise.
     * Other tiles attach their own surface, show the open or closed camera, and reapply
     * private-call state.
     */
    private void updateCameraLayout(@NonNull VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity, String uid, String studentId) {
        boolean openCamera = peopleEntity.isOpenCamera();
        if (stateController.isOpenOptimize()) {
            openCamera = stateController.getVideoState(Util.safeParseLong(uid));
        }
        if (isMe(uid)) {
            boolean b = stateController.getMyCameraState();
            showVideoViewLayout(holder, true);
            setShowVideoViewLayout(holder, peopleEntity, studentId);
            //刷新时根据状态处理,如果修改权限，不要修改所有item权限
            if (VideoManyPeopleManger.getInstance().isFirstPermissionState(mContext)) {
                showUserCameraVideoView(holder, true, b);
            } else {
                showWarningOpenCamera(holder, true);
            }
        } else {
            showVideoViewLayout(holder, true);
            setShowVideoViewLayout(holder, peopleEntity, uid);
            showUserCameraVideoView(holder, false, openCamera);
            showPrivateCallState(holder, peopleEntity);
        }
        updateOnstageState(holder, peopleEntity);
    }

    /**
     * Skips onstage entities, as setShowVideoViewLayout does.
     */
    private void setMyPreview(VideoManyPeopleEntity peopleEntity, SurfaceView preview) {
        if (!isOnstage(peopleEntity)) {
            setMyCameraPreview(preview);
        }
    }

    /**
     * Full bind. Without a stateController nothing is drawn, and the reused views keep whatever
     * they showed. Otherwise the tile is reset first, so no state leaks from the previous occupant
     * of a reused holder. Video is then set by source: another user's public camera, my preview at
     * index 0, or the closed-camera view. Voice, medal and ban badge follow, depending on whether
     * the tile is mine, and private-call and onstage state come last.
     */
    @Override
    public void onBindViewHolder(VideoManyPeopleHolder holder, int position) {
        long myUid = getMyUid();
        VideoManyPeopleEntity peopleEntity = peopleEntityList.get(position);
        if (peopleEntity != null) {
            if (stateController == null) {
                return;
            }
            // Refreshes mRtcEngine from the current RtcPlayer on each full bind.
            getRtcEngine(mContext);
            setItemHeight(holder);
            resetState(holder);
            setItemClick(holder, position, peopleEntity);
            setEnergyStyle(holder, false);
            setStudentName(holder, peopleEntity.getName());
            setStudyTimer(holder, peopleEntity);
            String uid = peopleEntity.getUid();
            //加载默认头像
            setDefaultImage(holder, uid);
            setEmptySeatImage(holder, uid);
            setOtherStateLayoutParams(holder);
            holder.dynamicLottieView.setStuId(uid);
            holder.onMicState.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(uid)) {
                // A numeric uid is required here; Long.parseLong throws on a uid that is not a
                // decimal number.
                boolean isOpenPublicCamera = stateController.getVideoState(Long.parseLong(uid));
                if (isOpenPublicCamera && !isMe(uid)) {
                    //仅其他学生上公屏时需要拿流
                    setOnMicUserState(holder, Integer.parseInt(uid), peopleEntity);
                } else {
                    // My preview attaches only at index 0; my uid at any other position gets the
                    // closed-camera view.
                    if (position == 0 && isMe(uid)) {
                        // With overlay on and mOperation 11, my tile shows the study-room empty
                        // state and the bind returns before the voice, medal, private-call and
                        // onstage steps.
                        if (mIsOverlay && mOperation == 11) {
                            showEmptyStateStudyRoomMe(holder);
                            return;
                        }
                        setMyCameraViewState(holder, peopleEntity, String.valueOf(myUid));
                    } else {
                        showCloseCameraView(holder, peopleEntity, false, false);
                    }
                }
                if (isMe(uid)) {
                    setMedal(holder.ivMedal, mMedalIconTypeMe);
                    setBanYellow(holder, true);
                    // With mOperation 11 and no seat taken, my video logo, bottom bar and waves
                    // are hidden, and the bind ends before private-call and onstage state.
                    if (!mIsTakeSeat && mOperation == 11) {
                        hideMeState(holder, peopleEntity);
                        return;
                    }
                    boolean energyEnable = stateController.getMyVoiceState() & stateController.isCanSpeak();
                    showUserMute(holder, true, stateController.isCanSpeak() ? energyEnable : false);
                    showVoiceWaves(holder, peopleEntity, energyEnable);
                } else {
                    setMedal(holder.ivMedal, peopleEntity.getMedalType());
                    setBanYellow(holder, false);
                    // The user in a private call is always drawn muted. While any private call is
                    // active, every other tile's mic icon also shows muted, but the waves still
                    // follow the entity's own voice flag.
                    boolean voiceState = stateController.getVoiceState(Long.parseLong(uid));
                    boolean isPrivateCall = !TextUtils.isEmpty(stateController.getPrivateCallUid());
                    if (TextUtils.equals(stateController.getPrivateCallUid(), uid)) {
                        voiceState = false;
                    }
                    setOtherUIState(holder, peopleEntity, isPrivateCall ? false : voiceState, isOpenPublicCamera, uid);
                    showVoiceWaves(holder, peopleEntity, peopleEntity.isOpenVoice());
                }
            } else {
                //假数据特殊处理
                setMedal(holder.ivMedal, 0);
                setBanYellow(holder, false);
                holder.tvStudyTimerBottom.setVisibility(View.GONE);
                holder.tvStudyTimerTop.setVisibility(View.GONE);
                showEmptyState(holder);
                SurfaceView surfaceView = mSurfaceViewArray.get(myUid);
                if (surfaceView != null) {
                    holder.rlVideoView.removeView(surfaceView);
                }
                showView(holder.rlVideoView, false);

            }
            // Runs for every non-null entity and overrides the name and background states set
            // above when this tile is in a private call.
            showPrivateCallState(holder, peopleEntity);
            updateOnstageState(holder, peopleEntity);
        }

    }

    private void hideMeState(VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity) {
        showVideoLogo(holder, false);
        showBottomLayout(holder, false);
        showVoiceWaves(holder, peopleEntity, false);
    }

    /**
     * Names longer than 4 characters are cut to 3 plus an ellipsis, so "Alexander" becomes "Ale…"
     * while "Anna" stays whole. The plain label and the label inside the private-call flipper get
     * the same text.
     */
    protected void setStudentName(VideoManyPeopleHolder holder, String name) {
        if (name != null && name.length() > 4) {
            name = name.substring(0, 3) + "…";
        }
        holder.tvStudentName.setText(name);
        holder.tvStudentNameInVF.setText(name);
    }

    /**
     * False for every uid in course-ware mode, so in that mode no tile gets my special handling
     * and the me-first refresh rules fall back to positions.
     */
    private boolean isMe(String uid) {
        return !TextUtils.isEmpty(uid) && uid.equals(String.valueOf(getMyUid())) && !isCourseWareMode();
    }

    private long getMyUid() {
        return Util.getMyUidLong();
    }


    /**
     * 其他人UI显示
     *
     * @param holder
     * @param uid
     * @param isOpenMic
     * @param isOpenPublicCamera 公屏权限
     */
    private void setOtherUIState(VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity, boolean isOpenMic, boolean isOpenPublicCamera, String uid) {
        //设置Loading不显示
        showLoading(holder, false);
        showUserMute(holder, false, isOpenMic);
        // Three states for another user's tile. A live public camera that is not loading clears
        // the spinner and background and shows the bottom bar. A loading tile shows the spinner
        // over the default background with the bottom bar hidden. Anything else shows the
        // closed-camera view.
        if (!peopleEntity.isLoading() && isOpenPublicCamera) {
            showLoading(holder, false);
            cancelLoading(holder);
            showNoPeopleBg(holder, false);
            showBottomLayout(holder, true);
        } else if (peopleEntity.isLoading()) {
            showLoading(holder, true);
            showNoPeopleBg(holder, true);
            showBottomLayout(holder, false);
            startLoading(holder);
            showVideoCameraPlaceholder(holder, false);
        } else {
            showLoading(holder, false);
            showCloseCameraView(holder, peopleEntity, false, false);
            cancelLoading(holder);
        }
    }


    /**
     * 设置自己摄像机的状态
     *
     * @param holder
     * @param peopleEntity
     */
    protected void setMyCameraViewState(VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity, String uid) {
        if (TextUtils.equals(stateController.getPrivateCallUid(), Util.getMyUid())) {
            return;
        }
        if (stateController.getMyCameraState() && stateController.getMyPermission() && !isIllegalBlocked) {
            showVideoViewLayout(holder, true);
            //设置显示摄像头
            showVideoView(holder);
            setShowVideoViewLayout(holder, peopleEntity, uid);
        } else {
            showVideoViewLayout(holder, false);
            if (stateController.getMyPermission()) {
                showNoPeopleBg(holder, true);
                showBottomLayout(holder, true);
                showVideoCameraPlaceholder(holder, true);
            } else {
                //显示警告开启摄像头提醒
                showWarningOpenCamera(holder, true);
                showVideoCameraPlaceholder(holder, false);
            }
        }
    }

    protected void setShowVideoViewLayout(VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity, String uid) {
        // Onstage users get no surface here; others get the SurfaceView for their numeric uid from
        // getOrCreateSurfaceView, moved into this tile.
        if (!isOnstage(peopleEntity)) {
            long xesUid = Util.safeParseLong(uid);
            SurfaceView previewSurfaceView = getOrCreateSurfaceView(xesUid);
            compareAndAddView(holder, previewSurfaceView);
        }

    }

    /**
     * Draws another user's public camera. At RTC state 2 the remote surface is attached (unless
     * the user is onstage) and the video area is shown; any other state shows the default
     * background and the placeholder.
     */
    protected void setOnMicUserState(VideoManyPeopleHolder holder, int uid, VideoManyPeopleEntity peopleEntity) {
        showPrivateCallState(holder, peopleEntity);
        //RTC状态为2时显示对方画面
        if (stateController.getUserRTCState(uid) == 2) {
            if (!isOnstage(peopleEntity)) {
                showNoPeopleBg(holder, false);
                previewOtherUser(holder, uid);
            }
            showVideoView(holder);
        } else {
            showNoPeopleBg(holder, true);
            showVideoCameraPlaceholder(holder, true);
        }

    }

    private void showVideoCameraPlaceholder(VideoManyPeopleHolder holder, boolean isShow) {
    }


    /**
     * Keeps the remote surface out of the media-overlay layer, attaches it, and reapplies the
     * rounded clip. A null surface skips the attach but still rounds the tile.
     */
    protected void previewOtherUser(VideoManyPeopleHolder holder, long uid) {
        SurfaceView remoteSurfaceView = getOrCreateSurfaceView(uid);
        if (remoteSurfaceView != null) {
            remoteSurfaceView.setZOrderMediaOverlay(false);
            showVideoViewLayout(holder, true);
            compareAndAddView(holder, remoteSurfaceView);
        }
        setView2Corner(holder);
    }

    /**
     * A SurfaceView can have only one parent, so it is detached from wherever it sits before
     * joining this container. The container is emptied first so a reused holder never shows two
     * surfaces. When the surface already sits in this container nothing changes, so it is not
     * re-added on every bind.
     */
    protected void compareAndAddView(VideoManyPeopleHolder holder, SurfaceView remoteSurfaceView) {
        ViewGroup parent = (ViewGroup) remoteSurfaceView.getParent();
        if (parent != holder.rlVideoView) {
            if (parent != null) {
                parent.removeView(remoteSurfaceView);
            }
            holder.rlVideoView.removeAllViews();
            holder.rlVideoView.addView(remoteSurfaceView, newLayoutParam());
        }

    }

    private ViewGroup.LayoutParams newLayoutParam() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Onstage entities lose their voice icon, waves and voice layout. Others get waves by the same
     * me-versus-other rule as the voice payload and a visible voice layout. Any real uid shows the
     * energy badge when the controller enables it and refreshes its number. Fill seats hide both
     * the onstage layer and the energy badge.
     */
    private void updateOnstageState(VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity) {
        if (peopleEntity != null && !TextUtils.isEmpty(peopleEntity.getUid())) {
            boolean onstage = isOnstage(peopleEntity);
            showView(holder.rlOnstage, onstage);
            if (onstage) {
                holder.lavVoiceWaves.cancelAnimation();
                holder.ivVoiceType.setVisibility(View.GONE);
                holder.lavVoiceWaves.setVisibility(View.GONE);
                holder.rlVoiceLayout.setVisibility(View.GONE);
                setVisibilityEnergy(holder.rlEnergyRightTop, true);
            } else {
                boolean openVoice = peopleEntity.isOpenVoice();
                showVoiceWaves(holder, peopleEntity, isMe(peopleEntity.getUid()) ? stateController.isCanSpeak() && stateController.getMyVoiceState() : openVoice);
                setVisibilityEnergy(holder.rlEnergyRightTop, true);
                holder.rlVoiceLayout.setVisibility(View.VISIBLE);
            }
            setUserEnergy(holder, peopleEntity);
        } else {
            showView(holder.rlOnstage, false);
            setVisibilityEnergy(holder.rlEnergyRightTop, false);
        }


    }

    /**
     * Energy is capped for display: 1200 shows as 999, while 42 shows as 42. Without a
     * stateController the value is 0.
     */
    private void setUserEnergy(VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity) {
        if (peopleEntity != null && !TextUtils.isEmpty(peopleEntity.getUid())) {
            int getUserEnergy = 0;
            if (stateController != null) {
                getUserEnergy = stateController.getUserEnergy(peopleEntity.getLongUid());
            }
            int num = getUserEnergy > 999 ? 999 : getUserEnergy;
            holder.ivLeftEnergyText.setText(String.valueOf(num));
        }
    }

    /**
     * A tile is onstage when it has a non-empty uid and a non-null onstage entity.
     */
    private boolean isOnstage(VideoManyPeopleEntity peopleEntity) {
        return peopleEntity != null && !TextUtils.isEmpty(peopleEntity.getUid()) && peopleEntity.getOnstageEntity() != null;
    }

    //显示语音波动动画
    private void showVoiceWaves(VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity, boolean show) {
        // Waves play only when the caller asks for them and the entity allows voice animation;
        // otherwise the static icon shows and its selected state is cleared.
        if (show && peopleEntity.isShowVoiceAnimation()) {
            isVoiceChecked(holder, true);
            holder.lavVoiceWaves.setVisibility(View.VISIBLE);
            holder.ivVoiceType.setVisibility(View.INVISIBLE);
            holder.lavVoiceWaves.playAnimation();
        } else {
            holder.lavVoiceWaves.cancelAnimation();
            holder.lavVoiceWaves.setVisibility(View.INVISIBLE);
            holder.ivVoiceType.setVisibility(View.VISIBLE);
            isVoiceChecked(holder, false);
        }
    }

    private void showVideoViewLayout(VideoManyPeopleHolder holder, boolean isShow) {
        holder.rlVideoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Zero before any list has been published.
        return peopleEntityList != null ? peopleEntityList.size() : 0;
    }

    private void setItemClick(VideoManyPeopleHolder holder, int position, VideoManyPeopleEntity videoManyPeopleEntity) {
        holder.rlSinglePeopleRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                boolean me = isMe(videoManyPeopleEntity.getUid());
                if (!stateController.getMyPermission() && me) {
                    LightLiveSnoLog.snoClickCamera(getLiveAndBackDebug(), "1", "2");
                    VideoManyPeopleStatisticsLog.clickListForMyNoPermissionView();
                    //没权限点击摄像头
                    boolean myCameraState = stateController.getMyCameraState();
                    VideoManyPeopleManger.getInstance().setOpenCameraState(mContext, !myCameraState, true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * True only for a non-empty uid that equals the current private-call uid and is not mine, so
     * my own tile never shows the private-call overlay.
     */
    private boolean isPrivateCallState(String uid) {
        String privateCallUid = stateController.getPrivateCallUid();
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(privateCallUid) && TextUtils.equals(uid, privateCallUid) && !TextUtils.equals(uid, Util.getMyUid());
    }

    /**
     * Under the new strategy, the tile shows the avatar overlay over the default background with
     * the plain name visible. Under the old one, the name moves into the flipper. Tiles outside a
     * private call restore the plain name and hide both.
     */
    private void showPrivateCallState(VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity) {
        if (isPrivateCallState(peopleEntity.getUid())) {
            if (stateController.isNewPrivateCallStrategy()) {
                showNoPeopleBg(holder, true);
                holder.rlPrivateCall.setVisibility(View.VISIBLE);
                holder.vfPrivateCall.setVisibility(View.INVISIBLE);
                holder.tvStudentName.setVisibility(View.VISIBLE);
                showVideoCameraPlaceholder(holder, false);
                setPrivateCallData(holder, peopleEntity);
            } else {
                holder.rlPrivateCall.setVisibility(View.GONE);
                holder.vfPrivateCall.setVisibility(View.VISIBLE);
                holder.tvStudentName.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.rlPrivateCall.setVisibility(View.GONE);
            holder.tvStudentName.setVisibility(View.VISIBLE);
            holder.vfPrivateCall.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns a reused holder to a neutral state: loading, bottom bar, voice, warning,
     * backgrounds, logo, empty seat and private-call overlay are all hidden or cleared, and the
     * rounded clip is reapplied.
     */
    private void resetState(VideoManyPeopleHolder holder) {
        showLoading(holder, false);
        showBottomLayout(holder, false);
        setVoiceTypePic(holder, false);
        isVoiceChecked(holder, false);
        showWarningOpenCamera(holder, false);
        showNoPeopleBg(holder, false);
        showVideoLogo(holder, false);
        showEmptySeat(holder, false);
        showVideoCameraPlaceholder(holder, false);
        cancelLoading(holder);
        holder.rlPrivateCall.setVisibility(View.GONE);
        setView2Corner(holder);
    }

    protected void setView2Corner(VideoManyPeopleHolder holder) {
        // Clips the whole tile to an outline built with an 8 dp radius.
        holder.itemView.setOutlineProvider(new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8)));
        holder.itemView.setClipToOutline(true);
    }


    /**
     * Shows the video area and hides the logo and camera warning that would cover it.
     */
    private void showVideoView(VideoManyPeopleHolder holder) {
        showView(holder.rlVideoView, true);
        showView(holder.ivVideoLogo, false);
        showView(holder.rlWarningOpenCamera, false);
    }

    /**
     * Always shows the bottom bar. The icon image follows isOpenMic, while the selected state
     * marks the tile as mine, not the mic.
     */
    private void showUserMute(VideoManyPeopleHolder holder, boolean isMe, boolean isOpenMic) {
        showBottomLayout(holder, true);
        setVoiceTypePic(holder, isOpenMic);
        //连麦
        isVoiceChecked(holder, isMe);
    }

    /**
     * isMe is not consulted. An open camera shows the logo without the background; a closed camera
     * shows the background instead.
     */
    private void showUserCameraVideoView(VideoManyPeopleHolder holder, boolean isMe, boolean isOpen) {
        if (isOpen) {
            showVideoLogo(holder, true);
            showNoPeopleBg(holder, false);
            showVideoCameraPlaceholder(holder, false);
        } else {
            showVideoLogo(holder, false);
            showNoPeopleBg(holder, true);
            showVideoCameraPlaceholder(holder, true);
        }
    }

    private void showLoadingState(VideoManyPeopleHolder holder, boolean isSameMic) {
        showLoading(holder, true);
        if (isSameMic) {
            showNoPeopleBg(holder, true);
        } else {
            showVideoLogo(holder, true);
        }
        startLoading(holder);
    }

    private void showEmptyState(VideoManyPeopleHolder holder) {
        showNoPeopleBg(holder, true);
        showEmptySeat(holder, true);
    }

    private void setVoiceTypePic(VideoManyPeopleHolder holder, boolean isOpen) {
        if (isOpen) {
            holder.ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_volatility_normal2);
        } else {
            holder.ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_normal2);
        }
    }

    private void isVoiceChecked(VideoManyPeopleHolder holder, boolean isChecked) {
        holder.ivVoiceType.setSelected(isChecked);
    }

    private void showWarningOpenCamera(VideoManyPeopleHolder holder, boolean isShow) {
        showView(holder.rlWarningOpenCamera, isShow);
    }

    private void showLoading(VideoManyPeopleHolder holder, boolean isShow) {
        showView(holder.lavLoading, isShow);
    }

    private void showEmptySeat(VideoManyPeopleHolder holder, boolean isShow) {
        showView(holder.rlEmptySeat, isShow);
    }

    private void showNoPeopleBg(VideoManyPeopleHolder holder, boolean isShow) {
        showView(holder.ivNoPeopleShowPicBg, isShow);
    }

    /**
     * With noPermission, only the warning changes, and it follows myPermission. Otherwise the
     * bottom bar and default background show, and the placeholder is hidden only for the
     * private-call user under the new strategy.
     */
    private void showCloseCameraView(VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity, boolean noPermission, boolean myPermission) {
        if (noPermission) {
            showWarningOpenCamera(holder, myPermission);
        } else {
            showBottomLayout(holder, true);
            showNoPeopleBg(holder, true);
            String privateCallUid = stateController.getPrivateCallUid();
            boolean newPrivateCallStrategy = stateController.isNewPrivateCallStrategy();
            showVideoCameraPlaceholder(holder, TextUtils.equals(privateCallUid, peopleEntity.getUid()) && newPrivateCallStrategy ? false : true);
        }

    }

    private void showVideoLogo(VideoManyPeopleHolder holder, boolean isShow) {
        showView(holder.ivVideoLogo, isShow);
    }

    /**
     * The bottom background shape depends on course-ware mode and is reset on every call, visible
     * or not.
     */
    protected void showBottomLayout(VideoManyPeopleHolder holder, boolean isShow) {
        showView(holder.rlBottomLayout, isShow);
        if (isCourseWareMode()) {
            holder.ivBottomBg.setBackgroundResource(R.drawable.shape_livebusiness_live_video_many_people2_corners);
        } else {
            holder.ivBottomBg.setBackgroundResource(R.drawable.shape_livebusiness_live_video_many_people2);
        }
    }

    /**
     * Tolerates null views; false means GONE rather than INVISIBLE, so hidden views give up their
     * layout space.
     */
    private void showView(View view, boolean isShow) {
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shown only when the caller asks and a controller exists that enables energy display.
     */
    private void setVisibilityEnergy(View view, boolean isShow) {
        boolean isEnergyEnable = stateController != null && stateController.isShowEnergyEnable();
        view.setVisibility(isEnergyEnable && isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The guard keeps a running animation from being restarted.
     */
    private void startLoading(VideoManyPeopleHolder holder) {
        LottieAnimationView lavLoading = holder.lavLoading;
        if (lavLoading != null && !lavLoading.isAnimating()) {
            lavLoading.playAnimation();
        }
    }

    /**
     * The guard keeps an idle animation from being cancelled again.
     */
    private void cancelLoading(VideoManyPeopleHolder holder) {
        LottieAnimationView lavLoading = holder.lavLoading;
        if (lavLoading != null && lavLoading.isAnimating()) {
            lavLoading.cancelAnimation();
        }
    }

    /**
     * Measures once from the RecyclerView: its height minus 10 dp and 4 × 1 dp, halved for two
     * rows. At 2x density and a 500 px list: 500 − 20 − 8 = 472, halved to 236. The overload below
     * stores the applied height in itemHeight, so later binds reuse 236 without measuring. A list
     * measured at height 0 gives −14 at that density, which is cached the same way.
     */
    protected void setItemHeight(VideoManyPeopleHolder holder) {
        RelativeLayout rlSinglePeopleRootView = holder.rlSinglePeopleRootView;
        if (itemHeight == 0) {
            int height = mRecyclerView.getHeight();
            height = height - XesDensityUtils.dp2px(10) - XesDensityUtils.dp2px(1) * 4;
            height = height / 2;
            itemHeight = height * 4 / 3;
            setItemHeight(rlSinglePeopleRootView, height);
        } else {
            setItemHeight(rlSinglePeopleRootView, itemHeight);
        }
    }

    /**
     * The onstage style swaps the energy badge background and text colour.
     */
    private void setEnergyStyle(VideoManyPeopleHolder holder, boolean isOnstage) {
        if (isOnstage) {
            holder.ivLeftEnergyBg.setImageResource(R.drawable.livebusiness_video_many_people_energy_onstage_bg);
            holder.ivLeftEnergyText.setTextColor(mContext.getResources().getColor(R.color.COLOR_099C09));
        } else {
            holder.ivLeftEnergyBg.setImageResource(R.drawable.livebusiness_video_many_people_energy_bg);
            holder.ivLeftEnergyText.setTextColor(mContext.getResources().getColor(R.color.COLOR_33));
        }
    }

    /**
     * 根据屏幕高度设置条目高度，为适应不同分辨率屏幕
     */
    private void setItemHeight(RelativeLayout rlSinglePeopleRootView, int height) {
        // Records the applied height, so the cached value always equals what the root layout was
        // given.
        this.itemHeight = height;
        ViewGroup.LayoutParams layoutParams = rlSinglePeopleRootView.getLayoutParams();
        layoutParams.height = height;
        rlSinglePeopleRootView.setLayoutParams(layoutParams);
    }

    /**
     * Skips tiles whose energy text is missing or not visible. Without the dynamic flag, the
     * number updates at once. With it, the add-energy animation plays first and the number updates
     * when it ends. Old listeners are removed first, so repeated triggers on a reused holder do
     * not stack, and the end listener removes itself. A cancelled animation leaves the number
     * unchanged.
     */
    private void animUpdateEnergyValue(VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity, boolean isDynamic) {
        if (holder.ivLeftEnergyText == null || holder.ivLeftEnergyText.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!isDynamic) {
            setEnergyValue(holder, peopleEntity.getLongUid());
            return;
        }
        holder.lavAddEnergy.setVisibility(View.VISIBLE);
        holder.lavAddEnergy.removeAllAnimatorListeners();
        holder.lavAddEnergy.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                holder.lavAddEnergy.removeAnimatorListener(this);
                holder.lavAddEnergy.cancelAnimation();
                holder.lavAddEnergy.setVisibility(View.GONE);
                setEnergyValue(holder, peopleEntity.getLongUid());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        holder.lavAddEnergy.playAnimation();
    }

    /**
     * Same 999 display cap as setUserEnergy, looked up by numeric uid.
     */
    private void setEnergyValue(VideoManyPeopleHolder holder, long uid) {
        int getUserEnergy = 0;
        if (stateController != null) {
            getUserEnergy = stateController.getUserEnergy(uid);
        }
        int num = getUserEnergy > 999 ? 999 : getUserEnergy;
        holder.ivLeftEnergyText.setText(String.valueOf(num));
    }

    /**
     * Plays the pending effect through DynamicEffectLottieManger. It then clears dynamicType and
     * resets isFullGesture to true, so a later payload does not replay it. A type of -1 or a
     * missing view means there is nothing to play.
     */
    private void showDynamic(VideoManyPeopleHolder holder, int type) {
        if (holder == null || holder.dynamicLottieView == null || mContext == null || type == -1) {
            return;
        }
        DynamicEffectLottieManger.showDynamicLottie(mContext, holder.dynamicLottieView, type, isFullGesture, preloadSwitchOn);
        dynamicType = -1;
        isFullGesture = true;
    }

    /**
     * Other students' timers: with mOperation 11, the bottom timer shows in video mode and the top
     * one otherwise, both only while the teacher is online. In any other mode only the bottom
     * timer shows, and only in video mode. A start time below 1 shows the zero text instead of a
     * formatted time.
     */
    private void setStudyTimer(VideoManyPeopleHolder holder, VideoManyPeopleEntity peopleEntity) {
        if (holder == null || peopleEntity == null) {
            return;
        }
        if (isMe(peopleEntity.getUid())) {//处理自己的学习时页面
            setMeStudyTimer(holder);
        } else {
            if (mOperation == 11) {
                holder.tvStudyTimerBottom.setVisibility(VideoManyPeopleManger.getInstance().isVideoMode(mContext) && mIsTeacherOnline ? View.VISIBLE : View.GONE);
                holder.tvStudyTimerTop.setVisibility(!VideoManyPeopleManger.getInstance().isVideoMode(mContext) && mIsTeacherOnline ? View.VISIBLE : View.GONE);
            } else {
                holder.tvStudyTimerBottom.setVisibility(VideoManyPeopleManger.getInstance().isVideoMode(mContext) ? View.VISIBLE : View.GONE);
                holder.tvStudyTimerTop.setVisibility(View.GONE);
            }
            if (peopleEntity.getStartStudyTime() < 1) {
                holder.tvStudyTimerTop.setText("00时00分");
                holder.tvStudyTimerBottom.setText("00时00分");
            } else {
                String showTime = StudyTimerUtils.getShowTime(peopleEntity.getStartStudyTime());
                holder.tvStudyTimerTop.setText(showTime);
                holder.tvStudyTimerBottom.setText(showTime);
            }
        }
    }

    /**
     * My timer also needs a taken seat when mOperation is 11 and reads mSeatTimeMe; a non-empty
     * value that is not a decimal number throws from Long.parseLong.
     */
    private void setMeStudyTimer(VideoManyPeopleHolder holder) {
        if (mOperation == 11) {
            holder.tvStudyTimerBottom.setVisibility(VideoManyPeopleManger.getInstance().isVideoMode(mContext) && mIsTakeSeat && mIsTeacherOnline ? View.VISIBLE : View.GONE);
            holder.tvStudyTimerTop.setVisibility(!VideoManyPeopleManger.getInstance().isVideoMode(mContext) && mIsTakeSeat && mIsTeacherOnline ? View.VISIBLE : View.GONE);
        } else {
            holder.tvStudyTimerBottom.setVisibility(VideoManyPeopleManger.getInstance().isVideoMode(mContext) ? View.VISIBLE : View.GONE);
            holder.tvStudyTimerTop.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mSeatTimeMe)) {
            holder.tvStudyTimerTop.setText("00时00分");
            holder.tvStudyTimerBottom.setText("00时00分");
        } else {
            String showTime = StudyTimerUtils.getShowTime(Long.parseLong(mSeatTimeMe));
            holder.tvStudyTimerTop.setText(showTime);
            holder.tvStudyTimerBottom.setText(showTime);
        }
    }

    /**
     * Stores the teacher flag, then sends a timer payload to each tile, so only the timers redraw.
     */
    public void updateStudyTimerData(boolean isTeacherOnline) {
        mIsTeacherOnline = isTeacherOnline;
        for (int i = 0; i < peopleEntityList.size(); i++) {
            notifyItemChanged(i, TYPE_STUDY_TIMER);
        }

    }


    private void showEmptyStateStudyRoomMe(VideoManyPeopleHolder holder) {
        showNoPeopleBg(holder, mIsOverlay);
        showEmptySeat(holder, !mIsTakeSeat);
        //是否允许视频互动和是否上麦共同控制摄像机占位图是否显示
        if (stateController == null) {
            return;
        }
        showVideoCameraPlaceholder(holder, mIsTakeSeat && stateController.getMyPermission() ? true : false);
    }

    /**
     * The full bind of item 0 reads all three values, so they are stored before that tile is
     * redrawn.
     */
    public void setIsTakeSeat(boolean isTakeSeat, boolean isOverlay, String seatTimeMe) {
        this.mIsTakeSeat = isTakeSeat;
        this.mIsOverlay = isOverlay;
        this.mSeatTimeMe = seatTimeMe;
        notifyItemChanged(0);
    }

    /**
     * Stores the effect parameters in shared fields, then posts the refresh to the main thread.
     * Outside course-ware mode, my own effect always goes to item 0. Another user's effect goes to
     * the position found for the uid, and an unknown uid posts nothing. Because the fields are
     * shared, a second call before the post runs replaces the first effect.
     */
    public void showLottie(final int dynamicType, String uid, boolean isFullGesture, boolean preloadSwitchOn) {
        this.dynamicType = dynamicType;
        this.isFullGesture = isFullGesture;
        this.preloadSwitchOn = preloadSwitchOn;
        final int position = queryOtherPosition(uid);
        if (isMe(uid) && !isCourseWareMode()) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //首位刷新
                    notifyItemChanged(0, TYPE_DYNAMIC);
                }
            });
        } else if (peopleEntityList != null && position > -1 && position < peopleEntityList.size()) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //其他人更新
                    notifyItemChanged(position, TYPE_DYNAMIC);
                }
            });
        }
    }

    /**
     * Returns the last index whose entity uid matches, or -1 for an empty uid, no list, or no
     * match.
     */
    private int queryOtherPosition(String uid) {
        int position = -1;
        if (peopleEntityList != null && !TextUtils.isEmpty(uid)) {
            for (int i = 0; i < peopleEntityList.size(); i++) {
                VideoManyPeopleEntity entry = peopleEntityList.get(i);
                if (entry != null && uid.equals(entry.getUid())) {
                    position = i;
                }
            }
        }
        return position;
    }

    /**
     * Energy refresh on the caller's thread, without posting: my tile at 0 gets the animated
     * payload and other tiles get the immediate one.
     */
    public void animUpdateEnergy(String uid) {
        int position = queryOtherPosition(uid);
        if (isMe(uid) && !isCourseWareMode()) {
            notifyItemChanged(0, TYPE_ENERGY_DYNAMIC);//首位刷新
        } else if (peopleEntityList != null && position > -1 && position < peopleEntityList.size()) {
            notifyItemChanged(position, TYPE_ENERGY_NOT_DYNAMIC);//其他人更新
        }
    }


    /**
     * Full rebind of item 0 so setMedal reads the new value.
     */
    public void updateMyselfMedal(int medal) {
        mMedalIconTypeMe = medal;
        notifyItemChanged(0);
    }

    /**
     * Only item 0's ban badge is redrawn through the payload; the flag also hides my camera on the
     * next full bind.
     */
    public void updateBanYellow(boolean isIllegalBlocked) {
        this.isIllegalBlocked = isIllegalBlocked;
        notifyItemChanged(0, TYPE_YELLOW);

    }

    /**
     * Visible only on my tile while blocked. The click listener is set either way and shows a
     * toast about the block.
     */
    private void setBanYellow(VideoManyPeopleHolder holder, boolean isShow) {
        holder.ivBanYellow.setVisibility(isShow && isIllegalBlocked ? View.VISIBLE : View.GONE);
        holder.ivBanYellow.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_illegal_blocked));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setIsShowMedal(boolean isShowMedal) {
        this.isShowMedal = isShowMedal;
    }

    /**
     * Shown only when medals are enabled and the type has an icon. The icon depends on type and
     * video mode and is set even while medals are hidden.
     */
    private void setMedal(ImageView imageView, int medal) {
        showView(imageView, isShowMedal && MedalTransformUtils.isHasMedalIcon(medal));
        if (MedalTransformUtils.isHasMedalIcon(medal)) {
            imageView.setImageResource(MedalTransformUtils.transformLocationRes(medal, VideoManyPeopleManger.getInstance().isVideoMode(mContext)));
        }
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }


    /**
     * My tile uses the seat art; any other uid, including an empty one, uses the empty art.
     */
    private void setEmptySeatImage(VideoManyPeopleHolder holder, String uid) {
        if (holder.ivEmptySeat != null) {
            if (isMe(uid)) {
                holder.ivEmptySeat.setImageResource(R.drawable.live_business_live_video_many_people_state_seat);
            } else {
                holder.ivEmptySeat.setImageResource(R.drawable.live_business_live_video_many_people_state_empty);
            }
        }
    }

    /**
     * The background and the video logo both show the default image chosen from the uid.
     */
    private void setDefaultImage(VideoManyPeopleHolder holder, String uid) {
        int defaultIcon = StudentImageUtils.getStudentDefaultImage(uid);
        if (holder.ivNoPeopleShowPicBg != null) {
            holder.ivNoPeopleShowPicBg.setImageResource(defaultIcon);
        }
        if (holder.ivVideoLogo != null) {
            holder.ivVideoLogo.setImageResource(defaultIcon);
        }
    }

    /**
     * Fills the overlay: the student avatar from the entity, the teacher avatar from mGetInfo or
     * the default head image, and the student's blurred image when one exists. The previous image
     * stays when the blur is null.
     */
    private void setPrivateCallData(VideoManyPeopleHolder holder, VideoManyPeopleEntity entity) {
        if (entity == null) {
            return;
        }
        if (holder.ivPrivateCallStudentAvatar != null) {
            setPrivateCallLayoutParams(holder);
            loadImage(entity.getAvatarUrl(), holder.ivPrivateCallStudentAvatar, R.drawable.ic_default_teacher_avatar);
            loadImage(mGetInfo != null && mGetInfo.getMainTeacherInfo() != null ? mGetInfo.getMainTeacherInfo().getTeacherImg() : "", holder.ivPrivateCallTeacherAvatar, R.drawable.default_teacher_head_img);
            Bitmap studentBlurBitmap = StudentImageUtils.getStudentBlurBitmap(mContext, entity.getUid());
            if (studentBlurBitmap != null) {
                holder.ivPrivateCall.setImageBitmap(studentBlurBitmap);
            }
        }
    }

    /**
     * Sizes the overlay. Avatars are 36 dp, scaled by 0.7 in course-ware mode, where the tip is
     * hidden and the bottom margin drops from 20 dp to 0. At 2x density that is 72 px, or (int)(72
     * × 0.7f) = 50 px. Headsets take the left headset bitmap's size, scaled the same way, with a
     * top margin of 40% of the avatar (20 px for 50). Each step stops early when its views or
     * bitmap are missing.
     */
    private void setPrivateCallLayoutParams(VideoManyPeopleHolder holder) {
        if (holder.ivPrivateCallStudentAvatar == null || holder.ivPrivateCallTeacherAvatar == null || holder.privateCallTip == null) {
            return;
        }
        boolean isCourseWareMode = isCourseWareMode();
        int avatarSize = XesDensityUtils.dp2px(36);
        if (isCourseWareMode) {
            holder.privateCallTip.setVisibility(View.GONE);
            avatarSize *= 0.7f;
        } else {
            holder.privateCallTip.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams studentLayoutParams = (RelativeLayout.LayoutParams) holder.ivPrivateCallStudentAvatar.getLayoutParams();
        studentLayoutParams.width = avatarSize;
        studentLayoutParams.height = avatarSize;
        holder.ivPrivateCallStudentAvatar.setLayoutParams(studentLayoutParams);
        RelativeLayout.LayoutParams teacherLayoutParams = (RelativeLayout.LayoutParams) holder.ivPrivateCallTeacherAvatar.getLayoutParams();
        teacherLayoutParams.width = avatarSize;
        teacherLayoutParams.height = avatarSize;
        holder.ivPrivateCallTeacherAvatar.setLayoutParams(teacherLayoutParams);
        if (holder.rlPrivateCallAvatar == null) {
            return;
        }
        RelativeLayout.LayoutParams privateCallAvatarLayoutParams = (RelativeLayout.LayoutParams) holder.rlPrivateCallAvatar.getLayoutParams();
        privateCallAvatarLayoutParams.bottomMargin = isCourseWareMode ? 0 : XesDensityUtils.dp2px(20);
        holder.rlPrivateCallAvatar.setLayoutParams(privateCallAvatarLayoutParams);
        if (holder.ivHeadsetLeft == null || holder.ivHeadsetRight == null) {
            return;
        }
        RelativeLayout.LayoutParams headsetLeftLayoutParams = (RelativeLayout.LayoutParams) holder.ivHeadsetLeft.getLayoutParams();
        RelativeLayout.LayoutParams headsetRightLayoutParams = (RelativeLayout.LayoutParams) holder.ivHeadsetRight.getLayoutParams();
        Bitmap headsetLeftBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_live_video_many_people_headset_left);
        if (headsetLeftBmp == null) {
            return;
        }
        int headsetWidth = headsetLeftBmp.getWidth();
        int headsetHeight = headsetLeftBmp.getHeight();
        int space = (int) (avatarSize * 0.4);
        if (isCourseWareMode) {
            headsetWidth *= 0.7f;
            headsetHeight *= 0.7f;
        }
        headsetLeftLayoutParams.width = headsetWidth;
        headsetLeftLayoutParams.height = headsetHeight;
        headsetLeftLayoutParams.topMargin = space;
        holder.ivHeadsetLeft.setLayoutParams(headsetLeftLayoutParams);
        headsetRightLayoutParams.width = headsetWidth;
        headsetRightLayoutParams.height = headsetHeight;
        headsetRightLayoutParams.topMargin = space;
        holder.ivHeadsetRight.setLayoutParams(headsetRightLayoutParams);
    }

    /**
     * An empty url shows the default resource directly; otherwise the image loads with 16 dp
     * rounded corners, using the default as placeholder and error image.
     */
    private void loadImage(String imageUrl, ImageView imageview, int defaultIcon) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageview.setImageResource(defaultIcon);
        } else {
            ImageLoader.with(mContext)
                    .load(imageUrl)
                    .rectRoundCorner(XesDensityUtils.dp2px(16))
                    .error(defaultIcon)
                    .placeHolder(defaultIcon)
                    .into(imageview);
        }
    }

    /**
     * Sets the empty-seat and onstage image widths to the onstage bitmap's width, scaled by 0.7 in
     * course-ware mode; heights are left as they are.
     */
    private void setOtherStateLayoutParams(VideoManyPeopleHolder holder) {
        if (holder.ivEmptySeat == null || holder.ivOnstage == null) {
            return;
        }
        boolean isCourseWareMode = isCourseWareMode();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.live_business_live_video_many_people_state_onstage);
        if (bmp == null) {
            return;
        }
        int width = bmp.getWidth();
        if (isCourseWareMode) {
            width *= 0.7f;
        }
        RelativeLayout.LayoutParams seatLayoutParams = (RelativeLayout.LayoutParams) holder.ivEmptySeat.getLayoutParams();
        seatLayoutParams.width = width;
        holder.ivEmptySeat.setLayoutParams(seatLayoutParams);
        RelativeLayout.LayoutParams onstageLayoutParams = (RelativeLayout.LayoutParams) holder.ivOnstage.getLayoutParams();
        onstageLayoutParams.width = width;
        holder.ivOnstage.setLayoutParams(onstageLayoutParams);
    }

    @Override
    public boolean isCourseWareMode() {
        // Course-ware mode means the controller's video mode equals 1; without a controller it is
        // false.
        return stateController != null && stateController.getVideoMode() == 1;
    }

    private void setMyCameraPreview(SurfaceView preview) {
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id does not follow a user when the list is reordered.
        return position;
    }

    /**
     * Looks up every child view of a tile once at creation, so binds work on cached references.
     */
    public static class VideoManyPeopleHolder extends RecyclerView.ViewHolder {
        public MultiLottieAnimationView lavAddEnergy;
        public TextView tvStudentName;
        public TextView tvStudentNameInVF;
        public ViewFlipper vfPrivateCall;
        public RelativeLayout rlPrivateCall;
        public RelativeLayout rlPrivateCallAvatar;
        public CircleImageView ivPrivateCallStudentAvatar;
        public CircleImageView ivPrivateCallTeacherAvatar;
        public ImageView ivHeadsetLeft;
        public ImageView ivHeadsetRight;
        public ImageView ivPrivateCall;
        public TextView privateCallTip;
        public ImageView ivVideoLogo;
        public ImageView ivVoiceType;
        public RelativeLayout rlEmptySeat;
        public ImageView ivEmptySeat;
        public ImageView ivNoPeopleShowPicBg;
        public ImageView ivVideoCameraPlaceholder;
        public ImageView onMicState;
        public RelativeLayout rlBottomLayout;
        public ImageView ivBottomBg;
        public RelativeLayout rlVideoView;
        public RelativeLayout rlWarningOpenCamera;
        public RelativeLayout rlSinglePeopleRootView;
        public RelativeLayout rlOnstage;
        public ImageView ivOnstage;
        public RelativeLayout rlVoiceLayout;
        public LottieAnimationView lavLoading;
        public LottieAnimationView lavVoiceWaves;
        public ImageView ivLeftEnergyBg;
        public TextView ivLeftEnergyText;
        public RelativeLayout rlEnergyRightTop;
        public TextView tvStudyTimerBottom;
        public TextView tvStudyTimerTop;
        public ImageView ivMedal;
        public TextView tvStudyTimerBottomPrivateCall;
        public TextView tvStudyTimerBottomPrivateCall1;
        public ImageView ivBanYellow;
        public ImageView ivVideoNonPublic;
        public BusinessLottieView dynamicLottieView;

        public VideoManyPeopleHolder(View itemView) {
            super(itemView);
            lavAddEnergy = itemView.findViewById(R.id.lav_add_energy);
            tvStudentName = itemView.findViewById(R.id.iv_student_name);
            tvStudentNameInVF = itemView.findViewById(R.id.iv_student_name_vf);
            vfPrivateCall = itemView.findViewById(R.id.vf_private_call_name);
            rlPrivateCall = itemView.findViewById(R.id.rl_in_private_call);
            rlPrivateCallAvatar = itemView.findViewById(R.id.rl_private_call_avatar);
            ivPrivateCallStudentAvatar = itemView.findViewById(R.id.iv_private_call_student_avatar);
            ivPrivateCallTeacherAvatar = itemView.findViewById(R.id.iv_private_call_teacher_avatar);
            ivHeadsetLeft = itemView.findViewById(R.id.iv_headset_left);
            ivHeadsetRight = itemView.findViewById(R.id.iv_headset_right);
            ivPrivateCall = itemView.findViewById(R.id.iv_in_private_call);
            privateCallTip = itemView.findViewById(R.id.tv_in_private_call);
            // Set once here; the binds shown only change this tip's visibility and never its text.
            privateCallTip.setText(R.string.video_many_people_private_calling);
            ivVideoLogo = itemView.findViewById(R.id.iv_video_pic);
            ivVoiceType = itemView.findViewById(R.id.iv_voice_type);
            rlEmptySeat = itemView.findViewById(R.id.rl_empty_seat);
            ivEmptySeat = itemView.findViewById(R.id.iv_empty_seat);
            ivNoPeopleShowPicBg = itemView.findViewById(R.id.iv_no_people_show_pic_bg);
            ivVideoCameraPlaceholder = itemView.findViewById(R.id.iv_video_camera_placeholder);
            ivVideoCameraPlaceholder.setVisibility(View.GONE);
            onMicState = itemView.findViewById(R.id.iv_onmic_state);
            rlBottomLayout = itemView.findViewById(R.id.rl_bottom_layout);
            ivBottomBg = itemView.findViewById(R.id.iv_bottom_bg);
            rlVideoView = itemView.findViewById(R.id.rl_video_view);
            rlWarningOpenCamera = itemView.findViewById(R.id.rl_warning_open_camera);
            rlSinglePeopleRootView = itemView.findViewById(R.id.rl_single_people_root_view);
            rlOnstage = itemView.findViewById(R.id.rl_onstage);
            ivOnstage = itemView.findViewById(R.id.iv_onstage_default_bg);
            rlVoiceLayout = itemView.findViewById(R.id.rl_voice_layout);
            lavLoading = itemView.findViewById(R.id.lav_loading);
            lavVoiceWaves = itemView.findViewById(R.id.lav_voice_waves);
            ivLeftEnergyBg = itemView.findViewById(R.id.iv_left_energy_bg);
            ivLeftEnergyText = itemView.findViewById(R.id.iv_left_energy_text);
            rlEnergyRightTop = itemView.findViewById(R.id.rl_energy_right_top);
            tvStudyTimerBottom = itemView.findViewById(R.id.tv_study_timer_bottom);
            tvStudyTimerTop = itemView.findViewById(R.id.tv_study_timer_top);
            ivMedal = itemView.findViewById(R.id.iv_medal);
            tvStudyTimerBottomPrivateCall = itemView.findViewById(R.id.tv_study_timer_bottom_private_call);
            tvStudyTimerBottomPrivateCall1 = itemView.findViewById(R.id.tv_study_timer_bottom_private_call1);
            ivBanYellow = itemView.findViewById(R.id.iv_ban_yellow);
            ivVideoNonPublic = itemView.findViewById(R.id.iv_video_non_public);
            dynamicLottieView = itemView.findViewById(R.id.lottie_view);
        }
    }
}
