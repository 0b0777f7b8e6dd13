/*
 * Plays a list of image files as a timed animation. playFileList wraps the paths in a
 * FileFrameList and starts a DecoderThread, which decodes bitmaps a few frames ahead of the one on
 * screen and recycles frames already passed. The framework calls computeScroll while drawing; it
 * keeps posting invalidates while the thread reports activity. onDraw asks the thread for the
 * frame matching the elapsed fraction of the total duration, then scales it to fit and centres it.
 * The pictures array and its show, keep, load and recycle indexes are shared by the decoder thread
 * and the UI thread. When the last frame is reached the optional listener is told, and in loop
 * mode a new thread restarts playback.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import java.io.FileInputStream;
import java.util.List;

public class EasyFrameView extends View {
    /**
     * Kept so loop mode can restart from the same frame source.
     */
    private FrameList frameList = null;

    private DecoderThread decoderThread;
    private boolean isLoopMode = false;
    public static final int REPEAT_LOOP = -1;

    public EasyFrameView(Context context) {
        super(context);
    }

    public EasyFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyFrameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * cancle() only sets a flag, and the thread winds down and recycles frames on its own. Once
     * the reference is null, onDraw draws nothing and computeScroll stops requesting redraws.
     */
    public void cancelPlay() {
        if (decoderThread != null) {
            decoderThread.cancle();
            decoderThread = null;
        }

        if (frameList != null) {
            frameList = null;
        }
    }

    public void playFileList(int showDurationTotal, List<String> pathList) {
        playFileList(showDurationTotal, pathList, null);
    }

    /**
     * showDurationTotal is the length of the whole sequence in milliseconds, measured with the
     * AnimationUtils clock. The previous thread is cancelled and replaced at once.
     */
    public void playFileList(int showDurationTotal, List<String> pathList, OnFrameListener listener) {
        if (decoderThread != null) {
            decoderThread.cancle();
        }

        this.frameListener = listener;
        frameList = new FileFrameList(showDurationTotal, pathList);
        decoderThread = new DecoderThread(frameList);
        decoderThread.start();
        invalidate();
    }

    public void setRepeatLoop(boolean loop) {
        isLoopMode = loop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (decoderThread != null) {
            Bitmap bitmap = decoderThread.getPicutre();
            if (bitmap != null) {
                drawFrame(canvas, bitmap);
            }
        }
    }

    private Rect src = new Rect();
    private Rect dst = new Rect();

    /**
     * Fits the bitmap inside the view with its aspect ratio kept, then centres it. Example: a
     * 1080x1920 view and a 1000x500 bitmap give scale1 0.5625 < scale2 2.0, so width fills at 1080
     * and height is 540. dst is then 0..1080 across and 690..1230 down.
     */
    protected void drawFrame(Canvas canvas, Bitmap bitmap) {
        int canvasWidth = getMeasuredWidth();
        int canvasHeight = getMeasuredHeight();
        int scaleW, scaleH;
        float scale1 = canvasWidth;
        scale1 /= canvasHeight;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scale2 = bitmapWidth;
        scale2 /= bitmapHeight;
        if (scale1 >= scale2) {
            scaleH = canvasHeight;
            scaleW = (int) (canvasHeight * scale2);
        } else {
            scaleW = canvasWidth;
            scaleH = (int) (canvasWidth / scale2);
        }
        src.left = 0;
        src.top = 0;
        src.right = bitmapWidth;
        src.bottom = bitmapHeight;
        dst.left = canvasWidth / 2 - scaleW / 2;
        dst.right = canvasWidth / 2 + scaleW / 2;
        dst.top = canvasHeight / 2 - scaleH / 2;
        dst.bottom = canvasHeight / 2 + scaleH / 2;
        canvas.drawBitmap(bitmap, src, dst, null);
    }

    /**
     * showWhere is the frame index picked by the last getPicutre call. keepWhere is the decoded
     * frame actually drawn, at or before showWhere. loadWhere is the highest decoded index, and -1
     * until the first batch is ready. recyWhere moves up one index at a time as frames are
     * released.
     */
    private class DecoderThread extends Thread {
        private int recyWhere;
        private int keepWhere;
        private int loadWhere;
        private int showWhere;
        private long showStart;
        private FrameList frameList;
        private Bitmap[] pictures;
        private boolean canceled;
        /**
         * The number of frames decoded before playback and also the read-ahead distance beyond
         * showWhere.
         */
        static final int PRE_PICTURES = 2;

        public DecoderThread(FrameList frameList) {
            int size = frameList.getFrameSize();
            this.frameList = frameList;
            pictures = new Bitmap[size];
            showWhere = keepWhere = loadWhere = -1;
            showStart = 0;
        }

        /**
         * Used on a loop restart. It decodes frame 0 on the calling thread and sets loadWhere, so
         * getPicutre returns a bitmap at once instead of null until run() decodes its first batch.
         */
        public void prepare() {
            if (pictures[0] == null) {
                pictures[0] = frameList.getPicture(0);
            }
            if (loadWhere < 0) {
                loadWhere = 0;
            }
        }

        /**
         * True once the shown index is the last one, for example showWhere 9 of 10 frames, and
         * true at once for an empty list.
         */
        public boolean isFrameFinish() {
            int totalFrames = frameList.getFrameSize();
            return showWhere + 1 >= totalFrames;
        }

        /**
         * Tells computeScroll whether to keep redrawing. It is false after cancellation. It is
         * true while waiting for the first decode or before the last frame is shown. After that it
         * stays true only until elapsed time exceeds the total duration.
         */
        public boolean computeOffset() {
            if (canceled) {
                return false;
            }
            if (loadWhere < 0) {
                return true;
            }
            int totalFrames = frameList.getFrameSize();
            if (showWhere + 1 < totalFrames) {
                return true;
            }
            int totalTime = frameList.getTotalTime();
            long pastTime = showTimePass();
            return pastTime <= totalTime;
        }

        /**
         * Maps progress to an index. With 10 frames, progress 0.37 gives 3, and 1.0 gives 10,
         * which is clamped to 9. If that frame is not decoded, the method walks back to the
         * nearest earlier decoded one; if none exists, keepWhere keeps its previous value.
         */
        public Bitmap getPicutre() {
            if (loadWhere < 0) {
                return null;
            }
            Bitmap bitmap = null;
            float showPro = showProgress();
            int totalFrames = frameList.getFrameSize();
            int where = (int) (showPro * totalFrames);
            showWhere = where >= totalFrames ? (totalFrames - 1) : where;
            for (int i = showWhere; i >= 0; i--) {
                if (pictures[i] != null) {
                    keepWhere = i;
                    break;
                }
            }
            if (keepWhere >= 0) {
                bitmap = pictures[keepWhere];
            }
            return bitmap;
        }

        /**
         * The first call, made from the UI thread only after frames exist, fixes showStart, so
         * timing starts at the first draw with a frame ready. A clock reading earlier than
         * showStart resets it.
         */
        public long showTimePass() {
            long current = AnimationUtils.currentAnimationTimeMillis();
            if (showStart <= 0 || showStart > current) {
                showStart = current;
            }
            return current - showStart;
        }

        /**
         * Elapsed time is clamped to the total, so the result lies between 0 and 1; for example,
         * 1500 ms of 3000 gives 0.5.
         */
        public float showProgress() {
            long current = showTimePass();
            long totalTime = frameList.getTotalTime();
            current = current > totalTime ? totalTime : current;
            return current / (float) frameList.getTotalTime();
        }

        public void cancle() {
            canceled = true;
        }

        /**
         * delay is the time per frame, for example 3000 ms over 30 frames gives 100 ms, and it is
         * used as the idle sleep.
         */
        @Override
        public void run() {
            int size = frameList.getFrameSize();
            int totalTime = frameList.getTotalTime();
            int delay = size > 0 ? totalTime / size : 0;

            // The first one or two frames are decoded before loadWhere is set, so getPicutre
            // returns null until they exist.
            int prepare = Math.min(size, PRE_PICTURES);
            for (int i = 0; i < prepare; i++) {
                if (pictures[i] == null) {
                    pictures[i] = frameList.getPicture(i);
                }
            }
            loadWhere = prepare -1;
            while (loadWhere + 1 < size) {
                int end = showWhere + PRE_PICTURES;
                end = end >= size ? (size - 1) : end;
                boolean load = false;
                // If playback has overtaken decoding, the decoder jumps to the frame after the
                // shown one and never decodes the skipped frames. Otherwise it decodes the next
                // frame only while it stays within PRE_PICTURES of showWhere.
                if (loadWhere < showWhere) {
                    int show = showWhere + 1;
                    show = show >= size ? showWhere : show;
                    if (pictures[show] == null) {
                        pictures[show] = frameList.getPicture(show);
                    }
                    loadWhere = show;
                    load = true;
                } else if (loadWhere >= end) {
                    // enough frames are already decoded ahead of the shown one
                } else {
                    load = true;
                    int show = loadWhere + 1;
                    if (pictures[show] == null) {
                        pictures[show] = frameList.getPicture(show);
                    }
                    loadWhere = show;
                }
                // Releases frames recyWhere+1 through keepWhere-1, everything behind the drawn
                // frame. For example, recyWhere 0 and keepWhere 3 recycle frames 1 and 2.
                int recy = 0;
                for (;recyWhere < keepWhere - 1; recy++) {
                    recyWhere++;
                    if (pictures[recyWhere] != null) {
                        pictures[recyWhere].recycle();
                        pictures[recyWhere] = null;
                    }
                }
                // The thread sleeps only on a pass that did no work, so it decodes without pause
                // while it is behind.
                if (!load && recy == 0) {
                    if (delay > 0) {
                        SystemClock.sleep(delay);
                    }
                }
                if (canceled) {
                    break;
                }
            }
            // After decoding ends, this loop keeps recycling frames as playback passes them.
            // Without cancellation the end point stays below loadWhere, so the thread ends only
            // after cancle(), and then it releases everything up to loadWhere.
            for (;recyWhere < loadWhere;) {
                int end = loadWhere;
                if (!canceled) {
                    end = keepWhere - 1;
                }
                if (recyWhere + 1 <= end) {
                    recyWhere++;
                    if (pictures[recyWhere] != null) {
                        pictures[recyWhere].recycle();
                        pictures[recyWhere] = null;
                    }
                } else {
                    SystemClock.sleep(delay);
                }
            }
        }
    }

    /**
     * The frame source: it gives the frame count, the total duration in ms, and decodes one frame
     * by index. Both the decoder thread and prepare() call it.
     */
    private abstract class FrameList {
        public abstract int getFrameSize();

        public abstract int getTotalTime();

        public abstract Bitmap getPicture(int where);
    }

    private class FileFrameList extends FrameList {
        private int duration;
        private List<String> pathList;

        public FileFrameList(int duration, List<String> pathList) {
            this.duration = duration;
            this.pathList = pathList;
        }

        @Override
        public int getFrameSize() {
            // A null list counts as zero frames, so run() skips decoding entirely.
            return pathList == null ? 0 : pathList.size();
        }

        @Override
        public int getTotalTime() {
            return duration;
        }

        /**
         * Returns null, after printing the error, if the file cannot be opened or decoded. The
         * slot then counts as undecoded, so getPicutre falls back to an earlier frame, and
         * loadWhere has already moved past it.
         */
        @Override
        public Bitmap getPicture(int where) {
            String filePath = pathList.get(where);
            FileInputStream fis = null;
            Bitmap bitmap = null;
            try {
                fis = new FileInputStream(filePath);
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (Exception e) {
                e.printStackTrace();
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

    /**
     * Set by playFileList and cleared after the first finish notice, so the callback fires at most
     * once per play call.
     */
    private OnFrameListener frameListener;

    public interface OnFrameListener {
        void onFrameFinish();
    }

    /**
     * computeScroll may post this on several draws in a row. The check and reset inside the
     * Runnable let only the first one reach the listener.
     */
    protected void postOnFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                if (frameListener != null) {
                    frameListener.onFrameFinish();
                    frameListener = null;
                }
            }
        });
    }

    /**
     * Restarts on the same FrameList with a fresh DecoderThread and its own pictures array, while
     * the cancelled thread recycles its old bitmaps.
     */
    protected void postLoopRun() {
        if (decoderThread != null) {
            decoderThread.cancle();
            decoderThread = null;
        }

        if (frameList != null) {
            decoderThread = new DecoderThread(frameList);
            decoderThread.prepare();
            decoderThread.start();
            invalidate();
        }
    }

    /**
     * Each call posts another invalidate, so frames keep advancing until computeOffset returns
     * false. In loop mode the restart happens as soon as the last index is shown, not after the
     * full duration.
     */
    @Override
    public void computeScroll() {
        if (decoderThread != null && decoderThread.computeOffset()) {
            if (decoderThread.isFrameFinish()) {
                if (frameListener != null) {
                    postOnFinish();
                }
                if (isLoopMode) {
                    postLoopRun();
                }
            }
            postInvalidate();
        }
    }

    /**
     * Cancels decoding when the view leaves the window, so the thread recycles its frames and
     * ends; frameList is kept.
     */
    @Override
    public void onDetachedFromWindow() {
        if (decoderThread != null) {
            decoderThread.cancle();
            decoderThread = null;
        }
        super.onDetachedFromWindow();
    }
}
