/*
 * Divider line between rows of one group. Its only data is the item type TYPE_GAP_LINE.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import com.evrirex.parentsmeeting.modules.personals.settings.SettingsConstants;

/**
 * 同组条目之间的分割线
 */
public class ItemGapLineEntity extends ItemEntity {
    public ItemGapLineEntity() {
        super(SettingsConstants.ItemType.TYPE_GAP_LINE);
    }
}
