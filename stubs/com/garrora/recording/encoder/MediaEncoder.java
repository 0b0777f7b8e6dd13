package com.garrora.recording.encoder;

/* Stand-in (stubs/) for the camera recording SDK's media encoder: one track of a recording, prepared and stopped
 * with its muxer. No codec runs here, so a track records nothing. */
public abstract class MediaEncoder {
    protected final MediaMuxerWrapper mMuxer;
    protected final MediaEncoderListener mListener;

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }

    protected MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        mMuxer = muxer;
        mListener = listener;
        muxer.addEncoder(this);
    }

    void prepare() {
        mListener.onPrepared(this);
    }

    void stop() {
        mListener.onStopped(this);
    }
}
