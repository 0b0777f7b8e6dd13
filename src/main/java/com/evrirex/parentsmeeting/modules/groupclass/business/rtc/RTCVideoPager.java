/*
 * Shows the two video seats of a group class, one for the student and one for the teammate, and
 * drives the RTC engine, seat animations and in-class read-aloud scoring. setupParams fills names
 * and heads and, with a new token, runs joinRoom, which builds the engine, attaches local and
 * remote renderer views and applies the mute state. That state is four flags (micEnable,
 * selfMutedByBusiness, teamMutedByBusiness, receiveVoice), always pushed to the engine through
 * updateSelfAudio and updateTeamAudio. Audio captured by the engine feeds the speech evaluator
 * only while voiceTesting is true, which openVoiceTest sets and endVoiceTest clears. Timed seat
 * moves post to mainHandler, and onDestroy drops anything still pending.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.midatec.omni.RTCEngine;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.VoiceTestEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.pager.RTCPagerListener;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.pager.ReadygoPager;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.RtcPagerStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * 小组课的视频麦位：本人和队友两个麦位（RTC 房间里的视频或虚拟队友视频、头像、名字、金币、麦克风），
 * 作秀时把麦位拉上台、下台，跟读测评时录音打分
 */
public class RTCVideoPager extends LiveBasePager {
    /** 上台动画的时长 */
    private static final long PLATFORM_ANIMATION_TIME = 500;
    private final Activity activity;
    private final boolean isPlayBack;
    private final boolean isFalseVideo;
    private View rlSeats;
    private FrameLayout flMeVideo;
    private FrameLayout flTeamVideo;
    private ImageView ivMeHead;
    private ImageView ivTeamHead;
    private TextView tvMeName;
    private TextView tvTeamName;
    private TextView tvMeGold;
    private TextView tvTeamGold;
    private ImageView ivMeMic;
    private ImageView ivTeamMic;
    private ImageView ivMeVoiceWave;
    private TextView tvVoiceTest;
    private FrameLayout flReadyGo;
    private VideoView falseVideoView;

    private RTCEngine rtcEngine;
    private String token;
    private long teamUid;
    private boolean haveTeamUser;
    private int userGold;
    private int teamGold;
    /** 学生自己关的麦 */
    private boolean micEnable = true;
    /** 业务（作秀、测评）关的本人声音和队友声音 */
    private boolean selfMutedByBusiness;
    private boolean teamMutedByBusiness;
    /**
     * Whether the teammate's audio is heard at all; updateTeamAudio applies it to every remote
     * stream as well as to the teammate.
     */
    private boolean receiveVoice = true;
    /**
     * While true, updateSpread ignores collapse requests, so the seats stay visible until the show
     * starts.
     */
    private boolean willStartShow;
    private boolean useNewRecognizer;
    private int courseProgress;
    /**
     * True from openVoiceTest until endVoiceTest or releaseRes; gates forwarding of captured audio
     * and accepting a score.
     */
    private boolean voiceTesting;

    private RTCPagerListener rtcPagerListener;
    private RtcPagerStateListener rtcPagerStateListener;
    private OnMicrophoneStatusChanedListener onMicrophoneStatusChanedListener;
    private OnVoiceTestEndListener onVoiceTestEndListener;
    private SpeechManagerDelegate speechManagerDelegate;

