/*
 * Single-choice rule over a shared option list, changing the options in place.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.optionquestionview;

import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.QuestionOption;

import java.util.List;

/**
 * 单选：点中的选项选中，其余取消；点已选中的选项不变
 */
public class SingleOptionSelector<T extends QuestionOption> implements OptionSelector<T> {
    private final List<T> options;

    public SingleOptionSelector(List<T> options) {
        this.options = options;
    }

    @Override
    public boolean selectedChange(T option) {
        if (option.isChosen()) {
            return false;
        }
        for (T item : options) {
            // Matching is by reference, so exactly the tapped object is chosen and every other
            // entry is cleared.
            item.setChosen(item == option);
        }
        return true;
    }
}
