package com.garrora.recording.demo;

import android.opengl.EGLContext;

import java.nio.FloatBuffer;

/* Stand-in (stubs/) for the camera recording SDK's texture frame: the texture, its transform and its GL context. */
public class AgoraVideoFrame {
    public int textureID;
    public int format;
    public float[] transform;
    public FloatBuffer mTextureBuffer;
    public int stride;
    public int height;
    public EGLContext eglContext14;
    public long timeStamp;
}
