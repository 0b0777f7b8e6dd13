package com.cyranor.facedetect.engine;

import com.cyranor.facedetect.listener.FaceTrackerCallback;

/**
 * Stand-in for the face tracking SDK (com.cyranor.facedetect, a native model runtime, not in the
 * tree and not served). No model runs here: each frame handed to trackFace finds no face, and the
 * callback is told that tracking of the frame finished.
 */
public final class FaceTracker {
    private static final FaceTracker INSTANCE = new FaceTracker();
    private String pathModel;
    private FaceTrackerCallback callback;
    private boolean previewTrack;

    public static FaceTracker getInstance() {
        return INSTANCE;
    }

    public FaceTracker setPathModel(String path) {
        this.pathModel = path;
        return this;
    }

    public FaceTracker setFaceCallback(FaceTrackerCallback callback) {
        this.callback = callback;
        return this;
    }

    public FaceTracker previewTrack(boolean previewTrack) {
        this.previewTrack = previewTrack;
        return this;
    }

    public void initTracker() {
    }

    public void trackFace(byte[] data, int width, int height) {
        if (callback != null) {
            callback.onTrackingFinish();
        }
    }
}
