/*
 * Recycler item for the bottom note of the gift card list, stating that at most 20 gift cards are
 * shown; it is chosen for item type 1 and always sets the same fixed text.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PrePaidCardEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 礼品卡列表满 20 张时的底部提示（itemType 1）
 */
public class PrePaidCardFooterItem implements RItemViewInterface<PrePaidCardEntity> {
    private final Context mContext;

    public PrePaidCardFooterItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_xesmall_text_row;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, PrePaidCardEntity entity, int position) {
        ((TextView) holder.getConvertView()).setText("最多显示20张礼品卡");
    }

    /**
     * Type 1 separates the footer from the empty prompt (2); the message is fixed text and does
     * not depend on any count carried by the entity.
     */
    @Override
    public boolean isShowView(PrePaidCardEntity entity, int position) {
        return entity.getItemType() == 1;
    }
}
