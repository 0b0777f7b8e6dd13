/*
 * Camera helpers for the android.hardware.Camera API: they find the first front and back camera
 * ids and pick a preview size whose shape is closest to a view's.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.recordview.record2;

import android.hardware.Camera;
import android.util.Pair;

import java.util.List;

/**
 * 相机工具：前后摄像头的编号，预览尺寸的选择
 */
class CameraUtil {

    /**
     * @return 前置、后置摄像头的编号，没有时为 -1
     */
    static Pair<Integer, Integer> getCameraInfoFacing() {
        int front = -1;
        int back = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // One CameraInfo can be reused because each getCameraInfo call refills it. The -1
            // checks keep the first camera of each facing when several exist.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && front == -1) {
                front = i;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && back == -1) {
                back = i;
            }
        }
        return new Pair<>(front, back);
    }

    /**
     * 选与 view 宽高比最接近的预览尺寸（竖屏时相机的宽高与 view 相反），同比时取面积最大的
     */
    static void choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // Returns without touching the current preview size when the size list is missing or empty
        // or the view has no size yet.
        if (sizes == null || sizes.isEmpty() || width <= 0 || height <= 0) {
            return;
        }
        // Dividing the long side by the short side makes the ratio independent of orientation, so
        // a 1080x1920 view and a 1920x1080 camera size both give about 1.78.
        float ratio = (float) Math.max(width, height) / Math.min(width, height);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) Math.max(size.width, size.height) / Math.min(size.width, size.height) - ratio);
            // For a 1080x1920 view, 640x480 differs by about 0.44, while 1280x720 and 1920x1080
            // both differ by 0, and the tie goes to 1920x1080 for its larger area. A tie needs
            // exactly equal float differences.
            if (best == null || diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
    }
}
