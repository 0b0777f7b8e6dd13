/*
 * Lists the reward rules on top of IRecyclerAdapter. Rows come from the inherited mData. Each row
 * is inflated from the reward rule layout and bound to the entity's title and content fields.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.RewardRuleEntity;

/**
 * 奖励规则：每行标题与内容
 */
public class RewardRuleAdapter extends IRecyclerAdapter<RewardRuleEntity, RewardRuleAdapter.RuleHolder> {

    public RewardRuleAdapter(OnItemCLickListener onItemCLickListener) {
        super(onItemCLickListener);
    }

    @NonNull
    @Override
    public RuleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for its layout params but attachToRoot false, because
        // RecyclerView attaches the row itself.
        return new RuleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_rule_homework, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RuleHolder holder, int position) {
        // Reads from the inherited mData. RecyclerView only passes positions below getItemCount.
        RewardRuleEntity entity = getItem(position);
        holder.title.setText(entity.title);
        holder.content.setText(entity.content);
    }

    @Override
    public int getItemCount() {
        // Delegates to getCount, so the row count follows add calls once a notify has been issued.
        return getCount();
    }

    /**
     * Looks up the title and content views once per inflated row.
     */
    static class RuleHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;

        RuleHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_reward_rule_title_homework);
            content = itemView.findViewById(R.id.tv_reward_rule_content_homework);
        }
    }
}
