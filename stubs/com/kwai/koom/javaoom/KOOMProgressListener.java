package com.kwai.koom.javaoom;

/**
 * Stand-in for KOOM 1.x's KOOMProgressListener (not served): told of each step of a heap dump.
 */
public interface KOOMProgressListener {
    enum Progress {
        HEAP_DUMP_START,
        HEAP_DUMPED,
        HEAP_DUMP_FAILED,
        HEAP_ANALYSIS_START,
        HEAP_ANALYSIS_DONE,
        HEAP_ANALYSIS_FAILED,
        REPORT_UPLOAD_START,
        REPORT_UPLOAD_DONE
    }

    void onProgress(Progress progress);
}
