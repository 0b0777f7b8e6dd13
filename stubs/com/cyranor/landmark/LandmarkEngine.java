package com.cyranor.landmark;

/**
 * Stand-in for the face landmark store of the face tracking SDK (not served; see FaceTracker):
 * holds no face, as the stand-in tracker finds none.
 */
public final class LandmarkEngine {
    private static final LandmarkEngine INSTANCE = new LandmarkEngine();

    public static LandmarkEngine getInstance() {
        return INSTANCE;
    }

    public void clearAll() {
    }
}
