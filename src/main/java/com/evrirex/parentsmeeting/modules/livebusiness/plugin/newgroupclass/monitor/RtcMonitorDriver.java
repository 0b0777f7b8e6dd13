/*
 * Turns live-room JSON messages into RTC monitoring state for the logged-in student. Two switches,
 * read once by initProperty in the constructor, decide which message keys are handled, and only
 * while the room is in class mode. For each tutor, teacher or service list, handleMonitorChange
 * checks whether this student's id is listed. checkMonitorState updates a per-role map, and
 * setMonitor sends the result to the RTC bridge and to the RTCMonitorListenerManager listeners. A
 * tutor message can also post a main-thread pass that sets audio and video flags for each other
 * group member from its "disabled" list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.data.MonitorRole;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.listener.RTCMonitorListenerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@PatternPath(paths = {
        "live/1v6\u5c0f\u7ec4\u8bfe\u914d\u7f6e.json",
        "live/3v3\u5c0f\u7ec4\u8bfe\u914d\u7f6e.json"})
public class RtcMonitorDriver extends BaseLivePluginDriver {

    // Nonce of the last tutor message that was acted on; a repeated non-empty nonce skips the
    // disable pass.
    String nonce = "";
    private boolean watchStudentVideos;

    // Roles now monitoring this student; only true is stored and a stopped role is removed, so the
    // map's size is the count of active roles.
    private final Map<MonitorRole, Boolean> monitorArray = new HashMap<>();

    private boolean enableSupervision;

    private IRtcBridgeProvider rtcBridgeProvider;

    private DataStorage dataStorage;

    private String myStuId;

    private Context mContext;


    public RtcMonitorDriver(ILiveRoomProvider provider, Bundle configBundle) {
        super(provider, configBundle);
        mContext = provider.getWeakRefContext().get();
        dataStorage = provider.getDataStorage();
        myStuId = dataStorage.getUserInfo().getId();
        // initProperty runs before rtcBridgeProvider is set; it reads only init-module strings, so
        // the order is harmless.
        initProperty();
        rtcBridgeProvider = provider.getRtcBridge();
    }

    @Override
    public void onMessage(String command, String message) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
        } catch (Exception e) {
            return;
        }

        if (enableSupervision && LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            // 助教监听
            if (jsonObject.has("classfollow_groupStream")) {
                JSONObject classfollowGroupStream = jsonObject.optJSONObject("classfollow_groupStream");
                JSONArray stuids = classfollowGroupStream.optJSONArray("stuids");
                handleMonitorChange(MonitorRole.TUTOR, stuids, myStuId);
                JSONArray datas = classfollowGroupStream.optJSONArray("disabled");
                String nonce = classfollowGroupStream.optString("nonce");
                // Example: nonces "a" then "a" run the pass once, but "" then "" run it twice,
                // because an empty nonce never counts as seen.
                if (TextUtils.isEmpty(nonce) || !nonce.equals(this.nonce)) {
                    this.nonce = nonce;
                    // The lambda captures this message's "disabled" array and runs later on the
                    // main thread.
                    AppMainHandler.post(() -> onTutorMonitor(datas));
                }
            }
        }
        if (watchStudentVideos && LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            // 老师监听
            if (jsonObject.has("teacher_liveroom")) {
                JSONObject classfollowGroupStream = jsonObject.optJSONObject("teacher_liveroom");
                JSONArray stuids = classfollowGroupStream.optJSONArray("stuids");
                // When "pub" is false or absent, the list is dropped, so this role counts as no
                // longer monitoring this student.
                if (!classfollowGroupStream.optBoolean("pub")) {
                    stuids = null;
                }
                handleMonitorChange(MonitorRole.TEACHER, stuids, myStuId);
            }
            // 服务监听
            if (jsonObject.has("server_liveroom")) {
                JSONObject classfollowGroupStream = jsonObject.optJSONObject("server_liveroom");
                JSONArray stuids = classfollowGroupStream.optJSONArray("stuids");
                if (!classfollowGroupStream.optBoolean("pub")) {
                    stuids = null;
                }
                handleMonitorChange(MonitorRole.SERVICE, stuids, myStuId);
            }
        }
    }


    // setMonitor is called on every message for the role, even when its state did not change.
    public void handleMonitorChange(MonitorRole role, JSONArray stuids, String myStuId) {
        if (containsSelf(stuids, myStuId)) {
            setMonitor(role, checkMonitorState(role, true), myStuId);
        } else {
            setMonitor(role, checkMonitorState(role, false), myStuId);
        }
    }

    /**
     * 判断监听的学生中 是否存在当前登录的学生
     */
    private boolean containsSelf(JSONArray stuids, String myStuId) {
        if (stuids != null) {
            for (int i = 0; i < stuids.length(); i++) {
                // String.valueOf lets a numeric id such as 123 match the string "123".
                if (TextUtils.equals(String.valueOf(stuids.opt(i)), myStuId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 监听状态 记录
     *
     * @return true 修改开启状态
     * false 修改未开启状态
     */
    private boolean checkMonitorState(MonitorRole role, boolean newState) {
        if (newState) {
            monitorArray.put(role, true);
            return true;
        } else {
            if (monitorArray.size() == 0) {
                return false;
            }
            monitorArray.remove(role);
            return monitorArray.size() != 0;
        }
    }

    /**
     * 设置监听状态，并通知当前学生的监听回调
     */
    private void setMonitor(MonitorRole role, boolean enable, String myStuId) {
        rtcBridgeProvider.setMonitor(role, enable, myStuId);
        // Listeners hear only about this student's id; every call in this class passes that id.
        if (this.myStuId != null && this.myStuId.equals(myStuId)) {
            RTCMonitorListenerManager.onMonitorChangeWithRole(enable, role);
        }
    }


    private OnMonitorListener listener;

    public void setListener(OnMonitorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {

    }

    public void initProperty() {
        String initModule = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "enableSupervision");
        // A switch is on only when the value is exactly "1"; null or any other value turns it off.
        enableSupervision = initModule != null && initModule.equals("1");

        // The second switch comes from the module the provider returns for id 218, not from this
        // plugin's own init module.
        String initModuleString = ParserInitModuleUtils.getInitModuleString(mLiveRoomProvider.getModule(String.valueOf(218)), "watchStudentVideos");
        watchStudentVideos = initModuleString != null && initModuleString.equals("1");

    }

    private void onTutorMonitor(JSONArray datas) {
        // With no group share data the pass is skipped, and the frame is not updated.
        if (dataStorage != null && dataStorage.getGroupClassShareData() != null) {
            disableUserByTeacher(dataStorage.getGroupClassShareData().getGroupInfo(), datas);
        }
    }

    /**
     * 控制用户
     */

    public void disableUserByTeacher(GroupHonorGroups3v3 group3v3, JSONArray jsonArray) {
        if (group3v3 == null || jsonArray == null) {
            return;
        }
        if (null == rtcBridgeProvider) {
            return;
        }
        for (long stuId : group3v3.getAllIds()) {
            // If myStuId cannot be parsed, -1 is used, so no member is skipped unless its id is
            // -1.
            if (stuId == XesConvertUtils.tryParseInt(myStuId, -1)) {
                continue;
            }
            boolean monitor = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // An element that getInt cannot read is logged and skipped; the search goes on
                    // with the next one.
                    if (stuId == Integer.valueOf(jsonArray.getInt(i))) {
                        monitor = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The same flag goes to video and audio: true for listed ids, false for the rest, so a
            // member who drops off the list gets false on the next pass.
            rtcBridgeProvider.disableUserVideo(MonitorRole.TUTOR, stuId, monitor);
            rtcBridgeProvider.disableUserAudio(MonitorRole.TUTOR, stuId, monitor);
        }
        //更新视频窗口
        GroupClassActionBridge.updateFrame(getClass());
    }

    public interface OnMonitorListener {
        void onMonitorChange(boolean close);
    }
}
