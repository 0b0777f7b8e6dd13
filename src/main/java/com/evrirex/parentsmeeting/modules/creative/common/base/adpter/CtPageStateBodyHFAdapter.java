/*
 * A header-and-footer RecyclerView adapter whose body area shows either the real data rows or a
 * single row for loading, empty, no-network or server error. The CtIPageView calls switch the
 * state, and the state then drives the body's item count, the view type of each body row and which
 * create and bind hook a subclass must implement. State rows use view types of 2000 plus the state
 * number, kept apart from the content view types the subclass returns.
 */
package com.evrirex.parentsmeeting.modules.creative.common.base.adpter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.creative.common.base.ui.CtIPageView;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;

/**
 * 带头尾的列表，正文区域按页面状态显示：加载中、空、无网络、服务器异常各一行，或正文数据
 */
public abstract class CtPageStateBodyHFAdapter<T, VH extends RecyclerView.ViewHolder> extends CtHFRecyclerViewAdapter<T, RecyclerView.ViewHolder> implements CtIPageView {
    /**
     * Page states; besides selecting what the body shows, each non-content state plus the offset
     * below becomes its row's view type.
     */
    public static final int PAGE_STATE_CONTENT = 1;
    public static final int PAGE_STATE_LOADING = 2;
    public static final int PAGE_STATE_EMPTY = 3;
    public static final int PAGE_STATE_ERROR_NET = 4;
    public static final int PAGE_STATE_ERROR_SERVER = 5;

    /**
     * 状态行的 viewType，与正文的 viewType（getPageContentDataItemType）分开
     */
    private static final int ITEM_TYPE_STATE_OFFSET = 2000;

    /**
     * Starts as content, so before any show call the body lists the data rows.
     */
    protected int pageState = PAGE_STATE_CONTENT;

    public CtPageStateBodyHFAdapter(Context context) {
        super(context);
    }

    @Override
    public void showLoading(int loadStyle, int loadType) {
        changePageState(PAGE_STATE_LOADING);
    }

    @Override
    public void showEmpty() {
        changePageState(PAGE_STATE_EMPTY);
    }

    @Override
    public void showContent() {
        changePageState(PAGE_STATE_CONTENT);
    }

    /**
     * 错误码 1 为无网络，其余为服务器异常
     */
    @Override
    public void showError(CtPageError error) {
        // A null error falls into the server-error branch as well.
        changePageState(error != null && error.getErrCode() == 1 ? PAGE_STATE_ERROR_NET : PAGE_STATE_ERROR_SERVER);
    }

    private void changePageState(int state) {
        // Notifies only on a real change, so repeated calls with the same state do not refresh the
        // whole adapter again.
        if (pageState != state) {
            pageState = state;
            notifyDataSetChanged();
        }
    }

    public int getPageState() {
        return pageState;
    }

    /**
     * 非正文状态时正文区域只有一行状态行
     */
    @Override
    public int getDataItemCount() {
        if (pageState != PAGE_STATE_CONTENT) {
            return 1;
        }
        return super.getDataItemCount();
    }

    @Override
    public int getDataItemType(int position) {
        if (pageState != PAGE_STATE_CONTENT) {
            // For example, the empty state (3) gives view type 2003.
            return ITEM_TYPE_STATE_OFFSET + pageState;
        }
        return getPageContentDataItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        // Subtracting the offset recovers the state; any view type that does not map back to 2 to
        // 5 goes to the content hook, so a content view type between 2002 and 2005 would get a
        // state row's holder.
        switch (viewType - ITEM_TYPE_STATE_OFFSET) {
            case PAGE_STATE_LOADING:
                return onCreatePageLoadingDataItemViewHolder(parent, viewType);
            case PAGE_STATE_EMPTY:
                return onCreatePageEmptyDataItemViewHolder(parent, viewType);
            case PAGE_STATE_ERROR_NET:
                return onCreatePageErrorNetDataItemViewHolder(parent, viewType);
            case PAGE_STATE_ERROR_SERVER:
                return onCreatePageErrorServerDataItemViewHolder(parent, viewType);
            default:
                return onCreatePageContentDataItemViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindDataItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition) {
        // Binding follows the current page state rather than the holder's view type; the two agree
        // because every state change calls notifyDataSetChanged.
        switch (pageState) {
            case PAGE_STATE_LOADING:
                onBindPageLoadingDataItemViewHolder(holder, dataPosition);
                break;
            case PAGE_STATE_EMPTY:
                onBindPageEmptyDataItemViewHolder(holder, dataPosition);
                break;
            case PAGE_STATE_ERROR_NET:
                onBindPageErrorNetDataItemViewHolder(holder, dataPosition);
                break;
            case PAGE_STATE_ERROR_SERVER:
                onBindPageErrorServerDataItemViewHolder(holder, dataPosition);
                break;
            default:
                // Unchecked cast: in the content state, body holders come from
                // onCreatePageContentDataItemViewHolder, which returns VH.
                onBindPageContentDataItemViewHolder((VH) holder, dataPosition);
                break;
        }
    }

    /**
     * Empty override, so nothing is reported for shown items unless a subclass overrides it.
     */
    @Override
    public void itemBuryShow(int key) {
    }

    /**
     * The four state hooks build and fill the one row shown for each non-content state.
     */
    @NonNull
    public abstract RecyclerView.ViewHolder onCreatePageLoadingDataItemViewHolder(@NonNull ViewGroup parent, int viewType);

    @NonNull
    public abstract RecyclerView.ViewHolder onCreatePageEmptyDataItemViewHolder(@NonNull ViewGroup parent, int viewType);

    @NonNull
    public abstract RecyclerView.ViewHolder onCreatePageErrorNetDataItemViewHolder(@NonNull ViewGroup parent, int viewType);

    @NonNull
    public abstract RecyclerView.ViewHolder onCreatePageErrorServerDataItemViewHolder(@NonNull ViewGroup parent, int viewType);

    @NonNull
    public abstract VH onCreatePageContentDataItemViewHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract void onBindPageLoadingDataItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position);

    protected abstract void onBindPageEmptyDataItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position);

    protected abstract void onBindPageErrorNetDataItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position);

    protected abstract void onBindPageErrorServerDataItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position);

    protected abstract void onBindPageContentDataItemViewHolder(@NonNull VH viewHolder, int position);

    /**
     * View types for content rows; they are used only while the state is content.
     */
    public abstract int getPageContentDataItemType(int position);
}
