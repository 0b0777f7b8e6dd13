package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.inter;

/**
 * A tap on an item of the module's lists: the list's name, the item's data and its position.
 */
public interface OnItemClickListener {
    void onItemClick(String type, Object data, int position);
}
