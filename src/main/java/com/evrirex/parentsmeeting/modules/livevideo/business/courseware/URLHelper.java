/*
 * Holds four address strings set once by the constructor; fields are final and package-private,
 * and no argument is validated.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.courseware;

/**
 * 保存访问地址的 ip、cdn、host、port
 */
public class URLHelper {
    final String ip;
    final String cdn;
    final String host;
    final String port;

    public URLHelper(String ip, String cdn, String host, String port) {
        this.ip = ip;
        this.cdn = cdn;
        this.host = host;
        this.port = port;
    }
}
