/*
 * Holds the comment list's state row and finds the retry view once, at creation, so binding code
 * only has to wire its click.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.creative.R;

/**
 * 评论区的状态行（加载中、空、无网络、服务器异常）；错误行有“重新加载”
 */
public class CtLiteracyDetailCommentPageStateViewHolder extends RecyclerView.ViewHolder {
    public View retryView;

    public CtLiteracyDetailCommentPageStateViewHolder(@NonNull View itemView) {
        super(itemView);
        // This is null if the inflated layout lacks this id.
        retryView = itemView.findViewById(R.id.tv_page_state_retry);
    }
}
