/*
 * Runs a voice barrage (danmaku) plugin in a live room. It parses room messages, keeps track of an
 * interaction status string, and turns each change of status into calls on the view and on the
 * bridge classes. onMessage routes each message by topic, and it passes "danmu" or "danmu_f"
 * payloads to handleJson, which acts only when the status changes: "1" opens the barrage, "2"
 * stops it and "3" ends it. The interaction id, the status and the openView flag are shared by
 * message handling, ending and uploading. The view calls back through the Presenter methods to
 * upload recognized words and to ask about language, course ids, pid and speech support.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.driver;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.group1v6.MotivateBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.config.VoiceBarrageHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.log.VoiceBarrageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.model.VoiceBarrageModel;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.mvp.VoiceBarrageContract;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.view.VoiceBarrageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the voice barrage view. It keeps per-interaction state that changes only through
 * onMessage, handleJson and endVoiceBarrage.
 */
public class VoiceBarrageDriver extends BaseLivePluginDriver implements VoiceBarrageContract.Presenter {
    /**
     * May be null; handleJson rebuilds it when status "1" arrives and it is null.
     */
    protected VoiceBarrageContract.View voiceBarragView;
    private VoiceBarrageContract.Model voiceBarragmodel;
    /**
     * Latest interaction id from a message. It is mirrored into VoiceBarrageLog.interactId, sent
     * with uploads and passed to the bridge open and close events.
     */
    private String interactionId;
    /**
     * Last status that was acted on ("1", "2" or "3"). It starts as null and endVoiceBarrage
     * resets it to "", so a later "1" is handled again and not dropped as a duplicate.
     */
    private String status;
    /**
     * Barrage topic that is handled only outside training mode.
     */
    private final static String TOPIC_KEY_WORD_T = "danmu";
    /**
     * Barrage topic that is handled only in training mode.
     */
    private final static String TOPIC_KEY_WORD_F = "danmu_f";
    /**
     * Set when status "1" opens the barrage and cleared on status "3". It gates stopping on "2",
     * the close event on "3" and result publishing on "107".
     */
    private boolean openView = false;
    //用于判断是否支持语音
    boolean supportVoice = true;

    /**
     * Builds the model and the view at once, so voiceBarragView is non-null from construction
     * until something clears it.
     */
    public VoiceBarrageDriver(ILiveRoomProvider liveRoomProvider, Bundle bundleInfoBean) {
        super(liveRoomProvider, bundleInfoBean);
        voiceBarragmodel = new VoiceBarrageModel(getLiveRoomProvider().getHttpManager());
        createBarrageView();
    }

