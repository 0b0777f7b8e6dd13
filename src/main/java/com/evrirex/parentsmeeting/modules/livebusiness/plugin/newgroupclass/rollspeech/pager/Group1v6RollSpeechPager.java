/*
 * Shows one student's live video, or in playback the local front camera, in a roll-speech panel
 * added to the live room. The constructor picks a pad or phone layout, finds the views, and sizes
 * and adds the panel. It passes the student data to RollSpeech3v3ThreeView and, unless the type is
 * playback, wires RTC callbacks and a SurfaceTextureView whose surface is rendered through
 * RtcCutVideo. Playback preview uses CameraX: the provider is fetched once, asynchronously, and
 * later starts reuse it. It also observes "chat_message" events to show or hide itself, and
 * hideView tears down streams, listeners, sounds and the view in one pass.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.pager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.common.util.concurrent.ListenableFuture;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.weight.RollSpeech3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LivePreviewView;

import java.util.concurrent.Executor;

/**
 * 滚动发言新tab 异组直播pager
 */
public class Group1v6RollSpeechPager extends BaseLivePluginView {

    private LinearLayout llRollContent;
    private GroupClassUserRtcStatus userRTCStatus;
    private DLLoggerToDebug mLogtf;
    private RollSpeech3v3ThreeView rollSpeech3v3ThreeView;
    /**
     * Used as the phone layout's top margin and added to the slide-in start distance for link-mic.
     */
    private int messageTopHeight;
    private SurfaceTextureView svVideoStudent;
    /**
     * Decides whether RTC video is wired up, which sound plays on slide-in and how far the panel
     * starts offset.
     */
    private RollType rollType;
    private IRtcRoom mRtcRoom;
    private ILiveRoomProvider liveRoomProvider;
    private BaseLivePluginDriver pluginDriver;
    private ChatVideoChangeEvent chatVideoChange;
    /**
     * Created only by addCameraView; startPreview and bindPreview expect it to be set.
     */
    private PreviewView mPreviewView;
    private CameraSelector cameraSelector;
    /**
     * Null until the CameraX future completes; startPlayBackPreview uses this null check to decide
     * whether to initialise the camera.
     */
    private ProcessCameraProvider processCameraProvider;
    private SoundPoolHelper soundPoolHelper;
    /**
     * Handed unchanged to the roll view in initRollData.
     */
    private String mInitModuleJsonStr;
    /**
     * Looked up only in pad mode and null otherwise, which setExpandViewName checks for.
     */
    private TextView expandView;
    private LinearLayout llContent;

    public Group1v6RollSpeechPager(ILiveRoomProvider liveRoomProvider, GroupClassUserRtcStatus userStatus, DLLoggerToDebug
            logtf, int messageTopHeight, RollType rollType, IRtcRoom mRtcRoom, BaseLivePluginDriver pluginDriver, String videoQuestionLiveEntity) {
        // isPad is static because it must run before super; the same check later chooses the
        // placement in addRollPager.
        super(liveRoomProvider.getWeakRefContext().get(), isPad(liveRoomProvider) ? R.layout.page_group1v6_roll_speech_pad_new : R.layout.page_group1v6_roll_speech_new);
        this.liveRoomProvider = liveRoomProvider;
        this.userRTCStatus = userStatus;
        this.mLogtf = logtf;
        this.messageTopHeight = messageTopHeight;
        this.rollType = rollType;
        this.mRtcRoom = mRtcRoom;
        this.pluginDriver = pluginDriver;
        this.mInitModuleJsonStr = videoQuestionLiveEntity;

        // initView must come first, because initRollData lays out llRollContent and
        // rollSpeech3v3ThreeView, which initView looks up.
        initView();
        initRollData();

        chatVideoChange = new ChatVideoChangeEvent();
        // Paired with the unregister in onDestroy.
        PluginEventBus.register(pluginDriver, "chat_message", chatVideoChange);
    }

    private TextView getExpandView() {
        return expandView;
    }

    private ProcessCameraProvider getProcessCameraProvider() {
        return processCameraProvider;
    }

    /**
     * Turns on receiving both streams for the displayed student again, for example after hideView
     * has turned them off.
     */
    public void initAudioAndVideoState(){
        mRtcRoom.enableVideoNetStream(userRTCStatus.getStuId(), true);
        mRtcRoom.enableAudioNetStream(userRTCStatus.getStuId(),true);
    }

