/*
 * Builds a row of tool shortcuts inside llHighFrequency, discarding and recreating every child on
 * each bind. Each MineToolEntity gets an inflated child view sized to a quarter of the content
 * width. The child is filled through setMineNode, and a debounced click routes to clickMineTools.
 * Each bound view is passed to the optional listener before it is added to the row.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.redpoint.widget.DigitPointGroup;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

import java.util.List;

/**
 * 高频使用
 */
public class HighFrequencyViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {
    private LinearLayout llHighFrequency;

    public HighFrequencyViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View itemView) {
        llHighFrequency = (LinearLayout) itemView.findViewById(R.id.ll_high_frequency);
    }

    @Override
    public void onBindData(int position, MineV2ItemEntity resultBean) {
        // Clearing first stops a recycled holder from keeping old children. It also means null or
        // empty data leaves an empty row.
        llHighFrequency.removeAllViews();
        if (resultBean == null) {
            return;
        }

        MineV2ItemEntity.ItemDataEntity dataEntity = resultBean.getData();
        if (dataEntity == null) {
            return;
        }

        List<MineToolEntity> entranceBeans = dataEntity.getEntrance();
        if(entranceBeans == null || entranceBeans.size() == 0) {
            return;
        }

        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12);
        // Four items fill the width between the two 12dp margins. Example: suggested width 1080
        // and margin 36 give (1080 - 72) / 4 = 252 px per item.
        int itemWidth = (XesScreenUtils.getSuggestWidth(mContext) - 2*margin)/4;

        for (int i = 0; i < entranceBeans.size(); i++) {
            final MineToolEntity mineToolEntity = entranceBeans.get(i);
            // Null entries are skipped and take up no slot.
            if(mineToolEntity == null) {
                continue;
            }

            // Inflating against the row without attaching it gives the child layout params from
            // the row. A default pair is made if none come back.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.mine_item_node_child_view, llHighFrequency, false);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.width = itemWidth;
            itemView.setLayoutParams(params);

            // 数据初始化
            final View parentView = itemView.findViewById(R.id.rl_mine_node_parent);
            final ImageView ivMineNodeIcon = (ImageView) itemView.findViewById(R.id.iv_mine_node_icon);
            final View vMineNodeDotTip = itemView.findViewById(R.id.v_mine_node_dot_tip);
            final TextView tvMineNodeName = (TextView) itemView.findViewById(R.id.tv_mine_node_name);
            final TextView subNameView = (TextView) itemView.findViewById(R.id.tv_mine_node_subname);
            final DigitPointGroup digitPointGroup = (DigitPointGroup) itemView.findViewById(R.id.functionDigitPointView);

            // This cast assumes the dot tip sits directly in a FrameLayout within the child
            // layout. Its margins are reset to zero.
            final FrameLayout.LayoutParams dotlayoutParams = (FrameLayout.LayoutParams) vMineNodeDotTip.getLayoutParams();
            if (dotlayoutParams != null) {
                dotlayoutParams.setMargins(0, 0, 0 ,0);
            }
            setMineNode(mineToolEntity, ivMineNodeIcon, vMineNodeDotTip, digitPointGroup, tvMineNodeName, subNameView);

            itemView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    clickMineTools(mineToolEntity);
                }
            });

            // The listener receives the inner parent view and its id for each bound entry, before
            // the entry is added to the row.
            if (onUpdateMineListener != null) {
                onUpdateMineListener.onMineToolView(parentView, parentView.getId(), mineToolEntity);
            }

            llHighFrequency.addView(itemView);
        }
    }
}
