/*
 * Base for both results of a detail page load, supplying the CtLoadReturnData bookkeeping the
 * subclasses share. Every instance reports success with no page error, so emptiness and paging are
 * decided by the subclass alone.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

import com.evrirex.parentsmeeting.modules.creative.common.base.entity.CtLoadReturnData;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;

import java.util.List;

/**
 * 详情页一次加载的结果：首次为详情（CtLiteracyDetailHeadReturnData），之后为评论页（CommentListReturnData）
 */
public abstract class CtLiteracyDetailReturnData implements CtLoadReturnData<CommentInfo> {
    /**
     * Being transient keeps these four fields out of Java serialization and, by Gson's default,
     * out of JSON parsing, so they hold only what the load flow sets after parsing.
     */
    private transient int dataPage;
    private transient int pageCount;
    private transient boolean createLoad;
    /**
     * Null until setExtraObjects is called.
     */
    private transient List<Object> extraObjects;

    @Override
    public boolean checkResultSuccess() {
        return true;
    }

    @Override
    public CtPageError checkResultError() {
        // Null means no page error, which pairs with the constant success above, so nothing built
        // from this class reports an error by itself.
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

    public boolean isCreateLoad() {
        return createLoad;
    }

    public void setCreateLoad(boolean createLoad) {
        this.createLoad = createLoad;
    }

    public List<Object> getExtraObjects() {
        return extraObjects;
    }

    @Override
    public void setExtraObjects(List<Object> extraObjects) {
        this.extraObjects = extraObjects;
    }
}
