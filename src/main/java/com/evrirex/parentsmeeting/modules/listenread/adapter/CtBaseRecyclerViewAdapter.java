/*
 * Generic base for RecyclerView adapters that keeps rows in a list it owns and edits that list
 * through add, remove and update helpers, each of which fires the matching fine-grained notify
 * call. Creating and binding rows is left to subclasses through onCreateDataItemViewHolder and
 * onBindDataItemViewHolder. While binding, it tags each row view with its holder and registers
 * itself as the click and long-click listener, so a tap can be mapped back to the holder's current
 * adapter position before the item listener is called. A subclass that returns no holder gets an
 * empty placeholder row, which is never bound.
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
 * T is the row item type and VH is the concrete holder that subclasses create; binding casts each
 * holder to VH without a check.
 */
public abstract class CtBaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder>
        extends XesBuryRecyclerViewAdapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Row list, created empty in the constructor; setData copies into it and does not keep the
     * caller's list.
     */
    protected List<T> mList;
    public Context mContext;
    protected LayoutInflater layoutInflater;
    public OnItemClickListener mOnItemClickListener;
    public OnItemLongClickListener mOnItemLongClickListener;

    public CtBaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
        if (mList == null) {
            mList = new ArrayList<>();
        }
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * A null argument is ignored and the current rows stay. The input is copied before clearing so
     * that passing getData() itself still works; otherwise clear would empty the very list about
     * to be re-added.
     */
    public void setData(List<T> lists) {
        if (lists != null) {
            List<T> items = new ArrayList<>(lists);
            if (!mList.isEmpty()) {
                mList.clear();
            }
            mList.addAll(items);
            notifyDataSetChanged();
        }
    }

    public List<T> getData() {
        return mList;
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns null, rather than throwing, for a negative or past-the-end position.
     */
    public T getItemAt(int pos) {
        if (mList == null || pos < 0 || pos >= mList.size()) {
            return null;
        }
        return mList.get(pos);
    }

    public boolean isEmpty() {
        return mList == null || mList.size() <= 0;
    }

    /**
     * Inserts only when pos is below the current size, shifting later rows down; a pos equal to
     * the size is ignored, so appending goes through addData(T).
     */
    public void addData(int pos, T t) {
        if (mList == null || t == null) {
            return;
        }
        if (pos < mList.size()) {
            mList.add(pos, t);
            notifyMyItemInserted(pos);
        }
    }

    public void addData(T t) {
        if (mList == null || t == null) {
            return;
        }
        // The old size is the new item's index; for example, with 3 rows the item lands at
        // position 3.
        int oldSize = mList.size();
        mList.add(t);
        notifyMyItemInserted(oldSize);
    }

    public void addDatas(List<T> lists) {
        if (mList == null || lists == null || lists.isEmpty()) {
            return;
        }
        // New items occupy oldSize through oldSize + n - 1; with 5 rows and 2 added, the notified
        // range starts at 5 with a count of 2.
        int oldSize = mList.size();
        mList.addAll(lists);
        notifyMyItemRangeInserted(oldSize, lists.size());
    }

    public void removeData(int pos) {
        if (mList == null) {
            return;
        }
        if (pos < mList.size()) {
            mList.remove(pos);
            notifyMyItemRemoved(pos);
        }
    }

    public void removeData(T t) {
        if (mList == null || t == null) {
            return;
        }
        // The index is found before removal, because afterwards indexOf would no longer find the
        // item. Both indexOf and remove act on the first equal element, so the notified position
        // matches the removed row. An absent item removes nothing and notifies nothing.
        int itemIndex = getItemIndex(t);
        mList.remove(t);
        if (itemIndex != -1) {
            notifyMyItemRemoved(itemIndex);
        }
    }

    public int getItemIndex(T t) {
        List<T> list = getData();
        if (t == null || list == null || list.isEmpty()) {
            return -1;
        }
        return list.indexOf(t);
    }

    /**
     * removeAll drops every element equal to any given one, wherever it sits, so a full refresh is
     * sent instead of per-row removals.
     */
    public void removeDatas(List<T> lists) {
        if (mList == null || mList.isEmpty()) {
            return;
        }
        mList.removeAll(lists);
        notifyMyDataSetChanged();
    }

    /**
     * Positions at or past the size are ignored; a null item is accepted and replaces the row.
     */
    public void updateData(int pos, T t) {
        if (mList == null || pos >= mList.size()) {
            return;
        }

        mList.set(pos, t);
        notifyMyItemChanged(pos);
    }

    /**
     * 原生的notify***() 方法必须由主线程调用
     */

    public void notifyMyItemInserted(int pos) {
        notifyItemInserted(pos);
    }

    public void notifyMyItemRangeInserted(int pos, int itemCount) {
        notifyItemRangeInserted(pos, itemCount);
    }

    public void notifyMyItemRemoved(int pos) {
        notifyItemRemoved(pos);
    }

    public void notifyMyItemRangeRemoved(int pos, int itemCount) {
        notifyItemRangeRemoved(pos, itemCount);
    }

    public void notifyMyItemChanged(int pos) {
        notifyItemChanged(pos);
    }

    public void notifyMyItemRangeChanged(int pos, int itemCount) {
        notifyItemRangeChanged(pos, itemCount);
    }

    public void notifyMyItemMoved(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    public void notifyMyDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * Acts only on row views tagged in onBindViewHolder. The position is read from the holder at
     * click time, not captured at bind time, so rows inserted or removed since the bind are
     * accounted for. A holder no longer in the adapter reports a negative position and is skipped.
     * The analytics call runs on every click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Object object = v.getTag(R.id.tag_base_recyclerView_click_isItemView);
        if (object instanceof Boolean) {
            boolean isItemView = (Boolean) object;
            if (isItemView) {
                object = v.getTag(R.id.tag_base_recyclerView_click);
                if (object instanceof RecyclerView.ViewHolder) {
                    RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) object;
                    int position = viewHolder.getAdapterPosition();
                    if (getData() != null && !getData().isEmpty()) {
                        if (position >= 0 && position < getItemCount()) {
                            mOnItemClickListener.onItemClick(viewHolder, position);
                        }
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Mirrors onClick, but returns true (consuming the long press) only when the item listener was
     * called; any failed check returns false.
     */
    @Override
    public boolean onLongClick(View v) {
        Object object = v.getTag(R.id.tag_base_recyclerView_click_isItemView);
        if (object instanceof Boolean) {
            boolean isItemView = (Boolean) object;
            if (isItemView) {
                object = v.getTag(R.id.tag_base_recyclerView_click);
                if (object instanceof RecyclerView.ViewHolder) {
                    RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) object;
                    int position = viewHolder.getAdapterPosition();
                    if (getData() != null && !getData().isEmpty()) {
                        if (position < 0 || position >= getItemCount()) {
                            return false;
                        }
                        mOnItemLongClickListener.onItemLongClick(viewHolder, position);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * If the subclass returns null, a bare FrameLayout wrapped in a CtEmptyViewHolder is used so
     * RecyclerView still gets a holder; such rows are skipped when binding.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = onCreateDataItemViewHolder(parent, viewType);
        if (viewHolder == null) {
            View emptyView = new FrameLayout(mContext);
            viewHolder = new CtEmptyViewHolder(emptyView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null || holder instanceof CtEmptyViewHolder) {
            return;
        }
        // Listeners are attached only if one was registered before this bind, so rows already on
        // screen pick up a later-registered listener only when rebound.
        if (mOnItemClickListener != null || mOnItemLongClickListener != null) {
            holder.itemView.setTag(R.id.tag_base_recyclerView_click_isItemView, true);
            // Stores the holder on the view so the shared onClick and onLongClick can tell which
            // row was tapped.
            holder.itemView.setTag(R.id.tag_base_recyclerView_click, holder);
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(this);
            }
            if (mOnItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(this);
            }
        }
        onBindDataItemViewHolder((VH) holder, position);
    }

    /**
     * An empty payload list means a full rebind and is passed to the superclass. A non-empty list
     * goes only to the partial-bind hook, which skips the click tagging done in the two-argument
     * version.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (!(holder instanceof CtEmptyViewHolder)) {
            onBindDataItemViewHolder((VH) holder, position, payloads);
        }
    }

    public abstract VH onCreateDataItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDataItemViewHolder(VH holder, int position);

    /**
     * Partial-bind hook for payload updates; it does nothing unless overridden.
     */
    public void onBindDataItemViewHolder(VH holder, int position, List<Object> payloads) {

    }

    @Override
    public void itemBuryShow(int position) {

    }
}
