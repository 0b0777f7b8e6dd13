/*
 * Binds a comment or reply (template 8) in the sender's bubble. The superclass binding runs first.
 * When both innerView and the comment payload exist, InteractionMsgItemProcessor fills the
 * commented content's card. The card type is set to the template id because the same processor
 * also draws like and system comment cards.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.processor.InteractionMsgItemProcessor;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * Row for template 8 (a comment or reply on the user's content) in the sender's bubble, with the
 * commented content's card below it.
 */
public class MsgPrivateInteractionMixItem extends MsgCardItem {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_private_interaction_mix;
    }

    @Override
    public boolean isShowView(MsgItemEntity item, int position) {
        return item.getTemplateId() == 8;
    }

    @Override
    public void convert(ViewHolder holder, MsgItemEntity mMsgItemEntity, int position) {
        super.convert(holder, mMsgItemEntity, position);
        // The row stops at the bare bubble when there is no container or no comment. This keeps
        // the processor from ever getting a null view or null data.
        if (innerView == null || mMsgItemEntity.getCommentMsg() == null) {
            return;
        }
        InteractionMsgItemProcessor processor = new InteractionMsgItemProcessor(innerView, holder.itemView.getContext(), mMsgItemEntity);
        processor.setCardType(mMsgItemEntity.getTemplateId());
        processor.setSource(mMsgItemEntity.getSource());
        processor.processData();
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }
}
