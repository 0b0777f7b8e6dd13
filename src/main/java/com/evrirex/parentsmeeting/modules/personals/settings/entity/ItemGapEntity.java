/*
 * Gap between groups of the settings list. It carries no data except its item type, TYPE_GAP.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import com.evrirex.parentsmeeting.modules.personals.settings.SettingsConstants;

/**
 * 分组之间的空白
 */
public class ItemGapEntity extends ItemEntity {
    public ItemGapEntity() {
        super(SettingsConstants.ItemType.TYPE_GAP);
    }
}
