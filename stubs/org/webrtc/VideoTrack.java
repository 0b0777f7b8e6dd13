package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM): a video track and the sinks (and, in the fork, SEI sinks) its frames go to.
 */
public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new ArrayList<>();
    private final List<SEISink> seiSinks = new ArrayList<>();

    public VideoTrack(String id) {
        super(id, MediaType.MEDIA_TYPE_VIDEO);
    }

    public void addSink(VideoSink sink) {
        if (sink != null && !sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    public void addSEISink(SEISink sink) {
        if (sink != null && !seiSinks.contains(sink)) {
            seiSinks.add(sink);
        }
    }

    @Override
    public void dispose() {
        sinks.clear();
        seiSinks.clear();
        super.dispose();
    }
}
