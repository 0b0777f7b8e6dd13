/*
 * Zips a heap dump into an oomlog folder under the app cache, deletes the dump, and passes the zip
 * to the IZipLogUpload set on the shared instance. A successful upload reports the URL to
 * analytics and deletes the zip. Zips that were not uploaded stay in the folder, and
 * uploadOOMLogBylaunch passes each of them to upload again. Until an uploader is set, upload
 * returns without doing anything and zips accumulate.
 */
package com.evrirex.common.ziplog;

import com.evrirex.common.util.zip.ZipUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 内存泄漏监控生成的 hprof：打包上传，上传成功后删除；没来得及上传的下次启动时再传
 */
public class OOMUploadInstance {
    private static final String TAG = "OOMUploadInstance";
    private static final String OOM_DIR = "oomlog";
    private static final int ZIP_COMPRESSLEVEL = 9;

    private static final OOMUploadInstance INSTANCE = new OOMUploadInstance();
    private IZipLogUpload zipLogUpload;

    private OOMUploadInstance() {
    }

    public static OOMUploadInstance getInstance() {
        return INSTANCE;
    }

    public void setIZipLogUpload(IZipLogUpload upload) {
        zipLogUpload = upload;
    }

    /**
     * 打包的 hprof 所在目录
     */
    static File getOOMDir() {
        // External cache is preferred; the internal cache is used when external storage is
        // unavailable and this returns null.
        File cacheDir = ContextManager.getContext().getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = ContextManager.getContext().getCacheDir();
        }
        return new File(cacheDir, OOM_DIR);
    }

    /**
     * 把刚生成的 hprof 打包，有上传实现时立即上传
     */
    public void uploadOOMLog(String hprofPath) {
        File hprof = new File(hprofPath);
        if (!hprof.exists()) {
            return;
        }
        File dir = getOOMDir();
        // If the folder can't be created, the dump is left where it is.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File zipFile = new File(dir, hprof.getName() + ".zip");
        try {
            // Only a RuntimeException is caught here; on failure the hprof is kept and not
            // deleted.
            ZipUtils.ZipFiles(hprof, zipFile, ZIP_COMPRESSLEVEL);
        } catch (RuntimeException e) {
            XesLog.dt(TAG, "oom log zip failed:" + e.getMessage());
            return;
        }
        // The dump is deleted only after zipping succeeded.
        hprof.delete();
        upload(zipFile);
    }

    /**
     * 上传上次没传完的 hprof 包
     */
    public void uploadOOMLogBylaunch() {
        File[] files = getOOMDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only .zip files are uploaded; anything else in the folder is left alone.
            if (file.getName().endsWith(".zip")) {
                upload(file);
            }
        }
    }

    void upload(final File zipFile) {
        // Read once into a local so the null check and the call use the same uploader.
        IZipLogUpload upload = zipLogUpload;
        if (upload == null) {
            return;
        }
        upload.upload(zipFile.getAbsolutePath(), new IZipLogUpload.Callback() {
            @Override
            public void onSuccess(String url) {
                XesLog.dt(TAG, "oom log uploaded:" + url);
                Map<String, String> map = new HashMap<>();
                map.put("logtype", "oom_hprof");
                map.put("url", url);
                UmsAgentManager.umsAgentDebug(ContextManager.getContext(), TAG, map);
                // onError is not overridden, so after a failed upload the zip stays for the next
                // launch.
                zipFile.delete();
            }
        });
    }
}
