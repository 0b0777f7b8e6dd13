/*
 * Holds the tilt limits, in degrees, outside which the camera page swaps its text tip for an image
 * tip.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera;

public final class CameraConstants {

    /**
     * 屏幕倾斜角度 临界值（最大）
     */
    public static final float THRESHOLD_MAX_P = 30;
    /**
     * 屏幕倾斜角度 临界值（最小）
     */
    public static final float THRESHOLD_MIN_M = -30;

}
