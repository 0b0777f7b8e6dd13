/*
 * Shows a full-screen wait dialog for resource loading, with a message and a progress bar that
 * callers update through setText and setProgress. The views exist only after initDialogLayout
 * binds them, so both setters check for null and quietly ignore calls made earlier. The back icon
 * reports taps to analytics but does not close the dialog.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * @description 加载资源等待对话框
 */
public class OratorLoadResourceDialog extends BaseAlertDialog {

    private TextView text;
    private ProgressBar progressBar;
    /**
     * Back icon; its click handler only records an analytics event.
     */
    private ImageView back;

    public OratorLoadResourceDialog(Activity context, Application application) {
        super(context, application, false);
    }

    /**
     * 返回需要展示的View
     */
    @Override
    protected View initDialogLayout(int savedInstanceState) {
        // Inflated without a parent; the base dialog places the returned view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.orator_layout_download_resource, null);
        bindView(view);
        bindListener();
        return view;
    }


    private void bindView(View view) {
        progressBar = view.findViewById(R.id.orator_layout_download_resource_progress);
        text = view.findViewById(R.id.orator_layout_download_resource_text);
        back = view.findViewById(R.id.orator_layout_download_resource_back);
    }

    private void bindListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only tracking happens here; the dialog stays open after the tap.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setText(CharSequence text) {
        // Null until initDialogLayout has run, so text set before then is dropped.
        if (this.text != null) {
            this.text.setText(text);
        }
    }

    public void setProgress(int progress) {
        if (this.progressBar != null) {
            // The value is passed straight to the ProgressBar, which clamps it to its own range.
            this.progressBar.setProgress(progress);
        }
    }

    /**
     * 让弹窗充满整个窗口
     *
     * @param isFillWindowWidth 是否充满屏幕
     */
    @Override
    protected void createDialog(View view, boolean isFillWindowWidth) {
        // Set before super.createDialog so the base class builds a full-width, fill-height dialog.
        mDialogWidth = 1f;
        mIsFillHeight = true;
        super.createDialog(view, isFillWindowWidth);
        // The window exists only after super.createDialog, so the MATCH_PARENT size is applied
        // afterwards.
        final Window window = mAlertDialog.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }
}
