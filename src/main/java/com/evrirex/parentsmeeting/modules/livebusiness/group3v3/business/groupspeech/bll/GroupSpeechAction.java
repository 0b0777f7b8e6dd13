/*
 * Declares the controller contract for group speech. It is the same set of start, live-event,
 * lifecycle and TCP-update calls as the audio variant, with no `closeCallback`. It adds a
 * synced-state message, an expand/collapse and chosen state, injection of an RTC token, and access
 * to the pager that renders the feature. Hosts drive it from live-room events and lifecycle
 * callbacks. Data flows in through `start` and the event hooks and back out via callbacks and the
 * state queries.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager.GroupSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface GroupSpeechAction {

    void start(String data, String stuId, GroupHonorGroups3v3 groupHonorGroups, String token, int version, GroupSpeechConfig.GroupSpeechType groupSpeechType);

    void onTopic(LiveTopic liveTopic, JSONObject jsonData, boolean isModeChange);

    void uploadStuVoice(final String audioPath, final int groupId);

    void showThumbUp(String stuId);

    void classEnd();

    void onModeChange(String oldMode, String mode, boolean isPresent);

    void onPause();

    void onResume();

    void onDestroy();

    void getRollSpeechInfo(String stuId, final HttpCallBack callBack);

    String getInteractId();

    void onNotice(String channel, String msgID, JSONObject data, int delaySend);

    void onLiveInited(LiveGetInfo getInfo);

    void onMessage(short className, int messageID, String message);

    /**
     * Each listed student id receives the mic state. `authSuccess` and `timeout` travel with the
     * state.
     */
    void sendMicStateMessage(int state, boolean authSuccess, int timeout, long... stuId);

    /**
     * Like `sendMicStateMessage`, but also tells receivers whether this is a group main class and
     * whether it is an official class.
     */
    void sendSyncStateMessage(int state, boolean isGroupMainClass, boolean isOfficialClass, int timeout, long... stuId);

    GroupSpeechConfig.GroupSpeechType getSpeechType();

    void updateGoldByTcp(int count, int earn);

    void updateEneryByTcp(MotivateTcpEntity entity);

    List<AnchorViewInfo> getEnergyAnchorViews();

    boolean isShow();

    boolean isStarted();

    void reportSpeak(ReportSpeakParams params, HttpCallBack callback);

    void onTutorMonitor(JSONArray data);

    /**
     * Pairs with `isExpand`, which reports the state this toggle flips.
     */
    void toggleExpandState();

    boolean isExpand();

    boolean isChoose();

    /**
     * The token is supplied from outside rather than fetched through this interface.
     */
    void setRtcToken(String rtcToken);

    GroupSpeechPager getGroupSpeechPager();

    void close();
}
