/*
 * Plays one action's frames on a background thread by decoding image files from disk, keeping two
 * bitmaps: one on screen and one preloaded for the next frame. The run loop asks the frame list
 * which frame matches the time elapsed in the current pass. When the preloaded frame is due, it
 * swaps that bitmap into the shown slot under lockObject and reuses the old one as the buffer for
 * the next decode. onDraw reads the shown bitmap under the same lock and draws it scaled into the
 * view's rect. On exit the thread posts its listener callbacks to the main thread and waits for a
 * posted release marker before recycling both bitmaps.
 */
package com.evrirex.ui.widget.unity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.AnimationUtils;

import java.io.FileInputStream;

public class PlayActionTask extends Thread {
    /**
     * Shared by every instance and created lazily on first post; it targets the main looper, so
     * all callbacks and the release marker run on the UI thread.
     */
    static Handler mHandler;
    /**
     * Width-to-height ratio of the shown bitmap, recomputed on each draw.
     */
    float scaled;
    //当前需要读取的下标
    private int loadIndex;
    //当前播放图片的下标
    private int showIndex;
    /**
     * Volatile because quitTask sets it from another thread while the playback loop polls it.
     */
    private volatile boolean isCancel;
    /**
     * Written by the main-thread runnable from postRelease and polled by the playback thread
     * before it recycles bitmaps.
     */
    private volatile boolean released;
    //本轮播放开始时间
    private long startTime;

    private Bitmap loadImage;
    private Bitmap showImage;

    private Rect src = new Rect();
    private Rect dst = new Rect();
    /**
     * Guards the showImage/showIndex swap against onDraw running on the drawing thread.
     */
    private Object lockObject;
    private SwitchListener switchListener;
    private OnPlayListener onPlayListener;
    private UnityFrameList frameList;

    public PlayActionTask(UnityFrameList frameList, SwitchListener switchListener, OnPlayListener onPlayListener) {
        this.switchListener = switchListener;
        this.onPlayListener = onPlayListener;
        this.frameList = frameList;
        lockObject = new Object();

        // Frame 0 is decoded synchronously on the constructing thread, so there is something to
        // draw before the thread starts.
        if (frameList.frameCount() > 0) {
            showImage = getBitmap(frameList.framePath(0), null);
            showIndex = 0;
        }

        // -1 means nothing is preloaded, since no frame index equals it.
        this.loadIndex = -1;
    }

    public UnityFrameList getCurrent(){
        return frameList;
    }

    public void quitTask() {
        // Only sets the flag; the thread stops at its next check of it and then reports a cancel
        // instead of a finish.
        isCancel = true;
    }

    int viewWidth = 0;
    int viewHeight = 0;
    int drawWidth = 0;
    int drawHeight = 0;
    int iconWidth = 0;
    int iconHeight = 0;

    public void onDraw(Canvas canvas, Rect rect) {
        viewWidth = rect.width();
        viewHeight = rect.height();

        synchronized (lockObject) {
            if (showImage != null && !showImage.isRecycled()) {
                iconWidth = showImage.getWidth();
                iconHeight = showImage.getHeight();

                if (iconWidth > 0 && iconHeight > 0) {
                    // Example: a 400x200 bitmap in a 300x300 view gives scaled 2, so 300x150,
                    // which fits; in a 300x100 view the height 150 is too tall, so it becomes 100
                    // and the width 200.
                    scaled = iconWidth / (float) iconHeight;
                    drawWidth = viewWidth;
                    drawHeight = (int) (drawWidth / scaled);
                    //按宽缩放后高度超出时，改为按高缩放
                    if (drawHeight > viewHeight) {
                        drawHeight = viewHeight;
                        drawWidth = (int) (drawHeight * scaled);
                    }

                    // Centres the image; halves are taken separately with integer division, so odd
                    // sizes lose a pixel (width 201 in 300 gives left 50, right 250).
                    dst.left = viewWidth / 2 - drawWidth / 2;
                    dst.right = viewWidth / 2 + drawWidth / 2;
                    dst.top = viewHeight / 2 - drawHeight / 2;
                    dst.bottom = viewHeight / 2 + drawHeight / 2;

                    // src left and top stay 0 from construction, so the whole bitmap is the
                    // source.
                    src.right = iconWidth;
                    src.bottom = iconHeight;

                    canvas.drawBitmap(showImage, src, dst, null);
                }
            }
        }
    }

