package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item;

import android.text.TextUtils;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.processor.InteractionMsgItemProcessor;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * Row for template 10 (a system comment notice), a white card without avatar, with the commented
 * content's card below it.
 */
public class MsgSystemInteractionMixItem extends MsgCardItem {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_system_interaction_mix;
    }

    @Override
    public boolean isShowView(MsgItemEntity item, int position) {
        return item.getTemplateId() == 10;
    }

    /**
     * Like the other system rows it binds only the time and the card, not the avatar columns.
     */
    @Override
    public void convert(ViewHolder holder, MsgItemEntity mMsgItemEntity, int position) {
        bindSystemCard(holder, mMsgItemEntity);
        if (mMsgItemEntity.getCommentMsg() == null) {
            return;
        }
        InteractionMsgItemProcessor processor = new InteractionMsgItemProcessor(holder.getView(R.id.inner_view), holder.itemView.getContext(), mMsgItemEntity);
        processor.setCardType(mMsgItemEntity.getTemplateId());
        processor.setSource(mMsgItemEntity.getSource());
        processor.processData();
    }

    /**
     * The time above the card (20dp on top only for the first row) and the card's white background.
     */
    static void bindSystemCard(ViewHolder holder, MsgItemEntity mMsgItemEntity) {
        holder.setText(R.id.tv_msg_interaction_time, mMsgItemEntity.getTime());
        holder.setVisible(R.id.tv_msg_interaction_time, !TextUtils.isEmpty(mMsgItemEntity.getTime()));
        holder.getView(R.id.tv_msg_interaction_time).setPadding(0, holder.getAdapterPosition() == 0 ? XesDensityUtils.dp2px(20) : 0, 0, XesDensityUtils.dp2px(20));
        View card = holder.getView(R.id.inner_view);
        card.setBackgroundResource(R.drawable.shape_corners_8dp_ffffff);
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }
}
