/*
 * Android bitmap helpers. They turn drawables and views into bitmaps, crop bitmaps to a circle or
 * rounded corners, scale them down, detect image types from file headers, flag blank decodes, and
 * write bitmaps to files. The crop methods share one pattern: draw a mask shape, switch the paint
 * to SRC_IN, then draw the source so only pixels inside the mask are kept. The save overloads all
 * end in the File version, which compresses at quality 100 and can recycle the bitmap afterwards.
 */
package com.evrirex.lib.frameutils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers: conversions, round and rounded-corner crops, scaling, saving to files.
 */
public class XesImageUtils {

    public static Drawable bitmap2Drawable(Resources res, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(res, bitmap);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned as is, not a copy, so recycling the result
        // also affects the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
        // each side is at least 1 pixel.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // This changes the caller's drawable bounds as a side effect of the conversion.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static Bitmap view2Bitmap(View view) {
        // An unlaid-out view has width or height 0, which createBitmap would reject, so it gives
        // null.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The largest middle circle of the picture. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The square side is the shorter edge; for 200x100 it is 100, so left = 50 and top = 0,
        // and the source square (50,0)-(150,100) is drawn into the circle.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was painted, so everything
        // outside it stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The round rect is the mask. The bitmap drawn over it with SRC_IN below takes its rounded
        // shape; a radius of 0 gives square corners.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** Shrinks the picture to the given width (the screen's when 0), keeping its proportions. */
    public static Bitmap compressZoom(Bitmap bitmap, int maxWidth) {
        if (bitmap == null) {
            return null;
        }
        int width = maxWidth > 0 ? maxWidth : XesScreenUtils.getScreenWidth();
        // The input itself is returned when it is already narrow enough or no width is known, so
        // the result may be the same object.
        if (width <= 0 || bitmap.getWidth() <= width) {
            return bitmap;
        }
        // The long cast keeps height * width from overflowing int. For 2000x1000 scaled to 1080:
        // 1000 * 1080 / 2000 = 540.
        int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, height), true);
    }

    /** The picture scaled to the size; filter 1 smooths it. */
    public static Bitmap createScaledBitmap(Bitmap bitmap, int width, int height, int filter) {
        if (bitmap == null || width <= 0 || height <= 0) {
            // A missing bitmap or a non-positive size returns the input unchanged instead of
            // throwing.
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, filter == 1);
    }

    public static Bitmap getBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** "png", "jpg", "gif", "webp", "bmp" from the file's first bytes, or "" when unknown. */
    public static String getImageType(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[12];
            // A single read may return fewer than 12 bytes. Four is enough for the png, jpg, gif
            // and bmp checks; webp needs all 12.
            int read = in.read(head);
            if (read < 4) {
                return "";
            }
            // Bytes are signed in Java, so values above 0x7F are masked with 0xff before being
            // compared.
            if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                return "png";
            }
            if ((head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8) {
                return "jpg";
            }
            if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
                return "gif";
            }
            if (head[0] == 'B' && head[1] == 'M') {
                return "bmp";
            }
            // WebP files start with "RIFF", with "WEBP" at offset 8; only the first two bytes of
            // each tag are compared.
            if (read >= 12 && head[0] == 'R' && head[1] == 'I' && head[8] == 'W' && head[9] == 'E') {
                return "webp";
            }
            return "";
        } catch (IOException e) {
            return "";
        } finally {
            XesFileUtils.closeIO(in);
        }
    }

    /** True for a missing picture or one whose pixels are all the same (an empty decode). */
    public static boolean imageBroken(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return true;
        }
        int first = bitmap.getPixel(0, 0);
        // Pixels are sampled on a grid of about 10 x 10 steps. For 100x50, stepX = 10 and stepY =
        // 5, giving 100 samples; pixels between grid points are not compared.
        int stepX = Math.max(1, bitmap.getWidth() / 10);
        int stepY = Math.max(1, bitmap.getHeight() / 10);
        for (int x = 0; x < bitmap.getWidth(); x += stepX) {
            for (int y = 0; y < bitmap.getHeight(); y += stepY) {
                // One sample that differs from the top-left pixel is enough to count the image as
                // intact.
                if (bitmap.getPixel(x, y) != first) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        return save(bitmap, XesFileUtils.getFileByPath(path), format, false);
    }

    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        return save(bitmap, XesFileUtils.getFileByPath(path), format, recycle);
    }

    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        return save(bitmap, file, format, false);
    }

    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        // Null or recycled bitmaps are rejected before any file is created or opened.
        if (bitmap == null || bitmap.isRecycled() || !XesFileUtils.createOrExistsFile(file)) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 gives the least loss for JPEG and WEBP; PNG is lossless and ignores this
            // value.
            boolean ok = bitmap.compress(format, 100, out);
            // The bitmap is recycled whenever compress returns, whether it succeeded or not, so
            // the caller must not use it afterwards.
            if (recycle) {
                bitmap.recycle();
            }
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            XesFileUtils.closeIO(out);
        }
    }

    /** Saves as JPEG into the folder under the name; returns the file's path, or null. */
    public static String saveBitmapToDisk(Bitmap bitmap, String dir, String fileName) {
        File file = new File(dir, fileName);
        // The file is always written as JPEG, whatever extension fileName carries.
        return save(bitmap, file, Bitmap.CompressFormat.JPEG) ? file.getAbsolutePath() : null;
    }
}
