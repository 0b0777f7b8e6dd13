/*
 * Downloads one video for an interactive plan to a temporary name under the plan's directory and
 * renames it to the final name on completion. Files are keyed by planId and key, so equal keys in
 * different plans stay apart. There is no md5, and downloaded() only checks that the final file
 * exists.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * 互动的假视频：下到 virtualVideo/planId/key.download，完成后改名为 RTCVideoBll 读的 key.mp4
 */
public class VirtualVideoTask extends DownloadTask {
    private final String planId;
    private final String url;
    private final String key;
    private final boolean enter;

    public VirtualVideoTask(String planId, String url, String key, boolean enter) {
        this.planId = planId;
        this.url = url;
        this.key = key;
        this.enter = enter;
    }

    @Override
    public String getTaskName() {
        return "courseware";
    }

    @Override
    public int getTaskOrder() {
        // Offset +30 on ORDER_COURSE_ENTER when entering, ORDER_COURSE_START otherwise.
        return enter ? ORDER_COURSE_ENTER + 30 : ORDER_COURSE_START + 30;
    }

    @Override
    public String getFileUrl() {
        return url;
    }

    @Override
    public String getFileMd5() {
        return null;
    }

    @Override
    public long getFileSize() {
        return 0;
    }

    @Override
    public File getDownFile() {
        return new File(DownloadFiler.getVitualVideoDownloading(planId, key));
    }

    public File getSaveFile() {
        return new File(DownloadFiler.getVitualVideo(planId, key));
    }

    @Override
    public boolean downloaded() {
        // Any existing final file counts as done, whatever its content.
        return getSaveFile().exists();
    }

    @Override
    public boolean onComplete() {
        return renameFile(getDownFile(), getSaveFile());
    }
}
