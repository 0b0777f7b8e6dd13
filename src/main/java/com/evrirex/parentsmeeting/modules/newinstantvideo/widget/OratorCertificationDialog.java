/*
 * Shows a full-screen certificate dialog filled from an OrationCertification, and on share turns
 * the same data into a PNG for a share callback. initDialogLayout inflates the layout, binds the
 * views and wires the close and share buttons. showDialog(data) then fills those views and keeps
 * the data in certification. The share handler reads that field to build a separate
 * OratorCertificationView, saves it as an image file and passes the file path to
 * OnShareActionCallback. So showDialog(data) needs the bound views, and sharing needs
 * certification to have been set by showDialog(data).
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationCertification;
import com.evrirex.parentsmeeting.modules.newinstantvideo.listcomponent.callback.ClickCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.CreateViewImageUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorFileUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.SaveViewImageCallback;

/**
 * @description 证书-dialog
 */
public class OratorCertificationDialog extends OratorBuryBaseDialog {

    /**
     * Last data passed to showDialog(data); the share handler renders it again into the share
     * image, so it stays null until that call.
     */
    private OrationCertification certification;
    private Button btnShare;
    private TextView tvUserName;
    private TextView tvTimestamp;
    private TextView tvSubTitle;
    private TextView tvCertificationTitle;
    private TextView tvTitle;
    private TextView tvAppName;
    private ImageView ivCountStamp;
    private ImageView ivClose;

    /**
     * Has no setter in this class.
     */
    private ClickCallback clickCallback;
    /**
     * Gets the saved image path after a successful share render; when null, the image is still
     * written but nothing is shared.
     */
    private OnShareActionCallback shareActionCallback;

    public OratorCertificationDialog(Context context, Application application) {
        super(context, application, false);
    }

    /**
     * 返回需要展示的View
     */
    @Override
    protected View initDialogLayout(int savedInstanceState) {
        // The layout is inflated with no parent; the base dialog puts the returned view into the
        // window.
        View view = View.inflate(mContext, R.layout.orator_layout_certification, null);
        // Views must be bound before bindListener, because it attaches listeners to ivClose and
        // btnShare.
        bindView(view);
        bindListener();
        return view;
    }



    private void bindView(View view) {
        tvCertificationTitle = view.findViewById(R.id.orator_layout_certification_flag);
        tvSubTitle = view.findViewById(R.id.orator_layout_certification_pre_title);
        tvUserName = view.findViewById(R.id.orator_layout_certification_title_name_tv);
        tvTimestamp = view.findViewById(R.id.orator_layout_certification_medal_title);
        ivCountStamp = view.findViewById(R.id.orator_layout_certification_stamp_img);
        btnShare = view.findViewById(R.id.orator_layout_certification_share_btn);
        ivClose = view.findViewById(R.id.orator_layout_certification_close);
        tvTitle = view.findViewById(R.id.orator_layout_certification_title);
        tvAppName = view.findViewById(R.id.tv_certification_logo);
    }

    private void bindListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closing first shows a toast saying the certificate was saved to the growth
                // archive, then cancels the dialog.
                XesToastUtils.showToast("奖状已保存到我的成长档案里");
                cancelDialog();
                // Reports the click to the analytics SDK after the dialog is cancelled.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnShare.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Builds a new, unattached view for the image rather than capturing the dialog, so
                // the shared picture uses its own share layout.
                OratorCertificationView view = new OratorCertificationView(mContext);
                // Turns on the drawing cache before the view is handed to CreateViewImageUtils for
                // capture.
                view.setDrawingCacheEnabled(true);
                view.setData(certification);
                // The file name is the current time in milliseconds plus ".png", for example
                // 123456789.png, so each share writes a new file.
                CreateViewImageUtils.saveViewImage(view, OratorFileUtils.getSaveImagePath(System.currentTimeMillis() + ".png"), new SaveViewImageCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        if (shareActionCallback != null) {
                            shareActionCallback.onShareCertification(filePath);
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // On failure only a toast is shown, and the share callback is not called.
                        XesToastUtils.showToast("生成分享图片失败");
                    }
                });
            }
        });
    }

    /**
     * 让弹窗充满整个窗口
     *
     * @param isFillWindowWidth 是否充满屏幕
     */
    @Override
    protected void createDialog(View view, boolean isFillWindowWidth) {
        // Full width and fill-height are set before super.createDialog so the base class builds
        // the dialog with them.
        mDialogWidth = 1f;
        mIsFillHeight = true;
        super.createDialog(view, isFillWindowWidth);
        // mAlertDialog's window can only be reached after super.createDialog, which is why the
        // MATCH_PARENT size is forced afterwards.
        final Window window = mAlertDialog.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    @Deprecated
    public void showDialog() {
        // Shows the dialog without filling any fields or setting certification; showDialog(data)
        // is the path that binds content.
        super.showDialog(true, false);
    }


    public void showDialog(OrationCertification data) {
        this.certification = data;
        // All views used here come from bindView, so this method relies on the layout having been
        // inflated.
        tvUserName.setText(data.getStuName());
        tvSubTitle.setText(data.getContent());
        tvCertificationTitle.setText(data.getTitle());
        // Three lines: grade, app name and time, for example "Grade 3", the app name, then the
        // time, each on its own line.
        tvTimestamp.setText(data.getGradeName() + "\n" + SDKInfo.appName + "\n" + data.getTime());
        // Wraps the name in curly quotes, so "Speaker" becomes “Speaker”.
        tvTitle.setText(String.format("“%s”",data.getCertificationName()));
        // The stamp appears only when coupletNum is at least 1; a value of zero or less hides it
        // and frees its space.
        if (data.getCoupletNum() > 0) {
            ivCountStamp.setVisibility(View.VISIBLE);
        } else {
            ivCountStamp.setVisibility(View.GONE);
        }
        // The layout may have no tv_certification_logo view, in which case the app name is
        // skipped.
        if (tvAppName != null) {
            tvAppName.setText(SDKInfo.appName);
        }
        // Calls the parent's no-argument showDialog directly, not the deprecated override above.
        super.showDialog();
    }

    public void setShareActionCallback(OnShareActionCallback shareActionCallback) {
        this.shareActionCallback = shareActionCallback;
    }

    /**
     * Receives the path of the PNG written by the share handler.
     */
    public interface OnShareActionCallback {
        void onShareCertification(String imagePath);
    }
}
