/*
 * DataLoadEntity for in-page loading that also carries the root view to search, so
 * PageDataLoadManager needs only the entity. The overrides only narrow the return type so chained
 * calls stay typed as PageDataLoadEntity. The casts hold because each parent method returns this.
 */
package com.evrirex.ui.dataload;

import android.view.View;

/**
 * 页面(Pager/Fragment)内的数据加载状态：持有页面的根View，由PageDataLoadManager显示
 */
public class PageDataLoadEntity extends DataLoadEntity {

    /**
     * Set once. A null root makes PageDataLoadManager do nothing.
     */
    private final View rootView;

    /**
     * @param rootView           页面根View
     * @param viewGroupLoadingID 根View中显示加载和错误的ViewGroup id
     * @param layoutType         错误布局类型
     */
    public PageDataLoadEntity(View rootView, int viewGroupLoadingID, int layoutType) {
        // Always in-page mode, so the inherited context stays null.
        super(viewGroupLoadingID, layoutType);
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Setters not overridden here, such as setLoadingTip, still return DataLoadEntity, so a chain
     * that passes through them loses the subclass type.
     */
    @Override
    public PageDataLoadEntity beginLoading() {
        return (PageDataLoadEntity) super.beginLoading();
    }

    @Override
    public PageDataLoadEntity webDataSuccess() {
        return (PageDataLoadEntity) super.webDataSuccess();
    }

    @Override
    public PageDataLoadEntity webDataError() {
        return (PageDataLoadEntity) super.webDataError();
    }

    @Override
    public PageDataLoadEntity webDataError(String webErrorMsg) {
        return (PageDataLoadEntity) super.webDataError(webErrorMsg);
    }

    @Override
    public PageDataLoadEntity dataIsEmpty() {
        return (PageDataLoadEntity) super.dataIsEmpty();
    }

    @Override
    public PageDataLoadEntity setRunableRefresh(Runnable runableRefresh) {
        return (PageDataLoadEntity) super.setRunableRefresh(runableRefresh);
    }

    @Override
    public PageDataLoadEntity setWebErrorTip(int webErrorTip) {
        return (PageDataLoadEntity) super.setWebErrorTip(webErrorTip);
    }

    @Override
    public PageDataLoadEntity setDataIsEmptyTip(int dataIsEmptyTip) {
        return (PageDataLoadEntity) super.setDataIsEmptyTip(dataIsEmptyTip);
    }

    @Override
    public PageDataLoadEntity setOverrideBackgroundColor() {
        return (PageDataLoadEntity) super.setOverrideBackgroundColor();
    }

    @Override
    public PageDataLoadEntity setOverrideBackgroundColor(int overrideBackgroundColor) {
        return (PageDataLoadEntity) super.setOverrideBackgroundColor(overrideBackgroundColor);
    }

    @Override
    public PageDataLoadEntity setShowLoadingBackground(boolean showLoadingBackground) {
        return (PageDataLoadEntity) super.setShowLoadingBackground(showLoadingBackground);
    }
}
