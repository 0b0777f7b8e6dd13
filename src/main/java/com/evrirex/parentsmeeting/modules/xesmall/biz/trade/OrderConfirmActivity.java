/*
 * Drives the order confirmation screen, from reading the launch parameters to handing a submitted
 * order to the payment screen. parserIntentData reads plain intent extras and then lets an
 * optional JSON parameter string override them, and requestOrderConfirmInfo passes these values to
 * OrderConfirmBll. The page is filled when an OnConfirmOrderEvent reaches onOrderConfirmData,
 * which calls fillData; an OnConfirmOrderOldOrderNumEvent instead swaps the page for a link to an
 * existing order. Coupon, prepaid-card and gold-coin choices are held in shared fields and sent to
 * requestRecalculateOrderPrice, whose callback refreshes the totals. The pay button sends the same
 * selections to confirmOrderPay, and the static openers, start and Builder produce the extras this
 * parser reads.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.event.MiniEvent;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.OrderConfirmCourseGroupItem;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.OrderConfirmPayInfoItem;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CouponPager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.DiscountDetailPager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.GoldCoinDescPager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.PrePaidCardPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartVerifyResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.utils.CartAlertDialogUtil;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.list.OrderListActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.FunnelMallLoger;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderConfirmBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.AddressEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseGrouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.DiscountDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpandCouponEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.GoldCoinEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderConfirmCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderConfirmItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderConfirmSingleCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayContractEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPrePaidCardEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PrePaidCardEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PrePainCardSetEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.PreSaleEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.UserCheckedCouponEntity;
import com.evrirex.parentsmeeting.modules.xesmall.event.OrderPayEvent;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reachable through the ARouter path above as well as through the static openers. It implements
 * PrePaidCardCloseListener so that the PrePaidCardPager it opens reports the checked cards back
 * through onPrePaidCardClose.
 */
@Route(path = "/xesmallOrderConfirm/xrsmodule")
public class OrderConfirmActivity extends XesBaseActivity implements PrePaidCardPager.PrePaidCardCloseListener {
    /**
     * Request code for the address manager module; its result is handled in onActivityResult.
     * USE_TYPE on the next line is sent to that module as the "useType" extra.
     */
    int REQUEST_CODE = 10;
    int USE_TYPE = 1;
    /**
     * Request code given to OrderPayActivity; onActivityResult reads the "payStatus" extra of that
     * result.
     */
    private static final int REQUEST_CODE_PAY = 11;
    private RelativeLayout rlOrderConfirmMain;
    private LinearLayout rlAddressInfoAdd, rlAddressInfoDefault;
    private RelativeLayout rlCouponMain;
    private RelativeLayout rlAddressInfoMain;
    private ListView alvOrderCourse;
    private TextView tvTotalPriceInfo;
    private TextView tvAddressName, tvAddressDetail, tvAddressProvince, tvCouponMessage, tvCouponNumber;
    TextView tvContractBtn, tvContractDesc;
    private RelativeLayout rlToOldOrderPayMain;
    private RelativeLayout rlPrepaidCardContainer;
    private TextView tvDiscountList;
    private TextView tvOrderLastTotalPrice;
    private RelativeLayout rlGoldCoinMain;
    private TextView tvGoldCoinMsg;
    private TextView tvGoldDeductionPrice;
    private CheckBox cbGoldCoinSelect;
    private Button btnToOrderDetail;
    private TextView tvPrepaidCardStatus;
    private TextView tvPrepaidCard;
    private View vAgreementDivider;
    private RecyclerView lvPayInfo;
    private LinearLayout llBalanceAndAgreementContainer;
    TextView tvAgreement;
    View vAgreementTop;
    private TextView tvPayHint;
    private ImageView ivHeader;
    private View vAppTitleBarWrap;
    LinearLayout llBottomHint;
    TextView tvBottomHint;
    TextView tvOneSaleHint;
    ViewGroup preSaleLayout;
    View vProductLine;
    RelativeLayout rlPreProductPrice;
    TextView tvPreProductPrice;
    RelativeLayout rlPreOneInfo;
    TextView tvPreOneHint;
    TextView tvPreOnePrice;
    RelativeLayout rlPreTwoInfo;
    TextView tvPreTwoHint;
    TextView tvPreTwoPrice;
    TextView tvPreTwoDate;
    View llShowPayInfo;
    TextView tvCopePriceTip;
    TextView tvAddressOrderHint;
    ImageView ivContractSelect;
    View vContractMain;
    /**
     * 支付按钮
     */
    TextView payTv;

    /**
     * Comma-separated course ids from the launch parameters. Entries may carry a "-number" suffix,
     * which getCourseId, getBuryCourseId and getBuryCardId remove before the ids are logged.
     */
    private String mCourseIds;
    private String mWhereFrom;
    /**
     * Stays null until the first fillData; most click handlers return early or do nothing while it
     * is null.
     */
    private OrderPayEntity mOrderPayEntity;
    private OrderPrePaidCardEntity mPrePaidCardEntity;
    private DataLoadEntity mOrderConfirmLoadData;
    /**
     * Sent unchanged to getOrderConfirm and updatePpcAndCouponState; -1 is the default whenever
     * neither the extras nor the JSON parameters supply it.
     */
    int isNewStuTye = -1;
    /**
     * Set by onOldOrderNumEvent and opened by the "to order detail" button on the replacement
     * layout.
     */
    private String oldOrderNum;
    private int orderType;
    /**
     * 支付信息列表
     */
    RCommonAdapter<OrderPayInfoEntity> payInfoAdapter;
    /**
     * The two text colours are used by setStepOneInfo and setStepTwoInfo to highlight the current
     * presale stage in red and grey out the other stage.
     */
    int greColor;
    int redColor;
    Drawable bgGrey;
    int bgWhite;
    /**
     * 请求支付业务类
     */
    private OrderConfirmBll mOrderPayBll;
    /**
     * Sum reported by the prepaid-card pager for the checked cards. showPrePaidCard adds it back
     * to the scaled pay price, and resetCheckedPrePaidCardInfo sets it to 0.
     */
    private int cardTotalPrice;

    /**
     * Defaults to 100 when only extras are used. Value 201 hides the coupon row and changes the
     * agreement layout, and value 230 makes isTimesCard true.
     */
    private int productType;

