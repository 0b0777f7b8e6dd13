/*
 * Reads topic snapshots and pushed notices that say which students are being monitored over RTC.
 * It forwards each student list to RTCControler.handleMonitorChange, tagged with the monitoring
 * role and this student's id. onLiveInited must run first: it reads the student id and two
 * switches, and the handlers skip any role whose switch is off. Tutor monitoring also carries a
 * "disabled" list, posted to the main thread and passed to the speech, audio and main-class
 * components. One nonce, shared by the topic and notice paths, filters out repeats of that list.
 * needTips is a static check that needs no instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.driver;

import android.app.Activity;
import android.content.Context;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupAudioAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.MonitorRole;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEnvironment;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * rtc监考
 */
public class RtcMonitorDriver extends LiveBaseBll implements NoticeAction, TopicAction {

    /**
     * Last tutor-monitoring nonce seen by either onTopic or onNotice. A non-empty nonce equal to
     * this value skips the disabled-list dispatch; an empty nonce always dispatches.
     */
    String nonce = "";
    private String myStuId;
    /**
     * Tutor-monitoring switch; it gates the TUTOR paths in both handlers.
     */
    private boolean enableSupervision;
    /**
     * Teacher/service monitoring switch; it gates the TEACHER and SERVICE paths in both handlers.
     */
    private boolean watchStudentVideos;

    public RtcMonitorDriver(Activity context, String liveId, int termId) {
        super(context, liveId, termId);
    }

    public RtcMonitorDriver(LiveEnvironment environment, String liveId, int termId) {
        super(environment, liveId, termId);
    }

    public RtcMonitorDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    public RtcMonitorDriver(LiveEnvironment environment, LiveBll2 liveBll) {
        super(environment, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        myStuId = getInfo.getStuId();
        // 是否开启了辅导老师监考
        String enableSupervisionStr = mGetInfo.getProperties(245, "enableSupervision");
        // Only the exact string "1" turns the switch on; a null or any other value leaves it
        // false.
        enableSupervision = enableSupervisionStr != null && enableSupervisionStr.equals("1");

        // The property group for watchStudentVideos depends on the pattern: 101 when is3v3 is
        // true, otherwise 218.
        int key;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            key = 101;
        } else {
            key = 218;
        }

        // 是否开启家长/运营监考
        String watchStudentVideosStr = mGetInfo.getProperties(key, "watchStudentVideos");
        watchStudentVideos = watchStudentVideosStr != null && watchStudentVideosStr.equals("1");
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isPlayBack) {
        // Tutor data from topics is used only while the room mode is "in-class".
        if (enableSupervision && mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
            if (data != null && data.has("classfollow_groupStream")) {
                JSONObject monitor = data.optJSONObject("classfollow_groupStream");
                // The stuids array is passed as is, so a missing key sends null to
                // handleMonitorChange.
                final JSONArray monitorArray = monitor.optJSONArray("stuids");

                RTCControler.getInstance(mContext)
                        .handleMonitorChange(MonitorRole.TUTOR, monitorArray, myStuId);

                JSONArray disabled = monitor.optJSONArray("disabled");

                String nonceStr = monitor.optString("nonce");
                // Examples: nonce "a" then "a" dispatches once, "a" then "b" dispatches twice, and
                // "" dispatches every time.
                if (XesStringUtils.isEmpty(nonceStr) || !nonceStr.equals(nonce)) {
                    nonce = nonceStr;
                    // onTutorMonitor runs on the main handler, not on the thread that delivered
                    // the topic.
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTutorMonitor(disabled);
                        }
                    });
                }
            }
        }

        if (watchStudentVideos && mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
            // 老师监考
            if (data != null && data.has("teacher_liveroom")) {
                JSONObject monitor = data.optJSONObject("teacher_liveroom");
                JSONArray monitorArray = monitor.optJSONArray("stuids");
                boolean pub = monitor.optBoolean("pub");
                // When pub is false, a null list is sent for this role even if stuids is present.
                if (!pub) {
                    monitorArray = null;
                }
                RTCControler.getInstance(mContext)
                        .handleMonitorChange(MonitorRole.TEACHER, monitorArray, myStuId);
            }
            // 运营监考
            if (data != null && data.has("server_liveroom")) {
                JSONObject monitor = data.optJSONObject("server_liveroom");
                JSONArray monitorArray = monitor.optJSONArray("stuids");
                boolean pub = monitor.optBoolean("pub");
                if (!pub) {
                    monitorArray = null;
                }
                RTCControler.getInstance(mContext)
                        .handleMonitorChange(MonitorRole.SERVICE, monitorArray, myStuId);
            }
        }
    }

    @Override
    public void onNotice(String channel, String msg, JSONObject data, int business) {
        // Unlike onTopic, the "in-class" check here covers only the stuids forwarding; the
        // disabled-list dispatch and its nonce check run in any mode.
        if (enableSupervision && business == 145) {
            if (mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
                final JSONArray master = data.optJSONArray("stuids");
                RTCControler.getInstance(mContext).handleMonitorChange(MonitorRole.TUTOR, master, myStuId);
            }
            final JSONArray disabled = data.optJSONArray("disabled");

            String nonceStr = data.optString("nonce");
            if (XesStringUtils.isEmpty(nonceStr) || !nonceStr.equals(nonce)) {
                nonce = nonceStr;
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTutorMonitor(disabled);
                    }
                });
            }
        }

        // Notices carry no pub flag, so stuids is forwarded directly. Only business 165 (TEACHER)
        // and 174 (SERVICE) are handled here; other codes fall through the switch.
        if (watchStudentVideos && mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
            JSONArray array = data.optJSONArray("stuids");
            switch (business) {
                case 165: {
                    RTCControler.getInstance(mContext)
                            .handleMonitorChange(MonitorRole.TEACHER, array, myStuId);
                    break;
                }
                case 174: {
                    RTCControler.getInstance(mContext)
                            .handleMonitorChange(MonitorRole.SERVICE, array, myStuId);
                    break;
                }
            }
        }
    }

    /**
     * Looks up three components through ProxUtil and skips any that are not registered. The same
     * disabled array therefore reaches whichever ones exist, in the order speech, audio, main
     * class.
     */
    private void onTutorMonitor(JSONArray disabled) {
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        GroupAudioAction groupAudioAction = ProxUtil.getProxUtil().get(mContext, GroupAudioAction.class);
        MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);

        if (groupSpeechAction != null) {
            groupSpeechAction.onTutorMonitor(disabled);
        }

        if (groupAudioAction != null) {
            groupAudioAction.onTutorMonitor(disabled);
        }

        if (mainClassAction != null) {
            mainClassAction.onTutorMonitor(disabled);
        }
    }

    /**
     * Business codes this driver receives in onNotice; they must match the 145 check and the
     * 165/174 cases there.
     */
    @Override
    public int[] getNoticeFilter() {
        return new int[]{
                145,
                165,
                174
        };
    }

    /**
     * Returns true for a null context. Otherwise it returns true only when permission 201 is
     * granted and the user's RTC video state is non-zero.
     */
    public static boolean needTips(Context context, long userId) {
        if (context == null) {
            return true;
        }
        boolean hasPermission = XesPermission.checkPermissionHave(context, 201);
        UserRTCStatus rtcStatus = RTCControler.getUserRTCStatus(context, userId);
        return hasPermission && rtcStatus.getUserVideoState() != 0;
    }
}
