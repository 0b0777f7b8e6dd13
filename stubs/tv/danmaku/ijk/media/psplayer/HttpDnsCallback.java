package tv.danmaku.ijk.media.psplayer;

import java.util.List;

/**
 * Stand-in for the app's private ijkplayer fork (tv.danmaku.ijk.media.psplayer, not served; a native player): resolves a host to IPs for the player (null or empty: the system resolves it).
 */
public interface HttpDnsCallback {
    List<String> lookup(String host);
}
