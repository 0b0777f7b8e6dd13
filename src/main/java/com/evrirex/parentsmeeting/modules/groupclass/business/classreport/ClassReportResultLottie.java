/*
 * Supplies images for the class report result Lottie, whose JSON and images sit under the
 * class_report asset folder, replacing selected images with content built from an Info record.
 * Star images appear only up to starNum, and the two title images are swapped for variants chosen
 * by starNum. The gold, rate, voice and summary images are drawn at runtime by rendering a
 * TextView into a bitmap the size of the asset. Two asset names always get null, and any other
 * name is loaded from assets unchanged. The pager fills Info from its entity and hands this
 * object's image lookup to Lottie.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassReportResultLottie extends LottieEffectInfo {
    private static String LOTTIE_RES_ASSETS_ROOT_DIR = "class_report";
    private static String IMAGE_RES_PATH = LOTTIE_RES_ASSETS_ROOT_DIR + "/images";
    private static String JSON_PATH = LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json";

    /**
     * Lottie asset file names whose images are replaced or suppressed.
     */
    private static final String RES_GOLD_NUM = "img_2.png";
    private static final String RES_RIGHT_RATE = "img_4.png";
    private static final String RES_PARTICIPATION_RATE = "img_5.png";
    private static final String RES_VOICE_HIGHEST = "img_3.png";
    private static final String RES_TEXT = "img_8.png";
    private static final String RES_STAR_ONE = "img_14.png";
    private static final String RES_STAR_TWO = "img_13.png";
    private static final String RES_STAR_THREE = "img_12.png";
    private static final String RES_TITLE_ENG = "img_30.png";
    private static final String RES_TITLE_CHN = "img_31.png";

    /**
     * Passed to the base constructor together with the paths: the ten named resources plus img_9
     * and img_10.
     */
    private static final String[] targetFiles = {RES_GOLD_NUM, RES_STAR_ONE, RES_STAR_TWO, RES_STAR_THREE,
            RES_TITLE_ENG, RES_TITLE_CHN, RES_PARTICIPATION_RATE, RES_RIGHT_RATE, RES_VOICE_HIGHEST,
            "img_9.png", "img_10.png", RES_TEXT};

    /**
     * A null Info makes fetchTargetBitMap return null for every file.
     */
    private final Info mInfo;
    private final Context mContext;

    public ClassReportResultLottie(Context context, Info info) {
        super(IMAGE_RES_PATH, JSON_PATH, targetFiles);
        this.mInfo = info;
        this.mContext = context;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lottieView, String fileName, String id, int width, int height) {
        Bitmap bitMap = null;
        // Without Info or a view nothing can be chosen, so the asset gets null.
        if (mInfo == null || lottieView == null) {
            return bitMap;
        }

        // These two assets always get null.
        if ("img_9.png".equals(fileName) || "img_10.png".equals(fileName)) {
            return bitMap;
        } else if (RES_STAR_ONE.equals(fileName)) {
            // Each star is shown only if starNum reaches its rank: starNum 2 gives stars one and
            // two and null for three, and starNum 0 hides all three.
            if (mInfo.starNum > 0) {
                return getBitMapFromAssets(fileName, mContext);
            }
            return bitMap;
        } else if (RES_STAR_TWO.equals(fileName)) {
            if (mInfo.starNum > 1) {
                return getBitMapFromAssets(fileName, mContext);
            }
            return bitMap;
        } else if (RES_STAR_THREE.equals(fileName)) {
            if (mInfo.starNum > 2) {
                return getBitMapFromAssets(fileName, mContext);
            }
            return bitMap;
        } else {
            // Text assets are drawn at the asset's width and height; an empty or null value gives
            // null.
            if (RES_GOLD_NUM.equals(fileName)) {
                if (!TextUtils.isEmpty(mInfo.goldNum)) {
                    return createGoldBitmap(width, height, mInfo.goldNum);
                }
                return bitMap;
            } else if (RES_RIGHT_RATE.equals(fileName)) {
                if (!TextUtils.isEmpty(mInfo.rightRate)) {
                    return createRateBitmap(width, height, mInfo.rightRate);
                }
                return bitMap;
            } else if (RES_PARTICIPATION_RATE.equals(fileName)) {
                if (!TextUtils.isEmpty(mInfo.participationRate)) {
                    return createRateBitmap(width, height, mInfo.participationRate);
                }
                return bitMap;
            } else if (RES_VOICE_HIGHEST.equals(fileName)) {
                if (!TextUtils.isEmpty(mInfo.voiceHighest)) {
                    return createRateBitmap(width, height, mInfo.voiceHighest);
                }
                return bitMap;
            } else if (RES_TEXT.equals(fileName)) {
                if (!TextUtils.isEmpty(mInfo.text)) {
                    return createTextBitmap(width, height, mInfo.text);
                }
                return bitMap;
            } else if (RES_TITLE_ENG.equals(fileName)) {
                // Titles get variants by star count; for starNum outside 1 to 3, as with a null
                // entity, control falls to the final return and loads the asset's own file.
                if (mInfo.starNum == 1) {
                    return getBitMapFromAssets("goodjob.png", mContext);
                } else if (mInfo.starNum == 2) {
                    return getBitMapFromAssets("great.png", mContext);
                } else if (mInfo.starNum == 3) {
                    return getBitMapFromAssets(RES_TITLE_ENG, mContext);
                }
            } else if (RES_TITLE_CHN.equals(fileName)) {
                if (mInfo.starNum == 1) {
                    return getBitMapFromAssets("goodjob_chn.png", mContext);
                } else if (mInfo.starNum == 2) {
                    return getBitMapFromAssets("great_chn.png", mContext);
                } else if (mInfo.starNum == 3) {
                    return getBitMapFromAssets(RES_TITLE_CHN, mContext);
                }
            }
        }
        // Any other file name is loaded from the image assets unchanged.
        return getBitMapFromAssets(fileName, mContext);
    }

    /**
     * Fits an asset image inside width by height while keeping its aspect ratio: a 200x100 image
     * into 100x100 has 200*100 > 100*100, so scale is 0.5 and dy is (100 - 50) * 0.5 = 25. Equal
     * sizes keep an identity matrix.
     */
    private Bitmap getScaleBitmap(String fileName, int width, int height) {
        Bitmap bitMap = getBitMapFromAssets(fileName, mContext);
        if (bitMap != null) {
            Matrix matrix = new Matrix();

            int bWidth = bitMap.getWidth();
            int bHeight = bitMap.getHeight();

            if (bWidth != width || bHeight != height) {
                float dx = 0;//平移参数
                float dy = 0;
                float scale = 1.0f;//缩放系数
                // Compares the aspect ratios by cross-multiplying, which avoids integer division.
                if (bWidth * height > width * bHeight) {
                    //图片宽高比大于目标宽高比，按宽度缩放
                    scale = (float) width / bWidth;
                    dy = (height - bHeight * scale) * 0.5f;
                } else {
                    //否则按高度缩放
                    scale = (float) height / bHeight;
                    dx = (width - bWidth * scale) * 0.5f;
                }

                matrix.setScale(scale, scale);
                matrix.postTranslate(Math.round(dx), Math.round(dy));
            }

            bitMap = Bitmap.createBitmap(bitMap, 0, 0, bWidth, bHeight, matrix, true);

            return bitMap;
        }
        return null;
    }

    /**
     * Renders text into a new ARGB_8888 bitmap of the asset size through an inflated TextView.
     * Text size in pixels equals height, and a bottom padding of minus a tenth of height (for
     * example -4 for height 40) shifts the glyphs down. The view is measured and laid out exactly
     * to width by height before drawing. Any exception, such as a zero width or height in
     * createBitmap, gives null.
     */
    private Bitmap createGoldBitmap(int width, int height, String text) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            TextView tv = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            tv.setTextColor(Color.parseColor("#75686B"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
            tv.setText(text);
            tv.setPadding(0, 0, 0, -(int)((float) height * 1 / 10));

            tv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            tv.layout(0, 0, width, height);
            tv.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same rendering as the gold bitmap but with a different text color; used for right rate,
     * participation rate and voice score.
     */
    private Bitmap createRateBitmap(int width, int height, String text) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            TextView tv = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            tv.setTextColor(Color.parseColor("#E65B00"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
            tv.setText(text);
            tv.setPadding(0, 0, 0, -(int)((float) height * 1 / 10));

            tv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            tv.layout(0, 0, width, height);
            tv.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same rendering, except that text size and padding depend on whether the text contains CJK
     * ideographs.
     */
    private Bitmap createTextBitmap(int width, int height, String text) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            TextView tv = (TextView) View.inflate(mContext, R.layout.textview_groupclass_answer_result_gold, null);
            tv.setTextColor(Color.parseColor("#75686B"));

            // Matches any character from 一 to 龥, the common CJK ideograph range; a single match is
            // enough.
            String regEx="[一-龥]";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(text);
            boolean isChinese = matcher.find();
            if (!isChinese) {
                // Without such characters the text is 1.1 times height with a negative bottom
                // padding of a tenth of height, e.g. 44px and -4 for height 40; with them, as in
                // the summary text the pager builds, size equals height and padding is 0.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) height * 1.1f);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
            }
            tv.setText(text);
            tv.setPadding(0, 0, 0, isChinese ? 0 : -(int)((float) height * 1 / 10));

            tv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            tv.layout(0, 0, width, height);
            tv.draw(canvas);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Display values already formatted by the caller, such as "+12", "80%" or "95分"; a null string
     * gives no image for its asset. starNum picks the stars and titles and defaults to 0.
     */
    public static class Info {
        public String goldNum;
        public String rightRate;
        public String participationRate;
        public String voiceHighest;
        public String text;

        public String level;
        public int starNum;
    }
}
