/*
 * An upload progress dialog that wraps a HomeWorkUpLoadingHelper built on its inflated layout.
 * creatLoadingProgress resets the helper, makes the dialog non-cancelable and shows it.
 * setProgressScuess hands completion to the helper. The listener given to the helper makes the
 * dialog cancelable again when onProgressDone is called.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 作答上传中的进度弹窗
 */
public class HomeWorkPaperTestUploadingDialog extends BaseAlertDialog {

    private HomeWorkUpLoadingHelper mUpLoadingHelper;

    /**
     * @param width 弹窗宽度（像素）
     */
    public HomeWorkPaperTestUploadingDialog(Context context, int width) {
        super(context, null, false);
        // Applies the given pixel width with wrap-content height, and is skipped when no dialog or
        // window exists yet.
        if (mAlertDialog != null && mAlertDialog.getWindow() != null) {
            mAlertDialog.getWindow().setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected View initDialogLayout(int layoutId) {
        View view = mInflater.inflate(R.layout.dialog_homework_papertest_uploading, null);
        // creatLoadingProgress and setProgressScuess both use mUpLoadingHelper, which is only
        // assigned here.
        mUpLoadingHelper = new HomeWorkUpLoadingHelper(view, new DonutProgressListener() {
            @Override
            public void onProgressDone() {
                mAlertDialog.setCancelable(true);
            }
        });
        return view;
    }

    /**
     * 从零开始显示上传进度
     */
    public void creatLoadingProgress() {
        mUpLoadingHelper.restProgress();
        // Back and outside taps cannot close the dialog during upload; only onProgressDone turns
        // cancel back on.
        mAlertDialog.setCancelable(false);
        showDialog();
    }

    public void setProgressScuess() {
        mUpLoadingHelper.setUploadScuess();
    }

    public boolean isShowing() {
        return isDialogShow();
    }

    public void dismiss() {
        cancelDialog();
    }
}
