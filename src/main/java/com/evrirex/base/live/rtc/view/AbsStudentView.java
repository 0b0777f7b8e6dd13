/*
 * Base frame layout for one student's tile. Construction inflates the subclass layout and adds it.
 * updateRTCVideoState derives an RTCVideoState from the bound UserRTCStatus, and invalidate pushes
 * the audio and video UI out through abstract callbacks. The video surface is attached at index 0
 * of a container the subclass supplies. If the hosting Activity is finishing, state updates and UI
 * refreshes do nothing.
 */
package com.evrirex.base.live.rtc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.evrirex.base.live.rtc.core.user.UserRTCStatus;

/**
 * 学生View，主要控制窗口画面
 */
public abstract class AbsStudentView<T extends UserRTCStatus> extends FrameLayout {
    private static final String TAG = "AbsStudentView";
    public static final String NO_AVAILABLE_NAME = "网校学员";

    protected Context mContext;
    protected View rootView;
    protected T userStatus;
    /**
     * This is the state that invalidateVideoUI hands to onVideoState. It changes only through
     * updateRTCVideoState or changeVideoState.
     */
    protected RTCVideoState videoStatus = RTCVideoState.NO_STUDENT;
    protected boolean isFluent = false;/* 设置是否是流畅模式 */
    /**
     * When false, invalidateAudioUI always reports the mic as disabled, whatever the user's audio
     * state.
     */
    protected boolean recoveryLasState = true;
    /**
     * Holds the previous videoStatus, captured at the start of each updateRTCVideoState call that
     * actually runs.
     */
    protected RTCVideoState lastState;
    private boolean isChoose = false;
    protected boolean isOpenVideo = false;
    protected boolean isOpenAudio = false;

    private View mVideoView;

    public boolean isFluent() {
        return isFluent;
    }

    public boolean isRecoveryLasState() {
        return recoveryLasState;
    }

    public void setRecoveryLasState(boolean recoveryLasState) {
        this.recoveryLasState = recoveryLasState;
    }

    public AbsStudentView(Context context) {
        this(context, null);
    }

    public AbsStudentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsStudentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * init calls the abstract getLayoutResId and initViews from inside this constructor. They
     * therefore run before the subclass's own field initializers and constructor body.
     */
    public AbsStudentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        lastState = RTCVideoState.NO_STUDENT;
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with a null parent drops the root element's layout_ attributes, so addView
        // gives it default FrameLayout parameters.
        rootView = LayoutInflater.from(mContext).inflate(getLayoutResId(), null);
        initViews(rootView);
        addView(rootView);
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews(View rootView);

    public void setUserStatus(T userStatus) {
        this.userStatus = userStatus;
    }

    public T getUserRTCStatus() {
        return userStatus;
    }


    public boolean isChoose() {
        return isChoose;
    }

    /**
     * onChoose fires on every call, even when the value does not change.
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
        onChoose(choose);
    }

    protected abstract void onChoose(boolean isChoose);

    public void setVideoViewVisibility(boolean show) {
        if (mVideoView != null) {
            // INVISIBLE keeps the surface's layout space, unlike GONE.
            mVideoView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void invalidate() {
        // The state must be recomputed first, because invalidateVideoUI only renders the stored
        // videoStatus.
        updateRTCVideoState(userStatus);
        invalidateAudioUI();
        invalidateVideoUI();
    }


    /**
     * 页面可能存在，数据需要刷新，但是RTC状态不需要更新
     */
    public void invalidateWithoutStatusChange() {
        invalidateAudioUI();
        invalidateVideoUI();
    }

    protected boolean isFinished() {
        if (getContext() instanceof Activity) {
            return ((Activity)getContext()).isFinishing();
        } else {
            // A non-Activity context never counts as finishing.
            return false;
        }
    }

