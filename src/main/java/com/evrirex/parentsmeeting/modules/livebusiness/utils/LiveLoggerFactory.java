package com.evrirex.parentsmeeting.modules.livebusiness.utils;

/**
 * 直播业务的日志：与 livevideo 的 LiveLoggerFactory 相同
 */
public class LiveLoggerFactory extends com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory {
}
