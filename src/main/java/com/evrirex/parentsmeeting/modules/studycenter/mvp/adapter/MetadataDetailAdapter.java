/*
 * Lists the knowledge points of a replay, taken from the teacher-detail list inside a
 * MetadataDetailInfo, and shows each title with its offset as minutes and seconds. The info object
 * is fixed at construction, and getItemCount reads its list on each call, so a null info or a null
 * list shows no rows. Clicks pass the holder's position to a listener that may be set at any time.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.MetadataDetailInfo;

/**
 * 回放知识点列表：每项是知识点名称与它在回放里的时间，点击交出位置
 */
public class MetadataDetailAdapter extends RecyclerView.Adapter<MetadataDetailAdapter.PointVH> {

    private final Activity mActivity;
    private final MetadataDetailInfo mInfo;
    private OnItemClickListener mOnItemClickListener;

    public MetadataDetailAdapter(Activity activity, MetadataDetailInfo info) {
        mActivity = activity;
        mInfo = info;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public PointVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PointVH(LayoutInflater.from(mActivity).inflate(R.layout.item_metadata_detail_point, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PointVH holder, int position) {
        // Rows exist only when getItemCount found a non-null list, so the list is read here
        // without a null check.
        MetadataDetailInfo.TeacherDetail detail = mInfo.getTeacherDetail().get(position);
        holder.tvTitle.setText(detail.getTitle());
        holder.tvTime.setText(formatOffset(detail.getOffset()));
        // A fresh listener is set on every bind. The position is read from the holder at click
        // time, so it stays correct after rows move.
        holder.itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(holder.getLayoutPosition());
                }
            }
        });
    }

    /**
     * 秒数显示为 mm:ss，不是数字时原样显示
     */
    private static String formatOffset(String offset) {
        try {
            long seconds = Long.parseLong(offset);
            // Minutes are not capped at 59: 125 gives "02:05" and 3725 gives "62:05".
            return String.format("%02d:%02d", seconds / 60, seconds % 60);
        } catch (NumberFormatException e) {
            // Non-numeric text such as "" or "12.5" is shown unchanged. A null offset also throws
            // NumberFormatException, so null is passed on to setText.
            return offset;
        }
    }

    @Override
    public int getItemCount() {
        return mInfo == null || mInfo.getTeacherDetail() == null ? 0 : mInfo.getTeacherDetail().size();
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    static class PointVH extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;

        PointVH(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_point_title);
            tvTime = itemView.findViewById(R.id.tv_point_time);
        }
    }
}
