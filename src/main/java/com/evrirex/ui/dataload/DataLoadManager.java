/*
 * Turns a DataLoadEntity's status into what the user sees. Both loadDataStyle overloads send
 * dialog-mode entities to loadDialogStyle and in-page entities to loadViewStyle; they differ only
 * in how they find the target group, through the Activity or under a given root view. In-page
 * display reuses the group's first DataLoadView child or adds one that fills the group, then
 * applies the entity's options and switches on the status. The dialog path creates, updates or
 * dismisses the dialog stored on the entity. The manager holds no state, so a new instance per
 * call behaves the same.
 */
package com.evrirex.ui.dataload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.ui.component.R;

/**
 * 按DataLoadEntity的状态显示加载、错误、空数据或隐藏它们。
 * 页面内加载在entity给定id的ViewGroup中放一个DataLoadView；锁屏加载显示DataLoadDialog。
 */
public class DataLoadManager {

    public static DataLoadManager newInstance() {
        return new DataLoadManager();
    }

    /**
     * 在Activity中按id找显示加载的ViewGroup
     */
    public void loadDataStyle(Context context, DataLoadEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.isLockLoading()) {
            // The entity's own context wins; the passed context is only the fallback.
            loadDialogStyle(entity.getContext() != null ? entity.getContext() : context, entity);
            return;
        }
        // A non-Activity context gives no way to find the group, so nothing is shown.
        if (context instanceof Activity) {
            View group = ((Activity) context).findViewById(entity.getViewGroupLoadingID());
            loadViewStyle(group, entity);
        }
    }

    /**
     * 在给定的根View中按id找显示加载的ViewGroup，根View自己有这个id时用它
     */
    public void loadDataStyle(Context context, View rootView, DataLoadEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.isLockLoading()) {
            loadDialogStyle(entity.getContext() != null ? entity.getContext()
                    : (rootView != null ? rootView.getContext() : context), entity);
            return;
        }
        if (rootView == null) {
            return;
        }
        // Checking the root's own id first lets the root itself be the target group.
        View group = rootView.getId() == entity.getViewGroupLoadingID() ? rootView
                : rootView.findViewById(entity.getViewGroupLoadingID());
        loadViewStyle(group, entity);
    }

    private void loadDialogStyle(Context context, final DataLoadEntity entity) {
        switch (entity.getCurrentLoadingStatus()) {
            case DataLoadEntity.STATUS_BEGIN_LOADING:
            case DataLoadEntity.STATUS_PROGRESS:
                // Avoids opening a window for an Activity that is finishing.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                if (entity.loadDialog == null) {
                    entity.loadDialog = new DataLoadDialog(context);
                    entity.loadDialog.setCancelable(false);
                }
                // Options and text are reapplied on every call, so a progress status only updates
                // the tip of a dialog already shown.
                entity.loadDialog.setShowWindowBackground(entity.isShowWindowBackground());
                entity.loadDialog.progress(getLoadingText(context, entity));
                if (!entity.loadDialog.isShowing()) {
                    entity.loadDialog.show();
                }
                break;
            default:
                // Any other status, including 0, closes the dialog and drops it, so the next begin
                // creates a fresh one.
                if (entity.loadDialog != null) {
                    if (entity.loadDialog.isShowing()) {
                        entity.loadDialog.dismiss();
                    }
                    entity.loadDialog = null;
                }
                break;
        }
    }

    private void loadViewStyle(View view, final DataLoadEntity entity) {
        // A missing id or a view that is not a group ends here without error.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        Context context = group.getContext();
        DataLoadView dataLoadView = findDataLoadView(group);
        if (dataLoadView == null) {
            // A success with no loading view yet has nothing to hide, so no view is added.
            if (entity.getCurrentLoadingStatus() == DataLoadEntity.STATUS_WEB_DATA_SUCCESS) {
                return;
            }
            dataLoadView = new DataLoadView(context);
            group.addView(dataLoadView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        dataLoadView.setLayoutType(entity.getLayoutType());
        dataLoadView.setShowLoadingBackground(entity.isShowLoadingBackground());
        if (entity.isOverrideBackground()) {
            if (entity.getOverrideBackgroundColor() == 0) {
                dataLoadView.setTransparentError(true);
            } else {
                dataLoadView.setTransparentError(false);
                dataLoadView.setBackGroundColor(entity.getOverrideBackgroundColor());
            }
        }
        // The listener is replaced on every call and reads the refresh runnable only when clicked.
        // A later setRunableRefresh therefore still applies.
        dataLoadView.setErrorRefreshListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View view) {
                if (entity.getRunableRefresh() != null) {
                    entity.getRunableRefresh().run();
                }
            }
        });
        if (entity.isInterceptTouchEvent()) {
            dataLoadView.bringToFront();
        }
        switch (entity.getCurrentLoadingStatus()) {
            case DataLoadEntity.STATUS_BEGIN_LOADING:
                dataLoadView.hideErrorView();
                dataLoadView.setLoadingTextTips(getLoadingText(context, entity));
                dataLoadView.showLoadingView();
                break;
            case DataLoadEntity.STATUS_PROGRESS:
                TextView tvTip = dataLoadView.findViewById(R.id.tv_data_loading_tip);
                // If the current layout has no tip view, progress falls back to the full begin
                // path. Otherwise only the tip text changes, and the tip is made visible even if
                // the text is empty.
                if (tvTip == null) {
                    dataLoadView.hideErrorView();
                    dataLoadView.setLoadingTextTips(getLoadingText(context, entity));
                    dataLoadView.showLoadingView();
                } else {
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText(entity.getProgressTip());
                }
                break;
            case DataLoadEntity.STATUS_WEB_DATA_ERROR:
                String errorTip = entity.getWebErrorMsg();
                // Explicit error text wins. The resource tip is used only when that text is empty
                // and the id is non-zero; if both are missing, null or empty text reaches the
                // view.
                if (TextUtils.isEmpty(errorTip) && entity.getWebErrorTip() != 0) {
                    errorTip = context.getString(entity.getWebErrorTip());
                }
                dataLoadView.setWebErrorTipResource(errorTip);
                dataLoadView.hideLoadingView();
                // Error and empty both use showErrorView and differ only in the data type passed
                // just before it.
                dataLoadView.setDataType(1);
                dataLoadView.showErrorView();
                break;
            case DataLoadEntity.STATUS_DATA_IS_EMPTY:
                dataLoadView.setDataIsEmptyTipResource(entity.getDataIsEmptyTip() != 0
                        ? context.getString(entity.getDataIsEmptyTip()) : null);
                dataLoadView.hideLoadingView();
                dataLoadView.setDataType(2);
                dataLoadView.showErrorView();
                break;
            case DataLoadEntity.STATUS_WEB_DATA_SUCCESS:
                dataLoadView.hideLoadingView();
                dataLoadView.hideErrorView();
                // Without unbindLoading, the hidden view stays in the group and is reused by the
                // next call.
                if (entity.isUnbindLoading()) {
                    group.removeView(dataLoadView);
                }
                break;
            default:
                break;
        }
    }

    private DataLoadView findDataLoadView(ViewGroup group) {
        // Only direct children are searched, and the first match is used.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof DataLoadView) {
                return (DataLoadView) group.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Order of choice: progress text, then the loadingTip resource, then the default tip if
     * showLoadingTip is set, else null, which hides the tip. For example, progressTip null,
     * loadingTip 0 and showLoadingTip true give R.string.loading_tip_default.
     */
    private String getLoadingText(Context context, DataLoadEntity entity) {
        if (!TextUtils.isEmpty(entity.getProgressTip())) {
            return entity.getProgressTip();
        }
        if (entity.getLoadingTip() != 0) {
            return context.getString(entity.getLoadingTip());
        }
        return entity.isShowLoadingTip() ? context.getString(R.string.loading_tip_default) : null;
    }
}
