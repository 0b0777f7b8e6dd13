/*
 * Binds a like notice row (template 7). It uses the shared system card binding, which sets the
 * time and the white card, and then lets InteractionMsgItemProcessor fill the liked content. It
 * does not call super.convert, so no avatar or bubble is bound.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.processor.InteractionMsgItemProcessor;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * Row for template 7 (someone liked the user's content), a white card with the liked content.
 */
public class MsgInteractionLikeItem extends MsgCardItem {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_system_interaction_mix;
    }

    @Override
    public boolean isShowView(MsgItemEntity item, int position) {
        return item.getTemplateId() == 7;
    }

    @Override
    public void convert(ViewHolder holder, MsgItemEntity mMsgItemEntity, int position) {
        MsgSystemInteractionMixItem.bindSystemCard(holder, mMsgItemEntity);
        // With no comment payload, the row keeps only the time and the empty white card.
        if (mMsgItemEntity.getCommentMsg() == null) {
            return;
        }
        InteractionMsgItemProcessor processor = new InteractionMsgItemProcessor(holder.getView(R.id.inner_view), holder.itemView.getContext(), mMsgItemEntity);
        // The same processor also serves templates 8 and 10, so the template id is how it tells a
        // like card from a comment card.
        processor.setCardType(mMsgItemEntity.getTemplateId());
        processor.setSource(mMsgItemEntity.getSource());
        processor.processData();
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }
}
