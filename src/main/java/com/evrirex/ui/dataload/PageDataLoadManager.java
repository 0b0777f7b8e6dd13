/*
 * Shows a page entity's state by passing its root view, and that view's context, to a fresh
 * DataLoadManager. A null entity or root does nothing.
 */
package com.evrirex.ui.dataload;

import android.view.View;

/**
 * 在PageDataLoadEntity的根View中显示加载状态
 */
public class PageDataLoadManager {

    public static PageDataLoadManager newInstance() {
        return new PageDataLoadManager();
    }

    public void loadDataStyle(PageDataLoadEntity entity) {
        if (entity == null || entity.getRootView() == null) {
            return;
        }
        View rootView = entity.getRootView();
        DataLoadManager.newInstance().loadDataStyle(rootView.getContext(), rootView, entity);
    }
}
