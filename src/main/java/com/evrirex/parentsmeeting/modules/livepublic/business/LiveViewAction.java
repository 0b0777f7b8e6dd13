package com.evrirex.parentsmeeting.modules.livepublic.business;

import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;

/**
 * Lets a business place its views in the live screen. Overloads taking a LiveVideoLevel let the
 * caller choose the level; the others leave it to the implementing class. addViewIfAbsent adds
 * only when something changed.
 */
public interface LiveViewAction {
    /**
     * 布局资源加载
     *
     * @param layoutResId
     */
    View inflateView(int layoutResId);

    /**
     * 控件查找
     *
     * @param id
     * @param <T>
     */
    <T extends View> T findViewById(int id);

    /**
     * 添加界面
     *
     * @param view
     * @param width
     * @param height
     */
    void addView(final View view, int width, int height);

    /**
     * 添加界面
     *
     * @param view
     * @param lp
     */
    void addView(final View view, ViewGroup.LayoutParams lp);

    /**
     * 添加界面
     *
     * @param view
     */
    void addView(final View view);

    /**
     * 只在有变化的时候执行添加操作
     */
    void addViewIfAbsent(LiveVideoLevel level, final View view, ViewGroup.LayoutParams lp);

    /**
     * 添加界面
     *
     * @param level
     * @param view
     */
    void addView(LiveVideoLevel level, final View view);

    /**
     * 添加界面
     *
     * @param level
     * @param view
     * @param lp
     */
    void addView(LiveVideoLevel level, final View view, ViewGroup.LayoutParams lp);

    /**
     * 移除界面
     *
     * @param view
     */
    void removeView(final View view);
}
