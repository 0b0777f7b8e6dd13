/*
 * Binds a list of TopicStep to numbered step items; the list is kept by reference, so callers
 * change it in place and then notify the adapter.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.topicprogress;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.TopicStep;

import java.util.List;

/**
 * 预习的步骤条：每一步一个圆点，已做（状态非 0）的点亮
 */
public class TopicStepAdapter extends RecyclerView.Adapter<TopicStepAdapter.StepHolder> {
    private final List<TopicStep> steps;

    public TopicStepAdapter(List<TopicStep> steps) {
        this.steps = steps;
    }

    @NonNull
    @Override
    public StepHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StepHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chipv_topic_step, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StepHolder holder, int position) {
        TopicStep step = steps.get(position);
        // Labels count from 1, so position 0 shows "1" and the last step shows the list size.
        holder.tvStep.setText(String.valueOf(position + 1));
        // Any status other than 0, negative values included, marks the item selected.
        holder.tvStep.setSelected(step.getStatus() != 0);
    }

    @Override
    public int getItemCount() {
        // A null list shows no steps instead of throwing.
        return steps == null ? 0 : steps.size();
    }

    /**
     * Looks up the single TextView once, so binding skips findViewById.
     */
    static class StepHolder extends RecyclerView.ViewHolder {
        final TextView tvStep;

        StepHolder(View itemView) {
            super(itemView);
            tvStep = itemView.findViewById(R.id.tv_chipv_topic_step);
        }
    }
}
