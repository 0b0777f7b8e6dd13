/*
 * Shows a titled vertical list of tools: the title comes from the data's tplName and the rows come
 * from its list. initViews builds the LinearLayoutManager and MineNavWXToolsAdapter once. Each
 * onBindData shows the container, sets the title and hands the list to that adapter. A null entity
 * or null data hides the container instead.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.MineNavWXToolsAdapter;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

public class MineToolsViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {

    private MineNavWXToolsAdapter mineNavWXToolsAdapter;
    private View llNodeParent;
    private TextView nodeTitle;
    private RecyclerView rvNodeContent;

    public MineToolsViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
        llNodeParent = view.findViewById(R.id.ll_mine2_node_parent);
        nodeTitle = view.findViewById(R.id.tv_mine2_node_title);
        // The title is drawn bold through its Paint's fake-bold flag, which keeps the view's own
        // typeface.
        nodeTitle.getPaint().setFakeBoldText(true);
        rvNodeContent = view.findViewById(R.id.rv_mine2_node_content);
        // The list sits inside the outer list, so its nested scrolling is off and its size does
        // not change with adapter content.
        rvNodeContent.setHasFixedSize(true);
        rvNodeContent.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 默认为VERTICAL
        mLayoutManager.setSmoothScrollbarEnabled(true);//平滑滚动
        rvNodeContent.setLayoutManager(mLayoutManager);
        mineNavWXToolsAdapter = new MineNavWXToolsAdapter(mContext);
        rvNodeContent.setAdapter(mineNavWXToolsAdapter);
    }

    @Override
    public void onBindData(int position, MineV2ItemEntity mineEntity) {
        // Both null cases return before the title or adapter are touched, so those keep the
        // previous bind's values while hidden.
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
        nodeTitle.setText(entity.getTplName());
        // Replaces the adapter's rows with this bind's list. The same adapter instance is reused
        // across binds.
        mineNavWXToolsAdapter.setMineNavList(entity.getList());

    }

}
