package com.garrora.recording.encoder;

import com.garrora.recording.audio.XesAudioRecorderConfig;

/* Stand-in (stubs/) for the camera recording SDK's audio track of a recording. */
public class TalMediaAudioEncoder extends MediaEncoder {
    private final XesAudioRecorderConfig mConfig;

    public TalMediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, XesAudioRecorderConfig config) {
        super(muxer, listener);
        mConfig = config;
    }
}
