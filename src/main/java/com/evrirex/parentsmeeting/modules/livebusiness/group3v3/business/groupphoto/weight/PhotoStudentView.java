/*
 * Renders one student's tile in the group photo layout: an avatar, a name, a state icon, a
 * selection mark and a container for an RTC video surface. updateRTCVideoState turns a
 * UserRTCStatus into an RTCVideoState and keeps the previous value in lastState. onVideoState uses
 * that old/new pair either to start PersonVideoView's scale-in or scale-out animation or to set
 * the visibility of the head, the video and the state icon. When an animation ends, its listener
 * recomputes the state, or in playback freezes it, and calls invalidateVideoUI. Taps reach the
 * OnUserClickListener only while mEnableMute is true, and onVideoState rewrites that flag except
 * when it returns early for the scale-in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.weight;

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
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

public class PhotoStudentView extends AbsStudentView<UserRTCStatus> {
    /**
     * Set from BusinessDataUtil.isEnglish whenever setGetInfo receives non-null info.
     */
    protected boolean mIsEnglish = false;
    /**
     * Gates the root click callback. It starts true, but onVideoState overwrites it from the state
     * and the action type, so a value from setEnableMute lasts only until the next state update.
     */
    protected boolean mEnableMute = true;
    private ImageView ivHead, ivState, ivChoose;
    private ViewGroup videoContainer;
    private TextView tvName;
    private OnUserClickListener onUserClickListener;
    private LiveGetInfo mGetInfo;
    protected PersonVideoView personVideoView;
    /**
     * Corner radius in pixels, computed in initViews from 8dp and read by setVideoView to round
     * the video.
     */
    protected int headCornerSize;
    /**
     * When true, animation ends reuse the current videoStatus instead of recomputing it from the
     * RTC status.
     */
    private boolean isPlayBack;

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
     * A null info leaves mIsEnglish and isFluent at their previous values.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        if (mGetInfo != null) {
            mIsEnglish = BusinessDataUtil.isEnglish(mGetInfo);
            isFluent = mGetInfo.isSmoothMode();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.group_photo_rtc_view;
    }

    @Override
    protected void initViews(View view) {
        // Converted once here; setVideoView uses it as the outline radius for each attached video
        // view.
        headCornerSize = XesDensityUtils.dp2px(8.0F);

        ivHead = view.findViewById(R.id.iv_item_3v3_three_head);
        ivState = view.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = view.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = view.findViewById(R.id.fl_item_3v3_three_rtc_name);
        ivChoose = view.findViewById(R.id.iv_item_3v3_three_rtc_choosed);
        personVideoView = view.findViewById(R.id.pvv_live_3v3three_video_out);
        // Runs after the lookups because the animation listener is set on personVideoView, which
        // must already be found.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        // Saved before reassigning so onVideoState can compare the old and new states to pick a
        // transition.
        lastState = videoStatus;
        // A missing status or missing student info means an empty seat, so the RTC flags are not
        // checked.
        if (userStatus == null || userStatus.getStudentInfo() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
            return videoStatus;
        }
        //学生状态
        if (userStatus.isJoined() && userStatus.isVideoPrepared() && userStatus.isEnableVideo() && userStatus
                .hasCamera()) {
            videoStatus = RTCVideoState.CONNECTED;
        } else {
            videoStatus = RTCVideoState.NO_VIDEO;
        }
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        if (userStatus == null) {
            return;
        }
        // With recoveryLasState set and a non-idle action type, an explicit user audio state of 0
        // or 1 overrides isEnableAudio; any other value falls back to isEnableAudio.
        if (userStatus.hasMic()) {
            if (recoveryLasState) {
                if (RTCControler.getActionType().equals("idle")) {
                    onMicEnable(userStatus.isEnableAudio());
                } else {
                    if (userStatus.getUserAudioState() == 0) {
                        onMicEnable(false);
                    } else if (userStatus.getUserAudioState() == 1) {
                        onMicEnable(true);
                    } else {
                        onMicEnable(userStatus.isEnableAudio());
                    }
                }
            } else {
                onMicEnable(userStatus.isEnableAudio());
            }
        } else {
            onMicError();
        }
    }


    /**
     * Empty in this view, so the microphone branches above change nothing on screen here.
     */
    @Override
    protected void onMicEnable(boolean enable) {

    }

    @Override
    protected void onMicError() {

    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {

    }

    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }

    public void bindListener() {
        // The analytics click is tracked even when mEnableMute blocks the callback.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mEnableMute) {
                    onUserClick(userStatus, PhotoStudentView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both ends do the same thing. Afterwards lastState equals videoStatus unless the
        // recomputed state differs, so redrawing an unchanged state does not restart the scale
        // transition.
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {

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
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }
        });
    }

    /**
     * Null-safe, so taps before setOnUserClickListener is called are ignored.
     */
    private void onUserClick(UserRTCStatus userRTCStatus, PhotoStudentView photoStudentView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userRTCStatus, photoStudentView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        super.setUserStatus(userStatus);
        // The name and avatar are refreshed only when student info exists; otherwise the previous
        // text and image stay on screen.
        if (userStatus != null && userStatus.getStudentInfo() != null) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            // The concatenation always yields a non-null String, so the fixed fallback name is
            // used only when getStuName returns empty text.
            String stuName = userStatus.getStuName() + "";
            stuName = TextUtils.isEmpty(stuName) ? "网校学员" : stuName;
            tvName.setText(stuName);
            // Loads the icon URL as a circle through the application context, showing the default
            // head drawable until it arrives.
            ImageLoader.with(ContextManager.getContext()).asCircle().load(studentInfo.getIconUrl()).placeHolder(R
                    .drawable.ic_group3v3_head_default).into(ivHead);
        }
    }

    @Override
    protected void onChoose(boolean choose) {
        ivChoose.setVisibility(choose ? VISIBLE : GONE);
    }

    @Override
    protected void onVideoState(RTCVideoState rtcVideoState) {
        // A drop from CONNECTED to NO_VIDEO starts the scale-in and returns at once. Visibilities
        // and mEnableMute stay as they were until the animation's end callback redraws.
        if (lastState == RTCVideoState.CONNECTED && rtcVideoState == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startIn(studentInfo.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && rtcVideoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startOut(studentInfo.getIconUrl());
            }
        }
        boolean headVisible = false;
        boolean videoVisible = false;
        boolean enableMute = false;
        int resStatus = 0;
        // A resStatus of 0 means no state icon. CONNECTED shows video, NO_VIDEO and FLUENT show
        // the head, and NO_STUDENT, AI and OFFLINE leave taps disabled.
        switch (rtcVideoState) {
            case NO_STUDENT:
                resStatus = R.drawable.group3v3_three_item_no_student;
                break;
            case AI:
                resStatus = R.drawable.group3v3_three_item_ido;
                break;
            case CONNECTED:
                videoVisible = true;
                enableMute = true;
                break;
            case NO_VIDEO:
                enableMute = true;
                // falls through
            case FLUENT:
                headVisible = true;
                enableMute = true;
                break;
            case OFFLINE:
                resStatus = R.drawable.group3v3_three_item_video_offline;
                break;
            case CAMERA_ERROR:
                resStatus = R.drawable.group3v3_three_item_no_camera;
                enableMute = true;
                break;
            case CONNECTING:
                resStatus = R.drawable.group3v3_three_item_no_loading;
                enableMute = true;
                break;
        }
        ivHead.setVisibility(headVisible ? VISIBLE : GONE);
        videoContainer.setVisibility(videoVisible ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        ivState.setVisibility(resStatus == 0 ? INVISIBLE : VISIBLE);
        // While the action type is idle, other students' tiles are never tappable, whatever the
        // state. For example, idle with CONNECTED for someone else gives false.
        if (RTCControler.getActionType().equals("idle") && !isMe()) {
            mEnableMute = false;
        } else {
            mEnableMute = enableMute;
        }
        // The image is set only for a real drawable id, so a 0 id never reaches setImageResource.
        if (resStatus != 0) {
            ivState.setImageResource(resStatus);
        }
    }

    /**
     * False for a missing status or missing student info, which also keeps idle taps disabled for
     * empty seats.
     */
    private boolean isMe() {
        if (userStatus != null && userStatus.getStudentInfo() != null) {
            return userStatus.getStudentInfo().isMe();
        }
        return false;
    }

    @Override
    public boolean setVideoView(View videoView) {
        // Outline clipping exists only from API 21, so older devices show square video corners.
        // The base class result is returned unchanged.
        boolean setSucceed = super.setVideoView(videoView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            videoView.setClipToOutline(true);
        }
        return setSucceed;
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        // Video surfaces are placed in the same container whose visibility onVideoState toggles.
        return videoContainer;
    }

    /**
     * Read only by the animation-end callbacks.
     */
    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }
}
