/*
 * Static helpers that report gift-feature events for analytics. Each reporting method builds a
 * StableLogHashMap under its own label and sno code, then adds the stable flag "1", the
 * interaction id and the eventtype "gift". When a LiveAndBackDebug module is given, the map is
 * sent under the event id "gift". With a null module the map is built and then dropped, never
 * sent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class GiftBusinessLog {
    /**
     * SNO_EVENT_TYPE and SNO_EVENT_ID hold the same text but fill different slots. The first goes
     * into the map's eventtype key, and the second is the event id passed to the module.
     */
    private static final String SNO_EVENT_TYPE = "gift";
    private static final String SNO_EVENT_ID = "gift";
    static String eventtype_gift = "gift";

    public static void snoStart(Context context, LiveAndBackDebug module, String interactionId) {
        // A new map is built on every call, so no two reports share state.
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if(module != null){
            // start, click, submit, end and praise go through umsAgentDebugInter. show, receive
            // and end-show go through umsAgentDebugPv.
            module.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Uses the same label, "show", as snoEndShow, so only the sno code tells the two events apart.
     */
    public static void snoShow(Context context, LiveAndBackDebug module, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if(module != null){
            module.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoClick(Context context, LiveAndBackDebug module, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("click");
        logHashMap.addSno("100.21").addStable("1").addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if(module != null){
            module.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoSubmit(Context context, LiveAndBackDebug module, String interactionId, boolean success) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // Only submit, receive and praise carry the success flag, which addEx adds after the
        // common fields.
        logHashMap.addEx(success);
        if(module != null){
            module.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoReceive(Context context, LiveAndBackDebug module, String interactionId, boolean success) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4").addStable("1").addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.addEx(success);
        if(module != null){
            // Sent through umsAgentDebugPv, unlike snoSubmit, even though both carry a success
            // flag.
            module.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoEnd(Context context, LiveAndBackDebug module, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        logHashMap.addSno("102.1").addStable("1").addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if(module != null){
            module.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoEndShow(Context context, LiveAndBackDebug module, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        // Same label as snoShow but a different sno code.
        logHashMap.addSno("102.2").addStable("1").addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if(module != null){
            module.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoPraise(Context context, LiveAndBackDebug module, String interactionId, boolean success) {
        StableLogHashMap logHashMap = new StableLogHashMap("praise");
        logHashMap.addSno("101.1").addStable("1").addInteractionId(interactionId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // The success flag is added here just as in snoSubmit, and the event goes through
        // umsAgentDebugInter.
        logHashMap.addEx(success);
        if(module != null){
            module.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void sno2_0(LiveAndBackDebug mLiveBll, String eventtype, String interactionId){

    }

    public static void sno2_1(LiveAndBackDebug mLiveBll, String interactionId){

    }

    public static void sno3_1(LiveAndBackDebug mLiveBll, String interactionId){

    }

    public static void sno4_1(LiveAndBackDebug mLiveBll, String interactionId){

    }

    public static void sno5_1(LiveAndBackDebug mLiveBll, String eventtype, String interactionId){

    }

    public static void sno5_3(LiveAndBackDebug mLiveBll, String interactionId){

    }

    public static void sno6_1(LiveAndBackDebug mLiveBll, String interactionId){

    }
}
