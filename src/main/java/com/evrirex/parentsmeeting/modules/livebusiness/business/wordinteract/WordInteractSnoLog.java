/*
 * Sends log events for the word-interaction feature: a start, an end and an input record. Each
 * event carries the interaction id and is sent under the one event type held in mEventType.
 * Callers get the LiveAndBackDebug sink from getDebugInstance and pass it to the static methods,
 * which do nothing when it is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class WordInteractSnoLog {

    public static String mEventType = "ywlive_Password Interaction";

    /**
     * Looks up the LiveAndBackDebug instance for this context through the ProxUtil registry.
     */
    public static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }


    public static void snoStart(LiveAndBackDebug liveAndBackDebug, String mInteractId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("StudentReceiveStartMessage");
            // Each record gets its own sno code, the stable flag "1" and the current memory use
            // before the interaction id is attached.
            logHashMap.addSno("101.1").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(mInteractId);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }

    public static void snoEnd(LiveAndBackDebug liveAndBackDebug, String mInteractId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("StudentReceiveEndMessage");
            logHashMap.addSno("101.3").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(mInteractId);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }


    public static void snoWordInputContent(LiveAndBackDebug liveAndBackDebug, String mInteractId, int count, String content) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("InputPassword");
            logHashMap.addSno("101.2").addStable("1").addUseMemMb();
            logHashMap.addInteractionId(mInteractId);
            // The count is turned into its decimal string, so 3 becomes "3", and it is stored next
            // to the raw entered content.
            logHashMap.put("count", String.valueOf(count));
            logHashMap.put("content", content);
            liveAndBackDebug.umsAgentDebugInter(mEventType, logHashMap.getData());
        }
    }
}
