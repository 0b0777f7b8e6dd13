/*
 * Carries page-state changes to the view as a map of named values inside one MutableLiveData.
 */
package com.evrirex.parentsmeeting.modules.creative.common.base.ui;

import androidx.lifecycle.MutableLiveData;

import java.util.Map;

/**
 * 页面状态变化：键见 CtMVVMPageViewModel.PageViewModelParameterField
 */
public class CtPageUIChangeLiveData {
    public MutableLiveData<Map<String, Object>> pageStateObservable = new MutableLiveData<>();
}
