package com.aliyun.sls.android.producer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Aliyun SLS producer's LogProducerClient (not served; the real SDK is native and
 * sends to Aliyun): each added log is written as one JSON line to the config's persistent file
 * (kept in memory when persistence is off), and the callback is told of it. Nothing is sent.
 */
public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<String> memoryLogs = new ArrayList<>();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    public synchronized void addLog(Log log) {
        if (log == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("__time__", log.getLogTime());
            if (config.topic != null) {
                json.put("__topic__", config.topic);
            }
            for (Map.Entry<String, String> entry : log.getContent().entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            return;
        }
        byte[] line = (json.toString() + "\n").getBytes(StandardCharsets.UTF_8);
        int result = 0;
        String error = null;
        if (config.persistent == 1 && config.persistentFilePath != null) {
            File file = new File(config.persistentFilePath);
            if (config.persistentMaxFileSize > 0 && file.length() + line.length > (long) config.persistentMaxFileSize * Math.max(1, config.persistentMaxFileCount)) {
                result = 1;
                error = "persistent file is full";
            } else {
                try (FileOutputStream out = new FileOutputStream(file, true)) {
                    out.write(line);
                } catch (IOException e) {
                    result = 1;
                    error = e.toString();
                }
            }
        } else {
            memoryLogs.add(json.toString());
        }
        if (callback != null) {
            callback.onCall(result, error, null, line.length, line.length);
        }
    }
}
