/*
 * Binds the quoted title of the content a reply is about (template 13) inside the sender's bubble.
 * Only the quote's title is shown. All other layout comes from the superclass binding.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item;

import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * Row for template 13 (the quote of the content a reply is about) in the sender's bubble.
 */
public class MsgPrivateInteractionQuoteItem extends MsgCardItem {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_private_interaction_quote;
    }

    @Override
    public boolean isShowView(MsgItemEntity item, int position) {
        return item.getTemplateId() == 13;
    }

    @Override
    public void convert(ViewHolder holder, MsgItemEntity mMsgItemEntity, int position) {
        super.convert(holder, mMsgItemEntity, position);
        // If the quote entity is null, the title view keeps whatever text it had from an earlier
        // bind.
        if (innerView == null || mMsgItemEntity.getQuoteEntity() == null) {
            return;
        }
        // The view is looked up under innerView on each bind rather than cached, so it always
        // matches the current container.
        TextView title = innerView.findViewById(R.id.tv_msg_quote_title);
        title.setText(mMsgItemEntity.getQuoteEntity().getTitle());
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }
}
