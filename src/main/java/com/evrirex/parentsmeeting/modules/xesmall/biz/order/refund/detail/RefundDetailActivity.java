/*
 * Shows the refund details for one purchased product. The launching intent carries four string
 * extras, which start writes and initData reads. initData then asks OrderRefundBll for the
 * details, and dataCallBack fills the status, price, channel, product, reason list and cancel
 * button from the returned RefundDetailEntity. Several steps read the status value 3: the header
 * picture, the gift-card label, whether the cancel button shows, and the tracking mode. Cancelling
 * passes through a confirm dialog and then OrderRefundBll.cancelRefund, and on success the order
 * detail screen opens.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.detail;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Px;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderRefundBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundDetailEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.XesMallUtils;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.CenterAlignImageSpan;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款详情
 */

@Route(path = "/order/refund/detail")
public class RefundDetailActivity extends XesBaseActivity {

    /**
     * Extra keys shared by start and initData. Both sides must use these same constants, or the
     * ids arrive as null.
     */
    private static final String KEY_STU_PRODUCT_ID = "stu_product_id";
    private static final String KEY_PRODUCT_TYPE = "product_type";
    private static final String KEY_ORDER_NUM = "order_num";
    private static final String KEY_PRODUCT_ID = "product_id";


    private ScrollView svRefundMain;
    private ImageView ivRefundGround;
    private ImageView ivRefundService;
    private TextView tvRefundStatus;
    private TextView tvRefundTime;
    private TextView tvRefundPrice;
    private TextView tvRefundChannel;
    private TextView tvRefundPpcPrice;
    private TextView tvRefundCourse;
    private RecyclerView rvRefundReason;
    private TextView tvRefundCancel;
    private ImageView ivRefundBack;

    /**
     * Copied from the launching intent in initData. Reused by the detail request, the cancel
     * request, the tracking calls and the customer-service call.
     */
    private String stuProductId;
    private String productType;
    private String orderNum;
    private String productId;
    /**
     * Built by requestRefundData or by the cancel confirm handler, whichever runs first, and then
     * shared by both requests.
     */
    private OrderRefundBll orderRefundBll;

