/*
 * Supplies replacement bitmaps, matched by asset file name, for a Lottie award-ceremony animation.
 * Callers first register names, header images, header backgrounds, a light image and logos.
 * fetchTargetBitMap is then asked per asset and checks names, logos, headers, header backgrounds
 * and the light image, in that order. Names are drawn into a new bitmap at once. Logos and headers
 * return null and load their URL asynchronously, then push the result into the view with
 * updateBitmap. Backgrounds and the light image use the inherited getBitMap.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 颁奖典礼
 */
public class CeremonyLottieEffectInfo extends LottieEffectInfo {
    private static final String TAG = "TeamPkResultLottieEffectInfo";
    private final Context mContext;
    /** 获奖名单 */
    private List<TextInfo> memberNamesList;
    /** 头像 */
    private List<DetailIfo> headerImgsList;
    /** 头像背景 */
    private List<DetailIfo> headerBgImgsList;
    /** logo */
    private List<DetailIfo> logoInfoList;
    /** 圆形图大小 */
    private int headerSize;
    /**
     * File name of the single light asset. Null means no asset matches the light check.
     */
    private String headerLightImg;
    private Drawable headerDrawable;
    private List<String> targetFileName;

    public CeremonyLottieEffectInfo(Context context, String jsonName, String lottieDir, String... strings) {
        super(jsonName, lottieDir, strings);
        mContext = context;
        headerImgsList = new ArrayList<>();
        headerBgImgsList = new ArrayList<>();
        logoInfoList = new ArrayList<>();
        memberNamesList = new ArrayList<>();
        // Converted to pixels once, at construction, for the current screen density.
        headerSize = XesDensityUtils.dp2px(19);
        headerDrawable = mContext.getResources().getDrawable(R.drawable.layer_group3v3_ceremony_header);
    }

    /**
     * Lookup returns the first entry with a matching file name, so a later entry with the same
     * name is never used.
     */
    public void addName(String fileName, int textSize, int textColor, String textContent) {
        TextInfo textInfo = new TextInfo();
        textInfo.fileName = fileName;
        textInfo.textSize = textSize;
        textInfo.textColor = textColor;
        textInfo.textContent = textContent;
        memberNamesList.add(textInfo);
    }

