/*
 * An update prompt that fetches its own download URL. The constructor calls getApkUrl, which asks
 * AppHttpManager for the channel's package URL and stores it in updateUrl through dataCallBack.
 * The action button downloads once a URL containing ".apk" is known; otherwise it fetches again
 * and sets isRetry, so that a failure is then shown to the user. Progress returns through
 * downloadCallBack, which is also published in BaseCacheData. The close button's label switches
 * between "继续升级并退出" and "稍后并退出" to match the download state. showDialog and cancelDialog bracket
 * the registration that lets onEvent update the network alert.
 */
package com.evrirex.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.sharebusiness.http.AppHttpManager;
import com.evrirex.common.event.NetWorkChangeEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ProgressCallBack;
import com.evrirex.common.http.ResponseEntity;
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
import org.json.JSONObject;

public class PartDownloadAlertDialog extends BaseAlertDialog {
    private TextView tvContent;
    private TextView btnUpdate;
    private TextView btnClose;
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
    LinearLayout rlContent;
    DialogInterface.OnDismissListener dismissListener;
    /**
     * Stays false through the constructor's first fetch, so a failure there is silent. A click
     * sets it, and nothing in this class clears it.
     */
    boolean isRetry;
    /**
     * Notifies the caller's listener, then posts a Message with what 1004; nothing is posted when
     * no caller listener is set.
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

    AppHttpManager mAppHttpManager;
    /**
     * updateUrl stays null until a fetch succeeds. updateMD5 is filled by initData and read by
     * uploadApp.
     */
    String updateUrl;
    String updateMD5;

    public PartDownloadAlertDialog(Context mContext, BaseApplication baseApplication, boolean hadStyleDialog, AppHttpManager manager) {
        super(mContext, baseApplication.getApplication(), hadStyleDialog);
        this.baseApplication = baseApplication;
        mAppHttpManager = manager;
        // The fetch starts here, before initData, so on the first click updateUrl may already hold
        // a URL or may still be null. mAppHttpManager must be assigned before this call.
        getApkUrl();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        AppBll.getInstance().registerAppEvent(this);
    }

    @Override
    public void cancelDialog() {
        AppBll.getInstance().unRegisterEventBusAppEvent(this);
        super.cancelDialog();
    }

    @Override
    protected View initDialogLayout(int layout) {
        // The layout is fixed, and here the close control is a TextView whose label carries state.
        View view = mInflater.inflate(R.layout.dialog_app_part_uploadversion, null);
        tvContent = (TextView) view.findViewById(R.id.tv_app_update_version_content);
        btnUpdate = (TextView) view.findViewById(R.id.tv_app_update_version);
        btnClose = (TextView) view.findViewById(R.id.tv_app_update_version_close);
        tvNetAlert = (TextView) view.findViewById(R.id.tv_dialog_app_updata_version_net_alert);
        rlUpdate = (RelativeLayout) view.findViewById(R.id.rl_dialog_app_update_version_bottom);
        llBody = (LinearLayout) view.findViewById(R.id.ll_common_app_up_content_body);
        rlContent = (LinearLayout) view.findViewById(R.id.rl_common_app_up_content_content);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        return view;
    }

