/*
 * Builds small rounded text badges as TextGradientDrawable objects for term and subject labels,
 * group-buy tags, outline labels and tablet-sized variants. It also places drawables into text
 * through VericalImageSpan. Badge width grows with character count, usually 16dp per character at
 * 16dp high, and each badge gets bounds equal to its intrinsic size before it is returned. The
 * FromCache methods keep results in four static HashMaps, keyed by id or by text, so repeated
 * calls return one shared Drawable. Nested classes hold the term and subject id-to-abbreviation
 * tables, and showFileType picks a file icon from a name's extension.
 */
package com.evrirex.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evrirex.lib.frameutils.image.configfile.TextGradientDrawable;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.base.R;

import java.util.HashMap;

public class BusinessUtils {
    /**
     * These id-keyed caches hold term badges by TermID value and subject badges by SubjectID
     * value, and destroyDrawableCache clears both.
     */
    private static HashMap<Integer, Drawable> mTermDrawableCache = new HashMap<>();
    private static HashMap<Integer, Drawable> mSubjectDrawableCache = new HashMap<>();
    /**
     * Keyed by text, and written by the term string helper.
     */
    private static HashMap<String, Drawable> mDrawableCacheStr = new HashMap<>();
    /**
     * Keyed by text, and written by the subject string helper.
     */
    private static HashMap<String, Drawable> mSubjectDrawableCacheStr = new HashMap<>();

    /**
     * 创建一个本地化样式的学期名称
     */
    public static Drawable createTermDrawableFromCache(String drawText) {
        // Empty or null text returns null and leaves the cache untouched.
        if (TextUtils.isEmpty(drawText)) {
            return null;
        }
        // createSubjectDrawableFromCache(String) keeps its own map, so entries here are term style.
        if (mDrawableCacheStr.containsKey(drawText)) {

            // A hit returns the same object every time. A caller that changes bounds or colour on
            // it therefore changes the badge for every other user of that text.
            return mDrawableCacheStr.get(drawText);
        } else {
            Drawable drawable = BusinessUtils.createTermDrawable(drawText);
            mDrawableCacheStr.put(drawText, drawable);
            return drawable;
        }
    }

    /**
     * 创建一个本地化样式的学期名称
     */
    public static Drawable createTermDrawableFromCache(int termId) {
        // Only ids that produced a badge are stored, so an unknown id goes through the switch
        // again on each call.
        if (mTermDrawableCache.containsKey(termId)) {
            return mTermDrawableCache.get(termId);
        }
        String drawText = null;
        // Maps TermID to TermAbb. For example, termId 3 gives "秋", and the 16dp square badge is
        // cached under 3. An id outside 1–5 leaves drawText null, and the method returns null.
        switch (termId) {
            case TermID.SPRING:
                drawText = TermAbb.SPRING;
                break;
            case TermID.SUMMER:
                drawText = TermAbb.SUMMER;
                break;
            case TermID.AUTUMN:
                drawText = TermAbb.AUTUMN;
                break;
            case TermID.WINTER:
                drawText = TermAbb.WINTER;
                break;
            case TermID.YEAR:
                drawText = TermAbb.YEAR;
                break;
        }
        if (!TextUtils.isEmpty(drawText)) {
            Drawable drawable = BusinessUtils.createTermDrawable(drawText);
            mTermDrawableCache.put(termId, drawable);
            return drawable;
        } else {
            return null;
        }
    }

    /**
     * 创建一个本地化样式的文字
     */
    @Deprecated
    public static Drawable createTermDrawable(String drawText) {
        // Builds a filled badge 16dp wide per character and 16dp high, with 11dp white text.
        // drawText must be non-null because its length is read first.
        Context context = ContextManager.getContext();
        int wordsCount = drawText.length();
        TextGradientDrawable gradientDrawable = new TextGradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // "外" gets the orange fill, while "中" and any other text share the red fill.
        if ("中".equals(drawText)) {
            gradientDrawable.setColor(Color.parseColor("#f13232"));
        } else if ("外".equals(drawText)) {
            gradientDrawable.setColor(Color.parseColor("#F0773C"));
        } else {
            gradientDrawable.setColor(Color.parseColor("#f13232"));
        }
        // Corner radius, and stroke width in the outline badges, go straight through as pixels
        // without dp conversion.
        gradientDrawable.setCornerRadius(4);
        gradientDrawable.setSize(XesDensityUtils.dp2px(16 * wordsCount), XesDensityUtils.dp2px(16));
        gradientDrawable.setDrawText(drawText);
        gradientDrawable.setDrawTextColor(context.getResources().getColor(R.color.white));
        gradientDrawable.setDrawTextSize(XesDensityUtils.dp2px(11));
        // Sets bounds to the intrinsic size that follows from setSize, so the badge can go into a
        // span or be drawn without another setBounds call.
        gradientDrawable.setBounds(0, 0, gradientDrawable.getIntrinsicWidth(), gradientDrawable.getIntrinsicHeight());
        return gradientDrawable;
    }

