/*
 * Base FrameLayout for one student tile: it inflates a subclass layout, holds a UserRTCStatus and
 * turns it into an RTCVideoState. It also pushes microphone and video state to abstract hooks that
 * subclasses draw. invalidate is the full path: recompute the state, then refresh the audio UI,
 * then the video UI. setVideoView moves an RTC view into the subclass's surface container and
 * keeps it as mVideoView so it can later be shown, hidden or removed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

/**
 * volume status
 * RTC connection status
 * students info
 */
public abstract class AbsStudentView<T extends UserRTCStatus> extends FrameLayout {

    protected Context mContext;
    protected View rootView;
    /**
     * The state shown by invalidateVideoUI. lastState holds the value this field had before the
     * latest updateRTCVideoState call.
     */
    protected RTCVideoState videoStatus = RTCVideoState.NO_STUDENT;
    protected RTCVideoState lastState = RTCVideoState.NO_STUDENT;
    protected UserRTCStatus userStatus;
    protected boolean isFluent = false;//流畅模式下不显示视频画面
    /**
     * When true, invalidateAudioUI prefers the user's stored audio state (0 or 1) over
     * isEnableAudio.
     */
    protected boolean recoveryLasState = true;

    private View mVideoView;//RTC的surfaceView

    private static final String TAG = "AbsStudentView";
    private LogToFile mLogtf;

	public AbsStudentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		// Every constructor ends here, so init runs inside the superclass constructor chain.
		// getLayoutResId and initViews therefore run before any subclass field initializers, and
		// subclasses must not rely on their own fields there.
		init(context);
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

	private void init(Context context) {
		this.mContext = context;
		mLogtf = new LogToFile(context, TAG);
		rootView = LayoutInflater.from(this.mContext).inflate(getLayoutResId(), null);
		initViews(rootView);
		addView(rootView);
	}

    public boolean isFluent() {
        return isFluent;
    }

    public boolean isRecoveryLasState() {
        return recoveryLasState;
    }

    public void setRecoveryLasState(boolean recoveryLasState) {
        this.recoveryLasState = recoveryLasState;
    }

    protected abstract void initViews(View rootView);
    protected abstract ViewGroup getSurfaceContainer();

    protected abstract int getLayoutResId();

    protected abstract void onChoose(boolean status);

    protected abstract void onMicError();

    protected abstract void onMicEnable(boolean enable);

    protected abstract void onVideoState(RTCVideoState state);

    protected abstract void reportAudioVolumeOfSpeaker(int volume);

	public void setUserStatus(UserRTCStatus userStatus) {
		this.userStatus = userStatus;
	}

	public UserRTCStatus getUserRTCStatus() {
		return userStatus;
	}

	private boolean isChoose = false;

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean choose) {
		isChoose = choose;
		// onChoose fires on every call, even when the flag does not change.
		onChoose(isChoose);
	}

	public void setVideoViewVisibility(boolean visible){
		if(mVideoView!=null)
			mVideoView.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	@Override
	public void invalidate() {
		mLogtf.d("[invalidate] userStatus: "+(userStatus!=null?userStatus.toString():""));
		updateRTCVideoState(userStatus);
		invalidateAudioUI();
		invalidateVideoUI();
	}

	/**
	 * 仅刷新UI，不更改状态
	 */
	public void invalidateWithoutStatusChange() {
		invalidateAudioUI();
		invalidateVideoUI();
	}

	public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
		// Saved before any early return, so lastState is videoStatus as it stood just before this
		// call. The checks then run in priority order: no student, then robot or stuId 0 (AI), and
		// only then join status.
		lastState = videoStatus;
		if (userStatus == null || userStatus.getStudentInfo() == null) {
			videoStatus = RTCVideoState.NO_STUDENT;
			return videoStatus;
		}

		if(userStatus.isRobot()||userStatus.getStudentInfo().getStuId()==0){
			videoStatus = RTCVideoState.AI;
			return videoStatus;
		}

		if (userStatus.isJoined()) {
			if (isFluent) {
				videoStatus = RTCVideoState.FLUENT;
			} else {
				// Example: joined, not fluent, camera present, video enabled but not yet prepared
				// ends as CONNECTING. It becomes CONNECTED once isVideoPrepared is true, and with
				// video disabled it is NO_VIDEO whatever the preparation.
				if(userStatus.hasCamera()){
					videoStatus = RTCVideoState.CONNECTING;
					if (userStatus.isEnableVideo()) {
						if (userStatus.isVideoPrepared()) {
							videoStatus = RTCVideoState.CONNECTED;
						}
					} else {
						videoStatus = RTCVideoState.NO_VIDEO;
					}

				}else {
					videoStatus = RTCVideoState.CAMERA_ERROR;
				}
			}
		} else {
			videoStatus = RTCVideoState.OFFLINE;
		}

		return videoStatus;
	}

	/**
	 * 添加RTC的SurfaceView
	 *
	 * @param videoView
	 */
	public boolean setVideoView(View videoView) {
		if (videoView == null) {
			return false;
		}

		// Passing the view already held, as decided by equals, returns false and leaves the layout
		// unchanged.
		if(videoView.equals(mVideoView))
			return false;

		//set the latest value
		mVideoView = videoView;

		// Only a SurfaceView at index 0 is taken out; a child of another type there stays in
		// place.
		ViewGroup container = getSurfaceContainer();
		if (container.getChildCount() > 0) {
			View view = container.getChildAt(0);
			if (view instanceof SurfaceView) {
				container.removeView(view);
			}
		}

		//如果VideoView已经添加到了一个容器则先移除
		if (videoView.getParent() != null && videoView.getParent() instanceof ViewGroup) {
			// A View can have only one parent, so it is detached here; otherwise addView below
			// would throw IllegalStateException.
			ViewGroup parent = (ViewGroup) videoView.getParent();
			parent.removeView(videoView);
		}

		//全屏显示
		container.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		//显示surfaceView
		setVideoViewVisibility(true);
		return true;
	}

	public void removeVideoView(View videoView) {
		getSurfaceContainer().removeView(videoView);
		// equals is called on the argument, so it must be non-null; the stored reference is
		// cleared only when it is the same view.
		if(videoView.equals(mVideoView))
			mVideoView = null;
	}

	/**
	 * 自配置更新音频资源
	 */
	public void invalidateAudioUI() {
		if (userStatus == null) {
			return;
		}
		if (userStatus.hasMic()) {
			if (recoveryLasState) {
				// With recovery on, a stored audio state of 0 forces the mic UI off and 1 forces
				// it on. Any other value falls back to isEnableAudio.
				if (userStatus.getUserAudioState() == 0) {
					onMicEnable(false);
				} else if (userStatus.getUserAudioState() == 1) {
					onMicEnable(true);
				} else {
					onMicEnable(userStatus.isEnableAudio());
				}
			} else {
				onMicEnable(userStatus.isEnableAudio());
			}
		} else {
			onMicError();
		}
	}

	public void invalidateVideoUI() {
		// Uses the stored videoStatus as it is; call updateRTCVideoState or invalidate first so
		// new userStatus data is shown.
		onVideoState(videoStatus);
	}

    public void changeVideoState(RTCVideoState state) {
        this.videoStatus = state;
    }

	public View getSurfaceView() {
		return mVideoView;
	}
}
