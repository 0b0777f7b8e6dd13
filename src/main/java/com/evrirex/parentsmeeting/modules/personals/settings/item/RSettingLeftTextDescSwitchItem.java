/*
 * Renders a title, a description and a switch. The switch shows the entity's state. Exposure is
 * reported only when both an id and parameters exist. Click tracking is left to the click handler
 * instead of the base item.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.item;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextDescSwitchEntity;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 左侧文字带说明、右侧开关的条目；曝光带参数上报，点击埋点由点击处理带上开关状态上报
 */
public class RSettingLeftTextDescSwitchItem extends RSettingsItem<ItemLeftTextDescSwitchEntity> {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_setting_left_text_desc_switch;
    }

    @Override
    public void convert(ViewHolder holder, ItemLeftTextDescSwitchEntity data, int position) {
        // The base binding runs first, so exposure goes through the showBury override below, and
        // the row click is attached there.
        super.convert(holder, data, position);
        holder.setText(R.id.tv_setting_left_text, data.getLeftText());
        holder.setText(R.id.tv_setting_desc, data.getDesc());
        ((CompoundButton) holder.getView(R.id.sw_setting_switch)).setChecked(data.isSwStatus());
    }

    @Override
    protected void showBury(ItemLeftTextDescSwitchEntity data) {
        // Both conditions are needed. Unlike the base version, no report is sent with empty
        // parameters.
        if (!TextUtils.isEmpty(data.getBuryShowId()) && data.getBuryShowParams() != null) {
            XrsBury.showBury4id(data.getBuryShowId(), data.getBuryShowParams());
        }
    }

    /**
     * Overriding with an empty body stops the base from also reporting buryId with empty
     * parameters after the click handler runs.
     */
    @Override
    protected void clickBury(ItemLeftTextDescSwitchEntity data) {
        // 点击埋点由点击处理带上切换后的开关状态上报
    }

    @Override
    protected int getShowItemType() {
        // This must match SettingsConstants.ItemType.TYPE_LEFT_TEXT_DESC_SWITCH, which
        // ItemLeftTextDescSwitchEntity sets.
        return 8;
    }
}
