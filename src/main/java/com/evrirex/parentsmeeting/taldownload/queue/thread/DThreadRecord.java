/*
 * Stores each thread's resume point as a Java properties file. load reads start, end and
 * completion back; update writes them out. threadId and blockLen live in memory only: update does
 * not write them and load takes threadId from its argument.
 */
package com.evrirex.parentsmeeting.taldownload.queue.thread;

import com.evrirex.parentsmeeting.taldownload.utils.DLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 线程记录，保存在任务临时文件旁的 .record 文件中，下次启动时读取
 */
public class DThreadRecord {
    public int threadId;
    public long startLocation;
    public long endLocation;
    public long blockLen;
    public boolean isComplete;
    private final File recordFile;

    public DThreadRecord(File recordFile, int threadId) {
        this.recordFile = recordFile;
        this.threadId = threadId;
    }

    /**
     * 读取已保存的记录，没有记录时返回新记录
     */
    public static DThreadRecord load(File recordFile, int threadId) {
        DThreadRecord record = new DThreadRecord(recordFile, threadId);
        // A missing file yields a record with start and end at 0 and isComplete false.
        if (recordFile.exists()) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(recordFile)) {
                properties.load(in);
                record.startLocation = Long.parseLong(properties.getProperty("startLocation", "0"));
                record.endLocation = Long.parseLong(properties.getProperty("endLocation", "0"));
                record.isComplete = Boolean.parseBoolean(properties.getProperty("isComplete", "false"));
            } catch (Exception e) {
                DLogUtils.d(DLogUtils.getExceptStack(e));
            }
        }
        return record;
    }

    /**
     * 保存记录
     */
    public void update() {
        Properties properties = new Properties();
        properties.setProperty("startLocation", String.valueOf(startLocation));
        properties.setProperty("endLocation", String.valueOf(endLocation));
        properties.setProperty("isComplete", String.valueOf(isComplete));
        // FileOutputStream replaces the file's contents on each call, and errors are only logged.
        try (OutputStream out = new FileOutputStream(recordFile)) {
            properties.store(out, null);
        } catch (Exception e) {
            DLogUtils.d(DLogUtils.getExceptStack(e));
        }
    }
}