    /**
     * Null until the detail request returns an entity. The customer-service click reads it, so a
     * click before loading reports mode 2.
     */
    private RefundDetailEntity refundDetailEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because the other two steps use the views it finds. initEvent
        // runs before initData so the listeners and cancelDataCallback exist before the request
        // starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund_detail);
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig app) {
        super.onStatusBarConfig(app);
        // Paired with the status-bar-height margin that initView adds to the title icons and the
        // back button.
        app.setEnableStatusBar(true);
        app.setFullScreenStable(true);
    }

    /**
     * Adds marginTopOffset to the existing top margin of each view whose params are
     * MarginLayoutParams. Null entries and views with other params are skipped. The change adds to
     * the margin each time, so a second call doubles the offset. It only edits the params object,
     * which is why it is called from initView before the first layout. Example: a 63 px status bar
     * and a 10 px margin give 73 px.
     */
    public void setStatusBarConfigViewMarginTopOffsetBarHeight(@Px int marginTopOffset, View... views) {
        if (views != null && views.length != 0) {
            for (View view : views) {
                if (view == null) {
                    continue;
                }
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    params.topMargin += marginTopOffset;
                }
            }
        }
    }

    private void initView() {
        svRefundMain = findViewById(R.id.sv_refund_detail_main);
        ivRefundGround = findViewById(R.id.iv_refund_head_ground);
        ivRefundService = findViewById(R.id.iv_refund_title_service);
        tvRefundStatus = findViewById(R.id.tv_refund_status);
        tvRefundTime = findViewById(R.id.tv_refund_status_time);
        tvRefundPrice = findViewById(R.id.tv_refund_price);
        tvRefundChannel = findViewById(R.id.tv_refund_channel_info);
        tvRefundPpcPrice = findViewById(R.id.tv_refund_price_ppc);
        tvRefundCourse = findViewById(R.id.tv_refund_course_name);
        rvRefundReason = findViewById(R.id.rv_refund_reason_info);
        // The reason list sits inside svRefundMain. Its own nested scrolling is turned off so the
        // outer ScrollView does the scrolling.
        rvRefundReason.setNestedScrollingEnabled(false);
        tvRefundCancel = findViewById(R.id.tv_refund_cancel);
        ivRefundBack = findViewById(R.id.iv_refund_back);
        ImageView ivRefundTitleBackInv = findViewById(R.id.iv_refund_title_back_inv);

        // Only the two title icons and the back button are pushed down. All other views keep their
        // layout margins.
        int statusBarHeight = XesBarUtils.getStatusBarHeight(this);
        setStatusBarConfigViewMarginTopOffsetBarHeight(statusBarHeight,
                ivRefundTitleBackInv, ivRefundService, ivRefundBack);

    }

    private void initEvent() {
        // Balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        tvRefundCancel.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Each dialog button tracks its click, and only the confirm button starts the
                // cancel request.
                ConfirmAlertDialog dialog = new ConfirmAlertDialog(RefundDetailActivity.this,
                        (Application) BaseApplication.getContext(), false, 1);
                dialog.initInfo("确定取消退课吗？");
                dialog.setCancelShowText("取消");
                dialog.setVerifyShowText("确定");

                dialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        BuryUtil.click(R.string.click_05_135_004, orderNum, productId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                dialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Normally reuses the instance already built by requestRefundData.
                        if (orderRefundBll == null) {
                            orderRefundBll = new OrderRefundBll(RefundDetailActivity.this);
                        }
                        // The result arrives in cancelDataCallback, which is assigned at the end
                        // of initEvent, before the user can open this dialog.
                        orderRefundBll.cancelRefund(stuProductId, productType, cancelDataCallback);
                        BuryUtil.click(R.string.click_05_135_005, orderNum, productId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.showDialog();

                // Tracked when the dialog opens, whichever button is pressed later.
                BuryUtil.click(R.string.click_05_135_003, orderNum, productId);
                BuryUtil.show(R.string.show_05_135_006, orderNum, productId);
            }
        });
        ivRefundBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
            }
        });

        ivRefundService.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("orderId", orderNum);
                // The order number travels in the extra map under the key orderId.
                CustomServiceProvider.openCustomService(mContext, "15", "28", map);
                // Tracking mode is 1 when the loaded status is 3 and 2 otherwise, including before
                // the details have loaded.
                int mode = 2;
                if (refundDetailEntity != null && refundDetailEntity.getStatus() == 3) {
                    mode = 1;
                }
                BuryUtil.click(R.string.click_05_135_001, orderNum, productId, mode);
            }
        });

        cancelDataCallback = new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // An empty or missing message skips the toast, but the jump to the order detail
                // screen happens either way. This screen is not finished.
                String msg = (String) XesMallUtils.convertObjIndex(objData, 0);
                if (!TextUtils.isEmpty(msg)) {
                    XesToastUtils.showToast(msg);
                }
                OrderListDetailActivity.intentTo(RefundDetailActivity.this, orderNum);
            }
        };
    }

    private AbstractBusinessDataCallBack cancelDataCallback;

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            orderNum = intent.getStringExtra(KEY_ORDER_NUM);
            stuProductId = intent.getStringExtra(KEY_STU_PRODUCT_ID);
            productType = intent.getStringExtra(KEY_PRODUCT_TYPE);
            productId = intent.getStringExtra(KEY_PRODUCT_ID);
        }

        // Runs even when the intent was null, in which case all four ids are null.
        requestRefundData();
    }

    private void requestRefundData() {
        if (orderRefundBll == null) {
            orderRefundBll = new OrderRefundBll(this);
        }

        // The loading state is shown in rl_refund_detail_loading without its background.
        DataLoadEntity dataLoadEntity = new DataLoadEntity(R.id.rl_refund_detail_loading, 1);
        dataLoadEntity.setShowLoadingBackground(false);
        orderRefundBll.getRefundDetail(dataLoadEntity, stuProductId, productType, orderNum, dataCallBack);
    }

    /**
     * Handles the detail response. The back button is always brought to the front. It is tinted
     * white when content is shown, and black when the entity is null or the request fails.
     */
    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objData) {

            // objData[0] must be a RefundDetailEntity or null. Any other type makes the cast fail.
            refundDetailEntity =  (RefundDetailEntity) objData[0];
            if (refundDetailEntity != null) {
                ivRefundBack.bringToFront();
                ivRefundBack.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(RefundDetailActivity.this, R.color.COLOR_FFFFFF)));
                // svRefundMain is made visible only on this path, so a null entity or a failed
                // request never shows the content.
                svRefundMain.setVisibility(View.VISIBLE);

                // Every fill method below assumes a non-null entity.
                fillStatus(refundDetailEntity);

                fillPrice(refundDetailEntity, RefundDetailActivity.this);

                fillChannel(refundDetailEntity);

                fillProduct(refundDetailEntity);

                fillReason(refundDetailEntity, RefundDetailActivity.this);

                fillCancel(refundDetailEntity);

            } else {
                ivRefundBack.bringToFront();
                ivRefundBack.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(RefundDetailActivity.this, R.color.COLOR_000000)));
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            if (ivRefundBack != null) {
                // The tint is applied 100 ms later. onDestroy clears pending callbacks on this
                // view's handler, so the tint does not run after the screen is gone.
                ivRefundBack.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ivRefundBack != null) {
                            ivRefundBack.bringToFront();
                            ivRefundBack.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(RefundDetailActivity.this, R.color.COLOR_000000)));
                        }
                    }
                }, 100);
            }
        }
    };

    private void fillStatus(RefundDetailEntity entity) {

        tvRefundStatus.setText(entity.getStatusName());

        tvRefundTime.setText(entity.getRefundTimeDesc());

        // Status 3 uses header picture 3, and every other status uses picture 2.
        if (entity.getStatus() == 3) {
            ivRefundGround.setBackgroundResource(R.drawable.bg_order_detail_header_pic3);
        } else {
            ivRefundGround.setBackgroundResource(R.drawable.bg_order_detail_header_pic2);
        }
    }

    private void fillPrice(RefundDetailEntity entity, Context context) {
        // The label before ¥ is five characters, so spans starting at index 5 color and bold the ¥
        // sign and the amount. Example: price 99 gives a string of length 8 and a span from 5 to 8
        // covering ¥99.
        String sPrice = "应退金额：¥" + entity.getPrice();
        SpannableString spannableString = new SpannableString(sPrice);
        ForegroundColorSpan priceColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.COLOR_EB002A));
        StyleSpan priceStyle = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(priceColor, 5, sPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(priceStyle, 5, sPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRefundPrice.setText(spannableString);

        String ppcPrice = entity.getPpcPrice();
        // The gift-card row appears only for a non-empty value other than the exact string "0", so
        // "0.00" still shows. When the row is skipped, its visibility is left as it is.
        if (!TextUtils.isEmpty(ppcPrice) && !"0".equals(ppcPrice)) {
            String title;
            // Status 3 picks the first label and any other status the second. The spans start at
            // title.length(), so the ¥ sign and the amount are highlighted whichever label is
            // used.
            if (entity.getStatus() == 3) {
                title = "应退礼品卡：";
            } else {
                title = "退回礼品卡：";
            }
            String sPpcPrice = title + "¥" + entity.getPpcPrice();
            SpannableString ppcPriceSpan = new SpannableString(sPpcPrice);
            ForegroundColorSpan ppcPriceColor = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.COLOR_EB002A));
            StyleSpan ppcPriceStyle = new StyleSpan(Typeface.BOLD);
            ppcPriceSpan.setSpan(ppcPriceColor, title.length(), sPpcPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ppcPriceSpan.setSpan(ppcPriceStyle, title.length(), sPpcPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRefundPpcPrice.setText(ppcPriceSpan);
            tvRefundPpcPrice.setVisibility(View.VISIBLE);
        }
    }

    private void fillChannel(RefundDetailEntity entity) {
        // Price-row padding depends on whether tips follow it. The sides are 20 dp and the top is
        // 16 dp in both cases. The bottom is 8 dp when the channel text shows beneath, and 16 dp
        // when that text is hidden.
        int px20 = XesDensityUtils.dp2px(20);
        int px8 = XesDensityUtils.dp2px(8);
        List<String> tipList = entity.getRefundTipEntityList();
        if (tipList != null && tipList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            // Tips are joined with newlines and no trailing break, so [a, b] becomes a\nb.
            for (int i = 0; i < tipList.size(); i++) {
                sb.append(tipList.get(i));
                if (i < tipList.size() - 1) {
                    sb.append("\n");
                }
            }
            tvRefundChannel.setText(sb.toString());
            tvRefundChannel.setVisibility(View.VISIBLE);
            tvRefundPrice.setPadding(px20, px8 * 2, px20, px8);
        } else {
            tvRefundPrice.setPadding(px20, px8 * 2, px20, px8 * 2);
            tvRefundChannel.setVisibility(View.GONE);
        }
    }

    private void fillCancel(RefundDetailEntity entity) {
        // Cancel is offered only for status 3.
        if (entity.getStatus() == 3) {
            tvRefundCancel.setVisibility(View.VISIBLE);
        } else {
            tvRefundCancel.setVisibility(View.GONE);
        }
    }

    private void fillReason(RefundDetailEntity entity, Context mContext) {
        // A null or empty reason list hides the list and skips adapter setup.
        if (entity.getReasonEntityList() == null || entity.getReasonEntityList().isEmpty()) {
            rvRefundReason.setVisibility(View.GONE);
            return;
        }
        // Each call builds a new layout manager and adapter, replacing any previous ones.
        rvRefundReason.setLayoutManager(new LinearLayoutManager(mContext));
        List<RefundDetailEntity.ReasonEntity> reasonList = entity.getReasonEntityList();
        RCommonAdapter<RefundDetailEntity.ReasonEntity> reasonEntityRCommonAdapter = new RCommonAdapter<>(mContext, reasonList);
        // Passes the list size so each row can choose its top padding. The status and ids are
        // passed for link-click tracking.
        reasonEntityRCommonAdapter.addItemViewDelegate(new RvRefundReasonItem(orderNum, productId, entity.getStatus(), reasonList.size()));
        rvRefundReason.setAdapter(reasonEntityRCommonAdapter);
        rvRefundReason.setVisibility(View.VISIBLE);
    }

    private void fillProduct(RefundDetailEntity entity) {
        RefundDetailEntity.ProductInfoEntity productInfo = entity.getProductInfoEntity();
        if (productInfo != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // An image span built from the subject name covers the whole name text, so the name
            // renders as that drawable. A space and the product name follow it.
            SpannableString spannableString = new SpannableString(productInfo.getSubjectName());
            Drawable drawable = XesDrawableUtils.create(productInfo.getSubjectName(), R.color.COLOR_DCAF80, R.color.COLOR_FFFFFF);
            spannableString.setSpan(new CenterAlignImageSpan(drawable), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
            spannableStringBuilder.append(" ").append(productInfo.getProductName());
            tvRefundCourse.setText(spannableStringBuilder);
            tvRefundCourse.setVisibility(View.VISIBLE);
        } else {
            tvRefundCourse.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for callers: writes the four extras that initData reads. A null argument arrives
     * as null.
     */
    public static void start(Context context, String stuProductId, String productType, String orderNum,
                             String productId) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra(KEY_STU_PRODUCT_ID, stuProductId);
        intent.putExtra(KEY_PRODUCT_TYPE, productType);
        intent.putExtra(KEY_ORDER_NUM, orderNum);
        intent.putExtra(KEY_PRODUCT_ID, productId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending callbacks, such as the delayed tint from onDataFail. getHandler is null
        // when the view is detached, and then nothing is removed.
        EventBus.getDefault().unregister(this);
        if (ivRefundBack != null && ivRefundBack.getHandler() != null) {
            ivRefundBack.getHandler().removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected Object getPvBuryParams() {
        // org.json's put with a null value removes the key, so a missing order number or product
        // id is left out of the output.
        JSONObject object = new JSONObject();
        try {
            object.put("order_number_id", orderNum);
            object.put("course_id", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
