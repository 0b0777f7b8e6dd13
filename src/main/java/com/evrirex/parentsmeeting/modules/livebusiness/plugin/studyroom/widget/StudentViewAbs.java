/*
 * Abstract FrameLayout base for one student's camera tile. It inflates a subclass layout, then
 * works out video, microphone and private-call display states from three bound inputs: the student
 * entity, that student's state and the live-room state. Each computed state is passed to an
 * abstract hook for the subclass to draw. bindData stores the inputs, clears the cached states and
 * calls invalidate, which refreshes video, audio, private call and name in that order.
 * setVideoView places a rendering view full-size at index 0 of the subclass's surface container.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 学员摄像头窗口
 */
public abstract class StudentViewAbs extends FrameLayout implements IChildRemoveListenable.ChildRemovedListener {
    /**
     * 学员摄像头状态
     */
    public static final int VIDEO_STATE_EMPTY = 1;
    public static final int VIDEO_STATE_NO_PERMISSION = 2;
    public static final int VIDEO_STATE_CLOSE_CAMERA = 3;
    public static final int VIDEO_STATE_LOADING = 4;
    public static final int VIDEO_STATE_RENDERING = 5;
    public static final int VIDEO_STATE_PRIVATE_CALL = 6;
    public static final int VIDEO_STATE_WAIT_SEAT = 7;
    public static final int VIDEO_STATE_ONSTAGE = 8;
    public static final int VIDEO_STATE_HIDE = 9;

    @IntDef({VIDEO_STATE_EMPTY,
            VIDEO_STATE_NO_PERMISSION,
            VIDEO_STATE_CLOSE_CAMERA,
            VIDEO_STATE_LOADING,
            VIDEO_STATE_RENDERING,
            VIDEO_STATE_PRIVATE_CALL,
            VIDEO_STATE_WAIT_SEAT,
            VIDEO_STATE_ONSTAGE,
            VIDEO_STATE_HIDE,})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoState {

    }

    /**
     * 学员麦克风状态
     */
    public static final int MIC_STATE_ENABLE = 1;
    public static final int MIC_STATE_DISABLE = 2;
    public static final int MIC_STATE_SPEAKING = 3;

