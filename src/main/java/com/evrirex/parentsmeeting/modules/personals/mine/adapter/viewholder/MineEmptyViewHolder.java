package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

/**
 * Holder of a template the page does not know: its view is an empty line and shows nothing.
 */
public class MineEmptyViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {

    public MineEmptyViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View itemView) {
    }

    @Override
    public void onBindData(int position, MineV2ItemEntity resultBean) {
    }
}
