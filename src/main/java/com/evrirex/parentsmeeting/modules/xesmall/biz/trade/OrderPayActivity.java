/*
 * Shows a slide-up payment panel for one order and drives it to a pay request. The order number
 * and options come from the launching intent, and OrderPayBll loads the order. On success,
 * orderNumCallBack fills the prices, the balance row, a countdown to expiry and the list of
 * payment types. fillData sets the shared payType (balance, combined or other), which
 * setPayTypeList, setPayDate and getPvBuryParams then read, so it has to run before them. The pay
 * button sends the selected type id to OrderPayBll, and outcomes come back through
 * onActivityResult, an EventBus subscriber and callBuryOrderPayResult, which uploads the time from
 * click to result. finish is overridden so the activity only closes after its exit animation ends.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.trade;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.CMBPayActivity;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.OrderPayTypeItem;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderPayBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PayTypeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.pay.OnPayTypeSelect;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description {订单支付页面}
 */
@Route(path = "/xesmallOrderPay/xrsmodule")
public class OrderPayActivity extends XesBaseActivity {
    /**
     * Values for payType, chosen in fillData: balance covers the whole price, balance plus another
     * channel, or another channel only.
     */
    public static final  int PAY_TYPE_BALANCE = 1;//余额(全额)支付
    public static final  int PAYPAY_TYPE_COMBINED = 2;//组合支付
    public static final  int PAY_TYPE_OTHER = 3;//其他支付
    /**
     * Bound once in initView, which runs before initData and initListener, so every later method
     * can use them.
     */
    View              vPayYuEPriceMain;
    RecyclerView      rvPayTypeInfo;
    TextView          tvRealPayPrice;
    TextView          tvBalanceNum;
    TextView          tvCombinationTip;
    TextView          tvPay;
    LinearLayout      llPayInfo;
    ImageButton       imgBtnCLose;
    TextView          tvCountdown;
    /**
     * Kept hidden and only passed to requestOrderPaySign.
     */
    WebView webViewH5Pay;

    /**
     * Read from the intent in initData and forwarded to OrderPayBll, except courseType, which is
     * stamped onto the loaded OrderPayEntity.
     */
    private String whereFrom;
    private String courseType;
    private int failAction;

