package com.cyranor.camera.render;

/**
 * Stand-in for the camera SDK's reader of rendered frames (com.cyranor.camera, not served): only
 * its listener type, through which a renderer hands each frame on (RGBA and YUV).
 */
public class GLVideoReader {
    public interface VideoReceiveListener {
        void onImageReceive(byte[] frame, int width, int height);

        void onImageReceiveYuv(byte[] yuvBuffer, int width, int height);
    }
}
