/*
 * Supplies replacement bitmaps for named image assets in a team PK Lottie animation. Before
 * playback, callers register per asset name a text size, teacher name, slogan, logo URL or
 * teacher-head URL, plus one shared text color. fetchTargetBitMap then checks the requested asset
 * name against the lists in a fixed order: teacher name, slogan, logo, teacher head. Text entries
 * are drawn at once into a bitmap of the requested size, with at most two lines. Image entries are
 * loaded in the background through ImageLoader and pushed into the view with updateBitmap, so the
 * call returns null for them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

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
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.util.ArrayList;
import java.util.List;

public class TeamPkInClassLottieEffectInfo extends LottieEffectInfo {
    /**
     * Font sizes per asset name, read by getTextSize; an asset with no entry is drawn with text
     * size 0.
     */
    private List<TextSizeInfo> textSizeInfos = new ArrayList<>();
    private List<DetailIfo> teacherNameInfoList = new ArrayList<>();
    private List<DetailIfo> sloganInfoList = new ArrayList<>();
    private List<DetailIfo> logoInfoList = new ArrayList<>();
    private List<DetailIfo> teacherHeadInfoList = new ArrayList<>();
    /**
     * Shared by every text asset; it stays 0 unless setTextColor is called before the animation
     * requests its images.
     */
    private int textColor;
    private List<String> targetFileName;
    private static final String TAG = "TeamPkResultLottieEffectInfo";

    public TeamPkInClassLottieEffectInfo(String jsonPath, String imagesPath, String... targetValues) {
        super(jsonPath, imagesPath, targetValues);
    }

    /**
     * Appends rather than replaces, and getTextSize returns the first match, so a second call for
     * the same name has no effect.
     */
    public void setTextSize(String keyFileName, int textSize) {
        TextSizeInfo textSizeInfo = new TextSizeInfo();
        textSizeInfo.fileName = keyFileName;
        textSizeInfo.textSize = textSize;
        textSizeInfos.add(textSizeInfo);
    }

    /**
     * Like the other add methods, this appends; a later entry for an already registered name is
     * never reached, because the lookup returns the first match.
     */
    public void addTeacherName(String keyFileName, String teacherName) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = keyFileName;
        detailIfo.value = teacherName;
        teacherNameInfoList.add(detailIfo);
    }

    public void addSlogan(String keyFileName, String slogan) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = keyFileName;
        detailIfo.value = slogan;
        sloganInfoList.add(detailIfo);
    }

    public void addLogo(String keyFileName, String logoUrl) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = keyFileName;
        detailIfo.value = logoUrl;
        logoInfoList.add(detailIfo);
    }

    public void addTeacherHead(String keyFileName, String headUrl) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = keyFileName;
        detailIfo.value = headUrl;
        teacherHeadInfoList.add(detailIfo);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * A name registered in more than one list is served only by the first list checked. Matching
     * uses sImageName, while asynchronous image updates are keyed by fileName. A return of null
     * means either that nothing matched or that an image will arrive later through updateBitmap.
     */
    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView animationView, String sImageName, String fileName, int width, int height) {
        DetailIfo detailIfo = getTeacherNameInfo(sImageName);
        if (detailIfo != null) {
            Log.e("PkResult", "======>" + "fetchTargetBitMap:fileName=" + sImageName);
            return createMsgBitmap(width, height, detailIfo.value, getTextSize(sImageName), textColor);
        }
        detailIfo = getSlogan(sImageName);
        if (detailIfo != null) {
            return createMsgBitmap(width, height, detailIfo.value, getTextSize(sImageName), textColor);
        }

        detailIfo = getLogo(sImageName);
        if (detailIfo != null) {
            // The load finishes after this method returns, so the logo reaches the view only
            // through updateBitmap and not through the return value.
            upDateLottieBitmap(animationView, fileName, detailIfo.value, width, height, false);
            return null;
        }
        detailIfo = getTeacherHead(sImageName);
        if (detailIfo != null) {
            upDateLottieBitmap(animationView, fileName, detailIfo.value, width, height, true);
            return null;
        }
        return null;
    }

    /**
     * Linear search that returns the first matching size, or 0 when the name was never passed to
     * setTextSize.
     */
    private int getTextSize(String fileName) {
        int textSize = 0;
        for (int i = 0; i < textSizeInfos.size(); i++) {
            TextSizeInfo textSizeInfo = textSizeInfos.get(i);
            if (textSizeInfo.fileName.equals(fileName)) {
                textSize = textSizeInfo.textSize;
                break;
            }
        }
        Log.e("TextSize", "====>getTextSize:" + textSize);
        return textSize;
    }

    /**
     * Without circle cropping, the image is scaled by width divided by its own width; for example,
     * a 400-px-wide image for a 200-px asset gives a factor of 0.5. With cropping, the radius is
     * half the smaller side, so a 120x100 asset gets radius 50. Failures are ignored, because both
     * onFail bodies are empty.
     */
    private void upDateLottieBitmap(final LottieAnimationView animationView, String fileName, String url, int width, int height, boolean isCutCircle) {
        if (!isCutCircle) {
            ImageLoader.with(animationView.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap originBitmap = DrawableHelper.drawable2bitmap(drawable);
                    Bitmap finalBitmap = null;
                    // When drawable2bitmap yields null, finalBitmap stays null, and that null is
                    // still passed to updateBitmap.
                    if (originBitmap != null) {
                        float scaleWidth = ((float) width) / originBitmap.getWidth();
                        finalBitmap = LottieEffectInfo.scaleBitmap(originBitmap, scaleWidth);
                    }
                    animationView.updateBitmap(fileName, finalBitmap);
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            ImageLoader.with(animationView.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap originBitmap = DrawableHelper.drawable2bitmap(drawable);
                    Bitmap finalBitmap = LottieEffectInfo.circleBitmap(originBitmap, Math.min(width, height) / 2);
                    animationView.updateBitmap(fileName, finalBitmap);
                }

                @Override
                public void onFail() {

                }
            });
        }


    }

    /**
     * First-match linear search by exact name, shared in form by getLogo, getSlogan and
     * getTeacherNameInfo; the size check only skips an empty list, and null is returned when
     * nothing matches.
     */
    private DetailIfo getTeacherHead(String sImageName) {
        if (teacherHeadInfoList.size() > 0) {
            for (int i = 0; i < teacherHeadInfoList.size(); i++) {
                DetailIfo detailIfo = teacherHeadInfoList.get(i);
                if (detailIfo.fileName.equals(sImageName)) {
                    return detailIfo;
                }
            }
        }
        return null;
    }

    private DetailIfo getLogo(String sImageName) {
        if (logoInfoList.size() > 0) {
            for (int i = 0; i < logoInfoList.size(); i++) {
                DetailIfo detailIfo = logoInfoList.get(i);
                if (detailIfo.fileName.equals(sImageName)) {
                    return detailIfo;
                }
            }
        }
        return null;
    }

    private DetailIfo getSlogan(String sImageName) {
        if (sloganInfoList.size() > 0) {
            for (int i = 0; i < sloganInfoList.size(); i++) {
                DetailIfo detailIfo = sloganInfoList.get(i);
                if (detailIfo.fileName.equals(sImageName)) {
                    return detailIfo;
                }
            }
        }
        return null;
    }

    private DetailIfo getTeacherNameInfo(String sImageName) {

        if (teacherNameInfoList.size() > 0) {
            for (int i = 0; i < teacherNameInfoList.size(); i++) {
                DetailIfo itemInfo = teacherNameInfoList.get(i);
                if (itemInfo.fileName.equals(sImageName)) {
                    return itemInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a null or empty message, so such an asset gets no replacement bitmap.
     */
    private Bitmap createMsgBitmap(int width, int height, String msg, int textSize, int textColor) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The width of the first character stands in for every character. For example, with a
        // width of 300 and a first glyph 40 px wide, each line holds 7 characters. If the text
        // size is 0, the width is 0, the float division gives Infinity, and the int cast gives
        // Integer.MAX_VALUE, so everything lands on one line.
        float textWidth = textPaint.measureText(msg.substring(0, 1));
        //获取一行包含几个字
        int strLineNum = Math.max(1, (int) (width / textWidth));
        Log.e("PkResult", "======>" + "createMsgBitmap:" + width + ":" + textWidth + ":" + strLineNum);
        List<String> text = getStrList(msg, strLineNum);
        // Only the first two lines are kept; for example, 20 characters at 7 per line form 3
        // pieces, and the last 6 characters are dropped.
        if (text.size() > 2) {
            String line1 = text.get(0);
            String line2 = text.get(1);
            text.clear();
            text.add(line1);
            text.add(line2);
        }

        // Each kept line gets an equal share of the bitmap height.
        int singleLineHeight = height / text.size();
        Bitmap destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destBitmap);

        Rect rect = null;
        for (int i = 0; i < text.size(); i++) {
            Rect singleRect = new Rect();
            textPaint.getTextBounds(text.get(i), 0, text.get(i).length(), singleRect);
            int textHeight = singleRect.height();
            // The first row's box ends half a text height above its share, and each later row's
            // box ends one share further down.
            if (rect == null) {
                rect = new Rect(0, 0, width, height / text.size() - textHeight / 2);
            } else {
                rect.left = 0;
                rect.top = rect.bottom;
                rect.bottom = rect.top + height / text.size();
            }
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Using bottom twice centres the glyphs vertically on rect.bottom rather than inside
            // the box. For example, with height 100, two lines and a text height of 30, the text
            // is centred at y 35 and then at y 85.
            int baseline = (rect.bottom + rect.bottom - fontMetrics.bottom - fontMetrics.top) / 2;
            // Lines are drawn left-aligned from x 0, so they are not centred horizontally.
            canvas.drawText(text.get(i), 0, baseline, textPaint);
        }
        return destBitmap;
    }

    /**
     * 将一个长字符串按照指定长度截断到一个List中
     *
     * @param inputString 需要截取的字符串
     * @param length      指定长度
     * @return 包含按照指定长度截取之后的字符串的List对象
     */
    private List<String> getStrList(String inputString, int length) {
        // Ceiling division: 20 characters in pieces of 7 give 2 with remainder 6, so 3 pieces. The
        // length must be positive, and createMsgBitmap ensures at least 1.
        int size = inputString.length() / length;
        if (inputString.length() % length != 0) {
            size += 1;
        }
        return getStrList(inputString, length, size);
    }

    /**
     * 将一个长字符串按照指定长度截断到一个List中
     *
     * @param inputString 需要截取的字符串
     * @param length      指定长度
     * @param size        需要被截取的次数 如果不正确可能会导致数组越界
     * @return 包含按照指定长度截取之后的字符串的List对象
     */
    private List<String> getStrList(String inputString, int length, int size) {
        List<String> list = new ArrayList<String>();
        // Because size comes from ceiling division, every begin index here is below the string
        // length, so null is never returned; only the last piece can be shorter.
        for (int index = 0; index < size; index++) {
            String childStr = substring(inputString, index * length,
                    (index + 1) * length);
            list.add(childStr);
        }
        return list;
    }

    /**
     * 返回一个从begin开始到end位置的字符串，end超出字符串长度时截取到末尾，begin超出长度时返回null
     * [begin, end)
     *
     * @param inputString 输入的字符串
     * @param begin       起始索引
     * @param end         结束索引
     * @return 字符串
     */
    private String substring(String inputString, int begin, int end) {
        // A begin equal to the length is not caught here, and substring then yields an empty
        // string rather than null.
        if (begin > inputString.length()) {
            return null;
        } else if (end > inputString.length()) {
            return inputString.substring(begin, inputString.length());
        }
        return inputString.substring(begin, end);
    }

    /**
     * A plain holder whose package-private fields are set by setTextSize and read by getTextSize.
     */
    public static class TextSizeInfo {
        String fileName;
        int textSize;
    }

    /**
     * Holds an asset name and its value, which is either display text or an image URL, depending
     * on which list it sits in.
     */
    public static class DetailIfo {
        String fileName;
        String value;
    }
}
