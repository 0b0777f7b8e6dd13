/*
 * Adapter item that shows one string per row of a choose dialog, with an optional text color fixed
 * at construction.
 */
package com.evrirex.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.component.R;

/**
 * 选择对话框的一行文字
 */
public class ChooseDialogListItem implements AdapterItemInterface<String> {

    /** 文字颜色，0为布局默认 */
    private final int textColor;
    private TextView tvItem;

    public ChooseDialogListItem(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_ui_dialog_choose_list;
    }

    @Override
    public void initViews(View root) {
        tvItem = root.findViewById(R.id.tv_ui_dialog_choose_item);
        // 0 keeps the layout's color. The color is applied once here, not on each updateViews.
        if (textColor != 0) {
            tvItem.setTextColor(textColor);
        }
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void updateViews(String entity, int position, Object objTag) {
        tvItem.setText(entity);
    }
}
