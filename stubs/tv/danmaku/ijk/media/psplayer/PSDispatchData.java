package tv.danmaku.ijk.media.psplayer;

/**
 * Stand-in for the app's private ijkplayer fork (tv.danmaku.ijk.media.psplayer, not served; a native player): a stream to resolve in advance through the dispatch service.
 */
public class PSDispatchData {
    public int bid;
    public boolean is_live;
    public String uri;
    public int protocol;
}
