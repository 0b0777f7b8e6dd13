/*
 * Uploads local files one after another on a new background thread, each as a single HTTP PUT to
 * the cloud host; the URL it was put to becomes that entity's httpFilePath. One XesCloudResult
 * collects the file list, the extra and any error, and every listener call is posted to the main
 * thread through AppMainHandler. The first failing file stops the loop with onError. Otherwise
 * onSuccess follows, with httpPath set to the last file's URL.
 */
package com.evrirex.component.cloud;

import android.content.Context;

import com.evrirex.common.base.BaseBll;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 文件云上传：每个文件 PUT 到云存储主机的 /cloud/目录/文件名，其网址即上传结果
 */
public class XesCloudUploadBusiness extends BaseBll {
    /**
     * AppHostInfo 的云存储主机键
     */
    public static final String HOST_CLOUD = "cloud";

    public XesCloudUploadBusiness(Context context) {
        super(context);
    }

    /**
     * For a single file, the extra is the entity itself.
     */
    public void asyncUpload(CloudUploadEntity entity, XesStsUploadListener listener) {
        asyncUpload(Collections.singletonList(entity), entity, listener);
    }

    /**
     * Uploads the files one after another; the first failure ends the upload with onError.
     */
    public void asyncUpload(List<CloudUploadEntity> entities, XesStsUploadListener listener) {
        // For several files, the extra is the list itself.
        asyncUpload(entities, entities, listener);
    }

    private void asyncUpload(List<CloudUploadEntity> entities, Object extra, XesStsUploadListener listener) {
        new Thread(() -> {
            XesCloudResult result = new XesCloudResult();
            result.setExtra(extra);
            result.setHttpPathList(entities);
            for (int i = 0; i < entities.size(); i++) {
                if (!upload(entities.get(i), i, entities.size(), result, listener)) {
                    AppMainHandler.post(() -> listener.onError(result));
                    return;
                }
            }
            // With one file this is that file's URL; with several it is only the last one's, and
            // the others are read from each entity.
            result.setHttpPath(entities.get(entities.size() - 1).getHttpFilePath());
            AppMainHandler.post(() -> listener.onSuccess(result));
        }, "XesCloudUpload").start();
    }

    /**
     * Returns false after writing the error code and message into result; the entity's
     * httpFilePath is set only on success.
     */
    private boolean upload(CloudUploadEntity entity, int index, int count, XesCloudResult result, XesStsUploadListener listener) {
        File file = entity.getFilePath() == null ? null : new File(entity.getFilePath());
        if (file == null || !file.isFile()) {
            result.setError(XesCloudResult.ERROR_FILE, "文件不存在：" + entity.getFilePath());
            return false;
        }
        // The URL is host + "/cloud/" + cloudPath + "/" + a 32-hex-digit UUID without dashes + "_"
        // + file name, so two files with the same name get different URLs.
        String url = AppHostInfo.getHost(HOST_CLOUD) + "/cloud/" + entity.getCloudPath() + "/"
                + UUID.randomUUID().toString().replace("-", "") + "_" + file.getName();
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long written = 0;
                try (Source source = Okio.source(file)) {
                    // Each turn moves up to 8192 bytes into the sink's buffer and flushes them, so
                    // progress follows what has been handed to the connection.
                    for (long read; (read = source.read(sink.buffer(), 8192)) != -1; ) {
                        written += read;
                        sink.flush();
                        // Progress over all files: each file is an equal share.
                        int percent = (int) ((index + (file.length() == 0 ? 1 : (double) written / file.length())) * 100 / count);
                        AppMainHandler.post(() -> listener.onProgress(result, percent));
                    }
                }
            }
        };
        // execute() blocks, which is fine on this worker thread; try-with-resources closes the
        // response.
        try (Response response = OkHttpClientHelper.getOkHttpClient().newCall(new Request.Builder().url(url).put(body).build()).execute()) {
            if (!response.isSuccessful()) {
                result.setError(XesCloudResult.ERROR_SERVER, "上传失败：" + response.code());
                return false;
            }
            entity.setHttpFilePath(url);
            return true;
        } catch (IOException e) {
            result.setError(XesCloudResult.ERROR_NETWORK, "网络异常：" + e.getMessage());
            return false;
        }
    }
}
