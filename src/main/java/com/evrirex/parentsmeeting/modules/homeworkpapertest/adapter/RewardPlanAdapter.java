/*
 * Shows reward plan records as list rows. onCreateViewHolder inflates one row layout, and
 * onBindViewHolder hands the record at each position to the holder's initData. The holder keeps
 * the reward label's original colors, sets the plan, commit time and a "+total" label, and picks
 * the mark icon, reward color and description from the record's commited status. For completed
 * plans, the commit and accumulative fields refine the result.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.RewardHistoryEntity;

/**
 * 奖励计划列表adapter
 */
public class RewardPlanAdapter extends IRecyclerAdapter<RewardHistoryEntity.PlanAwardBean, RewardPlanAdapter.RewardPlanHolder> {
    private LayoutInflater inflater;
    public RewardPlanAdapter(OnItemCLickListener listener) {
        super(listener);
    }

    @Override
    public RewardPlanAdapter.RewardPlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new RewardPlanHolder(inflater.inflate(R.layout.item_reward_plan_homework, parent, false));
    }

    @Override
    public void onBindViewHolder(RewardPlanHolder holder, int position) {
        holder.initData(getItem(position),position);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the base class's getCount, the same store that getItem reads in
        // onBindViewHolder.
        return getCount();
    }

   class RewardPlanHolder extends RecyclerView.ViewHolder {
        private TextView tvPlan;
        private TextView tvCommitTime;
        private TextView tvReward;
        private TextView tvDescripe;
        private ImageView ivMark;
        private ColorStateList rewardColors;
       RewardPlanHolder(View itemView) {
            super(itemView);
            tvPlan = itemView.findViewById(R.id.tv_plan_homework);
            tvCommitTime = itemView.findViewById(R.id.tv_commit_time_homework);
            tvReward = itemView.findViewById(R.id.tv_reward_coins_homework);
            tvDescripe = itemView.findViewById(R.id.tv_descripe_plan_homework);
            ivMark = itemView.findViewById(R.id.iv_top_homework);
            // Saved before initData ever recolors the view, so statuses 0 and 1 can restore the
            // layout's own colors on a recycled row that status -1 had grayed.
            rewardColors = tvReward.getTextColors();
        }
       public void initData(final RewardHistoryEntity.PlanAwardBean entity, int pos) {
            tvPlan.setText(entity.plan);
            tvCommitTime.setText(entity.commit_time);
           // A total of 5 shows as "+5".
           tvReward.setText(String.format("+%s", entity.total));
           int planStatus = entity.commited;
           // A status other than -1, 0 or 1 leaves the icon, reward color and description as the
           // row's previous binding set them.
           switch (planStatus) {
               //非当前计划
               case -1:
                   ivMark.setImageResource(R.drawable.shape_oval_r7_dcdcdc_solid);
                   tvReward.setTextColor(Color.parseColor("#999999"));
                   tvDescripe.setText(entity.msg);
                   break;
               //未完成
               case 0:
                   ivMark.setImageResource(R.drawable.studycenter_homeworkpapertest_unreceived_icon_normal);
                   tvReward.setTextColor(rewardColors);
                   tvDescripe.setText(entity.msg);
                   break;
               //已完成
               case 1:
                   // A commit of 0 means a late submission, so the timeout icon is shown and the
                   // description credits only the correct (practice) reward.
                   ivMark.setImageResource(entity.commit == 0?R.drawable.studycenter_homeworkpapertest_timeoutcollection_icon_normal:R.drawable.studycenter_homeworkpapertest_alreadyreceived_icon_normal);
                   tvReward.setTextColor(rewardColors);
                   if (entity.commit == 0) {
                       tvDescripe.setText(String.format("超时提交 随堂练习+%s", entity.correct));
                   } else {
                       // With commit 2 and correct 3, an accumulative of 0 gives "提交+2 随堂练习+3",
                       // and an accumulative of 1 adds " 奖励+1".
                       tvDescripe.setText(entity.accumulative == 0?String.format("提交+%s 随堂练习+%s",entity.commit,entity.correct):String.format("提交+%s 随堂练习+%s 奖励+%s",entity.commit,entity.correct,entity.accumulative));
                   }
                   break;
               default:
                   break;
           }
        }
    }

}
