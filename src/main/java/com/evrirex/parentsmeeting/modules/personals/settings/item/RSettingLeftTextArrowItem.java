/*
 * Settings list row with a left text label and an arrow; it reuses the base row binding and then
 * fills in the entity's left text.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextArrowEntity;
import com.evrirex.ui.adapter.ViewHolder;

public class RSettingLeftTextArrowItem extends RSettingsItem<ItemLeftTextArrowEntity> {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_setting_left_text_arrow;
    }

    @Override
    public void convert(ViewHolder holder, ItemLeftTextArrowEntity data, int position) {
        // The base binding runs first; the left text is set afterwards.
        super.convert(holder, data, position);
        holder.setText(R.id.tv_setting_left_text, data.getLeftText());
    }

    @Override
    protected int getShowItemType() {
        return 5;
    }

}
