/*
 * Runs media jobs on their own threads: copying the audio track of a video into an MP4 file, and
 * saving a video's first frame as a JPEG. Each public starter builds a key from the input path and
 * the current time. It wraps the caller's Callback so that either outcome also removes that key,
 * then stores the thread in a shared static pool under the key and starts it. removeTask takes a
 * thread out of the pool and interrupts it; only the audio job checks the interrupt flag.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.mediaprocess;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoSeparator {
    /**
     * Maps task keys to their threads; entries leave the pool through the wrapping callbacks or
     * through removeTask.
     */
    private static final Map<String, Thread> taskPool = new ConcurrentHashMap<>();

    /**
     * 提取视频中的音频
     *
     * @param in       音频的保存地址
     * @param out      视频的获取路径
     * @param callback 回调
     * @return 任务id
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String extractAudio(final String in, String out, final Callback callback) {
        // Example: input /sdcard/a.mp4 at time 123 gives the key /sdcard/a.mp4:123. Two calls with
        // the same input in the same millisecond share a key, and the later thread replaces the
        // earlier one in the pool.
        final String key = in + ":" + System.currentTimeMillis();
        Callback c = new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
                taskPool.remove(key);
            }

            @Override
            public void onFailure() {
                if (callback != null) callback.onFailure();
                taskPool.remove(key);
            }
        };
        Thread thread = new Thread(new ExtractAudioRunnable(in, out, c));
        // The entry is stored before the thread starts, so even a job that ends at once finds its
        // key to remove.
        taskPool.put(key, thread);
        thread.start();
        return key;
    }

    /**
     * 提取视频第一帧图像
     *
     * @param in       视频的地址
     * @param out      视频第一帧的保存路径
     * @param callback 回调
     * @return 任务id
     */
    public static String extractFirstFrame(String in, String out, final Callback callback) {
        final String key = in + ":" + System.currentTimeMillis();
        Callback c = new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
                synchronized (taskPool) {
                    taskPool.remove(key);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) callback.onFailure();
                synchronized (taskPool) {
                    taskPool.remove(key);
                }
            }
        };
        Thread thread = new Thread(new FirstFrameRunnable(in, out, c));
        synchronized (taskPool) {
            taskPool.put(key, thread);
        }
        thread.start();
        return key;
    }

    /**
     * 由任务Id取消任务
     */
    public static boolean removeTask(String key) {
        // A key already removed by a finished job's callback is no longer present, so the call
        // returns false.
        synchronized (taskPool) {
            if (!taskPool.containsKey(key)) return false;
            Thread thread = taskPool.remove(key);
            // Interrupting only sets a flag. The audio loop checks it between samples, while the
            // frame job runs to its end and still reports its result.
            if (thread != null) thread.interrupt();
            // Returns false when no task was found and true when one was cancelled.
            return true;
        }

    }

    /**
     * Copies the first audio track of the file at out into a new MP4 file at in, sample by sample,
     * without decoding.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static class ExtractAudioRunnable implements Runnable {
        private Callback callback;
        private String in;
        private String out;

        public ExtractAudioRunnable(String in, String out, Callback callback) {
            this.in = in;
            this.out = out;
            this.callback = callback;
        }

        @Override
        public void run() {
            MediaExtractor extractor = new MediaExtractor();
            MediaMuxer muxer = null;
            try {
                // Creating the muxer opens the output path, so a path that cannot be written fails
                // here and reaches onFailure through the catch.
                muxer = new MediaMuxer(in, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                extractor.setDataSource(out);
                int trackCount = extractor.getTrackCount();
                int audioTrackIndex = -1;
                for (int i = 0; i < trackCount; i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    // Only the first track whose MIME type starts with audio/ is used; the break
                    // skips any later audio tracks.
                    if (!mime.startsWith("audio/")) continue;
                    audioTrackIndex = i;
                    extractor.selectTrack(audioTrackIndex);
                    // The variable now holds the muxer's track index, which writeSampleData needs.
                    // The muxer must start after addTrack and before the first write.
                    audioTrackIndex = muxer.addTrack(format);
                    muxer.start();
                    break;
                }
                // With no audio track, onFailure is called.
                if (-1 != audioTrackIndex) {
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    info.presentationTimeUs = 0;
                    // Holds one sample at a time, reused for every read.
                    ByteBuffer buffer = ByteBuffer.allocate(1024 * 100);
                    int sampleSize = 0;
                    // The loop ends when readSampleData returns a negative size at the end of the
                    // stream, or when removeTask interrupts the thread.
                    while (!Thread.currentThread().isInterrupted()
                            && (sampleSize = extractor.readSampleData(buffer, 0)) >= 0) {
                        info.offset = 0;
                        info.size = sampleSize;
                        // Each sample is flagged as a key frame and stamped with the extractor's
                        // timestamp, so the output keeps the source timing.
                        info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                        info.presentationTimeUs = extractor.getSampleTime();
                        muxer.writeSampleData(audioTrackIndex, buffer, info);
                        extractor.advance();
                    }
                    // The muxer is stopped first, so the output file is finalized when callers
                    // hear of success.
                    muxer.stop();
                    muxer.release();
                    // Nulling the reference stops the finally block from stopping and releasing
                    // the muxer a second time.
                    muxer = null;
                    // An interrupted run reports neither success nor failure; removeTask has
                    // already dropped its pool entry.
                    if (!Thread.currentThread().isInterrupted() && callback != null) callback.onSuccess();
                } else if (callback != null) {
                    callback.onFailure();
                }
            } catch (Exception exception) {
                if (callback != null) callback.onFailure();
                exception.printStackTrace();
            } finally {
                extractor.release();
                if (muxer != null) {
                    try {
                        // stop throws if the muxer never started, e.g. when no audio track was
                        // found; release still runs.
                        muxer.stop();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    muxer.release();
                }
            }
        }
    }

    /**
     * Saves one frame of a local video file or an http URL as a JPEG at out.
     */
    private static class FirstFrameRunnable implements Runnable {
        private Callback callback;
        private String in;
        private String out;

        public FirstFrameRunnable(String in, String out, Callback callback) {
            this.in = in;
            this.out = out;
            this.callback = callback;
        }

        @Override
        public void run() {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            // success is reported only after the retriever has been released
            boolean saved = false;
            try {
                // Any value not starting with http, including an empty one, is treated as a local
                // file path.
                if (TextUtils.isEmpty(in) || !in.startsWith("http")) {
                    File videoFile = new File(in);
                    if (!videoFile.exists()) {
                        if (callback != null) callback.onFailure();
                        // Returning from inside try still runs finally, so the retriever is
                        // released.
                        return;
                    }
                    media.setDataSource(videoFile.getAbsolutePath());
                } else {
                    Map<String, String> header = new HashMap<>();
                    // Remote sources go through the URL form of setDataSource, with an empty
                    // header map.
                    media.setDataSource(in, header);
                }
                // Tries the default frame first, then the frame closest to time 0, then a bundled
                // default image. A video with no decodable frame still yields a picture.
                Bitmap frame = media.getFrameAtTime();
                if (frame == null) {
                    frame = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
                }
                if (frame == null) {
                    Resources res = ContextManager.getContext().getResources();
                    frame = BitmapFactory.decodeResource(res, R.drawable.bg_default_image);
                }
                if (frame != null) {
                    File file = new File(out);
                    // Any existing file is deleted first, so the new JPEG, at quality 90 of 100,
                    // replaces it.
                    if (file.exists()) file.delete();
                    FileOutputStream out1 = new FileOutputStream(file);
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out1);
                    out1.flush();
                    out1.close();
                    saved = true;
                } else {
                    if (callback != null) callback.onFailure();
                }
            } catch (FileNotFoundException e) {
                if (callback != null) callback.onFailure();
                e.printStackTrace();
            } catch (IOException e) {
                if (callback != null) callback.onFailure();
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                if (callback != null) callback.onFailure();
                e.printStackTrace();
            } catch (Exception e) {
                if (callback != null) callback.onFailure();
                e.printStackTrace();
            } finally {
                try {
                    media.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (saved && callback != null) callback.onSuccess();
        }
    }

    /**
     * Outcome of a job. The wrappers made in extractAudio and extractFirstFrame pass each call on
     * to the caller's callback and then drop the pool entry.
     */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
