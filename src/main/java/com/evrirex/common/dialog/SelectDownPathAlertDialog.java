/*
 * Builds a dialog that lists the mounted storage volumes as checkable rows, each showing free and
 * total space, and pre-checks the row whose path equals the saved "download_select" value (the
 * external storage root by default). On confirm it cancels the dialog and calls the confirm
 * listener with the button as the view. The selected CheckBox is stored in that button's tag, and
 * the CheckBox's own tag holds its StorageInfo. The listener is read only at click time, so
 * setConfirmListener can be called at any point before the user confirms.
 */
package com.evrirex.common.dialog;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.file.XesSDCardUtils;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dialog.BaseAlertDialog;
import com.evrirex.ui.widget.button.CompoundButtonGroup;

import java.io.File;
import java.util.List;

public class SelectDownPathAlertDialog extends BaseAlertDialog {

    private TextView tvTitle;

    /**
     * Called by the confirm button; the clicked view's tag carries the CheckBox that the group
     * reports as selected, if there is one.
     */
    private View.OnClickListener mSelectedClickListener;

    public SelectDownPathAlertDialog(Context mContext, BaseApplication application, boolean isBottom) {
        super(mContext, application.getApplication(), isBottom);
    }

    @Override
    protected View initDialogLayout(int layoutType) {
        View viewDialogLayout = mInflater.inflate(R.layout.dialog_setting_downfile_select, null);
        ViewGroup rootView = (ViewGroup) viewDialogLayout;
        tvTitle = (TextView) viewDialogLayout.findViewById(R.id.tv_dialog_select_downpath_title);
        tvTitle.setText("选择下载位置");

        final List<XesSDCardUtils.StorageInfo> mStorageList = XesSDCardUtils.getAvaliableStorageList(mContext);
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // The stored download path, falling back to the external storage root when nothing is
        // saved; it is compared as an exact string with each volume path below.
        String downPath = ShareDataManager.getInstance().getString("download_select", Environment.getExternalStorageDirectory().getPath(), 1);

        final CompoundButtonGroup compoundButtonGroup = new CompoundButtonGroup();

        // Rows are inserted starting after the root's first child. Each mounted volume adds two
        // children, the row and a 1px divider, so with two mounted volumes they fill indices 1 to
        // 4 and any later children shift down.
        int addPosition = 1;
        for (int i = 0; i < mStorageList.size(); i++) {
            View itemView = inflater.inflate(R.layout.item_dialog_setting_downfile_select, rootView, false);
            final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.cb_setting_download_item);
            final TextView tvName = (TextView) itemView.findViewById(R.id.tv_setting_download_info_name);
            final TextView tvInfo = (TextView) itemView.findViewById(R.id.tv_setting_download_info_size);
            final XesSDCardUtils.StorageInfo storageInfo = mStorageList.get(i);
            // Stores the volume on the checkbox so the confirm listener can get from the selected
            // box to its StorageInfo.
            checkBox.setTag(storageInfo);

            // Only the volume whose path equals the external storage root gets the phone-storage
            // label; every other path is labelled as an SD card.
            tvName.setText(Environment.getExternalStorageDirectory().getPath().equals(storageInfo.path) ? "手机存储" : "SD卡");

            tvInfo.setText(Formatter.formatFileSize(mContext, new File(storageInfo.path).getFreeSpace()) + "/共"
                    + Formatter.formatFileSize(mContext, new File(storageInfo.path).getTotalSpace()));

            // Unmounted volumes are inflated but never added to the layout or the group, so they
            // cannot be shown or selected.
            if (storageInfo.isMounted) {
                rootView.addView(itemView, addPosition++);
                View line = new View(mContext);
                line.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_DCDCDC));
                rootView.addView(line, addPosition++, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                compoundButtonGroup.addCheckBox(checkBox);

                // If the saved path matches no mounted volume, no row starts checked.
                if (downPath.equals(storageInfo.path)) {
                    checkBox.setChecked(true);
                }
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Tapping anywhere on the row toggles its checkbox, not just the box
                        // itself.
                        checkBox.setChecked(!checkBox.isChecked());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
        Button btnVerify = (Button) viewDialogLayout.findViewById(R.id.btn_dialog_select_downpath_verify);
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // The dialog is cancelled before the listener runs, so the listener sees an
                // already dismissed dialog.
                mAlertDialog.cancel();
                CompoundButton selectbox = compoundButtonGroup.getSelectbox();
                // When nothing is selected, the button's tag is left unchanged, so the listener
                // sees whatever tag the button already had, including one set by an earlier
                // confirm.
                if (selectbox != null) {
                    v.setTag(selectbox);
                }
                if (null != mSelectedClickListener) {
                    mSelectedClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return viewDialogLayout;
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public SelectDownPathAlertDialog setConfirmListener(View.OnClickListener onClickListener) {
        mSelectedClickListener = onClickListener;
        return this;
    }
}