    /**
     * Returns null and leaves both states untouched while finishing. Otherwise the first matching
     * rule wins: stuId -1 or null gives NO_STUDENT; a robot or stuId 0 gives AI; then OFFLINE,
     * FLUENT, CAMERA_ERROR. A joined student with a camera stays CONNECTING until the video is
     * prepared, then shows CONNECTED, or NO_VIDEO when the user state is 0.
     */
    public RTCVideoState updateRTCVideoState(T userStatus) {
        if (isFinished()) {
            return null;
        }
        lastState = videoStatus;
        if (userStatus == null || userStatus.getStuId() == -1) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (userStatus.isRobot() || userStatus.getStuId() == 0) {
            videoStatus = RTCVideoState.AI;
        } else if (!userStatus.isJoined()) {
            videoStatus = RTCVideoState.OFFLINE;
        } else if (isFluent) {
            videoStatus = RTCVideoState.FLUENT;
        } else if (!userStatus.hasCamera()) {
            videoStatus = RTCVideoState.CAMERA_ERROR;
        } else {
            videoStatus = RTCVideoState.CONNECTING;
            if (userStatus.isVideoPrepared()) {
                if (userStatus.getUserVideoState() == 0) {
                    videoStatus = RTCVideoState.NO_VIDEO;
                } else {
                    videoStatus = RTCVideoState.CONNECTED;
                }
            }
        }
        return videoStatus;
    }


    public boolean setVideoView(View surfaceView) {
        if (surfaceView == null) return false;
        // Passing the view that is already current returns false and does not re-attach it.
        if (surfaceView.equals(mVideoView)) {
            return false;
        }
        mVideoView = surfaceView;
        ViewGroup container = getSurfaceContainer();
        // A view already inside the container is left at its current index.
        if (surfaceView.getParent() != null) {
            if (!surfaceView.getParent().equals(container)) {
                ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
                // Index 0 puts the surface behind the container's other children.
                container.addView(surfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            container.addView(surfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVideoViewVisibility(true);
        return true;
    }

    public View getVideoView() {
        return mVideoView;
    }
    protected abstract ViewGroup getSurfaceContainer();

    public void invalidateAudioUI() {
        if (isFinished()) {
            return;
        }
        if (userStatus == null) {
            return;
        }
        // With no mic, onMicError replaces onMicEnable, whatever the recovery setting.
        if (userStatus.hasMic()) {
            if (recoveryLasState) {
                onMicEnable(userStatus.getUserAudioState() != 0);
            } else {
                onMicEnable(false);
            }
        } else {
            onMicError();
        }
    }

    protected abstract void onMicEnable(boolean enable);

    protected abstract void reportAudioVolumeOfSpeaker(int volume);

    protected abstract void onMicError();

    public void invalidateVideoUI() {
        if (isFinished()) {
            return;
        }
        onVideoState(videoStatus);
    }

    /**
     * Sets the state without updating lastState or redrawing. invalidateVideoUI must run to show
     * it.
     */
    public void changeVideoState(RTCVideoState videoStatus) {
        this.videoStatus = videoStatus;
    }

    public View getSurfaceView() {
        return mVideoView;
    }

    protected abstract void onVideoState(RTCVideoState videoState);

    public boolean isOpenVideo() {
        return isOpenVideo;
    }

    public void setOpenVideo(boolean openVideo) {
        isOpenVideo = openVideo;
    }

    public boolean isOpenAudio() {
        return isOpenAudio;
    }

    public void setOpenAudio(boolean openAudio) {
        isOpenAudio = openAudio;
    }

    /**
     * The view is removed from the container in any case, but the reference is cleared only when
     * it is the current surface. After that, setVideoView accepts the same view again.
     */
    public void removeVideoView(View oldVideo) {
        getSurfaceContainer().removeView(oldVideo);
        if (oldVideo.equals(mVideoView)) {
            mVideoView = null;
        }
    }

    /**
     * These gold hooks do nothing here.
     */
    public void displayGold(int gold) {
    }

    public void updateGold(int gold, int fakeGold) {
    }

    public void displayGold(int gold, int delta) {
    }
}
