/*
 * Base class for settings rows in a shared adapter. Each subclass claims the entities whose item
 * type equals its getShowItemType. On every bind, convert reports exposure first. If a listener is
 * set, it attaches a debounced row click that calls the listener and then reports the click. The
 * bury hooks can be overridden for rows that need parameters.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.item;

import android.text.TextUtils;
import android.view.View;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashMap;

/**
 * 设置页条目的基类：按getShowItemType()认领ItemEntity.getItemType()相同的数据，
 * 整行点击交给OnItemActionClickListener，有埋点id时上报点击和曝光
 */
public abstract class RSettingsItem<T extends ItemEntity> implements RItemViewInterface<T> {
    /**
     * When null, rows get no click listener at all. Clicks are then neither handled nor reported.
     */
    private OnItemActionClickListener onItemActionClickListener;

    /**
     * 返回raw类型，这样各条目都能加到RCommonAdapter<ItemEntity>里
     */
    public RSettingsItem setOnItemActionClickListener(OnItemActionClickListener onItemActionClickListener) {
        this.onItemActionClickListener = onItemActionClickListener;
        return this;
    }

    /**
     * 见 SettingsConstants.ItemType
     */
    protected abstract int getShowItemType();

    @Override
    public boolean isShowView(T t, int position) {
        // A null entity never matches, so it is not claimed by any row type.
        return t != null && t.getItemType() == getShowItemType();
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, final T data, final int position) {
        // This runs on every convert, before the listener check, so exposure is reported even for
        // rows with no click handling.
        showBury(data);
        if (onItemActionClickListener == null) {
            return;
        }
        holder.getConvertView().setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The position and data are the ones from this bind, captured as finals.
                onItemActionClickListener.onItemActionClick(position, data);
                // This runs after the handler, so overrides see any state the handler changed.
                clickBury(data);
            }
        });
    }

    /**
     * It sends an empty parameter map. Rows that need parameters override this.
     */
    protected void showBury(T data) {
        if (!TextUtils.isEmpty(data.getBuryShowId())) {
            XrsBury.showBury4id(data.getBuryShowId(), new HashMap<String, String>());
        }
    }

    protected void clickBury(T data) {
        if (!TextUtils.isEmpty(data.getBuryId())) {
            XrsBury.clickBury4id(data.getBuryId(), new HashMap<String, String>());
        }
    }
}
