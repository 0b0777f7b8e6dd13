/*
 * Plain message logging, plus an error variant carrying a Throwable.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver;

public interface IVideoCallLog {
    void log(String msg);

    void loge(String msg, Throwable throwable);
}
