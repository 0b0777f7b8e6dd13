/*
 * Shows a fixed list of header views before a subclass's data items and a list of footer views
 * after them in one RecyclerView. Header and footer holders are built once from ready-made views,
 * stored in two lists and handed back by onCreateViewHolder, with the list index encoded in the
 * view type. Adapter positions run headers first, then data, then footers, so every position is
 * translated between adapter and data index. Base-class notifications and item clicks are shifted
 * by the header count, and subclasses supply data view types, holders and binding through data
 * indices.
 */
package com.evrirex.parentsmeeting.modules.creative.common.base.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.newdiscover.viewholder.CtEmptyViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 支持头部和尾部的Adapter，头部和尾部不支持类型，如果需要类型，则需要在数据项里面自己维护
 * 数据项的索引为0，然后依次增加
 */

public abstract class CtHFRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends CtBaseRecyclerViewAdapter<T, VH> {

    /**
     * Header view types are 1000 plus the header's list index, so the third header (index 2) gets
     * type 1002 and onCreateViewHolder subtracts 1000 to find its holder.
     */
    public static final int ITEM_TYPE_HEADER_MIN = 1000;
    public static final int ITEM_TYPE_HEADER_MAX = 1009;
    /**
     * Footer types use the range just below the headers: footer index 1 gets type 991.
     */
    public static final int ITEM_TYPE_FOOTER_MIN = 990;
    public static final int ITEM_TYPE_FOOTER_MAX = 999;

    /**
     * Both caps work out to 10 (1009 - 1000 + 1 and 999 - 990 + 1); setters and add methods ignore
     * requests that would exceed them.
     */
    public static final int HEADER_MAX_COUNT = ITEM_TYPE_HEADER_MAX - ITEM_TYPE_HEADER_MIN + 1;
    public static final int FOOTER_MAX_COUNT = ITEM_TYPE_FOOTER_MAX - ITEM_TYPE_FOOTER_MIN + 1;

    /**
     * Header holders in display order; list index i is also adapter position i, because headers
     * always come first.
     */
    protected List<ViewHolder> headerViewHolderList = new ArrayList<>();
    /**
     * Footer holders in display order; list index i sits at adapter position headerSize +
     * dataCount + i.
     */
    protected List<ViewHolder> footerViewHolderList = new ArrayList<>();

    public CtHFRecyclerViewAdapter(Context context) {
        super(context);
    }

    /**
     * Wraps the single view in a list, so it replaces every existing header rather than adding
     * one.
     */
    public void setHeaderView(View headerView) {
        if (headerView == null) {
            return;
        }
        List<View> views = new ArrayList<>();
        views.add(headerView);
        setHeaderViews(views);
    }

    /**
     * A list longer than 10 is ignored and leaves the current headers in place; otherwise the old
     * headers are removed, with a removal notice, before the new ones are inserted at positions 0
     * to size-1.
     */
    public void setHeaderViews(List<View> views) {
        if (views == null || views.isEmpty()) {
            return;
        }
        int size = views.size();
        if (size > HEADER_MAX_COUNT) {
            return;
        }
        if (headerViewHolderList == null) {
            headerViewHolderList = new ArrayList<>();
        } else {
            removeHeaders();
        }
        for (int i = 0; i < size; i++) {
            View view = views.get(i);
            HFViewHolder holder = new HFViewHolder(view);
            // Marked non-recyclable because onCreateViewHolder returns this same instance for its
            // view type, so the holder must stay tied to its header.
            holder.setIsRecyclable(false);
            headerViewHolderList.add(holder);
        }
        notifyItemRangeInserted(0, size);
    }


    public void setFooterView(View footerView) {
        if (footerView == null) {
            return;
        }
        List<View> views = new ArrayList<>();
        views.add(footerView);
        setFooterViews(views);
    }

