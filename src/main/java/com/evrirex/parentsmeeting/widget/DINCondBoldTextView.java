/*
 * Text view that applies the DINCond-Bold.otf asset font: every constructor chains to the
 * three-argument one, which loads the font.
 */
package com.evrirex.parentsmeeting.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class DINCondBoldTextView extends TextView {




    public DINCondBoldTextView(Context context) {
        this(context,null);
    }

    public DINCondBoldTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DINCondBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface();
    }


    public void setTypeface(){
        // The font is read from assets on each construction; any failure, such as a missing asset,
        // is printed and the default typeface stays.
        try {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),"DINCond-Bold.otf");
            if (typeface!=null){
                setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
