package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's UnityPlayer (not served; the Unity engine is not rebuilt here): the view
 * the engine renders into, a FrameLayout holding its SurfaceView. No scene runs: messages to
 * Unity are logged and dropped, input is not consumed, and destroy() reports the player quit.
 */
public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    private final IUnityPlayerLifecycleEvents lifecycleEvents;
    private final SurfaceView surfaceView;
    private boolean paused = true;
    private boolean destroyed;

    public UnityPlayer(Context context) {
        this(context, null);
    }

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        this.lifecycleEvents = lifecycleEvents;
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(TAG, "surfaceCreated");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d(TAG, "surfaceChanged " + width + "x" + height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "surfaceDestroyed");
            }

            @Override
            public String toString() {
                return "UnityPlayer surface callback";
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.d(TAG, "UnitySendMessage " + gameObject + "." + methodName + ": no Unity scene runs here");
    }

    public boolean injectEvent(InputEvent event) {
        return false;
    }

    /**
     * This callback and the next three only log here, whereas Unity hands each of them to the
     * running engine.
     */
    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    public void lowMemory() {
        Log.d(TAG, "lowMemory");
    }

    public void newIntent(Intent intent) {
        Log.d(TAG, "newIntent " + intent);
    }

    public void configurationChanged(Configuration configuration) {
        Log.d(TAG, "configurationChanged");
    }

    /**
     * Only the flag read by isPaused changes here, whereas Unity's pause and resume also halt and
     * restart the engine.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        paused = true;
        removeAllViews();
        if (lifecycleEvents != null) {
            lifecycleEvents.onUnityPlayerQuitted();
        }
    }
}
