/*
 * RecyclerView adapter that binds a data list through item view delegates kept in an
 * ItemViewDelegateManager, with an optional footer view shown as one extra item after the data.
 * getItemViewType gives the footer the reserved type -100. Otherwise it asks the delegate manager,
 * or the superclass when no delegate is registered. onCreateViewHolder inflates the chosen
 * delegate's layout, and onBindViewHolder hands each data item to convert. Click and long-click
 * listeners are attached once per created holder and forward to a single OnItemClickListener,
 * while setFooterView keeps the footer field and RecyclerView notifications in step.
 */
package com.evrirex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.ui.component.R;

import java.util.List;

public class RCommonAdapter<T> extends XesBuryRecyclerViewAdapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDataList;
    protected OnItemClickListener mOnItemClickListener;
    protected ItemViewDelegateManager mItemViewDelegateManager;
    protected View mFooterView;
    /**
     * Reserved view type for the footer; a delegate registered under -100 would have its rows
     * treated as the footer.
     */
    private final int TYPE_FOOTER_VIEW = -100;

    public RCommonAdapter(Context context, List<T> dataList) {
        mContext = context;
        mDataList = dataList;
        mItemViewDelegateManager = new ItemViewDelegateManager();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first because the footer's position is one past the data, where
        // mDataList.get would fail.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER_VIEW;
        }
        if (!useItemViewDelegateManager()) {
            return super.getItemViewType(position);
        }
        return mItemViewDelegateManager.getItemViewType(mDataList.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER_VIEW) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mFooterView.setLayoutParams(params);
            // The footer holder wraps the stored footer view itself, so it gets no click listeners
            // and onViewHolderCreated is not called for it.
            return ViewHolder.createViewHolder(mContext, mFooterView);
        }
        RItemViewInterface delegate = mItemViewDelegateManager.getItemViewDelegate(viewType);
        int layoutId = delegate.getItemLayoutId();
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, layoutId);
        // Runs before listeners are set, giving subclasses a hook for per-holder setup on the
        // freshly inflated view.
        onViewHolderCreated(holder, holder.getConvertView());
        setListener(parent, holder, viewType);
        return holder;
    }

    public void onViewHolderCreated(ViewHolder holder, View itemView) {
    }

    public void convert(ViewHolder holder, T t) {
        // The delegate gets the holder's current adapter position, not the position passed to
        // onBindViewHolder.
        mItemViewDelegateManager.convert(holder, t, holder.getAdapterPosition());
    }

    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder, int viewType) {
        viewHolder.getConvertView()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        onItemClickListener(v, viewHolder);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        viewHolder.getConvertView()
                .setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onItemLongClickListener(v, viewHolder);
                    }
                });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER_VIEW) {
            return;
        }
        // The data index equals the adapter position because the footer, when present, is always
        // last.
        convert(holder, mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so with a footer the count is 1.
        int ret = 0;
        if (mDataList != null) {
            ret = mDataList.size();
        }
        if (mFooterView != null) {
            ret = ret + 1;
        }
        return ret;
    }

    public List<T> getDatas() {
        return mDataList;
    }

    public RCommonAdapter addItemViewDelegate(RItemViewInterface<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }

    public RCommonAdapter addItemViewDelegate(int viewType, RItemViewInterface<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(viewType, itemViewDelegate);
        return this;
    }

    protected boolean useItemViewDelegateManager() {
        // With no delegates registered, every data row takes the superclass view type.
        return mItemViewDelegateManager.getItemViewDelegateCount() > 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 曝光回调
     *
     * @param index
     */
    @Override
    public void itemBuryShow(int index) {
    }

    public void updateData(List<T> data) {
        mDataList = data;
        notifyDataSetChanged();
        clearItemBuryCache();
    }

    protected void onItemClickListener(View v, ViewHolder viewHolder) {
        if (mOnItemClickListener != null) {
            // Click and long click both use the adapter position. A negative
            // position, as on a holder being removed, is ignored.
            int position = viewHolder.getAdapterPosition();
            if (position >= 0) {
                mOnItemClickListener.onItemClick(v, viewHolder, position);
            }
        }
    }

    protected boolean onItemLongClickListener(View v, ViewHolder viewHolder) {
        if (mOnItemClickListener != null) {
            int position = viewHolder.getAdapterPosition();
            if (position >= 0) {
                return mOnItemClickListener.onItemLongClick(v, viewHolder, position);
            }
        }
        // Returning false leaves the long press unconsumed when there is no listener or the holder
        // has no valid position.
        return false;
    }

    public void setFooterViewOnNoMore(RecyclerView recyclerView) {
        //没有上拉下拉的情况下，不显示没有更多布局
        if (!recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) {
            setFooterView(null);
        } else {
            // A new footer view is inflated on each call, so replacing an existing footer this way
            // goes through the changed-item branch of setFooterView.
            View footerView = View.inflate(mContext, R.layout.layout_no_more_footer, null);
            setFooterView(footerView);
        }
    }

    public void setFooterView(View footerView) {
        // itemCountAfter records how the item count moves: +1 when a footer is added, -1 when one
        // is removed, and 0 when one footer replaces another or both are null.
        int itemCountAfter = 0;
        if (footerView != null && mFooterView == null) {
            itemCountAfter = 1;
        } else if (mFooterView != null && footerView == null) {
            itemCountAfter = -1;
        }
        this.mFooterView = footerView;
        switch (itemCountAfter) {
            case 1:
                //添加了footerview
                notifyItemInserted(getItemCount() - 1);
                break;
            case 0:
                //有footerView和没有footerView 的时候都显示
                notifyItemChanged(getItemCount() - 1);
                break;
            case -1:
                //移除了footerview，其原位置等于移除后的条目数
                notifyItemRemoved(getItemCount());
                break;
            default:
                break;
        }
    }

    /**
     * position is the holder's adapter position at click time and is never negative here;
     * onItemLongClick's result becomes the view's long-click return value.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
