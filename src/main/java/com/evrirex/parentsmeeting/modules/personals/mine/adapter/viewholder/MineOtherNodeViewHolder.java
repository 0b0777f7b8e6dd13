/*
 * Shows a row of entrance items as a four-column grid, inside a container that hides when the row
 * has no data. initViews builds the grid and its MineNodesAdapter once, with the title always
 * hidden. Each onBindData then shows the container and hands the entrance list to that same
 * adapter.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.MineNodesAdapter;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

/**
 * 描述：分类 配置
 *
 */
public class MineOtherNodeViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {

    private MineNodesAdapter mineNodesAdapter;
    private View llNodeParent;
    private TextView nodeTitle;
    private RecyclerView rvNodeContent;

    public MineOtherNodeViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
        llNodeParent = view.findViewById(R.id.ll_mine2_node_parent);
        nodeTitle = view.findViewById(R.id.tv_mine2_node_title);
        nodeTitle.setVisibility(View.GONE);
        rvNodeContent = view.findViewById(R.id.rv_mine2_node_content);
        // The grid sits inside the outer list, so its nested scrolling is off and its own size
        // does not change with adapter content.
        rvNodeContent.setHasFixedSize(true);
        rvNodeContent.setNestedScrollingEnabled(false);
        // Four spans per row: six entries fill one row of four and a second row of two.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 4);
        rvNodeContent.setLayoutManager(mGridLayoutManager);
        mineNodesAdapter = new MineNodesAdapter(mContext);
        rvNodeContent.setAdapter(mineNodesAdapter);
    }

    @Override
    public void onBindData(int position, MineV2ItemEntity mineEntity) {
        // Null entity or null data hides the container and returns, leaving the adapter's list
        // unchanged.
        if (mineEntity == null) {
            llNodeParent.setVisibility(View.GONE);
            return;
        }
        MineV2ItemEntity.ItemDataEntity entity = mineEntity.getData();
        if (entity == null) {
            llNodeParent.setVisibility(View.GONE);
            return;
        }
        llNodeParent.setVisibility(View.VISIBLE);
        // Replaces the adapter's entries on each bind, since one adapter serves every bind of this
        // holder.
        mineNodesAdapter.setMineNodesEntities(entity.getEntrance());

    }

}
