/*
 * Lists courses in a RecyclerView and picks a holder for each row from its CourseInfo item type.
 * Type 3 gives the no-more footer, 5 an empty-state picture, and anything else a course row that
 * reports clicks to the RecordItemClickListener. Course and footer rows delegate binding to their
 * holders, passing the position and the CourseInfo.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder.HideCourseViewHolder;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder.StudyNoMoreViewHolder;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.RecordItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HidedCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    /**
     * Starts as an empty list so getItemCount works before any data arrives; it is later replaced
     * by reference.
     */
    private List<CourseInfo> mData = new ArrayList<>();
    private RecordItemClickListener mListener;

    public HidedCourseAdapter(Activity mContext, RecordItemClickListener listener) {
        this.mContext = mContext;
        this.mListener = listener;
    }

    /**
     * Replaces the list and redraws at once, unlike setData.
     */
    public void notifyDataSetChanged(List<CourseInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifying; the caller must refresh the adapter afterwards, or the
     * view keeps the old count and rows.
     */
    public void setData(List<CourseInfo> data) {
        this.mData = data;
    }

    /**
     * 创建ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The empty-state row inflates from the parent's context; the other rows inflate from the
        // stored Activity, which their holders also receive.
        if (viewType == 5) {
            return new EmptyVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_hide_course_empty, parent, false));
        } else if (viewType == 3) {
            //无更多数据
            return new StudyNoMoreViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.item_study_center_no_more_view, parent, false), mContext);
        }
        return new HideCourseViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_study_course_info_view, parent, false), mContext, mListener);
    }

    /**
     * Item数据绑定
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyVH) {
            // Placeholder and error are the same drawable, so the empty state shows that picture
            // whichever one the loader displays.
            ImageLoader.with(mContext)
                    .placeHolder(R.drawable.pic_how_to_hide_course)
                    .error(R.drawable.pic_how_to_hide_course)
                    .load("")
                    .into(((EmptyVH) holder).ivIntroduction);
        } else if (holder instanceof HideCourseViewHolder) {
            ((HideCourseViewHolder) holder).onBindData(position, mData.get(position));
        } else if (holder instanceof StudyNoMoreViewHolder) {
            ((StudyNoMoreViewHolder) holder).onBindData(position, mData.get(position));
        }

    }

    /**
     * @return 返回Item总条数
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (XesEmptyUtils.isEmpty(mData)) {
            return 5;
        }
        return mData.get(position).getItemType();
    }

    /**
     * Holder for the empty-state row; it holds only the introduction image.
     */
    static class EmptyVH extends RecyclerView.ViewHolder {
        ImageView ivIntroduction;

        public EmptyVH(@NonNull View itemView) {
            super(itemView);
            ivIntroduction = itemView.findViewById(R.id.iv_introduction);
        }

    }

}
