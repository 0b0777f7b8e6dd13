package org.webrtc;

import android.graphics.Point;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM): renderer events, scaling types and the display size for a video aspect ratio.
 */
public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }

    /**
     * FIT keeps the whole video inside the area, FILL (and BALANCED) fills the area.
     */
    public static Point getDisplaySize(ScalingType scalingType, float videoAspectRatio, int maxDisplayWidth, int maxDisplayHeight) {
        if (videoAspectRatio <= 0 || maxDisplayWidth <= 0 || maxDisplayHeight <= 0) {
            return new Point(maxDisplayWidth, maxDisplayHeight);
        }
        if (scalingType == ScalingType.SCALE_ASPECT_FIT) {
            int width = Math.min(maxDisplayWidth, Math.round(maxDisplayHeight * videoAspectRatio));
            int height = Math.min(maxDisplayHeight, Math.round(maxDisplayWidth / videoAspectRatio));
            return new Point(width, height);
        }
        return new Point(maxDisplayWidth, maxDisplayHeight);
    }
}
