/*
 * Hosts a graphic verification step in a dialog. It first shows a web page view and falls back to
 * a native view when the page fails to load or returns data that cannot be parsed as a response.
 * The constructor picks the dialog style from the hide-loading flag, inflates the layout, then
 * places the web view in the content container. Both views report back through the listener
 * methods this class implements, which either forward results to the caller's callback or adjust
 * the loading overlay and background. reLoad acts on whichever view is currently installed.
 */
package com.garrora.user.fusion.security;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.garrora.user.fusion.R;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.util.TalAccLoggerFactory;
import com.garrora.user.fusion.widget.StrongWebView;

public class TalAccGraphicsVerifyDialog extends Dialog implements ITalAccGraphicsVerifiyListener {

    private final String TAG = "TalAccGraphicsVerifyDialog";
    /**
     * Holds the view currently shown; showNativeView replaces it, so reLoad and later listener
     * calls act on the latest view.
     */
    private ITalAccGraphicsVerifiyView verifiyView;
    private RelativeLayout rlLoading;
    private RelativeLayout rlContent;
    /**
     * Shared by both views so the native replacement fills the container the same way the web view
     * did.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private TalAccApiCallBack callBack;
    private TalAccGraphicsVerifyConfig verifyConfig;
    private Activity activity;

    public TalAccGraphicsVerifyDialog(@NonNull Activity activity, TalAccGraphicsVerifyConfig verifyConfig, TalAccApiCallBack<TalAccGraphicsVerifyResp> callBack) {
        // The theme is fixed before setContentView; with loading hidden, TalAccTransparent2 is
        // used and the dialog background is only set once the page reports success.
        super(activity, verifyConfig.isHideLoading() ? R.style.TalAccTransparent2 :  R.style.TalAccTransparent);
        setContentView(R.layout.tal_acc_dialog_graphics_verify);
        this.activity = activity;
        this.verifyConfig = verifyConfig;
        this.callBack = callBack;
        TalAccLoggerFactory.getLogger("TalFusion").i("TalAccGraphicsVerifyDialog：" + verifyConfig.toString());
        // initViews depends on the config and activity assigned above, since it reads the
        // hide-loading flag and passes both to the web view.
        initViews();
        initClicks();
        initData();
    }

    private void initViews() {
        rlLoading = findViewById(R.id.rl_loading);
        rlContent = findViewById(R.id.rl_content);
        if (verifyConfig.isHideLoading()) {
            rlLoading.setVisibility(View.GONE);
        }
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        verifiyView = new TalAccGraphicsVerifiyH5(activity, this, verifyConfig);
        if(verifiyView instanceof TalAccGraphicsVerifiyH5){
            TalAccGraphicsVerifiyH5 verifiyH5 = (TalAccGraphicsVerifiyH5)verifiyView;
            // Any status hides the overlay; FAIL, or FINISH data that cannot be parsed, switches
            // to native, parsed FINISH data goes straight to the callback, and SUCCESS only
            // restyles the background.
            verifiyH5.setStatusListener(new StrongWebView.StatusListener() {

                @Override
                public void onReceived(StrongWebView.ReceiveStatus receiveStatus, String msg) {
                    if (rlLoading.getVisibility() == View.VISIBLE) {
                        rlLoading.setVisibility(View.GONE);
                    }
                    if (StrongWebView.ReceiveStatus.FAIL == receiveStatus) {
                        //H5加载失败，切换原生模式
                        showNativeView();
                    } else if (StrongWebView.ReceiveStatus.FINISH == receiveStatus) {
                        //解析h5的数据
                        try {
                            // If msg is not valid JSON for the response type, the JSONException is
                            // caught and the native view takes over, so the caller never sees a
                            // parse error.
                            TalAccGraphicsVerifyResp verifyResp = JSON.parseObject(msg, TalAccGraphicsVerifyResp.class);
                            callBack.onSuccess(verifyResp);
                        } catch (JSONException e) {
                            //解析失败，切换原生模式
                            showNativeView();
                        }
                    } else if (StrongWebView.ReceiveStatus.SUCCESS == receiveStatus) {
                        //加载成功
                        if (verifyConfig.isHideLoading()) {
                            //更新等待弹窗样式
                            getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.tal_acc_dialog_bacgourd));
                        }
                    }
                    TalAccLoggerFactory.getLogger("TalFusion").i("onReceived" + receiveStatus);
                }
            });
        }
        // Clearing first keeps exactly one verification view in the container.
        rlContent.removeAllViews();
        rlContent.addView(verifiyView.getRootView(), layoutParams);
    }

    private void initClicks() {

    }

    private void initData() {

    }

    //切换回原生模式
    private void showNativeView() {
        // The native view gets its own request built from the scene, use, phone and phone code in
        // the config.
        TalAccGraphicsRequest request = new TalAccGraphicsRequest();
        request.setScene(verifyConfig.getScene());
        request.setUse(verifyConfig.getUse());
        request.setPhone(verifyConfig.getPhone());
        request.setPhoneCode(verifyConfig.getPhone_code());
        verifiyView = new TalAccGraphicsVerifiyNative(activity, this, request, verifyConfig);
        rlContent.removeAllViews();
        rlContent.addView(verifiyView.getRootView(), layoutParams);
    }

    @Override
    public void success(TalAccGraphicsVerifyResp talAccGraphicsVerifyResp) {
        callBack.onSuccess(talAccGraphicsVerifyResp);
    }

    @Override
    public void fail(TalAccErrorMsg talAccErrorMsg) {
        callBack.onError(talAccErrorMsg);
    }

    @Override
    public void cancel() {
        // Cancellation reaches the callback with a null argument.
        callBack.onCancel(null);
    }

    @Override
    public void loadingSucess() {
        // Same background change as the SUCCESS branch above, for views that report loading
        // success through this listener.
        if (verifyConfig.isHideLoading()) {
            //更新等待弹窗样式
            getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.tal_acc_dialog_bacgourd));
        }
    }

    @Override
    public void loading(boolean isShow) {
        rlLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void reLoad() {
        // The web view reloads its page; the native view repeats its verify request, passing
        // false.
        if (verifiyView instanceof TalAccGraphicsVerifiyH5) {
            ((TalAccGraphicsVerifiyH5)verifiyView).loadUrl();
        } else if (verifiyView instanceof TalAccGraphicsVerifiyNative) {
            ((TalAccGraphicsVerifiyNative)verifiyView).requestVerify(false);
        }
    }
}