    public RTCVideoPager(Context context, boolean isPlayBack, boolean isFalseVideo, Activity activity) {
        super(context);
        this.isPlayBack = isPlayBack;
        this.isFalseVideo = isFalseVideo;
        this.activity = activity;
        initListener();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.pager_groupclass_rtc_video, null);
        rlSeats = mView.findViewById(R.id.ll_groupclass_rtc_seats);
        flMeVideo = mView.findViewById(R.id.fl_groupclass_rtc_me_video);
        flTeamVideo = mView.findViewById(R.id.fl_groupclass_rtc_team_video);
        ivMeHead = mView.findViewById(R.id.iv_groupclass_rtc_me_head);
        ivTeamHead = mView.findViewById(R.id.iv_groupclass_rtc_team_head);
        tvMeName = mView.findViewById(R.id.tv_groupclass_rtc_me_name);
        tvTeamName = mView.findViewById(R.id.tv_groupclass_rtc_team_name);
        tvMeGold = mView.findViewById(R.id.tv_groupclass_rtc_me_gold);
        tvTeamGold = mView.findViewById(R.id.tv_groupclass_rtc_team_gold);
        ivMeMic = mView.findViewById(R.id.iv_groupclass_rtc_me_mic);
        ivTeamMic = mView.findViewById(R.id.iv_groupclass_rtc_team_mic);
        ivMeVoiceWave = mView.findViewById(R.id.iv_groupclass_rtc_me_voice_wave);
        tvVoiceTest = mView.findViewById(R.id.tv_groupclass_rtc_voice_test);
        flReadyGo = mView.findViewById(R.id.fl_groupclass_rtc_ready_go);
        return mView;
    }

    @Override
    public void initListener() {
        ivMeMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The engine mute is !micEnable || selfMutedByBusiness, so a business mute still
                // holds when the student switches the mic back on; the selected icon means muted.
                micEnable = !micEnable;
                updateSelfAudio();
                ivMeMic.setSelected(!micEnable);
                if (onMicrophoneStatusChanedListener != null) {
                    onMicrophoneStatusChanedListener.onMicrophoneStatusChaned(micEnable);
                }
            }
        });
    }

    /**
     * 本人和队友的信息；有 token 时进 RTC 房间
     */
    public void setupParams(String token, String userId, String userName, String userLogo, String teamId,
                            String teamName, String teamLogo, boolean haveUser) {
        mLogtf.d("setupParams userId=" + userId + ",teamId=" + teamId + ",haveUser=" + haveUser);
        this.haveTeamUser = haveUser;
        tvMeName.setText(userName);
        loadHead(ivMeHead, userLogo);
        if (haveUser) {
            tvTeamName.setText(teamName);
            loadHead(ivTeamHead, teamLogo);
            try {
                // teamUid stays 0 when the id is not numeric, and updateTeamAudio skips per-user
                // muting for 0.
                teamUid = Long.parseLong(teamId);
            } catch (NumberFormatException e) {
                teamUid = 0;
            }
        } else {
            tvTeamName.setText(R.string.groupclass_rtc_wait_team);
        }
        // The token is compared with the last one so repeated calls do not rejoin; releaseRes
        // clears it so the same token can join again later.
        if (!isPlayBack && !TextUtils.isEmpty(token) && !token.equals(this.token)) {
            this.token = token;
            joinRoom();
        }
    }

    private void loadHead(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.with(mContext).load(url).asCircle().into(imageView);
        }
    }

    private void joinRoom() {
        // Any earlier engine is left and destroyed first, so only one room connection exists at a
        // time.
        if (rtcEngine != null) {
            rtcEngine.leaveRoom();
            rtcEngine.destory();
        }
        rtcEngine = new RTCEngine(mContext, new RtcDefaultListener() {
            @Override
            public void remoteUserJoinWitnUid(final long userId) {
                // Engine callbacks change views, so the work is posted through mainHandler; only
                // the teammate's uid gets a remote view, and not while a virtual teammate video
                // fills that seat.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userId == teamUid && rtcEngine != null && !isFalseVideo) {
                            SurfaceView remoteView = rtcEngine.createRendererView();
                            flTeamVideo.removeAllViews();
                            flTeamVideo.addView(remoteView);
                            rtcEngine.setupRemoteVideo(remoteView, userId);
                            ivTeamHead.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void didOfflineOfUid(final long userId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userId == teamUid && !isFalseVideo) {
                            flTeamVideo.removeAllViews();
                            ivTeamHead.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void didAudioMuted(final long userId, final boolean muted) {
                // The uid check runs before posting, so mute changes of other users never reach
                // the UI.
                if (userId == teamUid) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateTeamMacrophone(!muted);
                        }
                    });
                }
            }
        });
        rtcEngine.setMediaAudioProcessListener(new RTCEngine.IRTCMediaAudioProcess() {
            @Override
            public void didCapturedAuidoData(RTCEngine.RTCAudioData audioData) {
                // Each captured buffer goes to the evaluator only during a read-aloud test; the
                // state listener gets every buffer.
                if (voiceTesting && speechManagerDelegate != null) {
                    speechManagerDelegate.transferData(audioData.buffer, audioData.bufferLength);
                }
                if (rtcPagerStateListener != null) {
                    rtcPagerStateListener.didCapturedAuidoData(audioData);
                }
            }

            @Override
            public void didRenderAudioData(long uid, RTCEngine.RTCAudioData audioData) {
            }
        });
        int code = rtcEngine.initWithToken(token);
        mLogtf.d("joinRoom initWithToken=" + code);
        // A non-zero init code stops here, so no local view, permission check or join happens for
        // that token.
        if (code != 0) {
            return;
        }
        SurfaceView localView = rtcEngine.createRendererView();
        flMeVideo.removeAllViews();
        flMeVideo.addView(localView);
        rtcEngine.setupLocalVideo(localView);
        // Permissions are applied before joining, so the local camera and mic are only enabled if
        // granted.
        checkPermissons();
        rtcEngine.joinRoom();
        // Mute flags set before the engine existed are pushed now, since the update methods do
        // nothing while rtcEngine is null.
        updateSelfAudio();
        updateTeamAudio();
    }

    /**
     * 摄像头和麦克风有权限时打开本人的视频和声音
     */
    public void checkPermissons() {
        if (rtcEngine == null) {
            return;
        }
        boolean camera = XesPermission.hasSelfPermission(mContext, Manifest.permission.CAMERA);
        boolean audio = XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
        rtcEngine.enableLocalVideo(camera);
        rtcEngine.enableLocalAudio(audio);
        // The head image covers the seat whenever the camera is not permitted.
        ivMeHead.setVisibility(camera ? View.GONE : View.VISIBLE);
    }

    private void updateSelfAudio() {
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudio(!micEnable || selfMutedByBusiness);
        }
    }

    private void updateTeamAudio() {
        if (rtcEngine != null) {
            rtcEngine.muteAllRemoteAudio(!receiveVoice);
            if (teamUid != 0) {
                // The teammate is muted when either the business or the listening switch says so;
                // e.g. receiveVoice true and teamMutedByBusiness true gives muted.
                rtcEngine.muteRemoteAudio(teamUid, teamMutedByBusiness || !receiveVoice);
            }
        }
    }

    public void muteSelfAudioByBusiness(boolean mute) {
        selfMutedByBusiness = mute;
        updateSelfAudio();
    }

    public void muteTeamAudioByBusiness(boolean mute) {
        teamMutedByBusiness = mute;
        updateTeamAudio();
    }

    /**
     * 是否收听小组的声音
     */
    public void setReceiveVoice(boolean pub) {
        receiveVoice = pub;
        updateTeamAudio();
    }

    public void setUseNewRecognizer(boolean useNewRecognizer) {
        this.useNewRecognizer = useNewRecognizer;
    }

    public void updateTeamMacrophone(boolean enable) {
        ivTeamMic.setSelected(!enable);
    }

    /**
     * 浮层展开或收起（收起时麦位不显示）
     */
    public void updateSpread(boolean isSpread) {
        if (!isSpread && willStartShow) {
            return;
        }
        // Expanding is always applied; collapsing is skipped while willStartShow is true.
        rlSeats.setVisibility(isSpread ? View.VISIBLE : View.GONE);
    }

    public void setWillStartShow(boolean willStartShow) {
        this.willStartShow = willStartShow;
    }

    public void updateUserGold(int gold) {
        userGold = gold;
        tvMeGold.setText(String.valueOf(userGold));
    }

    /**
     * 金币从 (x, y) 飞到本人的金币上
     */
    public void updateUserGold(int gold, float x, float y, int type) {
        mLogtf.d("updateUserGold gold=" + gold + ",x=" + x + ",y=" + y + ",type=" + type);
        // Only the count changes here; the position and type are just logged. E.g. userGold 10 and
        // gold 5 shows 15.
        addUserGold(gold);
    }

    public void addUserGold(int gold) {
        updateUserGold(userGold + gold);
    }

    public int getUserGoldNum() {
        return userGold;
    }

    public void updateTeamGold(int gold) {
        teamGold = gold;
        tvTeamGold.setText(String.valueOf(teamGold));
    }

    public void addTeamGold(int gold) {
        updateTeamGold(teamGold + gold);
    }

    public void startTeamGoldAnimition(int gold, float x, float y) {
        mLogtf.d("startTeamGoldAnimition gold=" + gold + ",x=" + x + ",y=" + y);
        addTeamGold(gold);
    }

    public int getTeamGoldNum() {
        return teamGold;
    }

    /**
     * 金币动画飞向的位置
     */
    public View getAnchorViews() {
        return tvMeGold;
    }

    public void showShortToast(String msg) {
        XesToastUtils.showToast(msg);
    }

    public void startUserVoiceWave(String from) {
        mLogtf.d("startUserVoiceWave from=" + from);
        ivMeVoiceWave.setVisibility(View.VISIBLE);
    }

    public void stopUserVoiceWave(String from) {
        mLogtf.d("stopUserVoiceWave from=" + from);
        ivMeVoiceWave.setVisibility(View.GONE);
    }

    /**
     * 说话的音量（0 到 30）作为声波的级别
     */
    public void onVolumeUpdate(int volume) {
        ivMeVoiceWave.setImageLevel(volume);
    }

    public void updateVolume(int volume) {
        onVolumeUpdate(volume);
    }

    public void setCourseProgress(int progress) {
        courseProgress = progress;
    }

    public int getCourseProgress() {
        return courseProgress;
    }

    public void initCourseProgress(int progress) {
        courseProgress = progress;
    }

    /**
     * 虚拟队友的视频放在队友的麦位上，从 beginTime 秒放起
     */
    public void startFalseVideo(String path, int beginTime, boolean isLocal, boolean isUse1v2Sdk, String interactionId, String planId) {
        mLogtf.d("startFalseVideo path=" + path + ",isLocal=" + isLocal + ",interactionId=" + interactionId + ",planId=" + planId);
        // Any earlier virtual video is stopped first so at most one plays on the teammate seat.
        stopFalseVideo();
        falseVideoView = new VideoView(mContext);
        flTeamVideo.addView(falseVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        falseVideoView.setVideoPath(path);
        // beginTime is in seconds and VideoView seeks in milliseconds, e.g. 12 becomes 12000.
        falseVideoView.seekTo(beginTime * 1000);
        falseVideoView.start();
        ivTeamHead.setVisibility(View.GONE);
    }

    public void stopFalseVideo() {
        if (falseVideoView != null) {
            falseVideoView.stopPlayback();
            // Removing the view and nulling the field lets onResume, onPause and seekVideoTime
            // skip when no virtual video is on.
            flTeamVideo.removeView(falseVideoView);
            falseVideoView = null;
            ivTeamHead.setVisibility(View.VISIBLE);
        }
    }

    public void seekVideoTime(int second) {
        if (falseVideoView != null) {
            // Seconds to milliseconds, as in startFalseVideo.
            falseVideoView.seekTo(second * 1000);
        }
    }

    public void setRtcPagerListener(RTCPagerListener rtcPagerListener) {
        this.rtcPagerListener = rtcPagerListener;
    }

    public void setRtcPagerStateListener(RtcPagerStateListener rtcPagerStateListener) {
        this.rtcPagerStateListener = rtcPagerStateListener;
    }

    public void setOnMicrophoneStatusChanedListener(OnMicrophoneStatusChanedListener listener) {
        this.onMicrophoneStatusChanedListener = listener;
    }

    public void setOnVoiceTestEndListener(OnVoiceTestEndListener listener) {
        this.onVoiceTestEndListener = listener;
    }

    /**
     * 准备开始的动画，放完时告诉作秀
     */
    public void showReadyGoAnimation() {
        final ReadygoPager readygoPager = new ReadygoPager(mContext);
        flReadyGo.removeAllViews();
        flReadyGo.addView(readygoPager.getRootView());
        readygoPager.setRtcPagerListener(new RTCPagerListener() {
            @Override
            public void startReadyGO() {
            }

            @Override
            public void endReadyGo() {
                // The animation view is removed before the outer listeners run, so they see an
                // empty ready-go area.
                flReadyGo.removeAllViews();
                if (rtcPagerListener != null) {
                    rtcPagerListener.endReadyGo();
                }
                if (rtcPagerStateListener != null) {
                    rtcPagerStateListener.onReadyGoAnimationEnd();
                }
            }
        });
        if (rtcPagerStateListener != null) {
            rtcPagerStateListener.onReadyGoAnimationStart();
        }
        // The start callback fires before bindData so listeners hear of the start before the
        // animation is run.
        readygoPager.bindData();
    }

    /**
     * 作秀上台：16 本人的麦位到 (x1, y1)，17 队友的麦位到 (x2, y2)，18 两个都上；坐标为 -1 的不动
     */
    public void goUpPlatform(int showType, int code, int x1, int y1, int x2, int y2) {
        mLogtf.d("goUpPlatform showType=" + showType + ",code=" + code);
        // Code 18 satisfies both checks, so both seats move; any other code moves none, but the
        // end callback still fires.
        if (code == 16 || code == 18) {
            moveSeat(flMeVideo, x1, y1);
        }
        if (code == 17 || code == 18) {
            moveSeat(flTeamVideo, x2, y2);
        }
        // The end callback is timed to the animation length rather than to an animation listener,
        // so it fires 500 ms after the call whether or not a seat moved.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rtcPagerStateListener != null) {
                    rtcPagerStateListener.onShowAnimationEnd();
                }
            }
        }, PLATFORM_ANIMATION_TIME);
    }

    /**
     * 轮流作秀：台上的人先下来，再把下一个人拉上去
     */
    public void nextGoUpPlatform(final int showType, final int code, final int x1, final int y1, final int x2, final int y2) {
        resetSeats();
        // Seats go back first; after 500 ms the go-down end is reported and goUpPlatform starts,
        // whose own end fires 500 ms later, 1000 ms after this call.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rtcPagerStateListener != null) {
                    rtcPagerStateListener.onGoDownAnimationEnd();
                }
                goUpPlatform(showType, code, x1, y1, x2, y2);
            }
        }, PLATFORM_ANIMATION_TIME);
    }

    public void goDownPlatform() {
        resetSeats();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rtcPagerStateListener != null) {
                    rtcPagerStateListener.onGoDownAnimationEnd();
                }
            }
        }, PLATFORM_ANIMATION_TIME);
    }

    private void moveSeat(View seat, int x, int y) {
        // A negative coordinate on either axis leaves the seat where it is, which covers the -1
        // convention.
        if (x < 0 || y < 0) {
            return;
        }
        int[] location = new int[2];
        seat.getLocationInWindow(location);
        // The window position includes the current translation, so it is added back to get a
        // translation from the layout position; e.g. window x 100, translation 20, target 300
        // gives 220, landing at 80 + 220 = 300.
        seat.animate().translationX(x - location[0] + seat.getTranslationX())
                .translationY(y - location[1] + seat.getTranslationY()).setDuration(PLATFORM_ANIMATION_TIME).start();
    }

    private void resetSeats() {
        // Translation 0 returns each seat to its layout position, undoing any moveSeat.
        flMeVideo.animate().translationX(0).translationY(0).setDuration(PLATFORM_ANIMATION_TIME).start();
        flTeamVideo.animate().translationX(0).translationY(0).setDuration(PLATFORM_ANIMATION_TIME).start();
    }

    public void setVoiceTestText(String text) {
        tvVoiceTest.setText(text);
        // Empty or null text hides the label, which is how endVoiceTest clears it.
        tvVoiceTest.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * 课中跟读测评：显示要读的句子，用本人的声音打分
     */
    public void openVoiceTest(VoiceTestEntity entity) {
        String text = "";
        // Only the first answer detail is read; with no details the evaluator gets an empty
        // sentence.
        if (entity.getSpeechAnswerDetail() != null && !entity.getSpeechAnswerDetail().isEmpty()) {
            text = entity.getSpeechAnswerDetail().get(0).getAnswer();
        }
        mLogtf.d("openVoiceTest text=" + text);
        setVoiceTestText(text);
        startUserVoiceWave("openVoiceTest");
        // The speech delegate is created and initialised once and reused by later tests.
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
            speechManagerDelegate.initSpeechAssessOnline(new SpeechInitParam("RTCVideoPager", true, AppConfig.DEBUG), null);
        }
        SpeechParam speechParam = new SpeechParam();
        speechParam.setEnglish(true);
        speechParam.setStrEvaluator(text);
        speechParam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        speechParam.setBusinessType("RTCVideoPager");
        speechParam.setVad_max_sec("90");
        // Set before starting the evaluator so audio captured from now on is forwarded to it.
        voiceTesting = true;
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onResult(String resultJson) {
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(resultJson, ResultEntityDelegate.class);
                // A result counts only with status 0 and while the test is still open, so a late
                // result after closeVoiceTest cannot end the test twice.
                if (resultEntity.getStatus() == 0 && voiceTesting) {
                    // A normal finish reports isForce 0 with the evaluator's score and speech
                    // duration.
                    endVoiceTest(resultEntity.getScore(), 0, resultEntity.getSpeechDuration());
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                updateVolume(volume);
            }
        });
    }

    /**
     * 老师结束测评：还没出分的交 0 分（强制提交）
     */
    public void closeVoiceTest() {
        // Does nothing when no test is open, so the end listener is not called twice.
        if (voiceTesting) {
            if (speechManagerDelegate != null) {
                speechManagerDelegate.cancel();
            }
            endVoiceTest(0, 1, 0);
        }
    }

    private void endVoiceTest(int score, int isForce, double voiceTime) {
        // Cleared first so captured audio stops going to the evaluator and no later result is
        // accepted.
        voiceTesting = false;
        setVoiceTestText(null);
        stopUserVoiceWave("endVoiceTest");
        if (onVoiceTestEndListener != null) {
            onVoiceTestEndListener.onVoiceTestEndListener(score, isForce, voiceTime);
        }
    }

    /**
     * 关闭浮层：离开 RTC 房间
     */
    public void closePager() {
        releaseRes();
        mView.setVisibility(View.GONE);
    }

    /**
     * 离开 RTC 房间，停掉虚拟视频和测评
     */
    public void releaseRes() {
        // Order matters: the virtual video and the evaluator stop before the engine that feeds
        // audio is destroyed.
        stopFalseVideo();
        if (voiceTesting && speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            voiceTesting = false;
        }
        if (rtcEngine != null) {
            rtcEngine.leaveRoom();
            rtcEngine.destory();
            rtcEngine = null;
        }
        token = null;
    }

    @Override
    public void onResume() {
        if (falseVideoView != null) {
            falseVideoView.start();
        }
    }

    @Override
    public void onPause() {
        if (falseVideoView != null) {
            falseVideoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the delayed show and go-down callbacks so they cannot reach listeners after
        // destroy.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
