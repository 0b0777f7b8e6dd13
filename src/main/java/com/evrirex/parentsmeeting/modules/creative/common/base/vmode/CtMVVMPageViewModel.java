/*
 * Reports whole-page state to the UI by posting maps on pageUiChangeLiveData.pageStateObservable,
 * keyed by the PageViewModelParameterField names. vmucShowLoading, vmucShowEmpty and vmucShowError
 * post STATE codes 2, 3 and 4. The loading map also carries the style and type, and the error map
 * carries the CtPageError.
 */
package com.evrirex.parentsmeeting.modules.creative.common.base.vmode;

import android.app.Application;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.creative.common.base.ui.CtPageUIChangeLiveData;
import com.evrirex.parentsmeeting.modules.creative.common.store.CtBaseStore;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;

import java.util.HashMap;
import java.util.Map;

public class CtMVVMPageViewModel<S extends CtBaseStore> extends CtBaseViewModel<S> {
    protected CtPageUIChangeLiveData pageUiChangeLiveData = new CtPageUIChangeLiveData();
    /**
     * When true, only the loading state is skipped; the empty and error states are still posted.
     */
    public boolean isAheadVideo;
    public CtPageUIChangeLiveData getPageUiChangeLiveData() {
        return pageUiChangeLiveData;
    }

    public CtMVVMPageViewModel(@NonNull Application application) {
        super(application);
    }

    public void vmucShowLoading(int loadStyle, int loadType) {
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put(PageViewModelParameterField.STATE, 2);
        messageMap.put(PageViewModelParameterField.LOADSTYLE, loadStyle);
        messageMap.put(PageViewModelParameterField.LOADTYPE, loadType);
        if (!isAheadVideo){
            // postValue works from any thread. LiveData delivers only the latest value when
            // several are posted before the main thread dispatches them.
            pageUiChangeLiveData.pageStateObservable.postValue(messageMap);
        }
    }

    public void vmucShowEmpty() {
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put(PageViewModelParameterField.STATE, 3);
        pageUiChangeLiveData.pageStateObservable.postValue(messageMap);
    }

    public void vmucShowError(CtPageError ctPageError) {
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put(PageViewModelParameterField.STATE, 4);
        messageMap.put(PageViewModelParameterField.ERROR, ctPageError);
        pageUiChangeLiveData.pageStateObservable.postValue(messageMap);
    }

    /**
     * Observers must read the posted maps with these same keys.
     */
    public static final class PageViewModelParameterField {
        public static String STATE = "STATE";
        public static String ERROR = "ERROR";
        public static String LOADSTYLE = "LOADSTYLE";
        public static String LOADTYPE = "LOADTYPE";
    }

}
