/*
 * Renders centered-text rows such as logging out. It sets the text after the base binding, which
 * handles exposure and the click.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemCenterTextEntity;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 居中文字的条目
 */
public class RSettingCenterTextItem extends RSettingsItem<ItemCenterTextEntity> {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_setting_center_text;
    }

    @Override
    public void convert(ViewHolder holder, ItemCenterTextEntity data, int position) {
        super.convert(holder, data, position);
        holder.setText(R.id.tv_setting_center_text, data.getCenterText());
    }

    @Override
    protected int getShowItemType() {
        // This literal must stay equal to SettingsConstants.ItemType.TYPE_CENTER_TEXT, the value
        // ItemCenterTextEntity passes, or no row matches this item.
        return 2;
    }
}
