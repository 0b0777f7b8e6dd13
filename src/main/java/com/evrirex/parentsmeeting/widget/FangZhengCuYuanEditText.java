/*
 * Edit text that shows the fangzhengcuyuan.ttf font: each constructor calls its own super and then
 * setTypeface, which fetches the font from FontCache by asset name and applies it.
 */
package com.evrirex.parentsmeeting.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.RequiresApi;

import com.evrirex.common.util.FontCache;

@SuppressLint("AppCompatCustomView")
public class FangZhengCuYuanEditText extends EditText {

    Typeface fontFace;

    public FangZhengCuYuanEditText(Context context) {
        super(context);
        setTypeface();
    }

    public FangZhengCuYuanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface();
    }

    public FangZhengCuYuanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface();
    }

    /**
     * Requires API 21 because the matching EditText constructor taking a style resource only
     * exists from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FangZhengCuYuanEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTypeface();
    }

    public void setTypeface(){
        // Calling this again refetches and reapplies the font, overriding any typeface set in
        // between.
        fontFace = FontCache.getTypeface(getContext(), "fangzhengcuyuan.ttf");
        this.setTypeface(fontFace);
    }
}
