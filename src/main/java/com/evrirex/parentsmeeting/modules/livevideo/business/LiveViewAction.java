/*
 * Declares how modules inflate, add, remove and find views in the live screen; the add overloads
 * differ in whether a size, layout params or a LiveVideoLevel is supplied.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

/**
 * 提供给Core和其他模块的addView接口
 */
public interface LiveViewAction {

    /***
     * 填充布局文件
     *
     * @param resId 布局文件的id
     * @return 转换后的View
     */
    View inflateView(int resId);

    void addView(View view, int width, int height);

    void addView(View view);

    void addView(View view, ViewGroup.LayoutParams params);

    /**
     * Overloads taking a LiveVideoLevel leave placement by level to the implementer.
     */
    void addView(LiveVideoLevel level, View view);

    void addView(LiveVideoLevel level, View view, ViewGroup.LayoutParams params);

    void removeView(View child);

    /**
     * 查找当前界面的某个控件
     *
     * @param id 控件的id
     * @param <T>
     * @return 查找到的View
     */
    <T extends View> T findViewById(int id);
}
