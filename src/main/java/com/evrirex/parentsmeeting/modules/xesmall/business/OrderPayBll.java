/*
 * Runs the payment of one order, from loading what to show, through the signed pay request and the
 * chosen channel, to server confirmation. requestOrderPayShow loads the display data.
 * requestOrderPaySign posts a signed, Base64-encoded request, and orderPay then sends the parsed
 * entity to the matching channel: Alipay SDK, WeChat, JD, the CMB screen, account balance, or an
 * H5 page in a WebView. A channel's outcome reaches payLocalSuccess, which polls the server until
 * the order state confirms payment, or payFailed, which hides loading, may open the order detail
 * and closes the current screen. mOrderPayEntity is shared by all these steps. For H5 pay the host
 * must forward onResume and onPause.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.alipay.sdk.app.PayTask;
import com.jdpaysdk.author.JDPayAuthor;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.logerhelper.MobAppTrack;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.frameutils.string.XesMD5Utils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.xesmall.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.CMBPayActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderPayActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderPaySuccessActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.PayLog;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessEntity;
import com.evrirex.parentsmeeting.modules.xesmall.http.OrderPayHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.http.OrderPayHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayBll extends BaseBll {

    /**
     * Default payFailAction, and the only value payFailed acts on: it then opens the order detail
     * screen before closing.
     */
    public static final int FAIL_ACTION_ORDER_DETAIL = 0;

    // 京东
    public static final int JINGDONG_PAY_ID = 110003;
    // 招行支付
    public static final int CMB_PAY_ID = 200003;
    // 微信APP
    public static final int WECHAT_PAY_ID = 806000;
    // 账户余额
    public static final int ACCOUNT_PAY_ID = 301000;
    // 支付宝收银台
    public static final int ALI_PAY_ID = 401004;
    /**
     * Alipay paid through an H5 page inside webViewH5Pay instead of the SDK, so it needs
     * requestOrderPaySign to have been given a non-null WebView.
     */
    public static final int ALI_PAY_SCAN_ID = 401002;

    /**
     * Current order. It is replaced by setmOrderPayEntity, orderPay, requestOrderPayShow and
     * requestOrderPaySign, and read by the confirmation calls, which return early when it or its
     * order number is null or empty.
     */
    private OrderPayEntity mOrderPayEntity;
    /**
     * One loading indicator shared by every path: beginLoading is posted while signing or
     * verifying, and webDataSuccess is posted to end it on success, failure and once the H5 page
     * is showing.
     */
    private DataLoadEntity mPayLoadingLoadData;

    /**
     * The what value marking a message that carries the raw Alipay SDK result from the worker
     * thread in aliPay.
     */
    private static final int ALI_SDK_PAY_FLAG = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * SDK result is handled there instead of on the worker thread, and toasts and navigation run
     * on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ALI_SDK_PAY_FLAG) {

                // The status code from the parsed result alone picks the branch below; resultInfo
                // is only forwarded to analytics.
                PayResult payResult = new PayResult((String) msg.obj);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                // Even "9000" is not final: payLocalSuccess still asks the server for the order
                // state before showing success.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 判断resultStatus 为9000则代表支付成功
                    XesToastUtils.showToast(mContext, "支付成功");
                    UmsAgentUtil.xesmallLocalPaySuccess(mContext, resultInfo);
                    payLocalSuccess();
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    if (TextUtils.equals(resultStatus, "6001")) {
                        showBuryToast("12");
                    }
                    // The pending status is handled like success, and the server polling in
                    // payLocalSuccess settles it: about 9 seconds of retries, then "支付验证失败" if the
                    // order is still not paid.
                    if (TextUtils.equals(resultStatus, "8000")) {
                        XesToastUtils.showToast(mContext, "支付结果确认中");
                        payLocalSuccess();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        XesToastUtils.showToast(mContext, "支付失败");
                        showBuryToast("22");
                        payFailed();
                    }
                }
            }
        }
    };

    /**
     * WeChat client created with the configured app ID; wechatPay sends the pay request through it
     * after registering the app ID on a second client.
     */
    private IWXAPI api;

    /* 支付失败后，action */
    private int payFailAction = FAIL_ACTION_ORDER_DETAIL;
    /**
     * Set by requestOrderPaySign; while it is null, ALI_PAY_SCAN_ID fails at once instead of
     * loading a page.
     */
    private WebView webViewH5Pay;
    /**
     * Passed unchanged to the native success screen in paySuccess.
     */
    private String whereFrom;
    private String wxAppId = "";
    /**
     * Number given to the constructor, used for logging and for the order detail screen on
     * failure. The server calls use mOrderPayEntity's number instead.
     */
    String orderNum;
    /**
     * Becomes true once h5Pay starts loading; from then on each onResume starts the status poll.
     */
    private boolean toH5Pay = false;
    OrderPayHttpManager mOrderPayHttpManager;
    OrderPayHttpResponseParser mOrderPayHttpResponseParser;
    /**
     * Retry budget for payLocalSuccess. Index 0 gives tempIndex 1, then retries run with indexes
     * 1, 2 and 3; at tempIndex 4 the check fails. That is four requests with 3-second gaps before
     * payFailed.
     */
    private static final int RETRY_ORDER_PAY_COUNT = 3;

    /**
     * Subscription of the H5 status poll, or null when no poll is running.
     */
    private Disposable checkOrderDisposable;

    /**
     * Several channels cast mContext to Activity (Alipay, H5, JD, CMB, browser routing), so the
     * context must be an Activity for them to work.
     */
    public OrderPayBll(Context context, String orderNum) {
        super(context);
        this.orderNum = orderNum;
        mOrderPayHttpManager = new OrderPayHttpManager(context);
        mOrderPayHttpResponseParser = new OrderPayHttpResponseParser();


        api = WXAPIFactory.createWXAPI(mContext, AppSDkInfo.getWxAppId());

        // Built once, so every later loading event refers to the same indicator and pay-specific
        // tip text.
        mPayLoadingLoadData = new DataLoadEntity(mContext).setLoadingTip(R.string.loading_tip_pay);
    }

    /**
     * Any value other than FAIL_ACTION_ORDER_DETAIL makes payFailed skip the order detail screen
     * and only close the current one.
     */
    public void setPayFailAction(int action) {
        payFailAction = action;
    }

    /**
     * Only stores the entity; it starts no request and no payment.
     */
    public void setmOrderPayEntity(OrderPayEntity entity) {
        mOrderPayEntity = entity;
    }

    /**
     * orderPay
     */
    public void orderPay(OrderPayEntity entity) {
        // Stored before the null check, so later confirmation and failure calls see this entity
        // even when nothing is dispatched.
        mOrderPayEntity = entity;

        // With no pay type the method returns without calling payFailed or payLocalSuccess, so the
        // caller gets no outcome from here.
        if (entity.getPayTypeEntity() == null) {
            return;
        }

        // getPayURL() carries each channel's payload and must be non-null, since every branch
        // calls equals on it. The value "1" is handled as a failure in every case. An ID matching
        // no case does nothing.
        switch (entity.getPayTypeEntity().getPayTypeID()) {

            case WECHAT_PAY_ID:
                if (entity.getPayURL().equals("1")) {
                    XesToastUtils.showToast(mContext, "获取微信支付参数失败");
                    payFailed();
                    return;
                }
                XesMobAgent.xesmallOrderPayEvent("wechat");
                // The payload is the JSON with the WeChat pay fields that wechatPay reads.
                wechatPay(entity.getPayURL());
                break;

            case ALI_PAY_ID:
                if (entity.getPayURL().equals("1")) {
                    XesToastUtils.showToast(mContext, "获取支付宝参数失败");
                    payFailed();
                    return;
                }
                XesMobAgent.xesmallOrderPayEvent("alipay");
                // The payload is the order string passed to the SDK as is.
                aliPay(entity.getPayURL(), (Activity) mContext);
                break;

            case ALI_PAY_SCAN_ID:
                // Also fails when requestOrderPaySign was given no WebView, since the page has
                // nowhere to load.
                if (entity.getPayURL().equals("1") || webViewH5Pay == null) {
                    XesToastUtils.showToast(mContext, "获取支付宝参数失败");
                    payFailed();
                    return;
                }
                XesMobAgent.xesmallOrderPayEvent("alipay");//scan
                // The payload is the page URL, and the entity's referer goes out as the Referer
                // header.
                h5Pay(webViewH5Pay, entity.getPayURL(), entity.getReferer(), (Activity) mContext);
                break;

            // Balance needs no outside app: "1" fails, "2" goes to server verification, and any
            // other value does nothing.
            case ACCOUNT_PAY_ID:
                XesMobAgent.xesmallOrderPayEvent("balance");
                if (entity.getPayURL().equals("1")) {
                    XesToastUtils.showToast(mContext, "订单支付失败，请重试");
                    payFailed();
                } else if (entity.getPayURL().equals("2")) {
                    UmsAgentUtil.xesmallLocalPaySuccess(mContext, "余额支付成功：" + mOrderPayEntity.getPayPrice());
                    payLocalSuccess();
                }
                break;

            case CMB_PAY_ID:
                if (entity.getPayURL().equals("1")) {
                    XesToastUtils.showToast(mContext, "获取招行支付参数失败");
                    payFailed();
                    return;
                }
                // The payload is handed to the CMB screen as a string; the outcome is not received
                // by this class.
                cmbPay(entity.getPayURL());
                break;

            case JINGDONG_PAY_ID:
                if (entity.getPayURL().equals("1")) {
                    XesToastUtils.showToast(mContext, "获取京东支付参数失败");
                    payFailed();
                    return;
                }
                // The payload is JSON with the fields jindongPay reads.
                jindongPay(entity.getPayURL());
                break;
        }
    }

    /**
     * 支付宝SDK方式
     */
    private void aliPay(final String signTip, final Activity payActivity) {
        // PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread and
        // the result is posted back to mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(payActivity);
                String result = alipay.pay(signTip, true);

                Message msg = new Message();
                msg.what = ALI_SDK_PAY_FLAG;
                msg.obj = result;
                // sendMessage delivers the result to mHandler's thread, where the status codes are
                // checked.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Shows the WebView, sets it up for the payment page, and takes over its navigation: Alipay
     * scheme links and other non-web schemes open outside apps, and web links stay inside.
     */
    private void h5Pay(WebView webView, final String url, String referer, final Activity payActivity) {
        webView.setVisibility(View.VISIBLE);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Alipay scheme URLs are opened through the system to start the Alipay app. If
                // starting throws, it is tried once more the same way, and a second throw leads to
                // h5PayError. Returning true keeps the WebView from loading the URL itself.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        payActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            payActivity.startActivity(intent);
                        } catch (Exception e1) {
                            h5PayError();
                        }
                    }
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }

                // Any other scheme is offered to outside apps; if no activity can start it, the
                // payment fails.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    payActivity.startActivity(intent);
                } catch (Exception e) {
                    h5PayError();
                }
                return true;
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 主框架错误由父类转交给下方旧版回调统一处理
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only main-frame HTTP errors fail the payment, so a broken image or script on the
                // page does not.
                if (request.isForMainFrame()) {
                    h5PayError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The legacy callback fails the payment on every error it receives.
                h5PayError();
            }
        });

        // Set before the load so that returning from the Alipay app, which resumes the host,
        // starts polling the server.
        toH5Pay = true;

        webView.loadUrl(url, handleHeaderMap(referer));

        // Ends the loading indicator, because the page itself is now the UI.
        postDataLoadEvent(mPayLoadingLoadData.webDataSuccess());
    }

    /**
     * Header map for the first load; it holds only Referer, with the value given, even when empty.
     */
    private Map<String, String> handleHeaderMap(String referer) {
        Map<String, String> params = new HashMap<>();
        params.put("Referer", referer);
        return params;
    }

    /**
     * The host must call this from its own onResume; it does nothing until h5Pay has run.
     */
    public void onResume() {
        if (toH5Pay) {
            startCheckOrderStatusTimer();
        }
    }

    /**
     * Host pause stops the poll, so status requests run only while the screen is visible.
     */
    public void onPause() {
        stopCheckOrderStatusTimer();
    }


    /**
     * Stopping first keeps repeated resumes from stacking polls. The interval starts at 0, so the
     * first check is immediate, then one follows every 5 seconds, with results on the main thread.
     */
    private void startCheckOrderStatusTimer() {
        stopCheckOrderStatusTimer();
        checkOrderDisposable =
                Observable.interval(0, 5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> getH5OrderPayStatus());
    }

    /**
     * Safe to call when no poll runs; clearing the field marks that none is active.
     */
    private void stopCheckOrderStatusTimer() {
        if (checkOrderDisposable != null) {
            checkOrderDisposable.dispose();
            checkOrderDisposable = null;
        }
    }

    /**
     * The log entry is written on every tick, even when the entity check below returns early.
     */
    private void getH5OrderPayStatus() {

        PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                .withContext(mContext).withOrderNum(orderNum).withType("order_pay_h5_status")
                .build());

        if (mOrderPayEntity == null || TextUtils.isEmpty(mOrderPayEntity.getOrderNum())) {
            return;
        }

        mOrderPayHttpManager.requestH5OrderPayStatus(mOrderPayEntity.getOrderNum(), new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // A true parse means the page payment went through. It then takes the same server
                // verification as the SDK channels and stops further ticks.
                if (mOrderPayHttpResponseParser.h5StatusParser(responseEntity)) {
                    // Shows loading again while payLocalSuccess verifies the order.
                    postDataLoadEvent(mPayLoadingLoadData.beginLoading());
                    payLocalSuccess();
                    stopCheckOrderStatusTimer();
                }
            }
        });
    }

    /**
     * H5支付失败
     */
    private void h5PayError() {
        XesToastUtils.showToast(mContext, "支付失败");
        showBuryToast("22");
        payFailed();
    }


    /**
     * 微信支付
     *
     * @param result
     */
    private void wechatPay(String result) {
        // This client only registers the app ID; the request itself goes through the api field.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
        // 将该app注册到微信
        msgApi.registerApp(AppSDkInfo.getWxAppId());
        try {
            // getString throws JSONException for any missing key, so an incomplete payload fails
            // through the catch below instead of sending a partial request.
            JSONObject json = new JSONObject(result);

            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            req.extData = "app data"; // optional
            Loger.i("PayDemo", "wePay");
            // The outcome arrives later, when the host calls weChatPayResult with the WeChat
            // response code.
            api.sendReq(req);

        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "wechatPay", e.getMessage());
            XesToastUtils.showToast(mContext, "微信支付失败");
            e.printStackTrace();
            payFailed();
        }
    }

    /**
     * 京东支付
     *
     * @param result
     */
    private void jindongPay(String result) {
        // optString yields "" for missing keys, so only unparseable JSON reaches the catch; the
        // SDK's outcome is not handled here.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String orderId = jsonObject.optString("orderId");
            String merchant = jsonObject.optString("merchant");
            String signData = jsonObject.optString("signData");
            JDPayAuthor author = new JDPayAuthor();
            String JdpayToken = "YOUR_JDPAY_APP_KEY";
            author.author((Activity) mContext, orderId, merchant, JdpayToken, signData);
        } catch (JSONException e) {
            XesToastUtils.showToast(mContext, "京东支付失败");
            e.printStackTrace();
            payFailed();

        }
    }

    /**
     * 招行支付
     *
     * @param result
     */
    private void cmbPay(String result) {
        // Only an exception while starting the screen counts as a failure here; the screen reports
        // its own outcome elsewhere.
        try {
            CMBPayActivity.start((Activity) mContext, result);
        } catch (Exception e) {
            e.printStackTrace();
            XesToastUtils.showToast(mContext, "招行支付失败");
            payFailed();
        }
    }

    /**
     * 支付返回代码
     *
     * @param result
     */
    public void weChatPayResult(int result) {
        // Mapping of WeChat response codes: 0 goes to server verification, -1 records bury status
        // "21" and -2 records "11" before payFailed, and any other code is ignored. Code 0 needs
        // mOrderPayEntity to be non-null.
        switch (result) {
            case 0:// 成功
                XesToastUtils.showToast(mContext, "支付成功");
                UmsAgentUtil.xesmallLocalPaySuccess(mContext, mOrderPayEntity.getPayURL());
                payLocalSuccess();
                break;
            case -1:// 错误
                XesToastUtils.showToast(mContext, "支付失败");
                showBuryToast("21");
                payFailed();
                break;
            case -2:// 用户取消
                XesToastUtils.showToast(mContext, "用户取消");
                showBuryToast("11");
                payFailed();
                break;

            default:
                break;
        }
    }

    /**
     * 支付成功回调
     */
    public void payLocalSuccess() {
        // The event is counted once per local success, before the verification loop starts at
        // index 0.
        XesMobAgent.xesmallPayLocalSuccessEvent();
        payLocalSuccess(0);
    }

    /**
     * One confirmation request. Every outcome that is not a confirmed success schedules the next
     * attempt 3 seconds later with currentIndex + 1, until RETRY_ORDER_PAY_COUNT is used up and
     * payFailed runs.
     */
    public void payLocalSuccess(final int currentIndex) {

        // The attempt number is logged 1-based: index 0 is logged as "currentIndex_1".
        PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                .withContext(mContext)
                .withOrderNum(orderNum)
                .withErrorMsg("currentIndex_" + (currentIndex + 1))
                .withType("order_pay_succ_query")
                .build());

        // Without an order number it returns with neither success nor failure, so the screen stays
        // as it is.
        if (mOrderPayEntity == null || TextUtils.isEmpty(mOrderPayEntity.getOrderNum())) {
            return;
        }
        // Captured as an effectively final copy for the callbacks; it is also the index of the
        // next attempt.
        int tempIndex = currentIndex + 1;
        mOrderPayHttpManager.requestOrderPaySuccess(mOrderPayEntity.getOrderNum(), new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                OrderSuccessEntity entityEntity = mOrderPayHttpResponseParser.parserOrderPaySuccess(responseEntity);

                // Needs both a parsed entity and a paid order state; a reply the server accepted
                // with an unpaid state still counts as a retry.
                if (!isEmpty(entityEntity) && isSecondPaySuccess(entityEntity)) {
                    postDataLoadEvent(mPayLoadingLoadData.webDataSuccess());
                    paySuccess(entityEntity);
                } else {
                    // Retries while tempIndex is 3 or less. With currentIndex 3, tempIndex is 4,
                    // so this attempt is the last.
                    if (tempIndex <= RETRY_ORDER_PAY_COUNT) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                payLocalSuccess(tempIndex);
                            }
                        }, 3000);
                    } else {

                        PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                                .withContext(mContext)
                                .withOrderNum(orderNum)
                                .withErrorStatus("1")
                                .withErrorMsg("支付验证失败")
                                .withType("order_pay_error")
                                .build());
                        XesToastUtils.showToast(mContext, "支付验证失败");
                        payFailed();
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Network failures use the same retry budget as an unpaid state.
                if (tempIndex <= RETRY_ORDER_PAY_COUNT) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payLocalSuccess(tempIndex);
                        }
                    }, 3000);
                } else {

                    PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                            .withContext(mContext)
                            .withOrderNum(orderNum)
                            .withErrorStatus("1")
                            .withErrorMsg("支付验证失败_" + msg)
                            .withType("order_pay_error")
                            .build());
                    XesToastUtils.showToast(mContext, "支付验证失败");
                    payFailed();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // A server error also retries; after the last attempt the toast shows the server's
                // own message instead of the fixed text.
                if (tempIndex <= RETRY_ORDER_PAY_COUNT) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payLocalSuccess(tempIndex);
                        }
                    }, 3000);
                } else {

                    PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                            .withContext(mContext)
                            .withOrderNum(orderNum)
                            .withErrorStatus(responseEntity.getmStatus() + "")
                            .withErrorMsg("支付验证失败_" + responseEntity.getErrorMsg())
                            .withType("order_pay_error")
                            .build());

                    XesToastUtils.showToast(responseEntity.getErrorMsg());
                    payFailed();
                }
            }
        });
    }

    /**
     * 第二次实际支付成功
     *
     * @param entityEntity
     * @return
     */
    private boolean isSecondPaySuccess(OrderSuccessEntity entityEntity) {
        if (entityEntity == null) {
            return false;
        }

        OrderInfoEntity entity = entityEntity.getOrderInfo();
        if (entity == null) {
            return false;
        }
        int staus = entity.getStatus();
        int type = entity.getType();

        if (staus == 3
                || (staus == 3 && type == 5)
                || (staus == 6 && type == 5)) {
            return true;
        }

        return false;
    }

    /**
     * 支付成功
     */
    private void paySuccess(OrderSuccessEntity successEntity) {

        // Runs once per confirmed order, after payLocalSuccess has ended the loading indicator.
        PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                .withContext(mContext).withOrderNum(orderNum).withType("order_pay_succ")
                .build());

        // Only an OrderPayActivity host is told the result; other hosts skip this report.
        if (mContext instanceof OrderPayActivity) {
            ((OrderPayActivity) mContext).callBuryOrderPayResult(true);
        }
        // The order info may be null; the guards below then pass "" for order number, price and
        // pay type.
        OrderInfoEntity entity = successEntity.getOrderInfo();
        XesMobAgent.xesmallPayServerSuccessEvent();
        UmsAgentUtil.xesmallServicePaySuccess(BaseApplication.getContext(),
                entity != null ? entity.getOrderNumber() : "", entity != null ? entity.getPrice() : "");

        // Copies group-buy ID and course type from the pay entity, which the server's success
        // reply does not set here.
        if (mOrderPayEntity != null) {
            successEntity.setGrouponId("" + mOrderPayEntity.getGrouponId());
            successEntity.setCourseType(mOrderPayEntity.getCourseType());
        }

        // A non-native route with a path opens the browser. Every other case, including a
        // non-native route with an empty path, opens the native success screen.
        if (!successEntity.isRouterNative()
                && !TextUtils.isEmpty(successEntity.getRouterPath())) {
            String path = successEntity.getRouterPath();
            OtherModuleEnter.startBrowser((Activity) mContext, path);
        } else {
            OrderPaySuccessActivity.openOrderPaySuccessActivity(mContext, successEntity, whereFrom);
        }

        MobAppTrack.finishPaymentTrack(BaseApplication.getContext(),
                entity != null ? entity.getOrderNumber() : "", "", entity != null ? entity.getPrice() : "",
                entity != null ? String.valueOf(entity.getPayType()) : "");
        // Closes the pay screen after navigation was started, so the user lands on the success
        // page.
        closeCurrentActivity();
    }

    /**
     * Ends loading, reports failure to an OrderPayActivity host, may open the order detail for
     * orderNum, then closes the screen. Any step of the flow may call it, including a failed
     * display load.
     */
    public void payFailed() {
        postDataLoadEvent(mPayLoadingLoadData.webDataSuccess());
        if (mContext instanceof OrderPayActivity) {
            ((OrderPayActivity) mContext).callBuryOrderPayResult(false);
        }
        // Only FAIL_ACTION_ORDER_DETAIL navigates; other values fall through to closing.
        switch (payFailAction) {
            case FAIL_ACTION_ORDER_DETAIL:
                OrderListDetailActivity.intentTo(mContext, orderNum);
                break;
        }
        closeCurrentActivity();
    }

    /**
     * 订单支付展示数据
     *
     * @param orderNum
     * @param payCallBack
     */
    public void requestOrderPayShow(String orderNum, final AbstractBusinessDataCallBack payCallBack, final DataLoadEntity dataLoadEntity) {
        // Reads enstuId from the logged-in user, so a user info entity must exist before this
        // call.
        String enstuId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();

        // dataLoadEntity is optional; null means no loading events are posted for this request.
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }

        PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                .withOrderNum(orderNum)
                .withContext(mContext).withType("order_pay_show_start")
                .build());
        mOrderPayHttpManager.requestOrderPayShow(enstuId, orderNum, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {

                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }

                // Replaces the shared entity with the parsed result; a null parse is handled as a
                // failure that closes the screen.
                mOrderPayEntity = mOrderPayHttpResponseParser.orderPayShowParser(responseEntity);

                if (mOrderPayEntity != null) {
                    payCallBack.onDataSucess(mOrderPayEntity);
                    PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                            .withOrderNum(orderNum)
                            .withContext(mContext).withType("order_pay_show_succ")
                            .build());
                } else {
                    PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                            .withContext(mContext).withOrderNum(orderNum)
                            .withErrorStatus("1")
                            .withErrorMsg("mOrderPayEntity is null")
                            .withType("order_pay_show_error")
                            .build());
                    payCallBack.onDataFail(1, "支付请求失败，请重试");
                    payFailed();
                }

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
                // The caller hears of the failure before payFailed closes the screen.
                payCallBack.onDataFail(1, msg);

                PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                        .withOrderNum(orderNum)
                        .withContext(mContext)
                        .withErrorStatus("1")
                        .withErrorMsg(msg)
                        .withType("order_pay_show_error")
                        .build());
                payFailed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
                payCallBack.onDataFail(1, responseEntity.getErrorMsg());

                PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                        .withContext(mContext).withOrderNum(orderNum)
                        .withErrorStatus(responseEntity.getmStatus() + "")
                        .withErrorMsg(responseEntity.getErrorMsg())
                        .withType("order_pay_show_error")
                        .build());
                payFailed();
            }
        });
    }

    /**
     * 订单支付签名
     *
     * @param webViewH5Pay  Webview
     * @param payEntity     订单支付数据
     * @param orderPayType  支付类型ID
     * @param orderPayCallBack
     */
    public void requestOrderPaySign(WebView webViewH5Pay, OrderPayEntity payEntity, final int orderPayType, final AbstractBusinessDataCallBack orderPayCallBack) {
        // The WebView is stored before any check, so even a rejected WeChat attempt replaces the
        // one used by later H5 payments.
        this.webViewH5Pay = webViewH5Pay;
        mOrderPayEntity = payEntity;
        // Only WeChat can be rejected here. It returns with a toast and a log only: no loading, no
        // callback and no payFailed, so the user can pick another channel.
        if (!isWechatPaySupported(orderPayType, mContext)) {
            XesToastUtils.showToast("您还没有安装微信");
            PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                    .withOrderNum(orderNum)
                    .withPayType(orderPayType + "").withContext(mContext).withType("order_pay_not_install_wx")
                    .build());
            return;
        }

        PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                .withPayType(orderPayType + "")
                .withContext(mContext).withOrderNum(orderNum)
                .withType("order_pay_sign_start").build());

        postDataLoadEvent(mPayLoadingLoadData.beginLoading());

        // The ordered fastjson object keeps insertion order (orderNum, payCode, ip, then stuId),
        // so the digest in getSignData covers a fixed field order.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(true);
        jsonObject.put("orderNum", mOrderPayEntity.getOrderNum());
        jsonObject.put("payCode", orderPayType);

        jsonObject.put("ip", "127.0.0.1");

        // Adds stuId and the digest, then encodes the whole object as the request body.
        String jsonString = getSignData(jsonObject);

        mOrderPayHttpManager.requestOrderPayReset(jsonString, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The parser merges the reply into the current entity, and payURL carries the
                // channel payload that orderPay reads.
                mOrderPayEntity = mOrderPayHttpResponseParser.orderPayParser(mOrderPayEntity, responseEntity);
                if (!isEmpty(mOrderPayEntity)) {

                    PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                            .withOrderNum(orderNum)
                            .withPayType(orderPayType + "").withContext(mContext).withType("order_pay_sign_succ")
                            .build());

                    // The channel starts before the caller is told, so the callback runs after the
                    // SDK or page has been launched.
                    orderPay(mOrderPayEntity);
                    orderPayCallBack.onDataSucess(mOrderPayEntity);
                } else {
                    PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                            .withOrderNum(orderNum)
                            .withPayType(orderPayType + "")
                            .withErrorMsg("mOrderPayEntity is null")
                            .withErrorStatus("1")
                            .withContext(mContext).withType("order_pay_sign_error")
                            .build());
                    payFailed();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {

                PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder()
                        .withPayType(orderPayType + "")
                        .withErrorMsg(msg)
                        .withOrderNum(orderNum)
                        .withErrorStatus("1")
                        .withContext(mContext).withType("order_pay_sign_error")
                        .build());

                // As with the display request, the caller is told first, then payFailed navigates
                // and closes.
                orderPayCallBack.onDataFail(1, msg);
                payFailed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder().withPayType(orderPayType + "")
                        .withOrderNum(orderNum)
                        .withErrorMsg(responseEntity.getErrorMsg())
                        .withErrorStatus(responseEntity.getmStatus() + "")
                        .withContext(mContext).withType("order_pay_sign_error")
                        .build());
                orderPayCallBack.onDataFail(1, responseEntity.getErrorMsg());
                payFailed();
            }
        });
    }

    /**
     * 非微信支付直接返回true，微信支付时检查已安装微信的支付API版本
     * @param type
     * @param context
     * @return
     */
    public static boolean isWechatPaySupported(int type, Context context) {
        // Non-WeChat types always pass. For WeChat, the installed app's supported API level must
        // reach the fixed threshold below.
        if (type != WECHAT_PAY_ID) {
            return true;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppSDkInfo.getWxAppId());
        int wxSdkVersion = api.getWXAppSupportAPI();
        return wxSdkVersion >= 570425345;
    }

    /**
     * 获取签名参数
     *
     * @param jsonObject
     * @return
     */
    private String getSignData(com.alibaba.fastjson.JSONObject jsonObject) {

        // A null object yields an empty body instead of a signature.
        if (jsonObject == null) {
            return "";
        }

        // stuId is sent as a number; Integer.valueOf throws NumberFormatException for a
        // non-numeric ID.
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();

        if (!TextUtils.isEmpty(stuId)) {
            jsonObject.put("stuId", Integer.valueOf(stuId));
        }

        // The digest covers the JSON without the key field, which is added only afterwards, so the
        // receiver must drop key before recomputing it.
        String str = jsonObject.toJSONString();
        String lowerMD5Str = XesMD5Utils.disgest(str);
        jsonObject.put("key", lowerMD5Str);

        // Base64.DEFAULT inserts line breaks into longer output, and the body is sent in that
        // form.
        return Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT);
    }

    /**
     * Must be set before paySuccess runs for the success screen to receive it.
     */
    public void setWhereFrom(String whereFrom) {
        this.whereFrom = whereFrom;
    }

    /**
     * Reports the given status under a fixed string-resource key; with no context it does nothing.
     */
    public void showBuryToast(String status) {
        if (mContext == null) {
            return;
        }
        XrsBury.showBury(mContext.getResources().getString(R.string.show_02_88_004), status);
    }
}
