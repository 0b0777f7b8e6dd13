/*
 * Shows a breakdown of an order's discounts: a total, then up to three collapsible sections
 * (course, whole order, coupon). Each section lists discount kinds, and each kind expands into
 * per-product lines. Both constructors store their inputs, then call fillData to bind the entity
 * into the views found in initViewImpl, then initListener to wire the rules link and close button.
 * Expand state is kept on the entity objects, and every click flips it together with the list
 * visibility and arrow icon. The from field chooses which price field is shown and which analytics
 * events fire: order detail events carry the order number, order confirm events carry the course
 * id.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderConfirmBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.DiscountDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderConfirmSingleCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.UserCheckedCouponEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.parentsmeeting.modules.xesmall.widget.LinearLayoutForListView;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.List;

/**
 * A nested-list pager: a section's LinearLayoutForListView holds KindDetailItem rows, and each of
 * those holds its own list of DiscountDetailItem rows.
 */
public class DiscountDetailPager extends CourseBlurPager {
    /**
     * Values for the from field; every branch on from tests only FROM_ORDER_DETAIL, so any other
     * value takes the order-confirm path.
     */
    public static final int FROM_ORDER_CONFIRM = 0;
    public static final int FROM_ORDER_DETAIL = 1;

    /**
     * 展开收起 详细列表标识
     */
    private static final String COURSE_DIMENSION = "01";
    /**
     * These codes are passed to KindDetailItem and sent as the dimension argument of the click and
     * show analytics events.
     */
    private static final String ORDER_DIMENSION = "02";
    private static final String COUPON_DIMENSION = "03";


    private OrderConfirmBll mOrderPayBll;
    private List<OrderConfirmSingleCourseEntity> courseEntityList;
    private List<UserCheckedCouponEntity> chooseCouponList;
    private OrderPayEntity orderPayEntity;
    private CouponPayEntity couponPayEntity;

    private boolean isUseRecommend;
    private DiscountDetailEntity discountDetailEntity;

    private TextView tvRules, tvClose, tvTotalPrice, tvProductDiscountPrice, tvOrderDiscountPrice, tvCouponDiscountPrice;
    private LinearLayout llCourseDiscountContainer, llOrderDiscountContainer, llCouponDiscountContainer;
    private LinearLayoutForListView llflvCourse, llflvOrder, llflvCoupon;
    private String orderNum;

    private DataLoadView dlvPageLoadView;

    private String ruleUrl;
    private String courseId;
    /**
     * 0:订单确认页来的  1：订单详情来的
     */
    private int from;

    /**
     * Order-detail entry: from is chosen by the caller and orderNum keys the analytics, while
     * courseId stays null. fillData runs before initListener and reads the view fields, so those
     * must already be populated when the constructor reaches it.
     */
    public DiscountDetailPager(Context context, DiscountDetailEntity discountDetailEntity,int from,String orderNum) {
        super(context);
        this.discountDetailEntity = discountDetailEntity;
        this.orderNum=orderNum;
        this.from=from;

        fillData();
        initListener();
    }

    /**
     * 订单确认页来的
     *
     * @param context
     * @param courseId 课程id
     */
    public DiscountDetailPager(Context context, DiscountDetailEntity discountDetailEntity,String courseId) {
        // Order-confirm entry: from is forced to FROM_ORDER_CONFIRM and orderNum stays null. As a
        // result buryShowFromOrderDetail never fires and all events carry courseId.
        super(context);
        this.discountDetailEntity = discountDetailEntity;
        this.courseId=courseId;
        this.from=FROM_ORDER_CONFIRM;
        fillData();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_order_discount_detail;
    }

    @Override
    protected void initViewImpl(View rootView) {
        // A clickable root consumes taps on blank areas of the page, so they are not passed to
        // views lying beneath it.
        rootView.setClickable(true);
        tvRules = rootView.findViewById(R.id.tv_xesmall_order_discount_detail_instruction);
        tvClose = rootView.findViewById(R.id.tv_xesmall_blur_order_discount_detail_close);
        tvTotalPrice = rootView.findViewById(R.id.tv_selected_coupon_total_price);

        llCourseDiscountContainer = rootView.findViewById(R.id.ll_xesmall_course_dimension_discount_detail);
        tvProductDiscountPrice = rootView.findViewById(R.id.tv_course_discount_price);
        llflvCourse = rootView.findViewById(R.id.llflv_course_discount_detail_list);

        llOrderDiscountContainer = rootView.findViewById(R.id.ll_order_dimension_discount_container);
        tvOrderDiscountPrice = rootView.findViewById(R.id.tv_order_discount_price);
        llflvOrder = rootView.findViewById(R.id.llflv_order_discount_detail);

        llCouponDiscountContainer = rootView.findViewById(R.id.ll_coupon_dimension_discount_container);
        tvCouponDiscountPrice = rootView.findViewById(R.id.tv_coupon_discount_price);
        llflvCoupon = rootView.findViewById(R.id.llflv_coupon_discount_detail);

        dlvPageLoadView=rootView.findViewById(R.id.dlv_xesmall_order_confirm_discount_detail);
    }

