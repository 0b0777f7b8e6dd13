/*
 * Quick adapter whose view-type lookup can place the load-more view before the footers instead of
 * after them.
 */
package com.evrirex.contentcommon.comment.view;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 自定义footer适配器
 */
public abstract class FooterBaseQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private boolean isOpenFooterReversal = false;

    public FooterBaseQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    public FooterBaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public FooterBaseQuickAdapter(@Nullable List<T> data) {
        super(data);
    }

    /**
     * When true, the first position after the data items becomes the load-more view (if one
     * exists), and all later positions are footers.
     */
    public void setOpenFooterReversal(boolean openFooterReversal) {
        isOpenFooterReversal = openFooterReversal;
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty view, the base rules apply. Example: 1 header, 3 items, 1 footer and
        // load-more. Normally position 4 is FOOTER and 5 is LOADING. Reversed, position 4 is
        // LOADING and 5 is FOOTER; without load-more, every position after the items is FOOTER.
        if (getEmptyViewCount() == 1) {
            return super.getItemViewType(position);
        } else {
            int numHeaders = getHeaderLayoutCount();
            if (position < numHeaders) {
                return HEADER_VIEW;
            } else {
                int adjPosition = position - numHeaders;
                int adapterCount = mData.size();
                if (adjPosition < adapterCount) {
                    return getDefItemViewType(adjPosition);
                } else {
                    adjPosition = adjPosition - adapterCount;
                    if (isOpenFooterReversal) {
                        if (adjPosition == 0 && getLoadMoreViewCount() != 0) {
                            return LOADING_VIEW;
                        } else {
                            return FOOTER_VIEW;
                        }
                    } else {
                        if (adjPosition < getFooterLayoutCount()) {
                            return FOOTER_VIEW;
                        } else {
                            return LOADING_VIEW;
                        }
                    }
                }
            }
        }
    }
}
