/*
 * Uploads the card_envelopes tracking events for the card game, one static method per step: sno
 * 100.1 to 100.5 with the actions start, show, submit, receive and click. Each method fills a
 * fresh StableLogHashMap with its action, sno, stable flag "1", interaction id and the shared
 * cardType, then passes the map's data to the logger. cardType is public, static and mutable, so a
 * value set by a caller is carried by every later event from any of these methods.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class CardGameLog {

    /**
     * Passed as the event type by all five methods.
     */
    private static String event_type = "card_envelopes";
    public static String cardType = "2";//2:单卡片，3：多卡片

    /**
     * Each event is skipped when liveAndBackDebug is null. The start, submit and click events go
     * through log2SnoClick, while show and receive go through log2SnoPv.
     */
    public static void sno100_1(ILiveLogger liveAndBackDebug, String id) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            // Each add call returns the map, so these fields chain in one expression.
            logHashMap.addSno("100.1").addStable("1").addInteractionId(id);
            logHashMap.put("card_envelopes_get", cardType);
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    public static void sno100_2(ILiveLogger liveAndBackDebug, String id) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            logHashMap.addSno("100.2").addStable("1").addInteractionId(id);
            logHashMap.put("card_envelopes_get", cardType);
            liveAndBackDebug.log2SnoPv(event_type, logHashMap.getData());
        }
    }

    public static void sno100_3(ILiveLogger liveAndBackDebug, String id, boolean isEx) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("submit");
            logHashMap.addSno("100.3").addStable("1").addInteractionId(id);
            // isEx becomes "Y" or "N" through addEx; only submit and receive carry this flag.
            logHashMap.addEx(isEx ? "Y" : "N");
            logHashMap.put("card_envelopes_get", cardType);
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }

    public static void sno100_4(ILiveLogger liveAndBackDebug, String id, boolean isEx) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("receive");
            logHashMap.addSno("100.4").addStable("1").addInteractionId(id);
            logHashMap.addEx(isEx ? "Y" : "N");
            logHashMap.put("card_envelopes_get", cardType);
            liveAndBackDebug.log2SnoPv(event_type, logHashMap.getData());
        }
    }

    public static void sno100_5(ILiveLogger liveAndBackDebug, String id) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.5").addStable("1").addInteractionId(id);
            logHashMap.put("card_envelopes_get", cardType);
            liveAndBackDebug.log2SnoClick(event_type, logHashMap.getData());
        }
    }
}
