/*
 * Shows an app-update prompt that downloads a new package through AppBll and turns its one action
 * button into a progress readout, then an install button. initData writes into the views found by
 * initDialogLayout, and it publishes downloadCallBack in BaseCacheData so a running download
 * reports to this dialog. showDialog registers the dialog with AppBll and cancelDialog unregisters
 * it; between those calls onEvent keeps the network alert line current. The button's text doubles
 * as its state: only the label "立即安装" leads to opening the downloaded file.
 */
package com.evrirex.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.event.NetWorkChangeEvent;
import com.evrirex.common.http.ProgressCallBack;
import com.evrirex.common.toast.XesToast;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.AndroidFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.framework.utils.listener.OnAlphaTouchListener;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppUploadVersionAlertDialog extends BaseAlertDialog {
    private TextView tvContent;
    private TextView btnUpdate;
    private ImageButton btnClose;
    /**
     * 网络提示
     */
    TextView tvNetAlert;
    /**
     * 底部布局
     */
    RelativeLayout rlUpdate;
    /**
     * body
     */
    LinearLayout llBody;
    /**
     * 内容View
     */
    RelativeLayout rlContent;
    DialogInterface.OnDismissListener dismissListener;
    /**
     * Wraps the listener given to setDismissListener. The caller is notified first, and then a
     * Message with what 1004 is posted on the default EventBus. If no caller listener was set,
     * nothing is posted.
     */
    DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
                Message message = Message.obtain();
                message.what = 1004;
                EventBus.getDefault().post(message);
            }
        }
    };
    BaseApplication baseApplication;

    public AppUploadVersionAlertDialog(Context mContext, BaseApplication baseApplication, boolean hadStyleDialog) {
        super(mContext, baseApplication.getApplication(), hadStyleDialog);
        this.baseApplication = baseApplication;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void createDialog(View view, boolean hadStyleDialog) {
        // This is assigned before super.createDialog runs, so any use of mDialogWidth inside that
        // call sees 1.
        mDialogWidth = 1;
        super.createDialog(view, hadStyleDialog);

    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Registration comes after the base show and pairs with the unregister in cancelDialog, so
        // onEvent gets NetWorkChangeEvent while the dialog is up.
        AppBll.getInstance().registerAppEvent(this);
    }

    @Override
    public void cancelDialog() {
        // Unregistering before the base cancel keeps network events from reaching the views of a
        // dialog being closed.
        AppBll.getInstance().unRegisterEventBusAppEvent(this);
        super.cancelDialog();
    }

    @Override
    protected View initDialogLayout(int layout) {
        // The layout argument is ignored; the layout inflated here is fixed.
        View view = mInflater.inflate(R.layout.dialog_app_uploadversion, null);
        tvContent = (TextView) view.findViewById(R.id.tv_app_update_version_content);
        btnUpdate = (TextView) view.findViewById(R.id.tv_app_update_version);
        btnClose = (ImageButton) view.findViewById(R.id.btn_app_update_version_close);
        tvNetAlert = (TextView) view.findViewById(R.id.tv_dialog_app_updata_version_net_alert);
        rlUpdate = (RelativeLayout) view.findViewById(R.id.rl_dialog_app_update_version_bottom);
        llBody = (LinearLayout) view.findViewById(R.id.ll_common_app_up_content_body);
        rlContent = (RelativeLayout) view.findViewById(R.id.rl_common_app_up_content_content);
        // Lets long update notes scroll inside the TextView instead of growing the dialog.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        return view;
    }

    /**
     * url is downloaded on click, closeLastView decides whether the top tracked activity is
     * finished once a download starts, and apkMD5 is passed on to AppBll. A true forceupgrade
     * leaves the close button with its layout visibility and no click handler.
     */
    public void initData(final String url, final boolean closeLastView, String text, boolean forceupgrade, final String
            apkMD5) {
        tvContent.setText(text);
        // The close handler later clears this slot only while it still holds this instance's
        // callback, so a callback stored by another dialog is kept.
        BaseCacheData.downloadCallBack = downloadCallBack;
        // Network state 2 shows the alert line and any other state hides it.
        if (NetWorkHelper.getNetWorkState(mContext) == 2) {
            tvNetAlert.setVisibility(View.VISIBLE);
        } else {
            tvNetAlert.setVisibility(View.GONE);
        }
        UmsAgentManager.systemLog(mContext, "version_show", "1");
        btnUpdate.setOnTouchListener(new OnAlphaTouchListener());
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The file is opened only when the label already reads "立即安装" and AppBll reports a
                // path that exists on disk. Otherwise (the first label, "重试", or a missing file) a
                // new download starts through uploadApp.
                if ("立即安装".equals(btnUpdate.getText()) && !TextUtils.isEmpty(AppBll.getInstance().getAppVersinFile())
                        && new File(AppBll.getInstance().getAppVersinFile()).exists()) {
                    AndroidFileUtils.openFile(mBaseApplication, AppBll.getInstance().getAppVersinFile());
                } else {
                    uploadApp(url, closeLastView, apkMD5);
                    UmsAgentManager.systemLog(mContext, "version_click", "down");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (!forceupgrade) {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnTouchListener(new OnAlphaTouchListener());
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (BaseCacheData.downloadCallBack == downloadCallBack) {
                        BaseCacheData.downloadCallBack = null;
                    }
                    cancelDialog();
                    UmsAgentManager.systemLog(mContext, "version_click", "close");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // A positive shared progress value means a download from an earlier prompt is still
        // running. For example, 37 shows "正在下载：37%", disables the button and shows a toast.
        if (BaseCacheData.appVersionUpdateProcess > 0) {
            btnUpdate.setText("正在下载：" + BaseCacheData.appVersionUpdateProcess + "%");
            btnUpdate.setEnabled(false);
            XesToastUtils.showToast(mContext, "正在下载中");
        }
    }

    /**
     * Shared with BaseCacheData, so these methods may run for any download started with it. The
     * btnUpdate checks guard against calls made before initDialogLayout assigned the views.
     */
    ProgressCallBack downloadCallBack = new ProgressCallBack() {

        @Override
        public void onProgressing(long bytesRead, long contentLength, boolean done) {
            // bytesRead, narrowed to int, is shown as the percent figure; contentLength and done
            // are not read. For example, 42 gives "正在下载：42%".
            final int progress = (int) bytesRead;
            if (btnUpdate != null) {
                btnUpdate.setText("正在下载：" + progress + "%");
                btnUpdate.setEnabled(false);
            }
        }

        @Override
        public void onDownloadSuccess() {
            if (btnUpdate != null) {
                // The network alert is hidden because nothing more is downloaded.
                tvNetAlert.setVisibility(View.GONE);
                btnUpdate.setText("立即安装");
                btnUpdate.setEnabled(true);
            }
        }

        @Override
        public void onDownloadFailed(int errorNo, String strMsg) {
            if (btnUpdate != null) {
                // The button is re-enabled with a label other than "立即安装", so the next click goes
                // back through uploadApp.
                btnUpdate.setText("重试");
                btnUpdate.setEnabled(true);
            }
        }
    };

    /**
     * Network state 0 only shows a connection-failure toast. Any other state starts the download
     * and locks the button until a callback re-enables it.
     */
    private void uploadApp(String url, boolean closeLast, String appMD5) {
        int status = NetWorkHelper.getNetWorkState(mContext);
        if (status == 0) {
            try {
                // The toast is shown on the last activity in the application's list. The catch
                // covers failures such as an empty list: it logs the message and falls back to an
                // application-level toast.
                XesToast alert = new XesToast(baseApplication.getListActivity().get(baseApplication
                        .getListActivity().size() - 1));
                alert.show("连接失败，请检查网络");
            } catch (Exception e) {
                UmsAgentManager.umsAgentDebug(mContext, "app_update_toast_ex", e.getMessage());
                XesToastUtils.showToast(mContext, "连接失败，请检查网络");
            }
        } else {
            // downloadCallBack is handed to AppBll here, so download progress updates this
            // dialog's button.
            AppBll.getInstance().startUpdateApp(url, 0, appMD5, downloadCallBack);
            btnUpdate.setEnabled(false);
            // The count check keeps get(count - 1) from running on an empty list.
            if (closeLast) {
                final int count = baseApplication.getListActivity().size();
                if (count > 0) {
                    baseApplication.getListActivity().get(count - 1).finish();
                }
            }
            // This label shows right away, before the first progress callback arrives.
            btnUpdate.setText("正在下载：0%");
        }
    }

    /**
     * Stores the caller's listener and registers the wrapper instead, so the 1004 message follows
     * each dismiss that reaches the caller.
     */
    @Override
    public BaseAlertDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return super.setDismissListener(dialogDismissListener);
    }

    /**
     * MAIN delivery is needed because the handler changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetWorkChangeEvent event) {
        if (event.netWorkType == 2) {
            tvNetAlert.setVisibility(View.VISIBLE);
        } else {
            tvNetAlert.setVisibility(View.GONE);
        }
    }

}
