/*
 * Plays one frame sequence inside a host view's onDraw, choosing the frame from the time elapsed
 * since construction. Each draw asks for another animation frame until the task quits. A
 * non-looping task calls the switch listener once its duration is over.
 */
package com.evrirex.ui.widget.unity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * 在View的onDraw中逐帧画一个动作：按开始后经过的时间取帧；不循环时播完回调SwitchListenerPreview
 */
public class PlayActionTaskPreview {

    private final UnityFrameList frameList;
    private final SwitchListenerPreview switchListener;
    /**
     * The playback clock starts when the task is created, not at the first draw.
     */
    private final long startTime = AnimationUtils.currentAnimationTimeMillis();
    private int bitmapIndex = -1;
    private Bitmap bitmap;
    private boolean quit;

    public PlayActionTaskPreview(UnityFrameList frameList, SwitchListenerPreview switchListener) {
        this.frameList = frameList;
        this.switchListener = switchListener;
    }

    public UnityFrameList getCurrent() {
        return frameList;
    }

    public void quitTask() {
        quit = true;
        bitmap = null;
    }

    public void onDraw(View view, Context context, Canvas canvas, Rect bounds) {
        // A task that has quit, or a list with no frames, draws nothing and stops requesting
        // redraws.
        if (quit || frameList.frameCount() == 0) {
            return;
        }
        long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
        // Sets quit before notifying, so the switch happens only once.
        if (elapsed > frameList.duration && !frameList.loopMode) {
            quit = true;
            switchListener.onSwitch(this);
            return;
        }
        // Taking the value modulo duration + 1 keeps time in the range 0 to duration, so the last
        // frame is reachable. For example, with a duration of 1000, an elapsed time of 1500
        // becomes 499. A duration of 0 always gives frame 0.
        long time = frameList.duration > 0 ? elapsed % (frameList.duration + 1) : 0;
        int index = frameList.frameIndex(time);
        // The file is decoded only when the frame changes. A failed decode leaves bitmap null, and
        // nothing is drawn for that frame.
        if (index != bitmapIndex) {
            bitmap = BitmapFactory.decodeFile(frameList.framePath(index));
            bitmapIndex = index;
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, null);
        }
        view.postInvalidateOnAnimation();
    }
}
