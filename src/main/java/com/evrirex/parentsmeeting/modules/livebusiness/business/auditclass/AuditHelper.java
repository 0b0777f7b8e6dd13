/*
 * A single shared helper that passes listen-in commands to the AuditStudentDriver provided for a
 * given Context, and does nothing when no such driver is found. auditStatusChange can first check
 * that the live info describes a room that allows listening in; the relay methods and
 * getAuditStatus skip that check. getAuditStatus returns false when no driver is available.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * Description：旁听辅助类
 */
public class AuditHelper {
    private AuditHelper() {
    }

    /**
     * The holder class is initialised on first access, and JVM class initialisation makes the
     * instance exactly once.
     */
    public static AuditHelper getInstance() {
        return AuditHelperClassInstance.instance;
    }

    /**
     * Checks the room before sending.
     */
    public void auditStatusChange(Context context, LiveGetInfo getInfo, String status) {
        auditStatusChange(context, true, getInfo, status);
    }

    public void auditStatusChange(Context context, boolean isCheck, LiveGetInfo getInfo, String status) {
        //进入课程未获取到课程信息，或获取的课程信息中无旁听直播间所需条件，则不发送旁听切换命令
        if (isCheck && !hasAuditRoom(getInfo)) {
            return;
        }
        AuditStudentDriver auditStudentDriver = ProxUtil.getProvide(context, AuditStudentDriver.class);
        if (auditStudentDriver == null) {
            return;
        }
        auditStudentDriver.sendMsg(status);
    }

    private boolean hasAuditRoom(LiveGetInfo getInfo) {
        if (getInfo == null) {
            return false;
        }
        // && binds tighter than ||, so the "in-training" and not-accompany conditions apply only
        // to 3v3 and 1v6 patterns. Patterns 13, 25, 6 and common patterns qualify in any mode, and
        // null info gives false.
        int pointNum = getInfo.getPattern();
        return pointNum == 13
                || pointNum == 25
                || LiveVideoConfig.isCommonPattern(pointNum)
                || pointNum == 6
                || (LiveVideoConfig.is3v3(pointNum) || LiveVideoConfig.is1v6(pointNum))
                && "in-training".equals(getInfo.getMode()) && !isAccompany(getInfo);
    }

    private boolean isAccompany(LiveGetInfo liveGetInfo) {
        // True only when a live status exists and reports accompany.
        return liveGetInfo != null && liveGetInfo.getLiveStatus() != null && liveGetInfo.getLiveStatus().isAccompany();
    }

    public boolean getAuditStatus(Context context) {
        AuditStudentDriver auditStudentDriver = ProxUtil.getProvide(context, AuditStudentDriver.class);
        if (auditStudentDriver != null) {
            return auditStudentDriver.isAuditStatusStatus();
        } else {
            return false;
        }
    }

    /**
     * 转推流
     */
    public void startChannelMediaRelay(Context context, String channelName) {
        AuditStudentDriver auditStudentDriver = ProxUtil.getProvide(context, AuditStudentDriver.class);
        if (auditStudentDriver != null) {
            auditStudentDriver.startChannelMediaRelay(channelName);
        }
    }

    public void stopChannelMediaRelay(Context context) {
        AuditStudentDriver auditStudentDriver = ProxUtil.getProvide(context, AuditStudentDriver.class);
        if (auditStudentDriver != null) {
            auditStudentDriver.stopChannelMediaRelay();
        }
    }

    private static class AuditHelperClassInstance {
        private static final AuditHelper instance = new AuditHelper();
    }
}
