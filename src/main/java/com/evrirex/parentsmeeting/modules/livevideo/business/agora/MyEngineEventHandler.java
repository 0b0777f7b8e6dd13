package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

/**
 * The engine's event callbacks as the RTC worker pools hand them on; the last-mile probe reports
 * its quality (0 unknown) through OnLastmileQuality and onQuit when the probe is stopped.
 */
public class MyEngineEventHandler {

    public interface OnLastmileQuality {
        void onLastmileQuality(int quality);

        void onQuit();
    }
}
