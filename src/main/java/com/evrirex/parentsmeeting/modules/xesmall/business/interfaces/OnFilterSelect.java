/*
 * Callback from a filter popup: it reports the chosen key and value with the bar position, and
 * reports dismissal.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business.interfaces;

/**
 * 筛选弹窗的选择：position 为筛选栏的位置，key/value 为选中的筛选参数和值
 */
public interface OnFilterSelect {

    void onFilterSelect(int position, String key, String value, int youkeshiting);

    void onDismiss(int position);
}
