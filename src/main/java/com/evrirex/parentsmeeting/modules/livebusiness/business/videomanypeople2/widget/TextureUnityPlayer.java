/*
 * Lets Unity render into a non-opaque TextureView in place of its own SurfaceView. The
 * two-argument constructor takes Unity's SurfaceHolder.Callback out of the SurfaceView's private
 * callback list by reflection, shrinks the SurfaceView to zero size and adds the TextureView at
 * its index. The TextureView's listener then replays surface created, changed and destroyed events
 * to that callback through ProxySurfaceHolder, whose getSurface returns a Surface wrapped around
 * the current SurfaceTexture.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class TextureUnityPlayer extends UnityPlayer {

    protected TextureView textureView;
    /**
     * Non-null only between the texture becoming available and being destroyed; Unity reads it
     * through the proxy holder.
     */
    protected Surface mSurface;
    protected ProxySurfaceHolder mProxySurfaceHolder = new ProxySurfaceHolder();
    private SurfaceHolder.Callback mProxyCallback;

    public TextureUnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only this constructor calls replaceTextureView; the one-argument constructor keeps the
     * original SurfaceView.
     */
    public TextureUnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context, events);
        replaceTextureView();
    }

    /**
     * Only getSurface returns real data; the other methods ignore their arguments or return false
     * or null, so the callback gets no frame rect or canvas.
     */
    class ProxySurfaceHolder implements SurfaceHolder {

        @Override
        public void addCallback(Callback callback) {

        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void removeCallback(Callback callback) {

        }

        @Override
        public Surface getSurface() {
            return mSurface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return null;
        }

        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {

        }

        @Override
        public void setFixedSize(int width, int height) {

        }

        @Override
        public void setSizeFromLayout() {

        }

        @Override
        public void setFormat(int format) {

        }

        @Override
        public void setType(int type) {

        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {

        }
    }


    // Hides Unity's SurfaceView and forwards its surface callbacks from a transparent TextureView instead
    private void replaceTextureView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SurfaceView) {
                SurfaceView surfaceView = (SurfaceView) child;
                try {
                    // A failure before a callback is picked, such as an empty list, is caught
                    // below and leaves mProxyCallback null, so the SurfaceView stays in use.
                    Field mCallbacks = SurfaceView.class.getDeclaredField("mCallbacks");
                    mCallbacks.setAccessible(true);
                    ArrayList<SurfaceHolder.Callback> callbacks = (ArrayList<SurfaceHolder.Callback>) mCallbacks.get(surfaceView);
                    // The first callback is the default; with several, the first whose toString
                    // contains "UnityPlayer" wins.
                    mProxyCallback = callbacks.get(0);
                    if (callbacks.size() > 1) {
                        for (SurfaceHolder.Callback callback : callbacks) {
                            if (callback.toString().contains("UnityPlayer")) {
                                mProxyCallback = callback;
                                break;
                            }
                        }
                    }
                    // Removing it stops the hidden SurfaceView from also sending surface events to
                    // Unity.
                    callbacks.remove(mProxyCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mProxyCallback == null) {
                    // Without Unity's callback, keep rendering to the original SurfaceView.
                    return;
                }
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.height = 0;
                surfaceView.setLayoutParams(layoutParams);

                textureView = new TextureView(getContext());
                textureView.setOpaque(false);
                textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        // The surface is stored before surfaceCreated so getSurface already
                        // returns it during that call.
                        mSurface = new Surface(surface);
                        mProxyCallback.surfaceCreated(mProxySurfaceHolder);
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                        mProxyCallback.surfaceChanged(mProxySurfaceHolder, 0, width, height);
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        // Unity is told first and the Surface released after, so the callback
                        // never sees a released surface; returning true lets the TextureView
                        // release the SurfaceTexture.
                        mProxyCallback.surfaceDestroyed(mProxySurfaceHolder);
                        if (mSurface != null) {
                            mSurface.release();
                            mSurface = null;
                        }
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                    }
                });
                // Inserting at the SurfaceView's index keeps the child order; the break limits the
                // swap to the first SurfaceView.
                addView(textureView, i);
                break;
            }
        }
    }

}
