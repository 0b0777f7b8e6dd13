/*
 * Fixed-height, single-line, rounded tag whose text and colours come in as strings. Strings that
 * are empty or cannot be parsed fall back to grey defaults.
 */
package com.evrirex.ui.widget.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 老师标签：服务端给的文字、文字颜色和背景色，固定高度的圆角小标签
 */
public class TeacherTagTextView extends AppCompatTextView {

    private final int mHeight;

    public TeacherTagTextView(Context context) {
        this(context, null);
    }

    public TeacherTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 18dp converted to pixels, also used as the layout-params height.
        mHeight = (int) (18 * density);
        setGravity(Gravity.CENTER);
        setTextSize(10);
        setSingleLine();
        int padding = (int) (4 * density);
        setPadding(padding, 0, padding, 0);
        // Preset params give wrap width, the fixed height, and right and bottom margins equal to
        // the 4dp padding.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mHeight);
        params.rightMargin = padding;
        params.bottomMargin = padding;
        setLayoutParams(params);
    }

    /**
     * @param textColor 如"#FF5E50"，无法解析时用灰色
     * @param bgColor   如"#FFF0EE"，无法解析时用浅灰
     */
    public void setData(String text, String textColor, String bgColor) {
        setText(text);
        setTextColor(parseColor(textColor, Color.parseColor("#FF666666")));
        // A new drawable is built on each call, so tags never share background state.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(2 * getResources().getDisplayMetrics().density);
        background.setColor(parseColor(bgColor, Color.parseColor("#FFF5F5F5")));
        setBackground(background);
    }

    private static int parseColor(String color, int fallback) {
        // Null or empty input returns the fallback without attempting a parse.
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            // For example, "#FF5E50" parses, while "abc" throws IllegalArgumentException and
            // yields the fallback.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * Returns the fixed height in pixels.
     */
    public int getmHeight() {
        return mHeight;
    }
}
