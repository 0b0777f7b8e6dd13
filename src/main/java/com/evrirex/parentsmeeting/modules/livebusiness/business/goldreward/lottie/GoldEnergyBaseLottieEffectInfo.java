/*
 * Renders reward figures (gold, energy, buff counts or a text message) into bitmaps the size of an
 * image asset. Each create method decodes the asset through decodeAsset, inflates a layout, sets
 * its texts and sizes them relative to the asset, then measures, lays out and draws the detached
 * view onto a canvas of the asset's exact size. Most methods draw onto a blank ARGB_8888 bitmap
 * and use the asset only for its dimensions. createGoldEnergyBuffBitmap instead draws over a
 * mutable copy of the asset, and createMsgBitmap paints text directly with a Paint. Every create
 * method catches exceptions, reports them to LiveCrashReport under TAG and returns null, so
 * callers get null on any failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.lottie;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoldEnergyBaseLottieEffectInfo extends LottieEffectInfo {

    /**
     * Tag under which caught exceptions are reported to LiveCrashReport.
     */
    private final String TAG = "GoldEnergyBaseLottieEffectInfo";

    /**
     * Context used to inflate the result layouts; it is held for the object's lifetime.
     */
    protected Context mContext;

    protected LogToFile mLogtf;

    /**
     * Forwards path, dir and path1 unchanged to LottieEffectInfo and opens a log file under the
     * name "GoldEnergy".
     */
    public GoldEnergyBaseLottieEffectInfo(Context context, String path, String dir, String... path1) {
        super(path, dir, path1);
        mContext = context;
        mLogtf = new LogToFile(context, "GoldEnergy");
    }

    /**
     * Only the width and height of the decoded asset are used here. The result is a transparent
     * bitmap of the same size holding the "+" sign, the gold icon and the amount.
     */
    public Bitmap createGoldBitmap(int gold, String imagePath, int textColor) {
        try {
            Bitmap bitmap = decodeAsset(imagePath);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap bitmapBg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapBg);
            // 创建文字图片
            View showZView = LayoutInflater.from(mContext).inflate(R.layout.live_business_layout_show_gold_big, null);
            float textSize;
            {
                ImageView imageView = showZView.findViewById(R.id.live_business_iv_result_gold_icon);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // The gold icon is scaled to 98% of the asset height and the text to 96%.
                // TextView.setTextSize takes scaled pixels, so the pixel size is divided by screen
                // density. For example, a 100 px high asset on a density 2.0 screen gives a 98 px
                // icon and a 48 sp text size, about 96 px at the default font scale.
                layoutParams.width = (int) (height * 0.98f);
                layoutParams.height = (int) (height * 0.98f);
                imageView.setLayoutParams(layoutParams);
                textSize = height * 0.96f / XesScreenUtils.getScreenDensity();
            }

            {
                TextView tvResultGoldAdd = showZView.findViewById(R.id.live_business_tv_result_gold_add);
                tvResultGoldAdd.setTextColor(textColor);
                tvResultGoldAdd.setText("+");
                tvResultGoldAdd.setTextSize(textSize);
                tvResultGoldAdd.setTypeface(Typeface.DEFAULT_BOLD);
            }

            {
                TextView tvResultGold = showZView.findViewById(R.id.live_business_tv_result_gold);
                tvResultGold.setTextColor(textColor);
                tvResultGold.setText(MessageFormat.format("{0}", gold));
                tvResultGold.setTypeface(Typeface.DEFAULT_BOLD);
                tvResultGold.setTextSize(textSize);
            }
            // The inflated view has no parent, so it must be measured with EXACTLY specs of the
            // asset size and laid out at (0,0) before draw. Without these steps it has zero size
            // and draws nothing onto the canvas.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            //调用下面三个方法
            showZView.measure(widthSpec, heightSpec);
            showZView.layout(0, 0, width, height);
            showZView.draw(canvas);
            // The decoded asset is freed once its size has been read; bitmapBg is a separate
            // bitmap and stays valid for the caller.
            bitmap.recycle();
            return bitmapBg;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    /**
     * Same steps as createGoldBitmap with a second "+ energy" group. Both icons are 75% of the
     * asset height and all four texts share one size: an 80 px asset at density 2.0 gives 60 px
     * icons and 30 sp text.
     */
    public Bitmap createGoldEnergyBitmap(int gold, int energy, String imagePath, int textColor) {
        try {
            Bitmap bitmap = decodeAsset(imagePath);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap bitmapBg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapBg);
            View showZView = LayoutInflater.from(mContext).inflate(R.layout.live_business_layout_show_gold_energy, null);
            float textSize;
            {
                ImageView ivResultGoldIcon = showZView.findViewById(R.id.live_business_iv_result_gold_icon);
                LinearLayout.LayoutParams ivResultGoldIconParams = (LinearLayout.LayoutParams) ivResultGoldIcon.getLayoutParams();
                ivResultGoldIconParams.width = (int) (height * 0.75f);
                ivResultGoldIconParams.height = (int) (height * 0.75f);
                ivResultGoldIcon.setLayoutParams(ivResultGoldIconParams);
                textSize = height * 0.75f / XesScreenUtils.getScreenDensity();
            }

            {
                TextView tvResultGoldAdd = showZView.findViewById(R.id.live_business_tv_result_gold_add);
                tvResultGoldAdd.setTextColor(textColor);
                tvResultGoldAdd.setText("+");
                tvResultGoldAdd.setTextSize(textSize);
                tvResultGoldAdd.setTypeface(Typeface.DEFAULT_BOLD);
            }

            {
                TextView tvResultGold = showZView.findViewById(R.id.live_business_tv_result_gold);
                tvResultGold.setTextColor(textColor);
                tvResultGold.setText(MessageFormat.format("{0}", gold));
                tvResultGold.setTextSize(textSize);
                tvResultGold.setTypeface(Typeface.DEFAULT_BOLD);
            }

            {
                ImageView ivResultEnergyIcon = showZView.findViewById(R.id.live_business_iv_result_energy_icon);
                LinearLayout.LayoutParams ivResultEnergyIconParams = (LinearLayout.LayoutParams) ivResultEnergyIcon.getLayoutParams();
                ivResultEnergyIconParams.width = (int) (height * 0.75f);
                ivResultEnergyIconParams.height = (int) (height * 0.75f);
                ivResultEnergyIcon.setLayoutParams(ivResultEnergyIconParams);
            }

            {
                TextView tvResultEnergyAdd = showZView.findViewById(R.id.live_business_tv_result_energy_add);
                tvResultEnergyAdd.setTextColor(textColor);
                tvResultEnergyAdd.setText("+");
                tvResultEnergyAdd.setTextSize(textSize);
                tvResultEnergyAdd.setTypeface(Typeface.DEFAULT_BOLD);
            }

            {
                TextView tvResultEnergy = showZView.findViewById(R.id.live_business_tv_result_energy);
                tvResultEnergy.setTextColor(textColor);
                tvResultEnergy.setText(MessageFormat.format("{0}", energy));
                tvResultEnergy.setTextSize(textSize);
                tvResultEnergy.setTypeface(Typeface.DEFAULT_BOLD);
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            //调用下面三个方法
            showZView.measure(widthSpec, heightSpec);
            showZView.layout(0, 0, width, height);
            showZView.draw(canvas);
            bitmap.recycle();
            return bitmapBg;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    public Bitmap createGoldEnergyBuffBitmap(int gold, int energy, String imagePath, int textColor, JSONObject jsonObject) {
        try {
            Bitmap decoded = decodeAsset(imagePath);
            // BitmapFactory returns an immutable bitmap and a Canvas needs a mutable one, so the
            // asset is copied as mutable ARGB_8888 and the decoded original is recycled right
            // after. The layout is then drawn on top of the image itself.
            Bitmap bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
            decoded.recycle();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Canvas canvas = new Canvas(bitmap);
            // Text sizes and colours here come from the inflated layout as they are; only the text
            // values are set.
            View showZView = LayoutInflater.from(mContext).inflate(R.layout.live_business_layout_show_gold_energy_buff, null);

            {
                TextView tvResultGold = showZView.findViewById(R.id.live_business_tv_result_gold);
                tvResultGold.setText(MessageFormat.format("{0}", gold));
            }

            // The optional JSON is read as energyExtra.detail, an array of {type, name, num}. A
            // missing object or array leaves the layout's own energy, buff and right-count texts
            // untouched.
            if (jsonObject != null){
                JSONObject  energyExtra = jsonObject.optJSONObject("energyExtra");

                if (energyExtra != null){
                    JSONArray  detail = energyExtra.optJSONArray("detail");

                    if (detail != null && detail.length() > 0){
                        for (int i = 0; i < detail.length(); i++) {
                            // optJSONObject returns null for an entry that is not an object; the
                            // optInt call that follows then throws, and the whole method returns
                            // null.
                            JSONObject item = detail.optJSONObject(i);

                            int type = item.optInt("type");
                            String name = item.optString("name");
                            int num = item.optInt("num");

                            // Type 1 fills the energy count, 2 the buff count, and 3 the right
                            // count plus its label from name; other types are skipped. If a type
                            // repeats, the later entry overwrites the earlier text, and a missing
                            // num shows as "0".
                            if (type == 1){
                                TextView tvResultEnergy = showZView.findViewById(R.id.live_business_tv_result_energy);
                                tvResultEnergy.setText(MessageFormat.format("{0}", num));
                            }else if (type == 2){
                                TextView tvResultBuff = showZView.findViewById(R.id.live_business_tv_result_buff);
                                tvResultBuff.setText(MessageFormat.format("{0}", num));
                            }else if (type == 3){
                                TextView tvResultRight = showZView.findViewById(R.id.live_business_tv_result_right);
                                TextView ivResultRightText = showZView.findViewById(R.id.live_business_iv_result_right_text);
                                tvResultRight.setText(MessageFormat.format("{0}", num));
                                ivResultRightText.setText(name);
                            }
                        }
                    }
                }
            }

            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            //调用下面三个方法
            showZView.measure(widthSpec, heightSpec);
            showZView.layout(0, 0, width, height);
            showZView.draw(canvas);

            // Returns the mutable copy itself, so the asset image stays visible under the drawn
            // texts.
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    /**
     * Energy-only variant: the icon is 75% of the asset height and the text size is height * 0.75
     * / density. A 60 px high asset at density 3.0 gives a 45 px icon and 15 sp text.
     */
    public Bitmap createEnergyBitmap(int gold, int energy, String imagePath, int textColor) {
        try {
            Bitmap bitmap = decodeAsset(imagePath);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap bitmapBg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapBg);
            View showZView = LayoutInflater.from(mContext).inflate(R.layout.live_business_layout_show_energy, null);
            float textSize = height * 0.75f / XesScreenUtils.getScreenDensity();
            {
                ImageView imageView = showZView.findViewById(R.id.live_business_iv_result_energy_icon);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = (int) (height * 0.75f);
                layoutParams.height = (int) (height * 0.75f);
                imageView.setLayoutParams(layoutParams);
            }

            {
                TextView tvResultEnergyAdd = showZView.findViewById(R.id.live_business_tv_result_energy_add);
                tvResultEnergyAdd.setTextColor(textColor);
                tvResultEnergyAdd.setText("+");
                tvResultEnergyAdd.setTextSize(textSize);
                tvResultEnergyAdd.setTypeface(Typeface.DEFAULT_BOLD);
            }

            {
                TextView tvResultEnergy = showZView.findViewById(R.id.live_business_tv_result_energy);
                tvResultEnergy.setTextColor(textColor);
                tvResultEnergy.setText(MessageFormat.format("{0}", energy));
                tvResultEnergy.setTextSize(textSize);
                tvResultEnergy.setTypeface(Typeface.DEFAULT_BOLD);
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            //调用下面三个方法
            showZView.measure(widthSpec, heightSpec);
            showZView.layout(0, 0, width, height);
            showZView.draw(canvas);
            bitmap.recycle();
            return bitmapBg;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    public Bitmap createGoldEnoughBitmap(int gold, int energy, String imagePath, int textColor) {
        try {
            Bitmap bitmap = decodeAsset(imagePath);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap bitmapBg = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapBg);
            View showZView = LayoutInflater.from(mContext).inflate(R.layout.live_business_layout_show_goldenough, null);
            // Text size is based on width instead of height: a 260 px wide asset at density 2.0
            // gives 260 / 13 / 2 = 10 sp. Only the size is set; the text shown is the layout's
            // own.
            float textSize = width / 13f / XesScreenUtils.getScreenDensity();
            TextView tvResultGold = showZView.findViewById(R.id.live_business_tv_result_gold);

            tvResultGold.setTextSize(textSize);

            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            //调用下面三个方法
            showZView.measure(widthSpec, heightSpec);
            showZView.layout(0, 0, width, height);
            showZView.draw(canvas);
            bitmap.recycle();
            return bitmapBg;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    /**
     * An empty or null msg returns null without decoding the asset. Otherwise the text is painted
     * on a transparent bitmap of the asset's size.
     */
    public Bitmap createMsgBitmap(String msg, String imagePath, int textColor) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                Bitmap bitmap = decodeAsset(imagePath);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // 创建一个和原始图片一样大小的位图
                Bitmap bitmapBg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // 创建画布
                Canvas canvas = new Canvas(bitmapBg);
                // 创建画笔
                Paint paint = new Paint();
                paint.setAntiAlias(true); //设置是否抗锯齿
                paint.setTypeface(Typeface.DEFAULT_BOLD);// 设置字体
                paint.setColor(textColor); // 设置画笔颜色
                // Paint sizes are raw pixels, so no density division is needed here; the text is
                // 85% of the asset height. Align.CENTER centres each line around the x = width / 2
                // passed to drawText.
                paint.setTextSize(height * 0.85f); //设置文字大小
                paint.setTextAlign(Paint.Align.CENTER); //设置文字居中
                Rect bounds = new Rect();
                paint.getTextBounds(msg, 0, msg.length(), bounds); // 获取文字的边界矩形
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt(); //字体测量
                int textHeight = fontMetricsInt.descent - fontMetricsInt.ascent;
                // ascent is negative, so subtracting it moves the baseline down until the font box
                // sits in the vertical middle. With height 100, ascent -70 and descent 18,
                // textHeight is 88 and the baseline is (100 - 88) / 2 + 70 = 76.
                int baseline = (height - textHeight) / 2 - fontMetricsInt.ascent; // 计算文字应该放置的基线位置
                canvas.drawText(msg, (float) width / 2, baseline, paint); // 居中绘制文字
                //回收原始图片以防止内存泄漏问题
                bitmap.recycle();
                return bitmapBg;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return null;
    }

    /**
     * Joins the two parts with the platform separator; for example, "dir" and "a.png" give
     * "dir/a.png" on Android.
     */
    public String getImageFilePath(String path, String imagePath) {
        return path + File.separator + imagePath;
    }

    /**
     * Opens the asset through AssertUtil.open and closes the stream with try-with-resources even
     * if decoding fails. BitmapFactory.decodeStream returns null for data it cannot decode. The
     * callers' getWidth call then throws into their catch blocks, which return null.
     */
    private Bitmap decodeAsset(String imagePath) throws Exception {
        try (InputStream in = AssertUtil.open(imagePath)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
