/*
 * Renders reward figures such as gold and energy counts into bitmaps sized to an image read
 * through AssertUtil. Most builders decode that image only to learn its width and height. They
 * then inflate a layout with no parent, scale icons and text from the height, and measure, lay out
 * and draw the view onto a fresh ARGB_8888 bitmap of the same size. The buff variant draws over a
 * copy of the image instead, and the message variant paints text directly with a Paint. Every
 * builder catches its exceptions, reports them under TAG and returns null, so callers must handle
 * a null bitmap.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoldEnergyBaseLottieEffectInfo extends LottieEffectInfo {

    /**
     * Tag sent with every caught exception to LiveCrashReport.
     */
    private final String TAG = "GoldEnergyBaseLottieEffectInfo";
    /**
     * Context used to inflate the layouts and to read bitmaps in getBitMap.
     */
    protected Context mContext;

    /**
     * Hands the name, image directory and file names to LottieEffectInfo and keeps the context for
     * later inflation.
     */
    public GoldEnergyBaseLottieEffectInfo(Context context, String lottieName, String lottieImagePath, String... imageFileNames) {
        super(lottieName, lottieImagePath, imageFileNames);
        this.mContext = context;
    }

    /**
     * 按 path 图片尺寸绘制 "+金币数"，失败返回 null
     */
    public Bitmap createGoldBitmap(int gold, String path, int resultTextColor) {
        Bitmap bitmapOut = null;
        try {
            // The image is decoded only for its size; its pixels are never drawn, and it is
            // recycled after drawing.
            Bitmap bitmap = decodeAsset(path);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            bitmapOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapOut);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layoutView = null;
            // Inflating with a null root leaves the view detached, so it has no size until the
            // explicit measure and layout below.
            View contentView = inflater.inflate(R.layout.live_business_layout_show_gold_big, layoutView);
            ImageView imageViewGold = contentView.findViewById(R.id.live_business_iv_result_gold_icon);
            // This cast assumes the icon's parent in the layout is a LinearLayout. Any other
            // parent throws ClassCastException, which the catch turns into a null result.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageViewGold.getLayoutParams();
            // The icon side is 98% of the image height; for example, a height of 100 gives a 98 px
            // icon.
            float padding = height * 0.98f;
            layoutParams.height = layoutParams.width = (int) padding;
            imageViewGold.setLayoutParams(layoutParams);
            // TextView.setTextSize(float) takes sp, so the pixel target of 96% of the height is
            // divided by the density value. For example, a height of 100 and a density of 2 give a
            // size of 48.
            float textSize = height * 0.96000004f / XesScreenUtils.getScreenDensity();
            TextView textViewGold = contentView.findViewById(R.id.live_business_tv_result_gold_add);
            textViewGold.setTextColor(resultTextColor);
            textViewGold.setText("+");
            textViewGold.setTextSize(textSize);
            textViewGold.setTypeface(Typeface.DEFAULT_BOLD);
            textViewGold = contentView.findViewById(R.id.live_business_tv_result_gold);
            textViewGold.setTextColor(resultTextColor);
            textViewGold.setText(MessageFormat.format("{0}", gold));
            textViewGold.setTypeface(Typeface.DEFAULT_BOLD);
            textViewGold.setTextSize(textSize);
            // A detached view is never laid out by the framework, so it must be measured and laid
            // out at exactly the image size here. Without this step it would draw nothing.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            contentView.layout(0, 0, width, height);
            contentView.draw(canvas);
            bitmap.recycle();

        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            bitmapOut = null;
        }
        return bitmapOut;
    }


    /**
     * 按 path 图片尺寸绘制 "+金币数" 和 "+能量数"，失败返回 null
     */
    public Bitmap createGoldEnergyBitmap(int gold, int energy, String path, int resultTextColor) {
        Bitmap bitmapOut = null;
        try {
            Bitmap bitmap = decodeAsset(path);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            bitmapOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapOut);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layoutView = null;
            View contentView = inflater.inflate(R.layout.live_business_layout_show_gold_energy, layoutView);
            ImageView imageViewGold = contentView.findViewById(R.id.live_business_iv_result_gold_icon);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageViewGold.getLayoutParams();
            // Both icons and all text share 75% of the height. For example, a height of 80 gives
            // 60 px icons and, with a density of 2, a text size of 30.
            float paddingToPx = height * 0.75f;
            layoutParams.width = (int) paddingToPx;
            layoutParams.height = (int) paddingToPx;
            imageViewGold.setLayoutParams(layoutParams);

            float textSize = paddingToPx / XesScreenUtils.getScreenDensity();
            TextView textViewGold = contentView.findViewById(R.id.live_business_tv_result_gold_add);
            textViewGold.setTextColor(resultTextColor);
            textViewGold.setText("+");
            textViewGold.setTextSize(textSize);
            textViewGold.setTypeface(Typeface.DEFAULT_BOLD);
            textViewGold = contentView.findViewById(R.id.live_business_tv_result_gold);
            textViewGold.setTextColor(resultTextColor);
            textViewGold.setText(MessageFormat.format("{0}", gold));
            textViewGold.setTextSize(textSize);
            textViewGold.setTypeface(Typeface.DEFAULT_BOLD);
            // The energy icon gets the same square size as the gold icon.
            ImageView imageViewEnergy = contentView.findViewById(R.id.live_business_iv_result_energy_icon);
            LinearLayout.LayoutParams layoutParamsEnergy = (LinearLayout.LayoutParams) imageViewEnergy.getLayoutParams();
            layoutParamsEnergy.width = (int) paddingToPx;
            layoutParamsEnergy.height = (int) paddingToPx;
            imageViewEnergy.setLayoutParams(layoutParamsEnergy);
            TextView textViewEnergy = contentView.findViewById(R.id.live_business_tv_result_energy_add);
            textViewEnergy.setTextColor(resultTextColor);
            textViewEnergy.setText("+");
            textViewEnergy.setTextSize(textSize);
            textViewEnergy.setTypeface(Typeface.DEFAULT_BOLD);
            textViewEnergy = contentView.findViewById(R.id.live_business_tv_result_energy);
            textViewEnergy.setTextColor(resultTextColor);
            textViewEnergy.setText(MessageFormat.format("{0}", energy));
            textViewEnergy.setTextSize(textSize);
            textViewEnergy.setTypeface(Typeface.DEFAULT_BOLD);
            contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            contentView.layout(0, 0, width, height);
            contentView.draw(canvas);
            bitmap.recycle();

        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            bitmapOut = null;
        }
        return bitmapOut;
    }


    /**
     * 在 path 图片上绘制金币数和 buffObject 中 energyExtra.detail 的各项数值，失败返回 null
     */
    public Bitmap createGoldEnergyBuffBitmap(int gold, int energy, String path, int resultTextColor, JSONObject buffObject) {
        Bitmap bitmapOut = null;
        try {
            Bitmap bitmap = decodeAsset(path);
            // BitmapFactory returns an immutable bitmap, but Canvas needs a mutable one. Drawing
            // on a mutable ARGB_8888 copy keeps the image as the background, and the decoded
            // original can then be recycled.
            bitmapOut = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            int width = bitmapOut.getWidth();
            int height = bitmapOut.getHeight();
            Canvas canvas = new Canvas(bitmapOut);

            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layoutView = null;
            // Only text values are set on this layout; sizes and colours stay as the layout
            // declares them.
            View contentView = inflater.inflate(R.layout.live_business_layout_show_gold_energy_buff, layoutView);
            TextView textViewGold = contentView.findViewById(R.id.live_business_tv_result_gold);
            textViewGold.setText(MessageFormat.format("{0}", gold));
            // A null buffObject, or one without energyExtra or with an empty or missing detail
            // array, leaves those fields showing the layout's own text.
            if (buffObject != null) {
                JSONObject energyExtraOBJ = buffObject.optJSONObject("energyExtra");
                if (energyExtraOBJ != null) {
                    JSONArray detailArray = energyExtraOBJ.optJSONArray("detail");
                    if (detailArray != null && detailArray.length() > 0) {
                        for (int i = 0; i < detailArray.length(); i++) {
                            // Each entry selects a field by type: 1 is the energy count, 2 the
                            // buff count, and 3 the right-hand count plus its name. Other types
                            // are skipped, and a later entry of the same type overwrites an
                            // earlier one. An entry that is not an object yields null here, and
                            // the resulting exception ends the build with a null result.
                            JSONObject jsonObject = detailArray.optJSONObject(i);
                            int type = jsonObject.optInt("type");
                            String name = jsonObject.optString("name");
                            int num = jsonObject.optInt("num");
                            if (type == 1) {
                                TextView textViewEnergy = contentView.findViewById(R.id.live_business_tv_result_energy);
                                textViewEnergy.setText(MessageFormat.format("{0}", num));
                            } else if (type == 2) {
                                TextView buffTextView = contentView.findViewById(R.id.live_business_tv_result_buff);
                                buffTextView.setText(MessageFormat.format("{0}", num));
                            } else if (type == 3) {
                                TextView textViewLeftText = contentView.findViewById(R.id.live_business_tv_result_right);
                                textViewLeftText.setText(MessageFormat.format("{0}", num));
                                TextView textViewLeftName = contentView.findViewById(R.id.live_business_iv_result_right_text);
                                textViewLeftName.setText(name);
                            }
                        }
                    }
                }
            }

            contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            contentView.layout(0, 0, width, height);
            contentView.draw(canvas);

        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            bitmapOut = null;
        }
        return bitmapOut;
    }


    /**
     * 按 path 图片尺寸绘制 "+能量数"，失败返回 null
     */
    public Bitmap createEnergyBitmap(int gold, int energy, String path, int resultTextColor) {
        Bitmap bitmapOut = null;
        try {
            Bitmap bitmap = decodeAsset(path);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            bitmapOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapOut);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layoutView = null;
            View contentView = inflater.inflate(R.layout.live_business_layout_show_energy, layoutView);
            // Icon side and text size come from 75% of the height, as in createGoldEnergyBitmap.
            // For example, a height of 60 and a density of 3 give a 45 px icon and a text size of
            // 15.
            float paddingToPx = height * 0.75f;
            float textSize = paddingToPx / XesScreenUtils.getScreenDensity();
            ImageView imageViewEnergy = contentView.findViewById(R.id.live_business_iv_result_energy_icon);
            LinearLayout.LayoutParams layoutParamsEnergy = (LinearLayout.LayoutParams) imageViewEnergy.getLayoutParams();
            layoutParamsEnergy.height = layoutParamsEnergy.width = (int) paddingToPx;
            imageViewEnergy.setLayoutParams(layoutParamsEnergy);

            TextView textViewEnergy = contentView.findViewById(R.id.live_business_tv_result_energy_add);
            textViewEnergy.setTextColor(resultTextColor);
            textViewEnergy.setText("+");
            textViewEnergy.setTextSize(textSize);
            textViewEnergy.setTypeface(Typeface.DEFAULT_BOLD);
            textViewEnergy = contentView.findViewById(R.id.live_business_tv_result_energy);
            textViewEnergy.setTextColor(resultTextColor);
            textViewEnergy.setText(MessageFormat.format("{0}", energy));
            textViewEnergy.setTextSize(textSize);
            textViewEnergy.setTypeface(Typeface.DEFAULT_BOLD);
            contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            contentView.layout(0, 0, width, height);
            contentView.draw(canvas);
            bitmap.recycle();

        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            bitmapOut = null;
        }
        return bitmapOut;
    }

    /**
     * 逗币足够
     */
    public Bitmap createGoldEnoughBitmap(int gold, int energy, String path, int resultTextColor) {
        Bitmap bitmapOut = null;
        try {
            Bitmap bitmap = decodeAsset(path);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            bitmapOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapOut);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layoutView = null;
            // Only the size of the gold text view is set; its text and colour come from the
            // inflated layout.
            View contentView = inflater.inflate(R.layout.live_business_layout_show_goldenough, layoutView);
            // Text size scales with width rather than height: one thirteenth of the width, divided
            // by the density value. For example, a width of 390 and a density of 2 give 15.
            float textSize = width / 13.0f / XesScreenUtils.getScreenDensity();
            TextView textViewGold = contentView.findViewById(R.id.live_business_tv_result_gold);
            textViewGold.setTextSize(textSize);
            contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            contentView.layout(0, 0, width, height);
            contentView.draw(canvas);
            bitmap.recycle();

        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            bitmapOut = null;
        }
        return bitmapOut;
    }

    /**
     * 按 path 图片尺寸居中绘制 msg，msg 为空或失败时返回 null
     */
    public Bitmap createMsgBitmap(String msg, String path, int resultTextColor) {
        try {
            // An empty or null msg skips decoding entirely and falls through to the null return.
            if (!TextUtils.isEmpty(msg)) {
                Bitmap bitmap = decodeAsset(path);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // This is a fresh transparent bitmap of the image's size; only the image's
                // dimensions are used, not its pixels.
                Bitmap bitmapOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapOut);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setColor(resultTextColor);
                // Paint text size is in pixels, so 85% of the height is used directly, with no
                // density division as in the TextView builders.
                paint.setTextSize(height * 0.85f);
                // CENTER alignment makes the x passed to drawText the middle of the text, so width
                // / 2 centres it horizontally.
                paint.setTextAlign(Paint.Align.CENTER);
                Rect bounds = new Rect();
                paint.getTextBounds(msg, 0, msg.length(), bounds);
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                // Centres the font's ascent-to-descent box vertically; ascent is negative. For
                // example, a height of 100, an ascent of -80 and a descent of 20 give (100 - 100)
                // / 2 + 80 = 80 as the baseline.
                int baseline = (height - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent;
                canvas.drawText(msg, width / 2.0f, baseline, paint);
                bitmap.recycle();
                return bitmapOut;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return null;
    }

    /**
     * 读取动画图片目录下的原图
     */
    public Bitmap getBitMap(String fileName) {
        // Delegates to the inherited getBitMapFromAssets, passing the stored context.
        return getBitMapFromAssets(fileName, mContext);
    }

    /**
     * 拼接图片文件路径
     */
    public String getImageFilePath(String imagePth, String sourceFilePath) {
        // Joins the parts with the platform separator, so "images" and "gold.png" become
        // "images/gold.png" on Android. Nothing is trimmed, so a trailing separator on imagePth
        // produces a doubled one.
        return imagePth + File.separator + sourceFilePath;
    }

    /**
     * The stream is closed by try-with-resources even when decoding throws.
     * BitmapFactory.decodeStream returns null for data it cannot decode, so callers then fail on
     * getWidth or copy and their catch returns null.
     */
    private Bitmap decodeAsset(String path) throws Exception {
        try (InputStream in = AssertUtil.open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
