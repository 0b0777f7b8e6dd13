/*
 * Keeps a Surface over its own SurfaceTexture for as long as that texture exists, exposed through
 * the public surface field for a player to render into. The field is set when the texture becomes
 * available and is released and nulled when the texture is destroyed. It is therefore null before
 * the view is attached and after teardown.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * 截图用的播放画面：画面可用时surface指向它，播放器临时渲染到这里再取getBitmap
 */
public class PlayerTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Public and nullable. Readers must check for null on each use.
     */
    public Surface surface;

    public PlayerTextureView(Context context) {
        this(context, null);
    }

    public PlayerTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself, so nothing may
        // render to it afterwards.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
