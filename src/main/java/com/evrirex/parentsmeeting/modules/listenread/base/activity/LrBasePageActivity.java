/*
 * Adds a page state layout that switches between content, loading, empty and error displays. View
 * setup looks up the layout by the subclass's id and attaches it to this activity. The view model
 * then pushes state changes as maps of state, error, load style and load type, which the observer
 * turns into calls to the show methods. Those methods forward to the layout and do nothing when no
 * layout was found.
 */
package com.evrirex.parentsmeeting.modules.listenread.base.activity;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.evrirex.parentsmeeting.modules.listenread.base.LrIPageView;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.LrPageUiChangeLiveData;
import com.evrirex.parentsmeeting.modules.listenread.base.viewModel.LrPageViewModel;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrIPageStateChange;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageError;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageStateLayout;

import java.util.Map;

public abstract class LrBasePageActivity<VM extends LrPageViewModel> extends LrBaseMVVMActivity<VM> implements LrIPageView {
    protected LrPageStateLayout pageStateLayout;
    protected LrIPageStateChange iPageStateChange;

    @Override
    protected void initAboutView() {
        super.initAboutView();
        initPageStateView();
    }

    protected void initPageStateView() {
        int id = getPageStateLayoutId();
        // An id of zero or less, or a view of another type, leaves both fields null.
        if (id > 0) {
            View view = findViewById(id);
            if (view instanceof LrPageStateLayout) {
                pageStateLayout = (LrPageStateLayout) view;
                // The same layout object is also kept under its state-change interface, and the
                // show methods go through this field.
                iPageStateChange = pageStateLayout;
                pageStateLayout.attachToActivity(this);
            }
        }
    }

    @Override
    protected void initBaseUIChangeObservable() {
        super.initBaseUIChangeObservable();
        // The cast assumes the view model's UI change live data is a LrPageUiChangeLiveData.
        LrPageUiChangeLiveData uiChangeLiveData = (LrPageUiChangeLiveData) mViewModel.getmUiChangeLiveData();
        uiChangeLiveData.pageStateObservable.observe(this, new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(@Nullable Map<String, Object> map) {
                if (map == null) {
                    return;
                }
                Object stateObject = map.get(LrPageUiChangeLiveData.ViewModelParameterField.STATE);
                Object errorObject = map.get(LrPageUiChangeLiveData.ViewModelParameterField.ERROR);
                Object loadStyleObject = map.get(LrPageUiChangeLiveData.ViewModelParameterField.LOADSTYLE);
                Object loadTypeObject = map.get(LrPageUiChangeLiveData.ViewModelParameterField.LOADTYPE);
                // A missing or non-integer state becomes 0, which matches no case, so the update
                // is ignored.
                int stateValue = stateObject instanceof Integer ? (Integer) stateObject : 0;

                // 1: content, 2: loading, 3: empty, 4: error
                switch (stateValue) {
                    case 2:
                        // Style and type each default to 1 when they are absent or not integers.
                        int loadStyle = loadStyleObject instanceof Integer ? (Integer) loadStyleObject : 1;
                        int loadType = loadTypeObject instanceof Integer ? (Integer) loadTypeObject : 1;
                        showLoading(loadStyle, loadType);
                        break;
                    case 3:
                        showEmpty();
                        break;
                    case 1:
                        showContent();
                        break;
                    case 4:
                        // An error state without a LrPageError leaves the current display
                        // unchanged.
                        if ((errorObject instanceof LrPageError)) {
                            showError((LrPageError) errorObject);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void showLoading(int loadStyle, int loadType) {
        // Subclasses can also call these methods directly, as the load activity does with
        // showContent.
        if (iPageStateChange != null) {
            iPageStateChange.showLoading(loadStyle, loadType);
        }
    }

    @Override
    public void showEmpty() {
        if (iPageStateChange != null) {
            iPageStateChange.showEmpty();
        }
    }

    @Override
    public void showContent() {
        if (iPageStateChange != null) {
            iPageStateChange.showContent();
        }
    }

    @Override
    public void showError(LrPageError error) {
        if (iPageStateChange != null) {
            iPageStateChange.showError(error);
        }
    }

    /**
     * Return 0 or less for screens without a page state layout.
     */
    protected abstract int getPageStateLayoutId();

}
