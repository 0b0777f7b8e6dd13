/*
 * Renders one order row in a mall order list and wires its buttons. initView caches the row's
 * child views in fields. convert then reuses those fields: it binds click listeners, logs an
 * exposure event, and fills in the status, product list, operation bar and price lines from one
 * OrderEntity. Clicks open payment, order confirmation, course detail, browser, logistics or
 * share-poster screens, or report to the two optional callbacks. Each click also logs tracking
 * data built by getUmsParam, tagged with the page string passed to the constructor.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailGrouponInvitePager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.express.LogisticsInformationActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.list.OrderListActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderPayActivity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.TextSizeVerticalCenterSpan;
import com.evrirex.parentsmeeting.modules.xesmall.widget.LinearLayoutForListView;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * Every view field is overwritten on each initView call. convert, bindListener and the set*
 * methods write into whichever views were captured last, so initView must run for a holder before
 * convert is called with it.
 */
public class OrderListItem implements RItemViewInterface<OrderEntity> {

    private TextView tvOrderAddress;
    private TextView tvOrderHint;
    private TextView tvOrderStatus;
    private TextView tvOrderExpress;
    private TextView tvCourseListExpand;

    private TextView tvOrderPrice;
    private TextView tvOrderTailPrice;
    private TextView tvOrderActionPay;
    private TextView tvFillAddress;
    private TextView tvOrderTips;
    private LinearLayoutForListView lvCourse;

    /**
     * Optional callback for address edits; while null, tapping an editable address does nothing.
     */
    private OrderListActivity.EditAddress editAddress;
    /**
     * Optional callback for the expand/collapse control; only the adapter position is passed out.
     */
    private OnExpandOrderListener mOnExpandOrderListener;

    private View vOrderOpLine;
    private View vOrderOpMain;

    private View vPriceMain;
    private View llCourseListExpand;
    /**
     * Passed unchanged as the page argument of the exposure and click tracking calls.
     */
    private String page;


    public OrderListItem(String page) {
        this.page = page;
    }

    /**
     * May be called at any time before a click; the address listener reads the field when it
     * fires, not when it is bound.
     */
    public void setEditAddress(OrderListActivity.EditAddress editAddress) {
        this.editAddress = editAddress;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_order_list;
    }

    @Override
    public boolean isShowView(OrderEntity orderEntity, int position) {
        // Is true for any non-null entity and false for null, so this item accepts every order
        // row.
        return orderEntity instanceof OrderEntity;
    }

    public void setOnClickExpand(OnExpandOrderListener onExpandOrderListener) {
        mOnExpandOrderListener = onExpandOrderListener;
    }


    @Override
    public void initView(final ViewHolder viewHolder, int position) {
        tvOrderHint = viewHolder.getView(R.id.tv_item_order_list_order_hint);
        tvFillAddress = viewHolder.getView(R.id.tv_fill_address);//填写收货地址
        tvOrderStatus = viewHolder.getView(R.id.tv_item_order_list_order_status);
        lvCourse = viewHolder.getView(R.id.lv_item_order_list_course_list);
        // Clicks, focus, pressed state and enabled state are all turned off on the nested product
        // list, so its rows are display-only.
        lvCourse.setClickable(false);
        lvCourse.setFocusable(false);
        lvCourse.setPressed(false);
        lvCourse.setEnabled(false);
        vPriceMain = viewHolder.getView(R.id.ll_item_order_list_price);
        tvOrderPrice = viewHolder.getView(R.id.tv_item_order_list_price);
        tvOrderTailPrice = viewHolder.getView(R.id.tv_order_unpay_price);
        vOrderOpLine = viewHolder.getView(R.id.v_item_order_list_operation_line);
        vOrderOpMain = viewHolder.getView(R.id.rl_item_order_list_operation_main);
        tvOrderExpress = viewHolder.getView(R.id.tv_item_order_list_operation);
        tvOrderAddress = viewHolder.getView(R.id.tv_item_order_list_order_details);
        tvOrderActionPay = viewHolder.getView(R.id.tv_order_list_detail_immediate_payment);
        tvOrderTips = viewHolder.getView(R.id.tv_item_order_tips);
        tvCourseListExpand = viewHolder.getView(R.id.tv_order_course_list_expand);
        llCourseListExpand = viewHolder.getView(R.id.ll_tv_order_course_list_expand);
    }

