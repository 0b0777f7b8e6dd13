/*
 * Starts background layout inflation through a lazily created MyAsyncLayoutParserInflater and
 * records the results in the InflateViewManager singleton. The metadata path registers an
 * InflateViewModel under the parser class before inflating and fills it in from the finish
 * callback. The int path stores the finished view by layout id instead. init should run first so
 * that the inflater is built with the application. A helper also builds an empty FrameLayout that
 * fills its parent.
 */
package com.evrirex.common.acc.inflate.parser;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.common.acc.inflate.context.InflateContextWrapper;
import com.evrirex.common.acc.inflate.model.InflateViewModel;

/**
 * 描述 布局异步加载管理器
 */

public class InflateParserManager {

    /**
     * Created on the first getInstance call; no other code here assigns it.
     */
    private static InflateParserManager inflateManager;
    /**
     * 布局异步加载器
     */
    private MyAsyncLayoutParserInflater asyncLayoutInflater;
    /**
     * 异步加载时上下文
     */
    private InflateContextWrapper inflateContextWrapper;

    private Application application;

    public void init(Application application) {
        this.application = application;
        // Only the first init builds the inflater; a later call updates the application field but
        // keeps the inflater made with the earlier one.
        if (asyncLayoutInflater == null) {
            asyncLayoutInflater = new MyAsyncLayoutParserInflater(application);
        }
    }

    public static InflateParserManager getInstance() {
        if (inflateManager == null) {
            inflateManager = new InflateParserManager();
        }
        return inflateManager;
    }

    public void inflate(final InflateMetadata metadata) throws Exception {
        // Fallback for when init never ran, in which case the inflater is built with a null
        // application.
        if (asyncLayoutInflater == null) {
            asyncLayoutInflater = new MyAsyncLayoutParserInflater(application);
        }
        final InflateViewModel inflateParserViewModel = InflateViewModel.obtain();
        inflateParserViewModel.setInflateClz(metadata.getParserClz());
        inflateParserViewModel.setLayoutId(metadata.getLayoutId());
        // Registered before inflation starts, so getViewModel(clz) finds the model while it is
        // still pending; inflating again with the same parser class replaces the earlier model.
        InflateViewManager.getInstance().putViewModel(metadata.getParserClz(), inflateParserViewModel);
        asyncLayoutInflater.inflate(metadata.getLayoutId(), null, new MyAsyncLayoutParserInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                // The view and the inflated flag are written only while the model reports
                // isInjected() as false; otherwise the finished view is dropped.
                if (!inflateParserViewModel.isInjected()) {
                    inflateParserViewModel.setInflateView(view);
                    inflateParserViewModel.setInflated();
                }
            }
        });
    }

    public void inflate(int layoutId) {
        if (asyncLayoutInflater == null) {
            asyncLayoutInflater = new MyAsyncLayoutParserInflater(application);
        }
        asyncLayoutInflater.inflate(layoutId, null, new MyAsyncLayoutParserInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                // Keyed by the resid the inflater reports, so InflateViewManager.getView returns
                // null until this runs, and inflating the same layout again replaces the earlier
                // view.
                InflateViewManager.getInstance().putView(resid,view);
            }
        });
    }

    public static View getEmptyView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        // MATCH_PARENT in both directions makes the placeholder take the full size of whatever
        // parent it is added to.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        return frameLayout;
    }

    public interface GoInflatedListener {
        void go();
    }

}
