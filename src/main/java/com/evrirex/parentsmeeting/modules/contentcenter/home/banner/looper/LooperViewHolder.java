package com.evrirex.parentsmeeting.modules.contentcenter.home.banner.looper;

import android.view.View;
import android.view.ViewGroup;

/**
 * 循环翻页里每一页的视图：创建一页，再把数据填进去（页面会被复用）
 *
 * @param <I> 整组数据
 * @param <E> 一页的数据
 */
public interface LooperViewHolder<I, E> {
    View createView(ViewGroup container);

    void bindView(View view, I item, E entity, int position);
}
