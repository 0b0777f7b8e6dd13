/*
 * Connects live-room messages to the video-call business object. onLiveInited creates a
 * VideoCallHelper and picks the record-live implementation for new recorded lessons outside
 * training mode, or the standard one otherwise; every later callback skips its work while that
 * object is null. Teacher commands arrive in two ways: as type 125 notices handled by status, and
 * as the video_mic topic. For the topic, only a change in the open flag starts or stops the call,
 * but the student list is read again on every open topic. Hand-raise and give-up messages go back
 * as 125 notices, sent to the tutor when from starts with f and to the main teacher otherwise.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.os.cpu.CpuUsage;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.IVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.VideoCallBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.VideoCallHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.VideoCallRecordLiveBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.util.StuNameUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.message.IRCState;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频连麦（插件 102）：老师的 125 通知和 video_mic 主题开关连麦、选人、更新举手人数，
 * 学生的举手和放弃以 125 通知发给老师
 */
public class VideoCallDriver extends LiveBaseBll implements NoticeAction, TopicAction, IVideoCallLog {
    /**
     * Null until onLiveInited, then holds the record-live or the standard implementation chosen
     * there.
     */
    private IVideoCallAction mVideoCallBll;
    private VideoCallHelper mVideoCallHelper;
    /** 主题里上一次的开关状态 */
    private boolean topicOpen;

