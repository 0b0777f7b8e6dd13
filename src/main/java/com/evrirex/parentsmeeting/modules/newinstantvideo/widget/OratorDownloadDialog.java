/*
 * Progress dialog for saving a video, with a bar capped at 100, a percentage label and a cancel
 * button. The views are looked up in initDialogLayout, so setOnCancelClick and syncProgress work
 * only after the base class has called it; before that the fields are null.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 保存视频的进度框：进度条、百分数和取消按钮
 */
public class OratorDownloadDialog extends BaseAlertDialog {
    private ProgressBar pbProgress;
    private TextView tvProgress;
    private TextView tvCancel;

    public OratorDownloadDialog(Activity activity) {
        super(activity, activity.getApplication(), false);
    }

    @Override
    protected View initDialogLayout(int ori) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.orator_layout_download_dialog, null);
        pbProgress = view.findViewById(R.id.orator_layout_download_progress);
        tvProgress = view.findViewById(R.id.orator_layout_download_text);
        tvCancel = view.findViewById(R.id.orator_layout_download_cancel);
        pbProgress.setMax(100);
        return view;
    }

    public void setOnCancelClick(View.OnClickListener listener) {
        // The caller's listener is not set directly; it is wrapped in OnCancelDialogClickListener
        // together with this dialog.
        tvCancel.setOnClickListener(new OnCancelDialogClickListener(this, listener));
    }

    /**
     * @param progress 百分数
     */
    public void syncProgress(int progress) {
        // The same value drives the bar position and the shown percent, so it must already be 0 to
        // 100. For example, 42 sets the bar to 42 of 100 and the label to "正在保存 42%".
        pbProgress.setProgress(progress);
        tvProgress.setText("正在保存 " + progress + "%");
    }
}
