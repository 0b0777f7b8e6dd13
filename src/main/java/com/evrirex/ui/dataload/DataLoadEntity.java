/*
 * Holds one load's state and display options, set through chained calls and read by
 * DataLoadManager. The constructor picks the mode: a context means a blocking dialog, and a
 * view-group id means in-page display. Status methods change currentLoadingStatus; the success,
 * error and empty ones also clear progressTip, so a finished load does not keep showing progress
 * text. In dialog mode the manager keeps the open dialog in loadDialog, so only the same entity
 * instance can later update or dismiss it.
 */
package com.evrirex.ui.dataload;

import android.content.Context;

/**
 * 数据加载状态实体：页面内加载(loadingType 1，显示在给定id的ViewGroup中)，
 * 或锁屏加载(loadingType 2，显示加载dialog)。状态由DataLoadManager显示。
 */
public class DataLoadEntity {
    /** 开始加载 */
    public static final int STATUS_BEGIN_LOADING = 1;
    /** 加载成功 */
    public static final int STATUS_WEB_DATA_SUCCESS = 2;
    /** 请求错误 */
    public static final int STATUS_WEB_DATA_ERROR = 3;
    /** 数据为空 */
    public static final int STATUS_DATA_IS_EMPTY = 4;
    /** 加载进度更新 */
    public static final int STATUS_PROGRESS = 5;

    /** 页面内加载 */
    public static final int LOADING_TYPE_VIEW = 1;
    /** 锁屏dialog加载 */
    public static final int LOADING_TYPE_DIALOG = 2;

    /**
     * Either LOADING_TYPE_VIEW or LOADING_TYPE_DIALOG, fixed by the constructor.
     */
    private int loadingType;
    /**
     * Used only in view mode. It stays 0 when the dialog constructor is used.
     */
    private int viewGroupLoadingID;
    /** 错误布局类型，见DataLoadView.setLayoutType */
    private int layoutType = 1;
    /**
     * One of the STATUS_ values, or 0 until a status is set. The manager's status switches have no
     * case for 0.
     */
    private int currentLoadingStatus;
    private Context context;
    private Runnable runableRefresh;
    /**
     * String resource id. 0 means unset, as with the two tip ids below it.
     */
    private int loadingTip;
    private int webErrorTip;
    private int dataIsEmptyTip;
    /**
     * Error text passed to webDataError. When non-empty, it takes precedence over webErrorTip.
     */
    private String webErrorMsg;
    /**
     * Free text shown while loading; when non-empty, it takes precedence over loadingTip.
     */
    private String progressTip;
    /**
     * Color resource id, applied only once isOverrideBackground is set. 0 selects a transparent
     * error view.
     */
    private int overrideBackgroundColor;
    private boolean isOverrideBackground;
    private boolean showLoadingBackground = true;
    /** 没有设置加载提示时显示默认提示 */
    private boolean showLoadingTip;
    private boolean showWindowBackground = true;
    /**
     * When true, the manager brings the loading view to the front of its group.
     */
    private boolean interceptTouchEvent;
    /**
     * When true, the manager removes the loading view from its group on success.
     */
    private boolean unbindLoading;
    /** 数据为空与网络加载异常时，自动隐藏页面内加载的ViewGroup */
    private boolean viewGroupAutoHide;
    /** 锁屏加载时显示中的dialog */
    DataLoadDialog loadDialog;

    /**
     * 锁屏加载，显示加载dialog
     */
    public DataLoadEntity(Context context) {
        this.context = context;
        this.loadingType = LOADING_TYPE_DIALOG;
    }

    /**
     * 页面内加载
     *
     * @param viewGroupLoadingID 显示加载和错误的ViewGroup id
     */
    public DataLoadEntity(int viewGroupLoadingID) {
        // The error layout type defaults to 1.
        this(viewGroupLoadingID, 1);
    }

    /**
     * 页面内加载
     *
     * @param viewGroupLoadingID 显示加载和错误的ViewGroup id
     * @param layoutType         错误布局类型
     */
    public DataLoadEntity(int viewGroupLoadingID, int layoutType) {
        this.viewGroupLoadingID = viewGroupLoadingID;
        this.layoutType = layoutType;
        this.loadingType = LOADING_TYPE_VIEW;
    }

    public DataLoadEntity beginLoading() {
        currentLoadingStatus = STATUS_BEGIN_LOADING;
        return this;
    }

    public DataLoadEntity webDataSuccess() {
        currentLoadingStatus = STATUS_WEB_DATA_SUCCESS;
        progressTip = null;
        return this;
    }