    private long time() {
        // Elapsed milliseconds since the current pass began, on the same clock the view uses for
        // redraw pacing.
        return AnimationUtils.currentAnimationTimeMillis() - startTime;
    }

    private void postCancel() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // The runnable clears the listener after one call, and run() only posts this while the
        // listener is set.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("UnityPrint", "onCancle " +  frameList.actionName);
                onPlayListener.onCancle(frameList.actionName);
                onPlayListener = null;
            }
        });
    }

    private void postFinish() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("UnityPrint", "onFinish " +  frameList.actionName);
                onPlayListener.onFinish(frameList.actionName);
                onPlayListener = null;
            }
        });
    }

    private void postSwitch() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("UnityPrint", "onSwitch " +  frameList.actionName);
                switchListener.onSwitch(PlayActionTask.this);
                switchListener = null;
            }
        });
    }

    private void postRelease(){
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Queued on the same handler after the callback posts, so it runs once they have
                // run.
                released = true;
            }
        });
    }

    @Override
    public void run() {
        int frameCount = frameList.frameCount();
        // With no frames nothing is played, but finish and switch are still posted so the
        // controller can move on.
        if (frameCount <= 0) {
            if (onPlayListener != null) {
                postFinish();
            }
            if (switchListener != null) {
                postSwitch();
            }
            return;
        }

        Log.i("PlayActioinTask", "start task");
        while (!isCancel) {
            // Restarting the clock each pass makes time() count from zero again.
            this.startTime = AnimationUtils.currentAnimationTimeMillis();

            int frameIndex;
            int nextIndex;
            do {
                frameIndex = frameList.frameIndex(time());
                nextIndex = frameIndex + 1;

                //准备当前位图
                if (loadIndex == frameIndex) {
                    Bitmap bitmap = showImage;
                    synchronized (lockObject) {
                        showImage = loadImage;
                        showIndex = loadIndex;
                    }
                    this.loadImage = bitmap;

                    if (nextIndex < frameCount) {
                        loadImage = getBitmap(frameList.framePath(nextIndex), loadImage);
                        loadIndex = nextIndex;
                    } else {
                        loadIndex = -1;
                    }
                } else if (nextIndex < frameCount) {
                    //预加载下一帧
                    if (loadIndex == nextIndex) {
                        SystemClock.sleep(10);
                    } else {
                        loadImage = getBitmap(frameList.framePath(nextIndex), loadImage);
                        loadIndex = nextIndex;
                    }
                } else if (showIndex != frameIndex) {
                    //加载当前帧
                    loadImage = getBitmap(frameList.framePath(frameIndex), loadImage);
                    loadIndex = frameIndex;
                }

                // The pass ends once the last frame is on screen; with 5 frames it ends after
                // showIndex reaches 4.
                if ((showIndex + 1) == frameCount) {
                    break;
                }
            } while (!isCancel);

            // Holds the last frame 30 ms, then resets showIndex so the next pass is not taken as
            // already shown.
            SystemClock.sleep(30);
            showIndex = -1;
            if (isCancel) {
                break;
            }

            if (frameList.loopMode) {
                // Preloads frame 0 so that a new pass can swap it in straight away.
                loadImage = getBitmap(frameList.framePath(0), loadImage);
                loadIndex = 0;
                continue;
            }
            break;
        }

        if (onPlayListener != null) {
            // isCancel picks the callback: cancel if quitTask was called, finish if the pass ran
            // to its end.
            if (isCancel) {
                postCancel();
            } else {
                postFinish();
            }
        }

        if (switchListener != null) {
            //在主线程回调
            postSwitch();
        } 
        postRelease();
        // Waits until the main thread has processed the queued callbacks before the bitmaps are
        // recycled.
        while (!released){
            SystemClock.sleep(10);
        }

        if (showImage != null) {
            // Recycled under the lock, so onDraw either draws before this or then sees null.
            synchronized (lockObject) {
                showImage.recycle();
                showImage = null;
            }
        }

        if (loadImage != null) {
            synchronized (loadImage) {
                loadImage.recycle();
                loadImage = null;
            }
        }
    }

    /**
     * Decodes the file and recycles the given buffer whether or not decoding worked; returns null
     * if the file cannot be opened or decoded.
     */
    private Bitmap getBitmap(String path, Bitmap recycle) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fis, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (recycle != null) {
            recycle.recycle();
        }

        if (fis != null) {
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
