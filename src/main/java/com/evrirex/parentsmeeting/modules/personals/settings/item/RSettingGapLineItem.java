/*
 * Renders the divider between rows of one group. It relies entirely on the base binding and only
 * supplies its layout and type.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;

/**
 * 同组条目之间的分割线
 */
public class RSettingGapLineItem extends RSettingsItem<ItemEntity> {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_setting_gap_line;
    }

    @Override
    protected int getShowItemType() {
        // This must stay equal to SettingsConstants.ItemType.TYPE_GAP_LINE, which
        // ItemGapLineEntity uses.
        return 7;
    }
}
