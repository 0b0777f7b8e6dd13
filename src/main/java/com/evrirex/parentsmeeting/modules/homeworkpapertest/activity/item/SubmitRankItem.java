/*
 * Shows one ranking row. The entity's zero-based ranking position is displayed as a one-based
 * rank, followed by the name and score. The rank turns orange when it equals myRank.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item;

import android.graphics.Color;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.TopRankingEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 排行榜的一行：名次、姓名、得分；自己的名次标橙色
 */
public class SubmitRankItem implements RItemViewInterface<TopRankingEntity> {

    /**
     * Compared against the one-based rank. Its default of 0 matches no row whose position is 0 or
     * above.
     */
    private int myRank;

    public void setMyRank(int myRank) {
        this.myRank = myRank;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_homework_submit_rank;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, TopRankingEntity entity, int position) {
        // Converts to one-based; for example, position 0 displays as 1.
        int rank = entity.getRankingPositon() + 1;
        holder.setText(R.id.tv_item_homework_rank_position, String.valueOf(rank));
        holder.setText(R.id.tv_item_homework_rank_name, entity.getStuName());
        holder.setText(R.id.tv_item_homework_rank_score, entity.getScore());
        // The color is set in both branches, so a recycled row that was orange is reset to gray.
        holder.setTextColor(R.id.tv_item_homework_rank_position, Color.parseColor(rank == myRank ? "#FF6E1A" : "#333333"));
    }

    @Override
    public boolean isShowView(TopRankingEntity entity, int position) {
        return true;
    }
}
