/*
 * Set through LoopView.setListener; called with the wrapped or clamped index once the wheel
 * settles.
 */
package com.evrirex.ui.widget.loopview;

/**
 * 滚轮停下时选中的位置
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
