/*
 * Maps a guide video URL to a cached file under the app's files directory. getGrowthGuideVideoPath
 * returns that file's path when it exists; otherwise it saves the URL in shared data so a later
 * downloadGrowthGuideVideo call fetches it. Both methods name the file through getVideoFile, so
 * the lookup and the download target agree. The single key holds only the latest missed URL.
 */
package com.evrirex.common.business;

import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;

import java.io.File;

/**
 * 成长引导视频：网页要播放的视频在本地有缓存时返回本地路径，否则记下链接，
 * 进入"我的"页时在后台下载，下次即可本地播放
 */
public class GrowthGuideUtils {
    /**
     * Shared-data key for the last URL that had no local file; each miss overwrites it.
     */
    private static final String GUIDE_VIDEO_URL = "xes_growth_guide_video_url";

    /**
     * 视频已下载时返回本地路径，否则返回空串并记下链接待下载
     */
    public static String getGrowthGuideVideoPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        File file = getVideoFile(url);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        ShareDataManager.getInstance().put(GUIDE_VIDEO_URL, url, ShareDataManager.SHAREDATA_NOT_CLEAR);
        return "";
    }

    /**
     * 下载记下的引导视频，先下到临时文件，完成后改名
     */
    public static void downloadGrowthGuideVideo() {
        String url = ShareDataManager.getInstance().getString(GUIDE_VIDEO_URL, "", ShareDataManager.SHAREDATA_NOT_CLEAR);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final File file = getVideoFile(url);
        if (file.exists()) {
            return;
        }
        // The download goes into a .tmp sibling, so the exists checks do not see a partly written
        // .mp4.
        final File tmpFile = new File(file.getAbsolutePath() + ".tmp");
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        Downloader.creator()
                .load(url)
                .setFilePath(tmpFile.getAbsolutePath())
                .addListener(new SimpleTaskListener() {
                    @Override
                    public void onTaskComplete(AbsTask task) {
                        tmpFile.renameTo(file);
                    }
                })
                .start();
    }

    private static File getVideoFile(String url) {
        File dir = new File(ContextManager.getContext().getFilesDir(), "growth_guide");
        // The file name is the URL hash in hex; a negative hash such as -1 gives ffffffff.mp4.
        return new File(dir, Integer.toHexString(url.hashCode()) + ".mp4");
    }
}
