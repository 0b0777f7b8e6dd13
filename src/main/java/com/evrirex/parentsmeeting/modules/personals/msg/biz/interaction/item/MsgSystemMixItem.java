/*
 * Binds a system notice card (template 9). The shared system card binding sets the time and the
 * white background. The card's title, text and optional cover are then filled in. A debounced tap
 * on the card opens the card's jump url through the router.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgCardEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * Row for template 9 (a system notice card: title, cover and text); a tap opens the card's jump url.
 */
public class MsgSystemMixItem extends MsgCardItem {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_system_mix;
    }

    @Override
    public boolean isShowView(MsgItemEntity item, int position) {
        return item.getTemplateId() == 9;
    }

    @Override
    public void convert(final ViewHolder holder, MsgItemEntity mMsgItemEntity, int position) {
        MsgSystemInteractionMixItem.bindSystemCard(holder, mMsgItemEntity);
        final MsgCardEntity card = mMsgItemEntity.getCardMsg();
        // A null card leaves only the time and the empty white card, and sets no click listener.
        if (card == null) {
            return;
        }
        holder.setText(R.id.tv_msg_system_title, card.getTitle());
        holder.setText(R.id.tv_msg_system_content, card.getContent());
        // Visibility is set on every bind, so a reused row whose new card has no cover hides the
        // image left from an earlier card.
        holder.setVisible(R.id.iv_msg_system_cover, !TextUtils.isEmpty(card.getCover()));
        if (!TextUtils.isEmpty(card.getCover())) {
            ImageLoader.with(holder.itemView.getContext()).load(card.getCover()).into((ImageView) holder.getView(R.id.iv_msg_system_cover));
        }
        // The listener is replaced on each bind and captures this bind's card, so a tap always
        // acts on the data currently shown.
        holder.setOnClickListener(R.id.inner_view, new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // An empty jump url makes the tap do nothing.
                if (!TextUtils.isEmpty(card.getJumpUrl())) {
                    // The row's context must be an Activity, because it is cast before it is
                    // handed to the router.
                    StartPath.start((Activity) holder.itemView.getContext(), card.getJumpUrl());
                }
            }
        });
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }
}
