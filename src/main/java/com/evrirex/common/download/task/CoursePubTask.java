/*
 * Downloads a shared courseware resource, single file or zip, to a downloads file named by its
 * md5. A single file is renamed to the common directory at the URL's path, and a zip is unpacked
 * into the common directory for the URL, gets its file list and md5 version, and its downloaded
 * copy is deleted. downloaded() follows the same split: existence for a plain file, version plus
 * completeness for a zip.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;
import java.net.URI;

/**
 * 课件公用资源（公式、字体）：按链接路径放进公用目录 commons，H5 课件从那里按路径取；
 * zip 解压到链接所在的目录
 */
public class CoursePubTask extends DownloadTask {
    private final String resPath;
    private final String resMd5;
    private final String[] cdns;
    private final boolean enter;

    public CoursePubTask(String resPath, String resMd5, String[] cdns, boolean enter) {
        this.resPath = resPath;
        this.resMd5 = resMd5;
        this.cdns = cdns;
        this.enter = enter;
    }

    @Override
    public String getTaskName() {
        return "courseware";
    }

    @Override
    public int getTaskOrder() {
        return enter ? ORDER_COURSE_ENTER + 15 : ORDER_COURSE_START + 15;
    }

    @Override
    public String getFileUrl() {
        if (resPath.startsWith("http")) {
            return resPath;
        }
        // Relative paths rotate over cdns by getUrlIndex, e.g. 2 hosts and index 3 gives cdns[1];
        // cdns must be non-empty then.
        return cdns[getUrlIndex() % cdns.length] + resPath;
    }

    @Override
    public String getFileMd5() {
        return resMd5;
    }

    @Override
    public long getFileSize() {
        return 0;
    }

    @Override
    public File getDownFile() {
        return new File(DownloadFiler.getDownloads(resMd5));
    }

    private File getSaveFile() {
        if (DownloadFiler.isZipCompress(resPath)) {
            // Whether it is a zip is decided from resPath, while the location is derived from the
            // full URL returned by getFileUrl.
            return new File(DownloadFiler.getCommonDir(getFileUrl()));
        }
        return new File(DownloadFiler.getCoursewareV2UrlDownloadedCommon(URI.create(getFileUrl()).getPath()));
    }

    @Override
    public boolean downloaded() {
        File save = getSaveFile();
        if (DownloadFiler.isZipCompress(resPath)) {
            return resMd5.equals(getVersion(save)) && !fileHasLost(save);
        }
        return save.exists();
    }

    @Override
    public boolean onComplete() {
        File save = getSaveFile();
        if (!DownloadFiler.isZipCompress(resPath)) {
            return renameFile(getDownFile(), save);
        }
        boolean result = uncompress(save) && buildConfig(save);
        if (result) {
            setVersion(save, resMd5);
            // The zip is removed only after a successful unpack; on failure it stays in downloads.
            getDownFile().delete();
        }
        return result;
    }
}
