/*
 * Renders left text, right text and an arrow. The base binding runs first, then both texts are
 * set.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightTextArrowEntity;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 左侧文字、右侧文字和箭头的条目
 */
public class RSettingLeftTextRightTextArrowItem extends RSettingsItem<ItemLeftTextRightTextArrowEntity> {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_setting_left_text_right_text_arrow;
    }

    @Override
    public void convert(ViewHolder holder, ItemLeftTextRightTextArrowEntity data, int position) {
        super.convert(holder, data, position);
        holder.setText(R.id.tv_setting_left_text, data.getLeftText());
        holder.setText(R.id.tv_setting_right_text, data.getRightText());
    }

    @Override
    protected int getShowItemType() {
        // It must match SettingsConstants.ItemType.TYPE_LEFT_TEXT_RIGHT_TEXT_ARROW. That type is
        // what separates arrow entities from their parent type, which has no arrow.
        return 1;
    }
}
