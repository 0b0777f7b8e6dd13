/*
 * Turns page-state requests into maps posted on LrPageUiChangeLiveData.pageStateObservable. Each
 * vmucShow method puts a PAGE_CHANGE code under STATE, adding the load style and type for loading
 * or the error object for the error state. Because every map is sent with postValue, any thread
 * may call these methods, but when several are posted before the main thread runs, observers see
 * only the last one.
 */
package com.evrirex.parentsmeeting.modules.listenread.base.viewModel;

import android.app.Application;

import com.evrirex.parentsmeeting.modules.listenread.base.dataModel.LrBaseDataModel;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.LrIUIChangeLiveData;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.LrPageUiChangeLiveData;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageError;

import java.util.HashMap;
import java.util.Map;

/**
 * 本ViewModel辅助Loading加载观察通知
 */
public class LrPageViewModel<DM extends LrBaseDataModel> extends LrBaseViewModel<DM> {

    public LrPageViewModel(Application application) {
        super(application);
    }

    /**
     * 重写此方法使用 LrPageUiChangeLiveData 作为通信器
     *
     * @return
     */
    @Override
    public LrIUIChangeLiveData createUiChangeLiveData() {
        // LrLoadViewModel and the vmucShow methods cast the holder to LrPageUiChangeLiveData, so
        // any subclass override must return that type or one of its subclasses.
        return new LrPageUiChangeLiveData();
    }

    /**
     * 显示加载中页面
     */
    public void vmucShowLoading(int loadStyle, int loadType) {
        // Each call builds a new map, so an observer that still holds an earlier map does not see
        // it change.
        Map<String, Object> map = new HashMap<>();
        map.put(PageViewModelParameterField.STATE, LrPageUiChangeLiveData.PAGE_CHANGE_LOADING);
        map.put(PageViewModelParameterField.LOADSTYLE, loadStyle);
        map.put(PageViewModelParameterField.LOADTYPE, loadType);
        ((LrPageUiChangeLiveData)mUiChangeLiveData).pageStateObservable.postValue(map);
    }

    /**
     * 请求无数据时显示空页面
     */
    public void vmucShowEmpty() {
        Map<String, Object> map = new HashMap<>();
        map.put(PageViewModelParameterField.STATE, LrPageUiChangeLiveData.PAGE_CHANGE_EMPTY);
        ((LrPageUiChangeLiveData)mUiChangeLiveData).pageStateObservable.postValue(map);
    }

    /**
     * 成功展示到界面
     */
    public void vmucShowContent() {
        Map<String, Object> map = new HashMap<>();
        map.put(PageViewModelParameterField.STATE, LrPageUiChangeLiveData.PAGE_CHANGE_CONTENT);
        ((LrPageUiChangeLiveData)mUiChangeLiveData).pageStateObservable.postValue(map);
    }

    /**
     * 请求失败进行错误显示
     *
     * @param error 可为空
     */
    public void vmucShowError(LrPageError error) {
        Map<String, Object> map = new HashMap<>();
        map.put(PageViewModelParameterField.STATE, LrPageUiChangeLiveData.PAGE_CHANGE_ERROR);
        // The error is stored even when it is null, since HashMap accepts null values, so
        // observers must handle a null ERROR entry.
        map.put(PageViewModelParameterField.ERROR, error);
        ((LrPageUiChangeLiveData)mUiChangeLiveData).pageStateObservable.postValue(map);
    }

    public void vmucShowNull() {
        Map<String, Object> map = new HashMap<>();
        // The NULL state is posted with no other keys in the map.
        map.put(PageViewModelParameterField.STATE, LrPageUiChangeLiveData.PAGE_CHANGE_NULL);
        ((LrPageUiChangeLiveData)mUiChangeLiveData).pageStateObservable.postValue(map);
    }


    /**
     * 页面状态控制参数字段
     */
    public static final class PageViewModelParameterField {
        public static String STATE = "STATE";
        public static String ERROR = "ERROR";

        public static String LOADSTYLE = "LOADSTYLE";
        public static String LOADTYPE = "LOADTYPE";
        public static String PROCESS = "PROCESS";
    }

}
