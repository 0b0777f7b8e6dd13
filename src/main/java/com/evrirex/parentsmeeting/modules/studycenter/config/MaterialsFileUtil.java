/*
 * Works out where and under what name a handout file is stored, and whether it is already there.
 * getSaveName builds the name from the URL, getSaveFolder makes sure the external folder exists,
 * and checkFileDownloaded compares the file on disk with the expected size.
 */
package com.evrirex.parentsmeeting.modules.studycenter.config;

import android.os.Environment;

import com.evrirex.common.config.FileConfig;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;
import com.evrirex.parentsmeeting.taldownload.utils.CommonUtil;

import java.io.File;
import java.util.List;

/**
 * 讲义文件的保存位置、保存名与大小显示；与下载页 MaterialsDownloadActivity 保存文件的规则相同
 */
public class MaterialsFileUtil {

    /** 下载所需的最小剩余空间（MB） */
    public static final long minStorageSpace = 300;

    public static String getSizeString(long size) {
        return CommonUtil.formatFileSize(size);
    }

    /**
     * 地址的 MD5 加扩展名（取自地址，没有时按类型）
     */
    public static String getSaveName(MaterialsFileEntity entity) {
        String url = entity.getUrl();
        // The pattern matches an extension followed by a query or at the end. The last match wins
        // and a trailing ? is removed, so a/b.pdf?v=2 gives .pdf. Without any match the type code
        // decides: type 6 gives .ppt, and an unknown type gives no extension.
        List<String> urlMatches = XesRegexUtils.getMatches("(\\.(\\w+)\\?)|(\\.(\\w+)$)", url);
        String extend;
        if (urlMatches != null && urlMatches.size() > 0) {
            extend = urlMatches.get(urlMatches.size() - 1);
            if (extend.endsWith("?")) {
                extend = extend.substring(0, extend.length() - 1);
            }
        } else {
            extend = extendOfType(entity.getType());
        }
        // Hashing the full URL makes the name stable, so the same URL always maps to the same
        // file, extension included.
        return MD5Utils.md5(url) + extend;
    }

    private static String extendOfType(String type) {
        String[] types = {"1", "2", "3", "6", "4", "5", "7", "8", "9", "10"};
        String[] extends_ = {".pdf", ".doc", ".xls", ".ppt", ".jpg", ".png", ".mp3", ".mp4", ".html", ".rar"};
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type)) {
                return extends_[i];
            }
        }
        return "";
    }

    public static String getSaveFolder() {
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileConfig.downDatumDir;
        // The folder is created on each call if it is missing, so callers may write into it right
        // away.
        XesFileUtils.createOrExistsDir(folder);
        return folder;
    }

    /**
     * 文件在且不小于服务端给的大小
     */
    public static boolean checkFileDownloaded(String folder, String name, long fileSize) {
        File file = new File(folder, name);
        // A file at least fileSize bytes long counts as downloaded, so with fileSize 0 any
        // existing file does.
        return file.exists() && file.length() >= fileSize;
    }
}
