/*
 * Recycler item for the empty state of the logistics center list; it binds nothing from the entity
 * and is picked only for entities whose item type is 2.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PackageItemEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 物流中心列表没有包裹时的空状态（itemType 2）
 */
public class ExpressInfoEmptyItem implements RItemViewInterface<PackageItemEntity> {

    private Context mContext;

    public ExpressInfoEmptyItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_express_info_empty;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, PackageItemEntity entity, int position) {
    }

    /**
     * Type 2 marks the placeholder entity, while package rows use 0 and the footer uses 1 in the
     * sibling items, so each entity matches one of the three.
     */
    @Override
    public boolean isShowView(PackageItemEntity entity, int position) {
        return entity.getItemType() == 2;
    }
}
