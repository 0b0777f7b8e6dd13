/*
 * Footer item type for the materials list: it inflates the "no more" layout, binds nothing, and
 * applies only to entities whose getNoMoreData is true.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.MaterialsFileEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 讲义列表末尾的"没有更多了"
 */
public class MaterialNoMoreItem implements RItemViewInterface<MaterialsFileEntity> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_study_center_no_more_view;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, MaterialsFileEntity materialsEntity, int position) {
    }

    @Override
    public boolean isShowView(MaterialsFileEntity datas, int position) {
        // An entity flagged as having no more data renders as this footer; every other entity
        // returns false here.
        return datas.getNoMoreData();
    }
}
