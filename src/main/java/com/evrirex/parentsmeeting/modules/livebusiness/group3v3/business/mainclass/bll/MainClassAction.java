/*
 * Declares the main-class controller for group 3v3 live classes, on top of the motivate
 * achievement actions it extends. It covers showing, hiding and toggling the main-class and
 * interactive pagers, RTC tokens and the engine event observer, group and PK identity, group honor
 * data and its refresh, tutor monitoring and scanning, and routing of notices, topics, messages
 * and TCP gold and energy updates. PkEvent looks this interface up through ProxUtil to build the
 * final PK page parameters and to tell its own group from the rival in PK results.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import com.midatec.omni.RTCEngine;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface MainClassAction extends IMotivateAchievementAction {

    void showExpandToggle(boolean show);


    void toggleInteractivePager(boolean expand);

    void onLiveInited(LiveGetInfo mGetInfo);

    void onDestroy();

    void classEnd();

    void showInteractivePager(List<Integer> iMode, boolean onLine);

    String getTokenInPlan();

    String getRtcToken();

    RTCEngine.RtcEngineEventObserver getRtcEngineEventObserver();

    void updateStuView(int userId);

    void updateGoldByTcp(int stuId, int gold);

    void onModeChange(String oldMode, String aMode, boolean isPresent);

    /**
     * The group id and PK id set here are what getGroupId and getPkId return, and PkEvent sends
     * both to the final PK page.
     */
    void setGroupInfo(long groupId, long pkId);

    void onMessage(short topic, int stuid, String content);

    long getGroupId();

    long getPkId();

    /**
     * PkEvent.showFinish reads the rival's group id from this data for the page's rivalGroupId
     * parameter.
     */
    GroupHonorGroups3v3 getGroupHonorData();

    /**
     * The boolean results of showGroupHonor and refreshGroupHonor come with an HTTP callback, so
     * any data fetched arrives through that callback.
     */
    boolean showGroupHonor(long groupId, long pkId, HttpCallBack mHttpCallBack);

    boolean showMainClassWithCache();

    void showMainClassPager();

    boolean refreshGroupHonor(HttpCallBack mHttpCallBack, final boolean force);

    boolean isInteractiving();

    void hideInteractivePager();

    void hideMainClassPager();

    void onPause();

    void onResume();

    boolean isCompleteFirstRTC();

    void hideMonitor();

    void onTutorMonitor(JSONArray datas);

    void startScan(int maxMember, boolean isPKInteract);

    void initToggleButtonState();

    void onNotice(String status, String noticeAction, JSONObject data, final int stuId);

    void onTopic(LiveTopic topic, JSONObject data, boolean isPlayBack);

    void updateTitle(MotivateTcpEntity energyTcpEntity);

    void updateEneryByTcp(MotivateTcpEntity energyTcpEntity);

    void narrow();

    void expand();

    void testToast();
}
