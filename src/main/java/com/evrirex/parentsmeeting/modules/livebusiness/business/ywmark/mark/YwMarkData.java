/*
 * Keeps a process-wide table from mark type numbers to a name and an icon string, and adds a few
 * bitmap helpers. init refills the table from a list of type beans and onDestory empties it. The
 * lookups read that table and return an empty string for unknown types, and the icon lookup can
 * fall back to a built-in drawable picked by type. The bitmap helpers render a view into a bitmap,
 * centre one bitmap over another and cut out a region.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;

import java.util.HashMap;
import java.util.List;

public class YwMarkData {
    /**
     * Static, so every caller shares one copy. first holds the name and second the icon string,
     * and init replaces the whole contents.
     */
    private static final HashMap<Integer, Pair<String, String>> mYwTypeData = new HashMap<>();


    /**
     * Clearing first drops types left over from an earlier call. Null beans are skipped, and a
     * type that appears twice keeps the later bean because put overwrites. The list itself must
     * not be null.
     */
    public static void init(List<BaseYwMarkBll.YwMarkTypeBean> dataList) {
        mYwTypeData.clear();
        for (int i = 0; i < dataList.size(); i++) {
            BaseYwMarkBll.YwMarkTypeBean bean = dataList.get(i);
            if (null != bean) {
                mYwTypeData.put(bean.type, new Pair<>(bean.name, bean.icon));
            }
        }
    }

    public static boolean isEmpty() {
        return mYwTypeData.isEmpty();
    }

    public static void onDestory() {
        mYwTypeData.clear();
    }

    /**
     * Gives an empty string rather than null when the type is missing or its name is empty.
     */
    public static String getNameByType(YWMarkItemEntity2 bean) {
        Pair<String, String> nameAndIcon = mYwTypeData.get(bean.getType());
        return nameAndIcon == null || TextUtils.isEmpty(nameAndIcon.first) ? "" : nameAndIcon.first;
    }

    public static String getIconByType(YWMarkItemEntity2 bean) {
        Pair<String, String> nameAndIcon = mYwTypeData.get(bean.getType());
        return nameAndIcon == null || TextUtils.isEmpty(nameAndIcon.second) ? "" : nameAndIcon.second;
    }

    /**
     * The result is a String when the table holds a non-empty icon for the type, and otherwise an
     * Integer drawable id, so callers must check its runtime type. For example, type 2 with no
     * cached icon yields the customize drawable id.
     */
    public static Object getIconOrDrawableByType(YWMarkItemEntity2 bean) {
        String resUrl = "";
        int resDrawble = getIconByType(bean.getType());
        Pair<String, String> nameAndIcon = mYwTypeData.get(bean.getType());
        if (nameAndIcon != null && !TextUtils.isEmpty(nameAndIcon.second)) {
            resUrl = nameAndIcon.second;
        }
        return TextUtils.isEmpty(resUrl) ? resDrawble : resUrl;
    }

    /**
     * Type 1 maps to not_understand and 2 to customize; any other value, including 0 and
     * negatives, maps to importance.
     */
    @DrawableRes
    public static int getIconByType(int type) {
        switch (type) {
            case 1:
                return R.drawable.ic_live_business_ywmark_not_understand;
            case 2:
                return R.drawable.ic_live_business_ywmark_customize;
            default:
                return R.drawable.ic_live_business_ywmark_importance;
        }
    }

    /**
     * A view that has never been measured is measured with no limits and laid out at its wanted
     * size, so the drawing cache gets a nonzero size. The cache is copied as a mutable ARGB_4444
     * bitmap before the cache is disabled. The result is null when no cache could be built.
     */
    public static Bitmap buildBitmapCacheByView(View view) {
        view.setDrawingCacheEnabled(true);
        if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            view.measure(widthMeasureSpec, heightMeasureSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        Bitmap bitMap = null;
        if (cacheBitmap != null) {
            bitMap = cacheBitmap.copy(Bitmap.Config.ARGB_4444, true);
        }

        view.setDrawingCacheEnabled(false);
        return bitMap;
    }

    /**
     * The output has the background's size and the foreground is centred with integer division.
     * For example, a 100x60 background and a 40x20 foreground put the foreground at (30, 20). A
     * larger foreground gets negative offsets and is cropped.
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return null;
        }

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();
        int fgHeight = foreground.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBitmap);

        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, (bgWidth - fgWidth) / 2, (bgHeight - fgHeight) / 2, null);
        canvas.save();
        canvas.restore();

        return newBitmap;
    }


    /**
     * Bitmap.createBitmap can return the source object itself when the region is the whole
     * immutable bitmap, so the identity check stops the returned bitmap from being recycled.
     */
    public static Bitmap clip(Bitmap original, int x, int y, int width, int height, boolean recycle) {
        if (isEmptyBitmap(original)) {
            return null;
        }
        Bitmap clipBitmap = Bitmap.createBitmap(original, x, y, width, height);

        // 如果需要回收并且新图像不是原始图像
        if (recycle && !original.isRecycled() && clipBitmap != original) {
            original.recycle();
        }

        return clipBitmap;
    }

    public static boolean isEmptyBitmap(Bitmap srcBitmap) {
        return srcBitmap == null || srcBitmap.getWidth() == 0 || srcBitmap
                .getHeight() == 0;
    }
}
