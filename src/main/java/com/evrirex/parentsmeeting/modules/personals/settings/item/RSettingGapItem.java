/*
 * Renders the blank gap between groups. It has no convert of its own, so the base binding still
 * reports exposure and attaches the click listener when one is set.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;

/**
 * 分组之间的空白
 */
public class RSettingGapItem extends RSettingsItem<ItemEntity> {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_setting_gap;
    }

    @Override
    protected int getShowItemType() {
        // This must equal SettingsConstants.ItemType.TYPE_GAP, which ItemGapEntity sets.
        return 6;
    }
}
