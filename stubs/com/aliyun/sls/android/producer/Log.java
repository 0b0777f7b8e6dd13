package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Aliyun SLS producer's Log (not served): one log record of key/value contents and
 * its time.
 */
public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();
    private final long logTime = System.currentTimeMillis() / 1000;

    public void putContent(String key, String value) {
        content.put(key, value);
    }

    public Map<String, String> getContent() {
        return content;
    }

    public long getLogTime() {
        return logTime;
    }
}
