/*
 * Shows a horizontal list of class entries with an icon in place of a title. initViews sets up the
 * list and its MineClassAdapter once, and onBindData only hides the section or passes the class
 * list to the adapter.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.MineClassAdapter;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineMeClassEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

import java.util.List;

/**
 * DESC 平台班级
 */
public class MineClassViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {

    private MineClassAdapter mineClassAdapter;
    private View llNodeParent;
    private TextView nodeTitle;
    private ImageView nodeIcon;
    private RecyclerView rvNodeContent;

    public MineClassViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View itemView) {
        llNodeParent = itemView.findViewById(R.id.ll_mine2_node_parent);
        nodeTitle = itemView.findViewById(R.id.tv_mine2_node_title);
        // In this row the title text is hidden and the icon is shown in its place.
        nodeTitle.setVisibility(View.GONE);
        nodeIcon = itemView.findViewById(R.id.iv_mine2_node_icon);
        nodeIcon.setVisibility(View.VISIBLE);
        rvNodeContent = itemView.findViewById(R.id.rv_mine2_node_content);
        // The list's own size is declared fixed, and nested scrolling is turned off so the
        // horizontal list does not join the parent's vertical nested scrolling.
        rvNodeContent.setHasFixedSize(true);
        rvNodeContent.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        rvNodeContent.setLayoutManager(linearLayoutManager);
        mineClassAdapter = new MineClassAdapter(mContext);
        rvNodeContent.setAdapter(mineClassAdapter);
    }

    @Override
    public void onBindData(int position, MineV2ItemEntity itemEntity) {
        // A null entity, null data, or a null or empty class list each hide the whole section.
        if (itemEntity == null) {
            llNodeParent.setVisibility(View.GONE);
            return;
        }

        MineV2ItemEntity.ItemDataEntity data = itemEntity.getData();
        if (data == null) {
            llNodeParent.setVisibility(View.GONE);
            return;
        }

        List<MineMeClassEntity> classes = data.getClasses();
        if (classes == null || classes.size() <= 0) {
            llNodeParent.setVisibility(View.GONE);
        } else {
            llNodeParent.setVisibility(View.VISIBLE);
            // Only a non-empty list reaches the adapter.
            mineClassAdapter.setClassEntity(classes);
        }
    }
}