    public void setFooterViews(List<View> views) {
        if (views == null || views.isEmpty()) {
            return;
        }
        int size = views.size();
        if (size > FOOTER_MAX_COUNT) {
            return;
        }
        if (footerViewHolderList == null) {
            footerViewHolderList = new ArrayList<>();
        } else {
            removeFooters();
        }
        for (int i = 0; i < size; i++) {
            View view = views.get(i);
            HFViewHolder holder = new HFViewHolder(view);
            footerViewHolderList.add(holder);
        }
        // Footers start right after the last data item; with 2 headers and 5 data items the new
        // range begins at position 7.
        notifyItemRangeInserted(getHeaderSize() + getDataItemCount(), size);
    }

    /**
     * 移除所有头部
     */
    public void removeHeaders() {
        // The old size is read before clearing, so the removal notice covers positions 0 to
        // size-1.
        if (headerViewHolderList != null) {
            int size = headerViewHolderList.size();
            if (size > 0) {
                headerViewHolderList.clear();
                notifyItemRangeRemoved(0, size);
            }
        }
    }

    /**
     * 移除所有尾部
     */
    public void removeFooters() {
        if (footerViewHolderList != null) {
            int size = footerViewHolderList.size();
            if (size > 0) {
                footerViewHolderList.clear();
                // Header and data counts are unchanged by the clear, so this start position is
                // where the footers used to begin.
                notifyItemRangeRemoved(getHeaderSize() + getDataItemCount(), size);
            }
        }
    }

    /**
     * 添加头部
     *
     * @param newHeaderView 新头部
     */
    public void addHeader(View newHeaderView) {
        if (newHeaderView == null) {
            return;
        }
        // Passing the current count as the index appends the view after the last header.
        int headerSize = getHeaderSize();
        addHeader(newHeaderView, headerSize);
    }

    /**
     * 更新头部
     */
    public void updateHeader(View newHeaderView) {
        if (newHeaderView == null) {
            return;
        }
        // Uses the view's own index. For a view that is not a header this is -1, and the
        // two-argument version returns at once.
        updateHeader(newHeaderView, checkHeaderViewIndex(newHeaderView));
    }

