/*
 * Runs a wallet payment through the CMBApi SDK and returns the outcome to the calling activity.
 * start passes a JSON string under the "signTip" extra. onCreate shows an empty transparent
 * layout, getIntents parses the JSON into fields, the API is created and given the launch intent,
 * and cmbPay sends the request. Responses reach onResp through handleIntent, called from
 * onNewIntent or onActivityResult, and each exit goes through setIntents, which sets the result
 * with "respCode" and "respMsg" extras and finishes. The isFinish flag reports a failure when the
 * activity resumes a second time without either callback having run first.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

import com.evrirex.common.base.XesActivity;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.xesmall.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CMBPayActivity extends XesActivity implements CMBEventHandler {
    /**
     * Callers recognise this activity's result by CMB_REQUEST_CODE in their onActivityResult. The
     * payment outcome itself is in the respCode extra, not in the result code.
     */
    public static int CMB_REQUEST_CODE = 0x234;
    public static int CMB_RESPONSE_CODE = 100235;
    private String appId;
    private String jsonRequestData;
    private String method;
    private String cmbJumpUrl;
    private String h5Url;
    private boolean isFinish = false;
    private CMBApi cmbApi;
    private static String PAY_DATA_SIGN = "signTip";
    public static void start(Activity activity, String strSignTip) {
        Intent intent = new Intent();
        intent.setClass(activity,CMBPayActivity.class);
        intent.putExtra(PAY_DATA_SIGN,strSignTip);
        activity.startActivityForResult(intent,CMB_REQUEST_CODE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout mContentView = new LinearLayout(CMBPayActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
       mContentView.setLayoutParams(layoutParams);
        mContentView.setBackgroundColor(getResources().getColor(R.color.transparent));
        setContentView(mContentView);
        getIntents();
        // If appId is missing or empty in the JSON, a constant chosen by AppConfig.DEBUG is used
        // instead.
        if (TextUtils.isEmpty(appId)) {
            if (AppConfig.DEBUG) {
               appId = "YOUR_CMB_DEBUG_APP_ID";
            } else {
              appId = "YOUR_CMB_APP_ID";
            }
        }
        // 获取CMBApi实例
        cmbApi = CMBApiFactory.createCMBAPI(CMBPayActivity.this, appId);
        // adding handler
        cmbApi.handleIntent(getIntent(), this);
        cmbPay();
    }

    private void getIntents() {
        String payData = getIntent().getStringExtra(PAY_DATA_SIGN);
        // With no payload the activity ends at once with respCode -1. A JSON parse error is only
        // logged, which leaves the fields null, so cmbPay then reports failure.
        if(TextUtils.isEmpty(payData)){
            setIntents();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(payData);
            appId = jsonObject.optString("appId");
            jsonRequestData = jsonObject.optString("jsonRequestData");
            cmbJumpUrl = jsonObject.optString("CMBJumpUrl");
            h5Url = jsonObject.optString("h5Url");
            method = jsonObject.optString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void cmbPay() {
        try {
            // The request needs both the request data and at least one of the two jump URLs;
            // otherwise respCode -1 is returned.
            if (TextUtils.isEmpty(jsonRequestData)) {
                setIntents();
                return;
            }
            if (TextUtils.isEmpty(h5Url) && TextUtils.isEmpty(cmbJumpUrl)) {
                setIntents();
                return;
            }
            // The raw JSON is appended as is after "charset=utf-8&jsonRequestData=". method falls
            // back to "pay" when the payload does not supply one.
            CMBRequest request = new CMBRequest();
            // 构造提交数据
            request.requestData = "charset=utf-8&jsonRequestData=" + jsonRequestData;
            // 设置招行钱包的跳转URL

            request.CMBJumpAppUrl = cmbJumpUrl;
            // 设置招行钱包未安装时的跳转H5 URL
            request.CMBH5Url = h5Url;
            // 调用CMBApi, 启动招行钱包进行业务处理
            request.method = TextUtils.isEmpty(method) ? "pay" : method;
            request.isShowNavigationBar = true;
            cmbApi.sendReq(request);

        } catch (Exception e) {
            e.printStackTrace();
            setIntents();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.d("CMBPayActivity onResume" );
        // The first resume, right after onCreate, only sets the flag. A later resume with the flag
        // still true means the user came back from the wallet without onNewIntent or
        // onActivityResult clearing it, so failure is reported.
        if(isFinish){
            setIntents();
        }
        isFinish = true;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both of these callbacks run before the next onResume. Clearing the flag here keeps that
        // resume from reporting failure while handleIntent delivers the real response to onResp.
        isFinish=false;
        setIntent(intent);
        if(cmbApi!=null){
            cmbApi.handleIntent(intent, this);
        }
        logger.d("CMBPayActivity onNewIntent");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isFinish=false;
        if(cmbApi!=null){
            cmbApi.handleIntent(data, this);
        }
        logger.d("CMBPayActivity onActivityResult");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the instance the factory created in onCreate.
        CMBApiFactory.destroyCMBAPI();
    }

    @Override
    public void onResp(CMBResponse cmbResponse) {
        logger.d("CMBPayActivity onResp");
        setIntents(cmbResponse.respCode,cmbResponse.respMsg);
    }

    private void setIntents() {
       setIntents(-1,"支付失败");
    }

    /**
     * The result code is CMB_RESPONSE_CODE for both success and failure; only the extras differ.
     */
    private void setIntents(int respCode, String respMsg) {
        Intent intent = new Intent();
        intent.putExtra("respCode",respCode);
        intent.putExtra("respMsg",respMsg);
        setResult(CMB_RESPONSE_CODE,intent);
        finish();
    }

    @Override
    public void setDefaultPadWindowBackgroud() {
        super.setDefaultPadWindowBackgroud();
    }
}