    /**
     * value holds the image URL. If it is empty, upDateLottieBitmap returns without loading
     * anything.
     */
    public void addHeaderImg(String fileName, String imgUrl) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = fileName;
        detailIfo.value = imgUrl;
        headerImgsList.add(detailIfo);
    }

    /**
     * value stays null because the bitmap comes from getBitMap by file name alone.
     */
    public void addHeaderBg(String fileName) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = fileName;
        headerBgImgsList.add(detailIfo);
    }

    /**
     * Replaces any earlier light file name. Only one light asset is kept.
     */
    public void setLightBg(String flieName) {
        headerLightImg = flieName;
    }

    public void addLogo(String fileName, String imgUrl) {
        DetailIfo detailIfo = new DetailIfo();
        detailIfo.fileName = fileName;
        detailIfo.value = imgUrl;
        logoInfoList.add(detailIfo);
    }

    /**
     * If one file name is registered in more than one list, the earlier check wins. Logo and
     * header matches return null right away, and their bitmap arrives later through updateBitmap
     * once loading finishes.
     */
    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String fileName, String bitmapId, int width, int height) {
        //动态名字
        TextInfo textInfo = getNameInfo(fileName);
        if (textInfo != null) {
            return createTextBitmap(width, height, textInfo.textContent, textInfo.textSize, textInfo.textColor);
        }
        //替换logo
        DetailIfo logo = getLogo(fileName);
        if (logo != null) {
            upDateLottieBitmap(lottieAnimationView, bitmapId, logo.value, width, height, false);
            return null;
        }
        //替换头像
        DetailIfo head = getHead(fileName);
        if (head != null) {
            upDateLottieBitmap(lottieAnimationView, bitmapId, head.value, width, height, true);
            return null;
        }
        //替换头像背景图
        DetailIfo headBg = getHeadBg(fileName);
        if (headBg != null) {
            // A background match uses the inherited getBitMap with the same file name.
            return getBitMap(fileName);
        }
        if (headerLightImg != null && headerLightImg.equals(fileName)) {
            return getBitMap(fileName);
        }
        return null;
    }

    /**
     * Non-circle images are scaled by targetWidth divided by the bitmap width, keeping the aspect
     * ratio. For example, a 200 px wide image with a 100 px target gets ratio 0.5. Circle images
     * are cut to a radius of min(targetWidth, targetHeight)/2, so 80x60 gives 30. Load failures
     * are logged only on the non-circle path; the circle path ignores them.
     */
    private void upDateLottieBitmap(final LottieAnimationView lottieAnimationView, final String bitmapId, final String url, final int targetWidth, final int targetHeight, boolean circle) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!circle) {
            ImageLoader.with(lottieAnimationView.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                    if (bitmap != null) {
                        // The ratio comes from width alone, so the final height follows the source
                        // aspect ratio, not targetHeight.
                        float ratioS = targetWidth * 1f / bitmap.getWidth();
                        bitmap = scaleBitmap(bitmap, ratioS);
                    }
                    Log.d("group3v3", "bitmapId=" + bitmapId + ",url=" + url);
                    lottieAnimationView.updateBitmap(bitmapId, bitmap);
                }

                @Override
                public void onFail() {
                    Log.d("group3v3", "onFail bitmapId=" + bitmapId + ",url=" + url);
                }
            });
        } else {
            ImageLoader.with(lottieAnimationView.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                    bitmap = circleBitmap(bitmap, Math.min(targetWidth, targetHeight) / 2);
                    lottieAnimationView.updateBitmap(bitmapId, bitmap);
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    /**
     * A linear scan that returns the first entry whose file name equals the argument, or null.
     * getHeadBg, getLogo and getNameInfo work the same way on their own lists.
     */
    private DetailIfo getHead(String fileName) {
        if (headerImgsList.size() > 0) {
            for (int i = 0; i < headerImgsList.size(); i++) {
                if (headerImgsList.get(i).fileName.equals(fileName)) {
                    return headerImgsList.get(i);
                }
            }
        }
        return null;
    }

    private DetailIfo getHeadBg(String fileName) {
        if (headerBgImgsList.size() > 0) {
            for (int i = 0; i < headerBgImgsList.size(); i++) {
                if (headerBgImgsList.get(i).fileName.equals(fileName)) {
                    return headerBgImgsList.get(i);
                }
            }
        }
        return null;
    }

    private DetailIfo getLogo(String fileName) {
        if (logoInfoList.size() > 0) {
            for (int i = 0; i < logoInfoList.size(); i++) {
                if (logoInfoList.get(i).fileName.equals(fileName)) {
                    return logoInfoList.get(i);
                }
            }
        }
        return null;
    }

    private TextInfo getNameInfo(String fileName) {
        if (memberNamesList.size() > 0) {
            for (int i = 0; i < memberNamesList.size(); i++) {
                if (memberNamesList.get(i).fileName.equals(fileName)) {
                    return memberNamesList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * The bitmap grows to fit the text width and font height but never shrinks below the requested
     * size. Text is centred horizontally at (width - textWidth)/2. The baseline formula centres
     * the font box on y = height - fontH/2. For example, with height 40 and fontH 20 the box is
     * centred at 30, so the text sits in the lower part.
     */
    private Bitmap createTextBitmap(int width, int height, String text, int textSize, int color) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Counts UTF-16 chars, so "ABCDEFG" becomes "ABCDE...". Text of five chars or fewer is
        // kept whole.
        if (text.length() > 5) {
            text = text.substring(0, 5) + "...";
        }
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        int textWidth = (int) paint.measureText(text);
        Log.d("group3v3", "textwidth=" + textWidth + ",width=" + width + ",x=" + (width - textWidth) / 2 + ",msg=" + text);
        if (textWidth > width) {
            width = textWidth;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int fontH = (int) (fontMetrics.descent - fontMetrics.ascent);
        if (fontH > height) {
            height = fontH;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //创建画布
        final Canvas canvas = new Canvas(bitmap);
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);
        Rect rect = new Rect(0, 0, width, height - fontH / 2);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int baseline = (rect.bottom + rect.bottom - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(text, (width - textWidth) / 2, baseline, paint);
        return bitmap;
    }

    /**
     * Breaks the text into fixed-size chunks and draws at most two of them, left-aligned at x 0.
     * The first line's rect ends at height/n - texth/2, and each later rect starts where the
     * previous one ended and spans height/n. With height 60, two lines and texth 20, the lines
     * centre at 20 and 50.
     */
    private Bitmap createMsgBitmap(int width, int height, String text, int textSize, int color) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        // Characters per line come from the width of the first character only. Example: width 100
        // and a 20 px character give 5 per line. A character wider than width still gives 1.
        float temp = width / paint.measureText(text.substring(0, 1));
        List<String> charList = getStrList(text, Math.max(1, (int) temp));
        // Chunks after the second are dropped with no ellipsis.
        if (charList.size() > 2) {
            String line1 = charList.get(0);
            String line2 = charList.get(1);
            charList.clear();
            charList.add(line1);
            charList.add(line2);
        }
        int itemHeight = height / charList.size();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //创建画布
        final Canvas canvas = new Canvas(bitmap);
        Rect rect = null;
        for (int i = 0; i < charList.size(); i++) {
            Rect textRect = new Rect();
            paint.getTextBounds(charList.get(i), 0, charList.get(i).length(), textRect);
            int textw = textRect.width();
            int texth = textRect.height();
            if (rect == null) {
                rect = new Rect(0, 0, width, height / charList.size() - texth / 2);
            } else {
                rect.left = 0;
                rect.top = rect.bottom;
                rect.bottom = rect.top + height / charList.size();
            }

            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int baseline = (rect.bottom + rect.bottom - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            canvas.drawText(charList.get(i), 0, baseline, paint);
        }
        return bitmap;
    }

    /**
     * Produces ceil(length/size) chunks. Length 7 with size 3 gives 2 remainder 1, so three
     * chunks: "abc", "def", "g". size must be above zero, which the caller ensures with
     * Math.max(1, ...).
     */
    private List<String> getStrList(String str, int size) {
        int number = str.length() / size;
        if (str.length() % size == 0) {
        } else {
            number = number + 1;
        }
        return getStrList(str, size, number);
    }

    private List<String> getStrList(String strParent, int size, int subNumber) {
        List<String> strList = new ArrayList<String>();
        for (int i = 0; i < subNumber; i++) {
            String result;
            result = substring(strParent, i * size, (i + 1) * size);
            strList.add(result);
        }
        return strList;
    }

    /**
     * Clamps the end index to the length, so the last chunk may be shorter. With the chunk count
     * from getStrList, f stays below the length, so the null branch is not reached from there.
     */
    private String substring(String str, int f, int t) {
        if (f > str.length()) {
            return null;
        }
        if (t > str.length()) {
            return str.substring(f, str.length());
        } else {
            return str.substring(f, t);
        }
    }

    /**
     * Lookup entry keyed by fileName. value is an image URL for headers and logos and null for
     * backgrounds. The package-private fields are read directly by the outer class.
     */
    public static class DetailIfo {
        String fileName;
        String value;
    }

    /**
     * The text, size and colour used to draw one name asset, keyed by fileName.
     */
    public static class TextInfo {
        String fileName;
        int textSize;
        int textColor;
        String textContent;
    }
}
