/*
 * Drives the live voice barrage: it reacts to room topic snapshots and to four notice types,
 * tracks the barrage status, interaction id and voice-support flag, and forwards commands to the
 * view. Topics and notices that arrive before onLiveInited creates the view are queued and
 * replayed there, topics first. Status "1" starts the barrage, "2" stops it and "3" ends it; a
 * status equal to the last applied one is ignored. View work runs inside posted runnables. The
 * view calls back in to upload a message, which this class fills in from the live info and user
 * info.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.log.VoiceBarrageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.model.VoiceBarrageModel;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.mvp.VoiceBarrageContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.view.TestPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.view.VoiceBarrageView;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.OnTheSpotEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceBarragePresenter extends LiveBaseBll implements NoticeAction, TopicAction, VoiceBarrageContract.Presenter {

    /**
     * Topic key read in normal mode; training mode reads TOPIC_KEY_WORD_F instead (see
     * handleTopic).
     */
    private static final String TOPIC_KEY_WORD_T = "danmu";
    private static final String TOPIC_KEY_WORD_F = "danmu_f";

    private VoiceBarrageContract.Model voiceBarragmodel;
    private VoiceBarrageContract.View voiceBarragView;
    /**
     * Holds the last applied status, which each new status is compared against so repeats do
     * nothing. onModeChange clears it so that the next status after a mode switch is applied
     * again.
     */
    private String status;
    /**
     * Refreshed from every handled status topic or 107 notice; when true, isUserSpeech returns
     * false regardless of the pattern.
     */
    boolean unSupportVoice = false;
    /**
     * Holds the latest interactId from any handled topic or notice; it is sent with uploads and
     * with the end-of-barrage events.
     */
    private String interactionId;
    /**
     * These queues hold messages received while voiceBarragView is still null; both are drained in
     * onLiveInited.
     */
    private Queue<JSONObject> mPendingTopicQueue = new LinkedList<>();
    private Queue<JSONObject> mPendingNoticeQueue = new LinkedList<>();
    private LiveAppUserInfo mLiveAppUserInfo;

    public VoiceBarragePresenter(final Activity context, LiveBll2 liveBll2) {
        super(context, liveBll2);
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isLiveMsg) {
        logger.d("onTopic: " + data.toString());
        if (null == voiceBarragView) {
            mPendingTopicQueue.offer(data);
        } else {
            handleTopic(data);
        }
    }

    @Override
    public void onNotice(String s1, String s2, JSONObject data, int noticeType) {
        logger.d("onNotice: " + data.toString());
        if (null == voiceBarragView) {
            try {
                // The notice type is not part of the payload, so it is stored in the JSON object
                // under saved_notice_type and read back on replay. This changes the caller's
                // object.
                data.put("saved_notice_type", noticeType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPendingNoticeQueue.offer(data);
        } else {
            handleNotice(data, noticeType);
        }
    }

    // 107 弹幕状态, 10105 老师表扬, 10107 弹幕消息, 111 老师提醒
    @Override
    public int[] getNoticeFilter() {
        return new int[]{107, 10105, 10107, 111};
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // The model and view are created and wired before the queues are drained, because the
        // replayed handlers post runnables that need voiceBarragView.
        mLiveAppUserInfo = LiveAppUserInfo.getInstance();
        voiceBarragmodel = new VoiceBarrageModel(getHttpManager());
        voiceBarragView = new VoiceBarrageView(mContext, getLiveViewAction(), getInfo);
        voiceBarragView.setPresenter(this);
        // Every buffered topic is handled before any buffered notice, so the relative order
        // between a topic and a notice that both arrived before init is not kept.
        JSONObject topicData = mPendingTopicQueue.poll();
        while (null != topicData) {
            handleTopic(topicData);
            topicData = mPendingTopicQueue.poll();
        }
        JSONObject noticeData = mPendingNoticeQueue.poll();
        while (null != noticeData) {
            // optInt yields 0 if the type is missing; that falls to the default branch of
            // handleNotice and is ignored.
            handleNotice(noticeData, noticeData.optInt("saved_notice_type"));
            noticeData = mPendingNoticeQueue.poll();
        }
    }


    @Override
    public void uploadVoiceBarrage(String message, int pid, HttpCallBack callBack) {
        // liveId is parsed from the string id, and the IRC nickname is sent as the source.
        int bizId = mGetInfo.getBizId();
        int liveId = Integer.valueOf(mGetInfo.getId());
        String sourse = mGetInfo.getIrcNick();
        String stuId = mLiveAppUserInfo.getPsimId();
        String headImg = mLiveAppUserInfo.getHeadImg();
        // The nickname is preferred; the real name is used only when the nickname is empty.
        String name = !XesStringUtils.isEmpty(mLiveAppUserInfo.getNickName())
                ? mLiveAppUserInfo.getNickName() : mLiveAppUserInfo.getRealName();
        String ircRooms = mGetInfo.getIrcRoomsJson();
        String property = mGetInfo.getProperties(7, BusinessHttpConfig.BARRAGE_UPLOAD);
        // A non-empty configured upload path overrides the default URL.
        String path = TextUtils.isEmpty(property) ? BusinessHttpConfig.URL_UPLOAD_VOICE_BARRAGE : property;
        voiceBarragmodel.uploadVoiceBarrage(path, bizId, liveId, interactionId, message, sourse, ircRooms, stuId, headImg, name, pid, callBack);
    }

    /**
     * 所有学科都是 3 或 24 时使用英文识别
     */
    @Override
    public boolean useEnglishRecognization() {
        boolean isEnglish = false;
        String[] subjectIds = mGetInfo.getSubjectIds();
        // Any subject outside the two ids resets the flag and stops the loop. For example,
        // {"3","24"} returns true and {"3","2"} returns false. An empty array returns false
        // because the loop never runs.
        for (String subjectId : subjectIds) {
            if ("3".equals(subjectId) || "24".equals(subjectId)) {
                isEnglish = true;
            } else {
                isEnglish = false;
                break;
            }
        }
        return isEnglish;
    }

    @Override
    public String getCourseId() {
        StringBuilder subjectBuilder = new StringBuilder();
        if (mGetInfo.getSubjectIds() != null && mGetInfo.getSubjectIds().length > 0) {
            // Joins the subject ids with commas and no trailing comma; for example, {"3","24"}
            // gives "3,24". A null or empty array yields an empty string.
            for (int i = 0; i < mGetInfo.getSubjectIds().length; i++) {
                if (i < mGetInfo.getSubjectIds().length - 1) {
                    subjectBuilder.append(mGetInfo.getSubjectIds()[i] + ",");
                } else {
                    subjectBuilder.append(mGetInfo.getSubjectIds()[i]);
                }
            }
        }
        String subjects = subjectBuilder.toString();
        return subjects;
    }

    @Override
    public String getPid() {
        String gradeIds = mGetInfo.getGradeIds();
        // gradeIds is a comma-separated list, and one listed id among its parts is enough; for
        // example, "2,30" matches on "2".
        String[] gradeId = gradeIds.split(",");
        boolean hasPrimary = false;
        for (String grade : gradeId) {
            if ("1".equals(grade) || "2".equals(grade) || "3".equals(grade)
                    || "4".equals(grade) || "5".equals(grade) || "6".equals(grade)
                    || "7".equals(grade) || "14".equals(grade) || "15".equals(grade)
                    || "18".equals(grade) || "19".equals(grade) || "23".equals(grade)) {
                hasPrimary = true;
            }
        }
        String pid;
        // Chooses between two fixed pid strings depending on whether any grade matched.
        if (hasPrimary) {
            pid = "1103824";
        } else {
            pid = "1103823";
        }
        return pid;
    }

    @Override
    public boolean isUserSpeech() {
        if (unSupportVoice) {
            return false;
        }
        // Speech is off when the voice-support flag is set, when live info is not yet available,
        // or for pattern 54.
        return mGetInfo != null && 54 != mGetInfo.getPattern();
    }

    private void handleTopic(JSONObject data) {
        try {
            String danmuKey = TOPIC_KEY_WORD_T;
            // Each mode reacts only to its own barrage object within the topic.
            if (isInTraningMode()) {
                danmuKey = TOPIC_KEY_WORD_F;
            }
            if (data.has(danmuKey)) {
                JSONObject danmu = data.getJSONObject(danmuKey);
                // interactId and the voice-support flag are stored before the status check, so a
                // repeated status still refreshes them. If status is missing, getString throws and
                // the exception is caught below, after interactionId has already been updated.
                interactionId = danmu.optString("interactId");
                VoiceBarrageLog.interactId = interactionId;
                String status = danmu.getString("status");
                unSupportVoice = danmu.optInt("unSupportVoice") == 1;
                // A status equal to the last applied one returns early, so a repeated topic
                // snapshot does not restart or stop the barrage again.
                if (status.equals(this.status)) {
                    return;
                }
                this.status = status;
                // On start, isCloseMsg receives true and the view starts with "topic" as its
                // source.
                if ("1".equals(status)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != voiceBarragView) {
                                isCloseMsg(true);
                                voiceBarragView.startVoiceBarrage("topic");
                            }
                        }
                    });
                } else if ("2".equals(status)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != voiceBarragView) {
                                isCloseMsg(false);
                                voiceBarragView.stopVoiceBarrage();
                                // On stop, a TeacherPubFalseEvent carrying the topic's danmu
                                // object is posted for other modules.
                                TeacherPubFalseEvent event = new TeacherPubFalseEvent();
                                event.setData(danmu);
                                event.setType(2);
                                event.setPluginId(7);
                                EventBus.getDefault().post(event);
                            }
                        }
                    });
                } else if ("3".equals(status)) {
                    // Status 3 calls isCloseMsg directly on the calling thread, while
                    // endVoiceBarrage posts the view work.
                    isCloseMsg(false);
                    endVoiceBarrage();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an OnTheSpotEvent and ends the view. interactionId is read when the runnable runs, so
     * the event carries the id that is current at that moment, not the one current at the call.
     */
    private void endVoiceBarrage() {
        post(new Runnable() {
            @Override
            public void run() {
                OnTheSpotEvent onTheSpotEvent = new OnTheSpotEvent();
                onTheSpotEvent.setInteractionId(interactionId);
                EventBus.getDefault().post(onTheSpotEvent);
                isCloseMsg(false);
                if (null != voiceBarragView) {
                    voiceBarragView.endVoiceBarrage();
                }
            }
        });
    }

    @Override
    public void onModeChange(String mode, String lastMode, boolean isPlayback) {
        super.onModeChange(mode, lastMode, isPlayback);
        // Clearing status lets the first status that arrives in the new mode be applied even if it
        // equals the old one. The barrage is ended on every mode change.
        status = "";
        endVoiceBarrage();
    }

    private void handleNotice(JSONObject data, int noticeType) {
        switch (noticeType) {
            case 107:
                try {
                    // The from field separates the two modes. In training mode only ids starting
                    // with f pass; in normal mode those are dropped. An empty from passes only
                    // outside training mode. For example, "f1" in training mode is handled and
                    // "t1" is not.
                    String rolePlayId = data.optString("from");
                    if (!TextUtils.isEmpty(rolePlayId)) {
                        if (isInTraningMode() && !rolePlayId.startsWith("f")) {
                            return;
                        }
                        if (!isInTraningMode() && rolePlayId.startsWith("f")) {
                            return;
                        }
                    } else if (isInTraningMode()) {
                        return;
                    }
                    // Here interactId and status are both required; if either is missing,
                    // getString throws and the rest of the notice is skipped by the catch.
                    interactionId = data.getString("interactId");
                    VoiceBarrageLog.interactId = interactionId;
                    String status = data.getString("status");
                    unSupportVoice = data.optInt("unSupportVoice") == 1;
                    if (status.equals(this.status)) {
                        return;
                    }
                    this.status = status;
                    if ("1".equals(status)) {
                        //强制关闭投屏界面
                        ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
                        event.setNoticeType(106);
                        EventBus.getDefault().post(event);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != voiceBarragView) {
                                    isCloseMsg(true);
                                    voiceBarragView.startVoiceBarrage("notice");
                                }
                            }
                        });
                    } else if ("2".equals(status)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != voiceBarragView) {
                                    // Unlike the topic path, a stop from a notice also re-enables
                                    // scaling through BusinessUtil.
                                    BusinessUtil.setScaleEnable(mContext, true);
                                    isCloseMsg(false);
                                    voiceBarragView.stopVoiceBarrage();
                                    TeacherPubFalseEvent event = new TeacherPubFalseEvent();
                                    event.setData(data);
                                    event.setType(2);
                                    event.setPluginId(7);
                                    EventBus.getDefault().post(event);
                                }
                            }
                        });
                    } else if ("3".equals(status)) {
                        isCloseMsg(false);
                        endVoiceBarrage();
                        //通知关闭结果页
                        QuestionResultEvent event = new QuestionResultEvent();
                        event.setInteractionId(interactionId);
                        event.setNoticeType(107);
                        EventBus.getDefault().post(event);
                        Log.e("PkTrace", "========>VoiceBarragePresenter  notifyRolePlay send questionResultEvent");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Praise updates interactionId and passes showType to the view; a missing showType
            // drops the notice.
            case 10105:
                try {
                    interactionId = data.getString("interactId");
                    VoiceBarrageLog.interactId = interactionId;
                    final int showType = data.getInt("showType");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != voiceBarragView) {
                                voiceBarragView.receiveTeacherPraise(showType);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 111:
                // A reminder is shown only while the last applied status is "1"; it does not touch
                // interactionId.
                if ("1".equals(status)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != voiceBarragView) {
                                voiceBarragView.receiveTeacherRemind();
                            }
                        }
                    });
                }
                break;
            case 10107:
                try {
                    interactionId = data.getString("interactId");
                    VoiceBarrageLog.interactId = interactionId;
                    JSONObject messageData = data.optJSONObject("data");
                    LiveDanmakuEntity liveDanmakuEntity = new LiveDanmakuEntity();
                    // An entry is marked as the user's own when the stuId in its data equals this
                    // client's IRC nickname.
                    liveDanmakuEntity.setMine(mGetInfo.getIrcNick().equals(messageData.optString("stuId")) ? true : false);
                    // message, headImg and name are required; if any is missing, getString throws
                    // and the message is not shown.
                    liveDanmakuEntity.setMessage(messageData.getString("message"));
                    liveDanmakuEntity.setImgPath(messageData.getString("headImg"));
                    liveDanmakuEntity.setName(messageData.getString("name"));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != voiceBarragView) {
                                voiceBarragView.receiveDanmakuMsg(liveDanmakuEntity);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The view is released only if onLiveInited created it.
        super.onDestroy();
        if (null != voiceBarragView) {
            voiceBarragView.onDestroy();
        }
    }

    private void initTestView() {
        // Places a TestPager overlay at level 100 of the live view.
        LiveVideoLevel liveVideoLevel = new LiveVideoLevel(100);
        TestPager testPager = new TestPager(mContext, this, getLiveViewAction());
        getLiveViewAction().addView(liveVideoLevel, testPager.getRootView());
    }

    private void isCloseMsg(boolean enable) {
        // Forwards enable unchanged to autoDisableLiveMessage: true when the barrage starts, false
        // when it stops or ends. It does nothing if the service is not registered or the live info
        // is missing.
        ILiveMsgService liveMsgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (null != liveMsgService && null != mGetInfo) {
            liveMsgService.autoDisableLiveMessage(enable);
        }
    }
}
