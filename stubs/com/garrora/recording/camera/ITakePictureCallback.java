package com.garrora.recording.camera;

import android.graphics.Bitmap;

/* Stand-in (stubs/) for the camera recording SDK's picture callback: the frame taken from the preview. */
public interface ITakePictureCallback {
    void onComplete(Bitmap bitmap, int width, int height);
}
