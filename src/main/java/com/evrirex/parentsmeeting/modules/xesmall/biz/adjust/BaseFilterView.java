/*
 * Abstract LinearLayout base for filter bars. A subclass fills itself from a list of Card objects,
 * reports a tap through OnItemClickListener by item position, and sets its background from a color
 * resource id.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.Card;

import java.util.List;

public abstract class BaseFilterView extends LinearLayout {
    public BaseFilterView(Context context) {
        super(context);
    }

    public BaseFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each implementation decides how the cards become child views; the base class holds no state
     * of its own.
     */
    public abstract void setData(List<Card> dataList);
    public abstract void setFilterClickListener(OnItemClickListener listener);

    @SuppressLint("SupportAnnotationUsage")
    @ColorRes
    protected abstract void setFilterBackground(int colorRes);

    /**
     * Reports the tapped filter by its index in the list given to setData.
     */
    public interface OnItemClickListener {
        void onFilterClick(int position);
    }
}
