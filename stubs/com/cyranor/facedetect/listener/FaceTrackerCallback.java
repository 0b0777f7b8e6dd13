package com.cyranor.facedetect.listener;

/**
 * Stand-in for the face tracker's callback (see FaceTracker).
 */
public interface FaceTrackerCallback {
    void onTrackingFinish();
}