    //用户勾选的优惠券
    private List<UserCheckedCouponEntity> selectedCouponEntityList = new ArrayList<>();
    //预付费卡相关
    private String selectedPrePaidCardId = "";
    /**
     * Checked prepaid cards. The set goes into each new PrePaidCardPager and is replaced by the
     * set the pager returns, and recalculation and reset read it from here.
     */
    private Set<PrePaidCardEntity> prePaidCardSet = new HashSet<>();
    private String grouponOrderNum;
    private int grouponId;
    /**
     * 预付费卡弹窗
     */
    private PrePaidCardPager prePaidCardPager;
    private String courseType;
    /**
     * Passed through to several click analytics events; orderPreaction falls back to the JSON
     * "bury_id" key when it is empty.
     */
    private String cartPreaction, orderPreaction;
    private String source;
    private int promotionType;
    private String promotionId;
    private String extraData;
    /**
     * Read only from the JSON parameters. It is passed to OrderPayActivity, and a non-zero value
     * keeps this screen open after a pay result with status 4.
     */
    private int exitOp;
    /**
     * When non-empty, a second tap on the pay button submits again instead of opening the detail
     * page of the order created earlier.
     */
    String presaleOrderNum;
    private String promotionInfos;
    /**
     * 埋点参数集合
     */
    private String buryMapJson;
    /**
     * The coupon analytics pair below is written by setCouponInfo and setCheckedCouponInfoOnOp:
     * choice 1 recommended, 2 manually checked, 3 coupons available but none checked, 4 none
     * usable; the amount is "0" in cases 3 and 4.
     */
    private String buryCouponAmt;
    private int buryCouponChoice;
    private String timeCardTags;
    /**
     * Funnel path from the JSON "literpath1" key; initData extends it when it ends with
     * "cardCenter".
     */
    private String literPath;
    private String couponSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent because the listeners are attached to the views it
        // finds. initData comes last because it may finish the activity or start the network
        // request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        initView();
        initEvent();
        initData();

    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        // Enables the status bar in stable full-screen mode; setUpdateHeaderBg sizes the header
        // image to the status bar height plus the title bar height, which relies on this layout.
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setFullScreenStable(true);
    }

    @Override
    protected void onRestart() {
        // Coming back to this activity while the prepaid-card pager is still open reloads the card
        // list into that same pager, so it does not show data from before the user left.
        super.onRestart();
        refreshPrePaidCardInfo();
    }

    /**
     * 刷新预付费卡信息
     */
    private void refreshPrePaidCardInfo() {
        // Nothing happens unless a pager exists and is visible; the request uses the first course
        // id from the loaded order.
        if (prePaidCardPager != null && prePaidCardPager.isShowing()) {
            mOrderPayBll.getPrePaidCardInfo(getFirstCourseId(), new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                    // On success the business call delivers a PrePainCardSetEntity in the first
                    // slot, and the open pager is redrawn from it instead of being recreated.
                    PrePainCardSetEntity prePainCardSetEntity = (PrePainCardSetEntity) objects[0];
                    prePaidCardPager.refreshData(prePainCardSetEntity);
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    XesToastUtils.showToast(failMsg);
                }
            });
        }
    }

    /**
     * Resolves colours, builds the business object and loading state, parses the launch
     * parameters, checks the login and then loads the order.
     */
    private void initData() {
        redColor = getColor(R.color.COLOR_E02727);
        greColor = getColor(R.color.COLOR_999999);
        bgGrey = getDrawable(R.drawable.shpe_xesmall_left_line_2dp_red);
        bgWhite = getColor(R.color.COLOR_FFFFFF);
        mOrderPayBll = new OrderConfirmBll(mContext);
        // The loading state is bound to the main confirmation layout, and touches are intercepted
        // while loading. The same object is passed to getOrderConfirm so the business class can
        // drive its display.
        mOrderConfirmLoadData = new DataLoadEntity(R.id.rl_orderconfirm_main, 4)
                .setOverrideBackgroundColor(R.color.COLOR_FDFDFF);
        mOrderConfirmLoadData.setInterceptTouchEvent(true);
        // Must run before requestOrderConfirmInfo because every request parameter comes from the
        // fields it fills.
        parserIntentData();

        // Without a logged-in student id, the user gets a toast, the device UUID is logged and the
        // screen closes; the order request is not sent in that case.
        if (TextUtils.isEmpty(UserBll.getInstance().getMyUserInfoEntity().getStuIdLogin())) {
            XesToastUtils.showToast("登陆异常");
            UmsAgentManager.systemLog(this, "OrderConfirmActivity", "stuId_empty, deviceId = " + AppBll.getInstance().getAppInfoEntity().getAppUUID());
            finish();
            return;
        }
        requestOrderConfirmInfo();
        // A path ending in "cardCenter" restarts the funnel logger and gets "_mallOrder" appended
        // before it is logged, for example "home_cardCenter" becomes "home_cardCenter_mallOrder".
        if (!TextUtils.isEmpty(literPath) && literPath.endsWith("cardCenter")) {
            FunnelMallLoger.getInstance().init();
            literPath = literPath + "_mallOrder";
            FunnelMallLoger.getInstance().funnelShowLog(literPath);
        }
        // The standard order funnel entry is logged for every product except a times card opened
        // from "thematic".
        if (!isTheMaticTimesCard()) {
            FunnelMallLoger.getInstance().funnelShowLog(FunnelMallLoger.FUNNEL_GORDER);
        }
        // Page-entry business event; getCourseId is passed twice, both times with the "-number"
        // suffixes removed.
        UmsAgentManager.umsAgentCustomerBusiness(this, getResources().getString(R.string.xesmall_1004003), getCourseId(), "",
                FunnelMallLoger.getInstance().getFunelId(), FunnelMallLoger.getInstance().getPath(), FunnelMallLoger.FUNNEL_FLAG, mWhereFrom, timeCardTags,
                getCourseId());
    }

    /**
     * 联网请求入口
     */
    private void requestOrderConfirmInfo() {
        // No callback is passed here; the page is filled when an OnConfirmOrderEvent reaches
        // onOrderConfirmData, and the DataLoadEntity handles the loading display.
        mOrderPayBll.getOrderConfirm(source, promotionInfos, mCourseIds, orderType, productType, grouponId, grouponOrderNum,
                isNewStuTye, presaleOrderNum, promotionType, promotionId, mOrderConfirmLoadData);
        // Hands the entry source to the business object so it is available for later calls such as
        // confirmOrderPay.
        mOrderPayBll.setWhereFrom(mWhereFrom);
    }


    /**
     * 拿到传递过来的数据
     */
    private void parserIntentData() {
        // The JSON string is read first but applied last, so any value it carries overrides the
        // plain extras read below.
        String jsonParamString = getIntent().getStringExtra("extrakey_jsonparam");
        Intent intent = getIntent();
        if (intent != null) {
            mCourseIds = intent.getStringExtra("courseIds");
            mWhereFrom = intent.getStringExtra("whereFrom");
            // These three values may arrive as int extras (static openers) or as string extras
            // (start), so getIntOrStringExtra accepts both forms.
            productType = getIntOrStringExtra(intent, "productType", 100);
            grouponId = getIntOrStringExtra(intent, "grouponId", -1);
            grouponOrderNum = intent.getStringExtra("grouponOrderNum");
            isNewStuTye = getIntOrStringExtra(intent, "isNewStuType", -1);
            presaleOrderNum = intent.getStringExtra("presaleOrderNum");
            source = intent.getStringExtra("source");
            // start() stores promotionType as a string, and the Bundle lookup for an int then
            // returns the default 0, which is why the string fallback below exists.
            promotionType = intent.getIntExtra("promotionType", 0);
            orderPreaction = intent.getStringExtra("orderPreaction");
            cartPreaction = intent.getStringExtra("cartPreaction");
            orderType = intent.getIntExtra("orderType", 0);
            extraData = intent.getStringExtra("extradata");
            couponSource = intent.getStringExtra("coupon_source");

        }
        // Fallback for string-typed promotionType: for example, start() with "3" gives 0 from
        // getIntExtra, and parsing the string here gives 3. A non-numeric string leaves it at 0.
        if (promotionType == 0) {
            String promotionTypeStr = getIntent().getStringExtra("promotionType");
            if (!TextUtils.isEmpty(promotionTypeStr)) {
                try {
                    promotionType = Integer.parseInt(promotionTypeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The openers store promotionId as an int, and start() stores it as a string. A positive
        // int wins; otherwise the string extra is used, and it may be null.
        int promotionIIdInt = getIntent().getIntExtra("promotionId", 0);
        if (promotionIIdInt > 0) {
            promotionId = String.valueOf(promotionIIdInt);
        } else {
            promotionId = getIntent().getStringExtra("promotionId");
        }
        courseType = getIntent().getStringExtra("courseType");
        promotionInfos = getIntent().getStringExtra("promotionInfos");
        // Registers the course ids for the analytics cache with the extra value, before any JSON
        // override below can change mCourseIds.
        BaseCacheData.addUmsData("course_id", mCourseIds);
        // When JSON parameters exist, every key below overwrites its field. optString returns ""
        // and optInt returns 0 or the given default for absent keys, so a JSON without
        // "productType" sets productType to 0 rather than keeping 100.
        if (!TextUtils.isEmpty(jsonParamString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParamString);
                mCourseIds = jsonObject.optString("courseIds");
                productType = jsonObject.optInt("productType");
                grouponId = jsonObject.optInt("grouponId", -1);
                grouponOrderNum = jsonObject.optString("grouponOrderNum", "");
                literPath = jsonObject.optString("literpath1", "");
                isNewStuTye = jsonObject.optInt("isNewStuTye", -1);
                mWhereFrom = jsonObject.optString("whereFrom");
                timeCardTags = jsonObject.optString("tag");
                presaleOrderNum = jsonObject.optString("presaleOrderNum");
                promotionId = jsonObject.optString("promotionId");
                promotionType = jsonObject.optInt("promotionType", 0);

                // exitOp has no plain-extra source; it is set only here.
                exitOp = jsonObject.optInt("exitOp", 0);
                orderPreaction = jsonObject.optString("orderPreaction");
                source = jsonObject.optString("source");
                // An empty "orderPreaction" falls back to the "bury_id" key.
                if (TextUtils.isEmpty(orderPreaction)) {
                    orderPreaction = jsonObject.optString("bury_id");
                }
                cartPreaction = jsonObject.optString("cartPreaction");
                extraData = jsonObject.optString("extradata");
                orderType = jsonObject.optInt("orderType", 0);
                couponSource = jsonObject.optString("coupon_source");
                // Same string fallback as for the extras: a JSON value of "3" stored as text makes
                // optInt return 0, and Integer.parseInt then restores 3.
                if (promotionType == 0) {
                    String promotionTypeStr = jsonObject.optString("promotionType");
                    if (!TextUtils.isEmpty(promotionTypeStr)) {
                        try {
                            promotionType = Integer.parseInt(promotionTypeStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                promotionInfos = jsonObject.optString("promotionInfos");
                buryMapJson = jsonObject.optString("buryMap");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads an extra that may be stored as a String or an int. "201" gives 201, while "" or "abc"
     * throws NumberFormatException and gives defaultValue. Any non-String value, or a missing key,
     * goes through getIntExtra with the same default.
     */
    private int getIntOrStringExtra(Intent intent, String key, int defaultValue) {
        Bundle extras = intent.getExtras();
        Object value = extras == null ? null : extras.get(key);
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return intent.getIntExtra(key, defaultValue);
    }

    /**
     * Registers for the EventBus subscribers below, which deliver the order data; onDestroy
     * unregisters.
     */
    private void initEvent() {
        EventBus.getDefault().register(this);
        payTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderPay();
            }
        });
        rlCouponMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The course list is set by fillData, so a tap before the order has loaded only
                // shows a toast.
                if (XesEmptyUtils.isEmpty(mMallCousrseEntityList)) {
                    XesToastUtils.showToast("课程id为空");
                    return;
                }
                // The pager gets the current checked coupons and the recommend flag, and returns
                // its result through onSelectedCouponCloseListener.
                new CouponPager(mContext, getOrderTotalCourseId(), rlCouponMain,
                        mMallCousrseEntityList,
                        mIsUseRecommendCoupon,
                        selectedCouponEntityList,
                        onSelectedCouponCloseListener).show(rlCouponMain);
                buryClickCoupon();
            }
        });
        tvGoldCoinMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deductionDsc is filled by setGoldCoin, so the description pager opens only after
                // the gold-coin row has been shown with data.
                if (deductionDsc == null) {
                    return;
                }
                new GoldCoinDescPager(mContext, deductionDsc).show(rlGoldCoinMain);
            }
        });
        cbGoldCoinSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new checkbox state is read inside requestRecalculateOrderPrice and sent as 1
                // or 0.
                if (mOrderPayEntity == null) {
                    return;
                }
                requestRecalculateOrderPrice();
            }
        });
        rlAddressInfoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address id is "" while no order has loaded, "0" when the order has no
                // address, and otherwise the current address id.
                Bundle bundle = new Bundle();
                String addressId = "";
                if (mOrderPayEntity != null) {
                    if (mOrderPayEntity.getAddressEntity() == null) {
                        addressId = "0";
                    } else {
                        AddressEntity addressEntity = mOrderPayEntity.getAddressEntity();
                        addressId = addressEntity.getAddressId();
                    }
                }
                bundle.putInt("useType", USE_TYPE);
                bundle.putString("addressID", addressId);
                // The chosen or deleted address comes back through onActivityResult with
                // REQUEST_CODE.
                EvriRexRouter.startModuleForResult(OrderConfirmActivity.this, "/addressmanager/Manager/xrsmodule", null, REQUEST_CODE, bundle);
                buryClickAddress();
            }
        });
        // Tapping the filled address block does exactly what tapping the "add address" block does.
        rlAddressInfoMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                String addressId = "";
                if (mOrderPayEntity != null) {
                    if (mOrderPayEntity.getAddressEntity() == null) {
                        addressId = "0";
                    } else {
                        AddressEntity addressEntity = mOrderPayEntity.getAddressEntity();
                        addressId = addressEntity.getAddressId();
                    }
                }
                bundle.putInt("useType", USE_TYPE);
                bundle.putString("addressID", addressId);
                EvriRexRouter.startModuleForResult(OrderConfirmActivity.this, "/addressmanager/Manager/xrsmodule", null, REQUEST_CODE, bundle);
                buryClickAddress();
            }
        });
        btnToOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // oldOrderNum is set only by onOldOrderNumEvent, so this button does nothing on a
                // normal confirmation page.
                if (!TextUtils.isEmpty(oldOrderNum)) {
                    OrderListDetailActivity.intentTo(mContext, oldOrderNum);
                }
            }
        });
        // Uses OnUnDoubleClickListener so that a fast double tap does not open two detail pagers.
        tvDiscountList.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mOrderPayEntity == null) {
                    XesToastUtils.showToast("订单数据为空");
                    return;
                }
                new DiscountDetailPager(mContext, mOrderPayEntity.getDiscountDetailEntity(), getOrderTotalCourseId())
                        .show(tvDiscountList);
                buryClickDiscountDetail();
            }
        });
        ivContractSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen from the state before the toggle, and then the selection
                // flips; onOrderPay checks isSelected when the contract block is visible.
                ivContractSelect.setImageResource(v.isSelected() ? R.drawable.ic_order_confirm_normal : R.drawable.ic_order_confirm_selected);
                ivContractSelect.setSelected(!v.isSelected());
            }
        });
        tvContractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看合同
                if (mOrderPayEntity != null && mOrderPayEntity.getOrderPayContractEntity() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mOrderPayEntity.getOrderPayContractEntity().getConstractLink());
                    bundle.putBoolean("fromoutside", true);
                    EvriRexRouter.startModule(OrderConfirmActivity.this, "/module/Browser", bundle);
                }
            }
        });
        // Opens the prepaid-card pager and logs the click with both preaction values.
        rlPrepaidCardContainer.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                showPrePaidCard();
                BuryUtil.click(R.string.click_02_07_014, cartPreaction, orderPreaction);
            }
        });

    }

    /**
     * Loads the card list for the first course and then builds a new PrePaidCardPager with the
     * current selections.
     */
    private void showPrePaidCard() {
        mOrderPayBll.getPrePaidCardInfo(getFirstCourseId(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                PrePainCardSetEntity prePainCardSetEntity = (PrePainCardSetEntity) objects[0];
                // The amount handed to the pager is the real pay price scaled by 100 plus
                // cardTotalPrice, which restores the cards already deducted. For example, a pay
                // price of 50 with 2000 checked gives 50*100+2000 = 7000.
                if (prePaidCardSet == null) {
                    prePaidCardSet = new HashSet<>();
                }
                prePaidCardPager = new PrePaidCardPager(mContext,
                        prePainCardSetEntity,
                        mOrderPayEntity.getRealPayPriceNum() * 100 + cardTotalPrice,
                        prePaidCardSet,
                        OrderConfirmActivity.this);
                if (prePaidCardPager.isShowing()) {
                    prePaidCardPager.dismiss();
                } else {
                    prePaidCardPager.show(rlPrepaidCardContainer);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                XesToastUtils.showToast(failMsg);
            }
        });
    }

    /**
     * 用户点击下单付款
     */
    private void onOrderPay() {
        // Ignored until fillData has stored an order.
        if (mOrderPayEntity == null) {
            return;
        }
        buryClickSignUp();
        // Once orderNumCallBack has stored an order number, a repeated tap opens that order's
        // detail page instead of submitting again, unless this is a presale order.
        if (!TextUtils.isEmpty(mOrderPayEntity.getOrderNum()) && TextUtils.isEmpty(presaleOrderNum)) {
            OrderListDetailActivity.intentTo(mContext, mOrderPayEntity.getOrderNum());
            return;
        }

        // The submit event uses the first course's subject id when courses exist; for a times card
        // with no course list the subject is left empty.
        if (mOrderPayEntity != null
                && mOrderPayEntity.getLstCourseEntity() != null
                && mOrderPayEntity.getLstCourseEntity().size() > 0) {
            UmsAgentManager.umsAgentCustomerBusiness(this, getResources().getString(R.string.xesmall_1004002),
                    getCourseId(), mOrderPayEntity.getLstCourseEntity().get(0).getSubjectID(),
                    FunnelMallLoger.getInstance().getFunelId(), FunnelMallLoger.getInstance().getPath(),
                    FunnelMallLoger.FUNNEL_FLAG, mWhereFrom, timeCardTags,
                    getCourseId());
        } else if (isTimesCard()) {
            UmsAgentManager.umsAgentCustomerBusiness(this, getResources().getString(R.string.xesmall_1004002),
                    getCourseId(), "", FunnelMallLoger.getInstance().getFunelId(),
                    FunnelMallLoger.getInstance().getPath(), FunnelMallLoger.FUNNEL_FLAG, mWhereFrom, timeCardTags, getCourseId());
        }

        // When the contract block is shown, submission stops with a toast until the user has
        // ticked it.
        if (vContractMain.getVisibility() == View.VISIBLE) {
            if (!ivContractSelect.isSelected()) {
                XesToastUtils.showToast("请阅读并同意" + SDKInfo.appName + "《培训服务协议》");
                return;
            }
        }
        //是否使用金币抵扣
        boolean isUseDeductionStatus = false;
        int deductionNum = 0;
        // Gold coins count as used only when the row is displayed (display == 1) and checked, but
        // deductionNum is sent in both cases.
        if (mOrderPayEntity.getGoldCoinEntity() != null) {
            if (mOrderPayEntity.getGoldCoinEntity().display == 1 && cbGoldCoinSelect.isChecked()) {
                isUseDeductionStatus = true;
            }
            deductionNum = mOrderPayEntity.getGoldCoinEntity().deductionNum;

        }

        // The system log gets a "submit_order_start" record here, and orderNumCallBack adds
        // "submit_order_success" when the order is created.
        Map<String, String> map = new HashMap<>();
        map.put("type", "submit_order_start");
        UmsAgentManager.systemLog(mContext,
                "order_trade_confirm", map);

        // Sends the current coupon list, selected prepaid-card id and gold-coin choice; the
        // outcome arrives in orderNumCallBack.
        mOrderPayBll.confirmOrderPay(
                source,
                promotionInfos,
                productType,
                presaleOrderNum,
                promotionType,
                promotionId,
                selectedPrePaidCardId,
                isUseDeductionStatus ? 1 : 0,
                deductionNum,
                selectedCouponEntityList,
                extraData,
                orderNumCallBack);
        // Posted as soon as the request has been sent, before its result is known.
        EventBus.getDefault().post(new MiniEvent("ConfirmClick", "", "", ""));
    }

    /**
     * 下单回调
     */
    AbstractBusinessDataCallBack orderNumCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            OrderPayEntity orderPayEntity = (OrderPayEntity) objects[0];
            if (orderPayEntity == null) {
                return;
            }
            // Status 1 means the order was created: its number is stored on the loaded entity,
            // which changes what the next pay tap does, and the payment screen opens for a result
            // with REQUEST_CODE_PAY.
            if (orderPayEntity.getStatus() == 1) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "submit_order_success");
                UmsAgentManager.systemLog(mContext,
                        "order_trade_confirm", map);

                mOrderPayEntity.setOrderNum(orderPayEntity.getOrderNum());
                OrderPayActivity.openOrderPayActivity(OrderConfirmActivity.this,
                        orderPayEntity.getOrderNum(),
                        mWhereFrom,
                        courseType,
                        exitOp,
                        REQUEST_CODE_PAY);
                XrsCrashReport.d("OrderConfirmActivity", "orderNumCallBack:onDataSucess");
            } else {
                // For orderType 13 the failure message goes into a JSON show event; other order
                // types log the numeric status instead.
                if (orderType == 13) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("couponorder_creat_fail", orderPayEntity.getErrorMsg());
                        BuryUtil.show4("show_02_07_035", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    BuryUtil.show(R.string.show_02_07_009, orderPayEntity.getStatus());
                }
                // A prepaid-card or coupon error clears both selections and reloads the order
                // through updatePpcAndCouponState, whose callback redraws the whole page with
                // fillData.
                if (orderPayEntity.isPrePaidCardError() || orderPayEntity.isCouponError()) {
                    XesToastUtils.showToast(orderPayEntity.getErrorMsg());
                    resetCheckedCouponInfo();
                    resetCheckedPrePaidCardInfo();
                    updatePpcAndCouponState();
                    showPayFailBury(orderPayEntity.getStatus(), orderPayEntity.getErrorMsg());
                } else {
                    CartVerifyResultEntity cartVerifyResultEntity = orderPayEntity.getCartVerifyResultEntity();
                    // Status 84041 shows the pay-verify dialog, whose button opens the order list
                    // and closes this screen. Other results go to tryShowVerifyDialog with a
                    // listener that does nothing.
                    if (cartVerifyResultEntity != null
                            && cartVerifyResultEntity.getStatus() == 84041) {
                        CartAlertDialogUtil.showPayVerifyDialog(mContext, cartVerifyResultEntity, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OrderListActivity.intentTo(mContext);
                                finish();
                            }
                        });
                    } else {
                        CartAlertDialogUtil.tryShowVerifyDialog(mContext, cartVerifyResultEntity, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }
                }
            }
        }
    };


    /**
     * 优惠券回调，数据更新一些数据
     */
    CouponPager.OnSelectedCouponCloseListener onSelectedCouponCloseListener = new CouponPager.OnSelectedCouponCloseListener() {
        @Override
        public void onSelectedCouponClose(CouponPayEntity couponPayEntity, boolean isRecommend, List<UserCheckedCouponEntity> selectedCouponEntityList, boolean hasAutoRecheckedCoupon) {
            if (couponPayEntity != null) {
                mIsUseRecommendCoupon = isRecommend;
                updateSelectedCouponInfo(couponPayEntity, selectedCouponEntityList);
                updateDiscountDetailHint(selectedCouponEntityList);
            }
        }
    };

    /**
     * 用户勾选好优惠券业务
     */
    private void updateSelectedCouponInfo(CouponPayEntity couponPayEntity, List<UserCheckedCouponEntity> selectedCouponEntityListIn) {
        // The coupon row is redrawn first, the new list then replaces the shared selection, and
        // the recalculation request reads that list.
        setCheckedCouponInfoOnOp(couponPayEntity);
        selectedCouponEntityList = selectedCouponEntityListIn;
        requestRecalculateOrderPrice();
    }

    /**
     * 填充数据
     */
    private void fillData(OrderPayEntity payEntity) {
        // Stores the entity first because every setter below reads mOrderPayEntity. The setter
        // order matters: setProductDiscountHint hides the presale block before setPreInfo may show
        // it again, setProductPrice trims the price list before setPayInfo renders it, and
        // setCouponInfo overwrites the coupon message set by setGroupInfo.
        XrsCrashReport.d("OrderConfirmActivity", "fillData:orderPayEntity=" + payEntity);
        mOrderPayEntity = payEntity;
        mPrePaidCardEntity = payEntity.getOrderPrePaidCardEntity();
        mOrderPayEntity.setCourseType(courseType);
        // The server's checked coupons replace any local selection, so each reload starts from the
        // server's choice.
        selectedCouponEntityList = payEntity.getUserCheckedCouponEntityList();
        mMallCousrseEntityList = payEntity.getCoursePriceEntityList();
        setProductDiscountHint();
        setPreInfo(payEntity.getPreSaleEntity());
        setProductPrice();
        setAddressInfo();
        setGroupInfo();
        setProductInfo();
        setPayInfo(mOrderPayEntity.getLstPriceInfoEntity());
        setTotalPrice(mOrderPayEntity.getRealPrice());
        setCouponInfo(mOrderPayEntity.getCouponInfoEntity());
        setGoldCoin(mOrderPayEntity.getGoldCoinEntity());
        setPayTextTheme();
        setUpdateHeaderBg();
        setIsShowDiscountDetail();
        // Starts with zero cards selected, so the prepaid row shows the server description or the
        // "none available" text without a count label.
        setPrepaidCardInfo(0, mPrePaidCardEntity);
        setUserAgreementInfo(payEntity);
        setBuyCourseProctol(payEntity);
        setRefundHint(payEntity);
    }

    /**
     * The bottom hint is shown only when the order has a non-empty started description.
     */
    private void setRefundHint(OrderPayEntity payEntity) {
        if (payEntity != null && !TextUtils.isEmpty(payEntity.getStartedDescription())) {
            llBottomHint.setVisibility(View.VISIBLE);
            tvBottomHint.setText(payEntity.getStartedDescription());
        } else {
            llBottomHint.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the contract block only when the contract data says so, with its tick set from the
     * server default. Without contract data the block keeps its current visibility.
     */
    private void setBuyCourseProctol(OrderPayEntity payEntity) {
        if (payEntity != null && payEntity.getOrderPayContractEntity() != null) {
            OrderPayContractEntity orderPayContractEntity = payEntity.getOrderPayContractEntity();
            if (orderPayContractEntity.isShow()) {
                vContractMain.setVisibility(View.VISIBLE);
                ivContractSelect.setSelected(orderPayContractEntity.isDefault());
                ivContractSelect.setImageResource(orderPayContractEntity.isDefault() ? R.drawable.ic_order_confirm_selected : R.drawable.ic_order_confirm_normal);
                tvContractDesc.setText(orderPayContractEntity.getConstractDesc());
                tvContractBtn.setText(orderPayContractEntity.getConstractBtn());
            } else {
                vContractMain.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置用户协议信息
     */
    private void setUserAgreementInfo(OrderPayEntity payEntity) {
        // The agreement text shows when it is non-empty and the order is shipped or productType is
        // 201, and product 201 also drops the divider. Otherwise the shared container stays
        // visible only for the prepaid-card row, with the agreement views hidden.
        if (!TextUtils.isEmpty(payEntity.getAgreementDescription()) && (payEntity.isSend() || payEntity.getProductType() == 201)) {
            tvAgreement.setVisibility(View.VISIBLE);
            vAgreementTop.setVisibility(View.VISIBLE);
            if (payEntity.getProductType() == 201) {
                vAgreementDivider.setVisibility(View.GONE);
            }
            tvAgreement.setText(payEntity.getAgreementDescription());
            llBalanceAndAgreementContainer.setVisibility(View.VISIBLE);
        } else {
            if (mPrePaidCardEntity == null || !mPrePaidCardEntity.isPPCSwitchOn()) {
                llBalanceAndAgreementContainer.setVisibility(View.GONE);
            } else {
                llBalanceAndAgreementContainer.setVisibility(View.VISIBLE);
                tvAgreement.setVisibility(View.GONE);
                vAgreementTop.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the same price into both total views. For order type 5 it switches the presale and
     * pay-info blocks to joined card backgrounds and removes the list's top margin, then shows the
     * item count, for example "共3项，应付款：" for three items.
     */
    private void setTotalPrice(String price) {
        tvTotalPriceInfo.setText(price);
        tvOrderLastTotalPrice.setText(price);
        if (mOrderPayEntity.getOrderType() == 5) {
            preSaleLayout.setBackgroundResource(R.drawable.bg_card_cs_top);
            llShowPayInfo.setBackgroundResource(R.drawable.bg_card_cs_bottom);
            ((ViewGroup.MarginLayoutParams) lvPayInfo.getLayoutParams()).topMargin = 0;
        }
        tvCopePriceTip.setText("共" + mOrderPayEntity.getTotalProduct() + "项，应付款：");
    }

    /**
     * 设置支付信息列表，订单类型为5时去掉类型为1的项
     */
    private void setPayInfo(List<OrderPayInfoEntity> priceInfoEntities) {
        if (priceInfoEntities == null) {
            return;
        }
        if (mOrderPayEntity.getOrderType() == 5) {

            List<OrderPayInfoEntity> newLists = new ArrayList<>();

            for (OrderPayInfoEntity entity : priceInfoEntities) {
                if (entity.getType() == 1) {
                    continue;
                }
                newLists.add(entity);
            }
            priceInfoEntities = newLists;
        }

        if (payInfoAdapter == null) {
            payInfoAdapter = new RCommonAdapter<>(mContext, priceInfoEntities);
            payInfoAdapter.addItemViewDelegate(1, new OrderConfirmPayInfoItem());
            lvPayInfo.setAdapter(payInfoAdapter);
        } else {
            payInfoAdapter.updateData(priceInfoEntities);
        }
    }

    /**
     * Handles recalculation results from coupon, prepaid-card and gold-coin changes.
     */
    AbstractBusinessDataCallBack orderPriceCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            OrderPayEntity orderPayEntity = (OrderPayEntity) objects[0];
            if (orderPayEntity == null) {
                return;
            }
            // Only the totals and the prepaid reduction text come from the response; the gold-coin
            // row is redrawn from the entity that fillData stored.
            setTotalPrice(orderPayEntity.getRealPrice());

            if (!TextUtils.isEmpty(orderPayEntity.getPrepaidReduced())) {
                tvPrepaidCardStatus.setText(orderPayEntity.getPrepaidReduced());
            }
            setGoldCoin(mOrderPayEntity.getGoldCoinEntity());
        }

        @Override
        public void onDataFail(int status, final String message) {
            // On failure a dialog shows the server message, and its confirm button sends the same
            // recalculation again, so a repeated failure shows another dialog.
            ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 3);
            dialog.initInfo(message);
            dialog.setVerifyShowText("好的");
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestRecalculateOrderPrice();
                }
            });
            dialog.showDialog();
        }
    };

    /**
     * 填充数据商品信息
     */

    private void setProductInfo() {
        // Each inner list of courses becomes one OrderConfirmItemEntity, drawn by
        // OrderConfirmCourseGroupItem, and a new adapter is set on every call. An empty or null
        // list leaves the current adapter in place.
        List<List<CourseMallEntity>> mList = mOrderPayEntity.getOrderConfirmCourseList();
        if (XesEmptyUtils.size(mList) > 0) {
            if (mOrderPayEntity.getProductType() == 201) {
                findViewById(R.id.v_line_empty).setVisibility(View.GONE);
            }
            List<OrderConfirmItemEntity> confirmItemEntities = new ArrayList<>();
            for (List<CourseMallEntity> courseMallEntities : mList) {
                OrderConfirmItemEntity orderConfirmItemEntity = new OrderConfirmItemEntity();
                orderConfirmItemEntity.setCourseMallEntities(courseMallEntities);
                confirmItemEntities.add(orderConfirmItemEntity);
            }

            CommonAdapter<OrderConfirmItemEntity> mAdapter = new CommonAdapter<OrderConfirmItemEntity>(confirmItemEntities, 1) {
                @Override
                public AdapterItemInterface<OrderConfirmItemEntity> getItemView(Object type) {
                    return new OrderConfirmCourseGroupItem(mContext);
                }
            };
            alvOrderCourse.setAdapter(mAdapter);
        }
    }

    /**
     * 设置团购信息
     */
    private void setGroupInfo() {
        // Sets the coupon tip text first; setCouponInfo later in fillData may replace it.
        tvCouponMessage.setText(mOrderPayEntity.getOrderCouponTip());
        List<CourseMallEntity> courseMallEntities = mOrderPayEntity.getLstCourseEntity();
        // For groupon orders each course gets groupon info built from the order's groupon id,
        // which is used as both id and number, and from the course's own price.
        if (mOrderPayEntity.isGroupon() && courseMallEntities != null) {
            for (CourseMallEntity course : courseMallEntities) {
                CourseGrouponInfoEntity courseGrouponInfoEntity = new CourseGrouponInfoEntity();
                courseGrouponInfoEntity.setGrouponId(mOrderPayEntity.getGrouponId());
                courseGrouponInfoEntity.setGrouponPrice(course.getCoursePrice());
                courseGrouponInfoEntity.setGrouponNum(mOrderPayEntity.getGrouponId());
                course.setGrouponInfo(courseGrouponInfoEntity);
            }

        }
    }

    /**
     * 填充 地址信息
     */
    private void setAddressInfo() {
        // The address block appears only for orders that are shipped. Inside it, either the "add
        // address" prompt or the filled address is shown, and the order hint line is hidden when
        // empty.
        if (mOrderPayEntity != null && mOrderPayEntity.isSend()) {
            rlAddressInfoMain.setVisibility(View.VISIBLE);
            if (mOrderPayEntity.getAddressEntity() == null) {
                rlAddressInfoDefault.setVisibility(View.GONE);
                rlAddressInfoAdd.setVisibility(View.VISIBLE);
            } else {
                rlAddressInfoAdd.setVisibility(View.GONE);
                rlAddressInfoDefault.setVisibility(View.VISIBLE);
                AddressEntity addressEntity = mOrderPayEntity.getAddressEntity();
                tvAddressName.setText(addressEntity.getName() + "  " + addressEntity.getPhone());
                tvAddressProvince.setText(addressEntity.getCityAddress());
                tvAddressDetail.setText(addressEntity.getAddressDetail());
                if (!TextUtils.isEmpty(addressEntity.getOrderHint())) {
                    tvAddressOrderHint.setText(addressEntity.getOrderHint());
                    tvAddressOrderHint.setVisibility(View.VISIBLE);
                } else {
                    tvAddressOrderHint.setVisibility(View.GONE);
                }
            }
        } else {
            rlAddressInfoMain.setVisibility(View.GONE);
        }
    }


    /**
     * Removes the "-number" suffix from each comma-separated id, for example "101-2,102-1" becomes
     * "101,102"; an empty or null field gives "".
     */
    private String getCourseId() {
        if (TextUtils.isEmpty(mCourseIds)) {
            return "";
        }
        String[] courseItems = mCourseIds.split(",");
        StringBuilder courseIds = new StringBuilder();
        for (int i = 0; i < courseItems.length; i++) {
            //去掉-派位计数
            if (i != 0) {
                courseIds.append(",");
            }
            courseIds.append(courseItems[i].split("-")[0]);
        }
        return courseIds.toString();
    }


    /**
     * 设置支付按钮的颜色
     */
    private void setPayTextTheme() {
        // The custom button colour is used only when the promotion config is locked (lock == 1)
        // and has a colour. Color.parseColor rejects a malformed string, and the default red
        // background is kept then.
        if (mOrderPayEntity == null
                || mOrderPayEntity.getPromoteConfig() == null
                || mOrderPayEntity.getPromoteConfig().getLock() != 1
                || mOrderPayEntity.getPromoteConfig().getPromotionBtnColor() == null) {
            payTv.setBackgroundResource(R.drawable.bg_corners_e02727_30dp);
            return;
        }
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();//创建drawable
            gradientDrawable.setColor(Color.parseColor(mOrderPayEntity.getPromoteConfig().getPromotionBtnColor()));
            gradientDrawable.setCornerRadius(XesDensityUtils.dp2px(30));
            payTv.setBackground(gradientDrawable);
        } catch (Exception e) {
            payTv.setBackgroundResource(R.drawable.bg_corners_e02727_30dp);
        }
    }


    /**
     * 设置头部背景图
     */
    private void setUpdateHeaderBg() {
        // Needs status-bar support and a locked promotion config with a header image. When Glide
        // delivers the image, the header is sized to the status bar plus the title bar, and the
        // title bar turns white on transparent so it sits over the picture.
        if (!XesBarUtils.supportStatusBar()) {
            return;
        }
        if (mOrderPayEntity == null
                || mOrderPayEntity.getPromoteConfig() == null
                || mOrderPayEntity.getPromoteConfig().getLock() != 1
                || mOrderPayEntity.getPromoteConfig().getHeader3X() == null) {
            return;
        }
        Glide.with(mContext).load(mOrderPayEntity.getPromoteConfig().getHeader3X()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resource == null) {
                    return;
                }
                try {
                    ivHeader.setImageDrawable(resource);
                    // Height = status bar height + measured height of the title layout; at this
                    // point the layout has been drawn, so getHeight returns its real size.
                    ivHeader.getLayoutParams().height = XesBarUtils.getStatusBarHeight(OrderConfirmActivity.this) + findViewById(R.id.icde_app_title_main).getHeight();
                    mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bockwite_icon_normal);
                    mTitleBar.setTitleTextColor(getResources().getColor(R.color.COLOR_FFFFFF, getTheme()));
                    mTitleBar.setTitleBackGround(getResources().getColor(R.color.transparent, getTheme()));
                    vAppTitleBarWrap.setBackgroundColor(getResources().getColor(R.color.transparent, getTheme()));
                } catch (Exception e) {
                    XrsCrashReport.postCatchedException(e);
                }

            }
        });
    }


    /**
     * 设置预支付卡信息
     */
    private void setPrepaidCardInfo(int cardNum, OrderPrePaidCardEntity prePaidCardEntity) {
        // The prepaid row is hidden when the order has no prepaid data or its switch is off;
        // otherwise it is drawn with the server status and description.
        if (prePaidCardEntity == null || !prePaidCardEntity.isPPCSwitchOn()) {
            rlPrepaidCardContainer.setVisibility(View.GONE);
        } else {
            rlPrepaidCardContainer.setVisibility(View.VISIBLE);
            setPrepaidCardInfo(cardNum, prePaidCardEntity.getPrepaidCardStatus(), prePaidCardEntity.getPrepaidCardDesc());
        }
    }

    /**
     * 设置预付费卡信息
     *
     * @param cardNum
     * @param prePaidStatus
     */
    private void setPrepaidCardInfo(int cardNum, int prePaidStatus) {
        setPrepaidCardInfo(cardNum, prePaidStatus, "");
        tvPrepaidCardStatus.setText("");
    }


    /**
     * Shows the description, or "无可用" when it is empty. With cards checked, the status is bold
     * dark text with a count label; with none, status 0 gives grey normal text and other statuses
     * bold dark text, and the label is cleared.
     */
    private void setPrepaidCardInfo(int cardNum, int prePaidStatus, String desc) {
        if (!TextUtils.isEmpty(desc)) {
            tvPrepaidCardStatus.setText(desc);
        } else {
            tvPrepaidCardStatus.setText("无可用");
        }
        if (cardNum > 0) {
            tvPrepaidCardStatus.setTextColor(getColor(R.color.COLOR_333333));
            tvPrepaidCardStatus.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            // For cardNum 2 the label text is "已选2张", drawn as a bordered red label drawable.
            String selCountHint = "已选" + cardNum + "张";
            XesDrawableUtils.DrawProperty drawProperty = XesDrawableUtils.createDrawProperty();
            drawProperty.setLabelAutoMeasureWidth(true);
            drawProperty.setLabelStrokeColor(getColor(R.color.COLOR_E02727));
            drawProperty.setLabelBackgroundColor(getColor(R.color.COLOR_FFFFFF));
            drawProperty.setLabelTextColor(getColor(R.color.COLOR_E02727));
            drawProperty.setLabelTextSize(10);
            drawProperty.setLabelText(selCountHint);
            drawProperty.setLabelMeasureExtraWidth(10);
            Drawable drawable = XesDrawableUtils.createDrawable(drawProperty);
            SpannableString couponDrawableSpan = new SpannableString(selCountHint);
            VericalImageSpan couponImageSpan = new VericalImageSpan(drawable);
            // The image span covers the whole string, so the label drawable replaces the text on
            // screen.
            couponDrawableSpan.setSpan(couponImageSpan, 0, selCountHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrepaidCard.setText(couponDrawableSpan);
        } else {
            if (prePaidStatus == 0) {
                tvPrepaidCardStatus.setTextColor(getColor(R.color.COLOR_999999));
                tvPrepaidCardStatus.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            } else {
                tvPrepaidCardStatus.setTextColor(getColor(R.color.COLOR_333333));
                tvPrepaidCardStatus.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            }
            tvPrepaidCard.setText("");
        }

    }

    /**
     * Shows the discount-detail link when the order's reduced amount parses to a positive integer
     * or when coupons are checked in the pager. A reduced value of "15" shows it, while "0", "" or
     * "1.5" (parse failure) count as no reduction.
     */
    private void updateDiscountDetailHint(List<UserCheckedCouponEntity> selectedCouponEntityList) {
        //showDiscountDetail
        boolean mIsShow = false;
        DiscountDetailEntity discountDetailEntity = mOrderPayEntity.getDiscountDetailEntity();
        if (discountDetailEntity != null) {
            DiscountDetailEntity.DimensionDetailEntity dimensionDetailEntity = discountDetailEntity.getOrderDetailEntity();
            if (dimensionDetailEntity != null && !TextUtils.isEmpty(dimensionDetailEntity.getPrice())) {
                String amtValue = dimensionDetailEntity.getReduced();
                int discount = 0;
                try {
                    discount = Integer.parseInt(amtValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (discount > 0) {
                    mIsShow = true;
                }
            }
        }
        boolean mIsCouponCheckedStatus = XesEmptyUtils.isNotEmpty(selectedCouponEntityList);
        if (mIsShow || mIsCouponCheckedStatus) {
            tvDiscountList.setVisibility(View.VISIBLE);
        } else {
            tvDiscountList.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示折扣信息
     */
    private void setIsShowDiscountDetail() {
        //showDiscountDetail
        boolean mIsShow = false;
        DiscountDetailEntity discountDetailEntity = mOrderPayEntity.getDiscountDetailEntity();
        if (discountDetailEntity != null) {
            DiscountDetailEntity.DimensionDetailEntity dimensionDetailEntity = discountDetailEntity.getOrderDetailEntity();
            if (dimensionDetailEntity != null && !TextUtils.isEmpty(dimensionDetailEntity.getPrice())) {
                String amtValue = dimensionDetailEntity.getReduced();
                int discount = 0;
                try {
                    discount = Integer.parseInt(amtValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (discount > 0) {
                    mIsShow = true;
                }
            }
        }
        CouponInfoEntity couponInfoEntity = mOrderPayEntity.getCouponInfoEntity();
        boolean mIsCouponCheckedStatus = couponInfoEntity != null && couponInfoEntity.getCheckedState() != 0;
        if (mIsShow || mIsCouponCheckedStatus) {
            tvDiscountList.setVisibility(View.VISIBLE);
        } else {
            tvDiscountList.setVisibility(View.GONE);
        }
    }

    /**
     * 优惠券信息填充
     *
     * @param couponInfoEntity
     */
    private void setCouponInfo(CouponInfoEntity couponInfoEntity) {

        // Product type 201 hides the coupon row. Otherwise a reload marks the coupons as
        // recommended, and null data or checked state 0 gives grey text with choice 4 and amount
        // "0".
        if (productType == 201) {
            rlCouponMain.setVisibility(View.GONE);
            return;
        } else {
            mIsUseRecommendCoupon = true;
            if (couponInfoEntity == null) {
                tvCouponNumber.setText("无可用");
                tvCouponNumber.setTextColor(getColor(R.color.COLOR_999999));
                tvCouponNumber.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                tvCouponMessage.setText("");
                buryCouponChoice = 4;
                buryCouponAmt = "0";
                return;
            }
            if (couponInfoEntity.getCheckedState() == 0) {
                tvCouponNumber.setText(couponInfoEntity.getCouponText());
                tvCouponNumber.setTextColor(getColor(R.color.COLOR_999999));
                tvCouponNumber.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                tvCouponMessage.setText("");
                buryCouponChoice = 4;
                buryCouponAmt = "0";

            } else {
                // A checked coupon of price 20 shows "-¥20" (with a non-breaking space before the
                // sign) and logs amount "20" with choice 1.
                String price = "-\u00a5" + couponInfoEntity.getPrice();
                buryCouponAmt = "" + couponInfoEntity.getPrice();
                tvCouponNumber.setText(price);
                tvCouponNumber.setTextColor(getColor(R.color.COLOR_333333));
                tvCouponNumber.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                setCheckedCouponDesc(couponInfoEntity.getCouponText());
                buryCouponChoice = 1;
            }
        }

    }


    /**
     * 显示已选择的收货地址
     *
     * @param addressEntity
     */
    private void showSelectedAddressDataInfo(AddressEntity addressEntity) {
        // A null address shows the "add address" prompt. Otherwise the new address keeps the order
        // hint of the previous one, replaces the address on the loaded order and is passed to the
        // business object for later submission.
        if (addressEntity == null) {
            rlAddressInfoAdd.setVisibility(View.VISIBLE);
            rlAddressInfoDefault.setVisibility(View.GONE);

        } else {
            rlAddressInfoAdd.setVisibility(View.GONE);
            rlAddressInfoDefault.setVisibility(View.VISIBLE);
            tvAddressName.setText(addressEntity.getName() + " " + addressEntity.getPhone());
            if (mOrderPayEntity != null && mOrderPayEntity.getAddressEntity() != null) {
                addressEntity.setOrderHint(mOrderPayEntity.getAddressEntity().getOrderHint());
            }
            tvAddressProvince.setText(addressEntity.getCityAddress());
            tvAddressDetail.setText(addressEntity.getAddressDetail());
            if (mOrderPayEntity != null) {
                mOrderPayEntity.setAddressEntity(addressEntity);
            }
            mOrderPayBll.selectedAddressEntity(addressEntity);
        }
    }


    /**
     * 支付失败 详细信息埋点
     *
     * @param status
     * @param errorMsg
     */
    private void showPayFailBury(int status, String errorMsg) {
        // Maps selected failure statuses to their own show events; the first three statuses share
        // one event that logs the status, the others log the error message, and other statuses log
        // nothing here.
        switch (status) {
            case 55150:
            case 55151:
            case 55152:
                BuryUtil.show(R.string.show_02_07_026, status + "");
                break;
            case 55302:
                BuryUtil.show(R.string.show_02_07_022, errorMsg);
                break;
            case 55304:
                BuryUtil.show(R.string.show_02_07_019, errorMsg);
                break;
            case 55308:
                BuryUtil.show(R.string.show_02_07_020, errorMsg);
                break;
            case 55310:
                BuryUtil.show(R.string.show_02_07_021, errorMsg);
                break;
            default:
                break;
        }
    }


    /**
     * Delivered on the main thread, so fillData can update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderConfirmData(OrderPayEvent.OnConfirmOrderEvent event) {
        XesMobAgent.xesmallOrderConfirmEvent(mWhereFrom);
        fillData(event.orderPayEntity);
    }


    /**
     * A payment success event from elsewhere in the app closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOderPaySuccess(AppEvent.OnPaySuccessEvent event) {
        finish();
    }


    /**
     * Address results are applied only with RESULT_OK. A pay result with data shows the cancel
     * toast, and payStatus 4 then opens the order detail and finishes, unless this is a presale
     * order or exitOp is non-zero.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setAddressInfo(data);
            }
        } else if (requestCode == REQUEST_CODE_PAY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int payStatus = data.getIntExtra("payStatus", 0);
                XesToastUtils.showToast(mContext, "支付已取消，请重新支付");
                if (4 == payStatus) {
                    if (TextUtils.isEmpty(presaleOrderNum) && exitOp == 0) {
                        if (mOrderPayEntity != null) {
                            OrderListDetailActivity.intentTo(mContext, mOrderPayEntity.getOrderNum());
                        }
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Parses the returned address JSON with fastjson into an AddressEntity. A "delAction" of -1
     * clears the address on screen, on the order and in the business object, and setAddressInfo()
     * then redraws the block from the updated order.
     */
    private void setAddressInfo(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            String addressEntityString = bundle.getString("addressEntity");
            if (!TextUtils.isEmpty(addressEntityString)) {
                AddressEntity addressEntity;
                addressEntity = JSON.parseObject(addressEntityString, new TypeReference<AddressEntity>() {
                });
                showSelectedAddressDataInfo(addressEntity);
            }
            int delAction = bundle.getInt("delAction");
            if (delAction == -1) {
                tvAddressName.setText("");
                tvAddressDetail.setText("");
                tvAddressProvince.setText("");
                mOrderPayEntity.setAddressEntity(null);
                mOrderPayBll.selectedAddressEntity(null);
            }
            setAddressInfo();
        }
    }

    /**
     * 存在老订单时，隐藏确认页并显示去老订单的入口
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOldOrderNumEvent(OrderPayEvent.OnConfirmOrderOldOrderNumEvent event) {
        // An existing order replaces the confirmation layout with the "go to old order" layout.
        oldOrderNum = event.oldOrderNum;
        rlOrderConfirmMain.setVisibility(View.GONE);
        rlToOldOrderPayMain.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the return to the order funnel step unless the product is a times card.
        if (!isTimesCard()) {
            FunnelMallLoger.getInstance().funnelBackShowLog(FunnelMallLoger.FUNNEL_GORDER);
        }
        // Starts CPU, memory and frame monitoring under the "orderConfirm" key, ended in onPause
        // with the same key.
        XesMonitor.startMonitor("orderConfirm",new XesMonitorConfig().addCpu().addMem().addFps(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        XesMonitor.endMonitor("orderConfirm",new XesMonitorConfig().addCpu().addMem().addFps(this));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in initEvent so no further events reach a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param context
     * @param courseIds
     * @param productType
     * @param promotionType
     * @param promotionId
     * @param whereFrom
     */
    public static void openOrderConfirmActivity(Context context,
                                                String courseIds,
                                                int productType,
                                                int promotionType,
                                                int promotionId,
                                                String whereFrom
    ) {
        // These openers put promotionType and promotionId as int extras, which parserIntentData
        // reads through its int branches.
        Intent intent = new Intent();
        intent.putExtra("courseIds", courseIds);
        intent.putExtra("whereFrom", whereFrom);
        intent.putExtra("productType", productType);
        intent.putExtra("promotionType", promotionType);
        intent.putExtra("promotionId", promotionId);
        intent.setClass(context, OrderConfirmActivity.class);
        context.startActivity(intent);
    }

    public static void openOrderConfirmActivity(Context context,
                                                String courseIds,
                                                int productType,
                                                int promotionType,
                                                int promotionId,
                                                String whereFrom,
                                                String source) {
        Intent intent = new Intent();
        intent.putExtra("courseIds", courseIds);
        intent.putExtra("whereFrom", whereFrom);
        intent.putExtra("productType", productType);
        intent.putExtra("promotionType", promotionType);
        intent.putExtra("promotionId", promotionId);
        intent.putExtra("source", source);
        intent.setClass(context, OrderConfirmActivity.class);
        context.startActivity(intent);
    }


    public static void openOrderConfirmActivity(Context context,
                                                String courseIds,
                                                int produstType,
                                                String whereFrom) {
        Intent intent = new Intent();
        intent.putExtra("courseIds", courseIds);
        intent.putExtra("whereFrom", whereFrom);
        intent.putExtra("productType", produstType);
        intent.setClass(context, OrderConfirmActivity.class);
        context.startActivity(intent);
    }

    public static void openOrderConfirmSourceActivity(Context context,
                                                      String courseIds,
                                                      int produstType,
                                                      String whereFrom,
                                                      String source
    ) {
        Intent intent = new Intent();
        intent.putExtra("courseIds", courseIds);
        intent.putExtra("whereFrom", whereFrom);
        intent.putExtra("productType", produstType);
        intent.putExtra("source", source);
        intent.setClass(context, OrderConfirmActivity.class);
        context.startActivity(intent);
    }

    /**
     * 带预售订单号进入确认订单页面
     */
    public static void openOrderConfirmActivity(Context context,
                                                String courseIds,
                                                int karisaProductType,
                                                String presaleOrderNum,
                                                String whereFrom
    ) {
        Intent intent = new Intent();
        intent.putExtra("courseIds", courseIds);
        intent.putExtra("whereFrom", whereFrom);
        intent.putExtra("productType", karisaProductType);
        intent.putExtra("presaleOrderNum", presaleOrderNum);
        intent.setClass(context, OrderConfirmActivity.class);
        context.startActivity(intent);
    }

    /**
     * 带团购信息进入确认订单页面
     */
    public static void openGroupOnOrderConfirmActivity(Context context,
                                                       String courseIds,
                                                       int produstType,
                                                       int grouponId,
                                                       String grouponNum,
                                                       int isNewStuType,
                                                       String whereFrom
    ) {
        Intent intent = new Intent();
        intent.putExtra("courseIds", courseIds);
        intent.putExtra("whereFrom", whereFrom);
        intent.putExtra("productType", produstType);
        intent.putExtra("grouponId", grouponId);
        intent.putExtra("grouponOrderNum", grouponNum);
        intent.putExtra("isNewStuType", isNewStuType);
        intent.setClass(context, OrderConfirmActivity.class);
        context.startActivity(intent);
    }


    /**
     * Every value is stored as a string, which is why parserIntentData uses getIntOrStringExtra
     * and the string fallbacks. source defaults to "1", and missing keys become "".
     */
    public static void start(Context context, JSONObject jsonObject) {
        Intent intent = new Intent();
        if (jsonObject != null) {
            intent.putExtra("courseIds", jsonObject.optString("courseIds", ""));
            intent.putExtra("whereFrom", jsonObject.optString("whereFrom", ""));
            intent.putExtra("productType", jsonObject.optString("productType", ""));
            intent.putExtra("grouponId", jsonObject.optString("grouponId", ""));
            intent.putExtra("grouponOrderNum", jsonObject.optString("grouponOrderNum", ""));
            intent.putExtra("isNewStuType", jsonObject.optString("isNewStuType", ""));
            intent.putExtra("promotionType", jsonObject.optString("promotionType", ""));
            intent.putExtra("promotionId", jsonObject.optString("promotionId", ""));
            intent.putExtra("presaleOrderNum", jsonObject.optString("presaleOrderNum", ""));
            intent.putExtra("courseType", jsonObject.optString("courseType", ""));
            intent.putExtra("promotionInfos", jsonObject.optString("promotionInfos", ""));
            intent.putExtra("source", jsonObject.optString("source", "1"));
            intent.putExtra("cardburyParam", jsonObject.optString("cardburyParam"));
            intent.putExtra("orderPreaction", jsonObject.optString("orderPreaction"));
            intent.putExtra("cartPreaction", jsonObject.optString("cartPreaction"));
        }
        intent.setClass(context, OrderConfirmActivity.class);
        context.startActivity(intent);
    }

    /**
     * Product type 230 selects the times-card paths in analytics and funnel logging.
     */
    private boolean isTimesCard() {
        return productType == 230;
    }

    /**
     * True only for a times card whose entry source is exactly "thematic".
     */
    private boolean isTheMaticTimesCard() {
        return isTimesCard() && !TextUtils.isEmpty(mWhereFrom) && mWhereFrom.equals("thematic");
    }


    /**
     * For order type 5 the first entry is removed from the order's own price list, which
     * setPayInfo renders next in fillData, and the total course price is shown in the presale
     * product row.
     */
    private void setProductPrice() {
        List<OrderPayInfoEntity> orderPayInfoEntityList = mOrderPayEntity.getLstPriceInfoEntity();
        if (orderPayInfoEntityList != null && orderPayInfoEntityList.size() > 0) {
            for (int i = 0; i < orderPayInfoEntityList.size(); i++) {
                OrderPayInfoEntity orderPayInfoEntity = orderPayInfoEntityList.get(i);
                if ((orderPayInfoEntity.getType()) == 1) {
                    break;
                }
            }
        }
        if (mOrderPayEntity.getOrderType() == 5) {
            mOrderPayEntity.getLstPriceInfoEntity().remove(0);

            tvPreProductPrice.setText("¥" + mOrderPayEntity.getSumCoursePrice());
        }
    }

    //region 预售信息

    /**
     * 设置是预售，还是商品
     */
    private void setProductDiscountHint() {
        // Resets the presale hint views first. For presale stage 1 it then shows the hint and
        // hides the coupon row's parent, and otherwise the parent is shown again.
        preSaleLayout.setVisibility(View.GONE);
        tvOneSaleHint.setVisibility(View.GONE);
        vProductLine.setVisibility(View.GONE);
        ((ViewGroup) rlCouponMain.getParent()).setVisibility(View.VISIBLE);
        PreSaleEntity preSaleEntity = mOrderPayEntity.getPreSaleEntity();
        if (preSaleEntity != null && 1 == preSaleEntity.getCurrentStage()) {
            tvOneSaleHint.setVisibility(View.VISIBLE);
            vProductLine.setVisibility(View.VISIBLE);
            tvOneSaleHint.setText("如有奖学金等可在尾款使用");
            ((ViewGroup) rlCouponMain.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * 设置预售信息
     *
     */
    private void setPreInfo(PreSaleEntity preSaleEntity) {
        // Without presale data all presale rows are hidden; otherwise setPreSaleInfo shows and
        // fills them.
        if (preSaleEntity == null) {
            preSaleLayout.setVisibility(View.GONE);
            rlPreOneInfo.setVisibility(View.GONE);
            rlPreProductPrice.setVisibility(View.GONE);
            rlPreOneInfo.setVisibility(View.GONE);
            rlPreTwoInfo.setVisibility(View.GONE);
        } else {
            setPreSaleInfo(preSaleEntity);
        }
    }

    /**
     * Fills both stage rows. Stage 1 shows the deposit price with the tail-payment start time and
     * hides the pay-info list; stage 2 shows the deposit price with the tail-payment end time. For
     * any other stage the stage-one price text is empty.
     */
    private void setPreSaleInfo(PreSaleEntity preSaleEntity) {
        preSaleLayout.setVisibility(View.VISIBLE);
        rlPreOneInfo.setVisibility(View.VISIBLE);
        rlPreProductPrice.setVisibility(View.VISIBLE);
        rlPreOneInfo.setVisibility(View.VISIBLE);
        rlPreTwoInfo.setVisibility(View.VISIBLE);
        tvPreOneHint.setText("阶段1:" + preSaleEntity.getOneStepHint());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString punctuation = new SpannableString("");
        tvPreTwoHint.setText("阶段2:" + preSaleEntity.getTwoStepHint());
        tvPreTwoPrice.setText("¥" + preSaleEntity.getTailPrice());
        if (1 == preSaleEntity.getCurrentStage()) {
            int startColor = mContext.getResources().getColor(R.color.COLOR_666666);
            punctuation.setSpan(new ForegroundColorSpan(startColor), 0, punctuation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(punctuation);
            spannableStringBuilder.append("¥" + preSaleEntity.getEarnestPrice());
            tvPreTwoDate.setText(preSaleEntity.getTailStartTime() + "开始支付尾款");
            setStepOneInfo();
        } else if (2 == preSaleEntity.getCurrentStage()) {
            spannableStringBuilder.append(punctuation);
            spannableStringBuilder.append("¥" + preSaleEntity.getEarnestPrice());
            tvPreTwoDate.setText(preSaleEntity.getTailEndTime() + "结束支付尾款");
            tvPreTwoDate.setTextColor(getResources().getColor(R.color.COLOR_333333));
            setStepTwoInfo();
        }
        tvPreOnePrice.setText(spannableStringBuilder);
    }


    /**
     * Stage 1 style: hides the pay-info list, highlights the stage-one hint in red and greys stage
     * two.
     */
    private void setStepOneInfo() {
        lvPayInfo.setVisibility(View.GONE);
        tvPreOneHint.setTextColor(redColor);
        tvPreTwoHint.setTextColor(greColor);
        tvPreTwoPrice.setTextColor(greColor);
    }

    /**
     * Stage 2 style: greys stage one and highlights stage two in red.
     */
    private void setStepTwoInfo() {
        tvPreOneHint.setTextColor(greColor);
        tvPreOnePrice.setTextColor(greColor);
        tvPreTwoHint.setTextColor(redColor);
        tvPreTwoPrice.setTextColor(redColor);
    }


    //endregion

    private void initView() {
        // Looks up every view used by the other methods and must run before them. The pay-info
        // RecyclerView gets a vertical layout manager and has nested scrolling disabled, so its
        // parent handles scrolling.
        ivHeader = findViewById(R.id.iv_header);
        mTitleBar = new AppTitleBar(this, "确认订单");
        rlAddressInfoMain = findViewById(R.id.rl_orderconfirm_addressinfo_main);
        rlAddressInfoAdd = findViewById(R.id.rl_orderconfirm_addressinfo_add);
        rlAddressInfoDefault = findViewById(R.id.ll_orderconfirm_addressinfo_default);
        tvAddressName = findViewById(R.id.tv_orderconfirm_adddressinfo_username);
        tvAddressDetail = findViewById(R.id.tv_orderconfirm_addressinfo_addressdetail);
        tvAddressProvince = findViewById(R.id.tv_orderconfirm_adddressinfo_province);
        vAppTitleBarWrap = findViewById(R.id.icde_app_title_main_wrap);
        tvPayHint = findViewById(R.id.tv_xesmall_order_confirm_customer_service);
        rlCouponMain = findViewById(R.id.rl_orderconfirm_coupon_main);
        tvCouponMessage = findViewById(R.id.tv_orderconfirm_coupon_message);
        tvCouponNumber = findViewById(R.id.tv_orderconfirm_coupon_number);
        rlGoldCoinMain = findViewById(R.id.rl_gold_coin_main);
        tvGoldCoinMsg = findViewById(R.id.tv_gold_coin_message);
        tvGoldDeductionPrice = findViewById(R.id.tv_gold_deduction_price);
        cbGoldCoinSelect = findViewById(R.id.cb_order_gold_coin_select);
        alvOrderCourse = findViewById(R.id.alv_orderconfirm_courselist_main);
        tvTotalPriceInfo = findViewById(R.id.tv_orderconfirm_totalprice_info);
        lvPayInfo = findViewById(R.id.lv_orderconfirm_payinfo);
        tvDiscountList = findViewById(R.id.tv_order_confirm_detail_discount);
        tvOrderLastTotalPrice = findViewById(R.id.tv_orderconfirm_order_last_totalprice);
        rlToOldOrderPayMain = findViewById(R.id.rl_order_confirm_oldordernum_main);
        rlOrderConfirmMain = findViewById(R.id.rl_orderconfirm_main);
        btnToOrderDetail = findViewById(R.id.btn_to_order_info);
        llBalanceAndAgreementContainer = findViewById(R.id.ll_order_balance_agreement_container);
        rlPrepaidCardContainer = findViewById(R.id.rl_gift_card_container);
        vAgreementDivider = findViewById(R.id.view_divider_line);
        tvPrepaidCardStatus = findViewById(R.id.tv_pre_paid_card_status);
        tvPrepaidCard = findViewById(R.id.tv_selected_card_hint);
        tvAgreement = findViewById(R.id.tv_order_confirm_agreement);
        vAgreementTop = findViewById(R.id.v_order_confirm_agreement_line_top);
        tvOneSaleHint = findViewById(R.id.tv_order_confirm_pre_sale_hint);
        preSaleLayout = findViewById(R.id.ll_pre_sale);
        rlPreProductPrice = findViewById(R.id.rl_order_confirm_pre_sale_product_step_one_info);
        tvPreProductPrice = findViewById(R.id.tv_order_confirm_pre_sale_product_price);
        rlPreOneInfo = findViewById(R.id.rl_order_confirm_step_one_info);
        tvPreOneHint = findViewById(R.id.tv_order_confirm_step_one_tip);
        tvPreOnePrice = findViewById(R.id.tv_order_confirm_step_one_price);
        rlPreTwoInfo = findViewById(R.id.rl_order_confirm_step_two_info);
        tvPreTwoHint = findViewById(R.id.tv_order_confirm_step_two_tip);
        tvPreTwoPrice = findViewById(R.id.tv_order_confirm_step_two_price);
        tvPreTwoDate = findViewById(R.id.tv_order_confirm_step_two_start_date);
        vProductLine = findViewById(R.id.tv_order_confirm_pre_sale_hint_line);
        lvPayInfo.setLayoutManager(new LinearLayoutManager(mContext));
        lvPayInfo.setNestedScrollingEnabled(false);
        payTv = findViewById(R.id.tv_xesmall_order_confirm_pay);
        llShowPayInfo = findViewById(R.id.ll_show_payinfo);
        tvCopePriceTip = findViewById(R.id.tv_orderconfirm_cope_price_tip);
        tvAddressOrderHint = findViewById(R.id.tv_address_order_hint);
        tvContractBtn = findViewById(R.id.tv_orderconfirm_contract_btn);
        tvContractDesc = findViewById(R.id.tv_orderconfirm_contract_desc);
        ivContractSelect = findViewById(R.id.iv_orderconfirm_contract_select);
        vContractMain = findViewById(R.id.ll_orderconfirm_contract_main);
        llBottomHint = findViewById(R.id.ll_orderconfirm_bm_hint);
        tvBottomHint = findViewById(R.id.tv_orderconfirm_bottom_hint_desc);
        llBottomHint.setVisibility(View.GONE);
    }

    /**
     * Page-view analytics. For orderType 13 it lists the product ids of ExpandCouponEntity items,
     * comma-joined with the trailing comma removed ("a,b," becomes "a,b"). For other types it
     * lists per-course prices and promotion fields plus the coupon analytics values.
     */
    @Override
    protected Object getPvBuryParams() {
        JSONObject jsonObject = new JSONObject();
        final String list = "list";
        try {
            if (orderType == 13) {
                if (mOrderPayEntity != null && mOrderPayEntity.getOrderConfirmCourseList() != null) {
                    jsonObject.put("coupon_source_id", couponSource);
                    jsonObject.put("stu_id", UserBll.getInstance().getMyUserInfoEntity().getStuId());
                    StringBuilder stringBuilder = new StringBuilder();
                    for (List<CourseMallEntity> courseMallEntities : mOrderPayEntity.getOrderConfirmCourseList()) {
                        if (courseMallEntities == null) {
                            continue;
                        }
                        for (CourseMallEntity courseMallEntity : courseMallEntities) {
                            if (courseMallEntity instanceof ExpandCouponEntity) {
                                stringBuilder.append(((ExpandCouponEntity) courseMallEntity).getProductId());
                                stringBuilder.append(",");
                            }
                        }
                    }
                    int lenth = stringBuilder.length();
                    if (lenth > 0) {
                        stringBuilder.setLength(lenth - 1);
                    }
                    jsonObject.put("coupon_ids", stringBuilder);
                }
            } else {
                if (mOrderPayEntity != null) {
                    if (mOrderPayEntity.getOrderConfirmCourseList() != null) {
                        JSONArray jsonArray = new JSONArray();
                        for (List<CourseMallEntity> courseMallEntities : mOrderPayEntity.getOrderConfirmCourseList()) {
                            if (courseMallEntities == null) {
                                continue;
                            }
                            for (CourseMallEntity courseMallEntity : courseMallEntities) {
                                if (courseMallEntity == null) {
                                    continue;
                                }
                                JSONObject courseJson = new JSONObject();
                                courseJson.put("course_id", courseMallEntity.getCourseID());
                                courseJson.put("original_price", courseMallEntity.getCoursePrice());
                                courseJson.put("price", courseMallEntity.getRealPrice());
                                if (courseMallEntity instanceof OrderConfirmCourseEntity) {
                                    courseJson.put("source_id", ((OrderConfirmCourseEntity) courseMallEntity).getSourceId());
                                    courseJson.put("details_promotion_type", ((OrderConfirmCourseEntity) courseMallEntity).getPromotionType());
                                    courseJson.put("promotion_amt", ((OrderConfirmCourseEntity) courseMallEntity).getPromotionAmt());
                                }
                                jsonArray.put(courseJson);
                            }
                            jsonObject.put(list, jsonArray);
                        }
                    }
                    jsonObject.put("order_source", mOrderPayEntity.getOrderSource());
                    jsonObject.put("coupon_choice", buryCouponChoice);
                    jsonObject.put("coupon_amt", buryCouponAmt);
                }
            }
            if (!TextUtils.isEmpty(buryMapJson)) {
                jsonObject.put("buryMap", buryMapJson);
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
        return jsonObject.toString();
    }

    /**
     * Sign-up click analytics with the same per-course list as the page view, plus the coupon
     * values and both preaction strings; any exception is reported and the event is still sent.
     */
    void buryClickSignUp() {
        JSONObject jsonObject = new JSONObject();
        final String list = "list";
        try {
            JSONArray jsonArray = new JSONArray();
            jsonObject.put(list, jsonArray);
            if (mOrderPayEntity != null) {
                if (mOrderPayEntity.getOrderConfirmCourseList() != null) {
                    for (List<CourseMallEntity> courseMallEntities : mOrderPayEntity.getOrderConfirmCourseList()) {
                        if (courseMallEntities == null) {
                            continue;
                        }
                        for (CourseMallEntity courseMallEntity : courseMallEntities) {
                            if (courseMallEntity == null) {
                                continue;
                            }
                            JSONObject courseJson = new JSONObject();
                            courseJson.put("course_id", courseMallEntity.getCourseID());
                            courseJson.put("original_price", courseMallEntity.getCoursePrice());
                            courseJson.put("price", courseMallEntity.getRealPrice());
                            if (courseMallEntity instanceof OrderConfirmCourseEntity) {
                                courseJson.put("source_id", ((OrderConfirmCourseEntity) courseMallEntity).getSourceId());
                                courseJson.put("details_promotion_type", ((OrderConfirmCourseEntity) courseMallEntity).getPromotionType());
                                courseJson.put("promotion_amt", ((OrderConfirmCourseEntity) courseMallEntity).getPromotionAmt());
                            }
                            jsonArray.put(courseJson);
                        }
                    }
                }
                jsonObject.put("order_source", mOrderPayEntity.getOrderSource());
                jsonObject.put("coupon_choice", buryCouponChoice);
                jsonObject.put("coupon_amt", buryCouponAmt);
                jsonObject.put("cart-preaction", cartPreaction);
                jsonObject.put("order-preaction", orderPreaction);
            }
            if (!TextUtils.isEmpty(buryMapJson)) {
                jsonObject.put("buryMap", buryMapJson);
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
        XrsBury.clickBury4id("click_02_07_005", jsonObject.toString());
    }

    @NonNull
    private String getBizType() {
        return courseType;
    }

    @NonNull
    private String getProductType() {
        // Converts the numeric productType into its name through CourseTypeConvert.
        return CourseTypeConvert.getProductTypeNameByProductType(productType + "");
    }

    void buryClickAddress() {
        BuryUtil.click(R.string.xesmall_click_02_07_001, getProductType(), getBuryCourseId(), getBuryCardId(), promotionId, getBizType());
    }

    /**
     * For a times card the course ids with "-number" removed are reported as card ids, for example
     * "501-1,502-3" becomes "501,502"; other products give "".
     */
    private String getBuryCardId() {
        String courseIds = mCourseIds;
        return isTimesCard() && !TextUtils.isEmpty(courseIds) ? courseIds.replaceAll("-\\d+", "") : "";
    }

    /**
     * Mirror of getBuryCardId: stripped ids for every product except a times card.
     */
    private String getBuryCourseId() {
        String courseIds = mCourseIds;
        return !isTimesCard() && !TextUtils.isEmpty(courseIds) ? courseIds.replaceAll("-\\d+", "") : "";
    }

    /**
     * 优惠券 适用范围，取确认订单所有课程
     */
    private String getOrderTotalCourseId() {
        String result = getBuryCourseId();
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        if (mOrderPayEntity == null) {
            return "";
        }
        List<List<CourseMallEntity>> courseList = mOrderPayEntity.getOrderConfirmCourseList();

        if (courseList == null || courseList.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < courseList.size(); i++) {
            List<CourseMallEntity> groups = courseList.get(i);
            if (XesEmptyUtils.isEmpty(groups)) {
                continue;
            }
            for (int j = 0; j < groups.size(); j++) {
                OrderConfirmSingleCourseEntity courseEntity = new OrderConfirmSingleCourseEntity();
                if (groups.get(j) == null || TextUtils.isEmpty(groups.get(j).getCourseID())) {
                    continue;
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(groups.get(j).getCourseID());
            }
        }
        result = stringBuilder.toString();
        return TextUtils.isEmpty(result) ? "" : result;
    }


    void buryClickCoupon() {
        BuryUtil.click(R.string.click_02_07_027, getOrderTotalCourseId(), cartPreaction, orderPreaction);
    }

    void buryClickDiscountDetail() {
        BuryUtil.click(R.string.click_02_07_032, getOrderTotalCourseId(), cartPreaction, orderPreaction);
    }

    /*************************************预付费卡，金币抵扣和优惠券**********************************************/
    /**
     * 是否使用推荐优惠券
     */
    private boolean mIsUseRecommendCoupon;
    /**
     * The gold-coin description shown by GoldCoinDescPager and stored by setGoldCoin. The course
     * list on the next line is set in fillData and required by the coupon pager.
     */
    private GoldCoinEntity.DeductionDsc deductionDsc;
    private List<OrderConfirmSingleCourseEntity> mMallCousrseEntityList;

    /**
     * 设置勾选优惠券描述
     *
     * @param cousreName
     */
    private void setCheckedCouponDesc(String cousreName) {
        // Draws the text as a red bordered label and sets it as the coupon message through a span
        // over the whole string.
        XesDrawableUtils.DrawProperty drawProperty = XesDrawableUtils.createDrawProperty();
        drawProperty.setLabelAutoMeasureWidth(true);
        drawProperty.setLabelStrokeColor(getColor(R.color.COLOR_E02727));
        drawProperty.setLabelBackgroundColor(getColor(R.color.COLOR_FFFFFF));
        drawProperty.setLabelTextColor(getColor(R.color.COLOR_E02727));
        drawProperty.setLabelTextSize(10);
        drawProperty.setLabelText(cousreName);
        drawProperty.setLabelMeasureExtraWidth(10);
        Drawable drawable = XesDrawableUtils.createDrawable(drawProperty);
        SpannableString couponDrawableSpan = new SpannableString(cousreName);
        VericalImageSpan couponImageSpan = new VericalImageSpan(drawable);
        couponDrawableSpan.setSpan(couponImageSpan, 0, cousreName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCouponMessage.setText(couponDrawableSpan);
    }

    /**
     * 更新优惠券信息页面
     *
     * @param couponPayEntity
     */
    private void setCheckedCouponInfoOnOp(CouponPayEntity couponPayEntity) {
        // Four outcomes: no valid coupons gives "none available" (choice 4); a recommended result
        // shows the total discount and the server coupon text (choice 1); manually checked coupons
        // show the discount and "已选中N张" (choice 2); otherwise, for example 5 valid and none
        // checked, it shows "5张可用" (choice 3).
        if (couponPayEntity == null || couponPayEntity.getTotalValidCouponCount() == 0) {
            tvCouponNumber.setText("无可用");
            tvCouponNumber.setTextColor(getColor(R.color.COLOR_999999));
            tvCouponNumber.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            tvCouponMessage.setText("");
            buryCouponChoice = 4;
            buryCouponAmt = "0";
        } else {
            /**
             * 系统自动推荐优惠券
             */
            if (couponPayEntity.getIsRecommend()) {
                String price = "-\u00a5" + couponPayEntity.getTotalDiscountPrice();
                tvCouponNumber.setText(price);
                tvCouponNumber.setTextColor(getColor(R.color.COLOR_333333));
                tvCouponNumber.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                if (mOrderPayEntity.getCouponInfoEntity() != null) {
                    setCheckedCouponDesc(mOrderPayEntity.getCouponInfoEntity().getCouponText());
                }
                buryCouponChoice = 1;
                buryCouponAmt = "" + couponPayEntity.getTotalDiscountPrice();
            } else {
                if (couponPayEntity.getTotalCheckedCouponCount() > 0) {
                    String price = "-\u00a5" + couponPayEntity.getTotalDiscountPrice();
                    tvCouponNumber.setText(price);
                    setCheckedCouponDesc("已选中" + couponPayEntity.getTotalCheckedCouponCount() + "张");
                    tvCouponNumber.setTextColor(getColor(R.color.COLOR_333333));
                    tvCouponNumber.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    buryCouponChoice = 2;
                    buryCouponAmt = "" + couponPayEntity.getTotalDiscountPrice();
                } else {
                    tvCouponNumber.setText(couponPayEntity.getTotalValidCouponCount() + "张可用");
                    tvCouponNumber.setTextColor(getColor(R.color.COLOR_333333));
                    tvCouponNumber.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    tvCouponMessage.setText("");
                    buryCouponChoice = 3;
                    buryCouponAmt = "0";
                }
            }
        }
    }

    /**
     * The row is hidden when there is no gold-coin data or display is 0. Otherwise it stores the
     * description for the info pager, hides the message when its text is empty and shows the
     * deduction price.
     */
    private void setGoldCoin(GoldCoinEntity goldCoinEntity) {
        if (goldCoinEntity == null || goldCoinEntity.display == 0) {
            rlGoldCoinMain.setVisibility(View.GONE);
        } else {
            rlGoldCoinMain.setVisibility(View.VISIBLE);
            deductionDsc = goldCoinEntity.deductionDsc;
            tvGoldCoinMsg.setText(goldCoinEntity.deductionText);
            tvGoldCoinMsg.setVisibility(TextUtils.isEmpty(goldCoinEntity.deductionText) ? View.GONE : View.VISIBLE);
            tvGoldDeductionPrice.setText(goldCoinEntity.deductionPrice);
        }
    }

    /*********************************  预付费卡*************************************/
    @Override
    public void onPrePaidCardClose(int checkedSize, int totalCheckedPriceNum, String selectedPrePaidCardIdP, Set<PrePaidCardEntity> prePaidCardSet) {
        // Stores the pager's set and total and updates the row: zero cards shows the server
        // description, and a positive count shows the count label. It then stores the selected id
        // used at submission and recalculates the price.
        this.prePaidCardSet = prePaidCardSet;
        cardTotalPrice = totalCheckedPriceNum;
        if (checkedSize == 0) {
            setPrepaidCardInfo(checkedSize, mPrePaidCardEntity);
        } else {
            setPrepaidCardInfo(checkedSize, mPrePaidCardEntity.getPrepaidCardStatus());
        }
        selectedPrePaidCardId = selectedPrePaidCardIdP;
        requestRecalculateOrderPrice();
    }

    /**
     * 请求重新计算订单价格
     */
    private void requestRecalculateOrderPrice() {
        // Precondition: the loaded order and its discount-detail and order-detail entries must be
        // non-null, because the reduced amount is read through that chain. The current coupon
        // list, the checked cards and the gold-coin flag are sent, and the answer arrives in
        // orderPriceCallBack.
        mOrderPayBll.recalculateOrderPrice(
                mOrderPayEntity.getUcProdInfo(),
                selectedCouponEntityList,
                prePaidCardSet,
                cbGoldCoinSelect.isChecked() ? 1 : 0,
                mOrderPayEntity.getDiscountDetailEntity().getOrderDetailEntity().getReduced(),
                orderPriceCallBack);
    }

    /**
     * Clears the card selection in place when a set exists, so a pager holding the same set sees
     * it empty.
     */
    private void resetCheckedPrePaidCardInfo() {
        selectedPrePaidCardId = "";
        cardTotalPrice = 0;

        if (prePaidCardSet == null) {
            prePaidCardSet = new HashSet<>();
        } else {
            prePaidCardSet.clear();
        }
    }

    /**
     * Clears the coupon list in place and goes back to the recommended mode, ready for the reload
     * in updatePpcAndCouponState.
     */
    private void resetCheckedCouponInfo() {
        if (selectedCouponEntityList == null) {
            selectedCouponEntityList = new ArrayList<>();
        } else {
            selectedCouponEntityList.clear();
        }
        mIsUseRecommendCoupon = true;
    }

    /**
     * Returns the id of the first course in the first group, or "" when the order, the groups or
     * the first group are missing or empty.
     */
    private String getFirstCourseId() {
        if (mOrderPayEntity == null) {
            return "";
        }
        List<List<CourseMallEntity>> totalCourseEntity = mOrderPayEntity.getOrderConfirmCourseList();
        if (totalCourseEntity == null || totalCourseEntity.isEmpty()) {
            return "";
        } else {
            List<CourseMallEntity> innergroups = totalCourseEntity.get(0);
            if (innergroups == null || innergroups.isEmpty()) {
                return "";
            } else {
                CourseMallEntity courseMallEntity = innergroups.get(0);
                return courseMallEntity == null ? "" : courseMallEntity.getCourseID();
            }
        }
    }

    /*****************************更新价格******************************/

    /**
     * 重新获取订单信息，更新预付费卡和优惠券状态
     */
    private void updatePpcAndCouponState() {
        // Resends the initial request parameters and fills the page directly from the callback
        // instead of through the EventBus path; failures use the default callback behaviour.
        if (mOrderPayBll != null) {
            mOrderPayBll.updatePpcAndCouponStatus(source, promotionInfos, mCourseIds, orderType, productType, grouponId, grouponOrderNum,
                    isNewStuTye, presaleOrderNum, promotionType, promotionId, new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objects) {
                            OrderPayEntity orderPayEntity = (OrderPayEntity) objects[0];
                            fillData(orderPayEntity);
                        }
                    });
        }
    }


    /**
     * Builds the JSON object that start() reads. Its keys match start()'s keys, the values are
     * strings and source defaults to "1". A null preaction makes JSONObject.put drop the key, so
     * start() then stores "" for it.
     */
    public static class Builder {
        String courseIds = "";
        String whereFrom = "";
        String productType = "";
        String grouponId = "";
        String grouponOrderNum = "";
        String isNewStuType = "";
        String courseType = "";
        String promotionId = "";
        String promotionType = "";
        String presaleOrderNum = "";
        String source = "1";
        String orderPreaction;
        String cartPreaction;

        public String getCartPreaction() {
            return cartPreaction;
        }

        public Builder setCartPreaction(String cartPreaction) {
            this.cartPreaction = cartPreaction;
            return this;
        }

        public String getOrderPreaction() {
            return orderPreaction;
        }

        public Builder setOrderPreaction(String orderPreaction) {
            this.orderPreaction = orderPreaction;
            return this;
        }

        public String getCourseIds() {
            return courseIds;
        }

        public Builder setCourseIds(String courseIds) {
            this.courseIds = courseIds;
            return this;
        }

        public String getWhereFrom() {
            return whereFrom;
        }

        public Builder setWhereFrom(String whereFrom) {
            this.whereFrom = whereFrom;
            return this;
        }

        public String getProductType() {
            return productType;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public String getGrouponId() {
            return grouponId;
        }

        public Builder setGrouponId(String grouponId) {
            this.grouponId = grouponId;
            return this;
        }

        public String getGrouponOrderNum() {
            return grouponOrderNum;
        }

        public Builder setGrouponOrderNum(String grouponOrderNum) {
            this.grouponOrderNum = grouponOrderNum;
            return this;
        }

        public String getIsNewStuType() {
            return isNewStuType;
        }

        public Builder setIsNewStuType(String isNewStuType) {
            this.isNewStuType = isNewStuType;
            return this;
        }

        public String getCourseType() {
            return courseType;
        }

        public Builder setCourseType(String courseType) {
            this.courseType = courseType;
            return this;
        }

        public String getPromotionId() {
            return promotionId;
        }

        public Builder setPromotionId(String promotionId) {
            this.promotionId = promotionId;
            return this;
        }

        public String getPromotionType() {
            return promotionType;
        }

        public Builder setPromotionType(String promotionType) {
            this.promotionType = promotionType;
            return this;
        }

        public String getPresaleOrderNum() {
            return presaleOrderNum;
        }

        public Builder setPresaleOrderNum(String presaleOrderNum) {
            this.presaleOrderNum = presaleOrderNum;
            return this;
        }

        public String getSource() {
            return source;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        /**
         * Collects every field into a new JSONObject; an exception is printed and the object built
         * so far is returned.
         */
        public JSONObject build() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("courseIds", courseIds);
                jsonObject.put("whereFrom", whereFrom);
                jsonObject.put("productType", productType);
                jsonObject.put("grouponId", grouponId);
                jsonObject.put("grouponOrderNum", grouponOrderNum);
                jsonObject.put("isNewStuType", isNewStuType);
                jsonObject.put("courseType", courseType);
                jsonObject.put("promotionId", promotionId);
                jsonObject.put("promotionType", promotionType);
                jsonObject.put("presaleOrderNum", presaleOrderNum);
                jsonObject.put("cartPreaction", cartPreaction);
                jsonObject.put("orderPreaction", orderPreaction);
                jsonObject.put("source", source);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

}
