package com.cyranor.camera;

import android.app.Activity;

import com.cyranor.camera.model.AspectRatio;

/**
 * Stand-in for the camera SDK's preview settings (com.cyranor.camera, not in the tree and not
 * served; a camera is a device): keeps the settings the group camera gives; no preview opens here.
 */
public final class PreviewEngine {
    private final Activity activity;
    private AspectRatio cameraRatio = AspectRatio.RATIO_4_3;
    private boolean showFacePoints;
    private boolean showFps;
    private boolean backCamera;

    private PreviewEngine(Activity activity) {
        this.activity = activity;
    }

    public static PreviewEngine from(Activity activity) {
        return new PreviewEngine(activity);
    }

    public PreviewEngine setCameraRatio(AspectRatio ratio) {
        this.cameraRatio = ratio;
        return this;
    }

    public PreviewEngine showFacePoints(boolean show) {
        this.showFacePoints = show;
        return this;
    }

    public PreviewEngine showFps(boolean show) {
        this.showFps = show;
        return this;
    }

    public PreviewEngine backCamera(boolean back) {
        this.backCamera = back;
        return this;
    }
}
