/*
 * Binds a business card (template 6) inside the sender's bubble. The superclass binds the bubble
 * first. InteractionPrivateItemProcessor then draws the cover, title and description into
 * innerView, and it is told the message direction.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.processor.InteractionPrivateItemProcessor;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * Row for template 6 (a business card: cover, title and description) in the sender's bubble.
 */
public class MsgPrivateBusinessItem extends MsgCardItem {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_private_mix_business;
    }

    @Override
    public boolean isShowView(MsgItemEntity item, int position) {
        return item.getTemplateId() == 6;
    }

    @Override
    public void convert(ViewHolder holder, MsgItemEntity mMsgItemEntity, int position) {
        // This must run before the innerView check below, since the check reads the state that the
        // superclass binding leaves behind.
        super.convert(holder, mMsgItemEntity, position);
        // If either the container or the card payload is missing, the bubble is shown empty and no
        // processor is built.
        if (innerView == null || mMsgItemEntity.getCardMsg() == null) {
            return;
        }
        InteractionPrivateItemProcessor processor = new InteractionPrivateItemProcessor(innerView, holder.itemView.getContext(), mMsgItemEntity);
        processor.setSource(mMsgItemEntity.getSource());
        // mMsgFrom is inherited from MsgCardItem and is passed on so the processor can lay out the
        // card for the sender's side.
        processor.setMsgDirect(mMsgFrom);
        processor.processData();
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }
}
