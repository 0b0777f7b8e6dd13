/*
 * This code resolves a relative resource path to a real file path, preferring the downloaded
 * docsDir copy and otherwise copying the matching asset into the app-private debugDir.
 * getCompatPath normalises the path, asks DownloadFiler first and falls back to copyAssetDirs.
 * That method first treats the path as a single asset file; if that fails, it treats the path as
 * an asset directory and copies the files directly inside it. Null comes back when the context or
 * path is null, or when neither lookup nor copy succeeds.
 */
package com.evrirex.common.resources;

import android.content.Context;
import android.content.res.AssetManager;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DocsDirCompat {

    /**
     * 取 docsDir 下的路径，找不到时从 assets 复制到 debugDir
     */
    public static String getCompatPath(Context context, String path) {
        String result = null;
        if (context != null && path != null) {
            // Each check strips just one leading separator, e.g. \/a/b becomes a/b; the separators
            // are then unified to the platform one.
            if (path.startsWith("\\")) {
                path = path.substring(1);

            }
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (File.separator.equals("\\")) {
                path = path.replace("/", File.separator);
            } else {
                path = path.replace("\\", File.separator);
            }
            result = DownloadFiler.getTypePath(path, "docsDir");
            if (result == null) {
                result = copyAssetDirs(context, path);
            }
        }
        return result;
    }


    private static String copyAssetDirs(Context context, String path) {
        String debugDir = context.getDir("debugDir", Context.MODE_PRIVATE).getAbsolutePath();
        String root = null;
        InputStream stream = null;
        FileOutputStream outputStream = null;
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            String assetFile = debugDir + File.separator + path;
            File file = new File(assetFile);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // If opening the path as a single file throws, root stays null and the directory
            // branch below runs.
            stream = context.getAssets().open(path);
            outputStream = new FileOutputStream(assetFile);
            // Copies in 10240-byte chunks until read returns no more bytes.
            byte[] buffer = new byte[10240];
            int c;
            while ((c = stream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, c);
            }
            outputStream.flush();
            stream.close();
            outputStream.close();
            // root is set only after both streams close, and the streams are nulled so closeIO
            // does not close them a second time.
            root = assetFile;
            stream = null;
            outputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        CloseUtils.closeIO(stream, outputStream);
        if (root != null) {
            return root;
        }
        try {
            files = assetManager.list(path);
            if (files == null || files.length == 0) {
                return null;
            }
            for (String asset : files) {
                // Entries that list children of their own are subdirectories and are skipped, so
                // only one directory level is copied.
                if (assetManager.list(path + "/" + asset).length > 0) {
                    continue;
                }
                // list 只返回文件名，需拼上目录
                String assetFile = debugDir + File.separator + path + File.separator + asset;
                File file = new File(assetFile);
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                stream = context.getAssets().open(path + "/" + asset);
                outputStream = new FileOutputStream(assetFile);
                byte[] buffer = new byte[10240];
                int c;
                while ((c = stream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, c);
                }
                outputStream.flush();
                stream.close();
                outputStream.close();
                stream = null;
                outputStream = null;
            }
            // Set only after every file entry is copied; subdirectory entries are skipped.
            root = debugDir + File.separator + path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        CloseUtils.closeIO(stream, outputStream);
        return root;
    }
}
