/*
 * Renders one student's tile in the group photo screen. It turns a GroupClassUserRtcStatus into an
 * RTCVideoState, then into the visibility of the avatar, video container, status icon and
 * selection mark. updateRTCVideoState saves the previous state in lastState and computes the new
 * one, and onVideoState compares the two to choose an animation and a layout. When video is lost,
 * the scale-in animation of personVideoView runs first, and its end callback recomputes the state
 * and calls invalidateVideoUI; when video appears, the scale-out starts while the layout is
 * applied at once. mEnableMute is rewritten on each onVideoState and decides whether a tile click
 * reaches the listener.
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

public class PhotoStudentView extends AbsStudentView<GroupClassUserRtcStatus> {
    /**
     * When true, the animation end callbacks only copy videoStatus into lastState instead of
     * recomputing the state from userStatus.
     */
    private boolean isPlayBack;
    protected PersonVideoView personVideoView;
    protected boolean mIsEnglish = false;
    private ImageView ivHead, ivState, ivChoose;
    private TextView tvName;
    private OnUserClickListener onUserClickListener;
    private DataStorage dataStorage;
    protected int headCornerSize;
    /**
     * Gates click forwarding; onVideoState overwrites it, so a value passed to setEnableMute lasts
     * only until the next state is applied.
     */
    protected boolean mEnableMute = true;
    private ViewGroup videoContainer;

    public PhotoStudentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoStudentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoStudentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // 8 dp converted to pixels, reused as the corner size when the video surface is clipped in
        // setVideoView.
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = rootView.findViewById(R.id.iv_item_3v3_three_head);
        ivState = rootView.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = rootView.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = rootView.findViewById(R.id.fl_item_3v3_three_rtc_name);
        ivChoose = rootView.findViewById(R.id.iv_item_3v3_three_rtc_choosed);
        personVideoView = rootView.findViewById(R.id.pvv_live_3v3three_video_out);
        // Must run after personVideoView is looked up, because bindListener attaches the animation
        // listener to it.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(GroupClassUserRtcStatus data) {
        // Saved before recomputing so onVideoState can detect transitions such as CONNECTED to
        // NO_VIDEO.
        lastState = this.videoStatus;
        if (data == null || data.getGroupHonorStudent() == null) {
            this.videoStatus = RTCVideoState.NO_STUDENT;
        } else {
            // All four conditions must hold for CONNECTED; for example, a joined user with a
            // prepared camera but userVideoState 0 still yields NO_VIDEO.
            if (data.isJoined() && data.isVideoPrepared() && data.hasCamera() && data.getUserVideoState() != 0) {
                this.videoStatus = RTCVideoState.CONNECTED;
            } else {
                this.videoStatus = RTCVideoState.NO_VIDEO;
            }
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
                // Clicks reach the listener only in states where onVideoState enabled them; the
                // analytics click tracking below runs either way.
                if (mEnableMute) {
                    onUserClick(userStatus, PhotoStudentView.this);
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

            // Recomputing here makes lastState equal the current state when nothing changed, so a
            // refresh that reaches onVideoState falls through to the layout switch instead of
            // restarting the animation.
            @Override
            public void onScaleInEnd() {
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }

            @Override
            public void onScaleOutEnd() {
                // Same as onScaleInEnd: syncs lastState, then refreshes once the scale-out has
                // finished.
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }
        });
    }

    private void onUserClick(GroupClassUserRtcStatus userStatus, PhotoStudentView studentView) {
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
            // Loads the avatar as a circle, showing the default head drawable until the image
            // arrives.
            ImageLoader.with(ContextManager.getContext()).asCircle().load(groupHonorStudent.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
        }
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        // Video lost: play the scale-in animation and let its end callback refresh the UI
        if (lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                personVideoView.startIn(groupHonorStudent.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                personVideoView.startOut(groupHonorStudent.getIconUrl());
            }
        }
        // A stateResId of 0 means no status icon is shown.
        int headvisibility, videoContainervisibility, stateResId = 0;
        boolean videoView;
        boolean t;
        switch (videoState) {
            case NO_STUDENT:
                videoView = false;
                headvisibility = View.GONE;
                t = false;
                videoContainervisibility = View.GONE;
                stateResId = R.drawable.group3v3_three_item_no_student;
                break;
            case NO_VIDEO:
                videoView = false;
                headvisibility = View.VISIBLE;
                videoContainervisibility = View.GONE;
                t = true;
                break;
            // updateRTCVideoState in this class never yields CAMERA_ERROR; when this state
            // arrives, only the no-camera icon is shown and clicks stay enabled.
            case CAMERA_ERROR:
                videoView = false;
                headvisibility = View.GONE;
                videoContainervisibility = View.GONE;
                t = true;
                stateResId = R.drawable.group3v3_three_item_no_camera;
                break;
            case CONNECTED:
                videoView = true;
                headvisibility = View.GONE;
                videoContainervisibility = View.VISIBLE;
                t = true;
                break;
            // Any other state hides the avatar, video and icon and disables clicks.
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
        // INVISIBLE rather than GONE keeps the icon's space in the layout when there is no icon.
        ivState.setVisibility(stateResId == 0 ? View.INVISIBLE : View.VISIBLE);
        // Clicks are allowed in NO_VIDEO, CAMERA_ERROR and CONNECTED, and blocked in NO_STUDENT
        // and any other state.
        mEnableMute = t;
        if (stateResId != 0) {
            ivState.setImageResource(stateResId);
        }
    }


    private boolean isMe() {
        return userStatus != null && userStatus.getGroupHonorStudent() != null && userStatus.getGroupHonorStudent().isMe();
    }


    @Override
    protected void onChoose(boolean choose) {
        // GONE rather than INVISIBLE frees the selection mark's space when the tile is not chosen.
        ivChoose.setVisibility(choose ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onMicEnable(boolean enable) {

    }

    @Override
    public boolean setVideoView(View surfaceView) {
        boolean videoView = super.setVideoView(surfaceView);
        // Outline clipping exists only from API 21, so older devices show the surface without
        // rounded clipping.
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
}
