/*
 * Binds voice messages (template 2). After the shared row setup, it passes the bubble container,
 * context and entity to InteractionPrivateItemProcessor, with the row's source and direction.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.processor.InteractionPrivateItemProcessor;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 私聊语音item
 */
public class MsgPrivateVoiceItem extends MsgCardItem {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_private_mix_voice;
    }

    @Override
    public boolean isShowView(MsgItemEntity item, int position) {
        // Sent voice rows get the gradient shape in the base class; received ones get the white
        // shape.
        return item.getTemplateId() == 2;
    }

    @Override
    public void convert(ViewHolder holder, MsgItemEntity mMsgItemEntity, int position) {
        super.convert(holder, mMsgItemEntity, position);

        // A null container or missing voice data leaves the bubble unfilled, while the timestamp
        // and avatars stay bound.
        if (innerView == null || mMsgItemEntity.getVoiceEntity() == null) {
            return;
        }

        InteractionPrivateItemProcessor processor = new InteractionPrivateItemProcessor(innerView, holder.itemView.getContext(), mMsgItemEntity);
        processor.setSource(mMsgItemEntity.getSource());
        processor.setMsgDirect(mMsgFrom);
        processor.processData();
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }
}
