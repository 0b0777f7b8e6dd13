/*
 * Binds one DialogItemWithIconEntity to a choose-dialog row. initViews finds the icon and the two
 * text views in the layout returned by getLayoutResId, and updateViews fills them for each item.
 * initViews must run first, because updateViews uses the view fields it sets.
 */
package com.evrirex.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.component.R;
import com.evrirex.ui.entity.DialogItemWithIconEntity;

/**
 * 选择对话框的一行：图标、文字和右侧文字
 */
public class ChooseDialogListItemIconAndRightText implements AdapterItemInterface<DialogItemWithIconEntity> {

    private ImageView ivIcon;
    private TextView tvText;
    private TextView tvRight;

    @Override
    public int getLayoutResId() {
        return R.layout.item_ui_dialog_choose_list_icon;
    }

    @Override
    public void initViews(View root) {
        ivIcon = root.findViewById(R.id.iv_ui_dialog_choose_item_icon);
        tvText = root.findViewById(R.id.tv_ui_dialog_choose_item);
        tvRight = root.findViewById(R.id.tv_ui_dialog_choose_item_right);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void updateViews(DialogItemWithIconEntity entity, int position, Object objTag) {
        // An icon id of 0 means no icon, so the image is set to GONE and takes no room in the row.
        if (entity.getIconResId() != 0) {
            ivIcon.setImageResource(entity.getIconResId());
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        tvText.setText(entity.getText());
        tvRight.setText(entity.getRightText());
        // Null or empty right text hides the right view. Any other text shows it, so a row reused
        // for a later item gets its visibility reset each time.
        tvRight.setVisibility(TextUtils.isEmpty(entity.getRightText()) ? View.GONE : View.VISIBLE);
    }
}
