/*
 * Per-task HTTP options. getHeaders returns the mutable header map itself, so callers add headers
 * by editing it. The chunked flag is fixed at construction.
 */
package com.evrirex.parentsmeeting.taldownload.http;

import java.util.HashMap;
import java.util.Map;

/**
 * http 任务参数
 */
public class HttpTaskOption {
    private final Map<String, String> headers = new HashMap<>();
    private final boolean chunked;

    /**
     * @param chunked 文件大小未知，按块追加写入
     */
    public HttpTaskOption(boolean chunked) {
        this.chunked = chunked;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isChunked() {
        return chunked;
    }
}
