/*
 * Renders left text and a switch. The switch mirrors the entity's state on each bind. Changing the
 * state happens in the row click handler, not in the switch.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.item;

import android.widget.CompoundButton;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightSwitchEntity;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 左侧文字、右侧开关的条目；开关只显示状态，点击整行由点击处理改状态后刷新
 */
public class RSettingLeftTextSwitchItem extends RSettingsItem<ItemLeftTextRightSwitchEntity> {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_setting_left_text_switch;
    }

    @Override
    public void convert(ViewHolder holder, ItemLeftTextRightSwitchEntity data, int position) {
        // The base binding attaches the whole-row click that the click handler uses to flip the
        // state.
        super.convert(holder, data, position);
        holder.setText(R.id.tv_setting_left_text, data.getLeftText());
        ((CompoundButton) holder.getView(R.id.sw_setting_switch)).setChecked(data.isSwStatus());
    }

    @Override
    protected int getShowItemType() {
        // It must stay equal to TYPE_LEFT_TEXT_RIGHT_SWITCH, the type set by
        // ItemLeftTextRightSwitchEntity.
        return 4;
    }
}
