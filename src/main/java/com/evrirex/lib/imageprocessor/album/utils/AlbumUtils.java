/*
 * Queries MediaStore for external images added after a given time, newest first, and groups them
 * in one pass over the cursor. Each row becomes a PhotoEntity that goes into the full list, into
 * outPaths, and into its bucket's list. The LinkedHashMap keeps buckets in the order of their
 * newest photo, and each album's cover is its first, newest entry.
 */
package com.evrirex.lib.imageprocessor.album.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evrirex.lib.imageprocessor.album.entity.Album;
import com.evrirex.lib.imageprocessor.album.entity.PhotoEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库读出手机中的图片，按所在相册分组
 */
public class AlbumUtils {

    /**
     * @param outPaths  读到的全部图片路径追加到这里
     * @param afterTime 只取此时间(秒)之后加入的图片，0为全部
     * @return 第一个为"全部图片"，其后每个相册一项；没有图片时为空
     */
    public static List<Album> findGalleries(Context context, List<String> outPaths, long afterTime) {
        List<Album> albums = new ArrayList<>();
        // This column order fixes the cursor indexes 0, 1 and 2 read below.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        ArrayList<PhotoEntity> all = new ArrayList<>();
        Map<String, ArrayList<PhotoEntity>> buckets = new LinkedHashMap<>();
        // The filter is strictly greater than afterTime, so 0 takes every image dated after 0;
        // try-with-resources closes the cursor on every exit path.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.DATE_ADDED + ">?", new String[]{String.valueOf(afterTime)},
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // The resolver may return null; then the result is empty and outPaths is left
            // untouched.
            if (cursor == null) {
                return albums;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucket = cursor.getString(1);
                PhotoEntity photo = new PhotoEntity(path, cursor.getLong(2));
                all.add(photo);
                outPaths.add(path);
                // Images without a bucket name are grouped together under an empty album name.
                String key = bucket == null ? "" : bucket;
                ArrayList<PhotoEntity> list = buckets.get(key);
                if (list == null) {
                    list = new ArrayList<>();
                    buckets.put(key, list);
                }
                list.add(photo);
            }
        }
        // No rows means no "all images" entry either, so the caller gets an empty list.
        if (all.isEmpty()) {
            return albums;
        }
        // Rows come in DATE_ADDED DESC order, so index 0 is the newest image and serves as the
        // cover.
        albums.add(new Album("全部图片", all.get(0).getImageUri(), all));
        for (Map.Entry<String, ArrayList<PhotoEntity>> entry : buckets.entrySet()) {
            // Each bucket list keeps that same newest-first order, so its first entry is its
            // cover.
            albums.add(new Album(entry.getKey(), entry.getValue().get(0).getImageUri(), entry.getValue()));
        }
        return albums;
    }
}
