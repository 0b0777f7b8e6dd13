/*
 * Fills the order detail price panel: the original total, optional two-stage pre-sale deposit and
 * balance rows, a promotion list, a discount detail entry, a prepaid card deduction and the final
 * amount with its label. The constructor keeps the whole order entity and its pay-price part, then
 * runs initData and initListener. Both of those use the view fields bound in initView, so those
 * views must be bound before the constructor reaches them. The order number is shared by the
 * discount detail popup and the click tracking.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.common.base.BasePager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.item.OrderListDetailPromotionItem;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderDetailEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.math.BigDecimal;
import java.util.List;

/**
 * Describe:
 * 金额页面
 */
public class OrderDetailPricePager extends BasePager<OrderDetailEntity.PayPriceEntity> {

    private TextView tvPriceSum;
    private View llSumPriceMain;

    private View vPreSaleOneMain;
    private TextView tvPreSaleOnePrice;
    private TextView tvPreSaleOnePriceTip;

    private View vPreSaleTwoMain;
    private TextView tvPreSaleTwoPrice;
    private TextView tvPreSaleTwoPriceTip;
    // 尾款支付时间
    private TextView tvPreSaleTwoDeadline;

    private TextView tvPayPrice;
    private TextView tvPayPriceTip;
    private View tvPreSaleTips;

    private ListView lvPromotionPrice;
    private TextView tvDiscountDetail;

    private LinearLayout llPrePaidCardContainer;
    private TextView tvPrePaidCardPrice;
    /**
     * Passed to the discount detail pager and sent as the tracking parameter when the discount
     * entry is clicked.
     */
    private String orderNumber = "";
    private OrderDetailEntity orderDetailsEntity;
    /**
     * Read in the constructor from the order entity, so initData expects both the entity and its
     * pay-price part to be non-null.
     */
    private OrderDetailEntity.PayPriceEntity payPriceEntity;

    /**
     * Stores the entity fields before calling initData and initListener, because both read them.
     */
    public OrderDetailPricePager(Context context, OrderDetailEntity entity) {
        super(context);
        this.orderDetailsEntity = entity;
        payPriceEntity = entity.getPayPriceEntity();
        orderNumber = entity.getOrderNum();
        initData();
        initListener();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_order_detail_price, null);

        tvPriceSum = mView.findViewById(R.id.tv_order_product_sum);
        llSumPriceMain = mView.findViewById(R.id.ll_order_product_sum_price);

        vPreSaleOneMain = mView.findViewById(R.id.ll_order_product_step_one_main);
        tvPreSaleOnePrice = mView.findViewById(R.id.tv_order_product_step_one_price);
        tvPreSaleOnePriceTip = mView.findViewById(R.id.tv_order_product_step_one_tip);


        vPreSaleTwoMain = mView.findViewById(R.id.ll_order_product_step_two_main);
        tvPreSaleTwoPrice = mView.findViewById(R.id.tv_order_product_step_two_price);
        tvPreSaleTwoDeadline = mView.findViewById(R.id.tv_order_product_step_two_pay_deadline);
        tvPreSaleTwoPriceTip = mView.findViewById(R.id.tv_order_product_step_two_tip);


        lvPromotionPrice = mView.findViewById(R.id.lv_order_list_order_promotion_price);
        tvDiscountDetail = mView.findViewById(R.id.tv_order_list_discount_detail);

        llPrePaidCardContainer = mView.findViewById(R.id.ll_order_detail_pre_paid_card_container);
        tvPrePaidCardPrice = mView.findViewById(R.id.tv_order_detail_pre_paid_card_price);

        tvPayPriceTip = mView.findViewById(R.id.tv_order_list_order_price_tip);
        tvPayPrice = mView.findViewById(R.id.tv_order_list_order_price);

        tvPreSaleTips = mView.findViewById(R.id.tv_presale_tips);


