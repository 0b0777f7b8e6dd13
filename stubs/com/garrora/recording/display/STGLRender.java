package com.garrora.recording.display;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/* Stand-in (stubs/) for the camera recording SDK's GL renderer of the camera preview. It keeps the viewport and the
 * vertex and texture coordinates; drawing is GL work done on a device, so preProcess hands the
 * texture on unchanged and onDrawFrame draws nothing. */
public class STGLRender {
    private static final float[] VERTEX = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final float[] TEXTURE_NO_FLIP = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private final FloatBuffer vertexBuffer = buffer(VERTEX);
    private FloatBuffer textureBuffer = buffer(TEXTURE);
    private final FloatBuffer textureBufferNoFlip = buffer(TEXTURE_NO_FLIP);
    private int viewPortWidth;
    private int viewPortHeight;

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    public void adjustTextureBuffer(int orientation, boolean land, boolean flipVertical, boolean flipHorizontal) {
        float[] t = TEXTURE.clone();
        for (int i = 0; i < t.length; i += 2) {
            if (flipHorizontal) t[i] = 1f - t[i];
            if (flipVertical) t[i + 1] = 1f - t[i + 1];
        }
        textureBuffer = buffer(t);
    }

    public void calculateVertexBuffer(int width, int height, int targetWidth, int targetHeight) {
    }

    public void init(int width, int height) {
        viewPortWidth = width;
        viewPortHeight = height;
    }

    public int preProcess(int textureId, ByteBuffer rgba) {
        return textureId;
    }

    public void onDrawFrame(int textureId) {
    }

    public void destroyFrameBuffers() {
    }

    public FloatBuffer getTextureBuffer() {
        return textureBuffer;
    }

    public FloatBuffer getmTextureBufferNoFlip() {
        return textureBufferNoFlip;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public int getViewPortWidth() {
        return viewPortWidth;
    }

    public int getViewPortHeight() {
        return viewPortHeight;
    }
}
