/*
 * Keeps a list of items for a RecyclerView, offers helpers that edit that list and report each
 * change to the view, and routes item taps to two listener interfaces. Subclasses create holders
 * in onCreateDataItemViewHolder and bind them in onBindDataItemViewHolder; when creation returns
 * null, an empty placeholder holder is used and never bound. At bind time each item view is tagged
 * with its holder and a flag. The adapter itself is the click and long-click listener, and it
 * reads those tags back to find the item's current position.
 */
package com.evrirex.parentsmeeting.modules.creative.common.base.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.newdiscover.viewholder.CtEmptyViewHolder;
import com.evrirex.ui.adapter.XesBuryRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the item type and VH the subclass's holder type; the base adapter is typed on plain
 * RecyclerView.ViewHolder so the placeholder holder can also be returned.
 */
public abstract class CtBaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends
        XesBuryRecyclerViewAdapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    public Context mContext;
    protected LayoutInflater layoutInflater;

    protected List<T> mList;

    public OnItemClickListener mOnItemClickListener;
    public OnItemLongClickListener mOnItemLongClickListener;
    
    public CtBaseRecyclerViewAdapter(Context context) {
        mContext = context;
        if (mList == null) {
            mList = new ArrayList<>();
        }
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * The input is copied before the list is cleared, so setData(getData()) keeps its items
     * instead of clearing its own source; a null input is ignored and nothing is redrawn.
     */
    public void setData(List<T> mList) {
        if (mList != null) {
            List<T> items = new ArrayList<>(mList);
            if (!this.mList.isEmpty()) {
                this.mList.clear();
            }
            this.mList.addAll(items);
            notifyDataSetChanged();
        }
    }

    //返回集合数据
    public List<T> getData() {
        // Returns the live list, so edits made through it reach the view only after a later notify
        // call.
        return mList;
    }

    //清除集合
    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    //返回对应position的item
    public T getItemAt(int position) {
        if (mList != null && position >= 0 && position < mList.size())
            return mList.get(position);
        else
            return null;
    }

    //返回集合是否为空
    public boolean isEmpty() {
        return mList == null || mList.size() <= 0;
    }

    //添加元素， position 小于 集合长度时
    public void addData(int position, T t) {
        // The position must be below the current size, so inserting at size, meaning appending, is
        // ignored here; use addData(T) for that.
        if (mList != null && t != null && position < mList.size()) {
            mList.add(position, t);
            notifyMyItemInserted(position);
        }
    }

    //添加元素，添加在集合末位
    public void addData(T t) {
        if (mList != null && t != null) {
            // The size is read before adding, so with 3 items the new one is reported at position
            // 3.
            int position = mList.size();
            mList.add(t);
            notifyMyItemInserted(position);
        }
    }

    //添加多个元素，添加在集合末位
    public void addDatas(List<T> list) {
        if (mList != null && list != null && !list.isEmpty()) {
            // With 3 items and 2 added, the view is told of a 2-item range starting at 3.
            int positionStart = mList.size();
            mList.addAll(list);
            notifyMyItemRangeInserted(positionStart, list.size());
        }
    }

    //删除元素，当 position 小于集合大小时
    public void removeData(int position) {
        if (mList != null && position < mList.size()) {
            mList.remove(position);
            notifyMyItemRemoved(position);
        }
    }

    /**
     * 删除指定元素
     */
    public void removeData(T t){
        if (mList != null && t != null) {
            // The index is taken before removing, because afterwards indexOf would miss the item
            // or find a later duplicate; List.remove drops the first equal element, which is the
            // same one indexOf reports.
            int position = getItemIndex(t);
            mList.remove(t);
            if (position != -1){
                notifyMyItemRemoved(position);
            }
        }
    }

    /**
     * 获取指定元素下标
     */
    public int getItemIndex(T t) {
        List<T> list = getData();
        if (t == null || list == null || list.isEmpty()) {
            return -1;
        } else {
            return list.indexOf(t);
        }
    }

    //删除多个元素
    public void removeDatas(List<T> list) {
        if (mList != null && !mList.isEmpty()) {
            // removeAll drops every equal element, and those may be scattered, so the whole set is
            // refreshed rather than single positions.
            mList.removeAll(list);
            notifyMyDataSetChanged();
        }
    }

    //更新某一元素， position 小于集合大小时
    public void updateData(int position, T t) {
        if (mList != null && position < mList.size()) {
            // A null t is accepted here, unlike in the add methods.
            mList.set(position, t);
            notifyMyItemChanged(position);
        }
    }

    /**
     * Every edit helper except setData and clearData reports through these wrappers, so overriding
     * one changes how those edits reach the view.
     */
    public void notifyMyItemInserted(int position) {
        notifyItemInserted(position);
    }

    public void notifyMyItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void notifyMyItemRemoved(int position) {
        notifyItemRemoved(position);
    }

    public void notifyMyItemRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void notifyMyItemChanged(int position) {
        notifyItemChanged(position);
    }

    public void notifyMyItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }

    public void notifyMyItemMoved(int fromPosition, int fromToPosition) {
        notifyItemMoved(fromPosition, fromToPosition);
    }

    public void notifyMyDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The flag and holder tags come from onBindViewHolder. The position is read from
        // getAdapterPosition at click time because items may have moved since binding; a position
        // of -1 fails the range check.
        Object isClickItem = v.getTag(R.id.tag_base_recyclerView_click_isItemView);
        if (isClickItem instanceof Boolean) {
            if ((boolean) isClickItem) {
                Object tagObject = v.getTag(R.id.tag_base_recyclerView_click);
                if (tagObject != null && tagObject instanceof RecyclerView.ViewHolder) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) tagObject;
                    int position = holder.getAdapterPosition();
                    if (getData() != null && !getData().isEmpty() && position >= 0
                            && position < getItemCount()) {
                        mOnItemClickListener.onItemClick(holder, position);
                    }
                }
            }
        }
        // The analytics helper records the click whether or not a listener ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true, consuming the event, only after the listener has run; otherwise false lets
        // normal long-press handling go on.
        Object isClickItem = v.getTag(R.id.tag_base_recyclerView_click_isItemView);
        if (isClickItem instanceof Boolean) {
            if ((boolean) isClickItem) {
                Object tagObject = v.getTag(R.id.tag_base_recyclerView_click);
                if (tagObject != null && tagObject instanceof RecyclerView.ViewHolder) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) tagObject;
                    int position = holder.getAdapterPosition();
                    if (getData() != null && !getData().isEmpty() && position >= 0
                            && position < getItemCount()) {
                        mOnItemLongClickListener.onItemLongClick(holder, position);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //设置短击监听并处理item点击事件
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    //设置长击监听并处理item长击事件
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VH vh = onCreateDataItemViewHolder(parent, viewType);
        if (vh == null) {
            // A null holder from the subclass becomes a bare FrameLayout placeholder, which the
            // bind methods skip.
            return new CtEmptyViewHolder(new FrameLayout(mContext));
        } else {
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null && !(holder instanceof CtEmptyViewHolder)) {
            // Listeners are attached only when they are set at bind time, so a listener set later
            // reaches views only once they are bound again.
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
            // The cast relies on onCreateDataItemViewHolder being the only source of holders other
            // than the placeholder.
            onBindDataItemViewHolder((VH) holder, position);
        }
    }

    public abstract VH onCreateDataItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDataItemViewHolder(VH holder, int position);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, the superclass delegates to the two-argument onBindViewHolder for a
        // full bind; payloads go to the partial-bind hook instead.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (!(holder instanceof CtEmptyViewHolder)) {
            onBindDataItemViewHolder((VH)holder, position, payloads);
        }
    }

    /**
     * Empty by default, so a payload-only change redraws nothing unless a subclass overrides this.
     */
    public void onBindDataItemViewHolder(VH holder, int position, List<Object> payloads) {

    }

    @Override
    public void itemBuryShow(int position) {

    }

    /**
     * Receives the holder and its current adapter position, already checked to be within the list.
     */
    public interface OnItemClickListener {
        // holder 短按事件监听

        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Called only after the same position check as the click listener; the long press then counts
     * as handled.
     */
    public interface OnItemLongClickListener {
        // holder 长按事件监听
        void onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }

}
