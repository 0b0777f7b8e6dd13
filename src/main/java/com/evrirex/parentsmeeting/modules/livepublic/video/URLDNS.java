/*
 * Holds an IP, a time and a URL; toString prints only the IP and the time.
 */
package com.evrirex.parentsmeeting.modules.livepublic.video;

public class URLDNS {
    public String ip;
    public long time = 0;
    public String url;

    @Override
    public String toString() {
        return "ip:" + ip + ",time=" + time;
    }
}
