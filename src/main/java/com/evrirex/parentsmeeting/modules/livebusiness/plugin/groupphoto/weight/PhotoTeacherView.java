/*
 * Renders the teacher's tile in the group photo screen, using the same layout as the student tile
 * with the name suffix shown. updateRTCVideoState saves lastState and reduces the status to
 * CONNECTED or NO_VIDEO. onVideoState maps that to the avatar, the video container and click
 * gating without starting any animation or showing a status icon. The animation listener on
 * personVideoView still recomputes the state and calls invalidateVideoUI whenever an animation
 * ends. Callers can toggle the name and the suffix visibility separately.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.weight;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;

public class PhotoTeacherView extends AbsStudentView<GroupClassUserRtcStatus> {
    /**
     * When true, the animation end callbacks only copy videoStatus into lastState instead of
     * recomputing from userStatus.
     */
    private boolean isPlayBack;
    protected PersonVideoView personVideoView;
    protected boolean mIsEnglish = false;
    private ImageView ivHead, ivState;
    private TextView tvName;
    private OnUserClickListener onUserClickListener;
    private DataStorage dataStorage;
    protected int headCornerSize;
    /**
     * Gates click forwarding; onVideoState overwrites it on every state change.
     */
    protected boolean mEnableMute = true;
    private ViewGroup videoContainer;
    /**
     * Extra view beside the name, made visible in initViews and adjustable through
     * setTvNameSuffixVisible.
     */
    private View tvNameSuffix;

    public PhotoTeacherView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoTeacherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoTeacherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The storage must be non-null with room data available, since getRoomData() is dereferenced;
     * this also sets the inherited isFluent flag.
     */
    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        isFluent = dataStorage.getRoomData().isFluentMode();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.group_photo_rtc_view;
    }

    @Override
    protected void initViews(View rootView) {
        // 8 dp converted to pixels, reused as the corner size of the clipped video surface.
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = rootView.findViewById(R.id.iv_item_3v3_three_head);
        ivState = rootView.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = rootView.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = rootView.findViewById(R.id.fl_item_3v3_three_rtc_name);
        tvNameSuffix = rootView.findViewById(R.id.fl_item_3v3_three_rtc_name_suffix);
        // The shared layout carries the suffix view, and this tile switches it on.
        tvNameSuffix.setVisibility(VISIBLE);
        personVideoView = rootView.findViewById(R.id.pvv_live_3v3three_video_out);
        // Must run after personVideoView is looked up, because bindListener attaches the animation
        // listener to it.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(GroupClassUserRtcStatus data) {
        lastState = this.videoStatus;
        // Only joining and video readiness count here, with no camera or userVideoState check, and
        // data is dereferenced directly, so it must not be null; for example, joined with video
        // prepared but no camera still gives CONNECTED.
        if (data.isJoined() && data.isVideoPrepared()) {
            this.videoStatus = RTCVideoState.CONNECTED;
        } else {
            this.videoStatus = RTCVideoState.NO_VIDEO;
        }
        return videoStatus;
    }

    public void setEnableMute(boolean enableMute) {
        this.mEnableMute = enableMute;
    }

    public void bindListener() {
        getRootView().setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clicks reach the listener only when onVideoState enabled them; the click
                // tracking below runs either way.
                if (mEnableMute) {
                    onUserClick(userStatus, PhotoTeacherView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleOutStart() {
            }

            @Override
            public void onScaleInStart() {

            }

            @Override
            public void onScaleInEnd() {
                // In playback, only syncs lastState to videoStatus; otherwise recomputes from
                // userStatus. Either way, the UI is refreshed afterwards.
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }

            @Override
            public void onScaleOutEnd() {
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }
        });
    }

    private void onUserClick(GroupClassUserRtcStatus userStatus, PhotoTeacherView studentView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userStatus, studentView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus userStatus) {
        super.setUserStatus(userStatus);
        // With a null status or no honor student, the name and avatar keep whatever was shown
        // before.
        if (userStatus != null && userStatus.getGroupHonorStudent() != null) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            String studentName = groupHonorStudent.getStuName();
            if (TextUtils.isEmpty(studentName)) {
                // Fixed fallback label used when the name is null or empty.
                studentName = "网校学员";
            }
            tvName.setText(studentName);
            // Loads the avatar as a circle, with the default head drawable as a placeholder.
            ImageLoader.with(ContextManager.getContext()).asCircle().load(groupHonorStudent.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
        }
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        // Unlike the student tile, there is no transition check and no animation: the layout is
        // applied immediately for every state.
        int headvisibility, videoContainervisibility;
        boolean videoView;
        boolean t;
        switch (videoState) {
            case NO_VIDEO:
                videoView = false;
                headvisibility = View.VISIBLE;
                videoContainervisibility = View.GONE;
                t = true;
                break;
            case CONNECTED:
                videoView = true;
                headvisibility = View.GONE;
                videoContainervisibility = View.VISIBLE;
                t = true;
                break;
            // NO_STUDENT, CAMERA_ERROR and any other state land here, with everything hidden and
            // clicks disabled.
            default:
                videoView = false;
                headvisibility = View.GONE;
                t = false;
                videoContainervisibility = View.GONE;
                break;
        }
        setVideoViewVisibility(videoView);
        ivHead.setVisibility(headvisibility);
        videoContainer.setVisibility(videoContainervisibility);
        // The status icon stays hidden for the teacher whatever the state.
        ivState.setVisibility(View.GONE);
        // Clicks are allowed only in NO_VIDEO and CONNECTED.
        mEnableMute = t;
    }


    private boolean isMe() {
        return userStatus != null && userStatus.getGroupHonorStudent() != null && userStatus.getGroupHonorStudent().isMe();
    }


    /**
     * Selection has no visual effect on this tile.
     */
    @Override
    protected void onChoose(boolean choose) {

    }

    @Override
    protected void onMicEnable(boolean enable) {

    }

    @Override
    public boolean setVideoView(View surfaceView) {
        boolean videoView = super.setVideoView(surfaceView);
        // Outline clipping exists only from API 21, so older devices skip the rounded clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            surfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            surfaceView.setClipToOutline(true);
        }
        return videoView;
    }

    @Override
    protected void onMicError() {

    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        // Hands videoContainer to the base class as the surface container; it is the same view
        // onVideoState shows and hides.
        return videoContainer;
    }


    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {

    }

    /**
     * Switches the animation end callbacks between recomputing state from userStatus and only
     * syncing lastState.
     */
    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public void setTvNameSuffixVisible(int visibility) {
        // The null check turns a call made before initViews into a no-op; visibility takes
        // View.VISIBLE, INVISIBLE or GONE.
        if (tvNameSuffix != null) {
            tvNameSuffix.setVisibility(visibility);
        }
    }

    public void setTvNameVisible(int visibility) {
        // Uses the same null guard for the name label, so calls made before initViews are ignored.
        if (null != tvName) {
            tvName.setVisibility(visibility);
        }
    }
}