        return mView;
    }

    @Override
    public void initData() {

        // May be null or empty; either case hides the promotion list below.
        List<OrderDetailEntity.PromotionEntity> promotionEntities = payPriceEntity.getPromotionEntities();

        String sumPrice = String.format("¥%s", payPriceEntity.getOriginalPrice());
        tvPriceSum.setText(sumPrice);
        // 红色
        int redColor = mContext.getResources().getColor(R.color.COLOR_FF5E50);
        // 灰色
        int blueColor = mContext.getResources().getColor(R.color.COLOR_ADB4BE);
        // The pre-sale rows appear only when the price part is flagged pre-sale and the order also
        // carries a pre-sale entity; otherwise both step rows are hidden.
        if (payPriceEntity.isPreSale() && orderDetailsEntity.getPreSaleEntity() != null) {
            OrderDetailEntity.PreSaleEntity preSaleEntity = orderDetailsEntity.getPreSaleEntity();

            tvPreSaleTips.setVisibility(View.VISIBLE);
            vPreSaleOneMain.setVisibility(View.VISIBLE);
            vPreSaleTwoMain.setVisibility(View.VISIBLE);

            String earnestPrice = String.valueOf(preSaleEntity.getEarnestPrice());
            String tailPrice = preSaleEntity.getTailPrice();
            String startTime = preSaleEntity.getTailPayStartTime();
            String endTime = preSaleEntity.getTailPayEndTime();

            // Each stage branch appends the deposit price, so the text is cleared first to keep it
            // from stacking onto earlier text.
            tvPreSaleOnePrice.setText("");

            // Stage 1 means the deposit is due, so step one is red and step two is grey with its
            // start-end window. Stage 2 means the deposit is paid, so step two turns red. Any
            // other stage greys both steps and hides the deadline.
            int state = preSaleEntity.getStage();
            if (state == 1) {
               /*
               阶段一：定金
               阶段二：尾款 xx-xx
               */
                tvPreSaleOnePriceTip.setTextColor(redColor);
                tvPreSaleOnePrice.setTextColor(redColor);
                tvPreSaleOnePriceTip.setText("阶段1:定金");
                tvPreSaleOnePrice.append(String.format("¥%s", earnestPrice));
                tvPreSaleTwoPriceTip.setTextColor(blueColor);
                tvPreSaleTwoPrice.setTextColor(blueColor);
                tvPreSaleTwoPriceTip.setText("阶段2:尾款");
                tvPreSaleTwoDeadline.setText("支付时间：" + startTime + "-" + endTime);// xx-xx
                tvPreSaleTwoPrice.setText(String.format("¥%s", tailPrice));

            } else if (state == 2 ) {
                  /*阶段一：定金已支付
                    阶段二：尾款 xx-xx结束尾款支付
                    */
                tvPreSaleOnePriceTip.setTextColor(blueColor);
                tvPreSaleOnePrice.setTextColor(blueColor);
                tvPreSaleOnePriceTip.setText("阶段1:定金已支付");
                tvPreSaleOnePrice.append(String.format("¥%s", earnestPrice));
                tvPreSaleTwoPriceTip.setTextColor(redColor);
                tvPreSaleTwoPrice.setTextColor(redColor);
                tvPreSaleTwoPriceTip.setText("阶段2:尾款");

                // A tail time status of 1 or 2 shows the server's hint text; any other value shows
                // the end time followed by the fixed suffix.
                if (preSaleEntity.getTailTimeStatus() == 1 || preSaleEntity.getTailTimeStatus() == 2) {
                    tvPreSaleTwoDeadline.setText(preSaleEntity.getTailTimeHint());
                } else {//正常
                    tvPreSaleTwoDeadline.setText(endTime + "结束尾款支付");// xx-xx结束尾款支付
                }

                tvPreSaleTwoPrice.setText(String.format("¥%s", tailPrice) );
            } else { // 其他的都是灰色
                tvPreSaleOnePriceTip.setTextColor(blueColor);
                tvPreSaleOnePrice.setTextColor(blueColor);
                // In the grey case, step one reads as paid only when the order was cancelled for
                // an unpaid balance or was paid in full.
                if (preSaleEntity.isCancelForUnPayTailPrice() || preSaleEntity.isPaidSuccess()) {
                    tvPreSaleOnePriceTip.setText("阶段1:定金已支付");
                } else {
                    tvPreSaleOnePriceTip.setText("阶段1:定金");
                }
                tvPreSaleOnePrice.append(String.format("¥%s", earnestPrice));
                tvPreSaleTwoPriceTip.setTextColor(blueColor);
                tvPreSaleTwoPrice.setTextColor(blueColor);
                tvPreSaleTwoPriceTip.setText("阶段2:尾款");
                tvPreSaleTwoPrice.setText(String.format("¥%s", tailPrice) );
                // Only this branch changes the deadline's visibility; the other two branches just
                // set its text.
                tvPreSaleTwoDeadline.setVisibility(View.GONE);
            }

        } else {
            vPreSaleOneMain.setVisibility(View.GONE);
            vPreSaleTwoMain.setVisibility(View.GONE);
        }
        // The list gets an adapter only when there is at least one promotion.
        if(promotionEntities != null && ! promotionEntities.isEmpty()){
            // 减免价格列表
            lvPromotionPrice.setAdapter(new CommonAdapter<OrderDetailEntity.PromotionEntity>(promotionEntities) {

                @Override
                public AdapterItemInterface<OrderDetailEntity.PromotionEntity> getItemView(Object type) {
                    // Every promotion row uses the same item view, whatever the type.
                    return new OrderListDetailPromotionItem();
                }
            });
            lvPromotionPrice.setVisibility(View.VISIBLE);
        }else{
            lvPromotionPrice.setVisibility(View.GONE);
        }
        // 优惠明细,只有有总价文案时才显示
        if (orderDetailsEntity.getDiscountDetailEntity() != null && ! TextUtils.isEmpty(orderDetailsEntity
                .getDiscountDetailEntity().getStringTotalPrice())) {
            tvDiscountDetail.setVisibility(View.VISIBLE);
        } else {
            tvDiscountDetail.setVisibility(View.GONE);
        }

        // 预付金
        if (isNeedShowPrePaidCard(orderDetailsEntity.getPrePaidCardPrice())) {
            llPrePaidCardContainer.setVisibility(View.VISIBLE);
            tvPrePaidCardPrice.setText("-¥" + orderDetailsEntity.getPrePaidCardPrice());
        } else {
            llPrePaidCardContainer.setVisibility(View.GONE);
        }

        // 支付金额文案
        String payPrice = String.format("¥%s", payPriceEntity.getRealPrice());
        tvPayPrice.setText(payPrice);
        String statusDes = orderDetailsEntity.getStatusDes();
        String tip = "实付款:";
        // The literal sits on the left of equals, so a null status falls through to the default.
        // For example, "待支付" gives "应付款:", and null or any other status keeps "实付款:".
        if ("已取消".equals(statusDes) || "待支付".equals(statusDes)) {
            tip = "应付款:";
        }
        tvPayPriceTip.setText(tip);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Builds the discount pager on each click with the discount entity, 1 and the order
        // number, passes the entry view to show, then records the click.
        tvDiscountDetail.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                new DiscountDetailPager(mContext, orderDetailsEntity.getDiscountDetailEntity(), 1, orderNumber).show
                        (tvDiscountDetail);
                // 05_09_029   订单明细页优惠明细入口点击
                BuryUtil.click(R.string.click_05_09_029, orderNumber);
            }
        });
    }

    /**
     * 是否需要展示预付金
     */
    private boolean isNeedShowPrePaidCard(String prePaidCardPrice) {
        // Null or empty text means no prepaid card row.
        if (TextUtils.isEmpty(prePaidCardPrice)) {
            return false;
        }
        // Text that is not a decimal number makes the BigDecimal constructor throw
        // NumberFormatException.
        BigDecimal temp = new BigDecimal(prePaidCardPrice);
        BigDecimal zero = new BigDecimal("0.0");
        // Rounds to two decimals, half up, before comparing. For example, "0.004" rounds to 0.00
        // and stays hidden, while "0.005" rounds to 0.01 and is shown. compareTo ignores scale, so
        // 0.00 equals the 0.0 reference. Negative amounts also return false.
        int result = temp.setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(zero);
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }
}
