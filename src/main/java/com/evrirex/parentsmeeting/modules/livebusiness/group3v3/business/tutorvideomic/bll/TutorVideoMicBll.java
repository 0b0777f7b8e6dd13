/*
 * Runs the student side of a private video link with a tutor teacher, driven by type 167 notices:
 * an invite (business 1) shows a waiting pager and sets the main teacher to volume 0, and an agree
 * joins a separate RTC tutor channel. A hang-up, a 30000 ms timeout, the teacher going offline, a
 * switch to training mode or the start of another interactive activity tears the link down. Eight
 * boolean flags, set from live notices and from the topic snapshot, record which activities are
 * open; while any is set, an invite is answered with business 4 instead of 5 and no pager is
 * shown. The tutor channel token comes from the cached RTC config, or from an HTTP request when
 * that config is missing or its token fails to init. Teardown restores the main teacher to volume
 * 100 and re-applies the student's own camera and mic mute state to the shared engine.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.bll;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.midatec.omni.RTCChannel;
import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GroupClassInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcToken;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.log.TutorLinkMicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.pager.TutorAwaitLinkPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits mContext, mGetInfo, mViewManager and mShareDataManager, which every method here reads.
 */
public class TutorVideoMicBll extends BusinessBaseBll implements TutorVideoMicAction {

    public static final String TAG = "tutorVideo";

    /**
     * Each flag is true while its activity is published, and isExclusive() returns true if any one
     * is set. onNotice and onTopic are the only writers.
     */
    private boolean gamePub;
    private boolean photoWallPub;
    private boolean groupPhotoPub;
    private boolean superSpeakerPub;
    private boolean groupSpeechPub;
    private boolean rollPub;
    private boolean groupAudioOpen;
    private boolean group1v1Pub;

    private RTCEngine rtcEngine;
    /**
     * Main class sub channel from GroupSpeechVideo, fetched lazily; here it is used only to change
     * the main teacher's remote volume.
     */
    private RTCChannel mainChannel;
    /**
     * Renderer for the teacher's video in the tutor channel, created when the teacher joins and
     * handed to the pager.
     */
    private SurfaceView surfaceView;
    private UserRTCStatus userRTCStatus;
    /**
     * Set on the main thread after an invite and cleared by removeTutorAwaitPager; breakMic and
     * breakOffLinkMic treat null as nothing to tear down.
     */
    private TutorAwaitLinkPager tutorAwaitLinkPager;
    private LiveBll2 liveBll2;
    private LiveHttpAction liveHttpAction;
    private Handler mainHandler;
    /**
     * Looked up lazily on the first stream message; while no IrcDispatch is found, stream messages
     * are dropped.
     */
    private IrcDispatch mIrcDispatch;

    // 老师的RTC openId
    private int teacherId;
    private long myStuId;
    private GroupClassInfo classInfo;

    private final LogToFile mLogtf;
    private final LiveAndBackDebug liveAndBackDebug;