    public void initData(boolean closeLastView, String text, boolean forceupgrade, final String
            apkMD5) {
        tvContent.setText(text);
        // Saved because the download starts later from uploadApp, which takes only the URL.
        updateMD5 = apkMD5;
        BaseCacheData.downloadCallBack = downloadCallBack;
        if (NetWorkHelper.getNetWorkState(mContext) == 2) {
            tvNetAlert.setVisibility(View.VISIBLE);
        } else {
            tvNetAlert.setVisibility(View.GONE);
        }
        UmsAgentManager.systemLog(mContext, "version_part_show", "2");
        btnUpdate.setOnTouchListener(new OnAlphaTouchListener());
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The file is opened only when the label reads "立即安装" and AppBll's file path
                // exists. Otherwise the click either downloads or fetches the URL again.
                if ("立即安装".equals(btnUpdate.getText()) && !TextUtils.isEmpty(AppBll.getInstance().getAppVersinFile())
                        && new File(AppBll.getInstance().getAppVersinFile()).exists()) {
                    AndroidFileUtils.openFile(mBaseApplication, AppBll.getInstance().getAppVersinFile());
                } else {
                    // For example, a downloadUrl ending in "app.apk" starts the download and
                    // relabels close. A null or empty URL triggers a new fetch instead. A
                    // successful fetch only stores the URL, so the download starts on the next
                    // click.
                    if (!TextUtils.isEmpty(updateUrl) && updateUrl.contains(".apk")) {
                        uploadApp(updateUrl);
                        btnClose.setText("继续升级并退出");
                    } else {
                        isRetry = true;
                        getApkUrl();
                        UmsAgentManager.systemLog(mContext, "version_part_click", "down");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The close handler is set on every initData call. Its log value is "close_" plus the
        // current label, for example "close_稍后并退出".
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UmsAgentManager.systemLog(mContext, "version_part_click", "close_" + btnClose.getText().toString());
                // Clears the shared slot only while it still holds this dialog's callback, so
                // another dialog's callback is left in place.
                if (BaseCacheData.downloadCallBack == downloadCallBack) {
                    BaseCacheData.downloadCallBack = null;
                }
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Resumes the display of a download that is already running. For example, 60 gives
        // "正在升级：60%" with the button disabled. Unlike the full-update prompt, it shows no toast.
        if (BaseCacheData.appVersionUpdateProcess > 0) {
            btnUpdate.setText("正在升级：" + BaseCacheData.appVersionUpdateProcess + "%");
            btnUpdate.setEnabled(false);
        }
    }

    /**
     * Receives the outcome of getApkUrl. Success stores the URL. Failure runs the base handling
     * and, only after a user-triggered fetch, shows the message and switches both labels to the
     * retry pair.
     */
    AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            // The first argument is the downloadUrl string passed in by getApkUrl.
            updateUrl = (String) objects[0];
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            if (isRetry) {
                XesToastUtils.showToast(failMsg);
                // These null checks cover failures that arrive before initDialogLayout has
                // assigned the buttons.
                if (btnClose != null && btnUpdate != null) {
                    btnUpdate.setText("重试");
                    btnClose.setText("稍后并退出");
                }
            }
        }
    };

    public void getApkUrl() {
        // The channel comes from AppBll, and each outcome is reported through dataCallBack.
        mAppHttpManager.getApkURL(AppBll.getInstance().getAppChannel(), new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // optString returns an empty string for a missing key, so the emptiness check
                // treats a missing field the same as a blank one and reports failure with an empty
                // message.
                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("downloadUrl"))) {
                    dataCallBack.onDataSucess(jsonObject.optString("downloadUrl"));
                } else {
                    dataCallBack.onDataFail(1, "");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                dataCallBack.onDataFail(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                dataCallBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }

    ProgressCallBack downloadCallBack = new ProgressCallBack() {

        @Override
        public void onProgressing(long bytesRead, long contentLength, boolean done) {
            // bytesRead, narrowed to int, is shown as the percent; contentLength and done are not
            // read.
            int progress = (int) bytesRead;
            if (btnUpdate != null) {
                btnUpdate.setText("正在升级：" + progress + "%");
                btnUpdate.setEnabled(false);
            }
            // Comparing first avoids resetting the close label on every progress tick once it
            // already reads "继续升级并退出".
            if (!TextUtils.equals("继续升级并退出", btnClose.getText())) {
                btnClose.setText("继续升级并退出");
            }
        }

        @Override
        public void onDownloadSuccess() {
            if (btnUpdate != null) {
                tvNetAlert.setVisibility(View.GONE);
                btnUpdate.setText("立即安装");
                btnUpdate.setEnabled(true);
            }
        }

        @Override
        public void onDownloadFailed(int errorNo, String strMsg) {
            if (btnUpdate != null && btnClose != null) {
                btnUpdate.setText("重试");
                btnUpdate.setEnabled(true);
                // Pairs "重试" with "稍后并退出" so the close button reads as giving up on a failed
                // download.
                btnClose.setText("稍后并退出");
            }
        }
    };

    /**
     * Network state 0 only shows the connection-failure toast; any other state starts the
     * download.
     */
    private void uploadApp(String url) {
        int status = NetWorkHelper.getNetWorkState(mContext);
        if (status == 0) {
            try {
                // The toast is anchored on the last tracked activity. If that fails, for example
                // on an empty list, the catch logs the message and falls back to an
                // application-level toast.
                XesToast alert = new XesToast(baseApplication.getListActivity().get(baseApplication
                        .getListActivity().size() - 1));
                alert.show("连接失败，请检查网络");
            } catch (Exception e) {
                UmsAgentManager.umsAgentDebug(mContext, "app_update_toast_ex", e.getMessage());
                XesToastUtils.showToast(mContext, "连接失败，请检查网络");
            }
        } else {
            // A null MD5 is replaced with an empty string before it is passed to AppBll. Unlike
            // the full-update prompt, no activity is finished here.
            AppBll.getInstance().startUpdateApp(url, 0, updateMD5 == null ? "" : updateMD5, downloadCallBack);
            btnUpdate.setEnabled(false);
            btnUpdate.setText("正在升级：0%");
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
     * MAIN delivery is required because the handler changes view visibility; network state 2 shows
     * the alert line.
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
