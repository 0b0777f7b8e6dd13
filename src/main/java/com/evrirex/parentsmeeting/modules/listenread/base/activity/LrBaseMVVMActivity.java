/*
 * Adds view model wiring to the base activity. During view initialization it first runs view setup
 * and then creates the view model from the subclass's class and factory. It then lets subclasses
 * configure the view model, subscribes to the shared UI events, and finally calls the subclass's
 * own observers, so mViewModel is null before this step. The shared events let the view model
 * start another activity with an optional bundle, finish this one or trigger back navigation.
 */
package com.evrirex.parentsmeeting.modules.listenread.base.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.LrBaseUIChangeLiveData;
import com.evrirex.parentsmeeting.modules.listenread.base.viewModel.LrBaseViewModel;

import java.util.Map;

public abstract class LrBaseMVVMActivity<VM extends LrBaseViewModel> extends LrBaseActivity {
    protected VM mViewModel;

    @Override
    protected void initViewByBase() {
        super.initViewByBase();
        initAboutView();
        initAboutMVVM();
    }

    protected void initAboutView() {

    }

    protected void initAboutMVVM() {
        mViewModel = createViewModel();
        initViewModel();
        initBaseUIChangeObservable();
        initViewObservable();
    }

    protected void initViewModel() {

    }

    protected VM createViewModel() {
        // The view model is scoped to this activity, so the provider returns the same instance for
        // it across configuration changes.
        return ViewModelProviders.of(this, getViewModelFactory()).get(getViewModelClass());
    }

    public abstract Class<VM> getViewModelClass();

    protected abstract void initViewObservable();

    public abstract ViewModelProvider.Factory getViewModelFactory();

    protected void initBaseUIChangeObservable() {
        LrBaseUIChangeLiveData uiChangeLiveData = (LrBaseUIChangeLiveData) mViewModel.getmUiChangeLiveData();
        uiChangeLiveData.startActivityEvent.observe(this, new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(@Nullable Map<String, Object> map) {
                // The map carries the target class and an optional bundle under the view model's
                // keys. Extras are added only when a bundle is present.
                Class clz = (Class) map.get(LrBaseViewModel.ViewModelParameterField.CLASS);
                Bundle bundle = (Bundle) map.get(LrBaseViewModel.ViewModelParameterField.BUNDLE);
                Intent intent = new Intent(LrBaseMVVMActivity.this, clz);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
        });

        uiChangeLiveData.finishEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                finish();
            }
        });

        uiChangeLiveData.onBackPressedEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                onBackPressed();
            }
        });
    }

}
