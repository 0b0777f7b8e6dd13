package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * A teammate's microphone state (message 10150, Gson): his id, the state and the gold he got; the
 * group rooms' TCP state change (type 1 camera, 2 microphone) with enable and the video state.
 */
public class TcpAudioStateChange {
    /** the teammate speaks (3v3 and 1v6 group speech) */
    public static final int STATE_TYPE_2 = 2;
    public static final int STATE_TYPE_3 = 3;

    public AudioStateChangeData data;

    public static class AudioStateChangeData {
        public String id;
        public int type;
        public int goldcount;
        public int enable;
        public String videoEnable;

        @Override
        public String toString() {
            return "id=" + id + ",type=" + type + ",goldcount=" + goldcount + ",enable=" + enable + ",videoEnable=" + videoEnable;
        }
    }
}
