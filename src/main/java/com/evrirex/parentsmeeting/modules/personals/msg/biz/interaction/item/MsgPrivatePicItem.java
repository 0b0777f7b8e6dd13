/*
 * Binds picture messages (template 5). After the shared row setup, it hands the bubble container,
 * context and entity to InteractionPrivateItemProcessor, with the row's source, direction and the
 * picture provider from setPicProvider.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.processor.InteractionPrivateItemProcessor;
import com.evrirex.parentsmeeting.modules.personals.utils.MsgUploadBusiness;
import com.evrirex.ui.adapter.ViewHolder;

public class MsgPrivatePicItem extends MsgCardItem {

    /**
     * Null until setPicProvider is called; convert passes it to the processor unchecked, so set it
     * before rows bind.
     */
    private MsgUploadBusiness mMsgUploadBusiness;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_private_mix_pic;
    }

    @Override
    public boolean isShowView(MsgItemEntity item, int position) {
        // Template 5 gets no bubble background from the base class, whichever the direction.
        return item.getTemplateId() == 5;
    }

    @Override
    public void convert(ViewHolder holder, MsgItemEntity mMsgItemEntity, int position) {
        super.convert(holder, mMsgItemEntity, position);

        // A null container or missing image data leaves the bubble unfilled, while the timestamp
        // and avatars stay bound.
        if (innerView == null || mMsgItemEntity.getImageEntity() == null) {
            return;
        }
        InteractionPrivateItemProcessor processor = new InteractionPrivateItemProcessor(innerView, holder.itemView.getContext(), mMsgItemEntity);
        processor.setSource(mMsgItemEntity.getSource());
        processor.setMsgDirect(mMsgFrom);
        processor.setPicProvider(mMsgUploadBusiness);
        processor.processData();
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }

    public void setPicProvider(MsgUploadBusiness msgUploadBusiness) {
        mMsgUploadBusiness = msgUploadBusiness;
    }
}
