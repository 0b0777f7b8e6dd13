/*
 * Holds the tilt limits, in degrees, beyond which the guide camera switches its hint.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera;

public final class CameraConstants {

    /**
     * 临界点阈值(负)
     */
    public static final float THRESHOLD_MIN_M = -30F;
    /**
     * 临界点阈值（正）
     */
    public static final float THRESHOLD_MAX_P = 30F;


}
