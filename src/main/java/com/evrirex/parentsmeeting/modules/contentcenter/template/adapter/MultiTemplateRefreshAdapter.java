/*
 * Extends the template adapter with a footer view type and the data calls a refresh manager uses.
 * Footer holders are created for TEMPLATE_ID_FOOTER and get the listener and minimum status held
 * at that moment. Every adapter position is offset by the header count when mapped into mDataList.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.IBottomControl;
import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.IDataOption;
import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.IFooterListener;
import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.IFooterStatusBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 可分页的模板列表：数据由刷新管理器通过 IDataOption 写入，最后一项是页尾（FooterStatusBean），
 * 由 MultiFooterHolder 按状态显示，点击错误页尾时交给登记的 IFooterListener 重试。
 */
public class MultiTemplateRefreshAdapter extends MultiTemplateAdapter implements IDataOption, IBottomControl {
    /**
     * Both fields are read when a footer holder is created, so addFooterListener and
     * setMinShowBottomStatus must run before the footer first appears. Later changes don't reach
     * existing holders.
     */
    private IFooterListener footerListener;
    private int minShowBottomStatus = 0;

    /**
     * 页尾的 holder，子类可替换样式
     */
    public MultiFooterHolder<IFooterStatusBean> createFooter(ViewGroup parent) {
        return new MultiFooterHolder<>(parent.getContext(), parent);
    }

    /**
     * 刷新到底时页尾至少显示的状态
     */
    public void setMinShowBottomStatus(int minShowBottomStatus) {
        this.minShowBottomStatus = minShowBottomStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FooterStatusBean.TEMPLATE_ID_FOOTER) {
            MultiFooterHolder<IFooterStatusBean> footer = createFooter(parent);
            footer.addFooterListener(footerListener);
            footer.setMinShowBottomStatus(minShowBottomStatus);
            return footer;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MultiFooterHolder) {
            // Adapter positions include headers, so the header count is subtracted. For example,
            // with one header, position 6 reads mDataList[5].
            TemplateEntity entity = mDataList.get(position - getHeadersCount());
            // A footer holder bound to a non-footer entity is left unchanged.
            if (entity instanceof IFooterStatusBean) {
                ((MultiFooterHolder<IFooterStatusBean>) holder).bindData((IFooterStatusBean) entity, position);
            }
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void addFooterListener(IFooterListener footerListener) {
        this.footerListener = footerListener;
    }

    @Override
    public void setDataListNotify(List dataList) {
        setNewData(dataList);
    }

    @Override
    public void addDataListNotify(List dataList) {
        addData(dataList);
    }

    @Override
    public void addDataListByPositionNotify(int position, List dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Clamps the insert index into the data list. With one header and 5 items, position 0
        // gives 0, and position 10 gives 5, which appends.
        int index = Math.max(0, Math.min(position - getHeadersCount(), mDataList.size()));
        mDataList.addAll(index, dataList);
        // The notification adds the header count back so the adapter positions match.
        notifyItemRangeInserted(index + getHeadersCount(), dataList.size());
    }

    @Override
    public void addDataNotify(Object data) {
        // Anything that is not a TemplateEntity is ignored.
        if (data instanceof TemplateEntity) {
            addData((TemplateEntity) data);
        }
    }

    @Override
    public void clearData() {
        // Clears through setNewData with null rather than editing mDataList directly.
        setNewData(null);
    }
}
