/*
 * Shows one selected student's tile in a small-group live class and keeps it in sync with the
 * real-time audio/video engine. The constructor stores its inputs and runs initData, which places
 * the page's view and then attaches a video source. Playback mode uses a front-camera CameraX
 * preview, while live and link-mic modes use an RTC surface cut from the engine's video. The class
 * registers itself as an RTC event listener so that join, first-frame, offline and volume events
 * redraw the tile. Callers drive the entry slide-in animation, the camera preview start and stop,
 * and hide, show and destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RollSpeech3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.widget.LivePreviewView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * The RTCEngine listener callbacks below only act when the uid matches the student held in
 * userRTCStatus, except the volume report, which is forwarded for any uid.
 */
public class Group1v6RollSpeechPager extends LiveBasePager implements RTCEngine.IRtcEngineEventListener {
    private RollSpeech3v3ThreeView rollSpeech3v3ThreeView;
    private FrameLayout frameLayout;
    private LiveGetInfo mLiveGetInfo;
    private LiveViewAction liveViewAction;
    /**
     * Re-applies margins when the video area is resized, and writes the layout params only if a
     * value changed. The params cast must match the container chosen in addRollPager: FrameLayout
     * on a phone in link-mic mode, RelativeLayout otherwise, including a pad in link-mic mode.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(final LiveVideoPoint livevideoPoint) {
            if (rollType == RollType.VIDEO_LINK_MIC && !LiveVideoPoint.getInstance().isPad()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.getLayoutParams();
                int rightMargin = LiveVideoPoint.getInstance().getLeftMargin();
                // In link-mic mode on a phone the page is pinned to the top of frameLayout, so
                // only the right margin follows the video area.
                if (params.topMargin != 0 || rightMargin != params.rightMargin) {
                    params.topMargin = 0;
                    params.rightMargin = rightMargin;
                    mView.setLayoutParams(params);
                }
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.getLayoutParams();
                // Outside that case the top edge tracks the video area's y3 line.
                int topMagain = livevideoPoint.y3;
                int rightMargin = LiveVideoPoint.getInstance().getLeftMargin();
                if (topMagain != params.topMargin || rightMargin != params.rightMargin) {
                    params.topMargin = topMagain;
                    params.rightMargin = rightMargin;
                    mView.setLayoutParams(params);
                }
            }
        }
    };
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    private LogToFile mLogtf;
    private UserRTCStatus userRTCStatus;
    private SoundPoolHelper soundPoolHelper;
    /**
     * Used only in link-mic height and offset calculations; setMessageTopHeight changes later
     * calculations but not a layout already applied.
     */
    private int messageTopHeight;
    private Activity activity;
    /**
     * Chooses the video source (camera for ROLL_SPEECH_BACK, RTC surface otherwise), the container
     * and offsets on phones, and the sounds played.
     */
    private RollType rollType;

    public enum RollType {
        ROLL_SPEECH_LIVE,
        ROLL_SPEECH_BACK,
        VIDEO_LINK_MIC
    }

    private SurfaceTextureView svVideoStudent;

    /**
     * Runs initData immediately, so every field it reads (the info, status, action, rollType,
     * frameLayout and messageTopHeight) is assigned before that call.
     */
    public Group1v6RollSpeechPager(Context context, LiveGetInfo liveGetInfo, UserRTCStatus userStatus, LogToFile logtf, LiveViewAction liveViewAction, int messageTopHeight, Activity activity, RollType rollType, FrameLayout frameLayout) {
        super(context);
        this.mLiveGetInfo = liveGetInfo;
        this.userRTCStatus = userStatus;
        this.mLogtf = logtf;
        this.liveViewAction = liveViewAction;
        this.activity = activity;
        this.messageTopHeight = messageTopHeight;
        this.rollType = rollType;
        this.frameLayout = frameLayout;
        initData();
    }

