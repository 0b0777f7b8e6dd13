/*
 * Row of dot images that marks one current position: setCurDot gives the child at that index the
 * pink dot background and every other child the dark one.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.englishmorningread.R;

public class CustomVerDotProgress extends LinearLayout {

    private int curDot;

    public CustomVerDotProgress(Context context) {
        this(context, null);
    }

    public CustomVerDotProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVerDotProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Every child must be an ImageView, because each one is cast. An index outside 0..childCount-1
     * matches no child, so every dot turns dark.
     */
    public void setCurDot(int current_item) {
        this.curDot = current_item;
        for (int i = 0; i < this.getChildCount(); i++) {
            ImageView v = (ImageView) this.getChildAt(i);
            if (current_item == i) {
                v.setBackgroundResource(R.drawable.shape_circle_dark_pink_point_bg_en_mor);
            } else {
                v.setBackgroundResource(R.drawable.shape_circle_dark_blak_point_bg_en_mor);
            }
        }
    }
}
