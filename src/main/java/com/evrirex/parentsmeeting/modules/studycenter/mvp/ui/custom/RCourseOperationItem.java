/*
 * Adapter item delegate for one operation menu entry. It supplies the layout, binds the entity's
 * name into tv_op_name, and accepts every entity and position through isShowView.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 更多菜单里的一项：只显示名称
 */
public class RCourseOperationItem implements RItemViewInterface<OpFunctionEntity> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_operation;
    }

    /**
     * No per-holder setup is needed, because all binding happens in convert.
     */
    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, OpFunctionEntity entity, int position) {
        holder.setText(R.id.tv_op_name, entity.getName());
    }

    @Override
    public boolean isShowView(OpFunctionEntity entity, int position) {
        return true;
    }
}
