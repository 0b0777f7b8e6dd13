/*
 * Renders the teacher's tile in the group photo layout. It uses the same layout resource as the
 * student tile, but shows a name suffix and never shows a selection mark or state icon.
 * updateRTCVideoState reduces the status to CONNECTED or NO_VIDEO, and forces CONNECTED for an
 * in-class new recorded live. onVideoState maps those two states to showing the video or the
 * avatar. Animation ends recompute or freeze the state and call invalidateVideoUI, and root taps
 * reach the OnUserClickListener when mEnableMute allows.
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

public class PhotoTeacherView extends AbsStudentView<UserRTCStatus> {
    protected boolean mIsEnglish = false;
    protected boolean mEnableMute = true;
    protected PersonVideoView personVideoView;
    /**
     * Made visible in initViews; setTvNameSuffixVisible changes it later.
     */
    View tvNameSuffix;
    /**
     * Starts at 8dp from initViews. setVideoView reads it when a video view is attached, so
     * setHeadCornerSize affects only later attachments.
     */
    protected int headCornerSize;
    private ImageView ivHead, ivState;
    private ViewGroup videoContainer;
    private TextView tvName;
    private OnUserClickListener onUserClickListener;
    private LiveGetInfo mGetInfo;
    private boolean isPlayBack;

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
     * Also supplies the mode and recorded-live flag that updateRTCVideoState reads.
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
        headCornerSize = XesDensityUtils.dp2px(8.0F);

        ivHead = view.findViewById(R.id.iv_item_3v3_three_head);
        ivState = view.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = view.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = view.findViewById(R.id.fl_item_3v3_three_rtc_name);
        tvNameSuffix = view.findViewById(R.id.fl_item_3v3_three_rtc_name_suffix);
        tvNameSuffix.setVisibility(VISIBLE);
        personVideoView = view.findViewById(R.id.pvv_live_3v3three_video_out);
        bindListener();
    }

    /**
     * Expects pixels, matching the dp2px result assigned in initViews.
     */
    public void setHeadCornerSize(int headCornerSize) {
        this.headCornerSize = headCornerSize;
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        // Saved first so onVideoState's caller can compare the previous and current states.
        lastState = videoStatus;
        // Only the joined and prepared flags decide the state; camera and video-enable flags are
        // ignored. There is no NO_STUDENT case, so userStatus must be non-null because it is
        // dereferenced directly.
        if (userStatus.isJoined() && userStatus.isVideoPrepared()) {
            videoStatus = RTCVideoState.CONNECTED;
        } else {
            videoStatus = RTCVideoState.NO_VIDEO;
        }
        // in-class mode of a new recorded live always shows the video
        if (mGetInfo != null && "in-class".equals(mGetInfo.getMode()) && mGetInfo
                .isNewRecordLive()) {
            videoStatus = RTCVideoState.CONNECTED;
        }
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        if (userStatus == null) {
            return;
        }
        // Same rule as the student tile: in a non-idle recovery, an explicit audio state of 0 or 1
        // wins over isEnableAudio.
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

    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }

    public void bindListener() {
        // Analytics tracking runs on every tap, but the callback fires only when mEnableMute is
        // true.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mEnableMute) {
                    onUserClick(userStatus, PhotoTeacherView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // In playback, lastState is set equal to videoStatus so the redraw sees no transition. In
        // live mode, the state is recomputed from userStatus.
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
     * Null-safe, so taps before a listener is set are ignored.
     */
    private void onUserClick(UserRTCStatus userRTCStatus, PhotoTeacherView photoTeacherView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userRTCStatus, photoTeacherView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        super.setUserStatus(userStatus);
        // Name and avatar update only when student info is present. The fallback name applies only
        // to empty text, as the concatenation never yields null.
        if (userStatus != null && userStatus.getStudentInfo() != null) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            String stuName = userStatus.getStuName() + "";
            stuName = TextUtils.isEmpty(stuName) ? "网校学员" : stuName;
            tvName.setText(stuName);
            ImageLoader.with(ContextManager.getContext()).asCircle().load(studentInfo.getIconUrl()).placeHolder(R
                    .drawable.ic_group3v3_head_default).into(ivHead);
        }
    }

    @Override
    protected void onChoose(boolean choose) {
    }

    @Override
    protected void onMicEnable(boolean enable) {

    }

    @Override
    protected void onMicError() {

    }

    @Override
    protected void onVideoState(RTCVideoState rtcVideoState) {
        // States other than CONNECTED and NO_VIDEO hide both the head and the video and leave taps
        // disabled. Unlike the student tile, no scale animation is started here.
        boolean headVisible = false;
        boolean videoVisible = false;
        boolean enableMute = false;
        switch (rtcVideoState) {
            case CONNECTED:
                videoVisible = true;
                enableMute = true;
                break;
            case NO_VIDEO:
                headVisible = true;
                enableMute = true;
                break;
        }
        ivHead.setVisibility(headVisible ? VISIBLE : GONE);
        videoContainer.setVisibility(videoVisible ? VISIBLE : GONE);
        // The teacher tile never shows a state icon, whatever the state.
        ivState.setVisibility(GONE);
        // While the action type is idle, the tile is tappable only for the local user. For
        // example, idle with CONNECTED for another user gives false.
        if (RTCControler.getActionType().equals("idle") && !isMe()) {
            mEnableMute = false;
        } else {
            mEnableMute = enableMute;
        }
    }

    private boolean isMe() {
        if (userStatus != null && userStatus.getStudentInfo() != null) {
            return userStatus.getStudentInfo().isMe();
        }
        return false;
    }

    @Override
    public boolean setVideoView(View videoView) {
        boolean setSucceed = super.setVideoView(videoView);
        // Outline clipping needs API 21, so below it the video keeps square corners. The base
        // class result is passed through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            videoView.setClipToOutline(true);
        }
        return setSucceed;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int userVolume) {

    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        // The surface goes into the container whose visibility follows CONNECTED.
        return videoContainer;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    /**
     * Takes a View visibility constant. It does nothing until initViews has assigned the suffix
     * view.
     */
    public void setTvNameSuffixVisible(int visibility) {
        if (tvNameSuffix != null) {
            tvNameSuffix.setVisibility(visibility);
        }
    }

    /**
     * Does nothing until initViews has assigned tvName.
     */
    public void setTvNameVisible(int visibility) {
        if (tvName != null) {
            tvName.setVisibility(visibility);
        }
    }
}
