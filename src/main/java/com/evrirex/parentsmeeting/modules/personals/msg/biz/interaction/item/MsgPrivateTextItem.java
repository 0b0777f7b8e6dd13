/*
 * Binds text messages (template 1). After the shared row setup, it passes the bubble container,
 * the holder, context and entity to InteractionPrivateItemProcessor, with the row's source and
 * direction.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.processor.InteractionPrivateItemProcessor;
import com.evrirex.ui.adapter.ViewHolder;

public class MsgPrivateTextItem extends MsgCardItem {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_private_mix_text;
    }

    @Override
    public boolean isShowView(MsgItemEntity item, int position) {
        // Sent text rows get the gradient shape in the base class; received ones get the white
        // shape.
        return item.getTemplateId() == 1;
    }

    @Override
    public void convert(ViewHolder holder, MsgItemEntity mMsgItemEntity, int position) {
        super.convert(holder, mMsgItemEntity, position);

        // A null container or missing text data leaves the bubble unfilled.
        if (innerView == null || mMsgItemEntity.getTextEntity() == null) {
            return;
        }

        // Unlike the picture, sticker, link and voice rows, this row also gives the processor the
        // holder itself.
        InteractionPrivateItemProcessor processor = new InteractionPrivateItemProcessor(innerView, holder, holder.itemView.getContext(), mMsgItemEntity);
        processor.setSource(mMsgItemEntity.getSource());
        processor.setMsgDirect(mMsgFrom);
        processor.processData();
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }
}
