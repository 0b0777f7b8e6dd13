/*
 * Lists course comments in a RecyclerView, binding each CommentInfo's name, content, time and like
 * count into one row. The adapter keeps its own copy of the comments. Tapping the like text flips
 * that item's flag and count in the copy, redraws the rows, and then reports only the comment id
 * to the OnItemClickListener. Type 1 caps the list at three rows.
 */
package com.evrirex.contentcommon.comment.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.dialog.entity.CommentInfo;
import com.evrirex.contentcommon.comment.dialog.entity.CommentRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程留言列表：每条显示留言人、内容、时间和点赞；点赞交给页面
 * type 1 为详情页的精选留言，2 为留言页的列表
 */
public class CourseCommentListAdpater extends RecyclerView.Adapter<CourseCommentListAdpater.ViewHolder> {
    /**
     * Holds the adapter's own copy of the data; the list passed in is copied, never kept.
     */
    private final List<CommentInfo> mData = new ArrayList<>();
    private final int type;
    private final CommentRequest commentRequest;
    /**
     * May be null; in that case a like tap still changes the local count but sends nothing.
     */
    private OnItemClickListener onItemClickListener;

    public CourseCommentListAdpater(List<CommentInfo> data, int type, CommentRequest commentRequest) {
        this.type = type;
        this.commentRequest = commentRequest;
        setData(data);
    }

    public void setData(List<CommentInfo> data) {
        // Passing mData itself skips the clear, which would otherwise empty the list before addAll
        // copies it back. A null argument leaves the list empty.
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_comment_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is final so the click listener changes this exact object even after the row is
        // rebound to another item.
        final CommentInfo info = mData.get(position);
        holder.tvName.setText(info.getUserName());
        holder.tvContent.setText(info.getContent());
        holder.tvTime.setText(info.getTime());
        holder.tvLike.setText(String.valueOf(info.getLikeNum()));
        // The selected state shows whether the current user has liked the comment.
        holder.tvLike.setSelected(info.isLike());
        holder.tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count changes at once; the request does not wait for its answer.
                if (info.isLike()) {
                    // Toggles the flag and adjusts the count by one: 12 liked becomes 11 not
                    // liked, and 12 not liked becomes 13 liked.
                    info.setLike(false);
                    info.setLikeNum(info.getLikeNum() - 1);
                    if (onItemClickListener != null) {
                        onItemClickListener.unLike(info.getId());
                    }
                } else {
                    info.setLike(true);
                    info.setLikeNum(info.getLikeNum() + 1);
                    if (onItemClickListener != null) {
                        onItemClickListener.like(info.getId());
                    }
                }
                // Redraws every row so the new count and selected state appear.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Any type other than 1 shows the whole list. For example, 5 comments with type 1 show 3 rows.
     */
    @Override
    public int getItemCount() {
        // The detail page shows at most three.
        return type == 1 ? Math.min(3, mData.size()) : mData.size();
    }

    /**
     * Caches the four text views of a row so binding does not look them up each time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvContent;
        final TextView tvTime;
        final TextView tvLike;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_course_comment_message_name);
            tvContent = itemView.findViewById(R.id.tv_course_comment_message_content);
            tvTime = itemView.findViewById(R.id.tv_course_comment_message_time);
            tvLike = itemView.findViewById(R.id.tv_course_comment_message_like);
        }
    }

    /**
     * Called after the local like state has already changed; each method receives only the
     * comment's id.
     */
    public interface OnItemClickListener {
        void like(String commentId);

        void unLike(String commentId);
    }
}