    /**
     * A null entity returns at once, leaving ruleUrl null, the total text unset and every section
     * in its layout default.
     */
    private void fillData() {
        if (discountDetailEntity == null) {
            return;
        }
        // Stored for the rules click handler in initListener, which reads it only when tapped; a
        // null or empty value leads to a toast there.
        ruleUrl = discountDetailEntity.getRuleUrl();
        String totalDiscountPrice = discountDetailEntity.getStringTotalPrice();
        tvTotalPrice.setText("总计 ：" + totalDiscountPrice);

        //课程
        DiscountDetailEntity.DimensionDetailEntity productDetailEntity = discountDetailEntity.getProductDetailEntity();
        // A section is shown only when its dimension entity exists and has at least one kind;
        // otherwise both the header container and its list are hidden.
        if (productDetailEntity != null && (productDetailEntity.getKindList() != null && !productDetailEntity.getKindList().isEmpty())) {
            llCourseDiscountContainer.setVisibility(View.VISIBLE);
            String productDiscountPrice = productDetailEntity.getStringPrice();
            // Passes both the string price and the raw price; setDimensionPrice chooses one of
            // them according to from.
            setDimensionPrice(tvProductDiscountPrice, productDiscountPrice,productDetailEntity.getPrice());
            if (XesEmptyUtils.size(productDetailEntity.getKindList()) > 0) {
                // Each row gets a KindDetailItem tagged with the course dimension code, so that
                // row's events report "01".
                llflvCourse.setAdapter(new CommonAdapter<DiscountDetailEntity.KindDetailEntity>(productDetailEntity.getKindList()) {
                    @Override
                    public AdapterItemInterface<DiscountDetailEntity.KindDetailEntity> getItemView(Object type) {
                        return new KindDetailItem(COURSE_DIMENSION);
                    }
                });

                // The whole header container is the tap target. The first tap shows the list if
                // the entity's expand flag is false and hides it if the flag is true, then stores
                // the flipped flag.
                llCourseDiscountContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        boolean isExpand = productDetailEntity.isExpand();
                        if (isExpand) {
                            //收起
                            llflvCourse.setVisibility(View.GONE);
                            // The arrow drawable sits at the right of the price text: the "expand"
                            // icon while collapsed and the "close" icon while open.
                            tvProductDiscountPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_list_arrow_expand, 0);
                        } else {
                            //展开
                            llflvCourse.setVisibility(View.VISIBLE);
                            tvProductDiscountPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_list_arrow_close, 0);
                        }
                        // Flipping the flag after updating the views keeps the flag and the
                        // visible state in step for the next tap.
                        productDetailEntity.setExpand(!isExpand);
                        buryClickDiscountDetail(COURSE_DIMENSION);
                        // Reports the click to the Sensors Data auto-track helper, as the
                        // @SensorsDataInstrumented annotation on this method expects.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    }
                });
            }

        } else {
            llCourseDiscountContainer.setVisibility(View.GONE);
            llflvCourse.setVisibility(View.GONE);
        }

        //按单
        DiscountDetailEntity.DimensionDetailEntity orderDetailEntity = discountDetailEntity.getOrderDetailEntity();
        // Same pattern as the course section, for whole-order discounts; its rows and events use
        // the "02" dimension code.
        if (orderDetailEntity!=null&&(orderDetailEntity.getKindList() != null && !orderDetailEntity.getKindList().isEmpty())) {
            llOrderDiscountContainer.setVisibility(View.VISIBLE);
            String orderDiscountPrice = orderDetailEntity.getStringPrice();
            setDimensionPrice(tvOrderDiscountPrice, orderDiscountPrice,orderDetailEntity.getPrice());
            if (XesEmptyUtils.size(orderDetailEntity.getKindList()) > 0) {
                llflvOrder.setAdapter(new CommonAdapter<DiscountDetailEntity.KindDetailEntity>(orderDetailEntity.getKindList()) {
                    @Override
                    public AdapterItemInterface<DiscountDetailEntity.KindDetailEntity> getItemView(Object type) {
                        return new KindDetailItem(ORDER_DIMENSION);
                    }
                });

                // The expand flag is read from orderDetailEntity, so this section's toggle state
                // is independent of the other two sections.
                llOrderDiscountContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        boolean isExpand = orderDetailEntity.isExpand();
                        if (isExpand) {
                            //收起
                            llflvOrder.setVisibility(View.GONE);
                            tvOrderDiscountPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_list_arrow_expand, 0);
                        } else {
                            //展开
                            llflvOrder.setVisibility(View.VISIBLE);
                            tvOrderDiscountPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_list_arrow_close, 0);
                        }
                        orderDetailEntity.setExpand(!isExpand);
                        buryClickDiscountDetail(ORDER_DIMENSION);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        } else {
            llOrderDiscountContainer.setVisibility(View.GONE);
            llflvOrder.setVisibility(View.GONE);
        }

        //优惠券
        DiscountDetailEntity.DimensionDetailEntity couponDetailEntity = discountDetailEntity.getCouponDetailEntity();
        // Same pattern again, for coupon discounts with dimension code "03".
        if (couponDetailEntity!=null&&(couponDetailEntity.getKindList() != null && !couponDetailEntity.getKindList().isEmpty())) {
            llCouponDiscountContainer.setVisibility(View.VISIBLE);
            String couponDiscountPrice = couponDetailEntity.getStringPrice();
            setDimensionPrice(tvCouponDiscountPrice, couponDiscountPrice,couponDetailEntity.getPrice());
            if (XesEmptyUtils.size(couponDetailEntity.getKindList()) > 0) {
                llflvCoupon.setAdapter(new CommonAdapter<DiscountDetailEntity.KindDetailEntity>(couponDetailEntity.getKindList()) {
                    @Override
                    public AdapterItemInterface<DiscountDetailEntity.KindDetailEntity> getItemView(Object type) {
                        return new KindDetailItem(COUPON_DIMENSION);
                    }
                });

                llCouponDiscountContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        boolean isExpand = couponDetailEntity.isExpand();
                        if (isExpand) {
                            //收起
                            llflvCoupon.setVisibility(View.GONE);
                            tvCouponDiscountPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_list_arrow_expand, 0);
                        } else {
                            //展开
                            llflvCoupon.setVisibility(View.VISIBLE);
                            tvCouponDiscountPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_list_arrow_close, 0);
                        }
                        couponDetailEntity.setExpand(!isExpand);
                        buryClickDiscountDetail(COUPON_DIMENSION);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

        } else {
            llCouponDiscountContainer.setVisibility(View.GONE);
            llflvCoupon.setVisibility(View.GONE);
        }

        // Sends the page-show event once per fillData call; it only fires when from is order
        // detail and an order number was given.
        buryShowFromOrderDetail(orderNum);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        super.initListener();

        // OnUnDoubleClickListener supplies the guard against rapid repeat taps, so the rules link
        // is not opened twice.
        tvRules.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (!TextUtils.isEmpty(ruleUrl)) {
                    // The cast requires the pager's context to be an Activity; SchemeUtils opens
                    // the rule link from that Activity.
                    SchemeUtils.openScheme((Activity) mContext, ruleUrl);
                } else {
                    XesToastUtils.showToast("链接为空，无法跳转");
                }
            }
        });
        tvClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // mPopup is checked because the close button can be tapped when no popup holds
                // this pager.
                if (mPopup != null) {
                    mPopup.dismiss();
                }
            }
        });

    }


    /**
     * Normalises a section price so it always shows one leading "-¥". For example, "30" becomes
     * "-¥30" and "-¥30" is left as is.
     */
    private void setDimensionPrice(TextView textView,String dimensionPrice,String dimensionPriceNoNegative){
        // Order detail uses the string price, and an empty or null value clears the text. Order
        // confirm uses the raw price with no empty check, so "" shows as "-¥".
        if(from==FROM_ORDER_DETAIL){
            if(!TextUtils.isEmpty(dimensionPrice)){
                if(dimensionPrice.startsWith("-¥")){
                    textView.setText(dimensionPrice);
                }else{
                    textView.setText("-¥"+dimensionPrice);
                }
            }else {
                textView.setText("");
            }
        }else {
            if(dimensionPriceNoNegative.startsWith("-¥")){
                textView.setText(dimensionPriceNoNegative);
            }else {
                textView.setText("-¥"+dimensionPriceNoNegative);
            }
        }

    }


    /**
     * Builds the product name line with an optional label badge in front. For label "L" and name
     * "N", the builder holds "L N", and the "L" character is drawn as a bordered badge image
     * instead of plain text.
     */
    private void setCourseName(TextView textView, String label, String courseName) {
        SpannableStringBuilder discountBuilder = new SpannableStringBuilder();
        //是否展示标签 根据标签是否为空来判断
        if (!TextUtils.isEmpty(label)) {
            XesDrawableUtils.DrawProperty labelProperty = XesDrawableUtils.createDrawProperty();
            // Auto-measure plus 10 extra width sizes the badge to fit the label text with padding,
            // so longer labels give wider badges.
            labelProperty.setLabelAutoMeasureWidth(true);
            labelProperty.setLabelStrokeColor(mContext.getColor(R.color.COLOR_EB002A));
            labelProperty.setLabelBackgroundColor(mContext.getColor(R.color.COLOR_FFFFFF));
            labelProperty.setLabelTextColor(mContext.getColor(R.color.COLOR_EB002A));
            labelProperty.setLabelTextSize(10);
            labelProperty.setLabelText(label);
            labelProperty.setLabelMeasureExtraWidth(10);
            Drawable drawable = XesDrawableUtils.createDrawable(labelProperty);
            SpannableString imgDiscount = new SpannableString(label);
            // The image span covers every character of the label, so the label text is hidden
            // behind the drawable. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing onto the
            // space or name appended after it.
            imgDiscount.setSpan(new VericalImageSpan(drawable), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            discountBuilder.append(imgDiscount);
            // The space separates the badge from the name; an empty label adds neither the badge
            // nor the space.
            discountBuilder.append(" ");
        }
        discountBuilder.append(courseName);
        textView.setText(discountBuilder);
    }

    /**
     * Row for one discount kind inside a section. promotionDimension is the parent section's code,
     * passed through to the analytics calls.
     */
    public class KindDetailItem implements AdapterItemInterface<DiscountDetailEntity.KindDetailEntity> {
        private String promotionDimension;
        private View rootView;

        private TextView tvName, tvPrice;
        private LinearLayoutForListView llflvKind;

        public KindDetailItem(String promotionDimension) {
            this.promotionDimension = promotionDimension;
        }

        @Override
        public void initViews(View rootView) {
            // The root is kept so updateViews can attach the row's expand/collapse click handler
            // to the whole row.
            KindDetailItem.this.rootView = rootView;

            tvName = rootView.findViewById(R.id.tv_xesmall_order_discount_detail_name);
            tvPrice = rootView.findViewById(R.id.tv_xesmall_order_discount_detail_price);
            llflvKind = rootView.findViewById(R.id.llflv_xesmall_order_discount_detail);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_xesmall_order_kind_discount_detail;
        }

        @Override
        public void bindListener() {

        }

        /**
         * Sets the kind name and prefixed price, fills the nested product list when it is
         * non-empty, and installs the toggle. A new click listener is set on each bind, so the
         * handler always acts on the entity currently bound.
         */
        @Override
        public void updateViews(DiscountDetailEntity.KindDetailEntity kindDetailEntity, int position, Object objectT) {
            tvName.setText(kindDetailEntity.getKindName());
            String kindPrice = kindDetailEntity.getKindPrice();
            // Prefix rule as in setDimensionPrice: an existing "-¥" is kept and otherwise added,
            // so "5" shows as "-¥5".
            if (kindPrice != null && kindPrice.startsWith("-¥")) {
                tvPrice.setText(kindPrice);
            } else {
                tvPrice.setText("-¥" + kindPrice);
            }
            // With no products, no adapter is set and the nested list keeps whatever it showed
            // before; toggling still flips its visibility.
            if (XesEmptyUtils.size(kindDetailEntity.getProductList()) > 0) {
                llflvKind.setAdapter(new CommonAdapter<DiscountDetailEntity.DiscountItemEntity>(kindDetailEntity.getProductList()) {
                    @Override
                    public AdapterItemInterface<DiscountDetailEntity.DiscountItemEntity> getItemView(Object type) {
                        return new DiscountDetailItem();
                    }
                });

            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The flag lives on the kind entity, so a row bound again to the same entity
                    // shares its flag, though updateViews itself does not reapply visibility or
                    // the arrow from it.
                    if (kindDetailEntity.isExpand()) {
                        //收起
                        llflvKind.setVisibility(View.GONE);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_list_arrow_expand, 0);
                        kindDetailEntity.setExpand(false);
                    } else {
                        //展开
                        llflvKind.setVisibility(View.VISIBLE);
                        tvPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_list_arrow_close, 0);
                        kindDetailEntity.setExpand(true);
                    }
                    // Click events report both the section code and this kind's promotion type,
                    // keyed by order number or course id according to from.
                    buryClickKindDetail(promotionDimension,kindDetailEntity.getPromotionType());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Fires on every bind, so the show event is sent again each time the adapter binds
            // this row; it only reaches analytics on the order-confirm path.
            buryShowFromOrderConfirm(promotionDimension,kindDetailEntity.getPromotionType());
        }
    }

    /**
     * Leaf row for one discounted product: a name with an optional subject badge, a prefixed price
     * and a divider above it.
     */
    public class DiscountDetailItem implements AdapterItemInterface<DiscountDetailEntity.DiscountItemEntity> {
        private TextView tvName, tvPrice;
        private View vDividerLine;

        @Override
        public void initViews(View rootView) {
            tvName = rootView.findViewById(R.id.tv_xesmall_order_discount_detail_name);
            tvPrice = rootView.findViewById(R.id.tv_xesmall_order_discount_detail_price);
            vDividerLine = rootView.findViewById(R.id.v_xesmall_order_discount_detail_divider_line);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_xesmall_order_discount_detail;
        }

        @Override
        public void bindListener() {

        }

        @Override
        public void updateViews(DiscountDetailEntity.DiscountItemEntity discountItemEntity, int position, Object objectT) {
            // The first row in a kind's list hides its top divider. Other positions leave the
            // divider as the layout sets it, and nothing here sets it back to VISIBLE.
            if (position == 0) {
                vDividerLine.setVisibility(View.GONE);
            }
            tvName.setText(discountItemEntity.getProductName());
            // Replaces the plain name set on the line above with the badge-plus-name text, using
            // the product subject as the badge label.
            setCourseName(tvName,discountItemEntity.getProductSubject(),discountItemEntity.getProductName());
            String price = discountItemEntity.getPrice();
            // Same "-¥" prefix rule as the kind and section prices: "12" becomes "-¥12" and "-¥12"
            // is left as is.
            if (price != null && price.startsWith("-¥")) {
                tvPrice.setText(price);
            } else {
                tvPrice.setText("-¥" + price);
            }
        }
    }

    /************************************************打点*****************************************/
    private void buryClickDiscountDetail(String promotionDimension) {
        // Section header click event. The order detail event sends the dimension code then the
        // order number; the order confirm event sends the course id then the code.
        if (from == FROM_ORDER_DETAIL) {
            //订单详情：点击优惠折扣明细查看本单一级优惠汇总（维度类别）
            BuryUtil.click(R.string.click_05_09_030, promotionDimension,orderNum);
        } else {
            //订单确认页：点击优惠折扣明细查看本单一级优惠汇总（维度类别）
            BuryUtil.click(R.string.click_02_07_033, courseId,promotionDimension);
        }
    }

    private void buryClickKindDetail(String promotionDimension,String promotionType) {
        // Kind row click event. The order detail variant omits the dimension code and sends only
        // the order number and promotion type.
        if (from == FROM_ORDER_DETAIL) {
            //订单详情：点击优惠折扣明细查看本单二级优惠汇总（优惠类别）
            BuryUtil.click(R.string.click_05_09_031, orderNum,promotionType);
        } else {
            //订单确认页：点击优惠折扣明细查看本单二级优惠汇总（优惠类别）
            BuryUtil.click(R.string.click_02_07_034, courseId,promotionDimension,promotionType);
        }
    }

    /**
     * 订单确认页 展示本单优惠列表
     * @param promotionDimension 优惠维度类别标签 01：课程 02：本单 03：优惠券
     * @param promotionType      优惠类别
     */
    private void buryShowFromOrderConfirm(String promotionDimension, String promotionType) {
        // The order detail path sends nothing, so only order-confirm pages report each kind row as
        // shown.
        if (from == FROM_ORDER_DETAIL) {
            //订单详情没有详情列表
        } else {
            //订单确认页：展示本单优惠列表
            BuryUtil.show(R.string.show_02_07_025, courseId,promotionDimension,promotionType);
        }
    }

    /**
     * 订单详情页 展示本单优惠列表
     *
     * @param orderCode 订单号
     */
    private void buryShowFromOrderDetail(String orderCode) {
        // Requires both the order-detail source and a non-empty order code; the order-confirm
        // constructor leaves orderNum null, so this call does nothing there.
        if (from == FROM_ORDER_DETAIL && !TextUtils.isEmpty(orderCode)) {
            //订单详情页：展示本单优惠列表
            BuryUtil.show(R.string.show_05_09_024, orderCode);
        }
    }
}
