/*
 * Logs the virtual-idol features (user guide, task finish, AI dialog) as paired events. A show
 * sends sno "100" through umsAgentDebugPv, and a click sends sno "101" through umsAgentDebugInter
 * under the same event id. Every method returns early when the debug sink is null. Otherwise it
 * builds an "interact" map with stable "1", fills the shared fields through putExtras and adds the
 * method-specific type or click type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class VirtualIdolLog {

    public static void onShowUserGuide(LiveAndBackDebug mLiveAndBackDebug, LiveGetInfo mGetInfo, int type, int pictureInPicMode) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap value = new StableLogHashMap("interact");
        value.addSno("100").addStable("1");
        putExtras(value, mGetInfo, pictureInPicMode);
        // Ints are stored as strings by concatenation, so type 2 becomes "2".
        value.put("type", type + "");
        mLiveAndBackDebug.umsAgentDebugPv("zbj_idol_xsyd", value);
    }

    public static void onClickUserGuide(LiveAndBackDebug mLiveAndBackDebug, LiveGetInfo mGetInfo, int type, int clickType, int pictureInPicMode) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap value = new StableLogHashMap("interact");
        value.addSno("101").addStable("1");
        putExtras(value, mGetInfo, pictureInPicMode);
        value.put("type", type + "");
        // Only the guide click carries a clicktype field; the other clicks send just the shared
        // fields and, for the AI dialog, the type.
        value.put("clicktype", clickType + "");
        mLiveAndBackDebug.umsAgentDebugInter("zbj_idol_xsyd", value);
    }

    public static void onShowTaskFinish(LiveAndBackDebug mLiveAndBackDebug, LiveGetInfo mGetInfo, int pictureInPicMode) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap value = new StableLogHashMap("interact");
        value.addSno("100").addStable("1");
        // The task-finish events carry no type, only the shared fields.
        putExtras(value, mGetInfo, pictureInPicMode);
        mLiveAndBackDebug.umsAgentDebugPv("zbj_idol_yx35", value);
    }

    public static void onClickTaskFinish(LiveAndBackDebug mLiveAndBackDebug, LiveGetInfo mGetInfo, int pictureInPicMode) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap value = new StableLogHashMap("interact");
        value.addSno("101").addStable("1");
        putExtras(value, mGetInfo, pictureInPicMode);
        mLiveAndBackDebug.umsAgentDebugInter("zbj_idol_yx35", value);
    }

    public static void onShowAIDlg(LiveAndBackDebug mLiveAndBackDebug, LiveGetInfo mGetInfo, int type, int pictureInPicMode) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap value = new StableLogHashMap("interact");
        value.addSno("100").addStable("1");
        putExtras(value, mGetInfo, pictureInPicMode);
        value.put("type", type + "");
        mLiveAndBackDebug.umsAgentDebugPv("zbj_idol_aicheck", value);
    }

    public static void onClickAIDlg(LiveAndBackDebug mLiveAndBackDebug, LiveGetInfo mGetInfo, int type, int pictureInPicMode) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap value = new StableLogHashMap("interact");
        value.addSno("101").addStable("1");
        putExtras(value, mGetInfo, pictureInPicMode);
        value.put("type", type + "");
        mLiveAndBackDebug.umsAgentDebugInter("zbj_idol_aicheck", value);
    }
    private static void putExtras(StableLogHashMap value, LiveGetInfo mGetInfo, int pictureInPicMode) {
        // Unlike the sink, mGetInfo is dereferenced without a null check, so callers must pass a
        // non-null info object.
        value.put("liveId", mGetInfo.getId());
        // This map uses the teacherid key with getTeacherId, whereas SuspendLog writes teaId from
        // the main teacher id.
        value.put("teacherid", mGetInfo.getTeacherId());
        value.put("stuId", mGetInfo.getStuId());
        // videoMode is the pictureInPicMode argument, while the department and class live type
        // come from the info object; all are converted to strings.
        value.put("videoMode", pictureInPicMode + "");
        value.put("operation_department", mGetInfo.getOperation() + "");
        value.put("class_live_type", mGetInfo.getClassLiveType() + "");
    }
}
