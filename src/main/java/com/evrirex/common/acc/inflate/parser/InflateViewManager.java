/*
 * Process-wide registry for views inflated ahead of use, kept in three independent stores:
 * finished views by layout id, view models by parser class, and view models by layout id that
 * carry a finish listener. InflateParserManager fills the first two from its inflate callbacks,
 * and callers read them back with getView and getViewModel and drop them with clearView and
 * removeViewModel. Each store is created on its first write, so lookups made before that return
 * null or false rather than failing. setInflateListener is the entry point to the third store and
 * creates its model on demand.
 */
package com.evrirex.common.acc.inflate.parser;

import android.util.SparseArray;
import android.view.View;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.evrirex.common.acc.inflate.model.InflateViewModel;

import java.util.HashMap;
import java.util.Map;

public class InflateViewManager {

    /**
     * Built eagerly at class load, so getInstance normally returns this instance without taking
     * its null branch.
     */
    private static InflateViewManager sStaticViewManager = new InflateViewManager();

    /**
     * 已经inflate的view
     */
    private SparseArray<View> viewSparseArray;

    /**
     * View models keyed by layout id, used by the putStaticView family and setInflateListener;
     * separate from viewSparseArray, so a view stored with putView is not seen here.
     */
    private SparseArray<InflateViewModel> inflateViewModelSparseArray;

    /**
     * 异步加载解析器管理
     */
    private Map<Class<?>,InflateViewModel> inflateViewModelMap;

    public void putView(int layoutId, View view) {
        if (viewSparseArray == null) {
            viewSparseArray = new SparseArray<>();
        }
        // An existing entry for the same layout id is replaced.
        viewSparseArray.put(layoutId, view);
    }

    public void putViewModel(Class<?> clz, InflateViewModel inflateViewModel) {
        if (inflateViewModelMap == null) {
            inflateViewModelMap = new HashMap<>();
        }
        // One model per class: registering the same parser class again replaces the earlier model,
        // so only the latest inflate for it stays reachable.
        inflateViewModelMap.put(clz, inflateViewModel);
    }


    public InflateViewModel getViewModel(Class<?> clz) {
        if (inflateViewModelMap == null) {
            // Creates the empty map even on a read, then returns null for an unregistered class.
            inflateViewModelMap = new HashMap<>();
        }
        return inflateViewModelMap.get(clz);
    }


    public void removeViewModel(Class<?> clz) {
        if (inflateViewModelMap != null) {
            inflateViewModelMap.remove(clz);
        }
    }

    public View getView(int layoutId) {
        if (viewSparseArray != null) {
            return viewSparseArray.get(layoutId);
        } else {
            return null;
        }
    }


    public void putStaticView(int layoutId, InflateViewModel inflateViewModel) {
        if (inflateViewModelSparseArray == null) {
            inflateViewModelSparseArray = new SparseArray<>();
        }
        inflateViewModelSparseArray.put(layoutId, inflateViewModel);
    }

    public InflateViewModel getStaticView(int layoutId) {
        if (inflateViewModelSparseArray != null) {
            return inflateViewModelSparseArray.get(layoutId);
        } else {
            return null;
        }
    }

    /**
     * This check and the two below report false when no model is registered for the id; otherwise
     * isInflating and isInflated defer to the model's own state.
     */
    public boolean isLayoutIn(int layoutId){
        return getStaticView(layoutId)!=null;
    }

    public boolean isInflating(int layoutId) {
        InflateViewModel viewModel = getStaticView(layoutId);
        return viewModel != null && viewModel.isInflating();
    }

    public boolean isInflated(int layoutId) {
        InflateViewModel viewModel = getStaticView(layoutId);
        return viewModel != null && viewModel.isInflated();
    }

    public void clearView(int layoutId) {
        if (viewSparseArray != null) {
            viewSparseArray.remove(layoutId);
        }
    }

    public void clearStaticView(int layoutId) {
        if (inflateViewModelSparseArray != null) {
            InflateViewModel inflateViewModel = inflateViewModelSparseArray.get(layoutId);
            if (inflateViewModel != null) {
                // Listener and view are cleared before removal, so a caller still holding this
                // model no longer reaches either of them.
                inflateViewModel.setOnInflateFinishedListener(null);
                inflateViewModel.setInflateView(null);
            }
            inflateViewModelSparseArray.remove(layoutId);
        }
    }

    public static InflateViewManager getInstance() {
        if (sStaticViewManager == null) {
            sStaticViewManager = new InflateViewManager();
        }
        return sStaticViewManager;
    }

    /**
     * These accessors expose the live collections; a setter replaces a store outright, and setting
     * null returns it to the not-yet-created state that the put methods rebuild.
     */
    public SparseArray<View> getViewSparseArray() {
        return viewSparseArray;
    }

    public void setViewSparseArray(SparseArray<View> viewSparseArray) {
        this.viewSparseArray = viewSparseArray;
    }

    public SparseArray<InflateViewModel> getInflateViewModelSparseArray() {
        return inflateViewModelSparseArray;
    }

    public void setInflateViewModelSparseArray(SparseArray<InflateViewModel> inflateViewModelSparseArray) {
        this.inflateViewModelSparseArray = inflateViewModelSparseArray;
    }

    public Map<Class<?>, InflateViewModel> getInflateViewModelMap() {
        return inflateViewModelMap;
    }

    public void setInflateViewModelMap(Map<Class<?>, InflateViewModel> inflateViewModelMap) {
        this.inflateViewModelMap = inflateViewModelMap;
    }


    public void setInflateListener(int layoutId, AsyncLayoutInflater.OnInflateFinishedListener onInflateFinishedListener) {
        // For an unknown id a new model is created and registered to wait for its view. For a
        // known id whose view is already present, the listener fires at once with a null parent.
        // In both cases the listener is then stored on the model, replacing any earlier one.
        InflateViewModel model = getStaticView(layoutId);
        if (model == null) {
            model = new InflateViewModel(layoutId);
            putStaticView(layoutId, model);
        }else {
            // 已加载完成时立即回调
            if (model.getInflateView() != null) {
                // The listener must be non-null here, because it is invoked directly.
                onInflateFinishedListener.onInflateFinished(model.getInflateView(),layoutId,null);
            }
        }
        model.setOnInflateFinishedListener(onInflateFinishedListener);
    }
}
