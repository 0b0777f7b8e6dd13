/*
 * Holds one observable map for the comment area's page state, so views can watch it separately
 * from the whole-page state.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.helper;

import androidx.lifecycle.MutableLiveData;

import java.util.Map;

/**
 * 评论区的页面状态（键见 CtMVVMPageViewModel.PageViewModelParameterField），与整页状态分开
 */
public class CtLiteracyCommentUiChangeLiveData {
    public MutableLiveData<Map<String, Object>> commentPageStateObservable = new MutableLiveData<>();
}
