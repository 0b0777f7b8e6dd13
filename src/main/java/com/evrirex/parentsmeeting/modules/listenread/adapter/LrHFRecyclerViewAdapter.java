/*
 * Adds an optional single header at adapter position 0 and an optional single footer right after
 * the last data item. When a header exists, data and adapter positions differ by one.
 * itemPositionInRV adds that offset and itemPositionInData removes it, and the notify overrides,
 * click handlers, view types and binding all use these two methods. getItemCount counts data plus
 * header and footer, while getDataItemCount gives the base list size alone. onCreateViewHolder
 * hands back the stored header and footer holders for the two reserved view types.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.listenread.R;

import java.util.List;

public abstract class LrHFRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder>
        extends LrBaseRecyclerViewAdapter<T, VH> {

    /**
     * These reserved types are the two lowest int values, Integer.MIN_VALUE and MIN_VALUE + 1, so
     * they cannot clash with data types counted up from 0.
     */
    public static final int ITEM_TYPE_HEADER = Integer.MIN_VALUE;
    public static final int ITEM_TYPE_FOOT = -2147483647;

    protected RecyclerView.ViewHolder headerViewHolder;
    protected RecyclerView.ViewHolder footViewHolder;

    public LrHFRecyclerViewAdapter(Context context) {
        super(context);
    }

    public void addHeaderView(View headerView) {
        if (headerView == null) {
            return;
        }
        // The first header is reported as an insert at 0. A different view replaces the holder and
        // reports a change at 0, and passing the same view again does nothing.
        if (null == headerViewHolder) {
            headerViewHolder = new HFViewHolder(headerView);
            notifyItemInserted(0);
        } else if (headerView != headerViewHolder.itemView) {
            headerViewHolder = new HFViewHolder(headerView);
            notifyItemChanged(0);
        }
    }

    public void addFootView(View footView) {
        if (footView == null) {
            return;
        }
        // The footer is always given full width and wrapped height, replacing any layout params it
        // had.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        footView.setLayoutParams(layoutParams);
        if (null == footViewHolder) {
            // This is read before the footer holder is set, so it equals the footer's new
            // position. For example, a header and 5 items give 6.
            int position = getItemCount();
            footViewHolder = new HFViewHolder(footView);
            notifyItemInserted(position);
        } else if (footView != footViewHolder.itemView) {
            footViewHolder = new HFViewHolder(footView);
            // The new footer is already set, so the last position is the footer's own.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void removeHeader() {
        if (headerViewHolder != null) {
            headerViewHolder = null;
            notifyItemRemoved(0);
        }
    }

    public void removeFoot() {
        if (footViewHolder != null) {
            footViewHolder = null;
            // This is read after the footer is cleared, so the count now equals the slot the
            // footer held. For example, a header and 5 items give 6.
            notifyItemRemoved(getItemCount());
        }
    }

    public void notifyHeadChange() {
        notifyItemChanged(0);
    }

    public void notifyFootChange() {
        notifyItemChanged(getItemCount() - 1);
    }

    public boolean isHeader(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooter(int position) {
        // The footer follows the data directly. With a header and 3 items it sits at 4; without a
        // header it sits at 3.
        return hasFooter() && position == getDataItemCount() + (hasHeader() ? 1 : 0);
    }

    public int itemPositionInData(int position) {
        // The header's position 0 maps to -1, which the click handlers reject with their >= 0
        // check.
        return position - (hasHeader() ? 1 : 0);
    }

    public int itemPositionInRV(final int position) {
        return position + (hasHeader() ? 1 : 0);
    }

    // region MyDatasSetChanged
    @Override
    public void addDatas(List<T> datas) {
        List<T> dataList = getData();
        if (dataList != null && datas != null && !datas.isEmpty()) {
            int index = dataList.size();
            dataList.addAll(datas);
            // This goes through the shifted notify method, so 2 items appended to 3 with a header
            // are reported at adapter position 4.
            notifyMyItemRangeInserted(index, datas.size());
        }
    }

    @Override
    public void notifyMyItemInserted(int position) {
        // With a header, inserting data index 3 is reported at adapter position 4.
        notifyItemInserted(itemPositionInRV(position));
    }
    
    /**
     * 用于插入多条记录
     */
    @Override
    public void notifyMyItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(itemPositionInRV(positionStart), itemCount);
    }
    
    /**
     * 单条记录移除
     */
    @Override
    public void notifyMyItemRemoved(int position) {
        notifyItemRemoved(itemPositionInRV(position));
    }
    
    /**
     * 用于移除多条记录
     */
    @Override
    public void notifyMyItemRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(itemPositionInRV(positionStart), itemCount);
    }
    
    /**
     * 单条记录刷新
     */
    @Override
    public void notifyMyItemChanged(int position) {
        notifyItemChanged(itemPositionInRV(position));
    }

    
    /**
     * 用于刷新多条记录，包括旧位置与新位置之间的记录
     */
    @Override
    public void notifyMyItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(itemPositionInRV(positionStart), itemCount);
    }
    
    /**
     * 单条记录移动
     */
    @Override
    public void notifyMyItemMoved(int fromPosition, int toPosition) {
        notifyItemMoved(itemPositionInRV(fromPosition), itemPositionInRV(toPosition));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tag_base_recyclerView_click_isItemView);
        if (tag instanceof Boolean && (Boolean) tag) {
            tag = v.getTag(R.id.tag_base_recyclerView_click);
            if (tag instanceof RecyclerView.ViewHolder) {
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) tag;
                // The listener receives the data index, but the holder passed along is the same
                // one.
                int position = itemPositionInData(holder.getAdapterPosition());
                if (getData() != null && !getData().isEmpty() && position >= 0 && position < getDataItemCount()) {
                    mOnItemClickListener.onItemClick(holder, position);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        Object tag = v.getTag(R.id.tag_base_recyclerView_click_isItemView);
        if (tag instanceof Boolean && (Boolean) tag) {
            tag = v.getTag(R.id.tag_base_recyclerView_click);
            if (tag instanceof RecyclerView.ViewHolder) {
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) tag;
                int position = itemPositionInData(holder.getAdapterPosition());
                if (getData() != null && !getData().isEmpty() && position >= 0 && position < getDataItemCount()) {
                    mOnItemLongClickListener.onItemLongClick(holder, position);
                    return true;
                }
            }
        }
        return false;
    }

    // endregion MyDatasSetChanged
    // region Adapter 方法
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The stored header and footer holders are returned instead of new ones, so their views
        // are the ones given to addHeaderView and addFootView.
        if (viewType == ITEM_TYPE_HEADER) {
            return headerViewHolder;
        } else if (viewType == ITEM_TYPE_FOOT) {
            return footViewHolder;
        }
        VH dataViewHolder = onCreateDataItemViewHolder(parent, viewType);
        return dataViewHolder== null ? new LrEmptyViewHolder(new FrameLayout(mContext)) : dataViewHolder;
    }
    
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder instanceof LrEmptyViewHolder) {
            return;
        }
        int adapterPosition = holder.getAdapterPosition();
        // Header and footer rows get no click tags and no data bind, and every row is skipped
        // while the data list is empty.
        if (isHeader(adapterPosition) || isFooter(adapterPosition) || getDataItemCount() <= 0) {
            return;
        }
        if (mOnItemClickListener != null || mOnItemLongClickListener != null) {
            holder.itemView.setTag(R.id.tag_base_recyclerView_click_isItemView, true);
            holder.itemView.setTag(R.id.tag_base_recyclerView_click, holder);
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(this);
            }
            if (mOnItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(this);
            }
        }
        //noinspection unchecked
        onBindDataItemViewHolder((VH)holder, itemPositionInData(position));
    }
    
    @Override
    public int getItemCount() {
        // For example, 4 items with both a header and a footer give 6.
        int count = getDataItemCount();
        if (hasHeader()) {
            count++;
        }
        if (hasFooter()) {
            count++;
        }
        return count;
    }
    
    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ITEM_TYPE_HEADER;
        } else if (isFooter(position)) {
            return ITEM_TYPE_FOOT;
        } else {
            // Data rows take the subclass's type for their data index.
            return getDataItemType(itemPositionInData(position));
        }
    }
    
    // endregion
    @Override
    public T getItemAt(int index) {
        return super.getItemAt(index);
    }
    
    @Override
    public void addData(int index, T data) {
        super.addData(index, data);
    }
    
    @Override
    public void removeData(int index) {
        super.removeData(index);
    }
    
    @Override
    public void updateData(int index, T replacer) {
        super.updateData(index, replacer);
    }
    
    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    public int getDataItemCount() {
        // This reaches the base count, which is the list size, because getItemCount in this class
        // adds the header and footer.
        return super.getItemCount();
    }

    public boolean hasHeader() {
        return headerViewHolder != null;
    }
    
    public boolean hasFooter() {
        return footViewHolder != null;
    }

    protected static class HFViewHolder extends RecyclerView.ViewHolder {
        public HFViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 获取item布局的类型, 从零开始
     * @param position item.pos
     * @return int 布局的类型，为从0开始，不要设置为{@link #ITEM_TYPE_HEADER}和{@link #ITEM_TYPE_FOOT}
     */
    public abstract int getDataItemType(int position);
    public abstract VH onCreateDataItemViewHolder(ViewGroup parent, int viewType);
    /**
     * 对ItemView的数据绑定
     * @param holder ViewHolder
     * @param position item.pos
     */
    public abstract void onBindDataItemViewHolder(VH holder, int position);
}
