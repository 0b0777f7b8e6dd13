/*
 * Static helpers for dictation work: copying a file or asset into place, capturing, loading,
 * cropping and saving bitmaps, parsing recognition answers from JSON, hashing a file with MD5 and
 * reading a text file. The methods share no state and do not call each other. Failures are
 * reported through the return value rather than thrown: false, null, a partial list or the string
 * "error".
 */
package com.evrirex.parentsmeeting.share.business.dctx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮助方法
 */
public class DictationFunctions {
    /**
     * Returns true at once if dst already exists, without comparing contents. Otherwise it writes
     * to dst plus ".temp" and renames that file onto dst, so dst only appears once the copy is
     * complete; any exception or a failed rename returns false.
     */
    public static boolean copyFile(String src, String dst){
        File f = new File(dst);
        if (!f.exists()){

            String tempFile = dst + ".temp";
            OutputStream outputStream = null;
            InputStream inputStream = null;
            try{
                outputStream = new FileOutputStream(tempFile);
                inputStream = new FileInputStream(src);
                byte[] buffer = new byte[10240];
                int count = 0;
                // read returns -1 at end of stream; the loop also stops on a zero-length read.
                while ((count = inputStream.read(buffer)) > 0){
                    outputStream.write(buffer, 0, count);
                    outputStream.flush();
                }
                // Both streams are closed before the rename; closeIO in finally covers the
                // exception path.
                outputStream.close();
                inputStream.close();
                File file = new File(tempFile);
                if (!file.renameTo(new File(dst))) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                CloseUtils.closeIO(outputStream,inputStream);
            }
            return true;
        }
        else {
            return true;
        }
    }

    /**
     * Uses the same temp-file-then-rename scheme as copyFile, but reads the source from the app's
     * bundled assets through AssetManager.open.
     */
    public static boolean copyAssetToStorage(Context context, String srcFile, String dstFile){
        File f = new File(dstFile);
        if (!f.exists()){

            String tempFile = dstFile + ".temp";
            OutputStream outputStream = null;
            InputStream inputStream = null;
            try{
                outputStream = new FileOutputStream(tempFile);
                inputStream = context.getAssets().open(srcFile);
                byte[] buffer = new byte[10240];
                int count = 0;
                while ((count = inputStream.read(buffer)) > 0){
                    outputStream.write(buffer, 0, count);
                    outputStream.flush();
                }
                File file = new File(tempFile);
                if (!file.renameTo(new File(dstFile))) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                CloseUtils.closeIO(outputStream,inputStream);
            }
            return true;
        }
        else {
            return true;
        }
    }

