/*
 * Adds one page-state channel to the base UI events. Each value is a map keyed by the STATE,
 * ERROR, LOADSTYLE and LOADTYPE strings, with STATE holding one of the five PAGE_CHANGE codes.
 * LrPageViewModel builds these maps with its own key class, whose strings match the nested class
 * here.
 */
package com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData;

import androidx.lifecycle.MutableLiveData;

import java.util.Map;

/**
 * 银杏听读 LrBaseUIChangeLiveData 界面变化信息类
 */
public class LrPageUiChangeLiveData extends LrBaseUIChangeLiveData {
    public static final int PAGE_CHANGE_NULL = 0;
    public static final int PAGE_CHANGE_CONTENT = 1;
    public static final int PAGE_CHANGE_LOADING = 2;
    public static final int PAGE_CHANGE_EMPTY = 3;
    public static final int PAGE_CHANGE_ERROR = 4;
    public MutableLiveData<Map<String, Object>> pageStateObservable = new MutableLiveData<>();

    public static final class ViewModelParameterField {
        public static String STATE = "STATE";
        public static String ERROR = "ERROR";

        public static String LOADSTYLE = "LOADSTYLE";
        public static String LOADTYPE = "LOADTYPE";
        public static String PROCESS = "PROCESS";
    }
}
