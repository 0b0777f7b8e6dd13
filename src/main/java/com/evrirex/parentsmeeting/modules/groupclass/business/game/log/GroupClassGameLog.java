/*
 * Builds and sends numbered log events for one game question. The constructor maps the game type
 * to an event id and keeps the test and interaction ids. Each snoN method then builds a
 * StableLogHashMap named from the event id plus a stage suffix, adds the stage number and both
 * ids, and passes the data to one of three LiveAndBackDebug calls: umsAgentDebugInter,
 * umsAgentDebugPv or umsAgentDebugSys. The presenter in this document creates one instance per
 * question and calls sno2 and sno6 itself.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class GroupClassGameLog {
    private String eventId;
    private String testId;
    private String interactionid;

    private LiveAndBackDebug liveAndBackDebug;

    /**
     * Only game types 14, 15 and 16 set eventId. Any other type leaves it null, and every event
     * name and event id below is built from it.
     */
    public GroupClassGameLog(LiveAndBackDebug liveAndBackDebug, int gameType, String testId, String interactionId){
        this.liveAndBackDebug = liveAndBackDebug;
        if(gameType == 14){ //炮弹
            eventId = "voicecannon";
        }else if(gameType == 15){ //热气球
            eventId = "hotairballoon";
        }else if(gameType == 16){//小贝打扫房间
            eventId = "cleaningup";
        }
        this.testId = testId;
        this.interactionid = interactionId;
    }

    //sno 2
    public void sno2() {
        // Fired when a question arrives. It sends the "Receive" event through the Inter channel
        // with only the stage number and the two ids.
        StableLogHashMap logHashMap = new StableLogHashMap(eventId + "Receive");
        logHashMap.put("sno", "2");
        logHashMap.put("testid", testId);
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugInter(eventId,logHashMap.getData());
    }

    //sno 3
    public void sno3() {
        // Same fields as sno2, but named "Answer" and sent through the Pv channel instead of
        // Inter.
        StableLogHashMap logHashMap = new StableLogHashMap(eventId + "Answer");
        logHashMap.put("sno", "3");
        logHashMap.put("testid", testId);
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugPv(eventId,logHashMap.getData());
    }

    //sno 4
    public void sno4(String wordID, String text, String score, String url) {
        // Adds per-word evaluation fields to the common ones. The score argument is stored under
        // the key "scores", not "score".
        StableLogHashMap logHashMap = new StableLogHashMap(eventId + "audio_url");
        logHashMap.put("sno", "4");
        logHashMap.put("testid", testId);
        logHashMap.put("interactionid", interactionid);
        logHashMap.put("wordid", wordID);
        logHashMap.put("text", text);
        logHashMap.put("scores", score);
        logHashMap.put("url", url);
        liveAndBackDebug.umsAgentDebugInter(eventId,logHashMap.getData());
    }

    //sno 6
    public void sno6() {
        // Fired from the presenter's submitGame before the request body is built.
        StableLogHashMap logHashMap = new StableLogHashMap(eventId + "Submit");
        logHashMap.put("sno", "6");
        logHashMap.put("testid", testId);
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugInter(eventId,logHashMap.getData());
    }

    //sno 7
    public void sno7() {
        StableLogHashMap logHashMap = new StableLogHashMap(eventId + "Result");
        logHashMap.put("sno", "7");
        logHashMap.put("testid", testId);
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugPv(eventId,logHashMap.getData());
    }

    //sno 8
    public void sno8(String ingroup, String issingle, String trytimes, String array, String gold) {
        // The only event sent through umsAgentDebugSys. Every value is passed in as a string, so
        // the callers format numbers and arrays themselves.
        StableLogHashMap logHashMap = new StableLogHashMap(eventId + "Data");
        logHashMap.put("sno", "8");
        logHashMap.put("testid", testId);
        logHashMap.put("interactionid", interactionid);
        // The argument ingroup is stored under the key "isingroup".
        logHashMap.put("isingroup", ingroup);
        logHashMap.put("issingle", issingle);
        logHashMap.put("trytimes", trytimes);
        logHashMap.put("array", array);
        logHashMap.put("gold", gold);
        liveAndBackDebug.umsAgentDebugSys(eventId,logHashMap.getData());
    }
}
