package com.garrora.recording.camera;

import android.opengl.GLSurfaceView;

import com.garrora.recording.view.AspectRatio;

/* Stand-in (stubs/) for the camera recording SDK's camera request: the preview surface, the camera facing, the preview ratio and the target size. */
public class CameraRequest {
    private GLSurfaceView surfaceView;
    private int facing;
    private AspectRatio previewRatio;
    private int targetWidth;
    private int targetHeight;

    public GLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public int getFacing() {
        return facing;
    }

    public AspectRatio getPreviewRatio() {
        return previewRatio;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public static class Builder {
        private final CameraRequest request = new CameraRequest();

        public Builder setSurfaceView(GLSurfaceView surfaceView) {
            request.surfaceView = surfaceView;
            return this;
        }

        public Builder setFacing(int facing) {
            request.facing = facing;
            return this;
        }

        public Builder setPreviewRatio(AspectRatio ratio) {
            request.previewRatio = ratio;
            return this;
        }

        public Builder setTargetWidth(int width) {
            request.targetWidth = width;
            return this;
        }

        public Builder setTargetHeight(int height) {
            request.targetHeight = height;
            return this;
        }

        public CameraRequest build() {
            return request;
        }
    }
}
