/*
 * Extends IJKPlayer so it can render into a TextureView as well as a SurfaceView. A SurfaceView's
 * holder goes straight to setSurfaceHolder. For a TextureView, this class becomes the view's
 * listener, wraps the SurfaceTexture in a Surface once it is available, and detaches and releases
 * that Surface when the texture is destroyed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;

/**
 * 在{@link IJKPlayer}基础上扩展的功能：
 * 1.支持{@link TextureView}
 */
public class IJKImpl extends IJKPlayer implements TextureView.SurfaceTextureListener, AbsPlayer {


    private Surface mSurface;


    @Override
    public void setDisplayView(View displayView) {
        if (displayView instanceof SurfaceView) {
            setSurfaceHolder(((SurfaceView) displayView).getHolder());
        } else if (displayView instanceof TextureView) {
            ((TextureView) displayView).setSurfaceTextureListener(this);
        }
    }


    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // The player is detached before the Surface is released; returning true lets the
        // TextureView release the SurfaceTexture itself.
        setSurface(null);
        if (mSurface != null) {
            mSurface.release();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }

}