    public VideoCallDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Built before the business object because both implementations take it as a constructor
        // argument.
        mVideoCallHelper = new VideoCallHelper(getInfo, getLiveHttpAction(), this);
        // 新录播的上课时间用录播的连麦
        if (getInfo.isNewRecordLive() && !isInTraningMode()) {
            // Training mode falls through to the standard implementation even in a new recorded
            // lesson.
            mVideoCallBll = new VideoCallRecordLiveBll(mContext, this, getInfo, mVideoCallHelper, this);
        } else {
            mVideoCallBll = new VideoCallBll(mContext, this, getInfo, mVideoCallHelper, this);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Only type 125 notices are passed to onNotice.
        return new int[]{125};
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        // Notices that arrive before onLiveInited are dropped.
        if (mVideoCallBll == null) {
            return;
        }
        // Read once for all statuses; a missing key gives a default value instead of an exception.
        String interactId = data.optString("interactId");
        String from = data.optString("from");
        // A status that matches none of the cases is ignored.
        switch (data.optInt("status")) {
            case VideoCallConfig.STATUS_ON:
                // TEMP_VALUE_NOTICE marks this call as coming from a notice, while the topic path
                // passes TEMP_VALUE_TOPIC.
                mVideoCallBll.videoCallOn(interactId, from, data.optInt("rtcPushArea"), VideoCallConfig.TEMP_VALUE_NOTICE);
                break;
            case VideoCallConfig.STATUS_OFF:
                mVideoCallBll.videoCallOff(VideoCallConfig.TEMP_VALUE_NOTICE);
                break;
            case VideoCallConfig.STATUS_HANDNUM:
                mVideoCallBll.videoCallHandNum(data.optInt("handNum"));
                break;
            case VideoCallConfig.STATUS_CHOOSE:
                choose(data);
                break;
            case VideoCallConfig.STATUS_TEACHER_QUIT:
                mVideoCallBll.teacherQuit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTopic(LiveTopic topic, JSONObject bulletSubject, boolean isReload) {
        // Topics that arrive before onLiveInited, or without a bullet subject, are ignored and
        // leave topicOpen unchanged.
        if (mVideoCallBll == null || bulletSubject == null) {
            return;
        }
        // 培训模式用 f 开头的主题
        JSONObject videoMic = bulletSubject.optJSONObject(isInTraningMode() ? "video_mic_f" : "video_mic");
        // A missing video_mic object also leaves topicOpen as it is, so a later open still counts
        // as a change.
        if (videoMic == null) {
            return;
        }
        boolean open = videoMic.optBoolean("open");
        // Reacts only to changes: starting from false, the sequence true, true, false starts the
        // call once and stops it once.
        if (open != topicOpen) {
            topicOpen = open;
            if (open) {
                // Reads interactId, from and rtcPushArea from the topic object instead of from a
                // notice.
                mVideoCallBll.videoCallOn(videoMic.optString("interactId"), videoMic.optString("from"),
                        videoMic.optInt("rtcPushArea"), VideoCallConfig.TEMP_VALUE_TOPIC);
            } else {
                mVideoCallBll.videoCallOff(VideoCallConfig.TEMP_VALUE_TOPIC);
            }
        }
        // Runs on every open topic, including reloads, so the current student list is pushed even
        // when open has not changed.
        if (open) {
            choose(videoMic);
        }
    }

    /**
     * 老师选中上麦的学生：data 里的学生列表，自己在不在里面
     */
    private void choose(JSONObject data) {
        // When data has no array, the list stays empty and hasSelf stays false, but
        // videoCallChoose is still called.
        List<StudentEntity> list = new ArrayList<>();
        boolean hasSelf = false;
        JSONArray users = data.optJSONArray("data");
        if (users != null) {
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.optJSONObject(i);
                StudentEntity entity = new StudentEntity(user.optString("id"), user.optString("name"));
                entity.setClassName(user.optString("className"));
                entity.setMp4url(user.optString("mp4url"));
                entity.setBeginTime(user.optInt("beginTime"));
                entity.setDuration(user.optInt("duration"));
                list.add(entity);
                // Compares each id as a string with the logged-in student's id; any single match
                // sets hasSelf.
                if (TextUtils.equals(entity.getId(), mGetInfo.getStuId())) {
                    hasSelf = true;
                }
            }
        }
        // orderType reads as 0 when the key is absent.
        mVideoCallBll.videoCallChoose(data.optInt("orderType"), list, hasSelf);
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        // The base class handles the mode change first, then the business object is told.
        super.onModeChange(oldMode, mode, isPresent);
        if (mVideoCallBll != null) {
            mVideoCallBll.onModeChange(oldMode, mode, isPresent);
        }
    }

    @Override
    public void onVisitorLogin() {
        super.onVisitorLogin();
        if (mVideoCallBll != null) {
            mVideoCallBll.onVisitorLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoCallBll != null) {
            mVideoCallBll.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoCallBll != null) {
            mVideoCallBll.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Base teardown runs before the business object's destroy.
        super.onDestroy();
        if (mVideoCallBll != null) {
            mVideoCallBll.destroy();
        }
    }

    /**
     * 被老师禁言时不能要麦
     */
    public boolean isChatForbidden() {
        // A missing IRCState counts as not forbidden.
        IRCState ircState = getInstance(IRCState.class);
        return ircState != null && ircState.isDisable();
    }

    public boolean isVerticalLive() {
        // Returns false when mGetInfo is null.
        return mGetInfo != null && mGetInfo.isVerticalLive();
    }

    @Override
    public boolean isInTraningMode() {
        return super.isInTraningMode();
    }

    /**
     * 开关直播声音：自己上麦时关掉直播流的声音
     */
    public void openRtmpVolume(boolean isOn) {
        BasePlayerFragment playerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (playerFragment != null) {
            // Volume is all or nothing on both channels, 1 for on and 0 for off. Nothing happens
            // when no player fragment is found for this context.
            playerFragment.setVolume(isOn ? 1f : 0f, isOn ? 1f : 0f);
        }
    }

    /**
     * 我要上麦：status 6 的 125 通知，from 以 f 开头时发给辅导老师
     */
    public void requestMicro(int applyNum, int linkNum, int network, String from, int isNew, int isRenewal,
                             int isRecommend, String teacherName, String className, String interactId) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", "125");
            // The status comes from VideoCallConfig, while type is sent as the string "125".
            data.put("status", VideoCallConfig.STATUS_REQUEST_MIC);
            data.put("id", mGetInfo.getStuId());
            data.put("name", StuNameUtil.getShowName());
            data.put("image", StuNameUtil.getHeadImg());
            data.put("linkNum", linkNum);
            data.put("applyNum", applyNum);
            data.put("network", network);
            data.put("isNew", isNew);
            // isRenewal is sent under the key isContinue, and isRecommend under the key
            // recommended.
            data.put("isContinue", isRenewal);
            data.put("recommended", isRecommend);
            data.put("tutorName", teacherName);
            data.put("className", className);
            // Turns the CPU ratio into a whole percentage: 0.237 becomes 23.7, and the int cast
            // truncates it to 23.
            data.put("appCpuRatio", (int) (CpuUsage.getCpuInfo().appCpuRatio * 100.0));
            data.put("interactId", interactId);
            // The recipient depends on from; see sendNotice.
            sendNotice(from, data);
            log("举手：" + data);
        } catch (Exception e) {
            // JSON or sampling failures are logged rather than thrown, and if they happen before
            // sendNotice, nothing is sent.
            loge("举手错误", e);
        }
    }

    /**
     * 取消举手：status 7 的 125 通知
     */
    public void giveupMicro(String from, String interactId) {
        try {
            JSONObject data = new JSONObject();
            data.put("type", "125");
            // A give-up carries only status, student id and interactId, with none of the
            // hand-raise details.
            data.put("status", VideoCallConfig.STATUS_GIVEUP_MIC);
            data.put("id", mGetInfo.getStuId());
            data.put("interactId", interactId);
            sendNotice(from, data);
            log("取消举手" + data);
        } catch (Exception e) {
            loge("取消举手错误", e);
        }
    }

    private void sendNotice(String from, JSONObject data) {
        // from "f1" goes to the tutor, while "t1" or null goes to the main teacher.
        if (from != null && from.startsWith("f")) {
            sendNoticeToCoun(data);
        } else {
            sendNoticeToMain(data);
        }
    }

    @Override
    public void log(String msg) {
        // Both log methods write to the inherited mLogtf, which is how this driver serves as the
        // IVideoCallLog passed to the business objects.
        mLogtf.d(msg);
    }

    @Override
    public void loge(String msg, Throwable throwable) {
        mLogtf.e(msg, throwable);
    }
}
