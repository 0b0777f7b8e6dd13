/*
 * Gathers static helpers for a photo-wall feature: fitting a bitmap inside a view, reading EXIF
 * rotation, shrinking, stretching, rotating and mirroring bitmaps, encoding them as JPEG to bytes
 * or files, and small view, touch, screen and hashing utilities. The methods keep no state between
 * calls; the only shared values are the constants. Some methods chain: compressImage stretches
 * with strechBitmap, saves with saveBitmap and may re-decode through
 * decodeSampledBitmapFromResource, which picks a target size that compressBitmapFromPath then
 * decodes. rotate and rotateBitmap recycle their input when they return a new bitmap, so callers
 * must switch to the returned instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapUtil {
    
    /**
     * Integer division gives 16 ms, the frame delay used on platforms without
     * View.postOnAnimation.
     */
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;
    /**
     * Lowercase hex digits indexed by a 4-bit value in encodeHex.
     */
    private static final char[] DIGITS ={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
    

    /**
     * Runs the runnable on the next animation frame on API 16 and later, otherwise after a fixed
     * 16 ms delay on the view's handler.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			postOnAnimationJellyBean(view, runnable);
		} else {
			view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
		}
	}

	/**
	 * Kept in its own annotated method so the API 16 call is only reached after the version check.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void postOnAnimationJellyBean(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
    
    /**
     * Returns max when target exceeds it, else min when target is below it, else target unchanged.
     */
    public static int clamp(int target, int min, int max) {
        if (target > max) {
            return max;
        }
        return target < min ? min : target;
    }
    
    /**
     * Width over height as a float; a zero-height rect gives Infinity, or NaN when the width is
     * also zero.
     */
    public static float calculateAspectRatio(Rect bounds) {
        return (float) bounds.width() / bounds.height();
    }
    
    public static float calculateAspectRatio(float left, float top, float right, float bottom) {
        return (right - left) / (bottom - top);
    }
        
    /**
     * Computes top times (left minus height), with the parameters used as named; for example
     * height 2, left 5, top 3 gives 9.
     */
    public static float calculateWidth(float height, float left, float top) {
        return top * (left - height);
    }

    /**
     * Computes (left minus width) divided by top; for example width 2, left 8, top 3 gives 2.
     */
    public static float calculateHeight(float width, float left, float top) {
        return (left - width) / top;
    }

    /**
     * Computes bottom minus (left minus height) over ratio; height 1, left 5, bottom 10, ratio 2
     * gives 8.
     */
    public static float calculateTop(float height, float left, float bottom, float ratio) {
        return bottom - (left - height) / ratio;
    }

    /**
     * Computes (top minus height) over ratio plus left; height 1, left 3, top 5, ratio 2 gives 5.
     */
    public static float calculateBottom(float height, float left, float top, float ratio) {
        return (top - height) / ratio + left;
    }

    public static float calculateLeft(float height, float top, float right, float ratio) {
        return top - ratio * (right - height);
    }

    public static float calculateRight(float height, float bottom, float left, float ratio) {
        return ratio * (left - bottom) + height;
    }

    /**
     * Fits the bitmap into the view width less padding dp on each side, then shifts the rect right
     * by padding dp; the height and the vertical position are not padded.
     */
    public static Rect getBitmapRectCenterInside(Bitmap bitmap, View view, int padding) {
        Rect r = getBitmapRectCenterInsideHelper(bitmap.getWidth(), bitmap.getHeight(), view.getWidth()
                - XesDensityUtils.dp2px(padding*2), view.getHeight());
        r.left += XesDensityUtils.dp2px((float) padding);
        r.right += XesDensityUtils.dp2px((float) padding);
        return r;
    }

    /**
     * Same as the view-based overload but takes raw sizes, so it can run before a view is laid
     * out; the context is not read.
     */
    public static Rect getBitmapRectCenterInside(Context context, int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight, int padding) {
        Rect r = getBitmapRectCenterInsideHelper(bitmapWidth, bitmapHeight, viewWidth
                - XesDensityUtils.dp2px(padding*2), viewHeight);
        r.left += XesDensityUtils.dp2px((float) padding);
        r.right += XesDensityUtils.dp2px((float) padding);
        return r;
    }
    
    /**
     * Scales the bitmap down to fit the view keeping its aspect ratio, never scales it up, and
     * centers it on the free axis.
     */
    private static Rect getBitmapRectCenterInsideHelper(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
    	// A side that already fits gets Infinity, so the side needing the smaller factor decides
    	// the scale.
    	double mScaleFactorWidth;
		if (viewWidth < bitmapWidth) {
			mScaleFactorWidth = (double) viewWidth / bitmapWidth;
		} else {
			mScaleFactorWidth = Double.POSITIVE_INFINITY;
		}

		double mScaleFactorHeight;
		if (viewHeight < bitmapHeight) {
			mScaleFactorHeight = (double) viewHeight / bitmapHeight;
		} else {
			mScaleFactorHeight = Double.POSITIVE_INFINITY;
		}

		double shownWidth, shownHeight;
		// Both sides fit, for example 400x300 in 1000x1000: the bitmap keeps its size and the
		// later else branch centers it at left 300, top 350.
		if (mScaleFactorWidth == Double.POSITIVE_INFINITY && mScaleFactorHeight == Double.POSITIVE_INFINITY) {
			// The shown width and height are in this case unscaled.
			shownHeight = bitmapHeight;
			shownWidth = bitmapWidth;
		} else if (mScaleFactorWidth <= mScaleFactorHeight) {
			// Width is the limiting side: fit it to the view width.
			shownWidth = viewWidth;
			shownHeight = bitmapHeight * shownWidth / bitmapWidth;
		} else {
			// Height is the limiting side: fit it to the view height.
			shownHeight = viewHeight;
			shownWidth = bitmapWidth * shownHeight / bitmapHeight;
		}

		int left, top;
		// For 2000x1000 in 1000x1000 the width factor 0.5 wins, giving 1000x500, so top becomes
		// 250 and the rect is 0,250,1000,750.
		if (shownWidth == viewWidth) {
			// The image may still be smaller than the view in height,
			// so center it vertically.
			top = (int) Math.round(((viewHeight - shownHeight) / 2));
			left = 0;
		} else if (shownHeight == viewHeight) {
			// Same as in the other case, but for left/right.
			left = (int) Math.round(((viewWidth - shownWidth) / 2));
			top = 0;
		} else {
			left = (int) Math.round(((viewWidth - shownWidth) / 2));
			top = (int) Math.round(((viewHeight - shownHeight) / 2));

		}

		// Ceil on the size keeps a fractional scaled edge from shrinking the rect by a pixel.
		return new Rect(left, top, (int) Math.ceil(shownWidth) + left, (int) Math.ceil(shownHeight) + top);
	}
    
    /**
     * Masks the pointer-index bits out of a MotionEvent action and shifts them down, giving the
     * index of the pointer that went down or up.
     */
    public static int getPointerIndex(int action){
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
    
    /**
     * Maps the EXIF orientation tag to a clockwise angle of 0, 90, 180 or 270; an empty path, a
     * read failure, or any flipped or transposed orientation gives 0.
     */
    public static int readPictureDegree(String file) {
        if (TextUtils.isEmpty(file)) {
            return 0;
        }

        int degree = 0;
        try { 
            ExifInterface exif = new ExifInterface(file);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL); 
            
            switch (orientation) { 
            case ExifInterface.ORIENTATION_ROTATE_90: 
                degree = 90; 
                break; 
            case ExifInterface.ORIENTATION_ROTATE_180: 
                degree = 180; 
                break; 
            case ExifInterface.ORIENTATION_ROTATE_270: 
                degree = 270; 
                break; 
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Stretches a tiny image to at least 30 px per side and saves it as JPEG; when no stretch
     * happened, the saved file is decoded again with its longest side capped at 1080 px and
     * written over itself. Any failure is swallowed.
     */
    public static void compressImage(Context context, Bitmap image, int maxSize, String desName) {
        try {
            Bitmap bitmap= strechBitmap(image);
            BitmapUtil.saveBitmap(bitmap,desName);
            // strechBitmap returns the same instance when it did not scale, so identity tells the
            // two cases apart.
            if (bitmap == image) {
                BitmapUtil.saveBitmap(decodeSampledBitmapFromResource(desName),desName);
            }
        }catch(Exception e){
            return;
        }
    }

    
    /**
     * 保存位图文件
     */
    public static File saveBitmap(Bitmap bitmap,String path){
        // Removes any old file first, then writes JPEG at quality 100; returns the file, or null
        // after printing the stack trace on any exception.
        try {
            File file = new File(path);
            if (file.exists()){
                file.delete();
            }
            BufferedOutputStream sos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,sos);
            sos.flush();
            sos.close();
            return file;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据图片路径压缩图片到固定尺寸
     */
    public static Bitmap decodeSampledBitmapFromResource(String fileName){
        // 第一次解析将inJustDecodeBounds 设置为true 来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName,options);

        double outWidth = options.outWidth;
        double outHeight = options.outHeight;
        // The longest side is capped at 1080 with the aspect ratio kept; for a 4000x3000 file the
        // target is 1080x810, while a file within 1080 keeps its size.
        double maxSide = outWidth > outHeight ? outWidth : outHeight;
        double sample = 1080.0;
        Bitmap bitmap;
        if (maxSide > sample) {
            if (outWidth > outHeight) {
                bitmap = compressBitmapFromPath(fileName, (int) sample, (int) (sample / outWidth * outHeight));
            } else {
                bitmap = compressBitmapFromPath(fileName, (int) (sample / outHeight * outWidth), (int) sample);
            }
        } else {
            bitmap = compressBitmapFromPath(fileName, (int)outWidth, (int)outHeight);
        }

        options.inJustDecodeBounds = false;
        return bitmap;
    }

    /**
     * Decodes a file near dstWidth x dstHeight: a power-of-two sample size is found, the file is
     * decoded one step finer, then scaled exactly with a matrix.
     */
    public static Bitmap compressBitmapFromPath(String pathName, int dstWidth, int dstHeight) {

        BitmapFactory.Options opt = new BitmapFactory.Options();

        //不解析图片大小和类型，只获取参数
        opt.inJustDecodeBounds = true;
        // RGB_565 stays set for the real decode below, so the result has no alpha and uses 2 bytes
        // per pixel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(pathName,opt);
        double width = opt.outWidth;
        double height = opt.outHeight;

        //计算压缩比
        int scale = 1;

        // When the target is wider in ratio than the image, height limits the fit, else width; the
        // loop doubles scale until that side fits.
        if ((double) dstWidth / dstHeight > width / height){
            // Example for 4000x3000 to 1080x810: the ratios are equal, so the width loop runs and
            // stops at scale 4 since 4000/4 is 1000.
            while (height / scale > dstHeight){
                scale *= 2;
            }
        }else{
            while (width / scale > dstWidth){
                scale *= 2;
            }
        }
        opt.inSampleSize = scale;
        opt.inJustDecodeBounds = false;

        Bitmap desBitmap = null;
        if (1 == scale){
            desBitmap = BitmapFactory.decodeFile(pathName,opt);
        }else{
            //压缩过大的话再次进行压缩
            opt.inSampleSize = scale/2;
            Bitmap tempBitmap = BitmapFactory.decodeFile(pathName,opt);
            float scale2 = 0.0f;
            if ((double) dstWidth / dstHeight > width / height){
                scale2 = (float)dstHeight*1.0f / (float)tempBitmap.getHeight();
            }else{
                scale2 = (float)dstWidth*1.0f / (float)tempBitmap.getWidth();
            }
            int destWidth = (int)((float)tempBitmap.getWidth()*scale2);
            int destHeight = (int)((float)tempBitmap.getHeight()*scale2);
            desBitmap = Bitmap.createBitmap(destWidth,destHeight,tempBitmap.getConfig());
            Canvas canvas = new Canvas(desBitmap);
            Matrix matrix = new Matrix();
            matrix.setScale(scale2,scale2);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(tempBitmap,matrix,paint);
        }
        return desBitmap;
    }

    /**
     * Upscales so that neither side is below 30 px, using the larger of the two needed factors;
     * 15x60 gets factor 2 and becomes 30x120.
     */
    public static Bitmap strechBitmap(Bitmap bitmap){
        float radio = 0f;
        if (bitmap.getWidth() < 30){
            radio = 30f/bitmap.getWidth();
        }
        float radio2 = 0f;
        if (bitmap.getHeight() < 30){
            radio2 = 30f/bitmap.getHeight();
        }
        radio = radio >= radio2 ? radio : radio2;
        // No side is under 30, or a scaling failure below: the input instance is returned as is,
        // which compressImage relies on.
        if (radio == 0f){
            return bitmap;
        }
        try {
            return Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth()*radio),(int)(bitmap.getHeight()*radio),true);
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotate(Bitmap bitmap,int degree){
        // Zero degrees or a null bitmap return the input untouched and nothing is recycled.
        if (degree == 0 || bitmap == null){
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // setRotate replaces the matrix, so the rotation used is the one about the bitmap center.
        matrix.setRotate(degree, bitmap.getWidth()/2.f,bitmap.getHeight()/2.f);
        Bitmap tempBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        // createBitmap can return the same instance; the input is recycled only when a new bitmap
        // was made.
        if (bitmap != tempBitmap){
            bitmap.recycle();
        }
        return tempBitmap;
    }
    
    /**
     * Converts a tap at tapX, tapY into a rect in the -1000 to 1000 space of the camera focus and
     * metering API, with the boundary mapped across that range.
     */
    public static Rect calculateTapArea(int previewSizeX, int previewSizeY, float areaSize,
                                        float tapX, float tapY, int areaBoundaryLeft,
                                        int areaBoundaryRight,
                                        int areaBoundaryTop, int areaBoundaryBottom) {
        final int areaSizeX = (int) (previewSizeX * areaSize);
        final int areaSizeY = (int) (previewSizeY * areaSize);
        // With a boundary of 0 to 1000 the center is 500 and one unit is 0.5 px; a 0.1 area on a
        // 1000 px preview is 100 px.
        int centerX = (areaBoundaryLeft + areaBoundaryRight) / 2;
        int centerY = (areaBoundaryTop + areaBoundaryBottom) / 2;
        double unitX = ((double) areaBoundaryRight - areaBoundaryLeft) / 2000;
        double unitY = ((double) areaBoundaryBottom - areaBoundaryTop) / 2000;
        // Continuing the example, tapX 600 gives (600 - 50 - 500) / 0.5 = 100 for left, and right
        // becomes 100 + 100 / 0.5 = 300; each edge is clamped to the range.
        int left = clamp((int) ((tapX - areaSizeX / 2 - centerX) / unitX),
                -1000, 1000);
        int top = clamp((int) ((tapY - areaSizeY / 2 - centerY) / unitY), -1000,
                1000);
        int right = clamp((int) (left + areaSizeX / unitX), -1000, 1000);
        int bottom = clamp((int) (top + areaSizeY / unitY), -1000, 1000);
        return new Rect(left, top, right, bottom);
    }
    
    /**
     * Averages the unsigned values of the first width times height bytes, capped at the array
     * length, reading every step-th byte, and reports dark when the average is below 70.
     */
    public static boolean isDark(byte[] the, int width, int height){
        boolean isDark = false;
        
        int totalPixels = width * height;
        if(the.length < totalPixels) totalPixels = the.length;
        
        // The stride is one hundredth of the height, at least 1; a height of 480 reads every 4th
        // byte.
        float skip = (float)height/(float)100;
        int step = Math.max(1, (int) skip);
        
        int darkPixels = 0;
        for (int i = 0; i < totalPixels; i += step) {
            darkPixels += 0xff & the[i];
        }
        // The sum covers only sampled bytes, so dividing by all bytes and multiplying by step
        // restores an average per sample.
        int darkPixelsAvg = (int)((float) darkPixels / totalPixels * step);
        if (darkPixelsAvg < 70) {
            isDark = true;
        }else{
            isDark = false;
        }

        return isDark;
    }
    
    /**
     * Returns the external storage directory text whether or not the mount check passes or throws.
     */
    private static String getDocumentPath(){
        try {
            String state = XesEnvironmentUtils.getExternalStorageState();
            if(TextUtils.equals(state, Environment.MEDIA_MOUNTED)){ //判断sdcard是否存在
                return Environment.getExternalStorageDirectory().toString(); 
            }
        } catch (Exception e) {
        }
        
        return Environment.getExternalStorageDirectory().toString(); 
    }
    
    public final static String FILE_PATH = "/xst";
    /**
     * Appends FILE_PATH to the external storage path.
     */
    private static String getRootPath(){
        return getDocumentPath() + FILE_PATH;
    }
    
    /**
     * Creates the directory and any missing parents when it does not exist yet.
     */
    private static void checkDir(String dir){
        File file = new File(dir);
        if (file.exists()){
        
        }else{
            file.mkdirs();
        }
    }
    
    /**
     * 文件长度
     */
    public static long getFileSize(String path){
        // Uses available() on a fresh stream as the length; a missing file or any exception gives
        // 0.
        long length = 0l;
        try {
            File f = new File(path);
            if(!f.exists()) return 0;
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                length = fis.available();
            } finally {
                fis.close();
            }
        } catch (Exception e) {
        }
        return length;
    }
    
    /**
     * 返回当前Activity的屏幕宽度
     */
    public static int getScreenW(Context context){
        // Pixel width from the context's display metrics, or 0 if reading them throws.
        int width = 0;
        try {
            width = context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
        }
        return width;
    }
    
    /**
     * 返回当前Activity的屏幕高度
     */
    public static int getScreenH(Context context){
        // Pixel height from the context's display metrics, or 0 if reading them throws.
        int height = 0;
        try {
            height = context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
        }
        return height;
    }


    /**
     * Reads the internal status bar dimension id by reflection and resolves it to pixels; any
     * failure along the way gives 0.
     */
    public static int getStatusBarHeight(Context context){
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(obj);
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
        }
        return statusBarHeight;
    }

    /**
     * Converts with the system display metrics, not a given context, and truncates toward zero.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex characters; a missing
     * algorithm or charset becomes an IllegalStateException.
     */
    public static String md5(String string) {

        MessageDigest mDigest;
        try {
            mDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            throw new IllegalStateException("System doesn't support MD5 algorithm.");
        }
        try {
            mDigest.update(string.getBytes("utf-8"));
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            throw new IllegalStateException("System doesn't support your  EncodingException.");
        }
        byte[] digest = mDigest.digest();
        return new String(encodeHex(digest));
    }

    /**
     * Emits two characters per byte, high nibble first, so byte 0xA3 gives "a3" and the output is
     * twice the input length.
     */
    public static char[] encodeHex(final byte[] data) {
        final int l = data.length;
        final char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, outIndex = 0; i < l; i++) {
            out[outIndex++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[outIndex++] = DIGITS[0x0F & data[i]];
        }
        return out;
    }

    /**
     * Simple check to see if the ImageView already has a drawable assigned.
     */
    public static boolean hasDrawable(ImageView imageView) {
        return imageView.getDrawable() != null;
    }

    /**
     * Null gives false and MATRIX throws; every other scale type gives true.
     */
    public static boolean isSupportedScaleType(final ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            return false;
        }
        switch (scaleType) {
            case MATRIX:
                throw new IllegalStateException("Matrix scale type is not supported");
        }
        return true;
    }

    /**
     * A horizontal scale of -1 flips the bitmap left to right; the input is not recycled here.
     */
    public static Bitmap mirror(Bitmap bitmap){
        Matrix matrix = new Matrix();
        matrix.postScale(-1,1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Rotates by the given degrees; on OutOfMemoryError the input is returned unrecycled,
     * otherwise a new result replaces and recycles the input.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap,int rotationDegree){
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegree);
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {

        }
        if (output == null) {
            output = bitmap;
        }
        if (bitmap != output) {
            bitmap.recycle();
        }
        return output;
    }

    /**
     * bitmap转字节
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, int quality) {
        if (null == bitmap) {
            return null;
        }
        final int strchPixel = bitmap.getWidth() * bitmap.getHeight();
        // Capacity starts at 4 bytes per pixel, so the buffer normally never grows while encoding.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(strchPixel * 4);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            baos.flush();
            baos.close();
            return baos.toByteArray();
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * 将byte[]保存到指定路径
     */
    public static boolean saveBitmap(Bitmap bitmap, File filePath) {
        byte[] keys = bitmapToBytes(bitmap, 100);
        OutputStream oos = null;
        boolean retBool = false;
        try {
            oos = new FileOutputStream(filePath);
            oos.write(keys);
            oos.flush();
            retBool = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(oos);
        }
        return retBool;
    }

    // 等比例缩放
    public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
        // 将bitmap放至数组中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] b = baos.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        bitmap = scaleWithWH(bitmap, maxSize,
                (maxSize*bitmap.getHeight())/(bitmap.getWidth()));
        return bitmap;
    }

    /**
     * Scales src to w by h, which may change the aspect ratio; a zero size or null src returns src
     * unchanged.
     */
    public static Bitmap scaleWithWH(Bitmap src, double w, double h) {
        if (w == 0 || h == 0 || src == null) {
            return src;
        } else {
            // 记录src的宽高
            int width = src.getWidth();
            int height = src.getHeight();
            // 创建一个matrix容器
            Matrix matrix = new Matrix();
            // 计算缩放比例
            float scaleWidth = (float) (w / width);
            float scaleHeight = (float) (h / height);
            // 开始缩放
            matrix.postScale(scaleWidth, scaleHeight);
            // 创建缩放后的图片
            return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        }
    }

    /**
     * @param bitmap  存储的数据
     */
    public static boolean saveFile(String path, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null) {
            return false;
        }
        //存储文件名
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        } else {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