    /**
     * 各种事件监听
     */
    public void bindListener(OrderEntity mOrderEntity, final ViewHolder holder) {
        // The address, express and pay branches need this context. The times-card and invite
        // branches cast it to Activity, so for those orders the row must sit in an Activity.
        final Context mContext = holder.itemView.getContext();
        //操作按钮集合
        tvOrderActionPay.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The branches are tried in order and only the first match runs. Earnest or full
                // payment wins over tail payment, which wins over regroup/resubscribe, which wins
                // over inviting friends. If no flag is set, only the click is tracked.
                if (mOrderEntity.isOpPayEarnest() || mOrderEntity.isOpPayNow()) {
                    //定金支付或者全款支付
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.personal_1309006));
                    OrderPayActivity.openOrderPayActivity(mContext, mOrderEntity.getOrderNum());
                } else if (mOrderEntity.isOpPayTailAble()) {
                    // Course ids for the confirm screen come from the order's products. The fixed
                    // 100 and "courselist" arguments are passed along with the order number to the
                    // confirm screen.
                    String requestCourseIds = OrderPayEntity.getRequestCourseIds(mOrderEntity.getProductInfos());
                    XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_08_006), mOrderEntity.getOrderNum(), getUmsParam(mOrderEntity)[1]);
                    OrderConfirmActivity.openOrderConfirmActivity(mContext, requestCourseIds, 100, mOrderEntity.getOrderNum(), "courselist");
                } else if (mOrderEntity.isOpReOpenGroupOn() || mOrderEntity.isOpReSub()) {
                    XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_08_005),page, mOrderEntity.getOrderNum(), getUmsParam(mOrderEntity)[0], getUmsParam(mOrderEntity)[1], getUmsParam(mOrderEntity)[2]);
                    // The same operation params are used either as a browser target (times-card
                    // orders) or as the course detail argument (all other orders).
                    if (mOrderEntity.isTimesCard()) {
                        OtherModuleEnter.startBrowser((Activity) mContext, mOrderEntity.getOperationParams());
                    } else {
                        CourseDetailMallActivity.intentTo(mContext, mOrderEntity.getOperationParams(), "", "", null);
                    }

                } else if (mOrderEntity.isOpInviteFriends()) {
                    //有拼团邀请好友权限的对象 需要跳转到拼团邀请海报
                    String orderId = mOrderEntity.getOrderNum();
                    // If checkPermission returns true, the poster is requested at once. Otherwise
                    // the request is made from onGuarantee, once the permission callback grants
                    // access. A denial does nothing.
                    if (XesPermission.checkPermission(mContext, new PermissionCallback() {
                        @Override
                        public void onGuarantee(String permission, int position) {
                            CourseDetailGrouponInvitePager.requestSharePoster(null, mOrderEntity.isOpenGroupon(), orderId, (Activity) mContext, false);
                        }

                        @Override
                        public void onDeny(String permission, int position) {

                        }

                        @Override
                        public void onFinish() {

                        }
                    }, new int[]{205})) {
                        CourseDetailGrouponInvitePager.requestSharePoster(null, mOrderEntity.isOpenGroupon(), orderId, (Activity) mContext, false);
                    }
                }
                // The tracking call runs on every path out of the handler, including the one where
                // no branch matched.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvOrderAddress.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Tracking is logged before the editability check, so it is recorded even when the
                // toast is shown instead.
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_08_004),page, mOrderEntity.getOrderNum(), getUmsParam(mOrderEntity)[0], getUmsParam(mOrderEntity)[1], getUmsParam(mOrderEntity)[2]);
                if (mOrderEntity.isCanModifyAddr()) {
                    if (editAddress != null) {
                        editAddress.onEdit(mOrderEntity.getSendId(), mOrderEntity.getOrderNum());
                    }
                } else {
                    XesToastUtils.showToast(mContext, "无法修改地址");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvOrderExpress.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The express click also logs before checking isSeeExpress; without logistics info
                // it shows a toast instead of opening the logistics screen.
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_08_003),page, mOrderEntity.getOrderNum(), getUmsParam(mOrderEntity)[0], getUmsParam(mOrderEntity)[1], getUmsParam(mOrderEntity)[2]);
                if (mOrderEntity.isSeeExpress()) {
                    LogisticsInformationActivity.start(mContext, mOrderEntity.getOrderNum());
                } else {
                    XesToastUtils.showToast(mContext, "没有物流信息");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvCourseListExpand.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Null orders and orders that are not expandable end here after tracking. This
                // class never flips the expanded flag itself; setProducts only reads isExpanded on
                // the next bind.
                if (mOrderEntity == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!mOrderEntity.expandable()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mOnExpandOrderListener != null) {
                    // getAdapterPosition is read at click time, so the reported position follows
                    // any shifts in the list since binding.
                    mOnExpandOrderListener.onExpandOrder(holder.getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 将初始化数据传到布局中
     *
     * @param mOrderEntity   数据
     * @param holder 布局集
     */
    @Override
    public void convert(ViewHolder holder, OrderEntity mOrderEntity, int position) {
        // setPrice must run after setOperation. setOperation first resets the operation divider to
        // GONE, and setPrice may then turn it back on for the price lines.
        bindListener(mOrderEntity,holder);
        XrsBury.showBury(holder.itemView.getContext().getResources().getString(R.string.me_show_05_08_001), page, mOrderEntity.getOrderNum(), getUmsParam(mOrderEntity)[0], getUmsParam(mOrderEntity)[1], getUmsParam(mOrderEntity)[2]);
        setOrderInfo(mOrderEntity, holder);
        setProducts(mOrderEntity, holder);
        setOperation(mOrderEntity);
        setPrice(mOrderEntity, holder);
    }

    private void setOrderInfo(OrderEntity mOrderEntity, ViewHolder holder) {

        final Context mContext = holder.itemView.getContext();
        // When both a hint and the need for an address apply, the second check wins: the
        // fill-address prompt is shown and the hint is hidden.
        if (!TextUtils.isEmpty(mOrderEntity.getOrderHint())) {
            tvOrderHint.setText(mOrderEntity.getOrderHint());
            tvOrderHint.setVisibility(View.VISIBLE);
            tvFillAddress.setVisibility(View.INVISIBLE);
        } else {
            tvOrderHint.setVisibility(View.INVISIBLE);
        }
        //需要填写地址 则显示填写地址提示
        if (mOrderEntity.isNeedAddress()) {
            tvFillAddress.setVisibility(View.VISIBLE);
            tvOrderHint.setVisibility(View.INVISIBLE);
        } else {
            tvFillAddress.setVisibility(View.INVISIBLE);
        }

        // 标题显示
        int status = mOrderEntity.getOrderStatus();
        // The server status text in the default color is the baseline. The two branches below only
        // override it in the red color.
        tvOrderStatus.setText(mOrderEntity.getStatusDes());
        tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        // Any status below 3 replaces the server text with the fixed 15-minute cancellation
        // message.
        if (status < 3) {
            tvOrderStatus.setText("未支付订单15分钟后取消");
            tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_E02727));

        } else if (status == 6) {
            OrderEntity.PresaleOrderInfo info = mOrderEntity.getPresaleOrderInfo();
            // For status 6, the presale tail hint replaces the text only when stage is 2 and tail
            // time status is 1 or 2. A missing presale info keeps the default.
            if (info != null && info.getStage() == 2 && (info.getTailTimeStatus() == 1 || info.getTailTimeStatus() == 2)) {
                tvOrderStatus.setText(info.getTailTimeHint());
                tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_E02727));
            }
        }


    }

    private void setProducts(OrderEntity mOrderEntity, ViewHolder holder) {
        final int count;
        final Context mContext = holder.itemView.getContext();
        // XesEmptyUtils.size yields the product count. If it is zero, both the list and the expand
        // control are hidden.
        int size = XesEmptyUtils.size(mOrderEntity.getProductInfos());
        if (size > 0) {
            lvCourse.setVisibility(View.VISIBLE);
            if (mOrderEntity.isExpanded()) {
                count = size;
            } else {
                // Collapsed rows show at most three products. For example, 5 products give count
                // 3, while an expanded order shows all 5.
                count = Math.min(size, 3);
            }
            // The adapter gets the full product list, but getCount returns the captured count, so
            // only the first count products become rows.
            CommonAdapter adapter = new CommonAdapter<OrderProductEntity>(mOrderEntity.getProductInfos()) {
                @Override
                public AdapterItemInterface<OrderProductEntity> getItemView(Object type) {
                    return new OrderListCourseNewItem(mContext);
                }

                @Override
                public int getCount() {
                    return count;
                }
            };
            lvCourse.setAdapter(adapter);
            if (size > 3) {
                llCourseListExpand.setVisibility(View.VISIBLE);
                if (mOrderEntity.isExpanded()) {
                    tvCourseListExpand.setText("收起");
                    tvCourseListExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_list_arrow_close, 0);
                } else {
                    // The collapsed label shows how many products are hidden. For example, 5
                    // products give "余2项" with the expand arrow.
                    tvCourseListExpand.setText("余" + (size - 3) + "项");
                    tvCourseListExpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_order_list_arrow_expand, 0);
                }
            } else {
                llCourseListExpand.setVisibility(View.GONE);
            }
        } else {
            lvCourse.setVisibility(View.GONE);
            llCourseListExpand.setVisibility(View.GONE);
        }
    }

    /**
     * Builds text of the form title + " ¥" + price. For example, "定金已支付:" and "99" become "定金已支付:
     * ¥99". The title part gets a 12dp absolute size, and the price part becomes bold with a
     * vertically centred 14-size span.
     */
    private SpannableStringBuilder formatPrice(Context context, String titlte, String price) {
        String mPrice = " ¥" + price;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(titlte + mPrice);
        // The color span covers the whole text, from start to end. The style and size spans cover
        // only the price part, from the end of the title to the end of the text.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.COLOR_333333)), 0, spannableStringBuilder.length(), 17);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), titlte.length(), spannableStringBuilder.length(), 17);//加粗
        spannableStringBuilder.setSpan(new TextSizeVerticalCenterSpan(context, ContextCompat.getColor(context, R.color.COLOR_333333), 14), titlte.length(), spannableStringBuilder.length(), 17);// 14计算大小
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), 0, titlte.length(), 17);// 12计算大小
        return spannableStringBuilder;
    }

    private void setPrice(OrderEntity mOrderEntity, ViewHolder holder) {
        final Context mContext = holder.itemView.getContext();

        // The two colors start as grey for unpaid and dark for action. The presale branches below
        // reassign or swap them before they are applied to the two price lines.
        int unPayColor = mContext.getResources().getColor(R.color.COLOR_ADB4BE);
        int actionColor = mContext.getResources().getColor(R.color.COLOR_212831);
        tvOrderPrice.setVisibility(View.GONE);
        tvOrderTailPrice.setVisibility(View.GONE);
        OrderEntity.PresaleOrderInfo info = mOrderEntity.getPresaleOrderInfo();
        if (mOrderEntity.isOrderTypePreSale() && info != null) {
            String earnest = info.getEarnestPrice();
            String tail = info.getTailPrice();
            // Trace for waiting to pay: actionColor stays dark, and the swap leaves the earnest
            // line dark and the tail line grey. For a cancelled earnest, actionColor becomes grey
            // first, so the swap leaves both lines grey.
            if (mOrderEntity.isPayWait() || mOrderEntity.isPayCancel()) {
                //待定金支付 或已定金取消时，需要同时显示 定金 尾款信息
                tvOrderPrice.setText(formatPrice(mContext, "定金待支付:", earnest));
                tvOrderTailPrice.setText(formatPrice(mContext, "尾款待支付:", tail));
                if (mOrderEntity.isPayCancel()) {
                    actionColor = unPayColor;
                } else {
                    tvOrderTailPrice.setText(formatPrice(mContext, "尾款待支付:", tail));
                }
                int color = actionColor;
                actionColor = unPayColor;
                unPayColor = color;
            } else if (mOrderEntity.isPaidSuccess()) {
                //定金和尾款均已支付，需要同时显示 定金 尾款信息
                tvOrderPrice.setText(formatPrice(mContext, "定金已支付:", earnest));
                tvOrderTailPrice.setText(formatPrice(mContext, "尾款已支付:", tail));
                actionColor = unPayColor;
            } else if (mOrderEntity.isPaidEarnestSuccess()) {
                //定金已支付，尾款待支付(截止前)，需要同时显示 定金 尾款信息
                tvOrderPrice.setText(formatPrice(mContext, "定金已支付:", earnest));
                tvOrderTailPrice.setText(formatPrice(mContext, "尾款待支付:", tail));
            } else if (mOrderEntity.isPayTailCancel()) {
                //定金已支付，尾款已取消，需要同时显示 定金  尾款信息
                tvOrderPrice.setText(formatPrice(mContext, "定金已支付:", earnest));
                tvOrderTailPrice.setText(formatPrice(mContext, "尾款待支付:", tail));
                actionColor = unPayColor;
            } else {
                //定金待支付
                tvOrderPrice.setText(formatPrice(mContext, "定金待支付:", earnest));
                tvOrderTailPrice.setText(formatPrice(mContext, "尾款待支付:", tail));
                actionColor = unPayColor;
            }
            // The first line, for the earnest, takes unPayColor and the second, for the tail,
            // takes actionColor. Both lines and the divider are then shown whatever the branch.
            tvOrderPrice.setTextColor(unPayColor);
            tvOrderTailPrice.setTextColor(actionColor);
            tvOrderPrice.setVisibility(View.VISIBLE);
            tvOrderTailPrice.setVisibility(View.VISIBLE);
            vOrderOpLine.setVisibility(View.VISIBLE);
        } else {
            //非预售订单
            if (!TextUtils.isEmpty(mOrderEntity.getOrderPrice())) {
                //有订单金额的需要显示 实付金额
                //已经支付成功需要显示实付金额 待支付证明还没有支付也就不存在实付 显示应付金额。
                String title = "共" + XesEmptyUtils.size(mOrderEntity.getProductInfos()) + "项，实付款:";
                // The title counts the products. For example, 2 products, status text "待支付" and
                // price "50" give "共2项，应付款: ¥50". If the order price is empty, both price lines
                // stay GONE.
                if ("已取消".equals(mOrderEntity.getStatusDes()) || "待支付".equals(mOrderEntity.getStatusDes())) {
                    title = "共" + XesEmptyUtils.size(mOrderEntity.getProductInfos()) + "项，应付款:";
                }
                tvOrderPrice.setTextColor(actionColor);
                tvOrderPrice.setText(formatPrice(mContext, title, mOrderEntity.getOrderPrice()));
                tvOrderPrice.setVisibility(View.VISIBLE);
                vOrderOpLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The divider and the operation bar start hidden. They are shown again if the pay button, the
     * address button or the express button becomes visible.
     */
    private void setOperation(OrderEntity operation) {
        String operationText;
        vOrderOpLine.setVisibility(View.GONE);
        vOrderOpMain.setVisibility(View.GONE);
        if (operation.isOperationShow() && operation.isOpClickAble()) {
            tvOrderActionPay.setVisibility(View.VISIBLE);
            tvOrderActionPay.setText(operation.getOperationText());
            tvOrderActionPay.setEnabled(true);
            // Color.parseColor throws on a malformed string. The catch falls back to the default
            // red rounded drawable, the same one used when no color is given.
            if (operation.getPromotionBtnColor() != null) {
                try {
                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(Color.parseColor(operation.getPromotionBtnColor()));
                    // A valid color such as "#FF8800" becomes a filled shape with 14dp corners.
                    shape.setCornerRadius(XesDensityUtils.dp2px(14));
                    tvOrderActionPay.setBackground(shape);
                } catch (Exception e) {
                    tvOrderActionPay.setBackgroundResource(R.drawable.shape_corners_14_solid_e02727);
                }
            } else {
                tvOrderActionPay.setBackgroundResource(R.drawable.shape_corners_14_solid_e02727);
            }
            vOrderOpLine.setVisibility(View.VISIBLE);
            vOrderOpMain.setVisibility(View.VISIBLE);
        } else {
            //没有底部操作区
            tvOrderActionPay.setVisibility(View.GONE);
        }
        //尾款支付需要提示尾款支付状态
        if (operation.isOpPayTailUnable() || operation.isOpPayTailAble()) {
            // A tail payment that can't be made yet shows the start-to-end window. An open tail
            // payment shows only its end time.
            if (operation.isOpPayTailUnable()) {
                operationText = "支付时间：" + operation.getTailPayStartTime() + "-" + operation.getTailPayEndTime();
            } else {
                operationText = operation.getTailPayEndTime() + "结束尾款支付";
            }
            tvOrderTips.setText(operationText);
            tvOrderTips.setVisibility(View.VISIBLE);
        } else {
            tvOrderTips.setVisibility(View.GONE);
        }

        // The address and express buttons are shown independently of the pay button, and either
        // one alone makes the bar and divider visible.
        if (operation.isCanModifyAddr()) {
            tvOrderAddress.setVisibility(View.VISIBLE);
            vOrderOpLine.setVisibility(View.VISIBLE);
            vOrderOpMain.setVisibility(View.VISIBLE);
        } else { //无法修改地址
            tvOrderAddress.setVisibility(View.GONE);
        }

        if (operation.isSeeExpress()) {
            tvOrderExpress.setVisibility(View.VISIBLE);
            vOrderOpLine.setVisibility(View.VISIBLE);
            vOrderOpMain.setVisibility(View.VISIBLE);
        } else {
            tvOrderExpress.setVisibility(View.GONE);
        }
    }

    /**
     * 获取打点参数 0-商品类型(card/course)  1-courseIds  2-cardIds
     */
    private String[] getUmsParam(OrderEntity orderEntity) {
        // Builds three tracking strings: product type, course ids and card ids. An order with no
        // products yields three empty strings. It is recomputed on every call, so the click
        // handlers rebuild it for each index they read.
        String[] params = new String[3];
        StringBuilder productType = new StringBuilder();
        StringBuilder courseIds = new StringBuilder();
        StringBuilder cardIds = new StringBuilder();
        if (XesEmptyUtils.isNotEmpty(orderEntity.getProductInfos())) {
            // The first product's type decides the category for the whole order. For type 230,
            // every product id is comma-joined into the card ids; otherwise all ids go to the
            // course ids. For example, non-230 products with ids 11 and 12 give ["course",
            // "11,12", ""].
            if (orderEntity.getProductInfos().get(0).getProductType()==230) {

                productType.append("card");
                for (int i = 0; i < orderEntity.getProductInfos().size(); i++) {
                    if (i != 0) {
                        cardIds.append(",");
                    }
                    cardIds.append(orderEntity.getProductInfos().get(i).getProductId());
                }
            }else {
                productType.append("course");
                for (int i = 0; i < orderEntity.getProductInfos().size(); i++) {
                    if (i != 0) {
                        courseIds.append(",");
                    }
                    courseIds.append(orderEntity.getProductInfos().get(i).getProductId());
                }
            }
        }
        params[0] =productType.toString();
        params[1] =courseIds.toString();
        params[2] =cardIds.toString();
        return params;
    }


    /**
     * Implemented by the host list to react to the expand control; it receives the row's adapter
     * position at click time.
     */
    public interface OnExpandOrderListener {
        void onExpandOrder(int position);
    }
}
