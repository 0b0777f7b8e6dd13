/*
 * Callback for a list item click, passing a tag that names the source list, the clicked item as an
 * untyped Object, and its position.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.observer;

/**
 * 列表项点击：来源标签、点击的数据与位置
 */
public interface OnItemClickListener {
    void onItemClick(String tag, Object item, int position);
}
