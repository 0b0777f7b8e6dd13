package com.garrora.recording.encoder;

import android.opengl.EGLContext;

import java.nio.FloatBuffer;

/* Stand-in (stubs/) for the camera recording SDK's video track: it takes the preview texture's frames. */
public class MediaVideoEncoder extends MediaEncoder {
    private final int mWidth;
    private final int mHeight;
    private int mFrames;

    public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height) {
        super(muxer, listener);
        mWidth = width;
        mHeight = height;
    }

    public void setEglContext(EGLContext context, int textureId, FloatBuffer textureBuffer) {
    }

    public void frameAvailableSoon(FloatBuffer textureBuffer, float[] transform) {
        mFrames++;
    }
}
