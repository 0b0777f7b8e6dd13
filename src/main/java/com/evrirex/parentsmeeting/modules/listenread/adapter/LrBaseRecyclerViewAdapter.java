/*
 * Base RecyclerView adapter that owns a list of items and offers helpers to add, remove, replace
 * and clear items, each sending the matching change notification. Subclasses only create and bind
 * their data holders. If a subclass returns null, onCreateViewHolder uses an empty placeholder,
 * and binding then skips it. Click routing works by tagging each bound item view with a flag and
 * its own holder, which onClick and onLongClick read back to find the position. All position-based
 * helpers report through the notifyMy methods, so a subclass can shift every reported position in
 * one place.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.ui.adapter.XesBuryRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerViewAdapter 父类
 */
public abstract class LrBaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder>
        extends XesBuryRecyclerViewAdapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {
    public Context mContext;
    /**
     * setData and clearData change this list's contents rather than replacing it. The list
     * returned by getData is therefore the live backing list, and edits made through it send no
     * notification.
     */
    protected List<T> mList;
    protected LayoutInflater layoutInflater;
    /**
     * Item的单机的监听
     */
    public OnItemClickListener mOnItemClickListener;
    /**
     * Item的长按的监听
     */
    public OnItemLongClickListener mOnItemLongClickListener;

    public LrBaseRecyclerViewAdapter(Context context) {
        mContext = context;
        // mList has no initialiser, so it is still null here and a new list is always created.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }
    
    /**
     * 刷新布局，只用于刷新整个内容。
     *
     * @param data data
     */
    public void setData(List<T> data) {
        // A null argument keeps the current items. The copy is taken before clearing, so passing
        // getData() itself still works; clearing first would empty the source.
        if (data != null) {
            List<T> items = new ArrayList<>(data);
            if (!mList.isEmpty()) {
                mList.clear();
            }
            mList.addAll(items);
            notifyDataSetChanged();
        }
    }
    
    /**
     * 获取adapter list 里面的数据
     *
     * @return list data
     */
    public List<T> getData() {
        return mList;
    }
    
    /**
     * 清空Adapter中间所有的Item
     */
    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }
    
    /**
     * 获取index位置的Entity
     *
     * @param index index
     * @return entity
     */
    public T getItemAt(int index) {
        // Negative or too-large indices give null instead of throwing, which lets bind code return
        // early on null.
        if (mList == null || index < 0 || index >= mList.size()) {
            return null;
        }
        return mList.get(index);
    }
    
    /**
     * list 是否位null 或者 大小为0
     *
     * @return tru or false
     */
    public boolean isEmpty() {
        return (mList == null || mList.size() <= 0);
    }
    
    /**
     * 增加一个数据，在index的位置
     *
     * @param index:位置
     * @param data：添加的数据
     */
    public void addData(int index, T data) {
        // Only indices below the current size pass this check, so this overload cannot append at
        // the end; addData(T) does that.
        if (mList != null && data != null && index < mList.size()) {
            mList.add(index, data);
            notifyMyItemInserted(index);
        }
    }
    
    /**
     * 在List的后面添加输入的数据
     *
     * @param toAdd data
     */
    public void addData(T toAdd) {
        if (mList != null && toAdd != null) {
            // The old size, read before adding, is the new item's position.
            int index = mList.size();
            mList.add(toAdd);
            notifyMyItemInserted(index);
        }
    }
    
    /**
     * 在List的后面添加list
     *
     * @param datas 要添加的List对象
     */
    public void addDatas(List<T> datas) {
        // An empty list is ignored, so no zero-length insert is ever reported.
        if (mList != null && datas != null && !datas.isEmpty()) {
            int index = mList.size();
            mList.addAll(datas);
            notifyMyItemRangeInserted(index, datas.size());
        }
    }
    
    /**
     * 移除相应位置的data
     *
     * @param index:位置
     */
    public void removeData(int index) {
        if (mList != null && index < mList.size()) {
            mList.remove(index);
            notifyMyItemRemoved(index);
        }
    }
    
    /**
     * 移除List中的item
     *
     * @param item data
     */
    public void removeData(T item) {
        if (mList != null && item != null) {
            // The index is found before removing, so the notification names the slot the item
            // held. List.remove drops the first equal element, the same one indexOf finds.
            int index = getItemIndex(item);
            mList.remove(item);
            if(index != -1) {
                notifyMyItemRemoved(index);
            }
        }
    }
    
    /**
     * 获取item所在的index，如果List不包含返回-1
     *
     * @param item data
     * @return index
     */
    public int getItemIndex(T item) {
        List<T> lists = getData();
        // Returns -1 for a null item or an empty list without searching.
        return item == null || lists == null || lists.isEmpty() ? -1 : lists.indexOf(item);
    }
    
    /**
     * 移除数组中数据
     *
     * @param datas 被移除的数据的集合
     */
    public void removeDatas(List<T> datas) {
        if (mList != null && !mList.isEmpty()) {
            mList.removeAll(datas);
            // A full refresh is used because the removed items may be scattered across the list.
            notifyMyDataSetChanged();
        }
    }
    
    /**
     * 替换index位置的数据
     *
     * @param index    index
     * @param replacer replacer
     */
    public void updateData(int index, T replacer) {
        if (mList != null && index < mList.size()) {
            mList.set(index, replacer);
            notifyMyItemChanged(index);
        }
    }
    
    /**
     * 单条记录插入
     */
    public void notifyMyItemInserted(int position) {
        // Every position-based helper above reports through these methods, which lets a subclass
        // shift all positions by overriding them.
        notifyItemInserted(position);
    }
    
    /**
     * 用于插入多条记录
     */
    public void notifyMyItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }
    
    /**
     * 单条记录移除
     */
    public void notifyMyItemRemoved(int position) {
        notifyItemRemoved(position);
    }
    
    /**
     * 用于移除多条记录
     */
    public void notifyMyItemRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount);
    }
    
    /**
     * 单条记录刷新
     */
    public void notifyMyItemChanged(int position) {
        notifyItemChanged(position);
    }
    
    /**
     * 单条记录刷新，携带payload数据
     */
    public void notifyMyItemChanged(int position, Object payload) {
        notifyItemChanged(position, payload);
    }
    
    /**
     * 用于刷新多条记录，包括旧位置与新位置之间的记录
     */
    public void notifyMyItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }
    
    /**
     * 单条记录移动
     */
    public void notifyMyItemMoved(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }
    
    /**
     * 整个刷新
     */
    public void notifyMyDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The isItemView flag is set only in onBindViewHolder when a listener is registered. Views
        // without it do nothing here but are still tracked.
        Object tag = v.getTag(R.id.tag_base_recyclerView_click_isItemView);
        if (tag instanceof Boolean && (Boolean) tag) {
            tag = v.getTag(R.id.tag_base_recyclerView_click);
            if (tag instanceof RecyclerView.ViewHolder) {
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) tag;
                // getAdapterPosition gives -1 while the holder has no position in the current
                // layout, which the >= 0 check rejects.
                int position = holder.getAdapterPosition();
                if (getData() != null && !getData().isEmpty() && position >= 0 && position < getItemCount()) {
                    // The click listener is attached only when this listener was non-null at bind
                    // time, which is why it is called without a null check.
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
                int position = holder.getAdapterPosition();
                if (getData() != null && !getData().isEmpty() && position >= 0 && position < getItemCount()) {
                    mOnItemLongClickListener.onItemLongClick(holder, position);
                    // Returning true consumes the long press; false lets the view's default
                    // handling go on.
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 设置Item的点击事件的监听
     *
     * @param listener 点击事件的监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * 点击事件的响应
         * @param holder item view holder
         * @param position 位置
         */
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * 设置Item的长按监听
     *
     * @param listener 长按监听
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public interface OnItemLongClickListener {
        /**
         * 长按事件的响应
         * @param holder item view holder
         * @param position 位置
         */
        void onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VH dataViewHolder = onCreateDataItemViewHolder(parent, viewType);
        // A null holder from the subclass is replaced by an empty FrameLayout holder, so
        // RecyclerView always receives a holder.
        return dataViewHolder == null ? new LrEmptyViewHolder(new FrameLayout(mContext)) : dataViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder instanceof LrEmptyViewHolder) {
            return;
        }
        // The view is tagged with the flag and its holder only when at least one listener exists.
        // onClick and onLongClick need both tags.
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
        onBindDataItemViewHolder((VH) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads, RecyclerView's default full bind runs, which calls the two-argument
        // method above. With payloads, only the partial hook runs, and it sets no click tags.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (!(holder instanceof LrEmptyViewHolder)) {
            //noinspection unchecked
            onBindDataItemViewHolder((VH) holder, position, payloads);
        }
    }

    public abstract void onBindDataItemViewHolder(VH holder, int position);
    /**
     * Does nothing by default, so payload updates leave the row unchanged unless a subclass
     * overrides this.
     */
    public void onBindDataItemViewHolder(VH holder, int position, List<Object> payloads) {

    }
    public abstract VH onCreateDataItemViewHolder(ViewGroup parent, int viewType);
    @Override
    public void itemBuryShow(int position) {
    }
}