    protected void createBarrageView() {
        voiceBarragView = new VoiceBarrageView(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
        voiceBarragView.setPresenter(this);
    }


    /**
     * Adds an empty overlay at the "voicebarrage_view" level in the "live_video" region, with a
     * button that starts a barrage under a random interaction id without any room message.
     */
    private void addTestBut() {
        EmptyRelePlugView view = new EmptyRelePlugView(mLiveRoomProvider.getWeakRefContext().get());
        LiveViewRegion region = new LiveViewRegion("live_video");
        String levelName = getPluginConfData().getViewLevel("voicebarrage_view");

        mLiveRoomProvider.addView(this, view, levelName, region);
        final Random random = new Random();
        Button button = new Button(mLiveRoomProvider.getWeakRefContext().get());
        button.setText("语音弹幕");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    // The random value is in the range 0 to 999, for example 417, which becomes
                    // interaction id "417".
                    int roundNUm = random.nextInt(1000);
                    QuestionActionBridge.questionPublishEvent(VoiceBarrageDriver.class, "110", interactionId, false);
                    if (voiceBarragView != null) {
                        interactionId =  (roundNUm+"");
                        supportVoice = true;
                        VoiceBarrageLog.interactId = interactionId;
                        isCloseMsg(true);
                        voiceBarragView.startVoiceBarrage("notice");
                    }
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                // Runs after the try block, so the click is tracked even when starting the barrage
                // threw.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = 150;
        view.addView(button, params);
    }

    //销毁的方法
    @Override
    public void onDestroy() {
        // Only the view is released; the model and the status fields stay as they are.
        if (voiceBarragView != null) {
            voiceBarragView.onDestroy();
        }
    }

    @Override
    public void onMessage(final String topic, String messageJson) {
        // A JSONException anywhere in the parsing or handling is printed and the message is
        // dropped.
        try {
            JSONObject json = new JSONObject(messageJson);
            // The flag sits on the outer message, but handleJson sees only the inner object, so it
            // is copied onto the inner object first.
            boolean localInitTopic = json.optBoolean("local_init_topic");
            switch (topic) {
                case TOPIC_KEY_WORD_T: {
                    // Outside training mode only "danmu" counts; the check in the next case is the
                    // mirror image.
                    if (isInTraningMode()) {
                        return;
                    }
                    JSONObject obj = json.getJSONObject(topic);
                    obj.put("local_init_topic", localInitTopic);
                    handleJson(topic, obj);
                    break;
                }
                case TOPIC_KEY_WORD_F: {
                    if (!isInTraningMode()) {
                        return;
                    }
                    JSONObject obj = json.getJSONObject(topic);
                    obj.put("local_init_topic", localInitTopic);
                    handleJson(topic, obj);
                    break;
                }
                // A mode switch ends the barrage whatever the current status is.
                case "mode":
                    endVoiceBarrage();
                    break;
                case "10105": {
                    // getString throws if "interactId" is missing, and the message is then dropped
                    // through the catch.
                    interactionId = json.getString("interactId");
                    VoiceBarrageLog.interactId = interactionId;
                    // The praise is shown with the type given by the teacher's message.
                    int showType = json.getInt("showType");
                    if (voiceBarragView != null) {
                        voiceBarragView.receiveTeacherPraise(showType);
                    }
                    break;
                }
                case "10107": {
                    interactionId = json.getString("interactId");
                    VoiceBarrageLog.interactId = interactionId;
                    JSONObject data = json.optJSONObject("data");
                    LiveDanmakuEntity liveDanmakuEntity = new LiveDanmakuEntity();
                    String stuId = data.optString("stuId");
                    String irsId = mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId();
                    // Marks the danmaku as the student's own when the sender's stuId equals this
                    // student's IRC id.
                    liveDanmakuEntity.setMine(irsId.equals(stuId));
                    // getString requires "message", "headImg" and "name"; if any is missing, the
                    // whole message is dropped.
                    liveDanmakuEntity.setMessage(data.getString("message"));
                    liveDanmakuEntity.setImgPath(data.getString("headImg"));
                    liveDanmakuEntity.setName(data.getString("name"));
                    if (voiceBarragView != null) {
                        voiceBarragView.receiveDanmakuMsg(liveDanmakuEntity);
                    }
                    break;
                }
                case "111":
                    // A teacher reminder reaches the view only while the barrage is open (status
                    // "1").
                    if ("1".equals(status)) {
                        if (voiceBarragView != null) {
                            voiceBarragView.receiveTeacherRemind();
                        }
                    }
                    break;
                case "107":
                    String newStatus = json.optString("status", "");
                    // This message carries its own status; the stored status field is not read or
                    // changed here.
                    if ("2".equals(newStatus)) {
                        if (voiceBarragView != null && openView) {
                            // The raw message is forwarded for the result view only if this client
                            // actually opened the barrage.
                            ResultViewBridge.onIrcPub(getClass(), 7, json.toString(), 2, 0);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the id, the voice support and the status from an inner barrage object. It acts only
     * when the status differs from the stored one: a sequence "1", "1", "2" runs start once and
     * then stop.
     */
    private void handleJson(String topic, JSONObject json) {
        try {
            if (json.has("interactId")) {
                interactionId = json.optString("interactId");
            }
            // An unSupportVoice of 1 turns speech off, any other value turns it on, and an absent
            // key keeps the previous setting.
            if (json.has("unSupportVoice")) {
                supportVoice = !(json.optInt("unSupportVoice") == 1);
            }
            String status = json.getString("status");
            // optInt gives 0 when roundNum is missing.
            int roundNum = json.optInt("roundNum");
            VoiceBarrageLog.interactId = interactionId;
            boolean localInitTopic = json.optBoolean("local_init_topic");
            // Repeated pushes of the same status are ignored, so start, stop and close each run
            // once per change.
            if (status.equals(this.status)) {
                return;
            }
            this.status = status;
            if ("1".equals(this.status)) {
                openView = true;
                // The open event is published before the view is started.
                QuestionActionBridge.questionPublishEvent(VoiceBarrageDriver.class, topic, interactionId, roundNum, localInitTopic);
                if (voiceBarragView == null) {
                    createBarrageView();
                }
                if (voiceBarragView != null) {
                    isCloseMsg(true);
                    voiceBarragView.startVoiceBarrage("notice");
                }
            } else if ("2".equals(this.status)) {
                if (voiceBarragView != null && openView) {
                    VideoScaleBridge.videoScaleEnable(getClass(), true);
                    isCloseMsg(false);
                    voiceBarragView.stopVoiceBarrage();
                }
            } else if ("3".equals(this.status)) {
                isCloseMsg(false);
                endVoiceBarrage();
                if (openView) {
                    openView = false;
                    QuestionActionBridge.questionCloseEvent(VoiceBarrageDriver.class, topic, this.interactionId,false, localInitTopic);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared end path for status "3" and for "mode" messages. MotivateBridge is told the
     * interaction ended even when the view is null.
     */
    private void endVoiceBarrage() {
        status = "";
        MotivateBridge.onInterEnd(getClass(), interactionId);
        if (voiceBarragView != null) {
            isCloseMsg(false);
            voiceBarragView.endVoiceBarrage();
        }
    }

    //上传语音弹幕到服务器
    @Override
    public void uploadVoiceBarrage(final String word, int assesstime, final HttpCallBack callBack) {
        int bizid = getLiveRoomProvider().getDataStorage().getPlanInfo().getBizId();
        // The plan id must be numeric; otherwise Integer.parseInt throws here before any request
        // is made.
        int modeId = Integer.parseInt(getLiveRoomProvider().getDataStorage().getPlanInfo().getId());
        String stuIrcId = getLiveRoomProvider().getDataStorage().getEnterConfig().getStuIrcId();
        String psimPsId = getLiveRoomProvider().getDataStorage().getUserInfo().getPsim().getPsId();
        String avatar = getLiveRoomProvider().getDataStorage().getUserInfo().getAvatar();
        // The nickname is used, and the real name is the fallback when the nickname is empty.
        String name = XesStringUtils.isEmpty(getLiveRoomProvider().getDataStorage().getUserInfo().getNickName())
                ? getLiveRoomProvider().getDataStorage().getUserInfo().getRealName()
                : getLiveRoomProvider().getDataStorage().getUserInfo().getNickName();
        String ircRooms = GsonUtils.toJson(getLiveRoomProvider().getDataStorage().getEnterConfig().getIrcRooms());

        // The URL from the module's init config takes precedence; the constant is used only when
        // that value is empty.
        String defaultUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, VoiceBarrageHttpConfig.BARRAGE_UPLOAD);
        if (XesStringUtils.isEmpty(defaultUrl)) {
            defaultUrl = VoiceBarrageHttpConfig.URL_UPLOAD_VOICE_BARRAGE;
        }
        voiceBarragmodel.uploadVoiceBarrage(
                defaultUrl,
                bizid,
                modeId,
                interactionId,
                word,
                stuIrcId,
                ircRooms,
                psimPsId,
                avatar,
                name,
                assesstime,
                callBack);
    }

    //判断英语是否需要使用英文语音识别
    @Override
    public boolean useEnglishRecognition() {

        // When the provider, the storage or the plan info is missing, the answer is false.
        if (getLiveRoomProvider() == null || getLiveRoomProvider().getDataStorage() == null
                || getLiveRoomProvider().getDataStorage().getPlanInfo() == null) {
            return false;
        }
        String[] subjectIds = getLiveRoomProvider().getDataStorage().getPlanInfo().getSubjectIds();
        //所有科目id都为 3 或 24 时才使用
        boolean useEnglish = false;
        // Every subject id must be "3" or "24". {"3","24"} gives true, {"3","2"} gives false, and
        // an empty array gives false because useEnglish is never set.
        for (String army : subjectIds) {

            if (!"3".equals(army) && !"24".equals(army)) {
                return false;
            }
            useEnglish = true;
        }
        return useEnglish;

    }

    @Override
    public String getCourseId() {
        // Joins the subject ids with commas, for example {"3","24"} becomes "3,24". Missing data
        // or no ids give "".
        StringBuilder stringBuffer = new StringBuilder();
        if (getLiveRoomProvider() == null || getLiveRoomProvider().getDataStorage() == null
                || getLiveRoomProvider().getDataStorage().getPlanInfo() == null) {
            return stringBuffer.toString();
        }
        String[] subjectIds = getLiveRoomProvider().getDataStorage().getPlanInfo().getSubjectIds();
        if (subjectIds == null || subjectIds.length <= 0) {
            return stringBuffer.toString();
        }
        for (int i = 0; i < subjectIds.length; i++) {
            //科目id以逗号拼接
            if (i < subjectIds.length - 1) {
                stringBuffer.append(subjectIds[i]).append(",");
            } else {
                stringBuffer.append(subjectIds[i]);
            }
        }
        return stringBuffer.toString();
    }

    //根据年级id返回pid
    @Override
    public String getPid() {

        // There are no null checks here, unlike the two methods above.
        String[] gradeIds = getLiveRoomProvider().getDataStorage().getPlanInfo().getGradeIds();
        String[] xiaoxue = {"1", "2", "3", "4", "5", "6", "7", "14", "15", "18", "19", "23"};
        boolean isXiaoXue = false;
        // If any grade id is in the list, the first pid is returned: {"8","3"} gives "1103824",
        // while {"8","9"} gives "1103823".
        for (String gradeId : gradeIds) {
            for (String xiaoxueGradeId : xiaoxue) {
                if (xiaoxueGradeId.equals(gradeId)) {
                    isXiaoXue = true;
                }
            }
        }
        String pid = "";
        pid = isXiaoXue ? "1103824" : "1103823";
        return pid;
    }

    @Override
    public boolean isUseSpeech() {
        // Reflects the latest unSupportVoice value seen by handleJson, and it starts as true.
        return supportVoice;
    }

    /**
     * Despite its name, true sends 1 to MessageActionBridge and false sends 0. Callers pass true
     * when the barrage starts and false when it stops or ends.
     */
    private void isCloseMsg(boolean isShow) {
        MessageActionBridge.questionShow(getClass(), isShow ? 1 : 0);
    }

    /**
     * Training mode is worked out from the room's current mode. It picks which of the two barrage
     * topics is honoured.
     */
    private boolean isInTraningMode() {
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }
}