    /**
     * Renders the view into a bitmap of the given width and keeps its measured aspect ratio. For
     * example, a 400x300 view with width 200 gives scale 0.5 and height 300/400*200 = 150. The
     * view must already be measured with a nonzero size.
     */
    public static Bitmap bitmapFromView(View view, int width){
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        float scale = (float)width / w;
        int height = (int)((float)h / w * width);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, (float)height / h);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null if the file cannot be opened or BitmapFactory cannot decode its data.
     */
    public static Bitmap getBitmapFromFile(String filePath){
        Bitmap bitmap = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * ratio is width divided by height. The method copies the largest centred region of that ratio
     * into a new bitmap. Example: a 1000x500 image with ratio 1 has ratioImg 2, so width = 500*1 =
     * 500 and height = 500, and the source spans x 250 to 750.
     */
    public static Bitmap cropBitmapCenter(Bitmap bitmap, float ratio){
        float ratioImg = (float)bitmap.getWidth() / (float)bitmap.getHeight();
        int width, height;
        // An image narrower than the target ratio keeps its full width and loses rows at the top
        // and bottom.
        if (ratioImg < ratio){
            width = bitmap.getWidth();
            height = (int)(bitmap.getWidth() / ratio);
        }
        else {
            width = (int)(bitmap.getHeight() * ratio);
            height = bitmap.getHeight();
        }

        Bitmap bitmapNew = Bitmap.createBitmap(width, height,  Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapNew);

        Rect rectSrc = new Rect();
        // The same comparison as above picks which axis gets centred, so the source rectangle
        // lines up with the size computed earlier.
        if (ratioImg < ratio){
            rectSrc.left = 0;
            rectSrc.right = width;

            rectSrc.top = bitmap.getHeight() / 2 - height / 2;
            rectSrc.bottom = bitmap.getHeight() / 2 + height / 2;
        }
        else {
            rectSrc.left = bitmap.getWidth() / 2 - width / 2;
            rectSrc.right = bitmap.getWidth() / 2 + width / 2;

            rectSrc.top = 0;
            rectSrc.bottom = height;
        }

        Rect rectDst = new Rect();
        rectDst.left = 0;
        rectDst.right = width;

        rectDst.top = 0;
        rectDst.bottom = height;

        // drawBitmap maps rectSrc onto rectDst with no Paint, which copies the centred region to
        // the origin.
        canvas.drawBitmap(bitmap, rectSrc, rectDst, null);

        return bitmapNew;
    }

    /**
     * Writes JPEG at quality 100 and overwrites any existing file. JPEG keeps no alpha channel.
     * Any exception returns false.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String targetFilePath){
        boolean result = true;

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(targetFilePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
        }catch (Exception e){
            result = false;
        }

        return result;
    }

    /**
     * pointsStr is read only for its length, which caps the number of marks. answerStr must hold a
     * "pos" object with keys pos0, pos1 and so on, plus the arrays "norAns", "regAns" and
     * "regStatus". With 5 points and 3 norAns entries, 3 marks are built. A parse error stops the
     * loop, and the marks built so far are returned.
     */
    public static List<RecognizeMark> parseAnswerList(String pointsStr, String answerStr){
        List<RecognizeMark> list = new ArrayList<RecognizeMark>();
        try {
            JSONArray pointsArray = new JSONArray(pointsStr);
            int count = pointsArray.length();

            JSONObject answerObj = new JSONObject(answerStr);
            JSONObject position = answerObj.getJSONObject("pos");
            JSONArray normalResults = answerObj.getJSONArray("norAns");
            JSONArray annotations = answerObj.getJSONArray("regAns");
            JSONArray statusList = answerObj.getJSONArray("regStatus");

            int answerCount = Math.min(count, normalResults.length());
            for (int i = 0; i < answerCount; i++){
                JSONArray pos = position.getJSONArray("pos"+i);
                int status = statusList.getInt(i);
                // Each posN array gives x at index 0 and y at index 1.
                int x = pos.getInt(0);
                int y = pos.getInt(1);
                String normal = normalResults.getString(i);
                String annotation = annotations.getString(i);
                RecognizeMark result = new RecognizeMark(status, x, y, normal, annotation);
                list.add(result);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Hashes the file in 20 KB chunks. BigInteger(1, digest) makes the value non-negative, and
     * %032x pads it back to 32 hex digits, so a digest with leading zero bytes keeps them. Any
     * failure returns "error".
     */
    public static String getFileMd5(String filePath){
        String md5 = "error";
        FileInputStream fileInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[20480];
            int len = 0;
            while ((len = fileInputStream.read(buffer)) > 0){
                messageDigest.update(buffer, 0, len);
            }
            byte[] digest = messageDigest.digest();
            BigInteger bi = new BigInteger(1, digest);
            md5 = String.format("%032x", bi);
        }
        catch (Exception e){

        }
        finally {
            CloseUtils.closeIO(fileInputStream);
        }

        return md5.toLowerCase();
    }

    /**
     * Lines are joined without separators, so "a\nb" becomes "ab". The reader uses the platform
     * default charset. An empty file yields "", and a read or open failure yields null.
     */
    public static String getFileContent(String filePath){
        String result = null;
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));

            StringBuilder contentBuilder = new StringBuilder();
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null){
                contentBuilder.append(readLine);
            }
            result = contentBuilder.toString();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            CloseUtils.closeIO(fileInputStream,bufferedReader);
        }
        return result;
    }
}
