/*
 * Implementations change option states themselves; the result only reports change.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.optionquestionview;

/**
 * 选项的选中规则：点一个选项后返回选中状态是否变化
 */
public interface OptionSelector<T> {
    boolean selectedChange(T option);
}
