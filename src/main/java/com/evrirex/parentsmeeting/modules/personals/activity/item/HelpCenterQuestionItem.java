/*
 * Row type for a help center question list: it uses the question layout and shows only the entry's
 * name. isShowView returns true, so this type handles every entry. initView is empty because all
 * binding happens in convert.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterItemEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 帮助中心某分类下的一个问题
 */
public class HelpCenterQuestionItem implements RItemViewInterface<HelpCenterItemEntity> {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_help_center_question;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, HelpCenterItemEntity entity, int position) {
        holder.setText(R.id.tv_item_help_center_question_name, entity.getName());
    }

    @Override
    public boolean isShowView(HelpCenterItemEntity entity, int position) {
        return true;
    }
}
