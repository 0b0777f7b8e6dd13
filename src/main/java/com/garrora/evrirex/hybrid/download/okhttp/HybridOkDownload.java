/*
 * Downloads a URL to a file on OkHttp's background threads and reports start, progress, success or
 * failure to an optional listener. Each download gets its own client and call, and the call is
 * kept in a shared map keyed by URL until it finishes so `remove` can cancel it. The response is
 * streamed to `path/name` in 2 KB chunks. The in-flight entry is dropped on every failure,
 * error-status or completion path.
 */
package com.garrora.evrirex.hybrid.download.okhttp;

import androidx.annotation.NonNull;

import com.garrora.evrirex.hybrid.log.HybridLogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Process-wide singleton, created lazily by the holder idiom when `get` is first called.
 */
public class HybridOkDownload {
    /**
     * Calls that are still running, keyed by URL. A second download of the same URL replaces the
     * first entry. Whichever of the two finishes first then removes the shared key.
     */
    private Map<String, Call> mPool;

    public static HybridOkDownload get() {
        return HybridOkDownload.HOLDER.INSTANCE;
    }

    private HybridOkDownload() {

    }

    /**
     * Returns as soon as the call is queued. Every listener method after `onDownloadStart` runs on
     * an OkHttp worker thread, not the caller's thread.
     */
    public void download(final String url, final String path, final String name, final HybridOnOkDownloadListener downloadListener) {
        HybridLogManager.d("HybridOkDownload start: " + url);
        if (downloadListener != null) {
            downloadListener.onDownloadStart(url);
        }
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Each call builds a new client with its own timeouts and logging interceptor, so
        // downloads share no client.
        Call call = newClient().newCall(request);
        // Registered before `enqueue` so that `remove(url)` can find the call as soon as this
        // method returns.
        getPool().put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                HybridLogManager.e("HybridOkDownload Failure : " + e.getMessage());
                getPool().remove(url);
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed(e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A non-2xx status is reported as a plain failure without its status code. The
                // response is closed here because its body is never read.
                if (!response.isSuccessful()) {
                    getPool().remove(url);
                    response.close();
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailed(new RuntimeException("connect error"));
                    }
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    ResponseBody body = response.body();
                    is = body.byteStream();
                    // OkHttp returns -1 when the length is unknown, and then `onDownloading`
                    // receives -1 as `total`.
                    long total = body.contentLength();
                    File file = new File(path, name);
                    // Missing parent folders are created first. An existing file is overwritten
                    // from the start by the `FileOutputStream` below.
                    if (!file.exists()) {
                        File parents = file.getParentFile();
                        parents.mkdirs();
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    // Progress is reported once per chunk read. For example, a 5000-byte body
                    // gives roughly 2048, 4096, 5000, although each read may return fewer bytes.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (downloadListener != null) {
                            downloadListener.onDownloading(sum, total);
                        }
                    }
                    fos.flush();
                    // Exceptions from the listener's success handler are only logged here. This
                    // stops the outer catch from also reporting a failure for a file that was
                    // written completely.
                    try {
                        if (downloadListener != null) {
                            downloadListener.onDownloadSuccess();
                        }
                    } catch (Exception e) {
                        HybridLogManager.e("HybridOkDownload error1: " + e.getMessage());
                        e.printStackTrace();
                    }
                    HybridLogManager.d("HybridOkDownload success: " + url);
                } catch (Exception e) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailed(e);
                    }
                    HybridLogManager.i("HybridOkDownload error: " + url + "\n" + e.getLocalizedMessage());
                } finally {
                    // Runs on success and on every exception, so the in-flight entry and both
                    // streams are always released.
                    getPool().remove(url);
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            HybridLogManager.e("HybridOkDownload error2: " + e.getMessage());
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            HybridLogManager.e("HybridOkDownload error3: " + e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronized lazy creation, so threads cannot race to create two maps. The map itself is
     * also synchronized for the puts and removes made from callback threads.
     */
    private synchronized Map<String, Call> getPool() {
        if (mPool == null) {
            mPool = Collections.synchronizedMap(new HashMap<String, Call>());
        }
        return mPool;
    }

    /**
     * Only cancels the call and leaves the entry in place. OkHttp then calls `onFailure` (or the
     * read throws), and that path removes it and notifies the listener.
     */
    public void remove(String url) {
        if (getPool().containsKey(url)) {
            Call call = getPool().get(url);
            if (call != null) {
                call.cancel();
            }
        }
    }

    @NonNull
    private OkHttpClient newClient() {
        // Connect and read timeouts are both 300 seconds, so a stalled transfer can hang for up to
        // five minutes before failing.
        return new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .addInterceptor(new HybridDownloadLogInterceptor())
                .build();
    }

    private static class HOLDER {
        private static final HybridOkDownload INSTANCE = new HybridOkDownload();
    }
}