    @Override
    public View initView() {
        View view;
        if (LiveVideoPoint.getInstance().isPad()) {
            view = View.inflate(mContext, R.layout.page_group1v6_roll_speech_pad, null);
            final TextView expandView = view.findViewById(R.id.roll_button_expand);
            rollSpeech3v3ThreeView = view.findViewById(R.id.roll_student_view);
            expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandView.setSelected(!expandView.isSelected());
                    if (expandView.isSelected()) {
                        rollSpeech3v3ThreeView.setVisibility(View.GONE);
                    } else {
                        rollSpeech3v3ThreeView.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            view = View.inflate(mContext, R.layout.page_group1v6_roll_speech, null);
            rollSpeech3v3ThreeView = view.findViewById(R.id.roll_student_view);
        }
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        addRollPager();
        rollSpeech3v3ThreeView.setGetInfo(mLiveGetInfo);
        rollSpeech3v3ThreeView.setUserStatus(userRTCStatus);
        if (rollType == RollType.ROLL_SPEECH_BACK) {
            addCameraView();
        } else {
            addSurfaceTextureView();
        }

    }

    /**
     * Derives the enable flags from the user states (any nonzero state means enabled), then
     * applies them to local streams for the current user or to that student's remote streams,
     * before giving the tile its surface.
     */
    private void addSurfaceTextureView() {
        RTCControler.getInstance(mContext).addRtcEngineEventListener(Group1v6RollSpeechPager.this);
        // The normalised rectangle 0,0 to 1,1 asks for the whole frame rather than a cropped part.
        RectF rectF = new RectF(0, 0, 1, 1);
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        userRTCStatus.setEnableAudio(userRTCStatus.getUserAudioState() != 0);
        userRTCStatus.setEnableVideo(userRTCStatus.getUserVideoState() != 0);
        svVideoStudent = new SurfaceTextureView(mContext);
        svVideoStudent.setAvailableVisibility(false);
        rollSpeech3v3ThreeView.setVideoView(svVideoStudent);
        if (userRTCStatus.getStudentInfo() != null &&
                userRTCStatus.getStudentInfo().isMe()) {
            if (rtcEngine != null) {
                rtcEngine.muteLocalVideo(!userRTCStatus.isEnableVideo());
                rtcEngine.muteLocalAudio(!userRTCStatus.isEnableAudio());
                // For a new recorded live in "in-class" mode with audio enabled,
                // SwitchPlayerAudioToRtc is started. It is created once and reused on later calls.
                boolean stopLocalAudio = mLiveGetInfo.isNewRecordLive() && "in-class".equals(mLiveGetInfo.getMode());
                if (userRTCStatus.isEnableAudio() && stopLocalAudio) {
                    if (mSwitchPlayerAudioToRtc == null) {
                        mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(mContext, rtcEngine);
                    }
                    mSwitchPlayerAudioToRtc.start();
                }
            }

            // The local user's video is requested with id 0, while a remote student is requested
            // by stuId.
            svVideoStudent.setSurfaceCreate(new LiveSurfaceCreate(0, rectF, 0));
        } else {
            if (rtcEngine != null) {
                rtcEngine.muteRemoteVideo(userRTCStatus.getStuId(), !userRTCStatus.isEnableVideo());
                rtcEngine.muteRemoteAudio(userRTCStatus.getStuId(), !userRTCStatus.isEnableAudio());
            }
            svVideoStudent.setSurfaceCreate(new LiveSurfaceCreate(userRTCStatus.getStuId(), rectF, 0));


        }
        rollSpeech3v3ThreeView.invalidate();
    }


    /**
     * Sizes the page from the video area's right column and adds it to a container. Example: x4
     * 1280, x3 960, stokeWidth 4 gives width 316 and height 316*3/4 = 237 in integer math.
     */
    private void addRollPager() {
        LiveVideoPoint mLiveVideoPoint = LiveVideoPoint.getInstance();
        int width = mLiveVideoPoint.x4 - mLiveVideoPoint.x3 - mLiveVideoPoint.stokeWidth;
        int height = width * 3 / 4;
        if (LiveVideoPoint.getInstance().isPad()) {
            // The width and height given here are replaced by WRAP_CONTENT on the next lines, so
            // on a pad the content decides the size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.topMargin = mLiveVideoPoint.y3;
            params.rightMargin = mLiveVideoPoint.getLeftMargin();
            params.bottomMargin = BusinessLiveUtil.getBottomMargin(mLiveGetInfo);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_ROLL_SPEECH, mView, params);
        } else {
            FrameLayout.LayoutParams linkParams;
            if (rollType == RollType.VIDEO_LINK_MIC) {
                // The link-mic page runs from the top of frameLayout down to y3 plus the message
                // area plus a 5dp gap below the screen bottom. Example: screenHeight 1080, y3 200,
                // messageTopHeight 60, 5dp = 10px gives 1080-200-60-10 = 810.
                int linkHeight = mLiveVideoPoint.screenHeight - mLiveVideoPoint.y3 - messageTopHeight - XesDensityUtils.dp2px(5);
                linkParams = new FrameLayout.LayoutParams(width, linkHeight);
                linkParams.topMargin = 0;
                linkParams.rightMargin = mLiveVideoPoint.getLeftMargin();
                frameLayout.addView(mView, linkParams);
            } else {
                int topMarginStuView = mLiveVideoPoint.y3;
                // Otherwise the page spans from y3 to the bottom margin. Example: 1080-100-200 =
                // 780.
                int pageHeight = mLiveVideoPoint.screenHeight - BusinessLiveUtil.getBottomMargin(mLiveGetInfo) - mLiveVideoPoint.y3;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, pageHeight);
                params.topMargin = topMarginStuView;
                params.rightMargin = mLiveVideoPoint.getLeftMargin();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                liveViewAction.addView(LiveVideoLevel.LEVEL_1V6_ROLL_SPEECH, mView, params);
            }

            // The tile starts shifted up by this amount through a negative top margin, so it is
            // out of place until executeRollTranslation animates the margin back to 0.
            int topMagain;
            if (rollType == RollType.VIDEO_LINK_MIC) {
                int linkHeight = mLiveVideoPoint.screenHeight - mLiveVideoPoint.y3 + messageTopHeight + XesDensityUtils.dp2px(5);
                topMagain = linkHeight;
            } else {
                topMagain = height;
            }
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) rollSpeech3v3ThreeView.getLayoutParams();
            linearLayoutParams.height = height;
            linearLayoutParams.width = width;
            linearLayoutParams.topMargin = -topMagain;
            rollSpeech3v3ThreeView.setLayoutParams(linearLayoutParams);
        }
        // Registers the resize listener; judging by the method name it may also be invoked at once
        // with current values.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
    }

    private PreviewView mPreviewView;
    private CameraSelector cameraSelector;
    private ProcessCameraProvider processCameraProvider;

    /**
     * Asynchronously obtains the CameraX provider on the main executor. processCameraProvider
     * stays null until the future completes, and startPlayBackPreview skips binding while it is
     * null. Exceptions from the future are only printed.
     */
    public void addCameraView() {
        Executor executor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        final ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    processCameraProvider = cameraProviderProvider.get();
                    bindPreview();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, executor);
        // Marks the tile as playback before the provider is ready.
        rollSpeech3v3ThreeView.setPlayBack(true);
    }

    /**
     * Only builds the front-lens selector and swaps the preview view into the tile; binding to a
     * lifecycle happens in startPlayBackPreview.
     */
    void bindPreview() {
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();
        rollSpeech3v3ThreeView.setVideoView(mPreviewView);
    }


    public void setUserClick(OnUserClickListener userClick) {
        rollSpeech3v3ThreeView.setOnUserClickListener(userClick);
    }


    /**
     * Unlike addSurfaceTextureView, a teacher mute flag equal to 1 also disables the stream.
     * Example: user audio state 1 with teacherMuteAudio 1 gives enabled false, so
     * muteRemoteAudio(stuId, true) is called. Only remote streams are muted here.
     */
    public void initAudioAndVideoState() {
        userRTCStatus.setEnableAudio(userRTCStatus.getUserAudioState() != 0 && userRTCStatus.getTeacherMuteAudio() != 1);
        userRTCStatus.setEnableVideo(userRTCStatus.getUserVideoState() != 0 && userRTCStatus.getTeacherMuteVideo() != 1);
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            rtcEngine.muteRemoteVideo(userRTCStatus.getStuId(), !userRTCStatus.isEnableVideo());
            rtcEngine.muteRemoteAudio(userRTCStatus.getStuId(), !userRTCStatus.isEnableAudio());
        }
    }

    /**
     * Posts the redraw to mainHandler, so this can be called from a non-UI thread.
     */
    public void updateRollSpeechView() {
        mLogtf.d("rollSpeech userStatus===" + userRTCStatus.toString());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rollSpeech3v3ThreeView.invalidate();
            }
        });
    }

    /**
     * Passes the energy increment to the tile's smooth counter.
     */
    public void updateRollEnergy(int num) {
        rollSpeech3v3ThreeView.smoothAddNum(num);
    }


    /**
     * Requires addCameraView to have run, since mPreviewView and cameraSelector are created there.
     * unbindAll clears earlier use cases before binding the preview to the activity, which must be
     * a LifecycleOwner. An IllegalArgumentException from binding is logged.
     */
    public void startPlayBackPreview() {
        mLogtf.d("startPlayBackPreview");
        mPreviewView.setVisibility(View.VISIBLE);
        if (processCameraProvider != null) {
            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
            processCameraProvider.unbindAll();
            try {
                processCameraProvider.bindToLifecycle((LifecycleOwner) activity, cameraSelector, preview);
            } catch (IllegalArgumentException e) {
                mLogtf.d("cameraX " + e.getMessage());
                e.printStackTrace();
            }
        }
        // The tile is marked CONNECTED even if no camera was bound because the provider was not
        // yet available.
        rollSpeech3v3ThreeView.changeVideoState(RTCVideoState.CONNECTED);

        rollSpeech3v3ThreeView.invalidateVideoUI();
    }

    /**
     * Null checks let this be called before the camera path was set up or in non-playback modes,
     * and it still resets the tile to NO_VIDEO.
     */
    public void stopPlayBackPreview() {
        if (mPreviewView != null){
            mPreviewView.setVisibility(View.GONE);
        }
        if (processCameraProvider != null) {
            processCameraProvider.unbindAll();
        }
        rollSpeech3v3ThreeView.changeVideoState(RTCVideoState.NO_VIDEO);
        rollSpeech3v3ThreeView.invalidateVideoUI();
    }


    @Override
    public void localUserJoindWithUid(long uid) {
        mLogtf.d("rollSpeech localUserJoindWithUid");
        if (uid == userRTCStatus.getStuId()) {
            rollSpeech3v3ThreeView.invalidate();
        }
    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {

    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {
        // A first decoded frame from the shown student triggers a redraw so the tile can leave its
        // placeholder.
        mLogtf.d("rollSpeech remotefirstVideoRecvWithUid");
        if (uid == userRTCStatus.getStuId()) {
            rollSpeech3v3ThreeView.invalidate();
        }
    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {
        mLogtf.d("rollSpeech remoteUserJoinWitnUid");
    }

    /**
     * Unlike the join and first-frame callbacks, the redraw is posted to mainHandler.
     */
    @Override
    public void didOfflineOfUid(long uid) {
        if (uid == userRTCStatus.getStuId()){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    rollSpeech3v3ThreeView.invalidate();
                }
            });
        }
    }

    @Override
    public void didAudioMuted(long uid, boolean mute) {

    }

    @Override
    public void didVideoMuted(long uid, boolean mute) {

    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String inputFile) {

    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int totalVolume) {
        // The uid is ignored, so volume from any speaker reported here drives the tile's
        // indicator.
        rollSpeech3v3ThreeView.reportAudioVolumeOfSpeaker(totalVolume);
    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {

    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY rtcLastmileQuality) {

    }

    @Override
    public void onRemoteVideoStateChanged(final long uid, final int state) {

    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode rtcEngineErrorCode) {

    }

    /**
     * Bridges a created or destroyed Surface to RtcCutVideo for one uid and region. It keeps the
     * last surface so the stop call can name it after the view reports a null surface.
     */
    public static class LiveSurfaceCreate implements SurfaceCreate {
        int id;
        RectF rectF;
        /**
         * Passed to RtcCutVideo as is; both callers here pass 0.
         */
        int isMirror;
        Surface mSurface;

        LiveSurfaceCreate(int id, RectF rectF, int isMirror) {
            this.id = id;
            this.rectF = rectF;
            this.isMirror = isMirror;
        }

        @Override
        public void onCreate(Surface surface) {
            // A null surface with no stored surface does nothing, so repeated teardown calls are
            // harmless.
            if (surface != null) {
                mSurface = surface;
                //全屏
                RtcCutVideo.getInstance().javastart(surface, rectF.left,
                        rectF.top, rectF.right, rectF.bottom, id, isMirror);
            } else if (mSurface != null) {
                RtcCutVideo.getInstance().javastop(mSurface, id);
                mSurface = null;
            }
        }
    }

    /**
     * Computes the starting offset so the tile slides in from above. Example (not link-mic):
     * screenHeight 1080, bottom margin 100, y3 200 gives a start of -780. In link-mic mode it is
     * -(5dp + messageTopHeight + (screenHeight - y3)), which matches the offset set in
     * addRollPager.
     */
    public void executeRollTranslation(final RollStudentAnimationListener rollStudentAnimationListener) {
        LiveVideoPoint mLiveVideoPoint = LiveVideoPoint.getInstance();
        int translationYHeight;
        if (rollType == RollType.VIDEO_LINK_MIC) {
            int linkHeight = mLiveVideoPoint.screenHeight - mLiveVideoPoint.y3;
            translationYHeight = -(XesDensityUtils.dp2px(5) + messageTopHeight + linkHeight);
        } else {
            translationYHeight = -(mLiveVideoPoint.screenHeight - BusinessLiveUtil.getBottomMargin(mLiveGetInfo) - mLiveVideoPoint.y3);
        }
        executeRollTranslation(rollStudentAnimationListener, translationYHeight);
    }

    /**
     * Animates the tile's top margin from startValue to 0 over 666 ms, calling requestLayout on
     * every frame. The listener must be non-null because onAnimationEnd calls it unconditionally.
     */
    public void executeRollTranslation(final RollStudentAnimationListener rollStudentAnimationListener, int startValue) {
        // The same LayoutParams object is changed in place, so it must remain the tile's params
        // for the whole animation.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rollSpeech3v3ThreeView.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startValue, 0);
        valueAnimator.setDuration(666);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                rollSpeech3v3ThreeView.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The link-mic entry sound differs from the roll-call sound, and it plays once at
                // start at full volume.
                int resID;
                if (rollType == RollType.VIDEO_LINK_MIC) {
                    resID = R.raw.live_business_tutor_link_mic;
                } else {
                    resID = R.raw.live_business_1v6_roll_show_student;
                }
                getSoundPoolHelper().playMusic(resID, 1.0f, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rollStudentAnimationListener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Creates the sound pool lazily on first use, and onDestroy releases it only if it was
     * created.
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }


    /**
     * Link-mic mode plays an off-mic sound before removing the view.
     */
    public void hideView() {
        mView.setVisibility(View.GONE);
        // Removes the view from the container that addRollPager added it to.
        if (rollType == RollType.VIDEO_LINK_MIC) {
            getSoundPoolHelper().playMusic(R.raw.live_business_tutor_off_mic, 1.0f, false);
            if (LiveVideoPoint.getInstance().isPad()) {
                liveViewAction.removeView(mView);
            } else {
                frameLayout.removeView(mView);
            }
        } else {
            liveViewAction.removeView(mView);
        }

    }

    /**
     * Only restores visibility; it does not re-add a view that hideView removed.
     */
    public void showView() {
        mView.setVisibility(View.VISIBLE);
    }

    public void setMessageTopHeight(int messageTopHeight) {
        this.messageTopHeight = messageTopHeight;
    }

    public interface RollStudentAnimationListener {
        void onAnimationEnd();
    }

    /**
     * Entering "in-class" mode registers for RTC events. Any other mode unregisters only when the
     * live status is accompany, and otherwise registration is left as it is.
     */
    public void onModeChange(final String previousMode, String mode, boolean isAuto) {
        if (mode.equals("in-class")) {

            RTCControler.getInstance(mContext).addRtcEngineEventListener(Group1v6RollSpeechPager.this);

        } else if (mLiveGetInfo.getLiveStatus().isAccompany()) {

            RTCControler.getInstance(mContext).removeRtcEngineEventListener(Group1v6RollSpeechPager.this);
        }
    }

    /**
     * Stops the player-to-RTC audio switch if it was ever started; it is safe to call when none
     * was created.
     */
    public void stopAudio(){
        if (mSwitchPlayerAudioToRtc != null){
            mSwitchPlayerAudioToRtc.stop();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(Group1v6RollSpeechPager.this);
        if (mSwitchPlayerAudioToRtc != null){
            mSwitchPlayerAudioToRtc.stop();
        }
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }


}
