/*
 * Shows a list of rule strings in a RecyclerView, with one programmatically built TextView per
 * string. The constructor and addAll copy strings into an internal list, and getItemCount and
 * onBindViewHolder read that list by position.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 跨难度调课规则：每条规则一行文字
 */
public class CrossDifficultyRegularAdapter extends RecyclerView.Adapter<CrossDifficultyRegularAdapter.RuleHolder> {

    private final List<String> mRules = new ArrayList<>();

    public CrossDifficultyRegularAdapter(List<String> rules) {
        addAll(rules);
    }

    /**
     * Appends without clearing and ignores a null list. No notify call is made here, so refreshing
     * the view after a later addAll is left to the caller.
     */
    public void addAll(List<String> rules) {
        if (rules != null) {
            mRules.addAll(rules);
        }
    }

    @NonNull
    @Override
    public RuleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No layout is inflated: each row is a plain TextView at 14 sp (setTextSize's default
        // unit), full width and as tall as its text.
        TextView textView = new TextView(parent.getContext());
        textView.setTextSize(14);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RuleHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull RuleHolder holder, int position) {
        ((TextView) holder.itemView).setText(mRules.get(position));
    }

    @Override
    public int getItemCount() {
        return mRules.size();
    }

    /**
     * Adds nothing to ViewHolder. onBindViewHolder casts itemView back to TextView, which holds
     * because onCreateViewHolder only creates TextViews.
     */
    static class RuleHolder extends RecyclerView.ViewHolder {
        RuleHolder(TextView itemView) {
            super(itemView);
        }
    }
}
