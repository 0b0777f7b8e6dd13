package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item;

import android.text.TextUtils;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * Row for template 11 (a type this version cannot show, sent with the sender's avatar): the
 * message's tips in the bubble, or the upgrade prompt.
 */
public class MsgPrivateNoSupportItem extends MsgCardItem {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_private_no_support;
    }

    @Override
    public boolean isShowView(MsgItemEntity item, int position) {
        return item.getTemplateId() == 11;
    }

    @Override
    public void convert(ViewHolder holder, MsgItemEntity mMsgItemEntity, int position) {
        super.convert(holder, mMsgItemEntity, position);
        if (innerView == null) {
            return;
        }
        TextView content = innerView.findViewById(R.id.tv_msg_system_content);
        content.setText(TextUtils.isEmpty(mMsgItemEntity.getUnKnowTips()) ? "当前APP版本过低，请升级到最新版本后查看。" : mMsgItemEntity.getUnKnowTips());
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }
}
