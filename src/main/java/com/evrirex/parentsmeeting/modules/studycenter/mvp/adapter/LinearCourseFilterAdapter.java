/*
 * Shows a list of Card filter options, one text row each. A card whose isClick flag is set is
 * drawn bold in the eb002a colour. Other cards use the 212831 colour, and the card with an empty
 * id is still bold. Taps report the row's layout position to the OnItemClickListener. The adapter
 * never changes isClick itself, so selection changes come from the caller updating the cards and
 * calling setData.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Card;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class LinearCourseFilterAdapter extends RecyclerView.Adapter {
    /**
     * Caller's list, held by reference; getItemCount and binding assume it is non-null.
     */
    protected List<Card> mData;

    public LinearCourseFilterAdapter(List<Card> data) {
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_linear_course_filter, parent, false);
        return new FilterVH(view);
    }

    private LinearCourseFilterAdapter.OnItemClickListener mOnItemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is created as a FilterVH, so this cast holds.
        FilterVH filterVH = (FilterVH) holder;
        filterVH.tvSon.setText(mData.get(position).getName());
        if (mData.get(position).isClick()) {
            filterVH.tvSon.setTextColor(ContextUtil.getContext().getResources().getColor(R.color.studycenter_color_eb002a));
            filterVH.tvSon.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            filterVH.tvSon.setTextColor(ContextUtil.getContext().getResources().getColor(R.color.studycenter_color_212831));
            // 默认选中的全部（id 为空 ）加粗
            if (TextUtils.isEmpty(mData.get(position).getId())) {
                filterVH.tvSon.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                filterVH.tvSon.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    /**
     * 刷新数据
     */
    public void setData(List<Card> data) {
        // Replaces the list reference and redraws every row, which is how a changed selection
        // becomes visible.
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(LinearCourseFilterAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Inner, not static, so its click handler can read the adapter's current listener.
     */
    public class FilterVH extends RecyclerView.ViewHolder {
        private RelativeLayout tvParent;
        private TextView tvSon;

        @SuppressLint("CheckResult")
        public FilterVH(View itemView) {
            super(itemView);
            tvSon = itemView.findViewById(R.id.tv_name);

            // Registered once per holder, not on each bind. Both getLayoutPosition and the
            // listener field are read at tap time, so the reported index follows recycling and a
            // listener set after the rows exist still receives taps.
            RxViewUtils.clicks(itemView, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