    public void initView() {
        if (isPad(liveRoomProvider)) {
            expandView = findViewById(R.id.roll_button_expand);
            // Each tap flips the selected state: selected collapses the roll view, and unselected
            // shows it again.
            expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getExpandView().setSelected(!getExpandView().isSelected());
                    if (getExpandView().isSelected()) {
                        rollSpeech3v3ThreeView.setVisibility(GONE);
                    } else {
                        rollSpeech3v3ThreeView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        llRollContent = findViewById(R.id.ll_livebusiness_roll_content);
        rollSpeech3v3ThreeView = findViewById(R.id.roll_student_view);
    }

    public void setExpandViewName(String tutorName) {
        if (expandView != null) {
            expandView.setText(tutorName);
        }
    }

    /**
     * Both conditions must hold: pad mode alone with any other mode string still uses the phone,
     * chat-anchored layout.
     */
    private static boolean isPad(ILiveRoomProvider liveRoomProvider) {
        return liveRoomProvider.getDataStorage().getRoomData().isPadMode() && "in-class".equals(liveRoomProvider.getDataStorage()
                .getRoomData().getMode());
    }


    /**
     * addRollPager runs before the roll view gets its data, so the panel is placed and added to
     * the room first. Playback skips RTC video because its video comes from the local camera
     * instead.
     */
    public void initRollData() {
        addRollPager();
        rollSpeech3v3ThreeView.setInitModuleJsonStr(mInitModuleJsonStr);
        rollSpeech3v3ThreeView.setDataStorage(liveRoomProvider.getDataStorage());
        rollSpeech3v3ThreeView.setUserStatus(userRTCStatus);

        if (rollType != RollType.ROLL_SPEECH_BACK) {
            addSurfaceTextureView();
        }
    }

    /**
     * 异组视频流回调
     */
    private RtcEventListenerAdapter mRtcEvent = new RtcEventListenerAdapter() {

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            super.remotefirstVideoRecvWithUid(uid);
            mLogtf.d("rollSpeech remotefirstVideoRecvWithUid");
            if (uid == userRTCStatus.getStuId()) {
                rollSpeech3v3ThreeView.invalidate();
            }
        }

        @Override
        public void localUserJoindWithUid(final long userId) {
            super.localUserJoindWithUid(userId);
            mLogtf.d("rollSpeech localUserJoindWithUid");
            if (userId == userRTCStatus.getStuId()) {
                rollSpeech3v3ThreeView.invalidate();
            }
        }

        @Override
        public void didOfflineOfUid(final long userId) {
            super.didOfflineOfUid(userId);
            if (userId == userRTCStatus.getStuId()) {
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rollSpeech3v3ThreeView.invalidate();
                    }
                });
            }
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long speakers, final int totalVolume) {
            super.reportAudioVolumeOfSpeaker(speakers, totalVolume);
            // Forwards the total volume whatever speakers value arrives, so the level shown is not
            // filtered per user.
            rollSpeech3v3ThreeView.reportAudioVolumeOfSpeaker(totalVolume);
        }
    };

    private void addSurfaceTextureView() {
        // Registered here only, so the playback type never receives these callbacks; onDestroy
        // removes the listener.
        mRtcRoom.setEventListener(mRtcEvent);
        // Spans 0 to 1 on both axes and is passed as left, top, right and bottom to
        // RtcCutVideo.javastart.
        RectF rect = new RectF(0, 0, 1, 1);
        svVideoStudent = new SurfaceTextureView(mContext);
        svVideoStudent.setAvailableVisibility(false);
        rollSpeech3v3ThreeView.setVideoView(svVideoStudent);
        rollSpeech3v3ThreeView.setOpenVideo(true);
        rollSpeech3v3ThreeView.setOpenAudio(true);
        mRtcRoom.enableVideoNetStream(userRTCStatus.getStuId(), true);
        mRtcRoom.enableAudioNetStream(userRTCStatus.getStuId(), true);
        String userid = liveRoomProvider.getDataStorage().getUserInfo().getId();
        int uid = 0;
        // If the shown student is not the local user, that student's id is rendered and the local
        // user's own audio stream is turned off. For example, a local user "123" watching student
        // 456 gives uid 456 with audio for 123 disabled. If they are the same user, uid stays 0.
        if (!userid.equals(String.valueOf(userRTCStatus.getStuId()))) {
            uid = userRTCStatus.getStuId();
            mRtcRoom.enableAudioNetStream(XesConvertUtils.stringToInt(userid), false);
        }
        svVideoStudent.setSurfaceCreate(new LiveSurfaceCreate(uid, rect, 0));
        rollSpeech3v3ThreeView.invalidate();
    }

    /**
     * Starts rendering user id's video into a surface when one arrives. On a null surface it stops
     * the one it remembered and forgets it, so a second null does nothing.
     */
    public static class LiveSurfaceCreate implements SurfaceCreate {
        int id;
        RectF rectF;
        Surface mSurface;
        int isMirror;

        LiveSurfaceCreate(int id, RectF rectF, int isMirror) {
            this.id = id;
            this.rectF = rectF;
            this.isMirror = isMirror;
        }

        @Override
        public void onCreate(Surface surface) {
            if (surface != null) {
                mSurface = surface;
                RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF
                        .bottom, id, isMirror);
            } else {
                if (mSurface != null) {
                    RtcCutVideo.getInstance().javastop(mSurface, id);
                    mSurface = null;
                }
            }
        }
    }

    /**
     * On pad, the panel is pinned bottom-centre in the "ppt" region. On phone, it sits under the
     * chat region at 3/4 of the chat width in height, and the roll view is pushed up by a negative
     * top margin so executeRollTranslation can slide it down to 0.
     */
    private void addRollPager() {
        if (isPad(liveRoomProvider)) {
            FrameLayout.LayoutParams rollContentParams = (FrameLayout.LayoutParams) llRollContent.getLayoutParams();
            rollContentParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            llRollContent.setLayoutParams(rollContentParams);
            liveRoomProvider.addView(pluginDriver, this, "roll_speech", new LiveViewRegion("ppt"));
        } else {
            // 获取消息形态的布局
            Rect chatRect = liveRoomProvider.getAnchorPointViewRect("chat_message");
            int chatWidth = chatRect.right - chatRect.left;
            // 3/4大小展示
            int chatHeight = chatWidth * 3 / 4;
            FrameLayout.LayoutParams rollContentParams = (FrameLayout.LayoutParams) llRollContent.getLayoutParams();
            rollContentParams.height = chatHeight;
            rollContentParams.topMargin = messageTopHeight;
            llRollContent.setLayoutParams(rollContentParams);
            liveRoomProvider.addView(pluginDriver, this, "roll_speech", new LiveViewRegion("chat_message"));
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rollSpeech3v3ThreeView.getLayoutParams();
            int topMargimn;
            // With messageTopHeight 50 and chatHeight 300, link-mic starts at -350 and other types
            // at -300.
            if (rollType == RollType.VIDEO_LINK_MIC) {
                topMargimn = messageTopHeight + chatHeight;
            } else {
                topMargimn = chatHeight;
            }
            param.height = chatHeight;
            param.width = chatWidth;
            param.topMargin = -topMargimn;
            rollSpeech3v3ThreeView.setLayoutParams(param);
        }
    }

    /**
     * The provider future completes on the main executor, then binding and preview start. If get
     * throws, processCameraProvider stays null and the next startPlayBackPreview tries again. The
     * roll view is put in playback mode at once, before the camera is ready.
     */
    public void addCameraView() {
        Executor mainExecutor = ContextCompat.getMainExecutor(mContext);
        mPreviewView = new LivePreviewView(mContext);
        final ListenableFuture<ProcessCameraProvider> cameraProviderProvider = ProcessCameraProvider.getInstance(
                mContext);
        cameraProviderProvider.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    processCameraProvider = cameraProviderProvider.get();
                    bindPreview();
                    startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mLogtf != null) {
                        mLogtf.d("Exception!!!: " + e.getMessage());
                    }
                }
            }
        }, mainExecutor);
        rollSpeech3v3ThreeView.setPlayBack(true);
    }

    void bindPreview() {
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                .build();
        // Attaches the preview to the roll view only while it has no parent, so later calls do not
        // attach it again.
        if (mPreviewView.getParent() == null) {
            rollSpeech3v3ThreeView.setVideoView(mPreviewView);
        }
    }


    public void setUserClick(OnUserClickListener<? extends GroupClassUserRtcStatus> onUserClickListener) {
        rollSpeech3v3ThreeView.setOnUserClickListener(onUserClickListener);
    }

    /**
     * 更新滚动发言页面
     */
    public void updateRollSpeechView() {
        // The redraw is posted to the main thread, so callers on other threads can use this
        // method.
        mLogtf.d("rollSpeech userStatus===" + userRTCStatus.toString());
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                rollSpeech3v3ThreeView.invalidate();
            }
        });
    }

    public void updateRollEnergy(int energyValue) {
        rollSpeech3v3ThreeView.smoothAddNum(energyValue);
    }

    public void startPlayBackPreview() {
        mLogtf.d("startPlayBackPreview");
        // The first call initialises CameraX through addCameraView, which itself calls
        // startPreview. Later calls reuse the stored provider.
        if (getProcessCameraProvider() == null) {
            addCameraView();
        } else {
            startPreview();
        }
    }

    /**
     * Needs mPreviewView and cameraSelector from addCameraView and bindPreview. unbindAll before
     * bindToLifecycle leaves only this preview bound. mContext must be a LifecycleOwner or the
     * cast throws. A bind rejected with IllegalArgumentException is only logged, and the roll view
     * is still set to CONNECTED.
     */
    private void startPreview() {
        mPreviewView.setVisibility(View.VISIBLE);
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(mPreviewView.createSurfaceProvider());
        if (getProcessCameraProvider() != null) {
            getProcessCameraProvider().unbindAll();
            try {
                getProcessCameraProvider().bindToLifecycle((LifecycleOwner) mContext,
                        cameraSelector, preview);
            } catch (IllegalArgumentException e) {
                mLogtf.d("cameraX " + e.getMessage());
                e.printStackTrace();
            }
        }

        rollSpeech3v3ThreeView.changeVideoState(RTCVideoState.CONNECTED);
        rollSpeech3v3ThreeView.invalidateVideoUI();
    }

    /**
     * Works even if the camera was never started. The provider is kept, so the next start skips
     * initialisation.
     */
    public void stopPlayBackPreview() {
        if (mPreviewView != null) {
            mPreviewView.setVisibility(View.GONE);
        }
        if (getProcessCameraProvider() != null) {
            getProcessCameraProvider().unbindAll();
        }
        rollSpeech3v3ThreeView.changeVideoState(RTCVideoState.NO_VIDEO);
        rollSpeech3v3ThreeView.invalidateVideoUI();
    }

    public interface RollStudentAnimationListener {
        void onAnimationEnd();
    }

    /**
     * 处理上线插入动画
     */
    public void executeRollTranslation(final RollStudentAnimationListener rollStudentAnimationListener) {
        // 获取消息形态的布局
        Rect chatRect = liveRoomProvider.getAnchorPointViewRect("chat_message");
        int chatWidth = chatRect.right - chatRect.left;
        // 3/4大小展示
        int chatHeight = chatWidth * 3 / 4;
        int topMargimn = messageTopHeight + chatHeight;

        executeRollTranslation(rollStudentAnimationListener, -topMargimn);
    }

    /**
     * 从指定起始topMargin滑入到0的动画
     */
    public void executeRollTranslation(final RollStudentAnimationListener rollStudentAnimationListener, int beginValue) {
        final LinearLayout.LayoutParams rollContentParam = (LinearLayout.LayoutParams) rollSpeech3v3ThreeView
                .getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(beginValue, 0);
        valueAnimator.setDuration(666);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rollContentParam.topMargin = (int) animation.getAnimatedValue();
                rollSpeech3v3ThreeView.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                int musicId = 0;
                if (rollType == RollType.VIDEO_LINK_MIC) {
                    musicId = R.raw.live_business_tutor_link_mic;
                } else {
                    musicId = R.raw.live_business_1v6_roll_show_student;
                }
                getSoundPoolHelper().playMusic(musicId, 1, false);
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
     * Created on first use and reused until onDestroy releases it.
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    /**
     * Marks the student as not speaking, hides the panel, plays the off-mic sound for link-mic,
     * stops both streams for the student, then tears down through onDestroy and removes the view.
     */
    public void hideView() {
        mLogtf.d("rollSpeech hideView");
        userRTCStatus.setSpeak(false);
        setVisibility(View.GONE);
        if (rollType == RollType.VIDEO_LINK_MIC) {
            // Played on its own player, released when playback completes, because onDestroy releases the sound pool.
            MediaPlayer offMicPlayer = MediaPlayer.create(mContext, R.raw.live_business_tutor_off_mic);
            // MediaPlayer.create returns null when the player can't be created, and the sound is
            // then skipped.
            if (offMicPlayer != null) {
                offMicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                offMicPlayer.start();
            }
        }
        if (mRtcRoom != null) {
            // 视频
            mRtcRoom.enableVideoNetStream(userRTCStatus.getStuId(), false);
            // 音频
            mRtcRoom.enableAudioNetStream(userRTCStatus.getStuId(), false);
        }
        onDestroy();
        if (liveRoomProvider != null) {
            liveRoomProvider.removeView(this);
        }
    }

    /**
     * Releases the sound pool, detaches the RTC listener, removes the view and stops observing
     * chat events. The camera binding is not touched here.
     */
    public void onDestroy() {
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
        if (mRtcRoom != null) {
            mRtcRoom.removeEventListener(mRtcEvent);
        }
        if (liveRoomProvider != null) {
            liveRoomProvider.removeView(this);
        }
        PluginEventBus.unregister("chat_message", chatVideoChange);
    }

    public enum RollType {
        /**
         * 滚动发言直播
         */
        ROLL_SPEECH_LIVE,
        /**
         * 滚动发言回放
         */
        ROLL_SPEECH_BACK,
        /**
         * 视频连麦
         */
        VIDEO_LINK_MIC
    }

    @Override
    public int getLayoutId() {
        // The layout id reaches the superclass through the constructor, chosen by isPad.
        return 0;
    }

    /**
     * Only the "chat_notice_show_video" operation is handled: a status of 0 shows the panel and
     * any other value hides it, while other operations are ignored.
     */
    private class ChatVideoChangeEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            switch (pluginEventData.getOperation()) {
                case "chat_notice_show_video":
                    int status = pluginEventData.getInt("chat_notice_show_video");
                    if (status == 0) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
