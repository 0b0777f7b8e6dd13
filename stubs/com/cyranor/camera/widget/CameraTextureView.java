package com.cyranor.camera.widget;

import android.content.Context;
import android.view.TextureView;

/**
 * Stand-in for the camera SDK's preview view (not served): a TextureView that takes or ignores
 * touch gestures.
 */
public class CameraTextureView extends TextureView {
    private boolean hasGesture = true;

    public CameraTextureView(Context context) {
        super(context);
    }

    public void setHasGesture(boolean hasGesture) {
        this.hasGesture = hasGesture;
    }
}
