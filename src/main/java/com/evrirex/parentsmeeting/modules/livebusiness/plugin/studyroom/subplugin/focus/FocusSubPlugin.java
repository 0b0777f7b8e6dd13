/*
 * Decides when the teacher's avatar shows in video mode. The constructor reads the teacher's
 * current RTC status, places the view in the "teacher_header" region, and then follows join and
 * leave callbacks. The mTeacherOnline flag, set by those callbacks, is combined in onMessage with
 * "teacher_state" messages that say whether the teacher muted their video.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.focus;

import android.text.TextUtils;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import org.json.JSONObject;

/**
 * 视频模式老师头像
 */
public class FocusSubPlugin extends AbsSubPlugin {
    /**
     * Created with the plugin's context when the plugin is constructed, before the constructor
     * body runs.
     */
    private final FocusHeaderView mHeaderView = new FocusHeaderView(getContext());

    private boolean mTeacherOnline;
    private final long mTeacherId;

    public FocusSubPlugin(StudyRoomDriver driver) {
        super(driver);
        mHeaderView.loadAvatar(mDataStorage.getTeacherInfo().getAvatar());
        // Visible by default, and it stays visible if the bridge has no status for the teacher.
        mHeaderView.showOrHideView(true);

        // 监听老师上线状态
        mTeacherId = Util.safeParseLong(mDataStorage.getExtraInfo().getRtcConfig().getTeacherVideoUid());
        UserRTCStatus userStatus = liveRoomProvider.getRtcBridge().getUserStatus("study_room", mTeacherId, UserRTCStatus.class);
        if (userStatus != null) {
            mTeacherOnline = userStatus.isJoined();
            // Hidden once the teacher has joined, because their video takes the avatar's place.
            mHeaderView.showOrHideView(!userStatus.isJoined());
        }
        liveRoomProvider.addView(driver, mHeaderView, "video_mode", new LiveViewRegion("teacher_header"));

        driver.registerRtcEventListener(new RtcEventListenerAdapter() {
            @Override
            public void didOfflineOfUid(long uid) {
                super.didOfflineOfUid(uid);
                if (uid == mTeacherId) {
                    // Recorded so that later teacher_state messages can combine it with the mute
                    // flag.
                    mTeacherOnline = false;
                    mHeaderView.showOrHideView(true);
                }
            }

            @Override
            public void remoteUserJoinWitnUid(long uid) {
                super.remoteUserJoinWitnUid(uid);
                if (uid == mTeacherId) {
                    mTeacherOnline = true;
                    mHeaderView.showOrHideView(false);
                }
            }
        });
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"teacher_state"};
    }

    @Override
    public void onMessage(String type, JSONObject data) {
        super.onMessage(type, data);
        if (TextUtils.equals(type, "teacher_state")) {
            boolean mutedVideo = data.optBoolean("mutedVideo"); // 老师是否关闭视频
            // Shown only when the message says muted and the teacher is online. For example,
            // mutedVideo=true while online shows it, and a missing mutedVideo key reads as false
            // and hides it.
            mHeaderView.showOrHideView(mutedVideo && mTeacherOnline);
        }
    }
}
