package com.evrirex.parentsmeeting.modules.livebusiness.utils;

/**
 * 直播业务上报的异常，同 livevideo.core.LiveException
 */
public class LiveException extends com.evrirex.parentsmeeting.modules.livevideo.core.LiveException {

    public LiveException(String name) {
        super(name);
    }

    public LiveException(String name, Throwable cause) {
        super(name, cause);
    }
}
