/*
 * Lists teacher-introduction lines, one text row per string, with an optional bullet image before
 * each line.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.contentcenter.R;

import java.util.List;

/**
 * intro: 老师详情页介绍
 */
public class CreatorTeacherIntroduceContentAdapter extends RecyclerView.Adapter<CreatorTeacherIntroduceContentAdapter.ViewHolder> {
    private final List<String> contents;

    /**
     * True shows the bullet on every row; false hides it on every row.
     */
    private final boolean format;

    public CreatorTeacherIntroduceContentAdapter(@NonNull List<String> contents, boolean format) {
        this.contents = contents;
        this.format = format;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.creator_teacher_introduce_content_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions at or beyond the list size are skipped, leaving the row as inflated or as it
        // was last bound.
        if (position < contents.size()) {
            if (format) {
                holder.ivPoint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the bullet's space in the layout even when it
                // is hidden.
                holder.ivPoint.setVisibility(View.INVISIBLE);
            }

            holder.tvTeacherIntroduceContent.setText(contents.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list held by reference, so the count reflects its size at each call.
        return contents.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvTeacherIntroduceContent;
        public final ImageView ivPoint;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTeacherIntroduceContent = itemView.findViewById(R.id.tv_teacher_detail_introduce_content);
            ivPoint = itemView.findViewById(R.id.iv_point);
        }
    }
}
