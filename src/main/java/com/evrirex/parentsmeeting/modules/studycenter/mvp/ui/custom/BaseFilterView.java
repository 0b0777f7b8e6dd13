/*
 * Abstract LinearLayout base for filter panels. A subclass takes a list of Card items through
 * setData and reports the tapped item's index to the listener passed to setFilterClickListener. It
 * applies a background color through setFilterBackground.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Card;

import java.util.List;

/**
 * @description 筛选弹窗基类
 */
public abstract class BaseFilterView extends LinearLayout {
    public BaseFilterView(Context context) {
        super(context);
    }

    public BaseFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setData(List<Card> data);

    public abstract void setFilterClickListener(OnItemClickListener listener);

    /**
     * 设置筛选背景
     */
    @SuppressLint("SupportAnnotationUsage")
    @ColorRes
    protected abstract void setFilterBackground(int color);

    /**
     * Callback that receives the index of the tapped filter item in the data list.
     */
    public interface OnItemClickListener {
        void onFilterClick(int position);
    }
}
