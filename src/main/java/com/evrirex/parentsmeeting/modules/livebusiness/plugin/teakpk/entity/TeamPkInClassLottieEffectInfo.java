/*
 * Fills named image slots of a Lottie animation at runtime. Callers register, per asset file name,
 * a teacher name, slogan, logo URL or teacher-head URL, along with text sizes and one text colour.
 * The animation then asks fetchTargetBitMap for each slot. Text entries are drawn at once into a
 * bitmap of at most two rows, while logo and head entries are loaded through ImageLoader and
 * pushed into the view with updateBitmap. Every lookup is a linear scan in which the first entry
 * with an equal file name wins.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

import java.util.ArrayList;
import java.util.List;

public class TeamPkInClassLottieEffectInfo extends LottieEffectInfo {

    private static final String TAG = "TeamPkResultLottieEffectInfo";
    private List<String> targetFileName;
    /**
     * Entries are appended and never replaced; getTextSize takes the first match, so a later
     * setTextSize for the same file name has no effect.
     */
    private List<TextSizeInfo> textSizeInfos = new ArrayList<>();
    private List<DetailIfo> teacherNameInfoList = new ArrayList<>();
    private List<DetailIfo> sloganInfoList = new ArrayList<>();
    private List<DetailIfo> logoInfoList = new ArrayList<>();
    private List<DetailIfo> teacherHeadInfoList = new ArrayList<>();

    /**
     * Defaults to 0, which as an ARGB colour int is fully transparent, so text slots are invisible
     * unless setTextColor is called first.
     */
    private int textColor;

    public void setTextSize(String fileName, int textSize) {
        TextSizeInfo textSizeInfo = new TextSizeInfo();
        textSizeInfo.fileName = fileName;
        textSizeInfo.textSize = textSize;
        textSizeInfos.add(textSizeInfo);
    }

    public void addTeacherName(String fileName, String teacherName) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = fileName;
        detailIfo.value = teacherName;
        teacherNameInfoList.add(detailIfo);
    }

    public void addSlogan(String fileName, String slogan) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = fileName;
        detailIfo.value = slogan;
        sloganInfoList.add(detailIfo);
    }

    public void addLogo(String fileName, String logo) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = fileName;
        detailIfo.value = logo;
        logoInfoList.add(detailIfo);
    }

    public void addTeacherHead(String fileName, String teacherHead) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = fileName;
        detailIfo.value = teacherHead;
        teacherHeadInfoList.add(detailIfo);

    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public TeamPkInClassLottieEffectInfo(String name, String loadDir, String... targetFileName) {
        super(name, loadDir, targetFileName);
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String fileName, String bitmapId, int width
            , int height) {
        // Checks run in a fixed order: teacher name, slogan, logo, teacher head. A file name
        // registered in more than one list is served by the first of these, and an unregistered
        // name yields null.
        DetailIfo teacherIfo = getTeacherNameInfo(fileName);
        if (teacherIfo != null) {
            Log.e("PkResult", "======>fetchTargetBitMap:fileName=" + fileName);
            return createMsgBitmap(width, height, teacherIfo.value, getTextSize(fileName), textColor);
        }
        DetailIfo sloganIfo = getSlogan(fileName);
        if (sloganIfo != null) {
            return createMsgBitmap(width, height, sloganIfo.value, getTextSize(fileName), textColor);
        }
        DetailIfo logoIfo = getLogo(fileName);
        if (logoIfo != null) {
            // The loaded image reaches the view later through updateBitmap, so null is returned
            // for this slot now; the teacher-head branch below does the same but asks for a
            // circular crop.
            upDateLottieBitmap(animationView, bitmapId, logoIfo.value, width, height, false);
            return null;
        }
        DetailIfo teacherHeadIfo = getTeacherHead(fileName);
        if (teacherHeadIfo != null) {
            upDateLottieBitmap(animationView, bitmapId, teacherHeadIfo.value, width, height, true);
            return null;
        }
        return null;

    }

    /**
     * Returns 0 when no entry has this file name.
     */
    private int getTextSize(String fileName){
        int size = 0;
        for (int i = 0; i < textSizeInfos.size(); i++) {
            TextSizeInfo textSizeInfo = textSizeInfos.get(i);
            if (textSizeInfo.fileName.equals(fileName)) {
                size = textSizeInfo.textSize;
                break;
            }
        }
        Log.e("TextSize","====>getTextSize:"+size);
        return size;
    }


    /**
     * Loads url through ImageLoader and hands the result to animationView.updateBitmap under
     * bitmapId; the listener, not a return value, delivers the image, and onFail leaves the slot
     * untouched.
     */
    private void upDateLottieBitmap(LottieAnimationView animationView, String bitmapId, String url, final int width
            , final int height, boolean isCircle) {
        if (!isCircle) {
            ImageLoader.with(animationView.getContext())
                    .load(url)
                    .asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                            Bitmap newBitmap = null;
                            if (bitmap != null) {
                                // Scales to the slot width: a 240-pixel-wide image in a 120-pixel
                                // slot gives ratio 0.5.
                                float ratio = (float) width / (float) bitmap.getWidth();
                                // Fully qualified because the simple name LottieEffectInfo already
                                // refers to the imported superclass.
                                newBitmap = com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo.scaleBitmap(bitmap, ratio);
                            }
                            // Runs even when drawable2bitmap gave null, in which case null is
                            // passed as the bitmap.
                            animationView.updateBitmap(bitmapId, newBitmap);
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        } else {
            ImageLoader.with(animationView.getContext())
                    .load(url)
                    .asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                            // The radius is half the smaller side: an 80 by 100 slot gives radius
                            // 40.
                            int min = Math.min(width, height);
                            Bitmap newBitmap = com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo.circleBitmap(bitmap, min / 2);
                            animationView.updateBitmap(bitmapId, newBitmap);
                        }

                        @Override
                        public void onFail() {

                        }

                    });
        }
    }


    /**
     * Returns the first entry whose file name equals fileName, or null; the three lookups below
     * work the same way on their own lists.
     */
    private DetailIfo getTeacherHead(String fileName) {
        if (teacherHeadInfoList.size() > 0) {
            for (int j = 0; j < teacherHeadInfoList.size(); j++) {
                if (teacherHeadInfoList.get(j).fileName.equals(fileName)) {
                    return teacherHeadInfoList.get(j);
                }
            }
        }
        return null;
    }

    private DetailIfo getLogo(String fileName) {
        if (logoInfoList.size() > 0) {
            for (int j = 0; j < logoInfoList.size(); j++) {
                if (logoInfoList.get(j).fileName.equals(fileName)) {
                    return logoInfoList.get(j);
                }
            }
        }
        return null;
    }

    private DetailIfo getSlogan(String fileName) {
        if (sloganInfoList.size() > 0) {
            for (int j = 0; j < sloganInfoList.size(); j++) {
                if (sloganInfoList.get(j).fileName.equals(fileName)) {
                    return sloganInfoList.get(j);
                }
            }
        }
        return null;
    }

    private DetailIfo getTeacherNameInfo(String fileName) {
        if (teacherNameInfoList.size() > 0) {
            for (int j = 0; j < teacherNameInfoList.size(); j++) {
                if (teacherNameInfoList.get(j).fileName.equals(fileName)) {
                    return teacherNameInfoList.get(j);
                }
            }
        }
        return null;
    }

    /**
     * 生成文字位图，最多两行
     */
    private Bitmap createMsgBitmap(int width, int height, String msg, int textSize, int textColor) {
        // A null or empty msg yields null, which also keeps substring(0, 1) below from failing.
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        int size = textSize;
        textPaint.setTextSize(size);
        int COLOR = textColor;
        textPaint.setColor(COLOR);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Line capacity comes from the first character's width alone, as if every character were
        // that wide, and max(1, …) keeps at least one per line. For example, width 200 and a
        // 40-pixel character give 5 per line.
        float singWordWidth = textPaint.measureText(msg.substring(0, 1));
        int singMaxLineCount = Math.max(1, (int) (width / singWordWidth));
        Log.e("PkResult", "======>createMsgBitmap:" + width + ":" + singWordWidth + ":" + singMaxLineCount);
        List<String> words = getStrList(msg, singMaxLineCount);
        // Only the first two rows are kept: a 12-character message at 5 per line splits into 5, 5
        // and 2 characters, and the last 2 are dropped.
        if (words.size() > 2) {
            String s1 = words.get(0);
            String s2 = words.get(1);
            words.clear();
            words.add(s1);
            words.add(s2);
        }

        // words is never empty here because msg has at least one character, so this never divides
        // by zero.
        int singleRowHeight = height / words.size();

        // Bitmap.createBitmap rejects a width or height of 0, so the slot must have a positive
        // size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Rect rect = null;
        for (int i = 0; i < words.size(); i++) {
            Rect bound = new Rect();
            textPaint.getTextBounds(words.get(i), 0, words.get(i).length(), bound);
            int wordWidth = bound.width();
            int wordHeight = bound.height();
            // The first row's rectangle ends half a text height above height / rows; each later
            // row starts at the previous bottom and spans a full height / rows.
            if (rect == null) {
                rect = new Rect(0, 0, width, height / words.size() - wordHeight / 2);
            } else {
                rect.left = 0;
                rect.top = rect.bottom;
                rect.bottom = rect.top + height / words.size();
            }
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Subtracting half the sum of the font metrics' top and bottom from rect.bottom
            // centres the glyphs vertically on the rectangle's bottom edge. For example, height
            // 100, two rows and a 20-pixel first row put the row centres near y 40 and y 90.
            int baseline = (rect.bottom + rect.bottom - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(words.get(i), 0, baseline, textPaint);
        }
        return bitmap;

    }

    /**
     * Splits into chunks of length characters, rounding the count up: 12 characters at length 5
     * give 2 full chunks plus 1 for the remainder, so 3.
     */
    private List<String> getStrList(String inputString, int length) {
        int size = inputString.length() / length;
        if (inputString.length() % length != 0) {
            size += 1;
        }
        return getStrList(inputString, length, size);
    }

    private List<String> getStrList(String inputString, int length, int size) {
        List<String> list = new ArrayList<>();
        for (int index = 0; index < size; index++) {
            String childStr = substring(inputString, index * length,
                    (index + 1) * length);
            list.add(childStr);
        }
        return list;
    }

    /**
     * end is clamped to the string length, so the last chunk may be shorter. start never exceeds
     * the length for the chunk counts getStrList computes, so the null branch is not reached from
     * there.
     */
    private String substring(String inputString, int start, int end) {
        if (start > inputString.length()) {
            return null;
        }
        if (end > inputString.length()) {
            return inputString.substring(start, inputString.length());
        } else {
            return inputString.substring(start, end);
        }
    }

    /**
     * Pairs an animation asset file name with the text size used for it.
     */
    public static class TextSizeInfo {
        String fileName;
        int textSize;
    }

    /**
     * Pairs an asset file name with its value: display text for names and slogans, and an image
     * URL for logos and teacher heads.
     */
    public static class DetailIfo {
        String fileName;
        String value;
    }
}