    private OrderPayBll mBllOrderPay;
    RCommonAdapter<PayTypeEntity> payTypeAdapter;
    private List<PayTypeEntity>   mLstOnLinePayType;
    /**
     * Taken from the "orderNum" extra, then replaced by the JSON param's value whenever that param
     * is present.
     */
    String      orderNum;
    /**
     * Currently selected online pay type; while null, orderPay sends the id 301000 instead.
     */
    PayTypeEntity mPayTypeEntity;
    /**
     * Starts as balance and is overwritten by fillData; the balance case is kept when fillData
     * finds bad server data.
     */
    int payType = PAY_TYPE_BALANCE;
    /**
     * Pay type id from the latest pay click with a loaded order, uploaded with the stay time.
     */
    int buryPayType = PAY_TYPE_BALANCE;
    OrderPayEntity orderPayEntity;
    private CountDownTimer countDownTimer;
    /**
     * Zero unless the JSON param supplies it, and sendBroadcastMsg posts nothing while it is not
     * positive.
     */
    private int broadcastMsgWhatId;
    DataLoadEntity dataLoadEntity;
    private boolean isPaySucc;
    /**
     * Millisecond timestamp of the last timed pay click; -1 means no timing is running.
     */
    private long countThrStayTime = -1;
    /**
     * Order-load callback: on success it stamps orderNum and courseType onto the entity and hands
     * it to OrderPayBll, then slides the panel in, fills it and broadcasts true. On failure it
     * broadcasts false, shows the message and closes.
     */
    AbstractBusinessDataCallBack orderNumCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            orderPayEntity = (OrderPayEntity)objects[0];
            orderPayEntity.setOrderNum(orderNum);
            orderPayEntity.setCourseType(courseType);
            mBllOrderPay.setmOrderPayEntity(orderPayEntity);
            //入场动画
            Animation enterAnim = AnimationUtils.loadAnimation(OrderPayActivity.this,R.anim.anim_slide_from_bottom);
            enterAnim.setDuration(250);
            // Made visible first so the panel is drawn while the slide-in animation plays.
            llPayInfo.setVisibility(View.VISIBLE);
            llPayInfo.startAnimation(enterAnim);
            // The views are filled before success is broadcast, so the countdown and list are set
            // up when listeners hear about it.
            fillData();
            sendBroadcastMsg(true);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            sendBroadcastMsg(false);
            XesToastUtils.showToast(failMsg);
            finish();
        }
    };
    /**
     * Pay-request callback: success needs no work here, and a failure shows the message and
     * closes.
     */
    AbstractBusinessDataCallBack orderPayCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objects) {

        }

        @Override
        public void onDataFail(int status, String msg) {
            super.onDataFail(status, msg);
            XesToastUtils.showToast(msg);
            // The guard stops the overridden finish from starting a second exit animation when
            // closing is already under way.
            if (!isFinishing()) {
                finish();
            }
        }
    };

    /**
     * Handed to each OrderPayTypeItem. A tap at a position makes that entry the selection, syncs
     * the button text and selection flags through setPayDate, redraws the list and logs the chosen
     * id.
     */
    public OnPayTypeSelect payTypeSelect = new OnPayTypeSelect() {
        @Override
        public void onSelect(int position) {
            mPayTypeEntity = mLstOnLinePayType.get(position);
            setPayDate();
            payTypeAdapter.notifyDataSetChanged();
            if (mPayTypeEntity != null) {
                XrsBury.clickBury(getResources().getString(R.string.click_02_88_003), String.valueOf(mPayTypeEntity.getPayTypeID()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        // Registers so onWeChatPayResult receives events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        setSteep(this, false);
        // initView must come first: initData can call finish on an empty order number, and the
        // load callback uses the views.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null when initData stopped early because the order number was empty.
        if (mBllOrderPay != null) {
            mBllOrderPay.onResume();
        }
        // Started here and ended in onPause under the same "orderPay" key, so only foreground time
        // is measured.
        XesMonitor.startMonitor("orderPay",new XesMonitorConfig().addCpu().addMem().addFps(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBllOrderPay != null) {
            mBllOrderPay.onPause();
        }
        XesMonitor.endMonitor("orderPay",new XesMonitorConfig().addCpu().addMem().addFps(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelled so onTick and onFinish stop touching views after the activity is destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * 获取控件
     */
    private void initView() {
        vPayYuEPriceMain = findViewById(R.id.ll_xes_pay_yu_e_price_main);
        rvPayTypeInfo = (RecyclerView) findViewById(R.id.rv_xes_pay_page_paytype_info);
        rvPayTypeInfo.setLayoutManager(new LinearLayoutManager(mContext));
        tvRealPayPrice = (TextView) findViewById(R.id.tv_xes_pay_page_pay_price);
        tvBalanceNum = (TextView) findViewById(R.id.tv_xes_pay_page_pay_balanc_price);
        tvCombinationTip = ((TextView) findViewById(R.id.tv_xes_pay_page_pay_other_price));
        tvPay = (TextView) findViewById(R.id.tv_xes_order_pay_confirm);
        llPayInfo = findViewById(R.id.ll_order_pay_pay_info);
        imgBtnCLose = findViewById(R.id.imgbtn_xes_pay_page_close);
        tvCountdown = findViewById(R.id.tv_countdown);
        webViewH5Pay = findViewById(R.id.wv_xes_order_h5pay);
        webViewH5Pay.setVisibility(View.GONE);
    }


    /**
     * 订单倒计时
     *
     * @param payExpiredTime
     */
    private void startCountDown(long payExpiredTime) {
        // Cancels any earlier timer so only one countdown writes to tvCountdown.
        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The server's current time, in seconds. If it can't be parsed it stays 0, and a negative
        // value is clamped to 0.
        long nowTime = 0;
        try {
            nowTime = Long.parseLong(orderPayEntity.getNowTime());
            if (nowTime < 0) {
                nowTime = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Seconds to milliseconds: expire 1000 and now 400 give 600000 ms, a ten-minute countdown.
        // A time already reached goes straight to the timed-out state.
        long countdown = (payExpiredTime - nowTime) * 1000;
        if (countdown <= 0) {
            setTimeout();
            return;
        }
        countDownTimer = new CountDownTimer(countdown, 1000) {
            @Override
            public void onTick(long l) {
                String countTimeText;
                // l is remaining milliseconds: 125000 becomes 125 seconds and shows "2分5秒", while
                // anything under 60 seconds shows seconds only.
                long time = l / 1000;
                if (time < 60) {
                    countTimeText = time + "秒";
                } else {
                    countTimeText = time / 60 + "分" + time % 60 + "秒";
                }
                if (tvCountdown != null) {
                    String text = "报名成功！请在 " + countTimeText + " 内完成支付";
                    SpannableString spannableString = new SpannableString(text);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#EE0020"));
                    // indexOf finds the time part because the fixed prefix contains no digits, so
                    // only the time text is coloured.
                    spannableString.setSpan(redSpan, text.indexOf(countTimeText), text.indexOf(countTimeText) + countTimeText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tvCountdown.setText(spannableString);
                }
            }

            @Override
            public void onFinish() {
                setTimeout();
            }
        };
        countDownTimer.start();
    }

    /**
     * 设置 支付 按钮
     */
    private void setTimeout() {
        // Swaps the countdown for red timeout text, then greys out the pay button at 40dp high
        // with a 12dp bottom margin. requestLayout applies the new size, and setEnabled(false)
        // blocks further pay clicks.
        String text = "支付已超时";
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#EE0020"));
        spannableString.setSpan(redSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvCountdown.setText(spannableString);
        tvPay.setBackgroundResource(R.drawable.shape_corners_20_solid_f9f9fc);
        tvPay.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_ADB4BE));
        tvPay.setPadding(0, 0, 0, 0);
        tvPay.getLayoutParams().height = XesDensityUtils.dp2px(40);
        ((ViewGroup.MarginLayoutParams) tvPay.getLayoutParams()).bottomMargin = XesDensityUtils.dp2px(12);
        tvPay.requestLayout();
        tvPay.setEnabled(false);
    }

    private void initData() {
        // Loads the launch options, checks the order number, builds OrderPayBll and starts the
        // order load, whose result goes to orderNumCallBack.
        Intent intent = getIntent();
        whereFrom = intent.getStringExtra("whereFrom");
        courseType = intent.getStringExtra("courseType");
        failAction = intent.getIntExtra("failAction", 0);
        orderNum = intent.getStringExtra("orderNum");
        String jsonparam = intent.getStringExtra("extrakey_jsonparam");
        // optString returns an empty string for a missing key, so a JSON param without "orderNum"
        // empties the number and the check below closes the page.
        if(!TextUtils.isEmpty(jsonparam)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonparam);
                orderNum = jsonObject.optString("orderNum");
                broadcastMsgWhatId = jsonObject.optInt("broadcastMsgWhatId");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Logs the start of the pay flow before validation, so even rejected launches are
        // recorded.
        PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder().withOrderNum(orderNum).withContext(this).withType("order_pay_start").build());
        // An empty number broadcasts failure, shows a toast and closes, leaving mBllOrderPay null
        // for the rest of the lifecycle.
        if (TextUtils.isEmpty(orderNum)) {
            PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder().withContext(this).withOrderNum(orderNum).withType("order_pay_ordernum_empty").build());
            sendBroadcastMsg(false);
            XesToastUtils.showToast("订单号错误");
            finish();
            return;
        }
        mBllOrderPay = new OrderPayBll(mContext, orderNum);
        mBllOrderPay.setPayFailAction(failAction);
        mBllOrderPay.setWhereFrom(whereFrom);
        // The loading view's id lets the bll show the loading state while the order is fetched.
        dataLoadEntity = new DataLoadEntity(R.id.rl_order_pay_loading);
        mBllOrderPay.requestOrderPayShow(orderNum, orderNumCallBack, dataLoadEntity);
    }

    /**
     * Posts a Message on EventBus whose what is broadcastMsgWhatId and whose obj is a map
     * {"status": status}, only when a positive id was supplied.
     */
    public void sendBroadcastMsg(boolean status) {
        if (broadcastMsgWhatId > 0) {
            HashMap<String,Object> map = new HashMap<>();
            map.put("status",status);
            Message message = new Message();
            message.what = broadcastMsgWhatId;
            message.obj = map;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * 设置监听
     */
    private void initListener() {
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderPay();
            }
        });

        imgBtnCLose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });
    }

    /**
     * 意外取消支付逻辑
     */
    private void cancelPay() {
        // Logs the click, shows a toast, returns payStatus 4 with RESULT_OK to a caller that
        // started this for a result, then runs the animated finish.
        XrsBury.clickBury(getResources().getString(R.string.click_02_88_002));
        XesToastUtils.showToast("支付已取消，请重新支付");
        Intent intent = new Intent();
        intent.putExtra("payStatus", 4);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void resetThrStayTime() {
        // Resets to -1 so later uploads send nothing until the next timed pay click.
        countThrStayTime = -1L;
    }


    private void diffThrStayTimeAndUpload() {
        // Uploads milliseconds since the last pay click, with orderNum, buryPayType and 1 or 0 for
        // success. Nothing is sent when no timing is running or the elapsed time is not positive.
        if (countThrStayTime > 0) {
            long stayTime = System.currentTimeMillis() - countThrStayTime;
            if (stayTime > 0L) {
                BuryUtil.show(R.string.show_02_88_005, stayTime, orderNum, buryPayType,isPaySucc?1:0);
            }
        }
    }


    private void setStartThrStayTime(int payType) {
        // Every pay type id except 301000 starts the stay timer.
        if (payType != 301000) {
            countThrStayTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }




    private void calcThrStayAndUpload() {
        // Uploads before resetting, so one click's stay time is uploaded at most once.
        diffThrStayTimeAndUpload();
        resetThrStayTime();
    }



    /**
     * 去支付
     */
    private void orderPay() {
        // With no selection the id 301000 is used, both for the log and for the sign request
        // below.
        int currentPayTypeId = mPayTypeEntity == null ? 301000 : mPayTypeEntity.getPayTypeID();
        PayLog.paySystemLog(PayLog.PayLogBuilder.newPayLogBuilder().withPayType("" + currentPayTypeId).withOrderNum(orderNum).withContext(mContext).withType("order_pay_click").build());
        if (mPayTypeEntity == null) {
            mBllOrderPay.requestOrderPaySign(webViewH5Pay, orderPayEntity, 301000, orderPayCallBack);
        } else {
            mBllOrderPay.requestOrderPaySign(webViewH5Pay, orderPayEntity, mPayTypeEntity.getPayTypeID(), orderPayCallBack);
        }
        // A sign request is sent even when the order hasn't loaded, but timing and click logging
        // need the loaded entity.
        if (orderPayEntity != null) {
            int currentPayType = mPayTypeEntity==null ? 301000 : mPayTypeEntity.getPayTypeID();
            this.buryPayType = currentPayType;
            setStartThrStayTime(currentPayType);
            XrsBury.clickBury(getResources().getString(R.string.click_02_88_001), orderPayEntity.getPayPrice(),
                    String.valueOf(currentPayType), orderPayEntity.getOrderNum());
        }
    }

    /**
     * 数据填充
     */
    private void fillData() {
        // The expiry string is parsed as seconds; only a positive value shows the countdown, and a
        // non-numeric one skips it.
        String payExpiredTime = orderPayEntity.getExpireTime();
        if (!TextUtils.isEmpty(payExpiredTime)) {
            try {
                long payExpiredTimeLong = Long.parseLong(payExpiredTime);
                if (payExpiredTimeLong > 0) {
                    tvCountdown.setVisibility(View.VISIBLE);
                    startCountDown(payExpiredTimeLong);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // May be null or empty; setPayTypeList then builds no adapter.
        mLstOnLinePayType = orderPayEntity.getLstOnLinePayType();
        String totalPrice = orderPayEntity.getStrSumCoursePrice();
        setPayPrice(totalPrice);

        if (orderPayEntity.isBalanceAvailable()) {
            vPayYuEPriceMain.setVisibility(View.VISIBLE);
            float balance = 0.0f;
            try {
                // An unparsable balance stays 0, which drops into the other-channel case below.
                balance = Float.parseFloat(orderPayEntity.getStrAccountBalance());
            } catch (Exception e) {
            }
            tvBalanceNum.setText("¥" + orderPayEntity.getStrAccountBalance());

            // Example: balance 50 and finalRealPrice "0" choose balance pay. "30.5" chooses
            // combined pay with the tip "需再支付 ¥30.50". A negative or unparsable price shows the
            // data-error toast and leaves payType unchanged.
            if (balance > 0.0f) {
                try {
                    float realPrice = Float.parseFloat(orderPayEntity.getFinalRealPrice());
                    if (realPrice == 0.0f) {
                        //余额支付
                        tvPay.setText("余额支付");
                        payType = PAY_TYPE_BALANCE;
                        PayTypeEntity balancePayType = orderPayEntity.getBalancePayType();
                        if (balancePayType != null) {
                            String subTitle = balancePayType.getSubTitle();
                            if (!TextUtils.isEmpty(subTitle)) {
                                tvCombinationTip.setVisibility(View.VISIBLE);
                                tvCombinationTip.setText(subTitle);
                            }
                            XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_88_003), String.valueOf(balancePayType.getPayTypeID()));
                        }
                    } else if (realPrice > 0.0f) {//组合支付
                        payType = PAYPAY_TYPE_COMBINED;
                        setOtherPayTip(realPrice);
                        tvCombinationTip.setVisibility(View.VISIBLE);
                        tvPay.setText("组合支付");
                    } else {
                        XesToastUtils.showToast("服务器数据异常");
                    }
                } catch (Exception e) {
                    XesToastUtils.showToast("服务器数据异常");
                }

            } else {
                payType = PAY_TYPE_OTHER;
            }

        } else {
            payType = PAY_TYPE_OTHER;
            vPayYuEPriceMain.setVisibility(View.INVISIBLE);
        }
        // An unparsable total counts as 0, which can trigger the automatic pay below.
        float price = 0f;
        try {
            price = Float.parseFloat(totalPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // With no balance and a total of 0 or less, pay starts without a tap. setPayTypeList
        // hasn't run yet, so mPayTypeEntity is null and orderPay sends 301000.
        if (!orderPayEntity.isBalanceAvailable() && price <= 0) {
            payType = PAY_TYPE_BALANCE;
            tvPay.setText("支付");
            orderPay();
        }


        // Runs last because it reads the final payType to decide selection and button text.
        setPayTypeList();

    }

    /**
     * 设置应付总价展示
     *
     * @param strSumCoursePrice
     */
    private void setPayPrice(String strSumCoursePrice) {
        // The price string is appended as given, unformatted; only the symbol gets a fixed size,
        // and the true flag makes the 22 density-independent.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString span0 = new SpannableString("¥");
        //字体大小为22sp
        span0.setSpan(new AbsoluteSizeSpan(22, true), 0, span0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(span0);
        builder.append("" + strSumCoursePrice);
        tvRealPayPrice.setText(builder);
    }

    /**
     * 控制支付列表数据展示
     */
    private void setPayTypeList() {
        // The adapter is built once; later calls only refresh it, which shows flag changes made on
        // the shared list.
        if (payTypeAdapter == null) {
            if (mLstOnLinePayType != null && mLstOnLinePayType.size() != 0) {
                // Balance pay disables every entry and selects none, so mPayTypeEntity stays null.
                // Otherwise the first entry is preselected and its id is logged.
                if (payType == 1) {
                    for (int i = 0; i < mLstOnLinePayType.size(); i++) {
                        mLstOnLinePayType.get(i).setEnable(false);
                    }
                } else {
                    mPayTypeEntity = mLstOnLinePayType.get(0);
                    mLstOnLinePayType.get(0).setSelectType(true);
                    if (mPayTypeEntity != null) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_02_88_003), String.valueOf(mPayTypeEntity.getPayTypeID()));
                    }
                }
                // Other-only pay labels the button with the first type's name.
                if (payType == PAY_TYPE_OTHER) {
                    tvPay.setText(mLstOnLinePayType.get(0).getPayTypeName());
                }
                // The adapter wraps the same list object, so setSelectType and setEnable changes
                // show after notifyDataSetChanged.
                payTypeAdapter = new RCommonAdapter<PayTypeEntity>(mContext, mLstOnLinePayType) {
                    @Override
                    public void itemBuryShow(int position) {
                        super.itemBuryShow(position);
                    }
                };
                payTypeAdapter.addItemViewDelegate(new OrderPayTypeItem(mContext, payTypeSelect));
                rvPayTypeInfo.setAdapter(payTypeAdapter);
            }
        } else {
            payTypeAdapter.notifyDataSetChanged();
        }
    }

    private void setPayDate() {
        // Requires mPayTypeEntity to be set. The button text follows the selection only in
        // other-only mode; combined mode keeps its label.
        if (payType == PAY_TYPE_OTHER) {
            tvPay.setText(mPayTypeEntity.getPayTypeName());
        }
        if (mLstOnLinePayType != null && mLstOnLinePayType.size() != 0) {
            for (int i = 0; i < mLstOnLinePayType.size(); i++) {
                // Selection is matched by id, not position, so every entry sharing the selected id
                // is marked and all others are cleared.
                if (mPayTypeEntity.getPayTypeID() == mLstOnLinePayType.get(i).getPayTypeID()) {
                    mLstOnLinePayType.get(i).setSelectType(true);
                } else {
                    mLstOnLinePayType.get(i).setSelectType(false);
                }
            }

        }
    }

    /**
     * 提示语 设置
     *
     * @param leftPay
     */
    private void setOtherPayTip(float leftPay) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpannableString span1 = new SpannableString("需再支付");
        int color = getColor(R.color.COLOR_212831);
        span1.setSpan(new ForegroundColorSpan(color), 0, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(span1);

        // Rounds half up to two places; 30.5 is shown as "30.50".
        BigDecimal text = BigDecimal.valueOf(leftPay).setScale(2, BigDecimal.ROUND_HALF_UP);
        SpannableString span2 = new SpannableString(" ¥" + text);
        int colorRed = getColor(R.color.COLOR_EB002A);
        span2.setSpan(new ForegroundColorSpan(colorRed), 0, span2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(span2);
        tvCombinationTip.setText(stringBuilder);
    }

    /**
     * 微信支付结果回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatPayResult(AppEvent.OnWeChatPayResultEvent event) {
        // Runs on the main thread and is ignored once closing has begun. If the order number was
        // empty and initData returned early, a bll is built here before the event's resultCode is
        // passed on.
        if (mContext != null) {
            if (!isFinishing()) {
                if (mBllOrderPay == null) {
                    mBllOrderPay = new OrderPayBll(mContext, orderNum);
                    mBllOrderPay.setPayFailAction(failAction);
                    mBllOrderPay.setWhereFrom(whereFrom);
                }
                if (mBllOrderPay != null) {
                    mBllOrderPay.weChatPayResult(event.resultCode);
                }
            }
        }
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view parameters: final price, order number, and "0" for balance pay or "1"
        // otherwise. Returns null before the order loads.
        if (orderPayEntity != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("prise_num", orderPayEntity.getFinalRealPrice());
            param.put("order_number_id", orderPayEntity.getOrderNum());
            param.put("balance_pay", payType == PAY_TYPE_BALANCE ? "0" : "1");
            return param;
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the leave dialog, and onBackPressed is overridden empty, so the default close
        // does not run from there.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showWarning();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showWarning() {
        // Without online pay types no dialog appears, so back does nothing.
        if (mLstOnLinePayType == null || mLstOnLinePayType.size() == 0) {
            return;
        }
        // Only the cancel button is wired, and it leaves through cancelPay.
        ConfirmAlertDialog mAlertDialog = new ConfirmAlertDialog(this, getApplication(), false, 1);
        mAlertDialog.initInfo(getString(R.string.back_order_pay));
        mAlertDialog.setCancelShowText("确认离开");
        mAlertDialog.setVerifyShowText("继续支付");
        mAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });
        mAlertDialog.showDialog();
    }

    /**
     * 打开支付页面
     */
    public static void openOrderPayActivity(Activity anyActvity, String orderNum, String whereFrom, String courseType, int failAction, int requestCode) {
        // Started for a result so cancelPay's payStatus reaches the caller; the system transition
        // is turned off because the panel animates itself.
        Intent intent = new Intent();
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("whereFrom", whereFrom);
        intent.putExtra("courseType", courseType);
        intent.putExtra("failAction", failAction);
        intent.setClass(anyActvity, OrderPayActivity.class);
        anyActvity.startActivityForResult(intent,requestCode);
        anyActvity.overridePendingTransition(0, 0);
    }


    @Override
    public void finish() {
        // Slides the panel out and fades the loading view's black background from 0.4 to 0 opacity
        // over 250 ms. The activity only really finishes when the slide ends, and an exception
        // falls back to an immediate finish.
        try{
            if (llPayInfo != null) {
                Animation exitAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
                exitAnim.setDuration(250);
                llPayInfo.setVisibility(View.GONE);
                llPayInfo.startAnimation(exitAnim);
                View view = findViewById(R.id.rl_order_pay_loading);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.4f, 0.0f);
                valueAnimator.setDuration(250);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float f = (float) animation.getAnimatedValue();
                        // Example: f 0.4 gives alpha 102, hex "66", colour "#66000000"; f 0.02
                        // gives 5, padded to "05".
                        int alpha = (int) (f * 255);
                        String begin = Integer.toHexString(alpha);
                        if (begin.length() < 2) {
                            begin = "0" + begin;
                        }
                        begin = "#" + begin + "000000";
                        Log.d("onAnimation alpha ", begin);
                        if (view != null) {
                            view.setBackgroundColor(Color.parseColor(begin));
                        }

                    }
                });
                valueAnimator.start();
                exitAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Calls Activity's finish directly, skipping this override so it does not
                        // loop back into the animation.
                        OrderPayActivity.super.finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }catch (Exception e){
            super.finish();
            e.printStackTrace();
        }
    }

    /**
     * Left empty so back is handled only through the dialog in onKeyDown.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 传递orderNum参数，从支付页面开始
     * @param context
     * @param orderNum
     */
    public static void openOrderPayActivity(Context context,String orderNum) {
        // Uses startActivity, so no payStatus result reaches the caller; the transition is turned
        // off only when the context is an Activity.
        Intent intent = new Intent();
        intent.putExtra("orderNum", orderNum);
        intent.setClass(context, OrderPayActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * 传递orderNum参数，从支付页面开始，意外失败处理
     * @param context
     * @param orderNum
     * @param failAction 意外失败行为
     */
    public static void openOrderPayActivity(Context context,String orderNum,int failAction) {
        // Same launch as above, also passing failAction, which initData forwards to OrderPayBll.
        Intent intent = new Intent();
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("failAction", failAction);
        intent.setClass(context, OrderPayActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    public void callBuryOrderPayResult(boolean isPaySucc) {
        // Stores the outcome first, because the upload reads isPaySucc, then uploads and resets
        // the stay timer.
        this.isPaySucc = isPaySucc;
        calcThrStayAndUpload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying data is examined, and data with an unmatched resultCode is
        // ignored.
        if (data != null) {
            //京东支付返回结果
            if (1024 == resultCode) {
                String payRet = data.getStringExtra("jdpay_Result");
                if (!TextUtils.isEmpty(payRet)) {
                    try {
                        JSONObject object = new JSONObject(payRet);
                        String resultPayStatus = object.optString("payStatus");
                        String resultErrCode = object.optString("errorCode");
                        if (resultPayStatus.equals("JDP_PAY_SUCCESS")) {
                            XesToastUtils.showToast("支付成功");
                            mBllOrderPay.payLocalSuccess();
                        } else if (resultPayStatus.equals("JDP_PAY_CANCEL")) {
                            XesToastUtils.showToast("支付取消");
                            mBllOrderPay.showBuryToast("13");
                            mBllOrderPay.payFailed();
                        } else {
                            XesToastUtils.showToast("支付失败");
                            mBllOrderPay.showBuryToast("23");
                            mBllOrderPay.payFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (CMBPayActivity.CMB_RESPONSE_CODE == resultCode) {
                String failDefaultMsg = "支付失败";
                // A missing respCode defaults to -1, which falls to the default branch. respCode 8
                // logs "14" and others log "24", and both show respMsg or the default text.
                int respCode = data.getIntExtra("respCode", -1);
                String respMsg = data.getStringExtra("respMsg");
                if (respCode == 0) {
                    XesToastUtils.showToast("支付成功");
                    mBllOrderPay.payLocalSuccess();
                } else {
                    switch (respCode) {
                        case 8:
                            mBllOrderPay.showBuryToast("14");
                            XesToastUtils.showToast(TextUtils.isEmpty(respMsg)?failDefaultMsg:respMsg);
                            mBllOrderPay.payFailed();
                            break;
                        default:
                            XesToastUtils.showToast(TextUtils.isEmpty(respMsg)?failDefaultMsg:respMsg);
                            mBllOrderPay.showBuryToast("24");
                            mBllOrderPay.payFailed();
                            break;
                    }
                }
            }
        } else {
            // Any result without data, whatever the request, is treated as a failed payment.
            XesToastUtils.showToast("支付失败");
            mBllOrderPay.payFailed();
        }
    }

    /*
     * 修改状态栏颜色，支持4.4以上版本
     */
    public void setSteep(Activity activity, boolean isLighttext) {
        // From API 21, content is laid out under a transparent status bar that the app draws
        // itself. The light-status-bar flag is added only when isLighttext is true on API above
        // 23. API 19–20 get a translucent bar, and lower versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (isLighttext) {
                if (Build.VERSION.SDK_INT > 23) {
                    option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(option);

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
