/*
 * HandlerThread that creates a temporary .pcm file in the recorder directory at construction and
 * lets subclasses append bytes to it. recordFile and helper are static, so each new instance
 * replaces the file and helper seen by every instance. The file is created on the constructing
 * thread, before the HandlerThread starts. writeData opens the file in append mode for each call
 * and closes it afterwards.
 */
package com.garrora.speech.assess;

import android.os.HandlerThread;
import android.util.Log;

import com.garrora.speech.util.FileUtil2;
import com.garrora.speech.util.PcmToWav;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 录音保存文件的子线程
 */

public class RecordingSaveThread extends HandlerThread{
    private static final String TAG = "TalBaseEncodeThread";
    private static File recordFile;
    protected static PcmToWav helper;

    public RecordingSaveThread(String name){
        super(name);
        // Runs before the thread is started, so the file exists as soon as the constructor
        // returns.
        initialize();
    }

    // 创建录音文件
    private File createRecordFile(String suffix){

        File sampleDir = new File(FileUtil2.getRecorderDir());
        try {
            if (!sampleDir.exists()) {
                // The result of mkdirs() is not checked; the canWrite() test below decides whether
                // the directory is used.
                sampleDir.mkdirs();
                Log.i(TAG, "startRecording ,mkdirs!");
            }
        }catch (SecurityException e){
            Log.i(TAG, "startRecording, mkdirs error = "+ e);
        }
        if(!sampleDir.canWrite()){
            Log.i(TAG, "startRecording, sampleDir can not write !");
            // This fallback directory is neither created nor checked before use.
            sampleDir = new File("/sdcard/SD_CARD");
            Log.i(TAG, "startRecording, new sdcard");
        }
        try {
            // createTempFile adds a unique generated part between prefix and suffix. On
            // IOException, recordFile keeps its previous value, which may be null.
            recordFile = File.createTempFile("fileRecording", suffix, sampleDir);
            // false as the second argument makes the file readable by all users, not only the
            // owner.
            if (!recordFile.setReadable(true,false)) {
                Log.i(TAG, "setReadable, false ");
            }
        } catch (IOException e) {
            Log.i(TAG, "startRecording, error = "+e.toString());
        }

        return recordFile;
    }

    private void initialize() {
        helper = new PcmToWav();
        createRecordFile(".pcm");
    }

    /**
     * 将数据写入到文件当中
     */
    protected synchronized void writeData(final byte[] data, final int length) {
        // The write runs on the calling thread while holding the lock, so calls land in order.
        OutputStream os = null;
        try {
            // true means append, so consecutive calls add to the end of the same file.
            os = new FileOutputStream(recordFile, true);
            os.write(data, 0, length);
            os.flush();
            os.close();
        } catch (Exception ex) {
            // Any failure is only logged, including the NullPointerException raised when
            // recordFile is null; the caller is not told.
            Log.e(TAG, "saveData ex:" + ex);
        } finally {
            try {
                if (os != null) {
                    // Closes the stream again after the close in the try block, or closes it when
                    // the write failed first; a second close on a FileOutputStream has no effect.
                    os.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "saveData finally:" + e);
            }
        }
    }

}
