/*
 * Collects recorder callback data and writes it to two files, one with an .mp3 suffix and one with
 * raw PCM, in a recorder folder beside the app's external Music directory. onReceiveEncodeData and
 * onReceivePCMData only enqueue chunks into two deques. onStart and onResume set the shared state
 * and post a loop that drains both deques to the files while the state stays START or RESUME.
 * onPause, onStop and onError end that loop by changing the state, and destroy drops the handler
 * so later writes are skipped.
 */
package com.evrirex.parentsmeeting.module.browser.parrot;

import android.os.Environment;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingDeque;

public class DefaultReceiver implements BaseReceiver{
    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Volatile because the callbacks set it and the posted write loop reads it on another thread;
     * it decides both whether the loop keeps running and whether the files are appended.
     */
    private volatile RecordState state = RecordState.NOT_PREPARE;

    LinkedBlockingDeque<byte[]> mp3Queue;
    LinkedBlockingDeque<byte[]> pcmQueue;

    private final String fileNamge;

    MultiThreadHandler multiThreadHandler;

    public DefaultReceiver(String fileName) {
        this.fileNamge = fileName;
        mp3Queue = new LinkedBlockingDeque<>();
        pcmQueue  = new LinkedBlockingDeque<>();

        multiThreadHandler = new MultiThreadHandler();
    }

    public DefaultReceiver() {
        // Uses "readers" as the base name, giving readers.mp3 and a PCM file named readers.
        this("readers");
    }

    @Override
    public void onDurationUpdate(long duration) {

    }

    @Override
    public void onStart() {
        state = RecordState.START;
        //需要真正数据的开始写入时间
        write();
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
    public void onError(int success, String errorMsg) {
        //出现错误，就保存目前的录音
        state = RecordState.STOP;
    }

    @Override
    public void onReceivePCMData(byte[] buffer) {
        pcmQueue.offer(buffer);
    }

    @Override
    public void onReceiveEncodeData(byte[] encodeData) {
        mp3Queue.offer(encodeData);
    }

    @Override
    public void destroy() {
        if (multiThreadHandler != null) {
            multiThreadHandler.destroy();
            multiThreadHandler = null;
        }
    }

    private void write() {
        if (multiThreadHandler == null) {
            return;
        }

        // Resuming appends to the existing files so a paused take continues; a fresh start
        // truncates them.
        final boolean append = state == RecordState.RESUME;
        multiThreadHandler.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream outputStreamMp3 = new FileOutputStream(getMp3FilePath(),  append);
                     FileOutputStream outputStreamPcm = new FileOutputStream(getPCMFilePath(), append)){

                    // Spins polling both deques without blocking; each pass writes at most one
                    // chunk to each file and skips an empty deque.
                    while (state == RecordState.START || state == RecordState.RESUME) {
                       //只有开始调用或者恢复调用的时候才进行数据的写入的操作。
                        byte[] buffer = mp3Queue.poll();
                        if (buffer != null) {
                            outputStreamMp3.write(buffer);
                        }

                        buffer = pcmQueue.poll();
                        if (buffer != null) {
                            outputStreamPcm.write(buffer);
                        }
                    }

                    //写入完成后就需要清空队列
                    mp3Queue.clear();
                    pcmQueue.clear();
                } catch (Exception e) {
                    logger.e(e);
                }
            }
        });
    }

    private String getDir() {

        String folderPath = BaseApplication.getInstance().getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath();
        // Drops the last path segment, so .../files/Music becomes .../files and the folder becomes
        // .../files/recorder.
        String subDir = folderPath.substring(0, folderPath.lastIndexOf("/"));
        File folder = new File(subDir + "/recorder");
        if (!folder.exists()) {
            //folder不存在
            folder.mkdirs();
        }

        return folder.getAbsolutePath() + "/";
    }

    public String getMp3FilePath() {
        return getDir() + fileNamge + ".mp3";
    }

    public String getPCMFilePath() {
        // The PCM file shares the base name but has no extension.
        return getDir() + fileNamge;
    }
}
