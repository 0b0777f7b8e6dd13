/*
 * Drives role-play during playback. On each type-114 message it compares the current playback
 * second with the message's begin and end times. It opens a RolePlayDrive page when playback is
 * inside that window, and closes it when playback leaves the window, when a different interaction
 * arrives, or when a seek goes out of range. isInQuestion, both interaction-id fields and the
 * rolePlayDrive reference are shared state that the page's own close callback also resets.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.RoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放模式下的角色扮演
 */
public class RolePlayBackDrive extends BaseLivePluginDriver {

    protected DLLogger dlLogger;

    private String interactionId;
    private Bundle bundle;
    private UserInfoProxy mUserInfoProxy;
    private PlanInfoProxy mPlanInfoProxy;
    private CourseInfoProxy mCourseInfoProxy;
    private EnterConfigProxy mEnterConfigProxy;
    private RoomData mRoomData;
    RolePlayDrive rolePlayDrive;

    public RolePlayBackDrive(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        this.bundle = bundle;
        mUserInfoProxy = liveRoomProvider.getDataStorage().getUserInfo();
        mPlanInfoProxy = liveRoomProvider.getDataStorage().getPlanInfo();
        mCourseInfoProxy = liveRoomProvider.getDataStorage().getCourseInfo();
        mEnterConfigProxy = liveRoomProvider.getDataStorage().getEnterConfig();
        mRoomData = liveRoomProvider.getDataStorage().getRoomData();
        dlLogger = liveRoomProvider.getDLLogger();
    }

    @Override
    public void onDestroy() {
        // Only drops references; the page is not closed here and isInQuestion keeps its value.
        rolePlayDrive = null;
        interactionId = null;
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        closeRolePlay();
    }

    /**
     * True from opening a page until it closes; onMessage opens a page only while this is false,
     * and closeRolePlay acts only while it is true.
     */
    private boolean isInQuestion = false;
    /**
     * The close paths null interactionId, but this copy survives them, so RoleplayAssessLog.end
     * still receives the id.
     */
    private String interactId;

    private void closeRolePlay() {
        // Needs both a live drive and an open question. The page is closed before the reference is
        // dropped, and the end log is written last.
        if (rolePlayDrive != null && isInQuestion) {
            interactionId = null;
            rolePlayDrive.closeCurPage();
            isInQuestion = false;
            rolePlayDrive = null;
            setVolume(100, 100);
            RoleplayAssessLog.end(dlLogger, interactId);
        }
    }

    /**
     * 消息114：根据当前回放进度打开或关闭角色扮演
     */
    @Override
    public void onMessage(String type, String message) {
        // Other message types are ignored.
        if (type.equals("114")) {
            try {
                JSONObject jsonObject1 = new JSONObject(message);
                long stime = jsonObject1.optLong("beginTime");
                long etime = jsonObject1.optLong("endTime");
                String id = jsonObject1.optString("interactionId");
                // getJSONObject throws when properties is missing, and the catch then skips the
                // whole message; the optional fields fall back to 0 or an empty string.
                JSONObject properties = jsonObject1.getJSONObject("properties");
                // Playback time in milliseconds becomes whole seconds: 65400 ms gives 65, which
                // lies inside a window with beginTime 60 and endTime 90 because the end is
                // excluded.
                long position = (mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000);
                if (position >= stime && position < etime) {
                    if (!isInQuestion) {
                        interactionId = id;
                        interactId = id;
                        // A drive kept from an earlier open is reused; the listener clears the
                        // shared state when the page closes itself.
                        if (rolePlayDrive == null) {
                            rolePlayDrive = new RolePlayDrive(mLiveRoomProvider, bundle, new ViewListener() {
                                @Override
                                public void close() {
                                    setVolume(100, 100);
                                    interactionId = null;
                                    isInQuestion = false;
                                    rolePlayDrive = null;
                                }
                            });
                        }
                        setVolume(0, 0);
                        isInQuestion = true;
                        rolePlayDrive.acceptOpenPager(properties, "", true,this);
                    } else {
                        // A repeat of the open interaction is ignored. A different id only closes
                        // the current page, so a later message is needed to open the new one.
                        if (TextUtils.equals(id, interactionId)) {
                            return;
                        } else {
                            closeRolePlay();
                        }
                    }
                } else if (position < stime || position >= etime) {
                    // Outside the window any open page is closed.
                    closeRolePlay();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setVolume(float left, float right) {

    }

    /**
     * Lets the opened RolePlayDrive report that its page closed, so this driver can clear its
     * state.
     */
    public interface ViewListener {
        void close();
    }

}
