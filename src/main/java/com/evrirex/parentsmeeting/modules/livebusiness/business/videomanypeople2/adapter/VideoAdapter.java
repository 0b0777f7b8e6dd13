/*
 * Drives a RecyclerView of six fixed video tiles for a many-people live room, each tile backed by
 * one VideoManyPeopleEntity that carries a uid, an optional on-stage slot, a name and camera,
 * voice and energy flags. The public setters find a tile by uid in mData, change its entity, and
 * notify the adapter with one of the integer payload codes. onBindViewHolder hands each code to a
 * narrow ViewHolder binder, and an empty payload list triggers the full onBindView. Camera, voice
 * and energy values are read again from the state controller at bind time. RTC renderer
 * SurfaceViews are looked up or created per uid through that controller and moved into whichever
 * tile shows that uid.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.midatec.omni.RTCEngine;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.MultiLottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.manager.DynamicEffectLottieManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view.BusinessLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.MedalTransformUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudentImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 更新视频view
 */
public class VideoAdapter extends BaseVideoManyPeopleAdapter<VideoAdapter.ViewHolder> {

    /**
     * Read once, when the class is initialised. Every local-user lookup in this adapter compares
     * against this fixed value.
     */
    private static final String MY_UID = VideoManyPeopleManger.getMyUid();
    /**
     * Number of tiles. The constructor pre-fills mData to this size, and index checks elsewhere
     * use it as the upper bound.
     */
    private static final int MAX_COUNT = 6;
    /**
     * One entry per tile, indexed by adapter position. Entries are replaced with set() or have
     * their fields cleared, so the list stays at a fixed length once it is full.
     */
    private LinkedList<VideoManyPeopleEntity> mData;
    /**
     * Payload codes passed to notifyItemChanged or notifyItemRangeChanged. onBindViewHolder
     * matches each code with equals() against the boxed Integer, so every code must stay unique.
     */
    private static final int PAYLOAD_MUTE_AUDIO = 16;
    private static final int PAYLOAD_MUTE_VIDEO = 17;
    private static final int PAYLOAD_LOADING = 18;
    private static final int PAYLOAD_STEP_DOWN = 32;
    /**
     * 能量轮打开关闭
     */
    private static final int PAYLOAD_ON_STAGE_ROUND_SATE = 33;
    /**
     * 能量轮数值
     */
    private static final int PAYLOAD_ON_STAGE_ROUND_UPDATE_TEXT = 34;
    /**
     * 学习计时
     */
    private static final int PAYLOAD_STUDY_TIMER = 35;
    /**
     * 动效
     */
    private static final int PAYLOAD_DYNAMIC = 36;
    /**
     * 无动效更新能量
     */
    private static final int PAYLOAD_NOT_DYNAMIC_ENERGY = 37;

    /**
     * Live room mode. setStudyTimer only shows the timer when this is 11.
     */
    private int mOperation;
    private int mItemWidth;
    private int mItemHeight;
    private RecyclerView mRv;
    private boolean mIsTeacherOnline;
    /**
     * The local user's study time as a numeric string. setStudyTimer parses it with
     * Long.parseLong, and an empty value counts as zero.
     */
    private String mSeatTimeMe;
    /**
     * Medal type used for the local user's tile instead of the entity's own medal type.
     */
    private int mMedalIconTypeMe;
    private boolean isShowMedal;

    /***
     * @param context
     * @param itemWidth
     * @param itemHeight
     * @param rv
     * @param mOperation 直播间模式
     */
    public VideoAdapter(Context context, int itemWidth, int itemHeight, RecyclerView rv, int mOperation) {
        super(context);
        this.mOperation = mOperation;
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        mData = new LinkedList<>();
        this.mRv = rv;
        // Pre-filling six empty entities gives getItemCount a constant six and lets later code
        // address slots with set() instead of insertion.
        for (int i = 0; i < MAX_COUNT; i++) {
            mData.add(new VideoManyPeopleEntity());
        }
    }

    /**
     * One-shot effect request written by showLottie and read by the holder. -1 means nothing is
     * pending, and showDynamic resets it to -1 after use.
     */
    private int dynamicType = -1;
    private boolean isFullGesture;

    /**
     * Only position 0 is rebound, with a full bind, regardless of which slot holds the local user.
     */
    public void setSeatTimeMe(String seatTimeMe) {
        this.mSeatTimeMe = seatTimeMe;
        notifyItemChanged(0);
    }

