/*
 * Encodes video to H.264 through a MediaCodec whose input is a Surface, with a ZEncoderRender
 * drawing the frames and taking background, foreground and snapshot bitmaps. While recording, a
 * background HandlerThread repeatedly draws a bound View into one of two alternating bitmaps. Each
 * capture goes to the renderer as the snapshot image and to an optional listener. The expected
 * order is construction and the setters, then prepare to build the codec and input surface, then
 * startRecord to begin the snapshot loop, then stopRecord to end it, and release to free the
 * capture bitmaps.
 */
package com.garrora.screencast.opengl.encoder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.garrora.screencast.opengl.ZEncoderRender;
import com.garrora.screencast.opengl.muxer.MediaMuxerManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class MediaVideoEncoder extends BaseMediaEncoder {

    private static final String SNAPSHOT_THREAD_NAME = "SnapshotThread";

    public static final int WHAT_SNAPSHOT = 1;
    /**
     * FRAME_RATE feeds both the codec format and calcBitRate, where BPP is multiplied in once per
     * pixel per frame.
     */
    private static final int FRAME_RATE = 15;
    private static final float BPP = 0.2f;

    private final ZEncoderRender mRender;

    private Bitmap mSnapshotBitmap;

    private View mSnapshotView;
    /**
     * Each canvas draws into the bitmap at the same index in mBitmapArray; getBitmapFromView
     * creates both arrays lazily and release clears them.
     */
    private Canvas[] mCanvasArray;
    private Bitmap[] mBitmapArray;
    private WeakReference<Context> mContextRef;

    private HandlerThread mSnapshotThread;
    private Handler mSnapshotHandler;
    private OnSnapshotListener mSnapshotListener;
    /**
     * Counts successful captures; its parity picks which of the two bitmaps is redrawn next, and
     * startRecord resets it to zero.
     */
    private int mCount;


    /**
     * Runs on the snapshot thread and re-posts itself after every capture, so the loop continues
     * until stopRecord sets mSnapshotHandler to null. Copying that field into a local first keeps
     * the null check and the send on the same object.
     */
    private final Handler.Callback mSnapshotCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == WHAT_SNAPSHOT) {
                Bitmap bitmap = getBitmapFromView(mSnapshotView);
                if (bitmap != null) {
                    Log.d("VideoEncoder", "--> snapshot task: " + bitmap.getWidth() + ", " + bitmap.getHeight());
                    setSnapshotBitmap(bitmap);
                }
                Handler handler = mSnapshotHandler;
                if (handler != null) {
                    // take the next snapshot after 125 ms
                    handler.sendEmptyMessageDelayed(WHAT_SNAPSHOT, 125L);
                }
            }
            return true;
        }
    };

    /**
     * width and height set the encoded frame size used by prepare and calcBitRate; the render
     * created here is handed to the base class through setRender.
     */
    public MediaVideoEncoder(Context context, MediaMuxerManager muxerManager,
                             int cameraId, int width, int height) {
        super(context, muxerManager);
        mContextRef = new WeakReference<>(context);
        this.width = width;
        this.height = height;
        mRender = new ZEncoderRender(context, cameraId);
        setRender(mRender);
    }

    public void setPreviewSize(int previewWidth, int previewHeight) {
        mRender.setPreviewSize(previewWidth, previewHeight);
    }

    public void setOutputSize(int outputWidth, int outputHeight) {
        mRender.setOutputSize(outputWidth, outputHeight);
    }

    public void setIsLandscape(boolean isLandscape) {
        mRender.setIsLandscape(isLandscape);
    }

    public void setBitmap(Bitmap bitmap) {
        if (mRender != null) {
            mRender.setBitmap(bitmap);
        }
    }

    public void setForegroundBitmap(Bitmap bitmap) {
        if (mRender != null) {
            mRender.setForeground(bitmap);
        }
    }

    /**
     * Runs on the snapshot thread; the bitmap given to the listener is redrawn in place two
     * captures later, because only two bitmaps alternate.
     */
    public void setSnapshotBitmap(Bitmap bitmap) {
        if (mRender != null) {
            mRender.setSnapshotBitmap(bitmap);
        }
        if (mSnapshotListener != null) {
            mSnapshotListener.onSnapshot(bitmap);
        }
    }

    /**
     * A null view is ignored, so any earlier view stays bound; until one is bound, the snapshot
     * loop keeps running but produces nothing.
     */
    public void bindSnapshotView(View view) {
        if (view != null) {
            mSnapshotView = view;
        }
    }

    public void setGravity(int gravity, float x, float y) {
        if (mRender != null) {
            mRender.setGravity(gravity, x, y);
        }
    }

    /**
     * COLOR_FormatSurface makes the codec read frames from the Surface created by
     * createInputSurface, which has to follow configure; an I-frame interval of 1 requests one key
     * frame per second.
     */
    @Override
    public void prepare() throws IOException {
        final MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, calcBitRate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // 1 = 1秒
        videoEncoder = MediaCodec.createEncoderByType("video/avc");
        videoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        surface = videoEncoder.createInputSurface();
    }

    /**
     * The first snapshot request is sent without delay, and the callback schedules every later
     * one; each call starts a new thread, so calls must pair with stopRecord.
     */
    @Override
    public void startRecord() {
        mCount = 0;
        mSnapshotThread = new HandlerThread(SNAPSHOT_THREAD_NAME);
        mSnapshotThread.start();
        mSnapshotHandler = new Handler(mSnapshotThread.getLooper(), mSnapshotCallback);
        mSnapshotHandler.sendEmptyMessage(WHAT_SNAPSHOT);
        super.startRecord();
    }

    /**
     * The looper is quit and pending messages are removed; nulling mSnapshotHandler is what stops
     * a callback already running from posting another one.
     */
    @Override
    public void stopRecord() {
        if (mSnapshotThread != null) {
            mSnapshotThread.quitSafely();
            mSnapshotThread = null;
        }
        if (mSnapshotHandler != null) {
            mSnapshotHandler.removeCallbacksAndMessages(null);
            mSnapshotHandler = null;
        }
        super.stopRecord();
    }

    /**
     * Recycling makes any capture bitmap already given to the render or the listener unusable
     * after this call.
     */
    @Override
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (mCanvasArray != null) {
            for (Canvas canvas : mCanvasArray) {
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
            }
            mCanvasArray = null;
        }
        if (mBitmapArray != null) {
            for (Bitmap bitmap : mBitmapArray) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            mBitmapArray = null;
        }
        super.release();
    }

    /**
     * Returns the bitmap at index mCount % 2 after redrawing the view into it, or null when there
     * is no view or a capture fails.
     */
    private Bitmap getBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        if (mBitmapArray == null) {
            mBitmapArray = new Bitmap[2];
        }
        if (mCanvasArray == null) {
            mCanvasArray = new Canvas[2];
        }
        // two bitmaps are used alternately
        final int index = mCount % 2;
        // b is read before any allocation, so the call that first creates both bitmaps returns
        // null and the callback skips it; later calls return filled bitmaps.
        Bitmap b = mBitmapArray[index];
        try {
            int w = view.getWidth();
            int h = view.getHeight();
            // A view with zero width or height, as before layout, leaves mCount unchanged and
            // returns whatever bitmap the slot already holds.
            if (w != 0 && h != 0) {
                // Both bitmaps are sized to the view at first allocation; later changes in view
                // size do not reallocate them.
                if (b == null) {
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    for (int i = 0; i < mBitmapArray.length; i++) {
                        mBitmapArray[i] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        mCanvasArray[i] = new Canvas(mBitmapArray[i]);
                        mCanvasArray[i].drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        view.draw(mCanvasArray[i]);
                    }
                }
                mCanvasArray[index].drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                view.draw(mCanvasArray[index]);
                mCount++;
            }
        } catch (Exception e) {
            // The failed slot is recycled and emptied, so the next capture at this index finds b
            // null and recreates both bitmaps.
            if (b != null) {
                b.recycle();
                b = null;
            }
            mBitmapArray[index] = null;
            Log.e("VideoEncoder", "snapshot capture failed", e);
        }
        return b;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void snapshotFromWindow() {
        Context context = mContextRef.get();
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            mSnapshotBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (mSnapshotHandler != null) {
                PixelCopy.request(window, mSnapshotBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int copyResult) {
                        if (copyResult == PixelCopy.SUCCESS) {
                            setBitmap(mSnapshotBitmap);
                        }
                    }
                }, mSnapshotHandler);
            }

        }
    }

    /**
     * For example, 1280 × 720 gives 0.2 × 15 × 921600 = 2,764,800 bits per second.
     */
    private int calcBitRate() {
        final int bitrate = (int) (BPP * FRAME_RATE * width * height);
        return bitrate;
    }

    public void setOnSnapshotListener(OnSnapshotListener listener) {
        mSnapshotListener = listener;
    }

    public interface OnSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

}