    public TutorVideoMicBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                            LiveBll2 liveBll2, LiveHttpAction liveHttpAction) {
        super(context, liveViewAction, getInfo);
        this.liveBll2 = liveBll2;
        this.liveHttpAction = liveHttpAction;
        mLogtf = new LogToFile(context, TAG);
        // Long.parseLong throws NumberFormatException when the student id is null or not numeric,
        // so construction fails on such info.
        myStuId = Long.parseLong(mGetInfo.getStuId());
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    @Override
    public void onNotice(String s, String s1, JSONObject jsonObject, int type) {
        mLogtf.d("onNotice===" + jsonObject.toString());
        // In training mode every notice returns here, so the flags keep their last values.
        if ("in-training".equals(mGetInfo.getMode())) {
            return;
        }
        switch (type) {
            case 127:
                gamePub = jsonObject.optBoolean("pub");
                if (gamePub) {
                    breakMic();
                }
                break;
            case 136:
                photoWallPub = jsonObject.optBoolean("pub");
                if (photoWallPub) {
                    breakMic();
                }
                break;
            case 148:
                groupAudioOpen = jsonObject.optBoolean("pub");
                if (groupAudioOpen) {
                    breakMic();
                }
                break;
            case 175:
                group1v1Pub = jsonObject.optBoolean("pub");
                if (group1v1Pub) {
                    breakMic();
                }
                break;
            case 146:
                // operateType 1 opens the group photo and breaks the link, 3 closes it, and any
                // other value leaves groupPhotoPub unchanged.
                int operateType = jsonObject.optInt("operateType");
                if (operateType == 1) {
                    groupPhotoPub = true;
                    breakMic();
                } else if (operateType == 3) {
                    groupPhotoPub = false;
                }
                // 继续按超级演讲者处理
            case 135:
                superSpeakerPub = jsonObject.optBoolean("pub");
                if (superSpeakerPub) {
                    breakMic();
                }
                break;
            case 129:
                groupSpeechPub = jsonObject.optBoolean("pub");
                if (groupSpeechPub) {
                    breakMic();
                }
                break;
            case 131:
                rollPub = jsonObject.optBoolean("pub");
                if (rollPub) {
                    breakMic();
                }
                break;
            case 167:
                // Example: business 1 while rollPub is true replies 4 and opens nothing; with all
                // flags false it replies 5 and opens the waiting pager. Business 2 breaks the link
                // with -1, so no reply is sent back.
                int business = jsonObject.optInt("business");
                if (business == 1) {
                    TutorLinkMicLog.sno103_1(liveAndBackDebug);
                    if (isExclusive()) {
                        sendTeacherMessage(4);
                    } else {
                        sendTeacherMessage(5);
                        awaitLinkMic();
                    }
                } else if (business == 2) {
                    TutorLinkMicLog.sno103_5(liveAndBackDebug);
                    breakOffLinkMic(-1, "老师已挂断");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts only while a pager exists, sending business 7 to the tutor and showing the interruption
     * toast.
     */
    private void breakMic() {
        if (tutorAwaitLinkPager != null) {
            TutorLinkMicLog.sno103_5(liveAndBackDebug);
            breakOffLinkMic(7, "连麦被中断，音视频互动中");
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean bl) {
        JSONObject jsonObject1 = jsonObject.optJSONObject("slide_3v3_test");
        if (jsonObject1 != null) {
            gamePub = jsonObject1.optBoolean("pub");
        }
        jsonObject1 = jsonObject.optJSONObject("photo_to_answer");
        if (jsonObject1 != null) {
            photoWallPub = jsonObject1.optBoolean("pub");
        }
        jsonObject1 = jsonObject.optJSONObject("take_photos_interact");
        if (jsonObject1 != null) {
            int operateType = jsonObject1.optInt("operateType");
            if (operateType == 1) {
                groupPhotoPub = true;
            } else if (operateType == 3) {
                groupPhotoPub = false;
            }
        }
        jsonObject1 = jsonObject.optJSONObject("slide_speaker");
        if (jsonObject1 != null) {
            superSpeakerPub = jsonObject1.optBoolean("pub");
        }
        jsonObject1 = jsonObject.optJSONObject("3v3_collective_speech");
        if (jsonObject1 != null) {
            groupSpeechPub = jsonObject1.optBoolean("pub");
        }
        jsonObject1 = jsonObject.optJSONObject("3v3_appointed_speech");
        if (jsonObject1 != null && jsonObject1.optBoolean("pub")) {
            rollPub = jsonObject1.optBoolean("pub");
        }
        jsonObject1 = jsonObject.optJSONObject("3v3_audio_speech");
        if (jsonObject1 != null && jsonObject1.optBoolean("pub")) {
            groupAudioOpen = jsonObject1.optBoolean("pub");
        }
        jsonObject1 = jsonObject.optJSONObject("1v1_speech");
        if (jsonObject1 != null && jsonObject1.optBoolean("pub")) {
            group1v1Pub = jsonObject1.optBoolean("pub");
        }
    }

    @Override
    public void onModeChange(String s, String s1, boolean b) {
        if ("in-training".equals(s1)) {
            breakOffLinkMic(-1, "");
            RTCControler.getInstance(mContext).removeRtcEngineEventListener(getIRTCEngineEventListener());
        }
    }

    /**
     * True while any of the eight activity flags is set.
     */
    private boolean isExclusive() {
        return groupSpeechPub || rollPub || groupAudioOpen || gamePub || photoWallPub || groupPhotoPub || superSpeakerPub || group1v1Pub;
    }

    /**
     * The pager is built in a posted task, so tutorAwaitLinkPager is still null right after this
     * returns. Each call restarts the 30000 ms timeout; if agreeLinkMic or refuseLinkMic does not
     * clear it first, runnable breaks the link with business -1.
     */
    public void awaitLinkMic() {
        mLogtf.d("awaitLinkMic");
        // 创建一个等待连麦视图
        if (tutorAwaitLinkPager == null) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tutorAwaitLinkPager = new TutorAwaitLinkPager(mContext, TutorVideoMicBll.this, mGetInfo, mViewManager);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Added at the tutor link layer, filling the whole live view.
                    mViewManager.addView(LiveVideoLevel.LEVEL_LIVE_TUTOR_VIDEO_LINK_MIC, tutorAwaitLinkPager.getRootView(), layoutParams);
                }

            });
        }
        // 降低主老师的声音
        setMainTeacherVolume(0);

        // The main handler is made on the first invite and kept. agreeLinkMic, refuseLinkMic and
        // breakOffLinkMic use it without a null check, so awaitLinkMic must have run first.
        if (mainHandler == null) {
            mainHandler = AppMainHandler.createMainHandler();
        }
        // Removing first keeps only one pending timeout when invites repeat.
        mainHandler.removeCallbacks(runnable);

        mainHandler.postDelayed(runnable, 30000);
    }

    /**
     * Called when the student accepts. Clears all pending work on mainHandler, including the
     * timeout, reports business 6, then creates a fresh tutor channel on the shared engine. A
     * cached config's tutor token is tried first. With no config it returns early and leaves
     * setRtcStatus to the fetch callback. A non-zero init code also triggers a fetch but still
     * applies the caller's flags here.
     */
    public void agreeLinkMic(boolean hasCamera, boolean hasMic) {
        if (mGetInfo == null) {
            return;
        }
        mLogtf.d("agreeLinkMic");
        mainHandler.removeCallbacksAndMessages(null);
        // 发送给老师就绪
        sendTeacherMessage(6);
        // The tutor's RTC id, matched against uids in the channel callbacks; parseInt throws if
        // the teacher id is not numeric.
        teacherId = Integer.parseInt(mGetInfo.getTeacherId());
        //创建子频道
        tutorChannel = new RTCChannel(getRtcEngine());
        RtcConfigEngity rtcConfigEngity = mGetInfo.getRtcConfig();
        if (rtcConfigEngity == null) {
            getRtcToken();
            return;
        } else {
            String token = rtcConfigEngity.getTutorToken();
            int code = tutorChannel.initWithToken(token);
            if (code == 0) {
                RTCChannel.IRTCChannelEventListener irtcChannelEventListener = createIRTCChannelEventListener();
                tutorChannel.setEventListener(irtcChannelEventListener);
                tutorChannel.joinChannel();
                mLogtf.d("joinChannel");
            } else {
                getRtcToken();
            }
        }
        setRtcStatus(hasCamera, hasMic);
    }

    /**
     * Sends a type 167 message to the tutor through liveBll2. -1 means send nothing, so timeouts
     * and teacher-side hang-ups end the link without a reply. Codes sent here: 3 on refuse, 4 when
     * an activity is exclusive, 5 while waiting, 6 on agree, 7 on interruption.
     */
    public void sendTeacherMessage(int business) {
        if (business == -1) {
            return;
        }
        if (liveBll2 != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // type goes out as the string "167", while business stays a number.
                jsonObject.put("type", String.valueOf(167));
                jsonObject.put("business", business);
                jsonObject.put("from", liveBll2.getCounTeacherStr());
                liveBll2.sendMessageCoun(jsonObject);
                mLogtf.d("sendMessage : " + jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                mLogtf.d("sendMessage : e = " + e.getMessage());
            } catch (Exception e) {
                // Any other failure while sending goes to the crash reporter instead of
                // propagating.
                XrsCrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * 挂断
     */
    public void disconnectLinkMic() {
        // The channel is left and destroyed but the reference is kept, and the next agree replaces
        // it.
        if (tutorChannel != null) {
            tutorChannel.leaveChannel();
            tutorChannel.destroy();
        }
        // 恢复主老师的声音
        setMainTeacherVolume(100);
        if (getRtcEngine() != null) {
            // Local mute is restored from the student's enable flags in UserRTCStatus, overriding
            // the mute settings setRtcStatus made for the link.
            getRtcEngine().muteLocalVideo(!getUserRtcStatus().isEnableVideo());
            getRtcEngine().muteLocalAudio(!getUserRtcStatus().isEnableAudio());
            RTCControler.getInstance(mContext).removeRtcEngineEventListener(getIRTCEngineEventListener());
        }
    }

    /**
     * 主动拒绝连麦
     */
    public void refuseLinkMic() {
        mainHandler.removeCallbacksAndMessages(null);
        sendTeacherMessage(3);
        setMainTeacherVolume(100);
        removeTutorAwaitPager();
    }

    /**
     * 移除等待连麦pager
     */
    public void removeTutorAwaitPager() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tutorAwaitLinkPager != null) {
                    tutorAwaitLinkPager.removeStartTime();
                    tutorAwaitLinkPager.onDestroy();
                    mViewManager.removeView(tutorAwaitLinkPager.getRootView());
                }
                tutorAwaitLinkPager = null;
            }
        });
    }

    /**
     * Builds the tutor channel callbacks. Only events whose uid equals teacherId matter: the
     * teacher joining sets up the video view, the first video frame marks the pager ready, and the
     * teacher going offline ends the link. Token errors start a fresh fetch, and stream messages
     * go on to IrcDispatch.
     */
    public RTCChannel.IRTCChannelEventListener createIRTCChannelEventListener() {
        return new RTCChannel.IRTCChannelEventListener() {
            @Override
            public void remoteUserJoinWithUid(String channelId, long openId) {
                super.remoteUserJoinWithUid(channelId, openId);
                mLogtf.d("remoteUserJoinWithUid==" + openId);
                // openId is a long and teacherId an int, so the int is widened for the compare.
                if (openId == teacherId) {
                    // 老师加入
                    UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(openId);
                    if (userRTCStatus != null) {
                        userRTCStatus.setJoined(true);
                    }
                    GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
                    // The cast keeps the low 32 bits, enough here because openId already equals an
                    // int teacherId.
                    groupHonorStudent.setStuId((int) openId);
                    groupHonorStudent.setStuName(mGetInfo.getTeacherName());
                    groupHonorStudent.setEnName(mGetInfo.getTeacherName());
                    groupHonorStudent.setIconUrl(mGetInfo.getTeacherIMG());
                    groupHonorStudent.setMe(false);
                    groupHonorStudent.setTeacher(true);
                    groupHonorStudent.setEnergy(0);
                    groupHonorStudent.setGold(0);
                    if (userRTCStatus != null) {
                        userRTCStatus.setGroupHonorStudent(groupHonorStudent);
                    }
                    // 创建老师的SurfaceView
                    surfaceView = tutorChannel.createRendererView();
                    // A null renderer skips all video setup, leaving the pager without a teacher
                    // view.
                    if (surfaceView != null) {
                        tutorChannel.setupRemoteVideo(surfaceView, openId);
                        // 设置老师的SurfaceView
                        tutorAwaitLinkPager.setTeacherSurfaceView(surfaceView);
                        tutorChannel.setRemoteRenderMode(openId, RTCEngine.RTCVideoRenderMode.RTCVideoRenderModeFit);
                        // Mirroring is switched off on the shared engine, not only on this
                        // channel.
                        getRtcEngine().setRemoteMirror(false);
                        tutorChannel.setRemoteVolume(teacherId, 100);
                    }
                }

            }

            @Override
            public void remotefirstVideoRecvWithUid(String channelId, long uid) {
                super.remotefirstVideoRecvWithUid(channelId, uid);
                mLogtf.d("remotefirstVideoRecvWithUid==" + uid);
                if (uid == teacherId) {
                    // The flag is set on the callback thread. The view refresh is posted to the
                    // main thread and first checks that the pager still exists.
                    tutorAwaitLinkPager.setVideoPrepared(true);
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tutorAwaitLinkPager != null) {
                                tutorAwaitLinkPager.invalidateTeacherView();
                            }
                        }
                    });
                }
            }

            @Override
            public void remotefirstAudioRecvWithUid(String channelId, long uid) {
                super.remotefirstAudioRecvWithUid(channelId, uid);
                mLogtf.d("remotefirstAudioRecvWithUid==" + uid);
            }

            @Override
            public void didOccurError(String channelId, RTCEngine.RTCEngineErrorCode errorCode) {
                super.didOccurError(channelId, errorCode);
                // Only invalid or expired tokens are handled: getRtcToken fetches a new token and
                // initialises the same tutorChannel again.
                if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == errorCode
                        || RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == errorCode) {
                    getRtcToken();
                }
            }

            @Override
            public void localUserJoinedWithUid(String channelId, long uid) {
                super.localUserJoinedWithUid(channelId, uid);
                mLogtf.d("localUserJoinedWithUid==" + uid);
                // 本人加入
            }

            @Override
            public void didOfflineOfUid(String channelId, long uid) {
                super.didOfflineOfUid(channelId, uid);
                // The teacher leaving ends the link with no reply and no toast.
                if (uid == teacherId) {
                    // 老师掉线，挂断
                    breakOffLinkMic(-1, "");
                }

            }

            @Override
            public void onRemoteVideoStateChanged(String userId, long uid, int state) {
                super.onRemoteVideoStateChanged(userId, uid, state);
            }

            @Override
            public void onStreamMessage(long uid, final byte[] data) {
                super.onStreamMessage(uid, data);
                if (mIrcDispatch == null) {
                    mIrcDispatch = ProxUtil.getProxUtil().get(mContext, IrcDispatch.class);
                }
                if (mIrcDispatch == null) {
                    return;
                }
                // Bytes are decoded with the platform default charset and dispatched with source
                // "rtc".
                mIrcDispatch.dispatchMessage(new String(data), "rtc");
            }
        };
    }

    /**
     * RTC回调
     */
    private RTCEngine.IRtcEngineEventListener engineListener;

    /**
     * Of the engine callbacks, only reportAudioVolumeOfSpeaker does work, forwarding each
     * speaker's volume to the pager while it exists; the rest log or do nothing.
     */
    public RTCEngine.IRtcEngineEventListener getIRTCEngineEventListener() {
        if (engineListener == null) {
            engineListener = new RTCEngine.IRtcEngineEventListener() {
                @Override
                public void remoteUserJoinWitnUid(long uid) {

                }

                @Override
                public void remotefirstVideoRecvWithUid(long uid) {
                    mLogtf.d("remotefirstVideoRecvWithUid==" + uid);
                }

                @Override
                public void remotefirstAudioRecvWithUid(long uid) {
                    mLogtf.d("remotefirstAudioRecvWithUid==" + uid);
                }

                @Override
                public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {

                }

                @Override
                public void localUserJoindWithUid(long uid) {

                }

                @Override
                public void didOfflineOfUid(long uid) {

                }

                @Override
                public void reportAudioVolumeOfSpeaker(long uid, int volume) {
                    if (tutorAwaitLinkPager != null) {
                        tutorAwaitLinkPager.reportAudioVolumeOfSpeaker(uid, volume);
                    }
                }

                @Override
                public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
                }

                @Override
                public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

                }

                @Override
                public void didVideoMuted(long uid, boolean muted) {

                }

                @Override
                public void didAudioMuted(long uid, boolean muted) {

                }

                @Override
                public void connectionChangedToState(RTCConnectionStateType state, String reason) {

                }

                @Override
                public void onRemoteVideoStateChanged(long uid, int state) {
                }

            };
        }
        return engineListener;
    }

    public RTCEngine getRtcEngine() {
        // Cached after the first non-null lookup; a null result is looked up again on the next
        // call.
        if (rtcEngine == null) {
            rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        }
        return rtcEngine;
    }

    public RTCChannel getMainRTCChannel() {
        // Cached after the first non-null lookup, like getRtcEngine.
        if (mainChannel == null) {
            mainChannel = ProxUtil.getProxUtil().get(mContext, GroupSpeechVideo.class).getSubChannel();
        }
        return mainChannel;
    }

    // 调整主老师的音量
    private void setMainTeacherVolume(int volume) {
        if (getMainRTCChannel() != null) {
            mLogtf.d("setMainTeacherVolume   volume==" + volume);
            // parseInt throws if the main teacher id is not numeric.
            getMainRTCChannel().setRemoteVolume(Integer.parseInt(mGetInfo.getMainTeacherId()), volume);
        }
    }


    /**
     * Created anew on each agree and shared with getRtcToken's callback, which initialises and
     * joins it.
     */
    private RTCChannel tutorChannel;

    // 断开连麦
    public void breakOffLinkMic(int business, String hint) {
        if (tutorAwaitLinkPager != null) {
            mLogtf.d("breakOffLinkMic   business==" + business + " hint==" + hint);
            mainHandler.removeCallbacksAndMessages(null);
            removeTutorAwaitPager();
            sendTeacherMessage(business);
            if (!TextUtils.isEmpty(hint)) {
                BigLiveToast.showToast(hint);
            }
            disconnectLinkMic();
        }
    }

    /**
     * Timeout task for an unanswered invite; business -1 sends no reply.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            breakOffLinkMic(-1, "");
        }
    };

    /**
     * Synchronized, so callers build requests one at a time; the HTTP call itself is asynchronous.
     * On success the tutor token is stored in a new RtcConfigEngity on mGetInfo, so later agrees
     * skip the fetch, and the existing tutorChannel is initialised and joined.
     */
    private synchronized void getRtcToken() {
        if (mGetInfo == null) {
            return;
        }
        RtcTokenParams rtcTokenParams = new RtcTokenParams();
        rtcTokenParams.setBizId(mGetInfo.getBizId());
        // getClassInfo returns a blank GroupClassInfo when nothing is cached.
        rtcTokenParams.setPkId(getClassInfo().getPkId());
        rtcTokenParams.setPlanId(Integer.parseInt(mGetInfo.getId()));
        rtcTokenParams.setAppVersionNumber(String.valueOf(AppUtils.getAppVersionCode(mContext)));
        rtcTokenParams.setSystemName("android");
        rtcTokenParams.setPsId(LiveAppUserInfo.getInstance().getPsimId());
        liveHttpAction.sendJsonPost(getTokenUrl(), rtcTokenParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                String json = responseEntity.getJsonObject().toString();
                RtcToken rtcToken = JsonUtil.jsonToObject(json, RtcToken.class);
                RtcConfigEngity rtcConfigEngity = new RtcConfigEngity();
                rtcConfigEngity.setTutorToken(rtcToken.getTokenInCounselor());
                mGetInfo.setRtcConfig(rtcConfigEngity);
                // Uses the tutorChannel current when the response arrives; a non-zero code skips
                // the join, but the status below is still applied.
                int code = tutorChannel.initWithToken(rtcToken.getTokenInCounselor());
                if (code == 0) {
                    RTCChannel.IRTCChannelEventListener irtcChannelEventListener = createIRTCChannelEventListener();
                    tutorChannel.setEventListener(irtcChannelEventListener);
                    tutorChannel.joinChannel();
                }
                // Camera and mic availability are read from permissions here because the caller's
                // flags are not carried through the request.
                boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
                boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
                setRtcStatus(hasCamera, hasMic);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    /**
     * Records camera and mic availability on the student's status, enables and mutes local capture
     * to match, unmutes the teacher's remote streams and registers the engine listener. Example:
     * hasCamera true and hasMic false enables video, disables audio and mutes it.
     */
    private void setRtcStatus(boolean hasCamera, boolean hasMic) {
        if (getRtcEngine() != null) {
            getUserRtcStatus().setHasCamera(hasCamera);
            getUserRtcStatus().setHasMic(hasMic);
            getRtcEngine().enableLocalVideo(hasCamera);
            getRtcEngine().enableLocalAudio(hasMic);
            getRtcEngine().muteLocalAudio(!hasMic);
            getRtcEngine().muteLocalVideo(!hasCamera);
            getRtcEngine().muteRemoteVideo(teacherId, false);
            getRtcEngine().muteRemoteAudio(teacherId, false);
        }
        // Registration runs even when no engine was found.
        RTCControler.getInstance(mContext).addRtcEngineEventListener(getIRTCEngineEventListener());
    }


    public String getTokenUrl() {
        // The token URL is read from the properties of the module chosen by getModuleId.
        return mGetInfo.getProperties(getModuleId(), "gropuingGetRtcToken");
    }

    public GroupClassInfo getClassInfo() {
        if (classInfo == null) {
            // The cache key is the class-info prefix joined with the plan id; an empty cache gives
            // a new blank GroupClassInfo.
            String json = mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(),
                    "", 1);
            if (TextUtils.isEmpty(json)) {
                classInfo = new GroupClassInfo();
            } else {
                classInfo = JsonUtil.jsonToObject(json, GroupClassInfo.class);
            }
        }
        return classInfo;
    }

    /**
     * Returns 101 for the 3v3 pattern, 218 for 1v6 and 0 otherwise; the value selects which
     * module's properties hold the token URL.
     */
    public int getModuleId() {
        int type = 0;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            type = 101;
        } else if (LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            type = 218;
        }
        return type;
    }

    @Override
    public void onDestroy() {
        if (mainHandler != null) {
            // Only the 30000 ms timeout is cancelled on this handler.
            mainHandler.removeCallbacks(runnable);
        }
        // The tutor channel is left and destroyed here only while a pager still exists.
        if (tutorAwaitLinkPager != null) {
            tutorAwaitLinkPager.onDestroy();
            if (tutorChannel != null) {
                tutorChannel.leaveChannel();
                tutorChannel.destroy();
            }
        }
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(getIRTCEngineEventListener());
    }

    /**
     * Student status from RTCControler keyed by the numeric student id, cached on first use. It
     * holds both the link settings and the flags restored on disconnect.
     */
    private UserRTCStatus getUserRtcStatus() {
        if (userRTCStatus == null) {
            userRTCStatus = RTCControler.getUserRTCStatus(mContext, Integer.parseInt(mGetInfo.getStuId()));
        }
        return userRTCStatus;
    }

}
