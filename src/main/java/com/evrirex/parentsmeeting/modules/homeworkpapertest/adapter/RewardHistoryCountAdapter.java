/*
 * Renders accumulated-reward entries. Each row shows the accumulated count, a message and icon
 * chosen by whether the reward was given, a gold amount, and a chain of nodes built from num_info.
 * On every bind, the chain container is emptied and a node view is inflated for each num_info
 * entry. The holder uses the adapter's inflater, which is set in onCreateViewHolder before any
 * holder exists.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.RewardHistoryEntity.AccumulativeAwardBean;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.RewardHistoryEntity.AccumulativeAwardBean.NumInfoBean;

public class RewardHistoryCountAdapter extends IRecyclerAdapter<AccumulativeAwardBean, RewardHistoryCountAdapter.RewardHistroyCountHolder> {
    private LayoutInflater inflater;

    public RewardHistoryCountAdapter(OnItemCLickListener onItemCLickListener) {
        super(onItemCLickListener);
    }

    @NonNull
    @Override
    public RewardHistroyCountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new RewardHistroyCountHolder(inflater.inflate(R.layout.item_reward_history_count_homework, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RewardHistroyCountHolder holder, int position) {
        holder.initData(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    class RewardHistroyCountHolder extends RecyclerView.ViewHolder {
        private TextView tv_accumulated;
        private TextView tvDescripe;
        private TextView tvGoldNum;
        private LinearLayout llChainProcess;
        private ImageView ivRewardCoin;
        /**
         * Set at the start of initData and read by getChainProcessItem, so nodes can only be built
         * after the item is stored.
         */
        private AccumulativeAwardBean mBean;

        RewardHistroyCountHolder(View itemView) {
            super(itemView);
            tv_accumulated = itemView.findViewById(R.id.tv_accumulated_count_homework);
            tvDescripe = itemView.findViewById(R.id.tv_reward_descripe_homework);
            tvGoldNum = itemView.findViewById(R.id.tv_award_gold_num_homework);
            ivRewardCoin = itemView.findViewById(R.id.iv_reward_coin_homework);
            llChainProcess = itemView.findViewById(R.id.ll_chain_process_homework);
        }

        public void initData(AccumulativeAwardBean item, int position) {
            mBean = item;
            tv_accumulated.setText(String.format("累计%s次", item.accumulative_num));
            // Only award == 1 shows the "received" message with award_num. Any other value shows
            // next_award as the remaining submissions.
            if (item.award == 1) {//已经奖励
                tvDescripe.setText(String.format("恭喜你，已经获得%s次额外奖励", item.award_num));
                ivRewardCoin.setImageResource(R.drawable.studycenter_homeworkpapertest_alreadyreceivedredenvelopes_icon_normal);
            } else {// 未获得奖励
                tvDescripe.setText(String.format("距离获得奖励还剩%s次提交", item.next_award));
                ivRewardCoin.setImageResource(R.drawable.studycenter_homeworkpapertest_doesnotopen_icon_normal);
            }
            tvGoldNum.setText(String.format("%s金币", item.gold_num));
            // 复用的条目先清掉上次添加的节点
            llChainProcess.removeAllViews();
            // A null or empty num_info leaves the chain empty once the earlier nodes are removed.
            if (XesEmptyUtils.isNotEmpty(mBean.num_info)) {
                for (int i = 0; i < mBean.num_info.size(); i++) {
                    View view = getChainProcessItem(i);
                    llChainProcess.addView(view);
                }
            }
        }

        private View getChainProcessItem(int i) {
            NumInfoBean infoBean = mBean.num_info.get(i);
            // Inflating with a null parent drops the root's layout attributes, so addView gives
            // the node the LinearLayout's default layout params.
            View jcNodeBaseView = inflater.inflate(R.layout.view_chain_process_homework, null);
            View v_node_divider = jcNodeBaseView.findViewById(R.id.v_node_divider_homework);
            TextView tv_node_acculated = jcNodeBaseView.findViewById(R.id.tv_node_acculated_homework);
            // The first node hides its divider, so dividers only appear between nodes. For
            // example, three entries give two dividers.
            if (i == 0) {
                v_node_divider.setVisibility(View.GONE);
            } else {
                v_node_divider.setVisibility(View.VISIBLE);
            }
            tv_node_acculated.setText(String.valueOf(infoBean.num));
            // Only status 1 marks the node as selected. Any other status sets both views
            // unselected, which also matters for state carried over in inflated views.
            selectView(v_node_divider, tv_node_acculated, infoBean.status == 1);
            return jcNodeBaseView;
        }

        private void inVisible(View... views) {
            for (View view : views) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Applies one selected state to the divider and the number together, so they always match.
         */
        private void selectView(View view, TextView textView, boolean select) {
            view.setSelected(select);
            textView.setSelected(select);
        }
    }
}
