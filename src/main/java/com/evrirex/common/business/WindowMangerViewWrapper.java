/*
 * Tracks floating-window views in a process-wide singleton list and applies two display settings
 * to them: an eye-protection filter and pad layout adaptation. Each added view gets whichever
 * settings are currently on. The notify methods store a new setting and reapply it to every view
 * already in the list. Eye protection either renders the view through a hardware layer with a
 * colour-reducing paint or lays a tinted foreground over it, depending on the view's window type.
 */
package com.evrirex.common.business;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

import com.evrirex.common.pad.WindowAdaptionUtil;

import java.util.ArrayList;

/**
 * @ClassName WindowMangerViewWrapper
 * @Description 一个 将悬浮窗的弹窗添加到此的类
 */
public class WindowMangerViewWrapper extends ArrayList<View> {
    private static final String TAG = "WindowMangerViewWrapper";
    private boolean isEyeProtectEnable;//电子护眼是否开启
    private boolean isPadAdapterEnable;
    private Paint paint;

    private WindowMangerViewWrapper() {
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization guarantees exactly one instance.
     */
    private static class WindowMangerViewWrapperHolder {
        private static final WindowMangerViewWrapper INSTANCE = new WindowMangerViewWrapper();
    }

    public static WindowMangerViewWrapper getInstance() {
        return WindowMangerViewWrapperHolder.INSTANCE;
    }

    /**
     * Builds the filter paint once and reuses it. The matrix keeps alpha and scales red by 0.8468,
     * green by 0.803 and blue by 0.73, so blue drops most; for example, a white pixel
     * (255,255,255) becomes about (216,205,186).
     */
    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            float sat;
            // 去蓝光系数
            sat = 0.8468f;
            sat = Math.min(sat, 1.0f);
            float luminance = 0.803f;
            luminance = Math.min(luminance, 1.0f);
            ColorMatrix mColorMatrix = new ColorMatrix(new float[]{sat, 0, 0, 0, 0,
                    0, luminance, 0, 0, 0,
                    0, 0, 0.73f, 0, 0,
                    0, 0, 0, 1, 0});
            paint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        }
        return paint;
    }

    /**
     * Returns a new drawable on each call, so views never share a foreground instance.
     */
    private Drawable getColorDrawable() {
        return new ColorDrawable(Color.parseColor("#43775110"));
    }

    /**
     * Settings are applied before the view joins the list. A view added while a setting is off
     * gets nothing until the matching notify call.
     */
    @Override
    public boolean add(View o) {
        if (isEyeProtectEnable) {//添加新增悬浮窗口 已启用护眼模式
            setEyeProtect(o, true);
        }
        if (isPadAdapterEnable) {//添加新增悬浮窗口 已启用PAD适配
            WindowAdaptionUtil.adaptivePadWithRule(o);
        }
        return super.add(o);
    }

    private void setEyeProtect(View o, boolean enable) {
        try {
            Object layoutParams = o.getLayoutParams();
            // Views without window layout params are skipped, and any exception raised during the
            // change is swallowed.
            if (layoutParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
                if (params.type == 1003 || params.type == 2005 || params.type == 1000 || params.type == 1002 || params.type == 1005) {
                    if (enable) {
                        o.setLayerType(View.LAYER_TYPE_HARDWARE, getPaint());
                    } else {
                        // Disabling keeps the view's current layer type and only drops the filter
                        // paint.
                        o.setLayerType(o.getLayerType(), null);
                    }
                } else {
                    // Other window types get the tinted overlay instead of the filter, and
                    // disabling clears the whole foreground.
                    o.setForeground(enable ? getColorDrawable() : null);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 通知WindowMangerViewWrapper 电子护眼是否开启了
     *
     * @param enable true:开启了电子护眼 false:关闭了电子护眼
     */
    public void notifyEyeProtectSetChanged(boolean enable) {
        setEyeProtectEnable(enable);
        for (View view : this) {
            setEyeProtect(view, enable);
        }
    }

    /**
     * 通知WindowMangerViewWrapper PAD 适配设置变化
     *
     * @param enable true:开启了 PAD 适配 false:关闭了 PAD 适配
     */
    public void notifyPadAdapteSetChanged(boolean enable) {
        // Every listed view is passed back to adaptivePadWithRule, whether the setting was turned
        // on or off.
        setPadAdapterEnable(enable);
        for (View view : this) {
            WindowAdaptionUtil.adaptivePadWithRule(view);
        }
    }


    public void setEyeProtectEnable(boolean enable) {
        isEyeProtectEnable = enable;
    }


    public void setPadAdapterEnable(boolean padAdapterEnable) {
        isPadAdapterEnable = padAdapterEnable;
    }
}
