package com.evrirex.common.widget.navigation;

/**
 * <p>
 * 导航 item 的选中监听
 * </p>
 */
public interface OnChildCheckedListener {

    /**
     * Called on every setChecked(true), even for an item that is already checked.
     */
    void onChecked(IBaseBottomItem view);

    /**
     * Called instead of onChecked for type 1 items, at most once per 500ms burst.
     */
    void onClickedOnly(IBaseBottomItem view);
}
