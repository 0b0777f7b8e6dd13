/*
 * Wraps the view binding of one comment row. The holder's item view is the binding root, so views
 * are reached through the public binding field rather than looked up by id.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.viewholder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.creative.databinding.CtLiteracyItemCommentListBinding;

/**
 * 一条评论
 */
public class CtLiteracyDetailCommentViewHolder extends RecyclerView.ViewHolder {
    public CtLiteracyItemCommentListBinding binding;

    public CtLiteracyDetailCommentViewHolder(@NonNull CtLiteracyItemCommentListBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
