/*
 * Renders left and right text. It sets both texts after the shared exposure and click binding.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightTextEntity;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 左侧文字、右侧文字的条目
 */
public class RSettingLeftTextRightTextItem extends RSettingsItem<ItemLeftTextRightTextEntity> {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_setting_left_text_right_text;
    }

    @Override
    public void convert(ViewHolder holder, ItemLeftTextRightTextEntity data, int position) {
        super.convert(holder, data, position);
        holder.setText(R.id.tv_setting_left_text, data.getLeftText());
        holder.setText(R.id.tv_setting_right_text, data.getRightText());
    }

    @Override
    protected int getShowItemType() {
        // It must equal TYPE_LEFT_TEXT_RIGHT_TEXT. Arrow entities are a subclass of this item's
        // data type but carry another type, so they are not claimed here.
        return 3;
    }
}
