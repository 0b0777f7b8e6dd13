/*
 * Downloads an image through ImageLoader's download-only path and copies the downloaded file into
 * a "cards" folder. That folder sits under the external cache directory when external storage is
 * mounted, otherwise under the internal cache. The local file name is the URL's MD5 plus ".jpg" or
 * ".png", so one URL always maps to one file. The result goes to a DownloadListener as a path or a
 * failure, and clearPicture empties the folder through deleteDir.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.utils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存工具
 */
public class PictureDownloadUtil {
    //缓存图片地址
    private static final String CARD_PATH = "cards";

    public static void downloadPicture(final Context context, final String url, final DownloadListener listener) {

        // The error fallback is a second load of the same URL.
        ImageLoader.with(context)
                .load(url)
                .errorConfig(ImageLoader.with(context).load(url))
                .downloadOnly(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                        // Returning false leaves the loader's default failure handling in place
                        // after the listener is told.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // The cache location is chosen when the download finishes, so it follows
                        // the storage state at that moment.
                        File cacheDir = new File(getAbleCacheDir(context), CARD_PATH);
                        if (!cacheDir.exists()) {
                            cacheDir.mkdir();
                        }
                        // A repeat download of the same URL reuses this name, and copy then
                        // overwrites the earlier file.
                        File cacheFile = new File(cacheDir, getFileName(url));
                        if (!cacheFile.exists()) {
                            try {
                                cacheFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // copy prints its own errors and does not throw, so the copied length is
                        // compared with the source before onLoadSuccess is called.
                        copy(resource, cacheFile);
                        // This catches partial copies: a 5000-byte download that stopped after
                        // 3072 copied bytes reports failure instead of a path.
                        if (!cacheFile.exists() || cacheFile.length() != resource.length()) {
                            if (listener != null) {
                                listener.onLoadFailed();
                            }
                            return false;
                        }

                        if (listener != null) {
                            listener.onLoadSuccess(cacheFile.getAbsolutePath());
                        }

                        // False here too, so the loader's target still gets the resource after the
                        // copy.
                        return false;
                    }
                });
    }

    /**
     * Copies src into dst in 1 KB chunks, replacing dst's contents. Any exception is printed, not
     * thrown, so the caller compares the copied length to tell whether the copy completed.
     */
    public static void copy(File src, File dst) {
        FileInputStream inchannel = null;
        FileOutputStream outchannel = null;
        try {
            inchannel = new FileInputStream(src);
            outchannel = new FileOutputStream(dst);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; each chunk writes only the len
            // bytes actually read.
            while ((len = inchannel.read(buffer)) > 0) {
                outchannel.write(buffer, 0, len);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inchannel != null) {
                    inchannel.close();
                }
                if (outchannel != null) {
                    outchannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Both locations are app-specific cache directories obtained from the Context.
     */
    private static File getAbleCacheDir(Context context) {
        if (isExternalStorageWritable()) {
            return context.getExternalCacheDir();
        } else {
            return context.getCacheDir();
        }
    }

    /**
     * 返回外部存储是否可读写
     * @return
     */
    private static boolean isExternalStorageWritable() {
        // MEDIA_MOUNTED is the state in which external storage can be both read and written.
        return Environment.MEDIA_MOUNTED.equals(XesEnvironmentUtils.getExternalStorageState());
    }

    private static String getFileName(String picUrl) {
        // For example, ".../a.jpg?size=2" gets MD5(url) + ".jpg", while ".../a.webp" gets MD5(url)
        // + ".png".
        return MD5Utils.getMD5(picUrl) + getImageFormat(picUrl);
    }

    private static String getImageFormat(String picUrl) {
        // The check looks anywhere in the URL, including query strings, not only at its end.
        if (picUrl.contains(".jpg")) {
            return ".jpg";
        } else {
            return ".png";
        }
    }

    /**
     * 清除缓存图片
     * @param context
     */
    public static void clearPicture(Context context) {
        File cacheDir = new File(getAbleCacheDir(context), CARD_PATH);
        if (cacheDir.exists()) {
            deleteDir(cacheDir);
        }
    }

    /**
     * 删除文件夹
     * @param dir
     */
    public static void deleteDir(File dir) {
        // listFiles returns null when dir is not a directory or cannot be read, and nothing is
        // deleted then.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        } else {
            int fileSize = files.length;
            for (int i = 0; i < fileSize; i++) {
                // Files are deleted and subdirectories are emptied recursively; the directory
                // entries themselves are left in place.
                if (files[i].isFile()) {
                    files[i].delete();
                } else if (files[i].isDirectory()) {
                    deleteDir(files[i]);
                }
            }
        }
    }
    
    /**
     * Callbacks from downloadPicture; listener may be null, in which case results are simply
     * dropped.
     */
    public interface DownloadListener {
        /**
         * 图片加载成功
         * @param filePath 本地保存地址
         */
        public void onLoadSuccess(String filePath);

        /**
         * Called both when the download fails and when the cached copy does not match the
         * downloaded length.
         */
        public void onLoadFailed();
    }

}
