/*
 * Base for detail-page load results, implementing CtLoadReturnData with fixed answers: every load
 * counts as successful, non-empty, error-free and without more pages, and getDataList returns
 * null. Subclasses add the actual payload, while the paging values and the load counter are plain
 * fields.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import com.evrirex.parentsmeeting.modules.creative.common.base.entity.CtLoadReturnData;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;

import java.util.List;

/**
 * 视频详情一次加载的结果；createTime 为第几次整页加载（切换视频后重新计数）
 */
public abstract class CtLiteracyDetailReturnData implements CtLoadReturnData<Object> {
    private int dataPage;
    private int pageCount;
    /**
     * Set from outside and defaults to 0 before the first set; no increment happens here.
     */
    private int createTime;
    private List<Object> extraObjects;

    /**
     * Always true, so failure is not detected at this level.
     */
    @Override
    public boolean checkResultSuccess() {
        return true;
    }

    @Override
    public boolean checkResultEmpty() {
        return false;
    }

    @Override
    public CtPageError checkResultError() {
        return null;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    /**
     * Returns null rather than an empty list, so consumers of getDataList must handle null.
     */
    @Override
    public List<Object> getDataList() {
        return null;
    }

    @Override
    public int getDataPage() {
        return dataPage;
    }

    @Override
    public void setDataPage(int dataPage) {
        this.dataPage = dataPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    @Override
    public void setExtraObjects(List<Object> extraObjects) {
        this.extraObjects = extraObjects;
    }
}
