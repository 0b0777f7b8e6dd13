/*
 * Receives live-room link-mic messages, filters them by whether the room is in training mode,
 * parses their JSON and forwards the resulting call events and topic snapshots to the AudioCallBll
 * built in the constructor. Notice messages are dispatched by a numeric status, while topic pushes
 * become an AudioCallTopic. The interactId of the last notice is kept in a field and reused by
 * every forwarded call and by the outgoing requestMicro and giveUpMicro messages. A real mode
 * change, a call-off notice or a closed topic makes the driver destroy itself. The public methods
 * offer player control, an HTTP apply request and IRC notices to callers such as the Bll, which is
 * handed this driver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.AudioCallTopic;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.RaiseHandRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.util.AudioCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.StuNameUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioCallDriver extends BaseLivePluginDriver {
    private final AudioCallBll mAudioCallBll;
    private final AudioCallLog mBusinessLog;
    private final DLLoggerToDebug mDebugLog;
    /**
     * Room mode seen at construction or at the last "mode" message, kept so that onModeChange runs
     * only when the stored value really differs.
     */
    private String mCurrentMode;
    /**
     * Null until the first notice is parsed; topic pushes never change it.
     */
    private String interactId;

    public AudioCallDriver(ILiveRoomProvider provider, Bundle pluginArgs) {
        super(provider, pluginArgs);
        mBusinessLog = new AudioCallLog(provider.getDLLogger());
        mDebugLog = new DLLoggerToDebug(provider.getDLLogger(), "AudioCallLog");
        mAudioCallBll = new AudioCallBll(this, mDebugLog, mBusinessLog);
        mCurrentMode = provider.getDataStorage().getRoomData().getMode();
    }

    @Override
    public void onDestroy() {
        if (mAudioCallBll != null) {
            mAudioCallBll.destroy();
        }
    }

    @Override
    public void onMessage(final String type, final String data) {

        // Training mode accepts only counselor-room topics ("link_mic_f") and main mode only
        // main-room topics ("link_mic"); notice types pass both branches and are filtered later by
        // their "from" field.
        if (isInTrainingMode()) {
            if (TextUtils.equals(type, "link_mic")) {
                // 在训练模式主房间，接受不处理主房间的通知消息
                return;
            }
        } else {
            if (TextUtils.equals(type, "link_mic_f")) {
                // 在主房间模式主房间，接受不处理辅导老师房间的通知消息
                return;
            }
        }

        if (TextUtils.equals(type, "link_mic_notice")) {
            onReceiveNotice(data);
        } else if (TextUtils.equals(type, "link_mic_info")) {
            onReceiveNotice(data);
        } else if (TextUtils.equals(type, "link_mic")) {
            onReceiveTopic(data);
        } else if (TextUtils.equals(type, "link_mic_f")) {
            onReceiveTopic(data);
        } else if (TextUtils.equals(type, "mode")) {
            // The message body is ignored here; the new mode is read back from room data.
            String newMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
            if (!TextUtils.equals(mCurrentMode, newMode)) {
                mCurrentMode = newMode;
                // Runs once per actual change, because mCurrentMode was updated just before the
                // call.
                onModeChange();
            }
        }
    }

    /**
     * Lets the Bll react to the new mode first, then removes this driver, so one driver instance
     * serves one mode.
     */
    protected void onModeChange() {
        if (mAudioCallBll != null) {
            mAudioCallBll.onModeChange();
        }
        // 销毁自己
        destroySelf();
    }

    protected void onReceiveNotice(final String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing "from" defaults to "t", so such notices are treated as main-room notices;
            // a leading "f" marks the counselor room, the same split requestMicro uses to route
            // replies.
            String from = jsonObject.optString("from", "t");
            int status = jsonObject.optInt("status");
            String interactId = jsonObject.optString("interactId");
            int linkType = jsonObject.optInt("linkType", 0);
            // The value of the "finish" key is read here and passed only to audioCallChoose.
            boolean isStart = jsonObject.optBoolean("finish", false);
            if (from.startsWith("t") && isInTrainingMode()) {
                // 在训练模式主房间，接受不处理辅导老师房间的消息
                return;
            }
            if (from.startsWith("f") && !isInTrainingMode()) {
                // 在主房间模式主房间，接受不处理主房间的辅导老师房间的消息
                return;
            }
            // This is stored after the room filter above. A dropped notice keeps the id that
            // later calls and outgoing messages use.
            this.interactId = interactId;
            // Status 1 turns the call on, 2 turns it off and destroys the driver, 3 updates
            // raise-hand and link counts, 4 delivers a selection list and 5 switches between main
            // and counselor teacher; any other status does nothing beyond the id stored above.
            switch (status) {
                case 1:
                    mBusinessLog.sno100_1(interactId, "notice");
                    audioCallOn(from, linkType);
                    break;
                case 2:
                    mBusinessLog.sno102_1(interactId);
                    audioCallOff(from, linkType);
                    break;
                case 3: {
                    int handNum = jsonObject.optInt("handNum", 0);
                    int linkNum = jsonObject.optInt("linkNum", 0);
                    raiseHandCount(handNum, linkNum);
                }
                break;
                case 4: {
                    // 选人
                    boolean isNext = jsonObject.optBoolean("isNext");
                    JSONArray dataArr = jsonObject.optJSONArray("data");
                    List<StuStatusShowEntity> stuStatusShowEntityList = new ArrayList<>();
                    StuStatusShowEntity stuStatusShowEntity;
                    boolean inOnMic = false;
                    // A missing "data" array makes the loop run zero times, so an empty list is
                    // still forwarded; a bad entry is skipped on its own by the inner catch.
                    for (int i = 0; dataArr != null && i < dataArr.length(); i++) {
                        stuStatusShowEntity = new StuStatusShowEntity();
                        try {
                            JSONObject jsonObject2 = dataArr.getJSONObject(i);
                            stuStatusShowEntity.setId(jsonObject2.optInt("id"));
                            stuStatusShowEntity.setImg(jsonObject2.optString("img"));
                            stuStatusShowEntity.setName(jsonObject2.optString("name"));
                            stuStatusShowEntity.setDefault(false);
                            stuStatusShowEntity.setOnMic(jsonObject2.optBoolean("isOnMic"));

                            // Ids are compared as strings, e.g. id 123 matches uid "123"; for the
                            // own entry the image is replaced by the user's avatar, and inOnMic
                            // becomes true only when that own entry is on the mic.
                            if (TextUtils.equals(String.valueOf(stuStatusShowEntity.getId()), LiveBussUtil.getMyUid(mLiveRoomProvider.getDataStorage()))) {
                                stuStatusShowEntity.setMe(true);
                                stuStatusShowEntity.setImg(mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar());
                                if (stuStatusShowEntity.isOnMic()) {
                                    // 选中当前人
                                    inOnMic = true;
                                }
                            }
                            stuStatusShowEntityList.add(stuStatusShowEntity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    audioCallChoose(from, linkType, inOnMic, isNext, isStart, stuStatusShowEntityList);
                }
                break;
                // Falls into default, which only breaks, so switching has no further effect.
                case 5:
                    // 主辅导老师切换
                    audioCallSwitch(from, linkType);
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param data 话题推送
     */
    protected void onReceiveTopic(final String data) {
        // 是否是训练模式区分主辅
        String type = isInTrainingMode() ? "link_mic_f" : "link_mic";
        try {
            JSONObject root = new JSONObject(data);
            // The payload nests the topic under the key equal to the accepted message type; when
            // that key is absent the method returns without calling the Bll or destroying itself.
            JSONObject lincMic = root.optJSONObject(type);
            if (lincMic == null) {
                return;
            }
            AudioCallTopic audioCallTopic = new AudioCallTopic();
            audioCallTopic.open = lincMic.optBoolean("open");
            audioCallTopic.from = lincMic.optString("from");
            audioCallTopic.interactId = lincMic.optString("interactId");
            audioCallTopic.linkType = lincMic.optInt("linkType");
            List<StuStatusShowEntity> stuStatusShowEntityList = new ArrayList<>();
            JSONArray data1 = lincMic.optJSONArray("data");
            if (data1 != null && data1.length() > 0) {
                StuStatusShowEntity stuStatusShowEntity;
                JSONObject jsonObject2;
                // Unlike the notice parser, a bad entry here throws out of the whole loop to the
                // outer catch, so no topic at all reaches the Bll; only the own entry gets an
                // image, from StuNameUtil.
                for (int i = 0; i < data1.length(); i++) {
                    jsonObject2 = data1.getJSONObject(i);
                    stuStatusShowEntity = new StuStatusShowEntity();
                    stuStatusShowEntity.setId(jsonObject2.optInt("id"));
                    stuStatusShowEntity.setName(jsonObject2.optString("name"));
                    stuStatusShowEntity.setDefault(false);
                    stuStatusShowEntity.setOnMic(jsonObject2.optBoolean("isOnMic", false));
                    if (String.valueOf(stuStatusShowEntity.getId())
                            .equals(LiveBussUtil.getMyUid(mLiveRoomProvider.getDataStorage()))) {
                        stuStatusShowEntity.setMe(true);
                        stuStatusShowEntity.setImg(StuNameUtil.getHeadImg());
                    }
                    stuStatusShowEntityList.add(stuStatusShowEntity);
                }
            }
            audioCallTopic.data = stuStatusShowEntityList;
            // The Bll always sees the topic, open or closed, before a closed topic destroys the
            // driver.
            mAudioCallBll.onTopic(audioCallTopic);
            if (!audioCallTopic.open) {
                // 话题没有 销毁
                destroySelf();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void audioCallOn(String from, int linkType) {
        // Uses the interactId field just set by the notice being handled, tagging the source as
        // "notice".
        mAudioCallBll.audioCallOn(from, interactId, linkType, "notice");
    }

    protected void audioCallOff(String from, int linkType) {
        // Forwarding happens before destroySelf so the Bll can end the call while the driver still
        // exists.
        mAudioCallBll.audioCallOff(from, interactId, linkType, "notice");
        // 销毁自己
        destroySelf();
    }

    protected void raiseHandCount(int handNum, int linkNum) {
        mAudioCallBll.raiseHandCount(handNum, linkNum);
    }

    protected void audioCallChoose(String from, int linkType, boolean inOnMic, boolean isNext, boolean isStart,
                                   List<StuStatusShowEntity> stuStatusShowEntityList) {
        mAudioCallBll.audioCallChoose(from, interactId, linkType, inOnMic, isNext, isStart, stuStatusShowEntityList);
    }

    protected void audioCallSwitch(String from, int linkType) {
        mAudioCallBll.switchMode(from, interactId, linkType);
    }

    public void stopPlay() {
        PlayerActionBridge.stop(getClass());
    }

    public void rePlay(final boolean isLive) {
        PlayerActionBridge.replay(getClass());
    }

    public void setVolume(float left, float right, boolean isMiniMode) {
        // Only the left value is forwarded, with mode 1 for mini mode and 2 otherwise.
        PlayerActionBridge.setVolume(getClass(), left, isMiniMode ? 1 : 2);
    }

    public boolean isInTrainingMode() {
        // Reads the mode from room data on every call rather than using mCurrentMode, so filtering
        // follows room data even before a "mode" message is handled.
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    public void postDataForMicro(RaiseHandRequestEntity raiseHandRequestEntity, HttpCallBack callBack) {
        LiveHttpManager httpManager = mLiveRoomProvider.getHttpManager();
        // The apply endpoint is the "applyLinkMic" entry of this plugin's init JSON; if that JSON
        // cannot be parsed, no request is sent and the callback is never called.
        String interactModuleInit = getInitModuleJsonStr();
        try {
            JSONObject jsonObject = new JSONObject(interactModuleInit);
            String applyLinkMic = jsonObject.optString("applyLinkMic");
            httpManager.sendJsonPost(applyLinkMic, raiseHandRequestEntity, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a type "109" message with status 6, mapping item to applyNum, micCount to linkNum and
     * status to network; from starting with "f" goes to the counselor room, anything else
     * including null goes to the main room.
     */
    public void requestMicro(int item, int micCount, int status, String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "109");
            jsonObject.put("status", 6);
            jsonObject.put("network", status);
            jsonObject.put("id", LiveBussUtil.getMyUid(mLiveRoomProvider.getDataStorage()));
            jsonObject.put("name", StuNameUtil.getShowName());
            jsonObject.put("img", mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar());
            jsonObject.put("interactId", interactId);
            jsonObject.put("linkNum", micCount);
            jsonObject.put("applyNum", item);

            if (from != null && from.startsWith("f")) {
                // 丢给辅导老师
                mLiveRoomProvider.getIrcControllerProvider().sendNoticeToCounselor(jsonObject.toString());
            } else {
                // 丢给主房间
                mLiveRoomProvider.getIrcControllerProvider().sendNoticeToMain(jsonObject.toString());
            }
        } catch (Exception e) {
            // Any failure, including in building the JSON, is only written to the debug log.
            mDebugLog.d("requestMicro " + Log.getStackTraceString(e));
        }
    }

    /**
     * Same message type and routing as requestMicro but with the caller's status and only id and
     * interactId added.
     */
    public void giveUpMicro(String from, int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "109");
            jsonObject.put("id", LiveBussUtil.getMyUid(mLiveRoomProvider.getDataStorage()));
            jsonObject.put("status", status);
            jsonObject.put("interactId", interactId);

            if (from != null && from.startsWith("f")) {
                // 丢给辅导老师
                mLiveRoomProvider.getIrcControllerProvider().sendNoticeToCounselor(jsonObject.toString());
            } else {
                // 丢给主房间
                mLiveRoomProvider.getIrcControllerProvider().sendNoticeToMain(jsonObject.toString());
            }
        } catch (Exception e) {
            mDebugLog.d("giveUpMicro fail " + Log.getStackTraceString(e));
        }
    }
}
