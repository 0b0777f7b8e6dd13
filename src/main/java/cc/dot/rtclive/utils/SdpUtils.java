/*
 * Rewrites SDP text: it can insert a NACK feedback line before the video section and change the
 * DTLS setup attribute from actpass.
 */
package cc.dot.rtclive.utils;

public class SdpUtils {

    public static String AudioSdpAddNack(String sdp) {
        int videoIndex = sdp.indexOf("m=video");
        // The line is inserted only when "m=video" appears after position zero, which places it at
        // the end of the section before it.
        if (videoIndex > 0) {
            sdp = sdp.substring(0, videoIndex) + "a=rtcp-fb:111 nack\r\n" + sdp.substring(videoIndex);
        }
        sdp = sdp.replaceAll("actpass", "passive");
        return sdp;
    }


    public static String dtlsToPassive(String sdp) {
        sdp = sdp.replaceAll("actpass", "active");
        return sdp;
    }


}
