/*
 * Routes IRC messages and local room events to a StudentPlayBll that handles the audited student's
 * stream for a parent. The constructor creates the StudentPlayBll at once, so onMessage and
 * onDestroy call it without a null check. onMessage parses every message as JSON and then picks a
 * handler by event key. A message that is not valid JSON is printed by printStackTrace and
 * dropped, whatever its key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit.AuditLiveLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit.StudentPlayBll;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditStudentPlayDriver extends BaseLivePluginDriver {

    /**
     * Created in the constructor and receives every routed event for this driver.
     */
    protected StudentPlayBll studentPlayBll;

    public AuditStudentPlayDriver(ILiveRoomProvider liveRoomProvider, Bundle arguments) {
        super(liveRoomProvider, arguments);
        init();
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        AuditLiveLog.log("收到irc消息: ircTypeKey = " + ircTypeKey + " message = " + message);
        try {
            // Parsing happens before the key is examined, so even keys that ignore the payload,
            // such as "local_self_joinRoom", need a JSON-parsable message.
            JSONObject jsonObject = new JSONObject(message);
            switch (ircTypeKey) {
                case "local_self_joinRoom":
                    studentPlayBll.connect();
                    break;
                case "171":
                    // optString returns an empty string for a missing key, so such a key fails the
                    // emptiness checks below.
                    String status = jsonObject.optString("status");
                    String pkid = jsonObject.optString("pkid");
                    String playUrl = jsonObject.optString("playUrl");
                    // Status "rtcpushstream" with a pkid joins an RTC room, and "success" with a
                    // playUrl starts IJK playback. Anything else, such as "rtcpushstream" with an
                    // empty pkid, goes to onStatusChange.
                    if("rtcpushstream".equals(status) && !XesStringUtils.isEmpty(pkid)){
                        studentPlayBll.initRtcRoom(pkid);
                    }else if("success".equals(status) && !XesStringUtils.isEmpty(playUrl)){
                        studentPlayBll.playIjk(playUrl);
                    }else{
                        studentPlayBll.onStatusChange(status);
                    }
                    break;
                case "174":
                    studentPlayBll.onStudentHeart();
                    break;
                case "local_other_join":
                    String onJoinId = jsonObject.optString("onJoin");
                    // Join and quit events are acted on only when their id equals the current
                    // user's id; events for other users are ignored.
                    if(mLiveRoomProvider.getDataStorage().getUserInfo().getId().equals(onJoinId)){
                        studentPlayBll.onStudentJoin();
                    }
                    break;
                case "local_quit":
                    String onQuitId = jsonObject.optString("onQuit");
                    if(mLiveRoomProvider.getDataStorage().getUserInfo().getId().equals(onQuitId)){
                        studentPlayBll.onStudentQuit();
                    }
                    break;
                case "mode":
                    // Delegates to the onModeChange hook, which does nothing in this class.
                    onModeChange();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init() {
        studentPlayBll = new StudentPlayBll(this, mLiveRoomProvider);
    }


    /**
     * Returns false in this class.
     */
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Releases the StudentPlayBll's resources by forwarding destruction to it.
        studentPlayBll.onDestroy();
    }

    /**
     * Empty hook called when a "mode" message arrives.
     */
    public void onModeChange(){
    }


}
