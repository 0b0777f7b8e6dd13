/*
 * Callback fired whenever a choice question's selection changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

/**
 * 选择题选项变化：单选时为选中的位置（-1 未选），多选时为选中的个数
 */
public interface SingleSelectListener {
    void onSelectChanged(int selected);
}
