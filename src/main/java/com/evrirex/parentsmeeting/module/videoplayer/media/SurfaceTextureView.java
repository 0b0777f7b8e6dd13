/*
 * A TextureView that turns its SurfaceTexture into a Surface and pushes it to a single
 * SurfaceCreate listener. The push happens when the texture becomes available or destroyed and
 * when the view is shown or hidden, with null sent on destruction and when hidden. Together, the
 * listener and the cached surface field let callers start or stop rendering as the view's state
 * changes.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.evrirex.lib.framework.utils.AppMainHandler;

public class SurfaceTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private SurfaceCreate surfaceCreate, tempsurfaceCreate;

    public SurfaceTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public SurfaceTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * A non-null listener takes effect at once, but clearing is delayed 300 ms, so the old
     * listener still receives surface changes in the meantime. If a new listener is set within
     * that window, the delayed task installs it instead of null.
     */
    public void setSurfaceCreate(SurfaceCreate surfaceCreate2) {
        tempsurfaceCreate = surfaceCreate2;
        if (surfaceCreate2 != null) {
            surfaceCreate = surfaceCreate2;
        } else {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    surfaceCreate = tempsurfaceCreate;
                }
            }, 300);
        }
    }

    public Surface surface;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (surfaceCreate != null) {
            surfaceCreate.onCreate(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The listener gets null here, so it has to drop its reference to the old surface before
        // the texture is released.
        surface = null;
        if (surfaceCreate != null) {
            surfaceCreate.onCreate(surface);
        }
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    boolean availableVisibility = true;

    /**
     * When false, setVisibility changes only the view's visibility and no longer notifies the
     * listener.
     */
    public void setAvailableVisibility(boolean availableVisibility) {
        this.availableVisibility = availableVisibility;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (availableVisibility) {
            if (visibility == View.VISIBLE) {
                if (surfaceCreate != null) {
                    surfaceCreate.onCreate(surface);
                }
            } else {
                if (surfaceCreate != null) {
                    surfaceCreate.onCreate(null);
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Detaches the texture listener after 400 ms, after which availability and destruction no
     * longer reach the SurfaceCreate listener.
     */
    public void destroy() {
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setSurfaceTextureListener(null);
            }
        }, 400);
    }
}
