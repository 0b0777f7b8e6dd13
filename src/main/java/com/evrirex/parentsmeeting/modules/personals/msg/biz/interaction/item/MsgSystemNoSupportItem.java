/*
 * Renders a fallback row for template ids below 1, above 13, or exactly 12. It overrides convert
 * without calling super, so it binds only the timestamp, a white background and a notice text. It
 * sets no avatars, touch callback or innerView.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.ui.adapter.ViewHolder;

public class MsgSystemNoSupportItem extends MsgCardItem {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_system_no_support;
    }

    @Override
    public boolean isShowView(MsgItemEntity item, int position) {
        // Example: 0, 12 and 14 match; 1 to 11 and 13 do not.
        return item.getTemplateId() > 13 ||
                item.getTemplateId() < 1 ||
                item.getTemplateId() == 12;
    }

    @Override
    public void convert(ViewHolder holder, MsgItemEntity mMsgItemEntity, int position) {
        View backgroundView = holder.getView(R.id.inner_view);
        // If the layout has no inner_view, nothing is bound, not even the time.
        if (backgroundView != null) {
            TextView timeTv = holder.getView(R.id.tv_msg_interaction_time);

            holder.setVisible(R.id.tv_msg_interaction_time, !TextUtils.isEmpty(mMsgItemEntity.getTime()));
            timeTv.setText(mMsgItemEntity.getTime());
            // Same rule as the shared card: 20dp above the time only on the first row, and 20dp
            // below it on every row.
            timeTv.setPadding(0, holder.getAdapterPosition() == 0 ? XesDensityUtils.dp2px(20) : 0, 0, XesDensityUtils.dp2px(20));

            backgroundView.setBackgroundResource(R.drawable.shape_corners_8dp_ffffff);

            // An empty or null getUnKnowTips value falls back to a fixed prompt asking the user to
            // update the app.
            if (TextUtils.isEmpty(mMsgItemEntity.getUnKnowTips())) {
                holder.setText(R.id.tv_msg_system_content, "当前APP版本过低，请升级到最新版本后查看。");
            } else {
                holder.setText(R.id.tv_msg_system_content, mMsgItemEntity.getUnKnowTips());
            }
        }
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }
}
