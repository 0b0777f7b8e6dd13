/*
 * Callback handed the current Surface, or null when none is usable.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.view.Surface;

public interface SurfaceCreate {
    void onCreate(Surface surface);
}