    /**
     * 删除播放view
     */
    public void clear() {
        resetData();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored. Otherwise every slot is cleared, the incoming entities are cloned
     * with fresh state flags, placed into their slots, and all tiles are fully rebound.
     */
    public void setNewData(List<VideoManyPeopleEntity> newData) {
        if (null != newData) {
            // 重置数据
            resetData();
            // 复制数据并设置摄像头、声音和能量状态
            List<VideoManyPeopleEntity> newDataClone = buildNewData(newData);
            // 更新数据
            updateCurrentData(newDataClone);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears on-stage state, name and camera/voice flags on every slot but keeps each uid.
     * updateCurrentData relies on those uids to find the slot for entities that are not on stage.
     */
    private void resetData() {
        for (VideoManyPeopleEntity lv1Entity : mData) {
            resetEntity(lv1Entity);
        }
    }

    private void resetEntity(VideoManyPeopleEntity entity) {
        entity.setOnstageEntity(null);
        entity.setName(null);
        entity.setShowMeCamera(false);
        entity.setShowMeVoice(false);
    }

    /**
     * The incoming entities are cloned, so later flag changes here do not touch the caller's
     * objects. The local user's camera and voice come from the controller's "my" state. Remote
     * users' camera and voice are looked up by their long uid. A missing controller leaves all
     * three flags false.
     */
    private List<VideoManyPeopleEntity> buildNewData(List<VideoManyPeopleEntity> newData) {
        int newDataCount = newData.size();

        List<VideoManyPeopleEntity> newDataClone = new ArrayList<>(newDataCount);
        for (VideoManyPeopleEntity entity : newData) {
            VideoManyPeopleEntity copy = (VideoManyPeopleEntity) entity.clone();
            VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
            if (TextUtils.equals(VideoManyPeopleManger.getMyUid(), copy.getUid())) {
                boolean myCameraState = stateController != null && stateController.getMyCameraState();
                copy.setShowMeCamera(myCameraState);
                copy.setShowMeVoice(stateController != null && stateController.getMyVoiceState());
            } else {
                copy.setShowMeCamera(stateController != null && stateController.getVideoState(copy.getLongUid()));
                copy.setShowMeVoice(stateController != null && stateController.getVoiceState(copy.getLongUid()));
            }
            // The energy flag is the same for every entity. It is later used by bindOnStageState
            // to decide whether the energy area is visible.
            copy.setShowEnergy(stateController != null && stateController.isShowEnergyEnable());
            newDataClone.add(copy);
        }
        return newDataClone;
    }

    /**
     * On-stage entities go to slot minus one, so slot 1 maps to index 0 and slot 6 to index 5.
     * Other entities replace the slot that already holds their uid. An entity whose index comes
     * out negative or is 6 or more is dropped.
     */
    private void updateCurrentData(List<VideoManyPeopleEntity> newData) {
        for (VideoManyPeopleEntity entity : newData) {
            VideoManyPeopleEntity.OnstageEntity onstageState = entity.getOnstageEntity();
            int index;
            if (onstageState != null) {
                index = onstageState.getSlot() - 1;
                // A user who moved to another slot must not keep its uid in the old slot.
                int oldIndex = queryOtherPosition(entity.getUid());
                if (oldIndex >= 0 && oldIndex != index) {
                    mData.get(oldIndex).setUid(null);
                }
            } else {
                // indexVideoOf calls equals on this uid, so an off-stage entity must carry a
                // non-null uid.
                index = indexVideoOf(entity.getUid());
            }
            if (index >= 0 && index < MAX_COUNT) {
                mData.set(index, entity);
            }
        }
    }

    /**
     * Reuses the local user's existing slot when there is one. Otherwise it passes mData.size() as
     * the position, which addVideo treats as an append request.
     */
    public void addLocalVideo(VideoManyPeopleEntity local) {
        int indexOfCurrentUser = indexVideoOf(MY_UID);
        if (indexOfCurrentUser < 0) {
            addLocalVideo(local, mData.size());
        } else {
            addLocalVideo(local, indexOfCurrentUser);
        }
    }

    /**
     * The clone gets MY_UID as its uid, so a later indexVideoOf(MY_UID) finds it whatever uid the
     * argument carried.
     */
    public void addLocalVideo(VideoManyPeopleEntity local, int startUid) {
        VideoManyPeopleEntity lc = (VideoManyPeopleEntity) local.clone();
        lc.setUid(MY_UID);
        addVideo(lc, startUid);
    }

    /**
     * 增加远端的人
     *
     * @param remote
     */
    public void addRemoteVideo(VideoManyPeopleEntity remote) {
        // Same slot-or-append choice as addLocalVideo, keyed on the remote entity's own uid.
        int indexOfCurrentUser = indexVideoOf(remote.getUid());
        if (indexOfCurrentUser < 0) {
            addRemoteVideo(remote, mData.size());
        } else {
            addRemoteVideo(remote, indexOfCurrentUser);
        }
    }

    public void addRemoteVideo(VideoManyPeopleEntity remote, int startUid) {
        VideoManyPeopleEntity rc = (VideoManyPeopleEntity) remote.clone();
        addVideo(rc, startUid);
    }

    /**
     * While mData holds fewer than six entries, an in-range position is overwritten, and an
     * out-of-range one appends only if the uid is not already present. Once mData holds six, the
     * position goes straight to setItem. For example, an unknown uid arrives with position 6, and
     * setItem ignores it because 6 is not below the size.
     */
    private void addVideo(VideoManyPeopleEntity entity, int startUid) {
        int size = mData.size();
        if (size < MAX_COUNT) {
            if (startUid < size) {
                setItem(entity, startUid);
            } else {
                int indexOfCurrentUser = indexVideoOf(entity.getUid());
                if (indexOfCurrentUser < 0) {
                    addItem(entity, size);
                }
            }
        } else {
            setItem(entity, startUid);
        }
    }

    /**
     * Always appends at the tail, so the position argument must equal the size taken before the
     * append for the insert notification to match.
     */
    private void addItem(VideoManyPeopleEntity entity, int position) {
        mData.addLast(entity);
        notifyItemInserted(position);
    }

    /**
     * Positions outside the current list are ignored, so callers may pass -1 or the list size
     * without a bounds check.
     */
    private void setItem(VideoManyPeopleEntity entity, int position) {
        if (!mData.isEmpty() && position >= 0 && position < mData.size()) {
            mData.set(position, entity);
            notifyItemChanged(position);
        }
    }

    /**
     * Acts on position 0 only, not on any particular user.
     */
    @Deprecated
    public void removeVideo() {
        if (!mData.isEmpty()) {
            removeItem(0);
        }
    }

    /**
     * An absent local user gives -1, which removeItem ignores.
     */
    public void removeLocalVideo() {
        int indexOfCurrentUser = indexVideoOf(MY_UID);
        removeItem(indexOfCurrentUser);
    }

    /**
     * 删除远端的人
     *
     * @param remote
     */
    public void removeVideo(VideoManyPeopleEntity remote) {
        int indexOfCurrentUser = indexVideoOf(remote.getUid());
        removeItem(indexOfCurrentUser);
    }

    /**
     * Nothing is taken out of mData. The tile is only told through PAYLOAD_STEP_DOWN to drop its
     * surface, voice icons and energy area and to rebind its name and on-stage state from the
     * entity as it stands.
     */
    private void removeItem(int position) {
        if (position >= 0 && position < mData.size()) {
            notifyItemRangeChanged(position, 1, PAYLOAD_STEP_DOWN);
        }
    }

    /**
     * The surface flag is cleared together with the loading flag. Only the loading spinner and
     * head image are rebound, through PAYLOAD_LOADING.
     */
    public void setLoading(String uid, boolean loading) {
        int indexOfCurrentUser = indexVideoOf(uid);
        if (indexOfCurrentUser >= 0 && indexOfCurrentUser < MAX_COUNT) {
            VideoManyPeopleEntity entity = mData.get(indexOfCurrentUser);
            entity.setAddSurfaceView(false);
            entity.setLoading(loading);
            notifyItemRangeChanged(indexOfCurrentUser, 1, PAYLOAD_LOADING);
        }
    }

    /**
     * 设置用于能量圆圈的打开与关闭
     *
     * @param show true:显示 false：不显示
     */
    public void setOnStageRoundSate(boolean show) {
        // Rebinds the on-stage energy state of all six tiles. Whether the energy area shows is
        // decided in bindOnStageState from the state controller and each entity.
        notifyItemRangeChanged(0, MAX_COUNT, PAYLOAD_ON_STAGE_ROUND_SATE);
    }

    /**
     * 给某人的能量赋值
     *
     * @param uid
     */
    public void setOnStageRoundForUidText(long uid) {
        // indexVideoOf compares strings, so the long uid is turned into its decimal string first.
        int indexOfCurrentUser = indexVideoOf(String.valueOf(uid));
        notifyItemRangeChanged(indexOfCurrentUser, 1, PAYLOAD_ON_STAGE_ROUND_UPDATE_TEXT);
    }

    /**
     * 学习计时
     */
    public void updateStudyTimerData(boolean isTeacherOnline) {
        // The flag is stored before the notifications because setStudyTimer reads it during the
        // rebind.
        this.mIsTeacherOnline = isTeacherOnline;
        for (int i = 0; i < mData.size(); i++) {
            notifyItemChanged(i, PAYLOAD_STUDY_TIMER);
        }
    }

    /**
     * 更新能量
     */
    public void updateEnergy() {
        // Rebinds every tile with the energy-text payload. bindOnStageEnergyText only animates
        // tiles that are on stage and whose energy area is visible.
        for (int i = 0; i < mData.size(); i++) {
            notifyItemChanged(i, PAYLOAD_ON_STAGE_ROUND_UPDATE_TEXT);
        }
    }

    public void setLocalVoice(boolean open) {
        setVoiceIml(MY_UID, open);
    }

    public void setLocalCamera(boolean open) {
        setCameraIml(MY_UID, open);
    }

    public void setRemoteVoice(String uid, boolean open) {
        setVoiceIml(uid, open);
    }

    public void setRemoteCamera(String uid, boolean open) {
        setCameraIml(uid, open);
    }

    /**
     * Stores the flag on the entity and rebinds only the camera part. The notification goes
     * through notifyItemRangeChangedSafe because these calls may arrive while the RecyclerView is
     * laying out.
     */
    private void setCameraIml(String uid, boolean open) {
        int indexOfCurrentUser = indexVideoOf(uid);
        if (indexOfCurrentUser >= 0 && indexOfCurrentUser < MAX_COUNT) {
            mData.get(indexOfCurrentUser).setShowMeCamera(open);
            notifyItemRangeChangedSafe(indexOfCurrentUser, 1, PAYLOAD_MUTE_VIDEO);
        }
    }

    /**
     * Same pattern as setCameraIml, for the voice flag and PAYLOAD_MUTE_AUDIO.
     */
    private void setVoiceIml(String uid, boolean open) {
        int indexOfCurrentUser = indexVideoOf(uid);
        if (indexOfCurrentUser >= 0 && indexOfCurrentUser < MAX_COUNT) {
            mData.get(indexOfCurrentUser).setShowMeVoice(open);
            notifyItemRangeChangedSafe(indexOfCurrentUser, 1, PAYLOAD_MUTE_AUDIO);
        }
    }

    /**
     * @param uid
     * @param show
     */
    public void setVoiceSpeed(String uid, boolean show) {
        // Reuses the audio payload, so bindVoice chooses between the speaking animation and the
        // microphone icon.
        int indexOfCurrentUser = indexVideoOf(uid);
        if (indexOfCurrentUser >= 0 && indexOfCurrentUser < MAX_COUNT) {
            mData.get(indexOfCurrentUser).setShowVoiceAnimation(show);
            notifyItemRangeChangedSafe(indexOfCurrentUser, 1, PAYLOAD_MUTE_AUDIO);
        }
    }

    /**
     * Returns the first slot whose uid matches, or -1. The argument must not be null because
     * equals is called on it, while slot uids may be null.
     */
    private int indexVideoOf(String uid) {
        for (int i = 0; i < mData.size(); i++) {
            VideoManyPeopleEntity item = mData.get(i);
            if (uid.equals(item.getUid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * RecyclerView 正在计算布局时延后刷新
     *
     * @param positionStart
     * @param itemCount
     * @param payload
     */
    private void notifyItemRangeChangedSafe(final int positionStart, final int itemCount, final Object payload) {
        // RecyclerView throws IllegalStateException if it is notified while computing a layout. In
        // that case the same notification is posted to run after the current layout pass.
        if (mRv.isComputingLayout()) {
            mRv.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }
            });
        } else {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }
    }

    private boolean preloadSwitchOn;

    /**
     * The three arguments are kept in adapter fields because the payload carries only the code.
     * showDynamic reads them when the posted rebind runs on the main thread.
     */
    public void showLottie(int dynamicType, String uid, boolean isFullGesture, boolean preloadSwitchOn) {
        this.dynamicType = dynamicType;
        this.isFullGesture = isFullGesture;
        this.preloadSwitchOn = preloadSwitchOn;
        // Uses queryOtherPosition, which returns the last matching slot and -1 for a null or empty
        // uid, so an unknown user triggers no rebind.
        int index = queryOtherPosition(uid);
        final int position = index;
        if (index > -1) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position, PAYLOAD_DYNAMIC);
                }
            });
        }
    }

    /**
     * Updates the energy number without playing the add-energy animation. The holder is called
     * with updateAnim false.
     */
    public void animUpdateEnergy(String uid) {
        int index = queryOtherPosition(uid);
        if (index > -1) {
            notifyItemChanged(index, PAYLOAD_NOT_DYNAMIC_ENERGY);
        }
    }


    /**
     * Unlike indexVideoOf, this accepts null or empty uids and skips null slots. It keeps scanning
     * after a match, so a uid present in two slots gives the higher index.
     */
    private int queryOtherPosition(String uid) {
        int position = -1;
        if (mData == null || mData.size() < 0 || TextUtils.isEmpty(uid)) {
            return position;
        }
        for (int i = 0; i < mData.size(); i++) {
            VideoManyPeopleEntity item = mData.get(i);
            if (item != null && uid.equals(item.getUid())) {
                position = i;
            }
        }
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent. The tile size is forced afterwards in initViews from the
        // width and height given to the constructor.
        View inflate = LayoutInflater.from(mContext).inflate(ROOT_VIEW_LAYOUT, null);
        return new ViewHolder(inflate);
    }

    /**
     * Left empty because all binding happens in the payload overload below.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        VideoManyPeopleEntity entity = mData.get(position);
        String videoManyPeopleEntityUid = entity.getUid();
        // The default head image is reset from the uid on every bind, before any payload is
        // handled, so even narrow payload updates refresh it.
        setDefaultImage(holder.mHeadIv, videoManyPeopleEntityUid);
        // An empty payload list means a full bind, as from notifyItemChanged without a payload or
        // notifyDataSetChanged. Otherwise each queued code runs its own binder, in order.
        if (payloads.isEmpty()) {
            holder.onBindView(entity, position);
        } else {
            for (Object payload : payloads) {
                if (payload.equals(PAYLOAD_MUTE_AUDIO)) {
                    holder.bindVoice(entity);
                } else if (payload.equals(PAYLOAD_MUTE_VIDEO)) {
                    holder.bindMuteVideo(entity);
                } else if (payload.equals(PAYLOAD_LOADING)) {
                    holder.bindLoading(entity);
                } else if (payload.equals(PAYLOAD_STEP_DOWN)) {
                    holder.bindCloseVideo(entity);
                    holder.bindCloseAudio(entity);
                    holder.bindStudentName(entity);
                    holder.bindOnStageState(entity);
                    holder.hideEnergyArea();
                } else if (payload.equals(PAYLOAD_ON_STAGE_ROUND_SATE)) {
                    holder.bindOnStageState(entity);
                } else if (payload.equals(PAYLOAD_ON_STAGE_ROUND_UPDATE_TEXT)) {
                    holder.bindOnStageEnergyText(entity);
                } else if (payload.equals(PAYLOAD_STUDY_TIMER)) {
                    holder.setStudyTimer(entity);
                } else if (payload.equals(PAYLOAD_DYNAMIC)) {
                    holder.showDynamic(dynamicType);
                } else if (payload.equals(PAYLOAD_NOT_DYNAMIC_ENERGY)) {
                    holder.animUpdateEnergyValue(false, entity);
                }
            }
        }
    }

    /**
     * Ids equal positions, so an item id names a tile slot, not a user.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if (mData.isEmpty()) {
            return 0;
        }
        return mData.size();
    }

    private static final int ROOT_VIEW_LAYOUT = R.layout.item_live_video_many_people_video_call2;

    /**
     * Returns null without a context. Otherwise it fetches the RtcPlayer registered for this
     * context and takes its engine.
     */
    private RTCEngine getRtcEngine() {
        if (mContext == null) {
            return null;
        }
        return ProxUtil.getProxUtil().get(mContext, RtcPlayer.class).getRTCEngine();
    }

    /**
     * Stores the value used by onBindView for the local tile, then fully rebinds that tile if the
     * local user has a slot.
     */
    public void updateMyselfMedal(int medalIconTypeMe) {
        this.mMedalIconTypeMe = medalIconTypeMe;
        int indexOfCurrentUser = indexVideoOf(MY_UID);
        if (indexOfCurrentUser != -1) {
            notifyItemChanged(indexOfCurrentUser);
        }
    }

    /**
     * Only stores the flag. It is applied the next time setMedal runs during a full bind.
     */
    public void isShowMedal(boolean isShowMedal) {
        this.isShowMedal = isShowMedal;
    }

    private void setDefaultImage(ImageView imageView, String uid) {
        int defaultImage = StudentImageUtils.getStudentDefaultImage(uid);
        if (imageView != null) {
            imageView.setImageResource(defaultImage);
        }
    }

    /**
     * One tile. It reads the adapter's item size, mode, medal and effect fields directly, and the
     * dynamic-effect fields are reset on the adapter after use.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mVideoRootRl;
        ImageView mHeadIv;
        TextView mStudentNameTv;
        ImageView mVoiceIv;
        ImageView mCameraClosedIv;
        LottieAnimationView mVoiceWavesLav;
        LottieAnimationView mLoadingView;
        ImageView ivLeftEnergyBg;
        TextView ivLeftEnergyText;
        RelativeLayout rlEnergyRightTop;
        MultiLottieAnimationView lavAddEnergyOnStage;

        public ImageView ivMedal;

        public TextView tvStudyTimerBottom;

        public BusinessLottieView dynamicLottieView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            mVideoRootRl = itemView.findViewById(R.id.rl_video_root);
            ViewGroup.LayoutParams layoutParams = mVideoRootRl.getLayoutParams();
            // The root is resized to the adapter's item size. Surfaces added later use the same
            // size through newLayoutParams.
            layoutParams.width = mItemWidth;
            layoutParams.height = mItemHeight;
            mHeadIv = itemView.findViewById(R.id.iv_head);
            mHeadIv.setVisibility(View.GONE);
            mStudentNameTv = itemView.findViewById(R.id.tv_student_name);
            mVoiceIv = itemView.findViewById(R.id.iv_voice_type);
            mCameraClosedIv = itemView.findViewById(R.id.iv_camera_closed);
            mVoiceWavesLav = itemView.findViewById(R.id.lav_voice_waves);
            mLoadingView = itemView.findViewById(R.id.lav_loading);
            ivLeftEnergyBg = itemView.findViewById(R.id.iv_left_energy_bg);
            ivLeftEnergyText = itemView.findViewById(R.id.iv_left_energy_text);
            rlEnergyRightTop = itemView.findViewById(R.id.rl_energy_right_top);
            lavAddEnergyOnStage = itemView.findViewById(R.id.lav_add_energy_on_stage);
            ivMedal = itemView.findViewById(R.id.iv_medal);
            tvStudyTimerBottom = itemView.findViewById(R.id.tv_study_timer_bottom);
            dynamicLottieView = itemView.findViewById(R.id.lottie_view);

            setView2Corner();
            setEnergyStyle(true);
            // A new tile starts with the energy area hidden unless the on-stage energy round is
            // on. Later visibility is set by bindOnStageState.
            if (!stateController.isOnstageRoundState()) {
                hideEnergyArea();
            }
        }

        /**
         * Does nothing without a context or when no effect is pending (type -1).
         */
        private void showDynamic(int type) {
            if (mContext == null) {
                return;
            }

            if (type == -1) {
                return;
            }
            DynamicEffectLottieManger.showDynamicLottie(mContext, dynamicLottieView, type, isFullGesture, preloadSwitchOn);
            // Resetting the adapter fields makes the request one-shot, so a later PAYLOAD_DYNAMIC
            // bind without a new showLottie call is ignored. isFullGesture goes back to true.
            VideoAdapter.this.dynamicType = -1;
            VideoAdapter.this.isFullGesture = true;
        }

        private void setView2Corner() {
            boolean isCourseWareMode = isCourseWareMode();
            setViewCorner(mVideoRootRl, isCourseWareMode);
            setViewCorner(mHeadIv, isCourseWareMode);
        }

        /**
         * Full bind, in this order: surface and head image, name, voice icon, energy area, study
         * timer, medal, and the uid for the effect view. The local tile uses mMedalIconTypeMe
         * instead of the entity's medal type.
         */
        public void onBindView(VideoManyPeopleEntity entity, int position) {
            if (entity != null) {
                bindSurfaceView(entity);
                bindStudentName(entity);
                bindVoice(entity);
                bindOnStageState(entity);
                setStudyTimer(entity);
                setMedal(MY_UID.equals(entity.getUid()) ? mMedalIconTypeMe : entity.getMedalType());
                dynamicLottieView.setStuId(entity.getUid());
            }
        }

        /**
         * Whether video shows comes from the state controller, not from the entity's camera flag.
         * An empty uid, or a missing controller, means no video.
         */
        private void bindSurfaceView(VideoManyPeopleEntity entity) {
            String uid = entity.getUid();
            boolean showVideo;
            boolean isMe = TextUtils.equals(uid, Util.getMyUid());
            if (isMe) {
                showVideo = stateController != null && !TextUtils.isEmpty(uid) && stateController.getMyCameraState();
            } else {
                showVideo = stateController != null && !TextUtils.isEmpty(uid) && stateController.getVideoState(Long.parseLong(uid));
            }
            // A slot with no on-stage entity is hidden (INVISIBLE keeps its space), and its
            // surface, voice icons and energy area are cleared.
            if (entity.getOnstageEntity() == null) {
                mVideoRootRl.setVisibility(View.INVISIBLE);
                bindCloseVideo(entity);
                bindCloseAudio(entity);
                bindStudentName(entity);
                hideEnergyArea();
            } else {
                mVideoRootRl.setVisibility(View.VISIBLE);
                // The head image covers the tile while the camera is off. The surface is attached
                // either way, so video appears as soon as the head is hidden.
                if (showVideo) {
                    mHeadIv.setVisibility(View.GONE);
                } else {
                    mHeadIv.setVisibility(View.VISIBLE);
                }
                addSurfaceView(entity);
            }
        }

        private SurfaceView getSurfaceView() {
            View view = mVideoRootRl.getChildAt(0);
            if (view instanceof SurfaceView) {
                return (SurfaceView) view;
            }
            return null;
        }

        /**
         * Moves the uid's renderer surface into this tile at child index 0, which keeps it under
         * the tile's overlays. getSurfaceView and removeSurfaceView also look only at index 0.
         */
        private SurfaceView addSurfaceView(VideoManyPeopleEntity entity) {
            long uid = Util.safeParseLong(entity.getUid());

            SurfaceView surfaceView = getOrCreateSurfaceView(uid);
            if (surfaceView != null) {
                ViewGroup parent = (ViewGroup) surfaceView.getParent();
                if (parent != mVideoRootRl) {
                    // A surface left from the user this tile showed before is detached first.
                    removeSurfaceView();
                    // A View can only have one parent, so a surface still shown in another tile
                    // must be removed from there before it is added here.
                    if (parent != null) {
                        parent.removeView(surfaceView);
                        mVideoRootRl.addView(surfaceView, 0, newLayoutParams());
                        setSurfaceViewCorner(surfaceView);
                    } else {
                        mVideoRootRl.addView(surfaceView, 0, newLayoutParams());
                        setSurfaceViewCorner(surfaceView);
                    }
                }
            }
            return surfaceView;
        }

        /**
         * The local user gets no surface while the controller reports a first enter. Otherwise the
         * surface cached for the uid is reused or created and cached, then bound again to the
         * local or remote stream on every call.
         */
        private SurfaceView getOrCreateSurfaceView(long uid) {
            SurfaceView surfaceView = null;
            long myUid = Util.getMyUidLong();
            if (uid == myUid) {
                boolean isFirstEnter = stateController.isFirstEnter();
                if (isFirstEnter) {
                    return null;
                }
            }

            RTCEngine engine = getRtcEngine();
            if (engine != null) {
                surfaceView = stateController.getSurfaceView(uid);
                if (surfaceView == null) {
                    surfaceView = engine.createRendererView();
                    stateController.putSurfaceView(uid, surfaceView);
                }
                if (uid == Util.getMyUidLong()) {
                    engine.setupLocalVideo(surfaceView);
                } else {
                    engine.setupRemoteVideo(surfaceView, uid);
                }
            }
            return surfaceView;
        }

        /**
         * Removes only a SurfaceView found at index 0. Other children of the tile stay.
         */
        private void removeSurfaceView() {
            View child = mVideoRootRl.getChildAt(0);
            if (child instanceof SurfaceView) {
                mVideoRootRl.removeView(child);
            }
        }

        /**
         * Tiles with no uid are skipped. The head image follows the controller's camera state.
         * When video is on and a surface is attached, the surface is bound again to the local
         * stream, or to the remote stream with that user's video unmuted.
         */
        private void bindMuteVideo(VideoManyPeopleEntity entity) {
            String uid = entity.getUid();
            if (!TextUtils.isEmpty(uid)) {
                long lUid = Long.parseLong(uid);
                boolean clearScreen = uid.equals(MY_UID);
                boolean showVideo = clearScreen ? stateController.getMyCameraState() : stateController.getVideoState(lUid);
                mHeadIv.setVisibility(showVideo ? View.GONE : View.VISIBLE);
                if (clearScreen) {
                    RTCEngine engine = getRtcEngine();
                    SurfaceView surfaceView = getSurfaceView();
                    if (surfaceView != null) {
                        boolean cameraState = !showVideo;
                        if (!cameraState) {
                            if (engine != null) {
                                engine.setupLocalVideo(surfaceView);
                            }
                        }
                    }
                } else {
                    RTCEngine engine = getRtcEngine();
                    SurfaceView surfaceView = getSurfaceView();
                    if (surfaceView != null) {
                        boolean cameraState = !showVideo;
                        if (!cameraState) {
                            if (engine != null) {
                                engine.setupRemoteVideo(surfaceView, lUid);
                                engine.muteRemoteVideo(lUid, false);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Hides the head image and detaches the surface, but only for tiles that carry a uid.
         * Empty tiles are left as they are.
         */
        private void bindCloseVideo(VideoManyPeopleEntity entity) {
            String uid = entity.getUid();
            if (!TextUtils.isEmpty(uid)) {
                mHeadIv.setVisibility(View.GONE);
                removeSurfaceView();
            }
        }

        /**
         * Hides both the speaking animation and the microphone icon for tiles that carry a uid.
         */
        private void bindCloseAudio(VideoManyPeopleEntity entity) {
            String uid = entity.getUid();
            if (!TextUtils.isEmpty(uid)) {
                mVoiceWavesLav.cancelAnimation();
                mVoiceWavesLav.setVisibility(View.INVISIBLE);
                mVoiceIv.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * An empty name hides the label. A non-empty name on the local tile is replaced by a fixed
         * label. Names over four characters are cut to three plus an ellipsis, so "ABCDE" shows
         * "ABC…" while "ABCD" stays whole.
         */
        private void bindStudentName(VideoManyPeopleEntity entity) {
            boolean isEmpty = TextUtils.isEmpty(entity.getName());
            String uid = entity.getUid();
            String obtain = isEmpty ? "" : entity.getName();
            if (!isEmpty && uid.equals(MY_UID)) {
                obtain = "我";
            }
            mStudentNameTv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            if (obtain != null) {
                if (obtain.length() > 4) {
                    obtain = obtain.substring(0, 3) + "\u2026";
                }
            }
            mStudentNameTv.setText(obtain);
        }

        /**
         * The microphone state starts from the entity flag. When a uid and a controller exist, it
         * is replaced by the controller's per-user voice state. For the local user it is finally
         * the controller's own voice state and only true if speaking is allowed.
         */
        private void bindVoice(VideoManyPeopleEntity entity) {
            String uid = entity.getUid();
            boolean openMicrophone = false;
            boolean isMe = !TextUtils.isEmpty(uid) && uid.equals(MY_UID);
            openMicrophone = entity.isShowMeVoice();
            VideoManyPeopleStateController provide = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
            if (!TextUtils.isEmpty(uid)) {
                if (null != provide)
                    openMicrophone = provide.getVoiceState(Long.parseLong(uid));
            }
            if (isMe) {
                openMicrophone = null != provide && provide.getMyVoiceState() && provide.isCanSpeak();
            }
            // The speaking animation takes priority. While it plays, the microphone icon is
            // hidden, whatever the microphone state is.
            if (entity.isShowVoiceAnimation()) {
                mVoiceWavesLav.setVisibility(View.VISIBLE);
                mVoiceWavesLav.playAnimation();
                mVoiceIv.setVisibility(View.INVISIBLE);
            } else {
                mVoiceWavesLav.setVisibility(View.INVISIBLE);
                mVoiceWavesLav.cancelAnimation();
                mVoiceIv.setVisibility(View.VISIBLE);
                mVoiceIv.setImageResource(openMicrophone ? R.drawable.live_business_live_video_many_people_voice_volatility_normal2 : R.drawable.live_business_live_video_many_people_voice_normal2);
            }
        }

        /**
         * While loading, the spinner plays over the head image. When loading ends, both are
         * hidden.
         */
        private void bindLoading(VideoManyPeopleEntity entity) {

            if (entity.isLoading()) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.playAnimation();
                mHeadIv.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.cancelAnimation();
                mLoadingView.setVisibility(View.INVISIBLE);
                mHeadIv.setVisibility(View.GONE);
            }
        }

        /**
         * 设置是否上台状态，绑定能量轮的显示与隐藏
         *
         * @param entity
         */
        private void bindOnStageState(VideoManyPeopleEntity entity) {
            // The energy area needs both an on-stage entity and the controller's round state.
            // Within that, the entity's showEnergy flag decides visibility, and the number is
            // refreshed first.
            boolean isOnStage = entity.getOnstageEntity() != null;
            if (stateController != null) {
                if (isOnStage && stateController.isOnstageRoundState()) {
                    setEnergyText(entity.getLongUid());
                    setEnergyArea(entity.isShowEnergy());
                } else {
                    hideEnergyArea();
                }
            }
        }

        /**
         * The icon shows only when medals are enabled and the type has an icon. The image is still
         * set when medals are disabled, so the view already holds the right icon.
         */
        private void setMedal(int type) {
            if (isShowMedal && MedalTransformUtils.isHasMedalIcon(type)) {
                ivMedal.setVisibility(View.VISIBLE);
            } else {
                ivMedal.setVisibility(View.GONE);
            }

            if (MedalTransformUtils.isHasMedalIcon(type)) {
                ivMedal.setImageResource(MedalTransformUtils.transformLocationRes(type, true));
            }
        }

        /**
         * 学习计时刷新
         *
         * @param entity
         */
        private void setStudyTimer(VideoManyPeopleEntity entity) {
            // Null entities and rooms whose mode is not 11 leave the timer view unchanged.
            if (entity == null) {
                return;
            }
            if (mOperation != 11) {
                return;
            }
            long time = 0L;
            // The local tile uses the seat time string kept on the adapter. Other tiles use the
            // entity's start time.
            if (!TextUtils.isEmpty(entity.getUid()) && entity.getUid().equals(MY_UID)) {
                time = TextUtils.isEmpty(mSeatTimeMe) ? 0L : Long.parseLong(mSeatTimeMe);
            } else {
                time = entity.getStartStudyTime();
            }
            tvStudyTimerBottom.setVisibility(mIsTeacherOnline ? View.VISIBLE : View.GONE);//老师在线才显示
            // Zero or negative times show the fixed zero text instead of going through
            // StudyTimerUtils.
            if (time < 1L) {
                tvStudyTimerBottom.setText("00时00分");
            } else {
                String studyTime = StudyTimerUtils.getShowTime(time);
                tvStudyTimerBottom.setText(studyTime);
            }
        }

        /**
         * 更新上台状态下能量轮的数字，用于增加能量时新的能量数字显示
         *
         * @param entity
         */
        private void bindOnStageEnergyText(VideoManyPeopleEntity entity) {
            // The animation plays only for on-stage tiles whose energy area is currently visible.
            // Hidden areas are left alone.
            boolean isOnStage = entity.getOnstageEntity() != null;
            long uid = entity.getLongUid();
            if (stateController != null && isOnStage && rlEnergyRightTop != null && rlEnergyRightTop.getVisibility() == View.VISIBLE) {
                setOnStageEnergyValue(uid);
            }
        }

        /**
         * 增加能量后的动画显示
         *
         * @param uid
         */
        private void setOnStageEnergyValue(final long uid) {

            // The completion listener sets the final number once the add-energy animation ends and
            // hides the animation view. Listeners are cleared before adding, so repeated calls on
            // the same view end with one listener.
            if (ivLeftEnergyText != null) {
                lavAddEnergyOnStage.setVisibility(View.VISIBLE);
                lavAddEnergyOnStage.removeAllAnimatorListeners();
                lavAddEnergyOnStage.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lavAddEnergyOnStage.cancelAnimation();
                        lavAddEnergyOnStage.setVisibility(View.GONE);
                        setEnergyText(uid);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                lavAddEnergyOnStage.playAnimation();
            }
        }

        /**
         * 动画更新能量值
         *
         * @param entity
         */
        private void animUpdateEnergyValue(boolean updateAnim, final VideoManyPeopleEntity entity) {
            // Only tiles whose energy number is visible are updated. With updateAnim false, the
            // clamped value is written at once without animation.
            if (ivLeftEnergyText != null && entity != null && ivLeftEnergyText.getVisibility() == View.VISIBLE) {
                if (!updateAnim) {
                    setEnergyText(entity.getLongUid());
                } else {
                    lavAddEnergyOnStage.setVisibility(View.VISIBLE);
                    lavAddEnergyOnStage.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            lavAddEnergyOnStage.cancelAnimation();
                            lavAddEnergyOnStage.setVisibility(View.GONE);
                            setEnergyText(entity.getLongUid());
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    lavAddEnergyOnStage.playAnimation();
                }
            }
        }

        /**
         * Hides the energy area container that holds the number and its background.
         */
        private void hideEnergyArea() {
            rlEnergyRightTop.setVisibility(View.GONE);
        }

        private void setEnergyArea(boolean isShow) {
            rlEnergyRightTop.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        /**
         * Energy comes from the controller per uid and is capped at three digits, so 1234 shows as
         * 999. Without a controller the text is left unchanged.
         */
        private void setEnergyText(long uid) {
            if (stateController != null) {
                int energy = stateController.getUserRoundEnergy(uid);
                if (energy > 999) {
                    energy = 999;
                }
                ivLeftEnergyText.setText(String.valueOf(energy));
            }
        }

        /**
         * Matches the tile size set in initViews, so an attached surface fills the tile.
         */
        private RelativeLayout.LayoutParams newLayoutParams() {
            return new RelativeLayout.LayoutParams(mItemWidth, mItemHeight);
        }

        /**
         * true selects the on-stage background and text color. initViews always passes true.
         */
        private void setEnergyStyle(boolean showCorner) {
            if (showCorner) {
                ivLeftEnergyBg.setImageResource(R.drawable.livebusiness_video_many_people_energy_onstage_bg);
                ivLeftEnergyText.setTextColor(mContext.getResources().getColor(R.color.COLOR_099C09));
            } else {
                ivLeftEnergyBg.setImageResource(R.drawable.livebusiness_video_many_people_energy_bg);
                ivLeftEnergyText.setTextColor(mContext.getResources().getColor(R.color.COLOR_33));
            }
        }


    }
}