    /**
     * 移除某头部
     */
    public int removeHeader(View headerView) {
        // Returns the removed list index, or -1 when the view is null, there are no headers or no
        // holder wraps it; since headers start at 0 that index is also the adapter position to
        // notify.
        int index = -1;
        if (headerView == null || getHeaderSize() == 0) {
            return index;
        }
        int size = headerViewHolderList.size();
        for (int i = 0; i < size; i++) {
            ViewHolder holder = headerViewHolderList.get(i);
            if (holder.itemView.equals(headerView)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            headerViewHolderList.remove(index);
            notifyItemRemoved(index);
        }
        return index;
    }

    /**
     * 更新某位置的头部，如果该头部不存在，则跳过更新
     *
     * @param newHeaderView 新头部
     * @param indexInHeader 要更新的头部位置 从0开始
     */
    public void updateHeader(View newHeaderView, int indexInHeader) {
        // The list is never modified here; at most a change is signalled. It returns early for a
        // null view, a negative index, headers already at the cap, or a view that is not yet a
        // header. The index is clamped to the header count, and notifyHeaderByIndex ignores an
        // index equal to that count, so with 3 headers an index of 7 becomes 3 and nothing is
        // notified.
        if (newHeaderView == null || indexInHeader < 0) {
            return;
        }
        if (headerViewHolderList == null) {
            headerViewHolderList = new ArrayList<>();
        }
        int headerSize = headerViewHolderList.size();
        if (headerSize >= HEADER_MAX_COUNT) {
            return;
        }
        if (indexInHeader > headerSize) {
            indexInHeader = headerSize;
        }
        int newViewIndex = checkHeaderViewIndex(newHeaderView);
        if (newViewIndex == -1) {
            return;
        }
        notifyHeaderByIndex(indexInHeader);
    }

    /**
     * Header list indices equal adapter positions, so the index is passed straight through;
     * out-of-range values are dropped.
     */
    public void notifyHeaderByIndex(int indexInHeader) {
        if (headerViewHolderList != null && !headerViewHolderList.isEmpty()) {
            int headerSize = headerViewHolderList.size();
            if (indexInHeader >= 0 && indexInHeader < headerSize) {
                notifyItemChanged(indexInHeader);
            }
        }
    }

    /**
     * Linear search comparing each holder's itemView with the given view; -1 when absent or when
     * there are no headers.
     */
    public int checkHeaderViewIndex(View headerView) {
        if (headerViewHolderList != null && !headerViewHolderList.isEmpty()) {
            int size = headerViewHolderList.size();
            for (int i = 0; i < size; i++) {
                ViewHolder holder = headerViewHolderList.get(i);
                if (holder.itemView.equals(headerView)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 添加头部
     *
     * @param newHeaderView 新头部
     * @param indexInHeader 要添加的头部位置 从0开始
     */
    public void addHeader(View newHeaderView, int indexInHeader) {
        // The view is rejected when it is null, when the index is negative, when 10 headers
        // already exist or when it is already a header. Rejecting duplicates keeps one view from
        // backing two view types. An index past the end appends: with 2 headers, index 5 becomes 2
        // and position 2 is notified.
        if (newHeaderView == null || indexInHeader < 0) {
            return;
        }
        if (headerViewHolderList == null) {
            headerViewHolderList = new ArrayList<>();
        }
        int headerSize = headerViewHolderList.size();
        if (headerSize >= HEADER_MAX_COUNT) {
            return;
        }
        if (indexInHeader > headerSize) {
            indexInHeader = headerSize;
        }
        int newViewIndex = checkHeaderViewIndex(newHeaderView);
        if (newViewIndex >= 0) {
            return;
        }
        HFViewHolder newHolder = new HFViewHolder(newHeaderView);
        newHolder.setIsRecyclable(false);
        headerViewHolderList.add(indexInHeader, newHolder);
        notifyItemInserted(indexInHeader);
    }

    /**
     * The list index doubles as the adapter position; indices outside the current headers are
     * ignored.
     */
    public void removeHeader(int indexInHeader) {
        if (headerViewHolderList == null) {
            return;
        }
        int headerSize = getHeaderSize();
        if (indexInHeader >= 0 && indexInHeader < headerSize) {
            headerViewHolderList.remove(indexInHeader);
            notifyItemRemoved(indexInHeader);
        }
    }

    /**
     * The index passed is header + data + footer count, which is never below the footer count, so
     * addFooter(View, int) clamps it to footerSize and the view is appended.
     */
    public void addFooter(View newFooterView) {
        if (newFooterView == null) {
            return;
        }
        int footerSize = getFooterSize();
        addFooter(newFooterView, getHeaderSize() + getDataItemCount() + footerSize);
    }

    /**
     * indexInFooter counts within the footers only, and the adapter position adds headers and
     * data: with 1 header and 4 data items, footer index 0 is notified at position 5. The cap,
     * clamping and duplicate rules match addHeader.
     */
    public void addFooter(View newFooterView, int indexInFooter) {
        if (indexInFooter < 0 || newFooterView == null) {
            return;
        }
        if (footerViewHolderList == null) {
            footerViewHolderList = new ArrayList<>();
        }
        int footerSize = footerViewHolderList.size();
        if (footerSize >= FOOTER_MAX_COUNT) {
            return;
        }

        if (indexInFooter > footerSize) {
            indexInFooter = footerSize;
        }

        int newViewIndex = checkFooterViewIndex(newFooterView);
        if (newViewIndex >= 0) {
            return;
        }

        HFViewHolder newHolder = new HFViewHolder(newFooterView);
        footerViewHolderList.add(indexInFooter, newHolder);
        notifyItemInserted(getHeaderSize() + getDataItemCount() + indexInFooter);
    }

    /**
     * Converts the footer index to an adapter position before notifying; indices outside the
     * footers are ignored.
     */
    public void notifyFooterByIndex(int indexInFooter) {
        if (footerViewHolderList != null && !footerViewHolderList.isEmpty()) {
            int footerSize = footerViewHolderList.size();
            if (indexInFooter >= 0 && indexInFooter < footerSize) {
                notifyItemChanged(getHeaderSize() + getDataItemCount() + indexInFooter);
            }
        }
    }

    /**
     * Same linear search as for headers, over the footer holders.
     */
    public int checkFooterViewIndex(View footerView) {
        if (footerViewHolderList != null && !footerViewHolderList.isEmpty()) {
            int size = footerViewHolderList.size();
            for (int i = 0; i < size; i++) {
                ViewHolder holder = footerViewHolderList.get(i);
                if (holder.itemView.equals(footerView)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Removes by footer index and notifies at the matching adapter position after headers and
     * data.
     */
    public void removeFooter(int indexInFooter) {
        if (footerViewHolderList == null) {
            return;
        }
        int footerSize = getFooterSize();
        if (indexInFooter >= 0 && indexInFooter < footerSize) {
            footerViewHolderList.remove(indexInFooter);
            notifyItemRemoved(getHeaderSize() + getDataItemCount() + indexInFooter);
        }
    }

    /**
     * Removes the first holder wrapping this view; nothing happens when no holder matches.
     */
    public void removeFooter(View footerView) {
        if (footerView == null || getFooterSize() == 0) {
            return;
        }
        int size = footerViewHolderList.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            ViewHolder holder = footerViewHolderList.get(i);
            if (holder.itemView.equals(footerView)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            footerViewHolderList.remove(index);
            notifyItemRemoved(getHeaderSize() + getDataItemCount() + index);
        }
    }

    /**
     * Headers occupy positions 0 to headerSize-1 only.
     */
    public boolean isHeader(int position) {
        if (hasHeader()) {
            int headerSize = headerViewHolderList.size();
            if (position >= 0 && position < headerSize) {
                return true;
            }
        }
        return false;
    }

    /**
     * When footers exist, every position from header + data count upward is treated as a footer.
     */
    public boolean isFooter(int position) {
        return hasFooter() && position >= getHeaderSize() + getDataItemCount();
    }

    /**
     * With 2 headers, adapter position 5 is data index 3; header positions give negative results.
     */
    public int itemPositionInData(int position) {
        return position - getHeaderSize();
    }

    /**
     * Inverse of itemPositionInData: data index 3 with 2 headers is adapter position 5.
     */
    public int itemPositionInRV(int position) {
        return position + getHeaderSize();
    }

    @Override
    public void addDatas(List<T> elements) {
        // Elements are appended to the base list in place; dataCount, read before addAll, is the
        // data index of the first new element. Nothing happens when the base list is null or
        // elements is null or empty.
        List<T> data = getData();
        if (data != null && elements != null && !elements.isEmpty()) {
            int dataCount = data.size();
            data.addAll(elements);
            // The position passed on is a data index, and notifyMyItemRangeInserted adds the
            // header count.
            notifyMyItemRangeInserted(dataCount, elements.size());
        }
    }

    /**
     * Each notifyMy* override receives data indices from the base class and shifts them by the
     * header count, so RecyclerView sees adapter positions.
     */
    @Override
    public void notifyMyItemInserted(int position) {
        notifyItemInserted(itemPositionInRV(position));
    }

    @Override
    public void notifyMyItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(itemPositionInRV(positionStart), itemCount);
    }

    @Override
    public void notifyMyItemRemoved(int position) {
        notifyItemRemoved(itemPositionInRV(position));
    }

    @Override
    public void notifyMyItemRangeRemoved(int positionStart, int itemCount) {
        notifyItemRangeRemoved(itemPositionInRV(positionStart), itemCount);
    }

    @Override
    public void notifyMyItemChanged(int position) {
        notifyItemChanged(itemPositionInRV(position));
    }

    @Override
    public void notifyMyItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeChanged(itemPositionInRV(positionStart), itemCount);
    }

    @Override
    public void notifyMyItemMoved(int fromPosition, int toPosition) {
        // Both ends of the move are shifted, because headers sit before every data item.
        notifyItemMoved(itemPositionInRV(fromPosition), itemPositionInRV(toPosition));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // These tags are set in onBindViewHolder only on data item views, and the second tag
        // carries the holder so the position is read at click time.
        Object itemClick = v.getTag(R.id.tag_base_recyclerView_click_isItemView);
        if (itemClick instanceof Boolean) {
            boolean isItemView = (boolean) itemClick;
            if (isItemView) {
                Object clickViewHolder = v.getTag(R.id.tag_base_recyclerView_click);
                if (clickViewHolder instanceof RecyclerView.ViewHolder) {
                    RecyclerView.ViewHolder vh = (RecyclerView.ViewHolder) clickViewHolder;
                    int adapterPosition = vh.getAdapterPosition();
                    // Converting to a data index and checking the range drops clicks on headers or
                    // footers and clicks while the position is RecyclerView.NO_POSITION (-1),
                    // which becomes negative.
                    adapterPosition = itemPositionInData(adapterPosition);
                    if (getData() != null && !getData().isEmpty()) {
                        if (adapterPosition >= 0 && adapterPosition < getDataItemCount()) {
                            // onBindViewHolder attaches this click listener only when
                            // mOnItemClickListener is non-null.
                            mOnItemClickListener.onItemClick(vh, adapterPosition);
                        }
                    }
                }
            }
        }
        // Runs for every click, including those not forwarded to the item listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only when the long-click listener received the event; every other path
        // reports the long click as not consumed.
        Object itemClick = v.getTag(R.id.tag_base_recyclerView_click_isItemView);
        if (itemClick instanceof Boolean) {
            boolean isItemView = (boolean) itemClick;
            if (isItemView) {
                Object clickViewHolder = v.getTag(R.id.tag_base_recyclerView_click);
                if (clickViewHolder instanceof RecyclerView.ViewHolder) {
                    RecyclerView.ViewHolder vh = (RecyclerView.ViewHolder) clickViewHolder;
                    int adapterPosition = vh.getAdapterPosition();
                    adapterPosition = itemPositionInData(adapterPosition);
                    if (getData() != null && !getData().isEmpty()) {
                        if (adapterPosition < 0){
                            return false;
                        }
                        if (adapterPosition >= getDataItemCount()){
                            return false;
                        }
                        mOnItemLongClickListener.onItemLongClick(vh, adapterPosition);
                        return true;
                    }
                }
            }
        }
        return false;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh = null;
        // Header and footer types map back to their stored holders by index, so no view is created
        // for them here.
        if (viewType >= ITEM_TYPE_HEADER_MIN && viewType <= ITEM_TYPE_HEADER_MAX) {
            if (headerViewHolderList != null && !headerViewHolderList.isEmpty()) {
                int index = viewType - ITEM_TYPE_HEADER_MIN;
                vh = headerViewHolderList.get(index);
                if (vh.itemView.getParent() != null) {
                    // 头部视图仍挂在父布局上时，返回空占位
                    XrsCrashReport.d("CtHFRecyclerViewAdapter", "onCreateViewHolder:itemView=" + vh.itemView.getClass().getSimpleName() + ",viewType=" + viewType);
                    // The placeholder is a CtEmptyViewHolder, which onBindViewHolder skips.
                    vh = new CtEmptyViewHolder(new FrameLayout(mContext));
                }
                return vh;
            }
        } else if (viewType >= ITEM_TYPE_FOOTER_MIN && viewType <= ITEM_TYPE_FOOTER_MAX) {
            if (footerViewHolderList != null && !footerViewHolderList.isEmpty()) {
                int index = viewType - ITEM_TYPE_FOOTER_MIN;
                vh = footerViewHolderList.get(index);
                return vh;
            }
        }
        // Data types, and any type outside both ranges such as the -1234 from getItemViewType, go
        // to the subclass; a null result is replaced by an empty placeholder so RecyclerView
        // always gets a holder.
        vh = onCreateDataItemViewHolder(parent, viewType);
        if (vh == null) {
            vh = new CtEmptyViewHolder(new FrameLayout(mContext));
        }
        return vh;
    }

    /**
     * Empty hooks that subclasses can override to refresh header or footer content on each bind.
     */
    public void onBindHeader(ViewHolder viewHolder) {
    }

    public void onBindFooter(ViewHolder viewHolder) {
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Placeholders wrap an empty FrameLayout, so there is nothing to bind.
        if (holder instanceof CtEmptyViewHolder) {
            return;
        }
        // Header and footer checks use the holder's current adapter position, while the data index
        // below comes from the position argument.
        int adapterPosition = holder.getAdapterPosition();
        if (isHeader(adapterPosition)) {
            onBindHeader(holder);
        } else if (isFooter(adapterPosition)) {
            onBindFooter(holder);
        } else {
            if (getDataItemCount() > 0) {
                // Tags and listeners are set only when at least one item listener exists; the
                // holder tag lets onClick and onLongClick look up the clicked item.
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
                // The cast assumes every non-placeholder data holder came from
                // onCreateDataItemViewHolder.
                onBindDataItemViewHolder((VH) holder, itemPositionInData(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Data items plus headers plus footers; each count is 0 when its list is null or empty.
        return getDataItemCount() + getHeaderSize() + getFooterSize();
    }

    @Override
    public int getItemViewType(int position) {
        // A header whose view has no parent gets 1000 plus its position (position 1 becomes 1001).
        // If the view already has a parent it gets -1234, which falls in neither range, so
        // onCreateViewHolder hands it to the subclass.
        if (isHeader(position)) {
            ViewHolder viewHolder = headerViewHolderList.get(position);
            View view = viewHolder.itemView;
            if (view != null && view.getParent() != null) {
                return -1234;
            } else {
                return position + ITEM_TYPE_HEADER_MIN;
            }
        }
        // With 2 headers and 3 data items, position 6 is footer index 1 and type 991.
        if (isFooter(position)) {
            int indexInFooters = getFooterIndexInFooters(position);
            return ITEM_TYPE_FOOTER_MIN + indexInFooters;
        }
        // Subclass types must stay outside 990 to 1009, or onCreateViewHolder would treat those
        // items as headers or footers.
        return getDataItemType(itemPositionInData(position));
    }

    /**
     * Subtracts the positions taken by headers and data items.
     */
    private int getFooterIndexInFooters(int position) {
        return position - (getHeaderSize() + getDataItemCount());
    }

    /**
     * Receives a data index, not an adapter position.
     */
    public abstract int getDataItemType(int position);

    @Override
    public T getItemAt(int position) {
        return super.getItemAt(position);
    }

    @Override
    public void addData(int position, T object) {
        super.addData(position, object);
    }

    @Override
    public void removeData(int position) {
        super.removeData(position);
    }

    @Override
    public void updateData(int position, T object) {
        super.updateData(position, object);
    }

    @Override
    public abstract void onBindDataItemViewHolder(VH holder, int dataPosition);

    /**
     * The base class counts only data items, so this excludes headers and footers.
     */
    public int getDataItemCount() {
        return super.getItemCount();
    }

    /**
     * Null-safe check used by getHeaderSize and isHeader.
     */
    public boolean hasHeader() {
        return headerViewHolderList != null && !headerViewHolderList.isEmpty();
    }

    public boolean hasFooter() {
        return footerViewHolderList != null && !footerViewHolderList.isEmpty();
    }

    @Override
    public abstract VH onCreateDataItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Returns 0 when the list is null or empty, so position arithmetic never fails on a missing
     * list.
     */
    public int getHeaderSize() {
        if (hasHeader()) {
            return headerViewHolderList.size();
        }
        return 0;
    }

    public int getFooterSize() {
        if (hasFooter()) {
            return footerViewHolderList.size();
        }
        return 0;
    }

    /**
     * Plain holder that wraps an already built header or footer view.
     */
    protected static class HFViewHolder extends RecyclerView.ViewHolder {

        public HFViewHolder(View itemView) {
            super(itemView);
        }
    }

}