    @IntDef({MIC_STATE_ENABLE,
            MIC_STATE_DISABLE,
            MIC_STATE_SPEAKING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MicState {

    }

    /**
     * The three inputs set by bindData. They are null until it runs; while any is null, the video
     * refresh yields VIDEO_STATE_EMPTY and the audio and private-call refreshes return early.
     */
    protected StudentEntity studentEntity;
    protected StudentState studentState;
    protected LiveState liveState;

    /**
     * Last state passed to updateVideoState. The value 0 matches no constant, so the next video
     * refresh is treated as a change.
     */
    protected @VideoState
    int videoState;
    /**
     * Written on every audio refresh but never compared, so updateMicState runs on every
     * invalidate.
     */
    protected @MicState
    int micState;

    /**
     * Copied onto a SurfaceView only when setVideoView inserts it, so it must be set before that
     * call to take effect.
     */
    protected boolean zOrderMediaOverlay;

    protected View rootView;

    public StudentViewAbs(@NonNull Context context) {
        super(context);
        init();
    }

    public StudentViewAbs(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StudentViewAbs(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StudentViewAbs(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs inside the superclass constructor, so the subclass's getLayoutRes, initView and
     * getSurfaceContainer run before its own field initializers. Because inflate attaches the
     * layout to this view, rootView is the view itself. getSurfaceContainer must return non-null
     * once initView has run, or registering the listener throws.
     */
    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);
        initView(rootView);
        this.getSurfaceContainer().setOnChildRemovedListener(this);
    }

    /**
     * Resets the cached states before invalidate so the new student's UI is pushed even if its
     * states equal the previous student's.
     */
    public void bindData(StudentEntity studentEntity, StudentState studentState, LiveState liveState) {
        this.studentEntity = studentEntity;
        this.studentState = studentState;
        this.liveState = liveState;
        resetStudentView();
        invalidate();
    }

    public void resetStudentView() {
        // 0 不属于任何状态，保证下次刷新一定会触发更新
        videoState = 0;
        micState = 0;
    }

    /**
     * A null view is ignored, and a view already at index 0 is left alone. An existing first child
     * is removed only if it is a SurfaceView. The new view is detached from any old parent first,
     * because addView rejects a child that already has a parent.
     */
    public void setVideoView(View videoView) {
        if (videoView == null) {
            return;
        }
        IChildRemoveListenable container = getSurfaceContainer();
        if (container instanceof ViewGroup) {
            ViewGroup surfaceContainer = (ViewGroup) container;
            if (surfaceContainer.getChildAt(0) == videoView) {
                return;
            }
            if (surfaceContainer.getChildCount() > 0) {
                View view = surfaceContainer.getChildAt(0);
                if (view instanceof SurfaceView) {
                    surfaceContainer.removeView(view);
                }
            }
            if (videoView.getParent() != null && videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            if (videoView instanceof SurfaceView) {
                SurfaceView surfaceView = (SurfaceView) videoView;
                surfaceView.setZOrderMediaOverlay(zOrderMediaOverlay);
            }
            surfaceContainer.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Subclasses must return a container that is also a ViewGroup.
            throw new IllegalStateException("getSurfaceContainer() should return a ViewGroup");
        }
    }

    @Override
    public void invalidate() {
        invalidateVideoUI();
        invalidateAudioUI();
        invalidatePrivateCallUI();
        invalidStudentName();
    }

    /**
     * Branches are checked in priority order. For the local user, a missing permission wins over a
     * muted camera. For another student, private call under the new strategy wins over a muted
     * camera. For example, a muted remote student in the private-call list shows PRIVATE_CALL.
     * Otherwise rtcState 3 gives RENDERING and any other value gives LOADING.
     */
    public void invalidateVideoUI() {
        int state;
        if (studentEntity == null || studentState == null || liveState == null) {
            state = VIDEO_STATE_EMPTY;
        } else if (studentEntity.isEmpty()) {
            state = VIDEO_STATE_EMPTY;
        } else if (studentEntity.isMe()) {
            if (!liveState.hasPermission()) {
                state = VIDEO_STATE_NO_PERMISSION;
            } else if (studentState.isMuteCamera()) {
                state = VIDEO_STATE_CLOSE_CAMERA;
            } else {
                state = VIDEO_STATE_RENDERING;
            }
        } else if (liveState.inPrivateCallList(studentEntity.getUid()) &&
                liveState.isNewPrivateCallStrategy()) {
            state = VIDEO_STATE_PRIVATE_CALL;
        } else if (studentState.isMuteCamera()) {
            state = VIDEO_STATE_CLOSE_CAMERA;
        } else {
            if (studentState.getRtcState() == 3) {
                state = VIDEO_STATE_RENDERING;
            } else {
                state = VIDEO_STATE_LOADING;
            }
        }
        // Skipping unchanged states avoids re-running updateVideoState on every refresh.
        if (state == videoState) {
            return;
        }
        videoState = state;
        updateVideoState(state);
    }

    /**
     * The volume threshold is 30: a volume of 29 gives ENABLE and 30 gives SPEAKING. The local
     * user is also DISABLE when the room does not allow speaking, whatever the mic setting.
     */
    public void invalidateAudioUI() {
        int state;
        if (studentEntity == null || studentState == null || liveState == null) {
            return;
        }
        if (studentEntity.isMe()) {
            boolean canSpeak = liveState.isCanSpeak();
            boolean muteAudio = studentState.isMuteMic();
            if (!canSpeak || muteAudio) {
                state = MIC_STATE_DISABLE;
            } else if (studentState.getCurrentVolume() < 30) {
                state = MIC_STATE_ENABLE;
            } else {
                state = MIC_STATE_SPEAKING;
            }
        } else {
            if (studentState.isMuteMic()) {
                state = MIC_STATE_DISABLE;
            } else if (studentState.getCurrentVolume() < 30) {
                state = MIC_STATE_ENABLE;
            } else {
                state = MIC_STATE_SPEAKING;
            }
        }

        micState = state;
        updateMicState(state);
    }

    /**
     * The local user is always checked against the private-call list. Other students are checked
     * only under the old strategy; under the new one they show false here and the private call
     * appears through VIDEO_STATE_PRIVATE_CALL instead.
     */
    public void invalidatePrivateCallUI() {
        if (studentEntity == null || studentState == null || liveState == null) {
            return;
        }
        boolean inPrivateCallList;
        if (studentEntity.isMe()) {
            inPrivateCallList = liveState.inPrivateCallList(studentEntity.getUid());
        } else {
            if (!liveState.isNewPrivateCallStrategy()) {
                inPrivateCallList = liveState.inPrivateCallList(studentEntity.getUid());
            } else {
                inPrivateCallList = false;
            }
        }
        updatePrivateCallState(inPrivateCallList);
    }

    @Override
    public void onChildRemoved(View child) {
        // Clearing the cached state makes the next invalidateVideoUI call re-push its state to
        // updateVideoState after the surface container loses a child.
        videoState = 0;
    }

    public void setZOrderMediaOverlay(boolean zOrderMediaOverlay) {
        this.zOrderMediaOverlay = zOrderMediaOverlay;
    }

    /**
     * These hooks are package-private, so subclasses must live in this package. The first three
     * also run during construction.
     */
    @LayoutRes
    abstract int getLayoutRes();

    abstract void initView(View root);

    abstract IChildRemoveListenable getSurfaceContainer();

    abstract void updateMicState(@MicState int state);

    abstract void updateVideoState(@VideoState int state);

    abstract void invalidStudentName();

    abstract void updatePrivateCallState(boolean inPrivateCall);

    abstract void updateEnergy(String energy);
}
