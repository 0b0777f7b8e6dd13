/*
 * Keeps a load-more footer's state and applies it to a holder by showing at most one of three
 * child views: loading, load-failed or all-loaded. convert stores the holder it is given, so a
 * later setHidden can update the all-loaded view without another convert. Subclasses supply the
 * layout and the three view ids. The hidden flag affects only the all-loaded view, and only while
 * the status is STATUS_ALL.
 */
package com.evrirex.ui.adapter;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public abstract class BaseLoadMoreView {
    /**
     * 状态
     */
    public static final int STATUS_DEFAULT = 1; // 默认状态
    public static final int STATUS_LOADING = 2; // 加载中
    public static final int STATUS_FAIL = 3; // 加载失败
    public static final int STATUS_ALL = 4; // 没有更多数据
    /**
     * Starts at STATUS_DEFAULT, where all three views are hidden; setStatus only stores the value,
     * and nothing changes on screen until the next convert.
     */
    private int status = STATUS_DEFAULT;

    /**
     * view holder
     */
    private ViewHolder vh;
    /**
     * 执行隐藏操作的标志
     */
    private boolean isHidden;

    /**
     * 获取状态
     *
     * @return 状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 设置状态
     *
     * @param status 状态
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 使用设置好的布局id, holder
     *
     * @param holder 设置好的holder
     */
    public void convert(ViewHolder holder) {
        // The holder is kept even when null, which drops any earlier holder, so setHidden then has
        // nothing to update.
        vh = holder;

        if (vh == null) {
            return;
        }

        switch (status) {
            case STATUS_DEFAULT:
                vh.setVisible(getLoadingViewID(), false);
                vh.setVisible(getLoadFailViewID(), false);
                vh.setVisible(getLoadAllViewID(), false);
                break;
            case STATUS_LOADING:
                vh.setVisible(getLoadingViewID(), true);
                vh.setVisible(getLoadFailViewID(), false);
                vh.setVisible(getLoadAllViewID(), false);
                break;
            case STATUS_FAIL:
                vh.setVisible(getLoadingViewID(), false);
                vh.setVisible(getLoadFailViewID(), true);
                vh.setVisible(getLoadAllViewID(), false);
                break;
            // The load-all view follows isHidden here, and setHidden applies the flag again.
            case STATUS_ALL:
                vh.setVisible(getLoadingViewID(), false);
                vh.setVisible(getLoadFailViewID(), false);
                vh.setVisible(getLoadAllViewID(), !isHidden);
                break;
            // An unknown status leaves each view's visibility as it was.
            default:
                break;
        }
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
        // The view is only touched while the status is STATUS_ALL; in any other status the flag is
        // just stored and takes effect on a later convert.
        if (vh != null && status == STATUS_ALL) {
            vh.setVisible(getLoadAllViewID(), !isHidden);
        }
    }

    /**
     * 获取Layout id
     *
     * @return layout id
     */
    @LayoutRes
    protected abstract int getLayout();

    /**
     * 加载中布局id
     *
     * @return 加载中视图id
     */
    @IdRes
    protected abstract int getLoadingViewID();

    /**
     * 加载失败布局id
     *
     * @return 加载失败视图id
     */
    @IdRes
    protected abstract int getLoadFailViewID();

    /**
     * 全部加载完成布局id
     *
     * @return 全部加载完成视图id
     */
    @IdRes
    protected abstract int getLoadAllViewID();
}
