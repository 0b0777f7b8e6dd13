package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * Static helpers that report entity-class events. Each event is named by its StableLogHashMap key
 * and sent under mEventType.
 */
public class EntityClassLog {

    /**
     * This field is public and not final, so reassigning it changes the event type for every later
     * call.
     */
    public static String mEventType = BusinessLogConfig.LIVE_BUSINESS_ENTITY_CLASS;

    /**
     * The result may be null. Each helper then skips logging instead of failing.
     */
    public static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    public static void beforeClass(Context context) {
        // Any exception is caught and printed, so logging never throws into the calling view code.
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("realbeforeclass");
                // All events share sno 199. Every event except switchToMyClass also adds stable 2.
                logHashMap.addSno("199").addStable("2");
                liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void seated(Context context) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("seated");
                logHashMap.addSno("199").addStable("2");
                liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void switchToMyClass(Context context) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("switchToMyClass");
                // This is the only event sent without addStable.
                logHashMap.addSno("199");
                liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void afterClass(Context context) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("realafterclass");
                logHashMap.addSno("199").addStable("2");
                liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clickMyClass(Context context) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("myclass");
                logHashMap.addSno("199").addStable("2");
                liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clickInvite(Context context) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("realbeforeclass_invite");
                logHashMap.addSno("199").addStable("2");
                liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clickScoreboard(Context context) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("classpk_scoreboard");
                logHashMap.addSno("199").addStable("2");
                liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
