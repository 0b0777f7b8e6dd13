package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * A teammate's microphone state (message 10150, Gson): his id, the state and the gold he got.
 */
public class TcpAudioStateChange {
    /** the teammate speaks (3v3 and 1v6 group speech) */
    public static final int STATE_TYPE_2 = 2;
    public static final int STATE_TYPE_3 = 3;

    public Data data;

    public static class Data {
        public String id;
        public int type;
        public int goldcount;
    }
}
