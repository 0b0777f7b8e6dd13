/*
 * Writes recorder output to filePath. The PCM and encoded-data callbacks queue chunks, and onStart
 * or onResume posts a task to the handler's worker thread. That task drains the queue chosen by
 * type (1 selects the encoded queue, anything else the PCM queue) into the file. It loops while
 * state is START or RESUME, so onPause, onStop or onError end the loop and close the file. A start
 * truncates the file and a resume appends to it.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.parrot.MultiThreadHandler;
import com.evrirex.parentsmeeting.module.browser.parrot.RecordState;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseReceiver;

import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingDeque;

public class RecordFileReceiver implements BaseReceiver {
    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Volatile so the worker's loop sees state changes made by the callbacks on another thread.
     */
    private volatile RecordState state = RecordState.NOT_PREPARE;
    private String filePath;
    private int type;
    static int TYPE_MP3 = 1;
    static int TYPE_PCM = 0;
    /**
     * Both queues fill on every callback, but only the one matching type is written; both are
     * emptied when a write task ends.
     */
    LinkedBlockingDeque<byte[]> mp3Queue = new LinkedBlockingDeque<>();
    LinkedBlockingDeque<byte[]> pcmQueue = new LinkedBlockingDeque<>();
    MultiThreadHandler multiThreadHandler;

    public RecordFileReceiver(int type, String filePath) {
        this.filePath = filePath;
        this.type = type;
        multiThreadHandler = new MultiThreadHandler();
    }

    @Override
    public void onStart() {
        state = RecordState.START;
        write();
    }

    @Override
    public void onDurationUpdate(long millis) {
    }

    @Override
    public void onPause() {
        state = RecordState.PAUSE;
    }

    @Override
    public void onStop() {
        state = RecordState.STOP;
    }

    @Override
    public void onResume() {
        state = RecordState.RESUME;
        write();
    }

    @Override
    public void onError(int code, String msg) {
        // An error ends writing the same way as a stop.
        state = RecordState.STOP;
    }

    @Override
    public void onReceivePCMData(byte[] rawData) {
        pcmQueue.offer(rawData);
    }

    @Override
    public void onReceiveEncodeData(byte[] encodeData) {
        mp3Queue.offer(encodeData);
    }

    @Override
    public void destroy() {
        release();
    }

    private void write() {
        // Captured before posting, so the open mode reflects the call that started this task.
        final boolean append = state == RecordState.RESUME;
        multiThreadHandler.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                XesFileUtils.createOrExistsFile(filePath);
                // Append when resuming, otherwise start a fresh file
                try (FileOutputStream fos = new FileOutputStream(filePath, append)) {
                    // poll returns null on an empty queue instead of blocking, so the loop
                    // re-checks state right away.
                    while (state == RecordState.START || state == RecordState.RESUME) {
                        if (type == TYPE_MP3) {
                            byte[] bytes = mp3Queue.poll();
                            if (null != bytes) {
                                fos.write(bytes);
                            }
                        } else {
                            byte[] bytes = pcmQueue.poll();
                            if (null != bytes) {
                                fos.write(bytes);
                            }
                        }
                    }
                    // Chunks still queued when the loop exits are dropped rather than written.
                    mp3Queue.clear();
                    pcmQueue.clear();

                } catch (Exception e) {
                    logger.e(e);
                }
            }
        });
    }

    /**
     * Only destroys the handler; state is left unchanged.
     */
    public void release() {
        multiThreadHandler.destroy();
    }

    public String getFilePath() {
        return filePath;
    }

}
