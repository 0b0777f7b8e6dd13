/*
 * Holds runtime state for one room in a live or playback session: current and previous mode,
 * stream and classroom status, IRC ids, gold count, server time, and UI flags such as pad,
 * full-screen and fluent mode. updateWithEnter fills most of it from an enter response. init sets
 * pad mode from the activity's display, and other components update the remaining fields through
 * setters. Server time falls back to device time until a response arrives.
 */
package com.evrirex.base.live.framework.live.datastorage;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.http.bean.LiveStatus;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;

public class RoomData {
    private String mode;

    private String oldMode = "";
    private int streamMode;
    private boolean isAccompany;
    private static final String IN_TRAINING = "in-training";
    private String teacherIrcId;
    private String counselorIrcId;
    private String counselorPlaybackIrcId;


    private int classroomStatus;

    private boolean mIsPlayback;

    //看回放时，视频播放模式
    private String playbackVideoMode;

    /**
     * 是否全屏
     */
    private boolean isFullScreen = false;
    private ServeTime serveTime;
    private String padMode;
    private int goldCount;


    private boolean fluentMode = false;

    private boolean isPlaying;

    private int userCountBigRoom;
    private int userCountSmallRoom;

    public RoomData(boolean isPlayback) {
        mIsPlayback = isPlayback;
    }

    public void init(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        View contentParent = (View) content.getParent();
        Rect visibleRect = new Rect();
        contentParent.getWindowVisibleDisplayFrame(visibleRect);
        Rect displaySize = new Rect();
        RoomData.getDisplaySize(activity, displaySize);

        // Width-to-height ratio of the measured display, e.g. 1920 by 1080 gives about 1.78.
        float rate = (float) displaySize.width() / displaySize.height();
        if (rate < 0) {
            setPadMode(true);
        } else if (AppConfig.DEBUG) {
            boolean isForcePad = ShareDataManager.getInstance().getBoolean("debug_force_pad", false, 2);
            if (isForcePad) {
                setPadMode(true);
            }
        }
    }

    /**
     * Fills outRect with (0, 0, width, height), and does nothing on null arguments. If the content
     * view is not measured yet, width comes from the visible frame and height from the screen
     * height. Example: frame left 0 and right 1080 with content width 0 gives width 1080.
     */
    public static void getDisplaySize(Activity activity, Rect outRect) {
        if (outRect == null || activity == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        View contentParent = (View) content.getParent();
        contentParent.getWindowVisibleDisplayFrame(outRect);
        int width;
        if (Build.VERSION.SDK_INT > 29) {
            width = content.getWidth();
            if (width == 0) {
                width = outRect.right - (outRect.left);
            }
        } else {
            width = outRect.right - (outRect.left);
        }
        int height = content.getHeight();
        outRect.set(0, 0, width, height == 0 ? XesScreenUtils.getScreenHeight() : height);
    }
    public String getMode() {
        return mode;
    }

    /**
     * oldMode keeps the mode from before this call, or equals the new mode on the first non-empty
     * call. Example: null then "in-class" gives oldMode "in-class". "in-training" next gives
     * oldMode "in-class". Repeating "in-training" makes oldMode "in-training".
     */
    public void setMode(String mode) {
        if (!TextUtils.isEmpty(mode)) {
            oldMode = this.mode == null ? mode : this.mode;
        }
        if (TextUtils.equals(this.mode, mode)) {
            return;
        }
        this.mode = mode;
    }

    public int getClassroomStatus() {
        return classroomStatus;
    }

    public void setClassroomStatus(int classroomStatus) {
        this.classroomStatus = classroomStatus;
    }

    public int getStreamMode() {
        return streamMode;
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    public boolean isPlayback() {
        return mIsPlayback;
    }

    public void setIsPlayback(boolean isPlayback) {
        mIsPlayback = isPlayback;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    /**
     * A null response is ignored. The server time is rebuilt from nowTime, offset by the request
     * duration. Config IRC ids are copied only when configs are present.
     */
    public void updateWithEnter(EnterEntity enter, long reqDuration) {
        if (enter == null) {
            return;
        }
        serveTime = new ServeTime(enter.nowTime);
        serveTime.setRequestTimeOffset(reqDuration);
        LiveStatus liveStatus = enter.getLiveStatus();
        if (liveStatus != null) {
            // Stream mode 1 maps to "in-class"; any other value maps to "in-training".
            setMode(liveStatus.getStreamMode() == 1 ? "in-class" : IN_TRAINING);
            setClassroomStatus(liveStatus.getClassroomStatus());
            setAccompany(liveStatus.isAccompany());
            setStreamMode(liveStatus.getStreamMode());
        }
        if (enter.getConfigs() != null) {
            setTeacherIrcId(enter.getConfigs().getTeacherIrcId());
            setCounselorIrcId(enter.getConfigs().getCounselorIrcId());
            setCounselorPlaybackIrcId(enter.getConfigs().getCounselorPlaybackIrcId());
        }
        goldCount = enter.getStuInfo().getGoldNum();
        if (enter.getLiveStatus() != null) {
            isAccompany = enter.getLiveStatus().isAccompany();
        }

    }

    /**
     * Result is in seconds; without server time, device milliseconds are divided by 1000, so 5500
     * ms gives 5.
     */
    public long getServeNowTime() {
        if (serveTime != null) {
            return serveTime.getServeNowTime();
        }
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Zero until an enter response has set the server time.
     */
    public long getTimeOffset() {
        if (serveTime != null) {
            return serveTime.getTimeOffset();
        }
        return 0;
    }

    public String getPlaybackVideoMode() {
        return playbackVideoMode;
    }

    public void setPlaybackVideoMode(String playbackVideoMode) {
        this.playbackVideoMode = playbackVideoMode;
    }

    public String getOldMode() {
        return oldMode;
    }
    public void setOldMode(String oldMode) {
        this.oldMode = oldMode;
    }

    public boolean isAccompany() {
        return isAccompany;
    }

    public void setAccompany(boolean accompany) {
        isAccompany = accompany;
    }


    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    /**
     * True only after setPadMode(true); before any setPadMode call padMode is null and this
     * returns false.
     */
    public boolean isPadMode() {
        return !TextUtils.isEmpty(padMode) && padMode.equals("pad");
    }

    public void setPadMode(boolean isPad) {
        this.padMode = isPad ? "pad" : "phone";
    }

    public boolean isFluentMode() {
        return fluentMode;
    }

    public void setFluentMode(boolean fluentMode) {
        this.fluentMode = fluentMode;
    }

    public String getTeacherIrcId() {
        return teacherIrcId;
    }

    public void setTeacherIrcId(String teacherIrcId) {
        this.teacherIrcId = teacherIrcId;
    }
    public String getCounselorIrcId() {
        return counselorIrcId;
    }

    public void setCounselorIrcId(String counselorIrcId) {
        this.counselorIrcId = counselorIrcId;
    }
    public String getCounselorPlaybackIrcId() {
        return counselorPlaybackIrcId;
    }

    public void setCounselorPlaybackIrcId(String counselorPlaybackIrcId) {
        this.counselorPlaybackIrcId = counselorPlaybackIrcId;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
    public int getUserCountBigRoom() {
        return userCountBigRoom;
    }

    public void setUserCountBigRoom(int userCountBigRoom) {
        this.userCountBigRoom = userCountBigRoom;
    }

    public int getUserCountSmallRoom() {
        return userCountSmallRoom;
    }

    public void setUserCountSmallRoom(int userCountSmallRoom) {
        this.userCountSmallRoom = userCountSmallRoom;
    }
}
