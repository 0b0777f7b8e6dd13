package com.evrirex.parentsmeeting.modules.listenread.utils.websoket;

public class AudioConstants {

    /**
     * 32 ms per frame. Audio multiplies it into its buffer size, so a change takes effect at the
     * next start.
     */
    public static float FRAME_TIME = 0.032f;    //the time of encoded frame
}