    /**
     * 创建一个本地化样式的文字
     */
    public static Drawable createDrawable(String drawText, int backgroundColor, int textColor) {
        // Uses the same layout as createTermDrawable but with caller-chosen colours and 12dp text.
        // A two-character text becomes dp2px(32) wide and dp2px(16) high.
        int wordsCount = drawText.length();
        TextGradientDrawable gradientDrawable = new TextGradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(4);
        gradientDrawable.setSize(XesDensityUtils.dp2px(16 * wordsCount), XesDensityUtils.dp2px(16));
        gradientDrawable.setDrawText(drawText);
        gradientDrawable.setDrawTextColor(textColor);
        gradientDrawable.setDrawTextSize(XesDensityUtils.dp2px(12));
        gradientDrawable.setBounds(0, 0, gradientDrawable.getIntrinsicWidth(), gradientDrawable.getIntrinsicHeight());
        return gradientDrawable;
    }

    /**
     * Builds the default badge: a left-to-right gradient between two resource colours, white 12dp
     * text, and a 2dp corner converted to pixels here. It is 15dp per character and 16dp high.
     */
    public static Drawable createDrawable(String drawText) {
        Context context = ContextManager.getContext();
        int color1 = context.getResources().getColor(R.color.COLOR_5E617C);
        int color2 = context.getResources().getColor(R.color.COLOR_6D708C);
        int textColor = context.getResources().getColor(R.color.COLOR_FFFFFF);
        int corner = XesDensityUtils.dp2px(2);
        return createDrawable(drawText, color1, color2, textColor, corner, 12, 15, 16, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    /**
     * 创建一个本地化样式的文字
     */
    public static Drawable createDrawable(String drawText, int color1, int color2, int textColor, int corner, int textSize, int width, int height, GradientDrawable.Orientation orientation) {
        // width is in dp per character and height is the total in dp. corner is already in pixels,
        // and textSize is in dp. For example, "VIP" with width 15 and height 16 gives dp2px(45) by
        // dp2px(16).
        int wordsCount = drawText.length();
        TextGradientDrawable gradientDrawable = new TextGradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColors(new int[]{color1, color2});
        gradientDrawable.setOrientation(orientation);
        gradientDrawable.setCornerRadius(corner);
        gradientDrawable.setSize(XesDensityUtils.dp2px(width * wordsCount), XesDensityUtils.dp2px(height));
        gradientDrawable.setDrawText(drawText);
        gradientDrawable.setDrawTextColor(textColor);
        gradientDrawable.setDrawTextSize(XesDensityUtils.dp2px(textSize));
        gradientDrawable.setBounds(0, 0, gradientDrawable.getIntrinsicWidth(), gradientDrawable.getIntrinsicHeight());
        return gradientDrawable;
    }

    public static Drawable createSubjectDrawableFromCache(String drawText) {
        // This text-keyed subject cache is separate from the term one, and empty text returns null
        // without caching.
        if (TextUtils.isEmpty(drawText)) {
            return null;
        }
        // Uses a map separate from createTermDrawableFromCache, so the two styles never mix.
        if (mSubjectDrawableCacheStr.containsKey(drawText)) {
            return mSubjectDrawableCacheStr.get(drawText);
        }
        Drawable drawable = BusinessUtils.createSubjectDrawable(drawText);
        mSubjectDrawableCacheStr.put(drawText, drawable);
        return drawable;
    }

    public static Drawable createSubjectDrawableFromCache(int subjectId) {
        // Only non-null badges are stored, so an unknown subject id is rebuilt, and returns null,
        // on every call.
        if (mSubjectDrawableCache.containsKey(subjectId)) {
            return mSubjectDrawableCache.get(subjectId);
        } else {
            Drawable drawable = BusinessUtils.createSubjectDrawable(subjectId);
            if (drawable != null) {
                mSubjectDrawableCache.put(subjectId, drawable);
            }
            return drawable;
        }
    }

    /**
     * 创建一个本地化样式的学科名称
     */
    public static Drawable createSubjectDrawable(String drawText) {
        // Builds an outline badge: white fill, 2px red stroke and red 11dp text. Width is length
        // times dp2px(16), which can differ by a rounding pixel from the dp2px(16 * length) used
        // in the other methods.
        Drawable drawable = null;
        if (!TextUtils.isEmpty(drawText)) {
            TextGradientDrawable gradientDrawable = new TextGradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(ContextManager.getContext().getResources().getColor(R.color.white));
            gradientDrawable.setCornerRadius(4);
            gradientDrawable.setStroke(2, Color.parseColor("#f13232"));
            int gradientDrawableSize = XesDensityUtils.dp2px(16);
            gradientDrawable.setSize(drawText.length() * gradientDrawableSize, gradientDrawableSize);
            gradientDrawable.setDrawText(drawText);
            gradientDrawable.setDrawTextColor(Color.parseColor("#f13232"));
            gradientDrawable.setDrawTextSize(XesDensityUtils.dp2px(11));
            gradientDrawable.setBounds(0, 0, gradientDrawable.getIntrinsicWidth(), gradientDrawable.getIntrinsicHeight());
            drawable = gradientDrawable;
        }
        return drawable;
    }

    /**
     * Uses the same outline style as createSubjectDrawable(String) but sizes with dp2px(16 *
     * length). Empty or null text returns null.
     */
    public static Drawable createGrouponDrawable(String drawText ){
        Drawable drawable = null;
        if (!TextUtils.isEmpty(drawText)) {
            TextGradientDrawable gradientDrawable = new TextGradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(ContextManager.getContext().getResources().getColor(R.color.white));
            gradientDrawable.setCornerRadius(4);
            gradientDrawable.setStroke(2, Color.parseColor("#f13232"));

            gradientDrawable.setSize(XesDensityUtils.dp2px(16 * drawText.length()), XesDensityUtils.dp2px(16));
            gradientDrawable.setDrawText(drawText);
            gradientDrawable.setDrawTextColor(Color.parseColor("#f13232"));
            gradientDrawable.setDrawTextSize(XesDensityUtils.dp2px(11));
            gradientDrawable.setBounds(0, 0, gradientDrawable.getIntrinsicWidth(), gradientDrawable.getIntrinsicHeight());
            drawable = gradientDrawable;
        }
        return drawable;
    }


    /**
     * Size adds the text width to the padding: width + length * textSize dp across and height +
     * textSize dp down. For example, "拼团" with width 8, height 4 and textSize 10 gives dp2px(28)
     * by dp2px(14). Stroke and text both use strokeColor, and corners are in pixels.
     */
    public static Drawable createGrouponDrawable(String drawText,int width, int height, int corners, int strokeColor,int windage,int textSize){
        Drawable drawable = null;
        if (!TextUtils.isEmpty(drawText)) {
            TextGradientDrawable gradientDrawable = new TextGradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(ContextManager.getContext().getResources().getColor(R.color.white));
            gradientDrawable.setCornerRadius(corners);
            gradientDrawable.setStroke(2, strokeColor);

            gradientDrawable.setSize(XesDensityUtils.dp2px(width + drawText.length()* textSize), XesDensityUtils.dp2px(height + textSize));
            gradientDrawable.setDrawText(drawText);
            gradientDrawable.setDrawTextColor(strokeColor);
            gradientDrawable.setDrawTextSize(XesDensityUtils.dp2px(textSize));
            gradientDrawable.setBounds(0, 0, gradientDrawable.getIntrinsicWidth(), gradientDrawable.getIntrinsicHeight());
            drawable = gradientDrawable;
        }
        return drawable;
    }


    /**
     * 创建一个本地化样式的学科名称
     *
     * @param subjectId
     */
    @Deprecated
    public static Drawable createSubjectDrawable(int subjectId) {
        String drawText = "";
        // Maps SubjectID to SubjectAbb, and any id not listed leaves drawText empty so the method
        // returns null. Longer abbreviations widen the badge: id 25 gives "生化" at 32dp wide.
        if (subjectId == SubjectID.FOREIGN_YING_YU) {
            drawText = SubjectAbb.FOREIGN_YING_YU;
        } else if (subjectId == SubjectID.YING_YU) {
            drawText = SubjectAbb.YING_YU;
        } else if (subjectId == SubjectID.YU_WEN) {
            drawText = SubjectAbb.YU_WEN;
        } else if (subjectId == SubjectID.SHU_XUE) {
            drawText = SubjectAbb.SHU_XUE;
        } else if (subjectId == SubjectID.WU_LI) {
            drawText = SubjectAbb.WU_LI;
        } else if (subjectId == SubjectID.HUA_XUE) {
            drawText = SubjectAbb.HUA_XUE;
        } else if (subjectId == SubjectID.SHENG_WU) {
            drawText = SubjectAbb.SHENG_WU;
        } else if (subjectId == SubjectID.LI_SHI) {
            drawText = SubjectAbb.LI_SHI;
        } else if (subjectId == SubjectID.DI_LI) {
            drawText = SubjectAbb.DI_LI;
        } else if (subjectId == SubjectID.ZHENG_ZHI) {
            drawText = SubjectAbb.ZHENG_ZHI;
        } else if (subjectId == SubjectID.KE_XUE) {
            drawText = SubjectAbb.KE_XUE;
        } else if (subjectId == SubjectID.SW_HX) {
            drawText = SubjectAbb.SW_HX;
        } else if (subjectId == SubjectID.QU_WEI) {
            drawText = SubjectAbb.QU_WEI;
        } else if (subjectId == SubjectID.BC) {
            drawText = SubjectAbb.BC;
        } else if (subjectId == SubjectID.CS) {
            drawText = SubjectAbb.CS;
        } else if (subjectId == SubjectID.LSWH) {
            drawText = SubjectAbb.LSWH;
        } else if (subjectId == SubjectID.RGZN) {
            drawText = SubjectAbb.RGZN;
        }
        Drawable drawable = null;
        if (!TextUtils.isEmpty(drawText)) {
            TextGradientDrawable gradientDrawable = new TextGradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(ContextManager.getContext().getResources().getColor(R.color.white));
            gradientDrawable.setCornerRadius(4);
            gradientDrawable.setStroke(2, Color.parseColor("#f13232"));
            gradientDrawable.setSize(XesDensityUtils.dp2px(16 * drawText.length()), XesDensityUtils.dp2px(16));
            gradientDrawable.setDrawText(drawText);
            gradientDrawable.setDrawTextColor(Color.parseColor("#f13232"));
            gradientDrawable.setDrawTextSize(XesDensityUtils.dp2px(11));
            gradientDrawable.setBounds(0, 0, gradientDrawable.getIntrinsicWidth(), gradientDrawable.getIntrinsicHeight());
            drawable = gradientDrawable;
        }
        return drawable;
    }

    /**
     * 创建一个自适应宽度的文字图片
     */
    public static SpannableStringBuilder createVerticalText(String text, Drawable textDrawable) {
        // The image span covers the two placeholder characters of "xx ", and the trailing space
        // separates the image from text. Bounds are set on the passed drawable, which for a cached
        // badge is the shared instance, and textDrawable must be non-null.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        VericalImageSpan imageSpan = new VericalImageSpan(textDrawable);
        SpannableString spannableString = new SpannableString("xx ");
        //用两个字符 占住显示text
        spannableString.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textDrawable.setBounds(0, 0, textDrawable.getIntrinsicWidth(), textDrawable.getIntrinsicHeight());
        spannableStringBuilder.append(spannableString);
        spannableStringBuilder.append(text);
        return spannableStringBuilder;
    }


    /**
     * Clears only the id-keyed term and subject maps, so the text-keyed maps keep their entries.
     */
    public static void destroyDrawableCache() {
        if (mTermDrawableCache != null) {
            mTermDrawableCache.clear();
        }
        if (mSubjectDrawableCache != null) {
            mSubjectDrawableCache.clear();
        }
    }

    public class SubjectName {
        public static final String YING_YU = "英语";
        public static final String YU_WEN = "语文";
        public static final String SHU_XUE = "数学";
        public static final String WU_LI = "物理";
        public static final String HUA_XUE = "化学";
        public static final String SHENG_WU = "生物";
        public static final String LI_SHI = "历史";
        public static final String DI_LI = "地理";
        public static final String ZHENG_ZHI = "政治";
        public static final String KE_XUE = "科学";
        public static final String QU_WEI = "趣味";//趣味
        public static final String OTHER = "其它";//其它
    }

    /**
     * Holds the abbreviations drawn on subject badges, chosen by the matching SubjectID constant
     * in createSubjectDrawable(int).
     */
    public static class SubjectAbb {
        public static final String FOREIGN_YING_YU = "外";
        public static final String YING_YU = "英";
        public static final String YU_WEN = "语";
        public static final String SHU_XUE = "数";
        public static final String WU_LI = "物";
        public static final String HUA_XUE = "化";
        public static final String SHENG_WU = "生";
        public static final String LI_SHI = "史";
        public static final String DI_LI = "地";
        public static final String ZHENG_ZHI = "政";
        public static final String KE_XUE = "科";
        public static final String SW_HX = "生化";
        public static final String QU_WEI = "趣";//趣味
        public static final String OTHER = "其它";//其它
        public static final String BC = "编程";
        public static final String CS = "财商";
        public static final String LSWH = "历史文化";
        public static final String RGZN = "人工智能";
    }

    /**
     * Holds the numeric ids accepted by createSubjectDrawable(int) and
     * createSubjectDrawableFromCache(int). The values are not contiguous: 1–9, 20, 21 and 24–29.
     */
    public static class SubjectID {
        public static final int FOREIGN_YING_YU = 24;//外语
        public static final int YING_YU = 3;//英语
        public static final int YU_WEN = 1;//语文
        public static final int SHU_XUE = 2;//数学
        public static final int WU_LI = 4;//物理
        public static final int HUA_XUE = 5;//化学
        public static final int SHENG_WU = 6;//生物
        public static final int LI_SHI = 8;//历史
        public static final int DI_LI = 9;//地理
        public static final int ZHENG_ZHI = 7;//政治
        public static final int KE_XUE = 21;//科学
        public static final int SW_HX = 25;//生化
        public static final int QU_WEI = 20;//趣味
        public static final int BC = 26;//编程
        public static final int CS = 27;//财商
        public static final int LSWH = 28;//历史文化
        public static final int RGZN = 29;//人工智能
    }


    /**
     * Holds the one-character term labels, chosen by TermID in createTermDrawableFromCache(int).
     */
    public static class TermAbb {
        public static final String SPRING = "春";
        public static final String SUMMER = "暑";
        public static final String AUTUMN = "秋";
        public static final String WINTER = "寒";
        public static final String YEAR = "年";
    }

    /**
     * Term ids run from 1 to 5, and any other value gives no term badge.
     */
    public static class TermID {
        public static final int SPRING = 1;
        public static final int SUMMER = 2;
        public static final int AUTUMN = 3;
        public static final int WINTER = 4;
        public static final int YEAR = 5;
    }


    /**
     * 创建一个文字图片 用来在textview使用
     */
    public static SpannableStringBuilder createDifficultText(Context context, String text, int num) {
        // Appends a five-slot rating after text: num filled icons, then 5 - num empty ones, so num
        // 3 gives three filled and two empty. With num above 5 the empty loop runs zero times, and
        // more than five filled icons appear.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        Drawable textdrDrawable = context.getResources().getDrawable(R.drawable.ic_difficult_show);
        for (int i = 0; i < num; i++) {
            // All filled spans share one Drawable instance, so setting its bounds on each pass
            // repeats the same value.
            VericalImageSpan imageSpan = new VericalImageSpan(textdrDrawable);
            SpannableString spannableString = new SpannableString("xx ");
            //用两个字符 占住显示text
            spannableString.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textdrDrawable.setBounds(0, 0, textdrDrawable.getIntrinsicWidth(), textdrDrawable.getIntrinsicHeight());
            spannableStringBuilder.append(spannableString);
        }
        Drawable textdrDrawableEmpty = context.getResources().getDrawable(R.drawable.ic_difficult_empty_show);
        // All empty-slot spans likewise share the one empty-icon Drawable.
        for (int i = 0; i < 5 - num; i++) {
            VericalImageSpan imageSpanEmpty = new VericalImageSpan(textdrDrawableEmpty);
            SpannableString spannableStringEmpty = new SpannableString("xx ");
            //用两个字符 占住显示text
            spannableStringEmpty.setSpan(imageSpanEmpty, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textdrDrawableEmpty.setBounds(0, 0, textdrDrawableEmpty.getIntrinsicWidth(), textdrDrawableEmpty.getIntrinsicHeight());
            spannableStringBuilder.append(spannableStringEmpty);
        }
        return spannableStringBuilder;
    }

    public static void showFileType(ImageView imageView, String fileName, Context context) {
        if (fileName == null) {
            return;
        }
        // The extension is the last dot-separated part, lowercased, so "Notes.PDF" shows the PDF
        // icon. A name with no dot, or ending in a dot, yields one part because split drops
        // trailing empty strings, and gets the generic icon. A null name returns without changing
        // the ImageView.
        String[] strs = fileName.split("\\.");
        if (strs.length > 1) {
            String type = strs[strs.length - 1].toLowerCase();
            if (type.length() > 0) {
                if (type.equals("doc") || type.equals("docx")) {
                    imageView.setImageResource(R.drawable.ic_chat_file_suffix_word);

                } else if (type.equals("pdf")) {
                    imageView.setImageResource(R.drawable.ic_chat_file_suffix_pdf);

                } else if (type.equals("rar")) {
                    imageView.setImageResource(R.drawable.ic_chat_file_suffix_rar);

                } else if ("mp4".equals(type)) {
                    imageView.setImageResource(R.drawable.ic_chat_file_suffix_mp4);

                } else if ("mp3".equals(type)) {
                    imageView.setImageResource(R.drawable.ic_chat_file_suffix_mp3);
                } else {
                    imageView.setImageResource(R.drawable.ic_file);
                }
            } else {
                imageView.setImageResource(R.drawable.ic_file);
            }
        } else {
            imageView.setImageResource(R.drawable.ic_file);
        }
    }

    /**
     * Builds the same outline badge as createSubjectDrawable(String), with caller-chosen stroke
     * and text colours.
     */
    public static Drawable createLineDrawable(String drawText,int strokeColor,int textColor) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(drawText)) {
            TextGradientDrawable gradientDrawable = new TextGradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(ContextManager.getContext().getResources().getColor(R.color.white));
            gradientDrawable.setCornerRadius(4);
            gradientDrawable.setStroke(2,strokeColor);
            int gradientDrawableSize = XesDensityUtils.dp2px(16);
            gradientDrawable.setSize(drawText.length() * gradientDrawableSize, gradientDrawableSize);
            gradientDrawable.setDrawText(drawText);
            gradientDrawable.setDrawTextColor(textColor);
            gradientDrawable.setDrawTextSize(XesDensityUtils.dp2px(11));
            gradientDrawable.setBounds(0, 0, gradientDrawable.getIntrinsicWidth(), gradientDrawable.getIntrinsicHeight());
            drawable = gradientDrawable;
        }
        return drawable;
    }

    /**
     * Builds a tablet outline badge: 24dp per character, 24dp high, 6px corners and 16.5dp text.
     */
    public static Drawable createLineDrawableTablet(String drawText,int strokeColor,int textColor) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(drawText)) {
            TextGradientDrawable gradientDrawable = new TextGradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(ContextManager.getContext().getResources().getColor(R.color.white));
            gradientDrawable.setCornerRadius(6);
            gradientDrawable.setStroke(2,strokeColor);
            int gradientDrawableSize = XesDensityUtils.dp2px(24);
            gradientDrawable.setSize(drawText.length() * gradientDrawableSize, gradientDrawableSize);
            gradientDrawable.setDrawText(drawText);
            gradientDrawable.setDrawTextColor(textColor);
            gradientDrawable.setDrawTextSize(XesDensityUtils.dp2px(16.5f));
            gradientDrawable.setBounds(0, 0, gradientDrawable.getIntrinsicWidth(), gradientDrawable.getIntrinsicHeight());
            drawable = gradientDrawable;
        }
        return drawable;
    }

    /**
     * Builds a filled tablet badge with the same 24dp sizing. Unlike createDrawable(String, int,
     * int), empty or null text returns null instead of being measured.
     */
    public static Drawable createDrawableTablet(String drawText, int backgroundColor, int textColor) {
        if (TextUtils.isEmpty(drawText)) {
            return null;
        }
        int wordsCount = drawText.length();
        TextGradientDrawable gradientDrawable = new TextGradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(6);
        int gradientDrawableSize = XesDensityUtils.dp2px(24);
        gradientDrawable.setSize(wordsCount * gradientDrawableSize, gradientDrawableSize);
        gradientDrawable.setDrawText(drawText);
        gradientDrawable.setDrawTextColor(textColor);
        gradientDrawable.setDrawTextSize(XesDensityUtils.dp2px(16.5f));
        gradientDrawable.setBounds(0, 0, gradientDrawable.getIntrinsicWidth(), gradientDrawable.getIntrinsicHeight());
        return gradientDrawable;
    }
}
