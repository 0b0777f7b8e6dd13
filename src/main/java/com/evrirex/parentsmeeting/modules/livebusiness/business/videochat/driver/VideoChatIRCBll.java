/*
 * Links the live room's message channel to the video link-mic feature. onLiveInited builds a
 * VideoChatBll, which receives every later call, and registers this object as the VideoChatEvent.
 * Type 109 notices and topic snapshots are parsed into participant lists and flags and passed to
 * that VideoChatBll. Its hand-raise, give-up and error requests go back out as 109 notices through
 * sendNoticeToMain or sendNoticeToCoun. interactId is shared state: the value from the latest
 * notice goes into every outgoing message. Player calls go to the LivePlayAction looked up in
 * onCreate.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.driver;

import android.app.Activity;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.bll.VideoChatBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.config.VideoChatConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.RaiseHandRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.http.VideoChatHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.log.VideoChatLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.VideoChatInteraction;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlayAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.VideoChatEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoChatIRCBll extends LiveBaseBll implements VideoChatEvent, NoticeAction, TopicAction, VideoChatInteraction {

    /**
     * The link_mic topic object is read in class mode and link_mic_f in training mode.
     */
    private static final String TOPIC_KEY_WORD_T = "link_mic";//t
    private static final String TOPIC_KEY_WORD_F = "link_mic_f";//f

    public static final String DEFULT_VOICE_CHAT_STATE = "off";
    /**
     * Returned by getStartRemote for callers to set and read; this class itself never changes it.
     */
    private AtomicBoolean startRemote = new AtomicBoolean(false);
    private VideoChatBll videoChatBll;
    /**视频连麦行为*/
    private VideoChatBll videoChatAction;

    private String interactId;

    private LivePlayAction livePlayAction;

    private String voiceChatStatus = DEFULT_VOICE_CHAT_STATE;

    public VideoChatIRCBll(Activity activity, LiveBll2 liveBll2) {
        super(activity, liveBll2);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // Must run before setVolume, stopPlay or rePlay, which call livePlayAction directly.
        setLivePlayAction(getInstance(LivePlayAction.class));
        File text = LiveCacheFile.geCacheFile(mContext, "speakChinese");
        logger.i(text.getAbsolutePath());
    }

    private void setLivePlayAction(LivePlayAction livePlayAction) {
        this.livePlayAction = livePlayAction;
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        getInfo.isAllowLinkMic();

        // Until this runs, videoChatAction is null, so notices, topics and mode changes that
        // arrive earlier are ignored. The Bll receives its view, debug hook and this interaction
        // before onLiveInit.
        videoChatBll = new VideoChatBll(activity, this);
        videoChatBll.initView(getLiveViewAction());
        videoChatBll.setLiveAndBackDebug(contextLiveAndBackDebug);
        videoChatBll.setVideoChatInteraction(this);
        videoChatBll.onLiveInit(getInfo);
        videoChatAction = videoChatBll;
        // Other components can look this object up as VideoChatEvent only once the feature exists.
        putInstance(VideoChatEvent.class, this);
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        if (videoChatAction != null) {
            videoChatAction.onModeChange(oldMode, mode, isPresent);
            // A mode change closes any open hand raise, passing an empty side and linkType 0 with
            // the last known interactId.
            videoChatAction.raisehand(false, "", interactId, 0, "");
        }

    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        String msg = "onNotice \uff1a " + data;
        switch (type) {
            case 109:
                // Only the first character of from is kept, and it defaults to t, so the value
                // selects the side.
                String f = data.optString("from", "t").substring(0, 1);
                int status = data.optInt("status");
                String interactId = data.optString("interactId");
                int linkType = data.optInt("linkType", 0);
                boolean finish = data.optBoolean("finish", false);
                // interactId is stored before the readiness check, so outgoing messages use it
                // even if the feature was not ready yet.
                this.interactId = interactId;
                if(videoChatAction==null){
                    return;
                }
                // A notice is acted on only when its side matches the current mode, t in in-class
                // or f in in-training; all others are dropped.
                if (("t".equals(f) && "in-class".equals(mLiveBll.getMode())) || ("f".equals(f) && "in-training".equals(mLiveBll.getMode()))) {
                    // Status 1 opens hand raising, 2 closes it, 3 updates the hand and link
                    // counts, 4 starts the mic round with a participant list and 5 switches mode.
                    // Any other status does nothing.
                    switch (status) {
                        case 1:
                            VideoChatLog.sno100_1(getLiveAndBackDebug(), interactId, "notice");
                            videoChatAction.raisehand(true, f, interactId, linkType, "notice");
                            break;
                        case 2://连麦已关闭
                            VideoChatLog.sno102_1(getLiveAndBackDebug(), interactId);
                            videoChatAction.raisehand(false, f, interactId, linkType, "notice");
                            break;
                        case 3:
                            int handNum = data.optInt("handNum", 0);

                            int linkNum = data.optInt("linkNum", 0);
                            videoChatAction.raiseHandCount(handNum, linkNum);
                            break;
                        case 4:
                            boolean isNext = data.optBoolean("isNext");
                            JSONArray dataArray = data.optJSONArray("data");
                            // Becomes true only when the entry matching this student's id is on
                            // mic.
                            boolean isOnMic = false;

                            ArrayList<StuStatusShowEntity> dataList = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                StuStatusShowEntity entity = new StuStatusShowEntity();
                                try {
                                    JSONObject obj = dataArray.getJSONObject(i);
                                    entity.setId(obj.optInt("id"));
                                    entity.setImg(obj.optString("img"));
                                    entity.setName(obj.optString("name"));
                                    entity.setDefault(false);
                                    entity.setOnMic(obj.optBoolean("isOnMic"));
                                    // Ids are compared as strings with the student id. The match
                                    // is marked as me, and its image is replaced with the local
                                    // head image.
                                    if (String.valueOf(entity.getId()).equals(mGetInfo.getStuId())) {
                                        entity.setMe(true);
                                        entity.setImg(LiveAppUserInfo.getInstance().getHeadImg());
                                        if (entity.isOnMic()) {
                                            isOnMic = true;
                                        }
                                    }
                                    dataList.add(entity);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            videoChatAction.startMicro(f, interactId, linkType, isOnMic, isNext, finish, dataList);
                            break;
                        case 5:
                            videoChatAction.switchMode(f, interactId, linkType);
                            break;
                    }
                }
                break;
        }
        // msg is built before the switch, so the raw data is logged even when the notice is
        // dropped.
        logger.d("onNotice:msg=" + msg);

    }

    @Override
    public int[] getNoticeFilter() {
        // Subscribes only to type 109, the one case onNotice handles.
        return new int[]{109};
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isIgnored) {
        if (this.videoChatAction != null) {
            // Reads the link-mic object for the current mode; if it is absent, nothing is
            // forwarded.
            JSONObject videochat = data.optJSONObject(isInTraningMode() ? TOPIC_KEY_WORD_F : TOPIC_KEY_WORD_T);
            if (videochat != null) {
                boolean open = videochat.optBoolean("open", false);
                String interactId = videochat.optString("interactId");
                // from defaults to the current mode's side.
                String f = videochat.optString("from", isInTraningMode() ? "f" : "t").substring(0, 1);
                int linkType = videochat.optInt("linkType", 0);
                JSONArray personArray = videochat.optJSONArray("data");
                ArrayList<StuStatusShowEntity> dataList = new ArrayList<>();
                // Unlike the notice path, only the local student's entry gets an image here, and
                // isOnMic defaults to false.
                if (personArray != null && personArray.length() > 0) {
                    for (int i = 0; i < personArray.length(); i++) {
                        StuStatusShowEntity entity = new StuStatusShowEntity();
                        try {
                            JSONObject obj = personArray.getJSONObject(i);
                            entity.setId(obj.optInt("id"));
                            entity.setName(obj.optString("name"));
                            entity.setDefault(false);
                            entity.setOnMic(obj.optBoolean("isOnMic", false));
                            if (String.valueOf(entity.getId()).equals(mGetInfo.getStuId())) {
                                entity.setMe(true);
                                entity.setImg(LiveAppUserInfo.getInstance().getHeadImg());
                            }
                            dataList.add(entity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (videoChatAction != null) {
                    // An empty list is still forwarded when the topic has no data, together with
                    // the open flag.
                    videoChatAction.onMicTopic(f, open, interactId, linkType, dataList);
                }
            }
        }
    }

    @Override
    public void showLongMediaController() {

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        livePlayAction.setVolume(leftVolume, rightVolume);
    }

    @Override
    public AtomicBoolean getStartRemote() {
        return startRemote;
    }

    @Override
    public void stopPlay() {
        livePlayAction.stopPlayer();
    }

    @Override
    public void rePlay(boolean auto) {
        livePlayAction.rePlay(auto);
    }

    /**
     * Sends a MICRO_RAISE notice with sourceNick as applyNum, linkType as linkNum and type as
     * network.
     */
    @Override
    public void requestMicro(int sourceNick, int linkType, int type, String f) {
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("type", "109");
            dataObj.put("status", VideoChatConfig.MICRO_RAISE);
            dataObj.put("network", type);
            dataObj.put("id", mGetInfo.getStuId());
            dataObj.put("name", LiveAppUserInfo.getInstance().getShowName());
            dataObj.put("img", mGetInfo.getStuImg());
            dataObj.put("interactId", interactId);
            dataObj.put("linkNum", linkType);
            dataObj.put("applyNum", sourceNick);
            // A side of t goes to the main channel; any other value goes through sendNoticeToCoun.
            if ("t".equals(f)) {
                sendNoticeToMain(dataObj);
            } else {
                sendNoticeToCoun(dataObj);
            }
        } catch (Exception e) {
            mLogtf.e("requestMicro", e);
        }

    }

    @Override
    public void giveupMicro(String f) {
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("type", "109");
            dataObj.put("id", mGetInfo.getStuId());
            dataObj.put("status", VideoChatConfig.MICRO_GIVEUP);
            dataObj.put("interactId", interactId);

            if ("t".equals(f)) {
                sendNoticeToMain(dataObj);
            } else {
                sendNoticeToCoun(dataObj);
            }
        } catch (Exception e) {
            mLogtf.e("giveupMicro", e);
        }
    }

    @Override
    public void onMicError(String f) {
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("type", "109");
            dataObj.put("id", mGetInfo.getStuId());
            dataObj.put("status", VideoChatConfig.MICRO_ERROR);
            dataObj.put("interactId", interactId);
            if ("t".equals(f)) {
                sendNoticeToMain(dataObj);
            } else {
                sendNoticeToCoun(dataObj);
            }
        } catch (Exception e) {
            mLogtf.e("giveupMicro", e);
        }

    }

    @Override
    public void chatHandAdd(RaiseHandRequestEntity requestEntity, HttpCallBack callBack) {
        // Goes over HTTP instead of the message channel. It builds a new VideoChatHttp per call,
        // and callBack receives the result.
        String liveId = mGetInfo.getProperties(4, BusinessHttpConfig.LINK_MICRO_GET_KEY);
        VideoChatHttp videoChatHttp = new VideoChatHttp(getLiveHttpAction());
        videoChatHttp.chatHandAdd(liveId, requestEntity, callBack);
    }

    @Override
    public void onDestroy() {
        // Passes destroy on to the feature only if onLiveInited created it.
        super.onDestroy();
        if (videoChatAction != null) {
            videoChatAction.onDestroy();
        }
    }


}
