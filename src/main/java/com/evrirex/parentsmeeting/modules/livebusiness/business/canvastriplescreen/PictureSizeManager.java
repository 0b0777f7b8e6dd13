/*
 * Finds the pixel width and height of an image resource or file by decoding only its bounds. Each
 * valid result is cached in a static map keyed by the source, so repeat queries skip decoding.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Size;

import com.evrirex.lib.log.XesLog;

import java.io.File;
import java.util.HashMap;

public class PictureSizeManager {
    //保存长宽,不用Bitmap而只存其尺寸
    private static final HashMap<Object, Size> originImageSize = new HashMap<>();

    /**
     * 获取指定资源的原始宽高
     *
     * @param source 可以是Drawable资源id、本地文件路径或本地文件
     * @return null代表资源无效
     */
    public static Size decodeBitmapBounds(Context context, Object source) {
        // Turns an existing file into its absolute path so it shares a cache entry with the same
        // path passed as a String; any other File stays as is, neither decode branch matches it,
        // and null comes back.
        if (source instanceof File){
            File file = (File) source;
            if (file.isFile() && file.exists()){
                source = file.getAbsolutePath();
            }
        }

        if (source == null) {
            return null;
        }
        Size size = originImageSize.get(source);
        if (size != null) {
            return size;
        }

        // Thread CPU time, not wall time, so the logged cost excludes time this thread spent
        // waiting.
        final long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        // 只解析边界，不加载像素
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            if (source instanceof Integer) {
                BitmapFactory.decodeResource(context.getResources(), (Integer) source, options);
            } else if (source instanceof String) {
                BitmapFactory.decodeFile((String)source, options);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        int width = options.outWidth;
        int height = options.outHeight;


        // Only positive sizes are cached, so an invalid source is decoded again on every call.
        if (width > 0 && height > 0) {
            size = new Size(width, height);
            originImageSize.put(source, size);
        }

        final long useTime = SystemClock.currentThreadTimeMillis() - currentThreadTimeMillis;
        XesLog.d("PictureSizeManager", "只解析Bitmap宽高耗时毫秒:" + useTime);
        return size;
    }
}
