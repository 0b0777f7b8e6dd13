/*
 * Adapter for the filter grid on the course adjustment page. Each cell shows a card's name, and
 * the card's click flag both selects the view and turns the text red. Taps are passed on as
 * positions to an optional listener; the adapter never changes a card's flag itself, so the
 * highlight moves only when the host updates the cards and the grid is bound again.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.Card;

import java.util.List;

/**
 * 调课页的筛选格：每格一个 Card 的名字，选中的（click）高亮，点击交给 OnItemClickListener
 */
public class CourseFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<Card> mData;
    private OnItemClickListener mOnItemClickListener;

    public CourseFilterAdapter(List<Card> data) {
        this.mData = data;
    }

    public void setData(List<Card> data) {
        this.mData = data;
        // Replaces the list reference and then rebinds the whole grid.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_filter, parent, false);
        return new FilterVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Card card = mData.get(position);
        FilterVH vh = (FilterVH) holder;
        vh.tvName.setText(card.name);
        vh.tvName.setSelected(card.click);
        vh.tvName.setTextColor(ContextCompat.getColor(vh.itemView.getContext(),
                card.click ? R.color.COLOR_F13232 : R.color.COLOR_212831));
        // The position captured here is the one from bind time, so any data change must be
        // followed by a rebind for taps to map to the right card.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return mData == null ? 0 : mData.size();
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