    public DataLoadEntity webDataError() {
        return webDataError(null);
    }

    public DataLoadEntity webDataError(String webErrorMsg) {
        currentLoadingStatus = STATUS_WEB_DATA_ERROR;
        this.webErrorMsg = webErrorMsg;
        progressTip = null;
        return this;
    }

    public DataLoadEntity dataIsEmpty() {
        currentLoadingStatus = STATUS_DATA_IS_EMPTY;
        progressTip = null;
        return this;
    }

    public boolean isLockLoading() {
        return loadingType == LOADING_TYPE_DIALOG;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public int getViewGroupLoadingID() {
        return viewGroupLoadingID;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public Context getContext() {
        return context;
    }

    public int getCurrentLoadingStatus() {
        return currentLoadingStatus;
    }

    /**
     * Sets any status directly, for example STATUS_PROGRESS, which has no dedicated method. Unlike
     * the status methods, it leaves progressTip as it is.
     */
    public void setCurrentLoadingStatus(int currentLoadingStatus) {
        this.currentLoadingStatus = currentLoadingStatus;
    }

    public Runnable getRunableRefresh() {
        return runableRefresh;
    }

    public DataLoadEntity setRunableRefresh(Runnable runableRefresh) {
        this.runableRefresh = runableRefresh;
        return this;
    }

    public int getLoadingTip() {
        return loadingTip;
    }

    public DataLoadEntity setLoadingTip(int loadingTip) {
        this.loadingTip = loadingTip;
        return this;
    }

    public int getWebErrorTip() {
        return webErrorTip;
    }

    public DataLoadEntity setWebErrorTip(int webErrorTip) {
        this.webErrorTip = webErrorTip;
        return this;
    }

    public String getWebErrorMsg() {
        return webErrorMsg;
    }

    public int getDataIsEmptyTip() {
        return dataIsEmptyTip;
    }

    public DataLoadEntity setDataIsEmptyTip(int dataIsEmptyTip) {
        this.dataIsEmptyTip = dataIsEmptyTip;
        return this;
    }

    public String getProgressTip() {
        return progressTip;
    }

    /**
     * Changes only the text. The new text appears on the next manager call whose status is begin
     * or progress.
     */
    public DataLoadEntity setProgressTip(String progressTip) {
        this.progressTip = progressTip;
        return this;
    }

    /**
     * 背景透明，显示页面自己的背景
     */
    public DataLoadEntity setOverrideBackgroundColor() {
        // Turns the override on with color 0, which makes the error view transparent.
        return setOverrideBackgroundColor(0);
    }

    /**
     * @param overrideBackgroundColor 背景色资源id，0为透明
     */
    public DataLoadEntity setOverrideBackgroundColor(int overrideBackgroundColor) {
        // Also raises isOverrideBackground, which is never reset afterwards.
        this.overrideBackgroundColor = overrideBackgroundColor;
        this.isOverrideBackground = true;
        return this;
    }

    public boolean isOverrideBackground() {
        return isOverrideBackground;
    }

    public int getOverrideBackgroundColor() {
        return overrideBackgroundColor;
    }

    public boolean isShowLoadingTip() {
        return showLoadingTip;
    }

    public DataLoadEntity setShowLoadingTip(boolean showLoadingTip) {
        this.showLoadingTip = showLoadingTip;
        return this;
    }

    public boolean isShowLoadingBackground() {
        return showLoadingBackground;
    }

    public DataLoadEntity setShowLoadingBackground(boolean showLoadingBackground) {
        this.showLoadingBackground = showLoadingBackground;
        return this;
    }

    public boolean isShowWindowBackground() {
        return showWindowBackground;
    }

    public DataLoadEntity setShowWindowBackground(boolean showWindowBackground) {
        this.showWindowBackground = showWindowBackground;
        return this;
    }

    public boolean isInterceptTouchEvent() {
        return interceptTouchEvent;
    }

    public DataLoadEntity setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
        return this;
    }

    public boolean isUnbindLoading() {
        return unbindLoading;
    }

    public DataLoadEntity setUnbindLoading(boolean unbindLoading) {
        this.unbindLoading = unbindLoading;
        return this;
    }

    public boolean isViewGroupAutoHide() {
        return viewGroupAutoHide;
    }

    public DataLoadEntity setViewGroupAutoHide(boolean viewGroupAutoHide) {
        this.viewGroupAutoHide = viewGroupAutoHide;
        return this;
    }
}
