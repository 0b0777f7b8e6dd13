/*
 * Streams the response body into destFileDir/destFileName in 8 KB chunks, posting a progress
 * snapshot to the main thread after each chunk. The File it returns is the body onSuccess
 * receives.
 */
package com.ixveza.zaixian.sdk.http.callback;

import com.ixveza.zaixian.sdk.http.OkGo;
import com.ixveza.zaixian.sdk.http.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * 文件下载回调：响应写入 destFileDir/destFileName，边写边回调进度
 */
public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(destFileDir);
        // If the folder cannot be created, FileOutputStream below throws, and GetRequest reports
        // that through onError.
        dir.mkdirs();
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        final Progress progress = new Progress();
        // contentLength is -1 when the server sends no length, so fraction then stays 0.
        progress.totalSize = body.contentLength();
        byte[] buffer = new byte[8192];
        // try-with-resources closes both streams even if a read or write throws. An existing file
        // is overwritten, since the stream is not opened in append mode.
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.currentSize += len;
                // 4096 of 16384 bytes gives 0.25.
                progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                // Each post gets its own copy because the loop keeps changing progress while
                // earlier posts wait on the main thread.
                final Progress current = progress.copy();
                OkGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(current);
                    }
                });
            }
        }
        return file;
    }
}
