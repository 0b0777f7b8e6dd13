/*
 * Registers a saved video or picture with the Android media store by inserting one row built from
 * the file's name and absolute path. Video rows go to the external video table and all others to
 * the external images table.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * 把保存的视频或图片登记到系统媒体库
 */
public class OratorRefreshGalleryUtils {
    /**
     * @param isVideo  true 为视频，否则为图片
     * @param duration 视频时长（毫秒），不知道时为 0
     */
    public static void insertIntoMediaStore(Context context, boolean isVideo, File saveFile, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, saveFile.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, saveFile.getName());
        values.put(MediaStore.MediaColumns.DATA, saveFile.getAbsolutePath());
        // The MIME type follows only the flag, not the file's extension, so a video is always
        // listed as MP4 and a picture as JPEG.
        values.put(MediaStore.MediaColumns.MIME_TYPE, isVideo ? "video/mp4" : "image/jpeg");
        // A duration of zero or less is left out, so an unknown length is never stored as a real
        // value.
        if (isVideo && duration > 0) {
            values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        }
        context.getContentResolver().insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
