/*
 * A UnityPlayer that adjusts each SurfaceView passed to addView before handing it to the parent:
 * the surface is put on top of the window's Z order and its holder gets a different pixel format.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

public class TransparentUnityPlayer extends UnityPlayer {
    public TransparentUnityPlayer(Context context) {
        super(context);
    }

    public TransparentUnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context, events);
    }

    @Override
    public void addView(View view) {
        if (view instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView)view;
            surfaceView.setZOrderOnTop(true);
            surfaceView.getHolder().setFormat(-3);
        }

        // Both settings are applied before super.addView, so the surface is configured when the
        // parent attaches it; other views pass through unchanged.
        super.addView(view);
    }
}
