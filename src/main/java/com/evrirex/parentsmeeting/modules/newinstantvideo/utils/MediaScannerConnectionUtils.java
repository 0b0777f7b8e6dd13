/*
 * Asks the system media scanner to index one saved file using the application context. The null
 * MIME type array lets the scanner infer the type from the file extension.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 让系统相册收录保存的文件
 */
public class MediaScannerConnectionUtils {
    public static void refresh(Context context, String filePath) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{filePath}, null, null);
    }
}
