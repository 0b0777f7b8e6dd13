/*
 * Text view that shows the fangzhengcuyuan.ttf font: each of its three constructors calls super
 * and then setTypeface, which fetches the font from FontCache by asset name, stores it in fontFace
 * and applies it.
 */
package com.evrirex.parentsmeeting.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.common.util.FontCache;

@SuppressLint("AppCompatCustomView")
public class FangZhengCuYuanTextView extends TextView {

    Typeface fontFace;

    public FangZhengCuYuanTextView(Context context) {
        super(context);
        setTypeface();
    }

    public FangZhengCuYuanTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface();
    }

    public FangZhengCuYuanTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface();
    }

    public void setTypeface(){
        // Uses the same asset name as the matching edit text, so both widgets request the same
        // font.
        fontFace = FontCache.getTypeface(getContext(), "fangzhengcuyuan.ttf");
        this.setTypeface(fontFace);
    }
}
