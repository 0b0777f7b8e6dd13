/*
 * Holds a place for mini-card rows: it writes a fixed label into its title once and binds nothing,
 * because MineCardViewHolder draws the real mini cards.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

/**
 * DESC MiniCard 占位使用
 * {@link MineCardViewHolder}
 */
public class MineMiniCardViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {
    public MineMiniCardViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View itemView) {
        TextView tvTitle = itemView.findViewById(R.id.tv_title);
        tvTitle.setText("MineMiniCardViewHolder");
    }

    /**
     * Binding leaves the view unchanged for every entity.
     */
    @Override
    public void onBindData(int position, MineV2ItemEntity itemEntity) {

    }
}
