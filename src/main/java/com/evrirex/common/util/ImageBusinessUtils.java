/*
 * Builds resize links for pictures on the image server and saves a remote picture to the device's
 * image collection. getCloudUrl only edits the string. saveBmpToAlbum runs save on AppThreadPool
 * and posts the result toast back to the main thread. save downloads over HttpURLConnection,
 * inserts a MediaStore row, streams the bytes into it and deletes the row if anything throws.
 */
package com.evrirex.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.toast.XesToastUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Picture helpers for the cloud image store: size-limited thumbnail links and saving a picture to
 * the phone's album.
 */
public final class ImageBusinessUtils {
    private ImageBusinessUtils() {
    }

    /**
     * Link to the picture resized on the image server to at most width x height (aspect kept).
     * Local paths, empty urls and sizes <= 0 are returned unchanged; existing query parameters are
     * kept.
     */
    public static String getCloudUrl(String url, int width, int height) {
        // The x-oss-process check keeps an already processed link from getting a second process
        // parameter.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))
                || width <= 0 || height <= 0 || url.contains("x-oss-process=")) {
            return url;
        }
        String process = "x-oss-process=image/resize,m_lfit,w_" + width + ",h_" + height;
        // For width 200 and height 100 the suffix is
        // x-oss-process=image/resize,m_lfit,w_200,h_100, joined with & when the url already has a
        // query and with ? otherwise.
        return url + (url.contains("?") ? "&" : "?") + process;
    }

    /** Downloads the picture and stores it in the album; the result is told by a toast. */
    public static void saveBmpToAlbum(final Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            XesToastUtils.showToast("图片地址为空");
            return;
        }
        // The background task captures only this application context, so the caller's activity is
        // not held while the download runs; the caller's context is the fallback when there is
        // none.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler main = new Handler(Looper.getMainLooper());
        AppThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // save does network and disk work, so it runs here off the main thread; only the
                // toast goes back to the main looper.
                final boolean ok = save(app, url);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        XesToastUtils.showToast(ok ? "已保存到相册" : "保存失败");
                    }
                });
            }
        });
    }

    static boolean save(Context context, String url) {
        HttpURLConnection conn = null;
        Uri item = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Any status of 300 or above, redirects included, counts as failure.
            if (conn.getResponseCode() >= 300) {
                return false;
            }
            String type = conn.getContentType();
            // A missing or non-image content type falls back to image/jpeg for the MediaStore row.
            if (type == null || !type.startsWith("image/")) {
                type = "image/jpeg";
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "xes_" + System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, type);
            item = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (item == null) {
                return false;
            }
            try (InputStream in = conn.getInputStream();
                 OutputStream out = context.getContentResolver().openOutputStream(item)) {
                if (out == null) {
                    return false;
                }
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            // A row inserted before the failure is deleted, so no empty entry stays in the album.
            if (item != null) {
                try {
                    context.getContentResolver().delete(item, null, null);
                } catch (Exception ignored) {
                    // nothing to clean
                }
            }
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
