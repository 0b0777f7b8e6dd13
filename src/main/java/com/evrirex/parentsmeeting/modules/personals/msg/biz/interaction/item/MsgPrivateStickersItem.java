/*
 * Binds sticker messages (template 3). After the shared row setup, it passes the bubble container,
 * context and entity to InteractionPrivateItemProcessor, with the row's source and direction.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.processor.InteractionPrivateItemProcessor;
import com.evrirex.ui.adapter.ViewHolder;

public class MsgPrivateStickersItem extends MsgCardItem {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_private_mix_sticker;
    }

    @Override
    public boolean isShowView(MsgItemEntity item, int position) {
        // Template 3 also gets no bubble background from the base class, whichever the direction.
        return item.getTemplateId() == 3;
    }

    @Override
    public void convert(ViewHolder holder, MsgItemEntity mMsgItemEntity, int position) {
        super.convert(holder, mMsgItemEntity, position);

        // A null container or missing sticker data leaves the bubble unfilled, while the timestamp
        // and avatars stay bound.
        if (innerView == null || mMsgItemEntity.getStickEntity() == null) {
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
